/*
 * Carries one downloadable course file as fields with plain getters and setters that neither check
 * nor convert; unset text fields read null and id reads 0.
 */
package com.norvedor.oppostudy.entity;

/**
 * A course file handed to the downloader. The counts are kept as text, the way they are stored with
 * the download.
 */
public class DownloadEntity {
	private int id;
	private String title;
	private String url;
	private String resource;
	private String icon;
	private String studytype;
	/**
	 * The like and comment counts are Strings, so a caller doing arithmetic must parse them and
	 * handle null or non-numeric text.
	 */
	private String zanTotal;
	private String commentTotal;
	/**
	 * accomplish and dmin are also text; no code here relates them to iswancheng, so callers must
	 * keep the three consistent themselves.
	 */
	private String accomplish;
	private String dmin;
	// "0" until the download has finished
	private String iswancheng;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getStudytype() {
		return studytype;
	}

	public void setStudytype(String studytype) {
		this.studytype = studytype;
	}

	public String getZanTotal() {
		return zanTotal;
	}

	public void setZanTotal(String zanTotal) {
		this.zanTotal = zanTotal;
	}

	public String getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(String commentTotal) {
		this.commentTotal = commentTotal;
	}

	public String getAccomplish() {
		return accomplish;
	}

	public void setAccomplish(String accomplish) {
		this.accomplish = accomplish;
	}

	public String getDmin() {
		return dmin;
	}

	public void setDmin(String dmin) {
		this.dmin = dmin;
	}

	public String getIswancheng() {
		return iswancheng;
	}

	public void setIswancheng(String iswancheng) {
		this.iswancheng = iswancheng;
	}
}
