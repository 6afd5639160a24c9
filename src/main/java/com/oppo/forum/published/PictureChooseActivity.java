/*
 * Bottom-anchored window offering take photo, pick from album, big photo and cancel. Take photo
 * inserts an empty MediaStore image row and gives its Uri to the camera as EXTRA_OUTPUT. On
 * return, a failed capture deletes that row, and a successful one is returned as RESULT_OK with
 * the Uri as data. Pick from album starts TestPicActivity with the "type" extra and finishes at
 * once. The big-photo button is shown only when the "head" extra is non-empty, and onClick has no
 * case for it.
 */
package com.oppo.forum.published;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.MyLog;

/**
 * 拍照和选择照片的时候
 *
 */
public class PictureChooseActivity extends Activity implements OnClickListener{
	private String head;
	/**
	 * The two request codes tell onActivityResult which launch is returning.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Holds the row created for the camera between the launch and onActivityResult, so that row
	 * can be returned or deleted.
	 */
	private Uri photoUri;

	private Button btn_take_photo, btn_pick_photo;
	private Button btn_cancel;
	private Button btn_big_photo;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	try {
		
		setContentView(R.layout.forum_picturechange_dialog);
		head = this.getIntent().getStringExtra("head");
		type = this.getIntent().getStringExtra("type");
		Window wd = getWindow();

		// 设置对话框靠近底部
		wd.setGravity(Gravity.BOTTOM);

		// 设置窗口宽度和高度
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// Integer division runs first: a height of 1920 gives 1920/3*2 = 1280, and 1000 gives
		// 333*2 = 666.
		wd.setLayout(width, height / 3 * 2);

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
			
			//判断是否设置了大头像
			if (head == null || "".equals(head)) {
				
				btn_big_photo.setVisibility(View.GONE);
			}
			else{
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
			case R.id.btn_take_photo:
				// 拍照
				Intent photointent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				ContentValues values = new ContentValues();
				// The empty row gives the camera a place to write. The row exists even if the user
				// cancels, which is why onActivityResult deletes it in that case.
				photoUri = this.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						values);
				photointent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(photointent, CAMERA_WITH_DATA);

				break;

			case R.id.btn_pick_photo:
				// 从相册中选择图片
				Intent pickintent = new Intent(this, TestPicActivity.class);
				pickintent.putExtra("type", type);
				startActivityForResult(pickintent,
						PHOTO_PICKED_WITH_DATA);
				// This window finishes right after launching the album picker instead of waiting
				// for its result.
				finish();

				break;

			case R.id.btn_cancel:

				finish();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}

	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTO_PICKED_WITH_DATA) {
			// Null data returns before the final finish, so the window stays open.
			if(data==null){
				return;
			}
			try {
				setResult(RESULT_OK, data);
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
				return;
		    }
		} else if (requestCode == CAMERA_WITH_DATA) {
			try {
				// On a cancelled or failed capture the placeholder row is deleted and photoUri is
				// cleared.
				if (resultCode != RESULT_OK) {
					if (photoUri != null) {
						getContentResolver().delete(photoUri, null, null);
						photoUri = null;
					}
				} else {
					// The Uri goes into a fresh intent as its data, not into the intent the camera
					// returned.
					Intent intent = new Intent();
					intent.setData(photoUri);
					setResult(RESULT_OK, intent);
				}
			} catch (Exception e) {
				MyLog.e("lsh", e.toString());
				return;
		    }
		}

		// Any other request code also reaches this finish, but the early returns above skip it.
		try {
			finish();
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
	   }
	}
}
