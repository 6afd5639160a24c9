/*
 * Holds the id, title, thumbnail and learn flag of one shared item with plain accessors; being
 * Serializable, it can travel inside another serialized object.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;

/**
 * What a classmate circle post shares (a course or a question).
 */
public class ShareResourceData implements Serializable {
	private int id;
	private String title;
	private String thumbnail;
	/**
	 * false until set, so an item whose flag was never filled counts as not allowing learning.
	 */
	private boolean allowLearn;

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

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public boolean isAllowLearn() {
		return allowLearn;
	}

	public void setAllowLearn(boolean allowLearn) {
		this.allowLearn = allowLearn;
	}
}
