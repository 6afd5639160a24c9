/*
 * Holds one cached text response as five strings: neturl, localurl, downloadtime, overtime and the
 * JSON body. Instances are filled either by the full constructor or by the setters after the empty
 * one, and nothing is parsed or validated.
 */
package com.norvedor.oppostudy.entity;

public class TextCache {

	private String neturl;
	private String localurl;
	private String downloadtime;
	private String overtime;
	private String json;
	
	public TextCache(){};
	
	/**
	 * Assigns all five fields in parameter order; null or empty values are stored exactly as
	 * given.
	 */
	public TextCache(String neturl, String localurl, String downloadtime,
			String overtime, String json) {
		super();
		this.neturl = neturl;
		this.localurl = localurl;
		this.downloadtime = downloadtime;
		this.overtime = overtime;
		this.json = json;
	}

	public String getNeturl() {
		return neturl;
	}

	public void setNeturl(String neturl) {
		this.neturl = neturl;
	}

	public String getLocalurl() {
		return localurl;
	}

	public void setLocalurl(String localurl) {
		this.localurl = localurl;
	}

	public String getDownloadtime() {
		return downloadtime;
	}

	public void setDownloadtime(String downloadtime) {
		this.downloadtime = downloadtime;
	}

	public String getOvertime() {
		return overtime;
	}

	public void setOvertime(String overtime) {
		this.overtime = overtime;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
	
}
