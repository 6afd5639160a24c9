/*
 * Holds one session's details as plain fields. Most fields can only be set; only topic, teacher
 * and the training start and end dates have getters.
 */
package com.norvedor.oppostudy.training;

/**
 * One session of a training class's schedule.
 */
public class TrainSchedule {
	/**
	 * No getter reads the id back, so it stays inside this object.
	 */
	private int id;
	private String topic;
	private String teacher;
	private String place;
	private String description;
	/**
	 * Times and dates are kept as text exactly as set; nothing here parses, orders or checks them.
	 */
	private String starttime;
	private String endtime;
	/**
	 * Set apart from starttime and endtime, and nothing keeps the two pairs consistent with each
	 * other.
	 */
	private String trainstartdate;
	private String trainenddate;
	private String hours;
	private String contacter;
	/**
	 * Kept as text, while modifiedby is a number.
	 */
	private String contacterid;
	private String createdate;
	private int modifiedby;
	/**
	 * Both reminder values are stored as given, with no range enforced.
	 */
	private int remindperiod;
	private int remindrequired;
	private String status;
	private String trainmodifieddate;
	private String username;

	public void setId(int id) {
		this.id = id;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getTrainstartdate() {
		return trainstartdate;
	}

	public void setTrainstartdate(String trainstartdate) {
		this.trainstartdate = trainstartdate;
	}

	public String getTrainenddate() {
		return trainenddate;
	}

	public void setTrainenddate(String trainenddate) {
		this.trainenddate = trainenddate;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public void setContacter(String contacter) {
		this.contacter = contacter;
	}

	public void setContacterid(String contacterid) {
		this.contacterid = contacterid;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setModifiedby(int modifiedby) {
		this.modifiedby = modifiedby;
	}

	public void setRemindperiod(int remindperiod) {
		this.remindperiod = remindperiod;
	}

	public void setRemindrequired(int remindrequired) {
		this.remindrequired = remindrequired;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTrainmodifieddate(String trainmodifieddate) {
		this.trainmodifieddate = trainmodifieddate;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
