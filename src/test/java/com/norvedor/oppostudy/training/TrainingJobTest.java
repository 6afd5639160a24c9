/*
 * Drives the training feature end to end under Robolectric, each test starting from
 * TestSupport.freshStart and walking screens by tapping views and taking the activity each tap
 * starts. The static helpers build on one another: openClasses logs in and reaches the class list,
 * openEnrolledClass opens the enrolled class's details from it, openSignedList opens the session
 * list from those details, and openScanner opens the camera screen from that list. show then
 * paints a QR code into the scanner camera's preview frame. Server answers come after the tap, so
 * steps that need loaded data poll with TestSupport.waitUntil before asserting. Classes are looked
 * up by name through row rather than by a fixed position.
 */
package com.norvedor.oppostudy.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.capture.CaptureActivity;
import com.norvedor.oppostudy.entity.StudyPathItem;
import com.norvedor.oppostudy.entity.Training;
import com.norvedor.oppostudy.entity.VoteChoiceOption;
import com.norvedor.oppostudy.util.GameURL;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Training classes: list, details with the schedule, sign-up, signed list and QR sign-in, vote, search. User
 * zhengshi is enrolled in 春季新品培训班 (with a vote) and not in 门店陈列实训班 or the ended 去年秋季培训班.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/** The home's training tile lists the project's classes, newest first, each marked enrolled or not. */
	@Test
	public void theHomeTileListsTheTrainingClasses() throws Exception {
		// openClasses has already waited for a non-empty adapter, so the rows can be read at once.
		ListView list = (ListView) openClasses().findViewById(R.id.mlv_articleListView);
		TestSupport.assertRowShown(list);
		// Position 0 holds the newest class, so finding the spring class there checks the
		// newest-first order.
		Training first = (Training) list.getAdapter().getItem(0);
		assertEquals("春季新品培训班", first.getName());
		// getIsEnrolled is an int flag, 1 for enrolled and 0 for not; the ended class is looked up
		// by name because its position isn't fixed by this test.
		assertEquals(1, first.getIsEnrolled());
		assertEquals(0, ((Training) list.getAdapter().getItem(row(list, "去年秋季培训班"))).getIsEnrolled());
	}

	/**
	 * An enrolled class opens its details (name, dates, study path); its picture opens the introduction with the
	 * schedule, and offers no second sign-up.
	 */
	@Test
	public void anEnrolledClassShowsItsDetailsAndItsSchedule() throws Exception {
		// openEnrolledClass waited until the study path held more than one item, so items 0 and 1
		// can be read directly.
		TrainingYesDetialsActivity details = openEnrolledClass();
		assertEquals("春季新品培训班", text(details, R.id.tv_title));
		assertEquals("2024-03-10至2099-12-31", text(details, R.id.tv_date));
		assertEquals("发布会视频", item(details, 0).getName());
		// The second path item is the class vote, recognised by its resource code and not by its
		// name.
		assertEquals("VOTE", item(details, 1).getResCode());

		ListView path = (ListView) details.findViewById(R.id.lv_yes_detils);
		// The tap goes to the row's picture, img_training, which is the view that opens the
		// introduction.
		TestSupport.tap(path.getChildAt(0).findViewById(R.id.img_training));
		final TrainingDetialsActivity intro = TestSupport.follow(details, TrainingDetialsActivity.class);
		final LinearLayout schedule = (LinearLayout) intro.findViewById(R.id.ly_schedule);
		// Schedule entries are added as child views after the introduction loads, so counting them
		// before the first one appears would give 0.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return schedule.getChildCount() > 0;
			}
		});
		assertEquals("深圳市南山区学习路1号", text(intro, R.id.tv_address));
		// Two sessions; the second one's title, topic and time are read from its tv1, tv2 and tv4
		// children.
		assertEquals(2, schedule.getChildCount());
		View second = schedule.getChildAt(1);
		assertEquals("培训日程二", ((TextView) second.findViewById(R.id.tv1)).getText().toString());
		assertEquals("主题：演示实操", ((TextView) second.findViewById(R.id.tv2)).getText().toString());
		assertEquals("培训时间：2024-03-11 14:00~2024-03-11 17:00",
				((TextView) second.findViewById(R.id.tv4)).getText().toString());
		// For an enrolled class the button keeps its "已报名" label but is hidden, so no second
		// sign-up can be started from it.
		assertEquals("已报名", text(intro, R.id.bt_submit));
		assertFalse(intro.findViewById(R.id.bt_submit).isShown());
	}

	/** Sign-up: the introduction's 立即报名, confirmed, enrols the user and opens the class's details. */
	@Test
	public void signingUpEnrolsAndOpensTheClassDetails() throws Exception {
		// The display class, which the user hasn't joined, so its introduction offers sign-up.
		TrainingClassActivity classes = openClasses();
		ListView list = (ListView) classes.findViewById(R.id.mlv_articleListView);
		list.performItemClick(null, row(list, "门店陈列实训班"), 0);
		final TrainingDetialsActivity intro = TestSupport.follow(classes, TrainingDetialsActivity.class);
		// The button's label is set from the loaded class, so the test waits for the sign-up text
		// before tapping.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "立即报名".equals(text(intro, R.id.bt_submit));
			}
		});
		TestSupport.tap(intro.findViewById(R.id.bt_submit));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirming "确定" sits on the dialog's negative button, which is why the negative
		// button is the one tapped.
		assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		TestSupport.tap(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
		// After the sign-up answer the introduction finishes itself; only then is the success
		// toast checked.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return intro.isFinishing();
			}
		});
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());

		// receiveResult passes the introduction's result code and intent to the class list, as the
		// return to it would; the list answers by opening the details of the class just joined.
		shadowOf(classes).receiveResult(intro.getIntent(), shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
		final TrainingYesDetialsActivity details = TestSupport.follow(classes, TrainingYesDetialsActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The details are for the new class when their title shows its name.
				return "门店陈列实训班".equals(text(details, R.id.tv_title));
			}
		});
	}

	/**
	 * The details' title icon lists the sessions to sign; its scan icon opens the camera, and the code shown at the
	 * venue signs the user in to that session. The same code again, or a code of no session, signs nobody in.
	 */
	@Test
	public void theVenuesQrCodeSignsTheUserIn() throws Exception {
		TrainingYesDetialsActivity details = openEnrolledClass();
		TrainingSignedListActivity signed = openSignedList(details);
		// Row 1 is the class's second session; a sign status of 0 means not signed in yet.
		assertEquals(0, session(signed, 1).getActivitySignStatus());
		assertEquals("演示实操", session(signed, 1).getTopic());

		// openScanner reaches the camera screen through the signed list's title icon and gives it
		// its preview surface.
		final CaptureActivity scan = openScanner(signed);
		// A good code makes the scanner finish, which the wait below detects.
		show(scan, "SIGN-401-2");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return scan.isFinishing();
			}
		});
		assertEquals("签到成功：演示实操", ShadowToast.getTextOfLatestToast());
		// Opening the signed list again reloads it, so the new status and the sign-in site show.
		signed = openSignedList(details);
		assertEquals(1, session(signed, 1).getActivitySignStatus());
		// Status 1 marks the session signed in, and the site recorded with it is checked too.
		assertEquals("体验店", session(signed, 1).getSignsite());

		// One fresh scanner takes both bad codes in turn; it has to stay open after each.
		final CaptureActivity again = openScanner(signed);
		for (final String code : new String[] { "SIGN-401-2", "SIGN-999-9" }) {
			// Clearing the latest toast lets the wait below see the next one, even one with the
			// same text as before.
			ShadowToast.reset();
			show(again, code);
			TestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowToast.getTextOfLatestToast() != null;
				}
			});
			// The code already used is answered with "您已签到", the unknown one with "无效的签到码"; in
			// both cases the scanner keeps running instead of finishing.
			assertEquals(code.startsWith("SIGN-401") ? "您已签到" : "无效的签到码", ShadowToast.getTextOfLatestToast());
			assertFalse(again.isFinishing());
		}
	}

	/**
	 * The class's vote: one option (no more) picked and voted is counted and shown in the results, with the vote's page
	 * shown once; a second vote is refused.
	 */
	@Test
	public void theClassVoteTakesOneVoteOnly() throws Exception {
		TrainingYesDetialsActivity details = openEnrolledClass();
		ListView path = (ListView) details.findViewById(R.id.lv_yes_detils);
		// The vote row, at index 1, opens from its rl_study_pathitem_kc2 area.
		TestSupport.tap(path.getChildAt(1).findViewById(R.id.rl_study_pathitem_kc2));
		final TrainingTheVoteActivity vote = TestSupport.follow(details, TrainingTheVoteActivity.class);
		final ListView options = (ListView) vote.findViewById(R.id.ex_select_lv);
		// The options load after the vote screen opens; three are expected.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return options.getAdapter() != null && options.getAdapter().getCount() == 3;
			}
		});
		TestSupport.assertRowShown(options);
		// Picking option 0 and then option 1 passes the one-choice limit, so the second pick is
		// refused with a toast; the submit below then votes, and option 0 is later expected to
		// carry votes.
		options.performItemClick(null, 0, 0);
		options.performItemClick(null, 1, 0);
		assertEquals("只能选择1项 !", ShadowToast.getTextOfLatestToast());
		TestSupport.tap(vote.findViewById(R.id.ex_obj_submit));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "投票成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Results come after the success toast; a vote count above zero on option 0 shows the vote
		// was counted.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((VoteChoiceOption) options.getAdapter().getItem(0)).getVoteNum() > 0;
			}
		});
		// The page holder has exactly one child after voting, so the vote's page was not added a
		// second time.
		assertEquals(1, ((ViewGroup) vote.findViewById(R.id.ex_webview_rl)).getChildCount());
		TestSupport.tap(vote.findViewById(R.id.ex_obj_submit));
		// A second submit is refused at once, with no wait.
		assertEquals("您已投票或该投票已过期", ShadowToast.getTextOfLatestToast());
	}

	/** A pull down on the details reloads the study path; meanwhile its rows stay, and a tap on one still opens it. */
	@Test
	public void aPullReloadsTheStudyPathAndKeepsItsRows() throws Exception {
		TrainingYesDetialsActivity details = openEnrolledClass();
		final View pullView = details.findViewById(R.id.mAbPullToRefreshView_study_path);
		// All events share one time stamp. Moves run from y 120 to 900 in steps of 20, so 40 moves
		// pull 800 pixels below the down point at y 100.
		long t = SystemClock.uptimeMillis();
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 900; y += 20) {
			pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
		// The pull view's private "refreshing" field, read by reflection, is true once the release
		// has started a reload.
		assertTrue((Boolean) ReflectionHelpers.getField(pullView, "refreshing"));
		ListView path = (ListView) details.findViewById(R.id.lv_yes_detils);
		// The tap comes while the reload is running, showing that the old rows still answer
		// clicks.
		path.getChildAt(1).findViewById(R.id.rl_study_pathitem_kc2).performClick();
		TestSupport.follow(details, TrainingTheVoteActivity.class);
		// Waits for the reload to end before checking that the rows came back with the same first
		// item.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !(Boolean) ReflectionHelpers.getField(pullView, "refreshing");
			}
		});
		TestSupport.assertRowShown(path);
		assertEquals("发布会视频", item(details, 0).getName());
	}

	/** The list's search finds the classes with the words; words that match none say so. */
	@Test
	public void theSearchFindsClassesByTheirWords() throws Exception {
		TrainingClassActivity classes = openClasses();
		// search types the words into the popup's field and sends them with the keyboard's search
		// action.
		final TrainingSeekActivity found = search(classes, "陈列");
		final ListView list = (ListView) found.findViewById(R.id.mlv_articleListView);
		// The results load after the search screen opens.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		// Only one class matches "陈列".
		assertEquals(1, list.getAdapter().getCount());
		TestSupport.assertRowShown(list);
		assertEquals("门店陈列实训班", ((Training) list.getAdapter().getItem(0)).getName());

		// A second search from the same class list opens a second search screen.
		final TrainingSeekActivity none = search(classes, "无此培训");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A search with no match shows the rl_sorry block, whose message sits in tv_query.
				return none.findViewById(R.id.rl_sorry).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("没有找到相关的培训班", text(none, R.id.tv_query));
	}

	/** Rules: an ended class takes no sign-up; an empty search is not sent. */
	@Test
	public void anEndedClassTakesNoSignUpAndAnEmptySearchIsNotSent() throws Exception {
		TrainingClassActivity classes = openClasses();
		ListView list = (ListView) classes.findViewById(R.id.mlv_articleListView);
		// The ended class opens the introduction, as classes the user hasn't joined do.
		list.performItemClick(null, row(list, "去年秋季培训班"), 0);
		final TrainingDetialsActivity intro = TestSupport.follow(classes, TrainingDetialsActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "去年秋季培训班".equals(text(intro, R.id.tv_title));
			}
		});
		// The button says sign-up isn't allowed, and it is both disabled and hidden.
		assertEquals("已过期，不允许报名", text(intro, R.id.bt_submit));
		assertFalse(intro.findViewById(R.id.bt_submit).isEnabled());
		assertFalse(intro.findViewById(R.id.bt_submit).isShown());

		// The field is left empty and the search action is sent as the keyboard would send it.
		PopupWindow popup = openSearch(classes);
		((EditText) popup.getContentView().findViewById(R.id.edittext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty search is refused with a toast; the popup stays open and no screen is started.
		assertEquals("你还没输入内容!!", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());
		assertNull(shadowOf(classes).getNextStartedActivity());
	}

	/** Logs in as zhengshi, then taps the home page's training tile and waits for the class list to fill. */
	static TrainingClassActivity openClasses() throws Exception {
		// TestSupport.hosted gives the page shown inside the home, which holds the training tile
		// rl_shou.
		MenuActivity home = TestSupport.logIn("zhengshi");
		Activity page = TestSupport.hosted(home);
		TestSupport.tap(page.findViewById(R.id.rl_shou));
		TrainingClassActivity classes = TestSupport.follow(home, TrainingClassActivity.class);
		final ListView list = (ListView) classes.findViewById(R.id.mlv_articleListView);
		// Callers read rows straight after this returns, so the list must hold at least one class
		// first.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		return classes;
	}

	/** Opens the enrolled 春季新品培训班 from the list and waits for its study path. */
	static TrainingYesDetialsActivity openEnrolledClass() throws Exception {
		TrainingClassActivity classes = openClasses();
		ListView list = (ListView) classes.findViewById(R.id.mlv_articleListView);
		// row finds the class by name, so the test doesn't depend on the list's order.
		list.performItemClick(null, row(list, "春季新品培训班"), 0);
		final TrainingYesDetialsActivity details = TestSupport.follow(classes, TrainingYesDetialsActivity.class);
		final ListView path = (ListView) details.findViewById(R.id.lv_yes_detils);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// More than one item: the path's video and its vote, which tests read at positions
				// 0 and 1.
				return path.getAdapter().getCount() > 1;
			}
		});
		TestSupport.assertRowShown(path);
		return details;
	}

	/** Taps the screen's title icon (the title bar's function button, once it is there). */
	static void tapTitleIcon(final Activity screen) throws Exception {
		// The title bar's wushujurelat view may not exist right after a screen opens, so it is
		// waited for; its imageView1 child is what gets tapped.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.wushujurelat) != null;
			}
		});
		TestSupport.tap(screen.findViewById(R.id.wushujurelat).findViewById(R.id.imageView1));
	}

	/**
	 * Opens the session list from the details' title icon and waits for its sessions; it is called
	 * again after a sign-in to see the reloaded statuses.
	 */
	static TrainingSignedListActivity openSignedList(TrainingYesDetialsActivity details) throws Exception {
		tapTitleIcon(details);
		final TrainingSignedListActivity signed = TestSupport.follow(details, TrainingSignedListActivity.class);
		final ListView list = (ListView) signed.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Exactly 2: the class's two sessions, the same two shown in its schedule.
				return list.getAdapter().getCount() == 2;
			}
		});
		TestSupport.assertRowShown(list);
		return signed;
	}

	/**
	 * Opens the camera screen from the signed list's title icon and gives it a surface: no display
	 * creates the preview's surface here, so surfaceCreated is called on each callback registered
	 * on the preview's holder, with that holder.
	 */
	static CaptureActivity openScanner(TrainingSignedListActivity signed) throws Exception {
		tapTitleIcon(signed);
		CaptureActivity scan = TestSupport.follow(signed, CaptureActivity.class);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return scan;
	}

	/** The camera (a device: Robolectric's stand-in) shows the QR code to the scanner in its next preview frame. */
	static void show(CaptureActivity scan, String code) throws Exception {
		// The scanner's private camera field, read by reflection; it has to be open already, so
		// show is called only after openScanner.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR code is square and as tall as the preview, so it fills the frame from top to
		// bottom.
		BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height, size.height);
		// A YUV 4:2:0 preview frame: a full luminance plane plus half as many bytes of colour, so
		// width * height * 3 / 2; a 640x480 preview gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 sets the colour bytes to neutral; the luminance bytes are all overwritten by the
		// loop below.
		Arrays.fill(frame, (byte) 128);
		// Centres the code: a 640-wide preview with a 480-wide code gives left = 80.
		int left = (size.width - qr.getWidth()) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luminance plane is written: dark modules become 0 and everything else
				// 255, so the side margins become a white border around the code.
				boolean dark = x >= left && x < left + qr.getWidth() && y < qr.getHeight() && qr.get(x - left, y);
				frame[y * size.width + x] = (byte) (dark ? 0 : 255);
			}
		}
		// invokePreviewCallback hands the frame to the preview callback the scanner set on the
		// camera.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	static TrainSigned session(TrainingSignedListActivity signed, int i) {
		// Reads the session at position i from the signed list's adapter.
		return (TrainSigned) ((ListView) signed.findViewById(R.id.mlv_articleListView)).getAdapter().getItem(i);
	}

	static StudyPathItem item(TrainingYesDetialsActivity details, int i) {
		// Reads the study path item at position i from the details' adapter.
		return (StudyPathItem) ((ListView) details.findViewById(R.id.lv_yes_detils)).getAdapter().getItem(i);
	}

	/**
	 * Unlike tapTitleIcon, here the wushujurelat view itself is tapped, not its imageView1 child.
	 */
	static PopupWindow openSearch(TrainingClassActivity classes) throws Exception {
		final TrainingClassActivity screen = classes;
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.findViewById(R.id.wushujurelat) != null;
			}
		});
		TestSupport.tap(classes.findViewById(R.id.wushujurelat));
		// The popup is the application's latest popup window, so this must be read straight after
		// the tap that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static TrainingSeekActivity search(TrainingClassActivity classes, String words) throws Exception {
		EditText field = (EditText) openSearch(classes).getContentView().findViewById(R.id.edittext);
		field.setText(words);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Returns the search screen that the class list started.
		return TestSupport.follow(classes, TrainingSeekActivity.class);
	}

	/** The position of the class with that name in the list. */
	static int row(ListView list, String name) {
		// Walks the whole adapter, not just the rows on screen, so classes scrolled out of view
		// are found too; with duplicate names the first one wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Training) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		// A missing class fails the test, naming the class.
		throw new AssertionError("no class " + name);
	}

	static String text(Activity activity, int id) {
		// Works for any view that is a TextView, buttons such as bt_submit included.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
