/*
 * Checks that RoleType.fromValue accepts only an exact lower-case value and returns null for other
 * casing, null, empty or unknown input.
 */
package org.eldaro.oxmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

public class RoleTypeTest {

	@Test
	public void fromValueIsExactAndCaseSensitive() {
		assertEquals(RoleType.TEACHER, RoleType.fromValue("teacher"));
		assertNull(RoleType.fromValue("Student"));
		assertNull(RoleType.fromValue(null));
		assertNull(RoleType.fromValue(""));
		assertNull(RoleType.fromValue("parent"));
	}

}
