/*
 * Holds process-wide state: a static user, context, activity list and maps, plus Handler and
 * ViewPager slots that screens fill through setters and read back through getApp(). onCreate sets
 * things up in a fixed order: the context first, then crash reporting and the cache, the saved
 * project id and name, and the loading flag. After that come the superclass, the database, OkHttp
 * and the location service, and last the static app reference. Static helpers report whether the
 * app is in the background and read or write the push sound and vibration switches.
 */
package com.norvedor.oppostudy.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.lxh.util.app.LXH_Application;
import com.lxh.util.utils.SharedpreferencesUtil;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.entity.ForumFile;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.community.CommunityActivity;
import com.norvedor.oppostudy.db2.DBHelper;
import com.norvedor.oppostudy.entity.MyUser;
import com.norvedor.oppostudy.myself.MySelfActivity;
import com.norvedor.oppostudy.practice.AppraisalActivity;
import com.norvedor.oppostudy.practice.ExaminationFragments;
import com.norvedor.oppostudy.practice.SurveyFragments;
import com.norvedor.oppostudy.practice.TrainingFragment;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.util.ACache;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.LocationService;
import com.sunontalent.sunmobile.okhttp.OkHttpUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APP extends LXH_Application {
	/**
	 * Shared current-user object, created when the class loads, so it is non-null until something
	 * reassigns it.
	 */
	public static MyUser users = new MyUser();
	public static int backok = 0;
	public LocationService locationService;
	public static final String SHENGYING = "shengying";
	public static final String ZHENDONG = "zhendong";

	public static Map<String, Integer> map = new HashMap<String, Integer>();

	public static Map<String, ForumFile> forumFileMap = new HashMap<String, ForumFile>();

	// 加载状态
	public static boolean isLoading = false;

	public static Context context;

	/**
	 * Filled by Add(); exit() finishes each entry and empties the list, and until then the list
	 * keeps a reference to every added activity.
	 */
	public static List<android.app.Activity> activityList = new ArrayList<android.app.Activity>();

	public static Map<String, Integer> dmap = new HashMap<String, Integer>();

	private Handler PLHandler = null;

	public Handler getPLHandler() {
		return PLHandler;
	}

	public void setPLHandler(Handler pLHandler) {
		PLHandler = pLHandler;
	}

	@Override
	public void onCreate() {

		// Assigned before anything else because PublicModel.getloading(context) a few lines down
		// reads it.
		context = getApplicationContext();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		// The ACache is stored on GameURL, and other code reaches it through GameURL.mCache.
		GameURL.mCache = ACache.get(this);

		getApplication();
		// The project is restored from the "project" preferences as strings. A missing or empty id
		// gives projectId1 = 0 and leaves projectName untouched, while "42" gives projectId1 = 42
		// plus the saved name. A non-numeric id makes parseInt throw inside onCreate.
		SharedPreferences sp = getSharedPreferences("project", Context.MODE_PRIVATE);
		String projectId = sp.getString("projectId.tmp", "");
		String projectName = sp.getString("projectName.tmp", "");
		if (StrUtil.isEmpty(projectId))
			GameURL.projectId1 = 0;
		else {
			GameURL.projectId1 = Integer.parseInt(projectId);
			GameURL.projectName = projectName;
		}

		isLoading = PublicModel.getloading(context);

		super.onCreate();

		// 初始化数据库
		DBHelper.getLiteOrm(this, true);

		// 初始化OkHttp
		OkHttpUtils.init(this);

		/***
		 * 初始化定位sdk
		 */
		locationService = new LocationService(getApplicationContext());

		// Assigned last, so getApp() returns null until onCreate reaches this line; PushMessage
		// receives the same instance as its context.
		app = this;
		PushMessage.context = app;
	}

	/**
	 * Appends without checking for duplicates, so an activity added twice is finished twice by
	 * exit().
	 */
	public static void Add(Activity activity) {
		activityList.add(activity);
	}

	// 关闭应用
	public static void exit() {
		// Finishes every entry by index and then clears the list, so later Add() calls start from
		// an empty list.
		for (int i = 0; i < activityList.size(); i++) {
			activityList.get(i).finish();
		}
		activityList.clear();
	}

	/**
	 * From here on, the fields are slots that screens fill through setters so they can reach each
	 * other's pagers and handlers via getApp(); each getter returns the last value set, or null if
	 * none was set.
	 */
	private ViewPager mViewPager1 = null;
	private ViewPager mViewPager2 = null;
	private ViewPager mViewPager3 = null;
	private ViewPager mViewPager4 = null;

	// Handler
	private Handler menuHandler = null;
	private Handler messageDetailClickHandler = null;
	private Handler backgroundHandler = null;
	private Handler ShuoShouHandler = null;
	private MySelfActivity.MyHandler handler = null;
	private ExaminationFragments.MyExaminationFragmenthandler examinationHandler = null;
	private TrainingFragment.TrainingFragmentHandler trainingFragmentHandler = null;
	private SurveyFragments.SurveyFragmentHandler surveyHandler = null;
	private MySelfActivity.StudyFragmentHandler studyHandler = null;
	private AppraisalActivity.AppFragmentHandler appraisalHandler = null;
	private Handler marketShareHandler = null;
	private CommunityActivity.MycommunityHandler mycommunityHandler = null;

	private Handler AskAtListHandler;

	public ViewPager getmViewPager1() {
		return mViewPager1;
	}

	public void setmViewPager1(ViewPager mViewPager1) {
		this.mViewPager1 = mViewPager1;
	}

	public ViewPager getmViewPager2() {
		return mViewPager2;
	}

	public void setmViewPager2(ViewPager mViewPager2) {
		this.mViewPager2 = mViewPager2;
	}

	public ViewPager getmViewPager3() {
		return mViewPager3;
	}

	public void setmViewPager3(ViewPager mViewPager3) {
		this.mViewPager3 = mViewPager3;
	}

	public ViewPager getmViewPager4() {
		return mViewPager4;
	}

	public void setmViewPager4(ViewPager mViewPager4) {
		this.mViewPager4 = mViewPager4;
	}

	public void setMenuHandler(Handler handler) {
		menuHandler = handler;
	}

	public Handler getMenuHandler() {
		return menuHandler;
	}

	public void setMessageDetailClickHandler(Handler handler) {
		messageDetailClickHandler = handler;
	}

	public Handler getMessageDetailClickHandler() {
		return messageDetailClickHandler;
	}

	public void setbackgroundHandler(Handler handler) {
		backgroundHandler = handler;
	}

	public Handler getbackgroundHandler() {
		return backgroundHandler;
	}

	public void setShuoshuoHandler(Handler handler) {
		ShuoShouHandler = handler;
	}

	public Handler getshuoshuoHandler() {
		return ShuoShouHandler;
	}

	public void setHandler(MySelfActivity.MyHandler handler) {
		this.handler = handler;
	}

	public MySelfActivity.MyHandler getHandler() {
		return handler;
	}

	public void setExaminationHandler(ExaminationFragments.MyExaminationFragmenthandler examinationHandler) {
		this.examinationHandler = examinationHandler;
	}

	public ExaminationFragments.MyExaminationFragmenthandler getExaminationHandler() {
		return examinationHandler;
	}

	public void setTrainingHandler(
			TrainingFragment.TrainingFragmentHandler trainingFragmentHandler) {
		this.trainingFragmentHandler = trainingFragmentHandler;
	}

	public TrainingFragment.TrainingFragmentHandler getTrainingHandler() {
		return trainingFragmentHandler;
	}

	public void setSurveyHandler(SurveyFragments.SurveyFragmentHandler surveyHandler) {
		this.surveyHandler = surveyHandler;
	}

	public SurveyFragments.SurveyFragmentHandler getSurveyHandler() {
		return surveyHandler;
	}

	public void setStudyHandler(MySelfActivity.StudyFragmentHandler studyHandler) {
		this.studyHandler = studyHandler;
	}

	public MySelfActivity.StudyFragmentHandler getStudyHandler() {
		return studyHandler;
	}

	public void setAppraisalHandler(AppraisalActivity.AppFragmentHandler appraisalHandler) {
		this.appraisalHandler = appraisalHandler;
	}

	public AppraisalActivity.AppFragmentHandler getAppraisalHandler() {
		return appraisalHandler;
	}

	public Handler getMarketShareHandler() {
		return marketShareHandler;
	}

	public void setMarketShareHandler(Handler marketShareHandler) {
		this.marketShareHandler = marketShareHandler;
	}

	/**
	 * Built with the no-argument Handler constructor while APP is being constructed, so it uses
	 * that thread's Looper. Each message is first dispatched normally, then sent on as an empty
	 * message with what = 0 to every handler in GameURL.mHandlers, in list order.
	 */
	public Handler headHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			for (int i = 0; i < GameURL.mHandlers.size(); i++) {

				GameURL.mHandlers.get(i).sendEmptyMessage(0);
			}

		}
	};

	public CommunityActivity.MycommunityHandler getMycommunityHandler() {
		return mycommunityHandler;
	}

	public void setMycommunityHandler(CommunityActivity.MycommunityHandler mycommunityHandler) {
		this.mycommunityHandler = mycommunityHandler;
	}

	public void setAskAtListHandler(Handler handler) {
		this.AskAtListHandler = handler;
	}

	public Handler getAskAtListHandler() {
		return AskAtListHandler;
	}

	// 判断应用是否已被切到后台
	public static boolean isApplicationBroughtToBackground(
			final Context context) {
		// Only the first returned task is checked: the result is true when its top activity
		// belongs to another package, and false when it belongs to this app or no task comes back.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public final static int setTextSize1 = 2;
	public final static int setTextSize2 = 4;
	public final static int setTextSize3 = 6;
	public final static int setTextSize4 = 8;
	public final static int setTextSize5 = 10;

	/**
	 * Looks for the process named like this package and treats any importance other than
	 * IMPORTANCE_FOREGROUND as background; if no process matches, the result stays false.
	 */
	public static boolean isBackground(Context context) {
		boolean isBackground = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				Log.i(context.getPackageName(), "此appimportace ="
						+ appProcess.importance + ",context.getClass().getName()="
						+ context.getClass().getName());
				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isBackground = true;
					Log.i(context.getPackageName(), "处于后台"
							+ appProcess.processName);
				} else {
					Log.i(context.getPackageName(), "处于前台"
							+ appProcess.processName);
				}
				break;
			}
		}
		return isBackground;
	}

	// 推送的声音和振动提醒设置
	public static boolean isgetpushshengying(Context context) {
		// The sound and vibration switches are booleans kept through SharedpreferencesUtil under
		// the name pairs "shengying"/"shengyings" and "zhendong"/"zhendongs"; each getter reads
		// what its matching setter wrote.
		return SharedpreferencesUtil.readBoolean(context,
				SHENGYING, "shengyings");

	}

	public static void issetpushshengying(Context context, boolean enabled) {

		SharedpreferencesUtil.write(context, SHENGYING, "shengyings",
				enabled);
	}

	public static boolean isgetpushzhendong(Context context) {
		return SharedpreferencesUtil.readBoolean(context,
				ZHENDONG, "zhendongs");

	}

	public static void issetpushzhendong(Context context, boolean enabled) {

		SharedpreferencesUtil.write(context, ZHENDONG, "zhendongs",
				enabled);
	}

	/**
	 * Set at the end of onCreate; see getApp().
	 */
	private static APP app;

	public static APP getApp() {
		return app;
	}

}
