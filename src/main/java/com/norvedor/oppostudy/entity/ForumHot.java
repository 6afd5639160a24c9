/*
 * Holds one forum post's id, text, author, creation date, reply count, pin marker and image list,
 * with accessors that store and return values unchanged.
 */
package com.norvedor.oppostudy.entity;

import java.util.List;

/**
 * A post of the study forum lists (hot, new, search).
 */
public class ForumHot {
	private int id;
	private String title;
	private String content;
	/**
	 * fcreator is an int and creatorName is text; no method here keeps the two consistent.
	 */
	private int fcreator;
	private String creatorName;
	private String fcreatedate;
	private int replycount;
	// above 0 when the post is pinned
	private int top;
	/**
	 * Null until set, not empty, so callers iterating it should check for null; the setter stores
	 * the given list reference.
	 */
	private List<String> imgList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFcreator(int fcreator) {
		this.fcreator = fcreator;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getFcreatedate() {
		return fcreatedate;
	}

	public void setFcreatedate(String fcreatedate) {
		this.fcreatedate = fcreatedate;
	}

	public int getReplycount() {
		return replycount;
	}

	public void setReplycount(int replycount) {
		this.replycount = replycount;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}
}
