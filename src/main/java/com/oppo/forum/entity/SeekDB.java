package com.oppo.forum.entity;

/**
 * One search of the search history, a row of the seekentity table (DBoperation):
 * type of search, the words searched, and when.
 */
public class SeekDB {
    private int type;
    private String name;
    private String date;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
