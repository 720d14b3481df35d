/*
 * Builds a registry of KV tables from a master and a secondary configuration source, then resolves
 * tables by id or lists them all; configure must run before lookup, getTable or list, because
 * naming starts out null.
 */
package com.renrilia.kvdb;

import com.renrilia.kvdb.naming.Inner;
import com.renrilia.naming.Naming;
import com.renrilia.resource.ResourceFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.Settings;
import com.renrilia.util.Configurable;
import com.renrilia.util.Routine;

import java.util.List;

public class KVTableFactory implements Configurable{

	protected static final String DEFAULT = ResourceFactory.getResourcePath("/renrilia.kvalue.xml");
	
	protected Naming<KVTable> naming = null;

	@Override
	public void configure(Properties p) {
		// Both keys fall back to the same bundled default resource, so with neither set the master
		// and secondary sources are one file.
		String srcFile = PropertiesConstants.getString(p,"kvalue.master",DEFAULT);
		String secondaryFile = PropertiesConstants.getString(p,"kvalue.secondary",DEFAULT);
		
		Routine.run("KVTableLoading",()->{
			// The naming field is assigned only here, inside the named task.
			naming = Naming.configure(new Naming<KVTable>(Inner.class.getName()), p, srcFile, secondaryFile);
		});
	}
	
	/**
	 * 获得资源
	 * @param id
	 * @return
	 */
	public KVTable lookup(String id){
		return naming.lookup(id);
	}
	
	/**
	 * 获取工厂实例
	 * @return 工厂实例
	 */
	public static KVTableFactory get(){
		return Settings.getToolkit(KVTableFactory.class);
	}
	
	/**
	 * 表
	 * @param id 表id
	 * @return 表
	 */
	public static KVTable getTable(String id) {
		// The factory comes from Settings on every call, and the id is then resolved through its
		// registry.
		KVTableFactory factory = KVTableFactory.get();
		return factory.lookup(id);
	}

	/**
	 * 获取所有定义
	 * @param result
	 * @return
	 */
	public List<KVTable> list(List<KVTable> result){
		return naming.list(result);
	}
}
