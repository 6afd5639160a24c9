// Stand-in for the forum server that the forum screens (com.oppo.forum) and LoginActivity call (the real one
// can't be had): a small working forum on 127.0.0.1:80, reached through the hosts setting as forum.example,
// www.forum.example, www.forum-site.example, www.forum-backend.example, sales.example, www.sales-forum.example,
// www.vendor.example and www.shop.example. It answers `.../index.php?module=<m>` with the Status / Message /
// Data / Variables JSON that the app parses, computed from members, plates, threads, posts, comments, supports,
// favourites, private messages, friends and blacklist, sign-ins, tasks, hot keywords and bug reports seeded from
// stubs/data/forum.json, with the passwords of the account store shared with the learning server
// (stubs.server.Accounts); what the app posts is kept for the run (in memory). It also serves avatars
// (uc_server/avatar.php), images and attachments from stubs/files/ (small placeholders; images.example goes to
// the learning server stand-in's file serving) and the forum's version check. Besides the modules the app's
// files call, it takes `newthread` and `bug_post` (POST fid, subject, message, typeid, imagecount and image<i>
// in Base64, kept and served as the post's pictures; a thread in a bug plate is also a bug report) and
// `spacecp&ac=profile` (name, gender, birthday, home, signature) for the posting and profile screens.
// Run from the project root: java -cp <classes>:<gson jar> stubs.forum.ForumServer
package stubs.forum;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.learning.LearningServer;
import stubs.server.Accounts;
import stubs.server.StubServer;

public class ForumServer implements StubServer.Handler {

	static final String DATA_FILE = "stubs/data/forum.json";
	static final File FILES = new File("stubs/files");
	/** Host of the links the server hands out (avatars, medals, task icons). */
	static final String SITE = "http://www.forum.example/";
	/** Modules that answer to_login without a valid auth. */
	static final Set<String> MEMBER_ONLY = new HashSet<String>(Arrays.asList("mythread", "mypost", "myfavthread",
			"profile", "task", "mypm", "friend", "qiandao_sign", "comment", "post_newreply", "newthread",
			"support", "password", "spacecp", "bug_post"));

	// ---- the data, as forum.json holds it ----
	static class Member {
		int uid, groupid, ismoderator, gender, birthyear, birthmonth, birthday;
		String username, grouptitle, resideprovince, residecity, residedist, mobile, email, sightml, realname;
		/** The name that the profile form sets, shown for username in the profile (the login name stays). */
		String name;
		int[] extcredits = new int[3];
		List<String> medals = new ArrayList<String>();
	}

	static class Category {
		int fid;
		String name;
		List<Integer> forums = new ArrayList<Integer>();
	}

	static class Forum {
		int fid;
		String name, icon, description;
		boolean photo, bug;
		List<Type> types = new ArrayList<Type>();
	}

	static class Type {
		int typeid;
		String name;
	}

	static class Topic {
		int tid, fid, typeid, authorid, views, displayorder, digest;
		String subject, dateline;
	}

	static class Post {
		int pid, tid, authorid;
		boolean first;
		String dateline, message;
		List<String> images = new ArrayList<String>();
	}

	static class Comment {
		int id, pid, authorid;
		String dateline, comment;
	}

	static class Support {
		int pid, uid;
	}

	static class Favorite {
		int favid, uid, tid;
		String dateline;
	}

	static class Pm {
		int pmid, from, to;
		boolean isnew, delfrom, delto;
		String dateline, message;
	}

	static class Sign {
		int uid, reward;
		String dateline, todaysay;
	}

	static class Level {
		int days;
		String title;
	}

	static class Task {
		int taskid, target, bonus;
		String name, description, action, icon, starttime, endtime;
	}

	static class MyTask {
		int uid, taskid;
		String status, dateline;
	}

	static class Slide {
		int tid;
		String pic, title;
	}

	static class Bug {
		int bid, tid, occur_num, urge_num;
		String status;
	}

	static class ApkVersion {
		String code, message, url;
		int isForces;
	}

	static class Data {
		String secret = "", cookiepre = "";
		int signreward;
		List<Member> members = new ArrayList<Member>();
		List<Category> categories = new ArrayList<Category>();
		List<Forum> forums = new ArrayList<Forum>();
		List<Topic> threads = new ArrayList<Topic>();
		List<Post> posts = new ArrayList<Post>();
		List<Comment> comments = new ArrayList<Comment>();
		List<Support> supports = new ArrayList<Support>();
		List<Favorite> favorites = new ArrayList<Favorite>();
		List<Pm> pms = new ArrayList<Pm>();
		List<int[]> friends = new ArrayList<int[]>();
		List<int[]> blacklist = new ArrayList<int[]>();
		List<Sign> signs = new ArrayList<Sign>();
		List<Level> signlevels = new ArrayList<Level>();
		List<Task> tasks = new ArrayList<Task>();
		List<MyTask> mytasks = new ArrayList<MyTask>();
		List<String> hotkeywords = new ArrayList<String>();
		List<Slide> slides = new ArrayList<Slide>();
		List<String[]> bugstatus = new ArrayList<String[]>();
		List<Bug> bugs = new ArrayList<Bug>();
		ApkVersion apkversion;
	}

	private final Data d;
	/** Searched words and how often, seeded from hotkeywords. */
	private final Map<String, Integer> keywords = new LinkedHashMap<String, Integer>();
	/** Pictures posted with new threads, by the path that their post lists. */
	private final Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
	/** The member whose auth the current request carries, null for a guest (requests are handled one at a time). */
	private Member me;

	ForumServer(Data data) {
		d = data;
		for (String k : d.hotkeywords) {
			keywords.put(k, 1);
		}
		for (int i = 0; i < d.favorites.size(); i++) {
			d.favorites.get(i).favid = i + 1;
		}
	}

	static Data load() throws IOException {
		Reader in = new InputStreamReader(Files.newInputStream(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8);
		try {
			return new Gson().fromJson(in, Data.class);
		} finally {
			in.close();
		}
	}

	/** Starts the forum server on 127.0.0.1:80 with a fresh copy of the seed data. */
	public static StubServer start() throws IOException {
		StubServer server = new StubServer("127.0.0.1", 80);
		server.route("/", new ForumServer(load()));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Forum server stand-in on http://127.0.0.1:80/ (data " + DATA_FILE + ")");
	}

	@Override
	public synchronized Object handle(StubServer.Request r) throws Exception {
		String path = r.path.replaceAll("/+", "/");
		if ("images.example".equals(r.host)) {
			return LearningServer.serveFile(r);
		}
		if (path.endsWith("/index.php")) {
			return api(r);
		}
		if (path.equals("/uc_server/avatar.php")) {
			return Files.readAllBytes(new File(FILES, "img/avatar.png").toPath());
		}
		if (path.startsWith("/interfaceapi/apkversion/apkversion!getNewestAPK.action")) {
			if (!"ANDROID".equals(r.param("type")) || d.apkversion == null) {
				return o("code", -1, "codeDesc", "没有该类型的安装包").toString();
			}
			return o("code", 0, "codeDesc", "成功", "apkversion", new Gson().toJsonTree(d.apkversion)).toString();
		}
		return file(path);
	}

	/** A file under stubs/files/, else the placeholder image for an image path, else nothing (404). */
	private Object file(String path) throws IOException {
		String rel = path.replaceFirst("^/+", "");
		if (uploads.containsKey(rel)) {
			return uploads.get(rel);
		}
		File f = new File(FILES, rel);
		if (!rel.isEmpty() && !rel.contains("..") && f.isFile()) {
			return Files.readAllBytes(f.toPath());
		}
		if (rel.toLowerCase().matches(".+\\.(png|jpe?g|gif|bmp|webp)")) {
			return Files.readAllBytes(new File(FILES, "img/picture.png").toPath());
		}
		return null;
	}

	// ---- the modules ----

	private Object api(StubServer.Request r) {
		String module = r.param("module", "");
		me = memberByAuth(r.param("auth"));
		if (MEMBER_ONLY.contains(module) && me == null) {
			return answer(-1, "to_login", "请先登录后才能进行本操作", null);
		}
		switch (module) {
		case "login":
			return login(r);
		case "forumindex":
			return forumindex();
		case "forumdisplay":
			return forumdisplay(r);
		case "hotthread":
			return threadList(r, topics(false), "heats");
		case "toplist":
			return toplist(r);
		case "home":
			return home();
		case "home_thread":
			return threadList(r, topics(false), r.param("orderby", r.param("filter", "lastpost")));
		case "threads":
		case "mythread": {
			Member m = "mythread".equals(module) ? me : member(r.intParam("uid", 0));
			if (m == null) {
				return fail("space_does_not_exist", "抱歉，您指定的用户空间不存在");
			}
			List<Topic> list = new ArrayList<Topic>();
			for (Topic t : d.threads) {
				if (t.authorid == m.uid) {
					list.add(t);
				}
			}
			return threadList(r, list, "dateline");
		}
		case "posts":
		case "mypost":
			return replies(r, "mypost".equals(module) ? me : member(r.intParam("uid", 0)));
		case "myfavthread":
			return myfavthread(r);
		case "space":
			return space(r);
		case "viewthread":
			return viewthread(r);
		case "commentlist":
			return commentlist(r);
		case "comment":
			return comment(r);
		case "post_newreply":
			return newreply(r);
		case "newthread":
		case "bug_post":
			return newthread(r);
		case "support":
			return support(r);
		case "hotkeywords":
			return hotkeywords();
		case "search":
			return search(r);
		case "spacecp":
			return spacecp(r);
		case "profile":
			return ok(profile(me));
		case "task":
			return task(r);
		case "mypm":
			return mypm(r);
		case "friend":
			return friend(r);
		case "qiandao_sign":
			return qiandaoSign();
		case "qiandao":
			return qiandao(r);
		case "signlevel":
			return signlevel();
		case "threadclass": {
			Forum f = forum(r.intParam("fid", 0));
			if (f == null) {
				return fail("forum_nonexistence", "抱歉，指定的版块不存在");
			}
			return ok(o("classlist", classlist(Collections.singletonList(f))));
		}
		case "photo_type": {
			List<Forum> photo = new ArrayList<Forum>();
			for (Forum f : d.forums) {
				if (f.photo) {
					photo.add(f);
				}
			}
			return ok(o("classlist", classlist(photo)));
		}
		case "password":
			return password(r);
		case "bug_config": {
			JsonArray list = new JsonArray();
			list.add(o("0", "全部"));
			for (int i = 0; i < d.bugstatus.size(); i++) {
				list.add(o(String.valueOf(i + 1), d.bugstatus.get(i)[1]));
			}
			return ok(o("proccess_status", list));
		}
		case "bug_type": {
			JsonArray list = new JsonArray();
			for (Forum f : d.forums) {
				if (f.bug) {
					list.add(o("fid", f.fid, "name", f.name));
				}
			}
			return ok(o("forumlist", list));
		}
		case "bug_list":
			return bugList(r);
		default:
			return null;
		}
	}

	private String login(StubServer.Request r) {
		String username = r.param("username", "").trim();
		if (username.isEmpty()) {
			// the login form's data: formhash, and the Variables of the session that the request's auth names
			return answer(0, "login_form", me == null ? "请输入用户名和密码" : "您已登录", null);
		}
		me = null;
		String hash = r.param("Formhash", r.param("formhash", ""));
		if (!formhash(null).equals(hash)) {
			return fail("submit_invalid", "抱歉，您的请求来路不明或提交超时，请返回重新提交");
		}
		Member m = member(username);
		if (!Accounts.check(m == null ? username : m.username, r.param("password", ""))) {
			return fail("login_invalid", "登录失败，用户名或密码错误");
		}
		me = m == null ? join(username) : m;
		return done("login_succeed", "欢迎您回来，" + me.grouptitle + " " + me.username, null);
	}

	/** The member of an account of the shared store that logs in to the forum for the first time: a new member. */
	private Member join(String username) {
		Member m = new Member();
		for (Member x : d.members) {
			m.uid = Math.max(m.uid, x.uid + 1);
		}
		m.username = username;
		m.groupid = 10;
		m.grouptitle = "新手上路";
		m.resideprovince = m.residecity = m.mobile = m.email = m.sightml = m.realname = "";
		d.members.add(m);
		return m;
	}

	private String forumindex() {
		JsonArray cats = new JsonArray();
		for (Category c : d.categories) {
			cats.add(o("fid", c.fid, "name", c.name, "forums", c.forums));
		}
		JsonArray forums = new JsonArray();
		for (Forum f : d.forums) {
			forums.add(forumJson(f));
		}
		return ok(o("catlist", cats, "forumlist", forums));
	}

	private JsonObject forumJson(Forum f) {
		int threads = 0, posts = 0, today = 0, fup = 0;
		for (Category c : d.categories) {
			fup = c.forums.contains(f.fid) ? c.fid : fup;
		}
		for (Topic t : d.threads) {
			if (t.fid == f.fid) {
				threads++;
				for (Post p : postsOf(t.tid)) {
					posts++;
					today += p.dateline.startsWith(now().substring(0, 10)) ? 1 : 0;
				}
			}
		}
		return o("fid", f.fid, "name", f.name, "icon", f.icon, "description", f.description, "threads", threads,
				"posts", posts, "todayposts", today, "fup", fup, "autoclose", 0, "password", "");
	}

	private String forumdisplay(StubServer.Request r) {
		Forum f = forum(r.intParam("fid", 0));
		if (f == null) {
			return fail("forum_nonexistence", "抱歉，指定的版块不存在");
		}
		List<Topic> list = new ArrayList<Topic>();
		List<Topic> top = new ArrayList<Topic>();
		for (Topic t : d.threads) {
			if (t.displayorder > 0 && (t.fid == f.fid || t.displayorder == 3)) {
				top.add(t);
			} else if (t.fid == f.fid) {
				list.add(t);
			}
		}
		sort(list, r.param("orderby", r.param("filter", "lastpost")));
		sort(top, "displayorder");
		JsonArray toplist = new JsonArray();
		for (Topic t : top) {
			toplist.add(threadJson(t));
		}
		JsonObject data = listData(r, list, "tpp", 10);
		data.add("forum", forumJson(f));
		data.add("toplist", toplist);
		return ok(data);
	}

	private String toplist(StubServer.Request r) {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : d.threads) {
			if (t.displayorder > 0) {
				list.add(t);
			}
		}
		return threadList(r, list, "displayorder");
	}

	private String home() {
		JsonArray slides = new JsonArray();
		for (int i = 0; i < d.slides.size(); i++) {
			Slide s = d.slides.get(i);
			if (topic(s.tid) != null) {
				slides.add(o("id", s.tid, "itemid", s.tid, "title", s.title, "pic", s.pic, "displayorder", i + 1));
			}
		}
		return ok(o("slides", slides));
	}

	/** The threads outside (or inside) the bug plates. */
	private List<Topic> topics(boolean bugs) {
		List<Topic> list = new ArrayList<Topic>();
		for (Topic t : d.threads) {
			Forum f = forum(t.fid);
			if (f != null && f.bug == bugs) {
				list.add(t);
			}
		}
		return list;
	}

	private String threadList(StubServer.Request r, List<Topic> list, String order) {
		sort(list, order);
		return ok(listData(r, list, "tpp", 10));
	}

	/** count, page and one page of list (threads, posts or ready JSON) under "threadlist". */
	private JsonObject listData(StubServer.Request r, List<?> list, String sizeParam, int size) {
		JsonArray page = new JsonArray();
		for (Object x : page(list, r, sizeParam, size)) {
			page.add(x instanceof Topic ? threadJson((Topic) x) : x instanceof Post ? replyJson((Post) x) : (JsonElement) x);
		}
		return o("count", list.size(), "page", Math.max(1, r.intParam("page", 1)), "threadlist", page);
	}

	private String replies(StubServer.Request r, Member m) {
		if (m == null) {
			return fail("space_does_not_exist", "抱歉，您指定的用户空间不存在");
		}
		List<Post> list = new ArrayList<Post>();
		for (Post p : d.posts) {
			if (p.authorid == m.uid && !p.first) {
				list.add(0, p);
			}
		}
		return ok(listData(r, list, "tpp", 10));
	}

	private String myfavthread(StubServer.Request r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Favorite f : d.favorites) {
			Topic t = topic(f.tid);
			if (f.uid == me.uid && t != null) {
				JsonObject j = threadJson(t);
				list.add(0, o("favid", f.favid, "id", t.tid, "idtype", "tid", "uid", me.uid, "spaceuid", 0,
						"title", t.subject, "description", "", "url", "forum.php?mod=viewthread&tid=" + t.tid,
						"icon", avatar(t.authorid), "avatarsrc", avatar(t.authorid), "dateline", show(f.dateline),
						"author", j.get("author"), "authorid", t.authorid, "message", j.get("message"),
						"replies", j.get("replies"), "views", t.views, "recommend_add", j.get("recommend_add"),
						"typeid", t.typeid, "typename", j.get("typename"), "special", j.get("special")));
			}
		}
		return ok(listData(r, list, "tpp", 10));
	}

	private String space(StubServer.Request r) {
		Member m = member(r.intParam("uid", 0));
		if (m == null) {
			return fail("space_does_not_exist", "抱歉，您指定的用户空间不存在");
		}
		if ("add".equals(r.param("op"))) {
			if (me == null) {
				return answer(-1, "to_login", "请先登录后才能进行本操作", null);
			}
			if (me.uid == m.uid) {
				return fail("friend_self_error", "抱歉，您不能加自己为好友");
			}
			if (friends(me.uid).contains(m.uid)) {
				return fail("friend_repeat", m.username + " 已经是您的好友了");
			}
			d.friends.add(new int[] { me.uid, m.uid });
			return done("friend_add_succeed", "您已和 " + m.username + " 成为好友", null);
		}
		JsonObject data = profile(m);
		int friends = friends(m.uid).size();
		data.addProperty("email", m.email);
		data.addProperty("mobile", m.mobile);
		data.addProperty("grouptitle", m.grouptitle);
		data.addProperty("isfollowed", me != null && friends(me.uid).contains(m.uid) ? 1 : 0);
		data.addProperty("followed", friends);
		data.addProperty("befollowed", friends);
		return ok(data);
	}

	private String viewthread(StubServer.Request r) {
		Topic t = topic(r.intParam("tid", 0));
		if (t == null) {
			return fail("thread_nonexistence", "抱歉，指定的主题不存在或已被删除");
		}
		boolean comments = "comment".equals(r.param("type"));
		List<Post> all = postsOf(t.tid);
		List<Post> list = new ArrayList<Post>();
		for (Post p : all) {
			if (!(comments && p.first)) {
				list.add(p);
			}
		}
		if (!comments) {
			t.views++;
		}
		JsonArray postlist = new JsonArray();
		for (Post p : page(list, r, "ppp", comments ? 5 : 10)) {
			postlist.add(postJson(p, all.indexOf(p) + 1));
		}
		return ok(o("thread", threadJson(t), "count", list.size(), "page", Math.max(1, r.intParam("page", 1)),
				"ppp", r.intParam("ppp", comments ? 5 : 10), "postlist", postlist));
	}

	private String commentlist(StubServer.Request r) {
		Post p = post(r.intParam("pid", 0));
		if (p == null || p.tid != r.intParam("tid", p.tid)) {
			return fail("post_nonexistence", "抱歉，指定的帖子不存在");
		}
		List<Comment> list = commentsOf(p.pid);
		JsonArray comments = new JsonArray();
		for (Comment c : page(list, r, "tpp", 5)) {
			comments.add(commentJson(c, p));
		}
		return ok(o("count", list.size(), "page", Math.max(1, r.intParam("page", 1)), "comments", comments));
	}

	private String comment(StubServer.Request r) {
		Post p = post(r.intParam("pid", 0));
		if (p == null || p.tid != r.intParam("tid", p.tid)) {
			return fail("post_nonexistence", "抱歉，指定的帖子不存在");
		}
		String text = r.param("message", "").trim();
		if (text.isEmpty()) {
			return fail("comment_message_empty", "抱歉，您尚未输入点评内容");
		}
		Comment c = new Comment();
		c.id = d.comments.isEmpty() ? 1 : d.comments.get(d.comments.size() - 1).id + 1;
		c.pid = p.pid;
		c.authorid = me.uid;
		c.dateline = now();
		c.comment = text;
		d.comments.add(c);
		return done("comment_add_succeed", "点评发表成功", o("id", c.id, "pid", p.pid, "tid", p.tid));
	}

	private String newreply(StubServer.Request r) {
		Topic t = topic(r.intParam("tid", 0));
		if (t == null) {
			return fail("thread_nonexistence", "抱歉，指定的主题不存在或已被删除");
		}
		String text = r.param("message", "").trim();
		if (text.isEmpty()) {
			return fail("post_sm_isnull", "抱歉，您尚未输入标题或内容");
		}
		Post p = addPost(t.tid, false, text);
		return done("post_reply_succeed", "回复发布成功", o("tid", t.tid, "pid", p.pid, "fid", t.fid));
	}

	private String newthread(StubServer.Request r) {
		Forum f = forum(r.intParam("fid", 0));
		if (f == null) {
			return fail("forum_nonexistence", "抱歉，指定的版块不存在");
		}
		String subject = r.param("subject", "").trim();
		String text = r.param("message", "").trim();
		int images = r.intParam("imagecount", 0);
		if (subject.isEmpty() || (text.isEmpty() && images == 0)) {
			return fail("post_sm_isnull", "抱歉，您尚未输入标题或内容");
		}
		if (subject.length() > 80) {
			return fail("post_subject_toolong", "抱歉，您的标题超过 80 个字符");
		}
		int typeid = r.intParam("typeid", 0);
		if (typeid != 0 && typeName(f, typeid).isEmpty()) {
			return fail("post_type_invalid", "抱歉，您选择的主题分类不存在");
		}
		Topic t = new Topic();
		t.tid = d.threads.isEmpty() ? 1 : d.threads.get(d.threads.size() - 1).tid + 1;
		t.fid = f.fid;
		t.typeid = typeid;
		t.authorid = me.uid;
		t.subject = subject;
		t.dateline = now();
		d.threads.add(t);
		Post p = addPost(t.tid, true, text);
		for (int i = 0; i < images; i++) {
			String picture = r.param("image" + i, "");
			if (!picture.isEmpty()) {
				String path = "data/attachment/forum/" + p.pid + "_" + i + ".jpg";
				uploads.put(path, java.util.Base64.getDecoder().decode(picture));
				p.images.add(path);
			}
		}
		if (f.bug) {
			Bug b = new Bug();
			b.bid = d.bugs.isEmpty() ? 1 : d.bugs.get(d.bugs.size() - 1).bid + 1;
			b.tid = t.tid;
			b.status = d.bugstatus.isEmpty() ? "PENDING" : d.bugstatus.get(0)[0];
			b.occur_num = 1;
			d.bugs.add(b);
		}
		return done("post_newthread_succeed", "主题发布成功", o("fid", f.fid, "tid", t.tid, "pid", p.pid));
	}

	private Post addPost(int tid, boolean first, String text) {
		Post p = new Post();
		p.pid = d.posts.isEmpty() ? 1 : d.posts.get(d.posts.size() - 1).pid + 1;
		p.tid = tid;
		p.first = first;
		p.authorid = me.uid;
		p.dateline = now();
		p.message = text;
		d.posts.add(p);
		return p;
	}

	private String support(StubServer.Request r) {
		Post p = post(r.intParam("pid", 0));
		if (p == null || p.tid != r.intParam("tid", p.tid)) {
			return fail("post_nonexistence", "抱歉，指定的帖子不存在");
		}
		if (p.authorid == me.uid) {
			return fail("noreply_yourself_error", "抱歉，您不能对自己的帖子进行支持");
		}
		for (Support s : d.supports) {
			if (s.pid == p.pid && s.uid == me.uid) {
				return fail("noreply_voted_error", "抱歉，您已经支持过该帖子了");
			}
		}
		Support s = new Support();
		s.pid = p.pid;
		s.uid = me.uid;
		d.supports.add(s);
		return done("thread_poll_succeed", "支持成功", o("tid", p.tid, "pid", p.pid, "support", supports(p.pid)));
	}

	private String hotkeywords() {
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(keywords.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
				return b.getValue() - a.getValue();
			}
		});
		List<String> words = new ArrayList<String>();
		for (Map.Entry<String, Integer> e : list.subList(0, Math.min(10, list.size()))) {
			words.add(e.getKey());
		}
		return ok(o("keywords", words));
	}

	private String search(StubServer.Request r) {
		String text = r.param("scbar_txt", "").trim();
		if (text.isEmpty()) {
			return answer(-2, "search_invalid", "请输入搜索关键字", null);
		}
		Integer n = keywords.get(text);
		keywords.put(text, n == null ? 1 : n + 1);
		List<Topic> found = new ArrayList<Topic>();
		for (Topic t : d.threads) {
			String hay = (t.subject + " " + (postsOf(t.tid).isEmpty() ? "" : postsOf(t.tid).get(0).message)).toLowerCase();
			boolean all = true;
			for (String w : text.toLowerCase().split("\\s+")) {
				all &= hay.contains(w);
			}
			if (all) {
				found.add(t);
			}
		}
		return threadList(r, found, "lastpost");
	}

	private String spacecp(StubServer.Request r) {
		if ("profile".equals(r.param("ac"))) {
			return updateProfile(r);
		}
		String name = r.param("username", "").trim().toLowerCase();
		if (name.isEmpty()) {
			return answer(-2, "username_empty", "请输入要查找的用户名", null);
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Member m : d.members) {
			if (m.username.toLowerCase().contains(name)) {
				list.add(o("uid", m.uid, "username", m.username, "avatorsrc", avatar(m.uid)));
			}
		}
		return ok(o("count", list.size(), "list", page(list, r, "tpp", 20)));
	}

	/** spacecp&ac=profile: the member's name, gender, birthday, home and signature (the login name stays). */
	private String updateProfile(StubServer.Request r) {
		int gender = r.intParam("gender", me.gender);
		if (gender < 0 || gender > 2) {
			return fail("profile_gender_illegal", "抱歉，性别设置不正确");
		}
		int year = r.intParam("birthyear", 0), month = r.intParam("birthmonth", 0), day = r.intParam("birthday", 0);
		if (year != 0 && (month < 1 || month > 12 || day < 1 || day > 31
				|| String.format("%04d-%02d-%02d", year, month, day).compareTo(now().substring(0, 10)) > 0)) {
			return fail("profile_birthday_illegal", "抱歉，生日设置不正确");
		}
		me.gender = gender;
		me.birthyear = year;
		me.birthmonth = month;
		me.birthday = day;
		me.resideprovince = r.param("resideprovince", me.resideprovince);
		me.residecity = r.param("residecity", me.residecity);
		me.residedist = r.param("residedist", me.residedist);
		me.name = r.param("username", me.name);
		me.sightml = r.param("sightml", me.sightml);
		return done("update_profile_succeed", "个人资料保存成功", null);
	}

	private JsonObject profile(Member m) {
		List<JsonObject> medals = new ArrayList<JsonObject>();
		for (String image : m.medals) {
			medals.add(o("image", SITE + image));
		}
		int threads = 0;
		for (Topic t : d.threads) {
			threads += t.authorid == m.uid ? 1 : 0;
		}
		List<String> days = signDays(m.uid);
		return o("uid", m.uid, "username", m.name == null ? m.username : m.name, "realname", m.realname,
				"gender", m.gender, "birthyear", m.birthyear, "birthmonth", m.birthmonth, "birthday", m.birthday,
				"resideprovince", m.resideprovince, "residecity", m.residecity, "residedist", m.residedist,
				"avatorsrc", avatar(m.uid),
				"sightml", m.sightml, "mymedals", medals, "friends", friends(m.uid).size(), "threads", threads,
				"days", days.size(), "lasted", lasted(days), "signlevel", level(days.size()),
				"extcredits1", m.extcredits[0], "extcredits2", m.extcredits[1], "extcredits3", m.extcredits[2],
				"credits", m.extcredits[0] + m.extcredits[1] + m.extcredits[2]);
	}

	private String task(StubServer.Request r) {
		String op = r.param("do", "");
		if (op.isEmpty()) {
			String item = r.param("item", "new");
			if ("home".equals(item)) {
				return ok(o("task_new", tasks("new"), "task_doing", tasks("doing"), "task_done", tasks("done")));
			}
			return ok(o("tasklist", tasks(item)));
		}
		Task t = null;
		for (Task x : d.tasks) {
			if (x.taskid == r.intParam("id", 0)) {
				t = x;
			}
		}
		if (t == null) {
			return fail("task_nonexistence", "抱歉，该任务不存在");
		}
		MyTask mt = myTask(t.taskid);
		int csc = mt == null ? 0 : progress(t, mt);
		if ("view".equals(op)) {
			String state = mt == null ? "您还没有申请该任务" : "done".equals(mt.status) ? "您已完成该任务" : "已完成 " + csc + "%";
			return ok(o("task", o("taskid", t.taskid, "name", t.name, "description", t.description,
					"viewmessage", state, "bonus", t.bonus, "csc", csc, "reward", "credit", "grouprequired", "",
					"explain", explain(t), "desc", "<p>" + t.description + "</p>", "reward_desc", "金钱 " + t.bonus)));
		}
		if ("apply".equals(op)) {
			if (mt != null) {
				return fail("task_duplicate", "您已申请过该任务");
			}
			mt = new MyTask();
			mt.uid = me.uid;
			mt.taskid = t.taskid;
			mt.status = "doing";
			mt.dateline = now();
			d.mytasks.add(mt);
			return done("task_applied", "任务申请成功", null);
		}
		if (mt == null || !"doing".equals(mt.status)) {
			return fail("task_not_underway", "抱歉，该任务不在进行中");
		}
		if ("draw".equals(op)) {
			if (csc < 100) {
				return fail("task_not_completed", "您还没有完成该任务，请继续努力");
			}
			mt.status = "done";
			mt.dateline = now();
			me.extcredits[1] += t.bonus;
			return done("task_completed", "恭喜您，任务已成功完成，您将收到奖励通知，请注意查收", null);
		}
		if ("delete".equals(op)) {
			d.mytasks.remove(mt);
			return done("task_quit", "您已放弃该任务，您还可以继续完成其他任务或者申请新任务", null);
		}
		return fail("task_undefined_action", "抱歉，未定义的操作");
	}

	private MyTask myTask(int taskid) {
		for (MyTask mt : d.mytasks) {
			if (mt.uid == me.uid && mt.taskid == taskid) {
				return mt;
			}
		}
		return null;
	}

	/** Percent done: the member's threads, replies or sign-ins since applying, against the task's target. */
	private int progress(Task t, MyTask mt) {
		if ("done".equals(mt.status)) {
			return 100;
		}
		int n = 0;
		if ("sign".equals(t.action)) {
			for (Sign s : d.signs) {
				n += s.uid == me.uid && secs(s.dateline) >= secs(mt.dateline) ? 1 : 0;
			}
		} else {
			for (Post p : d.posts) {
				boolean counts = "newthread".equals(t.action) ? p.first : !p.first;
				n += counts && p.authorid == me.uid && secs(p.dateline) >= secs(mt.dateline) ? 1 : 0;
			}
		}
		return Math.min(100, n * 100 / Math.max(1, t.target));
	}

	private String explain(Task t) {
		String what = "newthread".equals(t.action) ? "发表主题" : "reply".equals(t.action) ? "回复帖子" : "签到";
		return what + " " + t.target + " 次";
	}

	private JsonArray tasks(String item) {
		JsonArray list = new JsonArray();
		for (Task t : d.tasks) {
			MyTask mt = myTask(t.taskid);
			String state = mt == null ? "new" : mt.status;
			if (!state.equals(item)) {
				continue;
			}
			int applicants = 0, achievers = 0;
			for (MyTask x : d.mytasks) {
				applicants += x.taskid == t.taskid ? 1 : 0;
				achievers += x.taskid == t.taskid && "done".equals(x.status) ? 1 : 0;
			}
			list.add(o("taskid", t.taskid, "relatedtaskid", 0, "available", 2, "name", t.name,
					"description", t.description, "icon", SITE + t.icon, "applicants", applicants,
					"achievers", achievers, "tasklimits", 0, "applyperm", "", "scriptname", t.action,
					"starttime", t.starttime, "endtime", t.endtime, "period", 0, "periodtype", 0, "reward", "credit",
					"bonus", t.bonus, "displayorder", t.taskid, "version", "", "noperm", 0, "allowapply", mt == null ? 1 : 0,
					"dateline", show(mt == null ? t.starttime : mt.dateline), "lastupdate", show(mt == null ? t.starttime : mt.dateline),
					"csc", mt == null ? 0 : progress(t, mt), "t", explain(t)));
		}
		return list;
	}

	private String mypm(StubServer.Request r) {
		String op = r.param("op", "");
		if (op.isEmpty() && !"view".equals(r.param("subop"))) {
			return conversations(r);
		}
		Member other = member(r.intParam("touid", 0));
		if ("send".equals(op)) {
			if (other == null || other.uid == me.uid) {
				return answer(0, "no_send_touid", "没有指定发送消息的用户", null);
			}
			if (blocked(other.uid, me.uid)) {
				return answer(0, "isblacklist", "抱歉，受对方的隐私设置影响，您不能给对方发送消息", null);
			}
			String text = r.param("message", "").trim();
			if (text.isEmpty()) {
				return fail("pm_message_empty", "抱歉，您尚未输入消息内容");
			}
			Pm pm = new Pm();
			pm.pmid = d.pms.isEmpty() ? 1 : d.pms.get(d.pms.size() - 1).pmid + 1;
			pm.from = me.uid;
			pm.to = other.uid;
			pm.isnew = true;
			pm.dateline = now();
			pm.message = text;
			d.pms.add(pm);
			return done("send_pm_success", "消息发送成功", o("pmid", pm.pmid, "touid", other.uid, "dateline", show(pm.dateline)));
		}
		if (other == null) {
			return answer(0, "no_touid", "没有指定用户", null);
		}
		List<Pm> list = between(me.uid, other.uid);
		if ("delete".equals(op)) {
			for (Pm pm : list) {
				pm.delfrom |= pm.from == me.uid;
				pm.delto |= pm.to == me.uid;
			}
			return done("delete_allpm_success", "消息记录已清空", null);
		}
		int size = Math.max(1, r.intParam("tpp", 5));
		int pages = (list.size() + size - 1) / size;
		int page = r.intParam("page", 0);
		if (page <= 0 || page > pages) {
			page = Math.max(1, pages);
		}
		JsonArray msgs = new JsonArray();
		for (Pm pm : list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size))) {
			pm.isnew &= pm.to != me.uid;
			msgs.add(o("pmid", pm.pmid, "plid", plid(pm), "pmtype", 1, "members", 2, "authorid", pm.from,
					"author", member(pm.from).username, "msgfromid", pm.from, "msgfrom", member(pm.from).username,
					"msgtoid", pm.to, "touid", pm.to, "avatorsrc", avatar(pm.from), "subject", "",
					"message", pm.message, "dateline", show(pm.dateline)));
		}
		int status = blocked(other.uid, me.uid) ? -2 : blocked(me.uid, other.uid) ? -1 : 1;
		return ok(o("page", page, "count", list.size(), "member", o("uid", other.uid, "username", other.username,
				"status", status), "list", msgs));
	}

	private String conversations(StubServer.Request r) {
		Map<Integer, List<Pm>> byOther = new LinkedHashMap<Integer, List<Pm>>();
		for (int i = d.pms.size() - 1; i >= 0; i--) {
			Pm pm = d.pms.get(i);
			int other = pm.from == me.uid ? pm.to : pm.from;
			if (visible(pm, me.uid) && !byOther.containsKey(other)) {
				byOther.put(other, between(me.uid, other));
			}
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Map.Entry<Integer, List<Pm>> e : byOther.entrySet()) {
			List<Pm> pms = e.getValue();
			Pm last = pms.get(pms.size() - 1);
			int isnew = 0;
			for (Pm pm : pms) {
				isnew += pm.isnew && pm.to == me.uid ? 1 : 0;
			}
			Member other = member(e.getKey());
			list.add(o("plid", plid(last), "pmid", last.pmid, "pmnum", pms.size(), "isnew", isnew, "pmtype", 1,
					"members", 2, "authorid", last.from, "msgfromid", last.from, "msgfrom", member(last.from).username,
					"msgtoid", last.to, "lastauthorid", last.from, "lastauthor", member(last.from).username,
					"touid", other.uid, "tousername", other.username, "avatorsrc", avatar(other.uid), "subject", "",
					"message", last.message, "lastsummary", last.message, "dateline", show(pms.get(0).dateline),
					"lastdateline", show(last.dateline), "lastupdate", show(last.dateline)));
		}
		return ok(o("count", list.size(), "page", Math.max(1, r.intParam("page", 1)), "list", page(list, r, "tpp", 10)));
	}

	private List<Pm> between(int a, int b) {
		List<Pm> list = new ArrayList<Pm>();
		for (Pm pm : d.pms) {
			if (((pm.from == a && pm.to == b) || (pm.from == b && pm.to == a)) && visible(pm, a)) {
				list.add(pm);
			}
		}
		return list;
	}

	private static boolean visible(Pm pm, int uid) {
		return (pm.from == uid && !pm.delfrom) || (pm.to == uid && !pm.delto);
	}

	private static int plid(Pm pm) {
		return Math.min(pm.from, pm.to) * 100000 + Math.max(pm.from, pm.to);
	}

	private String friend(StubServer.Request r) {
		String op = r.param("op", "");
		if (!op.isEmpty()) {
			Member other = member(r.intParam("touid", 0));
			if (other == null || other.uid == me.uid) {
				return fail("space_does_not_exist", "抱歉，您指定的用户不存在");
			}
			if ("blacklist".equals(op)) {
				if (!blocked(me.uid, other.uid)) {
					d.blacklist.add(new int[] { me.uid, other.uid });
				}
				return done("space_block_succes", "已将 " + other.username + " 加入黑名单", null);
			}
			if ("unblacklist".equals(op)) {
				for (int i = d.blacklist.size() - 1; i >= 0; i--) {
					if (d.blacklist.get(i)[0] == me.uid && d.blacklist.get(i)[1] == other.uid) {
						d.blacklist.remove(i);
					}
				}
				return done("do_success", "已将 " + other.username + " 移出黑名单", null);
			}
			return fail("undefined_action", "抱歉，未定义的操作");
		}
		String key = r.param("searchkey", "").trim().toLowerCase();
		List<Integer> uids = new ArrayList<Integer>(friends(me.uid));
		Collections.sort(uids);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int uid : uids) {
			Member m = member(uid);
			if (m.username.toLowerCase().contains(key)) {
				list.add(o("uid", m.uid, "username", m.username, "avatorsrc", avatar(m.uid)));
			}
		}
		return ok(o("count", list.size(), "page", Math.max(1, r.intParam("page", 1)), "list", page(list, r, "tpp", 10)));
	}

	private Set<Integer> friends(int uid) {
		Set<Integer> set = new HashSet<Integer>();
		for (int[] f : d.friends) {
			if (f[0] == uid) {
				set.add(f[1]);
			} else if (f[1] == uid) {
				set.add(f[0]);
			}
		}
		return set;
	}

	private boolean blocked(int uid, int blockedUid) {
		for (int[] b : d.blacklist) {
			if (b[0] == uid && b[1] == blockedUid) {
				return true;
			}
		}
		return false;
	}

	private String qiandaoSign() {
		String today = now().substring(0, 10);
		if (signDays(me.uid).contains(today)) {
			return fail("sign_already", "您今天已经签到过了，明天再来吧");
		}
		Sign s = new Sign();
		s.uid = me.uid;
		s.reward = d.signreward;
		s.dateline = now();
		s.todaysay = "";
		d.signs.add(s);
		me.extcredits[1] += s.reward;
		int rank = 0;
		for (Sign x : d.signs) {
			rank += x.dateline.startsWith(today) ? 1 : 0;
		}
		int days = signDays(me.uid).size();
		return done("sign_succeed", "签到成功", o("mtodayq", rank, "reward", s.reward, "days", days,
				"sign_msg", "签到成功！您是今天第 " + rank + " 个签到的，获得金钱 " + s.reward + "，累计签到 " + days + " 天"));
	}

	private String qiandao(StubServer.Request r) {
		final String today = now().substring(0, 10);
		final Map<Integer, Sign> last = new LinkedHashMap<Integer, Sign>();
		int mtodayq = 0;
		for (Sign s : d.signs) {
			last.put(s.uid, s);
			mtodayq += s.dateline.startsWith(today) ? 1 : 0;
		}
		List<Sign> order = new ArrayList<Sign>(last.values());
		Collections.sort(order, new Comparator<Sign>() {
			@Override
			public int compare(Sign a, Sign b) {
				boolean ta = a.dateline.startsWith(today), tb = b.dateline.startsWith(today);
				return ta != tb ? (ta ? -1 : 1) : ta ? a.dateline.compareTo(b.dateline) : b.dateline.compareTo(a.dateline);
			}
		});
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Sign s : order) {
			List<String> days = signDays(s.uid);
			int mdays = 0;
			for (String day : days) {
				mdays += day.startsWith(today.substring(0, 7)) ? 1 : 0;
			}
			list.add(o("uid", s.uid, "username", member(s.uid).username, "avatorsrc", avatar(s.uid),
					"time", show(s.dateline), "level", level(days.size()), "days", days.size(), "mdays", mdays,
					"if", s.dateline.startsWith(today) ? 1 : 0, "todaysay", s.todaysay, "lastreward", s.reward, "qdxq", "kx"));
		}
		Sign mine = me == null ? null : last.get(me.uid);
		return ok(o("mtodayq", mtodayq, "lastreward", mine == null ? 0 : mine.reward, "count", list.size(),
				"list", page(list, r, "tpp", 10)));
	}

	private String signlevel() {
		JsonArray levels = new JsonArray();
		for (Level l : d.signlevels) {
			levels.add(o("title", l.title, "level", "累计签到 " + l.days + " 天"));
		}
		return ok(o("levels", levels));
	}

	/** The distinct days (yyyy-MM-dd) a member signed in, oldest first. */
	private List<String> signDays(int uid) {
		List<String> days = new ArrayList<String>();
		for (Sign s : d.signs) {
			String day = s.dateline.substring(0, 10);
			if (s.uid == uid && !days.contains(day)) {
				days.add(day);
			}
		}
		Collections.sort(days);
		return days;
	}

	/** Days signed in a row up to today (or yesterday). */
	private static int lasted(List<String> days) {
		long day = secs(now().substring(0, 10) + " 12:00");
		if (!days.contains(date(day))) {
			day -= 86400;
		}
		int n = 0;
		while (days.contains(date(day - n * 86400L))) {
			n++;
		}
		return n;
	}

	private String level(int days) {
		String title = "";
		for (Level l : d.signlevels) {
			if (days >= l.days) {
				title = l.title;
			}
		}
		return title;
	}

	private JsonArray classlist(List<Forum> forums) {
		JsonArray list = new JsonArray();
		for (Forum f : forums) {
			for (Type t : f.types) {
				list.add(o("typeid", t.typeid, "fid", f.fid, "name", t.name));
			}
		}
		return list;
	}

	/** A refusal answers with HTTP 400, which the password screens read in their onFailure handlers. */
	private Object password(StubServer.Request r) {
		String p = r.param("newpassword", ""), refusal = null;
		if (p.isEmpty()) {
			refusal = fail("profile_passwd_illegal_empty", "抱歉，新密码不能为空");
		} else if (!p.equals(r.param("newpassword2", ""))) {
			refusal = fail("profile_passwd_notmatch", "两次输入的密码不一致");
		} else if (!Accounts.strong(p)) {
			// the study app's login takes only such passwords, and the account is the same
			refusal = fail("profile_passwd_illegal", "密码长度需要8-20位,密码组成必须包含为大小写字母与数字");
		} else if (!Accounts.change(me.username, r.param("oldpassword", ""), p)) {
			refusal = fail("profile_passwd_wrong", "原密码不正确，您不能修改密码");
		}
		if (refusal != null) {
			return new StubServer.Status(400, refusal);
		}
		me = null;
		return done("to_login", "密码修改成功，请使用新密码重新登录", null);
	}

	private String bugList(StubServer.Request r) {
		int status = r.intParam("status", 0);
		String code = status > 0 && status <= d.bugstatus.size() ? d.bugstatus.get(status - 1)[0] : null;
		int fid = r.intParam("fid", 0);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Bug b : d.bugs) {
			Topic t = topic(b.tid);
			if (t != null && (code == null || code.equals(b.status)) && (fid == 0 || fid == t.fid)) {
				list.add(0, o("bid", b.bid, "tid", t.tid, "fid", t.fid, "status", b.status, "subject", t.subject,
						"author", member(t.authorid).username, "authorid", t.authorid, "avatarsrc", avatar(t.authorid),
						"dateline", show(t.dateline), "occur_num", b.occur_num, "urge_num", b.urge_num, "color", "",
						"views", t.views, "replies", Math.max(0, postsOf(t.tid).size() - 1)));
			}
		}
		return ok(o("count", list.size(), "page", Math.max(1, r.intParam("page", 1)), "list", page(list, r, "tpp", 10)));
	}

	// ---- JSON of threads, posts and comments ----

	private JsonObject threadJson(Topic t) {
		List<Post> ps = postsOf(t.tid);
		Post first = ps.isEmpty() ? null : ps.get(0);
		Post last = ps.isEmpty() ? null : ps.get(ps.size() - 1);
		Forum f = forum(t.fid);
		String lastpost = last == null ? t.dateline : last.dateline;
		int recommend = first == null ? 0 : supports(first.pid);
		int comments = 0;
		for (Post p : ps) {
			comments += commentsOf(p.pid).size();
		}
		boolean images = first != null && !first.images.isEmpty();
		return o("tid", t.tid, "fid", t.fid, "typeid", t.typeid, "typename", typeName(f, t.typeid), "readperm", 0,
				"author", member(t.authorid).username, "authorid", t.authorid, "avatarsrc", avatar(t.authorid),
				"subject", t.subject, "message", first == null ? "" : first.message, "dateline", show(t.dateline),
				"dbdateline", secs(t.dateline), "lastpost", show(lastpost), "dblastpost", secs(lastpost),
				"lastposter", member(last == null ? t.authorid : last.authorid).username, "views", t.views,
				"replies", Math.max(0, ps.size() - 1), "digest", t.digest, "displayorder", t.displayorder,
				"recommend_add", recommend, "support", recommend, "commentcount", comments,
				"attachment", images ? 2 : 0, "cover", images ? first.images.get(0) : "",
				"special", f != null && f.bug ? "buglist" : "0");
	}

	/** A member's reply in a list: its thread, with the reply's own author, text, time, supports and comments. */
	private JsonObject replyJson(Post p) {
		JsonObject j = threadJson(topic(p.tid));
		JsonObject own = o("pid", p.pid, "author", member(p.authorid).username, "authorid", p.authorid,
				"avatarsrc", avatar(p.authorid), "message", p.message, "dateline", show(p.dateline),
				"dbdateline", secs(p.dateline), "support", supports(p.pid), "commentcount", commentsOf(p.pid).size());
		for (Map.Entry<String, JsonElement> e : own.entrySet()) {
			j.add(e.getKey(), e.getValue());
		}
		return j;
	}

	private JsonObject postJson(Post p, int number) {
		Member a = member(p.authorid);
		List<Comment> comments = commentsOf(p.pid);
		JsonArray commentlist = new JsonArray();
		for (Comment c : comments.subList(0, Math.min(5, comments.size()))) {
			commentlist.add(commentJson(c, p));
		}
		JsonObject j = o("pid", p.pid, "tid", p.tid, "first", p.first ? 1 : 0, "author", a.username,
				"authorid", a.uid, "username", a.username, "avatarsrc", avatar(a.uid), "adminid", a.ismoderator,
				"groupid", a.groupid, "dateline", show(p.dateline), "dbdateline", secs(p.dateline),
				"message", p.message, "anonymous", 0, "attachment", p.images.isEmpty() ? 0 : 2, "status", 0,
				"memberstatus", 0, "number", number, "support", supports(p.pid), "commentcount", comments.size(),
				"commentlist", commentlist);
		if (!p.images.isEmpty()) {
			JsonObject images = new JsonObject();
			for (int i = 0; i < p.images.size(); i++) {
				images.add(String.valueOf(p.pid * 100 + i), o("aid", p.pid * 100 + i, "attachment", p.images.get(i)));
			}
			j.add("images", images);
		}
		return j;
	}

	private JsonObject commentJson(Comment c, Post p) {
		return o("id", c.id, "tid", p.tid, "pid", p.pid, "author", member(c.authorid).username, "authorid", c.authorid,
				"avatarsrc", avatar(c.authorid), "dateline", show(c.dateline), "comment", c.comment);
	}

	/** Newest first. */
	private List<Comment> commentsOf(int pid) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : d.comments) {
			if (c.pid == pid) {
				list.add(0, c);
			}
		}
		return list;
	}

	/** Oldest first; the first post leads. */
	private List<Post> postsOf(int tid) {
		List<Post> list = new ArrayList<Post>();
		for (Post p : d.posts) {
			if (p.tid == tid) {
				list.add(p.first ? 0 : list.size(), p);
			}
		}
		return list;
	}

	private int supports(int pid) {
		int n = 0;
		for (Support s : d.supports) {
			n += s.pid == pid ? 1 : 0;
		}
		return n;
	}

	private void sort(List<Topic> list, final String order) {
		final Map<Topic, Long> key = new LinkedHashMap<Topic, Long>();
		for (Topic t : list) {
			List<Post> ps = postsOf(t.tid);
			int replies = Math.max(0, ps.size() - 1);
			long k;
			if (order.startsWith("heat")) {
				k = t.views / 10 + replies * 3 + (ps.isEmpty() ? 0 : supports(ps.get(0).pid)) * 2L;
			} else if (order.startsWith("repl")) {
				k = replies;
			} else if ("dateline".equals(order)) {
				k = secs(t.dateline);
			} else if ("displayorder".equals(order)) {
				k = t.displayorder;
			} else {
				k = secs(ps.isEmpty() ? t.dateline : ps.get(ps.size() - 1).dateline);
			}
			key.put(t, k);
		}
		Collections.sort(list, new Comparator<Topic>() {
			@Override
			public int compare(Topic a, Topic b) {
				int c = key.get(b).compareTo(key.get(a));
				return c != 0 ? c : b.tid - a.tid;
			}
		});
	}

	// ---- look-ups ----

	private Member member(int uid) {
		for (Member m : d.members) {
			if (m.uid == uid) {
				return m;
			}
		}
		return null;
	}

	private Member member(String username) {
		for (Member m : d.members) {
			if (m.username.equalsIgnoreCase(username)) {
				return m;
			}
		}
		return null;
	}

	private Forum forum(int fid) {
		for (Forum f : d.forums) {
			if (f.fid == fid) {
				return f;
			}
		}
		return null;
	}

	private static String typeName(Forum f, int typeid) {
		if (f != null) {
			for (Type t : f.types) {
				if (t.typeid == typeid) {
					return t.name;
				}
			}
		}
		return "";
	}

	private Topic topic(int tid) {
		for (Topic t : d.threads) {
			if (t.tid == tid) {
				return t;
			}
		}
		return null;
	}

	private Post post(int pid) {
		for (Post p : d.posts) {
			if (p.pid == pid) {
				return p;
			}
		}
		return null;
	}

	static String avatar(int uid) {
		return SITE + "uc_server/avatar.php?uid=" + uid + "&size=middle";
	}

	// ---- session: auth names the member and changes with the password ----

	private String hash(Object... parts) {
		StringBuilder sb = new StringBuilder(d.secret);
		for (Object p : parts) {
			sb.append('|').append(p);
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String auth(Member m) {
		return m.uid + "x" + hash("auth", m.uid, Accounts.password(m.username)).substring(0, 16);
	}

	private Member memberByAuth(String auth) {
		if (auth == null || !auth.matches("\\d+x[0-9a-f]{16}")) {
			return null;
		}
		Member m = member(Integer.parseInt(auth.substring(0, auth.indexOf('x'))));
		return m != null && auth(m).equals(auth) ? m : null;
	}

	private String formhash(Member m) {
		return hash("formhash", m == null ? 0 : m.uid, m == null ? "" : Accounts.password(m.username)).substring(0, 8);
	}

	private JsonObject variables(Member m) {
		return o("cookiepre", d.cookiepre, "auth", m == null ? "" : auth(m),
				"saltkey", hash("saltkey", m == null ? 0 : m.uid).substring(0, 8), "member_uid", m == null ? "" : m.uid,
				"member_username", m == null ? "" : m.username, "member_avatar", avatar(m == null ? 0 : m.uid),
				"groupid", m == null ? 7 : m.groupid, "formhash", formhash(m), "ismoderator", m == null ? 0 : m.ismoderator,
				"readaccess", m == null ? 1 : 10);
	}

	// ---- answers ----

	/** {Status, Message (when val is given), Data (when given), Variables}; a to_login answer also has codeDesc. */
	private String answer(int status, String val, String str, JsonElement data) {
		JsonObject j = o("Status", status);
		if (val != null) {
			j.add("Message", o("messageval", val, "messagestr", str));
		}
		if (data != null) {
			j.add("Data", data);
		}
		j.add("Variables", variables(me));
		if ("to_login".equals(val)) {
			j.addProperty("codeDesc", str);
		}
		return j.toString();
	}

	private String ok(JsonElement data) {
		return answer(1, null, null, data);
	}

	private String done(String val, String str, JsonElement data) {
		return answer(1, val, str, data);
	}

	private String fail(String val, String str) {
		return answer(-1, val, str, null);
	}

	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			j.add((String) kv[i], el(kv[i + 1]));
		}
		return j;
	}

	static JsonElement el(Object v) {
		if (v instanceof JsonElement) {
			return (JsonElement) v;
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) {
				a.add(el(x));
			}
			return a;
		}
		return new JsonPrimitive(v == null ? "" : v.toString());
	}

	static <T> List<T> page(List<T> all, StubServer.Request r, String sizeParam, int dflt) {
		int size = Math.max(1, Math.min(100, r.intParam(sizeParam, dflt)));
		int from = Math.min(all.size(), (Math.max(1, r.intParam("page", 1)) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	// ---- time: the data holds yyyy-MM-dd HH:mm[:ss]; answers show yyyy-MM-dd&#160;HH:mm:ss ----

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	static long secs(String dateline) {
		if (dateline == null || dateline.isEmpty()) {
			return 0;
		}
		try {
			String pattern = dateline.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
			return new SimpleDateFormat(pattern).parse(dateline).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	static String show(String dateline) {
		return dateline == null || dateline.isEmpty() ? ""
				: new SimpleDateFormat("yyyy-MM-dd\u00a0HH:mm:ss").format(new java.util.Date(secs(dateline) * 1000));
	}

	private static String date(long secs) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(secs * 1000));
	}
}
