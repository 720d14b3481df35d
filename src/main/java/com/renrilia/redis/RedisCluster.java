/*
 * Declares lookup of Redis pools by name and gives a base class that keeps them in a name-keyed
 * map with a default pool name. lookup sends "default", in any letter case, to that name, and
 * close shuts every non-null pool and then empties the map.
 */
package com.renrilia.redis;

import com.renrilia.naming.NamingContext;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.Factory;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface RedisCluster {

	/**
	 * 根据标识查找redis连接池。
	 * @param unique 标识
	 * @return 对应的连接池，找不到时返回null
	 */
	public RedisPool lookup(String unique);

	/**
	 * 以Map管理连接池的基类。
	 */
    abstract class Abstract implements RedisCluster,NamingContext<RedisPool> { 
    	protected Logger LOG=LoggerFactory.getLogger(this.getClass());
    	protected Map<String,RedisPool> pools=new HashMap<String,RedisPool>();
    	/**
    	 * Name used when "default" is asked for; the dftPool setting replaces it.
    	 */
    	protected String dft="cache-0";

		 
		public void configure(Properties props) {
			dft=PropertiesConstants.getString(props,"dftPool",dft);
		}

		public RedisPool lookup(String name) {
			// A null name throws NullPointerException; an unknown name returns null.
			return name.equalsIgnoreCase("default")?pools.get(dft):pools.get(name);
		}
		
		public List<RedisPool> list(List<RedisPool> result) {
			result.addAll(pools.values());
			return result;
		}
		
		public Factory<RedisPool> getObjectFactory() {
			return new Factory<RedisPool>();
		}
 
		public void close() {
			Collection<RedisPool> values=pools.values();
			for (RedisPool p:values) {
				if (p!=null) {
					p.close();
				}
			}
			pools.clear();
		}

    }
}
