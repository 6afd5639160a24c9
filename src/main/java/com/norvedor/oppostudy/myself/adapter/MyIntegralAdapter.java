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
    List<MyRankingList> lt;

    public MyIntegralAdapter(Context context, List<MyRankingList> lt) {

        this.context = context;
        this.lt = lt;
    }

    @Override
    public int getCount() {

        return lt.size();
    }

    @Override
    public Object getItem(int position) {

        return lt.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Hoder h = null;
        if (convertView == null) {
            h = new Hoder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.myintegraladapter, null);
            h.number = (TextView) convertView.findViewById(R.id.number);
            h.imageView1 = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            h.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            h.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            h.linear = (LinearLayout) convertView.findViewById(R.id.linear);
            convertView.setTag(h);
        } else {
            h = (Hoder) convertView.getTag();
        }
        // Rows whose id equals element 0 of GameURL.UserLog(context), parsed as an int, get
        // color_41c9ae. That string is parsed on every bind and throws if it is not numeric.
        if (lt.get(position).getId() == Integer.parseInt(GameURL
                .UserLog(context)[0])) {
            h.textView2.setTextColor(context.getResources().getColor(
                    R.color.color_41c9ae));
        } else {
            h.textView2.setTextColor(context.getResources().getColor(
                    R.color.color_333333));
        }
        // Pads the rank by its digit count so short numbers take more width. A 1-digit rank gets
        // three spaces ("7   "), a 2-digit rank one space ("42 "), and 3 or more digits get none.
        if ((lt.get(position).getRanking() + "").length() == 1) {
            h.number.setText(lt.get(position).getRanking() + "   ");
        } else if ((lt.get(position).getRanking() + "").length() == 2) {
            h.number.setText(lt.get(position).getRanking() + " ");
        } else if ((lt.get(position).getRanking() + "").length() == 3){
            h.number.setText(lt.get(position).getRanking() + "");
        }else {
            h.number.setText(lt.get(position).getRanking() + "");
        }

        h.textView1.setText(lt.get(position).getName());
        h.textView2.setText(lt.get(position).getTotalIntegral() + "");
        ImageLoad.getInstance().displayImage(context, h.imageView1,
                lt.get(position).getImg(), R.drawable.class_head_bg,
                R.drawable.class_head_bg, 1);
        // The listener is set on every bind so the click uses the position this row currently
        // shows.
        h.imageView1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalDataActivity.class);
                intent.putExtra("userId", lt.get(position).getId());
                // Sent as the string "true", not a boolean, so the receiver must read it as a
                // string extra.
                intent.putExtra("ispersonal", "true");
                // These static GameURL fields are assigned just before the activity starts.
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
