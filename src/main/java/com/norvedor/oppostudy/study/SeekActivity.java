/*
 * Runs a course search screen: the search term comes from the launching intent, and matching
 * courses are fetched page by page from the course-list endpoint through Comm. Results arrive in
 * onFinish or onError, keyed by the request tag, and are collected into one list that
 * RequiredAdapter shows. A pull on the header reloads page 1, and a pull on the footer asks for
 * the next page. Tapping a row opens its intro screen, and BackNew can open a comment or intro
 * screen for the row at GameURL.selectedRow. When those screens return, onActivityResult patches
 * the row's like and comment counts in place instead of reloading.
 */
package com.norvedor.oppostudy.study;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessage;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.resultback.SimpleBackNew;
import com.norvedor.oppostudy.study.adapter.RequiredAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 探索搜索Activity
 */
public class SeekActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener, SimpleBackNew {
    /**
     * Set in setView and sent as the projectId query parameter. It stays 0 when GameURL.List
     * returns no entries.
     */
    private int projectId;
    /**
     * The search term, never null after setView. It is URL-encoded into searchContent on every
     * request.
     */
    private String message;
    private boolean courseListReceived;
    private boolean searchResultFile;

    private Activity activity;
    /**
     * Request tag for loads that start from page 1, both the first load and a header refresh.
     */
    private static final String LOADINFO = "LOADINFO";
    /**
     * Request tag for footer loads. Only responses with this tag undo the page increment when they
     * fail or come back empty.
     */
    private static final String SEARCH = "SEARCH";
    private String url = "";
    /**
     * The 1-based page of the last request. The footer listener raises it before sending, and
     * onFinish or onError lower it again if that page brings nothing.
     */
    private int page = 1;
    private int type = 0;

    /**
     * Shared with the adapter, which is given this same instance. Rows are changed here and then
     * shown with notifyDataSetChanged.
     */
    private List<Course> list = new ArrayList<Course>();
    private RequiredAdapter adapter;
    private Course currentCourse;

    private RelativeLayout rl_search;

    static RelativeLayout searchCancel;

    static EditText searchEdit;

    static PopupWindow pw2 = null;
    public static int seek = -1;
    static String edittextmessage = "";

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mlv_articleListView = null;
    TitleBar mAbTitleBar;

    private TextView tv_query;

    private boolean isbool = false;

    @Override
    protected void onResume() {
        // Set again on each resume, because another screen may have changed this shared value
        // while this one was in the background.
        GameURL.backNameId = 21;
        super.onResume();
    }

    @Override
    public void setView() {
        setAbContentView(R.layout.study_seek);
        activity = this;
        // Registers this activity with APP.
        APP.Add(this);

        GameURL.backNameId = 21;

        findViewById();
        //各种初始化
        Intent intent = getIntent();
        String messages = intent.getStringExtra("message");
        // Uses GameURL.projectId1 when it is nonzero, and otherwise the id of the first entry in
        // GameURL.List.
        if (GameURL.List(activity).size() > 0) {
            if (GameURL.projectId1 == 0) {
                projectId = GameURL.List(activity).get(0).getId();
            } else {
                projectId = GameURL.projectId1;
            }
        }
        if (StrUtil.isEmpty(messages)) {
            message = "";
        } else {
            message = messages;
        }
        // Starts the first load on page 1 under the LOADINFO tag, passing true for needShowCache.
        getData(true);
        adapter = new RequiredAdapter(list, activity, this);
        mlv_articleListView.setAdapter(adapter);
        setHeadView();
    }

    private void setHeadView() {
        mAbTitleBar = getTitleBar();
        mAbTitleBar.setTitleText(R.string.Search);
        mAbTitleBar.setTitleTextSize((int) getResources().getDimension(R.dimen.common_measure_23dp));
        mAbTitleBar.setLogo(R.drawable.button_selector_backa);
        mAbTitleBar.setlogoViewH(200);
        mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
        mAbTitleBar.setChildViewFillParent(true);
        new HandMessage();
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Requests the current page with rp=10, so each page holds up to ten courses. The response
     * comes back through onFinish under the LOADINFO tag.
     */
    private void getData(boolean needShowCache) {
        Comm comm = new Comm(activity);
        comm.setOnDownloadListener(this);

        url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListByType.action?token=" + GameURL.Token(activity) + "&projectId=" + projectId + "&type=ALL&rp=10&search=true&page=" + page + "&searchContent=" + Uri.encode(message);
        comm.load(LOADINFO, url, "", "true", needShowCache);
    }

    private void findViewById() {
        mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        // Gives all four progress colours of both the header and footer spinners the seekexpert
        // colour.
        mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
        mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            int cid = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is kept in GameURL.selectedRow so onActivityResult and BackNew can
                // update or open that same row after the child screen returns.
                GameURL.selectedRow = position;
                cid = list.get(position).getId();
                Intent intent = new Intent(activity, ReadIntroActivity.class);
                intent.putExtra("id", "" + cid);
                GameURL.Title = "课程";
                // Request code 160 is the one onActivityResult checks when the intro screen
                // returns.
                startActivityForResult(intent, 160);
            }
        });
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // A refresh starts over from page 1. onFinish clears the list when it sees page 1,
                // so stale rows are dropped.
                page = 1;
                url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListByType.action?token=" + GameURL.Token(activity) + "&projectId=" + projectId + "&type=ALL&rp=10&search=true&page=" + page + "&searchContent=" + Uri.encode(message);
                Comm comm = new Comm(activity);
                comm.setOnDownloadListener(SeekActivity.this);
                comm.load(LOADINFO, url, "", "false", false);
            }
        });

        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Raises page before sending. If the page fails or is empty, page is lowered
                // again, so the next pull asks for the same page. For example, if page 3 comes
                // back empty, page goes back to 2 and the next pull asks for 3 again.
                page++;
                url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListByType.action?token=" + GameURL.Token(activity) + "&projectId=" + projectId + "&type=ALL&rp=10&search=true&page=" + page + "&searchContent=" + Uri.encode(message);
                Comm comm = new Comm(activity);
                comm.setOnDownloadListener(SeekActivity.this);
                comm.load(SEARCH, url, "", "false", false);
            }
        });

    }

    @Override
    public void onFinish(String id) {
        // The raw response is looked up by the request tag. An empty result only stops the
        // spinners.
        String info = Comm.getJSONObject(id, activity);
        // A response tagged SEARCH while page is 1 is dropped here, before any parsing.
        if (SEARCH.equals(id) && page == 1) {
            return;
        }

        if (!(StrUtil.isEmpty(info))) {
            JSONObject js;
            try {
                js = new JSONObject(info);
                // Cleared before the code is checked, so on page 1 an error code or empty array
                // leaves the list empty.
                if (page == 1) {
                    list.clear();
                }
                int code = js.getInt("code");
                // A negative code means the server reports an error, and codeDesc is shown as a
                // toast. Zero or above means courseList can be parsed.
                if (code >= 0) {
                    JSONArray jsonArray = new JSONArray(js.getString("courseList"));
                    courseListReceived = true;
                    if (jsonArray.length() > 0) {
                        mAbPullToRefreshView.onAlertViewVisibility(false);

                        if (type == 1) {
                            type = 0;
                            list.clear();
                        }
                        // Each JSON entry becomes a Course and is appended, so pages after the
                        // first add to the rows already shown. Any missing key throws and sends
                        // control to the catch below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            currentCourse = new Course();
                            currentCourse.setId(jsonObject.getInt("courseId"));
                            currentCourse.setName(jsonObject.getString("courseName"));
                            currentCourse.setCourseImg(jsonObject.getString("courseImg"));
                            currentCourse.setZanTotal(jsonObject.getInt("zanTotal"));
                            currentCourse.setCommentTotal(jsonObject.getInt("commentTotal"));
                            currentCourse.setDescription(jsonObject.getString("description"));
                            // existVideo is stored as the rescode, and BackNew compares it with
                            // "VIDEO" to pick the intro title.
                            currentCourse.setRescode(jsonObject.getString("existVideo"));
                            currentCourse.setCreateDate(jsonObject.getString("createDate"));
                            currentCourse.setSnsptag(jsonObject.getInt("praiseId"));
                            list.add(currentCourse);
                        }
                        searchResultFile = false;
                    } else {
                        if (SEARCH.equals(id)) {
                            // An empty next page undoes the footer's increment.
                            page--;
                        }
                        //当搜索结果为空的处理
                        if (LOADINFO.equals(id)) {
                            // Shows the empty alert with the search term, together with its colour
                            // and text size.
                            if (courseListReceived) {
                                mAbPullToRefreshView.onAlertViewVisibility(true);

                                if (!isbool) {
                                    mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有和  " + message + " 相关的课程\n点击屏幕刷新界面");
                                } else {
                                    mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有和  " + message + " 相关的课程\n点击屏幕刷新界面");
                                }

                                mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
                                mAbPullToRefreshView.setAlertTextSize(15);
                                searchResultFile = true;
                            } else {
                                mAbPullToRefreshView.onAlertViewVisibility(false);
                                searchResultFile = false;
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, js.getString("codeDesc"), Toast.LENGTH_SHORT).show();
                    if (SEARCH.equals(id)) {
                        page--;
                    }
                }
                // Both spinners are finished whatever the tag, so the header or footer that
                // started the request stops spinning.
                adapter.notifyDataSetChanged();
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure still refreshes the view and stops both spinners, so the list
                // keeps whatever rows it already had.
                adapter.notifyDataSetChanged();
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        } else {
            // With no stored response, only the page increment is undone and the spinners are
            // stopped.
            if (SEARCH.equals(id)) {
                page--;
            }
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void onProgress(int id, int percent) {

    }

    @Override
    public void onError(String id, int errorCode) {
        // The page > 1 check keeps page from falling below 1 when a footer request fails.
        if (SEARCH.equals(id) && page > 1) {
            page--;
        }
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back resets GameURL.myselfId to -1 before closing. Every key returns false, so the key
        // is not reported as handled.
        if (keyCode == event.KEYCODE_BACK) {
            GameURL.myselfId = -1;
            finish();
        }
        return false;
    }

    @Override
    public void onCancel(String id) {


    }

    @Override
    public void onReadCache(String id, String info) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Like and comment counts are patched on the row at GameURL.selectedRow instead of reloading the
        // list, so that index must still match the list used when the child screen was opened.
        if (160 == requestCode || data != null) {
            // An isCZ of 0 with isZan set counts as an unlike. The total drops by one but stops at
            // 0, so 5 becomes 4 and 0 stays 0, and snsptag becomes 0. Any other value except -1
            // adds one and sets snsptag to 1.
            if (GameURL.isCZ != -1) {
                if (GameURL.isZan) {
                    if (GameURL.isCZ == 0) {
                        list.get(GameURL.selectedRow).setZanTotal(list.get(GameURL.selectedRow).getZanTotal() > 0 ? list.get(GameURL.selectedRow).getZanTotal() - 1 : 0);
                        list.get(GameURL.selectedRow).setSnsptag(0);
                    } else {
                        list.get(GameURL.selectedRow).setZanTotal(list.get(GameURL.selectedRow).getZanTotal() + 1);
                        list.get(GameURL.selectedRow).setSnsptag(1);
                    }
                }
            }


            // 评论
            if (GameURL.isPL) {
                list.get(GameURL.selectedRow).setCommentTotal(list.get(GameURL.selectedRow).getCommentTotal() + 1);

            }
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void BackNew(Message msg) {
        // what 1 opens comments for the selected row's course with target type "C", and what 2
        // opens its intro screen. Both use request code 160, so onActivityResult sees the result.
        if (msg != null) {
            if (msg.what == 1) {
                String targettype = "C";
                int targetid = list.get(GameURL.selectedRow).getId();
                Intent intent = new Intent(activity, CommentActivity.class);
                intent.putExtra("targetid", targetid);
                intent.putExtra("targettype", targettype);
                startActivityForResult(intent, 160);

            } else if (msg.what == 2) {
                // Only the exact rescode "VIDEO" gets the video intro title. Any other value gets
                // the reading title, and BackName is cleared in both cases.
                if (list.get(GameURL.selectedRow).getRescode().equals("VIDEO")) {
                    Intent intent = new Intent(activity, ReadIntroActivity.class);
                    intent.putExtra("id", "" + list.get(GameURL.selectedRow).getId());
                    GameURL.Title = "视频简介";
                    GameURL.BackName = "";
                    startActivityForResult(intent, 160);
                } else {
                    GameURL.Title = "阅读简介";
                    GameURL.BackName = "";
                    Intent intent = new Intent(activity, ReadIntroActivity.class);
                    intent.putExtra("id", "" + list.get(GameURL.selectedRow).getId());
                    startActivityForResult(intent, 160);

                }
            }
        }
    }

    @Override
    public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView view) {
    }

    @Override
    public void SetBackNameAndTitle(RelativeLayout back) {
        // Tapping the given back view closes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
