/*
 * Runs a task between start and end log lines that carry elapsed milliseconds.
 */
package com.renrilia.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 以活动名记录一段过程的开始、结束及耗时。
 */
public class Routine {
	protected static final Logger LOG = LoggerFactory.getLogger(Routine.class);

	public static void run(String activity, Runnable r) {
		long start = System.currentTimeMillis();
		LOG.info("[{}] start", activity);
		try {
			r.run();
			LOG.info("[{}] end, {} ms", activity, System.currentTimeMillis() - start);
		} catch (RuntimeException ex) {
			LOG.error("[{}] failed after {} ms", activity, System.currentTimeMillis() - start, ex);
			throw ex;
		}
	}
}
