/*
 * A mutable holder of a whole answer: only the status code is set at construction, and every other
 * field stays null until its setter runs. The getters return exactly what was last set, with no
 * copying of the byte array or the header map. HttpNetwork fills it for synchronous calls and at
 * the end of an asynchronous one.
 */
package anetwork.channel.aidl;

import java.util.List;
import java.util.Map;

import anetwork.channel.Response;
import anetwork.channel.statist.StatisticData;

/**
 * The whole answer of a request: status (or a negative error code), headers, body, and the error
 * when the transfer failed.
 */
public class NetworkResponse implements Response {
    private int statusCode;
    private String desc;
    private byte[] bytedata;
    private Map<String, List<String>> connHeadFields;
    /**
     * HttpNetwork sets it only on syncSend's failure paths; asynchronous answers leave it null
     * even when they fail.
     */
    private Throwable error;
    private StatisticData statisticData;

    public NetworkResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
    }

    @Override
    public Map<String, List<String>> getConnHeadFields() {
        return connHeadFields;
    }

    public void setConnHeadFields(Map<String, List<String>> connHeadFields) {
        this.connHeadFields = connHeadFields;
    }

    @Override
    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    @Override
    public StatisticData getStatisticData() {
        return statisticData;
    }

    public void setStatisticData(StatisticData statisticData) {
        this.statisticData = statisticData;
    }
}
