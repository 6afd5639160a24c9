/*
 * Lists ProjectList entries, showing each entry's app name in textView1 of a forumadapteritem row.
 */
package com.norvedor.oppostudy.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.ProjectList;

import java.util.List;

public class ForumAdapter extends BaseAdapter {

	private List<ProjectList> projectLists;

	private LayoutInflater inflater;

	private Context context;

	/**
	 * @param context
	 *            资源文件加载
	 * @param projectLists
	 *            listview item 标题
	 */
	public ForumAdapter(Context context, List<ProjectList> projectLists) {
		this.context = context;
		this.projectLists = projectLists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return projectLists.size();
	}

	@Override
	public Object getItem(int position) {
		return projectLists.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so nothing from an
		// earlier binding carries over, at the cost of one inflation per bind.
		View view = inflater.inflate(R.layout.forumadapteritem, null);
		ProjectList projectObj = (ProjectList) getItem(position);
		TextView textView = (TextView) view.findViewById(R.id.textView1);
		textView.setText(projectObj.getAppName());
		return view;
	}

}
