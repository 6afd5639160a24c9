/*
 * Holds the CMS and OIS endpoints as a process-wide singleton. init creates the instance,
 * getInstance hands it out, and getCms and getOis format each endpoint as "ip:port" for request
 * URLs. The content queries pass straight through to static WlCms methods.
 */
package net.dortatra.sz.encoder;

import android.os.Build;
import android.util.Log;

import java.util.List;

public class WlSDK {

	private static final String TAG = "WlSDK";
	private String mCmsIp;
	private int mCmsPort;

	private String mOisIp;
	private int mOisPort;

	/**
	 * Set only by init; each init call replaces it, with no synchronization.
	 */
	private static WlSDK mWlSDK = null;

	private WlSDK(String cmsIp, int cmsPort, String oisIp, int oisPort) {
		mCmsIp = cmsIp;
		mCmsPort = cmsPort;
		mOisIp = oisIp;
		mOisPort = oisPort;
	}

	/**
	 * Before init this logs an error and returns null, so chained calls such as getOis throw.
	 */
	public static WlSDK getInstance() {
		if (mWlSDK == null) {
			Log.e(TAG, "you should init sdk first");
		}
		return mWlSDK;
	}

	public static boolean init(String cmsIp, int cmsPort, String oisIp,
			int oisPort) {
		Log.i(TAG, "init cmsIp = " + cmsIp + ", cmsPort = " + cmsPort
				+ ", oisIp = " + oisIp + ", oisPort = " + oisPort);
		// Assigned before the version check, so getInstance returns this instance even when init
		// returns false.
		mWlSDK = new WlSDK(cmsIp, cmsPort, oisIp, oisPort);

		// JELLY_BEAN is API level 16; lower levels make init return false.
		boolean support = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? true : false);
		if (!support) {
			Log.e(TAG, "init fail, unsupport, sdk_int = "
					+ Build.VERSION.SDK_INT);
			return false;
		}
		Log.i(TAG, "init success");
		return true;
	}

	public String getCms() {
		// "" when no ip was given; otherwise ip "cms" with port 80 gives "cms:80". The port is not
		// checked, so 0 gives "cms:0".
		return (mCmsIp == null) ? "" : mCmsIp +":" + mCmsPort;
	}

	public String getOis() {
		return (mOisIp == null) ? "" : mOisIp + ":" + mOisPort;
	}

	/**
	 * 获取首页频道以及排序
	 * 
	 * @return List<WlHomeBean>
	 */
	public List<WlHomeBean> getHome() {
		// This and the methods below pass no instance state; they only forward to WlCms.
		return WlCms.getHome();
	}

	/**
	 * 根据频道获取节目
	 * 
	 * @param columnName
	 *            频道name
	 * @param pageindex
	 *            第几页
	 * @param pagesize
	 * @return List<WlBean>
	 */
	public List<WlBean> getWlsByColumn(String columnName, int pageindex, int pagesize) {
		return WlCms.getWlsByColumn(columnName, pageindex, pagesize);
	}

	/**
	 * 根据节目获取相关联的节目
	 * 
	 * @param wlBean
	 * @return List<WlBean>
	 */
	public List<WlBean> getWlsRelate(WlBean wlBean) {
		return WlCms.getWlsRelate(wlBean);
	}

	/**
	 * 获取频道
	 * 
	 * @return List<WlColumnBean>
	 */
	public List<WlColumnBean> getColumns() {
		return WlCms.getColumns();
	}
}
