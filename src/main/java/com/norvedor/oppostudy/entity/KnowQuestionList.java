/*
 * Represents one question with its author, text, images, answers and counters, plus per-user flags
 * for praise, collection and share. Every accessor stores or returns its field unchanged, and the
 * two lists are held by reference. Because the class is Serializable, writing an instance also
 * writes imgList and answerList, so their contents must be serializable too.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;
import java.util.List;

public class KnowQuestionList implements Serializable{
	private  int id;
	private  int userid;
	private  String username;
	private  String text;
	private  String createdate;
	private  String img;
	private String knowStatus;
	private String additionaltext;
	/**
	 * imgList is separate from the single img String, and neither is filled from the other. Both
	 * lists stay null until set.
	 */
	private List<String> imgList;
	private List<AnswerOfKnowQuestion> answerList;
	private int praisecount;
	private int zanstatus;
	private int top;//是否有置顶答案/0没有1有
	
	
	
	private int questionType;  //1为调查 0为答疑   2 最强大脑
	/**
	 * replyTotal is a String, while shareTotal and collectionTotal are ints, so it cannot be used
	 * in arithmetic without parsing.
	 */
	private String replyTotal;
	
	private  int shareTotal;
	private  int collectionTotal;
	private  int rewardpoints;//我的最强大脑答对题目的奖励积分

	/**
	 * 是否已经收藏
	 */
	private boolean isNotCollect;

	public int getTop() {
		return top;
	}



	public void setTop(int top) {
		this.top = top;
	}



	public int getZanstatus() {
		return zanstatus;
	}



	public void setZanstatus(int zanstatus) {
		this.zanstatus = zanstatus;
	}



	public int getPraisecount() {
		return praisecount;
	}



	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}



	public int getQuestionType() {
		return questionType;
	}



	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}


	/**
	 * collectId is declared in the middle of the class but is an ordinary field like the others,
	 * reading 0 until setCollectId is called.
	 */
	private  int collectId;




	public int getCollectId() {
		return collectId;
	}



	public void setCollectId(int collectId) {
		this.collectId = collectId;
	}



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public int getRewardpoints() {
		return rewardpoints;
	}



	public void setRewardpoints(int rewardpoints) {
		this.rewardpoints = rewardpoints;
	}



	public String getText() {
		return text;
	}



	public void setText(String text) {
		this.text = text;
	}



	public String getUsername() {
		return username;
	}



	public void setUsername(String username) {
		this.username = username;
	}



	public String getReplyTotal() {
		return replyTotal;
	}



	public void setReplyTotal(String replyTotal) {
		this.replyTotal = replyTotal;
	}



	public String getCreatedate() {
		return createdate;
	}



	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}



	public String getImg() {
		return img;
	}



	public void setImg(String img) {
		this.img = img;
	}



	public int getUserid() {
		return userid;
	}



	public void setUserid(int userid) {
		this.userid = userid;
	}



	public String getKnowStatus() {
		return knowStatus;
	}



	public void setKnowStatus(String knowStatus) {
		this.knowStatus = knowStatus;
	}



	public int getShareTotal() {
		return shareTotal;
	}



	public void setShareTotal(int shareTotal) {
		this.shareTotal = shareTotal;
	}



	public int getCollectionTotal() {
		return collectionTotal;
	}



	public void setCollectionTotal(int collectionTotal) {
		this.collectionTotal = collectionTotal;
	}



	public String getAdditionaltext() {
		return additionaltext;
	}



	public void setAdditionaltext(String additionaltext) {
		this.additionaltext = additionaltext;
	}



	/**
	 * Returns the stored list, not a copy, so edits by the caller change this object.
	 */
	public List<String> getImgList() {
		return imgList;
	}



	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}



	/**
	 * Returns the stored reference in the same way as getImgList, so an answer added through it
	 * becomes part of this object and of its serialized form.
	 */
	public List<AnswerOfKnowQuestion> getAnswerList() {
		return answerList;
	}



	public void setAnswerList(List<AnswerOfKnowQuestion> answerList) {
		this.answerList = answerList;
	}
	/**
	 * These boolean fields keep the is prefix while their accessors drop it, so bean-style tools
	 * see properties named notPraise, notCollect and notShare. All three are false until set.
	 */
	private boolean isNotPraise;                  //是否已赞
	private boolean isNotShare;                   //是否分享

	public boolean isNotPraise() {
		return isNotPraise;
	}

	/**
	 * Assigns the field without this, which works because the parameter is named notPraise, not
	 * isNotPraise.
	 */
	public void setNotPraise(boolean notPraise) {
		isNotPraise = notPraise;
	}

	public boolean isNotCollect() {
		return isNotCollect;
	}

	public void setNotCollect(boolean notCollect) {
		isNotCollect = notCollect;
	}

	public boolean isNotShare() {
		return isNotShare;
	}

	public void setNotShare(boolean notShare) {
		isNotShare = notShare;
	}
}
