/*
 * Lists ranking entries; each row shows a padded rank number, an avatar, a name and total points.
 * The points text turns color_41c9ae on the row whose id matches the first value from
 * GameURL.UserLog, and is color_333333 on every other row. Tapping an avatar sets the static
 * GameURL title fields and opens PersonalDataActivity for that entry's id.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.community.PersonalDataActivity;
import com.norvedor.oppostudy.entity.MyRankingList;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

/**
 * 我的积分
 */
public class MyIntegralAdapter extends BaseAdapter {

    private Context context;
    List<MyRankingList> list;

    public MyIntegralAdapter(Context context, List<MyRankingList> list) {

        this.context = context;
        this.list = list;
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
        Hoder holder = null;
        if (convertView == null) {
            holder = new Hoder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.myintegraladapter, null);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            holder.imageView1 = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            convertView.setTag(holder);
        } else {
            holder = (Hoder) convertView.getTag();
        }
        // UserLog(context)[0] is parsed as an int on every bind, so it must hold a numeric string.
        // Both colour branches are set because rows are recycled.
        if (list.get(position).getId() == Integer.parseInt(GameURL
                .UserLog(context)[0])) {
            holder.textView2.setTextColor(context.getResources().getColor(
                    R.color.color_41c9ae));
        } else {
            holder.textView2.setTextColor(context.getResources().getColor(
                    R.color.color_333333));
        }
        // Ranks are padded on the right according to digit count: 7 becomes "7" followed by three
        // spaces, 42 becomes "42" followed by one space, and three or more digits get no padding.
        if ((list.get(position).getRanking() + "").length() == 1) {
            holder.number.setText(list.get(position).getRanking() + "   ");
        } else if ((list.get(position).getRanking() + "").length() == 2) {
            holder.number.setText(list.get(position).getRanking() + " ");
        } else if ((list.get(position).getRanking() + "").length() == 3){
            holder.number.setText(list.get(position).getRanking() + "");
        }else {
            holder.number.setText(list.get(position).getRanking() + "");
        }

        holder.textView1.setText(list.get(position).getName());
        holder.textView2.setText(list.get(position).getTotalIntegral() + "");
        ImageLoad.getInstance().displayImage(context, holder.imageView1,
                list.get(position).getImg(), R.drawable.class_head_bg,
                R.drawable.class_head_bg, 1);
        // The listener captures position, so it reads whatever entry sits at that position in the
        // list when the avatar is clicked.
        holder.imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalDataActivity.class);
                // userId carries the entry's id, and ispersonal is the string "true", not a
                // boolean.
                intent.putExtra("userId", list.get(position).getId());
                intent.putExtra("ispersonal", "true");
                // BackName and Title are static fields on GameURL that other code can read. They
                // are written here just before the activity starts.
                GameURL.BackName = "";
                GameURL.Title = "个人资料";
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class Hoder {
        LinearLayout linear;
        TextView number, textView1, textView2;
        ImageView imageView1;
    }

}
