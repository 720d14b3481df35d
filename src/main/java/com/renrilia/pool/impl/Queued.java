/*
 * Pools objects by keeping idle ones in a deque and counting lent ones in active, all under the
 * pool's monitor. borrowObject reuses the most recently returned idle object, creates one while
 * the pool has room, or waits up to the timeout for a return. returnObject keeps or destroys the
 * object and wakes waiters. Each successful borrow must be matched by one returnObject, the only
 * place active drops.
 */
package com.renrilia.pool.impl;

import com.renrilia.pool.Pool;
import com.renrilia.settings.Properties;
import com.renrilia.settings.XmlElementProperties;
import com.renrilia.util.IOTools;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * 以队列缓存空闲对象的对象池：借出中的对象不超过getMaxActive()，空闲的不超过getMaxIdle()。
 */
public abstract class Queued<T> implements Pool<T> {
	/**
	 * 日志记录器。
	 */
	protected static final Logger LOG = LoggerFactory.getLogger(Queued.class);

	/**
	 * push and pop both work at the head, so reuse is last-in first-out.
	 */
	protected Deque<T> idle = new ArrayDeque<T>();
	protected int active = 0;

	protected abstract T createObject();

	public abstract int getMaxActive();

	public abstract int getMaxIdle();

	/**
	 * Closes idle objects and zeroes active; objects lent out at that moment are not touched.
	 */
	public synchronized void configure(Properties p) {
		close();
		active = 0;
	}

	public void configure(Element e, Properties p) {
		configure(new XmlElementProperties(e, p));
	}

	public synchronized T borrowObject(int priority, int timeout) {
		// timeout is in milliseconds: 500 at time 1000 gives deadline 1500, and zero or less
		// returns null at once when the pool is full.
		long deadline = System.currentTimeMillis() + timeout;
		// A loop, not an if, because another waiter may take the returned object first or the wait
		// may wake early.
		while (idle.isEmpty() && active >= getMaxActive()) {
			long left = deadline - System.currentTimeMillis();
			if (left <= 0) {
				LOG.warn("No object is returned in {} ms", timeout);
				return null;
			}
			try {
				// wait releases the monitor, so returnObject can run meanwhile.
				wait(left);
			} catch (InterruptedException ex) {
				// Restores the interrupt flag for the caller.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		// createObject runs while the lock is held, and a null result is not counted as active.
		T obj = idle.isEmpty() ? createObject() : idle.pop();
		if (obj != null) {
			active++;
		}
		return obj;
	}

	public synchronized void returnObject(T obj, boolean hasError) {
		active--;
		// Broken objects are always closed; with maxIdle 2 and two already idle, a third return is
		// closed too.
		if (hasError || idle.size() >= getMaxIdle()) {
			destroy(obj);
		} else {
			idle.push(obj);
		}
		// Every waiter wakes and rechecks its loop condition.
		notifyAll();
	}

	protected void destroy(T obj) {
		if (obj instanceof AutoCloseable) {
			IOTools.close((AutoCloseable) obj);
		}
	}

	public synchronized void close() {
		while (!idle.isEmpty()) {
			destroy(idle.pop());
		}
	}

	public synchronized void report(Map<String, Object> json) {
		json.put("maxActive", getMaxActive());
		json.put("maxIdle", getMaxIdle());
		json.put("active", active);
		json.put("idle", idle.size());
	}
}
