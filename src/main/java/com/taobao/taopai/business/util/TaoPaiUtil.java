/*
 * isSupported returns 0 on every call, whatever the device.
 */
package com.taobao.taopai.business.util;

public class TaoPaiUtil {
    public static int isSupported() {
        return 0;
    }
}
