/*
 * Lists surveys with their end date, name and a submitted or pending state. Tapping a row's action
 * text reports that row's position through the surveyGetPosition callback given to the
 * constructor, and the caller decides what to open. Only the status value "NOSUBMIT" counts as
 * pending; anything else, including null, counts as submitted.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.SurveyExamList;

import java.util.List;

public class SurveyAdapter extends BaseAdapter {
    private Context context;
    private List<SurveyExamList> list;
    /**
     * Receives the position of the row whose action text was tapped.
     */
    SurveyAdapter.surveyGetPosition getposition;
    public SurveyAdapter(List<SurveyExamList> list,Context context, SurveyAdapter.surveyGetPosition getposition){
        this.list = list;
        this.context = context;
        this.getposition = getposition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Holds only the listener created for the most recently bound row.
     */
    myOnClikListener listener;
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SurveyAdapter.MyHolder holder = null;
        View view = null;
        if (convertView != null){
            view = convertView;
            holder = (SurveyAdapter.MyHolder)view.getTag();
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.survey_item, null);
            holder = new SurveyAdapter.MyHolder();
            TextView sCode = (TextView) view.findViewById(R.id.survey_item_statusCode);
            TextView date = (TextView)view.findViewById(R.id.survey_item_date);
            TextView da =(TextView) view.findViewById(R.id.survey_item_da);
            TextView name = (TextView) view.findViewById(R.id.survey_item_name);
            ImageView survey_item_statusImage = (ImageView) view.findViewById(R.id.survey_item_statusImage);
            TextView survey_come=(TextView) view.findViewById(R.id.survey_come);
            holder.date = date;
            holder.da = da;
            holder.survey_come =survey_come;
            holder.survey_item_statusImage = survey_item_statusImage;
            holder.name = name;
            holder.statusCode = sCode;
            view.setTag(holder);
        }
        holder.date.setText(list.get(position).getEnddate());
        holder.name.setText(list.get(position).getName()); //名字
        // This raw status text is always replaced below by "已提交" or "待填写".
        holder.statusCode.setText(list.get(position).getStatus());

        // A new listener is built on every bind so that a recycled row reports its current
        // position.
        listener=new myOnClikListener(position);
        holder.survey_come.setOnClickListener(listener);
        ((ViewGroup)view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The label, icon, colour and action text are all set in both branches, so no state from a
        // recycled row carries over.
        if(!"NOSUBMIT".equals(list.get(position).getStatus())){
            holder.statusCode.setText("已提交");
            holder.survey_item_statusImage.setBackgroundResource(R.drawable.sub_yes);
            holder.statusCode.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.survey_come.setText("查看问卷");
        }else {
            holder.survey_item_statusImage.setBackgroundResource(R.drawable.ex_tx);
            holder.statusCode.setText("待填写");
            holder.statusCode.setTextColor(context.getResources().getColor(R.color.color_ee524d));
            holder.survey_come.setText("填写问卷");
        }
        return view;
    }
    private class MyHolder{
        TextView date;
        TextView da;
        TextView name;
        TextView statusCode;
        TextView type;
        ImageView survey_item_statusImage;
        TextView survey_come;
    }
    public List<SurveyExamList> getList() {
        return list;
    }
    /**
     * Only swaps the reference. The list does not refresh until notifyDataSetChanged is called.
     */
    public void setList(List<SurveyExamList> list) {
        this.list = list;
    }

    public  interface surveyGetPosition{
        void setSurveyPosition(int position);
    }

    /**
     * Each instance keeps the position it was created with and passes it to the callback on click.
     */
    public class myOnClikListener implements View.OnClickListener {
        private int position;

        public myOnClikListener(int i) {
            position=i;
        }

        @Override
        public void onClick(View v) {
            getposition.setSurveyPosition(position);
        }
    }

}
