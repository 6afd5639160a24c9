/*
 * Renders the threads of a Forum_ThreadList as rows with an avatar, author, date, view, reply and
 * like counts, the message, the subject and a type tag. getView fills a holder on the first
 * inflate and reuses it through the view tag, then reads each field from lt.getList() at the given
 * position. The post string given at construction decides whether the iszhuti block shows. The
 * list is read live on each call, so what the caller stores in lt is what appears.
 */
package com.oppo.forum.home.daapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxh.util.utils.StrUtil;
import com.oppo.forum.entity.Forum_ThreadList;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.ImageLoad;

public class ForumArrayListAdapter extends BaseAdapter {
	private Activity activity;
	private Forum_ThreadList lt;
	String post;

	public ForumArrayListAdapter(Activity activity, Forum_ThreadList lts,
			String post) {
		this.lt = lts;
		this.activity = activity;
		this.post = post;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh inflater is looked up on each call, and it is only used when no row can be
		// recycled.
		LayoutInflater inflater = LayoutInflater.from(activity);
		Home_Item hitem;
		if (convertView == null) {
			hitem = new Home_Item();
			convertView = inflater.inflate(R.layout.forum_homenew_item, null);
			hitem.home_image = (ImageView) convertView
					.findViewById(R.id.home_image);
			hitem.home_xitong = (TextView) convertView
					.findViewById(R.id.home_xitong);
			hitem.home_biaoti = (TextView) convertView
					.findViewById(R.id.home_biaoti);
			hitem.home_message = (TextView) convertView
					.findViewById(R.id.home_message);

			hitem.home_username = (TextView) convertView
					.findViewById(R.id.home_username);
			hitem.home_date = (TextView) convertView
					.findViewById(R.id.home_date);
			hitem.iszhuti = (LinearLayout) convertView
					.findViewById(R.id.iszhuti);
			hitem.home_liulanshu = (TextView) convertView
					.findViewById(R.id.home_liulanshu);
			hitem.home_pinglunshu = (TextView) convertView
					.findViewById(R.id.home_pinglunshu);
			hitem.home_zanshu = (TextView) convertView
					.findViewById(R.id.home_zanshu);
			convertView.setTag(hitem);
		} else {
			hitem = (Home_Item) convertView.getTag();
		}
		hitem.home_username.setText(lt.getList().get(position).getAuthor());
		// Dateline must be non-null. Each "&nbsp;" entity in it becomes a plain space.
		hitem.home_date.setText(lt.getList().get(position).getDateline()
				.replace("&nbsp;", " "));
		
		hitem.home_liulanshu.setText(lt.getList().get(position).getViews());
		hitem.home_pinglunshu.setText(lt.getList().get(position).getReplies());
		hitem.home_message.setText(lt.getList().get(position).getMessage());
		// A subject that StrUtil.isEmpty rejects shows as blank text instead of going through
		// Html.fromHtml.
		hitem.home_biaoti
				.setText(StrUtil.isEmpty(lt.getList().get(position).getSubject()) ? ""
						: Html.fromHtml(lt.getList().get(position).getSubject()));
		

		// Without an avatar URL the default image is set explicitly, so a recycled row never keeps
		// the previous thread's avatar.
		if (!StrUtil.isEmpty(lt.getList().get(position).getAvatarsrc())) {

			ImageLoad.getInstance().displayImage(activity, hitem.home_image,
					lt.getList().get(position).getAvatarsrc(),
					R.drawable.forum_oppomoren, R.drawable.forum_oppomoren, 2);
		} else {
			hitem.home_image.setImageResource(R.drawable.forum_oppomoren);
		}
		hitem.home_zanshu.setText(lt.getList().get(position)
				.getRecommend_add());
		// A typeid of 0 hides the tag. Any other value shows the type name in brackets, so a
		// typename of "Help" shows "[Help]".
		if (lt.getList().get(position).getTypeid() != 0) {
			hitem.home_xitong.setText("["
					+ lt.getList().get(position).getTypename() + "]");
			hitem.home_xitong.setVisibility(View.VISIBLE);
		} else {
			hitem.home_xitong.setVisibility(View.GONE);
		}

		// Any value other than "post", including null, shows the iszhuti block.
		if ("post".equals(post)) {
			hitem.iszhuti.setVisibility(View.GONE);
		} else {
			hitem.iszhuti.setVisibility(View.VISIBLE);
		}
		return convertView;

	}

	/**
	 * Holds the row's views so that a recycled row skips the findViewById lookups.
	 */
	public class Home_Item {
		TextView home_xitong;
		TextView home_biaoti;
		ImageView home_image;
		TextView home_username;
		TextView home_date;
		TextView home_message;
		LinearLayout iszhuti;
		TextView home_liulanshu;
		TextView home_pinglunshu;
		TextView home_zanshu;
	}
}
