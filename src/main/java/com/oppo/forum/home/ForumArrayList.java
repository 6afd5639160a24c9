/*
 * Shows a paged list of forum threads, hot threads when istype is 1 and the top list when it is 2,
 * fetched through Comm with the stored user's credentials. onFinish parses each response into the
 * static lt shared with the adapter. Page 1 replaces the list and later pages are appended.
 * Pull-down resets to page 1 and pull-up asks for the next page, except on the top list, and a
 * failure rolls page back. The static arayListHandler lets another screen update one row's likes
 * and replies and add one view, and the static adapter is released on destroy.
 */
package com.oppo.forum.home;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.util.Util;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.OForumForumDetailsActivity;
import com.oppo.forum.entity.ForumList;
import com.oppo.forum.entity.Forum_ThreadList;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.home.daapter.ForumArrayListAdapter;
import com.oppo.forum.network.Comm;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumArrayList extends LXH_FragmentActivity implements
		Comm.OnDownloadListener {
	/**
	 * Static so that arayListHandler can refresh the list from outside this instance.
	 */
	public static ForumArrayListAdapter adapter;
	private ListView mListView1;
	/**
	 * Page size sent as the tpp query value.
	 */
	private int tpp = 10;
	private String title;
	Variables variables;
	/**
	 * One-based page number; it is raised before a load-more request and lowered again on failure,
	 * so the next pull-up asks for the same page.
	 */
	private int page = 1;
	private int istype = -1;// 1: hotthread、2: toplist
	/**
	 * Shared with the adapter, the item click handler and arayListHandler; findview replaces its
	 * contents with an empty list each time the screen is built.
	 */
	public static Forum_ThreadList lt = new Forum_ThreadList();
	private AbPullToRefreshView mAbPullToRefreshView = null;

	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.forum_forumarraylist);
			variables = PublicModel.getUserEntity(this);
			title = getIntent().getStringExtra("TITLE");
			istype = getIntent().getIntExtra("istype", 0);
			settitleview(title);
			findview();
			getdata();
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}

	}

	private void findview() {
		try {
			mListView1 = (ListView) findViewById(R.id.mListView1);
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			//// 设置进度条的样式
			mAbPullToRefreshView.getHeaderView()
					.setHeaderProgressBarDrawable(
							this.getResources().getDrawable(
									R.drawable.forum_progress_circular));
			mAbPullToRefreshView.getFooterView()
					.setFooterProgressBarDrawable(
							this.getResources().getDrawable(
									R.drawable.forum_progress_circular));
			if (mAbPullToRefreshView != null) {
				// PublicModel.getloading switches between the two modes: when true the footer
				// loads automatically, otherwise the user must pull up.
				mAbPullToRefreshView.setLoadMoreEnable(!PublicModel
						.getloading(this)); // 设置是否上拉
				mAbPullToRefreshView.setAutoLoadMoreEnable(PublicModel
						.getloading(this));// 设置是否自动加载
			}

			mAbPullToRefreshView
					.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

						@Override
						public void onHeaderRefresh(AbPullToRefreshView view) {
							// Resetting to 1 makes onFinish replace the list instead of appending.
							page = 1;
							getdata();
						}
					});
			// The top list is treated as a single page: pull-up is disabled and no footer listener
			// is set.
			if (istype == 2) {
				mAbPullToRefreshView.setLoadMoreEnable(false);
			} else {
				mAbPullToRefreshView
						.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
							@Override
							public void onFooterLoad(AbPullToRefreshView view) {
								page++;
								getdata();
							}
						});
			}
			// ////颜色动画
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
					this.getResources().getColor(R.color.seekexpert),
					this.getResources().getColor(R.color.seekexpert),
					this.getResources().getColor(R.color.seekexpert),
					this.getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
					this.getResources().getColor(R.color.seekexpert),
					this.getResources().getColor(R.color.seekexpert),
					this.getResources().getColor(R.color.seekexpert),
					this.getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.setAlertView(
					R.drawable.sad,
					"获取数据失败\n点击屏幕重新加载");
			mAbPullToRefreshView.setAlertColor(this.getResources().getColor(
					R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15f);

			mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(ForumArrayList.this,
							OForumForumDetailsActivity.class);
					// The row position doubles as the index into lt, the same index
					// arayListHandler uses to find the row it updates.
					intent.putExtra("fId", lt.getList().get(position).getTid());
					intent.putExtra("Name", lt.getList().get(position)
							.getSubject());
					intent.putExtra("typeactivity", "ForumArrayList");
					intent.putExtra("index", position);
					startActivity(intent);
				}
			});
			// Emptied before the adapter is bound, so rows from an earlier instance are not shown.
			lt.setList(new ArrayList<ForumList>());
			adapter = new ForumArrayListAdapter(ForumArrayList.this, lt,
					"forumarray");

			mListView1.setAdapter(adapter);
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void getdata() {
		String URL = "";
		if (istype == 1) {
			URL = "http://forum.example/api/app/index.php?module=hotthread&cookiepre="
					+ variables.getCookiepre() + "&auth=" + variables.getAuth()
					+ "&saltkey=" + variables.getSaltkey() + "&tpp=" + tpp
					+ "&page=" + page;// 热点
		} else if (istype == 2) {
			URL = "http://forum.example/api/app/index.php?module=toplist&cookiepre="
					+ variables.getCookiepre() + "&auth=" + variables.getAuth()
					+ "&saltkey=" + variables.getSaltkey() + "&tpp=" + tpp
					+ "&page=" + page;
		}
		// A new Comm per request; the reply comes back through onFinish or onError under the id
		// "forundatalist".
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("forundatalist", URL, "", "true", false);
		// 日志中隐藏登录凭据
		MyLog.e("zh", URL.replaceAll("(auth|saltkey)=[^&]*", "$1=***"));
	}

	private void settitleview(String title) {
		try {
			TitleBar titleBar = getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);// 设置左边有按钮。
			titleBar.setTitleBarBackgroundColor(this.getResources().getColor(
					R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
			LinearLayout left = titleBar.getLogoLayoutView();// 找到 标题上面的左边按钮
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ForumArrayList.this.finish();
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {

	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		MyLog.e("zh", json);
		try {
			JSONObject j = new JSONObject(json);
			int Status = j.getInt("Status");
			// A Status of zero or more is success; a negative Status shows the server's
			// Message.messagestr as a toast.
			if (Status >= 0) {
				JSONObject jo1 = new JSONObject(j.getString("Data"));
				JSONArray j1 = new JSONArray(jo1.getString("threadlist"));
				List<ForumList> pageList = new ArrayList<ForumList>();
				// A successful response with no threads leaves the list, the alert view and page
				// as they are.
				if (j1.length() > 0) {
					mAbPullToRefreshView.onAlertViewVisibility(false);
					if (page == 1) {
						lt.getList().clear();
					}
					for (int i = 0; i < j1.length(); i++) {
						JSONObject jo = j1.getJSONObject(i);
						ForumList fl = new ForumList();
						if (!jo.isNull("tid")) {
							fl.setTid(jo.getString("tid"));
						}
						if (!jo.isNull("readperm")) {
							fl.setReadperm(jo.getString("readperm"));
						}
						if (!jo.isNull("author")) {
							fl.setAuthor(jo.getString("author"));
						}
						if (!jo.isNull("avatarsrc")) {
							fl.setAvatarsrc(jo.getString("avatarsrc"));
						}
						if (!jo.isNull("authorid")) {
							fl.setAuthorid(jo.getString("authorid"));
						}
						if (!jo.isNull("subject")) {
							fl.setSubject(jo.getString("subject"));
						}
						if (!jo.isNull("dateline")) {
							fl.setDateline(jo.getString("dateline"));
						}
						if (!jo.isNull("lastpost")) {
							fl.setLastpost(jo.getString("lastpost"));
						}
						if (!jo.isNull("lastposter")) {
							fl.setLastposter(jo.getString("lastposter"));
						}
						if (!jo.isNull("views")) {
							fl.setViews(jo.getString("views"));
						}
						if (!jo.isNull("replies")) {
							fl.setReplies(jo.getString("replies"));
						}
						if (!jo.isNull("message")) {
							fl.setMessage(jo.getString("message"));
						}
						if (!jo.isNull("digest")) {
							fl.setDigest(jo.getString("digest"));
						}
						if (!jo.isNull("recommend_add")) {
							fl.setRecommend_add(jo.getString("recommend_add"));
						}
						if (!jo.isNull("attachment")) {
							fl.setAttachment(jo.getString("attachment"));
						}

						// typename is read only when typeid is non-zero.
						if (!jo.isNull("typeid")) {
							int typeid = jo.getInt("typeid");
							fl.setTypeid(typeid);
							if (typeid != 0) {
								fl.setTypename(jo.getString("typename"));
							}
						}

						pageList.add(fl);
					}
					// 加载更多时追加到已有列表
					if (page == 1 || lt.getList() == null) {
						lt.setList(pageList);
					} else {
						lt.getList().addAll(pageList);
					}

					// The adapter is refreshed only on the main thread and only while it is still
					// set.
					if (Util.isOnMainThread()) {
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}

			} else {
				// On page 1 the alert appears only if nothing is loaded yet; on later pages page
				// is lowered so a retry repeats the failed page.
				if (page == 1) {
					if (lt.getList() == null || lt.getList().size() <= 0) {
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}
				} else {
					page--;
				}
				ToastUtil.showToast(this, new JSONObject(j.getString("Message")).getString("messagestr"));

			}

			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}

		// Outside the try so that a malformed response still shows the alert on an empty list and
		// stops both spinners.
		if (lt.getList() == null || lt.getList().size() <= 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onError(String id, int errorCode) {
		// page never goes below 1, so a failed refresh retries page 1.
		if (page > 1) {
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (lt.getList() == null || lt.getList().size() <= 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static is cleared only when this instance's list still uses it, so an adapter set by
		// a newer instance is kept.
		if (mListView1 != null && mListView1.getAdapter() == adapter) {
			adapter = null;
		}
	}

	/**
	 * Reads "zan", "pl" and "index" from the message; an index outside lt is ignored, and views is
	 * parsed as a number and raised by one, so "41" becomes "42". If views is not numeric, the
	 * NumberFormatException is logged after zan and pl are already stored.
	 */
	public static Handler arayListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Bundle b = msg.getData();
				String zan = b.getString("zan");
				String pl = b.getString("pl");
				int index = b.getInt("index");
				if (lt.getList() != null && lt.getList().size() > 0) {
					if (index < lt.getList().size()) {
						lt.getList().get(index).setRecommend_add(zan);
						lt.getList()
								.get(index)
								.setReplies(pl);
						lt.getList()
								.get(index)
								.setViews(
										(Integer.parseInt(lt.getList().get(index).getViews()) + 1)
												+ "");
						if (Util.isOnMainThread()) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			} catch (NumberFormatException e) {
				MyLog.e("lsh", e.toString());
			}

		};
	};

}
