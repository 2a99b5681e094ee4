package com.alibaba.icbu.cloudmeeting.core.rtc;

/**
 * The result of joining a channel: result is the engine's code (0 on success), elapsed the time
 * the join took in milliseconds.
 */
public interface OnJoinChannelListener {

    void onSuccess(int result, String channelId, String userId, int elapsed);

    void onError(int result, String channelId, String userId, int elapsed);
}
