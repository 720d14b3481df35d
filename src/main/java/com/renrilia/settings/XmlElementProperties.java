/*
 * Properties whose own values are one XML element's attributes, falling back to a parent.
 */
package com.renrilia.settings;

import org.w3c.dom.Element;

/**
 * 以XML节点的属性为变量的变量集。
 */
public class XmlElementProperties extends Properties {
	protected Element element;

	public XmlElementProperties(Element e, Properties parent) {
		super(parent);
		this.element = e;
	}

	protected String getOwnValue(String name) {
		// An absent attribute gives "", which sends getValue to the parent.
		return element.getAttribute(name);
	}
}
