/*
 * Objects that Factory configures from their defining XML node and parent properties.
 */
package com.renrilia.util;

import com.renrilia.settings.Properties;

import org.w3c.dom.Element;

/**
 * 可通过XML节点配置的对象。
 */
public interface XMLConfigurable {
	public void configure(Element e, Properties p);
}
