/*
 * Shows an AI summary chat message as a card, built from one of several sources. A real content
 * message uses the card parsed by CardParseManager: a cached parse error gets a retry image, a
 * cached card is rendered through a per-client-id FreeBlockView cache, and an uncached card starts
 * a parse. Any other message renders the AiCardResponse JSON stored in its local ext. Without that
 * JSON, it starts a streamed load through AiCardViewManager, whose status callback toggles
 * visibility and saves the finished response into local ext so the next bind takes the local-ext
 * path. Paths that display a card mark the message as shown and report an exposure event, which
 * the presenter may suppress per request id.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiCardParams;
import com.alibaba.ai.base.pojo.AiCardResponse;
import com.alibaba.ai.base.pojo.AiCardTemplate;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.ui.card.AiCardViewManager;
import com.alibaba.ai.ui.card.status.AiCardDataStatus;
import com.alibaba.ai.ui.card.view.AiCardViewV2;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.ai.summary.AISummaryManager;
import com.alibaba.hermes.im.ai.summary.AISummaryUtils;
import com.alibaba.hermes.im.ai.summary.SummaryProcessor;
import com.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.card.CardParseManager;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;

import java.util.HashMap;
import java.util.Map;

public class AISummaryChattingItemV2 extends AbsIcbuChattingItem {
    /**
     * Used only as the debug log tag when a stored AiCardResponse fails to parse.
     */
    private static final String TAG = "AISummaryChattingItem";

    /**
     * 125 density-independent units in pixels, e.g. 375 at density 3; the retry image's layout
     * params start with this height.
     */
    private final int mPreviewHeight;
    /**
     * Compared with the message's current evaluate type on each bind; when they differ, the cached
     * FreeBlockView is dropped and the card is regenerated with the current evaluation.
     */
    private AISummaryUtils.EvaluateType preState = null;
    // map<messsageId,displayStatus>
    private Map<String, Boolean> displayMap = new HashMap<>();

    /**
     * The context is cast to Activity to read screen density, so it must be an Activity or
     * construction fails with ClassCastException.
     */
    public AISummaryChattingItemV2(Context context, ImMessage msg, int type, PresenterChat presenterChat,
                                   PageTrackInfo pageTrackInfo) {
        super(context, msg, type, presenterChat, pageTrackInfo);

        mPreviewHeight = (int) (ScreenSizeUtil.getDeivceDensity((Activity) context) * 125);
        // The listener lives on the CardParseManager singleton and captures this item's message; a
        // null result is ignored, and only a successful parse of a real content message marks it
        // displayed.
        CardParseManager.getInstance().setParseCompleteBeforeRefreshListener(isCardRenderSuccess -> {
            if (isCardRenderSuccess == null) {
                return;
            }
            if (AISummaryUtils.isRealContentMsg(msg)) {
                if (isCardRenderSuccess) {
                    AISummaryUtils.markContentMsgDisplaySuccess(msg);
                }
            }
        });
    }

    @Override
    public void bindToView(View convertView) {
        // Returns early without data or presenter, which leaves the view in whatever state the
        // previous bind left it.
        super.bindToView(convertView);
        if (null == getData()) {
            return;
        }
        if (mPresenterChat == null) {
            return;
        }

        AISummaryChattingType.ViewHolder holder = (AISummaryChattingType.ViewHolder) convertView.getTag();
        // The row starts hidden on every bind and each branch makes it visible only once it has
        // something to show; the copy, good and bad icons stay hidden on every path.
        convertView.setVisibility(View.GONE);
        holder.summary.setOnCardClickListener(this.mOnCardClickListener);
        holder.copy.setVisibility(View.GONE);
        holder.good.setVisibility(View.GONE);
        holder.bad.setVisibility(View.GONE);

        if (AISummaryUtils.isRealContentMsg(getData())) {
            String msgClientId = getData().getClientId();
            // A cached parse error replaces the card content with a tap-to-retry image instead of
            // a card.
            if (CardParseManager.getInstance().isCardCacheError(msgClientId)) {
                convertView.setVisibility(View.VISIBLE);
                showErrorRetry(holder.summary);
            } else {
                FbBizCard fbBizCard = CardParseManager.getInstance().readFromCache(msgClientId);
                // 已经解析缓存了
                if (fbBizCard != null) {
                    AISummaryUtils.markContentMsgDisplaySuccess(getData());
                    PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
                    FreeBlockView cacheFbView = presenterBusinessCard.getFbBizCardViewCache(msgClientId);
                    // The cached view holds evaluate data from when it was generated, so a changed
                    // evaluate type forces a rebuild.
                    AISummaryUtils.EvaluateType state = AISummaryUtils.getEvaluateType(getData());
                    if (preState != state) {
                        cacheFbView = null;
                    }
                    if (cacheFbView == null) {
                        AiCardResponse aiCardResponse = new AiCardResponse();
                        aiCardResponse.data = fbBizCard.data;
                        AiCardTemplate aiCardTemplate = new AiCardTemplate();
                        // The single template URL from the parsed card fills both templateUrl and
                        // templateBin.
                        aiCardTemplate.templateUrl = aiCardTemplate.templateBin = fbBizCard.template.templateUrl;
                        aiCardTemplate.templateVersion = fbBizCard.template.templateVersion;
                        aiCardTemplate.templateName = fbBizCard.template.templateName;
                        aiCardResponse.template = aiCardTemplate;
                        // Evaluate state is injected into the card data before the view is
                        // generated, so the cached view reflects it.
                        SummaryProcessor.putEvaluate(aiCardResponse.data, getData());
                        cacheFbView = holder.summary.generateFreeBlockView(aiCardResponse);
                        // cache
                        if (cacheFbView != null) {
                            // The cache lives in the PresenterBusinessCard singleton keyed by
                            // client id, so other items binding the same message reuse this view.
                            presenterBusinessCard.addFbBizCardViewCache(msgClientId, cacheFbView);
                        }
                    }
                    if (cacheFbView != null) {
                        convertView.setVisibility(View.VISIBLE);
                        holder.summary.renderByFreeBlockView(cacheFbView);
                    }
                    // Runs on every bind that reaches a cached card; duplicate reports are
                    // filtered inside trackCardShow through needTrackCard.
                    trackCardShow(getMediaFilesCntByJson(fbBizCard.data), getOtherFilesCntCntByJson(fbBizCard.data));

                } else {
                    // 未解析缓存
                    CardParseManager.getInstance().parseCard(
                            FetchCardParams.builder()
                                    .message(mMessage)
                                    .loginIdPair(mPresenterChat.getSelfLoginId(), mPresenterChat.getTargetLoginId())
                                    .selfAliId(mSelfAliId)
                                    .targetAliId(mPresenterChat.getTargetAliId()).build(new TrackFrom("ai")), new ImCallback<FbBizCard>() {
                                // A successful parse only reports exposure here; this callback
                                // does not render the card.
                                @Override
                                public void onSuccess(@Nullable FbBizCard data) {
                                    if (data != null) {
                                        trackCardShow(getMediaFilesCntByJson(data.data), getOtherFilesCntCntByJson(data.data));
                                    }
                                }

                                // Parse errors are ignored in this callback.
                                @Override
                                public void onError(Throwable e, String message) {

                                }
                            });
                }
            }
        } else {
            // The stored JSON is written by the contentSuccess branch of the load-status callback
            // below, so messages that have finished streaming once are rendered from it without
            // reloading.
            if (getData().getLocalExt() != null && !TextUtils.isEmpty(getData().getLocalExt().get("AiCardResponse"))) {
                AISummaryUtils.markContentMsgDisplaySuccess(getData());
                String responseStr = getData().getLocalExt().get("AiCardResponse");
                try {
                    // If parsing or rendering throws, the exception is logged only in debug builds
                    // and the row stays hidden.
                    AiCardResponse aiCardResponse = JsonMapper.json2pojo(responseStr, AiCardResponse.class);
                    SummaryProcessor.putEvaluate(aiCardResponse.data, getData());
                    convertView.setVisibility(View.VISIBLE);
                    holder.summary.renderByExistsData(aiCardResponse);

                    trackCardShow(getMediaFilesCntByJson(aiCardResponse.data), getOtherFilesCntCntByJson(aiCardResponse.data));
                } catch (Exception e) {
                    if (ImLog.debug()) {
                        ImLog.dMsg(TAG, e.getMessage());
                    }
                }
            } else {
                // Shows the row immediately when an earlier callback for this client id already
                // reached skeleton or content success.
                if (Boolean.TRUE.equals(displayMap.get(mMessage.getClientId()))) {
                    convertView.setVisibility(View.VISIBLE);
                }
                // A load starts only when no load helper exists for this client id; on a rebind,
                // the existing load is reused and only the callback is registered again at the
                // end.
                if (AiCardViewManager.getInstance().getLoadHelper(mMessage.getClientId()) == null) {
                    Map<String, Object> paramsMap = new HashMap<>();
                    paramsMap.put("skeleton", true);
                    paramsMap.put("targetAliId", mPresenterChat.getTargetAliId());
                    Map<String, Object> map = new HashMap<>();
                    map.put("messageId", mMessage.getClientId());
                    map.put("contactAliId", mPresenterChat.getTargetAliId());
                    map.put("conversationId", mPresenterChat.getConversationId());
                    map.put("language", LanguageInterface.getInstance().getAppLanguageSetting().getLanguage());
                    // Card type 9409 is the same value reported as cardType in the exposure event.
                    AiCardParams aiCardParams = AiCardParams.AiCardParamsBuilder.anAiCardParams().withCardType(9409).withParamsMap(paramsMap).build();
                    // The current time in milliseconds, as a string, is passed as the third
                    // builder argument; the A/B bucket name travels with the request, and
                    // streaming is enabled.
                    AiParams aiParams = AiParams.AiParamsBuilder.anAiParams("summary", "summaryV2", String.valueOf(System.currentTimeMillis()))
                            .withBucketName(AISummaryUtils.getSummaryOptAbBucket().name()).withParams(map).withIsStream(true).build();
                    AiCardViewManager.getInstance().load(mMessage.getClientId(), mSelfAliId, aiCardParams, aiParams, getData());
                }
                // Stops RecyclerView from recycling this holder, because the status listener below
                // captures this convertView and keeps changing its visibility while the stream
                // runs.
                Object tag = convertView.getTag(R.id.id_tag_view_holder);
                if (tag instanceof ChatAdapter.ChatViewHolder) {
                    ((ChatAdapter.ChatViewHolder) tag).setIsRecyclable(false);
                }

                // Every status except start, including the error statuses, is also forwarded to
                // the presenter's AI chatting interface at the end of the callback.
                holder.summary.setOnLoadStatusChangedListener((cardDataStatus, cardId, requestId, response) -> {
                    if (cardDataStatus == AiCardDataStatus.start) {
                        // 卡片开始加载
                        convertView.setVisibility(View.GONE);
                        return;
                    } else if (cardDataStatus == AiCardDataStatus.contentSuccess && response != null) {
                        convertView.setVisibility(View.VISIBLE);
                        displayMap.put(mMessage.getClientId(), true);
                        AISummaryUtils.markContentMsgDisplaySuccess(getData());
                        try {
                            HashMap<String, String> paramsMap = new HashMap<>();
                            String value = JsonMapper.getJsonString(response);
                            paramsMap.put("AiCardResponse", value);
                            ImEngine.withAliId(mSelfAliId).getImMessageService().updateMessageLocalExt(getData(), paramsMap, null);

                            trackCardShow(getMediaFilesCntByJson(response.data), getOtherFilesCntCntByJson(response.data));
                        } catch (Exception e) {
                            // A failure while serializing, updating local ext or tracking is
                            // rethrown unchecked, so it propagates out of the status callback.
                            throw new RuntimeException(e);
                        }

                    } else if (cardDataStatus == AiCardDataStatus.skeletonSuccess) {
                        // 骨架屏成功
                        displayMap.put(mMessage.getClientId(), true);
                        convertView.setVisibility(View.VISIBLE);
                    }
                    // After a skeleton or content error the listener is removed, so no later
                    // status reaches this item; the error itself is still forwarded on the next
                    // line.
                    if (cardDataStatus == AiCardDataStatus.skeletonError ||
                            cardDataStatus == AiCardDataStatus.contentError) {
                        holder.summary.setOnLoadStatusChangedListener(null);
                    }
                    mPresenterChat.getAIChattingInterface().summaryOnLoadStatusChanged(getData(), cardDataStatus, cardId);
                });
                // Registered after the listener is set, so statuses delivered for this message id
                // reach it.
                holder.summary.registerCardLoadCallbackByMsgId(mMessage.getClientId());
            }

        }
    }

    /**
     * Reports exposure only when the presenter says the request id still needs tracking. For
     * example, a media count of 3 and 2 other files send mediaFilesCnt 3, otherFilesCnt 2 and
     * totalFilesCnt "5".
     */
    private void trackCardShow(int mediaFilesCnt, int otherFilesCnt) {
        if (getData() == null || mPresenterChat == null) {
            return;
        }
        String reportRequestId = getReportRequestId();
        boolean needTrackCard = mPresenterChat.getAIChattingInterface().needTrackCard(reportRequestId);

        if (!needTrackCard) {
            return;
        }

        BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageTrackInfo,
                "ai_dynamiCard_show", "100",
                new TrackMap("targetAliId", mPresenterChat.getTargetAliId())
                        .addMap("cardType", "9409")
                        .addMap("requestId", reportRequestId)
                        .addMap("mediaFilesCnt", mediaFilesCnt)
                        .addMap("otherFilesCnt", otherFilesCnt)
                        .addMap("totalFilesCnt", String.valueOf(mediaFilesCnt + otherFilesCnt)));

    }

    /**
     * Local content messages look up their request id in the AISummaryManager for this account by
     * client id; real messages read it from the message itself.
     */
    private String getReportRequestId() {
        if (AISummaryUtils.isLocalContentMsg(getData())) {
            return AISummaryManager.getInstance(mSelfAliId).getRequestIdByLocalMsgClientId(getData().getClientId());
        }
        return AISummaryUtils.getRequestIdByRealMsg(getData());
    }

    /**
     * Reads "originMediaFilesLength" as a string and accepts it only if it is all digits: "12"
     * gives 12, while "-1", "3.0", an empty value or a missing key give 0.
     */
    private int getMediaFilesCntByJson(JSONObject jsonData) {
        if (jsonData == null) {
            return 0;
        }
        String originMediaFilesCntStr = jsonData.getString("originMediaFilesLength");
        int originMediaFilesCnt = 0;
        if (!TextUtils.isEmpty(originMediaFilesCntStr) && TextUtils.isDigitsOnly(originMediaFilesCntStr)) {
            originMediaFilesCnt = Integer.parseInt(originMediaFilesCntStr);
        }
        return originMediaFilesCnt;
    }

    /**
     * Counts the entries of the "otherFiles" array, giving 0 when the data or the array is absent.
     */
    private int getOtherFilesCntCntByJson(JSONObject jsonData) {
        if (jsonData == null) {
            return 0;
        }
        JSONArray otherFiles = jsonData.getJSONArray("otherFiles");
        if (otherFiles == null) {
            return 0;
        }
        return otherFiles.size();
    }

    /**
     * Removes the card's current content and adds the retry image in its place.
     */
    private void showErrorRetry(final AiCardViewV2 root) {
        View retryView;
        root.removeAllViews();
        retryView = createRetryView(root);
        root.addView(retryView);
    }

    /**
     * The layout params start at full width and mPreviewHeight but are then set to WRAP_CONTENT
     * both ways, so the image shows at its drawable size, centered.
     */
    private View createRetryView(final AiCardViewV2 root) {
        {
            ImageView imageView = new ImageView(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mPreviewHeight);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.ic_hermes_card_error_retry);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping clears the retry image and requests the parse again with no
                    // callback; a successful parse is then marked displayed only by the
                    // constructor's listener.
                    root.removeAllViews();
                    CardParseManager.getInstance().parseCard(FetchCardParams.builder()
                            .message(mMessage)
                            .loginIdPair(mPresenterChat.getSelfLoginId(), mPresenterChat.getTargetLoginId())
                            .selfAliId(mSelfAliId)
                            .targetAliId(mPresenterChat.getTargetAliId())
                            .build(new TrackFrom("ai")), null);
                }
            });
            return imageView;
        }
    }

    /**
     * Marks the message read on every click, then hands the event to the injected dynamic-card
     * click service when there is one, or otherwise sends a business event and click traces
     * itself.
     */
    private final AiCardViewV2.OnCardClickListener mOnCardClickListener = new AiCardViewV2.OnCardClickListener() {

        @Override
        public void onCardClick(FbEventData event, AiCardViewV2 aiCardViewV2) {
            if (null != mMessage) {
                ImEngine.withAliId(mSelfAliId).getImMessageService().markMessageRead(mPresenterChat.getConversationId(), mMessage, null);
            }

            if (ImBizProvider.getInstance().getDynamicCardClickService() != null) {
                int businessType = BusinessCardUtil.getBusinessCardType(mMessage);
                ImBizProvider.getInstance().getDynamicCardClickService().onCardClick(aiCardViewV2.getContext(),
                        event, businessType, mMessage, mPresenterChat);
            } else {
                String actionName = null;
                String actionParamType = null;
                // The action name and type come from the first element of event.data only when it
                // is a JSONObject; otherwise both stay null when passed to the event factory.
                if (event != null && event.data != null && event.data.length > 0 && event.data[0] instanceof JSONObject) {
                    JSONObject actionObject = (JSONObject) event.data[0];
                    actionName = actionObject.getString("actionName");
                    JSONObject actionParam = actionObject.getJSONObject("actionParams");
                    if (actionParam != null) {
                        actionParamType = actionParam.getString("type");
                    }
                }
                try {
                    if (event != null) {
                        DynamicCardTraceUtil.traceClick(event, mMessage, mPageTrackInfo, getCardTrackScene());
                        DxCardBusinessEventFactory.IDxCardBusinessEvent businessEvent = DxCardBusinessEventFactory.createInstance(actionName, actionParamType);
                        businessEvent.send(mInputViewAction, mMessage, event, mPresenterChat);
                        // ai埋点
                        AiParams aiParams = null;
                        // The streaming load helper's request id is preferred, with the id stored
                        // on the message as the fallback for cards rendered from cache or local
                        // ext.
                        if (AiCardViewManager.getInstance().getLoadHelper(getData().getClientId()) != null) {
                            aiParams = AiCardViewManager.getInstance().getLoadHelper(getData().getClientId()).getAiParams();
                        }
                        String requestId = null;
                        if (aiParams != null) {
                            requestId = aiParams.getRequestId();
                        }
                        if (requestId == null) {
                            requestId = AISummaryUtils.getRequestIdByRealMsg(getData());
                        }
                        TrackMap trackMap = new TrackMap("eventName", event.traceInfoName).addMap("requestId", requestId).addMap("targetAliId", mPresenterChat.getTargetAliId());
                        // Each trace parameter is converted to a string and added to the same map
                        // as eventName, requestId and targetAliId.
                        if (event.traceInfoParam != null) {
                            for (Map.Entry<String, String> entry : event.traceInfoParam.entrySet()) {
                                trackMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                            }
                        }
                        MonitorTrackInterface.getInstance().sendCustomEvent("ai_dynamicCard_click", trackMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Long clicks on the card are ignored.
        @Override
        public void onCardLongClick(FbEventData event, AiCardViewV2 aiCardViewV2) {
        }

    };
}
