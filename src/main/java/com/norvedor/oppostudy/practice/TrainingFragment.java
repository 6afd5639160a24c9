/*
 * Shows a paged list of training camps for the current project, fetched ten rows at a time from
 * the case list endpoint through Comm and drawn by TrainingIndexAdapter. lazyLoad runs once the
 * view exists, the fragment is visible and isFirst is set. It then picks the project, wires the
 * views in findById and requests a page. Pull-down resets page to 1 and pull-up advances it. Every
 * response comes back through onFinish, onError or onReadCache, and getDateJson either replaces
 * the rows or appends to them. Row statuses change in place from activity results, TraNotify and
 * messages to TrainingFragmentHandler, which APP holds; a -11 message reloads page 1 for a new
 * project.
 */
package com.norvedor.oppostudy.practice;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ProjectList;
import com.norvedor.oppostudy.entity.TrainingIndex;
import com.norvedor.oppostudy.practice.adapter.TrainingIndexAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All requests use the id "trainingSelect", and the download callbacks act only on that id.
 */
public class TrainingFragment extends LazyFragment implements Comm.OnDownloadListener,AdapterView.OnItemClickListener{
	/**
	 * 训练营列表界面
	 */
	JSONObject js;
	/**
	 * Static, so the selected project is shared by every instance and outlives this fragment;
	 * lazyLoad and a -11 message set it.
	 */
	public static Integer projectId;
	List<TrainingIndex> list = new ArrayList<TrainingIndex>();
	TrainingIndex trainingIndex ;
	View rootView;
	TrainingIndexAdapter trainingIndexAdapter;
	final int TRA_INDEX = 1;
	/**
	 * Static and shared: at 1, the next response replaces the list, and higher values append to
	 * it.
	 */
	static int page = 1;//查询的始的页数
	/**
	 * Static URL of the latest list request, rebuilt before each load so it carries the current
	 * page and project.
	 */
	static String TRAINING_INDEX;
	static int INDEX = 1;
	/**
	 * The what value that the handler field turns into a toast of codeDesc.
	 */
	static int ERROR = 2;
	private APP app;
	 /**
	  * Search text; when it is empty, the request URL has no searchContent parameter.
	  */
	 String measgage = "";
	 SharedPreferences sp;
	 private boolean isPrepared;
	 /**
	  * True while a pull-up load is pending, so onError knows whether to undo the page increment.
	  */
	 private boolean footerLoad;
	 String status;
	 int position;
	 String statusCodeId;
	 private TrainingFragmentHandler trainingFragmentHandler;
	
	 /**
	  * Handles only what 2 (ERROR), reading codeDesc from the js that getDateJson last parsed, so
	  * it must be posted after js is set.
	  */
	 Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2: {
					try {
						Toast.makeText(getActivity(), js.getString("codeDesc"),
								Toast.LENGTH_SHORT).show();

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				}

				}
			}
		};
	@Override
	public void onDestroy() {
		super.onDestroy();
		//移除待处理的消息
		if (trainingFragmentHandler != null) {
			trainingFragmentHandler.removeCallbacksAndMessages(null);
			// Unregistering stops APP from routing reload or status messages to a destroyed
			// fragment.
			if (app != null) {
				app.setTrainingHandler(null);
			}
		}
		this.handler.removeCallbacksAndMessages(null);
		sp =null;
		list.clear();
		rootView = null;
		
	}
	/*****************************************************
	 * 上下拉实现接口获取数据******************************************************
	 */
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private ListView mlv_articleListView =null;
	/**
	 * Must run after onCreateView has set rootView, since every lookup goes through it. It also
	 * registers the message handler with APP. Only Resources.NotFoundException is caught here;
	 * other failures reach lazyLoad, which swallows them.
	 */
	private void findById() {
		try {
		    //注册消息处理器
			trainingFragmentHandler = new TrainingFragmentHandler();
			app = (APP) getActivity().getApplication();
			app.setTrainingHandler(trainingFragmentHandler);
		
			mlv_articleListView = (ListView) rootView.findViewById(R.id.mlv_articleListView);
			mAbPullToRefreshView = (AbPullToRefreshView)rootView. findViewById(R.id.mAbPullToRefreshView);
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));//设置下拉刷新圈圈的颜色
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));//设置上拉加载圈圈的颜色
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));//设置下拉刷新圈圈的图片
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));//设置上拉加载圈圈的图片
		
			mlv_articleListView.setOnItemClickListener(this);
			// The adapter wraps this same list instance, so rows change by mutating list and
			// calling notifyDataSetChanged, never by replacing the list.
			trainingIndexAdapter = new TrainingIndexAdapter(this.getActivity(), list);
			mlv_articleListView.setAdapter(trainingIndexAdapter);
			
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
				 @Override
				 public void onHeaderRefresh(AbPullToRefreshView view)
				 {
                    // Pull-down always starts over at page 1, so the next response clears the list
                    // before adding rows.
                    page=1;
                    footerLoad = false;
                    if(StrUtil.isEmpty(measgage)){
                    	TRAINING_INDEX = GameURL.URL + "interfaceapi/caseintmgt/case!getCaseList.action?token="
            				+GameURL.Token(getActivity())+"&projectId="+projectId+"&page="+page+"&rp=10";	
            		}else{
	            		try {
	            			TRAINING_INDEX = GameURL.URL + "interfaceapi/caseintmgt/case!getCaseList.action?token="
	            				+GameURL.Token(getActivity())+"&projectId="+projectId+"&page="+page+"&rp=10&searchContent="+measgage;
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
                     }
		            Comm comm = new Comm(getActivity());
					comm.setOnDownloadListener(TrainingFragment.this);
					comm.load("trainingSelect", TRAINING_INDEX, "", "false", false);
					}
			 });
		    mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
				 @Override
				 public void onFooterLoad(AbPullToRefreshView view)
				 {
                    // Page is advanced before the request. If the load fails, onError steps it
                    // back (2 returns to 1), so the next pull-up asks for the same page again.
                    page++;
                    footerLoad = true;
                    if(StrUtil.isEmpty(measgage)){
                    	TRAINING_INDEX=GameURL.URL + "interfaceapi/caseintmgt/case!getCaseList.action?token="
                    			+GameURL.Token(getActivity())+"&projectId="+projectId+"&page="+page+"&rp=10";
	                 	
	            	}else{
	            		TRAINING_INDEX=GameURL.URL + "interfaceapi/caseintmgt/case!getCaseList.action?token="
                    		+GameURL.Token(getActivity())+"&projectId="+projectId+"&page="+page+"&rp=10&searchContent="+measgage;
	            	}
                    Comm comm = new Comm(getActivity());
  		          	comm.setOnDownloadListener(TrainingFragment.this);
  		          	comm.load("trainingSelect", TRAINING_INDEX, "", "false", false);
				     }
			 });
		  //设置暂不显示的图片，显示的文字
		  mAbPullToRefreshView.setAlertView(R.drawable.sad,"暂时没有集训营\n点击屏幕刷新界面");
		  mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
		  mAbPullToRefreshView.setAlertTextSize(15.0F);
		} catch (Resources.NotFoundException e) {
			}
	
	}
	/*****************************************************
	 * ListView每个条目点击事件******************************************************
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
		/**判断是否已到开始时间**/
           Calendar newCalendar=Calendar.getInstance(Locale.CHINA);
		    Calendar selectCalendar=Calendar.getInstance(Locale.CHINA);
		    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		    selectCalendar.setTime(sdf.parse(list.get(position).getStartDate()));
		 	long day=newCalendar.getTimeInMillis()-selectCalendar.getTimeInMillis();
		 	
		 	MyLog.e("zh", "day = "+day);
		 	if(day <0){
		 		Toast.makeText(getActivity(), "时间未到，不允许作答", Toast.LENGTH_SHORT).show();
		 		return;
		 	}
		 	}catch (ParseException e) {
		 		// An unparseable start date blocks the tap unless the end date is exactly "--".
		 		if(list.get(position).getEndDate().equals("--")){

		 		}else{
					return;
		 		}
			}
		 	// The row's id and position go to TrainingSelectActivity; the "postions" key must
		 	// match what onActivityResult and the handler read back.
		 	String SELECT = GameURL.URL + "interfaceapi/caseintmgt/case!getQuestionList.action?token="
        			+GameURL.Token(getActivity())+ "&caseId="+list.get(position).getId();
			Intent intent = new Intent(getActivity(), TrainingSelectActivity.class);
			intent.putExtra("SELECT", SELECT);
			intent.putExtra("Id", list.get(position).getId());//训练营条目的id
			intent.putExtra("postions", position);
			GameURL.BackName = "";
			GameURL.Title = "训练营";
			// Only result code 40 from this request changes a row, in onActivityResult.
			startActivityForResult(intent, 0);
	}

	/**
	 * The first element of lists becomes the status of row index. An empty list or an index out of
	 * range is caught and only printed.
	 */
	public void TraNotify(List<String> lists ,int index){
		try{
			//修改已回答的条目的状态
			list.get(index).setStatus(lists.get(0));
			trainingIndexAdapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/*******************************************************
	 ************数据源********************************************
	 ********************************************************/
	public void getDateJson(String HttpData) {
		 try{
			 js=new JSONObject(HttpData);
			 if(page==1){
				 list.clear();//清除数据
			 }
			
			 
			  String case1=js.getString("case");
			  int code = js.getInt("code");
			  if(code<0){
				  handler.sendEmptyMessage(ERROR);
			  }
			  JSONArray CaseJsonArray=new JSONArray(case1);
			  for(int j = 0 ; j<CaseJsonArray.length();j++){
				  JSONObject caseObject = CaseJsonArray.getJSONObject(j);
				  trainingIndex = new TrainingIndex();
				  trainingIndex.setImg(caseObject.getString("img"));
				  trainingIndex.setId(caseObject.getInt("id"));
				  trainingIndex.setName(caseObject.getString("name"));
				  trainingIndex.setStartDate(caseObject.getString("startDate"));
				  trainingIndex.setEndDate(caseObject.getString("endDate"));
				  trainingIndex.setModifieddate(caseObject.getString("modifieddate"));
				  trainingIndex.setStatus(caseObject.getString("status"));
				  trainingIndex.setCatalogName(caseObject.getString("catalogName"));
				  list.add(trainingIndex);
				 }
			  // The empty-state alert shows only when page 1 came back empty; an empty later page
			  // leaves earlier rows visible.
			  if(list.size() <=0 && page==1){
					mAbPullToRefreshView.onAlertViewVisibility(true);
			  }else{
					mAbPullToRefreshView.onAlertViewVisibility(false);
					
			  }
			  trainingIndexAdapter.notifyDataSetChanged();
		 }catch(Exception e){
			 
		 }
		
	}
	
	
	@Override
	public void onFinish(String id) {
		try{
			 if(id.equals("trainingSelect")){
				 footerLoad = false;
				 getDateJson(Comm.getJSONObject(id, getActivity()));
	    	}
		 }catch(Exception e){
			 e.printStackTrace();
			
		 }
		 mAbPullToRefreshView.onHeaderRefreshFinish();
		 mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onProgress(int id,int progress) {

	}

	@Override
	public void onError(String id,int errorCode) {
		if(id.equals("trainingSelect")){
			if (list.size() == 0) {
				list.clear();
				
				mAbPullToRefreshView.onAlertViewVisibility(true);
						
				trainingIndexAdapter.notifyDataSetChanged();
			}else{
				mAbPullToRefreshView.onAlertViewVisibility(false);
				}
			// Undoes the increment from onFooterLoad so the failed page is requested again.
			if (footerLoad) {
				page--;
				footerLoad = false;
			}
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id,String jsoncahehe) {
		try{
			 JSONObject js=new JSONObject(jsoncahehe);
			   int code = js.getInt("code");
			   if(code<0){
				
			   }else{
				   if(id.equals("trainingSelect")){
				       getDateJson(jsoncahehe);
				   }
			   }
		 }catch(Exception e){
			 e.printStackTrace();				
		 }
	}
	
	
	/**
	 * Lets the next lazyLoad call, with the view prepared and the fragment visible, request data
	 * again.
	 */
	public void setIsFirst(){
		isFirst = true;
	}
	/*****************************************************
	 * 生命周期方法******************************************************
	 */
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		
		rootView = inflater.inflate( R.layout.combat_training,container,false);
		
		// Setting isPrepared before lazyLoad means this call loads only if the fragment is already
		// visible and isFirst is set.
		isPrepared = true;
		lazyLoad();
		return rootView;
		}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 40 carries the new status for the row at "postions". After the add,
		// statusList always holds one entry, so only a negative position skips the update.
		if(40==resultCode){
			status=data.getExtras().getString("status");
			position=data.getExtras().getInt("postions");
			statusList.clear();
			statusList.add(status);
			if ( statusList.size() < 1  ||  position < 0){
					
			}else{
				list.get(position).setStatus(statusList.get(0));
				trainingIndexAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	List<String> statusList=new ArrayList<String>();
	
	/*******************************************************
	 ************接收消息更新界面数据********************************************
	 ********************************************************/
	 public class TrainingFragmentHandler extends Handler{
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			try {
			
			if(msg != null &&  -11 == msg.what){
				 //切换项目后重新加载第一页
				 projectId = GameURL.projectId1;
				 page = 1;
				 if(StrUtil.isEmpty(measgage)){
				 	TRAINING_INDEX = GameURL.URL + "interfaceapi/caseintmgt/case!getCaseList.action?token="
    				+GameURL.Token(getActivity())+"&projectId="+projectId+"&page="+page+"&rp=10";	
    			}else{
            		try {
            			TRAINING_INDEX = GameURL.URL + "interfaceapi/caseintmgt/case!getCaseList.action?token="
            				+GameURL.Token(getActivity())+"&projectId="+projectId+"&page="+page+"&rp=10&searchContent="+measgage;
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
                }
	            Comm comm = new Comm(getActivity());
				comm.setOnDownloadListener(TrainingFragment.this);
				comm.load("trainingSelect", TRAINING_INDEX, "", "false", false);
			}else if(msg != null){
				status=msg.getData().getString("status");
				position=msg.getData().getInt("postions");
				statusList.clear();
				statusList.add(status);
				if ( statusList.size() < 1  ||  position < 0){
						
				}else{
					list.get(position).setStatus(statusList.get(0));
					trainingIndexAdapter.notifyDataSetChanged();
				}
			}
			 }catch (Exception e) {
			 }
		}
	}
	   //开始加载数据
		@Override
		protected void lazyLoad() {
	  	   try{
				// Proceeds only with the view inflated, the fragment visible and isFirst set;
				// clearing isFirst makes later calls return until setIsFirst.
				if (!isPrepared ||!isVisible || !isFirst)return;
	
		        isFirst = false;
		        // Starts from GameURL.count rather than 1; getDateJson clears the list only when
		        // this is 1.
		        page = GameURL.count;
		    	 // A nonzero GameURL.projectId1 wins; otherwise the first project in GameURL.List
		    	 // is used, and projectId keeps its old value if that list is empty.
		    	 if(GameURL.projectId1 == 0){
					if(GameURL.List(getActivity()).size()>0){
						projectId=GameURL.List(getActivity()).get(0).getId();
						}
					}else{
						projectId =GameURL.projectId1;
					}
		    	
		    	 findById();
	    		 TRAINING_INDEX = GameURL.URL + "interfaceapi/caseintmgt/case!getCaseList.action?token="
	    				+GameURL.Token(getActivity())+"&projectId="+projectId+"&page="+page+"&rp=10";
	    		 
	    		 // With no projects, the views are wired but no request is made.
	    		 if (GameURL.List(getActivity()).size()>0) {
		            Comm comm = new Comm(getActivity());
					comm.setOnDownloadListener(TrainingFragment.this);
					comm.load("trainingSelect", TRAINING_INDEX, "", "true", true);
				}
		
	  	   }catch (Exception e) {
	  	   }
		}
}
