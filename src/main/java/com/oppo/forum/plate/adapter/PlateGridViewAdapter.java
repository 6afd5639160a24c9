/*
 * Fills each grid cell with one PlateList entry's name and its icon, which ImageLoad fetches from
 * a fixed base URL plus the entry's icon path. Every call inflates a new cell, and the cell's left
 * and right views are shown or hidden by whether the position is even or odd.
 */
package com.oppo.forum.plate.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.forum.entity.PlateList;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.List;

/**
 * 版块GrdiView。填充数据
 * 
 * 
 */
public class PlateGridViewAdapter extends BaseAdapter {
	List<PlateList> lt;
	Activity context;

	public PlateGridViewAdapter(List<PlateList> lt, Activity context) {
		this.lt = lt;
		this.context = context;
	}

	public int getCount() {
		return lt.size();
	}

	public Object getItem(int position) {
		return lt.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Per-cell view references, built anew in each getView call and never stored as a view tag.
	 */
	class getGridview {
		TextView tv;
		LinearLayout left;
		CircleImageView iv;
		LinearLayout bottom;
		LinearLayout right;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = LayoutInflater.from(context).inflate(
				R.layout.forum_plateagridview, null);
		getGridview holder = new getGridview();
		holder.tv = (TextView) view.findViewById(R.id.textView1);
		holder.left = (LinearLayout) view.findViewById(R.id.left);
		holder.iv = (CircleImageView) view.findViewById(R.id.iv);
		// Turns off the CircleImageView's default style before the icon is drawn into it.
		holder.iv.setUseDefaultStyle(false);
		holder.bottom = (LinearLayout) view.findViewById(R.id.bottom);
		holder.right = (LinearLayout) view.findViewById(R.id.right);

		// Even positions (0, 2, 4, …) show the right view and hide the left; odd positions (1, 3,
		// …) hide both. The left view is therefore never shown, and the bottom view is never
		// changed.
		if (position % 2 == 0) {
			holder.right.setVisibility(View.VISIBLE);
			holder.left.setVisibility(View.GONE);
		} else {
			holder.right.setVisibility(View.GONE);
			holder.left.setVisibility(View.GONE);
		}

		holder.tv.setText(lt.get(position).getName());
		// forum_oppomoren is passed both as the placeholder and as the error image, so a missing
		// or failed icon still shows that drawable.
		ImageLoad.getInstance().displayImage(context, holder.iv,
				"http://www.forum.example/" + lt.get(position).getIcon(),
				 R.drawable.forum_oppomoren, R.drawable.forum_oppomoren,2);
		return view;
	}

}
