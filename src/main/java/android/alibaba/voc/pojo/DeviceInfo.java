/*
 * Device, OS, locale, storage and identifier details as strings. VocUserDeviceInfoUtil fills every
 * field, but imei and imsi stay null when reading them throws SecurityException.
 */
package android.alibaba.voc.pojo;

public class DeviceInfo {

    public String deviceId;

    public String model;

    public String isRoot;

    public String cpu;

    public String totalMemory;

    public String availableMemory;

    public String rom;

    public String resolution;

    public String brand;

    public String os;

    public String platform;

    public String osVersion;

    public String displayOs;

    public String country;

    public String language;

    public String sdAvailableSize;

    public String sdTotalSize;

    public String imei;

    public String imsi;

    public String utdid;
}
