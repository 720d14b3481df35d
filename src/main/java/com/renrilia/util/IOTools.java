/*
 * Closes each resource in turn, skipping nulls and ignoring exceptions so one failure doesn't stop
 * the rest.
 */
package com.renrilia.util;

/**
 * IO工具。
 */
public class IOTools {
	/**
	 * 关闭对象，忽略异常。
	 * @param closeables 待关闭的对象
	 */
	public static void close(AutoCloseable... closeables) {
		for (AutoCloseable c : closeables) {
			try {
				if (c != null) {
					c.close();
				}
			} catch (Exception ex) {
			}
		}
	}
}
