/*
 * getInstance returns one shared instance built when the holder class first loads. getMD5String
 * returns null for every input.
 */
package com.taobao.msg.messagekit.util;

public class MD5Util {
    public static com.taobao.msg.messagekit.util.MD5Util getInstance() { return MD5UtilHolder.INSTANCE; }
    public String getMD5String(String arg0) { return null; }

    private static final class MD5UtilHolder {
        static final MD5Util INSTANCE = new MD5Util();
    }
}
