/*
 * Checked exception that carries a message, a cause, or both; the persistence facade wraps mapping
 * failures in it.
 */
package org.eldaro.oxmodel.manager.exception;

public class XdiException extends Exception {

	private static final long serialVersionUID = 3321666232087075304L;

	public XdiException(Throwable root) {
		super(root);
	}

	public XdiException(String string, Throwable root) {
		super(string, root);
	}

	public XdiException(String s) {
		super(s);
	}

}
