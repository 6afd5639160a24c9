/*
 * Shows one training question, lets the user answer it, submits the answer and reports the result
 * to the screen that opened it. setView binds the views, reads the token, and starts a "loadId"
 * download from the URL in the launching intent. onFinish parses the JSON into question and posts
 * message 1, so handler runs initView, which picks a layout by question type: S, M and N use an
 * option list, J is a yes/no pair, and Q is free text. Submit clicks build a saveAnswer URL; each
 * reply is parsed back into question and message 2 returns the new status and postions. The static
 * map holds each option's checked state as "true"/"false" strings keyed by the question's id, and
 * it is shared with the list adapter.
 */
package com.norvedor.oppostudy.practice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessageFunction.MyFunctionListener;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Comm.OnDownloadListener;
import com.norvedor.oppostudy.entity.SubSubmit;
import com.norvedor.oppostudy.entity.TrainingChoiceOption;
import com.norvedor.oppostudy.entity.TrainingObjeSubmit;
import com.norvedor.oppostudy.practice.TrainingFragment.TrainingFragmentHandler;
import com.norvedor.oppostudy.practice.adapter.TrainingObjAdapter;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.view.PullToRefreshView;
import com.norvedor.oppostudy.view.PullToRefreshView.OnFooterRefreshListener;
import com.norvedor.oppostudy.view.PullToRefreshView.OnHeaderRefreshListener;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Of the listener interfaces, only onClick and onFinish do real work here. Option-list taps are
 * handled by the anonymous listener set in initView, not by the empty onItemClick below.
 */
public class TrainingSelectActivity extends LXH_FragmentActivity implements
		OnItemClickListener, OnClickListener, OnCheckedChangeListener,
		OnDownloadListener, OnHeaderRefreshListener, OnFooterRefreshListener,
		MyFunctionListener {

	/**
	 * token comes from the "tokens" preferences under key "token1" and is "" when absent; url is
	 * the "SELECT" intent extra used for the first load.
	 */
	String token, url;
	SharedPreferences sp;
	TrainingFragmentHandler trainingFragmentHandler;

	/**
	 * comm is rebuilt for the initial load and for every Comm-based submit, each time with this
	 * activity as its download listener.
	 */
	static Comm comm;
	Intent intent;
	WebView webView;
	APP app;
	boolean loadBl;
	/**
	 * chopId holds the id of the option tapped last and is sent as answerIds for type S; it stays
	 * 0 until a tap.
	 */
	int chopId;
	/**
	 * Only SubmitView reads subSubmit, using its answer and expert opinion to fill the subjective
	 * result views.
	 */
	SubSubmit subSubmit = new SubSubmit();
	/**
	 * caseId is read from the "Id" extra, goes into every saveAnswer URL as caseId, and is passed
	 * on to TrainingReadsActivity.
	 */
	static Integer caseId;
	static final int SELECT_OBJ = 0x0001;
	static final int SELECT_XZ = 0x002;
	/**
	 * choiceOption is the option tapped last, or after a load the last option in the list. For M
	 * and N its myLable1 carries the joined option ids that are submitted.
	 */
	TrainingChoiceOption choiceOption;
	List<TrainingChoiceOption> options = new ArrayList<TrainingChoiceOption>();
	/**
	 * map is static, so it outlives this activity. initView overwrites the entry for the current
	 * question id, and the list always mirrors adapter positions one to one.
	 */
	public static Map<String, List<String>> map = new HashMap<String, List<String>>();
	List<String> lt;
	TrainingObjAdapter objAdapter;
	private TrainingPlListView lv;
	RadioButton rb_no, rb_yes;
	CheckBox ck;
	RelativeLayout tra_obj_answer_rl, tra_include_obj;
	LinearLayout tra_include_sub;
	TextView tra_obj_item_useranswer, tra_obj_item_yesanswer;
	ImageView tra_objective_beoverdueImg;
	TextView tra_select_item_expert;
	/**
	 * moreId is rebuilt from all moreMap values after every multi-select tap, for example
	 * "12,15,". Its order follows HashMap iteration, not tap order.
	 */
	String selectReview, moreId;
	TextView tra_objective_beoverdue, tra_subjective_experts_tv,
			tra_if_errortv, tra_if_yestv, training_read;
	TextView tra_subjective_my_answer;
	RadioGroup rp;// 判断选择框
	Button training_if_submit, training_obj_submit, tra_subjective_submit;// 提交
	LinearLayout ex_status_ly;
	RelativeLayout ex_status_rl;
	TrainingObjeSubmit question;
	TextView training_select_item_expert;
	EditText tra_subjective_pov_et;
	EditText et_account;
	/**
	 * moreMap maps an option index to its id plus a trailing comma. A checked tap adds the entry
	 * and an unchecked tap removes it, so it holds only currently checked options.
	 */
	Map<Integer, String> moreMap = new HashMap<Integer, String>();
	TextView tv_hint;
	Dialog dialog;
	/**
	 * SubmitView hides the subjective input and submit button, then shows the user's answer and
	 * the expert opinion taken from subSubmit.
	 */
	private void SubmitView() {
		tra_subjective_submit.setVisibility(View.GONE);
		tra_sub_rl_gd.setVisibility(View.GONE);
		tra_subjective_myanswer_rl.setVisibility(View.VISIBLE);
		tra_subjective_my_answer.setText(subSubmit.getAnswer());
		tra_subjective_experts_rl.setVisibility(View.VISIBLE);
		tra_subjective_experts_tv.setText(subSubmit.getExpertsOpinion());
	}

	ScrollView tra_scrollview;
	RelativeLayout tra_subjective_myanswer_rl, tra_sub_rl_gd, tra_if_img_rl,
			tra_if_img_rl2, tra_webview_rl;
	RelativeLayout training_review_include;
	ImageView training_if_img2, training_if_img, tra_obj_lineimg;
	LinearLayout training_select_rl_zjgd;
	TextView training_if_bai2, training_if_bai;
	RelativeLayout tra_if_norl, tra_if_yesrl, tra_line_rl;

	/***
	 * 
	 * 上下文类里面的布局工作
	 */
	@SuppressLint("NewApi")
	private void findById() {
		// findById must run before initView, which assumes these fields are set. Some views are
		// searched inside their include container so that the right copy of a repeated id is
		// found. Any exception is logged, and every field after the failing line stays null.
		try {

			ex_status_ly = (LinearLayout) findViewById(R.id.tra_status_ly);
			tra_webview_rl = (RelativeLayout) findViewById(R.id.tra_webview_rl);

			// ex_status_rl is searched within ex_status_ly rather than the whole window, because
			// the status row belongs to that include.
			ex_status_rl = (RelativeLayout) ex_status_ly
					.findViewById(R.id.ex_status_rl);
			training_read = (TextView) ex_status_rl
					.findViewById(R.id.training_read);
			training_read.setOnClickListener(this);
			tra_objective_beoverdue = (TextView) ex_status_rl
					.findViewById(R.id.ex_head_status);
			tra_objective_beoverdueImg = (ImageView) ex_status_rl
					.findViewById(R.id.ex_head_img);
			training_select_rl_zjgd = (LinearLayout) findViewById(R.id.training_select_rl_zjgd);
			training_select_item_expert = (TextView) findViewById(R.id.training_select_item_expert);

			tra_include_obj = (RelativeLayout) findViewById(R.id.tra_include_obj);
			tra_include_sub = (LinearLayout) findViewById(R.id.tra_include_sub);
			tra_include_if = (RelativeLayout) findViewById(R.id.tra_include_if);

			tra_if_img_rl = (RelativeLayout) tra_include_if
					.findViewById(R.id.tra_if_img_rl);
			tra_if_img_rl2 = (RelativeLayout) tra_include_if
					.findViewById(R.id.tra_if_img_rl2);
			training_if_img = (ImageView) tra_include_if
					.findViewById(R.id.training_if_img);
			training_if_img2 = (ImageView) tra_include_if
					.findViewById(R.id.training_if_img2);
			training_if_bai = (TextView) tra_include_if
					.findViewById(R.id.training_if_bai);
			training_if_bai2 = (TextView) tra_include_if
					.findViewById(R.id.training_if_bai2);
			tra_if_yesrl = (RelativeLayout) tra_include_if
					.findViewById(R.id.tra_if_yesrl);
			tra_if_norl = (RelativeLayout) tra_include_if
					.findViewById(R.id.tra_if_norl);
			tra_if_yestv = (TextView) findViewById(R.id.tra_if_yestv);
			tra_if_errortv = (TextView) findViewById(R.id.tra_if_errortv);
			tra_if_norl.setOnClickListener(this);
			tra_if_yesrl.setOnClickListener(this);
			tra_line_rl = (RelativeLayout) tra_include_if
					.findViewById(R.id.tra_line_rl);
			tra_obj_lineimg = (ImageView) tra_include_obj
					.findViewById(R.id.tra_obj_lineimg);
			tra_obj_answer_rl = (RelativeLayout) findViewById(R.id.tra_obj_answer_rl);
			tra_obj_item_useranswer = (TextView) findViewById(R.id.tra_obj_item_useranswer);
			tra_obj_item_yesanswer = (TextView) findViewById(R.id.tra_obj_item_yesanswer);

			tra_if_item_zjrl = (LinearLayout) tra_include_if
					.findViewById(R.id.tra_if_item_zjrl);
			tra_select_item_expert = (TextView) tra_if_item_zjrl
					.findViewById(R.id.tra_select_item_expert);

			// training_read is looked up again from the activity root, replacing the view found
			// inside ex_status_rl with the first match in the whole tree. The click listener is
			// set on that view as well.
			training_read = (TextView) findViewById(R.id.training_read);
			training_read.setOnClickListener(this);

			// 判断题
			training_if_submit = (Button) findViewById(R.id.training_if_submit);
			rb_no = (RadioButton) findViewById(R.id.training_rt_no);
			rb_yes = (RadioButton) findViewById(R.id.training_rt_yes);
			training_if_submit.setOnClickListener(this);

			// 此类为主观题
			tra_sub_rl_gd = (RelativeLayout) findViewById(R.id.tra_sub_rls_gds);
			tra_subjective_experts_tv = (TextView) findViewById(R.id.tra_subjective_experts_tv);
			tra_subjective_myanswer_rl = (RelativeLayout) findViewById(R.id.tra_subjective_myanswer_rl);
			tra_subjective_my_answer = (TextView) findViewById(R.id.tra_subjective_my_answer);
			// 专家观点
			tra_subjective_experts_rl = (LinearLayout) findViewById(R.id.tra_subjective_experts_rl);
			tra_subjective_pov_et = (EditText) findViewById(R.id.tra_subjective_pov_et);
			tv_hint = (TextView) findViewById(R.id.tv_hint);
			// The watcher caps the subjective answer at a weight of 4000. Only onTextChanged acts;
			// the other two callbacks are empty.
			tra_subjective_pov_et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// r is the running weight of the rebuilt prefix held in sb. editstr stays ""
					// unless the loop breaks at the limit.
					int r = 0;
					String editstr = "";
					StringBuffer sb = new StringBuffer();

					int l = tra_subjective_pov_et.getText().toString().trim()
							.length();

					int textLength = StrUtil.chineseLength(tra_subjective_pov_et.getText()
							.toString().trim());
					// Only runs once the weighted length passes 4000 (2000 Chinese characters). The
					// loop below then rebuilds the text character by character and keeps it only
					// while the running weight stays at or below 4000.
					if (textLength > 4000) {
						// Example: 2001 Chinese characters weigh 4002. r reaches 4000 at index
						// 1999 and 4002 at index 2000, so the last character is dropped and 2000
						// remain. The text is trimmed on each pass, so leading and trailing blanks
						// are lost too.
						for (int i = 0; i < textLength; i++) {

							String text = tra_subjective_pov_et.getText()
									.toString().trim();
							char[] c = text.toCharArray();
							char cc = c[i];

							int charLength = StrUtil.chineseLength(String.valueOf(cc));
							sb.append(String.valueOf(cc));
							if (charLength == 1) {
								r++;
							} else {
								r += 2;
							}

							// The character that pushed r past 4000 has already been appended, so
							// it is cut off again. The kept text therefore weighs at most 4000.
							if (r > 4000) {
								editstr = sb.toString().substring(0,
										sb.toString().length() - 1);
								break;
							}
						}
						// setText fires onTextChanged again, but the new text weighs at most 4000,
						// so the trimming branch does not run a second time. The cursor is then
						// moved to the end.
						tra_subjective_pov_et.setText(editstr);
						tra_subjective_pov_et
								.setSelection(tra_subjective_pov_et.getText()
										.toString().trim().length());
						Toast.makeText(TrainingSelectActivity.this,
								"观点不能大于2000个字符", 2000).show();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}

			});
			// 此类为客观题
			training_obj_submit = (Button) findViewById(R.id.training_obj_submit);
			tra_subjective_submit = (Button) findViewById(R.id.tra_subjective_submit);
			training_obj_submit.setOnClickListener(this);
			tra_subjective_submit.setOnClickListener(this);
		} catch (Exception e1) {
			MyLog.e("", e1.toString());
		}
	}

	Button tra_head_back;
	LinearLayout tra_if_item_zjrl;

	int gaodu = 30;
	private MyProgressDialog progressDialog = null;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void initView() {
		try {
			
			// The WebView is created in code and added to tra_webview_rl before MyWebViewClinet
			// configures it with question. initView therefore needs question already loaded, which
			// the message-1 path guarantees.
			webView = new WebView(this);
			tra_webview_rl.addView(webView);
			MyWebViewClinet.setWebView(webView);
			MyWebViewClinet.traSetWebView(webView, question);

			// S, M and N share the option list; J shows the yes/no section and Q the free-text
			// section. Any other type shows none of them.
			if (question.getQuestionType().equals("S")
					|| question.getQuestionType().equals("M")
					|| question.getQuestionType().equals("N")) {
				tra_include_obj.setVisibility(View.VISIBLE);
				// checkedFlags holds each option's checked state as "true" or "false", in option
				// order. It replaces any list stored earlier for the same question id.
				List<String> checkedFlags = new ArrayList<String>();

				if (question.getQuestionType().equals("S")
						|| question.getQuestionType().equals("M")
						|| question.getQuestionType().equals("N")) {
					for (int k = 0; k < question.getChoiceOption().size(); k++) {
						checkedFlags.add(question.getChoiceOption().get(k).getChecked()
								+ "");
					}
				}

				map.put(question.getCaseId() + "", checkedFlags);
				// The adapter gets the shared map and the correct answer, so it can draw each
				// row's checkbox from the map.
				objAdapter = new TrainingObjAdapter(question,
						TrainingSelectActivity.this, map,
						question.getChoiceAnswer());

				lv = (TrainingPlListView) findViewById(R.id.training_select_lv);
				lv.setAdapter(objAdapter);
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int index, long id) {
						// choiceOption and chopId are updated before the lock check, so a tap on a
						// locked question still changes them.
						choiceOption = (TrainingChoiceOption) objAdapter
								.getItem(index);
						chopId = choiceOption.getChopId();

						ck = (CheckBox) view
								.findViewById(R.id.training_select_item_ck);

						// 已提交、过期或不可作答时禁止选择
						if (question.getSubmitInd() == 1
								|| question.getQuestionType().equals("P")
								|| question.getStatus().equals("OVERDUE")
								|| question.getStatus()
										.equals("ASSESSING")) {
							ck.setClickable(false);
						} else {
							String casdeId = question.getCaseId() + "";
							// lt is the list stored in map and is edited in place, so the adapter
							// sees the change through the same object.
							lt = map.get(casdeId);
							// 单选状态
							if (question.getQuestionType().equals("S")) {
								// Each entry is removed and re-inserted at the same index, so the
								// list keeps its size and stays aligned with the adapter
								// positions. Only the clicked index ends up "true".
								for (int i = 0; i < lt.size(); i++) {
									choiceOption = (TrainingChoiceOption) objAdapter
											.getItem(i);
									if (i == index) {
										lt.remove(index);
										lt.add(index + 0, "true");
										ck.setChecked(true);
										choiceOption.setChecked(true);
									} else {
										lt.remove(i);
										lt.add(i, "false");
										ck.setChecked(false);
										choiceOption.setChecked(false);
									}
								}
								
							} else {
								// M and N toggle the tapped checkbox, then write the new state
								// into lt and into the option.
								ck.setChecked(!ck.isChecked());
								if (ck.isChecked()) {

									lt.remove(index);
									lt.add(index + 0, "true");
									ck.setChecked(true);
									choiceOption.setChecked(true);
								} else {
									lt.remove(index);
									lt.add(index, "false");
									ck.setChecked(false);
									choiceOption.setChecked(false);
								}
								
								// Example: checking index 0 (id 12) and index 2 (id 15) gives
								// moreMap {0:"12,", 2:"15,"}. Unchecking index 0 leaves only
								// "15,".
								if (choiceOption.getChecked()) {
									moreMap.put(index,
											choiceOption.getChopId() + ",");
								} else {
									if (moreMap.containsKey(index)) {
										moreMap.remove(index);
									}
								}
								moreId = "";
								for (String str : moreMap.values()) {
									moreId += str;
								}
								// The joined ids are stored on the tapped option. Submit reads
								// them from choiceOption, which is that same option, so it always
								// sees the latest joined string.
								choiceOption.setMyLable1(moreId);
							}

							map.remove(id);
							// The edited list is stored back under the question id, and the
							// adapter is refreshed so every row redraws from map.
							map.put(casdeId, lt);
							objAdapter.notifyDataSetChanged();
						}

					}
				});
				// IfXzYes runs after the adapter exists, because its overdue and submitted
				// branches refresh it.
				IfXzYes();// 选择题
			} else if (question.getQuestionType().equals("J")) {
				// J shows the yes/no include and hides the option list; IfYes then sets its state.
				tra_include_if.setVisibility(View.VISIBLE);
				tra_include_obj.setVisibility(View.GONE);
				IfYes();
			} else if (question.getQuestionType().equals("Q")) {
				tra_include_sub.setVisibility(View.VISIBLE);
				// A submitted Q shows the stored answer and expert opinion, with the status icon
				// chosen by isCorrectindicator.
				if (question.getSubmitInd() == 1) {
					training_read.setVisibility(View.VISIBLE);
					tra_sub_rl_gd.setVisibility(View.GONE);
					tra_subjective_myanswer_rl.setVisibility(View.VISIBLE);
					tra_subjective_submit.setVisibility(View.GONE);
					tra_subjective_my_answer.setText(question.getAnswer());
					ex_status_rl.setVisibility(View.VISIBLE);
					tra_subjective_experts_rl.setVisibility(View.VISIBLE);
					tra_subjective_experts_tv.setText(question
							.getExpertsOpinion());
					if (question.isCorrectindicator()) {
						tra_objective_beoverdueImg
								.setImageResource(R.drawable.sub_yes);
						tra_objective_beoverdue.setText("答题正确");
					} else {
						tra_objective_beoverdueImg
								.setImageResource(R.drawable.sub_error);
						tra_objective_beoverdue.setText("答题错误");
					}
				} else if (question.getStatus().equals("OVERDUE")) {
					training_read.setVisibility(View.VISIBLE);
					ex_status_rl.setVisibility(View.VISIBLE);
					tra_subjective_submit.setVisibility(View.GONE);
					tra_subjective_pov_et.setVisibility(View.GONE);
					tv_hint.setVisibility(View.GONE);
					tra_objective_beoverdue.setText("过期未答");
					tra_objective_beoverdueImg
							.setImageResource(R.drawable.dialog_yes);
					tra_subjective_experts_rl.setVisibility(View.VISIBLE);
					tra_subjective_experts_tv.setText(question
							.getExpertsOpinion());
				}

				// This check runs after both branches, so an empty expert opinion hides the expert
				// block and hint whatever state was set above.
				if (StrUtil.isEmpty(question.getExpertsOpinion())) {

					tra_subjective_experts_rl.setVisibility(View.GONE);
					tv_hint.setVisibility(View.GONE);
				}
			}
		} catch (Exception e1) {
			MyLog.e("", e1.toString());
		}

	}

	/**
	 * 选择题
	 */
	public void IfXzYes() {
		// str collects the labels of the checked options in list order, for example "A,C" when the
		// first and third are checked. It stays null when no option is checked.
		try {
			// 记录所有选择的答案
			String str = null;
			for (int i = 0; i < question.getChoiceOption().size(); i++) {
				if (question.getChoiceOption().get(i).getChecked()) {
					// 用户答案
					if (str != null) {
						str += "," + question.getChoiceOption().get(i)
								.getChopLabel();
					} else {
						str = new String();
						str += question.getChoiceOption().get(i).getChopLabel();
					}
				}
			}

			// OVERDUE is tested before submitInd, so a question that is both overdue and submitted
			// shows the overdue layout.
			if (question.getStatus().equals("OVERDUE")) // 过期的
			{
				training_select_rl_zjgd.setVisibility(View.VISIBLE);
				training_select_item_expert.setText(question
						.getExpertsOpinion());
				training_obj_submit.setVisibility(View.GONE);
				training_read.setVisibility(View.VISIBLE);
				ex_status_rl.setVisibility(View.VISIBLE);
				tra_objective_beoverdue.setText("过期未答");
				tra_objective_beoverdueImg
						.setBackgroundResource(R.drawable.dialog_yes);
				tra_obj_lineimg.setVisibility(View.VISIBLE);
				tra_obj_answer_rl.setVisibility(View.VISIBLE);

				if (StrUtil.isEmpty(str)) {
					tra_obj_item_useranswer.setText("亲你还没选择哦! ");
				} else {
					tra_obj_item_useranswer.setText("你选" + str + ",  ");
				}
				tra_obj_item_yesanswer.setText("正确答案"
						+ question.getChoiceAnswer());
				objAdapter.notifyDataSetChanged();
			} else if (question.getSubmitInd() == 1) // 提交。
			{
				training_read.setVisibility(View.VISIBLE);
				tra_obj_lineimg.setVisibility(View.VISIBLE);
				ex_status_rl.setVisibility(View.VISIBLE);
				training_obj_submit.setVisibility(View.GONE);
				// The adapter gets the correct answer and the submit flag before the refresh, so
				// its rows can show the graded state.
				objAdapter.setYesDa(question.getChoiceAnswer());
				objAdapter.getQuestion().setSubmitInd(question.getSubmitInd());
				objAdapter.setQuestion(question);
				tra_obj_answer_rl.setVisibility(View.VISIBLE);
				if (StrUtil.isEmpty(str)) {
					tra_obj_item_useranswer.setText("亲你还没选择哦! ");
				} else {
					tra_obj_item_useranswer.setText("你选" + str + ",  ");
				}
				tra_obj_item_yesanswer.setText("正确答案"
						+ question.getChoiceAnswer());
				training_select_rl_zjgd.setVisibility(View.VISIBLE);
				training_select_item_expert.setText(question
						.getExpertsOpinion());
				objAdapter.notifyDataSetChanged();
				if (question.isCorrectindicator()) {
					tra_objective_beoverdueImg
							.setBackgroundResource(R.drawable.sub_yes);
					tra_objective_beoverdue.setText("答题正确");
				} else {
					tra_objective_beoverdueImg
							.setImageResource(R.drawable.sub_error);
					tra_objective_beoverdue.setText("答题错误");
				}
			}

			// An empty expert opinion hides the expert block after either branch has shown it.
			if (StrUtil.isEmpty(question.getExpertsOpinion())) {
				training_select_rl_zjgd.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	private void ifBaifen() {
		// Two result bars are sized from the ratios of options 0 and 1, and each bar's full width
		// is read from its layout params. Only Resources.NotFoundException is caught here, so
		// other errors, such as fewer than two options, reach the caller's catch in IfYes.
		try {
			int fullWidth = training_if_img.getLayoutParams().width;
			// 全部宽度
			int percent = (int) question.getChoiceOption().get(0).getRatio();

			int fullWidth2 = training_if_img2.getLayoutParams().width;
			// 全部宽度
			int percent2 = (int) question.getChoiceOption().get(1).getRatio();

			// The width is scaled before the integer division, so only the final result is
			// truncated: a 250 px bar at 45% gives 250 * 45 / 100 = 112 px. A 300 px bar at 45%
			// gives exactly 135 px.
			int barWidth = fullWidth * percent / 100;
			int barWidth2 = fullWidth2 * percent2 / 100;

			// A percent below 1 (for example 0) gets the common_measure_10dp width instead of 0,
			// so the bar stays visible.
			if (percent < 1) {

				RelativeLayout.LayoutParams lingimgView = (RelativeLayout.LayoutParams) training_if_img
						.getLayoutParams();
				lingimgView.width = (int) getResources().getDimension(
						R.dimen.common_measure_10dp);
				training_if_img.setLayoutParams(lingimgView);

			} else {
				RelativeLayout.LayoutParams lingimgView = (RelativeLayout.LayoutParams) training_if_img
						.getLayoutParams();
				lingimgView.width = barWidth;
				training_if_img.setLayoutParams(lingimgView);
			}
			training_if_bai.setText(percent + "%");

			if (percent2 < 1) {
				RelativeLayout.LayoutParams lingimgView = (RelativeLayout.LayoutParams) training_if_img2
						.getLayoutParams();
				lingimgView.width = (int) getResources().getDimension(
						R.dimen.common_measure_10dp);
				training_if_img2.setLayoutParams(lingimgView);

			} else {
				RelativeLayout.LayoutParams lingimgView = (RelativeLayout.LayoutParams) training_if_img2
						.getLayoutParams();
				lingimgView.width = barWidth2;
				training_if_img2.setLayoutParams(lingimgView);
			}
			training_if_bai2.setText(percent2 + "%");

		} catch (Resources.NotFoundException e) {
			MyLog.e("", e.toString());
		}
	}

	/**
	 * 判断题
	 */
	public void IfYes() {
		// Both the submitted and the overdue states lock the two answer rows, hide submit, and
		// show the expert text and result bars. IfChoice then marks the answer.
		try {
			if (question.getSubmitInd() == 1) {
				tra_if_yesrl.setClickable(false);
				tra_if_norl.setClickable(false);
				training_if_submit.setVisibility(View.GONE);
				tra_if_item_zjrl.setVisibility(View.VISIBLE);
				ex_status_rl.setVisibility(View.VISIBLE);
				training_read.setVisibility(View.VISIBLE);
				tra_line_rl.setVisibility(View.VISIBLE);
				tra_select_item_expert.setText(question.getExpertsOpinion());
				if (question.isCorrectindicator()) {
					tra_objective_beoverdueImg
							.setBackgroundResource(R.drawable.sub_yes);
					tra_objective_beoverdue.setText("答题正确");
				} else {
					tra_objective_beoverdueImg
							.setBackgroundResource(R.drawable.sub_error);
					tra_objective_beoverdue.setText("答题错误");
				}
				tra_if_img_rl.setVisibility(View.VISIBLE);
				tra_if_img_rl2.setVisibility(View.VISIBLE);
				// ifBaifen runs before IfChoice, so an exception in the bar sizing skips the
				// answer marking; it is caught and logged below.
				ifBaifen();
				IfChoice();
			} else if (question.getStatus().equals("OVERDUE")) {
				tra_if_yesrl.setClickable(false);
				tra_if_norl.setClickable(false);
				ex_status_rl.setVisibility(View.VISIBLE);
				tra_objective_beoverdueImg
						.setBackgroundResource(R.drawable.dialog_yes);
				tra_objective_beoverdue.setText("过期未答");
				tra_line_rl.setVisibility(View.VISIBLE);
				training_if_submit.setVisibility(View.GONE);
				tra_if_item_zjrl.setVisibility(View.VISIBLE);
				training_read.setVisibility(View.VISIBLE);
				tra_select_item_expert.setText(question.getExpertsOpinion());
				tra_if_img_rl.setVisibility(View.VISIBLE);
				tra_if_img_rl2.setVisibility(View.VISIBLE);
				ifBaifen();
				IfChoice();

			}

			// An empty expert opinion hides the expert row after either branch has shown it.
			if (StrUtil.isEmpty(question.getExpertsOpinion())) {
				tra_if_item_zjrl.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	@Override
	protected void onDestroy() {
		// Open dialogs are dismissed before the window goes away, so they are not left attached to
		// a destroyed activity.
		if(this.dialog!=null){
			
			dialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public void IfChoice() {
		// Option 0 maps to rb_yes and option 1 to rb_no. With no stored answer, the option whose
		// label equals choiceAnswer is checked and highlighted. With a stored answer of R or W,
		// the matching radio is checked, and the checked option's label decides between the plain
		// and the error styling.
		try {
			if (StrUtil.isEmpty(question.getAnswer())) {
				if (question.getChoiceOption().get(0).getChopLabel()
						.equals(question.getChoiceAnswer())) {
					rb_yes.setChecked(true);
					rb_no.setChecked(false);
					tra_if_errortv.setTextColor(Color.BLACK);
					tra_if_yestv.setTextColor(getResources().getColor(
							R.color.seekexpert));
				}
				if (question.getChoiceOption().get(1).getChopLabel()
						.equals(question.getChoiceAnswer())) {
					rb_yes.setChecked(false);
					rb_no.setChecked(true);
					tra_if_yestv.setTextColor(Color.BLACK);
					tra_if_errortv.setTextColor(getResources().getColor(
							R.color.seekexpert));
				}

			} else {

				if (question.getAnswer().equals("R")) {
					if (question.getChoiceOption().get(0).getChecked()) {
						// Example: answer R with option 0 checked and labelled R gives only the
						// highlighted rb_yes. A different label also gives rb_no the error
						// background.
						if (question.getChoiceOption().get(0).getChopLabel()
								.equals("R")) {
							rb_yes.setChecked(true);
							tra_if_errortv.setTextColor(getResources().getColor(
									R.color.black));
							tra_if_yestv.setTextColor(getResources().getColor(
									R.color.seekexpert));
							rb_yes.setBackgroundResource(R.drawable.radio_checkedread);

						} else {
							// 错误的
							rb_yes.setChecked(true);
							tra_if_errortv.setTextColor(getResources().getColor(
									R.color.ex_error));
							tra_if_yestv.setTextColor(getResources().getColor(
									R.color.seekexpert));
							rb_yes.setBackgroundResource(R.drawable.radio_checkedread);
							rb_no.setBackgroundResource(R.drawable.radio_error_checked);

						}
					}

					if (question.getChoiceOption().get(1).getChecked()) {
						if (question.getChoiceOption().get(1).getChopLabel()
								.equals("R")) {
							rb_yes.setChecked(true);
							rb_yes.setBackgroundResource(R.drawable.radio_checkedread);
							tra_if_errortv.setTextColor(getResources().getColor(
									R.color.black));
							tra_if_yestv.setTextColor(getResources().getColor(
									R.color.seekexpert));
							rb_yes.setBackgroundResource(R.drawable.radio_checkedread);
						} else {

							rb_yes.setChecked(true);
							tra_if_errortv.setTextColor(getResources().getColor(
									R.color.ex_error));
							tra_if_yestv.setTextColor(getResources().getColor(
									R.color.seekexpert));
							rb_yes.setBackgroundResource(R.drawable.radio_checkedread);
							rb_no.setBackgroundResource(R.drawable.radio_error_checked);
						}

					}
				} else if (question.getAnswer().equals("W")) {
					if (question.getChoiceOption().get(0).getChecked()) {
						if (question.getChoiceOption().get(0).getChopLabel()
								.equals("W")) {
							rb_no.setChecked(true);
							tra_if_yestv.setTextColor(getResources().getColor(
									R.color.black));
							tra_if_errortv.setTextColor(getResources().getColor(
									R.color.seekexpert));
							rb_no.setBackgroundResource(R.drawable.radio_checkedread);
						} else {
							rb_no.setChecked(true);
							tra_if_yestv.setTextColor(getResources().getColor(
									R.color.ex_error));
							tra_if_errortv.setTextColor(getResources().getColor(
									R.color.seekexpert));
							rb_no.setBackgroundResource(R.drawable.radio_checkedread);
							rb_yes.setBackgroundResource(R.drawable.radio_error_checked);
						}

					}
					if (question.getChoiceOption().get(1).getChecked()) {
						if (question.getChoiceOption().get(1).getChopLabel()
								.equals("W")) {
							rb_no.setChecked(true);
							tra_if_yestv.setTextColor(getResources().getColor(
									R.color.black));
							tra_if_errortv.setTextColor(getResources().getColor(
									R.color.seekexpert));
							rb_no.setBackgroundResource(R.drawable.radio_checkedread);
						} else {
							rb_no.setChecked(true);
							tra_if_yestv.setTextColor(getResources().getColor(
									R.color.ex_error));
							tra_if_errortv.setTextColor(getResources().getColor(
									R.color.seekexpert));
							rb_no.setBackgroundResource(R.drawable.radio_checkedread);
							rb_yes.setBackgroundResource(R.drawable.radio_error_checked);
						}
					}

				}

			}
		} catch (Resources.NotFoundException e) {
			MyLog.e("", e.toString());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id; any exception not caught in a case is logged by the
		// outer catch.
		try {
			String selectSub;
			switch (v.getId()) {
			// Opens the reading screen for the same caseId and token with request code 0.
			case R.id.training_read:
				Intent intent = new Intent(TrainingSelectActivity.this,
						TrainingReadsActivity.class);
				intent.putExtra("caseId", caseId);
				intent.putExtra("token", token);
				startActivityForResult(intent, 0);
				break;
			// Each row tap keeps the two radios and the two option flags in step. Submit reads
			// only the flags, with option 0 as yes.
			case R.id.tra_if_yesrl:
				rb_yes.setChecked(true);
				rb_no.setChecked(false);
				question.getChoiceOption().get(0).setChecked(true);
				question.getChoiceOption().get(1).setChecked(false);
				break;
			case R.id.tra_if_norl:
				rb_yes.setChecked(false);
				rb_no.setChecked(true);
				question.getChoiceOption().get(1).setChecked(true);
				question.getChoiceOption().get(0).setChecked(false);
				break;
			// 提交判断题
			case R.id.training_if_submit:
				// A yes/no answer can be submitted only when one radio is checked; otherwise a
				// prompt is shown and nothing is sent.
				if (rb_no.isChecked() == false && rb_yes.isChecked() == false) {
					Toast.makeText(TrainingSelectActivity.this, "选择后提交",
							2000).show();
					return;
				}
				try {
					String ifAaswer = null;

					// The answer is option 0's label if it is checked, else option 1's. Example:
					// option 0 labelled R and checked gives answerContent=R.
					if (question.getChoiceOption().get(0).getChecked()) {
						ifAaswer = question.getChoiceOption().get(0)
								.getChopLabel();
					} else {
						ifAaswer = question.getChoiceOption().get(1)
								.getChopLabel();
					}

					selectSub = GameURL.URL
							+ "interfaceapi/caseintmgt/case!saveAnswer.action?token="
							+ token + "&caseId=" + caseId + "&questionId="
							+ question.getCaseId() + "&questionType="
							+ question.getQuestionType() + "&answerContent="
							+ ifAaswer;
					// The "objSubmit" id routes the response to the parse branch in onFinish,
					// which posts message 2.
					comm = new Comm(this);
					comm.setOnDownloadListener(this);
					comm.load("objSubmit", selectSub, "", "true", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 提交客观题
			case R.id.training_obj_submit:
				try {
					selectSub = GameURL.URL
							+ "interfaceapi/caseintmgt/case!saveAnswer.action?token="
							+ token
							+ "&caseId="
							+ caseId
							+ "&questionId="
							+ question.getCaseId()
							+ "&questionType="
							+ question.getQuestionType();
					// M and N send the joined ids from the last tapped option, for example
					// answerIds=12,15, and send 0 when none are joined. S sends chopId.
					if (question.getQuestionType().equals("M")) {
						if (StrUtil.isEmpty(choiceOption.getMyLable1())) {
							selectSub += "&answerIds=" + 0;
						} else {
							selectSub += "&answerIds="
									+ choiceOption.getMyLable1();
						}
					} else if (question.getQuestionType().equals("S")) {
						if (StrUtil.isEmpty(String.valueOf(chopId))) {
							selectSub += "&answerIds=" + 0;
						} else {
							selectSub += "&answerIds=" + chopId;
						}
					} else if (question.getQuestionType().equals("N")) {
						if (StrUtil.isEmpty(choiceOption.getMyLable1())) {
							selectSub += "&answerIds=" + 0;
						} else {
							selectSub += "&answerIds="
									+ choiceOption.getMyLable1();
						}
					}

					comm = new Comm(this);
					comm.setOnDownloadListener(this);
					comm.load("objSubmit", selectSub, "", "true", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 主观题提交
			case R.id.tra_subjective_submit:
				// Only a completely empty field is refused; whitespace-only text passes this
				// check.
				if (tra_subjective_pov_et.getText().toString() != null
						&& !tra_subjective_pov_et.getText().toString()
								.equals("")) {
					// The progress dialog is dismissed in both HTTP callbacks and in onDestroy.
					progressDialog = new MyProgressDialog("", TrainingSelectActivity.this,
							R.style.CustomProgressDialog, null);
					progressDialog.setCanceledOnTouchOutside(false);
					if (progressDialog != null) {

						progressDialog.show();
					}
					// The answer text is URL-encoded, so spaces, & and non-ASCII characters cannot
					// break the query string. It is then sent by POST with all parameters in the
					// URL.
					final String selectSub1 = GameURL.URL
							+ "interfaceapi/caseintmgt/case!saveAnswer.action?token="
							+ token
							+ "&caseId="
							+ caseId
							+ "&questionId="
							+ question.getCaseId()
							+ "&questionType="
							+ question.getQuestionType()
							+ "&answerContent="
							+ URLEncoder.encode(tra_subjective_pov_et.getText()
									.toString());

					LXH_HttpClient h = new LXH_HttpClient();
					h.post(selectSub1, new LXH_HttpResponseHandler() {
						// 成功
						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							try {
								Gson gson = new Gson();
								Type type = new TypeToken<TrainingObjeSubmit>() {
								}.getType();
								question = gson.fromJson(content, type);
								handler.sendEmptyMessage(2);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "提交失败",
										2000).show();
							}
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}

						// 失败
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(getApplicationContext(), "提交失败",
									2000).show();
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						}
					});
				} else {
					Toast.makeText(TrainingSelectActivity.this, "请填写数据！",
							2000).show();
					return;
				}

				break;
			}
		} catch (Exception e1) {
			MyLog.e("", e1.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes the activity only after a question has loaded; super.onKeyDown still
			// handles the key in every case.
			if (question != null) {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * postions is the "postions" extra, defaulting to 0, and is handed back unchanged with the
	 * result.
	 */
	int postions;
	// 动态发送信息，与大页面相互作用
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initView();
				break;
			case 2:
				try {
					question.setSubmitInd(question.getSubmitInd());
					Intent intent = new Intent();
					intent.putExtra("status", question.getStatus());
					intent.putExtra("postions", postions);
					// The caller receives result code 40 with the new status and postions. The
					// same data goes to trainingFragmentHandler through dispatchMessage, which
					// handles it at once on this thread; the Message's what stays 0.
					setResult(40, intent);
					Message mes = new Message();
					Bundle b = new Bundle();
					b.putString("status", question.getStatus());
					b.putInt("postions", postions);
					mes.setData(b);
					trainingFragmentHandler.dispatchMessage(mes);
					finish();
				} catch (Exception e) {
					MyLog.e("", e.toString());
				}
				break;
			}
		};
	};

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

	}

	/**
	 * 解析数据
	 */
	@Override
	public void onFinish(String id) {
		Gson gson = new Gson();
		String str;
		Type type;
		// The download id picks the parse path: "loadId" is the first load and "objSubmit" is a
		// yes/no or choice submit. Other ids are ignored, and parse errors are only logged.
		try {
			if (id.equals("loadId")) {
				str = Comm.getJSONObject(id, this);
				type = new TypeToken<TrainingObjeSubmit>() {
				}.getType();

				question = gson.fromJson(str, type);

				if (question != null) {

					// The loop leaves choiceOption at the last option; with an empty list it keeps
					// its previous value.
					for (int i = 0; i < question.getChoiceOption().size(); i++) {
						choiceOption = question.getChoiceOption().get(i);
					}
					// initView is run through the handler instead of being called directly.
					handler.sendEmptyMessage(1);
				} else {
					// A null parse result, such as an empty body, shows a no-data toast and never
					// builds the views.
					Toast.makeText(this, "亲,没有数据！", 1000).show();
				}
			} else if (id.equals("objSubmit")) {
				str = Comm.getJSONObject(id, this);
				type = new TypeToken<TrainingObjeSubmit>() {
				}.getType();

				question = gson.fromJson(str, type);

				handler.sendEmptyMessage(2);
			}
		} catch (Exception e1) {
			MyLog.e("", e1.toString());
		}
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {

	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {

		// The back area finishes without calling setResult, unlike the title-bar logo, which
		// returns code 160.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat,
			ImageView drawable) {

	}

	TitleBar mAbTitleBar;
	RelativeLayout tra_include_if;
	LinearLayout tra_subjective_experts_rl;

	@Override
	public void setView() {
		// The order matters: the layout is set first, findById binds the views before anything
		// uses them, the token and intent extras are read, and only then is the load started. A
		// missing extras bundle throws and stops setup at that step.
		try {
			setAbContentView(R.layout.training_select);
			APP.Add(this);
			app = (APP) getApplication();
			trainingFragmentHandler = app.getTrainingHandler();
			loadBl = true;
			sp = getSharedPreferences("tokens", Context.MODE_PRIVATE);
			token = sp.getString("token1", "");
			findById();
			GameURL.SetTopTitleAndBackName(this, R.id.tra_head_backrl,
					"initgraltop");
			intent = getIntent();
			url = intent.getStringExtra("SELECT");
			postions = intent.getIntExtra("postions", 0);
			caseId = intent.getExtras().getInt("Id");
			comm = new Comm(TrainingSelectActivity.this);
			comm.setOnDownloadListener(this);
			// The "loadId" tag ties this load to the first branch of onFinish.
			comm.load("loadId", url, "", "true", true);
			setHeadView();
		} catch (Exception e) {
			MyLog.e("", e.toString());
		}
	}

	private void setHeadView() {
		// Sets the title, its size, the logo and the bar colour. Tapping the logo returns result
		// code 160 and closes the screen.
		try {
			mAbTitleBar = getTitleBar();
			mAbTitleBar.setTitleText(R.string.Training);
			mAbTitleBar.setTitleTextSize((int) getResources().getDimension(
					R.dimen.common_measure_23dp));
			mAbTitleBar.setLogo(R.drawable.button_selector_backa);
			mAbTitleBar.setlogoViewH(200);
			mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(
					R.color.color_47B488));
			mAbTitleBar.setChildViewFillParent(true);

			new HandMessage();
			mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
			mAbTitleBar.setLogoOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					setResult(160, intent);
					finish();
				}
			});
		} catch (Resources.NotFoundException e1) {
			MyLog.e("", e1.toString());
		}

	}

}
