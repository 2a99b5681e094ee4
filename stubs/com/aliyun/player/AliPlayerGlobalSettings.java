/*
 * Stand-in for the Aliyun media SDK (com.aliyun.player): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.aliyun.player;

public class AliPlayerGlobalSettings {
    public static Object setAdaptiveDecoderGetBackupURLCallback(Object p0) {
        return null;
    }

    public interface OnGetBackupUrlCallback {
    }
}
