/*
 * Lists GrowDate entries as text rows, showing either year and month or year only, depending on
 * type. Each row's text view gets a click listener. The listener reports the row position,
 * together with the TextView passed to the constructor, through the GetPosition callback.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.GrowDate;

import java.util.List;

public class MyGrowAdapter extends BaseAdapter {

    Context context;
    List<GrowDate> list;
    GetPosition getposition;
    myOnClikListener listener;
    /**
     * A value of 1 selects the year-and-month label; any other value shows only the year.
     */
    int type;

    /**
     * tv2 is handed back unchanged on every click, so the caller receives its own TextView and not
     * the tapped row's view.
     */
    public MyGrowAdapter(List<GrowDate> list, Context context, GetPosition getposition, TextView tv2, int type) {
        super();
        this.context = context;
        this.getposition = getposition;
        this.list = list;
        this.type = type;
        this.tv = tv2;
    }

    private TextView tv;
    private class MyHolder {

        public TextView tv_date;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;
        if (convertView != null) {
            holder = (MyHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.grow_window_item, null);
            holder = new MyHolder();
            holder.tv_date = (TextView) convertView
                    .findViewById(R.id.tv_grow_window);
            convertView.setTag(holder);
        }
        if (type == 1) {
            holder.tv_date.setText(list.get(position).getYear() + "年"
                    + list.get(position).getMonth() + "月");
        } else {
            // In this branch the month is dropped: year Y shows as "Y年".
            holder.tv_date.setText(list.get(position).getYear() + "年");
        }
        // A new listener is created on each bind so that a recycled text view reports its current
        // position. The listener field only holds the most recent one.
        listener = new myOnClikListener(position);
        holder.tv_date.setOnClickListener(listener);
        return convertView;
    }

    public class myOnClikListener implements View.OnClickListener {
        private int position;// 用于保存传进来的int型值

        // 实例化类时需要传进来一个int型值
        public myOnClikListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // 调用主程序的修改方法 ，并且把int型的值带过去
            getposition.setPosition(position, tv);
        }
    }

    /**
     * The caller implements this callback; it receives the clicked position and the TextView given
     * to the constructor.
     */
    public interface GetPosition {
        public void setPosition(int position, TextView textView);
    }




}
