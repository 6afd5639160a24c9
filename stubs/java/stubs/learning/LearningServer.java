// Stand-in for the study app's learning server (GameURL.URL, http://learning.example:8099/), which can't be had:
// it answers the app's interfaceapi/<area>/<x>!<action>.action requests from data seeded from stubs/data/learning.json
// and kept in memory (logins and sessions, projects, courses and study progress, exams scored against their right
// answers, surveys, cases, votes, training classes, circle posts, Q&A, comments, likes, collections, notes, friends,
// notices, points, subscriptions, versions), and serves the files the app downloads from stubs/files/.
// Start: java -cp <classes>:<gson.jar> stubs.learning.LearningServer (listens on 127.0.0.1:8099).
package stubs.learning;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import stubs.server.Accounts;
import stubs.server.StubServer;

public class LearningServer {

	public static final int PORT = 8099;
	static final File DATA = new File("stubs/data/learning.json");
	static final File FILES = new File("stubs/files");
	/** Separator of fill-in answers, as ExaminationIndexActivity splits them. */
	static final String FILL_SEP = "|-|-|5|-|-|1|-|-|0|_|_|";
	static final String LOST = "登录已失效或账号已在别的设备登录，请重新登录";
	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	private final JsonObject db;
	/** token -> user id; a login ends the user's other sessions, whose requests then get code -99. */
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** Exam attempts opened by startTest: id -> {userId, moduleId, submitted}. */
	private final Map<Integer, int[]> attempts = new HashMap<Integer, int[]>();
	private int nextAttempt = 1;

	LearningServer(JsonObject db) {
		this.db = db;
		for (Map.Entry<String, JsonElement> e : obj(db, "tokens").entrySet()) {
			sessions.put(e.getKey(), e.getValue().getAsInt());
		}
	}

	/** Starts the stand-in on 127.0.0.1:8099 with the seed data read again from stubs/data/learning.json. */
	public static StubServer start() throws IOException {
		Reader in = new InputStreamReader(new java.io.FileInputStream(DATA), StandardCharsets.UTF_8);
		final LearningServer ls;
		try {
			ls = new LearningServer(JsonParser.parseReader(in).getAsJsonObject());
		} finally {
			in.close();
		}
		StubServer s = new StubServer("127.0.0.1", PORT);
		s.route("/", new StubServer.Handler() {
			@Override
			public Object handle(StubServer.Request r) throws Exception {
				return ls.handle(r);
			}
		});
		s.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("learning server stand-in on http://127.0.0.1:" + PORT + "/ (data " + DATA + ")");
	}

	/** A file under stubs/files/ (or uploaded in this run) by the request's path, or null when there is none. */
	public static Object serveFile(StubServer.Request r) throws IOException {
		String path = r.path.replaceAll("/+", "/").replaceFirst("^/", "");
		synchronized (uploads) {
			if (uploads.containsKey(path)) {
				return uploads.get(path);
			}
		}
		File f = new File(FILES, path);
		if (path.isEmpty() || path.contains("..") || !f.isFile()) {
			return null;
		}
		return Files.readAllBytes(f.toPath());
	}

	synchronized Object handle(StubServer.Request r) throws Exception {
		String path = r.path.replaceAll("/+", "/");
		if (path.startsWith("/interfaceapi/")) {
			String action = path.substring("/interfaceapi/".length()).replaceFirst("\\.action$", "");
			return act(action, r).toString();
		}
		if (path.equals("/findPwd.action")) {
			return act("findPwd", r).toString();
		}
		if (path.endsWith(".action")) {
			return err(-1, "未知接口：" + path).toString();
		}
		return serveFile(r);
	}

	// ---------------------------------------------------------------- dispatch

	private Object act(String action, StubServer.Request r) throws Exception {
		Req q = new Req(r);
		// Actions that answer without a session; every other one needs the token of a live login.
		switch (action) {
		case "apkversion/apkversion!getNewestAPK": return newestApk(q);
		case "user/user!login": return login(q);
		case "user/user!saveRegister": return register(q);
		case "findPwd": return findPwd(q);
		case "user/user!updPassword": return updPassword(q);
		default:
			break;
		}
		Integer uid = sessions.get(q.s("token"));
		if (uid == null || user(uid) == null) {
			return err(-99, LOST);
		}
		q.me = user(uid);
		q.uid = uid;
		switch (action) {
		case "user/user!logout":
			sessions.remove(q.s("token"));
			return ok("已退出登录");
		case "user/user!heartbeat": return ok("在线");
		case "user/user!getUser": return getUser(q);
		case "user/user!getPraisedUserList": return praisedUsers(q);
		case "user/user!uploadBackgroundImg": return uploadBackground(q);
		case "projectintmgt/projectmanager!getProjectListForType": return projectList(q);
		case "projectintmgt/projectmanager!markProject": return markProject(q);
		case "announ/announ!getAnnounList": return ok("", "announList", page(announList(q), q));
		case "announ/announ!getAnnoundetail": return announDetail(q);
		case "zan/zan!zanContent": return zan(q);
		case "comment/comment!list": return commentList(q);
		case "comment/comment!save": return commentSave(q);
		case "comment/comment!delete": return commentDelete(q);
		case "content/content!getContentInfo": return contentInfo(q);
		case "content/content!getContentList": return contentList(q);
		case "share/share!save": return shareSave(q);
		case "share/share!delete": return shareDelete(q);
		case "collect/collect!collect": return collect(q);
		case "collect/collect!getCollectList": return collectList(q);
		case "collect/collect!getTagList": return tagList(q);
		case "collect/collect!updateCollectTag": return updateCollectTag(q);
		case "collect/collect!deleteTag": return deleteTag(q);
		case "collect/collect!saveTag": return saveTag(q);
		case "note/note!list": return noteList(q);
		case "note/note!detail": return noteDetail(q);
		case "note/note!save": return noteSave(q);
		case "note/note!delete": return noteDelete(q);
		case "know/knowquestion!getMobileKnowQuestionList": return questionList(q);
		case "know/knowquestion!getKnowQuestionDetailsHank": return questionDetail(q);
		case "know/knowquestion!getKnlCatalog": return knlCatalog(q);
		case "know/knowquestion!deleteMobileKnowQuestion": return questionDelete(q);
		case "know/knowquestion!deleteAnswer": return answerDelete(q);
		case "know/knowquestion!setBestAnswer": return bestAnswer(q);
		case "know/knowquestion!saveMobileKnowQuestion": return questionSave(q);
		case "know/knowquestion!saveAnswer": return answerSave(q);
		case "attention/attention!attentionUser": return attention(q);
		case "attention/attention!getRelationList": return relationList(q);
		case "attention/attention!searchUser": return searchUser(q);
		case "courseintmgt/course!getCourseListByType":
		case "activity/activity!list": return ok("", "courseList", page(courses(q, q.s("type")), q));
		case "courseintmgt/course!getCourseListForType": return ok("", "course", page(courses(q, q.s("type")), q));
		case "personalintmgt/personal!getPersonalCourseList": return ok("", "course", page(personalCourses(q), q));
		case "courseintmgt/course!getCourseChoseList": return courseChoseList(q);
		case "courseintmgt/course!getCourseDetail":
		case "courseintmgt/course!getCourseListForID": return courseDetail(q);
		case "courseintmgt/course!saveResourceAttendance": return attendance(q);
		case "courseintmgt/course!saveStudyPeriod": return studyPeriod(q);
		case "courseintmgt/course!player":
		case "courseintmgt/playResource": return player(q);
		case "courseintmgt/course!getClassList": return classList(q);
		case "courseintmgt/course!getClassIntro": return classIntro(q);
		case "activity/activity!getActivityCourseDetail": return classSchedule(q);
		case "courseintmgt/course!enroll": return enroll(q);
		case "courseintmgt/course!getClassDetail": return classDetail(q);
		case "courseintmgt/course!getClassContentByID": return classContent(q);
		case "courseintmgt/course!getClassSignList": return signList(q);
		case "courseintmgt/course!signIn": return signIn(q);
		case "testintmgt/test!getTestList": return testList(q);
		case "testintmgt/test!getTestDetailById": return testDetail(q);
		case "testintmgt/test!startTest": return startTest(q);
		case "testintmgt/test!getQuestionList":
		case "testintmgt/questionnaire!getQuestionList": return paperOf(q, false);
		case "testintmgt/test!getErrorQuestionList": return paperOf(q, true);
		case "examintmgt/exam!getQuestionList": return examPaper(q, false);
		case "examintmgt/exam!getErrorQuestionList": return examPaper(q, true);
		case "testintmgt/test!getTestHistoryList": return testHistory(q);
		case "testintmgt/test!save":
		case "examintmgt/exam!save": return saveTest(q);
		case "examintmgt/exam!canelExam": return cancelExam(q);
		case "testintmgt/questionnaire!getQuestionnaireList": return surveyList(q);
		case "testintmgt/questionnaire!getQuestionnaireDetailById": return surveyDetail(q);
		case "caseintmgt/case!getCaseList": return caseList(q);
		case "caseintmgt/case!getQuestionList": return caseQuestion(q);
		case "caseintmgt/case!saveAnswer": return caseAnswer(q);
		case "caseintmgt/case!getextendResource": return caseResources(q);
		case "voteintmgt/vote!getVote":
		case "voteintmgt/vote!getVoteResult": return vote(q);
		case "voteintmgt/vote!saveVoteResults": return voteSave(q);
		case "forumintmgt/forum!getForumListForType": return forumList(q);
		case "forumintmgt/forum!save": return forumSave(q);
		case "growth/growth!list": return growth(q);
		case "growth/growth!getCourseList": return growthCourses(q);
		case "integral/integral!getMyIntegral": return myIntegral(q);
		case "integral/integral!getIntegralRule": return ok("", "ruleList", arr("integralRules"));
		case "subscribe/subscribe!prepareKnowledgeList": return subscribeCenter(q);
		case "subscribe/subscribe!prepareResList": return subscribeChoice(q);
		case "subscribe/subscribe!addSubscribe": return subscribe(q);
		case "subscribe/subscribe!delSubscribe": return unsubscribe(q);
		case "subscribe/subscribe!contentList": return subscribeContent(q);
		case "feedback/feedback!save": return feedback(q);
		default:
			return err(-1, "未知接口：" + action);
		}
	}

	/** A request's parameters, with the session user once it is known. */
	static class Req {
		final StubServer.Request r;
		JsonObject me;
		int uid;

		Req(StubServer.Request r) {
			this.r = r;
		}

		String s(String name) {
			String v = r.param(name);
			return v == null || "null".equals(v) ? "" : v.trim();
		}

		int n(String name) {
			try {
				return Integer.parseInt(s(name));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/** The first non-empty of several spellings of one parameter (the callers mix targetId and targetid). */
		String any(String... names) {
			for (String name : names) {
				if (!s(name).isEmpty()) {
					return s(name);
				}
			}
			return "";
		}

		int anyInt(String... names) {
			try {
				return Integer.parseInt(any(names));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	// ---------------------------------------------------------------- JSON and data helpers

	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			j.add((String) kv[i], el(kv[i + 1]));
		}
		return j;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) {
				a.add(el(x));
			}
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}

	static JsonObject ok(String desc, Object... kv) {
		JsonObject j = o("code", 0, "codeDesc", desc, "desc", desc);
		JsonObject more = o(kv);
		for (Map.Entry<String, JsonElement> e : more.entrySet()) {
			j.add(e.getKey(), e.getValue());
		}
		return j;
	}

	static JsonObject err(int code, String desc) {
		return o("code", code, "codeDesc", desc, "desc", desc, "info", desc);
	}

	static int I(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static String S(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonObject obj(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	static List<Integer> ints(JsonObject o, String k) {
		List<Integer> l = new ArrayList<Integer>();
		JsonElement e = o.get(k);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				l.add(x.getAsInt());
			}
		}
		return l;
	}

	static List<String> strs(JsonObject o, String k) {
		List<String> l = new ArrayList<String>();
		JsonElement e = o.get(k);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				l.add(x.getAsString());
			}
		}
		return l;
	}

	/** "1~2", "1,2" or "1" as numbers; anything not a number is left out. */
	static List<Integer> idList(String s) {
		List<Integer> l = new ArrayList<Integer>();
		for (String x : s.split("[~,]")) {
			try {
				l.add(Integer.parseInt(x.trim()));
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		return l;
	}

	JsonArray arr(String name) {
		if (!db.has(name) || !db.get(name).isJsonArray()) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	List<JsonObject> rows(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : arr(name)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** The rows of a collection whose keys hold the given values (numbers or strings), in stored order. */
	List<JsonObject> where(String name, Object... kv) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject row : rows(name)) {
			boolean hit = true;
			for (int i = 0; i + 1 < kv.length; i += 2) {
				String k = (String) kv[i];
				hit &= kv[i + 1] instanceof Integer ? I(row, k) == (Integer) kv[i + 1] : S(row, k).equals(kv[i + 1]);
			}
			if (hit) {
				l.add(row);
			}
		}
		return l;
	}

	JsonObject first(String name, Object... kv) {
		List<JsonObject> l = where(name, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	JsonObject find(String name, String key, int value) {
		return first(name, key, value);
	}

	int nextId(String name, String key) {
		int max = 0;
		for (JsonObject row : rows(name)) {
			max = Math.max(max, I(row, key));
		}
		return max + 1;
	}

	JsonObject insert(String name, JsonObject row) {
		arr(name).add(row);
		return row;
	}

	void delete(String name, JsonObject row) {
		arr(name).remove(row);
	}

	JsonObject user(int id) {
		return find("users", "id", id);
	}

	static JsonArray page(List<? extends JsonElement> all, Req q) {
		int rp = q.n("rp") > 0 ? q.n("rp") : 10;
		int page = q.n("page") > 0 ? q.n("page") : 1;
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * rp; i < all.size() && i < page * rp; i++) {
			a.add(all.get(i));
		}
		return a;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** A date "yyyy-MM-dd..." lies before today. */
	static boolean past(String date) {
		return !date.isEmpty() && date.substring(0, Math.min(10, date.length())).compareTo(today()) < 0;
	}

	static boolean matches(String text, String search) {
		return search.isEmpty() || text.toLowerCase().contains(search.toLowerCase());
	}

	static void newestFirst(List<JsonObject> l, final String dateKey) {
		// rows come in stored order: the later stored goes first among those of the same second
		Collections.reverse(l);
		Collections.sort(l, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return S(b, dateKey).compareTo(S(a, dateKey));
			}
		});
	}

	static void byDesc(List<JsonObject> l, final Map<JsonObject, Integer> key) {
		Collections.sort(l, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return key.get(b) - key.get(a);
			}
		});
	}

	// ---------------------------------------------------------------- users and sessions

	JsonObject brief(JsonObject u) {
		if (u == null) {
			return o("id", 0, "name", "", "loginName", "", "nickName", "", "img", "", "iconPerm", new JsonArray());
		}
		return o("id", I(u, "id"), "name", S(u, "name"), "loginName", S(u, "loginName"), "nickName", S(u, "nickName"),
				"img", S(u, "img"), "backgroundimg", S(u, "backgroundimg"), "iconPerm", u.get("iconPerm") == null
						? new JsonArray() : u.get("iconPerm"));
	}

	String named(String col, int id) {
		return S(find(col, "id", id), "name");
	}

	boolean follows(int from, int to) {
		return first("attentions", "from", from, "to", to) != null;
	}

	/** A user as the friend, expert and search lists show one (MyFriendListEntity). */
	JsonObject relation(JsonObject u, int me) {
		JsonArray tags = new JsonArray();
		for (int t : ints(u, "tags")) {
			tags.add(o("id", t, "name", named("userTags", t)));
		}
		JsonArray dept = new JsonArray();
		dept.add(o("id", I(u, "deptId"), "name", named("departments", I(u, "deptId"))));
		JsonArray pos = new JsonArray();
		pos.add(o("id", I(u, "posId"), "name", named("positions", I(u, "posId"))));
		JsonObject j = brief(u);
		j.add("rank", tags);
		j.add("department", dept);
		j.add("position", pos);
		j.add("posname", pos);
		j.addProperty("isAttention", follows(me, I(u, "id")) ? 1 : 0);
		j.addProperty("praiseId", praisesBy(I(u, "id"), me));
		return j;
	}

	JsonObject profile(JsonObject u, int me) {
		JsonObject j = brief(u);
		j.addProperty("sex", S(u, "sex"));
		j.addProperty("department", named("departments", I(u, "deptId")));
		j.addProperty("post", named("positions", I(u, "posId")));
		j.addProperty("sign", S(u, "sign"));
		j.addProperty("creditPoint", points(I(u, "id")));
		j.addProperty("zanCount", praisesBy(0, I(u, "id")));
		j.addProperty("isAttention", follows(me, I(u, "id")) ? 1 : 0);
		return j;
	}

	JsonObject newestApk(Req q) {
		String type = q.s("type").isEmpty() ? "ANDROID" : q.s("type");
		for (JsonObject v : rows("versions")) {
			if (S(v, "type").equalsIgnoreCase(type)) {
				return ok("", "apkversion", o("code", S(v, "code"), "versionCode", I(v, "versionCode"),
						"message", S(v, "message"), "url", S(v, "url"), "isForces", I(v, "isForces")));
			}
		}
		return ok("没有新版本", "apkversion", new JsonObject());
	}

	JsonObject login(Req q) {
		JsonObject u = first("users", "loginName", q.s("userName"));
		String pwd = desDecrypt(q.s("userPwd"));
		if (u == null || !Accounts.check(S(u, "loginName"), pwd)) {
			return err(-1, "用户名或密码错误");
		}
		int uid = I(u, "id");
		boolean other = sessions.containsValue(uid);
		sessions.values().removeAll(Collections.singleton(uid));
		String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + Integer.toHexString(uid);
		sessions.put(token, uid);
		award(uid, "LOGIN", true);
		JsonObject user = profile(u, uid);
		return ok("登录成功", "destroyind", "0", "token", token, "service", "interfaceapi", "deviceStatus", other ? 1 : 0,
				"user", user, "projectList", projects(u, true));
	}

	String desDecrypt(String b64) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
					new DESKeySpec(S(db, "desKey").getBytes(StandardCharsets.UTF_8))));
			return new String(c.doFinal(Base64.getUrlDecoder().decode(b64)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	JsonObject register(Req q) {
		String name = q.s("employeenumber");
		if (name.isEmpty() || q.s("password").length() < 3) {
			return err(-1, "员工号和密码不能为空");
		}
		if (first("users", "loginName", name) != null || !Accounts.add(name, q.s("password"))) {
			return err(-1, "该员工号已注册");
		}
		int id = nextId("users", "id");
		insert("users", o("id", id, "loginName", name, "name", name, "nickName", "",
				"img", "img/avatar.png", "sex", "", "deptId", 0, "posId", 0, "mobilephone", "", "email", q.s("email"),
				"admin", 0, "sign", "", "backgroundimg", "", "iconPerm", new JsonArray(), "tags", new JsonArray(),
				"projects", new JsonArray()));
		return ok("注册成功，请登录", "id", id);
	}

	JsonObject findPwd(Req q) {
		if (q.s("mobilePhone").isEmpty() || first("users", "mobilephone", q.s("mobilePhone")) == null) {
			return err(-1, "您输入的手机号码不存在，请重新输入");
		}
		JsonArray admins = new JsonArray();
		for (JsonObject u : where("users", "admin", 1)) {
			admins.add(o("id", I(u, "id"), "username", S(u, "name"), "userimg", S(u, "img"),
					"mobilephone", S(u, "mobilephone"), "msn", S(u, "msn")));
		}
		return ok("请联系管理员重置密码", "adminLst", admins);
	}

	JsonObject updPassword(Req q) {
		Integer uid = sessions.get(q.s("token"));
		// the login screen's form names the account; the settings' form changes the session's
		JsonObject u = !q.s("userName").isEmpty() ? first("users", "loginName", q.s("userName")) : uid != null ? user(uid) : null;
		if (u == null) {
			return q.s("userName").isEmpty() ? err(-99, LOST) : err(-1, "用户不存在");
		}
		if (!Accounts.strong(q.s("newPassword"))) {
			return err(-1, "密码长度需要8-20位,密码组成必须包含为大小写字母与数字");
		}
		if (!Accounts.change(S(u, "loginName"), q.s("oldPassword"), q.s("newPassword"))) {
			return err(-1, "原密码错误");
		}
		return ok("密码修改成功");
	}

	JsonObject getUser(Req q) {
		JsonObject u = q.n("userId") > 0 ? user(q.n("userId")) : q.me;
		if (u == null) {
			return err(-1, "用户不存在");
		}
		JsonArray posters = new JsonArray();
		for (JsonObject p : rows("posters")) {
			posters.add(o("id", I(p, "id"), "name", S(p, "name"), "url", S(p, "url"), "img", S(p, "img")));
		}
		List<JsonObject> ann = announList(q);
		return ok("", "user", profile(u, q.uid), "announList", ann.subList(0, Math.min(10, ann.size())),
				"posterList", posters);
	}

	/** How many likes user from (0: anyone) gave on what user to created. */
	int praisesBy(int from, int to) {
		int n = 0;
		for (JsonObject z : rows("zans")) {
			if ((from == 0 || I(z, "userId") == from) && owner(S(z, "targetType"), I(z, "targetId")) == to) {
				n++;
			}
		}
		return n;
	}

	JsonObject praisedUsers(Req q) {
		Set<Integer> ids = new TreeSet<Integer>();
		for (JsonObject z : rows("zans")) {
			if (owner(S(z, "targetType"), I(z, "targetId")) == q.uid) {
				ids.add(I(z, "userId"));
			}
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (int id : ids) {
			if (user(id) != null) {
				l.add(relation(user(id), q.uid));
			}
		}
		return ok("", "relationList", page(l, q));
	}

	JsonObject uploadBackground(Req q) {
		byte[] img;
		try {
			img = Base64.getMimeDecoder().decode(q.s("img"));
		} catch (IllegalArgumentException e) {
			img = new byte[0];
		}
		if (img.length == 0) {
			return err(-1, "图片为空");
		}
		String path = keep("bg", q.uid, img);
		q.me.addProperty("backgroundimg", path);
		return ok("背景已更新", "backgroundimg", path);
	}

	/** Keeps an uploaded picture for the run; it is served at the path given. */
	static String keep(String kind, int uid, byte[] img) {
		String path = "upload/" + kind + "_" + uid + "_" + System.nanoTime() + ".jpg";
		synchronized (uploads) {
			uploads.put(path, img);
		}
		return path;
	}

	// ---------------------------------------------------------------- projects, notices, points

	JsonArray projects(JsonObject u, boolean markedOnly) {
		List<Integer> marked = ints(u, "projects");
		JsonArray a = new JsonArray();
		for (JsonObject p : rows("projects")) {
			boolean m = marked.contains(I(p, "id"));
			if (m || !markedOnly) {
				a.add(o("id", I(p, "id"), "name", S(p, "name"), "appName", S(p, "appName"), "img", S(p, "img"),
						"addedInd", m ? 1 : 0));
			}
		}
		return a;
	}

	JsonObject projectList(Req q) {
		JsonArray a = projects(q.me, "C".equals(q.s("type")));
		// the total of all projects: the app offers 更多 (all projects) when it is above the 5 that can be marked
		return ok("", "projectList", a, "projectTotal", rows("projects").size());
	}

	JsonObject markProject(Req q) {
		List<Integer> ids = idList(q.s("projectIds"));
		for (int id : ids) {
			if (find("projects", "id", id) == null) {
				return err(-1, "项目不存在：" + id);
			}
		}
		q.me.add("projects", el(ids));
		return ok("设置成功", "projectList", projects(q.me, true));
	}

	List<JsonObject> announList(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject a : rows("announs")) {
			if (matches(S(a, "title"), q.s("searchContent"))) {
				int id = I(a, "id");
				l.add(o("id", id, "icon", S(a, "icon"), "title", S(a, "title"), "createDate", S(a, "createDate"),
						"top", I(a, "top"), "commentTotal", comments("I", id).size(), "zanTotal", zanUsers("I", id).size(),
						"zanstatus", zanned(q.uid, "I", id) ? 1 : 0, "hasRead", read(q.uid, id) ? 1 : 0));
			}
		}
		newestFirst(l, "createDate");
		Map<JsonObject, Integer> top = new HashMap<JsonObject, Integer>();
		for (JsonObject a : l) {
			top.put(a, I(a, "top"));
		}
		byDesc(l, top);
		return l;
	}

	boolean read(int uid, int announId) {
		return first("announReads", "userId", uid, "announId", announId) != null;
	}

	JsonObject announDetail(Req q) {
		JsonObject a = find("announs", "id", q.n("id"));
		if (a == null) {
			return err(-1, "公告不存在");
		}
		if (!read(q.uid, q.n("id"))) {
			insert("announReads", o("userId", q.uid, "announId", q.n("id")));
		}
		return ok("", "announ", o("id", I(a, "id"), "title", S(a, "title"), "content", S(a, "content"),
				"createDate", S(a, "createDate"), "commentTotal", comments("I", q.n("id")).size(),
				"zanTotal", zanUsers("I", q.n("id")).size(), "alreadyZan", zanned(q.uid, "I", q.n("id")) ? 1 : 0));
	}

	int points(int uid) {
		int n = 0;
		for (JsonObject p : where("points", "userId", uid)) {
			n += I(p, "point");
		}
		return n;
	}

	/** Adds the points that the rule of this code gives; a once-a-day rule only once a day. */
	void award(int uid, String code, boolean daily) {
		JsonObject rule = first("integralRules", "code", code);
		if (rule != null && !(daily && first("points", "userId", uid, "code", code, "date", today()) != null)) {
			insert("points", o("userId", uid, "point", I(rule, "point"), "code", code, "date", today()));
		}
	}

	JsonObject myIntegral(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		Map<JsonObject, Integer> total = new HashMap<JsonObject, Integer>();
		for (JsonObject u : rows("users")) {
			JsonObject b = brief(u);
			b.addProperty("totalIntegral", points(I(u, "id")));
			total.put(b, points(I(u, "id")));
			l.add(b);
		}
		byDesc(l, total);
		int myRank = 0;
		for (int i = 0; i < l.size(); i++) {
			l.get(i).addProperty("ranking", i + 1);
			myRank = I(l.get(i), "id") == q.uid ? i + 1 : myRank;
		}
		return ok("", "totalIntegral", o("creditPoint", points(q.uid), "creditRank", myRank), "rankingList", page(l, q));
	}

	// ---------------------------------------------------------------- likes, comments, circle posts, shares

	/** The row that a like, comment, collect or share of this type names, or null. */
	JsonObject target(String type, int id) {
		switch (type) {
		case "C": return find("courses", "id", id) != null ? find("courses", "id", id) : find("classes", "id", id);
		case "M": return find("comments", "id", id);
		case "I": return find("announs", "id", id);
		case "N": return find("notes", "id", id);
		case "Q": return find("answers", "id", id) != null ? find("answers", "id", id) : question(id, "Q");
		case "S": return question(id, "S");
		case "F": return find("forum", "id", id);
		case "D": return find("contents", "id", id);
		default:
			return null;
		}
	}

	int owner(String type, int id) {
		JsonObject t = target(type, id);
		return t == null ? 0 : "F".equals(type) ? I(t, "fcreator") : I(t, "userId");
	}

	List<Integer> zanUsers(String type, int id) {
		List<Integer> l = new ArrayList<Integer>();
		for (JsonObject z : where("zans", "targetType", type, "targetId", id)) {
			l.add(I(z, "userId"));
		}
		return l;
	}

	boolean zanned(int uid, String type, int id) {
		return zanUsers(type, id).contains(uid);
	}

	JsonArray zanList(String type, int id) {
		JsonArray a = new JsonArray();
		for (int u : zanUsers(type, id)) {
			String name = S(user(u), "name");
			a.add(o("id", u, "name", name, "userId", u, "userName", name, "targetId", id, "targetType", type));
		}
		return a;
	}

	JsonObject zan(Req q) {
		String type = q.s("targetType");
		int id = q.n("targetId");
		if (target(type, id) == null) {
			return err(-1, "点赞的内容不存在");
		}
		boolean was = false;
		for (JsonObject z : where("zans", "userId", q.uid, "targetType", type, "targetId", id)) {
			delete("zans", z);
			was = true;
		}
		if (!was) {
			insert("zans", o("userId", q.uid, "targetType", type, "targetId", id));
		}
		return ok(was ? "已取消赞" : "点赞成功", "targetId", id, "targetType", type, "alreadyZan", !was,
				"zanTotal", zanUsers(type, id).size(), "zanList", zanList(type, id));
	}

	List<JsonObject> comments(String type, int id) {
		return where("comments", "targetType", type, "targetId", id);
	}

	/** A comment in every shape its readers use (StudyComment, UserReview, Comments, forum Comment). */
	JsonObject commentView(JsonObject c, int me) {
		int id = I(c, "id");
		JsonObject parent = find("comments", "id", I(c, "parentId"));
		int beUser = I(c, "beCommentUserId") > 0 ? I(c, "beCommentUserId") : I(parent, "userId");
		JsonArray replies = new JsonArray();
		for (JsonObject r : where("comments", "parentId", id)) {
			replies.add(o("id", I(r, "id"), "content", S(r, "content"), "createDate", S(r, "createDate"),
					"user", brief(user(I(r, "userId")))));
		}
		return o("id", id, "content", S(c, "content"), "createDate", S(c, "createDate"), "targetId", I(c, "targetId"),
				"targetType", S(c, "targetType"), "parentId", I(c, "parentId"), "beCommentUserId", beUser,
				"beReplyUserId", beUser, "beReplyUserName", S(user(beUser), "name"), "praisecount",
				zanUsers("M", id).size(), "alreadyZan", zanned(me, "M", id) ? 1 : 0, "isTop", "0",
				"user", brief(user(I(c, "userId"))), "replyList", replies);
	}

	JsonObject commentList(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : rows("comments")) {
			boolean mine = q.n("userid") > 0 && I(c, "userId") == q.n("userid")
					&& (q.s("targettype").isEmpty() || S(c, "targetType").equals(q.s("targettype")));
			boolean onTarget = q.n("userid") == 0 && S(c, "targetType").equals(q.s("targettype"))
					&& I(c, "targetId") == q.n("targetid") && I(c, "parentId") == 0;
			if (mine || onTarget) {
				l.add(c);
			}
		}
		newestFirst(l, "createDate");
		JsonArray views = new JsonArray();
		for (JsonElement c : page(l, q)) {
			views.add(commentView(c.getAsJsonObject(), q.uid));
		}
		return ok("", "commentList", views);
	}

	JsonObject commentSave(Req q) {
		String type = q.s("targettype");
		int target = q.n("targetid");
		JsonObject parent = q.n("parentid") > 0 ? find("comments", "id", q.n("parentid")) : null;
		if (q.s("content").isEmpty()) {
			return err(-1, "评论内容不能为空");
		}
		if (q.n("parentid") > 0 && parent == null || target(type, target) == null) {
			return err(-1, "评论的内容不存在");
		}
		JsonObject c = insert("comments", o("id", nextId("comments", "id"), "targetType", type, "targetId", target,
				"userId", q.uid, "content", q.s("content"), "createDate", now(), "parentId", q.n("parentid"),
				"beCommentUserId", parent == null ? 0 : q.n("becommentuserid") > 0 ? q.n("becommentuserid")
						: I(parent, "userId")));
		award(q.uid, "COMMENT", false);
		JsonObject v = commentView(c, q.uid);
		v.addProperty("code", 0);
		v.addProperty("codeDesc", parent == null ? "评论成功" : "回复成功");
		return v;
	}

	JsonObject commentDelete(Req q) {
		JsonObject c = find("comments", "id", q.n("id"));
		if (c == null || I(c, "userId") != q.uid) {
			return err(-1, "只能删除自己的评论");
		}
		for (JsonObject r : where("comments", "parentId", q.n("id"))) {
			delete("comments", r);
		}
		delete("comments", c);
		return ok("删除成功", "id", q.n("id"));
	}

	/** A circle post (ClassmateCircle): a post of text and pictures (type D) or a share of a course, note, question... */
	JsonObject circle(JsonObject c, int me) {
		int id = I(c, "id");
		String type = S(c, "type");
		JsonArray comments = new JsonArray();
		for (JsonObject m : comments("D", id)) {
			comments.add(commentView(m, me));
		}
		JsonObject t = type.equals("D") ? null : target(type, I(c, "targetId"));
		String title = S(t, "name").isEmpty() ? S(t, "title").isEmpty() ? S(t, "text") : S(t, "title") : S(t, "name");
		return o("id", id, "type", type, "targetId", I(c, "targetId"), "content", S(c, "content"), "scope", S(c, "scope"),
				"createdate", S(c, "createdate"), "zanTotal", zanUsers("D", id).size(), "commentTotal", comments.size(),
				"isNotPraise", zanned(me, "D", id) ? 1 : 0, "user", brief(user(I(c, "userId"))),
				"zanList", zanList("D", id), "commentList", comments, "images", strs(c, "images"),
				"thumbnail", strs(c, "images"), "shareResourceData", o("id", I(c, "targetId"), "title", title,
						"thumbnail", S(t, "img"), "allowLearn", t != null));
	}

	JsonObject contentInfo(Req q) {
		JsonObject c = find("contents", "id", q.n("id"));
		return c == null ? err(-1, "该动态已删除") : ok("", "dynamicData", circle(c, q.uid));
	}

	JsonObject contentList(Req q) {
		int friend = q.n("friendId");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : rows("contents")) {
			boolean visible = "OPEN".equals(S(c, "scope")) || I(c, "userId") == q.uid;
			if (visible && (friend == 0 || I(c, "userId") == friend)) {
				l.add(c);
			}
		}
		newestFirst(l, "createdate");
		JsonArray views = new JsonArray();
		for (JsonElement c : page(l, q)) {
			views.add(circle(c.getAsJsonObject(), q.uid));
		}
		return ok("", "user", brief(friend > 0 && user(friend) != null ? user(friend) : q.me), "contentList", views);
	}

	JsonObject sharedBy(int uid, String type, int targetId) {
		return first("contents", "userId", uid, "type", type, "targetId", targetId);
	}

	int shares(String type, int targetId) {
		return where("contents", "type", type, "targetId", targetId).size();
	}

	JsonObject shareSave(Req q) {
		String type = q.s("targettype");
		if (type.isEmpty() || "D".equals(type) || target(type, q.n("targetid")) == null) {
			return err(-1, "分享的内容不存在");
		}
		if (sharedBy(q.uid, type, q.n("targetid")) != null) {
			return o("code", 1, "codeDesc", "您已分享过");
		}
		JsonObject c = insert("contents", o("id", nextId("contents", "id"), "userId", q.uid, "type", type,
				"targetId", q.n("targetid"), "scope", q.s("scope").isEmpty() ? "OPEN" : q.s("scope"),
				"content", q.s("content"), "createdate", now(), "images", new JsonArray()));
		return ok("分享成功", "id", I(c, "id"));
	}

	JsonObject shareDelete(Req q) {
		JsonObject c = q.s("type").isEmpty() ? find("contents", "id", q.n("id")) : sharedBy(q.uid, q.s("type"), q.n("id"));
		if (c == null || I(c, "userId") != q.uid) {
			return err(-1, "没有可取消的分享");
		}
		delete("contents", c);
		return ok(q.s("type").isEmpty() ? "删除成功" : "已取消分享", "id", I(c, "id"));
	}

	// ---------------------------------------------------------------- collections and tags

	JsonObject collectOf(int uid, String type, int targetId) {
		return first("collects", "userId", uid, "targetType", type, "targetId", targetId);
	}

	int collects(String type, int targetId) {
		return where("collects", "targetType", type, "targetId", targetId).size();
	}

	JsonObject collect(Req q) {
		String type = q.s("targetType");
		int id = q.n("targetId");
		JsonObject t = target(type, id);
		if (t == null || !"CQNS".contains(type)) {
			return err(-1, "收藏的内容不存在");
		}
		JsonObject c = collectOf(q.uid, type, id);
		if (c != null) {
			delete("collects", c);
			return ok("已取消收藏", "alreadyCollect", false, "id", I(c, "id"), "collectTotal", collects(type, id));
		}
		String title = q.s("title").isEmpty() ? S(t, "name") + S(t, "title") + S(t, "text") : q.s("title");
		c = insert("collects", o("id", nextId("collects", "id"), "userId", q.uid, "targetType", type, "targetId", id,
				"title", title, "createdate", now(), "tags", new JsonArray()));
		return ok("收藏成功", "alreadyCollect", true, "id", I(c, "id"), "collectTotal", collects(type, id));
	}

	JsonArray tags(int uid, String type, List<Integer> checked) {
		JsonArray a = new JsonArray();
		for (JsonObject t : where("tags", "userId", uid)) {
			// a label made in the app's label panel names no type: it serves every type
			if (S(t, "type").isEmpty() || S(t, "type").equals(type)) {
				a.add(o("id", I(t, "id"), "name", S(t, "name"), "isNotChecked", checked.contains(I(t, "id"))));
			}
		}
		return a;
	}

	JsonObject collectList(Req q) {
		String type = q.s("type");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : rows("collects")) {
			JsonObject t = target(S(c, "targetType"), I(c, "targetId"));
			if (I(c, "userId") == q.uid && S(c, "targetType").equals(type) && t != null
					&& (q.n("tagId") <= 0 || ints(c, "tags").contains(q.n("tagId")))
					&& matches(S(c, "title") + S(t, "name") + S(t, "title") + S(t, "text"), q.s("searchContent"))) {
				l.add(c);
			}
		}
		newestFirst(l, "createdate");
		JsonArray views = new JsonArray();
		for (JsonElement e : page(l, q)) {
			JsonObject c = e.getAsJsonObject();
			int tid = I(c, "targetId");
			JsonObject t = target(type, tid);
			if ("C".equals(type)) {
				JsonObject cv = courseView(t, q.uid);
				cv.addProperty("title", S(t, "name"));
				views.add(o("id", I(c, "id"), "course", cv));
			} else if ("N".equals(type)) {
				views.add(o("id", I(c, "id"), "note", noteView(t, q.uid)));
			} else {
				JsonObject qv = questionView(t, q.uid);
				qv.addProperty("collectId", I(c, "id"));
				qv.addProperty("replyTotal", I(qv, "replyTotal"));
				views.add(qv);
			}
		}
		return ok("", "tagList", tags(q.uid, type, Collections.singletonList(q.n("tagId"))), "collectList", views);
	}

	JsonObject myCollect(Req q, int id) {
		JsonObject c = find("collects", "id", id);
		return c != null && I(c, "userId") == q.uid ? c : null;
	}

	JsonObject tagList(Req q) {
		JsonObject c = myCollect(q, q.n("targetId"));
		return ok("", "tagList", tags(q.uid, q.s("type"), c == null ? new ArrayList<Integer>() : ints(c, "tags")));
	}

	JsonObject updateCollectTag(Req q) {
		JsonObject c = myCollect(q, q.n("id"));
		if (c == null) {
			return err(-1, "收藏不存在");
		}
		List<Integer> ids = idList(q.s("tagidLst"));
		for (int t : ids) {
			JsonObject tag = find("tags", "id", t);
			if (tag == null || I(tag, "userId") != q.uid) {
				return err(-1, "标签不存在：" + t);
			}
		}
		c.add("tags", el(ids));
		return ok("标签已保存");
	}

	JsonObject saveTag(Req q) {
		if (q.s("name").isEmpty()) {
			return err(-1, "请输入标签名称");
		}
		for (JsonObject t : where("tags", "userId", q.uid, "name", q.s("name"))) {
			if (S(t, "type").equals(q.s("type"))) {
				return err(-1, "标签已存在");
			}
		}
		int id = nextId("tags", "id");
		insert("tags", o("id", id, "userId", q.uid, "type", q.s("type"), "name", q.s("name")));
		return ok("新建成功", "id", id);
	}

	JsonObject deleteTag(Req q) {
		JsonObject t = find("tags", "id", q.n("id"));
		if (t == null || I(t, "userId") != q.uid) {
			return err(-1, "标签不存在");
		}
		delete("tags", t);
		for (JsonObject c : rows("collects")) {
			List<Integer> ids = ints(c, "tags");
			ids.remove(Integer.valueOf(q.n("id")));
			c.add("tags", el(ids));
		}
		return ok("删除成功");
	}

	// ---------------------------------------------------------------- notes

	JsonObject noteView(JsonObject n, int me) {
		int id = I(n, "id");
		return o("id", id, "title", S(n, "title"), "content", S(n, "content"), "type", S(n, "type"),
				"targettype", S(n, "type"), "targetid", I(n, "targetId"), "createdate", S(n, "createdate"),
				"creatorName", S(user(I(n, "userId")), "name"), "zanTotal", zanUsers("N", id).size(),
				"collectTotal", collects("N", id), "commentTotal", comments("N", id).size(),
				"alreadyZan", zanned(me, "N", id), "alreadyCollect", collectOf(me, "N", id) != null,
				"alreadyShare", sharedBy(me, "N", id) != null, "user", brief(user(I(n, "userId"))));
	}

	JsonObject noteList(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject n : rows("notes")) {
			if (I(n, "userId") == q.uid && matches(S(n, "title") + S(n, "content"), q.s("searchContent"))) {
				l.add(noteView(n, q.uid));
			}
		}
		newestFirst(l, "createdate");
		return ok("", "noteList", page(l, q));
	}

	JsonObject noteDetail(Req q) {
		JsonObject n = find("notes", "id", q.n("id"));
		if (n == null || I(n, "userId") != q.uid && sharedBy(I(n, "userId"), "N", q.n("id")) == null) {
			return err(-1, "笔记不存在");
		}
		JsonArray a = new JsonArray();
		a.add(noteView(n, q.uid));
		return ok("", "noteList", a);
	}

	JsonObject noteSave(Req q) {
		String type = q.any("targetType", "targettype").isEmpty() ? "ESSAY" : q.any("targetType", "targettype");
		int target = q.anyInt("targetId", "targetid");
		if (q.s("title").isEmpty() || q.s("content").isEmpty()) {
			return err(-1, "标题和内容不能为空");
		}
		if (q.n("id") > 0) {
			JsonObject n = find("notes", "id", q.n("id"));
			if (n == null || I(n, "userId") != q.uid) {
				return err(-1, "笔记不存在");
			}
			n.addProperty("title", q.s("title"));
			n.addProperty("content", q.s("content"));
			return ok("修改成功", "id", q.n("id"));
		}
		if ("COURSE".equals(type) && find("courses", "id", target) == null) {
			return err(-1, "课程不存在");
		}
		JsonObject n = insert("notes", o("id", nextId("notes", "id"), "userId", q.uid, "type", type, "targetId", target,
				"title", q.s("title"), "content", q.s("content"), "createdate", now()));
		return ok("笔记已保存", "id", I(n, "id"));
	}

	JsonObject noteDelete(Req q) {
		JsonObject n = find("notes", "id", q.n("id"));
		if (n == null || I(n, "userId") != q.uid) {
			return err(-1, "笔记不存在");
		}
		delete("notes", n);
		return ok("删除成功");
	}

	// ---------------------------------------------------------------- questions and answers

	JsonObject question(int id, String typeCode) {
		JsonObject k = find("questions", "id", id);
		return k != null && S(k, "typeCode").equals(typeCode) ? k : null;
	}

	List<JsonObject> answers(int questionId, int parentId) {
		return where("answers", "questionId", questionId, "parentId", parentId);
	}

	/** A question as its lists and details read it (KnowQuestionList; the share market uses the same keys). */
	JsonObject questionView(JsonObject k, int me) {
		int id = I(k, "id");
		String t = S(k, "typeCode");
		JsonObject collect = collectOf(me, t, id);
		return o("id", id, "text", S(k, "text"), "additionaltext", S(k, "additionaltext"), "knowStatus",
				S(k, "knowStatus"), "rewardpoints", I(k, "rewardpoints"), "createdate", S(k, "createdate"),
				"questionType", "S".equals(t) ? 2 : 1, "top", I(k, "top"), "imgList", strs(k, "imgList"),
				"replyTotal", String.valueOf(answers(id, 0).size()), "praisecount", zanUsers(t, id).size(),
				"zanTotal", zanUsers(t, id).size(), "zanstatus", zanned(me, t, id) ? 1 : 0,
				"Zanstatus", zanned(me, t, id) ? 1 : 0, "isNotPraise", zanned(me, t, id),
				"isNotCollect", collect != null, "collectId", collect == null ? 0 : I(collect, "id"),
				"isNotShare", sharedBy(me, t, id) != null, "shareTotal", shares(t, id), "collectionTotal",
				collects(t, id), "user", brief(user(I(k, "userId"))));
	}

	JsonObject answerView(JsonObject a) {
		int id = I(a, "id");
		JsonArray level2 = new JsonArray();
		for (JsonObject c : answers(I(a, "questionId"), id)) {
			level2.add(o("id", I(c, "id"), "text", S(c, "text"), "createdate", S(c, "createdate"),
					"parentuser", brief(user(I(a, "userId"))), "user", brief(user(I(c, "userId")))));
		}
		return o("id", id, "text", S(a, "text"), "correctind", I(a, "correctind"), "createdate", S(a, "createdate"),
				"questionType", 1, "imgList", strs(a, "imgList"), "user", brief(user(I(a, "userId"))),
				"zanTotal", zanUsers("Q", id).size(), "zanList", zanList("Q", id), "anwserlevel2", level2);
	}

	/** The id and the ids below it in a tree of rows with parentId (knowledge areas, course catalogs). */
	Set<Integer> tree(String col, int root) {
		Set<Integer> ids = new HashSet<Integer>();
		ids.add(root);
		for (int changed = 1; changed > 0;) {
			changed = 0;
			for (JsonObject k : rows(col)) {
				if (ids.contains(I(k, "parentId")) && ids.add(I(k, "id"))) {
					changed++;
				}
			}
		}
		return ids;
	}

	JsonObject questionList(Req q) {
		String t = "SALE_SHARE".equals(q.s("typeCode")) ? "S" : "Q";
		List<String> types = Arrays.asList(q.s("searchType").split("~"));
		boolean all = q.s("searchType").isEmpty() || types.contains("ALL");
		Set<Integer> knl = tree("knowledge", q.n("knowledgeid"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject k : rows("questions")) {
			int id = I(k, "id");
			boolean answered = false;
			for (JsonObject a : answers(id, 0)) {
				answered |= I(a, "userId") == q.uid;
			}
			boolean hit = all || types.contains("MYPROVIDE") && I(k, "userId") == q.uid
					|| types.contains("MYANSWER") && answered || types.contains(S(k, "knowStatus"))
					|| types.contains("AMY") && ints(k, "atUsers").contains(q.uid);
			if (S(k, "typeCode").equals(t) && hit && (q.n("knowledgeid") <= 0 || knl.contains(I(k, "knowledgeId")))
					&& matches(S(k, "text") + S(k, "additionaltext"), q.s("searchContent"))) {
				l.add(questionView(k, q.uid));
			}
		}
		newestFirst(l, "createdate");
		return ok("", "knowQuestionList", page(l, q));
	}

	JsonObject questionDetail(Req q) {
		JsonObject k = question(q.n("id"), "S".equals(q.s("typeCode")) ? "S" : "Q");
		if (k == null) {
			return err(-1, "该问题已删除或者不存在");
		}
		List<JsonObject> l = answers(q.n("id"), 0);
		JsonArray views = new JsonArray();
		for (JsonElement a : page(l, q)) {
			views.add(answerView(a.getAsJsonObject()));
		}
		JsonObject v = questionView(k, q.uid);
		v.add("answerList", views);
		return ok("", "knowQuestion", v);
	}

	JsonObject knlCatalog(Req q) {
		JsonArray a = new JsonArray();
		for (JsonObject k : where("knowledge", "parentId", q.n("knlId"))) {
			a.add(o("id", I(k, "id"), "name", S(k, "name")));
		}
		return ok("", "childKnlList", a);
	}

	JsonObject questionDelete(Req q) {
		JsonObject k = find("questions", "id", q.n("id"));
		if (k == null || I(k, "userId") != q.uid) {
			return o("code", -1, "codeDesc", o("msg", "只能删除自己发布的内容").toString());
		}
		delete("questions", k);
		for (JsonObject a : where("answers", "questionId", q.n("id"))) {
			delete("answers", a);
		}
		return o("code", 0, "codeDesc", o("msg", "删除成功").toString());
	}

	JsonObject answerDelete(Req q) {
		JsonObject a = find("answers", "id", q.n("answerId"));
		if (a == null || I(a, "userId") != q.uid || I(a, "questionId") != q.n("id") && I(a, "parentId") != q.n("id")) {
			return err(-1, "只能删除自己的回答");
		}
		for (JsonObject c : answers(I(a, "questionId"), I(a, "id"))) {
			delete("answers", c);
		}
		delete("answers", a);
		return ok("删除成功");
	}

	JsonObject bestAnswer(Req q) {
		JsonObject k = find("questions", "id", q.n("id"));
		JsonObject best = find("answers", "id", q.n("knowQueAnswerId"));
		if (k == null || I(k, "userId") != q.uid || best == null || I(best, "questionId") != q.n("id")) {
			return err(-1, "只有提问人可以设置本问题的最佳答案");
		}
		for (JsonObject a : answers(q.n("id"), 0)) {
			a.addProperty("correctind", a == best ? 1 : 0);
		}
		k.addProperty("knowStatus", "SOLVED");
		return ok("设置最佳答案成功");
	}

	/** Asks a question or posts a share (typeCode SALE_SHARE), with imageCount pictures image0... in Base64. */
	JsonObject questionSave(Req q) {
		if (q.s("text").isEmpty()) {
			return err(-1, "内容不能为空");
		}
		List<String> imgs = new ArrayList<String>();
		for (int i = 0; i < q.n("imageCount"); i++) {
			try {
				byte[] img = Base64.getMimeDecoder().decode(q.s("image" + i));
				if (img.length > 0) {
					imgs.add(keep("q", q.uid, img));
				}
			} catch (IllegalArgumentException e) {
				// not a picture: left out
			}
		}
		int id = nextId("questions", "id");
		insert("questions", o("id", id, "typeCode", "SALE_SHARE".equals(q.s("typeCode")) ? "S" : "Q", "userId", q.uid,
				"text", q.s("text"), "additionaltext", q.s("additionaltext"), "knowledgeId", q.n("knowledgeid"),
				"rewardpoints", q.n("rewardpoints"), "knowStatus", "PENDING", "createdate", now(),
				"imgList", el(imgs), "atUsers", el(idList(q.s("atUserIds"))), "top", 0));
		return ok("发布成功", "id", id);
	}

	/** Answers question id, or comments answer parentId of it, with the pictures sent as multipart "file" parts. */
	JsonObject answerSave(Req q) {
		JsonObject parent = find("answers", "id", q.n("parentId"));
		if (find("questions", "id", q.n("id")) == null || q.n("parentId") > 0 && parent == null) {
			return err(-1, "该问题已删除或者不存在");
		}
		if (q.s("text").isEmpty()) {
			return err(-1, "内容不能为空");
		}
		List<String> imgs = new ArrayList<String>();
		if (q.r.files.containsKey("file")) {
			for (byte[] img : q.r.files.get("file")) {
				imgs.add(keep("a", q.uid, img));
			}
		}
		int id = nextId("answers", "id");
		insert("answers", o("id", id, "questionId", q.n("id"), "parentId", q.n("parentId"), "userId", q.uid,
				"text", q.s("text"), "createdate", now(), "correctind", 0, "imgList", el(imgs)));
		return ok("回答成功", "id", id);
	}

	// ---------------------------------------------------------------- friends

	JsonObject attention(Req q) {
		int to = q.n("targetid");
		if (user(to) == null || to == q.uid) {
			return err(-1, "不能关注该用户");
		}
		boolean was = follows(q.uid, to);
		for (JsonObject a : where("attentions", "from", q.uid, "to", to)) {
			delete("attentions", a);
		}
		if (!was) {
			insert("attentions", o("from", q.uid, "to", to));
		}
		return ok(was ? "已取消关注" : "关注成功", "isAttention", was ? 0 : 1);
	}

	JsonObject relationList(Req q) {
		int who = q.n("userId") > 0 ? q.n("userId") : q.uid;
		String type = q.s("searchType");
		List<JsonObject> l = new ArrayList<JsonObject>();
		int careMe = 0, mine = 0;
		for (JsonObject u : rows("users")) {
			int id = I(u, "id");
			boolean out = follows(who, id), in = follows(id, who);
			careMe += in ? 1 : 0;
			mine += out ? 1 : 0;
			boolean hit = "CARE".equals(type) ? out : "ATTENTION".equals(type) ? in : out && in;
			if (hit && matches(S(u, "name") + S(u, "loginName") + S(u, "nickName"), q.s("searchContent"))) {
				l.add(relation(u, q.uid));
			}
		}
		return ok("", "careMeTotal", careMe, "friendTotal", mine, "relationList", page(l, q));
	}

	JsonObject searchUser(Req q) {
		String type = q.s("searchType");
		List<Integer> ids = idList(q.s("searchId"));
		ids.remove(Integer.valueOf(0));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject u : rows("users")) {
			boolean hit = true;
			if ("EXPERT".equals(type) || "TALENT".equals(type)) {
				hit = false;
				for (int t : ints(u, "tags")) {
					hit |= S(find("userTags", "id", t), "kind").equals(type) && (ids.isEmpty() || ids.contains(t));
				}
			} else if ("POSITION".equals(type) || "DEPARTMENT".equals(type)) {
				hit = ids.isEmpty() || ids.contains(I(u, "POSITION".equals(type) ? "posId" : "deptId"));
			}
			if (hit && I(u, "id") != q.uid
					&& matches(S(u, "name") + S(u, "loginName") + S(u, "nickName"), q.s("searchContent"))) {
				l.add(relation(u, q.uid));
			}
		}
		JsonArray experts = new JsonArray(), talents = new JsonArray();
		for (JsonObject t : rows("userTags")) {
			("EXPERT".equals(S(t, "kind")) ? experts : talents).add(o("id", I(t, "id"), "name", S(t, "name")));
		}
		return ok("", "relationList", page(l, q), "expertList", experts, "talentList", talents);
	}

	// ---------------------------------------------------------------- courses and study progress

	List<JsonObject> objs(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		JsonElement e = o == null ? null : o.get(k);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				l.add(x.getAsJsonObject());
			}
		}
		return l;
	}

	JsonObject study(int uid, int courseId) {
		return first("studies", "userId", uid, "courseId", courseId);
	}

	int complete(int uid, JsonObject c) {
		JsonObject s = study(uid, I(c, "id"));
		int all = objs(c, "modules").size();
		return s == null || all == 0 ? 0 : Math.min(100, ints(s, "done").size() * 100 / all);
	}

	/** A course in the keys of all its lists (courseList, course, collects, personal and growth lists). */
	JsonObject courseView(JsonObject c, int me) {
		int id = I(c, "id");
		JsonObject st = study(me, id), cat = find("catalogs", "id", I(c, "catalogId")), coll = collectOf(me, "C", id);
		List<JsonObject> mods = objs(c, "modules");
		JsonObject first = mods.isEmpty() ? null : mods.get(0);
		int note = 0, enrolled = 0, pct = complete(me, c);
		for (JsonObject n : rows("notes")) {
			note = I(n, "userId") == me && "COURSE".equals(S(n, "type")) && I(n, "targetId") == id ? I(n, "id") : note;
		}
		for (JsonObject s : rows("studies")) {
			enrolled += I(s, "courseId") == id ? 1 : 0;
		}
		String knowledge = named("knowledge", I(c, "knowledgeId"));
		return o("id", id, "courseId", id, "name", S(c, "name"), "courseName", S(c, "name"), "img", S(c, "img"),
				"courseImg", S(c, "img"), "specialImg", S(cat, "img"), "specialName", S(cat, "name"),
				"catalogName", S(cat, "name"), "description", S(c, "description"), "objective", S(c, "objective"),
				"rescode", S(c, "rescode"), "existVideo", S(c, "rescode"), "resource", S(c, "resource"),
				"url", S(c, "resource"), "createDate", S(c, "createDate"), "createdate", S(c, "createDate"),
				"allowDown", I(c, "allowDown"), "allowEnter", 1, "allowLearn", true, "canEnroll", true,
				"complete", pct, "completeDate", S(st, "completeDate"),
				"stuatus", st == null ? "" : pct == 100 ? "COMPLETE" : "STUDYING", "zanTotal", zanUsers("C", id).size(),
				"snsptag", zanned(me, "C", id) ? 1 : 0, "praiseId", zanned(me, "C", id) ? 1 : 0,
				"commentTotal", comments("C", id).size(), "collectTotal", collects("C", id),
				"snsctag", coll == null ? 0 : 1, "collectId", coll == null ? 0 : I(coll, "id"), "shareTotal", shares("C", id),
				"alreadyShare", sharedBy(me, "C", id) == null ? 0 : 1, "top", I(c, "top"), "alreadyTop", I(c, "top"),
				"attId", I(st, "id"), "actAttId", I(st, "id"), "enrollId", I(st, "id"), "modId", I(first, "moduleId"),
				"resId", I(first, "resId"), "noteId", note, "creator", S(c, "creator"), "enrolledTotal", enrolled,
				"knowledgePoint", knowledge, "knowledgeName", knowledge, "creditHours", I(c, "creditHours"),
				"credithours", I(c, "creditHours"));
	}

	List<JsonObject> courses(Req q, String type) {
		Set<Integer> cats = tree("catalogs", q.n("catalogId"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		final Map<JsonObject, Integer> rank = new HashMap<JsonObject, Integer>();
		for (JsonObject c : rows("courses")) {
			boolean hit = "REQUIRED".equals(type) ? I(c, "required") == 1 : !"RECOMMED".equals(type) || I(c, "recommend") == 1;
			if (hit && (q.n("projectId") <= 0 || I(c, "projectId") == q.n("projectId"))
					&& (q.n("catalogId") <= 0 || cats.contains(I(c, "catalogId")))
					&& matches(S(c, "name") + S(c, "description"), q.s("searchContent"))) {
				JsonObject v = courseView(c, q.uid);
				rank.put(v, "HOT".equals(type) ? I(v, "enrolledTotal") * 10 + I(v, "zanTotal") : I(c, "top"));
				l.add(v);
			}
		}
		newestFirst(l, "createDate");
		byDesc(l, rank);
		return l;
	}

	List<JsonObject> personalCourses(Req q) {
		boolean done = "COMPLETE".equals(q.s("type"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : rows("courses")) {
			if (study(q.uid, I(c, "id")) != null && (complete(q.uid, c) == 100) == done
					&& (q.n("projectId") <= 0 || I(c, "projectId") == q.n("projectId"))) {
				l.add(courseView(c, q.uid));
			}
		}
		return l;
	}

	JsonObject courseChoseList(Req q) {
		JsonArray catalog = new JsonArray(), catalogList = new JsonArray();
		for (JsonObject k : rows("catalogs")) {
			if (I(k, "parentId") == Math.max(0, q.n("catalogId")) && q.n("page") <= 1) {
				int total = 0;
				for (JsonObject c : rows("courses")) {
					total += tree("catalogs", I(k, "id")).contains(I(c, "catalogId"))
							&& (q.n("projectId") <= 0 || I(c, "projectId") == q.n("projectId")) ? 1 : 0;
				}
				catalog.add(o("id", I(k, "id"), "name", S(k, "name"), "code", S(k, "code"), "img", S(k, "img"),
						"total", total));
				catalogList.add(o("catalogId", I(k, "id"), "catalogName", S(k, "name"), "catalogImg", S(k, "img"),
						"total", total));
			}
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : rows("courses")) {
			if (I(c, "catalogId") == q.n("catalogId") && (q.n("projectId") <= 0 || I(c, "projectId") == q.n("projectId"))) {
				l.add(courseView(c, q.uid));
			}
		}
		return ok("", "catalog", catalog, "catalogList", catalogList, "courseList", page(l, q));
	}

	/** The test module row, and the user's state in it, as the course and class details list it. */
	JsonObject testEntity(int uid, int moduleId) {
		JsonObject t = test(moduleId);
		if (t == null) {
			return new JsonObject();
		}
		JsonObject h = latest(uid, moduleId);
		return o("moduleId", moduleId, "moduleName", S(t, "name"), "actTestHistoryId", I(h, "id"),
				"testStatus", status(uid, t), "modstatus", status(uid, t), "allowEnter", past(S(t, "endDate")) ? 0 : 1);
	}

	JsonArray moduleList(JsonObject owner, int uid) {
		JsonObject st = study(uid, I(owner, "id"));
		JsonArray a = new JsonArray();
		for (JsonObject m : objs(owner, "modules")) {
			JsonObject v = m.deepCopy();
			v.addProperty("complete", st != null && ints(st, "done").contains(I(m, "moduleId")) ? 100 : 0);
			a.add(v);
		}
		return a;
	}

	JsonObject courseDetail(Req q) {
		JsonObject c = find("courses", "id", q.n("courseId"));
		if (c == null) {
			return err(-1, "课程不存在");
		}
		JsonObject e = courseView(c, q.uid);
		boolean video = false;
		for (JsonObject m : objs(c, "modules")) {
			video |= "VIDEO".equals(S(m, "resType"));
		}
		e.addProperty("existVideo", video ? 1 : 0);
		e.add("preCourseEntity", testEntity(q.uid, I(c, "preExam")));
		e.add("afterCourseEntity", testEntity(q.uid, I(c, "afterExam")));
		e.add("onlineContentList", moduleList(c, q.uid));
		JsonArray one = new JsonArray();
		one.add(courseView(c, q.uid));
		return ok("", "courseEntity", e, "course", one);
	}

	/** The course (or training class) and the module of it that a request names by moduleId/modId or resId. */
	JsonObject[] module(Req q) {
		int course = q.anyInt("courseId", "cid");
		for (String col : new String[] { "courses", "classes" }) {
			for (JsonObject c : rows(col)) {
				for (JsonObject m : objs(c, "modules")) {
					boolean byMod = q.anyInt("moduleId", "modId") > 0 && I(m, "moduleId") == q.anyInt("moduleId", "modId");
					boolean byRes = q.anyInt("moduleId", "modId") <= 0 && I(m, "resId") == q.n("resId");
					if ((course <= 0 || I(c, "id") == course) && (byMod || byRes)) {
						return new JsonObject[] { c, m };
					}
				}
			}
		}
		return null;
	}

	JsonObject attendance(Req q) {
		JsonObject[] cm = module(q);
		if (cm == null) {
			return err(-1, "学习内容不存在");
		}
		if (find("courses", "id", I(cm[0], "id")) == cm[0] && study(q.uid, I(cm[0], "id")) == null) {
			insert("studies", o("id", nextId("studies", "id"), "userId", q.uid, "courseId", I(cm[0], "id"),
					"done", new JsonArray(), "startDate", now(), "completeDate", ""));
		}
		return ok("", "startTimestamp", String.valueOf(System.currentTimeMillis()));
	}

	JsonObject studyPeriod(Req q) {
		JsonObject[] cm = module(q);
		JsonObject st = cm == null ? null : study(q.uid, I(cm[0], "id"));
		if (st == null) {
			return err(-1, "没有该内容的学习记录");
		}
		List<Integer> done = ints(st, "done");
		if (!done.contains(I(cm[1], "moduleId"))) {
			done.add(I(cm[1], "moduleId"));
			st.add("done", el(done));
		}
		int pct = complete(q.uid, cm[0]);
		if (pct == 100 && S(st, "completeDate").isEmpty()) {
			st.addProperty("completeDate", now());
			award(q.uid, "COURSE", false);
		}
		return ok("学习记录已保存", "complete", pct);
	}

	/** The page that the app's web view opens for a module: its video, file or text. */
	Object player(Req q) {
		JsonObject[] cm = module(q);
		if (cm == null) {
			return err(-1, "学习内容不存在");
		}
		String name = S(cm[1], "moduleName"), file = "/" + S(cm[1], "filePath");
		String body = "VIDEO".equals(S(cm[1], "resType")) ? "<video src=\"" + file + "\" controls></video>"
				: S(cm[1], "filePath").isEmpty() ? S(cm[1], "resContent") : "<a href=\"" + file + "\">" + name + "</a>";
		return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name + "</h3>"
				+ body + "</body></html>";
	}

	// ---------------------------------------------------------------- training classes

	JsonObject enrollment(int uid, int classId) {
		return first("enrollments", "userId", uid, "classId", classId);
	}

	JsonObject classView(JsonObject cl, int me) {
		int id = I(cl, "id");
		JsonObject en = enrollment(me, id);
		return o("id", id, "name", S(cl, "name"), "type", S(cl, "type"), "courseImg", S(cl, "courseImg"),
				"place", S(cl, "place"), "address", S(cl, "address"), "description", S(cl, "description"),
				"startdate", S(cl, "startdate"), "enddate", S(cl, "enddate"), "createDate", S(cl, "createDate"),
				"zanTotal", zanUsers("C", id).size(), "snsptag", zanned(me, "C", id) ? 1 : 0,
				"isEnrolled", "ENROLLED".equals(S(en, "status")) ? 1 : 0, "enrollid", I(en, "id"), "actAttId", I(en, "id"),
				"appstatus", S(en, "status"), "canEnrol", en == null && !past(S(cl, "enddate")) ? 1 : 0,
				"expire", past(S(cl, "enddate")));
	}

	JsonObject classList(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject cl : rows("classes")) {
			if ((q.n("projectId") <= 0 || I(cl, "projectId") == q.n("projectId"))
					&& matches(S(cl, "name") + S(cl, "description"), q.s("queryCondition"))) {
				l.add(classView(cl, q.uid));
			}
		}
		newestFirst(l, "createDate");
		return ok("", "classList", page(l, q));
	}

	JsonObject classIntro(Req q) {
		JsonObject cl = find("classes", "id", q.n("courseId"));
		if (cl == null) {
			return err(-1, "培训班不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject s : objs(cl, "schedule")) {
			list.add(o("traningId", I(s, "id"), "traningTopic", S(s, "topic"), "teacher", S(s, "teacher"),
					"traningStartTime", S(s, "starttime"), "traningEndTime", S(s, "endtime"), "traningPlace", S(s, "place")));
		}
		JsonObject v = classView(cl, q.uid);
		v.add("trainingList", list);
		return ok("", "courseEntity", v);
	}

	JsonObject classSchedule(Req q) {
		JsonObject cl = find("classes", "id", q.n("courseId"));
		if (cl == null) {
			return err(-1, "培训班不存在");
		}
		JsonArray a = new JsonArray();
		for (JsonObject s : objs(cl, "schedule")) {
			JsonObject v = s.deepCopy();
			v.add("createdate", cl.get("createDate"));
			v.addProperty("trainstartdate", S(s, "starttime"));
			v.addProperty("trainenddate", S(s, "endtime"));
			v.add("trainmodifieddate", cl.get("createDate"));
			v.addProperty("status", past(S(s, "endtime")) ? "END" : "NOTSTART");
			v.addProperty("username", S(s, "teacher"));
			v.addProperty("modifiedby", 0);
			v.addProperty("remindperiod", 0);
			v.addProperty("remindrequired", 0);
			a.add(v);
		}
		return ok("", "trainclass", a);
	}

	JsonObject enroll(Req q) {
		JsonObject cl = find("classes", "id", q.n("courseId"));
		if (cl == null) {
			return err(-1, "培训班不存在");
		} else if (enrollment(q.uid, q.n("courseId")) != null) {
			return err(-1, "您已报名该培训班");
		} else if (past(S(cl, "enddate"))) {
			return err(-1, "培训班已过期，不允许报名");
		}
		boolean approve = I(cl, "needApprove") == 1;
		insert("enrollments", o("id", nextId("enrollments", "id"), "userId", q.uid, "classId", q.n("courseId"),
				"status", approve ? "APPROVING" : "ENROLLED"));
		return ok(approve ? "报名成功，请等待审核" : "报名成功", "status", approve ? "APPROVING" : "APPROVED",
				"allowLearn", !approve);
	}

	JsonObject classDetail(Req q) {
		JsonObject cl = find("classes", "id", q.n("courseId"));
		if (cl == null || !"ENROLLED".equals(S(enrollment(q.uid, q.n("courseId")), "status"))) {
			return err(-1, "您还没有报名该培训班或报名正在审核中");
		}
		JsonObject v = classView(cl, q.uid);
		v.add("resourceList", moduleList(cl, q.uid));
		v.add("afterCourseEntity", testEntity(q.uid, I(cl, "afterExam")));
		v.add("surveyEntity", testEntity(q.uid, I(cl, "survey")));
		return ok("", "courseEntity", v);
	}

	JsonObject classContent(Req q) {
		JsonObject[] cm = module(q);
		if (cm == null) {
			return err(-1, "学习内容不存在");
		}
		String file = S(cm[1], "filePath");
		return ok("", "resource", o("modId", I(cm[1], "moduleId"), "resId", I(cm[1], "resId"), "courseId", I(cm[0], "id"),
				"actAttId", q.n("actAttId"), "name", S(cm[1], "moduleName"), "rescode", S(cm[1], "resType"),
				"resource", file.isEmpty() ? S(cm[1], "resContent") : file, "img", S(cm[0], "courseImg") + S(cm[0], "img"),
				"resOffice", file, "officeType", file.replaceFirst("^.*\\.", "")));
	}

	JsonObject signList(Req q) {
		JsonObject cl = find("classes", "id", q.n("courseId"));
		if (cl == null) {
			return err(-1, "培训班不存在");
		}
		JsonArray a = new JsonArray();
		for (JsonObject s : objs(cl, "schedule")) {
			JsonObject sign = null;
			for (JsonObject g : rows("signs")) {
				sign = I(g, "userId") == q.uid && I(g, "classId") == I(cl, "id") && I(g, "scheduleId") == I(s, "id") ? g : sign;
			}
			a.add(o("topic", S(s, "topic"), "activitySignStatus", sign == null ? 0 : 1,
					"signtime", sign == null ? "" : S(sign, "signtime"), "signsite", sign == null ? S(s, "place")
							: S(sign, "signsite")));
		}
		return ok("", "signList", a);
	}

	/** A sign-in with the code scanned at the venue: the code names one session of the class the user is enrolled in. */
	JsonObject signIn(Req q) {
		JsonObject cl = find("classes", "id", q.n("courseId"));
		if (cl == null) {
			return err(-1, "培训班不存在");
		} else if (!"ENROLLED".equals(S(enrollment(q.uid, q.n("courseId")), "status"))) {
			return err(-1, "您还没有报名该培训班");
		}
		for (JsonObject s : objs(cl, "schedule")) {
			if (!S(s, "signCode").isEmpty() && S(s, "signCode").equals(q.s("signCode"))) {
				if (first("signs", "userId", q.uid, "classId", I(cl, "id"), "scheduleId", I(s, "id")) != null) {
					return err(-1, "您已签到");
				}
				insert("signs", o("userId", q.uid, "classId", I(cl, "id"), "scheduleId", I(s, "id"), "signtime",
						now().substring(0, 16), "signsite", S(s, "place")));
				return ok("签到成功：" + S(s, "topic"));
			}
		}
		return err(-1, "无效的签到码");
	}

	// ---------------------------------------------------------------- exams and surveys

	JsonObject test(int moduleId) {
		return find("tests", "moduleId", moduleId);
	}

	boolean survey(JsonObject t) {
		return "SURVEY".equals(S(t, "kind"));
	}

	List<JsonObject> history(int uid, int moduleId) {
		return where("testHistory", "userId", uid, "moduleId", moduleId);
	}

	JsonObject latest(int uid, int moduleId) {
		List<JsonObject> l = history(uid, moduleId);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** The user's score by the exam's policy: H highest, N last, F first, A average of the submissions. */
	int finalScore(int uid, JsonObject t) {
		List<JsonObject> l = history(uid, I(t, "moduleId"));
		int best = 0, sum = 0;
		for (JsonObject h : l) {
			best = Math.max(best, I(h, "score"));
			sum += I(h, "score");
		}
		String p = S(t, "scorePolicy");
		return l.isEmpty() ? 0 : "N".equals(p) ? I(l.get(l.size() - 1), "score") : "F".equals(p) ? I(l.get(0), "score")
				: "A".equals(p) ? sum / l.size() : best;
	}

	String status(int uid, JsonObject t) {
		JsonObject h = latest(uid, I(t, "moduleId"));
		if (survey(t)) {
			return h == null ? "NOSUBMIT" : "SUBMITTED";
		}
		return h == null ? "NOTSTART" : "ASSESSING".equals(S(h, "status")) ? "ASSESSING"
				: finalScore(uid, t) >= I(t, "passingScore") ? "P" : "F";
	}

	/** Why the user can't take the test now, or "" when he can. */
	String refusal(int uid, JsonObject t) {
		int used = history(uid, I(t, "moduleId")).size();
		if (S(t, "startDate").compareTo(today()) > 0) {
			return "考试尚未开始";
		} else if (past(S(t, "endDate"))) {
			return "考试已结束";
		} else if (survey(t) && used > 0) {
			return "您已提交过该问卷";
		} else if (I(t, "maxAttempts") > 0 && used >= I(t, "maxAttempts")) {
			return "考试次数已用完";
		} else if (used > 0 && "P".equals(status(uid, t)) && I(t, "repeatInd") == 0) {
			return "您已通过该考试";
		}
		return "";
	}

	JsonObject examItem(JsonObject t, int uid) {
		int id = I(t, "moduleId"), used = history(uid, id).size();
		JsonObject h = latest(uid, id);
		return o("moduleId", id, "examActivityId", id, "examActivityName", S(t, "name"), "activityName", S(t, "name"),
				"examArea", named("projects", I(t, "projectId")), "examStartDate", S(t, "startDate"),
				"examEndDate", S(t, "endDate"), "examStatus", status(uid, t), "statusCode", status(uid, t), "type", "EXAM",
				"actAttId", I(h, "id"), "actTestAttId", I(h, "id"), "attempCounts", used, "maxAttemptCounts",
				I(t, "maxAttempts"), "restAttempts", I(t, "maxAttempts") == 0 ? 99 : Math.max(0, I(t, "maxAttempts") - used),
				"repeatInd", I(t, "repeatInd"), "generatemode", "FIXED", "iscommit", h == null ? 0 : 1, "isappoint", 0,
				"expire", past(S(t, "endDate")) ? 1 : 0, "time", I(t, "answerTime"));
	}

	JsonObject testList(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		int fresh = 0;
		for (JsonObject t : rows("tests")) {
			if (!survey(t) && (q.n("projectId") <= 0 || I(t, "projectId") == q.n("projectId"))
					&& (q.s("examArea").isEmpty() || S(t, "area").equals(q.s("examArea")))
					&& matches(S(t, "name"), q.s("searchContent"))) {
				l.add(examItem(t, q.uid));
				fresh += refusal(q.uid, t).isEmpty() && history(q.uid, I(t, "moduleId")).isEmpty() ? 1 : 0;
			}
		}
		return ok("", "newExam", fresh, "testList", page(l, q));
	}

	JsonObject testDetail(Req q) {
		JsonObject t = test(q.n("moduleId"));
		if (t == null) {
			return err(-1, "考试不存在");
		}
		JsonObject v = examItem(t, q.uid);
		int score = Math.max(1, I(t, "score"));
		for (Object[] kv : new Object[][] { { "id", I(t, "moduleId") }, { "activityid", I(t, "moduleId") },
				{ "actattid", S(v, "actAttId") }, { "finalScore", finalScore(q.uid, t) }, { "score", I(t, "score") },
				{ "passingScore", I(t, "passingScore") }, { "parssingPercent", I(t, "passingScore") * 100 / score },
				{ "maxAttempCounts", I(t, "maxAttempts") }, { "maxattempts", I(t, "maxAttempts") },
				{ "hasattempts", I(v, "attempCounts") }, { "restAttemptCounts", I(v, "restAttempts") },
				{ "answerTime", I(t, "answerTime") }, { "examObjective", S(t, "objective") }, { "objective", S(t, "objective") },
				{ "knowledgenamelst", S(t, "knowledge") }, { "scorePolicy", S(t, "scorePolicy") },
				{ "scorecaltype", S(t, "scorePolicy") }, { "examDesc", S(t, "desc") } }) {
			v.add((String) kv[0], el(kv[1]));
		}
		return ok("", "examActivityEntity", v);
	}

	JsonObject startTest(Req q) {
		JsonObject t = test(q.n("moduleId"));
		if (t == null) {
			return o("code", -1, "codeDesc", "考试不存在", "examActivityEntity", o("allowTest", false, "tip", "考试不存在"));
		}
		String why = refusal(q.uid, t);
		int id = 0;
		if (why.isEmpty()) {
			id = nextAttempt++;
			attempts.put(id, new int[] { q.uid, I(t, "moduleId"), 0 });
		}
		return ok("", "service", "interfaceapi", "examActivityEntity",
				o("allowTest", why.isEmpty(), "tip", why, "actTestAttId", id));
	}

	/** The user's points for one answer; a subjective answer (Q) waits for a marker and gets 0. */
	static int grade(JsonObject x, String mine) {
		String type = S(x, "qtypecode"), right = S(x, "answer");
		int score = I(x, "score");
		if ("F".equals(type)) {
			List<JsonObject> blanks = new ArrayList<JsonObject>();
			for (JsonElement b : x.getAsJsonArray("blanks")) {
				blanks.add(b.getAsJsonObject());
			}
			String[] given = mine.split(java.util.regex.Pattern.quote(FILL_SEP), -1);
			int hit = 0;
			for (int i = 0; i < blanks.size(); i++) {
				hit += i < given.length && given[i].trim().equalsIgnoreCase(S(blanks.get(i), "answer")) ? 1 : 0;
			}
			return blanks.isEmpty() ? 0 : score * hit / blanks.size();
		} else if ("M".equals(type) || "N".equals(type)) {
			return new TreeSet<Integer>(idList(mine)).equals(new TreeSet<Integer>(idList(right))) ? score : 0;
		}
		return "Q".equals(type) || right.isEmpty() || !right.equalsIgnoreCase(mine) ? 0 : score;
	}

	/** A paper in the keys ExaminationIndexActivity and TrainingTheVoteActivity read; with h, the user's answers. */
	JsonObject paper(JsonObject t, JsonObject h, boolean wrongOnly) {
		JsonObject ans = h == null ? new JsonObject() : obj(h, "answers"), pts = h == null ? new JsonObject() : obj(h, "points");
		JsonArray cats = new JsonArray();
		for (JsonObject cat : objs(t, "categories")) {
			JsonArray qs = new JsonArray();
			List<String> inputs = new ArrayList<String>();
			int total = 0, got = 0, answered = 0;
			for (JsonObject x : objs(cat, "questions")) {
				String id = S(x, "id"), type = S(x, "qtypecode"), mine = S(ans, id);
				boolean right = h != null && I(pts, id) >= I(x, "score") && !"Q".equals(type) && !survey(t);
				if (wrongOnly && (right || survey(t))) {
					continue;
				}
				total += I(x, "score");
				got += I(pts, id);
				answered += mine.isEmpty() ? 0 : 1;
				JsonObject v = o("id", id, "qtypecode", type, "texts", S(x, "texts"), "text", S(x, "texts"),
						"score", String.valueOf(I(x, "score")), "answer", mine, "Myanswer", mine,
						"expertsOpinion", h == null ? "" : S(x, "expertsOpinion"), "correctindicator", right,
						"finalscore", h == null ? "" : String.valueOf(I(pts, id)),
						"answertext", h == null ? "" : survey(t) ? mine : "J".equals(type) ? S(x, "answer") : "");
				if (x.has("options")) {
					List<Integer> chosen = idList(mine), correct = idList(S(x, "answer"));
					JsonArray opts = new JsonArray();
					StringBuilder labels = new StringBuilder();
					for (JsonObject op : objs(x, "options")) {
						opts.add(o("chopId", I(op, "chopId"), "chopLabel", S(op, "chopLabel"), "chopText", S(op, "chopText"),
								"checked", chosen.contains(I(op, "chopId"))));
						if (correct.contains(I(op, "chopId"))) {
							labels.append(labels.length() > 0 ? "," : "").append(S(op, "chopLabel"));
						}
					}
					v.add("choiceOption", o("choiceAnswer", h == null ? "" : labels.toString(), "choiceOptionList", opts));
				}
				if ("F".equals(type)) {
					List<String> blankIds = new ArrayList<String>(), shown = new ArrayList<String>();
					for (JsonObject b : objs(x, "blanks")) {
						blankIds.add(S(b, "id"));
						shown.add(h == null ? "" : S(b, "answer"));
						inputs.add(id + "_" + S(b, "id"));
					}
					v.add("fillBlankIdList", el(blankIds));
					v.add("fillBlankOptionList", el(shown));
				} else {
					inputs.add(id);
				}
				qs.add(v);
			}
			if (qs.size() > 0) {
				JsonArray lists = new JsonArray();
				lists.add(el(inputs));
				cats.add(o("categoryId", S(cat, "categoryId"), "questionTypeCode", S(cat, "questionTypeCode"),
						"questionTypeText", S(cat, "questionTypeText"), "questionTypeTitle", S(cat, "questionTypeText"),
						"totalScore", String.valueOf(total), "finalScore", String.valueOf(got),
						"answeredNumber", String.valueOf(answered), "questionInputList", inputs,
						"questionInputLists", lists, "questionList", qs));
			}
		}
		return ok("", "categoryList", cats, "answerTime", I(t, "answerTime"), "startTimestamp",
				String.valueOf(System.currentTimeMillis()), "saveType", survey(t) ? "QUESTIONNAIRE" : "ACTIVITY",
				"moduleId", I(t, "moduleId"), "testId", I(t, "moduleId"), "questionnaireId", I(t, "moduleId"));
	}

	JsonObject myHistory(int uid, int historyId, int moduleId) {
		JsonObject h = find("testHistory", "id", historyId);
		return h != null && I(h, "userId") == uid && I(h, "moduleId") == moduleId ? h : null;
	}

	JsonObject paperOf(Req q, boolean wrongOnly) {
		JsonObject t = test(q.anyInt("moduleId", "testId"));
		if (t == null) {
			return err(-1, "试卷不存在");
		}
		int hid = q.n("actTestHistoryId");
		JsonObject h = hid > 0 ? myHistory(q.uid, hid, I(t, "moduleId")) : wrongOnly ? latest(q.uid, I(t, "moduleId")) : null;
		if (hid > 0 && h == null || wrongOnly && h == null) {
			return err(-1, "没有该试卷的答题记录");
		}
		return paper(t, h, wrongOnly);
	}

	JsonObject examPaper(Req q, boolean wrongOnly) {
		JsonObject t = test(q.n("examId"));
		if (t == null) {
			return err(-1, "试卷不存在");
		}
		int mid = I(t, "moduleId");
		JsonObject h = q.n("actAttId") > 0 ? myHistory(q.uid, q.n("actAttId"), mid) : null;
		if (h == null && (wrongOnly || !q.s("status").isEmpty() && !"NOTSTART".equals(q.s("status")))) {
			h = latest(q.uid, mid);
		}
		if (wrongOnly && h == null) {
			return err(-1, "没有该试卷的答题记录");
		}
		String why = h == null ? refusal(q.uid, t) : "";
		if (!why.isEmpty()) {
			return ok(why, "testTime", -1, "printTest", why);
		}
		JsonObject p = paper(t, h, wrongOnly);
		int monitor = 0;
		if (h == null) {
			monitor = nextAttempt++;
			attempts.put(monitor, new int[] { q.uid, mid, 0 });
		}
		for (Object[] kv : new Object[][] { { "status", h == null ? "NOTSTART" : status(q.uid, t) },
				{ "myScore", String.valueOf(finalScore(q.uid, t)) }, { "examId", String.valueOf(mid) },
				{ "repeatInd", I(t, "repeatInd") }, { "generatemode", "FIXED" }, { "actAttId", String.valueOf(I(h, "id")) },
				{ "monitorid", String.valueOf(monitor) }, { "startTime", String.valueOf(System.currentTimeMillis()) } }) {
			p.add((String) kv[0], el(kv[1]));
		}
		return p;
	}

	JsonObject testHistory(Req q) {
		JsonObject t = test(q.n("moduleId"));
		if (t == null) {
			return err(-1, "考试不存在");
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject h : history(q.uid, I(t, "moduleId"))) {
			l.add(o("actTestHistoryId", I(h, "id"), "submitDate", h.get("submitDate"), "historyFinalScore", I(h, "score"),
					"historyStatus", S(h, "status")));
		}
		Collections.reverse(l);
		return ok("", "examResultEntity", o("examStatus", status(q.uid, t), "finalScore", finalScore(q.uid, t),
				"passingScore", I(t, "passingScore"), "score", I(t, "score"), "scorePolicy", S(t, "scorePolicy")),
				"historyList", page(l, q));
	}

	/** Scores a submitted paper against the stored right answers (a survey's answers are only kept). */
	JsonObject saveTest(Req q) {
		boolean asSurvey = "QUESTIONNAIRE".equals(q.s("saveType"));
		JsonObject t = test(asSurvey ? q.anyInt("questionnaireId", "testid", "moduleId") : q.anyInt("moduleId", "activityId", "testid"));
		if (t == null) {
			return err(-1, "试卷不存在");
		}
		int[] attempt = q.n("actTestAttId") > 0 ? attempts.get(q.n("actTestAttId")) : null;
		if (q.n("actTestAttId") > 0 && (attempt == null || attempt[0] != q.uid || attempt[1] != I(t, "moduleId"))) {
			return err(-1, "考试未开始或已取消");
		} else if (attempt != null && attempt[2] == 1) {
			return o("code", 1, "codeDesc", "已提交,该试卷正在处理中");
		}
		String why = refusal(q.uid, t);
		if (!why.isEmpty()) {
			return err(-1, why);
		}
		JsonObject answers = new JsonObject(), points = new JsonObject();
		int score = 0;
		boolean marking = false;
		for (JsonObject cat : objs(t, "categories")) {
			for (JsonObject x : objs(cat, "questions")) {
				String id = S(x, "id"), type = S(x, "qtypecode"), mine;
				if ("F".equals(type)) {
					List<String> given = new ArrayList<String>();
					for (JsonObject blank : objs(x, "blanks")) {
						given.add(q.s("fill_que_" + id + "_" + S(blank, "id")));
					}
					mine = String.join("", given).isEmpty() ? "" : String.join(FILL_SEP, given);
				} else {
					String key = "S".equals(type) ? "sin_que_" : "M".equals(type) ? "multi_que_" : "N".equals(type)
							? "unmu_que_" : "J".equals(type) ? "jurge_que_" : "word_que_";
					mine = q.s(key + id);
					mine = "0".equals(mine) && !"Q".equals(type) ? "" : mine;
				}
				int p = survey(t) ? 0 : grade(x, mine);
				marking |= "Q".equals(type) && !mine.isEmpty() && !survey(t);
				answers.addProperty(id, mine);
				points.addProperty(id, p);
				score += p;
			}
		}
		String st = survey(t) ? "SUBMITTED" : marking ? "ASSESSING" : score >= I(t, "passingScore") ? "P" : "F";
		int hid = nextId("testHistory", "id");
		insert("testHistory", o("id", hid, "userId", q.uid, "moduleId", I(t, "moduleId"), "submitDate",
				System.currentTimeMillis(), "score", score, "status", st, "answers", answers, "points", points));
		if (attempt != null) {
			attempt[2] = 1;
		}
		if (survey(t)) {
			return ok("问卷提交成功", "actAttId", hid);
		}
		if ("P".equals(st)) {
			award(q.uid, "EXAM", false);
		}
		return ok("P".equals(st) ? "考试通过，得分" + score : "ASSESSING".equals(st) ? "已提交，等待阅卷" : "考试未通过，得分" + score,
				"myScore", String.valueOf(score), "examStatus", st, "status", st, "repeatInd", I(t, "repeatInd"),
				"actAttId", hid);
	}

	JsonObject cancelExam(Req q) {
		int[] a = attempts.get(q.n("id"));
		if (a == null || a[0] != q.uid || a[2] == 1) {
			return err(-1, "没有进行中的考试");
		}
		attempts.remove(q.n("id"));
		return ok("已退出考试");
	}

	JsonObject surveyItem(JsonObject t, int uid) {
		JsonObject h = latest(uid, I(t, "moduleId"));
		return o("qnId", I(t, "moduleId"), "testId", I(t, "moduleId"), "qnName", S(t, "name"), "description", S(t, "desc"),
				"endDate", S(t, "endDate").isEmpty() ? "--" : S(t, "endDate"), "qnStatus", status(uid, t),
				"actTestHistoryId", I(h, "id"), "actAttId", I(h, "id"));
	}

	JsonObject surveyList(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : rows("tests")) {
			if (survey(t) && (q.n("projectId") <= 0 || I(t, "projectId") == q.n("projectId"))
					&& matches(S(t, "name"), q.s("searchContent"))) {
				l.add(surveyItem(t, q.uid));
			}
		}
		return ok("", "examList", page(l, q));
	}

	JsonObject surveyDetail(Req q) {
		JsonObject t = test(q.n("qnId"));
		return t == null || !survey(t) ? err(-1, "问卷不存在") : ok("", "quesNaireEntity", surveyItem(t, q.uid));
	}

	// ---------------------------------------------------------------- cases, votes, forum


	JsonObject caseAnswerOf(int uid, int caseId) {
		return first("caseAnswers", "userId", uid, "caseId", caseId);
	}

	String caseStatus(int uid, JsonObject cs) {
		return caseAnswerOf(uid, I(cs, "id")) != null ? "COMPLETE" : past(S(cs, "endDate")) ? "OVERDUE" : "NOTSTART";
	}

	JsonObject caseList(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject cs : rows("cases")) {
			if ((q.n("projectId") <= 0 || I(cs, "projectId") == q.n("projectId"))
					&& matches(S(cs, "name"), q.s("searchContent"))) {
				l.add(o("id", I(cs, "id"), "name", S(cs, "name"), "img", S(cs, "img"), "catalogName", S(cs, "catalogName"),
						"startDate", S(cs, "startDate"), "endDate", S(cs, "endDate"), "modifieddate", S(cs, "modifieddate"),
						"status", caseStatus(q.uid, cs)));
			}
		}
		return ok("", "case", page(l, q));
	}

	/** A case's question as TrainingObjeSubmit reads it; the right answer and the opinion show once answered. */
	JsonObject caseView(JsonObject cs, int uid) {
		JsonObject x = obj(cs, "question"), mine = caseAnswerOf(uid, I(cs, "id"));
		String type = S(x, "questionType"), given = S(mine, "answer");
		boolean done = mine != null;
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject a : where("caseAnswers", "caseId", I(cs, "id"))) {
			all.add(a);
		}
		JsonArray opts = new JsonArray();
		StringBuilder right = new StringBuilder(), myLabels = new StringBuilder();
		for (JsonObject op : objs(x, "options")) {
			int id = I(op, "chopId");
			String label = S(op, "chopLabel");
			boolean chosen = "J".equals(type) ? label.equals(given) : idList(given).contains(id);
			int votes = 0;
			for (JsonObject a : all) {
				votes += "J".equals(type) ? label.equals(S(a, "answer")) ? 1 : 0 : idList(S(a, "answer")).contains(id) ? 1 : 0;
			}
			boolean isRight = "J".equals(type) ? label.equals(S(x, "answer")) : idList(S(x, "answer")).contains(id);
			right.append(isRight ? (right.length() > 0 ? "," : "") + label : "");
			myLabels.append(chosen ? (myLabels.length() > 0 ? "," : "") + label : "");
			opts.add(o("chopId", id, "chopLabel", label, "chopText", S(op, "chopText"), "checked", chosen,
					"ratio", all.isEmpty() ? 0 : votes * 100.0 / all.size(), "myLable1", ""));
		}
		return o("code", 0, "caseId", I(x, "id"), "caseType", 1, "name", S(cs, "name"), "names", S(x, "name"),
				"questionType", type, "filepath", S(x, "filepath"), "status", caseStatus(uid, cs),
				"overdueInd", past(S(cs, "endDate")) ? 1 : 0, "submitInd", done ? 1 : 0,
				"answer", "S".equals(type) || "M".equals(type) || "N".equals(type) ? myLabels.toString() : given,
				"myIfAnswer", given, "correctindicator", done && I(mine, "correct") == 1,
				"choiceAnswer", done ? right.toString() : "", "expertsOpinion", done ? S(x, "expertsOpinion") : "",
				"total", all.size(), "commentTotal", String.valueOf(comments("K", I(cs, "id")).size()), "choiceOption", opts);
	}

	JsonObject caseQuestion(Req q) {
		JsonObject cs = find("cases", "id", q.n("caseId"));
		return cs == null ? err(-1, "案例不存在") : caseView(cs, q.uid);
	}

	JsonObject caseAnswer(Req q) {
		JsonObject cs = find("cases", "id", q.n("caseId"));
		JsonObject x = obj(cs == null ? new JsonObject() : cs, "question");
		if (cs == null) {
			return err(-1, "案例题目不存在");
		} else if (I(x, "id") != q.n("questionId")) {
			return caseRefusal(cs, q.uid, "案例题目不存在");
		} else if (caseAnswerOf(q.uid, I(cs, "id")) != null) {
			return caseRefusal(cs, q.uid, "您已提交过答案");
		} else if (past(S(cs, "endDate"))) {
			return caseRefusal(cs, q.uid, "案例已过期");
		}
		String type = S(x, "questionType");
		String given = "J".equals(type) || "Q".equals(type) ? q.s("answerContent") : q.s("answerIds");
		Set<Integer> valid = new HashSet<Integer>();
		for (JsonObject op : objs(x, "options")) {
			valid.add("J".equals(type) && S(op, "chopLabel").equals(given) ? -1 : I(op, "chopId"));
		}
		boolean ok = "Q".equals(type) ? !given.isEmpty() : "J".equals(type) ? valid.contains(-1)
				: !idList(given).isEmpty() && valid.containsAll(idList(given));
		if (!ok) {
			return caseRefusal(cs, q.uid, "请先作答");
		}
		boolean right = "J".equals(type) ? given.equals(S(x, "answer"))
				: new TreeSet<Integer>(idList(given)).equals(new TreeSet<Integer>(idList(S(x, "answer"))));
		insert("caseAnswers", o("userId", q.uid, "caseId", I(cs, "id"), "answer", given, "correct", right ? 1 : 0,
				"date", now()));
		JsonObject v = caseView(cs, q.uid);
		v.addProperty("codeDesc", "提交成功");
		return v;
	}

	/** A refused hand-in: the case's view as a submit's answer is read (its status unchanged), with the refusal. */
	JsonObject caseRefusal(JsonObject cs, int uid, String desc) {
		JsonObject v = caseView(cs, uid);
		for (Map.Entry<String, JsonElement> e : err(-1, desc).entrySet()) {
			v.add(e.getKey(), e.getValue());
		}
		return v;
	}

	JsonObject caseResources(Req q) {
		JsonObject cs = find("cases", "id", q.n("caseId"));
		return cs == null ? err(-1, "案例不存在") : ok("", "resourceList", cs.get("resources"));
	}

	JsonObject voteOf(int uid, int resId) {
		return first("voteRecords", "userId", uid, "resId", resId);
	}

	JsonObject vote(Req q) {
		JsonObject v = find("votes", "resId", q.n("resid"));
		if (v == null) {
			return err(-1, "投票不存在");
		}
		List<Integer> mine = ints(voteOf(q.uid, q.n("resid")) == null ? new JsonObject() : voteOf(q.uid, q.n("resid")), "chopIds");
		int all = 0;
		Map<Integer, Integer> count = new HashMap<Integer, Integer>();
		for (JsonObject r : where("voteRecords", "resId", q.n("resid"))) {
			for (int c : ints(r, "chopIds")) {
				count.put(c, (count.containsKey(c) ? count.get(c) : 0) + 1);
				all++;
			}
		}
		JsonArray opts = new JsonArray();
		for (JsonObject op : objs(v, "options")) {
			int n = count.containsKey(I(op, "chopId")) ? count.get(I(op, "chopId")) : 0;
			opts.add(o("chopId", I(op, "chopId"), "chopText", S(op, "chopText"), "isCheck", mine.contains(I(op, "chopId")) ? 1 : 0,
					"voteNum", n, "percent", (all == 0 ? 0 : n * 100 / all) + "%"));
		}
		return ok("", "resId", I(v, "resId"), "name", S(v, "name"), "filepath", S(v, "filepath"), "voteType",
				I(v, "voteType"), "overdueInd", past(S(v, "endDate")) ? 1 : 0, "submitInd", mine.isEmpty() ? 0 : 1,
				"voteNumCount", all, "choiceOption", opts);
	}

	JsonObject voteSave(Req q) {
		JsonObject v = find("votes", "resId", q.n("resid"));
		List<Integer> chosen = idList(q.s("chopIdList"));
		Set<Integer> valid = new HashSet<Integer>();
		for (JsonObject op : objs(v, "options")) {
			valid.add(I(op, "chopId"));
		}
		if (v == null) {
			return err(-1, "投票不存在");
		} else if (voteOf(q.uid, q.n("resid")) != null || past(S(v, "endDate"))) {
			return err(-1, "您已投票或该投票已过期");
		} else if (chosen.isEmpty() || !valid.containsAll(chosen) || I(v, "voteType") == 1 && chosen.size() > 1) {
			return err(-1, I(v, "voteType") == 1 ? "请选择一个选项" : "请选择选项");
		}
		insert("voteRecords", o("userId", q.uid, "resId", q.n("resid"), "chopIds", chosen));
		return ok("投票成功");
	}

	/** A new post in a project's forum (the writing panel's poptype 7): its text is its title and content. */
	JsonObject forumSave(Req q) {
		if (q.s("content").isEmpty()) {
			return err(-1, "内容不能为空");
		}
		int id = nextId("forum", "id");
		insert("forum", o("id", id, "projectId", q.n("projectId"), "title", q.s("content"), "content", q.s("content"),
				"fcreator", q.uid, "fcreatedate", now(), "top", 0, "imgList", new JsonArray()));
		return ok("发帖成功", "id", id);
	}

	JsonObject forumList(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		Map<JsonObject, Integer> rank = new HashMap<JsonObject, Integer>();
		for (JsonObject f : rows("forum")) {
			if ((q.n("projectid") <= 0 || I(f, "projectId") == q.n("projectid"))
					&& matches(S(f, "title") + S(f, "content"), q.s("searchContent"))) {
				JsonObject v = f.deepCopy();
				v.addProperty("creatorName", S(user(I(f, "fcreator")), "name"));
				v.addProperty("replycount", comments("F", I(f, "id")).size());
				rank.put(v, "HOT".equals(q.s("type")) ? I(v, "replycount") : I(f, "top"));
				l.add(v);
			}
		}
		newestFirst(l, "fcreatedate");
		byDesc(l, rank);
		return ok("", "forum", page(l, q));
	}

	// ---------------------------------------------------------------- growth

	/** "2024-3" or "2024-03..." as "2024-03". */
	static String month(String s) {
		String[] p = s.split("-");
		try {
			return p.length < 2 ? s : String.format("%04d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1].substring(0, Math.min(2, p[1].length()))));
		} catch (NumberFormatException e) {
			return s;
		}
	}

	/** The courses a user completed in [start, end] (months), with the month each one was completed. */
	List<JsonObject[]> completed(int uid, String start, String end) {
		List<JsonObject[]> l = new ArrayList<JsonObject[]>();
		for (JsonObject s : rows("studies")) {
			String m = month(S(s, "completeDate"));
			JsonObject c = find("courses", "id", I(s, "courseId"));
			if (I(s, "userId") == uid && c != null && !S(s, "completeDate").isEmpty() && m.compareTo(month(start)) >= 0
					&& (end.isEmpty() || m.compareTo(month(end)) <= 0)) {
				l.add(new JsonObject[] { c, s });
			}
		}
		return l;
	}

	static String kind(JsonObject c) {
		String r = S(c, "rescode");
		return "VIDEO".equals(r) ? "VEDIO" : "PDF".equals(r) || "OFFICE".equals(r) ? "DOC" : "COURSE";
	}

	JsonObject growth(Req q) {
		String start = q.s("start"), end = q.s("end");
		if ("3".equals(q.s("type"))) {
			JsonArray mine = new JsonArray(), avg = new JsonArray();
			for (int m = 1; m <= 12; m++) {
				String ym = start + "-" + m;
				int all = 0;
				for (JsonObject u : rows("users")) {
					all += completed(I(u, "id"), ym, ym).size();
				}
				mine.add(o("month", m, "data", completed(q.uid, ym, ym).size()));
				avg.add(o("month", m, "data", all / Math.max(1, rows("users").size())));
			}
			return ok("", "data1", mine, "data2", avg);
		}
		if ("2".equals(q.s("type"))) {
			JsonArray data = new JsonArray(), months = new JsonArray();
			for (String m = month(start); m.compareTo(month(end)) <= 0; m = month(LocalDate.parse(m + "-01").plusMonths(1).toString())) {
				Map<String, Integer> n = new HashMap<String, Integer>();
				for (JsonObject[] cs : completed(q.uid, m, m)) {
					n.put(kind(cs[0]), (n.containsKey(kind(cs[0])) ? n.get(kind(cs[0])) : 0) + 1);
				}
				n.put("COURSE", completed(q.uid, m, m).size());
				int exams = 0;
				for (JsonObject h : rows("testHistory")) {
					exams += I(h, "userId") == q.uid && month(java.time.Instant.ofEpochMilli(h.get("submitDate").getAsLong())
							.toString()).equals(m) ? 1 : 0;
				}
				n.put("EXAM", exams);
				for (String k : new String[] { "COURSE", "DOC", "VEDIO", "EXAM" }) {
					data.add(o("tdate", Integer.parseInt(m.substring(5)), "type", k, "data", n.containsKey(k) ? n.get(k) : 0));
				}
				months.add(m);
			}
			return ok("", "start", start, "end", end, "months", months, "data", data);
		}
		List<JsonObject[]> mine = completed(q.uid, start, end);
		JsonArray data = new JsonArray();
		for (JsonObject k : where("knowledge", "parentId", 0)) {
			int n = 0;
			for (JsonObject[] cs : mine) {
				n += tree("knowledge", I(k, "id")).contains(I(cs[0], "knowledgeId")) ? 1 : 0;
			}
			data.add(o("knowId", S(k, "id"), "label", S(k, "name"), "data", n,
					"percent", mine.isEmpty() ? 0 : n * 100.0 / mine.size()));
		}
		int below = 0;
		for (JsonObject u : rows("users")) {
			below += completed(I(u, "id"), start, end).size() < mine.size() ? 1 : 0;
		}
		return ok("", "start", start, "end", end, "total", mine.size(), "rank", below * 100.0 / rows("users").size(),
				"data", data);
	}

	JsonObject growthCourses(Req q) {
		Set<Integer> knl = tree("knowledge", q.n("knowId"));
		List<JsonObject> l = new ArrayList<JsonObject>();
		Map<String, Integer> n = new LinkedHashMap<String, Integer>();
		for (String k : new String[] { "COURSE", "DOC", "VEDIO" }) {
			n.put(k, 0);
		}
		for (JsonObject[] cs : completed(q.uid, q.s("start"), q.s("end"))) {
			if (q.n("knowId") <= 0 || knl.contains(I(cs[0], "knowledgeId"))) {
				l.add(courseView(cs[0], q.uid));
				n.put("COURSE", n.get("COURSE") + 1);
				if (!"COURSE".equals(kind(cs[0]))) {
					n.put(kind(cs[0]), n.get(kind(cs[0])) + 1);
				}
			}
		}
		JsonArray detail = new JsonArray();
		for (Map.Entry<String, Integer> e : n.entrySet()) {
			detail.add(o("code", e.getKey(), "data", e.getValue()));
		}
		return ok("", "total", l.size(), "data", page(l, q), "detail", detail);
	}

	// ---------------------------------------------------------------- subscriptions and feedback

	JsonObject subscription(int uid, int knowledgeId) {
		return first("subscribes", "userId", uid, "knowledgeId", knowledgeId);
	}

	JsonObject subscribeCenter(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject k : where("knowledge", "parentId", 0)) {
			JsonArray subs = new JsonArray();
			for (JsonObject c : rows("knowledge")) {
				if (I(c, "parentId") == I(k, "id")) {
					JsonObject s = subscription(q.uid, I(c, "id"));
					subs.add(o("id", I(c, "id"), "name", S(c, "name"), "nameShort", S(c, "nameShort"), "img", S(c, "img"),
							"description", S(c, "description"), "isSubscribe", s == null ? 0 : 1, "subscribeId", I(s, "id")));
				}
			}
			l.add(o("id", I(k, "id"), "name", S(k, "name"), "nameShort", S(k, "nameShort"), "img", S(k, "img"),
					"subList", subs));
		}
		return ok("", "list", page(l, q));
	}

	/** The subjects under one subscription area, each with whether the user subscribes to it. */
	JsonObject subscribeChoice(Req q) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : where("knowledge", "parentId", q.n("knowledgeId"))) {
			JsonObject s = subscription(q.uid, I(c, "id"));
			l.add(o("id", I(c, "id"), "name", S(c, "name"), "nameShort", S(c, "nameShort"), "img", S(c, "img"),
					"description", S(c, "description"), "isSubscribe", s == null ? 0 : 1, "subscribeId", I(s, "id")));
		}
		return ok("", "list", page(l, q));
	}

	JsonObject subscribe(Req q) {
		if (find("knowledge", "id", q.n("resId")) == null) {
			return err(-1, "订阅的内容不存在");
		} else if (subscription(q.uid, q.n("resId")) != null) {
			return err(-1, "您已订阅");
		}
		int id = nextId("subscribes", "id");
		insert("subscribes", o("id", id, "userId", q.uid, "knowledgeId", q.n("resId")));
		return ok("订阅成功", "subscribeId", id);
	}

	JsonObject unsubscribe(Req q) {
		JsonObject s = find("subscribes", "id", q.n("subscribeId"));
		if (s == null || I(s, "userId") != q.uid) {
			return err(-1, "没有该订阅");
		}
		delete("subscribes", s);
		return ok("已取消订阅");
	}

	JsonObject subscribeContent(Req q) {
		Set<Integer> knl = new HashSet<Integer>();
		if (q.n("knowledgeId") > 0) {
			knl = tree("knowledge", q.n("knowledgeId"));
		} else {
			for (JsonObject s : rows("subscribes")) {
				knl.addAll(I(s, "userId") == q.uid ? tree("knowledge", I(s, "knowledgeId")) : new HashSet<Integer>());
			}
		}
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : rows("courses")) {
			if (knl.contains(I(c, "knowledgeId"))) {
				JsonObject v = courseView(c, q.uid);
				v.addProperty("type", "MOBILE");
				v.addProperty("publishDate", S(c, "createDate"));
				v.addProperty("content", S(c, "description"));
				l.add(v);
			}
		}
		newestFirst(l, "createDate");
		return ok("", "list", page(l, q));
	}

	JsonObject feedback(Req q) {
		if (q.s("content").isEmpty()) {
			return err(-1, "请填写反馈内容");
		}
		insert("feedbacks", o("userId", q.uid, "content", q.s("content"), "system", q.s("system"), "version", q.s("version"),
				"models", q.s("models"), "brand", q.s("brand"), "date", now()));
		return ok("感谢您的反馈");
	}
}
