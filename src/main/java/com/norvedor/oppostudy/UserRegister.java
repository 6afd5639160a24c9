/*
 * Runs the sign-up screen. On submit it checks the account, the email and both password fields in
 * a fixed order, stops at the first failure with a toast, and only when every check passes sends a
 * request through Comm with this activity as listener. The reply arrives in onFinish, which closes
 * the screen when the returned code is non-negative and otherwise only shows the server's message.
 * Separately, onFocusChange moves a highlighted underline to the focused field, and onClick
 * toggles each password field between masked and plain text using its own flag.
 */
package com.norvedor.oppostudy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.http.RequestParams;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UserRegister extends FragmentActivity implements Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener, View.OnFocusChangeListener ,View.OnClickListener{
	Button bt_submit;
	EditText username, email, userpwssword, userpasswords;
	RelativeLayout brack;

    /**
     * Underline views for the account, email, password and confirmation fields, in that order;
     * only onFocusChange changes their backgrounds.
     */
    private TextView tv_old_xia;
    private TextView tv_new_xia;
    private TextView tv_new_xia2;
    private TextView tv_renew_xia;

    private ImageView iv_new_yan;
    private ImageView iv_renew_yan;

    /**
     * Each flag is true while its field shows plain text; both start false, so the first tap on an
     * eye icon reveals the text.
     */
    private  boolean isNewHidden = false;
    private  boolean isRenewHiden = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userregister);
		// Adds this activity to APP.activityList so that APP.exit() finishes it along with the
		// others.
		APP.Add(this);
		findviews();

		GameURL.SetTopTitleAndBackName(this, R.id.retrieveuser, "retrieveuser");

	}

	private void findviews() {
        iv_new_yan=(ImageView)findViewById(R.id.iv_new_yan);
        iv_new_yan.setOnClickListener(this);
        iv_renew_yan=(ImageView)findViewById(R.id.iv_renew_yan);
        iv_renew_yan.setOnClickListener(this);

        tv_old_xia=(TextView)findViewById(R.id.tv_old_xia);
        tv_new_xia=(TextView)findViewById(R.id.tv_new_xia);
        tv_new_xia2=(TextView)findViewById(R.id.tv_new_xia2);
        tv_renew_xia=(TextView)findViewById(R.id.tv_renew_xia);

		bt_submit = (Button) findViewById(R.id.bt_submit);
		username = (EditText) findViewById(R.id.username);
        username.setOnFocusChangeListener(this);
		email = (EditText) findViewById(R.id.email);
        email.setOnFocusChangeListener(this);
		userpwssword = (EditText) findViewById(R.id.userpwssword);
        userpwssword.setOnFocusChangeListener(this);
		userpasswords = (EditText) findViewById(R.id.userpasswords);
        userpasswords.setOnFocusChangeListener(this);
		brack = (RelativeLayout) findViewById(R.id.brack);

		// Checks run top to bottom and the first failure shows one toast and stops: empty account,
		// account rejected by isNumberLetter, empty email, bad email format, empty password, bad
		// length, then mismatched confirmation. Every check uses trimmed text, so "abc " and "abc"
		// count as the same password.
		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StrUtil.isEmpty(username.getText().toString()
						.trim())) {
					Toast.makeText(UserRegister.this, "账号不能为空", 2000).show();
				} else if (StrUtil.isNumberLetter(username.getText()
						.toString().trim())) {
					if (StrUtil.isEmpty(email.getText()
							.toString().trim())) {
						Toast.makeText(UserRegister.this, "邮箱不能为空", 2000).show();
					}

					else if (!StrUtil.isEmail(email.getText().toString()
							.trim())) {
						Toast.makeText(UserRegister.this, "邮箱格式不正确", 2000)
								.show();
					} else if (StrUtil.isEmpty(userpwssword.getText()
							.toString().trim())) {
						Toast.makeText(UserRegister.this, "密码不能为空", 2000).show();
					} else if (userpwssword.getText().toString().trim()
							.length() >= 3
							&& userpwssword.getText().toString().trim()
									.length() < 20) {
						// Reached only for trimmed lengths 3 through 19: "abc" (3) gets here,
						// while "ab" (2) and a 20-character password both fall through to the
						// length toast further down.
						if (!userpwssword
								.getText().toString().trim().equals(userpasswords
										.getText().toString().trim())) {
							Toast.makeText(UserRegister.this, "2次输入的密码不一致",
									2000).show();
						} else {
							try {
								// Email and account go in the query string, so both are
								// percent-encoded; the password is not put in the URL and is sent
								// as a RequestParams entry instead.
								String url = GameURL.URL+"interfaceapi/user/user!saveRegister.action?type=ANDROID&email="
										+ URLEncoder.encode(
												email.getText().toString().trim(),
												"UTF-8")
										+ "&employeenumber="
										+ URLEncoder.encode(username.getText().toString().trim()
										);
								RequestParams password = new RequestParams();
								password.put("password", userpwssword.getText().toString().trim());
							
								// A new Comm is created for each submit, and with this activity
								// set as listener its result reaches onFinish below.
								Comm comm = new Comm(UserRegister.this);
								comm.setParams(password);
								comm.setOnDownloadListener(UserRegister.this);
								comm.load("userregister", url, "", "true", false);
							} catch (Exception e) {
								// An exception while building or starting the request is only
								// printed, and the form stays as it was.
								e.printStackTrace();
							}
						}

					} else {
						Toast.makeText(UserRegister.this, "密码长度在3-20之间", 2000)
								.show();
					}

				} else {

					Toast.makeText(UserRegister.this, "用户不能为汉字和特殊字符", 2000)
							.show();
				}
			}
		});
	}

	@Override
	public void onFinish(String id) {
		// Gets the reply text Comm holds for this id and parses it; a code of 0 or more means
		// success. Example: code 0 shows codeDesc and closes the screen; code -1 shows codeDesc
		// and leaves the filled form open for another try.
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject jo = new JSONObject(json);
			
			int code = jo.getInt("code");
           if (code>=0) {	
			Toast.makeText(UserRegister.this, jo.getString("codeDesc"), 2000)
					.show();
			finish();
           } else {
			Toast.makeText(UserRegister.this, jo.getString("codeDesc"), 2000)
					.show();
           }
		} catch (Exception e) {
			// Reached when the reply is not valid JSON or lacks code or codeDesc; a generic
			// registration-failed toast replaces the server text.
			e.printStackTrace();
			Toast.makeText(UserRegister.this, "注册失败", 2000).show();
		}

	}

	/**
	 * The progress, error, cancel and cache callbacks are empty, so only a finished download
	 * produces feedback on this screen.
	 */
	@Override
	public void onProgress(int id, int progress) {

	}

	@Override
	public void onError(String id, int errType) {
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
		
	}

	/**
	 * Makes the given back layout finish this activity when tapped.
	 */
	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserRegister.this.finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {

	}

    /**
     * Runs both when a field gains focus and when it loses it, and hasFocus is never read. All
     * four underlines are reset to the plain drawable, then the one under the view passed in gets
     * the highlighted drawable, so the last call decides the highlight.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        tv_old_xia.setBackgroundResource(R.drawable.xiahuaxian);
        tv_new_xia.setBackgroundResource(R.drawable.xiahuaxian);
        tv_new_xia2.setBackgroundResource(R.drawable.xiahuaxian);
        tv_renew_xia.setBackgroundResource(R.drawable.xiahuaxian);
        switch (v.getId())
        {
            case R.id.username:
                tv_old_xia.setBackgroundResource(R.drawable.xiahuaxian_s);
                break;
            case R.id.email:
                tv_new_xia.setBackgroundResource(R.drawable.xiahuaxian_s);
                break;
            case R.id.userpwssword:
                tv_new_xia2.setBackgroundResource(R.drawable.xiahuaxian_s);
                break;
            case R.id.userpasswords:
                tv_renew_xia.setBackgroundResource(R.drawable.xiahuaxian_s);
                break;

            default: break;

        }
    }

    /**
     * Each eye icon flips only its own field: with the flag false the field switches to
     * visible-password input and the yan_s icon, with it true it returns to masked input and the
     * yan icon, and the flag is inverted afterward.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_new_yan:
                if(isNewHidden){
                    iv_new_yan.setBackgroundResource(R.drawable.yan);
                    userpwssword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD); //隐藏密码
                }else {
                    iv_new_yan.setBackgroundResource(R.drawable.yan_s);
                    userpwssword.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //显示明文
                }

                isNewHidden = !isNewHidden;
                break;
            case R.id.iv_renew_yan:
                if(isRenewHiden){
                    iv_renew_yan.setBackgroundResource(R.drawable.yan);
                    userpasswords.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD); //隐藏密码
                }else {
                    iv_renew_yan.setBackgroundResource(R.drawable.yan_s);
                    userpasswords.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); //显示明文
                }
                isRenewHiden = !isRenewHiden;
                break;
            default: break;
        }
    }
}
