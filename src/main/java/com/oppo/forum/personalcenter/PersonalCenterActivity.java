/*
 * Shows the signed-in user's personal center: a header with avatar, name, credits and signature,
 * above one content area that switches among three tabs for profile statistics, task lists and
 * private messages. Each tab fetches its data through a Comm request tagged "profile", "renwu" or
 * "mymessage", and the sign-in button sends one tagged "qiandao"; every response returns through
 * onFinish, which parses the JSON into fields and rebuilds the content area. The field id records
 * the active tab and decides what pull-to-refresh and footer loading do. The static context and
 * handler expose the live instance to other code; onResume sets them and onDestroy clears them
 * only while they still point at this instance.
 */
package com.oppo.forum.personalcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.image.ImageManager2;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.lxh.util.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.entity.MyMessage;
import com.oppo.forum.entity.RenWuEntity;
import com.oppo.forum.entity.UserPersonalCenter;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.published.MessageActivity;
import com.oppo.forum.published.ToViewList;
import com.oppo.forum.util.MyTextView;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.util.DataCleanManager;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All network results come back through the Comm.OnDownloadListener callbacks, keyed by the string
 * tag passed to Comm.load, so one onFinish serves every request made here.
 */
public class PersonalCenterActivity extends LXH_FragmentActivity  implements Comm.OnDownloadListener{
	/**
	 * Holds the most recently created or resumed instance; isLoadinghandler casts it back to this
	 * class to reach the pull view and the active tab.
	 */
	static Context context;
	/**
	 * Recreated in setView and onResume; a message posted to it with arg1 == 1 re-requests the
	 * profile.
	 */
	public static myhandler handler;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	
	/**
	 * On any message, re-reads the loading flag from PublicModel and applies it to the current
	 * instance, but only while the message tab (id == 2) is shown. When the flag is true, manual
	 * load-more is turned off and automatic load-more is turned on, and the reverse when it is
	 * false. This is the same rule the message tab's click listener applies. Any exception, such
	 * as context holding another activity type, is logged and otherwise ignored.
	 */
	public static Handler isLoadinghandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				PersonalCenterActivity a=(PersonalCenterActivity) context;
				if(a!=null&&a.mAbPullToRefreshView!=null&&a.id==2){
					a.mAbPullToRefreshView.setLoadMoreEnable(!PublicModel.getloading(context));
					a.mAbPullToRefreshView.setAutoLoadMoreEnable(PublicModel.getloading(context));
				}	
			} catch (Exception e) {
				MyLog.e("lsh",e.toString());
			}
			
		}
	};
	
	/**
	 * Active tab: 0 profile statistics, 1 tasks, 2 messages. The tab listeners set it, and the
	 * header and footer listeners, getinit and isLoadinghandler branch on it.
	 */
	int id=0;
	
	CircleImageView userimage;
	LinearLayout addview;
	
	/**
	 * Statistics view shown on the profile tab; findview inflates a first copy, and getinit
	 * inflates a fresh one each time it renders while id is 0.
	 */
	View userPersonalcenter;
	
	Variables userVariables;
	
	/**
	 * table1 to table3 are the clickable tab rows; tableb1 to tableb3 are their indicator strips,
	 * coloured green for the active tab and white for the others.
	 */
	RelativeLayout table1,table2,table3;
	LinearLayout tableb1,tableb2,tableb3;
	RelativeLayout relatpaihangbang,relatqiandao,relatqianming;//排行榜和签到
	Dialog signDialog;
	
	TextView username;//名字
	TextView userjifen;//积分
	TextView userqianmin;//签名

	/**
	 * Stays null until the first profile response has been parsed; the edit-profile row checks for
	 * null before reading it.
	 */
	UserPersonalCenter user;
	
	/**
	 * The three task lists are cleared and refilled on each "renwu" response; the tasks tab
	 * fetches only when all three are empty and otherwise renders these cached lists.
	 */
	List<RenWuEntity> rwlt1=new ArrayList<RenWuEntity>();//新任务
	List<RenWuEntity> rwlt2=new ArrayList<RenWuEntity>();//进行中任务
	List<RenWuEntity> rwlt3=new ArrayList<RenWuEntity>();//完成
	List<RenWuEntity> rwxq=new ArrayList<RenWuEntity>();//任务详情
	/**
	 * Accumulates message pages: a non-empty page 1 replaces the list, and later pages are
	 * appended to it.
	 */
	MyMessage msglt=new MyMessage();
	
	/**
	 * When non-empty, overrides the avatar address from the profile response; onFinish resets it
	 * to null after each profile render, so an override applies to one render only.
	 */
	private String avatarsrc;
	/**
	 * Expanded state of the new, in-progress and done task sections; getinitrenwu resets all three
	 * to false because it rebuilds every section collapsed.
	 */
	private boolean isrenwu1=false;
	private boolean isrenwu2=false;
	private boolean isrenwu3=false;
	/**
	 * Page number sent with each message request; header refresh resets it to 1, footer load
	 * increments it, and onError steps it back after a failed later page.
	 */
	private int messagepage=1;
	/**
	 * Puts the title text on the title bar, with a left view whose click finishes this activity;
	 * setView calls it only when the launching intent carries a non-empty "type" extra.
	 */
	private void settitleview(String title) {
	    try {
	    	TitleBar mTitleBar=getTitleBar();
			mTitleBar.setTitleText(title);        
			mTitleBar.setleftView(R.layout.forum_top_regiht_back);
			mTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			mTitleBar.setChildViewFillParent(true);
			mTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);	
			LinearLayout left=mTitleBar.getLogoLayoutView();
			left.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					PersonalCenterActivity.this.finish();
				}
			});
		} catch (NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}
	
	
	@Override
	public void setView() {
		// Order matters here: context and handler are set first, userVariables must exist before
		// getdata builds its request, and findview must have located the views before any response
		// reaches onFinish and writes into them.
		setAbContentView(R.layout.forum_personalcenteractivity);
		context=this;
		// A non-empty "type" extra shows the title bar with its back button; the same extra also
		// turns off the double-back-to-exit behaviour in onKeyDown.
		if(!StrUtil.isEmpty(getIntent().getStringExtra("type")))
		{
		   settitleview("个人资料");
		}
		userVariables= PublicModel.getUserEntity(this);
		handler=new myhandler();
		findview();
		getdata();
	}
	
	
	/**
	 * Requests the profile, passing cookiepre, auth and saltkey from userVariables. The tag
	 * "profile" matches none of the named branches in onFinish, so the response is handled by its
	 * final else branch.
	 */
	private void getdata(){
		String URL="http://www.forum.example/api/app/index.php?module=profile&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey();
		Comm c=new Comm(this);
		c.setOnDownloadListener(this);
		c.load("profile", URL, "", "true", false);
	}
	
	
	/**
	 * Requests all three task lists in one call; it runs on the first visit to the tasks tab, on
	 * header refresh or footer load while that tab is active, and after any return from the task
	 * list screen.
	 */
	private void getdatarenwu(){
		String URL="http://www.forum.example/api/app/index.php?module=task&item=home&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey();
		Comm c=new Comm(this);
		c.setOnDownloadListener(this);
		c.load("renwu", URL, "", "true", false);
	}
	
	/**
	 * Fills the statistics view from user: counts, sign-in days, medal images, and click handlers
	 * that open the collection, theme and post screens. It then appends the view to addview. It
	 * expects user and its medal list to be set, and getinit calls it only while id is 0, after
	 * clearing addview.
	 */
	private void userpersonalcenter(){
		try {		
		    TextView gx=(TextView) userPersonalcenter.findViewById(R.id.gx);
	        TextView jq=(TextView) userPersonalcenter.findViewById(R.id.jq);
	        TextView hy=(TextView) userPersonalcenter.findViewById(R.id.hy);
	        TextView zt=(TextView) userPersonalcenter.findViewById(R.id.zt);
	        TextView qdts=(TextView) userPersonalcenter.findViewById(R.id.qdts);
	        TextView lxqdts=(TextView) userPersonalcenter.findViewById(R.id.lxqdts);
	        
	        LinearLayout mycollection=(LinearLayout) userPersonalcenter.findViewById(R.id.mycollection);
	        LinearLayout addxunzhang=(LinearLayout) userPersonalcenter.findViewById(R.id.addxunzhang);
	        
	        mycollection.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PersonalCenterActivity.this,MyCollectionActivity.class);
					startActivity(intent);
				}
			});
	        LinearLayout mythetheme=(LinearLayout) userPersonalcenter.findViewById(R.id.mythetheme);
	        mythetheme.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PersonalCenterActivity.this,MyTheTheme.class);
					startActivity(intent);
				}
			});
	        
	        LinearLayout mypost=(LinearLayout) userPersonalcenter.findViewById(R.id.mypost);
	        mypost.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PersonalCenterActivity.this,MyPostActivity.class);
					startActivity(intent);
				}
			});
	        
	        // Removing the old medal images first keeps repeated renders from stacking duplicates;
	        // each new image is sized and spaced from dimension resources and loaded with a
	        // default drawable used while loading and on failure.
	        addxunzhang.removeAllViews();
	        for (int i = 0; i < user.getMymedals().size(); i++) {
	        	ImageView image=new ImageView(this);
	        	LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.common_measure_21dp) , (int)getResources().getDimension(R.dimen.common_measure_24dp) );
		        imgvwDimens.setMargins((int)getResources().getDimension(R.dimen.common_measure_10dp), (int)getResources().getDimension(R.dimen.common_measure_15dp), 0, 0);
	        	image.setLayoutParams(imgvwDimens);
	        	ImageLoad.getInstance().displayImage(this, image, user.getMymedals().get(i), R.drawable.forum_oppomoren, R.drawable.forum_oppomoren,2);
	        	addxunzhang.addView(image);
			}
	        gx.setText(user.getExtcredits3());
	        jq.setText(user.getExtcredits2());
	        hy.setText(user.getFriends());
	        zt.setText(user.getThreads());
	        qdts.setText(user.getDays());
	        lxqdts.setText(user.getLasted());
	        addview.addView(userPersonalcenter);
		} catch (NotFoundException e) {
			MyLog.e("lsh",e.toString());
		}
		
	}
	/**
	 * Renders the header from user, and on the profile tab also swaps in a freshly inflated
	 * statistics view. Any exception, including a null user, is caught and logged, so a failed
	 * render leaves the previous views in place.
	 */
	private void getinit() {
		try {			
			if(id==0){
				addview.removeAllViews();
				userPersonalcenter = LayoutInflater.from(this).inflate(R.layout.forum_userpersonalcenter, null);
			}
			// Cache clearing has its own catch so that a failure there does not stop the avatar
			// and text from being set.
			try {
				DataCleanManager.clearAllCache(this);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			ImageManager2.from(this).displayImage(userimage, user.getAvatorsrc(), R.drawable.forum_oppomoren);
	        username.setText(user.getUsername());//用户名字
	        // Credits line is a label, the credits value, five spaces and the sign level, or
	        // nothing when the level is empty; with credits "120" and level "Lv3" it ends in "120
	        // Lv3".
	        userjifen.setText("积分  "+user.getCredits()+"     "+(StrUtil.isEmpty(user.getSignleverl())?"":user.getSignleverl()));//积分
	        if(StrUtil.isEmpty(user.getSightml())){
	        	userqianmin.setText("你还未签名，赶紧去签名看看吧~");//签名
	        }else{
	        	// Unescapes HTML entities in the signature. Because &amp; is replaced after &lt;
	        	// and &gt;, a double-escaped "&amp;lt;" comes out as "&lt;" rather than "<".
	        	String qianming=user.getSightml().replaceAll("&quot;", "\"").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&apos;", "'");
		        userqianmin.setText(qianming);//签名
	        }
	        // A profile response can arrive on any tab, for example through myhandler; off the
	        // profile tab only the header is refreshed and the content area is left alone.
	        if(id==0){
	        	userpersonalcenter();
	        }
		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==100)
		{
		    getdatarenwu();	
		}
	}
	/**
	 * Rebuilds the tasks tab from rwlt1 to rwlt3 as three collapsible sections, each with a header
	 * row (text, arrow icon) and a container of task rows. All sections start collapsed, with grey
	 * header text and the down arrow, to match the flags reset above.
	 */
	private void getinitrenwu() {
		try {			
			isrenwu1=false;
			isrenwu2=false;
			isrenwu3=false;
			addview.removeAllViews();
			View renwu = LayoutInflater.from(this).inflate(R.layout.forum_userpersonalcenter_renwu, null);
			RelativeLayout addweiwanchengchick=(RelativeLayout) renwu.findViewById(R.id.addweiwanchengchick);
			RelativeLayout addjxzdrwcheck=(RelativeLayout) renwu.findViewById(R.id.addjxzdrwcheck);
			RelativeLayout addwanchengcheck=(RelativeLayout) renwu.findViewById(R.id.addwanchengcheck);
			TextView addweiwanchengchicktv=(TextView) renwu.findViewById(R.id.addweiwanchengchicktv);
			TextView addjxzdrwchecktv=(TextView) renwu.findViewById(R.id.addjxzdrwchecktv);
			TextView addwanchengchecktv=(TextView) renwu.findViewById(R.id.addwanchengchecktv);
			ImageView addweiwanchengchickim=(ImageView) renwu.findViewById(R.id.addweiwanchengchickim);
			ImageView addjxzdrwcheckim=(ImageView) renwu.findViewById(R.id.addjxzdrwcheckim);
			ImageView addwanchengcheckim=(ImageView) renwu.findViewById(R.id.addwanchengcheckim);
			final LinearLayout addweiwancheng=(LinearLayout) renwu.findViewById(R.id.addweiwancheng);
			final LinearLayout addjxzdrw=(LinearLayout) renwu.findViewById(R.id.addjxzdrw);
			final LinearLayout addwancheng=(LinearLayout) renwu.findViewById(R.id.addwancheng);
			
			addweiwanchengchicktv.setTextColor(getResources().getColor(R.color.color_333333));
			addjxzdrwchecktv.setTextColor(getResources().getColor(R.color.color_333333));
			addwanchengchecktv.setTextColor(getResources().getColor(R.color.color_333333));
			addweiwanchengchickim.setBackgroundResource(R.drawable.forum_plate_xia);
			addjxzdrwcheckim.setBackgroundResource(R.drawable.forum_plate_xia);
			addwanchengcheckim.setBackgroundResource(R.drawable.forum_plate_xia);
			
			addweiwancheng.setVisibility(View.GONE);
			addjxzdrw.setVisibility(View.GONE);
			addwancheng.setVisibility(View.GONE);
			
			addweiwancheng.removeAllViews();
			// New-task rows clear the status label's background and text, so only the task name
			// shows.
			for (int i = 0; i < rwlt1.size(); i++) {
				View itemView=LayoutInflater.from(this).inflate(R.layout.forum_renwuadd_item, null);
				TextView renwu_name=(TextView) itemView.findViewById(R.id.renwu_name);
				TextView renwu_obi=(TextView) itemView.findViewById(R.id.renwu_obi);
				renwu_name.setText(rwlt1.get(i).getName());
				renwu_obi.setBackground(null);
				renwu_obi.setText("");
				renwu_obi.setTextColor(getResources().getColor(R.color.color_999999));
				itemView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(PersonalCenterActivity.this,RenWuListActivity.class);
						intent.putExtra("Name", "最新任务");
						intent.putExtra("item", "new");
						startActivityForResult(intent, 100);
					}
				});
				addweiwancheng.addView(itemView);
			}
			
			addjxzdrw.removeAllViews();
			for (int i = 0; i < rwlt2.size(); i++) {
				View itemView=LayoutInflater.from(this).inflate(R.layout.forum_renwuadd_item, null);
				TextView renwu_name=(TextView) itemView.findViewById(R.id.renwu_name);
				TextView renwu_obi=(TextView) itemView.findViewById(R.id.renwu_obi);
				renwu_name.setText(rwlt2.get(i).getName());
				// A task whose csc value is exactly "100" gets a white claim-reward label on the
				// layout's own background; any other value is shown as a grey percentage with no
				// background, for example "40" displays as "40 %".
				if("100".equals(rwlt2.get(i).getCsc())){
					renwu_obi.setText("领取奖励");
					renwu_obi.setTextColor(getResources().getColor(R.color.color_ffffff));
				}else{
					renwu_obi.setBackground(null);
					renwu_obi.setText(rwlt2.get(i).getCsc()+" %");
					renwu_obi.setTextColor(getResources().getColor(R.color.color_999999));
				}
				renwu_obi.setVisibility(View.VISIBLE);
				itemView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent  intent=new Intent(PersonalCenterActivity.this,RenWuListActivity.class);
						intent.putExtra("Name", "进行中的任务");
						intent.putExtra("item", "doing");
						startActivityForResult(intent, 100);
					}
				});
				
				addjxzdrw.addView(itemView);
			}
			
			addwancheng.removeAllViews();
			// Done rows show a done label on the btn_ylq background. Each row of any section opens
			// the task list with a display name and an item key of "new", "doing" or "done", and
			// waits for result 100.
			for (int i = 0; i < rwlt3.size(); i++) {
				rwlt3.get(i).getTaskid();
				View itemView=LayoutInflater.from(this).inflate(R.layout.forum_renwuadd_item, null);
				TextView renwu_name=(TextView) itemView.findViewById(R.id.renwu_name);
				TextView renwu_obi=(TextView) itemView.findViewById(R.id.renwu_obi);
				renwu_name.setText(rwlt3.get(i).getName());
				renwu_obi.setBackground(getResources().getDrawable(R.drawable.btn_ylq));
				renwu_obi.setText("已领取");
				renwu_obi.setTextColor(renwu_obi.getResources().getColor(R.color.color_999999));
				itemView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(PersonalCenterActivity.this,RenWuListActivity.class);
						intent.putExtra("Name", "已完成的任务");
						intent.putExtra("item", "done");
						startActivityForResult(intent, 100);
					}
				});
				addwancheng.addView(itemView);
			}
			
			// Each header toggles its section: if it is expanded, it turns grey, shows the down
			// arrow and hides the container; otherwise it turns green, shows the up arrow and
			// shows the container. The flag is flipped after the views change.
			addweiwanchengchick.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isrenwu1){
						
						addweiwanchengchicktv.setTextColor(getResources().getColor(R.color.color_333333));
						addweiwanchengchickim.setBackgroundResource(R.drawable.forum_plate_xia);
						addweiwancheng.setVisibility(View.GONE);
					}else{
						addweiwanchengchicktv.setTextColor(getResources().getColor(R.color.color_47B488));
						addweiwanchengchickim.setBackgroundResource(R.drawable.forum_plate_shang);
						addweiwancheng.setVisibility(View.VISIBLE);
					}			
					isrenwu1=!isrenwu1;
				}
			});
			
			addjxzdrwcheck.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isrenwu2){
						addjxzdrwchecktv.setTextColor(getResources().getColor(R.color.color_333333));
						addjxzdrwcheckim.setBackgroundResource(R.drawable.forum_plate_xia);
						addjxzdrw.setVisibility(View.GONE);
					}else{
						addjxzdrwchecktv.setTextColor(getResources().getColor(R.color.color_47B488));
						addjxzdrwcheckim.setBackgroundResource(R.drawable.forum_plate_shang);
						addjxzdrw.setVisibility(View.VISIBLE);
					}				
					isrenwu2=!isrenwu2;
				}
			});
			
			addwanchengcheck.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isrenwu3){
						addwanchengchecktv.setTextColor(getResources().getColor(R.color.color_333333));
						addwanchengcheckim.setBackgroundResource(R.drawable.forum_plate_xia);
						addwancheng.setVisibility(View.GONE);
					}else{
						addwanchengchecktv.setTextColor(getResources().getColor(R.color.color_47B488));
						addwanchengcheckim.setBackgroundResource(R.drawable.forum_plate_shang);
						addwancheng.setVisibility(View.VISIBLE);
					}					
					isrenwu3=!isrenwu3;
				}
			});
		    // The rebuilt task view replaces whatever the content area held, because addview was
		    // cleared at the start.
		    addview.addView(renwu);
		} catch (NotFoundException e) {
			MyLog.e("lsh",e.toString());
		}
	}
	

	/**
	 * Installs the three tab handlers. Each sets id, clears the content area, sets footer loading
	 * for that tab and recolours the indicator strips, then either renders cached data or fetches
	 * it.
	 */
	private void tableListener(){
		try {
			table1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The profile tab renders from the user already in memory and does not make a
					// new request; footer loading is turned off because profile data has no
					// further pages.
					id=0;
					addview.removeAllViews();
					mAbPullToRefreshView.setLoadMoreEnable(false);//设置是否显示上拉刷新	
					getinit();				
					tableb1.setBackgroundColor(getResources().getColor(R.color.color_46bc62));
					tableb2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					tableb3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				}
			});
			table2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View vs) {
					id=1;
					addview.removeAllViews();
					mAbPullToRefreshView.setLoadMoreEnable(false);//设置是否显示上拉刷新	
					tableb1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					tableb2.setBackgroundColor(getResources().getColor(R.color.color_46bc62));
					tableb3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					// Tasks are fetched only when all three lists are empty; if any list holds
					// entries, the cached lists are rendered without a request.
					if(rwlt1.size()<=0&&rwlt2.size()<=0&&rwlt3.size()<=0){
				    	getdatarenwu();
				    }else{
				    	getinitrenwu();
				    }
				}
			});
			table3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					id=2;
					addview.removeAllViews();
					// Footer loading on the message tab follows PublicModel's loading flag, the
					// same rule isLoadinghandler applies when that flag changes.
					mAbPullToRefreshView.setLoadMoreEnable(!PublicModel.getloading(PersonalCenterActivity.this));//设置是否显示上拉刷新	
					mAbPullToRefreshView.setAutoLoadMoreEnable(PublicModel.getloading(PersonalCenterActivity.this)); //底部加载更多    true为自动加载更多
					tableb1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					tableb2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
					tableb3.setBackgroundColor(getResources().getColor(R.color.color_46bc62));
					// Messages are fetched when the list is absent or empty, using the current
					// messagepage; otherwise the cached list is rendered.
					if(msglt.getList()==null){
						messageData("true");
					}else{
						if(msglt.getList().size()>0){
							MyisMessage();
						}else{
							messageData("true");
						}
					}
				}
			});
		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
		}
	}
	/**
	 * Requests one page of private messages at messagepage. The string is passed through to
	 * Comm.load unchanged; tab clicks pass "true", and header refresh and footer load pass
	 * "false".
	 */
	private void messageData(String string) {
		String URL="http://www.forum.example/api/app/index.php?module=mypm&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()+"&page="+messagepage;
		Comm c=new Comm(this);
		c.setOnDownloadListener(this);
		c.load("mymessage", URL, "", string, false);
	}


	/**
	 * Rebuilds the messages tab from msglt: each entry becomes a row with avatar, other party's
	 * name, message text and date. A click opens the conversation with that party's uid and name,
	 * plus the user's own avatar.
	 */
	private void MyisMessage() {
		try {
			addview.removeAllViews();
			View myMessageview = LayoutInflater.from(this).inflate(R.layout.forum_personalcenteractivity_message_item, null);
			LinearLayout addmessage=(LinearLayout) myMessageview.findViewById(R.id.addmessage);
			
			if(msglt.getList()!=null){
				addmessage.removeAllViews();
			   for (int i = 0; i < msglt.getList().size(); i++) {
					View view = LayoutInflater.from(this).inflate(R.layout.forum_personalcenteracitivty_item_item, null);
					CircleImageView civ_head=(CircleImageView) view.findViewById(R.id.civ_head);
					civ_head.setUseDefaultStyle(false);
					ImageLoad.getInstance().displayImage(this, civ_head, msglt.getList().get(i).getAvatorsrc()+"&ramdom=4578787878", R.drawable.forum_oppomoren, R.drawable.forum_oppomoren,2);
					TextView tv_name=(TextView) view.findViewById(R.id.tv_name);//名字
					tv_name.setText(msglt.getList().get(i).getTousername());
					MyTextView tv_msg=(MyTextView) view.findViewById(R.id.tv_msg);//内容
					  // Message text is set only when non-empty, so an empty message leaves the
					  // layout's default text in the row.
					  if(!StrUtil.isEmpty(msglt.getList().get(i).getMessage())){
						tv_msg.setText(msglt.getList().get(i).getMessage());
					}
					TextView tv_datetime=(TextView) view.findViewById(R.id.tv_datetime);//时间
					// Dates arrive with &nbsp; entities, which are turned into plain spaces for
					// display.
					tv_datetime.setText(msglt.getList().get(i).getDateline().replace("&nbsp;", " "));
				   // A final copy of the index lets the click handler look up its entry in msglt
				   // when clicked; later pages are appended at the end, so earlier positions keep
				   // their entries.
				   final int position=i;
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							Intent intent=new Intent(PersonalCenterActivity.this,MessageActivity.class);
							intent.putExtra("uid",msglt.getList().get(position).getTouid());
							intent.putExtra("uname",msglt.getList().get(position).getTousername());
							intent.putExtra("myimg",user.getAvatorsrc());
							startActivity(intent);
						}
					});
					addmessage.addView(view);
				}
			}
			addview.addView(myMessageview);
			
		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
		}
		
	
	}


	/**
	 * Locates and configures every view, puts the screen in its initial profile-tab state, and
	 * installs all listeners. tableListener is called only after table1 to table3 are assigned,
	 * because it registers handlers on them.
	 */
	private void findview() {
		try {
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			mAbPullToRefreshView.scrollTo(0, 0);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular));			
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular));			
			mAbPullToRefreshView.setLoadMoreEnable(false);//设置是否显示上拉刷新	
			// Header refresh reloads whatever the active tab shows; on the message tab it resets
			// the page to 1, so onFinish replaces the list instead of appending to it.
			mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {	
				@Override
				public void onHeaderRefresh(AbPullToRefreshView view) {
					if(id==0){
						getdata();
					}else if(id==1){
						getdatarenwu();
					}else if(id==2){
						messagepage=1;
						messageData("false");
					}
				}
			});
			// Footer load refetches the whole task set on the tasks tab and requests the next page
			// on the message tab; the profile tab keeps footer loading turned off, so it has no
			// case here.
			mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {
				
				@Override
				public void onFooterLoad(AbPullToRefreshView view) {
					if(id==1){
						getdatarenwu();
					}else if(id==2){
						messagepage++;
						messageData("false");
					}
				}
			});
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));
			// The failure alert view is set up with an image, text, colour and size, then hidden
			// straight away.
			mAbPullToRefreshView.setAlertView(R.drawable.sad,"获取数据失败\n点击屏幕重新加载");   
			mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));   
			mAbPullToRefreshView.setAlertTextSize(15);  
			mAbPullToRefreshView.onAlertViewVisibility(false);
			
			userimage=(CircleImageView) findViewById(R.id.userimage);
			userimage.setUseDefaultStyle(false);
			addview=(LinearLayout) findViewById(R.id.addview);
			// A blank statistics view is added before any data arrives so the content area is not
			// empty; getinit replaces it once the profile response is parsed.
			userPersonalcenter = LayoutInflater.from(this).inflate(R.layout.forum_userpersonalcenter, null);
			
			tableb1=(LinearLayout) findViewById(R.id.tableb1);
			tableb2=(LinearLayout) findViewById(R.id.tableb2);
			tableb3=(LinearLayout) findViewById(R.id.tableb3);
			
			tableb1.setBackgroundColor(getResources().getColor(R.color.color_46bc62));
			tableb2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			tableb3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			
			addview.addView(userPersonalcenter);
			
			relatqiandao=(RelativeLayout) findViewById(R.id.relatqiandao);
			relatpaihangbang=(RelativeLayout) findViewById(R.id.relatpaihangbang);
			table1=(RelativeLayout) findViewById(R.id.table1);
			table2=(RelativeLayout) findViewById(R.id.table2);
			relatqianming=(RelativeLayout) findViewById(R.id.relatqianming);
			table3=(RelativeLayout) findViewById(R.id.table3);
			
			username=(TextView)findViewById(R.id.username);//用户名字
			userjifen=(TextView)findViewById(R.id.userjifen);//积分
			userqianmin=(TextView)findViewById(R.id.userqianmin);//签名
			
			username.setShadowLayer(1, 1, 1, getResources().getColor(R.color.color_52524f));
			userjifen.setShadowLayer(1, 1, 1, getResources().getColor(R.color.color_52524f));
			
			tableListener();
			
			// Opens the profile editor with the current user's avatar, name, gender, birth date,
			// city, province and signature; before the first profile response has set user, it
			// only shows a toast.
			relatqianming.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(user==null){
						 ToastUtil.showToast(PersonalCenterActivity.this, "请稍后再试");
					}else{
						Intent intent=new Intent(PersonalCenterActivity.this,UpdatePersonalCenterActivity.class);
						intent.putExtra("userimg", user.getAvatorsrc());
						intent.putExtra("username", user.getUsername());
						intent.putExtra("usersax", user.getGender());
						intent.putExtra("birthyear", user.getBirthyear());
						intent.putExtra("birthmonth", user.getBirthmonth());
						intent.putExtra("birthday", user.getBirthday());
						intent.putExtra("usercs", user.getResidecity());
						intent.putExtra("usersf", user.getResideprovince());
						intent.putExtra("userqm", user.getSightml());
						startActivity(intent);
					}		
				}
			});
			
			// Sends the sign-in request; onFinish shows the result dialog when the "qiandao"
			// response arrives.
			relatqiandao.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View vs) {
					//签到
					String URL="http://www.forum.example/api/app/index.php?module=qiandao_sign&cookiepre="+userVariables.getCookiepre()+"&auth="+userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey();
					Comm c=new Comm(PersonalCenterActivity.this);
					c.setOnDownloadListener(PersonalCenterActivity.this);
					c.load("qiandao", URL, "", "true", false);
				}
			});
			
			relatpaihangbang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PersonalCenterActivity.this,ToViewList.class);
					startActivity(intent);
				}
			});
			
		} catch (NotFoundException e) {
			MyLog.e("lsh",e.toString());
		}
	}


	@Override
	public void onFinish(String id) {
		String json=Comm.getJSONObject(id,this);
		try {
			JSONObject jsons=new JSONObject(json);	
			if(jsons.getInt("Status")>=0){
				if("mymessage".equals(id)){
					JSONObject datajson=new JSONObject(jsons.getString("Data"));
					// The count value is discarded, but getInt throws if the key is missing or not
					// numeric, which sends the whole response to the catch before the list is
					// touched.
					datajson.getInt("count");
					JSONArray ja=new JSONArray(datajson.getString("list"));
					// On page 1 the old list is emptied before the new entries are added. An empty
					// page 1 also empties it, while an empty later page leaves it unchanged. For
					// example, page 1 with 10 entries gives 10, page 2 with 10 more gives 20, and
					// a refresh back to page 1 with 10 gives 10 again.
					if(ja.length()>0){
						if(messagepage==1){
							if(msglt.getList()!=null){
								msglt.getList().clear();
							}
						}
						List<MyMessage.ListEntity> list=new ArrayList<MyMessage.ListEntity>();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject j=ja.getJSONObject(i);
							 MyMessage.ListEntity m=new MyMessage.ListEntity();
							if(!j.isNull("pmnum"))
							{
								m.setPmnum(j.getString("pmnum"));
							}
							if(!j.isNull("pmid"))
							{
								m.setPmid(j.getString("pmid"));
							}
							if(!j.isNull("lastauthor"))
							{
								m.setLastauthor(j.getString("lastauthor"));
							}
							if(!j.isNull("msgfromid"))
							{
								m.setMsgfromid(j.getString("msgfromid"));
							}
							if(!j.isNull("avatorsrc"))
							{
								m.setAvatorsrc(j.getString("avatorsrc"));
							}
							if(!j.isNull("subject"))
							{
								m.setSubject(j.getString("subject"));
							}
							if(!j.isNull("lastsummary"))
							{
								m.setLastsummary(j.getString("lastsummary"));
							}
							if(!j.isNull("dateline"))
							{
								m.setDateline(j.getString("dateline"));
							}
							if(!j.isNull("lastdateline"))
							{
								m.setLastdateline(j.getString("lastdateline"));
							}
							if(!j.isNull("message"))
							{
								// Message text has &nbsp; turned into spaces and the escaped br
								// tag turned into a newline before display.
								m.setMessage(j.getString("message").replace("&nbsp;", " ").replace("&lt;br/&gt;", "\n"));
							}
							if(!j.isNull("lastupdate"))
							{
								m.setLastupdate(j.getString("lastupdate"));
							}
							if(!j.isNull("msgfrom"))
							{
								m.setMsgfrom(j.getString("msgfrom"));
							}
							if(!j.isNull("pmtype"))
							{
								m.setPmtype(j.getString("pmtype"));
							}
							if(!j.isNull("touid"))
							{
								m.setTouid(j.getString("touid"));
							}
							if(!j.isNull("authorid"))
							{
								m.setAuthorid(j.getString("authorid"));
							}
							if(!j.isNull("plid"))
							{
								m.setPlid(j.getString("plid"));
							}
							if(!j.isNull("lastauthorid"))
							{
								m.setLastauthorid(j.getString("lastauthorid"));
							}
							if(!j.isNull("msgtoid"))
							{
								m.setMsgtoid(j.getString("msgtoid"));
							}
							if(!j.isNull("tousername"))
							{
								m.setTousername(j.getString("tousername"));
							}
							if(!j.isNull("isnew"))
							{
								m.setIsnew(j.getString("isnew"));
							}
							if(!j.isNull("members"))
							{
								 m.setMembers(j.getString("members"));
							}					
							list.add(m);
							
						}
						// The first successful page installs the new list through setList; after
						// that, pages are appended to the existing list.
						if(msglt.getList()!=null){
							msglt.getList().addAll(list);
						}else{
							msglt.setList(list);
						}
					}else if(messagepage==1&&msglt.getList()!=null){
						msglt.getList().clear();
					}
					MyisMessage();
				}else if("renwu".equals(id)){
					// All three getString calls run before any list is cleared, so a missing key
					// aborts with the cached lists unchanged. A malformed element found later
					// aborts after the earlier lists have already been replaced, and the tab is
					// then not re-rendered.
					JSONObject datastr=new JSONObject(jsons.getString("Data"));
					String task_doing=datastr.getString("task_doing");//正在进行
					String task_new=datastr.getString("task_new");//新
					String task_done=datastr.getString("task_done");//完成
					
					JSONArray ja3=new JSONArray(task_done);
					if(rwlt3.size()>0){
						rwlt3.clear();
					}
					if(ja3.length()>0){
						for (int i = 0; i < ja3.length(); i++) {
							RenWuEntity r=new RenWuEntity();
							JSONObject j=ja3.getJSONObject(i);
							if(!j.isNull("endtime"))
							{
								r.setEndtime(j.getString("endtime"));
							}
							if(!j.isNull("relatedtaskid"))
							{
								r.setRelatedtaskid(j.getString("relatedtaskid"));
							}
							if(!j.isNull("taskid"))
							{
								// taskid is read with getInt, so a non-numeric id throws and
								// aborts the rest of the parse.
								r.setTaskid(j.getInt("taskid"));
							}
							if(!j.isNull("allowapply"))
							{
								r.setAllowapply(j.getString("allowapply"));
							}
							if(!j.isNull("dateline"))
							{
								r.setDateline(j.getString("dateline"));
							}
							if(!j.isNull("version"))
							{
								r.setVersion(j.getString("version"));
							}
							if(!j.isNull("lastupdate"))
							{
								r.setLastupdate(j.getString("lastupdate"));
							}
							if(!j.isNull("description"))
							{
								r.setDescription(j.getString("description"));
							}
							if(!j.isNull("name"))
							{
								r.setName(j.getString("name"));
							}
							if(!j.isNull("appliesfull"))
							{
								r.setAppliesfull(j.getString("appliesfull"));
							}
							if(!j.isNull("displayorder"))
							{
								r.setDisplayorder(j.getString("displayorder"));
							}
							if(!j.isNull("scriptname"))
							{
								r.setScriptname(j.getString("scriptname"));
							}
							if(!j.isNull("applicants"))
							{
								r.setApplicants(j.getString("applicants"));
							}
							if(!j.isNull("icon"))
							{
								r.setIcon(j.getString("icon"));
							}
							if(!j.isNull("starttime"))
							{
								r.setStarttime(j.getString("starttime"));
							}
							if(!j.isNull("reward"))
							{
								r.setReward(j.getString("reward"));
							}
							if(!j.isNull("periodtype"))
							{
								r.setPeriodtype(j.getString("periodtype"));
							}
							if(!j.isNull("noperm"))
							{
								r.setNoperm(j.getString("noperm"));
							}
							if(!j.isNull("available"))
							{
								r.setAvailable(j.getString("available"));
							}
							if(!j.isNull("period"))
							{
								r.setPeriod(j.getString("period"));
							}
							if(!j.isNull("achievers"))
							{
								r.setAchievers(j.getString("achievers"));
							}
							if(!j.isNull("tasklimits"))
							{
								r.setTasklimits(j.getString("tasklimits"));
							}
							if(!j.isNull("applyperm"))
							{
								r.setApplyperm(j.getString("applyperm"));
							}
							if(!j.isNull("t"))
							{
								r.setT(j.getString("t"));
							}
							if(!j.isNull("csc"))
							{
								r.setCsc(j.getString("csc"));
							}
							if(!j.isNull("bonus"))
							{
								r.setBonus(j.getString("bonus"));
							}
							rwlt3.add(r);
						}
					}
					
					JSONArray ja2=new JSONArray(task_doing);
					if(rwlt2.size()>0){
						rwlt2.clear();
					}
					if(ja2.length()>0){
						for (int i = 0; i < ja2.length(); i++) {
							RenWuEntity r=new RenWuEntity();
							JSONObject j=ja2.getJSONObject(i);
							if(!j.isNull("endtime"))
							{
								r.setEndtime(j.getString("endtime"));
							}
							if(!j.isNull("relatedtaskid"))
							{
								r.setRelatedtaskid(j.getString("relatedtaskid"));
							}
							if(!j.isNull("taskid"))
							{
								r.setTaskid(j.getInt("taskid"));
							}
							if(!j.isNull("allowapply"))
							{
								r.setAllowapply(j.getString("allowapply"));
							}
							if(!j.isNull("dateline"))
							{
								r.setDateline(j.getString("dateline"));
							}
							if(!j.isNull("version"))
							{
								r.setVersion(j.getString("version"));
							}
							if(!j.isNull("lastupdate"))
							{
								r.setLastupdate(j.getString("lastupdate"));
							}
							if(!j.isNull("description"))
							{
								r.setDescription(j.getString("description"));
							}
							if(!j.isNull("name"))
							{
								r.setName(j.getString("name"));
							}
							if(!j.isNull("appliesfull"))
							{
								r.setAppliesfull(j.getString("appliesfull"));
							}
							if(!j.isNull("displayorder"))
							{
								r.setDisplayorder(j.getString("displayorder"));
							}
							if(!j.isNull("scriptname"))
							{
								r.setScriptname(j.getString("scriptname"));
							}
							if(!j.isNull("applicants"))
							{
								r.setApplicants(j.getString("applicants"));
							}
							if(!j.isNull("icon"))
							{
								r.setIcon(j.getString("icon"));
							}
							if(!j.isNull("starttime"))
							{
								r.setStarttime(j.getString("starttime"));
							}
							if(!j.isNull("reward"))
							{
								r.setReward(j.getString("reward"));
							}
							if(!j.isNull("periodtype"))
							{
								r.setPeriodtype(j.getString("periodtype"));
							}
							if(!j.isNull("noperm"))
							{
								r.setNoperm(j.getString("noperm"));
							}
							if(!j.isNull("available"))
							{
								r.setAvailable(j.getString("available"));
							}
							if(!j.isNull("period"))
							{
								r.setPeriod(j.getString("period"));
							}
							if(!j.isNull("achievers"))
							{
								r.setAchievers(j.getString("achievers"));
							}
							if(!j.isNull("tasklimits"))
							{
								r.setTasklimits(j.getString("tasklimits"));
							}
							if(!j.isNull("applyperm"))
							{
								r.setApplyperm(j.getString("applyperm"));
							}
							if(!j.isNull("t"))
							{
								r.setT(j.getString("t"));
							}
							if(!j.isNull("csc"))
							{
								r.setCsc(j.getString("csc"));
							}
							if(!j.isNull("bonus"))
							{
								r.setBonus(j.getString("bonus"));
							}
							rwlt2.add(r);
						}
					}
					
					JSONArray ja1=new JSONArray(task_new);	
					if(rwlt1.size()>0){
						rwlt1.clear();
					}
					if(ja1.length()>0){
						for (int i = 0; i < ja1.length(); i++) {
							RenWuEntity r=new RenWuEntity();
							JSONObject j=ja1.getJSONObject(i);
							if(!j.isNull("endtime"))
							{
								r.setEndtime(j.getString("endtime"));
							}
							if(!j.isNull("relatedtaskid"))
							{
								r.setRelatedtaskid(j.getString("relatedtaskid"));
							}
							if(!j.isNull("taskid"))
							{
								r.setTaskid(j.getInt("taskid"));
							}
							if(!j.isNull("allowapply"))
							{
								r.setAllowapply(j.getString("allowapply"));
							}
							if(!j.isNull("dateline"))
							{
								r.setDateline(j.getString("dateline"));
							}
							if(!j.isNull("version"))
							{
								r.setVersion(j.getString("version"));
							}
							if(!j.isNull("lastupdate"))
							{
								r.setLastupdate(j.getString("lastupdate"));
							}
							if(!j.isNull("description"))
							{
								r.setDescription(j.getString("description"));
							}
							if(!j.isNull("name"))
							{
								r.setName(j.getString("name"));
							}
							if(!j.isNull("appliesfull"))
							{
								r.setAppliesfull(j.getString("appliesfull"));
							}
							if(!j.isNull("displayorder"))
							{
								r.setDisplayorder(j.getString("displayorder"));
							}
							if(!j.isNull("scriptname"))
							{
								r.setScriptname(j.getString("scriptname"));
							}
							if(!j.isNull("applicants"))
							{
								r.setApplicants(j.getString("applicants"));
							}
							if(!j.isNull("icon"))
							{
								r.setIcon(j.getString("icon"));
							}
							if(!j.isNull("starttime"))
							{
								r.setStarttime(j.getString("starttime"));
							}
							if(!j.isNull("reward"))
							{
								r.setReward(j.getString("reward"));
							}
							if(!j.isNull("periodtype"))
							{
								r.setPeriodtype(j.getString("periodtype"));
							}
							if(!j.isNull("noperm"))
							{
								r.setNoperm(j.getString("noperm"));
							}
							if(!j.isNull("available"))
							{
								r.setAvailable(j.getString("available"));
							}
							if(!j.isNull("period"))
							{
								r.setPeriod(j.getString("period"));
							}
							if(!j.isNull("achievers"))
							{
								r.setAchievers(j.getString("achievers"));
							}
							if(!j.isNull("tasklimits"))
							{
								r.setTasklimits(j.getString("tasklimits"));
							}
							if(!j.isNull("applyperm"))
							{
								r.setApplyperm(j.getString("applyperm"));
							}
							if(!j.isNull("t"))
							{
								r.setT(j.getString("t"));
							}
							if(!j.isNull("csc"))
							{
								r.setCsc(j.getString("csc"));
							}
							if(!j.isNull("bonus"))
							{
								r.setBonus(j.getString("bonus"));
							}
							rwlt1.add(r);
						}
					}
					
					// Re-renders the tasks tab from the refreshed lists, whichever tab is active
					// when the response arrives.
					getinitrenwu();
				}else if("qiandao".equals(id)){
					String Data=jsons.getString("Data");
					// The mtodayq value is discarded, but getInt throws if it is missing or not
					// numeric, which stops the dialog from being shown.
					new JSONObject(Data).getInt("mtodayq");
					String sign_msg=new JSONObject(Data).getString("sign_msg");
					// The sign-in result dialog ignores touches outside it; both buttons dismiss
					// it, and one of them also opens the ranking list first.
					signDialog=new Dialog(this, R.style.myDialogTheme);
			        signDialog.setCanceledOnTouchOutside(false); // 设置点击屏幕Dialog不消失
			        View dialogView = LayoutInflater.from(this).inflate(R.layout.forum_dialogqiandao, null);
			        TextView message=(TextView) dialogView.findViewById(R.id.message);
			        message.setText(sign_msg);
			        LinearLayout chakanpaihangbang=(LinearLayout) dialogView.findViewById(R.id.chakanpaihangbang);
			        LinearLayout queding=(LinearLayout) dialogView.findViewById(R.id.queding);
			        queding.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							signDialog.dismiss();
						}
					});
			        chakanpaihangbang.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(PersonalCenterActivity.this,ToViewList.class);
							startActivity(intent);
							signDialog.dismiss();
						}
					});
			        // Back key presses with a repeat count of 0 are consumed, so the dialog does
			        // not close on back.
			        signDialog.setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& event.getRepeatCount() == 0) {
								return true;
							}
							return false;
						}
					});
			        signDialog.setContentView(dialogView);
			        signDialog.show();
				}else{
					// Any tag not matched above is treated as the profile response. user is
					// replaced before parsing finishes, so a later failure leaves the new, partly
					// filled object in place without rendering it. Optional fields are set only
					// when present and non-null.
					JSONObject j=new JSONObject(jsons.getString("Data"));
					user=new UserPersonalCenter();
					if(!j.isNull("resideprovince"))
					{
						user.setResideprovince(j.getString("resideprovince"));
					}
					if(!j.isNull("birthday"))
					{
						user.setBirthday(j.getString("birthday"));
					}
					if(!j.isNull("birthmonth"))
					{
						user.setBirthmonth(j.getString("birthmonth"));
					}
					if(!j.isNull("residecity"))
					{
						user.setResidecity(j.getString("residecity"));
					}
					if(!j.isNull("avatorsrc"))
					{
						// A non-empty avatarsrc takes precedence over the server's avatar; it is
						// read only when the response's own avatar field is present.
						user.setAvatorsrc(StrUtil.isEmpty(avatarsrc)?j.getString("avatorsrc"):avatarsrc);
					}
					if(!j.isNull("mymedals"))
					{
						// mymedals is a JSON array of objects whose "image" values become the
						// medal list; an empty string gives an empty list.
						String medals=j.getString("mymedals");
						List<String> med=new ArrayList<String>();
						if(!StrUtil.isEmpty(medals)){
							JSONArray medalArray=new JSONArray(medals);
							if(medalArray.length()>0){
								for (int i = 0; i < medalArray.length(); i++) {
									JSONObject medal=medalArray.getJSONObject(i);
									med.add(medal.getString("image"));
								}
							}
						}
						user.setMymedals(med);
					}
					if(!j.isNull("birthyear"))
					{
						user.setBirthyear(j.getString("birthyear"));
					}
					if(!j.isNull("friends"))
					{
						user.setFriends(j.getString("friends"));
					}
					if(!j.isNull("sightml"))
					{
						user.setSightml(j.getString("sightml"));//签名
					}
					if(!j.isNull("days"))
					{
						user.setDays(j.getString("days"));
					}
					if(!j.isNull("threads"))
					{
						user.setThreads(j.getString("threads"));
					}
					if(!j.isNull("gender"))
					{
						user.setGender(j.getString("gender"));
					}
					if(!j.isNull("extcredits3"))
					{
						user.setExtcredits3(j.getString("extcredits3"));//贡献
					}
					if(!j.isNull("username"))
					{
						user.setUsername(j.getString("username"));//名字
					}
					if(!j.isNull("extcredits2"))
					{
						user.setExtcredits2(j.getString("extcredits2"));//金钱
					}
					if(!j.isNull("realname"))
					{
						user.setRealname(j.getString("realname"));
					}
					if(!j.isNull("extcredits1"))
					{
						user.setExtcredits1(j.getString("extcredits1"));
					}
					if(!j.isNull("lasted"))
					{
						user.setLasted(j.getString("lasted"));
					}
					if(j.has("signlevel")){
						user.setSignleverl(j.getString("signlevel"));
					}
					// credits is read without a presence check, so a response without it throws
					// here and getinit is never reached.
					user.setCredits(j.getString("credits"));
					getinit();
					// Clearing the override after rendering means later profile responses use the
					// server's avatar again.
					avatarsrc=null;
				}		
			}else{
				JSONObject j=new JSONObject(jsons.getString("Message"));
				ToastUtil.showToast(this, j.getString("messagestr"));
			} 
		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
			showToastUtil("获取信息失败");
		}
		// Both indicators are finished whichever tag arrived, so a spinner started on one tab
		// stops even if a different request completed.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	@Override
	public void onProgress(int id, int percent) {
	}
	/**
	 * A failed later message page undoes the footer's increment so the next footer load asks for
	 * the same page; for example, a failure on page 3 sets messagepage back to 2, and the next
	 * footer load requests 3 again.
	 */
	public void onError(String id, int errorCode) {
		if("mymessage".equals(id)&&messagepage>1){
			messagepage--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	/**
	 * Inner handler that re-requests the profile when a message has arg1 equal to 1 and ignores
	 * all other messages.
	 */
	public class myhandler extends Handler{
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.arg1==1){
				getdata();
			}
		};
	}

	@Override
	public void onCancel(String id) {
		
	}
	@Override
	public void onReadCache(String id, String json) {
			
	}
	@Override
	protected void onResume() {
		super.onResume();
		context=this;
		handler=new myhandler();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the statics only if no newer instance has replaced them, so destroying an older
		// instance does not cut off the live one.
		if(context==this){
			context=null;
			handler=null;
		}
	}
	/**
	 * Time of the back press that last showed the exit toast; 0 until the first press.
	 */
	long firstTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Without a "type" extra, two back presses within 800 ms end the process. For example, the
		// first press at 10000 ms shows the toast and stores 10000; a press at 10500 ms is 500
		// apart and exits, while one at 11000 ms is 1000 apart and shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK && StrUtil.isEmpty(getIntent().getStringExtra("type"))) {
			long secondTime = System.currentTimeMillis();

			if (secondTime - firstTime > 800) {
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	
}
