/*
 * Exercises the key-value layer against Redis: tables come from KVTableFactory by name, rows are
 * selected by key, commands run through toolkits taken from a row, and each row is ended with
 * finish. hash() deletes the row's key first so counts start from an empty hash; hashFieldExpiry
 * builds its own factory on a mock server.
 */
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

	/**
	 * Partitions by key prefix: "xa" maps to partition dead, while "a" or any key not starting
	 * with x maps to default.
	 */
	public static class Split implements KVPartitioner {
		public String getPartition(String key) {
			return key.startsWith("x") ? "dead" : "default";
		}
	}

	static KVRow select(String table, String key) {
		return KVTableFactory.getTable(table).select(key);
	}

	/**
	 * Returns the message of the BaseException that select throws, so callers can test the leading
	 * error code.
	 */
	static String error(String table, String key) {
		return assertThrows(BaseException.class, () -> select(table, key)).getMessage();
	}

	static HashCommand hash(KVRow row) {
		HashCommand hash = row.getToolkit(HashCommand.class);
		hash.del();
		return hash;
	}

	public static void roundTrip(KVRow row) {
		HashCommand hash = hash(row);
		hash.hset("name", "alice");
		assertEquals("alice", hash.hget("name", ""));
		row.finish(true);
	}

	@Test
	public void registry() {
		KVTable table = KVTableFactory.getTable("user");
		assertSame(table, KVTableFactory.get().lookup("user"));
		assertEquals(7, KVTableFactory.get().list(new ArrayList<KVTable>()).size());
		roundTrip(table.select("1"));
	}

	@Test
	public void selectRules() {
		KVRow row = select("user", "1");
		assertEquals("user:1", row.getKey());
		Jedis jedis = ((JedisRow) row).getJedis();
		row.finish(true);
		row = select("own", "1");
		assertEquals("1", row.getKey());
		// After finish(true), the own table's row is expected to get the same Jedis, so the
		// connection went back for reuse; own also leaves the key unprefixed.
		assertSame(jedis, ((JedisRow) row).getJedis());
		row.finish(false);
		// finish(false) is expected to leave that connection closed.
		assertFalse(jedis.isConnected());

		row = select("split", "a");
		row.finish(true);
		// The same table fails for key x but not for a; only the leading error code is compared.
		assertTrue(error("split", "x").startsWith("RedisConnError"));
		assertTrue(error("fallback", "a").startsWith("RedisConnError"));
		assertTrue(error("dead", "a").startsWith("RedisConnError"));
		assertTrue(error("missing", "a").startsWith("RedisPoolNotFound"));

		row = select("clustered", "1");
		// The clustered table's connection is expected on database 3, read from CLIENT INFO.
		assertTrue(((JedisRow) row).getJedis().clientInfo().contains(" db=3 "));
		row.finish(true);
	}

	@Test
	public void keyCommands() {
		KVRow row = select("user", "keys");
		JedisCommand key = row.getToolkit(JedisCommand.class);
		HashCommand hash = hash(row);
		assertFalse(key.exists());
		hash.hset("f", "v");
		assertTrue(key.exists());
		assertEquals("hash", key.type());
		assertEquals(1, key.expire(100));
		assertTrue(key.ttl() > 90);
		long at = System.currentTimeMillis() + 200000;
		assertEquals(1, key.pexpireAt(at));
		// pexpireAt and pexpireTime both work in epoch milliseconds, so the exact value set comes
		// back.
		assertEquals(at, key.pexpireTime());
		assertEquals(1, key.persist());
		assertEquals(-1, key.ttl());
		byte[] dump = key.dump();
		assertEquals(1, key.del());
		// Restores the dumped hash with ttl 0, meaning no expiry, and the field reads back.
		assertTrue(key.restore("keys", 0, dump));
		assertEquals("v", hash.hget("f", ""));
		assertEquals(1, key.touch());
		row.finish(true);
	}

	@Test
	public void hashCommands() {
		KVRow row = select("user", "hash");
		HashCommand hash = hash(row);
		hash.hset("long", 5L);
		hash.hset("int", 7);
		hash.hset(Map.of("a", "1", "text", "abc"));
		assertEquals(5L, hash.hget("long", 0L));
		assertEquals(7, hash.hget("int", 0));
		// text holds abc, which is not an integer, so the default 9 is expected.
		assertEquals(9, hash.hget("text", 9));
		assertEquals("none", hash.hget("missing", "none"));
		assertEquals(0, hash.hsetnx("a", "2"));
		assertEquals("OK", hash.hmset(Map.of("b", "2")));
		assertEquals(List.of("1", "2"), hash.hmget("a", "b"));
		assertEquals(6, hash.hincrBy("long", 1));
		// int goes from 7 to 7.5, stored as the string 7.5 as hgetAll shows.
		assertEquals(7.5, hash.hincrByFloat("int", 0.5));
		assertTrue(hash.hexists("b"));
		assertEquals(1, hash.hdel("b"));
		assertEquals(4, hash.hlen());
		assertEquals(Set.of("long", "int", "a", "text"), hash.hkeys());
		assertTrue(hash.hvals().contains("abc"));
		assertEquals("7.5", hash.hgetAll().get("int"));
		assertTrue(hash.hkeys().contains(hash.hrandfield()));
		assertEquals(2, hash.hrandfield(2).size());
		assertEquals(2, hash.hrandfieldWithValues(2).size());
		assertEquals(4, hash.hscan("0").getResult().size());
		assertEquals(3, hash.hstrlen("text"));
		row.finish(true);
	}

	@Test
	public void hashFieldExpiry() throws Exception {
		RedisServer server = RedisServer.newRedisServer().start();
		try {
			// Points kvalue.master at a one-table XML whose cluster host is the mock server's
			// port, only while this new factory is configured.
			KVTableFactory factory = TestFiles.configure(new KVTableFactory(), "kvalue.master",
				"<tables><table id=\"mock\"><cluster module=\"com.renrilia.redis.cluster.Default\" host=\"127.0.0.1:"
				+ server.getBindPort() + "\"><rcp/></cluster></table></tables>");
			KVRow row = factory.lookup("mock").select("1");
			HashCommand hash = hash(row);
			hash.hset(Map.of("a", "1", "b", "2", "c", "3"));
			long now = System.currentTimeMillis();
			// Per field: 1 when the expiry is set, -2 when the field does not exist.
			assertEquals(List.of(1L, -2L), hash.hexpire(100, "a", "none"));
			assertEquals(List.of(0L), hash.hexpire(200, ExpiryOption.NX, "a"));
			assertTrue(hash.httl("a").get(0) > 90);
			assertEquals(List.of(1L), hash.hpexpire(100000, "b"));
			assertTrue(hash.hpttl("b").get(0) > 90000);
			assertEquals(List.of(1L), hash.hexpireAt(now / 1000 + 300, "c"));
			assertEquals(now / 1000 + 300, hash.hexpireTime("c").get(0));
			assertEquals(List.of(1L), hash.hpexpireAt(now + 400000, "c"));
			assertEquals(now + 400000, hash.hpexpireTime(null, "c").get(0));
			assertEquals(List.of(1L), hash.hpersist("a"));
			assertEquals(List.of(-1L), hash.httl("a"));
			row.finish(true);
		} finally {
			server.stop();
		}
	}

	@Test
	public void toolkitNeedsRowConstructor() {
		// A row built with null arguments still yields a HashCommand bound to key k; KVCommand is
		// expected to throw.
		JedisRow row = new JedisRow(null, null, "k");
		assertEquals("k", row.getToolkit(HashCommand.class).key());
		assertThrows(BaseException.class, () -> row.getToolkit(KVCommand.class));
	}
}
