/*
 * Hosts three pages (exam, survey, training) in a ViewPager, with a tab strip, a sliding indicator
 * and a title bar holding the avatar, a forum switch and a search popup. setView must run first:
 * its findViewById call builds the pager, the display metrics, the rank list and the filter view
 * that later handlers read. Page changes and onResume publish the current page through static
 * GameURL and HandMessage fields and through messages to the APP menu handler. Searches open
 * SearchListActivity with request code 10. onActivityResult routes returned results by result code
 * to the matching fragment, and resultBack reloads the exam page with a rank filter.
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
import android.support.v4.app.Fragment;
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
import android.widget.ListView;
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
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.ListDialogadapter;
import com.norvedor.oppostudy.practice.adapter.ExamMainFragmentAdapter;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements HandMessage.MyHeadListener for the title-bar hooks, SimpleResultBack for the rank
 * choice, and Comm.OnDownloadListener for download callbacks.
 */
public class ExamMainActivity extends LXH_FragmentActivity implements HandMessage.MyHeadListener,
		SimpleResultBack, Comm.OnDownloadListener {

	private static final int String = 0;
	/**
	 * Rank filter popup created by tab 0's click. It is static, so resultBack can dismiss
	 * whichever popup was shown last.
	 */
	static PopupWindow pw = null;
	/**
	 * Search popup built by the seek button. The cancel button and a successful search dismiss it.
	 */
	static PopupWindow pw2 = null;
	public static int seek = -1;
	/**
	 * Last trimmed query sent to SearchListActivity from the popup.
	 */
	static String edittextmessage = "";
	private APP app;
	private int currentId = 0; // 当前碎片的ID 从左到右 下标为0 1 2
	public static final String ARGUMENTS_NAME = "arg";
	public static String[] tabTitle = { "考试", "问卷调查", "集训营" };
	/**
	 * The order here fixes the page indexes 0, 1 and 2 used for backNameId, HandMessage.seek and
	 * the search hints.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private LayoutInflater mInflater;
	private LinearLayout mTabExamination;
	private LinearLayout mTabSurvey;
	private LinearLayout mTabTraining;
	public static AppFragmentHandler mHandlers;
	public static GridView public_head_gv;
	private View indicatorView;
	private int screenWidth;
	public ViewPager mViewPager;
	private ExamMainFragmentAdapter mAdapter;
	/**
	 * The fragments are created with the activity and kept as fields, so onActivityResult and
	 * resultBack can call them directly.
	 */
	ExaminationFragments examinationFragments = new ExaminationFragments();
	SurveyFragments surveyFragments = new SurveyFragments();
	TrainingFragment trainingFragment = new TrainingFragment();
	static RelativeLayout searchCancel;
	static EditText searchEdit;
	ImageView iv;
	/**
	 * Trimmed text of the last search submitted from the popup.
	 */
	public static String LOADINFO = "";
	/**
	 * Taken from APP in findViewById. When it is null, page changes and logo taps send no
	 * messages.
	 */
	private Handler menuHandler;
	private RelativeLayout ll;
	RadioGroup rg;

	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.activity_exam_main);
			// Registers headHandler in the shared list so avatar refresh messages reach this
			// activity. onDestroy removes it.
			GameURL.mHandlers.add(headHandler);
			sp = getSharedPreferences("tokens", Context.MODE_PRIVATE);
			// Token from the "tokens" preferences, defaulting to an empty string when none is
			// stored.
			token = sp.getString("token1", "");
			APP.Add(this);
			// Page 0 maps to 22. onPageSelected and onResume map pages 0, 1 and 2 to 22, 23 and
			// 24.
			GameURL.backNameId = 22;

			// Must run before setHeadView and before the menuHandler check, because it assigns
			// app, menuHandler and the pager.
			findViewById();
			// 监听锁屏广播
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			// The static receiver records screen on/off in GameURL.isaction_on_off as 2 or 1.
			registerReceiver(mBatInfoReceiver, filter);
			// setHeadView catches only Resources.NotFoundException. Any other exception lands in
			// this method's catch and skips the pager hand-off below.
			setHeadView();
			// 把ViewPager存入对象app中
			if (menuHandler != null) {
				app.setmViewPager2(this.mViewPager);
			}
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	/**
	 * Wires the tabs and pager, sizes the indicator, reads display metrics and builds the rank
	 * filter view. An exception is logged and the remaining steps are skipped.
	 */
	private void findViewById() {
		try {
			app = (APP) getApplication(); // 实例化APP全局变量
			menuHandler = app.getMenuHandler();
			mTabExamination = (LinearLayout) findViewById(R.id.id_tab1_examination);
			mTabSurvey = (LinearLayout) findViewById(R.id.id_tab2_survey);
			mTabTraining = (LinearLayout) findViewById(R.id.id_tab3_training);
			// Each listener's index equals the fragment's position in the list filled below.
			mTabExamination.setOnClickListener(new TabOnClickListener(0));
			mTabSurvey.setOnClickListener(new TabOnClickListener(1));
			mTabTraining.setOnClickListener(new TabOnClickListener(2));

			fragments.add(examinationFragments);
			fragments.add(surveyFragments);
			fragments.add(trainingFragment);

			mViewPager = (ViewPager) findViewById(R.id.mViewPager);
			// With only three pages, a limit of 3 keeps every page alive when it is off screen.
			mViewPager.setOffscreenPageLimit(3);
			mAdapter = new ExamMainFragmentAdapter(
					getSupportFragmentManager(), fragments);
			mViewPager.setAdapter(mAdapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView
							.getLayoutParams();
					// The indicator's left margin follows the swipe. For example, with a width of
					// 1080 and halfway from page 1 to 2, it is (1 + 0.5) * 1080 / 3 = 540.
					lp.leftMargin = (int) ((position + positionOffset)
							* screenWidth / 3);
					indicatorView.setLayoutParams(lp);
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageSelected(int position) {
					currentId = position;
					if (currentId == 0) {
						GameURL.backNameId = 22;
					} else if (currentId == 1) {
						GameURL.backNameId = 23;
					} else if (currentId == 2) {
						GameURL.backNameId = 24;
					}
					if (menuHandler != null) {
						// The first page sends what 1. The other pages publish the pager on
						// MenuActivity.mFlagViewPager before sending what 0, so the handler can
						// read it.
						if (currentId == 0) {
							Message message = new Message();
							message.what = 1;
							menuHandler.sendMessage(message);
						} else if (currentId > 0) {
							MenuActivity.mFlagViewPager = mViewPager;
							Message message = new Message();
							message.what = 0;
							menuHandler.sendMessage(message);
						}
					}
				}
			});
			// Sets indicatorView and screenWidth, which onPageScrolled reads.
			initTabLine();
			// dm sizes tab 0's full-screen filter popup.
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Rank ids 0, 1 and 2 are the positions resultBack maps to no filter, "A" and "F". The
			// list must be filled before loadRankFilterView hands it to the adapter.
			ranks.add(new Rank(0, "全部", true));
			ranks.add(new Rank(1, "区域考试", false));
			ranks.add(new Rank(2, "工厂考试", false));
			loadRankFilterView();
		} catch (Exception e1) {
			MyLog.e("", e1.toString());
		}
	}

	/**
	 * Inflates the askdialog3 layout, hides its submit row and binds ranks to a ListDialogadapter,
	 * passing this activity as the SimpleResultBack.
	 */
	private void loadRankFilterView() {
		try {
			
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rankFilterView = LayoutInflater.from(this).inflate(R.layout.askdialog3,
					null);
			final ListView listview = (ListView) rankFilterView
					.findViewById(R.id.listView1);

			LinearLayout ll_submit = (LinearLayout) rankFilterView
					.findViewById(R.id.ll_submit);
			ll_submit.setVisibility(View.GONE);
			listview.setAdapter(new ListDialogadapter(this, ranks, this));
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	/**
	 * Each tab switches the pager to its fixed index. Only tab 0 also opens the rank filter popup.
	 */
	public class TabOnClickListener implements View.OnClickListener {
		private int index = 0;

		public TabOnClickListener(int tabIndex) {
			index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			try {
				// Changing the page through this call also fires onPageSelected, which updates
				// currentId and backNameId.
				mViewPager.setCurrentItem(index);
				if (index == 0) {

					// Tab 0 also opens the full-screen rank filter built in loadRankFilterView. It
					// reads dm and rankFilterView, which findViewById sets, so it relies on that
					// method having finished.
					pw = new PopupWindow(rankFilterView, dm.widthPixels,
							dm.heightPixels, true);
		

					pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {

						}
					});
					// A background drawable lets the popup react to outside touches on older
					// platform versions.
					pw.setBackgroundDrawable(new BitmapDrawable());
					pw.showAsDropDown(indicatorView);
					pw.setOutsideTouchable(true);
					// update() applies the outside-touch setting to the popup that is already
					// showing.
					pw.update();
					}
			} catch (Exception e) {
				MyLog.e("", e.toString());
			}
		}

	}

	// 初始化头标
	private void initTabLine() {
		// Makes the indicator one third of the screen width, for example 1080 / 3 = 360.
		try {
			indicatorView = findViewById(R.id.indicatorView);
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(outMetrics);
			screenWidth = outMetrics.widthPixels;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView
					.getLayoutParams();
			lp.width = screenWidth / 3;
			indicatorView.setLayoutParams(lp);
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	TitleBar mAbTitleBar;
	CircleImageView leftuserimg;
	TextView newr_head_tv;
	private DisplayMetrics dm;
	private View rankFilterView;
	/**
	 * Any message posted here reloads the avatar from APP.users. The message content is ignored,
	 * and the reload runs after the normal dispatch.
	 */
	private Handler headHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			ImageLoad.getInstance().displayImage(ExamMainActivity.this,
					leftuserimg, APP.users.getImg(), R.drawable.userlogin,
					R.drawable.userlogin, 1);
		}

	};

	// 设置头部View内容
	private void setHeadView() {
		// Configures the title bar: title, colours, avatar, logo tap, forum switch and search
		// button.
		try {
			// 获取标题栏对象
			mAbTitleBar = getTitleBar();
			// 设置标题
			mAbTitleBar.setTitleText(R.string.app_name);
			mAbTitleBar
					.setTitleTextSize((int) (getResources()
							.getDimension(R.dimen.common_measure_23dp)));
			mAbTitleBar.setleftView(R.layout.top_regiht_back);
			mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
					R.color.color_47B488));
			mAbTitleBar.setChildViewFillParent(true);
			mAbTitleBar.addRightView(R.layout.top_regiht_seek_qiehuan);
			mAbTitleBar
					.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER,
							Gravity.LEFT);
			LinearLayout getMyViewLayout = (LinearLayout) mAbTitleBar
					.getLogoLayoutView();
			leftuserimg = (CircleImageView) getMyViewLayout
					.findViewById(R.id.img_left_userimg);
			leftuserimg.setUseDefaultStyle(false);
			ImageLoad.getInstance().displayImage(this, leftuserimg,
					APP.users.getImg(), R.drawable.userlogin,
					R.drawable.userlogin, 1);
			HandMessage hm = new HandMessage();
			// Registers this activity as the header listener, whose callbacks are implemented
			// below.
			hm.UpdateProject1(this, this, mAbTitleBar.getTitleTextButton());
			getMyViewLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A logo tap asks the menu handler for action 2.
					if (menuHandler != null) {
						Message msg=new Message();
						msg.what=2;
						menuHandler.sendMessage(msg);
					}
				}
			});
			LinearLayout rightLayout = mAbTitleBar.getRightLayout();
			final ImageView seek = (ImageView) rightLayout.findViewById(R.id.seek);
			RelativeLayout home_qiehuan = (RelativeLayout) rightLayout.findViewById(R.id.home_qiehuan);
			home_qiehuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When GameURL.isShowForum is set, the forum opens and this activity finishes.
					// Otherwise a toast is shown.
					if (GameURL.isShowForum) {
						startActivity(new Intent(ExamMainActivity.this, OForumMainActivity.class));
						finish();
					} else {
						Toast.makeText(ExamMainActivity.this, "敬请期待...",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Each tap builds a new full-screen search popup. The local dm below shadows the
			// field.
			seek.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					final View vPopupWindow = inflater.inflate(
							R.layout.myseek, null, false);
					DisplayMetrics dm = new DisplayMetrics();
					// 取得窗口属性
					getWindowManager().getDefaultDisplay().getMetrics(dm);

					ExamMainActivity.pw2 = new PopupWindow(vPopupWindow,
							dm.widthPixels, dm.heightPixels, true);

					// 控件初始化
					RelativeLayout rl = (RelativeLayout) vPopupWindow
							.findViewById(R.id.rl);
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl
							.getLayoutParams();
					layoutParams.setMargins(0, 0, 0,
							0);
					searchCancel = (RelativeLayout) vPopupWindow
							.findViewById(R.id.relat);
					searchEdit = (EditText) vPopupWindow
							.findViewById(R.id.edittext);
					searchCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ExamMainActivity.pw2.dismiss();
						}
					});

					searchEdit.requestFocus();
					searchEdit.requestFocusFromTouch();
					// The hint matches the page that is showing.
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
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							boolean handled = false;
							// The search action and the enter key (IME_NULL) behave the same.
							// Empty text gives a toast; otherwise the trimmed text and currentId
							// are sent with request code 10, the popup is dismissed and LOADINFO
							// is stored. Both actions return true; any other action returns false.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								if (StrUtil.isEmpty(searchEdit.getText().toString())) {
									Toast.makeText(ExamMainActivity.this, "你还没输入内容!!",
											Toast.LENGTH_SHORT).show();
								} else {
									edittextmessage = searchEdit.getText()
											.toString().trim();
									if (currentId == 0) {
										GameURL.BackName = "";
										GameURL.Title = "搜索结果";
										Intent intent = new Intent(
												ExamMainActivity.this,
												SearchListActivity.class);
										intent.putExtra("message",
												edittextmessage);
										intent.putExtra("currentId", currentId);
										intent.putExtra("SearchListType",
												"SEARCHLIST_EX");
										startActivityForResult(intent,
												10);
									} else if (currentId == 1) {
										GameURL.BackName = "";
										GameURL.Title = "搜索结果";
										Intent intent = new Intent(
												ExamMainActivity.this,
												SearchListActivity.class);
										intent.putExtra("message",
												edittextmessage);
										intent.putExtra("currentId", currentId);
										intent.putExtra("SearchListType",
												"SEARCHLIST_EX");
										startActivityForResult(intent,
												10);
									} else if (currentId == 2) {
										GameURL.BackName = "";
										GameURL.Title = "搜索结果";
										Intent intent = new Intent(
												ExamMainActivity.this,
												SearchListActivity.class);
										intent.putExtra("message",
												edittextmessage);
										intent.putExtra("currentId", currentId);
										intent.putExtra("SearchListType",
												"SEARCHLIST_EX");
										startActivityForResult(intent,
												10);
									}
									ExamMainActivity.pw2.dismiss();
									LOADINFO = searchEdit.getText().toString()
											.trim();
								}
								handled = true;
							} else if (actionId == EditorInfo.IME_NULL) {
								if (StrUtil.isEmpty(searchEdit.getText().toString())) {
									Toast.makeText(ExamMainActivity.this, "你还没输入内容!!",
											Toast.LENGTH_SHORT).show();
								} else {
									try {
										// The enter-key path sends the trimmed text as typed,
										// as the search-action path above does. LOADINFO keeps
										// the trimmed raw text in both paths.
										edittextmessage = searchEdit.getText().toString().trim();
										if (currentId == 0) {
											GameURL.BackName = "";
											GameURL.Title = "搜索结果";
											Intent intent = new Intent(
													ExamMainActivity.this,
													SearchListActivity.class);
											intent.putExtra("message",
													edittextmessage);
											intent.putExtra("currentId",
													currentId);
											intent.putExtra("SearchListType",
													"SEARCHLIST_EX");
											startActivityForResult(intent,
													10);
										} else if (currentId == 1) {
											GameURL.BackName = "";
											GameURL.Title = "搜索结果";
											Intent intent = new Intent(
													ExamMainActivity.this,
													SearchListActivity.class);
											intent.putExtra("message",
													edittextmessage);
											intent.putExtra("currentId",
													currentId);
											intent.putExtra("SearchListType",
													"SEARCHLIST_EX");
											startActivityForResult(intent,
													10);
										} else if (currentId == 2) {
											GameURL.BackName = "";
											GameURL.Title = "搜索结果";
											Intent intent = new Intent(
													ExamMainActivity.this,
													SearchListActivity.class);
											intent.putExtra("message",
													edittextmessage);
											intent.putExtra("currentId",
													currentId);
											intent.putExtra("SearchListType",
													"SEARCHLIST_EX");
											startActivityForResult(intent,
													10);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

									ExamMainActivity.pw2.dismiss();
									LOADINFO = searchEdit.getText().toString()
											.trim();
								}
								handled = true;
							}
							return handled;
						}

					});

					// One-shot timer: it cancels itself and asks for the soft keyboard 500 ms
					// later, on the timer's thread.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							timer.cancel();
							InputMethodManager inputManager = (InputMethodManager) searchEdit
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(searchEdit, 0);
						}

					}, 500);

					ExamMainActivity.pw2
							.setBackgroundDrawable(new BitmapDrawable());
					// The popup is placed at the seek icon's screen x. Its y is the icon's top
					// minus the popup height given above, for example 150 - 1920 = -1770.
					int[] location = new int[2];
					seek.getLocationOnScreen(location);
					ExamMainActivity.pw2.showAtLocation(seek,
							Gravity.TOP, location[0],
							location[1] - ExamMainActivity.pw2.getHeight());

					ExamMainActivity.pw2.setOutsideTouchable(true);
					ExamMainActivity.pw2.update();
				}
			});
		} catch (Resources.NotFoundException e1) {
			MyLog.e("", e1.toString());
		}
	}

	/**
	 * Filled in findViewById. Index 0, 1 or 2 is the position resultBack maps to a filter.
	 */
	private List<Rank> ranks = new ArrayList<Rank>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the global refresh list from reaching this destroyed activity.
		GameURL.mHandlers.remove(headHandler);
	}

	@Override
	protected void onResume() {
		// Sends the same menu messages as onPageSelected, what 0 after a non-first page and what 1
		// otherwise, and stores the pager through setmViewPager1.
		if (menuHandler != null&&currentId>0) {
			app.setmViewPager1(mViewPager);
			Message message = new Message();
			MenuActivity.mFlagViewPager=mViewPager;
			message.what = 0;
			menuHandler.sendMessage(message);
		}else{
			Message message = new Message();
			message.what = 1;
			menuHandler.sendMessage(message);
		}
		GameURL.isbackactivity = false;
		super.onResume();
		// HandMessage.seek gets 7, 8 or 9 for pages 0, 1 and 2, the same mapping GoneVisibleSeek
		// uses.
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
		// leftuserimg stays null if setHeadView failed before assigning it. Otherwise the avatar
		// is reloaded in case the user's image changed.
		if (leftuserimg != null) {
			ImageLoad.getInstance().displayImage(this, leftuserimg,
					APP.users.getImg(), R.drawable.userlogin,
					R.drawable.userlogin, 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				long secondTime = System.currentTimeMillis();
				// Back needs two presses within 800 ms to exit. firstTime starts at 0, so the
				// first press always shows the toast. A press at t+500 exits the process; a press
				// at t+900 shows the toast again and restarts the window.
				if (secondTime - firstTime > 800) {
					Toast.makeText(ExamMainActivity.this,
							"再按一次退出程序...", Toast.LENGTH_SHORT).show();
					firstTime = secondTime;
					return true;
				} else {
					System.exit(0);
				}
			} catch (Exception e) {
				MyLog.e("", e.toString());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static receiver registered in setView. It only writes a global screen state flag.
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

	SharedPreferences sp;
	SharedPreferences.Editor editor;
	int position;
	int index;
	String status;
	int code;
	String codeDesc;
	String token;
	String projectName;
	Integer projectId;
	/**
	 * Cleared on every activity result, so it holds at most the one status just returned.
	 */
	List<String> statusList = new ArrayList<String>();

	@Override
	public void MySeekMessage(String message) {
		try {
			if (currentId == 0) {
				GameURL.BackName = "";
				GameURL.Title = "搜索结果";
				Intent intent = new Intent(
						ExamMainActivity.this,
						SearchListActivity.class);
				intent.putExtra("message", message);
				intent.putExtra("currentId", currentId);
				intent.putExtra("SearchListType",
						"SEARCHLIST_EX");
				startActivityForResult(intent, 10);
			} else if (currentId == 1) {
				GameURL.BackName = "";
				GameURL.Title = "搜索结果";
				Intent intent = new Intent(
						ExamMainActivity.this,
						SearchListActivity.class);
				intent.putExtra("message",message);
				intent.putExtra("currentId", currentId);
				intent.putExtra("SearchListType",
						"SEARCHLIST_EX");
				startActivityForResult(intent, 10);
			} else if (currentId == 2) {
				GameURL.BackName = "";
				GameURL.Title = "搜索结果";
				Intent intent = new Intent(
						ExamMainActivity.this,
						SearchListActivity.class);
				intent.putExtra("message", message);
				intent.putExtra("currentId", currentId);
				intent.putExtra("SearchListType",
						"SEARCHLIST_EX");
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
			statusList.clear();
			if (resultCode == 3) {// 我的考试ADD
				status = data.getExtras().getString("status");
				position = data.getExtras().getInt("postions");
				statusList.add(status);
				if (statusList.size() >= 1 && position >= 0) {
					examinationFragments.ExaNotify(statusList, position);
				}
			} else if (resultCode == 4) { // 集训营Add
				status = data.getExtras().getString("status");
				position = data.getExtras().getInt("postions");
				statusList.add(status);
				if (statusList.size() >= 1 && position >= 0) {
					trainingFragment.TraNotify(statusList, position);
				}
			} else if (resultCode == 5) { // 问卷调查Add
				codeDesc = data.getExtras().getString("codeDesc");
				code = data.getExtras().getInt("code");
				position = data.getExtras().getInt("position");
				int actAttId = data.getExtras().getInt("actAttId");
				if (!StrUtil.isEmpty(codeDesc) && code == 0) {
					surveyFragments.SurNotify(actAttId, position);
				}
			}
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the projectName.tmp file through GameURL. It sets the title to msg.obj unless arg1 is
	 * 1, then refreshes all pages through the adapter.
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

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv,
			TextView back) {
		// Hides the back image for this screen.
		image.setVisibility(View.GONE);
	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout r) {
		tv.setVisibility(View.VISIBLE);
		r.setVisibility(View.GONE);
	}

	@Override
	public void ProjectIdOffName(String id, String Name) {
		// Refreshes the pages only when a non-empty project id arrives.
		if (!StrUtil.isEmpty(id)) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void FindViewBack(RelativeLayout clicklistener) {

	}

	long firstTime;

	@Override
	public void onFinish(String id) {
		// Only the "searchUrl" download is handled. id must be non-null, because equals is called
		// on it.
		if (id.equals("searchUrl")) {
			Comm.getJSONObject(id, ExamMainActivity.this);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,
			ImageView set, ImageView renmai) {
		iv = seek;
		seek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mViewPager.getCurrentItem() == 0) {
					HandMessage.seek = 7;
				} else if (mViewPager.getCurrentItem() == 1) {
					HandMessage.seek = 8;
				} else if (mViewPager.getCurrentItem() == 2) {
					HandMessage.seek = 9;
				}
				HandMessage.showPopupWindowSeek(ExamMainActivity.this, iv, 0);
			}
		});
	}

	@Override
	public void resultBack(Object obj) {
		try {
			// 0 loads all exams, 1 loads filter "A", and any other integer loads "F". A
			// non-Integer object skips the reload, but the popup is still dismissed.
			if (obj instanceof Integer) {
				int position = (Integer) obj;
				if (position == 0) {// 全部
					examinationFragments.loadData(null);
				} else if (position == 1) {// 区域考试
					examinationFragments.loadData("A");
				} else {// 工厂考试
					examinationFragments.loadData("F");
				}
			}

			if (pw != null && pw.isShowing()) {
				pw.dismiss();
			}
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	@Override
	public void onError(String arg0, int arg1) {

	}

	@Override
	public void onReadCache(String id, String value) {

	}

}
