/*
 * Lets the user crop the bitmap held in Data.croppedImage, which this activity reads on creation
 * and overwrites on submit. The "type" extra (default 1) sets the crop box: types 0 and 2 lock it
 * to 2:1. Submit stores the crop, posts message 1 to the app's background handler for type 0 when
 * that handler exists, returns result code 500 and finishes.
 */
package com.norvedor.oppostudy.community;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Data;

/**
 * 裁剪照片的activity
 */
public class CropperActivity extends Activity
{

	private CropImageView	cropImageView;
	private Button			bt_submit;
	private Button			bt_canel;
	private int				type;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.cropperactivity);
			cropImageView = (CropImageView) findViewById(R.id.CropImageView);
			cropImageView.setImageBitmap(Data.croppedImage);
			cropImageView.setEnabled(true);
			type = getIntent().getIntExtra("type", 1);
			if (type == 0 || type == 2)
			{
				cropImageView.setAspectRatio(2, 1);
			}
			bt_submit = (Button) findViewById(R.id.bt_submit);
			bt_submit.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Data.croppedImage = cropImageView.getCroppedImage();
					APP app = (APP) getApplicationContext();
					if (type == 0)
					{
						if (null != app.getbackgroundHandler())
						{
							Message msg = new Message();
							msg.what = 1;
							app.getbackgroundHandler().sendMessage(msg);
						}
					}
					setResult(500);
					finish();
				}
			});
			bt_canel = (Button) findViewById(R.id.bt_canel);
			bt_canel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Cancel clears the shared bitmap and finishes without setResult, so the
					// caller gets the default canceled result.
					Data.croppedImage = null;
					finish();
				}
			});
		}
		catch (Exception e)
		{
			MyLog.e("lsh", e.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back clears the shared bitmap the same way cancel does, then lets the default
			// handling finish the activity.
			Data.croppedImage = null;
		}
		return super.onKeyDown(keyCode, event);
	}
}
