/*
 * Employee-management card typed _TYPE_EMPLOYEE_MANAGE, with task counts, a rate and a link.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardEmployee extends HomeCardBase {

    /***
     * 任务消息总数
     */
    public int totalTask;

    /***
     * 已处理任务数
     */
    public int doneTask;

    /***
     * 处理任务消息的链接
     */
    public String link;

    public int task;

    public double taskRate;

    /**
     * Hides HomeCardBase.sequence, so code holding a HomeCardBase reference reads the base field.
     */
    public int sequence;

    public HomeCardEmployee() {
        setCardType(_TYPE_EMPLOYEE_MANAGE);
    }
}
