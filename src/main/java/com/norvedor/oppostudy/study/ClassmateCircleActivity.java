/*
 * Shows a pull-to-refresh grid of course catalogs for one project, fetched page by page from a
 * base URL passed in the launching Intent, and offers two full-screen search popups that open
 * SeekActivity. setView picks the project id from GameURL, wires the views and starts the first
 * request. Replies come back through the OnDownloadListener callbacks, and getJson rebuilds or
 * extends the list the adapter draws. The page field is shared by the refresh listeners, getData,
 * getJson and onError, so it must be set before a request goes out, and it is read again when the
 * reply is parsed. Tapping a catalog opens OpenCourseItemActivity with a URL built for that
 * catalog, while the popup views sit in static fields that the static search method fills and
 * onDestroy clears.
 */
package com.norvedor.oppostudy.study;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.lxh.util.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessageFunction.MyFunctionListener;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.API;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Comm.OnDownloadListener;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.OpenCourse;
import com.norvedor.oppostudy.study.adapter.OpenCourseAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同学圈
 */
public class ClassmateCircleActivity extends LXH_FragmentActivity implements OnDownloadListener,MyFunctionListener{
	/**
	 * These four views are static so the static showPopupWindowSeek can set them and onDestroy can
	 * clear them; seekLayout and seekInput belong to the title-bar popup, searchLayout and
	 * searchInput to the popup opened from BtnOncheckListener.
	 */
	static RelativeLayout searchLayout, seekLayout;// 搜索的父布局
	static EditText searchInput, seekInput;// 搜索输入
	/**
	 * Set to the tapped catalog's name on each item click and copied into GameURL.NAME and
	 * GameURL.Title.
	 */
	public static String NAME ="";//下一页传值
	private static String LOAD_CHOSES = "LOAD_CHOSES";
private static String LOAD_CHOSE = "LOAD_CHOSE";
	public static int seek = -1;
	static String edittextmessage = "";
	public static String LOADINFO = "";
	private GridView gv;
	private Activity activity;
	/**
	 * Catalogs drawn by the adapter; after a page-1 reply, index 0 holds the added "全部课程" entry
	 * with id -1, which the item click handler treats differently.
	 */
	private List<OpenCourse> list = new ArrayList<OpenCourse>();
	private List<Course> clist = new ArrayList<Course>();
	private OpenCourseAdapter adapter;
	private Course currentCourse;
	private OpenCourse currentOpenCourse;
	/**
	 * Page number sent with each request; setView starts it at GameURL.count, a header pull resets
	 * it to 1, a footer pull raises it, and onError lowers it again but never below 1.
	 */
	private int page = 1;
	/**
	 * Stays -1 when GameURL.List has no entries, and in that case setView sends no request at all.
	 */
	private int projectId = -1;
	private AbPullToRefreshView mAbPullToRefreshGridView = null;
	/**
	 * Rebuilt from the Intent extra on every getData call, so query parameters from an earlier
	 * request never pile up.
	 */
	private String URL = "";
	@Override
	public void setView() {
		setAbContentView(R.layout.study_opencourse);
		// The start value comes from GameURL.count rather than 1, and getJson only clears the list
		// and inserts the "全部课程" entry when page equals 1.
		page = GameURL.count;
		activity = this;
		findViewById();
		// When GameURL.projectId1 is 0 the first entry's id is used, otherwise projectId1 itself;
		// e.g. projectId1 0 and a first entry with id 7 give projectId 7. This first request shows
		// a dialog and may use the cache.
		if (GameURL.List(activity) != null && GameURL.List(activity).size() > 0) {
			if (GameURL.projectId1 == 0) {
				projectId = GameURL.List(activity).get(0).getId();
				getData("true", true);
			} else {
				projectId = GameURL.projectId1;
				getData("true", true);
			}
		}
		// The adapter is created after getData has started the request; getJson checks adapter for
		// null before its final refresh.
		adapter = new OpenCourseAdapter(list, activity);
		gv.setAdapter(adapter);
		setHeadView();
	}
	
	
	/**
	 * 本地标题栏控件
	 */
	TitleBar mAbTitleBar;
	/**
	 * 显示标题栏
	 */
	private void setHeadView() {
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("课程库");
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		new HandMessage();
		// The right view layout must contain an ImageView with id seek, which is looked up below.
		mAbTitleBar.addRightView(R.layout.top_regiht_seek);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setLogoOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Inside this method the local seek is this ImageView and hides the static int field of
		// the same name.
		final ImageView seek = (ImageView)mAbTitleBar.getRightLayout().findViewById(R.id.seek);
		seek.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater inflater = (LayoutInflater) ClassmateCircleActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View vPopupWindow = inflater.inflate(
						R.layout.myseek, null, false);
				DisplayMetrics dm = new DisplayMetrics();
				ClassmateCircleActivity.this.getWindowManager()
						.getDefaultDisplay().getMetrics(dm);
				// The popup fills the whole screen and is focusable so its EditText can take
				// keyboard input; tapping seekLayout dismisses it.
				seekPopupWindow = new PopupWindow(vPopupWindow, dm.widthPixels,
						dm.heightPixels, true);
				RelativeLayout rl = (RelativeLayout) vPopupWindow.findViewById(R.id.rl);
				// The cast assumes rl's parent in R.layout.myseek is a LinearLayout; any other
				// parent throws ClassCastException when the search icon is tapped.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)rl.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				seekLayout = (RelativeLayout) vPopupWindow.findViewById(R.id.relat);
				seekInput = (EditText) vPopupWindow.findViewById(R.id.edittext);
				seekLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						seekPopupWindow.dismiss();
					}
				});
				seekInput.requestFocus();
				seekInput.requestFocusFromTouch();
				seekInput.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								// IME_ACTION_SEARCH comes from the keyboard's search key and
								// IME_NULL from an Enter key; both branches do the same work and
								// return true to consume the event, while other actions return
								// false. Empty input only shows a toast and leaves the popup open.
								boolean flag = false;
								if (actionId == EditorInfo.IME_ACTION_SEARCH) {
									if (StrUtil.isEmpty(seekInput.getText()
											.toString())) {
										Toast.makeText(ClassmateCircleActivity.this,"你还没输入内容!!", 200).show();
									} else {
										try {
											Intent intent = new Intent(ClassmateCircleActivity.this,SeekActivity.class);
											// The title-bar search passes the raw text and records
											// the trimmed text in GameURL.message. SeekActivity
											// encodes it for the request URL.
											intent.putExtra("message",seekInput.getText().toString());
											GameURL.Title = getResources().getString(R.string.Search);
											startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
										seekPopupWindow.dismiss();
										// This runs after startActivity has been called, and only
										// the title-bar path writes GameURL.message.
										GameURL.message = seekInput.getText()
												.toString().trim();
									}
									flag = true;
								} else if (actionId == EditorInfo.IME_NULL) {
									if (StrUtil.isEmpty(seekInput.getText()
											.toString())) {
										Toast.makeText(ClassmateCircleActivity.this,"你还没输入内容!!", 200).show();
									} else {
										try {
											Intent intent = new Intent(ClassmateCircleActivity.this,SeekActivity.class);
											intent.putExtra("message",seekInput.getText().toString());
											GameURL.Title = getResources().getString(R.string.Search);
											startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
										seekPopupWindow.dismiss();
										GameURL.message = seekInput.getText().toString().trim();
									}
									flag = true;
								}
								return flag;
							}
						});
				// The keyboard request is delayed so that it runs after showAtLocation below has
				// put the input into a window.
				// The field is kept here, as onDestroy may clear seekInput before the task runs.
				final EditText input = seekInput;
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) input.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(input, 0);
						// Cancelling inside run ends this one-shot Timer's background thread once
						// the keyboard has been asked for.
						timer.cancel();
					}
				}, 500);
				// A background drawable is set because PopupWindow uses it to handle touches
				// outside the popup and the back key for dismissal.
				seekPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				int[] location = new int[2];
				seek.getLocationOnScreen(location);
				// y is the icon's screen y minus the popup height; with the icon at y 60 and a
				// 1920-pixel screen, the offset is -1860.
				seekPopupWindow.showAtLocation(seek, Gravity.TOP, location[0],location[1]- seekPopupWindow.getHeight());
				seekPopupWindow.setOutsideTouchable(true);
				seekPopupWindow.update();
			}
		});
	}
	/**
	 * 网络请求
	 */
	public void getData(String isShowDialog, boolean isCache) {
		// Example: for projectId 7, page 2 and token T, the extra gets
		// "&projectId=7&page=2&token=T&catalogId=0" appended.
		URL = ClassmateCircleActivity.this.getIntent().getStringExtra("URL");//获取传过来的Url
		Comm comm = new Comm(activity);
		comm.setOnDownloadListener(this);
		URL = URL+ "&projectId=" + projectId + "&page=" + page + "&token="+ GameURL.Token(activity) + "&catalogId=" + 0;
		// Every list request uses the LOAD_CHOSE id, which getJson checks before reading
		// catalogList; isShowDialog is passed as the text "true" or "false".
		comm.load(LOAD_CHOSE, URL, "", isShowDialog, isCache);
	}

	/**
	 * 初始化
	 */
	private void findViewById() {
		gv = (GridView) findViewById(R.id.gv_opencourse);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAbPullToRefreshGridView = (AbPullToRefreshView)findViewById(R.id.mAbPullToRefreshGridView);
		mAbPullToRefreshGridView.getHeaderView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshGridView.getFooterView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshGridView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));
		mAbPullToRefreshGridView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(
						R.drawable.progress_circular));
		
		mAbPullToRefreshGridView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Going back to page 1 makes getJson clear the list and add the "全部课程" entry
				// again; the request skips both the dialog and the cache.
				page = 1;
				getData("false", false);
			}
		});
		mAbPullToRefreshGridView.setOnFooterLoadListener(new OnFooterLoadListener() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// The page is advanced before the request is sent. onError steps it back so
				// the failed page is requested again on the next pull-up.
				page++;
				getData("false", false);
			}
		});
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// After a page-1 load, position 0 is the added entry, so catalogId is -1 there.
				int catalogId = list.get(position).getId();
				NAME = list.get(position).getName();
				GameURL.NAME = NAME;
				GameURL.Title = NAME;//二级栏目名称
				GameURL.BackName="";
				String URL_Bout = "";
				String type = "";
				// Position 0 gets type "A" and the AllClassmate_circle URL; any other position
				// gets type "B" and Classmate_circle. Both URLs carry projectId, catalogId and
				// token.
				if (position ==0) {
					type = "A";
					URL_Bout = API.AllClassmate_circle + "&projectId=" + projectId+ "&catalogId=" + catalogId + "&token="+ GameURL.Token(activity);
				}else {
					type = "B";
					URL_Bout = API.Classmate_circle + "&projectId=" + projectId+ "&catalogId=" + catalogId + "&token="+ GameURL.Token(activity);
				}
				 Intent intent = new Intent(activity, OpenCourseItemActivity.class);
				 intent.putExtra("URL_Bout", URL_Bout);
				 intent.putExtra("ID", catalogId+"");
				 intent.putExtra("Name", NAME);
				 intent.putExtra("Type", type);
				 startActivity(intent);
			}
		});
	}

	/**
	 * 获取解析Json数据
	 * 
	 * @param id
	 * @param json
	 */
	private void getJson(String id, String json) {
		// An empty or null reply is not parsed, but the header and footer refresh animations are
		// still finished.
		boolean flag = StrUtil.isEmpty(json);
		try {
			if (!flag) {
				JSONObject js = new JSONObject(json);
				// The list is cleared before code is checked, so a page-1 reply with a negative
				// code leaves the grid empty and shows codeDesc. A missing code key throws, and
				// the catch skips straight to ending the animations.
				if (page == 1) {
					list.clear();
				}
				int code = js.getInt("code");
				if (code >= 0) {
					if (id.equals(LOAD_CHOSE)) {
						String s = js.getString("catalogList");//获取课程列表
						// Example: a page-1 reply with three catalogs gives four entries, the
						// added one at index 0 and the catalogs at 1 to 3; later pages append
						// after them without clearing.
						if (page == 1) {//第一页的时候加上全部课程
							OpenCourse Boutique=new OpenCourse();
							Boutique.setId(-1);
							Boutique.setName("全部课程");
							list.add(0,Boutique);
						}
						// 遍历课程列表
						JSONArray ja = new JSONArray(s);
						if (ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								// A missing catalogId, catalogName, total or catalogImg key
								// throws, and the catch below skips the remaining catalogs.
								JSONObject jo = ja.getJSONObject(i);
								OpenCourse openCourse = new OpenCourse();
								openCourse.setId(jo.getInt("catalogId"));
								openCourse.setName(jo.getString("catalogName"));
								openCourse.setTotal(jo.getInt("total"));
								openCourse.setImg(jo.getString("catalogImg"));
								list.add(openCourse);
							}
						}
					} 
					if (list.size() > 0) {
						adapter.notifyDataSetChanged();
					} 
				} else {
					Toast.makeText(activity, js.getString("codeDesc"),
							2000).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both header and footer animations are ended whichever kind of pull started the request,
		// and also after a parse failure.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		mAbPullToRefreshGridView.onHeaderRefreshFinish();
		mAbPullToRefreshGridView.onFooterLoadFinish();

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static fields may hold views from another instance of this activity, so they are
		// cleared only when the views were inflated with this activity as their context.
		if (seekInput != null && seekInput.getContext() == this) {
			seekLayout = null;
			seekInput = null;
			seekPopupWindow = null;
		}
		if (searchInput != null && searchInput.getContext() == this) {
			searchLayout = null;
			searchInput = null;
			popupWindow = null;
		}
	}

	/**
	 * Callback from MyFunctionListener; the supplied back layout finishes this activity when
	 * tapped.
	 */
	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	static PopupWindow seekPopupWindow = null;
	static PopupWindow popupWindow = null;

	/**
	 * Gives the supplied image the search icon and, on tap, opens showPopupWindowSeek anchored to
	 * wushujurelat.
	 */
	@Override
	public void BtnOncheckListener(final RelativeLayout wushujurelat,ImageView drawable) {// 右边的搜索按钮
		drawable.setBackgroundResource(R.drawable.top_search);
		drawable.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindowSeek(activity, wushujurelat, 0);
			}
		});
	}

	/**
	 * The reply is fetched from Comm by request id and parsed against the page value current at
	 * that moment.
	 */
	@Override
	public void onFinish(String id) {
		getJson(id, Comm.getJSONObject(id, activity));
	}

	@Override
	public void onProgress(int id, int progress) {

	}

	/**
	 * Example: a failed footer load for page 3 puts page back to 2; a failed page-1 request leaves
	 * page at 1.
	 */
	@Override
	public void onError(String id, int error) {
			if (page > 1) {
				page--;
			}
			mAbPullToRefreshGridView.onHeaderRefreshFinish();
			mAbPullToRefreshGridView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {

	}

	/**
	 * Cached text is parsed like a fresh reply; a null cache is ignored and ends no animation.
	 */
	@Override
	public void onReadCache(String id, String json) {
		if (json != null) {
			getJson(id, json);
		}
	}
	 /**
	 * 搜索输入框
	 * @param context
	 * @param parent
	 * @param mode
	 */
	public static void showPopupWindowSeek(final Activity context, View parent,
			final int mode) {
		// Each call replaces the static popupWindow, searchLayout and searchInput, so onDestroy
		// can only clear the latest popup. The context must be an Activity because its window
		// manager supplies the screen size.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopupWindow = inflater.inflate(R.layout.myseek, null, false);
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow = new PopupWindow(vPopupWindow, dm.widthPixels,
				dm.heightPixels, true);
		searchLayout = (RelativeLayout) vPopupWindow.findViewById(R.id.relat);
		searchInput = (EditText) vPopupWindow.findViewById(R.id.edittext);
		searchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		searchInput.requestFocus();
		searchInput.requestFocusFromTouch();
		// Only this popup sets a hint; the title-bar popup keeps the layout's own.
		searchInput.setHint(context.getResources().getString(R.string.PromptStudy));
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// The key handling matches the title-bar popup; empty input shows the PromptSInput
				// text and keeps the popup open.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (StrUtil.isEmpty(searchInput.getText().toString())) {
						Toast.makeText(context,context.getResources().getString(R.string.PromptSInput),200).show();
					} else {
						try {
							Intent intent;
								intent = new Intent(context,SeekActivity.class);
							// The raw text is passed, as in the title-bar search; SeekActivity
							// encodes it. Any failure still reaches the dismiss below.
							intent.putExtra("message",searchInput.getText().toString());
							// Unlike the title-bar search, this path clears GameURL.BackName and
							// leaves GameURL.message unchanged.
							GameURL.BackName = "";
							GameURL.Title = context.getResources().getString(R.string.Search);
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						popupWindow.dismiss();
					}
					flag = true;
				} else if (actionId == EditorInfo.IME_NULL) {
					if (StrUtil.isEmpty(searchInput.getText().toString())) {
						Toast.makeText(context,context.getResources().getString(R.string.PromptSInput),200).show();
					} else {
						try {
							Intent intent;
								intent = new Intent(context,SeekActivity.class);
							intent.putExtra("message",
									searchInput.getText().toString());
							GameURL.BackName = "";
							GameURL.Title = context.getResources().getString(
									R.string.Search);
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						popupWindow.dismiss();
					}
					flag = true;
				}
				return flag;
			}
		});
		// As with the title-bar popup, the keyboard is requested 500 ms later, after the popup is
		// shown.
		// The field is kept here, as onDestroy may clear searchInput before the task runs.
		final EditText input = searchInput;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) input
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(input, 0);
				timer.cancel();
			}
		}, 500);
		// As in the title-bar popup, the background drawable lets touches outside the popup and
		// the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 保存相对于屏幕的绝对位置
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		// Gravity.NO_GRAVITY places the popup at the parent's screen x, with its top shifted up by the
		// popup's full-screen height.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
				location[1] - popupWindow.getHeight());
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

}
