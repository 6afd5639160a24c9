/*
 * Holds one list row of eleven fields: avatorsrc, uid, username and eight more values, each behind
 * a plain getter and setter. uid and lastreward are ints that read 0 until set; the other nine are
 * Strings that read null until set, and no setter checks or converts its argument.
 */
package com.oppo.forum.entity;

public class ToViewListEntity {
    private String avatorsrc;
    private int uid;
    private String username;
    /**
     * time and the other text fields accept any string, null included, without a format check, so
     * callers that parse them must handle bad input.
     */
    private String time;
    private String level;
    /**
     * mdays and days are separate strings; neither is derived from the other, and numeric use
     * needs parsing, e.g. Integer.parseInt("7") gives 7.
     */
    private String mdays;
    private String days;
    private String ifs;
    private String todaysay;
    /**
     * lastreward is an int, so an unset value and a real 0 look the same to a reader.
     */
    private int lastreward;
    private String qdxq;

    public String getAvatorsrc() {
        return avatorsrc;
    }

    public void setAvatorsrc(String avatorsrc) {
        this.avatorsrc = avatorsrc;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMdays() {
        return mdays;
    }

    public void setMdays(String mdays) {
        this.mdays = mdays;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getIfs() {
        return ifs;
    }

    public void setIfs(String ifs) {
        this.ifs = ifs;
    }

    public String getTodaysay() {
        return todaysay;
    }

    public void setTodaysay(String todaysay) {
        this.todaysay = todaysay;
    }

    public int getLastreward() {
        return lastreward;
    }

    public void setLastreward(int lastreward) {
        this.lastreward = lastreward;
    }

    public String getQdxq() {
        return qdxq;
    }

    public void setQdxq(String qdxq) {
        this.qdxq = qdxq;
    }
}
