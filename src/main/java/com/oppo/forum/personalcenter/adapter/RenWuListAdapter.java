/*
 * Shows RenWuEntity items as rows of renwulistadapter_item, each with the entity name as title and
 * its dateline, reusing row views through a MyList holder kept as the view's tag.
 */
package com.oppo.forum.personalcenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oppo.forum.entity.RenWuEntity;
import com.norvedor.oppostudy.R;

import java.util.List;

public class RenWuListAdapter extends BaseAdapter {
	private List<RenWuEntity> lt;
	private Activity activity;
	private String Name;

	public RenWuListAdapter(List<RenWuEntity> lt, Activity activity, String Name) {

		this.lt = lt;
		this.activity = activity;
		this.Name = Name;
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
		LayoutInflater li = LayoutInflater.from(activity);
		MyList h = null;
		if (convertView == null) {
			h = new MyList();
			convertView = li.inflate(R.layout.renwulistadapter_item, null);
			h.title = (TextView) convertView.findViewById(R.id.title);
			h.date = (TextView) convertView.findViewById(R.id.date);
			h.ob = (TextView) convertView.findViewById(R.id.ob);
			convertView.setTag(h);
		} else {
			h = (MyList) convertView.getTag();
		}
		// Name is fixed at construction and compared with one literal; on a match the date is
		// hidden, and as nothing makes it visible again, every row of such an adapter stays
		// without a date while its text is still filled below.
		if ("最新任务".equals(Name)) {
			h.date.setVisibility(View.GONE);
		}
		h.title.setText(lt.get(position).getName());
		// The &nbsp; entity in the dateline becomes a plain space.
		h.date.setText(lt.get(position).getDateline().replace("&nbsp;", " "));
		return convertView;
	}

	private class MyList {
		TextView title, date, ob;
	}
}
