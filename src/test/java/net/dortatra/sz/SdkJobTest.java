/*
 * Robolectric tests that drive the SDK's CMS and OIS calls, the recorder, the P2P proxy and the
 * mop5 DataManager over real HTTP, then check what comes back. initSdk runs before each test and
 * points the WlSDK singleton at the CMS and OIS hosts, so every later getInstance() call uses that
 * setup. Lives that tests create go into OWN_COLUMN and are removed before the test ends, so the
 * counts asserted for the other columns keep holding. The helpers at the end turn lists into
 * titles, find a live by title, fetch URLs that must answer 200, and poll asynchronous results
 * through TestSupport.waitUntil.
 */
package net.dortatra.sz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.TestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import net.dortatra.sz.encoder.WlBean;
import net.dortatra.sz.encoder.WlCms;
import net.dortatra.sz.encoder.WlColumnBean;
import net.dortatra.sz.encoder.WlHomeBean;
import net.dortatra.sz.encoder.WlOis;
import net.dortatra.sz.encoder.WlRecord;
import net.dortatra.sz.encoder.WlRecordCallback;
import net.dortatra.sz.encoder.WlSDK;
import net.dortatra.sz.mop5.demo.MainActivity;
import net.dortatra.sz.mop5.sdk.DataManager;
import net.dortatra.sz.mop5.sdk.media.MediaBean;
import net.dortatra.sz.p2pproxy.P2pProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The streaming SDK: CMS queries, channel creation, a recording's upload, the local P2P proxy and the mop5
 * demo, against the SDK stand-in (stubs/java/stubs/sdk/SdkServer.java, data stubs/data/sdk.json). Lives that the
 * tests create go to the column 技术讲堂 and are destroyed again, so the other columns keep their seed data.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkJobTest {

	/**
	 * The column that every test-created live goes into; the first test also expects it as the
	 * third name returned by getColumns.
	 */
	private static final String OWN_COLUMN = "技术讲堂";

	@Before
	public void initSdk() {
		// Runs before each test; if init returns false, every test fails here before any SDK call
		// is made.
		assertTrue(WlSDK.init("cms.example", 8080, "ois.example", 8443));
	}

	/** The CMS queries: columns, the home page, a column's lives page by page, and a live's related lives. */
	@Test
	public void cmsQueriesListColumnsHomeLivesAndRelated() {
		// Names are kept in the order getColumns returns them, so the assertion checks order as
		// well as content.
		List<String> columns = new ArrayList<String>();
		for (WlColumnBean c : WlSDK.getInstance().getColumns()) {
			columns.add(c.name);
		}
		assertEquals(Arrays.asList("新品发布", "门店培训", OWN_COLUMN), columns);

		List<WlHomeBean> home = WlSDK.getInstance().getHome();
		assertEquals(2, home.size());
		assertEquals("新品发布", home.get(0).wlcolumn.name);
		// Each home entry holds its column and that column's lives; these titles come in the same
		// order as page 0 followed by page 1 below.
		assertEquals(Arrays.asList("新品充电技术问答", "新品拍照功能演示", "春季新品发布会"), titles(home.get(0).wlbeanList));
		assertEquals("门店培训", home.get(1).wlcolumn.name);

		// getWlsByColumn(name, page, size) splits the list by size: with size 2 and three lives,
		// page 0 holds the first two and page 1 the last one.
		List<WlBean> page0 = WlSDK.getInstance().getWlsByColumn("新品发布", 0, 2);
		assertEquals(Arrays.asList("新品充电技术问答", "新品拍照功能演示"), titles(page0));
		assertEquals(Arrays.asList("春季新品发布会"), titles(WlSDK.getInstance().getWlsByColumn("新品发布", 1, 2)));
		WlBean photo = page0.get(1);
		assertEquals("新品发布", photo.columnname);
		assertEquals("王店长", photo.user_nickname);
		assertEquals("http://media.example:8080/live/c1002.m3u8", photo.url);
		assertEquals(1709942400000L, photo.createtime);

		// The related lives of photo are the other lives in its column, without photo itself: here
		// the first and third titles.
		assertEquals(Arrays.asList("新品充电技术问答", "春季新品发布会"), titles(WlSDK.getInstance().getWlsRelate(photo)));
	}

	/** Creating a channel: OIS channel, CMS live with its cover, both started, listed; then destroyed again. */
	@Test
	public void channelCreationListsTheLiveUntilItIsDestroyed() throws Exception {
		// The last argument is the CMS address plus WlCms.VERSION; the returned bean gives cid and
		// cds_id, which the CMS live below reuses as wlid and cdsid.
		WlOis.WlResponse created = WlOis.wlCreate("examplecorp", "tid001", "新品答疑直播", "examplecloud",
				WlSDK.getInstance().getCms() + WlCms.VERSION);
		assertEquals(200, created.statusCode);
		assertEquals("cds.example", created.bean.cds_ip);

		WlBean bean = new WlBean();
		bean.title = "新品答疑直播";
		bean.desc = "现场答疑";
		bean.columnname = OWN_COLUMN;
		bean.wlid = created.bean.cid;
		bean.cdsid = created.bean.cds_id;
		// A small fixed cover is sent base64-encoded and later fetched back from listed.pics,
		// where it must match byte for byte.
		byte[] cover = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		// The order is CMS createWl, then OIS wlStart, then CMS startWl; only after all three is
		// the live expected in the column list with type 1.
		WlCms.StartLiveBean live = WlCms.createWl(bean, Base64.encodeToString(cover, Base64.DEFAULT), null, null, null);
		assertTrue(live.success);
		assertEquals(200, WlOis.wlStart("examplecorp", "tid001", bean.wlid, bean.cdsid, "examplecloud").statusCode);
		assertTrue(WlCms.startWl(live._id));

		WlBean listed = find(WlSDK.getInstance().getWlsByColumn(OWN_COLUMN, 0, 10), "新品答疑直播");
		assertEquals(live._id, listed._id);
		assertEquals(1, listed.type);
		assertEquals(live.chatroomid, listed.chatid);
		assertEquals("TestUser", listed.user_nickname);
		assertArrayEquals(cover, get(listed.pics));

		// Teardown mirrors creation, OIS destroy and then CMS destroyWl, after which the title is
		// gone from OWN_COLUMN and find returns null.
		assertEquals(200, WlOis.wlDestroy("examplecorp", "tid001", bean.wlid, bean.cdsid, "examplecloud").statusCode);
		assertTrue(WlCms.destroyWl(live._id));
		assertNull(find(WlSDK.getInstance().getWlsByColumn(OWN_COLUMN, 0, 10), "新品答疑直播"));
	}

	/**
	 * A recording with a cover starts its live, the cover reaches the CMS, and the microphone's stream goes up to the
	 * CDS; the media host plays it back, and so does the HLS proxy given the OIS; stopped, it starts again. Pictures are decoded as on a device.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void recordingUploadsItsStream() throws Exception {
		// A set-up activity hosts the SurfaceView that the recorder is prepared against.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SurfaceView surface = new SurfaceView(activity);
		activity.setContentView(surface);
		final List<String> events = new ArrayList<String>();
		String cover = "stubs/files/img/picture.png";
		WlRecord record = WlRecord.create("录制上传测试", "麦克风", OWN_COLUMN, cover, new WlRecordCallback() {
			@Override
			public void startSuccess() {
				events.add("startSuccess");
			}

			@Override
			public void startFail(int errorCode, String errMsg) {
				events.add("startFail " + errorCode);
			}

			@Override
			public void bufferOk() {
			}

			@Override
			public void bufferOverflow() {
			}
		});
		assertTrue(record.prepare(1280, 720, true, false, surface));
		// Under Robolectric the fake holder creates no surface itself, so surfaceCreated is called
		// by hand on each registered callback; prepare must come first so its callback is among
		// them.
		for (SurfaceHolder.Callback shown : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			shown.surfaceCreated(surface.getHolder()); // the display gives the view its surface
		}
		record.start();
		// start reports through the callback, so the test polls until the first event arrives and
		// then requires exactly one startSuccess and no startFail.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !events.isEmpty();
			}
		});
		assertEquals(Arrays.asList("startSuccess"), events);

		final WlBean live = find(WlSDK.getInstance().getWlsByColumn(OWN_COLUMN, 0, 10), "录制上传测试");
		assertEquals(1, live.type);
		byte[] sent = get(live.pics);
		Bitmap shown = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		Bitmap picked = BitmapFactory.decodeFile(cover);
		assertEquals(picked.getWidth(), shown.getWidth());
		// Shifts 0, 8 and 16 pick the blue, green and red bytes of the ARGB pixel at (3,3); each
		// may differ by up to 4, and alpha is not compared.
		for (int shift = 0; shift < 24; shift += 8) { // the same colour, after the JPEG that the recorder sends
			assertEquals(picked.getPixel(3, 3) >> shift & 0xFF, shown.getPixel(3, 3) >> shift & 0xFF, 4);
		}
		// Polls the live's playlist until it lists a second segment.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return new String(get(live.url), "UTF-8").contains(live.wlid + "/1.ts"); // segment 0 is whole
			}
		});
		// Fetched straight from the media host so that its bytes can be compared with what the
		// proxy returns.
		byte[] segment = get("http://media.example:8080/live/" + live.wlid + "/0.ts");
		assertEquals(1, segment[0]); // the first frame is audio (type 1)

		// The HLS proxy is given port 0 here, and the port it listens on is read back through
		// getHlsListenPort.
		P2pProxy proxy = P2pProxy.getProxy();
		assertTrue(proxy.init("p2p_proxy_hls",
				P2pProxy.createInfo("tid001", "examplecorp", "android", "127.0.0.1", 0, "ois.example", 8443)));
		try {
			String local = "http://127.0.0.1:" + proxy.getHlsListenPort();
			// The proxy serves the same path as the media URL; both the playlist and segment 0
			// must match what the media host gave.
			assertTrue(new String(get(local + new URL(live.url).getPath()), "UTF-8").contains(live.wlid + "/1.ts"));
			assertArrayEquals(segment, get(local + "/live/" + live.wlid + "/0.ts"));
		} finally {
			// exit sits in finally so that a failed assertion does not leave the proxy running
			// into later tests.
			proxy.exit();
		}

		// After stop, the same record is prepared again, given its surface and started; the second
		// startSuccess shows that it can restart.
		record.stop();
		assertTrue(record.prepare(1280, 720, true, false, surface)); // started again after the stop
		for (SurfaceHolder.Callback again : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			again.surfaceCreated(surface.getHolder());
		}
		record.start();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return events.size() == 2;
			}
		});
		assertEquals(Arrays.asList("startSuccess", "startSuccess"), events);
		record.stop();
		// Removal shows up in the listing only later, so the test waits until the live is no
		// longer listed in OWN_COLUMN.
		record.destroy();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(WlSDK.getInstance().getWlsByColumn(OWN_COLUMN, 0, 10), "录制上传测试") == null;
			}
		});
	}

	/**
	 * The HTTP proxy (the P2P engine) inits on its port, resets and exits; the HLS proxy then starts and passes the
	 * OIS's answers on, errors too.
	 */
	@Test
	public void p2pProxyRelaysPlayerRequests() throws Exception {
		P2pProxy proxy = P2pProxy.getProxy();
		// In HTTP mode the port given, 12346, is returned as a string by getHttpListenPort; reset
		// and exit end this mode before the HLS init below.
		assertTrue(proxy.init("p2p_proxy_http", P2pProxy.createInfo("tid001", "examplecorp", "android", "127.0.0.1",
				12346, null, 0)));
		assertEquals("12346", proxy.getHttpListenPort());
		proxy.reset();
		proxy.exit();

		assertTrue(proxy.init("p2p_proxy_hls",
				P2pProxy.createInfo("tid001", "examplecorp", "android", "127.0.0.1", 0, "ois.example", 8443)));
		try {
			// The path of the first live in 门店培训 is requested through the local port, and the
			// reply must begin with the #EXTM3U line.
			String path = new URL(WlSDK.getInstance().getWlsByColumn("门店培训", 0, 10).get(0).url).getPath();
			String local = "http://127.0.0.1:" + proxy.getHlsListenPort();
			assertTrue(new String(get(local + path), "UTF-8").startsWith("#EXTM3U\n"));
			// A path with no live behind it must come back from the local port as 404.
			HttpURLConnection missing = (HttpURLConnection) new URL(local + "/live/nosuch.m3u8").openConnection();
			assertEquals(404, missing.getResponseCode());
		} finally {
			proxy.exit();
		}
	}

	/**
	 * The mop5 demo logs in, shows the top columns, the first one's sub-columns and media, and follows clicks, also
	 * after the user has left it and come back.
	 */
	@Test
	public void mop5DemoListsColumnsAndMedia() throws Exception {
		// TestSupport.launch returns the controller so that the lifecycle can be driven later in
		// the test.
		ActivityController<MainActivity> controller = TestSupport.launch(MainActivity.class);
		MainActivity demo = controller.get();
		final ViewGroup top = (ViewGroup) demo.findViewById(R.id.column_container);
		final ViewGroup sub = (ViewGroup) demo.findViewById(R.animator.info);
		final ListView content = (ListView) demo.findViewById(R.animator.weilive_start);
		// Media titles load asynchronously and are polled for, while the button rows are read at
		// once.
		waitForMedia(content, Arrays.asList("山海之间", "城市之光", "归途"));
		assertEquals(Arrays.asList("电影", "课程"), buttons(top));
		assertEquals(Arrays.asList("国产电影", "纪录片"), buttons(sub));

		// Clicking the second sub-column replaces the list with that sub-column's media.
		sub.getChildAt(1).findViewById(R.id.btn).performClick();
		waitForMedia(content, Arrays.asList("大国工匠"));

		// Clicking the second top column replaces the sub-column buttons at once, asserted without
		// waiting, and then loads that column's media.
		top.getChildAt(1).findViewById(R.id.btn).performClick();
		assertEquals(Arrays.asList("销售技巧"), buttons(sub));
		waitForMedia(content, Arrays.asList("开场白的三种方法"));

		// Pause, stop, restart and resume stand for leaving the demo and coming back; the first
		// top column must still bring back its sub-columns and media.
		controller.pause().stop().restart().resume();
		top.getChildAt(0).findViewById(R.id.btn).performClick();
		assertEquals(Arrays.asList("国产电影", "纪录片"), buttons(sub));
		waitForMedia(content, Arrays.asList("山海之间", "城市之光", "归途"));
	}

	/** Refused logins: the mop5 server with a wrong password (the handler gets 1), the OIS with a wrong token. */
	@Test
	public void wrongPasswordOrTokenIsRefused() throws Exception {
		// login returns the codes that the handler received; a wrong password gives exactly one
		// message with what 1, and afterwards no column exists for pid 0.
		final List<Integer> replies = login("WRONG_PASSWORD");
		assertEquals(Arrays.asList(1), replies);
		assertNull(DataManager.getColumnByPid(0));

		// The same create call as in the channel test, but with a wrong token it gets status 401
		// and no bean.
		WlOis.WlResponse res = WlOis.wlCreate("examplecorp", "tid001", "t", "wrongtoken",
				WlSDK.getInstance().getCms() + WlCms.VERSION);
		assertEquals(401, res.statusCode);
		assertNull(res.bean);
	}

	/** An unknown column: the CMS lists no lives for it and takes no live into it; mop5 lists no media for it. */
	@Test
	public void unknownColumnGivesNoList() throws Exception {
		// An unknown column yields null rather than an empty list, so titles() or find() on this
		// result would throw a NullPointerException.
		assertNull(WlSDK.getInstance().getWlsByColumn("没有的栏目", 0, 10));
		WlOis.WlResponse created = WlOis.wlCreate("examplecorp", "tid001", "无栏目直播", "examplecloud",
				WlSDK.getInstance().getCms() + WlCms.VERSION);
		WlBean bean = new WlBean();
		bean.title = "无栏目直播";
		bean.columnname = "没有的栏目";
		bean.wlid = created.bean.cid;
		// With no cover and an unknown column, createWl reports success as false.
		assertFalse(WlCms.createWl(bean, null, null, null, null).success);

		// The correct password gives exactly one message with what 0.
		assertEquals(Arrays.asList(0), login("YOUR_PASSWORD"));
		// Column 999 gives null, while column 11 gives a list, both with the same start 0 and
		// count 20.
		assertNull(DataManager.getMediaList(999, "-1", null, null, null, null, null, null, null, null, null, 0, 20));
		assertNotNull(DataManager.getMediaList(11, "-1", null, null, null, null, null, null, null, null, null, 0, 20));
	}

	// ---- helpers ----

	private static List<Integer> login(String password) throws Exception {
		// DataManager.init reports through the Handler; this helper waits only for the first
		// message, so later ones can still be appended after it returns.
		final List<Integer> replies = new ArrayList<Integer>();
		DataManager.init(RuntimeEnvironment.getApplication(), "localhost:5001", "demo_user", password,
				"0000-0000-00000000", new Handler() {
					@Override
					public void handleMessage(Message msg) {
						replies.add(msg.what);
					}
				});
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !replies.isEmpty();
			}
		});
		return replies;
	}

	private static void waitForMedia(final ListView content, final List<String> expected) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The titles must equal expected exactly and in order; every adapter item is cast
				// to MediaBean.
				ListAdapter adapter = content.getAdapter();
				List<String> shown = new ArrayList<String>();
				for (int i = 0; i < adapter.getCount(); i++) {
					shown.add(((MediaBean) adapter.getItem(i)).getTitle());
				}
				return shown.equals(expected);
			}
		});
	}

	private static List<String> buttons(ViewGroup columns) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < columns.getChildCount(); i++) {
			// Each child holds its label in a Button with id btn, and the labels are returned in
			// child order.
			texts.add(((Button) columns.getChildAt(i).findViewById(R.id.btn)).getText().toString());
		}
		return texts;
	}

	private static List<String> titles(List<WlBean> beans) {
		List<String> titles = new ArrayList<String>();
		for (WlBean b : beans) {
			titles.add(b.title);
		}
		return titles;
	}

	private static WlBean find(List<WlBean> beans, String title) {
		for (WlBean b : beans) {
			// Returns the first live whose title matches, or null when none does; title is the
			// receiver, so a live with a null title is skipped.
			if (title.equals(b.title)) {
				return b;
			}
		}
		return null;
	}

	private static byte[] get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 fails with the URL as the message; the body is then read in
		// 8192-byte chunks until read returns -1.
		assertEquals(url, 200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
