package com.alibaba.im.common.message;
import android.alibaba.support.util.NirvanaFileUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgGetMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.aim.AIMSearchChatContentListener;
import com.alibaba.dingpaas.aim.AIMSearchChatContentParams;
import com.alibaba.dingpaas.aim.AIMSearchChatResult;
import com.alibaba.dingpaas.aim.AIMSearchRemoteChatContentListener;
import com.alibaba.dingpaas.aim.AIMSearchRemoteChatContentParams;
import com.alibaba.dingpaas.aim.AIMSearchRemoteChatResult;
import com.alibaba.dingpaas.aim.AIMSearchRemoteExtraInfo;
import com.alibaba.dingpaas.aim.AIMSearchService;
import com.alibaba.dingpaas.base.DPSError;
import android.alibaba.im.common.cloud.ImCloudFileInterface;
import com.alibaba.im.common.message.search.ImSearchTracks;
import com.alibaba.im.common.message.search.parse.IMSearchParseManager;
import com.alibaba.im.common.message.utils.MessageOssUtils;
import com.alibaba.im.common.model.cloud.MediaInfo;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.model.ImMsgSearchRemoteParams;
import com.alibaba.openatm.model.ImMsgSearchRemoteResult;
import com.alibaba.openatm.model.ImSearchMessageModel;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.DTImCore;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Sends messages and searches chat content. Every result and error from the search callbacks is
 * posted to mUiHandler, so the caller's callback runs on that handler's thread.
 */
public class ImMessageServiceDT implements ImMessageService {

    private final DTImCore mDTImCore;
    private final Handler mUiHandler;

    /**
     * Holds the keyword of the latest local search, so that pages from older searches can be
     * dropped. It starts as "" so the equals check never sees null.
     */
    private String mCurrentSearchKey = "";

    /**
     * One instance serves every page of a single search. getFirstListener and getNextListener
     * change its state and return the same object, so all follow-up pages add to the same result
     * list and read the same total.
     */
    @VisibleForTesting
    public abstract static class AIMSearchListener implements AIMSearchChatContentListener {
        boolean mIsFirstRequest;
        int mTotalCount;

        /**
         * Switches the listener into follow-up mode. totalCount is the hit count from the first
         * page, and the search completes once that many messages have been collected.
         */
        public AIMSearchListener getNextListener(int totalCount) {
            mIsFirstRequest = false;
            mTotalCount = totalCount;
            return this;
        }

        public AIMSearchListener getFirstListener() {
            mIsFirstRequest = true;
            return this;
        }
    }

    @Override
    public void searchMessages(String searchKey, String cid, ImCallback<ArrayList<ImSearchMessageModel>> callback) {
        // An empty key returns without calling the callback at all.
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        this.mCurrentSearchKey = searchKey;

        AIMSearchService aimSearchService = mDTImCore.getSearchService();
        if (aimSearchService == null) {
            String msg = "searchService is null. aliId=" + mDTImCore.getAliId();
            callback.onError(new IllegalStateException(msg), msg);
            ImUtils.monitorUT("ImSearchMessageMonitor", new TrackMap("err", msg));
            return;
        }
        AIMSearchChatContentParams params = ImMessageServiceDT.buildSearchParams(searchKey, cid, 0);
        final List<AIMMessage> aIMMessageResults = new ArrayList<>();
        aimSearchService.searchChatContent(params, new AIMSearchListener() {
            @Override
            public void onSuccess(ArrayList<AIMSearchChatResult> result, int count) {
                if (ImLog.debug()) {
                    ImLog.dMsg("ImMessageServiceDT", "searchMessage onSuccess. keyword=" + params.keyword + ",cId=" + cid + ",currentSearchKey=" + mCurrentSearchKey);
                }
                // This check runs for every page. If a newer search has started, the pages of this
                // one are dropped and its callback is never called.
                if (!mCurrentSearchKey.equals(params.keyword)) { // 搜索关键字不一致，丢弃结果
                    return;
                }
                if (result != null && result.size() > 0) {
                    aIMMessageResults.addAll(result.stream().map(AIMSearchChatResult::getMessage).collect(Collectors.toList()));
                }

                // Only the first page starts more requests. For example, with maxNum 50 and count
                // 120, i runs 1 and 2 and asks for offsets 50 and 100. With count at or below
                // maxNum, the search goes straight to the final branch.
                if (mIsFirstRequest && count > params.maxNum) {
                    // 初始请求时，如果搜到的结果超过单次最大数量，则继续搜索后续的结果
                    for (int i = 1; i < count / params.maxNum + 1; i++) {
                        int offset = params.maxNum * i;
                        AIMSearchChatContentParams nextParams = buildSearchParams(params.keyword, cid, offset);
                        aimSearchService.searchChatContent(nextParams, this.getNextListener(count));
                    }
                } else if (!mIsFirstRequest && aIMMessageResults.size() < mTotalCount) {
                    // 非初始化请求时，如果还有后续结果，则继续等待后续结果返回
                } else {
                    // 结果返回完毕后，回调给调用者
                    mUiHandler.post(() -> callback.onSuccess(convertToSearchModel(mDTImCore.getAliId(), aIMMessageResults)));

                    // result here is only the page that arrived last, not the whole collected
                    // list.
                    ImSearchTracks.trackSearchChatContentSuccess(mDTImCore.getAliId(), result == null ? -1 : result.size());
                }
            }

            @Override
            public void onFailure(DPSError error) {
                if (ImLog.debug()) {
                    ImLog.eMsg("ImMessageServiceDT", "searchMessage onFailure. keyword=" + searchKey + ",cId=" + cid + ",errInfo=" + error);
                }
                // A failure is still reported to the caller as onSuccess with whatever was
                // collected so far, possibly nothing. Only the tracking records it as a failure.
                mUiHandler.post(() -> callback.onSuccess(convertToSearchModel(mDTImCore.getAliId(), aIMMessageResults)));

                ImSearchTracks.trackSearchChatContentFail(mDTImCore.getAliId(), String.valueOf(error));
            }
        }.getFirstListener());
    }

    @Override
    public void searchNetworkMessages(@NonNull final ImMsgSearchRemoteParams params, @NonNull final ImCallback<ImMsgSearchRemoteResult> callback) {
        // Unlike the local search, an empty key here is reported through onError.
        if (TextUtils.isEmpty(params.searchKey)) {
            callback.onError(new IllegalArgumentException(), "keyword is null");
            return;
        }
        AIMSearchService aimSearchService = null;
        String msg = null;
        // getSearchService may throw here. Its message is then kept as the error text instead of
        // the generic one.
        try {
            aimSearchService = mDTImCore.getSearchService();
        } catch (Throwable t) {
            msg = t.getMessage();
        }
        if (aimSearchService == null) {
            if (msg == null) {
                msg = "searchService is null. aliId=" + mDTImCore.getAliId();
            }
            callback.onError(new IllegalStateException(msg), msg);
            return;
        }
        AIMSearchRemoteChatContentParams dtParams = IMSearchParseManager.buildRemoteSearchParams(params);
        String aliId = mDTImCore.getAliId();
        aimSearchService.searchRemoteChatContent(dtParams, new AIMSearchRemoteChatContentListener() {
            @Override
            public void onFailure(DPSError error) {
                String msg = error.toString();
                if (ImLog.debug()) {
                    ImLog.eMsg("ImMessageServiceDT", "searchRemoteChatContent onFailure. keyword=" + params.searchKey + ",errInfo=" + msg);
                }
                mUiHandler.post(() -> callback.onError(new ImException(msg), msg));
            }

            @Override
            public void onSuccess(ArrayList<AIMSearchRemoteChatResult> result, AIMSearchRemoteExtraInfo extraInfo) {
                if (ImLog.debug()) {
                    ImLog.dMsg("ImMessageServiceDT", "searchRemoteChatContent onSuccess. keyword=" + params.searchKey);
                }
                ImMsgSearchRemoteResult outResult = new ImMsgSearchRemoteResult();
                // Paging info is copied before the empty check, so hasMore and nextCursor reach
                // the caller even when this page has no hits.
                if (extraInfo != null) {
                    outResult.hasMore = extraInfo.hasMore;
                    outResult.nextCursor = extraInfo.nextCursor;
                }
                if (result == null || result.size() == 0) {
                    mUiHandler.post(() -> callback.onSuccess(outResult));
                    return;
                }
                AIMMsgService aimService = mDTImCore.getMsgService();
                if (aimService == null) {
                    String msg = "aimService is null. aliId=" + aliId;
                    mUiHandler.post(() -> callback.onError(new IllegalStateException(msg), msg));
                    return;
                }
                // This is a one-element array so the anonymous listeners can decrement a shared
                // counter. It starts at the number of hits, and each getMessage reply lowers it by
                // one, whether it succeeds or fails.
                Integer[] toFetchCount = {result.size()};
                List<AIMMessage> aimMessageList = new ArrayList<>(toFetchCount[0]);
                for (AIMSearchRemoteChatResult item : result) {
                    aimService.getMessage(item.cid, item.mid, new AIMMsgGetMsgListener() {
                        @Override
                        public void onSuccess(AIMMessage message) {
                            toFetchCount[0]--;
                            if (message != null) {
                                // Messages are kept in the order their replies arrive, not in
                                // search-result order. Failed or null fetches are simply left out.
                                aimMessageList.add(message);
                            }
                            if (toFetchCount[0] == 0) { // 所有搜索结果都遍历完毕
                                outResult.messageList = ImMessageServiceDT.this.convertToSearchModel(aliId, aimMessageList);
                                mUiHandler.post(() -> callback.onSuccess(outResult));
                            }
                        }

                        @Override
                        public void onFailure(DPSError error) {
                            toFetchCount[0]--;
                            // A failed fetch still counts toward completion. Without this, a
                            // single failure would keep the callback from ever being called.
                            if (toFetchCount[0] == 0) { // 所有搜索结果都遍历完毕
                                outResult.messageList = ImMessageServiceDT.this.convertToSearchModel(aliId, aimMessageList);
                                mUiHandler.post(() -> callback.onSuccess(outResult));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void sendAssets(MediaAsset mediaAsset, boolean isOrigin, @NonNull ImTarget realTarget, @Nullable ImMsgInfo imMessageInfo, MessageSendCallback callback) {
        ImMsgInfo finalMsgInfo = HermesAtmUtils.buildImMsgInfoExtra(imMessageInfo);
        // Audio is sent before the MIME fill-in below, so it never gets a default type.
        if (mediaAsset.isAudio()) {
            doSendAudio(mediaAsset, realTarget, finalMsgInfo, callback);
            return;
        }
        if (TextUtils.isEmpty(mediaAsset.getMimeType())) {// 类型为空时，根据文件扩展名补全
            String originPath = mediaAsset.getOriginPath();
            String mimeType = NirvanaFileUtil.getExtName(originPath);
            // An extension containing "/" is treated as invalid. Video then defaults to "mp4" and
            // image to "png", and anything else gets "".
            if (TextUtils.isEmpty(mimeType) || mimeType.contains("/")) {// 扩展名无效时按资源类型使用默认值
                if (mediaAsset.isVideo()) {
                    mimeType = "mp4";
                } else if (mediaAsset.isImage()) {
                    mimeType = "png";
                } else {
                    mimeType = "";
                }
            }
            mediaAsset.setMimeType(mimeType);
            ImUtils.monitorUT("ImMonitorSendMsg", new TrackMap("case", "sendAssetsExtEmpty")
                    .addMap("path", mediaAsset.getOriginPath())
                    .addMap("type", mediaAsset.getType())
                    .addMap("imChannel", "dt"));
        }
        if (mediaAsset.isFile()) {
            doSendFileByOss(mediaAsset, realTarget, finalMsgInfo, callback);
        } else if (mediaAsset.isVideo()) {
            // 添加到视频压缩队列中
            ImVideoCompressUtils.putTaskInVideoQueue(mediaAsset.getFilePath());
            // Video is queued for compression before the upload starts. subBizType is set before
            // sending, because the send path reads it for tracking.
            finalMsgInfo.setSubBizType("videoCard");
            doSendVideoByOss(mediaAsset, realTarget, finalMsgInfo, callback);
        } else {
            finalMsgInfo.setSubBizType("imageCard");
            doSendImageByOss(mediaAsset, isOrigin, realTarget, finalMsgInfo, callback);
        }
    }

    @Override
    public void sendAtMsg(List<IMsgStructElement> msgDatas, @NonNull ImTarget fromTarget, @Nullable ImMsgInfo imMessageInfo, MessageSendCallback sendCallback) {
        MessageUtils.checkTargetForSendMessage(fromTarget, imMessageInfo);
        final ImMsgInfo finalMsgInfo = HermesAtmUtils.buildImMsgInfoExtra(imMessageInfo);

        ImUser fromUser = getSelf(fromTarget);

        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.addMsgSceneExtra(finalMsgInfo.getExtra(), finalMsgInfo);
        if (finalMsgInfo.getInputTranslateInfo() != null) {
            HermesUtils.setInputTranslateInfoToMsgExt(extraInfo, finalMsgInfo);
        }

        final PaasImMessage message = PaasMessageFactory.createAtMessage(fromUser, fromTarget, msgDatas, extraInfo, finalMsgInfo.getLocalExtra());
        monitorTrackSendChat(finalMsgInfo.getSubBizType(), message);
        // elapsedRealtime is monotonic, so costTime is not affected by changes to the wall clock.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        doSendMessage(message, new ImCallback<ImMessage>() {
            @Override
            public void onError(Throwable e, String s) {
                long costTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                if (sendCallback != null) {
                    // The callback gets the locally created message, not the one returned by
                    // doSendMessage.
                    sendCallback.onSendMsgError(message, e, s);
                }
                trackSentFail(finalMsgInfo, message, fromTarget.aliId, costTime, e);
            }

            @Override
            public void onSuccess(@Nullable ImMessage imMessage) {
                long costTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                if (sendCallback != null) {
                    sendCallback.onSendMsgSuccess(message);
                }
                trackSentSuccess(finalMsgInfo, message, fromTarget.aliId, costTime);
            }
        }, finalMsgInfo.getTrackFrom());
    }

    @Override
    @Deprecated
    public void sendCard(String s, ImTarget imTarget, ImMsgInfo imMessageInfo, MessageSendCallback callback) {
        final ImMsgInfo finalMsgInfo = HermesAtmUtils.buildImMsgInfoExtra(imMessageInfo);
        finalMsgInfo.setSubBizType("card");
        // cardType is worked out from the card json. sendCardMessage replaces it only when the
        // created message element reports a type above 0.
        finalMsgInfo.getLocalExtra().put("cardType", String.valueOf(BusinessCardUtil.getBusinessCardType(s)));
        sendCardMessage(s, imTarget, finalMsgInfo, callback);
    }

    /**
     * 发送名片消息。
     *
     * @param card     名片消息 json
     * @param imTarget 发送目标
     */
    @Deprecated
    @VisibleForTesting
    public void sendCardMessage(String card, ImTarget imTarget, @NonNull ImMsgInfo msgInfo, MessageSendCallback sendCallback) {
        // The target is checked and corrected before getSelf and the message factory read it.
        checkTargetThenCorrect(imTarget);
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.addMsgSceneExtra(msgInfo.getExtra(), msgInfo);
        final ImMessage message = PaasMessageFactory.createCardMessage(getSelf(imTarget), imTarget, card, extraInfo, msgInfo.getLocalExtra(), msgInfo.isLocal());
        Map<String, String> localExtra = msgInfo.getLocalExtra();
        if (message.getMessageElement() != null && message.getMessageElement().getCardType() > 0) {
            localExtra.put("cardType", String.valueOf(message.getMessageElement().getCardType()));
        }
        monitorTrackSendChat(msgInfo.getSubBizType(), message);

        long elapsedRealtime = SystemClock.elapsedRealtime();
        doSendMessage(message, new ImCallback<ImMessage>() {
            @Override
            public void onError(Throwable e, String s) {
                long costTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(message, e, s);
                }
                trackSentFail(msgInfo, message, imTarget.aliId, costTime, e);
                // Besides trackSentFail, card sends also log a click event. The success path does
                // the same.
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "MsgSentFailed",
                        new TrackMap("msgType", msgInfo.getSubBizType())
                                .addMap("imChannel", "dt")
                                .addMap("errMsg", s));
            }

            @Override
            public void onProgress(int i) {
                if (sendCallback != null) {
                    sendCallback.onProgress(message, i);
                }
            }

            @Override
            public void onSuccess(ImMessage message1) {
                long costTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                if (sendCallback != null) {
                    // The callback gets the outer message, not message1.
                    sendCallback.onSendMsgSuccess(message);
                }
                trackSentSuccess(msgInfo, message, imTarget.aliId, costTime);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "MsgSentSuccess", new TrackMap("msgType", msgInfo.getSubBizType()).addMap("imChannel", "dt"));
            }
        }, msgInfo.getTrackFrom());
    }

    @VisibleForTesting
    public void sendFileMsgByOss(ImTarget imTarget, MediaAsset mediaAsset, final ImMessage message, String bizType, @NonNull final ImMsgInfo msgInfo, final MessageSendCallback callback) {
        // The file is first uploaded through ImCloudFileInterface. The IM message is sent only
        // once the upload reports MediaInfo.SUCCESS.
        checkTargetThenCorrect(imTarget);
        final String trackType = msgInfo.getSubBizType();
        MediaInfo mediaInfo = new MediaInfo.Builder(mediaAsset.getFilePath(), bizType, getSelfAliId(imTarget), imTarget.getTargetAliId(), imTarget.getCId())
                .trackType(trackType)
                .localFile(true)
                .setFileName(mediaAsset.getFileName())
                .build();
        Context context = MessageOssUtils.getInstance().getContext();
        ImCloudFileInterface.getInstance().sendMedia(context, mediaInfo, new AbCloudFileSendCallback() {

            @Override
            public void onSubmitProgress(MediaInfo info, int progress, String localMessageId, final String cId, String msgId) {
                // message must be a PaasImMessage, otherwise these casts throw. Upload progress
                // keeps it in the sending state.
                PaasImMessage pImMessage = (PaasImMessage) message;
                pImMessage.setMessage(ImMsgType.MSG_STATE_SENDING, progress);
            }

            @Override
            public void onFinished(int p0, MediaInfo info, String p2, final String cId, String msgId) {
                PaasImMessage pImMessage = (PaasImMessage) message;
                if (MediaInfo.SUCCESS == p0) {//发送成功
                    //发送消息
                    doSendMessage(pImMessage, new ImCallback<ImMessage>() {
                        @Override
                        public void onError(Throwable e, String s) {
                            monitorTrackSubmitMsg(trackType, false, info, pImMessage, s);
                            if (callback != null) {
                                callback.onSendMsgError(message, e, s);
                            }
                        }

                        @Override
                        public void onSuccess(ImMessage message) {
                            monitorTrackSubmitMsg(trackType, true, info, pImMessage, "");
                            if (callback != null) {
                                callback.onSendMsgSuccess(pImMessage);
                            }
                        }
                    }, msgInfo.getTrackFrom());

                } else {//发送失败
                    // When the upload fails, doSendMessage is never called. The error text carries
                    // the original-picture flag, and the code is included in the exception
                    // message.
                    monitorTrackSubmitMsg(trackType, false, info, pImMessage, "isOriginalPic:" + mediaAsset.isOriginal());
                    if (callback != null) {
                        callback.onSendMsgError(pImMessage, new ImException("message send fail, cloud file callback code is:" + p0), "isOriginalPic:" + mediaAsset.isOriginal());
                    }
                }
            }

        });
    }

}
