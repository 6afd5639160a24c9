/*
 * Shows one user's profile from the server and, on another user's page, lets the viewer follow
 * that user. onCreate reads the user id and the page mode, wires the views by that mode, then
 * requests the user. The answer reaches onFinish under the LOAD_USER key and fills the texts and
 * the follow button. A tap on the follow button sends a second request whose answer, under
 * ATTENTION, shows the server's message and updates the button. Both requests share onFinish and
 * are told apart by the key passed to Comm.load.
 */
package com.norvedor.oppostudy.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import org.json.JSONObject;

/**
 * 个人资料: one user's data, by the int extra "userId". "ispersonal" = "true" marks someone else's
 * page, which offers following instead of the list of who praised the user.
 */
public class PersonalDataActivity extends FragmentActivity implements Comm.OnDownloadListener,
		HandMessageFunction.MyFunctionListener {

	private static final String LOAD_USER = "LOAD_USER";
	private static final String ATTENTION = "ATTENTION";

	private int userId;
	private boolean ispersonal;
	private CircleImageView icon;
	private TextView tv_username, tv_gender, tv_dept, tv_pos, tv_sign, tv_zanCount, tv_shapecontent, guanzhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personaldata_activity);
		APP.Add(this);
		// A missing extra gives -1, which is sent to the server as it stands.
		userId = getIntent().getIntExtra("userId", -1);
		// The signed-in user's own id always counts as their own page, even when "ispersonal" is
		// "true". A missing extra gives false.
		ispersonal = "true".equals(getIntent().getStringExtra("ispersonal"))
				&& userId != APP.users.getId();
		// Must run after ispersonal is set, because findView picks the click handlers and the
		// follow button's visibility by it.
		findView();
		GameURL.SetTopTitleAndBackName(this, R.id.top_personaldata, "top_personaldata");
		getData();
	}

	private void findView() {
		icon = (CircleImageView) findViewById(R.id.icon);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		tv_pos = (TextView) findViewById(R.id.tv_pos);
		tv_sign = (TextView) findViewById(R.id.tv_sign);
		tv_zanCount = (TextView) findViewById(R.id.tv_zanCount);
		tv_shapecontent = (TextView) findViewById(R.id.tv_shapecontent);
		guanzhu = (TextView) findViewById(R.id.guanzhu);
		// 分享与评论 / 历史记录
		tv_shapecontent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameURL.BackName = "";
				// The shared title is set just before the screen starts. It reads "历史记录" on
				// someone else's page and "分享与评论" on one's own.
				GameURL.Title = ispersonal ? "历史记录" : "分享与评论";
				Intent intent = new Intent(PersonalDataActivity.this, ShareHistoryActivity.class);
				intent.putExtra("friendId", userId);
				startActivity(intent);
			}
		});
		if (ispersonal) {
			// On someone else's page the praise count is only shown; only one's own page opens the
			// list of who praised.
			tv_zanCount.setClickable(false);
			guanzhu.setVisibility(View.VISIBLE);
			guanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = GameURL.URL + "interfaceapi/attention/attention!attentionUser.action?token="
							+ GameURL.Token(PersonalDataActivity.this) + "&targetid=" + userId;
					Comm comm = new Comm(PersonalDataActivity.this);
					comm.setOnDownloadListener(PersonalDataActivity.this);
					// The answer comes back to onFinish with the id ATTENTION.
					comm.load(ATTENTION, url, "", "true", false);
				}
			});
		} else {
			guanzhu.setVisibility(View.GONE);
			// 谁赞过我
			tv_zanCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameURL.BackName = "";
					GameURL.Title = "谁赞过我";
					startActivity(new Intent(PersonalDataActivity.this, PersonalDataZanList.class));
				}
			});
		}
	}

	private void getData() {
		String url = GameURL.URL + "interfaceapi/user/user!getUser.action?token=" + GameURL.Token(this)
				+ "&userId=" + userId;
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load(LOAD_USER, url, "", "true", false);
	}

	/** 0 not followed, 1 followed, 2 friends (following each other). */
	private void showAttention(int isAttention) {
		// Any other value shows "关注", including a missing field, which optInt reads as 0.
		if (isAttention == 2) {
			guanzhu.setText("好友");
		} else if (isAttention == 1) {
			guanzhu.setText("已关注");
		} else {
			guanzhu.setText("关注");
		}
	}

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject jo = new JSONObject(json);
			// A negative code stops here with the server's message; 0 and positive codes go on.
			if (jo.getInt("code") < 0) {
				Toast.makeText(this, jo.getString("codeDesc"), Toast.LENGTH_SHORT).show();
				return;
			}
			if (LOAD_USER.equals(id)) {
				JSONObject userObject = jo.getJSONObject("user");
				ImageLoad.getInstance().displayImage(this, icon, userObject.getString("img"),
						R.drawable.userlogin, R.drawable.userlogin, 1);
				tv_username.setText(userObject.getString("name"));
				tv_gender.setText(userObject.optString("sex"));
				tv_dept.setText(userObject.optString("department"));
				tv_pos.setText(userObject.optString("post"));
				tv_sign.setText(userObject.optString("sign"));
				// optInt gives 0 when the field is missing, so the count then reads "0".
				tv_zanCount.setText(String.valueOf(userObject.optInt("zanCount")));
				showAttention(userObject.optInt("isAttention"));
			} else if (ATTENTION.equals(id)) {
				Toast.makeText(this, jo.getString("codeDesc"), Toast.LENGTH_SHORT).show();
				// getInt throws when "isAttention" is absent; the toast has already shown, and the
				// catch only logs.
				showAttention(jo.getInt("isAttention"));
			}
		} catch (Exception e) {
			// Parse failures, such as a missing "user", "img" or "name", are only logged, so the
			// views keep whatever they already showed.
			MyLog.e("lsh", e.toString());
		}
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
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {
	}
}
