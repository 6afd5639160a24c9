package com.norvedor.oppostudy.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.norvedor.oppostudy.TestSupport;
import com.norvedor.oppostudy.entity.ExamStartTest;
import com.norvedor.oppostudy.entity.StudyComment;
import com.norvedor.oppostudy.entity.StudyCommentList;
import com.norvedor.oppostudy.entity.SubmitPublic;
import com.norvedor.oppostudy.util.DesUtil64;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The study app's requests as its screens build and send them (through the app's Comm), answered by the learning
 * server stand-in: login, a list paged, a post that the next list shows, an exam scored, an unknown action.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningServerTest {

	private final Gson gson = new Gson();

	/** Hears one request, as a screen does (the study and the forum Comm share the listener's shape). */
	static class Listener implements Comm.OnDownloadListener, com.oppo.forum.network.Comm.OnDownloadListener {
		volatile boolean done;

		@Override
		public void onProgress(int current, int total) {
		}

		@Override
		public void onError(String id, int code) {
			done = true;
		}

		@Override
		public void onFinish(String id) {
			done = true;
		}

		@Override
		public void onCancel(String id) {
		}

		@Override
		public void onReadCache(String id, String data) {
		}
	}

	private static void await(final Listener listener) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return listener.done;
			}
		});
	}

	/** Sends a request through the study app's Comm and returns the answer as the screens read it. */
	private static String load(Activity activity, String id, String url) throws Exception {
		Listener listener = new Listener();
		Comm c = new Comm(activity);
		c.setOnDownloadListener(listener);
		c.load(id, url, "", "false", false);
		await(listener);
		return Comm.getJSONObject(id, activity);
	}

	/** LoginActivity's study login (sent through the forum's Comm, as that screen does); keeps the token as it does. */
	private static JSONObject login(Activity activity, String name, String password) throws Exception {
		String url = GameURL.URL + "interfaceapi/user/user!login.action?identification="
				+ URLEncoder.encode("0123456789abcdef", "UTF-8") + "&system=" + URLEncoder.encode("15", "UTF-8")
				+ "&version=" + URLEncoder.encode("test", "UTF-8") + "&models=" + URLEncoder.encode("robolectric", "UTF-8")
				+ "&brand=" + URLEncoder.encode("test", "UTF-8") + "&userName=" + URLEncoder.encode(name, "UTF-8")
				+ "&userPwd=" + DesUtil64.encrypt(password, "YOUR_DES_KEY") + "&deviceToken=&deviceType=1&pushUserId=";
		Listener listener = new Listener();
		com.oppo.forum.network.Comm c = new com.oppo.forum.network.Comm(activity);
		c.setOnDownloadListener(listener);
		c.load("login", url, "", "false", false);
		await(listener);
		JSONObject js = new JSONObject(com.oppo.forum.network.Comm.getJSONObject("login", activity));
		if (js.getInt("code") >= 0) {
			activity.getSharedPreferences("tokens", 0).edit().putString("token1", js.getString("token")).commit();
		}
		return js;
	}

	private static Activity signedIn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(0, login(activity, "lisi", "Study2024").getInt("code"));
		return activity;
	}

	@Test
	public void loginChecksThePasswordAndItsTokenServesTheNextRequests() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		JSONObject wrong = login(activity, "lisi", "Wrong2024x");
		assertEquals(-1, wrong.getInt("code"));
		assertEquals("用户名或密码错误", wrong.getString("codeDesc"));

		JSONObject ok = login(activity, "lisi", "Study2024");
		assertEquals(0, ok.getInt("code"));
		assertEquals("0", ok.getString("destroyind"));
		JSONObject user = ok.getJSONObject("user");
		assertEquals("lisi", user.getString("loginName"));
		assertEquals("李四", user.getString("name"));
		assertEquals("销售部", user.getString("department"));
		assertEquals(1, ok.getJSONArray("projectList").getJSONObject(0).getInt("id"));

		// MySelfActivity's user request with the kept token
		JSONObject me = new JSONObject(load(activity, "myselfactivity",
				GameURL.URL + "interfaceapi/user/user!getUser.action?token=" + GameURL.Token(activity)));
		assertEquals(0, me.getInt("code"));
		assertEquals(user.getInt("id"), me.getJSONObject("user").getInt("id"));
	}

	@Test
	public void postedCommentsShowInTheNextListNewestFirstPageByPage() throws Exception {
		Activity activity = signedIn();
		String token = GameURL.Token(activity);
		// CommentActivity's requests on a course: comment!save for each new comment, comment!list 10 a page
		for (int i = 1; i <= 11; i++) {
			String plUrl = GameURL.URL + "interfaceapi/comment/comment!save.action" + "?token=" + token
					+ "&targettype=C&targetid=105&content=" + URLEncoder.encode("第" + i + "条评论");
			StudyComment saved = gson.fromJson(load(activity, "plId", plUrl), StudyComment.class);
			assertEquals("第" + i + "条评论", saved.getContent());
		}
		String list = GameURL.URL + "interfaceapi/comment/comment!list.action" + "?token=" + token
				+ "&targettype=C&targetid=105&rp=10&page=";

		List<StudyComment> page1 = gson.fromJson(load(activity, "selectReview", list + 1), StudyCommentList.class)
				.getCommentList();
		assertEquals(10, page1.size());
		assertEquals("第11条评论", page1.get(0).getContent());
		assertEquals("第2条评论", page1.get(9).getContent());
		assertEquals("李四", page1.get(0).getUser().getName());
		List<StudyComment> page2 = gson.fromJson(load(activity, "selectReview", list + 2), StudyCommentList.class)
				.getCommentList();
		assertEquals("第1条评论", page2.get(0).getContent());
	}

	@Test
	public void examSubmitIsScoredAgainstTheRightAnswersOnce() throws Exception {
		Activity activity = signedIn();
		String token = GameURL.Token(activity);
		// ExaminationFragments starts the exam, ExaminationIndexActivity loads the paper and submits it
		ExamStartTest start = gson.fromJson(load(activity, "startTest",
				GameURL.URL + "interfaceapi/testintmgt/test!startTest.action?" + "token=" + token + "&moduleId=201"),
				ExamStartTest.class);
		assertTrue(start.getExamActivityEntity().isAllowTest());
		JSONObject paper = new JSONObject(load(activity, "titleId", GameURL.URL
				+ "interfaceapi/testintmgt/test!getQuestionList.action?token=" + token + "&moduleId=201&questionnaireFlag=false"));

		// right, wrong, right, unanswered, right: 3 x 20 points
		Map<String, String> mine = new HashMap<String, String>();
		mine.put("20101", "1");
		mine.put("20102", "4");
		mine.put("20103", "6,8");
		mine.put("20104", "");
		mine.put("20105_1", "120");
		String more = GameURL.URL + "interfaceapi/testintmgt/test!save.action?actTestAttId="
				+ start.getExamActivityEntity().getActTestAttId() + "&autoCommit=false&token=" + token
				+ "&saveType=ACTIVITY&moduleId=201&startTime=" + paper.getString("startTimestamp");
		String cateId = null;
		JSONArray categories = paper.getJSONArray("categoryList");
		for (int j = 0; j < categories.length(); j++) {
			JSONObject category = categories.getJSONObject(j);
			cateId = (cateId == null ? "" : cateId + "~") + category.getString("categoryId");
			JSONArray questions = category.getJSONArray("questionList");
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				String id = q.getString("id"), type = q.getString("qtypecode");
				if ("F".equals(type)) {
					JSONArray blanks = q.getJSONArray("fillBlankIdList");
					for (int f = 0; f < blanks.length(); f++) {
						String blank = mine.get(id + "_" + blanks.getString(f));
						more += "&fill_que_" + id + "_" + blanks.getString(f) + "="
								+ URLEncoder.encode(blank == null ? "" : blank, "UTF-8");
					}
				} else {
					String key = "S".equals(type) ? "&sin_que_" : "M".equals(type) ? "&multi_que_" : "&jurge_que_";
					more += key + id + "=" + (mine.get(id).isEmpty() && !"J".equals(type) ? "0" : mine.get(id));
				}
			}
		}
		more += "&categoryIdLst=" + cateId;

		SubmitPublic result = gson.fromJson(load(activity, "ExSubmit", more), SubmitPublic.class);
		assertEquals(0, result.getCode());
		assertEquals("60", result.getMyScore());
		assertEquals("P", result.getStatus());
		// the same attempt sent again: "already submitted", which the screen handles apart
		assertEquals(1, gson.fromJson(load(activity, "ExSubmit", more), SubmitPublic.class).getCode());
	}

	@Test
	public void unknownActionIsRefused() throws Exception {
		Activity activity = signedIn();
		JSONObject refused = new JSONObject(load(activity, "unknown", GameURL.URL
				+ "interfaceapi/courseintmgt/course!noSuchAction.action?token=" + GameURL.Token(activity)));
		assertEquals(-1, refused.getInt("code"));
		assertEquals("未知接口：courseintmgt/course!noSuchAction", refused.getString("codeDesc"));
	}
}
