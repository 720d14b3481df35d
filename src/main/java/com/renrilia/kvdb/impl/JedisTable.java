/*
 * Maps caller keys to Redis connections for one configured table. configure reads the table id,
 * the possessive flag, an optional cluster and a partitioner from an XML element. select then
 * builds the stored key, picks a partition from the caller's unprefixed key, looks up that
 * partition's pool in the cluster and wraps a pooled Jedis connection together with the key in a
 * JedisRow. select needs the partitioner that configure sets, so configure must run first.
 */
package com.renrilia.kvdb.impl;

import com.renrilia.kvdb.KVPartitioner;
import com.renrilia.kvdb.KVRow;
import com.renrilia.kvdb.KVTable;
import com.renrilia.redis.RedisCluster;
import com.renrilia.redis.RedisPool;
import com.renrilia.redis.RedisPoolFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;
import com.renrilia.util.except.ExceptionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import redis.clients.jedis.Jedis;

public class JedisTable implements KVTable {

    protected final static Logger LOG
        = LoggerFactory.getLogger(JedisTable.class);

    protected String id;
    /**
     * When left null, getCluster falls back to the shared cluster from RedisPoolFactory.get().
     */
    protected RedisCluster cluster = null;
    protected KVPartitioner partitioner = null;
    /**
     * When true, callers' keys are stored as given, without the table-id prefix.
     */
    protected boolean possessive = false;

    public RedisCluster getCluster() {
        return (cluster == null ? RedisPoolFactory.get() : cluster);
    }

    @Override
    public String getName() {
        return id;
    }

    private String getKey(String key) {
        if (possessive) {
            return key;
        }
        // For id "user" and key "42" this gives "user:42"; with possessive set it stays "42".
        return id + ":" + key;
    }

    private String getPartition(String key) {
        return partitioner.getPartition(key);
    }

    @Override
    public KVRow select(String srcKey) {
        String key = getKey(srcKey);
        // The partition comes from the caller's key, not the prefixed one, so the prefix never
        // affects which pool is chosen.
        String partition = getPartition(srcKey);
        RedisPool pool = getCluster().lookup(partition);
        if (pool == null) {
            throw ExceptionFactory.build(
                "RedisPoolNotFound",
                "Can not find redis pool:{}", partition);
        }
        // Each call takes a fresh connection from the pool and hands it to the row along with the
        // pool.
        Jedis jedis = pool.getJedis();
        if (jedis == null) {
            throw ExceptionFactory.build(
                "RedisConnError",
                "Can not create connection of redis pool:{}",
                partition);
        }
        return new JedisRow(pool, jedis, key);
    }

    public void configure(Properties p) {
        id = PropertiesConstants.getString(p, "id", "", true);
        possessive = PropertiesConstants.getBoolean(
            p, "possessive", possessive, true);
    }

    protected void loadCluster(Element e, Properties p) {
        Element elem = XmlTools.getFirstElementByTagName(e, "cluster");
        if (elem != null) {
            try {
                Factory<RedisCluster> f = new Factory<RedisCluster>();
                // If construction fails, the error is logged and cluster keeps its previous value,
                // so with no earlier value getCluster uses the factory default.
                cluster = f.newInstance(elem, p);
            } catch (Exception ex) {
                LOG.error("Can not create jedis cluster instance:{}",
                    XmlTools.node2String(elem), ex);
            }
        }
    }

    protected void loadPartitioner(Element e, Properties props) {
        Element elem = XmlTools.getFirstElementByPath(e, "partitioner");
        if (elem != null) {
            try {
                Factory<KVPartitioner> f = new Factory<KVPartitioner>();
                partitioner = f.newInstance(elem, props);
            } catch (Exception ex) {
                LOG.error("Can not create kv partitioner:{}",
                    XmlTools.node2String(elem), ex);
                String src = PropertiesConstants.getString(
                    props, "src", "default", true);
                // A failed partitioner falls back to a Simple partitioner built from the "src"
                // property, defaulting to "default", so select still has a partitioner.
                partitioner = new KVPartitioner.Simple(src);
            }
        } else {
            String src = PropertiesConstants.getString(
                props, "src", "default", true);
            partitioner = new KVPartitioner.Simple(src);
        }
    }

    public void configure(Element e, Properties p) {
        // One property view is built here and passed to every step, so all three read the same
        // settings.
        XmlElementProperties props = new XmlElementProperties(e, p);
        configure(props);
        // Cluster and partitioner load after id and possessive; only the partitioner is required
        // before select.
        loadCluster(e, props);
        loadPartitioner(e, props);
    }
}
