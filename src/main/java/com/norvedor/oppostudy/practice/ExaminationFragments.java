/*
 * Shows a paged list of exams in a pull-to-refresh list and opens the screens for starting,
 * reviewing or looking back at an exam. List requests go through Comm under the id "indexId".
 * Their replies arrive in getDATA, called from onFinish, or in onReadCache, and are added to the
 * shared list lt. On page 1, lt is cleared first. b's exam list is then pointed at lt, so adapter
 * positions and result positions index the same items. The first load runs through lazyLoad once
 * the view is inflated, and the handler registered with APP reloads from page 1.
 */
package com.norvedor.oppostudy.practice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.MainActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ExamStartTest;
import com.norvedor.oppostudy.entity.ExaminationObj;
import com.norvedor.oppostudy.entity.MyExamination;
import com.norvedor.oppostudy.entity.MyExaminationB;
import com.norvedor.oppostudy.practice.adapter.ExaminationAdapter;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.util.GameURL;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExaminationFragments extends LazyFragment implements Comm.OnDownloadListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ExaminationAdapter.getPosition{
	/**
	 * Stays null until loadData or the -11 message assigns it, and is written into the URL as is.
	 */
	Integer projectId;
	/**
	 * Current list page: set from GameURL.count by loadData, reset to 1 by refreshes, raised by
	 * footer loads and lowered again by onError when a list request fails.
	 */
	int page = 1;
	int eid;
	int activityId;
	int actAttId;
	int bkId;
	int position;
	ListView lv;
	/**
	 * Starts empty and is replaced by each parsed list reply; its exam list is then swapped for
	 * lt, so item lookups by position read the accumulated rows.
	 */
	MyExaminationB b = new MyExaminationB();
	ExaminationObj eobj;
	ExaminationAdapter exAdapter;
	SharedPreferences sp;
	String statusCodeId;
	String token;
	/**
	 * Static, so it is shared by every instance; it is rebuilt before each list request and nulled
	 * in onDestroy.
	 */
	static String CONN_URL;
	static String status;
	static int positionIndex;
	static String statusCode;
	String wwExtra = "";
	String Submit_status;
	String returnStatus;
	Integer statusImage;
	String SELECT_CONN;
	String CHECK_CONN;
	APP app;
	MyExaminationFragmenthandler examinationHandler;
	/**
	 * Search text sent as searchContent. It starts empty, so the branches that test it take the
	 * empty case unless it is changed.
	 */
	String measgage = "";
	List<String> statusList = new ArrayList<String>();
	/**
	 * Only what == 1 is handled; it reruns initView, which builds a new adapter over lt and
	 * registers the pull listeners again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initView();
				break;
			}
			};
		};
		
	/**
	 * Set in onCreateView so lazyLoad cannot load before rootView exists.
	 */
	private boolean isPrepared;
	private View rootView;
	private com.lxh.util.pullview.AbPullToRefreshView mAbPullToRefreshView = null;  
	 private ListView mlv_articleListView = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The handler is handed to APP before lazyLoad, so reload messages can reach this fragment
		// from elsewhere. Any exception is only printed, and rootView is returned even if
		// inflation failed.
		try {
		rootView = inflater.inflate(R.layout.combat_examination, container, false); // 关联布局文件
		app=(APP) getActivity().getApplication();
			examinationHandler = new MyExaminationFragmenthandler();

			app.setExaminationHandler(examinationHandler);
			isPrepared = true;
			lazyLoad(); 
	} catch (Exception e) {
		e.printStackTrace();
	}
	return rootView;
}
			
	private void initView(){
			try
			{
			mlv_articleListView = (ListView)rootView.findViewById(R.id.mlv_articleListView);
			 mAbPullToRefreshView = (AbPullToRefreshView)rootView.findViewById(R.id.mAbPullToRefreshView);  
		        mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));
				mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert),getResources().getColor(R.color.seekexpert));
				mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
				mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
			 // The adapter wraps lt itself, so later loads only add to lt and call
			 // notifyDataSetChanged instead of building a new adapter.
			 exAdapter = new ExaminationAdapter(lt, getActivity(),this);
			//设置适配器
			mlv_articleListView.setAdapter(exAdapter);
			mlv_articleListView.setOnItemClickListener(this);
			
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {  
		            
		    /** 
		    * 刷新操作 
		    */  
		@Override  
		public void onHeaderRefresh(AbPullToRefreshView view) {  
			// Resetting to page 1 makes getDATA clear lt before adding the reply, so a refresh
			// replaces the rows instead of appending.
			page = 1;
			if (StrUtil.isEmpty(measgage)) {
				CONN_URL = GameURL.URL + "interfaceapi/testintmgt/test!getTestList.action?" + "&token=" + token
						+ "&projectId=" + projectId + "&page=" + page + "&rp=10&searchContent=" + measgage;
				if (!TextUtils.isEmpty(examarea)) {
					CONN_URL += "&examArea=" + examarea;
				}
			} else {
				CONN_URL = GameURL.URL + "interfaceapi/testintmgt/test!getTestList.action?" + "&token=" + token
						+ "&projectId=" + projectId + "&page=" + page + "&rp=10&searchContent=" + measgage;
				if (!TextUtils.isEmpty(examarea)) {
					CONN_URL += "&examArea=" + examarea;
				}
			}
			Comm comm = new Comm(getActivity());
			comm.setOnDownloadListener(ExaminationFragments.this);
			comm.load("indexId", CONN_URL, "", "false", false);
		}  
		        });  
		          
	    mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {  
		            
		@Override  
		public void onFooterLoad(AbPullToRefreshView view) {  
		  // The page is raised before the request; if it fails, onError steps it back. Example:
		  // page 2 fails, page returns to 1, and the next pull asks for page 2 again. With empty
		  // search text this URL leaves out searchContent.
		  page++;
		  if (StrUtil.isEmpty(measgage)) {
				CONN_URL = GameURL.URL + "interfaceapi/testintmgt/test!getTestList.action?" + "&token=" + token
						+ "&projectId=" + projectId + "&page=" + page + "&rp=10";
				if (!TextUtils.isEmpty(examarea)) {
					CONN_URL += "&examArea=" + examarea;
				}
			} else {
				CONN_URL = GameURL.URL + "interfaceapi/testintmgt/test!getTestList.action?" + "&token=" + token
						+ "&projectId=" + projectId + "&page=" + page + "&rp=10&searchContent=" + measgage;
				if (!TextUtils.isEmpty(examarea)) {
					CONN_URL += "&examArea=" + examarea;
				}
			}
			Comm comm = new Comm(getActivity());
			comm.setOnDownloadListener(ExaminationFragments.this);
			comm.load("indexId", CONN_URL, "", "false", false);
		}  
		        });  
			 // This alert is what onAlertViewVisibility shows when there are no rows to display.
			 mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有考试\n点击屏幕刷新界面");  
		        mAbPullToRefreshView.setAlertColor(this.getResources().getColor(R.color.color_666666));  
		        mAbPullToRefreshView.setAlertTextSize(15.0f);  
			}
			catch (Resources.NotFoundException e)
			{
				e.printStackTrace();
			}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes b.getExam(), which is the same list as lt after any load.
		activityId = b.getExam().get(position).getId();
		// Removes the exam id from both stores of pushed ids before the detail screen opens.
		delPushInd(activityId+"");//移除本地存储的id
		PushMessage.delExan(activityId+"");//移除本地存储的id
		Intent intent = new Intent(getActivity(), ExaminationDetails.class);
		intent.putExtra("activityId", activityId);
		intent.putExtra("position", position);
		intent.putExtra("Title",getActivity().getApplication().getString(R.string.Details));
		// Started for a result so that onActivityResult can update this row from the returned
		// position.
		startActivityForResult(intent, 0);
	}

	/**
	 * Sets row index's status from the first string in list. An empty list or out-of-range index
	 * throws, and the exception is only printed.
	 */
	public void ExaNotify(List<String> list, int index) {
		try {
			lt.get(index).setStatus(list.get(0));
			exAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getDATA(String id) {
		try {
			Gson gsons = new Gson();
			Type type;
			// Comm has already stored the reply under this id; the id also picks which type the
			// JSON is parsed into.
			String str = Comm.getJSONObject(id, getActivity());
			if (id.equals("indexId")) {
				type = new TypeToken<MyExaminationB>() {
				}.getType();
				MyExaminationB nb = gsons.fromJson(str, type);
				// && binds tighter than ||, so the alert hides when the reply has exams or when
				// this is a later page. Example: page 3 returns no exams, the alert stays hidden
				// and the earlier rows remain.
				if (nb != null && nb.getExam() != null && nb.getExam().size() > 0 || page != 1) {
					mAbPullToRefreshView.onAlertViewVisibility(false);
				} else {
					mAbPullToRefreshView.onAlertViewVisibility(true);
				}
				if (nb != null && nb.getExam() != null) {
					if (page == 1) {
						lt.clear();
					}
					lt.addAll(nb.getExam());
					b = nb;
					// b keeps the reply's other fields while its exam list becomes the accumulated
					// lt.
					b.setExam(lt);
					exAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
				}
			} else if ("startTest".equals(id)) {
				type = new TypeToken<ExamStartTest>() {
				}.getType();
				ExamStartTest et = gsons.fromJson(str, type);
				// The exam screen opens only when code is 0 and the entity allows a test.
				// Otherwise the server's tip is shown, or a fixed message when there is no tip.
				if (et.getCode() == 0 && et.getExamActivityEntity() != null && et.getExamActivityEntity().isAllowTest()) {
					Intent intent = new Intent(getActivity(), ExaminationIndexActivity.class);
					intent.putExtra("allowTest", et.getExamActivityEntity().isAllowTest());
					intent.putExtra("actTestAttId", et.getExamActivityEntity().getActTestAttId());
					// selPosition was stored by setPosition before the request, so this reply is
					// tied to the row the user picked.
					intent.putExtra("position", selPosition);
					intent.putExtra("activityId", b.getExam().get(selPosition).getId());
					intent.putExtra("Title", getActivity().getApplication().getString(R.string.Examination));
					startActivityForResult(intent, 0);
				} else {
					if(et.getExamActivityEntity() != null && !StrUtil.isEmpty(et.getExamActivityEntity().getTip())){
						Toast.makeText(getActivity(), et.getExamActivityEntity().getTip(), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getActivity(), "不可进行考试", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFinish(String id) {
		try {
			getDATA(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both finish calls run even if getDATA threw, so the header and footer indicators always
		// stop spinning.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			statusList.clear();
			// Only result code 30 carries a status back. Any other code just leaves statusList
			// cleared, and missing extras throw and are printed.
			if (30 == resultCode) {
				returnStatus = data.getExtras().getString("status");
				position = data.getExtras().getInt("position");
				bkId = data.getExtras().getInt("bkId");
				statusList.clear();
				statusList.add(returnStatus);
				if (statusList.size() >= 1) {
					if (position >= 0) {
						lt.get(position).setStatus(statusList.get(0));
						// Each such return adds one attempt to the row, for example 2 becomes 3,
						// next to the new status.
						int attemptcount = lt.get(position).getAttemptcount();
						attemptcount++;
						lt.get(position).setAttemptcount(attemptcount);
						exAdapter.notifyDataSetChanged();
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onProgress(int loaded, int progress) {

	}

	@Override
	public void onError(String id, int errorCode) {
		try {
			if (id.equals("indexId")) {
				// Undoes the footer's page++ for the failed request; page 1 is never lowered.
				if (page > 1) {
					page--;
				}
				// The alert is shown only when no rows are loaded, so a failed later page keeps
				// the existing list on screen.
				if (lt.size() == 0) {
					lt.clear();
					exAdapter.notifyDataSetChanged();
					mAbPullToRefreshView.onAlertViewVisibility(true);
				} else {
					mAbPullToRefreshView.onAlertViewVisibility(false);
				}
			}
			mAbPullToRefreshView.onHeaderRefreshFinish();
			mAbPullToRefreshView.onFooterLoadFinish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setErrorPosition(int position) {
		try {
			status = b.getExam().get(position).getStatus();
			// Pushed ids are cleared with both the row's activityId and its id, since either may
			// have been stored.
			int idInt = b.getExam().get(position).getActivityId();
			delPushInd(idInt+"");//移除本地存储的id
			PushMessage.delExan(idInt+"");//移除本地存储的id
			if (!status.equals("CONSUMER")) {
				eid = b.getExam().get(position).getId();
				PushMessage.delExan(eid+"");//移除本地存储的id
				actAttId = b.getExam().get(position).getActAttId();
				CHECK_CONN = GameURL.URL + "interfaceapi/examintmgt/exam!getErrorQuestionList.action?" + "token=" + token
						+ "&examId=" + eid + "&actAttId=" + actAttId + "&status=" + status;
				Intent intent = new Intent(getActivity(), ExaminationIndexActivity.class);
				intent.putExtra("CHECK_CONN", CHECK_CONN);
				intent.putExtra("position", position);
				intent.putExtra("Title", "错题");
				intent.putExtra("mode", 1);
				startActivityForResult(intent, 0);
			} else {
				ToastUtil.showToast(getActivity(), "该试卷正在处理中，请等待");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setViewPosition(int position) {
		PushMessage.delExan(b.getExam().get(position).getId()+"");//移除本地存储的id
		startActivity(
				new Intent(getActivity(), ExaminationHistoryActivity.class).putExtra("moduleId", b.getExam().get(position).getId())
						.putExtra("actTestAttId", b.getExam().get(position).getActTestAttId()));
	}
	/*
	 * 线上考试--开始考试
	 */
	private void startTest(int moduleId) {
		// Uses GameURL.Token instead of the token field. The reply returns under "startTest" and
		// is handled in getDATA.
		String url = GameURL.URL + "interfaceapi/testintmgt/test!startTest.action?" + "token=" + GameURL.Token(getActivity()) + "&moduleId=" + moduleId;
		Comm comm = new Comm(getActivity());
		comm.setOnDownloadListener(this);
		comm.load("startTest", url, "", "true", false);
	}
	/**
	 * Holds the chosen row across the asynchronous startTest request.
	 */
	private int selPosition = 0;

	@Override
	public void setPosition(int position) {
		try {
			selPosition = position;
			startTest(b.getExam().get(position).getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Stops at the first matching id. On a match it tells MainActivity's handler synchronously,
	 * because dispatchMessage runs it on the calling thread, and then redraws the list. Inside
	 * this method the local Bundle named b hides the field b.
	 */
	private void delPushInd(String id){
		try {
			for (String idStr : PushMessage.examList) {
				if(idStr.equals(id)){
					PushMessage.examList.remove(idStr);
					Message m = new Message();
					Bundle b = new Bundle();
					if (MainActivity.pushHothandler != null) {
						m.what = 1;
						MainActivity.pushHothandler.dispatchMessage(m);
					} 
					exAdapter.notifyDataSetChanged();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
		try {
			Gson gsons = new Gson();
			Type type;
			if (id.equals("indexId")) {
				type = new TypeToken<MyExaminationB>() {
				}.getType();
				b = gsons.fromJson(json, type);
				if ((b.getExam() == null || b.getExam().size() <= 0) && page == 1) {
					mAbPullToRefreshView.onAlertViewVisibility(true);
				} else {
					mAbPullToRefreshView.onAlertViewVisibility(false);
				}
				if (b.getExam() != null) {
					if (page == 1) {
						lt.clear();
					}
					lt.addAll(b.getExam());
					b.setExam(lt);
					exAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Rows shown by the adapter and shared with b's exam list; it is kept as one instance and only
	 * cleared or appended to.
	 */
	List<MyExamination> lt = new ArrayList<MyExamination>();
	/**
	 * Null or empty means no examArea parameter is added.
	 */
	private String examarea=null;
	/**
	 * Lets the next lazyLoad run a load again.
	 */
	public void setIsFirst() {
		isFirst = true;
	}
	
	@Override
	protected void lazyLoad() {
		// isFirst is cleared before loading, so becoming visible again does not reload until
		// setIsFirst is called.
		if (isPrepared && isVisible && isFirst) {    
            isFirst = false; 
			loadData(examarea);
		}
	}
	/**
	 * Builds the first list request from the saved token and project. The project is
	 * GameURL.projectId1 when nonzero, else the first entry of GameURL.List. If the host intent
	 * carries "ww", its "URL_Course" URL is used unchanged.
	 */
	public void loadData(String examarea) {
		try {
			this.examarea = examarea;
			page = GameURL.count;
			sp = getActivity().getSharedPreferences("tokens", Context.MODE_PRIVATE);
			// The token is read from the "tokens" preferences and is empty when missing.
			token = sp.getString("token1", "");
			if (GameURL.projectId1 == 0) {
				if (GameURL.List(getActivity()).size() > 0) {
					projectId = GameURL.List(getActivity()).get(0).getId();
				}
			} else {
				projectId = GameURL.projectId1;
			}
			wwExtra = getActivity().getIntent().getStringExtra("ww");
			if (!StrUtil.isEmpty(wwExtra)) {
				CONN_URL = getActivity().getIntent().getStringExtra("URL_Course");
			} else {
				CONN_URL = GameURL.URL + "interfaceapi/testintmgt/test!getTestList.action?" + "&token=" + token
						+ "&projectId=" + projectId + "&page=" + page + "&rp=10";
				if (!TextUtils.isEmpty(examarea)) {
					CONN_URL += "&examArea=" + examarea;
				}
			}
			// When GameURL.List is empty, no request is made and initView is never called, so the
			// list views stay unset.
			if (GameURL.List(getActivity()).size() > 0) {
				Comm comm = new Comm(getActivity());
				comm.setOnDownloadListener(this);
				comm.load("indexId", CONN_URL, "", "true", true);
				initView();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() { // 页面回收
		super.onDestroy();
		sp = null;
		b = null;
		lt.clear();
		statusList.clear();
		status = null;
		CONN_URL = null;
		examinationHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * Reloads page 1 whenever a message arrives. Message -11 first takes projectId from
	 * GameURL.projectId1, while any other message keeps the current project. The reply reaches
	 * onFinish, which clears lt because page is 1.
	 */
	public class MyExaminationFragmenthandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null && msg.what == -11) {
				projectId = GameURL.projectId1;
				page = 1;
				if (StrUtil.isEmpty(measgage)) {
					CONN_URL = GameURL.URL + "interfaceapi/testintmgt/test!getTestList.action?" + "&token=" + token
							+ "&projectId=" + projectId + "&page=" + page + "&rp=10&searchContent=" + measgage;
					if (!TextUtils.isEmpty(examarea)) {
						CONN_URL += "&examArea=" + examarea;
					}
				} else {
					CONN_URL = GameURL.URL + "interfaceapi/testintmgt/test!getTestList.action?" + "&token=" + token
							+ "&projectId=" + projectId + "&page=" + page + "&rp=10&searchContent=" + measgage;
					if (!TextUtils.isEmpty(examarea)) {
						CONN_URL += "&examArea=" + examarea;
					}
				}
				Comm comm = new Comm(getActivity());
				comm.setOnDownloadListener(ExaminationFragments.this);
				comm.load("indexId", CONN_URL, "", "false", false);
			} else {
				page = 1;
				if (StrUtil.isEmpty(measgage)) {
					CONN_URL = GameURL.URL + "interfaceapi/testintmgt/test!getTestList.action?" + "&token=" + token
							+ "&projectId=" + projectId + "&page=" + page + "&rp=10&searchContent=" + measgage;
					if (!TextUtils.isEmpty(examarea)) {
						CONN_URL += "&examArea=" + examarea;
					}
				} else {
					CONN_URL = GameURL.URL + "interfaceapi/testintmgt/test!getTestList.action?" + "&token=" + token
							+ "&projectId=" + projectId + "&page=" + page + "&rp=10&searchContent=" + measgage;
					if (!TextUtils.isEmpty(examarea)) {
						CONN_URL += "&examArea=" + examarea;
					}
				}
				Comm comm = new Comm(getActivity());
				comm.setOnDownloadListener(ExaminationFragments.this);
				comm.load("indexId", CONN_URL, "", "false", false);
			}
			super.handleMessage(msg);
		}
	}

	
}
