package com.norvedor.oppostudy.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.entity.Comments;
import com.norvedor.oppostudy.practice.MyProgressDialog;
import com.norvedor.oppostudy.util.GameURL;
import com.oppo.forum.home.CommentItemPLActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A writing panel at the bottom of the screen for the community's comments, answers, shares, new
 * labels and forum posts. The intent's "poptype" picks what it writes and where it sends it:
 * <ul>
 * <li>2 a comment on a classmate-circle post ("targetid")</li>
 * <li>3 a reply to a comment on one ("targetid", "parentId", "becommentuserid")</li>
 * <li>4 an answer to a question ("id"), with pictures</li>
 * <li>5 a share of a question ("targetid"), with what the user says about it</li>
 * <li>6 a new collection label, named by the text</li>
 * <li>7 a forum post in a project ("projectId"), with pictures</li>
 * <li>8 a share of a market share ("targetid")</li>
 * <li>9 an answer to a market share ("id"), with pictures</li>
 * <li>11 a reply to an answer ("id", "parentanswerid")</li>
 * </ul>
 * Once the server has taken it, the panel closes with result code 100; a comment or reply also
 * returns the saved comment under "comments". Cancelling closes it without a result.
 * <p>
 * The forum's comment list opens this panel with "type" (A to comment on a thread, D to review a
 * floor) and "index" instead of a poptype. That is the contract of the forum's own comment panel,
 * CommentItemPLActivity, so such requests are handed on to it, and its result goes straight back
 * to the caller.
 */
public class SelectPicPopupWindow extends Activity implements Comm.OnDownloadListener {

	private static final int RESULT_SENT = 100;
	private static final int REQUEST_PICTURE = 1;
	private static final int MAX_PICTURES = 9;
	private static final String SEND = "SelectPicPopupWindow_send";
	private static final String BOUNDARY = "----SelectPicPopupWindowBoundary";

	private int poptype;
	private EditText contentEdit;
	private LinearLayout picturesRow;
	private TextView addPicture;
	private final List<Uri> pictures = new ArrayList<Uri>();
	private boolean sending;
	private int thumbSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (!intent.hasExtra("poptype") && intent.hasExtra("type")) {
			Intent forum = new Intent(this, CommentItemPLActivity.class);
			forum.putExtras(intent);
			forum.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(forum);
			finish();
			return;
		}
		APP.Add(this);
		poptype = intent.getIntExtra("poptype", 0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(buildView());
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private boolean takesPictures() {
		return poptype == 4 || poptype == 7 || poptype == 9;
	}

	private View buildView() {
		int padding = dp(12);
		thumbSize = dp(64);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);

		LinearLayout header = new LinearLayout(this);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = headerText("取消", Gravity.LEFT);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = headerText(titleText(), Gravity.CENTER);
		TextView submit = headerText("发送", Gravity.RIGHT);
		submit.setTextColor(Color.rgb(0x47, 0xB4, 0x88));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		header.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
		header.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(header);

		contentEdit = new EditText(this);
		contentEdit.setHint(hintText());
		contentEdit.setGravity(Gravity.TOP | Gravity.LEFT);
		if (poptype == 6) {
			contentEdit.setSingleLine();
		} else {
			contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			contentEdit.setMinLines(4);
		}
		LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		editParams.topMargin = padding;
		root.addView(contentEdit, editParams);

		if (takesPictures()) {
			picturesRow = new LinearLayout(this);
			picturesRow.setOrientation(LinearLayout.HORIZONTAL);
			addPicture = new TextView(this);
			addPicture.setText("+");
			addPicture.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			addPicture.setGravity(Gravity.CENTER);
			addPicture.setTextColor(Color.GRAY);
			addPicture.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
			addPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
					pick.setType("image/*");
					startActivityForResult(pick, REQUEST_PICTURE);
				}
			});
			picturesRow.addView(addPicture, new LinearLayout.LayoutParams(thumbSize, thumbSize));
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rowParams.topMargin = padding;
			root.addView(picturesRow, rowParams);
		}
		return root;
	}

	private TextView headerText(String text, int gravity) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setGravity(gravity);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setTextColor(Color.DKGRAY);
		return view;
	}

	private String titleText() {
		switch (poptype) {
		case 2:
			return "写评论";
		case 3:
		case 11:
			return "回复";
		case 4:
		case 9:
			return "回答";
		case 5:
		case 8:
			return "分享";
		case 6:
			return "新建标签";
		case 7:
			return "发帖";
		default:
			return "";
		}
	}

	private String hintText() {
		switch (poptype) {
		case 2:
			return "添加评论...";
		case 3:
		case 11:
			return "添加回复...";
		case 4:
		case 9:
			return "添加回答...";
		case 6:
			return "标签名称";
		default:
			return "说点什么...";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null
				&& pictures.size() < MAX_PICTURES) {
			addThumbnail(data.getData());
		}
	}

	/**
	 * Shows the chosen picture before the add tile; tapping it takes it out again.
	 */
	private void addThumbnail(final Uri uri) {
		pictures.add(uri);
		final ImageView thumb = new ImageView(this);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
		params.rightMargin = dp(6);
		picturesRow.addView(thumb, picturesRow.getChildCount() - 1, params);
		Glide.with(this).load(uri).into(thumb);
		thumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pictures.remove(uri);
				picturesRow.removeView(thumb);
				addPicture.setVisibility(View.VISIBLE);
			}
		});
		if (pictures.size() >= MAX_PICTURES) {
			addPicture.setVisibility(View.GONE);
		}
	}

	private void send() {
		if (sending) {
			return;
		}
		String content = contentEdit.getText().toString().trim();
		// A share may go without words; everything else needs text.
		if (content.length() == 0 && poptype != 5 && poptype != 8) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		String url;
		try {
			url = requestUrl(URLEncoder.encode(content, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return;
		}
		if (url == null) {
			return;
		}
		sending = true;
		if (pictures.isEmpty()) {
			Comm comm = new Comm(this);
			comm.setOnDownloadListener(this);
			comm.load(SEND, url, "", "true", false);
		} else {
			new MyAsyncTask().execute(url);
		}
	}

	/**
	 * The request for this poptype, or null for one this panel does not know.
	 */
	private String requestUrl(String content) {
		Intent intent = getIntent();
		String token = "token=" + GameURL.Token(this);
		switch (poptype) {
		case 2:
			return GameURL.URL + "interfaceapi/comment/comment!save.action?" + token + "&targettype=D&targetid="
					+ intent.getIntExtra("targetid", 0) + "&content=" + content;
		case 3:
			return GameURL.URL + "interfaceapi/comment/comment!save.action?" + token + "&targettype=D&targetid="
					+ intent.getIntExtra("targetid", 0) + "&parentid=" + intent.getIntExtra("parentId", 0)
					+ "&becommentuserid=" + intent.getIntExtra("becommentuserid", 0) + "&content=" + content;
		case 4:
		case 9:
			return GameURL.URL + "interfaceapi/know/knowquestion!saveAnswer.action?" + token + "&id="
					+ intent.getIntExtra("id", 0) + "&text=" + content;
		case 11:
			return GameURL.URL + "interfaceapi/know/knowquestion!saveAnswer.action?" + token + "&id="
					+ intent.getIntExtra("id", 0) + "&parentId=" + intent.getIntExtra("parentanswerid", 0)
					+ "&text=" + content;
		case 5:
			return GameURL.URL + "interfaceapi/share/share!save.action?" + token + "&targettype=Q&scope=OPEN&targetid="
					+ intent.getIntExtra("targetid", 0) + "&content=" + content;
		case 8:
			return GameURL.URL + "interfaceapi/share/share!save.action?" + token + "&targettype=S&scope=OPEN&targetid="
					+ intent.getIntExtra("targetid", 0) + "&content=" + content;
		case 6:
			return GameURL.URL + "interfaceapi/collect/collect!saveTag.action?" + token + "&name=" + content
					+ (intent.hasExtra("type") ? "&type=" + intent.getStringExtra("type") : "");
		case 7:
			return GameURL.URL + "interfaceapi/forumintmgt/forum!save.action?" + token + "&projectId="
					+ intent.getIntExtra("projectId", 0) + "&content=" + content;
		default:
			return null;
		}
	}

	/**
	 * Reads the server's answer: code 0 closes the panel with its result, anything else shows the
	 * server's message and keeps the text for another try.
	 */
	private void handleResponse(String response) {
		sending = false;
		if (response == null || response.length() == 0) {
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(response);
			if (json.getInt("code") != 0) {
				Toast.makeText(this, json.optString("codeDesc", "发送失败"), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent result = new Intent();
			if (poptype == 2 || poptype == 3) {
				result.putExtra("comments", readComment(json));
			}
			setResult(RESULT_SENT, result);
			finish();
		} catch (Exception e) {
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The saved comment, in the fields of a classmate-circle comment list entry.
	 */
	private Comments readComment(JSONObject json) {
		Comments comments = new Comments();
		comments.setId(json.optInt("id"));
		comments.setContent(json.optString("content"));
		comments.setParentId(json.optInt("parentId"));
		comments.setBeReplyUserName(json.optString("beReplyUserName"));
		comments.setTagetId(json.optInt("targetId"));
		comments.setCreateDate(json.optString("createDate"));
		comments.setTagetType(json.optString("targetType"));
		comments.setBeReplyUserID(json.optInt("beReplyUserId"));
		JSONObject user = json.optJSONObject("user");
		if (user != null) {
			comments.getUser().setId(user.optInt("id"));
			comments.getUser().setName(user.optString("name"));
			comments.getUser().setImg(user.optString("img"));
			comments.getUser().setLoginName(user.optString("loginName"));
		}
		return comments;
	}

	@Override
	public void onFinish(String id) {
		if (SEND.equals(id)) {
			handleResponse(Comm.getJSONObject(id, this));
		}
	}

	@Override
	public void onError(String id, int code) {
		sending = false;
	}

	@Override
	public void onProgress(int current, int total) {
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onReadCache(String id, String data) {
	}

	/**
	 * Sends the text with the chosen pictures, as a multipart POST to the request's address with
	 * one "file" part per picture, while a loading dialog shows.
	 */
	public class MyAsyncTask extends AsyncTask<String, Void, String> {

		private MyProgressDialog dialog;
		/** The pictures as they were when sending began. */
		private final List<Uri> files = new ArrayList<Uri>(pictures);

		@Override
		protected void onPreExecute() {
			dialog = new MyProgressDialog(SelectPicPopupWindow.this, R.style.CustomProgressDialog, this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(params[0]).openConnection();
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setConnectTimeout(20000);
				connection.setReadTimeout(60000);
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				DataOutputStream out = new DataOutputStream(connection.getOutputStream());
				for (int i = 0; i < files.size(); i++) {
					out.writeBytes("--" + BOUNDARY + "\r\n");
					out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"picture" + i + ".jpg\"\r\n");
					out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
					InputStream in = getContentResolver().openInputStream(files.get(i));
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.writeBytes("\r\n");
				}
				out.writeBytes("--" + BOUNDARY + "--\r\n");
				out.flush();
				out.close();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try {
					copy(in, body);
				} finally {
					in.close();
				}
				return new String(body.toByteArray(), "UTF-8");
			} catch (Exception e) {
				return null;
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		private void copy(InputStream in, OutputStream out) throws java.io.IOException {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			handleResponse(result);
		}
	}
}
