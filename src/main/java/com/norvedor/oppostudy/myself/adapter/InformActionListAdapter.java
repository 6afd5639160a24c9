/*
 * Binds Announ items into rows that show an icon, a title, a relative creation time, comment and
 * like counts, and a marker image for items with hasRead 0. Views are looked up once per inflated
 * row and kept in the row's tag for reuse.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxh.util.utils.DateUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.Announ;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

public class InformActionListAdapter extends BaseAdapter {
	private List<Announ> list;
	private Context context;
	

	public InformActionListAdapter(Context context, List<Announ> list) {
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
		Handler holder;
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.announlist_adapter_item, null);
			holder=new Handler();
			holder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
			holder.textView1=(TextView) convertView.findViewById(R.id.textView1);
			holder.imageView4=(ImageView) convertView.findViewById(R.id.imageView4);
			holder.textView2=(TextView) convertView.findViewById(R.id.textView2);
			holder.textView3=(TextView) convertView.findViewById(R.id.textView3);
			holder.textView4=(TextView) convertView.findViewById(R.id.textView4);
			convertView.setTag(holder);
		}else{
			holder=(Handler) convertView.getTag();
		}
		// hasRead of 0 shows imageView4 and any other value hides it; both branches set
		// visibility, so a recycled row drops its old marker.
		if (list.get(position).getHasRead()==0) {
			holder.imageView4.setVisibility(View.VISIBLE);
		}else{
			holder.imageView4.setVisibility(View.GONE);
		}
		ImageLoad.getInstance().displayImage(context, holder.imageView1, list.get(position).getIcon(), R.drawable.loading320x160, R.drawable.loading320x160, 1);
		holder.textView1.setText(list.get(position).getTitle());
		// DateUtil turns the creation date into display text; appending "" makes a null result
		// show as the text null.
		String time=DateUtil.formatDateStr2Desc(list.get(position).getCreateDate(), "");
		holder.textView2.setText(time+"");
		holder.textView3.setText(list.get(position).getCommentTotal()+"");
		holder.textView4.setText(list.get(position).getZanTotal()+"");
		return convertView;
	}

	/**
	 * Holds one row's views and is stored as the row tag, so recycled rows skip findViewById.
	 */
	class Handler{
		ImageView imageView1,imageView4;
		TextView textView1,textView2,textView3,textView4;
		
	}
}
