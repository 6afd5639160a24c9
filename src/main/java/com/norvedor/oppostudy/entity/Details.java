/*
 * Carries the values of one test entry as plain fields with matching getters and setters, with no
 * logic and no ORM annotations. Unlike Course it is not Serializable, so it cannot be written
 * through Java serialization.
 */
package com.norvedor.oppostudy.entity;

public class Details {

	/**
	 * actTestHistoryId, actAttId, id and testId are distinct int fields, and each reads 0 until
	 * set.
	 */
	private int actTestHistoryId;

	private int actAttId;

	private String qnStatus;

	private int id;

	private String description;

	private int allowEnter;
	
	/**
	 * Kept as the raw String it was given. Nothing here parses it as a date, so any format check
	 * is up to the caller.
	 */
	private String enddate;

	private int testId;

	private String name;

	public String getQnStatus() {
		return qnStatus;
	}

	public void setQnStatus(String qnStatus) {
		this.qnStatus = qnStatus;
	}

	public int getActTestHistoryId() {
		return actTestHistoryId;
	}

	public void setActTestHistoryId(int actTestHistoryId) {
		this.actTestHistoryId = actTestHistoryId;
	}

	public int getActAttId() {
		return actAttId;
	}

	public void setActAttId(int actAttId) {
		this.actAttId = actAttId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getAllowEnter() {
		return allowEnter;
	}

	public void setAllowEnter(int allowEnter) {
		this.allowEnter = allowEnter;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public int getTestId() {
		return testId;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
