/*
 * Binds a post's comments and lets the user like one. Tapping a row's like area sends a zan
 * request for that comment's id through Comm, with this adapter as listener. onFinish reads code,
 * targetId and zanTotal from the reply, finds the comment whose id matches targetId, stores the
 * new praise count on it and redraws the list. The holder and index fields are shared across all
 * rows and with onFinish.
 */
package com.norvedor.oppostudy.forum.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Comment;
import com.norvedor.oppostudy.util.GameURL;

import java.util.List;

import org.json.JSONObject;

public class TyepForum_item_itemAdapter extends BaseAdapter implements Comm.OnDownloadListener {
	private Activity context;
	private List<Comment> comments;
	/**
	 * Holds the view holder of whichever row was bound last; onFinish writes to its max text
	 * directly.
	 */
	Comments holder;

	public TyepForum_item_itemAdapter(Activity context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inf = LayoutInflater.from(context);
		if (convertView == null) {
			holder = new Comments();
			convertView = inf.inflate(R.layout.typeforum__item_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.imetype = (ImageView) convertView.findViewById(R.id.imetype);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.linar_one = (LinearLayout) convertView.findViewById(R.id.linar_one);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.zhuanjia = (TextView) convertView.findViewById(R.id.zhuanjia);
			holder.max = (TextView) convertView.findViewById(R.id.max);
			holder.zanButton = (RelativeLayout) convertView.findViewById(R.id.imageView2);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.relat = (RelativeLayout) convertView.findViewById(R.id.relat);
			holder.topIcon = (RelativeLayout) convertView.findViewById(R.id.relatsss);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
			convertView.setTag(holder);
		} else {
			holder = (Comments) convertView.getTag();
		}
		// isTop is a string flag where "0" means not pinned; it must not be null, since equals is
		// called on it.
		if (comments.get(position).getIsTop().equals("0")) {
			holder.topIcon.setVisibility(View.GONE);
		} else {
			holder.topIcon.setVisibility(View.VISIBLE);
		}
		//隐藏置顶图标
		holder.topIcon.setVisibility(View.GONE);
		
		
		// Only the first row gets the item_bg4 background; the last row hides linar_one.
		if (position == 0) {
			holder.relat.setBackgroundResource(R.drawable.item_bg4);
		} else {
			holder.relat.setBackgroundResource(R.color.white);
		}
		if (comments.size() - 1 == position) {
			holder.linar_one.setVisibility(View.GONE);
		} else {
			holder.linar_one.setVisibility(View.VISIBLE);
		}
		holder.relat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new StringBuffer();
			}
		});

		// Only the first entry of the comment's user list is shown, so getUser must hold at least
		// one entry.
		holder.name.setText(comments.get(position).getUser().get(0).getName() + "");
		holder.message.setText(comments.get(position).getContent());
		holder.max.setText(comments.get(position).getPraisecount() + "");
		holder.date.setText(comments.get(position).getCreateDate() + "");
		holder.zan.setText("");

		holder.zanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Comm comm = new Comm(context);
				comm.setOnDownloadListener(TyepForum_item_itemAdapter.this);
				StringBuffer SBF = new StringBuffer();
				// Comment 42 gives a query ending in &targetType=M&targetId=42.
				SBF.append(GameURL.URL).append("interfaceapi/zan/zan!zanContent.action?token=").append(GameURL.Token(context)).append("&targetType=M&targetId=")
						.append(comments.get(position).getId());
				// The request shows a dialog and skips the cache; index keeps the tapped row as a
				// fallback in case no comment id matches the reply's targetId.
				comm.load("item", SBF.toString(), "", "true", false);
				index = position;
			}
		});
		return convertView;
	}

	int index = 0, index2 = 0;

	class Comments {
		TextView name, date, message, max, type, zhuanjia, zan;
		LinearLayout linar_one, linear;
		ImageView imetype;
		RelativeLayout zanButton, relat, topIcon;
	}

	@Override
	public void onFinish(String id) {
		String str = Comm.getJSONObject(id, context);
		// 获取数据
		try {
			JSONObject json = new JSONObject(str);
			// Only code 0 counts as success. targetId selects the comment to update, so if it is
			// missing an exception is thrown and no success toast appears.
			if (json.getInt("code") == 0) {
				String targetId = String.valueOf(json.getInt("targetId"));
				// The last comment whose id matches wins; with no match, index keeps the tapped
				// row, or 0 if no row was tapped.
				for (int i = 0; i < comments.size(); i++) {
					if (String.valueOf(comments.get(i).getId()).equals(targetId)) {
						index = i;
					}
				}
				int zanTotal = json.getInt("zanTotal");
				String codeDesc = json.getString("codeDesc");
				// holder.max belongs to the last bound row; the invalidate that follows rebinds
				// every row from comments, so the stored praise count is what finally shows.
				holder.max.setText("" + zanTotal);
				comments.get(index).setPraisecount(zanTotal);
				Toast.makeText(context, codeDesc, 2000).show();
				notifyDataSetInvalidated();
			} else {
				Toast.makeText(context, "赞失败", 2000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {

	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {

	}
}
