/*
 * Builds server endpoint strings for course, activity and collection lists by appending fixed
 * paths and query strings to GameURL.URL.
 */
package com.norvedor.oppostudy.app;

import com.norvedor.oppostudy.util.GameURL;

public class API {

	/**
	 * Static final fields are computed once when API is first loaded, so a later change to
	 * GameURL.URL does not reach them.
	 */
	public final static String Required = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListForType.action?type=REQUIRED&rp=10";
	public final static String Recommend = GameURL.URL + "interfaceapi/activity/activity!list.action?type=RECOMMED&rp=10";
	public final static String Newest = GameURL.URL + "interfaceapi/activity/activity!list.action?type=HOT&rp=10";

	public final static String Classmate_circle = GameURL.URL + "interfaceapi/courseintmgt/course!getCourseChoseList.action?type=CHOSE&rp=10";
		
	public final static String AllClassmate_circle= GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListByType.action?type=ALL&rp=10";
	/**
	 * Ends with "?" so that callers append their own query parameters.
	 */
	public final static String Path= GameURL.URL + "interfaceapi/courseintmgt/course!getCourseListForID.action?";
	public final static String MyCollect= GameURL.URL + "interfaceapi/collect/collect!getCollectList.action?rp=10";
	
}
