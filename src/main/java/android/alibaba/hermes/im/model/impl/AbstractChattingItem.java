/*
 * Base for chat list items that each wrap one ImMessage and report how it is shown and clicked.
 * The constructor fixes, once, the group flag, the message author, the local user's login id and
 * whether that user sent the message, and parses the message's ext data. Presenters, options,
 * input callbacks and chat context are injected afterwards through setters. The tracking helpers
 * all build the same core TrackMap from those fixed fields and the presenter's ids, then either
 * send click events or attach exposure parameters to a view, with the card variants adding card
 * fields on top. needShowAnimation combines a runtime flag, an explicit override and the parsed
 * ext data.
 */
package android.alibaba.hermes.im.model.impl;

import com.alibaba.hermes.im.ChatHistoryActivity;
import com.alibaba.hermes.im.ChattingActivityV2;
import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.hermes.HermesModuleOptions;
import com.alibaba.im.common.message.ChatContext;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.alibaba.support.func.AFunc;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * bindToView and the click hooks are empty, and getMessageBizType returns 0, so a subclass that
 * overrides nothing is tracked with messageType 0.
 */
public abstract class AbstractChattingItem implements ChattingMultiItem<ImMessage> {
    protected ImMessage mMessage;
    protected int type;
    protected Context mContext;
    protected PresenterChat mPresenterChat;
    /**
     * These three are fixed from the presenter and message given to the constructor;
     * setPresenterChat later swaps the presenter used for conversation and target ids but does not
     * recompute them.
     */
    protected final boolean mIsTribe;
    protected final boolean mSelfMessage;
    protected final String mSelfLoginId;
    protected PresenterTranslate mPresenterTranslate;
    protected HermesModuleOptions mHermesModuleOptions;
    protected IInputPluginView.OnChildInputViewAction mInputViewAction;

    protected ChatContext mChatContext;

    /**
     * Read once from the constructor's message; setData replaces mMessage but leaves this field
     * and mIcbuExtData as they were.
     */
    private final String mMsgAuthorLoginId;
    private IcbuExtData mIcbuExtData;
    /**
     * Null means there is no explicit override; once setShouldShowAnimation runs,
     * needShowAnimation returns that value instead of applying the ext data rule.
     */
    private Boolean shouldShowAnimation = null;
    protected PageTrackInfo mPageTrackInfo;
    private BusinessTrackInterface mBusinessTrackInterface;

    protected static final int colorWhite = Color.rgb(255, 255, 255);
    protected static final int colorGrey = Color.rgb(51, 51, 51);
    /**
     * True in debug or HTTPS-hook mode; it gates the key dump at the end of
     * trackMCDynamicCardClick.
     */
    protected final boolean mDebugOrHook;

    /**
     * The message must have an author, since its id is read here. The self login id is resolved
     * before mSelfMessage because that check needs it.
     */
    public AbstractChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        this.mContext = context;
        this.mMessage = message;
        this.type = type;
        this.mPresenterChat = presenterChat;
        this.mPageTrackInfo = pageTrackInfo;
        this.mIsTribe = presenterChat.tribe();
        this.mMsgAuthorLoginId = this.mMessage.getAuthor().getId();
        this.mSelfLoginId = getSelfLoginId(presenterChat);
        this.mSelfMessage = ImUtils.isMessageSentByMySelf(mMessage, mSelfLoginId);
        this.mIcbuExtData = HermesAtmUtils.parseIcbuData(message);
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        mDebugOrHook = runtimeContext.isDebug() || runtimeContext.isHttpsHook();
    }

    @Override
    public void bindToView(View view) {

    }

    @Override
    public void onItemClick(View itemView, int longPosition) {
        // default none
    }

    @Override
    public void onItemLongClick(View itemView, int position) {

    }

    @Override
    public void setPresenterTranslate(PresenterTranslate presenterTranslate) {
        this.mPresenterTranslate = presenterTranslate;
    }

    @Override
    public void setPresenterChat(PresenterChat presenterChat) {
        this.mPresenterChat = presenterChat;
    }

    @Override
    public void setHermesModuleOptions(HermesModuleOptions hermesModuleOptions) {
        this.mHermesModuleOptions = hermesModuleOptions;
    }

    @Override
    public void setInputViewInterface(IInputPluginView.OnChildInputViewAction onChildInputViewAction) {
        this.mInputViewAction = onChildInputViewAction;
    }

    @Override
    public void setChatContext(ChatContext chatContext) {
        this.mChatContext = chatContext;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public ImMessage getData() {
        return mMessage;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void setData(ImMessage data) {
        mMessage = data;
    }

    /**
     * Prefers the presenter's self id and falls back to the signed-in account's login id when that
     * id is null or empty.
     */
    private String getSelfLoginId(PresenterChat presenterChat) {
        String selfLoginId = presenterChat.getSelfLoginId();
        if (TextUtils.isEmpty(selfLoginId)) {
            selfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        }
        return selfLoginId;
    }

    /**
     * Tracks a click on this message.
     */
    protected void trackMCMessageClick() {
        // Returns quietly when there is no message. spm joins a fixed prefix, the biz type and
        // getMessageBizType, so a one-to-one chat with the default type gives
        // a271p.8146839.single.0.
        if (mMessage == null) {
            return;
        }
        String bizType = mIsTribe ? "group" : "single";
        String spm = "a271p.8146839." + bizType + "." + getMessageBizType();
        TrackMap msgClickTrackMap = new TrackMap("messageId", mMessage.getId());
        msgClickTrackMap.addMap("messageType", getMessageBizType())
                .addMap("senderId", mSelfMessage ? mSelfLoginId : mMsgAuthorLoginId)
                .addMap("sendTime", mMessage.getSendTimeInMillisecond())
                .addMap("clickTime", System.currentTimeMillis())
                .addMap("spm", spm)
                .addMap("imChannel", ImChannelHelper.getInstance().getChannelName())
                .addMap("bizType", bizType);

        // In a group the receiver is the conversation id, also sent as groupId. In a one-to-one
        // chat it is the peer when the local user sent the message and the local user otherwise,
        // so a received message reports the self login id as receiverId.
        String receiverId;
        if (mIsTribe) {
            receiverId = mPresenterChat.getConversationId();
            msgClickTrackMap.addMap("groupId", receiverId);
        } else if (mSelfMessage) {
            receiverId = mPresenterChat.getTargetLoginId();
        } else {
            receiverId = mSelfLoginId;
        }
        msgClickTrackMap.addMap("receiverId", receiverId);
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "2020MC_Message_Click", msgClickTrackMap);
    }

    /**
     * Overload for cards without a type name; null makes isUrlCard false and makes cardType fall
     * back to the wrapper's cardType.
     */
    protected void trackMCDynamicCardClick(FbCardWrapper cardWrapper, FbEventData eventData, String clickActionName, JSONObject clickArgs) {
        trackMCDynamicCardClick(cardWrapper, eventData, clickActionName, clickArgs, null);
    }


    /**
     * track 微动态卡片的点击
     */
    protected void trackMCDynamicCardClick(FbCardWrapper cardWrapper, FbEventData eventData, String clickActionName, JSONObject clickArgs, String cardTypeName) {
        // 参数准备
        if (cardWrapper == null || mMessage == null || mMessage.getMessageElement() == null) {
            return;
        }
        // Nothing is sent without a card wrapper, a message or its element. The first part repeats
        // trackMCMessageClick, so a card click also counts as a message click; the same map is
        // then extended and sent again as a card click.
        String bizType = mIsTribe ? "group" : "single";
        String spm = "a271p.8146839." + bizType + "." + getMessageBizType();
        TrackMap msgClickTrackMap = new TrackMap("messageId", mMessage.getId());
        msgClickTrackMap.addMap("messageType", getMessageBizType())
                .addMap("senderId", mSelfMessage ? mSelfLoginId : mMsgAuthorLoginId)
                .addMap("sendTime", mMessage.getSendTimeInMillisecond())
                .addMap("clickTime", System.currentTimeMillis())
                .addMap("spm", spm)
                .addMap("imChannel", ImChannelHelper.getInstance().getChannelName())
                .addMap("bizType", bizType);

        String receiverId;
        if (mIsTribe) {
            receiverId = mPresenterChat.getConversationId();
            msgClickTrackMap.addMap("groupId", receiverId);
        } else if (mSelfMessage) {
            receiverId = mPresenterChat.getTargetLoginId();
        } else {
            receiverId = mSelfLoginId;
        }
        msgClickTrackMap.addMap("receiverId", receiverId);
        // First event: the plain message click, sent before any card fields are added.
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "2020MC_Message_Click", msgClickTrackMap);

        // 准备点击事件track 数据
        msgClickTrackMap.addMap("cardUrl", mMessage.getMessageElement().content());
        // clickContentId is added only when the card data carries a non-empty value.
        if (cardWrapper.bizCard != null && cardWrapper.bizCard.data != null) {
            String clickContentId = cardWrapper.bizCard.data.getString("clickContentId");
            if (!TextUtils.isEmpty(clickContentId)) {
                msgClickTrackMap.addMap("clickContentId", clickContentId);
            }
        }
        // A null or empty action name is reported as openUrl.
        msgClickTrackMap.addMap("clickActionName", TextUtils.isEmpty(clickActionName) ? "openUrl" : clickActionName);
        // A failure while serializing the click arguments is swallowed, so the event still goes
        // out, just without clickActionArgs.
        if (clickArgs != null) {
            try {
                msgClickTrackMap.addMap("clickActionArgs", JsonMapper.getJsonString(clickArgs));
            } catch (Exception e) {
                // ignore
            }
        }

        // isUrlCard is true exactly when a type name was passed, and that name then replaces the
        // wrapper's cardType.
        msgClickTrackMap.addMap("isUrlCard", cardTypeName != null);
        msgClickTrackMap.addMap("scene", getCardTrackScene());
        msgClickTrackMap.addMap("cardType", (cardTypeName != null) ? cardTypeName : String.valueOf(cardWrapper.cardType));

        // Each exposeInfo entry is copied into the map with its value turned into a string. An
        // exposeInfo that is not a JSON object is ignored, and an error while iterating quietly
        // stops the copy.
        if (cardWrapper.bizCard != null && cardWrapper.bizCard.data != null) {
            Object exposeInfoObject = cardWrapper.bizCard.data.get("exposeInfo");
            if (exposeInfoObject instanceof JSONObject) {
                JSONObject exposeInfo = (JSONObject) exposeInfoObject;
                try {
                    Iterator<String> iterator = exposeInfo.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        msgClickTrackMap.addMap(key, String.valueOf(exposeInfo.get(key)));
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        // The event's extraInfo is merged last, after every field above.
        if (eventData != null && eventData.extraInfo != null && eventData.extraInfo.size() > 0) {
            msgClickTrackMap.putAll(eventData.extraInfo);
        }

        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "2020MC_MessageCard_Click", msgClickTrackMap);

        // In debug or hook mode every key and value of the final map is logged.
        if (mDebugOrHook) {
            Iterator<String> iterator = msgClickTrackMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Log.d("trackMCDynamicCardClick", key + "=" + msgClickTrackMap.get(key));
            }
        }
    }

    /**
     * Unlike the card variants this reads mMessage without a null check, so a message is required.
     * No event is sent; the parameters are stored on the view under the message-show block with a
     * per-message key, i.e. 2020MC_Message_Show_ followed by the message id.
     */
    protected void trackMCMessageShow(View view) {
        String msgShowKey = TRACK_MSG_SHOW_BLOCK + "_" + mMessage.getId();
        String bizType = mIsTribe ? "group" : "single";
        int messageBizType = getMessageBizType();
        String spm = "a271p.8146839." + bizType + "." + messageBizType;
        TrackMap msgShowTrackMap = new TrackMap("messageId", mMessage.getId())
                .addMap("messageType", messageBizType)
                .addMap("senderId", mSelfMessage ? mSelfLoginId : mMsgAuthorLoginId)
                .addMap("sendTime", mMessage.getSendTimeInMillisecond())
                .addMap("showTime", System.currentTimeMillis())
                .addMap("spm", spm)
                .addMap("bizType", bizType);

        String receiverId;
        if (mIsTribe) {
            receiverId = mPresenterChat.getConversationId();
            msgShowTrackMap.addMap("groupId", receiverId);
        } else if (mSelfMessage) {
            receiverId = mPresenterChat.getTargetLoginId();
        } else {
            receiverId = mSelfLoginId;
        }
        msgShowTrackMap.addMap("receiverId", receiverId);

        getBusinessTrackInterface().setViewParam(view, TRACK_MSG_SHOW_BLOCK, msgShowKey, msgShowTrackMap);
    }

    /**
     * Default tracking type; a subclass can override it to change both messageType and the last
     * part of spm.
     */
    protected int getMessageBizType() {
        return 0;
    }

    /**
     * Block names for view exposure; per-message keys append an underscore and the message id.
     */
    private static final String TRACK_MSG_SHOW_BLOCK = "2020MC_Message_Show";
    private static final String TRACK_CARD_SHOW_BLOCK = "2020MC_MessageCard_Show";

    /**
     * Overload without a card type name, so the card is tracked with isUrlCard false and its own
     * cardType.
     */
    protected void trackMCDynamicCardShow(View view, FbCardWrapper cardWrapper) {
       trackMCDynamicCardShow(view, cardWrapper, null);
    }

    /**
     * Tracks the exposure of this message and of its card.
     */
    protected void trackMCDynamicCardShow(View view, FbCardWrapper fbCardWrapper, String cardTypeName) {
        // 参数准备
        if (fbCardWrapper == null || mMessage == null || mMessage.getMessageElement() == null) {
            return;
        }
        // Returns without tracking when the card wrapper, message or element is missing. The
        // message-show parameters are attached first, then the same map gets card fields and is
        // attached again under the card-show block with its own key.
        String msgShowKey = TRACK_MSG_SHOW_BLOCK + "_" + mMessage.getId();

        String bizType = mIsTribe ? "group" : "single";
        int messageBizType = getMessageBizType();
        String spm = "a271p.8146839." + bizType + "." + messageBizType;
        final TrackMap msgShowTrackMap = new TrackMap("messageId", mMessage.getId())
                .addMap("messageType", messageBizType)
                .addMap("senderId", mSelfMessage ? mSelfLoginId : mMsgAuthorLoginId)
                .addMap("sendTime", mMessage.getSendTimeInMillisecond())
                .addMap("showTime", System.currentTimeMillis())
                .addMap("spm", spm)
                .addMap("bizType", bizType);


        String receiverId;
        if (mIsTribe) {
            receiverId = mPresenterChat.getConversationId();
            msgShowTrackMap.addMap("groupId", receiverId);
        } else if (mSelfMessage) {
            receiverId = mPresenterChat.getTargetLoginId();
        } else {
            receiverId = mSelfLoginId;
        }
        msgShowTrackMap.addMap("receiverId", receiverId);

        // Uses the same block and key format as trackMCMessageShow.
        getBusinessTrackInterface().setViewParam(view, TRACK_MSG_SHOW_BLOCK, msgShowKey, msgShowTrackMap);

        String cardShowKey = TRACK_CARD_SHOW_BLOCK + "_" + mMessage.getId();
        // 准备卡片展示数据
        msgShowTrackMap.addMap("cardUrl", mMessage.getMessageElement().content());
        // Card exposure adds the card URL, the host scene, isUrlCard and cardType, plus every
        // exposeInfo entry as a string, as the click path does.
        msgShowTrackMap.addMap("scene", getCardTrackScene());
        msgShowTrackMap.addMap("isUrlCard", cardTypeName != null);
        msgShowTrackMap.addMap("cardType", (cardTypeName != null) ? cardTypeName : String.valueOf(fbCardWrapper.cardType));

        if (fbCardWrapper.bizCard != null && fbCardWrapper.bizCard.data != null) {
            Object exposeInfoObject = fbCardWrapper.bizCard.data.get("exposeInfo");
            if (exposeInfoObject instanceof JSONObject) {
                JSONObject exposeInfo = (JSONObject) exposeInfoObject;
                try {
                    Iterator<String> iterator = exposeInfo.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        msgShowTrackMap.addMap(key, String.valueOf(exposeInfo.get(key)));
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }

        getBusinessTrackInterface().setViewParam(view, TRACK_CARD_SHOW_BLOCK, cardShowKey, msgShowTrackMap);
    }

    /**
     * Cached scene name, filled on the first getCardTrackScene call.
     */
    private String mCardTrackScene;

    protected String getCardTrackScene() {
        // The scene follows the host Context's class, checked once and then reused:
        // ChattingActivityV2 gives chat, ChatHistoryActivity gives chatHistory, anything else
        // gives other.
        if (mCardTrackScene != null) {
            return mCardTrackScene;
        }
        if (mContext instanceof ChattingActivityV2) {
            mCardTrackScene = "chat";
        } else if (mContext instanceof ChatHistoryActivity) {
            mCardTrackScene = "chatHistory";
        } else {
            mCardTrackScene = "other";
        }
        return mCardTrackScene;
    }

    protected final BusinessTrackInterface getBusinessTrackInterface() {
        // The shared tracking instance is fetched on first use and kept for later calls.
        if (mBusinessTrackInterface == null) {
            mBusinessTrackInterface = BusinessTrackInterface.getInstance();
        }
        return mBusinessTrackInterface;
    }

    protected void showClearFbBizCardCacheActionForDebug(final AFunc func) {
        // Shows a one-entry menu. Picking Reload Card runs the optional callback first and then
        // clears the business-card cache entry keyed by this message's cache id.
        ArrayList<String> actionList = new ArrayList<>();
        actionList.add("Reload Card");
        final ContextMenuDialog dialog = new ContextMenuDialog(mContext);
        dialog.setMenuArray(actionList);
        // The tapped entry's text is compared with the label added above, so the two strings must
        // stay equal for the action to run.
        dialog.setOnItemClickListener((parent, view, position, id) -> {
            String action = dialog.getItem(position);
            if (action.equals("Reload Card")) {
                if (func != null) {
                    func.call();
                }
                PresenterBusinessCard.getInstance().clearFbBizCardCache(mMessage.getCacheId());
            }
        });
        dialog.show();
    }

    public boolean needShowAnimation() {
        // Precedence: HTTPS-hook mode always returns true, then the explicit override, then the
        // ext data. Only showType equal to 1 enables the animation, and missing ext data disables
        // it.
        if (SourcingBase.getInstance().getRuntimeContext().isHttpsHook()) {
            return true;
        }
        if (shouldShowAnimation != null) {
            return shouldShowAnimation;
        }
        // default cannot show animation
        if (mIcbuExtData == null) {
            return false;
        }
        return "1".equals(mIcbuExtData.showType);
    }

    public void setShouldShowAnimation(boolean shouldShowAnimation) {
        this.shouldShowAnimation = shouldShowAnimation;
    }
}
