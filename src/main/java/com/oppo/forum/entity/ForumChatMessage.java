/*
 * Holds one chat or private-message record as plain fields, each read and written only through its
 * matching getter and setter, with no checks or conversion between them. Int fields such as the
 * ids, members and the two state values read 0 until set, and String fields read null until set.
 * No setter fills or updates another field, so callers must set every field they later read.
 */
package com.oppo.forum.entity;

public class ForumChatMessage {
    private String avatorsrc;

    private String message;

    private String msgfrom;

    private int members;

    /**
     * msgfromid, touid, authorid, plid, pmid and msgtoid are separate ints, and no setter keeps
     * any of them in step with another, so setting one leaves the rest at whatever they held, 0 on
     * a fresh instance.
     */
    private int msgfromid;

    /**
     * dateline is stored as text rather than as a number or date, so any ordering or arithmetic on
     * it means the caller parses it first.
     */
    private String dateline;

    private int touid;

    private int pmid;

    private int pmtype;

    private String author;

    private String subject;

    private int authorid;

    private int plid;

    private int msgtoid;

    /**
     * messageval is kept apart from message, and neither setter copies into the other, so the two
     * can hold different text.
     */
    private String messageval;

    /**
     * memberState and messageState are plain ints with no range check, and any value is stored as
     * given; a fresh instance reports 0 for both, the same as one explicitly set to 0.
     */
    private int memberState;
    private int messageState;

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public int getMemberState() {
        return memberState;
    }

    public void setMemberState(int memberState) {
        this.memberState = memberState;
    }

    public String getMessageval() {
        return messageval;
    }

    public void setMessageval(String messageval) {
        this.messageval = messageval;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgfrom(String msgfrom) {
        this.msgfrom = msgfrom;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setMsgfromid(int msgfromid) {
        this.msgfromid = msgfromid;
    }
    public void setTouid(int touid) {
        this.touid = touid;
    }

    public void setPmid(int pmid) {
        this.pmid = pmid;
    }

    public void setPmtype(int pmtype) {
        this.pmtype = pmtype;
    }

    public void setAvatorsrc(String avatorsrc) {
        this.avatorsrc = avatorsrc;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
    public void setAuthorid(int authorid) {
        this.authorid = authorid;
    }

    public void setPlid(int plid) {
        this.plid = plid;
    }

    public void setMsgtoid(int msgtoid) {
        this.msgtoid = msgtoid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public String getMessage(){
        return this.message;
    }

    public String getMsgfrom(){
        return this.msgfrom;
    }

    public String getAuthor(){
        return this.author;
    }

    public int getMsgfromid(){
        return this.msgfromid;
    }

    public int getTouid(){
        return this.touid;
    }

    public int getPmid(){
        return this.pmid;
    }

    public int getPmtype(){
        return this.pmtype;
    }

    public String getAvatorsrc(){
        return this.avatorsrc;
    }

    public String getSubject(){
        return this.subject;
    }

    public int getAuthorid(){
        return this.authorid;
    }

    public int getPlid(){
        return this.plid;
    }

    public int getMsgtoid(){
        return this.msgtoid;
    }

    public String getDateline(){
        return this.dateline;
    }

    public int getMembers(){
        return this.members;
    }
}
