package org.eldaro.oxmodel.manager.exception;

/**
 * An entry or its class doesn't fit the annotated model.
 */
public class MappingException extends BaseMappingException {

	private static final long serialVersionUID = 21954100919616L;

	public MappingException(String message) {
		super(message);
	}

	/**
	 * Keeps a cause. The manager and graph builder checks throw the message-only form.
	 */
	public MappingException(String message, Throwable root) {
		super(message, root);
	}

}
