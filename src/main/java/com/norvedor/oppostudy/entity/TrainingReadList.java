package com.norvedor.oppostudy.entity;

/**
 * A resource of the training reads, as Gson reads it.
 */
public class TrainingReadList {
	private String name;
	// VIDEO, SCORM, ARTICLE ...
	private String type;
	private String img;
	private String createDate;
	private String filepath;
	private String contents;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getImg() {
		return img;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getFilepath() {
		return filepath;
	}

	public String getContents() {
		return contents;
	}
}
