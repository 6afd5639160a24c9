/*
 * Shows one course's detail screen. It asks the server for the course detail, then builds a single
 * list of pre-course test rows, online content rows and after-course test rows for
 * ReadIntroAdapter. It also fills a header view with counts and a bottom bar of share, like,
 * collect, note and comment actions. Each action sends a Comm request under a string id, and the
 * reply comes back through onFinish, which picks its branch by that id. In download mode the
 * course comes from the intent and only its downloaded resources are listed. Playing a video
 * records ids that onResume uses to post the study period.
 */
package com.norvedor.oppostudy.study;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.lxh.util.utils.ToastUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.db.MyDownloadMessage;
import com.norvedor.oppostudy.download2.DownloadTaskManager;
import com.norvedor.oppostudy.entity.CountList;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.DownloadEntity;
import com.norvedor.oppostudy.entity.ExamStartTest;
import com.norvedor.oppostudy.entity.StudyPathItem;
import com.norvedor.oppostudy.myself.MyCollectLabel;
import com.norvedor.oppostudy.myself.MyNoteAdd;
import com.norvedor.oppostudy.myself.MyNoteDetails;
import com.norvedor.oppostudy.myself.MySelfActivity;
import com.norvedor.oppostudy.practice.ExaminationIndexActivity;
import com.norvedor.oppostudy.practice.WebViewPlayActivity;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.study.adapter.ReadIntroAdapter;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.sunontalent.sunmobile.player.VideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阅读-简介
 * 类功能描述：知识-课程详细信息
 *
 */
public class ReadIntroActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener {

    /**
     * 专属图标
     */
    private ImageView img_specialImg;
    /**
     * 展示图片
     */
    private ImageView img_resource;

    /**
     * course stays null until the detail reply is parsed or, in download mode, read from the
     * intent. The click handlers' outer catch absorbs a tap made before that.
     */
    private Course course;
    /**
     * Like count from the last LOADZAN reply, written into tv_supprtTotal.
     */
    private int zanTotal = 0;
    private ImageView img_zan;
    private ImageView img_play;
    /**
     * Receives the Course parsed from each detail reply and is cleared at the start of every
     * onFinish that gets a reply string.
     */
    private List<Course> list = new ArrayList<Course>();
    /**
     * 提交的url
     */
    private String URL = "";
    /**
     * Created in setView and fed combineList, course, onlineContentList, mDescription and
     * allowDown after every detail parse and in download mode.
     */
    private ReadIntroAdapter adapter;
    /**
     * Course id as a string from the intent extra "id". It goes into the detail URL and is removed
     * from the push tracking lists on open.
     */
    private String Rid;
    /**
     * 分享图标
     */
    private ImageView img_share;
    /**
     * Holds the URL of the last getData or getResource request and is overwritten on each call.
     */
    private String url = "";
    /**
     * Server message from the last share, like or note reply, shown in toasts. A reply without
     * "codeDesc" leaves the previous text in place.
     */
    private String codeDesc = "";
    private TextView tv_share;
    /**
     * Set to this in setView and used as the Context for every Comm, Intent and toast, so it must
     * be set before any listener can fire.
     */
    private Activity activity;
    /**
     * 隐藏的LL
     */
    private LinearLayout ll_all;
    /**
     * 是否已点赞
     */
    private boolean alreadyZan;
    /**
     * 名称
     */
    private TextView tv_Rname;
    /**
     * 关键字
     */
    private TextView tv_name;
    /**
     * 课程所有分类
     */
    private TextView tv_catalogName;
    /**
     * 点赞量
     */
    private TextView tv_supprtTotal;
    /**
     * 评论量
     */
    private TextView tv_commentTotal;
    /**
     * 授课时间
     */
    private TextView tv_classhour;
    /**
     * 创建时间
     */
    private TextView tv_createDate;
    /**
     * 学习目标
     */
    private TextView tv_Target;
    /**
     * 介绍
     */
    private TextView tv_Introduction;
    /**
     * 区别标示
     */
    private String LOADINFO = "LOADINFO";
    /**
     * Request ids passed to Comm.load and compared in onFinish. Any id not matched there, LOADINFO
     * included, takes the final branch that parses courseEntity.
     */
    private String LOADCELLECT = "LOADCELLECT";
    private String LOADZAN = "LOADZAN";
    private String SHARE = "SHARE";
    private String NOTEADD = "NOTEADD";
    private String NOSHARE = "NOSHARE";
    /**
     * Copied from the PRECOURSE test entry during a detail parse. It gates online-content taps:
     * "PASSED" and "SUBMIT" add conditions on allowEnter, and any other value, null included, lets
     * the tap through.
     */
    private String mDescription;
    public int pointe = -1;
    /**
     * 列表总view
     */
    private ListView listView;
    /**
     * 默认为-1
     */
    private int projectId = -1;
    /**
     * 默认第一页
     */
    private int page = 1;
    /**
     * 列表章节
     */
    private List<CountList> testList = new ArrayList<CountList>();
    /**
     * Holds the list. Its header refresh calls getData, and both onError and the end of a detail
     * parse stop its spinners.
     */
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * 导航头部
     */
    TitleBar mAbTitleBar;
    /**
     * Header inflated from course_resources_head and added to listView, so list positions are
     * offset by the header count before combineList is indexed.
     */
    private View view;
    /**
     * Shown once a detail reply has been parsed and hidden in download mode.
     */
    private RelativeLayout relativeLayout110;
    private LinearLayout rl_download;
    /**
     * The test row tapped last. The startTest reply in onFinish reads its module id, so that reply
     * always goes with the most recent test tap.
     */
    CountList countList;
    /**
     * Scratch reference for each pre- or after-course entry while testList is built. It is
     * reassigned for every entry.
     */
    private CountList testEntry;
    /**
     * Scratch reference for each online content item while onlineContentList is built.
     */
    private StudyPathItem pathItem;
    /**
     * 合并后的列表：测验项与在线内容
     */
    private List<Object> combineList = new ArrayList<Object>();
    /**
     * Set to true at the end of every onFinish that parses its reply without an exception.
     */
    private boolean backOK;
    /**
     * Filled once: from the first detail reply, or in download mode from
     * course.getDownloadResList(). Later detail replies skip the parse because the list is no
     * longer empty.
     */
    List<StudyPathItem> onlineContentList = new ArrayList<StudyPathItem>();
    public int seek = -1;
    private LinearLayout rl_share;
    private LinearLayout rl_note;
    private ImageView img_collect;
    private ImageView img_note;
    private TextView tv_collect;
    private TextView tv_download;
    private LinearLayout rl_collect;
    private TextView tv_note;
    /**
     * Becomes true once a download has been started from the bottom bar.
     */
    private boolean isdown = false;
    /**
     * 下载
     */
    private ImageView img_download;
    /**
     * Intent extra. When true the course is read from the intent, pull-to-refresh is disabled, and
     * video or audio plays only if its download has finished.
     */
    private boolean isDownload = false;
    private RelativeLayout rl_supprtTota;
    private RelativeLayout rl_commentTota;
    /**
     * Intent extra "position" (default -1). It is returned to the caller in the back results and
     * passed to the exam screen.
     */
    private int position;

    /**
     * Routes bottom bar and header taps by view id. Each network action builds a new Comm with
     * this activity as listener, so the reply arrives in onFinish under the id given to load.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            try {
                if (arg0.getId() == R.id.rl_share) {
                    // The share button toggles. A course already shared (alreadyShare > 0) sends
                    // the delete request under NOSHARE, otherwise the save request goes out under
                    // SHARE.
                    Comm comm = new Comm(activity);
                    comm.setOnDownloadListener(ReadIntroActivity.this);
                    if (course.getAlreadyShare() > 0) {
                        // 取消分享
                        String url = GameURL.URL + "interfaceapi/share/share!delete.action?token=" + GameURL.Token(activity) + "&type=C&id=" + course.getId();
                        comm.load(NOSHARE, url, "", "true", false);
                    } else {
                        // 分享
                        String url = GameURL.URL + "interfaceapi/share/share!save.action?token=" + GameURL.Token(activity) + "&targettype=C&scope=OPEN&targetid=" + course.getId();
                        comm.load(SHARE, url, "", "true", false);
                    }
                } else if (arg0.getId() == R.id.rl_supprtTota) {
                    // Global flag raised for a like request. setView resets it to false each time
                    // this screen opens.
                    GameURL.isZan = true;
                    Comm comm = new Comm(activity);
                    comm.setOnDownloadListener(ReadIntroActivity.this);
                    String url = GameURL.URL + "interfaceapi/zan/zan!zanContent.action?token=" + GameURL.Token(activity) + "&targetType=C&targetId=" + course.getId();
                    comm.load(LOADZAN, url, "", "true", false);
                } else if (arg0.getId() == R.id.rl_collect) {
                    try {
                        Comm comm = new Comm(activity);
                        comm.setOnDownloadListener(ReadIntroActivity.this);
                        // The course name is URL-encoded as UTF-8 for the title parameter. UTF-8
                        // is always supported, so the catch only meets the checked signature.
                        String url = GameURL.URL + "interfaceapi/collect/collect!collect.action?token=" + GameURL.Token(activity) + "&targetId="
                                + course.getId() + "&targetType=C" + "&title=" + URLEncoder.encode(course.getName(), "UTF-8");
                        comm.load(LOADCELLECT, url, "", "true", false);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (arg0.getId() == R.id.rl_note) {
                    // 笔记
                    if (course.getNoteId() > 0) {
                        // A positive noteId means a note exists and its details open. Otherwise
                        // the add screen opens under request code 110, and onActivityResult posts
                        // its title and content.
                        Intent intent = new Intent(activity, MyNoteDetails.class);
                        intent.putExtra("id", course.getNoteId() + "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, MyNoteAdd.class);
                        intent.putExtra("name", course.getName());
                        intent.putExtra("type", "COURSE");
                        intent.putExtra("mold", "A");
                        intent.putExtra("title", "新增笔记");
                        startActivityForResult(intent, 110);
                    }
                } else if (arg0.getId() == R.id.rl_download) {
                    // 下载
                    DownloadEntity downloadEntity = new DownloadEntity();
                    // The download entry copies the course fields as strings. Url and icon prefix
                    // the relative server paths with GameURL.URL, and the "Studytype" slot
                    // receives the course's createDate.
                    downloadEntity.setId(course.getId());
                    downloadEntity.setUrl(GameURL.URL + course.getResource());
                    downloadEntity.setCommentTotal(course.getCommentTotal() + "");
                    downloadEntity.setIcon(GameURL.URL + course.getCourseImg());
                    downloadEntity.setIswancheng("0");
                    downloadEntity.setResource(course.getResource());
                    downloadEntity.setStudytype(course.getCreateDate());
                    downloadEntity.setAccomplish(course.getComplete() + "");
                    downloadEntity.setTitle(course.getName());
                    downloadEntity.setDmin("0");
                    downloadEntity.setZanTotal(course.getZanTotal() + "");
                    MyDownloadMessage.DownLoading(ReadIntroActivity.this, downloadEntity, course);
                    Toast.makeText(activity, "已开始下载", Toast.LENGTH_SHORT).show();
                    isdown = true;
                } else if (arg0.getId() == R.id.rl_commentTota) {
                    // The comment screen opens under request code 160. On return, onActivityResult
                    // reloads the detail so the comment count refreshes.
                    int targetid = course.getId();
                    String targettype = "C";
                    Intent intent = new Intent(activity, CommentActivity.class);
                    intent.putExtra("targetid", targetid);
                    intent.putExtra("targettype", targettype);
                    startActivityForResult(intent, 160);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position1, long arg3) {
            try {
                // With one header view, a tap on the first data row gives position1 = 1, so
                // position = 0 and combineList.get(0) is used.
                int position = position1 - listView.getHeaderViewsCount();
                GameURL.selectedRow = position;
                // Rows past the end of combineList, such as a footer, are ignored. GameURL.selectedRow
                // above still receives the raw adjusted position.
                if (position >= 0 && position < combineList.size()) {
                    Object o = combineList.get(position);
                    if (o != null && o instanceof CountList) {
                        countList = (CountList) o;
                        String s = GameURL.URL + "interfaceapi/examintmgt/exam!getQuestionList.action?token=" + GameURL.Token(activity) + "&activityId="
                                + course.getId() + "&examId=" + countList.getResid() + "&projectId=" + projectId + "&actAttId=" + course.getAttId() + "&status="
                                + countList.getRsContent();
                        // An APCLASS row opens another instance of this activity with the row's
                        // resource id as the course id, under request code 180, after setting the
                        // shared title.
                        if ("APCLASS".equals(countList.getRescode())) {
                            if (countList.getRescode().equals("APCLASS")) {
                                Intent intent = new Intent(activity, ReadIntroActivity.class);
                                intent.putExtra("id", countList.getResid() + "");
                                GameURL.Title = (getApplication().getString(R.string.APCLASS));
                                startActivityForResult(intent, 180);
                            } else {
                                if (course.getSuccessStudyCount() == 0) {
                                    Toast.makeText(activity, "请参加一门先修课程才能学习当前课程", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if ("PRECOURSE".equals(countList.getRescode())) {
                            // A pre-course row always asks the server to start the test. Whether
                            // the exam screen opens is decided by the "startTest" branch of
                            // onFinish.
                            startTest(countList.getModId());


                        } else if ("AFCOURSE".equals(countList.getRescode())) {
                            // A new attempt starts only when there is no history id and the status
                            // is NOTSTART. For example, history 0 with NOTSTART starts a test,
                            // while history 5 opens the exam screen with allowTest false to show
                            // the past attempt.
                            if (countList.getActTestHistoryId() <= 0 && "NOTSTART".equals(countList.getTestStatus())) {
                                startTest(countList.getModId());
                            } else {
                                Intent intent = new Intent(ReadIntroActivity.this, ExaminationIndexActivity.class);
                                intent.putExtra("allowTest", false);
                                intent.putExtra("actTestHistoryId", countList.getActTestHistoryId());
                                intent.putExtra("activityId", countList.getModId());
                                intent.putExtra("Title", getApplication().getString(R.string.Examination));
                                intent.putExtra("status", countList.getTestStatus());
                                startActivityForResult(intent, 0);
                            }
                        } else if (countList.getRescode().equals("SURVEY")) {
                            // A browses value of 0 or 1 blocks the survey with different messages.
                            // Any other value goes on to the same start-or-review choice as the
                            // after-course row, but passes the row's id as activityId.
                            if (countList.getBrowses() == 0) {
                                Toast.makeText(activity, "请学习完当前课程后,才可以进行满意度调查!", Toast.LENGTH_SHORT).show();
                            } else {
                                if (countList.getBrowses() == 1) {
                                    Toast.makeText(activity, "需要完成当前课程条件,才可以进行满意度调查!!", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (countList.getActTestHistoryId() <= 0 && "NOTSTART".equals(countList.getTestStatus())) {
                                        startTest(countList.getModId());
                                    } else {
                                        Intent intent = new Intent(ReadIntroActivity.this, ExaminationIndexActivity.class);
                                        intent.putExtra("allowTest", false);
                                        intent.putExtra("actTestHistoryId", countList.getActTestHistoryId());
                                        intent.putExtra("activityId", countList.getId());
                                        intent.putExtra("Title", getApplication().getString(R.string.Examination));
                                        intent.putExtra("status", countList.getTestStatus());
                                        startActivityForResult(intent, 0);
                                    }
                                }
                            }
                        }
                    } else if (o != null && o instanceof StudyPathItem) {
                        // A value of 2 means no online content. Under "PASSED" only allowEnter 1
                        // enters (-1 means the pre-test failed). Under "SUBMIT" any non-zero value
                        // enters. For example, mDescription null with allowEnter 0 still enters,
                        // because neither string matches.
                        boolean isAllowEnter = false;
                        if (course.getAllowEnter() == 2) {
                            ToastUtil.showToast(getApplicationContext(), "无在线内容");
                        } else if ("PASSED".equals(mDescription)) {
                            if (course.getAllowEnter() == 1) {
                                isAllowEnter = true;
                            } else if (course.getAllowEnter() == -1) {
                                ToastUtil.showToast(getApplicationContext(), "没通过课前测验");
                            } else {
                                ToastUtil.showToast(getApplicationContext(), "请参加课前测试才能学习当前课程");
                            }
                        } else if ("SUBMIT".equals(mDescription)) {
                            if (course.getAllowEnter() != 0) {
                                isAllowEnter = true;
                            } else {
                                ToastUtil.showToast(getApplicationContext(), "需参加课前测验");
                            }
                        } else {
                            isAllowEnter = true;
                        }

                        if (isAllowEnter) {
                            StudyPathItem onlineContent = (StudyPathItem) o;
                            // The attendance record is posted before any viewer opens, for every
                            // resource type. Its reply under "resWatch" stores startTimestamp for
                            // the study-period post in onResume.
                            String resWatch = GameURL.URL + "interfaceapi/courseintmgt/course!saveResourceAttendance.action?token=" + GameURL.Token(ReadIntroActivity.this)
                                    + "&courseId=" + course.getId() + "&actAttId=" + course.getActAttId() + "&moduleId=" + onlineContent.getId() + "&resId=" + onlineContent.getResid();

                            Comm comm = new Comm(activity);
                            comm.setOnDownloadListener(ReadIntroActivity.this);
                            comm.load("resWatch", resWatch, "", "false", false);
                            String data = onlineContent.getResource();
                            // The resource type picks the viewer. SMCX passes the path unchanged
                            // as type B, WEBFILE and IMAGE prefix it with GameURL.URL as W and E,
                            // and ARTICLE passes resContent as C.
                            if (onlineContent.getResCode().equals("SCORM")) {
                                Toast.makeText(activity, "该课件已经下架!", Toast.LENGTH_SHORT).show();
                            } else if (onlineContent.getResCode().equals("SMCX")) {
                                Intent intent = new Intent(activity, WebViewPlayActivity.class);
                                intent.putExtra("type", "B");
                                intent.putExtra("url", data);
                                GameURL.Title = ("详情");
                                GameURL.BackName = ("返回");
                                startActivityForResult(intent, 10);
                            } else if (onlineContent.getResCode().equals("WEBFILE")) {
                                // 网页
                                Intent intent = new Intent(activity, WebViewPlayActivity.class);
                                intent.putExtra("type", "W");
                                intent.putExtra("url", GameURL.URL + data);
                                GameURL.Title = ("详情");
                                GameURL.BackName = ("返回");
                                startActivityForResult(intent, 10);
                            } else if (onlineContent.getResCode().equals("ARTICLE")) {
                                // 文章
                                Intent intent = new Intent(activity, WebViewPlayActivity.class);
                                intent.putExtra("type", "C");
                                GameURL.Title = ("详情");
                                GameURL.BackName = ("返回");
                                intent.putExtra("url", onlineContent.getResContent());
                                startActivityForResult(intent, 10);
                            } else if (onlineContent.getResCode().equals("IMAGE")) {
                                // 图片
                                Intent intent = new Intent(activity, WebViewPlayActivity.class);
                                intent.putExtra("type", "E");
                                GameURL.Title = ("详情");
                                GameURL.BackName = ("返回");
                                intent.putExtra("url", GameURL.URL + data);
                                startActivityForResult(intent, 10);
                            } else if (onlineContent.getResCode().equals("OFFICE")) {
                                String fileUrl = GameURL.URL + data;
                                // The extension is the last dot-separated segment. "doc/a.pdf"
                                // gives "pdf" and "a.b.ppt" gives "ppt", and both open in the
                                // document viewer. The length check avoids an index error
                                // when the path has no dot.
                                String[] dataArr = data.split("\\.");
                                // ppt, pptx, pdf and PDF go to GameURL.setPDFInit, and any other
                                // extension opens in the web viewer as type W.
                                if (dataArr.length >= 2 && (dataArr[dataArr.length - 1].equals("ppt") || dataArr[dataArr.length - 1].equals("pptx")
                                        || dataArr[dataArr.length - 1].equals("pdf") || dataArr[dataArr.length - 1].equals("PDF"))) {
                                    GameURL.setPDFInit(activity, fileUrl);
                                } else {
                                    Intent intent = new Intent(activity, WebViewPlayActivity.class);
                                    intent.putExtra("type", "W");
                                    intent.putExtra("url", fileUrl);
                                    GameURL.Title = ("详情");
                                    GameURL.BackName = ("返回");
                                    startActivityForResult(intent, 10);
                                }
                            } else if (onlineContent.getResCode().equals("PDF")) {
                                GameURL.setPDFInit(activity, GameURL.URL + data);
                            } else if (onlineContent.getResCode().equals("VIDEO") || onlineContent.getResCode().equals("AUDIO")) {
                                // In download mode an unfinished download only shows a toast.
                                // Otherwise a finished download plays from its local path, and
                                // anything else streams from GameURL.URL plus the resource path.
                                if (isDownload && !DownloadTaskManager.getImpl().isDownloadFinish(onlineContent)) {
                                    ToastUtil.showToast(ReadIntroActivity.this, "未下载或正在下载中，请稍后");
                                } else {
                                    String videoUrl;
                                    if (DownloadTaskManager.getImpl().isDownloadFinish(onlineContent)) {
                                        videoUrl = onlineContent.getLocalPath();
                                    } else {
                                        videoUrl = GameURL.URL + onlineContent.getResource();
                                    }
                                    // These ids and the flag are read by onResume when the player
                                    // returns, to post how long the resource was studied.
                                    courseId = course.getId();
                                    modId = onlineContent.getId();
                                    resId = onlineContent.getResid();
                                    actAttId = course.getActAttId();
                                    isVideoReturen = true;
                                    VideoPlayerActivity.configPlayer(ReadIntroActivity.this)
                                            .setScaleType("fitParent")
                                            .setFullScreenOnly(true)
                                            .setTitle(onlineContent.getName())
                                            .play(videoUrl);
                                }

                            }
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Clears the shared lists and drops the course and view references once the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        testList.clear();
        combineList.clear();
        onlineContentList.clear();
        course = null;
        testEntry = null;
        pathItem = null;
        mAbTitleBar = null;
        view = null;
    }

    @Override
    public void setView() {
        setAbContentView(R.layout.study_readdetails);
        APP.Add(this);
        // Read first, because it decides below whether the detail is fetched or the course comes
        // from the intent.
        isDownload = getIntent().getBooleanExtra("isDownload", false);
        activity = this;
        Rid = getIntent().getStringExtra("id");
        position = getIntent().getIntExtra("position", -1);
        // Both this call and refreshPush remove the id from push tracking. refreshPush also tells
        // the profile screen's handler to update.
        PushMessage.delStudy(Rid);
        // setHeadView and findViewById must run before the adapter is set, because listView is
        // only assigned inside findViewById.
        setHeadView();
        findViewById();
        refreshPush(Rid);
        GameURL.isZan = false;

        adapter = new ReadIntroAdapter(activity);
        listView.setAdapter(adapter);

        if(!isDownload) {
            // Nothing is fetched when GameURL.List has no entries, and the header stays hidden. A
            // projectId1 of 0 means the first entry's id is used as the project.
            if (GameURL.List(activity).size() > 0) {
                if (GameURL.projectId1 == 0) {
                    projectId = GameURL.List(activity).get(0).getId();
                    getData("true", true);
                } else {
                    projectId = GameURL.projectId1;
                    getData("true", true);
                }
            }
        } else {
            // In download mode a missing Course extra closes the screen at once, because init and
            // the lists all read course.
            course = (Course) getIntent().getSerializableExtra("Course");
            if (course == null) {
                finish();
                return;
            }
            // Only downloaded resources are listed here, with no test rows, and init runs directly
            // since no detail reply is awaited.
            relativeLayout110.setVisibility(View.GONE);
            ll_all.setVisibility(View.VISIBLE);
            onlineContentList.addAll(course.getDownloadResList());
            combineList.addAll(onlineContentList);
            adapter.setCombineList(combineList);
            adapter.setCourse(course);
            adapter.setVideoResList(onlineContentList);
            // mDescription is still unset here, so the online-content gate lets taps through
            // unless allowEnter is 2.
            adapter.setDescription(mDescription);
            adapter.setAllowDown(course.getAllowDown());
            adapter.notifyDataSetChanged();
            init();
        }
    }

    /**
     * 刷新推送
     *
     * @param mId
     */
    private void refreshPush(String mId) {
        // Removes the first entry equal to mId from PushMessage.studyList. The loop breaks
        // straight after remove, so the for-each iterator never advances over the changed list.
        List<String> idsList = PushMessage.studyList;
        for (String id_ : idsList) {
            if (id_.equals(mId)) {
                idsList.remove(id_);
                Message m = new Message();
                if (MySelfActivity.pushHothandler != null) {
                    // dispatchMessage runs the handler's handleMessage at once on this thread
                    // instead of queueing the message. Nothing is sent when the handler is null.
                    m.what = 1;
                    MySelfActivity.pushHothandler.dispatchMessage(m);
                }
                break;
            }
        }
    }

    /**
     * Sends the detail request under LOADINFO, so its reply takes the course-parsing branch of
     * onFinish. Callers use it both for the first load and to refresh after share, note, comment
     * and return events.
     */
    private void getData(String isShowDialog, boolean needShowCache) {
        Comm comm = new Comm(activity);
        comm.setOnDownloadListener(this);
        url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseDetail.action?token=" + GameURL.Token(activity) + "&courseId="
                + Rid;
        comm.load(LOADINFO, url, "", "true", true);
    }

    /**
     * Wires the views of both the inflated header and the activity layout. Any failure is caught
     * and printed, which leaves the later fields null.
     */
    private void findViewById() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService (LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.course_resources_head, null);
            tv_Rname = (TextView) view.findViewById(R.id.tv_Rname);
            tv_catalogName = (TextView) view.findViewById(R.id.tv_catalogName);
            tv_supprtTotal = (TextView) view.findViewById(R.id.tv_supprttota);
            rl_supprtTota = (RelativeLayout) view.findViewById(R.id.rl_supprtTota);
            img_play = (ImageView) view.findViewById(R.id.img_play);
            img_zan = (ImageView) view.findViewById(R.id.img_zan);
            tv_commentTotal = (TextView) view.findViewById(R.id.tv_commentTota);
            rl_commentTota = (RelativeLayout) view.findViewById(R.id.rl_commentTota);
            tv_createDate = (TextView) view.findViewById(R.id.tv_createDate);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_classhour = (TextView) view.findViewById(R.id.tv_classhour);
            tv_Target = (TextView) view.findViewById(R.id.tv_Target);
            tv_Introduction = (TextView) view.findViewById(R.id.tv_Introduction);
            ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
            ll_all.setVisibility(View.GONE);
            img_specialImg = (ImageView) view.findViewById(R.id.img_specialImg);
            img_resource = (ImageView) view.findViewById(R.id.img_resource);
            // 获取屏幕分辨率
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The cover image is half the screen width tall. For example, a 1080-pixel-wide screen
            // gives a 1080 by 540 box, the same 2:1 shape as the loading placeholder.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, dm.widthPixels / 2);
            img_resource.setLayoutParams(layoutParams);

            // All four progress colours of both the header and the footer spinner use the same
            // colour resource.
            mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
            mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
                    getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
            mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert),
                    getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
            mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
            mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
            // 总view
            listView = (ListView) findViewById(R.id.mlv_articleListView);
            // The header is added here, before setView sets the adapter, which older Android
            // releases require.
            listView.addHeaderView(view);
            relativeLayout110 = (RelativeLayout) findViewById(R.id.relativeLayout110);
            rl_download = (LinearLayout) findViewById(R.id.rl_download);
            rl_download.setVisibility(View.GONE);
            img_note = (ImageView) findViewById(R.id.img_note);
            rl_note = (LinearLayout) findViewById(R.id.rl_note);
            tv_collect = (TextView) findViewById(R.id.tv_collect);
            img_collect = (ImageView) findViewById(R.id.img_collect);
            rl_collect = (LinearLayout) findViewById(R.id.rl_collect);
            tv_download = (TextView) findViewById(R.id.tv_download);
            img_download = (ImageView) findViewById(R.id.img_download);
            tv_share = (TextView) findViewById(R.id.tv_share);
            img_share = (ImageView) findViewById(R.id.img_share);
            rl_share = (LinearLayout) findViewById(R.id.rl_share);
            tv_note = (TextView) findViewById(R.id.tv_note);

            // rl_share gets its listener in init, once the course is known.
            rl_note.setOnClickListener(listener);
            rl_collect.setOnClickListener(listener);
            rl_supprtTota.setOnClickListener(listener);
            rl_commentTota.setOnClickListener(listener);
            listView.setOnItemClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the course into the header and the bottom bar, so it needs a non-null course. It runs
     * after every detail parse and once in download mode, and any exception is caught.
     */
    private void init() {
        try {
            tv_note.setText("笔记");
            img_download.setImageResource(R.drawable.mylist6);
            tv_download.setText("下载");
            // Any allowDown value other than 1 shows the blocked download icon and text.
            if (course.getAllowDown() != 1) {
                img_download.setImageResource(R.drawable.prohibit_download);
                tv_download.setText("禁止下载");
            }

            // Both branches register the same listener, and only the icon and text differ. The
            // listener itself reads alreadyShare to choose share or unshare.
            if (course.getAlreadyShare() > 0) {
                // 已分享
                img_share.setImageResource(R.drawable.ico_fenxiang);
                tv_share.setText("已分享");
                rl_share.setOnClickListener(listener);
            } else {
                // 未分享
                rl_share.setOnClickListener(listener);
                img_share.setImageResource(R.drawable.fenxiang1);
                tv_share.setText("分享");
            }

            // snsctag and snsptag hold the collectId and praiseId from the detail reply, where a
            // positive value means collected or liked.
            if (course.getSnsctag() > 0) {
                tv_collect.setText("已收藏");
                img_collect.setImageResource(R.drawable.save);
            } else {
                tv_collect.setText("收藏");
                img_collect.setImageResource(R.drawable.shoucang1);
            }
            if (course.getSnsptag() > 0) {
                img_zan.setImageResource(R.drawable.ico_zan6);
            } else {
                img_zan.setImageResource(R.drawable.zan_8);
            }
            if (course.getNoteId() > 0) {
                img_note.setImageResource(R.drawable.ico_biji);
            } else {
                img_note.setImageResource(R.drawable.bottom_shape);
            }
            tv_Target.setText(course.getObjective());
            tv_Rname.setText(course.getName());
            tv_catalogName.setText(course.getCatalogName());
            tv_supprtTotal.setText(course.getZanTotal() + "");
            tv_commentTotal.setText(course.getCommentTotal() + "");
            tv_createDate.setText(course.getCreateDate());
            tv_Introduction.setText(course.getDescription());
            // Credit hours get the hour suffix, for example 2 becomes "2小时".
            tv_classhour.setText(course.getCredithours() + "小时");
            // 专有图标
            if (course.getExistVideo() == 1) {
                // 有视频
                img_specialImg.setImageResource(R.drawable.main_firstshape);
            } else {
                // 没有视频
                img_specialImg.setImageResource(R.drawable.main_secondshape);
            }
            // The same loading image is used while the cover loads and when it fails.
            ImageLoad.getInstance().displayImage(activity, img_resource, course.getCourseImg(), R.drawable.loading320x160, R.drawable.loading320x160, 1);
            tv_name.setText(course.getKnowNameLst());
            // 头部刷新
            if(!isDownload){
                // Each call sets the refresh listener again. The header refresh reloads the detail
                // only outside download mode.
                mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {
                        page = 1;
                        getData("false", false);
                    }
                });
            } else {
                mAbPullToRefreshView.setPullRefreshEnable(false);
            }
            // 底部加载
            mAbPullToRefreshView.setLoadMoreEnable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理返回的数据
     */
    @Override
    public void onFinish(String id) {
        // Fetches the reply text stored for this id. An empty result skips the whole handler, and
        // a negative code skips every branch but still sets backOK and GameURL.arg3.
        String str = Comm.getJSONObject(id, activity);
        if (!StrUtil.isEmpty(str)) {
            try {
                // page is only ever set to 1, so every reply that returns a string clears list and
                // testList before it is dispatched by id. This includes share, zan and resWatch
                // replies. combineList still holds its own references, so the rows stay clickable.
                if (page == 1) {
                    list.clear();
                    testList.clear();
                }
                JSONObject jo = new JSONObject(str);
                int code = jo.getInt("code");
                if (code >= 0) {
                    if ("resWatch".equals(id)) {
                        // The attendance reply and the study-period reply from onResume share the
                        // "resWatch" id. Whichever one carries startTimestamp last sets the value
                        // used next time.
                        if (jo.has("startTimestamp")) {
                            startTimestamp = jo.getString("startTimestamp");
                        }
                    } else if ("startTest".equals(id)) {
                        // Gson maps the whole reply onto ExamStartTest. The exam screen opens only
                        // when the code is 0, the entity exists and allowTest is true. Otherwise
                        // the server tip is shown, or a generic message if there is none.
                        Gson gson = new Gson();
                        Type type = new TypeToken<ExamStartTest>() {
                        }.getType();
                        ExamStartTest startTest = gson.fromJson(str, type);
                        if (startTest.getCode() == 0 && startTest.getExamActivityEntity() != null && startTest.getExamActivityEntity().isAllowTest()) {
                            Intent intent = new Intent(this, ExaminationIndexActivity.class);
                            intent.putExtra("allowTest", startTest.getExamActivityEntity().isAllowTest());
                            intent.putExtra("actTestAttId", startTest.getExamActivityEntity().getActTestAttId());
                            intent.putExtra("position", position);
                            intent.putExtra("activityId", countList.getModId());
                            intent.putExtra("Title", getApplication().getString(R.string.Examination));
                            startActivityForResult(intent, 0);
                        } else if (startTest.getExamActivityEntity() != null && !StrUtil.isEmpty(startTest.getExamActivityEntity().getTip())) {
                            Toast.makeText(this, startTest.getExamActivityEntity().getTip(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, "不可进行考试", Toast.LENGTH_SHORT).show();
                        }
                    } else if (id.equals(NOSHARE)) {
                        // 取消分享
                        if (jo.has("codeDesc")) {
                            codeDesc = jo.getString("codeDesc");
                        }

                        // A successful unshare reloads the detail so alreadyShare, and with it the
                        // next tap's action, comes from the server.
                        if (code == 0) {
                            // 取消分享
                            img_share.setImageResource(R.drawable.fenxiang1);
                            Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
                            getData("false", false);
                        } else {
                            Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
                            img_share.setImageResource(R.drawable.ico_fenxiang);
                        }
                    } else if (id.equals(SHARE)) {
                        // 分享
                        if (jo.has("codeDesc")) {
                            codeDesc = jo.getString("codeDesc");
                        }

                        // A successful share also reloads the detail, and init then sets the share
                        // icon and text from the new alreadyShare.
                        if (code == 0) {
                            Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
                            tv_share.setText("已分享");
                            img_share.setImageResource(R.drawable.ico_fenxiang);
                            getData("false", false);
                        } else {
                            Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
                            img_share.setImageResource(R.drawable.fenxiang1);
                            tv_share.setText("分享");
                        }
                    } else if (id.equals(LOADZAN)) {
                        // The server toggles the like and returns the new total and state.
                        // alreadyZan picks the icon, and GameURL.isCZ records it as 1 or 0.
                        if (code == 0) {
                            jo.getInt("targetId");
                            zanTotal = jo.getInt("zanTotal");
                            codeDesc = jo.getString("codeDesc");
                            alreadyZan = jo.getBoolean("alreadyZan");
                            Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
                            if (!alreadyZan) {
                                GameURL.isCZ = 0;
                                tv_supprtTotal.setText(zanTotal + "");
                                img_zan.setImageResource(R.drawable.zan_8);
                            } else {
                                GameURL.isCZ = 1;
                                tv_supprtTotal.setText(zanTotal + "");
                                img_zan.setImageResource(R.drawable.ico_zan6);
                            }
                        } else {
                            Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
                        }
                    } else if (id.equals(LOADCELLECT)) {
                        // 是否已收藏
                        boolean alreadyCollect = jo.getBoolean("alreadyCollect");
                        // The collect reply is read without checking its code. A true value
                        // records GameURL.isFX = 1 and opens the label screen with the new collect
                        // id.
                        if (alreadyCollect == false) {
                            GameURL.isFX = 0;
                            tv_collect.setText("收藏");
                            img_collect.setImageResource(R.drawable.shoucang1);
                        } else {
                            GameURL.isFX = 1;
                            tv_collect.setText("已收藏");
                            int collectId = jo.getInt("id");
                            img_collect.setImageResource(R.drawable.save);
                            Intent intent = new Intent(this, MyCollectLabel.class);
                            intent.putExtra("id", collectId);
                            intent.putExtra("type", "C");
                            startActivity(intent);
                        }
                    } else if (id.equals(NOTEADD)) {
                        // 新增笔记
                        String codeDesc = jo.getString("codeDesc");
                        // The local codeDesc shadows the field, so this message is never kept for
                        // later toasts.
                        if (code == 0) {
                            Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
                            getData("false", false);
                        } else {
                            Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // Required keys are read with getInt or getString, which throw when a key
                        // is missing and abort the whole parse into the outer catch. Only
                        // existVideo, allowEnter, resId, resType and filePath are guarded with
                        // has.
                        JSONObject jsonObject = jo.getJSONObject("courseEntity");
                        course = new Course();
                        course.setActAttId(jsonObject.getInt("actAttId"));
                        if (jsonObject.has("existVideo")) {
                            course.setExistVideo(jsonObject.getInt("existVideo"));
                        }
                        course.setId(jsonObject.getInt("courseId"));
                        course.setName(jsonObject.getString("courseName"));
                        course.setCatalogName(jsonObject
                                .getString("catalogName"));
                        course.setCourseImg(jsonObject.getString("courseImg"));
                        course.setDescription(jsonObject.getString("description"));
                        course.setCreateDate(jsonObject.getString("createDate"));
                        course.setAllowDown(jsonObject.getInt("allowDown"));
                        course.setCommentTotal(jsonObject.getInt("commentTotal"));
                        course.setZanTotal(jsonObject.getInt("zanTotal"));
                        course.setSnsctag(jsonObject.getInt("collectId"));
                        course.setSnsptag(jsonObject.getInt("praiseId"));
                        course.setKnowNameLst(jsonObject
                                .getString("knowledgeName"));
                        course.setObjective(jsonObject.getString("objective"));
                        course.setCredithours(jsonObject.getInt("creditHours"));
                        course.setAlreadyShare(jsonObject.getInt("alreadyShare"));
                        if (jsonObject.has("allowEnter")) {
                            course.setAllowEnter(jsonObject.getInt("allowEnter"));
                        }
                        course.setNoteId(jsonObject.getInt("noteId"));
                        list.add(course);
                        // 课前测验与课后测验
                        testList.clear();
                        // getJSONObject throws if the key is absent. An empty object ({}) is
                        // skipped by the length check and adds no test row.
                        JSONObject object = jsonObject.getJSONObject("preCourseEntity");
                        if (object != null && object.length() > 0) {
                            testEntry = new CountList();
                            testEntry.setRescode("PRECOURSE");
                            testEntry.setActTestHistoryId(object.getInt("actTestHistoryId"));
                            testEntry.setModId(object.getInt("moduleId"));
                            testEntry.setTestStatus(object.getString("testStatus"));
                            if (object.has("allowEnter")) {
                                testEntry.setAllowEnter(object.getInt("allowEnter"));
                            }
                            testEntry.setResname(object.getString("moduleName"));
                            testList.add(testEntry);
                        }
                        object = jsonObject.getJSONObject("afterCourseEntity");
                        if (object != null && object.length() > 0) {
                            testEntry = new CountList();
                            testEntry.setRescode("AFCOURSE");
                            testEntry.setActTestHistoryId(object.getInt("actTestHistoryId"));
                            testEntry.setModId(object.getInt("moduleId"));
                            testEntry.setTestStatus(object.getString("testStatus"));
                            if (object.has("allowEnter")) {
                                testEntry.setAllowEnter(object.getInt("allowEnter"));
                            }
                            testEntry.setResname(object.getString("moduleName"));
                            testList.add(testEntry);
                        }
                        // onlineContentList arrives as a string and is parsed into a JSONArray
                        // before its items are read.
                        JSONArray onlinecontentJson = new JSONArray(jsonObject.getString("onlineContentList"));
                        // The items are parsed only while onlineContentList is empty, so later
                        // refreshes keep the StudyPathItem objects from the first load.
                        if (onlinecontentJson.length() > 0 && onlineContentList.size() == 0) {
                            for (int k = 0; k < onlinecontentJson.length(); k++) {
                                JSONObject contentObject = onlinecontentJson.getJSONObject(k);
                                pathItem = new StudyPathItem();
                                pathItem.setId(contentObject.getInt("moduleId"));
                                if (contentObject.has("resId")) {
                                    pathItem.setResid(contentObject.getInt("resId"));
                                }
                                pathItem.setName(contentObject.getString("moduleName"));
                                if (contentObject.has("resType")) {
                                    pathItem.setResCode(contentObject.getString("resType"));
                                }
                                if (contentObject.has("filePath")) {
                                    pathItem.setResource(contentObject.getString("filePath"));
                                }
                                pathItem.setResContent(contentObject.getString("resContent"));
                                onlineContentList.add(pathItem);
                            }
                        }
                        // combineList is ordered as: APCLASS/PRECOURSE entries, then the online
                        // content, then the rest of testList starting at index. For example,
                        // testList=[PRECOURSE, AFCOURSE] with three online items gives [PRECOURSE,
                        // item, item, item, AFCOURSE]. With no pre-course, testList=[AFCOURSE]
                        // gives index 0 and [item, item, item, AFCOURSE].
                        combineList.clear();
                        int index = 0;
                        for (int k = 0; k < testList.size(); k++) {
                            CountList countListTemp = testList.get(k);
                            String rescode = countListTemp.getRescode();
                            // rescode is never null here, because every entry put into testList gets a
                            // rescode first.
                            if (rescode.equals("APCLASS") || rescode.equals("PRECOURSE")) {
                                if (rescode.equals("PRECOURSE")) {
                                    mDescription = countListTemp.getDescription();
                                }
                                combineList.add(countListTemp);
                                index++;
                            }
                        }

                        if (onlineContentList.size() > 0) {
                            combineList.addAll(onlineContentList);
                        }


                        if (testList.size() > 0) {
                            // subList(index, size) assumes the counted APCLASS/PRECOURSE entries
                            // sit at the front of testList. testList is built with PRECOURSE first
                            // and AFCOURSE second, so the assumption holds here.
                            combineList.addAll(testList.subList(index, testList.size()));
                        }
                        // The adapter gets the rebuilt rows, the course and the current
                        // mDescription together, so the row gates and the adapter display use the
                        // same state.
                        adapter.setCombineList(combineList);
                        adapter.setCourse(course);
                        adapter.setVideoResList(onlineContentList);
                        adapter.setDescription(mDescription);
                        adapter.setAllowDown(course.getAllowDown());
                        adapter.notifyDataSetChanged();
                        // The header and bottom bar appear only now, after a full parse. Then init
                        // fills them and both spinners stop.
                        relativeLayout110.setVisibility(View.VISIBLE);
                        ll_all.setVisibility(View.VISIBLE);
                        init();
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
                }
                // Reached after any branch that parsed without an exception, including replies
                // with a negative code.
                backOK = true;
                GameURL.arg3 = 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onProgress(int id, int percent) {
    }

    @Override
    public void onError(String id, int errorCode) {
        // Stops both spinners on a failed request so a pull refresh does not keep spinning.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onCancel(String id) {
    }

    @Override
    public void onReadCache(String id, String json) {

    }

    /* 监听返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns result 160 with the position and finishes. super still runs with the same
        // key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(160, intent);
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 110 posts a new note only when the add screen returns a non-empty title and
        // content. Every other request code reloads the detail.
        try {
            if (110 == requestCode) {
                if (data != null) {
                    String title = data.getStringExtra("title");
                    String content = data.getStringExtra("content");
                    if (!StrUtil.isEmpty(title) && !StrUtil.isEmpty(content)) {
                        try {
                            // The note is sent through LXH_HttpClient instead of Comm, so its
                            // reply is handled in the callbacks below rather than in onFinish.
                            String url = GameURL.URL + "interfaceapi//note/note!save.action?token=" + GameURL.Token(activity)
                                    + "&targetType=COURSE" + "&targetId=" + course.getId() + "&content=" + URLEncoder.encode(content, "UTF-8")
                                    + "&title=" + URLEncoder.encode(title, "UTF-8");

                            new LXH_HttpClient().post(url, new LXH_HttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, String content) {
                                    super.onSuccess(statusCode, content);
                                    try {
                                        JSONObject js = new JSONObject(content);
                                        int code = js.getInt("code");
                                        if (!js.isNull("codeDesc")) {
                                            codeDesc = js.getString("codeDesc");
                                        }
                                        // Any non-negative code counts as success. The page is
                                        // reset and the detail reloaded so noteId, and with it the
                                        // note icon, updates.
                                        if (code >= 0) {
                                            Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
                                            page = 1;
                                            getData("false", false);
                                        } else {
                                            Toast.makeText(activity, codeDesc, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error, String content) {
                                    super.onFailure(error, content);
                                    Toast.makeText(activity, "新增笔记失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else {
                getData("false", false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void SetBackNameAndTitle(RelativeLayout back) {
        // The layout back button returns result 170 without the position, while the title logo
        // returns 170 with it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                setResult(170, intent);
                finish();
            }
        });
    }

    @Override
    public void BtnOncheckListener(RelativeLayout wushujurelat,
                                   ImageView drawable) {

    }

    /**
     * Requests a course list for resid under the "OPO" id, which onFinish routes to the final
     * branch that parses courseEntity.
     */
    private void getResource(int resid) {
        Comm comm = new Comm(activity);
        comm.setOnDownloadListener(this);
        url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListForID.action?token=" + GameURL.Token(activity) + "&courseId="
                + resid + "&isContent=1";
        comm.load("OPO", url, "", "false", false);
    }


    private void startTest(int moduleId) {
        // The module id comes from the tapped test row. The reply arrives in onFinish under
        // "startTest".
        String url = GameURL.URL + "interfaceapi/testintmgt/test!startTest.action?token=" + GameURL.Token(this) + "&moduleId=" + moduleId;
        Comm comm = new Comm(this);
        comm.setOnDownloadListener(this);
        comm.load("startTest", url, "", "true", false);
    }

    private void setHeadView() {
        try {
            mAbTitleBar = this.getTitleBar();
            mAbTitleBar.setTitleText("课程详情");
            mAbTitleBar.setLogo(R.drawable.button_selector_backa);
            mAbTitleBar.setlogoViewH(200);

            mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
            mAbTitleBar.setChildViewFillParent(true);
            new HandMessage();
            mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);

            // The logo acts as a back button, returning result 170 with the position.
            mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(170, intent);
                    finish();
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Set when a video or audio resource starts playing and read by onResume when the player
     * returns.
     */
    boolean isVideoReturen = false;
    int modId;
    int resId;
    int actAttId;
    int courseId;
    String startTimestamp = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Posts the study period only after a resource played, using the saved ids and the
        // startTimestamp from the attendance reply. startTimestamp stays "" if no reply has set it
        // yet.
        if (isVideoReturen) {
            String resWatch = GameURL.URL + "interfaceapi/courseintmgt/course!saveStudyPeriod.action?token=" + GameURL.Token(this)
                    + "&courseId=" + courseId + "&actAttId=" + actAttId + "&moduleId=" + modId +
                    "&resId=" + resId + "&startTimestamp=" + startTimestamp;
            Comm comm = new Comm(this);
            comm.setOnDownloadListener(this);
            comm.load("resWatch", resWatch, "", "false", false);
        }

        // Cleared on every resume, so ordinary returns to this screen post nothing.
        isVideoReturen = false;
    }
}
