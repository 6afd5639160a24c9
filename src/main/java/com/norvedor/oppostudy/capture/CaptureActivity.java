/*
 * Scans for a QR code one frame at a time. openCamera starts the preview and asks for a single
 * frame, and onPreviewFrame passes it to the decode thread created in onResume. decode then posts
 * success or failure back to handler on the main thread. A failure asks for the next frame. A
 * success sends the text to the sign-in request, and onFinish or onError either closes the screen
 * or resumes asking for frames. The camera and the decode thread live from onResume to onPause,
 * and hasSurface decides whether the camera opens at once or waits for surfaceCreated.
 */
package com.norvedor.oppostudy.capture;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norvedor.oppostudy.HandMessageFunction;
import com.norvedor.oppostudy.R;
import com.norvedor.oppostudy.app.APP;
import com.norvedor.oppostudy.app.MyLog;
import com.norvedor.oppostudy.comm.Comm;
import com.norvedor.oppostudy.util.GameURL;

import java.net.URLEncoder;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫一扫: signs in to a training class ("traningId") with the QR code shown at the venue. The
 * camera's preview frames are decoded one at a time on a decode thread (zxing); a frame without a
 * code asks for the next one. The decoded text goes to the server as the sign code, and a
 * successful sign-in closes the screen (TrainingSignedListActivity reloads in onStart).
 */
public class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, Comm.OnDownloadListener, HandMessageFunction.MyFunctionListener {

	private static final String SIGN = "SIGN";

	/**
	 * Stays -1 when the intent lacks the extra; it is sent as courseId unchanged.
	 */
	private int traningId;
	private Camera camera;
	private boolean hasSurface = false;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread, and reset after every frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	/** Results of the decode thread, on the main thread. */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				signIn((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				requestFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twodimcode);
		APP.Add(this);
		traningId = getIntent().getIntExtra("traningId", -1);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are searched for, so any other barcode in the frame counts as a failed
		// frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
		GameURL.SetTopTitleAndBackName(this, R.id.two_dim_title, "two_dim_title");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread is made on every resume, because onPause quits the previous one and a
		// HandlerThread cannot be started twice.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder holder = surfaceView.getHolder();
		// When the surface outlived the pause, surfaceCreated will not fire again, so the camera
		// is opened here directly.
		if (hasSurface) {
			openCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		if (decodeThread != null) {
			decodeThread.quit();
			decodeThread = null;
		}
		// Results still queued from the decode thread are dropped, so a late success cannot sign
		// in or request frames after the pause.
		handler.removeMessages(R.id.decode_succeeded);
		handler.removeMessages(R.id.decode_failed);
		super.onPause();
	}

	private void openCamera(SurfaceHolder holder) {
		// Guards against opening twice when both onResume and surfaceCreated reach this point.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
				return;
			}
			camera.setPreviewDisplay(holder);
			// Rotates only what is displayed; the frames handed to onPreviewFrame keep the
			// sensor's layout.
			camera.setDisplayOrientation(90);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Asks the camera for one more preview frame. */
	private void requestFrame() {
		if (camera != null) {
			// A one-shot callback delivers a single frame, so at most one frame is being decoded
			// at any time.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (decodeHandler == null || data == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The preview width and height travel in arg1 and arg2, and the frame bytes travel in obj.
		decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
	}

	/** Runs on the decode thread: the luminance plane of the NV21 frame is all zxing needs. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The crop covers the whole frame (left 0, top 0, full width and height), and the
			// false turns off horizontal mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		} finally {
			// Reset runs in finally, so whatever decodeWithState kept from this frame does not
			// carry into the next.
			reader.reset();
		}
		if (result != null) {
			Message.obtain(handler, R.id.decode_succeeded, result.getText()).sendToTarget();
		} else {
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
	}

	private void signIn(String code) {
		try {
			String url = GameURL.URL + "interfaceapi/courseintmgt/course!signIn.action?token="
					+ GameURL.Token(this) + "&courseId=" + traningId + "&signCode="
					+ URLEncoder.encode(code, "UTF-8");
			Comm comm = new Comm(this);
			comm.setOnDownloadListener(this);
			comm.load(SIGN, url, "", "true", false);
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
			// If building the request fails, scanning simply carries on.
			requestFrame();
		}
	}

	@Override
	public void onFinish(String id) {
		String json = Comm.getJSONObject(id, this);
		try {
			JSONObject jo = new JSONObject(json);
			Toast.makeText(this, jo.getString("codeDesc"), Toast.LENGTH_SHORT).show();
			// A code of 0 or more closes the screen. A negative code, or a reply that fails to
			// parse, falls through and scanning resumes.
			if (jo.getInt("code") >= 0) {
				finish();
				return;
			}
		} catch (Exception e) {
			MyLog.e("lsh", e.toString());
		}
		// Not signed in: keep scanning.
		requestFrame();
	}

	@Override
	public void onError(String id, int errorCode) {
		// A failed request also resumes scanning, so the user can aim again.
		requestFrame();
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
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this, the next onResume waits for surfaceCreated before opening the camera.
		hasSurface = false;
	}

	@Override
	public void SetBackNameAndTitle(RelativeLayout back) {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void BtnOncheckListener(RelativeLayout wushujurelat, ImageView drawable) {
	}
}
