// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public enum DoveLiveType {
    aliyun_rtc, unknown_flv, unknown, aliyun_flv, tb_rtc, unknown_rtc, tb_flv, agora, agora_flv, hls;
}
