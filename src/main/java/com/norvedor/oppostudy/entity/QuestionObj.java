/*
 * Holds one question with its text, given and correct answers, scores and choice options.
 * choiceOption points to a SelectChAnswerList, which holds SelectChAnswer items. All three classes
 * implement Serializable, so serializing a question also walks its options. Only textMap is
 * created up front; every List field and choiceOption stay null until a setter fills them.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionObj implements Serializable {
	
	private boolean correctindicator;
	
	private String id;
	
	private String name;
	
	private String answer;
	
	/**
	 * Scores are kept as strings, and so is finalscore; nothing here parses or adds them.
	 */
	private String score;

	
	public boolean isCorrectindicator() {
		return correctindicator;
	}

	public void setCorrectindicator(boolean correctindicator) {
		this.correctindicator = correctindicator;
	}

	/**
	 * The field name starts with a capital letter, but its accessors are getMyanswer and
	 * setMyanswer.
	 */
	private String Myanswer;
	
	private String answertext;
	
	/**
	 * tkAnswer and questionInputList start null. Each setter stores the list it is given rather
	 * than a copy, so later changes to that list show through the getter.
	 */
	private List<String> tkAnswer;

	private List<String> questionInputList;

	public List<String> getTkAnswer() {
		return tkAnswer;
	}

	public void setTkAnswer(List<String> tkAnswer) {
		this.tkAnswer = tkAnswer;
	}

	public List<String> getQuestionInputList() {
		return questionInputList;
	}

	public void setQuestionInputList(List<String> questionInputList) {
		this.questionInputList = questionInputList;
	}

	private String qtypecode;
	
	private String finalscore;
	
	private String text;
	
	/**
	 * Package-private, unlike the other fields, so classes in this package can reach it without
	 * the accessors. It starts as an empty HashMap with Integer keys. setTextMap replaces the map
	 * object rather than copying entries into the existing one.
	 */
	Map<Integer,String> textMap = new HashMap<>();

	public Map<Integer, String> getTextMap() {
		return textMap;
	}

	public void setTextMap(Map<Integer, String> textMap) {
		this.textMap = textMap;
	}

	/**
	 * fillBlankIdList and fillBlankOptionList are independent; nothing here checks that they have
	 * the same length or line up by index.
	 */
	private List<String> fillBlankIdList;
	
	private List<String> fillBlankOptionList;
	
	private String texts;
	
	private List<String> imgList;
	
	private String filepath;
	
	private String expertsOpinion;//专家意见
	
	/**
	 * A boolean here, whereas SelectTitleList keeps displaytitle as a String.
	 */
	private boolean displaytitle;
	
	private SelectChAnswerList choiceOption;
	
	
	public List<String> getFillBlankIdList() {
		return fillBlankIdList;
	}

	public void setFillBlankIdList(List<String> fillBlankIdList) {
		this.fillBlankIdList = fillBlankIdList;
	}

	public List<String> getFillBlankOptionList() {
		return fillBlankOptionList;
	}

	public void setFillBlankOptionList(List<String> fillBlankOptionList) {
		this.fillBlankOptionList = fillBlankOptionList;
	}

	public String getTexts() {
		return texts;
	}

	public void setTexts(String texts) {
		this.texts = texts;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getExpertsOpinion() {
		return expertsOpinion;
	}

	public void setExpertsOpinion(String expertsOpinion) {
		this.expertsOpinion = expertsOpinion;
	}

	public String getAnswertext() {
		return answertext;
	}

	public void setAnswertext(String answertext) {
		this.answertext = answertext;
	}

	public String getMyanswer() {
		return Myanswer;
	}

	public void setMyanswer(String myanswer) {
		this.Myanswer = myanswer;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getQtypecode() {
		return qtypecode;
	}

	public void setQtypecode(String qtypecode) {
		this.qtypecode = qtypecode;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFinalscore() {
		return finalscore;
	}

	public void setFinalscore(String finalscore) {
		this.finalscore = finalscore;
	}

	public boolean isDisplaytitle() {
		return displaytitle;
	}

	public void setDisplaytitle(boolean displaytitle) {
		this.displaytitle = displaytitle;
	}

	public SelectChAnswerList getChoiceOption() {
		return choiceOption;
	}

	public void setChoiceOption(SelectChAnswerList choiceOption) {
		this.choiceOption = choiceOption;
	}
	
}
