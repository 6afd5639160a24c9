/*
 * Turns Forum_ThreadList posts into forum_homenew_item rows, with the same recycling as
 * MyListAdapter: the child views are cached in a Home_Item kept in the row tag. Compared with
 * MyListAdapter, each "buglist" in the message becomes a space and the subject is parsed as HTML.
 * A post with no avatar source gets the default drawable. A post whose special is "buglist" shows
 * no like count or like icon. The constructor's post string decides whether the iszhuti block is
 * shown.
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

public class MyThemeListAdapter extends BaseAdapter {

	private Forum_ThreadList lt;
	private Activity activity;
	/**
	 * Compared with "post" in getView. Any other value, null included, leaves iszhuti visible,
	 * because "post".equals(null) is false.
	 */
	String post;

	public MyThemeListAdapter(Activity activity, Forum_ThreadList lt, String post) {
		super();
		this.lt = lt;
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

		Home_Item h = null;

		// The inflater is fetched on every call but used only when a new row has to be built.
		LayoutInflater inflate = LayoutInflater.from(activity);

		if (convertView == null) {

			h = new Home_Item();

			convertView = inflate.inflate(R.layout.forum_homenew_item, null);
			h.home_image = ((ImageView) convertView.findViewById(R.id.home_image));
			h.home_xitong = ((TextView) convertView.findViewById(R.id.home_xitong));
			h.home_biaoti = ((TextView) convertView.findViewById(R.id.home_biaoti));
			h.home_message = ((TextView) convertView.findViewById(R.id.home_message));
			h.home_username = ((TextView) convertView.findViewById(R.id.home_username));
			h.home_date = ((TextView) convertView.findViewById(R.id.home_date));
			h.iszhuti = (LinearLayout) convertView.findViewById(R.id.iszhuti);
			h.home_zanimg = (ImageView) convertView.findViewById(R.id.imageView2);
			h.home_liulanshu = ((TextView) convertView.findViewById(R.id.home_liulanshu));
			h.home_pinglunshu = ((TextView) convertView.findViewById(R.id.home_pinglunshu));
			h.home_zanshu = ((TextView) convertView.findViewById(R.id.home_zanshu));

			convertView.setTag(h);
		} else {
			h = (Home_Item) convertView.getTag();
		}

		h.home_username.setText(lt.getList().get(position).getAuthor());
		h.home_date.setText(lt.getList().get(position).getDateline().replace("&nbsp;", " "));
		h.home_liulanshu.setText(lt.getList().get(position).getViews());
		h.home_pinglunshu.setText(lt.getList().get(position).getReplies());
		// replaceAll reads "buglist" as a regular expression, but since it is plain letters it
		// matches literally, and each occurrence becomes one space.
		String content = lt.getList().get(position).getMessage().replaceAll("buglist", " ");
		h.home_message.setText(content);
		// Html.fromHtml turns markup in the subject into styled text and decodes entities; a
		// subject that StrUtil.isEmpty reports as empty is shown as "".
		h.home_biaoti.setText(StrUtil.isEmpty(lt.getList().get(position).getSubject())?"":Html.fromHtml(lt.getList().get(position).getSubject()));
		// The default drawable is set explicitly when there is no avatar source; otherwise a
		// recycled row would still show the previous post's avatar.
		if (!StrUtil.isEmpty(lt.getList().get(position).getAvatarsrc()))
			ImageLoad.getInstance().displayImage(activity, h.home_image,
					lt.getList().get(position).getAvatarsrc(), R.drawable.forum_oppomoren,
					R.drawable.forum_oppomoren, 2);
		else
			h.home_image.setImageResource(R.drawable.forum_oppomoren);
		// The special check below writes home_zanshu again, so its branch decides the final text.
		h.home_zanshu.setText(lt.getList().get(position).getRecommend_add());

		if (lt.getList().get(position).getTypeid() != 0) {
			h.home_xitong.setText("[" + lt.getList().get(position).getTypename() + "]");
			h.home_xitong.setVisibility(View.VISIBLE);
		} else {
			h.home_xitong.setVisibility(View.GONE);
		}

		// Both branches set the icon's visibility, so a recycled row never keeps the state of an
		// earlier post. For special "buglist" the count is cleared and the icon is hidden; any
		// other value shows recommend_add with the icon.
		if(lt.getList().get(position).getSpecial().equals("buglist")){
			h.home_zanshu.setText("");
			h.home_zanimg.setVisibility(View.GONE);
		}else{
			h.home_zanshu.setText(lt.getList().get(position).getRecommend_add());
			h.home_zanimg.setVisibility(View.VISIBLE);
		}
		
		if ("post".equals(post)) {
			h.iszhuti.setVisibility(View.GONE);
		} else {
			h.iszhuti.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the eleven child views of one row, including the iszhuti block and the like icon.
	 */
	public class Home_Item {
		ImageView home_image;
		LinearLayout iszhuti;
		ImageView home_zanimg;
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
