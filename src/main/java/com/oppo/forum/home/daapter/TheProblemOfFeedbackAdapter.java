/*
 * Shows feedback questions as list rows: author, subject, a reformatted date, a status label with
 * its color, and a category tag found in typeMap by the question's fid. getView builds a
 * ButterKnife-bound ViewHolder only for a new row, keeps it in the row tag, and refills every
 * field on each bind. Known status codes become Chinese labels. The four waiting codes use
 * color_ee524d, and every other status, unlisted ones included, uses color_999999.
 */
package com.oppo.forum.home.daapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.oppo.forum.entity.ForumQuestion;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.util.DateTimeUtil;

import java.util.List;
import java.util.Map;

/**
 * 反馈问题的适配器
 */
public class TheProblemOfFeedbackAdapter extends BaseAdapter {

    private List<ForumQuestion> mForumQuestionList;
    private Map<Integer, Rank> typeMap;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the holder of the row most recently bound; it is only read within the same getView
     * call that set it.
     */
    private ViewHolder mViewHolder;

    public TheProblemOfFeedbackAdapter(List<ForumQuestion> mForumQuestionList, Map<Integer, Rank> typeMap, Context mContext) {
        this.mForumQuestionList = mForumQuestionList;
        this.typeMap = typeMap;
        this.mContext = mContext;
        // The inflater is created once here and reused for every new row.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mForumQuestionList.size();
    }

    @Override
    public Object getItem(int i) {
        return mForumQuestionList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Rank type;
        String status;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.forum_theproblemoffeedbackitem, null);
            // The ViewHolder constructor calls ButterKnife.bind, which fills its @Bind fields from
            // this row view.
            mViewHolder = new ViewHolder(view);
            view.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        mViewHolder.tvName.setText(mForumQuestionList.get(i).getAuthor());
        mViewHolder.homeBiaoti.setText(mForumQuestionList.get(i).getSubject());
        // "&nbsp;" is turned into a space before the date goes to DateTimeUtil.circleGetTime with
        // the given pattern.
        String date = mForumQuestionList.get(i).getDateline().replace("&nbsp;", " ");
        mViewHolder.tvDate.setText(DateTimeUtil.circleGetTime(date,"yyyy-MM-dd\u00a0HH:mm:ss"));

        status = mForumQuestionList.get(i).getStatus();
        // The grey default is kept by every status not matched below. An unlisted code is shown as
        // its raw string.
        int color = mContext.getResources().getColor(R.color.color_999999);
        // Comparing the constant first means a null status matches none of the branches instead of
        // throwing. For example, "COMPLEMENT" becomes "待补充" in color_ee524d, while "PROCESSED"
        // becomes "已解决" in the grey default.
        if ("PENDING".equals(status)) {
            status = "待解答";
            color = mContext.getResources().getColor(R.color.color_ee524d);
        } else if ("COMPLEMENT".equals(status)) {
            status = "待补充";
            color = mContext.getResources().getColor(R.color.color_ee524d);
        } else if ("UNASSESSED".equals(status)) {
            status = "待评估";
            color = mContext.getResources().getColor(R.color.color_ee524d);
        } else if ("ONHAND".equals(status)) {
            status = "待接受";
            color = mContext.getResources().getColor(R.color.color_ee524d);
        } else if ("ACCEPTED".equals(status)) {
            status = "已接受";
        } else if ("PROCESSING".equals(status)) {
            status = "解决中";
        } else if ("PROCESSED".equals(status)) {
            status = "已解决";
        } else if ("REPLIED".equals(status)) {
            status = "已答复";
        }

        // Both text and color are set on every bind, so a recycled row loses the label and color
        // of the question it showed before.
        mViewHolder.tvState.setText(status);
        mViewHolder.tvState.setTextColor(color);
        // The category is looked up in typeMap by the question's fid. When no entry exists,
        // tvSubject is cleared.
        type = typeMap.get(mForumQuestionList.get(i).getFid());
        if (type!=null){
            mViewHolder.tvSubject.setText("["+type.getName()+"]");
        } else {
            mViewHolder.tvSubject.setText("");
        }

        return view;
    }

    /**
     * Its fields are package-visible because the generated ViewBinder in this package assigns them
     * directly.
     */
    static class ViewHolder{
        @Bind(R.id.tv_subject)
        TextView tvSubject;
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_date)
        TextView tvDate;
        @Bind(R.id.tv_state)
        TextView tvState;
        @Bind(R.id.home_biaoti)
        TextView homeBiaoti;

        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }
}
