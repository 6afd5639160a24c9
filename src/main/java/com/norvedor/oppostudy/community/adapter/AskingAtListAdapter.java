/*
 * Shows a friend list grouped into letter sections, each row with avatar, permission icons, up to
 * three department or rank tags, a selection state and a follow button. The caller supplies the
 * selection map keyed by user id and a Handler; tapping a row flips that user's flag, posts it to
 * the Handler and redraws. Tapping the follow button only records followPosition, and onFinish
 * later writes the request result into the entry at that position. Section headers come from
 * getSectionForPosition and getPositionForSection, which match on each entry's sort letters.
 */
package com.norvedor.oppostudy.community.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AskingAtListAdapter extends BaseAdapter implements
		Comm.OnDownloadListener {
	private HashMap<Integer, Boolean> map;

	int type = 0;
	private Handler mHandler;
	private FragmentActivity context;
	private List<MyFriendListEntity> list;

	/**
	 * map needs an entry for every user id in list. A missing one is unboxed as null and throws
	 * NullPointerException when the row is bound or clicked.
	 */
	public AskingAtListAdapter(FragmentActivity contxt,
			List<MyFriendListEntity> list, HashMap<Integer, Boolean> map,
			Handler mHandler) {
		this.context = contxt;
		this.list = list;
		this.map = map;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Index of the row whose follow button was tapped last; onFinish writes into this entry and
	 * then resets the index to 0.
	 */
	private int followPosition = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hoder holder = null;
		if (convertView == null) {
			holder = new Hoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.askingatlistadapter, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.department = (TextView) convertView
					.findViewById(R.id.department);
			holder.image = (CircleImageView) convertView.findViewById(R.id.image);
			holder.image.setUseDefaultStyle(false);
			holder.image.setImageResource(R.drawable.class_head_bg);
			holder.linearimage = (LinearLayout) convertView
					.findViewById(R.id.linearimage);
			holder.guanzhu = (Button) convertView.findViewById(R.id.guanzhu);
			holder.relat_personal = (RelativeLayout) convertView
					.findViewById(R.id.relat_personal);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			convertView.setTag(holder);
		} else {
			holder = (Hoder) convertView.getTag();
		}
		// The listener is rebuilt on every bind, so a recycled view acts on its current position
		// and not on the row it was first created for.
		holder.relat_personal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag, then sends a Message whose what is the user id and whose obj is
				// the new Boolean, then redraws so the button background follows the flag.
				map.put(list.get(position).getId(), !map.get(list.get(position)
						.getId()));
				Message message = new Message();
				message.what = list.get(position).getId();
				message.obj = map.get(list.get(position).getId());
				mHandler.sendMessage(message);
				notifyDataSetChanged();
			}
		});

		// Recycled rows keep the icons from their earlier binding, so the container is cleared
		// before this entry's icons are added.
		holder.linearimage.removeAllViews();
		// 循环加载图标
		for (int i = 0; i < list.get(position).getIconPerm().size(); i++) {
			ImageView image = new ImageView(context);
			LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(
					(int) context.getResources().getDimension(
							R.dimen.common_measure_21dp),
					(int) context.getResources().getDimension(
							R.dimen.common_measure_24dp));
			image.setLayoutParams(imgvwDimens);
			ImageLoad.getInstance().displayImage(context, image,
					list.get(position).getIconPerm().get(i),
					R.drawable.class_head_bg, R.drawable.loading320x160, 1);
			holder.linearimage.addView(image);
		}
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoad.getInstance().displayImage(context,
				holder.image, list.get(position).getImg(),
				R.drawable.class_head_bg,
				R.drawable.loading320x160, 1);

		// The tag line holds at most three bracketed names: departments first, then ranks to fill
		// the gap. For example, one department and five ranks give the department plus the first
		// two ranks, while one department and one rank give just two tags.
		StringBuffer sb = new StringBuffer();
		// 显示部门
		if (list.get(position).getDepartment().size() >= 3) {
			for (int i = 0; i < 3; i++) {
				sb.append("【")
						.append(list.get(position).getDepartment().get(i)
								.getName()).append("】");
			}
		} else {
			for (int i = 0; i < list.get(position).getDepartment().size(); i++) {
				sb.append("【")
						.append(list.get(position).getDepartment().get(i)
								.getName()).append("】");
			}
		}

		// 部门不足三个时用 rank 补足
		if (list.get(position).getDepartment().size() < 3) {
			int departmentCount = list.get(position).getDepartment().size();
			if (departmentCount + list.get(position).getRank().size() >= 3) {
				for (int i = 0; i < 3 - list.get(position).getDepartment()
						.size(); i++) {
					sb.append("【")
							.append(list.get(position).getRank().get(i)
									.getName()).append("】");
				}
			} else {
				for (int i = 0; i < list.get(position).getRank().size(); i++) {
					sb.append("【")
							.append(list.get(position).getRank().get(i).getName())
							.append("】");
				}
			}
		} else {
			// Reached with three or more departments; only the first three are listed, and the
			// ellipsis is added even when there are exactly three.
			sb.append("...");
		}
		// userId stays 0 if the logged-in user id is blank or does not parse.
		int userId = 0;
		try {
			if (!StrUtil.isEmpty(GameURL.UserLog(context)[0])) {
				userId = Integer.parseInt(GameURL.UserLog(context)[0]);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// The logged-in user's own row hides the button; other rows show classify_s when the map
		// flag is true and classify_n when it is false.
		if (userId == list.get(position).getId()) {
			holder.guanzhu.setVisibility(View.GONE);
		} else {
			holder.guanzhu.setVisibility(View.VISIBLE);
			if (map.get(list.get(position).getId())) {
				holder.guanzhu.setBackgroundResource(R.drawable.classify_s);
			} else {
				holder.guanzhu.setBackgroundResource(R.drawable.classify_n);
			}
		}

		// The click only stores the position; onFinish reads it when a result arrives.
		holder.guanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				followPosition = position;
			}
		});

		// A row shows its catalog header only when it is the first entry of its section; for
		// example, sort letters A, A, B show headers on rows 0 and 2.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(list.get(position).getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}

		holder.tvTitle.setText("  " + list.get(position).getName());
		holder.department.setText(sb.toString());

		return convertView;
	}

	class Hoder {
		RelativeLayout relat_personal;
		Button guanzhu;
		TextView tvTitle;
		TextView department;
		CircleImageView image;
		LinearLayout linearimage;
		TextView catalog;
	}

	@Override
	public void onFinish(String id) {
		// A code below 0 changes nothing. Otherwise codeDesc is toasted, and an isAttention of 0,
		// 1 or 2 is stored as a string on the entry at followPosition; any other value leaves that
		// entry as is. Any parse exception is caught and ignored, so the list stays untouched.
		String str = Comm.getJSONObject(id, context);
		try {
			JSONObject jo = new JSONObject(str);
			int code = jo.getInt("code");
			String s = jo.getString("codeDesc");
			if (code >= 0) {
				Toast.makeText(context, s, 2000).show();
				int isAttention = jo.getInt("isAttention");

				if (isAttention == 0) {
					list.get(followPosition).setIsAttention("0");
				} else if (isAttention == 1) {
					list.get(followPosition).setIsAttention("1");
				} else if (isAttention == 2) {
					list.get(followPosition).setIsAttention("2");
				}
				followPosition = 0;
				notifyDataSetChanged();

			}
		} catch (Exception e) {
		}

	}

	public int getSectionForPosition(int position) {
		// The section is the int code of the first sort-letter character, as stored and without
		// upper-casing.
		return list.get(position).getSortLetters().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Linear scan returning the first index whose upper-cased first sort letter equals
		// section, or -1 when no entry matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onError(String id, int errorCode) {
	}

	private String getAlpha(String str) {
		// Takes the first non-blank character and upper-cases it: a letter A–Z is returned,
		// anything else maps to "#". For example, " bob" gives "B" and "9x" gives "#"; empty or
		// all-blank input throws from substring.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {

	}

}
