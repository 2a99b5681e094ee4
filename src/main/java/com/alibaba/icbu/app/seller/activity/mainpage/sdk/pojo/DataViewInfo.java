/*
 * Carries one set of homepage statistics: each int count (visitors, feedback, exposure, clicks) is
 * paired with a double rate field, and stateDate is kept as an unparsed string.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class DataViewInfo {

    public String stateDate;

    /***
     * 浏览独立用户数
     */
    public int visitor;

    /***
     * 浏览独立用户较前一日百分比
     */
    public double visitorRate;

    /***
     * 询盘或留言数
     */
    public int feedback;

    /***
     * 询盘或留言数较前一日百分比
     */
    public double feedbackRate;

    /**
     * 曝光量
     */
    public int exposure;

    /***
     * 曝光量较前一日百分比
     */
    public double exposureRate;

    /**
     * 浏览量
     */
    public int click;

    /***
     * 浏览量较前一日百分比
     */
    public double clickRate;

}
