package com.alibaba.hermes.im.sdk.pojo;

/**
 * Whether a user has reached the upper limit of groups; addGroupUpperLimit is "true" or "false".
 */
public class TribeAmountOverrun {

    public String aliId;

    public String addGroupUpperLimit;
}
