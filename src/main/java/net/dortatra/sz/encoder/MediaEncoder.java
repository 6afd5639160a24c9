package net.dortatra.sz.encoder;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the device's stream muxer and uploader: it passes the encoded video (type 0) and
 * the microphone's audio (type 1) through, unmuxed, to the CDS given to tsmuxerUploadInit. The
 * upload is one chunked HTTP POST to http://cdsip:cdsport/cid whose body is a run of frames,
 * each a type byte, a big-endian int length and the data. Data beyond the upload buffer is
 * dropped and reported through UploadData.
 */
public class MediaEncoder {

	private static final String TAG = "MediaEncoder";
	private static final int TIMEOUT = 10 * 1000;
	private static final int RETRY_DELAY = 2 * 1000;
	private static final int FRAME_HEADER = 5;

	/** Size of one encoded video frame buffer, set from the recorder's video buffer size. */
	public static int mVideoBufSize = 1024 * 1024;

	private final UploadData mUploadData;
	private final LinkedBlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<byte[]>();
	private final Object mLock = new Object();
	private long mQueuedBytes = 0;
	private int mBufferSize = 0;
	private boolean mSkipping = false;
	private volatile boolean mRunning = false;
	private Thread mUploadThread;

	public MediaEncoder(int sampleRateInHz, int channelConfig, boolean is16bit, int videoBufSize,
			int audioBufSize, int outputBufSize, int frameRate, int bitrate, UploadData uploadData) {
		mVideoBufSize = videoBufSize;
		mUploadData = uploadData;
	}

	/**
	 * Starts the upload to the CDS. Data given before this is dropped.
	 *
	 * @param flag the recorder passes false; the stand-in has no use for it
	 */
	public void tsmuxerUploadInit(boolean flag, String cdsIp, int cdsPort, String cid, int bufferSize) {
		if (mRunning) {
			return;
		}
		synchronized (mLock) {
			mBufferSize = bufferSize;
		}
		mRunning = true;
		final String url = "http://" + cdsIp + ":" + cdsPort + "/" + cid;
		mUploadThread = new Thread(new Runnable() {
			@Override
			public void run() {
				upload(url);
			}
		}, "MediaEncoderUpload");
		mUploadThread.start();
	}

	/**
	 * Queues one frame for the upload.
	 *
	 * @param type 0 video, 1 audio
	 */
	public void putData1(int type, byte[] data, int len) {
		if (!mRunning || len <= 0) {
			return;
		}
		byte[] frame = new byte[FRAME_HEADER + len];
		frame[0] = (byte) type;
		frame[1] = (byte) (len >>> 24);
		frame[2] = (byte) (len >>> 16);
		frame[3] = (byte) (len >>> 8);
		frame[4] = (byte) len;
		System.arraycopy(data, 0, frame, FRAME_HEADER, len);
		boolean skipped = false;
		synchronized (mLock) {
			if (mQueuedBytes + frame.length > mBufferSize) {
				skipped = !mSkipping;
				mSkipping = true;
			} else {
				mQueuedBytes += frame.length;
				mQueue.add(frame);
			}
			updatePercent();
		}
		if (skipped) {
			mUploadData.uploadDataSkip();
		}
	}

	public void release() {
		mRunning = false;
		if (mUploadThread != null) {
			mUploadThread.interrupt();
			mUploadThread = null;
		}
		synchronized (mLock) {
			mQueue.clear();
			mQueuedBytes = 0;
			updatePercent();
		}
	}

	private void upload(String url) {
		while (mRunning) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				conn.setChunkedStreamingMode(0);
				OutputStream out = new DataOutputStream(conn.getOutputStream());
				long second = System.currentTimeMillis();
				long bytesInSecond = 0;
				while (mRunning) {
					byte[] frame = mQueue.poll(200, TimeUnit.MILLISECONDS);
					if (frame != null) {
						sent(frame.length);
						out.write(frame);
						out.flush();
						mUploadData.addSendBytes(frame.length);
						bytesInSecond += frame.length;
					}
					long now = System.currentTimeMillis();
					if (now - second >= 1000) {
						mUploadData.setSendRates(bytesInSecond * 1000 / (now - second));
						second = now;
						bytesInSecond = 0;
					}
				}
				out.close();
				conn.getResponseCode();
			} catch (InterruptedException e) {
				break;
			} catch (IOException e) {
				Log.e(TAG, "upload to " + url + ": " + e);
				mUploadData.setSendRates(0);
				try {
					Thread.sleep(RETRY_DELAY);
				} catch (InterruptedException ie) {
					break;
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		mUploadData.setSendRates(0);
	}

	/** One frame has left the buffer; once it is half empty after a skip, the recorder is told. */
	private void sent(int length) {
		boolean recovered = false;
		synchronized (mLock) {
			mQueuedBytes -= length;
			updatePercent();
			if (mSkipping && mQueuedBytes * 2 <= mBufferSize) {
				mSkipping = false;
				recovered = true;
			}
		}
		if (recovered) {
			mUploadData.uploadDataRecover();
		}
	}

	private void updatePercent() {
		mUploadData.setBufferPercent(mBufferSize > 0 ? (int) (mQueuedBytes * 100 / mBufferSize) : 0);
	}
}
