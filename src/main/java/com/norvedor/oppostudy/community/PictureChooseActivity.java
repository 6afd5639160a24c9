/*
 * Bottom-anchored chooser window, two thirds of the screen high, with four buttons: view the
 * current head picture full size, take a photo, pick an image or cancel. For the camera it first
 * creates an empty MediaStore entry and asks the camera to write into it; the Uri survives
 * recreation through the saved state. The camera Uri or the picker's Intent is returned to the
 * caller with setResult. When type is 0 it is also posted to the app's background handler, as what
 * 2 for the camera Uri and what 0 for the picked Intent. A cancelled camera shot deletes the empty
 * entry.
 */
package com.norvedor.oppostudy.community;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.photoview.ImagePagerActivity;
import com.norvedor.oppostudy.util.GameURL;

public class PictureChooseActivity extends Activity implements View.OnClickListener {
	private Button btn_big_photo;
	private Button btn_take_photo;
	private Button btn_pick_photo;
	private Button btn_cancel;
	/**
	 * Read from the "type" extra, with 1 as the default. Only 0 makes onActivityResult post to the
	 * background handler.
	 */
	private int type;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so it is still known if this activity
	 * is recreated while the camera is in front.
	 */
	private Uri photoUri;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private String head;
	// head用于记录是否有头像，当showtype值为1时head为本地地址证明已经选取了头像，showtype
	// 值为0时head为网络地址证明已经有网络头像，显示网络头像否则隐藏大头像按钮
	private int showtype; // 判断显示何种地址的头像，1为本地地址0为网络地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			if (savedInstanceState != null) {
				photoUri = savedInstanceState.getParcelable("photoUri");
			}
			setContentView(R.layout.picturechange_dialog);
			APP.Add(this);
			// 获取用于记录头像的值，如果为""则没有
			head = getIntent().getStringExtra("head");
			Window wd = getWindow();
			wd.setGravity(Gravity.BOTTOM);
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			// Full width and two thirds of the height. For example, a height of 1920 gives 1280.
			wd.setLayout(width, (height / 3) * 2);
			type = getIntent().getIntExtra("type", 1);
			// The default of 0 treats head as a server path.
			showtype = getIntent().getIntExtra("showtype", 0);
			findView();
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	private void findView() {
		try {
			btn_big_photo = (Button) findViewById(R.id.btn_big_photo);
			btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
			btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
			btn_cancel = (Button) findViewById(R.id.btn_cancel);

			btn_big_photo.setOnClickListener(this);
			btn_take_photo.setOnClickListener(this);
			btn_pick_photo.setOnClickListener(this);
			btn_cancel.setOnClickListener(this);
			// The view-large button is shown only when head is a non-empty string.
			if (head == null || "".equals(head)) {
				btn_big_photo.setVisibility(View.GONE);
			} else {
				btn_big_photo.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_big_photo:
				String urls[];
				// A showtype of 1 means head is already a full local address; otherwise it is
				// prefixed with GameURL.URL.
				if (showtype == 1) {
					urls = new String[] { head };
				} else {
					urls = new String[] { GameURL.URL + head };
				}
				Intent intent = new Intent(PictureChooseActivity.this,
						ImagePagerActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("image_index", 0);
				PictureChooseActivity.this.startActivity(intent);
				finish();
				break;
			case R.id.btn_take_photo:
				// 拍照出来
				Intent photointent = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				ContentValues values = new ContentValues();
				// Inserting empty values creates a blank image entry. EXTRA_OUTPUT then tells the
				// camera to store the full-size shot there.
				photoUri = this.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				photointent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(photointent, CAMERA_WITH_DATA);
				break;
			case R.id.btn_pick_photo:
				// 从文件中选择
				Intent pickintent = new Intent(Intent.ACTION_GET_CONTENT, null);
				pickintent.setType("image/*");
				startActivityForResult(pickintent, PHOTO_PICKED_WITH_DATA);
				break;
			case R.id.btn_cancel:
				// 取消更换头像
				finish();
				break;
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("photoUri", photoUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == CAMERA_WITH_DATA) {// 如果拍摄头像
				// On cancel or failure the blank entry created before the shot is removed, so no
				// empty image stays in the media store.
				if (resultCode != RESULT_OK) {
					if (photoUri != null) {
						getContentResolver().delete(photoUri, null, null);
						photoUri = null;
					}
					finish();
					return;
				}
				if (photoUri != null) {
					APP app = (APP) getApplicationContext();
					// type值为0时把拍摄的照片发送给后台Handler
					if (type == 0) {
						if (app.getbackgroundHandler() != null) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = photoUri;
							app.getbackgroundHandler().sendMessage(msg);
						}
					}
				}
				// The caller receives the camera Uri as the result data.
				Intent result = new Intent();
				result.setData(photoUri);
				setResult(RESULT_OK, result);
			} else if (requestCode == PHOTO_PICKED_WITH_DATA) {// 如果是从相册选择的
				// When no data comes back, it returns without calling finish, so the chooser stays
				// open.
				if (data == null)
					return;
				APP app = (APP) getApplicationContext();
				// type值为0时把选取的图片发送给后台Handler
				if (type == 0) {
					if (app.getbackgroundHandler() != null) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = data;
						app.getbackgroundHandler().sendMessage(msg);
					}
				}
				// The picker's Intent is handed back to the caller unchanged.
				setResult(RESULT_OK, data);
			}
			// Reached after either request code; the chooser closes once a result is set.
			finish();
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
	}
}
