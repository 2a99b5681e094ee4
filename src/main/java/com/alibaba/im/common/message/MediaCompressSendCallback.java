/*
 * Bridges media compression to message sending. It holds the service, asset, message info, target
 * and send callback given at construction. When compression finishes, it passes them, with the
 * compression result, to ImMessageServiceDT.doSendImageByOss2. Progress updates go, with this
 * instance, to MediaCompressCallbackUtils.onCompressProgress.
 */
package com.alibaba.im.common.message;

import android.alibaba.im.common.model.media.MediaCompress;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import com.alibaba.im.common.utils.MediaCompressCallbackUtils;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;

public final class MediaCompressSendCallback implements ImVideoCompressUtils.MediaCompressCallback {
    /**
     * Context captured once at construction and handed unchanged to the send call, so every
     * onCompressed call sends with the same arguments.
     */
    public final ImMessageServiceDT service;
    public final MediaAsset asset;
    public final ImMsgInfo msgInfo;
    public final ImTarget target;
    public final MessageSendCallback sendCallback;

    public MediaCompressSendCallback(ImMessageServiceDT service, MediaAsset asset, ImMsgInfo msgInfo, ImTarget target, MessageSendCallback sendCallback) {
        this.service = service;
        this.asset = asset;
        this.msgInfo = msgInfo;
        this.target = target;
        this.sendCallback = sendCallback;
    }

    @Override
    final public void onCompressed(MediaCompress mediaCompress) {
        ImMessageServiceDT.doSendImageByOss2(service, asset, msgInfo, target, sendCallback, mediaCompress);
    }

    @Override
    public void onCompressing(float progress) {
        MediaCompressCallbackUtils.onCompressProgress(this, progress);
    }
}
