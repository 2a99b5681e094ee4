// Written from the program's own callers: the members they use.
package com.alibaba.feedback.media;

public class ScreenShotInfo {
    private long addTime;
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
    public void setAddTime(long addTime) { this.addTime = addTime; }
    public void setHeight(int height) { this.height = height; }
    public void setMineType(String mineType) { this.mineType = mineType; }
    public void setPath(String path) { this.path = path; }
    public void setSize(long size) { this.size = size; }
    public void setWidth(int width) { this.width = width; }
}
