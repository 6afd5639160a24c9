/*
 * Shows a paged ranking list under a header with the user's figures, loaded through Comm, plus a
 * dialog describing levels. Two request ids share onFinish. A "load" reply fills the level table
 * and opens the dialog; any other id is parsed as a ranking page, and its entries are appended to
 * lt, which the adapter displays. page and tpp become query parameters: the footer listener
 * increments page before fetching, the header listener resets it to 1, and onError rolls back a
 * failed increment. The level table is fetched only while it is empty; later taps on the right
 * title-bar view reuse it.
 */
package com.oppo.forum.published;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.entity.ToViewListEntity;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.published.adapter.ToViewListAdapter;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToViewList extends LXH_FragmentActivity implements Comm.OnDownloadListener{
	private ListView mListView1;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * 1-based page number sent with the ranking request; onError never takes it below 1.
	 */
	private int page = 1;
	/**
	 * Number of entries requested per page.
	 */
	private int tpp = 10;
	ToViewListAdapter adapter;
	View headView;
	TextView tv;
	/**
	 * Last mtodayq from a ranking reply, shown as text in the header's tv.
	 */
	private int Mtodayq;
	Variables vb;
	/**
	 * Backing list shared with ToViewListAdapter. Rows are only appended to it, so each page adds
	 * below earlier ones.
	 */
	List<ToViewListEntity> lt = new ArrayList<ToViewListEntity>();
	private Dialog levelDialog;
	/**
	 * Level rows as {title, level} pairs. It stays empty until the first "load" reply, and the
	 * title-bar click uses that to decide whether to fetch.
	 */
	private List<String[]> array = new ArrayList<String[]>();
	TextView obi;
	@Override
	public void setView() {
		setAbContentView(R.layout.forum_toviewlist);
		vb = PublicModel.getUserEntity(this);
		settitleview("签到排行榜");
		findview();
		// Runs after findview because onFinish writes into tv, obi, the adapter and the pull view,
		// which are all created there.
		getData("true");
	}
	private void settitleview(String title) {
		try{
			@SuppressWarnings("deprecation")
			TitleBar titleBar = this.getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.addRightView(R.layout.forum_toviewlistshuoming);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
			LinearLayout click = titleBar.getRightLayout();
			click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(array.size() == 0){
						String URL = "http://www.forum.example/api/app/index.php?" + "module=" + "signlevel&cookiepre="
								+ vb.getCookiepre() + "&auth=" + vb.getAuth()
								+ "&saltkey=" + vb.getSaltkey();
						Comm c = new Comm(ToViewList.this);
						c.setOnDownloadListener(ToViewList.this);
						// The id "load" routes the reply to the level-table branch of onFinish, so
						// on first use the dialog opens only after the reply arrives.
						c.load("load", URL, "", "true", false);
					}else{
						showDialog();
					}
				}
			});
			LinearLayout left = titleBar.getLogoLayoutView();
			left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}catch(Resources.NotFoundException e){
			MyLog.e("lsh", e.toString());
		}
	}
	/**
	 * flag goes straight to Comm.load as its fourth argument: the first load passes "true",
	 * gesture reloads pass "false". Example: with page 2 the URL ends in "&tpp=10&page=2".
	 */
	private void getData(String flag) {
		String URL = "http://www.forum.example/api/app/index.php?" + "module=" + "qiandao&cookiepre="
				+ vb.getCookiepre() + "&auth=" + vb.getAuth()
				+ "&saltkey=" + vb.getSaltkey()+ "&tpp=" + tpp+ "&page=" + page;
		Comm c = new Comm(ToViewList.this);
		c.setOnDownloadListener(ToViewList.this);
		c.load("toview", URL, "", flag, false);
	}
	private void findview() {
		try{
			// The header gets its own view, and its two TextViews are filled by ranking replies.
			headView = LayoutInflater.from(this).inflate(R.layout.forum_toviewlisthead, null);
			tv = (TextView)headView.findViewById(R.id.paihang);
			obi = (TextView)headView.findViewById(R.id.obi);
			Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/p5.ttf");
			tv.setTypeface(typeface);
			mListView1 = (ListView) findViewById(R.id.mListView1);
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			// Pulling down from the top is disabled, so while this stays false only the footer
			// gesture triggers reloads, even though a header listener is registered below.
			mAbPullToRefreshView.setPullRefreshEnable(false);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular));
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(AbPullToRefreshView view) {
					page = 1;
					getData("false");
				}
			});
			mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

				@Override
				public void onFooterLoad(AbPullToRefreshView view) {
					// page is advanced before the request; if the load fails, onError undoes this
					// step.
					page++;
					getData("false");
				}
			});
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));
			// The alert view is shown by onFinish and onError only when lt is still empty.
			mAbPullToRefreshView.setAlertView(R.drawable.sad,"获取数据失败\n点击屏幕重新加载");
			mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15);
			// The header is added before setAdapter, which older Android list views require, and
			// it occupies list position 0 ahead of the ranking rows.
			mListView1.addHeaderView(headView);
			adapter = new ToViewListAdapter(lt,this);
			mListView1.setAdapter(adapter);
		}catch(Resources.NotFoundException e){
			MyLog.e("lsh", e.toString());
		}
	}
	/**
	 * Builds a new dialog on each call over the current contents of array. Each row view is
	 * freshly inflated without reusing convertView and shows element 0 (title) and element 1
	 * (level) of its pair.
	 */
	private void showDialog() {
		try{
			levelDialog = new Dialog(ToViewList.this, R.style.myDialogTheme); 
			levelDialog.setCanceledOnTouchOutside(false);
			View dialogView = LayoutInflater.from(this).inflate(R.layout.toviewlistdialog, null);
			ListView listview = (ListView)dialogView.findViewById(R.id.listview);
			BaseAdapter levelAdapter = new BaseAdapter() {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = LayoutInflater.from(ToViewList.this).inflate(R.layout.toviewlistadapter, null);
					TextView tv_level = (TextView)view.findViewById(R.id.tv_level);
					tv_level.setText(array.get(position)[0]);
					TextView tv_desc = (TextView)view.findViewById(R.id.tv_desc);
					tv_desc.setText(array.get(position)[1]);
					return view;
				}
				
				@Override
				public long getItemId(int position) {
					return position;
				}
				
				@Override
				public Object getItem(int position) {
					return array.get(position);
				}
				
				@Override
				public int getCount() {
					return array.size();
				}
			};
			listview.setAdapter(levelAdapter);
			
			LinearLayout queding = (LinearLayout)dialogView.findViewById(R.id.queding);
			queding.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					levelDialog.dismiss();
				}
			});
			levelDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consumes the back key's down and up events of a normal press, so only the
					// confirm button closes the dialog.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						return true;
					} else {
						return false;
					}
				}
			});// 不能取消
			levelDialog.setContentView(dialogView);
			levelDialog.show();
		}catch(Exception e){
			MyLog.e("lsh", e.toString());
		}
	}
	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject response = new JSONObject(json);
			int Status = response.getInt("Status");
			if (Status >= 0) {
				if("load".equals(id)){
				// Data is itself a JSON string and is parsed again to reach levels. array is
				// cleared first, so a repeated reply replaces the table instead of extending it.
				JSONArray jsonArray = new JSONArray(new JSONObject(response.getString("Data")).getString("levels"));
					array.clear();
					for(int i = 0;i<jsonArray.length();i++){
						JSONObject object = jsonArray.getJSONObject(i);
						String[] strArr = {object.getString("title"),object.getString("level")};
						array.add(strArr);
					}
					showDialog();
				}else{
					// Data is parsed once per field. list, mtodayq and lastreward are all
					// required, so a missing one sends the reply to the catch block before any row
					// is added.
					String list = new JSONObject(response.getString("Data")).getString("list");
					Mtodayq = new JSONObject(response.getString("Data")).getInt("mtodayq");
					tv.setText(""+Mtodayq);
					obi.setText(new JSONObject(response.getString("Data")).getString("lastreward"));
					JSONArray ja = new JSONArray(list);
					// An empty page leaves lt unchanged and does not hide the alert view.
					if (ja.length() > 0) {
						mAbPullToRefreshView.onAlertViewVisibility(false);
						for (int i = 0; i < ja.length(); i++) {
							ToViewListEntity te = new ToViewListEntity();
							JSONObject j = ja.getJSONObject(i);
							// Each setter runs only when its key is present and non-null;
							// otherwise the entity keeps whatever value it had for that field.
							if (!j.isNull("uid"))
								te.setUid(j.getInt("uid"));
							if (!j.isNull("username"))
								te.setUsername(j.getString("username"));
							if (!j.isNull("time"))
								te.setTime(j.getString("time"));
							if (!j.isNull("level"))
								te.setLevel(j.getString("level"));
							if (!j.isNull("mdays"))
								te.setMdays(j.getString("mdays"));
							if (!j.isNull("days"))
								te.setDays(j.getString("days"));
							if (!j.isNull("if"))
								te.setIfs(j.getString("if"));
							if (!j.isNull("avatorsrc"))
								te.setAvatorsrc(j.getString("avatorsrc"));
							if (!j.isNull("todaysay"))
								te.setTodaysay(j.getString("todaysay"));
							if (!j.isNull("lastreward"))
								te.setLastreward(j.getInt("lastreward"));
							if (!j.isNull("qdxq"))
								te.setQdxq(j.getString("qdxq"));
							lt.add(te);
						}
					}
					adapter.notifyDataSetChanged();
				}
				
			} else {
				// The alert appears only when the first page failed and nothing is loaded; a
				// failure on a later page keeps the existing rows on screen.
				if (page == 1 && lt.size() <= 0) {
					mAbPullToRefreshView.onAlertViewVisibility(true);
				}
				// Message must itself be a JSON string containing messagestr; otherwise the
				// exception goes to the catch block, which still ends both indicators.
				ToastUtil.showToast(this, new JSONObject(response.getString("Message")).getString("messagestr"));
			}
			// Both indicators are ended whichever gesture started the request, because the reply
			// does not say which one did.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception ex) {
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
			if (lt.size() <= 0) {
				mAbPullToRefreshView.onAlertViewVisibility(true);
			}
			MyLog.e("lsh", ex.toString());
		}
	}
	@Override
	public void onProgress(int id, int percent) {
		
	}
	@Override
	public void onError(String id, int errorCode) {
		// Only ranking requests roll back. Example: a failed footer load that moved page from 2 to
		// 3 returns it to 2, so the next footer load asks for 3 again. A failed "load" request
		// leaves page alone.
		if ("toview".equals(id) && page > 1) {
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (lt.size() <= 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
	}
	@Override
	public void onCancel(String id) {
		
	}
	@Override
	public void onReadCache(String id, String json) {
		
	}
	
}
