/*
 * Runs a loopback-by-default HTTP relay on a shared cached thread pool: mopProxyStart binds the
 * listen socket and submits an accept loop, and each accepted client is handed to serve on its own
 * pool task, which parses one request and calls relay. Settings go in before start: mopProxyInit
 * for the user and listen address, then mopProxyAddOisServer or mopProxySetOisServer. The server
 * list and user fields are guarded by the instance lock and copied by relay for each request.
 * mopProxyP2pStop closes the socket to end the accept loop, mopProxyDestroy also empties the
 * server list, and mopProxySystemExit drops the pool.
 */
package net.dortatra.sz.p2pproxy;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local HLS proxy: an HTTP server on the listen address that fetches each requested path
 * (playlists and segments) from the OIS servers, in the order they were added, and hands it back
 * to the player. The user is passed on in the X-Mop-Tid, X-Mop-Uid and X-Mop-Terminal headers.
 * It reaches the OIS over https, as WlOis does, trusting what the platform trusts.
 */
public class P2pProxyHls {

	private static final String TAG = "P2pProxyHls";
	/**
	 * One limit in milliseconds, used for reading the client's request and for connecting to and
	 * reading from each OIS server.
	 */
	private static final int TIMEOUT = 10 * 1000;

	private String mTid;
	private String mUserId;
	private String mTerminalType;
	private String mListenIp;
	private int mListenPort;
	/**
	 * Entries are "host:port" strings, tried in insertion order by relay; for example ("ois1",
	 * 443) is stored as "ois1:443".
	 */
	private final List<String> mOisServers = new ArrayList<String>();

	private ExecutorService mPool;
	private ServerSocket mServerSocket;
	/**
	 * Volatile so that the accept thread sees the false written by mopProxyP2pStop.
	 */
	private volatile boolean mRunning = false;

	public void mopProxySystemInit() {
		// After mopProxySystemExit sets the pool to null, the next call builds a new one.
		if (mPool == null) {
			mPool = Executors.newCachedThreadPool();
		}
	}

	public void mopProxyInit(String tid, String userId, String terminalType, String listenIp, int listenPort) {
		mopProxySetUser(tid, userId, terminalType);
		mListenIp = listenIp;
		mListenPort = listenPort;
	}

	public synchronized void mopProxyAddOisServer(String oisIp, int oisPort) {
		// A null or empty host is skipped; the port is not checked.
		if (!TextUtils.isEmpty(oisIp)) {
			mOisServers.add(oisIp + ":" + oisPort);
		}
	}

	/** Replaces every OIS server with this one. */
	public synchronized void mopProxySetOisServer(String oisIp, int oisPort) {
		// Both steps run under one lock, and relay copies the list under that lock, so a request
		// never sees the list half replaced; an empty host leaves the list empty.
		mOisServers.clear();
		mopProxyAddOisServer(oisIp, oisPort);
	}

	public synchronized void mopProxySetUser(String tid, String userId, String terminalType) {
		mTid = tid;
		mUserId = userId;
		mTerminalType = terminalType;
	}

	/** Opens the listen address; false when it cannot be had. */
	public boolean mopProxyStart() {
		// A second start while running keeps the socket already bound, so listen settings changed
		// since then are not applied.
		if (mRunning) {
			return true;
		}
		mopProxySystemInit();
		try {
			// With no listen IP the proxy binds to loopback, reachable only from this device.
			InetAddress address = InetAddress.getByName(TextUtils.isEmpty(mListenIp) ? "127.0.0.1" : mListenIp);
			mServerSocket = new ServerSocket(mListenPort, 50, address);
		} catch (IOException e) {
			Log.e(TAG, "start on " + mListenIp + ":" + mListenPort + ": " + e);
			return false;
		}
		// Set only after the bind succeeds, so a failed start leaves the proxy stopped.
		mRunning = true;
		// The loop keeps the socket it started with, even after mopProxyDestroy nulls the field.
		final ServerSocket server = mServerSocket;
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				while (mRunning && !server.isClosed()) {
					try {
						final Socket client = server.accept();
						mPool.execute(new Runnable() {
							@Override
							public void run() {
								serve(client);
							}
						});
					} catch (IOException e) {
						// Closing the socket in mopProxyP2pStop makes accept throw; mRunning is
						// already false then, so nothing is logged and the loop ends.
						if (mRunning) {
							Log.e(TAG, "accept: " + e);
						}
					}
				}
			}
		});
		return true;
	}

	/** The port the proxy listens on (the one the system gave when 0 was asked for). */
	public int mopProxyGetListenPort() {
		ServerSocket server = mServerSocket;
		// Before a start, or after destroy, this is the configured port, which may be 0.
		return server != null ? server.getLocalPort() : mListenPort;
	}

	/** Stops taking requests. */
	public void mopProxyP2pStop() {
		// Requests already being relayed run to their end; only new connections stop.
		mRunning = false;
		if (mServerSocket != null) {
			try {
				mServerSocket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	public void mopProxyDestroy() {
		mopProxyP2pStop();
		mServerSocket = null;
		synchronized (this) {
			mOisServers.clear();
		}
	}

	public void mopProxySystemExit() {
		if (mPool != null) {
			mPool.shutdownNow();
			mPool = null;
		}
	}

	private void serve(Socket client) {
		try {
			client.setSoTimeout(TIMEOUT);
			// ISO-8859-1 maps each byte to one char, so any request line reads without decode
			// errors.
			BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
			String requestLine = reader.readLine();
			String line;
			// Reading stops at the blank line or end of stream; any request body is left unread.
			while ((line = reader.readLine()) != null && line.length() > 0) {
				// request headers are not passed on
			}
			OutputStream out = client.getOutputStream();
			// "GET /live/a.m3u8 HTTP/1.1" splits into method, path and version; a null line, when
			// the client sent nothing, gives no parts and a 400.
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
				writeStatus(out, 400, "Bad Request", null, 0);
				return;
			}
			relay(parts[0], parts[1], out);
		} catch (IOException e) {
			Log.e(TAG, "serve: " + e);
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private void relay(String method, String path, OutputStream out) throws IOException {
		List<String> servers;
		String tid;
		String uid;
		String terminal;
		synchronized (this) {
			servers = new ArrayList<String>(mOisServers);
			tid = mTid;
			uid = mUserId;
			terminal = mTerminalType;
		}
		// The first server that returns any status, 404 or 500 included, ends the loop; only a
		// failure before a status moves on to the next server.
		for (String server : servers) {
			HttpURLConnection conn = null;
			boolean answered = false;
			try {
				conn = (HttpURLConnection) new URL("https://" + server + path).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod(method);
				if (tid != null) {
					conn.setRequestProperty("X-Mop-Tid", tid);
				}
				if (uid != null) {
					conn.setRequestProperty("X-Mop-Uid", uid);
				}
				if (terminal != null) {
					conn.setRequestProperty("X-Mop-Terminal", terminal);
				}
				int code = conn.getResponseCode();
				// For an error status the error stream may be null; then only the head is sent.
				InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
				// From here on the head goes to the player, so a later failure is rethrown rather
				// than trying another server.
				answered = true;
				// getContentLength is -1 when unknown; writeStatus then leaves Content-Length out
				// and the body ends when the connection closes.
				writeStatus(out, code, conn.getResponseMessage(), conn.getContentType(), conn.getContentLength());
				if (in != null) {
					try {
						if (!method.equals("HEAD")) {
							byte[] buffer = new byte[8192];
							int n;
							while ((n = in.read(buffer)) != -1) {
								out.write(buffer, 0, n);
							}
						}
					} finally {
						in.close();
					}
				}
				out.flush();
				return;
			} catch (IOException e) {
				if (answered) {
					// the player already has this server's answer, cut short
					throw e;
				}
				Log.e(TAG, "fetch " + path + " from " + server + ": " + e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		// Reached when the list is empty or every server failed before answering.
		writeStatus(out, 502, "Bad Gateway", null, 0);
	}

	private static void writeStatus(OutputStream out, int code, String message, String contentType, long length)
			throws IOException {
		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 ").append(code).append(' ').append(message == null ? "" : message).append("\r\n");
		if (contentType != null) {
			head.append("Content-Type: ").append(contentType).append("\r\n");
		}
		// The 400 and 502 replies pass 0, which gives "Content-Length: 0".
		if (length >= 0) {
			head.append("Content-Length: ").append(length).append("\r\n");
		}
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes("ISO-8859-1"));
		out.flush();
	}
}
