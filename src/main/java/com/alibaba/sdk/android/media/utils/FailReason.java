// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

public class FailReason {
    public FailReason(String arg0) {}
    public FailReason(Object arg0, String arg1) {}
}
