// Stand-in for the message kit SDK: VideoParam, written from what the program's callers use.
package com.taobao.message.datasdk.facade.message.param;

public class VideoParam {
    public VideoParam() {}
    public VideoParam(String arg0, int arg1, String arg2) {}
}
