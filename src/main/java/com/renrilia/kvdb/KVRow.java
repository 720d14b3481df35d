package com.renrilia.kvdb;

/**
 * kv数据行
 */
public interface KVRow{
	
	/**
	 * 获取数据唯一键
	 * @return 数据唯一键
	 */
	public String getKey();
	
	/**
	 * 查询资源适配器
	 * @param toolkitClass 适配器类型
	 * @return 适配器实例
	 */
	public <C extends KVCommand> C getToolkit(Class<C> toolkitClass);
	
	/**
	 * 改变状态：成功-true/失败-false
	 * @param status
	 */
	public void finish(boolean status);
	

}
