package org.xdi.oxauth.client;

/**
 * Stand-in for the sign-in service's OAuth client (stubs/, see README.md): the answer to an authorization code request.
 */
public class AuthorizationResponse {
	private final int m_status;
	private final String m_code;

	AuthorizationResponse(int p_status, String p_code) {
		m_status = p_status;
		m_code = p_code;
	}

	public int getStatus() {
		return m_status;
	}

	public String getCode() {
		return m_code;
	}
}
