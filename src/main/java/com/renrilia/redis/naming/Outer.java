/*
 * Supplies XmlOuter with the object name "jedis", an empty default xrc and the default pool class,
 * which is QueuedRedisPool unless dftClass is configured.
 */
package com.renrilia.redis.naming;

import com.renrilia.naming.impl.XmlOuter;
import com.renrilia.redis.QueuedRedisPool;
import com.renrilia.redis.RedisPool;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

/**
 * 常用的外推class提取方法
 *
 */
public class Outer extends XmlOuter<RedisPool> {


	protected String dftClass = QueuedRedisPool.class.getName();
	
	public String getObjectName() {
		
		return "jedis";
	}

	/** 
	 * 默认链接池实体类
	 **/
	public String getDefaultClass() {
		return this.dftClass;
	}
	
	/**
	 * 默认没有加载方法
	 */
	public String getDefaultXrc() {
		
		return "";
	}

	public void configure(Properties p) {
		
		// Uses the three-argument getString, unlike the other readers here, and reads only
		// dftClass.
		this.dftClass = PropertiesConstants.getString(p, "dftClass",this.dftClass);
		
	}

}
