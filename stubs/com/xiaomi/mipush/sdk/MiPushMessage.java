// Stand-in for the outside library com.xiaomi.mipush.sdk (not served by a registry): only the members the program calls, written from its callers.
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {
    public String getContent() {
        return null;
    }
    public Map<String, String> getExtra() {
        return null;
    }
}
