/*
 * Describes one vote option by id and text. It also has result fields for whether the user chose
 * it, its share as text and its vote count.
 */
package com.norvedor.oppostudy.entity;

public class VoteChoiceOption {

	private int chopId;
	private String chopText;

	private int isCheck;// 选中的选项 0-没有 1-有（投票结果中)
	/**
	 * Kept as a string, so no numeric format or range is enforced here.
	 */
	private String percent;// 占比（投票结果中）
	/**
	 * Defaults to 0 until set.
	 */
	private int voteNum;                                     

	public int getChopId() {
		return chopId;
	}

	public void setChopId(int chopId) {
		this.chopId = chopId;
	}

	public String getChopText() {
		return chopText;
	}

	public void setChopText(String chopText) {
		this.chopText = chopText;
	}

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}
	
	

}
