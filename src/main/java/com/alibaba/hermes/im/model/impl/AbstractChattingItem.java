/*
 * Models one chat message row. It holds the message and the chat presenter, turns raw item clicks
 * into single or double taps, answers scene-type questions, supplies theme resources and debug
 * menu actions, and sends tracking events. The constructor derives the sender id, self id,
 * self-sent flag, group flag and extra info once. The tracking methods read those fields and the
 * presenter to fill a TrackMap, first with message fields and then with card fields. Subclasses
 * override the empty hooks (taps, reload, delete, binding) and may supply a biz type or extra
 * arguments, which flow into every event's spm and fields.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.ChatHistoryActivity;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.translate.model.ChatMessageMenuItem;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.official.ChatPlatformActivity;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.presenter.PresenterTranslate;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.config.ChatUiThemeManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.message.ChatContext;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.freeblock.event.FbEventChainData;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for message rows; its state is set per item, and most tracking methods return early
 * when the message or card data they need is absent.
 */
public abstract class AbstractChattingItem implements ChattingMultiItem<ImMessage> {
    /**
     * Message codes posted to mHandler and dispatched by mCallback to onSingleTap and onDoubleTap.
     */
    protected static final int    SINGLE_TAP             = 1;
    protected static final int    DOUBLE_TAP             = 2;
    protected static final int    colorGrey = Color.rgb(0x33, 0x33, 0x33);
    /**
     * A second tap that comes sooner than this system double-tap window after the first one counts
     * as a double tap.
     */
    protected static final int    DOUBLE_TAP_TIMEOUT     = ViewConfiguration.getDoubleTapTimeout();

    protected Context             mContext;
    /**
     * Can be replaced through setData, but the fields derived from the message in the constructor
     * keep the values taken from the first message.
     */
    protected ImMessage           mMessage;
    protected int                 type;
    protected PresenterChat       mPresenterChat;
    @Nullable
    protected ChatContext         mChatContext;
    protected Handler             mHandler;
    @Nullable
    protected InputPluginViewHost mInputViewAction;
    protected PageTrackInfo       mPageTrackInfo;

    /**
     * Read from the constructor's message and never refreshed; getMessageExtScene instead reads
     * extra info again from the current mMessage.
     */
    private final IcbuMessageExtraInfo extraInfo;
    private final String          mMsgAuthorAliId;
    protected final boolean       mIsTribe;
    protected final String        mSelfAliId;
    protected final boolean       mSelfMessage;
    /**
     * Time of the last tap that could start a double tap; 0 means none is waiting, so the next
     * tap's difference is huge and it starts a new sequence.
     */
    protected long                mCurTapTime = 0L;
    @Nullable
    protected PresenterTranslate mPresenterTranslate;
    /**
     * When true, the card click tracking logs every field it sends.
     */
    protected final boolean mDebugOrHook;

    public AbstractChattingItem(Context context, ImMessage imMessage, int viewType, PresenterChat presenterChat,
                                PageTrackInfo pageTrackInfo){
        this.mContext = context;
        this.mMessage = imMessage;
        this.type = viewType;
        this.mPresenterChat = presenterChat;
        this.mPageTrackInfo = pageTrackInfo;
        // The group flag and self id are fixed here; setPresenterChat later swaps the presenter
        // but does not recompute them.
        this.mIsTribe = presenterChat.tribe();
        ImUser author = imMessage.getAuthor();
        // A message without an author leaves the sender id null, which then goes into sender
        // fields for messages not sent by self.
        mMsgAuthorAliId = author != null ? author.getAliId() : null;
        this.mSelfAliId = getSelfAliId(presenterChat);
        // Decides whether tracking reports self or author as sender and target or self as
        // receiver.
        this.mSelfMessage = ImUtils.messageSentByMySelf(imMessage, mSelfAliId);
        this.extraInfo = HermesAtmUtils.getExtraInfo(imMessage);

        this.mDebugOrHook = HermesBizUtil.debugEnv();
    }

    /**
     * Runs on the main looper; returns true for the two tap codes and false for anything else so
     * that other messages fall through to default handling.
     */
    private final Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The view stored in msg.obj by onItemClick is passed on to the tap hook.
            View view = (View) msg.obj;
            int what = msg.what;
            switch (what){
                case SINGLE_TAP:
                    onSingleTap(view);
                    return true;
                case DOUBLE_TAP:
                    onDoubleTap(view);
                    return true;
                default:
                    return false;
            }

        }
    };

    @Override
    public ImMessage getData(){
        return mMessage;
    }

    @Override
    public void setData(ImMessage msg){
        this.mMessage = msg;
    }

    public Context getContext(){
        return mContext;
    }

    @Override
    public int getItemType() {
        return type;
    }


    /**
     * Empty in the base class; subclasses bind their views.
     */
    @Override
    public void bindToView(View convertView) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Created lazily on the main looper so the tap hooks always run on the UI thread; each
        // item owns one handler.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), mCallback);
        }

        long preTapTime = mCurTapTime;
        mCurTapTime = System.currentTimeMillis();
        // Example with a 300 ms window: taps at 1000 and 1200 ms give diff 200, a double tap; the
        // first tap alone gives diff 1000 from 0 and schedules a single tap at about 1310 ms.
        long diff = mCurTapTime - preTapTime;
        if (diff < DOUBLE_TAP_TIMEOUT) {
            // Resetting to 0 makes a third quick tap start a new sequence instead of producing
            // another double tap.
            mCurTapTime = 0L;
            // Cancels the single tap still waiting from the first click; this removes every
            // SINGLE_TAP queued on this item's handler.
            mHandler.removeMessages(SINGLE_TAP);
            // The double tap is dispatched without delay, while a single tap always waits out the
            // window.
            mHandler.obtainMessage(DOUBLE_TAP, view).sendToTarget();
        } else {
            //在+10就是保证handler消息的执行时间在DOUBLE_TAP_TIMEOUT之后
            mHandler.sendMessageDelayed(mHandler.obtainMessage(SINGLE_TAP, view), DOUBLE_TAP_TIMEOUT + 10);
        }
    }

    /**
     * Hook called on the main thread for a confirmed double tap; empty here.
     */
    public void onDoubleTap(View view) {
        // override
    }

    /**
     * Hook called after the double-tap window has passed without a second tap; empty here.
     */
    public void onSingleTap(View view) {
        // override
    }

    /**
     * Hook used by the debug reload menu action; empty here.
     */
    public void reloadCard() {
        // override
    }

    @Override
    public void onItemLongClick(View v, int positon) {
        if (ImLog.debug()) {
            ImLog.eMsg("AbstractChattingItem", "onItemLongClick. item="+getClass().getSimpleName());
        }
    }

    @Override
    public void setChatContext(ChatContext chatContext) {
        this.mChatContext = chatContext;
    }

    @Override
    public void setInputViewInterface(InputPluginViewHost inputViewAction) {
        this.mInputViewAction = inputViewAction;
    }

    @Override
    public void setPresenterChat(PresenterChat presenterChat) {
        this.mPresenterChat = presenterChat;
    }

    @Override
    public void setPresenterTranslate(PresenterTranslate presenterTranslate){
        this.mPresenterTranslate = presenterTranslate;
    }

    /**
     * Always sends self id and time; message id, send time and conversation id are added only when
     * a message is set.
     */
    public void trackMessageLongClick() {
        TrackMap tm = new TrackMap("selfAliId", mSelfAliId)
            .addMap("sysTime", System.currentTimeMillis());
        if (mMessage != null) {
            tm.addMap("msgId", mMessage.getId())
                .addMap("msgSendTime", mMessage.getSendTimeInMillisecond())
                .addMap("cId", mMessage.getConversationId());
        }

        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "MessagePress", tm);
    }

    /**
     * Every tracking method below goes through this accessor.
     */
    public final BusinessTrackInterface getBusinessTrackInterface() {
        return BusinessTrackInterface.getInstance();
    }

    @Deprecated
    public boolean isNewStyle(){
        return false;
    }

    /**
     * 是否是普通聊天场景
     */
    public boolean isChatNormal(){
        // The scene checks compare the presenter's current scene type with fixed codes: 0 normal,
        // 1 history, 2 evidence, 3 eva, 4 platform, 5 AI mode.
        return mPresenterChat.getChatSceneType() == 0;
    }

    public boolean isChatHistory(){
        return mPresenterChat.getChatSceneType() == 1;
    }

    public boolean isChatEvidence(){
        return mPresenterChat.getChatSceneType() == 2;
    }

    public boolean isChatEva(){
        return mPresenterChat.getChatSceneType() == 3;
    }

    public boolean isChatAIMode() {
        return mPresenterChat.getChatSceneType() == 5;
    }

    /**
     * True for scene types 3, 5 and 4.
     */
    public boolean isOfficialAccount() {
        return isChatEva() || isChatAIMode() || isChatPlatform();
    }

    public boolean isChatPlatform() {
        return mPresenterChat.getChatSceneType() == 4;
    }

    /**
     * trackCardType 为 3，或 trackCardType 为 0 且 fbCardType 为 "3" 时，视为商品或链接卡片
     * @param trackCardType
     * @param fbCardType
     */
    @VisibleForTesting
    public boolean isProductOrUrlCard(int trackCardType, @Nullable String fbCardType){
        if(trackCardType == 3){
            return true;
        }

        return trackCardType == 0 && (String.valueOf(3).equals(fbCardType));
    }

    /**
     * Outside debug mode this returns an empty list. Otherwise the order is show data, copy full
     * data, reload (only for business cards), then delete.
     */
    public List<ChatMessageMenuItem> getDebugMenus(){
        if(!ImDebug.debug()){
            return new ArrayList<>();
        }
        List<ChatMessageMenuItem> debugMenus = new ArrayList<>();

        // debug 模式下添加
        debugMenus.add(ChatMessageMenuItem.DEBUG_SHOW_DATA);
        debugMenus.add(ChatMessageMenuItem.DEBUG_COPY_FULL_DATA);

        if (BusinessCardUtil.isBusinessCard(mMessage)) {
            debugMenus.add(ChatMessageMenuItem.DEBUG_CARD_RELOAD);
        }
        debugMenus.add(ChatMessageMenuItem.DEBUG_DELETE);

        return debugMenus;
    }

    /**
     * 获取消息的场景
     */
    @Nullable
    public String getMessageExtScene(){
        // Returns null when the message has no element or when the extra info or its basic info is
        // absent.
        if(mMessage.getMessageElement() == null){
            return null;
        }

        // This shadows the field and reads the current message, so it reflects a message set later
        // through setData.
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(mMessage);
        if(extraInfo == null || extraInfo.getBasicMessageInfo() == null){
            return null;
        }

        return extraInfo.getBasicMessageInfo().getMessageScene();
    }

    @Nullable
    public Map<String, String> getMessageTrackOtherArgs(){
        // Subclasses may add fields to message show tracking; null by default.
        return null;
    }

    public long getMessageBizType(){
        // Used as the messageType field and the last spm segment; 0 unless a subclass overrides
        // it.
        return 0;
    }

    public float getDefaultCardRadius(){
        // Returns 0 without a context; otherwise returns the card radius dimension converted to
        // pixels.
        return mContext == null ? 0 : mContext.getResources().getDimension(R.dimen.chat_item_card_radius);
    }

    private String getSelfAliId(PresenterChat presenterChat){
        String selfAliId = presenterChat.getSelfAliId();
        // An empty presenter id falls back to the id of the currently logged-in account.
        selfAliId = TextUtils.isEmpty(selfAliId) ? MemberInterface.getInstance().getCurrentAccountAlid() : selfAliId;
        return selfAliId;
    }

    /**
     * Hook for the debug delete action; empty here.
     */
    public void deleteMessage(){

    }

    /**
     * Items do not support deletion unless a subclass overrides this.
     */
    public boolean supportDelete(){
        return false;
    }


    /**
     * Returns true only when debug mode is on and the item is one of the four debug actions, so
     * the caller can handle any other menu item itself.
     */
    public boolean handleDialogMenusForDebug(ChatMessageMenuItem item) {
        if (!ImDebug.debug()) {
            return false;
        }

        if (ChatMessageMenuItem.DEBUG_SHOW_DATA == item) {
            // Shows the element's content in a long toast and logs it.
            String content = mMessage.getMessageElement().content();
            ImLog.dMsg("BizCardItem", "content=" + content);
            ToastUtil.showToastLong(getContext(), content);
            return true;
        } else if (ChatMessageMenuItem.DEBUG_COPY_FULL_DATA == item) {
            // Copies the element's full string form to the clipboard and logs it with the message
            // and client ids.
            String fullData = mMessage.getMessageElement().toString();
            HermesUtils.copyText(getContext(), fullData);
            ImLog.dMsg("BizCardItem", "fullData=" + fullData + ",msgId=" + mMessage.getId() + ",clientId=" + mMessage.getClientId());
            ToastUtil.showToastMessage(getContext(), getContext().getString(R.string.common_success));
            return true;
        } else if (ChatMessageMenuItem.DEBUG_CARD_RELOAD == item) {
            reloadCard();
            return true;
        } else if (ChatMessageMenuItem.DEBUG_DELETE == item) {
            deleteMessage();
            return true;
        }
        return false;
    }

    public IcbuMessageExtraInfo getExtraInfo() {
        return extraInfo;
    }

    @DrawableRes
    public int getReceiveBgRes(){
        return ChatUiThemeManager.getInstance().getReceiveBgRes();
    }

    @DrawableRes
    public int getSendBgRes(){
        return ChatUiThemeManager.getInstance().getSendBgRes();
    }

    @ColorInt
    public int getReceiveTextColor(){
        return ChatUiThemeManager.getInstance().getReceiveTextColor();
    }

    @ColorInt
    public int getSendTextColor(){
        return ChatUiThemeManager.getInstance().getSendTextColor();
    }

    @ColorInt
    public int getSystemTextActionColor(){
        return ChatUiThemeManager.getInstance().getSystemTextActionColor();
    }

    @ColorInt
    public int getUnreadStatusTextColor(){
        return ChatUiThemeManager.getInstance().getUnreadStatusTextColor();
    }

    /**
     * Decided on the first call from the context's activity type and cached in mCardTrackScene, so
     * later calls return the same value.
     */
    public String getCardTrackScene(){
        if(mCardTrackScene != null){
            return mCardTrackScene;
        }

        // Normal and platform chat activities both report "chat"; history reports "chatHistory";
        // any other context, including null, reports "other".
        if(mContext instanceof ChattingActivityV2 || mContext instanceof ChatPlatformActivity){
            mCardTrackScene = "chat";
        } else if(mContext instanceof ChatHistoryActivity){
            mCardTrackScene = "chatHistory";
        } else {
            mCardTrackScene = "other";
        }

        return mCardTrackScene;
    }

    /**
     * Null until getCardTrackScene fills it.
     */
    private String mCardTrackScene;

    /**
     * 卡片曝光埋点
     * @param view 卡片对应的View
     * @param fbCardWrapper 卡片消息对应的wrapper
     */
    public void trackMCDynamicCardShow(View view, FbCardWrapper fbCardWrapper) {
        // Passing a null card type reports the wrapper's own card type and sets isUrlCard to
        // false.
        trackMCDynamicCardShow(view, fbCardWrapper, null);
    }

    /**
     * Returns early without a wrapper, message, message element or message id, so no event is sent
     * for unsent or empty messages.
     */
    public void trackMCDynamicCardShow(View view, FbCardWrapper fbCardWrapper, String cardType) {
        if(fbCardWrapper == null){
            return;
        }

        if(mMessage == null || mMessage.getMessageElement() == null){
            return;
        }

        if(TextUtils.isEmpty(mMessage.getId())){
            return;
        }

        // The view key carries the message id so that each message has its own exposure key.
        String viewKeyMsg = "2020MC_Message_Show_" + mMessage.getId();
        String bizType = mIsTribe ? "group" : "single";
        // Example: a group chat with biz type 0 gives "a271p.8146839.group.0".
        String spm = "a271p.8146839." + bizType + "." + getMessageBizType();

        TrackMap trackMap = new TrackMap("messageId", mMessage.getId()).addMap("messageType", getMessageBizType())
                .addMap("senderAliId", mSelfMessage ? mSelfAliId : mMsgAuthorAliId)
                .addMap("sendTime", mMessage.getSendTimeInMillisecond())
                .addMap("showTime", System.currentTimeMillis())
                .addMap("spm", spm).addMap("bizType", bizType);
        // For self-sent messages the receiver is the chat target; otherwise it is self.
        trackMap.addMap("receiverAliId", mSelfMessage ? mPresenterChat.getTargetAliId() : mSelfAliId);


        // Message-level exposure is registered and sent before the card fields are added to the
        // same map.
        getBusinessTrackInterface().setViewParam(view, "2020MC_Message_Show", viewKeyMsg, trackMap);
        getBusinessTrackInterface().onCustomEvent("2020MC_Message_Show", trackMap);

        String viewKeyCard = "2020MC_MessageCard_Show_" + mMessage.getId();
        // From here the map gains the card fields, so the card events carry both message and card
        // fields.
        trackMap.addMap("cardUrl", mMessage.getMessageElement().content());
        trackMap.addMap("scene", getCardTrackScene());
        trackMap.addMap("isUrlCard", cardType != null);
        // A non-null card type argument wins and also sets isUrlCard to true; otherwise the
        // wrapper's numeric card type is used as a string.
        trackMap.addMap("cardType", cardType == null ? String.valueOf(fbCardWrapper.cardType) : cardType);

        FbBizCard bizCard = fbCardWrapper.bizCard;
        if (bizCard != null && bizCard.data != null) {
            // Each entry of the card's exposeInfo object is copied in as a string and can replace
            // a same-named field set above.
            Object dataObj = bizCard.data.get("exposeInfo");
            if (dataObj instanceof JSONObject) {
                JSONObject exposeData = (JSONObject) dataObj;
                try {
                    Set<?> keys = exposeData.keySet();

                    for (Object key : keys) {
                        trackMap.addMap((String) key, String.valueOf(exposeData.get(key)));
                    }
                } catch (Exception e) {

                }
            }
        }

        getBusinessTrackInterface().setViewParam(view, "2020MC_MessageCard_Show", viewKeyCard, trackMap);
        getBusinessTrackInterface().onCustomEvent("2020MC_MessageCard_Show", trackMap);
    }

    /**
     * 业务直接进行扩展，进行track的数据补充参数
     */
    public void trackBasicMCDynamicCardClick(@Nullable FbCardWrapper fbCardWrapper,
                                             @Nullable String actionName,
                                             @Nullable JSONObject actionData, @Nullable String cardType, @Nullable Map<String, String> eventTag,
                                             @Nullable String eventProcess) {
        // Shared by the event-chain and click variants; returns early without a wrapper, message
        // or message element.
        if(fbCardWrapper == null){
            return;
        }

        if(mMessage == null || mMessage.getMessageElement() == null){
            return;
        }

        String bizType = mIsTribe ? "group" : "single";
        String spm = "a271p.8146839." + bizType + "." + getMessageBizType();

        TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
        trackMap.addMap("messageType", getMessageBizType())
                .addMap("senderAliId", mSelfMessage ? mSelfAliId : mMsgAuthorAliId)
                .addMap("sendTime", mMessage.getSendTimeInMillisecond())
                .addMap("clickTime", System.currentTimeMillis())
                .addMap("spm", spm).addMap("bizType", bizType);
        trackMap.addMap("receiverAliId", mSelfMessage ? mPresenterChat.getTargetAliId() : mSelfAliId);

        // The message-level click event is sent before any card fields are added to the map.
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "2020MC_Message_Click", trackMap);

        trackMap.addMap("cardUrl", mMessage.getMessageElement().content());

        // 卡片数据中带有clickContentId时额外上报
        FbBizCard bizCard = fbCardWrapper.bizCard;
        if (bizCard != null && bizCard.data != null) {
            // clickContentId is added only when the card data holds a non-empty value.
            String clickContentId = bizCard.data.getString("clickContentId");
            if (!TextUtils.isEmpty(clickContentId)) {
                trackMap.addMap("clickContentId", clickContentId);
            }
        }

        // An empty or null action name is reported as "openUrl".
        trackMap.addMap("clickActionName", TextUtils.isEmpty(actionName) ? "openUrl" : actionName);
        if(actionData != null){
            try {
                // Serialization failures are ignored, so clickActionArgs is then absent.
                String actionArgs = JsonMapper.getJsonString(actionData);
                trackMap.addMap("clickActionArgs", actionArgs);
            } catch (Exception e) {

            }

            // prod_id is derived only when action data exists and the card counts as a product or
            // URL card; the event-chain path passes null data and never reports it.
            if(isProductOrUrlCard(fbCardWrapper.cardType, cardType)){
                String prodId = HermesBizUtil.getIdByClickActionParams(actionData);
                trackMap.addMap("prod_id", prodId);
            }
        }

        trackMap.addMap("isUrlCard", cardType != null);

        trackMap.addMap("scene", getCardTrackScene());
        trackMap.addMap("cardType",cardType != null ? cardType : String.valueOf(fbCardWrapper.cardType));

        // The event-chain path passes "eventChain" and the plain click path passes an empty
        // string.
        trackMap.addMap("eventType", eventProcess == null ? "" : eventProcess);

        if(eventTag != null && eventTag.size() > 0){
            // Entries from eventTag are applied last, so a key that matches an earlier field
            // replaces it.
            trackMap.putAll(eventTag);
        }
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "2020MC_MessageCard_Click", trackMap);

        // In debug or hook environments every final field is logged as key=value.
        if(mDebugOrHook) {
            Set<String> messageTrackMapKeys = trackMap.keySet();
            for(String key : messageTrackMapKeys){
                String value = trackMap.get(key);
                ImLog.dMsg("trackMCDynamicCardClick", key + "=" + value);
            }
        }
    }

    /**
     * MC绘制采集：点击trigger/key触发eventChain埋点：
     *  2020MC_MessageCard_Click
     *
     *  埋点参数：
     *      messageId:String 消息ID
     *      messageType:Long 消息类型
     *      prod_id:String 产品ID(prod_id是根据clickActionArgs推断出来的)
     *      senderAliId:String 发送者ID
     *      receiverAliId:String 接收者ID
     *      sendTime:Long
     *      clickTime:long
     *      cardUrl:String
     *      isUrlCard:boolean
     *      clickActionName:String
     *      clickActionArgs:String
     *      cardType:String
     *
     *   @param cardType 为空时使用卡片自身的cardType
     */
    public void trackMCDynamicCardEventChain(@Nullable FbCardWrapper fbCardWrapper,
                                             FbEventChainData fbEventChainData, @Nullable String cardType) {
        // Uses the chain name as the action name (so an empty name becomes "openUrl") and the
        // chain's trace info as extra tags.
        if(fbEventChainData == null){
            return;
        }

        trackBasicMCDynamicCardClick(fbCardWrapper, fbEventChainData.chainName, null, cardType,
                fbEventChainData.traceInfo, "eventChain");
    }

    public void trackMCDynamicCardClick(@Nullable FbCardWrapper fbCardWrapper, FbEventData clickEventData,
                                        @Nullable String actionName, @Nullable JSONObject actionData) {
        // Delegates with a null card type, so the wrapper's own card type is reported.
        trackMCDynamicCardClick(fbCardWrapper, clickEventData, actionName, actionData, null);
    }

    /**
     * MC绘制采集：点击trigger/key触发的eventClick埋点：
     *  2020MC_MessageCard_Click
     *
     *  埋点参数：
     *      messageId:String  消息ID
     *      messageType:Long 消息类型
     *      prod_id:String 产品ID(prod_id是根据clickActionArgs推断出来的)
     *      senderAliId:String  发送者ID
     *      receiverAliId:String 接收者ID
     *      sendTime:Long
     *      clickTime:long
     *      cardUrl:
     *      isUrlCard:boolean
     *      clickActionName:String
     *      clickActionArgs:String
     *      cardType:String
     *
     *   @param cardType 为空时使用卡片自身的cardType
     */
    public void trackMCDynamicCardClick(@Nullable FbCardWrapper fbCardWrapper, FbEventData clickEventData,
                                        @Nullable String actionName, @Nullable JSONObject actionData,
                                        @Nullable String cardType) {

        // Returns early without a wrapper, message or message element, before any tags are built.
        if(fbCardWrapper == null){
            return;
        }

        if(mMessage == null || mMessage.getMessageElement() == null){
            return;
        }

        // Holds exposeInfo entries; the event data argument itself is not read here.
        Map<String, String> eventTag = new HashMap<>();
        FbBizCard bizCard = fbCardWrapper.bizCard;
        // 将卡片数据中的exposeInfo字段透出到埋点中
        if (bizCard != null && bizCard.data != null) {
            Object exposeObj = bizCard.data.get("exposeInfo");
            if (exposeObj instanceof JSONObject) {
                JSONObject exposeData = (JSONObject) exposeObj;
                try {
                    Set<?> keys = exposeData.keySet();
                    for (Object key : keys) {
                        // Values are stored as strings; a failure during the copy is ignored and
                        // keeps the entries already added.
                        eventTag.put((String) key,String.valueOf(exposeData.get(key)));
                    }
                } catch (Exception e) {

                }
            }
        }

        // Sends with an empty eventType; the exposeInfo tags override any same-named base fields.
        trackBasicMCDynamicCardClick(fbCardWrapper, actionName, actionData, cardType,
                eventTag, "");
    }


    /**
     * 子卡片曝光埋点，获取消息列表中的子卡片数据并上报
     *
     * @param childViewMsg   子卡片对应的View
     * @param fbCardWrapper
     * @param fbCardEventData 包含子卡片上报参数的实体
     */
    public void trackMCDynamicCardSubViewShow(View childViewMsg, FbCardWrapper fbCardWrapper, FbEventData fbCardEventData) {
        // Requires a wrapper, a message with element and id, and event data with a non-empty trace
        // name; otherwise nothing is registered.
        if(fbCardWrapper == null) {
            return;
        }
        if(mMessage == null || mMessage.getMessageElement() == null) {
            return;
        }
        if(TextUtils.isEmpty(mMessage.getId())) {
            return;
        }
        if (fbCardEventData == null || TextUtils.isEmpty(fbCardEventData.traceInfoName)) {
            return;
        }

        // The view key comes from viewId, falling back to clickParam; if both are empty nothing is
        // registered.
        String param = fbCardEventData.traceInfoParam.get("viewId");
        if (TextUtils.isEmpty(param)) {
            param = fbCardEventData.traceInfoParam.get("clickParam");
        }
        if (TextUtils.isEmpty(param)) return;
        // 基础数据中的基础信息
        TrackMap trackMap = generateCardExposeTrackMap(fbCardWrapper);
        // 子卡片上报信息
        trackMap.addMapAll(fbCardEventData.traceInfoParam);
        // Only registers the exposure parameters on the child view; unlike the card show method,
        // it sends no custom event.
        getBusinessTrackInterface().setViewParam(childViewMsg, "2020MC_MessageCard_SubView_Exposed_" + fbCardEventData.traceInfoName, param, trackMap);
    }

    /**
     * 生成卡片曝光埋点的基础参数
     */
    private TrackMap generateCardExposeTrackMap(FbCardWrapper fbCardWrapper) {
        // Callers must have checked that the message and its element are non-null, since both are
        // read without checks.
        String bizType = mIsTribe ? "group" : "single";
        String spm = "a271p.8146839." + bizType + "." + getMessageBizType();

        TrackMap trackMap = new TrackMap("messageId", mMessage.getId()).addMap("messageType", getMessageBizType())
                .addMap("senderAliId", mSelfMessage ? mSelfAliId : mMsgAuthorAliId)
                .addMap("sendTime", mMessage.getSendTimeInMillisecond())
                .addMap("showTime", System.currentTimeMillis())
                .addMap("spm", spm).addMap("bizType", bizType);
        trackMap.addMap("receiverAliId", mSelfMessage ? mPresenterChat.getTargetAliId() : mSelfAliId);

        trackMap.addMap("cardUrl", mMessage.getMessageElement().content());

        trackMap.addMap("scene", getCardTrackScene());
        // Always the wrapper's numeric card type; no isUrlCard field is added here.
        trackMap.addMap("cardType", String.valueOf(fbCardWrapper.cardType));
        return trackMap;
    }

    /**
     * 记录点击消息埋点
     */
    public void trackMCMessageClick() {
        // Only a missing message stops this; an empty id is still reported.
        if(mMessage == null){
            return;
        }

        String bizType = mIsTribe ? "group" : "single";
        String spm = "a271p.8146839." + bizType + "." + getMessageBizType();

        TrackMap trackMap = new TrackMap("messageId", mMessage.getId());
        trackMap.addMap("messageType", getMessageBizType())
                .addMap("senderAliId", mSelfMessage ? mSelfAliId : mMsgAuthorAliId)
                .addMap("sendTime", mMessage.getSendTimeInMillisecond())
                .addMap("clickTime", System.currentTimeMillis())
                .addMap("spm", spm).addMap("bizType", bizType)
                .addMap("messageScene", getMessageExtScene());
        trackMap.addMap("receiverAliId", mSelfMessage ? mPresenterChat.getTargetAliId() : mSelfAliId);

        // The same map is sent both as a page click event and as a custom event.
        getBusinessTrackInterface().onClickEvent(mPageTrackInfo, "2020MC_Message_Click", trackMap);

        getBusinessTrackInterface().onCustomEvent("2020MC_Message_Click", trackMap);
    }

    public void trackMCMessageShow(View view) {
        // Requires a message with a non-empty id, which also forms the per-message view key.
        if(mMessage == null || TextUtils.isEmpty(mMessage.getId())){
            return;
        }

        String viewKey = "2020MC_Message_Show_" + mMessage.getId();
        String bizType = mIsTribe ? "group" : "single";
        String spm = "a271p.8146839." + bizType + "." + getMessageBizType();

        TrackMap trackMap = new TrackMap("messageId", mMessage.getId()).addMap("messageType", getMessageBizType())
                .addMap("senderAliId", mSelfMessage ? mSelfAliId : mMsgAuthorAliId)
                .addMap("sendTime", mMessage.getSendTimeInMillisecond())
                .addMap("showTime", System.currentTimeMillis())
                .addMap("spm", spm).addMap("bizType", bizType)
                .addMap("messageScene", getMessageExtScene());

        if(mSelfMessage){
            // Read status is reported only for self-sent messages, as "read" or "unread".
            boolean readStatus = mMessage.getReadStatus() == ImMessage.ReadStatus._READ;
            trackMap.addMap("read_status", readStatus ? "read" : "unread");
        }

        trackMap.addMap("receiverAliId", mSelfMessage ? mPresenterChat.getTargetAliId() : mSelfAliId);
        // Subclass extra arguments are merged after the base fields.
        trackMap.addMapAll(getMessageTrackOtherArgs());
        // Platform scenes add the conversation id, the message content and its card type to the
        // exposure event.
        if(isChatPlatform()){
            trackMap.addMap("cId", mPresenterChat.getConversationId());
            trackMap.addMap("msgContent", mMessage.getMessageElement().content());
            trackMap.addMap("cardType", mMessage.getMessageElement().getCardType());

            // fromPage and oriSellerAliId come from the chat URI's query parameters and are
            // skipped when no URI is set.
            Uri uri = mPresenterChat.getChatUri();
            if(uri != null){
                trackMap.addMap("fromPage", uri.getQueryParameter("fromPage"));
                trackMap.addMap("oriSellerAliId", uri.getQueryParameter("oriSellerAliId"));
            }
        }

        // Registers the view exposure parameters and also sends the same map as a custom event.
        getBusinessTrackInterface().setViewParam(view, "2020MC_Message_Show", viewKey, trackMap);
        getBusinessTrackInterface().onCustomEvent("2020MC_Message_Show", trackMap);
    }
}
