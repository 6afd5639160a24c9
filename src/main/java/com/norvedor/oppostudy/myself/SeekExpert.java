/*
 * Shows a paged, alphabetically sorted list of experts loaded from the server, with
 * pull-to-refresh, load-more, a tag filter dialog and a keyword search popup. setView builds the
 * title bar and the list, then getData asks Comm for the first page. Results come back through
 * onReadCache, onFinish or onError, and the first two pass the parsed JSON to setData, which
 * rebuilds or extends friendList, sorts it and refreshes the adapter. page, message, istype and
 * tagIdList are shared state that getData reads when it builds each URL, so callers set them
 * before calling it. Tag picks arrive through resultBack, and MySeekMessage starts a keyword
 * search over this list.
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
import android.widget.ListView;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找专家
 */
public class SeekExpert extends LXH_FragmentActivity implements MyHeadListener,OnDownloadListener,SimpleResultBack {

	TitleBar mAbTitleBar;
	FragmentManager manager;
	FragmentTransaction transaction;
	List<Rank> gvlt = new ArrayList<Rank>();
	/**
	 * Rebuilt by filledData from all of friendList after each non-empty page; its entries carry
	 * only name, id and sort letter.
	 */
	List<MyFriendListEntity> sortedFriends = new ArrayList<MyFriendListEntity>();
	/**
	 * Rows from every page loaded so far; setData clears it when page 1 arrives and then sorts it
	 * after each non-empty page.
	 */
	List<MyFriendListEntity> friendList = new ArrayList<MyFriendListEntity>();
	/**
	 * Tag choices shown in the filter dialog, taken from the response's "expertList" while index
	 * is still -1.
	 */
	List<Rank> tagList = new ArrayList<Rank>();
	/**
	 * Ids of the picked tags, changed only in resultBack; getData joins them with "~" into the
	 * searchId parameter.
	 */
	private List<Integer> tagIdList = new ArrayList<Integer>();
	Dialog tagDialog;
	// 头布局加载
	static RelativeLayout searchCancel;
	static EditText searchEdit;
	/**
	 * Static, like searchCancel and searchEdit, and replaced by each click on the search icon;
	 * onDestroy clears all three so they do not keep the popup's views after the activity ends.
	 */
	static android.widget.PopupWindow pw2=null;
	public static int seek2 = -1;
	/**
	 * URL-encoded form of the last text searched from the popup, as sent to SeekALLFriend.
	 */
	static String edittextmessage="";
	ListView abPullListView1;
	Seekexpert_list_item adapter;
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	// 下拉刷新View
	private AbPullToRefreshView mAbPullToRefreshView = null;
	ImageView img;
	String seek="";
	/**
	 * Passed as a string to Comm.load: "true" at start and after a keyword search, "false" after a
	 * pull gesture; the tag dialog's submit leaves it unchanged.
	 */
	private String istype="true";
	/**
	 * One-based page number, ten rows each (rp=10); stepped back by one when a later page fails or
	 * comes back empty, so the next load-more asks for the same page again.
	 */
	private int page=1; //分页
	/**
	 * Search content put into the URL as is; empty until MySeekMessage sets it.
	 */
	private String message="";
	int ids=-1;
	int index=-1;
	ImageView seekIcon;
	/**
	 * Holds the trimmed, unencoded search text once the popup hands a search to SeekALLFriend.
	 */
	public static String LOADINFO="";//最近搜索好友
	@Override
	protected void onDestroy() {
		searchCancel = null;
		searchEdit = null;
		pw2 = null;
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Set again on each return to the foreground, with the same value setView uses.
		GameURL.backNameId=8;
		GameURL.isbackactivity=true;
		super.onResume();
	}
	@Override
	public void setView() {
		setAbContentView(R.layout.seekexpert);
		APP.Add(SeekExpert.this);
		GameURL.backNameId=8;
		//头布局
		setHeadView();
		// findviews must run before getData, because every result callback uses the adapter and
		// the pull view it creates; the first load is the only one that passes true for
		// isShowCache.
		findviews();
		getData(true);
	}

	/**
	 * 设置头布局
	 */
	private void setHeadView() {
		mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(R.string.seekexpert);
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		new HandMessage();
		mAbTitleBar.addRightView(R.layout.top_regiht_seek);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		// 返回
		mAbTitleBar.setLogoOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ImageView  seek = (ImageView) mAbTitleBar.getRightLayout().findViewById(R.id.seek);
		seek.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用于PopupWindow的View
				View vPopupWindow = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.myseek, null, false);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Sized to the full display and focusable, so the edit field inside can take
				// keyboard input.
				pw2 = new android.widget.PopupWindow(vPopupWindow, dm.widthPixels, dm.heightPixels, true);
				RelativeLayout rl = (RelativeLayout) vPopupWindow.findViewById(R.id.rl);
				android.widget.LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) rl.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				searchCancel = (RelativeLayout) vPopupWindow.findViewById(R.id.relat);
				searchEdit = (EditText) vPopupWindow.findViewById(R.id.edittext);
				searchCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						pw2.dismiss();
					}
				});
				searchEdit.setHint("请输入搜索的好友");
				searchEdit.requestFocus();  
				searchEdit.requestFocusFromTouch();
				// 键盘当中的搜索按钮
				searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						boolean handled=false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(SeekExpert.this, "你还没输入内容!!", 200).show();

							} else {
								try {
									// URLEncoder turns a space into "+", so "a b" is sent as
									// "a+b".
									edittextmessage = URLEncoder.encode(searchEdit.getText().toString(),"UTF-8");
									Intent intent = new Intent(SeekExpert.this, SeekALLFriend.class);
									GameURL.BackName=GameURL.BackNames;
									intent.putExtra("searchType","EXPERT");
									intent.putExtra("message", edittextmessage);
									startActivity(intent);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								pw2.dismiss();
								// Runs even when encoding fails, and keeps the raw trimmed text
								// rather than the encoded one.
								LOADINFO=searchEdit.getText().toString().trim();
							}
							handled=true;
						}else if(actionId==EditorInfo.IME_NULL){
							if (StrUtil.isEmpty(searchEdit.getText().toString())) {
								Toast.makeText(SeekExpert.this, "你还没输入内容!!", 200).show();

							}else{
								try {
									edittextmessage = URLEncoder.encode(searchEdit.getText().toString(),"UTF-8");
									Intent intent = new Intent(SeekExpert.this, SeekALLFriend.class);
									GameURL.BackName=GameURL.BackNames;
									intent.putExtra("searchType","EXPERT");
									intent.putExtra("message", edittextmessage);
									startActivity(intent);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								pw2.dismiss();
								LOADINFO=searchEdit.getText().toString().trim();
							}
							handled=true;
						}
						return handled;
					}
					
				});
			
				final EditText input = searchEdit;
				// The task runs once on the timer's thread, cancelling the timer first; the 500 ms
				// delay lets the popup shown below attach before the keyboard is requested.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						timer.cancel();
						InputMethodManager inputManager = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(input, 0);
					}

				}, 500);
				// A background lets the popup close on outside touches and the back key.
				pw2.setBackgroundDrawable(new BitmapDrawable());
				int[] location = new int[2];
				seek.getLocationOnScreen(location);
				pw2.showAtLocation(seek, Gravity.TOP, location[0], location[1] - pw2.getHeight());
				pw2.setOutsideTouchable(true);
				pw2.update();

			}
		});
	
	}

	private void findviews() {
		// 实例化CharacterParser和PinyinComparator
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
		// 设置样式
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		// Every indicator color is the same resource, so both progress circles use a single color.
		abPullListView1 = (ListView) findViewById(R.id.abPullListView1);
		// The adapter is bound to friendList itself, so every change to friendList must be
		// followed by notifyDataSetChanged.
		adapter = new Seekexpert_list_item(SeekExpert.this, friendList,"找专家");
		abPullListView1.setAdapter(adapter);

		// 下拉刷新事件
		mAbPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Resetting to page 1 makes setData clear both lists before adding the fresh rows.
				page=1;
				istype="false";//是否读取缓存数据
				getData(false);
			}
		});

		// 上拉加载更多事件
		mAbPullToRefreshView.setOnFooterLoadListener(new OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// If nothing comes back, setData or onError steps page back, so a failed load-more
				// can be retried.
				page++;
				istype="false";//是否读取缓存数据
				getData(false);
			}
		});
		mAbPullToRefreshView.onAlertViewVisibility(true);
		// Shown while the list is empty; MySeekMessage replaces the text with one naming the
		// searched words.
		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有专家\n点击屏幕刷新界面");
		mAbPullToRefreshView.setAlertColor(this.getResources().getColor(R.color.color_666666));
		mAbPullToRefreshView.setAlertTextSize(15f);
		img=(ImageView) findViewById(R.id.imageView111);
		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilt on each click over the current tagList and tagIdList; the adapter gets
				// this activity as its SimpleResultBack, so each pick reaches resultBack.
				tagDialog = new Dialog(SeekExpert.this, R.style.myDialogTheme);
				View dialogView = LayoutInflater.from(SeekExpert.this).inflate(R.layout.askdialog, null);
				ListView listview =(ListView) dialogView.findViewById(R.id.listView1);
				Button btnsumit=(Button) dialogView.findViewById(R.id.bt_submit);
				btnsumit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reloads from page 1 with whatever tagIdList holds now, then closes the
						// dialog.
						if (tagDialog.isShowing()) {
							page=1;
							getData(false);
							tagDialog.dismiss();
						}
					}
				});
				CollectTagAdapter collectTagAdapter=new CollectTagAdapter(SeekExpert.this, tagList,tagIdList,SeekExpert.this);
				listview.setAdapter(collectTagAdapter);
				tagDialog.setContentView(dialogView);
				tagDialog.show();
				WindowManager.LayoutParams params = tagDialog.getWindow().getAttributes();
				// The width is applied after show, overriding the dialog theme's size.
				params.width = (int) getResources().getDimension(R.dimen.common_measure_300dp);
				tagDialog.getWindow().setAttributes(params);
			}
		});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param entities
	 * @return
	 */
	private List<MyFriendListEntity> filledData(List<MyFriendListEntity> entities) {
		// Builds new entities in the same order as the input, holding only name, id and sort
		// letter; an empty input gives an empty list.
		List<MyFriendListEntity> mSortList = new ArrayList<MyFriendListEntity>();

		for (int i = 0; i < entities.size(); i++) {
			MyFriendListEntity sortModel = new MyFriendListEntity();
			sortModel.setName(entities.get(i).getName());
			sortModel.setId(entities.get(i).getId());

			// 汉字转换成拼音. An empty spelling gets the "#" letter, as substring(0, 1) throws on it.
			String selling = characterParser.getSelling(entities.get(i).getName());
			String sortString = selling.length() > 0 ? selling.substring(0, 1).toUpperCase() : "#";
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
	protected void onRestart() {
		// Marks this screen while it comes back; FindViewBack resets the value to -1 before
		// closing.
		GameURL.myselfId=3;
		super.onRestart();
	}

	@Override
	public void FindViewBack(RelativeLayout clicklistener) {
		// The back area shown by the header closes this activity.
		clicklistener.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameURL.myselfId=-1;
				finish();
			}
		});
	}

	@Override
	public void FindviewImageback(ImageView image, RelativeLayout tv, TextView back) {
		image.setVisibility(View.VISIBLE);
		tv.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
	}

	@Override
	public void ProjectByName(TextView tv, RelativeLayout r) {
		tv.setVisibility(View.VISIBLE);
		tv.setText("找专家");
		tv.setCompoundDrawables(null, null, null, null);
		tv.setOnClickListener(null);
		r.setVisibility(View.VISIBLE);
	}

	private void setData(String id, JSONObject jo) throws JSONException {
		// A first page replaces the list, and a later page appends to it.
		if(page==1){
			sortedFriends.clear();
			friendList.clear();
		}
		Gson g = new Gson();
		// index stays -1 until MySeekMessage runs, so only unsearched loads refresh the tag
		// choices in tagList. tagIdList is not cleared here, so picked ids outlive a refresh.
		if(index==-1){
		String expertList = jo.getString("expertList");
		List<Rank> ranks = g.fromJson(expertList, new TypeToken<List<Rank>>() {
		}.getType());
			tagList.clear();
			if (ranks.size() > 0) {
				tagList.addAll(ranks);
		}
		}
		String relationList = jo.getString("relationList");
		JSONArray ja = new JSONArray(relationList);
		if(ja.length()>0){
			mAbPullToRefreshView.onAlertViewVisibility(false);
		// The page's rows join friendList only once all are read, so a missing field leaves no row
		// without its sort letter.
		List<MyFriendListEntity> rows = new ArrayList<MyFriendListEntity>();
		// getInt and getString throw JSONException when a field is missing, which ends setData and
		// lands in the caller's catch; iconPerm, rank and department hold JSON text that Gson
		// parses a second time.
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
			List<String> retList = g.fromJson(jos.getString("iconPerm"), new TypeToken<List<String>>() {}.getType());
			List<Rank> rank = g.fromJson(jos.getString("rank"), new TypeToken<List<Rank>>() {}.getType());
			List<Rank> department = g.fromJson(jos.getString("department"),new TypeToken<List<Rank>>() {}.getType());
			fl.setIconPerm(retList);
			fl.setRank(rank);
			fl.setDepartment(department);
			rows.add(fl);
		}
		friendList.addAll(rows);
		// filledData keeps the order of friendList, so entry i of sortedFriends stands for entry i
		// of friendList; its sort letters are copied back by id before friendList is sorted.
		sortedFriends = filledData(friendList);
		// 根据a-z进行排序源数据
		for(int i=0;i<sortedFriends.size();i++){
			for(int j=0;j<friendList.size();j++){
				
				MyFriendListEntity friend=friendList.get(i);
				if(sortedFriends.get(i).getId()==friendList.get(j).getId()){
					friend.setSortLetters(sortedFriends.get(i).getSortLetters());
					friendList.remove(j);
					friendList.add(j, friend);
					break;
				}

			}
		}
		// PinyinComparator orders the whole list again, old pages included, so rows from a new
		// page mix into the earlier ones.
		Collections.sort(friendList, pinyinComparator);
	}else{
		// An empty first page shows the alert; an empty later page steps page back, so after page
		// 3 comes back empty the next load-more asks for 3 again.
		if(page==1){
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}else{
			page--;
		}
	}
	// The final alert state depends only on what the lists hold, so rows from earlier pages hide
	// it even when the latest page was empty.
	if(friendList.size()<=0&&sortedFriends.size()<=0){
		mAbPullToRefreshView.onAlertViewVisibility(true);
	}else{
		mAbPullToRefreshView.onAlertViewVisibility(false);
	}
		adapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void ProjectIdOffName(String id, String Name) {

	}

	@Override
	public void onCancel(String id) {
		
	}

	
	@Override
	public void onError(String id, int errorCode) {
		// A failed later page is stepped back; page 1 stays at 1.
		if(page>1){
			page--;
		}
		if(friendList.size()<=0&&sortedFriends.size()<=0){
			
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}else{
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
			adapter.notifyDataSetChanged();
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onFinish(String id) {
		// Reads the response text that Comm holds for this request id, then parses it below.
		String str = Comm.getJSONObject(id,SeekExpert.this);
		
		try {
			JSONObject jo = new JSONObject(str);
			int code = jo.getInt("code");
			// A negative code only steps page back; the lists, the alert and the adapter stay as
			// they were.
			if(code<0){
				if(page>1){
					page--;
				}
			}else{
				setData(id,jo);
			}
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception ex) {
			ex.printStackTrace();
			adapter.notifyDataSetChanged();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void MySeekMessage(String message) {
		// index=1 marks a keyword search, so later pages no longer overwrite tagList.
		index=1;
		this.message=message;
		try {
			// The message is decoded only for the alert text, so it arrives URL-encoded; getData
			// puts the same encoded string into the URL.
			mAbPullToRefreshView.setAlertView(R.drawable.sad, "未搜索到 "+URLDecoder.decode(message,"UTF-8")+" 相关专家\n点击屏幕刷新界面");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A keyword search starts again from page 1.
		page=1;
		istype="true";
		getData(false);
	}

	@Override
	public void resultBack(Object obj) {
		// The flag is read from the matching entry in tagList rather than from the passed object; if
		// none matches, the passed object is used as is.
		if(obj instanceof Rank){
			Rank rank=(Rank)obj;
			for(Rank r:tagList){
				if(r.getId()==rank.getId()){
					rank=r;
					break;
				}
			}
			// A true flag adds the id without checking for a copy already present, so a repeated
			// pick adds it twice and a later false removes just the first copy.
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
				// remove(int) on a List<Integer> takes an index, which is why the position is
				// searched for first instead of passing the id.
				tagIdList.remove(position);
				}
			}
			return;
		}
	}
	@Override
	public void onProgress(int id, int percent) {
		
	}
	
	private void getData(boolean isShowCache) {
			// Ids 3, 7 and 12 give "3~7~12"; with no tags picked, searchId is sent empty.
			String tagId="";
			if(tagIdList.size()>0){
				for(int i=0;i<tagIdList.size();i++){
					tagId+=String.valueOf(tagIdList.get(i));
					if(i!=tagIdList.size()-1){
					tagId+="~";
					}
				}
			}
			Comm c = new Comm(this);
			c.setOnDownloadListener(this);
			String URL = GameURL.URL + "interfaceapi/attention/attention!searchUser.action?token=" + GameURL.Token(this);
				// With page 2, tags 3 and 7 and no search text, this adds
				// "&searchType=EXPERT&searchId=3~7&searchContent=&page=2&rp=10".
				URL = URL + "&searchType=EXPERT&searchId="+tagId+"&searchContent="+message+"&page=" + page + "&rp=10";
			// Results for the "find" request come back through onReadCache, onFinish or onError on
			// this activity.
			c.load("find", URL, "",istype,isShowCache);
		}

	@Override
	public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,ImageView set, ImageView renmai) {
		// The header's search icon opens the HandMessage popup, marked with HandMessage.seek = 1,
		// for this activity.
		seekIcon=seek;
		seek.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HandMessage.seek = 1;
				HandMessage.showPopupWindowSeek(SeekExpert.this, seekIcon, 0);

			}
		});
		
	}

	@Override
	public void onReadCache(String id, String json) {
		try {
			JSONObject jo = new JSONObject(json);
			int code = jo.getInt("code");
			// A negative code from the cache is ignored, leaving the list as it was.
			if(code<0){
			}else{
				setData(id,jo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A bad cache entry shows the empty alert; unlike onFinish, the refresh and load
			// indicators are not stopped here.
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}

	}
}
