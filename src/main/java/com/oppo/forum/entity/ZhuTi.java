package com.oppo.forum.entity;

import java.util.List;

/**
 * One thread class (主题分类) of a board; flag marks the chosen one, an the first one.
 */
public class ZhuTi {
    private int typeid;
    private int fid;
    private String name;
    private List<ZhuTiList> lt;
    private boolean flag;
    private boolean an;

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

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

    public void setLt(List<ZhuTiList> lt) {
        this.lt = lt;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setAn(boolean an) {
        this.an = an;
    }
}
