package com.oppo.forum.entity;

/**
 * The logged-in forum user's session (the login answer's Variables), kept by PublicModel;
 * the names follow the JSON keys.
 */
public class Variables {
    private String cookiepre;
    private String auth;
    private String saltkey;
    private String member_uid;
    private String member_username;
    private String member_avatar;
    private String avatorsrc;
    private String groupid;
    private String formhash;
    private String readaccess;
    private String ismoderator;

    public String getCookiepre() {
        return cookiepre;
    }

    public void setCookiepre(String cookiepre) {
        this.cookiepre = cookiepre;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getSaltkey() {
        return saltkey;
    }

    public void setSaltkey(String saltkey) {
        this.saltkey = saltkey;
    }

    public String getMember_uid() {
        return member_uid;
    }

    public void setMember_uid(String member_uid) {
        this.member_uid = member_uid;
    }

    public String getMember_username() {
        return member_username;
    }

    public void setMember_username(String member_username) {
        this.member_username = member_username;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }

    public String getAvatorsrc() {
        return avatorsrc;
    }

    public void setAvatorsrc(String avatorsrc) {
        this.avatorsrc = avatorsrc;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setFormhash(String formhash) {
        this.formhash = formhash;
    }

    public void setReadaccess(String readaccess) {
        this.readaccess = readaccess;
    }

    public void setIsmoderator(String ismoderator) {
        this.ismoderator = ismoderator;
    }
}
