/*
 * Plain serializable holder for a sign-in record's topic, time, site and integer status, with one
 * getter and setter per field and no logic or validation, so any value, null included, is stored
 * as given.
 */
package com.norvedor.oppostudy.training;

import java.io.Serializable;

public class TrainSigned implements Serializable{
	private String topic;

	private String signtime;

	private int activitySignStatus;

	private String signsite;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getSigntime() {
		return signtime;
	}

	public void setSigntime(String signtime) {
		this.signtime = signtime;
	}

	public int getActivitySignStatus() {
		return activitySignStatus;
	}

	public void setActivitySignStatus(int activitySignStatus) {
		this.activitySignStatus = activitySignStatus;
	}

	public String getSignsite() {
		return signsite;
	}

	public void setSignsite(String signsite) {
		this.signsite = signsite;
	}

}
