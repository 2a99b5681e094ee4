/*
 * Stand-in for the Tixel document model (com.taobao.tixel.dom.v1): a node of the project document,
 * with the values its callers read and write.
 */
package com.taobao.tixel.dom.v1;

public class TimeRangeTimeEdit extends TimeEdit {
    private float rangeStart;
    private float rangeEnd;
    
    /** Seconds. */
    public float getRangeStart() {
        return rangeStart;
    }
    
    public void setRangeStart(float rangeStart) {
        this.rangeStart = rangeStart;
    }
    
    /** Seconds. */
    public float getRangeEnd() {
        return rangeEnd;
    }
    
    public void setRangeEnd(float rangeEnd) {
        this.rangeEnd = rangeEnd;
    }
}
