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
    public void setAddTime(long arg0) { this.addTime = arg0; }
    public void setHeight(int arg0) { this.height = arg0; }
    public void setMineType(String arg0) { this.mineType = arg0; }
    public void setPath(String arg0) { this.path = arg0; }
    public void setSize(long arg0) { this.size = arg0; }
    public void setWidth(int arg0) { this.width = arg0; }
}
