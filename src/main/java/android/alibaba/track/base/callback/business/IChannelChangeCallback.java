/*
 * A callback that receives the previous and new install channel, the referrer and a Context.
 */
package android.alibaba.track.base.callback.business;

import android.content.Context;

/**
 * 安装来源渠道变化时回调
 */
public interface IChannelChangeCallback {

    void onChannelChanged(Context context, String oldChannel, String newChannel, String referrer);
}
