package com.alibaba.sdk.android.mediaplayer.utils;

import android.text.TextUtils;

import com.alibaba.sdk.android.mediaplayer.model.DoveLiveInfo;
import com.alibaba.sdk.android.mediaplayer.model.DoveLiveType;
import com.alibaba.sdk.android.mediaplayer.model.DoveVideoInfo;
import com.taobao.orange.util.MD5Util;

import java.util.Map;

/** Turns the live stream addresses a page or a template gives into the player's live info. */
public class LiveUrlConvertUtils {
    private static final String KEY_RTC_URL = "rtcUrl";
    private static final String KEY_FLV_URL = "flvUrl";
    /** Scheme of the Aliyun real-time streams. */
    private static final String SCHEME_ALIYUN_RTC = "artc://";

    /**
     * @param liveData a map holding "rtcUrl" and "flvUrl"; anything else gives null
     */
    public static DoveLiveInfo convertLiveMapToMediaLiveInfo(Object liveData) {
        if (!(liveData instanceof Map)) {
            return null;
        }
        Map<?, ?> map = (Map<?, ?>) liveData;
        Object rtcUrl = map.get(KEY_RTC_URL);
        Object flvUrl = map.get(KEY_FLV_URL);
        if (rtcUrl == null && flvUrl == null) {
            return null;
        }
        return parseLiveInfo(rtcUrl == null ? null : rtcUrl.toString(), flvUrl == null ? null : flvUrl.toString());
    }

    /** The type of a stream played over HTTP: HLS for an .m3u8 address, else FLV of unknown origin. */
    public static DoveLiveType getFlvType(String flvUrl) {
        if (TextUtils.isEmpty(flvUrl)) {
            return DoveLiveType.unknown;
        }
        String path = flvUrl;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.endsWith(".m3u8") ? DoveLiveType.hls : DoveLiveType.unknown_flv;
    }

    /** An RTC address, when there is one, decides the type; else the FLV address does. */
    public static DoveLiveInfo parseLiveInfo(String rtcUrl, String flvUrl) {
        DoveLiveInfo info = new DoveLiveInfo();
        info.rtcUrl = rtcUrl;
        info.flvUrl = flvUrl;
        if (!TextUtils.isEmpty(rtcUrl)) {
            info.liveType = rtcUrl.startsWith(SCHEME_ALIYUN_RTC) ? DoveLiveType.aliyun_rtc : DoveLiveType.unknown_rtc;
        } else {
            info.liveType = getFlvType(flvUrl);
        }
        return info;
    }

    public static void putLiveInfo(DoveVideoInfo videoInfo, String rtcUrl, String flvUrl) {
        if (videoInfo != null) {
            videoInfo.liveInfo = parseLiveInfo(rtcUrl, flvUrl);
        }
    }

    /** Players showing the same streams share this token, so one player can be reused. */
    public static String genLivePlayerToken(DoveLiveInfo liveInfo) {
        if (liveInfo == null || (TextUtils.isEmpty(liveInfo.rtcUrl) && TextUtils.isEmpty(liveInfo.flvUrl))) {
            return null;
        }
        return MD5Util.md5(liveInfo.rtcUrl + "|" + liveInfo.flvUrl);
    }
}
