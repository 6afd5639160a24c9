// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): how a
// LocationClient looks for the position.
package com.baidu.location;

public class LocationClientOption {
	private boolean needAddress;

	/** Whether the city of the position is looked up. */
	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}
}
