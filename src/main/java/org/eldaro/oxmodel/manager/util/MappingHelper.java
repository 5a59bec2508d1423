package org.eldaro.oxmodel.manager.util;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * String and value helpers for the mapping code.
 */
public class MappingHelper {

	public static boolean isEmpty(String string) {
		return StringUtils.isEmpty(string);
	}

	public static boolean isNotEmpty(String string) {
		return StringUtils.isNotEmpty(string);
	}

	/**
	 * Null-safe equals: two nulls are equal.
	 */
	public static boolean equals(Object object1, Object object2) {
		return ObjectUtils.equals(object1, object2);
	}

	/**
	 * Puts the n-th parameter in place of {n}, counting from 1; e.g. "{1}/manager" with "@!1111"
	 * gives "@!1111/manager".
	 */
	public static String formatStringWithParameters(String string, String... parameters) {
		String result = string;
		for (int i = 0; i < parameters.length; i++) {
			// Replacement is plain text, one placeholder at a time, so a parameter that itself
			// contains "{2}" is replaced again on the next pass. A null parameter throws.
			result = result.replace("{" + (i + 1) + "}", parameters[i]);
		}

		return result;
	}

}
