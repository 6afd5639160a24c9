/*
 * Shows a grid of open-course catalogs for the current project, loaded ten at a time through Comm,
 * with a "全部课程" cell put first. lazyLoad runs once the view is inflated, the fragment is visible
 * and isFirst is set. It binds the views, picks the project from GameURL and requests the first
 * page under LOAD_CHOSE. Header pulls repeat that request with page 1, while footer pulls ask for
 * the next page under LOAD_CHOSES, which appends rows without a placeholder. Replies from the
 * network or cache pass through getJson into the list shown by OpenCourseAdapter, and tapping a
 * cell opens OpenCourseItemActivity with a list URL for that catalog.
 */
package com.norvedor.oppostudy.study;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.OpenCourse;
import com.norvedor.oppostudy.study.adapter.OpenCourseAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class OpenCourseFragment extends LazyFragment implements Comm.OnDownloadListener {
    private String Uid;
    private GridView gv;

    private View view;
    private String url;
    private String URL_Bout;
    private int projectId = 0;
    private int page = 1;
    private int type = 0;
    /**
     * Used by getData and header refreshes. getJson puts the "全部课程" placeholder first for this id.
     */
    private static String LOAD_CHOSE = "LOAD_CHOSE";
    /**
     * Used only by footer loads. getJson appends rows for this id, and onError steps page back
     * when it fails.
     */
    private static String LOAD_CHOSES = "LOAD_CHOSES";
    /**
     * Name of the last tapped catalog, also copied into GameURL.NAME and GameURL.Title. It is
     * static, so onDestroy resets it.
     */
    public static String NAME = "";
    private List<OpenCourse> list = new ArrayList<OpenCourse>();
    private OpenCourseAdapter adapter;
    private boolean isPrepared;
    private String title;
    private AbPullToRefreshView mAbPullToRefreshGridView = null;
    /**
     * Holds the placeholder row with id -1. The two fields below only keep the last row parsed for
     * each id.
     */
    OpenCourse boutique;
    OpenCourse boutiqueCourse = null;
    OpenCourse catalogCourse = null;

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.study_opencourse, null);
        GameURL.backNameId = 20;
        isPrepared = true;
        // view must be assigned before lazyLoad, because findViewById inside lazyLoad looks up the
        // grid and the pull view from it.
        lazyLoad();//加载数据
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        list.clear();
        gv = null;
        NAME = "";
        boutique = null;
        catalogCourse = null;
        boutiqueCourse = null;
    }

    /**
     * Always requests under LOAD_CHOSE with catalogId=0 and type=CHOSE, for the current page and
     * project.
     */
    public void getData(String isShowDialog, boolean needShowCache) {
        Comm comm = new Comm(getActivity());
        comm.setOnDownloadListener(this);
        url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseChoseList.action?token=" + GameURL.Token(getActivity()) + "&projectId=" + projectId + "&catalogId=0&type=CHOSE&rp=10&page=" + page;
        comm.load(LOAD_CHOSE, url, "", isShowDialog, needShowCache);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    private void findViewById() {
        gv = (GridView) view.findViewById(R.id.gv_opencourse);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 选中时颜色修改为透明色
        mAbPullToRefreshGridView = (AbPullToRefreshView) view
                .findViewById(R.id.mAbPullToRefreshGridView);
        mAbPullToRefreshGridView.getHeaderView().setHeaderCirculaProgressColor(
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert));

        mAbPullToRefreshGridView.getFooterView().setHeaderCirculaProgressColor(
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert),
                getResources().getColor(R.color.seekexpert));

        mAbPullToRefreshGridView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));

        mAbPullToRefreshGridView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));

        mAbPullToRefreshGridView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Reuses getData with no dialog and no cache. The old cells stay until getJson
                // clears them on the page-1 reply.
                page = 1;
                getData("false", false);
            }
        });

        mAbPullToRefreshGridView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // The page is advanced before the request. Unlike a header refresh, this request
                // shows a dialog and never reads the cache.
                page++;
                String url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseChoseList.action?token=" + GameURL.Token(getActivity()) + "&projectId=" + projectId + "&catalogId=0&type=CHOSE&rp=10&page=" + page;
                MyLog.e("LEO", url);
                Comm comm = new Comm(getActivity());
                comm.setOnDownloadListener(OpenCourseFragment.this);
                comm.load(LOAD_CHOSES, url, "", "true", false);
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 加跳转

                int catalogId = list.get(position).getId();
                // Shared through GameURL so the opened screen can show the catalog name as its
                // title.
                NAME = list.get(position).getName();
                GameURL.NAME = NAME;
                GameURL.Title = NAME;
                title = "公开课";
                GameURL.BackName = "";
                String type = "";
                // After a LOAD_CHOSE reply, cell 0 is the placeholder with id -1, so type "A"
                // requests the activity list with type=ALL and catalogId=-1. Any other cell gets
                // type "B" and a course list filtered by its own catalog id.
                if (position == 0) {
                    type = "A";
                    URL_Bout = GameURL.URL + "interfaceapi/activity/activity!list.action?token=" + GameURL.Token(getActivity()) + "&type=ALL&projectId=" + projectId + "&rp=10&catalogId=" + catalogId;
                } else {
                    type = "B";
                    // For example, a catalog with id 12 gives
                    // "...&catalogId=12&projectId=...&rp=10". The URL has no page parameter and is
                    // passed on as the "URL_Bout" extra.
                    URL_Bout = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseChoseList.action?token=" + GameURL.Token(getActivity()) + "&catalogId=" + catalogId + "&projectId=" + projectId + "&rp=10";
                }
                Intent intent = new Intent(getActivity(),
                        OpenCourseItemActivity.class);
                intent.putExtra("URL_Bout", URL_Bout);
                intent.putExtra("ID", "" + catalogId);
                intent.putExtra("Name", NAME);
                intent.putExtra("Type", type);
                startActivity(intent);
            }
        });

    }

    /**
     * On page 1 the list is cleared before the code is checked. A LOAD_CHOSE reply then puts
     * "全部课程" at index 0 even when the catalog array is empty. For example, 3 catalogs give 4
     * cells, with the placeholder first. An empty string from the reader skips parsing, and both
     * indicators are still finished.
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
                    if (id.equals(LOAD_CHOSE)) {
                        // catalog is read before the placeholder is inserted, so a reply without
                        // it throws before anything is added, apart from the page-1 clear.
                        String string = js.getString("catalog");
                        boutique = new OpenCourse();
                        boutique.setId(-1);
                        boutique.setName("全部课程");
                        // Inserted at index 0 rather than appended, so it comes before any rows
                        // already in the list.
                        list.add(0, boutique);
                        JSONArray jsonArray = new JSONArray(string);
                        if (jsonArray.length() > 0) {
                            if (type == 1) {
                                type = 0;
                                list.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                catalogCourse = new OpenCourse();
                                catalogCourse.setId(jsonObject.getInt("id"));
                                catalogCourse.setName(jsonObject.getString("name"));
                                catalogCourse.setCode(jsonObject.getString("code"));
                                catalogCourse.setTotal(jsonObject.getInt("total"));
                                catalogCourse.setImg(jsonObject.getString("img"));
                                list.add(catalogCourse);
                            }
                        }
                    } else if (id.equals(LOAD_CHOSES)) {
                        JSONArray jsonArray = new JSONArray(js.getString("catalog"));
                        if (jsonArray.length() > 0) {
                            if (type == 1) {
                                type = 0;
                                list.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                boutiqueCourse = new OpenCourse();
                                boutiqueCourse.setId(jsonObject.getInt("id"));
                                boutiqueCourse.setName(jsonObject.getString("name"));
                                boutiqueCourse.setCode(jsonObject.getString("code"));
                                boutiqueCourse.setTotal(jsonObject.getInt("total"));
                                boutiqueCourse.setImg(jsonObject.getString("img"));
                                list.add(boutiqueCourse);
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(),
                            js.getString("codeDesc"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The grid is told of any change, including a page-1 clear before a negative code or
            // a parse error. Both indicators are finished because either a header refresh or a
            // footer load may have started this request.
            adapter.notifyDataSetChanged();
            mAbPullToRefreshGridView.onHeaderRefreshFinish();
            mAbPullToRefreshGridView.onFooterLoadFinish();
        }
    }

    @Override
    public void onFinish(String id) {
        // Reads the stored reply for this request id from Comm and parses it. An empty result only
        // refreshes the adapter and indicators.
        getJson(id, Comm.getJSONObject(id, getActivity()));
    }

    @Override
    public void onProgress(int id, int percent) {
    }

    /**
     * A failed request stops the indicators. A failed footer load also undoes its page
     * increment.
     */
    @Override
    public void onError(String id, int errorCode) {
        // Only a failed footer load rolls page back. Errors on LOAD_CHOSE requests leave page as
        // it is.
        if (LOAD_CHOSES.equals(id)) {
            page--;
        }
        mAbPullToRefreshGridView.onHeaderRefreshFinish();
        mAbPullToRefreshGridView.onFooterLoadFinish();
    }

    public void search(String message, final StudyActivity activity) {
    }

    ;

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String data) {
        // A null cache is skipped, while any non-null string is handed to getJson.
        if (data != null) {
            getJson(id, data);
        }
    }

    /**
     * Re-arms lazyLoad, so its next call rebinds the views, reloads and replaces the adapter.
     */
    void setIsFirst() {
        isFirst = true;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        // The starting page comes from GameURL.count, and getJson clears the list and adds the
        // placeholder fresh only when it is 1.
        page = GameURL.count;
        findViewById();
        // With no projects, no request is sent, and the grid is left bound to an empty list.
        if (GameURL.List(getActivity()).size() > 0) {
            if (GameURL.projectId1 == 0) {
                projectId = GameURL.List(getActivity()).get(0).getId();
                getData("true", true);
            } else {
                projectId = GameURL.projectId1;
                getData("true", true);
            }
        }
        // The adapter is built around the same list instance that getJson fills in place.
        adapter = new OpenCourseAdapter(list, getActivity()
        );
        gv.setAdapter(adapter);
        isFirst = false;
    }
}
