/*
 * Carries the channel id, platform type and per-platform stream settings used for pushing, plus
 * static helpers that read the codec from a stream's JSON settings.
 */
package com.alibaba.icbu.alisupplier.alivepush.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 推流的所需的变量
 */
public class PushPaasInfo {

    /**
     * 业务返回的channelId
     */
    public String channelId;
    /**
     * 推流平台类型
     */
    public int livePaas;
    /**
     * 阿里云推流所需的配置信息
     */
    public JSONObject aliyunStream;

    /**
     * 手淘的推流的配置信息
     */
    public JSONObject tbStream;
    /**
     * sw推流所需的配置信息
     */
    public JSONObject swStream;

    /**
     * 默认是前置摄像头
     */
    public boolean isFrontCamera = true;

    /**
     * encodeTypeReal不为空时优先使用，值为11或12表示H265；
     * 否则根据encoder字段判断是否为H265
     */
    public static boolean isH265(JSONObject stream) {
        // A non-empty encodeTypeReal decides alone, so {encodeTypeReal:"10", encoder:"H265"} gives
        // false; without it, encoder must equal "H265" exactly, case included, and a null stream
        // gives false.
        if (stream != null) {
            String encodeType = stream.getString("encodeTypeReal");
            String encodeStr = stream.getString("encoder");
            if (!TextUtils.isEmpty(encodeType)) {
                return TextUtils.equals(encodeType, "11") || TextUtils.equals(encodeType, "12");
            } else if (!TextUtils.isEmpty(encodeStr)) {
                return TextUtils.equals(encodeStr, "H265");
            }
        }
        return false;
    }

    /**
     * True only when encodeTypeReal is non-empty, that is, exactly when isH265 ignores encoder.
     */
    public static boolean hasEncodeTypeReal(JSONObject stream) {
        if (stream != null) {
            String encodeType = stream.getString("encodeTypeReal");
            if (!TextUtils.isEmpty(encodeType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // isFrontCamera is left out of this text.
        return "PushPaasInfo{" +
                "channelId='" + channelId + '\'' +
                ", livePaas=" + livePaas +
                ", aliyunStream=" + aliyunStream +
                ", tbStream=" + tbStream +
                ", swStream=" + swStream +
                '}';
    }
}
