/*
 * Captures microphone PCM on a background thread and forwards each block read to a MediaEncoder
 * through putData1 with type 1. start releases any old recorder, creates and starts a new one, and
 * then spawns the reader thread. stop clears the volatile flag, waits briefly for the thread and
 * stops recording, and release frees the recorder. The sample rate is a mutable static that is
 * read at each start.
 */
package net.dortatra.sz.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * A plain stand-in of the microphone: while started it reads 16-bit mono PCM with AudioRecord
 * and hands each block to the encoder as audio (type 1). Without a microphone or the permission it
 * gives nothing.
 */
public class MediaAudio {

	private static final String TAG = "MediaAudio";
	/**
	 * Public and static, so a change applies to the next start of every instance.
	 */
	public static int mSampleRateInHz = 44100;

	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
	private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

	private MediaEncoder mEncoder;
	private AudioRecord mAudioRecord;
	/**
	 * Volatile because the reader thread polls it while stop clears it from another thread.
	 */
	private volatile boolean mRecording = false;
	private Thread mThread;

	public int getSampleRateInHz() {
		return mSampleRateInHz;
	}

	public int getChannelConfig() {
		return CHANNEL_CONFIG;
	}

	public boolean is16bit() {
		return AUDIO_FORMAT == AudioFormat.ENCODING_PCM_16BIT;
	}

	public void setEncoder(MediaEncoder encoder) {
		mEncoder = encoder;
	}

	public void start() {
		// A second start while recording is ignored.
		if (mRecording) {
			return;
		}
		try {
			int size = AudioRecord.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);
			// getMinBufferSize returns a negative error code for unsupported parameters, and 4096
			// bytes is used instead.
			if (size <= 0) {
				size = 4096;
			}
			release();
			// The buffer is twice the minimum, for example 8192 bytes with the fallback.
			mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRateInHz, CHANNEL_CONFIG,
					AUDIO_FORMAT, size * 2);
			if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.e(TAG, "no microphone");
				release();
				return;
			}
			mAudioRecord.startRecording();
		} catch (Exception e) {
			Log.e(TAG, "start: " + e);
			release();
			return;
		}
		// Set only after startRecording succeeded, so a failed start can be retried.
		mRecording = true;
		final AudioRecord record = mAudioRecord;
		// At least 2048 bytes; a negative error result from getMinBufferSize also yields 2048.
		final int blockSize = Math.max(2048, AudioRecord.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT));
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[blockSize];
				while (mRecording) {
					int n = record.read(buffer, 0, buffer.length);
					// Blocks read while no encoder is set are dropped.
					if (n > 0 && mEncoder != null) {
						mEncoder.putData1(1, buffer, n);
					} else if (n < 0) {
						break;
					} else if (n == 0) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
			}
		}, "MediaAudio");
		mThread.start();
	}

	public void stop() {
		mRecording = false;
		if (mThread != null) {
			try {
				// The bounded wait keeps stop from hanging on a blocked read.
				mThread.join(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mThread = null;
		}
		if (mAudioRecord != null) {
			try {
				mAudioRecord.stop();
			} catch (Exception e) {
				// not recording
			}
		}
	}

	public void release() {
		if (mAudioRecord != null) {
			// start also calls this before creating a new recorder.
			mAudioRecord.release();
			mAudioRecord = null;
		}
	}
}
