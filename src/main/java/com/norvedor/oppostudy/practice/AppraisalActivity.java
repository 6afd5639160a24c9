/*
 * Hosts a three-tab pager (exams, surveys, training camps) under a custom title bar with the
 * user's avatar, a search popup and a forum switch. The selected tab index in currentId drives
 * everything else: it is mirrored into the shared GameURL and HandMessage statics, reported to the
 * application's menu handler, and used to label and launch searches in SearchListActivity with
 * request code 10. Results coming back from that screen are routed by result code to the matching
 * tab fragment through the pager adapter. setView must run first, since it inflates the layout,
 * wires the pager and registers the handlers and the screen receiver; onDestroy takes the shared
 * registrations back.
 */
package com.norvedor.oppostudy.practice;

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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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
import com.norvedor.oppostudy.practice.adapter.TabFragmentPagerAdapter;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;
import com.norvedor.oppostudy.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppraisalActivity extends LXH_FragmentActivity implements
		HandMessage.MyHeadListener, Comm.OnDownloadListener {
	TitleBar mAbTitleBar;
	public ViewPager mViewPager;
	RadioGroup rg;
	Comm comm;
	/**
	 * This is reassigned on every setView and handed to the application through setAppraisalHandler.
	 */
	public static AppraisalActivity.AppFragmentHandler appraisalHandler;
	public static final String ARGUMENTS_NAME = "arg";
	/**
	 * Labels for the three tabs in pager order; the index here matches currentId, backNameId
	 * 22/23/24 and HandMessage.seek 7/8/9 used below.
	 */
	public static String[] tabTitle = { "考试", "问卷调查", "集训营" };
	private TabFragmentPagerAdapter mAdapter;
	private PagerSlidingTabStrip pager_tabs;
	private LayoutInflater mInflater;
	// 弹起窗口
	static PopupWindow pw2 = null;
	static RelativeLayout searchCancel;
	static EditText searchEdit;
	TextView newr_head_tv;
	Integer projectId;
	String projectName;
	// 对用户的头像进行处理
	CircleImageView leftuserimg;
	String token;
	public static int seek = -1;
	/**
	 * Trimmed text of the last search submitted from the popup; LOADINFO receives the same trimmed
	 * text after the popup is dismissed.
	 */
	static String edittextmessage = "";
	public static String LOADINFO = "";
	private RelativeLayout ll;
	SharedPreferences.Editor editor;
	private static final int String = 0;
	public static GridView public_head_gv;
	private APP app;
	private Handler menuHandler;
	int code;
	String codeDesc;
	int position;
	String status;
	List<String> statusList = new ArrayList<String>();
	int index;

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		try {
			app = (APP) getApplication();
			menuHandler = app.getMenuHandler();
			pager_tabs = (PagerSlidingTabStrip) this
					.findViewById(R.id.pager_tabs);
			mViewPager = (ViewPager) this.findViewById(R.id.mViewPager);
			// A limit of 4 exceeds the three tabs, so every tab page stays created rather than
			// being destroyed when the user swipes away from it.
			mViewPager.setOffscreenPageLimit(4);
			mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
			pager_tabs.setViewPager(mViewPager);
			// getDimension returns pixels as a float; the cast drops the fraction.
			pager_tabs.setTextSize((int) getResources().getDimension(
					R.dimen.common_measure_21dp));
			// 切换标签页时更新返回标识并通知菜单
			pager_tabs
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageScrolled(int position,
								float positionOffset,
								int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}

						@Override
						public void onPageSelected(int position) {
							// Keeps the selected page for the search hints, search launches and
							// onResume, which all branch on this value.
							currentId = position;
							if (currentId == 0) {
								GameURL.backNameId = 22;
							} else if (currentId == 1) {
								GameURL.backNameId = 23;
							} else if (currentId == 2) {
								GameURL.backNameId = 24;
							}
							if (menuHandler != null) {
								// The first tab sends what=1; any later tab first publishes the
								// pager through MenuActivity.mFlagViewPager and then sends what=0,
								// the same pair onResume sends.
								if(currentId==0){
									Message message = new Message();
									message.what = 1;
									menuHandler.sendMessage(message);								
								}else if(currentId>0){
									MenuActivity.mFlagViewPager = mViewPager;
									Message message = new Message();
									message.what = 0;
									menuHandler.sendMessage(message);								
								}
							}
						}
					});
		} catch (Resources.NotFoundException e1) {
			MyLog.e("", e1.toString());
		}
	}

	/**
	 * Index of the selected tab, 0 to 2; it starts at 0 because the pager opens on the first page.
	 */
	private int currentId = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the handler that setView added to the shared list, so avatar refreshes stop
		// reaching this destroyed activity.
		GameURL.mHandlers.remove(headHandler);
		pw2 = null;
		leftuserimg = null;
		mAbTitleBar = null;
		mViewPager = null;
		sp = null;
		pager_tabs = null;
		// Drops every pending message on the application's menu handler, including those posted by
		// onPageSelected and onResume.
		menuHandler.removeCallbacksAndMessages(null);

	}

	SharedPreferences sp;
	PopupWindow pw = null;

	/**
	 * 设置头部
	 */
	private void setHeadView() {
		try {
			mAbTitleBar = this.getTitleBar();
			mAbTitleBar
					.setTitleText(R.string.app_name);
			mAbTitleBar.setTitleTextSize((int) getResources().getDimension(
					R.dimen.common_measure_23dp));
			// The title bar is filled in this order: left avatar layout, colour, right layout with
			// the search and switch buttons, then gravity; the views looked up below exist only
			// after these layouts are added.
			mAbTitleBar.setleftView(R.layout.top_regiht_back);
			mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
					R.color.color_47B488));
			mAbTitleBar.setChildViewFillParent(true);
			mAbTitleBar.addRightView(R.layout.top_regiht_seek_qiehuan);
			mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER,
					Gravity.LEFT);
			final LinearLayout leftimg = mAbTitleBar.getLogoLayoutView();
			leftuserimg = (CircleImageView) leftimg
					.findViewById(R.id.img_left_userimg);
			leftuserimg.setUseDefaultStyle(false);
			// 加载用户头像
			ImageLoad.getInstance().displayImage(AppraisalActivity.this, leftuserimg,
					APP.users.getImg(), R.drawable.loading320x160,
					R.drawable.userlogin, 1);
			HandMessage hm = new HandMessage();
			// Passes this activity as the HandMessage listener, so the callbacks further down
			// (FindViewBack, ProjectByName, GoneVisibleSeek and the others) are invoked from
			// there.
			hm.UpdateProject1(this, AppraisalActivity.this,
					mAbTitleBar.getTitleTextButton());
			leftimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the avatar sends what=2 to the menu handler; nothing is sent if the
					// application has no menu handler.
					if (menuHandler != null) {

						Message msg = new Message();
						msg.what = 2;
						menuHandler.sendMessage(msg);
					}
				}
			});

			// 获取右侧更多button
			final LinearLayout rightLayout = mAbTitleBar.getRightLayout();
			ImageView seek = (ImageView) rightLayout.findViewById(R.id.seek);
			RelativeLayout home_qiehuan = (RelativeLayout) rightLayout
					.findViewById(R.id.home_qiehuan);
			home_qiehuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The forum is opened only when GameURL.isShowForum is set, and this activity
					// then finishes; otherwise a "coming soon" toast is shown.
					if (GameURL.isShowForum) {
						startActivity(new Intent(AppraisalActivity.this,
								OForumMainActivity.class));
						finish();
					} else {
						Toast.makeText(AppraisalActivity.this, "敬请期待...", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
			seek.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View vPopupWindow = mLayoutInflater.inflate(
							R.layout.myseek, null, false);
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// Sized to the full display in pixels; the true focusable flag lets the
					// popup's EditText take keyboard input.
					pw2 = new PopupWindow(vPopupWindow, dm.widthPixels,
							dm.heightPixels, true);
					RelativeLayout rl = (RelativeLayout) vPopupWindow.findViewById(R.id.rl);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl
							.getLayoutParams();
					// Pushes the popup content down by the status bar height so it is not drawn
					// beneath it.
					layoutParams
							.setMargins(0, HandMessage
									.getStatusBarHeight(AppraisalActivity.this),
									0, 0);
					searchCancel = (RelativeLayout) vPopupWindow
							.findViewById(R.id.relat);
					searchEdit = (EditText) vPopupWindow.findViewById(R.id.edittext);
					searchCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pw2.dismiss();
						}
					});
					searchEdit.requestFocus();
					searchEdit.requestFocusFromTouch();
					// The hint names the selected tab's content; a currentId outside 0 to 2 leaves
					// the hint unset.
					if (currentId == 0) {
						searchEdit.setHint("输入要搜索的考试");
					}
					if (currentId == 1) {
						searchEdit.setHint("输入要搜索的问卷调查");
					}
					if (currentId == 2) {
						searchEdit.setHint("输入要搜索的集训营");
					}
					searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
								@Override
								public boolean onEditorAction(TextView v,
										int actionId, KeyEvent event) {
									// Both the IME search action and IME_NULL (a hardware Enter
									// key) submit; any other action returns false so the default
									// handling continues.
									if (actionId == EditorInfo.IME_ACTION_SEARCH) {
										if (StrUtil.isEmpty(searchEdit.getText().toString())) {
											Toast.makeText(AppraisalActivity.this,
													"你还没输入内容!!", Toast.LENGTH_SHORT)
													.show();
										} else {
											edittextmessage = searchEdit
													.getText().toString()
													.trim();
											// The three tab branches send identical extras, and
											// the receiving screen tells the tabs apart through
											// the "currentId" extra; request code 10 brings its
											// result back to onActivityResult.
											if (currentId == 0) {
												GameURL.BackName = "";
												GameURL.Title = "搜索结果";
												Intent intent = new Intent(
														AppraisalActivity.this,
														SearchListActivity.class);
												intent.putExtra("message",
														edittextmessage);
												intent.putExtra("currentId",
														currentId);
												intent.putExtra(
														"SearchListType",
														"SEARCHLIST_EX");
												startActivityForResult(intent,
														10);
											} else if (currentId == 1) {
												GameURL.BackName = "";
												GameURL.Title = "搜索结果";
												Intent intent = new Intent(
														AppraisalActivity.this,
														SearchListActivity.class);
												intent.putExtra("message",
														edittextmessage);
												intent.putExtra("currentId",
														currentId);
												intent.putExtra(
														"SearchListType",
														"SEARCHLIST_EX");
												startActivityForResult(intent,
														10);
											} else if (currentId == 2) {
												GameURL.BackName = "";
												GameURL.Title = "搜索结果";
												Intent intent = new Intent(
														AppraisalActivity.this,
														SearchListActivity.class);
												intent.putExtra("message",
														edittextmessage);
												intent.putExtra("currentId",
														currentId);
												intent.putExtra(
														"SearchListType",
														"SEARCHLIST_EX");
												startActivityForResult(intent,
														10);
											}
											// The popup is dismissed after any non-empty
											// submission, even when currentId matches none of the
											// branches and nothing is launched.
											pw2.dismiss();
											LOADINFO = searchEdit.getText()
													.toString().trim();
										}

									} else if (actionId == EditorInfo.IME_NULL) {
										if (StrUtil.isEmpty(searchEdit.getText()
												.toString())) {
											Toast.makeText(AppraisalActivity.this,
													"你还没输入内容!!", Toast.LENGTH_SHORT)
													.show();
										} else {
											try {
												// This branch sends the trimmed raw text, as the
												// search-action branch above does.
												edittextmessage = searchEdit.getText()
														.toString().trim();
												if (currentId == 0) {
													GameURL.BackName = "";
													GameURL.Title = "搜索结果";
													Intent intent = new Intent(
															AppraisalActivity.this,
															SearchListActivity.class);
													intent.putExtra("message",
															edittextmessage);
													intent.putExtra(
															"currentId",
															currentId);
													intent.putExtra(
															"SearchListType",
															"SEARCHLIST_EX");
													startActivityForResult(
															intent, 10);
												} else if (currentId == 1) {
													GameURL.BackName = "";
													GameURL.Title = "搜索结果";
													Intent intent = new Intent(
															AppraisalActivity.this,
															SearchListActivity.class);
													intent.putExtra("message",
															edittextmessage);
													intent.putExtra(
															"currentId",
															currentId);
													intent.putExtra(
															"SearchListType",
															"SEARCHLIST_EX");
													startActivityForResult(
															intent, 10);
												} else if (currentId == 2) {
													GameURL.BackName = "";
													GameURL.Title = "搜索结果";
													Intent intent = new Intent(
															AppraisalActivity.this,
															SearchListActivity.class);
													intent.putExtra("message",
															edittextmessage);
													intent.putExtra(
															"currentId",
															currentId);
													intent.putExtra(
															"SearchListType",
															"SEARCHLIST_EX");
													startActivityForResult(
															intent, 10);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											pw2.dismiss();
											LOADINFO = searchEdit.getText()
													.toString().trim();
										}
									} else {
										return false;
									}
									return true;
								}

							});
					// Shows the soft keyboard 500 ms after the popup opens; the task cancels its
					// own Timer, so it runs exactly once.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							InputMethodManager inputManager = (InputMethodManager) searchEdit
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager
									.showSoftInput(searchEdit, 0);
						}
					}, 500);

					// Giving the popup a background drawable is what allows setOutsideTouchable
					// below to close it on outside touches.
					pw2.setBackgroundDrawable(new BitmapDrawable());
					int[] location = new int[2];
					seek.getLocationOnScreen(location);
					// 动态设置popupwindow的弹起位置
					pw2.showAtLocation(seek, Gravity.TOP, location[0],
							location[1] - pw2.getHeight());
					pw2.setOutsideTouchable(true);
					pw2.update();
				}
			});

		} catch (Resources.NotFoundException e1) {
			MyLog.e("", e1.toString());
		}

	}

	/**
	 * Any message posted to GameURL.mHandlers reloads the avatar from APP.users, using the login
	 * image both as placeholder and as fallback.
	 */
	private Handler headHandler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			ImageLoad.getInstance().displayImage(AppraisalActivity.this,
					leftuserimg, APP.users.getImg(), R.drawable.userlogin,
					R.drawable.userlogin, 1);
		};
	};

	@Override
	protected void onResume() {
		try {
			// Reports the tab state to the menu handler again on return, because another screen
			// may have changed it: tabs after the first also hand the pager to the application and
			// to MenuActivity.
			if (menuHandler != null && currentId > 0) {
				app.setmViewPager1(mViewPager);
				Message message = new Message();
				MenuActivity.mFlagViewPager = mViewPager;
				message.what = 0;
				menuHandler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 1;
				menuHandler.sendMessage(message);
			}
			GameURL.isbackactivity = false;
			super.onResume();
			// Restores the shared back-name and search-type codes for the current tab, since other
			// screens overwrite these statics.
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
			// Reloads the avatar in case the user's image changed while this activity was paused;
			// it is null until setHeadView has run.
			if (leftuserimg != null) {
				ImageLoad.getInstance().displayImage(AppraisalActivity.this,
						leftuserimg, APP.users.getImg(), R.drawable.userlogin,
						R.drawable.userlogin, 1);
			}
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			long secondTime = System.currentTimeMillis();
			// Example: a press at 10000 ms followed by one at 10500 ms gives 500 ≤ 800, so the
			// process exits; a gap over 800 ms only shows the toast again and resets the reference
			// time.
			if (secondTime - firstTime > 800) {
				Toast.makeText(this, "再按一次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			}
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void FindViewBack(RelativeLayout clicklistener) {
	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv,
			TextView back) {
		image.setVisibility(View.GONE);

	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout r) {
		// Shows the project title text and hides the alternative layout.
		tv.setVisibility(View.VISIBLE);
		r.setVisibility(View.GONE);
	}

	// 项目变更后刷新三个标签页
	@Override
	public void ProjectIdOffName(String id, String Name) {
		// An empty id leaves the tabs untouched.
		if (!StrUtil.isEmpty(id)) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void MySeekMessage(String message) {
		// Launches the same search as the popup, but with text supplied by HandMessage's own
		// search popup; a currentId outside 0 to 2 launches nothing.
		try {
			if (currentId == 0) {
				GameURL.BackName = "";
				GameURL.Title = "搜索结果";
				Intent intent = new Intent(AppraisalActivity.this,
						SearchListActivity.class);
				intent.putExtra("message", message);
				intent.putExtra("currentId", currentId);
				intent.putExtra("SearchListType", "SEARCHLIST_EX");
				startActivityForResult(intent, 10);
			} else if (currentId == 1) {
				GameURL.BackName = "";
				GameURL.Title = "搜索结果";
				Intent intent = new Intent(AppraisalActivity.this,
						SearchListActivity.class);
				intent.putExtra("message", message);
				intent.putExtra("currentId", currentId);
				intent.putExtra("SearchListType", "SEARCHLIST_EX");
				startActivityForResult(intent, 10);
			} else if (currentId == 2) {
				GameURL.BackName = "";
				GameURL.Title = "搜索结果";
				Intent intent = new Intent(AppraisalActivity.this,
						SearchListActivity.class);
				intent.putExtra("message", message);
				intent.putExtra("currentId", currentId);
				intent.putExtra("SearchListType", "SEARCHLIST_EX");
				startActivityForResult(intent, 10);
			}
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.e("zh", "AppraisaActivity OnActivityResult");
		try {
			// Cleared on each result, so the list holds at most the one status just returned.
			statusList.clear();
			// Result code 3 goes to the exam fragment and 4 to the training fragment, both reading
			// the "postions" extra; 5 goes to the survey fragment and reads "position". A null
			// data intent throws inside the try and is only logged.
			if (resultCode == 3) {
				status = data.getExtras().getString("status");
				position = data.getExtras().getInt("postions");
				statusList.add(status);
				if (statusList.size() >= 1 && position >= 0) {
					mAdapter.getExaminationFragments().ExaNotify(statusList,
							position);
				}
			} else if (resultCode == 4) {
				status = data.getExtras().getString("status");
				position = data.getExtras().getInt("postions");
				statusList.add(status);
				if (statusList.size() >= 1 && position >= 0) {

					mAdapter.getTrainingFragment()
							.TraNotify(statusList, position);
				}

			} else if (resultCode == 5) {
				codeDesc = data.getExtras().getString("codeDesc");
				code = data.getExtras().getInt("code");
				position = data.getExtras().getInt("position");
				int actAttId = data.getExtras().getInt("actAttId");

				// The survey row is updated only when a description came back and the code is 0.
				if (!StrUtil.isEmpty(codeDesc)) {
					if (code == 0) {
						mAdapter.getSurveyFragments().SurNotify(actAttId,
								position);
					}
				}
			}
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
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

	ImageView iv;

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,
			ImageView set, ImageView renmai) {
		try {
			// Keeps the icon in a field so the click listener can pass it to the popup as its
			// anchor.
			iv = seek;
			seek.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sets the search type from the pager's current page (7, 8 or 9 for tabs 0 to
					// 2) before HandMessage opens its popup.
					if (mViewPager.getCurrentItem() == 0) {
						HandMessage.seek = 7;
					} else if (mViewPager.getCurrentItem() == 1) {
						HandMessage.seek = 8;
					} else if (mViewPager.getCurrentItem() == 2) {
						HandMessage.seek = 9;
					}
					HandMessage.showPopupWindowSeek(AppraisalActivity.this, iv,
							0);
				}
			});
		} catch (Exception e1) {
			MyLog.e("", e1.toString());
		}
	}

	@Override
	public void onFinish(String id) {
		// Only the "searchUrl" download is handled; every other id is ignored.
		if (id.equals("searchUrl")) {
			Comm.getJSONObject(id, this);
			mAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Static, so the same receiver instance is registered on each setView; it records screen on as
	 * 2 and screen off as 1 in GameURL.isaction_on_off.
	 */
	public static final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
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

	@Override
	public void setView() {
		try {
			// The layout must be set before findViewById and setHeadView, which look up views
			// inside it.
			setAbContentView(R.layout.activity_combat);
			GameURL.mHandlers.add(headHandler);
			sp = getSharedPreferences("tokens", Context.MODE_PRIVATE);
			// Reads the saved token from the private "tokens" preferences, falling back to an
			// empty string when none is saved.
			token = sp.getString("token1", "");
			APP.Add(AppraisalActivity.this);
			GameURL.backNameId = 22;
			findViewById();
			app = (APP) getApplication();
			// Created after findViewById, because its messages refresh the adapter made there.
			appraisalHandler = new AppraisalActivity.AppFragmentHandler();
			app.setAppraisalHandler(appraisalHandler);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(mBatInfoReceiver, filter);
			setHeadView();
			if (menuHandler != null) {
				// The pager is handed to the application only when a menu handler exists.
				app.setmViewPager2(mViewPager);
			}
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	/**
	 * Receives project updates from the application: when the title bar exists it reads the saved
	 * projectName.tmp file and, unless arg1 is 1, shows msg.obj as the title. The tabs are
	 * refreshed on every message, even when the title bar is null.
	 */
	public class AppFragmentHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mAbTitleBar != null) {
				GameURL.duqu(GameURL.ALBUM_PATH + "projectName.tmp");

				if (msg.arg1 != 1) {
					mAbTitleBar.setTitleText((String) msg.obj);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
