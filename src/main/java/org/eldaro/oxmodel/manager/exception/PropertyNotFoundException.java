package org.eldaro.oxmodel.manager.exception;

/**
 * The class has no getter or setter for the property.
 */
public class PropertyNotFoundException extends BaseMappingException {

	private static final long serialVersionUID = 24725534210350L;

	/**
	 * Message only, so unlike its siblings it can't carry a cause.
	 */
	public PropertyNotFoundException(String message) {
		super(message);
	}

}
