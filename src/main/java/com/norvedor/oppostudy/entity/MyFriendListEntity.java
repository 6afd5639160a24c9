/*
 * Holds one person's id, names, image, follow state, grouping letter and lists of rank, department
 * and position entries. Each accessor stores or returns its field unchanged, and no method here
 * fills or sorts by sortLetters, which stays null until it is set.
 */
package com.norvedor.oppostudy.entity;

import java.util.List;

/**
 * A person of the friend, attention, expert and search lists. sortLetters is the letter the sorted
 * lists group it under.
 */
public class MyFriendListEntity {
	private int id;
	private String name;
	private String loginName;
	private String nickName;
	private String img;
	private String posname;
	// "0" not followed, "1" followed, "2" friend
	private String isAttention;
	private int praiseId;
	private String sortLetters;
	/**
	 * A list of strings, null until setIconPerm runs.
	 */
	private List<String> iconPerm;
	/**
	 * rank, department and position are each lists of Rank, so one person may carry several
	 * entries of each; all three are null until set, and the setters keep the given lists.
	 */
	private List<Rank> rank;
	private List<Rank> department;
	private List<Rank> position;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setPosname(String posname) {
		this.posname = posname;
	}

	/**
	 * Returns the raw String, so callers compare it as text and must allow for null before it is
	 * set.
	 */
	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	public void setPraiseId(int praiseId) {
		this.praiseId = praiseId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public List<String> getIconPerm() {
		return iconPerm;
	}

	public void setIconPerm(List<String> iconPerm) {
		this.iconPerm = iconPerm;
	}

	public List<Rank> getRank() {
		return rank;
	}

	public void setRank(List<Rank> rank) {
		this.rank = rank;
	}

	public List<Rank> getDepartment() {
		return department;
	}

	public void setDepartment(List<Rank> department) {
		this.department = department;
	}

	public void setPosition(List<Rank> position) {
		this.position = position;
	}
}
