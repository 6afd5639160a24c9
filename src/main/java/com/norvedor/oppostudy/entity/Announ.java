package com.norvedor.oppostudy.entity;

/**
 * A notice in the notice list (资讯). zanTotal is kept as text, as the list reads it with getString.
 */
public class Announ {
	private int id;
	private String icon;
	private String title;
	private int commentTotal;
	// 0 unread, 1 read
	private int hasRead;
	private String zanTotal;
	private String createDate;
	// 0 not liked by the user yet
	private int zanstatus;
	private int top;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public int getHasRead() {
		return hasRead;
	}

	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}

	public String getZanTotal() {
		return zanTotal;
	}

	public void setZanTotal(String zanTotal) {
		this.zanTotal = zanTotal;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getZanstatus() {
		return zanstatus;
	}

	public void setZanstatus(int zanstatus) {
		this.zanstatus = zanstatus;
	}

	public void setTop(int top) {
		this.top = top;
	}
}
