// Stand-in for the device-id SDK's string helper.
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
