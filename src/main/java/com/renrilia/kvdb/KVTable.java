package com.renrilia.kvdb;

import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;

/**
 * kv数据表
 */
public interface KVTable extends XMLConfigurable,Configurable{

	/**
	 * 名称
	 * @return 表名称
	 */
	public String getName();

	
	/**
	 * 查询数据
	 * @param key 数据唯一键
	 * @return 数据行
	 */
	public KVRow select(String key);

}
