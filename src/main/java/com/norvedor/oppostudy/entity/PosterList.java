/*
 * Holds one poster's id, name, image and link; only image and link can be read back, while id and
 * name have only setters.
 */
package com.norvedor.oppostudy.entity;

/**
 * A poster of the myself page.
 */
public class PosterList {
	private int id;
	private String name;
	private String img;
	private String url;

	public void setId(int id) {
		this.id = id;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
