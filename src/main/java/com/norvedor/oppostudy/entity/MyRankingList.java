/*
 * Holds one ranking row's id, name, image, position, point total and icon list, with accessors
 * that store and return values unchanged.
 */
package com.norvedor.oppostudy.entity;

import java.util.List;

/**
 * A row of the points ranking.
 */
public class MyRankingList {
	private int id;
	private String name;
	private String img;
	/**
	 * ranking and totalIntegral are independent ints; nothing here derives the position from the
	 * total, so both must come from the same source to agree.
	 */
	private int ranking;
	private int totalIntegral;
	/**
	 * Null until set; the setter keeps the given list.
	 */
	private List<String> iconPerm;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(int totalIntegral) {
		this.totalIntegral = totalIntegral;
	}

	public void setIconPerm(List<String> iconPerm) {
		this.iconPerm = iconPerm;
	}
}
