/*
 * Lists the tasks of one category in a pull-to-refresh list and opens the detail screen for a
 * tapped task. setView reads the category title `Name` and the query `item` from the Intent, binds
 * the views and sends the list request under the id "rwlb". onFinish replaces the contents of lt
 * with the parsed task list and notifies the adapter. onError steps the page counter back and
 * shows the alert view when nothing is listed. Tapping a row starts RenWuDetailsActivity with
 * request code 100, and any return for that code reloads page 1.
 */
package com.oppo.forum.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.oppo.forum.entity.RenWuEntity;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.personalcenter.adapter.RenWuListAdapter;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenWuListActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {
    Variables userVariables;
    /**
     * Backing list handed to the adapter; it is only changed in place, so the adapter sees every
     * update.
     */
    private List<RenWuEntity> lt = new ArrayList<RenWuEntity>();
    /**
     * Page counter moved by header refresh and footer load. It is not part of the request URL; it
     * only feeds the alert check in onFinish and the rollback in onError.
     */
    private int page = 1;
    private String item;
    /**
     * Static, so it is shared by all instances; each setView overwrites it, and a row click passes
     * on the current value.
     */
    private static String Name = "";
    private ListView mListView1;
    /**
     * Static adapter; onDestroy clears it only while it is still the one attached to this
     * instance's list.
     */
    public static RenWuListAdapter adapter;
    PopupWindow pw = null;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    Activity activity;
    RenWuEntity r = new RenWuEntity();
    private LayoutInflater inflater;
    private View view1;
    private DisplayMetrics dm;

    @Override
    public void setView() {

        try {
            setAbContentView(R.layout.forum_mycollectionactivity);
            userVariables = PublicModel.getUserEntity(RenWuListActivity.this);
            Name = getIntent().getStringExtra("Name");
            item = getIntent().getStringExtra("item");
            settitleview(Name);
            findview();
            getdata("true");
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }

    /**
     * Binds the list and the pull-to-refresh view, wires the refresh, load-more and row-click
     * handlers, and creates the adapter over lt.
     */
    private void findview() {
        try {
            mListView1 = (ListView) findViewById(R.id.mListView1);
            mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
            mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.forum_progress_circular));
            mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.forum_progress_circular));
            if (mAbPullToRefreshView != null) {
                // The two modes are set as opposites: if getloading returns true, only auto
                // load-more is on; if it returns false, only the manual footer load is on.
                mAbPullToRefreshView.setLoadMoreEnable(!PublicModel.getloading(this));
                mAbPullToRefreshView.setAutoLoadMoreEnable((PublicModel.getloading(this)));
            }
            mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
                @Override
                public void onHeaderRefresh(AbPullToRefreshView view) {
                    // Pulling down restarts from page 1 and reloads without the dialog flag.
                    page = 1;
                    getdata("false");
                }
            });
            mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
                @Override
                public void onFooterLoad(AbPullToRefreshView view) {
                    page++;
                    getdata("false");
                }
            });

            mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
                    getResources().getColor(R.color.seekexpert),
                    getResources().getColor(R.color.seekexpert), getResources()
                    .getColor(R.color.seekexpert), getResources()
                    .getColor(R.color.seekexpert));
            mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
                    getResources().getColor(R.color.seekexpert),
                    getResources().getColor(R.color.seekexpert), getResources()
                    .getColor(R.color.seekexpert), getResources()
                    .getColor(R.color.seekexpert));

            // This alert ("获取数据失败\n点击屏幕重新加载", failed to load, tap to reload) is shown by the
            // failure paths when nothing is listed.
            mAbPullToRefreshView.setAlertView(R.drawable.sad, "获取数据失败\n点击屏幕重新加载");
            mAbPullToRefreshView.setAlertColor(getResources().getColor(R.color.color_666666));
            mAbPullToRefreshView.setAlertTextSize(15);


            mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(RenWuListActivity.this, RenWuDetailsActivity.class);
                    intent.putExtra("Name", Name);
                    // The position indexes lt directly, because the adapter is built on the same
                    // list.
                    intent.putExtra("taskid", lt.get(position).getTaskid());
                    startActivityForResult(intent, 100);
                }

            });

            adapter = new RenWuListAdapter(lt, RenWuListActivity.this, Name);
            mListView1.setAdapter(adapter);


        } catch (Resources.NotFoundException e) {
            MyLog.e("lsh", e.toString());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 with the dialog flag for any result code. This covers both the detail
        // screen's back control (100) and a system back.
        if (requestCode == 100) {
            page = 1;
            getdata("true");
        }

    }

    private void getdata(String showDialog) {
        // `item` selects which task list the server returns. Paging is not sent.
        String URL = "http://www.forum.example/api/app/index.php?module=task&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey() + "&item=" + item;
        Comm c = new Comm(this);
        c.setOnDownloadListener(this);
        c.load("rwlb", URL, "", showDialog, false);
    }


    /**
     * Same title-bar setup as the detail screen: the back control sets result 100 and finishes.
     */
    private void settitleview(String title) {
        try {
            TitleBar titleBar = getTitleBar();
            titleBar.setTitleText(title);
            titleBar.setleftView(R.layout.forum_top_regiht_back);
            titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
            titleBar.setChildViewFillParent(true);
            titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER,
                    Gravity.LEFT);

            LinearLayout left = titleBar.getLogoLayoutView();

            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    setResult(100);
                    finish();
                }
            });
        } catch (Resources.NotFoundException e) {
            MyLog.e("lsh", e.toString());
        }
    }

    @Override
    public void onProgress(int id, int percent) {

    }

    @Override
    public void onFinish(String id) {
        // Status is parsed for every id, but only "rwlb" fills the list.
        String str = Comm.getJSONObject(id, this);


        try {
            JSONObject json = new JSONObject(str);
            int Status = json.getInt("Status");
            if (Status >= 0) {

                // A successful status hides any alert left by an earlier failure.
                mAbPullToRefreshView.onAlertViewVisibility(false);
                if ("rwlb".equals(id)) {

                    // "Data" holds JSON text whose "tasklist" field is itself JSON array text, so
                    // both are parsed again.
                    JSONArray ja = new JSONArray(new JSONObject(json.getString("Data")).getString("tasklist"));

                    // The reply replaces the list rather than appending to it: 10 shown tasks and
                    // a reply with 3 leave 3 rows.
                    if (lt.size() > 0) {
                        lt.clear();
                        adapter.notifyDataSetChanged();
                    }

                    if (ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {

                            RenWuEntity r = new RenWuEntity();

                            JSONObject j = ja.getJSONObject(i);
                            // Keys that are missing or JSON null are skipped and leave the
                            // entity's defaults. A taskid that is not an int still throws and ends
                            // in the catch.
                            if (!j.isNull("taskid"))
                                r.setTaskid(j.getInt("taskid"));
                            if (!j.isNull("relatedtaskid"))
                                r.setRelatedtaskid(j.getString("relatedtaskid"));
                            if (!j.isNull("available"))
                                r.setAvailable(j.getString("available"));
                            if (!j.isNull("name"))
                                r.setName(j.getString("name"));
                            if (!j.isNull("description"))
                                r.setDescription(j.getString("description"));
                            if (!j.isNull("icon"))
                                r.setIcon(j.getString("icon"));
                            if (!j.isNull("applicants"))
                                r.setApplicants(j.getString("applicants"));
                            if (!j.isNull("achievers"))
                                r.setAchievers(j.getString("achievers"));
                            if (!j.isNull("tasklimits"))
                                r.setTasklimits(j.getString("tasklimits"));
                            if (!j.isNull("applyperm"))
                                r.setApplyperm(j.getString("applyperm"));
                            if (!j.isNull("scriptname"))
                                r.setScriptname(j.getString("scriptname"));
                            if (!j.isNull("starttime"))
                                r.setStarttime(j.getString("starttime"));
                            if (!j.isNull("endtime"))
                                r.setEndtime(j.getString("endtime"));
                            if (!j.isNull("period"))
                                r.setPeriod(j.getString("period"));
                            if (!j.isNull("periodtype"))
                                r.setPeriodtype(j.getString("periodtype"));
                            if (!j.isNull("reward"))
                                r.setReward(j.getString("reward"));
                            if (!j.isNull("bonus"))
                                r.setBonus(j.getString("bonus"));
                            if (!j.isNull("displayorder"))
                                r.setDisplayorder(j.getString("displayorder"));
                            if (!j.isNull("version"))
                                r.setVersion(j.getString("version"));
                            if (!j.isNull("dateline"))
                                r.setDateline(j.getString("dateline"));
                            if (!j.isNull("csc"))
                                r.setCsc(j.getString("csc"));
                            if (!j.isNull("lastupdate"))
                                r.setLastupdate(j.getString("lastupdate"));
                            if (!j.isNull("t"))
                                r.setT(j.getString("t"));

                            lt.add(r);
                            // The adapter is notified after each row, so the list grows while the
                            // loop runs.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // With a negative status, the alert appears only on page 1 with an empty list;
                // otherwise the existing rows stay.
                if (page == 1 && (lt == null || lt.size() <= 0)) {
                    mAbPullToRefreshView.onAlertViewVisibility(true);
                }
            }

        } catch (JSONException e) {
            MyLog.e("lsh", e.toString());
            // A parse error shows the alert even when rows are already listed.
            mAbPullToRefreshView.onAlertViewVisibility(true);
        }
        // Both finish calls run on every path, so whichever spinner was started (header or footer)
        // stops.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();

    }

    @Override
    public void onError(String id, int errorCode) {
        // Undoes the footer's increment, e.g. a failed load that moved page to 3 puts it back to
        // 2; page never drops below 1.
        if (page > 1) {
            page--;
        }
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
        if (lt == null || lt.size() <= 0) {
            mAbPullToRefreshView.onAlertViewVisibility(true);
        }
    }

    @Override
    public void onCancel(String id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static adapter is released only if this list still uses it, so an adapter set by a
        // newer instance is left in place.
        if (mListView1 != null && adapter == mListView1.getAdapter()) {
            adapter = null;
        }
    }

    @Override
    public void onReadCache(String id, String json) {

    }


}
