package org.eldaro.oxmodel.manager.exception;

/**
 * The server refused a request: one of its answers began with "$false".
 */
public class EntryPersistenceException extends BaseMappingException {

	private static final long serialVersionUID = 80403079913518L;

	public EntryPersistenceException(String message) {
		super(message);
	}

}
