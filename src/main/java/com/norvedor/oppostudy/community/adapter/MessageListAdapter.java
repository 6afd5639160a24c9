/*
 * Inflates messagelist_item rows and fills their two text views from each map. A recycled row
 * brings its ViewHolder in its tag.
 */
package com.norvedor.oppostudy.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedor.oppostudy.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the message list: each item maps "message" to its text and "createtime" to its time.
 */
public class MessageListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public MessageListAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The maps carry no id, so the position serves as one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows are inflated and looked up; recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.messagelist_item, null);
			holder = new ViewHolder();
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> item = list.get(position);
		// A missing key gives null, and the TextView then shows no text.
		holder.tv_message.setText(item.get("message"));
		holder.tv_createtime.setText(item.get("createtime"));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_message;
		TextView tv_createtime;
	}
}
