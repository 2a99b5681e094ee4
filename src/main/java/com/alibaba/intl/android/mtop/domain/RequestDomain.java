package com.alibaba.intl.android.mtop.domain;

/**
 * The gateway hosts of one request, one per environment; an empty one keeps the default host.
 */
public class RequestDomain {
    public String onlineDomain;
    public String preDomain;
    public String dailyDomain;

    public RequestDomain(String onlineDomain, String preDomain, String dailyDomain) {
        this.onlineDomain = onlineDomain;
        this.preDomain = preDomain;
        this.dailyDomain = dailyDomain;
    }
}
