/*
 * Carries the bridge, message info, context, target, asset and send callback captured in
 * uploadMediaOss across image compression, then hands the compressed result back to the bridge's
 * upload.
 */
package com.alibaba.hermes.im.control;

import android.content.Context;

import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.model.media.MediaCompress;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import com.alibaba.im.common.utils.MediaCompressCallbackUtils;
import android.alibaba.openatm.model.ImTarget;

/**
 * Forwards the compressed media to the OSS upload of {@link RichTextEditBridgeImpl}.
 */
public final class UploadCompressCallback implements ImVideoCompressUtils.MediaCompressCallback {

    public final RichTextEditBridgeImpl bridge;
    public final ImMsgInfo              msgInfo;
    public final Context                context;
    public final ImTarget               target;
    public final MediaAsset             asset;
    public final SendCallback cb;

    public UploadCompressCallback(RichTextEditBridgeImpl bridge, ImMsgInfo msgInfo, Context context, ImTarget target, MediaAsset asset, SendCallback cb) {
        this.bridge = bridge;
        this.msgInfo = msgInfo;
        this.context = context;
        this.target = target;
        this.asset = asset;
        this.cb = cb;
    }

    @Override
    public final void onCompressed(MediaCompress compress) {
        // Each compression result starts an upload through the bridge, using the values captured
        // at construction.
        RichTextEditBridgeImpl.forwardCompressedUpload(this.bridge, this.msgInfo, this.context, this.target, this.asset, this.cb, compress);
    }

    @Override
    public void onCompressing(float progress) {
        // Compression progress goes to the shared helper and not to cb, so the sender sees only
        // upload progress.
        MediaCompressCallbackUtils.onCompressProgress(this, progress);
    }
}
