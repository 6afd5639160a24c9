/*
 * Holds one note's id, text, date, author name, type, target, collection id, three counters and
 * three flags, each behind an accessor that passes the value through unchanged. Before they are
 * set, the int counters read 0 and the boolean flags read false.
 */
package com.norvedor.oppostudy.entity;

/**
 * A note, in the note lists, the collected notes and the note details.
 */
public class MyNotes {
	private int id;
	private String title;
	private String content;
	private String createdate;
	private String creatorName;
	/**
	 * type and targettype are unchecked text; together with targetId they read null, null and 0
	 * when unset.
	 */
	private String type;
	private String targettype;
	private int targetId;
	/**
	 * 0 until set; nothing here derives it from alreadyCollect, so callers update both together.
	 */
	private int collectId;
	/**
	 * Plain int counters with no bounds check: a setter accepts negatives, and a changed count
	 * must be written back through its setter.
	 */
	private int zanTotal;
	private int collectTotal;
	private int commentTotal;
	/**
	 * The flags are read through get-prefixed methods such as getAlreadyZan, not is-prefixed ones,
	 * which matters to code that finds boolean accessors by name.
	 */
	private boolean alreadyZan;
	private boolean alreadyCollect;
	private boolean alreadyShare;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTargettype() {
		return targettype;
	}

	public void setTargettype(String targettype) {
		this.targettype = targettype;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public int getCollectId() {
		return collectId;
	}

	public void setCollectId(int collectId) {
		this.collectId = collectId;
	}

	public int getZanTotal() {
		return zanTotal;
	}

	public void setZanTotal(int zanTotal) {
		this.zanTotal = zanTotal;
	}

	public int getCollectTotal() {
		return collectTotal;
	}

	public void setCollectTotal(int collectTotal) {
		this.collectTotal = collectTotal;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public boolean getAlreadyZan() {
		return alreadyZan;
	}

	public void setAlreadyZan(boolean alreadyZan) {
		this.alreadyZan = alreadyZan;
	}

	public boolean getAlreadyCollect() {
		return alreadyCollect;
	}

	public void setAlreadyCollect(boolean alreadyCollect) {
		this.alreadyCollect = alreadyCollect;
	}

	public boolean getAlreadyShare() {
		return alreadyShare;
	}

	public void setAlreadyShare(boolean alreadyShare) {
		this.alreadyShare = alreadyShare;
	}
}
