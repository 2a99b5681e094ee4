// Stand-in for the AMP messaging SDK: PicMessageType, written from what the program's callers use.
package com.taobao.tao.amp.emu;

public class PicMessageType {
    public static String emotion = "emotion";
    public static String normal = "normal";
}
