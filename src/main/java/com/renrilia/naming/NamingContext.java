package com.renrilia.naming;

import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;

import java.util.List;

/**
 * 按标识管理一组对象的上下文。
 */
public interface NamingContext<T> extends Configurable, XMLConfigurable {
	/**
	 * 根据标识查找对象。
	 * @param id 标识
	 * @return 对象，找不到时返回null
	 */
	public T lookup(String id);

	/**
	 * 列出所有对象。
	 * @param result 存放对象的列表
	 * @return result
	 */
	public List<T> list(List<T> result);
}
