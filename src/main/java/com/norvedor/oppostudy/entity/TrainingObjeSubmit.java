/*
 * Holds one question in a trainee's submission. It carries identifiers and type codes, the
 * trainee's answer text, photo path and chosen options, and overdue and submission indicators. It
 * also holds score fields, a correctness flag, a comment count and an expert opinion. Every field
 * is set and read through plain getters and setters, with no checks and no derived values.
 */
package com.norvedor.oppostudy.entity;

import java.util.List;

public class TrainingObjeSubmit {
	private String status;//提交状态
	/**
	 * Integer rather than int, so it is null until set; unboxing it into an int before a value is
	 * stored throws NullPointerException, and the same holds for submitInd, caseType, total and
	 * caseId.
	 */
	private Integer overdueInd;//0不逾期1逾期
	private Integer submitInd;//提交状态0未提交（xxx提交）1老师待批改2已批改
	private String answer;//学员答案
	private Integer caseType;//问题类型
	private String questionType;//问题类型
	/**
	 * Primitive int, so unlike total it defaults to 0 and can never be null.
	 */
	private int code;//分
	private Integer total;//总得分
	/**
	 * Defaults to false until set.
	 */
	private boolean correctindicator;//回复是否正确
	
	private String commentTotal;//评论数
	private Integer caseId;//试题id
	private String name ;//问题描述
	private String names ;//问题描述
	private String filepath ;//答案照片地址
	private String choiceAnswer;//选择题答案
	
	
	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(String commentTotal) {
		this.commentTotal = commentTotal;
	}

	public boolean isCorrectindicator() {
		return correctindicator;
	}

	public void setCorrectindicator(boolean correctindicator) {
		this.correctindicator = correctindicator;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * The setter keeps the caller's list reference and the getter returns that same list, so
	 * changes made through either side show up in both.
	 */
	private List<TrainingChoiceOption> choiceOption;//选择题答案
	private String expertsOpinion;//专家意见
	private String myIfAnswer;//回复
	public String getMyIfAnswer() {
		return myIfAnswer;
	}

	public void setMyIfAnswer(String myIfAnswer) {
		this.myIfAnswer = myIfAnswer;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public Integer getOverdueInd() {
		return overdueInd;
	}

	public void setOverdueInd(Integer overdueInd) {
		this.overdueInd = overdueInd;
	}

	public Integer getSubmitInd() {
		return submitInd;
	}

	public void setSubmitInd(Integer submitInd) {
		this.submitInd = submitInd;
	}

	public Integer getCaseType() {
		return caseType;
	}

	public void setCaseType(Integer caseType) {
		this.caseType = caseType;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public String getChoiceAnswer() {
		return choiceAnswer;
	}

	public void setChoiceAnswer(String choiceAnswer) {
		this.choiceAnswer = choiceAnswer;
	}

	public Integer getCaseId() {
		return caseId;
	}

	public void setCaseId(Integer caseId) {
		this.caseId = caseId;
	}

	public List<TrainingChoiceOption> getChoiceOption() {
		return choiceOption;
	}

	public void setChoiceOption(List<TrainingChoiceOption> choiceOption) {
		this.choiceOption = choiceOption;
	}

 
	public String getExpertsOpinion() {
		return expertsOpinion;
	}

	public void setExpertsOpinion(String expertsOpinion) {
		this.expertsOpinion = expertsOpinion;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
