// Stand-in for the Xiaomi push SDK: no push channel; no message arrives. Only the members the program calls, written from its callers.
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage implements java.io.Serializable {
    public String getContent() {
        return null;
    }
    public Map<String, String> getExtra() {
        return null;
    }
}
