// Stand-in for the Xiaomi push SDK: no push channel; no message arrives. Only the members the program calls, written from its callers.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage implements java.io.Serializable {
    public String getCommand() {
        return null;
    }
    public List<String> getCommandArguments() {
        return null;
    }
    public long getResultCode() {
        return 0;
    }
}
