/*
 * Fills a list of expert entries, one row each, showing avatar, worn medal icons, up to three
 * bracketed department or rank labels, a letter header on the first row of each sort letter, and a
 * follow button. getView binds each row and attaches click handlers. Tapping the row opens the
 * personal data screen. Tapping the button sends a follow request through Comm, at once when the
 * row's state is "0" and after a confirmation dialog otherwise. Each request is tagged "att" plus
 * the row position, and onFinish parses that tag back into a row, stores the returned follow state
 * in that entity and refreshes the list. The fields id, URL and attentionDialog are shared by all
 * rows and overwritten on each tap.
 */
package com.norvedor.oppostudy.myself.adapter;

import android.app.Dialog;
import android.content.Intent;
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

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.PersonalDataActivity;
import com.norvedor.oppostudy.entity.MyFriendListEntity;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.view.CircleImageView;

import java.util.List;

import org.json.JSONObject;

/** 找专家 */
public class Seekexpert_list_item extends BaseAdapter implements Comm.OnDownloadListener {
	/**
	 * Activity used to inflate rows, read resources, start the personal data screen, and create
	 * the Comm requests and dialogs.
	 */
	private FragmentActivity context;
	/**
	 * The constructor keeps the caller's list reference, so the follow states that onFinish writes
	 * into these entities are seen by the caller too.
	 */
	List<MyFriendListEntity> list;
	/**
	 * Row position of the last follow-button tap. onFinish resets it to 0; the reply's row comes
	 * from its request id.
	 */
	private int id=0;// 记录点击的位置
	/**
	 * Holds the URL of the last follow tap; the dialog's confirm handler reads this field when it
	 * runs, not when the dialog is built.
	 */
	String URL="";//关注和取消关注接口
	int type=0;
	Dialog attentionDialog;//触发事件关注或取消关注 
	private String types;

	public Seekexpert_list_item(FragmentActivity contxt,
			List<MyFriendListEntity> list,String types) {
		this.context = contxt;
		this.list = list;
		this.types = types;
	}

	@Override
	public int getCount() {
		return list.size();// 数据源的数量
	}

	@Override
	public Object getItem(int position) {// 数据源
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;// 获取数据的编号
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Hoder holder = null;
		// Views are inflated and cached only for a new row; a recycled row reuses the holder from
		// its tag, so every field below must be rebound for the current position.
		if (convertView == null) {
			holder = new Hoder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.seekexpert_list_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			holder.department = (TextView) convertView.findViewById(R.id.department);
			holder.image = (CircleImageView) convertView.findViewById(R.id.image);//头像
			holder.image.setUseDefaultStyle(false);
			holder.image.setImageResource(R.drawable.class_head_bg);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.linearimage = (LinearLayout) convertView.findViewById(R.id.linearimage);//奖牌的父控件
			holder.guanzhu = (Button) convertView.findViewById(R.id.guanzhu);
			holder.relat_personal = (RelativeLayout)convertView.findViewById(R.id.relat_personal);
			holder.catalog = (TextView)convertView.findViewById(R.id.catalog);
			convertView.setTag(holder);
		} else {
			holder = (Hoder) convertView.getTag();
		}
		
		// 点击跳转个人资料
		holder.relat_personal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,PersonalDataActivity.class);
				intent.putExtra("userId", list.get(position).getId());
				intent.putExtra("ispersonal", "true");
				// Sets the shared static back name and title before the screen is started.
				GameURL.BackName="";
				GameURL.Title="个人资料";
				context.startActivity(intent);
			}
		});
		// A recycled row still holds the previous row's medal icons, so they are cleared here;
		// otherwise icons would pile up on each rebind.
		holder.linearimage.removeAllViews();
		//佩戴的奖牌数量
		for (int i = 0; i < list.get(position).getIconPerm().size(); i++) {
			ImageView image = new ImageView(context);
			LinearLayout.LayoutParams imgvwDimens = new LinearLayout.LayoutParams(
					(int) context.getResources().getDimension(R.dimen.common_measure_21dp),
					(int) context.getResources().getDimension(R.dimen.common_measure_24dp));
			image.setLayoutParams(imgvwDimens);
			// Each medal icon gets the fixed 21dp by 24dp size set just above.
			ImageLoad.getInstance().displayImage(context, image, list.get(position).getIconPerm().get(i), R.drawable.head, R.drawable.head,
					1);
			holder.linearimage.addView(image);
		}
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoad.getInstance().displayImage(context, holder.image, list.get(position).getImg(), R.drawable.head, R.drawable.head, 1);
		StringBuffer sb = new StringBuffer();
		
		// Builds at most three bracketed labels, departments first and then ranks filling the
		// slots left. Example: 1 department and 4 ranks give 1 + (3 − 1) = 3 labels, 1 department
		// and 1 rank give 2, and 4 departments give only the first 3.
		if (list.get(position).getDepartment().size() >= 3) {
			for (int i = 0; i < 3; i++) {
				sb.append("【").append(list.get(position).getDepartment().get(i).getName()).append("】");
			}
		} else {
			for (int i = 0; i < list.get(position).getDepartment().size(); i++) {
				sb.append("【").append(list.get(position).getDepartment().get(i).getName()).append("】");
			}
		}
		// "..." is appended only when departments alone reach three; when ranks fill the remaining
		// slots, nothing is appended.
		if (list.get(position).getDepartment().size() < 3) {
			if (list.get(position).getDepartment().size() + list.get(position).getRank().size() >= 3) {
				for (int i = 0; i < 3 - list.get(position).getDepartment().size(); i++) {
					sb.append("【").append(list.get(position).getRank().get(i).getName()).append("】");
				}
			} else {
				for (int i = 0; i < list.get(position).getRank().size(); i++) {
					sb.append("【").append(list.get(position).getRank().get(i).getName()).append("】");
				}
			}
		}else{
			sb.append("...");
		}
		
		// Maps the state string to the button's text and style: "1" followed, "0" not followed,
		// "2" friend; any other value leaves the look the recycled button already had.
		if ("1".equals((list.get(position).getIsAttention()))) {//已关注
			holder.guanzhu.setText("已关注");
			holder.guanzhu.setTextColor(context.getResources().getColor(R.color.xiaoheise));
			holder.guanzhu.setBackgroundResource(R.drawable.gray);
			holder.imageView1.setVisibility(View.GONE);
		}else if("0".equals(list.get(position).getIsAttention())){//未关注
			holder.guanzhu.setText("关注");
			holder.guanzhu.setTextColor(context.getResources().getColor(R.color.white));
			holder.guanzhu.setBackgroundResource(R.color.color_47B488);
			holder.imageView1.setVisibility(View.GONE);
		}else if("2".equals(list.get(position).getIsAttention())){//好友
			holder.guanzhu.setText("好友");
			holder.guanzhu.setTextColor(context.getResources().getColor(R.color.xiaoheise));
			holder.guanzhu.setBackgroundResource(R.drawable.gray);
			holder.imageView1.setVisibility(View.GONE);
		}
		// Hides the follow button on the logged-in user's own row by comparing the first UserLog
		// field, parsed as an int, with the entity id.
		if(Integer.parseInt(GameURL.UserLog(context)[0])==list.get(position).getId()){
			holder.guanzhu.setVisibility(View.GONE);
		}else{
			holder.guanzhu.setVisibility(View.VISIBLE);
		}
		holder.guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saved as the last tapped row; the reply in onFinish reads its row from the request id.
				id = position;
				// The URL carries the current token and this row's id as targetid.
				URL = GameURL.URL+"interfaceapi/attention/attention!attentionUser.action?token="+GameURL.Token(context)+"&targetid="+list.get(position).getId();
				if(!"0".equals(list.get(position).getIsAttention())){//只有关注和好友的状态下，才需要弹出确认对话框
					
					// A new dialog is stored in the shared field on each tap so that its own
					// option handlers can dismiss it.
					attentionDialog = new Dialog(context,R.style.myDialogTheme);
 					
 					View dialogView = LayoutInflater.from(context).inflate(R.layout.attentionfriendsortadapterdialog, null);
 					LinearLayout fuo = (LinearLayout) dialogView.findViewById(R.id.xjph_localList);
 					LinearLayout shi  = (LinearLayout) dialogView.findViewById(R.id.xjph_localList2);
 					// The first option only closes the dialog and sends nothing.
 					fuo.setOnClickListener(new View.OnClickListener() {
 						@Override
 						public void onClick(View v) {
 							attentionDialog.dismiss();
 							
 						}
 					});
 					shi.setOnClickListener(new View.OnClickListener() {
 						@Override
 						public void onClick(View v) {
 							Comm comm = new Comm(context);
							comm.setOnDownloadListener(Seekexpert_list_item.this);
							// The callback receives only this tag, so the position is encoded in
							// it; for example "att12" lets onFinish find row 12 again.
							comm.load("att" + position, URL, "", "true", false);
 							attentionDialog.dismiss();
 						}
 					});
 					
 					
 					attentionDialog.setContentView(dialogView);
					attentionDialog.show();
				}else{
					// Rows in state "0" send the request at once, with no dialog.
					Comm comm = new Comm(context);
					comm.setOnDownloadListener(Seekexpert_list_item.this);
					comm.load("att" + position, URL, "", "true", false);
				}
				
			}
		});
		
		// The letter header shows only on the first row whose sort letter matches this row's; for
		// rows with letters A, A and B, rows 0 and 2 get a header.
		int section = getSectionForPosition(position);
		
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if(position == getPositionForSection(section)){
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(list.get(position).getSortLetters());
		}else{
			holder.catalog.setVisibility(View.GONE);
		}
		
		holder.tvTitle.setText("  " + list.get(position).getName());
		holder.department.setText(sb.toString());
		return convertView;
	}
	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String str) {
	}
	@Override
	public void onFinish(String id) {//加载成功的回调
		// Fetches the response stored under this request's tag.
		String json = Comm.getJSONObject(id, context);

		// A missing key or malformed JSON ends in the empty catch, so the row keeps its old state
		// and no message is shown.
		try {
			JSONObject jsonObject = new JSONObject(json);
			int code = jsonObject.getInt("code");//请求结果码
			String codeDesc = jsonObject.getString("codeDesc");
			// A code of zero or more counts as success; a negative code changes nothing and shows
			// nothing.
			if (code >= 0) {
				Toast.makeText(context, codeDesc, Toast.LENGTH_SHORT).show();
				int isAttention  = jsonObject.getInt("isAttention");//关注状态的返回
				// Drops the three-character "att" prefix to get the row, e.g. "att7" gives row 7.
				int row = Integer.parseInt(id.substring(3));
				// Returned values other than 0, 1 and 2 leave the entity unchanged, although the
				// list is still refreshed below.
				if(isAttention==0){
					list.get(row).setIsAttention("0");//取消关注成功
				}else if(isAttention==1){
					list.get(row).setIsAttention("1");//关注
				}else if(isAttention==2){
					list.get(row).setIsAttention("2");//好友
				}
				
				this.id = 0;
				// Rebinding makes getView restyle the button from the updated state string.
				notifyDataSetChanged();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onError(String id, int errorCode) {
	}


		//根据ListView的当前位置获取分类的首字母的Char ascii值
		public int getSectionForPosition(int position) {
			// Returns the code of the row's first stored sort character as is, not upper-cased;
			// the string must not be empty.
			return list.get(position).getSortLetters().charAt(0);
		}

		//根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		public int getPositionForSection(int section) {
			// Scans from the top on every call and returns the first row whose upper-cased first
			// character equals section, or -1 when no row matches.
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
		 * 
		 * @param str
		 * @return
		 */
		private String getAlpha(String str) {
			// Takes the first non-blank character, upper-cased; "  li" gives "L", and anything
			// outside A–Z gives "#". A blank string makes substring throw.
			String  sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}
	
	/**
	 * Caches one row's child views in its tag so findViewById runs only once per inflated view.
	 */
	class Hoder {
		TextView tvTitle;// 标题 
		TextView department;//工作中的单位
		TextView catalog;
		CircleImageView image;//显示头像
		LinearLayout linearimage;//父控件
		Button guanzhu;// 关注按钮
		RelativeLayout relat_personal;//跳转个人主页的父控件
		ImageView imageView1;// 奖牌
	}
}
