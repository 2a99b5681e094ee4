/*
 * Turns content a user shares into IM messages for one or more chat targets. shareMessages is the
 * entry point: it stores the toast hook, resolves the current account and its IM self user, then
 * handles each shared item by type. Text is built and forwarded per target. Images are compressed
 * first, then ImageCompressCallback builds one image message per target through createImageMessage
 * and forwards it. Files go to shareFileMessages. Sending is asynchronous and results are only
 * reported as monitorUT events, so shareMessages returns before any message is delivered.
 */
package com.alibaba.hermes.im.share;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.util.NirvanaFileUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.datasource.FileChooserItemDataSource;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.im.common.model.media.FileChooserItem;
import android.alibaba.im.common.model.media.MediaCompress;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.MessageCompat;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.List;

public class BuyerShareDataDistributor {
    /**
     * Monitor tag for this class's per-message events; trackLog reports summary events under a
     * separate tag.
     */
    private static final String NAME = "ShareActivity";

    /**
     * Static, so it is shared across all share calls. Each shareMessages call replaces it and
     * clear() releases it. Its only use here is the failure toast in shareFileMessages.
     */
    private static IShareDataAction shareDataAction;

    /**
     * Builds an image message for one target and passes it to callback without sending it. Targets
     * where isTribe is true are built at once with their existing cId. Other targets need a
     * targetAliId and first get a conversation created, whose id is written onto the target before
     * the message is built. callback may be null, in which case results are dropped.
     */
    private static void createImageMessage(final ImUser self, final ImTarget target, String filePath, String previewFilePath, int width, int height, long fileSize, String fileFormat, IcbuMessageExtraInfo extraInfo, final ImCallback<MessageCompat> callback, @Nullable TrackFrom trackFrom) {
        // This branch skips conversation creation and relies on the cId already present on the
        // target.
        if (ImUtils.isTribe(target)) {
            PaasImMessage message = PaasMessageFactory.createImageMessage(self,
                    target, filePath, previewFilePath, width, height, fileSize, fileFormat, extraInfo, null);
            if (callback != null) {
                callback.onSuccess(new MessageCompat(message, target.getCId()));
            }
            return;
        }
        // In debug builds an empty targetAliId throws so the bad input is visible. Otherwise the
        // error text is "ArgsEmpty." followed by trackFrom, which reads "ArgsEmpty.null" when
        // trackFrom is null.
        if (TextUtils.isEmpty(target.getTargetAliId())) {
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("Args must not be empty. target=" + target + ",trackFrom=" + trackFrom);
            } else {
                if (callback != null) {
                    callback.onError(new ImException("ArgsEmpty." + trackFrom), "ArgsEmpty." + trackFrom);
                }
                return;
            }
        }
        // fromBizType is taken from trackFrom.from() when a trackFrom is given and is null
        // otherwise.
        ChatCoreParam param = new ChatCoreParam.Builder()
                .selfAliId(target.getSelfAliId())
                .targetAliId(target.getTargetAliId())
                .chatToken(target.chatToken)
                .fromBizType(trackFrom != null ? trackFrom.from() : null)
                .build();
        ImEngine.withAliId(target.getSelfAliId()).getImConversationService().createConversation(param, new ImCallback<ImConversation>() {
            @Override
            public void onSuccess(@Nullable ImConversation conversation) {
                // A conversation without an id counts as a failure, because that id must be stored
                // on the target and in the MessageCompat.
                if (conversation == null || TextUtils.isEmpty(conversation.getId())) {
                    if (callback != null) {
                        callback.onError(new ImException("createConversationError"), "createConversationError");
                    }
                    return;
                }
                String cId = conversation.getId();
                // This changes the caller's ImTarget, so a later forwardMessage with the same
                // target goes to this conversation.
                target.setCId(cId);
                PaasImMessage message = PaasMessageFactory.createImageMessage(self,
                        target, filePath, previewFilePath, width, height, fileSize, fileFormat, extraInfo, null);
                if (callback != null) {
                    callback.onSuccess(new MessageCompat(message, cId));
                }
            }

            @Override
            public void onError(Throwable error, String reason) {
                if (callback != null) {
                    callback.onError(error, reason);
                }
            }
        }, trackFrom);
    }

    /**
     * Resolves the shared path in sharePojo.content to a FileChooserItem. If that fails, it shows
     * one toast, logs one event and sends nothing. Otherwise it sends a file asset to every
     * target, creating a conversation first for targets where isTribe is false.
     */
    private static void shareFileMessages(final String selfAliId, List<ImTarget> targets, BuyerShareDataPreprocessor.SharePojo sharePojo) {
        FileChooserItem fileChooserItem = FileChooserItemDataSource.queryFileChooserItemByPath(sharePojo.content);
        if (fileChooserItem == null) {
            // A null shareDataAction, from clear() or a null argument, suppresses the toast while
            // the monitor event below is still logged.
            if (shareDataAction != null) {
                shareDataAction.showToastMessage(R.string.common_send_failed);
            }

            ImUtils.monitorUT(NAME, new TrackMap("type", "file").addMap("case", "queryFileChooserItemByPathIsNull")
                    .addMap("selfAliId", selfAliId)
                    .addMap("content", sharePojo.content));
            return;
        }
        // Each target gets its own asynchronous send or conversation request, so completions can
        // arrive in any order.
        for (int i = 0; i < targets.size(); i++) {
            final ImTarget target = targets.get(i);
            if (ImUtils.isTribe(target)) {
                // A new asset is built for each target from the same FileChooserItem.
                MediaAsset mediaAsset = HermesBizUtil.buildFileAsset(fileChooserItem);
                ImEngine.withAliId(selfAliId).getImMessageService().sendAssets(mediaAsset, false, target, null, new MessageSendCallback() {
                    @Override
                    public void onSendMsgSuccess(ImMessage message) {
                        ImUtils.monitorUT(NAME, new TrackMap("type", "file").addMap("case", "onSendMsgSuccess").addMap("cId", target.getCId()));
                    }

                    @Override
                    public void onSendMsgError(@Nullable ImMessage message, Throwable tr, String error) {
                        ImUtils.monitorUT(NAME, new TrackMap("type", "file").addMap("case", "onSendMsgError").addMap("cId", target.getCId()).addMap("error", error));
                    }
                });
            } else {
                ChatCoreParam param = new ChatCoreParam.Builder()
                        .selfAliId(selfAliId)
                        .targetAliId(target.getTargetAliId())
                        .chatToken(target.chatToken)
                        .fromBizType("shareFileMessages")
                        .build();
                ImEngine.withAliId(selfAliId).getImConversationService().createConversation(param, new android.alibaba.openatm.callback.ImCallback<ImConversation>() {
                    @Override
                    public void onSuccess(@Nullable ImConversation conversation) {
                        // A null conversation is logged together with the number of targets, and
                        // no file is sent to this target.
                        if (conversation != null) {
                            String cId = conversation.getId();
                            target.setCId(cId);
                            // 先建立session再发消息
                            MediaAsset mediaAsset = HermesBizUtil.buildFileAsset(fileChooserItem);
                            ImEngine.withAliId(selfAliId).getImMessageService().sendAssets(mediaAsset, false, target, null, new MessageSendCallback() {
                                @Override
                                public void onSendMsgSuccess(ImMessage message) {
                                    ImUtils.monitorUT(NAME, new TrackMap("type", "file").addMap("case", "onSendMsgSuccess").addMap("aliId", target.getTargetAliId()));
                                }

                                @Override
                                public void onSendMsgError(@Nullable ImMessage message, Throwable tr, String error) {
                                    ImUtils.monitorUT(NAME, new TrackMap("type", "file").addMap("case", "onSendMsgError").addMap("aliId", target.getTargetAliId()).addMap("error", error));
                                }
                            });
                        } else {
                            ImUtils.monitorUT(NAME, new TrackMap("type", "file").addMap("case", "onSendMsgErrorCreateConvFailed")
                                    .addMap("aliId", target.getTargetAliId()).addMap("size", targets.size()));
                        }
                    }

                    @Override
                    public void onError(Throwable error, String reason) {
                        ImUtils.monitorUT(NAME, new TrackMap("type", "file").addMap("case", "onSendMsgErrorCreateConvError")
                                .addMap("aliId", target.getTargetAliId()).addMap("size", targets.size()).addMap("errorMsg", reason));
                    }
                }, new TrackFrom("ShareActivityShareFiles"));
            }
        }
        // Logged as soon as all sends are dispatched, whatever their later outcome.
        trackLog("shared", "file");
    }

    /**
     * Returns false only when targets or sharePojos is null or empty. Otherwise it returns true
     * even if some items are skipped or their sends later fail. dataAction is stored before that
     * check, so a false return still replaces the previous hook.
     */
    public static boolean shareMessages(final List<ImTarget> targets, List<BuyerShareDataPreprocessor.SharePojo> sharePojos, IShareDataAction dataAction) {
        shareDataAction = dataAction;
        if (targets == null || targets.isEmpty()
                || sharePojos == null || sharePojos.isEmpty()) {
            return false;
        }

        // self is looked up once and reused for every item and target. ImageCompressCallback later
        // forwards under self.getAliId().
        final String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        final ImUser self = ImEngine.withAliId(selfAliId).getImContactService().getSelfUser();
        for (BuyerShareDataPreprocessor.SharePojo pojo : sharePojos) {
            // Items whose type matches none of the three cases are skipped without logging.
            switch (pojo.type) {
                case BuyerShareDataPreprocessor.SharePojo.TEXT_TYPE:
                    // One TrackFrom is shared by every target of this text item, so all its events
                    // carry the same origin.
                    final TrackFrom trackFrom = new TrackFrom("shareMessagesCreateText");
                    for (int i = 0; i < targets.size(); i++) {
                        final ImTarget target = targets.get(i);
                        // The conversation code of the created message is copied onto target
                        // before forwarding. Errors are logged; a null result drops this target silently.
                        PaasMessageFactory.createTextMessage(target, pojo.content, new ImCallback<MessageCompat>() {
                            @Override
                            public void onSuccess(@Nullable MessageCompat compat) {
                                if (compat != null) {
                                    target.setCId(compat.cCode);
                                    ImEngine.withAliId(selfAliId).getImMessageService().forwardMessage(compat.message, target, null, trackFrom);
                                }
                            }

                            @Override
                            public void onError(Throwable error, String reason) {
                                ImUtils.monitorUT(NAME, new TrackMap("case", "TextCreateMsgError").addMap("aliId", target.aliId)
                                        .addMap("cId", target.getCId()).addMap("errorMsg", reason).addMap(trackFrom));
                            }
                        }, trackFrom);
                    }
                    trackLog("shared", "text");
                    break;
                case BuyerShareDataPreprocessor.SharePojo.IMAGE_TYPE:
                    // An image item with an empty path is skipped silently.
                    if (TextUtils.isEmpty(pojo.content)) {
                        break;
                    }
                    File file = new File(pojo.content);
                    // A file that is missing or unreadable is skipped, and then no
                    // "shared"/"image" event is recorded.
                    if (file.exists() && file.canRead()) {
                        ImVideoCompressUtils.CompressObject compressObject = new ImVideoCompressUtils.CompressObject(file);
                        // The second argument to compressImage is true on SDK level R and later
                        // and false below it. Both branches pass a new callback that holds the
                        // same targets list.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            ImVideoCompressUtils.compressImage(compressObject, true, new ImageCompressCallback(self, targets));
                        } else {
                            ImVideoCompressUtils.compressImage(compressObject, false, new ImageCompressCallback(self, targets));
                        }
                        trackLog("shared", "image");
                    }
                    break;
                case BuyerShareDataPreprocessor.SharePojo.FILE_TYPE:
                    shareFileMessages(selfAliId, targets, pojo);
                    break;
            }
        }
        return true;
    }

    /**
     * Sends a summary event with state and fileType. Only the state "start_share" adds whether the
     * app's boot has finished; this class itself only ever passes "shared".
     */
    public static void trackLog(String state, String fileType) {
        TrackMap trackMap = new TrackMap("state", state).addMap("fileType", fileType);
        if ("start_share".equals(state)) {
            trackMap.addMap("isBootFinish", SourcingBase.getInstance().getRuntimeContext().isBootFinish());
        }
        ImUtils.monitorUT("share_to_alibaba", trackMap);
    }

    /**
     * Receives the result of one image compression and turns it into one image message per target.
     * It stores the targets list passed in rather than a copy, so the list must not change before
     * compression finishes.
     */
    public static class ImageCompressCallback implements ImVideoCompressUtils.MediaCompressCallback {

        private final ImUser self;
        private final List<ImTarget> targets;

        public ImageCompressCallback(ImUser self, List<ImTarget> targets) {
            this.self = self;
            this.targets = targets;
        }

        /**
         * Sharing shows no compression progress.
         */
        @Override
        public void onCompressing(float progress) {
        }

        @Override
        public void onCompressed(MediaCompress compressedPics) {
            // An empty extension falls back to "jpg" so the message always has a file format.
            String ext = NirvanaFileUtil.getExtName(compressedPics.filePath);
            if (TextUtils.isEmpty(ext)) {
                ext = "jpg";
            }
            // One TrackFrom is shared by all targets of this image.
            final TrackFrom trackFrom = new TrackFrom("ShareImageCompressCreateImage");
            for (int i = 0; i < targets.size(); i++) {
                final ImTarget target = targets.get(i);
                // The extra info is built fresh on every iteration, so targets never share one
                // object.
                final IcbuMessageExtraInfo extraInfo = HermesAtmUtils.addMsgSceneExtra(null, HermesAtmUtils.buildMsgExtScene("atm", "0", "share"));
                createImageMessage(self, target, compressedPics.filePath, compressedPics.previewPath,
                        compressedPics.width, compressedPics.height, compressedPics.size, ext, extraInfo, new ImCallback<MessageCompat>() {
                            @Override
                            public void onSuccess(@Nullable MessageCompat compat) {
                                // A null result is logged with the target's ids, and nothing is
                                // forwarded.
                                if (compat == null) {
                                    ImUtils.monitorUT(NAME, new TrackMap("case", "ImageCompressCreateMsgNull")
                                            .addMap("aliId", target.aliId).addMap("cId", target.getCId()).addMap(trackFrom));
                                    return;
                                }

                                // The target now holds the cId that createImageMessage resolved,
                                // so forwarding goes to that conversation.
                                ImEngine.withAliId(self.getAliId()).getImMessageService().forwardMessage(compat.message, target, null, trackFrom);
                            }

                            @Override
                            public void onError(Throwable error, String reason) {
                                ImUtils.monitorUT(NAME, new TrackMap("case", "ImageCompressCreateMsgError").addMap("aliId", target.aliId)
                                        .addMap("cId", target.getCId()).addMap("errorMsg", reason).addMap(trackFrom));
                            }
                        }, trackFrom);
            }
        }
    }

    /**
     * Drops the stored hook; after this, a failed file lookup shows no toast until shareMessages
     * sets a new one.
     */
    public static void clear() {
        shareDataAction = null;
    }

    /**
     * UI hook; its only caller here shows R.string.common_send_failed when a shared file path
     * cannot be resolved.
     */
    public interface IShareDataAction {
        void showToastMessage(int resId);
    }
}
