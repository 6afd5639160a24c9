/*
 * Binds a list of MyCollection entries to rows of the forum_homenew_item layout, one entry per row
 * at its position. getView inflates a row only when no recycled view is passed in, and caches the
 * row's child views in a Home_Item set as the view's tag, so later calls skip the lookups and only
 * rebind data. Every call rewrites each text and each toggled visibility, which keeps a recycled
 * row from showing values of an earlier entry.
 */
package com.oppo.forum.personalcenter.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.forum.entity.MyCollection;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
	private Activity context = null;
	/**
	 * Held by reference, not copied: getCount, getItem and getView all index into it, so it must
	 * be non-null.
	 */
	List<MyCollection> lt = null;

	public MyCollectionAdapter(Activity context, List<MyCollection> lt) {
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater li = LayoutInflater.from(context);
		Home_Item h = null;
		if (convertView == null) {
			h = new Home_Item();
			convertView = li.inflate(R.layout.forum_homenew_item, null);
			h.home_image = (ImageView) convertView
					.findViewById(R.id.home_image);
			h.home_xitong = (TextView) convertView
					.findViewById(R.id.home_xitong);
			h.home_biaoti = (TextView) convertView
					.findViewById(R.id.home_biaoti);
			h.home_message = (TextView) convertView
					.findViewById(R.id.home_message);
			h.home_username = (TextView) convertView
					.findViewById(R.id.home_username);
			h.home_date = (TextView) convertView.findViewById(R.id.home_date);
			h.home_liulanshu = (TextView) convertView
					.findViewById(R.id.home_liulanshu);
			h.home_pinglunshu = (TextView) convertView
					.findViewById(R.id.home_pinglunshu);
			h.home_zanshu = (TextView) convertView
					.findViewById(R.id.home_zanshu);
			h.imageView2 = (ImageView) convertView
					.findViewById(R.id.imageView2);
			convertView.setTag(h);
		} else {
			h = (com.oppo.forum.personalcenter.adapter.MyCollectionAdapter.Home_Item) convertView
					.getTag();

		}
		h.home_username.setText(lt.get(position).getAuthor());
		// The entity text &nbsp; is swapped for a plain space, so "3&nbsp;hours" shows as "3
		// hours".
		h.home_date.setText(lt.get(position).getDateline().replace("&nbsp;", " "));
		h.home_liulanshu.setText(lt.get(position).getViews());
		h.home_pinglunshu.setText(lt.get(position).getReplies());
		String message = lt.get(position).getMessage();
		// replaceAll takes a regex, but this word has no special characters, so each occurrence
		// becomes one space.
		message = message.replaceAll("buglist", " ");
		h.home_message.setText(message);
		h.home_biaoti.setText(lt.get(position).getTitle());
		ImageLoad.getInstance().displayImage(context, h.home_image,
				lt.get(position).getAvatarsrc(), R.drawable.forum_oppomoren,
				R.drawable.forum_oppomoren, 2);
		// Both branches set the count text and the icon visibility, because a recycled row may
		// still carry the other state.
		if (lt.get(position).getSpecial().equals("buglist")) {
			h.home_zanshu.setText("");
			h.imageView2.setVisibility(View.GONE);
		} else {
			h.home_zanshu.setText(lt.get(position).getRecommend_add());
			h.imageView2.setVisibility(View.VISIBLE);
		}
		// Typeid is compared as a string, so a null typeid also counts as not "0" and shows the
		// type name in brackets.
		if (!"0".equals(lt.get(position).getTypeid())) {

			h.home_xitong.setText("[" + lt.get(position).getTypename() + "]");
			h.home_xitong.setVisibility(View.VISIBLE);
		} else {
			h.home_xitong.setVisibility(View.GONE);
		}
		return convertView;
	}

	public class Home_Item {
		ImageView home_image;
		ImageView imageView2;
		TextView home_xitong;
		TextView home_biaoti;
		TextView home_message;
		TextView home_username;
		TextView home_date;
		TextView home_liulanshu;
		TextView home_pinglunshu;
		TextView home_zanshu;
	}
}
