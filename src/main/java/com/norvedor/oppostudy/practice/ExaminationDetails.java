/*
 * Shows the details of one exam module and lets the user start it, retake it or open its history.
 * setView reads the launch extras, binds the views and the title bar, then requests "loadDetails".
 * It uses a URL built from activityId, or INTO_URL when a push value was passed. onFinish parses
 * the reply into details, and for push launches it rebuilds CHECK_CONN from the entity. It then
 * calls initView, which fills the labels, and IfSelectStatus and selectJg set the buttons and
 * result rows from the exam status. Tapping ex_select sends "startTest", and the reply opens the
 * exam screen only when code is 0 and allowTest is true.
 */
package com.norvedor.oppostudy.practice;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.MainActivity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ExamStartTest;
import com.norvedor.oppostudy.entity.ExaminationDetailsObj;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.util.GameURL;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Acts as the click listener for the three buttons and as the Comm listener for both requests. It
 * also provides the MyFunctionListener hooks that the base activity calls.
 */
public class ExaminationDetails extends LXH_FragmentActivity implements View.OnClickListener,Comm.OnDownloadListener,HandMessageFunction.MyFunctionListener{
TextView ex_view,ex_select,ex_error;
TextView ex_detail_qx,ex_detail_title,ex_detail_zsd,ex_detail_zs,ex_detail_hgl,
ex_detail_zfen,ex_detail_fens,ex_detail_date,ex_detail_mbcontent,ex_detail_jjcontent,
ex_detail_status,ex_detail_jg,ex_detail_df,ex_detail_defen,ex_start_date,
ex_detail_kscs_num,ex_detail_ykcs_num,ex_detail_time,ex_detail_scorecaltype;
	TitleBar mAbTitleBar;
	/**
	 * CHECK_CONN is the question-list URL, taken from the intent or rebuilt on push loads; the
	 * ex_error click derives the error-question URL from it. A non-empty push marks a launch from
	 * a push message.
	 */
	String SELECT_CONN,CHECK_CONN,status,INTO_URL,push;
	/**
	 * activityId comes from the launch extras and is overwritten by the "activityid" in the entity
	 * on push loads.
	 */
	int activityId,position,actAttId;
	/**
	 * Stays null until the "loadDetails" reply is parsed, and onDestroy sets it back to null.
	 */
	ExaminationDetailsObj details;
	Intent intent;
	JSONObject js;
	boolean expire;

	/**
	 * Needs details to be set. An exception partway, such as a null end date, stops the label
	 * filling at that point, but IfSelectStatus and selectJg still run because they sit outside
	 * the try.
	 */
	public void initView() {
		try {
			// A maximum of 0 is shown as unlimited; for example, a maximum of 3 is shown as "3次".
			if(details.getMaxAttempCounts()==0){
				ex_detail_kscs_num.setText("无限次");
			}else{
				ex_detail_kscs_num.setText(details.getMaxAttempCounts()+"次");
			}
			ex_detail_ykcs_num.setText(details.getAttempCounts()+"次");
			 ex_detail_title.setText(details.getExamActivityName());
			 ex_detail_zsd.setText(details.getKnowledgenamelst());
			 ex_detail_hgl.setText(details.getScorepercent()+"%");
			 ex_detail_zfen.setText(details.getScore()+"分");
			 ex_detail_fens.setText(details.getPassingScore()+"分");
			 ex_start_date.setText(details.getExamStartDate());
			 ex_detail_date.setText(details.getExamEndDate());
			 // An end date of "--" hides both the date and its ex_detail_qx label.
			 if(details.getExamEndDate().equals("--")){
				 ex_detail_date.setVisibility(View.GONE);
				  ex_detail_qx.setVisibility(View.GONE);
			 }else{
				 ex_detail_date.setVisibility(View.VISIBLE);
				  ex_detail_qx.setVisibility(View.VISIBLE);
			 }
			 ex_detail_time.setText(details.getAnswerTime()+"分钟");
			 String scorecaltype_str = "";
			 // An empty type leaves the string empty, and so does an unknown code matching no
			 // case; both become "--" below.
			 if(StrUtil.isEmpty(details.getScorecaltype())){
				 
			 }else{
			 switch(details.getScorecaltype()){
			 case "A":
				 scorecaltype_str="平均分数";
				 break;
			 case "H":
				 scorecaltype_str="最高分数";
				 break;
			 case "N":
				 scorecaltype_str="最后一次提交分数";
				 break;
			 case "F":
				 scorecaltype_str="第一次提交分数";
				 break;
			 }
			 }
			 if(TextUtils.isEmpty(scorecaltype_str)||scorecaltype_str.toLowerCase().equals("null")||scorecaltype_str.equals("")){
				 scorecaltype_str = "--";
			 }
			 ex_detail_scorecaltype.setText(scorecaltype_str);
			 // The knowledge-point row and its label are hidden together when the list is empty.
			 if(StrUtil.isEmpty(details.getKnowledgenamelst())){
				 ex_detail_zs.setVisibility(View.GONE);
				 ex_detail_zsd.setVisibility(View.GONE);
			 }else{
				 ex_detail_zs.setVisibility(View.VISIBLE);
				 ex_detail_zsd.setVisibility(View.VISIBLE);
			 }
			 ex_detail_jjcontent.setText(details.getExamDesc());
			 ex_detail_mbcontent.setText(details.getExamObjective());
				}catch (Exception e) {
					e.printStackTrace();
				}
		IfSelectStatus();
		selectJg();
	}
	
	/**
	 * Reveals the result rows only for statuses F, ASSESSING and P; any other status leaves them
	 * as the layout defines. ASSESSING shows the status text but not the score rows.
	 */
	public void selectJg(){
		try{
			if(details.getExamStatus().equals("F")){
				ex_detail_jg.setVisibility(View.VISIBLE);
				ex_detail_status.setVisibility(View.VISIBLE);
				ex_detail_df.setVisibility(View.VISIBLE);
				ex_detail_defen.setVisibility(View.VISIBLE);
				ex_detail_defen.setText(details.getFinalScore()+"分");
				ex_detail_status.setText("不合格");
				}else if(details.getExamStatus().equals("ASSESSING")){
					ex_detail_jg.setVisibility(View.VISIBLE);
					ex_detail_status.setVisibility(View.VISIBLE);
					ex_detail_status.setText("评卷中");
				}else if(details.getExamStatus().equals("P")){
					ex_detail_jg.setVisibility(View.VISIBLE);
					ex_detail_status.setVisibility(View.VISIBLE);
					ex_detail_df.setVisibility(View.VISIBLE);
					ex_detail_defen.setVisibility(View.VISIBLE);				ex_detail_defen.setText(details.getFinalScore()+"分");
					ex_detail_status.setText("已通过");
				}
				}catch (Exception e) {
					e.printStackTrace();
				}
	}
	/**
	 * Resets the buttons on each call: the error button is hidden, and the history button is shown
	 * but disabled. The status branches then adjust the buttons.
	 */
	public void IfSelectStatus(){
		ex_error.setVisibility(View.GONE);
		ex_view.setVisibility(View.GONE);
		ex_select.setVisibility(View.GONE);
		ex_view.setText("历史记录");
		ex_view.setEnabled(false);		
		ex_view.setBackgroundResource(R.drawable.training_baoming);
		ex_view.setVisibility(View.VISIBLE);	
		ex_select.setVisibility(View.VISIBLE);
		try{
			if(details.getExamStatus().equals("NOTSTART")){
				ex_select.setBackgroundResource(R.drawable.home_xuanzhe);
				ex_select.setText("进入考试");
				// With no attempts left, the enter button is greyed and disabled.
				if(details.getRestAttemptCounts()==0){			
					ex_select.setBackgroundResource(R.drawable.training_baoming);
					ex_select.setEnabled(false);
					}
				}else if(details.getExamStatus().equals("F")){
					ex_select.setBackgroundResource(R.drawable.home_xuanzhe);
					ex_select.setText("再考一次");
					ex_view.setBackgroundResource(R.drawable.home_xuanzhe);
					ex_view.setEnabled(true);
					if(details.getRestAttemptCounts()==0){				
						ex_select.setBackgroundResource(R.drawable.training_baoming);
						ex_select.setEnabled(false);
					}
				}else if(details.getExamStatus().equals("ASSESSING")){
					ex_select.setText("进入考试");
					ex_select.setEnabled(false);
					ex_select.setBackgroundResource(R.drawable.training_baoming);
				}else if(details.getExamStatus().equals("P")){
					ex_select.setBackgroundResource(R.drawable.home_xuanzhe);
					ex_select.setText("进入考试");
					ex_view.setBackgroundResource(R.drawable.home_xuanzhe);
					ex_view.setEnabled(true);
					if(details.getRestAttemptCounts()==0){				
						ex_select.setBackgroundResource(R.drawable.training_baoming);
						ex_select.setEnabled(false);
					}
				}
				// One or more past attempts re-enables history whatever the status. For example,
				// NOTSTART with 2 attempts and 0 left gives a disabled enter button but an enabled
				// history button.
				if(details.getAttempCounts() >= 1){
					ex_view.setBackgroundResource(R.drawable.home_xuanzhe);
					ex_view.setEnabled(true);
				}
		}catch(Exception e){
				e.printStackTrace();
			}
	}

	/**
	 * Must run after setAbContentView. Failures are only logged, which leaves views null; the
	 * later setters then throw inside their own try blocks.
	 */
	public void findById() {
		try{
			ex_detail_qx=(TextView)findViewById(R.id.ex_detail_qx);
			ex_detail_title=(TextView)findViewById(R.id.ex_detail_title);
			ex_detail_zsd=(TextView)findViewById(R.id.ex_detail_zsd);
			ex_detail_zs=(TextView)findViewById(R.id.ex_detail_zs);
			ex_detail_hgl=(TextView)findViewById(R.id.ex_detail_hgl);
			ex_detail_zfen=(TextView)findViewById(R.id.ex_detail_zfen);
			ex_detail_fens=(TextView)findViewById(R.id.ex_detail_fens);
			ex_detail_date=(TextView)findViewById(R.id.ex_detail_date);
			ex_detail_defen=(TextView)findViewById(R.id.ex_detail_defen);
			ex_error=(TextView)findViewById(R.id.ex_error);
			ex_error.setOnClickListener(this);
			
			ex_view=(TextView)findViewById(R.id.ex_view);
			ex_view.setOnClickListener(this);
			ex_select=(TextView)findViewById(R.id.ex_select);
			ex_select.setOnClickListener(this);
			ex_detail_mbcontent=(TextView)findViewById(R.id.ex_detail_mbcontent);
			ex_detail_jjcontent=(TextView)findViewById(R.id.ex_detail_jjcontent);
			ex_detail_status=(TextView)findViewById(R.id.ex_detail_status);
			ex_detail_jg=(TextView)findViewById(R.id.ex_detail_jg);
			ex_detail_df=(TextView)findViewById(R.id.ex_detail_df);
			ex_detail_defen=(TextView)findViewById(R.id.ex_detail_defen);
			ex_start_date=(TextView)findViewById(R.id.ex_start_date);
			ex_detail_kscs_num=(TextView)findViewById(R.id.ex_detail_kscs_num);
			ex_detail_ykcs_num=(TextView)findViewById(R.id.ex_detail_ykcs_num);
			ex_detail_time=(TextView)findViewById(R.id.ex_detail_time);
			ex_detail_scorecaltype=(TextView)findViewById(R.id.ex_detail_scorecaltype);
		}catch(Exception e){
			MyLog.e("", e.toString());
		}
		
	}
	/**
	 * The reply arrives in onFinish under the id "startTest".
	 */
	private void startTest(int id) {
		String url = GameURL.URL + "interfaceapi/testintmgt/test!startTest.action?token="
				+ GameURL.Token(this) + "&moduleId="+id;
		// 发出请求
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load("startTest", url, "", "true", false);
		
	}
	@Override
	public void onClick(View v) {
         // Built on every click, but only the ex_error branch uses it.
         Intent intent=new Intent(ExaminationDetails.this,ExaminationIndexActivity.class);
		switch (v.getId()) {
		case R.id.ex_error://错误
			// Example: "...exam!getQuestionList.action?token=t&activityId=5&examId=9" becomes
			// "...exam!getErrorQuestionList.action?token=t&examId=9". The activityId part is
			// removed only if it is followed by "&".
			String CHECK_CONNerror=CHECK_CONN.replace("getQuestion", "getErrorQuestion").replace("activityId="+activityId+"&","");
			intent.putExtra("CHECK_CONN", CHECK_CONNerror);
			intent.putExtra("position", position);
			intent.putExtra("Title", "错题");
			//mode==1 为错题
			intent.putExtra("mode", 1);	
			startActivityForResult(intent, 0);			
			break;
		case R.id.ex_view://历史记录
			// The history button needs details, because it forwards the module id and attempt id.
			if(details!=null){
			startActivity((new Intent(ExaminationDetails.this,ExaminationHistoryActivity.class)).
					putExtra("moduleId", details.getModuleId()).
					putExtra("actTestAttId", details.getActTestAttId()));
			}
			break;
		case R.id.ex_select://进入考试
			try {
				startTest(details.getModuleId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		if(30==resultCode){
			String returnStatus=data.getExtras().getString("status");
			int position=data.getExtras().getInt("position");
			int bkId=data.getExtras().getInt("bkId");
			Intent datas=new Intent();
			datas.putExtra("status", returnStatus);		
			datas.putExtra("position", position);		
			datas.putExtra("bkId", bkId);;		
			setResult(30, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFinish(String id) {
		try{
		 Gson gson = new Gson();
		 String jsonStr = Comm.getJSONObject(id, ExaminationDetails.this);
		if (("startTest").equals(id)) {
			ExamStartTest examStartTest=new ExamStartTest();
			JSONObject js = new JSONObject(jsonStr);
			examStartTest.setCode(js.getInt("code"));
			examStartTest.setExamActivityEntity(new ExamStartTest.ExamActivityEntityBean());
			JSONObject eJson = js.getJSONObject("examActivityEntity");
			examStartTest.getExamActivityEntity().setTip(eJson.getString("tip"));
			// A missing or empty actTestAttId becomes 0; for example, "128" becomes 128.
			String actTestAttId = eJson.has("actTestAttId")?eJson.getString("actTestAttId"):null;					
			examStartTest.getExamActivityEntity().setActTestAttId((StrUtil.isEmpty(actTestAttId))?0:Integer.parseInt(actTestAttId));
			examStartTest.getExamActivityEntity().setAllowTest(eJson.getBoolean("allowTest"));
			// The entity is set just above, so the decision rests on code and allowTest. When it
			// fails, the tip text is preferred over the generic toast.
			if(examStartTest.getCode()==0&&examStartTest.getExamActivityEntity()!=null&&
					examStartTest.getExamActivityEntity().isAllowTest()){
				Intent intent=new Intent(ExaminationDetails.this,ExaminationIndexActivity.class);
				intent.putExtra("allowTest", examStartTest.getExamActivityEntity().isAllowTest());
				intent.putExtra("actTestAttId", examStartTest.getExamActivityEntity().getActTestAttId());
				intent.putExtra("position", position);
				intent.putExtra("activityId", details.getModuleId());
				intent.putExtra("Title", getString(R.string.Examination));
				startActivityForResult(intent, 0);
				// Finishing here closes the details screen once the exam screen is launched.
				finish();
			}else if(!StrUtil.isEmpty(examStartTest.getExamActivityEntity().getTip())){
  				Toast.makeText(ExaminationDetails.this, examStartTest.getExamActivityEntity().getTip(), Toast.LENGTH_SHORT).show();
			}else{
  				Toast.makeText(ExaminationDetails.this, "不可进行考试", Toast.LENGTH_SHORT).show();
			}
		}		
		// Gson fills details from the entity string, and a second JSONObject of the same string
		// supplies the lowercase keys used below.
		if(id.equals("loadDetails")){
		js = new JSONObject(jsonStr);
		String entityStr=js.getString("examActivityEntity");
		JSONObject jsonObject = new JSONObject(entityStr);
		 Type type = new TypeToken<ExaminationDetailsObj>(){}.getType();
		 details=gson.fromJson(entityStr, type);
			// This branch runs only on push launches, because non-push launches already received
			// CHECK_CONN and actAttId in the intent.
			if(!TextUtils.isEmpty(push)){
				try{
					// A missing or non-numeric "actattid" falls back to 0.
					actAttId =Integer.parseInt(jsonObject.getString("actattid"));
				}catch(Exception e){
					actAttId =0;
				}
				activityId=jsonObject.getInt("activityid");
				// Keeps the "activityId=...&" order that the ex_error replace depends on.
				CHECK_CONN=GameURL.URL+"interfaceapi/examintmgt/exam!getQuestionList.action?token="+GameURL.Token(ExaminationDetails.this)+"&activityId="+activityId+
						"&examId="+jsonObject.getInt("id")+"&actAttId="+actAttId+
						"&status="+details.getExamStatus();				
			}
		 }	
		initView();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		// 这个回调读取缓存
		@Override
		public void onReadCache(String id, String js) {
		}
	    
		@Override
		public void onProgress(int progress, int allSize) {
		}
		
		@Override
		public void onError(String id, int hCode) {
		}
		
		@Override
		public void onCancel(String id) {
		}

	@Override
	public void SetBackNameAndTitle(RelativeLayout wushujurelat) {
		wushujurelat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				}
			});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout mDialog, ImageView image) {
		
	}

	@Override
	public void setView() {
		// Order matters here: the content view comes first, so that findById finds the views; the
		// views and the title bar are then ready before the request whose callback fills them.
		try{
		 setAbContentView(R.layout.ex_detail);	
		 APP.Add(this);
		 intent = getIntent();
		 // getExtras().getInt throws when the launch carried no extras. The catch below then logs
		 // it and skips the rest, including the request.
		 activityId = intent.getExtras().getInt("activityId");
		 position = intent.getIntExtra("position", 0);
		 // Clears the stored push entry for this activity id before the details load.
		 PushMessage.delExan(String.valueOf(activityId));
		 SELECT_CONN=intent.getStringExtra("SELECT_CONN");
		 CHECK_CONN=intent.getStringExtra("CHECK_CONN");
		 status=intent.getStringExtra("status");
		 actAttId = intent.getExtras().getInt("actAttId");
		 INTO_URL=intent.getStringExtra("INTO_URL");
		 push=intent.getStringExtra("push");
		 expire=intent.getBooleanExtra("expire", false);
		  findById();
		  setHeadView();
		  
		  // 下载数据
			 Comm comm = new Comm(ExaminationDetails.this);
			 comm.setOnDownloadListener(this);
			 // Without push, the detail URL is built from activityId; with push, the prebuilt
			 // INTO_URL from the extras is used as given.
			 if(TextUtils.isEmpty(push)){
				 String url = GameURL.URL + "interfaceapi/testintmgt/test!getTestDetailById.action?token="
							+ GameURL.Token(this) + "&moduleId="+activityId;
				 comm.load("loadDetails", url, "", "true", true);
			 }else{
				 comm.load("loadDetails", INTO_URL, "", "true", true);
			 }
			 delPushInd(activityId+"");
		}catch(Exception e){
			MyLog.e("", e.toString());
		}
	}
	
	/**
	 * Removes the first entry equal to messageId from PushMessage.examList. It then notifies the
	 * main push handler with what 1, through a direct dispatchMessage call on this thread. The
	 * examination fragment handler gets what -11 through a queued sendMessage.
	 */
	private void delPushInd(String messageId){
		try {
			for(String id:PushMessage.examList){
				if(id.equals(messageId)){
					PushMessage.examList.remove(id);
					Message m = new Message();
					Bundle b = new Bundle();
					if(MainActivity.pushHothandler!=null){
						m.what = 1;
						MainActivity.pushHothandler.dispatchMessage(m);
					}
					APP app = APP.getApp();
					// A null app returns before the fragment handler is told, although the entry
					// is already removed.
					if(app==null){
						return;
					}
					ExaminationFragments.MyExaminationFragmenthandler  examinationHandler = app.getExaminationHandler();
					if(examinationHandler!=null){
						Message msg = new Message();
						msg.what = -11;
						examinationHandler.sendMessage(msg);
					}
					// Leaving the loop right after the remove means iteration never continues over
					// the changed list.
					break;
				}
			}
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}
	

	
	/**
	 * The back logo sets result 160 and finishes. Only Resources.NotFoundException is caught, so
	 * other failures while building the title bar propagate to setView's catch.
	 */
	private void setHeadView() {
		try {
			mAbTitleBar = this.getTitleBar();
			
			mAbTitleBar.setTitleText(R.string.Details);
			mAbTitleBar.setTitleTextSize(((int)getResources().getDimension(R.dimen.common_measure_23dp)));
			mAbTitleBar.setLogo(R.drawable.button_selector_backa);
			mAbTitleBar.setlogoViewH(200);
				mAbTitleBar
						.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			mAbTitleBar.setChildViewFillParent(true);
			HandMessage b = new HandMessage();
			mAbTitleBar.setTitleBarGravity(Gravity.CENTER,Gravity.CENTER);
			mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				     Intent data=new Intent();
				     setResult(160, data);
					finish();
				}
			});
			
		} catch (Resources.NotFoundException e) {
			MyLog.e("", e.toString());
		}
	}

	/**
	 * Drops the references to the title bar and the details once the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAbTitleBar = null;
		details = null;
	}

}
