/*
 * Adapts a caller-owned list of ForumFile entries to rows with an icon, a name and a choose
 * indicator. getView reuses rows through a holder kept in the view tag and sets the name.
 * getFileIco then picks both icons from the entry's path on disk, its name and its flag. The list
 * is held by reference, so changes show once the adapter is notified.
 */
package com.oppo.forum.home.daapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.forum.entity.ForumFile;
import com.norvedor.oppostudy.R;

import java.io.File;
import java.util.List;

/**
 * @Description: 本地文件夹适配器:使用BaseAdapter
 */
public class FileChooseAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<ForumFile> fileList;

	/**
	 * 构造函数
	 */
	public FileChooseAdapter(Context context, List<ForumFile> fileList) {
		this.inflater = LayoutInflater.from(context);
		this.fileList = fileList;
	}

	@Override
	public int getCount() {
		return fileList.size();
	}

	@Override
	public Object getItem(int position) {
		return fileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_list_item_layout, null);

			holder = new ViewHolder();

			// 相应控件的获取
			holder.text = (TextView) convertView.findViewById(R.id.fileNameText);
			holder.imageIcon = (ImageView) convertView.findViewById(R.id.imageIcon);
			holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);

			// Tag的设置
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind because getFileIco hides this view for the Back row, and a recycled
		// row would otherwise keep it hidden.
		holder.iv_choose.setVisibility(View.VISIBLE);
		// 名字设置
		holder.text.setText(fileList.get(position).getFileName());
		// 判断文件类型
		getFileIco(holder, position);

		return convertView;
	}

	/**
	 * @Title: getFileIco
	 * @Description: 判断文件类型,设置显示的图片
	 * @param holder
	 * @param position
	 * @return void 返回类型
	 */
	private void getFileIco(ViewHolder holder, int position) {
		// A path that does not exist is not a directory, so it falls through to the file branch
		// below.
		File file = new File(fileList.get(position).getFilePath());
		if (file.isDirectory()) {
			// Special rows are matched by name before readability is checked. The Back row also
			// overwrites the name text set in getView, which is why getFileIco must run after that
			// setText.
			if (fileList.get(position).getFileName().contains("当前路径")) {
				holder.imageIcon.setImageResource(R.drawable.forum_oppomoren);
			} else if (fileList.get(position).getFileName().equals("Back")) {
				holder.imageIcon.setImageResource(R.drawable.sym_keyboard_return);
				holder.iv_choose.setVisibility(View.INVISIBLE);
				holder.text.setText("返回上一级目录");
			} else if (file.canRead()) {
				holder.imageIcon.setImageResource(R.drawable.live_folder_notes);
			} else {
				holder.imageIcon.setImageResource(R.drawable.live_folder_cnntread);
			}
			holder.iv_choose.setImageResource(R.drawable.forum_plate_you);
		} else {
			if (file.canRead()) {
				// The extension test uses contains and is case-sensitive, so "a.png.txt" gets the
				// picture icon while "A.PNG" does not.
				if (fileList.get(position).getFileName().contains(".png") || fileList.get(position).getFileName().contains(".jpg")
						|| fileList.get(position).getFileName().contains(".bmp")) {
					holder.imageIcon.setImageResource(R.drawable.picture);
				} else {
					holder.imageIcon.setImageResource(R.drawable.ic_gesturebuilder);
				}
			} else {
				holder.imageIcon.setImageResource(R.drawable.ic_gesturebuilder_notread);
			}
			// Only files show the checked or unchecked mark from their flag. Every directory gets
			// the same arrow image.
			if (fileList.get(position).getFlag()) {
				holder.iv_choose.setImageResource(R.drawable.classify_s);
			} else {
				holder.iv_choose.setImageResource(R.drawable.classify_n);
			}
		}
	}

	private class ViewHolder {
		TextView text;
		ImageView imageIcon;
		ImageView iv_choose;
	}
}
