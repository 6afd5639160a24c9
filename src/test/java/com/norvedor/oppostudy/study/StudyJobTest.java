package com.norvedor.oppostudy.study;

import static com.norvedor.oppostudy.TestSupport.find;
import static com.norvedor.oppostudy.TestSupport.logIn;
import static com.norvedor.oppostudy.TestSupport.hosted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.download2.DownloadTaskManager;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.OpenCourse;
import com.norvedor.oppostudy.entity.OpenCourseItem;
import com.norvedor.oppostudy.entity.StudyComment;
import com.norvedor.oppostudy.myself.TypeForum_item_pl;
import com.norvedor.oppostudy.practice.ExaminationIndexActivity;
import com.norvedor.oppostudy.practice.WebViewPlayActivity;
import com.norvedor.oppostudy.util.GameURL;
import com.sunontalent.sunmobile.okhttp.server.download.DownloadInfo;
import com.sunontalent.sunmobile.player.VideoPlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Study: course lists, course detail and its chapters, players, comments, the course library, search, downloads. */
@RunWith(RobolectricTestRunner.class)
public class StudyJobTest {

	/**
	 * A device has an ANDROID_ID, which the login sends. Each test starts the app anew, whose process holds no project
	 * picked before (the tests share one JVM): the lists are the user's first project's.
	 */
	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/** The study tile opens the course tabs: required, recommended and hot list the project's courses. */
	@Test
	public void theStudyTabsListTheProjectsRequiredRecommendedAndHotCourses() throws Exception {
		StudyActivity study = openStudy("hanxue");
		assertEquals("新品发布会解读 影像功能全解 企业文化", names(list(study, 0)));
		TestSupport.assertRowShown(list(study, 0));
		((ViewPager) study.findViewById(R.id.mViewPager)).setCurrentItem(1);
		assertEquals("新品发布会解读 企业文化", names(list(study, 1)));
		TestSupport.assertRowShown(list(study, 1));
		((ViewPager) study.findViewById(R.id.mViewPager)).setCurrentItem(2);
		assertEquals(3, list(study, 2).getAdapter().getCount());
		TestSupport.assertRowShown(list(study, 2));
	}

	/**
	 * A course opens its detail with its chapters; the video chapter plays in the player, the PDF chapter is fetched
	 * and opened in the PDF viewer (its name and page count), an article chapter in the web view.
	 */
	@Test
	public void aCourseShowsItsChaptersAndEachChapterOpensInItsPlayer() throws Exception {
		StudyActivity study = openStudy("hanxue");
		ReadIntroActivity detail = openCourse(study, 0);
		assertEquals("新品发布会解读", text(detail, R.id.tv_Rname));
		assertEquals("掌握新品卖点", text(detail, R.id.tv_Target));
		ListView chapters = (ListView) detail.findViewById(R.id.mlv_articleListView);
		assertEquals(4, chapters.getAdapter().getCount());
		TestSupport.assertRowShown(chapters);

		click(chapters, 1);
		VideoPlayerActivity player = TestSupport.follow(detail, VideoPlayerActivity.class);
		// streamed from the server, or from the file when another test of this run downloaded it
		assertEquals("发布会视频", player.getIntent().getStringExtra("title"));
		assertTrue(player.getIntent().getStringExtra("url").endsWith("course.mp4"));
		click(chapters, 2);
		MuPDFActivity pdf = TestSupport.follow(detail, MuPDFActivity.class);
		assertTrue(new File(pdf.getIntent().getData().getPath()).isFile());
		assertTrue(find(pdf.getWindow().getDecorView(), "course.pdf").isShown());
		assertTrue(find(pdf.getWindow().getDecorView(), "1 / 2").isShown());
		assertFalse(pdf.isFinishing());
		click(chapters, 3);
		ExaminationIndexActivity exam = TestSupport.follow(detail, ExaminationIndexActivity.class);
		assertEquals(201, exam.getIntent().getIntExtra("activityId", 0));

		ReadIntroActivity article = openCourse(study, 1);
		click((ListView) article.findViewById(R.id.mlv_articleListView), 1);
		WebViewPlayActivity web = TestSupport.follow(article, WebViewPlayActivity.class);
		WebView page = (WebView) web.findViewById(R.id.web_play);
		assertEquals("<p>夜景模式会合成多帧画面。</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
	}

	/** The course's comments list what others wrote; a new comment is saved and shows first. */
	@Test
	public void aCommentOnACourseIsSavedAndShownFirst() throws Exception {
		ReadIntroActivity detail = openCourse(openStudy("hanxue"), 0);
		TestSupport.tap(detail.findViewById(R.id.rl_commentTota));
		CommentActivity comments = TestSupport.follow(detail, CommentActivity.class);
		final ListView list = (ListView) comments.findViewById(R.id.mListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		TestSupport.assertRowShown(list);
		final String words = "发布会的夜景演示很实用 " + System.nanoTime();
		TestSupport.tap(comments.findViewById(R.id.tra_review_pl));
		TypeForum_item_pl editor = TestSupport.follow(comments, TypeForum_item_pl.class);
		TestSupport.tap(editor.findViewById(R.id.forum_tijiao));
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		((EditText) editor.findViewById(R.id.edittext_message)).setText(words);
		TestSupport.tap(editor.findViewById(R.id.forum_tijiao));
		assertTrue(editor.isFinishing());
		shadowOf(comments).receiveResult(shadowOf(comments).getNextStartedActivityForResult().intent,
				shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return words.equals(((StudyComment) list.getAdapter().getItem(0)).getContent());
			}
		});
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	/** The course library lists the project's catalogs; a catalog lists its sub-catalogs and courses, a course opens. */
	@Test
	public void theCourseLibraryListsCatalogsAndACatalogsCourses() throws Exception {
		MenuActivity home = logIn("hanxue");
		TestSupport.tap(hosted(home).findViewById(R.id.rl_new));
		ClassmateCircleActivity library = TestSupport.follow(home, ClassmateCircleActivity.class);
		final GridView catalogs = (GridView) library.findViewById(R.id.gv_opencourse);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return catalogs.getAdapter().getCount() > 1;
			}
		});
		assertEquals("全部课程", ((OpenCourse) catalogs.getAdapter().getItem(0)).getName());
		assertEquals("产品课程", ((OpenCourse) catalogs.getAdapter().getItem(1)).getName());
		TestSupport.assertRowShown(catalogs);
		catalogs.performItemClick(null, 1, 1);
		OpenCourseItemActivity catalog = TestSupport.follow(library, OpenCourseItemActivity.class);
		final ListView rows = (ListView) catalog.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 2;
			}
		});
		assertEquals("旗舰机型", ((OpenCourseItem) rows.getAdapter().getItem(0)).getNames());
		assertEquals("企业文化", ((OpenCourseItem) rows.getAdapter().getItem(1)).getName());
		TestSupport.assertRowShown(rows);
		click(rows, 1);
		assertEquals("105", TestSupport.follow(catalog, ReadIntroActivity.class).getIntent().getStringExtra("id"));
	}

	/** The study search lists the courses with the words, or says there is none; an empty search is refused. */
	@Test
	public void theCourseSearchListsMatchingCoursesOrSaysThereAreNone() throws Exception {
		StudyActivity study = openStudy("hanxue");
		final ListView found = (ListView) search(study, "文化").findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return found.getAdapter().getCount() > 0;
			}
		});
		assertEquals("企业文化", names(found));
		TestSupport.assertRowShown(found);

		final SeekActivity none = search(study, "无此课程");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View alert = find(none.getWindow().getDecorView(), "暂时没有和  无此课程 相关的课程\n点击屏幕刷新界面");
				return alert != null && alert.isShown();
			}
		});

		TestSupport.tap(study.getTitleBar().getRightLayout().findViewById(R.id.seek));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.edittext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("你还没输入内容!!", ShadowToast.getTextOfLatestToast());
		assertTrue(popup.isShowing());
	}

	/**
	 * A video chapter of a downloadable course is not fetched over mobile data while the WIFI-only setting is on;
	 * over WIFI it is downloaded, and the player then plays the downloaded file.
	 */
	@Test
	public void aVideoChapterDownloadsOverWifiOnlyAndThenPlaysFromTheFile() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		ReadIntroActivity detail = openCourse(openStudy("hanxue"), 0);
		ListView chapters = (ListView) detail.findViewById(R.id.mlv_articleListView);
		chapters.setSelection(1); // scrolled to the first chapter
		shadowOf(Looper.getMainLooper()).idle();
		final View ring = chapters.getChildAt(1 - chapters.getFirstVisiblePosition()).findViewById(R.id.study_pb_download);
		TestSupport.tap(ring);
		assertEquals("只允许在WIFI网络下载资源，请修改设置！", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		TestSupport.tap(ring);
		final DownloadInfo info = DownloadTaskManager.getImpl().getResDownloadInfo("resources/media/course.mp4");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return info.getState() == 4;
			}
		});
		assertArrayEquals(Files.readAllBytes(new File("stubs/files/resources/media/course.mp4").toPath()),
				Files.readAllBytes(new File(info.getTargetPath()).toPath()));
		click(chapters, 1);
		VideoPlayerActivity player = TestSupport.follow(detail, VideoPlayerActivity.class);
		assertEquals(info.getTargetPath(), player.getIntent().getStringExtra("url"));
	}

	/**
	 * A like on the course detail counts on the server and shows in the list the user goes back to; a second tap takes
	 * it back. Sharing the course toggles the same way.
	 */
	@Test
	public void likeAndShareOnTheDetailToggleAndTheLikeShowsInTheListOnReturn() throws Exception {
		StudyActivity study = openStudy("hanxue");
		ListView courses = list(study, 0);
		Course course = (Course) courses.getAdapter().getItem(0);
		int before = course.getZanTotal();
		ReadIntroActivity detail = openCourse(study, 0);
		TestSupport.tap(detail.findViewById(R.id.rl_supprtTota));
		waitForText(detail, R.id.tv_supprttota, String.valueOf(before + 1));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		shadowOf(study).receiveResult(shadowOf(study).getNextStartedActivityForResult().intent,
				shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		course = (Course) courses.getAdapter().getItem(0);
		assertEquals(before + 1, course.getZanTotal());
		assertEquals(1, course.getSnsptag());

		ReadIntroActivity again = openCourse(study, 0);
		TestSupport.tap(again.findViewById(R.id.rl_supprtTota));
		waitForText(again, R.id.tv_supprttota, String.valueOf(before));
		assertEquals("已取消赞", ShadowToast.getTextOfLatestToast());

		TestSupport.tap(again.findViewById(R.id.rl_share));
		waitForText(again, R.id.tv_share, "已分享");
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		TestSupport.tap(again.findViewById(R.id.rl_share));
		waitForText(again, R.id.tv_share, "分享");
		assertEquals("已取消分享", ShadowToast.getTextOfLatestToast());
	}

	/** Logs in and opens the study screen from the home page's study tile. */
	static StudyActivity openStudy(String user) throws Exception {
		MenuActivity home = logIn(user);
		TestSupport.tap(hosted(home).findViewById(R.id.rl_xue));
		return TestSupport.follow(home, StudyActivity.class);
	}

	/** Types the words into the study screen's search field and searches. */
	static SeekActivity search(StudyActivity study, String words) throws Exception {
		TestSupport.tap(study.getTitleBar().getRightLayout().findViewById(R.id.seek));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		EditText field = (EditText) popup.getContentView().findViewById(R.id.edittext);
		field.setText(words);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return TestSupport.follow(study, SeekActivity.class);
	}

	/** The course list of the pager's page, once it has loaded. */
	static ListView list(StudyActivity study, int page) throws Exception {
		final Fragment f = ((StudyActivity.TabFragmentPagerAdapter) ((ViewPager) study.findViewById(R.id.mViewPager))
				.getAdapter()).getItem(page);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView l = f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.mlv_articleListView);
				return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
			}
		});
		return (ListView) f.getView().findViewById(R.id.mlv_articleListView);
	}

	/** Taps the course at the position of the required list and waits for its detail. */
	static ReadIntroActivity openCourse(StudyActivity study, int position) throws Exception {
		click(list(study, 0), position);
		final ReadIntroActivity detail = TestSupport.follow(study, ReadIntroActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(detail, R.id.tv_Rname).length() > 0;
			}
		});
		return detail;
	}

	static void waitForText(final Activity activity, final int id, final String text) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	static void click(ListView list, int position) {
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String names(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(i == 0 ? "" : " ").append(((Course) list.getAdapter().getItem(i)).getName());
		}
		return s.toString();
	}
}
