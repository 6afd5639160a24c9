/*
 * Lists past exam attempts, one row per history entry, each with its submit time, a styled score
 * and a status. The score number and its "分" unit get separate size and colour spans, and an
 * attempt still being marked shows "--" instead of a number. initExamineState maps the status code
 * to a label and colour, and hides the jump arrow while marking is in progress. Rows are recycled
 * through a ViewHolder whose fields ButterKnife fills.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.utils.DateUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.ExamineHistory;

import java.util.List;

public class ExamineHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ExamineHistory.HistoryListBean> mHistoryList;

    /**
     * Only one instance of each colour span exists, and it is reused on every row's score text:
     * green for the number, dark grey for the unit.
     */
    private ForegroundColorSpan mIntColorSpan = new ForegroundColorSpan(Color.argb(0xFF, 0x46, 0xBC, 0x62));
    private ForegroundColorSpan mStringColorSpan = new ForegroundColorSpan(Color.argb(0xFF, 0x32, 0x32, 0x32));

    /**
     * Built in the constructor because a TextAppearanceSpan needs a Context. The larger one covers
     * the number and the smaller one the unit.
     */
    private TextAppearanceSpan mIntScoreSpan;
    private TextAppearanceSpan mStringScoreSpan;


    public ExamineHistoryAdapter(Context context, List<ExamineHistory.HistoryListBean> historyList) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        this.mHistoryList = historyList;

        mIntScoreSpan = new TextAppearanceSpan(context, R.style.style_text_size_20sp);
        mStringScoreSpan = new TextAppearanceSpan(context, R.style.style_text_size_14sp);

    }

    @Override
    public int getCount() {
        return mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.examine_history_adp, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ExamineHistory.HistoryListBean historyBean = mHistoryList.get(position);

        // The submit date is formatted as year-month-day hour:minute.
        String examineDate = DateUtil.getStringByFormat(historyBean.getSubmitDate(),"yyyy-MM-dd HH:mm");
        viewHolder.tvTestDate.setText(examineDate);


        // Float.toString gives text such as "85.0" for a score of 85.
        String finalScore = Float.toString(historyBean.getHistoryFinalScore());

        if ("ASSESSING".equals(historyBean.getHistoryStatus())) {
            finalScore = "--";
        }

        // Worked example: with finalScore "85.0" (length 4), the text is "85.0分" (length 5). Range
        // [0,4) gets the large green spans and [4,5) gets the small grey ones. With "--" the
        // ranges are [0,2) and [2,3).
        SpannableString styledText = new SpannableString(finalScore + "分");
        styledText.setSpan(mIntScoreSpan, 0, finalScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(mIntColorSpan, 0, finalScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(mStringScoreSpan, finalScore.length(), styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(mStringColorSpan, finalScore.length(), styledText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        viewHolder.tvTestFinalScore.setText(styledText, TextView.BufferType.SPANNABLE);

        initExamineState(viewHolder.tvTestStatus, viewHolder.ivTestJump, historyBean.getHistoryStatus());

        return convertView;
    }

    /**
     * 根据状态设置状态文字和跳转按钮，评卷中不显示按钮
     */
    private void initExamineState(TextView tvStatus, ImageView ivMore, String status) {
        // A null label or a colour of -1 means "hide the status". -1 is also the int value of
        // opaque white, so white cannot be used as a status colour.
        String statusString = null;
        int statusColor = -1;

        // Reset to visible on every bind because a recycled row may have been hidden for a
        // marking-in-progress status.
        ivMore.setVisibility(View.VISIBLE);


        if (status != null) {
            switch (status) {
                case "P":
                    statusString = "已通过";
                    statusColor = Color.argb(255, 70, 188, 98);//绿色
                    break;
                case "F":
                    statusString = "不合格";
                    statusColor = Color.argb(255, 238, 82, 77);//红色
                    break;
                case "ASSESSING": {// 评卷中
                    statusString = "评卷中";
                    statusColor = Color.argb(255, 238, 82, 77);//红色
                    ivMore.setVisibility(View.GONE);
                    break;
                }
                case "NOTSTART":
                    statusString = "";
                    statusColor = -1;//不显示状态

                    break;
            }
        }

        // A NOTSTART status, a null status and any unknown code all end up hidden.
        if (statusString != null && statusColor != -1) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setTextColor(statusColor);
            tvStatus.setText(statusString);
        } else {
            tvStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The fields are filled by the generated ViewBinder through ButterKnife.bind in the
     * constructor.
     */
    static class ViewHolder {
        @Bind(R.id.tv_test_date)
        TextView tvTestDate;
        @Bind(R.id.tv_test_final_score)
        TextView tvTestFinalScore;
        @Bind(R.id.tv_test_status)
        TextView tvTestStatus;
        @Bind(R.id.iv_test_jump)
        ImageView ivTestJump;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);

        }
    }
}
