/*
 * Lists the signed-in user's own threads from the forum's "mythread" module in a paged
 * pull-to-refresh list, and opens a tapped row in OForumForumDetailsActivity. setView sets up the
 * title and the list and then loads page 1. Header and footer pulls reset or advance page before
 * calling getdata, and onFinish or onError merge the reply into the static lt list shown by the
 * adapter. Because lt and adapter are static, the arayListHandler can update a row's counters from
 * outside this instance, as long as the adapter is still set.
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
import com.oppo.forum.entity.ForumList;
import com.oppo.forum.entity.Forum_ThreadList;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.home.daapter.MyThemeListAdapter;
import com.oppo.forum.network.Comm;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the download listener for every Comm it starts, so all replies come back to the
 * callbacks below.
 */
public class MyTheTheme extends LXH_FragmentActivity implements Comm.OnDownloadListener {
	private ListView mListView1;
	Variables userVariables;
	private int tpp = 10;
	/**
	 * One-based page cursor: a value of 1 makes the next non-empty reply replace the rows, and
	 * anything higher makes it append them.
	 */
	private int page = 1;
	private String title;
	private int istype = -1;

	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Static rows shared by the list adapter, the click handler and arayListHandler; findview
	 * replaces the inner list with a new empty one each time the screen is built.
	 */
	public static Forum_ThreadList lt = new Forum_ThreadList();
	/**
	 * Static so arayListHandler can reach it, and nulled in onDestroy, which makes the handler
	 * ignore later messages.
	 */
	public static MyThemeListAdapter adapter;
	@Override
	public void setView() {
		setAbContentView(R.layout.forum_mycollectionactivity);
		userVariables = PublicModel.getUserEntity(this);
		settitleview("我的主题");
		findview();
		getdata("true");
		
	}
	private void findview() {
		try {
			mListView1 = (ListView) this.findViewById(R.id.mListView1);
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			//设置进度条的样式
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular));
			
			
			if(mAbPullToRefreshView != null){
				// Load-more and auto-load-more take opposite values of the same saved setting, so
				// only one footer mode is active.
				mAbPullToRefreshView.setLoadMoreEnable(!PublicModel.getloading(MyTheTheme.this));
				mAbPullToRefreshView.setAutoLoadMoreEnable(PublicModel.getloading(MyTheTheme.this));
			}
			
			
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
				public void onHeaderRefresh(AbPullToRefreshView view) {
					// Resetting the page makes onFinish clear the existing rows before adding the
					// refreshed first page.
					page=1;
					getdata("false");
				}
			});
			
			mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
				public void onFooterLoad(AbPullToRefreshView view) {
					// Incremented before the request; onError decrements it again, so a failed
					// load-more retries the same page.
					page++;
					getdata("false");
				}
			});
			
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
			
			
			mAbPullToRefreshView.setAlertView(R.drawable.sad, "获取数据失败\n点击屏幕重新加载");
			mAbPullToRefreshView.setAlertColor(this.getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15);
			
			
			mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(MyTheTheme.this,
							OForumForumDetailsActivity.class);
					// The position maps directly to lt's rows, since the adapter was built over
					// lt; the index extra lets the result be matched back to that row.
					intent.putExtra("fId", lt.getList().get(position).getTid());
					intent.putExtra("Name", lt.getList().get(position).getSubject());
					intent.putExtra("typeactivity", "MyTheTheme");
					intent.putExtra("index", position);
					startActivity(intent);
				}
			});
			
			// A fresh list has to exist before the adapter is created, because later code calls
			// getList() without a null check.
			lt.setList(new ArrayList<ForumList>());
			adapter = new MyThemeListAdapter(MyTheTheme.this, lt,"thetheme");
			mListView1.setAdapter(adapter);
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}
	private void getdata(String showLoading){
		// Builds the query from the session values plus tpp and page, so the first load sends
		// tpp=10&page=1.
		String URL = "http://forum.example/api/app/index.php?module=mythread&cookiepre="+userVariables.getCookiepre()+"&auth="+
				userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp="+tpp+"&page="+page;
		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		// "forundatalist" is the id that onFinish later uses to read this reply.
		c.load("forundatalist", URL, "", showLoading, false);
	}
	private void settitleview(String title) {
		try {
			TitleBar titleBar = this.getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(this.getResources().getColor(R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER,Gravity.LEFT);
			LinearLayout titleLayout = titleBar.getLogoLayoutView();
			
			titleLayout.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}
	@Override
	public void onFinish(String id) {
		// Reads the stored reply and checks Status, where zero or above counts as success.
		String json = Comm.getJSONObject(id, MyTheTheme.this);
		try {
			JSONObject j = new JSONObject(json);
			int Status = j.getInt("Status");
			if (Status >= 0) {
				// Data and threadlist each arrive as JSON strings, so they are parsed in two
				// steps.
				JSONArray threadArray = new JSONArray(new JSONObject(j.getString("Data")).getString("threadlist"));
				List<ForumList> pageList = new ArrayList<ForumList>();
				// A non-empty page hides the alert; an empty page keeps the existing rows, and the
				// alert appears only if page 1 left nothing to show.
				if(threadArray.length()>0){
					mAbPullToRefreshView.onAlertViewVisibility(false);
					// The list is cleared only when a non-empty first page has arrived, so a
					// refresh that returns nothing leaves the old rows visible.
					if(page==1){
						lt.getList().clear();
					}
					for (int i = 0; i < threadArray.length(); i++) {
						JSONObject jo = threadArray.getJSONObject(i);
						ForumList fl = new ForumList();
						if (!jo.isNull("tid"))fl.setTid(jo.getString("tid"));
						if (!jo.isNull("readperm")) fl.setReadperm(jo.getString("readperm"));
						if (!jo.isNull("author")) fl.setAuthor(jo.getString("author"));
						if (!jo.isNull("avatarsrc")) fl.setAvatarsrc(jo.getString("avatarsrc"));
						if (!jo.isNull("authorid")) fl.setAuthorid(jo.getString("authorid"));
						if (!jo.isNull("subject")) fl.setSubject(jo.getString("subject"));
						if (!jo.isNull("dateline")) fl.setDateline(jo.getString("dateline"));
						if (!jo.isNull("lastpost")) fl.setLastpost(jo.getString("lastpost"));
						if (!jo.isNull("lastposter")) fl.setLastposter(jo.getString("lastposter"));
						if (!jo.isNull("views")) fl.setViews(jo.getString("views"));
						if (!jo.isNull("replies")) fl.setReplies(jo.getString("replies"));
						if (!jo.isNull("message"))fl.setMessage(jo.getString("message"));
						if (!jo.isNull("digest"))fl.setDigest(jo.getString("digest"));
						if (!jo.isNull("recommend_add"))fl.setRecommend_add(jo.getString("recommend_add"));
						if (!jo.isNull("attachment"))fl.setAttachment(jo.getString("attachment"));
						if (!jo.isNull("special"))fl.setSpecial(jo.getString("special"));
						if (!jo.isNull("typeid")){
							int typeid = jo.getInt("typeid");
							fl.setTypeid(typeid);
							// typename is read only when typeid is non-zero.
							if (typeid != 0)fl.setTypename(jo.getString("typename"));
						}
						pageList.add(fl);
					}
					// The page is built separately and appended in one step, followed by a single
					// notify.
					lt.getList().addAll(pageList);
					adapter.notifyDataSetChanged();
				}else if(page==1 && (lt.getList()==null || lt.getList().size()<=0)){
					mAbPullToRefreshView.onAlertViewVisibility(true);
				}
				
				
			} else {
				if(page==1 && (lt.getList()==null || lt.getList().size()<=0)){
					mAbPullToRefreshView.onAlertViewVisibility(true);
				}
				// Message holds a nested JSON string, and its messagestr is shown as the toast.
				ToastUtil.showToast(this, new JSONObject(j.getString("Message")).getString("messagestr"));
			}
			// Both finish calls are made because either pull may have started the request.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception e) {
			// Malformed JSON or a missing required key ends up here; page is not rolled back on
			// this path.
			if(lt.getList()==null || lt.getList().size()<=0){
				mAbPullToRefreshView.onAlertViewVisibility(true);
			}
			ToastUtil.showToast(this, "解析数据失败");
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
	}
	@Override
	public void onProgress(int id, int percent) {}
	@Override
	public void onError(String id, int errorCode) {
		// Reverses the footer increment while keeping page at 1 or above.
		if(page>1){
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if(lt.getList()==null || lt.getList().size()<=0){
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
	}
	@Override
	public void onCancel(String id) {}
	@Override
	public void onReadCache(String id, String json) {}
	
	/**
	 * Updates one row from a message Bundle: zan is stored with setRecommend_add, pl with
	 * setReplies, and views goes up by one, so views "41" becomes "42". The message is ignored if
	 * the adapter is null or index is past the end of the list.
	 */
	public static Handler arayListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Bundle b = msg.getData();
				String zan = b.getString("zan");//点赞
				String pl = b.getString("pl");//评论
				int index = b.getInt("index");
				// The adapter check keeps messages from acting after onDestroy, and the size check
				// guards the get(index) calls.
				if(adapter != null && lt.getList()!=null && lt.getList().size()>0 && index < lt.getList().size()){
					lt.getList().get(index).setRecommend_add(zan);
					lt.getList().get(index).setReplies(pl);
					// If views is not numeric, the NumberFormatException is caught after zan and
					// pl are already stored, so those two changes stay but the adapter is not
					// notified.
					lt.getList().get(index).setViews(
							(Integer.parseInt(lt.getList().get(index).getViews())+1)+"");
					adapter.notifyDataSetChanged();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

	};
}
