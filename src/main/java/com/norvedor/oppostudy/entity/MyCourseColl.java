/*
 * Holds one course entry as a plain mutable bean. Each getter and setter reads or writes its own
 * field unchanged, with no checks and no defaults beyond Java's own: 0 for int, false for boolean
 * and null for String. Dates, status codes and completion are kept as the strings they were set
 * to. Unlike most of the other entity types alongside it, it does not implement Serializable.
 */
package com.norvedor.oppostudy.entity;

public class MyCourseColl {
	
	private String createdate;
	
	private String rescode;
	  
	private String complete;
	  
	/**
	 * Stored as a String here, whereas StudyPathItem and SubmitPublic keep actAttId as an int and
	 * MyExamination keeps it as an Integer.
	 */
	private String actAttId;
	  
	private int id;
//	id	课程ID
//	rescode	课程状态代码
//	createdate	加入收藏日期

	private String title;

    /**
     * The boolean accessors for this field and for allowLearn use the get prefix (getCanEnroll,
     * getAllowLearn) rather than is.
     */
    private boolean canEnroll;
    
    private int shareTotal;
    
    private int enrolledTotal;
    
    private int enrollId;
    
    private int attId;
    
    private int zanTotal;
    
    /**
     * Set separately from rescode; nothing here keeps the two status strings consistent with each
     * other.
     */
    private String stuatus;
    
    private String img;
    
    private int commentTotal;
    
    private int collectTotal;
    
    private String knowledgePoint;
    
    private boolean allowLearn;
    
	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getRescode() {
		return rescode;
	}

	public void setRescode(String rescode) {
		this.rescode = rescode;
	}

	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}

	public String getActAttId() {
		return actAttId;
	}

	public void setActAttId(String actAttId) {
		this.actAttId = actAttId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getCanEnroll() {
		return canEnroll;
	}

	public void setCanEnroll(boolean canEnroll) {
		this.canEnroll = canEnroll;
	}

	public int getShareTotal() {
		return shareTotal;
	}

	public void setShareTotal(int shareTotal) {
		this.shareTotal = shareTotal;
	}

	public int getEnrolledTotal() {
		return enrolledTotal;
	}

	public void setEnrolledTotal(int enrolledTotal) {
		this.enrolledTotal = enrolledTotal;
	}

	public int getEnrollId() {
		return enrollId;
	}

	public void setEnrollId(int enrollId) {
		this.enrollId = enrollId;
	}

	public int getAttId() {
		return attId;
	}

	public void setAttId(int attId) {
		this.attId = attId;
	}

	public int getZanTotal() {
		return zanTotal;
	}

	public void setZanTotal(int zanTotal) {
		this.zanTotal = zanTotal;
	}

	public String getStuatus() {
		return stuatus;
	}

	public void setStuatus(String stuatus) {
		this.stuatus = stuatus;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getKnowledgePoint() {
		return knowledgePoint;
	}

	public void setKnowledgePoint(String knowledgePoint) {
		this.knowledgePoint = knowledgePoint;
	}

	public boolean getAllowLearn() {
		return allowLearn;
	}

	public void setAllowLearn(boolean allowLearn) {
		this.allowLearn = allowLearn;
	}

	public int getCollectTotal() {
		return collectTotal;
	}

	public void setCollectTotal(int collectTotal) {
		this.collectTotal = collectTotal;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}
	  
}
