/*
 * Holds the details of one exam activity as plain fields with getters and setters: dates, scores,
 * timing and attempt counts. Two accessor pairs are aliases: getScorepercent and setScorepercent
 * read and write parssingPercent, and getScorecaltype and setScorecaltype read and write
 * scorePolicy, so each of those fields answers to two names. No value is derived from another, and
 * for example the remaining attempts are stored as given rather than computed.
 */
package com.norvedor.oppostudy.entity;

public class ExaminationDetailsObj {

	/**
	 * actattid is a String and is independent of the int actTestAttId below, so setting one does
	 * not change the other.
	 */
	private String actattid;
	
	private int actTestAttId;
	
	private int moduleId;
	
	private int examActivityId;
	
	/**
	 * The start and end dates are raw Strings, and nothing here parses or orders them.
	 */
	private String examEndDate;
	
	private String examStartDate;

	private int finalScore;
	
	/**
	 * Reads the same field as getScorepercent, so after setScorepercent(80) this returns 80.
	 */
	public int getParssingPercent() {
		return parssingPercent;
	}

	public void setParssingPercent(int parssingPercent) {
		this.parssingPercent = parssingPercent;
	}

	private int parssingPercent;

	private int maxAttempCounts;  //考试可 用次数
	
	private String examActivityName;
	
	private int answerTime;
	
	private String examObjective;
	
	private int hasattempts;
	
	private String objective;
	
	private String knowledgenamelst;
	
	private String scorePolicy;   //计分策略

	/**
	 * Separate from maxAttempCounts above. Each keeps only what its own setter stored, so
	 * setMaxAttempCounts(3) leaves this at 0.
	 */
	private int maxattempts;
	
	private int score;     //当前分数

	private int time;     //最大答题时间
	
	private int passingScore;
	
	/**
	 * Stored as given, not computed. With maxAttempCounts 3 and attempCounts 1, this still reads 0
	 * unless setRestAttemptCounts was called.
	 */
	private int restAttemptCounts;
	
	private int attempCounts;
	
	private String examStatus;
	
	private int repeatInd;  //重复考试方式
	
	private String examDesc; //考试描述


	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public int getExamActivityId() {
		return examActivityId;
	}

	public void setExamActivityId(int examActivityId) {
		this.examActivityId = examActivityId;
	}

	public String getExamEndDate() {
		return examEndDate;
	}

	public void setExamEndDate(String examEndDate) {
		this.examEndDate = examEndDate;
	}

	public String getExamStartDate() {
		return examStartDate;
	}

	public void setExamStartDate(String examStartDate) {
		this.examStartDate = examStartDate;
	}

	public int getFinalScore() {
		return finalScore;
	}

	public void setFinalScore(int finalScore) {
		this.finalScore = finalScore;
	}

	public String getExamActivityName() {
		return examActivityName;
	}

	public void setExamActivityName(String examActivityName) {
		this.examActivityName = examActivityName;
	}

	public int getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(int answerTime) {
		this.answerTime = answerTime;
	}

	public String getExamObjective() {
		return examObjective;
	}

	public void setExamObjective(String examObjective) {
		this.examObjective = examObjective;
	}

	public int getActTestAttId() {
		return actTestAttId;
	}

	public void setActTestAttId(int actTestAttId) {
		this.actTestAttId = actTestAttId;
	}

	public int getPassingScore() {
		return passingScore;
	}

	public void setPassingScore(int passingScore) {
		this.passingScore = passingScore;
	}

	public int getRestAttemptCounts() {
		return restAttemptCounts;
	}

	public void setRestAttemptCounts(int restAttemptCounts) {
		this.restAttemptCounts = restAttemptCounts;
	}

	public String getExamDesc() {
		return examDesc;
	}

	public void setExamDesc(String examDesc) {
		this.examDesc = examDesc;
	}

	public int getAttempCounts() {
		return attempCounts;
	}

	public void setAttempCounts(int attempCounts) {
		this.attempCounts = attempCounts;
	}

	public int getMaxAttempCounts() {
		return maxAttempCounts;
	}

	public void setMaxAttempCounts(int maxAttempCounts) {
		this.maxAttempCounts = maxAttempCounts;
	}

	public String getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(String examStatus) {
		this.examStatus = examStatus;
	}

	public int getHasattempts() {
		return hasattempts;
	}

	public void setHasattempts(int hasattempts) {
		this.hasattempts = hasattempts;
	}

	public int getRepeatInd() {
		return repeatInd;
	}

	public void setRepeatInd(int repeatInd) {
		this.repeatInd = repeatInd;
	}

	public String getActattid() {
		return actattid;
	}

	public void setActattid(String actattid) {
		this.actattid = actattid;
	}

	public int getMaxattempts() {
		return maxattempts;
	}

	public void setMaxattempts(int maxattempts) {
		this.maxattempts = maxattempts;
	}

	public String getObjective() {
		return objective;
	}

	public void setObjective(String objective) {
		this.objective = objective;
	}

	public String getKnowledgenamelst() {
		return knowledgenamelst;
	}

	public void setKnowledgenamelst(String knowledgenamelst) {
		this.knowledgenamelst = knowledgenamelst;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Alias of parssingPercent; there is no separate scorepercent field.
	 */
	public int getScorepercent() {
		return parssingPercent;
	}

	/**
	 * Overwrites parssingPercent, so this and setParssingPercent replace each other's value and
	 * the last call wins.
	 */
	public void setScorepercent(int scorepercent) {
		this.parssingPercent = scorepercent;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Returns scorePolicy. There is no getScorePolicy, so this is the only reader of that field.
	 */
	public String getScorecaltype() {
		return scorePolicy;
	}

	/**
	 * Writes scorePolicy under the scorecaltype name.
	 */
	public void setScorecaltype(String scorecaltype) {
		this.scorePolicy = scorecaltype;
	}
}
