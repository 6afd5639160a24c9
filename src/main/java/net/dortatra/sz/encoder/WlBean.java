package net.dortatra.sz.encoder;

import java.io.Serializable;

/**
 * One live programme: what the CMS lists (WlCms parses it from get_lives/get_home) and what a
 * recording creates (WlRecord fills it from OIS and CMS). Times are in milliseconds.
 */
public class WlBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String _id = null;// 直播ID
	public long createtime = 0;
	public long starttime = 0;
	public String tagicon = null;
	public int type = 0;// 状态
	public String pics = null;// 封面
	public String title = null;
	public String desc = null;
	public int assistcount = 0;
	public int delaysecond = 0;

	// 栏目
	public int columntype = 0;
	public String columnname = null;

	// 聊天室
	public String chatid = null;
	public String chatname = null;
	public boolean chatjoin = false;

	// 播放/通道
	public String tid = null;
	public String uid = null;
	public String wlid = null;// 通道id (cid)
	public String url = null;// 播放地址
	public String cdsid = null;// 调度系统id
	public String cdsip = null;
	public int cdsport = 0;

	// 发布者
	public String user_roles = null;
	public String user_face = null;
	public String user_nickname = null;
	public String user_mpno = null;

	// 位置
	public String location_city = null;
	public String location_address = null;
	public String location_lat = null;
	public String location_lon = null;
}
