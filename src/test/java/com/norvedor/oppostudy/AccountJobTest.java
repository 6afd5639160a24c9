package com.norvedor.oppostudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvedor.oppostudy.comm.Data;
import com.norvedor.oppostudy.myself.MySet;
import com.norvedor.oppostudy.myself.UpdatePassword;
import com.norvedor.oppostudy.util.GameURL;
import com.oppo.forum.util.PublicModel;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account: login against the forum and learning servers, the URL setting, register, retrieve password, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

	/** A device has an ANDROID_ID, which the login sends; Robolectric's has none until one is set. */
	@Before
	public void deviceId() {
		TestSupport.freshStart();
	}

	/** Login keeps the user, the study token and the forum session, opens home; the next start skips the form. */
	@Test
	public void loginKeepsTheUserAndOpensHomeAndTheSavedLoginSkipsTheForm() throws Exception {
		LoginActivity login = open();
		logIn(login, "zhangsan ", "Study2024"); // a space that a keyboard adds after a word is not kept
		assertStarts(login, MenuActivity.class);
		String[] user = GameURL.UserLog(login);
		assertEquals("1", user[0]);
		assertEquals("zhangsan", user[1]);
		assertEquals("张三", user[5]);
		assertFalse(GameURL.Token(login).isEmpty());
		assertEquals("zhangsan", PublicModel.getUserEntity(login).getMember_username());

		// the next start passes the form; the guest form data that it asked for leaves the forum session as it was
		LoginActivity again = open();
		assertStarts(again, MenuActivity.class);
		assertEquals("zhangsan", PublicModel.getUserEntity(again).getMember_username());
	}

	/** An empty field and a weak password are refused before any request; a wrong password by the forum, an unknown user by the study server. */
	@Test
	public void emptyFieldsWeakAndWrongPasswordsAreRefused() throws Exception {
		LoginActivity login = open();
		logIn(login, "zhangsan", "");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, "zhangsan", "Study");
		assertEquals("密码长度需要8-20位,密码组成必须包含为大小写字母与数字", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		logIn(login, "zhangsan", "study2024");
		assertEquals("密码长度需要8-20位,密码组成必须包含为大小写字母与数字", ShadowToast.getTextOfLatestToast());

		logIn(login, "zhangsan", "Wrong2024");
		waitForToast("登录失败，用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(1, GameURL.UserLog(login).length);

		// a forum account that the study server does not know passes the first step and is refused by the second
		logIn(login, "admin", "Admin1234");
		waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(1, GameURL.UserLog(login).length);
	}

	/** Where GameURL.isSetURL shows it, the server URL is saved, shown on the next start and used by the login. */
	@Test
	public void theUrlSettingShowsOnlyWhenSetAndPointsTheLoginAtTheSavedServer() throws Exception {
		assertEquals(View.GONE, open().findViewById(R.id.ll_url).getVisibility());
		String url = GameURL.URL;
		GameURL.isSetURL = true;
		try {
			LoginActivity login = open();
			assertEquals(View.VISIBLE, login.findViewById(R.id.ll_url).getVisibility());
			((EditText) login.findViewById(R.id.et_url)).setText("");
			TestSupport.tap(login.findViewById(R.id.bt_url));
			assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
			assertEquals(url, GameURL.URL);

			// a port where no server listens: the forum login passes, the study login cannot reach it
			((EditText) login.findViewById(R.id.et_url)).setText("http://learning.example:8098/");
			TestSupport.tap(login.findViewById(R.id.bt_url));
			assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
			assertEquals("http://learning.example:8098/",
					((EditText) open().findViewById(R.id.et_url)).getText().toString());
			logIn(login, "zhangsan", "Study2024");
			waitForToast("链接超时");
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			GameURL.isSetURL = false;
			GameURL.URL = url;
		}
	}

	/**
	 * Register from the login screen: a new account is taken; the same account again is refused by the server, whose
	 * words show. The new account logs in (to the forum and the study server); a password changed from the login screen
	 * then logs in to both, and the old one no more.
	 */
	@Test
	public void registerTakesANewAccountOnceThatLogsInAndChangesItsPassword() throws Exception {
		LoginActivity login = open();
		String name = "reg" + Long.toString(System.currentTimeMillis(), 36);
		UserRegister register = openRegister(login);
		fillRegister(register, name, name + "@mail.example", "Reg2024ab", "Reg2024ab");
		waitForToast("注册成功，请登录");
		assertTrue(register.isFinishing());

		register = openRegister(login);
		final String first = Data.XMLMAP.get("userregister");
		fillRegister(register, name, name + "@mail.example", "Reg2024ab", "Reg2024ab");
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !first.equals(Data.XMLMAP.get("userregister"));
			}
		});
		assertFalse(register.isFinishing());
		assertEquals("该员工号已注册", ShadowToast.getTextOfLatestToast());

		assertEquals(name, PublicModel.getUserEntity(TestSupport.logIn(name, "Reg2024ab")).getMember_username());
		RuntimeEnvironment.getApplication().getSharedPreferences("sunUser", 0).edit().clear().commit(); // as a logout
		login = open();
		TestSupport.tap(login.findViewById(R.id.textView1));
		UpdatePassword update = TestSupport.follow(login, UpdatePassword.class);
		((EditText) update.findViewById(R.id.edt_username)).setText(name);
		((EditText) update.findViewById(R.id.edt_old)).setText("Reg2024ab");
		((EditText) update.findViewById(R.id.edt_new)).setText("Reg2025ab");
		((EditText) update.findViewById(R.id.edt_renew)).setText("Reg2025ab");
		TestSupport.tap(update.findViewById(R.id.bt_submit));
		TestSupport.follow(update, LoginActivity.class);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		logIn(login, name, "Reg2024ab");
		waitForToast("登录失败，用户名或密码错误");
		assertEquals(name, PublicModel.getUserEntity(TestSupport.logIn(name, "Reg2025ab")).getMember_username());
		// the passwords went in the requests' bodies, in no URL
		TestSupport.assertNoUrlHolds("Reg2024ab", "Reg2025ab");
	}

	/** The register form's checks, each before any request. */
	@Test
	public void registerChecksItsFields() throws Exception {
		UserRegister register = openRegister(open());
		fillRegister(register, "", "a@mail.example", "abc123", "abc123");
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		fillRegister(register, "张三", "a@mail.example", "abc123", "abc123");
		assertEquals("用户不能为汉字和特殊字符", ShadowToast.getTextOfLatestToast());
		fillRegister(register, "newuser", "", "abc123", "abc123");
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		fillRegister(register, "newuser", "mail.example", "abc123", "abc123");
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		fillRegister(register, "newuser", "a@mail.example", "", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		fillRegister(register, "newuser", "a@mail.example", "ab", "ab");
		assertEquals("密码长度在3-20之间", ShadowToast.getTextOfLatestToast());
		fillRegister(register, "newuser", "a@mail.example", "abc123", "abc124");
		assertEquals("2次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(register).getNextStartedActivity());
		assertFalse(register.isFinishing());
	}

	/** Forgotten password: a known phone number lists the administrators to ask; other numbers are refused. */
	@Test
	public void retrievePasswordListsTheAdministrators() throws Exception {
		LoginActivity login = open();
		TestSupport.tap(login.findViewById(R.id.notpassword));
		RetrievePassword retrieve = TestSupport.follow(login, RetrievePassword.class);
		TextView hint = (TextView) retrieve.findViewById(R.id.tv_hint);
		EditText number = (EditText) retrieve.findViewById(R.id.et_number);
		TestSupport.tap(retrieve.findViewById(R.id.ok));
		assertEquals("请输入手机号码", hint.getText().toString());
		number.setText("12345");
		TestSupport.tap(retrieve.findViewById(R.id.ok));
		assertEquals("请输入正确的手机号码", hint.getText().toString());
		number.setText("13900000009");
		TestSupport.tap(retrieve.findViewById(R.id.ok));
		waitForText(hint, "您输入的手机号码不存在，请重新输入");

		number.setText("13800000002");
		TestSupport.tap(retrieve.findViewById(R.id.ok));
		RetrievePasswordList list = TestSupport.follow(retrieve, RetrievePasswordList.class);
		assertTrue(retrieve.isFinishing());
		assertEquals(View.GONE, list.findViewById(R.id.ll_hint).getVisibility());
		ListView rows = (ListView) list.findViewById(R.id.listview);
		TestSupport.assertRowShown(rows);
		View first = rows.getChildAt(0);
		assertEquals("张三", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("Tel:13800000001", ((TextView) first.findViewById(R.id.tv_tel)).getText().toString());
	}

	/**
	 * Logout from the settings, opened as the home screen's left menu (MenuLeftView, rl_setting) opens them: the
	 * server ends the session, the app forgets the user and goes back to the login screen.
	 */
	@Test
	public void logoutFromTheSettingsForgetsTheUser() throws Exception {
		LoginActivity login = open();
		logIn(login, "lisi", "Study2024");
		MenuActivity home = TestSupport.follow(login, MenuActivity.class);
		HomeJobTest.tapMenu(home, R.id.rl_setting);
		MySet set = TestSupport.follow(home, MySet.class);
		assertEquals("lisi", ((TextView) set.findViewById(R.id.userName)).getText().toString());
		File cached = new File(GameURL.ALBUM_PATH, "download/cache_files/lisi.txt");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		TestSupport.tap(set.findViewById(R.id.button1));
		TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.xjph_localList2));
		waitForToast("已退出登录");
		assertStarts(set, LoginActivity.class);
		assertEquals(1, GameURL.UserLog(set).length);
		assertEquals("", GameURL.Token(set));
		assertTrue(set.getSharedPreferences("sunUser", Context.MODE_PRIVATE).getAll().isEmpty());
		assertFalse(cached.exists());
	}

	/** Opens the login screen and waits, as a user typing would, for the forum's login form data (its formhash). */
	private static LoginActivity open() throws Exception {
		com.oppo.forum.network.Data.XMLMAP.remove("init2");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return com.oppo.forum.network.Data.XMLMAP.get("init2") != null;
			}
		});
		return login;
	}

	private static void logIn(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(password);
		TestSupport.tap(login.findViewById(R.id.loginButton));
	}

	private static UserRegister openRegister(LoginActivity login) throws Exception {
		TestSupport.tap(login.findViewById(R.id.register));
		return TestSupport.follow(login, UserRegister.class);
	}

	private static void fillRegister(UserRegister register, String name, String email, String password, String again) {
		((EditText) register.findViewById(R.id.username)).setText(name);
		((EditText) register.findViewById(R.id.email)).setText(email);
		((EditText) register.findViewById(R.id.userpwssword)).setText(password);
		((EditText) register.findViewById(R.id.userpasswords)).setText(again);
		TestSupport.tap(register.findViewById(R.id.bt_submit));
	}

	private static void waitForToast(final String text) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void waitForText(final TextView view, final String text) throws Exception {
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(view.getText().toString());
			}
		});
	}

	private static void assertStarts(final Activity from, Class<? extends Activity> expected) throws Exception {
		final Intent[] next = new Intent[1];
		TestSupport.waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		assertTrue(from.isFinishing());
	}
}
