package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class TaskFactoryDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String taskId;
    public String ownerId;
    public String mobileSubStateCode;
    public String mobileStateCode;
    public long stateBeginDate;

    public String getTaskId() {
        return taskId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getMobileSubStateCode() {
        return mobileSubStateCode;
    }

    public String getMobileStateCode() {
        return mobileStateCode;
    }

    public long getStateBeginDate() {
        return stateBeginDate;
    }
}
