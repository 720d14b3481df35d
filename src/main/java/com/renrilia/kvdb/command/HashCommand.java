/*
 * Exposes Redis hash commands on the single key held by a JedisRow. Each method gets the
 * connection and key from the row through the inherited jedis() and key() accessors, forwards to
 * the matching Jedis call and returns the reply as is. The hget overloads are the exception: they
 * substitute a caller default for missing or empty fields and parse numbers. The row must already
 * be bound to a connection, as JedisTable.select does, before any method here is called.
 */
package com.renrilia.kvdb.command;

import com.renrilia.kvdb.impl.JedisCommand;
import com.renrilia.kvdb.impl.JedisRow;
import com.renrilia.util.TypeTools;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import redis.clients.jedis.args.ExpiryOption;
import redis.clients.jedis.params.ScanParams;
import redis.clients.jedis.resps.ScanResult;

public class HashCommand extends JedisCommand {

    public HashCommand(JedisRow row) {
        super(row);
    }

    public long hset(String field, String value) {
        return jedis().hset(key(), field, value);
    }

    /**
     * Numeric values are stored as decimal strings, so 42 becomes "42"; hget(field, long) and
     * hincrBy can then read the field back.
     */
    public long hset(String field, long value) {
        return jedis().hset(key(), field, String.valueOf(value));
    }

    public long hset(String field, int value) {
        return jedis().hset(key(), field, String.valueOf(value));
    }

    /**
     * Redis counts only the fields newly created by this call; fields that already existed and are
     * overwritten add nothing to the result.
     */
    public long hset(Map<String, String> hash) {
        return jedis().hset(key(), hash);
    }

    public String hget(String field, String dft) {
        String value = jedis().hget(key(), field);
        // A null reply (missing field or key) and an empty string both yield dft, so a stored
        // empty value cannot be told apart from absence.
        return StringUtils.isEmpty(value) ? dft : value;
    }

    public long hget(String field, long dft) {
        String value = jedis().hget(key(), field);
        // A missing field returns dft without parsing; a value such as "17" goes to
        // TypeTools.getLong, with dft passed as its fallback.
        return StringUtils.isEmpty(value) ? dft : TypeTools.getLong(value, dft);
    }

    public int hget(String field, int dft) {
        String value = jedis().hget(key(), field);
        return StringUtils.isEmpty(value) ? dft : TypeTools.getInt(value, dft);
    }

    /**
     * Returns 1 when the field was created and 0 when it already existed, in which case the value
     * is left untouched.
     */
    public long hsetnx(String field, String value) {
        return jedis().hsetnx(key(), field, value);
    }

    /**
     * Unlike hset(Map), this returns the server's status string rather than a count of new fields.
     */
    public String hmset(Map<String, String> hash) {
        return jedis().hmset(key(), hash);
    }

    /**
     * Values come back in the same order as the fields, with null in the slot of any field that is
     * missing.
     */
    public List<String> hmget(String ... fields) {
        return jedis().hmget(key(), fields);
    }

    /**
     * Redis treats an absent field as 0, so hincrBy("n", 5) on a new field returns 5; the result
     * is always the value after the increment.
     */
    public long hincrBy(String field, long value) {
        return jedis().hincrBy(key(), field, value);
    }

    public double hincrByFloat(String field, double value) {
        return jedis().hincrByFloat(key(), field, value);
    }

    public boolean hexists(String field) {
        return jedis().hexists(key(), field);
    }

    public long hdel(String ... field) {
        return jedis().hdel(key(), field);
    }

    public long hlen() {
        return jedis().hlen(key());
    }

    public Set<String> hkeys() {
        return jedis().hkeys(key());
    }

    public List<String> hvals() {
        return jedis().hvals(key());
    }

    public Map<String, String> hgetAll() {
        return jedis().hgetAll(key());
    }

    public String hrandfield() {
        return jedis().hrandfield(key());
    }

    /**
     * A positive count returns distinct fields, capped at the hash size; a negative count may
     * repeat fields and returns exactly that many.
     */
    public List<String> hrandfield(long count) {
        return jedis().hrandfield(key(), count);
    }

    public List<Map.Entry<String,String>> hrandfieldWithValues(long count) {
        return jedis().hrandfieldWithValues(key(), count);
    }

    /**
     * Scanning starts with cursor "0" and repeats with each returned cursor until the server
     * returns "0" again; the one-argument form uses default ScanParams.
     */
    public ScanResult<Map.Entry<String, String>> hscan(String cursor) {
        return hscan(cursor, new ScanParams());
    }

    public ScanResult<Map.Entry<String, String>> hscan(String cursor,
            ScanParams params) {
        return jedis().hscan(key(), cursor, params);
    }

    public ScanResult<String> hscanNoValues(String cursor) {
        return hscanNoValues(cursor, new ScanParams());
    }

    public ScanResult<String> hscanNoValues(String cursor, ScanParams params) {
        return jedis().hscanNoValues(key(), cursor, params);
    }

    public long hstrlen(String field) {
        return jedis().hstrlen(key(), field);
    }

    /**
     * The reply holds one status code per field, in the same order as the fields argument.
     */
    public List<Long> hexpire(long seconds, String ... fields) {
        return jedis().hexpire(key(), seconds, fields);
    }
    
    public List<Long> hexpire(long seconds, ExpiryOption condition, String ... fields) {
        return jedis().hexpire(key(), seconds, condition, fields);
    }
    
    public List<Long> hpexpire(long milliseconds, String ... fields) {
        return jedis().hpexpire(key(), milliseconds, fields);
    }
    
    public List<Long> hpexpire(long milliseconds, ExpiryOption condition, String ... fields) {
        return jedis().hpexpire(key(), milliseconds, condition, fields);
    }

    public List<Long> hexpireAt(long unixTimeSeconds, String ... fields) {
        return jedis().hexpireAt(key(), unixTimeSeconds, fields);
    }
    
    public List<Long> hexpireAt(long unixTimeSeconds, ExpiryOption condition, String ... fields) {
        return jedis().hexpireAt(key(), unixTimeSeconds, condition, fields);
    }

    public List<Long> hpexpireAt(long unixTimeMillis, String ... fields) {
        return jedis().hpexpireAt(key(), unixTimeMillis, fields);
    }
    
    public List<Long> hpexpireAt(long unixTimeMillis, ExpiryOption condition, String ... fields) {
        return jedis().hpexpireAt(key(), unixTimeMillis, condition, fields);
    }

    public List<Long> hexpireTime(String ... fields) {
        return jedis().hexpireTime(key(), fields);
    }

    public List<Long> hpexpireTime(String key, String ... fields) {
        return jedis().hpexpireTime(key(), fields);
    }

    /**
     * Remaining time to live in seconds, one entry per requested field, in the same order as the
     * fields.
     */
    public List<Long> httl(String ... fields) {
        return jedis().httl(key(), fields);
    }

    public List<Long> hpttl(String ... fields) {
        return jedis().hpttl(key(), fields);
    }

    public List<Long> hpersist(String ... fields) {
        return jedis().hpersist(key(), fields);
    }

}
