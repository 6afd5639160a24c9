/*
 * Binds the answer options of one exam question to rows showing a label, the option text and a
 * check box. Selection comes from lt, a list of "true"/"false" strings matched to choiceOptionList
 * by index. The question at questionIndex in getQuestionList decides whether the box looks like a
 * radio button or a check box. Once status is anything but NOTSTART, selected rows also get
 * highlighted text. Callers swap lt through setLt and reach YesAnswer and bl through their
 * accessors.
 */
package com.norvedor.oppostudy.training.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.norvedor.oppostudy.entity.ExaminationObj;
import com.norvedor.oppostudy.entity.QuestionObj;
import com.norvedor.oppostudy.entity.SelectChAnswer;

import java.util.ArrayList;
import java.util.List;

public class ExaminationObjectiveAdapter extends BaseAdapter {

	QuestionObj questionObj;

	/**
	 * Index into getQuestionList of the question these options belong to, taken from the
	 * constructor's position argument.
	 */
	int questionIndex;

	// 选项数据源
	public List<SelectChAnswer> choiceOptionList;

	// 父级上下文
	Context context;

	// 是否被选择标识
	List<String> lt;
	
	ExaminationObj eobj;
	
	String status;
	// 所有题目
	List<QuestionObj> getQuestionList;

	// 标识
	List<Integer> listTrue = new ArrayList<Integer>();

	boolean bl = false;

	String YesAnswer;

	public ExaminationObjectiveAdapter(Context context,
			List<SelectChAnswer> choiceOptionList, List<String> lt,
			List<QuestionObj> getQuestionList, String YesAnswer, ExaminationObj eobj,int position,QuestionObj questionObj,String status) {
		this.context = context;
		this.questionObj = questionObj;
		this.choiceOptionList = choiceOptionList;
		this.lt = lt;
		this.eobj = eobj;
		this.questionIndex = position;
		this.status = status;
		this.YesAnswer = YesAnswer;
		this.getQuestionList = getQuestionList;

	}

	public String getYesAnswer() {
		return YesAnswer;
	}

	public void setYesAnswer(String yesAnswer) {
		YesAnswer = yesAnswer;
	}

	@Override
	public int getCount() {
		return choiceOptionList.size();
	}

	@Override
	public Object getItem(int position) {
		return choiceOptionList.get(position);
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
				convertView = inflater.inflate(R.layout.ex_select_item_pxh,
						null);

				CheckBox ck = (CheckBox) convertView.findViewById(R.id.ex_select_item_ck);

				TextView tv = (TextView) convertView.findViewById(R.id.ex_select_item_answers);
				TextView a_d = (TextView) convertView.findViewById(R.id.ex_select_item_a);
				TextView tv_bai = (TextView) convertView.findViewById(R.id.tv_bai);
				ImageView img_blue=(ImageView) convertView.findViewById(R.id.img_blue);
				ImageView img_hui=(ImageView) convertView.findViewById(R.id.img_hui);
				RelativeLayout rl_bai = (RelativeLayout)convertView.findViewById(R.id.tra_select_item_img_rl);

				holder = new MyHolder();

				holder.answer = tv;
				holder.rl_bai = rl_bai;
				holder.a_d = a_d;
				holder.img_blue=img_blue;
				holder.img_hui=img_hui;
				holder.tv_bai=tv_bai;
				holder.ck = ck;
				// 将vh绑定到convertView上
				convertView.setTag(holder);
			}

			// Boolean.parseBoolean ignores case and treats null or anything but "true" as false,
			// so a missing marker shows the option unchecked.
			boolean isAnswer = Boolean.parseBoolean(lt.get(position));//选项是否被选中

			// 单选，多选，不定项选择
			if (getQuestionList.get(questionIndex).getQtypecode().equals("S")) {
				// Type S gets the radio look, and N or M get the check-box look; any other code
				// keeps whatever background the reused row had.
				holder.ck.setBackgroundResource(R.drawable.radio_select_bg);
			} else if (getQuestionList.get(questionIndex).getQtypecode().equals("N") ||
					getQuestionList.get(questionIndex).getQtypecode().equals("M")) {
				holder.ck.setBackgroundResource(R.drawable.ck_select_bg);
			}
			
			// During an exam, selected rows get the collect2 colour and others black; the NOTSTART
			// branch sets only the check state, so text colour stays as the reused row left it.
			if(!status.equals("NOTSTART")){		// 在考试的过程中
				if(Boolean.parseBoolean(lt.get(position)) == true){
					holder.ck.setChecked(true);
					holder.a_d.setTextColor(context.getResources().getColor(R.color.collect2));
					holder.answer.setTextColor(context.getResources().getColor(R.color.collect2));
				}else{
					holder.ck.setChecked(false);
					holder.a_d.setTextColor(Color.BLACK);
					holder.answer.setTextColor(Color.BLACK);
				}
				
			}else{			// 考试开始初始化
			
				if (isAnswer) {
					holder.ck.setChecked(isAnswer);				
				} else {
					holder.ck.setChecked(false);
				}			
				
			}

			((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			// The label is the option's label plus a colon, e.g. label A is shown as "A:".
			holder.a_d.setText(choiceOptionList.get(position).getChopLabel()+ ":");
			
			holder.answer.setText(choiceOptionList.get(position).getChopText());


		} catch (Exception e) {
			// Errors are only logged; the row is returned however far it was bound.
			MyLog.e("LXH", e.toString());
		}

		return convertView;
	}


	// 设置内部类
	private class MyHolder {
		TextView answer,tv_bai;
		TextView a_d;
		RelativeLayout rl_bai;
		ImageView img_blue,img_hui;

		CheckBox ck;
	}

	public List<String> getLt() {
		return lt;
	}

	/**
	 * Takes effect on the next getView, for example after notifyDataSetChanged. The list must be
	 * at least as long as choiceOptionList, or lt.get throws and the row is left partly bound.
	 */
	public void setLt(List<String> lt) {
		this.lt = lt;
	}

	public boolean isBl() {
		return bl;
	}

	public void setBl(boolean bl) {
		this.bl = bl;
	}

}
