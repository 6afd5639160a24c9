/*
 * Carries one forum question thread as a flat set of fields, among them subject, author, counts,
 * timestamps and problem text, each with one getter and one setter and no logic between them. The
 * int fields, such as replies, views, fid, tid, bid and favorited, start at 0 and the String
 * fields at null, so a reader cannot tell an unset count from a real zero. Every field is filled
 * on its own; nothing derives one value from another.
 */
package com.oppo.forum.entity;

public class ForumQuestion {

    private String status;

    private String subject;

    private int replies;

    private int views;

    private String avatarsrc;

    private String dateline;

    /**
     * occur_num and urge_num are ints with no bound check, so a negative value passed to their
     * setters is stored as given.
     */
    private int occur_num;

    private String author;

    private int authorid;

    private String color;

    private int fid;

    private int tid;

    private int urge_num;

    private String message;

    /**
     * problem_detail and problem_steps are free text kept apart from message; no method joins
     * them, so a caller showing the full text must combine them itself.
     */
    private String problem_detail;

    private String problem_steps;

    private int bid;

    /**
     * dbdateline sits next to dateline as a separate string, and setting one never touches the
     * other, so the two can disagree.
     */
    private String dbdateline;

    /**
     * lastpost is a string like dateline, so comparing times needs parsing; compared as text, "9"
     * sorts after "10".
     */
    private String lastpost;

    private String lastposter;

    public String getLastpost() {
        return lastpost;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public String getLastposter() {
        return lastposter;
    }

    public void setLastposter(String lastposter) {
        this.lastposter = lastposter;
    }

    public String getProblem_detail() {
        return problem_detail;
    }

    public void setProblem_detail(String problem_detail) {
        this.problem_detail = problem_detail;
    }

    public String getProblem_steps() {
        return problem_steps;
    }

    public void setProblem_steps(String problem_steps) {
        this.problem_steps = problem_steps;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDbdateline() {
        return dbdateline;
    }

    public void setDbdateline(String dbdateline) {
        this.dbdateline = dbdateline;
    }

    /**
     * Declared after the other fields but handled the same way: an int that reads 0 until
     * setFavorited runs.
     */
    private int favorited;

    public int getFavorited() {
        return favorited;
    }

    public void setFavorited(int favorited) {
        this.favorited = favorited;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setAvatarsrc(String avatarsrc) {
        this.avatarsrc = avatarsrc;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setOccur_num(int occur_num) {
        this.occur_num = occur_num;
    }

    public void setAuthor(String author) {
        this.author = author;
    }


    public void setColor(String color) {
        this.color = color;
    }

    public void setUrge_num(int urge_num) {
        this.urge_num = urge_num;
    }


    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }


    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public int getFid() {
        return fid;
    }

    public String getStatus() {
        return this.status;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getAvatarsrc() {
        return this.avatarsrc;
    }

    public String getDateline() {
        return this.dateline;
    }

    public int getOccur_num() {
        return this.occur_num;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getColor() {
        return this.color;
    }

    public int getUrge_num() {
        return this.urge_num;
    }

    public int getAuthorid() {
        return this.authorid;
    }

    public int getViews() {
        return this.views;
    }

    public int getReplies() {
        return this.replies;
    }

    public int getTid() {
        return this.tid;
    }

    public int getBid() {
        return this.bid;
    }
}
