package com.alibaba.sdk.android.mediaplayer.utils.aliyun_player_manager;

/** Told when AliyunPlayerManager takes back the player it handed out, to keep the pool small. */
public interface OnAliyunPlayerReleaseListener {
    void onPlayerRelease();
}
