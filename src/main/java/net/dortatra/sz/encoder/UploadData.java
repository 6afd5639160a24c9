package net.dortatra.sz.encoder;

/**
 * The state of the upload that MediaEncoder runs: how full its buffer is and what it has sent,
 * and callbacks for the recorder when data has to be dropped (uploadDataSkip) and when the buffer
 * has room again (uploadDataRecover).
 */
public abstract class UploadData {

	private volatile int mBufferPercent = 0;
	private volatile long mSendBytes = 0;
	private volatile long mSendRates = 0;

	public abstract void uploadNodataLongTime();

	public abstract void uploadNodataNever();

	public abstract void uploadDataLittle();

	/** Data was dropped because the upload buffer is full. */
	public abstract void uploadDataSkip();

	/** The upload buffer has drained after data was dropped. */
	public abstract void uploadDataRecover();

	/** How full the upload buffer is, 0 to 100. */
	public int getBufferPercent() {
		return mBufferPercent;
	}

	/** Bytes sent per second, over the last second. */
	public long getSendRates() {
		return mSendRates;
	}

	/** Bytes sent since the upload started. */
	public long getSendBytes() {
		return mSendBytes;
	}

	void setBufferPercent(int percent) {
		mBufferPercent = percent;
	}

	void addSendBytes(long bytes) {
		mSendBytes += bytes;
	}

	void setSendRates(long rates) {
		mSendRates = rates;
	}
}
