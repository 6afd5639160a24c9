/*
 * Collects a new thread's board, optional theme, title, text and pictures, and posts them as form
 * fields to the forum's newthread module. The user's cookiepre, auth and saltkey from PublicModel
 * go in the URL query. Its static helpers are also used by PhotoPostActivity. PictureAdapter,
 * PictureClick, putPictures and addTakenPicture all work on the static MyConstant lists of chosen
 * bitmaps and their paths or Uris, which must stay the same length and order. SendHandler turns
 * the forum's JSON answer into a toast and a success flag.
 */
package com.oppo.forum.published;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.LXH_HttpResponseHandler;
import com.lxh.util.http.RequestParams;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.constant.MyConstant;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * 发帖: a new thread in a board ("fid" and its "title" when opened from a board, otherwise chosen in
 * PostingPlateActivity), with an optional theme (PostingZhuTiActivity) and up to nine pictures
 * (type "A" of the picture screens, kept in MyConstant.chooseBitmap). The screens it opens report
 * through imghandler: what 0 pictures chosen, arg1 1 a picture removed, arg1 2 a board (arg2 fid,
 * obj name), arg1 3 a theme (what typeid, obj name).
 */
public class PostingActivity extends LXH_FragmentActivity {

	/**
	 * Replaced on each setView, so messages reach only the newest instance.
	 * PostingZhuTiActivityAdapter calls dispatchMessage on it directly, so theme messages run at
	 * once on the caller's thread.
	 */
	public static Handler imghandler;

	private static final int REQUEST_PICTURE = 1;

	private Variables userVariables;
	/**
	 * Stays empty until a board comes from the intent or from a board message. Both the theme
	 * picker and send require it.
	 */
	private String fid = "";
	/**
	 * 0 means no theme, and it is then sent as "0".
	 */
	private int typeid = 0;
	private EditText subjectEdit, messageEdit;
	private TextView plateName, zhuti;
	private PictureAdapter adapter;
	private boolean sending = false;

	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.forum_postingactivity);
			userVariables = PublicModel.getUserEntity(this);
			settitleview("发帖");
			// The lists are static, so pictures chosen for an earlier thread would otherwise show
			// and be sent again.
			MyConstant.chooseBitmap.clear();
			MyConstant.chooseBtString.clear();
			imghandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// A new board clears the theme, since the old typeid belongs to the old board.
					if (msg.arg1 == 2) {
						fid = String.valueOf(msg.arg2);
						plateName.setText((String) msg.obj);
						typeid = 0;
						zhuti.setText("");
					} else if (msg.arg1 == 3) {
						typeid = msg.what;
						zhuti.setText((String) msg.obj);
					} else {
						// Any other arg1, such as what 0 after choosing or arg1 1 after a removal,
						// only redraws the grid from the shared lists.
						adapter.notifyDataSetChanged();
					}
				}
			};
			findview();
			// An fid extra, when present, sets the board at once. The title extra is only shown.
			if (!StrUtil.isEmpty(getIntent().getStringExtra("fid"))) {
				fid = getIntent().getStringExtra("fid");
				plateName.setText(getIntent().getStringExtra("title"));
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void findview() {
		subjectEdit = (EditText) findViewById(R.id.editText1);
		messageEdit = (EditText) findViewById(R.id.editText2);
		plateName = (TextView) findViewById(R.id.textView52);
		zhuti = (TextView) findViewById(R.id.zhuti);
		findViewById(R.id.xuanzheplate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(PostingActivity.this, PostingPlateActivity.class));
			}
		});
		findViewById(R.id.xuanzhezhuti).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Themes are listed per board, so the fid is passed on and the picker is blocked
				// without one.
				if (StrUtil.isEmpty(fid)) {
					showToastUtil("请先选择版块");
					return;
				}
				Intent intent = new Intent(PostingActivity.this, PostingZhuTiActivity.class);
				intent.putExtra("fid", fid);
				startActivity(intent);
			}
		});
		GridView gridview = (GridView) findViewById(R.id.gridview);
		adapter = new PictureAdapter(this);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new PictureClick(this, "A", REQUEST_PICTURE));
	}

	private void settitleview(String title) {
		try {
			TitleBar titleBar = getTitleBar();
			titleBar.setTitleText(title);
			titleBar.setleftView(R.layout.forum_top_regiht_back);
			titleBar.setTitleBarBackgroundColor(getResources().getColor(R.color.color_47B488));
			titleBar.setChildViewFillParent(true);
			titleBar.addRightView(R.layout.forum_toviewlistshuoming);
			titleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER, Gravity.LEFT);
			LinearLayout click = titleBar.getRightLayout();
			((TextView) click.findViewById(R.id.textView1)).setText("发表");
			click.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					send();
				}
			});
			titleBar.getLogoLayoutView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} catch (Resources.NotFoundException e) {
			MyLog.e("lsh", e.toString());
		}
	}

	/**
	 * Checks run in order: board, title, text. Pictures are optional here, and a tap while a post
	 * is in flight is ignored without a toast.
	 */
	private void send() {
		String subject = subjectEdit.getText().toString().trim();
		String message = messageEdit.getText().toString().trim();
		if (StrUtil.isEmpty(fid)) {
			showToastUtil("请先选择版块");
		} else if (StrUtil.isEmpty(subject)) {
			showToastUtil("标题不能为空");
		} else if (StrUtil.isEmpty(message)) {
			showToastUtil("内容不能为空");
		} else if (!sending) {
			sending = true;
			RequestParams p = new RequestParams();
			p.put("fid", fid);
			p.put("typeid", String.valueOf(typeid));
			p.put("subject", subject);
			p.put("message", message);
			putPictures(p, 80);
			String URL = "http://www.forum.example/api/app/index.php?module=newthread&cookiepre="
					+ userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey();
			new LXH_HttpClient().post(URL, p, new SendHandler(this) {
				@Override
				public void onDone(boolean ok) {
					sending = false;
					if (ok) {
						// RESULT_OK reaches a caller that used startActivityForResult. On failure
						// the screen stays open with its input.
						setResult(RESULT_OK);
						finish();
					}
				}
			});
		}
	}

	/** Adds the chosen pictures as JPEG in Base64: "imagecount", then "image0" and on. */
	public static void putPictures(RequestParams p, int quality) {
		// Each bitmap is compressed into its own stream and encoded with NO_WRAP, so the Base64
		// text has no line breaks. For example, two pictures give imagecount "2", image0 and
		// image1. With none, only imagecount "0" is added.
		p.put("imagecount", String.valueOf(MyConstant.chooseBitmap.size()));
		for (int i = 0; i < MyConstant.chooseBitmap.size(); i++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MyConstant.chooseBitmap.get(i).compress(Bitmap.CompressFormat.JPEG, quality, out);
			p.put("image" + i, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (addTakenPicture(this, requestCode == REQUEST_PICTURE && resultCode == RESULT_OK ? data : null)) {
			adapter.notifyDataSetChanged();
		}
	}

	/** A photo from the camera (its Uri in data) joins the chosen pictures. */
	public static boolean addTakenPicture(Activity activity, Intent data) {
		// Nothing is added without a Uri or when MAX pictures are already chosen, which keeps the
		// same limit as ImageGridAdapter.
		if (data == null || data.getData() == null || MyConstant.chooseBitmap.size() >= PictureAdapter.MAX) {
			return false;
		}
		try {
			Uri uri = data.getData();
			// The bitmap is decoded at full size, not read down as ImageGridAdapter does. Any
			// failure to read it is logged and reported as false.
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
			MyConstant.chooseBitmap.add(bitmap);
			// The Uri string goes into the path list, so both lists keep the same length and
			// matching indices for ImageGridAdapter's removal by index.
			MyConstant.chooseBtString.add(uri.toString());
			return true;
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
			return false;
		}
	}

	/**
	 * The chosen pictures, then one "add" cell while fewer than nine are chosen.
	 */
	public static class PictureAdapter extends BaseAdapter {
		/**
		 * Read by addTakenPicture as the limit for camera photos as well.
		 */
		static final int MAX = 9;
		private Activity activity;

		public PictureAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			int n = MyConstant.chooseBitmap.size();
			// One extra add cell appears while below MAX. For example, 3 chosen gives 4 cells, and
			// 9 gives 9 cells with no add cell.
			return n < MAX ? n + 1 : n;
		}

		@Override
		public Object getItem(int position) {
			// The add cell has no item, so it returns null.
			return position < MyConstant.chooseBitmap.size() ? MyConstant.chooseBitmap.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.forum_posting_gradview_item, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			// Both branches set the image, so a recycled cell drops an earlier bitmap.
			if (position < MyConstant.chooseBitmap.size()) {
				image.setImageBitmap(MyConstant.chooseBitmap.get(position));
			} else {
				image.setImageResource(R.drawable.forum_icon_addpic_unfocused);
			}
			return convertView;
		}
	}

	/** The add cell opens the picture chooser, a picture opens ImageChaKan to look at or remove it. */
	public static class PictureClick implements AdapterView.OnItemClickListener {
		private Activity activity;
		private String type;
		private int requestCode;

		public PictureClick(Activity activity, String type, int requestCode) {
			this.activity = activity;
			this.type = type;
			this.requestCode = requestCode;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions below the chosen count are pictures. The one cell past them is the add
			// cell, by the same rule as PictureAdapter.getCount.
			if (position < MyConstant.chooseBitmap.size()) {
				Intent intent = new Intent(activity, ImageChaKan.class);
				intent.putExtra("type", type);
				// id is the picture's index in the shared MyConstant lists.
				intent.putExtra("id", position);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, PictureChooseActivity.class);
				intent.putExtra("type", type);
				// Started for a result, so the calling activity's onActivityResult gets the camera
				// photo under requestCode.
				activity.startActivityForResult(intent, requestCode);
			}
		}
	}

	/** Reads the forum's answer (Status, Message.messagestr) and shows the message. */
	public abstract static class SendHandler extends LXH_HttpResponseHandler {
		private LXH_FragmentActivity activity;

		public SendHandler(LXH_FragmentActivity activity) {
			this.activity = activity;
		}

		public abstract void onDone(boolean ok);

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			boolean ok = false;
			try {
				JSONObject json = new JSONObject(content);
				// A Status above 0 counts as success. A missing Status, a non-number Status or an
				// unparseable body falls to the catch and leaves ok false.
				ok = json.getInt("Status") > 0;
				// Message holds JSON text, which is parsed a second time for messagestr. If that
				// fails after Status was read, ok keeps its value but no toast is shown.
				activity.showToastUtil(new JSONObject(json.getString("Message")).getString("messagestr"));
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
			}
			// onDone runs on every path, so the caller's sending flag is always cleared.
			onDone(ok);
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			activity.showToastUtil("很抱歉,网络连接超时");
			// Every transport failure is shown with the same timeout text.
			onDone(false);
		}
	}
}
