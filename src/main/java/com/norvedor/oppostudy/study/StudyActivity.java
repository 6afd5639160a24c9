/*
 * Shows course lists as fragment pages in a ViewPager with a PagerSlidingTabStrip, under a title
 * bar whose right-hand icon opens a full-screen search popup. setView builds the screen in order:
 * content layout, registration with APP, pager and tabs in findViewById, then the title bar in
 * setHeadView. Page changes record the index in currentId and write codes into the static
 * GameURL.backNameId and HandMessage.seek. A search, from the popup or from MySeekMessage, hands
 * the query to the current page's fragment and starts SeekActivity with it in the "message" extra,
 * setting backNameId to 21 first.
 */
package com.norvedor.oppostudy.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.MenuActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.view.PagerSlidingTabStrip;
import com.norvedor.oppostudy.view.SyncHorizontalScrollView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 课程
 * 
 */
public class StudyActivity extends LXH_FragmentActivity implements
		HandMessage.MyHeadListener {
	private SyncHorizontalScrollView mHsv;
	private RadioGroup rg_nav_content;
	private ImageView iv_nav_indicator;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private RelativeLayout rl_nav;
	private ViewPager mViewPager;
	/**
	 * Index of the selected page. Page listeners, nav clicks and onResume keep it current, and the
	 * search code reads it to pick a backNameId code.
	 */
	private int currentId;
	/**
	 * Static, so the nested adapter's getCount and getPageTitle can read it; it must be loaded
	 * before the adapter is attached to the pager.
	 */
	public static String[] tabTitle;
	/**
	 * Popup from the most recent search-icon click; static so the nested listeners can dismiss it.
	 */
	static PopupWindow pw = null;
	public static int seek = -1;
	/**
	 * Untrimmed text of the last submitted popup search, overwritten on every successful submit.
	 */
	static String edittextmessage = "";
	ImageView seekIcon;
	private PagerSlidingTabStrip pager_tabs;
	/** head头部 */
	TitleBar mAbTitleBar;

	private LayoutInflater mInflater; // 布局填充器

	/**
	 * Start X of the next indicator animation; changePosition sets it to the clicked item's left
	 * so each slide starts where the last one ended.
	 */
	private int currentIndicatorLeft = 0; // 当前导航栏动画leftMargin值
	/**
	 * Width given to every nav item built in initNavigationHSV.
	 */
	private int indicatorWidth; // 导航栏宽度
	private int page = 1;

	private void setHeadView() {
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(R.string.Highquality);
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(
				R.dimen.common_measure_23dp));

		mAbTitleBar.setLogo(R.drawable.button_selector_backa);

		mAbTitleBar.setlogoViewH(200);

		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
				R.color.color_47B488));

		mAbTitleBar.setChildViewFillParent(true);

		mAbTitleBar.setChildViewFillParent(true);

		mAbTitleBar.addRightView(R.layout.top_regiht_seek);

		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

		// Tapping the logo closes this activity.
		mAbTitleBar.setLogoOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// This local ImageView shadows the static int field seek inside the listeners below.
		ImageView seek = (ImageView) mAbTitleBar.getRightLayout().findViewById(
				R.id.seek);
		seek.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap inflates and shows a new popup, replacing the static pw reference.
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// 引入窗口配置文件
				View vPopupWindow = inflater.inflate(R.layout.myseek, null,
						false);

				// 获得屏幕分辨率
				DisplayMetrics dm = new DisplayMetrics();
				// The popup is sized to the full display and made focusable (the true argument) so
				// its EditText can receive keyboard input.
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				// 创建PopupWindow对象
				pw = new PopupWindow(vPopupWindow, dm.widthPixels,
						dm.heightPixels, true);

				RelativeLayout rl = (RelativeLayout) vPopupWindow
						.findViewById(R.id.rl);
				// The cast assumes rl sits in a LinearLayout in the myseek layout; zeroing its
				// margins lets it reach the popup edges.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl
						.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);

				searchCancel = (RelativeLayout) vPopupWindow
						.findViewById(R.id.relat);
				searchEdit = (EditText) vPopupWindow.findViewById(R.id.edittext);

				searchCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pw.dismiss();
					}
				});
				/*
				 * 获取焦点
				 */
				searchEdit.requestFocus();
				searchEdit.requestFocusFromTouch();

				searchEdit.setHint("\u8f93\u5165\u8981\u641c\u7d22\u7684\u8bfe\u7a0b");
				// Handles both the IME search action and IME_NULL with the same steps; any other
				// action returns false so default editor handling still runs.
				searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							// Empty input only shows a toast and leaves the popup open.
							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(StudyActivity.this, "\u4f60\u8fd8\u6ca1\u8f93\u5165\u5185\u5bb9!!",
										200).show();
							} else {
								try {
									edittextmessage = searchEdit.getText()
											.toString();
									// This code is overwritten with 21 below whenever the page
									// index is 0, 1 or 2, so it survives only for other pages.
									if (currentId == 0) {
										GameURL.backNameId = 17;
									} else if (currentId == 1) {
										GameURL.backNameId = 18;
									} else if (currentId == 2) {
										GameURL.backNameId = 19;

									}

									// Page 0 searches the required fragment, 1 the recommended one
									// and 2 the hot one; each then starts SeekActivity with the
									// query.
									if (mViewPager.getCurrentItem() == 0) {
										mAdapter.getRequiredFragment().search(
												edittextmessage,
												StudyActivity.this);

										Intent intent = new Intent(
												StudyActivity.this,
												SeekActivity.class);
										intent.putExtra("message",
												edittextmessage);
										GameURL.backNameId = 21;
										startActivity(intent);

									} else if (mViewPager.getCurrentItem() == 1) {
										mAdapter.getRecommendedFragment()
												.search(edittextmessage,
														StudyActivity.this);

										Intent intent = new Intent(
												StudyActivity.this,
												SeekActivity.class);
										intent.putExtra("message",
												edittextmessage);
										GameURL.backNameId = 21;
										startActivity(intent);

									} else if (mViewPager.getCurrentItem() == 2) {
										mAdapter.getHotFragment().search(
												edittextmessage,
												StudyActivity.this);

										Intent intent = new Intent(
												StudyActivity.this,
												SeekActivity.class);
										intent.putExtra("message",
												edittextmessage);
										GameURL.backNameId = 21;
										startActivity(intent);

									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								// Runs whether or not the try block threw, so the popup always
								// closes after a non-empty submit; LOADINFO keeps the trimmed
								// query, e.g. " math " becomes "math".
								pw.dismiss();
								LOADINFO = searchEdit.getText().toString().trim();

							}
						} else if (actionId == EditorInfo.IME_NULL) {
							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(StudyActivity.this, "\u4f60\u8fd8\u6ca1\u8f93\u5165\u5185\u5bb9!!",
										200).show();
							} else {
								try {
									edittextmessage = searchEdit.getText()
											.toString();
									if (currentId == 0) {
										GameURL.backNameId = 17;
									} else if (currentId == 1) {
										GameURL.backNameId = 18;
									} else if (currentId == 2) {
										GameURL.backNameId = 19;

									}

									if (mViewPager.getCurrentItem() == 0) {
										mAdapter.getRequiredFragment().search(
												edittextmessage,
												StudyActivity.this);

										Intent intent = new Intent(
												StudyActivity.this,
												SeekActivity.class);
										intent.putExtra("message",
												edittextmessage);
										GameURL.backNameId = 21;
										startActivity(intent);

									} else if (mViewPager.getCurrentItem() == 1) {
										mAdapter.getRecommendedFragment()
												.search(edittextmessage,
														StudyActivity.this);

										Intent intent = new Intent(
												StudyActivity.this,
												SeekActivity.class);
										intent.putExtra("message",
												edittextmessage);
										GameURL.backNameId = 21;
										startActivity(intent);

									} else if (mViewPager.getCurrentItem() == 2) {
										mAdapter.getHotFragment().search(
												edittextmessage,
												StudyActivity.this);

										Intent intent = new Intent(
												StudyActivity.this,
												SeekActivity.class);
										intent.putExtra("message",
												edittextmessage);
										GameURL.backNameId = 21;
										startActivity(intent);

									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								pw.dismiss();
								LOADINFO = searchEdit.getText().toString().trim();

							}
						} else {
							// Returning false leaves unhandled editor actions to the default
							// behaviour.
							return false;
						}
						return true;
					}
				});
				// Shows the soft keyboard 500 ms after the popup opens; the timer cancels itself
				// inside run so it fires once.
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
				// 设置PopupWindow的背景
				pw.setBackgroundDrawable(new BitmapDrawable());
				// The popup is placed at the icon's screen x and at the icon's y minus
				// pw.getHeight(), the height passed at construction.
				int[] location = new int[2];
				seek.getLocationOnScreen(location);
				pw.showAtLocation(seek, Gravity.NO_GRAVITY, location[0],
						location[1] - pw.getHeight());
				// 设置PopupWindow是否能响应外部点击事件
				pw.setOutsideTouchable(true);
				// 更新PopupWindow
				pw.update();

			}

		});
	}

	/**
	 * An empty click listener makes taps on this back layout do nothing here.
	 */
	@Override
	public void FindViewBack(RelativeLayout imageviewbacklayout) {
		imageviewbacklayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

	}

	/**
	 * Hides the header image for this screen.
	 */
	@Override
	public void FindviewImageback(ImageView imageview,
			RelativeLayout imageviewbacklayout, TextView Name) {
		imageview.setVisibility(View.GONE);

	}

	/**
	 * Shows the name text and hides the settings layout in the header.
	 */
	@Override
	public void ProjectByName(TextView Name, RelativeLayout rl_setting) {
		Name.setVisibility(View.VISIBLE);
		rl_setting.setVisibility(View.GONE);

	}

	/**
	 * 初始化组件
	 */
	private void findViewById() {
		// Loaded before the adapter is created because the adapter's getCount and getPageTitle
		// read tabTitle.
		tabTitle = getApplication().getResources().getStringArray(
				R.array.tabtitle);

		pager_tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tabs);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// Keeps pages up to three positions from the current one alive, so a pager with four or
		// fewer pages never destroys any while swiping.
		mViewPager.setOffscreenPageLimit(3);
		// The adapter builds its fragments as fields, so the getters used by the search code
		// return the same instances getItem hands to the pager.
		mAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		pager_tabs.setViewPager(mViewPager);

		// Maps the selected index to backNameId and HandMessage.seek: 0 gives 16 and 2, 1 gives 17
		// and 4, 2 gives 18 and 5; other indexes change neither.
		pager_tabs.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				currentId = arg0;

				if (currentId == 0) {
					GameURL.backNameId = 16;

					HandMessage.seek = 2;
				} else if (currentId == 1) {
					GameURL.backNameId = 17;

					HandMessage.seek = 4;
				} else if (currentId == 2) {
					HandMessage.seek = 5;

					GameURL.backNameId = 18;

				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * 组件事件
	 */
	private void initView() {

	}

	/**
	 * 初始化导航栏
	 */
	private void initNavigationHSV() {

		// Removes old children first so repeated calls rebuild the row instead of appending
		// duplicates; one item is inflated per title.
		tabTitle = getApplication().getResources().getStringArray(
				R.array.tabtitle);
		rg_nav_content.removeAllViews();

		for (int i = 0; i < tabTitle.length; i++) {

			View view = mInflater.inflate(R.layout.nav_item, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

			Button button = (Button) view.findViewById(R.id.bt_new_msg);

			// Giving each item its index as id keeps view id, child index and page position equal.
			view.setId(i);
			tv_title.setText(tabTitle[i]);

			view.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));

			// Final copy of the loop index so the click listener captures its own value.
			final int checkedId = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Guards against an index with no child; when present, the indicator and pager
					// move and backNameId becomes 16 to 20 for indexes 0 to 4.
					if (rg_nav_content.getChildAt(checkedId) != null) {
						currentId = checkedId;
						changePosition(checkedId);

						if (checkedId == 0) {
							GameURL.backNameId = 16;
						} else if (checkedId == 1) {
							GameURL.backNameId = 17;
						} else if (checkedId == 2) {
							GameURL.backNameId = 18;
						} else if (checkedId == 3) {
							GameURL.backNameId = 19;
						} else if (checkedId == 4) {
							GameURL.backNameId = 20;
						}

					}
				}
			});
			rg_nav_content.addView(view);
		}
	}

	/**
	 * 改变位置
	 */
	private void changePosition(int checkedId) {
		// Slides the indicator from the previous left edge to the clicked child's left in 100 ms
		// at constant speed; setFillAfter keeps it at the end position afterwards.
		TranslateAnimation animation = new TranslateAnimation(
				currentIndicatorLeft, rg_nav_content
						.getChildAt(checkedId).getLeft(), 0f, 0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);
		// 执行位移动画
		iv_nav_indicator.startAnimation(animation);
		// Switching the pager here keeps the page in step with a nav click.
		mViewPager.setCurrentItem(checkedId); // ViewPager 跟随一起 切换
		// 记录当前 下标的距最左侧的 距离
		currentIndicatorLeft = rg_nav_content.getChildAt(checkedId)
				.getLeft();
		// Scrolls so the clicked item sits where the third item is; e.g. 100 px items and index 4
		// give 400 - 200 = 200, while indexes 0 and 1 give a negative target that the scroll view
		// clamps to 0. At least three children are required because child 2 is read.
		mHsv.smoothScrollTo(
				(checkedId > 1 ? rg_nav_content.getChildAt(checkedId)
						.getLeft() : 0)
						- rg_nav_content.getChildAt(2).getLeft(), 0);
	}

	/**
	 * Makes pager swipes drive the nav row by clicking the matching child, then records the index,
	 * sets backNameId 16 to 20 and updates the menu layout.
	 */
	private void setListener() {
		try {
			/***********************************************************
			 * 导航栏联动效果： 当用户滑动ViewPager时，对应的导航栏跟随
			 ************************************************************/
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					if (rg_nav_content == null)
						return;
					if (rg_nav_content.getChildCount() > position) {
						rg_nav_content.getChildAt(position).performClick();
						currentId = position;
						if (currentId == 0) {
							GameURL.backNameId = 16;
						} else if (currentId == 1) {
							GameURL.backNameId = 17;
						} else if (currentId == 2) {
							GameURL.backNameId = 18;
						} else if (currentId == 3) {
							GameURL.backNameId = 19;
						} else if (currentId == 4) {
							GameURL.backNameId = 20;
						}

						addOrRemove();

					}

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True after page 0 was selected, so the add broadcast on page 1 goes out only once per return
	 * from page 0.
	 */
	private boolean isLeft = false;

	/**
	 * Sends the DEL layout broadcast on page 0 and, on page 1 after page 0, the ADD broadcast
	 * after handing mViewPager to MenuActivity; e.g. pages 0, 1, 2, 1 send DEL, ADD, then nothing
	 * twice.
	 */
	private void addOrRemove() {
		if (currentId == 0) {
			isLeft = true;
			Intent intent = new Intent(MenuActivity.MENU_LAYOUT);
			intent.putExtra(MenuActivity.MENU_LAYOUT_STATE, MenuActivity.DEL_MENU_LAYOUT);
			sendBroadcast(intent);
		} else if (currentId == 1 && isLeft) {
			isLeft = false;
			MenuActivity.mFlagViewPager = mViewPager;
			Intent intent = new Intent(MenuActivity.MENU_LAYOUT);
			intent.putExtra(MenuActivity.MENU_LAYOUT_STATE, MenuActivity.ADD_MENU_LAYOUT);
			sendBroadcast(intent);
		}
	}

	/**
	 * Restores the backNameId for the current page on every return to this screen, replacing codes
	 * set by other screens such as the 21 used before SeekActivity.
	 */
	@Override
	protected void onResume() {

		GameURL.isbackactivity = false;

		if (currentId == 0) {
			GameURL.backNameId = 16;
		} else if (currentId == 1) {
			GameURL.backNameId = 17;
		} else if (currentId == 2) {
			GameURL.backNameId = 18;
		} else if (currentId == 3) {
			GameURL.backNameId = 19;
		} else if (currentId == 4) {
			GameURL.backNameId = 20;
		}

		super.onResume();
	}

	long firstTime = 0;

	/**
	 * 该Adapter为ViewPager填充对应的 Fragment
	 */
	public static class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Created once with the adapter; the getters and getItem return these same objects.
		 */
		SchoolFragment schoolFragment = new SchoolFragment();
		RequiredFragment requiredFragment = new RequiredFragment();
		RecommendedFragment recommendedFragment = new RecommendedFragment();
		HotFragment hotFragment = new HotFragment();
		OpenCourseFragment openCourseFragment = new OpenCourseFragment();

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public SchoolFragment getSchoolFragment() {
			return schoolFragment;
		}

		public RequiredFragment getRequiredFragment() {
			return requiredFragment;
		}

		public RecommendedFragment getRecommendedFragment() {
			return recommendedFragment;
		}

		public HotFragment getHotFragment() {
			return hotFragment;
		}

		public OpenCourseFragment getOpenCourseFragment() {
			return openCourseFragment;
		}

		/**
		 * Positions 0, 1 and 2 map to the required, recommended and hot fragments; any other
		 * position returns null.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			switch (position) {
			case 0:
				ft = requiredFragment;
				break;
			case 1:
				ft = recommendedFragment;
				break;
			case 2:
				ft = hotFragment;
				break;
			default:
				break;
			}
			return ft;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		/**
		 * The page count equals the number of loaded tab titles.
		 */
		@Override
		public int getCount() {
			return tabTitle.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitle[position];
		}

		/*
		 * notifyDataSetChanged 之后让 getItemPosition 返回 POSITION_NONE，强制刷新页面
		 */
		private int mChildCount = 0;

		/**
		 * Arms the counter with the page count before the pager asks for item positions.
		 */
		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();

			super.notifyDataSetChanged();
		}

		/**
		 * Answers POSITION_NONE for as many calls as the counter holds so each page is rebuilt,
		 * then defers to the default; e.g. a count of 3 gives NONE three times.
		 */
		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private TabFragmentPagerAdapter mAdapter;

	/**
	 * Refreshes all pages only when id is non-empty.
	 */
	@Override
	public void ProjectIdOffName(String id, String nameline) {
		if (!StrUtil.isEmpty(id)) {
			mAdapter.notifyDataSetChanged();
		}
	}

	static RelativeLayout searchCancel;
	static EditText searchEdit;
	public static String LOADINFO = "";

	/**
	 * Sets backNameId from currentId, then for page indexes 0 to 4 passes the query to the school,
	 * required, recommended, hot or open course fragment and starts SeekActivity with backNameId
	 * 21; other indexes leave the first code in place.
	 */
	@Override
	public void MySeekMessage(String meaasge) {

		if (currentId == 0) {
			GameURL.backNameId = 16;
		} else if (currentId == 1) {
			GameURL.backNameId = 17;
		} else if (currentId == 2) {
			GameURL.backNameId = 18;
		} else if (currentId == 3) {
			GameURL.backNameId = 19;
		} else if (currentId == 4) {
			GameURL.backNameId = 20;
		}
		if (mViewPager.getCurrentItem() == 0) {
			mAdapter.getSchoolFragment().search(meaasge, StudyActivity.this);
			// 如果 Intent 类的构造函数中的参数带有 Activity
			// 对象，则表示要跳转到的Activity。
			Intent intent = new Intent(StudyActivity.this,
					SeekActivity.class);
			intent.putExtra("message", meaasge);
			GameURL.backNameId = 21;
			startActivity(intent);

		} else if (mViewPager.getCurrentItem() == 1) {
			mAdapter.getRequiredFragment().search(meaasge,
					StudyActivity.this);

			Intent intent = new Intent(StudyActivity.this,
					SeekActivity.class);
			intent.putExtra("message", meaasge);
			GameURL.backNameId = 21;
			startActivity(intent);

		} else if (mViewPager.getCurrentItem() == 2) {
			mAdapter.getRecommendedFragment().search(meaasge,
					StudyActivity.this);

			Intent intent = new Intent(StudyActivity.this,
					SeekActivity.class);
			intent.putExtra("message", meaasge);
			GameURL.backNameId = 21;
			startActivity(intent);

		} else if (mViewPager.getCurrentItem() == 3) {
			mAdapter.getHotFragment().search(meaasge, StudyActivity.this);

			Intent intent = new Intent(StudyActivity.this,
					SeekActivity.class);
			intent.putExtra("message", meaasge);
			GameURL.backNameId = 21;
			startActivity(intent);

		} else if (mViewPager.getCurrentItem() == 4) {
			mAdapter.getOpenCourseFragment().search(meaasge,
					StudyActivity.this);

			Intent intent = new Intent(StudyActivity.this,
					SeekActivity.class);
			intent.putExtra("message", meaasge);
			GameURL.backNameId = 21;
			startActivity(intent);

		}
	}

	/**
	 * Static receiver that records screen state in GameURL.isaction_on_off: 2 on screen-on, 1 on
	 * screen-off, and ignores other actions.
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
	/**
	 * Keeps the header's search icon and, on tap, sets HandMessage.seek to 2 before opening the
	 * HandMessage search popup anchored to that icon.
	 */
	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout rl_setting,
			ImageView mygysc, ImageView myrenmai) {

		seekIcon = seek;
		seek.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				HandMessage.seek = 2;
				HandMessage.showPopupWindowSeek(StudyActivity.this, seekIcon, 0);

			}
		});

	}

	/**
	 * The layout must be set before findViewById looks up the pager and tabs; setHeadView runs
	 * last.
	 */
	@Override
	public void setView() {

		setAbContentView(R.layout.studyactivity);
		// 添加Activity方法
		APP.Add(this);

		findViewById();
		initView();
		setHeadView();
	}
}
