/*
 * Lists the people returned by a position search (searchType POSITION) in a pull-to-refresh list
 * ordered by sort letter. getdata builds the search URL from message and page and hands it to
 * Comm, which answers through the OnDownloadListener callbacks. onFinish parses relationList into
 * MyFriendListEntity rows, adds sort letters through filledData and sorts friendList in place for
 * the adapter. page, type and message are shared by the refresh and load-more listeners,
 * MySeekMessage and the response handlers, so page is set before each request and stepped back
 * when a later page fails or comes back empty. Cached responses are ignored, and the HandMessage
 * fragment's header views come back through the MyHeadListener methods.
 */
package com.norvedor.oppostudy.myself;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.myself.adapter.Seekexpert_list_item;
import com.norvedor.oppostudy.util.CharacterParser;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.PinyinComparator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SeekQuarters extends FragmentActivity implements Comm.OnDownloadListener,HandMessage.MyHeadListener{
	private AbPullToRefreshView mAbPullToRefreshView = null;
	ImageView seekIcon;
	private ListView mlv_articleListView = null;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	  private PinyinComparator pinyinComparator;
	  Seekexpert_list_item adapter;
	/**
	 * Search text from MySeekMessage, put into the URL as given; it stays empty until the first
	 * search.
	 */
	private String message="";
/**
 * Page number sent with each request, starting at 1. Header refresh resets it to 1, footer load
 * raises it before the request, and onFinish and onError lower it again when that request yields
 * nothing.
 */
int page=1;
String type="true";
/**
 * Rebuilt by filledData after every non-empty page. Its entries hold only name, id and sort
 * letter, in the same order as friendList.
 */
List<MyFriendListEntity>	sortedFriends=new ArrayList<MyFriendListEntity>();
/**
 * The list instance the adapter displays. It is only cleared, appended to and sorted in place,
 * never reassigned.
 */
List<MyFriendListEntity>	friendList=new ArrayList<MyFriendListEntity>();

	@Override
	protected void onResume(){
		// These static values are set again on every resume, so they hold this screen's values
		// after the user returns from another screen.
		GameURL.backNameId=11;
		GameURL.isbackactivity=true;	
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekquarters);
		APP.Add(this);
		GameURL.backNameId=11;
		// init must run before getdata because the response callbacks use mAbPullToRefreshView and
		// adapter, which init creates.
		androidFragment();
		init();
		type="true";
		getdata(true);
	}
	  private void androidFragment() {
	        // 添加Fragment
	        FragmentManager manager = getSupportFragmentManager();
	        FragmentTransaction transaction = manager.beginTransaction();
			HandMessage leftFragment = new HandMessage();
			transaction.add(R.id.quarters_relat, leftFragment, "quarters_relat");
	        transaction.commit();
	    }
	  protected void init()
	  {
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			
			// Header and footer progress use the same colour resource in all four positions.
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
			characterParser = CharacterParser.getInstance();
			pinyinComparator = new PinyinComparator();
			mlv_articleListView = (ListView) findViewById(R.id.listView1);
	            mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
	    			
	    			@Override
	    			public void onHeaderRefresh(AbPullToRefreshView view) {
	    				// Returning to page 1 makes onFinish clear both lists and replace them
	    				// rather than append.
	    				page=1;
	    				type="false";
	    				
	    				getdata(false);
	    			}
	    		});
	    		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
	    			
	    			@Override
	    			public void onFooterLoad(AbPullToRefreshView view) {

	    				// The page is raised before the request, and a failed or empty reply
	    				// lowers it again.
	    				page++;
	    				type="false";
	    				getdata(false);
	    			}
	    		});
	    		// Shown only when page 1 comes back empty. MySeekMessage replaces this text with
	    		// one naming the search term.
	    		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有同岗位的人\n点击屏幕刷新界面");
	    		mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
	    		mAbPullToRefreshView.setAlertTextSize(15.0f);
	    		 adapter=new Seekexpert_list_item(this, friendList,"找同岗位");
			  mlv_articleListView.setAdapter(adapter);
	  }
	  private void getdata(boolean needShowCache){
		  Comm c = new Comm(this);
			c.setOnDownloadListener(this);
			// message is appended as given, while MySeekMessage decodes it as UTF-8 only for the
			// alert text. For page 3 the query ends "&page=3&rp=10".
			String URL = GameURL.URL + "interfaceapi/attention/attention!searchUser.action?token="+ GameURL.Token(this) +"&searchType=POSITION&searchId=0&searchContent="+message+"&page="+page+"&rp=10";
			// type is "true" for the first load and for a new search, and "false" for pull-refresh
			// and load-more. needShowCache is true only from onCreate.
			c.load("find", URL, "",type,needShowCache);
		  }
	  
	  
		/**
		 * Returns new entries that copy only name and id and add a sort letter, leaving the input
		 * untouched. Index i of the result matches index i of the input. A spelling starting with
		 * "w" gives "W", and one starting with a digit or symbol gives "#".
		 */
		private List<MyFriendListEntity> filledData(List<MyFriendListEntity> entities) {
			List<MyFriendListEntity> mSortList = new ArrayList<MyFriendListEntity>();
			for (int i = 0; i < entities.size(); i++) {
				MyFriendListEntity sortModel = new MyFriendListEntity();
				sortModel.setName(entities.get(i).getName());
				sortModel.setId(entities.get(i).getId());
				// An empty spelling gives an empty sort string, which is grouped under "#".
				String selling = characterParser.getSelling(entities.get(i).getName());
				String sortString = selling.length() > 0 ? selling.substring(0, 1).toUpperCase() : "";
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
		public void onReadCache(String id, String json) {
		}
		@Override
		public void onFinish(String id) {
			// Reads the stored response for the request id, which is "find" for every request.
			String json = Comm.getJSONObject(id, this);
			try {
				JSONObject jo = new JSONObject(json);
				 Gson g = new Gson();
				int code = jo.getInt("code");
				if(code >=0){
					// Page 1 replaces both lists and later pages append. This keeps the same friendList
					// instance the adapter was built with.
					if(page==1){
					sortedFriends.clear();
					friendList.clear();
					}
					 // relationList is read as a string and parsed again as an array. Any missing
					 // field in a row throws into the catch below.
					 String relationList = jo.getString("relationList");
						JSONArray ja=new JSONArray(relationList);
						if(ja.length()>0){
							mAbPullToRefreshView.onAlertViewVisibility(false);
							// The page's rows join friendList only once all are read, so a missing
							// field leaves no row without its sort letter.
							List<MyFriendListEntity> rows = new ArrayList<MyFriendListEntity>();
							for (int i = 0; i < ja.length(); i++) {
								MyFriendListEntity fl=new MyFriendListEntity();
								
								JSONObject jos=ja.getJSONObject(i);
								fl.setId(jos.getInt("id"));
								fl.setIsAttention(jos.getString("isAttention"));
								fl.setNickName(jos.getString("nickName"));
								fl.setName(jos.getString("name"));
								fl.setPosname(jos.getString("posname"));
								fl.setImg(jos.getString("img"));
								fl.setLoginName((jos.getString("loginName")));
								 // iconPerm, rank and department are JSON arrays stored as
								 // strings, parsed by Gson into typed lists.
								 List<String>  retList = g.fromJson(jos.getString("iconPerm"), 
												new TypeToken<List<String>>(){}.getType());
										
										  List<Rank>  rank = g.fromJson(jos.getString("rank"), 
													new TypeToken<List<Rank>>() {}.getType());	
										  List<Rank>  department = g.fromJson(jos.getString("department"), 
													new TypeToken<List<Rank>>() {}.getType());	
								fl.setIconPerm(retList);
								fl.setRank(rank);
								fl.setDepartment(department);
								rows.add(fl);
								 
							}
							friendList.addAll(rows);
							// sortedFriends is rebuilt from all of friendList, including rows from earlier pages.
							sortedFriends=(filledData(friendList));
							
							// 根据a-z进行排序源数据
							for (int i = 0; i < sortedFriends.size(); i++) {
								for (int j = 0; j < friendList.size(); j++) {
									MyFriendListEntity friend=friendList.get(i);
									
									if(sortedFriends.get(i).getId()==friendList.get(j).getId()){
										friend.setSortLetters(sortedFriends.get(i).getSortLetters());
										friendList.remove(j);
										friendList.add(j, friend);
										break;
									}
								}
							}
							// The whole list is sorted, including earlier pages, so rows from a
							// new page can land anywhere in it, not only at the end.
							Collections.sort(friendList, pinyinComparator);
							
						}else{
							if(page==1){
								mAbPullToRefreshView.onAlertViewVisibility(true);
							}else{
								// Example: a footer load moved page from 2 to 3, and the empty
								// reply sets it back to 2, so the next footer load asks for page 3
								// again.
								page--;
							}
						}
						// The adapter was given friendList itself. Changing friendList in place and notifying is
						// what refreshes the list, and assigning a new list to friendList would not.
						adapter.notifyDataSetChanged();	 
							// Both finish calls are made because the reply does not tell which
							// gesture started it.
							mAbPullToRefreshView.onHeaderRefreshFinish();
							mAbPullToRefreshView.onFooterLoadFinish();
				}else{
					// A negative code undoes a load-more step, and page 1 stays as it is.
					if(page>1){
						page--;
					}
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			} catch (Exception e) {
				// page is not changed here. If page was 1, the lists were already cleared before
				// the failure, so the list shows empty.
				adapter.notifyDataSetChanged();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		
		}

		@Override
		public void onError(String id, int errorCode) {
			// Undoes the footer's increment so a retry asks for the same page.
			if(page>1){
				page--;
			}
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}
		@Override
		public void onCancel(String id) {
		}
		@Override
		public void onProgress(int id, int percent) {
		}
		@Override
		public void FindViewBack(RelativeLayout clicklistener) {
			clicklistener.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// myselfId is set to -1 before finishing on both back routes, this click and
					// the back key.
					GameURL.myselfId=-1;
					SeekQuarters.this.finish();
				}
			});
		}
		@Override
		public void FindviewImageback(ImageView image, RelativeLayout tv,
				TextView back) {
			// Shows the image and back views and hides the relative layout passed as tv.
			image.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
		

		}
		@Override
		public void ProjectByName(TextView tv, RelativeLayout r) {
			tv.setVisibility(View.VISIBLE);
			tv.setText("找同岗位");
			tv.setCompoundDrawables(null, null, null, null);
			// The header title gets no drawables and no click action on this screen.
			tv.setOnClickListener(null);
			r.setVisibility(View.VISIBLE);
		}
		@Override
		public void ProjectIdOffName(String id, String Name) {
			
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK){
				GameURL.myselfId=-1;
			SeekQuarters.this.finish();
			}
			// Returns false for every key, including back after finish(), so the event is reported
			// as not handled.
			return false;
		}
		@Override
		public void MySeekMessage(String message) {
			Comm c = new Comm(this);
			c.setOnDownloadListener(this);
			this.message=message;
			
			try {
				// URLDecoder.decode only affects the alert text, and a decoding failure leaves the
				// previous alert text in place.
				mAbPullToRefreshView.setAlertView(R.drawable.sad, "未搜索到 "+URLDecoder.decode(message,"UTF-8")+" 相关同岗位人\n点击屏幕刷新界面");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A new search restarts at page 1, so its results replace the old list.
			page=1;	  
			type="true";
			getdata(false);

		}
		@Override
		public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage,ImageView set,ImageView renmai) {
			seekIcon=seek;
					seek.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The static HandMessage.seek is set before the popup opens at the
							// stored seek icon.
							HandMessage.seek=1;
							HandMessage.showPopupWindowSeek(SeekQuarters.this, seekIcon,0);
							
						}
					});
		}

}
