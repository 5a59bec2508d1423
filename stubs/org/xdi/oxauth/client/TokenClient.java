package org.xdi.oxauth.client;

import java.util.UUID;

/**
 * Stand-in for the sign-in service's OAuth client (stubs/, see README.md). A plain stand-in with no network.
 */
public class TokenClient {

	/**
	 * Seconds a token lasts: a few, so that the expiry a closed manager leaves scheduled ends soon.
	 */
	static final int EXPIRES_IN = 3;

	public TokenClient(String p_tokenUri) {
	}

	/**
	 * 200 with a new access token for a code that AuthorizeClient issued and that was not used
	 * before, with credentials given; else 400.
	 */
	public TokenResponse execAuthorizationCode(String p_code, String p_redirectUri, String p_credentials) {
		if (AuthorizeClient.isEmpty(p_credentials) || !AuthorizeClient.takeCode(p_code)) {
			return new TokenResponse(400, null, null);
		}

		return new TokenResponse(200, UUID.randomUUID().toString(), EXPIRES_IN);
	}
}
