/*
 * Holds one page of message listings: String values for count, page and tpp, plus a list of
 * ListEntity rows. The list starts as an empty ArrayList, so getList never returns null even
 * before setList runs. setList appends rather than replaces, and getList hands out the stored
 * list, so repeated setList calls and callers editing the returned list all change the same rows.
 * ListEntity keeps every field of a row, ids included, as a String.
 */
package com.oppo.forum.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessage {
    /**
     * count and page are strings, so paging arithmetic needs parsing, e.g. Integer.parseInt("3")
     * gives 3, while a null or non-numeric value throws NumberFormatException.
     */
    private String count;

    private String page;

    /**
     * Created once per instance and never reassigned, so every later change goes through this same
     * list object.
     */
    private List<ListEntity> list = new ArrayList<>();

    private String tpp;

    public void setCount(String count) {
        this.count = count;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Appends with addAll instead of storing the argument, so two calls with 5 rows each leave 10
     * rows; passing null throws NullPointerException from addAll. Only the elements are copied, so
     * later changes to the caller's own list do not show here.
     */
    public void setList(List<ListEntity> list) {
        this.list.addAll(list);
    }

    public void setTpp(String tpp) {
        this.tpp = tpp;
    }

    public String getCount() {
        return this.count;
    }

    public String getPage() {
        return this.page;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's add or clear changes this object's
     * rows directly.
     */
    public List<ListEntity> getList() {
        return this.list;
    }

    public String getTpp() {
        return this.tpp;
    }

    /**
     * Static, so rows can be built without a MyMessage instance; each row is a flat set of String
     * fields with one getter and one setter per field and no checks.
     */
    public static class ListEntity {
        private String pmnum;

        private String pmid;

        private String lastauthor;

        private String msgfromid;

        private String avatorsrc;

        private String subject;

        private String lastsummary;

        private String dateline;

        private String lastdateline;

        private String message;

        private String lastupdate;

        private String msgfrom;

        /**
         * touid, msgtoid, authorid and the other ids here are Strings, unlike the int ids in
         * ForumChatMessage, so copying between the two types needs explicit parsing, which throws
         * NumberFormatException on null or non-numeric text.
         */
        private String touid;

        private String pmtype;

        private String authorid;

        private String plid;


        private String lastauthorid;

        private String msgtoid;

        private String tousername;

        /**
         * isnew is text, not a boolean, so any test on it must compare strings; null means it was
         * never set.
         */
        private String isnew;

        private String members;

        public void setPmnum(String pmnum) {
            this.pmnum = pmnum;
        }

        public void setPmid(String pmid) {
            this.pmid = pmid;
        }

        public void setLastauthor(String lastauthor) {
            this.lastauthor = lastauthor;
        }

        public void setMsgfromid(String msgfromid) {
            this.msgfromid = msgfromid;
        }

        public void setAvatorsrc(String avatorsrc) {
            this.avatorsrc = avatorsrc;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setLastsummary(String lastsummary) {
            this.lastsummary = lastsummary;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public void setLastdateline(String lastdateline) {
            this.lastdateline = lastdateline;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setLastupdate(String lastupdate) {
            this.lastupdate = lastupdate;
        }

        public void setMsgfrom(String msgfrom) {
            this.msgfrom = msgfrom;
        }

        public void setTouid(String touid) {
            this.touid = touid;
        }

        public void setPmtype(String pmtype) {
            this.pmtype = pmtype;
        }

        public void setAuthorid(String authorid) {
            this.authorid = authorid;
        }

        public void setPlid(String plid) {
            this.plid = plid;
        }

        public void setLastauthorid(String lastauthorid) {
            this.lastauthorid = lastauthorid;
        }

        public void setMsgtoid(String msgtoid) {
            this.msgtoid = msgtoid;
        }

        public void setTousername(String tousername) {
            this.tousername = tousername;
        }


        public void setIsnew(String isnew) {
            this.isnew = isnew;
        }

        public void setMembers(String members){
            this.members=members;
        }

        public String getPmnum() {
            return this.pmnum;
        }

        public String getPmid() {
            return this.pmid;
        }

        public String getLastauthor() {
            return this.lastauthor;
        }

        public String getMsgfromid() {
            return this.msgfromid;
        }

        public String getAvatorsrc() {
            return this.avatorsrc;
        }

        public String getSubject() {
            return this.subject;
        }

        public String getLastsummary() {
            return this.lastsummary;
        }

        public String getDateline() {
            return this.dateline;
        }

        public String getLastdateline() {
            return this.lastdateline;
        }

        public String getMessage() {
            return this.message;
        }

        public String getLastupdate() {
            return this.lastupdate;
        }

        public String getMsgfrom() {
            return this.msgfrom;
        }

        public String getTouid() {
            return this.touid;
        }

        public String getPmtype() {
            return this.pmtype;
        }

        public String getAuthorid() {
            return this.authorid;
        }

        public String getPlid() {
            return this.plid;
        }

        public String getLastauthorid() {
            return this.lastauthorid;
        }

        public String getMsgtoid() {
            return this.msgtoid;
        }

        public String getTousername() {
            return this.tousername;
        }

        public String getIsnew() {
            return this.isnew;
        }

        public String getMembers(){
            return this.members;
        }
    }
}
