/*
 * Shows a reward ranking list in which each row has an avatar, username, time, reward amount in O
 * coins and a rank marker. The first three positions get their own rank images; later positions
 * get a plain image with the rank number as text. Rows are recycled through a ToView holder kept
 * in the view's tag.
 */
package com.oppo.forum.published.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.forum.entity.ToViewListEntity;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.List;

public class ToViewListAdapter extends BaseAdapter {

	private List<ToViewListEntity> lt;
	private Activity context;

	public ToViewListAdapter(List<ToViewListEntity> lt, Activity context) {
		this.lt = lt;
		this.context = context;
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
		ToView holder;
		if (convertView == null) {
			holder = new ToView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.forum_toviewlistadapter, null);
			holder.userimg = (CircleImageView) convertView
					.findViewById(R.id.userimg);
			//清除默认的图片样式
			holder.userimg.setUseDefaultStyle(false);
			
			holder.dengjiimg = (ImageView) convertView
					.findViewById(R.id.dengjiimg);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.obijiangli = (TextView) convertView
					.findViewById(R.id.obijiangli);
			holder.dengji = (TextView) convertView.findViewById(R.id.dengji);
			convertView.setTag(holder);
		} else {
			holder = (ToView) convertView.getTag();
		}
		 
			ImageLoad.getInstance().displayImage(context, holder.userimg,
					lt.get(position).getAvatorsrc(),
					R.drawable.forum_oppomoren, R.drawable.forum_oppomoren, 2);
		 
				
		holder.name.setText(lt.get(position).getUsername());
		holder.date.setText(lt.get(position).getTime());
		// The reward value is joined with the coin suffix, so whatever getLastreward returns is
		// shown as text.
		holder.obijiangli.setText(lt.get(position).getLastreward() + "个O币");

		// The number is cleared first so a recycled row that showed one does not keep it when it
		// now holds a top-three entry.
		holder.dengji.setText("");
		// Position is 0-based and rank is 1-based. Position 3 takes the last branch and shows "4",
		// because position + 1 is added as ints before the empty string turns the sum into text.
		if (position == 0) {
			holder.dengjiimg.setImageResource(R.drawable.forum_no1);
		} else if (position == 1) {
			holder.dengjiimg.setImageResource(R.drawable.forum_no2);
		} else if (position == 2) {
			holder.dengjiimg.setImageResource(R.drawable.forum_no3);
		} else {
			holder.dengjiimg.setImageResource(R.drawable.forum_non);
			holder.dengji.setText(position + 1 + "");
		}

		return convertView;
	}

	class ToView {
		CircleImageView userimg;
		ImageView dengjiimg;
		TextView name;
		TextView date;
		TextView obijiangli;
		TextView dengji;

	}

}
