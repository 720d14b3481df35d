/*
 * Parses trimmed decimal text into an int or a long.
 */
package com.renrilia.util;

/**
 * 类型转换工具。
 */
public class TypeTools {
	public static int getInt(String value, int dft) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception ex) {
			// null, blank and malformed text, and values out of range such as "3000000000" for
			// int, give dft.
			return dft;
		}
	}

	public static long getLong(String value, long dft) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception ex) {
			return dft;
		}
	}
}
