package org.eldaro.oxmodel.manager.exception;

/**
 * Unchecked base of the mapping layer's failures; XdiManagerImpl rewraps it as XdiException.
 */
public class BaseMappingException extends RuntimeException {

	private static final long serialVersionUID = 4583461529834811386L;

	public BaseMappingException(String message) {
		super(message);
	}

	/**
	 * Keeps the cause, so a reflection or transport failure stays in the stack trace.
	 */
	public BaseMappingException(String message, Throwable root) {
		super(message, root);
	}

}
