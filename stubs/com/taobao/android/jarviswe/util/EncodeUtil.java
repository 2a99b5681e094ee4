// Stand-in for the outside library com.taobao.android.jarviswe.util (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.jarviswe.util;

import com.alibaba.fastjson.JSONObject;

public class EncodeUtil {
    public static JSONObject decodeOrangeCompressConfigToJSON(String arg0) {
        return null;
    }
}
