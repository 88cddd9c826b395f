/*
 * Upper-cases the first character of a string and keeps the rest; null and empty strings come back
 * unchanged.
 */
package com.alteria.utils;

/**
 * String helpers.
 */
public class StringUtils {

	/**
	 * Upper-cases the first character: "enero 2014" gives "Enero 2014".
	 */
	public static String capitalize(String text) {
		if (text == null || text.length() == 0) return text;
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

}
