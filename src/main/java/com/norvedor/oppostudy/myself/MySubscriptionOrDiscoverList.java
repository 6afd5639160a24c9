/*
 * Shows a paged list of subscribed content for one knowledge id, and opens each entry in a viewer
 * chosen from its type and rescode. onCreate reads the Id and Name extras, wires the list and the
 * pull-to-refresh view, starts the first load and binds an adapter to the shared list field. Each
 * load goes through Comm under the LOADINFO key, and Comm reports back through onFinish or
 * onError; both stop the refresh indicators. The page field is shared by the pull listeners and
 * those callbacks: a header pull resets it to 1, a footer pull advances it, and an empty or failed
 * page steps it back.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MySubscriptionDiscovers;
import com.norvedor.oppostudy.myself.adapter.MySubscriptionListAdapter;
import com.norvedor.oppostudy.practice.WebViewPlayActivity;
import com.norvedor.oppostudy.study.ReadIntroActivity;
import com.norvedor.oppostudy.util.GameURL;
import com.sunontalent.sunmobile.player.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:MySubscriptionOrDiscoverList
 * @Description:我的订阅列表
 */
public class MySubscriptionOrDiscoverList extends FragmentActivity implements Comm.OnDownloadListener,HandMessageFunction.MyFunctionListener{
	
	//下拉刷新
	private AbPullToRefreshView mAbPullToRefreshView = null;
	//内容列表
	private ListView mlv_articleListView = null;
	private MySubscriptionListAdapter adapter;
	/**
	 * One-based page number sent to the server. onFinish and onError step it back after a footer
	 * load that brings nothing.
	 */
	private int page = 1;
	/**
	 * When 1, the next non-empty result clears the list before appending, and onFinish sets it
	 * back to 0.
	 */
	private int type = 0;
	private MySubscriptionDiscovers sd;
	/**
	 * Holds the last request URL built by getData.
	 */
	private String url;
	private String Id,Name="";
	private Activity activity;
	/**
	 * Request key passed to Comm.load and checked again in onFinish.
	 */
	private String LOADINFO = "LOADINFO";
	/**
	 * The adapter shows this list, and onFinish clears and fills this same instance, so it must
	 * not be replaced by a new list.
	 */
	private List<MySubscriptionDiscovers> list = new ArrayList<MySubscriptionDiscovers>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysubscriptionlist);
		// Id becomes the knowledgeId query parameter of every load.
		Id = getIntent().getStringExtra("Id");
		Name = getIntent().getStringExtra("Name");
		// Name is stored in the shared GameURL.BackOK field.
		GameURL.BackOK = Name;
		activity = this;
		findViewById();
		// Only this first load passes true for the cache flag; pull refreshes pass false.
		getData(true);
		adapter = new MySubscriptionListAdapter(list, activity);
		mlv_articleListView.setAdapter(adapter);
		GameURL.SetTopTitleAndBackName(MySubscriptionOrDiscoverList.this, R.id.ll_dingyue, "ll_dingyue");
	}
	
	/**
	 * 获得数据
	 */
	private void getData(boolean needShowCache) {
		Comm comm = new Comm(activity);
		comm.setOnDownloadListener(this);
		// page and Id are read when the URL is built, so callers must set page before calling.
		url = GameURL.URL+"interfaceapi/subscribe/subscribe!contentList.action?token="+GameURL.Token(activity)+"&rp=10&page="+page+"&knowledgeId="+Id;
		// Comm reports the result for the LOADINFO key through onFinish or onError.
		comm.load(LOADINFO, url, "", "true",needShowCache);
	}

	/**
	 * 初始化
	 */
	private void findViewById() {
		
		mlv_articleListView = (ListView)findViewById(R.id.mlv_articleListView);
		mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// cid is a field of the listener. Each click overwrites it with the clicked row's id,
			// which is sent as courseId.
			int cid=0;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				cid = list.get(position).getId();//当前点击文章ID
				String name = list.get(position).getName();//当前点击文章NAME
		    	String resource = list.get(position).getResource();
		    	String content = list.get(position).getContent();
		    	// ResId, modId and cid go into both player URLs built below.
		    	int ResId = list.get(position).getResId();
		    	int modId = list.get(position).getModId();
		    	String rescode = list.get(position).getRescode();
		    	String playResourceUrl = "",playerUrl="";
		    	// SCORM rows get no url parameter, while every other rescode appends the row's
		    	// url value, encoded.
		    	if(list.get(position).getRescode().equals("SCORM")){
		    		playResourceUrl = GameURL.URL+"interfaceapi/courseintmgt/playResource.action?token="+GameURL.Token(activity)+"&resId="+ResId+"&modId="+modId+"&courseId="+cid+"&type="+rescode;
		    	}else{
		    		playResourceUrl = GameURL.URL+"interfaceapi/courseintmgt/playResource.action?token="+GameURL.Token(activity)+"&resId="+ResId+"&modId="+modId+"&courseId="+cid+"&type="+rescode+"&url="+Uri.encode(list.get(position).getUrl());
		    	}
		    	
		    	playerUrl = GameURL.URL+"interfaceapi/courseintmgt/course!player.action?token="+GameURL.Token(activity)+"&courseId="+cid+"&actAttId=0&modId="+modId+"&resId="+ResId;
		    	
		    	// MOBILE rows are dispatched on rescode; every other row is dispatched on type
		    	// below.
		    	if(list.get(position).getType().equals("MOBILE")){
		    		
		    		if(list.get(position).getRescode().equals("VIDEO")){
		    			// The video plays full screen from the resource path joined to
		    			// GameURL.URL. resource holds the row's url field, because onFinish fills
		    			// both from it.
		    			VideoPlayerActivity.configPlayer(MySubscriptionOrDiscoverList.this).setScaleType("fitParent")
						 .setFullScreenOnly(true).setTitle(name).play(GameURL.URL+resource);//播放视频
					}else if(list.get(position).getRescode().equals("SCORM")){
						// A SCORM row opens nothing and only shows a toast.
						Toast.makeText(activity, "该资源已经下架!", Toast.LENGTH_SHORT).show();
					}else if(list.get(position).getRescode().equals("SMCX")){
						// SMCX is the only branch that opens the playResource.action URL built
						// above, with mode B.
						Intent intent = new Intent(activity,WebViewPlayActivity.class);
						intent.putExtra("type", "B");
						intent.putExtra("url",playResourceUrl);
						startActivity(intent);
					}else if(list.get(position).getRescode().equals("WEBFILE")){
						// Web files open their resource path in the web viewer with mode W.
						Intent intent = new Intent(activity,WebViewPlayActivity.class);
						intent.putExtra("type", "W");
						intent.putExtra("url",GameURL.URL+list.get(position).getResource());
						startActivity(intent);
					}else if(list.get(position).getRescode().equals("IMAGE")){
						Intent intent = new Intent(activity,WebViewPlayActivity.class);
						intent.putExtra("type", "B");
						intent.putExtra("url",GameURL.URL+resource);
						startActivity(intent);
					}else{
						// Any other MOBILE rescode opens the intro screen with the id as a string,
						// then clears the shared GameURL back name and sets its title.
						Intent intent = new Intent(activity,ReadIntroActivity.class);
						intent.putExtra("id", ""+cid+"");
						startActivity(intent);
						GameURL.BackName = "";
						GameURL.Title = "阅读简介";
					}
		    	}else {
		    		
		    		// For non-MOBILE rows the choice is made on type, except the WEBFILE case,
		    		// which checks rescode as the MOBILE branch does.
		    		if(list.get(position).getType().equals("VIDEO")){
		    			VideoPlayerActivity.configPlayer(MySubscriptionOrDiscoverList.this).setScaleType("fitParent")
						 .setFullScreenOnly(true).setTitle(name).play(GameURL.URL+resource);//播放视频
					}else if(list.get(position).getType().equals("SCORM")){
						Toast.makeText(activity, "该资源的课件已经下架!", Toast.LENGTH_SHORT).show();
					}else if(list.get(position).getType().equals("SMCX")){
						Intent intent = new Intent(activity,WebViewPlayActivity.class);
						intent.putExtra("type", "B");
						intent.putExtra("url",GameURL.URL+resource);
						startActivity(intent);
					}else if(list.get(position).getRescode().equals("WEBFILE")){
						Intent intent = new Intent(activity, WebViewPlayActivity.class);
						intent.putExtra("type", "W");
						intent.putExtra("url", GameURL.URL+list.get(position).getResource());
					    startActivity(intent);
					}else if(list.get(position).getType().equals("IMAGE")){
						Intent intent = new Intent(activity,WebViewPlayActivity.class);
					    intent.putExtra("type", "E");
					    intent.putExtra("url",GameURL.URL+resource);
					    startActivity(intent);
					}else{
						// Rows of any other type pass their content text, not a URL path, to the
						// web viewer with mode C.
						Intent intent = new Intent(activity,WebViewPlayActivity.class);
						intent.putExtra("type", "C");
						intent.putExtra("url",content);
						startActivity(intent);
					}
		    	}
				
			}
		});
		//下拉头部
		mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		//下拉头部点击刷新
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// A header pull restarts at page 1, so onFinish clears the list before adding the
				// new rows.
				page = 1;
				getData(false);
			}
		});
		//底部加载更多
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// A footer pull asks for the next page. If that page comes back empty, with a
				// negative code or as an error, page is stepped back.
				page+=1;
				getData(false);
			}
		});
	}

	@Override
	public void onFinish(String id) {
		// Comm.getJSONObject returns the response text for this request key. An empty result
		// returns early, but the finally block below still runs.
		String data = Comm.getJSONObject(id, activity);
		try {
    		if (StrUtil.isEmpty(data)) {
    			return;
    		}
    		JSONObject response = new JSONObject(data);
    		
    		// On page 1 the old rows are cleared before the code is checked, so a refresh that
    		// returns a negative code leaves the list empty.
    		if (page == 1) {
    			list.clear();
    		}  		
    		int code = response.getInt("code");
    		if(code>=0) {
    			// Only the LOADINFO request is parsed; any other key leaves the list unchanged.
    			if (id == LOADINFO) {
    				JSONArray arr = new JSONArray(response.getString("list"));   
    	    		// Example: with page 3 and an empty list array, nothing is added and page
    	    		// drops to 2, so the next footer pull asks for page 3 again.
    	    		if(arr.length() > 0){
    	    			if(type == 1){
    	    				type = 0;
    	    				list.clear();
    	    			}
    	    			for (int i = 0; i < arr.length(); i++) {   		
    	        	        // Every field is read with getInt or getString, so a row missing any
    	        	        // key throws JSONException. Rows added before that row stay in the
    	        	        // list, and page is not stepped back.
    	        	        JSONObject jsonObject = arr.getJSONObject(i);        	        
    	        	        sd = new MySubscriptionDiscovers();
    	        	        sd.setId(jsonObject.getInt("id"));//文章id
    	        	        sd.setZanTotal(jsonObject.getInt("zanTotal"));
    	        	        sd.setResId(jsonObject.getInt("resId"));
    	        	        sd.setModId(jsonObject.getInt("modId"));
    	        	        sd.setName(jsonObject.getString("name"));//课程名字
    	        	        sd.setType(jsonObject.getString("type"));//类别
    	        	        sd.setImg(jsonObject.getString("img"));//图片
    	        	        sd.setCreateDate(jsonObject.getString("createdate"));//创建日期
    	        	        sd.setPublishDate(jsonObject.getString("publishDate"));//发布时间
    	        	        // resource and url are both taken from the JSON url field.
    	        	        sd.setResource(jsonObject.getString("url"));
    	        	        sd.setContent(jsonObject.getString("content"));
    	        	        sd.setRescode(jsonObject.getString("rescode"));
    	        	        sd.setCommentTotal(jsonObject.getInt("commentTotal"));
    	        	        sd.setUrl(jsonObject.getString("url"));
    	        	        list.add(sd);
    	        		}
    	    		} else if (page > 1) {
    	    			page -= 1;
    	    		}
    			} 
    		} else if (page > 1) {
    			page -= 1;
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// The adapter is always refreshed, and both indicators are finished, whichever one
			// started the load.
			adapter.notifyDataSetChanged();
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		}		
	}

	@Override
	public void onProgress(int id, int pecent) {
		
	}

	@Override
	public void onError(String id, int error) {
		// On error the indicators stop and a footer page is rolled back; the list is left as it is.
		if (page > 1) {
			page -= 1;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {
		
	}

	@Override
	public void onReadCache(String id, String chche) {
		
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			    MySubscriptionOrDiscoverList.this.finish();
			}});
		
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView drawable) {
		
	}
}
