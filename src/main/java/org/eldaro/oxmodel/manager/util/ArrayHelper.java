package org.eldaro.oxmodel.manager.util;

import java.util.Arrays;

/**
 * Array helpers.
 */
public class ArrayHelper {

	/**
	 * The arrays joined in order, in an array of the first one's type.
	 */
	public static <T> T[] arrayMerge(T[]... arrays) {
		int length = 0;
		for (T[] array : arrays) {
			length += array.length;
		}

		// At least one array is needed. The result has the first array's runtime type, so an
		// element of another type throws ArrayStoreException.
		T[] result = Arrays.copyOf(arrays[0], length);
		int position = arrays[0].length;
		for (int i = 1; i < arrays.length; i++) {
			System.arraycopy(arrays[i], 0, result, position, arrays[i].length);
			position += arrays[i].length;
		}

		return result;
	}

}
