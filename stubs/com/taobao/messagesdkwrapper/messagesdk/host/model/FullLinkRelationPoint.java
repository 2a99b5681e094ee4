// Stand-in for the message SDK wrapper: FullLinkRelationPoint, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.host.model;

public class FullLinkRelationPoint {
    public Object getAppKey() { return null; }
    public Object getAppVersion() { return null; }
    public Object getCode() { return null; }
    public Object getDeviceId() { return null; }
    public Object getDirection() { return null; }
    public Object getExt() { return null; }
    public Object getParent() { return null; }
    public Object getSdkVersion() { return null; }
    public Object getSrvid() { return null; }
    public Object getStctp() { return null; }
    public Object getStepId() { return null; }
    public Object getTcid() { return null; }
    public Object getTctp() { return null; }
    public Object getTypeId() { return null; }
    public boolean getUsrId() { return false; }
}
