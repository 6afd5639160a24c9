/*
 * Groups the questions of one question type with that type's id, category, code, text, title,
 * scores and answered count, all kept as strings, so no arithmetic on them happens here. The
 * question list is the only collection created on demand; questionInputList and questionInputLists
 * stay null until set.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 题型汇总
 */
public class SelectTitleList implements Serializable {
	private String id;
	
	private List<QuestionObj> questionList;

	private List<String> questionInputList;

	/**
	 * Nested string lists held apart from the flat questionInputList; neither is derived from the
	 * other or from questionList.
	 */
	private List<List<String>> questionInputLists;

	public List<List<String>> getQuestionInputLists() {
		return questionInputLists;
	}

	public void setQuestionInputLists(List<List<String>> questionInputLists) {
		this.questionInputLists = questionInputLists;
	}

	public List<String> getQuestionInputList() {
		return questionInputList;
	}

	public void setQuestionInputList(List<String> questionInputList) {
		this.questionInputList = questionInputList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getQuestionTypeCode() {
		return questionTypeCode;
	}

	public void setQuestionTypeCode(String questionTypeCode) {
		this.questionTypeCode = questionTypeCode;
	}

	public String getFinalScore() {
		return finalScore;
	}

	public void setFinalScore(String finalScore) {
		this.finalScore = finalScore;
	}

	public String getQuestionTypeText() {
		return questionTypeText;
	}

	public void setQuestionTypeText(String questionTypeText) {
		this.questionTypeText = questionTypeText;
	}

	public String getQuestionTypeTitle() {
		return questionTypeTitle;
	}

	public void setQuestionTypeTitle(String questionTypeTitle) {
		this.questionTypeTitle = questionTypeTitle;
	}

	private String categoryId;
	
	private String questionTypeCode;
	
	private String finalScore;
	
	private String questionTypeText;
	
	private String questionTypeTitle;
	
	private String answeredNumber;
	
	private String totalScore;
	
	/**
	 * Kept as a String here, unlike the boolean displaytitle in QuestionObj.
	 */
	private String displaytitle;

	public String getAnsweredNumber() {
		return answeredNumber;
	}

	public void setAnsweredNumber(String answeredNumber) {
		this.answeredNumber = answeredNumber;
	}

	/**
	 * Creates an empty ArrayList on first call if none is set, so callers can add to the result
	 * directly. For example, new SelectTitleList().getQuestionList().add(q) leaves one question
	 * stored. After setQuestionList(null), the next call again creates a fresh empty list.
	 */
	public List<QuestionObj> getQuestionList() {
		if (null == questionList) {
			questionList = new ArrayList<QuestionObj>();
		}
		return questionList;
	}

	public void setQuestionList(List<QuestionObj> questionList) {
		this.questionList = questionList;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public String getDisplaytitle() {
		return displaytitle;
	}

	public void setDisplaytitle(String displaytitle) {
		this.displaytitle = displaytitle;
	}
	
}
