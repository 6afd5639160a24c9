/*
 * Adapter that draws the ProjectList items in AllProject's grid, each as a name label and an image
 * loaded through ImageLoad.
 */
package com.norvedor.oppostudy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.entity.ProjectList;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

public class AllPublicHeadAdapter extends BaseAdapter{
	Context context;
	private List<ProjectList> objs;
	GridView public_head_gv;

	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference, so adding to that list and calling
	 * notifyDataSetChanged refreshes the grid.
	 */
	public AllPublicHeadAdapter(Context context,List<ProjectList> objs,GridView public_head_gv){
		this.context=context;
		this.objs=objs;
		this.public_head_gv=public_head_gv;
	}
	public int getCount() {
		return objs.size();
	}

	public Object getItem(int position) {
		return objs.get(position);
	}

	/**
	 * The position doubles as the id, so an item's id changes when rows are inserted ahead of it.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyHodler holder = null;
		// Recycled views reuse the holder stored in their tag, which avoids repeated findViewById
		// calls; new views are inflated and tagged once.
		if(convertView!=null){
			holder = (MyHodler) convertView.getTag();
		}else{
			convertView=LayoutInflater.from(context).inflate(R.layout.head_gv_itemss, null);
			holder = new MyHodler();
			TextView  name = (TextView) convertView.findViewById(R.id.public_gv_item_name);
			ImageView img =(ImageView) convertView.findViewById(R.id.public_gv_item_img);
			holder.name = name;
			holder.img = img;
			
			convertView.setTag(holder);
		}
		holder.name.setText(objs.get(position).getAppName());
		String path = objs.get(position).getImg();
		
				// R.drawable.four is passed for both drawable arguments.
				ImageLoad.getInstance().displayImage(context, holder.img, path, R.drawable.four, R.drawable.four, 1);
				
		return convertView;
	}
	
	private  class MyHodler{
		TextView name;
		ImageView img;
	}
	
	
}
