/*
 * Shows a single-choice list of topics as buttons, with a check drawable on the right of the
 * selected one. The selection lives in each ZhuTi's flag. A click sets the clicked entry true and
 * all others false, then notifyDataSetChanged redraws every row from those flags.
 */
package com.oppo.forum.published.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.oppo.forum.entity.ZhuTi;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.resultback.SimpleResultBack;

import java.util.List;

public class PhotoPostThemeAdapter extends BaseAdapter {

	private Activity activity;
	private List<ZhuTi> lt;
	private Drawable trueDr;
	private final Boolean selected = false;
	private SimpleResultBack simpleResultBack;
	ZhuTiItem zhuTiItem;

	public PhotoPostThemeAdapter(Activity activity, List<ZhuTi> lt) {
		this.activity = activity;
		this.lt = lt;
		Resources resources = activity.getResources();
		// The bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds
		// variant, draws at the drawable's own bounds; here they match its minimum size.
		trueDr = resources.getDrawable(R.drawable.sub_yes);
		trueDr.setBounds(0, 0, trueDr.getMinimumWidth(),
				trueDr.getMinimumHeight());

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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			zhuTiItem = new ZhuTiItem();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.asklistdialog_item, null);
			zhuTiItem.button = (Button) convertView
					.findViewById(R.id.textView1);
			convertView.setTag(zhuTiItem);

		} else {
			zhuTiItem = (ZhuTiItem) convertView.getTag();

		}

		zhuTiItem.button.setText(lt.get(position).getName());

		// Both branches set the drawables, so a recycled button never keeps the mark from an
		// earlier row.
		if (lt.get(position).isFlag()) {
			zhuTiItem.button.setCompoundDrawables(null, null, trueDr, null);
		} else {
			zhuTiItem.button.setCompoundDrawables(null, null, null, null);
		}

		// A new listener is attached on each bind so it captures the current position, not the one
		// from the row's earlier use. Clicking row 2 of 4 leaves the flags false, false, true,
		// false.
		zhuTiItem.button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				for (int i = 0; i < lt.size(); i++) {
					if (position != i) {
						lt.get(i).setFlag(false);
					} else {
						lt.get(i).setFlag(true);
					}

				}

				PhotoPostThemeAdapter.this.notifyDataSetChanged();

			}
		});

		return convertView;
	}

	public class ZhuTiItem {

		Button button;
		ListView mListView1;

	}

}
