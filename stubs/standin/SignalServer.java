// Stand-in for the WebRTC signalling server (WebSocket on 127.0.0.1:8189) and its TURN/ICE configuration (HTTP on 127.0.0.1:8188).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signalling: a client opens ws://127.0.0.1:8189/ROOM. It gets {"event":"set_id","id":ID}; the
 * others in ROOM get {"event":"user_join","id":ID}, and {"event":"user_leave","id":ID} when it
 * closes. A message with a "toId" goes to that client as it is, with "fromId" set to the sender.
 * TURN: GET http://127.0.0.1:8188/turn[?username=NAME] answers {"username","password","uris"},
 * time-limited credentials (username "EXPIRY:NAME", password base64 HMAC-SHA1 of it).
 */
public final class SignalServer {
	public static final int WS_PORT = 8189;
	public static final int TURN_PORT = 8188;
	public static final String WS_URL = "ws://127.0.0.1:" + WS_PORT + "/@room";
	public static final String TURN_URL = "http://127.0.0.1:" + TURN_PORT + "/turn";
	private static final long CREDENTIAL_SECONDS = 24 * 3600;

	private static Rooms running;
	private static HttpServer turn;

	/** Starts both listeners unless they already run. */
	public static synchronized void start() throws IOException {
		if (running != null) {
			return;
		}
		final Rooms server = new Rooms();
		server.start0();
		turn = HttpServer.create(new InetSocketAddress("127.0.0.1", TURN_PORT), 10);
		turn.createContext("/turn", exchange -> server.answerTurn(exchange));
		turn.start();
		running = server;
	}

	public static synchronized void stop() {
		if (turn != null) {
			turn.stop(0);
			turn = null;
		}
		if (running != null) {
			try {
				running.stop(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			running = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Signalling stand-in on " + WS_URL + ", TURN configuration on " + TURN_URL);
		Thread.currentThread().join();
	}

	/** The WebSocket listener: clients by connection, with their ids and rooms. */
	private static final class Rooms extends WebSocketServer {
		private final CountDownLatch started = new CountDownLatch(1);
		private final AtomicInteger nextId = new AtomicInteger(1);
		private final Map<WebSocket, String> ids = new ConcurrentHashMap<WebSocket, String>();
		private final Map<WebSocket, String> rooms = new ConcurrentHashMap<WebSocket, String>();
		private final byte[] turnSecret = new byte[20];
		private volatile Exception startError;

		Rooms() {
			super(new InetSocketAddress("127.0.0.1", WS_PORT));
			setReuseAddr(true);
			new SecureRandom().nextBytes(turnSecret);
		}

		void start0() throws IOException {
			super.start();
			try {
				if (!started.await(10, TimeUnit.SECONDS)) {
					throw new IOException("signalling stand-in did not start on port " + WS_PORT);
				}
				if (startError != null) {
					throw new IOException("signalling stand-in cannot start: " + startError, startError);
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}

		@Override
		public void onStart() {
			started.countDown();
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			String path = handshake.getResourceDescriptor();
			int query = path.indexOf('?');
			String room = (query < 0 ? path : path.substring(0, query)).replaceFirst("^/", "");
			String id = String.valueOf(nextId.getAndIncrement());
			ids.put(conn, id);
			rooms.put(conn, room);
			conn.send(event("set_id", id));
			toRoom(room, conn, event("user_join", id));
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			String id = ids.remove(conn);
			String room = rooms.remove(conn);
			if (id != null) {
				toRoom(room, conn, event("user_leave", id));
			}
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			JsonObject msg;
			try {
				msg = JsonParser.parseString(message).getAsJsonObject();
			} catch (RuntimeException e) {
				return;
			}
			if (!msg.has("toId")) {
				return;
			}
			String toId = msg.get("toId").getAsString();
			msg.addProperty("fromId", ids.get(conn));
			for (Map.Entry<WebSocket, String> e : ids.entrySet()) {
				if (e.getValue().equals(toId) && e.getKey().isOpen()) {
					e.getKey().send(msg.toString());
				}
			}
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			if (conn == null) {
				// the listener itself failed, as when the port is taken
				startError = ex;
				started.countDown();
			}
		}

		private void toRoom(String room, WebSocket except, String text) {
			for (Map.Entry<WebSocket, String> e : rooms.entrySet()) {
				if (e.getKey() != except && e.getValue().equals(room) && e.getKey().isOpen()) {
					e.getKey().send(text);
				}
			}
		}

		private static String event(String event, String id) {
			JsonObject msg = new JsonObject();
			msg.addProperty("event", event);
			msg.addProperty("id", id);
			return msg.toString();
		}

		private void answerTurn(HttpExchange exchange) throws IOException {
			String name = "webrtc";
			String query = exchange.getRequestURI().getQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					if (pair.startsWith("username=") && pair.length() > 9) {
						name = pair.substring(9);
					}
				}
			}
			String username = (System.currentTimeMillis() / 1000 + CREDENTIAL_SECONDS) + ":" + name;
			JsonObject reply = new JsonObject();
			reply.addProperty("username", username);
			try {
				Mac mac = Mac.getInstance("HmacSHA1");
				mac.init(new SecretKeySpec(turnSecret, "HmacSHA1"));
				reply.addProperty("password", Base64.getEncoder().encodeToString(mac.doFinal(username.getBytes(StandardCharsets.UTF_8))));
			} catch (Exception e) {
				throw new IOException(e);
			}
			JsonArray uris = new JsonArray();
			uris.add("turn:127.0.0.1:3478?transport=udp");
			uris.add("turn:127.0.0.1:3478?transport=tcp");
			reply.add("uris", uris);
			byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
