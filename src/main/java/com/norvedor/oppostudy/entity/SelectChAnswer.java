/*
 * Holds one choice option with its id, label, text, a checked flag and myLablel. It is the element
 * type of the list inside SelectChAnswerList, and each accessor reads or writes its field
 * unchanged.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;

public class SelectChAnswer implements Serializable{

	private int chopId;
	  
	private String chopLabel;
	  
	/**
	 * Starts false; only setChecked changes it.
	 */
	private boolean checked;
	  
	private String chopText;
	

	private String myLablel;

	public String getMyLablel() {
		return myLablel;
	}

	public void setMyLablel(String myLablel) {
		this.myLablel = myLablel;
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
