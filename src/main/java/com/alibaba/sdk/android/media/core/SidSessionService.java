// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.core;

public class SidSessionService {
    public Object getSid() {
        return null;
    }
}
