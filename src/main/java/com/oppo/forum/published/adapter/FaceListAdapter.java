/*
 * Fills a grid with face images, one cell per asset path in the list. getView inflates a cell once
 * and sizes it by the type given at construction. It keeps the cell's ImageView in a ViewHolder
 * stored as the view's tag, so recycled cells skip the lookup. Each bind decodes the bitmap for
 * that position's path from the assets again.
 */
package com.oppo.forum.published.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lxh.util.utils.FileUtil;
import com.norvedor.oppostudy.R;

import java.util.List;

/**
 * 选择表情列表 填充gridview
 *
 */
public class FaceListAdapter extends BaseAdapter {
	private Context context;
	private List<String> faceList;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * 1 selects the small cell size; any other value selects the large square cell.
	 */
	private int type;

	public FaceListAdapter(Context context, List<String> faceList,
			int type) {
		super();
		this.context = context;
		this.faceList = faceList;
		this.type=type;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return faceList.size();
	}

	@Override
	public Object getItem(int position) {
		return faceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.forum_adapte_face, null);
			holder = new ViewHolder();
			holder.face_iv = (ImageView) convertView.findViewById(R.id.face_iv);
			// The size is set only when a cell is first inflated, and recycled cells keep it; this
			// holds because type never changes after construction. getDimension returns pixels as
			// a float and the cast truncates, e.g. 40dp at density 1.5 gives 60.0, then 60.
			if (type==1) {
				//小表情
				convertView.setLayoutParams(
						new AbsListView.LayoutParams((int) context.getResources().getDimension(R.dimen.common_measure_40dp),
								(int) context.getResources().getDimension(R.dimen.common_measure_64dp)));
			} else {
				//大表情
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						(int) context.getResources()
								.getDimension(R.dimen.common_measure_95dp),
								(int) context.getResources()
										.getDimension(
												R.dimen.common_measure_95dp)));
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The list entry is used as an asset path, and a new bitmap is produced on every bind,
		// recycled cells included.
		holder.face_iv.setImageBitmap(FileUtil.getBitmapFromAsset(
				context,
				faceList.get(position)));
		return convertView;
	}

	private class ViewHolder {
		private ImageView face_iv;
	}
}
