/*
 * A plain holder for one training class. Each setter stores its argument as given and each getter
 * returns it, with no checks, so nulls and any date format pass through unchanged.
 */
package com.norvedor.oppostudy.entity;

/**
 * A training class.
 */
public class Training {
	/**
	 * Until a setter runs, every int field is 0, every String is null and expire is false. A 0
	 * here therefore looks the same as a value that was never sent.
	 */
	private int id;
	private String name;
	private String type;
	private String courseImg;
	private String place;
	private String address;
	private String description;
	/**
	 * The dates stay strings and are never parsed here, so any comparing or formatting of them is
	 * left to the code that reads them.
	 */
	private String startDate;
	private String endDate;
	private String creatDate;
	// 1 when the user has signed up
	private int isEnrolled;
	/**
	 * Like isEnrolled, this flag is an int rather than a boolean, so callers test it against
	 * numbers. The class itself gives no meaning to any value.
	 */
	private int canEnroll;
	// APPROVING or ENROLLED
	private String appstatus;
	/**
	 * Unlike the int flags, this one is a real boolean with an is-prefixed getter.
	 */
	private boolean expire;
	private int attId;
	private int enrollid;
	/**
	 * This counter is stored as given, so adding to it is up to callers through setZanTotal.
	 */
	private int zanTotal;
	private int snsptag;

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

	public void setType(String type) {
		this.type = type;
	}

	public String getCourseImg() {
		return courseImg;
	}

	public void setCourseImg(String courseImg) {
		this.courseImg = courseImg;
	}

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}

	public int getIsEnrolled() {
		return isEnrolled;
	}

	public void setIsEnrolled(int isEnrolled) {
		this.isEnrolled = isEnrolled;
	}

	public int getCanEnroll() {
		return canEnroll;
	}

	public void setCanEnroll(int canEnroll) {
		this.canEnroll = canEnroll;
	}

	public String getAppstatus() {
		return appstatus;
	}

	public void setAppstatus(String appstatus) {
		this.appstatus = appstatus;
	}

	public boolean isExpire() {
		return expire;
	}

	public void setExpire(boolean expire) {
		this.expire = expire;
	}

	public int getAttId() {
		return attId;
	}

	public void setAttId(int attId) {
		this.attId = attId;
	}

	public void setEnrollid(int enrollid) {
		this.enrollid = enrollid;
	}

	public int getZanTotal() {
		return zanTotal;
	}

	public void setZanTotal(int zanTotal) {
		this.zanTotal = zanTotal;
	}

	public int getSnsptag() {
		return snsptag;
	}

	public void setSnsptag(int snsptag) {
		this.snsptag = snsptag;
	}
}
