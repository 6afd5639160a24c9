/*
 * Binds ForumHot posts to rows showing author, content, reply count, date and a pinned marker, and
 * opens the post detail screen when a row is tapped. The list is the caller's own, so changes made
 * to it show after notifyDataSetChanged. tabType, set once in the constructor, picks the detail
 * title and whether the detail is started for a result.
 */
package com.norvedor.oppostudy.forum.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.entity.ForumHot;
import com.norvedor.oppostudy.forum.TypeForum_Item;
import com.norvedor.oppostudy.view.NoScrollGridView;

import java.util.List;

public class TypeHotForumAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * The caller's list is kept by reference, so the owning fragment's additions and clears are
	 * what this adapter shows.
	 */
	private List<ForumHot> forumList;

	/**
	 * tabType picks the tab: 0 is the hot tab and 3 is "my posts". Any other value is treated as
	 * the newest tab.
	 */
	public TypeHotForumAdapter(Activity context, List<ForumHot> forumList, int tabType) {
		this.context = context;
		this.forumList = forumList;
		this.tabType = tabType;
	}

	private int tabType;

	@Override
	public int getCount() {

		return forumList.size();
	}

	@Override
	public Object getItem(int position) {

		return forumList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Hot hot;
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {

			hot = new Hot();
			convertView = inflater.inflate(R.layout.typehotforum_item, null);
			hot.typehot_date = (TextView) convertView.findViewById(R.id.typehot_date);
			hot.typehot_name = (TextView) convertView.findViewById(R.id.typehot_name);
			hot.typehot_mex = (TextView) convertView.findViewById(R.id.typehot_mex);
			hot.typehot_message = (TextView) convertView.findViewById(R.id.typehot_message);
			hot.relat = (RelativeLayout) convertView.findViewById(R.id.relat);
			hot.hotgridview = (NoScrollGridView) convertView.findViewById(R.id.hotgridview);
			hot.relat_zhiding = (RelativeLayout) convertView.findViewById(R.id.relat_zhiding);
			convertView.setTag(hot);
		} else {
			hot = (Hot) convertView.getTag();
		}
		// Any positive top value marks the post as pinned; 0 or a negative value hides the marker.
		if (forumList.get(position).getTop() > 0) {
			hot.relat_zhiding.setVisibility(View.VISIBLE);
		} else {
			hot.relat_zhiding.setVisibility(View.GONE);
		}
		// Adding "" turns a null field into the text "null" instead of throwing.
		hot.typehot_name.setText(forumList.get(position).getCreatorName() + "");
		hot.typehot_message.setText(forumList.get(position).getContent() + "");
		hot.typehot_mex.setText(forumList.get(position).getReplycount() + "");
		hot.typehot_date.setText(forumList.get(position).getFcreatedate() + "");
		if (forumList.get(position).getImgList() != null) {
			hot.hotgridview.setVisibility(View.GONE);
		}
		hot.relat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuffer sb = new StringBuffer();
				// Image paths are joined with commas and no trailing comma, so ["a","b"] becomes
				// "a,b". A null image list leaves the string empty.
				for (int i = 0; forumList.get(position).getImgList() != null && i < forumList.get(position).getImgList().size(); i++) {
					if (forumList.get(position).getImgList().size() - 1 != i) {
						sb.append(forumList.get(position).getImgList().get(i));
						sb.append(",");
					} else {
						sb.append(forumList.get(position).getImgList().get(i));
					}
				}

				// Creator name, content and date must not be null here, since toString is called
				// on them.
				Intent intent = new Intent(context, TypeForum_Item.class);
				intent.putExtra("name", forumList.get(position).getCreatorName().toString());
				intent.putExtra("max", forumList.get(position).getReplycount() + "");
				intent.putExtra("message", forumList.get(position).getContent().toString());
				intent.putExtra("date", forumList.get(position).getFcreatedate().toString());
				intent.putExtra("id", forumList.get(position).getId() + "");
				intent.putExtra("strUrl", sb.toString());
				// Only the "my posts" tab starts the detail for a result; it returns to the
				// activity's onActivityResult with request code 100.
				if (tabType == 0) {
					intent.putExtra("text_title", "最热贴");
					context.startActivity(intent);
				} else if (tabType == 3) {
					intent.putExtra("text_title", "我的帖子");
					context.startActivityForResult(intent, 100);
				} else {
					intent.putExtra("text_title", "最新贴");
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * View holder kept in the row's tag so recycled rows skip the findViewById lookups.
	 */
	class Hot {
		RelativeLayout relat, relat_zhiding;
		TextView typehot_date, typehot_name, typehot_message, typehot_mex;
		NoScrollGridView hotgridview;
	}
}
