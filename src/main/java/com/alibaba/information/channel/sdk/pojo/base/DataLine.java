/*
 * One named series of TrendPoint values with its own x/y bounds. DataGraph uses it for the demand
 * and supply lines.
 */
package com.alibaba.information.channel.sdk.pojo.base;

import java.util.List;

public class DataLine {
    private String lineName;
    /**
     * The setter stores the caller's list reference, and the getter returns that same list.
     */
    private List<TrendPoint> trendPointList;
    /**
     * Primitive longs read 0 when not set, unlike DataGraph's String bounds, which stay null.
     */
    private long xMaxValue;
    private long xMinValue;
    private long yMaxValue;
    private long yMinValue;

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setTrendPointList(List<TrendPoint> trendPointList) {
        this.trendPointList = trendPointList;
    }

    public List<TrendPoint> getTrendPointList() {
        return trendPointList;
    }

    public long getxMaxValue() {
        return xMaxValue;
    }

    public void setxMaxValue(long xMaxValue) {
        this.xMaxValue = xMaxValue;
    }

    public long getyMaxValue() {
        return yMaxValue;
    }

    public void setyMaxValue(long yMaxValue) {
        this.yMaxValue = yMaxValue;
    }

    public long getyMinValue() {
        return yMinValue;
    }

    public void setyMinValue(long yMinValue) {
        this.yMinValue = yMinValue;
    }

    public long getxMinValue() {
        return xMinValue;
    }

    public void setxMinValue(long xMinValue) {
        this.xMinValue = xMinValue;
    }
}
