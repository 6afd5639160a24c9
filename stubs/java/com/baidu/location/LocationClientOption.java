// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): how a
// LocationClient looks for the position.
package com.baidu.location;

public class LocationClientOption {
	private int scanSpan;
	private boolean needAddress;
	private boolean openGps;

	/** Milliseconds between results while started; below 1000 a start gives one result. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}

	/** Whether the city of the position is looked up. */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	/** Whether the GPS provider is asked too. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}
}
