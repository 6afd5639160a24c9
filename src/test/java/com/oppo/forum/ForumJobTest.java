/*
 * Drives the forum screens end to end under Robolectric, each test starting from
 * TestSupport.freshStart. Most tests enter through openForum, which logs in to the study app and
 * taps its forum switch; openComments builds on it to reach the comment screen of one thread.
 * Replies in the comment list are found by pid through row, which looks only at rows currently
 * laid out, so tests scroll a reply into view before tapping inside it. The helpers waitForItems,
 * waitForReviews and waitForToast poll through TestSupport.waitUntil, because lists and toasts
 * change only after the tap that asks for them.
 */
package com.oppo.forum;

import static com.norvedor.oppostudy.TestSupport.find;
import static com.norvedor.oppostudy.TestSupport.hosted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.oppostudy.LoginActivity;
import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.community.SelectPicPopupWindow;
import com.norvedor.oppostudy.util.GameURL;
import com.oppo.forum.entity.CommentListEntity;
import com.oppo.forum.entity.ForumList;
import com.oppo.forum.home.CommentItemPLActivity;
import com.oppo.forum.home.ForumArrayList;
import com.oppo.forum.home.HomePageActivity;
import com.oppo.forum.plate.PlateActivity;
import com.oppo.forum.plate.PlateListActivity;
import com.oppo.forum.util.PublicModel;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Forum start and account, and forum home (threads, slides, plates, details, comments, search). */
@RunWith(RobolectricTestRunner.class)
public class ForumJobTest {

	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/**
	 * The first start shows the guide, whose last page opens the login; the login checks its fields and the password,
	 * offers the retrieve-password page, and leads to the forum home. The next start keeps the login and goes home.
	 */
	@Test
	public void theForumStartsWithTheGuideAndLogsInThenGoesStraightHome() throws Exception {
		// On a fresh start the splash leads to the guide.
		OForumSplashActivity splash = TestSupport.launch(OForumSplashActivity.class).get();
		OForumGuideActivity guide = TestSupport.follow(splash, OForumGuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// Jumps straight to the third and last guide page without animation, then idles the main
		// looper so the page is laid out before its clickable view is searched.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// clickable picks the first view in the pager that has a click listener; on the last page
		// it opens the login.
		TestSupport.tap(clickable(pager));
		final OForumLoginActivity login = TestSupport.follow(guide, OForumLoginActivity.class);
		// Waits until PublicModel returns a user entity for the login screen before any field is
		// filled.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PublicModel.getUserEntity(login) != null;
			}
		});

		// With both fields empty the login is refused with a toast.
		TestSupport.tap(login.findViewById(R.id.btsubmit));
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.username)).setText("fengyi");
		((EditText) login.findViewById(R.id.userpassword)).setText("Wrong2024");
		TestSupport.tap(login.findViewById(R.id.btsubmit));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "登录失败，用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A wrong password starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		// The notpassword link opens the retrieve-password page; the login screen stays below it
		// and is used again next.
		TestSupport.tap(login.findViewById(R.id.notpassword));
		OForumRetrievePassword retrieve = TestSupport.follow(login, OForumRetrievePassword.class);
		assertEquals("找回密码", retrieve.getTitleBar().getTitleTextButton().getText().toString());

		((EditText) login.findViewById(R.id.userpassword)).setText("Study2024");
		// The right password opens the forum's main screen with a welcome toast.
		TestSupport.tap(login.findViewById(R.id.btsubmit));
		TestSupport.follow(login, OForumMainActivity.class);
		assertEquals("欢迎您回来，新手上路 fengyi", ShadowToast.getTextOfLatestToast());

		// A second launch of the splash, with the login kept, goes straight to the forum's main
		// screen; the assertNull below checks it started nothing else.
		OForumSplashActivity again = TestSupport.launch(OForumSplashActivity.class).get();
		OForumMainActivity forum = TestSupport.follow(again, OForumMainActivity.class);
		// The home's thread list has to fill to at least 3 rows, headers included.
		waitForItems((ListView) hosted(forum).findViewById(R.id.mListView1), 3);
		assertEquals("fengyi", PublicModel.getUserEntity(again).getMember_username());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/**
	 * The forum menu's password update checks the fields, shows the forum's refusal of a wrong old password, then
	 * changes the password on the forum and on the study server and asks for a new login, which takes the new password.
	 */
	@Test
	public void thePasswordUpdateChecksItsFieldsAndChangesThePassword() throws Exception {
		OForumMainActivity forum = openForum("jiangwu");
		// The drawer is opened with ForumPersonalJobTest's helper.
		ForumPersonalJobTest.openDrawer(forum);
		TestSupport.tap(forum.findViewById(R.id.homeupdatepassword));
		OForumPasswordUpdateActivity update = TestSupport.follow(forum, OForumPasswordUpdateActivity.class);
		// Three bad inputs in the order old, new, repeat, each paired with its toast in says: all
		// empty, a new password of 3 characters (under 6), and two new passwords that differ.
		String[][] wrong = { { "", "", "" }, { "Study2024", "Ab1", "Ab1" }, { "Study2024", "Forum2025", "Forum2026" } };
		String[] says = { "密码不能为空", "密码需要至少6位", "2次密码不一致，请重新输入" };
		for (int i = 0; i < wrong.length; i++) {
			fill(update, wrong[i]);
			TestSupport.tap(update.findViewById(R.id.bt_submit));
			assertEquals(says[i], ShadowToast.getTextOfLatestToast());
		}
		// A wrong old password passes the screen's own checks and is refused by the forum; the
		// progress dialog must be closed afterwards.
		fill(update, new String[] { "Wrong2024", "Forum2025", "Forum2025" });
		TestSupport.tap(update.findViewById(R.id.bt_submit));
		waitForToast("原密码不正确，您不能修改密码");
		assertFalse(update.progressDialog.isShowing());
		// With the right old password the change goes through and the app returns to the study
		// login.
		fill(update, new String[] { "Study2024", "Forum2025", "Forum2025" });
		TestSupport.tap(update.findViewById(R.id.bt_submit));
		LoginActivity login = TestSupport.follow(update, LoginActivity.class);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		TestSupport.assertNoUrlHolds("Study2024", "Forum2025"); // the study server had them in the request's body

		((EditText) login.findViewById(R.id.username)).setText("jiangwu");
		((EditText) login.findViewById(R.id.password)).setText("Forum2025");
		// The new password logs in to the study home, and the forum's user entity names the same
		// user.
		TestSupport.tap(login.findViewById(R.id.loginButton));
		TestSupport.follow(login, MenuActivity.class);
		assertEquals("jiangwu", PublicModel.getUserEntity(login).getMember_username());
	}

	/**
	 * From the study home's forum switch: the forum home lists the newest threads under the slides; a thread opens, a
	 * slide opens its thread with the comments; the hot threads list; the plates tab shows each category's plates and a
	 * plate lists its threads.
	 */
	@Test
	public void theForumHomeListsThreadsSlidesHotThreadsAndPlates() throws Exception {
		OForumMainActivity forum = openForum("fengyi");
		final HomePageActivity home = (HomePageActivity) hosted(forum);
		final ListView threads = (ListView) home.findViewById(R.id.mListView1);
		// Waits for more than two rows and for the named thread; the newest thread is expected at
		// adapter position 2, after two rows ahead of it.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return threads.getAdapter().getCount() > 2 && find(threads, "新品发布会回顾") != null;
			}
		});
		ForumList newest = (ForumList) threads.getAdapter().getItem(2);
		// Clicking position 2 opens that thread's details, whose htmltv shows its subject.
		threads.performItemClick(null, 2, 0);
		assertEquals(newest.getSubject(), text(TestSupport.follow(home, OForumForumDetailsActivity.class), R.id.htmltv));

		// The local tap climbs from the found view to its nearest clickable parent, so the whole
		// thread row takes the tap.
		tap(find(threads, "新品发布会回顾"));
		final OForumForumDetailsActivity thread = TestSupport.follow(home, OForumForumDetailsActivity.class);
		// The details load after the screen opens; a non-empty author name marks the load as done.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !text(thread, R.id.username).isEmpty();
			}
		});
		assertEquals("新品发布会回顾", text(thread, R.id.htmltv));
		// The commentlist view opens the thread's comment screen, which must list at least one
		// reply.
		TestSupport.tap(thread.findViewById(R.id.commentlist));
		OForumCommentListActivity comments = TestSupport.follow(thread, OForumCommentListActivity.class);
		waitForItems((ListView) comments.findViewById(R.id.mListView), 1);

		// home_retie opens the hot-thread list, which has to list at least one thread.
		tap(home.findViewById(R.id.home_retie));
		ForumArrayList hot = TestSupport.follow(home, ForumArrayList.class);
		waitForItems((ListView) hot.findViewById(R.id.mListView1), 1);

		// The lin__study1 tab swaps the hosted page for the plates page.
		TestSupport.tap(forum.findViewById(R.id.lin__study1));
		PlateActivity plates = (PlateActivity) hosted(forum);
		ListView categories = (ListView) plates.findViewById(R.id.mListView1);
		waitForItems(categories, 1);
		// The first category row is built straight from the adapter, so its grid of plates can be
		// checked without that row being on screen.
		View row = categories.getAdapter().getView(0, null, categories);
		GridView grid = (GridView) row.findViewById(R.id.noScrollGridView1);
		assertTrue(grid.getAdapter().getCount() > 0);
		// The first plate opens its thread list, which has to hold at least 2 rows.
		grid.performItemClick(null, 0, 0);
		PlateListActivity plate = TestSupport.follow(plates, PlateListActivity.class);
		waitForItems((ListView) plate.findViewById(R.id.mListView1), 2);
	}

	/** The forum left from its hot threads and opened again lists the newest threads, and a tap opens the thread tapped. */
	@Test
	public void theForumOpenedAgainListsTheNewestThreads() throws Exception {
		OForumMainActivity forum = openForum("fengyi");
		HomePageActivity home = (HomePageActivity) hosted(forum);
		ListView threads = (ListView) home.findViewById(R.id.mListView1);
		waitForItems(threads, 3);
		// The newest subject is kept before the forum is left, to compare with the reopened list.
		final String newest = ((ForumList) threads.getAdapter().getItem(2)).getSubject();
		// table2 switches the home to the hot threads; the forum is then left through its switch
		// to the study home and opened again from there.
		TestSupport.tap(home.findViewById(R.id.table2));
		TestSupport.tap(forum.findViewById(R.id.home_qiehuan));
		MenuActivity menu = TestSupport.follow(forum, MenuActivity.class);
		TestSupport.tap(hosted(menu).findViewById(R.id.home_qiehuan));
		home = (HomePageActivity) hosted(TestSupport.follow(menu, OForumMainActivity.class));
		final ListView again = (ListView) home.findViewById(R.id.mListView1);
		// The reopened home must show the newest threads again, with the kept subject at position
		// 2, not the hot list.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return again.getAdapter().getCount() > 2
						&& newest.equals(((ForumList) again.getAdapter().getItem(2)).getSubject());
			}
		});
		// Clicking position 2 must open that same thread.
		again.performItemClick(null, 2, 0);
		assertEquals(newest, text(TestSupport.follow(home, OForumForumDetailsActivity.class), R.id.htmltv));
	}

	/**
	 * Reply: the thread's comment screen opens the comment panel, which refuses a too short reply and posts
	 * one, which the comment list then shows.
	 */
	@Test
	public void aReplyPostedFromTheCommentScreenIsListed() throws Exception {
		OForumCommentListActivity comments = openComments();
		final ListView list = (ListView) comments.findViewById(R.id.mListView);

		// tra_review_pl opens the panel activity, which in turn starts the writing screen.
		TestSupport.tap(comments.findViewById(R.id.tra_review_pl));
		SelectPicPopupWindow panel = TestSupport.follow(comments, SelectPicPopupWindow.class);
		CommentItemPLActivity write = TestSupport.follow(panel, CommentItemPLActivity.class);
		((EditText) write.findViewById(R.id.dialog_pl_et)).setText("好");
		// A reply of one character is refused with the length message.
		TestSupport.tap(write.findViewById(R.id.mydialog_yes));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的帖子长度不符合要求。"));
		// The time stamp makes the reply text unique, so the wait below can't match an older reply
		// with the same words.
		final String reply = "发布会的直播很精彩 " + System.currentTimeMillis();
		((EditText) write.findViewById(R.id.dialog_pl_et)).setText(reply);
		TestSupport.tap(write.findViewById(R.id.mydialog_yes));
		// Scans every reply for the posted text, since the list is loaded again after posting.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (reply.equals(((CommentListEntity) list.getAdapter().getItem(i)).getMessage())) {
						return true;
					}
				}
				return false;
			}
		});
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
	}

	/** A review posted on a reply shows under it also when the thread's replies fill the first page. */
	@Test
	public void aReviewShowsUnderItsReplyWhenTheRepliesFillAPage() throws Exception {
		OForumCommentListActivity comments = openComments();
		final ListView list = (ListView) comments.findViewById(R.id.mListView);
		// Posts replies until the list holds 5 rows, so the first page of replies is full; each
		// round waits for one more row before the next.
		while (list.getAdapter().getCount() < 5) {
			TestSupport.tap(comments.findViewById(R.id.tra_review_pl));
			SelectPicPopupWindow panel = TestSupport.follow(comments, SelectPicPopupWindow.class);
			CommentItemPLActivity write = TestSupport.follow(panel, CommentItemPLActivity.class);
			((EditText) write.findViewById(R.id.dialog_pl_et)).setText("发布会的直播很精彩");
			TestSupport.tap(write.findViewById(R.id.mydialog_yes));
			waitForItems(list, list.getAdapter().getCount() + 1);
		}
		// Scrolls so that position 1, where reply 12 is expected, is among the laid-out rows that
		// row searches.
		list.setSelection(1);
		// commitem_pl on a reply opens the review panel for that reply.
		TestSupport.tap(row(list, "12").findViewById(R.id.commitem_pl));
		SelectPicPopupWindow panel = TestSupport.follow(comments, SelectPicPopupWindow.class);
		CommentItemPLActivity write = TestSupport.follow(panel, CommentItemPLActivity.class);
		final String review = "说得对 " + System.currentTimeMillis();
		((EditText) write.findViewById(R.id.dialog_pl_et)).setText(review);
		TestSupport.tap(write.findViewById(R.id.mydialog_yes));
		waitForToast("点评发表成功");
		// Reply 12 stays at position 1, and its first review is the one just posted.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				CommentListEntity reply = (CommentListEntity) list.getAdapter().getItem(1);
				return "12".equals(reply.getPid()) && reply.getCommentlist().size() > 0
						&& review.equals(reply.getCommentlist().get(0).getComment());
			}
		});
	}

	/**
	 * A reply's reviews page in by "查看更多点评": the next page adds to the reviews shown, which stay. The comments
	 * opened again page them in the same way.
	 */
	@Test
	public void moreReviewsOfAReplyAddToThoseShown() throws Exception {
		OForumCommentListActivity comments = openComments();
		final ListView list = (ListView) comments.findViewById(R.id.mListView);
		// Four reviews, numbered 3 to 6, go on reply 11; after each, the count reads i while the
		// reviews held stop at 5: i = 6 gives a count of "6" with 5 held.
		for (int i = 3; i <= 6; i++) {
			TestSupport.tap(row(list, "11").findViewById(R.id.commitem_pl));
			SelectPicPopupWindow panel = TestSupport.follow(comments, SelectPicPopupWindow.class);
			CommentItemPLActivity write = TestSupport.follow(panel, CommentItemPLActivity.class);
			((EditText) write.findViewById(R.id.dialog_pl_et)).setText("第" + i + "条点评");
			TestSupport.tap(write.findViewById(R.id.mydialog_yes));
			waitForReviews(list, i + "", Math.min(i, 5));
		}
		// Each round scrolls reply 11 fully into view, taps the addall link in its last review
		// child and waits: 5 reviews held after the first round, 6 after the second.
		for (int shown = 5; shown <= 6; shown++) {
			View reply = row(list, "11");
			// Puts the reply's top at the list height minus its own height, so the whole row, last
			// review included, is on screen.
			list.setSelectionFromTop(list.getPositionForView(reply), list.getHeight() - reply.getHeight());
			// The row is looked up again after scrolling, because the list may have rebound its
			// child views.
			ViewGroup reviews = (ViewGroup) row(list, "11").findViewById(R.id.review_item_hfly);
			TestSupport.tap(reviews.getChildAt(reviews.getChildCount() - 1).findViewById(R.id.addall));
			waitForReviews(list, "6", shown);
		}
		// After both rounds the reply's review holder has 6 children.
		assertEquals(6, ((ViewGroup) row(list, "11").findViewById(R.id.review_item_hfly)).getChildCount());

		// openComments logs in and loads the comments again, and paging the reviews from that
		// fresh load must work the same way.
		ListView again = (ListView) openComments().findViewById(R.id.mListView);
		for (int shown = 5; shown <= 6; shown++) {
			View reply = row(again, "11");
			again.setSelectionFromTop(again.getPositionForView(reply), again.getHeight() - reply.getHeight());
			ViewGroup reviews = (ViewGroup) row(again, "11").findViewById(R.id.review_item_hfly);
			TestSupport.tap(reviews.getChildAt(reviews.getChildCount() - 1).findViewById(R.id.addall));
			waitForReviews(again, "6", shown);
		}
	}

	/**
	 * The search shows the hot keywords; a keyword lists its threads, a word without threads none, no word is refused;
	 * searching users lists those whose name has the word.
	 */
	@Test
	public void theSearchFindsThreadsByKeyword() throws Exception {
		OForumMainActivity forum = openForum("fengyi");
		TestSupport.tap(forum.findViewById(R.id.seekreght));
		final OForumSeekActivity seek = TestSupport.follow(forum, OForumSeekActivity.class);
		// The hot keywords are views inside frameLayout1; the test waits until "新机" is among them.
		final ViewGroup flow = (ViewGroup) seek.findViewById(R.id.frameLayout1);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(flow, "新机") != null;
			}
		});
		TestSupport.tap(find(flow, "新机"));
		final ListView found = (ListView) seek.findViewById(R.id.listview);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return found.getAdapter().getCount() > 0;
			}
		});
		// The count line starts with the message naming the keyword.
		assertTrue(text(seek, R.id.messagecount).startsWith("共搜索到”新机“相关内容"));

		((EditText) seek.findViewById(R.id.seekmessage)).setText("无此帖子");
		TestSupport.tap(seek.findViewById(R.id.seek_submit));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// With no thread found the count line reads exactly this, ending in 0.
				return text(seek, R.id.messagecount).equals("共搜索到”无此帖子“相关内容0条数据");
			}
		});
		assertEquals(0, found.getAdapter().getCount());

		((EditText) seek.findViewById(R.id.seekmessage)).setText("");
		TestSupport.tap(seek.findViewById(R.id.seek_submit));
		// An empty search is refused with a toast.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		// seek_tiezi opens a popup choosing what to search; its seek_yonghu item switches the
		// search to users.
		TestSupport.tap(seek.findViewById(R.id.seek_tiezi));
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.seek_yonghu));
		((EditText) seek.findViewById(R.id.seekmessage)).setText("zhang");
		TestSupport.tap(seek.findViewById(R.id.seek_submit));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return found.getAdapter().getCount() > 0;
			}
		});
		// Exactly one user name contains "zhang".
		assertEquals(1, found.getAdapter().getCount());
		assertTrue(find(found, "zhangsan") != null);
	}

	/** Logs in through the study app's login and opens the forum from the home page's forum switch. */
	static OForumMainActivity openForum(String user) throws Exception {
		// TestSupport.hosted gives the page shown inside the study home, which holds the forum
		// switch home_qiehuan.
		MenuActivity home = TestSupport.logIn(user);
		TestSupport.tap(hosted(home).findViewById(R.id.home_qiehuan));
		return TestSupport.follow(home, OForumMainActivity.class);
	}

	/** Opens the comment screen of the thread "新品发布会回顾" from the forum home, once it lists the replies. */
	static OForumCommentListActivity openComments() throws Exception {
		// Each call logs in again, so a second call gives a fresh comment screen loaded from the
		// server.
		final HomePageActivity home = (HomePageActivity) hosted(openForum("fengyi"));
		final ListView threads = (ListView) home.findViewById(R.id.mListView1);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// More than two rows and the named thread present, as in the home test.
				return threads.getAdapter().getCount() > 2 && find(threads, "新品发布会回顾") != null;
			}
		});
		tap(find(threads, "新品发布会回顾"));
		OForumForumDetailsActivity thread = TestSupport.follow(home, OForumForumDetailsActivity.class);
		TestSupport.tap(thread.findViewById(R.id.commentlist));
		OForumCommentListActivity comments = TestSupport.follow(thread, OForumCommentListActivity.class);
		waitForItems((ListView) comments.findViewById(R.id.mListView), 1);
		return comments;
	}

	/** The shown row of the reply with that pid. */
	static View row(ListView list, String pid) {
		// Looks only at the laid-out children: child i shows adapter position
		// getFirstVisiblePosition() + i, and positions past the adapter's count are skipped before
		// getItem is called.
		TestSupport.assertRowShown(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			int at = list.getFirstVisiblePosition() + i;
			if (at < list.getAdapter().getCount() && pid.equals(((CommentListEntity) list.getAdapter().getItem(at)).getPid())) {
				return list.getChildAt(i);
			}
		}
		// A reply not on screen fails the test, naming its pid.
		throw new AssertionError("reply not shown: " + pid);
	}

	/** Waits until reply 11 counts that many reviews and holds the given number of them. */
	static void waitForReviews(final ListView list, final String count, final int shown) throws Exception {
		// Returns false until reply 11 is in the adapter; its count is compared as text through
		// equals, so a count of 6 has to be passed as "6".
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					CommentListEntity e = (CommentListEntity) list.getAdapter().getItem(i);
					if ("11".equals(e.getPid())) {
						return count.equals(e.getCommentcount()) && e.getCommentlist().size() == shown;
					}
				}
				return false;
			}
		});
	}

	/** The first view under root that takes clicks. */
	static View clickable(View root) {
		// Depth first: a view with a click listener wins over its children, and children are
		// searched in order; null when none has one.
		if (root.hasOnClickListeners()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = clickable(((ViewGroup) root).getChildAt(i));
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * Fills the password fields in the order old, new, repeat.
	 */
	static void fill(Activity update, String[] fields) {
		((EditText) update.findViewById(R.id.et_old)).setText(fields[0]);
		((EditText) update.findViewById(R.id.et_new)).setText(fields[1]);
		((EditText) update.findViewById(R.id.et_newpwd)).setText(fields[2]);
	}

	/** Waits until the list holds at least the given number of rows (headers included), and a user sees them. */
	static void waitForItems(final ListView list, final int more) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter may be set only after the screen opens, hence the null check; a
				// child count above zero means the rows have been laid out.
				return list.getAdapter() != null && list.getAdapter().getCount() >= more && list.getChildCount() > 0;
			}
		});
		TestSupport.assertRowShown(list);
	}

	/** A tap on the view: the nearest clickable view there (itself or a parent) takes it. */
	static void tap(View view) {
		// Climbs parent by parent until a view is clickable or has a click listener, then taps
		// that view.
		while (!view.isClickable() && !view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		TestSupport.tap(view);
	}

	static void waitForToast(final String text) throws Exception {
		// Polls until the latest toast shows exactly this text.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static String text(Activity activity, int id) {
		// Works for any view that is a TextView, such as the htmltv and username fields read by
		// these tests.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
