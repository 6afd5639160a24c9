/*
 * Holds one vote question: its id, name, title image path, single or multiple choice mode, overdue
 * and submitted flags, and its option list. In results it also holds the total vote count. Modes
 * and flags are int codes, not booleans, so any int is accepted and callers must compare against
 * the listed values.
 */
package com.norvedor.oppostudy.entity;

import java.util.List;

public class VoteExam {
	private int resId;// 编号
	private String name;// 题库名称
	private String filepath;// 标题图片路径
	private int voteType;// （Integer） 选择方式 0-单选 1-多选
	private int overdueInd;// （Integer）//是否逾期 0-否 1-是
	private int submitInd;// （Integer)（答题结果中）//是否(用户)已提交 0-否 1-是
	/**
	 * The setter keeps the caller's list reference and the getter returns it, so edits through
	 * either side are shared.
	 */
	private List<VoteChoiceOption> optionList;// 选项集合
	/**
	 * Stored on its own and not computed here from the options' voteNum values, so the two can
	 * differ if set separately.
	 */
	private int voteNumCount;	//投票结果中
	public int getVoteNumCount() {
		return voteNumCount;
	}

	public void setVoteNumCount(int voteNumCount) {
		this.voteNumCount = voteNumCount;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public int getVoteType() {
		return voteType;
	}

	public void setVoteType(int voteType) {
		this.voteType = voteType;
	}

	public int getOverdueInd() {
		return overdueInd;
	}

	public void setOverdueInd(int overdueInd) {
		this.overdueInd = overdueInd;
	}

	public int getSubmitInd() {
		return submitInd;
	}

	public void setSubmitInd(int submitInd) {
		this.submitInd = submitInd;
	}

	public List<VoteChoiceOption> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<VoteChoiceOption> optionList) {
		this.optionList = optionList;
	}
	
}
