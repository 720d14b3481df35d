/*
 * Typed getters over a Properties chain: each reads text with or without parent lookup and returns
 * the default when it is missing, empty or unparseable. The overloads without noParent search the
 * parents.
 */
package com.renrilia.settings;

import com.renrilia.util.TypeTools;

import org.apache.commons.lang3.StringUtils;

/**
 * 从变量集中按类型取值，取不到、为空或无法解析时返回缺省值。
 */
public class PropertiesConstants {

	public static String getString(Properties p, String name, String dft) {
		return getString(p, name, dft, false);
	}

	public static String getString(Properties p, String name, String dft, boolean noParent) {
		String value = p.getValue(name, noParent);
		// null and "" both give dft.
		return StringUtils.isEmpty(value) ? dft : value;
	}

	public static int getInt(Properties p, String name, int dft) {
		return getInt(p, name, dft, false);
	}

	public static int getInt(Properties p, String name, int dft, boolean noParent) {
		// Empty text fails parsing and yields dft; " 12 " is trimmed to 12.
		return TypeTools.getInt(getString(p, name, "", noParent), dft);
	}

	public static boolean getBoolean(Properties p, String name, boolean dft) {
		return getBoolean(p, name, dft, false);
	}

	public static boolean getBoolean(Properties p, String name, boolean dft, boolean noParent) {
		String value = getString(p, name, "", noParent);
		// Only "true" and "false", in any case, count; "yes" or "1" give dft.
		if (value.equalsIgnoreCase("true")) {
			return true;
		}
		return value.equalsIgnoreCase("false") ? false : dft;
	}
}
