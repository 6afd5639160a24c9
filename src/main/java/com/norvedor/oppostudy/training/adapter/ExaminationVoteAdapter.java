/*
 * Binds vote options to rows built from the same item layout as the exam choice rows, showing only
 * each option's text and a check-box image. The option letter is hidden and the image container
 * removed. The box's background comes from the option's isCheck value rather than from the
 * CheckBox's checked state. Any error while binding is logged, and the row is returned as far as
 * it got.
 */
package com.norvedor.oppostudy.training.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.utils.MyLog;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.VoteChoiceOption;
import com.norvedor.oppostudy.entity.VoteExam;

import java.util.List;

public class ExaminationVoteAdapter extends BaseAdapter {
	/**
	 * Used only to get a LayoutInflater when a new row must be built.
	 */
	private Context context;
	private List<VoteChoiceOption> optionList;
	private VoteExam voteExam;

	public ExaminationVoteAdapter(Context context, VoteExam voteExam, List<VoteChoiceOption> optionList) {
		this.context = context;
		this.voteExam = voteExam;
		this.optionList = optionList;

	}

	@Override
	public int getCount() {
		return optionList.size();
	}

	@Override
	public Object getItem(int position) {
		return optionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyHolder holder;
		try {
			if (convertView != null) {
				holder = (MyHolder) convertView.getTag();
			} else {
				// 获取视图
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.ex_select_item_pxh, null);

				CheckBox ck = (CheckBox) convertView.findViewById(R.id.ex_select_item_ck);
				TextView tv = (TextView) convertView.findViewById(R.id.ex_select_item_answers);
				TextView a_d = (TextView) convertView.findViewById(R.id.ex_select_item_a);
				TextView tv_bai = (TextView) convertView.findViewById(R.id.tv_bai);
				ImageView img_blue = (ImageView) convertView.findViewById(R.id.img_blue);
				ImageView img_hui = (ImageView) convertView.findViewById(R.id.img_hui);
				RelativeLayout rl_bai = (RelativeLayout) convertView.findViewById(R.id.tra_select_item_img_rl);

				holder = new MyHolder();

				holder.answer = tv;
				holder.rl_bai = rl_bai;
				holder.a_d = a_d;
				holder.img_blue = img_blue;
				holder.img_hui = img_hui;
				holder.tv_bai = tv_bai;
				holder.ck = ck;
				// 将vh绑定到convertView上
				convertView.setTag(holder);
			}

			// INVISIBLE hides the label but keeps its space in the layout.
			holder.a_d.setVisibility(View.INVISIBLE);
			// isCheck 0 shows the unselected image; any other value shows the selected one.
			if(optionList.get(position).getIsCheck() == 0){
				holder.ck.setBackgroundResource(R.drawable.addcommfinendfalse);
			}else{
				holder.ck.setBackgroundResource(R.drawable.addcommfinendtrue);
			}
			
			if (voteExam.getOverdueInd() != 1 && voteExam.getSubmitInd() == 1) {

			} 
			// Set on every bind, because a reused row passes through here as well.
			holder.rl_bai.setVisibility(View.GONE);
			((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder.answer.setText(optionList.get(position).getChopText());

		} catch (Exception e) {
			MyLog.e("LXH", e.toString());
		}

		return convertView;
	}

	// 设置内部类
	private class MyHolder {
		TextView answer, tv_bai;
		TextView a_d;
		RelativeLayout rl_bai;
		ImageView img_blue, img_hui;

		CheckBox ck;
	}
}
