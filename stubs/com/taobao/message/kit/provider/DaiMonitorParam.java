// Stand-in for the message kit SDK: DaiMonitorParam, written from what the program's callers use.
package com.taobao.message.kit.provider;

import java.util.Map;

/** One business monitor point of a module handed to the monitor, made with its Builder. */
public class DaiMonitorParam {
    private String module;
    private String point;
    private String errorCode;
    private String errorMsg;
    private String traceId;
    private String userId;
    private Map<String, Object> extInfo;
    private long timeStamp;

    public String getModule() { return module; }
    public String getPoint() { return point; }
    public String getErrorCode() { return errorCode; }
    public String getErrorMsg() { return errorMsg; }
    public String getTraceId() { return traceId; }
    public String getUserId() { return userId; }
    public Map<String, Object> getExtInfo() { return extInfo; }
    public long getTimeStamp() { return timeStamp; }

    @Override
    public String toString() {
        return "DaiMonitorParam{module=" + module + ", point=" + point + ", errorCode=" + errorCode
                + ", errorMsg=" + errorMsg + ", traceId=" + traceId + ", userId=" + userId + ", extInfo=" + extInfo + "}";
    }

    public static class Builder {
        private final DaiMonitorParam param = new DaiMonitorParam();

        public Builder(String module, String point, String errorCode, String errorMsg) {
            param.module = module;
            param.point = point;
            param.errorCode = errorCode;
            param.errorMsg = errorMsg;
        }

        public Builder traceId(String traceId) { param.traceId = traceId; return this; }
        public Builder userId(String userId) { param.userId = userId; return this; }
        public Builder extInfo(Map<String, Object> extInfo) { param.extInfo = extInfo; return this; }

        /** The param, stamped with the time of this call. */
        public DaiMonitorParam build() {
            param.timeStamp = System.currentTimeMillis();
            return param;
        }
    }
}
