/*
 * Stand-in for the network SDK (anetwork): the figures of one request as the SPDY callback
 * gathers them (times of start, connect, first data, send and finish; sizes; error notes), read
 * out as StatisticData.
 */
package anetwork.channel.statist;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import org.android.spdy.SuperviseData;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.entity.RequestContext;

public class RequestStatistic {
    private final RequestContext request;
    private final StatisticData data = new StatisticData();
    private long startTime;
    private long sendFinishTime;
    private long firstChunkTime;
    private long connectTime;
    private long contentLength;
    private boolean degraded;
    private boolean sessionConnected;
    private String timeoutInfo;
    private String sessionError;
    private int spdyStatus;
    private SuperviseData superviseData;

    public RequestStatistic(RequestContext request) {
        this.request = request;
        if (request != null) {
            data.host = request.getHost();
            data.connectionType = request.getConnType();
        }
    }

    public String getSeqNo() {
        return request == null ? null : request.getSeqNo();
    }

    public void onRequestStart() {
        startTime = System.currentTimeMillis();
    }

    public void onSessionConnected() {
        sessionConnected = true;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void onSendFinish() {
        sendFinishTime = System.currentTimeMillis();
        data.sendBeforeTime = startTime == 0 ? 0 : sendFinishTime - startTime;
    }

    public void recordResponse(int code, Map<String, List<String>> headers) {
        data.resultCode = code;
        if (sendFinishTime != 0) {
            data.serverRT = System.currentTimeMillis() - sendFinishTime;
        }
    }

    public void recordHeaders(int code, Map<String, List<String>> headers) {
        data.resultCode = code;
    }

    public void onFirstChunk() {
        firstChunkTime = System.currentTimeMillis();
        data.firstDataTime = startTime == 0 ? 0 : firstChunkTime - startTime;
    }

    /** A buffer that gathers the body for the size figures. */
    public ByteArrayOutputStream createDataBuffer() {
        return new ByteArrayOutputStream();
    }

    public void appendData(ByteArrayOutputStream buffer, byte[] chunk) {
        if (buffer != null && chunk != null) {
            buffer.write(chunk, 0, chunk.length);
        }
    }

    public void onDataFinish(ByteArrayOutputStream buffer) {
        if (buffer != null) {
            data.totalSize = buffer.size();
        }
        long transfer = firstChunkTime == 0 ? 0 : System.currentTimeMillis() - firstChunkTime;
        data.dataSpeed = transfer > 0 ? data.totalSize / transfer : 0;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setTimeoutInfo(String timeoutInfo) {
        this.timeoutInfo = timeoutInfo;
        data.timeoutType = timeoutInfo;
    }

    public void setSessionError(String sessionError) {
        this.sessionError = sessionError;
    }

    public void setSpdyStatus(int spdyStatus) {
        this.spdyStatus = spdyStatus;
    }

    public void setSuperviseData(SuperviseData superviseData) {
        this.superviseData = superviseData;
    }

    public void markDegraded() {
        degraded = true;
    }

    public boolean isDegraded() {
        return degraded;
    }

    public void onFinish(DefaultFinishEvent event) {
        if (event != null) {
            data.resultCode = event.getHttpCode();
        }
        data.oneWayTime = startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
    }

    public StatisticData getStatisticData() {
        return data;
    }

    @Override
    public String toString() {
        return "RequestStatistic[" + getSeqNo() + ", connected=" + sessionConnected + ", connectTime=" + connectTime
                + ", contentLength=" + contentLength + ", spdyStatus=" + spdyStatus + ", sessionError=" + sessionError
                + ", timeout=" + timeoutInfo + ", degraded=" + degraded + ", " + data + "]";
    }
}
