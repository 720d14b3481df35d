/*
 * Base for key-level commands. It holds a JedisRow and sends each generic key operation
 * (existence, type, dump and restore, expiry, deletion, touch) to the Jedis connection stored in
 * that row, applying it to the row's key. Subclasses such as HashCommand add type-specific
 * commands on top through the same jedis() and key() accessors.
 */
package com.renrilia.kvdb.impl;

import com.renrilia.kvdb.KVCommand;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.args.ExpiryOption;
import redis.clients.jedis.params.RestoreParams;

public class JedisCommand implements KVCommand {

    /**
     * The row supplies both the connection and the already-prefixed key; neither is copied into
     * this object.
     */
    protected JedisRow row;
    
    public JedisCommand(JedisRow row) {
        this.row = row;
    }
    
    public JedisRow row() {
        return row;
    }

    /**
     * Asks the row on every call instead of caching, so all commands use whatever connection the
     * row currently holds.
     */
    public Jedis jedis() {
        return row.getJedis();
    }
    
    public String key() {
        return row.getKey();
    }

    public boolean exists() {
        return jedis().exists(key());
    }

    public long persist() {
        return jedis().persist(key());
    }

    public String type() {
        return jedis().type(key());
    }

    public byte[] dump() {
        return jedis().dump(key());
    }

    public boolean restore(String key, long ttl, byte[] serializedValue) {
        // Returns true only when the server's reply string equals "OK"; any other reply gives
        // false.
        return jedis().restore(key(), ttl, serializedValue).equals("OK");
    }

    public boolean restore(long ttl, byte[] serializedValue, RestoreParams params) {
        return jedis().restore(key(), ttl, serializedValue, params).equals("OK");
    }

    /**
     * Redis replies 1 when the timeout was set and 0 when it was not applied.
     */
    public long expire(long seconds) {
        return jedis().expire(key(), seconds);
    }

    public long del() {
        return jedis().del(key());
    }

    /**
     * The ExpiryOption limits when the timeout may change; for example, NX sets it only if the key
     * has no timeout yet.
     */
    public long expire(long seconds, ExpiryOption expiryOption) {
        return jedis().expire(key(), seconds, expiryOption);
    }

    public long pexpire(long milliseconds) {
        return jedis().pexpire(key(), milliseconds);
    }

    public long pexpire(long milliseconds, ExpiryOption expiryOption) {
        return jedis().pexpire(key(), milliseconds, expiryOption);
    }

    public long expireTime() {
        return jedis().expireTime(key());
    }

    public long pexpireTime() {
        return jedis().pexpireTime(key());
    }

    public long expireAt(long unixTime) {
        return jedis().expireAt(key(), unixTime);
    }

    public long expireAt(long unixTime, ExpiryOption expiryOption) {
        return jedis().expireAt(key(), unixTime, expiryOption);
    }

    public long pexpireAt(long millisecondsTimestamp) {
        return jedis().pexpireAt(key(), millisecondsTimestamp);
    }
    
    public long pexpireAt(long millisecondsTimestamp, ExpiryOption expiryOption) {
        return jedis().pexpireAt(key(), millisecondsTimestamp, expiryOption);
    }

    /**
     * Redis reports -1 for a key without a timeout and -2 for a missing key.
     */
    public long ttl() {
        return jedis().ttl(key());
    }

    public long pttl(String key) {
        return jedis().pttl(key());
    }

    public long touch() {
        return jedis().touch(key());
    }

}
