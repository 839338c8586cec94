/*
 * Counts only null and zero length as empty, so a string of spaces or an array of null entries is
 * not empty.
 */
package com.alterio.util;

/** Null and empty checks used across the shell. */
public class CommonUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(String[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
