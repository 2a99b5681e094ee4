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
        this(code, null, null);
    }

    public DefaultFinishEvent(int code, String desc, StatisticData statisticData) {
        this.code = code;
        this.desc = desc;
        this.statisticData = statisticData;
    }

    @Override
    public int getHttpCode() {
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
