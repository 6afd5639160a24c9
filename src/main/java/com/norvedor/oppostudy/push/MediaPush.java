package com.norvedor.oppostudy.push;

/**
 * 推送部分的字符串成量
 * 
 */
public class MediaPush {

	/**
	 * 推送业务类型：咨询公告
	 */
	public final static int PUSHINFORMATIONTYPE = 1;
	/**
	 * 全局调用USERID的值
	 */
	public final static String USERID = "userid";

	/**
	 * 推送ID
	 */
	public final static String CHANNELID = "channelid";
	
	/**
	 * 推送key
	 */
	public final static String PUSHKEY = "YOUR_PUSH_API_KEY";
}
