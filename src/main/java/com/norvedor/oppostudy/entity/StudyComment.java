package com.norvedor.oppostudy.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment of a course or training, with its replies, as Gson reads it.
 */
public class StudyComment {
	private int id;
	private int targetId;
	private int beCommentUserId;
	private String content;
	private String createDate;
	private int praisecount;
	// 1 when the user has liked the comment
	private int alreadyZan;
	private User user;
	// empty, not null, for a comment that comes without replies
	private List<UserReview> replyList = new ArrayList<UserReview>();

	public int getId() {
		return id;
	}

	public int getTargetId() {
		return targetId;
	}

	public int getBeCommentUserId() {
		return beCommentUserId;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public int getAlreadyZan() {
		return alreadyZan;
	}

	public void setAlreadyZan(int alreadyZan) {
		this.alreadyZan = alreadyZan;
	}

	public User getUser() {
		return user;
	}

	public List<UserReview> getReplyList() {
		return replyList;
	}
}
