/*
 * Works like XmlInner, but the object nodes come from a separate XML file named by the root's xrc
 * attribute, or getDefaultXrc() when it is empty.
 */
package com.renrilia.naming.impl;

import com.renrilia.naming.Naming;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;

/**
 * 对象定义在根节点的xrc属性所指定的另一个文件之中。
 */
public abstract class XmlOuter<T> extends XmlInner<T> {

	public abstract String getDefaultXrc();

	public void configure(Element root, Properties p) {
		Properties props = new XmlElementProperties(root, p);
		configure(props);
		// Read from this node only.
		String xrc = PropertiesConstants.getString(props, "xrc", getDefaultXrc(), true);
		// An empty name or an unreadable file leaves the context without objects.
		Element xrcRoot = StringUtils.isEmpty(xrc) ? null : Naming.load(xrc);
		if (xrcRoot != null) {
			loadObjects(xrcRoot, props);
		}
	}
}
