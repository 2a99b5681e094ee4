/*
 * Converts push or play URLs into the pieces the RTC SDK needs, and maps RTC network quality to
 * app-level codes. The URL helpers parse with java.net.URI and split the query by hand. Both
 * return null for empty input and an empty string when parsing fails. The two quality mappers are
 * plain switches over the SDK enum.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.engine.aliyun;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.PushNetwork;
import com.alivc.rtc.AliRtcEngine;

import java.net.URI;
import java.util.Base64;

// ***变化url，供rtc的sdk使用***
// 从推流url中取出 channelid、appid、userid、timestamp、token，
// 加上 nonce 组成JSON后，经过Base64编码为最终的鉴权信息。
public class AliyunPushUtils {
    /**
     * The channel id is everything after the first "push/" in the path, falling back to "play/";
     * e.g. path /app/push/room1 gives channelid room1. A path with neither leaves channelid out of
     * the JSON.
     */
    public static String convertPushUrl2RtcAuthInfo(String pushUrl) {
        if (TextUtils.isEmpty(pushUrl)) return null;
        try {
            JSONObject jsonObject = new JSONObject();
            URI uri = new URI(pushUrl);
            String path = uri.getPath();
            if (path != null && path.contains("push/")) {
                String channel = path.substring(path.indexOf("push/") + 5);
                jsonObject.put("channelid", channel);
            } else if (path != null && path.contains("play/")) {
                String channel = path.substring(path.indexOf("play/") + 5);
                jsonObject.put("channelid", channel);
            }

            // A URL without a query makes getQuery return null, so split throws and the catch
            // returns an empty string.
            String query = uri.getQuery();
            String[] params = query.split("&");
            for (String param : params) {
                // Pairs without a value are skipped, unknown keys are ignored, and a repeated key
                // keeps its last value.
                String[] kv = param.split("=");
                if (kv.length >= 2) {
                    if (kv[0].equals("sdkAppId")) {
                        jsonObject.put("appid", kv[1]);
                    } else if (kv[0].equals("userId")) {
                        jsonObject.put("userid", kv[1]);
                    } else if (kv[0].equals("timestamp")) {
                        // timestamp is stored as a number, so a non-numeric value throws and the
                        // whole conversion falls back to the empty string.
                        jsonObject.put("timestamp", Long.parseLong(kv[1]));
                    } else if (kv[0].equals("token")) {
                        jsonObject.put("token", kv[1]);
                    }
                }
            }
            jsonObject.put("nonce", "");

            // The JSON bytes are then encoded with the standard Base64 alphabet to form the
            // returned auth string.
            byte[] bytes = JSON.toJSONBytes(jsonObject);

            byte[] result = Base64.getEncoder().encode(bytes);

            return new String(result);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the first userId query value, null for an empty URL, and an empty string when there
     * is no query, no userId, or the URL cannot be parsed.
     */
    public static String getLocalUserIdFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            URI uri = new URI(url);
            String query = uri.getQuery();
            String[] params = query.split("&");
            for (String param : params) {
                String[] kv = param.split("=");
                if (kv.length >= 2) {
                    if (kv[0].equals("userId")) {
                        return kv[1];
                    }
                }
            }
        } catch (Exception ignore) {

        }
        return "";
    }

    /**
     * Ranks quality from 0 for excellent up to 5 for disconnected, so a larger number is worse;
     * any other enum value gives 6. A null argument throws from the switch.
     */
    public static int getNetworkQualityInt(AliRtcEngine.AliRtcNetworkQuality quality) {
        switch (quality) {
            case AliRtcNetworkPoor:
                return 2;
            case AliRtcNetworkBad:
                return 3;
            case AliRtcNetworkVeryBad:
                return 4;
            case AliRtcNetworkDisconnected:
                return 5;
            case AliRtcNetworkGood:
                return 1;
            case AliRtcNetworkExcellent:
                return 0;
            default:
                return 6;
        }
    }

    /**
     * Collapses the SDK scale into PushNetwork codes. Poor through disconnected all become
     * AscNetworkBad, good becomes AscNetworkGood, and excellent or anything else returns 0, the
     * value of AscNetworkExcellent.
     */
    public static int getNetworkStatus(AliRtcEngine.AliRtcNetworkQuality quality){
        switch (quality) {
            case AliRtcNetworkPoor:
            case AliRtcNetworkBad:
            case AliRtcNetworkVeryBad:
            case AliRtcNetworkDisconnected:
                return PushNetwork.AscNetworkBad;
            case AliRtcNetworkGood:
                return PushNetwork.AscNetworkGood;
            case AliRtcNetworkExcellent:
            default:
                return 0;
        }
    }
}
