/*
 * Callback for changes on the remote side of a meeting: video availability, translation results
 * and track availability. Only onRemoteTrackAvailableNotify must be implemented; the other methods
 * default to no-op.
 */
package com.alibaba.icbu.privetec.core.rtc;

import com.alibaba.icbu.privetec.core.rtc_base.IcbuRtcEngine;
import com.alibaba.icbu.cloudmeeting.translate.RobotTranslateHelper;

public interface OnRemoteChangeListener {
    /**
     * 远端视频状态变化
     */
    default void onRemoteVideoChange(boolean available) {

    }

    default void onTranslate(String source, String target) {

    }

    /**
     * 对方的翻译
     */
    default void onTranslate(String param, RobotTranslateHelper.TranslateResultFormat format) {

    }


    void onRemoteTrackAvailableNotify(String rtcKey, IcbuRtcEngine.IcbuRtcAudioTrack audioTrack, IcbuRtcEngine.IcbuRtcVideoTrack videoTrack);


}
