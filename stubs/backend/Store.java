// Part of the backend stand-in (see Backend): the in-memory store (tables of rows) and the seed catalogues read
// from stubs/backend/data/<name>.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {
	private static final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private static int ids = 1000;

	private Store() {
	}

	/** The rows of a table (created empty on first use); callers synchronize on Store.class when they change rows. */
	public static synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JSONObject>();
			tables.put(name, t);
		}
		return t;
	}

	/** Adds a row with a new "id" and returns it. */
	public static synchronized JSONObject insert(String table, JSONObject row) {
		row.put("id", String.valueOf(++ids));
		table(table).add(row);
		return row;
	}

	/** The rows whose field equals the value. */
	public static synchronized List<JSONObject> where(String table, String field, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : table(table)) {
			if (value.equals(r.getString(field))) {
				out.add(r);
			}
		}
		return out;
	}

	public static synchronized JSONObject first(String table, String field, String value) {
		List<JSONObject> l = where(table, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** A seed file from stubs/backend/data (a JSON object or array), read on each call. */
	public static Object seed(String name) {
		try {
			File f = new File(System.getProperty("backend.data", "stubs/backend/data"), name + ".json");
			return JSON.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed " + name, e);
		}
	}

	public static JSONArray seedArray(String name) {
		return (JSONArray) seed(name);
	}

	/** The envelope of the c_resource / c_trader / call_carloan families. */
	public static JSONObject content(int code, Object content) {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("content", content);
		return o;
	}
}
