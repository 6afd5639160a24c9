/*
 * Shows one questionnaire's details and opens it for answering or viewing. setView binds the
 * views, reads the id and position from the launching intent, builds the detail URL and loads it
 * through Comm under the key INTO_URL. When that load finishes, onFinish parses the
 * quesNaireEntity object into a Details and initView fills the name, end date, description and
 * button label. A click on the button starts ExaminationIndexActivity, and a result code 50 from
 * it is passed back to this activity's caller before closing.
 */
package com.norvedor.oppostudy.practice;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Details;
import com.norvedor.oppostudy.util.GameURL;

import org.json.JSONObject;

public class DetailsActivity extends LXH_FragmentActivity implements
		Comm.OnDownloadListener, View.OnClickListener, HandMessageFunction.MyFunctionListener {

	TitleBar mAbTitleBar;
	JSONObject js;
	Intent intent;
	// 用户传过来的id
	int examId;
	Integer position;
	Integer actAttId;

	// 数据
	Details details;
	TextView details_ll,details_date,details_into;
	String INTO_URL;
	TextView survey_detail_jjcontent;

	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private void findById() {
		try {
			details_date = (TextView) findViewById(R.id.details_date);
			details_ll = (TextView) findViewById(R.id.details_ll);
	        details_into=(TextView) findViewById(R.id.details_into);
	        details_into.setOnClickListener(this);

	        survey_detail_jjcontent=(TextView) findViewById(R.id.survey_detail_jjcontent);

		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	private void initView() {
		try {
            details_ll.setText(details.getName());
            // An end date of "--" is shown as unlimited. A null date throws here, and the catch
            // below swallows it, leaving the remaining fields unset.
            if(details.getEnddate().equals("--")){
            	details_date.setText("不限");
            }else{
            	details_date.setText(details.getEnddate()
            			.toString());
            }
            survey_detail_jjcontent.setText(details.getDescription());
            //如果提交状态是NOSUBMIT未交卷，点击填卷
            if(!"NOSUBMIT".equals(details.getQnStatus())){
            	details_into.setText("查看问卷");
            }else{
            	details_into.setText("填写问卷");
            }
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		details = null;
	}

	@Override
	public void onFinish(String uRLPath) {
		try {
			// Only the INTO_URL key is parsed, but initView runs for every key. If details is
			// still null, initView's exception is caught and printed.
			if (uRLPath.equals("INTO_URL")) {
				js = new JSONObject(Comm.getJSONObject(uRLPath, this));

				JSONObject jb = new JSONObject(js.getString("quesNaireEntity"));
				details = new Details();
				details.setId(jb.getInt("qnId"));
				details.setActTestHistoryId(jb.getInt("actTestHistoryId"));
				details.setName(jb.getString("qnName"));
				details.setTestId(jb.getInt("testId"));
				details.setQnStatus(jb.getString("qnStatus"));
				details.setEnddate(jb.getString("endDate"));
			} 
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so the request code 0 used in onClick is not needed
		// here; the received intent itself is returned to the caller with code 50.
		if (50 == resultCode) {
			String codeDesc = data.getExtras().getString("codeDesc");
			int positions = data.getExtras().getInt("position");

			Intent datas = new Intent();
			datas.putExtra("codeDesc", codeDesc);
			datas.putExtra("position", positions);
			setResult(50, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_into:
			// Ignores clicks that arrive before onFinish has built details.
			if (details == null) {
				break;
			}
			Intent intent = new Intent(DetailsActivity.this, ExaminationIndexActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("ExamState", true);
			intent.putExtra("testId", details.getTestId());
			intent.putExtra("qnId", details.getId());
            // For a questionnaire that has already been submitted, the exam screen gets allowTest
            // false plus the history id. For NOSUBMIT, neither extra is added.
            if(!"NOSUBMIT".equals(details.getQnStatus())){
            	intent.putExtra("allowTest", false);
    			intent.putExtra("actTestHistoryId", details.getActTestHistoryId());
            }
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCancel(String uRLPath) {
	}

	@Override
	public void onReadCache(String uRLPath, String json) {
	}

	@Override
	public void onProgress(int max, int progress) {
	}

	@Override
	public void onError(String uRLPath, int error) {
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
			ImageView wsniv_news_icon) {
	}

	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.details_index);
			APP.Add(this);

			findById();
			setHeadView();
			intent = getIntent();

			// A missing id gives 0, which is then sent as qnId=0.
			examId = intent.getIntExtra("id", 0);
			// getExtras().getInt returns 0 for a missing key. A launching intent with no extras
			// throws here, and the catch in setView skips the load.
			actAttId =intent.getExtras().getInt("actAttId");

			position = intent.getExtras().getInt("position");

			INTO_URL = intent.getStringExtra("INTO_URL");
			// Both values read from the intent are overwritten on the next line. For example,
			// examId 12 gives a URL ending in "&qnId=12", after the token from GameURL.Token.
			url = intent.getStringExtra("CHECK_CONN");
			url = INTO_URL=GameURL.URL+"interfaceapi/testintmgt/questionnaire!getQuestionnaireDetailById.action?token="
					+GameURL.Token(this)
					+"&qnId="+examId;
			
			Comm comm = new Comm(this);
			comm.setOnDownloadListener(this);
			// The key "INTO_URL" must match the string compared in onFinish, or the response is
			// never parsed.
			comm.load("INTO_URL", INTO_URL, "", "true", true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	  /**
		 * 设置头部
		 */
		private void setHeadView() {
			try {
				mAbTitleBar = getTitleBar();
				// 设置标题栏的标题内容
				mAbTitleBar.setTitleText(R.string.Details);
				//设置标题文字大小
				mAbTitleBar.setTitleTextSize((int)getResources().getDimension(R.dimen.common_measure_23dp));
				mAbTitleBar.setLogo(R.drawable.button_selector_backa);
				mAbTitleBar.setlogoViewH(200);
				mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
				mAbTitleBar.setChildViewFillParent(true);
				mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

				// 添加左侧图片点击事件
				mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// The logo returns result 160, unlike the back layout in
						// SetBackNameAndTitle, which finishes without setting a result.
						setResult(160, intent);
						finish();
					}
				});

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
}
