/*
 * Builds one Redis pool per pod of a headless service, addressing each pod by a numbered DNS name.
 * configure(Element, Properties) first reads the settings through configure(Properties), then
 * edits the single "rcp" child element in place for each index and hands it to the object factory.
 * Each pool is stored in pools under its generated id. A node that fails to build is logged and
 * skipped, so the cluster may end up with fewer pools than nodes.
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
 * 无头服务（Headless Service）方案
 *
 */
public class Headless extends RedisCluster.Abstract {

	/**
	 * Number of pods to create pools for; zero or less builds no pools.
	 */
	protected int nodes = 1;
	protected String srcPrefix = "cache";
	protected String k8sService = "renrilia-redis";
	protected String k8sPod = "renrilia-redis";
	protected String dftClass = QueuedRedisPool.class.getName();
	
	@Override
	public void configure(Properties p) {
		super.configure(p);
		// Each setting falls back to the field's current value, so the defaults above hold when a
		// key is absent.
		this.nodes = PropertiesConstants.getInt(p, "nodes",this.nodes,true);
		this.srcPrefix = PropertiesConstants.getString(p, "srcPrefix",this.srcPrefix,true);
		this.k8sPod= PropertiesConstants.getString(p, "k8sPod",this.k8sPod,true);
		this.k8sService= PropertiesConstants.getString(p, "k8sService",this.k8sService,true);
		
		this.dftClass = PropertiesConstants.getString(p, "dftClass",this.dftClass,true);
	}

	public void configure(Element e, Properties p) {
		
		XmlElementProperties props = new XmlElementProperties(e,p);
		configure(props);
		
		LOG.info("Init redis cluster,impl:{}",this.getClass().getName());
		LOG.info("k8sPod：{}, k8sService:{}",this.k8sPod, this.k8sService);
		
		// Without an "rcp" template element no pools are created at all.
		Element rcp = XmlTools.getFirstElementByPath(e, "rcp");
		
		if(rcp!=null) {
			Factory<RedisPool> factory = getObjectFactory();
			for(int i=0;i<this.nodes;i++) {
				// With the defaults and nodes=3 this yields ids cache-0, cache-1 and cache-2.
				String id = String.format("%s-%d",this.srcPrefix,i);
				// Pod name, index and service form the host, e.g. renrilia-redis-0.renrilia-redis
				// for index 0.
				String host = String.format("%s-%d.%s",this.k8sPod,i,this.k8sService);
				try {
					// The same element is rewritten on every pass, so after the loop it carries
					// the last node's host, id and module.
					XmlTools.setAttr(rcp, "host", host,true);
					XmlTools.setAttr(rcp, "id", id,true);
					XmlTools.setAttr(rcp, "module", this.dftClass,true);
					
					RedisPool obj = factory.newInstance(rcp, p,"module",this.dftClass);
					this.pools.put(id, obj);
					LOG.info("+----New node:{}({})",id,host);
				}
				catch(Exception ex) {
					LOG.error("Can not create redis pool instance,check your xml configurations.",ex);
				}
				
			}
		}
		
		LOG.info("Init redis cluster...");
	}

}
