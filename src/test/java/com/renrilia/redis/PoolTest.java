/*
 * Tests RedisPoolFactory's default registry and its pool kinds: a queued pool's reuse, discard,
 * waiting and recovery rules, plus Jedis pool, Sentinel and password setups, each checked by a set
 * and get round trip.
 */
package com.renrilia.redis;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.TestFiles;
import com.renrilia.crypt.Cryptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.params.ClientKillParams;

public class PoolTest {

	public static class Reverse implements Cryptor {
		/**
		 * Ignores the key and returns the text reversed, so abc gives cba.
		 */
		public String decrypt(String text, String key) {
			return StringUtils.reverse(text);
		}
	}

	static void roundTrip(RedisPool pool) {
		Jedis jedis = pool.getJedis();
		jedis.set("pool-test", "value");
		assertEquals("value", jedis.get("pool-test"));
		pool.recycle(jedis, false);
	}

	@Test
	public void registry() {
		RedisPool pool = RedisPoolFactory.getPool("default");
		assertSame(pool, RedisPoolFactory.get().lookup("default"));
		assertEquals(8, RedisPoolFactory.get().list(new ArrayList<RedisPool>()).size());
		roundTrip(pool);
	}

	@Test
	public void secondaryWhenMasterUnreadable() {
		// <pools> is not well-formed, yet queued is still expected, so pools come from another
		// source when the master fails.
		RedisPoolFactory factory = TestFiles.configure(new RedisPoolFactory(), "redis.master", "<pools>");
		assertNotNull(factory.lookup("queued"));
	}

	@Test
	public void queuedRules() {
		QueuedRedisPool pool = (QueuedRedisPool) RedisPoolFactory.getPool("queued");
		Jedis a = pool.getJedis();
		pool.recycle(a, false);
		// A connection recycled without error is handed out again.
		assertSame(a, pool.getJedis());
		pool.recycle(a, true);
		assertFalse(a.isConnected());

		Jedis b = pool.getJedis();
		Jedis c = pool.getJedis();
		long start = System.currentTimeMillis();
		// With b and c out, a third request is expected to wait at least 250 ms and return null.
		assertNull(pool.getJedis());
		assertTrue(System.currentTimeMillis() - start >= 250);
		pool.recycle(b, false);
		pool.recycle(c, false);
		// Only b is expected to stay idle; c is closed on return.
		assertFalse(c.isConnected());

		assertSame(b, pool.getJedis());
		try (Jedis admin = new Jedis("127.0.0.1", 6379)) {
			// Kills b's connection on the server side, so the next request must give a new working
			// connection.
			admin.clientKill(ClientKillParams.clientKillParams().id(String.valueOf(b.clientId())));
		}
		pool.recycle(b, false);
		Jedis d = pool.getJedis();
		assertNotSame(b, d);
		assertEquals("PONG", d.ping());

		Map<String, Object> report = new HashMap<String, Object>();
		pool.report(report);
		assertEquals("127.0.0.1", report.get("host"));
		assertEquals(2, report.get("active"));
	}

	@Test
	public void jedisPool() {
		roundTrip(RedisPoolFactory.getPool("jedis-pool"));
	}

	@Test
	public void sentinelPool() {
		roundTrip(RedisPoolFactory.getPool("sentinel"));
	}

	@Test
	public void passwords() {
		roundTrip(RedisPoolFactory.getPool("auth-prefix"));
		roundTrip(RedisPoolFactory.getPool("auth-coder"));
		roundTrip(RedisPoolFactory.getPool("auth-unknown"));
	}
}
