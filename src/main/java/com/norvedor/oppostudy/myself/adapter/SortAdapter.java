/*
 * Binds a sorted list of entries to rows showing avatar, worn medal icons, up to three bracketed
 * department or rank labels, and a letter header. The header appears only on the first row of each
 * sort letter, found by getSectionForPosition and getPositionForSection, which also serve as the
 * SectionIndexer methods. getSections returns null, so no section array is offered. updateListView
 * replaces the whole list and triggers a rebind.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.List;

/**
 * 	找专家页面   分组的数据适配器
 *
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<MyFriendListEntity> list = null;
	private Context mContext;

	public SortAdapter(Context mContext, List<MyFriendListEntity> list) {
		this.mContext = mContext;
		this.list = list;
	}
		
	
	/**
	 * Replaces the list reference and rebinds every visible row from it.
	 */
	public void updateListView(List<MyFriendListEntity> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The entity for this row, read again below for the header text.
		final MyFriendListEntity mContent = list.get(position);
		// Views are inflated and cached only when no recycled view is passed in; otherwise the
		// holder comes from the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.friendlist_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.department = (TextView) view.findViewById(R.id.department);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.relative = (RelativeLayout) view.findViewById(R.id.relative);
			viewHolder.image = (CircleImageView) view.findViewById(R.id.image);//头像
			viewHolder.image.setUseDefaultStyle(false);
			viewHolder.image.setImageResource(R.drawable.class_head_bg);
			viewHolder.linearimage = (LinearLayout) view.findViewById(R.id.linearimage);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		//佩戴的奖牌数量
		viewHolder.linearimage.removeAllViews();
		// The icons of a recycled row were cleared just above, so only this row's medals are
		// added, each at 21dp by 24dp.
		for (int i = 0; i < list.get(position).getIconPerm().size(); i++) {
			ImageView image = new ImageView(mContext);
			LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(
					(int) mContext.getResources().getDimension(R.dimen.common_measure_21dp),
					(int) mContext.getResources().getDimension(R.dimen.common_measure_24dp));
			image.setLayoutParams(imgvwDimens);
			ImageLoad.getInstance().displayImage(mContext,image, list.get(position).getIconPerm().get(i), R.drawable.head, R.drawable.head,
					1);
			viewHolder.linearimage.addView(image);
		}
		
		
		
		//根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		
		viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoad.getInstance().displayImage(mContext, viewHolder.image, list.get(position).getImg(), R.drawable.head, R.drawable.head, 1);
		StringBuffer sb = new StringBuffer();
		
		// Departments come first, up to three, and ranks fill what is left; 2 departments and 5
		// ranks give 2 + 1 = 3 labels, and "..." follows only when there are three or more
		// departments.
		if (list.get(position).getDepartment().size() >= 3) {
			for (int i = 0; i < 3; i++) {
				sb.append("【").append(list.get(position).getDepartment().get(i).getName()).append("】");
			}
		} else {
			for (int i = 0; i < list.get(position).getDepartment().size(); i++) {
				sb.append("【").append(list.get(position).getDepartment().get(i).getName()).append("】");
			}
		}
		if (list.get(position).getDepartment().size() < 3) {
			if (list.get(position).getDepartment().size() + list.get(position).getRank().size() >= 3) {
				for (int i = 0; i < 3 - list.get(position).getDepartment().size(); i++) {
					sb.append("【").append(list.get(position).getRank().get(i).getName()).append("】");
				}
			} else {
				for (int i = 0; i < list.get(position).getRank().size(); i++) {
					sb.append("【").append(list.get(position).getRank().get(i).getName()).append("】");
				}
			}
		}else{
			sb.append("...");
		}
		viewHolder.department.setText(sb.toString());
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			// Reached only for the first row with its letter; for letters A, B and B, rows 0 and 1
			// show a header and row 2 hides it.
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		}else{
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		
		viewHolder.tvTitle.setText("  "+this.list.get(position).getName());

		
		return view;

	}


	/**
	 * Declared static, so it keeps no reference to the adapter.
	 */
	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView department;
		RelativeLayout relative;
		CircleImageView image;//显示头像
		LinearLayout linearimage;//父控件
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the code of the first stored sort character, not upper-cased; an empty string
		// throws.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Returns the first index whose upper-cased first character equals section, or -1 when no
		// row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}
	

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// Upper-cased first non-blank character if it is A–Z, otherwise "#"; a blank string throws
		// in substring.
		String  sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// Returning null gives the indexer no section objects.
		return null;
	}
	

	

}
