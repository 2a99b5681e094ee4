/*
 * Envelope for the banner reply, mapped from JSON by OreoBizAppUtil; its entity is the
 * OptBannerInfo that the banner call returns. The field names match the keys of the embedded
 * sample, which omits errorMsg.
 */
package android.alibaba.oreo.pojo;

import java.io.Serializable;

public class OreoResponse implements Serializable{
    public int responseCode;
    public String serverCrashBackUpAddress;
    /**
     * Only this field is passed on by OreoBizAppUtil; the other envelope fields are parsed but not
     * read there.
     */
    public OptBannerInfo entity;
    public String errorMsg;
    public String entityType;
    public boolean serverCrash;
    public int version;

    @Override
    public String toString() {
        return "OreoResponse{" +
                "responseCode=" + responseCode +
                ", serverCrashBackUpAddress='" + serverCrashBackUpAddress + '\'' +
                ", entity=" + entity +
                ", errorMsg='" + errorMsg + '\'' +
                ", entityType='" + entityType + '\'' +
                ", serverCrash=" + serverCrash +
                ", version=" + version +
                '}';
    }

}
