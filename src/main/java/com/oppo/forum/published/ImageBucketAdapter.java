/*
 * Shows each album bucket as a cell with its name, its image count and a preview of the first
 * image in its list. The preview loads through ImageLoad from the thumbnail file when there is
 * one.
 */
package com.oppo.forum.published;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.ImageLoad;

import java.io.File;
import java.util.List;

/**
 * 相册列表的适配器: one album (bucket) a cell, with its first image, its name and how many images
 * it has.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// view. The AdapterView attaches it itself.
			convertView = LayoutInflater.from(act).inflate(R.layout.forum_item_image_bucket, parent, false);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket bucket = dataList.get(position);
		holder.name.setText(bucket.bucketName);
		// The count is turned into a String first. A bare int passed to setText would be read as a
		// string resource id.
		holder.count.setText(String.valueOf(bucket.count));
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem item = bucket.imageList.get(0);
			// The thumbnail is preferred, and without one the full image file is loaded. The same
			// default drawable is passed for both image arguments.
			String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
			ImageLoad.getInstance().displayImage(act, holder.iv, new File(path), R.drawable.forum_oppomoren,
					R.drawable.forum_oppomoren);
		} else {
			// An empty bucket gets the default picture, so a recycled cell doesn't keep another
			// bucket's image.
			holder.iv.setImageResource(R.drawable.forum_oppomoren);
		}
		return convertView;
	}

	class Holder {
		ImageView iv;
		TextView name;
		TextView count;
	}
}
