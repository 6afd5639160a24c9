/*
 * Shows the signed-in user's friends in a pull-to-refresh list that is fetched ten rows per page
 * from the server and ordered by pinyin initial. setView builds the title bar and list, reads an
 * optional URL-encoded search term from the intent, then calls getdata. getdata sends a Comm
 * request tagged "friend", and the reply comes back through onFinish or onError, which tell
 * requests apart by that tag. A long press opens a dialog whose confirm button sends an
 * "exitfriendlist" request; when that reply succeeds, the row is removed by id. The title-bar
 * search popup starts SeekALLFriend with the encoded text, and MySeekMessage reloads page 1 with a
 * new term. The search views are static and so are shared by every instance; onDestroy clears them
 * only when they belong to this activity.
 */
package com.norvedor.oppostudy.myself;

import android.app.Dialog;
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
import android.widget.AdapterView;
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
import com.norvedor.oppostudy.community.PersonalDataActivity;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.SortAdapter;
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
 * 我的好友
 */
public class MyFriendList extends LXH_FragmentActivity implements HandMessage.MyHeadListener, Comm.OnDownloadListener {


	// 搜索
	static RelativeLayout searchCancel;
	/**
	 * Static, so a second instance of this screen overwrites these; onDestroy checks searchEdit's
	 * context before releasing them.
	 */
	static EditText searchEdit;
	static PopupWindow seekPopupWindow = null;
	public static int seek = -1;
	/**
	 * Holds the last search text after URL encoding, as it was passed to SeekALLFriend.
	 */
	static String edittextmessage = "";
	/**
	 * Holds the trimmed raw text of the last search, set after the popup is dismissed.
	 */
	public static String LOADINFO = "";
	Dialog actionDialog;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Copies built by filledData that carry only name, id and sort letter; onFinish and onError
	 * read its size together with friendList to decide whether the empty alert shows.
	 */
	List<MyFriendListEntity> sortedFriends = new ArrayList<MyFriendListEntity>();
	/**
	 * The very list instance handed to SortAdapter, so changes made here followed by
	 * notifyDataSetChanged update the screen; reassigning it would detach the adapter.
	 */
	List<MyFriendListEntity> friendList = new ArrayList<MyFriendListEntity>();
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	private SortAdapter adapter;
	TitleBar mAbTitleBar;
	ImageView seekIcon;
	private String message = "";
	// 点击页数
	private int page = 1;
	// 是否显示
	private String istype = "true";
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView = null;
	/**
	 * Set together with removing when the user confirms a removal; neither is reset after the
	 * reply.
	 */
	int index = -1; 
	MyFriendListEntity removing = null;
	@Override
	protected void onResume() {
		// Runs on every return to the foreground, not just on creation, so these GameURL flags are
		// restored after other screens change them.
		GameURL.backNameId = 5;
		GameURL.isbackactivity = true;
		super.onResume();
	}

	@Override
	public void setView() {
		// initViews sets a default alert text, and the branch below then replaces it, so initViews
		// must run first.
		setAbContentView(R.layout.myfriendlist);
		APP.Add(MyFriendList.this);
		GameURL.backNameId = 5;
		setHeadView();
		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
		initViews();
		
		/*** 查询好友 */
		/*** 为空时显示全部的好友 */
		String messages = getIntent().getStringExtra("message");
		if (StrUtil.isEmpty(messages)) {
			message = "";
			mAbPullToRefreshView.setAlertView(R.drawable.sad,
					"暂时没有好友\n点击屏幕刷新界面");
		} else {
			message = messages;
			try {
				mAbPullToRefreshView.setAlertView(R.drawable.sad,
						"未搜索到 " + URLDecoder.decode(message, "UTF-8")
								+ " 相关的好友\n点击屏幕刷新界面");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		istype = "true";
		// The adapter is bound to friendList before the first load, so every later reply only
		// needs notifyDataSetChanged.
		adapter = new SortAdapter(MyFriendList.this, friendList);
		mlv_articleListView.setAdapter(adapter);
		getdata(true);
	}

	// 设置headview
	private void setHeadView() {
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(R.string.friendlist);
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
		// This local ImageView shadows the static int field of the same name inside these
		// listeners.
		final ImageView seek = (ImageView) mAbTitleBar.getRightLayout()
				.findViewById(R.id.seek);
		seek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示搜索部分
				LayoutInflater minflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// 获得该View对象
				View vPopupWin = minflater.inflate(R.layout.myseek, null, false);
				// 获得手机分辨率
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// 创建一个PopuWidow对象
				seekPopupWindow = new PopupWindow(vPopupWin, dm.widthPixels,
						dm.heightPixels, true);
				RelativeLayout rl = (RelativeLayout) vPopupWin
						.findViewById(R.id.rl);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl
						.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				searchCancel = (RelativeLayout) vPopupWin
						.findViewById(R.id.relat);
				searchEdit = (EditText) vPopupWin.findViewById(R.id.edittext);
				// 监听事件
				searchCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						seekPopupWindow.dismiss();
					}
				});
				searchEdit.setHint("请输入搜索的好友");
				/*** 默认获得焦点 ***/
				searchEdit.requestFocus();
				searchEdit.requestFocusFromTouch();
				// 软键盘动作监听
				searchEdit
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v,
									int actionId, KeyEvent event) {
								// IME_ACTION_SEARCH and IME_NULL (a hardware Enter) run the same
								// steps; any other action returns false so the default handling
								// still runs.
								boolean handled = true;
								/** 判断是否是搜索键 **/
								if (actionId == EditorInfo.IME_ACTION_SEARCH) {
									// 获取输入框的内容
									if (StrUtil.isEmpty(searchEdit.getText().toString())) {
										Toast.makeText(MyFriendList.this, "你还没输入内容!!",
												200).show();
									} else {
										try {
											// The text is encoded as UTF-8 so it can go into a
											// query string; for example "a b" becomes "a+b".
											edittextmessage = URLEncoder.encode(
													searchEdit.getText()
															.toString(),
													"UTF-8");
											Intent mIntent = new Intent(
													MyFriendList.this,
													SeekALLFriend.class);
											GameURL.BackName = GameURL.BackNames;
											mIntent.putExtra("message",
													edittextmessage);
											startActivity(mIntent);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										// The popup is dismissed even when encoding threw and no
										// activity was started.
										seekPopupWindow.dismiss();
										/*** 用户输过搜索内容 */
										LOADINFO = searchEdit.getText()
												.toString().trim();
									}
								} else if (actionId == EditorInfo.IME_NULL) {
									// 获取输入框的内容
									if (StrUtil.isEmpty(searchEdit.getText().toString())) {
										Toast.makeText(MyFriendList.this, "你还没输入内容!!",
												200).show();
									} else {
										try {
											edittextmessage = URLEncoder.encode(
													searchEdit.getText()
															.toString(),
													"UTF-8");
											Intent mIntent = new Intent(
													MyFriendList.this,
													SeekALLFriend.class);
											GameURL.BackName = GameURL.BackNames;
											mIntent.putExtra("message",
													edittextmessage);
											startActivity(mIntent);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										seekPopupWindow.dismiss();
										/*** 用户输过搜索内容 */
										LOADINFO = searchEdit.getText()
												.toString().trim();
									}
								} else {
									handled = false;
								}
								return handled;
							}
						});
				// 自动弹出来
				final EditText input = searchEdit;
				// Waits 500 ms so the popup is shown before the keyboard is requested; the timer
				// cancels itself, so its thread ends after a single run.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						timer.cancel();
						InputMethodManager inputManager = (InputMethodManager) input
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(input, 0);
					}
				}, 500);
				// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
				seekPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				int[] location = new int[2];
				seek.getLocationOnScreen(location);
				seekPopupWindow.showAtLocation(seek, Gravity.TOP, location[0],
						location[1] - seekPopupWindow.getHeight());
				seekPopupWindow.setOutsideTouchable(true);
				seekPopupWindow.update();
			}
		});
	}

	private void getdata(boolean isShow) {
		// The searchContent value is appended as is, so it must already be encoded; with page 2
		// and no search term, the URL ends in "&page=2&rp=10&searchContent=".
		String URL = GameURL.URL + "interfaceapi/attention/attention!getRelationList.action?" + "token="
				+ GameURL.Token(MyFriendList.this) + "&searchType="
				+ "FRIEND" + "&userId="
				+ GameURL.UserLog(MyFriendList.this)[0] + "&page=" + page
				+ "&rp=10&searchContent=" + message;
		Comm c = new Comm(MyFriendList.this);
		c.setOnDownloadListener(MyFriendList.this);
		// The "friend" tag routes the reply to the list branch of onFinish, which treats any tag
		// other than "exitfriendlist" as a list reply.
		c.load("friend", URL, "", istype,isShow);

	}


	@Override
	protected void onRestart() {
		// Resets the shared myselfId to 0 when the screen comes back; FindViewBack sets it to -1
		// before finishing instead.
		GameURL.myselfId = 0;
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Only the instance whose context owns searchEdit may dismiss and clear the shared popup,
		// so destroying another instance leaves a live popup alone.
		if (seekPopupWindow != null && searchEdit != null
				&& searchEdit.getContext() == this) {
			seekPopupWindow.dismiss();
			seekPopupWindow = null;
			searchCancel = null;
			searchEdit = null;
		}
		super.onDestroy();
	}

	private void initViews() {

		// The same shared parser is used by filledData for every name.
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator();
		// The header and footer spinners get the same colour in all four slots.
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
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));

		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				GameURL.BackName = "";
				GameURL.Title = "个人资料";
				Intent mIntent = new Intent(MyFriendList.this,
						PersonalDataActivity.class);
				// The position indexes friendList directly; this matches the rows on screen
				// because the adapter holds that same, already sorted list.
				mIntent.putExtra("userId", friendList.get(position).getId());
				mIntent.putExtra("ispersonal", "true");
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
			}
		});
		mlv_articleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The target and URL are captured at the moment of the long press, so the removal
				// request and the later id match use this friend even if the list reloads before
				// confirm.
				final MyFriendListEntity target = friendList.get(position);
				final String URL = GameURL.URL + "interfaceapi/attention/attention!attentionUser.action?"
						+ "token=" + GameURL.Token(MyFriendList.this)
						+ "&targetid=" + friendList.get(position).getId();
				actionDialog = new Dialog(MyFriendList.this,
						R.style.myDialogTheme);
				final View dialogView = LayoutInflater
						.from(MyFriendList.this)
						.inflate(R.layout.attentionfriendsortadapterdialog, null);
				LinearLayout fuo = (LinearLayout) dialogView
						.findViewById(R.id.xjph_localList);
				LinearLayout shi = (LinearLayout) dialogView
						.findViewById(R.id.xjph_localList2);
				fuo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						actionDialog.dismiss();

					}
				});
				shi.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The friend is saved here and its row is looked up by id when the
						// "exitfriendlist" reply arrives.
						index = position;
						removing = target;
						Comm c = new Comm(MyFriendList.this);
						c.setOnDownloadListener(MyFriendList.this);
						// The reply comes back as "exitfriendlist"; onError does not step the page
						// back for this tag.
						c.load("exitfriendlist", URL, "", "true", false);
						actionDialog.dismiss();
					}
				});

				actionDialog.setContentView(dialogView);
				actionDialog.show();
				return true;
			}
		});
		// 设置下拉刷新监听器
		mAbPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						// 从第一页开始刷新数据
						page = 1;
						istype = "false";
						getdata(false);
					}
				});
		// 设置加载更多监听器
		mAbPullToRefreshView
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						// If the next page comes back empty or fails, onFinish or onError
						// decrements page so the same page is asked for again.
						page++;
						istype = "false";
						getdata(false);
					}
				});

		mAbPullToRefreshView.setAlertView(R.drawable.sad,
				"暂时没有好友\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(getResources().getColor(
				R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15);
	}

	private List<MyFriendListEntity> filledData(
			List<MyFriendListEntity> entities) {
		// Builds new entities holding only name, id and sort letter, and leaves the input list
		// unchanged.
		List<MyFriendListEntity> mSortList = new ArrayList<MyFriendListEntity>();

		for (int i = 0; i < entities.size(); i++) {
			MyFriendListEntity sortModel = new MyFriendListEntity();
			sortModel.setName(entities.get(i).getName());
			sortModel.setId(entities.get(i).getId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(entities.get(i)
					.getName());
			// An empty pinyin string gets the "#" letter.
			String sortString = (pinyin == null || pinyin.length() == 0) ? "#"
					: pinyin.substring(0, 1).toUpperCase();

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
	public void FindViewBack(RelativeLayout clicklistener) {
		clicklistener.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets myselfId to -1 before closing, unlike the 0 set in onRestart.
				GameURL.myselfId = -1;
				finish();
			}
		});
	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv,
			TextView back) {
		// Shows the image and back label and hides the other layout in the shared header.
		image.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onError(String id, int errorCode) {
		// A failed list request rolls page back so the next footer pull asks for the same page
		// again; page never drops below 1 here.
		if (!"exitfriendlist".equals(id) && page > 1) {
			page--;
		}
		// The alert shows only when both lists are empty.
		if (friendList.size() <= 0 && sortedFriends.size() <= 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
		adapter.notifyDataSetChanged();
		// Both finish calls are made because the failed request may have come from either the
		// header or the footer.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String jsonString) {
	}

	@Override
	public void onFinish(String id) {
		// Reads the stored reply body for this tag; both branches below parse it as a JSON object
		// with a "code" field.
		String json = Comm.getJSONObject(id, this);
		if ("exitfriendlist".equals(id)) {
			try {
				JSONObject jos = new JSONObject(json);
				int code = jos.getInt("code");
				String codeDesc = jos.getString("codeDesc");
				// A code of 0 or more counts as success, and codeDesc is shown to the user.
				if (code >= 0) {
					Toast.makeText(MyFriendList.this, codeDesc, 2000).show();
					// The row is matched by id rather than by index, because the list may have
					// been sorted or reloaded since the long press; only the first match is
					// removed.
					if(index!=-1 && removing != null){
						for (int k = 0; k < friendList.size(); k++) {
							if (friendList.get(k).getId() == removing.getId()) {
								friendList.remove(k);
								break;
							}
						}
						adapter.notifyDataSetChanged();

					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				JSONObject jos = new JSONObject(json);
				int code = jos.getInt("code");
				if (code >= 0) {
					// relationList is read as a string and then parsed as a JSON array.
					String relationList = jos.getString("relationList");
					JSONArray ja = new JSONArray(relationList);
					if (ja.length() > 0) {
						mAbPullToRefreshView.onAlertViewVisibility(false);
						// Only a first-page reply replaces the list; later pages are appended. An
						// empty first page clears the list; an empty later page steps the page
						// back.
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
							// iconPerm, rank and department each arrive as JSON array text and are
							// parsed by Gson into typed lists.
							Gson g = new Gson();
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
						// Rebuilt from the whole friendList, so rows from earlier pages are
						// included again.
						sortedFriends = filledData(friendList);

						// Because filledData keeps the order, with unique ids entry i of both
						// lists has the same id, so each sort letter lands on friendList entry i,
						// where pinyinComparator can read it.
						for (int i = 0; i < sortedFriends.size(); i++) {
							for (int j = 0; j < friendList.size(); j++) {
								MyFriendListEntity friend = friendList.get(i);
								if (sortedFriends.get(i).getId() == friendList
										.get(j).getId()) {
									friend.setSortLetters(sortedFriends.get(i)
											.getSortLetters());
									friendList.remove(j);
									friendList.add(j, friend);
									break;
								}
							}

						}
						// Sorting friendList in place reorders the adapter's rows, and onItemClick
						// positions rely on that.
						Collections.sort(friendList, pinyinComparator);
					} else if (page == 1) {
						friendList.clear();
						sortedFriends.clear();
					} else {
						page--;
					}

				} else if (page > 1) {
					page--;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (friendList.size() <= 0 && sortedFriends.size() <= 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		} else {
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
		adapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout r) {
		// Turns the header title into a plain "好友" label with no icon and no click action, and
		// shows the search area.
		tv.setVisibility(View.VISIBLE);
		tv.setText("好友");
		tv.setCompoundDrawables(null, null, null, null);
		tv.setOnClickListener(null);
		// 显示搜索部分
		r.setVisibility(View.VISIBLE);
	}

	@Override
	public void ProjectIdOffName(String id, String Name) {

	}

	@Override
	public void MySeekMessage(String message) {
		// A new search starts again from page 1 with the encoded term, and the alert text is
		// updated to name the decoded term.
		page = 1;
		this.message = message;
		istype = "true";
		try {
			mAbPullToRefreshView.setAlertView(R.drawable.sad,
					"未搜索到 " + URLDecoder.decode(message, "UTF-8") + " 相关的好友\n点击屏幕刷新界面");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Passes false for isShow even though istype is set to "true".
		getdata(false);
		
	}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,
			ImageView set,ImageView renmai) {
		this.seekIcon = seek;
		seek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets HandMessage.seek to 1 and then opens HandMessage's own search popup
				// anchored at the stored icon.
				HandMessage.seek = 1;
				HandMessage.showPopupWindowSeek(MyFriendList.this,
						MyFriendList.this.seekIcon, 0);
			}
		});
		
	}
}
