/*
 * Binds TrainingReadList items to training_reads_item rows. Each row shows a creation date, a name
 * and a thumbnail loaded through ImageLoad. A play icon appears only for items of type VIDEO. As
 * in the other adapters, inflated child views are kept in a holder in the view tag and reused when
 * the list recycles a row.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.TrainingReadList;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

/**
 * 必读adapter
 */
public class TrainingReadAdapter extends BaseAdapter {

    Activity context;// 父view
    List<TrainingReadList> resourceList;// 是用来存储resourceList对象的集合

    /**
     * The Activity is used to inflate rows and to load thumbnails. The caller's list is stored
     * without copying.
     */
    public TrainingReadAdapter(Activity act, List<TrainingReadList> list) {
        super();
        context = act;
        resourceList = list;
    }

    @Override
    public int getCount() {
        // The row count follows the list size; a null list throws.
        return resourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return resourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so IDs are not tied to particular items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;// 声明view视图
        MyHodler myHolder = null;// 用于保存view对象

        // A recycled view carries the holder set when it was inflated, so the view lookups are
        // skipped.
        if (convertView != null) {// 判断view视图是否被回收
            view = convertView;// 取出视图
            myHolder = (MyHodler) view.getTag();// 取出对象
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.training_reads_item, null);
            myHolder = new MyHodler();// 创建一个保存列表的对象
            ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
            TextView tv_content = (TextView) view
                    .findViewById(R.id.tv_content);
            TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            ImageView img_resource = (ImageView) view
                    .findViewById(R.id.img_resource);
            myHolder.tv_date = tv_date;
            myHolder.tv_content = tv_content;
            myHolder.img_resource = img_resource;
            myHolder.img_play = img_play;

            // Stores the holder so later reuse of this view finds it.
            view.setTag(myHolder);
        }
        // 数据的抽取
        myHolder.tv_date.setText(resourceList.get(position).getCreateDate());

        myHolder.tv_content.setText(resourceList.get(position).getName());

        // A null type throws on equals. SCORM, ARTICLE and every other type hide the play icon,
        // which a recycled VIDEO row may have left visible.
        if (resourceList.get(position).getType().equals("VIDEO")) {
            myHolder.img_play.setVisibility(View.VISIBLE);
            ImageLoad.getInstance().displayImage(context,
                    myHolder.img_resource, resourceList.get(position).getImg(),
                    R.drawable.loading320x160,
                    R.drawable.loading320x160, 1);
        } else if (resourceList.get(position).getType().equals("SCORM")) {
            myHolder.img_play.setVisibility(View.GONE);
        } else if (resourceList.get(position).getType().equals("ARTICLE")) {
            myHolder.img_play.setVisibility(View.GONE);
        } else {
            myHolder.img_play.setVisibility(View.GONE);
        }

        // The thumbnail load is requested for every row, whatever its type, with loading320x160
        // passed for both drawable arguments.
        ImageLoad.getInstance().displayImage(context, myHolder.img_resource,
                resourceList.get(position).getImg(),
                R.drawable.loading320x160,
                R.drawable.loading320x160, 1);

        return view;
    }

    /**
     * Holds the four child views of one inflated row.
     */
    private class MyHodler {// 创建用于保存view对象的类
        TextView tv_date;
        TextView tv_content;
        ImageView img_resource;
        ImageView img_play;
    }

}
