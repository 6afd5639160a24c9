package com.norvedor.oppostudy.entity;

/**
 * Totals of one growth chart: its range (start, end), the study total and rank, and the month labels.
 */
public class GrowCircular {
	private String start;
	private String end;
	private int total;
	private double rank;
	private String[] months;

	public void setStart(String start) {
		this.start = start;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setRank(double rank) {
		this.rank = rank;
	}

	public String[] getMonths() {
		return months;
	}

	public void setMonths(String[] months) {
		this.months = months;
	}
}
