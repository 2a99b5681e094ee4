package com.alibaba.tcms;

public class WakeupAlarmManager {
    public void acquireJNIWakeLock() {}
    public void acquireLoginWakeLock() {}
    public static com.alibaba.tcms.WakeupAlarmManager featchInstance() { return null; }
    public static com.alibaba.tcms.WakeupAlarmManager getInstance(com.alibaba.tcms.service.TCMSService arg0) { return null; }
    public void releaseJNIWakeLock() {}
    public void releaseLoginWakeLock() {}
    public void resetRTCWakeup() {}
    public void startAwake() {}
    public void stopAwake() {}
}
