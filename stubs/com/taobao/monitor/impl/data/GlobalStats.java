// Stand-in for the APM SDK's global launch state: how the app was launched, set by the app.
package com.taobao.monitor.impl.data;

public class GlobalStats {

    public static volatile String launcherSysType;
}
