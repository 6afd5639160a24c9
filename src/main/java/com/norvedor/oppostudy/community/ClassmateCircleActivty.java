/*
 * Loads the feed ten posts a page through Comm, each request tagged by an id string, and onFinish
 * applies each answer to itemList. LOAD_DATA rebuilds the list from the header when page is 1 and
 * appends otherwise. DEL_CIRCLE and DEL_COMMENT remove what selCircle and selCommentId point at.
 * Adapter taps arrive in resultBack, where the argument's type picks the action. Other screens
 * answer through Handlers registered on APP (new posts, background change, post detail) or, for
 * new comments, through onActivityResult. parseUser, parseCircle and postBackground are static and
 * package-visible and touch no fragment state.
 */
package com.norvedor.oppostudy.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.norvedor.oppostudy.LazyFragment;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.comm.Data;
import com.norvedor.oppostudy.community.adapter.ClassmateCircleAdapter;
import com.norvedor.oppostudy.entity.ClassmateCircle;
import com.norvedor.oppostudy.entity.Comments;
import com.norvedor.oppostudy.entity.ShareResourceData;
import com.norvedor.oppostudy.entity.User;
import com.norvedor.oppostudy.entity.Zan;
import com.norvedor.oppostudy.resultback.SimpleResultBack;
import com.norvedor.oppostudy.util.GameURL;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同学圈: the first page of CommMainActivity. The list holds the user's header (a User) at
 * position 0 and the circle posts after it; ClassmateCircleAdapter draws both and reports taps
 * through resultBack.
 */
public class ClassmateCircleActivty extends LazyFragment implements SimpleResultBack, Comm.OnDownloadListener {

	/**
	 * Request ids that onFinish and onError use to tell the answers apart.
	 */
	private static final String LOAD_DATA = "LOAD_DATA";
	private static final String DEL_CIRCLE = "DEL_CIRCLE";
	private static final String DEL_COMMENT = "DEL_COMMENT";

	private View view;
	private APP app;
	private ListView mlv_articleListView;
	private AbPullToRefreshView mAbPullToRefreshView;
	private ClassmateCircleAdapter mAdapter;
	/**
	 * Index 0 is always the User header and every later index is a ClassmateCircle, which is why
	 * the lookups here start at 1.
	 */
	private List<Object> itemList = new ArrayList<Object>();
	private User user = new User();
	/**
	 * Page numbers are 1-based. A footer load raises page before the request, and onError lowers
	 * it again.
	 */
	private int page = 1;
	private boolean isPrepared;
	/** The post a comment, reply or delete is about. */
	private ClassmateCircle selCircle;
	/**
	 * The comment awaiting deletion; it is read in onFinish for DEL_COMMENT.
	 */
	private int selCommentId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.classmatecircle_fragment, null);
		app = (APP) getActivity().getApplicationContext();
		// Both flags are set before lazyLoad, so a page already visible loads now and a hidden one
		// loads on its next visible hint. Resetting isFirst makes a recreated view load again.
		isPrepared = true;
		isFirst = true;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || !isFirst) {
			return;
		}
		// isFirst is cleared before any work, so views and the adapter are built once per view and
		// a second visible hint does not reload.
		isFirst = false;
		findViews();
		// The first load passes "true" and true; refreshes and reloads pass "false" and false.
		getData("true", true);
	}

	private void findViews() {
		mlv_articleListView = (ListView) view.findViewById(R.id.mlv_articleListView);
		mAbPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mAbPullToRefreshView);
		mAbPullToRefreshView.getHeaderView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getFooterView().setHeaderCirculaProgressColor(
				getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert),
				getResources().getColor(R.color.seekexpert), getResources().getColor(R.color.seekexpert));
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView v) {
				// Going back to page 1 makes onFinish clear the list and rebuild it from the
				// header.
				page = 1;
				getData("false", false);
			}
		});
		mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView v) {
				page = page + 1;
				getData("false", false);
			}
		});
		mAdapter = new ClassmateCircleAdapter(getActivity(), itemList);
		mAdapter.setUser(user);
		mAdapter.setSimpleResultBack(this);
		mlv_articleListView.setAdapter(mAdapter);
		// A push about a new post reloads the first page.
		app.setShuoshuoHandler(shuoshuoHandler);
	}

	private void getData(String isShowDialog, boolean needShowCache) {
		// rp=10 is the page size, so page 3 asks for posts 21 to 30.
		String url = GameURL.URL + "interfaceapi/content/content!getContentList.action?token="
				+ GameURL.Token(getActivity()) + "&page=" + page + "&rp=10";
		Comm comm = new Comm(getActivity());
		comm.setOnDownloadListener(this);
		comm.load(LOAD_DATA, url, "", isShowDialog, needShowCache);
	}

	private Handler shuoshuoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// mAdapter is null until findViews has run, so a push arriving before the first load
			// is ignored.
			if (msg.what == 0 && mAdapter != null) {
				page = 1;
				getData("false", false);
			}
		}
	};

	/**
	 * MessageDetailActivity hands back the post it showed, as it stands after the user's changes
	 * (null when it could not load it).
	 */
	private Handler detailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unregistered on the first answer, so each opened detail reports back exactly once.
			app.setMessageDetailClickHandler(null);
			if (msg.obj instanceof ClassmateCircle) {
				ClassmateCircle c = (ClassmateCircle) msg.obj;
				// Starts at 1 to skip the header. The post with the same id is replaced by the
				// returned object, not patched.
				for (int i = 1; i < itemList.size(); i++) {
					if (((ClassmateCircle) itemList.get(i)).getId() == c.getId()) {
						itemList.set(i, c);
						break;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Picture chooser and cropper report here (type 0): what 0 carries the picker's Intent, what 2
	 * the camera Uri, and what 1 says Data.croppedImage holds the cropped background.
	 */
	private Handler backgroundHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == 0 || msg.what == 2) {
					// What 0 takes the Uri from the picker's Intent, while what 2 carries the Uri
					// itself.
					Uri uri = msg.what == 0 ? ((Intent) msg.obj).getData() : (Uri) msg.obj;
					// The full-size bitmap goes into the shared Data.croppedImage before
					// CropperActivity starts with type 0.
					Data.croppedImage = MediaStore.Images.Media.getBitmap(
							getActivity().getContentResolver(), uri);
					Intent intent = new Intent(getActivity(), CropperActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
				} else if (msg.what == 1 && Data.croppedImage != null) {
					// Unregistered once the cropped picture arrives, so only one upload follows
					// each choice.
					app.setbackgroundHandler(null);
					uploadBackground(Data.croppedImage);
				}
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
		}
	};

	private void uploadBackground(Bitmap bitmap) {
		postBackground(getActivity(), bitmap, uploadHandler);
	}

	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				JSONObject jo = new JSONObject((String) msg.obj);
				if (jo.getInt("code") >= 0) {
					// Only the header user's background changes, and the adapter redraws it.
					user.setBackgroundimg(jo.getString("backgroundimg"));
					mAdapter.notifyDataSetChanged();
				}
				// codeDesc is shown whether the upload succeeded or not.
				Toast.makeText(getActivity(), jo.getString("codeDesc"), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
		}
	};

	/**
	 * Posts the background as JPEG in Base64 under "img". The server's answer text (code, codeDesc
	 * and the new backgroundimg) goes to done as msg.obj.
	 */
	static void postBackground(Activity activity, Bitmap bitmap, final Handler done) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		RequestParams p = new RequestParams();
		p.put("img", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		String url = GameURL.URL + "interfaceapi/user/user!uploadBackgroundImg.action?token="
				+ GameURL.Token(activity);
		// Only onSuccess is overridden, so a failed upload sends nothing to done.
		new LXH_HttpClient().post(url, p, new LXH_HttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Message m = new Message();
				m.obj = content;
				done.sendMessage(m);
			}
		});
	}

	@Override
	public void resultBack(Object obj) {
		try {
			// The type of obj selects the action: Long, null, Message, Integer, String[], int[] or
			// ClassmateCircle. Any other type does nothing.
			if (obj instanceof Long) {
				// 头像: the user's own shares and comments.
				GameURL.BackName = "";
				GameURL.Title = "分享与评论";
				Intent intent = new Intent(getActivity(), ShareHistoryActivity.class);
				intent.putExtra("friendId", user.getId());
				startActivity(intent);
			} else if (obj == null) {
				// 更换主题背景
				app.setbackgroundHandler(backgroundHandler);
				Intent intent = new Intent(getActivity(), PictureChooseActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			} else if (obj instanceof Message) {
				Message msg = (Message) obj;
				selCircle = (ClassmateCircle) msg.obj;
				app.setMessageDetailClickHandler(detailHandler);
				GameURL.BackName = "";
				GameURL.Title = "详情";
				Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
				// The detail screen receives both the post id and the post object.
				intent.putExtra("ClassmateCircle", selCircle.getId());
				intent.putExtra("ClassItem", selCircle);
				startActivity(intent);
			} else if (obj instanceof Integer) {
				// 评论
				selCircle = findCircle((Integer) obj);
				Intent intent = new Intent(getActivity(), SelectPicPopupWindow.class);
				intent.putExtra("poptype", 2);
				intent.putExtra("targetid", ((Integer) obj).intValue());
				// Comments and replies both use request code 100, and both are answered in
				// onActivityResult.
				startActivityForResult(intent, 100);
			} else if (obj instanceof String[]) {
				// 回复别人的评论
				String[] str = (String[]) obj;
				selCircle = findCircle(Integer.parseInt(str[0]));
				Intent intent = new Intent(getActivity(), SelectPicPopupWindow.class);
				intent.putExtra("poptype", 3);
				intent.putExtra("targetid", Integer.parseInt(str[0]));
				intent.putExtra("parentId", Integer.parseInt(str[1]));
				intent.putExtra("becommentuserid", Integer.parseInt(str[2]));
				startActivityForResult(intent, 100);
			} else if (obj instanceof int[]) {
				// 删除自己的评论
				final int[] arr = (int[]) obj;
				confirmDelete(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// arr[0] is the post's position in itemList and arr[1] the comment id.
						// Both are read only when the deletion is confirmed.
						selCircle = (ClassmateCircle) itemList.get(arr[0]);
						selCommentId = arr[1];
						String url = GameURL.URL + "interfaceapi/comment/comment!delete.action?token="
								+ GameURL.Token(getActivity()) + "&id=" + arr[1];
						load(DEL_COMMENT, url);
					}
				});
			} else if (obj instanceof ClassmateCircle) {
				// 删除同学圈
				final ClassmateCircle circle = (ClassmateCircle) obj;
				confirmDelete(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// selCircle changes only on confirm, so cancelling the dialog keeps the
						// earlier selection.
						selCircle = circle;
						String url = GameURL.URL + "interfaceapi/share/share!delete.action?token="
								+ GameURL.Token(getActivity()) + "&id=" + circle.getId();
						load(DEL_CIRCLE, url);
					}
				});
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private ClassmateCircle findCircle(int id) {
		for (int i = 1; i < itemList.size(); i++) {
			if (((ClassmateCircle) itemList.get(i)).getId() == id) {
				return (ClassmateCircle) itemList.get(i);
			}
		}
		return null;
	}

	private void load(String id, String url) {
		Comm comm = new Comm(getActivity());
		comm.setOnDownloadListener(this);
		// Deletions always pass "true" and no cache, unlike the refresh loads.
		comm.load(id, url, "", "true", false);
	}

	/** The shared two-button dialog; confirm runs onConfirm and closes it. */
	private void confirmDelete(final View.OnClickListener onConfirm) {
		final Dialog deleteDialog = new Dialog(getActivity(), R.style.myDialogTheme);
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.attentionfriendsortadapterdialog, null);
		((TextView) dialogView.findViewById(R.id.tv_title)).setText("删除");
		((TextView) dialogView.findViewById(R.id.tv_main_context)).setText("确定要删除吗？");
		dialogView.findViewById(R.id.xjph_localList).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		((LinearLayout) dialogView.findViewById(R.id.xjph_localList2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action runs before the dialog closes.
				onConfirm.onClick(v);
				deleteDialog.dismiss();
			}
		});
		deleteDialog.setContentView(dialogView);
		deleteDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The new comment is appended and the total raised by one locally, without reloading the
		// page.
		if (requestCode == 100 && data != null && selCircle != null) {
			Comments comments = (Comments) data.getSerializableExtra("comments");
			if (comments != null) {
				selCircle.getCommentList().add(comments);
				selCircle.setCommentTotal(selCircle.getCommentTotal() + 1);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, getActivity());
		try {
			JSONObject jo = new JSONObject(json);
			int code = jo.getInt("code");
			if (code >= 0) {
				if (LOAD_DATA.equals(id)) {
					// The same User object is refilled in place, so the reference the adapter got
					// through setUser stays the one on screen.
					if (page == 1) {
						itemList.clear();
						if (jo.has("user")) {
							parseUser(jo.getJSONObject("user"), user);
						}
						itemList.add(user);
					}
					JSONArray ja = jo.getJSONArray("contentList");
					for (int i = 0; i < ja.length(); i++) {
						itemList.add(parseCircle(ja.getJSONObject(i)));
					}
				} else if (DEL_CIRCLE.equals(id)) {
					// Removed by object, so the selected instance must still be the one in the
					// list.
					itemList.remove(selCircle);
					Toast.makeText(getActivity(), jo.getString("codeDesc"), Toast.LENGTH_SHORT).show();
				} else if (DEL_COMMENT.equals(id)) {
					// Matched by id; only the first match is removed and the total lowered by one.
					for (int i = 0; i < selCircle.getCommentList().size(); i++) {
						if (selCircle.getCommentList().get(i).getId() == selCommentId) {
							selCircle.getCommentList().remove(i);
							selCircle.setCommentTotal(selCircle.getCommentTotal() - 1);
							break;
						}
					}
					Toast.makeText(getActivity(), jo.getString("codeDesc"), Toast.LENGTH_SHORT).show();
				}
				mAdapter.notifyDataSetChanged();
			} else if (jo.has("codeDesc")) {
				Toast.makeText(getActivity(), jo.getString("codeDesc"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		// Both spinners are stopped after any answer, whichever of them started the request.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	/** Fills u from a "user" object: id, name, img and the optional nickName and backgroundimg. */
	static void parseUser(JSONObject jo, User u) throws JSONException {
		u.setId(jo.getInt("id"));
		u.setName(jo.getString("name"));
		u.setImg(jo.getString("img"));
		if (jo.has("nickName"))
			u.setNickName(jo.getString("nickName"));
		if (jo.has("backgroundimg"))
			u.setBackgroundimg(jo.getString("backgroundimg"));
	}

	/**
	 * One post in the shape MessageDetailActivity reads for "dynamicData": an original post ("D")
	 * carries thumbnail and images, a share carries shareResourceData.
	 */
	static ClassmateCircle parseCircle(JSONObject jObject) throws JSONException {
		ClassmateCircle circle = new ClassmateCircle();
		circle.setId(jObject.getInt("id"));
		circle.setScope(jObject.getString("scope"));
		circle.setCommentTotal(jObject.getInt("commentTotal"));
		circle.setCreatedate(jObject.getString("createdate"));
		circle.setTargetId(jObject.getInt("targetId"));
		circle.setType(jObject.getString("type"));
		circle.setZanTotal(jObject.getInt("zanTotal"));
		// content is optional and defaults to "".
		circle.setContent(jObject.has("content") ? jObject.getString("content") : "");
		circle.setIsNotPraise(jObject.getInt("isNotPraise"));
		JSONObject userObject = jObject.getJSONObject("user");
		circle.getUser().setId(userObject.getInt("id"));
		circle.getUser().setName(userObject.getString("name"));
		circle.getUser().setImg(userObject.getString("img"));
		circle.getUser().setLoginName(userObject.getString("loginName"));
		if (userObject.has("iconPerm")) {
			JSONArray array = userObject.getJSONArray("iconPerm");
			for (int j = 0; j < array.length(); j++) {
				circle.getUser().getIconPerm().add(array.get(j).toString());
			}
		}
		if (jObject.has("zanList")) {
			JSONArray zanArray = jObject.getJSONArray("zanList");
			for (int j = 0; j < zanArray.length(); j++) {
				JSONObject zanObject = zanArray.getJSONObject(j);
				Zan zan = new Zan();
				zan.setUserId(zanObject.getInt("userId"));
				zan.setUserName(zanObject.getString("userName"));
				circle.getZanList().add(zan);
			}
		}
		if (jObject.has("commentList")) {
			JSONArray commentArray = jObject.getJSONArray("commentList");
			for (int j = 0; j < commentArray.length(); j++) {
				JSONObject com = commentArray.getJSONObject(j);
				Comments comments = new Comments();
				comments.setId(com.getInt("id"));
				comments.setContent(com.getString("content"));
				comments.setParentId(com.getInt("parentId"));
				comments.setBeReplyUserName(com.getString("beReplyUserName"));
				comments.setTagetId(com.getInt("targetId"));
				comments.setCreateDate(com.getString("createDate"));
				JSONObject comUser = com.getJSONObject("user");
				comments.getUser().setId(comUser.getInt("id"));
				comments.getUser().setName(comUser.getString("name"));
				comments.getUser().setImg(comUser.getString("img"));
				circle.getCommentList().add(comments);
			}
		}
		// A "D" post must carry both thumbnail and images, and any other type must carry
		// shareResourceData. A missing one throws, which in onFinish stops adding the rest of that
		// page; posts already added stay in the list.
		if (circle.getType().equals("D")) {
			JSONArray imgArr = jObject.getJSONArray("thumbnail");
			for (int j = 0; j < imgArr.length(); j++) {
				circle.getThumbnail().add(imgArr.getString(j));
			}
			imgArr = jObject.getJSONArray("images");
			for (int j = 0; j < imgArr.length(); j++) {
				circle.getImages().add(imgArr.getString(j));
			}
		} else {
			JSONObject shareObject = jObject.getJSONObject("shareResourceData");
			ShareResourceData shareResourceData = new ShareResourceData();
			shareResourceData.setId(shareObject.getInt("id"));
			shareResourceData.setTitle(shareObject.getString("title"));
			if (shareObject.has("allowLearn"))
				shareResourceData.setAllowLearn(shareObject.getBoolean("allowLearn"));
			if (shareObject.has("thumbnail"))
				shareResourceData.setThumbnail(shareObject.getString("thumbnail"));
			circle.setShareResourceData(shareResourceData);
		}
		return circle;
	}

	@Override
	public void onError(String id, int errorCode) {
		// Undoes the footer's increment, so the next pull asks for the same page again: a failure
		// on page 3 leaves page at 2, and the next footer load retries 3.
		if (LOAD_DATA.equals(id) && page > 1) {
			page = page - 1;
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// app stays null when onCreateView never ran, hence the check.
		if (app != null) {
			app.setShuoshuoHandler(null);
		}
	}
}
