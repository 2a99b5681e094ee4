// Stand-in for the DingPaaS AIM messaging SDK: DPSSettingService, written from what the program's callers use.
package com.alibaba.dingpaas.base;

/**
 * Each setter stores its argument in a private field that has no getter, so the stub keeps the
 * settings but nothing reads them back, and addSyncProtocolSetting has an empty body that drops
 * its list.
 */
public class DPSSettingService {
    private String mAppID;
    private String mAppName;
    private String mAppKey;
    private DPSAuthTokenCallback mAuthTokenCallback;
    private DPSEnvType mEnvType;
    private String mLonglinkServerAddress;
    private DPSHttpRequest mHttpRequest;
    private java.util.ArrayList<String> mRequestHostList;
    private String mAppVersion;
    private java.util.HashMap<com.alibaba.dingpaas.base.DPSBackupRequestRpc,String> mBackupRequestConfig;
    private String mDataPath;
    private String mDeviceId;
    private String mDeviceLocale;
    private String mDeviceName;
    private String mDeviceType;
    private boolean mEnableMultiConnection;
    private boolean mEnableNetworkOptimize;
    private boolean mEnableRpcTimeoutHeartbeatDetect;
    private boolean mEnableSmartHeartbeat;
    private int mFirstLoginConvSize;
    private java.util.HashMap<String,Boolean> mNetworkConfig;
    private String mOSName;
    private String mOSVersion;

    public void addSyncProtocolSetting(java.util.ArrayList<com.alibaba.dingpaas.base.DPSSyncProtocolInfo> arg0) {}
    public void setAppID(String arg0) { mAppID = arg0; }
    public void setAppName(String arg0) { mAppName = arg0; }
    public void setAppKey(String arg0) { mAppKey = arg0; }
    public void setAppVersion(String arg0) { mAppVersion = arg0; }
    public void setAuthTokenCallback(DPSAuthTokenCallback arg0) { mAuthTokenCallback = arg0; }
    public void setEnvType(DPSEnvType arg0) { mEnvType = arg0; }
    public void setLonglinkServerAddress(String arg0) { mLonglinkServerAddress = arg0; }
    public void setHttpRequest(DPSHttpRequest arg0) { mHttpRequest = arg0; }
    public void setRequestHostList(java.util.ArrayList<String> arg0) { mRequestHostList = arg0; }
    public void setBackupRequestConfig(java.util.HashMap<com.alibaba.dingpaas.base.DPSBackupRequestRpc,String> arg0) { mBackupRequestConfig = arg0; }
    public void setDataPath(String arg0) { mDataPath = arg0; }
    public void setDeviceId(String arg0) { mDeviceId = arg0; }
    public void setDeviceLocale(String arg0) { mDeviceLocale = arg0; }
    public void setDeviceName(String arg0) { mDeviceName = arg0; }
    public void setDeviceType(String arg0) { mDeviceType = arg0; }
    public void setEnableMultiConnection(boolean arg0) { mEnableMultiConnection = arg0; }
    public void setEnableNetworkOptimize(boolean arg0) { mEnableNetworkOptimize = arg0; }
    public void setEnableRpcTimeoutHeartbeatDetect(boolean arg0) { mEnableRpcTimeoutHeartbeatDetect = arg0; }
    public void setEnableSmartHeartbeat(boolean arg0) { mEnableSmartHeartbeat = arg0; }
    public void setFirstLoginConvSize(int arg0) { mFirstLoginConvSize = arg0; }
    public void setNetworkConfig(java.util.HashMap<String,Boolean> arg0) { mNetworkConfig = arg0; }
    public void setOSName(String arg0) { mOSName = arg0; }
    public void setOSVersion(String arg0) { mOSVersion = arg0; }
}
