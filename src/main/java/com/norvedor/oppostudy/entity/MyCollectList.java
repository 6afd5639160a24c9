package com.norvedor.oppostudy.entity;

/**
 * A collected course: the collection id and the course.
 */
public class MyCollectList {
	private int id;
	private MyCourseColl cc;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public MyCourseColl getCc() {
		return cc;
	}

	public void setCc(MyCourseColl cc) {
		this.cc = cc;
	}
}
