/*
 * Pairs trace info with a raw material data string, read by fastjson from the JSON keys
 * "traceInfo" and "materialData".
 */
package com.alibaba.icbu.alisupplier.poplayer.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class EastDatasourceBaseBean {
    @JSONField(name = "traceInfo")
    public EastDataTraceInfo traceInfo;

    @JSONField(name = "materialData")
    public String materialData;
}
