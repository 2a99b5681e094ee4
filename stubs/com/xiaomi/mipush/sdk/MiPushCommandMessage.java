// Stand-in for the outside library com.xiaomi.mipush.sdk (not served by a registry): only the members the program calls, written from its callers.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    public String getCommand() {
        return null;
    }
    public List<String> getCommandArguments() {
        return null;
    }
    public Object getResultCode() {
        return null;
    }
}
