/*
 * Shows the user's past exam attempts for one module as a paged, pull-to-refresh list, with a
 * summary header for the overall result. setView binds the views, reads moduleId and actTestAttId
 * from the intent and issues the first request. getData builds the request URL from those ids and
 * the page field, under the request id "loadData". onFinish parses the reply into history, and
 * initView refreshes both the header and the shared historyList behind the adapter, while onError
 * rolls page back. A pull-down resets page to 1 so the rows are replaced, and a pull-up advances
 * page so rows are appended.
 */
package com.norvedor.oppostudy.practice;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ExamineHistory;
import com.norvedor.oppostudy.practice.adapter.ExamineHistoryAdapter;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.view.RingProgressBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing the user's exam history, with a header for the overall result. Rows are fetched
 * 10 per page. Only onFinish and onError among the download callbacks do any work.
 */
public class ExaminationHistoryActivity extends LXH_FragmentActivity implements HandMessage.MyHeadListener,Comm.OnDownloadListener{

    @Bind(R.id.tv_final_score)
    TextView tvFinalScore;
    @Bind(R.id.tv_hint_score)
    TextView tvHintScore;
    @Bind(R.id.pb_test_score)
    RingProgressBar pbTestScore;
    @Bind(R.id.tv_score_type)
    TextView tvScoreType;
    /**
     * moduleId and actTestAttId come from the launching intent, default to 0 and are sent with
     * every list request.
     */
    private int moduleId;
    private int actTestAttId;
    private TitleBar mAbTitleBar;
    @Bind(R.id.mlv_articleListView)
    ListView mlvArticleListView;
    @Bind(R.id.mAbPullToRefreshView)
    AbPullToRefreshView mAbPullToRefreshView;
    /**
     * The page number sent in the request starts at 1. initView clears the list only when it is 1,
     * and onError moves it back after a failed later page.
     */
    private int page = 1;     //页数

    private ExamineHistory history; // 记录数据

    /**
     * This same list instance is handed to mAdapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ExamineHistory.HistoryListBean> historyList;   //历史记录
    private ExamineHistoryAdapter mAdapter;

    @Override
    public void setView() {
        setAbContentView(R.layout.ex_history);
        // ButterKnife.bind must run after the layout is set, because the bound ids are looked up
        // in that layout.
        ButterKnife.bind(this);
        APP.Add(ExaminationHistoryActivity.this);

        moduleId = getIntent().getIntExtra("moduleId",0);
        actTestAttId = getIntent().getIntExtra("actTestAttId",0);

        setHeadView();
        // The first load passes "true" and the pull handlers pass "false". The string goes
        // unchanged to Comm.load as its dialog argument.
        getData("true");

        mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
        mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Resetting page to 1 makes initView clear the old rows before it adds the new
                // first page.
                page = 1;
                getData("false");
            }
        });

        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The page advances before the request. If the request fails, onError decrements
                // it, so the next pull asks for the same page again; for example, a failed page 3
                // returns page to 2.
                page++;
                getData("false");
            }
        });
        historyList = new ArrayList<>();
        mAdapter = new ExamineHistoryAdapter(ExaminationHistoryActivity.this, historyList);
        mlvArticleListView.setAdapter(mAdapter);
        mlvArticleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row still being assessed only shows a toast. Any other status opens the
                // attempt read-only, with allowTest false and the row's history id, position and
                // status, under request code 0.
                if ("ASSESSING".equals(historyList.get(position).getHistoryStatus())) {
                    ToastUtil.showToast(ExaminationHistoryActivity.this, "您的试卷在评卷中，不可以查看哦");
                } else {
                    Intent intent = new Intent(ExaminationHistoryActivity.this, ExaminationIndexActivity.class);
                    intent.putExtra("allowTest",false);
                    intent.putExtra("actTestHistoryId", historyList.get(position).getActTestHistoryId());
                    intent.putExtra("position", position);
                    intent.putExtra("activityId", moduleId);
                    intent.putExtra("Title", getApplication().getString(R.string.Examination));
                    intent.putExtra("status", historyList.get(position).getHistoryStatus());
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    private void setHeadView() {
        mAbTitleBar = getTitleBar();
        mAbTitleBar.setTitleText("历史记录");
        mAbTitleBar.setTitleTextSize((int)getResources().getDimension(R.dimen.common_measure_23dp));
        mAbTitleBar.setLogo(R.drawable.button_selector_backa);
        mAbTitleBar.setlogoViewH(200);
        mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
        mAbTitleBar.setChildViewFillParent(true);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The title-bar back button finishes with result code 160 and an empty intent.
                setResult(160, intent);
                finish();
            }
        });
    }

    private void getData(String showDialog) {
        // The query carries the token, both intent ids and the current page. The id "loadData"
        // passed to load is what onFinish and onError match on.
        String url=GameURL.URL + "interfaceapi/testintmgt/test!getTestHistoryList.action?token=" + GameURL.Token(this)+"&moduleId="+moduleId+"&actTestAttId="+actTestAttId+"&rp=10&page="+page;
        Comm comm=new Comm(this);
        comm.setOnDownloadListener(this);
        comm.load("loadData",url,"",showDialog,false);
    }

    private void initView() {
        // A null history, which Gson returns for empty JSON text, leaves both the header and the
        // list untouched.
        if (history != null) {
            initHeader(history.getExamResultEntity()); // 填充顶部试卷提交分数
            // Page 1 replaces the rows and later pages append, so after pages 1 and 2 the list
            // holds up to 20 rows.
            if (page == 1) {
                historyList.clear();
            }
            // A reply without a history list still updates the header and notifies the adapter,
            // with the rows unchanged.
            if (history.getHistoryList() != null) {
                historyList.addAll(history.getHistoryList());
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initHeader(ExamineHistory.ExamResultEntityBean resultEntity) {
        // Nothing changes when the result entity is null or has no status, so the header keeps its
        // earlier or layout values.
        if (resultEntity != null && !StrUtil.isEmpty(resultEntity.getExamStatus())) {
            boolean isPass = false;
            // ASSESSING - 评卷中 其他全部视为已评卷
            if ("ASSESSING".equals(resultEntity.getExamStatus())) {
                tvHintScore.setText("评卷中");
                // While the exam is being assessed, the score shows as "?" with isPass false. It
                // therefore takes the fail colour, and the ring is left as it was.
                setFinalScore("?", isPass);
            } else {
                // An exam passes when finalScore is at or above passingScore: 60 against 60
                // passes, and 59.5 against 60 fails.
                if (resultEntity.getFinalScore() >= resultEntity.getPassingScore()) { // 恭喜您~考试合格
                    tvHintScore.setText("恭喜您~考试合格");
                    isPass = true;
                } else { // 很遗憾~考试不合格
                    tvHintScore.setText("很遗憾~考试不合格");
                }
                // getScore sets the ring's maximum and the final score is truncated for the
                // progress, so 87.5 out of 100 shows 87. A maximum of zero or less leaves the ring
                // unchanged.
                if (resultEntity.getScore() > 0){ // 满分分母大于0时填充进度环
                    pbTestScore.setMax(resultEntity.getScore());
                    pbTestScore.setProgress((int) resultEntity.getFinalScore());
                }
                // Float.toString gives "87.5" for 87.5 and "90.0" for 90, so whole scores keep a
                // trailing ".0".
                setFinalScore(Float.toString(resultEntity.getFinalScore()), isPass);
            }
            String resString = "";
            if (!StrUtil.isEmpty(resultEntity.getScorePolicy())) {
                // The policy codes F, N, A and H choose the label for the first, last, average and
                // highest submitted score. Any other code, or none, leaves resString empty, which
                // is then shown as "--".
                switch (resultEntity.getScorePolicy()) {
                    case "F":
                        resString = "成绩计算方式：第一次提交分数";
                        break;
                    case "N":
                        resString = "成绩计算方式：最后一次提交分数";
                        break;
                    case "A":
                        resString = "成绩计算方式：平均分数";
                        break;
                    case "H":
                        resString = "成绩计算方式：最高分数";
                        break;
                    default:
                        break;
                }
            }
            if (TextUtils.isEmpty(resString) || resString.toLowerCase().equals("null") || resString.equals("")){
                resString="--";
            }
            tvScoreType.setText(resString);
        }
    }

    /**
     * score holds the score text, for example "87.5" or "?". It is styled large
     * and coloured green or red by isPass, and the trailing "分" gets the smaller style.
     */
    private void setFinalScore(String score, boolean isPass) {
        // For "87.5" the text is "87.5分": characters 0 to 4 get the 28sp style, and the single
        // character from 4 to 5 gets the 20sp style.
        SpannableString styledText = new SpannableString(score + "分");
        try {
            styledText.setSpan(new TextAppearanceSpan(getApplicationContext(), R.style.style_text_size_28sp), 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isPass) {
                // The colour span covers exactly the score characters, [0, score.length()). The
                // ring takes the same colour.
                styledText.setSpan(new ForegroundColorSpan(Color.argb(255, 70, 188, 98)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                pbTestScore.setCricleProgressColor(Color.argb(255, 70, 188, 98));
            } else {
                styledText.setSpan(new ForegroundColorSpan(Color.argb(255, 238, 82, 77)), 0, score.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                pbTestScore.setCricleProgressColor(Color.argb(255, 238, 82, 77));
            }
            styledText.setSpan(new TextAppearanceSpan(getApplicationContext(), R.style.style_text_size_20sp), score.length(), styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvFinalScore.setText(styledText, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish(String id) {
        // The JSON text is taken from Comm for this id before the id is checked, and only
        // "loadData" replies are parsed into history.
        Gson gson=new Gson();
        String json= Comm.getJSONObject(id,this);
        if ("loadData".equals(id)){
            Type type = new TypeToken<ExamineHistory>() {}.getType();
            history = gson.fromJson(json, type);
            initView();
        }

        // Both finish calls run for every reply, so whichever of the header refresh or the footer
        // load is active stops its indicator.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onReadCache(String id,String data) {

    }

    @Override
    public void onProgress(int id,int count) {

    }

    @Override
    public void onError(String id,int err) {
        // A failed first page keeps page at 1, and a failed later page steps back by one.
        if ("loadData".equals(id) && page > 1) {
            page--;
        }
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onCancel(String id) {

    }

    /**
     * The HandMessage.MyHeadListener callbacks have empty bodies here; the title bar is configured
     * in setHeadView.
     */
    @Override
    public void FindViewBack(RelativeLayout clicklistener) {

    }

    @Override
    public void FindviewImageback(ImageView image, RelativeLayout tv, TextView back) {

    }

    @Override
    public void ProjectByName(TextView tv, RelativeLayout r) {

    }

    @Override
    public void ProjectIdOffName(String id, String Name) {

    }

    @Override
    public void MySeekMessage(String message) {

    }

    @Override
    public void GoneVisibleSeek(ImageView seek, RelativeLayout UserMessage, ImageView set, ImageView renmai) {

    }
}
