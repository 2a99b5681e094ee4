package com.alibaba.im.common.utils.cloud;

import android.alibaba.openatm.model.ImTarget;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.cloud.SendCallback;
import com.alibaba.im.common.cloud.SendCloudResult;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.im.common.model.cloud.ImOssError;
import com.alibaba.im.common.presenter.ForwardPresenterImpl;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;
import java.util.Map;

/**
 * Sends files picked from the cloud drive into a chat. The nodes are forwarded to the target
 * first, and every result that comes back as a card is then sent as a card message.
 */
public class SendCloudUtils {

    /**
     * The callback, when given, hears the forward's progress, results and error after the cards
     * have been sent.
     */
    public static void sendFromCloud(final ImTarget target, List<FileNode> nodes, @Nullable final SendCallback callback,
                                     final TrackFrom trackFrom) {
        final String selfAliId = target.getSelfAliId();
        new ForwardPresenterImpl(new SendCallback() {
            @Override
            public void onReady() {
                if (callback != null) {
                    callback.onReady();
                }
            }

            @Override
            public void onProgress(int percent) {
                if (callback != null) {
                    callback.onProgress(percent);
                }
            }

            @Override
            public void onFinish(List<SendCloudResult> results) {
                if (results != null) {
                    for (SendCloudResult result : results) {
                        // A result without a card URL can't be sent as a card, so it is only
                        // reported.
                        if (result != null && BusinessCardUtil.isBusinessCardUrl(result.fileCardUrl)) {
                            sendCard(target, result, trackFrom);
                        } else {
                            ImUtils.monitorUT("ImSendMonitor", new TrackMap("case", "sendFromCloudNoCard")
                                    .addMap(trackFrom).addMap("fileCardUrl", result != null ? result.fileCardUrl : null));
                        }
                    }
                }
                if (callback != null) {
                    callback.onFinish(results);
                }
            }

            @Override
            public void onError(@NonNull ImOssError error) {
                ImUtils.monitorUT("ImSendMonitor", new TrackMap("case", "sendFromCloudError")
                        .addMap(trackFrom).addMap("error", error.getMsg()));
                if (callback != null) {
                    callback.onError(error);
                }
            }
        }).batchForward(selfAliId, nodes, selfAliId, target.aliId, target.getCId());
    }

    /**
     * A file card (type 12) also carries the file's redirect URL. Name, size and thumbnail go
     * with every card.
     */
    private static void sendCard(ImTarget target, SendCloudResult result, TrackFrom trackFrom) {
        int cardType = result.getCardType();
        Map<String, String> data = ImUtils.buildSendCardParams(result.fileCardUrl);
        if (cardType == 12) {
            data.put("url", result.redirectFileUrl);
        }
        data.put("name", result.name);
        data.put("size", String.valueOf(result.size));
        data.put("thumbnailUrl", result.thumbnailUrl);
        ImEngine.withAliId(target.getSelfAliId()).getImMessageService().sendCard(data, cardType, target, new ImMsgInfo(trackFrom), null);
    }
}
