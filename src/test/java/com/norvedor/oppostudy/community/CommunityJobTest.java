/*
 * Each test logs in, taps a tab on the home screen and drives the screen that tab hosts the way a
 * user would, checking list adapters, toasts and child screens. A child screen is reached with
 * TestSupport.follow after a tap. When that child returns a result, the test first peeks at the
 * started Intent to keep it as the request. It later hands the child's result code and Intent back
 * to the parent through receiveResult, because Robolectric does not deliver it on its own. Lists
 * fill asynchronously, so the helpers at the end poll with TestSupport.waitUntil. waitForItem
 * finds an adapter item a Matcher accepts, positionOf turns it into an index, and shownRow or row
 * gives a row view to tap or inspect.
 */
package com.norvedor.oppostudy.community;

import static com.norvedor.oppostudy.TestSupport.find;
import static com.norvedor.oppostudy.TestSupport.logIn;
import static com.norvedor.oppostudy.TestSupport.hosted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.community.adapter.CommMainActivityAdapter;
import com.norvedor.oppostudy.entity.AnswerOfKnowQuestion;
import com.norvedor.oppostudy.entity.ClassmateCircle;
import com.norvedor.oppostudy.entity.Comments;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.entity.User;
import com.norvedor.oppostudy.util.GameURL;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Community: the classmate circle, questions and answers, market shares. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobTest {

	/** A device has an ANDROID_ID, which the login sends; each test starts the app anew. */
	@Before
	public void freshStart() {
		TestSupport.freshStart();
		// Clearing toasts keeps a toast from an earlier test from being read by
		// getTextOfLatestToast or matched by waitForToast here.
		ShadowToast.reset();
	}

	/**
	 * The community tab's circle lists the posts; a like is counted and a second tap takes it back; a comment written
	 * in the panel (not an empty one) joins the post and shows on its detail screen; the author's head opens the
	 * author's own posts.
	 */
	@Test
	public void circlePostsTakeLikesThatToggleBackAndComments() throws Exception {
		MenuActivity home = logIn("wujiu");
		TestSupport.tap(home.findViewById(R.id.lin__community));
		// The cast throws ClassCastException if the tab brought up any other kind of screen.
		final CommMainActivity comm = (CommMainActivity) hosted(home);
		// The circle is a Fragment taken from the pager's adapter, and list() waits until that
		// fragment has a view before it looks up the list in it.
		final ListView list = list(((CommMainActivityAdapter) comm.mViewPager.getAdapter()).getClassmateCircle());
		// Post 701 is picked by id, and the same object is kept. The later asserts then read the
		// like and comment fields straight from the instance the list holds.
		final ClassmateCircle post = waitForItem(list, new Matcher() {
			@Override
			public boolean matches(Object item) {
				return item instanceof ClassmateCircle && ((ClassmateCircle) item).getId() == 701;
			}
		});
		TestSupport.assertRowShown(list);
		// The like count is read before any tap. If it is 3, the first tap must make it 4 and the
		// second tap must bring it back to 3.
		final int zans = post.getZanTotal();
		// A plain object, not a Matcher, is passed here, so positionOf finds it by identity.
		final int position = positionOf(list, post);

		// The row is fetched again through shownRow before each tap instead of being kept. The tap
		// then lands on the view the list shows for that position at that moment.
		TestSupport.tap(shownRow(list, position).findViewById(R.id.ll_classmate_zan));
		waitForToast("点赞成功");
		assertEquals(zans + 1, post.getZanTotal());
		// getIsNotPraise is 1 while the user's like stands and 0 once it is taken back.
		assertEquals(1, post.getIsNotPraise());
		// The new liker is expected at the head of the post's like list.
		assertEquals("吴九", post.getZanList().get(0).getUserName());
		TestSupport.tap(shownRow(list, position).findViewById(R.id.ll_classmate_zan));
		waitForToast("已取消赞");
		assertEquals(zans, post.getZanTotal());
		assertEquals(0, post.getIsNotPraise());

		TestSupport.tap(shownRow(list, position).findViewById(R.id.ll_classmate_comments));
		// peekNextStartedActivity reads the Intent without removing it from the queue. It is kept
		// as the request that receiveResult answers further down.
		Intent request = shadowOf(comm).peekNextStartedActivity();
		final SelectPicPopupWindow panel = TestSupport.follow(comm, SelectPicPopupWindow.class);
		// With the field still empty, sending only shows a toast and the panel stays open.
		tap(panel, "发送");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) field(panel.getWindow().getDecorView())).setText("同学圈评论一条");
		tap(panel, "发送");
		// Sending finishes the panel only after its work is done, so the test polls for that
		// instead of checking at once.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return panel.isFinishing();
			}
		});
		// The panel's result goes to the circle screen under the same request Intent, as the app
		// would receive it after startActivityForResult.
		shadowOf(comm).receiveResult(request, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
		// The new comment is expected as the last entry of the post's comment list.
		Comments added = post.getCommentList().get(post.getCommentList().size() - 1);
		assertEquals("同学圈评论一条", added.getContent());
		assertEquals("吴九", added.getUser().getName());

		// A tap on the post body opens its detail screen, which loads its comments later; hence
		// the wait below.
		TestSupport.tap(shownRow(list, position).findViewById(R.id.ll_classmate_circle));
		final MessageDetailActivity detail = TestSupport.follow(comm, MessageDetailActivity.class);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shows(detail.findViewById(R.id.ll_comments), "同学圈评论一条");
			}
		});
		assertTrue(shows(detail.findViewById(R.id.tv_classmate_info), "今天的新品体验课收获很多"));

		// A tap on the author's head opens that author's history of posts.
		TestSupport.tap(shownRow(list, position).findViewById(R.id.iv_classmate_head));
		ShareHistoryActivity history = TestSupport.follow(comm, ShareHistoryActivity.class);
		ListView posts = (ListView) history.findViewById(R.id.mlv_articleListView);
		waitForItem(posts, new Matcher() {
			@Override
			public boolean matches(Object item) {
				return item instanceof ClassmateCircle && ((ClassmateCircle) item).getId() == 701;
			}
		});
		TestSupport.assertRowShown(posts);
		// Every item must be either the User header or a post by the one author. Any other item
		// type would fail the cast to ClassmateCircle.
		for (int i = 0; i < posts.getAdapter().getCount(); i++) {
			Object item = posts.getAdapter().getItem(i);
			assertTrue(item instanceof User || "李四".equals(((ClassmateCircle) item).getUser().getName()));
		}
	}

	/**
	 * The 问吧 tab lists the questions; a question needs its words and a category before it is sent, asks the people
	 * picked in the user list, then shows in the list, dated 今天; the person asked finds it under 筛选 @我的, and its
	 * picture on its detail screen.
	 */
	@Test
	public void questionsAreAskedIntoACategoryOfThePeopleAsked() throws Exception {
		MenuActivity home = logIn("wujiu");
		// This tab hosts the question list, CommunityActivity, rather than the circle.
		TestSupport.tap(home.findViewById(R.id.lin__appraisal));
		CommunityActivity ask = (CommunityActivity) hosted(home);
		ListView list = (ListView) ask.findViewById(R.id.mlv_articleListView);
		waitForItem(list, question("夜景模式怎么向顾客演示？"));
		TestSupport.assertRowShown(list);

		TestSupport.tap(ask.findViewById(R.id.rl_ask_question));
		// Kept so the posted question can be returned to the list screen once the form finishes.
		Intent request = shadowOf(ask).peekNextStartedActivity();
		AskingQuestionsActivity form = TestSupport.follow(ask, AskingQuestionsActivity.class);
		// The view with this id serves as the form's send button. It is kept, because the form is
		// sent three times.
		View send = form.findViewById(R.id.wushujurelat);
		// The checks run in order. Empty words give the first toast, and words without a category
		// give the second.
		TestSupport.tap(send);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.ed_question_text)).setText("以旧换新怎么折价？");
		TestSupport.tap(send);
		assertEquals("请选择分类！", ShadowToast.getTextOfLatestToast());
		// Position 1 of the server's two top categories; the form's label then shows the chosen
		// one.
		chooseCategory(form, 1);
		assertEquals("销售技巧", ((TextView) form.findViewById(R.id.tv_classify)).getText().toString());

		// The @ button opens the people picker, whose result comes back to the form under
		// atRequest.
		TestSupport.tap(form.findViewById(R.id.iv_at));
		Intent atRequest = shadowOf(form).peekNextStartedActivity();
		AskingAtActivity people = TestSupport.follow(form, AskingAtActivity.class);
		// The picker's first pager page is a Fragment, and page() waits until it has a view before
		// its list is looked up.
		ListView experts = (ListView) page((Fragment) ((FragmentPagerAdapter) people.mViewPager.getAdapter()).getItem(0))
				.findViewById(R.id.abPullListView1);
		MyFriendListEntity zhaoliu = waitForItem(experts, new Matcher() {
			@Override
			public boolean matches(Object item) {
				return "赵六".equals(((MyFriendListEntity) item).getName());
			}
		});
		TestSupport.assertRowShown(experts);
		// Tapping the row's personal area picks the person. Idling the main looper runs the queued
		// work before the picker is submitted.
		TestSupport.tap(shownRow(experts, positionOf(experts, zhaoliu)).findViewById(R.id.relat_personal));
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.tap(people.findViewById(R.id.bt_submit));
		shadowOf(form).receiveResult(atRequest, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
		// The picture takes two hops. The form starts the chooser, the chooser starts the gallery,
		// and each result is handed back one level at a time.
		TestSupport.tap(form.findViewById(R.id.iv_camera));
		Intent pictureRequest = shadowOf(form).peekNextStartedActivity();
		PictureChooseActivity chooser = TestSupport.follow(form, PictureChooseActivity.class);
		TestSupport.tap(chooser.findViewById(R.id.btn_pick_photo));
		// getNextStartedActivity removes the gallery Intent from the queue and uses it as the
		// request. picture() stands in for what the gallery returns.
		shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivity(), Activity.RESULT_OK, picture());
		shadowOf(form).receiveResult(pictureRequest, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		TestSupport.tap(send);
		waitForToast("发布成功");
		// A successful post finishes the form.
		assertTrue(form.isFinishing());
		shadowOf(ask).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals("吴九", ((KnowQuestionList) waitForItem(list, question("以旧换新怎么折价？"))).getUsername());
		// row() draws a fresh row for the position, so it can be checked even if the list has not
		// laid it out on screen.
		View asked = row(list, positionOf(list, question("以旧换新怎么折价？")));
		// A question posted the same day is dated with this prefix and a space, followed by the
		// rest of the date.
		assertTrue(((TextView) asked.findViewById(R.id.tv_date)).getText().toString().startsWith("今天 "));

		// The person who was asked logs in next, to look for the question from their side.
		home = logIn("zhaoliu");
		TestSupport.tap(home.findViewById(R.id.lin__appraisal));
		ask = (CommunityActivity) hosted(home);
		list = (ListView) ask.findViewById(R.id.mlv_articleListView);
		waitForItem(list, question("夜景模式怎么向顾客演示？"));
		// This opens the filter popup. Its list is taken from the latest PopupWindow Robolectric
		// recorded for the application.
		TestSupport.tap(ask.findViewById(R.id.ll_quanbu));
		ListView filters = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView1);
		// Row 5 of the filter list holds the option for questions that mention the user; find()
		// picks the view showing that text.
		TestSupport.tap(find(shownRow(filters, 5), "@我的"));
		waitForItem(list, question("以旧换新怎么折价？"));
		// The anonymous Callable below needs a final local, so the list is copied into one.
		final ListView mentions = list;
		// Once the filter applies, the question that does not mention this user must drop out.
		// positionOf then gives -1.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return positionOf(mentions, question("夜景模式怎么向顾客演示？")) < 0;
			}
		});
		// A click with a null view and id 0 is enough to open the question's detail screen.
		list.performItemClick(null, positionOf(list, question("以旧换新怎么折价？")), 0);
		ListView detail = (ListView) TestSupport.follow(ask, ASKInfoActivity.class).findViewById(R.id.mlv_articleListView);
		// The detail carries exactly the one picture attached in the form, and row 0 shows its
		// first image slot.
		assertEquals(1, ((KnowQuestionList) waitForItem(detail, question("以旧换新怎么折价？"))).getImgList().size());
		assertEquals(View.VISIBLE, row(detail, 0).findViewById(R.id.iv_show1).getVisibility());
	}

	/**
	 * Someone else's open question takes an answer written in the panel with a picture, which its detail screen then
	 * lists; shared with the user's words, it shows in the circle with them; the asker's own question offers no answer
	 * button.
	 */
	@Test
	public void questionsTakeAnswersFromOthersOnly() throws Exception {
		MenuActivity home = logIn("wujiu");
		TestSupport.tap(home.findViewById(R.id.lin__appraisal));
		CommunityActivity ask = (CommunityActivity) hosted(home);
		ListView list = (ListView) ask.findViewById(R.id.mlv_articleListView);
		// The question is searched for, then clicked by its index, to open its detail screen.
		list.performItemClick(null, positionOf(list, waitForItem(list, question("夜景模式怎么向顾客演示？"))), 0);
		ASKInfoActivity info = TestSupport.follow(ask, ASKInfoActivity.class);
		ListView answers = (ListView) info.findViewById(R.id.mlv_articleListView);
		waitForItem(answers, question("夜景模式怎么向顾客演示？"));
		TestSupport.assertRowShown(answers);
		// Row 0 of the detail list is the question itself, with its answer button for a user who
		// did not ask it.
		TestSupport.tap(shownRow(answers, 0).findViewById(R.id.ll_btn_answer));
		Intent answerRequest = shadowOf(info).peekNextStartedActivity();
		final SelectPicPopupWindow panel = TestSupport.follow(info, SelectPicPopupWindow.class);
		((EditText) field(panel.getWindow().getDecorView())).setText("开夜景前后各拍一张给顾客比");
		// The "+" in the panel starts picture picking, and its Intent is taken and answered on the
		// next line.
		TestSupport.tap(find(panel.getWindow().getDecorView(), "+"));
		shadowOf(panel).receiveResult(shadowOf(panel).getNextStartedActivity(), Activity.RESULT_OK, picture());
		tap(panel, "发送");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return panel.isFinishing();
			}
		});
		shadowOf(info).receiveResult(answerRequest, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
		// The answer appears as its own item after the question and is found by its words.
		AnswerOfKnowQuestion answer = waitForItem(answers, new Matcher() {
			@Override
			public boolean matches(Object item) {
				return item instanceof AnswerOfKnowQuestion
						&& "开夜景前后各拍一张给顾客比".equals(((AnswerOfKnowQuestion) item).getText());
			}
		});
		assertEquals("吴九", answer.getUserName());
		assertEquals(1, answer.getImgList().size());
		// The answer's first image slot is shown because one picture was attached.
		assertEquals(View.VISIBLE, row(answers, positionOf(answers, answer)).findViewById(R.id.iv_answer_show1).getVisibility());

		// Sharing opens another panel. Its result is not handed back here; the share is checked in
		// the circle instead.
		TestSupport.tap(info.findViewById(R.id.ll_share));
		final SelectPicPopupWindow share = TestSupport.follow(info, SelectPicPopupWindow.class);
		((EditText) field(share.getWindow().getDecorView())).setText("演示夜景就用这个办法");
		tap(share, "发送");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return share.isFinishing();
			}
		});
		// Switching tabs on the same home screen brings up the circle, which must now hold the
		// share.
		TestSupport.tap(home.findViewById(R.id.lin__community));
		ListView circle = list(((CommMainActivityAdapter) ((CommMainActivity) hosted(home)).mViewPager.getAdapter())
				.getClassmateCircle());
		ClassmateCircle shared = waitForItem(circle, new Matcher() {
			@Override
			public boolean matches(Object item) {
				return item instanceof ClassmateCircle && "演示夜景就用这个办法".equals(((ClassmateCircle) item).getContent());
			}
		});
		assertTrue(shows(row(circle, positionOf(circle, shared)).findViewById(R.id.tv_classmate_info), "演示夜景就用这个办法"));

		// The question's own asker logs in. Row 0 of the detail then has its answer button gone.
		home = logIn("lisi");
		TestSupport.tap(home.findViewById(R.id.lin__appraisal));
		ask = (CommunityActivity) hosted(home);
		list = (ListView) ask.findViewById(R.id.mlv_articleListView);
		list.performItemClick(null, positionOf(list, waitForItem(list, question("夜景模式怎么向顾客演示？"))), 0);
		info = TestSupport.follow(ask, ASKInfoActivity.class);
		answers = (ListView) info.findViewById(R.id.mlv_articleListView);
		waitForItem(answers, question("夜景模式怎么向顾客演示？"));
		assertEquals(View.GONE, row(answers, 0).findViewById(R.id.ll_btn_answer).getVisibility());
	}

	/**
	 * The circle's 销售分享 page lists the shares; a new share is posted into a category and shows in the list; a long
	 * press deletes one's own share and offers nothing on another's; a share's detail screen takes a like, and a
	 * second tap takes it back; an answer written there counts in the list's reply total once the screen is left.
	 */
	@Test
	public void marketSharesArePostedDeletedByTheirAuthorAndLiked() throws Exception {
		MenuActivity home = logIn("wujiu");
		TestSupport.tap(home.findViewById(R.id.lin__community));
		final CommMainActivity comm = (CommMainActivity) hosted(home);
		// Tapping the tab title moves the pager to the share page.
		TestSupport.tap(find(comm.findViewById(R.id.pager_tabs), "销售分享"));
		// The share page comes from the same adapter, and list() waits for its view.
		MarketShareFragment page = ((CommMainActivityAdapter) comm.mViewPager.getAdapter()).getMarketShareFragment();
		final ListView list = list(page);
		waitForItem(list, question("我们店本周销量翻倍的经验"));
		TestSupport.assertRowShown(list);

		TestSupport.tap(page.getView().findViewById(R.id.rl_fenxiang));
		MarketQuestionsActivity form = TestSupport.follow(comm, MarketQuestionsActivity.class);
		((EditText) form.findViewById(R.id.ed_question_text)).setText("周末活动带来三成新客");
		// chooseCategory takes an AskingQuestionsActivity, so this form is one by type.
		chooseCategory(form, 1);
		// No result is handed back here; the list is still expected to show the new share.
		TestSupport.tap(form.findViewById(R.id.wushujurelat));
		waitForToast("发布成功");
		assertTrue(form.isFinishing());
		assertEquals("吴九", ((KnowQuestionList) waitForItem(list, question("周末活动带来三成新客"))).getUsername());

		// The latest dialog is kept so the check below can tell whether a long press opened a new
		// one.
		Dialog before = ShadowDialog.getLatestDialog();
		longPress(list, positionOf(list, question("我们店本周销量翻倍的经验")));
		// The same dialog object afterwards means the press on another author's share opened
		// nothing.
		assertTrue(ShadowDialog.getLatestDialog() == before);
		longPress(list, positionOf(list, question("周末活动带来三成新客")));
		// The view with this id in the dialog is tapped as the delete choice.
		TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.xjph_localList2));
		waitForToast("删除成功");
		// After the delete, positionOf finds nothing and gives -1.
		assertEquals(-1, positionOf(list, question("周末活动带来三成新客")));

		list.performItemClick(null, positionOf(list, waitForItem(list, question("我们店本周销量翻倍的经验"))), 0);
		MarketShareInfoActivity info = TestSupport.follow(comm, MarketShareInfoActivity.class);
		ListView shares = (ListView) info.findViewById(R.id.mlv_articleListView);
		waitForItem(shares, question("我们店本周销量翻倍的经验"));
		TestSupport.assertRowShown(shares);
		// The like label switches between two texts, and the asserts read it after each toast.
		TextView zan = (TextView) info.findViewById(R.id.tv_zan);
		TestSupport.tap(info.findViewById(R.id.ll_zan));
		waitForToast("点赞成功");
		assertEquals("已赞", zan.getText().toString());
		TestSupport.tap(info.findViewById(R.id.ll_zan));
		waitForToast("已取消赞");
		assertEquals("赞", zan.getText().toString());

		TestSupport.tap(info.findViewById(R.id.ll_pinlun));
		Intent answerRequest = shadowOf(info).peekNextStartedActivity();
		final SelectPicPopupWindow panel = TestSupport.follow(info, SelectPicPopupWindow.class);
		((EditText) field(panel.getWindow().getDecorView())).setText("我们店也照着做了");
		tap(panel, "发送");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return panel.isFinishing();
			}
		});
		shadowOf(info).receiveResult(answerRequest, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
		waitForItem(shares, new Matcher() {
			@Override
			public boolean matches(Object item) {
				return item instanceof AnswerOfKnowQuestion && "我们店也照着做了".equals(((AnswerOfKnowQuestion) item).getText());
			}
		});
		// The back key goes straight to onKeyDown. Idling the looper then runs the work it queued
		// before the list is read.
		info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		// The reply total is a string, and the expected value counts the answer just written.
		assertEquals("2", ((KnowQuestionList) waitForItem(list, question("我们店本周销量翻倍的经验"))).getReplyTotal());
	}
	/**
	 * The circle's header changes the theme picture: picked from the gallery through the picture chooser, cropped,
	 * and uploaded; the header then shows the server's new picture.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theThemePictureIsChosenCroppedAndUploaded() throws Exception {
		MenuActivity home = logIn("wujiu");
		TestSupport.tap(home.findViewById(R.id.lin__community));
		CommMainActivity comm = (CommMainActivity) hosted(home);
		final ListView list = list(((CommMainActivityAdapter) comm.mViewPager.getAdapter()).getClassmateCircle());
		// The first User item is the circle's header row. The tap below reaches it at position 0.
		final User me = waitForItem(list, new Matcher() {
			@Override
			public boolean matches(Object item) {
				return item instanceof User;
			}
		});
		assertEquals("", me.getBackgroundimg());

		// The header's change link opens the picture chooser.
		TestSupport.tap(shownRow(list, 0).findViewById(R.id.tv_headchange));
		PictureChooseActivity chooser = TestSupport.follow(comm, PictureChooseActivity.class);
		TestSupport.tap(chooser.findViewById(R.id.btn_pick_photo));
		Intent pick = shadowOf(chooser).getNextStartedActivity();
		// The chooser asks for the gallery picture with ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, picture());
		// The chooser finishes once it receives a picture, and the flow goes on to the cropper.
		assertTrue(chooser.isFinishing());

		final CropperActivity cropper = TestSupport.follow(comm, CropperActivity.class);
		// The cropper is submitted only after its crop view is laid out with a nonzero height.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return cropper.findViewById(R.id.CropImageView).getHeight() > 0;
			}
		});
		TestSupport.tap(cropper.findViewById(R.id.bt_submit));
		waitForToast("背景已更新");
		// Only the start of the uploaded path is fixed, so the test checks the prefix.
		assertTrue(me.getBackgroundimg().startsWith("upload/bg_7_"));
	}

	/** What the gallery gives back for a picked picture: a blue 400x300 PNG file. */
	static Intent picture() throws Exception {
		// A temp file is used so the result can carry a file Uri. PNG ignores the quality of 100,
		// since it is lossless.
		File picture = File.createTempFile("picture", ".png");
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The Intent carries only the data Uri; each caller passes RESULT_OK alongside it.
		return new Intent().setData(Uri.fromFile(picture));
	}

	/** Picks the category at the position in the form's category screen (the server's top categories). */
	static void chooseCategory(AskingQuestionsActivity form, int position) throws Exception {
		// The category screen is opened from the form's label, and its result is handed back under
		// the peeked request.
		TestSupport.tap(form.findViewById(R.id.tv_classify));
		Intent request = shadowOf(form).peekNextStartedActivity();
		AskingClassifyActivity classify = TestSupport.follow(form, AskingClassifyActivity.class);
		final ListView categories = (ListView) classify.findViewById(R.id.lv);
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the two top categories, so position must be 0 or 1.
				return categories.getAdapter().getCount() == 2;
			}
		});
		TestSupport.assertRowShown(categories);
		// The same value serves as both position and row id of the click.
		categories.performItemClick(null, position, position);
		TestSupport.tap(classify.findViewById(R.id.bt_submit));
		shadowOf(form).receiveResult(request, shadowOf(classify).getResultCode(), shadowOf(classify).getResultIntent());
	}

	/**
	 * A Matcher for a KnowQuestionList whose text equals the given one. The instanceof check lets
	 * answers and header items pass without a cast error.
	 */
	static Matcher question(final String text) {
		return new Matcher() {
			@Override
			public boolean matches(Object item) {
				return item instanceof KnowQuestionList && text.equals(((KnowQuestionList) item).getText());
			}
		};
	}

	/**
	 * A test over adapter items used by waitForItem. positionOf also accepts one in place of an
	 * item.
	 */
	interface Matcher {
		boolean matches(Object item);
	}

	/** The list of the pager's page, once the page is built. */
	static ListView list(Fragment page) throws Exception {
		// Fails with ClassCastException if the page's view holds no ListView under that id.
		return (ListView) page(page).findViewById(R.id.mlv_articleListView);
	}

	/** The view of the pager's page, once the page is built. */
	static View page(final Fragment page) throws Exception {
		// Polls until the fragment has created its view, because a pager builds its pages later.
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page.getView() != null;
			}
		});
		return page.getView();
	}

	/** Waits until the list holds an item that matches, and gives it. */
	@SuppressWarnings("unchecked")
	static <T> T waitForItem(final ListView list, final Matcher m) throws Exception {
		// A one-element array holds the match, because the anonymous Callable cannot assign to a
		// local variable.
		final Object[] found = new Object[1];
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is checked on each pass. While it is unset the loop ends at once and
				// polling goes on.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					if (m.matches(list.getAdapter().getItem(i))) {
						// The first matching item wins when several match.
						found[0] = list.getAdapter().getItem(i);
						return true;
					}
				}
				return false;
			}
		});
		// The cast is unchecked. A wrong T fails with ClassCastException where the caller uses the
		// result.
		return (T) found[0];
	}

	/**
	 * Matches an item by identity, or through a Matcher passed as the item, and gives -1 when
	 * nothing matches. It does not wait, and it expects the adapter to be set.
	 */
	static int positionOf(ListView list, Object item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object at = list.getAdapter().getItem(i);
			if (at == item || item instanceof Matcher && ((Matcher) item).matches(at)) {
				return i;
			}
		}
		return -1;
	}

	/** A long press on the list's row at the position. */
	static void longPress(ListView list, int position) {
		// Calls the list's long-click listener directly, with a freshly drawn row and the position
		// as id.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
	}

	/** The row that the list shows for the position, once the list has scrolled it to its top. */
	static View shownRow(ListView list, int position) {
		// setSelection scrolls the position to the top, and idling runs the layout that moves it
		// there.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// Child views are indexed from the first visible position: position 7 with first visible 5
		// gives child 2.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The row view that the list's adapter draws for the position. */
	static View row(ListView list, int position) {
		// With a null convertView the adapter builds a new view that is not attached to the list.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Polls until the latest toast shows exactly this text.
	 */
	static void waitForToast(final String text) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Clearing afterwards stops a later waitForToast for the same text from matching this
		// toast.
		ShadowToast.reset();
	}

	/** Clicks the view of the screen that shows the text. */
	static void tap(Activity screen, String text) {
		// Searches the whole window for a view with the text. assertNotNull uses the text as its
		// message.
		View v = find(screen.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		TestSupport.tap(v);
	}

	/** Whether a text view under root shows the text among its words. */
	static boolean shows(View root, String text) {
		// A match may be part of a longer text, because contains is used.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return true;
		}
		// Searches depth-first and stops at the first view that shows the text.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (shows(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The first text field under root. */
	static View field(View root) {
		// Depth-first; gives null when no EditText is found under root.
		if (root instanceof EditText) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = field(((ViewGroup) root).getChildAt(i));
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
