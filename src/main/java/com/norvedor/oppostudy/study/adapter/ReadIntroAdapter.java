/*
 * Builds the rows of a course detail list from one mixed list of CountList groups and
 * StudyPathItem resources, drawing a section header only where a row starts a new run of the same
 * kind. Callers set the course, the pass status, the download flag and the resource list through
 * the setters before rows are bound. For VIDEO and AUDIO rows with downloads enabled, the row
 * holder ties its ring bar to a DownloadTaskManager task. A tap on the ring checks the course's
 * entry rules and the network type before the download starts, and removeResListener detaches the
 * listeners registered for the filtered media list.
 */
package com.norvedor.oppostudy.study.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxh.util.utils.ToastUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.download2.DownloadItemViewHolder;
import com.norvedor.oppostudy.download2.DownloadTaskListener;
import com.norvedor.oppostudy.download2.DownloadTaskManager;
import com.norvedor.oppostudy.entity.CountList;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.StudyPathItem;
import com.norvedor.oppostudy.util.Network;
import com.norvedor.oppostudy.view.RingProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ReadIntroAdapter extends BaseAdapter {
	/**
	 * Holds CountList and StudyPathItem objects in display order; getView casts every entry that
	 * is not a CountList to StudyPathItem, so no other type may appear.
	 */
	private List<Object> combineList;
	private Context context;
	private Course mCourse;
	/**
	 * Compared with "PASSED" and "SUBMIT" in the download click handler; any other value, null
	 * included, skips the pre-test check.
	 */
	private String mDescription;
	private List<StudyPathItem> mVideoResList;
	/**
	 * Only the value 1 shows the download ring on media rows.
	 */
	private int allowDown;
	private OnContentClickListener mListener;
	public interface OnContentClickListener {
		void onContentClick(boolean isAllowEnter);
	}
	public ReadIntroAdapter(Context context) {
		this.context = context;
		if (mListener != null) {
			mListener.onContentClick(false);
		}
	}
	

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setListener(OnContentClickListener listener) {
		mListener = listener;
	}

	public int getAllowDown() {
		return allowDown;
	}

	public void setAllowDown(int allowDown) {
		this.allowDown = allowDown;
	}

	public Course getCourse() {
		return mCourse;
	}

	public void setCourse(Course course) {
		mCourse = course;
	}

	public List<StudyPathItem> getVideoResList() {
		return mVideoResList;
	}

	/**
	 * Copies into a new list only the items whose resource code is VIDEO or AUDIO, leaving the
	 * caller's list untouched; this filtered list is what download and removeResListener receive.
	 */
	public void setVideoResList(List<StudyPathItem> videoResList) {
		mVideoResList = new ArrayList<StudyPathItem>();
		for (StudyPathItem item : videoResList) {
			if (item.getResCode().equals("VIDEO") || 
					item.getResCode().equals("AUDIO")) {
				mVideoResList.add(item);
			}
		}
	}

	public List<Object> getCombineList() {
		return combineList;
	}

	public void setCombineList(List<Object> combineList) {
		this.combineList = combineList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be attached before setCombineList.
		return combineList == null ? 0 : combineList.size();
	}

	@Override
	public Object getItem(int position) {
		return combineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		MyHonder holder = null;
		if (convertView == null) {
			holder = new MyHonder();
			convertView = inflater.inflate(R.layout.coursedetails_item, null);
			holder.imgHead1 = (ImageView) convertView
					.findViewById(R.id.img_head1);
			holder.imgHead2 = (ImageView) convertView
					.findViewById(R.id.img_head2);
			holder.tv_Target = (TextView) convertView
					.findViewById(R.id.tv_Target);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			holder.rl_contentView = convertView.findViewById(R.id.rl_content);
			holder.rl_target = (LinearLayout) convertView
					.findViewById(R.id.rl_target);
			holder.study_pb_download= (RingProgressBar)convertView
					.findViewById(R.id.study_pb_download);
			convertView.setTag(holder);
		} else {
			holder = (MyHonder) convertView.getTag();
		}
		// A recycled row may still show the ring from an earlier media row; fillView shows it
		// again only where it applies.
		holder.study_pb_download.setVisibility(View.GONE);
		// A row whose predecessor is of the same kind joins that group and hides its header.
		// Example: [CountList APCLASS, CountList APCLASS, StudyPathItem, StudyPathItem] shows
		// headers at positions 0 and 2 only.
		if (position - 1 >= 0) {
			Object lastContent = combineList.get(position - 1);
			Object nowContent = combineList.get(position);
			if (lastContent instanceof StudyPathItem
					&& nowContent instanceof StudyPathItem) {
				holder.rl_target.setVisibility(View.GONE);
				StudyPathItem onlineContent=(StudyPathItem) nowContent;
				holder.tv_type.setText(onlineContent.getName());
				holder.imgHead1.setImageResource(R.drawable.icon_kechengziyuan);
				fillView(position, holder, onlineContent);
				return convertView;
			} else if (lastContent instanceof CountList
					&& nowContent instanceof CountList) {
				CountList lastList = (CountList) lastContent;
				CountList nowList = (CountList) nowContent;
				// Consecutive CountList rows merge only when their rescodes match; otherwise
				// control falls through to the header branch below, so APCLASS followed by SURVEY
				// gives two headers.
				if (lastList.getRescode().equals(nowList.getRescode())) {
					holder.rl_target.setVisibility(View.GONE);
					String rescode = nowList.getRescode();
					if (rescode.equals("APCLASS")) {
						holder.tv_type.setText(nowList.getResname());
						holder.imgHead1
								.setImageResource(R.drawable.icon_kechengziyuan);
						holder.imgHead2
								.setImageResource(R.drawable.icon_img_text);
						return convertView;
					} else if (rescode.equals("PRECOURSE")) {
						holder.tv_type.setText(nowList.getResname());
						holder.imgHead1.setImageResource(R.drawable.icon_ceyan);
						holder.imgHead2.setImageResource(R.drawable.icon_ceyan1);
						return convertView;
					} else if (rescode.equals("AFCOURSE")) {
						holder.tv_type.setText(nowList.getResname());
						holder.imgHead1.setImageResource(R.drawable.icon_ceyan);
						holder.imgHead2.setImageResource(R.drawable.icon_ceyan1);
						return convertView;
					}else if (rescode.equals("SURVEY")) {
						holder.tv_type.setText(nowList.getResname());
						holder.imgHead1.setImageResource(R.drawable.icon_ceyan);
						holder.imgHead2.setImageResource(R.drawable.icon_ceyan1);
					}
					return convertView;
				}
			}
		}
		
		// Reached for the first row, for the first row after a change of kind, and for a CountList
		// whose rescode differs from the previous one; the header text names the group.
		holder.rl_target.setVisibility(View.VISIBLE);
		Object firstContent = combineList.get(position);
		if (firstContent instanceof CountList) {
			CountList list=(CountList)firstContent;
			String rescode = list.getRescode();
			if (rescode.equals("APCLASS")) {
				holder.tv_Target.setText("先修课程");
				holder.tv_type.setText(list.getResname());
				holder.imgHead1.setImageResource(R.drawable.icon_kechengziyuan);
				holder.imgHead2.setImageResource(R.drawable.icon_img_text);
			} else if (rescode.equals("PRECOURSE")) {
				holder.tv_Target.setText("课前测验");
				holder.tv_type.setText(list.getResname());
				holder.imgHead1.setImageResource(R.drawable.icon_ceyan);
				holder.imgHead2.setImageResource(R.drawable.icon_ceyan1);
			} else if (rescode.equals("AFCOURSE")) {
				holder.tv_Target.setText("课后测验");
				holder.tv_type.setText(list.getResname());
				holder.imgHead1.setImageResource(R.drawable.icon_ceyan);
				holder.imgHead2.setImageResource(R.drawable.icon_ceyan1);
			}else if (rescode.equals("SURVEY")) {
				holder.tv_Target.setText("满意度调查");
				holder.tv_type.setText(list.getResname());
				holder.imgHead1.setImageResource(R.drawable.icon_ceyan);
				holder.imgHead2.setImageResource(R.drawable.icon_ceyan1);
			}
		}else{
			StudyPathItem onlineContent=(StudyPathItem) firstContent;
			holder.tv_Target.setText("课程资源");
			holder.tv_type.setText(onlineContent.getName());
			holder.imgHead1.setImageResource(R.drawable.icon_kechengziyuan);
			fillView(position, holder, onlineContent);
		}
		
		
		return convertView;
	}
	
	/**
	 * Sets the second icon by resource code and, for VIDEO or AUDIO with allowDown 1, wires the
	 * ring bar to this row's download task; mCourse must be set because it is passed to the task
	 * lookup.
	 */
	private void fillView(int position,MyHonder holder,StudyPathItem onlineContent){
		if (onlineContent.getResCode().equals("VIDEO") || 
				onlineContent.getResCode().equals("AUDIO")) {
			holder.imgHead2.setImageResource(R.drawable.icon_video);
			if(allowDown == 1){
				holder.study_pb_download.setVisibility(View.VISIBLE);
				holder.study_pb_download.setOnClickListener(taskActionOnClickListener);
				// Storing the position, and the holder as the bar's tag, lets the click handler
				// and startDownLoad find this row's item again.
				holder.position = position;
				holder.study_pb_download.setTag(holder);
				holder.setDownloadListener(new DownloadTaskListener());
				// Loads the current task state for this course and item into the holder, which
				// then drives the ring through the callbacks below.
				holder.setDownloadInfo(DownloadTaskManager.getImpl().getResDownloadInfo(mCourse, onlineContent));
			}
		}else{
			holder.imgHead2.setImageResource(R.drawable.icon_img_text);
		}
	}

	/**
	 * Row view cache that also receives download callbacks: progress updates show
	 * study_down_pause, a pause shows study_down_continue, and onFinish fills the ring and shows
	 * study_down_completed.
	 */
	private class MyHonder extends DownloadItemViewHolder {
		ImageView imgHead1;
		ImageView imgHead2;
		TextView tv_Target;
		TextView tv_type;
		View rl_contentView;
		LinearLayout rl_target;
		RingProgressBar study_pb_download;
		@Override
		public void updateDownloadProgress(int progress) {
			updateProgress(progress);
			study_pb_download.setRingDrawable(R.drawable.study_down_pause);
		}
		@Override
		public void updateDownloadPaused(int progress) {
			updateProgress(progress);
			study_pb_download.setRingDrawable(R.drawable.study_down_continue);
		}
		@Override
		public void onFinish() {
			updateProgress(100);
			study_pb_download.setRingDrawable(R.drawable.study_down_completed);
		}
		@Override
		public void onError() {
		}
		/**
		 * Clamps negative progress to 0 on a fixed scale of 100; for example -1 shows 0 and 45
		 * shows 45.
		 */
		private void updateProgress(int progress) {
			progress = progress < 0 ? 0 : progress;
			study_pb_download.setMax(100);
			study_pb_download.setProgress(progress);
		}
	}
	/**
	 * Decides from the course's allowEnter and mDescription whether downloading is allowed, then
	 * from the network type whether it may start now. Example: "SUBMIT" with allowEnter -1 is
	 * allowed, "PASSED" with -1 shows a toast, and allowEnter 2 is refused before the description
	 * is checked.
	 */
	private View.OnClickListener taskActionOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				boolean isAllowEnter = false;
				if (mCourse.getAllowEnter() == 2) {
					ToastUtil.showToast(context, "无在线内容");
				} else if ("PASSED".equals(mDescription)) {
					if (mCourse.getAllowEnter() == 1) {
						isAllowEnter = true;
					} else if (mCourse.getAllowEnter() == -1) {
						ToastUtil.showToast(context, "没通过课前测验");
					}else {
						ToastUtil.showToast(context, "请参加课前测试才能下载当前课程");
					}
				}else if ("SUBMIT".equals(mDescription)) {
					if (mCourse.getAllowEnter() != 0) {
						isAllowEnter = true;
					} else {
						ToastUtil.showToast(context, "需参加课前测验");
					}
				} else {
					isAllowEnter = true;
				}
				
				if(isAllowEnter){
					switch (Network.getConnectedType(context)) {
					// mobile and other connection types obey the "isWIFI" download setting
					case Network.TYPE_MOBILE:
					case Network.TYPE_OTHER:
						// The preference defaults to true, so mobile and other networks are
						// refused when no value was saved.
						boolean isOpenWifi = context.getSharedPreferences("isWIFIs", Context.MODE_APPEND).getBoolean("isWIFI", true);
						if(isOpenWifi){
							ToastUtil.showToast(context, "只允许在WIFI网络下载资源，请修改设置！");
						}else{
							startDownLoad(v);
						}
						break;
					// WiFi downloads without checking the setting. Any other type counts as no
					// connection.
					case Network.TYPE_WIFI:
						startDownLoad(v);
						break;
					default:
						ToastUtil.showToast(context, "无网络连接");
						break;
					}
				}
			}
		}
	};
	/**
	 * Recovers the row holder from the tapped bar's tag and its item from combineList, then passes
	 * the filtered media list along with the holder, which receives the progress updates.
	 */
	private void startDownLoad(View v){
		DownloadItemViewHolder itemViewHolder = (DownloadItemViewHolder) v.getTag();
		StudyPathItem onlineContent = (StudyPathItem) combineList.get(itemViewHolder.position);
		DownloadTaskManager.getImpl().download(mCourse, onlineContent, mVideoResList,itemViewHolder);
	}
	
	/**
	 * Uses mVideoResList, so setVideoResList must have run before this call.
	 */
	public void removeResListener(){
		DownloadTaskManager.getImpl().removeResListener(mVideoResList);
	}
}
