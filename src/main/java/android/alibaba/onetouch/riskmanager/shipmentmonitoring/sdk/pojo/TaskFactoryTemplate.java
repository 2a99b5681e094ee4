/*
 * Serializable holder of a task's id, its media capture items, two mobile state codes and two
 * completion flags, read through plain getters over public fields.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.util.ArrayList;

import java.io.Serializable;

public class TaskFactoryTemplate implements Serializable {

    /**
     * A fixed version id keeps earlier serialized forms readable.
     */
    private static final long serialVersionUID = 1L;

    public String taskId;
    public ArrayList<MediaFileCaptureFactory> mediaInfo;
    public String mobileStateCode;
    public String mobileSubStateCode;
    public boolean mediasFinished;
    public boolean infosFinished;

    public String getTaskId() {
        return taskId;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this template.
     */
    public ArrayList<MediaFileCaptureFactory> getMediaInfo() {
        return mediaInfo;
    }

    public String getMobileStateCode() {
        return mobileStateCode;
    }

    public String getMobileSubStateCode() {
        return mobileSubStateCode;
    }

    public boolean isMediasFinished() {
        return mediasFinished;
    }

    public boolean isInfosFinished() {
        return infosFinished;
    }
}
