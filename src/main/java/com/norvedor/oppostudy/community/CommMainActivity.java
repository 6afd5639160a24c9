/*
 * Runs the community screen: a swipeable pager tied to a sliding tab strip, a title bar with the
 * user's avatar, a forum switch and a search icon, and a full-screen search popup. Page changes,
 * resume and avatar taps post message codes to the app's shared menu handler: 1 for page 0, 0 for
 * later pages, 2 for the avatar. Searches start SearchListActivity for result with request code
 * 10, passing the query, the page index and a list type picked from currentId. In setView,
 * findViewById fetches the app and menu handler before anything uses them.
 */
package com.norvedor.oppostudy.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.OForumMainActivity;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.SearchListActivity;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.adapter.CommMainActivityAdapter;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;
import com.norvedor.oppostudy.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommMainActivity extends LXH_FragmentActivity implements HandMessage.MyHeadListener,Comm.OnDownloadListener
{
	/**
	 * Written only by onPageSelected. It picks the search hint, the list type, HandMessage.seek
	 * and GameURL.backNameId.
	 */
	private int							currentId	= 0;														// 记录当前viewpage的currentId页码
	public ViewPager					mViewPager;
	private CommMainActivityAdapter		mAdapter;
	private APP							app;																	// app程序
	Comm								comm;
	private Handler						menuHandler;															// 切换页面管理菜单
	public static String[]				tabTitle	= { "同学圈", "销售分享", "论坛" };
	private PagerSlidingTabStrip		pager_tabs;
	TitleBar							mAbTitleBar;
	RelativeLayout						searchCancel;
	/**
	 * These point at the most recent search popup only. Each tap on the search icon
	 * replaces them.
	 */
	PopupWindow						pw2			= null;													// 显示搜索输入框
	public static int					seek		= -1;
	EditText							searchEdit;
	ImageView							searchIcon;
	SharedPreferences					sp;
	String								token;
	CircleImageView						leftuserimg;
	/**
	 * Static, so the last submitted query outlives this activity instance.
	 */
	static String						edittextmessage	= "";
	/**
	 * Set to the trimmed query on every non-empty popup submit, even on page 0 when
	 * IME_ACTION_SEARCH starts no activity.
	 */
	public static String				LOADINFO			= "";
	String								status;
	String								codeDesc;
	int									code;
	int									position;
	ImageView							iv;
	// 前台后台接受
	public static final BroadcastReceiver	mBatInfoReceiver	= new BroadcastReceiver() {
																	@Override
																	public void onReceive(
																			Context context,
																			Intent intent)
																	{
																		String action = intent.getAction();

																		if (Intent.ACTION_SCREEN_ON.equals(action))
																		{
																			MyLog.d("ON",
																					"screen is on...");
																			GameURL.isaction_on_off = 2;
																		}
																		else if (Intent.ACTION_SCREEN_OFF.equals(action))
																		{
																			MyLog.d("ON",
																					"screen is off...");
																			GameURL.isaction_on_off = 1;
																		}

																	}
																};

	/**
	 * Any exception is logged and the remaining setup steps are skipped. For example, a failure in
	 * findViewById also leaves the receiver unregistered and the title bar unbuilt.
	 */
	@Override
	public void setView()
	{
		try
		{
			setAbContentView(R.layout.activity_combat);
			// Lets other code post to headHandler to refresh the avatar; onDestroy removes it
			// again.
			GameURL.mHandlers.add(headHandler);
			sp = getSharedPreferences("tokens", Context.MODE_PRIVATE);
			token = sp.getString("token1", "");
			APP.Add(this);
			// 22 is the value onResume also sets for page 0, the page shown first.
			GameURL.backNameId = 22;
			findViewById();
			// 后台程序保存状态
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(mBatInfoReceiver, filter);
			setHeadView();
			// app is assigned in findViewById, so this step depends on that call having run first.
			if (null != menuHandler)
			{
				app.setmViewPager4(mViewPager);
			}
		}
		catch (Exception e)
		{
			MyLog.e("lsh", e.toString());
		}

	}

	/**
	 * Fetches the application and its menu handler, binds the adapter to the pager and the tab
	 * strip, then listens for page selection.
	 */
	private void findViewById()
	{
		try
		{
			app = (APP) getApplication();
			menuHandler = app.getMenuHandler();
			pager_tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tabs);
			mViewPager = (ViewPager) findViewById(R.id.mViewPager);
			// Keeps up to four pages on each side of the current one alive, so switching tabs does
			// not rebuild their fragments.
			mViewPager.setOffscreenPageLimit(4);
			{

				mAdapter = new CommMainActivityAdapter(getSupportFragmentManager());
				mViewPager.setAdapter(mAdapter);
				pager_tabs.setViewPager(mViewPager);
			}
			{
				pager_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
				{
					@Override
					public void onPageScrollStateChanged(int position)
					{

					}

					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels)
					{
					}

					@Override
					public void onPageSelected(int position)
					{
						// searchIcon is assigned later in setHeadView, so this relies on selection
						// happening after setup. With no menu handler, only currentId changes and
						// the icon keeps its visibility.
						currentId = position;
						if (null != menuHandler)
						{
							if (currentId == 0)
							{
								searchIcon.setVisibility(View.INVISIBLE);
								Message message = new Message();
								message.what = 1;
								menuHandler.sendMessage(message);
							}
							else if (currentId > 0)
							{
								searchIcon.setVisibility(View.VISIBLE);
								// Publishes this pager to MenuActivity before message 0 is handled
								// there.
								MenuActivity.mFlagViewPager = mViewPager;
								Message message = new Message();
								message.what = 0;
								menuHandler.sendMessage(message);
							}
						}
					}
				});
			}
		}
		catch (Exception e1)
		{
			MyLog.e("lsh", e1.toString());
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Without this removal, broadcasts from GameURL.mHandlers would keep reloading the avatar
		// of a destroyed activity.
		GameURL.mHandlers.remove(headHandler);
	}

	/**
	 * Whatever the message, dispatching it reloads the avatar from APP.users.getImg(), with
	 * userlogin as placeholder and error image. super runs first, so any posted callback still
	 * executes.
	 */
	private Handler		headHandler	= new Handler() {
										@Override
										public void dispatchMessage(Message msg)
										{
											super.dispatchMessage(msg);
											ImageLoad.getInstance().displayImage(
													CommMainActivity.this, leftuserimg,
													APP.users.getImg(), R.drawable.userlogin,
													R.drawable.userlogin, 1);
										}
									};

	/**
	 * Catches only Resources.NotFoundException; other exceptions fall through to the catch in
	 * setView.
	 */
	private void setHeadView()
	{
		try
		{
			mAbTitleBar = getTitleBar();
			mAbTitleBar.setTitleText(R.string.app_name);
			mAbTitleBar.setTitleTextSize((int) getResources().getDimension(
					R.dimen.common_measure_23dp));
			mAbTitleBar.setleftView(R.layout.top_regiht_back);
			mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			mAbTitleBar.setChildViewFillParent(true);
			mAbTitleBar.addRightView(R.layout.top_regiht_seek_qiehuan);
			mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
			LinearLayout leftimg = mAbTitleBar.getLogoLayoutView();
			leftuserimg = (CircleImageView) leftimg.findViewById(R.id.img_left_userimg);
			leftuserimg.setUseDefaultStyle(false);
			// 动态加载照片
			ImageLoad.getInstance().displayImage(this, leftuserimg, APP.users.getImg(),
					R.drawable.userlogin, R.drawable.userlogin, 1);
			// Tapping the avatar area sends code 2 to the menu handler, but only when one exists.
			leftimg.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (null != menuHandler)
					{
						Message msg = new Message();
						msg.what = 2;
						menuHandler.sendMessage(msg);
					}
				}
			});
			LinearLayout click = mAbTitleBar.getRightLayout();
			searchIcon = (ImageView) click.findViewById(R.id.seek);
			// Hidden at first because page 0 starts selected; onPageSelected toggles it
			// afterwards.
			searchIcon.setVisibility(View.INVISIBLE);
			RelativeLayout home_qiehuan = (RelativeLayout) click.findViewById(R.id.home_qiehuan);
			home_qiehuan.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Opens the forum and finishes this screen when GameURL.isShowForum is set;
					// otherwise it only shows a toast.
					if (GameURL.isShowForum)
					{
						Intent i = new Intent(CommMainActivity.this, OForumMainActivity.class);
						startActivity(i);
						finish();// 关闭主界面
					}
					else
					{
						Toast.makeText(CommMainActivity.this, "敬请期待...", Toast.LENGTH_SHORT)
								.show();
					}

				}
			});
			// 搜索
			searchIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View vPopupWindow = mLayoutInflater.inflate(R.layout.myseek, null, false);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// The popup is sized to the whole display. The focusable flag lets the edit
					// box receive keyboard input.
					pw2 = new PopupWindow(vPopupWindow, dm.widthPixels, dm.heightPixels, true);
					// 显示什么区域
					RelativeLayout rl = (RelativeLayout) vPopupWindow.findViewById(R.id.rl);
					LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) rl
							.getLayoutParams();
					mLayoutParams.setMargins(0, 0, 0, 0);
					// 退出
					searchCancel = (RelativeLayout) vPopupWindow.findViewById(R.id.relat);
					searchEdit = (EditText) vPopupWindow.findViewById(R.id.edittext);
					searchCancel.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							pw2.dismiss();
						}
					});
					// 获取焦点和弹出键盘
					searchEdit.requestFocus();
					searchEdit.requestFocusFromTouch();
					// Each page index gets its own hint; any index other than 0, 1 or 2 keeps the
					// layout's hint.
					if (currentId == 0)
					{
						searchEdit.setHint("输入要搜索的同学圈内容");
					}
					if (currentId == 1)
					{
						searchEdit.setHint("输入要搜索的销售分享内容");
					}
					if (currentId == 2)
					{
						searchEdit.setHint("输入要搜索的论坛内容");
					}
					/**
					 * 软件盘确定键
					 */
					searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
					{
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
						{
							// Returning true consumes the action; any action other than search or
							// IME_NULL returns false, so default handling runs.
							boolean flag = true;
							if (actionId == EditorInfo.IME_ACTION_SEARCH)
							{
								if (!StrUtil.isEmpty(searchEdit.getText().toString()))
								{
									edittextmessage = searchEdit.getText().toString().trim();
									// Page 1 maps to SEARCHLIST_MARKETSHARE and page 2 to
									// SEARCHLIST_FORUM. Page 0 starts nothing here but still
									// dismisses the popup and records LOADINFO.
									if (currentId == 1)
									{
										GameURL.BackName = "";
										GameURL.Title = "搜索结果";
										Intent intent = new Intent(CommMainActivity.this,
												SearchListActivity.class);
										intent.putExtra("message", edittextmessage);
										intent.putExtra("currentId", currentId);
										intent.putExtra("SearchListType", "SEARCHLIST_MARKETSHARE");
										startActivityForResult(intent, 10);
									}
									else if (currentId == 2)
									{
										GameURL.BackName = "";
										GameURL.Title = "搜索结果";
										Intent intent = new Intent(CommMainActivity.this,
												SearchListActivity.class);
										intent.putExtra("message", edittextmessage);
										intent.putExtra("currentId", currentId);
										intent.putExtra("SearchListType", "SEARCHLIST_FORUM");
										startActivityForResult(intent, 10);
									}
									pw2.dismiss();
									LOADINFO = searchEdit.getText().toString().trim();
								}
								else
								{

									Toast.makeText(CommMainActivity.this, "你还没输入内容!!",
											Toast.LENGTH_SHORT).show();

								}
							}
							else if (actionId == EditorInfo.IME_NULL)
							{
								// IME_NULL passes the trimmed text with type SEARCHLIST_EX on
								// all three tabs.
								if (!StrUtil.isEmpty(searchEdit.getText().toString()))
								{
									// 编码请求
									try
									{
										edittextmessage = searchEdit.getText().toString().trim();
										if (currentId == 0)
										{
											GameURL.BackName = "";
											GameURL.Title = "搜索结果";
											Intent intent = new Intent(CommMainActivity.this,
													SearchListActivity.class);
											intent.putExtra("message", edittextmessage);
											intent.putExtra("currentId", currentId);
											intent.putExtra("SearchListType", "SEARCHLIST_EX");
											startActivityForResult(intent, 10);
										}
										else if (currentId == 1)
										{
											GameURL.BackName = "";
											GameURL.Title = "搜索结果";
											Intent intent = new Intent(CommMainActivity.this,
													SearchListActivity.class);
											intent.putExtra("message", edittextmessage);
											intent.putExtra("currentId", currentId);
											intent.putExtra("SearchListType", "SEARCHLIST_EX");
											startActivityForResult(intent, 10);
										}
										else if (currentId == 2)
										{
											GameURL.BackName = "";
											GameURL.Title = "搜索结果";
											Intent intent = new Intent(CommMainActivity.this,
													SearchListActivity.class);
											intent.putExtra("message", edittextmessage);
											intent.putExtra("currentId", currentId);
											intent.putExtra("SearchListType", "SEARCHLIST_EX");
											startActivityForResult(intent, 10);
										}

									}
									catch (Exception e)
									{
										e.printStackTrace();
									}

									pw2.dismiss();
									LOADINFO = searchEdit.getText().toString().trim();
								}
								else
								{

									Toast.makeText(CommMainActivity.this, "你还没输入内容!!",
											Toast.LENGTH_SHORT).show();

								}
							}
							else
							{
								flag = false;
							}
							return flag;
						}
					});
					// Waits 500 ms so the popup's edit box is attached before the keyboard is
					// requested. cancel ends the timer thread after this single run, which
					// executes on that thread, not the UI thread.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							InputMethodManager inputManager = (InputMethodManager) searchEdit
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);

							inputManager.showSoftInput(searchEdit, 0);
							timer.cancel();
						}

					}, 500);
					// A background drawable on the popup lets the outside-touch setting below take
					// effect on older platform versions.
					pw2.setBackgroundDrawable(new BitmapDrawable());
					int[] location = new int[2];
					searchIcon.getLocationOnScreen(location);
					// The y offset is the icon's screen y minus the popup height, which equals the
					// display height. For example, an icon at y 60 on a 1920-pixel display gives
					// 60 - 1920 = -1860.
					pw2.showAtLocation(searchIcon, Gravity.TOP, location[0], location[1] - pw2.getHeight());
					pw2.setOutsideTouchable(true);
					pw2.update();
				}
			});
		}
		catch (Resources.NotFoundException e)
		{
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * 主要是接受搜索返回的关键字
	 */
	@Override
	public void MySeekMessage(String message)
	{
		// Receives a keyword from the HandMessage search popup. Page 0 does nothing; pages 1 and 2
		// start the same searches as the popup's search key.
		try
		{
			if (currentId != 0)
			{
				if (currentId == 1)
				{
					GameURL.BackName = "";
					GameURL.Title = "搜索结果";
					Intent intent = new Intent(CommMainActivity.this, SearchListActivity.class);
					intent.putExtra("message", message);
					intent.putExtra("currentId", currentId);
					intent.putExtra("SearchListType", "SEARCHLIST_MARKETSHARE");
					startActivityForResult(intent, 10);
				}
				else if (currentId == 2)
				{
					GameURL.BackName = "";
					GameURL.Title = "搜索结果";
					Intent intent = new Intent(CommMainActivity.this, SearchListActivity.class);
					intent.putExtra("message", message);
					intent.putExtra("currentId", currentId);
					intent.putExtra("SearchListType", "SEARCHLIST_FORUM");
					startActivityForResult(intent, 10);
				}
			}
		}
		catch (Exception e)
		{
			MyLog.e("lsh", e.toString());
		}

	}

	@Override
	public void GoneVisibleSeek(ImageView server_img, RelativeLayout ProjectByName,
			ImageView maimanage_img, ImageView mymessage_img)
	{
		// Kept in a field because the click listener anchors HandMessage's popup on it.
		this.iv = server_img;
		server_img.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Reads the pager's current item instead of currentId and maps pages 0, 1 and 2 to
				// seek codes 7, 8 and 9 before opening the shared search popup.
				if (mViewPager.getCurrentItem() == 0)
				{
					HandMessage.seek = 7;
				}
				else if (mViewPager.getCurrentItem() == 1)
				{
					HandMessage.seek = 8;
				}
				else if (mViewPager.getCurrentItem() == 2)
				{
					HandMessage.seek = 9;
				}
				HandMessage.showPopupWindowSeek(CommMainActivity.this, CommMainActivity.this.iv,
						0);
			}
		});

	}

	/**
	 * No-op for this screen.
	 */
	@Override
	public void ProjectIdOffName(String projectname, String project_id)
	{

	}

	@Override
	public void FindViewBack(RelativeLayout mine_icon)
	{

	}

	@Override
	protected void onResume()
	{
		try
		{
			// The menu message is sent before super.onResume. Pages after 0 also hand the pager to
			// the app and to MenuActivity.
			if (null != menuHandler && currentId > 0)
			{
				app.setmViewPager1(mViewPager);
				Message message = new Message();
				MenuActivity.mFlagViewPager = mViewPager;
				message.what = 0;
				menuHandler.sendMessage(message);
			}
			else if (null != menuHandler)
			{
				Message message = new Message();
				message.what = 1;
				menuHandler.sendMessage(message);
			}
			GameURL.isbackactivity = false;
			super.onResume();
			// Per page, backNameId and seek become 22/7, 23/8 or 24/9, matching the codes used in
			// the click handler above.
			if (currentId == 0)
			{
				GameURL.backNameId = 22;
				HandMessage.seek = 7;
			}
			else if (currentId == 1)
			{
				GameURL.backNameId = 23;
				HandMessage.seek = 8;
			}
			else if (currentId == 2)
			{
				GameURL.backNameId = 24;
				HandMessage.seek = 9;
			}
			// Null until setHeadView has built the title bar.
			if (leftuserimg != null)
			{
				ImageLoad.getInstance().displayImage(this, leftuserimg, APP.users.getImg(),
						R.drawable.userlogin, R.drawable.userlogin, 1);
			}
		}
		catch (Exception e)
		{
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout r)
	{

	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv, TextView back)
	{
	}

	/**
	 * 退出程序
	 */
	long	firstTime	= 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Exits only on a second back press within 800 ms. For example, a press at t=10000 with
		// firstTime 0 gives a gap over 800, so it shows the toast and stores 10000. A press at
		// 10500 gives a gap of 500 and calls System.exit(0), which ends the whole process. A press
		// at 11000 gives 1000 and only shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 800)
			{
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;// 更新firstTime
				return true;
			}
			else
			{
				System.exit(0);// 否则退出程序
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	List<String>	statusList	= new ArrayList<String>();

	@Override
	public void onFinish(String id)
	{
		// Only the "searchUrl" download is handled: its JSON goes to Comm.getJSONObject, then the
		// pager adapter is told to refresh. The other download callbacks do nothing.
		if (id.equals("searchUrl"))
		{
			Comm.getJSONObject(id, this);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onProgress(int progress, int max)
	{
	}

	@Override
	public void onError(String id, int errorCode)
	{
	}

	@Override
	public void onCancel(String task)
	{
	}

	@Override
	public void onReadCache(String task, String cache)
	{
	}
}
