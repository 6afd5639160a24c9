/*
 * Plain holder with a getter and setter for each of its six fields and no logic; unlike Announ,
 * zanTotal here is an int, not text.
 */
package com.norvedor.oppostudy.entity;

/**
 * One notice opened in full, with its html content and like state.
 */
public class Announ_item {
	/**
	 * Until set, the ints are 0, the strings null and alreadyZan false.
	 */
	private int id;
	private String title;
	private int commentTotal;
	private int zanTotal;
	private String content;
	private boolean alreadyZan;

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

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public int getZanTotal() {
		return zanTotal;
	}

	public void setZanTotal(int zanTotal) {
		this.zanTotal = zanTotal;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isAlreadyZan() {
		return alreadyZan;
	}

	public void setAlreadyZan(boolean alreadyZan) {
		this.alreadyZan = alreadyZan;
	}
}
