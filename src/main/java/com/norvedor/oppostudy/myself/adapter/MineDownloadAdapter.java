/*
 * Feeds a ListView of downloaded courses. Each row shows a course's name, description and image,
 * plus three counts built from the states in the course's download resource list. getView reuses
 * rows through the ViewHolder kept in each row's tag. setTextColorStr shows each count as a grey
 * label followed by a green number. removeItem deletes a course and refreshes the list.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.StudyPathItem;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

/**
 * 已下载课程列表Adapter
 */
public class MineDownloadAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as given in the constructor, so removeItem changes that same
     * list.
     */
    private List<Course> mCourseEntityList; // 课程列表
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Reassigned on every getView call to the holder of the row being filled, so it is only
     * meaningful within that call.
     */
    private ViewHolder mViewHolder = null; // 视图容器
    /**
     * Green span for the number part of each count; mTotalColorSpan is the grey span for the
     * label. Every row shares both spans.
     */
    private ForegroundColorSpan mCurrentColorSpan = new ForegroundColorSpan(Color.argb(255, 70, 188, 98));
    private ForegroundColorSpan mTotalColorSpan = new ForegroundColorSpan(Color.argb(255, 153, 153, 153));

    public MineDownloadAdapter(Context context, List<Course> courseEntityList) {
        mContext = context;
        mCourseEntityList = courseEntityList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list throws here, so the constructor needs a non-null list.
        return mCourseEntityList.size();
    }

    @Override
    public Course getItem(int position) {
        return mCourseEntityList == null ? null : mCourseEntityList.get(position);
    }

    public void removeItem(int position) {
        if (mCourseEntityList != null) {
            int listCount = mCourseEntityList.size();
            // Out-of-range positions are ignored rather than throwing, and the list refreshes only
            // when an item was actually removed.
            if (position >= 0 && position < listCount) {
                mCourseEntityList.remove(position);
                notifyDataSetChanged();    // 通知ListView刷新
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1、视图加载
        if (convertView == null) {
            // A new row is inflated without a parent, and its holder is stored as the tag so a
            // recycled convertView can skip the view lookups.
            convertView = mInflater.inflate(R.layout.mine_adp_download, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // 2、数据显示
        Course ce = mCourseEntityList.get(position);
        String title = ce.getName();
        String subTitle = ce.getDescription();
        int total = 0;
        int current = 0;
        int none = 0;
        mViewHolder.studyTvTitle.setText(title);
        mViewHolder.studyTvSubtitle.setText(subTitle);
        ImageLoad.getInstance().displayImage(mContext, mViewHolder.studyIvImg, ce.getCourseImg(), R.drawable.loading320x160, R.drawable.loading320x160, 1);

        if (ce.getDownloadResList() != null) {
            for (int i = 0; i < ce.getDownloadResList().size(); i++) {
                StudyPathItem cre = ce.getDownloadResList().get(i);
                // State 4 counts as downloaded (current), and state 0 or 5 counts as not
                // downloaded (none). For states 4, 4, 0, 2 and 5 this gives current 2 and none 2.
                if (cre.getState() == 4) {
                    current++;
                } else if (cre.getState() == 0 || cre.getState() == 5) {
                    none++;
                }
            }
            // Every other state counts as in progress: in that example 5 - 2 - 2 = 1, shown as
            // 下载中1. When there is no resource list, all three counts stay 0.
            total = ce.getDownloadResList().size() - current - none;
            setTextColorStr(mViewHolder.studyTvLoading, "下载中",total);
        } else {
            setTextColorStr(mViewHolder.studyTvLoading, "下载中",total);
        }

        setTextColorStr(mViewHolder.studyTvNot, "未下载",none);
        setTextColorStr(mViewHolder.studyTvCompleted, "已下载",current);
        return convertView;
    }

    private void setTextColorStr(TextView tv, String str,int value){
        // The label "下载中" with value 3 gives 下载中3. The grey span covers indices 0 to 3 (the label)
        // and the green span covers 3 to 4 (the digits).
        SpannableString sp = new SpannableString(str + value );
        sp.setSpan(mTotalColorSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sp.setSpan(mCurrentColorSpan, str.length(), sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(sp);
    }

    // 视图容器(防止视图重复创建，减小内存消耗)
    static class ViewHolder {
        @Bind(R.id.study_iv_img)
        ImageView studyIvImg;
        @Bind(R.id.study_tv_title)
        TextView studyTvTitle;
        @Bind(R.id.study_tv_subtitle)
        TextView studyTvSubtitle;
        @Bind(R.id.study_tv_not)
        TextView studyTvNot;
        @Bind(R.id.study_tv_loading)
        TextView studyTvLoading;
        @Bind(R.id.study_tv_completed)
        TextView studyTvCompleted;
        @Bind(R.id.study_rl_state)
        LinearLayout studyRlState;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
