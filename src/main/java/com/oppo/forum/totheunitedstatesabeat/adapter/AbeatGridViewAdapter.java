/*
 * Feeds a grid with ForumList entries, each cell showing the cover image, subject, view count,
 * reply count and author of the entry at its position. Cells are inflated once and then reused
 * through a ViewHolder kept as the view's tag, so later calls only rebind data.
 */
package com.oppo.forum.totheunitedstatesabeat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.forum.entity.ForumList;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

public class AbeatGridViewAdapter extends BaseAdapter{
	
	private List<ForumList> list;
	private Context context;
	/**
	 * Holds only the holder of the cell handled by the latest getView call and is reassigned on
	 * every call.
	 */
	private ViewHolder viewHolder;
	public AbeatGridViewAdapter (Context context,List<ForumList> list){
		this.list=list;
		this.context=context;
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
		// The position doubles as the item id, so ids do not stay with an entry if the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	 if(convertView==null){
		 convertView=LayoutInflater.from(context).inflate(R.layout.abeatgridviewadapter, null);
		 viewHolder=new ViewHolder();
		 viewHolder.transpar=(LinearLayout)convertView.findViewById(R.id.transpar);
		 // Alpha runs from 0 to 255, so 100 leaves the background about 39 percent opaque.
		 viewHolder.transpar.getBackground().setAlpha(100);
		 viewHolder.username=(TextView)convertView.findViewById(R.id.username);
		 viewHolder.iv_show=(ImageView)convertView.findViewById(R.id.iv_show);
		 viewHolder.tv_zantotal=(TextView)convertView.findViewById(R.id.tv_zantotal);
		 viewHolder.tv_commenttotal=(TextView)convertView.findViewById(R.id.tv_commenttotal);
		 viewHolder.tv_context=(TextView)convertView.findViewById(R.id.tv_context);
		 viewHolder.sdv=(ImageView)convertView.findViewById(R.id.sdv);
		 convertView.setTag(viewHolder);
	 }else{
		 // A recycled cell already carries its holder, so no view lookups are repeated.
		 viewHolder=(ViewHolder) convertView.getTag();
	 }
	 ImageLoad.getInstance().displayImage(context, viewHolder.sdv, list.get(position).getCoverpath(), R.drawable.forum_oppomoren, R.drawable.forum_oppomoren, 0);
	 viewHolder.tv_context.setText(list.get(position).getSubject());
	 // Counts go through String.valueOf because setText with an int would be read as a string
	 // resource id.
	 viewHolder.tv_zantotal.setText(String.valueOf(list.get(position).getViews()));
	 viewHolder.tv_commenttotal.setText(String.valueOf(list.get(position).getReplies()));
	 viewHolder.username.setText((list.get(position).getAuthor()));
		return convertView;
	}
	private class ViewHolder{
		LinearLayout transpar;
		TextView username;
		ImageView iv_show;
		TextView tv_zantotal;
		TextView tv_commenttotal;
		TextView tv_context;
		ImageView sdv;
	}
}
