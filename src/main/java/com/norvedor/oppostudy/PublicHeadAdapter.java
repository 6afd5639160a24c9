/*
 * Feeds a GridView of project entries from a list held by reference, so getCount and getItem
 * always reflect the list's current contents. getView reuses item views through a holder stored in
 * each view's tag, resets the image every time, and binds text and picture only in the case noted
 * in that method.
 */
package com.norvedor.oppostudy;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norvedor.oppostudy.entity.ProjectList;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.RoundImageView;

import java.util.List;

public class PublicHeadAdapter extends BaseAdapter {
	
	public Context getContext() {
		return context;
	}
	public void setContext(Activity context) {
		this.context = context;
	}


	private List<ProjectList> objs;
	Activity context;
	GridView public_head_gv;
	
	public PublicHeadAdapter(Activity context,List<ProjectList> objs,GridView public_head_gv) {
		
		this.context=context;
		this.objs=objs;
		this.public_head_gv=public_head_gv;
		
	}
	

	@Override
	public int getCount() {
		return objs.size();
	}

	@Override
	public Object getItem(int position) {
		return objs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=null;
		MyHodler holder=null;
		if(convertView!=null){
			v=convertView;
			holder=(MyHodler) v.getTag();
		}else{
			v=LayoutInflater.from(context).inflate(R.layout.head_gv_item, null);
			holder=new MyHodler();
			TextView name=(TextView) v.findViewById(R.id.public_gv_item_name);
			holder.name=name;
			holder.img=(RoundImageView) v.findViewById(R.id.public_gv_item_img);
		
			v.setTag(holder);
		}
		// Every call first resets the image to the shape placeholder with a 21-pixel left padding,
		// so a recycled view drops its previous picture.
		holder.img.setImageResource(R.drawable.shape_six);
		holder.img.setPadding(21, 0, 0, 0);
		
		// Content is bound only when the grid's child count equals the position, for example
		// position 3 while the grid holds 3 children; otherwise the view keeps the reset image and
		// any earlier text. An id of -1 marks an entry that shows its name over the placeholder
		// instead of a loaded image.
		if(public_head_gv.getChildCount()==position){
			if(objs.get(position).getId()==-1){
				holder.name.setText(objs.get(position).getName());
				holder.img.setImageResource(R.drawable.shape_six);
				holder.img.setPadding(21, 0, 0, 0);
			}else{
				holder.name.setText(objs.get(position).getAppName());
				String path =objs.get(position).getImg();
				ImageLoad.getInstance().displayImage(context,holder.img,path, R.drawable.four,R.drawable.four,1);
			}
		}
		return v;
	}
	private class MyHodler{
		TextView name;
		RoundImageView img;
	}

}
