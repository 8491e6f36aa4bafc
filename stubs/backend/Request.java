// Part of the backend stand-in (see Backend): one parsed request, its query, form and multipart fields and files.
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Request {
	public final String method;
	public final String path;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Request(String method, URI uri, String contentType, byte[] body) throws UnsupportedEncodingException {
		this.method = method;
		String p = uri.getRawPath();
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		path = URLDecoder.decode(p, "UTF-8");
		form(uri.getRawQuery());
		if (contentType != null && contentType.startsWith("multipart/")) {
			multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
		} else if (body.length > 0) {
			form(new String(body, "UTF-8"));
		}
	}

	private void form(String s) throws UnsupportedEncodingException {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (kv.isEmpty() || eq == 0) {
				continue;
			}
			String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
			params.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
	}

	private void multipart(byte[] body, String boundary) throws UnsupportedEncodingException {
		byte[] sep = ("--" + boundary).getBytes("ISO-8859-1");
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2;
			int next = indexOf(body, sep, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			String head = new String(body, start, headEnd - start, "UTF-8");
			byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			if (attr(head, "filename") != null) {
				files.put(name, value);
			} else {
				params.put(name, new String(value, "UTF-8"));
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A parameter, or "" when absent. */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}
}
