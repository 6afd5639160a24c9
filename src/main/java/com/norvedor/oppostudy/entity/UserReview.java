package com.norvedor.oppostudy.entity;

/**
 * A reply to a comment, as Gson reads it.
 */
public class UserReview {
	private String content;
	private String createDate;
	private User user;

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public User getUser() {
		return user;
	}
}
