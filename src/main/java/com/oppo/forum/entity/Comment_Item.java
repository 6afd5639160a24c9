package com.oppo.forum.entity;

/**
 * One short comment (点评) under a post of the comment list; the names follow the JSON keys.
 */
public class Comment_Item {
    private String id;
    private String tid;
    private String pid;
    private String author;
    private String authorid;
    private String dateline;
    private String comment;
    private String avatarsrc;

    public void setId(String id) {
        this.id = id;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setPid(String pid) {
        this.pid = pid;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setAvatarsrc(String avatarsrc) {
        this.avatarsrc = avatarsrc;
    }
}
