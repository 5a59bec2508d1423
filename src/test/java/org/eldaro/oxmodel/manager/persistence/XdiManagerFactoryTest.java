/*
 * Checks that a failure while removing an entry through a manager built by XdiManagerFactory
 * reaches the caller as an XdiException whose cause is an EntryPersistenceException.
 */
package org.eldaro.oxmodel.manager.persistence;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.eldaro.oxmodel.manager.exception.EntryPersistenceException;
import org.eldaro.oxmodel.manager.exception.XdiException;
import org.eldaro.oxmodel.model.room.Person;
import org.junit.jupiter.api.Test;

public class XdiManagerFactoryTest {

	@Test
	public void failureInsideTheManagerArrivesAsXdiException() {
		Context context = new Context();
		context.setServerTestMode(true);
		context.setServerUri("http://xdi.test/factory");
		XdiManager xdiManager = XdiManagerFactory.create(context);
		try {
			XdiException ex = assertThrows(XdiException.class, () -> xdiManager.remove(new Person("!1", "@!1111!0000", "$self")));
			assertInstanceOf(EntryPersistenceException.class, ex.getCause());
		} finally {
			// Closing in the finally block runs even when an assertion fails, so the manager is
			// closed on every path.
			xdiManager.close();
		}
	}

}
