/*
 * Shows one album's images as a grid and toggles each one in and out of the shared chosen set on
 * tap. The set lives in two static lists in MyConstant, paths and bitmaps, which are kept at the
 * same indices. The posting screens read those lists to show and upload the pictures. After each
 * change the grid is redrawn, and the optional TextCallback gets the new count.
 */
package com.oppo.forum.published;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.util.Kits;
import com.oppo.forum.constant.MyConstant;

import java.io.File;
import java.util.List;

/**
 * 选择图片的适配器: the images of an album; a tap on one chooses it or takes it back. The chosen
 * images are kept in MyConstant.chooseBtString (paths) and MyConstant.chooseBitmap (their bitmaps),
 * at most MAX_COUNT of them: one more sends message 0 to the handler.
 */
public class ImageGridAdapter extends BaseAdapter {
	/** the most images that can be chosen */
	private static final int MAX_COUNT = 9;
	/** the shorter side that a chosen image's bitmap is read down to, in pixels */
	private static final int BITMAP_SIZE = 800;
	/**
	 * Drawn behind a chosen cell's text: black at alpha 0x66, about 40% opaque.
	 */
	private static final int SELECTED_COVER = 0x66000000;

	/** gets the number of chosen images after each choice */
	public interface TextCallback {
		void onListen(int count);
	}

	private Activity act;
	private List<ImageItem> dataList;
	private Handler mHandler;
	/**
	 * Stays null until setTextCallback is called, and then no count is reported.
	 */
	private TextCallback textcallback = null;

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		this.act = act;
		this.dataList = list;
		this.mHandler = mHandler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(R.layout.forum_item_image_grid, parent, false);
			holder = new Holder();
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		// A cell shows the thumbnail when MediaStore has one, else the full image. With neither,
		// it shows the default drawable.
		String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
		if (path != null) {
			ImageLoad.getInstance().displayImage(act, holder.iv, new File(path), R.drawable.forum_oppomoren,
					R.drawable.forum_oppomoren);
		} else {
			holder.iv.setImageResource(R.drawable.forum_oppomoren);
		}
		// Both branches set the marker and the background, so a recycled cell loses the previous
		// image's selection state.
		if (item.isSelected) {
			holder.selected.setImageResource(R.drawable.forum_icon_data_select);
			holder.selected.setVisibility(View.VISIBLE);
			holder.text.setBackgroundColor(SELECTED_COVER);
		} else {
			holder.selected.setVisibility(View.GONE);
			holder.text.setBackgroundColor(Color.TRANSPARENT);
		}
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.isSelected) {
					// Paths and bitmaps share indices, so the path's index also removes the
					// matching bitmap. If the path is not found (-1), both lists stay as they are
					// but the item is still unmarked.
					int index = MyConstant.chooseBtString.indexOf(item.imagePath);
					if (index >= 0) {
						MyConstant.chooseBtString.remove(index);
						MyConstant.chooseBitmap.remove(index);
					}
					item.isSelected = false;
				} else if (MyConstant.chooseBitmap.size() >= MAX_COUNT) {
					mHandler.sendEmptyMessage(0);
					return;
				} else {
					// The bitmap is decoded when the image is chosen. If it can't be read, nothing
					// is added and the tap changes nothing.
					Bitmap bitmap = Kits.read_bitmap(item.imagePath, BITMAP_SIZE);
					if (bitmap == null) {
						return;
					}
					MyConstant.chooseBtString.add(item.imagePath);
					MyConstant.chooseBitmap.add(bitmap);
					item.isSelected = true;
				}
				// Redraws every cell, so each marker follows its item's isSelected.
				notifyDataSetChanged();
				if (textcallback != null) {
					textcallback.onListen(MyConstant.chooseBitmap.size());
				}
			}
		});
		return convertView;
	}

	class Holder {
		ImageView iv;
		ImageView selected;
		TextView text;
	}
}
