/*
 * Guides KVTable loading from XML through XmlOuter, with "table" as the element name and
 * JedisTable as the default class, which the dftClass setting can replace.
 */
package com.renrilia.kvdb.naming;

import com.renrilia.kvdb.KVTable;
import com.renrilia.kvdb.impl.JedisTable;
import com.renrilia.naming.impl.XmlOuter;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

/**
 * 这个工厂类是通过XML文件，来引导装载上下文。
 *
 * 
 */
public class Outer extends XmlOuter<KVTable> {
	protected String dftClass=JedisTable.class.getName();
	public String getObjectName() {
		return "table";
	}
	public String getDefaultClass() {
		return dftClass;
	}
	public String getDefaultXrc() {
		return "";
	}
 
	public void configure(Properties p) {
		dftClass=PropertiesConstants.getString(p,"dftClass",dftClass);
	}
	 
}
