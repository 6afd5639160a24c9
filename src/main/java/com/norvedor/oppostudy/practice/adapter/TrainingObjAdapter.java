/*
 * Renders the choice options of one objective question as list rows, each with a checkbox, label
 * and option text. Which options the user saved comes from map: the key is the question's caseId
 * as a string, and the value is a list of "true"/"false" strings indexed like the options. YesDa
 * holds the correct label or labels. getView applies the saved selection first, then overrides the
 * check state and colors when the question is OVERDUE or submitted. Once submitted, it also draws
 * a bar scaled by each option's ratio. Setters let the caller swap the map, YesDa and question;
 * the next getView reads the new values.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.TrainingChoiceOption;
import com.norvedor.oppostudy.entity.TrainingObjeSubmit;

import java.util.List;
import java.util.Map;

/**
 *
 * 客观题答卷适配器
 *
 *
 */
public class TrainingObjAdapter extends BaseAdapter {
	Context context;
	TrainingObjeSubmit question;
	/**
	 * Checked two ways: by substring (indexOf) against a single label, and by equality after
	 * removing spaces. For example, "A C" contains "A" and "C" and compresses to "AC".
	 */
	String YesDa;
	Map<String, List<String>> map;



	public Map<String, List<String>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<String>> map) {
		this.map = map;
	}

	public String getYesDa() {
		return YesDa;
	}

	public void setYesDa(String yesDa) {
		YesDa = yesDa;
	}

	/**
	 * chopLabel2 becomes YesDa, the correct-answer string.
	 */
	public TrainingObjAdapter(TrainingObjeSubmit question, Context context,
			Map<String, List<String>> map, String chopLabel2) {
		super();
		this.context = context;
		this.map = map;
		YesDa = chopLabel2;
		this.question = question;
	}

	@Override
	public int getCount() {
		// The map list for this caseId must have at least this many entries, since getView indexes
		// it by the same position.
		return question.getChoiceOption().size();
	}

	@Override
	public Object getItem(int position) {
		return question.getChoiceOption().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MyHolder myHolder = null;// 用于保存view对象
		if (convertView != null) {// 判断view视图是否被回收
			view = convertView;// 取出视图
			myHolder = (MyHolder) view.getTag();// 取出对象
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.training_select_item, null);
			CheckBox  ck = (CheckBox)view.findViewById(R.id.training_select_item_ck);
			ImageView img = (ImageView) view
					.findViewById(R.id.training_select_item_img);
			RelativeLayout tra_select_item_img_rl = (RelativeLayout)view.findViewById(R.id.tra_select_item_img_rl);
			TextView answer = (TextView) view
					.findViewById(R.id.training_select_item_answers);
			TextView a_d = (TextView) view
					.findViewById(R.id.training_select_item_a);
			TextView training_select_item_bai = (TextView) view
					.findViewById(R.id.training_select_item_bai);
			RelativeLayout training_select_item_rla = (RelativeLayout) view.findViewById(R.id.training_select_item_rla);
			RelativeLayout tra_select_item_nosubmit = (RelativeLayout) view.findViewById(R.id.tra_select_item_nosubmit);
			myHolder = new MyHolder();// 创建一个保存列表的对象
			myHolder.img = img;
			myHolder.imgWidth = img.getLayoutParams().width;
			myHolder.tra_select_item_img_rl = tra_select_item_img_rl;
			myHolder.answer = answer;
			myHolder.training_select_item_bai = training_select_item_bai;
			myHolder.a_d = a_d;
			myHolder.tra_select_item_nosubmit = tra_select_item_nosubmit;
			myHolder.training_select_item_rla = training_select_item_rla;
			myHolder.ck = ck;
			view.setTag(myHolder);

		}
		// If no list is stored under this caseId, list is null and the next line throws.
		List<String> list =  map.get(String.valueOf(question.getCaseId()));
		// parseBoolean gives true only for "true", ignoring case; any other string, or null, gives
		// false.
		Boolean isAnswer = Boolean.parseBoolean(list.get(position));
		if (isAnswer) {
			myHolder.ck.setChecked(isAnswer);
		} else {
			myHolder.ck.setChecked(false);
		}
		// S gets the radio background and N or M the checkbox one. Any other type keeps whatever
		// background the recycled row had.
		if(question.getQuestionType().equals("S")){
			myHolder.ck.setBackgroundResource(R.drawable.radio_select_bg);
		}else if(question.getQuestionType().equals("N") || question.getQuestionType().equals("M")){
			myHolder.ck.setBackgroundResource(R.drawable.ck_select_bg);
		}

		// For an overdue question the saved selection is overwritten: only options whose label
		// appears in YesDa end up checked and highlighted.
		if(question.getStatus().equals("OVERDUE")){
			if (YesDa.indexOf(question.getChoiceOption().get(position)
					.getChopLabel()) != -1) {
				myHolder.ck.setChecked(true);
				myHolder.a_d.setTextColor(context.getResources().getColor(R.color.seekexpert));
				myHolder.answer.setTextColor(context.getResources().getColor(R.color.seekexpert));
			}else {
				myHolder.ck.setChecked(false);
				myHolder.a_d.setTextColor(context.getResources().getColor(R.color.black));
				myHolder.answer.setTextColor(context.getResources().getColor(R.color.black));
			}
		}

		// A non-zero submitInd shows the result view, which has colored answers and a ratio bar.
		// Zero shows the not-submitted layout instead.
		if (!(question.getSubmitInd() == 0)) {
			myHolder.tra_select_item_nosubmit.setVisibility(View.GONE);
			myHolder.tra_select_item_img_rl.setVisibility(View.VISIBLE);

			// 判断是否是我保存的答案
			if (Boolean.parseBoolean(list.get(position))) {
				// 判断是否是正确答案
				if(!question.getChoiceOption().get(position).getChopLabel()
						.equals(YesDa.replaceAll(" ", ""))){
					// A saved option whose label differs from the space-stripped YesDa is first
					// marked red. With YesDa "A C", no single label equals "AC", so every saved
					// option goes red here before the check below.
					myHolder.ck.setChecked(false);
					myHolder.a_d.setTextColor(context.getResources().getColor(R.color.ex_error));
					myHolder.answer.setTextColor(context.getResources().getColor(R.color.ex_error));
					if(question.getQuestionType().equals("S")){
						myHolder.ck.setBackgroundResource(R.drawable.radio_error_checked);
					}else if(question.getQuestionType().equals("N") || question.getQuestionType().equals("M")){
						myHolder.ck.setBackgroundResource(R.drawable.main_label_red);
					}
				}else{
					myHolder.ck.setChecked(false);
					myHolder.a_d.setTextColor(Color.BLACK);
					myHolder.answer.setTextColor(Color.BLACK);
				}
				// This runs after the equality branch and overrides it. For example, saved option
				// "C" with YesDa "A C" is turned back to checked and green because indexOf finds
				// "C".
				if (YesDa.indexOf(question.getChoiceOption().get(position)
						.getChopLabel()) != -1) {
					myHolder.ck.setChecked(true);
					myHolder.a_d.setTextColor(context.getResources().getColor(R.color.seekexpert));
					myHolder.answer.setTextColor(context.getResources().getColor(R.color.seekexpert));
					if(question.getQuestionType().equals("S")){
						myHolder.ck.setBackgroundResource(R.drawable.radio_checkedread);
					}else if(question.getQuestionType().equals("N") || question.getQuestionType().equals("M")){
						myHolder.ck.setBackgroundResource(R.drawable.main_label_green);
					}
				}
			}

			// For options the user did not save, the substring test below decides the final check
			// state and colors, overwriting the equality result just above.
			if (!Boolean.parseBoolean(list.get(position))) {
				if(question.getChoiceOption().get(position).getChopLabel()
						.equals(YesDa.replaceAll(" ", ""))){
					myHolder.ck.setChecked(true);
					myHolder.a_d.setTextColor(context.getResources().getColor(R.color.seekexpert));
					myHolder.answer.setTextColor(context.getResources().getColor(R.color.seekexpert));
				}else{
					myHolder.ck.setChecked(false);
					myHolder.a_d.setTextColor(Color.BLACK);
					myHolder.answer.setTextColor(Color.BLACK);
				}
				if (YesDa.indexOf(question.getChoiceOption().get(position)
						.getChopLabel()) != -1) {
					myHolder.ck.setChecked(true);
					myHolder.a_d.setTextColor(context.getResources().getColor(R.color.seekexpert));
					myHolder.answer.setTextColor(context.getResources().getColor(R.color.seekexpert));
				} else {
					myHolder.ck.setChecked(false);
					myHolder.a_d.setTextColor(Color.BLACK);
					myHolder.answer.setTextColor(Color.BLACK);
				}
			}

			myHolder.img.setVisibility(View.VISIBLE);
			// 根据比例设置条形图的宽度
			BitmapFactory.decodeResource(
					context.getResources(), R.drawable.thirdleng);
			// The cast truncates the ratio, so 0.9 becomes 0 and falls into the minimum-width
			// branch.
			int ratio = (int) question.getChoiceOption().get(position).getRatio();
			// The multiplication happens first, so only the final width is truncated. For
			// example, imgWidth 250 at 40% gives 250 * 40 = 10000, then 10000 / 100 = 100.
			int sumWidth = (myHolder.imgWidth * ratio / 100);
			// A ratio of 0, or below, gets a fixed 10dp width so the bar stays visible.
			// getDimension returns pixels as a float, which is cast here.
			if (ratio < 1) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myHolder.img
						.getLayoutParams();
				params.width = (int) context.getResources().getDimension(R.dimen.common_measure_10dp);
				myHolder.img.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myHolder.img
						.getLayoutParams();
				// imgWidth was read once, when the row was inflated. Rebinding a recycled row
				// therefore scales from the layout's original width, not from the previous bar
				// width written into these same params.
				params.width = sumWidth;
				myHolder.img.setLayoutParams(params);
			}
			myHolder.tra_select_item_img_rl.setVisibility(View.VISIBLE);

			// Shows the truncated integer ratio, so 33.7 displays as "33%".
			myHolder.training_select_item_bai.setText(ratio + "%");// 条形图的百分比
		}else{
			// Before submission the bar container is hidden and the not-submitted layout is shown
			// in its place.
			myHolder.tra_select_item_nosubmit.setVisibility(View.VISIBLE);
			myHolder.tra_select_item_img_rl.setVisibility(View.GONE);
		}
		((ViewGroup) view)
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// 备选答案
		myHolder.answer.setText(question.getChoiceOption().get(position)
				.getChopText());
		// 备选答案的标签A、B、C、D
		myHolder.a_d.setText(question.getChoiceOption().get(position)
				.getChopLabel()
				+ ":");

		return view;
	}

	/**
	 * Holds one row's views. imgWidth keeps the bar's original layout width as the base for
	 * scaling.
	 */
	private class MyHolder {// 创建用于保存view对象的类
		TextView title_tv;
		TextView a_d;
		TextView answer;
		ImageView img;
		int imgWidth;
		RelativeLayout tra_select_item_img_rl;
		RelativeLayout tra_select_item_nosubmit;
		RelativeLayout training_select_rl_zj;
		RelativeLayout training_select_item_rla;
		CheckBox ck;
		TextView training_select_item_bai;// 百分比

	}

	public TrainingObjeSubmit getQuestion() {
		return question;
	}

	/**
	 * The map must already hold a list under the new question's caseId before the list is redrawn.
	 */
	public void setQuestion(TrainingObjeSubmit question) {
		this.question = question;
	}

}
