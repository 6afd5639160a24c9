/*
 * Holds a response code with its description, a target id, a total and one boolean flag, each
 * passed through its accessors unchanged.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;

/**
 * 学习互动：用来转换点赞之后对象
 *
 */
public class StudyCommentZan implements Serializable{
	
	/**
	 * An Integer rather than an int, so it stays null until set. Unboxing it before then, as in
	 * int c = getCode(), throws NullPointerException, and the same holds for targetId and
	 * zanTotal. alreadyZan starts false.
	 */
	private Integer code;
	
	private boolean alreadyZan;
	
	private Integer targetId;
	
	private Integer zanTotal;
	
	private String codeDesc;

	public String getCodeDesc() {
		return codeDesc;
	}

	public void setCodeDesc(String codeDesc) {
		this.codeDesc = codeDesc;
	}

	public boolean isAlreadyZan() {
		return alreadyZan;
	}

	public void setAlreadyZan(boolean alreadyZan) {
		this.alreadyZan = alreadyZan;
	}

	public Integer getTargetId() {
		return targetId;
	}

	public void setTargetId(Integer targetId) {
		this.targetId = targetId;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}
	
	public Integer getZanTotal() {
		return zanTotal;
	}

	public void setZanTotal(Integer zanTotal) {
		this.zanTotal = zanTotal;
	}
}
