/*
 * Shows a paged list of hot courses for the current project and user, fetched ten at a time
 * through Comm. lazyLoad runs once the view is inflated, the fragment is visible and isFirst is
 * set. It binds the views, picks the project from GameURL and starts the first request. Header
 * pulls reset page to 1 and footer pulls advance it, and every reply, cached or fresh, is parsed
 * by getJson into the shared list shown by RequiredAdapter. Taps and adapter messages open child
 * screens whose results adjust like and comment counts in place, and a "stopVoice" broadcast
 * triggers a page-1 reload through the handler.
 */
package com.norvedor.oppostudy.study;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.resultback.SimpleBackNew;
import com.norvedor.oppostudy.study.adapter.RequiredAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotFragment extends LazyFragment implements
        Comm.OnDownloadListener, SimpleBackNew {
    private ImageView img_play;
    private View view;
    private String url;
    private Course currentCourse;
    /**
     * The same list instance is handed to RequiredAdapter, so it is changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<Course> list = new ArrayList<Course>();
    private RequiredAdapter adapter;
    /**
     * Sent with every request. lazyLoad sets it from GameURL.projectId1, or from the first entry
     * of GameURL.List when that is 0. It stays 0 when that list is empty, and then no request is
     * made.
     */
    private int projectId = 0;
    /**
     * Page requested next. Header refresh and the handler reset it to 1, footer load increments
     * it, and onError steps it back after a failed footer load. getJson clears the list only when
     * it equals 1.
     */
    private int page = 1;
    private String uid = "";
    private String title = "";
    /**
     * Request id passed to Comm.load and handed back to the callbacks. getJson builds course rows
     * only for this id.
     */
    private static String LOAD_STUDYING = "LOAD_STUDYING";
    /**
     * Set only after the layout is inflated, so a lazyLoad call made before onCreateView returns
     * without touching any views.
     */
    private boolean isPrepared;
    private int pendingIndex = 0;
    /**
     * True from a footer pull until onFinish or onError, so that onError knows page was advanced
     * and must be stepped back.
     */
    private boolean isFooterLoading = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued reload messages, so the handler cannot call getData after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        list.clear();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // view must be assigned before lazyLoad, because findViewById inside lazyLoad looks up
        // every widget from it.
        view = inflater.inflate(R.layout.study_required_list, null);
        isPrepared = true;
        lazyLoad();
        // Resets shared GameURL state on each view creation. isZan and isPL are later read by
        // onActivityResult to decide whether to change a row's counts.
        GameURL.backNameId = 19;
        GameURL.isZan = false;
        GameURL.isPL = false;
        // Registered on the application context and unregistered on that same context in
        // onDestroyView. The two calls must stay paired, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        this.getActivity().getApplicationContext().registerReceiver(this.stopVoiceReceiver, new IntentFilter("stopVoice"));
        return view;
    }

    /**
     * The reply reaches getJson through onFinish, or through onReadCache when Comm supplies cached
     * data. isShowDialog is a string flag passed straight through to Comm.load.
     */
    public void getData(String isShowDialog, boolean needShowCache) {
        Comm comm = new Comm(getActivity());
        comm.setOnDownloadListener(this);
        // For example, with projectId 5, uid "u1" and page 2 the query ends
        // "&projectId=5&userId=u1&type=HOT&rp=10&page=2".
        url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListByType.action?token=" + GameURL.Token(getActivity()) + "&projectId=" + projectId + "&userId=" + uid + "&type=HOT&rp=10&page=" + page;
        comm.load(LOAD_STUDYING, url, "", isShowDialog, needShowCache);
    }

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mlv_articleListView = null;

    @SuppressLint("InflateParams")
    private void findViewById() {

        img_play = (ImageView) view.findViewById(R.id.img_play);
        mlv_articleListView = (ListView) view
                .findViewById(R.id.mlv_articleListView);
        mAbPullToRefreshView = (AbPullToRefreshView) view
                .findViewById(R.id.mAbPullToRefreshView);
        // The same color is used for all four progress colors on both the header and the footer.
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
                this.getResources().getDrawable(R.drawable.progress_circular));

        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));


        // GameURL.selectedRow holds the tapped row, and BackNew and result code 160 read it. Code 170
        // instead reads the row from the "position" extra returned by ReadIntroActivity.
        mlv_articleListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // Holds the id of the last tapped course. It is only read inside onItemClick.
                    int cid = 0;

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        GameURL.selectedRow = position;
                        cid = list.get(position).getId();
                        Intent intent = new Intent(getActivity(),
                                ReadIntroActivity.class);
                        // The id is sent as a string, and the position travels with it so that
                        // result code 170 can find the row again.
                        intent.putExtra("id", cid + "");
                        intent.putExtra("position", position);
                        startActivityForResult(intent, 170);
                    }

                });
        mAbPullToRefreshView
                .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {
                        // Builds the same URL as getData for page 1, with no dialog and no cache.
                        // The old rows stay on screen until getJson clears them when the reply
                        // arrives.
                        page = 1;
                        url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListByType.action?token=" +
                                GameURL.Token(getActivity()) + "&projectId=" + projectId + "&userId=" + uid + "&type=HOT&rp=10&page=" + page;
                        Comm comm = new Comm(getActivity());
                        comm.setOnDownloadListener(HotFragment.this);
                        comm.load(LOAD_STUDYING, url, "", "false", false);

                    }
                });
        mAbPullToRefreshView
                .setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

                    @Override
                    public void onFooterLoad(AbPullToRefreshView view) {
                        // The page is advanced before the request is sent. If the request fails,
                        // onError undoes the increment because isFooterLoading is set here.
                        page++;
                        isFooterLoading = true;
                        url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListByType.action?token=" +
                                GameURL.Token(getActivity()) + "&projectId=" + projectId + "&userId=" + uid + "&type=HOT&rp=10&page=" + page;
                        Comm comm = new Comm(getActivity());
                        comm.setOnDownloadListener(HotFragment.this);
                        comm.load(LOAD_STUDYING, url, "", "false", false);
                    }
                });
        // getJson shows this alert after a successful reply that leaves the list empty, and hides
        // it otherwise.
        mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有热门课程\n点击屏幕刷新界面");
        //自定义提示语颜色
        mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
        //自定义提示语的字体大小
        mAbPullToRefreshView.setAlertTextSize(15);
    }

    /**
     * Parses a course page into the list. An empty response leaves the list as it is. On page 1
     * the list is cleared before the code is checked, so a page-1 reply with a negative code
     * also empties it. A missing key throws, and rows parsed before it stay. The adapter is
     * notified and both refresh indicators are finished in every case.
     */
    private void getJson(String id, String json) {
        boolean empty = StrUtil.isEmpty(json);
        try {

            if (!empty) {
                JSONObject js = new JSONObject(json);
                if (page == 1) {
                    list.clear();
                }
                int code = js.getInt("code");
                if (code >= 0) {
                    JSONArray jsonArray = new JSONArray(js.getString("courseList"));
                    if (jsonArray.length() > 0) {
                        // LOAD_STUDYING is the only id this fragment requests, so every non-empty
                        // course array is parsed here.
                        if (id.equals(LOAD_STUDYING)) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                currentCourse = new Course();
                                currentCourse.setId(jsonObject.getInt("courseId"));
                                currentCourse
                                        .setName(jsonObject.getString("courseName"));
                                currentCourse.setCourseImg(jsonObject.getString("courseImg"));
                                currentCourse.setZanTotal(jsonObject
                                        .getInt("zanTotal"));
                                currentCourse.setCommentTotal(jsonObject
                                        .getInt("commentTotal"));

                                currentCourse.setDescription(jsonObject
                                        .getString("description"));

                                // existVideo is stored as rescode. BackNew compares it with
                                // "VIDEO" to choose the intro title.
                                currentCourse.setRescode(jsonObject
                                        .getString("existVideo"));

                                currentCourse.setCreateDate(jsonObject.getString("createDate"));
                                // praiseId is stored as snsptag, which onActivityResult later sets
                                // to 0 or 1 when the like state changes.
                                currentCourse.setSnsptag(jsonObject.getInt("praiseId"));
                                currentCourse.setTop(jsonObject.getInt("alreadyTop"));
                                list.add(currentCourse);
                            }
                        }
                    }
                    // The background and alert are updated only for a non-negative code. A
                    // negative code shows codeDesc in a toast and leaves the alert as it was.
                    mlv_articleListView.setBackgroundColor(Color.TRANSPARENT);
                    if (list.size() > 0) {
                        mAbPullToRefreshView.onAlertViewVisibility(false);
                    } else {
                        mAbPullToRefreshView.onAlertViewVisibility(true);
                    }
                } else {
                    Toast.makeText(getActivity(),
                            js.getString("codeDesc"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onFinish(String id) {
        // Cleared before parsing, so a later error from a header refresh does not step page back.
        isFooterLoading = false;
        getJson(id, Comm.getJSONObject(id, getActivity()));
    }

    @Override
    public void onProgress(int id, int percent) {

    }

    /**
     * A failed request stops the indicators. The list keeps its rows, and a failed footer load
     * steps page back so the same page is requested again.
     */
    @Override
    public void onError(String id, int errorCode) {
        if (isFooterLoading) {
            page--;
            isFooterLoading = false;
        }
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    public void search(String message, final StudyActivity activity) {
    }

    ;

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String data) {
        // A null cache is skipped. An empty string still reaches getJson, which only notifies the
        // adapter and finishes the indicators.
        if (data != null) {
            getJson(id, data);
        }
    }

    /**
     * Re-arms lazyLoad, so its next call rebinds the views, reloads and rebuilds the adapter.
     */
    void setIsFirst() {
        isFirst = true;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        // The starting page comes from GameURL.count rather than 1, and getJson clears the list
        // only when this value is 1.
        page = GameURL.count;
        findViewById();
        // The first element of the UserLog array becomes the userId sent in every request URL.
        uid = GameURL.UserLog(getActivity())[0];
        // With no projects, no request is sent, but the adapter is still created and shows the
        // empty list.
        if (GameURL.List(getActivity()).size() > 0) {
            if (GameURL.projectId1 == 0) {
                projectId = GameURL.List(getActivity()).get(0).getId();
                getData("true", true);
            } else {
                projectId = GameURL.projectId1;
                getData("true", true);
            }
        }

        // The fragment is passed as the SimpleBackNew callback, so adapter messages reach BackNew.
        adapter = new RequiredAdapter(list, getActivity(), this);
        mlv_articleListView.setAdapter(adapter);
        // Further lazyLoad calls return at once until setIsFirst sets the flag again.
        isFirst = false;
    }

    /**
     * Applies like and comment changes made in a child screen to the row counts. Code 160 uses
     * GameURL.selectedRow, and code 170 uses the returned position. isCZ of -1 means no like change, 0
     * means the like was removed and any other value means a like was added. An index out of range
     * throws and is only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (160 == requestCode && data != null) {
                if (GameURL.isCZ != -1 && GameURL.isZan) {
                    if (GameURL.isCZ == 0) {
                        // The decrement is clamped at zero. For example, a zanTotal of 3 becomes
                        // 2, while 0 stays 0.
                        list.get(GameURL.selectedRow).setZanTotal(list.get(GameURL.selectedRow).getZanTotal() > 0 ? list.get(GameURL.selectedRow).getZanTotal() - 1 : 0);
                        list.get(GameURL.selectedRow).setSnsptag(0);
                    } else {
                        list.get(GameURL.selectedRow).setZanTotal(list.get(GameURL.selectedRow).getZanTotal() + 1);
                        list.get(GameURL.selectedRow).setSnsptag(1);
                    }
                }
                if (GameURL.isPL) {
                    list.get(GameURL.selectedRow).setCommentTotal(list.get(GameURL.selectedRow).getCommentTotal() + 1);
                }
            } else if (170 == requestCode && data != null) {
                // A missing extra gives -1, so list.get throws, the exception is printed, and
                // notifyDataSetChanged is skipped.
                int selPosition = data.getIntExtra("position", -1);
                if (GameURL.isCZ != -1 && GameURL.isZan) {
                    if (GameURL.isCZ == 0) {
                        list.get(selPosition).setZanTotal(list.get(selPosition).getZanTotal() > 0 ? list.get(selPosition).getZanTotal() - 1 : 0);
                        list.get(selPosition).setSnsptag(0);
                    } else {
                        list.get(selPosition).setZanTotal(list.get(selPosition).getZanTotal() + 1);
                        list.get(selPosition).setSnsptag(1);
                    }
                }
                if (GameURL.isPL) {
                    list.get(selPosition).setCommentTotal(list.get(selPosition).getCommentTotal() + 1);
                }
            }
            // This runs for any request code that gets this far without throwing, including codes
            // handled by neither branch.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the try block, so it still runs when updating the row fails.
        super.onActivityResult(requestCode, resultCode, data);
    }

    ;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * msg.what 为 1 时打开评论, 为 2 时打开课程简介
     */
    @Override
    public void BackNew(Message msg) {

        if (msg != null) {
            try {
                if (msg.what == 1) {
                    String targettype = "C";
                    // Both branches read the row from GameURL.selectedRow and start with code 160,
                    // so onActivityResult later updates that same row.
                    int targetid = list.get(GameURL.selectedRow).getId();
                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    intent.putExtra("targetid", targetid);
                    intent.putExtra("targettype", targettype);
                    startActivityForResult(intent, 160);
                } else if (msg.what == 2) {

                    // Both branches open ReadIntroActivity with the course id. Only the
                    // GameURL.Title shown there differs, and no position extra is sent.
                    if (list.get(GameURL.selectedRow).getRescode().equals("VIDEO")) {
                        Intent intent = new Intent(getActivity(),
                                ReadIntroActivity.class);
                        intent.putExtra("id", list.get(GameURL.selectedRow).getId()
                                + "");
                        GameURL.Title = "视频简介";
                        GameURL.BackName = "";
                        startActivityForResult(intent, 160);
                    } else {
                        GameURL.Title = "阅读简介";
                        GameURL.BackName = "";
                        Intent intent = new Intent(getActivity(),
                                ReadIntroActivity.class);
                        intent.putExtra("id", list.get(GameURL.selectedRow).getId()
                                + "");
                        startActivityForResult(intent, 160);
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    ;

    @Override
    public void onDestroyView() {
        // Mirrors the registration in onCreateView, on the same application context and with the
        // same receiver object.
        this.getActivity().getApplicationContext().unregisterReceiver(this.stopVoiceReceiver);
        super.onDestroyView();

    }


    /**
     * One receiver per fragment, so the exact object registered is the one unregistered.
     */
    VoiceStopReceiver stopVoiceReceiver = new VoiceStopReceiver();

    class VoiceStopReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only posts a message, so the reload runs on the handler's looper rather than inside
            // onReceive.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Every message reloads from page 1 without a dialog or cache, whatever its what value, so
     * the list is cleared before the rows are added.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage still runs any callback or handleMessage first, and the reload
            // follows after it.
            super.dispatchMessage(msg);
            page = 1;
            getData("false", false);
        }
    };
}
