package com.alibaba.icbu.cloudmeeting.inner.mtop.bean;

import java.io.Serializable;

/**
 * How the callee answered calls lately: over how many recent days, how many calls they took,
 * and the share they declined (0 to 1, as text).
 */
public class SellerReceiveInfo implements Serializable {
    public String recentDays;
    public String receiveCallInRecentDays;
    public String declineRateInRecentDays;
}
