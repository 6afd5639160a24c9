/*
 * Runs the app's home screen: it builds a title bar with avatar, search and switch buttons, then
 * loads the user record, a first page of news cards and a poster carousel from the server. Every
 * network result comes back through onFinish, which routes it by request id into readJson;
 * "myselfactivity" responses rebuild the profile, news grid and carousel, while "friend" responses
 * add further news pages. A scheduled task started in onStart posts to `handler` every 3 seconds
 * to advance the carousel and slide its indicator dot, unless a touch has paused it. Static
 * handlers let other screens push news items, badge counts, like results and avatar changes into
 * this screen. The `page` field must be reset to 1 before a full reload so readJson clears old
 * rows.
 */
package com.norvedor.oppostudy.myself;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.lxh.util.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.OForumMainActivity;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.MainActivity;
import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.API;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Comm.OnDownloadListener;
import com.norvedor.oppostudy.entity.Announ;
import com.norvedor.oppostudy.entity.PosterList;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.study.ClassmateCircleActivity;
import com.norvedor.oppostudy.study.SeekActivity;
import com.norvedor.oppostudy.study.StudyActivity;
import com.norvedor.oppostudy.training.TrainingClassActivity;
import com.norvedor.oppostudy.util.Constant;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives Comm download callbacks (onFinish, onError, onProgress, onCancel, onReadCache), its own
 * clicks, and the title-bar hooks from HandMessage.MyHeadListener.
 */
public class MySelfActivity extends LXH_FragmentActivity implements
		OnDownloadListener, OnClickListener,HandMessage.MyHeadListener {
	RelativeLayout shujurelative;
	ImageView seekImage;
	private RelativeLayout gengduo;
	TitleBar mAbTitleBar;
	/**
	 * These three statics are assigned in setView and read by the static zixunHandler, which has
	 * no instance reference of its own; activity and listener are set back to null in onDestroy,
	 * so after that the handler skips its reload.
	 */
	private static Context context = null;
	private static Activity activity = null;
	private static OnDownloadListener listener = null;
	APP app;
	CircleImageView leftuserimg;
	ImageView imageisnot;
	private  RelativeLayout relat ;
	LinearLayout linearLayout4;
	private RelativeLayout rl_new;
	private RelativeLayout rl_shou;
	private RelativeLayout rl_tong;
	private RelativeLayout rl_xue;
	private DisplayMetrics  displayMetrics;
	/**
	 * News items delivered by push, newest first because zixunHandler inserts at index 0. Every
	 * card-building loop compares card ids against this list to force the unread marker on, and a
	 * card click removes the matched entry by the index recorded when the card was built.
	 */
	public static List<Announ> pushzixunLt=new ArrayList<Announ>();
	public static int index=0;
	// 监听屏幕开关的广播
	public static final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
				MyLog.d("ON", "screen is on...");
				GameURL.isaction_on_off=2;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				MyLog.d("ON", "screen is off...");
				GameURL.isaction_on_off=1;
			} 
		}
	};
	/**
	 * 本地Handler
	 */
	MyHandler mHandlers;
	/**
	 * Taken from APP in setView and may be null, which is why each send in this class is guarded
	 * by a null check.
	 */
	private Handler menuHandler = null;

	/**
	 * Search popup state, rebuilt on each tap of the title-bar search icon; searchPopup, message
	 * and seek are reset in onDestroy.
	 */
	static PopupWindow searchPopup = null;
	static RelativeLayout searchCancel;
	static EditText message;
	public static int seek = -1;
	static String edittextmessage = "";
	public static String LOADINFO = "";

	/**
	 * 更新标题栏文字的Handler
	 */
	public static StudyFragmentHandler studyHandler;
	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		// Gives the poster pager to APP and MenuActivity before asking the menu to add its layout,
		// then asks the menu to refresh the user info, resets Constant.MySelfId to -1 and clears
		// GameURL.isbackactivity. Any exception is logged, so super.onResume still runs.
		try {
			if(menuHandler != null)
			{
				app.setmViewPager1(posterPager);
				Message message = new Message();
				MenuActivity.mFlagViewPager = posterPager;
				message.what = MenuActivity.ADD_MENU_LAYOUT;
				menuHandler.sendMessage(message);
			}
			if(menuHandler!=null){
				Message msg=new Message();
				msg.what=MenuActivity.CHANGE_USERINFO;
				menuHandler.sendMessage(msg);
			}
			Constant.MySelfId=-1;
			GameURL.isbackactivity=false;
			if(null!=leftuserimg)
			{
				// This call passes APP.users.getImg() as is with loader mode 1, while setView and
				// headHandler prefix GameURL.URL and use mode 2.
				ImageLoad.getInstance().displayImage(this, leftuserimg,APP.users.getImg(), R.drawable.userlogin,R.drawable.userlogin,1);
			}
		
		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
		}
		super.onResume();
	}
	// 资讯模块红点计数
	public static Handler zixunHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try
			{
			
			if(msg.what==2)
			{
				Bundle b=msg.getData();
				String id=b.getString("id");
				String title=b.getString("title");
				String opentype=b.getString("opentype");
					// pushzixunLt starts non-null and onDestroy only clears it, so the else branch
					// runs only after the field has been set to null.
					if(null!=pushzixunLt)
					{
						Announ a=new Announ();
						a.setId(Integer.parseInt(id));
						a.setTitle(title);
						a.setHasRead(Integer.parseInt(opentype));
						pushzixunLt.add(0, a);
					}else{
						pushzixunLt=new ArrayList<Announ>();
						Announ a=new Announ();
						a.setId(Integer.parseInt(id));
						a.setTitle(title);
						a.setHasRead(Integer.parseInt(opentype));
						pushzixunLt.add(a);
					}
					// All three statics come from setView. Setting page to 1 through the instance
					// makes readJson's "myselfactivity" branch clear the old rows before it adds
					// the reloaded ones.
					if (null != activity && null != context&&listener!=null) {
						((MySelfActivity) activity).page=1;
						Comm comm = new Comm(activity);
						comm.setOnDownloadListener(listener);
						String url = GameURL.URL + "interfaceapi/user/user!getUser.action?token="+GameURL.Token(context);
						comm.load(
								"myselfactivity",
								url ,"",
								"false",false);
					}
			}
			// The badge shows the list size as text, e.g. three queued items give "3" and VISIBLE;
			// an empty list gives "" and GONE. The null check skips this while MainActivity has
			// not bound its view.
			if (null != MainActivity.tv_zixuncount){
				if (PushMessage.zixunList.size() > 0){
					MainActivity.tv_zixuncount.setText(""+PushMessage.zixunList.size());
					MainActivity.tv_zixuncount.setVisibility(View.VISIBLE);
				}else{
					MainActivity.tv_zixuncount.setText("");
					MainActivity.tv_zixuncount.setVisibility(View.GONE);
				}
			}
			}catch(NumberFormatException e)
			{
				MyLog.e("lsh",e.toString());
			}
		}

	};
	/**
	 * 学习 培训 红点计数
	 */
	private static TextView tv_studycount;
	private static TextView tv_trainingcount;
	/**
	 * what 1 refreshes the study badge from PushMessage.studyList and what 2 refreshes the
	 * training badge from PushMessage.trainingList; any other value changes nothing. Badges follow
	 * the same rule as the news badge: a count above zero is shown as text, zero hides the badge.
	 */
	public static Handler pushHothandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try
			{
				if (msg.what==1)
				{
					if (null != tv_studycount){
						if (PushMessage.studyList.size() > 0){
							tv_studycount.setText(""+PushMessage.studyList.size());
							tv_studycount.setVisibility(View.VISIBLE);
						}else{
							tv_studycount.setText("");
							tv_studycount.setVisibility(View.GONE);
						}
					}
				}else if (msg.what==2)
				{
					if (null != tv_trainingcount){
					
						if (PushMessage.trainingList.size() > 0) {
							tv_trainingcount.setText(""+PushMessage.trainingList.size());
							tv_trainingcount.setVisibility(View.VISIBLE);
						}else{
							tv_trainingcount.setText("");
							tv_trainingcount.setVisibility(View.GONE);
						}
					}
				}
			}catch(Exception e)
			{
				MyLog.e("lsh", e.toString());
			}	
		}
	};
	/**
	 * Click handler for the four tiles wired in findviews. Each branch sets the shared
	 * GameURL.Title and GameURL.BackName before starting its screen; the note tile only shows a
	 * toast.
	 */
	private View.OnClickListener bListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			// The study tile first brings its badge in line with the study list, then opens
			// StudyActivity with API.Required passed as the "URL" extra.
			if (arg0.getId() == R.id.rl_xue) {
				if (null != tv_studycount){
					if (PushMessage.studyList.size() > 0) {
						tv_studycount.setText(""+PushMessage.studyList.size());
						tv_studycount.setVisibility(View.VISIBLE);
					}else{
						tv_studycount.setText("");
						tv_studycount.setVisibility(View.GONE);
					}
				}
				Intent intent = new Intent(MySelfActivity.this,StudyActivity.class);
				intent.putExtra("URL", API.Required);
				GameURL.BackName="";
				GameURL.Title=getResources().getString(R.string.Highquality);
				startActivity(intent);
				
			} else if (arg0.getId() == R.id.rl_shou) {
				if (PushMessage.trainingList.size() > 0) {
					tv_trainingcount.setText(""+PushMessage.trainingList.size());
					tv_trainingcount.setVisibility(View.VISIBLE);
				}else{
					tv_trainingcount.setText("");
					tv_trainingcount.setVisibility(View.GONE);
				}
				tv_trainingcount.setText("");
				tv_trainingcount.setVisibility(View.GONE);
				Intent intent = new Intent(MySelfActivity.this,TrainingClassActivity.class);
				GameURL.BackName=GameURL.BackNames;
				GameURL.Title="培训班";
				startActivity(intent);
			} else if (arg0.getId() == R.id.rl_note) {
				ToastUtil.showToast(activity, "敬请期待...");
			} else if (arg0.getId() == R.id.rl_new) {
				Intent intent = new Intent(MySelfActivity.this,ClassmateCircleActivity.class);
				GameURL.Title=getResources().getString(R.string.Curriculum_Library);
				GameURL.BackName="";
				intent.putExtra("URL", API.Classmate_circle);
				intent.putExtra("Name", GameURL.Title);
				startActivity(intent);
			}
		}
	};
	/**
	 * Poster entries parsed from "posterList", in the same order as pagerViews, so a pager index
	 * picks the matching entry.
	 */
	List<PosterList> imglt=new ArrayList<PosterList>();
	private ViewPager posterPager;
	/**
	 * News items currently shown in the grid; rows are always rebuilt from this list, and card
	 * clicks and MyHandler index into it by position.
	 */
	private List<Announ> announList = new ArrayList<Announ>();
	/**
	 * When 1, the next "myselfactivity" response clears the news, poster and page lists and sets
	 * this back to 0; setView and the header pull set it.
	 */
	int type=0;
	private int projectId = 0;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Scratch field that holds the first four characters of the icon currently being laid out.
	 */
	private String jieIcon = "";
	/**
	 * Index the next auto-scroll tick will show; the tick handler and the page-change listener
	 * both write it.
	 */
	private int currentItem = 0;
	// 广告条自动轮显控制
	private boolean isContinue = true;
	/**
	 * Page number sent by the next footer load; readJson raises it by one each time a "friend"
	 * response carries at least one item.
	 */
	private int page=1;
	/**
	 * Binds the layout views and wires the tiles, the pull-to-refresh header and footer, and the
	 * carousel touch handling. It must run before any response arrives, because readJson writes
	 * into these views. A NotFoundException from a resource lookup is logged and leaves the fields
	 * after it unset.
	 */
	private void findviews() {
		try
		{
		shujurelative=(RelativeLayout) findViewById(R.id.shujurelative);
		
		gengduo=(RelativeLayout) findViewById(R.id.gengduo);
		gengduo.setVisibility(View.GONE);
		imageisnot=(ImageView) findViewById(R.id.imageisnot);
		relat=(RelativeLayout)findViewById(R.id.relat);
		linearLayout4 = (LinearLayout) findViewById(R.id.linearLayout4);
		rl_tong = (RelativeLayout) findViewById(R.id.rl_note);
		rl_shou = (RelativeLayout) findViewById(R.id.rl_shou);
		rl_xue = (RelativeLayout) findViewById(R.id.rl_xue);
		rl_new = (RelativeLayout) findViewById(R.id.rl_new);

		rl_xue.setOnClickListener(bListener);
		rl_tong.setOnClickListener(bListener);
		rl_shou.setOnClickListener(bListener);
		rl_new.setOnClickListener(bListener);
		gengduo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MySelfActivity.this,InformActionList.class);
				GameURL.BackName=GameURL.BackNames;
				startActivity(intent);
			}
		});
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshViewsss);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// A header pull sets page to 1 and type to 1, so the reply rebuilds both the news grid and
		// the carousel from scratch.
		mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				page=1;
				type=1;
				Comm comm = new Comm(MySelfActivity.this);
				comm.setOnDownloadListener(MySelfActivity.this);
				String url = GameURL.URL + "interfaceapi/user/user!getUser.action?token="+GameURL.Token(MySelfActivity.this);
				comm.load(
						"myselfactivity",
						url ,"",
						"false",false);
			}
		});
		// Requests 10 news items for the current page under the id "friend". After the first load
		// page is still 1, so the first footer load asks for page 1, and readJson replaces the
		// list with it and moves page to 2; the next pull asks for page 2 and appends. An empty
		// page leaves page unchanged, so the next pull asks for it again.
		mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				String URL = GameURL.URL + "interfaceapi/announ/announ!getAnnounList.action?token="
						+ GameURL.Token(MySelfActivity.this)+ "&page="+page+ "&rp=10&searchContent=";
				Comm c = new Comm(MySelfActivity.this);
				c.setOnDownloadListener(MySelfActivity.this);
				c.load("friend", URL, "", "false",false);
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
		posterPager = (ViewPager) findViewById(R.id.vp);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		rl_point = (RelativeLayout) findViewById(R.id.rl_point);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The carousel height is half the screen width, a 2:1 box; a 1080 px wide screen gives a
		// 540 px tall pager.
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				dm.widthPixels / 2);
		posterPager.setLayoutParams(linearParams);
		myViewPagerAdapter = new MyViewPagerAdapter();
		// A touch stops auto-scroll and flags the pull view through setHasOther(true). Release or
		// cancel clears both after a 3-second delay. Returning false lets the pager still handle
		// the gesture itself.
		posterPager.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					mAbPullToRefreshView.setHasOther(true);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Each release starts its own thread, and the sleep keeps the UI thread free
					// while the pause runs.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(3*1000);
								isContinue = true;
								mAbPullToRefreshView.setHasOther(false);
							}
							catch(Exception ex)
							{
								MyLog.e("lsh", ex.toString());
							}
						}
					}).start();
					break;
				case MotionEvent.ACTION_MOVE:
					mAbPullToRefreshView.setHasOther(true);
					break;
				}
				return false;
			}
		});
		tv_studycount = (TextView) findViewById(R.id.tv_studycount);
		tv_trainingcount = (TextView) findViewById(R.id.tv_trainingcount);
		}
		catch(NotFoundException e)
		{
			MyLog.e("lsh", e.toString());
		}
	
	}
	
	private LinearLayout ll_point;
	private RelativeLayout rl_point;
	private View pointView;
	/**
	 * Created in onStart and shut down in onStop; a shut-down executor cannot take new tasks,
	 * which is why onStart always makes a fresh one.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * X offset in pixels of each indicator dot, indexed like pagerViews; the moving dot is
	 * animated to these positions.
	 */
	private List<Integer> indicatorLengths = new ArrayList<Integer>();
	@Override
	protected void onStart() {
		try
		{
		scheduledExecutorService = Executors.newScheduledThreadPool(1);
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 3,
				TimeUnit.SECONDS);
		}
		catch(Exception e)
		{
			MyLog.e("lsh", e.toString());
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		try
		{
		scheduledExecutorService.shutdown();
		}
		catch(Exception e)
		{
			MyLog.e("lsh", e.toString());
		}
		super.onStop();
	}
	/**
	 * Runs on the executor thread and only posts an empty message, so every view change happens in
	 * `handler` on the main thread.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (posterPager) {
				try
				{
				if (isContinue) {

					if (handler != null) {
						handler.obtainMessage().sendToTarget();
					}
				}
				}
				catch(Exception e)
				{
					MyLog.e("lsh", e.toString());
				}
			}
		}
	}
	/**
	 * X position where the dot's last animation ended; it is the start of the next slide.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * Built on the main thread, so it handles the ScrollTask messages there. Each tick shows
	 * currentItem, slides the dot from currentIndicatorLeft to that item's offset in 100 ms, then
	 * moves currentItem on with wrap-around: with 3 posters and currentItem 2 it shows poster 2,
	 * then sets currentItem to 3 % 3 = 0. With no posters the pager is hidden.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try
			{
			if (pagerViews.size() > 0) {
				posterPager.setVisibility(View.VISIBLE);
				posterPager.setCurrentItem(currentItem);
				if (indicatorLengths != null && indicatorLengths.size() > 0&& currentItem < indicatorLengths.size()) {
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft, indicatorLengths
									.get(currentItem), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					// 设置动画执行的时间
					animation.setDuration(100);
					// fillAfter keeps the dot drawn at the end position, since a
					// TranslateAnimation moves only the drawing and not the view's layout
					// position.
					animation.setFillAfter(true);
					pointView.startAnimation(animation);
					if (indicatorLengths != null) {
						currentIndicatorLeft = indicatorLengths.get(currentItem);
					}
					if (pagerViews != null) {
						// currentItem only advances while offsets exist for it, so the dot and the
						// pager stay on the same index.
						currentItem = (currentItem + 1) % pagerViews.size();
					}

				}
			} else {
				posterPager.setVisibility(View.GONE);
			}}
			catch(Exception e)
			{
				MyLog.e("lsh", e.toString());
			}
		};
	};

	/**
	 * Serves the prepared pagerViews as pages: instantiateItem attaches the view and returns it as
	 * its key, and isViewFromObject compares by identity. getCount reads the list live, which is
	 * why readJson fills pagerViews before it calls setAdapter.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {

		public int getCount() {
			return pagerViews.size();
		}

		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pagerViews.get(arg1));
			return pagerViews.get(arg1);
		}

		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * The adapter saves and restores no state; the pages are rebuilt from the next response.
		 */
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

		public void finishUpdate(View arg0) {
		}
	}

	private MyViewPagerAdapter myViewPagerAdapter;
	/**
	 * One inflated image_item per poster, built by readJson and cleared on each full reload.
	 */
	private List<View> pagerViews = new ArrayList<View>();

	/**
	 * After a manual swipe, currentItem takes the new position, so auto-scroll carries on from
	 * there: swiping to page 1 makes the next tick show page 1 again, then move to 2. The dot
	 * slides the same way as on a tick.
	 */
	private class MyPageChangeListener implements OnPageChangeListener {
		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {
			currentItem = position;
			oldPosition = position;
			if (indicatorLengths != null && indicatorLengths.size() > 0
					&& currentItem < indicatorLengths.size()) {
				TranslateAnimation animation = new TranslateAnimation(
						currentIndicatorLeft, indicatorLengths.get(currentItem)
								, 0f, 0f);
				animation.setInterpolator(new LinearInterpolator());
				// 设置动画执行的时间
				animation.setDuration(100);
				// 这里如果设置为true的话，就会停在最后一帧的位置上
				animation.setFillAfter(true);
				pointView.startAnimation(animation);
				currentIndicatorLeft = indicatorLengths.get(currentItem);

			}
		}
	}
	/**
	 * Parses the two response kinds by request id: "friend" holds one news page, and anything else
	 * is treated as the user response carrying the user, news and posters. News cards are laid out
	 * two per inflated row, item i on the left and i+1 on the right; 5 items give rows (0,1),
	 * (2,3) and (4, empty). A JSONException or NotFoundException is logged, which can leave the
	 * views partly rebuilt.
	 */
	private void readJson(String id, String str) throws JSONException {
		try
		{		
		// A code of 0 or more counts as success; any other code, or an empty "announList", leaves
		// the list, the rows and page untouched.
		if(id.equals("friend")){
			JSONObject jo = new JSONObject(str);
			if(jo.getInt("code")>=0){
				
				JSONArray JS = new JSONArray(jo.getString("announList"));
				if (JS.length() > 0) {
					// Page 1 replaces the list, later pages append to it; the whole grid is then
					// redrawn from announList, which is why every row is removed first.
					if(page==1){
						announList.clear();
					}
					linearLayout4.removeAllViews();
					page++;
					for (int i = 0; i < JS.length(); i++) {
						Announ ann = new Announ();
						JSONObject jos = JS.getJSONObject(i);
						ann.setId(jos.getInt("id"));
						ann.setIcon(jos.getString("icon"));
						ann.setTitle(jos.getString("title"));
						ann.setCommentTotal(jos.getInt("commentTotal"));
						ann.setHasRead(jos.getInt("hasRead"));
						ann.setZanTotal(jos.getString("zanTotal"));
						ann.setCreateDate(jos.getString("createDate"));
						if(jos.has("zanstatus"))
						{
							ann.setZanstatus(jos.getInt("zanstatus"));
						}
						if(jos.has("top"))
						{
							ann.setTop(jos.getInt("top"));
						}
						announList.add(ann);
					}
					// i is also raised inside the body to take the right-hand card, so each pass
					// builds one row from two items.
					for(int i=0;i<announList.size();i++){
						int pushzixunLtPos=-1;
						Map<View, Integer> map=new HashMap<View, Integer>();
						LayoutInflater inf = LayoutInflater.from(this);
						View convertView = inf.inflate(R.layout.announlist_adapter_item1, null);
						ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
						// Each image is half the usable width with a 16:9 box; a width of 500 px
						// gives a height of 500 * 9 / 16 = 281 px after integer division.
						int width = getActualWidth();
						LayoutParams params = imageView1.getLayoutParams();
						params.width = width;
						params.height = (width * 9) / 16;
						imageView1.setLayoutParams(params);
						TextView textView1_3 = (TextView) convertView.findViewById(R.id.textView1_3);
						ImageView imageView1_3 = (ImageView) convertView.findViewById(R.id.imageView1_3);
						// hasRead 0 shows the unread marker. A pushed entry with the same id
						// forces it back on and keeps that entry's index, so a click can remove
						// the entry from pushzixunLt.
						if(announList.get(i).getHasRead()==0)//0-未读
						{
							imageView1_3.setVisibility(View.VISIBLE);
						}else{
							imageView1_3.setVisibility(View.INVISIBLE);
						}
						if(pushzixunLt!=null&&pushzixunLt.size()>0)
						{
							for(int p=0;p<pushzixunLt.size();p++)
							{	
								if(pushzixunLt.get(p).getId()==announList.get(i).getId())
								{
									announList.get(i).setHasRead(0);
									pushzixunLtPos=p;
									imageView1_3.setVisibility(View.VISIBLE);
									break;
								}
							}
						}
						TextView textView1_1 = (TextView) convertView.findViewById(R.id.textView1_1);
						ImageView imageview1_1=(ImageView) convertView.findViewById(R.id.imageView1_1);
						TextView textView1_2 = (TextView) convertView.findViewById(R.id.textView1_2);
						ImageView imageview1_2=(ImageView) convertView.findViewById(R.id.imageView1_2);
						View ll_2=convertView.findViewById(R.id.ll_2);
						if(announList.get(i).getZanstatus()==0){
							imageview1_1.setImageResource(R.drawable.list_great);
						}else{
							imageview1_1.setImageResource(R.drawable.zan_already);
						}
						// The icon must be at least four characters long. A value starting with
						// "http" is loaded with loader mode 3, anything else with mode 1.
						jieIcon = announList.get(i).getIcon().substring(0, 4);
						if (jieIcon.equals("http") || jieIcon == "http") {
							ImageLoad.getInstance().displayImage(this, imageView1, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,3);
						} else {
							ImageLoad.getInstance().displayImage(this, imageView1, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,1);
						}
						
						textView1_3.setText(announList.get(i).getTitle());
						textView1_2.setText(announList.get(i).getCommentTotal()+"");
						textView1_1.setText(announList.get(i).getZanTotal()+"");
						map.put(convertView, announList.get(i).getId());
						final int position=i;
						final int finalPushzixunLtPos = pushzixunLtPos;
						// A click drops the matched push entry, marks the item read, stores
						// selPosition for MyHandler, and opens InformationActivity with request
						// code 300, so onActivityResult reloads page 1 on return. The id goes as a
						// string extra and the list index as "index".
						convertView.findViewById(R.id.ll_1).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(finalPushzixunLtPos!=-1)
								{
									pushzixunLt.remove(finalPushzixunLtPos);
								}
								Intent intent=new Intent(MySelfActivity.this,InformationActivity.class);
								GameURL.BackName=GameURL.BackNames;
								GameURL.Title="资讯详情";
								intent.putExtra("id", announList.get(position).getId()+"");
								intent.putExtra("index", position);
								announList.get(position).setHasRead(1);
								selPosition=position;
								startActivityForResult(intent, 300);
							}
						});
						// Moves to the item for the right-hand card of this row.
						i++;
						if(i<announList.size()){
							Map<View, Integer> map1=new HashMap<View, Integer>();
							ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
							// The right image reuses the left image's params object, so both cards
							// get the same width and height.
							imageView2.setLayoutParams(params);
							TextView textView2_3 = (TextView) convertView.findViewById(R.id.textView2_3);
							ImageView imageView2_3 = (ImageView) convertView.findViewById(R.id.imageView2_3);
							pushzixunLtPos=-1;
							if(announList.get(i).getHasRead()==0)
							{
								imageView2_3.setVisibility(View.VISIBLE);
							}else{
								imageView2_3.setVisibility(View.INVISIBLE);
							}
							if(pushzixunLt!=null&&pushzixunLt.size()>0)
							{
								for(int p=0;p<pushzixunLt.size();p++)
								{
									if(pushzixunLt.get(p).getId()==announList.get(i).getId())
									{
										announList.get(i).setHasRead(0);
										imageView2_3.setVisibility(View.VISIBLE);
										pushzixunLtPos=p;
									}else{
										announList.get(i).setHasRead(1);
										imageView2_3.setVisibility(View.INVISIBLE);
									}
								}
							}
							TextView textView2_1 = (TextView) convertView.findViewById(R.id.textView2_1);
							ImageView imageview2_1=(ImageView) convertView.findViewById(R.id.imageView2_1);
							TextView textView2_2 = (TextView) convertView.findViewById(R.id.textView2_2);
							ImageView imageview2_2=(ImageView) convertView.findViewById(R.id.imageView2_2);
							if(announList.get(i).getZanstatus()==0){
								imageview2_1.setImageResource(R.drawable.list_great);
							}else{
								imageview2_1.setImageResource(R.drawable.zan_already);
							}
							jieIcon = announList.get(i).getIcon().substring(0, 4);
							if (jieIcon.equals("http") || jieIcon == "http") {
								ImageLoad.getInstance().displayImage(this, imageView2, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,3);
							} else {
								ImageLoad.getInstance().displayImage(this, imageView2, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,1);
							}
							textView2_3.setText(announList.get(i).getTitle());
							textView2_2.setText(announList.get(i).getCommentTotal()+"");
							textView2_1.setText(announList.get(i).getZanTotal()+"");
							map1.put(convertView, announList.get(i).getId());
							final  int position1=i;
							final int finalPushzixunLtPos1 = pushzixunLtPos;
							ll_2.setOnClickListener(new OnClickListener() {
							
								@Override
								public void onClick(View v) {
									if(finalPushzixunLtPos1!=-1&& pushzixunLt.size()>0)
									{
										pushzixunLt.remove(finalPushzixunLtPos1);
									}
									Intent intent=new Intent(MySelfActivity.this,InformationActivity.class);
									GameURL.BackName=GameURL.BackNames;
									GameURL.Title="资讯详情";
									
									intent.putExtra("id", announList.get(position1).getId()+"");
									intent.putExtra("index", position1);
									announList.get(position1).setHasRead(1);
									selPosition=position1;
									startActivityForResult(intent, 300);
									refresh();
								}
							});
						}else{
							ll_2.setVisibility(View.INVISIBLE);
						}
						linearLayout4.addView(convertView);
					}
				}
			}
		}else{
			 // 设置轮播广告内容
			if(type==1){
				announList.clear();
				imglt.clear();
				pagerViews.clear();
				type=0;
			}
			// This branch never advances page, but a footer load does. setView, the header pull,
			// the return from a detail screen and a pushed notice set page to 1 before their
			// reload, so this clear runs on those reloads.
			if(page==1){
				announList.clear();
				linearLayout4.removeAllViews();
				imglt.clear();
				pagerViews.clear();
			}
			
			// The user object is copied field by field into the shared APP.users, then the menu is
			// asked to redraw the user info from it.
			JSONObject j = new JSONObject(str);
			String announ = j.getString("announList");
			JSONObject us = new JSONObject(j.getString("user"));
			APP.users.setId(us.getInt("id"));
			APP.users.setCreditPoint(us.getInt("creditPoint"));
			APP.users.setName(us.getString("name"));
			APP.users.setImg(us.getString("img"));
			APP.users.setZanCount(us.getInt("zanCount"));
			APP.users.setLoginName(us.getString("loginName"));
			APP.users.setSex(us.getString("sex"));
			if(menuHandler!=null){
				Message msg=new Message();
				msg.what=MenuActivity.CHANGE_USERINFO;
				menuHandler.sendMessage(msg);
			}
			JSONArray JS = new JSONArray(announ);
			if (JS.length() > 0|| !"[ ]".equals(JS)) {
				for (int i = 0; i < JS.length(); i++) {
					Announ ann = new Announ();
					JSONObject jos = JS.getJSONObject(i);
					ann.setId(jos.getInt("id"));
					ann.setIcon(jos.getString("icon"));
					ann.setTitle(jos.getString("title"));
					ann.setCommentTotal(jos.getInt("commentTotal"));
					ann.setHasRead(jos.getInt("hasRead"));
					ann.setZanTotal(jos.getString("zanTotal"));
					ann.setCreateDate(jos.getString("createDate"));
					if(jos.has("zanstatus"))
					{
						ann.setZanstatus(jos.getInt("zanstatus"));
					}
					if(jos.has("top"))
					{
						ann.setTop(jos.getInt("top"));
					}
					MyLog.e("zh","list = " + ann.getIcon());
					announList.add(ann);
				}
				// When the list ends up empty, the shujurelative placeholder is shown in place of
				// the grid.
				if(announList.size()>0)
				{
					shujurelative.setVisibility(View.GONE);
					linearLayout4.setVisibility(View.VISIBLE);
					for(int i=0;i<announList.size();i++){
						int pushzixunLtPos=-1;
						Map<View, Integer> map=new HashMap<View, Integer>();
						LayoutInflater inf = LayoutInflater.from(this);
						View convertView = inf.inflate(R.layout.announlist_adapter_item1, null);
						ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
						int width = getActualWidth();
						LayoutParams params = imageView1.getLayoutParams();
						params.width = width;
						params.height = (width * 9) / 16;
						imageView1.setLayoutParams(params);
						TextView textView1_3 = (TextView) convertView.findViewById(R.id.textView1_3);
						ImageView imageView1_3 = (ImageView) convertView.findViewById(R.id.imageView1_3);
						if(announList.get(i).getHasRead()==0)//0-未读
						{
							imageView1_3.setVisibility(View.VISIBLE);
						}else{
							imageView1_3.setVisibility(View.INVISIBLE);
						}
						if(pushzixunLt!=null&&pushzixunLt.size()>0)
						{
							for(int p=0;p<pushzixunLt.size();p++)
							{	
								if(pushzixunLt.get(p).getId()==announList.get(i).getId())
								{
									announList.get(i).setHasRead(0);
									pushzixunLtPos=p;
									imageView1_3.setVisibility(View.VISIBLE);
									break;
								}
							}
						}
						TextView textView1_1 = (TextView) convertView.findViewById(R.id.textView1_1);
						ImageView imageview1_1=(ImageView) convertView.findViewById(R.id.imageView1_1);
						TextView textView1_2 = (TextView) convertView.findViewById(R.id.textView1_2);
						ImageView imageview1_2=(ImageView) convertView.findViewById(R.id.imageView1_2);
						View ll_2=convertView.findViewById(R.id.ll_2);
						if(announList.get(i).getZanstatus()==0){
							imageview1_1.setImageResource(R.drawable.list_great);
						}else{
							imageview1_1.setImageResource(R.drawable.zan_already);
						}
						jieIcon = announList.get(i).getIcon().substring(0, 4);
						if (jieIcon.equals("http") || jieIcon == "http") {
							ImageLoad.getInstance().displayImage(this, imageView1, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,3);
						} else {
							ImageLoad.getInstance().displayImage(this, imageView1, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,1);
						}
						textView1_3.setText(announList.get(i).getTitle());
						textView1_2.setText(announList.get(i).getCommentTotal()+"");
						textView1_1.setText(announList.get(i).getZanTotal()+"");
						map.put(convertView, announList.get(i).getId());
						final  int position=i;
						final int finalPushzixunLtPos = pushzixunLtPos;
						convertView.findViewById(R.id.ll_1).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(finalPushzixunLtPos!=-1&& pushzixunLt.size()>0)
								{
									pushzixunLt.remove(finalPushzixunLtPos);
								}
								Intent intent=new Intent(MySelfActivity.this,InformationActivity.class);
								GameURL.BackName=GameURL.BackNames;
								GameURL.Title="资讯详情";
								intent.putExtra("id", announList.get(position).getId()+"");
								intent.putExtra("index", position);
								announList.get(position).setHasRead(1);
								selPosition=position;
								startActivityForResult(intent, 300);
								// The grid is redrawn from memory right after the detail screen
								// starts, so the opened card loses its unread marker without
								// waiting for the network.
								refresh();
							}
						});
						// Moves to the item for the right-hand card, exactly as in the "friend"
						// branch.
						i++;
						if(i<announList.size()){
							Map<View, Integer> map1=new HashMap<View, Integer>();
							ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
							imageView2.setLayoutParams(params);
							TextView textView2_3 = (TextView) convertView.findViewById(R.id.textView2_3);
							ImageView imageView2_3 = (ImageView) convertView.findViewById(R.id.imageView2_3);
							if(announList.get(i).getHasRead()==0)
							{
								imageView2_3.setVisibility(View.VISIBLE);
							}else{
								imageView2_3.setVisibility(View.INVISIBLE);
							}
							pushzixunLtPos=-1;
							if(pushzixunLt!=null&&pushzixunLt.size()>0)
							{
								for(int p=0;p<pushzixunLt.size();p++)
								{
									if(pushzixunLt.get(p).getId()==announList.get(i).getId())
									{
										announList.get(i).setHasRead(0);
										pushzixunLtPos=p;
										imageView2_3.setVisibility(View.VISIBLE);
										break;
									}
								}
							}
							TextView textView2_1 = (TextView) convertView.findViewById(R.id.textView2_1);
							ImageView imageview2_1=(ImageView) convertView.findViewById(R.id.imageView2_1);
							TextView textView2_2 = (TextView) convertView.findViewById(R.id.textView2_2);
							ImageView imageview2_2=(ImageView) convertView.findViewById(R.id.imageView2_2);
							if(announList.get(i).getZanstatus()==0){
								imageview2_1.setImageResource(R.drawable.list_great);
							}else{
								imageview2_1.setImageResource(R.drawable.zan_already);
							}
							jieIcon = announList.get(i).getIcon().substring(0, 4);
							if (jieIcon.equals("http") || jieIcon == "http") {
								ImageLoad.getInstance().displayImage(context, imageView2, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,3);
							} else {
								ImageLoad.getInstance().displayImage(context, imageView2, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,1);
							}
							textView2_3.setText(announList.get(i).getTitle());
							textView2_2.setText(announList.get(i).getCommentTotal()+"");
							textView2_1.setText(announList.get(i).getZanTotal()+"");
							map1.put(convertView, announList.get(i).getId());
							final  int position1=i;
							final int finalPushzixunLtPos1 = pushzixunLtPos;
							ll_2.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if(finalPushzixunLtPos1!=-1&& pushzixunLt.size()>0)
									{
										pushzixunLt.remove(finalPushzixunLtPos1);
									}
									Intent intent=new Intent(MySelfActivity.this,InformationActivity.class);
									GameURL.BackName=GameURL.BackNames;
									GameURL.Title="资讯详情";
									intent.putExtra("id", announList.get(position1).getId()+"");
									intent.putExtra("index", position1);
									announList.get(position1).setHasRead(1);
									selPosition=position1;
									startActivityForResult(intent, 300);
									refresh();
								}
							});
						}else{
							ll_2.setVisibility(View.INVISIBLE);
						}
						linearLayout4.addView(convertView);
					} 
				}else{
					shujurelative.setVisibility(View.VISIBLE);
					linearLayout4.setVisibility(View.GONE);
				}
			}
			// Posters are appended to imglt; the clears above decide whether older posters remain.
			JSONArray im = new JSONArray(j.getString("posterList"));
			if (im.length() > 0) {
				for(int i = 0; i < im.length(); i++){
					PosterList p = new PosterList();
					JSONObject jos = im.getJSONObject(i);
					p.setId(jos.getInt("id"));
					p.setName(jos.getString("name"));
					p.setUrl(jos.getString("url"));
					p.setImg(jos.getString("img"));
					
					imglt.add(p);
				}
			}
			
			// The dot row is rebuilt from scratch on every response, so its dots and offsets
			// always match the current imglt.
			rl_point.removeAllViews();
			ll_point.removeAllViews();
			indicatorLengths.clear();
			
			if(imglt.size()>0)
			{
				imageisnot.setVisibility(View.GONE);
				for(int i=0;i<imglt.size();i++){
					View view = LayoutInflater.from(this).inflate(R.layout.image_item, null);
					ImageLoad.getInstance().displayImage(context, (ImageView) view.findViewById(R.id.imgView), imglt.get(i).getImg(), R.drawable.loading320x160,R.drawable.loading320x160,1);
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							String url = imglt.get(posterPager.getCurrentItem()).getUrl();
							if(url.indexOf("http://") < 0 && url.indexOf("https://") < 0){
								url = "http://" + url;
							}
							Uri content_url = Uri.parse(url);
													
							if (!StrUtil.isEmpty(imglt.get(posterPager.getCurrentItem()).getUrl())) {
								intent.setData(content_url);
								GameURL.BackName=GameURL.BackNames;
								startActivity(intent);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					});
					// pagerViews gets one page per poster, and ll_point gets one static dot for
					// each, so both lists stay the same length.
					pagerViews.add(view);
		
					view = LayoutInflater.from(this).inflate(R.layout.point_item, null);
					ll_point.addView(view);
				}
				// The moving dot from point_item2 is added after the dot row, so it is drawn on
				// top of the static dots.
				rl_point.addView(ll_point);
				// 指示器
				pointView = LayoutInflater.from(this).inflate(
						R.layout.point_item2, null);
				rl_point.addView(pointView);
				// The new dot starts at the left edge, so the next slide starts from 0.
				currentIndicatorLeft = 0;
				// 记录point 第一个位置
				if (ll_point.getChildCount() > 0) {
					indicatorLengths.add(currentIndicatorLeft);
				}
				// Each offset is the previous one plus the common_measure_20dp dimension; if that
				// resolves to 40 px, three posters give 0, 40 and 80.
				for (int i = 1; i < ll_point.getChildCount(); i++) {
					indicatorLengths.add((int) (indicatorLengths.get(i - 1) + getResources().getDimension(R.dimen.common_measure_20dp)));
				}
				
				// Setting the adapter again on every response makes the pager query the rebuilt
				// pagerViews afresh.
				posterPager.setAdapter(myViewPagerAdapter);
				posterPager.setOnPageChangeListener(new MyPageChangeListener());
			}else{
				imageisnot.setVisibility(View.VISIBLE);
			}
		}
		}catch(JSONException j)
		{
			MyLog.e("lsh", j.toString());
		}
		catch(NotFoundException e)
		{
			MyLog.e("lsh", e.toString());
		}
	
	}

	/**
	 * Screen width minus twice the sum of the common_measure_12dp and common_measure_5dp
	 * dimensions, halved for two columns. With 1080 px, and those resolving to 36 and 15, dis =
	 * (36 + 15) * 2 = 102 and the result is (1080 - 102) / 2 = 489.
	 */
	private int  getActualWidth() {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int dis = (getResources().getDimensionPixelSize(R.dimen.common_measure_12dp) + getResources().getDimensionPixelSize(R.dimen.common_measure_5dp))*2;
		return (width-dis)/2;
	}
	@Override
	public void onFinish(String id) {
		String  str= Comm.getJSONObject(id,MySelfActivity.this);
		 try {
		 if(!StrUtil.isEmpty(str))
				{
					readJson(id,str);
				}
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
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
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.public_head_jia:
			Log.i("INFO", "ooo");
			break;

		default:
			break;
		}
	}
	/**
	 * Rebuilds the grid from announList with no network call, using the same two-per-row layout as
	 * readJson. Images are loaded through the static application context. Any exception is logged,
	 * leaving the rows built so far.
	 */
	private void refresh(){
		try
		{
		linearLayout4.removeAllViews();
		for(int i=0;i<announList.size();i++){
			int pushzixunLtPos=-1;
			Map<View, Integer> map=new HashMap<View, Integer>();
			LayoutInflater inf = LayoutInflater.from(this);
			View convertView = inf.inflate(R.layout.announlist_adapter_item1, null);
			ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			int width = getActualWidth();
			LayoutParams params = imageView1.getLayoutParams();
			params.width = width;
			params.height = (width * 9) / 16;
			imageView1.setLayoutParams(params);
			TextView textView1_3 = (TextView) convertView.findViewById(R.id.textView1_3);
			ImageView imageView1_3 = (ImageView) convertView.findViewById(R.id.imageView1_3);
			if(announList.get(i).getHasRead()==0)//0-未读
			{
				imageView1_3.setVisibility(View.VISIBLE);
			}else{
				imageView1_3.setVisibility(View.INVISIBLE);
			}
			if(pushzixunLt!=null&&pushzixunLt.size()>0)
			{
				for(int p=0;p<pushzixunLt.size();p++)
				{	
					if(pushzixunLt.get(p).getId()==announList.get(i).getId())
					{
						announList.get(i).setHasRead(0);
						pushzixunLtPos=p;
						imageView1_3.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			TextView textView1_1 = (TextView) convertView.findViewById(R.id.textView1_1);
			ImageView imageview1_1=(ImageView) convertView.findViewById(R.id.imageView1_1);
			TextView textView1_2 = (TextView) convertView.findViewById(R.id.textView1_2);
			ImageView imageview1_2=(ImageView) convertView.findViewById(R.id.imageView1_2);
			View ll_2=convertView.findViewById(R.id.ll_2);
			if(announList.get(i).getZanstatus()==0){
				imageview1_1.setImageResource(R.drawable.list_great);
			}else{
				imageview1_1.setImageResource(R.drawable.zan_already);
			}
			jieIcon = announList.get(i).getIcon().substring(0, 4);
			if (jieIcon.equals("http") || jieIcon == "http") {
				ImageLoad.getInstance().displayImage(context, imageView1, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,3);
			} else {
				ImageLoad.getInstance().displayImage(context, imageView1, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,1);
			}
			textView1_3.setText(announList.get(i).getTitle());
			textView1_2.setText(announList.get(i).getCommentTotal()+"");
			textView1_1.setText(announList.get(i).getZanTotal()+"");
			map.put(convertView, announList.get(i).getId());
			final  int position=i;
			final int finalPushzixunLtPos = pushzixunLtPos;
			convertView.findViewById(R.id.ll_1).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(finalPushzixunLtPos!=-1&& pushzixunLt.size()>0)
					{
						pushzixunLt.remove(finalPushzixunLtPos);
					}
					Intent intent=new Intent(MySelfActivity.this,InformationActivity.class);
					GameURL.BackName=GameURL.BackNames;
					GameURL.Title="资讯详情";
					intent.putExtra("id", announList.get(position).getId()+"");
					intent.putExtra("index", position);
					announList.get(position).setHasRead(1);
					selPosition=position;
					startActivityForResult(intent, 300);
					refresh();
				}
			});
			i++;
			if(i<announList.size()){
				Map<View, Integer> map1=new HashMap<View, Integer>();
				ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
				imageView2.setLayoutParams(params);
				TextView textView2_3 = (TextView) convertView.findViewById(R.id.textView2_3);
				ImageView imageView2_3 = (ImageView) convertView.findViewById(R.id.imageView2_3);
				pushzixunLtPos=-1;
				if(announList.get(i).getHasRead()==0)
				{
					imageView2_3.setVisibility(View.VISIBLE);
				}else{
					imageView2_3.setVisibility(View.INVISIBLE);
				}
				if(pushzixunLt!=null&&pushzixunLt.size()>0)
				{
					for(int p=0;p<pushzixunLt.size();p++)
					{
						if(pushzixunLt.get(p).getId()==announList.get(i).getId())
						{
							announList.get(i).setHasRead(0);
							imageView2_3.setVisibility(View.VISIBLE);
							pushzixunLtPos=p;
						}else{
							announList.get(i).setHasRead(1);
							imageView2_3.setVisibility(View.INVISIBLE);
						}
					}
				}
				TextView textView2_1 = (TextView) convertView.findViewById(R.id.textView2_1);
				ImageView imageview2_1=(ImageView) convertView.findViewById(R.id.imageView2_1);
				TextView textView2_2 = (TextView) convertView.findViewById(R.id.textView2_2);
				ImageView imageview2_2=(ImageView) convertView.findViewById(R.id.imageView2_2);
				if(announList.get(i).getZanstatus()==0){
					imageview2_1.setImageResource(R.drawable.list_great);
				}else{
					imageview2_1.setImageResource(R.drawable.zan_already);
				}
				jieIcon = announList.get(i).getIcon().substring(0, 4);
				if (jieIcon.equals("http") || jieIcon == "http") {
					ImageLoad.getInstance().displayImage(context, imageView2, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,3);
				} else {
					ImageLoad.getInstance().displayImage(context, imageView2, announList.get(i).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,1);
				}
				textView2_3.setText(announList.get(i).getTitle());
				textView2_2.setText(announList.get(i).getCommentTotal()+"");
				textView2_1.setText(announList.get(i).getZanTotal()+"");
				map1.put(convertView, announList.get(i).getId());
				final  int position1=i;
				final int finalPushzixunLtPos1 = pushzixunLtPos;
				ll_2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(finalPushzixunLtPos1!=-1&& pushzixunLt.size()>0)
						{
							pushzixunLt.remove(finalPushzixunLtPos1);
						}
						Intent intent=new Intent(MySelfActivity.this,InformationActivity.class);
						GameURL.BackName=GameURL.BackNames;
						GameURL.Title="资讯详情";
						intent.putExtra("id", announList.get(position1).getId()+"");
						intent.putExtra("index", position1);
						announList.get(position1).setHasRead(1);
						selPosition=position1;
						startActivityForResult(intent, 300);
						refresh();
					}
				});
			}else{
				ll_2.setVisibility(View.INVISIBLE);
			}
			linearLayout4.addView(convertView);
		}
		}
		catch(Exception e)
		{
			MyLog.e("lsh", e.toString());
		}
	}
	/**
	 * List index of the card opened last, written by every card click and read by MyHandler; it
	 * stays -1 until a card is opened.
	 */
	int selPosition = -1;//当前选中可以条目
	int  counter = 0;
	private final Timer timer = new Timer();
	private final TimerTask task = new TimerTask() {
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	};
	
	private final Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case 0:
				switch (msg.what)
				{
					case 0:	
						break;
				}
			}
		}
	};
	/**
	 * Applies a result for the card at selPosition: a Boolean obj sets zanstatus to 1 or 0, arg1
	 * becomes the like total, and GameURL.index is added to the comment total, then reset to 0. A
	 * total of 4 with index 2 becomes 6. The grid is then rebuilt. If selPosition is still -1 the
	 * first get throws, the exception is logged and nothing changes.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try
			{
			
			if ((Boolean) msg.obj) {
				
				
				announList.get(selPosition).setZanstatus(1);
				
			} else {

				announList.get(selPosition).setZanstatus(0);
				
			}
			announList.get(selPosition).setZanTotal("" + msg.arg1);
			
			announList.get(selPosition).setCommentTotal(announList.get(selPosition).getCommentTotal()+GameURL.index);
		
			// GameURL.index is cleared only after it has been added, so the same comment increase
			// is not counted twice.
			GameURL.index=0;
			if (selPosition != -1 && announList != null && linearLayout4 != null) {
				linearLayout4.removeAllViews();
				for (int i = 0; i < announList.size(); i++) {
					int pushzixunLtPos = -1;
					Map<View, Integer> map = new HashMap<View, Integer>();
					LayoutInflater inf = LayoutInflater.from(MySelfActivity.this);
					View convertView = inf.inflate(R.layout.announlist_adapter_item1, null);
					ImageView imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
					int width = getActualWidth();
					LayoutParams params = imageView1.getLayoutParams();
					params.width = width;
					params.height = (width * 9) / 16;
					imageView1.setLayoutParams(params);
					TextView textView1_3 = (TextView) convertView.findViewById(R.id.textView1_3);
					ImageView imageView1_3 = (ImageView) convertView.findViewById(R.id.imageView1_3);
					if (announList.get(i).getHasRead() == 0)// 0-未读
					{
						imageView1_3.setVisibility(View.VISIBLE);
					} else {
						imageView1_3.setVisibility(View.INVISIBLE);
					}
					if (pushzixunLt != null && pushzixunLt.size() > 0) {
						for (int p = 0; p < pushzixunLt.size(); p++) {
							if (pushzixunLt.get(p).getId() == announList.get(i).getId()) {
								announList.get(i).setHasRead(0);
								pushzixunLtPos = p;
								imageView1_3.setVisibility(View.VISIBLE);
								break;
							}
						}
					}
					TextView textView1_1 = (TextView) convertView.findViewById(R.id.textView1_1);
					ImageView imageview1_1 = (ImageView) convertView.findViewById(R.id.imageView1_1);
					TextView textView1_2 = (TextView) convertView.findViewById(R.id.textView1_2);
					ImageView imageview1_2 = (ImageView) convertView.findViewById(R.id.imageView1_2);
					View ll_2 = convertView.findViewById(R.id.ll_2);
					if (announList.get(i).getZanstatus() == 0) {
						imageview1_1.setImageResource(R.drawable.list_great);
					} else {
						imageview1_1.setImageResource(R.drawable.zan_already);
					}
					jieIcon = announList.get(i).getIcon().substring(0, 4);
					if (jieIcon.equals("http") || jieIcon == "http") {
						ImageLoad.getInstance().displayImage(context, imageView1, announList.get(i).getIcon(), R.drawable.loading320x160,
								R.drawable.loading320x160, 3);
					} else {
						ImageLoad.getInstance().displayImage(context, imageView1, announList.get(i).getIcon(), R.drawable.loading320x160,
								R.drawable.loading320x160, 1);
					}
					textView1_3.setText(announList.get(i).getTitle());
					textView1_2.setText(announList.get(i).getCommentTotal() + "");
					textView1_1.setText(announList.get(i).getZanTotal() + "");
					map.put(convertView, announList.get(i).getId());
					final int position = i;
					final int finalPushzixunLtPos = pushzixunLtPos;
					convertView.findViewById(R.id.ll_1).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (finalPushzixunLtPos != -1) {
								pushzixunLt.remove(finalPushzixunLtPos);
							}
							Intent intent = new Intent(MySelfActivity.this, InformationActivity.class);
							GameURL.BackName = GameURL.BackNames;
							GameURL.Title = "资讯详情";
							intent.putExtra("id", announList.get(position).getId() + "");
							intent.putExtra("index", position);
							announList.get(position).setHasRead(1);
							selPosition = position;
							startActivityForResult(intent, 300);
						}
					});
					i++;
					if (i < announList.size()) {
						Map<View, Integer> map1 = new HashMap<View, Integer>();
						ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
						imageView2.setLayoutParams(params);
						TextView textView2_3 = (TextView) convertView.findViewById(R.id.textView2_3);
						ImageView imageView2_3 = (ImageView) convertView.findViewById(R.id.imageView2_3);
						if (announList.get(i).getHasRead() == 0) {
							imageView2_3.setVisibility(View.VISIBLE);
						} else {
							imageView2_3.setVisibility(View.GONE);
						}
						pushzixunLtPos = -1;
						if (pushzixunLt != null && pushzixunLt.size() > 0) {
							for (int p = 0; p < pushzixunLt.size(); p++) {
								if (pushzixunLt.get(p).getId() == announList.get(i).getId()) {
									announList.get(i).setHasRead(0);
									pushzixunLtPos = p;
									imageView2_3.setVisibility(View.VISIBLE);
									break;
								}
							}
						}
						TextView textView2_1 = (TextView) convertView.findViewById(R.id.textView2_1);
						ImageView imageview2_1 = (ImageView) convertView.findViewById(R.id.imageView2_1);
						TextView textView2_2 = (TextView) convertView.findViewById(R.id.textView2_2);
						ImageView imageview2_2 = (ImageView) convertView.findViewById(R.id.imageView2_2);
						if (announList.get(i).getZanstatus() == 0) {
							imageview2_1.setImageResource(R.drawable.list_great);
						} else {
							imageview2_1.setImageResource(R.drawable.zan_already);
						}
						jieIcon = announList.get(i).getIcon().substring(0, 4);
						if (jieIcon.equals("http") || jieIcon == "http") {
							ImageLoad.getInstance().displayImage(context, imageView2, announList.get(i).getIcon(), R.drawable.loading320x160,
									R.drawable.loading320x160, 3);
						} else {
							ImageLoad.getInstance().displayImage(context, imageView2, announList.get(i).getIcon(), R.drawable.loading320x160,
									R.drawable.loading320x160, 1);
						}
						textView2_3.setText(announList.get(i).getTitle());
						textView2_2.setText(announList.get(i).getCommentTotal() + "");
						textView2_1.setText(announList.get(i).getZanTotal() + "");
						map1.put(convertView, announList.get(i).getId());
						final int position1 = i;
						final int finalPushzixunLtPos1 = pushzixunLtPos;
						ll_2.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (finalPushzixunLtPos1 != -1&& pushzixunLt.size()>0) {
									pushzixunLt.remove(finalPushzixunLtPos1);
								}
								Intent intent = new Intent(MySelfActivity.this, InformationActivity.class);
								GameURL.BackName = GameURL.BackNames;
								GameURL.Title = "资讯详情";
								intent.putExtra("id", announList.get(position1).getId() + "");
								intent.putExtra("index", position1);
								announList.get(position1).setHasRead(1);
								selPosition = position1;
								startActivityForResult(intent, 300);
								refresh();
							}
						});
					} else {
						ll_2.setVisibility(View.INVISIBLE);
					}
					linearLayout4.addView(convertView);
				}
			}
			}catch(Exception e)
			{
				MyLog.e("lsh", e.toString());
			}
			super.handleMessage(msg);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			if(300==requestCode)
			{
					page=1;
					Comm comm = new Comm(MySelfActivity.this);
					comm.setOnDownloadListener(MySelfActivity.this);
					String url = GameURL.URL + "interfaceapi/user/user!getUser.action?token="+GameURL.Token(MySelfActivity.this);
					comm.load(
							"myselfactivity",
							url ,"",
							"false",false);
			}
	};
	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Sums the measured height of every adapter item plus one divider between each pair; three
		// 100 px items with 2 px dividers give 300 + 2 * 2 = 304 px. Items are measured
		// unconstrained through measure(0, 0).
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}
			System.out.println("aaa===" + totalHeight);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	@Override
	public void FindViewBack(RelativeLayout clicklistener) {
		clicklistener.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv,
			TextView back) {
		image.setVisibility(View.GONE);
		tv.setVisibility(View.VISIBLE);
		back.setVisibility(View.GONE);
	}
	@Override
	public void ProjectByName(TextView tv, RelativeLayout r) {
		tv.setVisibility(View.VISIBLE);
		tv.setText(getResources().getString(R.string.app_name));
		tv.setCompoundDrawables(null, null, null, null);
		tv.setOnClickListener(null);
		r.setVisibility(View.VISIBLE);
	}
	@Override
	public void ProjectIdOffName(String id, String Name) {
		
	
	}
	@Override
	public void MySeekMessage(final String message) {
		Intent intent=new Intent(this,SeekALLFriend.class);
		GameURL.BackName=GameURL.BackNames;
		intent.putExtra("message", message);
		startActivity(intent);
	}
	/**
	 * 设置搜索图片的点击事件
	 * @param seek  搜索的图片
	 * @param UserMessage  用户信息
	 * @param set  右边设置图标
	 * @param renmai 右边人脉图标
	 */
	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,
			ImageView set, ImageView renmai) {
		seekImage=seek;
		seek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HandMessage.seek =1;
				HandMessage.showPopupWindowSeek(MySelfActivity.this, seekImage, 0);
			}
		});
	}
	/**
	 * Runs GameURL.duqu on projectName.tmp under ALBUM_PATH, then sets the title from msg.obj
	 * unless arg1 is 1. Nothing happens once mAbTitleBar is null, as it is after onDestroy.
	 */
	public class StudyFragmentHandler extends Handler{
		public void  handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try
			{
				if(null!=mAbTitleBar)
				{
					GameURL.duqu(GameURL.ALBUM_PATH + "projectName.tmp");
					if(msg.arg1 != 1)
					{
						mAbTitleBar.setTitleText((String)msg.obj);
					}
				}
			}
			catch(Exception e)
			{
				MyLog.e("lsh", e.toString());
			}
		};
	};
	@Override
	public void setView() {
		try
		{
			setAbContentView(R.layout.myselfactivity);
			context = getApplicationContext();
			activity = this;
			listener = this;
			APP.Add(this);
			GameURL.mHandlers.add(headHandler);
			displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			HandMessage.seek = 1;
			findviews();
			app= (APP)getApplication();
			mHandlers = new MyHandler();
			app.setHandler(mHandlers);
			menuHandler =  app.getMenuHandler();
			studyHandler = new StudyFragmentHandler();
			app.setStudyHandler(studyHandler);
			GameURL.backNameId = 1;
			mAbTitleBar = this.getTitleBar();
			// Title bar: app name, the common_measure_23dp text size, the avatar on the left,
			// search and switch buttons on the right, and a centered title.
			mAbTitleBar.setTitleText(R.string.app_name);
			mAbTitleBar.setTitleTextSize((int) this.getResources().getDimension(
					R.dimen.common_measure_23dp));
			mAbTitleBar.setleftView(R.layout.top_regiht_back);
			mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
					R.color.color_47B488));
			mAbTitleBar.setChildViewFillParent(true);
			mAbTitleBar.addRightView(R.layout.top_regiht_seek_qiehuan);
			mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER,
					Gravity.LEFT);
			LinearLayout leftimg = mAbTitleBar.getLogoLayoutView();
			leftuserimg = (CircleImageView) leftimg.findViewById(R.id.img_left_userimg);
			leftuserimg.setUseDefaultStyle(false);
			HandMessage hm = new HandMessage();
			hm.UpdateProject(this, this, mAbTitleBar.getTitleTextButton());
			// The avatar path is prefixed with GameURL.URL and loaded with mode 2, the same call
			// headHandler repeats.
			ImageLoad.getInstance().displayImage(this, leftuserimg, GameURL.URL+APP.users.getImg(), R.drawable.userlogin,R.drawable.userlogin,2);
			// Tapping the avatar asks the menu handler to open the left menu; the logo listener
			// below asks the same through a MENU_LAYOUT broadcast.
			leftimg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(menuHandler != null){
							Message msg = new Message();
							msg.what = MenuActivity.OPEN_LEFT_MENU_LAYOUT;
							menuHandler.sendMessage(msg);
						}
					}
				});
			mAbTitleBar.setLogoOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MenuActivity.MENU_LAYOUT);
					intent.putExtra(MenuActivity.MENU_LAYOUT_STATE, MenuActivity.OPEN_LEFT_MENU_LAYOUT);
					APP.getApplication().sendBroadcast(intent);
				}
			});
			LinearLayout rightLayout=mAbTitleBar.getRightLayout();
			ImageView seek=(ImageView) rightLayout.findViewById(R.id.seek);
			RelativeLayout home_qiehuan=(RelativeLayout)rightLayout.findViewById(R.id.home_qiehuan);
			// When GameURL.isShowForum is true, this opens the forum screen and finishes this one;
			// otherwise it only shows a toast.
			home_qiehuan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(GameURL.isShowForum)
					{
						Intent i= new Intent(MySelfActivity.this,OForumMainActivity.class);
						startActivity(i);
						finish();
					}else{
						Toast.makeText(MySelfActivity.this, "敬请期待...", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// Each tap builds a new full-screen, focusable popup. The IME search action opens
			// SeekActivity with the raw text; IME_NULL opens SeekALLFriend with the text
			// URL-encoded as UTF-8, where "a b" becomes "a+b". Empty input only shows a toast, and
			// other actions return false so the editor handles them.
			seek.setOnClickListener(new OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
				
					LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					final View vPopupWindow = inflate.inflate(R.layout.myseek,
							null, false);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					searchPopup = new PopupWindow(vPopupWindow, dm.widthPixels,
							dm.heightPixels,true);
					RelativeLayout rl = (RelativeLayout) vPopupWindow
							.findViewById(R.id.rl);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl
							.getLayoutParams();
					layoutParams.setMargins(0, 0, 0, 0);
					searchCancel = (RelativeLayout) vPopupWindow.findViewById(R.id.relat);
					message = (EditText) vPopupWindow.findViewById(R.id.edittext);
					searchCancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
						
							searchPopup.dismiss();
						}
					});
					
					
					message.requestFocus();
					message.requestFocusFromTouch();
					
			      message.setHint("请输入搜索课程");
					message.setOnEditorActionListener(new OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView arg0, int arg1,
								KeyEvent arg2) {
							boolean handled=true;
							if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
								if(StrUtil.isEmpty(message.getText().toString())){
									Toast.makeText(MySelfActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
								}else{
								Intent intent = new Intent(MySelfActivity.this,SeekActivity.class);
								intent.putExtra("message", message.getText().toString());
								GameURL.BackName="";
								GameURL.Title=getResources().getString(R.string.Search);
								startActivity(intent);
								searchPopup.dismiss();
								// The raw trimmed text is kept in GameURL.message; SeekActivity, which
								// encodes its query itself, receives the raw text too.
								GameURL.message=message.getText().toString().trim();
								}
							}else if(arg1 ==EditorInfo.IME_NULL )
							{
								if(StrUtil.isEmpty(message.getText().toString())){
									Toast.makeText(MySelfActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
								}else{
									try {
										edittextmessage=java.net.URLEncoder.encode(message.getText().toString(),
												"UTF-8");
										Intent intent = new Intent(MySelfActivity.this,SeekALLFriend.class);
										GameURL.BackName=GameURL.BackNames;
										intent.putExtra("message", edittextmessage);
										startActivity(intent);
									} catch (UnsupportedEncodingException e) {
										MyLog.e("lsh",e.toString());
									}
									searchPopup.dismiss();
								
									GameURL.message=message.getText().toString().trim();
								}
							}else{
								handled=false;
							}
							return handled;
						}
					});
					// The keyboard request runs 500 ms later on a Timer thread, after
					// showAtLocation below has run, and the timer cancels itself after that one
					// run.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) message
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(message, 0);
							timer.cancel();
						}
					}, 500);
					// A background drawable is set together with setOutsideTouchable so touches
					// outside the popup can dismiss it.
					searchPopup.setBackgroundDrawable(new BitmapDrawable());
					int[] location=new int[2];
					seek.getLocationOnScreen(location);
					searchPopup.showAtLocation(seek, Gravity.NO_GRAVITY, location[0], location[1]-searchPopup.getHeight());
					searchPopup.setOutsideTouchable(true);
		            searchPopup.update();
				}
			});
		
			Comm comm = new Comm(this);
			// 是否已选择过
			if(GameURL.projectId1 == 0){
				if (GameURL.List(this)!= null && GameURL.List(this).size() >0) {
					projectId = GameURL.List(this).get(0).getId();
				}
			}else{
				projectId = GameURL.projectId1;
			}
			
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				filter.addAction(Intent.ACTION_SCREEN_ON);
				registerReceiver(mBatInfoReceiver, filter);
		
			comm.setOnDownloadListener(this);
			// page 1 and type 1 make the first response clear and build every list from scratch.
			page=1;
			type=1;
			String url;
			url = GameURL.URL + "interfaceapi/user/user!getUser.action?token="+GameURL.Token(this);
			comm.load(
					"myselfactivity",
					url ,"",
					"true",true);
			 //设置广告条handler
			if(menuHandler != null)
			{
				app.setmViewPager1(posterPager);
			}
		}catch(NotFoundException e)
		{
			MyLog.e("lsh", e.toString());
		}

	}

	@Override
	public void onCancel(String id) {
		
	}
	long firstTime;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			
			if (secondTime - firstTime > 800) {
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				System.exit(0);
			}
			break;
		}
		return  super.onKeyUp(keyCode, event);
	}
	@Override
	public void onReadCache(String id, String json) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		pushzixunLt.clear();
		pagerViews.clear();
		imglt.clear();
		announList.clear();
		indicatorLengths.clear();
		listener=null;
		activity=null;
		posterPager=null;
		pointView=null;
		searchPopup = null;
		message = null;
		seek = -1;
		leftuserimg = null;
		pushHothandler.removeCallbacksAndMessages(null);
		mAbTitleBar=null;
		scheduledExecutorService = null;
		menuHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		mHandlers.removeCallbacksAndMessages(null);
		GameURL.mHandlers.remove(headHandler);
	}
	/**
	 * Overrides dispatchMessage, so every message, whatever its what value, reloads the avatar
	 * from APP.users with the GameURL.URL prefix. It is reachable through GameURL.mHandlers while
	 * this screen is alive.
	 */
	private Handler headHandler = new Handler() {
		public void dispatchMessage(final android.os.Message msg) {
			super.dispatchMessage(msg);
			ImageLoad.getInstance().displayImage(MySelfActivity.this, leftuserimg, GameURL.URL+APP.users.getImg(), R.drawable.userlogin,R.drawable.userlogin,2);
		};
	};
}
