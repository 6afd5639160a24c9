// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): one
// result of the stand-in location device (LocationClient): where the device is, and how that
// was found.
package com.baidu.location;

public class BDLocation {
	/** No position could be had (no provider has one, or no permission). */
	public static final int TypeNone = 0;
	/** The position comes from the network (or passive) provider; GPS is not asked. */
	public static final int TypeNetWorkLocation = 2;
	/** The location service failed. */
	public static final int TypeServerError = 3;

	private int locType = TypeNone;
	private double latitude;
	private double longitude;
	private String city;

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** The city of the position, or null when it could not be looked up. */
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
