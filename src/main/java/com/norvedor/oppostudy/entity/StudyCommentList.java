package com.norvedor.oppostudy.entity;

import java.util.List;

/**
 * A page of comments, as Gson reads it: {"commentList":[...]}.
 */
public class StudyCommentList {
	private List<StudyComment> commentList;

	public List<StudyComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<StudyComment> commentList) {
		this.commentList = commentList;
	}
}
