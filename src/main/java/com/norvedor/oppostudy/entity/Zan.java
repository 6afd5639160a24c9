package com.norvedor.oppostudy.entity;

import java.io.Serializable;

/**
 * A like: who gave it and on what. Serializable, as it travels in Serializable posts.
 */
public class Zan implements Serializable {
	private int userId;
	private String userName;
	private int tagetId;
	private String tagetType;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setTagetId(int tagetId) {
		this.tagetId = tagetId;
	}

	public void setTagetType(String tagetType) {
		this.tagetType = tagetType;
	}
}
