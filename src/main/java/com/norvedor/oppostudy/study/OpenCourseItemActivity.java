/*
 * Shows a pull-to-refresh list of course catalogs and courses loaded page by page from the course
 * interface, and lets the user open a course or go into a sub-catalog. onCreate wires the views
 * through findViewById and starts the first load. Comm reports back through onFinish, onReadCache
 * or onError, and getJson parses each response into the list that backs OpenCourseItemAdapter.
 * Header pulls reset page to 1 so getJson replaces the rows, footer pulls advance page so rows are
 * appended, and onError undoes a failed advance. Catalog rows open a new instance of this activity
 * with a narrower URL, while course rows open ReadIntroActivity, whose like and comment changes
 * onActivityResult copies back into the clicked row.
 */
package com.norvedor.oppostudy.study;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.OpenCourseItem;
import com.norvedor.oppostudy.study.adapter.OpenCourseItemAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程列表页面
 */
public class OpenCourseItemActivity extends FragmentActivity implements Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener {

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView mlv_articleListView = null;
    private OpenCourseItemAdapter adapter;
    private Activity activity;
    /**
     * projectId is sent in every URL this activity builds; page is the page number appended as
     * &page= to each request and changed by the pull listeners and onError.
     */
    private int type = 0, projectId = 0, page = 1;
    /**
     * Filled from the "ID" extra and sent as catalogId in the header and footer URLs.
     */
    private String catalogId = "";
    /**
     * Rebuilt before each request and also overwritten by the click handler with the child
     * activity's URL, so it holds only the last URL built.
     */
    private String url = "";
    /**
     * Read from the "Name" extra in findViewById and used in the empty-list alert text.
     */
    private String name = "";
    /**
     * From the "Type" extra; "A" selects the type=ALL endpoint, and any other value, null
     * included, selects the type=CHOSE endpoint.
     */
    private String listType = "";
    /**
     * Catalog rows have type 1 and course rows type 0; the click handler and onActivityResult
     * index into this list by list position.
     */
    private List<OpenCourseItem> list = new ArrayList<OpenCourseItem>();
    private OpenCourseItem currentItem = null;
    /**
     * True only while a footer request is outstanding, so onError knows whether to roll back page.
     */
    private boolean footerLoading = false;
    // 最近一次点击的列表位置
    public static int selectedRow;
    /**
     * Releases the rows and the last built item when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        list.clear();
        currentItem = null;
    }
    /**
     * Any message dispatched to this handler reloads the current page through getData after normal
     * dispatch.
     */
    private Handler handler = new Handler(){
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            getData(false);
        };
    };

    /**
     * findViewById reads the "Name" extra and builds the alert text first; catalogId and listType
     * are read afterwards, which still works because the refresh listeners read them only when a
     * pull happens. The first request is started before the adapter is created, so getJson's catch
     * block checks adapter for null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            activity = this;
            setContentView(R.layout.study_opencouse_list);
            APP.Add(this);
            // The starting page comes from GameURL.count rather than 1; a header pull later resets
            // it to 1.
            page = GameURL.count;
            findViewById();
            catalogId = getIntent().getStringExtra("ID");
            listType = getIntent().getStringExtra("Type");
            // When GameURL.List is empty no request is sent, projectId stays 0 and the list stays
            // empty. Otherwise projectId is GameURL.projectId1, or the first entry's id when
            // projectId1 is 0, and the current page is appended to the caller's URL_Bout: a URL
            // ending in rp=10 with page 1 becomes one ending in rp=10&page=1.
            if (GameURL.List(activity).size() > 0) {
                if (GameURL.projectId1 == 0) {
                    if (GameURL.List(this).size() > 0) {
                        projectId = GameURL.List(this).get(0).getId();
                    }
                    url = getIntent().getStringExtra("URL_Bout");
                    url = url + "&page=" + page;
                    Comm comm = new Comm(OpenCourseItemActivity.this);
                    comm.setOnDownloadListener(this);
                    comm.load("art", url, "", "true", true);
                } else {
                    projectId = GameURL.projectId1;
                    url = getIntent().getStringExtra("URL_Bout");
                    url = url + "&page=" + page;
                    Comm comm = new Comm(OpenCourseItemActivity.this);
                    comm.setOnDownloadListener(this);
                    comm.load("art", url, "", "true", true);
                }
            }
            // The adapter is given this same list instance, so later changes to list show once
            // notifyDataSetChanged is called.
            adapter = new OpenCourseItemAdapter(list, activity);
            mlv_articleListView.setAdapter(adapter);
            GameURL.SetTopTitleAndBackName(this,R.id.rl_zimulun, "rl_zimulun");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only Resources.NotFoundException is caught here; any other exception goes up to onCreate's
     * catch.
     */
    private void findViewById() {
        try {
            name = getIntent().getStringExtra("Name");
            mlv_articleListView = (ListView) findViewById(R.id.mlv_articleListView);
            mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
            // 设置头部刷新的样式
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
            mlv_articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Saved so that onActivityResult can find the row that was opened. selectedRow is
                        // static, so every instance of this activity shares the same value.
                        selectedRow = position;
                        int cid = list.get(position).getId();
                        int ids = list.get(position).getIds();
                        String name = list.get(position).getNames();
                        list.get(position).getName();
                        GameURL.BackName = "";
                        // Type 0 rows are courses: a rescode of "SCORM" only shows a toast, and
                        // anything else opens ReadIntroActivity with request code 160 so
                        // onActivityResult applies its like and comment changes. Type 1 rows are
                        // catalogs and open a new instance of this activity. A null rescode throws
                        // and is caught below, so nothing opens.
                        if (list.get(position).getType() == 0) {

                            if (list.get(position).getRescode().equals("SCORM")) {
                                Toast.makeText(OpenCourseItemActivity.this, "该课件已经下架!", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(activity, ReadIntroActivity.class);
                                intent.putExtra("id", cid + "");
                                startActivityForResult(intent, 160);
                            }
                        } else {
                            // The child URL carries the catalog's ids, this activity's projectId
                            // and rp=10 but no page; the child's onCreate appends &page=.
                            // Assigning it to url also replaces this activity's last request URL.
                            url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseChoseList.action?token="
                                    + GameURL.Token(activity)
                                    + "&catalogId=" + ids + "&projectId=" + projectId + "&rp=10";
                            Intent intent = new Intent(activity, OpenCourseItemActivity.class);
                            intent.putExtra("ID", ids + "");
                            intent.putExtra("URL_Bout", url);
                            intent.putExtra("Name", name);
                            GameURL.Title = name;
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
            mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
            // 设置下拉刷新监听器
            mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

                @Override
                public void onHeaderRefresh(AbPullToRefreshView view) {
                    // Resetting page to 1 makes getJson clear the list before adding rows, so a
                    // header pull replaces the content instead of appending; footerLoading is
                    // cleared so a failed refresh leaves page at 1.
                    footerLoading = false;
                    page = 1;
                    // Both URL forms send rp=10; the header and footer pulls build the same two
                    // forms and differ only in the page value.
                    if ("A".equals(listType)) {
                        url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListByType.action?token=" + GameURL.Token(activity) + "&type=ALL&projectId=" + projectId
                                + "&page=" + page + "&rp=10&catalogId=" + catalogId;
                    } else {
                        url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseChoseList.action?type=CHOSE&token="
                                + GameURL.Token(activity) + "&catalogId=" + catalogId + "&projectId=" + projectId
                                + "&rp=10&page=" + page;
                    }
                    Comm comm = new Comm(OpenCourseItemActivity.this);
                    comm.setOnDownloadListener(OpenCourseItemActivity.this);
                    // Refreshes pass "false" and false to Comm.load, unlike the first load in
                    // onCreate.
                    comm.load("art", url, "", "false", false);
                }
            });
            // 设置上拉刷新监听器
            mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

                @Override
                public void onFooterLoad(AbPullToRefreshView view) {
                    // The page count goes up before the request is sent. After page 2 has loaded,
                    // the next footer pull asks for page 3. The count is rolled back in onError if
                    // the request fails.
                    footerLoading = true;
                    page++;
                    // Uses the already incremented page, so from page 2 this URL ends with page=3
                    // or carries page=3 before rp.
                    if ("A".equals(listType)) {
                        url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListByType.action?token=" + GameURL.Token(activity) + "&type=ALL&projectId=" + projectId
                                + "&page=" + page + "&rp=10&catalogId=" + catalogId;
                    } else {
                        url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseChoseList.action?type=CHOSE&token="
                                + GameURL.Token(activity) + "&catalogId=" + catalogId + "&projectId=" + projectId
                                + "&rp=10&page=" + page;
                    }
                    Comm comm = new Comm(OpenCourseItemActivity.this);
                    comm.setOnDownloadListener(OpenCourseItemActivity.this);
                    comm.load("art", url, "", "false", false);
                }
            });
            // getJson shows this alert when the parsed list is empty; with a null name the text
            // contains "null" by string concatenation.
            mAbPullToRefreshView.setAlertView(R.drawable.sad, "暂时没有 " + name + " 课程\n点击屏幕刷新界面");
            mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
            mAbPullToRefreshView.setAlertTextSize(15);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * id is not read; rows come from json alone. When page is 1 the list is cleared first, so page
     * 1 replaces and later pages append: if page 1 gives 10 rows and page 2 gives 10 more, the
     * list holds 20.
     */
    private void getJson(String id, String json) {
        // An empty response changes nothing but the refresh indicators, which are finished.
        boolean isEmpty = StrUtil.isEmpty(json);
        try {
            if (!isEmpty) {
                JSONObject js = new JSONObject(json);
                if (page == 1) {
                    list.clear();
                }
                // catalogList is optional; each entry becomes a type 1 row whose ids and names the
                // click handler uses, and these rows go in before the course rows of the same
                // response, on any page.
                if (js.has("catalogList")) {
                    JSONArray catalogArray = new JSONArray(js.getString("catalogList"));
                    for (int k = 0; k < catalogArray.length(); k++) {
                        JSONObject catalogObject = catalogArray.getJSONObject(k);
                        currentItem = new OpenCourseItem();
                        currentItem.setIds(catalogObject.getInt("catalogId"));
                        currentItem.setNames(catalogObject.getString("catalogName"));
                        currentItem.setImgs( catalogObject.getString("catalogImg"));
                        currentItem.setTotal(catalogObject.getInt("total"));
                        currentItem.setType(1);
                        list.add(currentItem);
                    }
                }

                // If "courseList" or any field read below is missing, getJSONObject or getInt
                // throws. The exception is caught; the adapter is told about the rows changed so
                // far and both refresh indicators are finished.
                JSONArray jsonArray = new JSONArray(js.getString("courseList"));
                // An empty courseList adds no course rows, but the alert, adapter and refresh
                // indicators are still updated below.
                if (jsonArray.length() > 0) {
                    if (type == 1) {
                        type = 0;
                        list.clear();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        currentItem = new OpenCourseItem();
                        currentItem.setId(jsonObject.getInt("courseId"));
                        currentItem.setName( jsonObject.getString("courseName"));
                        currentItem.setCourseImg( jsonObject.getString("courseImg"));
                        currentItem.setZanTotal(jsonObject.getInt("zanTotal"));
                        currentItem.setCommentTotal(jsonObject.getInt("commentTotal"));
                        currentItem.setDescription( jsonObject.getString("description"));
                        currentItem.setCreateDate( jsonObject.getString("createDate"));
                        // existVideo is stored as rescode, which the click handler compares with
                        // "SCORM"; praiseId is stored as snsptag, which onActivityResult later
                        // sets to 0 or 1.
                        currentItem.setRescode( jsonObject.getString("existVideo"));
                        currentItem.setSnsptag(jsonObject.getInt("praiseId"));
                        currentItem.setType(0);
                        list.add(currentItem);
                    }
                }
                mlv_articleListView.setBackgroundColor(Color.TRANSPARENT);
                // The alert shows only when no rows remain, for example page 1 with no catalogList
                // and an empty courseList.
                if (list.size() > 0) {
                    mAbPullToRefreshView.onAlertViewVisibility(false);
                } else {
                    mAbPullToRefreshView.onAlertViewVisibility(true);
                }
                adapter.notifyDataSetChanged();
                // Both indicators are finished whichever pull started the request, so neither
                // spinner is left running.
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();
            } else {
                mAbPullToRefreshView.onHeaderRefreshFinish();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // adapter is null until onCreate assigns it after starting the first request, so it is
            // checked before use.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            mAbPullToRefreshView.onHeaderRefreshFinish();
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void onFinish(String id) {
        // Cleared before parsing, so page keeps its incremented value once a response arrives,
        // even if the body is empty or fails to parse.
        footerLoading = false;
        getJson(id, Comm.getJSONObject(id, this));
    }

    @Override
    public void onProgress(int id, int percent) {

    }

    @Override
    public void onError(String id, int errorCode) {
        // Only a failed footer pull rolls back page: if page 3 fails, page returns to 2 and the
        // next footer pull asks for 3 again. A failed header pull leaves page at 1.
        if (footerLoading) {
            footerLoading = false;
            page--;
        }
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onCancel(String id) {

    }

    @Override
    public void onReadCache(String id, String json) {
        // A null cache entry is ignored, leaving the list and the refresh indicators as they are.
        if (json != null) {
            getJson(id, json);
        }
    }

    @Override
    public void SetBackNameAndTitle(RelativeLayout back) {
        // Makes the given back bar close this activity.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OpenCourseItemActivity.this.finish();
            }
        });
    }

    @Override
    public void BtnOncheckListener(RelativeLayout wushujurelat,
                                   ImageView drawable) {

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // This block runs for request code 160, and also for any other result that carries data.
        // It applies the like and comment changes made in ReadIntroActivity to the row at selectedRow, so
        // the list updates without a reload.
        if (160 == requestCode || data != null) {
            try {
                // Nothing changes unless isZan is true and isCZ is not -1. isCZ 0 removes the
                // like: zanTotal drops by one but not below 0, and snsptag becomes 0. Any other
                // value adds one and sets snsptag to 1. For example zanTotal 5 becomes 4 or 6, and
                // 0 stays 0 on removal.
                if (GameURL.isCZ != -1 && GameURL.isZan == true) {
                    if (GameURL.isCZ == 0) {
                        list.get(selectedRow).setZanTotal((list
                                .get(selectedRow).getZanTotal() > 0 ? (list
                                .get(selectedRow).getZanTotal() - 1) : 0));
                        list.get(selectedRow).setSnsptag(0);
                    } else {
                        list.get(selectedRow).setZanTotal((list
                                .get(selectedRow).getZanTotal() + 1));
                        list.get(selectedRow).setSnsptag(1);
                    }

                }
                // Each result with isPL true adds exactly one to the row's comment count.
                if (GameURL.isPL == true) {
                    list.get(selectedRow).setCommentTotal((list
                            .get(selectedRow).getCommentTotal() + 1));

                }
                adapter.notifyDataSetChanged();
                // The flags are cleared after use so the same change is not applied again on a
                // later result; if list.get throws because selectedRow is outside the list, the
                // catch skips this clearing.
                GameURL.isZan = false;
                GameURL.isPL = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Reloads from the URL_Bout extra with the same projectId choice as onCreate, but passes
     * "false" and false to Comm.load. page is not changed, so with page 2 it asks for page 2 and
     * getJson appends those rows instead of replacing the list.
     */
    private void getData(boolean isResume) {
        if (GameURL.List(activity).size() > 0) {
            if (GameURL.projectId1 == 0) {
                if (GameURL.List(this).size() > 0) {
                    projectId = GameURL.List(this).get(0)
                            .getId();
                }
                url = getIntent().getStringExtra(
                        "URL_Bout");
                url = url + "&page=" + page;
                Comm comm = new Comm(OpenCourseItemActivity.this);
                comm.setOnDownloadListener(this);
                comm.load("art", url, "", "false", false);
            } else {
                projectId = GameURL.projectId1;
                url = getIntent().getStringExtra(
                        "URL_Bout");
                url = url + "&page=" + page;
                Comm comm = new Comm(OpenCourseItemActivity.this);
                comm.setOnDownloadListener(this);
                comm.load("art", url, "", "false", false);
            }
        }
    }
}
