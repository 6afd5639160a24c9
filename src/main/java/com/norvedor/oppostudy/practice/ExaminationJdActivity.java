/*
 * Shows the exam's questions as a grid and returns the tapped question to the caller. setView
 * reads status, repeatInd, the QUESTIONNAIRE marker, actAttId, jdMap and the question list from
 * the intent, then finds the views and sets up the title bar before calling initView. initView
 * chooses isJd and the backgrounds from those extras, builds ExaminationJdAdapter with them, and
 * finishes with result code 50 when a valid cell is tapped.
 */
package com.norvedor.oppostudy.practice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.entity.QuestionObj;
import com.norvedor.oppostudy.practice.adapter.ExaminationJdAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *@Title 考试跳答
 */
@SuppressLint("ResourceAsColor")
public class ExaminationJdActivity extends LXH_FragmentActivity implements View.OnClickListener,HandMessageFunction.MyFunctionListener{

	ExaminationJdAdapter jdAdapter;
	/**
	 * jdMap and getQuestionList are replaced in setView by the intent's serialized extras, through
	 * unchecked casts. isJd, 0 or 1, is set only by initView and is passed to the adapter.
	 */
	private Map<Integer, Integer> jdMap;
	/**
	 * 题目详细信息
	 */
	private List<QuestionObj> getQuestionList = new ArrayList<QuestionObj>();
	/**
	 * 是否跳过
	 */
	int isJd = 0;

	GridView jd_gv;
	// 状态
	String status;
	
	RelativeLayout jd_yes_no;
	RelativeLayout ex_jd_list_rl;
	
	Intent intent;
	
	TitleBar mAbTitleBar;
	// 判断题目是否为问卷调查
	String QUESTIONNAIRE;
	int actAttId;// 练习重做标记
	int titleSize;
	int repeatInd;
	/**
	 * The class is registered as a View.OnClickListener, but this body is empty.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Android 初始化控件用的
	 */
	private void findById() {
		try {
			jd_gv = (GridView) findViewById(R.id.ex_jd_gv);
			jd_yes_no = (RelativeLayout) findViewById(R.id.jd_yes_no);
			ex_jd_list_rl=(RelativeLayout) findViewById(R.id.ex_jd_list_rl);
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	/**
	 * 初始化GridView
	 */
	private void initView() {
		try {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// For a normal exam, isJd is 0 and the yes/no bar stays visible unless status is
			// ASSESSING or NOTSTART; then isJd is 1, the bar is hidden and the grid is greyed. A
			// status of "F" already passes the first test, so repeatInd does not change the
			// outcome.
			if (!QUESTIONNAIRE.equals("QUESTIONNAIRE")) {
				jd_yes_no.setVisibility(View.VISIBLE);
				if ((!status.equals("ASSESSING") && !status.equals("NOTSTART"))||(status.equals("F")&&repeatInd==0)) {
					jd_yes_no.setVisibility(View.VISIBLE);
					isJd = 0;
					ex_jd_list_rl.setBackgroundResource(R.color.color_ebebeb);
				} else {
					isJd = 1;
					jd_yes_no.setVisibility(View.GONE);
					jd_gv.setBackgroundColor(getResources().getColor(R.color.color_ad));
					ex_jd_list_rl.setBackgroundResource(R.color.color_ebebeb);
				}
			}else {
				// Questionnaires hide the bar and use the same backgrounds in both branches. Only
				// isJd differs: it is 0 when actAttId is positive and 1 otherwise.
				jd_yes_no.setVisibility(View.GONE);
				if (actAttId>0) {
					isJd = 0;
					jd_gv.setBackgroundColor(getResources().getColor(R.color.color_ad));
					ex_jd_list_rl.setBackgroundResource(R.color.color_e);
				}else {
					isJd = 1;
					jd_gv.setBackgroundColor(getResources().getColor(R.color.color_ad));
					ex_jd_list_rl.setBackgroundResource(R.color.color_e);
				}
			}
			
			 jdAdapter=new ExaminationJdAdapter(this, dm, jdMap, getQuestionList, QUESTIONNAIRE,isJd);
			jd_gv.setAdapter(jdAdapter);
			jd_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					//首先判断是否越界
					if (position<getQuestionList.size()) {
						// Taps on cells beyond the question list are ignored. The reply carries
						// the zero-based position and the one-based question number, so the fourth
						// cell gives jdPostion 3 and jdTitle 4, with jdStatus "jd" and result code
						// 50.
						Intent data = new Intent();
						int jdTitle=position+1;
						data.putExtra("jdPostion", position);
						data.putExtra("jdTitle", jdTitle);
						data.putExtra("jdStatus", "jd");
						setResult(50, data);
						finish();
					}
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("", e.toString());
		}
	}
	
	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.ex_jd_list);
			APP.Add(ExaminationJdActivity.this);
			intent=getIntent();
			status=intent.getStringExtra("status");
			repeatInd=intent.getIntExtra("repeatInd", 0);
			//判断是否为问卷调查
			QUESTIONNAIRE=intent.getStringExtra("QUESTIONNAIRE");
			actAttId=intent.getIntExtra("actAttId", 0);
			jdMap = (Map<Integer, Integer>) intent.getSerializableExtra("jdMap");
			getQuestionList=(List<QuestionObj>) intent.getSerializableExtra("getQuestionList");
			findById();
			//设置标题栏
			setHeadView();
			GameURL.SetTopTitleAndBackName(ExaminationJdActivity.this,
					R.id.ed_jd, "initgraltop");
			// initView catches only missing resources. Other exceptions, such as those from a null
			// status or QUESTIONNAIRE extra, reach the catch below and are logged, which leaves
			// the grid without an adapter.
			initView();
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}
	
	private void setHeadView() {
		try {
			mAbTitleBar = getTitleBar();
			mAbTitleBar.setTitleText(R.string.schedule);
			mAbTitleBar.setLogo(R.drawable.button_selector_backa);
			mAbTitleBar.setlogoViewH(200);
			mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			mAbTitleBar.setChildViewFillParent(true);
			new HandMessage();
			mAbTitleBar.setTitleBarGravity(Gravity.CENTER,
					Gravity.CENTER);
			// The title-bar back button returns result code 160 with an empty intent. The back
			// view passed to SetBackNameAndTitle finishes without setting a result.
			mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(160, new Intent());
					finish();
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("", e.toString());
		}
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView drawable) {

	}

}
