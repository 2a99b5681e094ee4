/*
 * Callbacks an engine uses to report back to the live room; the engine receives this listener in
 * init. They cover SEI data, preview size, remote users joining and leaving, link, camera, capture
 * and SDK errors, publish results and network quality.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener;

import android.view.View;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.EngineErrorType;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkQuiteType;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkType;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkUserError;

public interface PushStatusListener {

    void onSeiData(String data);

    String getBusinessLinkTraceId();

    /**
     * 本地预览的size变化时
     *
     * @param width
     * @param height
     */
    void onPreviewSizeChange(int width, int height);

    /**
     * 远端用户上线
     *
     * @param uid
     * @param linkType
     * @param view
     */
    void onRemoteUserOnline(String uid, @LinkType int linkType, View view);

    /**
     * 远端用户下线
     *
     * @param uid
     * @param linkType
     * @param quitType
     */
    void onRemoteUserOffline(String uid, @LinkType int linkType, @LinkQuiteType int quitType);

    /**
     * 连麦调用错误
     *
     * @param error
     */
    void onLinkUserError(@LinkUserError int error);

    void onCameraError();

    void onLinkCaptureError();

    void onCaptureError();

    /**
     * errorType is an EngineErrorType value grading severity from UNKNOWN through NORMAL to FATAL.
     */
    void onSdkError(@EngineErrorType int errorType, String errorString);

    /**
     * 连麦推流去集团上麦结果
     *
     * @param isSuccess
     */
    void onPublish(boolean isSuccess);

    /**
     * 本地网络质量
     *
     * @param networkQuality
     */
    void onNetworkQualityChanged(int networkQuality);
}
