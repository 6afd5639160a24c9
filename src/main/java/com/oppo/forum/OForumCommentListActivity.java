/*
 * Shows the comment entries of one forum thread as a paged list with pull-to-refresh and
 * load-more, and posts new replies or comments on a reply. setView reads the thread ids from the
 * Intent, builds the views and requests the first page through Comm, which answers in onFinish or
 * onError. onFinish parses the JSON into CommentListEntity objects in lt, the list the adapter
 * shows, and moves to the next page only after a full page of ppp entries. The static handler
 * takes bundles with type, message and index: type "D" comments on the entry at index, any other
 * type replies to the thread, and each success reloads. The back button sends the number of
 * replies sent (pl) to the details screen's handler.
 */
package com.oppo.forum;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.pullview.AbPullToRefreshView;
import com.lxh.util.pullview.TitleBar;
import com.oppo.forum.adapter.OForumCommentListAdapter;
import com.oppo.forum.entity.CommentListEntity;
import com.oppo.forum.entity.Comment_Item;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.network.Comm;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.community.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表.
 */
public class OForumCommentListActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {
	private ListView mListView1;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Next page to request; starts at 1, is reset to 1 by pull-to-refresh and by a successful "D"
	 * comment, and is only advanced in onFinish after a full page.
	 */
	private int page = 1;
	/**
	 * Sent unchanged as the tpp query parameter.
	 */
	private int tpp = 10;
	/**
	 * Page size: sent as ppp and also used by onFinish to tell a full page from a short one and
	 * where a short page starts in lt.
	 */
	private int ppp = 5;
	/**
	 * Taken from the Intent; "0" picks the empty-comments alert text in findview instead of the
	 * load-failure text.
	 */
	private String commentcount = "0";
	/**
	 * Static so other screens can post to it; setView replaces it for each instance, and onDestroy
	 * clears it only if it still belongs to that instance.
	 */
	public static CommentHandler handler;
	Variables userVariables;
	/**
	 * Counts reply posts (non-"D" messages), raised before the request is sent whatever its
	 * outcome, and reported and reset by the back button.
	 */
	int pl = 0;
	/**
	 * Backing list shared with the adapter; page 1 replaces its contents, later pages append.
	 */
	List<CommentListEntity> lt = new ArrayList<CommentListEntity>();
	/**
	 * Set when the last page held fewer than ppp entries, so the next load asks for the same page
	 * again and first removes that short page's entries.
	 */
	private boolean isRepeatData = false;
	/**
	 * Index in lt of the last entry of a short page, the start point for that removal.
	 */
	private int lastDataCount = 0;

	@Override
	public void setView() {
		// Handler and Intent extras are set before findview because findview reads commentcount,
		// and the adapter's mappage is cleared before the first load.
		try {
			setAbContentView(R.layout.forum_commentlistactivity);
			settitleview("评论区");
			handler = new CommentHandler();
			tid = getIntent().getStringExtra("tid");
			fid = getIntent().getStringExtra("fid");
			commentcount = getIntent().getStringExtra("commentcount");
			typeactivity = getIntent().getStringExtra("typeactivity");
			userVariables = PublicModel.getUserEntity(this);
			findview();
			OForumCommentListAdapter.mappage.clear();
			getdata("true");
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private String tid, fid, typeactivity;

	EditText tra_review_pl;

	private void getdata(String isanim) {
		// Session values from userVariables go in the query string with the paging values; Comm
		// reports back under the id "commentlist" through onFinish or onError.
		String URL = "http://www.forum.example/api/app/index.php?module=viewthread&type=comment"
				+ "&cookiepre=" + userVariables.getCookiepre()
				+ "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey()
				+ "&tpp=" + tpp + "&page=" + page + "&tid=" + tid + "&ppp="
				+ ppp;
		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		c.load("commentlist", URL, "", isanim, false);
		// the session parameters stay out of the log
		MyLog.e("zh", "commentlist tpp=" + tpp + "&page=" + page + "&tid="
				+ tid + "&ppp=" + ppp);
	}

	private void findview() {
		try {
			tra_review_pl = (EditText) findViewById(R.id.tra_review_pl);
			mListView1 = (ListView) findViewById(R.id.mListView);
			mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
			mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
					this.getResources().getDrawable(
							R.drawable.forum_progress_circular));
			tra_review_pl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							OForumCommentListActivity.this,
							SelectPicPopupWindow.class);
					intent.putExtra("type", "A");
					intent.putExtra("index", "-1");
					startActivity(intent);
				}
			});
			/**
			 * 加载更多
			 */
			if (mAbPullToRefreshView != null) {
				// The two flags are always set opposite each other: manual load-more only when
				// getloading is false, automatic load-more only when it is true.
				mAbPullToRefreshView.setLoadMoreEnable(!PublicModel
						.getloading(this)); // 禁止手动加载更多
				mAbPullToRefreshView.setAutoLoadMoreEnable(PublicModel
						.getloading(this)); // 是否自动加载更多
			}

			mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
					this.getResources().getDrawable(
							R.drawable.forum_progress_circular));
			mAbPullToRefreshView
					.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

						@Override
						public void onHeaderRefresh(AbPullToRefreshView view) {
							// A refresh drops all paging state so the answer is treated as page 1
							// and replaces lt.
							page = 1;
							isRepeatData = false;
							lastDataCount = 0;
							OForumCommentListAdapter.mappage.clear();
							getdata("false");
						}
					});
			/**
			 * 加载更多
			 */
			mAbPullToRefreshView
					.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
						@Override
						public void onFooterLoad(AbPullToRefreshView view) {
							// Requests the current page value; after a short page this is the same
							// page again, not the next one.
							getdata("false");
						}
					});

			mAbPullToRefreshView.getHeaderView()
					.setHeaderCirculaProgressColor(
							this.getResources().getColor(R.color.seekexpert),
							this.getResources().getColor(R.color.seekexpert),
							this.getResources().getColor(R.color.seekexpert),
							this.getResources().getColor(R.color.seekexpert));

			mAbPullToRefreshView.getFooterView()
					.setHeaderCirculaProgressColor(
							this.getResources().getColor(R.color.seekexpert),
							this.getResources().getColor(R.color.seekexpert),
							this.getResources().getColor(R.color.seekexpert),
							this.getResources().getColor(R.color.seekexpert));

			// Only commentcount "0" shows the empty-comments text; any other value shows the
			// load-failure text.
			if(commentcount.trim().equals("0")){
				mAbPullToRefreshView.setAlertView(R.drawable.sad,
						"评论内容为空\n点击屏幕重新加载");
			}else{
				mAbPullToRefreshView.setAlertView(R.drawable.sad,
						"获取数据失败\n点击屏幕重新加载");
			}
			mAbPullToRefreshView.setAlertColor(this.getResources().getColor(R.color.color_666666));
			mAbPullToRefreshView.setAlertTextSize(15);
			mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

				}
			});
			// The height list is handed to the adapter and cleared in onFinish whenever lt
			// changes.
			itemsHeight = new ArrayList<Integer>();
			adapter = new OForumCommentListAdapter(lt, this, userVariables, typeactivity,
					itemsHeight);
			mListView1.setAdapter(adapter);
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	List<Integer> itemsHeight;
	OForumCommentListAdapter adapter;

	/**
	 * Builds the row for position through the adapter without a recycled view and measures it with
	 * 0 specs, which are MeasureSpec.UNSPECIFIED, so the row takes its natural height; returns 0
	 * when no adapter is set.
	 */
	private int getListViewItemHeight(int position) {
		int itemHeight = 0;
		ListAdapter listAdapter = mListView1.getAdapter();
		if (listAdapter != null) {
			View listItem = listAdapter.getView(position, null, mListView1);
			listItem.measure(0, 0);
			itemHeight = listItem.getMeasuredHeight();
		}
		return itemHeight;
	}

	private void settitleview(String title) {
		try {
			TitleBar titleBar = getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(this.getResources().getColor(
					R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.setTitleBarGravity(Gravity.CENTER,
					Gravity.CENTER | Gravity.CENTER,
					Gravity.LEFT);
			LinearLayout left = titleBar.getLogoLayoutView();

			left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// dispatchMessage runs the details handler's handleMessage right away on this
					// thread, so the reply count is delivered before finish; pl is then reset to
					// 0.
					Message msg = new Message();
					msg.obj = "" + pl;
					OForumForumDetailsActivity.detaHandler.dispatchMessage(msg);
					setResult(200);
					finish();
					pl = 0;
				}
			});

		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * 回复方法.
	 * 
	 */
	public class CommentHandler extends Handler {

		/**
		 * Lets onDestroy check whether the static handler still belongs to this activity.
		 */
		private OForumCommentListActivity owner() {
			return OForumCommentListActivity.this;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle b = msg.getData();
				String type = b.getString("type");
				final String message = b.getString("message");
				// A non-numeric index throws NumberFormatException, which is caught, so nothing is
				// posted; for "D" the index picks the entry in lt whose tid and pid are sent.
				int id = Integer.parseInt(b.getString("index"));
				if (type.equals("D")) {
					String URL = "http://www.forum.example/api/app/index.php?module=comment"
							+ "&cookiepre="
							+ userVariables.getCookiepre() + "&auth=" + userVariables.getAuth()
							+ "&saltkey=" + userVariables.getSaltkey();
					LXH_HttpClient c = new LXH_HttpClient();
					RequestParams p = new RequestParams();
					p.put("tid", lt.get(id).getTid());
					p.put("pid", lt.get(id).getPid());
					p.put("message", message);
					c.post(URL, p, new LXH_HttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {

							System.out.println("");
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String content) {
							try {
								JSONObject json = new JSONObject(content);
								int Status = json.getInt("Status");
								// Only a positive Status counts as success; the paging state is
								// reset and page 1 is reloaded so the new comment shows, while a
								// Status of 0 or less shows nothing.
								if (Status > 0) {
									JSONObject obj = new JSONObject(json.getString("Message"));
									String message = obj
											.getString("messagestr");
									showToastUtil("点评发表成功");
									page = 1;
									isRepeatData = false;
									lastDataCount = 0;
									if (adapter != null) {
										adapter.mappage.clear();
									}
									getdata("true");
								}
							} catch (Exception e) {
								// A parse error shows the failure toast but still reloads with the
								// current paging state.
								MyLog.e("lsh", e.toString());
								showToastUtil("点评发表失败");
								getdata("true");
							}
							super.onSuccess(content);
						}

					});
				} else {
					// Non-"D" types reply to the whole thread with the tid and fid from the Intent
					// instead of a single entry.
					pl += 1;
					String URL = "http://www.forum.example/api/app/index.php?module=post_newreply"
							+ "&cookiepre="
							+ userVariables.getCookiepre() + "&auth=" + userVariables.getAuth()
							+ "&saltkey=" + userVariables.getSaltkey();
					LXH_HttpClient c = new LXH_HttpClient();
					RequestParams p = new RequestParams();
					p.put("tid", tid);
					p.put("fid", fid);
					p.put("message", message);
					c.post(URL, p, new LXH_HttpResponseHandler() {
						@Override
						public void onFailure(Throwable error, String content) {

							System.out.println("");
							super.onFailure(error, content);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String content) {
							try {
								JSONObject json = new JSONObject(content);
								int Status = json.getInt("Status");
								if (Status > 0) {
									JSONObject obj = new JSONObject(json.getString("Message"));
									String message = obj
											.getString("messagestr");
									showToastUtil("评论发表成功");
									// Unlike the "D" branch, paging state is kept, so this reload
									// asks for the current page value rather than page 1.
									getdata("true");
								}
							} catch (Exception e) {
								MyLog.e("lsh", e.toString());
								showToastUtil("评论发表失败");
								getdata("true");
							}
							super.onSuccess(content);
						}

					});
				}
			} catch (NumberFormatException e) {
				MyLog.e("lsh", e.toString());
			}
			super.handleMessage(msg);
		}

	}

	@Override
	public void onFinish(String id) {
		// Reads the answer Comm stored for this request id.
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject response = new JSONObject(json);
			int Status = response.getInt("Status");
			if (Status > 0) {
				// Any positive Status hides the alert view before the data is parsed.
				mAbPullToRefreshView.onAlertViewVisibility(false);
				JSONObject jsonobject = new JSONObject(response.getString("Data"));
				int count = jsonobject.getInt("count");
				if (!jsonobject.isNull("postlist")) {
					JSONArray ja = new JSONArray(jsonobject.getString("postlist"));
					if (ja.length() > 0) {
						// Page 1 replaces the list, covering both the first load and any reset by
						// refresh or a "D" comment.
						if (page == 1) {
							itemsHeight.clear();
							lt.clear();
						}
						// drop the entries of an incomplete page before it is loaded again
						if (isRepeatData && page != 1) {
							// Removes from the end backwards so indices stay valid, e.g. ppp 5,
							// page 2 first gave 3 entries (lt size 8, lastDataCount 7, page still
							// 2); the next load removes indices 7, 6, 5, leaving the 5 page-1
							// entries before the fresh page 2 is added.
							for (int j = lastDataCount; j >= (page-1)*ppp; j--) {
								lt.remove(j);
							}
						}
						int i = 0;
						for (i = 0; i < ja.length(); i++) {
							JSONObject j = ja.getJSONObject(i);
							CommentListEntity c = new CommentListEntity();
							if (!j.isNull("pid"))
								c.setPid(j.getString("pid"));
							if (!j.isNull("tid"))
								c.setTid(j.getString("tid"));
							if (!j.isNull("first"))
								c.setFirst(j.getString("first"));
							if (!j.isNull("author"))
								c.setAuthor(j.getString("author"));
							if (!j.isNull("authorid"))
								c.setAuthorid(j.getString("authorid"));
							if (!j.isNull("dateline"))
								c.setDateline(j.getString("dateline"));
							// A missing message becomes "" and a missing support becomes "0";
							// other absent fields stay unset on the entity.
							if (!j.isNull("message"))
								c.setMessage(j.getString("message"));
							else
								c.setMessage("");
							if (!j.isNull("anonymous"))
								c.setAnonymous(j.getString("anonymous"));
							if (!j.isNull("attachment"))
								c.setAttachment(j.getString("attachment"));
							if (!j.isNull("status"))
								c.setStatus(j.getString("status"));
							if (!j.isNull("commentcount"))
								c.setCommentcount(j.getString("commentcount"));
							if (!j.isNull("username"))
								c.setUsername(j.getString("username"));
							if (!j.isNull("adminid"))
								c.setAdminid(j.getString("adminid"));
							if (!j.isNull("groupid"))
								c.setGroupid(j.getString("groupid"));
							if (!j.isNull("support"))
								c.setSupport(j.getString("support"));
							else
								c.setSupport("0");
							if (!j.isNull("memberstatus"))
								c.setMemberstatus(j.getString("memberstatus"));
							if (!j.isNull("number"))
								c.setNumber(j.getString("number"));
							if (!j.isNull("dbdateline"))
								c.setDbdateline(j.getString("dbdateline"));
							List<Comment_Item> ltitem = new ArrayList<Comment_Item>();
							if (!j.isNull("commentlist")) {
								JSONArray jaitem = new JSONArray(j.getString("commentlist"));
								for (int k = 0; k < jaitem.length(); k++) {
									JSONObject jj = jaitem.getJSONObject(k);
									Comment_Item ci = new Comment_Item();
									if (!jj.isNull("id"))
										ci.setId(jj.getString("id"));
									if (!jj.isNull("tid"))
										ci.setTid(jj.getString("tid"));
									if (!jj.isNull("pid"))
										ci.setPid(jj.getString("pid"));
									if (!jj.isNull("author"))
										ci.setAuthor(jj.getString("author"));
									if (!jj.isNull("authorid"))
										ci.setAuthorid(jj.getString("authorid"));
									if (!jj.isNull("dateline"))
										ci.setDateline(jj.getString("dateline"));
									if (!jj.isNull("comment"))
										ci.setComment(jj.getString("comment"));
									if (!jj.isNull("avatarsrc"))
										ci.setAvatarsrc(jj
												.getString("avatarsrc"));
									ltitem.add(ci);
								}
							}
							// 处理帖子链接的图片.

							if (j.has("images")) {
								c.setImages(new ArrayList<String>());
								JSONObject jo = new JSONObject(
										j.getString("images"));
								Iterator<String> iterator = jo.keys();
								// An error while reading one image entry stops the loop but keeps
								// the attachments already added.
								try {
									while (iterator.hasNext()) {
										String key = String.valueOf(iterator
												.next());
										JSONObject value = jo
												.getJSONObject(key);
										c.getImages().add(
												value.getString("attachment"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								MyLog.e("zh", "" + c.getImages().size());
							}
							c.setCommentlist(ltitem);
							lt.add(c);
							// The adapter is notified after every single entry, and the height
							// list is cleared each time because the rows have changed.
							adapter.notifyDataSetChanged();
							itemsHeight.clear();
							adapter.notifyDataSetChanged();
						}
						// After the loop i equals ja.length(); fewer than ppp entries marks the
						// page as short and keeps page unchanged, a full page moves to the next
						// page.
						if (i < ppp) {
							isRepeatData = true;
							lastDataCount = lt.size() - 1;
						} else {
							isRepeatData = false;
							lastDataCount = 0;
							page++;
						}
					}else{
						// An empty postlist only shows the alert and toast when nothing has been
						// loaded yet on page 1; on later pages it is ignored.
						if(lt.size()<=0&&page==1){
							mAbPullToRefreshView.onAlertViewVisibility(true);
							showToastUtil("没有评论赶快去添加吧！");
						}
					}
				}
			} else {
				// A failed Status shows the alert only if the list is still empty on page 1, but
				// always shows the server's messagestr.
				if(lt.size()<=0&&page==1){
					mAbPullToRefreshView.onAlertViewVisibility(true);
				}
				showToastUtil(new JSONObject(response.getString("Message")).getString("messagestr"));
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		// Both indicators are stopped whichever one started the load, also after a parse
		// exception.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onProgress(int id, int percent) {

	}

	@Override
	public void onError(String id, int errorCode) {
		// On a network error the list keeps what it had; the alert is shown only when nothing has
		// been loaded on page 1.
		if(lt.size()<=0&&page==1){
			mAbPullToRefreshView.onAlertViewVisibility(true);
		}
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onCancel(String id) {

	}

	@Override
	public void onReadCache(String id, String json) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static handler, so pending messages are
		// removed and the field cleared only if it still belongs to this finishing instance.
		if (isFinishing() && handler != null && handler.owner() == this) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}
}
