package com.norvedor.oppostudy.forum;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Comment;
import com.norvedor.oppostudy.entity.ForumUser;
import com.norvedor.oppostudy.forum.adapter.Forum_Gridview_item;
import com.norvedor.oppostudy.forum.adapter.TyepForum_item_itemAdapter;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One post of the study forum, opened from the hot, newest and search lists and from "my posts".
 * The list passes the post in extras: name, date, message, max (reply count), id, strUrl (image
 * paths joined with commas), text_title and type ("false" from the hot list). It shows the post
 * and its images, lists the post's comments, and lets the user comment through
 * TypeForum_item_pl. Comments go through the comment service with targettype=F and the post id.
 * Each comment added is counted in GameURL.ForumTypeId/ForumTypeMax (hot list) or
 * ForumTypeId2/ForumTypeMax2 (newest list), which the lists add to the post's reply count when
 * they resume.
 */
public class TypeForum_Item extends LXH_FragmentActivity implements Comm.OnDownloadListener {

	private static final String LOAD_COMMENTS = "forumComments";
	private static final String SAVE_COMMENT = "forumCommentSave";
	private static final int REQUEST_COMMENT = 100;

	private String postId;
	private String strUrl;
	private int replyCount;
	private boolean fromHotList;
	private TextView tv_taolun;
	private List<Comment> comments = new ArrayList<Comment>();
	private TyepForum_item_itemAdapter commentAdapter;

	@Override
	public void setView() {
		setAbContentView(R.layout.typeforum_item);
		Intent intent = getIntent();
		postId = intent.getStringExtra("id");
		strUrl = intent.getStringExtra("strUrl");
		String textTitle = intent.getStringExtra("text_title");
		fromHotList = "最热贴".equals(textTitle) || "false".equals(intent.getStringExtra("type"));
		try {
			replyCount = Integer.parseInt(intent.getStringExtra("max"));
		} catch (Exception e) {
			replyCount = 0;
		}
		setHeadView(textTitle);

		((TextView) findViewById(R.id.usernames)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.userdate)).setText(intent.getStringExtra("date"));
		((TextView) findViewById(R.id.htmltv)).setText(intent.getStringExtra("message"));
		tv_taolun = (TextView) findViewById(R.id.tv_taolun);
		tv_taolun.setText(replyCount + "");

		GridView gv_pic = (GridView) findViewById(R.id.gv_pic);
		if (StrUtil.isEmpty(strUrl)) {
			gv_pic.setVisibility(View.GONE);
		} else {
			List<String> urls = Arrays.asList(strUrl.split(","));
			gv_pic.setAdapter(new Forum_Gridview_item(this, urls));
			gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent gallery = new Intent(TypeForum_Item.this, MyGalleryList.class);
					gallery.putExtra("gallery", strUrl);
					gallery.putExtra("countid", position + "");
					gallery.putExtra("position", position);
					startActivity(gallery);
				}
			});
		}

		ListView commentlist = (ListView) findViewById(R.id.commentlist);
		commentAdapter = new TyepForum_item_itemAdapter(this, comments);
		commentlist.setAdapter(commentAdapter);

		findViewById(R.id.img_pinglun).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(TypeForum_Item.this, TypeForum_item_pl.class), REQUEST_COMMENT);
			}
		});

		loadComments();
	}

	private void setHeadView(String textTitle) {
		TitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText(textTitle == null ? "" : textTitle);
		mAbTitleBar.setTitleTextSize((int) getResources().getDimension(R.dimen.common_measure_23dp));
		mAbTitleBar.setLogo(R.drawable.button_selector_backa);
		mAbTitleBar.setlogoViewH(200);
		mAbTitleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
		mAbTitleBar.setChildViewFillParent(true);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		mAbTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void loadComments() {
		String url = GameURL.URL + "interfaceapi/comment/comment!list.action?token=" + GameURL.Token(this)
				+ "&targettype=F&targetid=" + postId + "&page=1&rp=100";
		Comm comm = new Comm(this);
		comm.setOnDownloadListener(this);
		comm.load(LOAD_COMMENTS, url, "", "true", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TypeForum_item_pl answers 100 with the text under "str"; cancelling gives no result.
		if (requestCode == REQUEST_COMMENT && resultCode == 100 && data != null) {
			String str = data.getStringExtra("str");
			if (!StrUtil.isEmpty(str)) {
				try {
					String url = GameURL.URL + "interfaceapi/comment/comment!save.action?token=" + GameURL.Token(this)
							+ "&targettype=F&targetid=" + postId + "&content=" + URLEncoder.encode(str, "UTF-8");
					Comm comm = new Comm(this);
					comm.setOnDownloadListener(this);
					comm.load(SAVE_COMMENT, url, "", "true", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onFinish(String id) {
		String str = Comm.getJSONObject(id, this);
		if (StrUtil.isEmpty(str)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(str);
			if (LOAD_COMMENTS.equals(id)) {
				comments.clear();
				JSONArray list = json.has("commentList") ? json.getJSONArray("commentList") : new JSONArray();
				for (int i = 0; i < list.length(); i++) {
					JSONObject jo = list.getJSONObject(i);
					Comment comment = new Comment();
					comment.setId(jo.getInt("id"));
					comment.setContent(jo.getString("content"));
					comment.setCreateDate(jo.getString("createDate"));
					comment.setPraisecount(jo.optInt("praisecount"));
					// Comments of the comment service carry no pin mark unless the server gives one.
					comment.setIsTop(jo.optString("isTop", "0"));
					ForumUser user = new ForumUser();
					user.setName(jo.getJSONObject("user").getString("name"));
					List<ForumUser> users = new ArrayList<ForumUser>();
					users.add(user);
					comment.setUser(users);
					comments.add(comment);
				}
				commentAdapter.notifyDataSetChanged();
			} else if (SAVE_COMMENT.equals(id)) {
				if (json.getInt("code") >= 0) {
					replyCount++;
					tv_taolun.setText(replyCount + "");
					countReply(fromHotList, Integer.parseInt(postId));
					// "My posts" opens this screen for a result; it learns that the post changed.
					setResult(100);
					Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
					loadComments();
				} else {
					Toast.makeText(this, json.optString("codeDesc", "评论失败"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one reply to the count the list applies to this post when it resumes. A count left for
	 * another post is replaced.
	 */
	private void countReply(boolean hot, int postKey) {
		if (hot) {
			if (GameURL.ForumTypeId != postKey || GameURL.ForumTypeMax < 0) {
				GameURL.ForumTypeId = postKey;
				GameURL.ForumTypeMax = 0;
			}
			GameURL.ForumTypeMax++;
		} else {
			if (GameURL.ForumTypeId2 != postKey || GameURL.ForumTypeMax2 < 0) {
				GameURL.ForumTypeId2 = postKey;
				GameURL.ForumTypeMax2 = 0;
			}
			GameURL.ForumTypeMax2++;
		}
	}

	@Override
	public void onProgress(int current, int total) {

	}

	@Override
	public void onError(String id, int code) {
		Toast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String data) {

	}
}
