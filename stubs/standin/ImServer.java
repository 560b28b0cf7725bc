// Stand-in for the JoyIM IM server: JoyIM XML over TCP from in-memory state seeded by im-seed.txt, and uploaded files over HTTP.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Listens on 127.0.0.1:8088 and :6666 (each reply one gzip member, GB2312 text, as
 * message.ClientInputThread reads it) and on 127.0.0.2:8088 and :6666 (each reply 5 header bytes,
 * then zlib of UTF-8 text, as ClientInputThread2 reads it). The sessionID of a signed-in user is
 * the user's id. Uploaded files are served at http://im-server.example:8090/files/N/name.
 */
public final class ImServer {

	static final int[] PORTS = {8088, 6666};
	static final int HTTP_PORT = 8090;
	static final String FILE_URL = "http://im-server.example:" + HTTP_PORT + "/files/";
	private static final byte[] END = "</JoyIM>".getBytes(StandardCharsets.US_ASCII);
	private static final Pattern LEAF = Pattern.compile("<(\\w+)>([^<]*)</\\1>|<(\\w+)\\s*/>");

	private static ImServer running;

	/** Starts the server unless it already runs. */
	public static synchronized void start() throws IOException {
		// a port just given up by stop() may take a moment to be free again
		for (int attempt = 0; running == null; attempt++) {
			ImServer server = new ImServer();
			try {
				server.open();
				running = server;
			} catch (IOException e) {
				server.close();
				if (!(e instanceof java.net.BindException) || attempt == 20) {
					throw e;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException stop) {
					throw e;
				}
			}
		}
	}

	/** Stops the server and drops its state; the next start() seeds it again. */
	public static synchronized void stop() {
		if (running != null) {
			running.close();
			running = null;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("IM server stand-in on 127.0.0.1/127.0.0.2 ports 8088, 6666; files on " + HTTP_PORT);
		Thread.currentThread().join();
	}

	static final class User {
		int id;
		String name, psw, nick, depart;
		TreeSet<Integer> friends = new TreeSet<Integer>();
	}

	static final class Group {
		int id;
		String name;
		List<Integer> members = new ArrayList<Integer>();
		List<Map<String, String>> history = new ArrayList<Map<String, String>>();
	}

	static final class Upload {
		String name;
		long length;
		int from, to;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
	}

	private final TreeMap<Integer, User> users = new TreeMap<Integer, User>();
	private final Map<Integer, Group> groups = new TreeMap<Integer, Group>();
	private final TreeSet<Integer> sessions = new TreeSet<Integer>();
	private final Map<Integer, List<Map<String, String>>> offline = new HashMap<Integer, List<Map<String, String>>>();
	private final Map<Integer, List<Map<String, String>>> groupOffline = new HashMap<Integer, List<Map<String, String>>>();
	private final List<byte[]> files = new ArrayList<byte[]>();
	private final List<Conn> conns = new ArrayList<Conn>();
	private final List<ServerSocket> listeners = new ArrayList<ServerSocket>();
	private HttpServer http;

	private void open() throws IOException {
		seed();
		for (String host : new String[] {"127.0.0.1", "127.0.0.2"}) {
			for (int port : PORTS) {
				ServerSocket ss = new ServerSocket();
				ss.setReuseAddress(true);
				listeners.add(ss);
				ss.bind(new InetSocketAddress(InetAddress.getByName(host), port));
				accept(ss, host.endsWith(".2"));
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), HTTP_PORT), 0);
		http.createContext("/files/", exchange -> {
			String[] parts = exchange.getRequestURI().getPath().split("/");
			byte[] body = null;
			synchronized (ImServer.this) {
				int n = parts.length > 2 && parts[2].matches("\\d+") ? Integer.parseInt(parts[2]) : -1;
				if (n >= 0 && n < files.size()) {
					body = files.get(n);
				}
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		http.start();
	}

	private void seed() throws IOException {
		InputStream in = ImServer.class.getResourceAsStream("im-seed.txt");
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			if (w[0].equals("user")) {
				User u = new User();
				u.id = Integer.parseInt(w[1]);
				u.name = w[2];
				u.psw = w[3];
				u.nick = w[4];
				u.depart = w[5];
				users.put(u.id, u);
			} else if (w[0].equals("friend")) {
				users.get(Integer.parseInt(w[1])).friends.add(Integer.parseInt(w[2]));
				users.get(Integer.parseInt(w[2])).friends.add(Integer.parseInt(w[1]));
			} else if (w[0].equals("group")) {
				Group g = new Group();
				g.id = Integer.parseInt(w[1]);
				g.name = w[2];
				for (String m : w[3].split(",")) {
					g.members.add(Integer.parseInt(m));
				}
				groups.put(g.id, g);
			}
		}
		reader.close();
	}

	private void accept(final ServerSocket ss, final boolean zlib) {
		Thread t = new Thread("im-accept-" + ss.getLocalSocketAddress()) {
			public void run() {
				try {
					while (true) {
						Conn c = new Conn(ss.accept(), zlib);
						synchronized (ImServer.this) {
							conns.add(c);
						}
						c.start();
					}
				} catch (IOException closed) {
					// stop() closed the listener
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private synchronized void close() {
		for (ServerSocket ss : listeners) {
			try {
				ss.close();
			} catch (IOException ignored) {
			}
		}
		for (Conn c : new ArrayList<Conn>(conns)) {
			c.shut();
		}
		if (http != null) {
			http.stop(0);
		}
	}

	/** One client connection: reads requests, one JoyIM element each, and writes framed replies. */
	final class Conn extends Thread {
		final Socket socket;
		final boolean zlib;
		int user = -1;
		final Map<String, Upload> uploads = new HashMap<String, Upload>();

		Conn(Socket socket, boolean zlib) {
			this.socket = socket;
			this.zlib = zlib;
			setDaemon(true);
		}

		public void run() {
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			try {
				InputStream in = socket.getInputStream();
				for (int n; (n = in.read(buffer)) != -1;) {
					pending.write(buffer, 0, n);
					byte[] bytes = pending.toByteArray();
					int from = 0;
					for (int end; (end = indexOf(bytes, END, from)) >= 0; from = end + END.length) {
						String xml = new String(bytes, from, end + END.length - from, StandardCharsets.UTF_8);
						int start = xml.indexOf("<JoyIM");
						if (start >= 0) {
							handle(this, fields(xml.substring(start)));
						}
					}
					pending.reset();
					pending.write(bytes, from, bytes.length - from);
				}
			} catch (IOException closed) {
				// the client went away
			} finally {
				shut();
			}
		}

		synchronized void send(String xml) {
			try {
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				if (zlib) {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					DeflaterOutputStream z = new DeflaterOutputStream(body);
					z.write(xml.getBytes(StandardCharsets.UTF_8));
					z.close();
					int n = body.size();
					frame.write(new byte[] {1, (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
					body.writeTo(frame);
				} else {
					GZIPOutputStream z = new GZIPOutputStream(frame);
					z.write(xml.getBytes("GB2312"));
					z.close();
				}
				OutputStream out = socket.getOutputStream();
				out.write(frame.toByteArray());
				out.flush();
			} catch (IOException e) {
				shut();
			}
		}

		void shut() {
			synchronized (ImServer.this) {
				conns.remove(this);
			}
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	// ---- requests ----

	private synchronized void handle(Conn c, Map<String, String> f) {
		String cmd = f.containsKey("cmd") ? f.get("cmd") : "";
		User me = users.get(toInt(f.get("sessionID")));
		boolean signedIn = me != null && sessions.contains(me.id);
		StringBuilder r = rsp(cmd);
		if (cmd.equals("login")) {
			User u = byName(f.get("userName"));
			if (u == null || !u.psw.equalsIgnoreCase(String.valueOf(f.get("userPsw")))) {
				el(r, "result", "0");
				el(r, "err", "wrong user name or password");
			} else {
				sessions.add(u.id);
				c.user = u.id;
				el(r, "sessionID", u.id);
				el(r, "userID", u.id);
				el(r, "result", "1");
				el(r, "userName", u.name);
				el(r, "nickName", u.nick);
				el(r, "departId", u.depart);
				el(r, "userSig", "sig-" + u.id + "-" + u.name);
				el(r, "domain", f.get("domain"));
			}
		} else if (cmd.equals("InterfaceAddUser")) {
			if (f.get("UserName") == null || f.get("UserName").isEmpty() || byName(f.get("UserName")) != null) {
				el(r, "result", "0");
				el(r, "err", "user name taken or empty");
			} else {
				User u = new User();
				u.id = users.lastKey() + 1;
				u.name = f.get("UserName");
				u.psw = f.get("UserPsw");
				u.nick = f.get("NickName");
				u.depart = "0";
				users.put(u.id, u);
				el(r, "sessionID", u.id);
				el(r, "result", "1");
			}
		} else if (cmd.equals("imuploaddata") && (signedIn || c.uploads.containsKey(baseName(f.get("filename"))))) {
			// data goes to the upload this connection announced (sendFile, imuploadreq), whatever its sessionID
			String name = baseName(f.get("filename"));
			Upload u = c.uploads.containsKey(name) ? c.uploads.get(name) : upload(c, name, -1, me.id, toInt(f.get("dstid")));
			byte[] chunk = Base64.getMimeDecoder().decode(String.valueOf(f.get("data")));
			if (toLong(f.get("filepos")) != u.data.size()) {
				el(r, "result", "0");
				el(r, "err", "expected filepos " + u.data.size());
			} else {
				u.data.write(chunk, 0, chunk.length);
				if (u.length >= 0 && u.data.size() < u.length) {
					el(r, "result", "1");
					el(r, "filepos", u.data.size());
				} else {
					c.uploads.remove(name);
					files.add(u.data.toByteArray());
					String url = FILE_URL + (files.size() - 1) + "/" + urlName(u.name);
					el(r, "result", url);
					el(r, "filename", u.name);
					if (users.containsKey(u.to)) {
						StringBuilder over = rsp("imuploadover", "req");
						el(over, "from", u.from);
						el(over, "filename", u.name);
						el(over, "filelength", u.data.size());
						el(over, "url", url);
						pushTo(u.to, over.append("</JoyIM>").toString());
					}
				}
			}
		} else if (!signedIn) {
			el(r, "result", "0");
			el(r, "err", "not signed in");
		} else if (cmd.equals("ifLogin") || cmd.equals("heartBeat")) {
			el(r, "sessionID", me.id);
			el(r, "result", "1");
		} else if (cmd.equals("logout")) {
			sessions.remove(me.id);
			for (Conn o : conns) {
				if (o.user == me.id) {
					o.user = -1;
				}
			}
			el(r, "result", "1");
		} else if (cmd.equals("fetchFriendList")) {
			el(r, "result", "1");
			r.append("<frdList>");
			for (int id : me.friends) {
				User u = users.get(id);
				r.append("<user>");
				el(r, "userId", u.id);
				el(r, "online", sessions.contains(u.id) ? "1" : "0");
				el(r, "userName", u.name);
				el(r, "nickName", u.nick);
				r.append("</user>");
			}
			r.append("</frdList>");
		} else if (cmd.equals("sendMsg") || cmd.equals("CallUser")) {
			User to = users.get(toInt(f.get("toID")));
			if (to == null) {
				el(r, "result", "0");
				el(r, "err", "no such user");
			} else {
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("time", now());
				item.put("from", "" + me.id);
				item.put("to", "" + to.id);
				item.put("timeStamp", f.get("timeStamp"));
				item.put("msg", f.get("msg"));
				item.put("msgType", f.get("msgType"));
				item.put("url", f.get("url"));
				item.put("audio", f.get("audio"));
				item.put("video", f.get("video"));
				String push = items(rsp(cmd.equals("sendMsg") ? "recvMsg" : "InCall", "req"), "chat", "item", Arrays.asList(item));
				if (!pushTo(to.id, push)) {
					listOf(offline, to.id).add(item);
				}
				el(r, "result", "1");
				el(r, "timeStamp", f.get("timeStamp"));
			}
		} else if (cmd.equals("groupMsg")) {
			Group g = groups.get(toInt(f.get("groupID")));
			if (g == null || !g.members.contains(me.id)) {
				el(r, "result", "0");
				el(r, "err", "not a member of that group");
			} else {
				Map<String, String> item = new LinkedHashMap<String, String>();
				item.put("groupid", "" + g.id);
				item.put("fromid", "" + me.id);
				item.put("time", now());
				item.put("timeStamp", f.get("timeStamp"));
				item.put("msg", f.get("msg"));
				item.put("bmpcount", f.get("bmpcount"));
				item.put("bmpdata0", f.get("bmpdata0"));
				g.history.add(item);
				String push = items(rsp("groupMsg", "req"), "list", "group", Arrays.asList(item));
				for (int member : g.members) {
					if (member != me.id && !pushTo(member, push)) {
						listOf(groupOffline, member).add(item);
					}
				}
				el(r, "result", "1");
				el(r, "timeStamp", f.get("timeStamp"));
			}
		} else if (cmd.equals("fetchMsg")) {
			el(r, "result", "1");
			items(r, "chat", "item", listOf(offline, me.id));
			offline.remove(me.id);
		} else if (cmd.equals("groupLeaveWord")) {
			el(r, "result", "1");
			items(r, "list", "group", listOf(groupOffline, me.id));
			groupOffline.remove(me.id);
		} else if (cmd.equals("fetchGroupMsg")) {
			Group g = groups.get(toInt(f.get("groupID")));
			boolean member = g != null && g.members.contains(me.id);
			el(r, "result", member ? "1" : "0");
			if (member) {
				items(r, "list", "group", g.history);
			}
		} else if (cmd.equals("sendFile") || cmd.equals("receiveFile")) {
			int to = toInt(f.get("toID"));
			List<Integer> targets = new ArrayList<Integer>();
			if (users.containsKey(to)) {
				targets.add(to);
			} else if (groups.containsKey(to)) {
				targets.addAll(groups.get(to).members);
				targets.remove((Integer) me.id);
			}
			if (targets.isEmpty()) {
				el(r, "result", "0");
				el(r, "err", "no such user or group");
			} else {
				if (cmd.equals("sendFile")) {
					upload(c, f.get("fileName"), toLong(f.get("fileLength")), me.id, to);
				}
				StringBuilder notice = rsp(cmd, "req");
				el(notice, "fromID", me.id);
				el(notice, "toID", to);
				el(notice, "action", f.get("action"));
				el(notice, "fileName", f.get("fileName"));
				el(notice, "fileType", f.get("fileType"));
				el(notice, "fileLength", f.get("fileLength"));
				boolean online = false;
				for (int target : targets) {
					online |= pushTo(target, notice + "</JoyIM>");
				}
				el(r, "result", "1");
				el(r, "status", online ? "1" : "0");
			}
		} else if (cmd.equals("imuploadreq")) {
			Upload u = upload(c, f.get("filename"), toLong(f.get("filelength")), me.id, toInt(f.get("dstid")));
			el(r, "sessionID", me.id);
			el(r, "result", "1");
			el(r, "filename", u.name);
			el(r, "filepos", "0");
			el(r, "maxlen", "65536");
			el(r, "dstid", u.to);
		} else {
			el(r, "result", "0");
			el(r, "err", "unsupported command " + cmd);
		}
		c.send(r.append("</JoyIM>").toString());
	}

	private Upload upload(Conn c, String fileName, long length, int from, int to) {
		Upload u = new Upload();
		u.name = baseName(fileName);
		u.length = length;
		u.from = from;
		u.to = to;
		c.uploads.put(u.name, u);
		return u;
	}

	/** Writes xml to each connection the user signed in on; false when there is none. */
	private boolean pushTo(int userId, String xml) {
		boolean live = false;
		for (Conn c : new ArrayList<Conn>(conns)) {
			if (c.user == userId) {
				c.send(xml);
				live = true;
			}
		}
		return live;
	}

	private User byName(String name) {
		for (User u : users.values()) {
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	// ---- XML ----

	static Map<String, String> fields(String xml) {
		Map<String, String> f = new HashMap<String, String>();
		Matcher m = LEAF.matcher(xml);
		while (m.find()) {
			if (m.group(1) != null) {
				f.put(m.group(1), unescape(m.group(2)));
			} else {
				f.put(m.group(3), "");
			}
		}
		return f;
	}

	private static StringBuilder rsp(String cmd) {
		return rsp(cmd, "rsp");
	}

	private static StringBuilder rsp(String cmd, String type) {
		StringBuilder b = new StringBuilder("<JoyIM>");
		el(b, "type", type);
		el(b, "cmd", cmd);
		return b;
	}

	/** Appends the items in list/tag elements; a push is closed here too. */
	private static String items(StringBuilder b, String list, String tag, List<Map<String, String>> items) {
		b.append('<').append(list).append('>');
		for (Map<String, String> item : items) {
			b.append('<').append(tag).append('>');
			for (Map.Entry<String, String> e : item.entrySet()) {
				if (e.getValue() != null) {
					el(b, e.getKey(), e.getValue());
				}
			}
			b.append("</").append(tag).append('>');
		}
		b.append("</").append(list).append('>');
		return b + "</JoyIM>";
	}

	private static void el(StringBuilder b, String tag, Object value) {
		String v = value == null ? "" : value.toString();
		b.append('<').append(tag).append('>')
				.append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(tag).append('>');
	}

	private static String unescape(String s) {
		Matcher m = Pattern.compile("&(#x?[0-9a-fA-F]+|lt|gt|amp|quot|apos);").matcher(s);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String e = m.group(1);
			String c = e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("amp") ? "&" : e.equals("quot") ? "\"" : e.equals("apos") ? "'"
					: new String(Character.toChars(e.startsWith("#x") ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
			m.appendReplacement(out, Matcher.quoteReplacement(c));
		}
		m.appendTail(out);
		return out.toString();
	}

	// ---- small helpers ----

	private static <T> List<T> listOf(Map<Integer, List<T>> map, int key) {
		if (!map.containsKey(key)) {
			map.put(key, new ArrayList<T>());
		}
		return map.get(key);
	}

	private static int indexOf(byte[] bytes, byte[] part, int from) {
		outer:
		for (int i = from; i <= bytes.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (bytes[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String baseName(String path) {
		String p = path == null ? "" : path;
		return p.substring(p.lastIndexOf('/') + 1);
	}

	private static String urlName(String name) {
		try {
			return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (IOException e) {
			return "file";
		}
	}

	private static int toInt(String s) {
		return s != null && s.trim().matches("-?\\d{1,9}") ? Integer.parseInt(s.trim()) : -1;
	}

	private static long toLong(String s) {
		return s != null && s.trim().matches("-?\\d{1,18}") ? Long.parseLong(s.trim()) : -1;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
