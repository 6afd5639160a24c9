/*
 * Draws the answer options of one objective question as checkbox rows. Each row is colored by the
 * user's pick in lt, the key in YesAnswer, and the saveType and status in eobj. getView first sets
 * the check drawable from the question type code. It then chooses between a questionnaire display,
 * a plain pick display for unstarted, retakeable failed or grading exams, and a review display
 * that marks wrong picks red and key options green. The question is read on each bind through
 * getQuestionList.get(questionIndex), and each row's label and text come from the SelectChAnswer
 * at that position.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.ExaminationObj;
import com.norvedor.oppostudy.entity.QuestionObj;
import com.norvedor.oppostudy.entity.SelectChAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of one question, getQuestionList.get(questionIndex). lt holds one "true"/"false" per option
 * for the user's picks and must be at least as long as choiceOptionList. YesAnswer must not be
 * null.
 */
public class ExaminationObjectiveAdapter extends BaseAdapter {
	Context context;
	public List<SelectChAnswer> choiceOptionList;
	List<String> lt;
	QuestionObj questionObj;
	String YesAnswer;
	public String getYesAnswer() {
		return YesAnswer;
	}


	public void setYesAnswer(String yesAnswer) {
		YesAnswer = yesAnswer;
	}
	
	/**
	 * Index of this adapter's question in getQuestionList; getView reads the type code and
	 * correctindicator through it, not through questionObj.
	 */
	int questionIndex;
	List<Integer> listTrue = new ArrayList<Integer>();
	boolean bl = false;
	ExaminationObj eobj;
	List<QuestionObj> getQuestionList;
	public ExaminationObjectiveAdapter(Context context, List<SelectChAnswer> choiceOptionList, 
			List<String> lt,List<QuestionObj> getQuestionList,String YesAnswer,ExaminationObj eobj,int position,QuestionObj questionObj) {
		super();
		this.context = context;
		this.questionObj = questionObj;
		this.choiceOptionList = choiceOptionList;
		this.lt = lt;
		this.eobj = eobj;
		this.questionIndex = position;
		this.YesAnswer = YesAnswer;
		this.getQuestionList = getQuestionList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView != null) {
			holder = (MyHolder) convertView.getTag();
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ex_select_item, null);
			CheckBox ck = (CheckBox)convertView.findViewById(R.id.ex_select_item_ck);
			TextView tv = (TextView)convertView.findViewById(R.id.ex_select_item_answers);
			TextView a_d = (TextView)convertView.findViewById(R.id.ex_select_item_a);
			holder = new MyHolder();
			holder.answer = tv;
			holder.a_d = a_d;
			holder.ck = ck;
			convertView.setTag(holder);
		}
		// Boolean.parseBoolean treats anything other than a case-insensitive "true" as not picked.
		boolean isAnswer = Boolean.parseBoolean(lt.get(position));
		
		// S gives a radio look, N and M a checkbox look; other codes keep the recycled background.
		if(getQuestionList.get(questionIndex).getQtypecode().equals("S")){
			holder.ck.setBackgroundResource(R.drawable.radio_select_bg);
		}else if (getQuestionList.get(questionIndex).getQtypecode().equals("N") || getQuestionList.get(questionIndex).getQtypecode().equals("M")) {
			holder.ck.setBackgroundResource(R.drawable.ck_select_bg);
		}
		if(eobj.getSaveType().equals("QUESTIONNAIRE")){
			// A questionnaire with a positive actAttId shows picks in the highlight color, and
			// actAttId must then be numeric because Integer.valueOf parses it. Otherwise only the
			// check state follows the pick.
			if(!StrUtil.isEmpty(eobj.getActAttId()) && Integer.valueOf(eobj.getActAttId()) > 0){
				if(Boolean.parseBoolean(lt.get(position))){
					holder.ck.setChecked(true);
					holder.a_d.setTextColor(context.getResources().getColor(R.color.seekexpert));
					holder.answer.setTextColor(context.getResources().getColor(R.color.seekexpert));
				}else{
					holder.ck.setChecked(false);
					holder.a_d.setTextColor(Color.BLACK);
					holder.answer.setTextColor(Color.BLACK);
				}
			}else{
				if(isAnswer){
					holder.ck.setChecked(isAnswer);	
				}else{
					
					holder.ck.setChecked(false);
				}
			}
		}else{
			if(eobj.getStatus().equals("NOTCOMMIT_TEST")){//没有提交
					// The key is matched by substring, so a YesAnswer of "AC" checks both A and C.
					// NOTCOMMIT_TEST also reaches the review branch below, which redraws the same
					// row.
					if(YesAnswer.indexOf(choiceOptionList.get(position).getChopLabel()) != -1){
						
						holder.ck.setChecked(true);
						holder.a_d.setTextColor(context.getResources().getColor(R.color.seekexpert));
						holder.answer.setTextColor(context.getResources().getColor(R.color.seekexpert));
						holder.ck.setBackgroundResource(R.drawable.main_label_green);
					}else{
						holder.ck.setChecked(false);
						holder.a_d.setTextColor(Color.BLACK);
						holder.answer.setTextColor(Color.BLACK);
					}	
			}
			// Unstarted exams, failed exams with repeatInd 1 and exams being graded show only the
			// user's own picks, with no key.
			if(eobj.getStatus().equals("NOTSTART")){
				if(isAnswer){
					holder.ck.setChecked(isAnswer);
				}else{
					holder.ck.setChecked(false);
				}	
			}else if(eobj.getStatus().equals("F") && eobj.getRepeatInd() == 1){
				if(isAnswer){
					holder.ck.setChecked(isAnswer);
				}else{
					holder.ck.setChecked(false);
				}
				
			}
			else if(!eobj.getStatus().equals("ASSESSING")){
					// Review mode covers every other status. A picked option whose label differs
					// from the space-stripped key turns green if the question was answered
					// correctly and red otherwise. The substring check further down then repaints
					// any option found in the key green and checked.
					if(Boolean.parseBoolean(lt.get(position))){
						if(!choiceOptionList.get(position).getChopLabel().equals(YesAnswer.replaceAll(" ", ""))){
							//已做过的试卷还有答错的试题要改变颜色
							if(getQuestionList.get(questionIndex).isCorrectindicator()){
								holder.ck.setChecked(true);
								holder.a_d.setTextColor(context.getResources().getColor(R.color.seekexpert));
								holder.answer.setTextColor(context.getResources().getColor(R.color.seekexpert));
								if(getQuestionList.get(questionIndex).getQtypecode().equals("S")){
									holder.ck.setBackgroundResource(R.drawable.radio_checkedread);
								}else if (getQuestionList.get(questionIndex).getQtypecode().equals("N") || getQuestionList.get(questionIndex).getQtypecode().equals("M")) {
									holder.ck.setBackgroundResource(R.drawable.main_label_green);
								}
							}else{
								holder.ck.setChecked(false);
								holder.a_d.setTextColor(context.getResources().getColor(R.color.ex_error));
								holder.answer.setTextColor(context.getResources().getColor(R.color.ex_error));
								if(getQuestionList.get(questionIndex).getQtypecode().equals("S")){
									holder.ck.setBackgroundResource(R.drawable.radio_error_checked);
								}else if (getQuestionList.get(questionIndex).getQtypecode().equals("N") || getQuestionList.get(questionIndex).getQtypecode().equals("M")) {
									 holder.ck.setBackgroundResource(R.drawable.main_label_red);
									 // For N and M the text color is replaced by jindu_no after
									 // the error color.
									 holder.a_d.setTextColor(context.getResources().getColor(R.color.jindu_no));
									 holder.answer.setTextColor(context.getResources().getColor(R.color.jindu_no));
								}
								
							}	
						}else{
							// A pick equal to the whole key is cleared here and then re-checked
							// green by the key check that follows.
							holder.ck.setChecked(false);
							holder.a_d.setTextColor(Color.BLACK);
							holder.answer.setTextColor(Color.BLACK);
						}
						// Example: type M, YesAnswer "AC", picks A and B, correctindicator false.
						// A first turns red, then is found in the key and ends green and checked.
						// B stays red and unchecked. C is not picked, so the block below checks it
						// in the highlight color.
						if(YesAnswer.indexOf(choiceOptionList.get(position).getChopLabel()) != -1){
							holder.ck.setChecked(true);
							holder.a_d.setTextColor(context.getResources().getColor(R.color.seekexpert));
							holder.answer.setTextColor(context.getResources().getColor(R.color.seekexpert));
							if(getQuestionList.get(questionIndex).getQtypecode().equals("S")){
								holder.ck.setBackgroundResource(R.drawable.radio_checkedread);
							}else if (getQuestionList.get(questionIndex).getQtypecode().equals("N") || getQuestionList.get(questionIndex).getQtypecode().equals("M")) {
								holder.ck.setBackgroundResource(R.drawable.main_label_green);
							}	
						}
					}
					// Unpicked options still show the key: those found in YesAnswer are checked in
					// the highlight color, the rest cleared.
					if(!Boolean.parseBoolean(lt.get(position))){
						if(YesAnswer.indexOf(choiceOptionList.get(position).getChopLabel()) != -1){
							holder.ck.setChecked(true);
							holder.a_d.setTextColor(context.getResources().getColor(R.color.seekexpert));
							holder.answer.setTextColor(context.getResources().getColor(R.color.seekexpert));
						}else{
							holder.ck.setChecked(false);
							holder.a_d.setTextColor(Color.BLACK);
							holder.answer.setTextColor(Color.BLACK);
						}	
					}
			}else if(eobj.getStatus().equals("ASSESSING")){//已经提交
				if(isAnswer){
					holder.ck.setChecked(isAnswer);
				}else{
					holder.ck.setChecked(false);
				}	
			}	
		}	
		((ViewGroup)convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); 
		// Label and text are set on every bind after the state branches, so label B shows as "B:".
		holder.a_d.setText(choiceOptionList.get(position).getChopLabel()+":");
		holder.answer.setText(choiceOptionList.get(position).getChopText());
		return convertView;
	}
	
	 private class MyHolder {
		TextView a_d;
		CheckBox ck;
		TextView answer,title_tv;
	}


	public List<String> getLt() {
		return lt;
	}


	/**
	 * getView reads lt on each bind, so a replacement list takes effect from the next redraw.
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
