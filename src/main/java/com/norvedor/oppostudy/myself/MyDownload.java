/*
 * Lists the courses held by DownloadTaskManager, giving each row a swipe-out delete button and
 * opening ReadIntroActivity for a tapped row. setView styles the title bar, installs the swipe
 * menu and click listeners, then calls updateAdapter to load mCourseEntityList and switch between
 * the list and the empty placeholder before wrapping that list in a MineDownloadAdapter. When a
 * download task ends, OnTaskEndListener reloads the list and replaces the adapter, while onResume
 * only asks the current adapter to redraw. The listeners read mAdapter and mCourseEntityList at
 * click time, so they always see whichever adapter and list were set last.
 */
package com.norvedor.oppostudy.myself;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.DisplayUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.download2.DownloadTaskEndListaner;
import com.norvedor.oppostudy.download2.DownloadTaskManager;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.myself.adapter.MineDownloadAdapter;
import com.norvedor.oppostudy.study.ReadIntroActivity;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.view.swipemenu.SwipeListView;
import com.norvedor.oppostudy.view.swipemenu.SwipeMenu;
import com.norvedor.oppostudy.view.swipemenu.SwipeMenuCreator;
import com.norvedor.oppostudy.view.swipemenu.SwipeMenuItem;

import java.io.Serializable;
import java.util.List;

/**
 * 我的下载界面
 */
public class MyDownload extends LXH_FragmentActivity implements HandMessageFunction.MyFunctionListener, DownloadTaskEndListaner {

    /**
     * These fields are package-private because the generated binder assigns them directly; they
     * are null until ButterKnife.bind runs.
     */
    @Bind(R.id.lv_loadmore_swipe)
    SwipeListView mLoadMoreListView;
    @Bind(R.id.iv_no)
    ImageView ivNo;
    @Bind(R.id.rl_no)
    RelativeLayout rlNo;
    // Activity中的变量
    private List<Course> mCourseEntityList;
    /**
     * Replaced whenever a download task ends; the menu and row listeners reach the current
     * instance through this field.
     */
    private MineDownloadAdapter mAdapter;

    /**
     * Picks the value onResume writes to GameURL.backNameId: 0 gives 14, any other value gives 15.
     */
    private int currentId = 0;

    @Override
    public void setView() {
        // The layout must be set before ButterKnife.bind, which looks the bound ids up in it.
        this.setAbContentView(R.layout.mydownload);
        ButterKnife.bind(this);
        APP.Add(this);
        GameURL.backNameId = 14;

        TitleBar mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setTitleText("我的下载");
        mAbTitleBar.setTitleTextSize((int) getResources().getDimension(R.dimen.common_measure_23dp));
        mAbTitleBar.setLogo(R.drawable.button_selector_backa);
        mAbTitleBar.setlogoViewH(200);
        mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
        mAbTitleBar.setChildViewFillParent(true);
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
        mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDownload.this.finish();
            }
        });

        findViewById();

        // 新建并设置Item菜单
        initSwipeMenu();

        // Must run before the adapter is built, since it fills mCourseEntityList; a null list from
        // the manager is passed to the adapter as null.
        updateAdapter();

        mAdapter = new MineDownloadAdapter(this, mCourseEntityList);
        mLoadMoreListView.setAdapter(mAdapter);
    }

    private void findViewById() {
    }

    /**
     * 新建滑动菜单
     */
    private void initSwipeMenu() {
        // 新建 Item菜单对象
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu, Object data, int position) {
                // create "删除" item：
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // 88 dp is converted to pixels for this screen's density.
                deleteItem.setWidth(DisplayUtil.dip2px(getApplicationContext(), 88));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(17);
                deleteItem.setTitleColor(Color.WHITE);
                // The delete button is drawn on an opaque red background.
                menu.addMenuItem(deleteItem, new ColorDrawable(Color.argb(0xFF, 0xFF, 0x3B, 0x30)));

            }
        };

        // 设置滑动菜单
        mLoadMoreListView.setSwipeEnable(true);// 开启Item菜单
        mLoadMoreListView.setMenuCreator(creator);// Item菜单新建

        // 获取所有创建的Item菜单对响应
        mLoadMoreListView.setOnMenuItemClickListener(new SwipeListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, Object data, int index) {

                // The row leaves the adapter only when the manager reports the course task
                // deleted, so a failed delete keeps it visible.
                Course entity = mAdapter.getItem(position);
                if (DownloadTaskManager.getImpl().deleteCourseTask(entity)) {
                    mAdapter.removeItem(position);
                }
                if (mAdapter.getCount() == 0) {
                }
            }
        });

        // item的点击监听
        mLoadMoreListView.setOnItemClickListener(new SwipeListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while there is no adapter or it is empty.
                if (mAdapter == null || mAdapter.getCount() <= 0) {
                } else {
                    Intent intent = new Intent(getApplicationContext(), ReadIntroActivity.class);
                    // The Course is cast to Serializable to travel as an Intent extra, and
                    // isDownload is set to true for the intro screen.
                    intent.putExtra("Course", (Serializable) mCourseEntityList.get(position));
                    intent.putExtra("isDownload", true);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 更新适配器
     */
    private void updateAdapter() {
        mCourseEntityList = DownloadTaskManager.getImpl(this).getCourseList();

        // A null or empty list shows the rlNo placeholder and hides the list; otherwise the list
        // shows and the placeholder hides.
        if (mCourseEntityList == null || mCourseEntityList.size() == 0) {
            rlNo.setVisibility(View.VISIBLE);
            mLoadMoreListView.setVisibility(View.GONE);
        }else{

        rlNo.setVisibility(View.GONE);
        mLoadMoreListView.setVisibility(View.VISIBLE);
        
        }
    }

    @Override
    public void SetBackNameAndTitle(RelativeLayout back) {
        // The back area closes this screen, as the title bar logo does.
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDownload.this.finish();
            }
        });
    }

    @Override
    public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {

    }

    @Override
    protected void onResume() {
        // backNameId is written before super.onResume so it is already set when the base class
        // resumes.
        if (currentId == 0) {
            GameURL.backNameId = 14;
        } else {
            GameURL.backNameId = 15;
        }
        super.onResume();
        // Redraws rows from the adapter's current data; skipped while no adapter has been created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadTaskManager.getImpl(this);
    }

    @Override
    public void OnTaskEndListener() {
        // Acts only once the list view is bound; because updateAdapter reassigns
        // mCourseEntityList, a new adapter is built instead of notifying the old one, which would
        // still hold the previous list.
        if (mLoadMoreListView != null) {
            updateAdapter();
            mAdapter = new MineDownloadAdapter(this, mCourseEntityList);
            mLoadMoreListView.setAdapter(mAdapter);
        }
    }

}
