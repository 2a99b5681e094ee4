// Stand-in for the message kit SDK: FullLinkDragParam, written from what the program's callers use.
package com.taobao.message.kit.provider;

/**
 * A request (named by notifyId) to pull the full-link steps of one type and trace type that a
 * user logged between two times.
 */
public class FullLinkDragParam {
    private final int typeId;
    private final String traceType;
    private final String userId;
    private final long startTime;
    private final long endTime;
    private final String notifyId;

    public FullLinkDragParam(int typeId, String traceType, String userId, long startTime, long endTime,
                             String notifyId) {
        this.typeId = typeId;
        this.traceType = traceType;
        this.userId = userId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.notifyId = notifyId;
    }

    public int getTypeId() { return typeId; }
    public String getTraceType() { return traceType; }
    public String getUserId() { return userId; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public String getNotifyId() { return notifyId; }

    @Override
    public String toString() {
        return "FullLinkDragParam{typeId=" + typeId + ", traceType=" + traceType + ", userId=" + userId
                + ", startTime=" + startTime + ", endTime=" + endTime + ", notifyId=" + notifyId + "}";
    }
}
