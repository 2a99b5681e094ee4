// Stand-in for the message SDK wrapper: full-link trace points handed to the host, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import java.util.Map;

/** One point of a full-link trace as the message SDK reports it. */
public class FullLinkMsgPoint {
    private int typeId;
    private String tcid;
    private String tctp;
    private String stctp;
    private String stepId;
    private String parent;
    private String code;
    private Integer direction;
    private String usrId;
    private String srvid;
    private String deviceId;
    private String appKey;
    private String appVersion;
    private String sdkVersion;
    private Map<String, Object> ext;
    private Object infos;
    private Object index;

    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }
    public String getTcid() { return tcid; }
    public void setTcid(String tcid) { this.tcid = tcid; }
    public String getTctp() { return tctp; }
    public void setTctp(String tctp) { this.tctp = tctp; }
    public String getStctp() { return stctp; }
    public void setStctp(String stctp) { this.stctp = stctp; }
    public String getStepId() { return stepId; }
    public void setStepId(String stepId) { this.stepId = stepId; }
    public String getParent() { return parent; }
    public void setParent(String parent) { this.parent = parent; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public Integer getDirection() { return direction; }
    public void setDirection(Integer direction) { this.direction = direction; }
    public String getUsrId() { return usrId; }
    public void setUsrId(String usrId) { this.usrId = usrId; }
    public String getSrvid() { return srvid; }
    public void setSrvid(String srvid) { this.srvid = srvid; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getSdkVersion() { return sdkVersion; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
    public Map<String, Object> getExt() { return ext; }
    public void setExt(Map<String, Object> ext) { this.ext = ext; }
    public Object getInfos() { return infos; }
    public void setInfos(Object infos) { this.infos = infos; }
    public Object getIndex() { return index; }
    public void setIndex(Object index) { this.index = index; }

    @Override
    public String toString() {
        return "FullLinkMsgPoint{typeId=" + typeId + ", tcid=" + tcid + ", tctp=" + tctp + ", stctp=" + stctp
                + ", stepId=" + stepId + ", parent=" + parent + ", code=" + code + ", direction=" + direction
                + ", usrId=" + usrId + ", srvid=" + srvid + ", ext=" + ext + ", infos=" + infos + ", index=" + index + "}";
    }
}
