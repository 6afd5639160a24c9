/*
 * Runs the login screen and its sign-in flow. onCreate wires the views, then starts push setup, a
 * location lookup, a form-hash request and a version check, and skips straight to the menu when a
 * stored session exists. Network replies from Comm arrive in onFinish, which branches on the
 * request id: "updateapp", "init2", or anything else, which is treated as the study login reply.
 * The login button checks the password, then either posts to the forum login and chains the study
 * login on success (GameURL.isShowForum), or calls the study login directly. Formhash and
 * citylocation are filled by asynchronous callbacks and read later by the click handler. If a
 * newer version is reported, the upgrade dialog downloads the package and opens the installer.
 */
package com.norvedor.oppostudy;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lxh.util.download.LXH_DownLoadCallback;
import com.lxh.util.download.LXH_DownloadManager;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.utils.SharedpreferencesUtil;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.network.MyProgressDialog;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.download2.DownloadTaskManager;
import com.norvedor.oppostudy.entity.MyUser;
import com.norvedor.oppostudy.myself.UpdatePassword;
import com.norvedor.oppostudy.util.DesUtil64;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.LocationService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 登录.
 */
public class LoginActivity extends Activity implements
        Comm.OnDownloadListener {

	/**
	 * Filled with the trimmed entries only on the forum path, just before the forum post.
	 */
	private String userName = "", userpassword = "";
	/**
	 * City from the location callback; it stays null until a fix arrives, and the login URL adds
	 * it only when it is non-empty.
	 */
	private String citylocation;
	Context context;
	/* 定义一个编辑框 */
	EditText username, password;
	/* 定义一个按钮 */
	Button loginButton;
	/**
	 * Set by ButterKnife.bind in onCreate, so these fields must not be private.
	 */
	@Bind(R.id.et_url)
	EditText etUrl;
	@Bind(R.id.bt_url)
	Button btUrl;
	@Bind(R.id.ll_url)
	LinearLayout llUrl;


	private TextView notpassword;
	/**
	 * Starts empty; the "init2" reply replaces it with Variables.formhash, and the forum login
	 * post sends it.
	 */
	String Formhash = "";

	/**
	 * 定位SDK的核心类
	 */
	private LocationService locationService;
	/* 定义一个忙碌对话框 */
	MyProgressDialog progressDialog;
	/**
	 * Key under which the "sunUser" preferences hold the trimmed user name after a study login.
	 */
	public final static String NAME = "NAME";
	public final static String PASSWORD = "PASSWORD";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must follow setContentView, because binding looks the ids up in the inflated layout.
		ButterKnife.bind(this);
		APP.Add(this);
		// The stored URL only prefills the field here; GameURL.URL itself changes only when the
		// save button is pressed.
		if (GameURL.isSetURL){
			final SharedPreferences preferences=getSharedPreferences("isSetURL",Context.MODE_PRIVATE);
			String url=preferences.getString("URL",null);
			if (!StrUtil.isEmpty(url)){
				etUrl.setText(url);
			}
			llUrl.setVisibility(View.VISIBLE);
			btUrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty field leaves both GameURL.URL and the stored value as they were.
					if (!StrUtil.isEmpty(etUrl.getText().toString())){
						GameURL.URL=etUrl.getText().toString();
						SharedPreferences.Editor editor=preferences.edit();
						editor.putString("URL",GameURL.URL);
						editor.commit();
						ToastUtil.showToast(LoginActivity.this,"保存成功");
					}else{
						ToastUtil.showToast(LoginActivity.this,"保存失败");
					}
				}
			});
		}
		// init runs first because it assigns the username and password fields that onFinish and
		// the login click read later.
		init();
		initPush();
		getinits();
		updateApp();
		// A launch intent that carries a non-empty "token" extra gets its "codeDesc" extra shown
		// as a toast.
		if (!StrUtil.isEmpty(getIntent().getStringExtra("token"))) {
			Toast.makeText(this, getIntent().getStringExtra("codeDesc"),Toast.LENGTH_SHORT).show();
		}
		Variables user = PublicModel.getUserEntity(LoginActivity.this);
		try {
			// Auto-login needs both more than one entry from GameURL.UserLog and a stored forum
			// member uid. Any exception, such as one from the stored user lookup, is printed and
			// leaves the login screen open.
			if (GameURL.UserLog(this).length > 1) {
				if (!StrUtil.isEmpty(user.getMember_uid())){
					Intent i = new Intent(LoginActivity.this, MenuActivity.class);
					startActivity(i);
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the forum login with empty credentials under id "init2", only so that onFinish can
	 * take the formhash out of the reply.
	 */
	private void getinits(){
		Comm c=new Comm(this);
		c.setmDownListener(this);
		String URL="http://sales.example/api/app/index.php?module=login&username=&password=&loginsubmit=1&Formhash=";
		c.load("init2",URL,"初始化登录数据","false",false);
	}
	/**
	 * Asks the server for the newest Android package under id "updateapp"; onFinish compares the
	 * answer with the installed versionName.
	 */
	private void updateApp(){
		String url = GameURL.URL + "interfaceapi/apkversion/apkversion!getNewestAPK.action?type="
				+ "ANDROID";
		Comm c = new Comm(LoginActivity.this);
		c.setOnDownloadListener(this);
		c.load("updateapp", url, "", "false", false);
	}

	// 初始化百度推送服务
	private void initPush() {
		// Any failure while registering push or building the custom notification is printed and
		// ignored, so startup continues.
		try {
			PushManager.startWork(LoginActivity.this,
					0,
					"YOUR_BAIDU_PUSH_API_KEY");
			Resources resource = this.getResources();
			String pkgName = this.getPackageName();

			// 设定自定义notification的资源参数
			CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
					resource.getIdentifier("notification_custom_builder",
							"layout", pkgName), resource.getIdentifier(
					"notification_icon", "id", pkgName), resource.getIdentifier(
					"notification_title", "id", pkgName),
					resource.getIdentifier("notification_text", "id", pkgName));
			// 设定通知的作用类型
			cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
			// Set Notification default value - vibrate
			cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
			// Set status bar icon - optional
			cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
			// Set Layout resource for notification (view)
			cBuilder.setLayoutDrawable(resource.getIdentifier(
					"simple_notification_icon", "drawable", pkgName));
			// Set notification sound - optional
			cBuilder.setNotificationSound(Uri.withAppendedPath(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
			// 设置自定义Notification
			PushManager.setNotificationBuilder(this, 1, cBuilder);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts the background location lookup and wires the three links; each link clears
	 * GameURL.BackName and sets GameURL.Title before it opens its screen.
	 */
	private void init() {
		new MyAsyncTask().execute();
		TextView changePasswordText = (TextView) findViewById(R.id.textView1);
		changePasswordText.setText("修改密码");
		changePasswordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(LoginActivity.this,
						UpdatePassword.class);
				i.putExtra("isLogin", false);
				GameURL.BackName = "";
				GameURL.Title = "修改密码";
				startActivity(i);

			}
		});
		notpassword = (TextView) findViewById(R.id.notpassword);
		notpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		notpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RetrievePassword.class);
				GameURL.BackName = "";
				GameURL.Title = "忘记密码";

				startActivity(intent);

			}
		});
		findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameURL.BackName = "";
				GameURL.Title = "注册";
				startActivity(new Intent(LoginActivity.this, UserRegister.class));
			}
		});
		/* 按钮控件 */
		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(new mOnClickListener());

		/* 初始化控件 */
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		password.setHint("密码");
		username.setHint("用户名");
	}

	/**
	 * 判断输入是否符合规则(大小写英文字母和数字的组合, 8-20位)
	 *
	 */
	private boolean matcher(String text) {
		// The lookaheads require at least one digit, one lowercase and one uppercase letter, and
		// the body allows only ASCII letters and digits, 8 to 20 of them. "Abcdefg1" matches;
		// "abcdefg1" fails for lack of an uppercase letter; "Abcdefg1!" fails on the symbol.
		String re = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])[a-zA-Z\\d]{8,20}$";
		Pattern p = Pattern.compile(re);
		return p.matcher(text).find();
	}

	/**
	 * 实现OnDownloadListener的方法
	 */
	@Override
	public void onFinish(String id) {
		// Comm.getJSONObject returns the reply text stored for this id. Empty text only closes the
		// progress dialog.
		final String string = Comm.getJSONObject(id, LoginActivity.this);

		if (!StrUtil.isEmpty(string)) {
			try {
				if ("updateapp".equals(id)) {
					PackageInfo info = getPackageManager().getPackageInfo(
							getPackageName(), 0);
					int versionCode = info.versionCode;
					String curN = info.versionName;
					JSONObject js = new JSONObject(string);
					if (js.getInt("code") >= 0) {
						String str = js.getString("apkversion");
						JSONObject versionObject = new JSONObject(str);
						// versionObject is parsed before this check; "{}" means the server has no
						// package to offer.
						if (!"{}".equals(str)) {
							String[] newVArr=versionObject.getString("code").split("\\.");
							String[] curNArr=curN.split("\\.");
							boolean isUpdate=false;
							if (newVArr.length>=4&&curNArr.length>=4) {
								if (Integer.parseInt(newVArr[0])!=Integer.parseInt(curNArr[0])){
									isUpdate=Integer.parseInt(newVArr[0])>Integer.parseInt(curNArr[0]);
								} else if (Integer.parseInt(newVArr[1])!=Integer.parseInt(curNArr[1])){
									isUpdate=Integer.parseInt(newVArr[1])>Integer.parseInt(curNArr[1]);
								} else if (Integer.parseInt(newVArr[2])!=Integer.parseInt(curNArr[2])){
									isUpdate=Integer.parseInt(newVArr[2])>Integer.parseInt(curNArr[2]);
								} else{
									newVArr=newVArr[3].split("_");
									curNArr=curNArr[3].split("_");
									if (Integer.parseInt(newVArr[0])!=Integer.parseInt(curNArr[0])){
										isUpdate=Integer.parseInt(newVArr[0])>Integer.parseInt(curNArr[0]);
									}else if (Integer.parseInt(newVArr[1])>Integer.parseInt(curNArr[1])){
										isUpdate=true;
									}
								}
							}
							// "isForces" equal to 1 makes the upgrade mandatory, so the dialog
							// gets no cancel button; an absent key means optional.
							boolean isForce = false;
							if (isUpdate){
								if (versionObject.has("isForces")) {
									if (versionObject.getInt("isForces") == 1) {
										isForce = true;
									}else{
										isForce=false;
									}
								}
								// The download address is GameURL.URL followed by the relative
								// "url" from the reply.
								dialog(versionObject.getString("message"),
										GameURL.URL + versionObject.getString("url"),
										isForce);
								GameURL.isapp = true;
							}
						}
					}
				} else if ("init2".equals(id)){
					try {
						JSONObject jo = new JSONObject(string);
						String variables = jo.getString("Variables");
						JSONObject jv=new JSONObject(variables);
						Formhash=jv.getString("formhash");
						// Skipped when auto-login in onCreate has already finished this activity.
						if (!isFinishing())
							PublicModel.getUserSharedpreferencesUtil(LoginActivity.this, variables);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					MyLog.e("zh", "start login study success");
					JSONObject js = new JSONObject(string);
					// A negative code shows codeDesc and stays on this screen. Otherwise,
					// destroyind "0" stores the user and opens the menu, and any other value shows
					// codeDesc, if present, and still opens the menu.
					if (js.getInt("code") >= 0) {
						String destroyind = js.getString("destroyind");

						if ("0".equals(destroyind)) {
							String token = js.getString("token");
							// These values are discarded, but a missing key throws and sends
							// control to the catch below.
							js.getString("service");
							js.getInt("deviceStatus");
							String userJson = js.getString("user");

							JSONObject userObject = new JSONObject(userJson);
							APP.users = new MyUser();
							APP.users.setId(userObject.getInt("id"));
							APP.users.setImg(userObject.getString("img"));
							APP.users.setSex(userObject.getString("sex"));
							APP.users.setLoginName(userObject.getString("loginName"));
							APP.users.setName(userObject.getString("name"));
							String nickName=userObject.getString("nickName");
							// An empty nickname is stored as a single space.
							if(StrUtil.isEmpty(nickName)){
								nickName = " ";
							}
							APP.users.setNickName(nickName);
							APP.users.setDepartment(userObject
									.getString("department"));

							try {
								DownloadTaskManager
										.getImpl(APP.users.getId());
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The raw project list goes to "sunlist"/"sunlists" and the token to
							// "tokens"/"token1"; each editor commits before the next prefs file is
							// opened.
							String projectList = js.getString("projectList");
							SharedPreferences projectListPrefs = getSharedPreferences(
									"sunlist", Context.MODE_APPEND);
							SharedPreferences.Editor projectListEditor = projectListPrefs.edit();
							projectListEditor.putString("sunlists", projectList);

							projectListEditor.commit();
							SharedPreferences tokenPrefs = getSharedPreferences(
									"tokens", Context.MODE_APPEND);
							SharedPreferences.Editor tokenEditor = tokenPrefs.edit();
							tokenEditor.putString("token1", token);
							tokenEditor.commit();
							SharedPreferences userPrefs = getSharedPreferences(
									"sunUser", Context.MODE_APPEND);
							SharedPreferences.Editor userEditor = userPrefs.edit();
							// "sun" joins nine "~"-separated slots in this order: id, user name,
							// empty, department, img, name, post, sex, nickName. An example is
							// "7~u1~~dept~img~name~post~sex~nick".
							userEditor.putString(NAME, username.getText()
									.toString().trim());
							// the password is kept nowhere: its place in "sun" stays empty
							userEditor.putString(
									"sun",
									APP.users.getId()
											+ "~"
											+ username.getText().toString().trim()
											+ "~"
											+ "~"
											+ APP.users.getDepartment()
											+ "~"
											+ APP.users.getImg()
											+ "~"
											+ APP.users.getName()
											+ "~"
											+ APP.users.getPost()
											+ "~"
											+ APP.users.getSex()
											+ "~"
											+ APP.users.getNickName());
							userEditor.commit();

							Intent intent = new Intent(LoginActivity.this,
									MenuActivity.class);
							startActivity(intent);
							finish();
						} else {
							if (js.has("codeDesc")) {
								Toast.makeText(LoginActivity.this,
										js.getString("codeDesc"), Toast.LENGTH_SHORT).show();
							}
							Intent intent = new Intent(LoginActivity.this,
									MenuActivity.class);
							startActivity(intent);
							finish();
						}

					} else {
						ToastUtil.showToast(LoginActivity.this,js.getString("codeDesc"));
					}

				}
				// Every path out of onFinish (handled reply, exception, empty reply) closes the
				// progress dialog opened by the forum post.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		} else {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * 实现OnDownloadListener的方法
	 */
	@Override
	public void onProgress(int id, int percent) {
	}

	/**
	 * 实现OnDownloadListener的方法
	 */
	@Override
	public void onError(String id, int errorId) {
		// A failed request only closes the progress dialog; no message is shown.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 实现OnDownloadListener的方法
	 */
	@Override
	public void onCancel(String id) {
	}

	/**
	 * 实现OnDownloadListener的方法
	 */
	@Override
	public void onReadCache(String id, String result) {
	}

	/**
	 * 这里是一个监听类实现了OnClickListener接口，重写了其onClick()方法，接受两个信息，
	 * 一个是你输入的用户名，一个是你输入的密码 并判断输入的内容是否正确
	 */
	private class mOnClickListener implements View.OnClickListener {
		@SuppressLint("NewApi")
		@TargetApi(3)
		@Override
		public void onClick(View v) {
			// Device values (ANDROID_ID, release, model, brand and build display) are read up
			// front for the study login URL on either path.
			try {
				// 获取唯一标示
				final String identification = Settings.Secure.getString(getBaseContext()
						.getContentResolver(), Settings.Secure.ANDROID_ID);
				final String system = android.os.Build.VERSION.RELEASE;
				final String models = android.os.Build.MODEL;
				final String brand = android.os.Build.BRAND;
				final String version = android.os.Build.DISPLAY;

				final String employeenumber = username.getText().toString().trim();
				getMD5Str(password.getText().toString().trim());
				// Checked in order: empty fields, then length outside 8–20, then the character
				// rule in matcher. The last two show the same toast.
				if (username.getText().toString().trim().equals("")
						|| password.getText().toString().trim().equals("")) {
					ToastUtil.showToast(LoginActivity.this,"用户名或密码不能为空");
				} else if (password.getText().toString().trim().length() < 8
						|| password.getText().toString().trim().length() > 20) {
					ToastUtil.showToast(LoginActivity.this,"密码长度需要8-20位,密码组成必须包含为大小写字母与数字");
				} else if (!matcher(password.getText().toString().trim())) {
					ToastUtil.showToast(LoginActivity.this,"密码长度需要8-20位,密码组成必须包含为大小写字母与数字");
				} else if (GameURL.isShowForum) {
					try {
						MyLog.e("zh", "start login forum");
						PublicModel.getUserEntity(LoginActivity.this);
						String URL = "http://sales.example/api/app/index.php?module=login";
						// The forum login posts the name, the password, loginsubmit=1 and the
						// Formhash received earlier; with no "init2" reply yet, Formhash is still
						// empty.
						LXH_HttpClient client = new LXH_HttpClient();
						RequestParams p = new RequestParams();
						userName = username.getText().toString().trim();
						userpassword = password.getText().toString().trim();
						p.put("username", username.getText().toString().trim());
						p.put("password", password.getText().toString().trim());
						p.put("loginsubmit", "1");
						p.put("Formhash",Formhash);

						client.post(URL, p, new LXH_HttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
								try {
									// The dialog created here stays up through the chained study
									// login until onFinish or onError of "login" closes it.
									progressDialog = new MyProgressDialog("",
											LoginActivity.this,
											R.style.CustomProgressDialog, null);
									progressDialog
											.setCanceledOnTouchOutside(false);
									if (progressDialog != null) {
										progressDialog.show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error,
												  String content) {
								super.onFailure(error, content);
								try {
									// Shows the server's "Message" when the error body is JSON
									// holding Status and Message; otherwise it shows a generic
									// network error.
									JSONObject json = new JSONObject(content);
									json.getInt("Status");
									ToastUtil.showToast(LoginActivity.this,json
											.getString("Message"));
								} catch (Exception ex) {
									ex.printStackTrace();
									ToastUtil.showToast(LoginActivity.this,"网络连接错误，请稍后再试");
								}
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();

							}

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
									MyLog.e("zh", "start login forum success");
									try {
										MyLog.e("zh", "start login study");
										JSONObject jo = new JSONObject(content);
										// A reply without "Status" throws here, and the catch
										// closes the dialog.
										jo.getInt("Status");

										if (!jo.isNull("Variables")) {

											PublicModel
													.getUserSharedpreferencesUtil(
															LoginActivity.this,
															jo.getString("Variables"));
										}
										Variables user = PublicModel
												.getUserEntity(LoginActivity.this);
										String auth=null;
										if (user!=null) {
											auth	=user.getAuth();
										}
										// Success is judged by the auth of the stored forum user
										// after any Variables are saved. An empty auth or the
										// literal "null" counts as a rejected login, and
										// Message.messagestr is shown.
										if (StrUtil.isEmpty(auth) || "null".equals(auth)) {
											JSONObject messageObject = new JSONObject(
													jo.getString("Message"));
											ToastUtil.showToast(LoginActivity.this,messageObject.getString("messagestr"));
											if (progressDialog != null
													&& progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
										} else {
											// 校验Message是否为合法JSON
											new JSONObject(jo
													.getString("Message"));
											// With the study features off, the forum login alone
											// is enough to open the menu.
											if (!GameURL.isShowStudy) {
												Intent intent = new Intent(
														LoginActivity.this,
														MenuActivity.class);
												startActivity(intent);
												finish();
											}else {
												String channelid = SharedpreferencesUtil
														.readString(
																LoginActivity.this,
																"channelid",
																"channelidkey");
												String
														userid = SharedpreferencesUtil
														.readString(
																LoginActivity.this,
																"userid",
																"useridkey");
												// Same URL as the direct branch below; channelid and
												// userid are appended without encoding.
												String url = "";
												url = GameURL.URL
														+ "interfaceapi/user/user!login.action?identification="
														+ URLEncoder.encode(
														identification,
														"UTF-8") + "&system="
														+ URLEncoder.encode(system,
														"UTF-8")
														+ "&version="
														+ URLEncoder.encode(version,
														"UTF-8") + "&models="
														+ URLEncoder.encode(models,
														"UTF-8") + "&brand="
														+ URLEncoder.encode(brand,
														"UTF-8") + "&userName="
														+ URLEncoder.encode(
														employeenumber,
														"UTF-8")
														+ "&deviceToken="
														+ channelid
														+ "&deviceType=1&pushUserId="
														+ userid;
												if (!TextUtils
														.isEmpty(citylocation)) {
													url += "&location="
															+ URLEncoder.encode(citylocation, "UTF-8");
												}
												Comm c = new Comm(
														LoginActivity.this);
												RequestParams login = new RequestParams();
												// The password travels DES-encrypted as the
												// "userPwd" request parameter, not in the URL.
												login.put("userPwd", DesUtil64
														.encrypt(
																password.getText()
																		.toString().trim(),
																"YOUR_DES_KEY"));
												c.setParams(login);
												c.setOnDownloadListener(LoginActivity.this);
												c.load("login", url, "",
														"false", false);
											}

										}
									} catch (Exception ex) {
										ex.printStackTrace();
										if (progressDialog != null
												&& progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									if (progressDialog != null
											&& progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
								}

							}
						});

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {

					// Push channel and user ids come from the "channelid" and "userid" preference
					// files; if the location callback has not yet produced a city, no location is
					// appended.
					String channelid = SharedpreferencesUtil.readString(
							LoginActivity.this, "channelid", "channelidkey");
					String userid = SharedpreferencesUtil.readString(
							LoginActivity.this, "userid", "useridkey");
					String url = "";
					url = GameURL.URL
							+ "interfaceapi/user/user!login.action?identification="
							+ URLEncoder.encode(identification, "UTF-8")
							+ "&system=" + URLEncoder.encode(system, "UTF-8")
							+ "&version="
							+ URLEncoder.encode(version, "UTF-8") + "&models="
							+ URLEncoder.encode(models, "UTF-8") + "&brand="
							+ URLEncoder.encode(brand, "UTF-8") + "&userName="
							+ URLEncoder.encode(employeenumber, "UTF-8")
							+ "&deviceToken="+ channelid
							+ "&deviceType=1&pushUserId=" + userid;
					if (!TextUtils.isEmpty(citylocation)) {
						url += "&location=" + URLEncoder.encode(citylocation, "UTF-8");
					}
					Comm c = new Comm(LoginActivity.this);
					RequestParams login = new RequestParams();
					login.put("userPwd", DesUtil64.encrypt(password
					.getText().toString().trim(), "YOUR_DES_KEY"));
					c.setParams(login);
					c.setOnDownloadListener(LoginActivity.this);
					c.load("login", url, "", "true", false);
				}
			} catch (Exception e) {
				// Encoding or request-setup failures are printed with no message to the user.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Returns MD5 of the UTF-8 bytes as 32 lowercase hex digits. Each byte is masked with 0xFF so
	 * that negative bytes do not sign-extend, and it is padded to two digits: 0x0A gives "a",
	 * padded to "0a", and -1 gives "ff". A missing MD5 algorithm ends the process.
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}
		return md5StrBuff.toString();
	}

	/**
	 * Registers mListener with the application-wide LocationService, applies its default options
	 * and starts it; the city arrives later through mListener.
	 */
	class MyAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// 定位初始化
			locationService = ((APP) getApplication()).locationService;
			locationService.registerListener(mListener);
			locationService
					.setLocationOption(locationService.getDefaultLocationClientOption());
			locationService.start();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

	}

	/**
	 * 定位结果回调, 记录所在城市后停止定位.
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location or a server error keeps no city. Either way the listener is removed
			// and the service stopped, so only the first result is used.
			if (null != location && location.getLocType() != BDLocation.TypeServerError) {

				citylocation = location.getCity();
				location.getLatitude();
			}
			locationService.unregisterListener(mListener); // 注销掉监听
			locationService.stop(); // 停止定位服务
		}

	};

	@Override
	protected void onStop() {
		// Also stops the lookup when no fix came before the screen left view. The null check
		// covers a stop before the background task has assigned locationService.
		if (locationService != null) {
			locationService.unregisterListener(mListener); // 注销掉监听
			locationService.stop(); // 停止定位服务
		}

		super.onStop();
	}

	/**
	 * State shared by update and its download callbacks: the progress dialog, its widgets and the
	 * download manager.
	 */
	Dialog updateDialog;
	LXH_DownloadManager downloadManager;
	TextView updateProgressText;
	ProgressBar progressBar1;
	File downloadFile;

	/**
	 * Builds the upgrade prompt: it cannot be cancelled, the key listener consumes Back, and a
	 * forced upgrade offers only the upgrade button.
	 */
	protected void dialog(String msg, final String url, final boolean isForce) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setTitle("版本升级提示");
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0;
			}
		});
		builder.setPositiveButton(String.format("升级程序"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						update(url, isForce);
					}
				});
		if (!isForce) {
			builder.setNegativeButton(String.format("取消升级"),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		builder.create().show();
	}

	/**
	 * Registers the URL with the shared download manager, shows a progress dialog that cannot be
	 * dismissed, then attaches the callback that drives it.
	 */
	private void update(String url, boolean isForce) {
		downloadManager = LXH_DownloadManager.getDownloadManager();
		downloadManager.addHandler(url);
		updateDialog = new Dialog(this, R.style.myDialogTheme);
		updateDialog.setCanceledOnTouchOutside(false);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.updatedialog, null);
		updateProgressText = (TextView) dialogView.findViewById(R.id.updatejd);
		progressBar1 = (ProgressBar) dialogView.findViewById(R.id.progressBar1);
		progressBar1.setMax(100);
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0;
			}
		});
		updateDialog.setContentView(dialogView);
		updateDialog.show();
		downloadManager.setDownLoadCallback(new LXH_DownLoadCallback() {
			@Override
			public void onSuccess(String url) {
				// The local file is FILE_ROOT plus the file name taken from the URL; the installer
				// is opened through ACTION_VIEW with the package MIME type, and this screen
				// finishes.
				String URL = LXH_DownloadManager.FILE_ROOT + StrUtil.getFileNameFromUrl(url);
				try {
					Uri uri = Uri.fromFile(new File(URL));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(intent);
					finish();
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(LoginActivity.this, "安装失败", Toast.LENGTH_SHORT).show();
				}
				updateDialog.dismiss();
				super.onSuccess(url);
			}

			@Override
			public void onLoading(String url, long totalSize, long currentSize, long speed) {
				super.onLoading(url, totalSize, currentSize, speed);
				// Multiplying before dividing keeps integer division from giving 0 for every
				// partial download: 512 of 2048 gives 51200 / 2048 = 25.
				long downloadPercent = (100 * currentSize / totalSize);
				MyLog.d("DD", "================" + downloadPercent);
				updateProgressText.setText(speed + "kbs" + "  |   "
						+ downloadPercent + "%");
				progressBar1.setProgress((int) downloadPercent);
			}

			@Override
			public void onFailure(String url, String strMsg) {
				super.onFailure(url, strMsg);
				// A failed download shows the reason, closes the dialog and leaves the login
				// screen usable.
				Toast.makeText(LoginActivity.this, "下载失败" + strMsg, Toast.LENGTH_SHORT).show();
				updateDialog.dismiss();
			}
		});
	}

}
