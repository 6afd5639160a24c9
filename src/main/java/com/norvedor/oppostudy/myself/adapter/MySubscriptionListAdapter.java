/*
 * Fills list rows from a list of items, each row showing an item's picture, name, date and two
 * counts. A row is inflated once and then reused: a holder kept in the row's tag keeps its child
 * views, so a reused row skips the lookups and only has its values rewritten.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.MySubscriptionDiscovers;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

/**
 * Rows of one subscription's content: picture, name, publish date, likes and comments.
 */
public class MySubscriptionListAdapter extends BaseAdapter {

	private List<MySubscriptionDiscovers> list;
	private Activity activity;

	public MySubscriptionListAdapter(List<MySubscriptionDiscovers> list, Activity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so the layout parameters on the layout's root are not
			// applied.
			convertView = LayoutInflater.from(activity).inflate(R.layout.mysubscriptionlist_item, null);
			holder = new ViewHolder();
			holder.img_map = (ImageView) convertView.findViewById(R.id.img_map);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.tv_pinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field of a reused row is rewritten here, so no value from the row's previous item
		// is left showing.
		MySubscriptionDiscovers sd = list.get(position);
		ImageLoad.getInstance().displayImage(activity, holder.img_map, sd.getImg(),
				R.drawable.loading320x160, R.drawable.loading320x160, 1);
		holder.tv_name.setText(sd.getName());
		holder.tv_time.setText(sd.getPublishDate());
		// String.valueOf turns the counts into text; an int passed straight to setText would be
		// looked up as a string resource id.
		holder.tv_zan.setText(String.valueOf(sd.getZanTotal()));
		holder.tv_pinglun.setText(String.valueOf(sd.getCommentTotal()));
		return convertView;
	}

	private class ViewHolder {
		ImageView img_map;
		TextView tv_name;
		TextView tv_time;
		TextView tv_zan;
		TextView tv_pinglun;
	}
}
