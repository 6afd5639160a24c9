/*
 * Builds and sends a photo thread: a title, text, a theme that also fixes the board, a quality
 * text and the chosen pictures. It reuses PostingActivity's picture grid, click handler, picture
 * encoding, camera-photo handling and response handler. It shares the same MyConstant picture
 * lists, which setView empties on entry. Other screens update it through the static imghandler,
 * which each setView replaces, so only the newest instance gets their messages.
 */
package com.oppo.forum.published;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxh.util.activity.LXH_FragmentActivity;
import com.lxh.util.http.LXH_HttpClient;
import com.lxh.util.http.RequestParams;
import com.lxh.util.pullview.TitleBar;
import com.lxh.util.utils.StrUtil;
import com.oppo.forum.constant.MyConstant;
import com.oppo.forum.entity.Variables;
import com.oppo.forum.util.PublicModel;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

/**
 * 拍照发帖: a photo thread. The photo theme (PhotoPostThemeActivity) decides the board; the upload
 * quality comes from PhotoPostQualityActivity; the pictures are type "B" of the picture screens.
 * They report through imghandler: what 0 pictures chosen, arg1 1 a picture removed, arg1 3 a
 * theme (what typeid, arg2 fid, obj name), arg1 4 a quality (obj its text).
 */
public class PhotoPostActivity extends LXH_FragmentActivity {

	/**
	 * Static, so the picture, theme and quality screens can reach it without a reference to this
	 * activity. It is replaced only when another setView runs.
	 */
	public static Handler imghandler;

	/**
	 * Request code for PictureChooseActivity. onActivityResult takes a photo back only under this
	 * code.
	 */
	private static final int REQUEST_PICTURE = 1;

	private Variables userVariables;
	/**
	 * Stays empty until a theme message arrives, and send refuses to post while it is empty.
	 */
	private String fid = "";
	private int typeid = 0;
	private String quality = "";
	private EditText subjectEdit, messageEdit;
	private TextView zhuti_name, tupianzhiliang;
	private PostingActivity.PictureAdapter adapter;
	/**
	 * Blocks a second post while one is in flight. onDone resets it whatever the outcome.
	 */
	private boolean sending = false;

	@Override
	public void setView() {
		try {
			setAbContentView(R.layout.forum_photopostactivity);
			userVariables = PublicModel.getUserEntity(this);
			settitleview("拍照发帖");
			// The chosen pictures are static and shared with PostingActivity. They are emptied
			// here so pictures left from an earlier screen are not shown or sent.
			MyConstant.chooseBitmap.clear();
			MyConstant.chooseBtString.clear();
			imghandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// arg1 3 sets both the theme and the board, since the theme message carries
					// the fid in arg2. Any other arg1, such as what 0 or arg1 1, only redraws the
					// picture grid from the shared lists.
					if (msg.arg1 == 3) {
						typeid = msg.what;
						fid = String.valueOf(msg.arg2);
						zhuti_name.setText((String) msg.obj);
					} else if (msg.arg1 == 4) {
						quality = (String) msg.obj;
						tupianzhiliang.setText(quality);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			};
			findview();
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void findview() {
		subjectEdit = (EditText) findViewById(R.id.editText1);
		messageEdit = (EditText) findViewById(R.id.editText2);
		zhuti_name = (TextView) findViewById(R.id.zhuti_name);
		tupianzhiliang = (TextView) findViewById(R.id.tupianzhiliang);
		findViewById(R.id.xuanzheplate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(PhotoPostActivity.this, PhotoPostThemeActivity.class));
			}
		});
		findViewById(R.id.islin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(PhotoPostActivity.this, PhotoPostQualityActivity.class));
			}
		});
		GridView gridview = (GridView) findViewById(R.id.gridview);
		adapter = new PostingActivity.PictureAdapter(this);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new PostingActivity.PictureClick(this, "B", REQUEST_PICTURE));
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
	 * Checks run in order: theme, pictures, title. The message text may be empty here, and a tap
	 * while a post is in flight is ignored without a toast.
	 */
	private void send() {
		String subject = subjectEdit.getText().toString().trim();
		String message = messageEdit.getText().toString().trim();
		if (StrUtil.isEmpty(fid)) {
			showToastUtil("请选择主题");
		} else if (MyConstant.chooseBitmap.size() == 0) {
			showToastUtil("请选择图片");
		} else if (StrUtil.isEmpty(subject)) {
			showToastUtil("标题不能为空");
		} else if (!sending) {
			// Set before the request starts, so taps during it do nothing.
			sending = true;
			RequestParams p = new RequestParams();
			p.put("fid", fid);
			p.put("typeid", String.valueOf(typeid));
			p.put("subject", subject);
			p.put("message", message);
			// The quality is sent as the chosen text, or empty if none was chosen.
			p.put("quality", quality);
			// Pictures are compressed at JPEG quality 80 whatever the quality text says. That text
			// travels only as its own field.
			PostingActivity.putPictures(p, 80);
			String URL = "http://www.forum.example/api/app/index.php?module=newthread&cookiepre="
					+ userVariables.getCookiepre() + "&auth=" + userVariables.getAuth() + "&saltkey=" + userVariables.getSaltkey();
			new LXH_HttpClient().post(URL, p, new PostingActivity.SendHandler(this) {
				@Override
				public void onDone(boolean ok) {
					// On success the screen closes without setResult. On failure it stays open
					// with its input.
					sending = false;
					if (ok) {
						finish();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result passes null, which addTakenPicture rejects, so cancelled
		// results change nothing.
		if (PostingActivity.addTakenPicture(this,
				requestCode == REQUEST_PICTURE && resultCode == RESULT_OK ? data : null)) {
			adapter.notifyDataSetChanged();
		}
	}
}
