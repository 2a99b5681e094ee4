package com.taobao.taopai.utils;

import com.alibaba.fastjson.JSONObject;

public class MapUtils {
    public static String getString(JSONObject p0, String p1, String p2) {
        return null;
    }
}
