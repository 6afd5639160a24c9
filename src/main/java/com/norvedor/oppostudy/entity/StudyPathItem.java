/*
 * Describes one module of a course and, through LiteOrm annotations, maps it to a table so its
 * download state, local file path and resource path can be stored in a local database. Only some
 * fields carry an explicit @Column name, taken from the COL_ constants. The remaining fields carry
 * course, module, exam and questionnaire values that callers set.
 */
package com.norvedor.oppostudy.entity;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("course_res")
public class StudyPathItem implements Serializable{
//	id	 Integer 	课程模块ID
//	resid	Integer	模块ID
//	complete	Integer	完成度
//  enddate string 模块到期日期/报名到期时间
//  resOffice  string 模块掉用插件
//  officeType  string 模块打开方式
	public final static String COL_PATH = "_resPath";
	public final static String COL_DOWNLOADID = "_downloadId";
	public final static String COL_LOCALPATH = "_localPath";
	public final static String COL_DBID = "_dbId";
	public final static String COL_USERID = "_userId";
	public final static String COL_STATE = "_state";
	
	/**
	 * Required, and with AssignType.BY_MYSELF the key is whatever value the code sets rather than
	 * one the library generates. It must therefore be filled in before saving, and each stored
	 * item needs its own value.
	 */
	@Column(COL_DBID)
	@PrimaryKey(AssignType.BY_MYSELF)
	@NotNull
	private String dbId;
	private String testStatus;
	private int actTestHistoryId;
	
	@Column(COL_USERID)
	private int userId;
	// 完成状态0完成 1下载中 2需要更新 3准备就绪
	@Column(COL_STATE)
	private int state;
	// 资源本地地址
	@Column(COL_LOCALPATH)
	private String localPath;
	/**
	 * An int column that reads 0 until setDownloadId is called.
	 */
	@Column(COL_DOWNLOADID)
	private int downloadId;

	/**
	 * The field is named resource but maps to the _resPath column, which is declared not null.
	 */
	@Column(COL_PATH)
	@NotNull
	private String resource;
	private int courseId;
	private int modId;
	private int resid;
	// 模块完成度
	private int complete;
	private int id;
	private String name;
	private String resCode;
	private String resOffice;
	private String startdate;
	private String officeType;
	private String enddate;
	private String modstatus;
	private String img;
	private int indexnumber;
	/**
	 * Because the field is named isExamState, its accessors are isExamState and setExamState, and
	 * a bean tool sees the property as examState.
	 */
	private boolean isExamState = false;
	public boolean isExamState() {
		return isExamState;
	}

	public void setExamState(boolean examState) {
		isExamState = examState;
	}
	public String getTestStatus() {
		return testStatus;
	}

	public void setTestStatus(String testStatus) {
		this.testStatus = testStatus;
	}
	public int getActTestHistoryId() {
		return actTestHistoryId;
	}

	public void setActTestHistoryId(int actTestHistoryId) {
		this.actTestHistoryId = actTestHistoryId;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * An int rather than a boolean, like allowDown; the accessors pass any number through without
	 * limiting it to 0 or 1.
	 */
	private int allowEnter;
	public int getAllowEnter() {
		return allowEnter;
	}

	public void setAllowEnter(int allowEnter) {
		this.allowEnter = allowEnter;
	}

	private String resContent;
	
	public String getResContent() {
		return resContent;
	}

	public void setResContent(String resContent) {
		this.resContent = resContent;
	}

	public int getModId() {
		return modId;
	}

	public void setModId(int modId) {
		this.modId = modId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getActAttId() {
		return actAttId;
	}

	public void setActAttId(int actAttId) {
		this.actAttId = actAttId;
	}
	private int actAttId;
	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getResOffice() {
		return resOffice;
	}

	public void setResOffice(String resOffice) {
		this.resOffice = resOffice;
	}

	public String getOfficeType() {
		return officeType;
	}

	public void setOfficeType(String officeType) {
		this.officeType = officeType;
	}

	public String getModstatus() {
		return modstatus;
	}

	public void setModstatus(String modstatus) {
		this.modstatus = modstatus;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public int getResid() {
		return resid;
	}

	public void setResid(int resid) {
		this.resid = resid;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getIndexnumber() {
		return indexnumber;
	}

	public void setIndexnumber(int indexnumber) {
		this.indexnumber = indexnumber;
	}
	private int allowDown;
	
	private int questionnaireId;

	public int getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(int questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public int getAllowDown() {
		return allowDown;
	}

	public void setAllowDown(int allowDown) {
		this.allowDown = allowDown;
	}
}
