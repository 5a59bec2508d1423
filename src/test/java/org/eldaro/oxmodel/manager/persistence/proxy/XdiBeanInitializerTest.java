/*
 * Checks that a bean proxy made by XdiBeanInitializer records no changes before setInitialized,
 * and afterwards keeps, for each changed property, the value it held at its first access after
 * initialization.
 */
package org.eldaro.oxmodel.manager.persistence.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eldaro.oxmodel.manager.persistence.Context;
import org.eldaro.oxmodel.manager.persistence.XdiEntryManager;
import org.eldaro.oxmodel.model.room.Organization;
import org.eldaro.oxmodel.model.room.Person;
import org.eldaro.oxmodel.model.room.SchoolClass;
import org.junit.jupiter.api.Test;

public class XdiBeanInitializerTest {

	@Test
	public void proxyRecordsValueAtFirstAccessAfterInitialization() {
		SchoolClass schoolClass = XdiBeanInitializer.newInstance(SchoolClass.class, new Class<?>[0], new XdiEntryManager(Organization.class, new Context()));
		XdiProxy proxy = (XdiProxy) schoolClass;
		List<Person> students = new ArrayList<Person>(Arrays.asList(new Person("!1")));
		schoolClass.setStudents(students);
		schoolClass.getTeachers();
		// Both the setter and the getter ran before setInitialized, so neither is recorded.
		assertTrue(proxy.getModifiedProperties().isEmpty());

		XdiBeanInitializer.setInitialized(schoolClass);
		schoolClass.setStudents(new ArrayList<Person>());
		schoolClass.setStudents(null);
		// Two later sets of students leave the list set before initialization in the map, not the
		// empty list, because only the first change after initialization is kept.
		assertEquals(students, proxy.getModifiedProperties().get("students"));
		assertEquals(1, proxy.getModifiedProperties().size());

		// Adding and removing a listener is only checked to run without throwing.
		XdiBeanInitializer initializer = new XdiBeanInitializer(SchoolClass.class, null, new ArrayList<String>());
		PropertyChangeListener listener = event -> { };
		initializer.addPropertyChangeListener(listener);
		initializer.removePropertyChangeListener(listener);
	}

}
