/*
 * Ties one Redis connection to one key and builds command helpers around it by reflection, then
 * passes the connection to the pool's recycle when work ends. Helpers share this row's connection,
 * so call finish only after they are done.
 */
package com.renrilia.kvdb.impl;

import com.renrilia.kvdb.KVCommand;
import com.renrilia.kvdb.KVRow;
import com.renrilia.redis.RedisPool;
import com.renrilia.util.BaseException;

import java.lang.reflect.Constructor;

import redis.clients.jedis.Jedis;

public class JedisRow implements KVRow {
    
    protected RedisPool pool;
    protected Jedis jedis;
    protected String key;

    public JedisRow(RedisPool pool, Jedis jedis, String key) {
        this.pool = pool;
        this.jedis = jedis;
        this.key = key;
    }

    public Jedis getJedis() {
        return jedis;
    }
    
    @Override
    public String getKey() {
        return key;
    }

    @Override
    public <C extends KVCommand> C getToolkit(Class<C> clazz) {
        try {
            // Requires a public constructor taking exactly a JedisRow; each call builds a new
            // helper.
            Constructor<C> constructor
                = clazz.getConstructor(JedisRow.class);
            return constructor.newInstance(this);
        } catch (Exception ex) {
            throw new BaseException("Can not create a KVCommand instance.", ex);
        }
    }

    @Override
    public void finish(boolean status) {
        // Without a pool the connection is left as is; recycle receives the negated status.
        if (pool != null) {
            pool.recycle(jedis, !status);
        }
    }
}
