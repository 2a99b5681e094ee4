/*
 * Envelope for the close-banner reply, with the same envelope fields as OreoResponse but an entity
 * holding only a success flag. OreoBizAppUtil builds it directly and sets only entity, so the
 * other fields stay at their defaults.
 */
package android.alibaba.oreo.pojo;

import java.io.Serializable;

public class OptCloseBanner implements Serializable{
    public int responseCode;
    public String serverCrashBackUpAddress;
    public OptCloseBannerEntity entity;
    public String errorMsg;
    public String entityType;
    public boolean serverCrash;
    public int version;

    @Override
    public String toString() {
        return "OptCloseBanner{" +
                "responseCode=" + responseCode +
                ", serverCrashBackUpAddress='" + serverCrashBackUpAddress + '\'' +
                ", entity=" + entity +
                ", errorMsg='" + errorMsg + '\'' +
                ", entityType='" + entityType + '\'' +
                ", serverCrash=" + serverCrash +
                ", version=" + version +
                '}';
    }

    /**
     * Holds a single flag, which closeOptActivityBanner sets to true.
     */
    public static class OptCloseBannerEntity implements Serializable{
        public boolean success;

        @Override
        public String toString() {
            return "OptCloseBannerEntity{" +
                    "success=" + success +
                    '}';
        }
    }
}
