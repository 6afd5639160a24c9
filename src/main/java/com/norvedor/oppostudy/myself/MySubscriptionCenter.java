/*
 * Shows the user's subscription categories as a paged list with pull-to-refresh. onCreate requests
 * page 1 with the cache allowed, binds the views and gives the adapter the shared list. Pulling
 * down resets page to 1 and pulling up advances it, and each then calls getData. onFinish parses
 * the reply into MyCenter, appends its rows (clearing first on page 1) and shows or hides the
 * empty-state view, while failures step page back. Tapping a row opens MySubscriptionChoice with
 * that row's id and short name.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MyCenter;
import com.norvedor.oppostudy.entity.MyCenterList;
import com.norvedor.oppostudy.myself.adapter.MySubscriptionCenterAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MySubscriptionCenter extends FragmentActivity implements Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener{

	/**
	 * Rows the adapter shows. The adapter is given this same list object, and onFinish changes it
	 * in place and then calls notifyDataSetChanged.
	 */
	private List<MyCenterList> list = new ArrayList<MyCenterList>();

	private Activity activity;
	private MySubscriptionCenterAdapter adapter;
	private MyCenter myCenter;
	private String url;

	private AbPullToRefreshView mAbPullToRefreshView = null;
	/** 准备到 listview */
	private ListView mlv_articleListView = null;

	/**
	 * 1-based page number sent with each request; the load-more and failure paths move it up and
	 * back down.
	 */
	private int page = 1;
	private int type = 0;
	private String Name = "";
	/**
	 * Request id that onFinish checks; replies under any other id are ignored.
	 */
	private String LOADINFO = "LOADINFO";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysubscriptionlist);
		activity = this;
		getData(true);
		findViewById();
		adapter = new MySubscriptionCenterAdapter(list, activity);
		mlv_articleListView.setAdapter(adapter);
		GameURL.SetTopTitleAndBackName(this, R.id.ll_dingyue, "ll_dingyue");
	}
	/**
	 * Requests 10 rows (rp=10) of the current page. needShowCache is true only for the first load
	 * from onCreate; refreshes pass false.
	 */
	private void getData(boolean needShowCache) {

		Comm comm = new Comm(activity);
		comm.setOnDownloadListener(this);
		url = GameURL.URL + "interfaceapi/subscribe/subscribe!prepareKnowledgeList.action?token=" + GameURL.Token(activity) + "&rp=10&page=" + page;
		comm.load(LOADINFO, url, "", "true", needShowCache);
	}
	private void findViewById() {
		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Stored on the listener object and overwritten on each tap.
			int cid = 0;
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes list directly, which matches the adapter's rows because the
				// adapter was built over this list.
				cid = list.get(position).getId();
				Name = list.get(position).getNameShort();
				// Sets the shared static fields in GameURL before the next screen starts.
				GameURL.BackName = "";
				GameURL.Title = "订阅列表";
				Intent intent = new Intent(activity, MySubscriptionChoice.class);
				// The id is passed as a string extra next to the short name.
				intent.putExtra("Id", cid+"");
				intent.putExtra("Name", Name);
				startActivity(intent);
			}
		});

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert),
				this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert),
				this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Resetting to 1 makes onFinish clear the old rows before adding the new ones.
				page = 1;
				getData(false);
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// The page advances before the request, and onError steps it back.
				page = page + 1;
				getData(false);
			}
		});

		// onFinish shows or hides this alert depending on whether list has any rows.
		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有订阅内容\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(this.getResources().getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15f);

	}
	
	@Override
	public void onFinish(String id) {

		try {
			Gson gs = new Gson();
			if (id.equals(LOADINFO)) {
				String dataJsonString = Comm.getJSONObject(id, activity);
				Type type = new TypeToken<MyCenter>() {
				}.getType();
				myCenter = gs.fromJson(dataJsonString, type);
				// A body that is no JSON object comes back as "", which Gson reads as null; it takes
				// the same path as a parse error.
				if (myCenter == null) {
					throw new JsonParseException("malformed body");
				}
				// A later page that brings no row (an error code brings no list) is stepped back.
				if (page > 1 && (myCenter.getList() == null || myCenter.getList().size() == 0)) {
					// Example: after pages 1 and 2 have loaded, a pull-up sets page to 3; an empty
					// reply sets it back to 2, so the next pull-up asks for page 3 again.
					page = page - 1;
				}
				// A null list leaves the current rows untouched. Page 1 clears before appending.
				if (myCenter.getList() != null) {
					if (page == 1) {
						list.clear();
					}
					list.addAll(myCenter.getList());
					// myCenter now refers to all the rows loaded so far, not just this reply's
					// rows.
					myCenter.setList(list);
				}

				// 列表为空时 提示
				if (list.size() > 0) {
					mAbPullToRefreshView.onAlertViewVisibility(false);
				} else {
					mAbPullToRefreshView.onAlertViewVisibility(true);
				}
				adapter.notifyDataSetChanged();
				// Both indicators are stopped, because either a header refresh or a footer load
				// may have started this request.
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}

		} catch (JsonParseException e) {
			e.printStackTrace();
			if (page > 1) {
				page = page - 1;
			}
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}

	}

	@Override
	public void onProgress(int progress, int contentLength) {

	}

	@Override
	public void onError(String id, int code) {
		// On failure the indicators stop and a load-more page is stepped back. The list and the
		// empty-state view keep their last state.
		if (page > 1) {
			page = page - 1;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String data) {
		
	}

	/**
	 * Tapping the given layout closes this screen.
	 */
	@Override
	public void SetBackNameAndTitle(RelativeLayout layout) {
		layout.setOnClickListener(new View.OnClickListener() {
			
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
