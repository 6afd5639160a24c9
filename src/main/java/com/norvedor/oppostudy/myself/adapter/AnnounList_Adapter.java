/*
 * Adapter that turns a list of announcements into rows showing an image, a title, a relative time,
 * a comment count and a like count. getView either reuses a recycled row's Holder from its tag or
 * inflates a new row and stores a Holder on it. It then binds every field from the announcement at
 * that position.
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

public class AnnounList_Adapter extends BaseAdapter{

	List<Announ> announs;
	Context context;
	public AnnounList_Adapter(List<Announ> announs,Context context) {
		this.announs=announs;
		this.context=context;
	}
	@Override
	public int getCount() {
		return announs.size();
	}

	@Override
	public Object getItem(int position) {
		return announs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order rather than the
		// announcement itself.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		Holder holder = null;
		if(view==null){
			view = inflater.inflate(R.layout.announlist_adapter_item, null);
			holder=new Holder();
			holder.imageView1=(ImageView) view.findViewById(R.id.imageView1);
			holder.textView1=(TextView) view.findViewById(R.id.textView1);
			holder.textView2=(TextView) view.findViewById(R.id.textView2);
			holder.textView3=(TextView) view.findViewById(R.id.textView3);
			holder.textView4=(TextView) view.findViewById(R.id.textView4);
			view.setTag(holder);
		}else{
			holder = (Holder)view.getTag();
		}
		// Loads the announcement icon, passing the same loading drawable for both placeholder
		// slots.
		ImageLoad.getInstance().displayImage(context, holder.imageView1,
				announs.get(position).getIcon(), R.drawable.loading320x160,R.drawable.loading320x160,1);
		holder.textView1.setText(announs.get(position).getTitle());
		// The creation date goes through DateUtil.formatDateStr2Desc to get a relative
		// description. The counts below become text by appending an empty string, because setText
		// with an int would be read as a resource id.
		String time = DateUtil.formatDateStr2Desc(announs.get(position).getCreateDate(), "");
		holder.textView2.setText(time);
		holder.textView3.setText(announs.get(position).getCommentTotal()+"");
		holder.textView4.setText(announs.get(position).getZanTotal()+"");
		return view;
	}
	
	class Holder{
		ImageView imageView1;//图片
		TextView textView1;//标题
		TextView textView2;//时间
		TextView textView3;//评论
		TextView textView4;//赞
	}

}
