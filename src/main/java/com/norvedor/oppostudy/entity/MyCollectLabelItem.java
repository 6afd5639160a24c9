package com.norvedor.oppostudy.entity;

/**
 * A collection label, ticked or not on the label screen.
 */
public class MyCollectLabelItem {
	private int id;
	private String name;
	private boolean notChecked;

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

	public boolean isNotChecked() {
		return notChecked;
	}

	public void setNotChecked(boolean notChecked) {
		this.notChecked = notChecked;
	}
}
