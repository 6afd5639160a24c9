package com.oppo.forum.entity;

/**
 * One forum board of a plate group; the names follow the JSON keys.
 */
public class PlateList {
    private int fid;
    private String name;
    private String icon;
    private String description;
    private int posts;
    private int threads;
    private int todayposts;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public void setTodayposts(int todayposts) {
        this.todayposts = todayposts;
    }
}
