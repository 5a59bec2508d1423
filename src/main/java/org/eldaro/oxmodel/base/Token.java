/*
 * Immutable pair of a token string and the id of the logged-in person it belongs to.
 */
package org.eldaro.oxmodel.base;

public class Token {
	private final String m_token;
	private final String m_loggedInPersonId;

	public Token(String p_token, String p_loggedInPersonId) {
		m_loggedInPersonId = p_loggedInPersonId;
		m_token = p_token;
	}

	public String getToken() {
		return m_token;
	}
	public String getLoggedInPersonId() {
		return m_loggedInPersonId;
	}

}
