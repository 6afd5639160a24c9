/*
 * Holds the ids, start time, status, score and question categories of one paper, each behind a
 * plain getter and setter. No method validates or links the fields, so the code that sets them
 * keeps status, monitorid and myScore in step.
 */
package com.norvedor.oppostudy.entity;

import java.util.List;

/**
 * The paper being taken (exam, survey or vote) and its state on the screen.
 */
public class ExaminationObj {
	/**
	 * examId is text while testId and questionnaireId are int, so an unset examId reads null but
	 * an unset testId reads 0, which cannot be told apart from a real 0.
	 */
	private String examId;
	private int testId;
	private int questionnaireId;
	private String actAttId;
	private String generatemode;
	// set when the exam was started; sent back to cancel it
	private String monitorid;
	// ACTIVITY or QUESTIONNAIRE
	private String saveType;
	/**
	 * Both start values are kept as text; nothing here parses them or checks that they describe
	 * the same moment.
	 */
	private String startTime;
	private String startTimestamp;
	// NOTSTART, P, F, OVERDUE_F, ASSESSING ...
	private String status;
	// 1 when a finished paper may be taken again
	private int repeatInd;
	private String myScore;
	/**
	 * Null until set; setCategoryList keeps the caller's list, so later changes to that list show
	 * through getCategoryList.
	 */
	private List<SelectTitleList> categoryList;

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public int getTestId() {
		return testId;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public int getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(int questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public String getActAttId() {
		return actAttId;
	}

	public void setActAttId(String actAttId) {
		this.actAttId = actAttId;
	}

	public String getGeneratemode() {
		return generatemode;
	}

	public void setGeneratemode(String generatemode) {
		this.generatemode = generatemode;
	}

	public String getMonitorid() {
		return monitorid;
	}

	public void setMonitorid(String monitorid) {
		this.monitorid = monitorid;
	}

	public String getSaveType() {
		return saveType;
	}

	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(String startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getRepeatInd() {
		return repeatInd;
	}

	public void setRepeatInd(int repeatInd) {
		this.repeatInd = repeatInd;
	}

	public void setMyScore(String myScore) {
		this.myScore = myScore;
	}

	public List<SelectTitleList> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<SelectTitleList> categoryList) {
		this.categoryList = categoryList;
	}
}
