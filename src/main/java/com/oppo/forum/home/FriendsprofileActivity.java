/*
 * Shows another forum user's profile. setView reads the target uid from the launching intent and
 * the session credentials from PublicModel, then builds the title bar and views and sends a
 * profile request through Comm. onFinish parses the reply into the shared user object, and getinit
 * fills the header and calls getziliao to inflate the detail panel. The add-friend button sends a
 * second request under another id, whose reply only shows a toast. Pull-down refresh repeats the
 * profile request. findview must run before any reply arrives, because onFinish writes to the
 * views it looks up.
 */
package com.oppo.forum.home;

import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.oppo.forum.entity.UserPersonalCenter;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.published.MessageActivity;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class FriendsprofileActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {
	CircleImageView userimage;// 用户图像
	TextView username,userlianlin,userxingzuo,userdizhi,userfensi,userguanzhu,userqianmin,tabletext1,tabletext2,tabletext3;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	RelativeLayout relatqiandao,relatpaihangbang;
	Variables userVariables;
	/**
	 * One instance is reused across refreshes and filled field by field in onFinish, so a field
	 * missing or null in a later reply keeps its earlier value.
	 */
	UserPersonalCenter user=new UserPersonalCenter();
	/**
	 * Only assigned here, so the refresh handler always takes its first branch and reloads the
	 * profile.
	 */
	private int selectedTab=0;
	String uid;
	LinearLayout addview;
	ScrollView scrollView1;
	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.forum_friendsprofileactivity);
			// If the extra is absent, uid is null and string concatenation puts the text "null"
			// into the request URL.
			uid=getIntent().getStringExtra("uid");
			userVariables = PublicModel.getUserEntity(this);
			settitleview("个人资料");
			// Views must exist before getData, since the reply handler updates them and the
			// pull-to-refresh view.
			findview();
			getData("true");
		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
		}

	}
	/**
	 * Sets the given title on a green bar whose left view is a back button.
	 */
	private void settitleview(String title){
		try {
			TitleBar titleBar = getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
			LinearLayout left = titleBar.getLogoLayoutView();
			left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// The back button simply closes this screen.
					finish();
				}
			});

		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh",e.toString());
		}

	}
	/**
	 * 获取网络数据
	 */
	private void getData(String flag){
		// Session values and the target uid are concatenated into the query string as-is, with no
		// encoding.
		String URL = "http://www.sales-forum.example"
				+ "/api/oppo/index.php?module=space"
				+ "&cookiepre=" + userVariables.getCookiepre()
				+ "&auth=" + userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()
				+"&uid=" +uid;
		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		// The id "friendsprofile" is what onFinish matches to pick the profile-parsing branch.
		c.load("friendsprofile", URL, "", flag, false);
	}
	/**
	 * Copies the parsed user into the header views, each with the same one-pixel shadow, then
	 * rebuilds the detail panel.
	 */
	private void getinit(){
		try {

			ImageLoad.getInstance().displayImage(this, userimage,user.getAvatorsrc(), R.drawable.forum_oppomoren,R.drawable.forum_oppomoren,2);//显示头像
			username.setText(user.getUsername());
			username.setShadowLayer(1,1,1,getResources().getColor(R.color.color_52524f));
			try {
				// A user with no birth year gives a string like "0-…", for which getAge returns 0.
				// Any exception from parsing also shows "0".
				userlianlin.setText(String.valueOf(getAge(user.getBirthyear()+"-"+user.getBirthmonth()+"-"+user.getBirthday())));
			} catch (Exception e) {
				userlianlin.setText("0");
				e.printStackTrace();
			}
			userlianlin.setShadowLayer(1,1,1,getResources().getColor(R.color.color_52524f));
			//xingzuo
			userxingzuo.setText("");
			userxingzuo.setShadowLayer(1,1,1,getResources().getColor(R.color.color_52524f));
			userdizhi.setText(user.getResideprovince()+user.getResidecity());
			userdizhi.setShadowLayer(1,1,1,getResources().getColor(R.color.color_52524f));
			// Shows the friend count followed by the sign level, or nothing after the count when
			// the level is empty.
			userfensi.setText("好友   "+user.getFriends()+"     "+(StrUtil.isEmpty(user.getSignleverl())?"":user.getSignleverl()));
			userfensi.setShadowLayer(1,1,1,getResources().getColor(R.color.color_52524f));
			userguanzhu.setText("");
			userguanzhu.setShadowLayer(1,1,1,getResources().getColor(R.color.color_52524f));
			userqianmin.setText(user.getSightml());
			getziliao();
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh",e.toString());
		}

	}
	/**
	 * Computes whole years from a "yyyy-MM-dd" string. Subtract the years, then take one off if
	 * this year's birthday hasn't come yet. Example: yearNow minus yearBirth is 30 and the birth
	 * month is later than the current month, so the result is 29.
	 */
	public static int getAge(String strDate) throws Exception{//由生日计算年龄  
		int age=0; 
		try {
			// A birth year of 0 means the user left it unset, so 0 is returned without parsing.
			if(strDate.startsWith("0-")){//未填生日（出生年为0）
				return age;
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd"); 
			ParsePosition pos = new ParsePosition(0); 
			Date birthDay = formatter.parse(strDate, pos); 
			Calendar cal=Calendar.getInstance(); 
			// A birthday in the future throws, and the catch below logs it and returns the initial
			// 0.
			if(cal.getTime().before(birthDay)){
				throw new IllegalArgumentException( "The birthDay is before Now.It's unbelievable!");  
			}  
			int yearNow=cal.get(Calendar.YEAR); 
			int monthNow=cal.get(Calendar.MONTH); 
			int dayOfMonthNow=cal.get(Calendar.DAY_OF_MONTH); 
			cal.setTime(birthDay);
			int yearBirth=cal.get(Calendar.YEAR); 
			int monthBirth=cal.get(Calendar.MONTH); 
			int dayOfMonthBirth=cal.get(Calendar.DAY_OF_MONTH);  
			age=yearNow-yearBirth;   
			// This covers an earlier month (age drops by one) and the same month with an earlier
			// day (age drops by one). A later month leaves the plain year difference.
			if(monthNow<=monthBirth){ 
				if(monthNow==monthBirth){   
					if(dayOfMonthNow<dayOfMonthBirth)age--;//当前日期在生日之前，年龄减一 
				}else{      
					age--;//当前月份在生日之前，年龄减一   
				}  
			}
		} catch (IllegalArgumentException e) {
			MyLog.e("lsh",e.toString());
		}
		return age; 
	} 
	/**
	 * 获取资料
	 */
	private void getziliao(){
		try {
			// Clears the previous panel so a refresh replaces it instead of stacking a second
			// copy.
			addview.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(this);
			View ziliao = inflater.inflate(R.layout.forum_friendsprofileactivity_ziliao, null);
			TextView usernicheng=(TextView) ziliao.findViewById(R.id.usernicheng);
			TextView userxingbie=(TextView) ziliao.findViewById(R.id.userxingbie);
			TextView usershengri=(TextView) ziliao.findViewById(R.id.usershengri);
			TextView userdianhua=(TextView) ziliao.findViewById(R.id.userdianhua);
			TextView userfenlei=(TextView) ziliao.findViewById(R.id.userfenlei);
			LinearLayout zhuti=(LinearLayout) ziliao.findViewById(R.id.zhuti_layout);
			LinearLayout tiezi=(LinearLayout) ziliao.findViewById(R.id.tiezi_layout);
			// Both shortcuts pass the uid from the intent to the theme and post list screens.
			zhuti.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//点击跳主题
					Intent intent = new Intent(FriendsprofileActivity.this,
							FriendTheTheme.class);
					intent.putExtra("uid", uid);  
					startActivity(intent);
				}
			});
			tiezi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//点击跳帖子
					Intent intent = new Intent(FriendsprofileActivity.this,
							FriendTheTiezi.class);
					intent.putExtra("uid", uid);  
					startActivity(intent);
				}
			});
			usernicheng.setText(user.getUsername());
			// Maps 0, 1 and 2 to secret, male and female, and anything else to unknown. A
			// non-numeric value throws NumberFormatException, which the catch logs, and then the
			// already cleared panel stays empty.
			if(!StrUtil.isEmpty(user.getGender())){
				int gender=Integer.parseInt(user.getGender());
				if(gender==0){
					userxingbie.setText("保密");
				}else if(gender==1){
					userxingbie.setText("男");
				}else if(gender==2){
					userxingbie.setText("女");
				}else {
					userxingbie.setText("未知");
				}
			}else {
				userxingbie.setText("未知");
			}			
			// Shows the raw year-month-day fields without formatting.
			usershengri.setText(user.getBirthyear()+"-"+user.getBirthmonth()+"-"+user.getBirthday());
			userdianhua.setText(user.getMobile());
			userfenlei.setText(user.getGroup());
			addview.addView(ziliao);
		} catch (NumberFormatException e) {
			MyLog.e("lsh",e.toString());
		}

	}

	/**
	 * 初始化View
	 */
	private void findview() {
		try {
			scrollView1=(ScrollView) findViewById(R.id.scrollView1);
			userimage = (CircleImageView) findViewById(R.id.userimage);
			userimage.setUseDefaultStyle(false);//用户图像
			username = (TextView) findViewById(R.id.username);//用户名
			userlianlin = (TextView) findViewById(R.id.userlianlin);//用户年龄
			userxingzuo = (TextView) findViewById(R.id.userxingzuo);//用户星座
			userdizhi = (TextView) findViewById(R.id.userdizhi);//用户地址
			userfensi = (TextView) findViewById(R.id.userfensi);//用户好友数
			userguanzhu = (TextView) findViewById(R.id.userguanzhu);//用户 关注
			userqianmin = (TextView) findViewById(R.id.userqianmin);//用户签名
			relatqiandao=(RelativeLayout) findViewById(R.id.relatqiandao);//加好友
			relatpaihangbang=(RelativeLayout) findViewById(R.id.relatpaihangbang);//发信息
			addview=(LinearLayout) findViewById(R.id.addview);//加载资料
			// Sends an add request for the same uid. The reply comes to onFinish under the id
			// "addfriend", which falls into the non-profile branch.
			relatqiandao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// 加好友
					String URL = "http://www.sales-forum.example"
							+ "/api/oppo/index.php?module=space"
							+ "&op=add"
							+ "&cookiepre=" + userVariables.getCookiepre()
							+ "&auth=" + userVariables.getAuth()+"&saltkey="+userVariables.getSaltkey()
							+"&uid=" +uid;
					Comm c = new Comm(FriendsprofileActivity.this);
					c.setOnDownloadListener(FriendsprofileActivity.this);
					c.load("addfriend", URL, "", "true", true);
				}
			});
			relatpaihangbang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//个人消息
					Intent intent = new Intent(FriendsprofileActivity.this,
							MessageActivity.class);
					// Uses the uid parsed from the reply, not the intent extra, so this needs a
					// successful profile load.
					intent.putExtra("uid", user.getUid());  
					intent.putExtra("uname", user.getUsername());
					intent.putExtra("myimg", user.getAvatorsrc());
					startActivity(intent);
				}
			});
			//下拉刷新及字体
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			mAbPullToRefreshView.scrollTo(0, 0);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular));  
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.forum_progress_circular)); 

			// Only pull-down refresh is used; the footer listener below does nothing.
			mAbPullToRefreshView.setLoadMoreEnable(false);//加载更多 关闭
			mAbPullToRefreshView
					.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

						@Override
						public void onHeaderRefresh(AbPullToRefreshView view) {
							// Tabs 1 and 2 have empty branches, so only tab 0 triggers a reload.
							if(selectedTab==0){
								getData("fasle");
							}else if(selectedTab==1){
							}else if(selectedTab==2){
							}

						}
					});

			mAbPullToRefreshView
					.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

						@Override
						public void onFooterLoad(AbPullToRefreshView view) {
							//加载更多：无更多
						}
					});
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));

			// This alert is shown when a reply cannot be parsed in onFinish.
			mAbPullToRefreshView.setAlertView(R.drawable.sad, "获取数据失败\n点击屏幕重新加载");
			mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15);
			
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh",e.toString());
		}
	}

	@Override
	public void onProgress(int id, int percent) {
		// 进度条

	}

	@Override
	public void onFinish(String id) {
		// Looks up the response text stored for this request id.
		String json = Comm.getJSONObject(id, this);
		// Any id other than "friendsprofile" is treated as the add-friend reply.
		if(id.equals("friendsprofile")){
			try {
				JSONObject datajson = new JSONObject(json);
				int Status = datajson.getInt("Status");
				// A non-negative status with a non-null Message shows that message and hides the
				// add-friend and message buttons, just like a negative status.
				if (Status >= 0) {
					if(!datajson.isNull("Message")){//判断是否为空
						ToastUtil.showToast(this, new JSONObject(datajson.getString("Message")).getString("messagestr"));
						relatqiandao.setVisibility(View.GONE);
						relatpaihangbang.setVisibility(View.GONE);
					}else {
						// Data is read with getString and parsed again, which accepts either a
						// nested object or a JSON-encoded string.
						JSONObject datastr = new JSONObject(datajson.getString("Data"));
						if(!datastr.isNull("isfollowed")){//是否关注
							user.setIsfollowed(datastr.getString("isfollowed"));
						}
						if(!datastr.isNull("uid")){//uid
							user.setUid(datastr.getString("uid"));
						}
						if(!datastr.isNull("resideprovince")){//省
							user.setResideprovince(datastr.getString("resideprovince"));
						}
						if(!datastr.isNull("birthday")){//天
							user.setBirthday(datastr.getString("birthday"));
						}
						if(!datastr.isNull("birthmonth")){//月
							user.setBirthmonth(datastr.getString("birthmonth"));
						}
						if(!datastr.isNull("residecity")){//城市
							user.setResidecity(datastr.getString("residecity"));	
						}
						if(!datastr.isNull("avatorsrc")){//用户图像
							user.setAvatorsrc(datastr.getString("avatorsrc"));	
						}	
						if(!datastr.isNull("befollowed")){
							user.setBefollowed(datastr.getString("befollowed"));
						}
						if(!datastr.isNull("followed")){
							user.setFollowed(datastr.getString("followed"));
						}
						if(!datastr.isNull("birthyear")){//年
							user.setBirthyear(datastr.getString("birthyear"));
						}
						if(!datastr.isNull("username")){//用户名
							user.setUsername(datastr.getString("username"));
						}
						if(!datastr.isNull("friends")){//好友数
							user.setFriends(datastr.getString("friends"));
						}
						if(!datastr.isNull("sightml")){//签名
							user.setSightml(datastr.getString("sightml"));
						}
						if(!datastr.isNull("email")){//email
							user.setEmail(datastr.getString("email"));
						}
						if(!datastr.isNull("grouptitle")){//等级
							user.setGroup(datastr.getString("grouptitle"));//等级
						}
						if(!datastr.isNull("mobile")){//电话
							user.setMobile(datastr.getString("mobile"));//电话
						}
						// Uses has rather than isNull, so a present value is stored even when it
						// is JSON null.
						if(datastr.has("signlevel")){
							user.setSignleverl(datastr.getString("signlevel"));
						}
						// Unlike the fields above, gender is read without a check, so a missing
						// gender throws and the reply goes to the failure toast and alert view.
						user.setGender(datastr.getString("gender"));//性别

						getinit();
					}
				}else{
					//获取数据失败
					ToastUtil.showToast(this, new JSONObject(datajson.getString("Message")).getString("messagestr"));
					relatqiandao.setVisibility(View.GONE);
					relatpaihangbang.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				ToastUtil.showToast(this,"获取信息失败");
				mAbPullToRefreshView.onAlertViewVisibility(true);
			}
		}else {
			//加好友
			try {
				JSONObject datajson = new JSONObject(json);
				// The value is ignored, but getInt throws when Status is missing or not numeric,
				// sending the reply to the failure path.
				datajson.getInt("Status");
				if(datajson.has("Message")){
					if(!datajson.isNull("Message")){//判断是否为空
						ToastUtil.showToast(this, new JSONObject(datajson.getString("Message")).getString("messagestr"));
					}
				}
			} catch (Exception e) {
				ToastUtil.showToast(this,"获取信息失败");
				mAbPullToRefreshView.onAlertViewVisibility(true);
			}
		}
		// Runs after both branches so the refresh spinner stops whether parsing succeeded or not.
		mAbPullToRefreshView.onHeaderRefreshFinish();// 下拉刷新
		mAbPullToRefreshView.onFooterLoadFinish();//加载更多
	}

	@Override
	public void onError(String id, int errorCode) {
		// On a network error only the spinners are stopped; no toast or alert view is shown.
		mAbPullToRefreshView.onHeaderRefreshFinish();// 下拉刷新
		mAbPullToRefreshView.onFooterLoadFinish();//加载更多
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {

	}

}
