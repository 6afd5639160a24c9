/*
 * Drives the forum's posting, personal-center, private-message, search, download and feedback
 * screens end to end under Robolectric, tapping views and following each started activity as a
 * member would. Each test starts from TestSupport.freshStart and logs a named member in through
 * openForum, then moves from screen to screen with TestSupport.follow. The helpers at the bottom
 * pull lists by touch, play the camera, and poll with TestSupport.waitUntil until rows, profile
 * text or a toast appear. Several tests remove a Data.XMLMAP entry before an action and wait for
 * it to be written again, which marks that the action reloaded that data. The static lastFriends
 * field hands the friend list that chat last opened to later steps of the same test.
 */
package com.oppo.forum;

import static com.norvedor.oppostudy.TestSupport.hosted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.util.GameURL;
import com.oppo.forum.entity.ForumChatMessage;
import com.oppo.forum.entity.ForumList;
import com.oppo.forum.entity.ForumQuestion;
import com.oppo.forum.entity.Forum_ThreadList;
import com.oppo.forum.entity.MyCollection;
import com.oppo.forum.entity.RenWuEntity;
import com.oppo.forum.entity.ToViewListEntity;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.home.FriendTheTheme;
import com.oppo.forum.home.FriendTheTiezi;
import com.oppo.forum.home.FriendsprofileActivity;
import com.oppo.forum.home.OForumDownloadActivity;
import com.oppo.forum.home.TheProblemOfFeedbackActivity;
import com.oppo.forum.home.TheProblemOfQuestionActivity;
import com.oppo.forum.home.TheProblemOfThemeActivity;
import com.oppo.forum.network.Data;
import com.oppo.forum.personalcenter.Forum_XuanZheActivity;
import com.oppo.forum.personalcenter.MyCollectionActivity;
import com.oppo.forum.personalcenter.MyPostActivity;
import com.oppo.forum.personalcenter.MyTheTheme;
import com.oppo.forum.personalcenter.PersonalCenterActivity;
import com.oppo.forum.personalcenter.RenWuDetailsActivity;
import com.oppo.forum.personalcenter.RenWuListActivity;
import com.oppo.forum.personalcenter.UpdatePersonalCenterActivity;
import com.oppo.forum.published.MessageActivity;
import com.oppo.forum.published.PrivateMessageListActivity;
import com.oppo.forum.published.PhotoPostActivity;
import com.oppo.forum.published.PhotoPostQualityActivity;
import com.oppo.forum.published.PhotoPostThemeActivity;
import com.oppo.forum.published.PictureChooseActivity;
import com.oppo.forum.published.PostingActivity;
import com.oppo.forum.published.PostingPlateActivity;
import com.oppo.forum.published.PostingZhuTiActivity;
import com.oppo.forum.published.ToViewList;
import com.oppo.forum.wheel.city.AddressData;
import com.oppo.forum.wheel.city.WheelView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The forum's posting and personal screens, reached as a user does: login, the home page's forum
 * switch, the forum's bottom tabs, then the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumPersonalJobTest {

	/**
	 * Runs before every test, so each scenario begins from the state TestSupport.freshStart sets
	 * up rather than from what an earlier test left behind.
	 */
	@Before
	public void freshStart() {
		TestSupport.freshStart();
	}

	/** A new thread in a chosen plate and theme, with a photo from the camera, is published and shows it. */
	@Test
	public void aNewThreadWithPlateThemeAndPhotoIsPublished() throws Exception {
		OForumMainActivity forum = openForum("fengyi");
		TestSupport.tap(forum.findViewById(R.id.fabiao));
		// The publish tab's content is an activity hosted inside the forum, so its buttons are
		// reached through hosted(forum), while the posting screen it starts is followed from the
		// forum itself.
		TestSupport.tap(hosted(forum).findViewById(R.id.published_fatie));
		final PostingActivity posting = TestSupport.follow(forum, PostingActivity.class);

		TestSupport.tap(posting.findViewById(R.id.xuanzheplate));
		PostingPlateActivity plates = TestSupport.follow(posting, PostingPlateActivity.class);
		ListView plateList = filled((ListView) plates.findViewById(R.id.mListView1));
		View group = plateList.getChildAt(0);
		// Each plate row keeps its sub-plates as children of its addplate layout; tapping child 1
		// of the first row picks a sub-plate, and the posting screen then shows that sub-plate's
		// name, "使用技巧".
		TestSupport.tap(((LinearLayout) group.findViewById(R.id.addplate)).getChildAt(1));
		assertEquals("使用技巧", text(posting, R.id.textView52));

		TestSupport.tap(posting.findViewById(R.id.xuanzhezhuti));
		PostingZhuTiActivity kinds = TestSupport.follow(posting, PostingZhuTiActivity.class);
		ListView themeList = filled((ListView) kinds.findViewById(R.id.mListView1));
		// Row 1 of the theme list is picked, and the posting screen's theme field must then read
		// "求助".
		TestSupport.tap(themeList.getChildAt(1));
		assertEquals("求助", text(posting, R.id.zhuti));

		// With taken set to true the camera writes a real picture, so the picture grid grows by
		// exactly one cell before the text fields are filled.
		takePhoto(posting, (GridView) posting.findViewById(R.id.gridview), true);

		((EditText) posting.findViewById(R.id.editText1)).setText("耳机连接求助");
		((EditText) posting.findViewById(R.id.editText2)).setText("蓝牙耳机连不上怎么办？");
		// The title bar's right layout sends the form; success is judged by the toast and by the
		// posting screen finishing.
		TestSupport.tap(posting.getTitleBar().getRightLayout());
		waitForToast("主题发布成功");
		assertTrue(posting.isFinishing());

		// the member's themes list it first; it opens with its photo
		TestSupport.tap(forum.findViewById(R.id.lin__community));
		// The personal center is the activity hosted under the community tab, and its entries are
		// used only after its profile shows the member's name.
		Activity center = hosted(forum);
		waitForProfile(center, "fengyi");
		TestSupport.tap(center.findViewById(R.id.mythetheme));
		MyTheTheme themes = TestSupport.follow(center, MyTheTheme.class);
		ListView rows = filled((ListView) themes.findViewById(R.id.mListView1));
		// The new thread must be the first subject in the list the member's themes screen loaded,
		// so newest-first order is part of what this checks.
		assertEquals("耳机连接求助", MyTheTheme.lt.getList().get(0).getSubject());
		TestSupport.assertRowShown(rows);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		OForumForumDetailsActivity thread = TestSupport.follow(themes, OForumForumDetailsActivity.class);
		final GridView photos = (GridView) thread.findViewById(R.id.noScrollGridView1);
		// Waits until the opened thread's photo grid holds exactly one picture, the one taken by
		// the camera while posting.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return photos.getAdapter() != null && photos.getAdapter().getCount() == 1;
			}
		});
		TestSupport.assertRowShown(photos);
	}

	/** A photo post in a chosen photo theme, at the chosen quality, with a photo from the camera, lists in 至美一拍. */
	@Test
	public void aPhotoPostWithThemeQualityAndPhotoIsPublished() throws Exception {
		OForumMainActivity forum = openForum("zhouba");
		TestSupport.tap(forum.findViewById(R.id.fabiao));
		TestSupport.tap(hosted(forum).findViewById(R.id.published_paizhao));
		final PhotoPostActivity photo = TestSupport.follow(forum, PhotoPostActivity.class);

		TestSupport.tap(photo.findViewById(R.id.xuanzheplate));
		PhotoPostThemeActivity themes = TestSupport.follow(photo, PhotoPostThemeActivity.class);
		ListView themeList = filled((ListView) themes.findViewById(R.id.mListView1));
		// Tapping the text of row 1 selects that photo theme, and the title bar's right layout
		// confirms it; the photo screen then shows "人像".
		TestSupport.tap(themeList.getChildAt(1).findViewById(R.id.textView1));
		TestSupport.tap(themes.getTitleBar().getRightLayout());
		assertEquals("人像", text(photo, R.id.zhuti_name));

		TestSupport.tap(photo.findViewById(R.id.islin));
		PhotoPostQualityActivity quality = TestSupport.follow(photo, PhotoPostQualityActivity.class);
		// The high choice is confirmed with the quality screen's title bar, and the photo screen
		// then shows "高清" as its picture quality.
		TestSupport.tap(quality.findViewById(R.id.high));
		TestSupport.tap(quality.getTitleBar().getRightLayout());
		assertEquals("高清", text(photo, R.id.tupianzhiliang));

		takePhoto(photo, (GridView) photo.findViewById(R.id.gridview), true);
		((EditText) photo.findViewById(R.id.editText1)).setText("雨后的街道");
		TestSupport.tap(photo.getTitleBar().getRightLayout());
		waitForToast("主题发布成功");
		assertTrue(photo.isFinishing());

		// The appraisal tab hosts the cover grid; the wait ends only when the first cover's
		// subject is the new post, so the newest post must come first.
		TestSupport.tap(forum.findViewById(R.id.lin__appraisal));
		final GridView covers = (GridView) hosted(forum).findViewById(R.id.gridview);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return covers.getAdapter().getCount() > 0
						&& "雨后的街道".equals(((ForumList) covers.getAdapter().getItem(0)).getSubject());
			}
		});
	}

	/**
	 * The personal center shows the member's profile and takes the day's sign-in (once); its entries list the
	 * member's collections, themes and replies.
	 */
	@Test
	public void thePersonalCenterShowsTheProfileAndListsCollectionsThemesAndReplies() throws Exception {
		OForumMainActivity forum = openForum("zhangsan");
		TestSupport.tap(forum.findViewById(R.id.lin__community));
		Activity center = hosted(forum);
		waitForProfile(center, "zhangsan");
		// The points field is filled from the profile and must begin with "积分".
		assertTrue(text(center, R.id.userjifen).startsWith("积分"));

		// the sign-in counts once a day
		TestSupport.tap(center.findViewById(R.id.relatqiandao));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait checks for the message view rather than any dialog, so a dialog without
				// that view does not end it.
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null;
			}
		});
		Dialog signed = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) signed.findViewById(R.id.message)).getText().toString().startsWith("签到成功"));
		// The dialog is closed with its confirm button before the second tap, which must answer
		// with the already-signed-in toast instead of a new dialog.
		TestSupport.tap(signed.findViewById(R.id.queding));
		TestSupport.tap(center.findViewById(R.id.relatqiandao));
		waitForToast("您今天已经签到过了，明天再来吧");

		TestSupport.tap(center.findViewById(R.id.mycollection));
		MyCollectionActivity collections = TestSupport.follow(center, MyCollectionActivity.class);
		filled((ListView) collections.findViewById(R.id.mListView1));
		// Titles are joined with spaces so that, on failure, the assertion message shows every
		// collection title that was loaded.
		StringBuilder titles = new StringBuilder();
		for (MyCollection c : MyCollectionActivity.lt) {
			titles.append(c.getTitle()).append(' ');
		}
		assertTrue(titles.toString(), titles.toString().contains("新品发布会回顾"));

		TestSupport.tap(center.findViewById(R.id.mythetheme));
		MyTheTheme themes = TestSupport.follow(center, MyTheTheme.class);
		filled((ListView) themes.findViewById(R.id.mListView1));
		// subjects joins the themes' subjects with spaces, so a contains check finds the expected
		// subject anywhere in the list.
		assertTrue(subjects(MyTheTheme.lt).contains("如何备份联系人"));

		TestSupport.tap(center.findViewById(R.id.mypost));
		MyPostActivity replies = TestSupport.follow(center, MyPostActivity.class);
		filled((ListView) replies.findViewById(R.id.mListView1));
		// The reply messages are joined the same way, so a failed check prints all of them.
		StringBuilder messages = new StringBuilder();
		for (ForumList f : MyPostActivity.lt.getList()) {
			messages.append(f.getMessage()).append(' ');
		}
		assertTrue(messages.toString(), messages.toString().contains("试了一下，确实有用，谢谢分享。"));
	}

	/** The sign-in dialog opens the sign-in ranking, which lists the member as signed in today. */
	@Test
	public void theSignInRankingListsTheMemberWhoSignedIn() throws Exception {
		OForumMainActivity forum = openForum("zhaoliu");
		TestSupport.tap(forum.findViewById(R.id.lin__community));
		Activity center = hosted(forum);
		waitForProfile(center, "zhaoliu");
		TestSupport.tap(center.findViewById(R.id.relatqiandao));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null
						&& ShadowDialog.getLatestDialog().findViewById(R.id.chakanpaihangbang) != null;
			}
		});
		// The sign-in dialog's ranking button starts the ranking screen from the personal center,
		// not from the dialog.
		TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.chakanpaihangbang));
		ToViewList ranking = TestSupport.follow(center, ToViewList.class);
		final ListView list = (ListView) ranking.findViewById(R.id.mListView1);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A count above the header count means at least one data row has arrived besides
				// the header rows.
				return list.getAdapter().getCount() > list.getHeaderViewsCount();
			}
		});
		TestSupport.assertRowShown(list);
		String signed = "";
		// Only rows that are ranking entities with getIfs() equal to "1" are collected; each name
		// gets a trailing space, so "zhaoliu " does not match a name such as "zhaoliu2".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof ToViewListEntity && "1".equals(((ToViewListEntity) row).getIfs())) {
				signed += ((ToViewListEntity) row).getUsername() + " ";
			}
		}
		assertTrue(signed, signed.contains("zhaoliu "));
		// The first rank view in the list must hold a positive whole number; parseInt fails the
		// test if its text is not a number.
		assertTrue(Integer.parseInt(((TextView) list.findViewById(R.id.paihang)).getText().toString()) > 0);
	}

	/**
	 * The personal center's task tab lists the tasks, and a pull reloads them; a new task is applied for from
	 * it, and then counts as underway until it is abandoned.
	 */
	@Test
	public void aNewTaskIsAppliedForFromTheTaskTab() throws Exception {
		OForumMainActivity forum = openForum("chener");
		TestSupport.tap(forum.findViewById(R.id.lin__community));
		final Activity center = hosted(forum);
		waitForProfile(center, "chener");
		// Switching to the task tab builds the task views; waitForTasks with null accepts the
		// first non-empty list of new tasks.
		TestSupport.tap(center.findViewById(R.id.table2));
		waitForTasks(center, null);

		// a pull reloads the tasks, not the profile, and the tab stays
		Data.XMLMAP.remove("profile");
		pull(center.findViewById(R.id.mAbPullToRefreshView));
		// Passing the old list view makes the wait end only once a different view object with
		// children replaces it, i.e. once the tasks were rebuilt.
		waitForTasks(center, center.findViewById(R.id.addweiwancheng));
		// Ten rounds of 100 ms sleep and main-looper idling give a late profile load about one
		// second to appear before the null checks.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(Data.XMLMAP.get("profile"));
		// The themes entry belongs to the profile tab, so its absence shows the center is still on
		// the task tab.
		assertNull(center.findViewById(R.id.mythetheme));
		// The check view expands the new-tasks group, and its first child opens the list of tasks
		// that can be applied for.
		TestSupport.tap(center.findViewById(R.id.addweiwanchengchick));
		TestSupport.tap(((ViewGroup) center.findViewById(R.id.addweiwancheng)).getChildAt(0));
		RenWuListActivity tasks = TestSupport.follow(center, RenWuListActivity.class);
		ListView list = filled((ListView) tasks.findViewById(R.id.mListView1));
		// The first task's name is kept to match it on the details screen and later in the list of
		// tasks underway.
		String name = ((RenWuEntity) list.getAdapter().getItem(0)).getName();
		list.performItemClick(null, 0, 0);
		final RenWuDetailsActivity details = TestSupport.follow(tasks, RenWuDetailsActivity.class);
		// The button reading "立即申请" marks that the task details have loaded; the title is compared
		// only after that.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "立即申请".equals(text(details, R.id.btn_tex));
			}
		});
		assertEquals(name, text(details, R.id.title));
		TestSupport.tap(details.findViewById(R.id.btn_tex));
		waitForToast("任务申请成功");
		// After a successful application the same button changes its text to "申请成功".
		assertEquals("申请成功", text(details, R.id.btn_tex));

		// the tasks underway list it; abandoned there, it leaves that list empty
		pull(center.findViewById(R.id.mAbPullToRefreshView));
		waitForTasks(center, center.findViewById(R.id.addweiwancheng));
		// The underway group is expanded with its check view, and its first child opens the
		// underway list.
		TestSupport.tap(center.findViewById(R.id.addjxzdrwcheck));
		TestSupport.tap(((ViewGroup) center.findViewById(R.id.addjxzdrw)).getChildAt(0));
		RenWuListActivity doing = TestSupport.follow(center, RenWuListActivity.class);
		final ListView underway = filled((ListView) doing.findViewById(R.id.mListView1));
		assertEquals(name, ((RenWuEntity) underway.getAdapter().getItem(0)).getName());
		underway.performItemClick(null, 0, 0);
		final RenWuDetailsActivity quit = TestSupport.follow(doing, RenWuDetailsActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The button reading "放弃任务" marks that the details loaded for a task already
				// underway.
				return "放弃任务".equals(text(quit, R.id.btn_tex));
			}
		});
		TestSupport.tap(quit.findViewById(R.id.btn_tex));
		waitForToast("您已放弃该任务，您还可以继续完成其他任务或者申请新任务");
		// Leaving with the logo does not deliver a result here, so the details screen's result
		// code is handed to the underway list by hand, with the details intent as the request.
		TestSupport.tap(quit.getTitleBar().getLogoLayoutView());
		shadowOf(doing).receiveResult(quit.getIntent(), shadowOf(quit).getResultCode(), null);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The underway list has no child views once it reloads after the task was given
				// up.
				return underway.getChildCount() == 0;
			}
		});
	}

	/** Left on the task tab, the forum opened again shows the profile, and a pull there reloads the profile. */
	@Test
	public void aPullReloadsTheProfileInTheForumOpenedAgainAfterTheTaskTab() throws Exception {
		OForumMainActivity forum = openForum("zhaoliu");
		TestSupport.tap(forum.findViewById(R.id.lin__community));
		Activity center = hosted(forum);
		waitForProfile(center, "zhaoliu");
		TestSupport.tap(center.findViewById(R.id.table2));
		waitForTasks(center, null);
		// The home tab exposes the switch back to the menu; the menu's own switch then opens the
		// forum as a new activity.
		TestSupport.tap(forum.findViewById(R.id.lin_mytext));
		TestSupport.tap(forum.findViewById(R.id.home_qiehuan));
		MenuActivity home = TestSupport.follow(forum, MenuActivity.class);
		TestSupport.tap(hosted(home).findViewById(R.id.home_qiehuan));
		OForumMainActivity again = TestSupport.follow(home, OForumMainActivity.class);
		TestSupport.tap(again.findViewById(R.id.lin__community));
		Activity profile = hosted(again);
		waitForProfile(profile, "zhaoliu");
		// Both the profile and task entries are removed, so the wait ends on whichever the pull
		// reloads; the assertions then require that the profile tab, not the task tab, is shown.
		Data.XMLMAP.remove("profile");
		Data.XMLMAP.remove("renwu");
		pull(profile.findViewById(R.id.mAbPullToRefreshView));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Data.XMLMAP.get("profile") != null || Data.XMLMAP.get("renwu") != null;
			}
		});
		assertNull(profile.findViewById(R.id.addweiwancheng));
		assertTrue(profile.findViewById(R.id.mythetheme).isShown());
	}

	/**
	 * Private messages and the emoji of posting: the face panel puts a face into the message field; a friend picked from the
	 * private-message list gets a message, which the conversation and the personal center's message tab show.
	 */
	@Test
	public void theFacePanelFillsTheFieldAndAPrivateMessageGoesToAFriend() throws Exception {
		OForumMainActivity forum = openForum("wangwu");
		final MessageActivity chat = chat(forum, "zhangsan");
		final ListView talk = (ListView) chat.findViewById(R.id.mListView1);
		// chat removed this entry before opening the conversation, so its return marks that the
		// conversation's messages were loaded.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Data.XMLMAP.get("REQUEST_CHATMSG") != null;
			}
		});
		// The row count before sending is kept; the new message must land at exactly this index.
		final int before = talk.getAdapter().getCount();

		TestSupport.tap(chat.findViewById(R.id.iv_face));
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the face icon must make the face panel's container visible after the main looper
		// runs.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.relatnot).getVisibility());
		ViewGroup pager = (ViewGroup) chat.findViewById(R.id.vp_face);
		((GridView) pager.getChildAt(0).findViewById(R.id.gv_face_list_e)).performItemClick(null, 0, 0);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(chat, R.id.et_message).equals("{:5_156:}");
			}
		});
		((EditText) chat.findViewById(R.id.et_message)).append("你好");
		TestSupport.tap(chat.findViewById(R.id.tv_sendmessage));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ForumChatMessage last = (ForumChatMessage) talk.getAdapter().getItem(talk.getAdapter().getCount() - 1);
				// Both conditions must hold together: one row more than before, and the last row's
				// dateline containing a non-breaking space.
				return talk.getAdapter().getCount() == before + 1 && last.getDateline().contains("\u00a0");
			}
		});
		assertEquals("{:5_156:}你好", ((ForumChatMessage) talk.getAdapter().getItem(before)).getMessage());
		TestSupport.assertRowShown(talk);

		TestSupport.tap(forum.findViewById(R.id.lin__community));
		final Activity center = hosted(forum);
		waitForProfile(center, "wangwu");
		// The third tab of the personal center lists conversations in the addmessage layout once
		// they have loaded.
		TestSupport.tap(center.findViewById(R.id.table3));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View messages = center.findViewById(R.id.addmessage);
				return messages != null && ((ViewGroup) messages).getChildCount() > 0;
			}
		});
		View first = ((ViewGroup) center.findViewById(R.id.addmessage)).getChildAt(0);
		assertEquals("zhangsan", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		TextView shown = (TextView) first.findViewById(R.id.tv_msg);
		assertEquals("{:5_156:}你好", shown.getText().toString());
		// "{:5_156:}" spans characters 0 to 9, nine characters, and exactly one ImageSpan must
		// cover them, so the face code is drawn as one image.
		assertEquals(1, ((Spanned) shown.getText()).getSpans(0, 9, ImageSpan.class).length);
	}

	/** A conversation cleared and then written to again shows the new message once after a pull down. */
	@Test
	public void aClearedConversationShowsANewMessageOnceAfterAPull() throws Exception {
		MessageActivity chat = chat(openForum("lisi"), "zhangsan");
		// The conversation is used only once its last message carries member state 1.
		final ListView talk = waitForState(chat, 1);
		// Four messages are sent back to back, without waiting between taps.
		for (String text : new String[] { "一", "二", "三", "四" }) {
			((EditText) chat.findViewById(R.id.et_message)).setText(text);
			TestSupport.tap(chat.findViewById(R.id.tv_sendmessage));
		}
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// a message the server has taken carries the member state
				for (int i = 2; i < talk.getAdapter().getCount(); i++) {
					if (((ForumChatMessage) talk.getAdapter().getItem(i)).getMemberState() != 1) {
						return false;
					}
				}
				return talk.getAdapter().getCount() == 6;
			}
		});

		MessageActivity cleared = chat(openForum("zhangsan"), "lisi");
		final ListView mine = waitForState(cleared, 1);
		// The title bar's right layout opens a popup menu; its addfenxianghaoyou entry clears the
		// conversation.
		TestSupport.tap(cleared.getTitleBar().getRightLayout());
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.addfenxianghaoyou));
		waitForToast("成功清空消息记录");
		((EditText) cleared.findViewById(R.id.et_message)).setText("收到");
		TestSupport.tap(cleared.findViewById(R.id.tv_sendmessage));
		// The message sent after clearing must itself reach member state 1 before the pull.
		waitForState(cleared, 1);
		final View pulled = cleared.findViewById(R.id.mAbPullToRefreshView);
		pull(pulled);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the header is back to its resting text once the refresh is over
				return TestSupport.find(pulled, "下拉刷新") != null;
			}
		});
		// After the refresh exactly one row remains, so the new message is not listed twice.
		assertEquals(1, mine.getAdapter().getCount());
	}

	/** The only conversation, cleared in the chat that the message tab opens, leaves the tab empty after a pull. */
	@Test
	public void theMessageTabIsEmptyAfterItsOnlyConversationIsCleared() throws Exception {
		OForumMainActivity forum = openForum("hanxue");
		// searchMember only taps the found row, so the friend's profile is followed from the
		// search screen here.
		final FriendsprofileActivity friend = TestSupport.follow(searchMember(forum, "zhaoliu"), FriendsprofileActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "zhaoliu".equals(text(friend, R.id.username));
			}
		});
		// Removed so the wait below ends only on messages loaded for the conversation that the
		// profile's relatpaihangbang button opens.
		Data.XMLMAP.remove("REQUEST_CHATMSG");
		TestSupport.tap(friend.findViewById(R.id.relatpaihangbang));
		final MessageActivity chat = TestSupport.follow(friend, MessageActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Data.XMLMAP.get("REQUEST_CHATMSG") != null;
			}
		});
		((EditText) chat.findViewById(R.id.et_message)).setText("你好");
		TestSupport.tap(chat.findViewById(R.id.tv_sendmessage));
		final ListView talk = (ListView) chat.findViewById(R.id.mListView1);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A positive pmid on the only row marks the message as one the server has taken.
				return talk.getAdapter().getCount() == 1 && ((ForumChatMessage) talk.getAdapter().getItem(0)).getPmid() > 0;
			}
		});

		TestSupport.tap(forum.findViewById(R.id.lin__community));
		final Activity center = hosted(forum);
		waitForProfile(center, "hanxue");
		TestSupport.tap(center.findViewById(R.id.table3));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View messages = center.findViewById(R.id.addmessage);
				// Exactly one conversation must be listed, the one just started, before it is
				// opened from the tab.
				return messages != null && ((ViewGroup) messages).getChildCount() == 1;
			}
		});
		TestSupport.tap(((ViewGroup) center.findViewById(R.id.addmessage)).getChildAt(0));
		MessageActivity again = TestSupport.follow(center, MessageActivity.class);
		TestSupport.tap(again.getTitleBar().getRightLayout());
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.addfenxianghaoyou));
		waitForToast("成功清空消息记录");
		// The entry is removed before the pull, so its return marks that the message tab reloaded
		// after the clear.
		Data.XMLMAP.remove("mymessage");
		pull(center.findViewById(R.id.mAbPullToRefreshView));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Data.XMLMAP.get("mymessage") != null;
			}
		});
		assertEquals(0, ((ViewGroup) center.findViewById(R.id.addmessage)).getChildCount());
	}

	/**
	 * A member found by the forum search shows a profile, the member's themes and replies, and takes a friend
	 * request.
	 */
	@Test
	public void aFriendsProfileShowsTheirThemesAndRepliesAndTakesAFriendRequest() throws Exception {
		OForumMainActivity forum = openForum("zhengshi");
		TestSupport.tap(forum.findViewById(R.id.seekreght));
		OForumSeekActivity seek = TestSupport.follow(forum, OForumSeekActivity.class);
		// The seek_tiezi view opens a popup of search kinds; its seek_yonghu entry switches the
		// search to members.
		TestSupport.tap(seek.findViewById(R.id.seek_tiezi));
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.seek_yonghu));
		((EditText) seek.findViewById(R.id.seekmessage)).setText("lisi");
		TestSupport.tap(seek.findViewById(R.id.seek_submit));
		ListView users = filled((ListView) seek.findViewById(R.id.listview));
		users.performItemClick(null, 0, 0);
		final FriendsprofileActivity profile = TestSupport.follow(seek, FriendsprofileActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "lisi".equals(text(profile, R.id.username));
			}
		});
		assertEquals("浙江省杭州市", text(profile, R.id.userdizhi));
		// getAge must give 0 for "0-0-0".
		assertEquals(0, FriendsprofileActivity.getAge("0-0-0")); // the forum's birthday of a member who gave none

		TestSupport.tap(profile.findViewById(R.id.zhuti_layout));
		FriendTheTheme themes = TestSupport.follow(profile, FriendTheTheme.class);
		filled((ListView) themes.findViewById(R.id.mListView1));
		assertTrue(subjects(FriendTheTheme.lt).contains("省电设置小技巧"));
		TestSupport.tap(profile.findViewById(R.id.tiezi_layout));
		FriendTheTiezi posts = TestSupport.follow(profile, FriendTheTiezi.class);
		filled((ListView) posts.findViewById(R.id.mListView1));
		assertTrue(subjects(FriendTheTiezi.lt).contains("新品发布会回顾"));

		// On a friend's profile the relatqiandao view sends the friend request, answered by the
		// toast naming the member.
		TestSupport.tap(profile.findViewById(R.id.relatqiandao));
		waitForToast("您已和 lisi 成为好友");
	}

	/** The member's own row in the forum search opens their personal center, which the back key leaves. */
	@Test
	public void theOwnPersonalCenterFromTheSearchIsLeftWithTheBackKey() throws Exception {
		// The search only records the start of the personal center, so the activity is built here
		// from the captured intent and brought up with setup.
		PersonalCenterActivity own = Robolectric.buildActivity(PersonalCenterActivity.class,
				ownRow(openForum("zhengshi"), "zhengshi")).setup().get();
		waitForProfile(own, "zhengshi");
		// The back key is sent as a down and an up event, and the center must finish on them.
		own.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		own.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(own.isFinishing());
	}

	/**
	 * The name dialog and the region picker fill the profile form, whose save the personal center then shows:
	 * the name, and the region down to the district in the profile it loads.
	 */
	@Test
	public void theRegionPickerAndTheProfileFormUpdateTheProfile() throws Exception {
		OForumMainActivity forum = openForum("zhouba");
		TestSupport.tap(forum.findViewById(R.id.lin__community));
		Activity center = hosted(forum);
		waitForProfile(center, "zhouba");
		TestSupport.tap(center.findViewById(R.id.relatqianming));
		UpdatePersonalCenterActivity form = TestSupport.follow(center, UpdatePersonalCenterActivity.class);
		// The form opens with province and city from the profile and nothing after the trailing
		// space.
		assertEquals("广东省 佛山市 ", text(form, R.id.chengshi));

		TestSupport.tap(form.findViewById(R.id.checkusername));
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.edittext)).setText("周八八");
		// The name dialog is an AlertDialog, and its positive button puts the typed name into the
		// form.
		TestSupport.tap(((AlertDialog) name).getButton(DialogInterface.BUTTON_POSITIVE));
		TestSupport.tap(form.findViewById(R.id.chengshixuanzheqi));
		Forum_XuanZheActivity region = TestSupport.follow(form, Forum_XuanZheActivity.class);
		WheelView province = (WheelView) region.findViewById(R.id.wheelcity_country);
		// The province wheel is set by index into AddressData.PROVINCES, so the test follows
		// whatever order that table has.
		int zhejiang = java.util.Arrays.asList(AddressData.PROVINCES).indexOf("浙江省");
		province.setCurrentItem(zhejiang);
		TestSupport.tap(region.findViewById(R.id.quedingcheck));
		assertTrue(region.isFinishing());
		String city = AddressData.CITIES[zhejiang][0];
		// Only the province is moved, so the picker's city and district are expected to be the
		// first entries for that province: "浙江省 " + CITIES[zhejiang][0] + " " +
		// COUNTIES[zhejiang][0][0].
		assertEquals("浙江省 " + city + " " + AddressData.COUNTIES[zhejiang][0][0], text(form, R.id.chengshi));

		TestSupport.tap(form.findViewById(R.id.imgnv));
		TestSupport.tap(form.getTitleBar().getRightLayout());
		waitForToast("个人资料保存成功");
		assertTrue(form.isFinishing());
		// The center reloads the profile after the save; opened once it has, the form shows the new region.
		final Activity profile = center;
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll taps the entry and takes the intent it starts; getNextStartedActivity
				// consumes it, so the wait ends once an intent carries the new province, and the
				// later follow sees only the next start.
				profile.findViewById(R.id.relatqianming).performClick();
				Intent next = shadowOf(profile).getNextStartedActivity();
				return next != null && "浙江省".equals(next.getStringExtra("usersf"));
			}
		});
		TestSupport.tap(center.findViewById(R.id.relatqianming));
		UpdatePersonalCenterActivity again = TestSupport.follow(center, UpdatePersonalCenterActivity.class);
		// The form opened again shows province and city followed by a space, without the district.
		assertEquals("浙江省 " + city + " ", text(again, R.id.chengshi));
		waitForProfile(center, "周八八");
		// The district is checked in the saved profile JSON instead, under Data.residedist.
		assertEquals(AddressData.COUNTIES[zhejiang][0][0], new JSONObject(com.oppo.forum.network.Comm.getJSONObject(
				"profile", center)).getJSONObject("Data").getString("residedist"));
	}

	/** Once the member's own center opened from the search is left, the forum's tab still shows a saved new name. */
	@Test
	public void theProfileTabShowsASavedNameAfterTheOwnCenterFromTheSearchIsLeft() throws Exception {
		OForumMainActivity forum = openForum("sunqi");
		TestSupport.tap(forum.findViewById(R.id.lin__community));
		Activity center = hosted(forum);
		waitForProfile(center, "sunqi");
		TestSupport.tap(forum.findViewById(R.id.lin_mytext));
		// The controller is kept so the test can pause, stop and destroy the finished center,
		// since a finishing activity is not destroyed on its own here.
		ActivityController<PersonalCenterActivity> own = Robolectric.buildActivity(PersonalCenterActivity.class,
				ownRow(forum, "sunqi")).setup();
		waitForProfile(own.get(), "sunqi");
		TestSupport.tap(own.get().getTitleBar().getLogoLayoutView());
		assertTrue(own.get().isFinishing());
		own.pause().stop().destroy();

		TestSupport.tap(forum.findViewById(R.id.lin__community));
		TestSupport.tap(center.findViewById(R.id.relatqianming));
		UpdatePersonalCenterActivity form = TestSupport.follow(center, UpdatePersonalCenterActivity.class);
		TestSupport.tap(form.findViewById(R.id.checkusername));
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.edittext)).setText("孙七七");
		TestSupport.tap(((AlertDialog) name).getButton(DialogInterface.BUTTON_POSITIVE));
		TestSupport.tap(form.getTitleBar().getRightLayout());
		waitForToast("个人资料保存成功");
		// The tab's center must show the new name even though a second center for the same member
		// was opened and destroyed.
		waitForProfile(center, "孙七七");
	}

	/** A profile saved from the header while the task tab is open leaves the tasks on that tab. */
	@Test
	public void aProfileSavedOnTheTaskTabLeavesTheTasksShown() throws Exception {
		OForumMainActivity forum = openForum("wujiu");
		TestSupport.tap(forum.findViewById(R.id.lin__community));
		Activity center = hosted(forum);
		waitForProfile(center, "wujiu");
		TestSupport.tap(center.findViewById(R.id.table2));
		waitForTasks(center, null);
		TestSupport.tap(center.findViewById(R.id.relatqianming));
		UpdatePersonalCenterActivity form = TestSupport.follow(center, UpdatePersonalCenterActivity.class);
		// Removed before the save, so the wait below ends only after the center has reloaded the
		// profile.
		Data.XMLMAP.remove("profile");
		TestSupport.tap(form.getTitleBar().getRightLayout());
		waitForToast("个人资料保存成功");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Data.XMLMAP.get("profile") != null;
			}
		});
		// After that reload the themes entry is still absent and the task check view shown, so the
		// center stays on the task tab.
		assertNull(center.findViewById(R.id.mythetheme));
		assertTrue(center.findViewById(R.id.addweiwanchengchick).isShown());
	}

	/** The drawer's downloads screen lists the downloading and the downloaded files. */
	@Test
	public void theDrawerOpensTheDownloads() throws Exception {
		OForumMainActivity forum = openForum("sunqi");
		openDrawer(forum);
		TestSupport.tap(forum.findViewById(R.id.homedowload));
		OForumDownloadActivity downloads = TestSupport.follow(forum, OForumDownloadActivity.class);
		ExpandableListView groups = (ExpandableListView) downloads.findViewById(R.id.expandableListView);
		TestSupport.assertRowShown(groups);
		// The downloads list holds exactly two groups, downloading first and downloaded second.
		assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
		assertEquals("正在下载", groups.getExpandableListAdapter().getGroup(0));
		assertEquals("已下载", groups.getExpandableListAdapter().getGroup(1));
	}

	/** A problem report for a chosen plate is submitted from the feedback list, which then shows it, dated 今天. */
	@Test
	public void aProblemReportIsSubmittedAndListed() throws Exception {
		OForumMainActivity forum = openForum("wujiu");
		// The forum's first shown tab hosts the feedback entry, reached through hosted(forum).
		TestSupport.tap(hosted(forum).findViewById(R.id.home_fankui));
		final TheProblemOfFeedbackActivity feedback = TestSupport.follow(forum, TheProblemOfFeedbackActivity.class);
		final ListView reports = filled((ListView) feedback.findViewById(R.id.mlv_articleListView));
		TestSupport.tap(feedback.getTitleBar().getRightLayout());
		// The question screen is built from the captured intent by hand, so the same intent can be
		// given back as the request in receiveResult.
		Intent askIntent = started(feedback);
		TheProblemOfQuestionActivity ask = Robolectric.buildActivity(TheProblemOfQuestionActivity.class, askIntent).setup().get();
		TestSupport.tap(ask.findViewById(R.id.tv_bankuai));
		TheProblemOfThemeActivity plates = TestSupport.follow(ask, TheProblemOfThemeActivity.class);
		ListView plateList = filled((ListView) plates.findViewById(R.id.mListView1));
		// Tapping the text of row 1 picks that plate, and the question screen shows "应用问题".
		TestSupport.tap(plateList.getChildAt(1).findViewById(R.id.textView1));
		assertEquals("应用问题", text(ask, R.id.tv_bankuai));
		((EditText) ask.findViewById(R.id.et_title)).setText("浏览器无法下载文件");
		((EditText) ask.findViewById(R.id.et_fankui)).setText("点击下载链接后没有反应。");
		TestSupport.tap(ask.getTitleBar().getRightLayout());
		waitForToast("主题发布成功");
		assertTrue(ask.isFinishing());
		// The question screen's result code and intent are handed to the feedback list, which must
		// then show the new report first.
		shadowOf(feedback).receiveResult(askIntent, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return reports.getAdapter().getCount() > 0
						&& "浏览器无法下载文件".equals(((ForumQuestion) reports.getAdapter().getItem(0)).getSubject());
			}
		});
		// The row view is built straight from the adapter, so its date text is read without
		// depending on which rows are laid out.
		View row = reports.getAdapter().getView(0, null, reports);
		assertEquals("今天", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());

		// a pull up asks for the next page; the list opened again starts from the first one
		pullUp(feedback.findViewById(R.id.mAbPullToRefreshView));
		TestSupport.tap(feedback.getTitleBar().getLogoLayoutView());
		TestSupport.tap(hosted(forum).findViewById(R.id.home_fankui));
		filled((ListView) TestSupport.follow(forum, TheProblemOfFeedbackActivity.class).findViewById(R.id.mlv_articleListView));
	}

	/**
	 * The posting forms refuse what they miss before sending: a thread without plate, subject or text; a theme before
	 * a plate; a photo post without theme or photo; a problem report without plate. The server refuses a subject over
	 * 80 characters, and the form stays open.
	 */
	@Test
	public void thePostingFormsRefuseMissingFieldsAndTheServerATooLongSubject() throws Exception {
		OForumMainActivity forum = openForum("zhengshi");
		TestSupport.tap(forum.findViewById(R.id.fabiao));
		Activity published = hosted(forum);
		TestSupport.tap(published.findViewById(R.id.published_fatie));
		PostingActivity posting = TestSupport.follow(forum, PostingActivity.class);
		// Sending with no plate chosen is refused with a toast, read at once without waiting.
		TestSupport.tap(posting.getTitleBar().getRightLayout());
		assertEquals("请先选择版块", ShadowToast.getTextOfLatestToast());
		// Choosing a theme before a plate gives the same toast and opens nothing.
		TestSupport.tap(posting.findViewById(R.id.xuanzhezhuti));
		assertEquals("请先选择版块", ShadowToast.getTextOfLatestToast());
		TestSupport.tap(posting.findViewById(R.id.xuanzheplate));
		PostingPlateActivity plates = TestSupport.follow(posting, PostingPlateActivity.class);
		final ListView plateList = filled((ListView) plates.findViewById(R.id.mListView1));
		// The plate_back view of row 1 expands that row's sub-plates; the wait ends once they are
		// laid out with a height above zero.
		TestSupport.tap(plateList.getChildAt(1).findViewById(R.id.plate_back));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return plateList.getChildAt(1).findViewById(R.id.addplate).getHeight() > 0;
			}
		});
		// Child 1 of the expanded sub-plates is picked, and the posting screen shows "灌水闲聊".
		TestSupport.tap(((LinearLayout) plateList.getChildAt(1).findViewById(R.id.addplate)).getChildAt(1));
		assertEquals("灌水闲聊", text(posting, R.id.textView52));
		TestSupport.tap(posting.getTitleBar().getRightLayout());
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) posting.findViewById(R.id.editText1)).setText("早安");
		TestSupport.tap(posting.getTitleBar().getRightLayout());
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) posting.findViewById(R.id.editText1)).setText(new String(new char[81]).replace('\0', '长'));
		((EditText) posting.findViewById(R.id.editText2)).setText("标题太长");
		TestSupport.tap(posting.getTitleBar().getRightLayout());
		waitForToast("抱歉，您的标题超过 80 个字符");
		// Refused by the server, the posting screen must stay open.
		assertTrue(!posting.isFinishing());

		TestSupport.tap(published.findViewById(R.id.published_paizhao));
		PhotoPostActivity photo = TestSupport.follow(forum, PhotoPostActivity.class);
		TestSupport.tap(photo.getTitleBar().getRightLayout());
		assertEquals("请选择主题", ShadowToast.getTextOfLatestToast());
		TestSupport.tap(photo.findViewById(R.id.xuanzheplate));
		PhotoPostThemeActivity themes = TestSupport.follow(photo, PhotoPostThemeActivity.class);
		ListView themeList = filled((ListView) themes.findViewById(R.id.mListView1));
		TestSupport.tap(themeList.getChildAt(0).findViewById(R.id.textView1));
		TestSupport.tap(themes.getTitleBar().getRightLayout());
		assertEquals("风景", text(photo, R.id.zhuti_name));
		// With taken set to false the camera answers CANCELED, so no picture is added and sending
		// is refused for the missing picture.
		takePhoto(photo, (GridView) photo.findViewById(R.id.gridview), false);
		TestSupport.tap(photo.getTitleBar().getRightLayout());
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		// The home tab is shown again so that its hosted activity offers the feedback entry.
		TestSupport.tap(forum.findViewById(R.id.lin_mytext));
		TestSupport.tap(hosted(forum).findViewById(R.id.home_fankui));
		TheProblemOfFeedbackActivity feedback = TestSupport.follow(forum, TheProblemOfFeedbackActivity.class);
		TestSupport.tap(feedback.getTitleBar().getRightLayout());
		TheProblemOfQuestionActivity ask = TestSupport.follow(feedback, TheProblemOfQuestionActivity.class);
		((EditText) ask.findViewById(R.id.et_title)).setText("无法开机");
		TestSupport.tap(ask.getTitleBar().getRightLayout());
		// A report with a title but no plate is refused before sending.
		assertEquals("请选择板块", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A member who put the sender on the blacklist gets no message from them: the conversation says so and the send is
	 * refused. The friend search refuses an empty word.
	 */
	@Test
	public void aMessageToAMemberWhoBlacklistedTheSenderIsRefused() throws Exception {
		MessageActivity chat = chat(openForum("lisi"), "zhangsan");
		TestSupport.tap(chat.getTitleBar().getRightLayout());
		// The popup's addshouchang entry adds the conversation partner to the blacklist, and later
		// removes them with the same tap.
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.addshouchang));
		waitForToast("成功加入黑名单");

		MessageActivity refused = chat(openForum("zhangsan"), "lisi");
		// The blacklisted sender's conversation is used once its last message carries member state
		// -2.
		ListView talk = waitForState(refused, -2);
		int before = talk.getAdapter().getCount();
		((EditText) refused.findViewById(R.id.et_message)).setText("在吗？");
		TestSupport.tap(refused.findViewById(R.id.tv_sendmessage));
		// The refusal toast is read right after the tap without waiting, and the row count must
		// not change.
		assertEquals("抱歉，受对方的隐私设置影响，您目前没有权限进行本操作", ShadowToast.getTextOfLatestToast());
		assertEquals(before, talk.getAdapter().getCount());

		// lisi takes zhangsan off the list again; the friend search wants a word
		MessageActivity again = chat(openForum("lisi"), "zhangsan");
		// After the earlier block this conversation is expected to end at member state -1 before
		// it is unblocked.
		waitForState(again, -1);
		TestSupport.tap(again.getTitleBar().getRightLayout());
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.addshouchang));
		waitForToast("取消黑名单成功");
		// lastFriends is the friend list opened by the latest chat call, lisi's here; an empty
		// search there is refused with a toast.
		TestSupport.tap(lastFriends.findViewById(R.id.submit));
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		// after a pull for more, a search still lists the friend from its first page
		pullUp(lastFriends.findViewById(R.id.mAbPullToRefreshView));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The pull for more shows a dialog; the search runs only after that dialog is no
				// longer showing.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		((EditText) lastFriends.findViewById(R.id.seekmessage)).setText("zhang");
		TestSupport.tap(lastFriends.findViewById(R.id.submit));
		final ListView found = (ListView) lastFriends.findViewById(R.id.mListView1);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Two rows are expected: the search row and zhangsan at index 1.
				return found.getAdapter().getCount() == 2
						&& "zhangsan".equals(((Variables) found.getAdapter().getItem(1)).getMember_username());
			}
		});
	}

	/** A message sent in an open conversation after the other member blacklisted the sender is taken off again. */
	@Test
	public void aMessageTheServerRefusesLeavesTheConversation() throws Exception {
		// zhangsan's conversation is opened before lisi blocks, so the send happens from a screen
		// loaded while sending was still allowed.
		MessageActivity chat = chat(openForum("zhangsan"), "lisi");
		ListView talk = waitForState(chat, 1);
		int before = talk.getAdapter().getCount();

		MessageActivity blocking = chat(openForum("lisi"), "zhangsan");
		TestSupport.tap(blocking.getTitleBar().getRightLayout());
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.addshouchang));
		waitForToast("成功加入黑名单");

		((EditText) chat.findViewById(R.id.et_message)).setText("在吗？");
		TestSupport.tap(chat.findViewById(R.id.tv_sendmessage));
		waitForToast("您被对方屏蔽");
		// The refused message must not stay in the conversation, leaving the row count as it was.
		assertEquals(before, talk.getAdapter().getCount());

		// lisi takes zhangsan off the list again, for the other conversations between them
		TestSupport.tap(blocking.getTitleBar().getRightLayout());
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.addshouchang));
		waitForToast("取消黑名单成功");
	}

	/** A friend search cleared with its X lists all friends again. */
	@Test
	public void theFriendSearchClearedWithItsXListsAllFriends() throws Exception {
		OForumMainActivity forum = openForum("zhangsan");
		TestSupport.tap(forum.findViewById(R.id.fabiao));
		TestSupport.tap(hosted(forum).findViewById(R.id.published_sixin));
		PrivateMessageListActivity friends = TestSupport.follow(forum, PrivateMessageListActivity.class);
		final ListView list = filled((ListView) friends.findViewById(R.id.mListView1));
		// zhangsan's friend list holds four rows, and the wait uses this count both before the
		// search and after it is cleared.
		final int all = 4; // the search row, admin, lisi and wangwu
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == all;
			}
		});
		((EditText) friends.findViewById(R.id.seekmessage)).setText("li");
		// Searching "li" must narrow the list to two rows.
		TestSupport.tap(friends.findViewById(R.id.submit));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// The seek_delete X clears the search, and the list must return to all four rows.
		TestSupport.tap(friends.findViewById(R.id.seek_delete));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == all;
			}
		});
	}

	// ---- helpers ----

	/** Logs in through the login screen, opens home and its forum switch. */
	static OForumMainActivity openForum(String user) throws Exception {
		// TestSupport.logIn returns the menu activity; its hosted home screen holds the switch
		// that starts the forum.
		MenuActivity home = TestSupport.logIn(user);
		TestSupport.tap(hosted(home).findViewById(R.id.home_qiehuan));
		return TestSupport.follow(home, OForumMainActivity.class);
	}


	/**
	 * Taps the pictures' add cell and takes a photo: the camera (a device, played here) writes a picture to the address
	 * that it is given and answers OK; or, not taken, it is closed: the address stays empty and it answers CANCELED.
	 */
	static void takePhoto(Activity poster, GridView pictures, boolean taken) throws Exception {
		// The add cell is the grid's last cell, at before - 1; with only the add cell, before is
		// 1, position 0 is tapped, and the grid should end at 2.
		int before = pictures.getAdapter().getCount();
		pictures.performItemClick(null, before - 1, 0);
		Intent chooseIntent = started(poster);
		assertEquals(PictureChooseActivity.class.getName(), chooseIntent.getComponent().getClassName());
		// The picture chooser is built from the captured intent by hand, so that intent can be
		// given back to the poster with the chooser's result.
		PictureChooseActivity choose = Robolectric.buildActivity(PictureChooseActivity.class, chooseIntent).setup().get();
		TestSupport.tap(choose.findViewById(R.id.btn_take_photo));
		Intent camera = started(choose);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent must carry an output Uri; the test answers for the camera by
		// registering bytes for exactly that Uri.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(poster.getContentResolver()).registerInputStream(photo,
				new ByteArrayInputStream(taken ? Files.readAllBytes(new File("stubs/files/img/picture.png").toPath()) : new byte[0]));
		// The camera's answer goes to the chooser, which must finish; its own result is then
		// passed on to the poster.
		shadowOf(choose).receiveResult(camera, taken ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		assertTrue(choose.isFinishing());
		shadowOf(poster).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		// The grid grows by one only when the photo was taken.
		assertEquals(before + (taken ? 1 : 0), pictures.getAdapter().getCount());
	}

	/** Waits until the activity starts another screen and gives its intent. */
	static Intent started(final Activity from) throws Exception {
		// A one-element array lets the anonymous Callable hand out the intent, since it can only
		// capture final variables.
		final Intent[] next = new Intent[1];
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity takes the intent out of the queue, so each started intent
				// is returned once only.
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Waits until the personal center's task tab shows the new tasks in a list other than the one before. */
	static void waitForTasks(final Activity center, final View before) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View news = center.findViewById(R.id.addweiwancheng);
				// news != before compares view identity: only a newly built list of new tasks ends
				// the wait, and with null any non-empty list does.
				return news != null && news != before && ((ViewGroup) news).getChildCount() > 0;
			}
		});
	}

	/** Pulls the view up as a finger does, far enough to load the next page. */
	static void pullUp(View view) {
		// All events share one timestamp; the finger goes down at y 900 and moves up in 20-pixel
		// steps from 880 to 100, 40 moves, then lifts at 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
		for (int y = 880; y >= 100; y -= 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	/** Pulls the view down as a finger does, far enough for a refresh. */
	static void pull(View view) {
		// The mirror of pullUp: down at y 100, 40 moves of 20 pixels from 120 to 900, and up at
		// 900.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 900; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
	}

	/** Waits until the personal center shows the member's profile (its other tabs wait for it too). */
	static void waitForProfile(final Activity center, final String user) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Matches the username view's text exactly, so a center still showing another
				// member or nothing keeps waiting.
				return user.equals(text(center, R.id.username));
			}
		});
	}

	/** Searches the forum's members for the name and taps the first row found; the search screen then opens it. */
	static OForumSeekActivity searchMember(OForumMainActivity forum, String user) throws Exception {
		TestSupport.tap(forum.findViewById(R.id.seekreght));
		OForumSeekActivity seek = TestSupport.follow(forum, OForumSeekActivity.class);
		// seek_tiezi opens the popup of search kinds, and seek_yonghu in it switches the search to
		// members.
		TestSupport.tap(seek.findViewById(R.id.seek_tiezi));
		TestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.seek_yonghu));
		((EditText) seek.findViewById(R.id.seekmessage)).setText(user);
		TestSupport.tap(seek.findViewById(R.id.seek_submit));
		// Row 0 of the results is tapped once the results are listed; the caller follows or
		// captures the screen it starts.
		filled((ListView) seek.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		return seek;
	}

	/** The member's own row in the search: it starts their own personal center. */
	static Intent ownRow(OForumMainActivity forum, String user) throws Exception {
		// started waits for the search screen's start and consumes it, so the caller builds the
		// center from this intent itself.
		Intent own = started(searchMember(forum, user));
		assertEquals(PersonalCenterActivity.class.getName(), own.getComponent().getClassName());
		return own;
	}

	/** Waits until the list holds the server's rows, and checks that a user sees them. */
	static ListView filled(final ListView list) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// All three must hold: an adapter, at least one item, and at least one laid-out
				// child view, so the rows are both loaded and drawn.
				return list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0;
			}
		});
		TestSupport.assertRowShown(list);
		return list;
	}

	/** Opens the forum's drawer with its menu button, as a user does, and waits until it is open. */
	static void openDrawer(OForumMainActivity forum) throws Exception {
		TestSupport.tap(forum.findViewById(R.id.menuleft));
		final DrawerLayout drawer = (DrawerLayout) forum.findViewById(R.id.drawer_layout);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// the drawer slides on as frames are drawn; nothing draws here, so the test moves it on
				drawer.computeScroll();
				return drawer.isDrawerOpen(GravityCompat.START);
			}
		});
	}

	/**
	 * Waits until the latest toast's text equals the given text; if the wait ends with an
	 * AssertionError, the equality assertion fails again so the message shows the expected and the
	 * latest toast text.
	 */
	static void waitForToast(final String text) throws Exception {
		try {
			TestSupport.waitUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return text.equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} catch (AssertionError e) {
			assertEquals(text, ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Set by each chat call to the friend list it opened; later steps of a test use it only after
	 * chat has run.
	 */
	static PrivateMessageListActivity lastFriends;

	/** Waits until the conversation has loaded and its last message carries the member state. */
	static ListView waitForState(MessageActivity chat, final int state) throws Exception {
		final ListView talk = (ListView) chat.findViewById(R.id.mListView1);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the last message is checked: the conversation must have at least one row,
				// and that row's member state must equal the one asked for.
				return talk.getAdapter().getCount() > 0 && ((ForumChatMessage) talk.getAdapter()
						.getItem(talk.getAdapter().getCount() - 1)).getMemberState() == state;
			}
		});
		return talk;
	}

	/** Opens the private-message friend list from the publish tab and the conversation with the friend. */
	static MessageActivity chat(OForumMainActivity forum, String friend) throws Exception {
		TestSupport.tap(forum.findViewById(R.id.fabiao));
		TestSupport.tap(hosted(forum).findViewById(R.id.published_sixin));
		PrivateMessageListActivity friends = TestSupport.follow(forum, PrivateMessageListActivity.class);
		final ListView list = filled((ListView) friends.findViewById(R.id.mListView1));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait needs more than one row, since the first row is the search row and the
				// friends follow it.
				return list.getAdapter().getCount() > 1;
			}
		});
		// row stays -1 when no Variables row has the friend's username, and the loop keeps the
		// last match if more than one does.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Variables && friend.equals(((Variables) item).getMember_username())) {
				row = i;
			}
		}
		lastFriends = friends;
		// Removed before the tap, so callers can wait for this entry to return as the sign that
		// the conversation loaded.
		Data.XMLMAP.remove("REQUEST_CHATMSG");
		list.performItemClick(null, row, row);
		return TestSupport.follow(friends, MessageActivity.class);
	}

	/** The subjects of a thread list. */
	static String subjects(Forum_ThreadList lt) {
		// Each subject is followed by a space; an empty list gives an empty string.
		StringBuilder s = new StringBuilder();
		for (ForumList f : lt.getList()) {
			s.append(f.getSubject()).append(' ');
		}
		return s.toString();
	}

	/**
	 * Reads the text of the view with that id, cast to TextView; a missing view or one that is not
	 * a TextView fails the test with an exception.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
