/*
 * Extends LocalPath for RedisPool, adding a configurable default pool class (QueuedRedisPool
 * unless dftClass is set) and the log activity name returned by getLogActivity.
 */
package com.renrilia.redis.naming;

import com.renrilia.naming.impl.LocalPath;
import com.renrilia.redis.QueuedRedisPool;
import com.renrilia.redis.RedisPool;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

/**
 * 从本地路径以xml物件方式获取 Redis链接池配置
 *
 */
public class FromLocalPath extends LocalPath<RedisPool> {

	protected String dftClass = QueuedRedisPool.class.getName();
	
	public String getDefaultClass() {
		return this.dftClass;
	}

	protected String getLogActivity() {

		return "JedisPoolLoading";
	}
	
	@Override
	public void configure(Properties p) {
		// dftClass is set before super.configure runs.
		this.dftClass = PropertiesConstants.getString(p, "dftClass",this.dftClass,true);
		super.configure(p);
	}

}
