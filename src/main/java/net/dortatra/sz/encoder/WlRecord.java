/*
 * Captures camera preview frames and microphone audio, encodes the video to H.264 with MediaCodec,
 * and hands both to a MediaEncoder for upload after a live session is registered with remote
 * services. prepare() fixes sizes and starts audio; surface creation then opens the camera,
 * configures the codec and starts the preview. start() runs the registration steps on a background
 * thread and, on success, starts the upload and the encoder output thread. Each preview frame is
 * rotated for portrait, reordered into the codec's color layout and queued while holding mSyncObj,
 * while the output thread drains encoded frames and adds the stream header to them. stop() ends
 * encoding and releases the camera, codec, encoder and audio.
 */
package net.dortatra.sz.encoder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class WlRecord {
	private static final String TAG = "WlRecord";
	private static final int I_FRAME_INTERVAL_SECONDS = 1;
	private static final int VIDEO_FRAME_RATE = 15;

	/**
	 * Steps of the registration sequence in start(); mCreateState advances through them in this
	 * order, and a value of 4 means every step has succeeded.
	 */
	private static final int CREATE_STATE_OIS_CREATE = 0;
	private static final int CREATE_STATE_CMS_CREATE = 1;
	private static final int CREATE_STATE_OIS_START = 2;
	private static final int CREATE_STATE_CMS_START = 3;

	/**
	 * Only BITRATE_MODE_AUTO triggers the upload-buffer check in encode(); prepare() selects
	 * BITRATE_MODE_STANDARD.
	 */
	public static final int BITRATE_MODE_AUTO = 0;
	public static final int BITRATE_MODE_SMOOTH = 1;
	public static final int BITRATE_MODE_STANDARD = 2;
	public static final int BITRATE_MODE_HIGH = 3;

	/**
	 * Steps that changeBitRate moves mBitrate between, one step per call, bounded by 400K and 1M.
	 */
	public static final int VIDEO_BITRATE_400K = 400 * 1000;
	public static final int VIDEO_BITRATE_700K = 700 * 1000;
	public static final int VIDEO_BITRATE_1M = 1000 * 1000;

	/**
	 * Passed to tsmuxerUploadInit once registration succeeds.
	 */
	public static final int UPLOAD_BUFFER_SIZE = 1024 * 1024;
	/**
	 * Passed to MediaEncoder as its video buffer size and used by setInterval.
	 */
	private static final int VIDEO_BUFFER = 1024 * 1024;
	public static final int OUTPUT_BUFFER = 512 * 1024;

	private boolean mLandscape = false;
	private int mWidth;
	private int mHeight;
	private int mFrameInternal;
	private int mFrameRate;
	private int mFrameRateInit;
	private int mBitrate;
	private int mCameraId = 0;

	private MediaCodec mMediaCodec;
	private MediaAudio mMediaAudio;
	private MediaEncoder mEncoder;

	private Camera mCamera;
	private SurfaceView mSurfaceView;
	/**
	 * Read by the output thread's loop and by the preview callback; clearing it in stop() lets
	 * that loop exit after its current pass.
	 */
	private volatile boolean encode = false;
	private boolean isRecording = false;
	/**
	 * While true, preview frames go straight back to the camera without being encoded; startRecord
	 * clears it and stop() sets it again.
	 */
	private boolean isIniting = true;

	/**
	 * mBuffer is the single callback buffer the camera fills, mBufferSWAP receives each encoded
	 * output, and mBufferYUV holds both chroma planes during a YV12 reorder.
	 */
	private byte[] mBuffer;
	private byte[] mBufferSWAP;
	private byte[] mBufferYUV;

	private Object mSyncObj = new Object();

	private boolean isFlashOn = false;
	private boolean isSurfaceCreated;
	private int mFrameIndex = 0;
	/**
	 * True when the camera delivers YV12, so the preview callback must reorder chroma before
	 * encoding.
	 */
	private boolean isNeedSwap;
	private boolean mPreviewNV21;
	private int mColorFormat = 0;
	private long mUtcMsGoodPercent = 0;
	/**
	 * Time of the last codec rebuild; encode() waits mIntervalSecond after it before reading the
	 * buffer percentage.
	 */
	private long mUtcMsChangeBitRate = 0;
	private int mBitRateMode = BITRATE_MODE_AUTO;
	private int mIntervalSecond = 10;// 10秒
	private int mLastPercent = 0;
	private WlRecordCallback mWlRecordCallback = null;
	private WlBean mWlBean;
	private String mCoverPath = null;
	/**
	 * start() does not reset this, so after a failure the next start() resumes at the step that
	 * failed.
	 */
	private int mCreateState = CREATE_STATE_OIS_CREATE;
	/**
	 * Keeps a second start() from launching another registration thread while one is running.
	 */
	private boolean isStartServering = false;
	/**
	 * Gates the YV12 preview format and the codec color-format query, which run only on API 18 and
	 * above.
	 */
	private boolean isSdkNewer43;

	public static WlRecord create(String title, String desc, String columnname,
			String coverPath, WlRecordCallback wlRecordCallback) {
		return new WlRecord(title, desc, columnname, coverPath,
				wlRecordCallback);
	}

	/**
	 * Only stores the title, description and column name in mWlBean for registration; no camera,
	 * codec or audio is touched until prepare().
	 */
	public WlRecord(String title, String desc, String columnname,
			String coverPath, WlRecordCallback wlRecordCallback) {
		mWlRecordCallback = wlRecordCallback;
		mWlBean = new WlBean();
		mWlBean.title = title;
		mWlBean.desc = desc;
		mWlBean.columnname = columnname;
		mCoverPath = coverPath;
		isSdkNewer43 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
		isIniting = true;
	}

	/**
	 * Returns false below API 16 without changing any state. Camera and codec are opened later
	 * from surfaceCreated, so nothing is captured until the surface exists.
	 */
	public boolean prepare(int width, int height, boolean landscape,
			boolean cameraFront, SurfaceView surfaceview) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Log.e(TAG, "prepare fail, unsupport, sdk_int = "+Build.VERSION.SDK_INT);
			return false;
		}
		
		mLandscape = landscape;
		mWidth = width;
		mHeight = height;
		mFrameInternal = I_FRAME_INTERVAL_SECONDS;
		mFrameRate = VIDEO_FRAME_RATE;
		mFrameRateInit = VIDEO_FRAME_RATE;
		mBitrate = VIDEO_BITRATE_700K;
		mBitRateMode = BITRATE_MODE_STANDARD;

		// With mLastPercent still 0 and the 700K default, this computes 1048576 / 100 = 10485,
		// then 10485 / 1400000 = 0 under integer division.
		setInterval();

		// Camera ID 1 is treated as the front camera throughout, 0 as the back.
		mCameraId = cameraFront ? 1 : 0;

		mSurfaceView = surfaceview;
		mSurfaceView.getHolder().addCallback(mSurfaceCallback);

		mMediaAudio = new MediaAudio();
		// The encoder takes its audio parameters from MediaAudio and reports upload state to
		// mUploadData; audio capture starts here, before the camera opens.
		mEncoder = new MediaEncoder(mMediaAudio.getSampleRateInHz(),
				mMediaAudio.getChannelConfig(), mMediaAudio.is16bit(),
				VIDEO_BUFFER, 65536, OUTPUT_BUFFER,
				mFrameRate, mBitrate, mUploadData);
		mMediaAudio.setEncoder(mEncoder);
		mMediaAudio.start();

		return true;
	}

	private void setInterval() {
		// Returning early at 100 or more keeps the divisor 100 - mLastPercent from reaching zero.
		if (mLastPercent >= 100) {
			mIntervalSecond = 0;
		} else {
			int avicBuff = VIDEO_BUFFER / (100 - mLastPercent);
			mIntervalSecond = avicBuff / (mBitrate * 2);
		}
	}

	/**
	 * Starts a new output thread only if none is running, as one that stop() ended can't start again.
	 */
	private void startEncode() {
		encode = true;
		if (!mThreadEncodeOut.isAlive()) {
			mThreadEncodeOut = new Thread(mEncodeOut);
			mThreadEncodeOut.start();
		}
	}

	/**
	 * Stops the preview and detaches its callbacks and display before stopping the codec, but
	 * keeps both objects so release() can free them; each step catches its own exceptions so
	 * teardown continues past a failure.
	 */
	private void stopEncode() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();

				mCamera.setPreviewCallback(null);
				mCamera.setPreviewCallbackWithBuffer(null);
				try {
					mCamera.setPreviewDisplay(null);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mMediaCodec != null) {
			try {
				mMediaCodec.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A field is set to null only when its release call did not throw.
	 */
	private void release() {
		if (mCamera != null) {
			try {
				mCamera.release();
				mCamera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (mMediaCodec != null) {
			try {
				mMediaCodec.release();
				mMediaCodec = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing while a codec exists, so changeBitRate and setCamera null the field first to
	 * force a new one. Any exception releases the partly built codec and leaves mMediaCodec null,
	 * which makes encode() and the output thread skip their work.
	 */
	private void initCodec() {
		try {
			if (mMediaCodec == null) {
				String MIME_TYPE = "video/avc"; // H264 Advanced Video Coding
				Log.i(TAG, "initCodec1, isSdkNewer43 = " + isSdkNewer43);
				mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
				// Cleared so the output thread captures the new codec's first header output
				// instead of prefixing frames with the previous codec's header.
				mBufferSPS = null;

				int w = mWidth;
				int h = mHeight;
				// Portrait frames are rotated 90 degrees before encoding, so the codec is
				// configured with the dimensions swapped, e.g. a 1280×720 preview becomes
				// 720×1280.
				if (!mLandscape) {
					int temp = w;
					w = h;
					h = temp;
				}
				MediaFormat mediaFormat = MediaFormat.createVideoFormat(
						MIME_TYPE, w, h);
				mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE,
						MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);

				mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitrate);
				mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
						mFrameRate);

				int colorFormats = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

				Log.i(TAG, "initCodec2");
				// On API 18 and above the search order is semi-planar, then the listed numeric
				// format, then planar; if none is listed, the surface format set first stays.
				// Below API 18 semi-planar is used without checking.
				if (isSdkNewer43) {
					Log.i(TAG, "initCodec3, isSdkNewer43 = " + isSdkNewer43);
					colorFormats = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
					int[] colorFormat = mMediaCodec.getCodecInfo()
							.getCapabilitiesForType(MIME_TYPE).colorFormats;
					Log.i(TAG, "initCodec4, isSdkNewer43 = " + isSdkNewer43);
					if (null != colorFormat) {
						int i = 0;
						for (i = 0; i < colorFormat.length; i++) {
							if (colorFormat[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
								colorFormats = colorFormat[i];
								break;
							}
						}
						// i equals the array length only when the previous search found nothing,
						// so each later search runs only as a fallback.
						if (i == colorFormat.length) {
							for (i = 0; i < colorFormat.length; i++) {
								if (colorFormat[i] == 2130706944) {
									colorFormats = colorFormat[i];
									isNeedSwap = false;
									break;
								}
							}
						}
						if (i == colorFormat.length) {
							for (i = 0; i < colorFormat.length; i++) {
								if (colorFormat[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
									colorFormats = colorFormat[i];
									break;
								}
							}
						}
					} else {
						Log.e(TAG,
								"MediaCodec.getCodecInfo, null == colorFormats");
					}
				}
				// Kept so the preview callback can choose between the planar and semi-planar
				// reorders.
				mColorFormat = colorFormats;
				mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
						colorFormats);
				Log.i(TAG, "MediaCodec.getCodecInfo, colorFormats = "
						+ colorFormats + ", " + Build.BRAND + ", "
						+ Build.MANUFACTURER + ", " + Build.MODEL);

				mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
						mFrameInternal);
				mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE,
						MediaAudio.mSampleRateInHz);
				mMediaCodec.configure(mediaFormat, null, null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
			}
		} catch (Exception e) {
			if (mMediaCodec != null) {
				mMediaCodec.release();
			}
			mMediaCodec = null;
			e.printStackTrace();
		}
	}

	private void startCodec() {
		if (mMediaCodec != null) {
			mMediaCodec.start();
		}
	}

	/**
	 * Opens mCameraId and sets its frame rate, focus, preview format and size, resizes the surface
	 * view to the preview aspect, allocates the frame buffers and installs the buffered callback.
	 * Exceptions are printed and leave whatever state had been reached.
	 */
	private void initCamera() {
		try {
			mCamera = Camera.open(mCameraId);
			Camera.Parameters parameters = mCamera.getParameters();

			parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			// The front camera starts with the flash off; setFlash also refuses the torch while
			// camera 1 is active.
			if (mCameraId == 1) {
				isFlashOn = false;
			}

			// Ranges are in thousandths of a frame per second; with the initial 15 fps, set is
			// 15000 and the first range holding it, e.g. [7000, 30000], is used unchanged.
			List<int[]> fpsRanges = parameters.getSupportedPreviewFpsRange();
			if (fpsRanges != null && fpsRanges.size() > 0) {
				int[] fps = new int[2];
				int divisor = 1000;
				int set = mFrameRateInit * divisor;
				for (int[] range : fpsRanges) {
					if (range[0] <= set && range[1] >= set) {
						fps[0] = range[0];
						fps[1] = range[1];
						break;
					}
				}

				// fps is still [0, 0] when no range contains the target, so the first listed range
				// is taken.
				if (fps[1] < set) {
					fps[0] = fpsRanges.get(0)[0];
					fps[1] = fpsRanges.get(0)[1];
				}

				// Clamps the rate to the chosen range: a first range of [24000, 30000] gives 24
				// fps, one of [5000, 10000] gives 10; ranges below 1000 are raised to 1 below.
				if (fps[1] < set) {
					mFrameRate = fps[1] / divisor;
				} else if (set < fps[0]) {
					mFrameRate = fps[0] / divisor;
				} else {
					mFrameRate = mFrameRateInit;
				}

				if (mFrameRate < 1) {
					mFrameRate = 1;
				}

				Log.i(TAG, "mFrameRate = " + mFrameRate + ", range("
						+ ((float) fps[0] / divisor) + " - "
						+ ((float) fps[1] / divisor) + ")");

				try {
					parameters.setPreviewFpsRange(fps[0], fps[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (isFlashOn) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}

			parameters
					.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

			// Continuous video focus is preferred; otherwise the first listed mode is used.
			List<String> modes = parameters.getSupportedFocusModes();
			if (modes != null
					&& modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters
						.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			} else if (modes != null && modes.size() > 0) {
				parameters.setFocusMode(modes.get(0));
			}

			isNeedSwap = false;
			// YV12 is chosen where offered and sets isNeedSwap, since its chroma order needs
			// reordering before encoding; NV21 is used in every other case.
			if (isSdkNewer43) {
				List<Integer> previewFormats = parameters.getSupportedPreviewFormats();
				if (previewFormats != null && previewFormats.size() > 0) {
					int i;
					for (i = 0; i < previewFormats.size(); i++) {
						if (ImageFormat.YV12 == previewFormats.get(i).intValue()) {
							isNeedSwap = true;
							parameters.setPreviewFormat(ImageFormat.YV12);
							break;
						}
					}

					if (i >= previewFormats.size()) {
						parameters.setPreviewFormat(ImageFormat.NV21);
					}
				} else {
					parameters.setPreviewFormat(ImageFormat.NV21);
				}
			} else {
				parameters.setPreviewFormat(ImageFormat.NV21);
			}

			// Selects which rotation routine the preview callback uses in portrait.
			mPreviewNV21 = parameters.getPreviewFormat() == ImageFormat.NV21;
			Log.i(TAG, "setPreviewFormat = " + parameters.getPreviewFormat()
					+ ", isNeedSwap = " + isNeedSwap);

			// Size choice: an exact match, else the 16:9 size whose width is nearest the request,
			// else the first listed. Requesting 1000×600 with 1280×720 and 960×540 available picks
			// 960×540, since 40 is less than 280.
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null && sizes.size() > 0) {
				int w = 0;
				int h = 0;
				int i;
				for (i = 0; i < sizes.size(); i++) {
					Camera.Size size = sizes.get(i);
					if (size.width == mWidth && size.height == mHeight) {
						w = size.width;
						h = size.height;
						break;
					}
				}

				if (i >= sizes.size()) {
					for (i = 0; i < sizes.size(); i++) {
						Camera.Size size = sizes.get(i);
						if (size.height == size.width * 9 / 16) {
							if (w == 0) {
								w = size.width;
								h = size.height;
							} else if (Math.abs(size.width - mWidth) < Math
									.abs(w - mWidth)) {
								w = size.width;
								h = size.height;
							}
						}
					}
				}

				if (w == 0) {
					w = sizes.get(0).width;
					h = sizes.get(0).height;
				}

				// The chosen size replaces the requested one, so the codec and the rotation
				// routines work on the actual preview dimensions.
				mWidth = w;
				mHeight = h;
				ViewGroup.LayoutParams sparams = mSurfaceView.getLayoutParams();
				// The view fills the shorter screen side and scales the other by the preview
				// aspect; a 1280×720 preview on a display whose shorter side is 1080 gives a
				// portrait view 1080 wide and 1280 * 1080 / 720 = 1920 tall.
				int minSize = Math.min(mSurfaceView.getResources()
						.getDisplayMetrics().heightPixels, mSurfaceView
						.getResources().getDisplayMetrics().widthPixels);
				if (!mLandscape) {
					sparams.width = minSize;
					sparams.height = mWidth * minSize / mHeight;
				} else {
					sparams.height = minSize;
					sparams.width = mWidth * minSize / mHeight;
				}

				mSurfaceView.setLayoutParams(sparams);

				parameters.setPreviewSize(mWidth, mHeight);
			}

			// This rotates only the on-screen preview; frames still arrive in sensor orientation
			// and are rotated in the callback.
			if (!mLandscape) {
				mCamera.setDisplayOrientation(90);
			}

			mCamera.setParameters(parameters);

			mBuffer = null;
			if (isNeedSwap) {
				// YV12 strides are aligned to 16 bytes
				int yStride = (int) (Math.ceil(mWidth / 16.0) * 16);
				// Width 176 gives yStride 176 and uStride ceil(88 / 16) * 16 = 96, so at height
				// 144 the buffer is 25344 + 6912 + 6912 = 39168 bytes, more than 176 * 144 * 3 / 2
				// = 38016.
				int uStride = (int) (Math.ceil((yStride / 2) / 16.0) * 16);
				int ySize = yStride * mHeight;
				int uSize = uStride * mHeight / 2;
				int vSize = uSize;
				mBuffer = new byte[ySize + uSize + vSize];
			} else {
				mBuffer = new byte[mWidth * mHeight * 3 / 2];
			}

			mBufferSWAP = null;
			// Sized to a whole frame; the output thread copies each encoded output into it.
			mBufferSWAP = new byte[mBuffer.length];

			if (isNeedSwap) {
				mBufferYUV = null;
				// One third of the frame holds both chroma planes during the reorder.
				mBufferYUV = new byte[mBuffer.length / 3];
			}

			// Only this one buffer is queued, so the preview callback must hand it back after each
			// frame or the camera has nowhere to write the next one.
			mCamera.addCallbackBuffer(mBuffer);
			mCamera.setPreviewCallbackWithBuffer(mCameraPreviewCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Output row i, column j takes source row mHeight - 1 - j, column i, giving an image mHeight
	 * wide; both chroma planes, each mWidth / 2 by mHeight / 2, are turned the same way. The
	 * result lives in mBufferRotate, which all rotation routines share and the next frame
	 * overwrites.
	 */
	private byte[] rotate90YV12Back(byte[] yv12bytes) {
		// Allocated from the frame's length and reused while later frames keep that length.
		if (mBufferRotate == null || mBufferRotate.length != yv12bytes.length) {
			mBufferRotate = new byte[yv12bytes.length];
		}

		System.arraycopy(yv12bytes, 0, mBufferRotate, 0, yv12bytes.length);
		int i = 0;
		int widthHalf = 0;
		int whSize = mWidth * mHeight;
		int uSize = whSize / 4;
		int old = 0;
		int index = 0;

		// whIndex starts at the last source row, so each inner pass walks one source column
		// upward.
		int whIndex = whSize - mWidth;
		for (; i < mWidth;) {
			int indexOld = whIndex;
			for (int j = 0; j < mHeight; j++) {
				old = indexOld + i;
				mBufferRotate[index] = yv12bytes[old];
				index++;
				indexOld -= mWidth;
			}

			i++;
		}

		int hhalf = mHeight / 2;
		int qualHHalf = 0;
		int indexU = whSize;
		// indexU0 is the start of the last row of the first chroma plane and indexU1 the same row
		// in the second, assuming chroma rows of mWidth / 2 bytes.
		int indexU0 = whSize + uSize - mWidth / 2;
		int indexU1 = indexU0 + uSize;
		int indexV = indexU + uSize;
		for (; widthHalf < mWidth / 2; widthHalf++) {
			for (int j = 0; j < hhalf; j++) {
				int indexU2 = indexU0 - qualHHalf;
				mBufferRotate[indexU] = yv12bytes[indexU2];
				int indexV2 = indexU1 - qualHHalf;
				mBufferRotate[indexV] = yv12bytes[indexV2];
				indexU++;
				indexV++;

				qualHHalf += mWidth / 2;
			}

			qualHHalf = 0;
			indexU0++;
			indexU1++;
		}

		return mBufferRotate;
	}

	/**
	 * Turns the frame the other way from rotate90YV12Back: output row i, column j takes source row
	 * j, column mWidth - 1 - i, for luma and both chroma planes.
	 */
	private byte[] rotate90YV12Front(byte[] yv12bytes) {
		if (mBufferRotate == null || mBufferRotate.length != yv12bytes.length) {
			mBufferRotate = new byte[yv12bytes.length];
		}

		System.arraycopy(yv12bytes, 0, mBufferRotate, 0, yv12bytes.length);
		int i = 0;
		int widthHalf = 0;
		int whSize = mWidth * mHeight;
		int uSize = whSize / 4;
		int old = 0;
		int index = 0;

		// Starts at the rightmost column of the first row and walks down, moving one column left
		// per outer pass.
		int whIndex = mWidth - 1;
		for (; i < mWidth;) {
			int indexOld = whIndex;
			for (int j = 0; j < mHeight; j++) {
				old = indexOld - i;
				mBufferRotate[index] = yv12bytes[old];
				index++;
				indexOld += mWidth;
			}

			i++;
		}

		int hhalf = mHeight / 2;
		int qualHHalf = 0;
		int indexU = whSize;
		// indexU0 and indexV0 are the rightmost entries of the first row of each chroma plane and
		// move left once per outer pass.
		int indexU0 = whSize + mWidth / 2 - 1;
		int indexV = indexU + uSize;
		int indexV0 = indexU0 + uSize;
		for (; widthHalf < mWidth / 2; widthHalf++) {
			for (int j = 0; j < hhalf; j++) {
				int indexU2 = indexU0 + qualHHalf;
				mBufferRotate[indexU] = yv12bytes[indexU2];
				int indexV2 = indexV0 + qualHHalf;
				mBufferRotate[indexV] = yv12bytes[indexV2];
				indexU++;
				indexV++;

				qualHHalf += mWidth / 2;
			}

			qualHHalf = 0;
			indexU0--;
			indexV0--;
		}

		return mBufferRotate;
	}

	// Interleaves the two chroma planes into one semi-planar plane
	private void swapYV12toI420SP(byte[] yv12bytes) {
		// wh is the luma size and plen one chroma plane for a frame of w*h*3/2 bytes. The second
		// plane fills even positions and the first odd ones: for a 4×2 frame, length 12, wh 8,
		// plen 2, chroma A0 A1 B0 B1 becomes B0 A0 B1 A1, and since YV12 stores V first the result
		// is U,V pairs.
		int wh = yv12bytes.length * 2 / 3;
		int plen = yv12bytes.length / 6;
		System.arraycopy(yv12bytes, wh, mBufferYUV, 0,
				yv12bytes.length / 3);

		int k = wh;
		int index = 0;
		for (int i = 0; i < plen; i++) {
			yv12bytes[k + 1] = mBufferYUV[index];
			yv12bytes[k] = mBufferYUV[index + plen];
			k += 2;
			index++;
		}
	}

	/**
	 * Buffers both chroma planes, then for each of height / 2 rows writes a half-width row of the
	 * first plane followed by one of the second into a full-width span. Dimensions are swapped in
	 * portrait because the frame is already rotated; for an 8×4 frame, row 0 writes first-plane
	 * bytes 0–3 then second-plane bytes 8–11 at offset 32.
	 */
	private void swapYV12toI420P(byte[] yv12bytes) {
		int wh = yv12bytes.length * 2 / 3;
		System.arraycopy(yv12bytes, wh, mBufferYUV, 0,
				yv12bytes.length / 3);

		int width = mWidth;
		int height = mHeight;
		if (!mLandscape) {
			int tmp = width;
			width = height;
			height = tmp;
		}

		int h = height / 2;
		int w = width / 2;
		int temp = w * h;
		int index = 0;
		int k = wh;
		for (int i = 0; i < h; i++) {
			System.arraycopy(mBufferYUV, index, yv12bytes, k, w);
			System.arraycopy(mBufferYUV, index + temp, yv12bytes, k + w, w);
			index += w;
			k += width;
		}
	}

	// Rotates an NV21 frame as the YV12 versions do, keeping each chroma pair together.
	private byte[] rotate90NV21(byte[] nv21bytes, boolean front) {
		if (mBufferRotate == null || mBufferRotate.length != nv21bytes.length) {
			mBufferRotate = new byte[nv21bytes.length];
		}
		int whSize = mWidth * mHeight;
		int index = 0;
		for (int i = 0; i < mWidth; i++) {
			for (int j = 0; j < mHeight; j++) {
				int col = front ? mWidth - 1 - i : i;
				int row = front ? j : mHeight - 1 - j;
				mBufferRotate[index++] = nv21bytes[row * mWidth + col];
			}
		}
		// NV21 chroma rows are mWidth bytes of V,U pairs at half resolution, so chroma column col
		// starts at byte col * 2 and each pair is copied in order.
		for (int i = 0; i < mWidth / 2; i++) {
			for (int j = 0; j < mHeight / 2; j++) {
				int col = front ? mWidth / 2 - 1 - i : i;
				int row = front ? j : mHeight / 2 - 1 - j;
				int src = whSize + row * mWidth + col * 2;
				mBufferRotate[index++] = nv21bytes[src];
				mBufferRotate[index++] = nv21bytes[src + 1];
			}
		}
		return mBufferRotate;
	}

	/**
	 * Attaches the preview to the surface and starts it; preview frames begin arriving after this.
	 */
	private void startCamera() {
		try {
			if (mCamera != null) {
				mCamera.setPreviewDisplay(mSurfaceView.getHolder());
				mCamera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves mBitrate one step: 700K goes to 1M when better and to 400K when worse, while 1M-better
	 * and 400K-worse change nothing. On a change it recomputes the interval and rebuilds the
	 * codec, whose header initCodec makes the output thread capture again.
	 */
	private void changeBitRate(boolean better) {
		boolean need = false;
		if (better) {
			if (mBitrate < VIDEO_BITRATE_1M) {
				need = true;
				if (mBitrate < VIDEO_BITRATE_400K) {
					mBitrate = VIDEO_BITRATE_400K;
				} else if (mBitrate < VIDEO_BITRATE_700K) {
					mBitrate = VIDEO_BITRATE_700K;
				} else if (mBitrate < VIDEO_BITRATE_1M) {
					mBitrate = VIDEO_BITRATE_1M;
				}
			}
		} else {
			if (mBitrate > VIDEO_BITRATE_400K) {
				need = true;
				if (mBitrate > VIDEO_BITRATE_1M) {
					mBitrate = VIDEO_BITRATE_1M;
				} else if (mBitrate > VIDEO_BITRATE_700K) {
					mBitrate = VIDEO_BITRATE_700K;
				} else if (mBitrate > VIDEO_BITRATE_400K) {
					mBitrate = VIDEO_BITRATE_400K;
				}
			}
		}

		Log.i(TAG, "changeBitRate, need = " + need + ", bitrate = " + mBitrate);
		if (need) {
			mLastPercent = mUploadData.getBufferPercent();
			setInterval();

			mUtcMsChangeBitRate = System.currentTimeMillis();
			mUtcMsGoodPercent = System.currentTimeMillis();
			if (mMediaCodec != null) {
				try {
					mMediaCodec.stop();
					mMediaCodec.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mMediaCodec = null;
			initCodec();
			startCodec();
			mUtcMsChangeBitRate = System.currentTimeMillis();
		}
	}

	/**
	 * Runs from the preview callback while holding mSyncObj and returns at once without a codec or
	 * encoder. dequeueInputBuffer(-1) blocks until an input buffer frees, so a slow encoder holds
	 * up the callback; timestamps are in microseconds.
	 */
	private void encode(byte[] data) {
		if (mMediaCodec == null || mEncoder == null) {
			return;
		}

		// mFrameIndex counts frames sent by the output thread, so at 15 fps the check can run at
		// indices 0, 15, 30 and only once mIntervalSecond has passed since the last codec rebuild.
		if (mBitRateMode == BITRATE_MODE_AUTO) {
			if (mFrameIndex % mFrameRate == 0
					&& (System.currentTimeMillis() - mUtcMsChangeBitRate > mIntervalSecond * 1000)) {
				int percent = mUploadData.getBufferPercent();
				Log.i(TAG, "checkPercent, getBufferPercent = " + percent);
			}
		}

		try {
			ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
			int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(data, 0, data.length);
				mMediaCodec.queueInputBuffer(inputBufferIndex, 0,
						data.length, System.nanoTime() / 1000,
						0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the camera and codec if missing but starts them only once the surface exists;
	 * otherwise surfaceCreated calls this again. Clearing isIniting lets frames be encoded once
	 * start() sets encode.
	 */
	private void startRecord() {
		isIniting = false;
		isRecording = true;
		if (mCamera == null) {
			initCamera();
		}

		if (mMediaCodec == null) {
			initCodec();
		}

		if (isSurfaceCreated) {
			startCodec();
			startCamera();
		}
	}

	/**
	 * Compresses to JPEG at quality 100 and Base64-encodes with default flags; returns null when
	 * the bitmap is null or recycled or compression fails, and decodeFile yields null for an
	 * unreadable cover path.
	 */
	private static String imgToBase64(Bitmap bitmap) {
		String base64 = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();

				byte[] imgBytes = out.toByteArray();
				base64 = Base64.encodeToString(imgBytes, Base64.DEFAULT);
			} catch (Exception e) {
				// no cover image is sent on failure
			} finally {
				try {
					out.flush();
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return base64;
	}

	/**
	 * Creation starts recording, a change restarts the preview with the callback attached, and
	 * destruction tears down camera and codec while leaving audio and the encoder for stop() to
	 * release.
	 */
	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			isSurfaceCreated = true;
			startRecord();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			if (mCamera != null) {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(mCameraPreviewCallback);
				mCamera.startPreview();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			isSurfaceCreated = false;
			stopEncode();
			release();
		}
	};

	/**
	 * Holds mSyncObj so frames never overlap setCamera's rebuild. Frames are encoded only when
	 * encode and isRecording are set and isIniting is clear; every path hands mBuffer back to the
	 * camera.
	 */
	private Camera.PreviewCallback mCameraPreviewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			synchronized (mSyncObj) {
				if (encode && isRecording) {
					byte[] tmp = data;
					// Rotation comes before the reorder because the reorder routines use the
					// rotated dimensions.
					if (!isIniting) {
						if (!mLandscape) {
							if (mPreviewNV21) {
								tmp = rotate90NV21(tmp, isCameraFront());
							} else if (isCameraFront()) {
								tmp = rotate90YV12Front(tmp);
							} else {
								tmp = rotate90YV12Back(tmp);
							}
						}

						if (isNeedSwap) {
							// For any other color format no reorder is done and the frame is
							// queued as the camera laid it out.
							switch (mColorFormat) {
							case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
								swapYV12toI420P(tmp);
								break;

							case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
								swapYV12toI420SP(tmp);
								break;
							}
						}

						encode(tmp);
					}

					mCamera.addCallbackBuffer(mBuffer);

					return;
				}

				mCamera.addCallbackBuffer(mBuffer);
			}
		}
	};

	private byte[] mBufferRotate = null;
	/**
	 * Drains every ready output without waiting, then sleeps 5 ms per pass, and polls every 5 ms
	 * while no codec exists. Exceptions are printed and the loop keeps running while encode is
	 * set.
	 */
	private Runnable mEncodeOut = new Runnable() {
		private byte[] outData = null;

		public void run() {
			if (outData == null) {
				outData = new byte[MediaEncoder.mVideoBufSize];
			}
			while (encode) {
				try {
					if (mMediaCodec == null) {
						try {
							Thread.sleep(5);
						} catch (Exception e) {
							e.printStackTrace();
						}
						continue;
					}
					ByteBuffer[] outputBuffers = mMediaCodec.getOutputBuffers();

					MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
					int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(
							bufferInfo, 0);

					while (outputBufferIndex >= 0) {
						ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

						int len = bufferInfo.size - bufferInfo.offset;
						outputBuffer.get(mBufferSWAP, 0, len);
						// The first output of each codec beginning with the 00 00 00 01 start code is kept as
						// the stream header and is not sent itself. Earlier outputs without that
						// start code are dropped.
						if (mBufferSPS == null) {
							if (mBufferSWAP[0] == 0 && mBufferSWAP[1] == 0
									&& mBufferSWAP[2] == 0
									&& mBufferSWAP[3] == 1) {
								mBufferSPS = new byte[len];
								System.arraycopy(mBufferSWAP, 0, mBufferSPS, 0,
										len);
							} else {
								Log.e(TAG, "get no sps pps");
							}
						} else {
							// The header is prepended to every fifth sent frame counting from 0,
							// i.e. indices 0, 5, 10; a 30-byte header and a 2000-byte frame send
							// 2030 bytes.
							if (mFrameIndex % 5 == 0) {
								System.arraycopy(mBufferSPS, 0, outData, 0,
										mBufferSPS.length);
								System.arraycopy(mBufferSWAP, 0, outData,
										mBufferSPS.length, len);
								len += mBufferSPS.length;
							} else {
								System.arraycopy(mBufferSWAP, 0, outData, 0,
										len);
							}

							mEncoder.putData1(0, outData, len);
							mFrameIndex++;
						}

						mMediaCodec.releaseOutputBuffer(outputBufferIndex,
								true);
						outputBufferIndex = mMediaCodec
								.dequeueOutputBuffer(bufferInfo, 0);
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}

				try {
					Thread.sleep(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Created but not started here; startEncode starts it, replacing it only when it isn't alive.
	 */
	private Thread mThreadEncodeOut = new Thread(mEncodeOut);

	/**
	 * Skip and recover events are posted to the UI thread through the surface view before the
	 * record callback is notified.
	 */
	private UploadData mUploadData = new UploadData() {
		@Override
		public void uploadNodataLongTime() {

		}

		@Override
		public void uploadNodataNever() {

		}

		@Override
		public void uploadDataLittle() {

		}

		@Override
		public void uploadDataSkip() {
			mSurfaceView.post(new Runnable() {
				public void run() {
					mWlRecordCallback.bufferOverflow();
				}
			});
		}

		@Override
		public void uploadDataRecover() {
			mSurfaceView.post(new Runnable() {
				public void run() {
					mWlRecordCallback.bufferOk();
				}
			});
		}
	};

	/**
	 * Header bytes of the current codec, null until the output thread captures them.
	 */
	private byte[] mBufferSPS = null;

	/**
	 * Returns at once while a run is in progress. The background thread walks the steps in
	 * mCreateState order and stops at the first failure with its code: 1000 or 3000 for no
	 * response, 1001–1006 or 3001–3006 for statuses 400–405, 1099 or 3099 for other statuses, 2000
	 * or 2001 for the CMS steps.
	 */
	public void start() {
		if (isStartServering) {
			return;
		}
		isStartServering = true;

		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = true;
				int errorCode = 0;
				String errorMsg = "";
				while (mCreateState <= CREATE_STATE_CMS_START && success) {
					success = false;
					switch (mCreateState) {
					case CREATE_STATE_OIS_CREATE:
						WlOis.WlResponse wlres = WlOis.wlCreate("examplecorp",
								"tid001", mWlBean.title, "examplecloud",
								WlSDK.getInstance().getCms() + "/v1.2");
						// These connection details are what tsmuxerUploadInit later uses for the
						// upload.
						if (wlres != null) {
							switch (wlres.statusCode) {
							case 200:
								if (wlres.bean != null) {
									mWlBean.cdsip = wlres.bean.cds_ip;
									mWlBean.cdsport = wlres.bean.cds_port;
									mWlBean.cdsid = wlres.bean.cds_id;
									mWlBean.wlid = wlres.bean.cid;
									mCreateState = CREATE_STATE_CMS_CREATE;
									success = true;
								}
								break;

							case 400:
								errorCode = 1001;
								break;

							case 401:
								errorCode = 1002;
								break;

							case 402:
								errorCode = 1003;
								break;

							case 403:
								errorCode = 1004;
								break;

							case 404:
								errorCode = 1005;
								break;

							case 405:
								errorCode = 1006;
								break;

							default:
								errorCode = 1099;
								break;
							}
						} else {
							errorCode = 1000;
							errorMsg = "网络异常，请检查你的网络";
						}

						break;

					case CREATE_STATE_CMS_CREATE:
						// With no readable cover, headbase64 is null and creation proceeds without
						// an image.
						Bitmap bmp = BitmapFactory.decodeFile(mCoverPath);
						String headbase64 = imgToBase64(bmp);
						WlCms.StartLiveBean bean = WlCms.createWl(mWlBean,
								headbase64, null, null, null);
						if (bean != null) {
							if (bean.success) {
								mWlBean._id = bean._id;
								mWlBean.chatid = bean.chatroomid;
								mWlBean.chatname = bean.chatroomname;
								mCreateState = CREATE_STATE_OIS_START;
								success = true;
							} else {
								errorCode = 2001;
							}
						} else {
							errorCode = 2000;
						}
						break;

					case CREATE_STATE_OIS_START:
						WlOis.WlResponse wlres2 = WlOis.wlStart(mWlBean.uid,
								mWlBean.tid, mWlBean.wlid, mWlBean.cdsid,
								"examplecloud");
						if (wlres2 != null) {
							switch (wlres2.statusCode) {
							case 200:
								mCreateState = CREATE_STATE_CMS_START;
								success = true;
								break;

							case 400:
								errorCode = 3001;
								break;

							case 401:
								errorCode = 3002;
								break;

							case 402:
								errorCode = 3003;
								break;

							case 403:
								errorCode = 3004;
								break;

							case 404:
								errorCode = 3005;
								break;

							case 405:
								errorCode = 3006;
								break;

							default:
								errorCode = 3099;
								break;
							}
						} else {
							errorCode = 3000;
							errorMsg = "网络异常，请检查你的网络";
						}

						break;

					case CREATE_STATE_CMS_START:
						if (WlCms.startWl(mWlBean._id)) {
							mCreateState = 4;// OIS、CMS 准备完成
							success = true;
						} else {
							errorCode = 2000;
						}

						break;
					}
				}

				final int errorCode1 = errorCode;
				final String errorMsg1 = errorMsg;

				// The result is delivered on the UI thread only while recording is active;
				// otherwise it is dropped but mCreateState keeps its progress.
				if (isRecording) {
					mSurfaceView.post(new Runnable() {
						public void run() {
							if (mCreateState > CREATE_STATE_CMS_START) {
								if (mEncoder != null) {
									mEncoder.tsmuxerUploadInit(false,
											mWlBean.cdsip, mWlBean.cdsport,
											mWlBean.wlid, UPLOAD_BUFFER_SIZE);
								}
								mWlRecordCallback.startSuccess();
								startEncode();
							} else {
								mWlRecordCallback.startFail(errorCode1,
										errorMsg1);
							}
						}
					});
				}

				// Once cleared another start() may run; with mCreateState at 4 its loop is skipped
				// and success is posted again.
				isStartServering = false;
			}
		}).start();
	}

	/**
	 * Flags are cleared first so the preview callback stops encoding and the output loop exits.
	 * Encoder and audio are nulled, so prepare() must run again before reuse; the remote session
	 * is left for destroy().
	 */
	public void stop() {
		encode = false;
		isRecording = false;
		isIniting = true;
		stopEncode();
		release();

		if (mEncoder != null) {
			mEncoder.release();
			mEncoder = null;
		}

		if (mMediaAudio != null) {
			mMediaAudio.stop();
			mMediaAudio.release();
			mMediaAudio = null;
		}
	}

	/**
	 * Ends the remote session on a background thread, only when the CMS creation step stored an
	 * _id.
	 */
	public void destroy() {
		if (mWlBean != null && !TextUtils.isEmpty(mWlBean._id)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					WlOis.wlDestroy(mWlBean.uid, mWlBean.tid, mWlBean.wlid,
							mWlBean.cdsid, "examplecloud");
					WlCms.destroyWl(mWlBean._id);
				}
			}).start();
		}
	}

	public boolean isCameraFront() {
		return mCameraId == 1;
	}

	/**
	 * Switches only when the requested side differs and more than one camera exists, and returns
	 * the side now active. The torch is turned off before moving to the front camera, and the
	 * rebuild runs under mSyncObj so no frame is handled while camera and codec are replaced.
	 */
	public boolean setCamera(boolean front) {
		boolean isfront = mCameraId == 1;
		if (front != isfront) {// 与当前不同，才切换
			if (Camera.getNumberOfCameras() > 1) {// 前后都有摄像头，才切换
				if (front) {
					if (isFlashOn) {
						setFlash(false);
					}

					mCameraId = 1;
				} else {
					mCameraId = 0;
				}

				boolean record = isRecording;
				synchronized (mSyncObj) {
					stopEncode();
					release();

					// Cleared again because release() leaves a field set when its release call
					// throws.
					mCamera = null;
					mMediaCodec = null;
					initCamera();
					initCodec();

					if (record) {
						startRecord();
					}
				}
			}

			isfront = mCameraId == 1;
		}

		return isfront;
	}

	/**
	 * The torch is set only with an open back camera; any other case records the flash as off.
	 * Returns the resulting state.
	 */
	public boolean setFlash(boolean on) {
		if (mCamera != null && mCameraId == 0) {
			Camera.Parameters parameters = mCamera.getParameters();

			if (on) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}

			isFlashOn = on;
			mCamera.setParameters(parameters);
		} else {
			isFlashOn = false;
		}

		return isFlashOn;
	}

	public boolean isFlashOn() {
		return isFlashOn;
	}

	public boolean isZoomSupported() {
		return mCamera != null && mCamera.getParameters().isZoomSupported();
	}

	/**
	 * Returns the zoom in effect: the request when applied, otherwise the current value when zoom
	 * is unsupported, out of range or rejected, and 0 without a camera; with max 30, a request of
	 * 40 returns the current zoom.
	 */
	public int setZoom(int zoom) {
		if (mCamera != null) {
			Camera.Parameters params;
			params = mCamera.getParameters();
			if (params.isZoomSupported()) {
				if (zoom >= 0 && zoom <= params.getMaxZoom()) {
					params.setZoom(zoom);
					try {
						mCamera.setParameters(params);
					} catch (Exception e) {
						e.printStackTrace();
						zoom = params.getZoom();
					}
				} else {
					zoom = params.getZoom();
				}
			} else {
				zoom = params.getZoom();
			}
		} else {
			zoom = 0;
		}

		return zoom;
	}

	/**
	 * Both getters return -1 when no camera is open or zoom is unsupported.
	 */
	public int getMaxZoom() {
		return isZoomSupported() ? mCamera.getParameters().getMaxZoom() : -1;
	}

	public int getZoom() {
		return isZoomSupported() ? mCamera.getParameters().getZoom() : -1;
	}

	/**
	 * Switches the audio mode to in-call before reading the mute state, so calling this changes
	 * the device's audio mode.
	 */
	public boolean isMicMute() {
		AudioManager audioManager = (AudioManager) mSurfaceView.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		return audioManager.isMicrophoneMute();
	}

	public boolean setMicMute(boolean mute) {
		AudioManager audioManager = (AudioManager) mSurfaceView.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMicrophoneMute(mute);
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		return audioManager.isMicrophoneMute();
	}

	/**
	 * Opens the chosen camera briefly; an exception returns the sizes gathered so far, an empty
	 * list when the open itself fails.
	 */
	public List<Size> getSupportedSizes(boolean cameraFront) {
		List<Size> supports = new ArrayList<Size>();
		try {
			Camera camera = Camera.open(cameraFront ? 1 : 0);
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null && sizes.size() > 0) {
				for (int i = 0; i < sizes.size(); i++) {
					supports.add(new Size(sizes.get(i).width,
							sizes.get(i).height));
				}
			}

			camera.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return supports;
	}

	/**
	 * Both getters delegate to the upload listener.
	 */
	public long getSendRates() {
		return mUploadData.getSendRates();
	}

	public long getSendBytes() {
		return mUploadData.getSendBytes();
	}

	public class Size {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
