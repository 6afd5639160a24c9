/*
 * Holds one user's profile as twenty-seven fields, each with a plain getter and setter. Every
 * field except mymedals is a String, uid and the counts included, so any numeric use means parsing
 * first. mymedals is a List<String> stored and returned by reference: it is null until setMymedals
 * runs, and later changes to the caller's list show through. Fields are independent; birth year,
 * month and day are kept apart and are never combined or checked.
 */
package com.oppo.forum.entity;

import java.util.List;

public class UserPersonalCenter {
    private String resideprovince;
    /**
     * befollowed, followed and isfollowed are independent strings; setting one does not update the
     * others, and counts held in them must be parsed before arithmetic.
     */
    private String befollowed;
    /**
     * birthday, birthmonth and birthyear are three separate strings with no date check, so an
     * impossible combination such as month "13" is stored as given.
     */
    private String birthday;
    private String birthmonth;
    private String residecity;
    private String avatorsrc;
    private String realname;
    /**
     * Unlike the list in MyMessage this one is not pre-created, so getMymedals returns null on a
     * fresh instance and callers must check before iterating.
     */
    private List<String> mymedals;
    private String birthyear;
    private String friends;
    private String uid;
    private String sightml;
    private String followed;
    private String days;
    private String threads;
    private String gender;
    private String username;
    /**
     * extcredits1 to extcredits3 and credits are separate strings; credits is never computed from
     * the other three, so a caller wanting a total must parse and add them, e.g. "5", "10" and "2"
     * give 17.
     */
    private String extcredits3;
    private String isfollowed;
    private String extcredits2;
    private String extcredits1;
    private String lasted;
    private String signleverl;

    public String getSignleverl() {
        return signleverl;
    }

    public void setSignleverl(String signleverl) {
        this.signleverl = signleverl;
    }

    /**
     * Declared after the first getters but set and read like every other field; as a String it
     * reads null until setCredits runs.
     */
    private String credits;

    private String mobile;

    private String group;

    private String email;

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFollowed() {
        return followed;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public String getBefollowed() {
        return befollowed;
    }

    public void setBefollowed(String befollowed) {
        this.befollowed = befollowed;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIsfollowed() {
        return isfollowed;
    }

    public void setIsfollowed(String isfollowed) {
        this.isfollowed = isfollowed;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getResideprovince() {
        return resideprovince;
    }

    public void setResideprovince(String resideprovince) {
        this.resideprovince = resideprovince;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthmonth() {
        return birthmonth;
    }

    public void setBirthmonth(String birthmonth) {
        this.birthmonth = birthmonth;
    }

    public String getResidecity() {
        return residecity;
    }

    public void setResidecity(String residecity) {
        this.residecity = residecity;
    }

    public String getAvatorsrc() {
        return avatorsrc;
    }

    public void setAvatorsrc(String avatorsrc) {
        this.avatorsrc = avatorsrc;
    }

    /**
     * Returns the stored reference, so edits made through it change this object's medals directly.
     */
    public List<String> getMymedals() {
        return mymedals;
    }

    /**
     * Stores the given list itself rather than a copy, so the caller and this object share it;
     * passing null clears the field.
     */
    public void setMymedals(List<String> mymedals) {
        this.mymedals = mymedals;
    }

    public String getBirthyear() {
        return birthyear;
    }

    public void setBirthyear(String birthyear) {
        this.birthyear = birthyear;
    }

    public String getFriends() {
        return friends;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    public String getSightml() {
        return sightml;
    }

    public void setSightml(String sightml) {
        this.sightml = sightml;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getExtcredits3() {
        return extcredits3;
    }

    public void setExtcredits3(String extcredits3) {
        this.extcredits3 = extcredits3;
    }

    public String getExtcredits2() {
        return extcredits2;
    }

    public void setExtcredits2(String extcredits2) {
        this.extcredits2 = extcredits2;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getExtcredits1() {
        return extcredits1;
    }

    public void setExtcredits1(String extcredits1) {
        this.extcredits1 = extcredits1;
    }

    public String getLasted() {
        return lasted;
    }

    public void setLasted(String lasted) {
        this.lasted = lasted;
    }
}
