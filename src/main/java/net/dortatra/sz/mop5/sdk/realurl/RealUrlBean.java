package net.dortatra.sz.mop5.sdk.realurl;

import java.io.Serializable;

/**
 * What RealUrlManager.getRealUrl returns: the address that a play URL leads to, for the bitrate asked.
 */
public class RealUrlBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String realUrl;
	private final int bitrate;

	public RealUrlBean(String realUrl, int bitrate) {
		this.realUrl = realUrl;
		this.bitrate = bitrate;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public int getBitrate() {
		return bitrate;
	}
}
