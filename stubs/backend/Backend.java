// Stand-in for the app's backend servers: one local server (HTTP 80, HTTPS 443 on 127.0.0.1) answers every backend
// host the app names; the names reach it through -Djdk.net.hosts.file=stubs/hosts. Endpoints are registered by the
// *Api classes beside this file; state lives in Store, catalogues come from stubs/backend/data.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
	/** One endpoint: computes the answer (a String, a fastjson object, or byte[] for images) from the request. */
	public interface Route {
		Object answer(Request req) throws Exception;
	}

	private static final String RUNNING = "backend.running";
	private static final Map<String, Route> routes = new HashMap<String, Route>();

	private Backend() {
	}

	/** Registers a route under its path without the leading slash, e.g. "appsnew/zp_list"; the same on every host.
	 *  A path ending in "/" also answers every longer path below it. */
	public static void route(String path, Route r) {
		routes.put(path, r);
	}

	/** Starts the server once per JVM (a marker in the system properties, shared by Robolectric's sandboxes). */
	public static void start() throws Exception {
		synchronized (System.getProperties()) {
			if (System.getProperty(RUNNING) != null) {
				return;
			}
			AccountApi.register();
			CarApi.register();
			ShopApi.register();
			CircleApi.register();
			LoanApi.register();
			HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"), Integer.getInteger("backend.httpPort", 80)), 0);
			http.createContext("/", Backend::handle);
			http.setExecutor(Executors.newCachedThreadPool(Backend::daemon));
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("backend.address", "127.0.0.1"), Integer.getInteger("backend.httpsPort", 443)), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			https.createContext("/", Backend::handle);
			https.setExecutor(Executors.newCachedThreadPool(Backend::daemon));
			https.start();
			System.setProperty(RUNNING, "127.0.0.1");
		}
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "backend");
		t.setDaemon(true);
		return t;
	}

	/** The JDK's own TLS for the server; Conscrypt (put first by Robolectric) is kept out while SunJSSE warms up. */
	private static SSLContext tls() throws Exception {
		char[] pass = System.getProperty("backend.keyStorePassword", "changeit").toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("backend.keyStore", "target/tls/backend.p12"));
		try {
			ks.load(in, pass);
		} finally {
			in.close();
		}
		Provider conscrypt = Security.getProvider("Conscrypt");
		int pos = 1;
		if (conscrypt != null) {
			Provider[] all = Security.getProviders();
			for (int i = 0; i < all.length; i++) {
				if (all[i] == conscrypt) {
					pos = i + 1;
				}
			}
			Security.removeProvider("Conscrypt");
		}
		try {
			SSLContext warm = SSLContext.getInstance("TLS", "SunJSSE");
			warm.init(null, null, null);
			warm.createSSLEngine().getSession();
		} finally {
			if (conscrypt != null) {
				Security.insertProviderAt(conscrypt, pos);
			}
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			Request req = new Request(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders().getFirst("Content-Type"), body.toByteArray());
			int status = 200;
			byte[] out;
			String type = "text/html; charset=utf-8";
			Route r = routes.get(req.path);
			for (int i = req.path.lastIndexOf('/'); r == null && i > 0; i = req.path.lastIndexOf('/', i - 1)) {
				r = routes.get(req.path.substring(0, i + 1));
			}
			if (r == null && req.path.startsWith("Uploads/")) {
				r = Uploads.ROUTE;
			}
			if (r == null) {
				status = 404;
				out = ("no endpoint " + req.path).getBytes("UTF-8");
			} else {
				Object a;
				try {
					a = r.answer(req);
				} catch (Exception e) {
					e.printStackTrace();
					a = null;
					status = 500;
				}
				if (a instanceof byte[]) {
					out = (byte[]) a;
					type = "image/png";
				} else {
					out = (a instanceof String ? (String) a : com.alibaba.fastjson.JSON.toJSONString(a)).getBytes("UTF-8");
				}
			}
			ex.getResponseHeaders().add("Content-Type", type);
			ex.sendResponseHeaders(status, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} finally {
			ex.close();
		}
	}
}
