package com.norvedor.oppostudy.entity;

/**
 * The author of a forum comment.
 */
public class ForumUser {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
