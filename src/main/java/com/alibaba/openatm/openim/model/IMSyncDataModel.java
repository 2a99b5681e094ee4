package com.alibaba.openatm.openim.model;

/**
 * Data the IM server pushes through its sync channel: what kind it is, which terminal it is for,
 * and the message it concerns.
 */
public class IMSyncDataModel {
    public String type;
    public String terminalType;
    public String message;
    public String messageId;
}
