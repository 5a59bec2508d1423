/*
 * Holds the mutable connection settings for one XDI server session. These are the message sender
 * and graph, the OAuth authorize, token and validate endpoints, the client identity, scope, state
 * and credentials, and a test-mode flag. TokenManager reads the endpoints once when it is built
 * and reads the rest on every token fetch. XdiEntryManager reads sender, graph, server URI and
 * test mode on every send, so a setting changed later reaches some readers and not others. No
 * field has a default except the test flag, which starts false, and no access is synchronized.
 */
package org.eldaro.oxmodel.manager.persistence;

public class Context {
	
	private String m_userId;
	
    private String m_sender;
    private String m_graphId;
    
	private String m_authorizeUri;
	private String m_tokenUri;
	private String m_validateUri;
	
	private String m_clientId;
	private String m_redirectUri;
	private String m_serverUri;
	private boolean m_serverTestMode;
	
	private String m_scope;
	private String m_state;
	/**
	 * Passed as it stands to the token request together with the authorization code; the samples
	 * store it as client id and secret joined by a colon.
	 */
	private String m_credentials;

	public String getUserId() {
		return m_userId;
	}

	public void setUserId(String p_userId) {
		m_userId = p_userId;
	}

    public String getValidateUri() {
		return m_validateUri;
	}

	public void setValidateUri(String p_validateUri) {
		m_validateUri = p_validateUri;
	}

	public String getTokenUri() {
		return m_tokenUri;
	}

	public void setTokenUri(String p_tokenUri) {
		m_tokenUri = p_tokenUri;
	}

    public String getSender() {
		return m_sender;
	}

	public void setSender(String p_sender) {
		m_sender = p_sender;
	}

	public String getGraphId() {
		return m_graphId;
	}

	public void setGraphId(String p_graphId) {
		m_graphId = p_graphId;
	}

	public String getAuthorizeUri() {
		return m_authorizeUri;
	}

	public void setAuthorizeUri(String p_authorizeUri) {
		m_authorizeUri = p_authorizeUri;
	}

	public String getClientId() {
		return m_clientId;
	}

	public void setClientId(String p_clientId) {
		m_clientId = p_clientId;
	}

	public String getRedirectUri() {
		return m_redirectUri;
	}

	public void setRedirectUri(String p_redirectUri) {
		m_redirectUri = p_redirectUri;
	}

	public String getServerUri() {
		return m_serverUri;
	}

	public void setServerUri(String p_serverUri) {
		m_serverUri = p_serverUri;
	}

    /**
     * When it returns true, XdiEntryManager sends a fixed token and skips authorization.
     */
    public boolean isServerTestMode() {
		return m_serverTestMode;
	}

    public void setServerTestMode(boolean p_serverTestMode) {
		m_serverTestMode = p_serverTestMode;
	}

	public String getScope() {
		return m_scope;
	}

	public void setScope(String p_scope) {
		m_scope = p_scope;
	}

	public String getState() {
		return m_state;
	}

	public void setState(String p_state) {
		m_state = p_state;
	}

	public String getCredentials() {
		return m_credentials;
	}

	public void setCredentials(String p_credentials) {
		m_credentials = p_credentials;
	}

    public String retrieveAccessToken() {
		return null;
	}

}
