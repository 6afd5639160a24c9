/*
 * Lists experts (type 0) or talents (type 1) from the searchUser endpoint, 10 per page, with
 * pull-down refresh and pull-up paging. lazyLoad runs once, when the view is built and the
 * fragment is visible. It sets up the views, then requests page 1. Comm calls back onFinish,
 * onReadCache or onError. The first two parse the JSON through setData, and every callback stops
 * the refresh indicators and shows or hides the empty-list alert. A failed later page rolls page
 * back, so the next pull-up asks for it again.
 */
package com.norvedor.oppostudy.community;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.adapter.AskingAtListAdapter;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.CharacterParser;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.PinyinComparator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动中心--问答--提问@人
 */
public class AskingAtListFragment extends LazyFragment implements Comm.OnDownloadListener,
		SimpleResultBack {

	private View view;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView abPullListView1;
	private AskingAtListAdapter mAdapter;
	/**
	 * The 1-based page number sent with each request.
	 */
	private int page = 1;
	/**
	 * Read from the "type" argument in onCreateView; it stays 0 when there are no arguments.
	 */
	private int type;// 0：专家 1：达人
	private Handler mHandler;
	/**
	 * Raw search text, empty for an unfiltered list; getData encodes it into the URL.
	 */
	private String message = "";
	private List<MyFriendListEntity> sortedFriends = null;
	private List<MyFriendListEntity> friendList = null;
	/**
	 * 拼音帮助类
	 */
	private CharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Check state keyed by user id, shared with the adapter. Every loaded id starts as false.
	 */
	private HashMap<Integer, Boolean> map = null;

	/**
	 * The type goes through the arguments Bundle, so it is read back in onCreateView.
	 */
	public static AskingAtListFragment newInstance(int type) {
		AskingAtListFragment newFragment = new AskingAtListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		try {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.seekexpert, null);
			Bundle args = getArguments();
			if (args != null) {
				type = args.getInt("type");
			}
			APP app = (APP) getActivity().getApplication();
			// The handler belongs to AskingAtActivity and is passed to the adapter, so row
			// selections reach the activity's id list.
			mHandler = app.getAskAtListHandler();
			// isPrepared has to be set before lazyLoad, or the first call would return without
			// loading.
			isPrepared = true;
			sortedFriends = new ArrayList<MyFriendListEntity>();
			friendList = new ArrayList<MyFriendListEntity>();
			map = new HashMap<Integer, Boolean>();
			lazyLoad();
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		return view;	
	}

	@Override
	public void resultBack(Object obj) {

	}

	/**
	 * Page 1 replaces everything, so a refresh or a first-page search starts from empty lists;
	 * later pages append. friendList is the adapter's backing list and map holds its check state,
	 * so both are changed in place and never reassigned.
	 */
	private void setData(String id, JSONObject jo) throws JSONException {
		try {
			if (page == 1) {
				sortedFriends.clear();
				friendList.clear();
				map.clear();
			}
			Gson g = new Gson();
			JSONArray ja = new JSONArray(jo.getString("relationList"));
			if (ja.length() > 0) {
				mAbPullToRefreshView.onAlertViewVisibility(false);
				for (int i = 0; i < ja.length(); i++) {
					MyFriendListEntity fl = new MyFriendListEntity();
					JSONObject friendObject = ja.getJSONObject(i);
					fl.setId(friendObject.getInt("id"));
					fl.setIsAttention(friendObject.getString("isAttention"));
					fl.setNickName(friendObject.getString("nickName"));
					fl.setName(friendObject.getString("name"));
					fl.setPosname(friendObject.getString("posname"));
					fl.setImg(friendObject.getString("img"));
					fl.setLoginName(friendObject.getString("loginName"));
					// These fields hold JSON text that Gson parses into lists. A malformed value
					// throws JsonParseException, which is logged below.
					List<String> retList = g.fromJson(friendObject.getString("iconPerm"), new TypeToken<List<String>>(){}.getType());
					List<Rank> ranks = g.fromJson(friendObject.getString("rank"), new TypeToken<List<Rank>>(){}.getType());
					List<Rank> department = g.fromJson(friendObject.getString("department"), new TypeToken<List<Rank>>(){}.getType());
					fl.setIconPerm(retList);
					fl.setRank(ranks);
					fl.setDepartment(department);
					friendList.add(fl);
					map.put(fl.getId(), false);
				}
				// sortedFriends holds copies carrying only name, id and sort letter; the loop below
				// copies each letter back onto the entries in friendList.
				sortedFriends = filledData(friendList);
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
				// Sorting friendList in place reorders the rows the adapter shows.
				Collections.sort(friendList, pinyinComparator);
			} else {
				// An empty later page leaves the alert unchanged, since earlier rows are still
				// shown; an empty page 1 shows it.
				if (page == 1) {
					mAbPullToRefreshView.onAlertViewVisibility(true);
				}
			}
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			MyLog.e("lsh", e.toString());
		} catch (JsonParseException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	public void onFinish(String id) {
		try {
			String str = Comm.getJSONObject(id, getActivity());
			try {
				JSONObject jo = new JSONObject(str);
				// A non-negative code means success. A negative code on page 2 or later rolls page
				// back by one.
				int code = jo.getInt("code");
				if (code >= 0) {
					setData(id, jo);
				} else if (page > 1) {
					page--;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Both indicators are stopped, whichever gesture started the load.
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
			if (friendList.size() == 0) {
				mAbPullToRefreshView.onAlertViewVisibility(true);
			}else{
				mAbPullToRefreshView.onAlertViewVisibility(false);
			}
		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
		}
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// Same rollback as a negative code, so a failed pull-up can be repeated for the same page.
		if (page > 1) {
			page--;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (friendList.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}else{
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {
		// The cached JSON is read from Comm by id. No page rollback happens here, since a cache
		// read is not a failed page.
		String str = Comm.getJSONObject(id, getActivity());
		try {
			JSONObject jo = new JSONObject(str);
			int code = jo.getInt("code");
			if (code >= 0) {
				setData(id, jo);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
		if (friendList.size() == 0) {
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}else{
			mAbPullToRefreshView.onAlertViewVisibility(false);
		}
	}
	
	private boolean isPrepared;  
	
	@Override  
	protected void lazyLoad() {  
	        // isVisible and isFirst come from LazyFragment. Clearing isFirst below stops a reload
	        // on later visits. findviews must run before getData, because setData uses the adapter
	        // and the pull view it creates.
	        if (!isPrepared || !isVisible || !isFirst) {  
	            return;  
	        }else{  
	           // 填充各控件的数据  
		       // 将数据加载逻辑放到此处  
		       findviews();
		       getData("true", true);
		       isFirst = false;
	        }  
	}

	/**
	 * A search starts again from page 1, so its results replace the list.
	 */
	public void search(String message) {
		// page resets to 1 so setData clears the old rows before adding the results.
		this.message = message;
		page = 1;
		getData("true", false);
	}
	
	private void getData(String isShowDialog, boolean isShowCache) {
		Comm comm = new Comm(getActivity());
		comm.setOnDownloadListener(AskingAtListFragment.this);
		String URL = "";
		// The page size is fixed at 10 rows per request (rp), and message is URL-encoded into the
		// query.
		if (type == 0) {
			// Only searchType differs between the two branches. rp=10 is the page size.
			URL = GameURL.URL + "interfaceapi/attention/attention!searchUser.action?token=" + GameURL.Token(getActivity()) + "&searchType=EXPERT&searchId=&searchContent=" + encode(message) + "&page=" + page + "&rp=10";
		} else {
			URL = GameURL.URL + "interfaceapi/attention/attention!searchUser.action?token=" + GameURL.Token(getActivity()) + "&searchType=TALENT&searchId=&searchContent=" + encode(message) + "&page=" + page + "&rp=10";
		}
		// The first load shows a dialog and reads the cache; search shows a dialog but skips the
		// cache. Refresh and paging show neither.
		comm.load("find", URL, "", isShowDialog, isShowCache);
	}

	/**
	 * If UTF-8 is not supported, the raw text is sent unencoded.
	 */
	private String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	
	private void findviews() {
		try {
			// 实例化汉字转拼音类
			characterParser = CharacterParser.getInstance();
			pinyinComparator = new PinyinComparator();
			mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mAbPullToRefreshView);
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), 
					getResources().getColor(R.color.seekexpert), 
					getResources().getColor(R.color.seekexpert), 
					getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), 
					getResources().getColor(R.color.seekexpert), 
					getResources().getColor(R.color.seekexpert), 
					getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

			abPullListView1 = (ListView) view.findViewById(R.id.abPullListView1);
			// The adapter holds friendList and map themselves, which is why setData changes them
			// in place.
			mAdapter = new AskingAtListAdapter(getActivity(), friendList, map, mHandler);
			abPullListView1.setAdapter(mAdapter);
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(AbPullToRefreshView view) {
					// A pull-down refresh drops the search term, so it reloads the unfiltered
					// first page.
					page = 1;
					message = "";
					getData("false", false);
				}
			});

			mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
				@Override
				public void onFooterLoad(AbPullToRefreshView view) {
					// page is advanced before the request; onError or a negative code undoes it.
					page++;
					getData("false", false);
				}
			});
			// The alert shows until a callback with rows hides it.
			mAbPullToRefreshView.onAlertViewVisibility(true);
			if (type == 0) {
				mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有专家\n点击屏幕刷新界面");
			}else{
				mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有达人\n点击屏幕刷新界面");
			}
			mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15);
		}catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * Builds a parallel list of copies with name, id and sort letter. An exception stops the loop,
	 * is logged, and leaves the copies made so far.
	 */
	private List<MyFriendListEntity> filledData(List<MyFriendListEntity> entities) {
		List<MyFriendListEntity> mSortList = new ArrayList<MyFriendListEntity>();
		try {
			for (int i = 0; i < entities.size(); i++) {
				MyFriendListEntity sortModel = new MyFriendListEntity();
				sortModel.setName(entities.get(i).getName());
				sortModel.setId(entities.get(i).getId());
				//汉字转换成拼音
				String pinyin = characterParser.getSelling(entities.get(i).getName());
				// The sort letter is the upper-cased first pinyin character: a pinyin of "li"
				// gives "L", while a digit, a symbol or an empty pinyin gives "#".
				String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
		}catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		return mSortList;
	}
}
