/*
 * Serializable bean holding a banner's name, description, image string, its own int id and a
 * related course int, read and written only through plain getters and setters.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;

public class Banner  implements Serializable{
	private String bnName;
	private int relationCourse;
	private  String description;
	private  int bnId;
	private  String img;

	public String getBnName() {
		return bnName;
	}

	public void setBnName(String bnName) {
		this.bnName = bnName;
	}

	public int getRelationCourse() {
		return relationCourse;
	}

	public void setRelationCourse(int relationCourse) {
		this.relationCourse = relationCourse;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getBnId() {
		return bnId;
	}

	public void setBnId(int bnId) {
		this.bnId = bnId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
 
}
