/*
 * Tests cluster modules that expand one element into numbered pools named cache-N, checked by host
 * and port, and a Sentinel cluster used inside a table.
 */
package com.renrilia.redis;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.TestFiles;
import com.renrilia.kvdb.KVTableFactory;
import com.renrilia.kvdb.KVTableTest;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

public class ClusterTest {

	static RedisPoolFactory pools(String root) {
		return TestFiles.configure(new RedisPoolFactory(), "redis.master", root);
	}

	@Test
	public void defaultCluster() {
		RedisPoolFactory factory = pools("<cluster module=\"com.renrilia.redis.cluster.Default\" nodes=\"3\""
			+ " host=\"127.0.0.1:6379;localhost:6379\" dftPool=\"cache-2\"><rcp/></cluster>");
		// Three nodes give three pools; cache-1 gets the second host, localhost, and dftPool makes
		// default the same object as cache-2 without adding to the list.
		assertEquals(3, factory.list(new ArrayList<RedisPool>()).size());
		assertEquals("localhost", ((QueuedRedisPool) factory.lookup("cache-1")).getHost());
		assertSame(factory.lookup("cache-2"), factory.lookup("default"));
		PoolTest.roundTrip(factory.lookup("default"));
	}

	@Test
	public void headless() {
		RedisPoolFactory factory = pools("<cluster module=\"com.renrilia.redis.cluster.Headless\" nodes=\"2\""
			+ " k8sPod=\"redis\" k8sService=\"svc\"><rcp port=\"6380\"/></cluster>");
		assertEquals(2, factory.list(new ArrayList<RedisPool>()).size());
		QueuedRedisPool pool = (QueuedRedisPool) factory.lookup("cache-1");
		// Host is pod, index and service: redis, 1 and svc give redis-1.svc; the port comes from
		// rcp.
		assertEquals("redis-1.svc", pool.getHost());
		assertEquals(6380, pool.getPort());
	}

	@Test
	public void sentinelAsTableCluster() {
		// The master name sits in parentheses before the sentinel's address.
		KVTableFactory tables = TestFiles.configure(new KVTableFactory(), "kvalue.master",
			"<tables><table id=\"s\"><cluster module=\"com.renrilia.redis.cluster.Sentinel\""
			+ " host=\"(mymaster)127.0.0.1:26379\"><rcp/></cluster></table></tables>");
		KVTableTest.roundTrip(tables.lookup("s").select("1"));
	}
}
