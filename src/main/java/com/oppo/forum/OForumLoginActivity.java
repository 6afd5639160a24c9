/*
 * Runs the forum sign-in screen. On start it sends a Comm request tagged "init2". Its reply comes
 * back through onFinish, which saves the returned Variables and keeps the formhash in the Formhash
 * field. The submit button posts the trimmed username, password and that Formhash with
 * LXH_HttpClient. On a positive Status with a usable auth token it opens OForumMainActivity and
 * closes itself. In every other case it shows the server's message text or a generic failure
 * toast.
 */
package com.oppo.forum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;

import org.json.JSONObject;

public class OForumLoginActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {

	private Button btsubmit;
	private TextView notpassword;
	private EditText username;
	private EditText userpassword;
	private Activity mContext;
	/**
	 * Starts empty and is filled only by the "init2" reply in onFinish, so a submit made before
	 * that reply arrives sends an empty Formhash.
	 */
	String Formhash = "";
	
	@Override
	public void setView() {
		setAbContentView(R.layout.forum_login);
		mContext = this;
		getfindview();
		getinits();
	}

	// Loads the initial login data to obtain the form hash
	private void getinits() {
		Comm c = new Comm(this);
		// Replies to this request are delivered to this activity's onFinish, onError and the other
		// listener methods, keyed by the id passed to load.
		c.setmDownListener(this);
		String URL = "http://forum.example/api/forum/index.php?module=login&username=&password=&loginsubmit=1&Formhash=";
		// The "init2" id is the value onFinish tests to choose the formhash branch over the
		// login-result branch.
		c.load("init2", URL, "初始化登录数据", "true", false);
	}

	private void getfindview() {
		username = (EditText) findViewById(R.id.username);
		userpassword = (EditText) findViewById(R.id.userpassword);
		btsubmit = (Button) findViewById(R.id.btsubmit);
		notpassword = (TextView) findViewById(R.id.notpassword);

		btsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = username.getText().toString().trim();
				String password = userpassword.getText().toString().trim();
				// Both values are trimmed first, so input made only of spaces counts as empty and
				// no request is sent.
				if (StrUtil.isEmpty(name) || StrUtil.isEmpty(password)) {
					ToastUtil.showToast(mContext, "用户名或密码不能为空");
					return;
				}
				try {
					PublicModel.getUserEntity(OForumLoginActivity.this);
					String URL = "http://forum.example/api/forum/index.php?module=login";
					LXH_HttpClient client = new LXH_HttpClient();
					RequestParams p = new RequestParams();
					p.put("username", name);
					p.put("password", password);
					p.put("loginsubmit", "1");
					p.put("Formhash", Formhash);
					client.post(URL,p,new LXH_HttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							try {
								// An error body is expected as JSON whose Message field is itself
								// a JSON string holding messagestr. If Status or either level is
								// missing, the catch shows the generic failure toast instead.
								JSONObject json = new JSONObject(content);
								json.getInt("Status");
								ToastUtil.showToast(OForumLoginActivity.this, new JSONObject(json.getString("Message")).getString("messagestr"));
							} catch (Exception e) {
								ToastUtil.showToast(OForumLoginActivity.this, "登录失败，请重试");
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
								try {
									JSONObject jo = new JSONObject(content);
									int Status = jo.getInt("Status");
									// Only a Status above zero counts as accepted. For example,
									// Status 0 or -1 skips saving and just shows
									// Message.messagestr.
									if (Status > 0) {
										if (!jo.isNull("Variables")) {
											// The user data must be saved before the next line
											// reads the user entity back, or the auth check would
											// see the previously stored user.
											PublicModel.getUserSharedpreferencesUtil(OForumLoginActivity.this,jo.getString("Variables"));
										}
										Variables user = PublicModel.getUserEntity(OForumLoginActivity.this);
										String auth = user.getAuth();
										// A token is treated as present only if it is non-empty
										// and is not the literal text "null".
										if(!StrUtil.isEmpty(auth)&&!"null".equals(auth)){
											ToastUtil.showToast(OForumLoginActivity.this, new JSONObject(jo.getString("Message")).getString("messagestr"));
											Intent intent = new Intent(OForumLoginActivity.this, OForumMainActivity.class);
											OForumLoginActivity.this.startActivity(intent);
											// Closing the login screen keeps Back from returning
											// to it after a successful sign-in.
											OForumLoginActivity.this.finish();
										}else{
											ToastUtil.showToast( OForumLoginActivity.this, new JSONObject(jo.getString("Message")).getString("messagestr"));
										}
									}else{
										ToastUtil.showToast( OForumLoginActivity.this, new JSONObject(jo.getString("Message")).getString("messagestr"));
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil.showToast(OForumLoginActivity.this, "登录失败，请重试");
								}
							} catch (Exception e) {
								MyLog.d("LOGO", "解析失败");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		notpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,OForumRetrievePassword.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onFinish(String id) {
		// Fetches the stored response text for this request id, and both branches below parse that
		// text.
		String str = Comm.getJSONObject(id, mContext);
		try {

			if ("init2".equals(id)) {
				try {
					// Variables arrives as a nested JSON string, so it is parsed a second time to
					// reach formhash. It is also saved so PublicModel holds the initial session
					// data.
					String variables = new JSONObject(str).getString("Variables");
					Formhash = new JSONObject(variables).getString("formhash");
					PublicModel.getUserSharedpreferencesUtil(mContext,variables);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				
				try {
					// Handles replies with ids other than "init2" the same way onSuccess does,
					// except that it has no Status check.
					JSONObject jo = new JSONObject(str);
					if (!jo.isNull("Variables")) {
						PublicModel.getUserSharedpreferencesUtil(this,jo.getString("Variables"));
					}
					Variables user = PublicModel.getUserEntity(this);
					String auth = user.getAuth();
					if(!StrUtil.isEmpty(auth)&&!"null".equals(auth)){
						ToastUtil.showToast(this, new JSONObject(jo.getString("Message")).getString("messagestr"));
						Intent intent = new Intent(OForumLoginActivity.this, OForumMainActivity.class);
						startActivity(intent);
						this.finish();
					}else{
						ToastUtil.showToast( this, new JSONObject(jo.getString("Message")).getString("messagestr"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			MyLog.d("LOGO", "解析失败");
		}
	
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	/**
	 * Left empty, so a failed "init2" request gives no message and Formhash stays empty.
	 */
	@Override
	public void onError(String id, int errorCode) {
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
	}

	

}
