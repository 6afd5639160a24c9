package com.norvedor.oppostudy.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One answer to a question (答疑) or a market share. It sits in a Serializable
 * KnowQuestionList, so it and its Comments and Zan are Serializable too.
 */
public class AnswerOfKnowQuestion implements Serializable {
	private int id;
	private String text;
	// 1 marks the accepted answer
	private int correctInd;
	private String createdata;
	private int questionType;
	private int userId;
	private String userName;
	private String img;
	private List<String> imgList;
	private List<Comments> comments;
	private List<Zan> zanDataList;
	private int zanTotal;
	// true once all of the answer's comments are unfolded
	private boolean isflag;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int isCorrectInd() {
		return correctInd;
	}

	public void setCorrectInd(int correctInd) {
		this.correctInd = correctInd;
	}

	public String getCreatedata() {
		return createdata;
	}

	public void setCreatedata(String createdata) {
		this.createdata = createdata;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	/**
	 * Never null: a missing list is replaced by an empty one and stored, so items added to the
	 * returned list stay on the object.
	 */
	public List<Comments> getComments() {
		if (comments == null) {
			comments = new ArrayList<Comments>();
		}
		return comments;
	}

	public void setComments(List<Comments> comments) {
		this.comments = comments;
	}

	/**
	 * Never null: a missing list is replaced by an empty one and stored, so items added to the
	 * returned list stay on the object.
	 */
	public List<Zan> getZanDataList() {
		if (zanDataList == null) {
			zanDataList = new ArrayList<Zan>();
		}
		return zanDataList;
	}

	public void setZanDataList(List<Zan> zanDataList) {
		this.zanDataList = zanDataList;
	}

	public int getZanTotal() {
		return zanTotal;
	}

	public void setZanTotal(int zanTotal) {
		this.zanTotal = zanTotal;
	}

	public boolean isflag() {
		return isflag;
	}

	public void setIsflag(boolean isflag) {
		this.isflag = isflag;
	}
}
