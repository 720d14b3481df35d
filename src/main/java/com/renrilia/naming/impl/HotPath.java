/*
 * Rescans a local folder every interval seconds on a background thread and reloads only files
 * whose modification time changed since they were last seen.
 */
package com.renrilia.naming.impl;

import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 热加载的本地目录：每隔interval秒重新扫描目录，新增或修改的文件替换其对象。
 */
public abstract class HotPath<T> extends LocalPath<T> {
	protected int interval = 60;
	protected Map<File, Long> stamps = new ConcurrentHashMap<File, Long>();

	public void configure(Properties p) {
		// Read from this node only; 60 stays when absent or not a number.
		interval = PropertiesConstants.getInt(p, "interval", interval, true);
		super.configure(p);
		ScheduledExecutorService watcher = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, getLogActivity());
			// Daemon, so the watcher never keeps the JVM alive.
			t.setDaemon(true);
			return t;
		});
		// The first rescan comes interval seconds later, because super.configure already did the
		// initial scan.
		watcher.scheduleWithFixedDelay(() -> scan(p), interval, interval, TimeUnit.SECONDS);
	}

	protected void loadFile(File f, Properties p) {
		Long stamp = f.lastModified();
		// put returns the previous stamp, so a new file (null) or a changed time triggers loading.
		if (!stamp.equals(stamps.put(f, stamp))) {
			super.loadFile(f, p);
		}
	}
}
