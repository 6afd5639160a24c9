package com.norvedor.oppostudy.entity;

import java.io.Serializable;

/**
 * A comment on a classmate circle post or on an answer. Serializable, as it travels in intents and in
 * Serializable posts; its User is Serializable too.
 */
public class Comments implements Serializable {
	private int id;
	private String content;
	private String createDate;
	// 0 for a direct comment, else the comment it replies to
	private int parentId;
	private int beReplyUserID;
	private String beReplyUserName;
	private int tagetId;
	private String tagetType;
	private User user;
	// true when the comment is shown even while the list is folded
	private boolean isflag;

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

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setBeReplyUserID(int beReplyUserID) {
		this.beReplyUserID = beReplyUserID;
	}

	public String getBeReplyUserName() {
		return beReplyUserName;
	}

	public void setBeReplyUserName(String beReplyUserName) {
		this.beReplyUserName = beReplyUserName;
	}

	public int getTagetId() {
		return tagetId;
	}

	public void setTagetId(int tagetId) {
		this.tagetId = tagetId;
	}

	public void setTagetType(String tagetType) {
		this.tagetType = tagetType;
	}

	/**
	 * Never null: a missing value is replaced by an empty one and stored.
	 */
	public User getUser() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public boolean isflag() {
		return isflag;
	}
}
