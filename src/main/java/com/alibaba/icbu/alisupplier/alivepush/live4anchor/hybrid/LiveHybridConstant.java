/*
 * Message and error names used on the bridge between native code and the H5 page in the live room,
 * grouped by direction: H5 to native, then native to H5. Values are compared as exact strings, so
 * renaming one breaks the matching handler on the other side. The native-to-H5 network status name
 * has the same value as the H5-to-native one, so only the direction of a message tells them apart.
 * The single int constant is kept apart from the string names.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.hybrid;

public class LiveHybridConstant {

    /**
     * The only int constant in this class; every other constant is a string name.
     */
    public static final int      LIVE_MESSAGE_POINT_SCREEN_FOR_ASK_EXPLANATION = 9001;

    // --------------------- Native接收H5消息 --------------------
    // 错误类型
    public static final String   LIVE_HYBRID_ERROR_TYPE_NATIVE                 = "native";
    /**
     * Error type sent with the value "h5", alongside the "native" type above.
     */
    public static final String   LIVE_HYBRID_ERROR_TYPE_H5                     = "h5";
    /**
     * Error type for data exceptions during one-click start, given as a camelCase string like the
     * other types.
     */
    public static final String   LIVE_HYBRID_ERROR_TYPE_ONE_CLICK_LIVE_DATA_EXCEPTION      = "oneClickLiveDataException";
    /**
     * Error type for data exceptions during a normal start.
     */
    public static final String   LIVE_HYBRID_ERROR_TYPE_NORMAL_START_LIVE_DATA_EXCEPTION      = "normalStartLiveDataException";
    /**
     * Error type tied to the countdown, matched by the exact value "countdown".
     */
    public static final String   LIVE_HYBRID_ERROR_TYPE_COUNTDOWN = "countdown";

    // 打开服务降级
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_OPEN_SERVICE_DOWNGRADE               = "openServiceDowngrade";
    // 对SDK推流进行控制
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_CONTROL_SDK_PUSH                     = "controlSdkPush";
    // 播放音频文件
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_PLAY_AUDIO_FILE                      = "playAudioFile";
    // 处理开播事件
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_START_LIVE                           = "startLive";
    // 处理获取开播所需参数的事件
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_GET_START_LIVE_INFO                  = "getStartLiveInfo";
    // 美颜开关状态
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_NOTIFY_BEAUTY_SWITCH_STATUS          = "notifyBeautySwitchStatus";
    /**
     * H5-to-native message name for lens reverse, placed next to the beauty switch status message.
     */
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_NOTIFY_LENS_REVERSE                  = "notifyLensReverse";
    // 通知App网络状态
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_NOTIFY_NETWORKS_STATUS               = "notifyNetworkStatus";
    // 通知App铃声开关状态
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_NOTIFY_BELL_SWITCH_STATUS            = "notifyBellSwitchStatus";
    /**
     * 展示toast
     */
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_SHOW_TOAST                           = "showToast";
    /**
     * 通知App关闭直播
     */
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_NOTIFY_CLOSE_LIVE                    = "notifyCloseLive";
    /**
     * 唤起连麦面板操作
     */
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_OPEN_LINK_PANEL                      = "openLinkPanel";
    /**
     * H5-to-native message name "keepBridge"; no native-to-H5 constant here shares it.
     */
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_KEEP_BRIDGE                          = "keepBridge";
    // 获取创建直播的信息
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_GET_CREATE_LIVE_INFO                 = "getCreateLiveInfo";
    /**
     * H5传来埋点的消息
     */
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_UT_TRACK                             = "utTrack";

    /**
     * 处理获取开播之后的数据
     */
    public static final String   LIVE_HYBRID_H5_MESSAGE_FOR_GET_DEAL_AFTER_DATA                  = "getDealAfterData";

    // --------------------- H5接收Native消息 --------------------

    /**
     * 通知开始开播
     */
    public static final String   LIVE_HYBRID_NATIVE_MESSAGE_FOR_ON_START_LIVE                    = "onStartLive";

    /**
     * 通知H5当前网络情况
     */
    public static final String   LIVE_HYBRID_NATIVE_MESSAGE_FOR_ON_NOTIFY_NETWORKS_STATUS        = "notifyNetworkStatus";
    // 通知App前后台切换
    public static final String   LIVE_HYBRID_NATIVE_MESSAGE_FOR_ON_NOTIFY_APP_FRONT_AND_BACK     = "notifyAppFrontAndBack";

    // 通知改变评论区大小
    public static final String   LIVE_HYBRID_NATIVE_MESSAGE_FOR_ON_NOTIFY_COMMENT_AREA_CHANGE     = "notifyCommentAreaChange";
    /**
     * Native-to-H5 message name "onStartReceiveLive", separate from "onStartLive" above.
     */
    public static final String   LIVE_HYBRID_NATIVE_MESSAGE_FOR_ON_START_RECEIVE_LIVE            = "onStartReceiveLive";

    /**
     * 通知退出直播间
     */
    public static final String   LIVE_HYBRID_NATIVE_MESSAGE_FOR_ON_NOTIFY_EXIT_LIVE_ROOM         = "notifyExitLiveRoom";

    /**
     * 透传长链接消息
     */
    public static final String   LIVE_HYBRID_NATIVE_MESSAGE_FOR_ON_LONG_LINK_MESSAGE             = "onLongLinkMessage";
}
