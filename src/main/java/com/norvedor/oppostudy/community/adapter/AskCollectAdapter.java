/*
 * Binds a list in which every entry is a KnowQuestionList to the same askfragmentadapter layout,
 * always hiding its empty-state block and showing the question block. getView recycles rows
 * through the Honder tag and fills in avatar, text, status, asker, reward, date and reply count.
 * notifyDataSetChanged refreshes the views and then stores the first entry's id in topId.
 */
package com.norvedor.oppostudy.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.KnowQuestionList;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.DateTimeUtil;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.util.TextUtil;

import java.util.List;

public class AskCollectAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private List<KnowQuestionList> list;
	private int topId = -1;
	private SimpleResultBack simpleResultBack;

	public AskCollectAdapter(Activity activity, Context mContext,
			List<KnowQuestionList> list) {
		super();
		this.activity = activity;
		this.context = mContext;
		this.list = list;

	}

	public SimpleResultBack getSimpleResultBack() {
		return simpleResultBack;
	}

	public void setSimpleResultBack(SimpleResultBack simpleResultBack) {
		this.simpleResultBack = simpleResultBack;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Honder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.askfragmentadapter, null);
			holder = new Honder();
			holder.rl_ask_question = (RelativeLayout) convertView
					.findViewById(R.id.rl_ask_question);
			holder.rl_question = (RelativeLayout) convertView
					.findViewById(R.id.rl_question);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_ask_name);
			holder.tv_rewardpoints = (TextView) convertView
					.findViewById(R.id.tv_rewardpoints);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_replyTotal = (TextView) convertView
					.findViewById(R.id.tv_replyTotal);
			holder.ll_nolayout = (LinearLayout) convertView
					.findViewById(R.id.ll_nolayout);
			convertView.setTag(holder);
		} else {
			holder = (Honder) convertView.getTag();
		}

		// This adapter never uses the empty-state block of the shared layout, so every row is set
		// to the question form.
		holder.ll_nolayout.setVisibility(View.GONE);
		holder.rl_question.setVisibility(View.VISIBLE);
		// Each entry is cast to KnowQuestionList; a null entry throws NullPointerException at
		// getId below.
		final KnowQuestionList knowQuestionList = (KnowQuestionList) getItem(position);
		if (position == 0 && topId == -1 || topId == knowQuestionList.getId()) {
			topId = knowQuestionList.getId();
		}
		ImageLoad.getInstance().displayImage(context,
				holder.iv_head, knowQuestionList.getImg(),
				R.drawable.class_head_bg,
				R.drawable.loading320x160, 1);
		
		holder.tv_content.setText(TextUtil.ToDBC(knowQuestionList
				.getText()));

		// Same status rule as the asking list: only "PENDING" is shown as pending, here in
		// R.color.red.
		if ("PENDING".equals(knowQuestionList.getKnowStatus())) {
			holder.tv_state.setText("待解决");
			holder.tv_state
					.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.tv_state.setText("已解决");
			holder.tv_state
					.setTextColor(context.getResources().getColor(R.color.askfragment));
		}

		holder.tv_name
		.setText(knowQuestionList.getUsername());
		// 悬赏
		holder.tv_rewardpoints.setText("悬赏:   "
				+ knowQuestionList.getRewardpoints());

		// createdate needs a space before its time part; without one, split(" ")[1] throws and the
		// row fails to bind.
		String date = DateTimeUtil.circleGetTime(knowQuestionList
				.getCreatedate());
		holder.tv_date.setText(date + " "
				+ knowQuestionList.getCreatedate().split(" ")[1]); // 时间
		// A null, empty or literal "null" reply total is shown as 0; any other string goes to
		// TextUtil.addComma unchanged.
		holder.tv_replyTotal.setText("回答数:"
				+ TextUtil.addComma(knowQuestionList.getReplyTotal() == null ? "0"
						: knowQuestionList.getReplyTotal().equals("null")||knowQuestionList.getReplyTotal().equals("")? "0"
								: knowQuestionList.getReplyTotal()));

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every entry is a question here, so only a null or empty list leaves topId unchanged.
		if (list != null && getCount() > 0) {
			topId = list.get(0).getId();
		}
	}

	class Honder {
		private RelativeLayout rl_ask_question;
		private RelativeLayout rl_question;
		ImageView iv_head;
		TextView tv_content;
		TextView tv_date;
		TextView tv_state;
		TextView tv_name;
		private LinearLayout ll_nolayout;
		TextView tv_rewardpoints;
		TextView tv_replyTotal;

	}
}
