/*
 * Shows the current user's relation list: the users following them (type ATTENTION) or the users
 * they follow (any other type, including a missing extra). setView reads the type, picks
 * searchType and the title, and requests page 1 through Comm. The reply comes back in onFinish,
 * which parses the rows into friendList, gives each a first-letter key through filledData, sorts
 * them with PinyinComparator and refreshes the adapter that shares friendList. Pull-down reloads
 * page 1, pull-up asks for the next page, and a failed request rolls the page back. The title-bar
 * search hands URL-encoded text to SeekALLFriend, while the MySeekMessage callback reloads this
 * list filtered by that text.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.AttentionFriendSortAdapter;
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

/**
 * 我-关注/粉丝列表
 */
public class MyAttentionFriendisOff extends LXH_FragmentActivity implements
		HandMessage.MyHeadListener, Comm.OnDownloadListener {
	/**
	 * Page number sent to the server. Pull-down and searches reset it to 1 and pull-up raises it.
	 * A failed later page lowers it again, so the next pull-up asks for the same page.
	 */
	private int page = 1;
	public static int seek = -1;
	ImageView seekIcon;
	PopupWindow pw2 = null;
	/**
	 * Last search text submitted from the popup, URL-encoded as UTF-8; for example a space becomes
	 * "+".
	 */
	static String edittextmessage = "";
	RelativeLayout searchCancel;
	EditText searchEdit;
	/**
	 * Set to the trimmed, unencoded search text after each submission from the popup.
	 */
	public static String LOADINFO = "";
	/**
	 * Sent as searchContent; it stays empty until MySeekMessage sets it, so loads before a search
	 * are unfiltered.
	 */
	private String message = "";
	private String istype = "true";
	private String searchType = "";
	/**
	 * Copies holding only name, id and sort letter. Besides supplying letters, its size joins
	 * friendList's in deciding whether the empty-list alert shows.
	 */
	List<MyFriendListEntity> sortedFriends = new ArrayList<MyFriendListEntity>();
	List<MyFriendListEntity> friendList = new ArrayList<MyFriendListEntity>();
	String type = "";
	TitleBar mAbTitleBar;

	/**
	 * 中文首字母排序
	 */
	private CharacterParser characterParser;
	private AttentionFriendSortAdapter adapter;
	private PinyinComparator pinyinComparator;

	/** 整个包装的控件 **/
	private AbPullToRefreshView mAbPullToRefreshView = null;

	/** 内容控件 **/
	private ListView mlv_articleListView = null;

	@Override
	protected void onRestart() {
		// Like every type check here, this uses "ATTENTION".equals, so a null type takes the else
		// branch instead of throwing.
		if ("ATTENTION".equals(type)) {
			GameURL.myselfId = 2;
		} else {
			GameURL.myselfId = 1;
		}
		super.onRestart();
	}

	@Override
	protected void onResume() {
		if ("ATTENTION".equals(type)) {
			// Runs on every return to the screen, so the static GameURL values are set again even
			// if another screen changed them meanwhile.
			GameURL.backNameId = 6;
		} else {
			GameURL.backNameId = 7;
		}
		GameURL.isbackactivity = true;
		super.onResume();
	}

	@Override
	public void setView() {
		setAbContentView(R.layout.myattentionfriendisoff);
		APP.Add(this);
		// May be null when the extra is absent; the code below then treats the screen as the
		// followed-users list.
		type = getIntent().getStringExtra("type");
		initViews();
		// searchType is sent to the server. The pull listeners set it again from type, so
		// both places must stay in step.
		if ("ATTENTION".equals(type)) {
			searchType = "ATTENTION";
			istype = "true";
			GameURL.backNameId = 6;
			setHeadView(R.string.fenshi);
		} else {
			istype = "true";
			searchType = "CARE";
			GameURL.backNameId = 7;
			setHeadView(R.string.guanzhu);
		}
		// Must run after initViews, because getdata's reply callbacks use mAbPullToRefreshView.
		getdata(true);
		// The adapter holds friendList itself. friendList is only ever cleared and refilled, never
		// reassigned, so the list keeps showing current rows.
		adapter = new AttentionFriendSortAdapter(this, friendList, type);
		mlv_articleListView.setAdapter(adapter);

	}

	/**
	 * 头部
	 * 
	 * @param id
	 *            标题 R.string
	 */
	private void setHeadView(int id) {
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(id);
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(
				R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
				R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		new HandMessage();
		mAbTitleBar.addRightView(R.layout.top_regiht_seek);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This local ImageView hides the static int field seek for the rest of the method.
		final ImageView seek = (ImageView) mAbTitleBar.getRightLayout()
				.findViewById(R.id.seek);

		seek.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View contentView = layoutInflater.inflate(R.layout.myseek, null,
						false);

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				// Sized to the full screen and focusable, so the popup's EditText can take
				// keyboard input.
				pw2 = new PopupWindow(contentView, dm.widthPixels,
						dm.heightPixels, true);

				RelativeLayout rl = (RelativeLayout) contentView
						.findViewById(R.id.rl);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl
						.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				searchCancel = (RelativeLayout) contentView
						.findViewById(R.id.relat);
				searchEdit = (EditText) contentView.findViewById(R.id.edittext);

				searchCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pw2.dismiss();
					}
				});
				searchEdit.setHint("请输入搜索的好友");
				searchEdit.requestFocus();
				searchEdit.requestFocusFromTouch();
				searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The search key and IME_NULL (for example a hardware Enter) are handled
						// the same way; both return true to consume the event.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 搜索功能//发送请求搜索消息
							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(MyAttentionFriendisOff.this,
										"你还没输入内容!!", 200).show();
							} else {
								try {
									// The text is encoded before it goes into the intent extra.
									// The popup is still dismissed below if encoding throws.
									edittextmessage = URLEncoder.encode(
											searchEdit.getText().toString(),
											"UTF-8");
									Intent i = new Intent(
											MyAttentionFriendisOff.this,
											SeekALLFriend.class);
									GameURL.BackName = GameURL.BackNames;
									i.putExtra("message", edittextmessage);
									startActivity(i);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								pw2.dismiss();
								LOADINFO = searchEdit.getText().toString().trim();
							}
							return true;
						} else if (actionId == EditorInfo.IME_NULL) {
							// 搜索功能//发送请求搜索消息
							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(MyAttentionFriendisOff.this,
										"你还没输入内容!!", 200).show();
							} else {
								try {
									edittextmessage = URLEncoder.encode(
											searchEdit.getText().toString(),
											"UTF-8");
									Intent i = new Intent(
											MyAttentionFriendisOff.this,
											SeekALLFriend.class);
									GameURL.BackName = GameURL.BackNames;
									i.putExtra("message", edittextmessage);
									startActivity(i);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								pw2.dismiss();
								LOADINFO = searchEdit.getText().toString().trim();
							}
							return true;
						}

						// Other editor actions return false, so the default handling still runs.
						return false;
					}
				});

				// Fires once after 500 ms to show the soft keyboard for searchEdit. It then
				// cancels itself, which ends the Timer's thread.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) searchEdit
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searchEdit, 0);
						timer.cancel();
					}

				}, 500);
				// PopupWindow needs a background for outside touches and the back key to dismiss
				// it.
				pw2.setBackgroundDrawable(new BitmapDrawable());
				int[] location = new int[2];
				seek.getLocationOnScreen(location);
				// pw2.getHeight() is the full screen height given to the constructor. For an icon
				// at y=100 on a 1920-pixel screen, the y argument is -1820.
				pw2.showAtLocation(seek, Gravity.TOP, location[0], location[1]
						- pw2.getHeight());
				// 设置在外点击消失
				pw2.setOutsideTouchable(true);
				pw2.update();

			}
		});
	}

	private void getdata(boolean needShowCache) {

		// rp=10 requests ten rows per page. message goes in unchanged; MySeekMessage treats it as
		// URL-encoded when it decodes it for display.
		String URL = GameURL.URL + "interfaceapi/attention/attention!"
				+ "getRelationList.action?" + "token=" + GameURL.Token(this)
				+ "&searchType=" + searchType + "&userId=" + GameURL.UserLog(this)[0]
				+ "&page=" + page + "&rp=10" + "&searchContent=" + message;
		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		// The reply arrives through this activity's OnDownloadListener callbacks, onFinish or
		// onError.
		c.load("friend", URL, "", istype, needShowCache);
	}

	/**
	 * 初始化控件ID、控件设置
	 */
	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		// 设置进度条的样式
		mAbPullToRefreshView.getHeaderView()
				.setHeaderCirculaProgressColor(
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView()
				.setHeaderCirculaProgressColor(
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		// 设置监听事件
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Back to the first page; onFinish clears both lists when page is 1, so
						// the refresh replaces the rows instead of adding to them.
						page = 1;
						if ("ATTENTION".equals(type)) {
							istype = "false";
							searchType = "ATTENTION";
							getdata(false);
						} else {
							istype = "false";
							searchType = "CARE";
							getdata(false);
						}
					}
				});

		// 底部加载监听器
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// Raised before the request. onFinish and onError lower it again if the
						// server reports failure or the request fails.
						page++;
						if ("ATTENTION".equals(type)) {
							istype = "false";
							searchType = "ATTENTION";
							getdata(false);
						} else {
							istype = "false";
							searchType = "CARE";
							getdata(false);
						}
					}
				});
		mAbPullToRefreshView.setAlertColor(getResources().getColor(
				R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);
		// The alert text names followers or followed users, matching the list type.
		if ("ATTENTION".equals(type)) {
			mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有粉丝\n点击屏幕刷新界面");
		} else {
			mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有关注\n点击屏幕刷新界面");
		}
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param entities
	 * @return
	 */
	private List<MyFriendListEntity> filledData(List<MyFriendListEntity> entities) {
		// Builds new entities instead of changing the input. Each keeps only name and id and gets
		// the first letter of its pinyin as sort key.
		List<MyFriendListEntity> mSortList = new ArrayList<MyFriendListEntity>();

		for (int i = 0; i < entities.size(); i++) {
			MyFriendListEntity sortModel = new MyFriendListEntity();
			sortModel.setName(entities.get(i).getName());
			sortModel.setId(entities.get(i).getId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(entities.get(i).getName());
			// For pinyin "zhangsan" the key is "Z". A name whose pinyin starts with "3" gets "3",
			// which fails the A–Z test below and becomes "#"; empty pinyin gives "#" directly.
			String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject jos = new JSONObject(json);
			// A missing field such as careMeTotal makes getInt throw. The catch below then skips
			// the rest, and the list is shown unchanged.
			int code = jos.getInt("code");
			if (code >= 0) {
				int care = 0;
				int friendTotal = 0;
				care = jos.getInt("careMeTotal");
				friendTotal = jos.getInt("friendTotal");
				String relationList = jos.getString("relationList");
				JSONArray ja = new JSONArray(relationList);
				if (ja.length() > 0) {
					mAbPullToRefreshView.onAlertViewVisibility(false);
					// Only the first page replaces earlier rows; later pages add to the end of
					// friendList.
					if (page == 1) {
						friendList.clear();
						sortedFriends.clear();
					}
					for (int i = 0; i < ja.length(); i++) {
						MyFriendListEntity mf = new MyFriendListEntity();
						JSONObject j = ja.getJSONObject(i);
						mf.setId(j.getInt("id"));
						mf.setName(j.getString("name"));
						mf.setImg(j.getString("img"));
						mf.setLoginName(j.getString("loginName"));
						Gson g = new Gson();

						// iconPerm, rank and department each arrive as a string holding a JSON
						// array, which Gson parses into lists.
						List<String> retList = g.fromJson(
								j.getString("iconPerm"),
								new TypeToken<List<String>>() {
								}.getType());
						List<Rank> ranks = g.fromJson(j.getString("rank"),
								new TypeToken<List<Rank>>() {
								}.getType());
						List<Rank> department = g.fromJson(
								j.getString("department"),
								new TypeToken<List<Rank>>() {
								}.getType());
						mf.setDepartment(department);
						mf.setRank(ranks);
						mf.setIconPerm(retList);
						friendList.add(mf);
					}
					// sortedFriends is rebuilt from all of friendList, not just this page. Because
					// filledData walks friendList in order, both lists have the same length here.
					sortedFriends = filledData(friendList);
					// Because sortedFriends follows friendList's order, with distinct ids the
					// first match is at j == i. Each entity then gets its own letter and is put
					// back in the same slot.
					for (int i = 0; i < sortedFriends.size(); i++) {
						for (int j = 0; j < friendList.size(); j++) {
							MyFriendListEntity friend = friendList.get(i);
							if (sortedFriends.get(i).getId() == friendList.get(j).getId()) {
								friend.setSortLetters(sortedFriends.get(i).getSortLetters());
								friendList.remove(j);
								friendList.add(j, friend);
								break;
							}
						}
					}

					// Sorts the whole list, old pages included, so rows from a new page can land
					// anywhere in it.
					Collections.sort(friendList, pinyinComparator);
				} else {
					// An empty later page leaves the rows already loaded and shows no alert.
					if (page == 1) {
						mAbPullToRefreshView.onAlertViewVisibility(true);
					}
				}

			} else if (page > 1) {
				// A negative code on a later page undoes the pull-up's increment.
				page--;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Runs even after an exception, so the alert always matches what the list holds.
		if (friendList.size() > 0 || sortedFriends.size() > 0) {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		// Both progress indicators are stopped whichever pull started the request.
		adapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// For example, a failed pull-up from page 2 to 3 sets page back to 2, so the next pull-up
		// requests page 3 again.
		if (page > 1) {
			page--;
		}
		if (friendList.size() > 0 || sortedFriends.size() > 0) {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		adapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();

	}

	@Override
	public void FindViewBack(RelativeLayout clicklistener) {
		clicklistener.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting myselfId to -1 happens only on this back button, unlike the title-bar
				// logo, which only finishes.
				GameURL.myselfId = -1;
				finish();
			}
		});
	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv2,
			TextView back) {
		image.setVisibility(View.VISIBLE);
		tv2.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout r) {
		tv.setVisibility(View.VISIBLE);
		// With an empty or null type the header text is left as it was.
		if (!StrUtil.isEmpty(type)) {
			if ("ATTENTION".equals(type)) {
				tv.setText("关注我的");
			} else {
				tv.setText("我关注的");
			}
		}
		tv.setCompoundDrawables(null, null, null, null);
		tv.setOnClickListener(null);
		r.setVisibility(View.VISIBLE);
	}

	@Override
	public void ProjectIdOffName(String id, String Name) {

	}

	@Override
	public void MySeekMessage(String message) {
		// Kept for every later request, including pull-to-refresh, until another search replaces
		// it.
		this.message = message;
		try {
			mAbPullToRefreshView.setAlertView(R.drawable.sad, "未搜索到 "
					+ URLDecoder.decode(message, "UTF-8")
					+ " 相关关注人\n点击屏幕刷新界面");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		istype = "true";
		// The lists are cleared after the request starts, so the response must arrive later for
		// its rows to survive. The search starts from page 1.
		page = 1;
		getdata(false);
		friendList.clear();
		sortedFriends.clear();
	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,
			ImageView set, ImageView renmai) {
		seekIcon = seek;
		seek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets HandMessage's static seek flag before opening its search popup under
				// seekIcon.
				HandMessage.seek = 1;
				HandMessage.showPopupWindowSeek(
						MyAttentionFriendisOff.this, seekIcon, 0);
			}
		});
	}

	@Override
	public void onReadCache(String id, String json) {
		
	}

}
