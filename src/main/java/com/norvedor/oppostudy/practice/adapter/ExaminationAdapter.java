/*
 * Binds a list of MyExamination records to exam rows. Each row shows a push marker, an end date, a
 * bracketed exam area, a name, a status badge and action labels. getView reuses rows through a
 * MyHolder tag, resets every action label to its default, then sets visibility and badge text from
 * the isappoint flag first and the status code second. It returns early where the appointed case
 * has already settled the row. Taps on the three action labels go back through the getPosition
 * callback given to the constructor, each carrying the row's index in list, so the host looks the
 * record up itself.
 */
package com.norvedor.oppostudy.practice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.MyExamination;
import com.norvedor.oppostudy.push.PushMessage;

import java.util.List;

public class ExaminationAdapter extends BaseAdapter {
	
	private Context context;
	private List<MyExamination> list;
	/**
	 * Receives every row tap, and each listener calls it directly, so it must be non-null before
	 * the first tap.
	 */
	getPosition getposition;
	 /**
	  * These fields hold only the listeners made by the latest getView call; each row keeps its
	  * own instance through setOnClickListener.
	  */
	 myOnClikListener listener;
	 ErrorOnClikListener errorOnClikListener;
	 ViewOnClikListener viewOnClikListener;
	 private String Submit_status ="";
	 private String examarea;
	/**
	 * Host callback: setPosition for the enter or retake label, setErrorPosition for the error
	 * label and setViewPosition for the history label, each given the row index in list.
	 */
	public interface getPosition{
		void setPosition(int pos);
		void setErrorPosition(int pos);
		void setViewPosition(int viewpositon);
	}


	public ExaminationAdapter(List<MyExamination> list,Context context,getPosition getposition) {
		this.list = list;
		this.context = context;
		this.getposition = getposition;
	}


	public String getSubmit_status() {
		return Submit_status;
	}


	public void setSubmit_status(String submit_status) {
		Submit_status = submit_status;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row index doubles as the id, so ids shift when setList changes the order.
		return index;
	}

	@Override
	public View getView(int index, View v, ViewGroup group) {
		// A non-null v already carries the MyHolder tag set at inflation below, so findViewById
		// runs once per inflated view.
		MyHolder holder = null;
		if (v != null) {
			holder = (MyHolder) v.getTag();
		}
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.examination_item, null);
			holder = new MyHolder();
			TextView sCode = (TextView) v.findViewById(R.id.ex_item_statusCode);
			TextView date = (TextView) v.findViewById(R.id.ex_item_date);
			TextView name = (TextView) v.findViewById(R.id.ex_item_name);
			TextView ex_item_examarea = (TextView) v.findViewById(R.id.ex_item_examarea);
			TextView ex_error = (TextView) v.findViewById(R.id.ex_error);
			TextView ex_view = (TextView) v.findViewById(R.id.ex_view);
			TextView ex_come = (TextView) v.findViewById(R.id.ex_come);
			ImageView ex_item_statusImage = (ImageView) v.findViewById(R.id.ex_item_statusImage);
			ImageView pushIndicateImg = (ImageView) v.findViewById(R.id.pushIndicateImg);
			holder.date = date;
			holder.ex_item_statusImage = ex_item_statusImage;
			holder.ex_item_examarea = ex_item_examarea;
			holder.name = name;
			holder.ex_view = ex_view;
			holder.ex_error = ex_error;
			holder.ex_come = ex_come;
			holder.statusCode = sCode;
			holder.pushIndicateImg = pushIndicateImg;
			v.setTag(holder);
		}
		//推送
		if(PushMessage.examList.contains(list.get(index).getActivityId()+"")){
			// The activity id is turned into a string to match entries of PushMessage.examList,
			// and GONE is set in the else case because a recycled row may still show the marker.
			holder.pushIndicateImg.setVisibility(View.VISIBLE);			
		}else{
			holder.pushIndicateImg.setVisibility(View.GONE);
		}
		//设置内容
		
		holder.date.setText(list.get(index).getEndDate());
		holder.ex_item_examarea.setText("["+list.get(index).getExamarea()+"]");
		holder.name.setText(list.get(index).getName());
		// New listeners on each bind capture this index, so a recycled view reports the row it now
		// shows and not the one it was inflated for.
		errorOnClikListener = new ErrorOnClikListener(index);
		holder.ex_error.setOnClickListener(errorOnClikListener);
		viewOnClikListener = new ViewOnClikListener(index);
		holder.ex_view.setOnClickListener(viewOnClikListener);
		listener = new myOnClikListener(index);
		holder.ex_come.setOnClickListener(listener);
		((ViewGroup)v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		// Resets every part the branches below may change, because a recycled view still holds the
		// previous row's visibility and label text.
		holder.ex_error.setVisibility(View.GONE);
		holder.ex_view.setVisibility(View.GONE);
		holder.ex_view.setText("历史记录");
		holder.ex_come.setVisibility(View.GONE);
		holder.ex_come.setText("进入考试");
		holder.ex_item_statusImage.setVisibility(View.VISIBLE);
		holder.statusCode.setVisibility(View.VISIBLE);
		//设置Adapter状态
		if (list.get(index).getIsappoint()==1) {
			holder.ex_view.setVisibility(View.GONE);			
			holder.ex_come.setVisibility(View.VISIBLE);
			if(list.get(index).getIscommit()==1){
				holder.ex_item_statusImage.setVisibility(View.INVISIBLE);
				holder.statusCode.setVisibility(View.INVISIBLE);
				holder.ex_come.setVisibility(View.VISIBLE);
				holder.ex_view.setVisibility(View.GONE);
				return v;
			}
			holder.ex_item_statusImage.setBackgroundResource(R.drawable.ex_tx);
			holder.statusCode.setTextColor(context.getResources().getColor(R.color.color_ee524d));
			holder.statusCode.setText("待答卷");
		}
		
		// Status is expected non-null. For P, F and NOTSTART an appointed exam returns with only
		// the enter label; otherwise restAttempts 0 makes the enter label INVISIBLE. Example:
		// status F, isappoint 0, restAttempts 0 gives the red failed badge, a visible history
		// label and a hidden retake label.
		if (list.get(index).getStatus().equals("P")) {
			holder.ex_item_statusImage.setBackgroundResource(R.drawable.sub_yes);
			holder.statusCode.setTextColor(context.getResources().getColor(R.color.color_999999));
			holder.statusCode.setText("已通过");
			holder.ex_view.setVisibility(View.VISIBLE);
			holder.ex_come.setVisibility(View.VISIBLE);
			if (list.get(index).getIsappoint()==1) {
				holder.ex_view.setVisibility(View.GONE);
				holder.ex_come.setVisibility(View.VISIBLE);
				return v;
			}
			if(list.get(index).getRestAttempts()==0){
				holder.ex_come.setVisibility(View.INVISIBLE);
			}
		}else if (list.get(index).getStatus().equals("F")) {
			holder.ex_item_statusImage.setBackgroundResource(R.drawable.sub_error);
			holder.statusCode.setTextColor(context.getResources().getColor(R.color.color_ee524d));
			holder.statusCode.setText("不合格");
			holder.ex_view.setVisibility(View.VISIBLE);
			holder.ex_come.setVisibility(View.VISIBLE);
			// F switches the enter label to its retake text, and the reset above restores the
			// default text when the view is reused.
			holder.ex_come.setText("再考"+"一次");
			if (list.get(index).getIsappoint()==1) {
				holder.ex_view.setVisibility(View.GONE);
				holder.ex_come.setVisibility(View.VISIBLE);
				return v;
			}
			if(list.get(index).getRestAttempts()==0){
				holder.ex_come.setVisibility(View.INVISIBLE);
			}
		}else if (list.get(index).getStatus().equals("NOTSTART")) {
			holder.ex_item_statusImage.setBackgroundResource(R.drawable.ex_tx);
			holder.statusCode.setTextColor(context.getResources().getColor(R.color.color_ee524d));
			holder.statusCode.setText("待答卷");
			holder.ex_come.setVisibility(View.VISIBLE);
			if(list.get(index).getIsappoint()==1) {
				holder.ex_view.setVisibility(View.GONE);
				holder.ex_come.setVisibility(View.VISIBLE);
				return v;
  			}
			if(list.get(index).getRestAttempts()==0){
				holder.ex_come.setVisibility(View.INVISIBLE);
			}
		}else if (list.get(index).getStatus().equals("ASSESSING")) {
			holder.ex_item_statusImage.setBackgroundResource(R.drawable.ex_pj);
			holder.statusCode.setTextColor(context.getResources().getColor(R.color.color_333333));
			holder.statusCode.setText("评卷中");
			// While grading, history shows only after at least one attempt; with attemptcount 0
			// both labels stay hidden from the reset.
			if(list.get(index).getAttemptcount() >=1 ){
				holder.ex_view.setVisibility(View.VISIBLE);
				holder.ex_come.setVisibility(View.GONE);
			}
		}
		return v;
	}

	/**
	 * Each of the three listener classes stores the index it was built with and passes it
	 * unchanged to one getPosition method; they differ only in which method they call.
	 */
	public class ErrorOnClikListener implements View.OnClickListener{
		private int position;
		public ErrorOnClikListener(int pos){
			this.position = pos;
		}
		@Override
		public void onClick(View v) {
			getposition.setErrorPosition(position);
		}	
	}
	
	public class ViewOnClikListener implements View.OnClickListener{
		private int position;
		public ViewOnClikListener(int pos){
			this.position = pos;
		}
		@Override
		public void onClick(View v) {
			getposition.setViewPosition(position);
		}	
	}
	
	public class myOnClikListener implements View.OnClickListener{
		
		private int position;
		public myOnClikListener(int pos){
			this.position = pos;
		}
		@Override
		public void onClick(View v) {
			getposition.setPosition(position);
		}
	}

	/**
	 * Caches the row's views found at inflation so rebinding skips findViewById.
	 */
	private class MyHolder {
		TextView statusCode,name,date,type,da,ex_error,ex_view;
		TextView ex_come,ex_item_examarea;
		ImageView ex_item_statusImage,pushIndicateImg;
	}
	public List<MyExamination> getList() {
		return list;
	}
	/**
	 * getCount and getView read this list on each call, so rows change once the list view asks for
	 * them again.
	 */
	public void setList(List<MyExamination> list) {
		this.list = list;
	}


	public String getExamarea() {
		return examarea;
	}


	public void setExamarea(String examarea) {
		this.examarea = examarea;
	}

}
