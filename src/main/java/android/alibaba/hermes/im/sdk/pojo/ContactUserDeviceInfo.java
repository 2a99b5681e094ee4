package android.alibaba.hermes.im.sdk.pojo;

import java.util.ArrayList;

public class ContactUserDeviceInfo {

    /**
     * Holds a contact's app device entries.
     */
    public ArrayList<AppDevicesInfo> appInfoList;
    /**
     * When the kept copy of this information stops being used (milliseconds since the epoch).
     */
    public long expiredTime;

    public static class AppDevicesInfo {
        public String deviceModel;
        public String timezone;
        public String language; //en_US
        public String appLanguage;//en_US
    }
}
