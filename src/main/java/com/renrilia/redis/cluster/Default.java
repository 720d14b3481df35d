/*
 * Builds a Redis cluster from explicit settings: configure(Properties) reads the node count, id
 * prefix, hosts and pool class, and configure(Element, Properties) then fills an rcp template once
 * per node, creates a RedisPool through the factory and stores it in pools under its id.
 */
package com.renrilia.redis.cluster;

import com.renrilia.redis.QueuedRedisPool;
import com.renrilia.redis.RedisCluster;
import com.renrilia.redis.RedisPool;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.Factory;
import com.renrilia.util.XmlTools;

import org.w3c.dom.Element;

/**
 * 明确指定Redis基础配置项的整体集群方案
 * 
 *
 */
public class Default extends RedisCluster.Abstract {

	protected int nodes = 1;
	protected String srcPrefix = "cache";
	protected String dftClass = QueuedRedisPool.class.getName();
	protected String hosts = "127.0.0.1:6379";
	
	@Override
	public void configure(Properties p) {
		super.configure(p);
		this.nodes = PropertiesConstants.getInt(p, "nodes",this.nodes,true);
		this.srcPrefix = PropertiesConstants.getString(p, "srcPrefix",this.srcPrefix,true);
		// The host list comes from the key "host" and may hold several entries separated by
		// semicolons.
		this.hosts= PropertiesConstants.getString(p, "host",this.hosts,true);
		
		this.dftClass = PropertiesConstants.getString(p, "dftClass",this.dftClass,true);
	}

	public void configure(Element e, Properties p) {
		
		XmlElementProperties props = new XmlElementProperties(e,p);
		configure(props);
		
		LOG.info("Init redis cluster，impl:{}",this.getClass().getName());
		LOG.info("nodes：{}, hosts:{}",this.nodes, this.hosts);
		
		Element rcp = XmlTools.getFirstElementByPath(e, "rcp");
		
		if(rcp!=null) {
			Factory<RedisPool> factory = getObjectFactory();
			String[] host = this.hosts.split(";");
			for(int i=0;i<this.nodes;i++) {
				String id = String.format("%s-%d",this.srcPrefix,i);
				// Hosts cycle by index: nodes=3 with hosts "a:1;b:2" gives cache-0 on a:1, cache-1
				// on b:2 and cache-2 on a:1.
				String h = host[i%host.length];
				try {
					// The one rcp element is rewritten for each node, so the factory must read it
					// before the next iteration changes it.
					XmlTools.setAttr(rcp, "host", h,true);
					XmlTools.setAttr(rcp, "id", id,true);
					XmlTools.setAttr(rcp, "module", this.dftClass,true);
					
					RedisPool obj = factory.newInstance(rcp, p,"module",this.dftClass);
					this.pools.put(id, obj);
					LOG.info("+----New node:{}({})",id,h);
				}
				catch(Exception ex) {
					LOG.error("Can not create redis pool instance,check your xml configurations.",ex);
				}
				
			}
		}
		
		LOG.info("Init redis cluster...OK");
	}

	
}
