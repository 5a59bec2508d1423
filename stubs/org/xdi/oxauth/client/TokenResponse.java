package org.xdi.oxauth.client;

/**
 * Stand-in for the sign-in service's OAuth client (stubs/, see README.md): the answer to a token request.
 */
public class TokenResponse {
	private final int m_status;
	private final String m_accessToken;
	private final Integer m_expiresIn;

	TokenResponse(int p_status, String p_accessToken, Integer p_expiresIn) {
		m_status = p_status;
		m_accessToken = p_accessToken;
		m_expiresIn = p_expiresIn;
	}

	public int getStatus() {
		return m_status;
	}

	public String getAccessToken() {
		return m_accessToken;
	}

	public Integer getExpiresIn() {
		return m_expiresIn;
	}
}
