package com.norvedor.oppostudy.entity;

/**
 * An entry of a subscription category, as Gson reads it.
 */
public class MySubList {
	private String nameShort;

	public String getNameShort() {
		return nameShort;
	}
}
