/*
 * Hosts the main screen in a sliding-menu activity, with the tab fragment in the content frame and
 * a left menu fragment behind it. A handler, shared through the application object and also fed by
 * a broadcast receiver, opens or closes the menu, refreshes user info, and adds or removes the
 * pager left in the static mFlagViewPager from the menu's ignored views. Five seconds after
 * creation a task starts sending heartbeats, repeating every 20 seconds while the user log has
 * more than one element. A heartbeat reply with code -99 stops the task and shows a dialog that
 * can send the user back to login.
 */
package com.norvedor.oppostudy;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.slidingmenu.lib.SlidingMenu;
import com.norvedor.oppostudy.slidingmenu.lib.app.SlidingFragmentActivity;
import com.norvedor.oppostudy.util.GameURL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

public class MenuActivity extends SlidingFragmentActivity implements Comm.OnDownloadListener{
	/**
	 * Message codes for mHandler's msg.what; MainActivity sends ADD and DEL, and the broadcast
	 * receiver can send any of them.
	 */
	public static final int ADD_MENU_LAYOUT = 0;
	public static final int DEL_MENU_LAYOUT = 1;
	public static final int OPEN_LEFT_MENU_LAYOUT = 2;
	public static final int CLOSE_LEFT_MENU_LAYOUT = 3;
	public static final int CHANGE_USERINFO = 4;
	
	/**
	 * MENU_LAYOUT_STATE names the int extra carrying the code; MENU_LAYOUT is the broadcast action
	 * the receiver listens for.
	 */
	public static String MENU_LAYOUT_STATE = "MENU_LAYOUT_STATE";
	public static final String MENU_LAYOUT = "MENU_LAYOUT";
	
	private Fragment mContent;
	private MenuLeftView menuLeftView;
	/**
	 * Static hand-off from MainActivity: set just before an ADD message is sent; mViewPager keeps
	 * the pager that is currently ignored.
	 */
	public static ViewPager mFlagViewPager = null;
	private ViewPager mViewPager = null;
	private SlidingMenu slidingMenu ;

	/**
	 * Open, close and user-info codes are handled whatever mFlagViewPager holds; ADD and DEL act
	 * only when mFlagViewPager is non-null, and any other code, such as -1, does nothing.
	 */
	private Handler mHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			if (msg != null){
				if(msg.what == OPEN_LEFT_MENU_LAYOUT)
					slidingMenu.showMenu();
				else if(msg.what == CLOSE_LEFT_MENU_LAYOUT)
					slidingMenu.showContent();
				else if(msg.what == CHANGE_USERINFO) {
					if (menuLeftView != null){
						menuLeftView.setData();
						// Notifies every handler in GameURL.mHandlers with an empty message 0;
						// this happens only when the left menu fragment exists.
						for(int i = 0; i < GameURL.mHandlers.size(); i++)
						{
							GameURL.mHandlers.get(i).sendEmptyMessage(0);
						}
					}
				} else if (mFlagViewPager != null){						
					if (msg.what == ADD_MENU_LAYOUT) {
						if (mViewPager != null){
							// Removes the previously ignored pager first, so at most one pager is
							// ignored at a time.
							removeIgoredView(mViewPager);
						}
						addIgnoredView(mFlagViewPager);
						mViewPager = mFlagViewPager;
					} else if (msg.what == DEL_MENU_LAYOUT){
						// Clears both references so a later ADD starts with no previously ignored
						// pager to remove.
						removeIgoredView(mFlagViewPager);
						mFlagViewPager = null;
						mViewPager = null;
					}
				}
			}
		};
	};

	private BroadcastReceiver menuLayoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards the extra as msg.what; a broadcast without the extra yields -1, which the
			// handler ignores.
			mHandler.sendEmptyMessage(intent.getIntExtra(MENU_LAYOUT_STATE, -1));
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.menu);
		
		APP app = (APP) getApplication();
		// Publishes the handler through the application object so MainActivity can send it ADD and
		// DEL messages.
		app.setMenuHandler(mHandler);
		APP.Add(this);
		registerReceiver(menuLayoutReceiver, new IntentFilter(MENU_LAYOUT));
		
        // Without a menu_frame in this layout the menu frame becomes the behind view and sliding
        // is enabled; otherwise a blank view is used and sliding is disabled.
        if (findViewById(R.id.menu_frame) == null) {
	        setBehindContentView(R.layout.menu_frame);
	        
	        getSlidingMenu().setSlidingEnabled(true);
	        getSlidingMenu().setTouchModeAbove(1);
	        
        } else {
	        setBehindContentView(new View(this));
	        getSlidingMenu().setSlidingEnabled(false);
	        getSlidingMenu().setTouchModeAbove(2);
        }
        // customize the SlidingMenu
        slidingMenu = getSlidingMenu();
        slidingMenu.setBehindOffsetRes(R.dimen.common_measure_140dp);
        slidingMenu.setFadeEnabled(false);
        slidingMenu.setBehindScrollScale(0.25f);
        slidingMenu.setFadeDegree(0.25f);
        slidingMenu.setBackgroundImage(R.drawable.mainbg);
        slidingMenu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Behind view grows from 0.75 when closed to 1.0 when fully open; at half open,
				// 0.5 * 0.25 + 0.75 = 0.875.
				float scale = (float) (percentOpen*0.25 + 0.75);
				canvas.scale(scale, scale, -canvas.getWidth()/2, canvas.getHeight()/2);
			}
        });
        slidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Content shrinks from 1.0 when closed to 0.75 when fully open; at half open, 1 -
				// 0.5 * 0.25 = 0.875.
				float scale = (float) (1 - percentOpen*0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight()/2);
			}
        });
		
		// Reuses the fragment saved under "mContent" when one exists; otherwise a new tab fragment
		// is created.
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		if (mContent == null)
			mContent = new MainActivity();

		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();  
		menuLeftView = new MenuLeftView();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuLeftView).commit();
		
		
		// The device's ANDROID_ID is sent with each heartbeat as the identification parameter.
		identification = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// First heartbeat attempt runs 5 seconds after creation.
		handler.postDelayed(task, 5000);
	}
	
	private void addIgnoredView(View ignored_view) {
		slidingMenu.addIgnoredView(ignored_view);
	}
	
		
	private void removeIgoredView(View ignored_view) {
		slidingMenu.removeIgnoredView(ignored_view);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Stops pending heartbeats so the task does not run after the activity is gone; the
			// receiver registered in onCreate is released here as well.
			handler.removeCallbacks(task);
		} catch (Exception e) {
		}
		unregisterReceiver(menuLayoutReceiver);
		super.onDestroy();
	}

	/**
	 * Time of the last back press that showed the exit prompt, in milliseconds; 0 means none yet.
	 */
	private long firstTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			long secondTime = System.currentTimeMillis();
			// A second press within 800 ms exits the process; for example, presses at 10000 and
			// 10500 give a gap of 500, so the second press exits, while a gap of 900 shows the
			// prompt again.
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
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.e("zh", "MenuActivity onActivityResult");
	}
	
	//判断程序是否运行到前台
	private boolean isForeground(Context context, String className) {
		// Compares the class name of the top activity of the most recent running task; a null
		// context or an empty name returns false.
		if (context == null || TextUtils.isEmpty(className))
			return false;
		
		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		if (list!=null && list.size()>0) {
			ComponentName cpn = list.get(0).topActivity;
			if (className.equals(cpn.getClassName()))//判断当前Activity是否是在栈顶运行
				return true;
		}
		return false;
	}
	
	/**
	 * Code -99 shows a dialog reporting a login from another device; its button leads back to
	 * login.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == -99) {
				new AlertDialog.Builder(MenuActivity.this) 
				.setTitle("您的帐号在另一台设备登录，如非本人登录则密码可能泄漏，请及时更改密码？")
				.setNegativeButton( "重启登录", new DialogInterface.OnClickListener() {
					public void onClick( DialogInterface dialog, int which) {
						// Skipped when LoginActivity is already on top; otherwise this activity
						// finishes, login starts and APP.exit() runs.
						if (!isForeground(MenuActivity.this, LoginActivity.class.getName())) {
							finish();
							startActivity(new Intent(MenuActivity.this, LoginActivity.class));
							APP.exit();
						}
					}
				}).show();
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Re-posts itself before sending, so the 20-second cycle continues whatever the request
	 * returns; the chain ends when UserLog yields one element or fewer.
	 */
	private Runnable task = new Runnable() {
		
		@Override
		public void run() {
			String[] str = GameURL.UserLog(MenuActivity.this);
			if (str.length > 1) {
				handler.postDelayed(this, 20000);
				// Rescheduling still happens when GameURL.isHeartBeat is false; only the request
				// is skipped.
				if (GameURL.isHeartBeat) {
					Comm comm = new Comm(MenuActivity.this);
					comm.setOnDownloadListener(MenuActivity.this);
					
					String url = null ;
					try {
						url = GameURL.URL + "interfaceapi/user/user!heartbeat.action?token="
							+ GameURL.Token(MenuActivity.this) + "&identification="
									+ URLEncoder.encode(identification,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The id "hearttime" is what onFinish matches to recognise the heartbeat
					// reply.
					comm.load("hearttime", url, "", "false", false);
				}
			}
		}
	};
	
	private String identification;
	@Override
	public void onFinish(String id) {
		String str = com.oppo.forum.network.Comm.getJSONObject(id, MenuActivity.this);
		if (!StrUtil.isEmpty(str)) {
			if ("hearttime".equals(id)) {
				try {
					JSONObject json = new JSONObject(str);
					int code = json.getInt("code");
					// Code -99 stops further heartbeats and hands the dialog to the main-thread
					// handler.
					if (code == -99) {
						//您已在别的设备登录
						handler.removeCallbacks(task);
						Message message = new Message();
						message.what = -99;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onProgress(int id, int percent) {
		
	}

	/**
	 * Errors are not handled; because the task has already re-posted itself, a failed heartbeat is
	 * simply followed by the next one.
	 */
	@Override
	public void onError(String id, int errorCode) {
		
	}

	@Override
	public void onCancel(String id) {
		
	}

	@Override
	public void onReadCache(String id, String json) {
		
	}
}
