/*
 * Loads the forum board index from the network and shows it as categories, each holding its
 * boards, in a pull-to-refresh list. setView builds the views and adapter first, reads the stored
 * user entity, then starts a request whose result comes back through the Comm.OnDownloadListener
 * callbacks implemented here. onFinish parses the JSON into Plate categories in the shared lt list
 * and notifies the adapter; a failed status or parse error shows the alert view instead. A pull on
 * the header repeats the same request, and a back press asks for a second press before the process
 * exits.
 */
package com.oppo.forum.plate;

import android.content.res.Resources;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.entity.Plate;
import com.oppo.forum.entity.PlateList;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.plate.adapter.PlateActivityAdapter;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlateActivity extends LXH_FragmentActivity implements
		Comm.OnDownloadListener {
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mListView1;
	/**
	 * PlateActivityAdapter is built over this same list object; onFinish clears and refills it in
	 * place, so assigning a new list here would leave the adapter on the old one.
	 */
	private List<Plate> lt = new ArrayList<Plate>();
	private PlateActivityAdapter adapter;
	Variables userVariables;
	
	@Override
	public void setView() {
		setAbContentView(R.layout.forum_plateactivity);
		// findview must run first, since onFinish and onError use the pull view and the adapter it
		// creates.
		findview();
		// Must be set before GetData, which reads the cookie prefix, auth and salt key from it to
		// build the request.
		userVariables = PublicModel.getUserEntity(this);
		GetData();
	}

	private void GetData() {
		Comm comm = new Comm(PlateActivity.this);
		comm.setOnDownloadListener(this);
		String URL = "http://forum.example/api/oppo/index.php?module=forumindex&cookiepre="
				+ userVariables.getCookiepre()
				+ "&auth="
				+ userVariables.getAuth()
				+ "&saltkey="
				+ userVariables.getSaltkey();
		// Results come back through the listener set above, that is, this activity's onFinish or
		// onError.
		comm.load("plate", URL, "", "true", false);
	}

	private void findview() {
		try {
			mListView1 = (ListView) findViewById(R.id.mListView1);
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			mAbPullToRefreshView.scrollTo(0, 0);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
					this.getResources().getDrawable(
							R.drawable.forum_progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
					this.getResources().getDrawable(
							R.drawable.forum_progress_circular));
			// Load-more is off, so only a header pull triggers a reload.
			mAbPullToRefreshView.setLoadMoreEnable(false);
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(AbPullToRefreshView view) {
					GetData();
				}
			});
			mAbPullToRefreshView.getHeaderView()
					.setHeaderCirculaProgressColor(
							getResources().getColor(R.color.seekexpert),
							getResources().getColor(R.color.seekexpert),
							getResources().getColor(R.color.seekexpert),
							getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView()
					.setHeaderCirculaProgressColor(
							getResources().getColor(R.color.seekexpert),
							getResources().getColor(R.color.seekexpert),
							getResources().getColor(R.color.seekexpert),
							getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.setAlertView(R.drawable.sad, "获取数据失败\n点击屏幕重新加载");
			mAbPullToRefreshView.setAlertColor(getResources().getColor(
					R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15.0F);
			adapter = new PlateActivityAdapter(lt, PlateActivity.this);
			mListView1.setAdapter(adapter);
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	public void onFinish(String id) {
		String jsonStr = Comm.getJSONObject(id,PlateActivity.this);
		try {
			JSONObject data = new JSONObject(jsonStr);
			int Status = data.getInt("Status");
			// Any non-negative Status counts as success; the old categories are cleared only after
			// this check, so a failed status keeps the rows already shown.
			if (Status >= 0) {
				lt.clear();
				mAbPullToRefreshView.onAlertViewVisibility(false);
				String dataStr = data.getString("Data");
				String catlist = new JSONObject(dataStr).getString("catlist");
				JSONArray ja = new JSONArray(new JSONObject(dataStr).getString("forumlist"));
				List<PlateList> plist = new ArrayList<PlateList>();
				if (ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject j = ja.getJSONObject(i);
						PlateList p = new PlateList();
						// Fields that are absent or JSON null are skipped and keep the PlateList
						// defaults.
						if (!j.isNull("posts")) {
							p.setPosts(j.getInt("posts"));
						}
						if (!j.isNull("fid")) {
							p.setFid(j.getInt("fid"));
						}
						if (!j.isNull("todayposts")) {
							p.setTodayposts(j.getInt("todayposts"));
						}
						if (!j.isNull("threads")) {
							p.setThreads(j.getInt("threads"));
						}
						if (!j.isNull("description")) {
							p.setDescription(j.getString("description"));
						}
						if (!j.isNull("icon")) {
							p.setIcon(j.getString("icon"));
						}
						if (!j.isNull("name")) {
							p.setName(j.getString("name"));
						}
						plist.add(p);
					}
				}
				JSONArray jcat = new JSONArray(catlist);
				List<PlateList> plist2 = new ArrayList<PlateList>();
				if (jcat.length() > 0) {
					for (int i = 0; i < jcat.length(); i++) {
						Plate pt = new Plate();
						JSONObject j = jcat.getJSONObject(i);
						if (!j.isNull("fid")) {
							pt.setFid(j.getInt("fid"));
						}
						if (!j.isNull("name")) {
							pt.setTitle(j.getString("name"));
						}
						if (!j.isNull("forums")) {
							JSONArray forumFids = new JSONArray(j.getString("forums"));
							// collect the forums listed for this category by fid
							for (int k = 0; k < forumFids.length(); k++) {
								// Each fid in a category's forums array picks the first board with
								// that fid, and fids with no board are dropped; for boards with
								// fids 2, 5 and 7 and a category listing 7, 2, 9, the category
								// gets boards 7 and 2 in that order.
								int fid = forumFids.getInt(k);
								for (int m = 0; m < plist.size(); m++) {
									if (fid == plist.get(m).getFid()) {
										plist2.add(plist.get(m));
										break;
									}
								}
							}
						}
						pt.setLt(plist2);
						// A fresh list per category is needed; reusing one would make every Plate
						// share and keep growing the same board list.
						plist2 = new ArrayList<PlateList>();
						// Only the first category gets setAn(true).
						if (i == 0) {
							pt.setAn(true);
						} else {
							pt.setAn(false);
						}
						lt.add(pt);
					}
				}
				// Reached only when the whole payload parses; a thrown exception goes to the
				// catch, which shows the alert view without notifying the adapter.
				adapter.notifyDataSetChanged();
			} else {
				mAbPullToRefreshView.onAlertViewVisibility(true);
				ToastUtil.showToast(PlateActivity.this, "获取数据失败");
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		// Runs after success, failed status or parse error alike, so the header refresh indicator
		// stops in every case.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		// A network error leaves lt untouched and shows the alert view.
		mAbPullToRefreshView.onAlertViewVisibility(true);
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String s) {

	}
	/**
	 * Time of the last back press that showed the prompt; starting at 0 makes the first press
	 * always show it, since the current time is far past 800 ms.
	 */
	long firstTime=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				long secondTime = System.currentTimeMillis();
				// a second back press within 800 ms exits the app
				if (secondTime - firstTime > 800) { 
					Toast.makeText(PlateActivity.this, "再按一次退出程序...",
							Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
					return true;
				} else {
					System.exit(0);
				}
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
		}
		// Keys other than back fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
