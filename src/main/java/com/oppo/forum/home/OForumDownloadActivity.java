/*
 * Shows a download manager screen with two always-expanded groups of forum files read from the
 * database: unfinished files (states 0, 2 and 3) first and finished files (state 1) second.
 * initView loads both lists into childArray, which the adapter reads for every row. The download
 * callback and the row buttons change these same lists in place. Each rendered row is tagged with
 * its file URL and registered in the adapter's map, so progress, success and failure events can
 * find both the ForumFile and its visible row. Pause, resume and cancel call the download manager
 * and save the new state, or the deletion, to the database.
 */
package com.oppo.forum.home;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.download.LXH_DownLoadCallback;
import com.lxh.util.download.LXH_DownloadManager;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.db.DBoperation;
import com.oppo.forum.db.MyDownloadMessage;
import com.oppo.forum.entity.ForumFile;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.FileSizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OForumDownloadActivity extends LXH_FragmentActivity {
    TitleBar titleBar;
    @Bind(R.id.expandableListView)
    ExpandableListView expandableListView;
    /**
     * Group labels; index 0 is the unfinished group and index 1 the finished group, matching
     * childArray and the groupPosition checks in the adapter.
     */
    private List<String> groupArray;
    /**
     * Children per group; the entries are the same list objects as notFinished and isFinished, so
     * adding or removing here also changes the counts shown in the group headers.
     */
    private List<List<ForumFile>> childArray;
    private List<ForumFile> notFinished;
    private List<ForumFile> isFinished;

    /**
     * Order matters: the layout must be set before ButterKnife.bind can find expandableListView,
     * and binding must finish before initView uses it.
     */
    @Override
    public void setView() {
        setAbContentView(R.layout.forumdownloadactivity);
        ButterKnife.bind(this);
        settitleview();
        initView();
    }

    /**
     * Builds the group and child lists from the database state codes and attaches the adapter; any
     * exception is only logged, which leaves the list without data.
     */
    private void initView() {
        try {
            groupArray = new ArrayList<>();
            childArray = new ArrayList<>();
            notFinished = new ArrayList<>();
            // Unfinished rows appear as downloading, then failed, then paused, each in the order
            // findAllByState returns them.
            notFinished.addAll(DBoperation.findAllByState(this, 0));//	下载中
            notFinished.addAll(DBoperation.findAllByState(this, 2));//	失败
            notFinished.addAll(DBoperation.findAllByState(this, 3));//	暂停
            isFinished = DBoperation.findAllByState(this, 1);//	完成
            groupArray.add("正在下载");
            groupArray.add("已下载");
            childArray.add(notFinished);
            childArray.add(isFinished);
            // The adapter reads groupArray and childArray directly, so both must be filled before
            // it is attached.
            expandableListView.setAdapter(new ExpandableAdapter(this));

            // Expands every group once; group clicks are consumed below, so the user cannot
            // collapse them.
            for (int i = 0; i < groupArray.size(); i++)
                expandableListView.expandGroup(i);

            // Returning true consumes the click and stops the default expand/collapse toggle.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            // Child clicks are consumed too; rows respond only through their own buttons.
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    return true;
                }
            });
            // Null removes the group expand/collapse arrow.
            expandableListView.setGroupIndicator(null);
        } catch (Exception e) {
            MyLog.e("lsh", e.toString());
        }
    }


    /**
     * Sets the title bar text and colors, hides the right-hand view, and makes the logo area a
     * back button that finishes the activity.
     */
    private void settitleview() {

        titleBar = getTitleBar();
        titleBar.setTitleText("下载管理");
        titleBar.getTitleTextButton().setEllipsize(TextUtils.TruncateAt.END);
        titleBar.setleftView(R.layout.forum_top_regiht_back);
        titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
        titleBar.setChildViewFillParent(true);
        titleBar.addRightView(R.layout.forum_toviewlistshuoming_detail);
        titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
        titleBar.getRightLayout().setVisibility(View.INVISIBLE);
        LinearLayout backLayout = titleBar.getLogoLayoutView();
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }


    /**
     * Adapter over groupArray and childArray that also owns the download manager callback.
     * Progress, completion and failure events for any URL already rendered are applied to that
     * file's entry, its database row and its visible progress bar.
     */
    public class ExpandableAdapter extends BaseExpandableListAdapter {
        private Activity activity;
        Drawable download_cancel;
        Drawable download_del;
        Drawable download_pause;
        Drawable download_restart;
        /**
         * Maps each URL to its file entry and is filled as rows are rendered in getChildView.
         * Events for a URL whose row has never been shown find no entry, and a repeated URL keeps
         * the most recently rendered entry.
         */
        private Map<String, ForumFile> map = new HashMap<>();
        private LXH_DownloadManager downloadManager;

        public ExpandableAdapter(Activity activity) {
            this.activity = activity;
            // Drawables are loaded once and shared by every row; their bounds are set before each
            // setCompoundDrawables call because that method draws with the drawable's existing
            // bounds.
            download_cancel = activity.getResources().getDrawable(R.drawable.download_cancel);
            download_del = activity.getResources().getDrawable(R.drawable.download_del);
            download_pause = activity.getResources().getDrawable(R.drawable.download_pause);
            download_restart = activity.getResources().getDrawable(R.drawable.download_restart);

            downloadManager = LXH_DownloadManager.getDownloadManager();

            // Registers this adapter's callback with the manager returned by getDownloadManager,
            // so download events for the URLs it handles arrive here.
            downloadManager.setDownLoadCallback(new LXH_DownLoadCallback() {
                @Override
                public void onSuccess(String url) {
                    // On completion the entry gets state 1 and 100 percent in the database, then
                    // moves from the unfinished list to the finished list. The refresh redraws
                    // both groups and their header counts.
                    ForumFile ff = map.get(url);

                    if (ff != null) {
                        ff.setIswancheng(1);
                        DBoperation.Updatejindu(ExpandableAdapter.this.activity, String.valueOf(ff.getId()), 100, ff.getTotalSize());
                        DBoperation.Updatewancheng(ExpandableAdapter.this.activity, String.valueOf(ff.getId()), ff.getIswancheng());
                        childArray.get(0).remove(ff);
                        childArray.get(1).add(ff);
                    }
                    notifyDataSetChanged();
                    MyLog.e("zh", "onSuccess url = " + url);
                }

                @Override
                public void onLoading(String url, long totalSize, long currentSize, long speed) {
                    super.onLoading(url, totalSize, currentSize, speed);
                    // Integer percent: for example 512 of 2048 bytes gives 100*512/2048 = 25.
                    // totalSize must be non-zero. Multiplying before dividing keeps the precision
                    // that dividing first would lose.
                    long downloadPercent = (100L * currentSize / totalSize);
                    // Finds the visible row through the URL tag set in getChildView; this is null
                    // when the row is not on screen, and then only the entry and the database are
                    // updated.
                    View row = expandableListView.findViewWithTag(url);
                    ViewHolder viewHolder = row != null ? new ViewHolder(row) : null;
                    ForumFile ff = map.get(url);
                    if (ff != null) {
                        // The percent is at most 100 when currentSize does not exceed totalSize,
                        // so it fits in an int.
                        ff.setDmin(Integer.parseInt(String.valueOf(downloadPercent)));
                        ff.setTotalSize(String.valueOf(totalSize));
                        DBoperation.Updatejindu(ExpandableAdapter.this.activity, String.valueOf(ff.getId()), Integer.parseInt(String.valueOf(downloadPercent)), ff.getTotalSize());
                    }
                    if (viewHolder != null)
                        viewHolder.progressBar.setProgress(Integer.valueOf(String.valueOf(downloadPercent)));
                    MyLog.e("zh", "onLoading url = " + url + " downloadPercent = " + downloadPercent);
                }

                @Override
                public void onFailure(String url, String strMsg) {
                    super.onFailure(url, strMsg);
                    // Marks the entry failed (state 2) in memory and in the database; the row is
                    // not moved or redrawn here.
                    ForumFile ff = map.get(url);
                    if (ff != null) {
                        ff.setIswancheng(2);
                        DBoperation.Updatewancheng(ExpandableAdapter.this.activity, String.valueOf(ff.getId()), ff.getIswancheng());
                    }
                    MyLog.e("zh", "onFailure url = " + url + " strMsg = " + strMsg);
                }
            });
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childArray.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are positions and hasStableIds returns false, so ids shift when rows are
            // removed.
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childArray.get(groupPosition).size();
        }

        /**
         * Each call inflates a fresh row, ignoring convertView, and fills it from the entry at
         * this position. Group 0 rows get cancel, pause/continue and a progress bar; group 1 rows
         * hide those and show a delete button instead.
         */
        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View baseView = LayoutInflater.from(OForumDownloadActivity.this).inflate(R.layout.forumdownloadchildadapter, null);
            final ViewHolder viewHolder = new ViewHolder(baseView);

            final ForumFile forumFile = childArray.get(groupPosition).get(childPosition);
            viewHolder.tvName.setText(forumFile.getFileName());
            viewHolder.tvInfo.setText("大小：" + FileSizeUtil.FormetFileSize(StrUtil.isEmpty(forumFile.getTotalSize()) ? "0" : forumFile.getTotalSize()));
            viewHolder.progressBar.setMax(100);

            // Only states 0 and 3 set the operation button, so a failed entry (state 2) keeps the
            // layout's default text and icon until it is clicked.
            if (groupPosition == 0) {
                viewHolder.btOpertion.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                download_cancel.setBounds(0, 0, download_cancel.getMinimumWidth(), download_cancel.getMinimumHeight());
                viewHolder.btCancel.setCompoundDrawables(null, download_cancel, null, null);
                viewHolder.btCancel.setText("取消");
                if (forumFile.getIswancheng() == 0) {
                    download_pause.setBounds(0, 0, download_pause.getMinimumWidth(), download_pause.getMinimumHeight());
                    viewHolder.btOpertion.setCompoundDrawables(null, download_pause, null, null);
                    viewHolder.btOpertion.setText("暂停");
                } else if (forumFile.getIswancheng() == 3) {
                    download_restart.setBounds(0, 0, download_restart.getMinimumWidth(), download_restart.getMinimumHeight());
                    viewHolder.btOpertion.setCompoundDrawables(null, download_restart, null, null);
                    viewHolder.btOpertion.setText("继续");
                }
                viewHolder.progressBar.setProgress(forumFile.getDmin());

                // Toggles between downloading (0) and paused (3). Pausing stops the handler for
                // this URL, and resuming from paused or failed adds the handler again; either way
                // the new state is saved.
                viewHolder.btOpertion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (forumFile.getIswancheng() == 0) {
                            download_restart.setBounds(0, 0, download_restart.getMinimumWidth(), download_restart.getMinimumHeight());
                            viewHolder.btOpertion.setCompoundDrawables(null, download_restart, null, null);
                            viewHolder.btOpertion.setText("继续");
                            forumFile.setIswancheng(3);
                            downloadManager.pauseHandler(forumFile.getFileUrl());
                            DBoperation.Updatewancheng(activity, String.valueOf(forumFile.getId()), forumFile.getIswancheng());
                        } else if (forumFile.getIswancheng() == 3 || forumFile.getIswancheng() == 2) {
                            download_pause.setBounds(0, 0, download_pause.getMinimumWidth(), download_pause.getMinimumHeight());
                            viewHolder.btOpertion.setCompoundDrawables(null, download_pause, null, null);
                            viewHolder.btOpertion.setText("暂停");
                            forumFile.setIswancheng(0);
                            downloadManager.addHandler(forumFile.getFileUrl());//暫停後、重新下載
                            DBoperation.Updatewancheng(activity, String.valueOf(forumFile.getId()), forumFile.getIswancheng());
                        }
                        MyLog.e("zh", forumFile.getIswancheng() + "   ---   " + forumFile.getDmin());
                        // Redraws the stored progress percent so the bar shows the last saved
                        // value after a toggle.
                        viewHolder.progressBar.setProgress(forumFile.getDmin());
                    }
                });
            } else if (groupPosition == 1) {
                viewHolder.btOpertion.setVisibility(View.INVISIBLE);
                viewHolder.progressBar.setVisibility(View.INVISIBLE);
                download_del.setBounds(0, 0, download_del.getMinimumWidth(), download_del.getMinimumHeight());
                viewHolder.btCancel.setCompoundDrawables(null, download_del, null, null);
                viewHolder.btCancel.setText("删除");
            }


            // Shared by both groups: removes the local file, the download handler, the database
            // row and the list entry, then refreshes so that group's header count drops by one.
            viewHolder.btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // unfinished downloads are stored with a ".download" suffix
                    String fileurl = MyDownloadMessage.FilePath(forumFile.getFileUrl()) + (forumFile.getIswancheng() == 1 ? "" : ".download");
                    File myFile = new File(fileurl);
                    // A missing file is skipped, and the rest of the clean-up still runs.
                    if (myFile.exists()) {
                        myFile.delete();
                    }
                    downloadManager.deleteHandler(forumFile.getFileUrl());
                    DBoperation.delete(activity, String.valueOf(forumFile.getId()));
                    childArray.get(groupPosition).remove(forumFile);
                    notifyDataSetChanged();
                }
            });
            // Registering the URL lets the download callback find this entry, and the tag lets
            // onLoading find this row.
            map.put(forumFile.getFileUrl(), forumFile);
            baseView.setTag(forumFile.getFileUrl());
            return baseView;
        }


        class ViewHolder {
            @Bind(R.id.iv_pic)
            ImageView ivPic;
            @Bind(R.id.tv_name)
            TextView tvName;
            @Bind(R.id.tv_info)
            TextView tvInfo;
            @Bind(R.id.bt_cancel)
            Button btCancel;
            @Bind(R.id.bt_opertion)
            Button btOpertion;
            @Bind(R.id.progressBar)
            ProgressBar progressBar;

            /**
             * Binds the six row fields from the given view; onLoading also wraps a found row this
             * way to reach its progress bar.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupArray.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupArray.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * The header text is the group label followed by its current count in full-width
         * parentheses, so 3 unfinished files show the first label plus （3）.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            String name = groupArray.get(groupPosition);
            View baseView = LayoutInflater.from(OForumDownloadActivity.this).inflate(R.layout.forumdownloadgroupadapter, null);
            TextView textView = (TextView) baseView.findViewById(R.id.tv_group);
            textView.setText(name + (groupPosition == 0 ? "（" + notFinished.size() + "）" : "（" + isFinished.size() + "）"));
            return baseView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
