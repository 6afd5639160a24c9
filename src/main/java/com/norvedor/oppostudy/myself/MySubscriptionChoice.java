/*
 * Lists the subscribable items of one subscription center, 10 per page, using pull-to-refresh and
 * load-more. Requests go through Comm, and onFinish or onError update the shared list and page.
 * The adapter holds that same list and only needs notifyDataSetChanged. The page is raised before
 * a footer load and lowered again when the reply is empty, rejected or fails, so the next pull
 * asks for the same page again.
 */
package com.norvedor.oppostudy.myself;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MySubscriptionDiscovers;
import com.norvedor.oppostudy.myself.adapter.MySubscriptionChoiceAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订阅列表: what can be subscribed to in one subscription center ("Id", as a string; "Name"). The
 * rows' own buttons subscribe and unsubscribe (MySubscriptionChoiceAdapter).
 */
public class MySubscriptionChoice extends FragmentActivity implements Comm.OnDownloadListener,
		HandMessageFunction.MyFunctionListener {

	private static final String LOADINFO = "LOADINFO";

	private String Id;
	private int page = 1;
	private List<MySubscriptionDiscovers> list = new ArrayList<MySubscriptionDiscovers>();
	private MySubscriptionChoiceAdapter adapter;
	private AbPullToRefreshView mAbPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysubscription);
		APP.Add(this);
		Id = getIntent().getStringExtra("Id");
		// Name is not kept on the activity. It goes into the shared static GameURL.BackOK, which
		// is set before the title bar is set up below.
		GameURL.BackOK = getIntent().getStringExtra("Name");
		ListView mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				page = 1;
				getData(false);
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				page = page + 1;
				getData(false);
			}
		});
		// This alert shows only while the list is empty. onFinish switches it after every reply.
		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有订阅内容\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15f);
		// The adapter gets the same list object, so clearing and adding rows in onFinish and then
		// calling notifyDataSetChanged is enough to update the screen.
		adapter = new MySubscriptionChoiceAdapter(list, this);
		mlv_articleListView.setAdapter(adapter);
		GameURL.SetTopTitleAndBackName(this, R.id.ll_dingyue, "ll_dingyue");
		getData(true);
	}

	private void getData(boolean showDialog) {
		// Id is sent as knowledgeId, and rp=10 means page 2 covers items 11 to 20.
		String url = GameURL.URL + "interfaceapi/subscribe/subscribe!prepareResList.action?token="
				+ GameURL.Token(this) + "&rp=10&page=" + page + "&knowledgeId=" + Id;
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		// Comm takes its dialog flag as the string "true" or "false", not as a boolean.
		comm.load(LOADINFO, url, "", showDialog ? "true" : "false", false);
	}

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject jo = new JSONObject(json);
			// A negative code leaves the rows untouched and only steps a later page back.
			if (jo.getInt("code") >= 0) {
				if (page == 1) {
					list.clear();
				}
				// If the "list" key is missing, this throws into the catch, so the rows and the
				// page stay as they were.
				JSONArray ja = jo.getJSONArray("list");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject j = ja.getJSONObject(i);
					MySubscriptionDiscovers sd = new MySubscriptionDiscovers();
					sd.setId(j.getInt("id"));
					sd.setNameShort(j.getString("nameShort"));
					sd.setDescription(j.getString("description"));
					sd.setImg(j.getString("img"));
					sd.setIsSubscribe(j.getInt("isSubscribe"));
					// subscribeId falls back to 0 when absent, but every other key is required. A
					// row missing one of them stops the loop, and the rows already added for that
					// page stay.
					sd.setSubscribeId(j.optInt("subscribeId"));
					list.add(sd);
				}
				// An empty later page steps back one. For example, pulling from page 4 to 5 with
				// nothing returned puts page back to 4.
				if (ja.length() == 0 && page > 1) {
					page = page - 1;
				}
				adapter.notifyDataSetChanged();
			} else if (page > 1) {
				page = page - 1;
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		// These three calls run after every reply, even a failed parse, so the spinners always
		// stop and the alert matches the list.
		mAbPullToRefreshView.onAlertViewVisibility(list.size() == 0);
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onError(String id, int errorCode) {
		// There is only one task, so any error undoes the increment made by a footer pull.
		if (page > 1) {
			page = page - 1;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onProgress(int id, int percent) {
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
				// Leaving sets no result, so the caller learns nothing about subscriptions changed
				// here.
				finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {
	}
}
