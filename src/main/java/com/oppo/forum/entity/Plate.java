package com.oppo.forum.entity;

import java.util.List;

/**
 * A group of forum boards (plates) with its boards; an tells whether the group is opened.
 */
public class Plate {
    private int fid;
    private String title;
    private List<PlateList> lt;
    private boolean an;

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PlateList> getLt() {
        return lt;
    }

    public void setLt(List<PlateList> lt) {
        this.lt = lt;
    }

    public boolean isAn() {
        return an;
    }

    public void setAn(boolean an) {
        this.an = an;
    }
}
