/*
 * Shows the list of extended-reading resources for one case and opens the tapped one. setView
 * inflates the layout, sets up the pull-to-refresh view, reads caseId and token from the launching
 * Intent, then calls getData. getData asks Comm to load a URL under the key "loadRead", and Comm
 * reports back through onFinish. onFinish parses the stored JSON with Gson into the shared
 * trainingRead field, toggles the empty-state alert and rebuilds the list adapter. onItemClick
 * reads the same field and dispatches on each resource's type string to a video player, an article
 * screen or WebViewPlayActivity.
 */
package com.norvedor.oppostudy.practice;

import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.TrainingRead;
import com.norvedor.oppostudy.practice.adapter.TrainingReadAdapter;
import com.norvedor.oppostudy.util.GameURL;
import com.sunontalent.sunmobile.player.VideoPlayerActivity;

/**
 * @Title: TrainingReadsActivity.java 扩展阅读列表
 */
public class TrainingReadsActivity extends LXH_FragmentActivity implements
		Comm.OnDownloadListener, AdapterView.OnItemClickListener, HandMessageFunction.MyFunctionListener {
	/**
	 * Rebuilt on every getData call from the current token and caseId.
	 */
	String READ_URL;
	Intent intent;
	AbPullToRefreshView mAbPullToRefreshView;
	ListView mlv_articleListView;
	TrainingReadAdapter readAdapter;
	TrainingRead trainingRead;
	TitleBar mAbTitleBar;
	Comm comm;
	/**
	 * Falls back to 0 when the launching Intent carries no "caseId" extra.
	 */
	int caseId;
	String token;

	
	/**
	 * Must run after setAbContentView, because it looks views up in the inflated layout. If a
	 * color or drawable resource is missing, the catch silently skips the rest of the setup.
	 */
	public void findById() {
		try {
			mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);

			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);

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

			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
					this.getResources().getDrawable(
							R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
					this.getResources().getDrawable(
							R.drawable.progress_circular));

			mAbPullToRefreshView
					.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
						@Override
						public void onHeaderRefresh(AbPullToRefreshView view) {
							// A pull-down refresh passes false for both the cache flag and the
							// dialog string, where the first load in setView passes true for both.
							getData(false, "false");
						}
					});
			// Only header refresh is used; the list has no paging.
			mAbPullToRefreshView.setLoadMoreEnable(false);
			
			mAbPullToRefreshView.setAlertView(R.drawable.sad,"暂时没有延伸阅读\n点击屏幕刷新界面");
			mAbPullToRefreshView.setAlertColor(this.getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15);
		} catch (Resources.NotFoundException e) {
		}
	}

	public void initView() {
			// Each call builds a new adapter over the current list, so every successful load
			// replaces the adapter rather than updating it.
			readAdapter = new TrainingReadAdapter(this,trainingRead.getResourceList());
			mlv_articleListView.setAdapter(readAdapter);
			mlv_articleListView.setOnItemClickListener(this);
	}

	@Override
	public void onFinish(String name) {
		try{
		Gson gson = new Gson();
		// Only the "loadRead" result is parsed; any other name just closes the refresh indicators
		// below.
		if (name.equals("loadRead")) {
			// Reads the response that Comm stored under this key name.
			String str = Comm.getJSONObject(name, this);
			trainingRead = gson.fromJson(str,new TypeToken<TrainingRead>() {}.getType());
			
			// A null parse result or an empty resource list shows the alert view in place of the
			// list.
			if(trainingRead == null || trainingRead.getResourceList().size() == 0){
				mAbPullToRefreshView.onAlertViewVisibility(true);
			}else {
				mAbPullToRefreshView.onAlertViewVisibility(false);
			}
			
			if(trainingRead != null){
				initView();
			}

		}
		if (readAdapter != null) {
			readAdapter.notifyDataSetChanged();
		}
		// Both indicators are closed on every finished load, whether or not it produced data.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		
		} catch(JsonParseException e){
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onProgress(int progress, int max) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen and is still passed on to super.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onError(String name, int type) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// "VIDEO" plays GameURL.URL plus the filepath full-screen. "ARTICLE" opens
			// TrainingReadXq with the contents and name. "SCORM" and "SMCX" open
			// WebViewPlayActivity. Any other type does nothing, and the catch below swallows any
			// exception, such as a tap before the first load.
			if (trainingRead.getResourceList().get(position).getType()
					.equals("VIDEO")) {
				VideoPlayerActivity
						.configPlayer(this)
						.setScaleType("fitParent")
						.setFullScreenOnly(true)
						.setTitle(trainingRead.getResourceList().get(position).getName())
						.play(GameURL.URL + trainingRead.getResourceList().get(position).getFilepath());
			} else if (trainingRead.getResourceList().get(position).getType()
					.equals("ARTICLE")) {
				Intent intent = new Intent(this, TrainingReadXq.class);
				intent.putExtra("contents", trainingRead.getResourceList()
						.get(position).getContents());
				intent.putExtra("name", trainingRead.getResourceList().get(position).getName());
				// Sets the shared static GameURL fields before starting the detail screen.
				GameURL.BackName = "";
				GameURL.Title = "阅读详情";
				this.startActivity(intent);
			} else if (trainingRead.getResourceList().get(position).getType()
					.equals("SCORM")) {
				Intent intent = new Intent(this, WebViewPlayActivity.class);
				// SCORM passes the filepath unchanged and no "type" extra, so WebViewPlayActivity
				// takes its default branch.
				intent.putExtra("url",trainingRead.getResourceList().get(position).getFilepath());
				intent.putExtra("title",trainingRead.getResourceList().get(position).getName());
				startActivity(intent);
				
			} else if (trainingRead.getResourceList().get(position).getType()
					.equals("SMCX")) {
				Intent intent = new Intent(this, WebViewPlayActivity.class);
				// SMCX prefixes GameURL.URL and sends type "B", which WebViewPlayActivity loads as
				// a page with JavaScript enabled.
				intent.putExtra("url",GameURL.URL + trainingRead.getResourceList().get(position).getFilepath());
				intent.putExtra("title",trainingRead.getResourceList().get(position).getName());
				intent.putExtra("type", "B");
				startActivity(intent);
				
			} 
		} catch (Exception e) {

		}
	}

	@Override
	public void onCancel(String paramString) {
	}

	@Override
	public void onReadCache(String id, String cache) {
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

	@Override
	public void setView() {
		// The order matters: the layout must exist before findById, and the extras must be read
		// before getData because the URL embeds token and caseId.
		setAbContentView(R.layout.training_read_list);
		APP.Add(this);
		findById();
		try{
			intent = getIntent();
			caseId = intent.getIntExtra("caseId", 0);
			token = intent.getStringExtra("token");
		}catch(Exception e){}
		setHeadView();
		getData(true, "true");
	}

	private void getData(boolean cache, String dialog) {
		// For example, caseId 12 and token "abc" give GameURL.URL +
		// "interfaceapi/...?token=abc&caseId=12". A missing token extra becomes the literal text
		// "null".
		READ_URL = GameURL.URL
				+ "interfaceapi/caseintmgt/case!getextendResource.action?token="
				+ token + "&caseId=" + caseId;
		// A new Comm is created per request, with this activity as its listener.
		comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("loadRead", READ_URL, "", dialog, cache);
	}

	private void setHeadView() {
		try {
			mAbTitleBar = getTitleBar();
			mAbTitleBar
					.setTitleText(R.string.Extension);
			mAbTitleBar.setTitleTextSize((int) this.getResources()
					.getDimension(R.dimen.common_measure_23dp));
			mAbTitleBar.setLogo(R.drawable.button_selector_backa);
			mAbTitleBar.setlogoViewH(200);
			mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
					R.color.color_47B488));
			mAbTitleBar.setChildViewFillParent(true);
			new HandMessage();
			mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

			mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The logo click returns result code 160, while the back key in onKeyDown
					// finishes without setting a result.
					TrainingReadsActivity.this.setResult(160, new Intent());
					TrainingReadsActivity.this.finish();
				}
			});
		} catch (Resources.NotFoundException e) {
		}
	}
}
