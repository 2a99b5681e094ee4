/*
 * Top-level object VocUserDeviceInfoUtil serializes to JSON, grouping the three info holders.
 */
package android.alibaba.voc.pojo;

public class VocData {

    public String model;

    public AppInfo appInfo;

    public DeviceInfo deviceInfo;

    public NetworkInfo networkInfo;
}
