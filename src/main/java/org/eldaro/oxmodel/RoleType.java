/*
 * Maps the two role kinds to lowercase string values and back.
 */
package org.eldaro.oxmodel;

import org.eldaro.oxmodel.annotation.Entry;

@Entry
public enum RoleType {
	STUDENT ("student"),
	TEACHER ("teacher");
	
	private final String m_value;
	
	RoleType(String p_value) {
		this.m_value = p_value;
	}

	public String getValue() {
		return this.m_value;
	}
	
	/**
	 * Exact, case-sensitive lookup: null, empty or unknown input such as "Student" yields null,
	 * not an exception.
	 */
	public static RoleType fromValue(String p_value) {
		if ((p_value == null) || (p_value.isEmpty())) {
			return null;
		}

		for (RoleType t : RoleType.values()) {
			if (t.getValue().equals(p_value)) {
				return t;
			}
		}

		return null;
	}
}
