/*
 * Turns the posts of a Forum_ThreadList into rows of a list view. Count, items and row contents
 * are read from lt.getList() on every call, so the rows follow whatever that list holds when the
 * view asks. getView inflates forum_homenew_item only for a new row, keeps its child views in a
 * Home_Item set as the row's tag, and then fills those views from the post at the given position.
 * The avatar is loaded through ImageLoad, with forum_oppomoren passed for both of its drawable
 * arguments.
 */
package com.oppo.forum.home.daapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppo.forum.entity.Forum_ThreadList;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.ImageLoad;

public class MyListAdapter extends BaseAdapter {

	private Forum_ThreadList lt;
	private Context context;

	public MyListAdapter(Context context, Forum_ThreadList lt) {
		super();
		this.lt = lt;
		this.context = context;
	}

	@Override
	public int getCount() {
		return lt.getList().size();
	}

	@Override
	public Object getItem(int position) {
		return lt.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id follows the slot and not the post that fills it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Home_Item h = null;

		// Only a new row is inflated and searched with findViewById; a recycled row gets its
		// holder back from the tag that was set when it was first built.
		if (convertView == null) {

			h = new Home_Item();

			convertView = LayoutInflater.from(context).inflate(R.layout.forum_homenew_item, null);
			h.home_image = ((ImageView) convertView.findViewById(R.id.home_image));
			h.home_xitong = ((TextView) convertView.findViewById(R.id.home_xitong));
			h.home_biaoti = ((TextView) convertView.findViewById(R.id.home_biaoti));
			h.home_message = ((TextView) convertView.findViewById(R.id.home_message));
			h.home_username = ((TextView) convertView.findViewById(R.id.home_username));
			h.home_date = ((TextView) convertView.findViewById(R.id.home_date));
			h.home_liulanshu = ((TextView) convertView.findViewById(R.id.home_liulanshu));
			h.home_pinglunshu = ((TextView) convertView.findViewById(R.id.home_pinglunshu));
			h.home_zanshu = ((TextView) convertView.findViewById(R.id.home_zanshu));

			convertView.setTag(h);
		} else {
			h = (Home_Item) convertView.getTag();
		}

		// Every shown field is written on each bind, so a recycled row carries nothing over from
		// the post it showed before.
		h.home_username.setText(lt.getList().get(position).getAuthor());
		// Dateline text carries "&nbsp;" entities, shown here as plain spaces.
		h.home_date.setText(lt.getList().get(position).getDateline().replace("&nbsp;", " "));
		h.home_liulanshu.setText(lt.getList().get(position).getViews());
		h.home_pinglunshu.setText(lt.getList().get(position).getReplies());
		h.home_message.setText(lt.getList().get(position).getMessage());
		h.home_biaoti.setText(lt.getList().get(position).getSubject());
		ImageLoad.getInstance().displayImage(context, h.home_image,
				lt.getList().get(position).getAvatarsrc(), R.drawable.forum_oppomoren,
				R.drawable.forum_oppomoren, 2);
		h.home_zanshu.setText(lt.getList().get(position).getRecommend_add());
		
		// A non-zero typeid shows the type name in brackets, e.g. typename "X" gives "[X]". A
		// typeid of 0 hides the view with GONE, so it takes no space, and resets any text a
		// recycled row was showing.
		if(lt.getList().get(position).getTypeid()!=0){
			h.home_xitong.setText("["+lt.getList().get(position).getTypename()+"]");
			h.home_xitong.setVisibility(View.VISIBLE);
		}else{
			h.home_xitong.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the nine child views of one row so that each bind can skip the findViewById lookups.
	 */
	public class Home_Item {
		ImageView home_image;
		TextView home_liulanshu;
		TextView home_pinglunshu;
		TextView home_zanshu;
		TextView home_biaoti;
		TextView home_message;
		TextView home_username;
		TextView home_date;
		TextView home_xitong;

	}

}
