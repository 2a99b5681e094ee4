/*
 * Holds one point's x and y as longs with plain accessors; both are 0 until set.
 */
package com.alibaba.information.channel.sdk.pojo.base;

/**
 * One point of a trend line.
 */
public class TrendPoint {

    private long xValue;
    private long yValue;

    public long getxValue() {
        return xValue;
    }

    public void setxValue(long xValue) {
        this.xValue = xValue;
    }

    public long getyValue() {
        return yValue;
    }

    public void setyValue(long yValue) {
        this.yValue = yValue;
    }
}
