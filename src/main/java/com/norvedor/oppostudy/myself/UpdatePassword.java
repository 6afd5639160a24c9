/*
 * Validates a password-change form and sends it through Comm, which reports back to this activity
 * through onFinish or onError. When the "isLogin" extra is false, a username row is shown, the
 * username becomes required, and it is added to the request URL. A code of 0 or more clears the
 * "sunUser" preferences. After that the activity either goes straight to LoginActivity or, when
 * GameURL.isShowForum is set, first posts the same passwords to a forum endpoint and goes to login
 * only if that reply says "to_login". The progressDialog field is shared by the submit handler and
 * every callback, and each outcome dismisses it. The focus and click handlers restyle the
 * underlines and switch each password field between masked and plain text.
 */
package com.norvedor.oppostudy.myself;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.network.MyProgressDialog;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.LoginActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePassword extends FragmentActivity
		implements
			Comm.OnDownloadListener,
			View.OnFocusChangeListener,
			View.OnClickListener,
		    HandMessageFunction.MyFunctionListener {
	private LinearLayout ll_username;
	private EditText edt_old,edt_new,edt_renew,edt_username;
	private ImageView iv_old_yan,iv_new_yan,iv_renew_yan;
	private TextView tv_old_xia,tv_new_xia,tv_renew_xia,tv_username;
	/**
	 * True while the old password is shown as plain text; onClick flips it each time iv_old_yan is
	 * tapped, and the same holds for the two flags below.
	 */
	private boolean isOldHidden = false;
	private boolean isNewHidden = false;
	private boolean isRenewHiden = false;
	/**
	 * Defaults to true when the extra is absent; false makes the username mandatory and sends it
	 * with the request.
	 */
	private boolean isLogin = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.updatepassword);
		APP.Add(this);
		isLogin = getIntent().getBooleanExtra("isLogin", true);
		findviews();
		GameURL.SetTopTitleAndBackName(this, R.id.updatepasswords,
				"updatepasswords");
		findViewById(R.id.bt_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The checks run in order, and the first one that fails shows a toast and
						// returns, so no request is made.
						if(!isLogin){
							if(StrUtil.isEmpty(edt_username.getText().toString().trim())){
					    		Toast.makeText(UpdatePassword.this, "用户名不能为空", 2000).show();
								return;
							}
						}
						if (StrUtil.isEmpty(edt_old.getText().toString()
								.trim())) {
				    		Toast.makeText(UpdatePassword.this, "密码不能为空", 2000).show();
							return;
						}
						if (StrUtil.isEmpty(edt_new.getText().toString()
								.trim())) {
				    		Toast.makeText(UpdatePassword.this, "密码不能为空", 2000).show();
				    		return;
						}
						if (StrUtil.isEmpty(edt_renew.getText().toString()
								.trim())) {
				    		Toast.makeText(UpdatePassword.this, "密码不能为空", 2000).show();
							return;
						}
						// The length and equality checks use trimmed text, but matcher and the
						// request use the raw text. "  Abcdefg1" therefore passes the length check
						// at 8 characters and then fails matcher, because the regex allows no
						// spaces.
						if (edt_new.getText().toString().trim().length()<8||edt_renew.getText().toString().trim().length()<8) {
				    		Toast.makeText(UpdatePassword.this, "密码长度需要8-20位,密码组成必须包含为大小写字母与数字", 2000).show();
							return;
						}
						if (edt_new.getText().toString().trim().length()>20||edt_renew.getText().toString().trim().length()>20) {
				    		Toast.makeText(UpdatePassword.this, "密码长度需要8-20位,密码组成必须包含为大小写字母与数字", 2000).show();
							return;
						}
									
						if (!edt_new.getText().toString().trim()
										.equals(edt_renew.getText().toString().trim())) {
				    		Toast.makeText(UpdatePassword.this, "2次密码不一致，请重新输入", 2000).show();
							return;
						}
						if (!matcher(edt_new.getText().toString())) {
				    		Toast.makeText(UpdatePassword.this, "密码长度需要8-20位,密码组成必须包含为大小写字母与数字", 2000).show();
							return;
						}
						// Each submit creates a new dialog, which onFinish or onError later
						// dismisses.
						progressDialog = new MyProgressDialog("", UpdatePassword.this,
								R.style.CustomProgressDialog, null);
						progressDialog.setCanceledOnTouchOutside(false);
						if (progressDialog != null) {
							progressDialog.show();
						}
						try {
							Comm c = new Comm(UpdatePassword.this);
							c.setOnDownloadListener(UpdatePassword.this);
							String URL = GameURL.URL + "interfaceapi/user/user!updPassword.action?token="
									+ GameURL.Token(UpdatePassword.this);
							RequestParams passwords = new RequestParams();
							passwords.put("oldPassword", edt_old.getText().toString());
							passwords.put("newPassword", edt_new.getText().toString());
							c.setParams(passwords);
							if(!isLogin){
								// The username is URL-encoded as UTF-8 so that spaces and
								// non-ASCII characters survive in the query string.
								URL += "&userName="+URLEncoder.encode(edt_username.getText().toString(), "UTF-8"); 
							}
							c.load("", URL, "",
									"true", false);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
	}

	private boolean matcher(String text) {
		// The lookaheads require at least one digit, one lowercase and one uppercase letter, and
		// the body allows only ASCII letters and digits, 8 to 20 of them. "Abcdefg1" matches,
		// while "abcdefg1" does not.
		String re= "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])[a-zA-Z\\d]{8,20}$";
		return Pattern.compile(re).matcher(text).find();
	}

	private void findviews() {
		ll_username=(LinearLayout) findViewById(R.id.ll_username);
		edt_username=(EditText) findViewById(R.id.edt_username);
		tv_username=(TextView) findViewById(R.id.tv_username);
		tv_old_xia = (TextView) findViewById(R.id.tv_old_xia);
		// isLogin must already be read from the intent before this runs, which onCreate ensures by
		// calling findviews after it.
		if(!isLogin){
			ll_username.setVisibility(View.VISIBLE);
			tv_old_xia.setBackgroundResource(R.drawable.xiahuaxian);
		}
		edt_old = (EditText) findViewById(R.id.edt_old);
		iv_old_yan = (ImageView) findViewById(R.id.iv_old_yan);
		edt_new = (EditText) findViewById(R.id.edt_new);
		iv_new_yan = (ImageView) findViewById(R.id.iv_new_yan);
		tv_new_xia = (TextView) findViewById(R.id.tv_new_xia);
		edt_renew = (EditText) findViewById(R.id.edt_renew);
		iv_renew_yan = (ImageView) findViewById(R.id.iv_renew_yan);
		tv_renew_xia = (TextView) findViewById(R.id.tv_renew_xia);
		// 软键盘
		final java.util.Timer timer = new java.util.Timer();
		timer.schedule(new java.util.TimerTask() {
			public void run() {
               try {
            	   InputMethodManager inputManager = (InputMethodManager) edt_old
   						.getContext().getSystemService(
   								Context.INPUT_METHOD_SERVICE);
   				inputManager.showSoftInput(edt_old, 0);
               }catch(Exception e) {
            	   e.printStackTrace();
               }finally {
            	   timer.cancel();
               }
			}
		}, 500);

		edt_username.setOnFocusChangeListener(this);
		edt_old.setOnFocusChangeListener(this);
		edt_new.setOnFocusChangeListener(this);
		edt_renew.setOnFocusChangeListener(this);

		iv_old_yan.setOnClickListener(this);
		iv_new_yan.setOnClickListener(this);
		iv_renew_yan.setOnClickListener(this);
	}

	MyProgressDialog progressDialog;
	@Override
	public void onFinish(String id) {
		// The toast shows the server's codeDesc for every parsed reply, whether it succeeded or
		// not.
		String str = Comm.getJSONObject(id, this);
		try {
			JSONObject j = new JSONObject(str);
			int code = j.getInt("code");
    		Toast.makeText(this, j.getString("codeDesc"), 2000).show();
			if (code >= 0) {
				SharedPreferences sh = getSharedPreferences("sunUser",
						MODE_APPEND);
				// Clearing the stored user data means the user has to log in again with the new
				// password.
				sh.edit().clear().commit();
				if (!GameURL.isShowForum) {
					
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					finish();
					Intent i = new Intent(this, LoginActivity.class);
					startActivity(i);
				} else {
					// Authenticates with the stored user's auth value and sends the trimmed
					// passwords, repeating the new password as the confirmation field.
					String URL = "http://www.forum.example/api/app/index.php?module=password&auth="
							+ PublicModel.getUserEntity(UpdatePassword.this).getAuth();
					LXH_HttpClient client = new LXH_HttpClient();
					RequestParams p = new RequestParams();
					p.put("oldpassword", edt_old.getText().toString().trim());
					p.put("newpassword", edt_new.getText().toString().trim());
					p.put("newpassword2",edt_renew.getText().toString().trim());
					client.post(URL, p, new LXH_HttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// Replaces the dialog left over from the first request with a fresh
							// one for the forum request.
							progressDialog = new MyProgressDialog("",
									UpdatePassword.this, R.style.CustomProgressDialog, null);
							progressDialog.setCanceledOnTouchOutside(false);
							if (progressDialog != null) {
								progressDialog.show();
							}
						}
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// This fallback text is shown unless the body's "Message" field holds
							// a nested JSON string with a "messagestr" key.
							String Message = "修改失败，请稍后再试";
							try {
								JSONObject json = new JSONObject(content);
								int Status = json.getInt("Status");
								Message = new JSONObject(json
										.getString("Message"))
										.getString("messagestr");
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
				    		Toast.makeText(UpdatePassword.this, Message, 2000).show();
						}

						@Override
						public void onFinish() {
							super.onFinish();

						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							String messageval = "";
							try {
								JSONObject json = new JSONObject(content);
								int Status = json.getInt("Status");
								messageval = new JSONObject(json
										.getString("Message"))
										.getString("messageval");
								String Message = new JSONObject(json
										.getString("Message"))
										.getString("messagestr");
								MyLog.e("zh", "update1 message = " + Message);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}

							// Only a "to_login" value leads to LoginActivity; any other reply
							// leaves this screen open.
							if ("to_login".equals(messageval)) {
								finish();
								Intent i = new Intent(UpdatePassword.this,
										LoginActivity.class);
								startActivity(i);
							}
						}
					});
				}
			} else if (code == -1) {
				// Code -1 empties the three password fields but keeps the username.
				edt_old.setText("");
				edt_new.setText("");
				edt_renew.setText("");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onReadCache(String id, String json) {
	}

	@Override
	public void onError(String id, int errorCode) {
		// Comm shows the failure toast itself once this returns.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// All four underlines are reset first and then the focused field's underline is
		// highlighted. Losing focus changes nothing, because the newly focused field gets its own
		// callback.
		if (hasFocus) {
			tv_username.setBackgroundResource(R.drawable.xiahuaxian);
			tv_old_xia.setBackgroundResource(R.drawable.xiahuaxian);
			tv_new_xia.setBackgroundResource(R.drawable.xiahuaxian);
			tv_renew_xia.setBackgroundResource(R.drawable.xiahuaxian);
			switch (v.getId()) {
			case R.id.edt_username:
				tv_username.setBackgroundResource(R.drawable.xiahuaxian_s);
				break;
			case R.id.edt_old:
				tv_old_xia.setBackgroundResource(R.drawable.xiahuaxian_s);
				break;
			case R.id.edt_new:
				tv_new_xia.setBackgroundResource(R.drawable.xiahuaxian_s);
				break;
			case R.id.edt_renew:
				tv_renew_xia.setBackgroundResource(R.drawable.xiahuaxian_s);
				break;
			}
		}
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdatePassword.this.finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,ImageView drawable) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_old_yan: {
			if (isOldHidden) {
				iv_old_yan.setBackgroundResource(R.drawable.yan);
				edt_old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				iv_old_yan.setBackgroundResource(R.drawable.yan_s);
				// Switches to plain text by dropping the masked password type; the branch above
				// restores masking with TYPE_CLASS_TEXT plus the password variation.
				edt_old.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			isOldHidden = isOldHidden ? false : true;
		}
			break;
		case R.id.iv_new_yan: {
			if (isNewHidden) {
				iv_new_yan.setBackgroundResource(R.drawable.yan);
				edt_new.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				iv_new_yan.setBackgroundResource(R.drawable.yan_s);
				edt_new.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			isNewHidden = isNewHidden ? false : true;
		}
			break;
		case R.id.iv_renew_yan: {
			if (isRenewHiden) {
				iv_renew_yan.setBackgroundResource(R.drawable.yan);
				edt_renew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				iv_renew_yan.setBackgroundResource(R.drawable.yan_s);
				edt_renew.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			isRenewHiden = isRenewHiden ? false : true;
		}
			break;
		}

	}
}
