/*
 * Feeds a grid of numbered question cells, one per QuestionObj, shown as an answer-progress sheet.
 * The constructor copies the questions into a new list padded with null cells up to a multiple of
 * five. getView draws the padded cells blank; numbered cells take a background chosen by isJd, the
 * QUESTIONNAIRE string and jdMap. Only jdMap's values are compared with cell positions; its keys
 * are not read.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.QuestionObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExaminationJdAdapter extends BaseAdapter {
	List<QuestionObj> getQuestionList;
	Context context;
	DisplayMetrics displayMetrics;
	Map<Integer,Integer> jdMap;
	String QUESTIONNAIRE;
	/**
	 * isJd 0 selects answer-state coloring in getView; any other value selects the jdMap highlight
	 * mode.
	 */
	Integer isJd,repeatInd; //是否为进度条查看
	public ExaminationJdAdapter(Context context, DisplayMetrics displayMetrics,
			Map<Integer,Integer> jdMap,List<QuestionObj> getQuestionList,String QUESTIONNAIRE,Integer isJd) {
		super();
		this.context = context;
		this.QUESTIONNAIRE = QUESTIONNAIRE;
		this.isJd = isJd;
		this.jdMap = jdMap;
		this.displayMetrics = displayMetrics;
		int num = 0;
		// Example: 12 questions give 12 % 5 = 2, so num = 3 and the list holds 15 cells, the last
		// three null; 10 questions give num = 0.
		if(getQuestionList.size() % 5 == 0){
			num =0;	
		}else{
			num =  5 - getQuestionList.size() % 5;
		}
		// 补齐为5的倍数，空位用null占位
		this.getQuestionList = new ArrayList<QuestionObj>();
		for (int i = 0; i < getQuestionList.size() + num; i++) {
			if(i < getQuestionList.size()){
				this.getQuestionList.add(getQuestionList.get(i));
			}else{
				this.getQuestionList.add(null);
			}
			
		}
	}
	
	@Override
	public int getCount() {
		return getQuestionList.size();
	}

	@Override
	public Object getItem(int position) {
		return getQuestionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 MyHodler holder = null;
			if (convertView != null) {
				holder = (MyHodler) convertView.getTag();
			}
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.ex_jd_item,
						null);
				holder = new MyHodler();
				TextView ex_jd_item_tv = (TextView) convertView.findViewById(R.id.ex_jd_item_tv);
				LinearLayout ex_jd_item_rl = (LinearLayout) convertView.findViewById(R.id.ex_jd_item_rl);
				// Cell size follows screen width: at 1080 px wide the number box is 260 px wide
				// and 250 px tall.
				ex_jd_item_tv.setWidth((displayMetrics.widthPixels / 4) - 10);
				ex_jd_item_tv.setHeight((displayMetrics.widthPixels / 4) - 20);
				holder.titleNumber = ex_jd_item_tv;
				holder.ex_jd_item_rl = ex_jd_item_rl;
				// The layout's own background is saved once so the highlight mode can restore it
				// on recycled cells.
				holder.defaultBg = ex_jd_item_tv.getBackground();
				convertView.setTag(holder);
			}
			if(getQuestionList.get(position) != null){
				if(isJd == 0){
					if(QUESTIONNAIRE.equals("QUESTIONNAIRE")){ //调查问卷
						// A cell turns ebebeb if any jdMap value equals its position and white
						// otherwise; with an empty jdMap the loop never runs and the recycled
						// background stays.
						for (Integer i : jdMap.values()) {
							Log.i("INFO", i+"");
							if (!StrUtil.isEmpty(String.valueOf(i))) {
								if(i == position ){
									holder.titleNumber.setBackgroundResource(R.color.color_ebebeb);
									break;
								}else{
									holder.titleNumber.setBackgroundResource(R.color.white);
								}
							}else{
								holder.titleNumber.setBackgroundResource(R.color.white);
							}
						}
					}else{
						// Outside questionnaires the cell color comes from the question's
						// correctindicator.
						if(getQuestionList.get(position).isCorrectindicator()){
							holder.titleNumber.setBackgroundResource(R.color.jindu_yes);
						}else{
							holder.titleNumber.setBackgroundResource(R.color.jindu_no);
						}
					}
					
				}else{
					// The cell is reset first, then any jdMap value equal to the position marks it
					// gainsboro.
					holder.titleNumber.setBackgroundDrawable(holder.defaultBg);
					for (Integer i : jdMap.values()) {
						if(!StrUtil.isEmpty(String.valueOf(i))){
							if(i == position ){
								holder.titleNumber.setBackgroundResource(R.color.gainsboro);
							}
						}
					}
				}
				// Displayed numbers start at 1: position 0 shows 1.
				holder.titleNumber.setText((position+1)+"");
			}else{
				// Padding cells get empty text and the color_e fill so they read as blank slots.
				holder.titleNumber.setText("");
                holder.titleNumber.setBackgroundResource(R.color.color_e);
			}
			return convertView;
	}
	 private class MyHodler {
		 TextView titleNumber;
		 LinearLayout ex_jd_item_rl;
		 Drawable defaultBg;
	 }
}
