package com.norvedor.oppostudy;

import static com.norvedor.oppostudy.TestSupport.find;
import static com.norvedor.oppostudy.TestSupport.logIn;
import static com.norvedor.oppostudy.TestSupport.hosted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.norvedor.oppostudy.comm.Data;
import com.norvedor.oppostudy.community.CommMainActivity;
import com.norvedor.oppostudy.community.CommunityActivity;
import com.norvedor.oppostudy.community.PersonalDataActivity;
import com.norvedor.oppostudy.entity.MyExamination;
import com.norvedor.oppostudy.entity.ProjectList;
import com.norvedor.oppostudy.myself.AboutActivity;
import com.norvedor.oppostudy.myself.InformationActivity;
import com.norvedor.oppostudy.myself.MyAttentionFriendisOff;
import com.norvedor.oppostudy.myself.MyCollect;
import com.norvedor.oppostudy.myself.MyDownload;
import com.norvedor.oppostudy.myself.MyFriendList;
import com.norvedor.oppostudy.myself.MyGrowUp;
import com.norvedor.oppostudy.myself.MyIntegral;
import com.norvedor.oppostudy.myself.MyNote;
import com.norvedor.oppostudy.myself.MySelfActivity;
import com.norvedor.oppostudy.myself.MySet;
import com.norvedor.oppostudy.myself.SeekExpert;
import com.norvedor.oppostudy.myself.SeekIntelligent;
import com.norvedor.oppostudy.practice.ExamMainActivity;
import com.norvedor.oppostudy.practice.ExaminationDetails;
import com.norvedor.oppostudy.study.ClassmateCircleActivity;
import com.norvedor.oppostudy.study.StudyActivity;
import com.norvedor.oppostudy.training.TrainingClassActivity;
import com.norvedor.oppostudy.util.GameURL;
import com.oppo.forum.OForumMainActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home: the menu host after login, the home page, the project picker, search, the way to each area. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

	/**
	 * A device has an ANDROID_ID, which the login sends; Robolectric's has none until one is set. Each test starts the
	 * app anew, whose process holds no project name picked before (the tests share one JVM).
	 */
	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/**
	 * Login leads home: the home page shows the server's notices and its poster opens its link, the avatar opens the
	 * menu with the user in it, and the saved user is refreshed for the next start.
	 */
	@Test
	public void loginOpensHomeWithTheNoticesAndTheUserInTheMenu() throws Exception {
		final MenuActivity home = logIn("zhangsan");
		final Activity page = hosted(home);
		assertEquals(MySelfActivity.class, page.getClass());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewGroup) page.findViewById(R.id.linearLayout4)).getChildCount() == 2;
			}
		});
		assertEquals("春季培训开始报名", text(page, R.id.textView1_3));
		// the poster opens its link (an https one) as it is
		TestSupport.tap(((ViewPager) page.findViewById(R.id.vp)).getChildAt(0));
		Intent link = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://learning.example:8099/img/picture.png", link.getDataString());

		openMenu(home);
		assertEquals("张三", text(home, R.id.tv_myname));
		assertEquals("zhangsan", text(home, R.id.tv_myloginname));

		// the home page, shown again, has the menu save the user for the next start, and no password is kept
		final SharedPreferences saved = home.getSharedPreferences("sunUser", 0);
		saved.edit().putString("sun", "1~zhangsan").commit();
		TestSupport.tap(home.findViewById(R.id.lin__study));
		TestSupport.tap(home.findViewById(R.id.lin_mytext));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return GameURL.UserLog(home).length > 5;
			}
		});
		assertEquals("张三", GameURL.UserLog(home)[5]);
		assertFalse(saved.getAll().toString().contains("Study2024"));
		TestSupport.assertNoUrlHolds("userPwd"); // the login's password went in the request's body
	}

	/**
	 * More notices, pulled up at the home page's end: each shows its own picture (one is a full http address); one of
	 * them opened and closed again, or a notice pushed, the reloaded page lists each once.
	 */
	@Test
	public void noticesPulledAtTheEndShowTheirPictures() throws Exception {
		MenuActivity home = logIn("zhangsan");
		Activity page = hosted(home);
		final ViewGroup rows = (ViewGroup) page.findViewById(R.id.linearLayout4);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getChildCount() == 2;
			}
		});
		final View before = rows.getChildAt(0);
		TestSupport.settle(rows.getRootView());
		((ScrollView) rows.getParent().getParent()).fullScroll(View.FOCUS_DOWN); // scrolled to the end
		TestSupport.settle(rows.getRootView());
		pullUp(page.findViewById(R.id.mAbPullToRefreshViewsss));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getChildAt(0) != before;
			}
		});
		assertEquals("系统升级通知", ((TextView) rows.getChildAt(0).findViewById(R.id.textView2_3)).getText().toString());
		final ImageView picture = (ImageView) rows.getChildAt(0).findViewById(R.id.imageView2);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.loading320x160;
			}
		});

		// one of them opened and closed again, the home page reloads them: each is listed once
		View notice = rows.getChildAt(0).findViewById(R.id.ll_2);
		notice.requestRectangleOnScreen(new Rect(0, 0, notice.getWidth(), notice.getHeight()), true);
		TestSupport.tap(notice);
		final InformationActivity detail = TestSupport.follow(page, InformationActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "系统升级通知".equals(text(detail, R.id.title));
			}
		});
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		final View shown = rows.getChildAt(0);
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, shadowOf(detail).getResultCode(),
				shadowOf(detail).getResultIntent());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getChildAt(0) != shown || rows.getChildCount() != 2;
			}
		});
		assertEquals(2, rows.getChildCount());

		// pulled up again, then a pushed notice reloads them: each is listed once too
		final View reloaded = rows.getChildAt(0);
		pullUp(page.findViewById(R.id.mAbPullToRefreshViewsss));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getChildAt(0) != reloaded;
			}
		});
		final View pulled = rows.getChildAt(0);
		PushManager.deliverMessage(page, "{\"title\":\"积分规则调整\",\"description\":\"积分\",\"custom_content\":"
				+ "{\"type\":\"I\",\"title\":\"积分规则调整\",\"messageDesc\":\"积分\",\"projectId\":1,\"messageId\":3}}", null);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getChildAt(0) != pulled || rows.getChildCount() != 2;
			}
		});
		assertEquals(2, rows.getChildCount());
	}

	/** Each bottom tab shows its area's screen; the home page's tiles, its forum switch and the menu open theirs. */
	@Test
	public void tabsTilesAndMenuEntriesOpenEachAreasFirstScreen() throws Exception {
		MenuActivity home = logIn("zhangsan");
		Object[][] tabs = { { R.id.lin__study, ExamMainActivity.class }, { R.id.lin__appraisal, CommunityActivity.class },
				{ R.id.lin__community, CommMainActivity.class }, { R.id.lin_mytext, MySelfActivity.class } };
		for (Object[] tab : tabs) {
			TestSupport.tap(home.findViewById((Integer) tab[0]));
			assertEquals(tab[1], hosted(home).getClass());
		}
		Activity page = hosted(home);
		Object[][] entries = { { page, R.id.rl_xue, StudyActivity.class }, { page, R.id.rl_shou, TrainingClassActivity.class },
				{ page, R.id.rl_new, ClassmateCircleActivity.class }, { page, R.id.home_qiehuan, OForumMainActivity.class },
				{ home, R.id.rl_myinfo, PersonalDataActivity.class },
				{ home, R.id.rl_mycollect, MyCollect.class }, { home, R.id.rl_mydownload, MyDownload.class },
				{ home, R.id.rl_mynote, MyNote.class }, { home, R.id.rl_myg, MyGrowUp.class },
				{ home, R.id.rl_myjifen, MyIntegral.class }, { home, R.id.rl_zhuanjia, SeekExpert.class },
				{ home, R.id.rl_daren, SeekIntelligent.class }, { home, R.id.rl_myfensi, MyAttentionFriendisOff.class },
				{ home, R.id.rl_myguanzu, MyAttentionFriendisOff.class }, { home, R.id.rl_myfriends, MyFriendList.class },
				{ home, R.id.rl_setting, MySet.class }, { home, R.id.rl_about, AboutActivity.class } };
		for (Object[] entry : entries) {
			if (entry[0] == home) {
				tapMenu(home, (Integer) entry[1]);
			} else {
				TestSupport.tap(((Activity) entry[0]).findViewById((Integer) entry[1]));
			}
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) entry[2]).getName(), started.getComponent().getClassName());
		}
	}

	/**
	 * The title's project picker lists the user's marked projects and 更多; a pick becomes the title and the saved
	 * project; 更多 lists every project, and one picked there becomes the title.
	 */
	@Test
	public void theProjectPickerSwitchesTheProject() throws Exception {
		MenuActivity home = logIn("zhangsan");
		final LXH_FragmentActivity page = (LXH_FragmentActivity) hosted(home);
		TextView title = page.getTitleBar().getTitleTextButton();
		assertEquals("入职", title.getText().toString());

		GridView grid = openPicker(title);
		assertEquals("销售 入职 更多", names(grid));
		grid.performItemClick(null, 0, 0);
		assertEquals("销售", title.getText().toString());
		assertEquals("销售", page.getSharedPreferences("project", 0).getString("projectName.tmp", null));

		grid = openPicker(title);
		grid.performItemClick(null, 2, 0);
		AllProject all = TestSupport.follow(page, AllProject.class);
		final GridView allGrid = (GridView) all.findViewById(R.id.head_more_gv_s);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return allGrid.getAdapter().getCount() > 0;
			}
		});
		TestSupport.assertRowShown(allGrid);
		assertEquals("管理 服务 陈列 产品 销售 入职", names(allGrid));
		allGrid.performItemClick(null, 1, 0);
		assertTrue(all.isFinishing());
		assertEquals("服务", title.getText().toString());
	}

	/** Frequent projects: at most five can be marked; the saved marks are what the picker lists next. */
	@Test
	public void atMostFiveProjectsCanBeMarkedAndTheMarksAreSaved() throws Exception {
		MenuActivity home = logIn("zhaoliu");
		LXH_FragmentActivity page = (LXH_FragmentActivity) hosted(home);
		TextView title = page.getTitleBar().getTitleTextButton();
		openPicker(title).performItemClick(null, 2, 0);
		AllProject all = TestSupport.follow(page, AllProject.class);
		TestSupport.tap(all.findViewById(R.id.head_more_set_s));
		final HeadActivity marks = TestSupport.follow(all, HeadActivity.class);
		final GridView grid = (GridView) marks.findViewById(R.id.head_more_gv);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() == 6;
			}
		});
		TestSupport.assertRowShown(grid);
		for (int i = 0; i < 6; i++) {
			if (((ProjectList) grid.getAdapter().getItem(i)).getAddedInd() == 0) {
				grid.performItemClick(null, i, i);
			}
		}
		assertEquals("常用项目只能设置5个", ShadowToast.getTextOfLatestToast());
		assertEquals(0, (int) ((ProjectList) grid.getAdapter().getItem(5)).getAddedInd());
		grid.performItemClick(null, 0, 0);
		TestSupport.tap(marks.findViewById(R.id.head_more_set));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return marks.isFinishing();
			}
		});
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("服务 陈列 产品 销售 更多", names(openPicker(title)));
	}

	/**
	 * The exam search from the home's test tab lists the current project's exams with the words (searched by the search
	 * key or the enter key), or says none.
	 */
	@Test
	public void theExamSearchListsTheProjectsMatchingExamsOrSaysThereAreNone() throws Exception {
		MenuActivity home = logIn("zhangsan");
		TestSupport.tap(home.findViewById(R.id.lin__study));
		Activity exams = hosted(home);
		SearchListActivity found = search(exams, "知识");
		final ListView list = (ListView) found.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		TestSupport.assertRowShown(list);
		assertEquals("新品知识考试", ((MyExamination) list.getAdapter().getItem(0)).getName());
		// Loading more past the last page brings no exam; the row shown still opens its exam.
		final String firstPage = Data.XMLMAP.get("EX_LOADADATA");
		pullUp(found.findViewById(R.id.mAbPullToRefreshView));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !firstPage.equals(Data.XMLMAP.get("EX_LOADADATA"));
			}
		});
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		TestSupport.follow(found, ExaminationDetails.class);

		SearchListActivity none = search(exams, "无此考试");
		final View alert = find(none.getWindow().getDecorView(), "暂时没有 无此考试 相关信息\n点击屏幕刷新界面");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return alert.isShown();
			}
		});
		// the enter key searches as the search key does
		TestSupport.tap(exams.findViewById(R.id.seek));
		EditText field = (EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.edittext);
		field.setText("知识");
		field.onEditorAction(EditorInfo.IME_NULL);
		final ListView again = (ListView) TestSupport.follow(exams, SearchListActivity.class)
				.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.getAdapter() != null && again.getAdapter().getCount() == 1;
			}
		});

		TestSupport.tap(exams.findViewById(R.id.seek));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.edittext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("你还没输入内容!!", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());
	}

	/** Pulls the view up as a finger does, far enough to load more. */
	static void pullUp(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
		for (int y = 880; y >= 100; y -= 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** A tap on the view: the nearest clickable view there (itself or a parent) takes it. */
	static void tap(View view) {
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		TestSupport.tap(view);
	}

	/** Opens the home's left menu, scrolls it to the entry and taps the entry, as a user does. */
	public static void tapMenu(MenuActivity home, int entry) throws Exception {
		openMenu(home);
		View row = home.findViewById(entry);
		row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
		TestSupport.tap(row);
	}

	/** Opens the home's left menu as a user does: a tap on the avatar of the home page's title bar. */
	public static void openMenu(final MenuActivity home) throws Exception {
		if (home.findViewById(R.id.tv_myname).isShown()) {
			return;
		}
		tap(((Activity) hosted(home)).findViewById(R.id.img_left_userimg));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return home.findViewById(R.id.tv_myname).isShown();
			}
		});
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the project title and waits for the picker's grid to fill. */
	static GridView openPicker(TextView title) throws Exception {
		TestSupport.tap(title);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final GridView grid = (GridView) popup.getContentView().findViewById(R.id.public_head_gv);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter().getCount() > 0;
			}
		});
		TestSupport.assertRowShown(grid);
		return grid;
	}

	/** The app names of the grid's projects, in order. */
	static String names(GridView grid) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			s.append(i == 0 ? "" : " ").append(((ProjectList) grid.getAdapter().getItem(i)).getAppName());
		}
		return s.toString();
	}

	/** Types the words into the screen's search field and searches. */
	static SearchListActivity search(Activity screen, String words) throws Exception {
		TestSupport.tap(screen.findViewById(R.id.seek));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText field = (EditText) popup.getContentView().findViewById(R.id.edittext);
		field.setText(words);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return TestSupport.follow(screen, SearchListActivity.class);
	}

}
