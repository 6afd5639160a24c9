/*
 * Binds MyFriendListEntity people to rows of the personaldatazanlistadapter layout, each with an
 * avatar, a name, a strip of icon images and one line of bracketed tags. getView reuses rows
 * through the Hander holder, clears and rebuilds the icon strip from getIconPerm, then builds the
 * tag line from department entries first and rank entries after, capped at three tags.
 */
package com.norvedor.oppostudy.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

public class PersonalDataZanListAdapter extends BaseAdapter {

	List<MyFriendListEntity> list;
	private Context context;

	public PersonalDataZanListAdapter(Context context, List<MyFriendListEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hander holder;
		// A null convertView means no recycled row exists, so one is inflated and its children are
		// cached in the holder; otherwise the holder comes from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.personaldatazanlistadapter, null);
			holder = new Hander();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.department = (TextView) convertView.findViewById(R.id.department);
			holder.linearimage = (LinearLayout) convertView
					.findViewById(R.id.linearimage);
			convertView.setTag(holder);
		} else {
			holder = (Hander) convertView.getTag();
		}
		// Set on every bind; FIT_XY stretches the avatar to the view bounds without keeping its
		// aspect ratio.
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoad.getInstance().displayImage(context, holder.image,
				list.get(position).getImg(), R.drawable.class_head_bg, R.drawable.loading320x160, 1);
		// Cleared first because a recycled row still holds the icon views of the item it showed
		// before.
		holder.linearimage.removeAllViews();
		for (int i = 0; i < list.get(position).getIconPerm().size(); i++) {
			// One ImageView per icon entry, sized from the 21dp and 24dp dimens. Each entry is
			// a String URL.
			ImageView image = new ImageView(context);
			// getDimension returns pixels as a float, so the casts truncate width and height to
			// whole pixels.
			LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(
					(int) context.getResources().getDimension(
							R.dimen.common_measure_21dp),
					(int) context.getResources().getDimension(
							R.dimen.common_measure_24dp));
			image.setLayoutParams(imgvwDimens);
			ImageLoad.getInstance().displayImage(context, image,
					list.get(position).getIconPerm().get(i),
					R.drawable.class_head_bg, R.drawable.loading320x160, 1);
			holder.linearimage.addView(image);
		}
		// Show at most three department/rank tags
		StringBuffer sb = new StringBuffer();
		// Department entries take the first slots, up to three.
		if(list.get(position).getDepartment().size()>=3){
		for (int i = 0; i < 3; i++) {
			sb.append("【").append(list.get(position).getDepartment().get(i).getName())
					.append("】");
		}
		}else{
			for (int i = 0; i < list.get(position).getDepartment().size(); i++) {
				sb.append("【").append(list.get(position).getDepartment().get(i).getName())
						.append("】");
			}
		}
		// Ranks fill the slots departments leave. Example: 1 department and 4 ranks give 1 + 4 >=
		// 3, so the loop runs 3 - 1 = 2 times and adds ranks 0 and 1; 1 department and 1 rank add
		// both, giving two tags. That branch needs departments plus ranks to reach 3, so the rank
		// index stays below the rank count.
		if (list.get(position).getDepartment().size() < 3) {
			int departmentCount = list.get(position).getDepartment().size();
			if ((departmentCount + list.get(position).getRank().size()) >= 3) {
				for (int i = 0; i < 3 - list.get(position).getDepartment().size(); i++) {
					sb.append("【").append(list.get(position).getRank().get(i).getName())
							.append("】");
				}
			} else {
				for (int i = 0; i < list.get(position).getRank().size(); i++) {
					sb.append("【").append(list.get(position).getRank().get(i).getName())
							.append("】");
				}
			}
		}else {
			// Appended whenever there are three or more departments, in which case no rank tags
			// are added.
			sb.append("...");
		}
		holder.department.setText(sb.toString());
		holder.title.setText(list.get(position).getName());
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when the row is inflated.
	 */
	class Hander {
		ImageView image;
		TextView title;
		TextView department;
		LinearLayout linearimage;
	}

}
