package org.eldaro.oxmodel.manager.exception;

/**
 * The server refused a request: one of its answers began with "$false", or it couldn't be reached
 * or its reply read.
 */
public class EntryPersistenceException extends BaseMappingException {

	private static final long serialVersionUID = 80403079913518L;

	public EntryPersistenceException(String message) {
		super(message);
	}

	/**
	 * The cause carries a transport or read failure. A "$false" answer uses the message-only form.
	 */
	public EntryPersistenceException(String message, Throwable root) {
		super(message, root);
	}

}
