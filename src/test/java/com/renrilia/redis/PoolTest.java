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
		RedisPoolFactory factory = TestFiles.configure(new RedisPoolFactory(), "redis.master", "<pools>");
		assertNotNull(factory.lookup("queued"));
	}
}
