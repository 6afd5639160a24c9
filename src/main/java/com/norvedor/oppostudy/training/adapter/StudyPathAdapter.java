/*
 * Binds a list of StudyPathItem entries to rows of a study-path list, alternating two mirrored row
 * layouts by position parity. Each row shows its item's completion as a percentage label, a
 * coloured marker and a vertical line whose height scales with that percentage. The constructor's
 * sum drives every row's progress ring; when it is -1, rows switch to a training-class mode whose
 * image opens TrainingDetialsActivity with the id from setTrainingId. courseImg is read on every
 * bind, so a change reaches only rows bound afterwards. Taps on a course block report the row
 * position through the studyPathGetPosition callback.
 */
package com.norvedor.oppostudy.training.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxh.util.utils.MyLog;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.StudyPathItem;
import com.norvedor.oppostudy.training.TrainingDetialsActivity;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;
import com.norvedor.oppostudy.view.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class StudyPathAdapter extends BaseAdapter {
	/**
	 * Each adapter instance has its own list, released with the adapter. getView adds to it at
	 * position 0 and only ever removes index 1.
	 */
	List<View> views = new ArrayList<View>();
	Context context;
	/**
	 * Holds only the most recently created row listener; each row keeps its own instance as its
	 * click listener, so overwriting this field does not affect rows bound earlier.
	 */
	myOnClikListener listener;
	private List<StudyPathItem> list;
	/**
	 * Shown on every row's progress ring and label; the value -1 instead selects training-class
	 * mode in getView.
	 */
	int sum;
	/**
	 * Works with views to decide whether the position-0 header block is shown; getView sets it
	 * back to false whenever views holds exactly one entry.
	 */
	private boolean isFirst = false;
	studyPathGetPosition getposition;
	/**
	 * Background image URL loaded into even rows and into the row whose item id is -1.
	 */
	private String courseImg;
	/**
	 * Passed as the "id" extra when the training image is tapped in training-class mode.
	 */
	private int trainingId;

	public int getTrainingId() {
		return trainingId;
	}

	public void setTrainingId(int trainingId) {
		this.trainingId = trainingId;
	}

	public String getCourseImg() {
		return courseImg;
	}

	public void setCourseImg(String courseImg) {
		this.courseImg = courseImg;
	}

	/**
	 * Implemented by the host to learn which row's course block was tapped.
	 */
	public interface studyPathGetPosition {
		void setPosition(int postion);
	}

	/**
	 * The list is kept by reference, so later changes to it show up in getCount and getView once
	 * the list view asks again.
	 */
	public StudyPathAdapter(Context context, List<StudyPathItem> list,
			studyPathGetPosition getposition, int sum) {
		super();
		this.context = context;
		this.list = list;
		this.sum = sum;
		this.getposition = getposition;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		MyHodler hodler;
		try {
			// Recycling depends on the holder stored in the tag by the inflate branch below; a
			// convertView from another adapter would fail the cast and end in the catch block.
			if (convertView != null) {
				view = convertView;
				hodler = (MyHodler) view.getTag();
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.study_path_item, null);
				hodler = new MyHodler();

				CircleProgressBar abCircleProgressBar = (CircleProgressBar) view
						.findViewById(R.id.abCircleProgressBar1_path);// 百分比按钮
				RelativeLayout rl_linechange = (RelativeLayout) view
						.findViewById(R.id.rl_study_pathitem_linechange);
				RelativeLayout rl_linechange2 = (RelativeLayout) view
						.findViewById(R.id.rl_study_pathitem_linechange2);
				RelativeLayout rl_study_pathitemline2 = (RelativeLayout) view
						.findViewById(R.id.rl_study_pathitemline2);// 课程条目
				RelativeLayout rl_study_pathitemline3 = (RelativeLayout) view
						.findViewById(R.id.rl_study_pathitemline2);// 课程条目
				RelativeLayout rl_kc = (RelativeLayout) view
						.findViewById(R.id.rl_study_pathitem_kc);// 课程布局条目
				RelativeLayout rl_kc2 = (RelativeLayout) view
						.findViewById(R.id.rl_study_pathitem_kc2);// 课程布局条目
				RelativeLayout rl_pathItem_1 = (RelativeLayout) view
						.findViewById(R.id.rl_pathitem);// 学习路径整个条目
				RelativeLayout rl_pathItem_2 = (RelativeLayout) view
						.findViewById(R.id.rl_pathitem2);// 学习路径整个条目
				RelativeLayout rl_pathItem_3 = (RelativeLayout) view
						.findViewById(R.id.rl_pathitem3);// 学习路径整个条目

				RelativeLayout rl_study_pathitem_bg = (RelativeLayout) view.findViewById(R.id.rl_study_pathitem_bg);
				ImageView img_studyitem_over = (ImageView) view
						.findViewById(R.id.img_studyitem_over);// 课程布局条目——已完成
				CircleImageView img_study_pathitem = (CircleImageView) view
						.findViewById(R.id.img_study_pathitem);// 课程布局中图片
				CircleImageView img_study_pathitem2 = (CircleImageView) view
						.findViewById(R.id.img_study_pathitem2);// 课程布局中图片

				TextView title = (TextView) view
						.findViewById(R.id.tv_study_pathitem);// 学习课程的title
				TextView title_2 = (TextView) view.findViewById(R.id.tv_study_pathitem2);// 学习课程的title
				TextView tv_complete = (TextView) view
						.findViewById(R.id.tv_pathitem_complete);// 完成进度百分比
				TextView tv_number = (TextView) view
						.findViewById(R.id.tv_study_item_number);// 奇数
				TextView tv_number2 = (TextView) view
						.findViewById(R.id.tv_study_item_number2);// 偶数

				ImageView img_studyitem_play = (ImageView) view.findViewById(R.id.img_studyitem_play);// 视频
				ImageView img_studyitem_play2 = (ImageView) view.findViewById(R.id.img_studyitem_play2);// 视频2

				ImageView img_per = (ImageView) view
						.findViewById(R.id.img_study_item_number);// 奇数
				ImageView img_per2 = (ImageView) view
						.findViewById(R.id.img_study_item_number2);// 偶数
				ImageView img_backgroundimg = (ImageView) view
						.findViewById(R.id.img_backgroundimg);
                ImageView img_training = (ImageView) view.findViewById(R.id.img_training);
				LinearLayout ly_studyitem_over = (LinearLayout) view
						.findViewById(R.id.ly_studyitem_over);// 完成的那布分
				
				hodler.rl_study_bj = (RelativeLayout) view.findViewById(R.id.rl_study_bj);
				hodler.ly_studyitem_over = ly_studyitem_over;
				hodler.img_training=img_training;
				hodler.img_per = img_per;
				hodler.img_per2 = img_per2;
				hodler.img_study_pathitem = img_study_pathitem;
				hodler.img_study_pathitem.setUseDefaultStyle(false);
				hodler.img_study_pathitem2 = img_study_pathitem2;
				hodler.img_study_pathitem2.setUseDefaultStyle(false);
				hodler.rl_study_pathitem_kc = rl_kc;
				hodler.rl_study_pathitem_kc2 = rl_kc2;
				hodler.tv_title = title;
				hodler.img_play = img_studyitem_play;
				hodler.img_play2 = img_studyitem_play2;
				hodler.tv_study_item_number = tv_number;
				hodler.tv_study_item_number2 = tv_number2;
				hodler.tv_title2 = title_2;
				hodler.rl_study_pathitem_bg = rl_study_pathitem_bg;
				hodler.rl_pathItem_1 = rl_pathItem_1;
				hodler.rl_pathItem_2 = rl_pathItem_2;
				hodler.rl_pathItem_3 = rl_pathItem_3;
				hodler.tv_pathitem_complete = tv_complete;
				hodler.img_studyitem_over = img_studyitem_over;
				hodler.abCircleProgressBar = abCircleProgressBar;
				hodler.rl_study_pathitem_linechange = rl_linechange;
				hodler.rl_study_pathitem_linechange2 = rl_linechange2;
				hodler.rl_study_pathitemline2 = rl_study_pathitemline2;
				hodler.rl_study_pathitemline3 = rl_study_pathitemline3;
				hodler.img_backgroundimg = img_backgroundimg;
				
				// Stores the holder so later recycled binds skip every findViewById lookup above.
				view.setTag(hodler);
			}
			
			// Training-class mode replaces the percentage labels and background panel with a
			// tappable training image; the else branch restores them, which recycled views need
			// after a mode change.
			if(sum == -1){
			   	hodler.rl_study_pathitem_bg.setVisibility(View.GONE);
			   	hodler.img_training.setVisibility(View.VISIBLE);
				hodler.tv_study_item_number2.setVisibility(View.GONE);
				hodler.tv_study_item_number.setVisibility(View.GONE);
			   	//点击进入培训班  
			   	hodler.img_training.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// GameURL.Title and BackName are static fields set just before the
						// activity starts, so they hold the last tapped value.
						Intent aintent=new Intent(context, TrainingDetialsActivity.class);
				    	GameURL.Title="培训班简介";
				    	GameURL.BackName="培训班详情";
				    	aintent.putExtra("id", trainingId);
				    	context.startActivity(aintent);
					}
				});
			   }else{
				   hodler.rl_study_pathitem_bg.setVisibility(View.VISIBLE);
				   hodler.img_training.setVisibility(View.GONE);
				   hodler.tv_study_item_number2.setVisibility(View.VISIBLE);
					hodler.tv_study_item_number.setVisibility(View.VISIBLE);
			   }
			// 课程这布分的百分比按钮
			hodler.abCircleProgressBar.setProgress(sum);
			hodler.tv_pathitem_complete.setText(sum + "%");
			//第一条件目的时候，将该条目在集合中加入
			if (position == 0) {
				// Traced from the initial state: the first call adds one entry, size is 1, so the
				// header shows. Each later call adds a second entry, which is removed because
				// isFirst is still false, so the size returns to 1 and the header stays visible.
				views.add(hodler.rl_pathItem_1);
				if(!isFirst && views.size() == 2){
					views.remove(1);
				}
				if (position == 0 && views.size() == 1) {
					isFirst = false;
					hodler.rl_pathItem_1.setVisibility(View.VISIBLE);
				} else {
					isFirst = true;
					hodler.rl_pathItem_1.setVisibility(View.GONE);
				}
			} else {
				hodler.rl_pathItem_1.setVisibility(View.GONE);
			}
			//背景上处理
			if(list.get(position).getId() == -1){
				// An item with id -1 is a background-only row: it loads courseImg, hides both
				// course layouts and returns before any text, marker or click handler is set.
				hodler.img_backgroundimg.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoad
				.getInstance()
				.displayImage(
						context,
						hodler.img_backgroundimg,
						courseImg,
						R.drawable.study_path_bj,
						R.drawable.study_path_bj, 1);
				hodler.rl_pathItem_2.setVisibility(View.GONE);
				hodler.rl_pathItem_3.setVisibility(View.GONE);
				return view;
			}else if(position >= list.size() -1){
				//显示完成标识
				hodler.img_studyitem_over.setVisibility(View.VISIBLE);
				hodler.ly_studyitem_over.setVisibility(View.VISIBLE);
			}else{
				// Only the last position shows the completion markers; hiding them here clears
				// markers left by a recycled view that last showed the final row.
				hodler.img_studyitem_over.setVisibility(View.GONE);
				hodler.ly_studyitem_over.setVisibility(View.GONE);
			}
			// Even positions use the rl_pathItem_2 layout and its unsuffixed widgets, odd
			// positions use rl_pathItem_3 and the widgets ending in 2.
			if (position % 2 == 0) {
				hodler.rl_pathItem_2.setVisibility(View.VISIBLE);
				hodler.tv_title.setText(list.get(position).getName());
				// 平分百分比线的处理
				float bili = context.getResources().getDimension(
						R.dimen.common_measure_93dp)
						/ 100;
				// Line height is 93dp in pixels divided by 100 and multiplied by the completion;
				// at a density of 2, 186px / 100 = 1.86, so 50% gives 93px, truncated to an int
				// below.
				float listCom = list.get(position).getComplete();
				float realBili = bili * listCom;
				// The height is set on the existing layout params, which are applied when the row
				// is next laid out.
				hodler.rl_study_pathitem_linechange.getLayoutParams().height = (int) realBili;

				// 百分比显示
				hodler.tv_study_item_number.setText(list.get(position)
						.getComplete() + "%");
				
				//判断百分比选项的颜色情况
				if (list.get(position).getComplete() == 0) {
					// Completions of 0 and of 1 to 99 both give the blue marker; 100 or more, and
					// any negative value, give the grey one.
					hodler.img_per
							.setBackgroundResource(R.drawable.study_pathitem_blue);
				} else if (list.get(position).getComplete() > 0
						&& list.get(position).getComplete() < 100) {
					hodler.img_per
							.setBackgroundResource(R.drawable.study_pathitem_blue);
				} else {
					hodler.img_per
							.setBackgroundResource(R.drawable.study_pathitem_grey);
				}
				//图片处理
				ImageLoad
						.getInstance()
						.displayImage(
								context,
								hodler.img_study_pathitem,
								list.get(position).getImg(),
								R.drawable.kecheng_bg,
								R.drawable.kecheng_bg, 1);
                //记录统计
				GameURL.UserLog(context);
				//背景处理
				hodler.img_backgroundimg.setScaleType(ImageView.ScaleType.FIT_XY);
				// Only even rows and the id -1 row load courseImg into the background; odd rows
				// keep whatever background image the recycled view last had.
				ImageLoad
				.getInstance()
				.displayImage(
						context,
						hodler.img_backgroundimg,
						courseImg,
						R.drawable.study_path_bj,
						R.drawable.study_path_bj, 1);
				// Hides the odd layout, which a recycled view may still show from an odd position.
				hodler.rl_pathItem_3.setVisibility(View.GONE);
				//视频课程的处理
				if (list.get(position).getResCode().equals("VIDEO")) {
					hodler.img_play.setVisibility(View.VISIBLE);
				} else {
					hodler.img_play.setVisibility(View.GONE);
				}
				//条目点击事件处理
				listener = new myOnClikListener(position);
				// A fresh listener captures this position, so tapping a recycled row reports its
				// current position, not the one it was first bound to.
				hodler.rl_study_pathitem_kc.setOnClickListener(listener);
			} else {
				//除偶数数字外的条目布局
				hodler.rl_pathItem_2.setVisibility(View.GONE);
				// Mirrors the even branch with the second set of widgets, without the background
				// load or the usage log call.
				hodler.rl_pathItem_3.setVisibility(View.VISIBLE);
				// 平分百分比线的处理
				float bili = context.getResources().getDimension(
						R.dimen.common_measure_93dp)
						/ 100;
				float listCom = list.get(position).getComplete();
				float realBili = bili * listCom;
				// Same height rule as the even branch: 93dp in pixels / 100 times the completion.
				hodler.rl_study_pathitem_linechange2.getLayoutParams().height = (int) realBili;

				// 百分比显示
				hodler.tv_study_item_number2.setText(list.get(position)
						.getComplete() + "%");
				//百分比判断
				if (list.get(position).getComplete() == 0) {
					hodler.img_per2
							.setBackgroundResource(R.drawable.study_pathitem_blue);
				} else if (list.get(position).getComplete() > 0
						&& list.get(position).getComplete() < 100) {
					hodler.img_per2
							.setBackgroundResource(R.drawable.study_pathitem_blue);
				} else {
					hodler.img_per2
							.setBackgroundResource(R.drawable.study_pathitem_grey);
				}
				//标题显示
				hodler.tv_title2.setText(list.get(position).getName());
				//图片的处理
				ImageLoad
						.getInstance()
						.displayImage(
								context,
								hodler.img_study_pathitem2,
								list.get(position).getImg(),
								R.drawable.kecheng_bg,
								R.drawable.kecheng_bg, 1);
				if (list.get(position).getResCode().equals("VIDEO")) {
					hodler.img_play2.setVisibility(View.VISIBLE);
				} else {
					hodler.img_play2.setVisibility(View.GONE);
				}
				//设置点击事件
				listener = new myOnClikListener(position);
				// Only the second course block receives the listener here; the first block keeps
				// any listener from an earlier even-position bind.
				hodler.rl_study_pathitem_kc2.setOnClickListener(listener);
			}
		} catch (Exception e) {
			// Any exception, such as a null resCode in the VIDEO checks, is logged and the row is
			// returned partly bound; if inflation itself failed, view is still null.
			MyLog.e("LXH", e.toString());
		}
		return view;
	}

	/**
	 * Caches the row's child views in the view tag so recycled rows skip findViewById.
	 */
	private class MyHodler {
		RelativeLayout rl_study_bj;
		RelativeLayout rl_pathItem_1, rl_pathItem_2, rl_pathItem_3;
		RelativeLayout rl_study_pathitem_linechange;
		RelativeLayout rl_study_pathitem_linechange2;
		RelativeLayout rl_study_pathitemline2, rl_study_pathitemline3,
				rl_study_pathitem_bg;
		RelativeLayout rl_study_pathitem_kc, rl_study_pathitem_kc2;
		ImageView img_per, img_per2, img_studyitem_over, img_backgroundimg;
		ImageView img_pathItem, img_play, img_play2;
		ImageView img_training;
		CircleImageView img_study_pathitem, img_study_pathitem2;
		LinearLayout ly_studyitem_over;
		CircleProgressBar abCircleProgressBar;
		TextView tv_title, tv_title2, tv_pathitem_complete, tv_study_item_number, tv_study_item_number2;
	}

	// 内部类
	public class myOnClikListener implements View.OnClickListener {
		/**
		 * Fixed at bind time, so each listener reports the position its row had when it was last
		 * bound.
		 */
		private int position;

		public myOnClikListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			getposition.setPosition(position);
		}

	}
}
