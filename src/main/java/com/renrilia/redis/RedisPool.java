/*
 * Pool of Jedis connections: getJedis borrows one, and recycle returns it with an error flag.
 */
package com.renrilia.redis;

import com.renrilia.pool.Pool;

import redis.clients.jedis.Jedis;

public interface RedisPool extends Pool<Jedis> { 
	 
	public Jedis getJedis();

	public void recycle(Jedis jedis,boolean hasError);

}
