package com.norvedor.oppostudy.entity;

/**
 * One point of the growth charts: a pie slice (label, percent, knowId), a column (tdate, type) or a
 * line point (month). data is the value drawn.
 */
public class CircularItem {
	private int data;
	private String label;
	private double percent;
	private String knowId;
	private int tdate;
	private String type;
	private int month;

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getPercent() {
		return percent;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

	public String getKnowId() {
		return knowId;
	}

	public void setKnowId(String knowId) {
		this.knowId = knowId;
	}

	public int getTdate() {
		return tdate;
	}

	public void setTdate(int tdate) {
		this.tdate = tdate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMonth(int month) {
		this.month = month;
	}
}
