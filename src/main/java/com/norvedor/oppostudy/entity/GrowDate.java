package com.norvedor.oppostudy.entity;

/**
 * A year and month offered by the growth chart pickers.
 */
public class GrowDate {
	private int year;
	private int month;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}
}
