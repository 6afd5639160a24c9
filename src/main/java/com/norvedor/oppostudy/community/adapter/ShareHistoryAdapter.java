/*
 * Binds a mixed list to list rows, reusing each row's views through a ViewHolder stored in the
 * view's tag. A User at position 0 becomes a header with background, avatar, name and a tab strip.
 * Later ClassmateCircle or Comments items become history rows with relative date labels. The
 * shared field clickId picks the highlighted tab and which item type may fill a row. Tab, avatar,
 * camera and header clicks report through SimpleResultBack with differently typed payloads, and
 * the adapter never refreshes itself, so rows change only on the next getView pass.
 */
package com.norvedor.oppostudy.community.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.community.MessageDetailActivity;
import com.norvedor.oppostudy.entity.ClassmateCircle;
import com.norvedor.oppostudy.entity.Comments;
import com.norvedor.oppostudy.entity.User;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ShareHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Items are plain Objects and getView dispatches on their runtime type; only a User at index 0
	 * is drawn as the header.
	 */
	private List<Object> itemList;
	private Activity activity;
	/**
	 * Assigned whenever position 0 is bound; the header click listeners read this field at click
	 * time rather than capturing their own copy.
	 */
	private User user;// 用户当前实体
	/**
	 * Receives a String user id from the avatar, a Long 0 from the camera icon, an Integer tab id
	 * from the tabs, or null from the header hint; every call is skipped while this is null.
	 */
	private SimpleResultBack simpleResultBack;
	/**
	 * Dates that do not match this pattern throw ParseException, which each date block catches.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 时间格式
	/**
	 * Captured once in the constructor, so the today, yesterday and day-before labels are measured
	 * against the adapter's creation time, not the time of binding.
	 */
	private Calendar now;// 时间(当前)
	/**
	 * A field rather than a local, reset and reassigned on every getView call.
	 */
	private ViewHolder holder;
	/**
	 * 1 selects the share tab, 2 the comment tab, 3 the news tab; 3 highlights no tab and matches
	 * no item branch in getView.
	 */
	private int clickId = 1;

	/**
	 * Only the inflater and the current-time snapshot are kept from the activity here; the display
	 * metrics read below are not stored.
	 */
	public ShareHistoryAdapter(Activity activity, List<Object> itemList) {
		this.activity = activity;
		this.itemList = itemList;
		inflater = LayoutInflater.from(activity);
		now = Calendar.getInstance(Locale.CHINA);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public List<Object> getItemList() {
		return itemList;
	}

	public void setItemList(List<Object> itemList) {
		this.itemList = itemList;
	}

	public SimpleResultBack getSimpleResultBack() {
		return simpleResultBack;
	}

	public void setSimpleResultBack(SimpleResultBack simpleResultBack) {
		this.simpleResultBack = simpleResultBack;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null list; getView then matches none of its type branches for that
		// row.
		return itemList != null ? itemList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding is printed and swallowed, and the row is returned with
		// whatever was bound up to that point.
		try {
			holder = null;
			final Object object = getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sharehistory_item, null);
				holder = new ViewHolder();
				holder.rl_user_info = (RelativeLayout) convertView.findViewById(R.id.rl_user_info);
				holder.iv_title_bg = (ImageView) convertView.findViewById(R.id.iv_title_bg);
				holder.iv_user_head = (ImageView) convertView.findViewById(R.id.iv_user_head);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.rl_sharehistory = (RelativeLayout) convertView.findViewById(R.id.rl_sharehistory);
				holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
				holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_scope = (TextView) convertView.findViewById(R.id.tv_scope);
				holder.ll_my_history = (LinearLayout) convertView.findViewById(R.id.ll_my_history);
				holder.ll_my_wirte = (LinearLayout) convertView.findViewById(R.id.ll_my_wirte);
				holder.iv_take_photo = (ImageView) convertView.findViewById(R.id.iv_take_photo);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.tv_shape_history = (TextView) convertView.findViewById(R.id.tv_shape_history);
				holder.tv_comm_history = (TextView) convertView.findViewById(R.id.tv_comm_history);
				holder.tv_news_history = (TextView) convertView.findViewById(R.id.tv_news_history);
				holder.tv_headchange = (TextView) convertView.findViewById(R.id.tv_headchange);
				holder.tv_sharecontent = (TextView) convertView.findViewById(R.id.tv_sharecontent);

				// These two listeners are attached only when a view is first inflated. The head
				// click reads user at click time, which is the last User bound as the header.
				holder.iv_user_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (simpleResultBack != null) {
							simpleResultBack.resultBack(String.valueOf(user.getId()));
						}
					}
				});
				holder.iv_take_photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (simpleResultBack != null) {
							simpleResultBack.resultBack(new Long(0));
						}
					}
				});
				// Stores the holder so the else branch can reuse these looked-up views when the
				// row is recycled.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// All three tab colours and the strip background are reset first because a recycled
			// row still carries the previous highlight.
			holder.tv_shape_history.setTextColor(activity.getResources().getColor(R.color.color_23638c));
			holder.tv_comm_history.setTextColor(activity.getResources().getColor(R.color.color_23638c));
			holder.tv_news_history.setTextColor(activity.getResources().getColor(R.color.color_23638c));
			holder.ll_my_history.setBackgroundResource(0);
			if (clickId == 1) {
				holder.tv_shape_history.setTextColor(Color.WHITE);
				holder.ll_my_history.setBackgroundResource(R.drawable.sharehistory1);
			} else if (clickId == 2) {
				holder.tv_comm_history.setTextColor(Color.WHITE);
				holder.ll_my_history.setBackgroundResource(R.drawable.sharehistory2);
			}

			// Rebound on every call; these listeners capture nothing row-specific, they only
			// update the shared clickId and report it.
			holder.tv_shape_history.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {

					clickId = 1;

					if (simpleResultBack != null) {
						simpleResultBack.resultBack(clickId);
					}
				}
			});
			holder.tv_comm_history.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {

					clickId = 2;

					if (simpleResultBack != null) {
						simpleResultBack.resultBack(clickId);
					}
				}
			});
			holder.tv_news_history.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					clickId = 3;

					if (simpleResultBack != null) {
						simpleResultBack.resultBack(clickId);
					}
				}
			});

			// The header needs both a User and position 0; a User at any other index matches no
			// branch.
			if (object instanceof User && position == 0) {
				holder.rl_user_info.setVisibility(View.VISIBLE);
				holder.rl_sharehistory.setVisibility(View.GONE);
				user = (User) object;
				// A null, empty or literal "null" nickname all display as an empty string.
				String name = user.getNickName() == null ? "" : "".equals(user.getNickName()) ? "" : "null".equals(user.getNickName()) ? ""
						: user.getNickName();
				holder.tv_user_name.setText(name);
				// Reports only when the logged-in id, parsed from the first element of
				// GameURL.UserLog, equals the header user's id, so other users' headers ignore the
				// tap.
				holder.tv_headchange.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Integer.parseInt(GameURL.UserLog(activity)[0]) == user.getId()) {
							if (simpleResultBack != null) {
								simpleResultBack.resultBack(null);
							}
						}
					}
				});
				// With a background URL the hint text is cleared and the image loads; without one,
				// only the owner's header gets the change-theme prompt.
				if (user.getBackgroundimg() != null && !"".equals(user.getBackgroundimg())) {
					holder.tv_headchange.setText("");
					ImageLoad.getInstance().displayImage(activity, holder.iv_title_bg, user.getBackgroundimg(), R.drawable.class_top_bg, R.drawable.class_top_bg, 1);
				} else if (Integer.parseInt(GameURL.UserLog(activity)[0]) == user.getId()) {
					holder.tv_headchange.setText("轻触更换主题");
				}
				ImageLoad.getInstance().displayImage(activity, holder.iv_user_head, user.getImg(), R.drawable.class_head_bg, R.drawable.class_head_bg, 1);

				// The tab strip appears only on the owner's own header, and the write area stays
				// visible only while the share tab (clickId 1) is active.
				if (user.getId() == Integer.parseInt(GameURL.UserLog(activity)[0])) {
					holder.ll_my_history.setVisibility(View.VISIBLE);
					holder.ll_my_wirte.setVisibility(View.VISIBLE);
					if (clickId == 1) {
						holder.ll_my_wirte.setVisibility(View.VISIBLE);
					} else {
						holder.ll_my_wirte.setVisibility(View.GONE);
					}
				} else {
					holder.ll_my_history.setVisibility(View.GONE);
					holder.ll_my_wirte.setVisibility(View.GONE);
				}
				// A list of size 1 holds just the header, so this empty-state text appears; with
				// any history items it stays hidden.
				holder.tv.setVisibility(View.GONE);
				if (itemList.size() <= 1) {
					holder.tv.setVisibility(View.VISIBLE);
				}

			} else if (object instanceof ClassmateCircle && clickId == 1) {
				// Share rows fill only while the share tab is active; with another tab selected a
				// ClassmateCircle row is left as recycled.
				holder.rl_user_info.setVisibility(View.GONE);
				holder.rl_sharehistory.setVisibility(View.VISIBLE);
				final ClassmateCircle circle = (ClassmateCircle) object;

				// Picks the first attached image, otherwise the shared resource's thumbnail unless
				// it is empty or "null", otherwise hides the image; getImages must not be null,
				// and getShareResourceData must not be null when there are no images.
				if (circle.getImages().size() > 0) {
					holder.iv_image.setVisibility(View.VISIBLE);
					ImageLoad.getInstance().displayImage(activity, holder.iv_image, circle.getImages().get(0), R.drawable.loading320x160, R.drawable.loading320x160,
							1);
				} else if (circle.getShareResourceData().getThumbnail() != null && !"".equals(circle.getShareResourceData().getThumbnail())
						&& !"null".equals(circle.getShareResourceData().getThumbnail())) {
					holder.iv_image.setVisibility(View.VISIBLE);
					ImageLoad.getInstance().displayImage(activity, holder.iv_image, circle.getShareResourceData().getThumbnail(), R.drawable.loading320x160,
							R.drawable.loading320x160, 1);
				} else {
					holder.iv_image.setVisibility(View.GONE);
				}

				try {
					// Example: created three days before now gives d = 3, so tv_day shows " 5" for
					// the 5th (space-padded below 10) and tv_month shows "3月", since
					// Calendar.MONTH counts from 0.
					Calendar calendar = Calendar.getInstance(Locale.CHINA);
					calendar.setTime(sdfTime.parse(circle.getCreatedate()));// 时间
					int d = getOffectDay(now.getTimeInMillis(), calendar.getTimeInMillis());
					if (d == 0) {
						holder.tv_month.setVisibility(View.GONE);
						holder.tv_day.setText("今天 ");
					} else if (d == 1) {
						holder.tv_month.setVisibility(View.GONE);
						holder.tv_day.setText("昨天 ");
					} else if (d == 2) {
						holder.tv_month.setVisibility(View.GONE);
						holder.tv_day.setText("前天 ");
					} else {
						holder.tv_month.setVisibility(View.VISIBLE);
						holder.tv_day.setText((calendar.get(Calendar.DAY_OF_MONTH) < 10 ? (" " + calendar.get(Calendar.DAY_OF_MONTH)) : calendar
								.get(Calendar.DAY_OF_MONTH)) + "" + "");
						holder.tv_month.setText((calendar.get(Calendar.MONTH) + 1) + "月");
					}
				} catch (Exception e) {
					e.printStackTrace();
					holder.tv_day.setText(circle.getCreatedate());
				}

				// Sets the shared GameURL title fields before opening the detail screen for this
				// circle's id; NEW_TASK lets the start succeed even from a non-activity context.
				holder.rl_sharehistory.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameURL.BackName = "";
						GameURL.Title = "详情";
						Intent i = new Intent(activity, MessageDetailActivity.class);
						i.putExtra("ClassmateCircle", circle.getId());
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(i);
					}
				});
				// 内容
				holder.tv_sharecontent.setVisibility(View.GONE);
				// Type D shows its content directly; C, K, N, Q and S show a label plus the
				// resource title, with the user's own text in tv_sharecontent; any other type
				// leaves tv_content as recycled.
				if (circle.getType().equals("D")) {
					holder.tv_content.setText(circle.getContent());
				}
				// 分享的课程，知识，笔记
				else if (circle.getType().equals("C") || circle.getType().equals("K") || circle.getType().equals("N") || circle.getType().equals("Q") || circle.getType().equals("S")) {
					// Example: type C with title "Intro" yields "分享课程    Intro"; Q adds no label,
					// and a null or "null" title leaves only the label.
					StringBuffer sb = new StringBuffer("");
					if (circle.getType().equals("C")) {
						sb.append("分享课程" + "    ");
					} else if (circle.getType().equals("K")) {
						sb.append("分享知识" + "    ");
					} else if (circle.getType().equals("N")) {
						sb.append("分享笔记" + "    ");
					} else if (circle.getType().equals("Q")) {
						sb.append("");
					} else if (circle.getType().equals("S")) {
						sb.append("分享销售分享" + "    ");
					}
					if (circle.getContent() != null && !"".equals(circle.getContent()) && !"null".equals(circle.getContent())) {
						holder.tv_sharecontent.setText(circle.getContent());
						holder.tv_sharecontent.setVisibility(View.VISIBLE);
					}
					holder.tv_content.setText(sb.toString() + (circle.getShareResourceData().getTitle() == null ? "" : "null".equals(circle.getShareResourceData().getTitle()) ? "" : circle.getShareResourceData().getTitle()));
				}

			}
			// 评论
			else if (object instanceof Comments && clickId == 2) {
				// Comment rows hide the image and the share-text line, reusing the same row body
				// as shares.
				holder.tv_sharecontent.setVisibility(View.GONE);
				holder.rl_user_info.setVisibility(View.GONE);
				holder.rl_sharehistory.setVisibility(View.VISIBLE);
				holder.iv_image.setVisibility(View.GONE);
				final Comments comments = (Comments) object;
				holder.tv_content.setText(comments.getContent());

				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				// As in the share branch, a parse exception here is caught locally, and the raw
				// createDate string is shown in the day slot instead.
				try {
				calendar.setTime(sdfTime.parse(comments.getCreateDate()));// 时间
				int d = getOffectDay(now.getTimeInMillis(), calendar.getTimeInMillis());
				if (d == 0) {
					holder.tv_month.setVisibility(View.GONE);
					holder.tv_day.setText("今天 ");
				} else if (d == 1) {
					holder.tv_month.setVisibility(View.GONE);
					holder.tv_day.setText("昨天 ");
				} else if (d == 2) {
					holder.tv_month.setVisibility(View.GONE);
					holder.tv_day.setText("前天 ");
				} else {
					holder.tv_month.setVisibility(View.VISIBLE);
					holder.tv_day.setText((calendar.get(Calendar.DAY_OF_MONTH) < 10 ? (" " + calendar.get(Calendar.DAY_OF_MONTH)) : calendar
							.get(Calendar.DAY_OF_MONTH)) + "" + "");
					holder.tv_month.setText((calendar.get(Calendar.MONTH) + 1) + "月");
				}
				} catch (Exception e) {
					e.printStackTrace();
					holder.tv_day.setText(comments.getCreateDate());
				}
				holder.rl_sharehistory.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(activity, MessageDetailActivity.class);
						// Opens the detail screen of the item the comment targets, not the comment
						// itself.
						i.putExtra("ClassmateCircle", comments.getTagetId());
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(i);
					}
				});
			} else if (object instanceof Comments && clickId == 2) {
				holder.tv_sharecontent.setVisibility(View.GONE);
				holder.rl_user_info.setVisibility(View.GONE);
				holder.rl_sharehistory.setVisibility(View.VISIBLE);
				final Comments comments = (Comments) object;
				holder.tv_content.setText(comments.getContent());
				ImageLoad.getInstance().displayImage(activity, holder.iv_image, comments.getUser().getImg(), R.drawable.loading320x160, R.drawable.loading320x160, 1);

				Calendar calendar = Calendar.getInstance(Locale.CHINA);
				calendar.setTime(sdfTime.parse(comments.getCreateDate()));// 时间
				int d = getOffectDay(now.getTimeInMillis(), calendar.getTimeInMillis());
				if (d == 0) {
					holder.tv_month.setText("  ");
					holder.tv_day.setText("今天 ");
				} else if (d == 1) {
					holder.tv_month.setText("  ");
					holder.tv_day.setText("昨天 ");
				} else if (d == 2) {
					holder.tv_month.setText("  ");
					holder.tv_day.setText("前天 ");
				} else {
					holder.tv_month.setVisibility(View.VISIBLE);
					holder.tv_day.setText((calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("  " + calendar.get(Calendar.DAY_OF_MONTH)) : calendar
							.get(Calendar.DAY_OF_MONTH)) + "" + "");
					holder.tv_month.setText((calendar.get(Calendar.MONTH) + 1) + "月");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Returns the calendar-day difference date1 - date2 in the default time zone, not elapsed
	 * 24-hour periods. Across year boundaries it adds the length of date2's year and of each year
	 * in between. Example: date1 =
	 * Jan 2 (day 2), date2 = Dec 31 of a 365-day year (day 365), gives 2 - 365 + 365 = 2. The
	 * result is negative when date2 falls on a later day.
	 */
	public int getOffectDay(long date1, long date2) {
		// Both calendars use the default locale and time zone; the Locale.CHINA calendars in
		// getView change only the locale, not the zone, so both sides are read in the same zone.
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(date1);
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(date2);
		int y1 = calendar1.get(Calendar.YEAR);
		int y2 = calendar2.get(Calendar.YEAR);
		int d1 = calendar1.get(Calendar.DAY_OF_YEAR);
		int d2 = calendar2.get(Calendar.DAY_OF_YEAR);
		int maxDays = 0;
		int day = 0;
		// Example across a skipped leap year: date2 on day 364 of a 365-day year, then a 366-day
		// year, then date1 on day 1 gives 1 - 364 + 365 + 366 = 368.
		if (y1 - y2 > 0) {
			maxDays = calendar2.getActualMaximum(Calendar.DAY_OF_YEAR);
			day = d1 - d2 + maxDays;
			for (int y = y2 + 1; y < y1; y++) {
				// Changing only the year keeps calendar2's month and day, so getActualMaximum
				// returns 365 or 366 for that year.
				calendar2.set(Calendar.YEAR, y);
				day += calendar2.getActualMaximum(Calendar.DAY_OF_YEAR);
			}
		} else if (y1 - y2 < 0) {
			// Only date1's year length is subtracted: date1 on day 365 of a 365-day year and date2
			// on day 1 of the next year gives 365 - 1 - 365 = -1.
			maxDays = calendar1.getActualMaximum(Calendar.DAY_OF_YEAR);
			day = d1 - d2 - maxDays;
		} else {
			day = d1 - d2;
		}
		return day;
	}

	/**
	 * Caches the row's looked-up views; one instance lives in each inflated row's tag and serves
	 * both the header layout and the history layout.
	 */
	private class ViewHolder {

		/** 用户头像 */
		private ImageView iv_user_head;

		/** 用户昵称 */
		private TextView tv_user_name;

		private TextView tv_scope;

		private ImageView iv_title_bg;

		/**
		 * Header block, shown only for the User at position 0.
		 */
		private RelativeLayout rl_user_info;

		/**
		 * Tab strip whose background image switches between two drawables to mark tab 1 or 2.
		 */
		private LinearLayout ll_my_history;

		/**
		 * Shown only on the owner's header while the share tab is active.
		 */
		private LinearLayout ll_my_wirte;

		private TextView tv_day;

		private TextView tv_month;

		private TextView tv_content;

		private ImageView iv_image;

		/**
		 * Empty-state text, visible only when the list holds the header alone.
		 */
		private TextView tv;

		/**
		 * Share tab; tapping it sets clickId to 1.
		 */
		private TextView tv_shape_history;

		/**
		 * Comment tab; tapping it sets clickId to 2.
		 */
		private TextView tv_comm_history;

		/**
		 * News tab; tapping it sets clickId to 3.
		 */
		private TextView tv_news_history;

		private ImageView iv_take_photo;

		/**
		 * Shows the change-theme prompt and takes the owner's tap for changing the header
		 * background.
		 */
		private TextView tv_headchange;
		/**
		 * Body for share and comment rows; it is hidden on the header.
		 */
		private RelativeLayout rl_sharehistory;

		/**
		 * Holds the user's own text for shared items and is hidden for every other row kind.
		 */
		private TextView tv_sharecontent;

	}
}
