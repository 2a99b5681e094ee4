// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.common.track.model;

/** The result code and message that a tracking record carries; 0 with no message is success. */
public class CommonTrackResult {
    private final int code;
    private final String msg;

    public CommonTrackResult(int arg0, String arg1) {
        this.code = arg0;
        this.msg = arg1;
    }
    public CommonTrackResult() {
        this(0, null);
    }

    @Override
    public String toString() {
        return msg == null ? String.valueOf(code) : code + ":" + msg;
    }
}
