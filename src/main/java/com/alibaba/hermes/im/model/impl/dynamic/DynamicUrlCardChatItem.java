/*
 * Renders a chat message whose element content is a URL as a dynamic FreeBlock card in the chat
 * list. When the card manager has an error cached for the message, it shows the raw URL text
 * instead. The constructor fixes the width budget and fetch parameters once. Each onBindView then
 * asks DynamicCardManager for the card, and only a card served from memory becomes the wrapper
 * that sizes and templates the view; otherwise a fixed-size placeholder is shown. Card clicks are
 * parsed, dispatched as business events and tracked, while long presses on the fallback text open
 * the message action menu.
 */
package com.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.model.impl.ContactsChattingItem;
import com.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.view.ChatMessageMenuDialog;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbBizCardResult;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.event.FbEventChainData;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.ArrayList;
import java.util.List;

public class DynamicUrlCardChatItem extends ContactsChattingItem implements View.OnClickListener, View.OnLongClickListener, FreeBlockCardView.OnCardViewActionChainListener {

    /**
     * Set from the device tier check; decides whether the placeholder calls start or finish on the
     * card view.
     */
    private final boolean mHighDevice;
    private final float mDensity;
    /**
     * Maximum card width in pixels, shared by the fill layout, the fixed-width cap and the
     * placeholder width.
     */
    private final int mSendMaxWidth;
    /**
     * Picks the placeholder height: 276 density units for URLs containing "product", 170
     * otherwise.
     */
    private final boolean mIsProductUrl;
    private final String mCardUrl;
    /**
     * Filled lazily by initCardType; null means not yet computed, and the empty string means
     * computed but unknown.
     */
    private String mUrlCardType;
    /**
     * Assigned only from a memory-served card in loadByCacheOrRequestNew and cleared by
     * reloadCard; while null, onBindView draws the placeholder.
     */
    private FbCardWrapper mWrapper;
    /**
     * Built once per item and reused for both the fetch on each bind and onCardRefreshData.
     */
    private FetchCardParams mCardParams;

    private static final String TAG = "UrlCardItem";

    public DynamicUrlCardChatItem(Context context, ImMessage message, int type, @NonNull PresenterChat presenterChat, PageTrackInfo trackInfo,
                                  boolean mShowAvatar) {
        super(context, message, type, presenterChat, trackInfo, mShowAvatar);
        Activity activity = (Activity) context;
        mDensity = ScreenSizeUtil.getDeivceDensity(activity);
        // The budget is the screen width less 92 density units, and 20 more in chat history; e.g.
        // a 1080 px screen at density 3 gives 1080 - 276 = 804 px, or 744 px in history.
        float mMaxWidth = ScreenSizeUtil.getDeviceWidth(activity) - mDensity * 92;
        float reviseMaxWidth = mMaxWidth - (isChatHistory() ? mDensity * 20 : 0);
        mSendMaxWidth = (int) reviseMaxWidth;
        mCardUrl = message.getMessageElement().content();
        // Null content counts as a non-product URL.
        mIsProductUrl = mCardUrl != null && mCardUrl.contains("product");
        mHighDevice = NirvanaDevice.isHighLevelDevice();
        mCardParams = DynamicCardTraceUtil.buildCardParamsWithMessage(mMessage, mPresenterChat, mCardUrl, "DynamicCardSystemChatItem");
    }

    /**
     * Shared by every bind of this item; it reads the message from the clicked card view rather
     * than mMessage, so tracking follows the message the view was last bound to.
     */
    private final FreeBlockCardView.OnCardClickListener mOnCardClickListener = new FreeBlockCardView.OnCardClickListener() {
        @Override
        public void onCardClick(FbEventData eventData, FreeBlockCardView cardView) {
            final ImMessage message = cardView.getMessage();
            JSONObject actionParams = null;
            String actionName = null;
            String type = null;
            // Only a JSONObject as the first event argument is parsed; anything else leaves
            // actionName, actionParams and type null, and those nulls still reach the event
            // factory.
            if (eventData.data != null && eventData.data.length > 0 && eventData.data[0] instanceof JSONObject) {
                JSONObject object = (JSONObject) eventData.data[0];
                actionName = object.getString("actionName");
                actionParams = object.getJSONObject("actionParams");
                if (actionParams != null) {
                    type = actionParams.getString("type");
                }
            }
            // Without a message on the view, the business event, read marking and click tracking
            // are skipped, but trackMCDynamicCardClick below still runs.
            if (message != null) {
                DynamicCardTraceUtil.traceClick(eventData, message, mPageTrackInfo, getCardTrackScene());
                DxCardBusinessEventFactory.createInstance(actionName, type).send(mInputViewAction, message, eventData, mPresenterChat);

                markMsgReadStatus(message);
                final String cardUrl = message.getMessageElement().content();
                TrackMap trackMap = new TrackMap(eventData.extraInfo)
                        .addMap("url", cardUrl)
                        .addMap("type", getUlrCardType());
                // order_id is optional card data, so cardID is added only when it is present.
                final String orderId = getUlrCardOrderId();
                if (orderId != null) {
                    trackMap.addMap("cardID", orderId);
                }
                trackMap.addMap("isUrlCard", true)
                        .addMap("scene", getCardTrackScene());
                if (!TextUtils.isEmpty(actionName)) {
                    trackMap.addMap("actionName", actionName);
                }
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "dynamicCardClick", trackMap);
            }
            trackMCDynamicCardClick(mWrapper, eventData, actionName, actionParams, getUlrCardType());
        }
    };

    /**
     * 弹出消息操作菜单
     */
    private void displayActionMenu() {
        if (mMessage == null) {
            return;
        }
        // The click handler maps the tapped position back into this list, so the order of
        // additions is the order shown and must stay in step with the handler.
        final List<ChatMessageMenuItem> menuItems = new ArrayList<>();
        // Copy is always offered; the other entries depend on the sender, the chat state and the
        // support checks.
        menuItems.add(ChatMessageMenuItem.COPY);

        if (supportForward()) {
            menuItems.add(ChatMessageMenuItem.FORWARD);
        }

        if (!mSelfMessage && supportMenuTranslate()) {//翻译功能
            menuItems.add(ChatMessageMenuItem.TRANSLATE);
        }

        if(isChatNormal()) {
            menuItems.add(ChatMessageMenuItem.REPLY);
        }

        if (supportRecall()) {
            menuItems.add(ChatMessageMenuItem.RECALL);
        }

        if (supportRiskReport()) {
            menuItems.add(ChatMessageMenuItem.RISK_REPORT);
        }

        // Debug entries go last and are handled by the final else branch.
        if (mDebugOrHook) {
            menuItems.addAll(getDebugMenus());
        }

        final ContextMenuDialog dialog = new ChatMessageMenuDialog(mContext, menuItems);
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            ChatMessageMenuItem item = menuItems.get(position);
            if (ChatMessageMenuItem.COPY == item) {
                HermesUtils.copyMsgText(getContext(), mMessage);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Copy");
            } else if (ChatMessageMenuItem.FORWARD == item) {
                ForwardMessage forwardMessage = new ForwardMessage(mMessage.getId(), mMessage.getConversationId());
                forwardMessage.selfAliId = mSelfAliId;
                mPresenterChat.forwardCheckUser(forwardMessage);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Forward");
            } else if (ChatMessageMenuItem.TRANSLATE == item) {
                translateMessage();
                TrackMap map = new TrackMap("messageId", mMessage.getId())
                        .addMap("dstLang", mPresenterTranslate.getTargetLangCode());
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "SingleTranslate", map);
            } else if (ChatMessageMenuItem.REPLY == item) {
                mPresenterChat.replyMessage(mMessage, false);
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ReplyWithType",
                        new TrackMap("replyType", "dynamic_url_card"));
            } else if (ChatMessageMenuItem.RECALL == item) {
                recall();
            } else if (ChatMessageMenuItem.RISK_REPORT == item) {
                riskReportMessage();
            } else {
                handleDialogMenusForDebug(item);
            }
        });
        dialog.show();
        trackMessageLongClick();
    }

    /**
     * Caches the result, including the empty string, so the type is worked out at most once per
     * item.
     */
    private String getUlrCardType() {
        if (mUrlCardType != null) {
            return mUrlCardType;
        }
        initCardType();
        return mUrlCardType;
    }

    private void showOriginUrlText(final DynamicUrlCardChatType.ViewHolder holder, boolean isSendMsg) {
        // Finishes the card view before hiding it, then shows the URL text with the send or
        // receive bubble and colours; long-pressing the text opens the action menu.
        holder.mFreeBlockCardView.finish();
        holder.mFreeBlockCardView.setVisibility(View.GONE);
        holder.mText.setVisibility(View.VISIBLE);
        holder.mText.setText(mCardUrl);
        holder.mText.setOnLongClickListener(this);
        holder.mText.setBackgroundResource(isSendMsg ? getSendBgRes() : getReceiveBgRes());
        holder.mText.setTextColor(isSendMsg ? getSendTextColor() : getReceiveTextColor());
        holder.mText.setLinkTextColor(isSendMsg ? getSendTextColor() : getReceiveTextColor());
    }

    /**
     * 翻译消息
     */
    private void translateMessage() {
        if (mPresenterTranslate != null) {
            // Marks the message so the translated view is shown even if translation fails, then
            // posts it for translation.
            mPresenterTranslate.setShowTranslatedMessageWhenFailed(mMessage.getId());
            mPresenterTranslate.post(mMessage, mPresenterChat);
        }
    }

    /**
     * Resolves the card type from the wrapper, turns null into the empty string and reports empty
     * types to monitoring.
     */
    @VisibleForTesting
    public void initCardType() {
        mUrlCardType = BusinessCardUtil.getUrlCardType(mWrapper);
        if (mUrlCardType == null) {
            mUrlCardType = "";
        }

        if (TextUtils.isEmpty(mUrlCardType)) {
            ImUtils.monitorUT("ChatUrlCardItemTypeParamEmpty", new TrackMap("msgId", mMessage.getId()).addMap("cardUrl", mCardUrl));
        }

        // A numeric type is written back onto the element only when the element still has card
        // type 0 and is an AtmMessageElement; e.g. type "12" sets card type 12, while a
        // non-numeric type leaves it as it is.
        if (mMessage.getMessageElement().getCardType() == 0 && ImUtils.isDigitsOnly(mUrlCardType) && mMessage.getMessageElement() instanceof AtmMessageElement) {
            ((AtmMessageElement) mMessage.getMessageElement()).setCardType(Integer.parseInt(mUrlCardType));
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "initCardType cardType=" + mUrlCardType + ",cardUrl=" + mCardUrl);
            }
        }
    }

    @Override
    public void onBindView(View v, ImMessage message, boolean isSendMsg) {
        // The tag is the ViewHolder set by DynamicUrlCardChatType.onCreateView; a view without it
        // is left untouched.
        Object object = v.getTag();
        if (object == null) {
            return;
        }
        PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
        final String cacheId = message.getCacheId();
        final DynamicUrlCardChatType.ViewHolder holder = (DynamicUrlCardChatType.ViewHolder) object;
        // An error cached for this message's cache id switches the row to plain URL text and
        // tracks a show with an empty type.
        if (DynamicCardManager.getInstance().hasErrorBizCardCache(cacheId)) {
            showOriginUrlText(holder, isSendMsg);
            trackMCDynamicCardShow(v, mWrapper, "");
            return;
        }
        // Must run before the wrapper check below, since its callback is the only place mWrapper
        // is assigned.
        loadByCacheOrRequestNew();
        ViewGroup.LayoutParams lp = holder.mFreeBlockCardView.getLayoutParams();
        holder.mFreeBlockCardView.setVisibility(View.VISIBLE);
        holder.mText.setVisibility(View.GONE);

        if (mWrapper != null) {
            ///whether use debugMode
            mWrapper.debugOrHook = mDebugOrHook;
            FbBizCard bizCard = mWrapper.bizCard;
            // Fill layouts take exactly the width budget. Fixed layouts convert the card width to
            // pixels and cap it, e.g. width 300 at density 3 is 900 px, cut to 804 when that is
            // the budget. Other layouts wrap their content.
            if (bizCard.layout.fill()) {
                lp.width = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(mSendMaxWidth, View.MeasureSpec.EXACTLY);
            } else if (bizCard.layout.fixWidth()) {
                lp.width = Math.min((int) (mDensity * bizCard.layout.width), mSendMaxWidth);
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.mFreeBlockCardView.setOnCardClickListener(mOnCardClickListener);
            holder.mFreeBlockCardView.setFreeBlockCallback(new FreeBlockCallback() {
                @Override
                public void onSuccess(String cardId, FreeBlockView updateView) {
                    ChattingPerformanceTrack.getInstance().setLastChangeTime(SystemClock.elapsedRealtime());
                }

                @Override
                public void onFailed(String cardId, FreeBlockException exception) {
                }
            });
            holder.mFreeBlockCardView.setOnCardViewActionChainListener(this);
            holder.mFreeBlockCardView.setMessage(message);
            holder.mFreeBlockCardView.setNewStyle(isNewStyle());
            // The rendered FreeBlockView is cached per cache id, so a rebind reuses it instead of
            // building a new one from the engine; a null result from setTemplate is not cached.
            FreeBlockView freeBlockView = presenterBusinessCard.getFbBizCardViewCache(cacheId);
            if (freeBlockView != null) {
                holder.mFreeBlockCardView.setTemplate(freeBlockView, mWrapper);
            } else {
                freeBlockView = holder.mFreeBlockCardView.setTemplate(presenterBusinessCard.getFreeBlockEngine(mContext), mWrapper);
                if (freeBlockView != null) {
                    presenterBusinessCard.addFbBizCardViewCache(cacheId, freeBlockView);
                }
            }
            trackMCDynamicCardShow(v, mWrapper, getUlrCardType());
        } else {
            // With no card yet, the view is cleared and given the full width budget and a fixed
            // height; e.g. 170 density units at density 3 is 510 px.
            lp.width = mSendMaxWidth;
            lp.height = (int) (mDensity * (mIsProductUrl ? 276 : 170));
            holder.mFreeBlockCardView.removeAllViews();
            // High-tier devices call start on the empty card view, and other devices call finish.
            if (mHighDevice) {
                holder.mFreeBlockCardView.start();
            } else {
                holder.mFreeBlockCardView.finish();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the fallback URL text opens the menu, and the event is consumed in every case.
        if (v instanceof TextView) {
            displayActionMenu();
        }
        return true;
    }

    @Override
    public void reloadCard() {
        // Dropping the wrapper and this message's card cache makes the next onBindView load the
        // card again.
        mWrapper = null;
        PresenterBusinessCard.getInstance().clearFbBizCardCache(mMessage.getCacheId(), null);
    }

    @Nullable
    private String getUlrCardOrderId() {
        // Any failure along the chain, such as a null wrapper, card or data, yields null.
        try {
            return this.mWrapper.bizCard.data.getString("order_id");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 基于缓存或重新请求去更新当前卡片
     */
    private void loadByCacheOrRequestNew() {
        // The callback keeps only cards that come from memory, converting each into the wrapper;
        // other results and errors leave mWrapper as it was.
        DynamicCardManager.getInstance().parseOrUpdateCard(mCardParams, (card, error) -> {
            if (card != null) {
                boolean isFromMemory = card.isFromMemory();
                if (isFromMemory) {//复用缓存并绑定
                    mWrapper = BusinessCardUtil.convertFbCardWrapper(card.bizCard);
                }
            }
        });
    }


    @Override
    public void onCardEventChainHandled(FbEventChainData chainData, FreeBlockCardView cardView) {
        // Reports the handled event chain with the current wrapper and the stored card type field.
        trackMCDynamicCardEventChain(mWrapper, chainData, mUrlCardType);
    }

    @Override
    public void onCardRefreshData(FreeBlockCardView cardView) {
        // Refreshes with the same parameters; no callback is given, so the result is not applied
        // to this item here.
        DynamicCardManager.getInstance().refreshCard(mCardParams, null);
    }

    @Override
    public boolean needClipCorners() {
        return true;
    }

    @Override
    public int getContentBg(boolean isSelf) {
        return -1;
    }
}
