/*
 * Shows the integral rule screen. onCreate sets the layout and immediately requests the rule list
 * from the server with the user token. Every download callback is left empty, so the response is
 * not parsed and the list and pull-to-refresh fields stay unset.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MyIntegartionRule;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

public class MyIntegartionRuleActivity extends Activity implements Comm.OnDownloadListener{
	private Activity activity;
	/**
	 * LOADINFO is the key handed to Comm.load, under which callbacks would report this request.
	 */
	private String url = "",LOADINFO = "LOADINFO";
	private List<MyIntegartionRule> list = new ArrayList<MyIntegartionRule>();
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myintegrationrule);
		activity = this;
		getData(true);
	}
	/**
	 * The boolean argument is not read. The request always asks for cached data and shows the
	 * loading dialog through the literal flags below.
	 */
	private void getData(boolean b) {
		Comm comm=new Comm(activity);
		comm.setmDownListener(this);
		url = GameURL.URL+ "interfaceapi/integral/integral!getIntegralRule.action?token="+ GameURL.Token(activity);
		comm.load(LOADINFO, url, "", "true", true);
	}
	/**
	 * Looks up the list and pull-to-refresh views and gives the header and footer the same colours
	 * and spinner drawable that the other screens use.
	 */
	private void findviews() {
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
	}
	
	
	
	/**
	 * Receives completion for the LOADINFO request. Nothing is parsed here, so the screen shows
	 * only the static layout.
	 */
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
	
}
