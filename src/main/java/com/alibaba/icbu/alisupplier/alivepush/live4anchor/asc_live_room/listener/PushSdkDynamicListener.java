/*
 * Callbacks for reporting loading progress as a percent, followed by either success or a failure
 * reason.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener;

public interface PushSdkDynamicListener {
    void onLoading(int percent);

    void onLoadSuccess();

    void onLoadFailed(String reason);
}
