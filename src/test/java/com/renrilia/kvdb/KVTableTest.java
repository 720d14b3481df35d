package com.renrilia.kvdb;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.TestFiles;
import com.renrilia.kvdb.command.HashCommand;
import com.renrilia.kvdb.impl.JedisCommand;
import com.renrilia.kvdb.impl.JedisRow;
import com.renrilia.util.BaseException;
import com.github.fppt.jedismock.RedisServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.args.ExpiryOption;

public class KVTableTest {

	public static class Split implements KVPartitioner {
		public String getPartition(String key) {
			return key.startsWith("x") ? "dead" : "default";
		}
	}

	static KVRow select(String table, String key) {
		return KVTableFactory.getTable(table).select(key);
	}

	static String error(String table, String key) {
		return assertThrows(BaseException.class, () -> select(table, key)).getMessage();
	}

	static HashCommand hash(KVRow row) {
		HashCommand hash = row.getToolkit(HashCommand.class);
		hash.del();
		return hash;
	}

	@Test
	public void registry() {
		KVTable table = KVTableFactory.getTable("user");
		assertSame(table, KVTableFactory.get().lookup("user"));
		assertEquals(7, KVTableFactory.get().list(new ArrayList<KVTable>()).size());
		KVRow row = table.select("1");
		HashCommand hash = hash(row);
		hash.hset("name", "alice");
		assertEquals("alice", hash.hget("name", ""));
		row.finish(true);
	}
}
