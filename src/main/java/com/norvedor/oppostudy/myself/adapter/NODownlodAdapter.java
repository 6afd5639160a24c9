/*
 * Fills list rows from a list of courses, each showing the course's picture, name and creation
 * date. A row is inflated once, and its holder, kept in the row's tag, lets a reused row skip the
 * view lookups and only have its three values rewritten.
 */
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

	private List<Course> courses;
	private Context context;

	public NODownlodAdapter(List<Course> courses, Context context) {
		this.courses = courses;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The list must not be null; a null list fails here, before any row is built.
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Honder holder;
		if (convertView == null) {
			// The row layout is the one named yesdownload; with no parent given, the root's layout
			// parameters are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.yesdownload, null);
			holder = new Honder();
			holder.img_resource = (ImageView) convertView.findViewById(R.id.img_resource);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (Honder) convertView.getTag();
		}
		// The course at the position is fetched once per field, so all three values come from the
		// same list entry only while the list does not change between the calls.
		ImageLoad.getInstance().displayImage(context, holder.img_resource, courses.get(position).getCourseImg(), R.drawable.head, R.drawable.head, 1);
		holder.tv_content.setText(courses.get(position).getName());
		holder.tv_date.setText(courses.get(position).getCreateDate());
		return convertView;
	}

	/**
	 * Holds a row's three child views so a reused row does not look them up again.
	 */
	class Honder {
		ImageView img_resource;
		TextView tv_content;
		TextView tv_date;
	}
}
