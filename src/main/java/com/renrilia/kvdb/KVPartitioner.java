/*
 * Maps keys to partition names; Simple ignores the key and always returns its constructor string.
 */
package com.renrilia.kvdb;

public interface KVPartitioner{
	
	public String getPartition(String key);
	
	public static class Simple implements KVPartitioner{
		protected String src;
		
		public Simple(String src){
			this.src = src;
		}

		@Override
		public String getPartition(String key) {
			return src;
		}
		
	}
}
