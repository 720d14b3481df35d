/*
 * Finds *.xml definitions in a class-path folder named by path, in directories and inside jars
 * alike, for each resource the context class loader returns for that folder.
 */
package com.renrilia.naming.impl;

import com.renrilia.settings.Properties;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.jar.JarEntry;

import org.apache.commons.lang3.StringUtils;

/**
 * 从类路径装载对象：path属性指定类路径中的目录（目录或jar之中），每个*.xml文件定义一个对象。
 */
public abstract class Classpath<T> extends LocalPath<T> {

	protected void scan(Properties p) {
		// Resource names carry no leading or trailing slash, so "/conf/" becomes "conf".
		String folder = StringUtils.strip(path, "/");
		try {
			Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(folder);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if (url.getProtocol().equals("jar")) {
					// Keeps the URL up to and including "!/", so appending an entry name gives an
					// openable URL such as jar:file:/a.jar!/conf/u.xml.
					String jar = url.toString().substring(0, url.toString().indexOf("!/") + 2);
					for (JarEntry entry : Collections.list(((JarURLConnection) url.openConnection()).getJarFile().entries())) {
						String name = entry.getName();
						// Only direct children pass: "conf/u.xml" is loaded, "conf/sub/u.xml" is
						// not because a slash follows the prefix.
						if (name.startsWith(folder + "/") && name.endsWith(".xml") && name.indexOf('/', folder.length() + 1) < 0) {
							load(jar + name, p);
						}
					}
				} else {
					scan(new File(url.toURI()), p);
				}
			}
		} catch (Exception ex) {
			// An exception from one resource ends the loop, so later resources are not scanned.
			LOG.error("Can not scan the class path:{}", path, ex);
		}
	}
}
