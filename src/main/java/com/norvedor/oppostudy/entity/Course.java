/*
 * Holds one course record as a LiteOrm entity mapped to the course table, with almost every member
 * a private field behind a getter and setter that store and return the value unchanged. Only
 * userId, downloadTime and dbId carry explicit @Column names, taken from the COL_ constants
 * declared after the fields, and dbId is the non-null primary key the caller must fill in. The ORM
 * links each course one-to-many to StudyPathItem rows through mDownloadResList. Because the class
 * is Serializable, a Course can also be written out whole, with that list included.
 */
package com.norvedor.oppostudy.entity;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程实体
 *
 */
@Table("course")
public class Course implements Serializable {

	/**
	 * Stored under the _userId column. COL_USERID is a compile-time constant, which is why the
	 * annotation may use it here before its declaration further down.
	 */
	@Column(COL_USERID)
	private int userId;

	/**
	 * dowDate, dowtrue, dowfalse and dowor are plain Strings with no column annotation, so they
	 * use the ORM's default column naming and are copied in and out unchanged.
	 */
	private String dowDate;

	private String dowtrue;

	private String dowfalse;

	private String dowor;

	/**
	 * Public and also reachable through getDownloadTime and setDownloadTime, so code can skip the
	 * accessors. As a long it reads 0 until set, and the ORM maps it to the _downloadtime column.
	 */
	@Column(COL_DOWNLOADTIME)
	public long downloadTime;

	private String specialId;

	private String specialName;

	/**
	 * LiteOrm loads and saves this as a one-to-many relation to StudyPathItem. It stays null until
	 * set, and serializing a Course that has items in it needs StudyPathItem to be Serializable as
	 * well.
	 */
	@Mapping(Relation.OneToMany)
	public ArrayList<StudyPathItem> mDownloadResList;

	/**
	 * Returns the stored list itself, not a copy, so changes made through the result change this
	 * entity.
	 */
	public ArrayList<StudyPathItem> getDownloadResList() {
		return mDownloadResList;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show up here.
	 */
	public void setDownloadResList(ArrayList<StudyPathItem> downloadResList) {
		this.mDownloadResList = downloadResList;
	}

	public long getDownloadTime(){return downloadTime;}

	public void setDownloadTime(long downloadTime){this.downloadTime=downloadTime;}

	private String specialImg;

	/**
	 * Like the other int fields, this reads 0 when never set, so an unset value looks the same as
	 * an explicit 0.
	 */
	private int existVideo;

	/**
	 * url, resource, resources and filepath are four independent Strings, and none of them is
	 * built from another here.
	 */
	private String url;

	private String dmin;

	private int top;

	/**
	 * Kept as a String, while fields such as allowDown, allowAF and allowEnter are ints. Each
	 * permission-style field therefore has to be checked by its own type, with string comparison
	 * for this one and allowLearn.
	 */
	private String canEnroll;

	private int credithours;

	private int compulsory;
	
	private String accomplish;  //学习状态

	private String iswancheng;  //是否完成

	private String courseImg;

	private int projectId;

	private int noteId;

	private String creator;

	private String rescode;

	//属于什么课程
	private String catalogName;

	//属于什么专题
	private String projectName;

	private int attId;

	private int actAttId;

	private String createDate;

	/**
	 * img, courseImg and specialImg are stored separately, and setting one leaves the others as
	 * they are.
	 */
	private String img;

	private int isTest;

	private String contentStatus;

	private int modId;

	private String resources;

	private int allowDown;

	private int allowAF;
	
	private String type;

	private int complete;

	private String description;

	private String allowLearn;

	private String objective;

	private int successStudyCount;

	private String filepath;

	private int commentTotal;

	/**
	 * Primary key column _dbId. BY_MYSELF means LiteOrm does not generate the key, so setDbId must
	 * be called with a non-null value before the entity is saved.
	 */
	@Column(COL_DBID)
	@NotNull
	@PrimaryKey(AssignType.BY_MYSELF)
	private String dbId;

	/**
	 * resId and id are ints kept apart from dbId. Neither is the table key, and nothing here
	 * derives one from another.
	 */
	private int resId;

	private int id;

	private String stuatus;

	private int zanTotal;

	private int snsctag;

	private int snsptag;

	private String name;

	private String resource;  //视频路径

	private int alreadyShare;

	private int shareTotal;

	private int collectTotal;

	private int prereqlogic;

	private int enrolledTotal;

	private int allowEnter;

	private String knowNameLst;
	
	public  static final String COL_DBID = "_dbId";
	public  static final String COL_USERID = "_userId";
	public static final String COL_DOWNLOADTIME="_downloadtime";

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
	
	public String getAccomplish() {
		return accomplish;
	}

	public void setAccomplish(String accomplish) {
		this.accomplish = accomplish;
	}


	public String getIswancheng() {
		return iswancheng;
	}

	public void setIswancheng(String iswancheng) {
		this.iswancheng = iswancheng;
	}

	public int getNoteId() {
		return noteId;
	}

	public void setNoteId(int noteId) {
		this.noteId = noteId;
	}

	public int getAlreadyShare() {
		return alreadyShare;
	}

	public void setAlreadyShare(int alreadyShare) {
		this.alreadyShare = alreadyShare;
	}

	public int getSnsctag() {
		return snsctag;
	}


	public void setSnsctag(int snsctag) {
		this.snsctag = snsctag;
	}


	public int getSnsptag() {
		return snsptag;
	}


	public void setSnsptag(int snsptag) {
		this.snsptag = snsptag;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public int getCredithours() {
		return credithours;
	}


	public void setCredithours(int credithours) {
		this.credithours = credithours;
	}


	public String getCreator() {
		return creator;
	}


	public void setCreator(String creator) {
		this.creator = creator;
	}


	public String getResources() {
		return resources;
	}


	public void setResources(String resources) {
		this.resources = resources;
	}


	public int getCommentTotal() {
		return commentTotal;
	}


	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}


	public String getSpecialImg() {
		return specialImg;
	}


	public void setSpecialImg(String specialImg) {
		this.specialImg = specialImg;
	}


	public int getModId() {
		return modId;
	}


	public void setModId(int modId) {
		this.modId = modId;
	}


	public int getProjectId() {
		return projectId;
	}


	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}


	public String getCourseImg() {
		return courseImg;
	}


	public void setCourseImg(String courseImg) {
		this.courseImg = courseImg;
	}


	public int getResId() {
		return resId;
	}


	public void setResId(int resId) {
		this.resId = resId;
	}


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public int getZanTotal() {
		return zanTotal;
	}


	public void setZanTotal(int zanTotal) {
		this.zanTotal = zanTotal;
	}


	public int getComplete() {
		return complete;
	}


	public void setComplete(int complete) {
		this.complete = complete;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public int getAllowEnter() {
		return allowEnter;
	}


	public void setAllowEnter(int allowEnter) {
		this.allowEnter = allowEnter;
	}


	public String getCreateDate() {
		return createDate;
	}


	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}


	public String getSpecialName() {
		return specialName;
	}


	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}


	public int getCollectTotal() {
		return collectTotal;
	}


	public void setCollectTotal(int collectTotal) {
		this.collectTotal = collectTotal;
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


	public int getIsTest() {
		return isTest;
	}

	public void setIsTest(int isTest) {
		this.isTest = isTest;
	}

	public int getAllowDown() {
		return allowDown;
	}

	public void setAllowDown(int allowDown) {
		this.allowDown = allowDown;
	}


	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getProjectName() {
		return projectName;
	}


	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}


	public int getCompulsory() {
		return compulsory;
	}

	public void setCompulsory(int compulsory) {
		this.compulsory = compulsory;
	}

	public String getFilepath() {
		return filepath;
	}


	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}


	public String getAllowLearn() {
		return allowLearn;
	}

	public void setAllowLearn(String allowLearn) {
		this.allowLearn = allowLearn;
	}

	public String getImg() {
		return img;
	}


	public void setImg(String img) {
		this.img = img;
	}


	public String getSpecialId() {
		return specialId;
	}


	public void setSpecialId(String specialId) {
		this.specialId = specialId;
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


	public String getStuatus() {
		return stuatus;
	}


	public void setStuatus(String stuatus) {
		this.stuatus = stuatus;
	}


	public int getAttId() {
		return attId;
	}


	public void setAttId(int attId) {
		this.attId = attId;
	}

	public String getCanEnroll() {
		return canEnroll;
	}

	public void setCanEnroll(String canEnroll) {
		this.canEnroll = canEnroll;
	}


	public String getKnowNameLst() {
		return knowNameLst;
	}


	public void setKnowNameLst(String knowNameLst) {
		this.knowNameLst = knowNameLst;
	}


	public String getDowDate() {
		return dowDate;
	}


	public void setDowDate(String dowDate) {
		this.dowDate = dowDate;
	}


	public String getDowtrue() {
		return dowtrue;
	}


	public void setDowtrue(String dowtrue) {
		this.dowtrue = dowtrue;
	}


	public String getDowfalse() {
		return dowfalse;
	}


	public void setDowfalse(String dowfalse) {
		this.dowfalse = dowfalse;
	}


	public String getDowor() {
		return dowor;
	}

	public void setDowor(String dowor) {
		this.dowor = dowor;
	}

	public int getExistVideo() {
		return existVideo;
	}

	public void setExistVideo(int existVideo) {
		this.existVideo = existVideo;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getAllowAF() {
		return allowAF;
	}

	public void setAllowAF(int allowAF) {
		this.allowAF = allowAF;
	}

	public String getContentStatus() {
		return contentStatus;
	}

	public void setContentStatus(String contentStatus) {
		this.contentStatus = contentStatus;
	}

	public String getDmin() {
		return dmin;
	}

	public void setDmin(String dmin) {
		this.dmin = dmin;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getSuccessStudyCount(){
		return successStudyCount;
	}

	public void setSuccessStudyCount(int successStudyCount){
		this.successStudyCount = successStudyCount;
	}

	public String getObjective() {
		return objective;
	}


	public void setObjective(String objective) {
		this.objective = objective;
	}

	public int getPrereqlogic() {
		return prereqlogic;
	}

	public void setPrereqlogic(int prereqlogic) {
		this.prereqlogic = prereqlogic;
	}

	public int getActAttId() {
		return actAttId;
	}


	public void setActAttId(int actAttId) {
		this.actAttId = actAttId;
	}

}
