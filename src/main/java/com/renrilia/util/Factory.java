/*
 * Creates objects from XML nodes by reflection: an attribute names the class, a public no-argument
 * constructor makes the instance, and an XMLConfigurable instance then receives the node and the
 * parent properties.
 */
package com.renrilia.util;

import com.renrilia.settings.Properties;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;

/**
 * 按XML节点所指定的类名创建并配置对象。
 */
public class Factory<T> {

	/**
	 * 按节点的module属性创建对象。
	 */
	public T newInstance(Element e, Properties p) {
		// No default class, so a node without module throws.
		return newInstance(e, p, "module", null);
	}

	/**
	 * 按节点的moduleAttr属性创建对象，属性为空时采用dftClass。
	 * 对象以无参构造函数创建，如果是XMLConfigurable，则以(e,p)进行配置。
	 */
	@SuppressWarnings("unchecked")
	public T newInstance(Element e, Properties p, String moduleAttr, String dftClass) {
		// An absent or empty attribute falls back to dftClass.
		String module = StringUtils.defaultIfEmpty(e.getAttribute(moduleAttr), dftClass);
		if (StringUtils.isEmpty(module)) {
			throw new BaseException("No module is given:" + XmlTools.node2String(e), null);
		}
		T instance;
		try {
			// The cast is unchecked, so a class of the wrong type fails only where the caller uses
			// the result.
			instance = (T) Class.forName(module).getConstructor().newInstance();
		} catch (Exception ex) {
			throw new BaseException("Can not create an instance of " + module, ex);
		}
		if (instance instanceof XMLConfigurable) {
			((XMLConfigurable) instance).configure(e, p);
		}
		return instance;
	}
}
