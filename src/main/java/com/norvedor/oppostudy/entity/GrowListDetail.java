package com.norvedor.oppostudy.entity;

/**
 * One count of the growth list: code is COURSE, DOC, VEDIO or IMAGE, data the number.
 */
public class GrowListDetail {
	private String code;
	private int data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}
}
