/*
 * Keeps Jedis connections in a Queued buffer. configure builds a JedisClientConfig from the
 * timeouts, database and decoded password, and createObject opens each new connection with it.
 * getJedis borrows from the queue and replaces connections that are disconnected, broken, or fail
 * a ping when test.borrow is set. recycle can ping on return, closing failures and resetting the
 * rest before handing them back. configure must run before any borrow, because config stays null
 * until then.
 */
package com.renrilia.redis;

import com.renrilia.crypt.Cryptor;
import com.renrilia.crypt.CryptorFactory;
import com.renrilia.pool.impl.Queued;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.util.IOTools;
import com.google.re2j.Matcher;
import com.google.re2j.Pattern;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import redis.clients.jedis.DefaultJedisClientConfig;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisClientConfig;

/**
 * 利用Queued的缓冲区设计的一个Redis实现。
 * 
 */
public class QueuedRedisPool extends Queued<Jedis> implements RedisPool {
	protected String id;
	protected String host;
	protected int port=6379;
	protected int db=0; 
	protected int timeout=30000;
	protected int maxIdle=10;
	protected int maxActive=5;
	protected boolean testOnBorrow=true;
	protected boolean testOnReturn=false;
	protected JedisClientConfig config;
	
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

	public int getMaxActive() {
		return maxActive;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	/**
	 * If the connection cannot be made, the reason is logged and null is returned instead of
	 * throwing.
	 */
	protected Jedis createObject() {
		Jedis instance=null;
		try {
			instance=new Jedis(host,port,config);
		} catch (Exception ex) {
			LOG.error("Can not create a connection to redis {}:{},reason:{}",host,port,ex.getMessage());
		}
		return instance;
	}

	public void configure(Properties p) {
		id=PropertiesConstants.getString(p,"id","",true);
		host=PropertiesConstants.getString(p,"host","",true);
		port=PropertiesConstants.getInt(p,"port",port,true);
		db=PropertiesConstants.getInt(p,"defaultDB",db,true);
		timeout=PropertiesConstants.getInt(p,"timeout",timeout,true);
		maxIdle=PropertiesConstants.getInt(p,"maxIdle",maxIdle,true);
		maxActive=PropertiesConstants.getInt(p,"maxActive",maxActive,true);
		
		testOnBorrow=PropertiesConstants.getBoolean(p,"test.borrow",testOnBorrow,true);
		testOnReturn=PropertiesConstants.getBoolean(p,"test.return",testOnReturn,true);
        
		// Same split as the default pool: "h:6380" gives host "h" and port 6380, and a non-numeric
		// port is ignored.
		Pattern pattern=Pattern.compile("^([^:]*):([^:]*)$");
		Matcher matcher=pattern.matcher(host);
		if (matcher.find()) {
			host=matcher.group(1);
			try {
				port=Integer.parseInt(matcher.group(2));
			} catch (Exception e) {
			}
		}
		
		DefaultJedisClientConfig.Builder builder=DefaultJedisClientConfig.builder();
		String auth=getPassword(PropertiesConstants.getString(p,"username","alogic",true),
				PropertiesConstants.getString(p,"password","",true),
				PropertiesConstants.getString(p,"coder","None",true));
		// If the password is empty, the builder gets none, so no password is set on the
		// connections.
		if (StringUtils.isNotEmpty(auth)) {
			builder.password(auth);
		}
		
		// timeout is the fallback for both finer settings. For example, timeout 30000 with only
		// redis.timeout.conn=5000 gives a 30000 ms socket timeout and a 5000 ms connect timeout.
		builder.timeoutMillis(timeout)
			.socketTimeoutMillis(PropertiesConstants.getInt(p,"redis.timeout.socket",timeout))
			.connectionTimeoutMillis(PropertiesConstants.getInt(p,"redis.timeout.conn",timeout));
		builder.database(db);

		// The client config is complete before super.configure(p) runs, so it is ready for any
		// connection made afterwards.
		config=builder.build();
		super.configure(p);
	}

	/**
	 * Same decoding as the default pool: a "(x)..." prefix overrides the coder, any non-empty
	 * coder triggers decrypt, and a failure leaves the text as read.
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
 

    /**
     * Adds host, port and defaultDB, then whatever the base report adds, to a non-null map.
     */
    public void report(Map<String,Object> json) {
		if (json!=null) {
			json.put("host",host);
			json.put("port",port);
			json.put("defaultDB",db);
			super.report(json);
    	}
    }
    
    public Jedis getJedis() { 
    	// Waits up to the configured timeout; a null borrow is returned as is.
    	Jedis jedis=super.borrowObject(0,timeout);
		if (jedis!=null) {
			try {
				if ((!jedis.isConnected())||jedis.isBroken()) {
					LOG.info("Jedis is not valid , to create new one");
					// A dead connection goes back with hasError true and one replacement is
					// borrowed; that replacement is not checked again.
					returnObject(jedis,true);
					jedis=super.borrowObject(0,timeout);
				} else {//底层还是连通的，可以测试一下服务器打状态是否正常
					if (this.testOnBorrow) {//如果借出时需要测试，则ping服务器。
						String pong = jedis.ping();  
						// When the ping fails, the connection is dropped without going back to the
						// queue, and one more is borrowed unchecked.
						if (StringUtils.isEmpty(pong) || !pong.equals("PONG")){  
							LOG.error("Failed to ping redis server,to create new one");
							//jedis不归池，连接纳入GC
							jedis=super.borrowObject(0,timeout);
						}
					}
				}
			} catch (Exception ex) {//redis服务器未响应OK，重新申请连接。
				// Any exception from isConnected, isBroken or ping is handled the same way: the
				// connection is abandoned and another is borrowed.
				LOG.error("Failed to test the jedis,to create one",ex);
				//由于连接可能存在损坏，无法使用标准关闭方式，因此连接纳入GC。
				jedis=super.borrowObject(0,timeout);
			}
		}
    	return jedis;
    }

    public void recycle(Jedis jedis,boolean hasError) {
    	if (jedis!=null) {
    		// A failed ping closes the connection and keeps it out of the queue. A passing one is
    		// reset before return, so state left by its last user does not carry over.
    		if (this.testOnReturn) {//如果归还时需要测试，ping失败则关闭连接。
    			String pong = jedis.ping();  
    			if ((StringUtils.isEmpty(pong)) || (!pong.equals("PONG"))){  
    				LOG.error("Failed to ping redis server,discard.");
    				IOTools.close(jedis);
    			} else {
    				jedis.resetState();
    				super.returnObject(jedis,hasError);
    			}
    		} else {//不经过检测
    			jedis.resetState();
    			super.returnObject(jedis,hasError);
    		} 
    	}
    }

	 
}
