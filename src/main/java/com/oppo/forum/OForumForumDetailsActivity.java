/*
 * Loads one forum thread with a viewthread request for its first post only, then fills the header,
 * the post's HTML and its photo grid from the reply, and lets the user add a support or open the
 * reply list. Every network reply arrives in onFinish, keyed by the request id passed to
 * Comm.load. The reply count is shared with the comment list through the static detaHandler, which
 * adds what that screen reports. On leaving, back() passes the support and reply counts to the
 * opening list's static handler before finishing.
 */
package com.oppo.forum;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.pullview.TitleBar;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.home.ForumArrayList;
import com.oppo.forum.home.FriendTheTheme;
import com.oppo.forum.home.FriendTheTiezi;
import com.oppo.forum.home.HomePageActivity;
import com.oppo.forum.network.Comm;
import com.oppo.forum.personalcenter.MyCollectionActivity;
import com.oppo.forum.personalcenter.MyTheTheme;
import com.oppo.forum.photoview.ImagePagerActivity;
import com.oppo.forum.plate.PlateListActivity;
import com.oppo.forum.util.NoScrollGridView;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.util.ImageLoad;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子详情: one thread ("fId", the tid; "Name", its subject) with its first post (its message and
 * photos, shown as the reply rows show theirs), its supports and a way to the replies (OForumCommentListActivity). When it closes, the list it came from
 * ("typeactivity", row "index") gets the new support and reply counts.
 */
public class OForumForumDetailsActivity extends LXH_FragmentActivity implements Comm.OnDownloadListener {

	/** OForumCommentListActivity reports the number of replies it added as msg.obj. */
	public static Handler detaHandler;
	/**
	 * The handler this instance put in detaHandler, so onDestroy can clear the static only while
	 * it still points here and not at a later details screen's handler.
	 */
	private Handler ownHandler;

	/**
	 * fid and pid stay empty until the viewthread reply fills them; the support request and the
	 * comment list take whatever they hold when tapped.
	 */
	private String tid, fid = "", pid = "", name, typeactivity;
	private int index;
	/**
	 * The counts shown on screen and handed back by back(); each viewthread reply resets both from
	 * the server.
	 */
	private int replies = 0, support = 0;
	private Variables userVariables;
	private ImageView userimage;
	private TextView username, userdate, htmltv, zan, commentlist;
	private WebView webView1;
	private NoScrollGridView photos;

	@Override
	public void setView() {
		// Any failure here, such as an intent with no extras, is only logged, and the screen is
		// left without its views bound or its data requested.
		try {
			setAbContentView(R.layout.forum_forumdetailsactivity);
			tid = String.valueOf(getIntent().getExtras().get("fId"));
			name = getIntent().getStringExtra("Name");
			typeactivity = getIntent().getStringExtra("typeactivity");
			// -1 when the extra is absent, which makes back() skip the count message.
			index = getIntent().getIntExtra("index", -1);
			userVariables = PublicModel.getUserEntity(this);
			settitleview("帖子详情");
			// Publishing the handler before the data is requested lets OForumCommentListActivity
			// report new replies while this screen stays open.
			detaHandler = ownHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
						// msg.obj must be a String holding an integer: with replies at 4 and obj
						// "2", the screen shows 6. Anything else is logged and the count is
						// unchanged.
						replies += Integer.parseInt((String) msg.obj);
						commentlist.setText(String.valueOf(replies));
					} catch (Exception e) {
						MyLog.e("lsh", e.toString());
					}
				}
			};
			// findview must run before getdata, because onFinish writes to the views it looks up.
			findview();
			getdata("true");
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void findview() {
		userimage = (ImageView) findViewById(R.id.userimage);
		username = (TextView) findViewById(R.id.username);
		userdate = (TextView) findViewById(R.id.userdate);
		htmltv = (TextView) findViewById(R.id.htmltv);
		webView1 = (WebView) findViewById(R.id.webView1);
		photos = (NoScrollGridView) findViewById(R.id.noScrollGridView1);
		zan = (TextView) findViewById(R.id.zan);
		commentlist = (TextView) findViewById(R.id.commentlist);
		htmltv.setText(name);
		findViewById(R.id.zanclick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The post id comes from the first post of the viewthread reply; the answer
				// returns to onFinish under the id support.
				String URL = "http://www.forum-site.example/api/oppo/index.php?module=support&cookiepre="
						+ userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey()
						+ "&tid=" + tid + "&pid=" + pid;
				Comm c = new Comm(OForumForumDetailsActivity.this);
				c.setOnDownloadListener(OForumForumDetailsActivity.this);
				c.load("support", URL, "", "true", false);
			}
		});
		commentlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OForumForumDetailsActivity.this, OForumCommentListActivity.class);
				intent.putExtra("tid", tid);
				intent.putExtra("fid", fid);
				// The count is passed as a string; replies added on that screen come back through
				// detaHandler.
				intent.putExtra("commentcount", String.valueOf(replies));
				intent.putExtra("typeactivity", typeactivity);
				startActivity(intent);
			}
		});
	}

	private void getdata(String isanim) {
		// page=1 with ppp=1 asks for a single post, the thread's first, which is all onFinish
		// reads.
		String URL = "http://www.forum.example/api/app/index.php?module=viewthread"
				+ "&cookiepre=" + userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey()
				+ "&tid=" + tid + "&page=1&ppp=1";
		Comm c = new Comm(this);
		c.setOnDownloadListener(this);
		c.load("viewthread", URL, "", isanim, false);
	}

	private void settitleview(String title) {
		try {
			TitleBar titleBar = getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
			LinearLayout left = titleBar.getLogoLayoutView();
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					back();
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/** Hands the counts to the list this thread was opened from, then closes. */
	private void back() {
		// An unrecognized or missing typeactivity leaves h null, so the screen still finishes but
		// no list is told the new counts.
		Handler h = null;
		if ("HomePageActivity".equals(typeactivity)) {
			h = HomePageActivity.homeHandler;
		} else if ("PlateListActivity".equals(typeactivity)) {
			h = PlateListActivity.arayListHandler;
		} else if ("OForumSeekActivity".equals(typeactivity)) {
			h = OForumSeekActivity.arayListHandler;
		} else if ("MyCollectionActivity".equals(typeactivity)) {
			h = MyCollectionActivity.arayListHandler;
		} else if ("MyTheTheme".equals(typeactivity)) {
			h = MyTheTheme.arayListHandler;
		} else if ("ForumArrayList".equals(typeactivity)) {
			h = ForumArrayList.arayListHandler;
		} else if ("FriendTheTheme".equals(typeactivity)) {
			h = FriendTheTheme.arayListHandler;
		} else if ("FriendTheTiezi".equals(typeactivity)) {
			h = FriendTheTiezi.arayListHandler;
		}
		if (h != null && index >= 0) {
			// The message carries the support count under zan and the reply count under pl, both
			// as strings, and the row index as an int.
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("zan", String.valueOf(support));
			b.putString("pl", String.valueOf(replies));
			b.putInt("index", index);
			msg.setData(b);
			h.sendMessage(msg);
		}
		// The result code is set whether or not a message was sent.
		setResult(200);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() too, so the opening list gets the counts whichever way
		// the user leaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFinish(String id) {
		// Comm.getJSONObject gives the response text for the request id. A Status above 0 means
		// success, and Data holds a second JSON document as a string, so it is parsed again.
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject jo = new JSONObject(json);
			if (jo.getInt("Status") > 0) {
				JSONObject data = new JSONObject(jo.getString("Data"));
				if ("viewthread".equals(id)) {
					JSONObject thread = data.getJSONObject("thread");
					fid = thread.optString("fid");
					htmltv.setText(thread.getString("subject"));
					username.setText(thread.optString("author"));
					userdate.setText(thread.optString("dateline"));
					// Replaces any count added through detaHandler with the server's figure.
					replies = thread.optInt("replies");
					commentlist.setText(String.valueOf(replies));
					ImageLoad.getInstance().displayImage(this, userimage, thread.optString("avatarsrc"),
							R.drawable.forum_oppomoren, R.drawable.forum_oppomoren, 2);
					JSONArray postlist = data.getJSONArray("postlist");
					// An empty postlist leaves pid empty and support at its last value, and shows
					// no message or photos.
					if (postlist.length() > 0) {
						JSONObject first = postlist.getJSONObject(0);
						pid = first.getString("pid");
						support = first.optInt("support");
						zan.setText(String.valueOf(support));
						webView1.loadDataWithBaseURL("http://www.forum.example/", first.optString("message"),
								"text/html", "utf-8", null);
						List<String> images = new ArrayList<String>();
						// images is an object of entries; each entry's attachment path is gathered
						// in key iteration order and prefixed with the site only when shown.
						JSONObject attached = first.optJSONObject("images");
						if (attached != null) {
							Iterator<String> keys = attached.keys();
							while (keys.hasNext()) {
								images.add(attached.getJSONObject(keys.next()).getString("attachment"));
							}
						}
						showPhotos(images);
					}
				} else if ("support".equals(id)) {
					// The support reply carries the new total, not an increment.
					support = data.getInt("support");
					zan.setText(String.valueOf(support));
					showToastUtil(new JSONObject(jo.getString("Message")).getString("messagestr"));
				}
			} else {
				showToastUtil(new JSONObject(jo.getString("Message")).getString("messagestr"));
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/** The first post's photos in a grid, as the reply rows show theirs; a tap opens them in the picture pager. */
	private void showPhotos(final List<String> images) {
		photos.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public Object getItem(int position) {
				return images.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each cell is inflated anew and sized square at a third of the screen width less
				// 10 px, so a 1080 px wide screen gives 350 px cells.
				View item = LayoutInflater.from(OForumForumDetailsActivity.this)
						.inflate(R.layout.forum_forumdetails_gradview_item, null);
				ImageView image = (ImageView) item.findViewById(R.id.image);
				ViewGroup.LayoutParams lp = image.getLayoutParams();
				lp.width = getResources().getDisplayMetrics().widthPixels / 3 - 10;
				lp.height = lp.width;
				image.setLayoutParams(lp);
				ImageLoad.getInstance().displayImage(OForumForumDetailsActivity.this, image,
						"http://www.forum-site.example/" + images.get(position), R.drawable.forum_oppomoren,
						R.drawable.forum_oppomoren, 2);
				return item;
			}
		});
		photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The full address of every photo goes to the pager with the tapped position, so
				// the pager opens at that photo and can page through the rest.
				String[] urls = new String[images.size()];
				for (int i = 0; i < urls.length; i++) {
					urls[i] = "http://www.forum-site.example/" + images.get(i);
				}
				Intent intent = new Intent(OForumForumDetailsActivity.this, ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", position);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cleared only when finishing and while still owned by this instance, so a newer details
		// screen's handler outlives this one's destruction.
		if (isFinishing() && detaHandler == ownHandler) {
			detaHandler = null;
		}
		super.onDestroy();
	}

	/**
	 * Progress, errors, cancels and cached replies are ignored; after a failed request the screen
	 * keeps whatever it last showed.
	 */
	@Override
	public void onProgress(int id, int percent) {
	}

	@Override
	public void onError(String id, int errorCode) {
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String json) {
	}
}
