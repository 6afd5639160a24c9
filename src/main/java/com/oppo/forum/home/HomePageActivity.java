/*
 * Shows a forum home screen made of a rotating banner of slides, a strip of shortcuts with three
 * tab buttons, and a paged thread list whose contents follow the selected tab (latest post, heat
 * or replies). setView looks up the views in findview, then asks Comm for the "home" data (the
 * slides) and the first lastpost page. Results come back through onFinish and onError, keyed by
 * the same id strings; onFinish parses the JSON into the static thread lists and refreshes the
 * adapters. Pulling down reloads page 1 of the current tab plus the slides, pulling up fetches the
 * next page, and a failed later page rolls its counter back. The thread lists, adapters,
 * selectedTab and pull view are static so the two static handlers can change counts or the
 * load-more state from outside.
 */
package com.oppo.forum.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbOuterScrollView;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.AbSlidingPlayView;
import com.lxh.util.utils.AppUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.OForumForumDetailsActivity;
import com.oppo.forum.entity.ForumList;
import com.oppo.forum.entity.Forum_ThreadList;
import com.oppo.forum.entity.Slides;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.home.daapter.MyListAdapter;
import com.oppo.forum.network.Comm;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社区首页
 */
public class HomePageActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {
	
	// 定义ListView对象
	private ListView mListView1;
	/**
	 * One adapter per tab, each built over the matching static thread list; only one is attached
	 * to mListView1 at a time, chosen by selectedTab. They are static so homeHandler can call
	 * notifyDataSetChanged on them, and onDestroy sets them back to null.
	 */
	public static MyListAdapter lastpostAdapter;
	public static MyListAdapter heatAdapter;
	public static MyListAdapter replyAdapter;
	/**
	 * Set to the current instance in setView and cleared in onDestroy only while it still points
	 * at that instance; isLoadinghandler needs it non-null before it touches the pull view.
	 */
	private static Context context;
	
	/**
	 * Static so the handlers can reach it; onFinish and onError return at once when it is null, so
	 * responses arriving after onDestroy are dropped.
	 */
	private static AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Thread data for each tab. These are static and never reset in onDestroy, so they outlive an
	 * instance. The inner list may be null until a tab click gives it an empty ArrayList.
	 */
	public static Forum_ThreadList lastpostThreads = new Forum_ThreadList();
	public static Forum_ThreadList heatThreads = new Forum_ThreadList();
	public static Forum_ThreadList replyThreads = new Forum_ThreadList();
	/**
	 * 设置加载更多不可用
	 */
	public static Handler isLoadinghandler = new Handler(){
		// Mirrors a flag read from PublicModel: while it is true, manual load-more is turned off
		// and auto load-more on, and the reverse while it is false. Does nothing when no instance
		// is live.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if(mAbPullToRefreshView!=null&&context!=null){
					mAbPullToRefreshView.setLoadMoreEnable(!PublicModel.getloading(context));
					mAbPullToRefreshView.setAutoLoadMoreEnable(PublicModel.getloading(context));
				}
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
		}
	};
	/**
	 * 帖子或者评论数量发生改变接受
	 */
	public static Handler homeHandler = new Handler(){
		// Applies like and comment counts for one thread from the message bundle: "zan" replaces
		// recommend_add, "pl" replaces replies, and views goes up by one, e.g. "41" becomes "42".
		// index is a position in the currently selected tab's list, the same kind of value sent as
		// the "index" extra when a thread is opened.
		public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			Bundle b = msg.getData();
			String zan = b.getString("zan");
			String pl = b.getString("pl");
			int index = b.getInt("index");
			Forum_ThreadList cur = selectedTab == 1 ? heatThreads : selectedTab == 2 ? replyThreads : lastpostThreads;
			// Updates only when index lies inside the current tab's list. A non-numeric views
			// string makes parseInt throw, which the catch logs; the two setters before it have
			// already been applied by then.
			if(cur!=null&&cur.getList()!=null&&cur.getList().size()!=0&&cur.getList().size()>index){
				if(selectedTab == 0){
					lastpostThreads.getList().get(index).setRecommend_add(zan);
					lastpostThreads.getList().get(index).setReplies(pl);
					lastpostThreads.getList().get(index).setViews((1+Integer.parseInt(lastpostThreads.getList().get(index).getViews()))+"");
					lastpostAdapter.notifyDataSetChanged();
				}else if(selectedTab == 1){
					heatThreads.getList().get(index).setRecommend_add(zan);
					heatThreads.getList().get(index).setReplies(pl);
					heatThreads.getList().get(index).setViews((1+Integer.parseInt(heatThreads.getList().get(index).getViews()))+"");
					heatAdapter.notifyDataSetChanged();
				}else if(selectedTab == 2){
					replyThreads.getList().get(index).setRecommend_add(zan);
					replyThreads.getList().get(index).setReplies(pl);
					replyThreads.getList().get(index).setViews((1+Integer.parseInt(replyThreads.getList().get(index).getViews()))+"");
					replyAdapter.notifyDataSetChanged();
				} 
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		};
	};

	/**
	 * 轮播图
	 */
	private AbSlidingPlayView mSlidingPlayView;
	
	View middleView;
	private View bannerDefault;
	
	/**
	 * 0 = lastpost, 1 = heat, 2 = reply. Every listener and callback uses it to pick the list,
	 * adapter, page counter and request id. setView resets it to 0.
	 */
	static int selectedTab = 0;
	
	/**
	 * Filled from the "slides" array of the "home" response and replaced only when that array is
	 * non-empty; banner() builds one slider page per entry.
	 */
	private List<Slides> slideslist = new ArrayList<Slides>();
	/**
	 * lastpost 时间
	 */
	private int lastpostTpp = 10;
	private int lastpostPage = 1;
	/**
	 * 热帖 
	 */
	private int heatTpp = 10;
	private int heatPage = 1;
	/**
	 * 回复
	 */
	private int replyTpp = 10;
	private int replyPage = 1;

	
	AbOuterScrollView scrollView1;
	
	private RelativeLayout table1;
	private RelativeLayout table2;
	private RelativeLayout table3;
	
	private LinearLayout tableb1;
	private LinearLayout tableb2;
	private LinearLayout tableb3;
	
	private TextView tabletext1;
	private TextView tabletext2;
	private TextView tabletext3;
	
	
	LinearLayout home_retie;
	LinearLayout home_zhiding;
	LinearLayout home_fankui;
	Variables userVariables;
	
	/**
	 * Entry point called by the base activity. findview must run first, because both responses
	 * write into the pull view and list it looks up. Two requests go out here, "home" for slides
	 * and page 1 of lastpost, both reporting to this activity and told apart by id.
	 */
	@Override
	public void setView() {
			try {
				context = HomePageActivity.this;
				selectedTab = 0;
				setAbContentView(R.layout.forum_activity_main);
				userVariables = PublicModel.getUserEntity(this);
				findview();
				getdata();
				Comm c = new Comm(HomePageActivity.this);
				c.setOnDownloadListener(this);
				String URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread"+"&filter=lastpost"+"&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp="+lastpostTpp+"&page="+lastpostPage+"&orderby=lastpost";
				c.load("lastpost", URL,"", "true",false);
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
		 }
	
	/**
	 * Requests the "home" module with the user's cookie prefix, auth and salt key. Its response
	 * arrives with id "home" and is handled by the final else branch of onFinish, which rebuilds
	 * the banner.
	 */
	private void getdata() {
		String URL = "http://www.sales-forum.example/api/forum/index.php?module=home"+"&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey();
		Comm c = new Comm(HomePageActivity.this);
		c.setOnDownloadListener(this);
		c.load("home", URL,"", "false",false);
	}
	
	private void findview() {
		try {
			mListView1 = (ListView) findViewById(R.id.mListView1);
			mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mAbPullToRefreshView);
			// 设置进度条的样式
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular));
			// Pull-down refresh for the current tab only.
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(AbPullToRefreshView view) {
					String URL = "";
					Comm c = new Comm(HomePageActivity.this);
					c.setOnDownloadListener(HomePageActivity.this);
					// Each branch attaches a fresh adapter over the same list and resets that
					// tab's page to 1, so onFinish clears the old items before appending. It then
					// requests page 1 with "false" as the fourth load argument, where tab clicks
					// pass "true".
					if(selectedTab == 0){
						lastpostAdapter = new MyListAdapter(HomePageActivity.this, lastpostThreads);
						mListView1.setAdapter(lastpostAdapter);
						lastpostPage = 1;
						URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread"+"&filter=lastpost"+"&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp="+lastpostTpp+"&page="+lastpostPage+"&orderby=lastpost";
						c.load("lastpost", URL,"", "false",false);
					}else if(selectedTab == 1){
						heatAdapter = new MyListAdapter(HomePageActivity.this, heatThreads);
						mListView1.setAdapter(heatAdapter);
						heatPage = 1;
						URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread"+"&filter=heat"+"&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp="+heatTpp+"&page="+heatPage+"&orderby=heats";
						c.load("heat", URL,"", "false",false);
					}else if(selectedTab == 2){
						replyAdapter = new MyListAdapter(HomePageActivity.this, replyThreads);
						mListView1.setAdapter(replyAdapter);
						replyPage = 1;
						URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread"+"&filter=reply"+"&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp="+replyTpp+"&page="+replyPage+"&orderby=replies";
						c.load("reply", URL,"", "false",false);
					}
					// Slides are reloaded on every pull-down too, so one refresh sends two
					// requests, and each onFinish ends the refresh animation.
					getdata();
				}
			});
			// Next page: the counter goes up before the URL is built, e.g. page 1 becomes 2. A
			// failed status in onFinish or an onError call decrements it again, so the next
			// pull-up retries the same page.
			mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
				@Override
				public void onFooterLoad(AbPullToRefreshView view) {
					String URL = "";
					Comm c = new Comm(HomePageActivity.this);
					c.setOnDownloadListener(HomePageActivity.this);
					if (selectedTab == 0) {
						lastpostPage++;
						URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread" + "&filter=lastpost" + "&cookiepre=" + userVariables.getCookiepre() + "&auth="
								+ userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&tpp=" + lastpostTpp + "&page=" + lastpostPage
								+ "&orderby=lastpost";
						c.load("lastpost", URL, "", "false", false);
					} else if (selectedTab == 1) {
						heatPage++;
						URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread" + "&filter=heat" + "&cookiepre=" + userVariables.getCookiepre() + "&auth="
								+ userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&tpp=" + heatTpp + "&page=" + heatPage
								+ "&orderby=heats";
						c.load("heat", URL, "", "false", false);
					} else if (selectedTab == 2) {
						replyPage++;
						URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread" + "&filter=reply" + "&cookiepre=" + userVariables.getCookiepre() + "&auth="
								+ userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&tpp=" + replyTpp + "&page=" + replyPage
								+ "&orderby=replies";
						c.load("reply", URL, "", "false", false);
					}
				}
			});
			
			// 设置进度条的颜色
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert),this.getResources().getColor(R.color.seekexpert),this.getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(this.getResources().getColor(R.color.seekexpert), this.getResources().getColor(R.color.seekexpert),this.getResources().getColor(R.color.seekexpert),this.getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.setAlertView(R.drawable.sad, "获取数据失败\n点击屏幕重新加载");
			mAbPullToRefreshView.setAlertColor(this.getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15f);
			
			middleView = LayoutInflater.from(this).inflate(R.layout.forum_home_item,(ViewGroup) null);
			middleView.setOnClickListener(null);
			home_fankui = (LinearLayout) middleView.findViewById(R.id.home_fankui);
			home_zhiding = (LinearLayout) middleView.findViewById(R.id.home_zhiding);
			home_retie = (LinearLayout) middleView.findViewById(R.id.home_retie);
			//tables
			table1 = (RelativeLayout) middleView.findViewById(R.id.table1);
			table2 = (RelativeLayout) middleView.findViewById(R.id.table2);
			table3 = (RelativeLayout) middleView.findViewById(R.id.table3);
			
			tabletext1 = (TextView) middleView.findViewById(R.id.tabletext1);
			tabletext2 = (TextView) middleView.findViewById(R.id.tabletext2);;
			tabletext3 = (TextView) middleView.findViewById(R.id.tabletext3);;
			
			tableb1 = (LinearLayout) middleView.findViewById(R.id.tableb1);
			tableb2 = (LinearLayout) middleView.findViewById(R.id.tableb2);;
			tableb3 = (LinearLayout) middleView.findViewById(R.id.tableb3);;
			
			// Listeners are attached only after every header view they use has been looked up
			// above.
			getTableOnclicklistener();
			
			// Tab 0 starts highlighted, matching the selectedTab reset in setView.
			tableb1.setBackgroundColor(getResources().getColor(R.color.color_46bc62));
			tableb2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			tableb3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			
			mListView1.setVisibility(View.VISIBLE);
			
			// Adds the slider and middleView as the two list headers and then attaches the tab
			// adapter. Headers are added before any adapter is set here, which ListView on older
			// platform versions requires.
			banner();
				
			//item点击事件，前两项是轮播图和中间栏
			mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
				  @Override  
				  public void onItemClick(AdapterView<?> parent, View view,  
				    int position, long id) {  
					  // position counts the two header views added in banner(), so position 2 maps
					  // to thread index 0. That index is also sent as the "index" extra.
					  Intent intent = new Intent(HomePageActivity.this, OForumForumDetailsActivity.class);
					  if(selectedTab == 0){
						  intent.putExtra("fId", lastpostThreads.getList().get(position-2).getTid());
						  intent.putExtra("Name", lastpostThreads.getList().get(position-2).getSubject());
					  }else if(selectedTab == 1){
						  intent.putExtra("fId", heatThreads.getList().get(position-2).getTid());
						  intent.putExtra("Name", heatThreads.getList().get(position-2).getSubject());
					  }else if(selectedTab == 2){
						  intent.putExtra("fId",replyThreads.getList().get(position-2).getTid());
						  intent.putExtra("Name", replyThreads.getList().get(position-2).getSubject());
					  }
					  intent.putExtra("typeactivity", "HomePageActivity");
					  intent.putExtra("index", position-2);
					  startActivity(intent);
				  }  
			});
			// Fallback empty adapter used only when banner() failed before setting one (its
			// exceptions are caught and logged), so the list is not left without an adapter.
			if (mListView1.getAdapter() == null) mListView1.setAdapter(new BaseAdapter() {
					@Override
					public int getCount() {
						return 0;
					}
					@Override
					public Object getItem(int i) {
						return null;
					}
					@Override
					public long getItemId(int i) {
						return i;
					}
					@Override
					public View getView(int i, View view, ViewGroup viewGroup) {
						return new TextView(HomePageActivity.this);
					}
					});
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	
	/**
	 * 轮播图，创建几条轮播
	 */
	private void banner() {
		try {
			// The first call builds the slider with one default page, installs it and middleView
			// as list headers, and starts playback with 5000 ms between pages.
			if (mSlidingPlayView == null) {
				mSlidingPlayView = new AbSlidingPlayView(this);
			 	// 设置播放时间间隔
				mSlidingPlayView.setTime(5000);
				mSlidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
				bannerDefault = LayoutInflater.from(this).inflate(R.layout.forum_play_item,null);
				RelativeLayout transpar = ((RelativeLayout) bannerDefault.findViewById(R.id.transpar));
				// An alpha of 50 out of 255 keeps the caption strip's background mostly
				// transparent.
				transpar.getBackground().setAlpha(50);
				mSlidingPlayView.addView(bannerDefault);
				mSlidingPlayView.startPlay();
				DisplayMetrics dm = AppUtil.getDisplayMetrics(HomePageActivity.this);
				// Height is width / 1.5 truncated to int, e.g. 1080 px wide gives 720 px.
				// AbsListView.LayoutParams is used because the slider lives in the ListView as a
				// header.
				mSlidingPlayView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (dm.widthPixels/1.5)));
				mSlidingPlayView.setPageLineImage(BitmapFactory.decodeResource(getResources(),R.drawable.forum_play_display),
						BitmapFactory.decodeResource(getResources(), R.drawable.forum_play_hide));
				// This header order fixes the offset of 2 that onItemClick subtracts.
				mListView1.addHeaderView(mSlidingPlayView);
				mListView1.addHeaderView(middleView);
			}else{
				// Later calls, made after slides arrive, replace every page with one per slide,
				// each loading its picture through ImageLoad with a placeholder image.
				mSlidingPlayView.removeAllViews();
				for (int i = 0; i < slideslist.size(); i++) {
					View v = LayoutInflater.from(this).inflate(R.layout.forum_play_item,null);
					ImageView playImage = (ImageView) v.findViewById(R.id.mPlayImage);
					TextView playText = (TextView) v.findViewById(R.id.mPlayText);
					RelativeLayout transpar = ((RelativeLayout) v.findViewById(R.id.transpar));
					transpar.getBackground().setAlpha(50);
					playText.setText(slideslist.get(i).getTitle());
					ImageLoad.getInstance().displayImage(
							this,
							playImage,
							"http://www.sales-forum.example/" + slideslist.get(i).getPic(),
							R.drawable.forum_oppomoren,
							R.drawable.forum_oppomoren,
							2);
					mSlidingPlayView.addView(v);
				}
				// With no slides, the default page inflated on the first call is put back so the
				// slider is never empty.
				if(slideslist.size()==0){
					mSlidingPlayView.addView(bannerDefault);
				}
				mSlidingPlayView.startPlay();
				mSlidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
					@Override
					public void onClick(int position) {
						Intent intent = new Intent(HomePageActivity.this,OForumForumDetailsActivity.class);
						// The click position indexes slideslist, which matches the pages built
						// above because onFinish replaces slideslist right before calling
						// banner().
						intent.putExtra("fId", slideslist.get(position).getId());
						intent.putExtra("Name", slideslist.get(position).getTitle());
						startActivity(intent);
					}
				});
			}
			// Both paths end by attaching a new adapter for the current tab, so rebuilding the
			// banner also resets the list to that tab's static thread list.
			if(selectedTab ==0){
				lastpostAdapter = new MyListAdapter(HomePageActivity.this, lastpostThreads);
				mListView1.setAdapter(lastpostAdapter);
			}else if(selectedTab == 1){
				heatAdapter = new MyListAdapter(HomePageActivity.this, heatThreads);
				mListView1.setAdapter(heatAdapter);
			}else if(selectedTab == 2){
				replyAdapter = new MyListAdapter(HomePageActivity.this, replyThreads);
				mListView1.setAdapter(replyAdapter);
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}
	
	@Override
	public void finish() {
		// Stops the slider's timed page flipping before the activity ends; mSlidingPlayView is
		// created by banner() during setView.
		mSlidingPlayView.stopPlay();
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		// Static references are cleared only if they still belong to this instance, so destroying
		// an older instance does not wipe those set by a newer one. The thread lists are kept.
		if (context == this) {
			context = null;
			mAbPullToRefreshView = null;
			lastpostAdapter = null;
			heatAdapter = null;
			replyAdapter = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 点击事件
	 */
	private void getTableOnclicklistener(){
		try {
			// The first two shortcuts open ForumArrayList with a title and istype 1 or 2; the
			// third opens the feedback screen.
			home_retie.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomePageActivity.this,ForumArrayList.class);
					intent.putExtra("TITLE", "热帖推荐");
					intent.putExtra("istype", 1);
					startActivity(intent);
				}
			});
			
			home_zhiding.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomePageActivity.this,ForumArrayList.class);
					intent.putExtra("TITLE", "全局置顶");
					intent.putExtra("istype", 2);
					startActivity(intent);
				}
			});
			
			home_fankui.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomePageActivity.this,TheProblemOfFeedbackActivity.class);
					startActivity(intent);
				}
			});
			
			
			table1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View vs) {
					// Tab click: records the tab, highlights its bar and reloads page 1 for it.
					// Clicking the tab that is already selected reloads it too.
					selectedTab = 0;
					tableb1.setBackgroundColor(getResources().getColor(R.color.color_46bc62));
					tableb2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					tableb3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					// Both branches behave alike, except that a null list is first replaced by an
					// empty one so the adapter and the later addAll in onFinish have a list to
					// use.
					if(lastpostThreads.getList()!=null){
						lastpostAdapter = new MyListAdapter(HomePageActivity.this, lastpostThreads);
						mListView1.setAdapter(lastpostAdapter);
						lastpostPage = 1;
						Comm c = new Comm(HomePageActivity.this);
						c.setOnDownloadListener(HomePageActivity.this);
						String URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread"+"&filter=lastpost"+"&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp="+lastpostTpp+"&page="+lastpostPage+"&orderby=lastpost";
						c.load("lastpost", URL,"", "true",false);
					}else{
						lastpostThreads.setList(new ArrayList<ForumList>());
						lastpostAdapter = new MyListAdapter(HomePageActivity.this, lastpostThreads);
						mListView1.setAdapter(lastpostAdapter);
						lastpostPage = 1;
						Comm c = new Comm(HomePageActivity.this);
						c.setOnDownloadListener(HomePageActivity.this);
						String URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread"+"&filter=lastpost"+"&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp="+lastpostTpp+"&page="+lastpostPage+"&orderby=lastpost";
						c.load("lastpost", URL,"", "true",false);
					}
				}
			});
			
			table2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View vs) {
					selectedTab = 1;
					tableb1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					tableb2.setBackgroundColor(getResources().getColor(R.color.color_46bc62));
					tableb3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					if(heatThreads.getList()!=null){
						heatAdapter = new MyListAdapter(HomePageActivity.this, heatThreads);
						mListView1.setAdapter(heatAdapter);
						heatPage = 1;
						Comm c = new Comm(HomePageActivity.this);
						c.setOnDownloadListener(HomePageActivity.this);
						String URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread"+"&filter=heat"+"&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp="+heatTpp+"&page="+heatPage+"&orderby=heats";
						c.load("heat", URL,"", "true",false);
					}else{
						heatThreads.setList(new ArrayList<ForumList>());
						heatAdapter = new MyListAdapter(HomePageActivity.this, heatThreads);
						mListView1.setAdapter(heatAdapter);
						heatPage = 1;
						Comm c = new Comm(HomePageActivity.this);
						c.setOnDownloadListener(HomePageActivity.this);
						String URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread"+"&filter=heat"+"&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp="+heatTpp+"&page="+heatPage+"&orderby=heats";
						c.load("heat", URL,"", "true",false);
					}
				}
			});
			
			table3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vs) {
					selectedTab = 2;
					tableb1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					tableb2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					tableb3.setBackgroundColor(getResources().getColor(R.color.color_46bc62));
					if(replyThreads.getList()!=null){
						replyAdapter = new MyListAdapter(HomePageActivity.this, replyThreads);
						mListView1.setAdapter(replyAdapter);
						Comm c = new Comm(HomePageActivity.this);
						c.setOnDownloadListener(HomePageActivity.this);
						// The page reset comes before the URL is built, so the request always asks
						// for page 1.
						replyPage = 1;
						String URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread"+"&filter=reply"+"&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp="+replyTpp+"&page="+replyPage+"&orderby=replies";
						c.load("reply", URL,"", "true",false);
					}else{
						replyThreads.setList(new ArrayList<ForumList>());
						replyAdapter = new MyListAdapter(HomePageActivity.this, replyThreads);
						mListView1.setAdapter(replyAdapter);
						Comm c = new Comm(HomePageActivity.this);
						c.setOnDownloadListener(HomePageActivity.this);
						replyPage = 1;
						String URL = "http://www.sales-forum.example/api/forum/index.php?module=home_thread"+"&filter=reply"+"&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&tpp="+replyTpp+"&page="+replyPage+"&orderby=replies";
						c.load("reply", URL,"", "true",false);
					}
				}
			});
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}
	
	
	/**
	 * Handles every successful download; id is the first argument given to load ("home",
	 * "lastpost", "heat" or "reply"). Comm.getJSONObject returns the response body for that id.
	 */
	@Override
	public void onFinish(String id) {
		if (mAbPullToRefreshView == null) return;
		String str = Comm.getJSONObject(id, HomePageActivity.this);
		MyLog.e("zh",str);
		try {
				// A "Status" of 0 or more counts as success. Otherwise the "Message" field holds
				// another JSON string, and its messagestr is shown as a toast.
				if(new JSONObject(str).getInt("Status")>=0){
					String data = new JSONObject(str).getString("Data");
					if("lastpost".equals(id)){
						JSONArray j = new JSONArray(new JSONObject(data).getString("threadlist"));
						List<ForumList> pageList = new ArrayList<ForumList>();
						// An empty threadlist leaves the list and adapter untouched, so asking for
						// a page past the end adds nothing and the page counter stays advanced.
						if(j.length()>0){
							// Page 1 means a refresh or tab switch, so old items are cleared here,
							// and only once the new data is known to be non-empty.
							if(lastpostPage ==1 && lastpostThreads.getList()!=null){
								lastpostThreads.getList().clear();
							}
							for (int i = 0; i < j.length(); i++) {
								JSONObject jo = j.getJSONObject(i);
								ForumList fl = new ForumList();
								if(!jo.isNull("tid")){
									fl.setTid(jo.getString("tid"));
								}
								if(!jo.isNull("readperm")){
									fl.setReadperm(jo.getString("readperm"));
								}
								if(!jo.isNull("author")){
									fl.setAuthor(jo.getString("author"));
								}
								if(!jo.isNull("avatarsrc")){
									fl.setAvatarsrc(jo.getString("avatarsrc"));
								}
								if(!jo.isNull("authorid")){
									fl.setAuthorid(jo.getString("authorid"));
								}
								if(!jo.isNull("subject")){
									fl.setSubject(jo.getString("subject"));
								}
								if(!jo.isNull("dateline")){
									fl.setDateline(jo.getString("dateline"));
								}
								if(!jo.isNull("lastpost")){
									fl.setLastpost(jo.getString("lastpost"));
								}
								if(!jo.isNull("lastposter")){
									fl.setLastposter(jo.getString("lastposter"));
								}
								if(!jo.isNull("views")){
									fl.setViews(jo.getString("views"));
								}
								if(!jo.isNull("replies")){
									fl.setReplies(jo.getString("replies"));
								}
								if(!jo.isNull("message")){
									fl.setMessage(jo.getString("message"));
								}
								if(!jo.isNull("digest")){
									fl.setDigest(jo.getString("digest"));
								}
								if(!jo.isNull("recommend_add")){
									fl.setRecommend_add(jo.getString("recommend_add"));
								}
								if(!jo.isNull("attachment")){
									fl.setAttachment(jo.getString("attachment"));
								}
								// typename is read only for a non-zero typeid. If that key is
								// missing, getString throws and the whole parse ends in the catch
								// below.
								if(!jo.isNull("typeid")){
									int typeid = jo.getInt("typeid");
									fl.setTypeid(typeid);
									if(typeid!=0){
										fl.setTypename(jo.getString("typename"));
									}
								}
								pageList.add(fl);
							}
							// Items are first collected in pageList, so an exception partway
							// through the array appends nothing from this page.
							lastpostThreads.getList().addAll(pageList);
							// If no adapter exists yet for this tab, one is created and attached
							// instead of being notified.
							if(lastpostAdapter!=null){
								lastpostAdapter.notifyDataSetChanged();
							}else{
								lastpostAdapter = new MyListAdapter(HomePageActivity.this, lastpostThreads);
			        			mListView1.setAdapter(lastpostAdapter);
							}
						}
					}else if("heat".equals(id)){
						JSONArray j = new JSONArray(new JSONObject(data).getString("threadlist"));
						List<ForumList> pageList = new ArrayList<ForumList>();
						if(j.length()>0){
							if(heatPage ==1 && heatThreads.getList()!=null ){
								heatThreads.getList().clear();
							}
							for (int i = 0; i < j.length(); i++) {
								JSONObject jo = j.getJSONObject(i);
								ForumList fl = new ForumList();
								if(!jo.isNull("tid")){
									fl.setTid(jo.getString("tid"));
								}
								if(!jo.isNull("readperm")){
									fl.setReadperm(jo.getString("readperm"));
								}
								if(!jo.isNull("author")){
									fl.setAuthor(jo.getString("author"));
								}
								if(!jo.isNull("avatarsrc")){
									fl.setAvatarsrc(jo.getString("avatarsrc"));
								}
								if(!jo.isNull("authorid")){
									fl.setAuthorid(jo.getString("authorid"));
								}
								if(!jo.isNull("subject")){
									fl.setSubject(jo.getString("subject"));
								}
								if(!jo.isNull("dateline")){
									fl.setDateline(jo.getString("dateline"));
								}
								if(!jo.isNull("lastpost")){
									fl.setLastpost(jo.getString("lastpost"));
								}
								if(!jo.isNull("lastposter")){
									fl.setLastposter(jo.getString("lastposter"));
								}
								if(!jo.isNull("views")){
									fl.setViews(jo.getString("views"));
								}
								if(!jo.isNull("replies")){
									fl.setReplies(jo.getString("replies"));
								}
								if(!jo.isNull("message")){
									fl.setMessage(jo.getString("message"));
								}
								if(!jo.isNull("digest")){
									fl.setDigest(jo.getString("digest"));
								}
								if(!jo.isNull("recommend_add")){
									fl.setRecommend_add(jo.getString("recommend_add"));
								}
								if(!jo.isNull("attachment")){
									fl.setAttachment(jo.getString("attachment"));
								}
								if(!jo.isNull("typeid")){
									int typeid = jo.getInt("typeid");
									fl.setTypeid(typeid);
									if(typeid!=0){
										fl.setTypename(jo.getString("typename"));
									}
								}
								pageList.add(fl);
							}
							heatThreads.getList().addAll(pageList);
							if(heatAdapter!=null){
								heatAdapter.notifyDataSetChanged();
							}else{
								heatAdapter = new MyListAdapter(HomePageActivity.this, heatThreads);
			        			mListView1.setAdapter(heatAdapter);
							}
						}
					}else if("reply".equals(id)){
						JSONArray j = new JSONArray(new JSONObject(data).getString("threadlist"));
						List<ForumList> pageList = new ArrayList<ForumList>();
						if(j.length()>0){
							if(replyPage==1 && replyThreads.getList()!=null){
								replyThreads.getList().clear();
							}
							for (int i = 0; i < j.length(); i++) {
								JSONObject jo = j.getJSONObject(i);
								ForumList fl = new ForumList();
								if(!jo.isNull("tid")){
									fl.setTid(jo.getString("tid"));
								}
								if(!jo.isNull("readperm")){
									fl.setReadperm(jo.getString("readperm"));
								}
								if(!jo.isNull("author")){
									fl.setAuthor(jo.getString("author"));
								}
								if(!jo.isNull("avatarsrc")){
									fl.setAvatarsrc(jo.getString("avatarsrc"));
								}
								if(!jo.isNull("authorid")){
									fl.setAuthorid(jo.getString("authorid"));
								}
								if(!jo.isNull("subject")){
									fl.setSubject(jo.getString("subject"));
								}
								if(!jo.isNull("dateline")){
									fl.setDateline(jo.getString("dateline"));
								}
								if(!jo.isNull("lastpost")){
									fl.setLastpost(jo.getString("lastpost"));
								}
								if(!jo.isNull("lastposter")){
									fl.setLastposter(jo.getString("lastposter"));
								}
								if(!jo.isNull("views")){
									fl.setViews(jo.getString("views"));
								}
								if(!jo.isNull("replies")){
									fl.setReplies(jo.getString("replies"));
								}
								if(!jo.isNull("message")){
									fl.setMessage(jo.getString("message"));
								}
								if(!jo.isNull("digest")){
									fl.setDigest(jo.getString("digest"));
								}
								if(!jo.isNull("recommend_add")){
									fl.setRecommend_add(jo.getString("recommend_add"));
								}
								if(!jo.isNull("attachment")){
									fl.setAttachment(jo.getString("attachment"));
								}
								if(!jo.isNull("typeid")){
									int typeid = jo.getInt("typeid");
									fl.setTypeid(typeid);
									if(typeid!=0){
										fl.setTypename(jo.getString("typename"));
									}
								}
								pageList.add(fl);
							}
							replyThreads.getList().addAll(pageList);
							if(replyAdapter!=null){
								replyAdapter.notifyDataSetChanged();
							}else{
								replyAdapter =  new MyListAdapter(HomePageActivity.this, replyThreads);
			        			mListView1.setAdapter(replyAdapter);
							}
						}
					}else{
						// Any other id is the "home" request: the alert view is hidden, slides are
						// replaced only when the array is non-empty, and banner() rebuilds the
						// slider and reattaches the current tab's adapter.
						String slides = new JSONObject(data).getString("slides");
						mAbPullToRefreshView.onAlertViewVisibility(false);
						JSONArray ja = new JSONArray(slides);
						if (ja.length() > 0) {
							slideslist.clear();
							for (int i = 0; i < ja.length(); i++) {
								Slides s = new Slides();
								JSONObject jo = ja.getJSONObject(i);
								if(!jo.isNull("itemid")){
									s.setItemid(jo.getString("itemid"));
								}
								if(!jo.isNull("id")){
									s.setId(jo.getString("id"));
								}
								if(!jo.isNull("title")){
									s.setTitle(jo.getString("title"));
								}
								if(!jo.isNull("pic")){
									s.setPic(jo.getString("pic"));
								}
								if(!jo.isNull("displayorder")){
									s.setDisplayorder(jo.getString("displayorder"));
								}
								slideslist.add(s);
							}
						}
						banner();
					}
				}else{
					// Failure status: on page 1 the alert view may be shown; on later pages the
					// counter is stepped back so the next pull-up asks for the same page again.
					if(HomePageActivity.selectedTab ==0){
						if(lastpostPage==1){
							// The condition reads as (no slides and a null lastpost list) ? (heat
							// list non-null ? heat empty : reply list null or empty) : lastpost
							// list empty. The same test is used for every tab and in onError.
							if(slideslist.size() <= 0 && lastpostThreads.getList() == null
									? heatThreads.getList() != null ? heatThreads.getList().size() <= 0 : replyThreads.getList() == null || replyThreads.getList().size() <= 0
									: lastpostThreads.getList().size() <= 0){
								mAbPullToRefreshView.onAlertViewVisibility(true);
							}
						}else{
							lastpostPage--;
						}
					}else if(HomePageActivity.selectedTab ==1){
						if(heatPage==1){
							if(slideslist.size() <= 0 && lastpostThreads.getList() == null
									? heatThreads.getList() != null ? heatThreads.getList().size() <= 0 : replyThreads.getList() == null || replyThreads.getList().size() <= 0
									: lastpostThreads.getList().size() <= 0){
								mAbPullToRefreshView.onAlertViewVisibility(true);
							}
						}else{
							heatPage--;
						}
					}else if(HomePageActivity.selectedTab ==2){
						if(replyPage==1){
							if(slideslist.size() <= 0 && lastpostThreads.getList() == null
									? heatThreads.getList() != null ? heatThreads.getList().size() <= 0 : replyThreads.getList() == null || replyThreads.getList().size() <= 0
									: lastpostThreads.getList().size() <= 0){
								mAbPullToRefreshView.onAlertViewVisibility(true);
							}
						}else{
							replyPage--;
						}
					}
					
					ToastUtil.showToast(HomePageActivity.this, new JSONObject(new JSONObject(str).getString("Message")).getString("messagestr"));
				}
		} catch (Exception e) {
			// Any exception while parsing, including a missing key or an unparsable body, shows
			// the alert view and a parse-error toast.
			mAbPullToRefreshView.onAlertViewVisibility(true);
			ToastUtil.showToast(HomePageActivity.this, "解析数据错误");
		}
		// Both finish calls run on every path that reaches here, ending whichever pull-down or
		// pull-up animation was active.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	
	
	@Override
	public void onProgress(int id, int percent) {
		
	}
	@Override
	public void onError(String id, int errorCode) {
		// Network-level failure for a request. The page counter for the matching id is stepped
		// back only above page 1, so it never drops below 1; a "home" failure changes no counter.
		// The animations then end, and the alert is shown by the same test as in onFinish.
		if (mAbPullToRefreshView == null) return;
		if("lastpost".equals(id) && lastpostPage>1){
			lastpostPage--;
		}else if("heat".equals(id) && heatPage>1){
			heatPage--;
		}else if("reply".equals(id) && replyPage>1){
			replyPage--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();

		if(slideslist.size() <= 0 && lastpostThreads.getList() == null
				? heatThreads.getList() != null ? heatThreads.getList().size() <= 0 : replyThreads.getList() == null || replyThreads.getList().size() <= 0
				: lastpostThreads.getList().size() <= 0){
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
	}
	@Override
	public void onCancel(String id) {
		
	}
	@Override
	public void onReadCache(String id, String json) {
		
	}
	/**
	 * 再按一次退出程序
	 */
	long firstTime = 0; 
	/**
	 * Back key: the first press shows a toast and is consumed; a second press within 800 ms calls
	 * System.exit(0). For example, presses at t and t+500 ms exit, while presses at t and t+900 ms
	 * show the toast twice. Because firstTime starts at 0, the first press always shows the toast.
	 * Other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				long secondTime = System.currentTimeMillis(); 
				if(secondTime - firstTime > 800){
					Toast.makeText(HomePageActivity.this, "再按一次退出程序...",    
		                      Toast.LENGTH_SHORT).show();
					firstTime = secondTime; 
					return true; 
				}else{
					System.exit(0);
				}
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
