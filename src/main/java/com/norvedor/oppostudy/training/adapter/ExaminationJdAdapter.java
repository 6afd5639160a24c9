/*
 * Supplies numbered question cells for an exam progress view, padding the questions with nulls up
 * to a multiple of five. getView inflates or reuses a cell, gives null entries a blank filler, and
 * otherwise colours the cell before writing its one-based number. The colouring depends on isJd
 * and QUESTIONNAIRE: it shows either whether each answer was correct, or whether the cell's
 * position appears among jdMap's values.
 */
package com.norvedor.oppostudy.training.adapter;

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

import com.lxh.util.utils.MyLog;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.QuestionObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExaminationJdAdapter extends BaseAdapter {
	
	/**
	 * Its values are zero-based cell positions compared against getView's position; keys are never
	 * read here.
	 */
	Map<Integer, Integer> jdMap;

	DisplayMetrics displayMetrics;
	
	String QUESTIONNAIRE;
	
	/**
	 * 0 selects the correctness or questionnaire colouring in getView; any other value paints the
	 * jdMap highlight over the default background.
	 */
	Integer isJd;

	Integer repeatInd;
	
	Context context;

	// 数据源
	List<QuestionObj> getQuestionList;


	// 构造函数
	public ExaminationJdAdapter(Context context, DisplayMetrics displayMetrics,Map<Integer, Integer> jdMap, 
			List<QuestionObj> getQuestionList, String QUESTIONNAIRE,Integer isJd) {
		
		this.context = context;
		
		this.QUESTIONNAIRE = QUESTIONNAIRE;
		
		this.isJd = isJd;
		
		this.jdMap = jdMap;

		this.displayMetrics = displayMetrics;
		
		int num;
		
		// 补齐为5的倍数，空位用null填充
		if(getQuestionList.size()%5 == 0){
			num = 0;
		}else{
			num = 5-getQuestionList.size()%5;
		}
		
		this.getQuestionList = new ArrayList<QuestionObj>();
		
		for(int i=0;i<getQuestionList.size()+num;i++){			
			
			if(i<getQuestionList.size()){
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

		MyHodler holder;

		try {
			if (convertView != null) {
				holder = (MyHodler) convertView.getTag();

			} else {

				// 获取视图
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(R.layout.ex_jd_item, null);

				holder = new MyHodler();

				TextView ex_jd_item_tv = (TextView) convertView
						.findViewById(R.id.ex_jd_item_tv);
				LinearLayout ex_jd_item_rl = (LinearLayout) convertView
						.findViewById(R.id.ex_jd_item_rl);

				// Sized from the screen width, e.g. 1080 px gives a cell 260 px wide and 250 px
				// high.
				ex_jd_item_tv.setWidth(displayMetrics.widthPixels / 4 - 10);
				ex_jd_item_tv.setHeight(displayMetrics.widthPixels / 4 - 20);

				
				holder.titleNumber = ex_jd_item_tv;
				holder.ex_jd_item_rl = ex_jd_item_rl;
				// Kept so the isJd branch can restore the layout's own background after a reused
				// cell was recoloured.
				holder.defaultBg = ex_jd_item_tv.getBackground();

				// 将vh绑定到convertView上
				convertView.setTag(holder);
			}
			
			// Padding cells get the filler background and no number.
			if(getQuestionList.get(position) == null){
				
				holder.titleNumber.setBackgroundResource(R.color.color_e);
				holder.titleNumber.setText("");
				
				return convertView;
			}

			// 刷新item的同时 动态添加进度条
			if (isJd == 0) {
				if (!QUESTIONNAIRE.equals("QUESTIONNAIRE")) {
					if (getQuestionList.get(position).isCorrectindicator() == true) {
						holder.titleNumber.setBackgroundResource(R.color.jindu_yes);
					} else {
						holder.titleNumber.setBackgroundResource(R.color.jindu_no);
					}
				
				}else{
					// The first jdMap value equal to this position paints the cell and stops the
					// loop; each non-matching value before it sets white, so a cell with no match
					// ends white.
					for (Iterator<Integer> iter = jdMap.values().iterator(); iter.hasNext();) {
						Integer postions = iter.next();
						Log.i("INFO", postions + "");
						if(!StrUtil.isEmpty(String.valueOf(postions))){
							if (postions == position) {
								holder.titleNumber.setBackgroundResource(R.color.color_ebebeb);
								break;
							} else {
								holder.titleNumber.setBackgroundResource(R.color.color_fff);
							}
						}else{
							holder.titleNumber.setBackgroundResource(R.color.color_fff);
						}
					}
				}
			} else {
				// Reset first because the view may be reused; then every matching jdMap value
				// paints the highlight, with no early exit.
				holder.titleNumber.setBackgroundDrawable(holder.defaultBg);
				for (Iterator<Integer> iter = jdMap.values().iterator(); iter.hasNext();) {
					Integer postions = iter.next();
					if(!StrUtil.isEmpty(String.valueOf(postions))){
						if (postions == position) {
							holder.titleNumber.setBackgroundResource(R.color.color_dcdcdc);
						}
					}
				}
			}
			holder.titleNumber.setText((position + 1) + "");

		} catch (Exception e) {
			// Failures are only logged, and the view is returned however far it was bound.
			MyLog.e("LXH", e.toString());
		}

		return convertView;
	}

	// 设置内部类
	private class MyHodler {
		TextView titleNumber;
		LinearLayout ex_jd_item_rl;
		Drawable defaultBg;
	}

}
