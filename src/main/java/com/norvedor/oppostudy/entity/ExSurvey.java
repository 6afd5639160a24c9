package com.norvedor.oppostudy.entity;

import java.util.List;

/**
 * A page of surveys, as Gson reads it: {"examList":[...]}.
 */
public class ExSurvey {
	private List<SurveyExamList> examList;

	public List<SurveyExamList> getExamList() {
		return examList;
	}

	public void setExamList(List<SurveyExamList> examList) {
		this.examList = examList;
	}
}
