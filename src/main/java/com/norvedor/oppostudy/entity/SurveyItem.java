/*
 * Holds one survey entry: a numeric code, a service string and a nested SurveyObj with the test
 * details, all set and read through plain accessors with no checks.
 */
package com.norvedor.oppostudy.entity;

public class SurveyItem {
	private int code;
	private String service;

	private SurveyObj testInformation;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public SurveyObj getTestInformation() {
		return testInformation;
	}

	public void setTestInformation(SurveyObj testInformation) {
		this.testInformation = testInformation;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}
}
