// Stand-in for the outside library com.alibaba.sdk.android.mediaplayer.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.mediaplayer.model;

public class DoveLiveType {
    public static Object agora;
    public static DoveLiveType aliyun_flv;
    public static boolean aliyun_rtc;
    public static DoveLiveType tb_flv;
    public static boolean tb_rtc;
    public static DoveLiveType unknown;
    public static DoveLiveType unknown_flv;
    public static boolean unknown_rtc;
}
