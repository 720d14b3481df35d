package com.renrilia.settings;

import org.apache.commons.lang3.StringUtils;

/**
 * 带上级的变量集：本身没有的变量到上级去找，直到Settings。
 */
public abstract class Properties {
	protected Properties parent;

	public Properties(Properties parent) {
		this.parent = parent;
	}

	/**
	 * 本身的取值。
	 * @param name 变量名
	 * @return 取值，没有时为null或空
	 */
	protected abstract String getOwnValue(String name);

	/**
	 * 取值。
	 * @param name 变量名
	 * @param noParent 为true时不到上级去找
	 * @return 取值，没有时为null或空
	 */
	public String getValue(String name, boolean noParent) {
		String value = getOwnValue(name);
		if (StringUtils.isEmpty(value) && !noParent && parent != null) {
			return parent.getValue(name, false);
		}
		return value;
	}
}
