/*
 * Loads KVTable objects from a single XML source, with "table" as the element name and JedisTable
 * as the class when none is given; configure only changes that default class.
 */
package com.renrilia.kvdb.naming;

import com.renrilia.kvdb.KVTable;
import com.renrilia.kvdb.impl.JedisTable;
import com.renrilia.naming.impl.XmlInner;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

/**
 * 这个工厂使用单一XML文件来装载上下文。
 * 
 */
public class Inner extends XmlInner<KVTable> {
	protected String dftClass=JedisTable.class.getName();
	public String getObjectName() {
		return "table";
	}
	public String getDefaultClass() {
		return dftClass;
	}
	public void configure(Properties p) {
		dftClass=PropertiesConstants.getString(p,"dftClass",dftClass,true);
	}
 
}
