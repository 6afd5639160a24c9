/*
 * Keeps a response code and its description, the score as text, an exam status and two int values;
 * it is not Serializable. getStatus and setStatus read and write examStatus, the same accessor
 * names MyExamination uses for its own examStatus.
 */
package com.norvedor.oppostudy.entity;

/**
 * 试卷提交返回：是存储一些返回的数据
 *
 */
public class SubmitPublic {
	
	private int code;
	
	private String codeDesc;
	
	private String myScore;
	
	private String examStatus;
	
	/**
	 * An int here, so it reads 0 when unset, whereas MyExamination keeps repeatInd as a nullable
	 * Integer.
	 */
	private int repeatInd;
	
    private int actAttId;

	public int getActAttId() {
		return actAttId;
	}

	public void setActAttId(int actAttId) {
		this.actAttId = actAttId;
	}

	public int getRepeatInd() {
		return repeatInd;
	}

	public void setRepeatInd(int repeatInd) {
		this.repeatInd = repeatInd;
	}

	public String getStatus() {
		return examStatus;
	}

	public void setStatus(String status) {
		this.examStatus = status;
	}

	public String getMyScore() {
		return myScore;
	}

	public void setMyScore(String myScore) {
		this.myScore = myScore;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getCodeDesc() {
		return codeDesc;
	}

	public void setCodeDesc(String codeDesc) {
		this.codeDesc = codeDesc;
	}
}
