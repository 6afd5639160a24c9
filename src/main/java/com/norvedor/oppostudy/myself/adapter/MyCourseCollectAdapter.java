/*
 * Shows collected course items. Each row displays a cover image, title, like and comment totals,
 * and a date. A play icon appears for video items, and a circular progress bar appears when
 * completion is above zero. Row views are looked up once and kept in a Honder stored as the row's
 * tag. topId records the id of the first item, and notifyDataSetChanged resets it from list item 0
 * after each refresh.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.MyCollectList;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.AbCircleProgressBar;

import java.util.List;

// 课程收藏
public class MyCourseCollectAdapter extends BaseAdapter
{
	Context context;
	List<MyCollectList> list;

	public MyCourseCollectAdapter(final List<MyCollectList> list, final Context context)
	{
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{

		return list.size();
	}

	@Override
	public Object getItem(final int position)
	{

		return list.get(position);
	}

	@Override
	public long getItemId(final int position)
	{

		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		Honder holder = null;
		if (convertView == null)
		{
			holder = new Honder();
			// The holder is filled once per inflated row; recycled rows reuse the views held in
			// its tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.requireadapter_item, null);
			holder.tv_pinlun = (TextView) convertView.findViewById(R.id.tv_pinlun);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.img_resource = (ImageView) convertView.findViewById(R.id.img_resource);
			holder.img_play = (ImageView) convertView.findViewById(R.id.img_play);
			holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			holder.ll_pinlun = (LinearLayout) convertView.findViewById(R.id.ll_pinlun);
			holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
			holder.tv_complete = (TextView) convertView.findViewById(R.id.tv_complete);
			holder.abCircleProgressBar1 = (AbCircleProgressBar) convertView.findViewById(R.id.abCircleProgressBar1);
			holder.rl_Bar = (RelativeLayout) convertView.findViewById(R.id.rl_Bar);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Honder) convertView.getTag();
		}

		// getComplete returns a string that is parsed as an int, so a non-numeric value throws
		// NumberFormatException. For example, "35" sets progress 35 and text 35%, while "0" or a
		// negative value hides the bar.
		if (Integer.parseInt(list.get(position).getCc().getComplete()) > 0)
		{
			holder.abCircleProgressBar1.setProgress(Integer.parseInt(list.get(position).getCc().getComplete()));
			holder.tv_complete.setText(Integer.parseInt(list.get(position).getCc().getComplete()) + "%");
			holder.rl_Bar.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.rl_Bar.setVisibility(View.GONE);
		}

		// Only the exact rescode "VIDEO" shows the play icon, and an empty or other value hides
		// it. Visibility is set in both branches because rows are recycled.
		if (!StrUtil.isEmpty(list.get(position).getCc().getRescode()) && list.get(position).getCc().getRescode().equals("VIDEO"))
		{
			holder.img_play.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.img_play.setVisibility(View.GONE);
		}
		ImageLoad.getInstance().displayImage(context, holder.img_resource, list.get(position).getCc().getImg(), R.drawable.loading320x160, R.drawable.loading320x160, 1);
		holder.tv_content.setText(list.get(position).getCc().getTitle());
		holder.tv_zan.setText(list.get(position).getCc().getZanTotal() + "");
		holder.tv_pinlun.setText(list.get(position).getCc().getCommentTotal() + "");
		holder.tv_date.setText(list.get(position).getCc().getCreatedate());
		// At position 0, topId takes that item's id while it is still -1. When a row's id already
		// equals topId, it is set to the same value again.
		if ((position == 0 && topId == -1) || topId == list.get(position).getId())
		{
			topId = list.get(position).getId();
		}
		return convertView;
	}

	/**
	 * -1 means no first-item id has been recorded yet.
	 */
	private int topId = -1;

	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		// This runs after the base refresh; with a null or empty list, topId keeps its previous
		// value.
		if (list != null && getCount() > 0)
		{
			topId = list.get(0).getId();
		}
	}

	class Honder
	{
		TextView tv_pinlun, tv_zan, tv_content, tv_date, tv_complete;
		ImageView img_play, img_resource, iv_zan;
		LinearLayout ll_pinlun, ll_zan;
		AbCircleProgressBar abCircleProgressBar1;
		RelativeLayout rl_Bar;
	}
}
