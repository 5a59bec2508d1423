package org.xdi.oxauth.client;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the sign-in service's OAuth client (stubs/, see README.md). A plain stand-in with no network: it issues a new code to any user
 * and client, which TokenClient takes once.
 */
public class AuthorizeClient {

	private static final Set<String> ISSUED_CODES = new HashSet<String>();

	public AuthorizeClient(String p_authorizeUri) {
	}

	/**
	 * 302 with a new code when the user, the client id and the redirect URI are given, else 400
	 * with no code.
	 */
	public AuthorizationResponse execAuthorizationCodeGrant(String p_userId, String p_clientId, String p_redirectUri, String p_scope, String p_state) {
		if (isEmpty(p_userId) || isEmpty(p_clientId) || isEmpty(p_redirectUri)) {
			return new AuthorizationResponse(400, null);
		}

		String code = UUID.randomUUID().toString();
		synchronized (ISSUED_CODES) {
			ISSUED_CODES.add(code);
		}
		return new AuthorizationResponse(302, code);
	}

	/**
	 * Whether the code was issued and not taken before; it can't be taken again.
	 */
	static boolean takeCode(String p_code) {
		synchronized (ISSUED_CODES) {
			return ISSUED_CODES.remove(p_code);
		}
	}

	static boolean isEmpty(String p_value) {
		return (p_value == null) || p_value.isEmpty();
	}
}
