/*
 * Tests the naming modules a root XML picks by its module attribute: Outer reads a second XML
 * named by xrc, FromClasspath reads table files from a classpath directory, and FromLocalPath and
 * FromHotPath read a directory, the last rereading changed files. Factories are configured through
 * TestFiles with a temporary root and checked against Redis by database number.
 */
package com.renrilia.naming;

import static org.junit.jupiter.api.Assertions.*;

import com.renrilia.TestFiles;
import com.renrilia.kvdb.KVRow;
import com.renrilia.kvdb.KVTableFactory;
import com.renrilia.kvdb.KVTableTest;
import com.renrilia.redis.DefaultRedisPool;
import com.renrilia.redis.RedisPool;
import com.renrilia.redis.RedisPoolFactory;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import redis.clients.jedis.Jedis;

public class NamingTest {

	static RedisPoolFactory pools(String root) {
		return TestFiles.configure(new RedisPoolFactory(), "redis.master", root);
	}

	/**
	 * Checks the connection's database through CLIENT INFO and that it answers, then recycles it
	 * without error.
	 */
	static void assertDB(RedisPool pool, int db) {
		Jedis jedis = pool.getJedis();
		assertTrue(jedis.clientInfo().contains(" db=" + db + " "));
		assertEquals("PONG", jedis.ping());
		pool.recycle(jedis, false);
	}

	@Test
	public void outer() {
		String xrc = TestFiles.temp("<pools><jedis id=\"outer\" host=\"127.0.0.1:6379\" defaultDB=\"2\"/></pools>");
		assertDB(pools("<pools module=\"com.renrilia.redis.naming.Outer\" xrc=\"" + xrc + "\"/>").lookup("outer"), 2);
		// Without xrc the factory is expected to have no pools.
		RedisPoolFactory none = pools("<pools module=\"com.renrilia.redis.naming.Outer\"/>");
		assertTrue(none.list(new ArrayList<RedisPool>()).isEmpty());
	}

	@Test
	public void classpath(@TempDir Path dir) throws Exception {
		Path jar = dir.resolve("tables.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
			out.putNextEntry(new JarEntry("tables/"));
			out.putNextEntry(new JarEntry("tables/jar.xml"));
			out.write("<table id=\"jar\" possessive=\"true\"/>".getBytes());
		}
		Thread thread = Thread.currentThread();
		ClassLoader old = thread.getContextClassLoader();
		KVTableFactory tables;
		try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, old)) {
			// The jar loader is the context class loader only while the factory reads its
			// configuration; the old one is restored in finally.
			thread.setContextClassLoader(loader);
			tables = TestFiles.configure(new KVTableFactory(), "kvalue.master",
				"<tables module=\"com.renrilia.kvdb.naming.FromClasspath\" path=\"/tables\"/>");
		} finally {
			thread.setContextClassLoader(old);
		}
		assertEquals("cp", tables.lookup("cp").getName());
		// The jar's table, declared possessive, is expected to give the key unchanged.
		KVRow row = tables.lookup("jar").select("jar-key");
		assertEquals("jar-key", row.getKey());
		KVTableTest.roundTrip(row);
	}

	@Test
	public void localPath(@TempDir Path dir) {
		TestFiles.write(dir.resolve("a.xml"), "<redis id=\"local\" host=\"127.0.0.1:6379\" defaultDB=\"5\"/>");
		// dftClass names the pool class built for the redis elements in the directory.
		RedisPool pool = pools("<pools module=\"com.renrilia.redis.naming.FromLocalPath\""
			+ " dftClass=\"com.renrilia.redis.DefaultRedisPool\" path=\"" + dir + "\"/>").lookup("local");
		assertTrue(pool instanceof DefaultRedisPool);
		assertDB(pool, 5);
	}

	@Test
	public void hotPath(@TempDir Path dir) throws Exception {
		Path file = TestFiles.write(dir.resolve("hot.xml"), "<redis id=\"hot\" host=\"127.0.0.1:6379\" defaultDB=\"1\"/>");
		RedisPoolFactory factory = pools("<pools module=\"com.renrilia.redis.naming.FromHotPath\" interval=\"1\" path=\"" + dir + "\"/>");
		RedisPool first = factory.lookup("hot");
		assertDB(first, 1);
		TestFiles.write(file, "<redis id=\"hot\" host=\"127.0.0.1:6379\" defaultDB=\"4\"/>");
		// Moves the modification time 5 seconds ahead so the rewrite counts as a change even
		// within the file system's timestamp granularity.
		file.toFile().setLastModified(file.toFile().lastModified() + 5000);
		// Polls up to 50 times, 100 ms apart, until lookup returns a new pool object.
		for (int i = 0; i < 50 && factory.lookup("hot") == first; i++) {
			Thread.sleep(100);
		}
		assertDB(factory.lookup("hot"), 4);
	}
}
