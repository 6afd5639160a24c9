/*
 * Pairs the option list of a choice question with choiceAnswer, a single string held apart from
 * the options' own checked flags. QuestionObj reaches it through choiceOption.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;
import java.util.List;

public class SelectChAnswerList implements Serializable{

	private String choiceAnswer;
	
	private List<SelectChAnswer> choiceOptionList;

	public String getChoiceAnswer() {
		return choiceAnswer;
	}

	public void setChoiceAnswer(String choiceAnswer) {
		this.choiceAnswer = choiceAnswer;
	}

	public List<SelectChAnswer> getChoiceOptionList() {
		return choiceOptionList;
	}

	public void setChoiceOptionList(List<SelectChAnswer> choiceOptionList) {
		this.choiceOptionList = choiceOptionList;
	}
}
