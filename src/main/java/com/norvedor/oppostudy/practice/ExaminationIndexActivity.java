/*
 * Runs one exam or questionnaire paper on screen: it downloads the paper, shows one question at a
 * time in a panel chosen by the question's type code, keeps the learner's answers inside the
 * question objects, and sends them to the save action as query strings. setView reads the caller's
 * extras and token and starts a Comm load tagged titleId; onFinish hands that reply to getJson,
 * which builds eobj and the flat getQuestionList, starts the countdown, rebuilds jdMap with jdIf
 * and calls initView. The arrow buttons and the answered-list screen also come back through
 * initView with a new position. Submissions return through onFinish or an HTTP callback and end in
 * handler messages that set a result code for the caller and close the screen.
 */
package com.norvedor.oppostudy.practice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.norvedor.oppostudy.HandMessageFunction.MyFunctionListener;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Comm.OnDownloadListener;
import com.norvedor.oppostudy.entity.CodeError;
import com.norvedor.oppostudy.entity.ExaminationObj;
import com.norvedor.oppostudy.entity.QuestionObj;
import com.norvedor.oppostudy.entity.SelectChAnswer;
import com.norvedor.oppostudy.entity.SelectChAnswerList;
import com.norvedor.oppostudy.entity.SelectTitleList;
import com.norvedor.oppostudy.entity.SubmitPublic;
import com.norvedor.oppostudy.entity.SurveyItem;
import com.norvedor.oppostudy.entity.SurveyObj;
import com.norvedor.oppostudy.entity.SurveyPublicSubmit;
import com.norvedor.oppostudy.practice.adapter.ExaminationObjectiveAdapter;
import com.norvedor.oppostudy.practice.adapter.ExaminationTkAdapter;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.view.JZADScoreTextView;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click, list-item and download listener. Every button, option row and
 * Comm reply is therefore routed into onClick, onItemClick or onFinish, and is told apart there by
 * view id or by the request id string passed to Comm.load.
 */
@SuppressLint("NewApi")
public class ExaminationIndexActivity extends LXH_FragmentActivity implements OnItemClickListener, OnClickListener, OnDownloadListener,
        MyFunctionListener {

    /**
     * Message codes for handler. FINISH returns result 30 and closes the screen. EX_POV applies a
     * graded submission and then closes through FINISH. INDEX_ERROR shows the load error and
     * closes. BACK_ID only resets position.
     */
    private static final int FINISH = -1;
    private static final int EX_POV = 2;
    private static final int INDEX_ERROR = 6;
    private static final int BACK_ID = 7;
    /**
     * The live exam timer, or null. stopCountdownTimer cancels it and sets it back to null, and
     * countdown calls that first, so starting a new timer never leaves an older one running that
     * could fire autocommit a second time.
     */
    private CountDownTimer countDownTimer;

    LinearLayout tra_tk_addview;
    WebView webView;
    /**
     * Status passed in by the caller. getJson uses it as the paper status whenever allowTest is
     * false, and the view-errors link in setHeadView checks it for ASSESSING. setView replaces a
     * missing extra with an empty string, so the equals checks on it never see null.
     */
    private String status = "";
    TextView updown_uptv, updown_downtv;
    SharedPreferences sp, ifMapSp;
    SelectTitleList selectTitleList;
    QuestionObj questionObj;
    /**
     * token comes from the tokens preferences and goes into every save and cancel URL. moreId is
     * the comma-ended chopId string built by onItemClick. ifStatus holds the last R or W picked on
     * a judge question.
     */
    String moreId, token, ifStatus, url;
    /**
     * The option of the last tapped row. For an M or N paper with a single question, ex_obj_submit
     * reads its getMyLablel, which is the chopId list built in onItemClick, as the submitted
     * answer.
     */
    SelectChAnswer selectChAnswer = new SelectChAnswer();
    ExaminationObjectiveAdapter objectiveAdapter;
    ExaminationTkAdapter tkAdapter;
    RelativeLayout ex_sub_linerl, ex_include_if, ex_include_tk, ex_line_rl, objective_view, subjective_myanswer_rl,
            subjective_ck_rl, ex_status_head, ex_if_answer_rl, ex_obj_answer_rl, ex_webview_rl, ex_status_rl;
    /**
     * Panel visibilities saved by autocommit before it hides everything. A failed or refused
     * submit uses them to show the screen again as it was.
     */
    int objective_viewVisibility, subjective_viewVisibility;
    ScrollView examination_scrollView;
    /**
     * position is the 0-based index into getQuestionList of the question on screen. actTestAttId
     * and actTestHistoryId come from the intent: the first goes into every activity save URL, and
     * the second selects which earlier attempt is loaded for review.
     */
    private int position = 0, actTestHistoryId, actTestAttId;
    /**
     * qnId names the questionnaire in questionnaire save URLs. actAttId above zero marks a
     * questionnaire already handed in: options lock, submit buttons hide and stored answers are
     * shown. getJson forces it to 1 when a questionnaire is opened with allowTest false.
     */
    int qnId, actAttId;
    Button updown_down, updown_up, sub_submit, ex_if_submit, obj_sumbit, updown_down_submit, training_tk_submit;
    TitleBar mAbTitleBar;
    RadioButton ex_rt_no, ex_rt_yes;
    View blankRow;
    LinearLayout subjective_view, tra_tk_item_zjrl, ex_jd_rl, sub_updown_ly, ex_if_rl_zjgd, subjective_experts_rl, ex_select_rl_zj,
            up_down_titlelv;
    EditText sub_pot_et;
    JZADScoreTextView shuiyin, shuiyin2;
    ImageView ex_obj_img, ex_obj_lineimg;

    private MyProgressDialog progressDialog = null;
    /**
     * Binds every view used later and wires the click listeners. All lookups share one try block,
     * so an exception at any lookup leaves every later field unbound and only prints the stack
     * trace. Later methods then depend on their own catch blocks.
     */
    private void findById() {
        try {
            iv_gif_success = (ImageView) findViewById(R.id.iv_gif_success);
            iv_gif_success.setImageResource(R.drawable.exam_success);
            // The cast needs exam_success to be an animation-list drawable. Any other drawable
            // type throws here and skips every binding after it.
            animationDrawable_success = (AnimationDrawable) iv_gif_success.getDrawable();
            // Both animations are started from a posted Runnable, so start runs after the
            // ImageView is attached and laid out. They stay unseen until EX_POV makes rl_gif
            // visible and hides one of the two images.
            iv_gif_success.post(new Runnable() {
                @Override
                public void run() {
                    animationDrawable_success.start();
                }
            });

            iv_gif_failed = (ImageView) findViewById(R.id.iv_gif_failed);
            iv_gif_failed.setImageResource(R.drawable.exam_failed);
            animationDrawable_failed = (AnimationDrawable) iv_gif_failed.getDrawable();
            iv_gif_failed.post(new Runnable() {
                @Override
                public void run() {
                    animationDrawable_failed.start();
                }
            });
            rl_gif = (RelativeLayout) findViewById(R.id.rl_gif);

            ex_jd_rl = (LinearLayout) findViewById(R.id.ex_jd_rl);
            ex_jd_rl.setOnClickListener(this);

            ex_webview_rl = (RelativeLayout) findViewById(R.id.ex_webview_rl);
            ex_status_head = (RelativeLayout) findViewById(R.id.ex_status_head);
            examination_scrollView = (ScrollView) findViewById(R.id.examination_scrollView);

            // Scrolls the question area back to the top when the screen is first built.
            examination_scrollView.smoothScrollTo(0, 0);
            ex_status_rl = (RelativeLayout) ex_status_head.findViewById(R.id.ex_status_rl);
            ex_isYes_status = (TextView) ex_status_head.findViewById(R.id.ex_head_status);
            ex_obj_img = (ImageView) findViewById(R.id.ex_head_img);

            objective_view = (RelativeLayout) findViewById(R.id.include_objective);
            ex_obj_lineimg = (ImageView) objective_view.findViewById(R.id.ex_obj_lineimg);
            ex_obj_answer_rl = (RelativeLayout) objective_view.findViewById(R.id.ex_obj_answer_rl);
            ex_obj_item_useranswer = (TextView) objective_view.findViewById(R.id.ex_obj_item_useranswer);
            ex_obj_item_yesanswer = (TextView) objective_view.findViewById(R.id.ex_obj_item_yesanswer);
            ex_select_rl_zj = (LinearLayout) objective_view.findViewById(R.id.ex_obj_item_zjrl);
            expert = (TextView) objective_view.findViewById(R.id.ex_select_item_expert);

            subjective_view = (LinearLayout) findViewById(R.id.include_subjective);
            ex_sub_linerl = (RelativeLayout) subjective_view.findViewById(R.id.ex_sub_linerl);

            ex_include_if = (RelativeLayout) findViewById(R.id.ex_include_if);
            ex_if_yes_rl = (RelativeLayout) ex_include_if.findViewById(R.id.ex_if_yes_rl);
            ex_if_no_rl = (RelativeLayout) ex_include_if.findViewById(R.id.ex_if_no_rl);
            ex_if_yestv = (TextView) findViewById(R.id.ex_if_yestv);
            ex_if_errortv = (TextView) findViewById(R.id.ex_if_errortv);
            ex_if_no_rl.setOnClickListener(this);
            ex_if_yes_rl.setOnClickListener(this);
            ex_line_rl = (RelativeLayout) findViewById(R.id.ex_line_rl);
            ex_if_rl_zjgd = (LinearLayout) ex_include_if.findViewById(R.id.ex_if_rl_zjgd);
            ex_if_answer_rl = (RelativeLayout) ex_include_if.findViewById(R.id.ex_if_answer_rl);
            ex_if_item_useranswer = (TextView) ex_include_if.findViewById(R.id.ex_if_item_useranswer);
            ex_if_item_yesanswer = (TextView) ex_include_if.findViewById(R.id.ex_if_item_yesanswer);
            ex_select_item_expert = (TextView) ex_if_rl_zjgd.findViewById(R.id.ex_select_item_expert);

            ex_include_tk = (RelativeLayout) findViewById(R.id.ex_include_tk);
            tra_tk_item_zjrl = (LinearLayout) ex_include_tk.findViewById(R.id.tra_tk_item_zjrl);
            tra_tk_item_expert = (TextView) tra_tk_item_zjrl.findViewById(R.id.tra_tk_item_expert);
            training_tk_submit = (Button) findViewById(R.id.training_tk_submit);
            training_tk_submit.setOnClickListener(this);

            ex_rt_no = (RadioButton) findViewById(R.id.ex_rt_no);
            ex_rt_yes = (RadioButton) findViewById(R.id.ex_rt_yes);
            ex_if_submit = (Button) findViewById(R.id.ex_if_submit);
            ex_if_submit.setOnClickListener(this);

            countdown_ll = (LinearLayout) findViewById(R.id.countdown_ll);
            tvCountdown = (TextView) findViewById(R.id.tvCountdown);

            sub_updown_ly = (LinearLayout) findViewById(R.id.sub_updown_ly);
            updown_uptv = (TextView) findViewById(R.id.updown_uptv);
            updown_up = (Button) findViewById(R.id.updown_up);
            obj_sumbit = (Button) findViewById(R.id.ex_obj_submit);
            sub_pot_et = (EditText) findViewById(R.id.subjective_pov_et);
            tv_hint = (TextView) findViewById(R.id.tv_hint);
            // Caps the subjective answer. Each character adds 1 to r when StrUtil.chineseLength
            // gives it 1, and 2 otherwise. The text is cut just before the character that pushes r
            // past 10000, and the caret moves to the end.
            sub_pot_et.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int r = 0;
                    String editstr = "";
                    StringBuffer sb = new StringBuffer();
                    sub_pot_et.getText().toString().trim().length();
                    int textLength = StrUtil.chineseLength(sub_pot_et.getText().toString().trim());
                    // Worked case: if every character counts 2, r reaches 10000 at character 5000
                    // and passes it at 5001, so 5000 characters are kept, the figure the toast
                    // names. If every character counts 1, 10000 are kept.
                    if (textLength > 10000) {
                        for (int i = 0; i < textLength; i++) {
                            String text = sub_pot_et.getText().toString().trim();
                            char[] c = text.toCharArray();
                            char cc = c[i];
                            int charLength = StrUtil.chineseLength(String.valueOf(cc));
                            sb.append(String.valueOf(cc));
                            if (charLength == 1) {
                                r = r + 1;
                            } else {
                                r = r + 2;
                            }
                            if (r > 10000) {
                                editstr = sb.toString().substring(0, sb.toString().length() - 1);
                                break;
                            }
                        }
                        // Setting the text fires this watcher again with the shortened text.
                        // afterTextChanged then stores that shortened text in the current question
                        // and keeps it marked answered.
                        sub_pot_et.setText(editstr);
                        sub_pot_et.setSelection(sub_pot_et.getText().toString().trim().length());
                        Toast.makeText(ExaminationIndexActivity.this, "观点不能大于5000个字符", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Non-empty text marks the current question as answered and stores the text
                    // with every space removed. Clearing the field takes the mark and the stored
                    // text away again.
                    if (!StrUtil.isEmpty(s.toString())) {
                        jdMap.put(position, position);
                        // initView puts getMyanswer back into this field when the learner returns
                        // to the question. moreSubmit sends it as the word_que_ value for that
                        // question id.
                        getQuestionList.get(position).setMyanswer(sub_pot_et.getText().toString().replaceAll(" ", ""));
                    } else {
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
            subjective_myanswer_rl = (RelativeLayout) findViewById(R.id.subjective_myanswer_rl);
            subjective_experts_rl = (LinearLayout) findViewById(R.id.subjective_experts_rl);
            subjective_ck_rl = (RelativeLayout) findViewById(R.id.subjective_ck_rl);
            subjective_ck_tv = (TextView) findViewById(R.id.subjective_ck_tv);
            sub_submit = (Button) findViewById(R.id.subjective_submit);

            sub_submit.setOnClickListener(this);
            subjective_myanswer = (TextView) findViewById(R.id.subjective_my_answer);
            subjective_experts_tv = (TextView) findViewById(R.id.subjective_experts_tv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean ExamState;
    TextView expert;

    private LinearLayout countdown_ll;
    private TextView tvCountdown;
    private ImageView iv_gif_success;
    private ImageView iv_gif_failed;
    private AnimationDrawable animationDrawable_success;
    private AnimationDrawable animationDrawable_failed;
    private RelativeLayout rl_gif;
    /**
     * Starts the exam clock only while the paper can still be answered: time above zero and status
     * NOTSTART, OVERDUE_A, or F with repeatInd 1. Any other case hides the countdown row. time
     * counts minutes, and getJson replaces the intent value with answerTime from the server when
     * that is present.
     */
    private void countdown() {
        try {
            stopCountdownTimer();
            String status = eobj.getStatus();
            if (time > 0 && (status.equals("NOTSTART")
                    || status.equals("OVERDUE_A")
                    || (status.equals("F") && eobj.getRepeatInd() == 1))) {
                // Minutes become milliseconds with a one-second tick. For time 90 the timer runs
                // 90 × 60 × 1000 = 5,400,000 ms, and onTick fires about once per second.
                countDownTimer = new CountDownTimer(time * 60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String hintTimeTxt = "";

                        // Splits the remaining milliseconds into hours, minutes and seconds, and
                        // pads each value below 10 with a zero. Worked case: 3,725,000 ms gives m
                        // = 3725, s = 5, mi = 62 % 60 = 2 and h = 1, shown as 01:02:05. Hours are
                        // not wrapped, so 100 or more hours show three digits.
                        long m = millisUntilFinished / 1000;
                        int s = (int) m % 60;
                        int mi = (int) (m / 60) % 60;
                        int h = (int) (m / 3600);
                        String ht = "";
                        if (h < 10) {
                            ht = "0" + h;
                        } else {
                            ht = "" + h;
                        }
                        hintTimeTxt += ht + ":";

                        String mt = "";
                        if (mi < 10) {
                            mt = "0" + mi;
                        } else {
                            mt = "" + mi;
                        }
                        hintTimeTxt += mt + ":";
                        String st = "";
                        if (s < 10) {
                            st = "0" + s;
                        } else {
                            st = "" + s;
                        }
                        hintTimeTxt += st;
                        tvCountdown.setText(hintTimeTxt);
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out, the current answers are sent without asking, through
                        // autocommit.
                        autocommit();
                    }
                };
                countDownTimer.start();
            } else {
                countdown_ll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels and clears the timer. Calling it when there is no timer does nothing, so every
     * submit path and onDestroy can call it in any order.
     */
    private void stopCountdownTimer() {
        try {
            if (countDownTimer == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            countDownTimer.cancel();
            countDownTimer = null;
        } catch (Exception e) {
        }
    }

    /**
     * Set by autocommit and cleared when its submit fails or is refused. Those failure paths
     * restore the panel visibilities saved below only while it is true.
     */
    boolean autocommitExamFalg = false;
    int sub_updown_lyVisibility, ex_include_ifVisibility, ex_include_tkVisibility;
    /**
     * Sends the paper when the clock runs out. It first saves and hides every answer panel and the
     * navigation bar so nothing more can be entered. It then makes the same request a manual
     * submit would: moreSubmit for a paper with more than one question, otherwise a request chosen
     * by the category's type code.
     */
    private void autocommit() {
        try {
            stopCountdownTimer();
            autocommitExamFalg = true;
            ex_include_tkVisibility = ex_include_tk.getVisibility();
            ex_include_ifVisibility = ex_include_if.getVisibility();
            subjective_viewVisibility = subjective_view.getVisibility();
            objective_viewVisibility = objective_view.getVisibility();
            sub_updown_lyVisibility = sub_updown_ly.getVisibility();
            ex_include_tk.setVisibility(View.GONE);
            ex_include_if.setVisibility(View.GONE);
            subjective_view.setVisibility(View.GONE);
            objective_view.setVisibility(View.GONE);
            sub_updown_ly.setVisibility(View.GONE);

            // && binds tighter than ||, so any one of the three lists holding more than one entry
            // selects moreSubmit. Example: one category with two questions gives a question list
            // of size 2, so moreSubmit runs. selectTitleList is the last category built by
            // getJson.
            if (eobj.getCategoryList() != null && eobj.getCategoryList().size() > 1 || selectTitleList.getQuestionInputList() != null
                    && selectTitleList.getQuestionInputList().size() > 1 || selectTitleList.getQuestionList() != null
                    && selectTitleList.getQuestionList().size() > 1) {
                moreSubmit();
            } else if (selectTitleList.getQuestionTypeCode().equalsIgnoreCase("Q")) {
                // Copies the field text into the last question when that question is a Q question,
                // so the stored answer matches what is sent. With a single question, the last one
                // is also the current one.
                if (getQuestionList.get(getQuestionList.size() - 1).getQtypecode().equals("Q")) {
                    getQuestionList.get(getQuestionList.size() - 1).setMyanswer(sub_pot_et.getText().toString());
                }
                try {
                    // A questionnaire with a single Q question sends nothing on timeout; only the
                    // activity save is built here.
                    if (!eobj.getSaveType().equals("QUESTIONNAIRE")) {
                        // Only the free text is URL-encoded as UTF-8; the ids, token and timestamp
                        // are joined as they are. The answer is read from the field rather than
                        // from getMyanswer, so spaces are kept in this request.
                        String MyPov = GameURL.URL + "interfaceapi/testintmgt/test!save.action?&activityId=" + activityId
                                + "&categoryIdLst=" + selectTitleList.getCategoryId() + "&wordInput=" + questionObj.getId() + "&word_que_"
                                + questionObj.getId() + "=" + URLEncoder.encode(sub_pot_et.getText().toString(), "UTF-8") + "&actTestAttId="
                                + actTestAttId + "&autoCommit=false&token=" + token + "&saveType=ACTIVITY&moduleId=" + activityId
                                + "&startTime=" + eobj.getStartTimestamp();
                        // Posted with LXH_HttpClient directly rather than through Comm, so the
                        // reply is handled in this callback and never reaches onFinish.
                        LXH_HttpClient h = new LXH_HttpClient();
                        h.post(MyPov, new LXH_HttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, String content) {
                                super.onSuccess(statusCode, content);
                                try {
                                    Gson gson = new Gson();
                                    submitPublic = gson.fromJson(content, SubmitPublic.class);
                                    ToastUtil.showToast(getApplicationContext(), submitPublic.getCodeDesc());
                                    // Code 0 closes the screen through FINISH with result 30. Any
                                    // other code leaves the screen open and shows the description.
                                    if (submitPublic.getCode() == 0) {
                                        handler.sendEmptyMessage(FINISH);
                                    } else {
                                        Toast.makeText(getApplicationContext(), submitPublic.getCodeDesc(), Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                // Restores the panels hidden by autocommit so the learner can
                                // carry on after a failed post. It then clears the flag, so a
                                // later failure does not restore stale values.
                                if (autocommitExamFalg) {
                                    autocommitExamFalg = false;
                                    ex_include_if.setVisibility(ex_include_ifVisibility);
                                    ex_include_tk.setVisibility(ex_include_tkVisibility);
                                    subjective_view.setVisibility(subjective_viewVisibility);
                                    objective_view.setVisibility(objective_viewVisibility);
                                    sub_updown_ly.setVisibility(sub_updown_lyVisibility);
                                }
                                Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else if (selectTitleList.getQuestionTypeCode().equals("S") || selectTitleList.getQuestionTypeCode().equals("M")
                    || selectTitleList.getQuestionTypeCode().equals("N")) {

                // Choice questions reuse the submit button's own click path. That path stops the
                // timer again and builds the single-question choice request.
                onClick(obj_sumbit);
            } else if (selectTitleList.getQuestionTypeCode().equals("J")) {
                try {
                    if (!eobj.getSaveType().equals("QUESTIONNAIRE")) {
                        String ifSubmit = GameURL.URL + "interfaceapi/testintmgt/test!save.action?&activityId=" + activityId
                                + "&categoryIdLst=" + selectTitleList.getCategoryId() + "&jurgeInput=" + questionObj.getId() + "&jurge_que_"
                                + questionObj.getId() + "=" + getQuestionList.get(position).getAnswer() + "&actTestAttId=" + actTestAttId
                                + "&autoCommit=false&token=" + token + "&saveType=ACTIVITY&moduleId=" + activityId + "&startTime="
                                + eobj.getStartTimestamp();
                        // The reply comes back through onFinish under the ExSubmit id, where a
                        // refusal restores the hidden panels.
                        Comm c = new Comm(ExaminationIndexActivity.this);
                        c.setOnDownloadListener(ExaminationIndexActivity.this);
                        c.load("ExSubmit", ifSubmit, "", "true", false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (selectTitleList.getQuestionTypeCode().equals("F")) {
                // Fill-in questions reuse the fill submit button's click path, which builds the
                // fill_que_ parameters.
                onClick(training_tk_submit);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every question of every category, flattened in category order by getJson. position and the
     * keys of jdMap are indexes into this list. Answers are written straight into its QuestionObj
     * entries, the same objects moreSubmit later reads through eobj's categories.
     */
    List<QuestionObj> getQuestionList = new ArrayList<QuestionObj>();

    // 根据考试状态显示或隐藏提交按钮
    public void ifUpdown() {
        // For an activity, the submit-all button shows only while answering is allowed: NOTSTART,
        // or F with repeatInd 1. For a questionnaire it shows until actAttId marks the
        // questionnaire handed in.
        try {

            if (!eobj.getSaveType().equals("QUESTIONNAIRE")) {
                if (eobj.getStatus().equals("NOTSTART") || (eobj.getStatus().equals("F") && eobj.getRepeatInd() == 1)) {
                    updown_down_submit.setVisibility(View.VISIBLE);
                } else {
                    updown_down_submit.setVisibility(View.GONE);
                }
            } else {
                if (actAttId > 0) {
                    updown_down_submit.setVisibility(View.GONE);
                } else {
                    updown_down_submit.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 记录已作答的题目
    public void jdIf() {
        // Rebuilds jdMap from the answers that came with the paper, so the unanswered count and
        // the answered-list screen are correct before any tap. Question types other than S, M, N,
        // F, J and Q leave their entry as it was.
        try {
            for (int i = 0; i < getQuestionList.size(); i++) {
                // For a choice question, the scan stops at the first checked option and records
                // the index. Each unchecked option met before that removes it. A question with no
                // options leaves jdMap untouched.
                if (getQuestionList.get(i).getQtypecode().equals("S") || getQuestionList.get(i).getQtypecode().equals("M")
                        || getQuestionList.get(i).getQtypecode().equals("N")) {
                    for (int k = 0; k < getQuestionList.get(i).getChoiceOption().getChoiceOptionList().size(); k++) {
                        if (getQuestionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChecked()) {
                            jdMap.put(i, i);
                            break;
                        } else {
                            jdMap.remove(i);
                        }
                    }
                } else if (getQuestionList.get(i).getQtypecode().equals("F")) {
                    // A fill-in answer counts as answered when it splits into at least two parts
                    // on the fixed separator pattern. getJson uses the same pattern to cut an
                    // answer into per-blank values. An answer with no separator gives one part and
                    // is treated as unanswered.
                    String[] split = getQuestionList.get(i).getAnswer().split("\\|\\-\\|\\-\\|5\\|\\-\\|\\-\\|1\\|-\\|\\-\\|0\\|\\_\\|\\_\\|");
                    if (split.length > 1) {
                        jdMap.put(i, i);
                    } else {
                        jdMap.remove(i);
                    }
                } else if (getQuestionList.get(i).getQtypecode().equals("J")) {
                    // J and Q questions count as answered whenever the stored answer is non-empty.
                    if (StrUtil.isEmpty(getQuestionList.get(i).getAnswer())) {
                        jdMap.remove(i);
                    } else {
                        jdMap.put(i, i);
                    }
                } else if (getQuestionList.get(i).getQtypecode().equals("Q")) {
                    if (StrUtil.isEmpty(getQuestionList.get(i).getAnswer())) {
                        jdMap.remove(i);
                    } else {
                        jdMap.put(i, i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化
    public void initView(int position, int jdTitle) {

        // Shows the question at position and records questionNumber for the counter. With more
        // than one question, the navigation bar and the panel for the question's own type code
        // appear. With a single question, the panel follows the category's type code and that
        // panel's submit button is left as it is. An empty list only shows a toast.
        try {
            if (getQuestionList.size() == 0) {
                ToastUtil.showToast(ExaminationIndexActivity.this, "暂无数据");
            } else {
                // Detaches the WebView of the previous question, because a new WebView is made on
                // every call and ex_webview_rl should hold only one.
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                    ex_webview_rl.removeView(webView);
                }
                this.position = position;
                questionNumber = jdTitle;
                webView = new WebView(this);
                ex_webview_rl.addView(webView);
                MyWebViewClinet.setWebView(webView);
                // MyWebViewClinet receives the list and the index and renders that question's
                // content into the new WebView.
                MyWebViewClinet.webViewLoad(webView, getQuestionList, position, ExaminationIndexActivity.this, ex_webview_rl);

                // These are the scroll view's own params. The single-question branch zeroes their
                // margins in place without setting them back on the view.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) examination_scrollView.getLayoutParams();
                jdMap.size();
                if (eobj.getCategoryList() != null && eobj.getCategoryList().size() > 1 || selectTitleList.getQuestionInputList() != null
                        && selectTitleList.getQuestionInputList().size() > 1 || selectTitleList.getQuestionList() != null
                        && selectTitleList.getQuestionList().size() > 1) {
                    updown_up.setOnClickListener(this);
                    updown_uptv.setText("" + questionNumber);
                    updown_down.setOnClickListener(this);
                    // The arrow buttons follow the index: the first question hides up, the last
                    // hides down, and any other question shows both. Example: with 10 questions,
                    // position 9 shows up only. In each case ifUpdown then decides whether the
                    // submit-all button shows.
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
                    // The total is shown beside the 1-based questionNumber. For example, question 3
                    // of 10 shows 3 and /10.
                    updown_downtv.setText(String.valueOf("/" + getQuestionList.size()));
                    sub_updown_ly.setVisibility(View.VISIBLE);

                    // In this mode each panel's own submit button is hidden, because the whole
                    // paper goes out through the submit-all dialog and moreSubmit.
                    if (getQuestionList.get(position).getQtypecode().equals("J")) {
                        ex_if_submit.setVisibility(View.GONE);
                        IfChange();
                    } else if (getQuestionList.get(position).getQtypecode().equals("Q")) {
                        // All Q questions share one text field, so it is filled from the stored
                        // answer or cleared. setText also runs the watcher, which stores the text
                        // again and updates jdMap.
                        if (StrUtil.isEmpty(getQuestionList.get(position).getMyanswer())) {
                            sub_pot_et.setText("");
                        } else {
                            sub_pot_et.setText(getQuestionList.get(position).getMyanswer());
                        }
                        subjective_view.setVisibility(View.VISIBLE);
                        ex_include_if.setVisibility(View.GONE);
                        objective_view.setVisibility(View.GONE);
                        ex_include_tk.setVisibility(View.GONE);
                        sub_submit.setVisibility(View.GONE);
                        IfWenIsYes();
                    } else if (getQuestionList.get(position).getQtypecode().equals("F")) {
                        training_tk_submit.setVisibility(View.GONE);
                        IkTk(position);
                    } else {
                        obj_sumbit.setVisibility(View.GONE);
                        IfChecked();
                    }
                } else {
                    // Single-question mode takes the panel from the type code of selectTitleList,
                    // which here is the only category.
                    if (selectTitleList.getQuestionTypeCode().equalsIgnoreCase("Q")) {

                        layoutParams.setMargins(0, 0, 0, 0);
                        subjective_view.setVisibility(View.VISIBLE);
                        IfWenIsYes();
                    } else if (selectTitleList.getQuestionTypeCode().equals("S") || selectTitleList.getQuestionTypeCode().equals("M")
                            || selectTitleList.getQuestionTypeCode().equals("N")) {
                        layoutParams.setMargins(0, 0, 0, 0);
                        objective_view.setVisibility(View.VISIBLE);
                        IfChecked();
                    } else if (selectTitleList.getQuestionTypeCode().equals("J")) {
                        layoutParams.setMargins(0, 0, 0, 0);
                        IfChange();
                    } else if (selectTitleList.getQuestionTypeCode().equals("F")) {
                        layoutParams.setMargins(0, 0, 0, 0);
                        IkTk(position);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the choice panel for an S, M or N question. It rebuilds map with one "true"/"false"
     * string per option for every question, then gives a new adapter the current question's flags,
     * its options, the correct answer and the question list. It sizes the ListView from its rows,
     * and IfXzIsYes applies the status view.
     */
    public void IfChecked() {
        try {
            if (getQuestionList.get(position).getQtypecode().equalsIgnoreCase("S") || getQuestionList.get(position).getQtypecode().equalsIgnoreCase("M")
                    || getQuestionList.get(position).getQtypecode().equalsIgnoreCase("N")) {
                ex_include_if.setVisibility(View.GONE);
                subjective_view.setVisibility(View.GONE);
                ex_include_tk.setVisibility(View.GONE);
                objective_view.setVisibility(View.VISIBLE);
                for (int i = 0; i < getQuestionList.size(); i++) {
                    // Non-choice questions get an empty flag list, so every question id has an
                    // entry in map.
                    List<String> checkedFlags = new ArrayList<String>();
                    if (getQuestionList.get(i).getQtypecode().equals("S") || getQuestionList.get(i).getQtypecode().equals("M")
                            || getQuestionList.get(i).getQtypecode().equals("N")) {
                        for (int k = 0; k < getQuestionList.get(i).getChoiceOption().getChoiceOptionList().size(); k++) {
                            checkedFlags.add(getQuestionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChecked() + "");
                        }
                    }
                    // Keyed by question id, so two questions with the same id would share one
                    // entry, and the later one is kept.
                    map.put(getQuestionList.get(i).getId(), checkedFlags);

                }
                // lt is the same list object now held in map and passed to the adapter.
                // onItemClick's edits to it are what the adapter draws after setLt.
                lt = map.get(getQuestionList.get(position).getId());

                objectiveAdapter = new ExaminationObjectiveAdapter(ExaminationIndexActivity.this, getQuestionList.get(position).getChoiceOption()
                        .getChoiceOptionList(), lt, getQuestionList, getQuestionList.get(position).getChoiceOption().getChoiceAnswer(), eobj,
                        position, questionObj);
                lv = (TrainingPlListView) findViewById(R.id.ex_select_lv);
                lv.setAdapter(objectiveAdapter);
                lv.setOnItemClickListener(this);
                ListViewHeight.setListViewHeightBasedOnChildren(lv, 80);
                IfXzIsYes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the fill-in panel for the question at the given index. The adapter receives the whole
     * list, that question's per-blank answers and jdMap. The list is then sized to its rows
     * because it sits inside the ScrollView, and IfTkYes adds the status view.
     */
    public void IkTk(int position) {
        try {
            ex_include_tk.setVisibility(View.VISIBLE);
            ex_include_if.setVisibility(View.GONE);
            subjective_view.setVisibility(View.GONE);
            objective_view.setVisibility(View.GONE);
            tra_tk_lv = (ListView) findViewById(R.id.tra_tk_lv);
            tkAdapter = new ExaminationTkAdapter(ExaminationIndexActivity.this, getQuestionList, getQuestionList.get(position).getTkAnswer(), eobj,
                    questionObj, position, jdMap);
            tra_tk_lv.setAdapter(tkAdapter);
            setListViewHeightBasedOnChildren(tra_tk_lv);
            IfTkYes(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the judge panel. The radio pair follows the stored answer: R checks yes and W checks
     * no. Both clickable rows are locked when the paper is graded, expired or under review, or
     * when a questionnaire was already handed in. IfYes then fills the status and result texts.
     */
    public void IfChange() {
        try {
            ex_include_if.setVisibility(View.VISIBLE);
            subjective_view.setVisibility(View.GONE);
            objective_view.setVisibility(View.GONE);
            ex_include_tk.setVisibility(View.GONE);
            // Every judge question uses the same two radios. An empty answer therefore clears
            // both, so nothing carries over from the previous judge question.
            if (StrUtil.isEmpty(getQuestionList.get(position).getAnswer())) {
                ex_rt_yes.setChecked(false);
                ex_rt_no.setChecked(false);
            } else if (getQuestionList.get(position).getAnswer().equals("R")) {
                ex_rt_yes.setChecked(true);
                ex_rt_no.setChecked(false);
            } else if (getQuestionList.get(position).getAnswer().equals("W")) {
                ex_rt_no.setChecked(true);
                ex_rt_yes.setChecked(false);
            }
            if (!eobj.getSaveType().equals("QUESTIONNAIRE")) {
                if (eobj.getStatus().equals("P") || eobj.getStatus().equals("OVERDUE_F") || eobj.getStatus().equals("ASSESSING")
                        || (eobj.getStatus().equals("F") && eobj.getRepeatInd() != 1)) {
                    ex_if_no_rl.setClickable(false);
                    ex_if_yes_rl.setClickable(false);

                }
            } else {
                if (eobj.getSaveType().equals("QUESTIONNAIRE") && actAttId > 0) {
                    ex_if_no_rl.setClickable(false);
                    ex_if_yes_rl.setClickable(false);

                }
            }
            IfYes();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Graded view of a judge question. The status line shows correct or wrong with the final
     * score, followed by the expert opinion and the colour marking from IfChoice.
     */
    public void IfYesAndError() {
        try {
            if (!getQuestionList.get(position).isCorrectindicator()) {
                ex_line_rl.setVisibility(View.VISIBLE);
                ex_isYes_status.setText("答题错误 (得分: " + getQuestionList.get(position).getFinalscore() + "分)");
                ex_obj_img.setImageResource(R.drawable.sub_error);
                ex_if_rl_zjgd.setVisibility(View.VISIBLE);
                ex_select_item_expert.setText(getQuestionList.get(position).getExpertsOpinion());

                ex_if_submit.setVisibility(View.GONE);
            } else if (getQuestionList.get(position).isCorrectindicator()) {
                ex_line_rl.setVisibility(View.VISIBLE);
                ex_isYes_status.setText("答题正确 (得分: " + getQuestionList.get(position).getFinalscore() + "分)");
                ex_obj_img.setImageResource(R.drawable.sub_yes);
                ex_if_submit.setVisibility(View.GONE);
                ex_if_rl_zjgd.setVisibility(View.VISIBLE);
                ex_select_item_expert.setText(getQuestionList.get(position).getExpertsOpinion());

            }
            IfChoice();
            if ("ASSESSING".equals(eobj.getStatus())) {
                ex_line_rl.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the judge panel by state. A questionnaire that was handed in shows the stored
     * answertext on the radios and colours the chosen label with seekexpert. For an activity, F
     * with repeat asks for a new answer, F without repeat and P show the graded view, OVERDUE_F
     * shows expired with the expert opinion, and ASSESSING shows under review with answertext on
     * the radios.
     */
    public void IfYes() {
        try {
            if (eobj.getSaveType().equals("QUESTIONNAIRE")) {
                if (actAttId > 0) {
                    ex_select_item_expert.setText(getQuestionList.get(position).getExpertsOpinion());
                    ex_if_submit.setVisibility(View.GONE);
                    if (StrUtil.isEmpty(getQuestionList.get(position).getAnswertext())) {
                        ex_rt_yes.setChecked(false);
                        ex_rt_no.setChecked(false);
                        ex_if_errortv.setTextColor(getResources().getColor(R.color.black));
                        ex_if_yestv.setTextColor(getResources().getColor(R.color.black));

                    } else if (getQuestionList.get(position).getAnswertext().equals("R")) {
                        ex_rt_yes.setChecked(true);
                        ex_if_yestv.setTextColor(getResources().getColor(R.color.seekexpert));
                        ex_if_errortv.setTextColor(getResources().getColor(R.color.black));
                        ex_rt_no.setChecked(false);
                    } else if (getQuestionList.get(position).getAnswertext().equals("W")) {
                        ex_rt_no.setChecked(true);
                        ex_if_errortv.setTextColor(getResources().getColor(R.color.seekexpert));
                        ex_if_yestv.setTextColor(getResources().getColor(R.color.black));
                        ex_rt_yes.setChecked(false);
                    }
                }
            } else {
                if (eobj.getStatus().equals("F") && eobj.getRepeatInd() == 1) {
                    ex_isYes_status.setText("答题错误,请重新答题");
                    updown_down.setEnabled(true);
                    ex_include_if.setVisibility(View.VISIBLE);
                    ex_obj_img.setImageResource(R.drawable.sub_error);
                } else if (eobj.getStatus().equals("F") && eobj.getRepeatInd() == 0) {
                    IfYesAndError();
                } else if (eobj.getStatus().equals("P")) {
                    IfYesAndError();
                } else if (eobj.getStatus().equals("OVERDUE_F")) {
                    ex_line_rl.setVisibility(View.VISIBLE);
                    ex_isYes_status.setText("考试已过期,未通过");
                    ex_obj_img.setImageResource(R.drawable.sub_error);
                    ex_if_submit.setVisibility(View.GONE);
                    ex_if_rl_zjgd.setVisibility(View.VISIBLE);
                    ex_select_item_expert.setText(getQuestionList.get(position).getExpertsOpinion());
                    IfChoice();
                } else if (eobj.getStatus().equals("ASSESSING")) {
                    ex_isYes_status.setText("已提交 ！正在阅卷中");
                    ex_obj_img.setImageResource(R.drawable.sub_submit);
                    ex_if_submit.setVisibility(View.GONE);
                    // The next button is disabled only when its label reads 提交. Otherwise it stays
                    // usable so the learner can move on to the next question.
                    if (updown_down.getText().toString().equals("提交")) {
                        updown_down.setEnabled(false);
                    } else {
                        updown_down.setEnabled(true);

                    }
                    if (StrUtil.isEmpty(getQuestionList.get(position).getAnswertext())) {
                        ex_rt_yes.setChecked(false);
                        ex_rt_no.setChecked(false);
                    } else if (getQuestionList.get(position).getAnswertext().equals("R")) {
                        ex_rt_yes.setChecked(true);
                        ex_rt_no.setChecked(false);
                    } else if (getQuestionList.get(position).getAnswertext().equals("W")) {
                        ex_rt_no.setChecked(true);
                        ex_rt_yes.setChecked(false);

                    }
                }
            }
            // Applies after every branch: the expert block is hidden whenever the question has no
            // opinion text.
            if (StrUtil.isEmpty(getQuestionList.get(position).getExpertsOpinion())) {
                ex_if_rl_zjgd.setVisibility(View.GONE);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Colours the judge options by comparing the learner's answer with answertext, the correct
     * one. When answertext is empty, the chosen option takes the read background if
     * correctindicator is true and the error background otherwise. Example: answer R with
     * answertext W gives yes the error background and no the read background, which marks no as
     * correct.
     */
    public void IfChoice() {
        try {
            if (getQuestionList.get(position).getAnswer().equals("R")) {
                if (StrUtil.isEmpty(getQuestionList.get(position).getAnswertext())) {
                    ex_rt_yes.setChecked(true);
                    ex_rt_no.setChecked(false);
                    ex_if_errortv.setTextColor(Color.BLACK);
                    ex_if_yestv.setTextColor(getResources().getColor(R.color.seekexpert));

                    if (getQuestionList.get(position).isCorrectindicator()) {
                        ex_rt_yes.setBackgroundResource(R.drawable.radio_checkedread);
                        ex_rt_no.setBackgroundResource(R.drawable.radio_no_checked);

                    } else {
                        ex_rt_yes.setBackgroundResource(R.drawable.radio_error_checked);
                        ex_rt_no.setBackgroundResource(R.drawable.radio_no_checked);

                    }
                } else {
                    if (getQuestionList.get(position).getAnswertext().equals("R")) {
                        ex_if_yestv.setTextColor(getResources().getColor(R.color.seekexpert));
                        ex_if_errortv.setTextColor(Color.BLACK);
                        ex_rt_yes.setBackgroundResource(R.drawable.radio_checkedread);
                        ex_rt_no.setBackgroundResource(R.drawable.radio_no_checked);
                    }
                    if (getQuestionList.get(position).getAnswertext().equals("W")) {
                        ex_if_errortv.setTextColor(getResources().getColor(R.color.seekexpert));
                        ex_if_yestv.setTextColor(getResources().getColor(R.color.ex_error));
                        ex_rt_no.setBackgroundResource(R.drawable.radio_checkedread);
                        ex_rt_yes.setBackgroundResource(R.drawable.radio_error_checked);
                    }
                }
            } else if (getQuestionList.get(position).getAnswer().equals("W")) {
                if (StrUtil.isEmpty(getQuestionList.get(position).getAnswertext())) {
                    ex_rt_yes.setChecked(false);
                    ex_rt_no.setChecked(true);
                    ex_if_yestv.setTextColor(Color.BLACK);
                    ex_if_errortv.setTextColor(getResources().getColor(R.color.seekexpert));
                    if (getQuestionList.get(position).isCorrectindicator()) {
                        ex_rt_yes.setBackgroundResource(R.drawable.radio_no_checked);
                        ex_rt_no.setBackgroundResource(R.drawable.radio_checkedread);
                    } else {
                        ex_rt_yes.setBackgroundResource(R.drawable.radio_no_checked);
                        ex_rt_no.setBackgroundResource(R.drawable.radio_error_checked);
                    }
                } else {
                    if (getQuestionList.get(position).getAnswertext().equals("W")) {
                        ex_if_yestv.setTextColor(Color.BLACK);
                        ex_if_errortv.setTextColor(getResources().getColor(R.color.seekexpert));
                        ex_rt_no.setBackgroundResource(R.drawable.radio_checkedread);
                        ex_rt_yes.setBackgroundResource(R.drawable.radio_no_checked);
                    }
                    if (getQuestionList.get(position).getAnswertext().equals("R")) {
                        ex_if_yestv.setTextColor(getResources().getColor(R.color.seekexpert));
                        ex_if_errortv.setTextColor(getResources().getColor(R.color.ex_error));
                        ex_rt_yes.setBackgroundResource(R.drawable.radio_checkedread);
                        ex_rt_no.setBackgroundResource(R.drawable.radio_error_checked);
                    }
                }
            } else {
                // With no answer at all, both radios are cleared and both labels are reset to
                // black.
                ex_rt_yes.setChecked(false);
                ex_rt_no.setChecked(false);
                ex_if_yestv.setTextColor(Color.BLACK);
                ex_if_errortv.setTextColor(Color.BLACK);
            }
            // Summary line: no answer shows the not-chosen message, R shows 对, and anything else
            // shows 错. The correct-answer part is added only when answertext is set.
            ex_if_answer_rl.setVisibility(View.VISIBLE);

            if (StrUtil.isEmpty(getQuestionList.get(position).getAnswer())) {
                ex_if_item_useranswer.setText("亲你还没选择哦! ");
            } else if (getQuestionList.get(position).getAnswer().equals("R")) {
                ex_if_item_useranswer.setText("你的选项为 \"对\"");

            } else {
                ex_if_item_useranswer.setText("你的选项为 \"错\"");

            }
            if (StrUtil.isEmpty(getQuestionList.get(position).getAnswertext())) {
                ex_if_item_yesanswer.setText("");
            } else if (getQuestionList.get(position).getAnswertext().equals("R")) {
                ex_if_item_yesanswer.setText(",正确答案为 \"对\"");
            } else {
                ex_if_item_yesanswer.setText(",正确答案为 \"错\"");
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists each blank option of a graded fill-in question as a read-only row titled by its
     * 1-based number. It does nothing while the paper can still be answered (NOTSTART, or F with
     * repeat) or when position is -1.
     */
    public void TkAdd(int position) {
        try {
            if (!(eobj.getStatus().equals("F") && eobj.getRepeatInd() == 1) && !eobj.getStatus().equals("NOTSTART")) {
                if (position != -1) {
                    if (getQuestionList.get(position).getFillBlankOptionList() != null && getQuestionList.get(position).getFillBlankOptionList().size() != 0) {

                        tra_tk_addview = (LinearLayout) findViewById(R.id.tra_tk_addview);
                        tra_tk_myanswer = (TextView) findViewById(R.id.tra_tk_myanswer);
                        tra_tk_yesanswer = (TextView) findViewById(R.id.tra_tk_yesanswer);
                        tra_tk_addview.setVisibility(View.VISIBLE);
                        tra_tk_yesanswer.setVisibility(View.VISIBLE);
                        tra_tk_myanswer.setVisibility(View.VISIBLE);
                        // Clears the rows of an earlier question before adding new ones, so
                        // returning to a question does not add its rows twice.
                        tra_tk_addview.removeAllViews();
                        for (int i = 0; i < getQuestionList.get(position).getFillBlankOptionList().size(); i++) {
                            // The row is inflated without a parent. addView then gives it default
                            // LinearLayout params, which is why the cast to
                            // LinearLayout.LayoutParams comes after addView.
                            blankRow = LayoutInflater.from(this).inflate(R.layout.training_tk_item, null);
                            EditText ex_tk_content = (EditText) blankRow.findViewById(R.id.ex_tk_content);
                            TextView ex_tk_title = (TextView) blankRow.findViewById(R.id.ex_tk_title);
                            RelativeLayout if_bt_rl1 = (RelativeLayout) blankRow.findViewById(R.id.if_bt_rl1);

                            ex_tk_content.setText((CharSequence) getQuestionList.get(position).getFillBlankOptionList().get(i));
                            ex_tk_content.setTextColor(getResources().getColor(R.color.seekexpert));
                            ex_tk_content.setFocusable(false);
                            ex_tk_title.setText("填空题" + (i + 1));
                            tra_tk_addview.addView(blankRow);
                            // Every row after the first gets a top margin of common_measure_11dp.
                            // Example: three options give rows titled 1 to 3, and only the second
                            // and third are spaced from the row above.
                            if (tra_tk_addview.getChildCount() > 1) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) blankRow.getLayoutParams();
                                layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.common_measure_11dp), 0, 0);
                            }
                            if_bt_rl1.setBackgroundColor(getResources().getColor(R.color.tk_item));
                        }
                    }
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Graded view of a fill-in question, with three outcomes: correct; partly right, when not
     * correct but the score is above zero; and wrong. Each outcome hides the fill submit, redraws
     * the adapter and shows the expert opinion.
     */
    public void TkYesAndError() {
        try {
            TkAdd(-1);
            if (getQuestionList.get(position).isCorrectindicator()) {
                ex_isYes_status.setText("答题正确 (得分: " + getQuestionList.get(position).getFinalscore() + "分)");
                ex_obj_img.setImageResource(R.drawable.sub_yes);
                training_tk_submit.setVisibility(View.GONE);

                tkAdapter.notifyDataSetChanged();
                tra_tk_item_zjrl.setVisibility(View.VISIBLE);
                tra_tk_item_expert.setText(getQuestionList.get(position).getExpertsOpinion());

            } else if (!getQuestionList.get(position).isCorrectindicator() && Double.valueOf(getQuestionList.get(position).getFinalscore()) > 0) {
                // finalscore is parsed with Double.valueOf, and getJson stores "0" when it is
                // missing or empty. Example: "2.5" on an incorrect answer shows partly right,
                // while "0" falls through to wrong. A non-numeric score throws
                // NumberFormatException, which the catch below prints.
                ex_isYes_status.setText("部分正确  (得分: " + getQuestionList.get(position).getFinalscore() + "分)");
                ex_obj_img.setImageResource(R.drawable.yes_or_error);
                training_tk_submit.setVisibility(View.GONE);

                tkAdapter.notifyDataSetChanged();
                if (updown_down.getText().toString().equals("提交")) {
                    updown_down.setEnabled(false);
                } else {
                    updown_down.setEnabled(true);
                }
                tra_tk_item_zjrl.setVisibility(View.VISIBLE);
                tra_tk_item_expert.setText(getQuestionList.get(position).getExpertsOpinion());

            } else if (!getQuestionList.get(position).isCorrectindicator()) {
                ex_isYes_status.setText("答题错误 (得分: " + getQuestionList.get(position).getFinalscore() + "分)");
                ex_obj_img.setImageResource(R.drawable.sub_error);
                training_tk_submit.setVisibility(View.GONE);
                tkAdapter.notifyDataSetChanged();
                if (updown_down.getText().toString().equals("提交")) {
                    updown_down.setEnabled(false);
                } else {
                    updown_down.setEnabled(true);
                }
                tra_tk_item_zjrl.setVisibility(View.VISIBLE);
                tra_tk_item_expert.setText(getQuestionList.get(position).getExpertsOpinion());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the fill-in status by paper state. F with repeat asks for a new answer; P and F
     * without repeat go to TkYesAndError; OVERDUE_F shows expired with the expert opinion;
     * ASSESSING shows under review. Any other state hides the status header.
     */
    public void IfTkYes(int position) {
        try {
            TkAdd(position);
            if (eobj.getStatus().equals("F") && eobj.getRepeatInd() == 1) {
                ex_isYes_status.setText("答题错误,请重新答题");

                updown_down.setEnabled(true);
                ex_obj_img.setImageResource(R.drawable.sub_error);

            } else if (eobj.getStatus().equals("P")) {
                TkYesAndError();
            } else if (eobj.getStatus().equals("OVERDUE_F")) {
                ex_isYes_status.setText("考试已过期,未通过");
                training_tk_submit.setVisibility(View.GONE);
                ex_obj_img.setImageResource(R.drawable.sub_error);
                tkAdapter.notifyDataSetChanged();
                if (updown_down.getText().toString().equals("提交")) {
                    updown_down.setEnabled(false);
                } else {
                    updown_down.setEnabled(true);
                }
                tra_tk_item_zjrl.setVisibility(View.VISIBLE);
                tra_tk_item_expert.setText(getQuestionList.get(position).getExpertsOpinion());

            } else if (eobj.getStatus().equals("F") && eobj.getRepeatInd() == 0) {
                TkYesAndError();
            } else if (eobj.getStatus().equals("ASSESSING")) {
                ex_isYes_status.setText("已提交 ！正在阅卷中");
                if (updown_down.getText().toString().equals("提交")) {
                    updown_down.setEnabled(false);
                } else {
                    updown_down.setEnabled(true);
                }
                ex_obj_img.setImageResource(R.drawable.sub_submit);
                tkAdapter.notifyDataSetChanged();
            } else {
                // NOTSTART and any unlisted state reach here, so an answerable paper shows no
                // status header.
                ex_status_head.setVisibility(View.GONE);
            }
            if (StrUtil.isEmpty(getQuestionList.get(position).getExpertsOpinion())) {
                tra_tk_item_zjrl.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the labels of all checked options with commas for the summary line. Example: options B
     * and D checked give "B,D". With none checked, str stays null and the not-chosen message
     * shows.
     */
    public void ChecckIfUser() {
        try {
            String str = null;
            for (int i = 0; i < getQuestionList.get(position).getChoiceOption().getChoiceOptionList().size(); i++) {
                if (getQuestionList.get(position).getChoiceOption().getChoiceOptionList().get(i).getChecked()) {
                    if (str != null) {
                        str = str + "," + getQuestionList.get(position).getChoiceOption().getChoiceOptionList().get(i).getChopLabel();

                    } else {
                        // The first label starts the string, so no leading comma appears.
                        str = new String();
                        str = str + getQuestionList.get(position).getChoiceOption().getChoiceOptionList().get(i).getChopLabel();
                    }
                }
            }
            ex_obj_answer_rl.setVisibility(View.VISIBLE);
            if (StrUtil.isEmpty(str)) {
                ex_obj_item_useranswer.setText("亲你还没选择哦! ");
            } else {
                ex_obj_item_useranswer.setText("你的选项为 \"" + str + "\"");
            }
            if (StrUtil.isEmpty(getQuestionList.get(position).getChoiceOption().getChoiceAnswer())) {
                ex_obj_item_yesanswer.setText("");
            } else {
                ex_obj_item_yesanswer.setText(",正确答案为 \"" + getQuestionList.get(position).getChoiceOption().getChoiceAnswer() + "\"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Graded view of a choice question. ChecckIfUser fills the summary, and the correct answer is
     * passed to the adapter through setYesAnswer before it is redrawn. The submit is hidden and
     * the expert opinion is shown.
     */
    public void XzYesAndError() {
        try {
            ChecckIfUser();
            if (getQuestionList.get(position).isCorrectindicator()) {
                ex_isYes_status.setText("答题正确 (得分: " + getQuestionList.get(position).getFinalscore() + "分)");
                ex_obj_img.setImageResource(R.drawable.sub_yes);
                objectiveAdapter.setYesAnswer(getQuestionList.get(position).getChoiceOption().getChoiceAnswer());
                obj_sumbit.setVisibility(View.GONE);
                objectiveAdapter.notifyDataSetChanged();
                ex_select_rl_zj.setVisibility(View.VISIBLE);
                expert.setText(getQuestionList.get(position).getExpertsOpinion());
            } else if (!getQuestionList.get(position).isCorrectindicator()) {
                ex_isYes_status.setText("答题错误 (得分: " + getQuestionList.get(position).getFinalscore() + "分)");
                if (updown_down.getText().toString().equals("提交")) {
                    updown_down.setEnabled(false);
                } else {
                    updown_down.setEnabled(true);
                }
                objectiveAdapter.setYesAnswer(getQuestionList.get(position).getChoiceOption().getChoiceAnswer());
                objectiveAdapter.notifyDataSetChanged();
                ex_obj_img.setImageResource(R.drawable.sub_error);
                obj_sumbit.setVisibility(View.GONE);
                ex_select_rl_zj.setVisibility(View.VISIBLE);
                expert.setText(getQuestionList.get(position).getExpertsOpinion());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Choice status by state. A questionnaire that was handed in only shows the submitted text and
     * the correct answer. For an activity, P and F without repeat show the graded view with the
     * separator image, F with repeat asks for a new answer, OVERDUE_F shows expired with the
     * answer and opinion, ASSESSING shows under review, and any other state hides the status
     * header.
     */
    public void IfXzIsYes() {
        try {
            if (eobj.getSaveType().equals("QUESTIONNAIRE")) {
                if (actAttId > 0) {
                    ex_isYes_status.setText("已提交!");
                    obj_sumbit.setVisibility(View.GONE);
                    objectiveAdapter.setYesAnswer(getQuestionList.get(position).getChoiceOption().getChoiceAnswer());
                    objectiveAdapter.notifyDataSetChanged();
                }
            } else {

                if (eobj.getStatus().equalsIgnoreCase("P")) {
                    ex_obj_lineimg.setVisibility(View.VISIBLE);
                    XzYesAndError();
                } else if (eobj.getStatus().equals("F") && eobj.getRepeatInd() == 0) {
                    ex_obj_lineimg.setVisibility(View.VISIBLE);
                    XzYesAndError();
                } else if (eobj.getStatus().equals("F") && eobj.getRepeatInd() == 1) {
                    ex_obj_img.setImageResource(R.drawable.sub_error);
                    updown_down.setEnabled(true);
                    objectiveAdapter.notifyDataSetChanged();
                    ex_isYes_status.setText("答题错误,请重新答题");
                } else if (eobj.getStatus().equals("OVERDUE_F")) {
                    obj_sumbit.setVisibility(View.GONE);
                    ex_obj_lineimg.setVisibility(View.VISIBLE);
                    ex_obj_img.setImageResource(R.drawable.sub_error);
                    ex_isYes_status.setText("考试已过期,未通过");
                    objectiveAdapter.setYesAnswer(getQuestionList.get(position).getChoiceOption().getChoiceAnswer());
                    objectiveAdapter.notifyDataSetChanged();
                    ex_select_rl_zj.setVisibility(View.VISIBLE);
                    expert.setText(getQuestionList.get(position).getExpertsOpinion());
                    ChecckIfUser();

                } else if (eobj.getStatus().equals("ASSESSING")) {
                    ex_isYes_status.setText("已提交 ！正在阅卷中");
                    if (updown_down.getText().toString().equals("提交")) {
                        updown_down.setEnabled(false);
                    } else {
                        updown_down.setEnabled(true);

                    }
                    ex_obj_img.setImageResource(R.drawable.sub_submit);
                    objectiveAdapter.setYesAnswer(getQuestionList.get(position).getChoiceOption().getChoiceAnswer());
                    objectiveAdapter.notifyDataSetChanged();
                } else {
                    ex_status_head.setVisibility(View.GONE);
                }
                if (StrUtil.isEmpty(getQuestionList.get(position).getExpertsOpinion())) {
                    ex_select_rl_zj.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Graded view of a Q question. The partly-right case is tested first because it is also not
     * correct; it needs a score above zero. Each case hides the text field and its submit, and
     * shows the learner's answer, the expert opinion and the reference text from answertext.
     */
    public void WenYesAndError() {
        try {
            if (!getQuestionList.get(position).isCorrectindicator() && Double.valueOf(getQuestionList.get(position).getFinalscore()) > 0) {
                subjective_myanswer_rl.setVisibility(View.VISIBLE);
                ex_sub_linerl.setVisibility(View.VISIBLE);
                ex_isYes_status.setText("部分正确 (得分: " + getQuestionList.get(position).getFinalscore() + "分)");
                subjective_myanswer_rl.setVisibility(View.VISIBLE);
                subjective_myanswer.setText(getQuestionList.get(position).getAnswer());
                ex_obj_img.setImageResource(R.drawable.yes_or_error);
                subjective_experts_rl.setVisibility(View.VISIBLE);
                subjective_experts_tv.setText(getQuestionList.get(position).getExpertsOpinion());
                sub_submit.setVisibility(View.GONE);
                sub_pot_et.setVisibility(View.GONE);
                tv_hint.setVisibility(View.GONE);
                subjective_ck_rl.setVisibility(View.VISIBLE);
                subjective_ck_tv.setText(getQuestionList.get(position).getAnswertext());
            } else if (getQuestionList.get(position).isCorrectindicator()) {
                subjective_myanswer_rl.setVisibility(View.VISIBLE);
                ex_sub_linerl.setVisibility(View.VISIBLE);
                ex_obj_img.setImageResource(R.drawable.sub_yes);
                // Text typed in this session is preferred over the answer loaded with the paper.
                if (StrUtil.isEmpty(getQuestionList.get(position).getMyanswer())) {
                    subjective_myanswer.setText(getQuestionList.get(position).getAnswer());
                } else {
                    subjective_myanswer.setText(getQuestionList.get(position).getMyanswer());
                }
                ex_isYes_status.setText("答题正确 (得分: " + getQuestionList.get(position).getFinalscore() + "分)");
                subjective_experts_rl.setVisibility(View.VISIBLE);
                subjective_experts_tv.setText(getQuestionList.get(position).getExpertsOpinion());
                sub_submit.setVisibility(View.GONE);
                sub_pot_et.setVisibility(View.GONE);
                tv_hint.setVisibility(View.GONE);
                subjective_ck_rl.setVisibility(View.VISIBLE);
                subjective_ck_tv.setText(getQuestionList.get(position).getAnswertext());
            } else if (!getQuestionList.get(position).isCorrectindicator()) {
                ex_sub_linerl.setVisibility(View.VISIBLE);
                ex_isYes_status.setText("答题错误 (得分: " + getQuestionList.get(position).getFinalscore() + "分)");
                ex_obj_img.setImageResource(R.drawable.sub_error);
                subjective_myanswer_rl.setVisibility(View.VISIBLE);
                subjective_myanswer.setText(getQuestionList.get(position).getAnswer());
                subjective_experts_rl.setVisibility(View.VISIBLE);
                subjective_experts_tv.setText(getQuestionList.get(position).getExpertsOpinion());
                sub_submit.setVisibility(View.GONE);
                sub_pot_et.setVisibility(View.GONE);
                tv_hint.setVisibility(View.GONE);
                subjective_ck_rl.setVisibility(View.VISIBLE);
                subjective_ck_tv.setText(getQuestionList.get(position).getAnswertext());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Subjective status by state. NOTSTART leaves the editable field as it is. ASSESSING shows the
     * submitted text; P and F without repeat go to WenYesAndError; F with repeat reopens the
     * field; OVERDUE_F shows the opinion and the reference text. Any other state hides the status
     * header.
     */
    public void IfWenIsYes() {
        try {
            if (eobj.getSaveType().equals("QUESTIONNAIRE")) {
                if (actAttId > 0) {
                    sub_pot_et.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                    subjective_myanswer_rl.setVisibility(View.VISIBLE);
                    subjective_myanswer.setText(getQuestionList.get(position).getAnswer());
                    sub_submit.setVisibility(View.GONE);
                }
            } else {
                if (eobj.getStatus().equals("NOTSTART")) {
                } else if (eobj.getStatus().equals("ASSESSING")) {
                    subjective_myanswer_rl.setVisibility(View.VISIBLE);
                    ex_isYes_status.setText("已提交 ！正在阅卷中");
                    ex_obj_img.setImageResource(R.drawable.sub_submit);
                    if (StrUtil.isEmpty(getQuestionList.get(position).getMyanswer())) {
                        subjective_myanswer.setText(getQuestionList.get(position).getAnswer());
                    } else {
                        subjective_myanswer.setText(getQuestionList.get(position).getMyanswer());
                    }
                    sub_submit.setVisibility(View.GONE);
                    sub_pot_et.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                } else if (eobj.getStatus().equals("P")) {
                    WenYesAndError();
                } else if (eobj.getStatus().equals("F") && eobj.getRepeatInd() == 0) {
                    WenYesAndError();
                } else if (eobj.getStatus().equals("F") && eobj.getRepeatInd() == 1) {
                    ex_obj_img.setImageResource(R.drawable.sub_error);
                    updown_down.setEnabled(true);
                    ex_isYes_status.setText("答题错误,请重新答题");
                    // With more than one category or input entry, the answer goes out through the
                    // submit-all dialog, so this panel's own submit stays hidden. A single
                    // question keeps its submit button.
                    if (eobj.getCategoryList().size() > 1 || selectTitleList.getQuestionInputList().size() > 1) {
                        sub_submit.setVisibility(View.GONE);
                    } else {
                        sub_submit.setVisibility(View.VISIBLE);
                    }
                    sub_pot_et.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.VISIBLE);
                } else if (eobj.getStatus().equals("OVERDUE_F")) {
                    subjective_experts_rl.setVisibility(View.VISIBLE);
                    subjective_experts_tv.setText(getQuestionList.get(position).getExpertsOpinion());
                    ex_isYes_status.setText("考试已过期,未通过");
                    sub_submit.setVisibility(View.GONE);
                    sub_pot_et.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                    subjective_ck_rl.setVisibility(View.VISIBLE);
                    subjective_ck_tv.setText(getQuestionList.get(position).getAnswertext());
                    ex_obj_img.setImageResource(R.drawable.sub_error);
                } else {
                    ex_status_head.setVisibility(View.GONE);
                }
            }
            if (StrUtil.isEmpty(getQuestionList.get(position).getExpertsOpinion())) {
                subjective_experts_rl.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checked flags of the current choice question, one "true"/"false" string per option. The list
     * object is shared with map and objectiveAdapter.
     */
    List<String> lt;
    CheckBox ck;
    /**
     * chopId of the last tapped option row. It is sent as the answer when a single S question is
     * submitted, and stays 0 until a row is tapped.
     */
    int chopId;
    SurveyItem surveyItem;

    /**
     * Handles a tap on an option row. It first locks the row's checkbox whenever the paper is
     * read-only. It then edits the answer only when a questionnaire is not yet handed in, or an
     * activity is NOTSTART or F with a nonzero repeatInd. The chosen state is written to the
     * option object and to lt, jdMap marks the question, and the adapter is redrawn from lt.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        try {
            selectChAnswer = (SelectChAnswer) objectiveAdapter.getItem(index);
            chopId = selectChAnswer.getChopId();
            ck = (CheckBox) view.findViewById(R.id.ex_select_item_ck);
            if (eobj.getSaveType().equals("QUESTIONNAIRE") && actAttId > 0) {
                ck.setClickable(false);
            } else if (eobj.getSaveType().equals("ACTIVITY") && eobj.getStatus() != null
                    && (eobj.getStatus().equals("F") && eobj.getRepeatInd() == 0 || eobj.getStatus().equals("P")
                    || eobj.getStatus().equals("ASSESSING") || eobj.getStatus().equals("OVERDUE_F"))) {
                ck.setClickable(false);
            }
            if ((eobj.getSaveType().equals("QUESTIONNAIRE") && actAttId == 0)
                    || (eobj.getSaveType().equals("ACTIVITY") && ((eobj.getStatus().equals("F") && eobj.getRepeatInd() != 0) || eobj.getStatus().equals(
                    "NOTSTART")))) {

                // S allows one choice: the tapped index becomes true and every other index false,
                // so tapping another option moves the choice. Example: with four options and index
                // 2 tapped, lt becomes false, false, true, false.
                if (getQuestionList.get(position).getQtypecode().equals("S")) {
                    for (int i = 0; i < lt.size(); i++) {
                        selectChAnswer = (SelectChAnswer) objectiveAdapter.getItem(i);
                        if (i == index) {
                            // Removing and then adding at the same index replaces that flag in
                            // place without changing the list size.
                            lt.remove(index);
                            jdMap.remove(position);
                            lt.add(index, "true");
                            jdMap.put(position, position);
                            ck.setChecked(true);
                            selectChAnswer.setChecked(true);

                        } else {
                            lt.remove(i);
                            lt.add(i, "false");
                            // ck is the tapped row's checkbox, so the other rows show their new
                            // state only when the adapter redraws from lt.
                            ck.setChecked(false);
                            selectChAnswer.setChecked(false);
                        }
                    }
                } else {
                    // M and N toggle the tapped option. The question stays marked answered until
                    // its last checked flag is cleared.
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
                        ck.setChecked(false);
                        selectChAnswer.setChecked(false);
                        boolean isRemove = true;
                        for (int i = 0; i < lt.size(); i++) {
                            if ("true".equals(lt.get(i))) {
                                isRemove = false;
                            }
                        }
                        if (isRemove) {
                            jdMap.remove(position);
                        }
                    }
                    // moreMap holds "chopId," for each checked option index, and moreId joins its
                    // values in the map's iteration order. Example: options at indexes 0 and 2
                    // with chopIds 12 and 15 checked give a moreId such as "12,15," with a
                    // trailing comma. It is stored on the tapped option through setMyLablel.
                    if (selectChAnswer.getChecked()) {
                        moreMap.put(index, selectChAnswer.getChopId() + ",");
                    } else {
                        if (moreMap.containsKey(index)) {
                            moreMap.remove(index);
                        }
                    }
                    moreId = "";
                    for (String chopIdPart : moreMap.values()) {
                        moreId += chopIdPart;
                    }
                    selectChAnswer.setMyLablel(moreId);
                }
                objectiveAdapter.setLt(lt);
                objectiveAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    TextView ex_isYes_status, ex_if_item_useranswer, ex_if_item_yesanswer, tra_tk_yesanswer, tra_tk_myanswer, subjective_myanswer,
            subjective_ck_tv, ex_if_yestv, ex_if_errortv, ex_obj_item_useranswer, ex_obj_item_yesanswer, ex_select_item_expert,
            tra_tk_item_expert, subjective_experts_tv;
    RelativeLayout ex_if_no_rl, ex_if_yes_rl;
    TrainingPlListView lv;
    /**
     * Maps an option index to "chopId," for checked M or N options. It is cleared only in
     * onDestroy.
     */
    Map<Integer, String> moreMap = new HashMap<Integer, String>();

    /**
     * Builds one save request that carries every question of every category and sends it through
     * Comm, as ExSubmit for an activity or surverySubmit for a questionnaire. Each question adds
     * its own answer parameter, each type adds a ~-joined list of its question ids, and
     * categoryIdLst lists the category ids joined the same way. Example: categories 7 and 9 give
     * categoryIdLst=7~9.
     */
    public void moreSubmit() {
        try {
            String more = null;
            // ExamState picks the base URL. getJson sets the save type to QUESTIONNAIRE exactly
            // when ExamState is true, so the base URL and the request id chosen at the end agree.
            if (!ExamState) {
                more = GameURL.URL + "interfaceapi/testintmgt/test!save.action?actTestAttId=" + actTestAttId + "&autoCommit=false&token=" + token
                        + "&saveType=ACTIVITY&moduleId=" + activityId + "&startTime=" + eobj.getStartTimestamp();
            } else {
                more = GameURL.URL + "interfaceapi/testintmgt/test!save.action?&autoCommit=false&token=" + token + "&saveType=QUESTIONNAIRE&questionnaireId="
                        + qnId + "&startTime=" + eobj.getStartTimestamp();
            }
            String cateId = null;
            String fillBlankInput = null;
            String singleSelectInput = null;
            String multiSelectInput = null;
            String unmuSelectInput = null;
            String wordInput = null;
            String jurgeInput = null;
            for (int j = 0; j < eobj.getCategoryList().size(); j++) {
                SelectTitleList category = eobj.getCategoryList().get(j);
                // The first id starts the string and later ids are prefixed with ~. Every id list
                // in this method follows the same pattern.
                if (cateId != null) {
                    cateId += "~" + category.getCategoryId();
                } else {
                    cateId = new String();
                    cateId += category.getCategoryId();
                }
                List<QuestionObj> questionList = category.getQuestionList();
                // Fill-in categories add every input entry from questionInputLists to
                // fillBlankInput, flattened across the inner lists.
                if (category.getQuestionTypeCode().equals("F")) {
                    for (int k = 0; k < category.getQuestionInputLists().size(); k++) {
                        for (int t = 0; t < ((List) category.getQuestionInputLists().get(k)).size(); t++) {
                            if (fillBlankInput != null) {
                                fillBlankInput += "~" + (String) ((List) category.getQuestionInputLists().get(k)).get(t);
                            } else {
                                fillBlankInput = new String();
                                fillBlankInput += (String) ((List) category.getQuestionInputLists().get(k)).get(t);
                            }
                        }
                    }
                }
                for (int i = 0; i < questionList.size(); i++) {
                    // An S question sends sin_que_<id> with the chopId of the checked option, or 0
                    // when none is checked. Example: question 101 with option 555 checked adds
                    // &sin_que_101=555.
                    if (questionList.get(i).getQtypecode().equals("S")) {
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
                    String str;
                    // N, and M below, collect the checked chopIds as ",a,b" and drop the leading
                    // comma. Example: chopIds 3 and 8 give ",3,8", which is sent as =3,8. With
                    // none checked, =0 is sent.
                    if (questionList.get(i).getQtypecode().equals("N")) {
                        if (unmuSelectInput != null) {
                            unmuSelectInput += "~" + questionList.get(i).getId();
                        } else {
                            unmuSelectInput = new String();
                            unmuSelectInput += questionList.get(i).getId();
                        }
                        more += "&unmu_que_" + questionList.get(i).getId();
                        str = "";
                        for (int k = 0; k < questionList.get(i).getChoiceOption().getChoiceOptionList().size(); k++) {
                            if (questionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChecked()) {
                                str += "," + questionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChopId();
                            }
                        }
                        if (StrUtil.isEmpty(str)) {
                            more = more + "=0";
                        } else {
                            if (str.length() > 1) {
                                str = str.substring(1);
                            }
                            more = more + "=" + str;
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
                        str = "";
                        for (int k = 0; k < questionList.get(i).getChoiceOption().getChoiceOptionList().size(); k++) {
                            if (questionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChecked()) {
                                str += "," + questionList.get(i).getChoiceOption().getChoiceOptionList().get(k).getChopId();
                            }
                        }
                        if (StrUtil.isEmpty(str)) {
                            more = more + "=0";
                        } else {
                            if (str.length() > 1) {
                                str = str.substring(1);
                            }
                            more = more + "=" + str;
                        }
                    }
                    // Each blank sends fill_que_<questionId>_<blankId>, with its text looked up by
                    // blank index f in textMap. A missing map is created empty, so a blank that
                    // was never typed sends an empty value.
                    if (questionList.get(i).getQtypecode().equals("F")) {
                        for (int f = 0; f < questionList.get(i).getFillBlankIdList().size(); f++) {
                            if (questionList.get(i).getTextMap() == null) {
                                questionList.get(i).setTextMap(new HashMap<>());
                            }
                            if (StrUtil.isEmpty(questionList.get(i).getTextMap().get(f))) {
                                more += "&fill_que_" + questionList.get(i).getId() + "_" + questionList.get(i).getFillBlankIdList().get(f) + "="
                                        + URLEncoder.encode("", "UTF-8");
                            } else {
                                more += "&fill_que_" + questionList.get(i).getId() + "_" + questionList.get(i).getFillBlankIdList().get(f) + "="
                                        + URLEncoder.encode(questionList.get(i).getTextMap().get(f), "UTF-8");
                            }
                        }
                    }
                    if (questionList.get(i).getQtypecode().equals("Q")) {
                        if (wordInput != null) {
                            wordInput += "~" + questionList.get(i).getId();
                        } else {
                            wordInput = new String();
                            wordInput += questionList.get(i).getId();
                        }
                        // A Q question sends getMyanswer URL-encoded, or an empty value when it
                        // has no answer.
                        if (StrUtil.isEmpty(questionList.get(i).getMyanswer())) {
                            more += "&word_que_" + questionList.get(i).getId() + "=" + URLEncoder.encode("", "UTF-8");
                        } else {
                            more += "&word_que_" + questionList.get(i).getId() + "=" + URLEncoder.encode(questionList.get(i).getMyanswer(), "UTF-8");
                        }
                    }
                    if (questionList.get(i).getQtypecode().equals("J")) {
                        if (jurgeInput != null) {
                            jurgeInput += "~" + questionList.get(i).getId();
                        } else {
                            jurgeInput = new String();
                            jurgeInput += questionList.get(i).getId();
                        }
                        // Each judge question sends its own answer, including ones answered
                        // earlier. A question with no answer goes out with an empty value.
                        if (StrUtil.isEmpty(questionList.get(i).getAnswer())) {
                            more += "&jurge_que_" + questionList.get(i).getId() + "=";
                        } else {
                            more += "&jurge_que_" + questionList.get(i).getId() + "=" + questionList.get(i).getAnswer();
                        }
                    }
                }
            }
            // Each id list is added only when the paper has at least one question of that type.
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
            // Both replies come back through onFinish under the request id given here.
            if (!eobj.getSaveType().equals("QUESTIONNAIRE")) {
                Comm c = new Comm(ExaminationIndexActivity.this);
                c.setOnDownloadListener(ExaminationIndexActivity.this);
                c.load("ExSubmit", more, "", "true", false);
            } else {
                Comm c = new Comm(ExaminationIndexActivity.this);
                c.setOnDownloadListener(ExaminationIndexActivity.this);
                c.load("surverySubmit", more, "", "true", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The back key runs BackFinish and still passes the event on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BackFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    SubmitPublic submitPublic;

    /**
     * True, the default, when answers can be entered; false when a paper that was handed in is
     * being viewed. It decides the load URL, the starting status in getJson and the title text.
     */
    private boolean allowTest;

    /**
     * One click handler for every wired view, told apart by id. autocommit also calls it directly
     * with the submit buttons. The outer catch only prints, so a failure in any case leaves the
     * screen as it was.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
            // Judge answer taps: the yes row records R and the no row records W. The choice is
            // written to ifMap, jdMap and the question itself. The save type check passes for both
            // types that getJson sets.
            case R.id.ex_if_yes_rl:
                if (eobj.getSaveType().equals("QUESTIONNAIRE") || eobj.getSaveType().equals("ACTIVITY")) {
                    ifStatus = "R";
                    ex_rt_yes.setChecked(true);
                    ex_rt_no.setChecked(false);
                    ifMap.put(position, ifStatus);
                    jdMap.put(position, position);
                    getQuestionList.get(position).setAnswer(ifStatus);
                }
                break;
            case R.id.ex_if_no_rl:
                if (eobj.getSaveType().equals("QUESTIONNAIRE") || eobj.getSaveType().equals("ACTIVITY")) {
                    ifStatus = "W";
                    ex_rt_yes.setChecked(false);
                    ex_rt_no.setChecked(true);
                    ifMap.put(position, ifStatus);
                    getQuestionList.get(position).setAnswer(ifStatus);
                    jdMap.put(position, position);
                }
                break;
            // Single judge question submit, allowed only after one of the two radios is checked.
            // An activity stops the timer and sends the answer with actTestAttId; a questionnaire
            // sends it with qnId. The reply reaches onFinish by request id.
            case R.id.ex_if_submit:
                if (ex_rt_no.isChecked() || ex_rt_yes.isChecked()) {
                    try {
                        if (!eobj.getSaveType().equals("QUESTIONNAIRE")) {
                            stopCountdownTimer();
                            String ifSubmit = GameURL.URL + "interfaceapi/testintmgt/test!save.action?&activityId=" + activityId
                                    + "&categoryIdLst=" + selectTitleList.getCategoryId() + "&jurgeInput=" + questionObj.getId() + "&jurge_que_"
                                    + questionObj.getId() + "=" + getQuestionList.get(position).getAnswer() + "&actTestAttId=" + actTestAttId
                                    + "&autoCommit=false&token=" + token + "&saveType=ACTIVITY&moduleId=" + activityId + "&startTime="
                                    + eobj.getStartTimestamp();
                            Comm c = new Comm(ExaminationIndexActivity.this);
                            c.setOnDownloadListener(ExaminationIndexActivity.this);
                            c.load("ExSubmit", ifSubmit, "", "true", false);
                        } else {
                            String ifSubmit = GameURL.URL + "interfaceapi/testintmgt/test!save.action?&categoryIdLst=" + selectTitleList.getCategoryId()
                                    + "&jurgeInput=" + questionObj.getId() + "&jurge_que_" + questionObj.getId() + "="
                                    + getQuestionList.get(position).getAnswer() + "&autoCommit=false&token=" + token
                                    + "&saveType=QUESTIONNAIRE&questionnaireId=" + qnId + "&startTime=" + eobj.getStartTimestamp();
                            Comm c = new Comm(ExaminationIndexActivity.this);
                            c.setOnDownloadListener(ExaminationIndexActivity.this);
                            c.load("surverySubmit", ifSubmit, "", "true", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "选择后提交", Toast.LENGTH_SHORT).show();
                }
                break;
            // Single choice question submit, built from the category type code. M and N send the
            // chopId list from the last tapped option, and an empty list sends only the question
            // id in the input list. S sends the last tapped chopId.
            case R.id.ex_obj_submit:
                if (!eobj.getSaveType().equals("QUESTIONNAIRE")) {
                    stopCountdownTimer();
                    String submitObj = GameURL.URL + "interfaceapi/testintmgt/test!save.action?&activityId=" + activityId + "&categoryIdLst="
                            + selectTitleList.getCategoryId() + "&actTestAttId=" + actTestAttId + "&autoCommit=false&token=" + token
                            + "&saveType=ACTIVITY&moduleId=" + activityId + "&startTime=" + eobj.getStartTimestamp();
                    if (selectTitleList.getQuestionTypeCode().equals("M")) {
                        if (StrUtil.isEmpty(selectChAnswer.getMyLablel())) {
                            submitObj += "&multiSelectInput=" + questionObj.getId();
                        } else {
                            submitObj += "&multiSelectInput=" + questionObj.getId() + "&multi_que_" + questionObj.getId() + "="
                                    + selectChAnswer.getMyLablel();
                        }
                    } else if (selectTitleList.getQuestionTypeCode().equals("S")) {
                        if (StrUtil.isEmpty(String.valueOf(chopId))) {
                            submitObj += "&singleSelectInput=" + questionObj.getId();
                        } else {
                            submitObj += "&singleSelectInput=" + questionObj.getId() + "&sin_que_" + questionObj.getId() + "=" + chopId;
                        }
                    } else if (selectTitleList.getQuestionTypeCode().equals("N")) {
                        if (StrUtil.isEmpty(selectChAnswer.getMyLablel())) {
                            submitObj += "&unmuSelectInput=" + questionObj.getId();
                        } else {
                            submitObj += "&unmuSelectInput=" + questionObj.getId() + "&unmu_que_" + questionObj.getId() + "="
                                    + selectChAnswer.getMyLablel();
                        }
                    }
                    Comm c = new Comm(ExaminationIndexActivity.this);
                    c.setOnDownloadListener(ExaminationIndexActivity.this);
                    c.load("ExSubmit", submitObj, "", "true", false);
                } else {
                    String submitObj = GameURL.URL + "interfaceapi/testintmgt/test!save.action?&categoryIdLst=" + selectTitleList.getCategoryId()
                            + "&autoCommit=false&token=" + token + "&saveType=QUESTIONNAIRE&questionnaireId=" + qnId + "&startTime="
                            + eobj.getStartTimestamp();
                    if (selectTitleList.getQuestionTypeCode().equals("M")) {
                        if (StrUtil.isEmpty(selectChAnswer.getMyLablel())) {
                            submitObj += "&multiSelectInput=" + questionObj.getId();
                        } else {
                            submitObj += "&multiSelectInput=" + questionObj.getId() + "&multi_que_" + questionObj.getId() + "="
                                    + selectChAnswer.getMyLablel();
                        }
                    } else if (selectTitleList.getQuestionTypeCode().equals("S")) {
                        if (StrUtil.isEmpty(String.valueOf(chopId))) {
                            submitObj += "&singleSelectInput=" + questionObj.getId();
                        } else {
                            submitObj += "&singleSelectInput=" + questionObj.getId() + "&sin_que_" + questionObj.getId() + "=" + chopId;
                        }
                    } else if (selectTitleList.getQuestionTypeCode().equals("N")) {
                        if (StrUtil.isEmpty(selectChAnswer.getMyLablel())) {
                            submitObj += "&unmuSelectInput=" + questionObj.getId();
                        } else {
                            submitObj += "&unmuSelectInput=" + questionObj.getId() + "&unmu_que_" + questionObj.getId() + "="
                                    + selectChAnswer.getMyLablel();
                        }
                    }
                    Comm c = new Comm(ExaminationIndexActivity.this);
                    c.setOnDownloadListener(ExaminationIndexActivity.this);
                    c.load("surverySubmit", submitObj, "", "true", false);

                }
                break;
            case R.id.updown_up:

                // position (0-based) and questionNumber (1-based, as shown) move together, so
                // questionNumber stays position + 1.
                if (position > 0) {
                    position--;
                    questionNumber--;
                    updown_down.setText("下一题");
                    updown_uptv.setText(questionNumber + "/");
                    initView(position, questionNumber);
                } else {
                    position = 0;
                }
                System.out.println(position + "==============");
                break;
            // Opens ExaminationJdActivity with the answered set and the full question list. Its
            // result 50 carries jdPostion and jdTitle back to onActivityResult, which jumps to
            // that question. For an activity that can still be answered, the QUESTIONNAIRE extra
            // is put again with the literal QUESTIONNAIRE, replacing the save type put just
            // before.
            case R.id.ex_jd_rl:
                Intent intent = new Intent(this, ExaminationJdActivity.class);
                if (!eobj.getSaveType().equals("QUESTIONNAIRE")) {
                    intent.putExtra("status", eobj.getStatus());
                    intent.putExtra("repeatInd", eobj.getRepeatInd());
                    intent.putExtra("QUESTIONNAIRE", eobj.getSaveType());
                    if (eobj.getStatus().equals("NOTSTART") || (eobj.getStatus().equals("F") && eobj.getRepeatInd() == 1)) {
                        intent.putExtra("QUESTIONNAIRE", "QUESTIONNAIRE");
                    }

                } else {
                    intent.putExtra("actAttId", actAttId);
                    intent.putExtra("QUESTIONNAIRE", eobj.getSaveType());
                }
                // The casts depend on jdMap being a HashMap and getQuestionList an ArrayList, both
                // of which are Serializable.
                intent.putExtra("jdMap", (Serializable) jdMap);
                intent.putExtra("getQuestionList", (Serializable) getQuestionList);
                startActivityForResult(intent, 0);
                break;
            // Submit-all asks for confirmation first. The message counts unanswered questions as
            // the list size minus the jdMap size. Example: 10 questions with 7 answered gives 3,
            // and when jdMap covers them all the done message shows instead. Confirming stops the
            // timer and runs moreSubmit.
            case R.id.updown_down_submit:
                dialog = new Dialog(this, R.style.myDialogTheme);
                View dialogView = LayoutInflater.from(this).inflate(R.layout.attentionfriendsortadapterdialog, null);
                TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
                tv_title.setText("提交");
                TextView tv_main_context = (TextView) dialogView.findViewById(R.id.tv_main_context);
                if (getQuestionList.size() - jdMap.size() <= 0) {
                    tv_main_context.setText("已完成,确定要提交吗？");
                } else {
                    tv_main_context.setText("你还有" + (getQuestionList.size() - jdMap.size()) + "题未完成，确定要提交吗？");
                }
                LinearLayout fuo = (LinearLayout) dialogView.findViewById(R.id.xjph_localList);
                LinearLayout shi = (LinearLayout) dialogView.findViewById(R.id.xjph_localList2);

                fuo.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                shi.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stopCountdownTimer();
                        moreSubmit();
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(dialogView);
                dialog.show();

                break;
            case R.id.updown_down:

                // position is advanced first, then pulled back to the last index if it was already
                // at the end. In that case questionNumber and the view stay unchanged.
                position++;

                updown_up.setEnabled(true);
                updown_down.setEnabled(true);
                if (position <= getQuestionList.size() - 1) {
                    questionNumber++;
                    updown_uptv.setText(questionNumber + "/");
                    initView(position, questionNumber);
                } else {
                    position = getQuestionList.size() - 1;
                }
                break;
            // Single Q question submit. An empty field only shows a toast. Otherwise the text goes
            // into the last question and is posted directly with LXH_HttpClient, so the reply is
            // handled in the callbacks here rather than in onFinish.
            case R.id.subjective_submit:
                progressDialog = new MyProgressDialog("", ExaminationIndexActivity.this, R.style.CustomProgressDialog, null);
                progressDialog.setCanceledOnTouchOutside(false);
                if (progressDialog != null) {
                    progressDialog.show();
                }
                if (StrUtil.isEmpty(sub_pot_et.getText().toString())) {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                } else {

                    if (getQuestionList.get(getQuestionList.size() - 1).getQtypecode().equals("Q")) {
                        getQuestionList.get(getQuestionList.size() - 1).setMyanswer(sub_pot_et.getText().toString());
                    }
                    try {

                        if (!eobj.getSaveType().equals("QUESTIONNAIRE")) {
                            stopCountdownTimer();
                            String MyPov = GameURL.URL + "interfaceapi/testintmgt/test!save.action?&activityId=" + activityId + "&categoryIdLst="
                                    + selectTitleList.getCategoryId() + "&wordInput=" + questionObj.getId() + "&word_que_" + questionObj.getId() + "="
                                    + URLEncoder.encode(sub_pot_et.getText().toString(), "UTF-8") + "&actTestAttId=" + actTestAttId
                                    + "&autoCommit=false&token=" + token + "&saveType=ACTIVITY&moduleId=" + activityId + "&startTime=" + eobj.getStartTimestamp();
                            LXH_HttpClient h = new LXH_HttpClient();
                            h.post(MyPov, new LXH_HttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    super.onSuccess(statusCode, content);
                                    try {
                                        Gson gson = new Gson();
                                        submitPublic = gson.fromJson(content, SubmitPublic.class);
                                        ToastUtil.showToast(getApplicationContext(), submitPublic.getCodeDesc());
                                        // Code 0 closes the screen with result 30 through FINISH.
                                        // Other codes keep the screen open and show the
                                        // description.
                                        if (submitPublic.getCode() == 0) {
                                            handler.sendEmptyMessage(FINISH);
                                        } else {
                                            Toast.makeText(getApplicationContext(), submitPublic.getCodeDesc(), Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });

                        } else {

                            String MyPov = GameURL.URL + "interfaceapi/testintmgt/test!save.action?&categoryIdLst=" + selectTitleList.getCategoryId()
                                    + "&wordInput=" + questionObj.getId() + "&word_que_" + questionObj.getId() + "="
                                    + URLEncoder.encode(sub_pot_et.getText().toString(), "UTF-8") + "&autoCommit=false&token=" + token
                                    + "&saveType=QUESTIONNAIRE&questionnaireId=" + qnId + "&startTime=" + eobj.getStartTimestamp();
                            LXH_HttpClient h = new LXH_HttpClient();
                            h.post(MyPov, new LXH_HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    // A questionnaire reply returns result 50 with the code, the
                                    // description, actAttId and the caller's list position. It
                                    // then closes the screen whatever the code is.
                                    super.onSuccess(statusCode, content);
                                    try {
                                        Gson gson = new Gson();
                                        surveyPublicSubmit = gson.fromJson(content, SurveyPublicSubmit.class);
                                        Toast.makeText(getApplicationContext(), surveyPublicSubmit.getCodeDesc(), Toast.LENGTH_SHORT).show();

                                        Intent data = new Intent();
                                        data.putExtra("codeDesc", surveyPublicSubmit.getCodeDesc());
                                        data.putExtra("code", surveyPublicSubmit.getCode());
                                        data.putExtra("actAttId", surveyPublicSubmit.getActAttId());
                                        data.putExtra("position", titlePosition);
                                        position = 0;
                                        setResult(50, data);
                                        // Unless GameURL.QUESTIONNAIRE is 1, the result also goes
                                        // to surveyHandler. dispatchMessage runs that handler at once
                                        // on this thread rather than queuing the message.
                                        if (GameURL.QUESTIONNAIRE != 1) {
                                            Message m = new Message();
                                            m.obj = surveyPublicSubmit.getCodeDesc();
                                            m.arg1 = surveyPublicSubmit.getCode();
                                            m.arg2 = titlePosition;
                                            m.what = surveyPublicSubmit.getActAttId();
                                            surveyHandler.dispatchMessage(m);
                                        }
                                        finish();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Single fill-in question submit. Every input entry of the category goes into
            // fillBlankInput, joined with ~ and URL-encoded, and each blank adds a fill_que_
            // parameter with its text.
            case R.id.training_tk_submit:

                try {
                    stopCountdownTimer();
                    String tkUrl = GameURL.URL + "interfaceapi/testintmgt/test!save.action?&categoryIdLst=" + selectTitleList.getCategoryId()
                            + "&activityId=" + activityId + "&actTestAttId=" + actTestAttId + "&autoCommit=false&token=" + token
                            + "&saveType=ACTIVITY&moduleId=" + activityId + "&startTime=" + eobj.getStartTimestamp();
                    String fillBlankInput = null;
                    int j;
                    for (j = 0; j < selectTitleList.getQuestionInputLists().size(); j++) {
                        for (int i = 0; i < ((List) selectTitleList.getQuestionInputLists().get(j)).size(); i++) {
                            if (fillBlankInput != null) {
                                fillBlankInput = fillBlankInput + "~" + (String) ((List) selectTitleList.getQuestionInputLists().get(j)).get(i);
                            } else {
                                fillBlankInput = new String();
                                fillBlankInput = fillBlankInput + (String) ((List) selectTitleList.getQuestionInputLists().get(j)).get(i);
                            }
                        }
                    }

                    // In single-question mode the list holds one question, so i and position both
                    // point at it.
                    for (int i = 0; i < getQuestionList.size(); i++) {
                        for (j = 0; j < getQuestionList.get(position).getFillBlankIdList().size(); j++) {
                            if (getQuestionList.get(i).getTextMap().values() == null) {
                                tkUrl += "&fill_que_" + getQuestionList.get(position).getId() + "_" + getQuestionList.get(i).getFillBlankIdList().get(j) + "="
                                        + URLEncoder.encode("", "UTF-8");
                            } else {
                                if (StrUtil.isEmpty(getQuestionList.get(i).getTextMap().get(j))) {
                                    tkUrl += "&fill_que_" + getQuestionList.get(position).getId() + "_" + getQuestionList.get(i).getFillBlankIdList().get(j)
                                            + "=" + URLEncoder.encode("", "UTF-8");
                                } else {
                                    tkUrl += "&fill_que_" + getQuestionList.get(position).getId() + "_" + getQuestionList.get(i).getFillBlankIdList().get(j)
                                            + "=" + URLEncoder.encode(getQuestionList.get(i).getTextMap().get(j), "UTF-8");
                                }
                            }
                        }
                    }

                    if (fillBlankInput != null) {
                        tkUrl += "&fillBlankInput=" + URLEncoder.encode(fillBlankInput, "UTF-8");
                    }

                    // The reply comes back in onFinish as ExSubmit.
                    Comm c = new Comm(ExaminationIndexActivity.this);
                    c.setOnDownloadListener(ExaminationIndexActivity.this);
                    c.load("ExSubmit", tkUrl, "", "true", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the screen. It clears the answered set and, for an activity with a monitor id, sends
     * the cancel request under the id backId before closing. onFinish has no branch for backId, so
     * that reply is not read. Every path ends in finish.
     */
    public void BackFinish() {
        try {
            jdMap.clear();
            if (eobj != null) {
                if (eobj.getSaveType().equals("ACTIVITY")) {
                    if (eobj.getMonitorid() != null) {
                        String BACK_URL = GameURL.URL + "interfaceapi/examintmgt/exam!canelExam.action?token=" + token + "&id=" + eobj.getMonitorid();
                        Comm c = new Comm(ExaminationIndexActivity.this);
                        c.setOnDownloadListener(ExaminationIndexActivity.this);
                        c.load("backId", BACK_URL, "", "false", false);
                        new Message();

                    } else {
                        finish();
                    }
                }

                finish();
            } else {
                finish();
            }
            position = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Result 50 from ExaminationJdActivity names the question to jump to: jdPostion is the index
     * and jdTitle the number shown. Other result codes pass through untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (50 == resultCode) {
            try {
                jdPostion = data.getExtras().getInt("jdPostion");
                jdTitle = data.getExtras().getInt("jdTitle");
                initView(jdPostion, jdTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    Dialog dialog;
    TextView tv_hint;

    // 处理提交结果、出错和返回的消息
    Handler handler = new Handler() {
        // FINISH (-1) returns result 30 with the list position and notifies examinationHandler
        // with arg1 = titlePosition. dispatchMessage runs that handler synchronously.
        @Override
        public void handleMessage(Message msg) {
            // The handler is created with the no-argument constructor while the activity is built,
            // so it runs its messages on the main thread's looper, where views may be changed.
            try {
                switch (msg.what) {
                case FINISH:

                    Intent data = new Intent();
                    data.putExtra("position", titlePosition);
                    data.putExtra("status", eobj.getStatus());
                    setResult(30, data);
                    Message m = new Message();
                    m.arg1 = titlePosition;
                    if (examinationHandler != null) {
                        examinationHandler.dispatchMessage(m);
                    }
                    position = 0;
                    finish();

                    break;
                case BACK_ID:
                    position = 0;
                    break;
                // A graded activity submit: the status, score and repeat flag from the reply are
                // copied into eobj. Status P shows rl_gif with only the success animation, and F
                // shows it with only the failed one. ASSESSING closes at once.
                case EX_POV:
                    eobj.setStatus(submitPublic.getStatus());
                    eobj.setMyScore(submitPublic.getMyScore());
                    eobj.setRepeatInd(submitPublic.getRepeatInd());
                    try {
                        if (submitPublic.getStatus().equals("P")) {
                            iv_gif_failed.setVisibility(View.INVISIBLE);
                            rl_gif.setVisibility(View.VISIBLE);
                        } else if (submitPublic.getStatus().equals("F")) {
                            iv_gif_success.setVisibility(View.INVISIBLE);
                            rl_gif.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (eobj.getStatus().equals("ASSESSING")) {
                        handler.sendEmptyMessage(FINISH);
                    } else {
                        // Any other state closes after this timer, so the animation stays on
                        // screen for about two seconds before FINISH. onTick is left empty; only
                        // onFinish matters.
                        new CountDownTimer(2000, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {

                                handler.sendEmptyMessage(FINISH);
                            }
                        }.start();
                    }

                    break;
                // error was parsed by getJson from a reply with a negative code.
                case INDEX_ERROR:
                    Toast.makeText(ExaminationIndexActivity.this, error.getCodeDesc(), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Only the super call; the layout and the data load are set up in setView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * activityId is sent as both activityId and moduleId. titlePosition is the caller's list
     * position, which is put back into every result this screen returns.
     */
    int activityId, titlePosition, testId;
    private int time, mode;
    APP app;

    @Override
    public void setView() {
        try {
            setAbContentView(R.layout.examination_select);
            APP.Add(this);
            sp = getSharedPreferences("tokens", Context.MODE_PRIVATE);
            // The save URLs take the token1 preference, while the load URLs below take
            // GameURL.Token.
            token = sp.getString("token1", "");
            ifMapSp = getSharedPreferences("ifMapSp", Context.MODE_PRIVATE);
            findById();
            app = (APP) getApplication();
            examinationHandler = app.getExaminationHandler();
            surveyHandler = app.getSurveyHandler();
            GameURL.SetTopTitleAndBackName(this, R.id.ex_select_back, "initgraltop");

            // Missing int extras default to 0, and allowTest defaults to true.
            intent = getIntent();
            status = intent.getStringExtra("status");
            if (status == null) {
                status = "";
            }
            allowTest = intent.getBooleanExtra("allowTest", true);
            actTestHistoryId = intent.getIntExtra("actTestHistoryId", 0);
            actTestAttId = intent.getIntExtra("actTestAttId", 0);
            url = intent.getStringExtra("CHECK_CONN");
            actAttId = intent.getExtras().getInt("actAttId");
            titlePosition = intent.getExtras().getInt("position");
            time = intent.getExtras().getInt("time", 0);
            mode = intent.getExtras().getInt("mode", 0);
            activityId = intent.getExtras().getInt("activityId", 0);
            String Title = intent.getStringExtra("Title");
            ExamState = intent.getBooleanExtra("ExamState", false);
            boolean isTraining = intent.getBooleanExtra("isTraining", false);
            testId = intent.getIntExtra("testId", 0);
            qnId = intent.getIntExtra("qnId", 0);
            boolean errorView = intent.getBooleanExtra("errorView", false);
            try {
                // Four load URLs. An exam (ExamState false) uses getQuestionList with
                // questionnaireFlag set from isTraining when answering, getErrorQuestionList for
                // the error view, or getQuestionList with actTestHistoryId to review an attempt. A
                // questionnaire uses its own getQuestionList by testId, adding actTestHistoryId
                // when viewing.
                if (!ExamState) {
                    if (allowTest) {
                        url = GameURL.URL + "interfaceapi/testintmgt/test!getQuestionList.action?token=" + GameURL.Token(ExaminationIndexActivity.this)
                                + "&moduleId=" + activityId + "&questionnaireFlag=" + isTraining;
                    } else {
                        if (errorView) {
                            url = GameURL.URL + "interfaceapi/testintmgt/test!getErrorQuestionList.action?token="
                                    + GameURL.Token(ExaminationIndexActivity.this) + "&moduleId=" + activityId + "&actTestHistoryId=" + actTestHistoryId;
                        } else {
                            url = GameURL.URL + "interfaceapi/testintmgt/test!getQuestionList.action?token=" + GameURL.Token(ExaminationIndexActivity.this)
                                    + "&moduleId=" + activityId + "&actTestHistoryId=" + actTestHistoryId;
                        }
                    }
                } else {
                    // A missing testId falls back to activityId.
                    if (testId == 0) {
                        testId = activityId;
                    }
                    if (allowTest) {
                        url = GameURL.URL + "interfaceapi/testintmgt/questionnaire!getQuestionList.action?token="
                                + GameURL.Token(ExaminationIndexActivity.this) + "&testId=" + testId;
                    } else {
                        url = GameURL.URL + "interfaceapi/testintmgt/questionnaire!getQuestionList.action?token="
                                + GameURL.Token(ExaminationIndexActivity.this) + "&testId=" + testId + "&actTestHistoryId=" + actTestHistoryId;
                    }
                }
                Comm c = new Comm(ExaminationIndexActivity.this);
                c.setOnDownloadListener(ExaminationIndexActivity.this);
                c.load("titleId", url, "", "true", true);
            } catch (Exception e) {
                e.printStackTrace();
                MyLog.e("lsh", e.toString());
                Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
                finish();
            }
            setHeadView(Title, errorView);

            shuiyin = (JZADScoreTextView) findViewById(R.id.shuiyin);
            shuiyin2 = (JZADScoreTextView) findViewById(R.id.shuiyin2);
            // The second field of GameURL.UserLog is repeated across shuiyin five times after a
            // run of spaces, and across shuiyin2 ten times.
            String employeenumber = GameURL.UserLog(ExaminationIndexActivity.this)[1];

            shuiyin.setText("           " + employeenumber + " " + employeenumber + " " + employeenumber + " " + employeenumber + " " + employeenumber);
            shuiyin2.setText(employeenumber + " " + employeenumber + " " + employeenumber + " " + employeenumber + " " + employeenumber + " "
                    + employeenumber + " " + employeenumber + " " + employeenumber + " " + employeenumber + " " + employeenumber);
            // argb(80, 200, 200, 200) is light grey at 80/255, about 31% opacity, so the repeated
            // text stays faint over the questions.
            shuiyin.setTextColor(Color.argb(80, 200, 200, 200));
            shuiyin2.setTextColor(Color.argb(80, 200, 200, 200));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Title rules: errorView wins over !allowTest, which wins over the passed Title. The
     * right-hand link appears only when reviewing an exam attempt outside the error view. It opens
     * another instance of this screen in error view, or shows a toast while the status is
     * ASSESSING.
     */
    private void setHeadView(String Title, boolean errorView) {
        try {
            mAbTitleBar = getTitleBar();
            mAbTitleBar.setTitleText(Title);
            if (!allowTest) {
                mAbTitleBar.setTitleText("查看试卷");
            }
            if (errorView) {
                mAbTitleBar.setTitleText("查看错题");
            }
            mAbTitleBar.setTitleTextSize((int) getResources().getDimension(R.dimen.common_measure_23dp));
            mAbTitleBar.setLogo(R.drawable.button_selector_backa);
            mAbTitleBar.setlogoViewH(200);
            mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
            mAbTitleBar.setChildViewFillParent(true);
            mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
            mAbTitleBar.setLogoOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    setResult(160, intent);
                    finish();
                }
            });
            mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
            mAbTitleBar.setLogoOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            if (!allowTest && !ExamState && !errorView) {
                mAbTitleBar.addRightView(R.layout.top_regiht_text);
                TextView tv_toexam = (TextView) mAbTitleBar.getRightLayout().findViewById(R.id.tv_toexam);
                OnClickListener onClickListener = new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if ("ASSESSING".equals(status)) {
                            ToastUtil.showToast(ExaminationIndexActivity.this, "您的试卷在评卷中，不可以查看哦");
                        } else {
                            // The new instance gets allowTest false and errorView true, so its
                            // setView loads getErrorQuestionList for the same attempt.
                            Intent intent = new Intent(ExaminationIndexActivity.this, ExaminationIndexActivity.class);
                            intent.putExtra("allowTest", false);// 以提交
                            intent.putExtra("actTestHistoryId", actTestHistoryId);
                            intent.putExtra("position", 0);
                            intent.putExtra("activityId", activityId);
                            intent.putExtra("Title", ExaminationIndexActivity.this.getApplication().getString(R.string.Examination));
                            intent.putExtra("status", status);
                            intent.putExtra("errorView", true);// 查看错题
                            startActivityForResult(intent, 0);
                        }
                    }
                };
                tv_toexam.setOnClickListener(onClickListener);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    ExaminationObj eobj;
    Integer jdPostion;
    Integer jdTitle;
    /**
     * Sets a ListView's height to the sum of its rows plus the dividers, so the list shows every
     * row inside the ScrollView. Example: three rows of 100 px with a 2 px divider give 300 + 2 ×
     * 2 = 304. measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * The 1-based question number shown, kept at position + 1.
     */
    int questionNumber = 1;
    ListView tra_tk_lv;
    Intent intent;
    /**
     * Error reply parsed in getJson when the load code is negative; INDEX_ERROR shows its
     * description.
     */
    CodeError error;

    /**
     * Turns the titleId reply into the paper. A non-negative code with hasError shows errorInfo
     * and stops. Otherwise eobj gets a save type from ExamState and a status: NOTSTART when
     * answering, or the caller's status when viewing. The categories and their questions are built
     * and flattened into getQuestionList, then the countdown, jdIf and initView run in that order.
     */
    private void getJson(String id, Gson gson) {
        try {

            String str = Comm.getJSONObject(id, ExaminationIndexActivity.this);
            JSONObject js = new JSONObject(str);
            int code = js.getInt("code");

            if (code >= 0) {
                if (js.has("errorInfo") && js.getBoolean("hasError")) {
                    ToastUtil.showToast(ExaminationIndexActivity.this, js.getString("errorInfo"));
                    return;
                }
                eobj = new ExaminationObj();
                // answerTime from the server replaces the minutes passed in the intent.
                if (js.has("answerTime")) {
                    time = js.getInt("answerTime");
                }
                if (js.has("startTimestamp")) {
                    eobj.setStartTimestamp(js.getString("startTimestamp"));
                }
                if (allowTest) {
                    if (!ExamState) {
                        eobj.setSaveType("ACTIVITY");
                    } else {
                        eobj.setSaveType("QUESTIONNAIRE");
                    }
                    eobj.setStatus("NOTSTART");
                } else {
                    if (!ExamState) {
                        eobj.setSaveType("ACTIVITY");
                    } else {
                        // Viewing a questionnaire forces actAttId to 1, so every questionnaire
                        // check treats it as already handed in.
                        actAttId = 1;
                        eobj.setSaveType("QUESTIONNAIRE");
                    }
                    eobj.setStatus(status);
                }
                JSONArray jsonArray = js.getJSONArray("categoryList");
                List<SelectTitleList> categoryList = new ArrayList<SelectTitleList>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // selectTitleList and questionObj are fields reassigned for each item. After
                    // the loops they refer to the last category and its last question, which the
                    // single-question submit code uses.
                    selectTitleList = new SelectTitleList();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    selectTitleList.setCategoryId(jsonObject.getString("categoryId"));
                    selectTitleList.setQuestionTypeCode(jsonObject.getString("questionTypeCode"));
                    JSONArray jsonArray2 = jsonObject.getJSONArray("questionList");
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject object = jsonArray2.getJSONObject(j);
                        questionObj = new QuestionObj();
                        questionObj.setId(object.getString("id"));
                        questionObj.setQtypecode(object.getString("qtypecode"));
                        questionObj.setExpertsOpinion(object.getString("expertsOpinion"));
                        // org.json returns the text "null" for a JSON null, so that text is
                        // cleared along with an empty opinion.
                        if (TextUtils.isEmpty(questionObj.getExpertsOpinion()) || questionObj.getExpertsOpinion().equals("null")) {
                            questionObj.setExpertsOpinion("");
                        }
                        // 题目内容取 texts，没有时取 text
                        if (!object.isNull("texts")) {
                            questionObj.setTexts(object.getString("texts"));
                        } else if (!object.isNull("text")) {
                            questionObj.setTexts(object.getString("text"));
                        }
                        questionObj.setAnswer(object.getString("answer"));
                        // Choice questions keep each option's checked state, id, label and text,
                        // plus the correct answer string.
                        if (questionObj.getQtypecode().equals("S") || questionObj.getQtypecode().equals("M") || questionObj.getQtypecode().equals("N")) {
                            JSONObject jsonObject2 = object.getJSONObject("choiceOption");
                            SelectChAnswerList choiceOptionList = new SelectChAnswerList();
                            choiceOptionList.setChoiceAnswer(jsonObject2.getString("choiceAnswer"));
                            JSONArray jsonArray3 = jsonObject2.getJSONArray("choiceOptionList");
                            List<SelectChAnswer> chAnswers = new ArrayList<SelectChAnswer>();
                            for (int k = 0; k < jsonArray3.length(); k++) {
                                JSONObject object3 = jsonArray3.getJSONObject(k);
                                SelectChAnswer answer = new SelectChAnswer();
                                answer.setChecked(object3.getBoolean("checked"));
                                answer.setChopId(object3.getInt("chopId"));
                                answer.setChopLabel(object3.getString("chopLabel"));
                                answer.setChopText(object3.getString("chopText"));
                                chAnswers.add(answer);
                            }
                            questionObj.setChoiceOption(choiceOptionList);
                            questionObj.getChoiceOption().setChoiceOptionList(chAnswers);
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

                            String answer = object.getString("answer");
                            List<String> answerList = new ArrayList<String>();
                            // A stored fill-in answer is split on the fixed separator into one
                            // value per blank. With no answer, the option list itself serves as
                            // the per-blank answers.
                            if (!StrUtil.isEmpty(answer)) {
                                String[] answerArr = answer.split("\\|\\-\\|\\-\\|5\\|\\-\\|\\-\\|1\\|-\\|\\-\\|0\\|\\_\\|\\_\\|");
                                for (int k = 0; k < answerArr.length; k++) {
                                    answerList.add(answerArr[k]);
                                }
                            } else {
                                answerList = fillBlankOptionList;
                            }
                            // tkAnswer feeds ExaminationTkAdapter in IkTk. fillBlankIdList names
                            // the blanks in the fill_que_ parameters, and fillBlankOptionList
                            // feeds the read-only rows in TkAdd.
                            questionObj.setTkAnswer(answerList);
                            questionObj.setFillBlankIdList(fillBlankIdList);
                            questionObj.setFillBlankOptionList(fillBlankOptionList);
                        }
                        // finalscore defaults to "0" when it is absent or empty, so the
                        // Double.valueOf calls in the graded views always receive a parsable
                        // value.
                        String finalscoreString = "0";
                        if (object.has("finalscore")) {
                            finalscoreString = object.getString("finalscore");
                            if (TextUtils.isEmpty(finalscoreString)) {
                                finalscoreString = "0";
                            }
                        }
                        questionObj.setFinalscore(finalscoreString);
                        if (object.has("answertext")) {
                            questionObj.setAnswertext(object.getString("answertext"));
                        }
                        if (object.has("correctindicator")) {
                            questionObj.setCorrectindicator(object.getBoolean("correctindicator"));
                        }

                        selectTitleList.getQuestionList().add(questionObj);
                    }
                    // questionInputList entries are stored as plain strings. The list is set on
                    // the category only when the array has at least one entry.
                    if (jsonObject.has("questionInputList")) {
                        JSONArray jsonArray21 = jsonObject.getJSONArray("questionInputList");
                        List<String> strings = new ArrayList<String>();
                        for (int j = 0; j < jsonArray21.length(); j++) {
                            strings.add(jsonArray21.getString(j));

                            selectTitleList.setQuestionInputList(strings);
                        }
                    }

                    List<List<String>> questionInputLists = new ArrayList<List<String>>();
                    List<String> list = new ArrayList<String>();
                    if (jsonObject.has("questionInputList")) {
                        JSONArray jsonArray21 = jsonObject.getJSONArray("questionInputList");

                        // Each entry may itself be the text of a JSON array, whose items are added
                        // one by one; an entry that does not parse is added as it is. Example:
                        // entries "[\"11\",\"12\"]" and "13" give the list 11, 12, 13.
                        for (int j = 0; j < jsonArray21.length(); j++) {
                            String jsonStr = jsonArray21.getString(j);
                            try {
                                JSONArray jsonArray3 = new JSONArray(jsonStr);
                                for (int k = 0; k < jsonArray3.length(); k++) {
                                    list.add(jsonArray3.getString(k));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                list.add(jsonStr);
                            }

                        }
                    }
                    // All entries of a category go into one inner list, so questionInputLists
                    // holds exactly one list per category.
                    questionInputLists.add(list);
                    categoryList.add(selectTitleList);
                    eobj.setCategoryList(categoryList);
                    selectTitleList.setQuestionInputLists(questionInputLists);
                }

                // Flattened in category order. Example: categories with 2 and 3 questions give
                // indexes 0 and 1 to the first category and 2 to 4 to the second.
                for (int i = 0; i < eobj.getCategoryList().size(); i++) {
                    for (int j = 0; j < eobj.getCategoryList().get(i).getQuestionList().size(); j++) {
                        getQuestionList.add(eobj.getCategoryList().get(i).getQuestionList().get(j));
                    }
                }
                // For an activity, the status row shows in any state except NOTSTART, and the
                // countdown row is shown before countdown decides whether to keep it. A
                // questionnaire has no clock.
                if (!"QUESTIONNAIRE".equals(eobj.getSaveType())) {
                    if (!"NOTSTART".equals(eobj.getStatus())) {
                        ex_status_rl.setVisibility(View.VISIBLE);

                    } else {
                        ex_status_rl.setVisibility(View.GONE);
                    }
                    countdown_ll.setVisibility(View.VISIBLE);
                    countdown();
                } else {
                    countdown_ll.setVisibility(View.GONE);
                }
                // jdIf runs before initView, so the answered set already reflects the loaded
                // answers when the first question appears.
                jdIf();
                initView(position, questionNumber);

            } else {
                error = gson.fromJson(str, new TypeToken<CodeError>() {
                }.getType());
                handler.sendEmptyMessage(INDEX_ERROR);

            }
        } catch (Exception e) {
            // Any parse or build failure closes the screen. For a monitored exam it also sends the
            // cancel request and returns result 30 with the status.
            Toast.makeText(ExaminationIndexActivity.this, "没有此题目", Toast.LENGTH_SHORT).show();
            jdMap.clear();
            if (eobj != null) {
                if (eobj.getMonitorid() != null) {
                    String BACK_URL = GameURL.URL + "interfaceapi/examintmgt/exam!canelExam.action?token=" + token + "&id=" + eobj.getMonitorid();
                    Comm c = new Comm(ExaminationIndexActivity.this);
                    c.setOnDownloadListener(ExaminationIndexActivity.this);
                    c.load("backId", BACK_URL, "", "false", false);
                    Intent data = new Intent();
                    data.putExtra("status", eobj.getStatus());
                    setResult(30, data);
                }
                position = 0;

            }
            finish();
            e.printStackTrace();
        }
    }

    /**
     * Routes Comm replies by request id: titleId goes to getJson, and ExSubmit and surverySubmit
     * go to their result handling. Other ids, such as backId, are not read.
     */
    @Override
    public void onFinish(String id) {
        try {
            Gson gson = new Gson();

            if (id.equals("titleId")) {
                getJson(id, gson);
            } else if (id.equals("ExSubmit")) {
                String entity = Comm.getJSONObject(id, ExaminationIndexActivity.this);
                submitPublic = gson.fromJson(entity, SubmitPublic.class);
                ToastUtil.showToast(getApplicationContext(), submitPublic.getCodeDesc());
                // Code 0 shows the result (EX_POV), which closes through FINISH. Code 1 means the
                // paper is already being processed: -11 is queued to examinationHandler and the
                // screen closes. Any other code restores the panels after an autocommit and shows
                // the description.
                if (submitPublic.getCode() == 0) {
                    handler.sendEmptyMessage(EX_POV);
                } else if (submitPublic.getCode() == 1) {
                    ToastUtil.showToast(getApplicationContext(), "已提交,该试卷正在处理中!");
                    if (examinationHandler != null) {
                        Message message = new Message();
                        message.what = -11;
                        examinationHandler.sendMessage(message);
                    }
                    finish();
                } else {
                    if (autocommitExamFalg) {
                        autocommitExamFalg = false;
                        ex_include_if.setVisibility(ex_include_ifVisibility);
                        ex_include_tk.setVisibility(ex_include_tkVisibility);
                        subjective_view.setVisibility(subjective_viewVisibility);
                        objective_view.setVisibility(objective_viewVisibility);
                        sub_updown_ly.setVisibility(sub_updown_lyVisibility);
                    }
                    Toast.makeText(getApplicationContext(), submitPublic.getCodeDesc(), Toast.LENGTH_SHORT).show();
                }
            } else if (id.equals("surverySubmit")) {
                // Gives the same outcome as the direct questionnaire post: result 50 with the
                // code, the description, actAttId and the list position, then the screen closes.
                String entity = Comm.getJSONObject(id, ExaminationIndexActivity.this);
                surveyPublicSubmit = gson.fromJson(entity, SurveyPublicSubmit.class);
                Toast.makeText(ExaminationIndexActivity.this, surveyPublicSubmit.getCodeDesc(), Toast.LENGTH_SHORT).show();

                Intent data = new Intent();
                data.putExtra("codeDesc", surveyPublicSubmit.getCodeDesc());
                data.putExtra("code", surveyPublicSubmit.getCode());
                data.putExtra("actAttId", surveyPublicSubmit.getActAttId());
                data.putExtra("position", titlePosition);
                position = 0;
                setResult(50, data);
                if (GameURL.QUESTIONNAIRE != 1) {
                    Message m = new Message();
                    m.obj = surveyPublicSubmit.getCodeDesc();
                    m.arg1 = surveyPublicSubmit.getCode();
                    m.arg2 = titlePosition;
                    m.what = surveyPublicSubmit.getActAttId();
                    surveyHandler.dispatchMessage(m);
                }
                finish();
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * The remaining download callbacks do nothing; only onFinish reacts to Comm.
     */
    @Override
    public void onProgress(int id, int percent) {

    }

    @Override
    public void onError(String id, int errorCode) {

    }

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String json) {

    }

    /**
     * The top back area leaves the screen the same way as the back key, through BackFinish.
     */
    @Override
    public void SetBackNameAndTitle(RelativeLayout back) {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BackFinish();
            }
        });
    }

    @Override
    public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {

    }

    /**
     * Handlers held by APP for the exam and survey lists. FINISH, the ExSubmit code 1 case and the
     * questionnaire results notify them, and examinationHandler is checked for null before each of
     * its uses.
     */
    ExaminationFragments.MyExaminationFragmenthandler examinationHandler;
    SurveyFragments.SurveyFragmentHandler surveyHandler;

    /**
     * On teardown, a monitored activity sends the cancel request. Then every list, map and view
     * reference held by the screen is cleared, and the timer is stopped before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (eobj != null) {
            if (eobj.getSaveType().equals("ACTIVITY")) {
                if (eobj.getMonitorid() != null) {
                    String BACK_URL = GameURL.URL + "interfaceapi/examintmgt/exam!canelExam.action?token=" + token + "&id=" + eobj.getMonitorid();
                    Comm c = new Comm(ExaminationIndexActivity.this);
                    c.setOnDownloadListener(ExaminationIndexActivity.this);
                    c.load("backId", BACK_URL, "", "false", false);
                    new Message();

                } else {
                    finish();
                }
            }

        }
        selectTitleList = null;
        selectChAnswer = null;
        eobj = null;
        getQuestionList.clear();
        dialog = null;
        examination_scrollView = null;
        position = 0;
        sp = null;
        ifMapSp = null;
        ifMap.clear();
        moreMap.clear();
        map.clear();
        jdMap.clear();
        sub_pot_et = null;
        shuiyin2 = null;
        shuiyin = null;
        mAbTitleBar = null;
        surveyPublicSubmit = null;

        // Stopping the timer here keeps its onFinish from running autocommit after the screen is
        // gone.
        stopCountdownTimer();
        super.onDestroy();
    }

    SurveyPublicSubmit surveyPublicSubmit;
    SurveyObj surveyObj;

    /**
     * Maps a question id to its options' checked flags as strings. IfChecked rebuilds it for the
     * whole list.
     */
    private Map<String, List<String>> map = new HashMap<String, List<String>>();
    /**
     * Answered question indexes, each stored as both key and value. Its size is the answered count
     * in the submit dialog, and it is passed to ExaminationTkAdapter and to ExaminationJdActivity.
     */
    private Map<Integer, Integer> jdMap = new HashMap<Integer, Integer>();
    /**
     * Judge choices by question index, R or W, written on each tap.
     */
    Map<Integer, String> ifMap = new HashMap<Integer, String>();

}
