/*
 * Callback for the local side of a meeting: stream publishing, engine creation, channel joining
 * and network changes. All methods are no-op by default, so implementers override only what they
 * need.
 */
package com.alibaba.icbu.privetec.core.rtc;

public interface OnSelfChangeListener {



    public static final int STREAM_BIG_VIDEO = 0;//默认大流
    public static final int STREAM_LOW_VIDEO = 1;//低流
    public static final int STREAM_VOICE = 2;//语音流

    default void onStartPub(int stream) {
    }

    default void onPubSuccess(int stream) {
    }

    default void onPubFail(int result) {
    }

    default void onCreateEngineError(String msg) {
    }

    default void onJoinChannelSuccess() {
    }

    //加入频道错误回调
    default void onJoinChannelFail(int errorCode) {
    }

    //网络变化
    default void onNetworkChanged(boolean netActive, boolean currentReconnect) {
    }

}
