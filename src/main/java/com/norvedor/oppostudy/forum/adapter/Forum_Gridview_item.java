/*
 * Grid adapter that shows one image per path in urls. Each image is loaded from the server base
 * address through ImageManager2 with a placeholder drawable, and recycled cells reuse a holder
 * kept in the view tag.
 */
package com.norvedor.oppostudy.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lxh.util.image.ImageManager2;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.GameURL;

import java.util.List;

public class Forum_Gridview_item extends BaseAdapter {

	private List<String> urls;
	private Context context;

	public Forum_Gridview_item(Context context, List<String> urls) {
		this.context = context;
		// urls must not be null, since getCount reads its size directly.
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {

		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Grid grid = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.forum_grodview_item, null);
			grid = new Grid();
			grid.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(grid);

		} else {
			grid = (Grid) convertView.getTag();
		}

		// Each entry is appended to GameURL.URL as is, so it must be a path relative to that base.
		String url = GameURL.URL + urls.get(position);
		ImageManager2.from(context).displayImage(grid.imageView, url, R.drawable.loading320x160);

		return convertView;

	}

	class Grid {
		ImageView imageView;
	}
}
