/*
 * Carries a training item's enroll and learn permission flags and a status string. It is
 * Serializable, and every field is a primitive boolean or a String, so it can be written with Java
 * object serialization.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;

public class TrainingBm implements Serializable {
	private boolean canEnroll;//是否可以报名
	private boolean allowLearn;//是否可以学习
	private String stuatus;
	public String getStuatus() {
		return stuatus;
	}
	public void setStuatus(String stuatus) {
		this.stuatus = stuatus;
	}
	public boolean isCanEnroll() {
		return canEnroll;
	}
	public void setCanEnroll(boolean canEnroll) {
		this.canEnroll = canEnroll;
	}
	public boolean isAllowLearn() {
		return allowLearn;
	}
	public void setAllowLearn(boolean allowLearn) {
		this.allowLearn = allowLearn;
	}
}
