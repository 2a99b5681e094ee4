/*
 * Shared string constants: an instance-id key, the default action name, the global popup window
 * name and the popup-center broadcast name.
 */
package com.taobao.android.ucp;

/**
 * 常量类
 *
 */
public class UCPConstants {

    /**
     * 每个ucpCommon的唯一ID
     */
    public static final String K_UCPCOMMON_INSTANCE_ID = "kUCPCommonInstanceId";

    public static final String DEFAULT_ACTION_NAME = "default";
    public static final String GLOBAL_POPUP_WINDOW = "global";

    /**
     * 弹窗中控的广播名
     */
    public static final String POP_CENTER_BROADCAST_NAME = "popcenter.popShow";
}
