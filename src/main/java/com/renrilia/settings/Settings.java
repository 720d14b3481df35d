/*
 * Root of every Properties chain, reading JVM system properties, plus a process-wide registry of
 * one instance per toolkit class.
 */
package com.renrilia.settings;

import com.renrilia.util.BaseException;
import com.renrilia.util.Configurable;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局变量集，所有变量集的顶层，其变量为JVM的系统属性（-Dname=value）。
 */
public class Settings extends Properties {
	private static final Settings INSTANCE = new Settings();
	/**
	 * A plain HashMap, guarded by getToolkit's class lock.
	 */
	private static final Map<Class<?>, Object> TOOLKITS = new HashMap<Class<?>, Object>();

	public Settings() {
		super(null);
	}

	protected String getOwnValue(String name) {
		return System.getProperty(name);
	}

	/**
	 * 获取工具的全局实例，首次使用时创建，如果是Configurable，则以Settings配置。
	 * @param c 工具类
	 * @return 工具实例
	 */
	public static synchronized <T> T getToolkit(Class<T> c) {
		Object found = TOOLKITS.get(c);
		if (found == null) {
			try {
				found = c.getConstructor().newInstance();
			} catch (Exception ex) {
				// Failures are not cached, so the next call tries again.
				throw new BaseException("Can not create toolkit " + c.getName(), ex);
			}
			if (found instanceof Configurable) {
				((Configurable) found).configure(INSTANCE);
			}
			// Cached only after configure, so a configure that throws leaves nothing stored.
			TOOLKITS.put(c, found);
		}
		return c.cast(found);
	}
}
