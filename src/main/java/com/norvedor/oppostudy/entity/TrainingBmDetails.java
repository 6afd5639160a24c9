/*
 * A plain holder for one resource of a training class. Each setter stores its argument as given
 * and each getter returns it, with no checks.
 */
package com.norvedor.oppostudy.entity;

/**
 * A resource of a training class, opened from its details.
 */
public class TrainingBmDetails {
	/**
	 * The four int ids start at 0 when never set, so an id of 0 can't be told apart from a missing
	 * one here.
	 */
	private int resId;
	private int modId;
	private int courseId;
	private int actAttId;
	private String name;
	private String img;
	// IMAGE, URL, VIDEO, ARTICLE ...
	private String resCode;
	/**
	 * These Strings stay null until set. Nothing here checks them against resCode, so callers must
	 * handle any combination.
	 */
	private String resource;
	private String officeType;
	private String resOffice;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getModId() {
		return modId;
	}

	public void setModId(int modId) {
		this.modId = modId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getActAttId() {
		return actAttId;
	}

	public void setActAttId(int actAttId) {
		this.actAttId = actAttId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getOfficeType() {
		return officeType;
	}

	public void setOfficeType(String officeType) {
		this.officeType = officeType;
	}

	public String getResOffice() {
		return resOffice;
	}

	public void setResOffice(String resOffice) {
		this.resOffice = resOffice;
	}
}
