/*
 * Holds one catalog's id, name, code, image and total, with accessors that store and return values
 * unchanged.
 */
package com.norvedor.oppostudy.entity;

/**
 * A course catalog of the open course and classmate circle lists.
 */
public class OpenCourse {
	private int id;
	private String name;
	private String code;
	private String img;
	/**
	 * An int that reads 0 until set; this class counts nothing and only stores what the caller
	 * gives.
	 */
	private int total;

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

	public void setCode(String code) {
		this.code = code;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
