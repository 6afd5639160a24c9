/*
 * Renders a chat conversation as a list with two row layouts, one for the current member's
 * messages and one for messages from others. getItemViewType picks the layout by comparing each
 * message's author id with the member uid from Variables. getView inflates that layout once,
 * reuses the bound ViewHolder on recycled rows, and fills the avatar, body, timestamp and a
 * blacklist hint. Depending on the message state, the body is shown as HTML text or in a WebView.
 */
package com.oppo.forum.published.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lxh.util.utils.StrUtil;
import com.oppo.forum.entity.ForumChatMessage;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.util.MyTextView;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.util.DateTimeUtil;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.List;

public class MessageAdapter extends BaseAdapter{

	private Context context;
	private List<ForumChatMessage> mForumChatMessageList;
	private Variables variables;
	private String myimg;
	private LayoutInflater inflater;
	private ViewHolder holder;
	/**
	 * Mine and other are the two layout types counted by VIEW_TYPE_COUNT; ListView recycling needs
	 * a type between 0 and the count minus one.
	 */
	private static final int MESSAGE_TYPE_MINE = 0;
	private static final int MESSAGE_TYPE_OTHER = 1;
	private static final int MESSAGE_TYPE_INVALID = -1;
	private static final int VIEW_TYPE_COUNT = 2;

	public MessageAdapter(Context context,
			List<ForumChatMessage> mForumChatMessageList, Variables variables,
			String myimg) {
		super();
		this.context = context;
		this.mForumChatMessageList = mForumChatMessageList;
		this.variables = variables;
		inflater = LayoutInflater.from(context);
		this.myimg = myimg;
	}

	@Override
	public int getCount() {
		return mForumChatMessageList.size();
	}

	@Override
	public Object getItem(int position) {

		return mForumChatMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type decides which layout is inflated. ListView only passes back a convertView of
		// the same type, so a recycled row already has the right layout.
		int mtype = getItemViewType(position);
		if (convertView == null) {
			switch (mtype) {
			case MESSAGE_TYPE_MINE:
				convertView = inflater.inflate(
						R.layout.forum_messageadapter_mine, null);
				break;
			case MESSAGE_TYPE_OTHER:
				convertView = inflater.inflate(
						R.layout.forum_messageadapter_other, null);
				break;
			}
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The hint is hidden first so a recycled row does not keep the hint of the message it
		// showed before. It is shown again below only for member states -1 or -2.
		holder.tvHint.setVisibility(View.GONE);
		//清除默认的图片样式
		holder.civHead.setUseDefaultStyle(false);
		// For messages from others, an avatar load starts only when the message carries a
		// non-empty avatar source.
		if (mtype == MESSAGE_TYPE_OTHER) {
			if (!StrUtil.isEmpty(mForumChatMessageList.get(position)
					.getAvatorsrc())) {
				
				ImageLoad.getInstance().displayImage(context, holder.civHead,
						mForumChatMessageList.get(position).getAvatorsrc(),
						R.drawable.forum_oppomoren, R.drawable.forum_oppomoren,
						2);
				
			}
		} else {

			if (!StrUtil.isEmpty(myimg)) {
				ImageLoad.getInstance().displayImage(context, holder.civHead,
						mForumChatMessageList.get(position).getAvatorsrc(),
						R.drawable.forum_oppomoren, R.drawable.forum_oppomoren,
						2);
				

			} else {
				ImageLoad.getInstance().displayImage(context, holder.civHead,
						mForumChatMessageList.get(position).getAvatorsrc(),
						R.drawable.forum_oppomoren, R.drawable.forum_oppomoren,
						2);
			}

		}

		// State 1 shows the message as HTML-parsed text, with an empty string for an empty
		// message. State 2 loads it into the WebView inside the content layout. In both cases only
		// one of the two containers is left visible.
		if (mForumChatMessageList.get(position).getMessageState() == 1) {
			holder.tvContent.setText(Html.fromHtml(StrUtil
					.isEmpty(mForumChatMessageList.get(position).getMessage()) ? ""
					: mForumChatMessageList.get(position).getMessage()));
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.llContent.setVisibility(View.GONE);
		} else if (mForumChatMessageList.get(position).getMessageState() == 2) {
			// After trimming, escaped breaks written as &lt;br/&gt; are turned back into real br
			// tags, and the paragraph style lets long unbroken text wrap. A null base URL makes
			// the WebView treat the page as about:blank.
			holder.wvContent.loadDataWithBaseURL(null, "<p style=\"word-break:break-all;\">"
					+ mForumChatMessageList.get(position).getMessage()
					 .trim().replaceAll("&lt;br/&gt;", "<br/>\r\n")
					+ "</p>", "text/html", "utf-8", null);
			holder.tvContent.setVisibility(View.GONE);
			holder.llContent.setVisibility(View.VISIBLE);
		}

	 
		// The dateline is formatted with a no-break space between date and time, so both parts
		// stay on one line.
		holder.tvDatetime.setText(DateTimeUtil.circleGetTime(
				mForumChatMessageList.get(position).getDateline(),"yyyy-MM-dd\u00a0HH:mm:ss"));
		if (mForumChatMessageList.get(position).getMemberState() == -1) {
			holder.tvHint.setText("您已经将对方加入黑名单");
			holder.tvHint.setVisibility(View.VISIBLE);
		} else if (mForumChatMessageList.get(position).getMemberState() == -2) {
			holder.tvHint.setText("对方已经将您加入黑名单");
			holder.tvHint.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * ButterKnife fills these fields from the row passed to the constructor, and getView stores
	 * the holder as that row's tag.
	 */
	static class ViewHolder {
		@Bind(R.id.tv_datetime)
		TextView tvDatetime;
		@Bind(R.id.civ_head)
		CircleImageView civHead;
		@Bind(R.id.tv_content)
		MyTextView tvContent;
		@Bind(R.id.tv_hint)
		TextView tvHint;
		@Bind(R.id.wv_content)
		WebView wvContent;
		@Bind(R.id.ll_content)
		LinearLayout llContent;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public int getViewTypeCount() {

		return VIEW_TYPE_COUNT;
	}

	/**
	 * Positions past the end of the list give -1. Otherwise an author id equal to the member uid
	 * gives MESSAGE_TYPE_MINE and any other gives MESSAGE_TYPE_OTHER: with uid "42", author 42
	 * gives 0 and author 7 gives 1. The uid string is parsed on every call, so a non-numeric uid
	 * throws NumberFormatException.
	 */
	@Override
	public int getItemViewType(int position) {

		return position >= mForumChatMessageList.size() ? MESSAGE_TYPE_INVALID
				: mForumChatMessageList.get(position).getAuthorid() != Integer
						.parseInt(variables.getMember_uid()) ? MESSAGE_TYPE_OTHER
						: mForumChatMessageList.get(position).getAuthorid() == Integer
								.parseInt(variables.getMember_uid()) ? MESSAGE_TYPE_MINE
								: MESSAGE_TYPE_INVALID;
	}

}
