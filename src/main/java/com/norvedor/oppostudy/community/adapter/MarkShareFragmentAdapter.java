/*
 * Binds a list of KnowQuestionList posts to rows of the marketfragmentadapter layout. getView
 * reuses rows through the Honder holder kept as the view tag, then fills in the avatar, text,
 * author, time, reply and praise counts and the pinned badge for the item at that position. The
 * adapter keeps the caller's list reference, so callers change that list and then call
 * notifyDataSetChanged, which also resets topId to the first item's id.
 */
package com.norvedor.oppostudy.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.DateTimeUtil;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.util.TextUtil;

import java.util.List;

public class MarkShareFragmentAdapter extends BaseAdapter {

	private Context context;
	private List<KnowQuestionList> listItems;
	private SimpleResultBack simpleResultBack;
	/**
	 * Id of the item taken as the top one; -1 means none recorded yet, which lets getView take it
	 * from position 0.
	 */
	private int topId=-1;

	public MarkShareFragmentAdapter(Context context,List<KnowQuestionList> list) {
		this.context = context;
		this.listItems = list;
	}

	public SimpleResultBack getSimpleResultBack() {
		return simpleResultBack;
	}
	public void setSimpleResultBack(SimpleResultBack simpleResultBack) {
		this.simpleResultBack = simpleResultBack;
	}
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Honder holder;
		// A null convertView means no recycled row is available, so one is inflated and its
		// children are looked up once; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.marketfragmentadapter, null);
			holder = new Honder();
			holder.rl_question=(RelativeLayout) convertView.findViewById(R.id.rl_question);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_pinlun = (TextView) convertView.findViewById(R.id.tv_pinlun);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			holder.relat_zhiding = (RelativeLayout) convertView.findViewById(R.id.relat_zhiding);
			convertView.setTag(holder);
		} else {
			holder = (Honder) convertView.getTag();
		}
		// Set on every bind because the row may be a recycled view.
		holder.rl_question.setVisibility(View.VISIBLE);
		final KnowQuestionList knowQuestionList = (KnowQuestionList) getItem(position);
		// Remember the id of the first item as the top item
		if((position==0&&topId==-1)||topId==knowQuestionList.getId()){
			topId=knowQuestionList.getId();
		}
		ImageLoad.getInstance().displayImage(
				context,
				holder.iv_head,
				GameURL.URL + knowQuestionList.getImg(), R.drawable.class_head_bg,R.drawable.class_head_bg,2);
		holder.tv_content.setText(TextUtil.ToDBC(knowQuestionList.getText()));
		holder.tv_name.setText(knowQuestionList.getUsername());
		String dateTime = DateTimeUtil.circleGetTime(knowQuestionList
				.getCreatedate());
		// createdate must contain a space: the part after the first space is appended to the
		// formatted date, and a value without one makes index 1 throw
		// ArrayIndexOutOfBoundsException.
		holder.tv_date.setText(dateTime + " "
				+ knowQuestionList.getCreatedate().split(" ")[1]);
		// Counts are concatenated with an empty string because setText(int) would treat a bare int
		// as a string resource id.
		holder.tv_pinlun.setText(knowQuestionList.getReplyTotal() + "");
		holder.tv_zan.setText(knowQuestionList.getPraisecount() + "");
		// Hidden first so a recycled row from a pinned item loses its badge; only top == 1 shows
		// it again.
		holder.relat_zhiding.setVisibility(View.GONE);
		if(knowQuestionList.getTop()==1){
			holder.relat_zhiding.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The null and size checks keep get(0) from throwing on a missing or empty list.
		if(listItems!=null&&getCount()>0){
			topId=listItems.get(0).getId();
		}
	}
	/**
	 * Caches each row's child views so findViewById runs only when the row is inflated.
	 */
	class Honder {
		RelativeLayout rl_question,  relat_zhiding;
		ImageView iv_head, iv_zan;
		TextView tv_content, tv_name, tv_date, tv_pinlun, tv_zan;
	}

}
