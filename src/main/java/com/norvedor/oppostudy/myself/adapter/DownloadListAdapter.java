/*
 * Keeps a list of running downloads, one row per url, and shows each row with the Course at the
 * same index in courses. The constructor registers a callback on the shared LXH_DownloadManager.
 * Progress events find the row by its url tag, write the percent to the database and refresh the
 * row. A finished download is marked complete in the database before its row and course are
 * removed. getView tags each row with its url and records the url's course id in map, and the
 * pause and continue buttons call the manager and track state in pausedUrls so recycled rows show
 * the right button.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lxh.util.download.LXH_DownLoadCallback;
import com.lxh.util.download.LXH_DownloadManager;
import com.lxh.util.utils.MyLog;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.db.DBoperation;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 移动下载数据列表适配器,用于显示列表记录,并与LXH_DownloadManager进行交互
 */
public class DownloadListAdapter extends BaseAdapter {
	/**
	 * Maps each download url to its course id. Only getView fills it, so the database calls take
	 * the id from courseId, which reads courses for a url still in dataList.
	 */
	Map<String, Integer> map = new HashMap<String, Integer>();
	// urls whose download the user has paused
	private Set<String> pausedUrls = new HashSet<String>();
	private Context mContext;
	private ListView downloadList;
	
	//下载数据记录
	private ArrayList<HashMap<Integer, String>> dataList;
	
	// 移动下载工具类
	private LXH_DownloadManager downloadManager;
	List<Course> courses;

	/**
	 * Rows in dataList and entries in courses are read at the same position, so both lists must hold
	 * the same downloads in the same order.
	 */
	public DownloadListAdapter(Context context, ListView downloadList,List<Course> courses) {

		mContext = context;
		this.downloadList = downloadList;
		this.courses=courses;
		dataList = new ArrayList<HashMap<Integer, String>>();

		// 取得下载工具类的实例,用于接下来调用下载控制
		downloadManager = LXH_DownloadManager.getDownloadManager();
		
		// 设置下载回调函数,对下载过程中的事件做出响应,比如下载进度、下载完成等
		downloadManager.setDownLoadCallback(new LXH_DownLoadCallback() {

			@Override
			/*
			 * 下载完成
			 * @see
			 * com.lxh.util.download.LXH_DownLoadCallback#onSuccess(java.lang
			 * .String)
			 */
			public void onSuccess(String url) {

				// 下载成功,更新数据库记录并把列表中相应行移除
				DBoperation.Updatewancheng(mContext, courseId(url), "1");
				// These database updates run before removeItem because courseId looks up the url's
				// index in dataList; once the row is gone only map can supply the id.
				DBoperation.Updatejindu(mContext, courseId(url), "100");
				removeItem(url);
			}

			@Override
			/*
			 * 正在下载
			 * @see
			 * com.lxh.util.download.LXH_DownLoadCallback#onLoading(java
			 * .lang.String, long, long, long)
			 */
			public void onLoading(String url, long totalSize,
					long currentSize, long speed) {
				super.onLoading(url, totalSize, currentSize, speed);
				// 下载中
				// 计算下载百分比和速度
				long downloadPercent = 100 * currentSize / totalSize;
				// The row is found through the url tag that getView puts on each row view.
				View taskListItem = downloadList.findViewWithTag(url);
				ViewHolder viewHolder = new ViewHolder(taskListItem);
				// downloadPercent multiplies before dividing so integer math keeps the value: 512
				// of 2048 bytes gives 51200 / 2048 = 25, where 512 / 2048 * 100 would be 0.
				DBoperation.Updatejindu(mContext, courseId(url), downloadPercent+"");
				viewHolder.setData(url, speed + "", downloadPercent + "");
				
				MyLog.d("DownloadListAdapter.this","speed"+ speed+ "kbps" + "downloadPercent"+ downloadPercent);
			}
		});
	}

	/**
	 * Returns the id of the course at the url's index in dataList, so both lists must still be
	 * aligned. A url no longer listed falls back to the id getView stored in map, and a url never
	 * bound gives the string "null".
	 */
	private String courseId(String url) {
		for (int i = 0; i < dataList.size(); i++) {
			if (url.equals(dataList.get(i).get(0))) {
				return courses.get(i).getId() + "";
			}
		}
		return map.get(url) + "";
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 向列表中加入一条数据
	 * 
	 * @param url
	 */
	public void addItem(String url) {
		addItem(url, false);
	}

	/**
	 * 向列表中加入一条数据
	 * 
	 * @param url
	 * @param isPaused
	 *            未使用
	 */
	public void addItem(String url, boolean isPaused) {
		// Only dataList grows here; the caller must append the matching Course to courses so the
		// two lists stay aligned by index.
		HashMap<Integer, String> item = new HashMap<Integer, String>();
		item.put(0, url);
		dataList.add(item);
		notifyDataSetChanged();
	}

	/**
	 * 从列表中移除一条数据
	 * 
	 * @param url
	 */
	public void removeItem(String url) {
		for (int i = 0; i < dataList.size(); i++) {
			// Removes every row with this url from both lists at the same index, keeping them
			// aligned; i-- rechecks the index that the next row has just shifted into.
			if (dataList.get(i).get(0).equals(url)) {
				dataList.remove(i);
				courses.remove(i);
				i--;
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 绑定ListView行内组件
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.download_list_item, null);
		}
		HashMap<Integer, String> itemData = dataList.get(position);
		String url = itemData.get(0);
		// 为每一行绘制相应的数据
		// 使用url作为tag,在更新进度和下载完成时操作相应行
		convertView.setTag(url);
		ViewHolder viewHolder = new ViewHolder(convertView);

		viewHolder.setData(itemData);
		// map keeps the id once the url has been bound, so courseId can still answer after the row
		// leaves dataList.
		map.put(url,courses.get(position).getId());
		viewHolder.tv_content.setText(courses.get(position).getName());
		viewHolder.tv_date.setText(courses.get(position).getCreateDate());
		ImageLoad.getInstance().displayImage(mContext, viewHolder.img_resource, courses.get(position).getCourseImg(), R.drawable.loading320x160, R.drawable.loading320x160,1);
		viewHolder.speedText.setText(courses.get(position).getDmin()+"%");
		viewHolder.tv_pinlun.setText(courses.get(position).getCommentTotal()+"");
		viewHolder.tv_zan.setText(courses.get(position).getZanTotal()+"");
		// 为下载行暂停/继续按钮绑定事件监听器
		viewHolder.continueButton.setOnClickListener(new DownloadBtnListener(url, viewHolder));
		viewHolder.pauseButton.setOnClickListener(new DownloadBtnListener(url, viewHolder));
	    
		//初始化
		viewHolder.continueButton.setVisibility(pausedUrls.contains(url) ? View.GONE : View.VISIBLE);
		// Together with the line above, a paused url shows only pauseButton and a running one only
		// continueButton, whatever the recycled view showed before.
		viewHolder.pauseButton.setVisibility(pausedUrls.contains(url) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * 暂停、继续按钮事件监听器
	 */
	private class DownloadBtnListener implements View.OnClickListener {

		private String url;
		private ViewHolder mViewHolder;

		public DownloadBtnListener(String url, ViewHolder viewHolder) {
			this.url = url;
			this.mViewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Pressing continueButton pauses the download and swaps to pauseButton; pressing
			// pauseButton adds the handler back and swaps again, matching the visibility rule in
			// getView.
			case R.id.btn_continue:
				downloadManager.pauseHandler(url);
				pausedUrls.add(url);
				mViewHolder.continueButton.setVisibility(View.GONE);
				mViewHolder.pauseButton.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_pause:
				downloadManager.addHandler(url);
				pausedUrls.remove(url);
				mViewHolder.continueButton.setVisibility(View.VISIBLE);
				mViewHolder.pauseButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

	}


	
}
