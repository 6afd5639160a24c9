/*
 * Process-wide singleton that starts one of two P2P proxy back ends, chosen by name: an HTTP proxy
 * on a listen port, or an HLS proxy set up with terminal, user, listen address and OIS server
 * details. Callers build a P2pInfo with createInfo and pass it to init. They may then update the
 * HLS user or OIS server, which is pushed to the HLS proxy only when it differs from the cached
 * values. exit tears down the back end it finds and clears the init flag, so init can run again.
 */
package net.dortatra.sz.p2pproxy;

public class P2pProxy {
	private static final String TAG = "P2pProxy";
	public static final int DEFAULT_PORT = 12345;

	private static P2pProxy mProxy = new P2pProxy();

	private String mUserId;
	private String mTid;
	private String mTerminalType;
	private String mOisIp;
	private int mOisPort;
	
	private boolean isInit = false;

	/***************************** Hls *******************************************/
	private P2pProxyHls mHlsProxy;
	/***************************** Http *******************************************/
	private P2pProxyHttp mHttpProxy;

	public String getHlsListenPort() {
		// Requires init to have created the HLS back end; before that mHlsProxy is null.
		return String.valueOf(mHlsProxy.mopProxyGetListenPort());
	}

	public String getHttpListenPort() {
		return mHttpProxy.getPort() + "";
	}

	public static P2pProxy getProxy() {
		return mProxy;
	}

	public static class P2pInfo {
		String tid;
		String userId;
		String terminalType;

		String listenIp;
		int listenPort;

		String oisIp;
		int oisPort;
	}

	public boolean init(String name, P2pInfo info) {
		// Once initialised, later calls return true without touching either back end, even when
		// given a different name.
		if (isInit)
			return true;
		// A null name, or one without the lower-case "p2p_proxy", reports success without starting
		// anything. A name that contains it but matches neither back end returns false while
		// uninitialised.
		if (name == null || name.indexOf("p2p_proxy") < 0)
			return true;
		if (name.equalsIgnoreCase("p2p_proxy_http")) {
			mHttpProxy = new P2pProxyHttp();

			if (mHttpProxy.init(info.listenPort) == -1) {
				isInit = false;
			} else {
				isInit = true;
			}

		} else if (name.equalsIgnoreCase("p2p_proxy_hls")) {
			mHlsProxy = new P2pProxyHls();

			mHlsProxy.mopProxySystemInit();
			mHlsProxy.mopProxyInit(info.tid, info.userId, info.terminalType,
					info.listenIp, info.listenPort);
			mHlsProxy.mopProxyAddOisServer(info.oisIp, info.oisPort);

			// HLS setup runs system init, proxy init, OIS registration, then start, and only the
			// start result decides success.
			isInit = mHlsProxy.mopProxyStart();
		}
		return isInit;
	}

	public void reset() {
		if (mHttpProxy != null) {
			mHttpProxy.reset();
		}
	}

	public void exit() {

		// The HLS back end is stopped, destroyed and system-exited in that order. The HTTP one is
		// exited only when no HLS proxy is held.
		if (mHlsProxy != null) {
			mHlsProxy.mopProxyP2pStop();
			mHlsProxy.mopProxyDestroy();
			mHlsProxy.mopProxySystemExit();
			mHlsProxy = null;
		} else if (mHttpProxy != null) {
			mHttpProxy.exit();
			mHttpProxy = null;
		}

		isInit = false;
	}

	public void setHlsUserId(String tid, String uid, String termial) {

		if (mHlsProxy == null)
			return;
		if (uid == null)
			return;
		
		// tid must be non-null here. On the first call mTid is null, so "abc".equals(null) is
		// false and the user is pushed. The cache below is updated even when nothing was pushed.
		if (!tid.equals(mTid) || !uid.equals(mUserId)) {
			mHlsProxy.mopProxySetUser(tid, uid, termial);
		}
		mTid = tid;
		mUserId = uid;
		mTerminalType = termial;
	}

	public void setHlsOis(String oisIp, int oisPort) {

		if (mHlsProxy == null)
			return;
		if (oisIp == null)
			return;
		// equalsIgnoreCase(null) is false, so the first call always pushes. Later, the same IP
		// with port 8080 changed to 8081 pushes again.
		if (!oisIp.equalsIgnoreCase(mOisIp) || oisPort != mOisPort) {
			mHlsProxy.mopProxySetOisServer(oisIp, oisPort);
		}
		mOisIp = oisIp;
		mOisPort = oisPort;
	}

	public static P2pInfo createInfo(String tid, String uid, String termial,
			String localIp, int localPort, String oisIp, int oisPort) {
		P2pInfo info = new P2pInfo();
		info.tid = tid;
		info.userId = uid;
		info.terminalType = termial;

		info.listenIp = localIp;
		info.listenPort = localPort;

		info.oisIp = oisIp;
		info.oisPort = oisPort;

		return info;
	}

}
