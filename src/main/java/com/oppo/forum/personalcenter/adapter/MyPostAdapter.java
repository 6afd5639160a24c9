/*
 * Binds the thread list inside a Forum_ThreadList to rows of the forum_homenew_item layout, with a
 * Home_Item holder stored as each row's tag so recycled rows skip the view lookups. Each getView
 * call rebinds author, date, comment count, message, subject, avatar and type label, and sets
 * every toggled visibility in both directions. The post string given at construction decides, for
 * all rows alike, whether the iszhuti block is shown: it is hidden only when post equals "post".
 */
package com.oppo.forum.personalcenter.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.entity.Forum_ThreadList;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.ImageLoad;

public class MyPostAdapter extends BaseAdapter {
	private Activity activity = null;
	private Forum_ThreadList lt = null;
	/**
	 * Compared with "post" in getView; any other value, including the empty default, keeps the
	 * iszhuti block visible.
	 */
	String post = "";

	public MyPostAdapter(Activity activity, Forum_ThreadList lts, String post) {
		this.lt = lts;
		this.activity = activity;
		this.post = post;
	}

	@Override
	public int getCount() {
		// getList() is called afresh on each call, so rows follow whatever list the wrapper holds
		// at that moment.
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
		LayoutInflater li = LayoutInflater.from(activity);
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
			h.imageView2 = (ImageView) convertView
					.findViewById(R.id.imageView2);
			h.home_date = (TextView) convertView.findViewById(R.id.home_date);
			h.iszhuti = (LinearLayout) convertView.findViewById(R.id.iszhuti);
			h.home_liulanshu = (TextView) convertView
					.findViewById(R.id.home_liulanshu);
			h.home_pinglunshu = (TextView) convertView
					.findViewById(R.id.home_pinglunshu);
			h.home_zanshu = (TextView) convertView
					.findViewById(R.id.home_zanshu);
			// Set once when the row is inflated; no bind step touches imageView4, so it stays
			// invisible on every reused row.
			convertView.findViewById(R.id.imageView4).setVisibility(
					View.INVISIBLE);
			convertView.setTag(h);
		} else {
			h = (Home_Item) convertView.getTag();
		}
		h.home_username.setText(lt.getList().get(position).getAuthor());
		h.home_date.setText(lt.getList().get(position).getDateline()
				.replace("&nbsp;", " "));
		h.home_liulanshu.setText(lt.getList().get(position).getViews());
		// INVISIBLE, unlike GONE, keeps the view-count space in the layout while hiding its text.
		h.home_liulanshu.setVisibility(View.INVISIBLE);

		h.home_pinglunshu.setText(lt.getList().get(position).getCommentcount());
		String message = "";
		// When StrUtil reports the message empty, the row gets an empty string rather than keeping
		// text from a recycled row.
		if (!StrUtil.isEmpty(lt.getList().get(position).getMessage())) {
			message = lt.getList().get(position).getMessage()
					.replaceAll("buglist", " ");
		}
		h.home_message.setText(message);
		// The subject is rendered as HTML, so tags and entities in it show as formatted text; an
		// empty subject shows as "".
		h.home_biaoti.setText(
				StrUtil.isEmpty(lt.getList().get(position).getSubject()) ? ""
						: Html.fromHtml(lt.getList().get(position).getSubject()));
		if (!StrUtil.isEmpty(lt.getList().get(position).getAvatarsrc())) {
			ImageLoad.getInstance().displayImage(activity, h.home_image,
					lt.getList().get(position).getAvatarsrc(),
					R.drawable.forum_oppomoren, R.drawable.forum_oppomoren,
					2);
		} else {
			// Clearing Glide's request on the recycled ImageView stops an earlier row's avatar
			// load from replacing the default drawable set next.
			Glide.clear(h.home_image);
			h.home_image.setImageResource(R.drawable.forum_oppomoren);
		}
		h.home_zanshu.setText(lt.getList().get(position).getSupport());

		if (lt.getList().get(position).getSpecial().equals("buglist")) {
			h.home_zanshu.setText("");
			h.imageView2.setVisibility(View.GONE);
		} else {
			h.home_zanshu.setText(lt.getList().get(position).getRecommend_add());
			h.imageView2.setVisibility(View.VISIBLE);
		}
		// Here typeid is numeric, so only zero hides the bracketed type label.
		if (lt.getList().get(position).getTypeid() != 0) {
			h.home_xitong.setText("["
					+ lt.getList().get(position).getTypename() + "]");
			h.home_xitong.setVisibility(View.VISIBLE);
		} else {
			h.home_xitong.setVisibility(View.GONE);
		}
		if ("post".equals(post)) {
			h.iszhuti.setVisibility(View.GONE);
		} else {
			h.iszhuti.setVisibility(View.VISIBLE);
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
		LinearLayout iszhuti;
	}
}
