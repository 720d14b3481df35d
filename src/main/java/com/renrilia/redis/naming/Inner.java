/*
 * Supplies XmlInner with the object name "redis" and the default pool class, which is
 * QueuedRedisPool unless dftClass overrides it.
 */
package com.renrilia.redis.naming;

import com.renrilia.naming.impl.XmlInner;
import com.renrilia.redis.QueuedRedisPool;
import com.renrilia.redis.RedisPool;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

public class Inner extends XmlInner<RedisPool> {

	protected String dftClass = QueuedRedisPool.class.getName();

	public String getObjectName() {
		
		return "redis";
	}

	/** 
	 * 默认链接池实体类
	 **/
	public String getDefaultClass() {
		return this.dftClass;
	}

	/**
	 * Reads only dftClass, and no superclass configure is called here.
	 */
	public void configure(Properties p) {
		this.dftClass = PropertiesConstants.getString(p, "dftClass",this.dftClass,true);
	}

}
