/*
 * Shows a pageable list of talent users fetched from the server's searchUser endpoint, with a
 * title-bar search popup and a tag filter dialog. setView builds the title bar and list, then
 * getData requests page 1. The response arrives through onFinish or onError, which merge rows into
 * sortedFriendList (the adapter's list), give each row a pinyin sort letter, sort the list and
 * close the pull-to-refresh spinners. Pull-down resets page to 1 and pull-up advances it, and page
 * steps back whenever a later page fails or comes back empty. Tags from the response fill rankList
 * for the filter dialog, whose adapter reports checks through resultBack into tagIdList, which
 * getData joins into the request.
 */
package com.norvedor.oppostudy.myself;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.norvedor.oppostudy.myself.adapter.CollectTagAdapter;
import com.norvedor.oppostudy.myself.adapter.Seekexpert_list_item;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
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
 * Also acts as the HandMessage header listener, the Comm download listener and the tag adapter's
 * result callback, so all of those calls land on this instance.
 */
public class SeekIntelligent extends LXH_FragmentActivity implements
		MyHeadListener, OnDownloadListener,SimpleResultBack {
	@Override
	protected void onResume() {
		// The GameURL navigation markers are set on every resume, before the superclass runs.
		GameURL.backNameId = 10;
		GameURL.isbackactivity = true;
		super.onResume();
	}

	/**
	 * These static fields are shared by every instance and keep the last popup's views until the
	 * next popup replaces them or the screen that opened it is destroyed.
	 */
	static RelativeLayout searchCancel;
	static EditText searchEdit;// 搜索框
	Dialog askDialog;
	static PopupWindow seekPopup = null;
	ListView abPullListView1;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	Seekexpert_list_item expertAdapter;
	public static int seek2 = -1;
	TitleBar mAbTitleBar;
	FragmentManager manager;
	FragmentTransaction transaction;
	List<Rank> rankListAll = new ArrayList<Rank>();
	/**
	 * After each non-empty page this is replaced by filledData's copy of sortedFriendList, holding
	 * only name, id and sort letter. Otherwise it only helps decide whether the empty-state alert
	 * shows.
	 */
	List<MyFriendListEntity> friendList = new ArrayList<MyFriendListEntity>();// 获取数据
	/**
	 * Handed to the list adapter in findviews and afterwards only changed in place (cleared,
	 * appended, reordered, sorted), never reassigned. Rows from all loaded pages accumulate here.
	 */
	List<MyFriendListEntity> sortedFriendList = new ArrayList<MyFriendListEntity>();// 排序后的
	private AbPullToRefreshView mAbPullToRefreshView = null;
	static String edittextmessage = "";
	public static String LOADINFO = ""; // 保存搜索内容
	/**
	 * Sent as searchContent. It is empty until MySeekMessage sets it to the still URL-encoded
	 * message it receives.
	 */
	String seek = "";
	int index = -1;
	ImageView img,seekIcon;
	private String gvId = "";
	private String gvname = "";
	private String message = "";
	/**
	 * A 1-based page number sent with rp=10. It steps back by one when a page after the first
	 * fails or returns no rows, so the next pull-up asks for the same page again.
	 */
	int page = 1;
	/**
	 * Passed as the fourth argument of Comm.load: "true" for the first load and a new search,
	 * "false" for pull-down and pull-up.
	 */
	String type = "true";
	/**
	 * Tags from the last successful response's talentList, cleared and refilled on each success,
	 * and shown in the filter dialog.
	 */
	List<Rank> rankList = new ArrayList<Rank>();
	/**
	 * Ids of the tags checked in the filter dialog. resultBack keeps this list, and getData joins
	 * it with "~" into the searchId parameter.
	 */
	private List<Integer> tagIdList=new ArrayList<Integer>();
	int ids=-1;


	@Override
	public void setView() {
		setAbContentView(R.layout.seekexpert);
		APP.Add(this);
		GameURL.backNameId = 10;
		setHeadView();
		// findviews must run before getData, because the response handlers use the adapter and
		// pull-to-refresh view that it creates.
		findviews();
		type = "true";

		getData();
	}

	private void setHeadView() {
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(R.string.seekintelligent);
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
		mAbTitleBar.setLogoOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This local seek is the title-bar icon and shadows the seek field. It anchors the popup
		// position below.
		final ImageView seek = (ImageView) mAbTitleBar.getRightLayout().findViewById(
				R.id.seek);

		seek.setOnClickListener(new OnClickListener() {// 显示弹出界面

					@Override
					public void onClick(View v) {
						// Each tap inflates a new full-screen, focusable popup and stores its
						// views in the static fields, replacing those of any earlier popup.
						LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						View vPopupWindow = inflater.inflate(
								R.layout.myseek, null, false);

						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);

						seekPopup = new PopupWindow(vPopupWindow,
								dm.widthPixels, dm.heightPixels, true);
						RelativeLayout rl = (RelativeLayout) vPopupWindow
								.findViewById(R.id.rl);
						LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) rl
								.getLayoutParams();
						layoutParams.setMargins(0, 0, 0, 0);
						searchCancel = (RelativeLayout) vPopupWindow
								.findViewById(R.id.relat);
						searchEdit = (EditText) vPopupWindow
								.findViewById(R.id.edittext);
						searchCancel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								seekPopup.dismiss();
							}
						});
						searchEdit.setHint("请输入搜索的好友");
						searchEdit.requestFocus();
						searchEdit.requestFocusFromTouch();// 选取焦点
						// The same handling runs for IME_ACTION_SEARCH and for IME_NULL, the
						// action id reported for an Enter key press. Both return true to consume
						// the event; any other action returns false.
						searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView arg0,
									int arg1, KeyEvent arg2) {
								if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
									// 搜索功能
									if (StrUtil.isEmpty(searchEdit.getText()
											.toString())) {
										Toast.makeText(SeekIntelligent.this,
												"你还没输入内容!!", 200).show();
									} else {
										try {
											// The untrimmed text is URL-encoded as UTF-8 and sent
											// to SeekALLFriend as the "message" extra with
											// searchType TALENT. An encoding failure only prints
											// the trace and skips the launch; the popup is still
											// dismissed below.
											edittextmessage = URLEncoder
													.encode(searchEdit.getText()
															.toString(),
															"UTF-8");
											Intent intent = new Intent(
													SeekIntelligent.this,
													SeekALLFriend.class);// 跳转搜索界面
											GameURL.BackName = GameURL.BackNames;
											intent.putExtra("searchType",
													"TALENT");
											intent.putExtra("message",
													edittextmessage);
											startActivity(intent);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										seekPopup.dismiss();
										// LOADINFO keeps the trimmed plain text while the extra
										// carries the untrimmed encoded text, e.g. " Ann " becomes
										// "Ann" here but "+Ann+" in the extra.
										LOADINFO = searchEdit.getText()
												.toString().trim();

									}
									return true;
								}
								if (arg1 == EditorInfo.IME_NULL) {
									// 搜索功能
									if (StrUtil.isEmpty(searchEdit.getText()
											.toString())) {
										Toast.makeText(SeekIntelligent.this,
												"你还没输入内容!!", 200).show();
									} else {
										try {
											edittextmessage = URLEncoder
													.encode(searchEdit.getText()
															.toString(),
															"UTF-8");
											Intent intent = new Intent(
													SeekIntelligent.this,
													SeekALLFriend.class);// 跳转搜索界面
											intent.putExtra("searchType",
													"TALENT");
											GameURL.BackName = GameURL.BackNames;
											intent.putExtra("message",
													edittextmessage);
											startActivity(intent);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										seekPopup.dismiss();
										LOADINFO = searchEdit.getText()
												.toString().trim();
									}
									return true;
								}
								return false;
							}
						});
						final EditText input = searchEdit;
						// The keyboard is requested 500 ms later on the timer's thread, after
						// showAtLocation below has run. run cancels the timer first, so its thread
						// ends after this single task.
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
						seekPopup.setBackgroundDrawable(new BitmapDrawable());
						int[] location = new int[2];
						seek.getLocationOnScreen(location);
						// The y offset is the icon's top on screen minus the popup height, which
						// is the full screen height given at construction. An icon at y 60 on a
						// 1920-pixel screen gives -1860.
						seekPopup.showAtLocation(seek,
								Gravity.TOP, location[0],
								location[1] - seekPopup.getHeight());
						seekPopup.setOutsideTouchable(true);
						seekPopup.update();
					}
				});

	}

	// ***************************控件初始化********************************//
	private void findviews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		abPullListView1 = (ListView) findViewById(R.id.abPullListView1);
		// The adapter gets sortedFriendList, and later updates change that list in place and then
		// call notifyDataSetChanged.
		expertAdapter = new Seekexpert_list_item(this, sortedFriendList,
				"找达人");

		abPullListView1.setAdapter(expertAdapter);

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView
				.getHeaderView()
				.setHeaderCirculaProgressColor(
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView
				.getFooterView()
				.setHeaderCirculaProgressColor(
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert),
						getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		// ****设置上下拉********************/
		mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// Pull-down reloads from page 1. onFinish clears both lists when page is
						// 1, so rows from earlier pages are dropped.
						page = 1;
						type = "false";
						getData();
					}

				});
		mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Pull-up requests the next page. If that page fails or is empty, the handlers
				// undo this increment.
				page++;
				type = "false";
				getData();
			}
		});
		// ********无数据设置***************/
		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有达人\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(
				R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15f);
		img = (ImageView) findViewById(R.id.imageView111);
		img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap. Its adapter is given the rankList and
				// tagIdList fields, and its checks come back through resultBack.
				askDialog = new Dialog(SeekIntelligent.this,
						R.style.myDialogTheme);
				View dialogView = LayoutInflater.from(SeekIntelligent.this).inflate(
						R.layout.askdialog, null);
				ListView listview = (ListView) dialogView.findViewById(R.id.listView1);
				Button btnsumit = (Button) dialogView.findViewById(R.id.bt_submit);
				btnsumit.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// Submit reloads from page 1 with the current tagIdList and keeps whatever
						// type the last load used.
						if(askDialog.isShowing()){
							page=1;
							getData();
							askDialog.dismiss();
						}
					}
				});
				CollectTagAdapter tagAdapter = new CollectTagAdapter(
						SeekIntelligent.this, rankList, tagIdList,SeekIntelligent.this);
				listview.setAdapter(tagAdapter);

				askDialog.setContentView(dialogView);
				askDialog.show();
				// 设置dialog大小
				WindowManager.LayoutParams params = askDialog.getWindow()
						.getAttributes();
				params.width = (int) getResources().getDimension(
						R.dimen.common_measure_300dp);
				askDialog.getWindow().setAttributes(params);

			}
		});

	}

	@Override
	protected void onRestart() {
		GameURL.myselfId = 4;
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// The static views are released only when the edit box was created with this activity as
		// its context, so a popup opened by another instance stays intact.
		if (searchEdit != null && searchEdit.getContext() == this) {
			if (seekPopup != null) {
				seekPopup.dismiss();
			}
			seekPopup = null;
			searchCancel = null;
			searchEdit = null;
		}
		super.onDestroy();
	}

	// ******************生成带拼音首字母的列表*******************/
	private List<MyFriendListEntity> filledData(List<MyFriendListEntity> l) {
		// Builds a parallel list in the same order, holding only name, id and an upper-case sort
		// letter. For example, a spelling starting "zh" gives "Z", and one starting with a digit,
		// such as "9a", gives "#".
		List<MyFriendListEntity> mSortList = new ArrayList<MyFriendListEntity>();
		for (int i = 0; i < l.size(); i++) {
			MyFriendListEntity sortModel = new MyFriendListEntity();
			sortModel.setName(l.get(i).getName());
			sortModel.setId(l.get(i).getId());
			// 汉字转换成拼音. An empty spelling gets the "#" letter, as substring(0, 1) throws on it.
			String pinyin = characterParser.getSelling(l.get(i).getName());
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

	/** 返回点击人物查看 **/
	@Override
	public void FindViewBack(RelativeLayout clicklistener) {
		clicklistener.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the myselfId marker, which onRestart sets to 4, before closing.
				GameURL.myselfId = -1;
				finish();
			}
		});
	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv,
			TextView back) {
		image.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
	}

	/** 找达人页面点击人显示item 项目去除 **/
	@Override
	public void ProjectByName(TextView tv, RelativeLayout r) {
		// Shows the header text as a plain label, with its drawables and click listener removed.
		tv.setVisibility(View.VISIBLE);
		tv.setText("找达人");
		tv.setCompoundDrawables(null, null, null, null);
		tv.setOnClickListener(null);
		r.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish(String id) {
		// The incoming string goes to Comm.getJSONObject, and the result is parsed. Any missing
		// field or parse failure lands in the catch below, which rolls back page.
		String str = Comm.getJSONObject(id, SeekIntelligent.this);
		try {
			JSONObject jo = new JSONObject(str);
			Gson g = new Gson();
			int code = jo.getInt("code");
			// A negative code counts as failure and only steps page back.
			if (code >= 0) {
				// Page 1 starts over; later pages add to the rows already held.
				if (page == 1) {
					friendList.clear();
					sortedFriendList.clear();
				}
				List<Rank> ranks = g.fromJson(jo.getString("talentList"),
						new TypeToken<List<Rank>>() {
						}.getType());
				// rankList is emptied on each success, so an empty talentList leaves the filter
				// dialog with no tags.
				rankList.clear();
				if (ranks.size() > 0) {
					rankList.addAll(ranks);
				}
				JSONArray ja = new JSONArray(jo.getString("relationList"));
				if (ja.length() > 0) {
					mAbPullToRefreshView.onAlertViewVisibility(false);
					mAbPullToRefreshView.setVisibility(View.VISIBLE);
					// The page's rows join sortedFriendList only once all are read, so a missing
					// field leaves no row without its sort letter.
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
						// iconPerm, rank and department arrive as JSON arrays, and their text is
						// parsed again with Gson into typed lists.
						List<String> retList = g.fromJson(
								jos.getString("iconPerm"),
								new TypeToken<List<String>>() {
								}.getType());
						List<Rank> rank = g.fromJson(jos.getString("rank"),
								new TypeToken<List<Rank>>() {
								}.getType());
						List<Rank> department = g.fromJson(
								jos.getString("department"),
								new TypeToken<List<Rank>>() {
								}.getType());
						fl.setIconPerm(retList);
						fl.setRank(rank);
						fl.setDepartment(department);
						rows.add(fl);
					}
					sortedFriendList.addAll(rows);
					// friendList becomes a copy of all accumulated rows with their sort letters,
					// in sortedFriendList order.
					friendList = filledData(sortedFriendList);
					// Copies each letter back. Because filledData keeps order, when ids are unique
					// the first j whose id matches row i is i itself, so row i gets its letter and
					// goes back to the same place.
					for (int i = 0; i < friendList.size(); i++) {
						for (int j = 0; j < sortedFriendList.size(); j++) {
							MyFriendListEntity friend = sortedFriendList.get(i);
							if (friendList.get(i).getId() == sortedFriendList
									.get(j).getId()) {
								friend.setSortLetters(friendList.get(i)
										.getSortLetters());
								sortedFriendList.remove(j);
								sortedFriendList.add(j, friend);
								break;
							}
						}
					}
					// The whole accumulated list is sorted with pinyinComparator, not just the new
					// page, so rows from earlier pages can move.
					Collections.sort(sortedFriendList, pinyinComparator);
				} else {
					// An empty first page shows the alert. An empty later page means there are no
					// more rows, so page steps back.
					if(page==1){
						mAbPullToRefreshView.onAlertViewVisibility(true);
						mAbPullToRefreshView.setVisibility(View.VISIBLE);
					}else{
						page--;
					}
				}
				expertAdapter.notifyDataSetChanged();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			} else if (page > 1) {
				page--;
			}
		} catch (Exception e) {
			if (page > 1) {
				page--;
			}
		}
		// Whatever the outcome, the alert shows only when both lists are empty, and both spinners
		// are closed.
		if (sortedFriendList.size() > 0 || friendList.size() > 0) {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		expertAdapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onError(String id, int errorCode) {
		// Follows onFinish's failure path: it undoes a pull-up's increment, picks the alert from
		// the lists' state and closes both spinners.
		if (page > 1) {
			page--;
		}
		if (sortedFriendList.size() > 0 || friendList.size() > 0) {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		expertAdapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void ProjectIdOffName(String id, String Name) {
	}

	@Override
	public void MySeekMessage(String message) {
		index = 1;
		Comm c = new Comm(SeekIntelligent.this);
		c.setOnDownloadListener(SeekIntelligent.this);
		// The message arrives URL-encoded. It is decoded only for the empty-result alert text and
		// kept encoded in seek, which getData puts into the URL unchanged.
		try {
			mAbPullToRefreshView
					.setAlertView(R.drawable.sad, "未搜索到 "
							+ URLDecoder.decode(message, "UTF-8")
							+ " 相关达人\n点击屏幕刷新界面");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		seek = message;
		// A new search restarts at page 1, so onFinish drops the previous rows.
		page = 1;
		type = "true";
		getData();
	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,
			ImageView set,ImageView renmai) {
		seekIcon = seek;
		// The header icon opens HandMessage's search popup, not this class's own popup, and
		// HandMessage.seek is set to 1 first.
		seek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HandMessage.seek = 1;
				HandMessage.showPopupWindowSeek(SeekIntelligent.this, seekIcon,0);
			}
		});
	}

	@Override
	public void resultBack(Object obj) {
		// Only Rank objects are handled. The rankList entry with the same id, when one exists,
		// replaces the reported object, and its flag decides: a set flag adds the id, a clear flag
		// removes the first matching id. For example, [3] with tag 7 set gives [3, 7], and then
		// clearing tag 3 gives [7].
		if(obj instanceof Rank){
			Rank rank=(Rank) obj;
			for(Rank r:rankList){
				if(r.getId()==rank.getId()){
					rank=r;	
					break;
				}
			}
			if(rank.isFlag()){
				tagIdList.add(rank.getId());
			}else{
				int position=-1;
				for(int i=0;i<tagIdList.size();i++){
					if(tagIdList.get(i)==rank.getId()){
						position=i;
						break;
					}
				}
				if(position!=-1){
					tagIdList.remove(position);
				}
			}
		}
	}
	private void getData() {
		String tagId = "";

		// Joins tagIdList with "~". For example, [3, 7, 12] gives "3~7~12", and an empty list
		// gives an empty searchId.
		if (tagIdList.size() > 0) {
			for (int i = 0; i < tagIdList.size(); i++) {
				tagId += String.valueOf(tagIdList.get(i));

				if (i != tagIdList.size() - 1) {
					tagId += "~";
				}
			}
		}
		// Requests 10 rows per page. seek is inserted without further encoding.
		String URL = GameURL.URL
				+ "interfaceapi/attention/attention!searchUser.action?token="
				+ GameURL.Token(SeekIntelligent.this)
				+ "&searchType=TALENT&searchId=" + tagId + "&searchContent="
				+ seek + "&page=" + page + "&rp=10";
		Comm c = new Comm(SeekIntelligent.this);
		c.setOnDownloadListener(SeekIntelligent.this);
		// The result comes back under id "expert" through this instance's OnDownloadListener
		// callbacks, onFinish or onError, since this instance is set as the listener just above.
		c.load("expert", URL, "", type, false);
	}
}
