/*
 * Holds one file entry: name, path, a boolean flag, fileUrl, totalSize text, an id and three more
 * int fields, all behind plain getters and setters. It can be built empty or with name, path and
 * flag in one call, with the remaining fields set afterwards through their setters.
 */
package com.oppo.forum.entity;

public class ForumFile {
    private int id;
    private String fileName;
    private String filePath;
    private boolean flag;
    private String fileUrl;
    private int accomplish;
    private int iswancheng;
    private int dmin;
    /**
     * totalSize is text, so adding or comparing sizes needs the caller to parse it; as strings,
     * "100" compares less than "20".
     */
    private String totalSize;

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public int getDmin() {
        return dmin;
    }

    public void setDmin(int dmin) {
        this.dmin = dmin;
    }

    public int getIswancheng() {
        return iswancheng;
    }

    public void setIswancheng(int iswancheng) {
        this.iswancheng = iswancheng;
    }

    public int getAccomplish() {
        return accomplish;
    }

    public void setAccomplish(int accomplish) {
        this.accomplish = accomplish;
    }


    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Leaves every field at its default: the ints at 0, flag false and the strings null.
     */
    public ForumFile(){

    }
    /**
     * Sets only name, path and flag; id, fileUrl, totalSize and the int fields keep their defaults
     * until their own setters run.
     */
    public ForumFile(String fileName, String filePath, boolean flag){
        this.fileName=fileName;
        this.filePath=filePath;
        this.flag=flag;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
