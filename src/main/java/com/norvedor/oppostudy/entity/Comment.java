/*
 * Holds one forum comment in plain fields, each with a getter and setter that store and return the
 * value unchanged; no method checks or converts anything, so before a setter runs, text reads null
 * and numbers read 0.
 */
package com.norvedor.oppostudy.entity;

import java.util.List;

/**
 * A comment on a forum post. isTop is "0" for a comment that is not pinned; user holds its author.
 */
public class Comment {
	private int id;
	private String content;
	private String createDate;
	private String isTop;
	private int praisecount;
	/**
	 * This is a list rather than a single user; it stays null until setUser runs, and setUser
	 * keeps the caller's list itself, not a copy.
	 */
	private List<ForumUser> user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public List<ForumUser> getUser() {
		return user;
	}

	public void setUser(List<ForumUser> user) {
		this.user = user;
	}
}
