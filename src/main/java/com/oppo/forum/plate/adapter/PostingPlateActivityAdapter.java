/*
 * Shows Plate groups as collapsible rows on the posting screen, each row listing its sub-entries
 * as tappable text items. Rows are recycled through the view tag, and each bind clears and re-adds
 * the item views for that row's getLt() list. Tapping an item hands the chosen fid and name to
 * PostingActivity.imghandler as a Message and finishes the hosting activity. Tapping a header
 * flips the Plate's isAn() flag and refreshes the list.
 */
package com.oppo.forum.plate.adapter;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oppo.forum.entity.Plate;
import com.oppo.forum.entity.PlateList;
import com.oppo.forum.published.PostingActivity;
import com.norvedor.oppostudy.R;

import java.util.List;

/**
 * 发布页面选择板块，二级，三级
 * 
 * 
 */
public class PostingPlateActivityAdapter extends BaseAdapter {

	private Activity activity;
	private List<Plate> lt;
	/**
	 * Shared by all rows and reassigned on each getView; the header click handler reads whichever
	 * holder this field holds at click time.
	 */
	Plateitem holder;

	public PostingPlateActivityAdapter(Activity activity, List<Plate> lt) {
		this.activity = activity;
		this.lt = lt;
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
	public View getView(final int position, View view, ViewGroup parent) {
		// Only a null convertView is inflated and tagged; a recycled view brings its holder back
		// through getTag.
		if (view == null) {
			holder = new Plateitem();
			view = LayoutInflater.from(activity).inflate(
					R.layout.forum_postingplateactivityadapter, null);
			holder.plate_back = (RelativeLayout) view
					.findViewById(R.id.plate_back);
			holder.plate_title = (TextView) view
					.findViewById(R.id.plate_title);
			holder.lin = (LinearLayout) view.findViewById(R.id.lin);
			holder.addplate = (LinearLayout) view.findViewById(R.id.addplate);
			holder.plate_img = (ImageView) view.findViewById(R.id.plate_img);
			view.setTag(holder);
		} else {
			holder = (Plateitem) view.getTag();
		}
		// A recycled row still holds the previous row's item views, so they must be removed first
		// or items would pile up on each rebind.
		holder.addplate.removeAllViews();
		for (int i = 0; i < lt.get(position).getLt().size(); i++) {
			View v = LayoutInflater.from(activity).inflate(
					R.layout.forum_postingplateactivityadapter_item, null);
			TextView tv = (TextView) v.findViewById(R.id.textView1);
			tv.setText(lt.get(position).getLt().get(i).getName());
			// Final copy of the loop counter so the anonymous listener can capture it.
			final int index = i;
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// arg1 = 2, with the fid in arg2 and the name in obj. dispatchMessage runs the
					// handler at once on this thread, before finish; when the handler is null the
					// choice is dropped but the activity still closes.
					Message m = new Message();
					m.arg1 = 2;
					m.arg2 = lt.get(position).getLt().get(index).getFid();
					m.obj = lt.get(position).getLt().get(index).getName();
					if (PostingActivity.imghandler != null)
						PostingActivity.imghandler.dispatchMessage(m);
					activity.finish();
				}
			});
			holder.addplate.addView(v);
		}
		holder.plate_title.setText(lt.get(position).getTitle());
		// Expanded rows show the item container with the forum_plate_shang arrow; collapsed rows
		// hide it and use forum_plate_xia.
		if (lt.get(position).isAn()) {
			holder.lin.setVisibility(View.VISIBLE);
			holder.plate_img
					.setBackgroundResource(R.drawable.forum_plate_shang);
		} else {
			holder.lin.setVisibility(View.GONE);
			holder.plate_img.setBackgroundResource(R.drawable.forum_plate_xia);
		}
		holder.plate_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lt.get(position).isAn()) {
					lt.get(position).setAn(false);
					holder.lin.setVisibility(View.GONE);
					holder.plate_img
							.setBackgroundResource(R.drawable.forum_plate_xia);
					// Refreshing makes getView rebuild visible rows from the flag that was just
					// flipped.
					notifyDataSetChanged();
				} else {
					lt.get(position).setAn(true);
					holder.lin.setVisibility(View.VISIBLE);
					holder.plate_img
							.setBackgroundResource(R.drawable.forum_plate_shang);
					notifyDataSetChanged();
				}

			}
		});
		return view;
	}

	class Plateitem {
		RelativeLayout plate_back;
		TextView plate_title;
		ImageView plate_img;
		LinearLayout lin;
		LinearLayout addplate;
	}
}
