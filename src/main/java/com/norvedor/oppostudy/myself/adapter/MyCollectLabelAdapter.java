package com.norvedor.oppostudy.myself.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.MyCollectLabelItem;

import java.util.List;

/**
 * One row per collection tag: its name and a check mark that follows the item's isNotChecked
 * flag. MyCollectLabel flips the flag on a tap and refreshes.
 */
public class MyCollectLabelAdapter extends BaseAdapter {

	private List<MyCollectLabelItem> list;
	private Activity activity;

	public MyCollectLabelAdapter(List<MyCollectLabelItem> list, Activity activity) {
		this.list = list;
		this.activity = activity;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.mycollectlabeladapter, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.img_ok = (ImageView) convertView.findViewById(R.id.img_ok);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyCollectLabelItem item = list.get(position);
		holder.tv_name.setText(item.getName());
		// isNotChecked true marks a tag the collection is filed under (MyCollectLabel sends
		// exactly these ids).
		if (item.isNotChecked()) {
			holder.img_ok.setImageResource(R.drawable.check_true);
		} else {
			holder.img_ok.setImageResource(R.drawable.check_false);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		ImageView img_ok;
	}
}
