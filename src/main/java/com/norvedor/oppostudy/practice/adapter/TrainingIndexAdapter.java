/*
 * Binds a list of TrainingIndex entries to rows of the training_item layout. Recycled rows are
 * reused through a MyHolder kept in the view tag. Each row shows the end date, name and catalog
 * name, plus a status icon, label and color picked from the status string. It also shows the
 * entry's image, loaded through ImageLoad, or hides it when there is no path.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.TrainingIndex;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

/**
 * 培训考卷adapter
 */
public class TrainingIndexAdapter extends BaseAdapter {

    Activity context;// 父view
    List<TrainingIndex> list;// 是用来存储TrainingIndex对象的集合


    /**
     * The Activity is used to inflate rows, read colors and load images. The caller's list object
     * is stored as is, not copied.
     */
    public TrainingIndexAdapter(Activity context2, List<TrainingIndex> list) {
        super();
        context = context2;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list throws here, since size() is called on it directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so an ID follows the slot and not the entry when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;// 声明view视图
        MyHolder myHolder = null;// 用于保存view对象
        // A recycled row already carries the holder set in the else branch, so its child views are
        // not looked up again.
        if (convertView != null) {// 判断view视图是否被回收
            view = convertView;// 取出视图
            myHolder = (MyHolder) view.getTag();// 取出对象

        } else {
            // With a null parent, the layout params on the XML root are not applied when
            // inflating.
            view = LayoutInflater.from(context).inflate(
                    R.layout.training_item, null);
            TextView date = (TextView) view
                    .findViewById(R.id.training_item_date);
            TextView type = (TextView) view
                    .findViewById(R.id.training_item_type);
            TextView titile = (TextView) view
                    .findViewById(R.id.training_item_title);
            ImageView img = (ImageView) view
                    .findViewById(R.id.training_item_img);
            TextView tra_item_statusCode = (TextView) view.findViewById(R.id.tra_item_statusCode);
            ImageView  tra_item_statusImage = (ImageView) view.findViewById(R.id.tra_item_statusImage);
            myHolder = new MyHolder();// 创建一个保存列表的对象
            myHolder.tra_item_statusImage=tra_item_statusImage;
            myHolder.training_item_statusCode=tra_item_statusCode;
            myHolder.date = date;
            myHolder.name = titile;
            myHolder.type = type;
            myHolder.img = img;
            // Stores the holder so the next reuse of this view skips the findViewById calls.
            view.setTag(myHolder);

        }
        // 数据的抽取
        myHolder.date.setText(list.get(position).getEndDate());
        myHolder.name.setText(list.get(position).getName());


        myHolder.type.setText(list.get(position).getCatalogName());

        String path = list.get(position).getImg();


        // A null status throws on equals. For any status other than the three below, the icon,
        // text and color are left unchanged, so a recycled row keeps the values of the row it last
        // showed.
        if (list.get(position).getStatus().equals("COMPLETE")) {
            myHolder.tra_item_statusImage.setBackgroundResource(R.drawable.sub_yes);
            myHolder.training_item_statusCode.setText("已答卷");
            // COMPLETE and OVERDUE share the grey color; only NOTSTART uses the other color.
            myHolder.training_item_statusCode.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else if (list.get(position).getStatus().equals("OVERDUE")) {
            myHolder.tra_item_statusImage.setBackgroundResource(R.drawable.sub_gq);
            myHolder.training_item_statusCode.setText("过期未答");
            myHolder.training_item_statusCode.setTextColor(context.getResources().getColor(R.color.color_999999));
        } else if (list.get(position).getStatus().equals("NOTSTART")) {
            myHolder.tra_item_statusImage.setBackgroundResource(R.drawable.ex_tx);
            myHolder.training_item_statusCode.setText("待答卷");
            myHolder.training_item_statusCode.setTextColor(context.getResources().getColor(R.color.color_ee524d));
        }

        try {
            // GONE, not INVISIBLE, is used when StrUtil.isEmpty reports no path, so the image
            // takes no space in the row.
            if (!StrUtil.isEmpty(path)) {
                // loading320x160 is passed as both drawable arguments.
                ImageLoad
                        .getInstance()
                        .displayImage(
                                context,
                                myHolder.img,
                                path,
                                R.drawable.loading320x160,
                                R.drawable.loading320x160,
                                1);
                myHolder.img.setVisibility(View.VISIBLE);
            } else {
                myHolder.img.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Holds the child views of one inflated row, reused while the row view is recycled.
     */
    private class MyHolder {// 创建用于保存view对象的类
        TextView date;
        TextView name;
        TextView type;
        TextView training_come;// 加入
        ImageView img;
        TextView training_item_statusCode;//状态
        ImageView tra_item_statusImage;//状态ICON

    }
}
