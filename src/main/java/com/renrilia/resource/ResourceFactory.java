package com.renrilia.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 资源的定位与打开。资源位置为URL文本，如file:/etc/renrilia.redis.xml。
 */
public class ResourceFactory {

	/**
	 * 类路径资源的位置。
	 * @param path 类路径，如/renrilia.redis.xml
	 * @return URL文本，找不到时原样返回
	 */
	public static String getResourcePath(String path) {
		URL url = ResourceFactory.class.getResource(path);
		return url == null ? path : url.toExternalForm();
	}

	/**
	 * 打开资源。
	 * @param location URL文本
	 * @return 输入流
	 */
	public static InputStream load(String location) throws IOException {
		return new URL(location).openStream();
	}
}
