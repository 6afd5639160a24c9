/*
 * Shows a fixed header menu of icon-and-label rows from two parallel arrays, with a divider shown
 * only under certain rows. Rows are recycled through a holder stored in the view tag.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;

public class HeadMessageAdapter extends BaseAdapter {
	Context context;
	String []text;
	int [] img;
	public HeadMessageAdapter(Context context,int[] imgs,String[] texts){
		this.context = context;
		this.img = imgs;
		this.text = texts;
	}
	@Override
	public int getCount() {
		// The row count comes from the label array, so the icon array must be at least as long.
		return text.length;
	}

	@Override
	public Object getItem(int position) {
		return text[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MyHodler holder = null;
		if(convertView!=null){
			view =convertView;
			holder = (MyHodler)view.getTag();
		}else{
			view = LayoutInflater.from(context).inflate(R.layout.public_head_message_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.public_head_message_img);
			TextView text = (TextView) view.findViewById(R.id.public_head_message_text);
			RelativeLayout public_head_msg_line=(RelativeLayout) view.findViewById(R.id.public_head_msg_line);
			holder = new MyHodler();
			holder.img = img;
			holder.public_head_msg_line=public_head_msg_line;
			holder.text = text;
			view.setTag(holder);
		}
		// Only rows 0 and 2 show the divider line. Every other row hides it, which also undoes the
		// setting left on a recycled view.
		if(position==0 || position==2){
			holder.public_head_msg_line.setVisibility(View.VISIBLE);
		}else{
			holder.public_head_msg_line.setVisibility(View.GONE);
		}
		// Each icon is set as the view's background, not its image source.
		holder.img.setBackgroundResource(img[position]);
		holder.text.setText(text[position]);
		return view;
	}
	private class MyHodler{
		ImageView img;
		RelativeLayout public_head_msg_line;
		TextView text;
	}

}
