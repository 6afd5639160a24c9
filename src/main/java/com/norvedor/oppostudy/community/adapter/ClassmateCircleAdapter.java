/*
 * Binds a feed of classmate posts into a ListView, where position 0 may hold a User drawn as a
 * profile header (avatar, background, empty-state hint) and other positions hold ClassmateCircle
 * posts with text, up to nine photos, a share card, likes and comments. getView inflates one
 * layout for every row and shows either the header block or the post block, keeping view lookups
 * in a ViewHolder stored as the row's tag. Most taps are handed to the host through
 * SimpleResultBack as differently typed payloads (empty string, null, Long, int array, String
 * array, Message, ClassmateCircle, post id), while share cards, photos and post avatars start
 * activities directly. A like tap sends a request through Comm with this adapter as listener, and
 * onFinish writes the server's like state into the tapped post and redraws. Post rows compare
 * against the User given to setUser, so it has to be set before posts are bound.
 */
package com.norvedor.oppostudy.community.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.image.ImageManager2;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.community.ASKInfoActivity;
import com.norvedor.oppostudy.community.MarketShareInfoActivity;
import com.norvedor.oppostudy.community.ShareHistoryActivity;
import com.norvedor.oppostudy.entity.ClassmateCircle;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.User;
import com.norvedor.oppostudy.entity.Zan;
import com.norvedor.oppostudy.myself.MyNoteDetails;
import com.norvedor.oppostudy.photoview.ImagePagerActivity;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.study.ReadIntroActivity;
import com.norvedor.oppostudy.util.DateTimeUtil;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.util.TextUtil;
import com.norvedor.oppostudy.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassmateCircleAdapter extends BaseAdapter implements Comm.OnDownloadListener {
	
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Request tags handed to Comm.load; onFinish compares the finished request's id with ZAN and
	 * LOADCOURSE to pick how to parse the reply.
	 */
	private static String LOADCOURSE="LOADCOURSE";
	private static String ZAN="ZAN";
	private static String COMMENT="COMMENT";
	/**
	 * Holds the application context rather than the activity, which is why activities started
	 * through it are given FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<Object> itemList;
	/**
	 * Reassigned on every getView call; the click listeners capture the locals position, circle,
	 * urls and index rather than this field, so each keeps pointing at the row it was bound for.
	 */
	private ViewHolder holder;
	
	/** 点击头回调*/
	private SimpleResultBack simpleResultBack;
	/**
	 * Signed-in user from setUser; posts are matched to it by login name (delete button, own name
	 * and avatar) and comments by id (own-comment tap payload).
	 */
	private User user;
	/**
	 * The User last bound at position 0; the header avatar tap reports its id, so it reflects the
	 * most recent header binding, not the row tapped.
	 */
	User headerUser = null;
	private Comm comm;
	private Activity activity;
	/** token */
	private String token = null;
	private String url;
	/**
	 * The post whose like request is in flight; onFinish updates only this object, so a second
	 * like tap before the first reply replaces it and the earlier reply lands on the newer post.
	 */
	private ClassmateCircle classmateCircle;
	
	/**
	 * Position of the single post whose medium-length text is expanded, or -1 when none is;
	 * expanding one post collapses any other.
	 */
	private int seeAllIndex=-1;

	/**
	 * Without an item list getCount reports 0 until setItemList is called; the token is read once
	 * here and reused for every like request.
	 */
	public ClassmateCircleAdapter(Activity activity) {
		super();
		this.activity=activity;
		this.context = activity.getApplicationContext();
		inflater = LayoutInflater.from(context);
		token = GameURL.Token(activity);
	}

	public ClassmateCircleAdapter(Activity activity, List<Object> itemList) {
		super();
		this.activity=activity;
		this.context=activity.getApplicationContext();
		this.itemList = itemList;
		inflater = LayoutInflater.from(context);
		token = GameURL.Token(activity);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<Object> getItemList() {
		return itemList;
	}

	/**
	 * Only swaps the reference; the list is not redrawn until notifyDataSetChanged is called by
	 * the caller.
	 */
	public void setItemList(List<Object> itemList) {
		this.itemList = itemList;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SimpleResultBack getSimpleResultBack() {
		return simpleResultBack;
	}

	public void setSimpleResultBack(SimpleResultBack simpleResultBack) {
		this.simpleResultBack = simpleResultBack;
	}
	
	public int getSeeAllIndex() {
		return seeAllIndex;
	}

	/**
	 * Lets the host reset or preset which post is expanded, for example back to -1 after the list
	 * is reloaded, since the index is a position and not a post id.
	 */
	public void setSeeAllIndex(int seeAllIndex) {
		this.seeAllIndex = seeAllIndex;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return itemList != null ? getItemList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return itemList != null ? getItemList().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Object object = getItem(position);
		holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the layout's root layout params are not applied;
			// the row takes the ListView's default params.
			convertView = inflater.inflate(R.layout.classmatecircle_list_item, null);
			holder = new ViewHolder();
			holder.rl_user_info = (RelativeLayout) convertView.findViewById(R.id.rl_user_info);// 用户信息 位置0的用户头像  背景等信息
			// The header block starts hidden so a fresh row only shows it once the position-0 User
			// branch turns it on.
			holder.rl_user_info.setVisibility(View.GONE);
			holder.iv_title_bg = (ImageView) convertView.findViewById(R.id.iv_title_bg);// 头像的背景图片
			holder.ll_title_write = (LinearLayout) convertView.findViewById(R.id.ll_title_write);//  主题编辑
			holder.iv_user_head = (CircleImageView) convertView.findViewById(R.id.iv_user_head);// 用户头像  信息
			holder.iv_user_head.setImageResource(R.drawable.class_head_bg);
			holder.tv_headchange = (TextView) convertView.findViewById(R.id.tv_headchange);// 改变用户背图片 文字
			holder.ll_nolayout = (LinearLayout) convertView.findViewById(R.id.ll_nolayout);

			holder.ll_classmate_circle = (LinearLayout) convertView.findViewById(R.id.ll_classmate_circle);
			holder.iv_classmate_head = (CircleImageView) convertView.findViewById(R.id.iv_classmate_head);
			holder.iv_classmate_head.setImageResource(R.drawable.class_head_bg);
			holder.iv_mid_red = (ImageView)convertView.findViewById(R.id.iv_mid_red);
			holder.ll_classmate_grade = (LinearLayout) convertView.findViewById(R.id.ll_classmate_grade);
			holder.tv_classmate_name = (TextView) convertView.findViewById(R.id.tv_classmate_name);
			holder.tv_classmate_info = (TextView) convertView.findViewById(R.id.tv_classmate_info);
			holder.rl_photo_show = (RelativeLayout) convertView.findViewById(R.id.rl_photo_show);
			holder.iv_ph_show1 = (ImageView) convertView.findViewById(R.id.iv_ph_show1);
			holder.iv_ph_show2 = (ImageView) convertView.findViewById(R.id.iv_ph_show2);
			holder.iv_ph_show3 = (ImageView) convertView.findViewById(R.id.iv_ph_show3);
			holder.iv_ph_show4 = (ImageView) convertView.findViewById(R.id.iv_ph_show4);
			holder.iv_ph_show5 = (ImageView) convertView.findViewById(R.id.iv_ph_show5);
			holder.iv_ph_show6 = (ImageView) convertView.findViewById(R.id.iv_ph_show6);
			holder.iv_ph_show7 = (ImageView) convertView.findViewById(R.id.iv_ph_show7);
			holder.iv_ph_show8 = (ImageView) convertView.findViewById(R.id.iv_ph_show8);
			holder.iv_ph_show9 = (ImageView) convertView.findViewById(R.id.iv_ph_show9);
			holder.tv_sendtime_str = (TextView) convertView.findViewById(R.id.tv_sendtime_str);
			holder.tv_sendtime_time = (TextView) convertView.findViewById(R.id.tv_sendtime_time);
			holder.tv_sendtype = (TextView) convertView.findViewById(R.id.tv_sendtype);//  根据不同的发送类型展示
			holder.tv_classmatecircle_del = (ImageView) convertView.findViewById(R.id.tv_classmatecircle_del);// 删除掉当前朋友圈信息
			holder.ll_classmate_zan = (LinearLayout) convertView.findViewById(R.id.ll_classmate_zan);// 点赞按钮
			holder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);
			holder.iv_classmate_zan = (ImageView) convertView.findViewById(R.id.iv_classmate_zan);
			holder.ll_classmate_comments = (LinearLayout) convertView.findViewById(R.id.ll_classmate_comments);
			holder.tv_comments_num = (TextView) convertView.findViewById(R.id.tv_comments_num);
			holder.ll_comments_item = (LinearLayout) convertView.findViewById(R.id.ll_comments_item);
			holder.ll_comments_zan = (LinearLayout) convertView.findViewById(R.id.ll_comments_zan);
			holder.tv_comments_name = (TextView) convertView.findViewById(R.id.tv_comments_name);
			holder.tv_h = (TextView) convertView.findViewById(R.id.tv_h);
			holder.ll_comments = (LinearLayout) convertView.findViewById(R.id.ll_comments);
			// 分享
			holder.rl_share = (RelativeLayout) convertView.findViewById(R.id.rl_share);
			holder.tv_share_type = (TextView) convertView.findViewById(R.id.tv_share_type);
			holder.iv_share_img = (ImageView) convertView.findViewById(R.id.iv_share_img);
			holder.tv_share_content = (TextView) convertView.findViewById(R.id.tv_share_content);
			
			holder.tv_see_all=(TextView) convertView.findViewById(R.id.tv_see_all);
			
			
			holder.sharehistory_relat=(RelativeLayout) convertView.findViewById(R.id.sharehistory_relat);
			holder.sharehistory_relat.setVisibility(View.GONE);

			holder.tv_comments_more = (TextView) convertView.findViewById(R.id.tv_comments_more);//  评论列表 更多
			// The theme-edit area reports an empty string, which the host tells apart from the
			// null sent by the background prompt and the Long sent by the avatar.
			holder.ll_title_write.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (simpleResultBack != null) {
						// 写主题编辑
						simpleResultBack.resultBack("");
					}
				}
			});
			holder.ll_title_write.setVisibility(View.INVISIBLE);

			// Sends the header user's id widened to Long; headerUser is only set when position 0
			// holds a User, so this tap relies on that row having been bound first.
			holder.iv_user_head.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (simpleResultBack != null) {
						simpleResultBack.resultBack((long)headerUser.getId());
					}
				}
			});


			// A null payload is the signal for the header background change request.
			holder.tv_headchange.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (simpleResultBack != null) {
						simpleResultBack.resultBack(null);
					}
				}
			});
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only a User at position 0 becomes the header; a User anywhere else matches neither
		// branch and the row is returned as inflated or recycled, unchanged.
		if (object instanceof User && position==0) {
			headerUser = (User) object;
			holder.rl_user_info.setVisibility(View.VISIBLE);
			holder.ll_classmate_circle.setVisibility(View.GONE);
			holder.iv_user_head.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoad.getInstance().displayImage(context, holder.iv_user_head, headerUser.getImg(), R.drawable.class_head_bg, R.drawable.class_head_bg, 1);
			// With a custom background the prompt text is cleared so it does not cover the image;
			// without one the prompt asks the user to tap to change the theme.
			if (!StrUtil.isEmpty(headerUser.getBackgroundimg())) {
				holder.tv_headchange.setText("");
				ImageLoad.getInstance().displayImage(context, holder.iv_title_bg, headerUser.getBackgroundimg(), R.drawable.class_head_bg, R.drawable.class_head_bg, 1);
			} else {
				holder.tv_headchange.setText("轻触更换主题");
			}
			holder.ll_nolayout.setVisibility(View.GONE);
			// The empty-feed hint shows when the list holds nothing but the header, e.g. size 1
			// means no posts were loaded.
			if( getItemList().size() <= 1)
			{
				holder.ll_nolayout.setVisibility(View.VISIBLE);
			}
		} else {
			// 同学圈
			if (object instanceof ClassmateCircle) {
				// Reset the header-only parts because this recycled row may last have been the
				// header.
				holder.tv_comments_more.setVisibility(View.GONE);
				holder.ll_nolayout.setVisibility(View.GONE);
				holder.rl_user_info.setVisibility(View.GONE);
				holder.ll_classmate_circle.setVisibility(View.VISIBLE);
				// Any exception while binding a post (a null field, a date without a space, a
				// missing share resource) is printed and the row keeps whatever had been set
				// before the failure.
				try {
					final ClassmateCircle circle = (ClassmateCircle) object;
					holder.tv_see_all.setVisibility(View.GONE);
					holder.tv_classmate_info.setEllipsize(null);
					// Length is measured after full-width conversion and trimming, the same text
					// form that is later shown.
					int len=TextUtil.ToDBC(circle.getContent()).trim().length();
					
					if (seeAllIndex == position) {
						holder.tv_see_all.setText("收起");
					}else {
						holder.tv_see_all.setText("全文");
					}
					// Three bands: over 140 characters the text is cut to 2 lines with an ellipsis
					// and no toggle; 101 to 140 shows the toggle with 4 lines collapsed or 100
					// expanded; 100 or fewer gets no limit set here. For a 120-character post with
					// seeAllIndex -1, the row shows 4 lines and the expand label; tapping sets
					// seeAllIndex to this position and it redraws with 100 lines and the collapse
					// label.
					if (len > 140) {
						holder.tv_classmate_info.setMaxLines(2);
						holder.tv_classmate_info.setEllipsize(TextUtils.TruncateAt.END);
					}else if (len > 100&& len<=140) {
						holder.tv_see_all.setVisibility(View.VISIBLE);
						if (seeAllIndex != position) {
							holder.tv_classmate_info.setMaxLines(4);
						}else {
							holder.tv_classmate_info.setMaxLines(100);
						}
						// The toggle flips between this position and -1 and redraws the whole
						// list, so the label and line limit above are recomputed from seeAllIndex.
						holder.tv_see_all.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (seeAllIndex==position) {
									seeAllIndex=-1;
								}else {
									seeAllIndex=position;
								}
								notifyDataSetChanged();
							}
						});
					}
					
					holder.tv_classmate_info.setVisibility(View.VISIBLE);

					// Empty or null content hides the text view so no blank line is left in the
					// post.
					if (circle.getContent() != null && !"".equals(circle.getContent())) {
						holder.tv_classmate_info.setText(TextUtil.ToDBC(circle.getContent()));
					} else {
						holder.tv_classmate_info.setVisibility(View.GONE);
					}
					// The first label is formatted from the full creation date by DateTimeUtil;
					// the second is the part after the first space, so a value like "<date> 08:30"
					// shows "08:30".
					holder.tv_sendtime_str.setText(DateTimeUtil.circleGetTime(circle.getCreatedate()));
					holder.tv_sendtime_time.setText(circle.getCreatedate().split(" ")[1]);
					holder.tv_zan_num.setText(String.valueOf(circle.getZanTotal()));
					holder.tv_comments_num.setText(String.valueOf(circle.getCommentTotal()));
					// Own posts are found by login name; they show the delete button and take name
					// and avatar from APP.users instead of the post's embedded user.
					if (!circle.getUser().getLoginName().equals(user.getLoginName())) {
						holder.tv_classmatecircle_del.setVisibility(View.GONE);
						ImageLoad.getInstance().displayImage(context, holder.iv_classmate_head, circle.getUser().getImg(), R.drawable.class_head_bg, R.drawable.class_head_bg, 1);
						holder.tv_classmate_name.setText(circle.getUser().getName());
					} else {
						holder.tv_classmatecircle_del.setVisibility(View.VISIBLE);
						ImageLoad.getInstance().displayImage(context, holder.iv_classmate_head, APP.users.getImg(), R.drawable.class_head_bg,R.drawable.class_head_bg, 1);
						holder.tv_classmate_name.setText(APP.users.getName());
					}
					// 发送类型
					if (circle.getType().equals("D")) {
						holder.tv_sendtype.setText("原创");
						holder.rl_share.setVisibility(View.GONE);
						holder.tv_share_type.setVisibility(View.GONE);
					} else if (circle.getType().equals("C") || circle.getType().equals("K") || circle.getType().equals("N") || circle.getType().equals("Q") || circle.getType().equals("S")) {
						holder.tv_sendtype.setText("分享");
						holder.rl_share.setVisibility(View.VISIBLE);
						holder.tv_share_type.setVisibility(View.VISIBLE);
						// A title that is null or the literal string "null" is shown as empty
						// text.
						holder.tv_share_content.setText(circle.getShareResourceData().getTitle() != null && !"null".equals(circle.getShareResourceData().getTitle()) ? circle.getShareResourceData().getTitle()
								: "");
						holder.iv_share_img.setVisibility(View.VISIBLE);
						// Thumbnails are server-relative paths prefixed with GameURL.URL; with no
						// thumbnail the image view is hidden and only the title remains.
						if (circle.getShareResourceData().getThumbnail() != null && !"".equals(circle.getShareResourceData().getThumbnail())) {
							ImageManager2.from(activity).displayImage(holder.iv_share_img,
									GameURL.URL+circle.getShareResourceData().getThumbnail(), R.drawable.loading320x160);
						} else {
							holder.iv_share_img.setVisibility(View.GONE);
						}
						
						if (circle.getType().equals("C")) {
							holder.tv_share_type.setText("分享了一个课程");
						}else if (circle.getType().equals("K")) {
							holder.tv_share_type.setText("分享了一个知识");
						}else if (circle.getType().equals("N")) {
							holder.tv_share_type.setText("分享了一个笔记");
						}else if (circle.getType().equals("Q")) {
							holder.tv_share_type.setText("分享了一个问题");
						}else if (circle.getType().equals("S")) {
							holder.tv_share_type.setText("分享了一个销售分享");
						}
						// Routes the share by type: C opens the course intro if the resource
						// allows learning and otherwise toasts a permission message, K does
						// nothing, N opens the note details with the id as a string, and Q and S
						// write GameURL.BackName and GameURL.Title then open their detail screens
						// with the resource id under the same extra key.
						holder.rl_share.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (circle.getType().equals("C")) {
									// 课程分享
									if (circle.getShareResourceData().isAllowLearn()) {
										Intent intent = new Intent(activity, ReadIntroActivity.class);
										intent.putExtra("id" ,""+ circle.getShareResourceData().getId());
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}else {
										Toast.makeText(getContext(), "没有权限学习课程！",Toast.LENGTH_SHORT).show();
									}
									
									
								} else if (circle.getType().equals("K")) {
									// 知识分享
								} else if (circle.getType().equals("N")) {
									// 笔记分享
									Intent intent = new Intent(activity,MyNoteDetails.class);
									intent.putExtra("id", String.valueOf(circle.getShareResourceData().getId()));
									intent.putExtra("backName","同学圈");
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									activity.startActivity(intent);
									
									
								} else if (circle.getType().equals("Q")) {
									// 问题答疑分享
									GameURL.BackName = "";
									GameURL.Title = "问题详情";
									Intent intent = new Intent(activity,ASKInfoActivity.class);
									intent.putExtra("KnowQuestionListId", circle.getShareResourceData().getId());
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									activity.startActivity(intent);
								} else if (circle.getType().equals("S")) {
									// 销售分享
									GameURL.BackName = "";
									GameURL.Title = "分享详情";
									Intent intent = new Intent(activity,MarketShareInfoActivity.class);
									intent.putExtra("KnowQuestionListId", circle.getShareResourceData().getId());
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									activity.startActivity(intent);
								}
							}
						});
					}
					
					// 照片显示
					if (circle.getImages().size() > 0) {
						final String[] urls = new String[circle.getImages().size()];
						for (int i = 0; i < circle.getImages().size(); i++) {
							urls[i] = GameURL.URL+circle.getImages().get(i);
						}
						// All nine slots are hidden first because a recycled row may have shown
						// more photos than this post has.
						holder.rl_photo_show.setVisibility(View.VISIBLE);
						holder.iv_ph_show9.setVisibility(View.GONE);
						holder.iv_ph_show8.setVisibility(View.GONE);
						holder.iv_ph_show7.setVisibility(View.GONE);
						holder.iv_ph_show6.setVisibility(View.GONE);
						holder.iv_ph_show5.setVisibility(View.GONE);
						holder.iv_ph_show4.setVisibility(View.GONE);
						holder.iv_ph_show3.setVisibility(View.GONE);
						holder.iv_ph_show2.setVisibility(View.GONE);
						holder.iv_ph_show1.setVisibility(View.GONE);
						// 从第 n 张向下依次显示，超过 9 张时全部隐藏
						switch (circle.getImages().size()) {
						case 9:
							holder.iv_ph_show9.setVisibility(View.VISIBLE);

							ImageManager2.from(activity).displayImage(holder.iv_ph_show9, GameURL.URL+ circle.getImages().get(8), R.drawable.loading320x160);

							ImageLoad.getInstance().displayImage(context, holder.iv_ph_show9, circle.getImages().get(8), R.drawable.loading320x160, R.drawable.loading320x160, 1);
							holder.iv_ph_show9.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ImagePagerActivity.class);
									intent.putExtra("image_urls", urls);
									// The image_index matches the slot's list index, so the pager
									// opens on the photo that was tapped.
									intent.putExtra("image_index", 8);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}

							});
						case 8:
							holder.iv_ph_show8.setVisibility(View.VISIBLE);
							ImageLoad.getInstance().displayImage(context, holder.iv_ph_show8, circle.getImages().get(7), R.drawable.loading320x160, R.drawable.loading320x160, 1);
							holder.iv_ph_show8.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ImagePagerActivity.class);
									intent.putExtra("image_urls", urls);
									intent.putExtra("image_index", 7);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							});
						case 7:
							holder.iv_ph_show7.setVisibility(View.VISIBLE);
							ImageLoad.getInstance().displayImage(context, holder.iv_ph_show7, circle.getImages().get(6), R.drawable.loading320x160, R.drawable.loading320x160, 1);
							holder.iv_ph_show7.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ImagePagerActivity.class);
									intent.putExtra("image_urls", urls);
									intent.putExtra("image_index", 6);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							});
						case 6:
							holder.iv_ph_show6.setVisibility(View.VISIBLE);
							ImageLoad.getInstance().displayImage(context, holder.iv_ph_show6, circle.getImages().get(5), R.drawable.loading320x160, R.drawable.loading320x160, 1);
							holder.iv_ph_show6.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ImagePagerActivity.class);
									intent.putExtra("image_urls", urls);
									intent.putExtra("image_index", 5);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							});
						case 5:
							holder.iv_ph_show5.setVisibility(View.VISIBLE);
							ImageLoad.getInstance().displayImage(context, holder.iv_ph_show5, circle.getImages().get(4), R.drawable.loading320x160, R.drawable.loading320x160, 1);
							holder.iv_ph_show5.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ImagePagerActivity.class);
									intent.putExtra("image_urls", urls);
									intent.putExtra("image_index", 4);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							});
						case 4:
							holder.iv_ph_show4.setVisibility(View.VISIBLE);
							ImageLoad.getInstance().displayImage(context, holder.iv_ph_show4, circle.getImages().get(3), R.drawable.loading320x160, R.drawable.loading320x160, 1);
							holder.iv_ph_show4.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ImagePagerActivity.class);
									intent.putExtra("image_urls", urls);
									intent.putExtra("image_index", 3);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							});
						case 3:
							holder.iv_ph_show3.setVisibility(View.VISIBLE);
							ImageLoad.getInstance().displayImage(context, holder.iv_ph_show3, circle.getImages().get(2), R.drawable.loading320x160, R.drawable.loading320x160, 1);
							holder.iv_ph_show3.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ImagePagerActivity.class);
									intent.putExtra("image_urls", urls);
									intent.putExtra("image_index", 2);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							});
						case 2:
							holder.iv_ph_show2.setVisibility(View.VISIBLE);
							ImageLoad.getInstance().displayImage(context, holder.iv_ph_show2, circle.getImages().get(1), R.drawable.loading320x160, R.drawable.loading320x160, 1);
							
							
							holder.iv_ph_show2.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ImagePagerActivity.class);
									intent.putExtra("image_urls", urls);
									intent.putExtra("image_index", 1);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							});
						case 1:
							holder.iv_ph_show1.setVisibility(View.VISIBLE);
							ImageLoad.getInstance().displayImage(context, holder.iv_ph_show1, circle.getImages().get(0), R.drawable.loading320x160, R.drawable.loading320x160, 1);
							holder.iv_ph_show1.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ImagePagerActivity.class);
									intent.putExtra("image_urls", urls);
									intent.putExtra("image_index", 0);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}
							});
							break;
						}
					} else {
						holder.rl_photo_show.setVisibility(View.GONE);
					}
					// The like and comment block and the like icon are reset before deciding,
					// since a recycled row may carry another post's state.
					holder.ll_comments_item.setVisibility(View.GONE);
					holder.iv_classmate_zan.setImageResource(R.drawable.zan);
					// The block appears when there is any like or comment by count or by list; the
					// highlighted icon is used when IsNotPraise is 1, the value onFinish stores
					// when the server reports the user already liked.
					if (circle.getZanTotal() > 0 || circle.getZanList().size() > 0 || circle.getCommentTotal() > 0 || circle.getCommentList().size() > 0) {
						if (circle.getIsNotPraise()==1) {
							holder.iv_classmate_zan.setImageResource(R.drawable.zan_bs);
						}
						holder.ll_comments_item.setVisibility(View.VISIBLE);
						// 赞
						holder.ll_comments_zan.setVisibility(View.GONE);
						if (circle.getZanTotal() > 0 || circle.getZanList().size() > 0) {
							holder.ll_comments_zan.setVisibility(View.VISIBLE);
							holder.tv_comments_name.setText("");
							// Liker names are joined with a separator between them, e.g. a list of
							// A, B, C gives "A、B、C"; a positive zanTotal with an empty list shows
							// the row with empty text.
							StringBuilder userName = new StringBuilder();
							for (int i = 0; i < circle.getZanList().size(); i++) {
								userName.append(circle.getZanList().get(i).getUserName());
								if (i != circle.getZanList().size() - 1) {
									userName.append("、");
								}
							}
							holder.tv_comments_name.setText(userName.toString());
						} else {
							holder.ll_comments_zan.setVisibility(View.GONE);
						}

						// 评论列表
						holder.ll_comments.setVisibility(View.GONE);
						holder.tv_h.setVisibility(View.GONE);
						if (circle.getCommentTotal() <= 0 && circle.getCommentList().size() <= 0) {
							holder.tv_comments_more.setVisibility(View.GONE);
							holder.ll_comments.setVisibility(View.GONE);
						} else {
							holder.tv_h.setVisibility(View.VISIBLE);
							holder.ll_comments.setVisibility(View.VISIBLE);
							// Comment views are rebuilt each time because a recycled row still
							// holds the previous post's comment views.
							holder.ll_comments.removeAllViews();
							holder.ll_comments.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							// More is only offered when the post is not expanded and has over 5
							// loaded comments; once isflag is true on the post every comment is
							// listed.
							boolean showMore=false, //	是否更多评论
									showAll=circle.isflag(); // 是否展开所有评论
							if (showAll) {
								showMore=false;
							}else if (circle.getCommentList().size()>5) {
								showMore=true;
							}else {
								showMore=false;
							}
							
							int size = showMore?5:circle.getCommentList().size();

							// 评论更多
							if (showMore) {
								holder.tv_comments_more.setVisibility(View.VISIBLE);
							} else {
								holder.tv_comments_more.setVisibility(View.GONE);
							}
							for (int i = 0; i < circle.getCommentList().size(); i++) {
								// A comment is drawn if it is among the first size entries or has
								// its own isflag set. With 8 comments collapsed, entries 0 to 4
								// plus any flagged ones are drawn and the more label is shown;
								// after tapping more, all 8 are drawn.
								if (i < size||circle.getCommentList().get(i).isflag()) {
									View view = inflater.inflate(R.layout.comments_item, null);
									TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
									// A parentId of 0 marks a direct comment shown as "name:
									// content"; any other value is a reply shown as "name reply
									// target: content", with colors applied through Html.fromHtml.
									if (circle.getCommentList().get(i).getParentId() == 0) {// 直接评论
										tv_comment_content.setText(Html.fromHtml(TextUtil.ToDBC("<font color=#3c739b>" + circle.getCommentList().get(i).getUser().getName() + "：</font><font color=#333333>"
												+ circle.getCommentList().get(i).getContent() + "</font>")));
									} else {// 回复评论
										tv_comment_content.setText(Html.fromHtml(TextUtil.ToDBC("<font color=#3c739b>" + circle.getCommentList().get(i).getUser().getName() + "</font><font color=#999999> 回复 </font><font color=#3c739b>"
												+ circle.getCommentList().get(i).getBeReplyUserName() + "：</font><font color=#333333>" + circle.getCommentList().get(i).getContent() + "</font>")));
									}
									// 点击内容
									final int index = i;
									view.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (simpleResultBack != null) {
												// The host gets an int array {row position, comment
												// id} when the tapped comment is the user's own,
												// otherwise a String array {post id, comment id,
												// comment author id}; the payload type tells it
												// which case applies.
												if (circle.getCommentList().get(index).getUser().getId() == user.getId()) {
													// 是自己的评论
													int[] intArr = { position, circle.getCommentList().get(index).getId() };
													simpleResultBack.resultBack(intArr);
												} else {
													if (simpleResultBack != null) {
														String[] str = { String.valueOf(circle.getId()), String.valueOf(circle.getCommentList().get(index).getId()),
																String.valueOf(circle.getCommentList().get(index).getUser().getId()) };
														simpleResultBack.resultBack(str);
													}

												}
											}
										}
									});

									holder.ll_comments.addView(view);
								}
							}

							holder.tv_comments_more.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// The expanded state lives on the post object itself, so it
									// survives redraws and scrolling until the list data is
									// replaced.
									circle.setIsflag(true);
									notifyDataSetChanged();
								}
							});
						}

					} else {
						holder.ll_comments_item.setVisibility(View.GONE);
					}
					// 同学圈点击
					holder.ll_classmate_circle.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (simpleResultBack != null) {
								Message msg = new Message();
								msg.what = position;
								msg.obj = circle;
								simpleResultBack.resultBack(msg);
							}
						}
					});

					// 点赞
					holder.ll_classmate_zan.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							url = GameURL.URL + "interfaceapi/zan/zan!zanContent.action?token=" + token + "&targetType=D&targetId=" + circle.getId();
							MyLog.e("zh", GameURL.URL + "interfaceapi/zan/zan!zanContent.action?targetType=D&targetId=" + circle.getId());
							classmateCircle=circle;
							comm = new Comm(activity);
							comm.setOnDownloadListener(ClassmateCircleAdapter.this);
							comm.load(ZAN, url, "", "true", false);
							
						}
					});

					//  评论
					holder.ll_classmate_comments.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (simpleResultBack != null) {
								simpleResultBack.resultBack(circle.getId());
							}
						}
					});
					//同学快照信息
					holder.iv_classmate_head.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							GameURL.BackName = "";

							if (circle.getUser().getId()==Integer.parseInt(GameURL.UserLog(context)[0])) {
								GameURL.Title = "分享与评论";
							}else {
								GameURL.Title = "历史记录";
							}
							
							Intent intent = new Intent(context, ShareHistoryActivity.class);
							
							intent.putExtra("friendId",  circle.getUser().getId());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							
						}
					});
					holder.tv_classmatecircle_del.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 删除朋友圈
							if (simpleResultBack != null) {
								simpleResultBack.resultBack(circle);
							}
						}
					});
					// Grade icons are rebuilt from scratch: one ImageView per entry of the
					// author's getIconPerm list, each 26dp by 16dp with a 5dp right margin, taken
					// from dimension resources.
					holder.ll_classmate_grade.removeAllViews();
					for (int i = 0; i < circle.getUser().getIconPerm().size(); i++) {
						ImageView imageView=new ImageView(context);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.common_measure_26dp),(int) context.getResources().getDimension(R.dimen.common_measure_16dp));
						layoutParams.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.common_measure_5dp),0);
						imageView.setLayoutParams(layoutParams);
						ImageLoad.getInstance().displayImage(context, imageView, circle.getUser().getIconPerm().get(i), R.drawable.loading320x160, R.drawable.loading320x160, 1);
						holder.ll_classmate_grade.addView(imageView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById; it is stored as the row's
	 * tag in getView.
	 */
	private class ViewHolder {
		private RelativeLayout rl_user_info;// 用户信息 位置0的用户头像 背景等信息
		private ImageView iv_title_bg;// 头像的背景图片
		private LinearLayout ll_title_write;// 主题编辑
		private CircleImageView iv_user_head;// 用户头像 信息
		private TextView tv_headchange;// 改变用户背图片 文字
		private LinearLayout ll_nolayout;

		private LinearLayout ll_classmate_circle;// 同学圈信息
		private CircleImageView iv_classmate_head;// 同学头像
		private ImageView iv_mid_red;
		private LinearLayout ll_classmate_grade;// 等级
		private TextView tv_classmate_name;// 同学姓名
		private TextView tv_classmate_info;// 同学信息简述
		private RelativeLayout rl_photo_show;// 照片显示布局
		private ImageView iv_ph_show1;// 照片显示
		private ImageView iv_ph_show2;// 照片显示
		private ImageView iv_ph_show3;// 照片显示
		private ImageView iv_ph_show4;// 照片显示
		private ImageView iv_ph_show5;// 照片显示
		private ImageView iv_ph_show6;// 照片显示
		private ImageView iv_ph_show7;// 照片显示
		private ImageView iv_ph_show8;// 照片显示
		private ImageView iv_ph_show9;// 照片显示
		private TextView tv_sendtime_str;// 发送时间
		private TextView tv_sendtime_time; //发送 点滴 时间
		private TextView tv_sendtype;// 发送类型
		private ImageView tv_classmatecircle_del;// 删除
		private LinearLayout ll_classmate_zan;// 点赞
		private TextView tv_zan_num; // 点赞 人数
		private ImageView iv_classmate_zan; // 点赞 图片
		private LinearLayout ll_classmate_comments; // 评论
		private TextView tv_comments_num; // 评论数量
		private LinearLayout ll_comments_item; // 点赞 评论列表
		private LinearLayout ll_comments_zan; // 点赞
		private TextView tv_comments_name; // 点赞用户名字列表
		private TextView tv_h;
		private TextView tv_see_all;
		private LinearLayout ll_comments; // 评论列表

		private RelativeLayout rl_share; // 分享
		private TextView tv_share_type; // 分享类型 课程 知识 笔记 问答 销售分享
		private ImageView iv_share_img; // 分享图片
		private TextView tv_share_content; // 分享内容 分享标题

		private RelativeLayout sharehistory_relat;
		private TextView tv_comments_more; // 评论更多按钮
	}

	/**
	 * Cached results are not used; only onFinish acts on replies.
	 */
	@Override
	public void onReadCache(String id, String result) {
		
	}
	
	
	
	@SuppressWarnings("unused")
	@Override
	public void onFinish(String id) {
		try {
			// id here is the tag given as the first argument to comm.load, which is why it is
			// compared with ZAN and LOADCOURSE.
			JSONObject json = new JSONObject(Comm.getJSONObject(id,activity));
			int code = json.getInt("code"); 
			if (code == 0) {
				if (id.equals(ZAN)) {
					String codeDesc=json.getString("codeDesc");
					int zanTotal=json.getInt("zanTotal");
					boolean alreadyZan=json.getBoolean("alreadyZan");
					JSONArray jsonArray = json.getJSONArray("zanList");
					// With no remembered post the reply is dropped without a toast or redraw.
					if (classmateCircle != null) {
						// alreadyZan true stores 1 and false stores 0, the same values getView
						// checks to choose the like icon.
						if (alreadyZan) {
							classmateCircle.setIsNotPraise(1);
						}else {
							classmateCircle.setIsNotPraise(0);
						}
						// The like list is cleared and refilled from the reply in reverse array
						// order, so a reply listing X, Y, Z is stored and shown as Z, Y, X.
						classmateCircle.getZanList().clear();
						classmateCircle.setZanTotal(zanTotal);
						for (int i =jsonArray.length()-1; i >=0; i--) {
							 json = jsonArray.getJSONObject(i);
							Zan zan = new Zan();
							zan.setUserId(json.getInt("id"));
							zan.setUserName(json.getString("name"));
							classmateCircle.getZanList().add(zan);
						}
						
						// The server's description is toasted and the list redrawn so the new
						// count, names and icon show at once.
						Toast.makeText(getContext(), codeDesc, Toast.LENGTH_SHORT).show();
						notifyDataSetChanged();
				}
				} else if (id.equals(LOADCOURSE))
				{
					 // Only the first course of the reply is used; zanTotal and complete are
					 // optional, while every other field is read with getString or getInt, which
					 // throws if the key is missing and stops before any navigation.
					 JSONArray courseArray = json.getJSONArray("course");
					if (courseArray.length() > 0) {
						JSONObject courseJsonObject = courseArray.getJSONObject(0);
						Course course = new Course();
						course.setId(courseJsonObject.getInt("id"));
						course.setName(courseJsonObject.getString("name"));
						course.setCatalogName(courseJsonObject.getString("catalogName"));
						course.setCourseImg(courseJsonObject.getString("courseImg"));
						course.setResource(courseJsonObject.getString("resource"));
						if (courseJsonObject.has("zanTotal")) {
							course.setZanTotal(courseJsonObject.getInt("zanTotal"));
						}
						course.setCommentTotal(courseJsonObject.getInt("commentTotal"));
						course.setDescription(courseJsonObject.getString("description"));
						course.setSpecialImg(courseJsonObject.getString("specialImg"));
						course.setRescode(courseJsonObject.getString("rescode"));
						course.setAllowDown(courseJsonObject.getInt("allowDown"));
						if (courseJsonObject.has("complete"))
						{
							course.setComplete(courseJsonObject.getInt("complete"));
						}
						course.setCreateDate(courseJsonObject.getString("createDate"));
						course.setSnsptag(courseJsonObject.getInt("snsptag"));
						course.setAllowEnter(courseJsonObject.getInt("allowEnter"));
						// allowEnter 1 opens the intro screen for the course, with the shared
						// title set for video or reading content by rescode; any other value shows
						// the permission toast.
						if (course.getAllowEnter() == 1) {
							if (course.getRescode().equals("VIDEO")) {
								Intent intent = new Intent(activity, ReadIntroActivity.class);
								intent.putExtra("id" ,""+ course.getId());
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								GameURL.Title = "视频简介";
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(activity, ReadIntroActivity.class);
								intent.putExtra("id" ,""+ course.getId());
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								GameURL.Title = "阅读简介";
								context.startActivity(intent);
							}
								
						} else {
							Toast.makeText(getContext(), "没有权限学习课程！",Toast.LENGTH_SHORT).show();
						}
					}
				}
			} else {
	
				Toast.makeText(getContext(), "操作失败！",Toast.LENGTH_SHORT).show();
			}
			
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request errors are ignored; no toast is shown and the post keeps its previous like state.
	 */
	@Override
	public void onError(String id, int code) {
	}

	/**
	 * Progress is not shown for these small requests.
	 */
	@Override
	public void onProgress(int current, int progress) {
		
	}

	@Override
	public void onCancel(String id) {
		
	}
}
