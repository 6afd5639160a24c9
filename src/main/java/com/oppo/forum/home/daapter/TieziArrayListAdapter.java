/*
 * Turns Forum_ThreadList posts into forum_tiezi_item rows, caching the child views in a Home_Item
 * kept in the row tag, like the other thread adapters. Each row shows the author, date, comment
 * count, support count, subject and message; every "buglist" in the message is replaced by a
 * space, and an empty message shows blank. At inflation the imageView4 icon and the view-count
 * text are made invisible. The type tag appears only for a non-zero typeid, and the constructor's
 * post string hides iszhuti when it equals "post".
 */
package com.oppo.forum.home.daapter;

import android.app.Activity;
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

public class TieziArrayListAdapter extends BaseAdapter {

	private Forum_ThreadList lt;
	private Activity activity;
	/**
	 * Any value other than "post", null included, leaves iszhuti visible.
	 */
	String post;

	public TieziArrayListAdapter(Activity activity, Forum_ThreadList lt, String post) {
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

		LayoutInflater inflate = LayoutInflater.from(activity);

		if (convertView == null) {

			h = new Home_Item();

			convertView = inflate.inflate(R.layout.forum_tiezi_item, null);
			h.home_biaoqian = ((TextView) convertView.findViewById(R.id.home_biaoqian));
			h.home_biaoti = ((TextView) convertView.findViewById(R.id.home_biaoti));
			h.home_message = ((TextView) convertView.findViewById(R.id.home_message));
			// 用户名称
			h.home_username = ((TextView) convertView.findViewById(R.id.home_username));
			// 发布时间
			h.home_date = ((TextView) convertView.findViewById(R.id.home_date));
			h.imageView2 = ((ImageView) convertView.findViewById(R.id.imageView2));
			// 是否个人主题
			h.iszhuti = (LinearLayout) convertView.findViewById(R.id.iszhuti);
			// 看的次数
			h.home_liulanshu = ((TextView) convertView.findViewById(R.id.home_liulanshu));
			// 评论的次数
			h.home_pinglunshu = ((TextView) convertView.findViewById(R.id.home_pinglunshu));
			// 赞的次数
			h.home_zanshu = ((TextView) convertView.findViewById(R.id.home_zanshu));
			// INVISIBLE keeps both views' space in the layout. This is done only when the row is
			// built, and nothing later makes them visible again, so recycled rows keep them hidden
			// even though home_liulanshu still gets its text.
			convertView.findViewById(R.id.imageView4).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.home_liulanshu).setVisibility(View.INVISIBLE);

			convertView.setTag(h);
		} else {
			h = (Home_Item) convertView.getTag();
		}

		// Positions handed over by the list stay below getCount, which is lt.getList().size(), so
		// this check passes for them.
		if (position <= lt.getList().size()) {
			h.home_username.setText(lt.getList().get(position).getAuthor());
			h.home_date.setText(lt.getList().get(position).getDateline().replace("&nbsp;", " "));
			h.home_liulanshu.setText(lt.getList().get(position).getViews());
			h.home_pinglunshu.setText(lt.getList().get(position).getCommentcount());
			// content stays "" when the message is empty; otherwise each "buglist" becomes one
			// space, as in MyThemeListAdapter.
			String content = "";
			if (!StrUtil.isEmpty(lt.getList().get(position).getMessage())) {
				content = lt.getList().get(position).getMessage().replaceAll("buglist", " ");
			}
			h.home_message.setText("" + content);
			h.home_biaoti.setText(lt.getList().get(position).getSubject());

			h.home_zanshu.setText(lt.getList().get(position).getSupport());

			// A typeid of 0 hides the tag with GONE; otherwise it shows "[typename]".
			if (lt.getList().get(position).getTypeid() != 0) {
				h.home_biaoqian.setText("[" + lt.getList().get(position).getTypename() + "]");
				h.home_biaoqian.setVisibility(View.VISIBLE);
			} else {
				h.home_biaoqian.setVisibility(View.GONE);
			}

			if ("post".equals(post)) {
				h.iszhuti.setVisibility(View.GONE);
			} else {
				h.iszhuti.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Holds the ten child views of one row, including the iszhuti block and the imageView2 icon.
	 */
	public class Home_Item {
		ImageView imageView2;
		LinearLayout iszhuti;
		TextView home_liulanshu;
		TextView home_pinglunshu;
		TextView home_zanshu;
		TextView home_biaoti;
		TextView home_message;
		TextView home_username;
		TextView home_date;
		TextView home_biaoqian;

	}

}
