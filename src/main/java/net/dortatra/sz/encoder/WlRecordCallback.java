/*
 * Four notifications: start success, start failure with code and message, buffer ok, buffer
 * overflow.
 */
package net.dortatra.sz.encoder;

public interface WlRecordCallback {

	public void startSuccess();

	public void startFail(int errorCode, String errMsg);

	public void bufferOk();

	public void bufferOverflow();

}
