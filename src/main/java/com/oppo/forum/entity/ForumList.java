package com.oppo.forum.entity;

/**
 * One forum thread of a thread list; the names follow the JSON keys.
 */
public class ForumList {
    private String tid;
    private String pid;
    private int typeid;
    private String typename;
    private String readperm;
    private String author;
    private String authorid;
    private String avatarsrc;
    private String subject;
    private String message;
    private String dateline;
    private String dbdateline;
    private String lastpost;
    private String dblastpost;
    private String lastposter;
    private String views;
    private String replies;
    private String commentcount;
    private String support;
    private String recommend_add;
    private String digest;
    private String special;
    private String attachment;
    /** the cover image's path, from the "cover" key */
    private String cover;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setReadperm(String readperm) {
        this.readperm = readperm;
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

    public String getAvatarsrc() {
        return avatarsrc;
    }

    public void setAvatarsrc(String avatarsrc) {
        this.avatarsrc = avatarsrc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setDbdateline(String dbdateline) {
        this.dbdateline = dbdateline;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public void setDblastpost(String dblastpost) {
        this.dblastpost = dblastpost;
    }

    public void setLastposter(String lastposter) {
        this.lastposter = lastposter;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getRecommend_add() {
        return recommend_add;
    }

    public void setRecommend_add(String recommend_add) {
        this.recommend_add = recommend_add;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getCoverpath() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
