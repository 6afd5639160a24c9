/*
 * Describes one exam entry as a serializable bean whose accessors mostly do not share their
 * field's name. For example, getName reads examActivityName, getStartDate and getEndDate read
 * examStartDate and examEndDate, getStatus reads examStatus, and getId reads moduleId. Code that
 * fills or reads the object through accessors therefore sees these shorter property names, while
 * code that works on the fields directly sees the field names. Integer fields stay null until set,
 * while int fields start at 0.
 */
package com.norvedor.oppostudy.entity;

import java.io.Serializable;

/**
 * 我的考试 ：对象
 *
 */
public class MyExamination implements Serializable{

	private Integer actAttId;
	
	private Integer examActivityId;
	
	private String examActivityName;
	
	private String examArea;
	
	private String examStartDate;
	
	private String examEndDate;
	
	private String examStatus;
	
	private String activityName;
	
	private String type;
	
	private String statusCode;
	
	private int statusImg;
	
	private Integer moduleId;
	
	private int actTestAttId;
	
	/**
	 * Set on its own and never worked out from maxAttemptCounts and attempCounts. With 3 allowed
	 * and 1 made, it still holds whatever was last set, not 2.
	 */
	private int restAttempts;
	
	/**
	 * Read and written only through getAttemptcount and setAttemptcount.
	 */
	private int attempCounts;
	
	/**
	 * Read and written only through getMaxattempts and setMaxattempts.
	 */
	private int maxAttemptCounts;
	
	private Integer repeatInd;
	
	private String generatemode;
	
	private int iscommit;
	
	private int isappoint;
	
	private int expire;
	
	public int getIsappoint() {
		return isappoint;
	}

	public void setIsappoint(int isappoint) {
		this.isappoint = isappoint;
	}

	public int getIscommit() {
		return iscommit;
	}

	public void setIscommit(int iscommit) {
		this.iscommit = iscommit;
	}

	public int getActTestAttId() {
		return actTestAttId;
	}

	public void setActTestAttId(int actTestAttId) {
		this.actTestAttId = actTestAttId;
	}

	/**
	 * Declared among the methods, but it is an ordinary instance field used by getTime and
	 * setTime.
	 */
	private int time;

	public int getRestAttempts() {
		return restAttempts;
	}

	public void setRestAttempts(int restAttempts) {
		this.restAttempts = restAttempts;
	}

	public int getMaxattempts() {
		return maxAttemptCounts;
	}

	public void setMaxattempts(int maxattempts) {
		this.maxAttemptCounts = maxattempts;
	}

	public int getAttemptcount() {
		return attempCounts;
	}

	public void setAttemptcount(int attemptcount) {
		this.attempCounts = attemptcount;
	}

	public String getStartDate() {
		return examStartDate;
	}

	public void setStartDate(String startDate) {
		this.examStartDate = startDate;
	}

	public int getStatusImg() {
		return statusImg;
	}

	public void setStatusImg(int statusImg) {
		this.statusImg = statusImg;
	}

	public Integer getRepeatInd() {
		return repeatInd;
	}

	public void setRepeatInd(Integer repeatInd) {
		this.repeatInd = repeatInd;
	}

	public String getGeneratemode() {
		return generatemode;
	}

	public void setGeneratemode(String generatemode) {
		this.generatemode = generatemode;
	}

	/**
	 * Returns moduleId, not examActivityId; the activity id comes from getActivityId.
	 */
	public Integer getId() {
		return moduleId;
	}

	public void setId(Integer id) {
		this.moduleId = id;
	}

	public Integer getActAttId() {
		return actAttId;
	}

	public void setActAttId(Integer actAttId) {
		this.actAttId = actAttId;
	}

	public Integer getActivityId() {
		return examActivityId;
	}

	public void setActivityId(Integer activityId) {
		this.examActivityId = activityId;
	}

	public String getName() {
		return examActivityName;
	}

	public void setName(String name) {
		this.examActivityName = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getEndDate() {
		return examEndDate;
	}

	public void setEndDate(String endDate) {
		this.examEndDate = endDate;
	}

	public String getStatus() {
		return examStatus;
	}

	public void setStatus(String status) {
		this.examStatus = status;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getExamarea() {
		return examArea;
	}

	public void setExamarea(String examarea) {
		this.examArea = examarea;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Returns the raw int. Because the method has the is prefix but does not return boolean,
	 * JavaBeans introspection does not treat it as the getter of an expire property.
	 */
	public int isExpire() {
		return expire;
	}

	public void setExpire(int expire) {
		this.expire = expire;
	}
	
}
