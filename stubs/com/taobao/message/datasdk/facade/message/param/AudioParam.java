// Stand-in for the message kit SDK: AudioParam, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message.param;

public class AudioParam {
    public AudioParam() {}
    public AudioParam(String arg0, int arg1, String arg2, Object arg3, boolean arg4, Object arg5) {}
}
