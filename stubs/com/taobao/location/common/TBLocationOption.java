/*
 * Stand-in for the location service (com.taobao.location.common): a plain replacement that lets the
 * program's code run; written from what its callers use. The options of one location request:
 * accuracy, whether an address is wanted, how old a cached fix may be, and how long to wait.
 */
package com.taobao.location.common;

public class TBLocationOption {

    public enum Accuracy {
        DEFAULT, TENMETER, HEKTOMETER
    }

    public enum DataModel {
        DEFAULT, NEED_ADDRESS
    }

    public enum TimeLimit {
        NO_CACHE, FIR_MIN, TEN_MIN
    }

    public enum Timeout {
        DEFAULT, TWO_SECONDS, TEN_SECONDS
    }

    private Accuracy accuracy = Accuracy.DEFAULT;
    private DataModel dataModel = DataModel.DEFAULT;
    private TimeLimit timeLimit = TimeLimit.NO_CACHE;
    private Timeout timeout = Timeout.DEFAULT;

    public Accuracy getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Accuracy accuracy) {
        this.accuracy = accuracy;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public void setDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    public TimeLimit getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(TimeLimit timeLimit) {
        this.timeLimit = timeLimit;
    }

    public Timeout getTimeout() {
        return timeout;
    }

    public void setTimeout(Timeout timeout) {
        this.timeout = timeout;
    }
}
