/*
 * Binds a list of MyNotes to rows of the mynote_item layout, reusing inflated rows through a
 * MyHolder kept in each row's tag. getView fills title, content, creation date, zan total and
 * comment total, sets left padding by note kind, and makes the comment area open CommentActivity
 * for that note. When hasTop is set, the pinned row gets a top margin and the other rows get plain
 * params and a white background. The pinned row is tracked by topId: getView sets it from position
 * 0 on first use, and notifyDataSetChanged resets it to the first note's id after each refresh.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.MyNotes;
import com.norvedor.oppostudy.study.CommentActivity;

import java.util.List;

/**
 * 笔记适配器
 *
 **/
public class MyNoteAdapter extends BaseAdapter {

    /**
     * Read on every getCount and getView call, so it must be non-null whenever the list view asks
     * for rows.
     */
    List<MyNotes> noteList;//我的笔记列表
    Activity context;
    /**
     * Reassigned on every getView call, so it refers only to the row bound last.
     */
    MyHolder holder;
    private boolean hasTop = false;// 是否有置顶
    /**
     * -1 means nothing is pinned yet; getView then pins whichever note sits at position 0.
     */
    private int topId = -1;// 当前已有的置顶笔记的id

    private boolean flag;
    private boolean alreadyZan;
    private int okValue;

    /**
     * hasTop is fixed here; when it is false, getView never changes row layout params.
     */
    public MyNoteAdapter(List<MyNotes> noteList, Activity context, boolean hasTop) {
        this.noteList = noteList;
        this.context = context;
        this.hasTop = hasTop;
    }

    @Override
    public int getCount() {
        return noteList.size();
    }

    @Override
    public Object getItem(int position) {
        return noteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id shifts when notes are inserted or removed before it.
        return position;
    }

    public List<MyNotes> getLt() {
        return noteList;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards so the rows redraw and topId
     * follows the new first note.
     */
    public void setLt(List<MyNotes> noteList) {
        this.noteList = noteList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A recycled row already holds its holder in the tag, so the findViewById lookups run once
        // per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mynote_item, null);
            holder = new MyHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_intro = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_supprtTota = (TextView) convertView.findViewById(R.id.tv_supprtTota);// 点赞数
            holder.tv_pinglin = (TextView) convertView.findViewById(R.id.tv_pinglin);// 评论数
            holder.img_zan = (ImageView) convertView.findViewById(R.id.img_zan);
            holder.rl_zan = (RelativeLayout) convertView.findViewById(R.id.rl_zan);
            holder.rl_pinglun = (RelativeLayout) convertView.findViewById(R.id.rl_pinglun);

            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        holder.tv_title.setText(noteList.get(position).getTitle());       // 笔记标题
        holder.tv_intro.setText(noteList.get(position).getContent());     // 简介
        holder.tv_time.setText(noteList.get(position).getCreatedate());   //发布时间
        // The totals are ints, and setText with an int would treat it as a resource id, hence the
        // +"" to pass a string.
        holder.tv_supprtTota.setText(noteList.get(position).getZanTotal()+""); //点赞总数
        holder.tv_pinglin.setText(noteList.get(position).getCommentTotal()+"");//评论数

        // A fresh listener on each bind makes a recycled row open the note at its current
        // position, not the one it showed before.
        holder.rl_pinglun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int noteId = noteList.get(position).getId();
                String targettype = "N";
                Intent intent = new Intent(context,CommentActivity.class);
                intent.putExtra("targetid",noteId);
                intent.putExtra("targettype",targettype);
            context.startActivity(intent);
            }
        });
        /** 判断是否是课程笔记 或者是一般用户笔记*/
        if(noteList.get(position).getTargettype().equals("COURSE")){
            // Both kinds get 11dp left padding on intro and time; only non-course notes also pad
            // the title. getTargettype() must not be null here.
            holder.tv_intro.setPadding((int)context.getResources().getDimension(R.dimen.common_measure_11dp),0,0,0);
            holder.tv_time.setPadding((int) context.getResources().getDimension(R.dimen.common_measure_11dp),0,0,0);
        }else{//不是课程笔记
            holder.tv_intro.setPadding((int)context.getResources().getDimension(R.dimen.common_measure_11dp),0,0,0);
            holder.tv_time.setPadding((int) context.getResources().getDimension(R.dimen.common_measure_11dp),0,0,0);
            holder.tv_title.setPadding((int) context.getResources().getDimension(R.dimen.common_measure_11dp),0,0,0);
        }

        // 置顶处理
        View itemView = (View) holder.tv_title.getParent();
        // Example: ids [7, 3], hasTop true, topId -1. Position 0 meets the first clause, so topId
        // becomes 7 and the row gets an 8dp top margin; id 3 meets neither clause, so position 1
        // takes the else branch.
        if (hasTop && (position == 0 && topId == -1 || topId == noteList.get(position).getId())) {
            topId = noteList.get(position).getId();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, (int) context.getResources().getDimension(R.dimen.common_measure_8dp), 0, 0);
            itemView.setLayoutParams(params);
        } else if (hasTop) {
            // Plain match-parent/wrap-content params drop any top margin a recycled pinned row
            // still carries.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    /**
     * 刷新当前视图
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // After the refresh the first note is the pinned one; on a null or empty list topId keeps
        // its old value.
        if (noteList != null && getCount() > 0)
            topId = noteList.get(0).getId();
    }

    private class MyHolder {
        TextView tv_title;
        ImageView img_shou;
        TextView tv_shou;
        ImageView img_zan;
        ImageView img_fenxiang;
        TextView tv_pinglin;

        RelativeLayout rl_pinglun;//评论点击控件
        RelativeLayout rl_zan;//点赞点击控件
        TextView tv_supprtTota;//点赞数
        TextView tv_intro;//简介
        TextView tv_time;//发布时间

    }

}
