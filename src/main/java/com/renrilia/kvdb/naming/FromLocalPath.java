/*
 * Supplies KVTable objects through the LocalPath loading base, using JedisTable as the
 * implementation class when none is given and "KVSchemaLoading" as the logging activity name.
 */
package com.renrilia.kvdb.naming;

import com.renrilia.kvdb.KVTable;
import com.renrilia.kvdb.impl.JedisTable;
import com.renrilia.naming.impl.LocalPath;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;

public class FromLocalPath extends LocalPath<KVTable> {
	protected String dftClass=JedisTable.class.getName();
	public String getDefaultClass() {
		return dftClass;
	}
	protected String getLogActivity() {
		return "KVSchemaLoading";
	}
	public void configure(Properties p) {
		// The dftClass setting replaces the JedisTable default, and it is read before
		// super.configure(p) runs.
		dftClass=PropertiesConstants.getString(p,"dftClass",dftClass,true);
		super.configure(p);
	}
 
}
