/*
 * Stand-in for the app's backend server, which can't be had: a small JDK com.sun.net.httpserver
 * server on 127.0.0.1 answering the paths in GlobalConfig (API_V1_URL / API_V2_URL) from an
 * in-memory store (Backend, Ops, Accounts), and Baidu's weather service at Weather.PATH (Weather).
 * - In-process (tests): String base = StandIn.start(0); StandIn.pointApp(base); ... StandIn.stop();
 *   pointApp sets GlobalConfig's BASE_URL, API_V1_URL and API_V2_URL, so it must run before any of
 *   GlobalConfig's nested URL holder classes loads (they copy the address once), and WEATHER_URL.
 * - As its own process: java -cp <compiled classes>:<gson jar> server.StandIn [port] [seed file]
 *   (prints the base URL; port 0 or none picks a free one).
 * - Seed: stubs/server/seed.json (or system property standin.seed), read from the working directory:
 *   {"seq": last id used, "<collection>": [records...]}, records in the store's own form (see Backend).
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandIn {

	public static final String DEFAULT_SEED = "stubs/server/seed.json";
	static HttpServer http;
	static Backend backend;
	static Path media;

	/** Starts with the seed file (system property standin.seed, else stubs/server/seed.json); port 0 picks a free one. Returns the base URL. */
	public static synchronized String start(int port) throws IOException {
		String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("standin.seed", DEFAULT_SEED))), StandardCharsets.UTF_8);
		return start(port, seed);
	}

	/** Starts with the given seed text (the store's initial collections). Returns the base URL, e.g. http://127.0.0.1:41234 */
	public static synchronized String start(int port, String seedJson) throws IOException {
		stop();
		media = Files.createTempDirectory("standin-media");
		backend = new Backend(JsonParser.parseString(seedJson).getAsJsonObject());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", StandIn::serve);
		http.createContext(Weather.PATH, Weather::serve);
		http.start();
		return baseUrl();
	}

	public static String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** The store, for a test's own setup (e.g. a company's end_time). */
	public static Backend backend() {
		return backend;
	}

	/** Points the app at base: to be called before GlobalConfig's URL holder classes load. */
	public static void pointApp(String base) throws ReflectiveOperationException {
		Class<?> g = Class.forName("cn.zalravio.android.GlobalConfig");
		g.getField("BASE_URL").set(null, base);
		g.getField("API_V1_URL").set(null, base + "/api/v1/");
		g.getField("API_V2_URL").set(null, base + "/api/v2/");
		g.getField("WEATHER_URL").set(null, base + Weather.PATH);
		// Loads every URL holder now and stops if one was loaded earlier with another address.
		for (Class<?> h : g.getDeclaredClasses()) {
			Class.forName(h.getName(), true, g.getClassLoader());
			for (java.lang.reflect.Field f : h.getFields())
				if (f.getType() == String.class && !String.valueOf(f.get(null)).startsWith(base))
					throw new IllegalStateException(h.getSimpleName() + " was loaded before pointApp: " + f.get(null));
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 1) System.setProperty("standin.seed", args[1]);
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	static void serve(HttpExchange ex) throws IOException {
		int code = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/media/")) {
				Path f = media.resolve(path.substring(7).replace("/", "")).normalize();
				if (!Files.isRegularFile(f) || !f.startsWith(media)) {
					code = 404;
					out = new byte[0];
				} else {
					out = Files.readAllBytes(f);
					type = "application/octet-stream";
				}
			} else {
				Map<String, String> p = new LinkedHashMap<String, String>();
				List<String[]> files = new ArrayList<String[]>();
				parseForm(ex.getRequestURI().getRawQuery(), p);
				byte[] body = readAll(ex.getRequestBody());
				String ct = ex.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.startsWith("multipart/form-data")) {
					parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), p, files);
				} else if (body.length > 0) {
					parseForm(new String(body, StandardCharsets.UTF_8), p);
				}
				String key = path.replaceFirst("^/api/v([12])/+", "$1:");
				Backend.Ans a = backend.handle(ex.getRequestMethod(), key, p, files);
				code = a.code;
				out = a.body.getBytes(StandardCharsets.UTF_8);
				if (a.html) type = "text/html; charset=utf-8";
			}
		} catch (Exception e) {
			code = 500;
			JsonObject err = new JsonObject();
			err.addProperty("error_code", "500000");
			err.addProperty("error_msg", String.valueOf(e));
			out = err.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) bo.write(b, 0, n);
		return bo.toByteArray();
	}

	static void parseForm(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Text parts go into p; file parts are saved under the media folder as {field, /media/name, file name, content type}. */
	static void parseMultipart(byte[] b, String boundary, Map<String, String> p, List<String[]> files) throws IOException {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
			int next = indexOf(b, delim, start);
			if (next < 0) break;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			int from = headEnd + 4, to = next - 2;
			String name = attr(head, "name"), fileName = attr(head, "filename");
			if (fileName == null) {
				p.put(name, new String(b, from, to - from, StandardCharsets.UTF_8));
			} else {
				String safe = backend.nextId() + "_" + fileName.replaceAll("[^\\w.\\-]", "_");
				Files.write(media.resolve(safe), java.util.Arrays.copyOfRange(b, from, to));
				String ctype = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1");
				files.add(new String[] { name, "/media/" + safe, fileName, ctype.equals(head) ? "" : ctype.trim() });
			}
			pos = next;
		}
	}

	static String attr(String head, String a) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] b, byte[] t, int from) {
		outer: for (int i = from; i <= b.length - t.length; i++) {
			for (int j = 0; j < t.length; j++) if (b[i + j] != t[j]) continue outer;
			return i;
		}
		return -1;
	}
}
