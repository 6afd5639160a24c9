package com.norvedor.oppostudy.entity;

import java.util.List;

/**
 * A subscription category with its first entries (subList), as Gson reads it.
 */
public class MyCenterList {
	private int id;
	private String name;
	private String nameShort;
	private String img;
	private List<MySubList> subList;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNameShort() {
		return nameShort;
	}

	public String getImg() {
		return img;
	}

	public List<MySubList> getSubList() {
		return subList;
	}
}
