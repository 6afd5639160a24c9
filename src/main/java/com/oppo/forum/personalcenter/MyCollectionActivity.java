/*
 * Lists the user's favourite threads with pull-to-refresh and paged load-more. getdata builds a
 * request from the stored user credentials and the current page, and Comm reports back through
 * onFinish or onError. onFinish parses "threadlist" into the static list lt, which the adapter
 * displays; page 1 replaces the list and later pages append to it. The static arayListHandler lets
 * another screen update the like and reply counts of one item by index. Tapping an item opens the
 * thread with request code 330, and returning from it reloads page 1.
 */
package com.oppo.forum.personalcenter;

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

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.OForumForumDetailsActivity;
import com.oppo.forum.entity.MyCollection;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.personalcenter.adapter.MyCollectionAdapter;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectionActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {
	private ListView mListView1;
	Variables userVariables;
	/** MyCollectionAdapter */
	public static MyCollectionAdapter adapter;
	/** 我收藏的帖子内容 */
	public static List<MyCollection> lt = new ArrayList<MyCollection>();
	/**
	 * tpp is the page size sent with each request, and page is the 1-based page number. Load-more
	 * increments page before requesting, and errors or empty later pages decrement it, so a retry
	 * asks for the same page again.
	 */
	private int tpp = 10, page = 1;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Expects "zan", "pl" and "index" in the bundle, where index is a position in lt. An index out
	 * of range or a null adapter throws, and the exception is caught and logged.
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
				if (lt != null) {
					lt.get(index).setRecommend_add(zan);
					lt.get(index).setReplies(pl);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
		}
	};;

	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.forum_mycollectionactivity);
			userVariables = PublicModel.getUserEntity(this);
			settitleview("我的收藏");
			findview();
			// The initial load passes "true", while both pull gestures pass "false"; the flag goes
			// straight to Comm.load.
			getdata("true");
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void findview() {
		try {
			mListView1 = (ListView) findViewById(R.id.mListView1);
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.forum_progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.forum_progress_circular));
			if (mAbPullToRefreshView != null) {
				// The single PublicModel.getloading setting turns on exactly one of the two
				// load-more modes: manual footer load or automatic load.
				mAbPullToRefreshView.setLoadMoreEnable(!PublicModel.getloading(this));
				mAbPullToRefreshView.setAutoLoadMoreEnable(PublicModel.getloading(this));
			}
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(AbPullToRefreshView view) {
					// 下拉刷新获取加载第一页数据
					page = 1;
					// page is reset first so onFinish treats the result as page 1 and clears lt
					// before adding items.
					getdata("false");
				}
			});
			mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
				@Override
				public void onFooterLoad(AbPullToRefreshView view) {
					// 上拉加载更多页数递加 下拉刷新page始终为1
					page++;
					// The increment happens before the request, and onError or an empty result
					// undoes it.
					getdata("false");
				}
			});
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert));

			// This alert is shown by onError and onFinish whenever the list is still empty after a
			// failure or an empty first page.
			mAbPullToRefreshView.setAlertView(R.drawable.sad, "获取数据失败\n点击屏幕重新加载");
			mAbPullToRefreshView.setAlertColor(this.getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15);
			mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 我的收藏中item的点击事件
					Intent intent = new Intent(MyCollectionActivity.this, OForumForumDetailsActivity.class);
					intent.putExtra("fId", lt.get(position).getId());
					intent.putExtra("Name", lt.get(position).getTitle());
					// Threads whose special value is "buglist" are opened with typeactivity
					// "FeedbackActivity"; all others use "MyCollectionActivity".
					if(lt.get(position).getSpecial().equals("buglist")){
						intent.putExtra("typeactivity", "FeedbackActivity");
					}else{
						intent.putExtra("typeactivity", "MyCollectionActivity");
					}
					intent.putExtra("index", position);
					startActivityForResult(intent, 330);
				}
			});
			// The adapter wraps the same static lt, so changes made by onFinish or arayListHandler
			// appear after notifyDataSetChanged.
			adapter = new MyCollectionAdapter(this, lt);
			mListView1.setAdapter(adapter);
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void getdata(String isRefresh) {
		// 论坛服务器地址
		String URL = "http://www.forum.example/api/oppo/index.php?module=myfavthread&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&tpp=" + tpp + "&page=" + page;
		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		c.load("forundatalist", URL, "", isRefresh, false);
	}

	private void settitleview(String title) {
		try {
			TitleBar titleBar = this.getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
			LinearLayout left = titleBar.getLogoLayoutView();
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// Undoes a load-more increment; page never drops below 1.
		if (page > 1) {
			page--;
		}
		// Both indicators are finished because the failed request may have come from either the
		// header or the footer.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (lt.size() <= 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
	}

	@Override
	public void onReadCache(String id, String result) {

	}

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject response = new JSONObject(json);
			int Status = response.getInt("Status");
			// A non-negative Status means Data holds "threadlist". A negative Status carries a
			// JSON string in "Message" whose "messagestr" is shown as a toast.
			if (Status >= 0) {
				JSONObject jsonObject = new JSONObject(response.getString("Data"));
				JSONArray threadArray = new JSONArray(jsonObject.getString("threadlist"));
				if (threadArray.length() > 0) {
					mAbPullToRefreshView.onAlertViewVisibility(false);
					// Page 1 replaces the list, and later pages append to it.
					if (page == 1) {
						lt.clear();
					}
					for (int i = 0; i < threadArray.length(); i++) {
						JSONObject jo = threadArray.getJSONObject(i);
						MyCollection c = new MyCollection();
						if (!jo.isNull("id")) {
							c.setId(jo.getString("id"));
						}
						if (!jo.isNull("uid")) {
							c.setUid(jo.getString("uid"));
						}
						if (!jo.isNull("icon")) {
							c.setIcon(jo.getString("icon"));
						}
						if (!jo.isNull("recommend_add")) {
							c.setRecommend_add(jo.getString("recommend_add"));
						}
						if (!jo.isNull("favid")) {
							c.setFavid(jo.getString("favid"));
						}
						if (!jo.isNull("idtype")) {
							c.setIdtype(jo.getString("idtype"));
						}
						if (!jo.isNull("spaceuid")) {
							c.setSpaceuid(jo.getString("spaceuid"));
						}
						if (!jo.isNull("avatarsrc")) {
							c.setAvatarsrc(jo.getString("avatarsrc"));
						}
						if (!jo.isNull("dateline")) {
							c.setDateline(jo.getString("dateline"));
						}
						if (!jo.isNull("url")) {
							c.setUrl(jo.getString("url"));
						}
						if (!jo.isNull("message")) {
							c.setMessage(jo.getString("message"));
						}
						if (!jo.isNull("author")) {
							c.setAuthor(jo.getString("author"));
						}
						if (!jo.isNull("title")) {
							c.setTitle(jo.getString("title"));
						}
						if (!jo.isNull("authorid")) {
							c.setAuthorid(jo.getString("authorid"));
						}
						if (!jo.isNull("replies")) {
							c.setReplies(jo.getString("replies"));
						}
						if (!jo.isNull("views")) {
							c.setViews(jo.getString("views"));
						}
						if (!jo.isNull("description")) {
							c.setDescription(jo.getString("description"));
						}
						if (!jo.isNull("typeid")) {
							c.setTypeid(jo.getString("typeid"));
						}
						// Overrides the string set just above with the integer form. A missing or
						// non-numeric typeid becomes "0" and skips typename. Example: "12" is
						// stored as "12", and then typename must be present.
						int typeid = jo.optInt("typeid");
						c.setTypeid(typeid + "");
						if (typeid != 0) {
							c.setTypename(jo.getString("typename"));
						}
						// "special" is required, as is "typename" when typeid is non-zero. A
						// missing key throws and lands in the catch below with the parse-failure
						// toast.
						c.setSpecial(jo.getString("special"));
						lt.add(c);
					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty first page clears the list and shows the alert. An empty later page
					// undoes the increment, so the next load-more asks for that page again.
					if (page == 1) {
						lt.clear();
						adapter.notifyDataSetChanged();
						if (lt.size() <= 0) {
							mAbPullToRefreshView.onAlertViewVisibility(true);
						}
					} else {
						page--;
					}
				}
			} else {
				// A failed status keeps the items already shown and shows the alert only when a
				// first page left the list empty.
				if (page == 1) {
					if (lt.size() <= 0) {
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}
				}
				ToastUtil.showToast(this, new JSONObject(response.getString("Message")).getString("messagestr"));
			}
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception e) {
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
			if (lt.size() <= 0) {
				mAbPullToRefreshView.onAlertViewVisibility(true);
			}
			ToastUtil.showToast(this, "解析数据失败");
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 在我的收藏中 item的回复的 ActivityForResult */
		if (requestCode == 330) {
			// Any return from the detail screen opened with code 330 reloads from page 1, whatever
			// the result code.
			page = 1;
			getdata("true");
		}
	}

	@Override
	protected void onDestroy() {
		// The static adapter is cleared only if it is still this list's adapter, so an adapter set
		// by a newer instance of this screen is left alone.
		if (mListView1 != null && mListView1.getAdapter() == adapter) {
			adapter = null;
		}
		super.onDestroy();
	}
}
