/*
 * Searches the server for users one page at a time and shows the results in a pull-to-refresh
 * list, sorted by the first pinyin letter of each name. setView wires the views and refresh
 * listeners, creates the adapter over friendList and requests page 1. getdata builds the request
 * from message, page and searchType; Comm reports back through onFinish or onError, which replace
 * or extend friendList, sort it, notify the adapter and adjust page. New search text comes from
 * the title-bar popup or from MySeekMessage; each stores the URL-encoded text in message and
 * reloads from page 1. The popup and its views are held in static fields that onDestroy clears.
 */
package com.norvedor.oppostudy.myself;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.lxh.util.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessage.MyHeadListener;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Comm.OnDownloadListener;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.Seekexpert_list_item;
import com.norvedor.oppostudy.util.CharacterParser;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.PinyinComparator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeekALLFriend extends LXH_FragmentActivity implements
		OnDownloadListener, MyHeadListener {

	ListView ListView1;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private AbPullToRefreshView mAbPullToRefreshView = null;// 下拉刷新的控件
	/**
	 * Passed as the fourth argument of Comm.load: "true" for the first load and for new searches,
	 * "false" for pull-down refresh and footer loading.
	 */
	String istype = "true";
	/**
	 * URL-encoded search text, put into searchContent as it is and decoded again for the no-result
	 * label; empty sends an empty searchContent.
	 */
	private String message = "";
	/**
	 * One-based page number sent with rp=10; onFinish and onError step it back when a later page
	 * is empty or fails.
	 */
	int page = 1;
	/**
	 * Static, so the popup outlives a single click; each click on the search icon replaces it, and
	 * onDestroy dismisses it.
	 */
	static PopupWindow pw2 = null;
	private TextView isnomessage;// 如果搜索不到内容 提示
	private RelativeLayout shuju_isno;// 如果搜索不到内容 提示
	public static int seek = -1;
	/**
	 * Trimmed text of the last search submitted from the popup.
	 */
	public static String LOADINFO = "";
	ImageView seekIcon;
	/**
	 * Copies built by filledData that hold only a name and a sort letter; the letters are copied
	 * back onto friendList.
	 */
	List<MyFriendListEntity> sortedFriends = new ArrayList<MyFriendListEntity>();
	/**
	 * Never reassigned, only cleared and appended to, so the adapter keeps showing this same list.
	 */
	List<MyFriendListEntity> friendList = new ArrayList<MyFriendListEntity>();
	Seekexpert_list_item adapter;
	static EditText searchEdit; // 我要搜索
	static RelativeLayout searchCancel;
	TitleBar mAbTitleBar;
	/**
	 * URL-encoded text of the last popup search, copied into message.
	 */
	static String edittextmessage = "";

	/**
	 * Sets the shared GameURL.backNameId to 9 on every resume, as setView also does on creation.
	 */
	protected void onResume() {
		GameURL.backNameId = 9;
		super.onResume();
	};

	@Override
	protected void onDestroy() {
		// Static fields would otherwise keep the popup and its views from this activity alive
		// after it is destroyed.
		if (pw2 != null) {
			pw2.dismiss();
		}
		pw2 = null;
		searchEdit = null;
		searchCancel = null;
		super.onDestroy();
	}

	private String type = "DEPARTMENT";
	// 搜索类型
	private String searchType = "";

	/**
	 * Order matters: isnomessage is found before the message label is set, and the adapter is
	 * attached before the first getdata call, whose result fills friendList.
	 */
	@Override
	public void setView() {
		setAbContentView(R.layout.seekallfriend);
		APP.Add(this);
		GameURL.backNameId = 9;
		// 获取搜索类型
		searchType = getIntent().getStringExtra("searchType");
		setHeadView();
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		isnomessage = (TextView) findViewById(R.id.isnomessage);
		shuju_isno = (RelativeLayout) findViewById(R.id.shuju_isnos);
		Intent intent = getIntent();
		// The "message" extra is decoded for display and also put into the URL unchanged, so it is
		// expected to arrive URL-encoded.
		String messages = intent.getStringExtra("message");
		// With no message the search content is empty and the label reads "no friends for now".
		if (StrUtil.isEmpty(messages)) {
			message = "";
			isnomessage.setText("暂时没有好友");
		} else {
			message = messages;
			// UTF-8 is always supported by Java, so this catch is not reached in practice.
			try {
				isnomessage.setText("未搜索到" + URLDecoder.decode(message, "UTF-8")
						+ "相关的 好友");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		ListView1 = (ListView) findViewById(R.id.listView1);

		// 加载方式
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Back to page 1, so onFinish clears the list before filling it.
						page = 1;
						istype = "false";
						getdata(false);
					}
				});

		mAbPullToRefreshView
				.setOnFooterLoadListener(new OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// The page is advanced before the request; if it comes back empty or
						// fails, onFinish or onError steps it back, so the next pull asks for the
						// same page.
						page++;
						istype = "false";
						getdata(false);
					}
				});
		// The adapter holds friendList, so onFinish refreshes the list by changing friendList in
		// place and calling notifyDataSetChanged.
		adapter = new Seekexpert_list_item(SeekALLFriend.this, friendList, "搜索列表");
		ListView1.setAdapter(adapter);
		// The first load passes needShowCache as true; refreshes and searches pass false.
		istype = "true";
		getdata(true);
	}

	private void setHeadView() {
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(R.string.seekfriend);
		mAbTitleBar
				.setTitleTextSize((int) getResources().getDimension(
						R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
				R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		HandMessage Hand = new HandMessage();
		// The right view supplies the R.id.seek icon that is looked up below.
		mAbTitleBar.addRightView(R.layout.top_regiht_seek);
		// 把标题栏内容全部居中
		mAbTitleBar
				.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

		mAbTitleBar.setLogoOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// -----------------------------------搜素事件
		ImageView seek = (ImageView) mAbTitleBar.getRightLayout().findViewById(
				R.id.seek);
		// Each click builds a new full-screen popup with an edit box and stores it in pw2,
		// searchEdit and searchCancel.
		seek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				final View vPopupWindow = inflater.inflate(R.layout.myseek, null,
						false);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Sized to the display and created focusable, so the edit box can take keyboard
				// input.
				pw2 = new PopupWindow(vPopupWindow, dm.widthPixels, dm.heightPixels,
						true);
				RelativeLayout rl = (RelativeLayout) vPopupWindow
						.findViewById(R.id.rl);
				LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) rl
						.getLayoutParams());
				// The cast requires rl to sit in a LinearLayout; the top margin equals the status
				// bar height, so the search row starts below the status bar.
				layoutParams.setMargins(0, HandMessage
						.getStatusBarHeight(SeekALLFriend.this), 0, 0);
				searchCancel = (RelativeLayout) vPopupWindow.findViewById(R.id.relat);

				searchEdit = (EditText) vPopupWindow.findViewById(R.id.edittext);

				searchCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pw2.dismiss();
					}
				});

				searchEdit.requestFocus();
				searchEdit.requestFocusFromTouch();
				searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The IME search action and IME_NULL (a hardware enter key) run the same
						// steps; empty text only shows a toast and leaves the popup open.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(SeekALLFriend.this, "你还没输入内容!!",
										200).show();
							} else {
								try {
									// The text is encoded for the query string and then decoded
									// again for the no-result label.
									edittextmessage = URLEncoder.encode(searchEdit
											.getText().toString(), "UTF-8");
									Comm c = new Comm(SeekALLFriend.this);
									c.setOnDownloadListener(SeekALLFriend.this);
									message = edittextmessage;
									istype = "true";
									try {
										isnomessage.setText("未搜索到"
												+ URLDecoder.decode(message,
														"UTF-8") + "相关 同部门人");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// Page 1 makes onFinish replace the current results rather
									// than append to them.
									page = 1;
									getdata(false);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								pw2.dismiss();
								// 记录搜索内容
								LOADINFO = searchEdit.getText().toString().trim();
							}
							// Returning true consumes the action, so the editor does nothing
							// further with it.
							return true;
						}
						if (actionId == EditorInfo.IME_NULL) {
							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(SeekALLFriend.this, "你还没输入内容!!",
										200).show();
							} else {
								try {
									edittextmessage = URLEncoder.encode(searchEdit
											.getText().toString(), "UTF-8");
									Comm c = new Comm(SeekALLFriend.this);
									c.setOnDownloadListener(SeekALLFriend.this);
									message = edittextmessage;
									istype = "true";
									try {
										isnomessage.setText("未搜索到"
												+ URLDecoder.decode(message,
														"UTF-8") + "相关 同部门人");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									page = 1;
									getdata(false);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								pw2.dismiss();
								// 记录搜索内容
								LOADINFO = searchEdit.getText().toString().trim();
							}
							return true;
						}
						// Other editor actions are left to default handling.
						return false;
					}
				});
				// 出现一进来就弹出
				final EditText input = searchEdit;
				// The keyboard is requested 500 ms later, after showAtLocation below has displayed
				// the popup; the timer cancels itself, so its thread ends after this one run.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						timer.cancel();
						InputMethodManager inputManager = (InputMethodManager) input
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(input, 0);
					}
				}, 500);
				// A background drawable lets the outside-touch setting below dismiss the popup.
				pw2.setBackgroundDrawable(new BitmapDrawable());
				// 显示窗口
				int[] location = new int[2];
				seek.getLocationOnScreen(location);
				// The popup is as tall as the screen, so the y offset is negative; for example, an
				// icon at y 60 on a 1920-pixel screen gives -1860.
				pw2.showAtLocation(seek, Gravity.TOP, location[0], location[1]
						- pw2.getHeight());
				pw2.setOutsideTouchable(true);
				// Applies setOutsideTouchable, which was set after the popup was shown.
				pw2.update();
			}
		});
	}

	/**
	 * For example, page 2 with an empty message ends the URL in "&searchContent=&page=2&rp=10"; a
	 * null or empty searchType is sent as ALL.
	 */
	private void getdata(boolean needShowCache) {
		Comm c = new Comm(SeekALLFriend.this);
		c.setOnDownloadListener(SeekALLFriend.this);
		String URL = GameURL.URL
				+ "interfaceapi/attention/attention!searchUser.action?token="
				+ GameURL.Token(SeekALLFriend.this) + "&searchType="
				+ (StrUtil.isEmpty(searchType) ? "ALL" : searchType)
				+ "&searchId=&searchContent=" + message + "&page=" + page
				+ "&rp=10";
		// The request id is "find", and the result comes back to this activity's
		// OnDownloadListener methods.
		c.load("find", URL, "", istype, needShowCache);
	}

	// ------------------------------------------------------汉字转换拼音
	private List<MyFriendListEntity> filledData(List<MyFriendListEntity> list) {
		// Returns one new entity per input row, in the same order, each holding only the name and
		// its sort letter.
		List<MyFriendListEntity> mSortList = new ArrayList<MyFriendListEntity>();

		for (int i = 0; i < list.size(); i++) {
			MyFriendListEntity sortModel = new MyFriendListEntity();
			sortModel.setName(list.get(i).getName());

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(list.get(i).getName());
			// An empty converted name gets the "#" letter, because substring(0, 1) throws on it.
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				// For example, a name whose pinyin is "zhang" gets "Z", while pinyin starting with
				// "3" fails the A-Z test and gets "#".
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void onFinish(String id) {
		// Comm.getJSONObject returns the response body for this request id, which is parsed below.
		String str = Comm.getJSONObject(id, SeekALLFriend.this);
		try {
			JSONObject jo = new JSONObject(str);
			Gson gson = new Gson();
			int code = jo.getInt("code");
			// Nothing is parsed for a negative code, and a later page is stepped back, as for an
			// empty one. Any exception below is swallowed; the adapter is notified and the refresh
			// indicators are finished after the try in every case.
			if (code >= 0) {
				// Only the first page replaces the list; later pages are appended to friendList.
				if (page == 1) {
					sortedFriends.clear();
					friendList.clear();
				}
				// Each row must carry every field read below; getInt and getString throw when one
				// is missing, and the catch then leaves friendList as it was after any clearing.
				String relationList = jo.getString("relationList");
				JSONArray ja = new JSONArray(relationList);
				if (ja.length() > 0) {
					shuju_isno.setVisibility(View.GONE);
					mAbPullToRefreshView.setVisibility(View.VISIBLE);
					// The page's rows join friendList only once all are read, so a missing field
					// leaves no row without its sort letter.
					List<MyFriendListEntity> rows = new ArrayList<MyFriendListEntity>();
					for (int i = 0; i < ja.length(); i++) {
						MyFriendListEntity fl = new MyFriendListEntity();
						JSONObject jos = ja.getJSONObject(i);
						fl.setId(jos.getInt("id"));
						fl.setIsAttention(jos.getString("isAttention"));
						fl.setNickName(jos.getString("nickName"));
						fl.setName(jos.getString("name"));
						fl.setPosname(jos.getString("posname"));
						fl.setImg(jos.getString("img"));
						fl.setLoginName(jos.getString("loginName"));
						// iconPerm, rank and department arrive as JSON text, which Gson turns into
						// typed lists.
						List<String> retList = gson.fromJson(
								jos.getString("iconPerm"),
								new TypeToken<List<String>>() {
								}.getType());
						List<Rank> rank = gson.fromJson(
								jos.getString("rank"),
								new TypeToken<List<Rank>>() {
								}.getType());
						List<Rank> department = gson.fromJson(
								jos.getString("department"),
								new TypeToken<List<Rank>>() {
								}.getType());
						fl.setIconPerm(retList);
						fl.setRank(rank);
						fl.setDepartment(department);

						rows.add(fl);

					}
					friendList.addAll(rows);
					// Rebuilds the sort letters for every entity in friendList, including earlier
					// pages, so a later page does not leave older rows without a letter.
					sortedFriends = filledData(friendList);

					// Writes each sort letter computed in sortedFriends back onto the entity at the
					// same index in friendList, because filledData returns new objects holding only
					// the name and letter.
					for (int i = 0; i < sortedFriends.size(); i++) {
						for (int j = 0; j < friendList.size(); j++) {
							// The letter at index i is written onto friendList's row i once any
							// row j has the same name; since row i itself matches at j equal to i,
							// every row gets its letter. Removing and re-adding at i keeps the
							// size and order.
							MyFriendListEntity friend = friendList.get(i);
							if (sortedFriends.get(i).getName().equals(friendList.get(j).getName())) {
								friend.setSortLetters(sortedFriends.get(i).getSortLetters());

								friendList.remove(i);
								friendList.add(i, friend);
								break;// 中断for循环
							}
						}
					}

					// Sorting runs only after every row has its letter, with the order given by
					// PinyinComparator.
					Collections.sort(friendList, pinyinComparator);

				} else {
					// An empty first page shows the no-result panel instead of the list. An empty
					// later page steps the page back: for example, 3 returns to 2, and the next
					// pull asks for 3 again.
					if (page == 1) {
						shuju_isno.setVisibility(View.VISIBLE);
						mAbPullToRefreshView.setVisibility(View.GONE);
					} else {
						page--;
					}

				}
			} else if (page > 1) {
				page--;
			}
		} catch (Exception e) {
		}
		// Runs even when parsing failed, because the list may already have been cleared for page
		// 1.
		adapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();

	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// A failed page load is retried with the same page number.
		if (page > 1) {
			page--;
		}
		// Both indicators are stopped so the user can pull again.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onReadCache(String id, String json) {

	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void FindViewBack(RelativeLayout clicklistener) { // 返回事件
		// Clears GameURL.myselfId to -1 before finishing, the same as the back key in onKeyDown.
		clicklistener.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GameURL.myselfId = -1;
				finish();
			}
		});
	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv,
			TextView back) {
		// Shows the image and the back text and hides tv.
		image.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout parent) { // 搜索结果
		// Shows a plain "search results" title with no drawables and no click action.
		tv.setVisibility(View.VISIBLE);
		tv.setText("搜索结果");
		tv.setCompoundDrawables(null, null, null, null);
		tv.setOnClickListener(null);
		parent.setVisibility(View.VISIBLE);
	}

	@Override
	public void MySeekMessage(String message) {
		// Takes the same steps as a popup search: message is expected URL-encoded, since it is
		// decoded for the label and sent unchanged, and page 1 replaces the list.
		Comm c = new Comm(SeekALLFriend.this);
		c.setOnDownloadListener(SeekALLFriend.this);
		this.message = message;
		istype = "true";
		try {
			isnomessage.setText("未搜索到" + URLDecoder.decode(message, "UTF-8")
					+ "相关同部门人");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		page = 1;
		getdata(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears myselfId and finishes; the method returns false for every key, the
		// back key included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameURL.myselfId = -1;
			finish();
		}
		return false;
	}

	@Override
	public void ProjectIdOffName(String id, String Name) {
	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,
			ImageView set, ImageView renmai) {
		// The click listener below reads the icon from seekIcon.
		seekIcon = seek;
		// A click sets HandMessage.seek to 1 and opens HandMessage's search popup anchored at the
		// icon.
		seek.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HandMessage.seek = 1;
				HandMessage.showPopupWindowSeek(SeekALLFriend.this, seekIcon, 0);
			}
		});

	}
}
