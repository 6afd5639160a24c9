/*
 * Robolectric tests that walk the personal area's screens as a user would. Each test logs in with
 * TestSupport.logIn, opens an entry with HomeJobTest.tapMenu, and takes each next screen with
 * TestSupport.follow from the activity that started it. Server data the app cannot create in the
 * test is set up beforehand with plain HTTP requests through call. Loads are asynchronous, so
 * assertions come after TestSupport.waitUntil polls a condition. Results of screens started for a
 * result are handed back by hand with returnResult. The tests also rely on the server's seeded
 * people, labels, notices and question 501, and on the settings test restoring the password it
 * changes.
 */
package com.norvedor.oppostudy.myself;

import static com.norvedor.oppostudy.TestSupport.logIn;
import static com.norvedor.oppostudy.TestSupport.hosted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvedor.oppostudy.HomeJobTest;
import com.norvedor.oppostudy.LoginActivity;
import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.community.PersonalDataActivity;
import com.norvedor.oppostudy.community.SelectPicPopupWindow;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.entity.MyCollectLabelItem;
import com.norvedor.oppostudy.entity.MyCollectList;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.entity.MyNotes;
import com.norvedor.oppostudy.entity.MySubscriptionDiscovers;
import com.norvedor.oppostudy.entity.StudyComment;
import com.norvedor.oppostudy.study.CommentActivity;
import com.norvedor.oppostudy.util.GameURL;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Myself: the personal area that the home's left menu and home page open. User zhouba is this area's own. */
@RunWith(RobolectricTestRunner.class)
public class MyselfJobTest {

	@Before
	public void deviceId() {
		// Runs before every test, so each test starts from whatever TestSupport.freshStart resets.
		TestSupport.freshStart();
	}

	/**
	 * A note is added from the notes list (the save's answer is shown), shows in it, opens with its text, its comment bar
	 * opens its comments, and the note search finds it; collected from its detail (the label screen comes next), it shows
	 * in the collections' notes tab.
	 */
	@Test
	public void aNoteIsAddedListedOpenedAndFound() throws Exception {
		MenuActivity home = logIn("zhouba", "Study2024");
		HomeJobTest.tapMenu(home, R.id.rl_mynote);
		final MyNote notes = TestSupport.follow(home, MyNote.class);
		TestSupport.tap(notes.findViewById(R.id.tra_review_pl));
		MyNoteAdd add = TestSupport.follow(notes, MyNoteAdd.class);
		// The save checks the title first and the content second. A missing field shows its toast
		// and keeps the add screen open, so the second toast appears only once a title is set.
		TestSupport.tap(add.findViewById(R.id.tv_save));
		assertEquals("请输入笔记标题", ShadowToast.getTextOfLatestToast());
		// The current time in base 36 makes the title unique per run, so waitForRow finds this
		// run's note and not one left by an earlier run.
		String title = "笔记" + Long.toString(System.currentTimeMillis(), 36);
		((EditText) add.findViewById(R.id.et_title)).setText(title);
		TestSupport.tap(add.findViewById(R.id.tv_save));
		assertEquals("请输入笔记内容", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_content)).setText("顾客先试拍夜景。");
		TestSupport.tap(add.findViewById(R.id.tv_save));
		// With both fields filled the add screen finishes. The notes list shows the save toast and
		// the new row only after the result is passed back to it by hand.
		assertTrue(add.isFinishing());
		returnResult(notes, add);
		waitForToast("笔记已保存");

		final ListView list = (ListView) notes.findViewById(R.id.mlv_articleListView);
		// The row's position is used both as the position and as the id of the item click.
		final int at = waitForRow(list, title);
		list.performItemClick(null, at, at);
		MyNoteDetails detail = TestSupport.follow(notes, MyNoteDetails.class);
		waitForText((TextView) detail.findViewById(R.id.tv_title), title);
		assertEquals("顾客先试拍夜景。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
		// a comment on the note (here by the comment request) shows in what its comment bar opens
		call(GameURL.URL + "interfaceapi/comment/comment!save.action?token=" + GameURL.Token(home) + "&targettype=N&targetid="
				+ ((MyNotes) list.getAdapter().getItem(at)).getId() + "&content=" + URLEncoder.encode("很实用", "UTF-8"));
		// The comment above was posted with target type N and the id of the list row's note.
		// Because the note is new, the comment screen must show exactly that one comment.
		TestSupport.tap(detail.findViewById(R.id.rl_pinglun));
		CommentActivity comments = TestSupport.follow(detail, CommentActivity.class);
		final ListView said = (ListView) comments.findViewById(R.id.mListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return said.getAdapter().getCount() == 1;
			}
		});
		assertEquals("很实用", ((StudyComment) said.getAdapter().getItem(0)).getContent());

		// The search is opened from the notes list, and the search action on the field starts
		// MyNoteSeek from that list.
		EditText field = openSearch(notes);
		field.setText(title);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		MyNoteSeek found = TestSupport.follow(notes, MyNoteSeek.class);
		waitForRow((ListView) found.findViewById(R.id.mlv_articleListView), title);

		// The detail screen is still open after the comments and the search, so its collect button
		// can be tapped directly. Confirming the label screen as it opens is enough for the
		// collect toast.
		TestSupport.tap(detail.findViewById(R.id.rl_shoucang));
		MyCollectLabel labels = TestSupport.follow(detail, MyCollectLabel.class);
		TestSupport.tap(labels.findViewById(R.id.btn_ok));
		waitForToast("收藏成功");
		HomeJobTest.tapMenu(home, R.id.rl_mycollect);
		MyCollect collect = TestSupport.follow(home, MyCollect.class);
		((ViewPager) collect.findViewById(R.id.mViewPager)).setCurrentItem(2);
		waitForRow(list(collect, MyNoteCollectFragment.class), title);
	}

	/** Collections: the collected course, its labels (move to label), and the collection search. */
	@Test
	public void collectedCoursesShowTheirLabelsAndAreFound() throws Exception {
		// This test uses another seeded user, whose first collected course must be the one
		// asserted at the next step.
		MenuActivity home = logIn("zhangsan", "Study2024");
		HomeJobTest.tapMenu(home, R.id.rl_mycollect);
		MyCollect collect = TestSupport.follow(home, MyCollect.class);
		final ListView courses = list(collect, MyCourseCollect.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter can still be null before the first load, so it is checked before its
				// count.
				return courses.getAdapter() != null && courses.getAdapter().getCount() > 0;
			}
		});
		TestSupport.assertRowShown(courses);
		assertEquals("影像功能全解", ((MyCollectList) courses.getAdapter().getItem(0)).getCc().getTitle());

		// The long-press listener is called directly. In the dialog it opens, linear1 is the
		// move-to-label entry that leads to MyCollectLabel.
		courses.getOnItemLongClickListener().onItemLongClick(courses, courses.getChildAt(0), 0, 0);
		TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.linear1));
		MyCollectLabel labels = TestSupport.follow(collect, MyCollectLabel.class);
		final ListView tags = (ListView) labels.findViewById(R.id.listView1);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The server seeds this course with exactly two labels, and the assertions below
				// expect them in that order.
				return tags.getAdapter().getCount() == 2;
			}
		});
		TestSupport.assertRowShown(tags);
		assertEquals("必看", ((MyCollectLabelItem) tags.getAdapter().getItem(0)).getName());
		assertEquals("复习", ((MyCollectLabelItem) tags.getAdapter().getItem(1)).getName());

		// a new label from the title bar's button joins the list; a long press deletes it again
		TestSupport.tap(labels.findViewById(R.id.wushujurelat));
		final SelectPicPopupWindow panel = TestSupport.follow(labels, SelectPicPopupWindow.class);
		// A time-based name keeps the new label distinct from the labels left by earlier runs.
		final String name = "标签" + Long.toString(System.currentTimeMillis(), 36);
		((EditText) find(panel.getWindow().getDecorView(), EditText.class, null)).setText(name);
		// The send button is matched by its exact text, because find compares the whole string.
		TestSupport.tap(find(panel.getWindow().getDecorView(), TextView.class, "发送"));
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The panel finishes after sending. Its result must then be handed to the label
				// screen before that list grows to three.
				return panel.isFinishing();
			}
		});
		returnResult(labels, panel);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tags.getAdapter().getCount() == 3;
			}
		});
		assertEquals(name, ((MyCollectLabelItem) tags.getAdapter().getItem(2)).getName());
		// The new label is the third row (index 2). Confirming with xjph_localList2 deletes it,
		// and the count is back to two as soon as the toast shows.
		tags.getOnItemLongClickListener().onItemLongClick(tags, tags.getChildAt(2), 2, 2);
		TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.xjph_localList2));
		waitForToast("删除成功");
		assertEquals(2, tags.getAdapter().getCount());
		// btn_ok saves the labels that remain, which the "标签修改成功" toast confirms.
		TestSupport.tap(labels.findViewById(R.id.btn_ok));
		waitForToast("标签修改成功");

		// The collection search for "影像" must match exactly one collected item for the wait below
		// to end.
		EditText field = openSearch(collect);
		field.setText("影像");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		MyCollctSeek found = TestSupport.follow(collect, MyCollctSeek.class);
		final ListView foundList = (ListView) found.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return foundList.getAdapter() != null && foundList.getAdapter().getCount() == 1;
			}
		});
		TestSupport.assertRowShown(foundList);
	}

	/** Settings: the Wi-Fi-only switch is kept; the password update checks its fields, then changes the password. */
	@Test
	public void settingsKeepTheSwitchAndUpdateThePassword() throws Exception {
		MenuActivity home = logIn("zhouba", "Study2024");
		HomeJobTest.tapMenu(home, R.id.rl_setting);
		MySet set = TestSupport.follow(home, MySet.class);
		assertEquals("zhouba", ((TextView) set.findViewById(R.id.userName)).getText().toString());
		// A missing key reads as true. Whatever the starting state, one tap must store its
		// opposite.
		boolean wifi = set.getSharedPreferences("isWIFIs", 0).getBoolean("isWIFI", true);
		TestSupport.tap(set.findViewById(R.id.iv_turn));
		assertEquals(!wifi, set.getSharedPreferences("isWIFIs", 0).getBoolean("isWIFI", true));

		TestSupport.tap(set.findViewById(R.id.xiugaimima));
		UpdatePassword update = TestSupport.follow(set, UpdatePassword.class);
		// The checks run in a fixed order: an empty old password, then mismatched new passwords,
		// then the rule on length and mixed case with digits. The third call fails only the rule,
		// because it has no capital letter.
		fillPassword(update, "", "New2024ab", "New2024ab");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		fillPassword(update, "Study2024", "New2024ab", "New2024ac");
		assertEquals("2次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		fillPassword(update, "Study2024", "new2024ab", "new2024ab");
		assertEquals("密码长度需要8-20位,密码组成必须包含为大小写字母与数字", ShadowToast.getTextOfLatestToast());
		// A wrong old password passes the local checks. The sign of rejection here is the old
		// field being cleared, not a toast.
		fillPassword(update, "Wrong2024", "New2024ab", "New2024ab");
		final EditText old = (EditText) update.findViewById(R.id.edt_old);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return old.getText().length() == 0;
			}
		});

		// The new password meets the rule. changePassword returns once the login screen has been
		// started.
		changePassword(update, "Study2024", "New2024ab");
		// the new password opens the app; it is set back for the other tests
		MenuActivity again = logIn("zhouba", "New2024ab");
		HomeJobTest.tapMenu(again, R.id.rl_setting);
		set = TestSupport.follow(again, MySet.class);
		TestSupport.tap(set.findViewById(R.id.xiugaimima));
		// Sets the password back to the one the other tests log in with. Any failure between the
		// change and this line leaves the account on the new password.
		changePassword(TestSupport.follow(set, UpdatePassword.class), "New2024ab", "Study2024");
	}

	/** About: the app's features, the feedback sent to the server, and the update check against the newest version. */
	@Test
	public void aboutShowsFeaturesSendsFeedbackAndChecksForAnUpdate() throws Exception {
		MenuActivity home = logIn("zhouba", "Study2024");
		HomeJobTest.tapMenu(home, R.id.rl_about);
		AboutActivity about = TestSupport.follow(home, AboutActivity.class);
		TestSupport.tap(about.findViewById(R.id.rl_gnjs));
		TestSupport.follow(about, NewFeatures.class);

		TestSupport.tap(about.findViewById(R.id.rl_yjfg));
		MyFeedback feedback = TestSupport.follow(about, MyFeedback.class);
		((EditText) feedback.findViewById(R.id.edittext)).setText("  ");
		TestSupport.tap(feedback.findViewById(R.id.tv_submit));
		assertEquals("反馈的信息不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edittext)).setText("课程能否加字幕？");
		TestSupport.tap(feedback.findViewById(R.id.tv_submit));
		waitForToast("感谢您的反馈");
		// A successful send shows the thanks toast and closes the feedback screen.
		assertTrue(feedback.isFinishing());

		TestSupport.tap(about.findViewById(R.id.rl_bbgx));
		// The update check answers asynchronously, so the test waits until any alert dialog exists
		// before reading its message.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals("新版本：课程播放更流畅，修复了已知问题",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** Points: my points and rank, with the ranking list. */
	@Test
	public void pointsShowMyRankAndTheRanking() throws Exception {
		MenuActivity home = logIn("zhouba", "Study2024");
		HomeJobTest.tapMenu(home, R.id.rl_myjifen);
		MyIntegral points = TestSupport.follow(home, MyIntegral.class);
		final TextView rank = (TextView) points.findViewById(R.id.textView5);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The rank text is set only after the points load, so its prefix marks the end of
				// the load.
				return rank.getText().toString().startsWith("积分排行第");
			}
		});
		// The points figure must consist of digits only.
		assertTrue(((TextView) points.findViewById(R.id.textView4)).getText().toString().matches("\\d+"));
		final ListView ranking = (ListView) points.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// More than one row means the ranking lists people other than the user.
				return ranking.getAdapter().getCount() > 1;
			}
		});
		TestSupport.assertRowShown(ranking);
	}

	/** Experts: the experts list and its search; friends: the friends and the followed people lists. */
	@Test
	public void expertsAreListedAndFoundAndFriendsAndFollowedAreListed() throws Exception {
		MenuActivity home = logIn("zhangsan", "Study2024");
		HomeJobTest.tapMenu(home, R.id.rl_zhuanjia);
		SeekExpert experts = TestSupport.follow(home, SeekExpert.class);
		waitForName((ListView) experts.findViewById(R.id.abPullListView1), "赵六");
		EditText field = openSearch(experts);
		// The search is started from the experts screen but shows its results in SeekALLFriend.
		// There, "赵" must match only one person.
		field.setText("赵");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SeekALLFriend found = TestSupport.follow(experts, SeekALLFriend.class);
		final ListView foundList = (ListView) found.findViewById(R.id.listView1);
		waitForName(foundList, "赵六");
		assertEquals(1, foundList.getAdapter().getCount());

		HomeJobTest.tapMenu(home, R.id.rl_myfriends);
		MyFriendList friends = TestSupport.follow(home, MyFriendList.class);
		ListView friendList = (ListView) friends.findViewById(R.id.mlv_articleListView);
		waitForName(friendList, "李四");
		// The seeded friends list of this user holds exactly one person.
		assertEquals(1, friendList.getAdapter().getCount());

		HomeJobTest.tapMenu(home, R.id.rl_myguanzu);
		MyAttentionFriendisOff followed = TestSupport.follow(home, MyAttentionFriendisOff.class);
		ListView followedList = (ListView) followed.findViewById(R.id.mlv_articleListView);
		// Both people must appear in the followed list, and each is found by name wherever its row
		// sits.
		waitForName(followedList, "李四");
		waitForName(followedList, "赵六");
	}

	/** Two people of one name, both found by the friends' search: each is listed, none twice. */
	@Test
	public void twoPeopleOfOneNameAreBothFound() throws Exception {
		// a newcomer whose employee number is a colleague's name
		call(GameURL.URL + "interfaceapi/user/user!saveRegister.action?employeenumber=" + URLEncoder.encode("冯一", "UTF-8")
				+ "&password=Study2024");
		// The request above registers a second account named like an existing colleague, so the
		// same name now belongs to two people.
		MenuActivity home = logIn("zhangsan", "Study2024");
		HomeJobTest.tapMenu(home, R.id.rl_myfriends);
		MyFriendList friends = TestSupport.follow(home, MyFriendList.class);
		EditText field = openSearch(friends);
		field.setText("冯一");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView found = (ListView) TestSupport.follow(friends, SeekALLFriend.class).findViewById(R.id.listView1);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends only at exactly two rows.
				return found.getAdapter().getCount() == 2;
			}
		});
		TestSupport.assertRowShown(found);
		// Different ids prove that the two rows are two people and not one person listed twice.
		assertTrue(((MyFriendListEntity) found.getAdapter().getItem(0)).getId()
				!= ((MyFriendListEntity) found.getAdapter().getItem(1)).getId());
	}

	/** Profile: the menu's own entry shows the user's data; notices: the home page's more lists them, one opens. */
	@Test
	public void profileShowsTheUserAndNoticesOpen() throws Exception {
		MenuActivity home = logIn("zhouba", "Study2024");
		HomeJobTest.tapMenu(home, R.id.rl_myinfo);
		Activity profile = TestSupport.follow(home, PersonalDataActivity.class);
		// The profile shows the user's display name, not the login name.
		waitForText((TextView) profile.findViewById(R.id.tv_username), "周八");

		// The home page is the activity hosted inside the home screen, and its views are looked up
		// there.
		Activity page = hosted(home);
		// the home page keeps its 更多 (gengduo) hidden; its click is what opens the notices
		page.findViewById(R.id.gengduo).performClick();
		InformActionList notices = TestSupport.follow(page, InformActionList.class);
		final ListView list = (ListView) notices.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// At least three seeded notices must load before the second row (position 1) is
				// opened.
				return list.getAdapter().getCount() >= 3;
			}
		});
		TestSupport.assertRowShown(list);
		list.performItemClick(null, 1, 1);
		InformationActivity notice = TestSupport.follow(notices, InformationActivity.class);
		// The second row is the seeded notice with this title, and the like icon below is read
		// from that notice's screen.
		waitForText((TextView) notice.findViewById(R.id.title), "系统升级通知");
		// not liked yet, so its like shows the not-liked icon
		assertEquals(R.drawable.bot1, shadowOf(((ImageView) notice.findViewById(R.id.tzan)).getDrawable()).getCreatedFromResId());
	}

	/** Growth: the chart screen loads its figures for the months shown; downloads: none yet shows the empty sign. */
	@Test
	public void growthLoadsAndAnEmptyDownloadListSaysSo() throws Exception {
		MenuActivity home = logIn("zhouba", "Study2024");
		HomeJobTest.tapMenu(home, R.id.rl_myg);
		MyGrowUp growth = TestSupport.follow(home, MyGrowUp.class);
		// no course finished in the months shown: the pie's total is nought
		waitForText((TextView) growth.findViewById(R.id.tv_growp_studysum), "0");

		HomeJobTest.tapMenu(home, R.id.rl_mydownload);
		MyDownload downloads = TestSupport.follow(home, MyDownload.class);
		// The empty sign is visible as soon as the screen is set up, with no wait for a load.
		assertEquals(View.VISIBLE, downloads.findViewById(R.id.rl_no).getVisibility());
	}

	/** Q&A collections: a question the user collected (in the Q&A area; here by the same request) is in its tab. */
	@Test
	public void aCollectedQuestionIsInTheQuestionsTab() throws Exception {
		MenuActivity home = logIn("zhouba", "Study2024");
		JSONObject answer = call(GameURL.URL + "interfaceapi/collect/collect!collect.action?token=" + GameURL.Token(home)
				+ "&targetType=Q&targetId=501");
		// The test requires alreadyCollect to be true in the answer before it looks at the
		// questions tab.
		assertTrue(answer.getBoolean("alreadyCollect"));
		HomeJobTest.tapMenu(home, R.id.rl_mycollect);
		MyCollect collect = TestSupport.follow(home, MyCollect.class);
		((ViewPager) collect.findViewById(R.id.mViewPager)).setCurrentItem(1);
		final ListView questions = list(collect, MyASKCollect.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return questions.getAdapter() != null && questions.getAdapter().getCount() == 1;
			}
		});
		TestSupport.assertRowShown(questions);
		assertEquals("夜景模式怎么向顾客演示？", ((KnowQuestionList) questions.getAdapter().getItem(0)).getText());
	}

	/**
	 * Subscriptions: the areas, an area's subjects, subscribing to one and cancelling it. Nothing in the app opens the
	 * subscription center, so it is started as its manifest entry allows.
	 */
	@Test
	public void aSubjectIsSubscribedAndCancelled() throws Exception {
		MenuActivity home = logIn("zhouba", "Study2024");
		// The center is built directly with an intent from the home screen, because nothing in the
		// app starts it.
		MySubscriptionCenter center = Robolectric.buildActivity(MySubscriptionCenter.class,
				new Intent(home, MySubscriptionCenter.class)).setup().get();
		final ListView areas = (ListView) center.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return areas.getAdapter().getCount() == 2;
			}
		});
		TestSupport.assertRowShown(areas);
		areas.performItemClick(null, 0, 0);
		MySubscriptionChoice choice = TestSupport.follow(center, MySubscriptionChoice.class);
		final ListView subjects = (ListView) choice.findViewById(R.id.mlv_articleListView);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait also requires a laid-out child, because the tap below goes to
				// getChildAt(0).
				return subjects.getAdapter().getCount() == 1 && subjects.getChildCount() == 1;
			}
		});
		TestSupport.assertRowShown(subjects);
		MySubscriptionDiscovers subject = (MySubscriptionDiscovers) subjects.getAdapter().getItem(0);
		assertEquals("摄影", subject.getNameShort());
		// The same entity object is read before and after each tap, so isSubscribe must change on
		// that object: 0, then 1, then 0.
		assertEquals(0, subject.getIsSubscribe());
		TestSupport.tap(subjects.getChildAt(0).findViewById(R.id.img_ok));
		waitForToast("订阅成功");
		assertEquals(1, subject.getIsSubscribe());
		// Idling the main looper lets the first tap's updates finish before the same button is
		// tapped again to cancel.
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.tap(subjects.getChildAt(0).findViewById(R.id.img_ok));
		waitForToast("已取消订阅");
		assertEquals(0, subject.getIsSubscribe());
	}

	// ------------------------------------------------------------------ helpers


	/** The list of the collections' tab that the fragment of that class shows. */
	static ListView list(MyCollect collect, Class<?> tab) {
		// Returns the list of the first fragment of that class. It returns null when no such
		// fragment exists, and the fragment's view must already exist.
		for (Fragment f : collect.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.mlv_articleListView);
			}
		}
		return null;
	}

	/** The first view under root of the type (with the text, if one is given). */
	static View find(View root, Class<? extends View> type, String text) {
		// Searches depth-first, checking each view before its children. When text is given, a view
		// matches only if it is of the type and its whole text equals the given text; the cast
		// means a type with text should be TextView or a subclass, such as a button.
		if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), type, text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** One request to the learning stand-in, as test setup. */
	static JSONObject call(String url) throws Exception {
		// Reads the whole body and parses it as one JSON object in UTF-8, or throws.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return new JSONObject(out.toString("UTF-8"));
	}

	/** Waits until the list holds a person of that name. */
	static void waitForName(final ListView list, final String name) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is checked again on each pass, and only MyFriendListEntity rows with
				// exactly that name count.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					Object row = list.getAdapter().getItem(i);
					if (row instanceof MyFriendListEntity && name.equals(((MyFriendListEntity) row).getName())) {
						return true;
					}
				}
				return false;
			}
		});
		// After a match, at least one row must also be drawn.
		TestSupport.assertRowShown(list);
	}


	/** Hands the finished screen's result back to the screen that started it for one. */
	static void returnResult(Activity to, Activity finished) {
		// Takes the next recorded start-for-result of `to`. Calls therefore pair up in order with
		// the screens it started for a result.
		Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
		shadowOf(to).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Waits until the list shows a note with the title; its position. */
	static int waitForRow(final ListView list, final String title) throws Exception {
		// A one-element array lets the anonymous Callable store the index. It stays -1 only if the
		// wait ends without a match.
		final int[] at = { -1 };
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only MyNotes rows count, and the first row with an equal title wins.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					Object row = list.getAdapter().getItem(i);
					if (row instanceof MyNotes && title.equals(((MyNotes) row).getTitle())) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		TestSupport.assertRowShown(list);
		return at[0];
	}

	/** Taps the title bar's search and gives its field. */
	static EditText openSearch(Activity screen) {
		// Tapping the title bar's search shows a popup, which is taken as the application's latest
		// popup window.
		View seek = screen.findViewById(R.id.seek);
		TestSupport.tap(seek);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (EditText) popup.getContentView().findViewById(R.id.edittext);
	}

	/**
	 * Fills all three fields and taps submit. The caller reads the resulting toast or field state,
	 * because this helper checks nothing.
	 */
	static void fillPassword(UpdatePassword update, String old, String password, String again) {
		((EditText) update.findViewById(R.id.edt_old)).setText(old);
		((EditText) update.findViewById(R.id.edt_new)).setText(password);
		((EditText) update.findViewById(R.id.edt_renew)).setText(again);
		TestSupport.tap(update.findViewById(R.id.bt_submit));
	}

	/** Changes the password; the app then asks for a new login. */
	static void changePassword(UpdatePassword update, String old, String password) throws Exception {
		fillPassword(update, old, password, password);
		// A completed change leads to the login screen, and the wait for that screen is the only
		// proof of success.
		TestSupport.follow(update, LoginActivity.class);
	}

	static void waitForToast(final String text) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares with the latest toast only, so an earlier toast with the same text
				// could end the wait at once.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void waitForText(final TextView view, final String text) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the whole text to equal the expected string, not just to contain it.
				return text.equals(view.getText().toString());
			}
		});
	}
}
