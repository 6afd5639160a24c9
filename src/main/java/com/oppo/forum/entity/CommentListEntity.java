/*
 * Holds one post of a thread's comment list. Every scalar value is kept as the raw string from the
 * JSON, the post's own comments are held as a list of Comment_Item, and its image paths as a list
 * of strings. Each value is null until its setter runs, and nothing is parsed or checked here.
 */
package com.oppo.forum.entity;

import java.util.List;

/**
 * One post (floor) of a thread's comment list, as the viewthread comment module answers it;
 * the names follow the JSON keys.
 */
public class CommentListEntity {
    /**
     * pid and tid identify the post and its thread exactly as the server sent them.
     */
    private String pid;
    private String tid;
    private String first;
    private String author;
    private String authorid;
    private String dateline;
    private String message;
    private String anonymous;
    private String attachment;
    private String status;
    private String commentcount;
    private String username;
    private String adminid;
    private String groupid;
    /**
     * Kept as a string, so any numeric use needs parsing; it is null when never set.
     */
    private String support;
    private String memberstatus;
    private String number;
    private String dbdateline;
    /**
     * Both lists are stored by reference, so later changes to the list passed in show through the
     * getters.
     */
    private List<Comment_Item> commentlist;
    private List<String> images;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setMemberstatus(String memberstatus) {
        this.memberstatus = memberstatus;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setDbdateline(String dbdateline) {
        this.dbdateline = dbdateline;
    }

    /**
     * Returns the stored list itself, or null if setCommentlist never ran.
     */
    public List<Comment_Item> getCommentlist() {
        return commentlist;
    }

    public void setCommentlist(List<Comment_Item> commentlist) {
        this.commentlist = commentlist;
    }

    /**
     * Image paths are returned as given, with no site prefix added here.
     */
    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
