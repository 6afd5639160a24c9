/*
 * Holds one task record as a flat bean of thirty-six fields, each with a plain getter and setter
 * and nothing else. Only applytime, status and taskid are ints, reading 0 until set; the other
 * thirty-three are Strings reading null, including values that look numeric such as applicants,
 * achievers and displayorder. No setter validates a value or links fields, so related pairs such
 * as desc and description, or starttime and endtime, can disagree.
 */
package com.oppo.forum.entity;

public class RenWuEntity {
    /**
     * explain and desc sit beside description and viewmessage as separate text fields; none is
     * filled from another.
     */
    private String explain;

    private String desc;

    private String allowapply;

    private String dateline;

    private String version;

    private String lastupdate;

    private String description;

    private String name;

    /**
     * applicants and achievers are text, so treating them as counts needs parsing first; compared
     * as strings, "10" is less than "9".
     */
    private String applicants;

    private String scriptname;

    private String icon;

    /**
     * starttime and endtime are both strings with no ordering check, so an end earlier than the
     * start is stored as given.
     */
    private String starttime;

    private String reward;

    private String periodtype;

    private String noperm;

    private String available;

    private String period;

    private String appliesfull;

    /**
     * reward_title, prize_title, unit_title and reward_desc are four independent strings alongside
     * reward and bonus; nothing composes them into one value, so a display must join them itself.
     */
    private String reward_title;

    private String prize_title;

    private String unit_title;

    private String reward_desc;

    /**
     * applytime is an int while starttime and endtime are strings, so comparing them means
     * converting one side first.
     */
    private int applytime;

    /**
     * status is an int that defaults to 0, so a freshly built instance cannot be told apart from
     * one whose status was set to 0.
     */
    private int status;

    /**
     * displayorder is a string, so sorting tasks by it directly is lexical: "10" sorts before "2"
     * unless it is parsed to a number first.
     */
    private String displayorder;

    private String endtime;

    /**
     * relatedtaskid is a String while taskid is an int, so matching them needs e.g.
     * Integer.parseInt(relatedtaskid), which throws NumberFormatException on null or non-numeric
     * text.
     */
    private String relatedtaskid;

    private String achievers;

    private String tasklimits;

    private String applyperm;

    private String t;

    private String csc;

    private String bonus;

    private int taskid;

    private String viewmessage;

    private String grouprequired;

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getReward_title() {
        return reward_title;
    }

    public void setReward_title(String reward_title) {
        this.reward_title = reward_title;
    }

    public String getPrize_title() {
        return prize_title;
    }

    public void setPrize_title(String prize_title) {
        this.prize_title = prize_title;
    }

    public String getUnit_title() {
        return unit_title;
    }

    public void setUnit_title(String unit_title) {
        this.unit_title = unit_title;
    }

    public String getReward_desc() {
        return reward_desc;
    }

    public void setReward_desc(String reward_desc) {
        this.reward_desc = reward_desc;
    }

    public int getApplytime() {
        return applytime;
    }

    public void setApplytime(int applytime) {
        this.applytime = applytime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGrouprequired() {
        return grouprequired;
    }

    public void setGrouprequired(String grouprequired) {
        this.grouprequired = grouprequired;
    }


    public String getViewmessage() {
        return viewmessage;
    }

    public void setViewmessage(String viewmessage) {
        this.viewmessage = viewmessage;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getRelatedtaskid() {
        return relatedtaskid;
    }

    public void setRelatedtaskid(String relatedtaskid) {
        this.relatedtaskid = relatedtaskid;
    }

    public int getTaskid() {
        return taskid;
    }

    public void setTaskid(int taskid) {
        this.taskid = taskid;
    }

    public String getAllowapply() {
        return allowapply;
    }

    public void setAllowapply(String allowapply) {
        this.allowapply = allowapply;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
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

    public String getAppliesfull() {
        return appliesfull;
    }

    public void setAppliesfull(String appliesfull) {
        this.appliesfull = appliesfull;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public String getScriptname() {
        return scriptname;
    }

    public void setScriptname(String scriptname) {
        this.scriptname = scriptname;
    }

    public String getApplicants() {
        return applicants;
    }

    public void setApplicants(String applicants) {
        this.applicants = applicants;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getPeriodtype() {
        return periodtype;
    }

    public void setPeriodtype(String periodtype) {
        this.periodtype = periodtype;
    }

    public String getNoperm() {
        return noperm;
    }

    public void setNoperm(String noperm) {
        this.noperm = noperm;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getAchievers() {
        return achievers;
    }

    public void setAchievers(String achievers) {
        this.achievers = achievers;
    }

    public String getTasklimits() {
        return tasklimits;
    }

    public void setTasklimits(String tasklimits) {
        this.tasklimits = tasklimits;
    }

    public String getApplyperm() {
        return applyperm;
    }

    public void setApplyperm(String applyperm) {
        this.applyperm = applyperm;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getCsc() {
        return csc;
    }

    public void setCsc(String csc) {
        this.csc = csc;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }
}
