// Stand-in servers' small HTTP frame (the app's servers can't be had here): it routes each request by path
// prefix to a handler, hands it the query and form parameters (urlencoded or multipart, whose file parts it keeps
// apart), and answers what the handler returns
// (a String as JSON text, a byte[] as a file, null as 404). It reads HTTP/1.x itself, over a plain
// ServerSocket, so that paths such as "//api/..." that the app sends reach the handlers as they are.
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	/** One request: its path, the Host it was sent to, its query and form parameters, and a multipart form's files. */
	public static class Request {
		public final String method;
		public final String host;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		/** The file parts of a multipart/form-data body by their name, in the order sent. */
		public final Map<String, List<byte[]>> files = new LinkedHashMap<String, List<byte[]>>();
		public final byte[] body;
		public final String contentType;

		Request(String method, String target, Map<String, String> headers, byte[] body) throws IOException {
			this.method = method;
			this.headers.putAll(headers);
			String h = headers.get("host");
			host = h == null ? "" : h.replaceFirst(":\\d+$", "");
			if (target.startsWith("http://")) {
				target = target.substring(target.indexOf('/', 7) < 0 ? target.length() : target.indexOf('/', 7));
			}
			int q = target.indexOf('?');
			path = q < 0 ? target : target.substring(0, q);
			contentType = headers.get("content-type");
			this.body = body;
			parse(q < 0 ? null : target.substring(q + 1));
			if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			} else if (contentType.startsWith("multipart/form-data") && contentType.contains("boundary=")) {
				parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9).replaceAll("[\"; ].*$|^\"", ""));
			}
		}

		/** Each part between the boundaries: headers, a blank line, the content and a line end. */
		private void parseMultipart(String boundary) {
			String all = new String(body, StandardCharsets.ISO_8859_1); // one char a byte
			for (String part : all.split("--" + Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
				if (!name.find() || !part.endsWith("\r\n")) {
					continue; // the preamble, or the end after the closing boundary
				}
				byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, head).contains("filename=")) {
					if (!files.containsKey(name.group(1))) {
						files.put(name.group(1), new ArrayList<byte[]>());
					}
					files.get(name.group(1)).add(content);
				} else {
					params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
		}

		private void parse(String query) throws IOException {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				try {
					String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
					if (!k.isEmpty()) {
						params.put(k, v);
					}
				} catch (IllegalArgumentException e) {
					// a value that isn't url-encoded is left out, as a form parser would
				}
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		public String param(String name, String dflt) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? dflt : v;
		}

		public int intParam(String name, int dflt) {
			try {
				return Integer.parseInt(param(name, String.valueOf(dflt)).trim());
			} catch (NumberFormatException e) {
				return dflt;
			}
		}
	}

	/** An answer with another status than 200, e.g. 401 for a refused login. */
	public static class Status {
		public final int code;
		public final String text;

		public Status(int code, String text) {
			this.code = code;
			this.text = text;
		}
	}

	public interface Handler {
		/** @return a String (JSON), a byte[] (a file), a Status, or null for "not found" */
		Object handle(Request request) throws Exception;
	}

	private final ServerSocket socket;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();

	public StubServer(String bindHost, int port) throws IOException {
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new java.net.InetSocketAddress(InetAddress.getByName(bindHost), port));
	}

	/** Serves on a socket bound by the caller (e.g. a TLS server socket). */
	public StubServer(ServerSocket socket) {
		this.socket = socket;
	}

	/** Requests whose path starts with prefix go to handler; the longest matching prefix wins. */
	public StubServer route(String prefix, Handler handler) {
		routes.put(prefix, handler);
		return this;
	}

	public void start() {
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket s = socket.accept();
						pool.execute(new Runnable() {
							@Override
							public void run() {
								serve(s);
							}
						});
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "stub-server-" + socket.getLocalPort());
		accept.start();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
		pool.shutdownNow();
	}

	private void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			String line = readLine(in);
			if (line == null || line.isEmpty()) {
				s.close();
				return;
			}
			String[] parts = line.split(" ");
			Map<String, String> headers = new LinkedHashMap<String, String>();
			String h;
			while ((h = readLine(in)) != null && !h.isEmpty()) {
				int colon = h.indexOf(':');
				if (colon > 0) {
					headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
				}
			}
			byte[] body;
			if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int size;
				while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
					bos.write(readN(in, size));
					readLine(in);
				}
				readLine(in);
				body = bos.toByteArray();
			} else {
				String len = headers.get("content-length");
				body = readN(in, len == null ? 0 : Integer.parseInt(len.trim()));
			}
			respond(s.getOutputStream(), new Request(parts[0], parts.length > 1 ? parts[1] : "/", headers, body));
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private void respond(OutputStream os, Request req) throws IOException {
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			Handler best = null;
			String bestPrefix = "";
			for (Map.Entry<String, Handler> e : routes.entrySet()) {
				if (req.path.startsWith(e.getKey()) && e.getKey().length() >= bestPrefix.length()) {
					best = e.getValue();
					bestPrefix = e.getKey();
				}
			}
			Object answer = best == null ? null : best.handle(req);
			if (answer == null) {
				status = 404;
				out = ("no such resource: " + req.path).getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else if (answer instanceof Status) {
				status = ((Status) answer).code;
				out = ((Status) answer).text.getBytes(StandardCharsets.UTF_8);
				type = ((Status) answer).text.startsWith("{") ? type : "text/plain; charset=utf-8";
			} else if (answer instanceof byte[]) {
				out = (byte[]) answer;
				type = "application/octet-stream";
			} else {
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		}
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Error")
				+ "\r\nContent-Type: " + type + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n";
		os.write(head.getBytes(StandardCharsets.ISO_8859_1));
		if (!"HEAD".equals(req.method)) {
			os.write(out);
		}
		os.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				bos.write(c);
			}
		}
		return c < 0 && bos.size() == 0 ? null : new String(bos.toByteArray(), StandardCharsets.UTF_8);
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] buf = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(buf, off, n - off);
			if (r < 0) {
				break;
			}
			off += r;
		}
		return buf;
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
