/*
 * Shows a list of contacts, each with an avatar, name, phone and QQ, parsed from the "adminlist"
 * JSON array in the launching Intent. onCreate parses that array once into pwdAdmins, shows the
 * empty-state hint when nothing was parsed, and attaches a PwdAdapter that reads the same list for
 * every row. Rows are recycled through a tag-held ViewHolder whose views ButterKnife binds. The
 * Comm and title-bar callbacks are empty, apart from the back handler, which closes the screen.
 */
package com.norvedor.oppostudy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordList extends FragmentActivity implements Comm.OnDownloadListener,
		HandMessageFunction.MyFunctionListener {
	@Bind(R.id.rl_pwd)
	RelativeLayout rlPwd;
	@Bind(R.id.tv)
	TextView tv;
	@Bind(R.id.ll_hint)
	LinearLayout llHint;
	@Bind(R.id.listview)
	ListView listview;
	/**
	 * Filled only in onCreate and read by PwdAdapter on every call, so the adapter always shows
	 * this list. It stays empty if parsing fails before the first entry.
	 */
	private List<PwdAdmin> pwdAdmins = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrievepasswordlist);
		// Must follow setContentView, since the @Bind fields are looked up in the layout that call
		// inflates.
		ButterKnife.bind(this);
		APP.Add(this);
		GameURL.SetTopTitleAndBackName(this, R.id.rl_pwd,"rl_pwd");
		String adminlist = getIntent().getStringExtra("adminlist");
		try {
			JSONArray jsonArray = new JSONArray(adminlist);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				PwdAdmin pwdAdmin = new PwdAdmin();
				// Each field falls back to 0 or "" when the key is absent or JSON null, so the
				// adapter never sees a null string from a parsed entry. Example:
				// {"id":null,"username":"a"} gives id 0, username "a" and "" for the other fields.
				pwdAdmin.setId(jsonObject.has("id") && !jsonObject.isNull("id") ? jsonObject.getInt("id") : 0);
				pwdAdmin.setUsername((jsonObject.has("username") && !jsonObject.isNull("username")) ? jsonObject
						.getString("username") : "");
				pwdAdmin.setUserimg((jsonObject.has("userimg") && !jsonObject.isNull("userimg")) ? jsonObject
						.getString("userimg") : "");
				pwdAdmin.setMobilephone((jsonObject.has("mobilephone") && !jsonObject.isNull("mobilephone")) ? jsonObject
						.getString("mobilephone") : "");
				pwdAdmin.setMsn((jsonObject.has("msn") && !jsonObject.isNull("msn")) ? jsonObject.getString("msn") : "");
				pwdAdmins.add(pwdAdmin);
			}
		} catch (JSONException e) {
			// A malformed item ends the loop early; entries added before it are kept and shown.
			e.printStackTrace();
		}
		if (pwdAdmins.size() == 0) {
			llHint.setVisibility(View.VISIBLE);
		} else {
			llHint.setVisibility(View.GONE);
		}
		listview.setAdapter(new PwdAdapter());
	}

	@Override
	public void onFinish(String id) {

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
		// Clicking the given back area finishes this activity.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RetrievePasswordList.this.finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {

	}

	class PwdAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return pwdAdmins.size();
		}

		@Override
		public Object getItem(int i) {
			return pwdAdmins.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Ids are list positions; the parsed id plays no part in identifying rows.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// A new row is inflated and given a holder only when the ListView has none to recycle.
			// setUseDefaultStyle(false) is applied once here and stays with the recycled view.
			if (view == null) {
				view = LayoutInflater.from(RetrievePasswordList.this).inflate(R.layout.pwdlistitem, null);
				viewHolder = new ViewHolder(view);
				viewHolder.civHead.setUseDefaultStyle(false);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Every field is set on every call, so a recycled row never keeps the previous entry's
			// text. Empty values leave bare "Tel:" and "QQ:" labels.
			viewHolder.tvName.setText(StrUtil.isEmpty(pwdAdmins.get(i).getUsername()) ? "" : pwdAdmins.get(i)
					.getUsername());
			viewHolder.tvTel.setText("Tel:"
					+ (StrUtil.isEmpty(pwdAdmins.get(i).getMobilephone()) ? "" : pwdAdmins.get(i).getMobilephone()));
			viewHolder.tvQq.setText("QQ:" + (StrUtil.isEmpty(pwdAdmins.get(i).getMsn()) ? "" : pwdAdmins.get(i).getMsn()));
			// The avatar is requested again for every row, recycled ones included, with the same
			// drawable passed in both drawable slots.
			ImageLoad.getInstance().displayImage(RetrievePasswordList.this, viewHolder.civHead,
					pwdAdmins.get(i).getUserimg(), R.drawable.forum_oppomoren, R.drawable.forum_oppomoren, 1);
			return view;
		}

		class ViewHolder {
			@Bind(R.id.civ_head)
			CircleImageView civHead;
			@Bind(R.id.tv_name)
			TextView tvName;
			@Bind(R.id.tv_tel)
			TextView tvTel;
			@Bind(R.id.tv_qq)
			TextView tvQq;

			ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}

	/**
	 * Plain holder for one parsed entry; its setters are called only from onCreate.
	 */
	class PwdAdmin {
		private int id;
		private String mobilephone;
		private String username;
		private String msn;
		private String userimg;

		public void setId(int id) {
			this.id = id;
		}

		public void setMobilephone(String mobilephone) {
			this.mobilephone = mobilephone;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public void setMsn(String msn) {
			this.msn = msn;
		}

		public void setUserimg(String userimg) {
			this.userimg = userimg;
		}

		public int getId() {
			return id;
		}

		public String getMobilephone() {
			return mobilephone;
		}

		public String getUsername() {
			return username;
		}

		public String getMsn() {
			return msn;
		}

		public String getUserimg() {
			return userimg;
		}
	}
}
