/*
 * Loads one object per *.xml file of a local folder named by the path attribute and keys it by its
 * root's id attribute. configure reads path from the node itself and runs one scan under Routine;
 * scan lists the folder, loadFile turns each file into a URL, and load parses it and builds the
 * object through Factory, with the root's module attribute or getDefaultClass() as class.
 * Subclasses change discovery by overriding scan or loadFile. The concurrent map lets lookups run
 * while a rescan replaces entries.
 */
package com.renrilia.naming.impl;

import com.renrilia.naming.Naming;
import com.renrilia.naming.NamingContext;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Factory;
import com.renrilia.util.Routine;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * 从本地目录装载对象：目录由根节点的path属性指定，每个*.xml文件定义一个对象，按id属性管理。
 */
public abstract class LocalPath<T> implements NamingContext<T> {
	protected static final Logger LOG = LoggerFactory.getLogger(LocalPath.class);

	protected Map<String, T> objects = new ConcurrentHashMap<String, T>();
	protected String path;

	public abstract String getDefaultClass();

	protected abstract String getLogActivity();

	public void configure(Element root, Properties p) {
		configure(new XmlElementProperties(root, p));
	}

	public void configure(Properties p) {
		// Only this node's own path attribute counts, not its parents.
		path = PropertiesConstants.getString(p, "path", "", true);
		Routine.run(getLogActivity(), () -> scan(p));
	}

	protected void scan(Properties p) {
		scan(new File(path), p);
	}

	protected void scan(File folder, Properties p) {
		// The suffix test is case-sensitive and subfolders are not walked into.
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".xml"));
		// listFiles returns null when the folder is missing or not a directory.
		if (files == null) {
			LOG.error("Can not list the folder:{}", folder);
			return;
		}
		for (File f : files) {
			loadFile(f, p);
		}
	}

	protected void loadFile(File f, Properties p) {
		load(f.toURI().toString(), p);
	}

	protected void load(String location, Properties p) {
		Element root = Naming.load(location);
		if (root != null) {
			try {
				// A root without id is stored under the empty string, and a later file with the
				// same id replaces the earlier object.
				objects.put(root.getAttribute("id"), new Factory<T>().newInstance(root, p, "module", getDefaultClass()));
			} catch (Exception ex) {
				LOG.error("Can not create object:{}", location, ex);
			}
		}
	}

	public T lookup(String id) {
		return objects.get(id);
	}

	public List<T> list(List<T> result) {
		// Appends to the caller's list and returns that same list.
		result.addAll(objects.values());
		return result;
	}
}
