/*
 * Binds a mixed list to rows of the askfragmentadapter layout: a null entry becomes a placeholder
 * row, and each KnowQuestionList entry becomes a question row with avatar, text, status, asker,
 * reward, date and reply count. getView reuses recycled rows through the Honder holder kept in
 * each view's tag. A caller-set SimpleResultBack receives taps on the placeholder. topId is taken
 * from the first question when position 0 is first bound, and again after every
 * notifyDataSetChanged.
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

public class ASKFragmentAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private List<Object> listItems;
	/**
	 * Id of the first question, or -1 until position 0 is bound or notifyDataSetChanged finds a
	 * question at index 0.
	 */
	private int topId = -1;
	private SimpleResultBack simpleResultBack;

	public ASKFragmentAdapter(Activity activity, Context mContext,
			List<Object> listItems) {
		super();
		this.activity = activity;
		this.context = mContext;
		this.listItems = listItems;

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
		// Hidden first because a recycled row may still show a question from its last use; only
		// the KnowQuestionList branch turns it back on.
		holder.rl_question.setVisibility(View.GONE);
		if (listItems.size() >= position) {
			// A null entry is the placeholder row: tapping rl_ask_question calls the callback with
			// null, and nothing happens when no callback is set.
			if (getItem(position) == null) {
				holder.rl_ask_question.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (simpleResultBack != null) {
							simpleResultBack.resultBack(null);
						}
					}
				});
				holder.ll_nolayout.setVisibility(View.GONE);

				// When the placeholder is the only item, the empty-state layout ll_nolayout is
				// shown; once questions are present it stays hidden.
				if (getCount() <= 1) {
					holder.ll_nolayout.setVisibility(View.VISIBLE);
					holder.rl_question.setVisibility(View.GONE);
				}
			} else if (getItem(position) instanceof KnowQuestionList) {
				holder.ll_nolayout.setVisibility(View.GONE);
				holder.rl_question.setVisibility(View.VISIBLE);
				final KnowQuestionList knowQuestionList = (KnowQuestionList) getItem(position);
				// && binds tighter than ||, so this records the id when position 0 is bound while
				// topId is still -1; the second case only assigns the same value again.
				if (position == 0 && topId == -1 || topId == knowQuestionList.getId()) {
					topId = knowQuestionList.getId();
				}
				ImageLoad.getInstance().displayImage(context,
						holder.iv_head, knowQuestionList.getImg(),
						R.drawable.class_head_bg,
						R.drawable.loading320x160, 1);

				holder.tv_content.setText(TextUtil.ToDBC(knowQuestionList
						.getText()));

				// Only the exact status "PENDING" gets the pending label in color_ee524d; any
				// other value, null included, is shown as resolved.
				if ("PENDING".equals(knowQuestionList.getKnowStatus())) {
					holder.tv_state.setText("待解决");
					holder.tv_state
							.setTextColor(context.getResources().getColor(R.color.color_ee524d));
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

				// createdate must contain a space before its time part, which is appended after
				// the formatted day; without one, split(" ")[1] throws
				// ArrayIndexOutOfBoundsException and the row fails to bind.
				String date = DateTimeUtil.circleGetTime(knowQuestionList
						.getCreatedate());
				holder.tv_date.setText(date + " "
						+ knowQuestionList.getCreatedate().split(" ")[1]); // 时间
				// The reply total is concatenated as returned, so a null total shows as the text
				// null.
				holder.tv_replyTotal.setText("回答数"
						+ knowQuestionList.getReplyTotal());
		

			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (listItems != null && getCount() > 0
				&& listItems.get(0) instanceof KnowQuestionList) {
			// Only a KnowQuestionList first entry sets topId. topId is
			// re-read after every data change.
			topId = ((KnowQuestionList) listItems.get(0)).getId();
		}
	}

	/**
	 * Cached in each row's tag, so findViewById runs only when a row is first inflated.
	 */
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
