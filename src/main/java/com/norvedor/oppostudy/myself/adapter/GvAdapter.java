/*
 * Binds Rank items into grid cells, each with a name label, an image background and a second image
 * called yinchang. The background colour is chosen per rank id from map. Only the first nine
 * positions set the label and choose between showing the label and showing yinchang.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.Rank;

import java.util.List;
import java.util.Map;

public class GvAdapter extends BaseAdapter {
	List<Rank> list;
	Context context;
	Map<Integer, Integer> map;
	int id = -1;

	public GvAdapter(Context context, List<Rank> list,
			Map<Integer, Integer> map) {
		this.context = context;
		this.list = list;
		this.map = map;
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
	Honer holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder=new Honer();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gvadapter_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.textView2);
			holder.relativeLayout3 = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout3);
			holder.image = (ImageView) convertView.findViewById(R.id.diimageView2);
			holder.yinchang=(ImageView) convertView.findViewById(R.id.yinchang);
			convertView.setTag(holder);
		} else {
			holder = (Honer) convertView.getTag();
		}
		// When map is non-empty, every rank id in list must be a key in it, otherwise unboxing the
		// null lookup throws. An empty map leaves the background as it is.
		if (map.size() > 0) {
			// A mapped value of 1 picks seekexpert; any other mapped value picks seekexperts.
			if (map.get(list.get(position).getId()) == 1) {
				holder.image.setBackgroundColor(context.getResources().getColor(
						R.color.seekexpert));

			} else {
				holder.image.setBackgroundColor(context.getResources().getColor(
						R.color.seekexperts));
			}
		}
		// Positions above 8 are not rebound here, so their label and visibility stay as the
		// recycled view held them. At position 3 with id -2, yinchang shows and the text hides.
		if (position<=8) {
			if (list.get(position).getId()==-2) {
				holder.yinchang.setVisibility(View.VISIBLE);
				holder.tv.setVisibility(View.GONE);
			}else{	
				holder.yinchang.setVisibility(View.GONE);
				holder.tv.setVisibility(View.VISIBLE);
			}
			holder.tv.setText(list.get(position).getName());
		}
		 // With fewer than four items yinchang is hidden even for an id of -2, overriding the
		 // branch above.
		 if (list.size()<4) {
			 holder.yinchang.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Honer {
		TextView tv;
		RelativeLayout relativeLayout3;
		ImageView image,yinchang;
	}
}
