/*
 * Shows the user's in-progress courses for one project as a paged, pull-to-refresh list, and opens
 * a matching player or detail screen when a row is tapped. onCreateView picks the project, wires
 * the views and sends the first request. Comm answers through onReadCache, onFinish or onError,
 * and getJson turns the JSON into Course entries in the list that RequiredAdapter shows. The page
 * field is shared by every request path and decides whether a reply replaces or extends the list.
 * Static GameURL fields carry the tapped row and the like and comment flags between this fragment
 * and the screens it starts, and a "stopVoice" broadcast reloads from page 1.
 */
package com.norvedor.oppostudy.study;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.practice.WebViewPlayActivity;
import com.norvedor.oppostudy.resultback.SimpleBackNew;
import com.norvedor.oppostudy.study.adapter.RequiredAdapter;
import com.norvedor.oppostudy.util.GameURL;
import com.sunontalent.sunmobile.player.VideoPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明:在学课程列表 Fragment
 */
public class SchoolFragment extends Fragment implements Comm.OnDownloadListener, SimpleBackNew {
    /**
     * Backing data for RequiredAdapter. getJson clears it only when a reply arrives while page is
     * 1, so later pages are appended to the rows already shown.
     */
    private List<Course> list = new ArrayList<>();
    private int projectId = 0;// 项目ID
    /**
     * One-based page number sent with every request. onCreateView, the header refresh and the
     * broadcast handler set it, the footer load increments it, and onError may step it back.
     */
    private int page = 1;// 页码
    /**
     * Set only by the footer load, so onError knows whether the page increment must be undone.
     * onFinish and onError both clear it.
     */
    private boolean isFooterLoad = false;// 当前请求是否为加载更多
    private int type = 0;
    private String zaixue = "";
    private RequiredAdapter adapter;
    private Course course;
    private boolean isPrepared;
    private String URL = "";
    private String url = "";
    private ImageView img_play;
    private int counter = 0;
    private String message1;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mlv_articleListView = null;
    /**
     * Registered on the application context in onCreateView and unregistered in onDestroyView, so
     * each register needs its matching unregister for every created view.
     */
    CourseRefreshReceiver refreshReceiver = new CourseRefreshReceiver();//通知接收器
    /**
     * Request id passed to Comm. getJson parses the course array only when the reply carries this
     * id.
     */
    private static String LOAD_STUDYING = "LOAD_STUDYING";//在学
    private static String LOAD_ALL = "LOAD_ALL";//全部
    private String uid;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.study_required_list, null);
        isPrepared = true;
        // The starting page comes from the shared GameURL.count rather than a literal 1, so the
        // first request uses whatever value that field holds.
        page = GameURL.count;// 页码
        findViewById();
        // The first element of the stored login array becomes the userId parameter of every list
        // request.
        uid = GameURL.UserLog(getActivity())[0];
        // With no stored projects no request is made and the list stays empty. Otherwise a nonzero
        // GameURL.projectId1 is used, and 0 falls back to the id of the first project.
        if (GameURL.List(getActivity()).size() > 0) {// 有项目时加载课程列表
            if (GameURL.projectId1 == 0){
                projectId = GameURL.List(getActivity()).get(0).getId();
                getData("true", true);
            }else {
                projectId = GameURL.projectId1;
                getData("true", true);
            }
        }
        // The adapter wraps the same list instance that getJson fills. It gets this fragment as
        // its SimpleBackNew, which is how BackNew receives comment and intro taps from rows.
        adapter = new RequiredAdapter(list, getActivity(), this);
        mlv_articleListView.setAdapter(adapter);
        // Clears the like and comment flags so onActivityResult does not apply changes left over
        // from an earlier screen.
        GameURL.isZan = false;
        GameURL.isPL = false;
        GameURL.backNameId = 16;
        getActivity().getApplicationContext().registerReceiver(refreshReceiver,
                new IntentFilter("stopVoice"));//注册广播

        return view;
    }

    /**
     * @Description: 获取课程列表
     * @param isShowDialog
     */
    public void getData(String isShowDialog, boolean isShowCacheData){
        // Each call makes a new Comm with this fragment as listener and builds the query from the
        // current projectId, uid and page, asking for 10 rows of type STUDYING. For example, page
        // 2 asks for the second block of 10.
        Comm comm = new Comm(getActivity());
        comm.setOnDownloadListener(this);
        url = GameURL.URL+"interfaceapi/personalintmgt/personal!getPersonalCourseList.action?token="+GameURL.Token(getActivity())+"&projectId="+projectId+"&userId="+uid+"&type=STUDYING&rp=10&page="+page;
        // The first argument is the dialog flag, so the first load passes "true" while refresh and
        // load-more pass "false". Only the first load allows cached data to be shown.
        comm.load(LOAD_STUDYING, url, "", isShowDialog, isShowCacheData);
    }

    private void findViewById() {
        img_play = (ImageView) view.findViewById(R.id.img_play);
        mlv_articleListView = (ListView) view
                .findViewById(R.id.mlv_articleListView);
        mAbPullToRefreshView = (AbPullToRefreshView) view
                .findViewById(R.id.mAbPullToRefreshView);
        // Both header and footer spinners get the same colour in all four colour slots.
        mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert));
        mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert));

        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView
                .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {
                        // Pulling down restarts at page 1, which makes getJson clear the list
                        // before adding the reply's courses.
                        page = 1;
                        getData("false", false);
                    }
                });
        mAbPullToRefreshView
                .setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
                    @Override
                    public void onFooterLoad(AbPullToRefreshView view) {
                        // Load-more marks the request and moves to the next page. For example,
                        // from page 1 it asks for page 2, and getJson keeps the first 10 rows and
                        // appends the new ones.
                        isFooterLoad = true;
                        page++;
                        getData("false", false);
                    }
                });
        mlv_articleListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // cid belongs to the listener object and is overwritten on every tap.
                    int cid = 0;

                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // GameURL.selectedRow keeps the tapped row. onActivityResult and BackNew use it
                        // as the index into the list, so it must stay inside the list's bounds
                        // until they run.
                        GameURL.selectedRow = position;
                        cid = list.get(position).getId();// 课程id()

                        int ResId = list.get(position).getResId();// ResId
                        int modId = list.get(position).getModId();// modId
                        String data = list.get(position).getResource();// 跳播放地址URL
                        String rescode = list.get(position).getRescode();// 课程类型
                        String url = "";

                        // The SCORM address leaves out the url parameter. Other types append the
                        // course url, encoded by Uri.encode so that its own query characters do
                        // not merge with this query string.
                        if (list.get(position).getRescode().equals("SCORM")) {
                            url = GameURL.URL + "interfaceapi/courseintmgt/playResource.action?token=" + GameURL.Token(getActivity()) + "&resId=" + ResId + "&modId=" + modId + "&courseId=" + cid + "&type=" + rescode;
                        } else {
                            url = GameURL.URL + "interfaceapi/courseintmgt/playResource.action?token=" + GameURL.Token(getActivity()) + "&resId=" + ResId + "&modId=" + modId + "&courseId=" + cid + "&type=" + rescode + "&url=" + Uri.encode(list.get(position).getUrl());
                        }

                        URL = GameURL.URL + "interfaceapi/courseintmgt/course!player.action?token=" + GameURL.Token(getActivity()) + "&courseId=" + cid + "&actAttId=0&modId=" + modId + "&resId=" + ResId;

                        // The resource code picks the action. VIDEO plays the server base plus the
                        // resource path full screen, and SCORM only shows a notice. SMCX and
                        // WEBFILE open WebViewPlayActivity with type B or W, and ARTICLE and
                        // OFFICE open ImageTextDetailsActivity for a result. A code that matches
                        // no branch shows a message.
                        if (list.get(position).getRescode().equals("VIDEO")) {
                            VideoPlayerActivity.configPlayer(getActivity())
                                    .setScaleType("fitParent")
                                    .setFullScreenOnly(true)
                                    .setTitle(list.get(position).getName())
                                    .play(GameURL.URL + data);
                        } else if (list.get(position).getRescode()
                                .equals("SCORM")) {
                            Toast.makeText(getActivity(), "该课件已经下架!", Toast.LENGTH_SHORT)
                                    .show();
                        } else if (list.get(position).getRescode()
                                .equals("SMCX")) {
                            Intent intent = new Intent(getActivity(), WebViewPlayActivity.class);
                            intent.putExtra("type", "B");
                            // SMCX passes the playResource address built above, while WEBFILE
                            // passes the server base joined to the resource path.
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else if (list.get(position).getRescode()
                                .equals("WEBFILE")) {
                            Intent intent = new Intent(getActivity(), WebViewPlayActivity.class);
                            intent.putExtra("type", "W");
                            intent.putExtra("url", GameURL.URL + list.get(position).getResource());
                            startActivity(intent);
                        } else if (list.get(position).getRescode()
                                .equals("ARTICLE")) {// 文章
                            GameURL.Title = "课程";
                            GameURL.BackName = "";
                            Intent intent = new Intent(getActivity(), ImageTextDetailsActivity.class);
                            intent.putExtra("id", cid + "");
                            // Request code 160 is the one onActivityResult checks, so like and
                            // comment flags set by the detail screen are applied to the tapped row
                            // on return.
                            startActivityForResult(intent, 160);
                        } else if (list.get(position).getRescode()
                                .equals("OFFICE")) {// 办公文档
                            GameURL.Title = "课程";
                            GameURL.BackName = "";
                            Intent intent = new Intent(getActivity(), ImageTextDetailsActivity.class);
                            intent.putExtra("id", cid + "");
                            startActivityForResult(intent, 160);
                        } else if (list.get(position).getRescode()
                                .equals("PDF")) {
                            String ds = GameURL.URL
                                    + list.get(position).getResource();
                        } else {
                            Toast.makeText(getActivity(), "课程类型未确定,请联系管理员!",
                                    2000).show();
                        }

                    }
                });
        // The alert view is the empty-state picture and text that getJson shows or hides depending
        // on whether the list holds any courses.
        mAbPullToRefreshView.setAlertView(R.drawable.sad,"暂时没有在学课程\n点击屏幕刷新界面");
        mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
        mAbPullToRefreshView.setAlertTextSize(15);
    }

    /**
     * 课程信息
     *
     * @param id
     * @param Json
     */
    private void getJson(String id, String Json) {
        // An empty reply returns early, after the refresh and load indicators are finished.
        if (StrUtil.isEmpty(Json)) {
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
            return;
        }
        try {
            JSONObject js = new JSONObject(Json);
            // Clearing happens before the code is checked. A page-1 reply with a negative code, or
            // one that fails to parse after this point, therefore leaves the list empty.
            if (page == 1) {
                list.clear();
            }
            // A code of 0 or more counts as success. A negative code shows the server's codeDesc
            // text instead.
            int code = js.getInt("code");
            if (code >= 0) {
                if (LOAD_STUDYING.equals(id)) {
                    // 课程
                    JSONArray jsonArray = new JSONArray(js.getString("course"));
                    if (jsonArray.length() > 0) {
                        mAbPullToRefreshView.onAlertViewVisibility(false);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Each parsed course is also stored in the course field, which ends up
                            // holding the last entry of the reply.
                            this.course = new Course();
                            this.course.setId(jsonObject.getInt("id"));
                            this.course.setName(jsonObject.getString("name"));
                            this.course.setCatalogName(jsonObject.getString("catalogName"));
                            this.course.setCourseImg(jsonObject.getString("courseImg"));
                            this.course.setResource(jsonObject.getString("resource"));
                            this.course.setZanTotal(jsonObject.getInt("zanTotal"));
                            this.course.setCommentTotal(jsonObject.getInt("commentTotal"));
                            this.course.setDescription(jsonObject.getString("description"));
                            this.course.setSpecialImg(jsonObject.getString("specialImg"));
                            this.course.setRescode(jsonObject.getString("rescode"));
                            this.course.setAllowDown(jsonObject.getInt("allowDown"));
                            this.course.setComplete(jsonObject.getInt("complete"));
                            this.course.setCreateDate(jsonObject.getString("createDate"));
                            this.course.setSnsptag(jsonObject.getInt("snsptag"));
                            this.course.setAttId(jsonObject.getInt("attId"));
                            this.course.setModId(jsonObject.getInt("modId"));
                            this.course.setResId(jsonObject.getInt("resId"));
                            this.course.setUrl(jsonObject.getString("url"));
                            list.add(this.course);
                        }
                    }
                    mlv_articleListView.setBackgroundColor(Color.TRANSPARENT);
                    // The alert depends on the whole list, not on this reply. An empty second page
                    // therefore keeps the rows already shown and keeps the alert hidden.
                    if (list.size() > 0) {
                        mAbPullToRefreshView.onAlertViewVisibility(false);
                    } else {
                        mAbPullToRefreshView.onAlertViewVisibility(true);
                    }
                }
            } else {
                Toast.makeText(getActivity(), js.getString("codeDesc"), 2000)
                        .show();
            }
            // The adapter refresh and the indicator finish run for both positive and negative
            // codes. An exception runs them in the catch block.
            adapter.notifyDataSetChanged();
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
            Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish(String id) {
        isFooterLoad = false;
        // The reply body is read back from Comm's store by request id. isFooterLoad is cleared
        // first, and getJson never steps page back, so a load-more reply that fails to parse keeps
        // the incremented page.
        getJson(id, Comm.getJSONObject(id, getActivity()));//课程列表
    }

    @Override
    public void onProgress(int id, int progress) {

    }

    @Override
    public void onError(String id, int errorCode) {
        // On error, both indicators are finished so the pull views stop spinning. A failed footer
        // load steps the page field back so the same page is requested again.
        if (isFooterLoad && page > 1) {
            page--;
        }
        isFooterLoad = false;
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }


    public void search(String message, StudyActivity studyActivity) {
    }

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String cache) {
        // A null cache is ignored. An empty string still reaches getJson, which only finishes the
        // indicators.
        if (cache != null) {
            getJson(id, cache);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The block runs for request code 160 or for any result that carries data. It reads the
        // row from GameURL.selectedRow, which must still index the list.
        if (160 == requestCode || data != null) {
            // isCZ of -1 means no like change, 0 removes a like, and any other value adds one. For
            // example, zanTotal 5 becomes 4 with snsptag 0 for 0, or 6 with snsptag 1 otherwise. A
            // count of 0 never drops below 0.
            if (GameURL.isCZ != -1) {
                if (GameURL.isZan) {// 点赞
                    if (GameURL.isCZ == 0) {
                        list.get(GameURL.selectedRow).setZanTotal(list.get(GameURL.selectedRow).getZanTotal() > 0 ? list.get(GameURL.selectedRow).getZanTotal() - 1 : 0);
                        list.get(GameURL.selectedRow).setSnsptag(0);
                    } else {
                        list.get(GameURL.selectedRow).setZanTotal(list.get(GameURL.selectedRow).getZanTotal() + 1);
                        list.get(GameURL.selectedRow).setSnsptag(1);
                    }
                }
            }
            // A set comment flag adds exactly one to the row's comment count.
            if (GameURL.isPL) {// 评论数量
                list.get(GameURL.selectedRow).setCommentTotal(list.get(GameURL.selectedRow).getCommentTotal() + 1);
            }

            // 刷新
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //创建广播接收器
    class CourseRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A "stopVoice" broadcast goes through the handler to reload the list. That reload
            // restarts at page 1.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * dispatchMessage reloads for every message, whatever its what value, after the normal
     * dispatch.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            page = 1;
            getData("false", false);
        }
    };
    /**
     * 回调评论 简介
     *
     * @param msg
     *            what 1评论 2 简介
     */

    @Override
    public void BackNew(Message msg) {
        if (msg != null) {
            // what 1 opens CommentActivity for the row at GameURL.selectedRow with target type
            // "C". what 2 opens ReadIntroActivity titled "视频简介" for VIDEO courses and "阅读简介"
            // otherwise. Every case uses request code 160 so that onActivityResult applies the
            // returned counts.
            if (msg.what == 1) {
                String targettype = "C";
                int targetid = list.get(GameURL.selectedRow).getId();
                Intent intent = new Intent(getActivity(),
                        CommentActivity.class);
                intent.putExtra("targetid", targetid);
                intent.putExtra("targettype", targettype);
                startActivityForResult(intent, 160);
            } else if (msg.what == 2) {

                if (list.get(GameURL.selectedRow).getRescode().equals("VIDEO")) {
                    Intent intent = new Intent(getActivity(),
                            ReadIntroActivity.class);
                    intent.putExtra("id", list.get(GameURL.selectedRow).getId() + "");
                    GameURL.Title = "视频简介";
                    GameURL.BackName = "";
                    startActivityForResult(intent, 160);
                } else {
                    GameURL.Title = "阅读简介";
                    GameURL.BackName = "";
                    Intent intent = new Intent(getActivity(),
                            ReadIntroActivity.class);
                    intent.putExtra("id", list.get(GameURL.selectedRow).getId() + "");
                    startActivityForResult(intent, 160);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the same application context used in onCreateView. Each created view
        // registers the receiver again, so this call keeps the two paired.
        getActivity().getApplicationContext().unregisterReceiver(refreshReceiver);
        super.onDestroyView();
    }

}
