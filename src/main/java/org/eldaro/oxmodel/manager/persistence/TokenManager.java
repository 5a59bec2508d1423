/*
 * Obtains an OAuth access token through an authorization-code grant and then a code-for-token
 * exchange, and caches it until its server-given lifetime ends. A scheduled task empties the cache
 * after expiresIn seconds, so the next retrieveToken repeats both requests. destroy must come
 * last, because the executor then refuses to schedule the reset for any newly fetched token.
 */
package org.eldaro.oxmodel.manager.persistence;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.xdi.oxauth.client.AuthorizationResponse;
import org.xdi.oxauth.client.AuthorizeClient;
import org.xdi.oxauth.client.TokenClient;
import org.xdi.oxauth.client.TokenResponse;

public class TokenManager {

	/**
	 * An expiry of -1 marks an empty slot, so isValid needs both a non-blank token and an expiry
	 * other than -1.
	 */
	private static class Container {
		private String m_accessToken;
		private int m_expirationInSeconds;

        public synchronized String getToken() {
			return m_accessToken;
		}

		public synchronized void setToken(String p_accessToken, int p_expiration) {
			m_accessToken = p_accessToken;
			m_expirationInSeconds = p_expiration;
		}
		
		public synchronized boolean isValid() {
			return StringUtils.isNotBlank(m_accessToken) && (m_expirationInSeconds != -1);
		}
	}
	
	private final ScheduledExecutorService m_sheduledExecutor = Executors.newScheduledThreadPool(3);

	private final Context m_context;
	private final AuthorizeClient m_authorizeClient;
	private final TokenClient m_tokenClient;
	private final Container m_container = new Container();
	
	public TokenManager(Context p_context) {
		super();
		
		m_context = p_context;
		m_authorizeClient = new AuthorizeClient(m_context.getAuthorizeUri());
		m_tokenClient = new TokenClient(m_context.getTokenUri());
	}

    public String retrieveToken() {
		synchronized (m_container) {
			if (m_container.isValid()) {
				return m_container.getToken();
			}
		}
		
		AuthorizationResponse codeResponse = m_authorizeClient.execAuthorizationCodeGrant(m_context.getUserId(), m_context.getClientId(), m_context.getRedirectUri(), m_context.getScope(), m_context.getState());
		// The authorize step must answer with a 302 redirect that carries the code; a null
		// response, any other status or a blank code falls through to the empty-string result.
		if ((codeResponse != null) && (302 == codeResponse.getStatus())) {
			String code = codeResponse.getCode();

			if (StringUtils.isNotBlank(code)) {
				TokenResponse tokenResponse = m_tokenClient.execAuthorizationCode(code, m_context.getRedirectUri(), m_context.getCredentials());
				if ((tokenResponse != null) && (200 == tokenResponse.getStatus())) {
					String token = tokenResponse.getAccessToken();
					// A missing expiresIn becomes -1 and counts as failure, so a token without a
					// lifetime is never cached or returned. With expiresIn 3600 the token is
					// cached and cleared 3600 seconds later; 0 is accepted, but its reset runs at
					// once.
					int expiresIn = tokenResponse.getExpiresIn() != null ? tokenResponse.getExpiresIn() : -1;
					if (StringUtils.isNotBlank(token) && (expiresIn != -1)) {
						m_container.setToken(token, expiresIn);
						m_sheduledExecutor.schedule(new Runnable() {
							public void run() {
								// Reset token to null
								m_container.setToken(null, -1);
							}
						}, expiresIn, TimeUnit.SECONDS);
						
						return token;
					}
				}
			}
		}

		return StringUtils.EMPTY;
	}

    public void destroy() {
    	m_sheduledExecutor.shutdown();
    }

}
