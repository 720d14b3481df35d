/*
 * Builds objects from the direct children of the configuring node whose tag is getObjectName(),
 * keyed by their id attribute. configure first hands the node's properties to
 * configure(Properties), then creates the children with those properties as parent, so a child
 * lacking an attribute finds it on the root node and further up.
 */
package com.renrilia.naming.impl;

import com.renrilia.naming.NamingContext;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * 对象定义在根节点之下，节点名为getObjectName()，按id属性管理。
 */
public abstract class XmlInner<T> implements NamingContext<T> {
	protected static final Logger LOG = LoggerFactory.getLogger(XmlInner.class);

	/**
	 * A plain HashMap, written only while loadObjects runs.
	 */
	protected Map<String, T> objects = new HashMap<String, T>();

	public abstract String getObjectName();

	public abstract String getDefaultClass();

	public void configure(Element root, Properties p) {
		Properties props = new XmlElementProperties(root, p);
		configure(props);
		loadObjects(root, props);
	}

	protected void loadObjects(Element parent, Properties p) {
		Factory<T> factory = new Factory<T>();
		// Deeper descendants with the same tag are ignored.
		for (Element e : XmlTools.getChildElementsByTagName(parent, getObjectName())) {
			try {
				// A missing id gives the key "", and a repeated id keeps the last object.
				objects.put(e.getAttribute("id"), factory.newInstance(e, p, "module", getDefaultClass()));
			} catch (Exception ex) {
				LOG.error("Can not create object:{}", XmlTools.node2String(e), ex);
			}
		}
	}

	public T lookup(String id) {
		return objects.get(id);
	}

	public List<T> list(List<T> result) {
		result.addAll(objects.values());
		return result;
	}
}
