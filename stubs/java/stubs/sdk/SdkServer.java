// Stand-in for the streaming SDK's servers (net.dortatra.sz), which can't be had: the CMS (lives and columns,
// /v1.2/api/lives/..., on cms.example:8080), the OIS (mini channels, https://ois.example:8443/ois/minichnl/...,
// XML bodies; and their live streams under /live/, as the media host plays them, for the SDK's HLS proxy), the CDS
// that a recording's stream is uploaded to (cds.example:8091, as the OIS names it), the media
// host that plays the uploaded streams back as HLS and serves the posted covers and placeholder pictures for the
// faces and icons (media.example:8080), and the mop5 server of the demo's DataManager (127.0.0.1:5001, /mop5/...).
// Seeded from stubs/data/sdk.json and kept in memory: it checks the accounts and tokens it is sent, creates, starts
// and destroys channels and lives, stores the streams and covers, and answers lists, pages and related lives from
// its data. The OIS speaks TLS with a certificate made at start (JDK keytool), which this JVM is told to trust
// (javax.net.ssl.trustStore; another JVM: see main).
// Start: java -cp <classes>:<gson.jar> stubs.sdk.SdkServer
package stubs.sdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.server.StubServer;

public class SdkServer {

	/** CMS and media host (cms.example and media.example). */
	public static final int HTTP_PORT = 8080;
	public static final int OIS_PORT = 8443;
	public static final int CDS_PORT = 8091;
	public static final int MOP5_PORT = 5001;
	static final File DATA = new File("stubs/data/sdk.json");
	static final String MEDIA = "http://media.example:" + HTTP_PORT;
	static final String CMS_API = "/v1.2/api/lives/";
	/** Bytes of an uploaded stream per HLS segment. */
	static final int SEGMENT = 32 * 1024;

	/** One OIS mini channel and the stream uploaded to it. */
	static class Channel {
		final String cid;
		final String uid;
		String title;
		String state = "created";
		final ByteArrayOutputStream stream = new ByteArrayOutputStream();

		Channel(String cid, String uid, String title) {
			this.cid = cid;
			this.uid = uid;
			this.title = title;
		}
	}

	private final JsonObject data;
	private final List<JsonObject> lives = new ArrayList<JsonObject>();
	private final Map<String, Channel> channels = new LinkedHashMap<String, Channel>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** mop5 login token -> user. */
	private final Map<String, String> mop5Tokens = new HashMap<String, String>();
	private int nextLive = 1;
	private int nextChannel = 1;

	private final List<StubServer> servers = new ArrayList<StubServer>();
	private ServerSocket cds;
	private final ExecutorService cdsPool = Executors.newCachedThreadPool();

	SdkServer(JsonObject data) {
		this.data = data;
		String owner = ois().getAsJsonArray("accounts").get(0).getAsJsonObject().get("uid").getAsString();
		for (JsonElement e : cms().getAsJsonArray("lives")) {
			JsonObject seed = e.getAsJsonObject();
			JsonObject live = new JsonObject();
			live.addProperty("_id", seed.get("_id").getAsString());
			live.addProperty("title", seed.get("title").getAsString());
			live.addProperty("desc", str(seed, "desc"));
			live.addProperty("type", seed.get("type").getAsInt());
			live.addProperty("createtime", seed.get("createtime").getAsLong());
			live.addProperty("starttime", seed.get("starttime").getAsLong());
			live.addProperty("assistcount", seed.get("assistcount").getAsInt());
			live.addProperty("delaytime", seed.get("delaytime").getAsInt());
			live.addProperty("tagicon", "");
			live.addProperty("pics", "");
			live.add("columns", columnRef(column(seed.get("columnname").getAsString())));
			live.add("chatroom", chatroom(live));
			String cid = seed.get("cid").getAsString();
			Channel ch = new Channel(cid, owner, live.get("title").getAsString());
			ch.state = live.get("type").getAsInt() == 1 ? "started" : "created";
			channels.put(cid, ch);
			live.add("cds", cds(cid, null));
			JsonObject user = seed.getAsJsonObject("user").deepCopy();
			user.addProperty("face", MEDIA + "/public/terminal_data/user_head.jpg");
			live.add("user", user);
			if (seed.has("location")) {
				live.add("location", seed.get("location"));
			}
			lives.add(live);
		}
	}

	/** Starts every part on loopback with a fresh copy of the seed data. */
	public static SdkServer start() throws Exception {
		Reader in = new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8);
		final SdkServer s;
		try {
			s = new SdkServer(JsonParser.parseReader(in).getAsJsonObject());
		} finally {
			in.close();
		}
		StubServer http = new StubServer("127.0.0.1", HTTP_PORT).route("/", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request r) throws Exception {
				return r.path.startsWith(CMS_API) ? s.cms(r) : s.media(r);
			}
		});
		ServerSocket tlsSocket = tls().getServerSocketFactory().createServerSocket();
		tlsSocket.setReuseAddress(true);
		tlsSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), OIS_PORT));
		StubServer ois = new StubServer(tlsSocket).route("/ois/minichnl/", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request r) throws Exception {
				return s.ois(r);
			}
		}).route("/live/", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request r) throws Exception {
				return s.media(r);
			}
		});
		StubServer mop5 = new StubServer("127.0.0.1", MOP5_PORT).route("/mop5/", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request r) throws Exception {
				return s.mop5(r);
			}
		});
		s.servers.add(http);
		s.servers.add(ois);
		s.servers.add(mop5);
		for (StubServer server : s.servers) {
			server.start();
		}
		s.startCds();
		return s;
	}

	public void stop() {
		for (StubServer server : servers) {
			server.stop();
		}
		try {
			cds.close();
		} catch (IOException e) {
			// already closed
		}
		cdsPool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("SDK stand-in: CMS and media on :" + HTTP_PORT + ", OIS on https :" + OIS_PORT + ", CDS on :"
				+ CDS_PORT + ", mop5 on :" + MOP5_PORT + " (data " + DATA + "); the app's JVM trusts the OIS with "
				+ "-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore")
				+ " -Djavax.net.ssl.trustStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword")
				+ " -Djavax.net.ssl.trustStoreType=PKCS12");
	}

	/**
	 * The OIS's TLS: a key pair and certificate for ois.example made by the JDK's keytool into a temporary folder,
	 * and this JVM's trust store set to a store that holds that certificate.
	 */
	static SSLContext tls() throws Exception {
		File dir = Files.createTempDirectory("sdk-ois").toFile();
		File keys = new File(dir, "ois.p12");
		String pass = UUID.randomUUID().toString();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "ois", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=ois.example",
				"-ext", "SAN=dns:ois.example,ip:127.0.0.1", "-keystore", keys.getPath(), "-storetype", "PKCS12",
				"-storepass", pass, "-keypass", pass).redirectErrorStream(true).start();
		String out = new String(StubServer.readAll(p.getInputStream()), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException("keytool: " + out);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(keys);
		try {
			ks.load(in, pass.toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);

		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("ois", ks.getCertificate("ois"));
		File trustFile = new File(dir, "trust.p12");
		OutputStream os = new FileOutputStream(trustFile);
		try {
			trust.store(os, pass.toCharArray());
		} finally {
			os.close();
		}
		System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", pass);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		return context;
	}

	// ---- CMS ----

	synchronized Object cms(StubServer.Request r) throws Exception {
		String action = r.path.substring(CMS_API.length());
		if (action.equals("get_columns")) {
			JsonArray list = new JsonArray();
			for (JsonElement e : cms().getAsJsonArray("columns")) {
				JsonObject c = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("name", c.get("name").getAsString());
				o.addProperty("icon", c.get("icon").getAsString());
				o.addProperty("type", c.get("type").getAsInt());
				list.add(o);
			}
			return ok(list).toString();
		}
		if (action.equals("get_home")) {
			return home().toString();
		}
		if (action.equals("get_lives")) {
			return getLives(r).toString();
		}
		if (action.equals("set_lives")) {
			return setLives(r).toString();
		}
		if (action.equals("set_lives_attachs")) {
			Map<String, Object> parts = multipart(r);
			JsonObject live = live((String) parts.get("_id"));
			if (live == null || !(parts.get("file") instanceof byte[]) || ((byte[]) parts.get("file")).length == 0) {
				return fail("no such live or no file").toString();
			}
			setCover(live, (byte[]) parts.get("file"));
			return ok(null).toString();
		}
		if (action.equals("set_lives_notice")) {
			JsonObject live = live(r.param("_id"));
			if (live == null) {
				return fail("save error: no such live").toString();
			}
			live.addProperty("type", 1);
			live.addProperty("starttime", System.currentTimeMillis() / 1000);
			return ok(null).toString();
		}
		if (action.equals("set_lives_destroy")) {
			JsonObject live = live(r.param("_id"));
			if (live == null) {
				return fail("no such live").toString();
			}
			lives.remove(live);
			return ok(null).toString();
		}
		return null;
	}

	/** A banner of the most liked lives (hometype 1), then each home column with its newest lives (hometype 3). */
	private JsonObject home() {
		List<JsonObject> liked = new ArrayList<JsonObject>(lives);
		Collections.sort(liked, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return b.get("assistcount").getAsInt() - a.get("assistcount").getAsInt();
			}
		});
		JsonArray list = new JsonArray();
		JsonObject banner = new JsonObject();
		banner.addProperty("hometype", 1);
		banner.addProperty("title", "");
		banner.add("list", array(liked.subList(0, Math.min(3, liked.size()))));
		list.add(banner);
		List<JsonObject> homeColumns = new ArrayList<JsonObject>();
		for (JsonElement e : cms().getAsJsonArray("columns")) {
			if (e.getAsJsonObject().get("home").getAsInt() > 0) {
				homeColumns.add(e.getAsJsonObject());
			}
		}
		Collections.sort(homeColumns, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return a.get("home").getAsInt() - b.get("home").getAsInt();
			}
		});
		for (JsonObject c : homeColumns) {
			JsonObject entry = new JsonObject();
			entry.addProperty("hometype", 3);
			entry.addProperty("title", c.get("name").getAsString());
			entry.addProperty("icon", c.get("icon").getAsString());
			List<JsonObject> of = newest(c.get("name").getAsString(), null, null);
			entry.add("list", array(of.subList(0, Math.min(4, of.size()))));
			list.add(entry);
		}
		return ok(list);
	}

	/** A page (from 0) of a column's lives, or of the lives related to _id (its column's others), newest first. */
	private JsonObject getLives(StubServer.Request r) {
		String columnName = r.param("columnname", null);
		String id = r.param("_id", null);
		if (columnName != null && column(columnName) == null) {
			return fail("no such column: " + columnName);
		}
		JsonObject of = null;
		if (id != null) {
			of = live(id);
			if (of == null) {
				return fail("no such live: " + id);
			}
			if (columnName == null) {
				columnName = of.getAsJsonObject("columns").get("name").getAsString();
			}
		}
		List<JsonObject> found = newest(columnName, r.param("livetype", null), of);
		int columnType = r.intParam("columntype", 0);
		if (columnType > 0) {
			for (int i = found.size() - 1; i >= 0; i--) {
				if (found.get(i).getAsJsonObject("columns").get("type").getAsInt() != columnType) {
					found.remove(i);
				}
			}
		}
		int size = r.intParam("pagesize", 10);
		size = size > 0 ? size : 10;
		int from = Math.max(0, r.intParam("page", 0)) * size;
		JsonObject answer = ok(array(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
		answer.addProperty("count", found.size());
		return answer;
	}

	/** Creates a live on a channel that the OIS made, or updates the one named by _id. */
	private JsonObject setLives(StubServer.Request r) {
		String cid = r.param("cid", "");
		String title = r.param("title", "");
		JsonObject column = column(r.param("columnsname", ""));
		if (!channels.containsKey(cid)) {
			return fail("no such channel: " + cid);
		}
		if (title.isEmpty()) {
			return fail("no title");
		}
		if (column == null) {
			return fail("no such column: " + r.param("columnsname", ""));
		}
		JsonObject live = r.param("_id") == null ? null : live(r.param("_id"));
		if (live == null) {
			live = new JsonObject();
			live.addProperty("_id", "L" + (9000 + nextLive++));
			live.addProperty("createtime", System.currentTimeMillis() / 1000);
			live.addProperty("starttime", 0);
			live.addProperty("assistcount", 0);
			live.addProperty("delaytime", 10);
			live.addProperty("tagicon", "");
			live.addProperty("pics", "");
			lives.add(live);
		}
		live.addProperty("title", title);
		live.addProperty("desc", r.param("desc", ""));
		live.addProperty("type", r.intParam("type", 0));
		live.add("columns", columnRef(column));
		live.add("chatroom", chatroom(live));
		live.add("cds", cds(cid, r.param("url", null)));
		JsonObject user = new JsonObject();
		user.addProperty("roles", "anchor");
		user.addProperty("face", r.param("face", ""));
		user.addProperty("nickname", r.param("nickname", ""));
		user.addProperty("mpno", r.param("mpno", ""));
		live.add("user", user);
		String pics = r.param("pics", "");
		if (!pics.isEmpty()) {
			try {
				setCover(live, Base64.getMimeDecoder().decode(pics));
			} catch (IllegalArgumentException e) {
				return fail("pics is not base64");
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("_id", live.get("_id").getAsString());
		d.addProperty("chatroomid", live.getAsJsonObject("chatroom").get("chatroomid").getAsString());
		d.addProperty("chatroomname", live.getAsJsonObject("chatroom").get("chatroomname").getAsString());
		JsonObject answer = ok(null);
		answer.add("data", d);
		return answer;
	}

	private void setCover(JsonObject live, byte[] image) {
		String path = "/public/pics/" + live.get("_id").getAsString() + ".jpg";
		files.put(path, image);
		live.addProperty("pics", MEDIA + path);
	}

	/** The lives of a column (all columns when null) of a type (any when null), but not except, newest first. */
	private List<JsonObject> newest(String columnName, String type, JsonObject except) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject live : lives) {
			if (live != except && (columnName == null
					|| columnName.equals(live.getAsJsonObject("columns").get("name").getAsString()))
					&& (type == null || type.equals(live.get("type").getAsString()))) {
				found.add(live);
			}
		}
		Collections.sort(found, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("createtime").getAsLong(), a.get("createtime").getAsLong());
			}
		});
		return found;
	}

	private JsonObject live(String id) {
		for (JsonObject live : lives) {
			if (live.get("_id").getAsString().equals(id)) {
				return live;
			}
		}
		return null;
	}

	private JsonObject column(String name) {
		for (JsonElement e : cms().getAsJsonArray("columns")) {
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject columnRef(JsonObject column) {
		JsonObject o = new JsonObject();
		o.addProperty("type", column.get("type").getAsInt());
		o.addProperty("name", column.get("name").getAsString());
		return o;
	}

	private static JsonObject chatroom(JsonObject live) {
		JsonObject o = new JsonObject();
		o.addProperty("chatroomid", "room_" + live.get("_id").getAsString());
		o.addProperty("chatroomname", live.get("title").getAsString());
		o.addProperty("isjoin", false);
		return o;
	}

	private static JsonObject cds(String cid, String url) {
		JsonObject o = new JsonObject();
		o.addProperty("cid", cid);
		o.addProperty("url", url != null ? url : MEDIA + "/live/" + cid + ".m3u8");
		return o;
	}

	/** The CMS answers code 1 on success. */
	private static JsonObject ok(JsonArray list) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 1);
		if (list != null) {
			o.add("list", list);
		}
		return o;
	}

	private static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		o.addProperty("msg", msg);
		return o;
	}

	/** The form fields of a multipart/form-data body; a part with a filename gives its bytes. */
	private static Map<String, Object> multipart(StubServer.Request r) {
		Map<String, Object> parts = new HashMap<String, Object>();
		String type = r.contentType == null ? "" : r.contentType;
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = r.body;
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int from = headEnd + 4;
				int to = Math.max(from, next - 2);
				byte[] content = java.util.Arrays.copyOfRange(body, from, to);
				String name = headerAttr(head, "name");
				if (name != null) {
					parts.put(name, headerAttr(head, "filename") != null ? content
							: new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
		return parts;
	}

	private static String headerAttr(String head, String attr) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- OIS ----

	/** minichnl/create, start, stop, destroy: an Envelope/Body/minichnl element with the values as attributes. */
	synchronized Object ois(StubServer.Request r) throws Exception {
		String op = r.path.substring("/ois/minichnl/".length());
		Element req;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(r.body));
			NodeList nodes = doc.getElementsByTagName("minichnl");
			if (nodes.getLength() == 0) {
				return new StubServer.Status(400, "no minichnl");
			}
			req = (Element) nodes.item(0);
		} catch (Exception e) {
			return new StubServer.Status(400, "not XML: " + e.getMessage());
		}
		String uid = req.getAttribute("uid");
		String account = account(req.getAttribute("token"));
		if (account == null || (!uid.isEmpty() && !uid.equals(account))) {
			return new StubServer.Status(401, "token refused");
		}
		Channel ch;
		if (op.equals("create")) {
			if (uid.isEmpty()) {
				return new StubServer.Status(400, "no uid");
			}
			ch = new Channel("c" + (8000 + nextChannel++), uid, req.getAttribute("title"));
			channels.put(ch.cid, ch);
		} else {
			ch = channels.get(req.getAttribute("cid"));
			if (ch == null) {
				return new StubServer.Status(404, "no such channel");
			}
			if (!ch.uid.equals(account)) {
				return new StubServer.Status(403, "not your channel");
			}
			if (op.equals("start")) {
				ch.state = "started";
			} else if (op.equals("stop")) {
				ch.state = "stopped";
			} else if (op.equals("destroy")) {
				channels.remove(ch.cid);
				ch.state = "destroyed";
			} else {
				return null;
			}
		}
		JsonObject cdsInfo = ois().getAsJsonObject("cds");
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Envelope><Body><minichnl cid=\"" + ch.cid + "\" cds_id=\""
				+ cdsInfo.get("id").getAsString() + "\" cds_ip=\"" + cdsInfo.get("ip").getAsString() + "\" cds_port=\""
				+ cdsInfo.get("port").getAsInt() + "\" state=\"" + ch.state + "\"/></Body></Envelope>";
	}

	private String account(String token) {
		for (JsonElement e : ois().getAsJsonArray("accounts")) {
			if (e.getAsJsonObject().get("token").getAsString().equals(token)) {
				return e.getAsJsonObject().get("uid").getAsString();
			}
		}
		return null;
	}

	// ---- CDS: a started channel's stream, one long (chunked) POST to /<cid>, kept as it arrives ----

	private void startCds() throws IOException {
		cds = new ServerSocket();
		cds.setReuseAddress(true);
		cds.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), CDS_PORT));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!cds.isClosed()) {
					try {
						final Socket s = cds.accept();
						cdsPool.execute(new Runnable() {
							@Override
							public void run() {
								receive(s);
							}
						});
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "sdk-cds");
		accept.start();
	}

	private void receive(Socket s) {
		try {
			InputStream in = s.getInputStream();
			String[] request = line(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			String h;
			while ((h = line(in)) != null && !h.isEmpty()) {
				int colon = h.indexOf(':');
				if (colon > 0) {
					headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
				}
			}
			Channel ch;
			synchronized (this) {
				ch = request.length > 1 ? channels.get(request[1].replaceFirst("^/+", "")) : null;
			}
			if (!"POST".equals(request[0]) || ch == null || !"started".equals(ch.state)) {
				answer(s, "404 Not Found", "no started channel");
				return;
			}
			if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
				String size;
				while ((size = line(in)) != null) {
					int n = Integer.parseInt(size.split(";")[0].trim(), 16);
					if (n == 0) {
						break;
					}
					keep(ch, in, n);
					line(in);
				}
			} else {
				String len = headers.get("content-length");
				keep(ch, in, len == null ? 0 : Integer.parseInt(len.trim()));
			}
			answer(s, "200 OK", "received");
		} catch (IOException | RuntimeException e) {
			// the recorder went away mid-stream: what arrived is kept
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private static void keep(Channel ch, InputStream in, int n) throws IOException {
		byte[] buffer = new byte[8192];
		while (n > 0) {
			int r = in.read(buffer, 0, Math.min(buffer.length, n));
			if (r < 0) {
				throw new IOException("stream ended");
			}
			synchronized (ch.stream) {
				ch.stream.write(buffer, 0, r);
			}
			n -= r;
		}
	}

	private static void answer(Socket s, String status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		OutputStream out = s.getOutputStream();
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				bos.write(c);
			}
		}
		return c < 0 && bos.size() == 0 ? null : new String(bos.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	// ---- media host: a channel's stream as an HLS live playlist of SEGMENT-byte segments, and the covers ----

	synchronized Object media(StubServer.Request r) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^/live/([^/]+)\\.m3u8$").matcher(r.path);
		if (m.matches()) {
			Channel ch = channels.get(m.group(1));
			if (ch == null) {
				return null;
			}
			int segments = segments(ch);
			StringBuilder pl = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n"
					+ "#EXT-X-MEDIA-SEQUENCE:0\n");
			for (int i = 0; i < segments; i++) {
				pl.append("#EXTINF:1.0,\n").append(ch.cid).append('/').append(i).append(".ts\n");
			}
			if (ch.state.equals("stopped")) {
				pl.append("#EXT-X-ENDLIST\n");
			}
			return pl.toString();
		}
		m = java.util.regex.Pattern.compile("^/live/([^/]+)/(\\d+)\\.ts$").matcher(r.path);
		if (m.matches()) {
			Channel ch = channels.get(m.group(1));
			int n = Integer.parseInt(m.group(2));
			if (ch == null || n >= segments(ch)) {
				return null;
			}
			byte[] all;
			synchronized (ch.stream) {
				all = ch.stream.toByteArray();
			}
			return java.util.Arrays.copyOfRange(all, n * SEGMENT, Math.min(all.length, (n + 1) * SEGMENT));
		}
		if (files.containsKey(r.path)) {
			return files.get(r.path);
		}
		// the users' faces and the columns' icons that the data names: the placeholder pictures
		File placeholder = new File("stubs/files/img/" + (r.path.startsWith("/public/terminal_data/") ? "avatar.png"
				: "picture.png"));
		if (r.path.startsWith("/public/") && r.path.matches(".+\\.(png|jpe?g)") && placeholder.isFile()) {
			try {
				return Files.readAllBytes(placeholder.toPath());
			} catch (IOException e) {
				return null;
			}
		}
		return null;
	}

	private static int segments(Channel ch) {
		synchronized (ch.stream) {
			return (ch.stream.size() + SEGMENT - 1) / SEGMENT;
		}
	}

	// ---- mop5 (the demo's DataManager): code 0 on success ----

	synchronized Object mop5(StubServer.Request r) {
		String action = r.path.substring("/mop5/".length());
		if (action.equals("login")) {
			for (JsonElement e : mop5().getAsJsonArray("users")) {
				JsonObject u = e.getAsJsonObject();
				if (u.get("user").getAsString().equals(r.param("user"))
						&& u.get("password").getAsString().equals(r.param("password"))) {
					String token = UUID.randomUUID().toString();
					mop5Tokens.put(token, u.get("user").getAsString());
					JsonObject o = code(0, null);
					o.addProperty("token", token);
					return o.toString();
				}
			}
			return code(1, "用户名或密码错误").toString();
		}
		if (!mop5Tokens.containsKey(r.param("token", ""))) {
			return code(2, "请先登录").toString();
		}
		if (action.equals("columns")) {
			JsonObject o = code(0, null);
			o.add("list", mop5().getAsJsonArray("columns"));
			return o.toString();
		}
		if (action.equals("media")) {
			int columnId = r.intParam("columnid", -1);
			boolean known = false;
			for (JsonElement e : mop5().getAsJsonArray("columns")) {
				known |= e.getAsJsonObject().get("id").getAsInt() == columnId;
			}
			if (!known) {
				return code(3, "没有该栏目").toString();
			}
			JsonArray found = new JsonArray();
			for (JsonElement e : mop5().getAsJsonArray("media")) {
				JsonObject media = e.getAsJsonObject();
				if (media.get("columnid").getAsInt() == columnId && filtersMatch(media, r)) {
					JsonObject o = new JsonObject();
					o.addProperty("id", media.get("id").getAsInt());
					o.addProperty("title", media.get("title").getAsString());
					found.add(o);
				}
			}
			int size = r.intParam("pagesize", 20);
			size = size > 0 ? size : 20;
			int from = Math.max(0, r.intParam("page", 0)) * size;
			JsonArray page = new JsonArray();
			for (int i = from; i < found.size() && i < from + size; i++) {
				page.add(found.get(i));
			}
			JsonObject o = code(0, null);
			o.addProperty("total", found.size());
			o.add("list", page);
			return o.toString();
		}
		return null;
	}

	/** filterN, unless empty or -1 (any), must equal the media's N-th filter value. */
	private static boolean filtersMatch(JsonObject media, StubServer.Request r) {
		JsonArray values = media.getAsJsonArray("filters");
		for (int i = 1; i <= 10; i++) {
			String f = r.param("filter" + i, "-1");
			if (!f.equals("-1") && (values == null || values.size() < i || !values.get(i - 1).getAsString().equals(f))) {
				return false;
			}
		}
		return true;
	}

	private static JsonObject code(int code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		if (msg != null) {
			o.addProperty("msg", msg);
		}
		return o;
	}

	// ---- data ----

	private JsonObject cms() {
		return data.getAsJsonObject("cms");
	}

	private JsonObject ois() {
		return data.getAsJsonObject("ois");
	}

	private JsonObject mop5() {
		return data.getAsJsonObject("mop5");
	}

	private static JsonArray array(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items) {
			a.add(o);
		}
		return a;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}
}
