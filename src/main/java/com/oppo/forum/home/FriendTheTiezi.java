/*
 * Shows one user's posts in a pull-to-refresh list, ten per page, fetched with module=posts.
 * setView sets the title, wires the list, and asks for page 1; pulls reset or advance the page.
 * onFinish maps each entry into a ForumList and appends it, while onError and the parse-error path
 * step the page back and stop the spinners. The static rows and adapter let arayListHandler patch
 * one row's counts by index.
 */
package com.oppo.forum.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.util.Util;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.lxh.util.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.OForumForumDetailsActivity;
import com.oppo.forum.entity.ForumList;
import com.oppo.forum.entity.Forum_ThreadList;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.home.daapter.TieziArrayListAdapter;
import com.oppo.forum.network.Comm;
import com.oppo.forum.network.Comm.OnDownloadListener;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 别人的帖子
 */
@SuppressLint("HandlerLeak")
public class FriendTheTiezi extends LXH_FragmentActivity implements OnDownloadListener{
	/* 列表组件*/
	private ListView mListView1;
	/**
	 * Static so that arayListHandler can notify it; onDestroy nulls it only while this screen's
	 * list still uses it.
	 */
	public static TieziArrayListAdapter adapter;	
	/**
	 * Static rows shared with the adapter, the click handler and arayListHandler; findview gives
	 * it a new empty list for each screen that opens.
	 */
	public static Forum_ThreadList lt = new Forum_ThreadList();
	Variables variables;
	private int tpp = 10;//每页行数
	private int page = 1;//页码
	private int istype=-1;
	private String uid;
	private String title;
	/* 上拉下拉刷新 */	
	private AbPullToRefreshView mAbPullToRefreshView = null;
	
	
	@Override
	public void setView() {
		setAbContentView(R.layout.forum_mycollectionactivity);
		variables = PublicModel.getUserEntity(FriendTheTiezi.this);
		settitleview("帖子");
		findview();
		
		getdata("true");
	}
	private void findview() {
		try {
			mListView1 = (ListView) findViewById(R.id.mListView1);
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular));
			// 是否开启加载更多功能
			if (mAbPullToRefreshView != null) {				 
				// One getloading flag switches between automatic and manual load-more, never
				// enabling both.
				mAbPullToRefreshView.setLoadMoreEnable(!com.oppo.forum.util.PublicModel.getloading(FriendTheTiezi.this));
				// 是否开启自动加载更多功能
				mAbPullToRefreshView.setAutoLoadMoreEnable(com.oppo.forum.util.PublicModel.getloading(FriendTheTiezi.this));
 
			}
			// 设置下拉监听器
			mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(AbPullToRefreshView view) {
					// A refresh restarts at page 1; the old rows go only when that page returns
					// rows.
					page=1;
					getdata("false");
				}
			});
			// 设置上拉监听器
			mAbPullToRefreshView
					.setOnFooterLoadListener(new OnFooterLoadListener() {
						@Override
						public void onFooterLoad(AbPullToRefreshView view) {
							// Raised before the request and stepped back by any failure while
							// above 1.
							page++;
							// 上拉加载
							getdata("false");
						}
					});
			int colorHeadGrep = this.getResources().getColor(R.color.seekexpert);
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
					colorHeadGrep, colorHeadGrep, colorHeadGrep, colorHeadGrep);
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
					colorHeadGrep, colorHeadGrep, colorHeadGrep, colorHeadGrep);
			 mAbPullToRefreshView.setAlertView(R.drawable.sad, "获取数据失败\n点击屏幕重新加载");
			 
			 mAbPullToRefreshView.setAlertColor(this.getResources().getColor(R.color.color_666666));
			 mAbPullToRefreshView.setAlertTextSize(15);
			//点击listview的item事件
			mListView1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(FriendTheTiezi.this,OForumForumDetailsActivity.class);
					// getPid holds the entry's tid value, because onFinish stores tid through
					// setPid, so fId carries the tid from the response.
					intent.putExtra("fId", lt.getList().get(position).getPid());
					intent.putExtra("Name", lt.getList().get(position).getSubject());
					intent.putExtra("typeactivity", "FriendTheTiezi");
					
					intent.putExtra("index", position);
					startActivity(intent);
				}
			});
			lt.setList(new ArrayList<ForumList>());
			adapter = new TieziArrayListAdapter(this, lt,"thetheme");
			mListView1.setAdapter(adapter);
		} catch (NotFoundException e1) {
			MyLog.e("lsh", e1.toString());
		}
	}
	private void getdata(String progressdlog){
		// Rereads uid from the intent on each call, so every page is for the same user.
		uid=getIntent().getStringExtra("uid");
		 
		// Same query shape as the thread screen but with module=posts; the reply still lists its
		// entries under threadlist.
		String url = "http://forum.example/api/app/index.php?module=posts&cookiepre="
				+ variables.getCookiepre()
				+ "&auth="
				+ variables.getAuth()
				+ "&saltkey="
				+ variables.getSaltkey()
				+ "&tpp=" + tpp + "&page=" + page+"&uid="+uid;
		Comm comm = new Comm(FriendTheTiezi.this);
		comm.setOnDownloadListener(this);
		// The task id "forundatalist" is the key onFinish uses with Comm.getJSONObject to get the
		// response text.
		comm.load("forundatalist", url, "",progressdlog,false);
	}
	private void settitleview(String content){
		try {
			TitleBar titleBar = this.getTitleBar();
			 			
			titleBar.setTitleText(content);
			//添加左侧布局
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(this.getResources().getColor(R.color.color_47B488));
						
			/**设置子视图填充父布局***/
			 titleBar.setChildViewFillParent(true); 
			/**设置标题栏的对齐方式***/
			titleBar.setTitleBarGravity(Gravity.CENTER,Gravity.CENTER,
			 Gravity.LEFT); 
			        
			  
			/**获取标题栏左侧（logoView）的布局，点击返回
			 */
			LinearLayout logoView = titleBar.getLogoLayoutView();
			logoView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			
					 
		} catch (NotFoundException e1) {
			MyLog.e("lsh", e1.toString());
		}
		
		
	}
	@Override
	public void onFinish(String taskId) {
		String str = Comm.getJSONObject(taskId,FriendTheTiezi.this);
		try {
			JSONObject jobject = new JSONObject(str);
			int sta = jobject.getInt("Status");
			 // Zero or more is success; a negative Status shows the server message instead.
			 if(sta>=0){
			JSONObject mDatajob = new JSONObject(jobject.getString("Data"));
			// Rows are read from threadlist inside the Data JSON text; a missing key throws into
			// the catch.
			JSONArray jarrary = new JSONArray(mDatajob.getString("threadlist"));
			List<ForumList> pageList = new ArrayList<ForumList>();
			
			if(jarrary.length()>0){
				mAbPullToRefreshView.onAlertViewVisibility(false);
			// Old rows are cleared only after a non-empty page 1 arrives, so an empty refresh
			// keeps the current list.
			if (page == 1) {
				// 清除
				lt.getList().clear();
			}

			for (int i = 0; i < jarrary.length(); i++) {
				JSONObject jsonObject = jarrary.getJSONObject(i);

				ForumList forumList = new ForumList();
				
				// tid and pid are stored crosswise: tid goes through setPid and pid through
				// setTid, which is what onItemClick relies on.
				if (!jsonObject.isNull("tid"))
					forumList.setPid(jsonObject.getString("tid"));
				
				if (!jsonObject.isNull("pid"))
					forumList.setTid(jsonObject.getString("pid"));

				if (!jsonObject.isNull("author"))
					forumList.setAuthor(jsonObject.getString("author"));

				if (!jsonObject.isNull("avatarsrc"))
					forumList.setAvatarsrc(jsonObject.getString("avatarsrc"));

				if (!jsonObject.isNull("authorid"))
					forumList.setAuthorid(jsonObject.getString("authorid"));

				if (!jsonObject.isNull("dateline"))
					forumList.setDateline(jsonObject.getString("dateline"));

				if (!jsonObject.isNull("message"))
					forumList.setMessage(jsonObject.getString("message"));

				if (!jsonObject.isNull("dbdateline"))
					forumList
							 .setDbdateline(jsonObject.getString("dbdateline"));

				if (!jsonObject.isNull("support"))
					forumList.setSupport(jsonObject.getString("support"));
				if (!jsonObject.isNull("commentcount"))
					forumList.setCommentcount(jsonObject.getString("commentcount"));
				
				if (!jsonObject.isNull("views"))
					forumList.setViews(jsonObject.getString("views"));
				
				// typename is taken whenever present, whatever typeid holds.
				if (!jsonObject.isNull("typename"))
					forumList.setTypename(jsonObject.getString("typename"));
				
				if (!jsonObject.isNull("subject"))
					forumList.setSubject(jsonObject.getString("subject"));
				
				// getInt throws if typeid is not numeric, and the catch then drops the whole page.
				if (!jsonObject.isNull("typeid"))
					forumList.setTypeid(jsonObject.getInt("typeid"));

				if (!jsonObject.isNull("special"))
					forumList.setSpecial(jsonObject.getString("special"));

				pageList.add(forumList);
			}
			// 将list传给adapter
			lt.getList().addAll(pageList);
			// Redraws only on the main thread, and skips a null adapter left by onDestroy.
			if (Util.isOnMainThread()) {
				if(adapter!=null){
			adapter.notifyDataSetChanged();
				}
			}

		} else if (page == 1) {
			// An empty page 1 shows the alert only over an empty list; an empty later page leaves
			// page as it is.
			if(lt.getList()==null||lt.getList().size()<=0)
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
			 }else{
				 if (page == 1) {
						if(lt.getList()==null||lt.getList().size()<=0)
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}
					// Message is JSON text whose messagestr is shown; the page then steps back so
					// the same page is asked for again.
					ToastUtil.showToast(FriendTheTiezi.this,new JSONObject(jobject.getString("Message")).getString("messagestr"));
					if (page > 1) page--;
			 }
			 // Both finish calls run after either branch, so neither spinner keeps turning,
			 // whichever pull started the load.
			 mAbPullToRefreshView.onHeaderRefreshFinish();
			 mAbPullToRefreshView.onFooterLoadFinish();	
			}catch (Exception e) {
				// Any parse error undoes the page advance, stops both spinners, shows the alert
				// over an empty list and shows a generic toast.
				if (page > 1) page--;
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
				if(lt.getList()==null||lt.getList().size()<=0){
				mAbPullToRefreshView.onAlertViewVisibility(true);
				}
				ToastUtil.showToast(FriendTheTiezi.this,"解析数据失败");
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static adapter only if this screen's list still holds it, so a newer screen
		// keeps its own.
		if (mListView1 != null && mListView1.getAdapter() == adapter) {
			adapter = null;
		}
	}
	@Override
	public void onProgress(int taskId, int percent) {

	}
	@Override
	public void onError(String taskId, int errorCode) {
		// Network errors undo the page advance, stop both spinners and show the alert only when no
		// rows are held.
		if(page>1){
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();	
		if(lt.getList()==null||lt.getList().size()<=0)
		mAbPullToRefreshView.onAlertViewVisibility(true);
		
	}

	@Override
	public void onCancel(String taskId) {

	}

	@Override
	public void onReadCache(String taskId, String result) {

	}
	/**
	 * Patches one row from a Bundle: zan into recommend_add, pl into replies, and views raised by
	 * one.
	 */
	public static Handler arayListHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				Bundle bundle =msg.getData();
				String zan =bundle.getString("zan");
				String pl =bundle.getString("pl");
				int index =bundle.getInt("index");
				
				// A missing index reads as 0 from the Bundle; an out-of-range index or an empty
				// list is ignored.
				if(lt.getList()!=null&&lt.getList().size()>0&&index<lt.getList().size()){
					lt.getList().get(index).setRecommend_add(zan);
					lt.getList().get(index).setReplies(pl);
					// views is text, so "41" becomes "42"; a null or non-numeric value throws, the
					// catch logs it for any exception, and the two fields set above stay changed.
					lt.getList().get(index).setViews(""+(Integer.parseInt(lt.getList().get(index).getViews())+1));
					// Off the main thread the row still changes, but the adapter is not notified.
					if(Util.isOnMainThread()){
						if(adapter!=null){
					adapter.notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
		}
		
	};
}
