/*
 * Shows downloaded courses, one row each with thumbnail, name, creation date, like count and
 * comment count. Rows reuse a holder cached in the view's tag. topId tracks the id of the course
 * at the top of the list. getView sets it from position 0 while it is still -1, and
 * notifyDataSetChanged sets it to the first course's id after each data change.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

/**
 * 已经下载好的课程资源列表适配器
 * */
public class YESDownlodAdapter extends BaseAdapter {
	List<Course> courses;
	Context context;
	/**
	 * Stays -1 until position 0 is first bound or the data is refreshed with a non-empty list.
	 */
	private int topId = -1;
	public YESDownlodAdapter(List<Course> courses, Context context) {
		this.courses = courses;
		this.context = context;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Honder holder = null;

		// Views are inflated and cached only for a new row; a recycled row reuses its holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yesdownload, null);
			holder = new Honder();
			
			holder.img_resource = (ImageView) convertView.findViewById(R.id.img_resource);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.tv_pinlun = (TextView) convertView.findViewById(R.id.tv_pinlun);
			convertView.setTag(holder);
		} else {
			holder = (Honder) convertView.getTag();
		}
		
		ImageLoad.getInstance().displayImage(context, holder.img_resource, courses.get(position).getCourseImg(), R.drawable.head, R.drawable.head, 1);
		holder.tv_content.setText(courses.get(position).getName());
		holder.tv_date.setText(courses.get(position).getCreateDate());
		// Concatenating with "" turns the count into text; if the count is an int, setText(int)
		// would otherwise treat it as a string resource id.
		holder.tv_zan.setText(""+courses.get(position).getZanTotal());
		holder.tv_pinlun.setText(""+courses.get(position).getCommentTotal());
	
		// Only the first bind of position 0 changes topId; when topId already equals this row's
		// id, the assignment keeps the same value.
		if((position == 0&&topId==-1)||topId==courses.get(position).getId()){
			topId =  courses.get(position).getId();//头顶第一个
		}
		return convertView;
	}
	class Honder {
		ImageView img_resource;//视频缩略图
		TextView tv_content;//视频内容
		TextView tv_date;//创建时间
		TextView tv_pinlun;//评论
		TextView tv_zan;//点赞
	}
	
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(courses!=null && getCount()>0){//记录头顶第一个
			topId = courses.get(0).getId();
		}
	}
}
