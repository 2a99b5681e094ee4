/*
 * Application and process details as strings, filled by VocUserDeviceInfoUtil for VocData's JSON.
 */
package android.alibaba.voc.pojo;

public class AppInfo {

    public String appBuildVersion;

    public String channel;

    public String appVersion;

    public String processName;

    public String processMemory;

    public String userNick;

    public String appKey;

    public String packageTag;
}
