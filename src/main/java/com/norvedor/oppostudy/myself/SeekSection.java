/*
 * Lists the people returned by a department search in a pull-to-refresh list ordered by sort
 * letter, ten rows per page being requested with rp=10. getdata sends the search URL through Comm,
 * and both onReadCache and a successful onFinish pass the parsed response to setData. setData
 * builds MyFriendListEntity rows from relationList, adds sort letters through filledData and sorts
 * friendList in place for the adapter. page, istype and message are shared by the refresh and
 * load-more listeners, MySeekMessage and the callbacks, and page is stepped back when a later page
 * fails or comes back empty. The HandMessage fragment's header views come back through the
 * MyHeadListener methods.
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
import org.json.JSONException;
import org.json.JSONObject;

public class SeekSection extends FragmentActivity implements Comm.OnDownloadListener,HandMessage.MyHeadListener{
	private AbPullToRefreshView mAbPullToRefreshView = null;
	ImageView seekIcon;
	ListView ListView1;
	/**
	 * Passed as-is to Comm.load. Here istype is that load flag, and type is the search type.
	 */
	String istype="true";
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
 * Page number sent with each request, starting at 1. Header refresh resets it, footer load raises
 * it, and failed or empty later pages lower it again.
 */
int page=1;
List<MyFriendListEntity>	sortedFriends=new ArrayList<MyFriendListEntity>();
/**
 * The list instance the adapter displays, changed only in place.
 */
List<MyFriendListEntity>	friendList=new ArrayList<MyFriendListEntity>();

	@Override
	protected void onResume(){
		// Set again on every resume, so these static values hold this screen's values after the
		// user returns from another screen.
		GameURL.backNameId=9;
		GameURL.isbackactivity=true;
		
		super.onResume();
	}
	/**
	 * Sent as searchType. It is never changed, so every request searches DEPARTMENT.
	 */
	private String type="DEPARTMENT";//DEPARTMENT 部门 ， POSITION 岗位
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seeksection);
		APP.Add(this);
		GameURL.backNameId=9;
		androidFragment();
		// init must run first because the response callbacks use the view and adapter it creates.
		init();
		istype="true";
		getdata(true);
	}
	  private void androidFragment() {
	        // 添加Fragment
	        FragmentManager manager = getSupportFragmentManager();
	        FragmentTransaction transaction = manager.beginTransaction();
			HandMessage leftFragment = new HandMessage();
			transaction.add(R.id.section_relat, leftFragment, "section_relat");
	        transaction.commit();
	    }
	  protected void init()
	  {
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
			characterParser = CharacterParser.getInstance();
			pinyinComparator = new PinyinComparator();
			ListView1 = (ListView) findViewById(R.id.listView1);
	            mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
	    			@Override
	    			public void onHeaderRefresh(AbPullToRefreshView view) {
	    				// Page 1 makes setData clear both lists and replace them rather than
	    				// append.
	    				page=1;
	    				istype="false";
	    				getdata(false);
	    			}
	    		});
	    		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
	    			
	    			@Override
	    			public void onFooterLoad(AbPullToRefreshView view) {
	    				// The page is raised before the request, and onError, a negative code or
	    				// an empty reply lower it again.
	    				page++;
	    				istype="false";
	    				getdata(false);
	    			}
	    		});
	    		// Shown only when page 1 comes back empty or the cache fails to parse.
	    		// MySeekMessage replaces the text with the search term.
	    		mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有同部门的人\n点击屏幕刷新界面");
	    		mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
	    		mAbPullToRefreshView.setAlertTextSize(15.0f);
	    		 adapter=new Seekexpert_list_item(this, friendList,"找同部门");
			  ListView1.setAdapter(adapter);
	  }
	  private void getdata(boolean needShowCache){
		  Comm c = new Comm(this);
			c.setOnDownloadListener(this);
			// message and page are concatenated as they are. For page 2 the query ends
			// "&page=2&rp=10".
			String Url=GameURL.URL + "interfaceapi/attention/attention!searchUser.action?token="+ GameURL.Token(this) +"&searchType="+type+"&searchId=0&searchContent="+message+"&page="+page+"&rp=10";
			
			// istype is "true" for the first load and for a new search, and "false" for
			// pull-refresh and load-more. needShowCache is true only from onCreate.
			c.load("find",Url, "", istype,needShowCache);
		  }
	  
	  
		/**
		 * Returns new entries that copy only name and id plus a sort letter, index-aligned with
		 * the input. A spelling starting with "m" gives "M", and a digit, a symbol or a null
		 * spelling gives "#".
		 */
		private List<MyFriendListEntity> filledData(List<MyFriendListEntity> entities) {
			List<MyFriendListEntity> mSortList = new ArrayList<MyFriendListEntity>();
			for (int i = 0; i < entities.size(); i++) {
				MyFriendListEntity sortModel = new MyFriendListEntity();
				sortModel.setName(entities.get(i).getName());
				sortModel.setId(entities.get(i).getId());
				// An empty spelling gets the "#" letter, because substring(0, 1) throws on an
				// empty string.
				String selling = characterParser.getSelling(entities.get(i).getName());
				String sortString = (selling == null || selling.length() == 0) ? "#" : selling.substring(0, 1).toUpperCase();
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
		public void onFinish(String id) {
			// Reads the stored response for the request id, which is "find" for every request.
			String json = Comm.getJSONObject(id, this);
			try {
				JSONObject jo = new JSONObject(json);
				
				int code = jo.getInt("code");
				if(code >=0){
					setData(id, jo);
				} else {
					// A negative code undoes a load-more step, and page 1 stays.
					if(page>1){
						page--;
					}
					mAbPullToRefreshView.onHeaderRefreshFinish();
					mAbPullToRefreshView.onFooterLoadFinish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				adapter.notifyDataSetChanged();
				mAbPullToRefreshView.onHeaderRefreshFinish();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		
		}

		/**
		 * Throws JSONException when relationList or a row field is missing, and the caller's catch
		 * then ends the refresh animations. id is not used.
		 */
		private void setData(String id, JSONObject jo) throws JSONException {
			if(page==1){
				sortedFriends.clear();
				friendList.clear();
				}  Gson g = new Gson();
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
							 // iconPerm, rank and department are JSON arrays stored as strings,
							 // parsed by Gson into typed lists.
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
						// Sorting covers all pages, so newly loaded rows can move among earlier
						// ones.
						Collections.sort(friendList, pinyinComparator);
						
					}else{
						if(page==1){
							mAbPullToRefreshView.onAlertViewVisibility(true);
						}else{
							// Example: a footer load moved page from 4 to 5, and the empty reply
							// sets it back to 4.
							page--;
						}
					}
					// The adapter holds friendList itself, so changing friendList in place and notifying
					// refreshes the view.
					adapter.notifyDataSetChanged();	 
						// Both finish calls are made because the reply does not tell which gesture
						// started it.
						mAbPullToRefreshView.onHeaderRefreshFinish();
						mAbPullToRefreshView.onFooterLoadFinish();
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
					// myselfId is set to -1 before finishing on both back routes.
					GameURL.myselfId=-1;
					SeekSection.this.finish();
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
			tv.setText("找同部门");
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
			SeekSection.this.finish();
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
			// A new search is marked like the first load and restarts at page 1, so its results
			// replace the old list.
			istype="true";
			try {
				// Decoding is only for the alert text, and a failure keeps the previous text.
				mAbPullToRefreshView.setAlertView(R.drawable.sad, "未搜索到 "+URLDecoder.decode(message,"UTF-8")+" 相关同部门人\n点击屏幕刷新界面");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			page=1;	  
			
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
							HandMessage.showPopupWindowSeek(SeekSection.this, seekIcon,0);
							
						}
					});
		}
		@Override
		public void onReadCache(String id, String json) {
				// Cached rows are shown through the same setData path. Because the cache and the
				// fresh reply both arrive at page 1 unless the user paged meanwhile, whichever
				// runs later clears and replaces the other's rows instead of appending.
				JSONObject jo;
				try {
					jo = new JSONObject(json);
				int code = jo.getInt("code");
				if(code >=0){
					setData(id, jo);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// A cache that fails to parse shows the empty alert, and page is not changed.
				mAbPullToRefreshView.onAlertViewVisibility(true);
			}
		}


}
