/*
 * Binds OpenCourse entries to rows that each show a circular image and a name, with the item's
 * total appended when it is positive. getView inflates study_opencourse_item only when no recycled
 * view is passed, caches the views in a holder tag, and then sets the image and title from the
 * entry at that position on every bind.
 */
package com.norvedor.oppostudy.study.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.OpenCourse;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.List;

public class OpenCourseAdapter extends BaseAdapter {
	
	List<OpenCourse> list;
	Context context;
	
	public OpenCourseAdapter(List<OpenCourse> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		LayoutInflater inflater=LayoutInflater.from(context);
		MyHonder holder=null;
		if(convertView==null){
			holder=new MyHonder();
			convertView=inflater.inflate(R.layout.study_opencourse_item, null);
			holder.img_1=(CircleImageView)convertView.findViewById(R.id.img_1);
			// The circle styling is applied only at creation, since a recycled view keeps these
			// settings.
			holder.img_1.setUseDefaultStyle(false);
			holder.img_1.setBorderColor(Color.TRANSPARENT);
			holder.img_isUpdate=(ImageView)convertView.findViewById(R.id.img_isUpdate);
			holder.tv_name3=(TextView)convertView.findViewById(R.id.tv_name3);
			convertView.setTag(holder);
		}else{
			holder=(MyHonder)convertView.getTag();
		}
		// A null or empty image string shows the local drawable one. Any other value goes to
		// ImageLoad, with drawable four passed for both of its resource arguments.
		if(list.get(position).getImg()!=null && !list.get(position).getImg().equals("")){
			ImageLoad.getInstance().displayImage(context, holder.img_1, list.get(position).getImg(), R.drawable.four,R.drawable.four, 1);
		}else{
			holder.img_1.setImageResource(R.drawable.one);
		}
		holder.tv_name3.setText(list.get(position).getName());

		if(list.get(position).getTotal()>0){
			holder.tv_name3.setText(list.get(position).getName()+" ("+list.get(position).getTotal()+")");
		}else{
			holder.tv_name3.setText(list.get(position).getName());
		}
		return convertView;
	}
	private class MyHonder{
		TextView tv_name3;
		CircleImageView img_1;
		ImageView img_isUpdate;

	}

}
