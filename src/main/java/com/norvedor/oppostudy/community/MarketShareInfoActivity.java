/*
 * Shows one question and its answers as a paged list, with the question at list position 0 and the
 * answers after it, fetched from the server by question id in pages of 10 and reloaded by pull
 * gestures. Every request runs through a new Comm loader tagged with a string, and onFinish,
 * onReadCache and onError branch on that tag to parse the reply and update both the adapter's
 * itemList and the knowQuestionList model. The model's answer list sits one index behind itemList,
 * and the delete paths rely on that offset. The adapter reports back through resultBack to ask for
 * reloads, deletions or reply screens, while the bottom bar sends like, collect, share and comment
 * actions. On leaving, the question's id, reply total, like status and like count go back to the
 * caller and, when one exists, to the handler held by APP.
 */
package com.norvedor.oppostudy.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.adapter.MarketShareInfoAdapter;
import com.norvedor.oppostudy.entity.AnswerOfKnowQuestion;
import com.norvedor.oppostudy.entity.Comments;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.entity.Zan;
import com.norvedor.oppostudy.myself.MyCollectLabel;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketShareInfoActivity extends FragmentActivity implements Comm.OnDownloadListener, View.OnClickListener, SimpleResultBack, HandMessageFunction.MyFunctionListener {
    /**
     * Same object as this; used where an Activity reference is needed, such as reading the token.
     */
    Activity activity;

    private LinearLayout ll_zan, ll_pinlun, ll_collect, ll_share;
    private ImageView iv_zan, iv_pinlun, iv_collect, iv_share;
    private TextView tv_zan, tv_pinlun, tv_collect, tv_share;

    private LinearLayout confirmLayout, cancelLayout;
    private Dialog delDialog;
    private View dialogView;
    /**
     * selPosition is the itemList index picked for deletion, or -1 when none is pending.
     * delSecondCommentsId is the id of the comment picked for deletion. KnowQuestionListId is the
     * fallback id from the intent, used when no serialized question was passed.
     */
    private int selPosition = -1, delSecondCommentsId = -1, KnowQuestionListId = -1;
    /**
     * Request tag for deleting a comment under an answer; onFinish matches replies to it.
     */
    private final String DEL_SECONDCOMMENTS = "DEL_SECONDCOMMENTS";

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mlv_articleListView = null;
    private MarketShareInfoAdapter shareInfoAdapter;
    /**
     * Backing list shared with the adapter: index 0 holds the KnowQuestionList and later indexes
     * hold AnswerOfKnowQuestion items, so any change must be followed by notifyDataSetChanged.
     */
    private List<Object> itemList;
    /**
     * Handler taken from APP; when it is non-null, it receives a NOTIFIQUESTION message on exit.
     */
    private Handler marketShareHandler;
    // 声明一个Url地址
    private String url;
    private APP app = null;
    private String token;
    private KnowQuestionList knowQuestionList;
    /**
     * Set only by the comment-deletion confirm; every other request uses a local Comm.
     */
    private Comm comm;
    /**
     * Request tags passed to Comm.load and returned in the callbacks, where each one picks the
     * matching branch.
     */
    private static String GET_DATA = "GET_DATA";
    private static String GET_COLLECT = "GET_COLLECT";
    private static String DEL_COLLECT = "DEL_COLLECT";
    private static String GET_SHARE = "GET_SHARE";
    private static String DEL_DATA = "DEL_DATA";
    private static String GET_ZAN = "GET_ZAN";
    /**
     * 1-based page number sent as the page parameter. Setting it to 1 makes getJson rebuild the
     * list, the footer load increments it, and onError steps it back after a failed load.
     */
    private int page = 1;
    /**
     * Parent answer id handed to the reply screen opened with poptype 11.
     */
    private int secondcommetid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run before getData, because both the parse and the cache callbacks write
        // to views and to the adapter that findView creates.
        setContentView(R.layout.askinfo_activity);
        app = (APP) getApplication();
        marketShareHandler = app.getMarketShareHandler();
        APP.Add(this);
        activity = this;
        token = GameURL.Token(activity);
        // The question comes either as a serialized object or, failing that, as a bare id under
        // KnowQuestionListId; if neither is present, no load happens and the list stays empty.
        knowQuestionList = (KnowQuestionList) getIntent().getSerializableExtra("KnowQuestionList");
        if (knowQuestionList == null) {
            KnowQuestionListId = getIntent().getIntExtra("KnowQuestionListId", -1);
        }
        findView();
        if (knowQuestionList != null || KnowQuestionListId != -1) {

            // The first load shows the progress dialog and allows the cache, so onReadCache can
            // fill the list from a stored copy.
            getData("true", true);
        }
        // The helper calls back into SetBackNameAndTitle, which wires the title-bar back button.
        GameURL.SetTopTitleAndBackName(this, R.id.askinfo_relat, "askinfo_relat");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Looks up the bottom-bar views, builds the reusable delete dialog, sets up pull-to-refresh,
     * and attaches the adapter to the shared itemList.
     */
    private void findView() {
        ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
        ll_zan.setOnClickListener(this);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        tv_zan = (TextView) findViewById(R.id.tv_zan);
        ll_pinlun = (LinearLayout) findViewById(R.id.ll_pinlun);
        ll_pinlun.setOnClickListener(this);
        iv_pinlun = (ImageView) findViewById(R.id.iv_pinlun);
        tv_pinlun = (TextView) findViewById(R.id.tv_pinlun);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_collect.setOnClickListener(this);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv_share = (TextView) findViewById(R.id.tv_share);
        // 删除确认对话框
        delDialog = new Dialog(this, R.style.myDialogTheme);
        dialogView = LayoutInflater.from(this).inflate(
                R.layout.attentionfriendsortadapterdialog, null);
        TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
        title.setText("删除");
        TextView delmessage = (TextView) dialogView.findViewById(R.id.tv_main_context);
        delmessage.setText("确定要删除吗？");
        cancelLayout = (LinearLayout) dialogView.findViewById(R.id.xjph_localList);
        confirmLayout = (LinearLayout) dialogView.findViewById(R.id.xjph_localList2);
        // Cancel only closes the dialog and leaves selPosition as it is.
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });
        mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        mAbPullToRefreshView.getHeaderView()
                .setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert));
        mAbPullToRefreshView.getFooterView()
                .setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert),
                        getResources().getColor(R.color.seekexpert));
        mAbPullToRefreshView.getHeaderView()
                .setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView()
                .setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        // A pull from the top goes back to page 1 and reloads without the dialog and without the
        // cache, so getJson clears and rebuilds the list.
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                page = 1;
                getData("false", false);

            }
        });
        // A pull from the bottom asks for the next page; if that load fails, onError undoes the
        // increment so the same page is requested again.
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
                page++;
                getData("false", false);
            }
        });
        itemList = new ArrayList<Object>();
        // The activity is passed both as context and as a listener, and the adapter's actions come
        // back through resultBack.
        shareInfoAdapter = new MarketShareInfoAdapter(this, this, itemList);
        shareInfoAdapter.setSimpleResultBack(this);
        mlv_articleListView.setAdapter(shareInfoAdapter);
        // When a serialized question was passed, its like state is shown at once; with only an id,
        // the like button waits for the first parse.
        if (knowQuestionList != null) {
            if (knowQuestionList.getZanstatus() == 0) {
                iv_zan.setBackgroundResource(R.drawable.ico_zan1);
                tv_zan.setText("赞");
            } else {
                iv_zan.setBackgroundResource(R.drawable.ico_zan6);
                tv_zan.setText("已赞");
            }
        }
    }

    /**
     * Builds the detail URL for the current page (10 answers per page) and starts a GET_DATA load;
     * isShowDialog is passed on to Comm as the text "true" or "false".
     */
    private void getData(String isShowDialog, boolean needShowCache) {
        // The model's id is used first. After the first parse the model is rebuilt from the server
        // reply, so from then on the id comes from the server.
        int id;// 通过问答Id获取问答详情
        if (knowQuestionList != null) {
            id = knowQuestionList.getId();
        } else {
            id = KnowQuestionListId;
        }
        // With no valid id, no request is sent and url keeps its previous value.
        if (id != -1) {
            url = GameURL.URL
                    + "interfaceapi/know/knowquestion!getKnowQuestionDetailsHank.action?"
                    + "token=" + GameURL.Token(this) + "&typeCode=S"
                    + "&id=" + id
                    + "&rp=" + 10 + "&page=" + page;
            MyLog.e("zh", url);
            Comm loader = new Comm(this);
            loader.setOnDownloadListener(this);
            // needShowCache is true only on the first load from onCreate.
            loader.load(GET_DATA, url, "", isShowDialog, needShowCache);
        }
        MyLog.e("zh", url);
    }

    /**
     * Turns a detail reply into list items. On page 1 it rebuilds the question and clears the
     * list; on later pages it only appends answers. Required keys are read with getInt, getString
     * or getJSONObject, which throw JSONException when a key is missing; the callers catch that,
     * and any steps after the failing key are skipped.
     */
    private void getJson(JSONObject jsonObject) throws JSONException {
        JSONObject object = jsonObject.getJSONObject("knowQuestion");
        if (page == 1) {
            // Clearing here keeps a page-1 reload from adding to the old answers.
            itemList.clear();
            // 问题主体内容
            knowQuestionList = new KnowQuestionList();
            knowQuestionList.setZanstatus(object.getInt("Zanstatus"));// 登陆用户，是否点过赞状态
            // zanTotal and isNotShare are optional; when either is absent, the new model keeps its
            // default for that field.
            if (object.has("zanTotal")) {
                knowQuestionList.setPraisecount(object.getInt("zanTotal"));//赞总数
            }
            knowQuestionList.setNotCollect(object.getBoolean("isNotCollect"));
            if (object.has("isNotShare")) {
                knowQuestionList.setNotShare(object.getBoolean("isNotShare"));
            }
            knowQuestionList.setId(object.getInt("id"));// 问题Id
            knowQuestionList.setText(object.getString("text"));// 问题主体文字内容
            knowQuestionList.setAdditionaltext(object.getString("additionaltext"));// 问题补充文字内容
            knowQuestionList.setKnowStatus(object.getString("knowStatus"));// 问答状态
            knowQuestionList.setRewardpoints(object.getInt("rewardpoints"));// 问题奖励积分点数
            knowQuestionList.setCreatedate(object.getString("createdate"));// 问题创建时间
            knowQuestionList.setQuestionType(object.getInt("questionType"));//问答类型
            if (object.has("imgList")) {
                JSONArray imgJsonArray = object.getJSONArray("imgList");//问题中的图片
                List<String> imgList = new ArrayList<>();
                for (int j = 0; j < imgJsonArray.length(); j++) {
                    // Each image entry is stored as its string form.
                    imgList.add(String.valueOf(imgJsonArray.get(j)));
                }
                knowQuestionList.setImgList(imgList);
            }
            JSONObject userObject = object.getJSONObject("user");
            knowQuestionList.setUserid(userObject.getInt("id"));
            knowQuestionList.setUsername(userObject.getString("name"));
            knowQuestionList.setImg(userObject.getString("img"));
            // A fresh answer list keeps it in step with the just-cleared itemList.
            knowQuestionList.setAnswerList(new ArrayList<AnswerOfKnowQuestion>());
            // The question always sits at index 0 of itemList.
            itemList.add(0, knowQuestionList);
        }
        JSONArray answerArray = object.getJSONArray("answerList");
        for (int i = 0; i < answerArray.length(); i++) {
            JSONObject answerObject = (JSONObject) answerArray.get(i);
            AnswerOfKnowQuestion answer = new AnswerOfKnowQuestion();
            answer.setId(answerObject.getInt("id"));
            answer.setText(answerObject.getString("text"));
            answer.setCorrectInd(answerObject.getInt("correctind"));
            answer.setCreatedata(answerObject.getString("createdate"));
            // Answers without a questionType default to 1.
            if (answerObject.has("questionType")) {
                answer.setQuestionType(answerObject.getInt("questionType"));
            } else {
                answer.setQuestionType(1);
            }
            JSONObject userObject = answerObject.getJSONObject("user");
            answer.setUserId(userObject.getInt("id"));
            answer.setUserName(userObject.getString("name"));
            answer.setImg(userObject.getString("img"));
            // anwserlevel2 holds the comments under this answer; it is read as a string and parsed
            // into a JSONArray.
            if (answerObject.has("anwserlevel2")) {
                String commentInfo = answerObject.getString("anwserlevel2");
                List<Comments> commentsList = new ArrayList<>();
                JSONArray commentArray = new JSONArray(commentInfo);
                for (int j = 0; j < commentArray.length(); j++) {
                    JSONObject commentObject = (JSONObject) commentArray.get(j);
                    Comments comments = new Comments();
                    comments.setId(commentObject.getInt("id"));
                    comments.setContent(commentObject.getString("text"));
                    comments.setCreateDate(commentObject.getString("createdate"));
                    // parentuser is the user being replied to, and user is the comment's author.
                    JSONObject parentUserObject = (JSONObject) commentObject.get("parentuser");
                    comments.setBeReplyUserID(parentUserObject.getInt("id"));
                    comments.setBeReplyUserName(parentUserObject.getString("name"));
                    JSONObject commentUserObject = (JSONObject) commentObject.get("user");
                    comments.getUser().setId(commentUserObject.getInt("id"));
                    comments.getUser().setName(commentUserObject.getString("name"));
                    comments.getUser().setImg(commentUserObject.getString("img"));
                    commentsList.add(comments);
                }
                answer.setComments(commentsList);
            }
            // zanList is required; each entry records one user who liked the answer, by id and
            // name.
            JSONArray zanArray = answerObject.getJSONArray("zanList");
            List<Zan> zanDataList = new ArrayList<>();
            for (int j = 0; j < zanArray.length(); j++) {
                JSONObject zanObject = (JSONObject) zanArray.get(j);
                Zan zan = new Zan();
                zan.setUserId(zanObject.getInt("id"));
                zan.setUserName(zanObject.getString("name"));
                zanDataList.add(zan);
            }
            answer.setZanDataList(zanDataList);
            if (answerObject.has("imgList")) {
                JSONArray imgJsonArray = answerObject.getJSONArray("imgList");//回答中的图片
                List<String> imgList = new ArrayList<>();
                for (int j = 0; j < imgJsonArray.length(); j++) {
                    imgList.add(String.valueOf(imgJsonArray.get(j)));
                }
                answer.setImgList(imgList);
            }
            // An answer with correctInd 1 goes to the front of the answer list and to itemList
            // index 1, just after the question; the others are appended, keeping the lists one
            // index apart. For example, page 1 with A, then B (correct), gives answerList [B, A]
            // and itemList [Q, B, A].
            if (answer.isCorrectInd() == 1) {
                knowQuestionList.getAnswerList().add(0, answer);
                itemList.add(1, answer);
            } else {
                knowQuestionList.getAnswerList().add(answer);
                itemList.add(answer);
            }
        }
        // A page with fewer than 10 answers is the last one, so only then is the reply total
        // written, as the count of answers loaded. For example, after 23 answers in three pages,
        // page 3 with 3 answers sets it to "23".
        if (answerArray.length() < 10) {
            knowQuestionList.setReplyTotal(knowQuestionList.getAnswerList().size() + "");
        }
        // After every parse, including a cached one, the bottom-bar collect, share and like states
        // are redrawn from the model.
        if (knowQuestionList.isNotCollect()) {
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.save));
            tv_collect.setText("取消收藏");
        } else {
            iv_collect.setImageDrawable(getResources().getDrawable(R.drawable.shoucang1));
            tv_collect.setText("收藏");
        }
        if (knowQuestionList.isNotShare()) {
            iv_share.setImageDrawable(getResources().getDrawable(R.drawable.ico_fenxiang));
            tv_share.setText("取消分享");
        } else {
            iv_share.setImageDrawable(getResources().getDrawable(R.drawable.fenxiang1));
            tv_share.setText("分享");
        }
        if (knowQuestionList.getZanstatus() == 0) {
            iv_zan.setBackgroundResource(R.drawable.ico_zan1);
            tv_zan.setText("赞");
        } else {
            iv_zan.setBackgroundResource(R.drawable.ico_zan6);
            tv_zan.setText("已赞");
        }


    }

    @Override
    public void onFinish(String id) {
        try {
            JSONObject jsonObject = new JSONObject(Comm.getJSONObject(id, this));
            int code = jsonObject.getInt("code");
            if (code == 0) {
                if (GET_DATA.equals(id)) {
                    getJson(jsonObject);
                } else if (GET_COLLECT.equals(id)) {
                    knowQuestionList.setNotCollect(jsonObject
                            .getBoolean("alreadyCollect"));
                    if (knowQuestionList.isNotCollect() == true) {
                        GameURL.isFX = 0;
                        knowQuestionList.setCollectId(jsonObject
                                .getInt("id"));
                        tv_collect.setText("取消收藏");
                        iv_collect.setImageResource(R.drawable.save);
                        Toast.makeText(MarketShareInfoActivity.this, "已收藏",
                                2000).show();
                        Intent i = new Intent(this, MyCollectLabel.class);
                        i.putExtra("id", knowQuestionList.getCollectId());
                        i.putExtra("type", "Q");
                        startActivity(i);
                    } else {
                        GameURL.isFX = 1;
                        iv_collect.setImageResource(R.drawable.shoucang1);
                        tv_collect.setText("收藏");
                        Toast.makeText(MarketShareInfoActivity.this,
                                "已取消收藏", 2000).show();
                    }
                } else if (GET_SHARE.equals(id)) {
                    iv_share.setImageResource(R.drawable.ico_fenxiang);
                    Toast.makeText(MarketShareInfoActivity.this, jsonObject.getString("codeDesc"),
                            2000).show();

                } else if (DEL_DATA.equals(id)) {
                    if (selPosition != -1) {
                        itemList.remove(selPosition);
                        knowQuestionList.getAnswerList().remove(selPosition - 1);
                    }
                    selPosition = -1;
                    Toast.makeText(MarketShareInfoActivity.this, jsonObject.getString("codeDesc"),
                            2000).show();
                } else if (DEL_SECONDCOMMENTS.equals(id)) {
                    if (selPosition != -1) {
                        AnswerOfKnowQuestion answerOfKnowQuestion = (AnswerOfKnowQuestion) itemList.get(selPosition);
                        for (int i=0;i<answerOfKnowQuestion.getComments().size();i++) {
                            if (delSecondCommentsId == answerOfKnowQuestion.getComments().get(i).getId()) {
                                answerOfKnowQuestion.getComments().remove(i);
                                break;
                            }
                        }
                        selPosition = -1;
                        Toast.makeText(MarketShareInfoActivity.this, jsonObject.getString("codeDesc"),
                                2000).show();
                    }
                } else if (DEL_COLLECT.equals(id)) {
                    knowQuestionList.setNotShare(false);
                    iv_share.setImageDrawable(getResources().getDrawable(R.drawable.fenxiang1));
                    tv_share.setText("分享");
                    Toast.makeText(MarketShareInfoActivity.this, jsonObject.getString("codeDesc"),
                            2000).show();
                } else if (GET_ZAN.equals(id)) {
                    Toast.makeText(this, jsonObject.getString("codeDesc"), 2000).show();
                    if (jsonObject.getBoolean("alreadyZan")) {
                        iv_zan.setBackgroundResource(R.drawable.ico_zan6);
                        tv_zan.setText("已赞");
                        knowQuestionList.setZanstatus(1);
                        knowQuestionList.setPraisecount(knowQuestionList.getPraisecount() + 1);
                    } else {
                        iv_zan.setBackgroundResource(R.drawable.ico_zan1);
                        tv_zan.setText("赞");
                        knowQuestionList.setZanstatus(0);
                        knowQuestionList.setPraisecount(knowQuestionList.getPraisecount() - 1);
                    }
                }
            } else {
                // A failed GET_DATA shows a "deleted or not found" message; any other failed tag
                // shows a generic failure message.
                if (GET_DATA.equals(id)) {
                    Toast.makeText(MarketShareInfoActivity.this, "该销售分享已删除或者不存在！", 2000).show();
                } else {
                    Toast.makeText(MarketShareInfoActivity.this, "操作失败", 2000).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareInfoAdapter.notifyDataSetChanged();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();

    }

    @Override
    public void onProgress(int id, int percent) {

    }

    @Override
    public void onError(String id, int errorCode) {
        if (GET_DATA.equals(id) && page > 1) {
            page--;
        }
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_collect:
                try {
                    // The title is URL-encoded as UTF-8. If the model is null, the call throws
                    // inside this try, the exception is caught, and no request is sent.
                    url = GameURL.URL + "interfaceapi/collect/collect!collect.action"
                            + "?token=" + GameURL.Token(this)
                            + "&targetType=S"
                            + "&targetId=" + knowQuestionList.getId()
                            + "&title="
                            + URLEncoder.encode(knowQuestionList.getText(),
                            "UTF-8");
                    MyLog.e("zh", url);
                    Comm collect = new Comm(this);
                    collect.setOnDownloadListener(this);
                    collect.load(GET_COLLECT, url, "", "true", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_share:
                // A question that is not shared opens the share popup (poptype 8); its return goes
                // through onActivityResult and reloads page 1. A question that is already shared
                // sends a delete, tagged DEL_COLLECT.
                if (knowQuestionList != null && !knowQuestionList.isNotShare()) {
                    Intent intent = new Intent(this, SelectPicPopupWindow.class);
                    intent.putExtra("poptype", 8);
                    intent.putExtra("targetid", knowQuestionList.getId());
                    startActivityForResult(intent, 0);
                } else if (knowQuestionList != null && knowQuestionList.isNotShare()) {
                    try {
                        url = GameURL.URL + "interfaceapi/share/share!delete.action" + "?token="
                                + GameURL.Token(this) + "&type=S" + "&id=" + knowQuestionList.getId();
                        MyLog.e("zh", url);
                        Comm collect = new Comm(this);
                        collect.setOnDownloadListener(this);
                        collect.load(DEL_COLLECT, url, "", "true", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ll_zan:
                // Does nothing until a question model exists.
                if (knowQuestionList == null) {
                    break;
                }
                url = GameURL.URL + "interfaceapi/zan/zan!zanContent.action?"
                        + "token=" + GameURL.Token(this) + "&targetType=S"
                        + "&targetId=" + knowQuestionList.getId();
                MyLog.e("zh", url);
                Comm zan = new Comm(this);
                zan.setOnDownloadListener(this);
                zan.load(GET_ZAN, url, "", "true", false);
                break;
            case R.id.ll_pinlun:
                // The comment button takes the same path as the adapter's "intent" callback, which
                // opens the reply popup.
                resultBack("intent");
                GameURL.isPL = true;
                break;
            default:
                break;
        }

    }

    @Override
    public void resultBack(final Object obj) {
        if (obj instanceof Boolean) {
            // Full reload with the dialog and without the cache.
            page = 1;
            getData("true", false);
        } else if (obj instanceof Long) {
            // The Long is an itemList position and is narrowed to int by converting it to text and
            // parsing it; a value outside the int range would throw NumberFormatException.
            selPosition = Integer.valueOf(String.valueOf(obj));
            confirmLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The answer id comes from the model's answer list at selPosition - 1,
                    // matching the offset in getJson.
                    url = GameURL.URL
                            + "interfaceapi/know/knowquestion!deleteAnswer.action?"
                            + "token=" + GameURL.Token(MarketShareInfoActivity.this)
                            + "&answerId=" + knowQuestionList.getAnswerList().get(selPosition - 1).getId()
                            + "&id=" + knowQuestionList.getId();
                    Comm comm = new Comm(MarketShareInfoActivity.this);
                    comm.setOnDownloadListener(MarketShareInfoActivity.this);
                    comm.load(DEL_DATA, url, "", "true", false);
                    delDialog.dismiss();
                }
            });
            delDialog.setContentView(dialogView);
            delDialog.show();
        } else if (obj instanceof String && "intent".equals(obj) && knowQuestionList != null) {
            Intent intent = new Intent(this, SelectPicPopupWindow.class);
            intent.putExtra("poptype", 9);
            intent.putExtra("id", knowQuestionList.getId());
            startActivityForResult(intent, 0);
        } else if (obj instanceof int[]) {
            int[] data = (int[]) obj;
            selPosition = data[0];
            delSecondCommentsId = data[1];
            confirmLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The comment's id goes in answerId and the parent answer's id goes in id,
                    // which is the reverse of the answer-deletion request.
                    url = GameURL.URL + "interfaceapi/know/knowquestion!deleteAnswer.action?"
                            + "token=" + GameURL.Token(MarketShareInfoActivity.this)
                            + "&answerId=" + delSecondCommentsId
                            + "&id=" + knowQuestionList.getAnswerList().get(selPosition - 1).getId();
                    MyLog.e("zh", "url = " + url);
                    comm = new Comm(MarketShareInfoActivity.this);
                    comm.setOnDownloadListener(MarketShareInfoActivity.this);
                    comm.load(DEL_SECONDCOMMENTS, url, "", "true", false);
                    delDialog.dismiss();
                }
            });
            delDialog.setContentView(dialogView);
            delDialog.show();
        } else if (obj instanceof Integer) {
            secondcommetid = (Integer) obj;
            Intent intent = new Intent(this, SelectPicPopupWindow.class);
            intent.putExtra("poptype", 11);
            intent.putExtra("id", knowQuestionList.getId());
            intent.putExtra("parentanswerid", secondcommetid);
            startActivityForResult(intent, 100);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page = 1;
        getData("true", false);
    }

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                if (GET_DATA.equals(id)) {
                    getJson(jsonObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareInfoAdapter.notifyDataSetChanged();
        mAbPullToRefreshView.onHeaderRefreshFinish();
    }

    @Override
    public void SetBackNameAndTitle(RelativeLayout back) {//自定义标题栏返回键
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The same Intent serves as the message payload and as the result, so the
                // handler's message and the result carry the same extras.
                if (marketShareHandler != null && knowQuestionList != null) {
                    Message msg = new Message();
                    intent.putExtra(
                            "KnowQuestionId",
                            knowQuestionList.getId());// 问答id
                    intent.putExtra(
                            "ReplyTotal",
                            knowQuestionList.getReplyTotal());// 回答总数
                    intent.putExtra("Zanstatus",
                            knowQuestionList.getZanstatus()); // 是否点过赞
                    intent.putExtra(
                            "Praisecount",
                            knowQuestionList.getPraisecount());// 点赞总数
                    msg.what = MarketShareFragment.NOTIFIQUESTION;
                    msg.obj = intent;
                    marketShareHandler.sendMessage(msg);
                }
                if (knowQuestionList != null) {
                    intent.putExtra(
                            "KnowQuestionId",
                            knowQuestionList.getId());// 问答id
                    intent.putExtra(
                            "ReplyTotal",
                            knowQuestionList.getReplyTotal());
                    intent.putExtra("Zanstatus",
                            knowQuestionList.getZanstatus()); // 是否点过赞
                    intent.putExtra(
                            "Praisecount",
                            knowQuestionList.getPraisecount());// 点赞总数
                }
                // Result code 300 is set even when no model exists, and the intent then has no
                // extras.
                setResult(300, intent);
                finish();
            }
        });
    }

    @Override
    public void BtnOncheckListener(RelativeLayout wushujurelat,
                                   ImageView drawable) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            if (marketShareHandler != null && knowQuestionList != null) {
                Message msg = new Message();
                intent.putExtra(
                        "KnowQuestionId",
                        knowQuestionList.getId());// 问答id
                intent.putExtra(
                        "ReplyTotal",
                        knowQuestionList.getReplyTotal());// 回答总数
                intent.putExtra(
                        "Zanstatus",
                        knowQuestionList.getZanstatus()); // 是否点过赞
                intent.putExtra(
                        "Praisecount",
                        knowQuestionList.getPraisecount());// 点赞总数
                msg.what = MarketShareFragment.NOTIFIQUESTION;
                msg.obj = intent;
                marketShareHandler.sendMessage(msg);
            }
            if (knowQuestionList != null) {
                intent.putExtra(
                        "KnowQuestionId",
                        knowQuestionList.getId());// 问答id
                intent.putExtra(
                        "ReplyTotal",
                        knowQuestionList.getReplyTotal());// 回答总数
                intent.putExtra(
                        "Zanstatus",
                        knowQuestionList.getZanstatus()); // 是否点过赞
                intent.putExtra(
                        "Praisecount",
                        knowQuestionList.getPraisecount());// 点赞总数
            }
            setResult(300, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
