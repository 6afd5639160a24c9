package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

/**
 * Rows of unfinished downloads (the counterpart of YESDownlodAdapter): picture, name and date of
 * each course, in the same row layout.
 */
public class NODownlodAdapter extends BaseAdapter {

	private List<Course> lt;
	private Context context;

	public NODownlodAdapter(List<Course> lt, Context context) {
		this.lt = lt;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Honder h;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yesdownload, null);
			h = new Honder();
			h.img_resource = (ImageView) convertView.findViewById(R.id.img_resource);
			h.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			h.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(h);
		} else {
			h = (Honder) convertView.getTag();
		}
		ImageLoad.getInstance().displayImage(context, h.img_resource, lt.get(position).getCourseImg(), R.drawable.head, R.drawable.head, 1);
		h.tv_content.setText(lt.get(position).getName());
		h.tv_date.setText(lt.get(position).getCreateDate());
		return convertView;
	}

	class Honder {
		ImageView img_resource;
		TextView tv_content;
		TextView tv_date;
	}
}
