import com.renrilia.kvdb.KVRow;
import com.renrilia.kvdb.KVTable;
import com.renrilia.kvdb.KVTableFactory;
import com.renrilia.kvdb.command.HashCommand;

import java.nio.file.Paths;

/**
 * A caller of the library: two rows of the table "user" (example/kvalue.xml) on the local Redis.
 * Run it from the project's root, as the README says.
 */
public class Example {
	public static void main(String[] args) {
		System.setProperty("kvalue.master", Paths.get("example", "kvalue.xml").toUri().toString());
		KVTable users = KVTableFactory.getTable("user");
		for (String id : new String[] {"1", "2"}) {
			KVRow row = users.select(id);
			boolean ok = false;
			try {
				HashCommand hash = row.getToolkit(HashCommand.class);
				hash.hset("name", "user " + id);
				hash.hincrBy("visits", 1);
				System.out.println(row.getKey() + ": name=" + hash.hget("name", "") + ", visits=" + hash.hget("visits", 0L));
				ok = true;
			} finally {
				row.finish(ok);
			}
		}
	}
}
