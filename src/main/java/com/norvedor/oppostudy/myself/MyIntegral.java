/*
 * Shows the user's integral points and rank with a paged ranking list below. setView configures
 * the title bar, binds the views and the adapter through findviews, then getdata requests page 1.
 * onFinish parses the totals and ranking rows into rankingList and notifies the adapter. The pull
 * listeners move page, and onError undoes a footer advance. islog travels with each request as the
 * dialog flag, "true" for the first load and "false" for pulls.
 */
package com.norvedor.oppostudy.myself;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MyRankingList;
import com.norvedor.oppostudy.myself.adapter.MyIntegralAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyIntegral extends LXH_FragmentActivity implements
		Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener {
	TextView textView4;
	TextView textView5;
	RelativeLayout brack;
	/**
	 * Page sent to the server. It is shared by the pull listeners, onFinish, which clears rows on
	 * page 1, and onError.
	 */
	int page = 1;
	/**
	 * Passed to Comm.load as its dialog-flag argument.
	 */
	private String islog = "true";
	List<MyRankingList> rankingList = new ArrayList<MyRankingList>();
	MyIntegralAdapter adapter;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;

	@Override
	public void setView() {
		setAbContentView(R.layout.myintegral);
		APP.Add(this);
		TitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText("积分");
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(
				R.dimen.common_measure_23dp));// title文字大小
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
				R.color.color_47B488));// title的背景颜色
		mAbTitleBar.setChildViewFillParent(true);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyIntegral.this.finish();
			}
		});
		// Must precede getdata, because onFinish uses the adapter and the text views created here.
		findviews();
		GameURL.SetTopTitleAndBackName(MyIntegral.this, R.id.initgraltop,
				"initgraltop");

		islog = "true";
		getdata(true);
	}

	private void findviews() {
		textView4 = (TextView) findViewById(R.id.textView4);
		textView5 = (TextView) findViewById(R.id.textView5);
		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// A header pull restarts at page 1 without a dialog, and onFinish then
						// replaces rankingList with the new rows.
						page = 1;
						islog = "false";
						getdata(false);
					}

				});
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// The page number advances before the request, and onError rolls it back
						// if the request fails.
						page++;
						islog = "false";
						getdata(false);

					}
				});
		// The "no ranking" alert starts visible and is hidden only once a non-empty page arrives.
		mAbPullToRefreshView.onAlertViewVisibility(true);
		mAbPullToRefreshView.setAlertView(R.drawable.sad,"暂时没有排行\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);

		// The adapter is bound once to rankingList. onFinish changes rankingList in place and
		// then calls notifyDataSetChanged.
		adapter = new MyIntegralAdapter(this, rankingList);
		mlv_articleListView.setAdapter(adapter);
		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});

	}

	private void getdata(boolean needShowCache) {
		// Fixed page size of 10, so page 2, for example, asks for ranks 11 to 20.
		String URL = GameURL.URL + "interfaceapi/integral/integral!getMyIntegral.action?token="
				+ GameURL.Token(this) + "&page=" + page + "&rp=10";
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		// The key "integral" is not checked in onFinish, which treats every completion as this
		// request.
		comm.load("integral", URL, "", islog, needShowCache);
	}

	@Override
	public void onFinish(String id) {
		String result = Comm.getJSONObject(id, this);
		try {
			JSONObject j = new JSONObject(result);
			if (j.getInt("code") >= 0) {
				// totalIntegral arrives as a nested JSON string and is parsed a second time. Its
				// two values reach the screen only when the ranking array is non-empty.
				JSONObject totalIntegral = new JSONObject(j.getString("totalIntegral"));
				int creditPoint = totalIntegral.getInt("creditPoint");
				int creditRank = totalIntegral.getInt("creditRank");
				Gson g = new Gson();
				JSONArray ja = new JSONArray(j.getString("rankingList"));
				// An empty array leaves rankingList untouched, even on page 1, so a refresh that
				// returns nothing keeps the old rows. The alert appears only when no rows were
				// ever loaded.
				if (ja.length() > 0) {
					mAbPullToRefreshView.onAlertViewVisibility(false);
					if (page == 1) {
						rankingList.clear();
					}
					for (int i = 0; i < ja.length(); i++) {
						MyRankingList r = new MyRankingList();
						JSONObject rankObject = ja.getJSONObject(i);
						r.setId(rankObject.getInt("id"));
						r.setTotalIntegral(rankObject.getInt("totalIntegral"));
						r.setRanking(rankObject.getInt("ranking"));
						r.setName(rankObject.getString("name"));
						r.setImg(rankObject.getString("img"));
						// iconPerm is itself a JSON array string, decoded by Gson into a list of
						// strings for each row.
						List<String> retList = g.fromJson(
								rankObject.getString("iconPerm"),
								new TypeToken<List<String>>() {
								}.getType());
						r.setIconPerm(retList);
						rankingList.add(r);
					}

					textView4.setText(creditPoint + "");
					textView5.setText("积分排行第" + creditRank + "名)");
					adapter.notifyDataSetChanged();
				}else{
					if(rankingList.size()<=0){
					mAbPullToRefreshView.onAlertViewVisibility(true);
					}
				}
			}
		} catch (Exception e) {
			// A parse failure part-way through leaves the rows added before it in rankingList
			// without notifying the adapter.
			e.printStackTrace();

		}
		// Both spinners are stopped whatever the outcome, because either a header or a footer pull
		// may have started this request.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();

	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// On a failed request the spinners are stopped here, the list keeps its rows and a
		// page advanced by a footer load is rolled back.
		if (page > 1) {
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();


	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		// The back area closes this screen.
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
