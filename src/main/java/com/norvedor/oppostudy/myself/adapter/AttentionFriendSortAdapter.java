/*
 * Adapter for an alphabetically grouped list of friends. Each row shows the person's photo, badge
 * icons, up to three department or rank labels and a follow button, with a letter header on the
 * first row of each letter. Sections are the character code of each item's sort letter, and
 * getPositionForSection finds the first row for a code so getView can decide whether to show the
 * header. Tapping a row opens PersonalDataActivity for that user; tapping the button sends the
 * attention request through Comm, after a confirm dialog when type is "CARE". The reply comes to a
 * per-request listener that records the target's current index in id and then calls the adapter's
 * own onFinish, which removes that row when the reply code is not negative.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Comm.OnDownloadListener;
import com.norvedor.oppostudy.community.PersonalDataActivity;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.entity.Rank;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.List;

import org.json.JSONObject;

/** 展示排序 */
public class AttentionFriendSortAdapter extends BaseAdapter implements
		SectionIndexer,OnDownloadListener {
	Dialog dialog;
	private List<MyFriendListEntity> list = null;
	private Activity mContext;
	/**
	 * This is the position of the row whose follow reply is being handled. onFinish removes that
	 * row and then resets it to 0.
	 */
	private int id = 0;
	/**
	 * "CARE" rows show the followed state and ask before sending; any other value shows the follow
	 * state and sends at once.
	 */
	private String type;

	public AttentionFriendSortAdapter(final Activity mContext,
			List<MyFriendListEntity> list, String type) {
		this.mContext = mContext;
		this.list = list;
		this.type = type;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 */
	public void updateListView(List<MyFriendListEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The holder is an adapter field that every getView call reassigns. URL is also a field: each
	 * button tap writes it, and the dialog's confirm handler reads it.
	 */
	ViewHolder viewHolder = null;
	String URL ="";
	public View getView(final int position, View view, ViewGroup parent) {
		final MyFriendListEntity mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.attentionfriendlist_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.department = (TextView) view
					.findViewById(R.id.departmentss);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.image = (CircleImageView) view.findViewById(R.id.image);
			viewHolder.image.setUseDefaultStyle(false);
			viewHolder.image.setImageResource(R.drawable.class_head_bg);
			viewHolder.relats = (RelativeLayout) view.findViewById(R.id.relats);
			viewHolder.guanzhu = (Button) view.findViewById(R.id.guanzhu);
			viewHolder.linearimage = (LinearLayout) view
					.findViewById(R.id.linearimage);
			view.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) view.getTag();
		}
		// Recycled rows still hold the previous person's badges, so the container is emptied
		// first. One image per getIconPerm entry is then added, each sized by the 21dp and 24dp
		// dimensions.
		viewHolder.linearimage.removeAllViews();
		for (int i = 0; i < list.get(position).getIconPerm().size(); i++) {
			ImageView image = new ImageView(mContext);
			android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) mContext.getResources().getDimension(R.dimen.common_measure_21dp),
					(int) mContext.getResources()
							.getDimension(R.dimen.common_measure_24dp));
			image.setLayoutParams(layoutParams);
			ImageLoad.getInstance().displayImage(mContext, image, 
					list.get(position).getIconPerm().get(i), R.drawable.head, R.drawable.head,1);
			viewHolder.linearimage.addView(image);
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		ImageLoad.getInstance().displayImage(mContext, viewHolder.image,
				list.get(position).getImg(), R.drawable.head,R.drawable.head,1);
		viewHolder.relats.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PersonalDataActivity.class);
				intent.putExtra("userId", list.get(position).getId());
				intent.putExtra("ispersonal", "true");
				if ("ATTENTION".equals(type)) {
					GameURL.BackName = "";
				}else {
					GameURL.BackName = "";
				}
				GameURL.Title = "个人资料";
				mContext.startActivity(intent);
			}

		});
		// Builds up to three bracketed labels, departments first and then ranks to fill the rest.
		// For example, one department and four ranks give the department plus the first two ranks;
		// one of each gives two labels.
		StringBuffer where = new StringBuffer();
		if (list.get(position).getDepartment().size()>=3) {
			for (int i = 0; i < 3; i++) {
				where=where.append("【").append(list.get(position).getDepartment().get(i).getName()).append("】");
			}
		}else {
			for (int i = 0; i < list.get(position).getDepartment().size(); i++) {
				where=where.append("【").append(list.get(position).getDepartment().get(i).getName()).append("】");
			}
		}
		// Ranks are added only when departments leave room. With three or more departments, the
		// first three are followed by "..." instead.
		if (list.get(position).getDepartment().size()<3 ) {
			if ((list.get(position).getDepartment().size() + list.get(position)
							.getRank().size())>=3) {
				for (int i = 0; i < ( 3 - list.get(position).getDepartment().size()); i++) {
					where=where.append("【").append(list.get(position).getRank().get(i).getName()).append("】");
				}
			}else {
				for (int i = 0; i < list.get(position).getRank().size(); i++) {
					where=where.append("【").append(list.get(position).getRank().get(i).getName()).append("】");
				}
			}
		}else {
			where.append("...");
		}
		// "CARE" rows get the grey "已关注" button; all others get the green "关注" button.
		if (type.equals("CARE")) {
			viewHolder.guanzhu.setText("已关注");
			viewHolder.guanzhu.setTextColor(mContext.getResources().getColor(R.color.xiaoheise));
			viewHolder.guanzhu.setBackgroundResource(R.drawable.gray);
		}else {
			viewHolder.guanzhu.setText("关注");
			viewHolder.guanzhu.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.guanzhu.setBackgroundResource(R.color.color_47B488);
		}
		
		viewHolder.guanzhu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row's item is recorded before the request so onFinish knows which row to drop.
				final MyFriendListEntity target = list.get(position);
				// The target's id goes into the query string with the session token, and the same
				// URL is sent whether it goes now or after confirmation.
				URL=GameURL.URL+"interfaceapi/attention/attention!attentionUser.action?token="+GameURL.Token(mContext)+"&targetid="+list.get(position).getId();
				// For already-followed people the request is sent only after the dialog's second
				// option is tapped; the first option just closes the dialog.
				if (type.equals("CARE")) {
					dialog = new Dialog(mContext,R.style.myDialogTheme);
					View dialogView=LayoutInflater.from(mContext).inflate(R.layout.attentionfriendsortadapterdialog, null);
					LinearLayout xjph_localList = (LinearLayout) dialogView.findViewById(R.id.xjph_localList);
					LinearLayout xjph_localList2 = (LinearLayout) dialogView.findViewById(R.id.xjph_localList2);
					xjph_localList.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					xjph_localList2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Comm comm=new Comm(mContext);
							comm.setOnDownloadListener(attentionListener(target));
							comm.load("att", URL, "", "true",false);
							dialog.dismiss();
						}
					});
					dialog.setContentView(dialogView);
					dialog.show();
				}else {
					Comm comm=new Comm(mContext);
					comm.setOnDownloadListener(attentionListener(target));
					comm.load("att", URL, "", "true",false);
				}
				
				
			}
		});
		viewHolder.department.setText(where.toString());

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.tvTitle.setText(this.list.get(position).getName());

		return view;

	}

	final static class ViewHolder {
		CircleImageView image;
		RelativeLayout relats;
		TextView tvLetter;
		TextView tvTitle;
		TextView department;
		Button guanzhu;
		LinearLayout linearimage;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter as stored, without any case change.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first row whose upper-cased sort letter matches the
		// code, or -1 if none does.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 */
	private String getAlpha(String str) {
		// Trims, takes the first character and upper-cases it. A letter A to Z is returned as it
		// is, and anything else becomes "#". An empty or all-space string makes substring throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * Each request gets its own listener holding the tapped item, so the row to remove is found by
	 * identity when the reply arrives, even if rows moved in the meantime.
	 */
	private OnDownloadListener attentionListener(final MyFriendListEntity target) {
		return new OnDownloadListener() {
			@Override
			public void onFinish(String id) {
				AttentionFriendSortAdapter.this.id = list.indexOf(target);
				AttentionFriendSortAdapter.this.onFinish(id);
			}

			@Override
			public void onProgress(int id, int current) {
			}

			@Override
			public void onError(String id, int code) {
			}

			@Override
			public void onCancel(String id) {
			}

			@Override
			public void onReadCache(String id, String data) {
			}
		};
	}
	@Override
	public void onFinish(String id) {
		// id is the request key given to Comm.load, here "att", and Comm.getJSONObject returns the
		// text that is parsed below.
		String json = Comm.getJSONObject(id, mContext);
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");
			String codeDesc = jsonObject.getString("codeDesc");
			// A code of zero or more counts as success: the reply's codeDesc is shown and the row
			// at the recorded index is removed. A parse failure, a missing field or a bad index is
			// caught and ignored, so nothing is shown.
			if (code >= 0) {
				Toast.makeText(mContext, codeDesc, Toast.LENGTH_SHORT).show();
				list.remove(this.id);
				this.id=0;
				this.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	
	}

	@Override
	public void onProgress(int id, int current) {
		
	}

	@Override
	public void onError(String id, int code) {
		
	}

	@Override
	public void onCancel(String id) {
		
	}

	@Override
	public void onReadCache(String id, String data) {
		
	}
}
