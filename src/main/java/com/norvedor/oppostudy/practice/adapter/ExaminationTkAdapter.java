/*
 * Shows the blanks of one fill-in-the-blank question as a list of rows, each with a text field.
 * Text the user types is stored in that question's text map under the blank's index, and the
 * question's index is written to the shared completion map. The question's answer string is split
 * into one part per blank. How each row is shown depends on the exam status: graded exams show
 * those parts read-only, coloured by whether each matches the option list. Retests and unstarted
 * exams show the stored input, and exams being marked show the submitted parts read-only.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.ExaminationObj;
import com.norvedor.oppostudy.entity.QuestionObj;
import com.norvedor.oppostudy.util.MaxLengthWatcher;

import java.util.List;
import java.util.Map;

/**填空题适配器
 */
public class ExaminationTkAdapter extends BaseAdapter {
    Context context;
    QuestionObj questionObj;
    ExaminationObj obj;

    /* 答案Options的List*/
    List<String> fillBlankOptionList;
    /* 题目集合*/
    List<QuestionObj> getQuestionList;
    /*模块列表子项索引位置*/
    int tkIndex;
    /*完成或未完成判断map*/
    private Map<Integer, Integer> jdMap;

    /**
     * position is the index of this question in getQuestionList. The map is shared with the
     * caller, so completion marks written here are visible outside the adapter.
     */
    public ExaminationTkAdapter(Context context, List<QuestionObj> getQuestionList,
                                List<String> fillBlankOptionList,
                                ExaminationObj obj,
                                QuestionObj questionObj, int position, Map<Integer, Integer> map) {
        this.context = context;
        this.tkIndex = position;
        this.questionObj = questionObj;
        this.obj = obj;
        this.fillBlankOptionList = fillBlankOptionList;
        this.getQuestionList = getQuestionList;
        jdMap = map;
    }

    @Override
    public int getCount() {
        // There is one row per entry in fillBlankOptionList, and that entry is also the value a
        // row's answer part is compared with.
        return fillBlankOptionList.size();
    }

    @Override
    public Object getItem(int position) {
        return fillBlankOptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyHolder holder;
        // Index of the blank this row is bound to; the watcher reads it from the field's tag.
        final int mapPosition = position;
        View view;
        String[] split;

        if (convertView != null) {
            view = convertView;
            holder = (MyHolder) view.getTag();
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.training_tk_item, null);

            TextView ex_tk_title;
            final EditText ex_tk_content;

            ex_tk_title = (TextView) view.findViewById(R.id.ex_tk_title);
            ex_tk_content = (EditText) view.findViewById(R.id.ex_tk_content);

            ex_tk_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!StrUtil.isEmpty(s.toString())) {
                        // The blank index is read from the field's tag, not captured here, because
                        // recycled rows are rebound to other positions. Only non-empty text is
                        // stored, so clearing a field keeps the last stored value.
                        getQuestionList.get(tkIndex).getTextMap().put((Integer) ex_tk_content.getTag(), s.toString());
                        jdMap.put(tkIndex, tkIndex);
                    }
                }

            });
            /* 填空题最大长度50*/
            ex_tk_content.addTextChangedListener(new MaxLengthWatcher(50, ex_tk_content));

            holder = new MyHolder();
            holder.tk_content = ex_tk_content;
            holder.tk_name = ex_tk_title;
            view.setTag(holder);
        }
        // The answer is split on a fixed multi-character separator. Part i belongs to row i, and a
        // row at or past split.length has no part.
        split = getQuestionList.get(tkIndex).getAnswer().split("\\|\\-\\|\\-\\|5\\|\\-\\|\\-\\|1\\|-\\|\\-\\|0\\|\\_\\|\\_\\|");
        holder.tk_content.setSingleLine(true);
        holder.tk_content.setHorizontallyScrolling(true);
        // The tag must be set before any setText below. setText fires the watcher, which writes
        // any non-empty shown value into the text map and marks the question in jdMap.
        holder.tk_content.setTag(position);
        // An exception here, for example from a null status, is only printed. The row keeps
        // whatever text the recycled view held, and its title is still set.
        try {
            // Passed: the field cannot take focus. A non-empty part is shown in the match colour
            // when it equals the option entry and in the error colour otherwise. A missing or
            // empty part falls back to the stored input.
            if (obj.getStatus().equals("P")) {//已通过
                holder.tk_content.setFocusable(false);
                if (split.length > position && !StrUtil.isEmpty(split[position])) {
                    //根据对错设置文字颜色
                    if (split[position].equals(fillBlankOptionList.get(position))) {
                        holder.tk_content.setTextColor(context.getResources().getColor(R.color.seekexpert));
                    } else {
                        holder.tk_content.setTextColor(context.getResources().getColor(R.color.ex_error));
                    }
                    holder.tk_content.setText("" + split[position]);
                } else {
                    holder.tk_content.setText(getQuestionList.get(tkIndex).getTextMap().get(position));
                }
            } else if (obj.getStatus().equals("F") && obj.getRepeatInd() == 0) {//不合格
                holder.tk_content.setFocusable(false);
                if (split.length > position && !StrUtil.isEmpty(split[position])) {
                    //根据对错设置文字颜色
                    if (split[position].equals(fillBlankOptionList.get(position))) {
                        holder.tk_content.setTextColor(context.getResources().getColor(R.color.seekexpert));
                    } else {
                        holder.tk_content.setTextColor(context.getResources().getColor(R.color.ex_error));
                    }
                    holder.tk_content.setText("" + split[position]);
                } else {
                    holder.tk_content.setText(getQuestionList.get(tkIndex).getTextMap().get(position));
                }
            } else if (obj.getStatus().equals("F") && obj.getRepeatInd() == 1) {//不合格复测
                holder.tk_content.setText("");
                holder.tk_content.setText(getQuestionList.get(tkIndex).getTextMap().get(position));
            } else if (obj.getStatus().equals("NOTSTART")) {
                holder.tk_content.setText(getQuestionList.get(tkIndex).getTextMap().get(position));
            } else if (obj.getStatus().equals("ASSESSING")) {//评卷中
                holder.tk_content.setFocusable(false);
                if (split.length <= 0) {
                    holder.tk_content.setText("");
                } else if (mapPosition < split.length) {
                    holder.tk_content.setText("" + split[mapPosition]);
                } else {
                    holder.tk_content.setText("");
                }
            } else if (obj.getStatus().equals("OVERDUE_F")) {
                holder.tk_content.setText("");
                holder.tk_content.setFocusable(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Titles are numbered from 1, so row 0 reads "填空题1".
        holder.tk_name.setText("填空题" + (position + 1));
        return view;
    }

    private class MyHolder {
        EditText tk_content;/* 填空输入框*/
        TextView tk_name; /* 题目文本    填空题1...*/
    }
}
