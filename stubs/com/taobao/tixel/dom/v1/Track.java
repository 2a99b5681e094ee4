/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.v1): a node of the project document,
 * with the values its callers read and write.
 */
package com.taobao.tixel.dom.v1;

import com.taobao.tixel.dom.Node;

public class Track extends Node implements com.taobao.tixel.dom.nle.Track {
    private int shardMask = -1;
    private String name;
    private float inPoint;
    private float outPoint;
    private float startTime;
    
    public int getShardMask() {
        return shardMask;
    }
    
    public void setShardMask(int shardMask) {
        this.shardMask = shardMask;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    /** Seconds into the source where the track starts. */
    public float getInPoint() {
        return inPoint;
    }
    
    public void setInPoint(float inPoint) {
        this.inPoint = inPoint;
    }
    
    public float getOutPoint() {
        return outPoint;
    }
    
    public void setOutPoint(float outPoint) {
        this.outPoint = outPoint;
    }
    
    /** Seconds into the timeline where the track is placed. */
    public float getStartTime() {
        return startTime;
    }
    
    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }
}
