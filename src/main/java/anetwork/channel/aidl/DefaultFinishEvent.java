/*
 * Carries the outcome a request reports at its end; every constructor funnels into the
 * three-argument one, which stores its values unchanged, and the Request constructor first copies
 * the channel request's rs figures into a fresh StatisticData.
 */
package anetwork.channel.aidl;

import anetwork.channel.NetworkEvent;
import anetwork.channel.statist.StatisticData;

/**
 * The end of a request: the HTTP status (or a negative error code), a description and figures.
 */
public class DefaultFinishEvent implements NetworkEvent.FinishEvent {
    private final int code;
    private final String desc;
    private final StatisticData statisticData;

    public DefaultFinishEvent(int code) {
        // The cast picks the StatisticData constructor, since a bare null would match both
        // three-argument constructors.
        this(code, null, (StatisticData) null);
    }

    public DefaultFinishEvent(int code, StatisticData statisticData) {
        this(code, null, statisticData);
    }

    /** The end of the channel request: its figures become the event's. */
    public DefaultFinishEvent(int code, String desc, anet.channel.request.Request request) {
        this(code, desc, statisticOf(request));
    }

    private static StatisticData statisticOf(anet.channel.request.Request request) {
        // No request or no rs gives an event without figures rather than one with empty figures.
        if (request == null || request.rs == null) {
            return null;
        }
        StatisticData data = new StatisticData();
        data.host = request.rs.host;
        data.resultCode = request.rs.statusCode;
        data.oneWayTime = request.rs.oneWayTime;
        data.firstDataTime = request.rs.firstDataTime;
        data.serverRT = request.rs.serverRT;
        data.totalSize = request.rs.recDataSize;
        // A null connType leaves the connectionType that a new StatisticData starts with.
        if (request.rs.connType != null) {
            data.connectionType = request.rs.connType;
        }
        return data;
    }

    public DefaultFinishEvent(int code, String desc, StatisticData statisticData) {
        this.code = code;
        this.desc = desc;
        this.statisticData = statisticData;
    }

    @Override
    public int getHttpCode() {
        // Negative values are HttpNetwork's error codes, such as -1 for a failed transfer.
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public StatisticData getStatisticData() {
        return statisticData;
    }

    @Override
    public String toString() {
        return "DefaultFinishEvent[code=" + code + ", desc=" + desc + ", stat=" + statisticData + "]";
    }
}
