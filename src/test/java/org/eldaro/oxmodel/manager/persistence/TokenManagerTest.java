/*
 * Runs XdiEntryManager and TokenManager with a context that must sign in for a token before the
 * server takes a request. Each test has its own user id and so its own server path. Each one
 * closes or destroys what it opened in a finally block, so a failed assertion still releases it. A
 * null user id is expected to make persist fail with EntryPersistenceException.
 */
package org.eldaro.oxmodel.manager.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.eldaro.oxmodel.manager.exception.EntryPersistenceException;
import org.eldaro.oxmodel.model.room.Organization;
import org.eldaro.oxmodel.model.room.Person;
import org.junit.jupiter.api.Test;

public class TokenManagerTest {

	/**
	 * A context without test mode, so that the manager signs in for its token.
	 */
	private static Context signInContext(String userId) {
		Context context = new Context();
		// Appending the user id gives each test a separate server path. With a null id, string
		// concatenation makes the path end in "null".
		context.setServerUri("http://xdi.test/tokens-" + userId);
		context.setAuthorizeUri("http://signin.test/authorize");
		context.setTokenUri("http://signin.test/token");
		context.setClientId("client");
		context.setCredentials("client:secret");
		context.setRedirectUri("http://xdi.test/redirect");
		context.setUserId(userId);
		return context;
	}

	@Test
	public void managerSignsInAndTheServerTakesTheMessage() {
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, signInContext("user1"));
		try {
			xdiEntryManager.persist(new Person("!1", "@!1111!0000", "$self"));
			assertEquals(1, xdiEntryManager.find(Organization.class, new Organization("!1111", "@", "$self")).getPersons().size());
		} finally {
			xdiEntryManager.close();
		}
	}

	@Test
	public void tokenIsGivenAgainWhileItLasts() {
		TokenManager tokenManager = new TokenManager(signInContext("user2"));
		try {
			String token = tokenManager.retrieveToken();
			assertFalse(token.isEmpty());
			// The second call must return the same string, so a token that is still valid is
			// reused rather than fetched again.
			assertEquals(token, tokenManager.retrieveToken());
		} finally {
			tokenManager.destroy();
		}
	}

	@Test
	public void userWithoutTokenIsRefused() {
		XdiEntryManager xdiEntryManager = new XdiEntryManager(Organization.class, signInContext(null));
		try {
			assertThrows(EntryPersistenceException.class, () -> xdiEntryManager.persist(new Person("!1", "@!1111!0000", "$self")));
		} finally {
			xdiEntryManager.close();
		}
	}

}
