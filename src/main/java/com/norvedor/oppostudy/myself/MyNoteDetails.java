/*
 * Shows one note fetched by the id passed in the launching intent, and lets the user like, share,
 * collect, comment on or edit it. Each server call builds a URL whose query carries the session
 * token, hands it to a new Comm under a string key, and gets its answer back in onFinish, which
 * branches on that key. The detail response fills note and user, and assignment() then paints the
 * views and wires click handlers depending on whether the current user owns the note. Share,
 * unshare and save results reload the detail so note matches the server before the next tap.
 */
package com.norvedor.oppostudy.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxh.util.utils.StrUtil;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Course;
import com.norvedor.oppostudy.entity.MyNotes;
import com.norvedor.oppostudy.entity.User;
import com.norvedor.oppostudy.study.CommentActivity;
import com.norvedor.oppostudy.study.ReadIntroActivity;
import com.norvedor.oppostudy.util.GameURL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的笔记详情界面
 */
public class MyNoteDetails extends Activity implements Comm.OnDownloadListener {
	private RelativeLayout brack;// 标题栏
	private Activity activity;
	private String backName = "";// 标题栏文字显示
	private TextView tv_backName;
	private LinearLayout rl_dibu;
	private RelativeLayout rl_cc;
	private TextView tv_title;
	private TextView tv_couser;// 对应课程
	private TextView tv_content;// 笔记内容
	private TextView tv_zan;// 赞数量
	private ImageView img_zan;
	private TextView tv_pinglun;// 评论数量
	private TextView tv_shoucang;// 收藏数量
	private TextView tv_compile;// 编辑
	private ImageView img_share;// 分享图标
	private ImageView img_shoucang;
	private RelativeLayout rl_zan;// 赞
	private RelativeLayout rl_pinglun;// 评论
	private RelativeLayout rl_share;// 分享
	private RelativeLayout rl_shoucang;// 收藏
	private String url;
	private int zanTotal;
	private String codeDesc;
	private boolean alreadyZan;
	/**
	 * Request keys passed to Comm.load and compared in onFinish; LOADINFO itself is never
	 * compared, because any key not matched there falls into the note-detail branch.
	 */
	private String LOADINFO = "LOADINFO";
	private static final String NOTEADD = "NOTEADD";// 保存笔记
	private String LOADZAN = "LOADZAN";// 赞
	private String SHARE = "SHARE";// 分享
	private String NOSHARE = "NOSHARE";// 取消分享
	private String LOADCOURSE = "LOADCOURSE";
	private String SHOUCHANG = "SHOUCHANG";// 收藏
	/**
	 * Becomes true once any non-empty response has been handled, even one with a negative code;
	 * the back paths then return a non-null Intent with result 120 instead of null.
	 */
	private boolean backOK;
	private int collectTotal;
	private int page = 1;
	private String Nid;
	/**
	 * Holds the last note parsed from the detail response; every click branch reads it, so it must
	 * be set before assignment() wires the listeners.
	 */
	private MyNotes note;
	private String uid;
	User user;
	/**
	 * Both lists only grow: each reload appends again without clearing, so after two loads of a
	 * one-note response each holds two entries.
	 */
	private List<MyNotes> list = new ArrayList<MyNotes>();
	private List<User> ulistList = new ArrayList<User>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mynotedetails);
		activity = this;
		// The note id arrives as a String and is pasted unencoded into the detail URL.
		Nid = getIntent().getStringExtra("id");
		// uid is element 0 of the stored login info; assignment() parses it as an int to compare
		// with the note author's id.
		String[] userLog = GameURL.UserLog(activity);
		GameURL.backNameId = 27;
		uid = userLog[0];
		// getData runs before findViewById, but nothing reads a view until onFinish calls
		// assignment(), so the view fields must be set by the time a LOADINFO result is handled.
		getData(true);
		findViewById();
	}

	/**
	 * needShowCache is true only for the first load from onCreate; reloads after share, unshare or
	 * save pass false so the fresh server state is shown.
	 */
	private void getData(boolean needShowCache) {
		Comm comm = new Comm(activity);
		comm.setOnDownloadListener(this);
		// The query always asks for page 1 with rp=10; page is never changed in this class.
		url = GameURL.URL
				+ "interfaceapi/note/note!detail.action?token="
				+ GameURL.Token(activity) + "&rp=" + 10 + "&page=" + page
				+ "&id=" + Nid;
		comm.load(LOADINFO, url, "", "true", needShowCache);
	}

	/**
	 * 获取控件
	 */
	private void findViewById() {
		tv_backName = (TextView) findViewById(R.id.tv_backName);
		rl_dibu = (LinearLayout) findViewById(R.id.rl_dibu);
		rl_cc = (RelativeLayout) findViewById(R.id.rl_cc);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_couser = (TextView) findViewById(R.id.tv_couser);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_zan = (TextView) findViewById(R.id.tv_zan);
		img_zan = (ImageView) findViewById(R.id.img_zan);
		tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
		tv_shoucang = (TextView) findViewById(R.id.tv_shoucang);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_shoucang = (ImageView) findViewById(R.id.img_shoucang);
		rl_zan = (RelativeLayout) findViewById(R.id.rl_zan);
		rl_pinglun = (RelativeLayout) findViewById(R.id.rl_pinglun);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_shoucang = (RelativeLayout) findViewById(R.id.rl_shoucang);
		brack = (RelativeLayout) findViewById(R.id.brack);
		tv_compile = (TextView) findViewById(R.id.tv_compile);
	}

	/**
	 * 设置视图状态
	 */
	private void assignment() {
		// Counts are turned into text with + "" because setText(int) would treat the number as a
		// string resource id.
		tv_shoucang.setText(note.getCollectTotal() + "");
		tv_title.setText(note.getTitle());
		tv_content.setText(note.getContent());
		tv_zan.setText(note.getZanTotal() + "");
		tv_pinglun.setText(note.getCommentTotal() + "");
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		if (note.getAlreadyZan()) {
			img_zan.setImageResource(R.drawable.ico_zan6);
		} else {
			img_zan.setImageResource(R.drawable.zan_8);
		}
		if (note.getAlreadyCollect()) {
			img_shoucang.setImageResource(R.drawable.save);
		} else {
			img_shoucang.setImageResource(R.drawable.shoucang1);
		}
		// Owner check: if the logged-in id equals the author id, share and edit are shown and the
		// like button is left unwired; otherwise share and edit are hidden and like is wired. A
		// non-numeric uid throws here and is swallowed by the catch in onFinish.
		if (Integer.parseInt(uid) == user.getId()) {
			rl_share.setVisibility(View.VISIBLE);
			tv_compile.setVisibility(View.VISIBLE);
			tv_compile.setOnClickListener(listener);
			rl_shoucang.setOnClickListener(listener);
			if (note.getAlreadyShare()) {
				img_share.setImageResource(R.drawable.ico_fenxiang);
				rl_share.setOnClickListener(listener);
			} else {
				img_share.setImageResource(R.drawable.fenxiang1);
				rl_share.setOnClickListener(listener);
			}
		} else {
			rl_share.setVisibility(View.GONE);
			rl_zan.setOnClickListener(listener);
			rl_shoucang.setOnClickListener(listener);
			tv_compile.setVisibility(View.GONE);
		}
		brack.setOnClickListener(listener);
		rl_pinglun.setOnClickListener(listener);
		// ESSAY notes hide the course link and pad both title and content; other types show the
		// link and pad only the content.
		if (note.getType().equals("ESSAY")) {
			tv_couser.setVisibility(View.GONE);
			tv_content.setPadding(
					(int) getResources().getDimension(
							R.dimen.common_measure_11dp), 0, 0, 0);
			tv_title.setPadding(
					(int) getResources().getDimension(
							R.dimen.common_measure_11dp), 0, 0, 0);
		} else {
			tv_couser.setOnClickListener(listener);
			tv_couser.setVisibility(View.VISIBLE);
			tv_content.setPadding(
					(int) getResources().getDimension(
							R.dimen.common_measure_11dp), 0, 0, 0);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back bar and the back key both finish with result code 120; the Intent is null
			// until backOK is set.
			if (v.getId() == R.id.brack) {
				Intent intent = null;
				if (backOK) {
					intent = new Intent();
				}
				setResult(120, intent);
				finish();
			} else if (v.getId() == R.id.rl_pinglun) {// 评论
				Intent intent = new Intent(activity, CommentActivity.class);
				intent.putExtra("targetid", note.getId());
				intent.putExtra("targettype", "N");
				startActivity(intent);
			} else if (v.getId() == R.id.rl_zan) {// 赞
				Comm comm = new Comm(activity);
				comm.setOnDownloadListener(MyNoteDetails.this);
				String url = GameURL.URL
						+ "interfaceapi/zan/zan!zanContent.action?token="
						+ GameURL.Token(activity) + "&targetType=" + "N"
						+ "&targetId=" + note.getId();
				comm.load(LOADZAN, url, "", "true", false);
			} else if (v.getId() == R.id.rl_share) {// 分享
				Comm comm = new Comm(activity);
				comm.setOnDownloadListener(MyNoteDetails.this);
				// The choice between delete and save depends on note.getAlreadyShare(), which is
				// why a successful SHARE or NOSHARE reloads the detail: otherwise the next tap
				// would send the same request again.
				if (note.getAlreadyShare()) {
					String url = GameURL.URL
							+ "interfaceapi/share/share!delete.action?token="
							+ GameURL.Token(activity) + "&type=" + "N"
							+ "&id=" + note.getId();
					comm.load(NOSHARE, url, "", "true", false);
				} else {
					String url = GameURL.URL
							+ "interfaceapi/share/share!save.action?token="
							+ GameURL.Token(activity) + "&userid=" + uid
							+ "&targettype=" + "N" + "&scope=OPEN"
							+ "&targetid=" + note.getId();
					comm.load(SHARE, url, "", "true", false);
				}
			} else if (v.getId() == R.id.tv_couser) {// 对应课程
				Intent intent = new Intent(activity, ReadIntroActivity.class);
				intent.putExtra("id", note.getTargetId() + "");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (v.getId() == R.id.rl_shoucang) {// 收藏
				Comm comm = new Comm(activity);
				comm.setOnDownloadListener(MyNoteDetails.this);
				String url;
				try {
					// note holds the latest load, so an edited title is sent as it is now.
					url = GameURL.URL
							+ "interfaceapi/collect/collect!collect.action?token="
							+ GameURL.Token(activity) + "&targetId="
							+ note.getId() + "&targetType=N"
							+ "&title="
							+ URLEncoder.encode(note.getTitle(), "UTF-8");
					comm.load(SHOUCHANG, url, "", "true", false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (v.getId() == R.id.tv_compile) {
				// Opens the editor with request code 110; onActivityResult sends the returned
				// title and content to the server.
				Intent intent = new Intent(activity, MyNoteAdd.class);
				intent.putExtra("type", note.getType());
				intent.putExtra("name", note.getTitle());
				intent.putExtra("mold", "B");
				intent.putExtra("content", note.getContent());
				intent.putExtra("title", "编辑笔记");
				startActivityForResult(intent, 110);
			}
		}
	};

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
	public void onFinish(String id) {
		// Any JSON or parsing failure in any branch, including exceptions thrown inside
		// assignment(), ends here and is only printed.
		try {
			// 获取json
			final String json = Comm.getJSONObject(id, activity);
			if (!StrUtil.isEmpty(json)) {
				JSONObject js = new JSONObject(json);// json
				int code = js.getInt("code");
				// A negative code applies to every key: it hides the content and bottom bar as if
				// the note were gone, whichever request produced it.
				if (code >= 0) {
					if (id.equals(NOSHARE)) {
						codeDesc = js.getString("codeDesc");
						// On success the icon changes at once and getData(false) refreshes note;
						// on a non-zero code the icon is set back to the shared state.
						if (code == 0) {
							img_share.setImageResource(R.drawable.fenxiang1);
							Toast.makeText(activity, codeDesc, 2000).show();
							getData(false);
						} else {
							Toast.makeText(activity, codeDesc, 2000).show();
							img_share.setImageResource(R.drawable.ico_fenxiang);
						}
					} else if (id.equals(SHARE)) {
						codeDesc = js.getString("codeDesc");
						if (code == 0) {
							img_share.setImageResource(R.drawable.ico_fenxiang);
							Toast.makeText(activity, codeDesc, 2000).show();
							getData(false);
						} else {
							Toast.makeText(activity, codeDesc, 2000).show();
							img_share.setImageResource(R.drawable.fenxiang1);
						}
					} else if (id.equals(LOADCOURSE)) {
						JSONArray jsonArray = js.getJSONArray("course");
						// One ReadIntroActivity is started per course entry, so a response with
						// three courses opens three screens.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject courseJsonObject = jsonArray
									.getJSONObject(i);
							Course c = new Course();
							c.setId(courseJsonObject.getInt("id"));
							Intent intent = new Intent(activity,
									ReadIntroActivity.class);
							intent.putExtra("id", c.getId() + "");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					} else if (id.equals(LOADZAN)) {
						// Only code 0 updates zanTotal, alreadyZan and codeDesc; any other code
						// shows the previous codeDesc and redraws from the previous values, which
						// are 0, false and null before any successful like.
						if (code == 0) {
							js.getInt("targetId");
							zanTotal = js.getInt("zanTotal");
							codeDesc = js.getString("codeDesc");
							alreadyZan = js.getBoolean("alreadyZan");
							Toast.makeText(activity, codeDesc, 2000).show();
						} else {
							Toast.makeText(activity, codeDesc, 2000).show();
						}
						if (!alreadyZan) {
							tv_zan.setText(zanTotal + "");
							img_zan.setImageResource(R.drawable.zan_8);
						} else {
							tv_zan.setText(zanTotal + "");
							img_zan.setImageResource(R.drawable.ico_zan6);
						}
					} else if (id.equals(SHOUCHANG)) {
						// collectTotal and alreadyCollect come from the server, so the counter
						// shows the server total rather than a local increment.
						collectTotal = js.getInt("collectTotal");
						boolean alreadyCollect = js.getBoolean("alreadyCollect");
						if (!alreadyCollect) {
							img_shoucang.setImageResource(R.drawable.shoucang1);
							tv_shoucang.setText(collectTotal + "");
							Toast.makeText(activity, "取消分享", 2000).show();
						} else {
							// When now collected, the response id of the collect record is passed
							// on to MyCollectLabel along with type N.
							int collectId = js.getInt("id");
							tv_shoucang.setText(collectTotal + "");
							img_shoucang.setImageResource(R.drawable.save);
							Intent i = new Intent(MyNoteDetails.this,
									MyCollectLabel.class);
							i.putExtra("id", collectId);
							i.putExtra("type", "N");
							startActivity(i);
						}
					} else if (id.equals(NOTEADD)) {
						// This local codeDesc shadows the field, so a save result never changes
						// the text later shown by a failed like.
						String codeDesc = js.getString("codeDesc");
						if (code == 0) {
							Toast.makeText(activity, codeDesc, 2000).show();
							getData(false);
						} else {
							Toast.makeText(activity, codeDesc, 2000).show();
						}
					} else {
						// Each element overwrites note and user, so after the loop they hold the
						// last element. With an empty array they keep their earlier values, or
						// stay null on the first load, in which case assignment() throws into the
						// catch.
						JSONArray jsonArray = new JSONArray(js.getString("noteList"));
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								note = new MyNotes();
								note.setId(jsonObject.getInt("id"));
								note.setContent(jsonObject.getString("content"));
								note.setTitle(jsonObject.getString("title"));
								note.setType(jsonObject.getString("type"));
								note.setCreatedate(jsonObject
										.getString("createdate"));
								note.setZanTotal(jsonObject.getInt("zanTotal"));
								note.setTargetId(jsonObject.getInt("targetid"));
								note.setCollectTotal(jsonObject
										.getInt("collectTotal"));
								note.setAlreadyCollect(jsonObject
										.getBoolean("alreadyCollect"));
								note.setAlreadyShare(jsonObject
										.getBoolean("alreadyShare"));
								note.setAlreadyZan(jsonObject
										.getBoolean("alreadyZan"));
								JSONObject userObject = jsonObject
										.getJSONObject("user");
								user = new User();
								user.setId(userObject.getInt("id"));
								user.setName(userObject.getString("name"));
								user.setImg(userObject.getString("img"));
								list.add(note);
								ulistList.add(user);
							}
						}
						// Runs for LOADINFO and for any other unmatched key, repainting every view
						// from note and user.
						assignment();
					}
				} else {
					rl_cc.setVisibility(View.GONE);
					Toast.makeText(activity, "该笔记已删除或者不存在", 2000).show();
					brack.setOnClickListener(listener);
					rl_dibu.setVisibility(View.GONE);
					tv_compile.setVisibility(View.GONE);
				}
				// Set after any handled response, so backing out even after a failed action
				// returns a non-null Intent.
				this.backOK = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 110 is handled and resultCode is ignored; a null Intent, as from a plain
		// back out of the editor, sends nothing.
		if (data != null) {
			switch (requestCode) {
			case 110:
				String title = data.getStringExtra("title");
				String content = data.getStringExtra("content");
				// Both fields must be non-empty; if either is empty the save is skipped silently.
				// Its NOTEADD response reloads the detail on code 0.
				if (!StrUtil.isEmpty(title) && !StrUtil.isEmpty(content)) {
					try {
						Comm comm = new Comm(activity);
						comm.setOnDownloadListener(MyNoteDetails.this);
						String url = GameURL.URL
								+ "interfaceapi/note/note!save.action?token="
								+ GameURL.Token(activity) + "&id="
								+ note.getId() + "&content="
								+ URLEncoder.encode(content, "UTF-8")
								+ "&title="
								+ URLEncoder.encode(title, "UTF-8");
						comm.load(NOTEADD, url, "", "true", false);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key mirrors the back-bar click, returning result 120 with an Intent only once
		// backOK is set; other keys go straight to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = null;
			if (backOK) {
				intent = new Intent();
			}
			setResult(120, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onReadCache(String id, String json) {
	}
}
