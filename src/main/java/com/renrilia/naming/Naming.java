/*
 * Holds one NamingContext built from an XML file and forwards lookup and list to it. configure
 * reads the master location and falls back to the secondary one only when master can't be read.
 * The root's module attribute, or dftModule when it is empty, picks the context class. Failures
 * are logged, not thrown, so an unconfigured Naming answers null or the caller's list as given.
 */
package com.renrilia.naming;

import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;

import java.io.InputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * 从XML文件装载的命名上下文。文件根节点的module属性指定NamingContext的实现类。
 */
public class Naming<T> {
	protected static final Logger LOG = LoggerFactory.getLogger(Naming.class);

	protected String dftModule;
	protected NamingContext<T> context = null;

	public Naming(String dftModule) {
		this.dftModule = dftModule;
	}

	/**
	 * 从master指定的文件装载，失败时从secondary装载。
	 */
	public static <T> Naming<T> configure(Naming<T> naming, Properties p, String master, String secondary) {
		Element root = load(master);
		if (root == null) {
			LOG.warn("Can not read {}, try {}", master, secondary);
			root = load(secondary);
		}
		if (root != null) {
			try {
				// Factory also passes root and p to the new context's configure(Element,
				// Properties) when it is XMLConfigurable.
				naming.context = new Factory<NamingContext<T>>().newInstance(root, p, "module", naming.dftModule);
			} catch (Exception ex) {
				LOG.error("Can not create naming context:{}", XmlTools.node2String(root), ex);
			}
		}
		return naming;
	}

	/**
	 * 读取位置所指的XML文件的根节点，失败时记录日志并返回null。
	 */
	public static Element load(String location) {
		try (InputStream in = ResourceFactory.load(location)) {
			return XmlTools.loadFromInputStream(in).getDocumentElement();
		} catch (Exception ex) {
			LOG.error("Can not read {}", location, ex);
			return null;
		}
	}

	public T lookup(String id) {
		// context stays null when both files failed, which makes every id unknown.
		return context == null ? null : context.lookup(id);
	}

	public List<T> list(List<T> result) {
		return context == null ? result : context.list(result);
	}
}
