/*
 * Objects configured from a Properties chain, as Settings.getToolkit does.
 */
package com.renrilia.util;

import com.renrilia.settings.Properties;

/**
 * 可通过Properties配置的对象。
 */
public interface Configurable {
	public void configure(Properties p);
}
