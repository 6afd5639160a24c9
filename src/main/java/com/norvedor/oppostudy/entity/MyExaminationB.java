/*
 * Wraps a list of MyExamination entries with two int values. Its fields are public as well as
 * having accessors, and getExam and setExam use the testList field.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的考试实体
 *
 */
public class MyExaminationB implements Serializable{

	public int newExam;

	public int code;
	
	/**
	 * Starts as an empty list, so getExam returns null only after setExam(null).
	 */
	public List<MyExamination> testList = new ArrayList<MyExamination>();

	public int getNewExam() {
		return newExam;
	}

	public void setNewExam(int newExam) {
		this.newExam = newExam;
	}
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<MyExamination> getExam() {
		return testList;
	}

	public void setExam(List<MyExamination> exam) {
		this.testList = exam;
	}
 

	
}
