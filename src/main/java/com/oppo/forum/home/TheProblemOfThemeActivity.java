/*
 * Shows a list of categories the user can pick for a question. setView inflates and binds the
 * layout, builds the title bar and an empty adapter, then requests the category list from the
 * server. onFinish parses the reply into ranks and refreshes the list. Tapping a row sends the
 * chosen category's id and name to TheProblemOfQuestionActivity's static handler when it is set,
 * then closes the screen. The ranks list is shared between the parser and the adapter.
 */
package com.oppo.forum.home;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.entity.Rank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TheProblemOfThemeActivity extends LXH_FragmentActivity implements
		Comm.OnDownloadListener {

	@Bind(R.id.mListView1)
	ListView mListView1;
	/**
	 * 问题分类
	 */
	private List<Rank> ranks = new ArrayList<Rank>();
	/**
	 * Tag handed to Comm.load and compared in onFinish, so only the reply to this request is
	 * parsed.
	 */
	private static final String REQUEST_AskingClassify = "REQUEST_AskingClassify";
	Variables userVariables;
	@Bind(R.id.textView1)
	TextView textView1;
	private MyAdapter myAdapter;
	private Drawable trueDr;

	@Bind(R.id.quxiao)
	RelativeLayout quxiao;

	/***
	 * 设置布局
	 */
	@Override
	public void setView() {
		// Only a missing resource is caught and logged here, and the steps after the failing one
		// are skipped.
		try {
			setAbContentView(R.layout.forum_postingzhutiactivity);
			// Must follow setAbContentView so the ids exist, and must precede initView, which uses
			// quxiao and mListView1.
			ButterKnife.bind(this);
			userVariables = PublicModel.getUserEntity(this);
			settitleview("选择板块");
			// Runs before the request starts so myAdapter exists when onFinish calls
			// notifyDataSetChanged.
			initView();

			trueDr = getResources().getDrawable(R.drawable.sub_yes);
			trueDr.setBounds(0, 0, trueDr.getMinimumWidth(),
					trueDr.getMinimumHeight());

			// The query string carries the logged-in user's cookiepre, auth and saltkey taken from
			// userVariables.
			String url = "http://www.forum.example//api/app/index.php?module=bug_type&cookiepre="
					+ userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey="
					+ userVariables.getSaltkey();
			Comm comm = new Comm(this);
			comm.setOnDownloadListener(this);
			// The reply arrives through this activity's Comm.OnDownloadListener callbacks, with
			// REQUEST_AskingClassify as the identifier.
			comm.load(REQUEST_AskingClassify, url, "", "true", true);

		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void initView() {

		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		myAdapter = new MyAdapter();
		mListView1.setAdapter(myAdapter);

	}

	/**
	 * Reads ranks directly, so any change to that list shows once notifyDataSetChanged is called.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ranks.size();
		}

		@Override
		public Object getItem(int position) {
			return ranks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int mposition, View convertView, ViewGroup parent) {
			// Copied into a final local so the anonymous click listener below can capture it.
			final int position = mposition;
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(
						TheProblemOfThemeActivity.this).inflate(
						R.layout.asklistdialog_item, null);
				holder = new ViewHolder(convertView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView1.setText(ranks.get(mposition).getName());

			// The listener is replaced on every call, so a recycled row reports the position it
			// now shows.
			holder.textView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// dispatchMessage handles the message at once on this thread rather than
					// queueing it. When the static handler is null nothing is sent, but the screen
					// still closes.
					Message msg = new Message();
					msg.arg1 = 2;
					msg.arg2 = ranks.get(position).getId();
					msg.obj = ranks.get(position).getName();
					if (TheProblemOfQuestionActivity.imghandler != null) {
						TheProblemOfQuestionActivity.imghandler
								.dispatchMessage(msg);
					}
					finish();
				}
			});
			return convertView;
		}

		class ViewHolder {
			@Bind(R.id.textView1)
			Button textView1;

			ViewHolder(View view) {
				ButterKnife.bind(this, view);
			}
		}
	}

	/**
	 * Configures the shared title bar with a title, a back view on the left, a background colour
	 * and a right view that is added and then hidden. Tapping the left area closes the screen.
	 */
	private void settitleview(String title) {

		try {
			TitleBar mTitleBar = getTitleBar();
			mTitleBar.setTitleText(title);
			mTitleBar.setleftView(R.layout.forum_top_regiht_back);// 左边的view
			mTitleBar.setTitleBarBackgroundColor(getResources().getColor(
					R.color.color_47B488));// 背景
			mTitleBar.setChildViewFillParent(true);
			mTitleBar.addRightView(R.layout.forum_toviewlistshuoming);
			mTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER,
					Gravity.LEFT);
			mTitleBar.getRightLayout().setVisibility(View.INVISIBLE);

			LinearLayout left = mTitleBar.getLogoLayoutView();// 返回键

			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TheProblemOfThemeActivity.this.finish();
				}
			});

		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}

	}

	@Override
	public void onFinish(String Identifying) {
		// Fetches the downloaded text for this identifier. That text must be a JSON object with
		// Status and Data, or the parse below throws.
		String result = Comm.getJSONObject(Identifying, this);
		JSONObject object;
		JSONObject jsonData;
		try {

			object = new JSONObject(result);
			// Any Status of zero or above counts as success. A missing key throws and is logged by
			// the catch below.
			int Status = object.getInt("Status");

			if (Status >= 0) {
				// Data is read as text and parsed again into its own object.
				jsonData = new JSONObject(object.getString("Data"));

				if (REQUEST_AskingClassify.equals(Identifying)) {
					JSONArray array = new JSONArray(jsonData
							.getString("forumlist"));
					// Rows are appended to ranks without clearing it first, so a second reply adds
					// its entries after the first reply's entries.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						Rank rank = new Rank();
						// fid becomes the row's id, and every parsed row starts with its flag
						// false.
						rank.setId(obj.getInt("fid"));
						rank.setName(obj.getString("name"));
						rank.setFlag(false);
						ranks.add(rank);
					}
					myAdapter.notifyDataSetChanged();
				}
			}

		} catch (Exception e) {
			// On a parse error, the rows added before the failure stay in ranks, but the list is
			// not refreshed.
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	public void onProgress(int currentSize, int totalSize) {

	}

	/**
	 * Errors are not handled, so a failed request leaves the list empty.
	 */
	@Override
	public void onError(String Identifying, int errorCode) {

	}

	@Override
	public void onCancel(String Identifying) {

	}

	@Override
	public void onReadCache(String Identifying, String result) {

	}

}
