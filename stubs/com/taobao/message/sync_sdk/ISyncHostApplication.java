// Stand-in for the message kit SDK: ISyncHostApplication, written from what the program's callers use.
package com.taobao.message.sync_sdk;

public interface ISyncHostApplication {
    default String getAppkey() { return null; }
    default String getDeviceId() { return null; }
    default String getFullLinkTraceId(String arg0) { return null; }
    default com.taobao.messagesdkwrapper.syncsdk.host.ISyncFullLink getSyncFullLink(String arg0) { return null; }
}
