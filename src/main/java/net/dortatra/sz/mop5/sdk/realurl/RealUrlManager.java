/*
 * Forwards a URL and bitrate value to RealUrlDataUtil.getRealUrl and returns its result.
 */
package net.dortatra.sz.mop5.sdk.realurl;

/**
 * url操作管理类，用来管理对url的操作
 */
public class RealUrlManager {
    public static RealUrlBean getRealUrl(final String url, final int bitrateValue) {
        return RealUrlDataUtil.getRealUrl(url, bitrateValue);
    }

}
