/*
 * Holds a trace name and a string-to-string parameter map, read by fastjson from the JSON keys
 * "name" and "param".
 */
package com.alibaba.icbu.alisupplier.poplayer.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;

@Keep
public class EastDataTraceInfo {
    @JSONField(name = "name")
    public String name;

    @JSONField(name = "param")
    public HashMap<String,String> param;
}
