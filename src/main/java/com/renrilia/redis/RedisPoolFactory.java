/*
 * Loads named Redis pools from a master and a secondary configuration file and looks them up by
 * id. The shared instance comes from Settings, and configure must run before lookup or list.
 */
package com.renrilia.redis;

import com.renrilia.naming.Naming;
import com.renrilia.redis.naming.Inner;
import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.renrilia.util.Routine;

import java.util.List;

/**
 * Redis连接池工厂。
 * 
 * redis.master和redis.secondary指定连接池配置文件的路径，默认为renrilia.redis.xml。
 */
public class RedisPoolFactory implements Configurable,RedisCluster {
	protected static final String DEFAULT=ResourceFactory.getResourcePath("/renrilia.redis.xml");
	protected Naming<RedisPool> naming=null;
	public void configure(Properties p) {
		// Both paths fall back to renrilia.redis.xml from the resources when the property is
		// unset.
		final String srcFile=PropertiesConstants.getString(p,"redis.master",DEFAULT);
		final String secondaryFile=PropertiesConstants.getString(p,"redis.secondary",DEFAULT);
		// Loading runs under the JedisPoolLoading activity, with Inner's class name given to the
		// Naming.
		Routine.run("JedisPoolLoading",()->{
			naming=Naming.configure(
				new Naming<RedisPool>(Inner.class.getName()),p,srcFile,secondaryFile
			);
		});
	}

	public RedisPool lookup(String id) {
		return naming.lookup(id);
	}
	
	public static RedisPoolFactory get() {
		return Settings.getToolkit(RedisPoolFactory.class);
	}
	
	/**
	 * 根据标识，获得Redis连接池。
	 * @param id 标识
	 * @return 返回Redis连接池
	 */
	public static RedisPool getPool(String id) {
		RedisPoolFactory factory=get();
		return factory.lookup(id);
	}

	public List<RedisPool> list(List<RedisPool> result) {
		return naming.list(result);
	}

}
