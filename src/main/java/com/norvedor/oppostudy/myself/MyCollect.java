/*
 * Shows the user's collections in four tabs (courses, questions, notes, sales shares), with a
 * ViewPager driven by a sliding tab strip and filled by the inner adapter. The title-bar search
 * icon opens a full-screen popup. Its search action URL-encodes the text and starts MyCollctSeek
 * with a one-letter type chosen from the current tab. Tab changes and onResume write static values
 * into GameURL.backNameId and HandMessage.seek for other screens to read. Search text reaches the
 * tab fragments through the adapter getters and SeekMessge, and onActivityResult resets that
 * filter. The popup is held in static fields, which onDestroy releases only when this instance
 * created the popup.
 */
package com.norvedor.oppostudy.myself;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.util.Constant;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.view.PagerSlidingTabStrip;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

//我的收藏主界面
public class MyCollect extends LXH_FragmentActivity implements HandMessage.MyHeadListener {
	TitleBar mAbTitleBar;
	ImageView seekIcon;// 搜索图标
	private PagerSlidingTabStrip pager_tabs;
	public static String[] tabTitle = { "课程", "问题", "笔记", "销售分享" };
	private ForumFragmentPagerAdapter mAdapter;
	private ViewPager mViewPager;
	/**
	 * Updated only by onPageSelected; it starts at 0 to match the first page the ViewPager shows.
	 */
	private int currentId = 0;//当前页面

	@Override
	protected void onResume() {
		GameURL.isbackactivity = false;
		
		Constant.MySelfId = -1;
		
		
		// Tab 3 (sales share) has no branch here, so backNameId keeps whatever value was written
		// last.
		if (currentId == 0) {//如果为课程，记录搜索返回ID为12
			GameURL.backNameId = 12;
		} else if (currentId == 1) {//如果为问题，记录搜索返回ID为13
			GameURL.backNameId = 13;
		} else if (currentId == 2) {//如果为笔记，记录搜索返回ID为28
			GameURL.backNameId = 28;
		}
		
		
		// 刷新
		if (mViewPager.getCurrentItem() == 2) {
			mAdapter.getNoteCollectFragment().SeekMessge(message, this);
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// pw2 is static and shared by every instance of this activity, so the context check makes
		// sure only the instance that built the popup dismisses it. Clearing the static view
		// references lets those views and this activity be released.
		if (pw2 != null && pw2.getContentView().getContext() == this) {
			pw2.dismiss();
			pw2 = null;
			searchCancel = null;
			searchEdit = null;
		}
		super.onDestroy();
	}
	
	

	@Override
	public void setView() {
		setAbContentView(R.layout.mycollect);
		APP.Add(this);// 加入到APP单例对象中
		// 12 is the same value onResume and onPageSelected use for tab 0, the page shown first.
		GameURL.backNameId = 12;// 进行初始化
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("我的收藏");
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(
				R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
				R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		mAbTitleBar.addRightView(R.layout.top_regiht_seek);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER,
				Gravity.CENTER);

		mAbTitleBar.setLogoOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCollect.this.finish();
			}
		});

		// Each click builds a new popup and overwrites the static pw2, searchCancel and searchEdit
		// with its views.
		final ImageView seek = (ImageView) mAbTitleBar.getRightLayout()
				.findViewById(R.id.seek);
		// 设置搜索按钮的点击事件
		seek.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {

				LayoutInflater inflaterTemp = (LayoutInflater) MyCollect.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View vPopupWindow = inflaterTemp.inflate(R.layout.myseek,
						null, false);

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				// The popup covers the whole display in pixels; passing true makes it focusable so
				// the EditText can take typed input.
				pw2 = new PopupWindow(vPopupWindow, dm.widthPixels,
						dm.heightPixels, true);
				RelativeLayout rl = (RelativeLayout) vPopupWindow
						.findViewById(R.id.rl);
				// The cast requires rl's parent in the myseek layout to be a LinearLayout; any
				// other parent throws ClassCastException here.
				LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) rl
						.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				searchCancel = (RelativeLayout) vPopupWindow
						.findViewById(R.id.relat);
				searchEdit = (EditText) vPopupWindow
						.findViewById(R.id.edittext);

				searchCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						pw2.dismiss();
					}
				});
				searchEdit.requestFocus();
				searchEdit.requestFocusFromTouch();

				// The hint follows the tab index 0 to 3, the same order as tabTitle.
				if (mViewPager.getCurrentItem() == 0) {
					searchEdit.setHint("请输入搜索的课程");
				} else if (mViewPager.getCurrentItem() == 1) {
					searchEdit.setHint("请输入搜索的问题");
				} else if (mViewPager.getCurrentItem() == 2) {
					searchEdit.setHint("请输入搜索的笔记");
				} else if (mViewPager.getCurrentItem() == 3) {
					searchEdit.setHint("请输入搜索的销售分享");
				}

				searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean result = false;
						// IME_ACTION_SEARCH and IME_NULL (an Enter key, or an action with no ID)
						// run identical code; any other action returns false so the editor's
						// default handling applies.
						switch (actionId) {
						case EditorInfo.IME_ACTION_SEARCH:
							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(MyCollect.this, "你还没输入内容!!",
										200).show();
							} else {

								try {
									// Two forms are kept: the extra carries the untrimmed text
									// URL-encoded, while GameURL.message holds the plain trimmed
									// text. For input "my note" the extra is "my+note" and
									// GameURL.message is "my note".
									edittextmessage = URLEncoder.encode(
											searchEdit.getText().toString(),
											"UTF-8");
									GameURL.message = searchEdit.getText()
											.toString().trim();
									// Type letters by tab: 0 gives "K", 1 gives "W", 2 gives "B",
									// 3 gives "X". MyCollctSeek receives them together with the
									// "message" extra.
									if (mViewPager.getCurrentItem() == 0) {
										Intent intent = new Intent(
												MyCollect.this,
												MyCollctSeek.class);// 将搜索框中输入的文字转到课程搜索界面
										intent.putExtra("message",
												edittextmessage);
										intent.putExtra("type", "K");
										startActivity(intent);
									} else if (mViewPager.getCurrentItem() == 1) {
										Intent intent = new Intent(
												MyCollect.this,
												MyCollctSeek.class);// 将搜索框中输入的文字转到问题界面
										intent.putExtra("message",
												edittextmessage);
										intent.putExtra("type", "W");
										startActivity(intent);
									} else if (mViewPager.getCurrentItem() == 2) {
										Intent intent = new Intent(
												MyCollect.this,
												MyCollctSeek.class);// 将搜索框中输入的文字转到笔记界面
										intent.putExtra("message",
												edittextmessage);
										intent.putExtra("type", "B");
										startActivity(intent);
									} else if (mViewPager.getCurrentItem() == 3) {
										Intent intent = new Intent(
												MyCollect.this,
												MyCollctSeek.class);// 将搜索框中输入的文字转到销售分享界面
										intent.putExtra("message",
												edittextmessage);
										intent.putExtra("type", "X");
										startActivity(intent);
									}

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								// The popup closes after the search screen is started. LOADINFO
								// keeps the trimmed text in a public static field for other
								// classes.
								pw2.dismiss();
								LOADINFO = searchEdit.getText().toString().trim();

							}

							// Returns true even after the empty-input toast, so the action is
							// consumed and the popup stays open for another try.
							result = true;

							break;
						case EditorInfo.IME_NULL:

							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(MyCollect.this, "你还没输入内容!!",
										200).show();
							} else {

								try {
									edittextmessage = URLEncoder.encode(
											searchEdit.getText().toString(),
											"UTF-8");
									GameURL.message = searchEdit.getText()
											.toString().trim();
									if (mViewPager.getCurrentItem() == 0) {
										Intent intent = new Intent(
												MyCollect.this,
												MyCollctSeek.class);// 将搜索框中输入的文字转到课程界面
										intent.putExtra("message",
												edittextmessage);
										intent.putExtra("type", "K");
										startActivity(intent);
									} else if (mViewPager.getCurrentItem() == 1) {
										Intent intent = new Intent(
												MyCollect.this,
												MyCollctSeek.class);// 将搜索框中输入的文字转到问题界面
										intent.putExtra("message",
												edittextmessage);
										intent.putExtra("type", "W");
										startActivity(intent);
									} else if (mViewPager.getCurrentItem() == 2) {
										Intent intent = new Intent(
												MyCollect.this,
												MyCollctSeek.class);// 将搜索框中输入的文字转到笔记界面
										intent.putExtra("message",
												edittextmessage);
										intent.putExtra("type", "B");
										startActivity(intent);
									} else if (mViewPager.getCurrentItem() == 3) {
										Intent intent = new Intent(
												MyCollect.this,
												MyCollctSeek.class);// 将搜索框中输入的文字转到销售分享界面
										intent.putExtra("message",
												edittextmessage);
										intent.putExtra("type", "X");
										startActivity(intent);
									}

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								pw2.dismiss();
								LOADINFO = searchEdit.getText().toString().trim();
							}

							result = true;
							break;

						default:
							break;
						}
						return result;
					}
				});

				// The keyboard request runs 500 ms later on the Timer's own thread. The popup is
				// shown only further down in this handler, and the delay gives the EditText time
				// to be on screen. cancel() ends the timer thread after this single run. The null
				// check covers onDestroy having cleared searchEdit in the meantime.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						EditText input = searchEdit;
						if (input == null) {
							return;
						}
						InputMethodManager inputManager = (InputMethodManager) input
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(input, 0);
					}
				}, 500);
				// A non-null background lets touches outside the popup and the back key dismiss it
				// on older platform versions.
				pw2.setBackgroundDrawable(new BitmapDrawable());
				int[] location = new int[2];
				seek.getLocationOnScreen(location);
				// The y offset is the icon's top on screen minus the popup height. For example, an
				// icon at y=50 on a 1920-pixel-high display gives 50 - 1920 = -1870.
				pw2.showAtLocation(seek, Gravity.TOP, location[0], location[1]
						- pw2.getHeight());
				pw2.setOutsideTouchable(true);
				// Outside-touchable was set after showAtLocation, so update() is needed to apply
				// it to the showing window.
				pw2.update();
			}
		});

		this.findViewById();
	}

	private void findViewById() {
		pager_tabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tabs);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// A limit of 4 is more than the three other pages, so every tab fragment stays alive.
		// SeekMessge calls through the adapter getters can then reach fragments that are off
		// screen.
		mViewPager.setOffscreenPageLimit(4);// 设置viewpager的缓存
		mAdapter = new ForumFragmentPagerAdapter(getSupportFragmentManager());

		mViewPager.setAdapter(mAdapter);
		pager_tabs.setViewPager(mViewPager);

		pager_tabs
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						currentId = position;
						if (currentId == 0) {
							GameURL.backNameId = 12;
							HandMessage.seek = 2;// 判断搜索在哪个选项卡搜索
						} else if (currentId == 1) {
							GameURL.backNameId = 13;
							HandMessage.seek = 4;// 判断搜索在哪个选项卡搜索
						} else if (currentId == 2) {
							HandMessage.seek = 5;// 判断搜索在哪个选项卡搜索
							GameURL.backNameId = 28;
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

	@Override
	public void FindViewBack(RelativeLayout clicklistener) {
		// Header callback from HandMessage.MyHeadListener: the supplied layout closes this
		// activity, as the title-bar logo does.
		clicklistener.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCollect.this.finish();
			}
		});
	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv,
			TextView back) {
		// Hides the given layout and shows both the back text and the image.
		tv.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		image.setVisibility(View.VISIBLE);
	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout r) {
		// Shows the plain caption "收藏" with no drawables and no click handler, so the header text
		// is inert here.
		tv.setVisibility(View.VISIBLE);
		tv.setText("收藏");
		tv.setCompoundDrawables(null, null, null, null);
		tv.setOnClickListener(null);
		r.setVisibility(View.VISIBLE);
	}

	@Override
	public void ProjectIdOffName(String id, String Name) {

	}

	@Override
	public void MySeekMessage(String message) {
		// Sends the text to the fragment of the current tab. For the notes and sales tabs it is
		// also kept in message, which onResume reapplies to the notes tab.
		if (mViewPager.getCurrentItem() == 0) {
			mAdapter.getGroupFragment().SeekMessge(message, this);
		} else if (mViewPager.getCurrentItem() == 1) {
			mAdapter.getAskFragment().SeekMessge(message, this);
		} else if (mViewPager.getCurrentItem() == 2) {

			this.message = message;
			mAdapter.getNoteCollectFragment().SeekMessge(message, this);

		} else if (mViewPager.getCurrentItem() == 3) {
			this.message = message;
			mAdapter.getMyMarketShareFragment().SeekMessge(message, this);

		}

	}

	/**
	 * Static popup state shared across instances; these always refer to the views of the most
	 * recently built popup.
	 */
	static RelativeLayout searchCancel;
	static EditText searchEdit;
	static PopupWindow pw2 = null;
	public static int seek = -1;
	private String message = "";
	/**
	 * The URL-encoded form of the last submitted search text.
	 */
	static String edittextmessage = "";
	public static String LOADINFO = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned activity, whatever its request or result code, clears the current tab's
		// filter by passing "". It also makes the next onResume refresh the notes tab with "".
		message = "";
		if (mViewPager.getCurrentItem() == 0) {
			mAdapter.getGroupFragment().SeekMessge(message, this);
		} else if (mViewPager.getCurrentItem() == 1) {
			mAdapter.getAskFragment().SeekMessge(message, this);
		} else if (mViewPager.getCurrentItem() == 2) {
			mAdapter.getNoteCollectFragment().SeekMessge(message, this);
		} else if (mViewPager.getCurrentItem() == 3) {
			mAdapter.getMyMarketShareFragment().SeekMessge(message, this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,
			ImageView set, ImageView renmai) {
		// The icon is kept in a field so the listener can pass it to HandMessage as the popup
		// anchor after setting HandMessage.seek for tabs 0 to 2.
		seekIcon = seek;
		seek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mViewPager.getCurrentItem() == 0) {// 判断搜索按钮在哪个选项卡点击
					HandMessage.seek = 2;
				} else if (mViewPager.getCurrentItem() == 1) {
					HandMessage.seek = 4;
				} else if (mViewPager.getCurrentItem() == 2) {
					HandMessage.seek = 5;
				}
				HandMessage.showPopupWindowSeek(MyCollect.this, seekIcon, 0);// 弹出搜索框
			}
		});
	}

	/**
	 * Each tab's fragment is kept in a field, replaced by the instance the fragment manager
	 * attaches. getItem() and the getters return the same instances.
	 */
	public class ForumFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Number of getItemPosition calls still to answer POSITION_NONE after the last
		 * notifyDataSetChanged.
		 */
		private int mChildCount = 0;

		/***
		 * 课程收藏的Fragment
		 * */
		private MyCourseCollect groupFragment = new MyCourseCollect();
		/***
		 * 问题收藏的Fragment
		 * */
		private MyASKCollect askFragment = new MyASKCollect();
		/***
		 * 笔记收藏的fragment
		 * */
		private MyNoteCollectFragment noteCollectFragment = new MyNoteCollectFragment();

		/*****
		 * 我的销售分享的fragment
		 * */
		private MyMarketShareFragment myMarketShareFragment = new MyMarketShareFragment();

		public ForumFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyASKCollect getAskFragment() {
			return askFragment;
		}

		public MyCourseCollect getGroupFragment() {
			return groupFragment;
		}

		public MyNoteCollectFragment getNoteCollectFragment() {
			return noteCollectFragment;
		}

		public MyMarketShareFragment getMyMarketShareFragment() {
			return myMarketShareFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The base class returns a fragment the FragmentManager already holds for this
			// position, such as one restored after recreation, and calls getItem only when none
			// exists. Storing the result keeps the getters pointing at the fragment actually
			// displayed.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			switch (position) {
			case 0:
				groupFragment = (MyCourseCollect) f;
				break;
			case 1:
				askFragment = (MyASKCollect) f;
				break;
			case 2:
				noteCollectFragment = (MyNoteCollectFragment) f;
				break;
			case 3:
				myMarketShareFragment = (MyMarketShareFragment) f;
				break;
			default:
				break;
			}
			return f;
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment ft = null;
			switch (pos) {
			case 0:
				ft = groupFragment;
				break;
			case 1:
				ft = askFragment;
				break;
			case 2:
				ft = noteCollectFragment;
				break;
			case 3:
				ft = myMarketShareFragment;
				break;

			default:
				break;
			}

			return ft;
		}

		@Override
		public void notifyDataSetChanged() {
			// Arms the counter with the page count, here 4, before the ViewPager re-queries each
			// page.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged, the first four calls return POSITION_NONE, so each page
			// is removed and instantiated again. Later calls fall back to the default answer,
			// POSITION_UNCHANGED.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}

			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			// The page count and titles both come from the static tabTitle array, so adding a tab
			// there also requires a matching case in getItem and instantiateItem.
			return tabTitle.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitle[position];
		}
	}
}
