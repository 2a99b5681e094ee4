// Stand-in for the message kit SDK: FullLinkParam, written from what the program's callers use.
package com.taobao.message.kit.provider;

import java.util.Map;

/** One full-link trace step handed to the monitor adapter, made with its Builder. */
public class FullLinkParam {
    private Integer typeId;
    private String traceId;
    private String traceType;
    private String subTraceType;
    private String stepId;
    private String parentStepId;
    private String code;
    private Integer direction;
    private String userId;
    private String serverId;
    private String deviceId;
    private String appKey;
    private String appVersion;
    private String sdkVersion;
    private Map<String, Object> ext;
    private Map<String, Object> tileExt;
    private boolean needPersistence = true;
    private boolean needLocalMonitor;
    private long timeStamp;

    public Integer getTypeId() { return typeId; }
    public String getTraceId() { return traceId; }
    public String getTraceType() { return traceType; }
    public String getSubTraceType() { return subTraceType; }
    public String getStepId() { return stepId; }
    public String getParentStepId() { return parentStepId; }
    public String getCode() { return code; }
    public Integer getDirection() { return direction; }
    public String getUserId() { return userId; }
    public String getServerId() { return serverId; }
    public String getDeviceId() { return deviceId; }
    public String getAppKey() { return appKey; }
    public String getAppVersion() { return appVersion; }
    public String getSdkVersion() { return sdkVersion; }
    public Map<String, Object> getExt() { return ext; }
    public Map<String, Object> getTileExt() { return tileExt; }
    public boolean getNeedPersistence() { return needPersistence; }
    public boolean getNeedLocalMonitor() { return needLocalMonitor; }
    public long getTimeStamp() { return timeStamp; }

    @Override
    public String toString() {
        return "FullLinkParam{typeId=" + typeId + ", traceId=" + traceId + ", traceType=" + traceType
                + ", subTraceType=" + subTraceType + ", stepId=" + stepId + ", parentStepId=" + parentStepId
                + ", code=" + code + ", direction=" + direction + ", userId=" + userId + ", serverId=" + serverId
                + ", ext=" + ext + ", tileExt=" + tileExt + ", timeStamp=" + timeStamp + "}";
    }

    public static class Builder {
        private final FullLinkParam param = new FullLinkParam();

        public Builder(Integer typeId, String traceId, String traceType, String subTraceType, String stepId,
                       String parentStepId, String code, Integer direction) {
            param.typeId = typeId;
            param.traceId = traceId;
            param.traceType = traceType;
            param.subTraceType = subTraceType;
            param.stepId = stepId;
            param.parentStepId = parentStepId;
            param.code = code;
            param.direction = direction;
        }

        public Builder userId(String userId) { param.userId = userId; return this; }
        public Builder serverId(String serverId) { param.serverId = serverId; return this; }
        public Builder deviceId(String deviceId) { param.deviceId = deviceId; return this; }
        public Builder appKey(String appKey) { param.appKey = appKey; return this; }
        public Builder appVersion(String appVersion) { param.appVersion = appVersion; return this; }
        public Builder sdkVersion(String sdkVersion) { param.sdkVersion = sdkVersion; return this; }
        public Builder ext(Map<String, Object> ext) { param.ext = ext; return this; }
        public Builder tileExt(Map<String, Object> tileExt) { param.tileExt = tileExt; return this; }
        public Builder needPersistence(boolean needPersistence) { param.needPersistence = needPersistence; return this; }
        public Builder needLocalMonitor(boolean needLocalMonitor) { param.needLocalMonitor = needLocalMonitor; return this; }

        /** The param, stamped with the time of this call. */
        public FullLinkParam build() {
            param.timeStamp = System.currentTimeMillis();
            return param;
        }
    }
}
