/*
 * Prepares one chat message for display by warming whatever that message needs. Business cards and
 * URL cards are checked in the memory cache, then read from the database queue, and then requested
 * from PresenterBusinessCard. Plain text messages finish at once. Video covers and image
 * thumbnails are preloaded through the picture loader, but only when the performance switch and
 * needLoadThumbnail are both on. Completion reaches callback as code 2, and card request failures
 * and async errors arrive as code 4.
 */
package com.alibaba.hermes.im.conversation;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.nirvana.core.async.Async;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.util.ChatTokenUtils;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.paas.PaasFacadeUtil;
import com.alibaba.im.common.pojo.ImTrackInfo;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.UrlCardUtil;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.model.BasicPreloadEvent;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;

import java.util.Collections;
import java.util.List;

public class ParseMessageFlow extends AbstractConversationFlow {
    private final ImMessage message;
    private final String targetAliId;
    private final String targetLoginId;
    /**
     * Set only by the five-argument constructor. The four-argument constructor leaves it false, so
     * those instances never preload thumbnails.
     */
    private boolean needLoadThumbnail;
    private final String mChatToken;

    public ParseMessageFlow(ImMessage message, String targetAliId, String targetLoginId, ImConversation conversation) {
        this.message = message;
        this.targetAliId = targetAliId;
        this.targetLoginId = targetLoginId;
        // The chat token is taken from the conversation at construction time and passed later to
        // the dynamic business card request.
        this.mChatToken = ChatTokenUtils.getChatTokenByConversation(conversation);
    }

    public ParseMessageFlow(ImMessage message, String targetAliId, String targetLoginId, boolean needLoadThumbnail, ImConversation conversation) {
        this.message = message;
        this.targetAliId = targetAliId;
        this.targetLoginId = targetLoginId;
        this.needLoadThumbnail = needLoadThumbnail;
        this.mChatToken = ChatTokenUtils.getChatTokenByConversation(conversation);
    }

    @Override
    public void handle(IConversationHandleCallback handleCallback) {
        super.handle(handleCallback);
        ImMessageElement imMessageElement = message.getMessageElement();
        // A message without an element has nothing to preload and finishes with code 2.
        if (imMessageElement == null) {
            callback(2);
            return;
        }
        // The business card check runs before the URL match, so a message that matches both takes
        // the business card path.
        boolean isBizCard = BusinessCardUtil.isBusinessCard(message);
        String myAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        // The message's cache id is the key for both the memory cache and the database cache used
        // below.
        String cacheId = message.getCacheId();
        if (isBizCard) {
            FbBizCard fromMemCache = PresenterBusinessCard.getInstance().getFromMemoryCache(cacheId);
            if (fromMemCache != null) {
                callback(2);
                return;
            }
            preLoadBizCardIfNeed(myAliId, cacheId);
        } else if (UrlCardUtil.matchUrl(message)) {
            FbBizCard fromMemCache = PresenterBusinessCard.getInstance().getFromMemoryCache(cacheId);
            if (fromMemCache != null) {
                callback(2);
                return;
            }
            preLoadUrlCardIfNeed(myAliId, cacheId);
        } else if (imMessageElement.getType() == ImMessageElement.MessageType._TYPE_TEXT) {
            // 纯文本消息不用家在
            callback(2);
        }else if (ChatPerformanceManager.getInstance().isOpenThumbnailPreLoad() && needLoadThumbnail && imMessageElement.getType() == ImMessageElement.MessageType._TYPE_VIDEO) {  //预取视频封面图
            // The cast depends on the type check just above.
            AtmVideoMessageElement videoImMessageElement = (AtmVideoMessageElement)imMessageElement;
            preLoadPicture(Collections.singletonList(PaasFacadeUtil.getTestEnvAliCloudUrl(videoImMessageElement.getPreviewUrl())));
        }else if (ChatPerformanceManager.getInstance().isOpenThumbnailPreLoad() && needLoadThumbnail && imMessageElement.getType() == ImMessageElement.MessageType._TYPE_IMAGE) {  //预取缩略图
            AtmImageMessageElement atmImageMessageElement = (AtmImageMessageElement)imMessageElement;
            // The thumbnail URL is built from the image URL, the file size and the webp switch in
            // ChatPerformanceManager.
            preLoadPicture(Collections.singletonList(HermesUtils.formatThumbnail(PaasFacadeUtil.getTestEnvAliCloudUrl(atmImageMessageElement.getImageUrl()),atmImageMessageElement.getFileSize(),ChatPerformanceManager.getInstance().isEnableThumbnailWebp())));
        } else {
            callback(2);
        }
    }

    private void preLoadBizCardIfNeed(String myAliId, String cacheId) {
        // The database read runs on the database queue. The success handler receives the cached
        // card, or null.
        Async.on(() -> {
            FbBizCard fboxBizCard = PresenterBusinessCard.getInstance().getFbBizCardCache(cacheId);
            return fboxBizCard;
        }).success(result -> {
            // Only a database miss triggers a network request. In that case callback waits for the
            // request's onSuccess or onError.
            if (result == null) {
                ImCallback imCallback = new ImCallback<FbBizCard>() {
                    @Override
                    public void onSuccess(@Nullable FbBizCard t) {
                        callback(2);
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        callback(4);
                    }
                };
                PresenterBusinessCard.getInstance().requestDynamicBizCard(myAliId, targetLoginId, targetAliId, message, new TrackFrom("ParseMessageFlow"), imCallback, null, true, mChatToken);
            } else {
                // A database hit finishes immediately with code 2.
                callback(2);
            }
        }).error( ex -> {
            callback(4);
        }).fireDbAsync();
    }

    private void preLoadUrlCardIfNeed(String myAliId, String cacheId) {
        Async.on(() -> {
            FbBizCard fboxBizCard = PresenterBusinessCard.getInstance().getFbBizCardCache(cacheId);
            return fboxBizCard;
        }).success(result -> {
            // Tags the tracking info with the card type and message id so the URL card request can
            // be traced back to this message.
            int cardType = BusinessCardUtil.getBusinessCardType(message);
            ImTrackInfo trackInfo = new ImTrackInfo("ParseMessageFlow");
            trackInfo.cardType = cardType;
            trackInfo.msgId = message.getId();
            ImCallback imCallback = new ImCallback<FbBizCard>() {
                @Override
                public void onSuccess(@Nullable FbBizCard t) {
                    callback(2);
                }

                @Override
                public void onError(Throwable error, String msg) {
                    callback(4);
                }
            };
            // The element's raw content is sent as the text to resolve into a URL card. The
            // request is sent after the database read finishes, whatever that read returned.
            String originalText = message.getMessageElement().content();
            PresenterBusinessCard.getInstance().requestUrlCard(myAliId, targetAliId, originalText, cacheId, trackInfo, imCallback);
        }).error( ex -> {
            callback(4);
        }).fireDbAsync();
    }

    private void preLoadPicture(List<String> urls) {
        // preLoad
        try {
            // The URL list goes to the loader under the "chat_message" scene. Code 2 is reported
            // only from onComplete; progress events are ignored.
            ScrawlerManager.preLoad("chat_message", urls, new IImageLoader.PreloadListener() {
                @Override
                public void onComplete(BasicPreloadEvent basicPreloadEvent) {
                    callback(2);
                }

                @Override
                public void onProgress(BasicPreloadEvent basicPreloadEvent) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
