/*
 * Lets the user pick people to @-mention in a question, from an expert tab and a talent tab that
 * are each an AskingAtListFragment in a ViewPager. setView registers mHandler on the application,
 * and the list fragments read it back when their views are built. Each message to the handler adds
 * or removes one id in list. Submit returns that list to the caller, and finishing clears the
 * registration. The search icon opens a full-screen popup, and its text is passed to the fragment
 * of the tab in view.
 */
package com.norvedor.oppostudy.community;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.view.PagerSlidingTabStrip;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 提问@人
 */
public class AskingAtActivity extends LXH_FragmentActivity implements HandMessage.MyHeadListener, Comm.OnDownloadListener {
	APP app;
	private TitleBar mAbTitleBar;
	/**
	 * The order must match the fragment types: index 0 gives the expert fragment (type 0) and
	 * index 1 the talent one (type 1). Its length is also the page count.
	 */
	public static String[] tabTitle = new String[] { "专家", "达人" };
	private AtFragmentPagerAdapter mAdapter;
	public ViewPager mViewPager;
	private PagerSlidingTabStrip pager_tabs;
	private RelativeLayout xjph_bottomlist;
	private Button bt_canel, bt_submit;
	private int currentId = 0;
	// 创建一个PopupWindow
	private PopupWindow pw2 = null;
	private RelativeLayout searchCancel;
	private EditText searchEdit;
	private static String edittextmessage = "";
	private AskingAtListFragment expertFragment, talentFragment;
	/**
	 * Selected user ids as strings, in the order they were reported. A repeated "true" for the
	 * same id adds it again.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Each message carries a user id in what and a boolean as text in obj. For example, what=42
	 * with obj "true" adds "42", and obj "false" removes the first "42" if there is one. A null
	 * obj throws inside the try and is only logged.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg != null) {
				try {
					// parseBoolean is true only for "true" in any letter case, so any other text
					// counts as a removal.
					boolean isTrue = Boolean.parseBoolean(msg.obj.toString());
					if (isTrue) {
						list.add(String.valueOf(msg.what));
					} else {
						list.remove(String.valueOf(msg.what));
					}
				} catch (Exception e) {
					MyLog.e("lsh", e.toString());
				}
			}

		};
	};

	@Override
	public void setView() {
		// findViewById builds the pager adapter, and with it both fragments, before the handler is
		// registered. This works because the fragments read the handler only in onCreateView.
		setAbContentView(R.layout.activity_combat);
		APP.Add(this);
		findViewById();
		setHeadView();
		app = (APP) this.getApplication();
		app.setAskAtListHandler(mHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the handler so the application stops handing it to list fragments after this
		// screen is gone.
		app.setAskAtListHandler(null);
	}

	private void setHeadView() {
		try {
			mAbTitleBar = this.getTitleBar();
			mAbTitleBar.setTitleText("用户列表");
			// 设置Logo图标
			mAbTitleBar.setLogo(R.drawable.button_selector_backa);
			mAbTitleBar.setlogoViewH(200);
			mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			mAbTitleBar.setChildViewFillParent(true);
			mAbTitleBar.addRightView(R.layout.top_regiht_seek);
			mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
			mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					AskingAtActivity.this.finish();
				}
			});
			// Each tap builds a new popup and stores it in pw2, which the cancel button and the
			// search action dismiss.
			final ImageView seek=(ImageView) mAbTitleBar.getRightLayout().findViewById(R.id.seek);
			seek.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View vPopupWindow = mLayoutInflater.inflate(R.layout.myseek, null, false);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// The popup covers the whole display, and the true argument makes it focusable
					// so its EditText can take keyboard input.
					pw2 = new PopupWindow(vPopupWindow, dm.widthPixels, dm.heightPixels,true);
					RelativeLayout rl=(RelativeLayout) vPopupWindow.findViewById(R.id.rl);
					// The cast holds only while rl sits inside a LinearLayout in the myseek
					// layout. The status-bar-height top margin keeps the search bar below the
					// status bar.
					android.widget.LinearLayout.LayoutParams layoutParams=(android.widget.LinearLayout.LayoutParams) rl.getLayoutParams();
					layoutParams.setMargins(0, HandMessage.getStatusBarHeight(AskingAtActivity.this), 0, 0);
					searchCancel=(RelativeLayout) vPopupWindow.findViewById(R.id.relat);
					searchEdit=(EditText) vPopupWindow.findViewById(R.id.edittext);
					searchCancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							pw2.dismiss();
						}
					});
					searchEdit.requestFocus();
					searchEdit.requestFocusFromTouch();

					// The hint follows the tab in view: page 0 asks for an expert, page 1 for a
					// talent.
					if (mViewPager.getCurrentItem() == 0) {
						
						searchEdit.setHint("请输入要搜索的专家");
					}else if (mViewPager.getCurrentItem() == 1) {
						searchEdit.setHint("请输入要搜索的达人");
					}
					searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
											
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							boolean handled = false;
							// The search key and the plain enter key (IME_NULL) take the same
							// path. Empty text shows a toast and leaves the popup open; otherwise
							// the trimmed text is searched and the popup closes.
							if(actionId == EditorInfo.IME_ACTION_SEARCH) {
								//当点击了搜索按钮时触发事件
								if (StrUtil.isEmpty(searchEdit.getText().toString())) {
									Toast.makeText(AskingAtActivity.this, "你还没输入内容!!", 200).show();
								}else{
									try {
										edittextmessage=URLEncoder.encode(searchEdit.getText().toString(), "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// The raw text is passed on, because the fragment URL-encodes
									// it itself when it builds the request.
									search(searchEdit.getText().toString().trim());
									pw2.dismiss();
								}
								handled = true;
							}
							if(actionId == EditorInfo.IME_NULL) {
								//当点击了键盘搜索按钮旁边的键盘上的回车按钮时触发事件
								if (StrUtil.isEmpty(searchEdit.getText().toString())) {
									Toast.makeText(AskingAtActivity.this, "你还没输入内容!!", 200).show();
								}else{
									try {
										edittextmessage=URLEncoder.encode(searchEdit.getText().toString(), "UTF-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									search(searchEdit.getText().toString().trim());
									pw2.dismiss();
								}
								handled = true;
							}
							return handled;
					     }
					});	
					// The keyboard is requested 500 ms later, after showAtLocation below has put
					// the popup and its focused field on screen. The timer cancels itself after
					// that one run.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(searchEdit, 0);
							timer.cancel();
						}   
				    }, 500);
					// A background drawable is needed for setOutsideTouchable to let an outside
					// touch dismiss the popup.
					pw2.setBackgroundDrawable(new BitmapDrawable());// 设置背景透明
					int[] location = new int[2]; 
					seek.getLocationOnScreen(location);    
					int x = location[0];      
					int y = location[1];     
			        //显示PopupWindow  
					pw2.showAtLocation(seek, Gravity.TOP, x, y-pw2.getHeight());
			        pw2.setOutsideTouchable(true);  
				pw2.update();  
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}
	
	private void findViewById() {
		try {
			bt_canel=(Button) findViewById(R.id.bt_canel);
			bt_canel.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					AskingAtActivity.this.finish();
				}
			});
			bt_submit=(Button) findViewById(R.id.bt_submit);
			bt_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The cast holds because list is created as an ArrayList. The caller reads the
					// ids from the "list" extra under result code 200.
					intent.putStringArrayListExtra("list", (ArrayList<String>) list);
					AskingAtActivity.this.setResult(200, intent);
					AskingAtActivity.this.finish();
				}
			});
			xjph_bottomlist=(RelativeLayout) findViewById(R.id.xjph_bottomlist);
			findViewById(R.id.linears).setVisibility(View.VISIBLE);
			pager_tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tabs);
			mViewPager = (ViewPager) findViewById(R.id.mViewPager);
			// With only two pages, a limit of 4 keeps both fragments alive, so their loaded rows
			// and check states survive tab switches.
			mViewPager.setOffscreenPageLimit(4);
			mAdapter = new AtFragmentPagerAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
			pager_tabs.setViewPager(mViewPager);
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * Serves the two fragments that the constructor creates and stores in the activity's fields.
	 * instantiateItem keeps those fields pointing at the fragments actually attached.
	 */
	public class AtFragmentPagerAdapter extends FragmentPagerAdapter {
		private int mChildCount = 0;

		public AtFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			expertFragment = AskingAtListFragment.newInstance(0);
			talentFragment = AskingAtListFragment.newInstance(1);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentManager may return a fragment it already holds instead of calling getItem.
			// Reassigning the field makes search() reach the instance on screen.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				expertFragment = (AskingAtListFragment) f;
			} else if (position == 1) {
				talentFragment = (AskingAtListFragment) f;
			}
			return f;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			switch (position) {
			case 0:
				ft = expertFragment;
				break;
			case 1:
				ft = talentFragment;
				break;
			}
			return ft;
		}

		@Override
		public int getCount() {
			return tabTitle.length;
		}

		@Override
		public void notifyDataSetChanged() {
			// The count is recorded so that the next getItemPosition calls can force every page to
			// be rebuilt.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged with 2 pages, the first two calls return POSITION_NONE,
			// so the pager recreates both pages. Later calls fall back to the default.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitle[position];
		}
	}

	/**
	 * The download and title-bar callbacks below have empty bodies, since this screen starts no
	 * downloads itself.
	 */
	@Override
	public void onFinish(String id) {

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
	public void FindViewBack(RelativeLayout clicklistener) {

	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv, TextView back) {

	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout r) {

	}

	@Override
	public void ProjectIdOffName(String id, String Name) {

	}

	@Override
	public void MySeekMessage(String message) {

	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage, ImageView set, ImageView renmai) {

	}

	/**
	 * Only the fragment of the current tab searches; the other tab keeps its rows.
	 */
	private void search(String message) {
		if (mViewPager.getCurrentItem() == 0) {
			expertFragment.search(message);
		}else if (mViewPager.getCurrentItem() == 1) {
			talentFragment.search(message);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AskingAtActivity.this.finish();
		}
		return false;

	}

}
