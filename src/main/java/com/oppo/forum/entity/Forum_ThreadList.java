package com.oppo.forum.entity;

import java.util.List;

/**
 * A page of forum threads (forum_threadlist); the list stays null until it is set.
 */
public class Forum_ThreadList {
	private List<ForumList> list;

	public List<ForumList> getList() {
		return list;
	}

	public void setList(List<ForumList> list) {
		this.list = list;
	}
}
