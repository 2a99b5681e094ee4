// Written from the program's own callers: the members they use.
package com.alibaba.feedback.media;

/**
 * A screenshot record filled through setters. Only the add time, path and file path can be read
 * back; width, height, size and mineType are stored but no member shown here returns them.
 */
public class ScreenShotInfo {
    private long addTime;
    /**
     * The file path is kept apart from path; each has its own setter and getter and neither is
     * derived from the other.
     */
    private String filePath;
    private int height;
    private String mineType;
    private String path;
    private long size;
    private int width;

    public long getAddTime() {
        return addTime;
    }
    public String getPath() {
        return path;
    }
    public String getFilePath() {
        return filePath;
    }
    public void setAddTime(long addTime) { this.addTime = addTime; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setHeight(int height) { this.height = height; }
    public void setMineType(String mineType) { this.mineType = mineType; }
    public void setPath(String path) { this.path = path; }
    public void setSize(long size) { this.size = size; }
    public void setWidth(int width) { this.width = width; }
}
