/*
 * Runs a vote, or an exam or questionnaire, on one screen: it loads the data from the server,
 * shows one question at a time in a fresh WebView with an answer area chosen by the question's
 * type code, keeps the user's answers in memory and sends them back as URL query strings. setView
 * reads the intent extras and calls getData, and the download's loadID decides the branch in
 * onFinish. Vote replies go through getVoteJson or getVoteResultJson into fillVoteView; exam
 * replies go through getJson, which builds eobj and the flat getQuestionList and then calls
 * initView. The navigation buttons and the progress screen move the shared position and
 * questionNumber pair, and answers are written onto the QuestionObj instances, with jdMap
 * recording the answered indexes. moreSubmit builds one save request for every category, and the
 * "surverySubmit" reply ends the screen with result code 40.
 */
package com.norvedor.oppostudy.training;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ExaminationObj;
import com.norvedor.oppostudy.entity.QuestionObj;
import com.norvedor.oppostudy.entity.SelectChAnswer;
import com.norvedor.oppostudy.entity.SelectChAnswerList;
import com.norvedor.oppostudy.entity.SelectTitleList;
import com.norvedor.oppostudy.entity.SurveyPublicSubmit;
import com.norvedor.oppostudy.entity.VoteChoiceOption;
import com.norvedor.oppostudy.entity.VoteExam;
import com.norvedor.oppostudy.practice.ListViewHeight;
import com.norvedor.oppostudy.practice.MyWebViewClinet;
import com.norvedor.oppostudy.training.adapter.ExaminationObjectiveAdapter;
import com.norvedor.oppostudy.training.adapter.ExaminationVoteAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试作答
 */
public class TrainingTheVoteActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener, 
			View.OnClickListener, AdapterView.OnItemClickListener, HandMessageFunction.MyFunctionListener {
	
	/**
	 * Read from the "attId" extra; sent as attid on the vote requests and as actAttId when the
	 * exam question list is loaded.
	 */
	int attId; //考试的标志id
	/**
	 * Option id of the row last clicked in the objective list; the single-choice branch of the
	 * ex_obj_submit click sends it as the sin_que_ value.
	 */
	int chopId; //单选的ID
	
	/**
	 * Sent as activityId when the exam question list is loaded.
	 */
	int courseId;//考试所在课程
	/**
	 * Sent as examId when loading and as testid on most save requests; it comes from the same
	 * "resid" extra as resid below.
	 */
	int resId; //exman类型下当前考试ID

	/**
	 * Sent as modId on every vote request.
	 */
	int modId; //课程 考试  视频等ID
	/**
	 * Starts at 1 so that the first initView, called from getJson with position 0, labels the
	 * first question 1.
	 */
	int questionNumber = 1;
	/**
	 * Filled from the same "resid" extra as resId; the vote URLs use this copy.
	 */
	int resid; //课程 考试  视频等ID
	
	/**
	 * Checkbox of the row last clicked in onItemClick.
	 */
	CheckBox ck;
	
	/**
	 * Returned unchanged in the result intent after a submit, so the caller gets back the index it
	 * passed in.
	 */
	int positions; //接收第几个课程的index
	/**
	 * Index into getQuestionList; initView, the up and down buttons and the progress result all
	 * move it, and BackFinish and the submit reply reset it to 0.
	 */
	private int position = 0; //当前题index 从0开始
	
	Button ex_if_submit,updown_up,updown_down,sub_submit; //上一题 下一题绑定框
	Button obj_sumbit ; //选择题提交按钮
	Button updown_down_submit; //练习模式下提交
	
	RelativeLayout ex_webview_rl;
	RelativeLayout ex_status_head,ex_include_if ; //每道题目的最顶ID显示 还有多选和单选的是否
	RelativeLayout  ex_status_rl,rl_myanswer,objective_view;
	RelativeLayout ex_if_yes_rl,ex_if_no_rl,ex_obj_answer_rl;
	RadioButton ex_rt_yes,ex_rt_no; //选择题的是 和 否按钮
	TextView updown_uptv; //上一题 标题
	TextView updown_downtv ; //计算出答完题目的总数 进度
	TextView ex_obj_item_useranswer,ex_obj_item_yesanswer; //选择题全是的用户答案和正确答案
	TextView ex_isYes_status,ex_if_errortv,ex_if_yestv,subjective_myanswer; //判断题的状态信息
	EditText sub_pot_et; //主观问答中 填我答
	LinearLayout up_down_titlelv,sub_updown_ly; //用来记录上一题和 下一题的index  主观题的计算进度按钮
	LinearLayout subjective_view,ex_jd_rl;  //主观题区域
	ScrollView examination_scrollView; //主在的scrollView
	ExaminationObjectiveAdapter objectiveAdapter; //选择题的适配器
	/**
	 * Confirmation dialog built anew each time the practice submit button is pressed; its buttons
	 * dismiss it or run moreSubmit.
	 */
	Dialog dialog; //练习提交对话框
	/**
	 * A new WebView is created for each question or vote view and the previous one is removed from
	 * ex_webview_rl first.
	 */
	WebView webView; //运用webView统一处理 考,练,调查
	
	/*接收到考试 调查的 整体对象*/
	ExaminationObj eobj; //接收的考试对象
	/**
	 * getJson reassigns this for each category it parses, so afterwards it holds the last
	 * category; the single-category submits take their categoryId and type code from it.
	 */
	SelectTitleList selectTitleList; //自定义小题对象
	/**
	 * Likewise left holding the last question parsed; the single-question submits use its id.
	 */
	QuestionObj questionObj; //选择题的小题对象
	SurveyPublicSubmit surveyPublicSubmit; //提交后的状态值
	/**
	 * The "true"/"false" flag list of the current question, taken from map; the adapter gets the
	 * same list, and onItemClick edits it in place.
	 */
	List<String> lt ; //选中的单选和多选的位置

	/**
	 * All questions flattened in category order; these are the same objects held in eobj's
	 * categories, so answers stored here are what moreSubmit later reads through eobj.
	 */
	List<QuestionObj> getQuestionList = new ArrayList<QuestionObj>(); //所有题目的集合
	/**
	 * Question id mapped to that question's option flags as strings; IfChecked rebuilds it from
	 * the options' checked values every time.
	 */
	private Map<String, List<String>> map = new HashMap<String, List<String>>(); //用来记录题目的集合
	ListView lv;//视图
	String ifStatus; //是 否一体的标识
	/**
	 * Position mapped to "R" or "W", written by the yes and no clicks on judgement questions.
	 */
	Map<Integer, String> ifMap = new HashMap<Integer, String>(); //用来放 whis和 whis 的是与否的值

	/**
	 * Indexes counted as answered, each stored as key and value; its size gives the unanswered
	 * count in the submit dialog, and the progress screen receives it.
	 */
	private Map<Integer,Integer> jdMap = new HashMap<Integer, Integer>(); //跳转到进度里面的集合
	/**
	 * status comes from the intent, and every check compares it with "NOTSTART", which keeps
	 * answers editable; type "VOTE" selects the vote flow in getData, onClick and onItemClick.
	 */
	String status,type; //状态(NOTSTART 为未开始),类型
	/**
	 * Option last clicked; in multi-choice mode its MyLablel holds the comma-joined option ids
	 * that the single-category submit sends.
	 */
	SelectChAnswer selectChAnswer = new SelectChAnswer() ; //用户选择的答案
	String moreId;
	/**
	 * In vote mode the keys are chosen chopIds with empty values; in multi-choice mode the keys
	 * are row indexes and the values are "chopId," pieces.
	 */
	Map<Integer, String> moreMap = new HashMap<Integer, String>(); //多选时 用来放 checkBox 的是与否的值
	
	/**
	 * Scratch holder reassigned for each option parsed in the vote JSON.
	 */
	private VoteChoiceOption choiceOption; //调查项
	
	
	/**
	 * Adapter for the vote options, rebuilt by fillVoteView; onItemClick refreshes it after
	 * toggling an option.
	 */
	private ExaminationVoteAdapter examinationVoteAdapter;
	/**
	 * Vote data built by getVoteJson; getVoteResultJson updates the same object, so that method
	 * must run after it.
	 */
	private VoteExam voteExam;

	/**
	 * Builds the screen for the base activity: sets the shared layout, registers the activity,
	 * reads the extras, starts the load and binds the views. Any exception is logged and the
	 * screen stays as it is.
	 */
	@Override
	public void setView() {
		try {
			setContentView(R.layout.examination_select_item);  //涵盖所有考、练、调查布局
			APP.Add(TrainingTheVoteActivity.this);  //加入管理栈
			GameURL.SetTopTitleAndBackName(TrainingTheVoteActivity.this, R.id.ex_select_back, "ex_select_back");
	
			/*接收上一页的参数*/
			courseId = this.getIntent().getIntExtra("courseId", -1); //课程
			resId = this.getIntent().getIntExtra("resid", -1); //考试
			attId = getIntent().getIntExtra("attId", -1);
			positions = getIntent().getIntExtra("positions", -1);
			status = getIntent().getStringExtra("status");
			type = getIntent().getStringExtra("type"); //类型, VOTE 为投票
			modId = getIntent().getIntExtra("modId", -1);
			resid = getIntent().getIntExtra("resid", -1);
			// Starts the vote or exam download chosen by type; the parsed reply later reaches
			// views that findById, on the next line, binds.
			getData("true", true);
			findById();
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}

	}
	
	/**
	 * 判断当前选项的状态
	 */
	public void ifUpdown() {
		if (!status.equals("NOTSTART")) {
			updown_down_submit.setVisibility(View.GONE);
		} else {
			updown_down_submit.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 封装初始视图的方法
	 * 
	 * @param position 
	 */
	public void initView(int position,int jdTitle) {
		try {
			// The old WebView is hidden and removed first, so only one stays in the container when
			// the new one is added below.
			if(webView != null){
				webView.setVisibility(View.GONE);
				ex_webview_rl.removeView(webView);
			}
			this.position = position;
			// questionNumber is the 1-based number shown to the user, while position is the
			// 0-based index into getQuestionList.
			questionNumber = jdTitle;
			webView = new WebView(this);
			ex_webview_rl.addView(webView);
			MyWebViewClinet.setWebView(webView, TrainingTheVoteActivity.this); //webView初始化
			webView.setBackgroundColor(getResources().getColor(R.color.transparent));
			MyWebViewClinet.traSetWebView(webView, getQuestionList.get(position).getTexts());
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) examination_scrollView.getLayoutParams();

			// Both navigation listeners are set again on each call; the shown number is
			// questionNumber, and the total comes from getQuestionList.size().
			if (eobj.getCategoryList().size() > 1 || selectTitleList.getQuestionInputList().size() > 1 || selectTitleList.getQuestionList().size() > 1) { //控制上一题和下一题按钮
				updown_up.setOnClickListener(this);
				updown_uptv.setText("" + questionNumber);
				updown_down.setOnClickListener(this);
				if (position == 0) {
					updown_up.setVisibility(View.GONE);
					updown_down.setVisibility(View.VISIBLE);
					ifUpdown();
				} else if (position >= getQuestionList.size() - 1) {
					updown_up.setVisibility(View.VISIBLE);
					updown_down.setVisibility(View.GONE);
					ifUpdown();
				} else if (position <= getQuestionList.size() - 1) {
					updown_up.setVisibility(View.VISIBLE);
					updown_down.setVisibility(View.VISIBLE);
					ifUpdown();
				}
				updown_downtv.setText(String.valueOf("/" + getQuestionList.size()));
				sub_updown_ly.setVisibility(View.VISIBLE);
				// Judgement ("J") questions use the yes/no block, question-and-answer ("Q")
				// questions restore any saved text into the editor, and every other code goes to
				// IfChecked.
				if (getQuestionList.get(position).getQtypecode().equals("J")) {
					ex_if_submit.setVisibility(View.GONE);
					IfChange();
				} else if (getQuestionList.get(position).getQtypecode().equals("Q")) {
					if (StrUtil.isEmpty(getQuestionList.get(position).getMyanswer())) {
						sub_pot_et.setText("");
					} else {
						sub_pot_et.setText(getQuestionList.get(position).getMyanswer());
					}
					subjective_view.setVisibility(View.VISIBLE);
					ex_include_if.setVisibility(View.GONE);
					objective_view.setVisibility(View.GONE);
					sub_submit.setVisibility(View.GONE);
					IfWenIsYes();
				} else {
					obj_sumbit.setVisibility(View.GONE);
					IfChecked();
				}
			} else if (selectTitleList.getQuestionTypeCode().equalsIgnoreCase("Q")) {
				layoutParams.setMargins(0, 0, 0, 0);
				subjective_view.setVisibility(View.VISIBLE);
				IfWenIsYes();
			} else if (selectTitleList.getQuestionTypeCode().equals("S") || selectTitleList.getQuestionTypeCode().equals("M") || selectTitleList.getQuestionTypeCode().equals("N")) { // 多选 单选 不定项
				layoutParams.setMargins(0, 0, 0, 0);
				objective_view.setVisibility(View.VISIBLE);
				IfChecked();
			} else if (selectTitleList.getQuestionTypeCode().equals("J")) {
				layoutParams.setMargins(0, 0, 0, 0);
				IfChange();
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	/**
	 * 多选 单选 的视图
	 */
	public void IfChecked() {
		try {
			if (getQuestionList.get(position).getQtypecode().equalsIgnoreCase("S") || getQuestionList.get(position).getQtypecode().equalsIgnoreCase("M") || getQuestionList.get(position).getQtypecode().equalsIgnoreCase("N")) {
				ex_include_if.setVisibility(View.GONE);
				subjective_view.setVisibility(View.GONE);
				objective_view.setVisibility(View.VISIBLE);
				for (int i = 0; i < getQuestionList.size(); i++) {
					List<String> checkedFlags = new ArrayList<String>();
					if (getQuestionList.get(i).getQtypecode().equals("S") || getQuestionList.get(i).getQtypecode().equals("M") || getQuestionList.get(i).getQtypecode().equals("N")) {
						for (int k = 0; k < getQuestionList.get(i).getChoiceOption().getChoiceOptionList().size(); k++) {
							checkedFlags.add("" + getQuestionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChecked());
						}
					}
					// Every question gets an entry, which is an empty list for non-choice
					// questions; a repeated id overwrites the earlier entry.
					map.put(getQuestionList.get(i).getId(), checkedFlags);
				}
				// lt is the list object stored in map, so onItemClick's edits show up in map until
				// the next rebuild.
				lt = map.get(getQuestionList.get(position).getId());
				objectiveAdapter = new ExaminationObjectiveAdapter(this, getQuestionList.get(position).getChoiceOption().getChoiceOptionList(), lt, getQuestionList, getQuestionList.get(position).getChoiceOption().getChoiceAnswer(), eobj, position, questionObj,status);
				lv = (ListView) findViewById(R.id.ex_select_lv);
				lv.setAdapter(objectiveAdapter);
				lv.setOnItemClickListener(this);
				ListViewHeight.setListViewHeightBasedOnChildrens(lv, 80);
				// Runs after the adapter exists, because it passes the correct answer to that
				// adapter.
				IfXzIsYes();
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}

	}

	/**
	 * 多选 单选 校验对错
	 */
	public void IfXzIsYes() {
		try {
			if (!status.equals("NOTSTART")) {
				ex_isYes_status.setText("已提交!");
				obj_sumbit.setVisibility(View.GONE);
				objectiveAdapter.setYesAnswer(getQuestionList.get(position).getChoiceOption().getChoiceAnswer());
				objectiveAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	/**
	 * 主观问答 是否已提交
	 */
	public void IfWenIsYes() {
		try {
			if (!status.equals("NOTSTART")) { //已提交的小题时
				sub_pot_et.setVisibility(View.GONE);
				rl_myanswer.setVisibility(View.VISIBLE);
				subjective_myanswer.setVisibility(View.VISIBLE);
				subjective_myanswer.setText(getQuestionList.get(position).getAnswer());
				sub_submit.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}

	}

	/**
	 * 是和否的 初始状态
	 */
	public void IfChange() {
		try {
			ex_include_if.setVisibility(View.VISIBLE);
			subjective_view.setVisibility(View.GONE);
			objective_view.setVisibility(View.GONE);
			if(StrUtil.isEmpty(getQuestionList.get(position).getAnswertext())){
				ex_rt_yes.setChecked(false);
				ex_rt_no.setChecked(false);
			}else if(getQuestionList.get(position).getAnswertext().equals("R")){
				ex_rt_yes.setChecked(true);
				ex_rt_no.setChecked(false);
			}else if(getQuestionList.get(position).getAnswertext().equals("W")){
				ex_rt_no.setChecked(true);
				ex_rt_yes.setChecked(false);
			}
			
			if(!status.equals("NOTSTART")){
				ex_if_no_rl.setClickable(false);
				ex_if_yes_rl.setClickable(false);
			}
			
			IfYes();
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	/**
	 * 是否 已提交
	 */
	public void IfYes() {
		try {
			if (!status.equals("NOTSTART")) {
				ex_if_submit.setVisibility(View.GONE);
				if (StrUtil.isEmpty(getQuestionList.get(position).getAnswertext())) {
					ex_rt_yes.setChecked(false);
					ex_rt_no.setChecked(false);
					ex_if_errortv.setTextColor(getResources().getColor(R.color.color_333333));
					ex_if_yestv.setTextColor(getResources().getColor(R.color.color_333333));
				} else if (getQuestionList.get(position).getAnswertext().equals("R")) { // 对
					ex_rt_yes.setChecked(true);
					ex_if_yestv.setTextColor(getResources().getColor(R.color.collect2));
					ex_if_errortv.setTextColor(getResources().getColor(R.color.color_333333));
					ex_rt_no.setChecked(false);
				} else if (getQuestionList.get(position).getAnswertext().equals("W")) {
					ex_rt_no.setChecked(true);
					ex_if_errortv.setTextColor(getResources().getColor(R.color.collect2));
					ex_if_yestv.setTextColor(getResources().getColor(R.color.color_333333));
					ex_rt_yes.setChecked(false);
				}
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	/**
	 * 提交全部 调查
	 */
	public void moreSubmit() {
		try {
			// Each "~"-joined accumulator stays null until its first id, so no list starts with a
			// separator and a type that never occurs adds no list parameter.
			String cateId = null;
			String more = GameURL.URL
					+ "interfaceapi/examintmgt/exam!save.action?" +
					"actAttId=" + eobj.getActAttId() +
					"&autoCommit=false" + 
					"&token=" + GameURL.Token(this) +
					"&saveType=QUESTIONNAIRE" +
					"&startTime=" + eobj.getStartTime() +
					"&testid=" + resId + 
					"&questionnaireId=" + eobj.getQuestionnaireId()
					;

			String fillBlankInput = null;
			String singleSelectInput = null;
			String multiSelectInput = null;
			String unmuSelectInput = null;
			String wordInput = null;
			String jurgeInput = null;
			for (int j = 0; j < eobj.getCategoryList().size(); j++) {
				if (cateId != null) {
					cateId += "~" + eobj.getCategoryList().get(j).getCategoryId();
				} else {
					cateId = new String();
					cateId += eobj.getCategoryList().get(j).getCategoryId();
				}
				List<QuestionObj> questionList = eobj.getCategoryList().get(j).getQuestionList();
				// For fill-in categories, every string in questionInputLists is added, in order,
				// to the fillBlankInput list.
				if (eobj.getCategoryList().get(j).getQuestionTypeCode().equals("F")) {
					for (int k = 0; k < eobj.getCategoryList().get(j).getQuestionInputLists().size(); k++) {
						for (int t = 0; t < eobj.getCategoryList().get(j).getQuestionInputLists().get(k).size(); t++) {
							if (fillBlankInput != null) {
								fillBlankInput += "~" + eobj.getCategoryList().get(j).getQuestionInputLists().get(k).get(t);
							} else {
								fillBlankInput = new String();
								fillBlankInput += eobj.getCategoryList().get(j).getQuestionInputLists().get(k).get(t);
							}
						}
					}

				}
				for (int i = 0; i < questionList.size(); i++) {
					// Single choice sends sin_que_<id>=<chopId> for the checked option, or =0 when
					// id stayed empty because no option was checked.
					if (questionList.get(i).getQtypecode().equals("S")) { // 单选
						more += "&sin_que_" + questionList.get(i).getId();
						String id = "";
						for (int k = 0; k < questionList.get(i).getChoiceOption().getChoiceOptionList().size(); k++) {
							if (questionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChecked()) {
								id = String.valueOf(questionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChopId());
								more += "=" + id;
							}
						}
						if (StrUtil.isEmpty(id)) {
							more += "=0";
						}
						if (singleSelectInput != null) {
							singleSelectInput += "~" + questionList.get(i).getId();
						} else {
							singleSelectInput = new String();
							singleSelectInput += questionList.get(i).getId();
						}
					}
					if (questionList.get(i).getQtypecode().equals("M")) {
						if (multiSelectInput != null) {
							multiSelectInput += "~" + questionList.get(i).getId();
						} else {
							multiSelectInput = new String();
							multiSelectInput += questionList.get(i).getId();
						}

						more += "&multi_que_" + questionList.get(i).getId();
						String str = "";
						// str gathers ",id" for each checked option, so for options 4 and 9 it
						// becomes ",4,9"; the substring below removes the leading comma.
						for (int k = 0; k < questionList.get(i).getChoiceOption().getChoiceOptionList().size(); k++) {
							if (questionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChecked()) {
								str += "," + questionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChopId();
							}
						}
						if (StrUtil.isEmpty(str)) {
							more += "=0";
						} else {
							if (str.length() > 1) {
								str = str.substring(1);
							}
							more += "=" + str;
						}
					}
					// One fill_que_<questionId>_<blankId> parameter per blank id; the text comes
					// from textMap under the blank's index f, and unfilled blanks send an encoded
					// empty string.
					if (questionList.get(i).getQtypecode().equals("F")) {
						for (int f = 0; f < questionList.get(i).getFillBlankIdList().size(); f++) {
							// A missing textMap is replaced with an empty map so the lookup below
							// yields null instead of failing.
							if(questionList.get(i).getTextMap() == null){
								questionList.get(i).setTextMap(new HashMap<Integer, String>());
							}
							if (StrUtil.isEmpty(questionList.get(i).getTextMap().get(f))) {
								more += "&fill_que_" + questionList.get(i).getId() + "_" + questionList.get(i).getFillBlankIdList().get(f) + "=" + URLEncoder.encode("", "UTF-8");
							} else {
								more += "&fill_que_" + questionList.get(i).getId() + "_" + questionList.get(i).getFillBlankIdList().get(f) + "=" + URLEncoder.encode(questionList.get(i).getTextMap().get(f), "UTF-8");
							}
						}
					}

					// Indefinite choice is built the same way as multiple choice, under the unmu_
					// prefix.
					if (questionList.get(i).getQtypecode().equals("N")) { // 不定项
						if (unmuSelectInput != null) {
							unmuSelectInput += "~" + questionList.get(i).getId();
						} else {
							unmuSelectInput = new String();
							unmuSelectInput += questionList.get(i).getId();
						}

						more += "&unmu_que_" + questionList.get(i).getId();
						String str = "";
						for (int k = 0; k < questionList.get(i).getChoiceOption().getChoiceOptionList().size(); k++) {
							if (questionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChecked()) {
								str += "," + questionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChopId();
							}
						}
						if (StrUtil.isEmpty(str)) {
							more += "=0";
						} else {
							if (str.length() > 1) {
								str = str.substring(1);
							}
							more += "=" + str;
						}
					}
					// Free-text answers are URL-encoded as UTF-8, so spaces and non-ASCII text
					// survive in the query string.
					if (questionList.get(i).getQtypecode().equals("Q")) {
						if (wordInput != null) {
							wordInput += "~" + questionList.get(i).getId();
						} else {
							wordInput = new String();
							wordInput += questionList.get(i).getId();
						}
						if(StrUtil.isEmpty(questionList.get(i).getMyanswer())){
							more += "&word_que_" + questionList.get(i).getId() + "=" + URLEncoder.encode("", "UTF-8");
						}else{
							more += "&word_que_" + questionList.get(i).getId() + "=" + URLEncoder.encode(questionList.get(i).getMyanswer(), "UTF-8");
						}
					}
					// Judgement answers are sent raw, "R" or "W", or as an empty value.
					if (questionList.get(i).getQtypecode().equals("J")) {
						if (jurgeInput != null) {
							jurgeInput += "~" + questionList.get(i).getId();
						} else {
							jurgeInput = new String();
							jurgeInput += questionList.get(i).getId();
						}
						if(StrUtil.isEmpty(questionList.get(i).getAnswertext())){
							more += "&jurge_que_" + questionList.get(i).getId() + "=";
						}else{
							more += "&jurge_que_" + questionList.get(i).getId() + "=" + questionList.get(i).getAnswertext();
						}
					}
				}
			}

			// A list parameter is appended only when at least one question of that type was seen.
			if (fillBlankInput != null) {
				more += "&fillBlankInput=" + fillBlankInput;
			}
			if (wordInput != null) {
				more += "&wordInput=" + wordInput;
			}
			if (multiSelectInput != null) {
				more += "&multiSelectInput=" + multiSelectInput;
			}
			if (singleSelectInput != null) {
				more += "&singleSelectInput=" + singleSelectInput;
			}
			if (jurgeInput != null) {
				more += "&jurgeInput=" + jurgeInput;
			}
			if (unmuSelectInput != null) {
				more += "&unmuSelectInput=" + unmuSelectInput;
			}
			more += "&categoryIdLst=" + cateId;
			Comm c = new Comm(TrainingTheVoteActivity.this);
			c.setOnDownloadListener(this);
			// The reply comes back to onFinish under "surverySubmit", which closes the screen.
			c.load("surverySubmit", more,"","true",false);
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}
	
	
	/**
	 * Parses the exam or questionnaire reply, whose body Comm.getJSONObject fetches by the loadID
	 * in txt. When a testTime key is present nothing else is parsed. Otherwise eobj, each
	 * category, its questions, options and fill-in lists are built, the questions are appended to
	 * getQuestionList, and initView shows the current index. A missing key or malformed JSON lands
	 * in the catch, which ends the screen.
	 */
	@SuppressWarnings("unchecked")
	private void getJson(String txt, Gson gson) {
		try {
			String str = Comm.getJSONObject(txt, TrainingTheVoteActivity.this);
			int code = -1;
			JSONObject j = new JSONObject(str);
			// Boxing to Integer and unboxing back leaves the same int.
			code = new Integer(j.getInt("code"));
			if (code >= 0) {
				if(j.has("testTime")){ //时间判断
					int testTime = j.getInt("testTime");
					// Ends with result 0 only when printTest is also present; a testTime of -1
					// without printTest leaves the screen with nothing loaded.
					if(testTime == -1){
						if(j.has("printTest")){
							Toast.makeText(TrainingTheVoteActivity.this, j.getString("printTest"), Toast.LENGTH_SHORT).show();
							setResult(0, new Intent());
							finish();
						}
					}
				}else{
					eobj = new ExaminationObj();
					String saveType = j.getString("saveType"); //调查
					// Only non-questionnaire replies must carry the status, score, exam id, redo
					// flag and generatemode keys.
					if(!saveType.equals("QUESTIONNAIRE")){
						String status = j.getString("status"); //考试的完成状态
						String myScore = j.getString("myScore");
						String examId = j.getString("examId"); //当前穿的 ACTATTID 进来的就是试卷ID
						int repeatInd = j.getInt("repeatInd"); //是否可以重做
						String generatemode = j.getString("generatemode"); //重做方式的标记
						eobj.setGeneratemode(generatemode);
						eobj.setStatus(status);
						eobj.setMyScore(myScore);
						eobj.setExamId(examId);
						eobj.setRepeatInd(repeatInd);
					}
					// The remaining keys are optional; the submits read questionnaireId, testId,
					// monitorid and startTime later.
					if(j.has("questionnaireId")){
						int questionnaireId = j.getInt("questionnaireId"); //调查
						eobj.setQuestionnaireId(questionnaireId);
					}
					eobj.setActAttId(j.getString("actAttId"));
					eobj.setSaveType(saveType);
					if(j.has("testId")){ //调查
						eobj.setTestId(j.getInt("testId"));
					}
					if(j.has("monitorid")){ //判断是否存在
						eobj.setMonitorid(j.getString("monitorid")); //开始考试返回值
					}
					if(j.has("startTime")){
						eobj.setStartTime(j.getString("startTime"));
					}
					
					JSONArray jsonArray = j.getJSONArray("categoryList");
					List<SelectTitleList> categoryList = new ArrayList<SelectTitleList>();
					for (int i = 0; i < jsonArray.length(); i++) {
						// A new category object is made for each element, and the selectTitleList
						// field ends up holding the last one.
						selectTitleList = new SelectTitleList();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						selectTitleList.setCategoryId(jsonObject.getString("categoryId"));
						selectTitleList.setQuestionTypeCode(jsonObject.getString("questionTypeCode"));
						JSONArray jsonArray2 = jsonObject.getJSONArray("questionList");
						for (int j2 = 0; j2 < jsonArray2.length(); j2++) {
							JSONObject object = jsonArray2.getJSONObject(j2);
							questionObj = new QuestionObj();							
							questionObj.setId(object.getString("id")); //小题ID
							questionObj.setQtypecode(object.getString("qtypecode")); //小题类型
							questionObj.setExpertsOpinion(object.getString("expertsOpinion"));
							questionObj.setTexts(object.getString("texts")); // 小题标题内容
							questionObj.setAnswer(object.getString("answer"));
							
							// Choice questions need a choiceOption object holding the correct
							// answer string and an option list, each option carrying its checked
							// flag, id, label and text.
							if (questionObj.getQtypecode().equals("S") || questionObj.getQtypecode().equals("M") || questionObj.getQtypecode().equals("N")) {
								JSONObject jsonObject2 = object.getJSONObject("choiceOption"); //选项的总Json
								SelectChAnswerList choiceOptionList = new SelectChAnswerList();
								choiceOptionList.setChoiceAnswer(jsonObject2.getString("choiceAnswer"));
								JSONArray jsonArray3 = jsonObject2.getJSONArray("choiceOptionList");
								List<SelectChAnswer> chAnswers = new ArrayList<SelectChAnswer>();
								for (int k = 0; k < jsonArray3.length(); k++) {
									JSONObject j3 = jsonArray3.getJSONObject(k);
									SelectChAnswer answer = new SelectChAnswer();
									answer.setChecked(j3.getBoolean("checked"));
									answer.setChopId(j3.getInt("chopId"));
									answer.setChopLabel(j3.getString("chopLabel"));
									answer.setChopText(j3.getString("chopText"));
									
									chAnswers.add(answer);
								}
								// The option list is attached after the choice object is set,
								// through the getter, so both calls must stay in this order.
								questionObj.setChoiceOption(choiceOptionList); //全部选项Bean
								questionObj.getChoiceOption().setChoiceOptionList(chAnswers); //每道题选项的总和
							} else if (questionObj.getQtypecode().equals("F")) {
								List<String> fillBlankOptionList = new ArrayList<String>();
								JSONArray arrayf = object.getJSONArray("fillBlankOptionList");
								for (int f = 0; f < arrayf.length(); f++) {
									fillBlankOptionList.add(arrayf.getString(f));
								}
								List<String> fillBlankIdList = new ArrayList<String>();
								JSONArray arrayf2 = object.getJSONArray("fillBlankIdList");
								for (int f = 0; f < arrayf2.length(); f++) {
									fillBlankIdList.add(arrayf2.getString(f));
								}
								// A non-empty answer is split on a fixed delimiter pattern into
								// one entry per blank; an empty answer falls back to the blank
								// option list itself.
								String answer = object.getString("answer");
								List<String> answerList = new ArrayList<String>();
								if (!StrUtil.isEmpty(answer)) {
									String[] answerArr = answer.split("\\|\\-\\|\\-\\|5\\|\\-\\|\\-\\|1\\|-\\|\\-\\|0\\|\\_\\|\\_\\|");
									for (int k = 0; k < answerArr.length; k++) {
										answerList.add(answerArr[k]);
									}
								} else {
									answerList = fillBlankOptionList;
								}
								questionObj.setTkAnswer(answerList);
								questionObj.setFillBlankIdList(fillBlankIdList);
								questionObj.setFillBlankOptionList(fillBlankOptionList);
							}
							// Score, the user's answer and the correctness flag appear only in
							// some replies and are copied when present.
							if (object.has("finalscore")) { //练
								questionObj.setFinalscore(object.getString("finalscore"));
							}
							if (object.has("answertext")) { //练
								questionObj.setAnswertext(object.getString("answertext"));
							}
							if(object.has("correctindicator")){
								questionObj.setCorrectindicator(object.getBoolean("correctindicator"));
							}
							selectTitleList.getQuestionList().add(questionObj);
						}
						
						// The same list is set on every pass, so the category ends up holding all
						// entries; with an empty array the setter is never called.
						JSONArray jsonArray2_5 = jsonObject.getJSONArray("questionInputList");
						List<String> strings = new ArrayList<String>();
						for (int j2 = 0; j2 < jsonArray2_5.length(); j2++) {
							strings.add(jsonArray2_5.getString(j2));
							selectTitleList.setQuestionInputList(strings);
						}
						List<List<String>> questionInputLists = new ArrayList<List<String>>();
						jsonArray2_5 = jsonObject.getJSONArray("questionInputLists");
						for (int j2 = 0; j2 < jsonArray2_5.length(); j2++) {
							// Each element is a string holding a further JSON array, which is
							// parsed again into its own list.
							String jsonStr = jsonArray2_5.getString(j2);
							JSONArray jsonArray3 = new JSONArray(jsonStr);
							List<String> list = new ArrayList<String>();
							for (int k = 0; k < jsonArray3.length(); k++) {
								list.add(jsonArray3.getString(k));
							}
							questionInputLists.add(list);
						}

						categoryList.add(selectTitleList);
						// The shared category list is set on eobj on every pass, so eobj always
						// sees the categories parsed so far.
						eobj.setCategoryList(categoryList);
						selectTitleList.setQuestionInputLists(questionInputLists);
					}
					
					// Flattens categories and then their questions in order, so position indexes
					// this sequence; the list is appended to here, not cleared.
					for (int i = 0; i < eobj.getCategoryList().size(); i++) {
						for (int j2 = 0; j2 < eobj.getCategoryList().get(i).getQuestionList().size(); j2++) {
							getQuestionList.add(eobj.getCategoryList().get(i).getQuestionList().get(j2));
						}
					}

					// The status banner is shown only for exams that have left "NOTSTART";
					// questionnaires skip the check.
					if(!eobj.getSaveType().equals("QUESTIONNAIRE")){ //非调查时 状态判断
						if(!eobj.getStatus().equals("NOTSTART")){
							ex_status_rl.setVisibility(View.VISIBLE);
						}else{
							ex_status_rl.setVisibility(View.GONE);
						}
					}
					initView(position,questionNumber); //初始化当前题目
				}
			} else {
				Toast.makeText(TrainingTheVoteActivity.this, "加載出錯请重试", Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (Exception e) { //接口没有数据时 没有题目
			Toast.makeText(TrainingTheVoteActivity.this, "没有此题目", Toast.LENGTH_SHORT).show();
			jdMap.clear();
			if (eobj != null) {
				if (eobj.getMonitorid() != null) {
					String BACK_URL = GameURL.URL + "interfaceapi/examintmgt/exam!canelExam.action?" 
							+ "token=" + GameURL.Token(TrainingTheVoteActivity.this) 
							+ "&id=" + eobj.getMonitorid();
					Comm c = new Comm(TrainingTheVoteActivity.this);
					c.setOnDownloadListener(this);
					c.load("backId", BACK_URL,"","false",false);
					Intent data = new Intent();
					data.putExtra("status", eobj.getStatus());
					setResult(30, data);
				}
				position = 0;
			}
			finish();
			MyLog.e("LXH", e.toString());
		}
	}
	
	/**
	 * Leaves the screen: clears the progress and, when eobj has a monitorid, sends the cancel-exam
	 * request before finishing. Without eobj it simply finishes, and position is reset to 0 in
	 * every case, even after a logged exception.
	 */
	public void BackFinish(){
		try {
			jdMap.clear();
			if (eobj != null) {
				if (eobj.getMonitorid() != null) {
					String BACK_URL = GameURL.URL + "interfaceapi/examintmgt/exam!canelExam.action?" 
							+ "token=" + GameURL.Token(TrainingTheVoteActivity.this) 
							+ "&id=" + eobj.getMonitorid();
					Comm c = new Comm(TrainingTheVoteActivity.this);
					c.setOnDownloadListener(this);
					c.load("backId", BACK_URL,"","false",false);
				}else{
					finish();
				}
				finish();
			}else{
				finish();
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
		position = 0;
	}

	/**
	 * Requests the vote tallies; the reply reaches onFinish as "loadVOTEResutl" and is parsed by
	 * getVoteResultJson.
	 */
	private void getVoteResult(String dialogFlag, boolean needShowCache) {
		String url = GameURL.URL + "interfaceapi/voteintmgt/vote!getVoteResult.action?" + "token=" + GameURL.Token(this) 
					+ "&attid=" + attId 
					+ "&modId=" + modId 
					+ "&resid=" + resid;
		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		c.load("loadVOTEResutl", url, "", dialogFlag, needShowCache);
	}

	/**
	 * Type "VOTE" loads the vote ("loadVOTE"); any other type, null included, loads the exam
	 * question list ("loadIndex") with status appended as it stands.
	 */
	private void getData(String dialogFlag, boolean needShowCache) {
		if ("VOTE".equals(type)) {
			String url = GameURL.URL + "interfaceapi/voteintmgt/vote!getVote.action?" + "token=" + GameURL.Token(this) 
					+ "&attid=" + attId 
					+ "&modId=" + modId 
					+ "&resid=" + resid;
			Comm c = new Comm(this);
			c.setOnDownloadListener(this);
			c.load("loadVOTE", url, "", dialogFlag, needShowCache);
		}else {
			String url = GameURL.URL + "interfaceapi/examintmgt/exam!getQuestionList.action?" + "token=" + GameURL.Token(this) + "&activityId=" + courseId + "&examId=" + resId + "&actAttId="+attId+"&status="+this.status;
			Comm c = new Comm(this);
			c.setOnDownloadListener(this);
			c.load("loadIndex", url, "", dialogFlag, needShowCache);
		}
	}
	
	/**
	 * Binds the views and click listeners; the nested views are looked up inside their include
	 * containers, and the editor gets a watcher that limits length and saves the text.
	 */
	private void findById() { // 初始化组件方法
		try {
			ex_jd_rl = (LinearLayout) findViewById(R.id.ex_jd_rl);
			ex_jd_rl.setOnClickListener(this);
			ex_webview_rl = (RelativeLayout) findViewById(R.id.ex_webview_rl);
			ex_status_head = (RelativeLayout) findViewById(R.id.ex_status_head);

			examination_scrollView = (ScrollView) findViewById(R.id.examination_scrollView);
			// Scrolls the container back to its top.
			examination_scrollView.smoothScrollTo(0, 0);
			ex_status_rl = (RelativeLayout) ex_status_head.findViewById(R.id.ex_status_rl);
			ex_isYes_status = (TextView) ex_status_head.findViewById(R.id.ex_head_status);

			objective_view = (RelativeLayout) findViewById(R.id.include_objective);
			ex_obj_answer_rl = (RelativeLayout) objective_view.findViewById(R.id.ex_obj_answer_rl);
			ex_obj_item_useranswer = (TextView) objective_view.findViewById(R.id.ex_obj_item_useranswer);
			ex_obj_item_yesanswer = (TextView) objective_view.findViewById(R.id.ex_obj_item_yesanswer);

			subjective_view = (LinearLayout) findViewById(R.id.include_subjective);
			rl_myanswer = (RelativeLayout) subjective_view.findViewById(R.id.rl_myanswer);

			ex_include_if = (RelativeLayout) findViewById(R.id.ex_include_if);

			ex_if_yes_rl = (RelativeLayout) ex_include_if.findViewById(R.id.rL_ifyes);
			ex_if_no_rl = (RelativeLayout) ex_include_if.findViewById(R.id.rL_ifno);
			ex_if_yestv = (TextView) findViewById(R.id.tv_ifyes_answer);
			ex_if_errortv = (TextView) findViewById(R.id.tv_ifno_answer);
			ex_if_no_rl.setOnClickListener(this);
			ex_if_yes_rl.setOnClickListener(this);
			ex_rt_no = (RadioButton) findViewById(R.id.rb_ifno);
			ex_rt_yes = (RadioButton) findViewById(R.id.rb_ifyes);
			ex_if_submit = (Button) findViewById(R.id.bt_if);
			ex_if_submit.setOnClickListener(this);
			sub_updown_ly = (LinearLayout) findViewById(R.id.sub_updown_ly);
			updown_uptv = (TextView) findViewById(R.id.updown_uptv);
			updown_up = (Button) findViewById(R.id.updown_up);

			obj_sumbit = (Button) findViewById(R.id.ex_obj_submit);
			sub_pot_et = (EditText) findViewById(R.id.et_subject);
			// Limits the answer to a weighted length of 500, where each character counts 1 or 2
			// according to StrUtil.chineseLength. Example: 251 double-weight characters reach r =
			// 502 at the 251st, which is cut, leaving 250. The setText call fires this watcher
			// again with the shortened text.
			sub_pot_et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int r = 0;
					String editstr = "";
					StringBuffer sb = new StringBuffer();
					int cc = sub_pot_et.getText().toString().trim().length();
					int textLength = StrUtil.chineseLength(sub_pot_et.getText().toString().trim());
					if(textLength >500){ //超过500长度时截断
						for (int i = 0; i < textLength; i++) {
							String text =sub_pot_et.getText().toString().trim();
							char[] c= text.toCharArray();
							char cc1 = c[i];
							int charLength = StrUtil.chineseLength(String.valueOf(cc1));
							sb.append(String.valueOf(cc1));
							if(charLength == 1){
								r +=1;
							}else{
								r +=2;
							}
							if(r>500){
								editstr = sb.toString().substring(0, (sb.toString().length()-1));
								break;
							}
						}
					sub_pot_et.setText(editstr);
					sub_pot_et.setSelection(sub_pot_et.getText().toString().trim().length());
					Toast.makeText(TrainingTheVoteActivity.this, "观点不能大于250个字符！", Toast.LENGTH_LONG).show();
					return;
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					// Non-empty text marks the question answered and stores it with every space
					// removed; empty text removes the mark and stores "".
					if(!StrUtil.isEmpty(s.toString())){
						jdMap.put(position, position);
						getQuestionList.get(position).setMyanswer(sub_pot_et.getText().toString().replaceAll(" ", ""));
					}else{
						jdMap.remove(position);
						getQuestionList.get(position).setMyanswer("");
					}
				}
			});
			obj_sumbit.setOnClickListener(this);
			updown_down = (Button) findViewById(R.id.updown_down);
			updown_down_submit = (Button) findViewById(R.id.updown_down_submit);
			updown_down_submit.setOnClickListener(this);
			updown_downtv = (TextView) findViewById(R.id.updown_downtv);
			rl_myanswer = (RelativeLayout) findViewById(R.id.rl_myanswer);
			sub_submit = (Button) findViewById(R.id.bt_subject);
			sub_submit.setOnClickListener(this);
			subjective_myanswer = (TextView) findViewById(R.id.subjective_my_answer);
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}

	}
	
	
	/**
	 * Turns the objective area into the vote view: renames the submit button, hides the other
	 * blocks, loads the vote page from GameURL.URL plus the vote's file path into a new WebView,
	 * and binds a new vote adapter. Nothing is done once the activity is finishing.
	 */
	private void fillVoteView() {
		try {
			if (isFinishing()) {return;}
			objective_view.setVisibility(View.VISIBLE); //填充调查选项
			obj_sumbit.setText("投票"); //修改为投票提交
			subjective_view.setVisibility(View.GONE);
			ex_include_if.setVisibility(View.GONE);
			ex_status_head.setVisibility(View.GONE);
			if(webView != null){
				ex_webview_rl.removeView(webView);
			}
			webView = new WebView(this);
			ex_webview_rl.addView(webView);
			MyWebViewClinet.setWebView(webView, TrainingTheVoteActivity.this); //webView初始化
			webView.setBackgroundColor(getResources().getColor(R.color.transparent));
			MyWebViewClinet.URLWebView(webView, GameURL.URL + voteExam.getFilepath());
			obj_sumbit.setOnClickListener(this);
			lv = (ListView) findViewById(R.id.ex_select_lv); 
			lv.setVisibility(View.VISIBLE);
			examinationVoteAdapter = new ExaminationVoteAdapter(TrainingTheVoteActivity.this, voteExam, voteExam.getOptionList());
			lv.setAdapter(examinationVoteAdapter);
			lv.setOnItemClickListener(this);
			ListViewHeight.setListViewHeightBasedOnChildrens(lv, (int)getResources().getDimension(R.dimen.common_measure_80dp));
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}
	}

	/**
	 * Builds voteExam from the vote reply, with flags and options. When the vote is overdue or
	 * already submitted it also requests the tallies, and fillVoteView runs now with the plain
	 * options and again when the tallies arrive.
	 */
	private void getVoteJson(String txt, JSONObject j) throws JSONException {
		try {
			voteExam = new VoteExam();
			voteExam.setResId(j.getInt("resId"));
			voteExam.setName(j.getString("name"));
			voteExam.setFilepath(j.getString("filepath"));
			voteExam.setVoteType(j.getInt("voteType"));
			voteExam.setOverdueInd(j.getInt("overdueInd"));
			voteExam.setSubmitInd(j.getInt("submitInd"));
			
			List<VoteChoiceOption> optionList = new ArrayList<VoteChoiceOption>();
			JSONArray jsonArray = j.getJSONArray("choiceOption");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				choiceOption = new VoteChoiceOption();
				choiceOption.setChopId(jsonObject.getInt("chopId"));
				choiceOption.setChopText(jsonObject.getString("chopText"));
				optionList.add(choiceOption);
			}
			voteExam.setOptionList(optionList);
			
			if(voteExam.getOverdueInd() ==1 || voteExam.getSubmitInd() ==1){
				getVoteResult("false", false);
			}
			
			fillVoteView();

		} catch (JSONException e) {
			MyLog.e("LXH", e.toString());
		}
	}
	
	/**
	 * vote评分结果
	 * @throws JSONException
	 */
	private void getVoteResultJson(String txt, JSONObject j)
			throws JSONException {
		
		try {
				voteExam.setResId(j.getInt("resId"));
				voteExam.setName(j.getString("name"));
				voteExam.setFilepath(j.getString("filepath"));
				voteExam.setVoteType(j.getInt("voteType"));
				voteExam.setOverdueInd(j.getInt("overdueInd"));
				voteExam.setSubmitInd(j.getInt("submitInd"));
				voteExam.setVoteNumCount(0);
				
				// 选项	
				List<VoteChoiceOption> optionList = new ArrayList<VoteChoiceOption>();
				JSONArray jsonArray = j.getJSONArray("choiceOption");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					choiceOption = new VoteChoiceOption();
					choiceOption.setChopId(jsonObject.getInt("chopId"));
					choiceOption.setChopText(jsonObject.getString("chopText"));
					choiceOption.setIsCheck(jsonObject.getInt("isCheck"));
					if(jsonObject.has("percent")){
						choiceOption.setPercent(jsonObject.getString("percent"));
					}
					if(jsonObject.has("voteNum")){
						choiceOption.setVoteNum(jsonObject.getInt("voteNum"));
						voteExam.setVoteNumCount(voteExam.getVoteNumCount()+(choiceOption.getVoteNum()));
					}
					optionList.add(choiceOption);
				}
				voteExam.setOptionList(optionList);

				fillVoteView();

		} catch (JSONException e) {
			MyLog.e("LXH", e.toString());
		}
	}

	
	@Override
	public void onFinish(String loadID) {
		String str = Comm.getJSONObject(loadID, TrainingTheVoteActivity.this);
		try {
			if (loadID.equals("SubmitVote")) { //调查投票
				JSONObject j = new JSONObject(str);
				int code = j.getInt("code");

				if (code >= 0) {
					String codeDesc = j.getString("codeDesc");
					Toast.makeText(TrainingTheVoteActivity.this, codeDesc, Toast.LENGTH_LONG).show();
					// A successful vote reloads the vote, and because getVoteJson sees submitInd
					// again it then fetches the results.
					getData("true", true);
				} else {
					Toast.makeText(TrainingTheVoteActivity.this, "投票失败", Toast.LENGTH_LONG).show();
				}
			}else if(loadID.equals("loadVOTEResutl")){ //调查结果
				JSONObject j = new JSONObject(str);
				int code = j.getInt("code");

				if (code >= 0) {
					getVoteResultJson(loadID, j);
				}
			}else if(loadID.equals("loadVOTE")){ //调查
				JSONObject j = new JSONObject(str);
				int code = j.getInt("code");

				if (code >= 0) {
					getVoteJson(loadID, j);
				} 
			} else if (loadID.equals("loadIndex")) { //考试
				JSONObject j = new JSONObject(str);
				int code = j.getInt("code");

				if (code >= 0) {
					// getJson fetches and parses the body again by the same loadID instead of
					// reusing str.
					getJson(loadID, new Gson()); //具体显示题目数据
				} else {
					Toast.makeText(TrainingTheVoteActivity.this, j.getString("codeDesc"), Toast.LENGTH_SHORT).show();
				}

			} else if (loadID.equals("surverySubmit")) { //考试提交
				// The screen closes with result 40 whatever the returned code, and the caller gets
				// that code and positions.
				Gson gson = new Gson();
				surveyPublicSubmit = gson.fromJson(str, SurveyPublicSubmit.class);
				Toast.makeText(TrainingTheVoteActivity.this, surveyPublicSubmit.getCodeDesc(), Toast.LENGTH_LONG).show();
				Intent data = new Intent();
				data.putExtra("code", surveyPublicSubmit.getCode());
				data.putExtra("positions", positions);
				this.position = 0;
				setResult(40, data);
				finish();
				
			}
		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}

	}

	/**
	 * Progress, error, cancel and cache callbacks take no action in this activity.
	 */
	@Override
	public void onProgress(int loadID, int fileSize) {

	}

	@Override
	public void onError(String loadID, int iError) {

	}

	@Override
	public void onCancel(String loadID) {
		
	}

	@Override
	public void onReadCache(String loadID, String txt) {
	}
	
	/**
	 * The back key cancels or finishes through BackFinish, and the base class then handles the key
	 * as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackFinish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles every button by view id; judgement, choice, free-text and practice submits each
	 * build their own save URL, and their replies all return as "surverySubmit".
	 */
	@Override
	public void onClick(View v) {
		try {
			Comm c = new Comm(TrainingTheVoteActivity.this);
			switch (v.getId()) {
			// Yes and no are recorded only for save types "QUESTIONNAIRE" and "ACTIVITY"; each
			// writes "R" or "W" to the question and marks the index answered.
			case R.id.rL_ifyes: // 选择是 考试和调查
				if(eobj.getSaveType().equals("QUESTIONNAIRE") || eobj.getSaveType().equals("ACTIVITY")){ //调查和练习的点击操作
					ifStatus = "R";
					ex_rt_yes.setChecked(true);
					ex_rt_no.setChecked(false);
					ifMap.put(position, ifStatus);
					jdMap.put(position, position);
					getQuestionList.get(position).setAnswertext(ifStatus);
				}
				break;
			case R.id.rL_ifno: // 选择否  考试和调查
				if(eobj.getSaveType().equals("QUESTIONNAIRE") || eobj.getSaveType().equals("ACTIVITY")){ //调查和练习的点击操作
					ifStatus = "W";
					ex_rt_yes.setChecked(false);
					ex_rt_no.setChecked(true);
					ifMap.put(position, ifStatus);
					getQuestionList.get(position).setAnswertext(ifStatus);
					jdMap.put(position, position);
				}
				break;
			// Submits one judgement answer; the id comes from questionObj, the last question
			// parsed, and the value from the current question's answertext.
			case R.id.bt_if: // 最终提交 判断题   练习
				if (ex_rt_no.isChecked() || ex_rt_yes.isChecked()) {
					try {
							String ifSubmit = GameURL.URL
									+ "interfaceapi/examintmgt/exam!save.action?" +
									"token=" + GameURL.Token(TrainingTheVoteActivity.this) +
									"&testid=" + eobj.getTestId() +
									"&saveType=QUESTIONNAIRE" +
									"&startTime=" + eobj.getStartTime() +
									"&autoCommit=false" +
									"&categoryIdLst=" + selectTitleList.getCategoryId() +
									"&jurgeInput=" + questionObj.getId() +
									"&jurge_que_" + questionObj.getId() + "="  + getQuestionList.get(position).getAnswertext() +
									"&questionnaireId=" + eobj.getQuestionnaireId() +
									"&actAttId=" + eobj.getActAttId();
							c.setOnDownloadListener(this); 
							c.load("surverySubmit", ifSubmit,"","true",false); 
					} catch (Exception e) {
						MyLog.e("LXH", e.toString());
					}
				} else {
					Toast.makeText(TrainingTheVoteActivity.this, "选择后提交", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ex_obj_submit: // 选择题最终提交
				// Voting is refused when the vote is overdue or already submitted, or when nothing
				// is selected; otherwise the chosen chopIds are joined with commas, for example
				// keys 3 and 9 give chopIdList=3,9, in the map's iteration order.
				if ("VOTE".equals(type)) { //投票
					if (voteExam.getOverdueInd()==1 || voteExam.getSubmitInd() ==1) { 
						Toast.makeText(TrainingTheVoteActivity.this, "您已投票或该投票已过期", Toast.LENGTH_SHORT).show();
						return;
					}
					if (moreMap.size() == 0) {
						Toast.makeText(TrainingTheVoteActivity.this, "请选择一个选项！",Toast.LENGTH_SHORT).show();
						return;
					}
					String str = GameURL.URL + "interfaceapi/voteintmgt/vote!saveVoteResults.action?" 
								+ "token=" + GameURL.Token(this)
								+ "&attid=" + attId 
								+ "&modId=" + modId 
								+ "&resid=" + resid 
								+ "&chopIdList=";
					int i = 0;
					for (Integer votedChopId : moreMap.keySet()) {
						if (i != 0) 
							str += ",";
						str += votedChopId;
						i++;
					}
					c.setOnDownloadListener(this);
					c.load("SubmitVote", str,"","true",false);
				}else{
					// Submits a single choice category; the parameter added depends on the last
					// category's type code, and an empty multi or indefinite label sends only the
					// id list.
					String more = GameURL.URL + "interfaceapi/examintmgt/exam!save.action?"
						+ "token=" + GameURL.Token(TrainingTheVoteActivity.this)
						+ "&testid=" + resId
						+ "&saveType=QUESTIONNAIRE"
						+ "&startTime=" + eobj.getStartTime()
						+ "&actAttId=" + eobj.getActAttId()
						+ "&autoCommit=false"
						+ "&categoryIdLst=" + selectTitleList.getCategoryId()
						+ "&questionnaireId=" + eobj.getQuestionnaireId()
						+ "&generatemode=" + eobj.getGeneratemode();
					   if (selectTitleList.getQuestionTypeCode().equals("M")) {
						if(StrUtil.isEmpty(selectChAnswer.getMyLablel())){
							more = more + "&multiSelectInput=" + questionObj.getId();
						}else {
							more = more + "&multiSelectInput=" + questionObj.getId()
									  + "&multi_que_" + questionObj.getId() + "=" + selectChAnswer.getMyLablel();
						}
					   }else if(selectTitleList.getQuestionTypeCode().equals("S")){
						   if(StrUtil.isEmpty(String.valueOf(chopId))){
							   more = more + "&singleSelectInput="+ questionObj.getId();
						   }else{
							   more = more + "&singleSelectInput="+ questionObj.getId()
									   		+"&sin_que_" + questionObj.getId() + "=" + chopId;
						   }
					   }else if(selectTitleList.getQuestionTypeCode().equals("N")){
						   if(StrUtil.isEmpty(selectChAnswer.getMyLablel())){
							   more = more + "&unmuSelectInput=" + questionObj.getId();
						   }else {
							   more = more + "&unmuSelectInput=" + questionObj.getId()
									   		+ "&unmu_que_" + questionObj.getId() + "=" + selectChAnswer.getMyLablel();
						   }
					   }
						   c.setOnDownloadListener(this);
						   c.load("surverySubmit", more,"","true",false);
				}
				break;
			case R.id.updown_up: // 上一题
				// position and questionNumber move down together, and at index 0 the press changes
				// nothing.
				if(position > 0){ //添加判断 上一个下标小于0
					position -= 1;
					questionNumber -= 1;
					updown_down.setText("下一题");
					updown_uptv.setText(questionNumber+"/");
					initView(position,questionNumber);
				}else{
					position = 0;
				}
				break;
			// Opens the progress screen with the answered map and the question list; a result code
			// 50 from it comes back through onActivityResult.
			case R.id.ex_jd_rl: // 进度
				Intent intent = new Intent(TrainingTheVoteActivity.this, ExaminationJdActivity.class);
				intent.putExtra("QUESTIONNAIRE", eobj.getSaveType());
				intent.putExtra("jdMap", (Serializable) jdMap);
				intent.putExtra("getQuestionList", (Serializable) getQuestionList);
				GameURL.BackName = "试题";
				GameURL.Title = "答题进度";
				startActivityForResult(intent, 0);
				break;
			case R.id.updown_down_submit: // 练习提交
				dialog = new Dialog(this, R.style.myDialogTheme);
				int dialogHeight = 0;
				View dialogView = LayoutInflater.from(TrainingTheVoteActivity.this).inflate(R.layout.attentionfriendsortadapterdialog, null);
				TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
				tv_title.setText("提交");
				TextView tv_main_context = (TextView) dialogView.findViewById(R.id.tv_main_context);
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				// The unanswered count is the question count minus the answered entries, so 10
				// questions with 7 marked give "3 left"; zero or less shows the all-done text.
				if(getQuestionList.size() - jdMap.size() <=0){
					tv_main_context.setText("已完成,确定要提交吗？");
					dialogHeight = (int)getResources().getDimension(R.dimen.common_measure_208dp);
				}else{
					tv_main_context.setText("你还有"+(getQuestionList.size() - jdMap.size())+"题未完成，确定要提交吗？");
					dialogHeight = (int)getResources().getDimension(R.dimen.common_measure_225dp);
				}
				LinearLayout cancleLayout = (LinearLayout) dialogView.findViewById(R.id.xjph_localList);
				LinearLayout certainLayout = (LinearLayout) dialogView.findViewById(R.id.xjph_localList2);
				cancleLayout.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				certainLayout.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
					
						moreSubmit();						
						dialog.dismiss();
					}
				});
				dialog.setContentView(dialogView);
				dialog.show();
				// The window size is set after show(), and the height is always the 300dp
				// dimension.
				params.width = (int)getResources().getDimension(R.dimen.common_measure_350dp);
				params.height = (int)getResources().getDimension(R.dimen.common_measure_300dp);
				dialog.getWindow().setAttributes(params);
				break;
			case R.id.updown_down:
				// position is increased first; past the last index it is set back to the last
				// index and no view is redrawn.
				position += 1;
				updown_up.setEnabled(true);
				updown_down.setEnabled(true);
				if(position <=getQuestionList.size()-1){
					questionNumber +=1;
					updown_uptv.setText(questionNumber+"/");
					initView(position,questionNumber);
				}else{
					position = getQuestionList.size()-1;
				}
				break;
			// Submits a free-text answer only when the editor is non-empty; the text also goes to
			// the last question in the list when that question is of type "Q".
			case R.id.bt_subject:  // 最终提交主观
				if(!StrUtil.isEmpty(sub_pot_et.getText().toString())){
					if(	getQuestionList.get(getQuestionList.size()-1).getQtypecode().equals("Q")){
						getQuestionList.get(getQuestionList.size()-1).setMyanswer(sub_pot_et.getText().toString());
					}
					try {
						String MyPov = GameURL.URL + "interfaceapi/examintmgt/exam!save.action?"
									+ "token=" + GameURL.Token(TrainingTheVoteActivity.this)
									+ "&testid=" + resId
									+ "&saveType=QUESTIONNAIRE"
									+ "&questionnaireId=" + eobj.getQuestionnaireId()
									+ "&actAttId=" + eobj.getActAttId()
									+ "&startTime=" + eobj.getStartTime()
									+ "&autoCommit=false"
									+ "&categoryIdLst=" + selectTitleList.getCategoryId()
									+ "&wordInput=" + questionObj.getId()
									+ "&word_que_" + questionObj.getId() + "=" +  URLEncoder.encode(sub_pot_et.getText().toString(), "UTF-8");
						c.setOnDownloadListener(this);
						c.load("surverySubmit", MyPov,"","true",false);
					} catch (Exception e) {
						MyLog.e("LXH",e.toString()); 
					}
				}else{
					Toast.makeText(TrainingTheVoteActivity.this, "不能为空", Toast.LENGTH_LONG).show();
				} 
				break;
			}
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	
	/**
	 * A result code of 50 from the progress screen carries the chosen index and its display
	 * number, which initView then shows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			if (resultCode == 50) {
				int jdPostion = data.getExtras().getInt("jdPostion");
				int jdTitle = data.getExtras().getInt("jdTitle");
				initView(jdPostion,jdTitle);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Vote mode toggles an option's isCheck between 0 and 1 and tracks the chosen chopIds in
	 * moreMap, refusing a new choice once voteType options are chosen (with voteType 2 a third
	 * pick shows a toast). Choice mode updates lt, the option flags and jdMap, and then refreshes
	 * the adapter.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
	
		if ("VOTE".equals(type)) {
			if (voteExam.getOverdueInd()==1 || voteExam.getSubmitInd() ==1) { //已投票或已过期时不可选择
				return;
			}
			if(voteExam.getOptionList().get(index).getIsCheck() == 0){
				if(moreMap.size() == voteExam.getVoteType()){
					Toast.makeText(TrainingTheVoteActivity.this, "只能选择"+voteExam.getVoteType()+"项 !", Toast.LENGTH_LONG).show();
					return;
				}
				voteExam.getOptionList().get(index).setIsCheck(1);
				moreMap.put(voteExam.getOptionList().get(index).getChopId() ,"");
			}else{
				voteExam.getOptionList().get(index).setIsCheck(0);
				moreMap.remove(voteExam.getOptionList().get(index).getChopId());
			}
			examinationVoteAdapter.notifyDataSetChanged();
		}else{
			selectChAnswer = (SelectChAnswer) objectiveAdapter.getItem(index);
			chopId = selectChAnswer.getChopId();
			ck = (CheckBox) view.findViewById(R.id.ex_select_item_ck);
			/*调查已开始后不可点击*/
			if(eobj.getSaveType().equals("QUESTIONNAIRE") && !status.equals("NOTSTART")){
				// A questionnaire that has left "NOTSTART" only makes the checkbox unclickable and
				// records nothing.
				ck.setClickable(false);
			}else{
				// Single choice rewrites lt so that only the clicked index is "true", and sets
				// every option's checked flag to match.
				if (getQuestionList.get(position).getQtypecode().equals("S")) { // 单选
					for (int i = 0; i < lt.size(); i++) {
						selectChAnswer = (SelectChAnswer) objectiveAdapter.getItem(i);
						if (i == index) {
							lt.remove(index);
							jdMap.remove(position);
							lt.add(index, "true");
							jdMap.put(position, position);
							ck.setChecked(true);
							selectChAnswer.setChecked(true);
						} else {
							lt.remove(i);
							lt.add(i, "false");
							ck.setChecked(false);
							selectChAnswer.setChecked(false);
						}
					}
				} else { // 多选
					// Multiple and indefinite choice flip the clicked box; a cleared box removes
					// the answered mark only when no "true" remains in lt.
					ck.setChecked(!ck.isChecked());
					if (ck.isChecked()) {
						lt.remove(index);
						jdMap.remove(position);
						lt.add(index, "true");
						jdMap.put(position, position);
						ck.setChecked(true);
						selectChAnswer.setChecked(true);
					} else {
						lt.remove(index);
						lt.add(index, "false");
						if (!lt.contains("true")) {
							jdMap.remove(position);
						}
						ck.setChecked(false);
						selectChAnswer.setChecked(false);
					}
					// moreMap is keyed by row index here, and moreId joins the "chopId," pieces in
					// map order, so rows holding ids 5 and 8 give "5,8," or "8,5,".
					if(selectChAnswer.getChecked()){
						moreMap.put(index, selectChAnswer.getChopId()+",");
					}else{
						if(moreMap.containsKey(index)){
							
						}
						moreMap.remove(index);
					}
					moreId = "";
					for(String chopIdPart : moreMap.values()){
						moreId += chopIdPart;
					}
					selectChAnswer.setMyLablel(moreId);
				}
				objectiveAdapter.setLt(lt);
	            objectiveAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * The title-bar back button finishes directly and sends no cancel request, unlike BackFinish.
	 */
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
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {
		
	}

}
