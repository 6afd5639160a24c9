/*
 * Plain bean of resource, attempt, test and office fields with getters and setters that store and
 * return values unchanged. Unlike the other entity classes, it does not implement Serializable. No
 * lazy defaults exist here, so unset String fields read as null and unset int fields read as 0.
 */
package com.norvedor.oppostudy.entity;

public class CountList {
	private int id;
	/**
	 * resid, modId and id are separate int fields with no link enforced between them.
	 */
	private int resid ;
	private int modId;
	/**
	 * resources and resource are distinct fields with their own accessors. Setting one leaves the
	 * other unchanged.
	 */
	private String resources;
	private String resource;
	private String rescode;
	private int allowDown;
	private int allowEnter;
	/**
	 * Start and end dates are kept as raw Strings and are not parsed or checked here.
	 */
	private String startdate;
	/**
	 * attemptcount and maxattempts are independent ints; nothing here keeps attemptcount at or
	 * below maxattempts.
	 */
	private int attemptcount;
	private String resname;
	private String description;
	private int browses;
	private String rsContent;
	private String rsUrl;
	private String enddate;
	private int actAttId;
	private int lastattemptperiod;
	/**
	 * when and whethis are stored as Strings with no checking.
	 */
	private String when;
	private String whethis;
	private int maxattempts;
	private String img;
	private String displayMode;
	private int testId;
	/**
	 * testStatus is kept as a String, while testId and actTestHistoryId are ints.
	 */
	private String testStatus;
	private int actTestHistoryId;
	private String officeType;
	private String resOffice;

	public int getActTestHistoryId() {
		return actTestHistoryId;
	}

	public void setActTestHistoryId(int actTestHistoryId) {
		this.actTestHistoryId = actTestHistoryId;
	}

	public String getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(String testStatus) {
		this.testStatus = testStatus;
	}

	public int getAllowEnter() {
		return allowEnter;
	}

	public void setAllowEnter(int allowEnter) {
		this.allowEnter = allowEnter;
	}

	public String getDisplayMode() {
		return displayMode;
	}

	public int getTestId() {
		return testId;
	}

	public void setTestId(int testId) {
		this.testId = testId;
	}

	public void setDisplayMode(String displayMode) {
		this.displayMode = displayMode;
	}

	public int getAttemptcount() {
		return attemptcount;
	}

	public int getMaxattempts() {
		return maxattempts;
	}

	public void setMaxattempts(int maxattempts) {
		this.maxattempts = maxattempts;
	}

	public void setAttemptcount(int attemptcount) {
		this.attemptcount = attemptcount;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getResources() {
		return resources;
	}

	public void setResources(String resources) {
		this.resources = resources;
	}

	public int getResid() {
		return resid;
	}

	public void setResid(int resid) {
		this.resid = resid;
	}

	public int getModId() {
		return modId;
	}

	public void setModId(int modId) {
		this.modId = modId;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getRescode() {
		return rescode;
	}

	public void setRescode(String rescode) {
		this.rescode = rescode;
	}

	public int getAllowDown() {
		return allowDown;
	}

	public void setAllowDown(int allowDown) {
		this.allowDown = allowDown;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getResname() {
		return resname;
	}

	public void setResname(String resname) {
		this.resname = resname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getBrowses() {
		return browses;
	}

	public void setBrowses(int browses) {
		this.browses = browses;
	}

	public String getRsContent() {
		return rsContent;
	}

	public void setRsContent(String rsContent) {
		this.rsContent = rsContent;
	}

	public String getRsUrl() {
		return rsUrl;
	}

	public void setRsUrl(String rsUrl) {
		this.rsUrl = rsUrl;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public int getActAttId() {
		return actAttId;
	}

	public void setActAttId(int actAttId) {
		this.actAttId = actAttId;
	}

	public int getLastattemptperiod() {
		return lastattemptperiod;
	}

	public void setLastattemptperiod(int lastattemptperiod) {
		this.lastattemptperiod = lastattemptperiod;
	}

	public String getWhen() {
		return when;
	}

	public void setWhen(String when) {
		this.when = when;
	}

	public String getWhethis() {
		return whethis;
	}

	public void setWhethis(String whethis) {
		this.whethis = whethis;
	}
	/**
	 * courseId is declared late and typed String, unlike the int ids above, so comparing it with
	 * them needs a conversion.
	 */
	private String courseId;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * officeType and resOffice are plain Strings set and read independently.
	 */
	public String getOfficeType() {
		return officeType;
	}

	public void setOfficeType(String officeType) {
		this.officeType = officeType;
	}

	public String getResOffice() {
		return resOffice;
	}

	public void setResOffice(String resOffice) {
		this.resOffice = resOffice;
	}
}
