/*
 * Lists private-message contacts, each row showing an avatar and a username from a Variables
 * entry. Rows reuse a PrivateMessage holder stored in the view's tag. A single flag from the
 * constructor decides whether every row shows its bottom section.
 */
package com.oppo.forum.published.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oppo.forum.entity.Variables;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.List;

public class PrivateMessageListActivityAdapter extends BaseAdapter{

	private Activity context;
	private List<Variables> lt;
	/**
	 * Applies to all rows alike; it is set once in the constructor and nothing here changes it.
	 */
	private boolean isbootom;

	public PrivateMessageListActivityAdapter(Activity context,
			List<Variables> lt, boolean isbootom) {

		this.context = context;
		this.isbootom = isbootom;
		this.lt = lt;
	}

	@Override
	public int getCount() {

		return lt.size();
	}

	@Override
	public Object getItem(int position) {

		return lt.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PrivateMessage holder;
		if (convertView == null) {
			holder = new PrivateMessage();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.forum_privatemessagelistactivityadapter, null);
			holder.iv = (CircleImageView) convertView.findViewById(R.id.iv);
			//清除默认的图片样式
			holder.iv.setUseDefaultStyle(false);
			
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.isbootom = (LinearLayout) convertView.findViewById(R.id.isboontom);
			convertView.setTag(holder);

		} else {
			holder = (PrivateMessage) convertView.getTag();
		}
		// Visibility is set on every bind, in both branches, so recycled rows follow the flag.
		if (isbootom) {
			holder.isbootom.setVisibility(View.VISIBLE);
		}else{
			holder.isbootom.setVisibility(View.GONE);
		}
		// A fixed query parameter is appended to the avatar source before loading, so the loader
		// never gets the bare source.
		ImageLoad.getInstance().displayImage(context, holder.iv,
				lt.get(position).getAvatorsrc()+"&ramdom=454545245",
				R.drawable.forum_oppomoren, R.drawable.forum_oppomoren, 2);
		
        

		holder.tv.setText(lt.get(position).getMember_username());
		return convertView;
	}

	class PrivateMessage {

		CircleImageView iv;
		LinearLayout isbootom;
		TextView tv;

	}
}
