/*
 * Adapter for HeadActivity's grid that draws each ProjectObj with its name, its image and a
 * checked or unchecked mark taken from addedInd.
 */
package com.norvedor.oppostudy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.entity.ProjectObj;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

public class HeadMoreAdapter extends BaseAdapter {
	Context context;

	List<ProjectObj> objs;

	/**
	 * The holder is a field, so every getView call overwrites it before using it; it carries
	 * values only within a single call.
	 */
	MyHodler holder = null;

	/**
	 * Holds HeadActivity's projects list by reference, so toggles made there show up after
	 * notifyDataSetChanged.
	 */
	public HeadMoreAdapter(List<ProjectObj> objs, Context context) {
		this.context = context;

		this.objs = objs;
	}

	public int getCount() {
		return objs.size();
	}

	public Object getItem(int position) {
		return objs.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView != null) {
			holder = (MyHodler) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.head_more_gv_item, null);
			holder = new MyHodler();
			TextView name = (TextView) convertView
					.findViewById(R.id.head_more_item_name);
			ImageView img = (ImageView) convertView
					.findViewById(R.id.head_more_item_img);
			ImageView  head_more_check=(ImageView) convertView
					.findViewById(R.id.head_more_check);
			holder.name = name;
			holder.img = img;
			holder.head_more_check = head_more_check;
			convertView.setTag(holder);
		}
		// A marked item also records its id in GameURL.map, keyed by grid position: a marked item
		// at position 2 with id 15 stores 2 → "15". Unmarked items leave the map unchanged.
		if (objs.get(position).getAddedInd().intValue() == 1) {
			
			holder.head_more_check.setImageResource(R.drawable.head_set_true);
			GameURL.map.put(position, String.valueOf(objs.get(position).getId()));
			// These changes happen on every redraw. HeadActivity resets markedCount and recounts before
			// applying the five-project limit.
			HeadActivity.markedCount++;
		} else {
			HeadActivity.markedCount--;
			holder.head_more_check.setImageResource(R.drawable.head_set_false);
		}
		holder.name.setText(objs.get(position).getAppName());

		String path = objs.get(position).getImg();

		ImageLoad.getInstance().displayImage(context, holder.img, path,
				R.drawable.four, R.drawable.four, 1);

		return convertView;
	}

	private class MyHodler {
		TextView name;
		ImageView img;
		ImageView head_more_check;

	}
}
