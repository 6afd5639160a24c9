/*
 * Describes one choice option of a training question: an integer id, a label, display text, a
 * checked flag, a ratio and an extra label string, all through plain accessors.
 */
package com.norvedor.oppostudy.entity;

public class TrainingChoiceOption {
	private int chopId;
	private String chopLabel;
	private String chopText;
	private boolean checked;
	/**
	 * Plain double with no range check, so any value, including a negative one, is stored as
	 * given.
	 */
	private double ratio;
	private String myLable1;
	public String getMyLable1() {
		return myLable1;
	}
	public void setMyLable1(String myLable1) {
		this.myLable1 = myLable1;
	}
	public double getRatio() {
		return ratio;
	}
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}
	public int getChopId() {
		return chopId;
	}
	public void setChopId(int chopId) {
		this.chopId = chopId;
	}
	public String getChopLabel() {
		return chopLabel;
	}
	public void setChopLabel(String chopLabel) {
		this.chopLabel = chopLabel;
	}
	/**
	 * Uses the get prefix rather than is, so callers must use getChecked.
	 */
	public boolean getChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getChopText() {
		return chopText;
	}
	public void setChopText(String chopText) {
		this.chopText = chopText;
	}

 
}
