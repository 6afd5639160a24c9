/*
 * Holds the signed-in user's id, names, image, sex, department, post and two counters, with plain
 * accessors that store and return values unchanged.
 */
package com.norvedor.oppostudy.entity;

/**
 * The signed-in user, kept in APP.users.
 */
public class MyUser {
	private int id;
	/**
	 * loginName, name and nickName are kept apart; nothing here falls back from one to another
	 * when one is null.
	 */
	private String loginName;
	private String name;
	private String nickName;
	private String img;
	// "M" or "F"
	private String sex;
	private String department;
	/**
	 * post has no setter, so outside this class it can only be filled by reflection; otherwise
	 * getPost returns null.
	 */
	private String post;
	/**
	 * Plain int counters, 0 before they are set and not bounded by any check here.
	 */
	private int creditPoint;
	private int zanCount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickName() {
		return nickName;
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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPost() {
		return post;
	}

	public int getCreditPoint() {
		return creditPoint;
	}

	public void setCreditPoint(int creditPoint) {
		this.creditPoint = creditPoint;
	}

	public int getZanCount() {
		return zanCount;
	}

	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}
}
