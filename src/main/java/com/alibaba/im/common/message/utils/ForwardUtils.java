/*
 * Builds an image or video message for forwarding and hands it to the callback instead of
 * returning it. A group target (tribe()) gets the message built at once using the conversation id
 * it already carries. Any other target first has a conversation created through ImEngine for the
 * self account; the target's cId is then set from the result, and its chat token is filled in only
 * when missing, before the message is built. Bad arguments throw in debug builds and are reported
 * as "ArgsEmpty" otherwise.
 */
package com.alibaba.im.common.message.utils;

import android.alibaba.track.base.model.TrackFrom;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.MessageCompat;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

public class ForwardUtils {
    private static final String TAG = "ForwardUtils";

    /**
     * @param target   必须保证完整性
     * @param videoUrl 如果是图片，不需要传
     */
    public static void createImageOrVideoMessage(ImTarget target, String imgUrl, String videoUrl, int w, int h
            , long duration, long videoSize, ImCallback<MessageCompat> callback, @Nullable TrackFrom trackFrom) {
        // Without a callback there is nowhere to deliver a result, so the method returns quietly.
        if (callback == null) {
            return;
        }
        // Every path needs a self id; debug builds fail loudly so mistakes surface, while release
        // builds report the error through the callback.
        if (target == null || TextUtils.isEmpty(target.getSelfAliId())) {
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("Args must not be empty. target=" + target + ",trackFrom=" + trackFrom);
            } else {
                callback.onError(new ImException("ArgsEmpty"), "ArgsEmpty");
            }
            return;
        }
        if (target.tribe()) {
            PaasImMessage message;
            // An empty videoUrl selects an image message, with imgUrl passed twice and "png" as
            // the fixed format; otherwise a video message is built from imgUrl and videoUrl.
            if (TextUtils.isEmpty(videoUrl)) {
                message = PaasMessageFactory.createImageMessage(null, target, imgUrl, imgUrl, w, h, videoSize, "png", null, null);
            } else {
                message = PaasMessageFactory.createVideoMessage(null, target, imgUrl, videoUrl, w, h, duration, videoSize, 0, null, null);
            }
            callback.onSuccess(new MessageCompat(message, target.getCId()));
        } else {
            // One-to-one forwarding also needs the peer id before a conversation can be created.
            if (TextUtils.isEmpty(target.getTargetAliId())) {
                if (ImDebug.debug()) {
                    throw new IllegalArgumentException("Args must not be empty. target=" + target + ",trackFrom=" + trackFrom);
                } else {
                    callback.onError(new ImException("ArgsEmpty"), "ArgsEmpty");
                }
                return;
            }
            // A null trackFrom leaves both the source page and the business type null.
            ChatCoreParam param = new ChatCoreParam.Builder()
                    .selfAliId(target.getSelfAliId()).targetAliId(target.getTargetAliId())
                    .chatToken(target.chatToken)
                    .fromPage(trackFrom != null ? trackFrom.getFromPage() : null)
                    .fromBizType(trackFrom != null ? trackFrom.from() : null)
                    .build();
            // Asynchronous: the callback fires later from the conversation service, not before
            // this method returns.
            ImEngine.withAliId(target.getSelfAliId())
                    .getImConversationService()
                    .createConversation(param, new ImCallback<ImConversation>() {
                        @Override
                        public void onError(Throwable error, String code) {
                            callback.onError(error, code);
                        }

                        @Override
                        public void onSuccess(@Nullable ImConversation result) {
                            if (result != null && !TextUtils.isEmpty(result.getId())) {
                                String cId = result.getId();
                                // Mutates the caller's target, so the caller sees the new
                                // conversation id after success.
                                target.setCId(cId);
                                // An existing chat token is kept, and only a missing one is
                                // derived from the created conversation.
                                if (!ImUtils.hasChatToken(target.chatToken)) {
                                    target.chatToken = ChatTokenConfig.getChatTokenByConversation(result);
                                }

                                PaasImMessage message;
                                if (TextUtils.isEmpty(videoUrl)) {
                                    message = PaasMessageFactory.createImageMessage(null, target, imgUrl, imgUrl, w, h, 0, "png", null, null);
                                } else {
                                    message = PaasMessageFactory.createVideoMessage(null, target, imgUrl, videoUrl, w, h, duration, videoSize, 0, null, null);
                                }

                                callback.onSuccess(new MessageCompat(message, cId));
                            } else {
                                // A null conversation or one with an empty id is reported as an
                                // error instead of building a message without a conversation.
                                callback.onError(new ImException("createConversationError"), "createConversationError");
                            }
                        }
                    }, trackFrom);
        }
    }

    @Deprecated
    public static void createImageOrVideoMessage(ImTarget target, String imgUrl, String videoUrl, int w, int h
            , ImCallback<MessageCompat> callback, @Nullable TrackFrom trackFrom) {
        // Passes -1 for both duration and videoSize.
        ForwardUtils.createImageOrVideoMessage(target, imgUrl, videoUrl, w, h, -1, -1, callback, trackFrom);
    }

    /**
     * A private constructor keeps the class static-only.
     */
    private ForwardUtils() {
    }

}
