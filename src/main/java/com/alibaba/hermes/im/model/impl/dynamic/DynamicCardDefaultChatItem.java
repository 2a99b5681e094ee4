/*
 * Renders a chat message as a dynamic card and handles its clicks, long-press menu and exposure
 * side effects. The constructor fixes the card type, the fetch params, the maximum width and a
 * preview size. onBindView asks DynamicCardManager for the card and keeps only results served from
 * memory. With card data, it sizes the view, attaches listeners and fills the template from a
 * per-message view cache, a shared cache view or a newly built view. Without card data, it shows a
 * placeholder at preview size, or a retry image when the message is in the manager's error cache.
 * Read-marking and P4P recording run from each bind and are guarded by flags so each fires once
 * per item.
 */
package com.alibaba.hermes.im.model.impl.dynamic;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.model.impl.ContactChattingType;
import com.alibaba.hermes.im.model.impl.ContactsChattingItem;
import com.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterChatImpl;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.service.DynamicCardClickService;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import android.alibaba.hermes.im.util.MessageBizType;
import com.alibaba.hermes.im.view.ChatMessageMenuDialog;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.card.manager.DynamicCardManager;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbBizCardResult;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.event.FbEventChainData;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.exception.FreeBlockException;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own action-chain listener, so event chains and refresh requests from the card view
 * come back to trackMCDynamicCardEventChain and refreshCard with this item's params.
 */
public class DynamicCardDefaultChatItem extends ContactsChattingItem implements View.OnClickListener, FreeBlockCardView.OnCardViewActionChainListener {

    private static final String TAG = "CardDefaultItem";

    /**
     * Stays null until loadByCacheOrRequestNew receives a memory result, and reloadCard sets it
     * back to null; while null, onBindView draws the preview-sized placeholder instead of the
     * card.
     */
    @Nullable
    private FbCardWrapper mWrapper;

    /**
     * Records where the last memory result came from; only MEMORY_SHARED lets getSharedCacheView
     * reuse a view stored under the shared cache id.
     */
    private FbBizCardResult.ResultSource mWrapperSource;

    /**
     * Set once in the constructor and applied to the placeholder and the error-retry state, so the
     * row keeps a stable size before the card loads.
     */
    private final int mPreviewWidth;
    private final int mPreviewHeight;

    /**
     * Taken from the message element's card type, or parsed from the content when that value is
     * zero or negative.
     */
    private final int mCardType;

    /**
     * The same params object is used for parsing, refresh, retry and the shared cache id lookup,
     * so all of them refer to the same card.
     */
    private final FetchCardParams mCardParams;

    /**
     * Chooses between a running loading animation (start) and a static placeholder (finish) while
     * mWrapper is null.
     */
    private final boolean mHighDevice;

    private final float mDensity;

    /**
     * Upper bound for fill-width and fixed-width cards, and the base for the preview size.
     */
    private final int mSendMaxWidth;

    /**
     * Stops the inquiry read call from repeating on each bind; the async error handler clears it
     * so a later bind can try again.
     */
    private boolean mHasMarkRead = false;

    /**
     * Set before recording and never cleared, so the P4P exposure is recorded at most once per
     * item.
     */
    private boolean mHasMarkP4pRecord = false;

    /**
     * A registered DynamicCardClickService takes the click over completely; otherwise the action
     * is parsed from the event data and sent through a business event built by
     * DxCardBusinessEventFactory.
     */
    private final FreeBlockCardView.OnCardClickListener mOnCardClickListener = new FreeBlockCardView.OnCardClickListener() {
        @Override
        public void onCardClick(FbEventData eventData, FreeBlockCardView freeBlockCardView) {
            // Marks read status before branching, so both the service path and the default path
            // record it.
            ImMessage message = freeBlockCardView.getMessage();
            if (message != null) {
                markMsgReadStatus(message);
            }

            // 如果注册了卡片点击服务，则交由其处理
            DynamicCardClickService cardClickService = ImBizProvider.getInstance().getDynamicCardClickService();
            // In this branch the default dispatch below is skipped, and the click is tracked with
            // a null action name and null params.
            if (cardClickService != null) {
                int bizType = BusinessCardUtil.getBusinessCardType(message);
                ImBizProvider.getInstance().getDynamicCardClickService().onCardClick(
                        freeBlockCardView.getContext(),
                        eventData, bizType, message, mPresenterChat);

                trackMCDynamicCardClick(mWrapper, eventData, null, null);
                return;
            }

            String actionName = null;
            String subActionName = null;
            JSONObject actionParams = null;
            // Only data[0] is read, and only when it is a JSONObject; for example
            // {"actionName":"a","actionParams":{"type":"b"}} gives actionName "a" and
            // subActionName "b", while other shapes leave both null when the factory is called.
            if (eventData != null && eventData.data != null && eventData.data.length > 0
                    && (eventData.data[0] instanceof JSONObject)) {
                JSONObject jsonObject = (JSONObject) eventData.data[0];
                actionName = jsonObject.getString("actionName");
                actionParams = jsonObject.getJSONObject("actionParams");
                if (actionParams != null) {
                    subActionName = actionParams.getString("type");
                }
            }
            
            // With null eventData no trace or business event is sent, but the click is still
            // tracked below.
            if (eventData != null) {
                DynamicCardTraceUtil.traceClick(eventData, message, mPageTrackInfo, getCardTrackScene());

                DxCardBusinessEventFactory.IDxCardBusinessEvent bizEvent = DxCardBusinessEventFactory.createInstance(actionName, subActionName);
                // The wrapper and view are attached before send so that the event can use the card
                // data and the view it came from.
                bizEvent.attachWrapperAndCardView(mWrapper, freeBlockCardView);
                bizEvent.send(mInputViewAction, message, eventData, mPresenterChat);

                // 智能问题卡片点击后重新开始倒计时
                if (mCardType == 2023 && mPresenterChat != null) {
                    mPresenterChat.restartSmartQuestionCountDownIfNeeded();
                }
            }

            trackMCDynamicCardClick(mWrapper, eventData, actionName, actionParams);
        }
    };

    /**
     * One listener shared by all binds; setOnCardLongClickListener decides on each bind whether it
     * is attached.
     */
    private final FreeBlockCardView.OnCardLongClickListener mOnCardLongClickListener = this::displayActionMenu;

    public DynamicCardDefaultChatItem(Context context,
                                      ImMessage message,
                                      int adapterPosition,
                                      @NonNull PresenterChat presenterChat,
                                      PageTrackInfo pageTrackInfo,
                                      boolean isPreview) {
        super(context, message, adapterPosition, presenterChat, pageTrackInfo, isPreview);
        String cardMessage = message.getMessageElement().content();
        int type = message.getMessageElement().getCardType();
        // A non-positive type counts as abnormal: the type is then parsed from the content, and
        // the case is reported at the end of the constructor.
        boolean abnormity = type <= 0;
        mCardType = abnormity ? BusinessCardUtil.getBusinessCardType(cardMessage) : type;

        mCardParams = DynamicCardTraceUtil.buildCardParamsWithMessage(message, presenterChat, "DynamicCardDefaultChatItem");

        // The context must be an Activity, because the cast fails for any other Context.
        Activity activity = (Activity) context;
        mDensity = ScreenSizeUtil.getDeivceDensity(activity);
        boolean chatHistory = isChatHistory();
        mSendMaxWidth = getMaxSendWidth(activity, chatHistory, mDensity);
        
        Size previewCardSize;
        // Live chats compute the preview size from the message itself, while chat history uses
        // only the type-based default; history also never saves rendered sizes in onSuccess.
        if (!chatHistory) {
            previewCardSize = DynamicCardUtil.getPreviewCardSize(message, type, mSendMaxWidth, mDensity);
        } else {
            previewCardSize = DynamicCardUtil.getDefaultPreviewCardSize(type, mSendMaxWidth, mDensity);
        }
        mPreviewWidth = previewCardSize.getWidth();
        mPreviewHeight = previewCardSize.getHeight();
        ImLog.dd(TAG, () -> "DynamicCardDefaultChatItem previewWidth=" + mPreviewWidth + ", previewHeight:" + mPreviewHeight
                + ", cacheId="+message.getCacheId());

        mHighDevice = NirvanaDevice.isHighLevelDevice();

        if (abnormity) {
            DynamicCardTraceUtil.trackDynamicCardType(message.getId(), cardMessage);
        }
    }
    
    /**
     * 动态卡片自定义圆角4条圆角
     */
    private void clipCornersCustom(DynamicCardViewHolder viewHolder, boolean selfMessage) {
        // Three corners get the default radius and one gets 0, and the zero corner's position
        // depends on whether the message is the user's own.
        float defaultRadius = getDefaultCardRadius();
        if (selfMessage) {
            //右边卡片
            viewHolder.mCardCorner.setRadius(defaultRadius, defaultRadius, 0, defaultRadius);
        } else {
            //左边卡片
            viewHolder.mCardCorner.setRadius(0, defaultRadius, defaultRadius, defaultRadius);
        }
    }

    /**
     * A positive biz type in the extra info wins; when the extra info is missing or its biz type
     * is 0, the value is derived from mCardType.
     */
    @Override
    public long getMessageBizType() {
        // 扩展信息中没有biz type时, 使用cardType转换biz type
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(mMessage);
        if (extraInfo != null && extraInfo.getBasicMessageInfo().getBizType() > 0) {
            return extraInfo.getBasicMessageInfo().getBizType();
        }
        return MessageBizType.cardType2BizType(mCardType);
    }

    @Override
    public boolean isNeedShowAvatar() {
        // 智能接待卡片, 以及本地的智能问题卡片, 总是显示头像
        if (isSmartReceptionCard() || (mCardType == 2023 && mMessage.isLocalMsg())) {
            return true;
        } else {
            return super.isNeedShowAvatar();
        }
    }

    public boolean isSmartReceptionCard() {
        return mCardType == 2009;
    }

    /**
     * 判断是否需要触发智能问题卡片的倒计时
     */
    public boolean needTriggerSmartQuestionCountDown() {
        // Every condition must hold: card type 2024, extra info with a trigger biz id, the
        // auto-reception flag, not the user's own message, and not a local card shown as sent by
        // the target.
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(mMessage);
        return mCardType == 2024
                && extraInfo != null
                && extraInfo.getBasicMessageInfo().getTriggerBizId() != null
                && extraInfo.getBasicMessageInfo().getExtParams().isAutoReception()
                && !selfMessage()
                && !HermesAtmUtils.isSelfLocalCardSendAsTarget(mMessage);
    }

    @Override
    public void onBindView(View view, ImMessage imMessage, boolean selfMessage) {
        ImLog.dd(TAG, () -> "default_onBindView:" + imMessage.getId()+",cacheId="+imMessage.getCacheId());
        // The view holder must have been stored as the view's tag; without it, nothing is bound.
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }

        DynamicCardViewHolder viewHolder = (DynamicCardViewHolder) tag;

        ViewGroup.LayoutParams lpCardView = viewHolder.mFreeBlockCardView.getLayoutParams();

        String msgCacheId = imMessage.getCacheId();
        DynamicCardManager cardManager = DynamicCardManager.getInstance();
        // The error cache is checked first, so no load is tried; the way out of this state is the
        // retry image's click.
        if (cardManager.hasErrorBizCardCache(msgCacheId)) {
            lpCardView.width = mPreviewWidth;
            lpCardView.height = mPreviewHeight;
            showErrorRetry(viewHolder.mFreeBlockCardView);
            return;
        }

        // 如果wrapper为null，先加载，下次重新bindView的时候就有了
        loadByCacheOrRequestNew();

        if (mWrapper != null) {
            // These flags are written again on every bind, so the wrapper always matches the
            // current side, card type and debug mode.
            mWrapper.sendMsg = selfMessage;
            mWrapper.cardType = mCardType;
            mWrapper.debugOrHook = mDebugOrHook;
            FbBizCard bizCard = mWrapper.bizCard;

            // 计算卡片宽高
            if (bizCard.layout.fill()) {
                // 卡片占满宽度
                lpCardView.width = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(mSendMaxWidth, View.MeasureSpec.EXACTLY);
            } else if (bizCard.layout.fixWidth()) {
                // 卡片宽度固定
                lpCardView.width = Math.min((int) (mDensity * bizCard.layout.width), mSendMaxWidth);

                if (BusinessCardUtil.isDxCard(bizCard.template.templateName)) {
                    mWrapper.useDefaultWidthHeightSpec = true;
                }
            } else {
                // 自适应类型的卡片不限制宽度，让其自己wrap_content, 靠内容自适应宽度
                lpCardView.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // 卡片高度总是自适应
            lpCardView.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // 绑定卡片点击事件
            viewHolder.mFreeBlockCardView.setOnCardClickListener(mOnCardClickListener);
            // Whether a long-click menu exists depends on the message side, the card type and
            // debug mode.
            setOnCardLongClickListener(viewHolder.mFreeBlockCardView);
            viewHolder.mFreeBlockCardView.setOnCardViewActionChainListener(this);
            // A new callback is set on each bind; a successful render updates the chat's
            // last-change time.
            viewHolder.mFreeBlockCardView.setFreeBlockCallback(new FreeBlockCallback() {
                @Override
                public void onSuccess(String templateName, FreeBlockView view) {
                    ChattingPerformanceTrack.getInstance().setLastChangeTime(SystemClock.elapsedRealtime());
                    // Rendered sizes are saved only outside chat history, which matches the
                    // constructor reading sizes from the message only there.
                    if (!isChatHistory()) {
                        DynamicCardUtil.saveCardSizeToMsgLocalExt(view, mCardType, mMessage, mSelfAliId);
                    }
                }

                @Override
                public void onFailed(String templateName, FreeBlockException exception) {
                    ImLog.eMsg(TAG, "setFreeBlockCallback onFailed. templateName=" + templateName + ",e=" + exception);
                }
            });

            // 设置新旧UI样式
            boolean isNewStyle = isNewStyle();
            viewHolder.mFreeBlockCardView.setMessage(imMessage);
            viewHolder.mFreeBlockCardView.setNewStyle(isNewStyle);

            // 设置卡片内容
            PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
            // 如果内存缓存里面有，就直接去get
            FreeBlockView cachedView = presenterBusinessCard.getFbBizCardViewCache(msgCacheId);
            if (cachedView != null) {
                viewHolder.mFreeBlockCardView.setTemplate(cachedView, mWrapper);
            } else {
                FreeBlockView sharedCacheView = getSharedCacheView();
                if (sharedCacheView != null) {
                    // Reusing a shared view also copies its width and height, so the reused view
                    // keeps the dimensions it was built with.
                    updateWithSharedCacheView(viewHolder, sharedCacheView);
                } else {
                    HashMap<String, String> trackTypeMap = new HashMap<>();
                    trackTypeMap.put("messageId", imMessage.getId());
                    PageTrackInfo pageTrackInfo = mPageTrackInfo;
                    if (pageTrackInfo != null) {
                        trackTypeMap.put("pageName", pageTrackInfo.getPageName());
                    }
                    // 无共享模板、无内存缓存时, 设置模板并缓存生成的卡片视图
                    FreeBlockView dynamicCardView = viewHolder.mFreeBlockCardView.setTemplate(presenterBusinessCard.getFreeBlockEngine(mContext), mWrapper, null, trackTypeMap);
                    if (dynamicCardView != null) {
                        presenterBusinessCard.addFbBizCardViewCache(msgCacheId, dynamicCardView);
                    }
                }
            }
        } else {
            // Placeholder state: the old content is removed and the preview size is applied.
            lpCardView.width = mPreviewWidth;
            lpCardView.height = mPreviewHeight;
            // 高端机显示加载动画
            viewHolder.mFreeBlockCardView.removeAllViews();
            if (mHighDevice) {
                // A message id in the robot loading set gets start(true) once and is then removed,
                // so later binds of the same message fall back to start(false).
                if (PresenterChatImpl.mRobotLoadingMessageIdSet != null
                        && PresenterChatImpl.mRobotLoadingMessageIdSet.contains(getData().getId())) {
                    viewHolder.mFreeBlockCardView.start(true);
                    PresenterChatImpl.mRobotLoadingMessageIdSet.remove(getData().getId());
                } else {
                    viewHolder.mFreeBlockCardView.start(false);
                }
            } else {
                viewHolder.mFreeBlockCardView.finish();
            }
        }

        // needClipCorners returns false in this class, so the custom corner clipping is applied on
        // every bind.
        if (!needClipCorners()) {
            clipCornersCustom(viewHolder, selfMessage);
        }

        // 卡片外描边
        if (isChatPlatform()) {
            boolean needExtraBorder = DynamicCardUtil.needCardExtraBorder(mWrapper, mCardType);
            viewHolder.mCardCorner.setBorderWidth(needExtraBorder ? DP_1 : 0);
        }

        //埋点上屏时间
        trackMCDynamicCardShow(view, mWrapper);
        markInquiryCardRead();
        recordP4pInfoWhenExposed();
    }

    /**
     * A shared view is used only when the card came from shared memory and the params carry a
     * non-empty shared cache id.
     */
    private FreeBlockView getSharedCacheView() {
        if (mWrapperSource == FbBizCardResult.ResultSource.MEMORY_SHARED
                && mCardParams != null
                && !TextUtils.isEmpty(mCardParams.getSharedCacheId())) {
            return PresenterBusinessCard.getInstance().getFbBizCardViewCache(mCardParams.getSharedCacheId());
        }
        return null;
    }

    private void updateWithSharedCacheView(@NonNull DynamicCardViewHolder viewHolder, @NonNull FreeBlockView freeBlockView) {
        ViewGroup.LayoutParams layoutParams = viewHolder.mFreeBlockCardView.getLayoutParams();
        layoutParams.width = freeBlockView.getView().getLayoutParams().width;
        layoutParams.height = freeBlockView.getView().getLayoutParams().height;
        viewHolder.mFreeBlockCardView.setTemplate(freeBlockView, mWrapper);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // Only card type 2003 tracks a card click from a tap on the item itself.
        if (mCardType == 2003) {
            trackMCDynamicCardClick(mWrapper, null, null, null);
        }
    }

    @Override
    public void reloadCard() {
        // Clearing the wrapper and the cached view makes the next bind show the placeholder and
        // load the card again.
        mWrapper = null;
        PresenterBusinessCard.getInstance().clearFbBizCardCache(mMessage.getCacheId(), (success, e) -> {
            // 调试状态下需要重新刷新底层卡片缓存
            if (ImDebug.debug()) {
                DynamicCardManager.getInstance().refreshCard(
                        DynamicCardTraceUtil.buildCardParamsWithMessage(mMessage, mPresenterChat, "refreshCard"),
                        null);
            }
        });
    }

    @Override
    public int getContentBg(boolean selfMessage) {
        return -1;
    }

    @Override
    public boolean needClipCorners() {
        return false;
    }

    /**
     * Builds the menu from the card type and feature checks; an empty list shows no dialog.
     */
    private void displayActionMenu(final FreeBlockCardView cardView) {
        if (mMessage == null) {
            return;
        }
        final List<ChatMessageMenuItem> menus = new ArrayList<>();

        // 富文本卡片支持撤回
        if (isRichTextCard() && supportRecall()) {
            menus.add(ChatMessageMenuItem.RECALL);
        }

        // 富文本卡片支持删除
        if (isRichTextCard() && supportDelete()) {
            menus.add(ChatMessageMenuItem.DELETE);
        }

        // support risk report
        if (supportRiskReport()) {
            menus.add(ChatMessageMenuItem.RISK_REPORT);
        }

        if (mDebugOrHook) {
            menus.addAll(getDebugMenus());
        }

        showContextMenuDialog(menus);
    }

    private void showContextMenuDialog(final List<ChatMessageMenuItem> menus) {
        // With an empty list, neither the dialog nor the long-click tracking happens.
        if (menus != null && !menus.isEmpty()) {
            ContextMenuDialog contextMenuDialog = new ChatMessageMenuDialog(mContext, menus);

            contextMenuDialog.setOnItemClickListener((parent, view, position, id) -> {
                // The choice is looked up by position in the same list the dialog was built from,
                // so the two keep the same order.
                ChatMessageMenuItem selectedMenu = menus.get(position);
                if (ChatMessageMenuItem.RECALL == selectedMenu) {
                    recall();
                } else if (ChatMessageMenuItem.DELETE == selectedMenu) {
                    deleteMessage();
                } else if (ChatMessageMenuItem.RISK_REPORT == selectedMenu) {
                    riskReportMessage();
                } else {
                    // debug hook 菜单
                    handleDialogMenusForDebug(selectedMenu);
                }
            });

            contextMenuDialog.show();

            trackMessageLongClick();
        }
    }

    private void setOnCardLongClickListener(FreeBlockCardView cardView) {
        // The listener is attached for the user's own type 2003 cards in a normal chat, for cards
        // that support risk reports, or in debug mode; otherwise it is removed so a recycled view
        // drops the old listener.
        if (selfMessage() && isRichTextCard() && isChatNormal()) {
            cardView.setOnCardLongClickListener(mOnCardLongClickListener);
        } else if (supportRiskReport()) {
            cardView.setOnCardLongClickListener(mOnCardLongClickListener);
        } else if (ImDebug.debug()) {
            cardView.setOnCardLongClickListener(mOnCardLongClickListener);
        } else {
            cardView.setOnCardLongClickListener(null);
        }
    }

    /**
     * 询盘卡片曝光后标记为已读
     */
    private void markInquiryCardRead() {
        // Applies only to received cards of type 6 whose message element is present.
        if (mCardType == 6 && !mSelfMessage && mMessage != null && mMessage.getMessageElement() != null) {
            if (mHasMarkRead) {
                return;
            }
            mHasMarkRead = true;
            // Runs on a network thread: it parses the card params into a string map and calls the
            // read API only when encryTradeId is present; empty params or a missing key end the
            // call quietly with the flag left set.
            Async.on(() -> {
                String cardParams = PaasMessageUtils.getCardParams(mMessage);
                if (TextUtils.isEmpty(cardParams)) {
                    return null;
                }
                Map map = JsonMapper.json2HashMap(cardParams, String.class, String.class);
                if (map != null && map.containsKey("encryTradeId")) {
                    String encryTradeId = (String) map.get("encryTradeId");
                    if (ImLog.debug()) {
                        ImLog.dMsg("DynamicCard", "markInquiryCardRead cardType=" + mCardType);
                    }
                    BizChat.getInstance().markInquiryCardRead(mPresenterChat.getSelfAliId(), encryTradeId);
                    ImUtils.monitorUT("markInquiryCardReadMonitor",
                            new TrackMap("selfId", mPresenterChat.getSelfAliId()).addMap("cardType", mCardType)
                                    .addMap("msgId", mMessage.getId()));
                }
                return null;
            }).error(e -> {
                // Clearing the flag on failure lets the next bind retry the call.
                mHasMarkRead = false;
            }).fireNetworkAsync();
        }
    }

    private void recordP4pInfoWhenExposed() {
        // Chat history never records P4P exposure.
        if (isChatHistory()) {
            return;
        }
        if (mHasMarkP4pRecord) {
            return;
        }
        mHasMarkP4pRecord = true;
        DynamicCardTraceUtil.p4pExposeInfoRecord(mWrapper, mMessage.getId());
    }

    @Override
    public boolean supportRiskReport() {
        // Both the base check and the card type check must pass.
        return super.supportRiskReport() && supportRiskReportCardType();
    }

    private boolean supportRiskReportCardType() {
        // Only card types 2003, 6 and 20 can be risk-reported.
        return isRichTextCard()
                || mCardType == 6
                || mCardType == 20;
    }

    private boolean isRichTextCard() {
        return mCardType == 2003;
    }

    @Override
    public void setOthersProfile(ContactChattingType.ContactsChattingItemViewHolder vh, boolean hasRemark) {
        // For type 2009 and 2023 cards, the avatar and name come from the target user in the
        // contact service rather than from the base item.
        if (isSmartReceptionCard() || mCardType == 2023) {
            if (vh.avatar.getVisibility() == View.VISIBLE) {
                ImUserProfile userProfile = null;
                ImUser targetUser = ImEngine.withAliId(mSelfAliId).getImContactService().getUser(mPresenterChat.getTargetAliId());
                if (targetUser != null) {
                    userProfile = targetUser.getUserProfile();
                }
                if (userProfile != null) {
                    // With a remark the original name is shown; otherwise the display name is
                    // shown.
                    String name = hasRemark ? targetUser.getOriginName() : targetUser.getDisplayName();
                    vh.avatar.loadAvatar(userProfile.getAvatar(), name);
                    if (vh.senderName.getVisibility() == View.VISIBLE) {
                        vh.senderName.setText(name);
                    }
                } else {
                    // Without a profile, the avatar and name are cleared so the row does not show
                    // values from a previous bind.
                    vh.avatar.loadAvatar(null, null);
                    if (vh.senderName.getVisibility() == View.VISIBLE) {
                        vh.senderName.setText("");
                    }
                }

            }
        } else {
            super.setOthersProfile(vh, hasRemark);
        }
    }

    @Override
    public boolean showAsSendMessage() {
        // A local card sent as the target is always drawn as a received message.
        if (HermesAtmUtils.isSelfLocalCardSendAsTarget(mMessage)) {
            return false;
        }
        return super.showAsSendMessage();
    }

    /**
     * 解析或更新卡片数据，结果来自内存时直接使用
     */
    private void loadByCacheOrRequestNew() {
        DynamicCardManager cardFactory = DynamicCardManager.getInstance();
        // Only results served from memory are kept; as the comment in onBindView says, the card is
        // expected to be there on the next bind.
        cardFactory.parseOrUpdateCard(mCardParams, (result, e) -> {
            if (result != null && result.isFromMemory()) {
                mWrapper = BusinessCardUtil.convertFbCardWrapper(result.bizCard);
                mWrapperSource = result.resultSource;
            }
        });
    }

    private void showErrorRetry(FreeBlockCardView freeBlockCardView) {
        // Stops the loading state, then shows a centered retry image in place of the card.
        freeBlockCardView.removeAllViews();
        freeBlockCardView.finish();
        View retryView = createRetryView(freeBlockCardView);
        freeBlockCardView.addView(retryView);
    }

    private View createRetryView(FreeBlockCardView freeBlockCardView) {
        ImageView imageView = new ImageView(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.ic_hermes_card_error_retry);
        // On tap it clears the image, starts loading, refreshes the card with the same params and
        // tracks the retry with the card type.
        imageView.setOnClickListener(v -> {
            freeBlockCardView.removeAllViews();
            freeBlockCardView.start();
            DynamicCardManager.getInstance().refreshCard(mCardParams, null);
            TrackMap trackMap = new TrackMap("type", mCardType);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "dynamicCardRetry", trackMap);
        });
        return imageView;
    }

    @Override
    public void onCardEventChainHandled(FbEventChainData data, FreeBlockCardView view) {
        // Chain events are tracked with this item's current wrapper, which may be null.
        trackMCDynamicCardEventChain(mWrapper, data, null);
    }

    @Override
    public void onCardRefreshData(FreeBlockCardView view) {
        // Refreshes through the same params the item loads with, so the result reaches this
        // message's cache entry.
        DynamicCardManager cardFactory = DynamicCardManager.getInstance();
        cardFactory.refreshCard(mCardParams, null);
    }

    /**
     * 获取发送端卡片的最大可用宽度：设备宽度减去 92dp，聊天历史中再减去 20dp
     */
    public static int getMaxSendWidth(Activity activity, boolean chatHistory, float density) {
        // A zero density is treated as unknown and read from the activity again.
        if (density == 0) {
            density = ScreenSizeUtil.getDeivceDensity(activity);
        }
        // Example: a 1080 px screen at density 3 gives 1080 - 276 = 804 px, and chat history
        // removes another 20 × 3 = 60 px, leaving 744.
        return (int) (ScreenSizeUtil.getDeviceWidth(activity)
                - 92 * density
                - (chatHistory ? (8 * 1 + 12 + 0) * density : 0));
    }
}
