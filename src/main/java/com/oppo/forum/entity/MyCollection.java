package com.oppo.forum.entity;

/**
 * One favourite of the user's collection list (favthread); the names follow the JSON keys.
 */
public class MyCollection {
    private String favid;
    private String uid;
    private String id;
    private String idtype;
    private String spaceuid;
    private String title;
    private String description;
    private String author;
    private String authorid;
    private String avatarsrc;
    private String dateline;
    private String message;
    private String icon;
    private String url;
    private String views;
    private String replies;
    private String recommend_add;
    private String special;
    private String typeid;
    private String typename;

    public void setFavid(String favid) {
        this.favid = favid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    public void setSpaceuid(String spaceuid) {
        this.spaceuid = spaceuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getRecommend_add() {
        return recommend_add;
    }

    public void setRecommend_add(String recommend_add) {
        this.recommend_add = recommend_add;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
