/*
 * Keeps the fields of a course and of its catalog in one flat class, each with accessors that pass
 * values through unchanged. Which fields are filled depends on the list the entry comes from;
 * unset text reads null and unset numbers read 0.
 */
package com.norvedor.oppostudy.entity;

/**
 * A course of an open course catalog (ids, names, imgs and total describe the catalog) or of the
 * growth list.
 */
public class OpenCourseItem {
	/**
	 * id, name and img sit next to ids, names and imgs of the same types, so calling an accessor
	 * from the wrong set returns the other kind of value without any error.
	 */
	private int id;
	private String name;
	private String description;
	/**
	 * img has only a setter, so readers use getCourseImg, whose value setImg does not change.
	 */
	private String img;
	private String courseImg;
	private String rescode;
	/**
	 * Both dates are unparsed text and stay null for an entry that has none set.
	 */
	private String createDate;
	private String completeDate;
	/**
	 * complete has no setter, so outside this class it can only be filled by reflection; otherwise
	 * it reads 0.
	 */
	private int complete;
	private int zanTotal;
	private int commentTotal;
	// above 0 when the user has liked the course
	private int snsptag;
	private int type;
	private int ids;
	private String names;
	private String imgs;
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

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCourseImg() {
		return courseImg;
	}

	public void setCourseImg(String courseImg) {
		this.courseImg = courseImg;
	}

	public String getRescode() {
		return rescode;
	}

	public void setRescode(String rescode) {
		this.rescode = rescode;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCompleteDate() {
		return completeDate;
	}

	public void setCompleteDate(String completeDate) {
		this.completeDate = completeDate;
	}

	public int getComplete() {
		return complete;
	}

	public int getZanTotal() {
		return zanTotal;
	}

	public void setZanTotal(int zanTotal) {
		this.zanTotal = zanTotal;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public int getSnsptag() {
		return snsptag;
	}

	public void setSnsptag(int snsptag) {
		this.snsptag = snsptag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIds() {
		return ids;
	}

	public void setIds(int ids) {
		this.ids = ids;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getImgs() {
		return imgs;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
