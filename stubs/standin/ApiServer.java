// Stand-in for the app's HTTP API and web servers (braingoing.com, app-server.example, edu-portal.example, images.example, app.example on port 80, and over TLS on port 443 with the self-signed certificate of api-tls.p12).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

/**
 * Answers every {@code index.php?g=Yapi&m=..&a=..} call (form or multipart POST, or GET) from an
 * in-memory store seeded by {@code api-seed.json}; what a call changes is what later calls answer.
 * {@code g=Mobile} pages are built by {@link ApiPages}, and any other path is served as an uploaded
 * file or the placeholder PNG. Each area of the API registers its calls in {@link #AREAS}.
 */
public class ApiServer {

	/** One call: its parameters (query and body) and its uploaded files. */
	public static class Request {
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		/** Whether the call came over TLS. */
		public boolean tls;

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public interface Call {
		/** Returns the reply: a JsonElement, or a String sent as it is. */
		Object answer(Request request) throws Exception;
	}

	/** The areas of the API; each has a static register(Map) that adds its "m/a" calls. */
	static final String[] AREAS = { "standin.ApiHome", "standin.ApiPay", "standin.ApiTeacher", "standin.ApiSchedule", "standin.ApiCourses" };

	private static final Map<String, Call> calls = new HashMap<String, Call>();
	private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private static final Map<String, Request> lastRequests = Collections.synchronizedMap(new HashMap<String, Request>());
	private static final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private static HttpServer server;
	private static HttpsServer tlsServer;
	/** The store: the seed file's objects, changed by the calls. */
	public static JsonObject store;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		reset();
		try {
			for (String area : AREAS) {
				Class.forName(area).getMethod("register", Map.class).invoke(null, calls);
			}
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		} catch (Exception e) {
			throw new IllegalStateException("API stand-in cannot start: " + e, e);
		}
		for (HttpServer each : new HttpServer[] { server, tlsServer }) {
			each.createContext("/", ApiServer::handle);
			each.setExecutor(Executors.newCachedThreadPool());
			each.start();
		}
	}

	/** The server side of TLS: the key and certificate (for every host name above) in api-tls.p12. */
	private static SSLContext tlsContext() throws Exception {
		char[] password = "standin".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = ApiServer.class.getResourceAsStream("api-tls.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			tlsServer.stop(0);
			server = null;
			tlsServer = null;
		}
	}

	/** Puts the store back to the seed data. */
	public static synchronized void reset() {
		InputStream in = ApiServer.class.getResourceAsStream("api-seed.json");
		store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		log.clear();
		lastRequests.clear();
		uploads.clear();
	}

	/** The "m/a" names of the calls answered so far, in order. */
	public static List<String> calls() {
		return new ArrayList<String>(log);
	}

	/** The last request of call "m/a", or null. */
	public static Request lastRequest(String call) {
		return lastRequests.get(call);
	}

	// ---- replies -------------------------------------------------------------------------

	public static JsonObject reply(String status, String msg, JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		reply.addProperty("msg", msg);
		if (data != null) {
			reply.add("data", data);
		}
		return reply;
	}

	public static JsonObject ok(JsonElement data) {
		return reply("success", "成功", data);
	}

	public static JsonObject fail(String msg) {
		return reply("error", msg, null);
	}

	/** The store's array of that name (created empty when missing). */
	public static JsonArray table(String name) {
		if (!store.has(name)) {
			store.add(name, new JsonArray());
		}
		return store.getAsJsonArray(name);
	}

	/** The rows of a table whose field equals value. */
	public static List<JsonObject> where(String table, String field, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (row.has(field) && row.get(field).getAsString().equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first row of a table whose field equals value, or null. */
	public static JsonObject first(String table, String field, String value) {
		List<JsonObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The URL under which an uploaded file is served. */
	public static String saveUpload(String name, byte[] data) {
		String path = "/upload/" + System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
		uploads.put(path, data);
		return "http://images.example" + path;
	}

	// ---- HTTP ----------------------------------------------------------------------------

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		try {
			Request request = new Request();
			request.tls = exchange instanceof HttpsExchange;
			parseForm(exchange.getRequestURI().getRawQuery(), request);
			byte[] in = readAll(exchange.getRequestBody());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				parseMultipart(in, contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim(), request);
			} else {
				parseForm(new String(in, StandardCharsets.UTF_8), request);
			}
			String path = exchange.getRequestURI().getPath();
			String name = request.get("m") + "/" + request.get("a");
			if ("Yapi".equals(request.get("g"))) {
				log.add(name);
				lastRequests.put(name, request);
				Call call = calls.get(name);
				Object answer = call == null ? fail("unknown call " + name) : call.answer(request);
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			} else if ("Mobile".equals(request.get("g"))) {
				log.add("Mobile/" + name);
				String page = ApiPages.page(name, request);
				body = ("<html><head><title>" + name + "</title></head><body>" + page + "</body></html>")
						.getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else if (uploads.containsKey(path)) {
				body = uploads.get(path);
				type = "application/octet-stream";
			} else {
				body = placeholderPng();
				type = "image/png";
			}
		} catch (Exception e) {
			body = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String form, Request request) throws IOException {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request request) {
		byte[] delimiter = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int partStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, partStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
			String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
			byte[] value = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				request.files.put(name, value);
				request.params.put(name, fileName);
			} else if (name != null) {
				request.params.put(name, new String(value, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String name) {
		int at = headers.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = headers.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A 16x16 solid grey PNG. */
	private static byte[] placeholderPng() throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 16; y++) {
			raw.write(0);
			for (int x = 0; x < 16 * 3; x++) {
				raw.write(0x99);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		byte[] packed = new byte[2048];
		int packedLength = deflater.deflate(packed);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", java.util.Arrays.copyOf(packed, packedLength));
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		writeInt(png, data.length);
		png.write(typeBytes);
		png.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		writeInt(png, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int value) {
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}
}
