/*
 * Holds a channel storage key, an unknown-channel fallback value and a shared new-user flag.
 */
package android.alibaba.support.analytics;

/**
 *
 * 定义全局都会统一放置的定义、变量
 *
 */
public class AppContants {

    //用于存储用的key
    public static final String _CHANNEL = "_sp_key_channel";

    //未知的渠道
    public static final String _UNKNOW_CHANNEL = "unknown";

    /**
     * Mutable and process-wide, starting false until some code sets it.
     */
    public static  boolean isNewUser = false;

}
