/*
 * Shows a forum screen for one project as a tabbed pager, with a title bar whose back logo closes
 * the screen and whose search view opens a popup activity. Setup runs in setView: it reads the
 * saved token and the projectId extra, builds the pager and adapter, registers a static screen
 * on/off receiver and builds the title bar. The selected tab index is kept in currentId and mapped
 * in onResume onto shared static values in GameURL and HandMessage. Returning from the popup, or a
 * finished download with id searchUrl, asks the adapter to redraw its pages.
 */
package com.norvedor.oppostudy.forum;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.SelectPicPopupWindow;
import com.norvedor.oppostudy.forum.adapter.ForumActivityAdapter;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ForumActivity extends LXH_FragmentActivity implements
		Comm.OnDownloadListener {

	private static final int String = 0;

	public static final String ARGUMENTS_NAME = "arg";

	RelativeLayout searchCancel;
	EditText searchEdit;
	public GridView public_head_gv;
	public static String[] tabTitle = { "热门贴", "最新贴" };

	private PagerSlidingTabStrip pager_tabs;
	public ViewPager mViewPager;
	private ForumActivityAdapter mAdapter;
	PopupWindow pw = null;
	PopupWindow pw2 = null;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	Comm comm;
	TextView newr_head_tv;
	String token;
	ImageView iv;
	private RelativeLayout ll;
	private LayoutInflater mInflater;
	public static int seek = -1;
	static String edittextmessage = "";
	public static String LOADINFO = "";

	/**
	 * Index of the selected tab, set by the page listener in findViewById and read by onResume; it
	 * starts at 0 for the first tab.
	 */
	private int currentId = 0;
	String projectName;
	Integer projectId;
	TitleBar mAbTitleBar;
	String status;
	RadioGroup rg;
	long firstTime = 0;
	int index;
	int position;
	List<String> statusList = new ArrayList<String>();

	/**
	 * Takes no arguments, so it overloads Activity.findViewById rather than overriding it, and the
	 * calls inside use the int form. projectId must already be set, because the adapter is built
	 * with it.
	 */
	private void findViewById() {
		pager_tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tabs);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// Keeps up to four pages on each side of the current one alive instead of rebuilding them
		// on each swipe.
		mViewPager.setOffscreenPageLimit(4);
		mAdapter = new ForumActivityAdapter(getSupportFragmentManager(),
				projectId);
		mViewPager.setAdapter(mAdapter);
		pager_tabs.setViewPager(mViewPager);
		pager_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentId = position;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}

	@SuppressLint("ResourceAsColor")
	private void setHeadView() {
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(GameURL.Title);
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(
				R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
				R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		mAbTitleBar.addRightView(R.layout.fantie);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// This local hides the static int field seek inside this method; it is the search view
		// from the fantie layout added as the right view.
		TextView seek = (TextView) mAbTitleBar.getRightLayout().findViewById(
				R.id.seek);// 搜索
		seek.setBackgroundColor(getResources().getColor(R.color.color_47B488));
		seek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ForumActivity.this,
						SelectPicPopupWindow.class);
				intent.putExtra("poptype", 7);
				intent.putExtra("projectId", projectId);
				// Sends request code 100, but onActivityResult does not check the code, so any
				// returning activity triggers the same refresh.
				startActivityForResult(intent, 100);
			}

		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request and result code, including a cancelled search.
		GameURL.count = 1;
		mAdapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);

		
	}

	@Override
	protected void onResume() {

		GameURL.isbackactivity = false;
		super.onResume();
		// Maps tab 0, 1 and 2 to backNameId 22, 23 and 24 and to HandMessage.seek 7, 8 and 9. For
		// example, after switching to tab 1, coming back to this screen sets 23 and 8; any other
		// index leaves both values unchanged.
		if (currentId == 0) {
			GameURL.backNameId = 22;
			HandMessage.seek = 7;
		} else if (currentId == 1) {
			GameURL.backNameId = 23;
			HandMessage.seek = 8;
		} else if (currentId == 2) {
			GameURL.backNameId = 24;
			HandMessage.seek = 9;
		}

	}

	/**
	 * Static, so one receiver is shared by every instance. It only records the screen state in
	 * GameURL.isaction_on_off, 2 for on and 1 for off, and ignores other actions.
	 */
	public static final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				MyLog.d("ON", "screen is on...");
				GameURL.isaction_on_off = 2;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				MyLog.d("ON", "screen is off...");
				GameURL.isaction_on_off = 1;
			}
		}
	};
	int code;
	String codeDesc;

	@Override
	public void onFinish(String id) {
		// Only the searchUrl download is handled; callbacks for other ids do nothing.
		if (id.equals("searchUrl")) {
			Comm.getJSONObject(id, this);

			mAdapter.notifyDataSetChanged();
		}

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

	@Override
	public void setView() {
		this.setAbContentView(R.layout.activity_combat);
		sp = getSharedPreferences("tokens", Context.MODE_PRIVATE);
		// Falls back to -1 when the extra is missing. It is read before findViewById because the
		// adapter and the search popup both use it.
		projectId = getIntent().getIntExtra("projectId", -1);
		// Empty string when no token has been saved under token1.
		token = sp.getString("token1", "");
		APP.Add(this);
 
		// Starts with the tab 0 value that onResume also applies.
		GameURL.backNameId = 22;
		findViewById();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		this.registerReceiver(mBatInfoReceiver, filter);
		setHeadView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Back closes the screen, and the key event is still passed on to the base class.
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

}
