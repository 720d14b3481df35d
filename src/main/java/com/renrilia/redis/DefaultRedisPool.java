/*
 * Wraps a JedisPool: configure reads connection and pool settings, splits a host:port value,
 * decodes the password, and builds the JedisPoolConfig and JedisPool that every later borrow and
 * return goes through. getJedis and recycle hand straight to the pool and do no checks of their
 * own, so connection testing rests only on the test.* flags. configure must run before any borrow
 * or close, because the pool is created there.
 */
package com.renrilia.redis;

import com.renrilia.crypt.Cryptor;
import com.renrilia.crypt.CryptorFactory;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.settings.XmlElementProperties;
import com.google.re2j.Matcher;
import com.google.re2j.Pattern;

import java.time.Duration;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * 基于JedisPool的实现。本工厂类不在getJedis或者recycle的过程中使用ping()语句
 * 的方式来检查远程的redis服务器是否正确状态，连接检验交由JedisPoolConfig的test参数控制。
 * 
 */
public class DefaultRedisPool implements RedisPool {
	/**
	 * 日志记录器。
	 */
	protected static final Logger LOG=LoggerFactory.getLogger(DefaultRedisPool.class);

	protected String id;
	protected String host;
	protected int port=6379;
	protected int db=0;
	/**
	 * In milliseconds; it serves both as the pool's maximum wait for a free connection and as the
	 * JedisPool timeout.
	 */
	protected int timeout=30000;
	protected int maxIdle=10;
	protected int maxActive=5;
	protected JedisPoolConfig jedisPoolConfig=null;
	protected JedisPool jedisPool=null;
	
	public String getHost() {
		return host;
	}
	
	public int getPort() {
		return port;
	}

	protected int getDB() {
		return db;
	}

	public String getId() {
		return id;
	}

	public void configure(Properties p) {
		id=PropertiesConstants.getString(p,"id","",true);
		host=PropertiesConstants.getString(p,"host","",true);
		port=PropertiesConstants.getInt(p,"port",port,true);
		db=PropertiesConstants.getInt(p,"defaultDB",db,true);
		timeout=PropertiesConstants.getInt(p,"timeout",timeout,true);
		maxIdle=PropertiesConstants.getInt(p,"maxIdle",maxIdle,true);
		maxActive=PropertiesConstants.getInt(p,"maxActive",maxActive,true);
		
		Pattern pattern=Pattern.compile("^([^:]*):([^:]*)$");
		Matcher matcher=pattern.matcher(host);
		if (matcher.find()) {
			host=matcher.group(1);
			try {
				port=Integer.parseInt(matcher.group(2));
			} catch (Exception e) {
			}
		}
		
		String auth=getPassword(PropertiesConstants.getString(p,"username","alogic",true),
				PropertiesConstants.getString(p,"password","",true),
				PropertiesConstants.getString(p,"coder","None",true));
		jedisPoolConfig=new JedisPoolConfig();
		jedisPoolConfig.setMaxWait(Duration.ofMillis(timeout));
		// These reread maxIdle and maxActive with defaults of 20 and 1000, so the field defaults
		// of 10 and 5 never reach the pool when the keys are absent.
		jedisPoolConfig.setMaxIdle(PropertiesConstants.getInt(p,"maxIdle",20));
		jedisPoolConfig.setMaxTotal(PropertiesConstants.getInt(p, "maxActive" , 1000));	
		jedisPoolConfig.setTestOnBorrow(PropertiesConstants.getBoolean(p, "test.borrow" , true)); 
		jedisPoolConfig.setTestOnCreate(PropertiesConstants.getBoolean(p, "test.create" , false)); 
		jedisPoolConfig.setTestOnReturn(PropertiesConstants.getBoolean(p, "test.return" , false)); 
		jedisPoolConfig.setTestWhileIdle(PropertiesConstants.getBoolean(p, "test.idle" , false)); 
		// An empty decoded password is passed as null, so the pool gets no password.
		jedisPool=new JedisPool(jedisPoolConfig, host, port, timeout, null ,StringUtils.defaultIfEmpty(auth,null), db);
	}

	/**
	 * A password written as "(x)secret" switches the coder to x and the text to "secret". Any
	 * non-empty coder, including the default "None", sends the text through that cryptor's decrypt
	 * with the username. If this fails, the error is logged and the text is returned undecoded.
	 */
	private String getPassword(String username,String password,String coder) {
		Pattern pattern=Pattern.compile("^\\(([\\w]*)\\)(.*)$");
		Matcher matcher=pattern.matcher(password);
		if (matcher.find()) {
			coder=matcher.group(1);
			password=matcher.group(2);
		}
		if (StringUtils.isNotEmpty(coder)) {//如果密码使用了加密方式，则必须解开密码。
			try {
				Cryptor c=CryptorFactory.newCryptor(coder);
				password=c.decrypt(password, username);
			} catch (Exception ex) {
				LOG.error("Can not find coder:{}",coder);	
			}
		}
		return password;	
	}
	
	public void configure(Element e, Properties p) {
		XmlElementProperties props=new XmlElementProperties(e,p);
		configure(props);
	}

	public void close() {
		jedisPool.close();
	}

	public Jedis getJedis() {
		return borrowObject(0,0);
	}

	public void recycle(Jedis jedis,boolean hasError) {
		returnObject(jedis,hasError);
	}
	
	
	/**
	 * priority and timeout are ignored; the wait is bounded by the pool config's maxWait.
	 */
	public Jedis borrowObject(int priority, int timeout) {
		return jedisPool.getResource();
	}

	/**
	 * hasError is not used, so every connection goes back the same way.
	 */
	public void returnObject(Jedis obj,boolean hasError) {
		jedisPool.returnResource(obj);
	}
	
    public void report(Map<String,Object> json) {
		if (json!=null) {
			json.put("host",host);
			json.put("port",port);
			json.put("defaultDB",db);
    	}
    }
}
