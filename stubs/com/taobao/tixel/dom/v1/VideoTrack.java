/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.v1): a node of the project document,
 * with the values its callers read and write.
 */
package com.taobao.tixel.dom.v1;

public class VideoTrack extends Track {
    private String path;
    private String originalPath;
    private float volume = 1f;
    private boolean mute;
    private TimeEdit timeEdit;
    
    public String getPath() {
        return path;
    }
    
    public void setPath(String path) {
        this.path = path;
    }
    
    public String getOriginalPath() {
        return originalPath;
    }
    
    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
    
    public float getVolume() {
        return volume;
    }
    
    public void setVolume(float volume) {
        this.volume = volume;
    }
    
    public boolean isMute() {
        return mute;
    }
    
    public void setMute(boolean mute) {
        this.mute = mute;
    }
    
    public TimeEdit getTimeEdit() {
        return timeEdit;
    }
    
    public void setTimeEdit(TimeEdit timeEdit) {
        this.timeEdit = timeEdit;
    }
}
