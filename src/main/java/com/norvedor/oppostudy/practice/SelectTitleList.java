/*
 * Serializable holder for one question section: its ids, type code, text, title, scores and
 * answered count, all kept as strings, plus its questions and its input lists. Being Serializable
 * lets it be put into Intent extras or bundles. Every accessor reads or writes its field directly,
 * except the question list getter.
 */
package com.norvedor.oppostudy.practice;

import com.norvedor.oppostudy.entity.QuestionObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectTitleList implements Serializable {
	private String displaytitle;
	private String id;
	private String categoryId;
	private String questionTypeCode;
	private String finalScore;
	private String questionTypeText;
	private String questionTypeTitle;
	private String answeredNumber;
	/**
	 * Filled lazily by getQuestionList, so it stays null until it is first read or set.
	 */
	private List<QuestionObj> questionList;
	private String totalScore;
	/**
	 * Both input lists are stored exactly as the setters receive them, and their getters return
	 * null until they are set.
	 */
	private List<String> questionInputList;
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

	public String getAnsweredNumber() {
		return answeredNumber;
	}

	public void setAnsweredNumber(String answeredNumber) {
		this.answeredNumber = answeredNumber;
	}

	public List<QuestionObj> getQuestionList() {
		// Creates and keeps an empty list on the first read, so callers can add questions to the
		// returned list without a null check and the additions stay in this object.
		if (questionList == null) {
			questionList = new ArrayList<QuestionObj>();
		}
		return questionList;
	}

	public void setQuestionList(List<QuestionObj> questionList) {
		// Passing null here resets the list; the next getQuestionList call then creates a fresh
		// empty one.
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
