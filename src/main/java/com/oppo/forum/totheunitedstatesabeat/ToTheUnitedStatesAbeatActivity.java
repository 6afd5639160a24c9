/*
 * Shows the threads of the board in MyConstant.fid as a grid, loaded through Comm one page of tpp
 * threads at a time and merged into one list. A pull at the top reloads page 1 and replaces the
 * list. Loading at the bottom appends the next page, and a failed or rejected load steps page
 * back. Whether more loads by pulling or automatically follows PublicModel.getloading, read at
 * start and again on each isLoadinghandler message. A tap opens the thread in
 * OForumForumDetailsActivity.
 */
package com.oppo.forum.totheunitedstatesabeat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.oppo.forum.OForumForumDetailsActivity;
import com.oppo.forum.constant.MyConstant;
import com.oppo.forum.entity.ForumList;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.totheunitedstatesabeat.adapter.AbeatGridViewAdapter;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 至美一拍: the photo board (MyConstant.fid) as a grid of covers, newest first, with paging. It runs
 * as a page inside OForumMainActivity, which tells it through isLoadinghandler when the
 * load-more setting changes.
 */
public class ToTheUnitedStatesAbeatActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {

	/**
	 * The live instance for the static handler. It is set in setView, and onDestroy clears it only
	 * if it still points at this one, so a newer instance keeps its reference.
	 */
	private static Context context;
	private AbPullToRefreshView mAbPullToRefreshView = null;

	/** 设置加载更多是否可用 */
	public static Handler isLoadinghandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				ToTheUnitedStatesAbeatActivity activity = (ToTheUnitedStatesAbeatActivity) context;
				if (activity != null && activity.mAbPullToRefreshView != null) {
					// The two settings are opposites. When getloading is true more pages load
					// automatically, otherwise only by pulling the footer.
					activity.mAbPullToRefreshView.setLoadMoreEnable(!PublicModel.getloading(context));
					activity.mAbPullToRefreshView.setAutoLoadMoreEnable(PublicModel.getloading(context));
				}
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
		}
	};

	private Variables userVariables;
	/**
	 * page is 1-based, and tpp is the page size sent with every request.
	 */
	private int tpp = 10, page = 1;
	private List<ForumList> list = new ArrayList<ForumList>();
	private AbeatGridViewAdapter adapter;

	@Override
	public void setView() {
		try {
			context = this;
			setAbContentView(R.layout.forum_totheunitedstatesabeatactivity);
			userVariables = PublicModel.getUserEntity(this);
			findview();
			// The first load passes "true" as Comm's dialog flag. Refreshes and later pages pass
			// "false".
			getdata("true");
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void findview() {
		GridView gridview = (GridView) findViewById(R.id.gridview);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.forum_progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.forum_progress_circular));
		mAbPullToRefreshView.setLoadMoreEnable(!PublicModel.getloading(this));
		mAbPullToRefreshView.setAutoLoadMoreEnable(PublicModel.getloading(this));
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Reset before loading, so onFinish clears the list when page 1 arrives.
				page = 1;
				getdata("false");
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Incremented before the request. onFinish and onError step it back when that page
				// fails, so the next pull asks for the same page again.
				page++;
				getdata("false");
			}
		});
		mAbPullToRefreshView.setAlertView(R.drawable.sad, "获取数据失败\n点击屏幕重新加载");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15f);
		adapter = new AbeatGridViewAdapter(this, list);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ToTheUnitedStatesAbeatActivity.this, OForumForumDetailsActivity.class);
				// The thread id goes under the "fId" key and its subject under "Name".
				intent.putExtra("fId", list.get(position).getTid());
				intent.putExtra("Name", list.get(position).getSubject());
				startActivity(intent);
			}
		});
	}

	private void getdata(String dialogFlag) {
		String URL = "http://forum.example/api/forum/index.php?module=forumdisplay&filter=lastpost&cookiepre="
				+ userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&tpp=" + tpp
				+ "&page=" + page + "&fid=" + MyConstant.fid;
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("abeat", URL, "", dialogFlag, false);
	}

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject j = new JSONObject(json);
			// Any Status of 0 or more counts as data. A negative Status leaves the list as it is.
			if (j.getInt("Status") >= 0) {
				JSONObject data = new JSONObject(j.getString("Data"));
				JSONArray ja = new JSONArray(data.getString("threadlist"));
				// Page 1 replaces the list, and every later page is appended.
				if (page == 1) {
					list.clear();
				}
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					ForumList fl = new ForumList();
					fl.setTid(jo.getString("tid"));
					fl.setSubject(jo.optString("subject"));
					fl.setAuthor(jo.optString("author"));
					// views and replies default to "0" when missing.
					fl.setViews(jo.optString("views", "0"));
					fl.setReplies(jo.optString("replies", "0"));
					// cover is set only when present and not JSON null, so a null never becomes
					// the text "null".
					if (!jo.isNull("cover"))
						fl.setCover(jo.getString("cover"));
					list.add(fl);
				}
				adapter.notifyDataSetChanged();
			} else if (page > 1) {
				page--;
			}
		} catch (Exception e) {
			// After a parse error the list keeps any rows added before the failing one. The page
			// number stays as it was.
			MyLog.e("lsh", e.toString());
		}
		// The failure alert shows only when nothing at all is loaded. Both refresh indicators are
		// stopped whatever the outcome.
		mAbPullToRefreshView.onAlertViewVisibility(list.size() == 0);
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onError(String id, int errorCode) {
		// page never goes below 1.
		if (page > 1) {
			page--;
		}
		mAbPullToRefreshView.onAlertViewVisibility(list.size() == 0);
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	protected void onDestroy() {
		if (context == this) {
			context = null;
		}
		super.onDestroy();
	}

	/**
	 * This screen uses no progress, cancel or cache callbacks.
	 */
	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
	}
}
