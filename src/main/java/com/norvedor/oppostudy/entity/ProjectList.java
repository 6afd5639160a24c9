package com.norvedor.oppostudy.entity;

/**
 * A project (app) the user belongs to, as the login answer and the project picker list it.
 * addedInd is 1 when the user has added the project; it stays null where the answer has none.
 */
public class ProjectList {
	private int id;
	private String name;
	private String appName;
	private String img;
	private Integer addedInd;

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

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public Integer getAddedInd() {
		return addedInd;
	}

	public void setAddedInd(Integer addedInd) {
		this.addedInd = addedInd;
	}
}
