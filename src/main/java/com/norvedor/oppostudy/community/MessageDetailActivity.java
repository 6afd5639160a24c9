/*
 * Shows one classmate-circle post in full and lets the user like it, comment on it, reply to
 * comments, delete the post or their own comments, and open the resource a post shares. onCreate
 * reads the post id from the intent, binds the views, then calls getData to request the post.
 * Every request goes through a fresh Comm whose results arrive in onFinish, which uses the task
 * key to decide how to parse the JSON. A successful post download rebuilds circle and updateView
 * binds it to the views; likes and new comments trigger a fresh download, while a comment deletion
 * edits circle in place and redraws. circle, comm and url are shared by every handler, and on back
 * the current circle is posted to the application's handler before the screen closes.
 */
package com.norvedor.oppostudy.community;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.ClassmateCircle;
import com.norvedor.oppostudy.entity.Comments;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.ShareResourceData;
import com.norvedor.oppostudy.entity.Zan;
import com.norvedor.oppostudy.myself.MyNoteDetails;
import com.norvedor.oppostudy.photoview.ImagePagerActivity;
import com.norvedor.oppostudy.push.PushMessage;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.study.ReadIntroActivity;
import com.norvedor.oppostudy.util.DateTimeUtil;
import com.norvedor.oppostudy.util.GameURL;
import com.norvedor.oppostudy.util.ImageLoad;
import com.norvedor.oppostudy.util.TextUtil;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDetailActivity extends FragmentActivity implements Comm.OnDownloadListener, SimpleResultBack, HandMessageFunction.MyFunctionListener{

	/**
	 * circle is the post as last parsed by onFinish and is what every view and click handler
	 * reads. classItem is the copy passed in by the caller, and like totals and new comments are
	 * mirrored into it. classmateCircle is only assigned when a like is sent.
	 */
	private ClassmateCircle circle,classmateCircle,classItem;

	private LinearLayout ll_classmate_circle,ll_classmate_grade,ll_comments,ll_comments_zan,ll_comments_item,cancelButton,confirmDeleteButton;
	private LinearLayout ll_classmate_zan,ll_classmate_comments;
	private ImageView iv_classmate_head,iv_mid_red,iv_classmate_zan,iv_share_img;
	private TextView tv_classmate_name,tv_classmate_info,tv_sendtime_str,tv_sendtime_time,tv_comments_name,tv_h;
	private RelativeLayout rl_photo_show,rl_share;
	private TextView tv_sendtype,tv_zan_num,tv_comments_num,tv_share_type,tv_share_content,tv_see_all;
	private ImageView tv_classmatecircle_del,iv_ph_show1,iv_ph_show2,iv_ph_show3,iv_ph_show4,iv_ph_show5,iv_ph_show6,iv_ph_show7,iv_ph_show8,iv_ph_show9;
	private String url;
	private Comm comm;
	/**
	 * -1 means no post id came with the intent, and getData then makes no request at all.
	 */
	private int id = -1;
	private List<Comments> commentList;
	private Dialog delDialog;
	private View deleteDialogView;
	private LayoutInflater inflater;
	private APP app;
	private Handler messageHandler;
	private SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Task keys passed to Comm.load and matched again in onFinish. Deleting the whole post uses
	 * the post id as its key instead of one of these.
	 */
	private String LOADCOURSE="LOADCOURSE",DELETECOMMENTS="DELETECOMMENTS",DOWNLOADCIRCLE="DOWNLOADCIRCLE",ZAN="ZAN",COMMENT="COMMENT";

	private AbPullToRefreshView mAbPullToRefreshView  = null;//刷新VIEW


	/**
	 * Drops references to the dialog, its view and the post, and empties the comment list that the
	 * last redraw took from circle.
	 */
	protected void onDestroy() {
		super.onDestroy();
		deleteDialogView=null;

		circle=null;
		if(commentList!=null){
			commentList.clear();
		}
		delDialog=null;

	};
	
	/**
	 * Any exception during setup is only logged, so a failed step leaves the screen partly bound
	 * rather than closing it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.messagedetail_activity);
			APP.Add(this);
			app = (APP) getApplication();
			// This handler is the one that receives circle in onKeyDown and in the title-bar back
			// listener.
			messageHandler = app.getMessageDetailClickHandler();
			id = getIntent().getIntExtra("ClassmateCircle", -1);
			classItem = (ClassmateCircle) getIntent().getSerializableExtra("ClassItem");
			// Called with the post id as a string before any views are bound.
			PushMessage.delFriend(String.valueOf(id));
			// findView must run before getData, because onFinish and updateView write into the
			// fields it fills.
			findView();
			// The first load shows the progress dialog and allows the cached copy; later reloads
			// pass false for the cache.
			getData("true", true);
			GameURL.SetTopTitleAndBackName(this, R.id.messagedetail_relat, "messagedetail_relat");
		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
		}
	}

	/**
	 * Looks up every view of the layout, styles the pull-to-refresh view and builds the one
	 * delete-confirmation dialog that both post and comment deletion reuse. Only
	 * Resources.NotFoundException is caught here; anything else propagates to the catch in
	 * onCreate.
	 */
	private void findView(){
		try {
			inflater = LayoutInflater.from(this);
			ll_classmate_circle = (LinearLayout)findViewById(R.id.ll_classmate_circle);
			iv_classmate_head = (ImageView)findViewById(R.id.iv_classmate_head);
			iv_mid_red = (ImageView)findViewById(R.id.iv_mid_red);
			ll_classmate_grade = (LinearLayout)findViewById(R.id.ll_classmate_grade);
			tv_classmate_name = (TextView)findViewById(R.id.tv_classmate_name);
			tv_classmate_info = (TextView)findViewById(R.id.tv_classmate_info);
			rl_photo_show = (RelativeLayout)findViewById(R.id.rl_photo_show);
			iv_ph_show1 = (ImageView)findViewById(R.id.iv_ph_show1);	
			iv_ph_show2 = (ImageView)findViewById(R.id.iv_ph_show2);	
			iv_ph_show3 = (ImageView)findViewById(R.id.iv_ph_show3);	
			iv_ph_show4 = (ImageView)findViewById(R.id.iv_ph_show4);	
			iv_ph_show5 = (ImageView)findViewById(R.id.iv_ph_show5);	
			iv_ph_show6 = (ImageView)findViewById(R.id.iv_ph_show6);	
			iv_ph_show7 = (ImageView)findViewById(R.id.iv_ph_show7);	
			iv_ph_show8 = (ImageView)findViewById(R.id.iv_ph_show8);	
			iv_ph_show9 = (ImageView)findViewById(R.id.iv_ph_show9);	
			tv_sendtime_str = (TextView)findViewById(R.id.tv_sendtime_str);
			tv_sendtime_time = (TextView)findViewById(R.id.tv_sendtime_time);
			tv_sendtype = (TextView)findViewById(R.id.tv_sendtype);
			tv_classmatecircle_del = (ImageView)findViewById(R.id.tv_classmatecircle_del);

			ll_classmate_zan = (LinearLayout)findViewById(R.id.ll_classmate_zan);
			tv_zan_num = (TextView)findViewById(R.id.tv_zan_num);
			iv_classmate_zan = (ImageView)findViewById(R.id.iv_classmate_zan);
			ll_classmate_comments  = (LinearLayout)findViewById(R.id.ll_classmate_comments);
			tv_comments_num = (TextView)findViewById(R.id.tv_comments_num);
			ll_comments_item = (LinearLayout)findViewById(R.id.ll_comments_item);
			ll_comments_zan = (LinearLayout)findViewById(R.id.ll_comments_zan);
			tv_comments_name = (TextView)findViewById(R.id.tv_comments_name);
			tv_h = (TextView)findViewById(R.id.tv_h);
			ll_comments = (LinearLayout)findViewById(R.id.ll_comments);
			rl_share = (RelativeLayout)findViewById(R.id.rl_share);
			tv_share_type = (TextView)findViewById(R.id.tv_share_type);
			tv_share_content = (TextView)findViewById(R.id.tv_share_content);
			tv_see_all = (TextView)findViewById(R.id.tv_see_all);
			iv_share_img = (ImageView)findViewById(R.id.iv_share_img);
			
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
			//设置进度条的样式
			mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
			mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
			// The refresh view stays hidden until updateView has bound a post; if updateView
			// throws before its last line, it stays hidden.
			mAbPullToRefreshView.setVisibility(View.GONE);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
			mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(AbPullToRefreshView view) {
					// A pull-down reload shows no dialog and skips the cache, so the user sees
					// fresh server data.
					getData("false", false);
				}
			});

			// Only pull-down is used; this screen has no next page to load.
			mAbPullToRefreshView.setLoadMoreEnable(false);

			// The dialog is created once. resultBack sets its content view and rebinds the confirm
			// button each time it is shown.
			delDialog = new Dialog(this, R.style.myDialogTheme);
			deleteDialogView = LayoutInflater.from(this).inflate(R.layout.attentionfriendsortadapterdialog, null);
			((TextView) deleteDialogView.findViewById(R.id.tv_title)).setText("删除");
			((TextView) deleteDialogView.findViewById(R.id.tv_main_context)).setText("确定要删除吗？");
			cancelButton = (LinearLayout) deleteDialogView.findViewById(R.id.xjph_localList);
			confirmDeleteButton = (LinearLayout) deleteDialogView.findViewById(R.id.xjph_localList2);

			// Cancel only closes the dialog. The confirm listener is set later by resultBack for
			// the specific post or comment.
			cancelButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					delDialog.dismiss();
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}

	}
	
	/**
	 * Builds the post-info URL from the token and id and starts a download under DOWNLOADCIRCLE.
	 * isShowDialog is passed as the text "true" or "false", as Comm.load expects. Each call
	 * replaces comm, and onFinish reads the response through whichever Comm is in the field.
	 */
	private void getData(String isShowDialog, boolean needShowCache){
		if (id != -1) {
			//申请数据
			url = GameURL.URL + "interfaceapi/content/content!getContentInfo.action?token=" + GameURL.Token(this) + "&id=" + id;
			MyLog.e("zh", "content id = " + id);
			comm = new Comm(this);
			comm.setOnDownloadListener(this);
			comm.load(DOWNLOADCIRCLE, url, "", isShowDialog, needShowCache);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds circle to the views: header, text, time, counts, delete icon, original or shared
	 * block, up to nine photos, the liker names and the comment list. It also installs the click
	 * handlers, which read circle when clicked rather than when bound. Any exception is logged and
	 * stops binding at that point.
	 */
	private void updateView(){
		try {
			ImageLoad.getInstance().displayImage(this, iv_classmate_head, circle.getUser().getImg(),
					R.drawable.class_head_bg,R.drawable.class_head_bg, 1);
			tv_classmate_name.setText(circle.getUser().getName());
			tv_classmate_info.setVisibility(View.VISIBLE);
			// An empty or null body hides the text view instead of leaving stale text in it.
			if (circle.getContent() != null && !"".equals(circle.getContent())) {
				tv_classmate_info.setText(TextUtil.ToDBC(circle.getContent()));
			}else{
				tv_classmate_info.setVisibility(View.GONE);
			}

			tv_sendtime_str.setText(DateTimeUtil.circleGetTime(circle.getCreatedate()));
			// Shows only the text after the first space of createdate. If createdate has no space,
			// index 1 throws, and the catch ends the whole redraw.
			tv_sendtime_time.setText(circle.getCreatedate().split(" ")[1]);

			tv_zan_num.setText(String.valueOf(circle.getZanTotal()));
			tv_comments_num.setText(String.valueOf(circle.getCommentTotal()));

			// The delete icon appears only when the poster's login name equals element 1 of the
			// stored user log, that is, only on the current user's own posts.
			if (!circle.getUser().getLoginName().equals(GameURL.UserLog(this)[1])) {
				tv_classmatecircle_del.setVisibility(View.GONE);
			}else{
				tv_classmatecircle_del.setVisibility(View.VISIBLE);
			}

			// Type D is an original post with no shared block. C, K, N, Q and S are shares; any
			// other type leaves the share views as they were.
			if(circle.getType().equals("D")){
				tv_sendtype.setText("原创");
				rl_share.setVisibility(View.GONE);
				tv_share_type.setVisibility(View.GONE);
			}
			else if (circle.getType().equals("C") || circle.getType().equals("K") ||
					circle.getType().equals("N") || circle.getType().equals("Q") || circle.getType().equals("S")){
				tv_sendtype.setText("分享");
				rl_share.setVisibility(View.VISIBLE);
				tv_share_type.setVisibility(View.VISIBLE);
				// A title stored as the literal text "null" is shown as empty.
				tv_share_content.setText(circle.getShareResourceData().getTitle() != null && !"null".equals(circle.getShareResourceData().getTitle())?
						circle.getShareResourceData().getTitle(): "");
				iv_share_img.setVisibility(View.VISIBLE);
				if(circle.getShareResourceData().getThumbnail() != null && !"".equals(circle.getShareResourceData().getThumbnail())) {
					ImageLoad.getInstance().displayImage(this, iv_share_img, circle.getShareResourceData().getThumbnail(),
							R.drawable.loading320x160, R.drawable.loading320x160, 1);
				}else{
					iv_share_img.setVisibility(View.GONE);
				}
				if (circle.getType().equals("C")) {
					tv_share_type.setText("分享了一个课程");
				}
				else if (circle.getType().equals("K")) {
					tv_share_type.setText("分享了一个知识");
				}
				else if (circle.getType().equals("N")) {
					tv_share_type.setText("分享了一个笔记");
				}
				else if (circle.getType().equals("Q")) {
					tv_share_type.setText("分享了一个问题");
				}
				else if (circle.getType().equals("S")) {
					tv_share_type.setText("分享了一个销售分享");
				}
				// Clicking the share block opens the shared item according to type. C needs
				// allowLearn and first fetches the course under LOADCOURSE, and onFinish then
				// opens it. K has no action. N, Q and S start their detail screens directly with
				// the shared resource id.
				rl_share.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if(circle != null) {
							if(!StrUtil.isEmpty(circle.getType())) {
								if (circle.getType().equals("C")) {
									if(circle.getShareResourceData().isAllowLearn()){
										url = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListForID.action?token="+ GameURL.Token(MessageDetailActivity.this)
												 +"&courseId="+circle.getShareResourceData().getId();
										MyLog.e("zh", "courseId = " + circle.getShareResourceData().getId());
										comm = new Comm(MessageDetailActivity.this);
										comm.setOnDownloadListener(MessageDetailActivity.this);
										comm.load(LOADCOURSE, url, "", "true", true);
									}else{
										Toast.makeText(MessageDetailActivity.this,"没有权限学习课程！", Toast.LENGTH_SHORT).show();
									}

								} else if (circle.getType().equals("K")) {
								} else if (circle.getType().equals("N")) {
									Intent intent = new Intent(MessageDetailActivity.this,MyNoteDetails.class);
									intent.putExtra("id", String.valueOf(circle.getShareResourceData().getId()));
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
								else if (circle.getType().equals("Q")) {
									Intent intent = new Intent(MessageDetailActivity.this, ASKInfoActivity.class);
									intent.putExtra("KnowQuestionListId", circle.getShareResourceData().getId());
									startActivity(intent);
								}
								else if (circle.getType().equals("S")) {
									// These static GameURL values are set before the share-details
									// screen starts.
									GameURL.BackName="";
									GameURL.Title="分享详情";
									Intent intent = new Intent(MessageDetailActivity.this, MarketShareInfoActivity.class);
									intent.putExtra("KnowQuestionListId", circle.getShareResourceData().getId());
									startActivity(intent);
								}
							}
						}
					}
				});
			}

			// urls holds each image path prefixed with GameURL.URL and is handed to the pager. The
			// thumbnails themselves load from the raw paths in getImages.
			if (circle.getImages().size() > 0) {
				final String[] urls = new String[circle.getImages().size()];
				for (int i = 0; i < circle.getImages().size(); i++) {
					urls[i] = GameURL.URL + circle.getImages().get(i);
				}
				rl_photo_show.setVisibility(View.VISIBLE);
				// All nine slots are hidden first, so a redraw with fewer images does not leave
				// earlier ones visible. For example, three images enter case 3, which falls
				// through cases 2 and 1 and shows slots 1 to 3 while 4 to 9 stay hidden.
				iv_ph_show9.setVisibility(View.GONE);
				iv_ph_show8.setVisibility(View.GONE);
				iv_ph_show7.setVisibility(View.GONE);
				iv_ph_show6.setVisibility(View.GONE);
				iv_ph_show5.setVisibility(View.GONE);
				iv_ph_show4.setVisibility(View.GONE);
				iv_ph_show3.setVisibility(View.GONE);
				iv_ph_show2.setVisibility(View.GONE);
				iv_ph_show1.setVisibility(View.GONE);
				// each case falls through to show every image up to its count
				switch (circle.getImages().size()) {
				// Counts outside 1 to 9 land here and show no photo slot, although rl_photo_show
				// is still visible.
				default:
					break;
				case 9:
					iv_ph_show9.setVisibility(View.VISIBLE);
					ImageLoad.getInstance().displayImage(this, iv_ph_show9, circle.getImages().get(8),
							R.drawable.loading320x160, R.drawable.loading320x160, 1);
					iv_ph_show9.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent imgIntent = new Intent(MessageDetailActivity.this, ImagePagerActivity.class);
							imgIntent.putExtra("image_urls", urls);
							// The pager opens at the clicked photo's zero-based position in urls,
							// here the ninth.
							imgIntent.putExtra("image_index", 8);
							imgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(imgIntent);
						}
					});
				case 8:
					iv_ph_show8.setVisibility(View.VISIBLE);
					ImageLoad.getInstance().displayImage(this, iv_ph_show8, circle.getImages().get(7),
							R.drawable.loading320x160, R.drawable.loading320x160, 1);
					iv_ph_show8.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent imgIntent = new Intent(MessageDetailActivity.this, ImagePagerActivity.class);
							imgIntent.putExtra("image_urls", urls);
							imgIntent.putExtra("image_index", 7);
							imgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(imgIntent);
						}
					});
				case 7:
					iv_ph_show7.setVisibility(View.VISIBLE);
					ImageLoad.getInstance().displayImage(this, iv_ph_show7, circle.getImages().get(6),
							R.drawable.loading320x160, R.drawable.loading320x160, 1);
					iv_ph_show7.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent imgIntent = new Intent(MessageDetailActivity.this, ImagePagerActivity.class);
							imgIntent.putExtra("image_urls", urls);
							imgIntent.putExtra("image_index", 6);
							imgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(imgIntent);
						}
					});
				case 6:
					iv_ph_show6.setVisibility(View.VISIBLE);
					ImageLoad.getInstance().displayImage(this, iv_ph_show6, circle.getImages().get(5),
							R.drawable.loading320x160, R.drawable.loading320x160, 1);
					iv_ph_show6.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent imgIntent = new Intent(MessageDetailActivity.this, ImagePagerActivity.class);
							imgIntent.putExtra("image_urls", urls);
							imgIntent.putExtra("image_index", 5);
							imgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(imgIntent);
						}
					});
				case 5:
					iv_ph_show5.setVisibility(View.VISIBLE);
					ImageLoad.getInstance().displayImage(this, iv_ph_show5, circle.getImages().get(4),
							R.drawable.loading320x160, R.drawable.loading320x160, 1);
					iv_ph_show5.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent imgIntent = new Intent(MessageDetailActivity.this, ImagePagerActivity.class);
							imgIntent.putExtra("image_urls", urls);
							imgIntent.putExtra("image_index", 4);
							imgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(imgIntent);
						}
					});
				case 4:
					iv_ph_show4.setVisibility(View.VISIBLE);
					ImageLoad.getInstance().displayImage(this, iv_ph_show4, circle.getImages().get(3),
							R.drawable.loading320x160, R.drawable.loading320x160, 1);
					iv_ph_show4.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent imgIntent = new Intent(MessageDetailActivity.this, ImagePagerActivity.class);
							imgIntent.putExtra("image_urls", urls);
							imgIntent.putExtra("image_index", 3);
							imgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(imgIntent);
						}
					});
				case 3:
					iv_ph_show3.setVisibility(View.VISIBLE);
					ImageLoad.getInstance().displayImage(this, iv_ph_show3, circle.getImages().get(2),
							R.drawable.loading320x160, R.drawable.loading320x160, 1);
					iv_ph_show3.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent imgIntent = new Intent(MessageDetailActivity.this, ImagePagerActivity.class);
							imgIntent.putExtra("image_urls", urls);
							imgIntent.putExtra("image_index", 2);
							imgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(imgIntent);
						}
					});
				case 2:
					iv_ph_show2.setVisibility(View.VISIBLE);
					ImageLoad.getInstance().displayImage(this, iv_ph_show2, circle.getImages().get(1),
							R.drawable.loading320x160, R.drawable.loading320x160, 1);
					iv_ph_show2.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent imgIntent = new Intent(MessageDetailActivity.this, ImagePagerActivity.class);
							imgIntent.putExtra("image_urls", urls);
							imgIntent.putExtra("image_index", 1);
							imgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(imgIntent);
						}
					});
				case 1:
					iv_ph_show1.setVisibility(View.VISIBLE);
					ImageLoad.getInstance().displayImage(this, iv_ph_show1, circle.getImages().get(0),
							R.drawable.loading320x160, R.drawable.loading320x160, 1);
					iv_ph_show1.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent imgIntent = new Intent(MessageDetailActivity.this, ImagePagerActivity.class);
							imgIntent.putExtra("image_urls", urls);
							imgIntent.putExtra("image_index", 0);
							imgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(imgIntent);
						}
					});

				}
			} else {
				rl_photo_show.setVisibility(View.GONE);
			}

			// The like icon resets to the plain image on every redraw and switches to the
			// highlighted one only when isNotPraise is 1 and the post has likes or comments.
			iv_classmate_zan.setImageResource(R.drawable.zan);
			ll_comments_item.setVisibility(View.GONE);
			// The reaction block shows when either the server totals or the parsed lists are
			// non-empty, so a count without list entries still shows the block.
			if (circle.getZanTotal() > 0 || circle.getZanList().size() > 0
					||circle.getCommentTotal() > 0 || circle.getCommentList().size() > 0) {
				if(circle.getIsNotPraise() == 1){
					iv_classmate_zan.setImageResource(R.drawable.zan_bs);
				}
				ll_comments_item.setVisibility(View.VISIBLE);
				if (circle.getZanTotal() > 0 || circle.getZanList().size() > 0) {
					ll_comments_zan.setVisibility(View.VISIBLE);
					tv_comments_name.setText("");
					StringBuilder stringBuilder = new StringBuilder();
					// Joins the liker names with a full-width comma and no trailing separator.
					// Three names give "A，B，C".
					for (int i = 0; i < circle.getZanList().size(); i++) {
						stringBuilder.append(circle.getZanList().get(i).getUserName());
						if(i != (circle.getZanList().size() - 1)){
							stringBuilder.append("，");
						}
					}
					tv_comments_name.setText(stringBuilder.toString());
				}else{
					ll_comments_zan.setVisibility(View.GONE);
				}
				
				tv_h.setVisibility(View.GONE);
				if (circle.getCommentTotal() > 0 || circle.getCommentList().size() > 0) {
					tv_h.setVisibility(View.VISIBLE);
					ll_comments.setVisibility(View.VISIBLE);
					// commentList points at the list held by circle, so the removal in onFinish
					// shows up here on the next redraw.
					commentList = circle.getCommentList();
					// Old rows are removed before rebuilding, so each redraw shows the list
					// exactly once.
					ll_comments.removeAllViews();
					for (int i = 0; i < commentList.size(); i++) {
						View view = inflater.inflate(R.layout.comments_item, null);
						TextView tv_comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
						// A parentId of 0 marks a top-level comment, shown as "name:content". Any
						// other value is a reply, shown as "name 回复 replied-user:content".
						if (commentList.get(i).getParentId() == 0) {
							tv_comment_content.setText(Html.fromHtml("<font color=#3c739b>"+
									commentList.get(i).getUser().getName() + ":</font><font color=#333333>" + 
									TextUtil.ToDBC(commentList.get(i).getContent())+"</font>"));
						} else {
							tv_comment_content.setText(Html.fromHtml("<font color=#3c739b>"+
									commentList.get(i).getUser().getName() + "</font> 回复 <font color=#3c739b>" +
									commentList.get(i).getBeReplyUserName() + ":</font><font color=#333333>" +
									TextUtil.ToDBC(commentList.get(i).getContent())+ "</font>"));
						}
						 
						// Each row keeps its position, and the click looks the comment up again in
						// circle's current list.
						final int index = i;
						view.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// Guards against a row whose position is no longer in the list.
								if(circle.getCommentList().size() <= index){
									return;
								}
								// The current user's own comment opens the delete dialog; element
								// 0 of the user log is parsed as that user's numeric id. Anyone
								// else's comment opens the reply popup.
								if (circle.getCommentList().get(index).getUser().getId() == Integer.parseInt(GameURL.UserLog(MessageDetailActivity.this)[0])){
									if (circle != null && circle.getCommentList() != null) {
										resultBack(circle.getCommentList().get(index).getId());
									}
								} else {
									Intent replyIntent = new Intent(MessageDetailActivity.this, SelectPicPopupWindow.class);
									// poptype 3 asks the popup for a reply, with parentId and
									// becommentuserid naming the comment being answered. Request
									// code 100 brings the new comment back to onActivityResult.
									replyIntent.putExtra("poptype", 3);
									replyIntent.putExtra("targetid", circle.getId());
									replyIntent.putExtra("parentId", circle.getCommentList().get(index).getId());
									replyIntent.putExtra("becommentuserid", circle.getCommentList().get(index).getUser().getId());
									startActivityForResult(replyIntent, 100);
								}    
							};
						});
						ll_comments.addView(view);
					}

				}else{
					ll_comments.setVisibility(View.GONE);
				}
				
			}else{
				ll_comments_item.setVisibility(View.GONE);
			}
			//-----ll_comments_item end----
			
			tv_see_all.setVisibility(View.GONE);
			tv_see_all.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MessageDetailActivity.this, NewsDetailsActivity.class);
					intent.putExtra("ClassmateCircle", circle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
			// Sends a like for this post under the ZAN key without using the cache. onFinish then
			// stores the new total and downloads the post again to refresh the liker names.
			ll_classmate_zan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						url = GameURL.URL + "interfaceapi/zan/zan!zanContent.action?token="
								+ GameURL.Token(MessageDetailActivity.this) + "&targetType=D&targetId=" + circle.getId();
						classmateCircle = circle;
						comm = new Comm(MessageDetailActivity.this);
						comm.setOnDownloadListener(MessageDetailActivity.this);
						comm.load(ZAN, url, "", "true", false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			ll_classmate_comments.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MessageDetailActivity.this, SelectPicPopupWindow.class);
					// poptype 2 asks the popup for a top-level comment on the post. The result
					// comes back through request code 100, like a reply.
					intent.putExtra("poptype", 2);
					intent.putExtra("targetid", circle.getId());
					startActivityForResult(intent, 100);
				}
			});
			iv_classmate_head.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						GameURL.BackName="";
						// The history screen's title depends on whether the poster is the current
						// user, compared by numeric id with element 0 of the user log.
						if (circle.getUser().getId() == Integer.parseInt(GameURL.UserLog(MessageDetailActivity.this)[0])){
							GameURL.Title = "分享与评论";
						} else {
							GameURL.Title = "历史记录";
						}
						Intent intent = new Intent(MessageDetailActivity.this, ShareHistoryActivity.class);
						intent.putExtra("friendId", circle.getUser().getId());
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			tv_classmatecircle_del.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Passing the post itself makes resultBack set up the dialog to delete the
					// whole post.
					resultBack(circle);
				}
			});

			// The refresh view appears only once every earlier step has run without throwing.
			mAbPullToRefreshView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
		}
		 
	}

	@Override
	public void onProgress(int current, final int progress) {

	}

	@Override
	public void onFinish(String id) {
		try {
			if(DOWNLOADCIRCLE.equals(id)){
				// The response text is read back from comm by task key.
				JSONObject jsonObject = new JSONObject(comm.getJSONObject(id, this));
				int code = jsonObject.getInt("code");
				if(code==0){
					JSONObject jObject = jsonObject.getJSONObject("dynamicData");
					// A new object replaces circle, so lists from an earlier download are not
					// appended to. If code is not 0, circle keeps its previous value and
					// updateView still runs.
					circle = new ClassmateCircle();
					circle.setId(jObject.getInt("id"));
					circle.setScope(jObject.getString("scope"));
					
					circle.setCommentTotal(jObject.getInt("commentTotal"));
					circle.setCreatedate(jObject.getString("createdate"));
					circle.setTargetId(jObject.getInt("targetId"));
					circle.setType(jObject.getString("type"));
					circle.setZanTotal(jObject.getInt("zanTotal"));
					// content is optional and defaults to empty; most other fields use getInt or
					// getString, which throw if the key is missing.
					circle.setContent(jObject.has("content")?jObject.getString("content"):"");
					circle.setIsNotPraise(jObject.getInt("isNotPraise"));
					
					JSONObject userObject = new JSONObject(jObject.getString("user"));
					circle.getUser().setId(userObject.getInt("id"));
					circle.getUser().setName(userObject.getString("name"));
					circle.getUser().setImg(userObject.getString("img"));
					circle.getUser().setLoginName(userObject.getString("loginName"));
					
					JSONArray array = userObject.getJSONArray("iconPerm");
					for (int j = 0; j < array.length(); j++) {
						circle.getUser().getIconPerm().add(array.get(j).toString());
					}
					// If zanTotal is above 0 but zanList is absent, getString throws and the catch
					// skips the rest of the parse, including updateView. The comment list below
					// follows the same rule.
					if(circle.getZanTotal() > 0 || jObject.has("zanList")){
						String zanInfo = jObject.getString("zanList");
						JSONArray zanArray = new JSONArray(zanInfo);
						for(int j = 0; j < zanArray.length(); j++){
							JSONObject zanObject = (JSONObject)zanArray.get(j);
							Zan zan = new Zan();
							zan.setUserId(zanObject.getInt("userId"));
							zan.setUserName(zanObject.getString("userName"));
							zan.setTagetId(zanObject.getInt("targetId"));
							zan.setTagetType(zanObject.getString("targetType"));
							
							circle.getZanList().add(zan);
						}
					}
					if(circle.getCommentTotal() > 0 || jObject.has("commentList")){
						String commentInfo = jObject.getString("commentList");
						JSONArray commentArray = new JSONArray(commentInfo);
						for(int j = 0; j < commentArray.length(); j++){
							JSONObject com = (JSONObject)commentArray.get(j);
							Comments comments = new Comments();
							comments.setId(com.getInt("id"));
							comments.setContent(com.getString("content"));
							comments.setParentId(com.getInt("parentId"));
							comments.setBeReplyUserName(com.getString("beReplyUserName"));
							comments.setTagetId(com.getInt("targetId"));
							comments.setCreateDate(com.getString("createDate"));
							comments.setTagetType(com.getString("targetType"));
							comments.setBeReplyUserID(com.getInt("beReplyUserId"));
							
							JSONObject comUser = (JSONObject)com.get("user");
							comments.getUser().setId(comUser.getInt("id"));
							comments.getUser().setName(comUser.getString("name"));
							comments.getUser().setImg(comUser.getString("img"));
							comments.getUser().setLoginName(comUser.getString("loginName"));
							
							circle.getCommentList().add(comments);
						}
					}

					// Original posts carry thumbnail and images arrays; every other type carries a
					// shareResourceData object instead.
					if(circle.getType().equals("D")) {
						JSONArray imgArr = jObject.getJSONArray("thumbnail");
						for (int j = 0; j < imgArr.length(); j++) {
							circle.getThumbnail().add((String) imgArr.get(j));
						}

						imgArr = jObject.getJSONArray("images");
						for (int j = 0; j < imgArr.length(); j++) {
							circle.getImages().add((String) imgArr.get(j));
						}
					}else{
						JSONObject shareObject = jObject.getJSONObject("shareResourceData");
						ShareResourceData shareResourceData = new ShareResourceData();
						shareResourceData.setId(shareObject.getInt("id"));
						shareResourceData.setTitle(shareObject.getString("title"));
						// allowLearn and thumbnail are optional, so their values stay at the
						// ShareResourceData defaults when absent.
						if(shareObject.has("allowLearn"))
						shareResourceData.setAllowLearn(shareObject.getBoolean("allowLearn"));
						if(shareObject.has("thumbnail"))
						shareResourceData.setThumbnail(shareObject.getString("thumbnail"));
						circle.setShareResourceData(shareResourceData);
					}

				}
				updateView();
			}else if(id.equals(String.valueOf(circle.getId()))){
				JSONObject jsonObject = new JSONObject(comm.getJSONObject(id, this));
				int code = jsonObject.getInt("code");
				if (code == 0) {
					String codeDesc = jsonObject.getString("codeDesc");
					Toast.makeText(this, codeDesc, Toast.LENGTH_SHORT).show();
					finish();
				}
			}else if(id.equals(ZAN)){
				String zanInfo = comm.getJSONObject(id, this);
				JSONObject jsonObject = new JSONObject(zanInfo);
				if (jsonObject.getInt("code") == 0) {
					String codeDesc = jsonObject.getString("codeDesc");
					int zanTotal = jsonObject.getInt("zanTotal");
					// The server's new total replaces the local count and is mirrored into the
					// caller's classItem. The reload that follows skips the cache so the liker
					// list matches.
					circle.setZanTotal(zanTotal);
					if(classItem != null) {
						classItem.setZanTotal(circle.getZanTotal());
					}
					getData("true", false);
					Toast.makeText(this, codeDesc, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "操作失败！", Toast.LENGTH_SHORT).show();
				}
			}else if(id.equals(DELETECOMMENTS)){
				JSONObject jsonObject = new JSONObject(comm.getJSONObject(id, this));
				int code = jsonObject.getInt("code");
				if(code==0){
					// The server echoes the deleted comment's id. Only the first match is removed,
					// and the view is redrawn from circle without downloading the post again.
					int cId = jsonObject.getInt("id");
					for(int i=0;i<circle.getCommentList().size();i++){
						if(circle.getCommentList().get(i).getId() == cId){
							circle.getCommentList().remove(i);
							break;
						}
					}
					updateView();

					String codeDesc = jsonObject.getString("codeDesc");
					Toast.makeText(this, codeDesc, Toast.LENGTH_SHORT).show();
				}
			}else if(id.equals(LOADCOURSE)){
				JSONObject jsonObject = new JSONObject(comm.getJSONObject(id, this));
				// Each entry in the course array is checked. allowEnter 1 opens the intro screen,
				// titled for video when rescode is VIDEO and for reading otherwise, so two
				// permitted entries would start two screens.
				JSONArray jsonArray=jsonObject.getJSONArray("course");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject courseJsonObject = jsonArray.getJSONObject(i);
					Course course = new Course();
					course.setId(courseJsonObject.getInt("id"));
					course.setName(courseJsonObject.getString("name"));
					course.setCatalogName(courseJsonObject.getString("catalogName"));
					course.setCourseImg(courseJsonObject.getString("courseImg"));
					course.setResource(courseJsonObject.getString("resource"));

					if (courseJsonObject.has("zanTotal"))
						course.setZanTotal(courseJsonObject.getInt("zanTotal"));
					course.setCommentTotal(courseJsonObject.getInt("commentTotal"));

					course.setDescription(courseJsonObject.getString("description"));
					course.setSpecialImg(courseJsonObject.getString("specialImg"));
					course.setRescode(courseJsonObject.getString("rescode"));
					course.setAllowDown(courseJsonObject.getInt("allowDown"));

					if (courseJsonObject.has("complete"))
						course.setComplete(courseJsonObject.getInt("complete"));

					course.setCreateDate(courseJsonObject.getString("createDate"));

					course.setSnsptag(courseJsonObject.getInt("snsptag"));
					course.setAllowEnter(courseJsonObject.getInt("allowEnter"));

					if (course.getAllowEnter() == 1) {
                        if (course.getRescode().equals("VIDEO")) {
                            Intent description = new Intent(MessageDetailActivity.this,ReadIntroActivity.class);
                            description.putExtra("id", course.getId() + "");
                            GameURL.Title = "视频简介";
                            startActivity(description);
                        }else{
                            Intent description = new Intent(MessageDetailActivity.this,ReadIntroActivity.class);
                            description.putExtra("id",course.getId() + "");
                            GameURL.Title="阅读简介";

                            startActivity(description);
                        }
                    } else {
						Toast.makeText(MessageDetailActivity.this,"没有权限学习课程！", Toast.LENGTH_SHORT).show();
					}
				}
			}

		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
		}
		// Stopped outside the try, so a failed parse still ends the pull-down spinner.
		mAbPullToRefreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onCancel(String task) {
		
	}

	@Override
	public void onError(String id, int error) {
		
	}
	
	@Override
	public void onReadCache(String id, String data) {
		
	}

	@Override
	public void resultBack(Object obj) {
		try {
			if (obj instanceof ClassmateCircle) {
				confirmDeleteButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						url = GameURL.URL + "interfaceapi/share/share!delete.action?token="
								+ GameURL.Token(MessageDetailActivity.this) + "&id="+circle.getId();

						comm = new Comm(MessageDetailActivity.this);
						comm.setOnDownloadListener(MessageDetailActivity.this);
						// The post id itself is the task key, which is what the second branch of
						// onFinish matches.
						comm.load(circle.getId()+"", url, "", "true", false);
						delDialog.dismiss();
					}
				});

				delDialog.setContentView(deleteDialogView);
				delDialog.show();
			}else if (obj instanceof Integer) {
				// The comment id is captured as final, so the confirm listener deletes the comment
				// that was clicked even if the rows are redrawn before confirming.
				final int commentId = (Integer)obj;
				confirmDeleteButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						url = GameURL.URL + "interfaceapi/comment/comment!delete.action?token="
								+ GameURL.Token(MessageDetailActivity.this) + "&id="+commentId;
						MyLog.e("zh", "delete comment id = " + commentId);
						comm = new Comm(MessageDetailActivity.this);
						comm.setOnDownloadListener(MessageDetailActivity.this);
						comm.load(DELETECOMMENTS, url, "", "true", false);
						delDialog.dismiss();
					}
				});

				delDialog.setContentView(deleteDialogView);
				delDialog.show();
			}
		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && data != null) {
			try {
				Comments comments = (Comments) data.getSerializableExtra("comments");
				circle.getCommentList().add(comments);
				if(classItem != null) {
					classItem.getCommentList().add(comments);
				}
				getData("true", false);
			} catch (Exception e) {
				MyLog.e("lsh",e.toString());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if(messageHandler != null) {
					Message message = new Message();
					message.obj =  circle;
					messageHandler.sendMessage(message);
				}

				setResult(200,new Intent());
				finish();
			}
		} catch (Exception e) {
			MyLog.e("lsh",e.toString());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					if(messageHandler != null) {
						Message message = new Message();
						message.obj =  circle;
						messageHandler.sendMessage(message);
					}

					setResult(200,new Intent());
					finish();
				} catch (Exception e) {
					MyLog.e("lsh",e.toString());
				}
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout title, ImageView imageView) {
		
	}


}
