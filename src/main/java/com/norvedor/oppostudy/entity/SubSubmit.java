package com.norvedor.oppostudy.entity;

/**
 * The answer to a subjective question and the expert's opinion on it.
 */
public class SubSubmit {
	private String answer;
	private String expertsOpinion;

	public String getAnswer() {
		return answer;
	}

	public String getExpertsOpinion() {
		return expertsOpinion;
	}
}
