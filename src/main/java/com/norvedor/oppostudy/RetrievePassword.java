/*
 * Lets a user ask the server to recover a password by phone number. A click on ok validates the
 * number locally, then loads findPwd.action through Comm with this activity as listener. onFinish
 * reads the reply stored under the request id and either opens the account list screen or shows
 * the server's message in the hint.
 */
package com.norvedor.oppostudy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.util.GameURL;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class RetrievePassword extends FragmentActivity implements
		Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener {

	@Bind(R.id.et_number)
	EditText etNumber;
	@Bind(R.id.ok)
	Button ok;
	@Bind(R.id.tv_hint)
	TextView tvHint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrievepassword);
		// Must run before ok is used below, since it fills the @Bind fields.
		ButterKnife.bind(this);
		APP.Add(this);
		GameURL.SetTopTitleAndBackName(this, R.id.retrievepass, "retrievepass");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StrUtil.isEmpty(etNumber.getText().toString())) {
					tvHint.setText("请输入手机号码");
				} else if (!isMobileNO(etNumber.getText().toString())) {
					tvHint.setText("请输入正确的手机号码");
				} else {
					// Only reached after the number passed isMobileNO, so the query value is
					// eleven digits.
					String url = GameURL.URL
							+ "findPwd.action?"
							+ "intercept=false&"
							+ "mobilePhone="
							+ etNumber.getText().toString();
					Comm comm = new Comm(RetrievePassword.this);
					comm.setOnDownloadListener(RetrievePassword.this);
					// The first argument, load, is the request id; onFinish passes the id it
					// receives to Comm.getJSONObject to fetch the reply.
					comm.load("load", url, "", "true", false);
				}
			}
		});
	}

	/**
	 * Accepts exactly eleven digits starting with 13, 14, 15, 17 or 18, except 154: 13812345678
	 * matches, while 15412345678 and the ten-digit 1381234567 do not.
	 */
	public static boolean isMobileNO(String mobiles) {
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(14[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		return p.matcher(mobiles).matches();
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onError(String id, int errorCode) {
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
	}

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// Any non-negative code counts as success: the adminLst value is passed on as a raw
			// string and this screen closes. A parse failure is printed and leaves the hint
			// unchanged.
			if (jsonObject.getInt("code") >= 0) {
				String adminlist = jsonObject.getString("adminLst");
				GameURL.Title = "忘记密码";
				Intent intent = new Intent(RetrievePassword.this,
						RetrievePasswordList.class);
				intent.putExtra("adminlist", adminlist);
				startActivity(intent);
				finish();
			} else {
				String info = jsonObject.getString("info");
				if (StrUtil.isEmpty(info)) {
					tvHint.setText("您输入的手机号码不存在，请重新输入");
				} else {
					tvHint.setText(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView drawable) {
	}
}
