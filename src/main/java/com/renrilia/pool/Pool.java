package com.renrilia.pool;

import com.renrilia.util.Configurable;
import com.renrilia.util.XMLConfigurable;

/**
 * 对象池。
 */
public interface Pool<T> extends Configurable, XMLConfigurable {
	/**
	 * 借出对象。
	 * @param priority 优先级
	 * @param timeout 等待的毫秒数
	 * @return 对象，没有时为null
	 */
	public T borrowObject(int priority, int timeout);

	/**
	 * 归还对象。
	 * @param obj 对象
	 * @param hasError 使用中是否出错
	 */
	public void returnObject(T obj, boolean hasError);

	/**
	 * 关闭对象池。
	 */
	public void close();
}
