/*
 * Shows a grid of question cells for a paper passed in through Intent extras and returns the
 * tapped question to the screen that opened it. setView reads the extras, then findById and
 * initView wire the grid. Tapping a cell sets result code 50 with that question's index and
 * 1-based number and finishes.
 */
package com.norvedor.oppostudy.training;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.utils.MyLog;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.entity.QuestionObj;
import com.norvedor.oppostudy.training.adapter.ExaminationJdAdapter;
import com.norvedor.oppostudy.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 试卷详情,考试、调研界面
 */
@SuppressLint("ResourceAsColor")
public class ExaminationJdActivity extends LXH_FragmentActivity implements
		View.OnClickListener, HandMessageFunction.MyFunctionListener {
	int actAttId;
	String QUESTIONNAIRE;// 试卷类型
	String status;
	int repeatInd;
	int titleSize;
	GridView jd_gv;

	ExaminationJdAdapter jdAdapter;// 题目网格适配器
	private List<QuestionObj> getQuestionList = new ArrayList<QuestionObj>();// 题的实体类
	/**
	 * Received through the Intent and handed to the adapter unchanged, together with the question
	 * list.
	 */
	private Map<Integer, Integer> jdMap;// 记录题目位置
	RelativeLayout jd_yes_no, ex_jd_list_rl;
	/**
	 * 0 when actAttId is positive and 1 otherwise; only the adapter reads it.
	 */
	int isJd;

	Intent intent;

	@Override
	public void setView() {

		try {
			setAbContentView(R.layout.ex_jd_list_x);
			Constants.SetTopTitleAndBackName(this, R.id.ed_jd, "ed_jd");
			APP.Add(this);
			intent = getIntent();
			status = intent.getStringExtra("status");
			repeatInd = intent.getIntExtra("repeatInd", 0);
			QUESTIONNAIRE = intent.getStringExtra("QUESTIONNAIRE");
			actAttId = intent.getIntExtra("actAttId", 0);
			// Both casts are unchecked, and a missing extra yields null, which is passed to the
			// adapter as is.
			jdMap = (Map<Integer, Integer>) intent.getSerializableExtra("jdMap");
			getQuestionList = (List<QuestionObj>) intent
					.getSerializableExtra("getQuestionList");

			findById();
			initView();

		} catch (Exception e) {
			// A failure anywhere in setup is only logged, so the screen stays open with whatever
			// was set up before it.
			MyLog.e("LXH", e.toString());
		}
	}

	// 找到控件
	private void findById() {
		jd_gv = (GridView) findViewById(R.id.ex_jd_gv);
		jd_yes_no = (RelativeLayout) findViewById(R.id.jd_yes_no);
		ex_jd_list_rl = (RelativeLayout) findViewById(R.id.ex_jd_list_rl);
	}

	// 初始化界面
	private void initView() {
		try {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);

			jd_yes_no.setVisibility(View.GONE);
			// Both branches set the same colours and differ only in the isJd value given to the
			// adapter.
			if (actAttId > 0) {// 查看答案
				isJd = 0;
				jd_gv.setBackgroundColor(getResources().getColor(
						R.color.color_ad));
				ex_jd_list_rl.setBackgroundResource(R.color.color_e);
			} else {// 考试、调研
				isJd = 1;
				jd_gv.setBackgroundColor(getResources().getColor(
						R.color.color_ad));
				ex_jd_list_rl.setBackgroundResource(R.color.color_e);
			}

			jdAdapter = new ExaminationJdAdapter(ExaminationJdActivity.this,
					metric, jdMap, getQuestionList, QUESTIONNAIRE, isJd);
			jd_gv.setAdapter(jdAdapter);

			jd_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Taps at or past the question count are ignored; for example, with 12
					// questions, position 12 does nothing.
					if (position < getQuestionList.size()) {
						Intent intent = new Intent();
						// Position 4 gives question number 5, sent as jdTitle beside the 0-based
						// jdPostion.
						int questionNumber = position + 1;
						intent.putExtra("jdPostion", position);
						intent.putExtra("jdTitle", questionNumber);
						intent.putExtra("jdStatus", "jd");
						// The caller gets result code 50 plus the three extras, and this screen
						// closes at once.
						setResult(50, intent);
						finish();
					}

				}
			});

		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	@Override
	public void onClick(View V) {
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View V) {
				// The back button closes the screen without setting a result.
				ExaminationJdActivity.this.finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView drawable) {

	}
}
