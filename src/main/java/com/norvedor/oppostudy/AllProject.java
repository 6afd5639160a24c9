/*
 * Shows every project from the server in a grid and lets the user pick the current one. onCreate
 * wires the buttons, starts a request tagged "type" and binds an adapter to objs, which onFinish
 * fills later. A tap on an item stores the chosen id and name in GameURL statics and the "project"
 * preferences, notifies the appraisal, study, examination and training handlers, updates the
 * HandMessage titles and closes the screen. Two controls open HeadActivity to edit the marked
 * projects, and two others only close this screen.
 */
package com.norvedor.oppostudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lxh.util.app.LXH_Application;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ProjectList;
import com.norvedor.oppostudy.myself.MySelfActivity;
import com.norvedor.oppostudy.practice.AppraisalActivity;
import com.norvedor.oppostudy.practice.ExaminationFragments;
import com.norvedor.oppostudy.practice.TrainingFragment;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllProject extends Activity implements Comm.OnDownloadListener{
	RelativeLayout head_more_set;
	GridView head_more_gv;
	private AllPublicHeadAdapter headAdapter;
	MySelfActivity.StudyFragmentHandler studyHandler;
	private AppraisalActivity.AppFragmentHandler appraisalHandler;
	Button btn_Cback;
	APP app,app2;
	LinearLayout titleBar;
	private Button bt_moreset;
	String TYEP;
	/**
	 * Shared by reference with AllPublicHeadAdapter, so onFinish only adds rows and calls
	 * notifyDataSetChanged for the grid to show them.
	 */
	private List<ProjectList> objs = new ArrayList<ProjectList>();
	private String diyci="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showallproject);
		titleBar = (LinearLayout) findViewById(R.id.llll_s);
		diyci=getIntent().getStringExtra("diyci");
		head_more_gv = (GridView) findViewById(R.id.head_more_gv_s);
		btn_Cback =(Button) findViewById(R.id.btn_Cback_s);
		head_more_set = (RelativeLayout) findViewById(R.id.head_more_set_s);
		bt_moreset =(Button) findViewById(R.id.bt_moreset);
		// A missing or empty TYPE extra gives "A" and any other value gives "S"; the request below
		// asks for type=A in both cases.
		if(StrUtil.isEmpty(getIntent().getStringExtra("TYPE"))){
			TYEP="A";
		}else{
			TYEP="S";
		}
		
		app = (APP)getApplication();
		// These fields hold the handlers kept by APP, but the item click sends through the static
		// handler fields of AppraisalActivity and MySelfActivity instead.
		appraisalHandler = app.getAppraisalHandler();
		app = (APP)getApplication();
		studyHandler = app.getStudyHandler();
		// Both this area and bt_moreset open HeadActivity and finish this screen, so it is no
		// longer on the back stack when the user leaves the marking screen.
		head_more_set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AllProject.this,HeadActivity.class);
				startActivity(intent);
				finish();
			}
		});
		/*
		 * 新增项目
		 */
		bt_moreset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AllProject.this,HeadActivity.class);
				startActivity(intent);
				finish();
			}
		});
		btn_Cback.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				finish();
			}
			
		});
		titleBar.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				finish();
			}
				
			});
		/*
		 * 填充全部项目数据
		 */
		String head_url = GameURL.URL + "interfaceapi/projectintmgt/projectmanager!getProjectListForType.action?token=" 
				+ GameURL.Token(this) +"&type=A";
		
		// The tag "type" is the id that onFinish checks to recognise this list's response.
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("type", head_url, "", "true", true);
		
		
	headAdapter = new AllPublicHeadAdapter(this,objs,head_more_gv);
	
	head_more_gv.setAdapter(headAdapter);
	head_more_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// The choice goes into GameURL statics first, because the title logic below reads
			// GameURL.projectId1 and GameURL.projectName.
			GameURL.projectId1=objs.get(position).getId();
			GameURL.projectName=objs.get(position).getAppName();
			// Also persisted as "projectId.tmp" and "projectName.tmp"; commit writes
			// synchronously, and a failure is only logged so the click handling continues.
			try{
				LXH_Application application = APP.getApplication();
				SharedPreferences projectPrefs =application.getSharedPreferences("project", Context.MODE_PRIVATE);
				SharedPreferences.Editor projectEditor = projectPrefs.edit();
				projectEditor.putString("projectId.tmp",objs.get(position).getId()+"");
				projectEditor.putString("projectName.tmp",objs.get(position).getAppName()+"");
				projectEditor.commit();
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Each handler gets its own Message because a Message cannot be queued twice; each
			// message is sent only if the static handler is set.
			Message appraisalMessage = new Message();
			appraisalMessage.arg1 = 2;
			appraisalMessage.obj = objs.get(position).getAppName(); 
			if(AppraisalActivity.appraisalHandler!=null){
				AppraisalActivity.appraisalHandler.sendMessage(appraisalMessage);
			}
			
			Message studyMessage = new Message();
			studyMessage.arg1=2;
			studyMessage.obj=objs.get(position).getAppName();
			if(MySelfActivity.studyHandler!=null){
				MySelfActivity.studyHandler.sendMessage(studyMessage);
			}
			 
			// With a non-empty GameURL.List, a projectId1 of 0 shows the first listed project's
			// name, otherwise the chosen name; a null title view is skipped.
			if( GameURL.List(AllProject.this).size()>0){
                //当前项目选项
                if(GameURL.projectId1 == 0){
                	if(HandMessage.forum_title!=null)
                	{
                		HandMessage.forum_title.setText(GameURL.List(AllProject.this).get(0).getAppName());
                	}
                	if(HandMessage.forum_title2!=null)
                	{
                		HandMessage.forum_title2.setText(GameURL.List(AllProject.this).get(0).getAppName());
                	}
	            }else{
	            	if(HandMessage.forum_title!=null)
	            	{
	            		HandMessage.forum_title.setText(GameURL.projectName);
	            	}
	            	if(HandMessage.forum_title2!=null)
	            	{
	            		HandMessage.forum_title2.setText(GameURL.projectName);
	            	}
	            }
            }
			// Runs after the block above, so a non-empty projectName overwrites it: with
			// projectId1 0 and name "X", the titles end up showing "X", not the first list entry.
			if(!StrUtil.isEmpty(GameURL.projectName)){
				
	    		if(HandMessage.forum_title!=null)
	        	{
	        		HandMessage.forum_title.setText(GameURL.projectName);
	        	}
	        	if(HandMessage.forum_title2!=null)
	        	{
	        		HandMessage.forum_title2.setText(GameURL.projectName);
	        	}
			}
    		// Each handler from APP gets what = -11 only when it is registered, and the screen
    		// closes afterwards.
    		ExaminationFragments.MyExaminationFragmenthandler examinationHandler = app.getExaminationHandler();
    		if (examinationHandler!= null) {
				Message msg = new Message();
				msg.what = -11;
				examinationHandler.sendMessage(msg);
			}
    		TrainingFragment.TrainingFragmentHandler trainingFragmentHandler = app.getTrainingHandler();
    		if (trainingFragmentHandler!= null) {
    			Message msg = new Message();
				msg.what = -11;
				trainingFragmentHandler.sendMessage(msg);
			}
			
			finish();
		}

		});
	}

	@Override
	public void onCancel(String id) {
		
	}

	@Override
	public void onError(String id, int errorCode) {
		
	}

	@Override
	public void onFinish(String id) {
		String str = Comm.getJSONObject(id,this);
		try{
			if("type".equals(id)){
				JSONObject json = new JSONObject(str);
				// Each entry needs img, addedInd, appName, id and name; a missing key or malformed
				// JSON is caught below and nothing else is done.
				JSONArray ja = new JSONArray(json.getString("projectList"));
				
		      if(ja.length()>0){
		           for(int i=0;i<ja.length();i++){
		        	   ProjectList p = new ProjectList();
		        	   JSONObject projectObject = ja.getJSONObject(i);
		        	   p.setImg(projectObject.getString("img"));
		        	   p.setAddedInd(projectObject.getInt("addedInd"));
		        	   p.setAppName(projectObject.getString("appName"));
		        	   p.setId(projectObject.getInt("id"));
		        	   p.setName(projectObject.getString("name"));
		        	   // Inserting at index 0 reverses the server order: entries A, B, C are shown
		        	   // as C, B, A.
		        	   objs.add(0, p);
		           }
		          
		           headAdapter.notifyDataSetChanged();
		      }
			}
			
			
		}catch(Exception e){
			
		}
		
		
	}

	@Override
	public void onProgress(int id, int percent) {
		
	}

	@Override
	public void onReadCache(String id, String json) {
		
	}

}
