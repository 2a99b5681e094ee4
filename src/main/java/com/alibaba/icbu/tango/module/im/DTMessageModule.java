/*
 * Connects a script page to the chat message service for one conversation at a time.
 * setAssociatedConversation picks the conversation and registers mMessageChangeListener, which
 * forwards add, status, update and delete changes to the page through DTMessageEventPoster.
 * listMessage serves pages from the cached mMessageList and refills that cache from the service
 * when it holds too few messages; lastGiveMessageNum and needTrackPerformance carry state between
 * a request and its asynchronous load. msgAction dispatches menu actions to the message services,
 * and onEventMainThread reacts to bus events, but only for the current conversation. The
 * constructor registers on MsgBus and destroy undoes both registrations.
 */
package com.alibaba.icbu.tango.module.im;

import android.alibaba.im.common.message.ImMessageService;
import android.alibaba.im.common.message.MessageChangeListener;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.iwb.extension.bridge.we.WXContainerManager;
import com.alibaba.icbu.tango.im.TangoMessageBuilder;
import com.alibaba.icbu.tango.im.control.AsyncMessageLoader;
import com.alibaba.icbu.tango.im.control.MessageEventProcessor;
import com.alibaba.icbu.tango.im.control.TranslateUtil;
import com.alibaba.icbu.tango.module.DTBaseModule;
import com.alibaba.icbu.tango.module.im.event.DTMessageEventPoster;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.mobileim.kit.chat.tango.control.TangoPageIdentifier;
import com.alibaba.mobileim.kit.chat.tango.event.FullScreenTextEvent;
import com.alibaba.mobileim.kit.chat.tango.event.MessageClickEvent;
import com.alibaba.mobileim.kit.chat.tango.event.TangoEvent;
import com.alibaba.mobileim.kit.chat.tango.model.TangoMessageImpl;
import com.alibaba.mobileim.kit.chat.tango.service.TangoTool;
import com.alibaba.mobileim.kit.chat.tango.service.interfaces.ITangoMessageService;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.alibaba.mobileim.kit.chat.tango.utils.WxImTools;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */
public class DTMessageModule extends DTBaseModule {

    private static final String TAG = "tango_DTMessageModule";
    /**
     * Option keys read by listMessage: a boolean first-pull flag and the message id to page back
     * from.
     */
    private static final String KEY_IS_FIRST_PULL = "isFirstPull";
    private static final String KEY_MID = "mid";
    /**
     * Status codes matched by the listener's onMessageChanged switch; MSG_STATUS_INSERT has no
     * case there and falls to default.
     */
    public static final int MSG_STATUS_SEND = 0;
    public static final int MSG_STATUS_SUCCESS = 1;
    public static final int MSG_STATUS_FAILED = 2;
    public static final int MSG_STATUS_RECEIVE = 3;
    public static final int MSG_STATUS_DEL = 4;
    public static final int MSG_STATUS_REMOVE_ALL = 5;
    public static final int MSG_STATUS_INSERT = 6;
    public static final int MSG_STATUS_UPDATE = 7;
    /**
     * Minimum page size for a first pull whose loaded list is shorter than this, used in
     * listMessage's onSuccess.
     */
    public static final int ONE_PAGE_VISIABLE_MSG_COUNT = 8;
    /**
     * Size of the last batch giveMessageBack delivered; listMessage resets it to zero, and a
     * pending onSuccess delivers only while it is still zero, so a batch already served from the
     * cache is not sent again.
     */
    private int lastGiveMessageNum;
    /**
     * Starts as an empty string so the equals checks in the listener, onEventMainThread and
     * msgAction work before a conversation is set; until then no conversation id matches.
     */
    private String mConversationId = "";
    /**
     * Maps each status to an integer code exposed through getType.
     */
    public static enum MessageStatus {
        UNKNOWN(-2),
        FAILED(-1),
        SENDING(0), // 发送中
        SENT(1), // 已发送
        OFFLINE(2); // 对方不在线

        private int type;

        MessageStatus(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Action ids that the page passes to msgAction as actionId; msgAction handles eight of them
     * and only invokes the callback for the rest.
     */
    public final static class JsChatMenuAction {
        //右键菜单ACTION对应的
    /*消息单选*/
        //通用
        public static final int MESSAGE_MENU_ACTION_SINGLE_COPY = 1;//单选，文本消息，复制
        public static final int MESSAGE_MENU_ACTION_SINGLE_DELETE = 2;//单选，所有消息，删除
        public static final int MESSAGE_MENU_ACTION_SINGLE_FORWARD = 3;//单选，所有消息，转发
        public static final int MESSAGE_MENU_ACTION_SINGLE_FORWARD_SPACE = 26;//单选，所有消息，转发到动态
        public static final int MESSAGE_MENU_ACTION_SINGLE_RESEND = 4;//单选，所有消息，重新发送

        public static final int MESSAGE_MENU_ACTION_SINGLE_DING = 5;//单选，所有消息，发起钉
        public static final int MESSAGE_MENU_ACTION_SINGLE_DING_TASK = 44;//单选，所有消息，发起钉任务
        public static final int MESSAGE_MENU_ACTION_SINGLE_DING_INVITATION= 45;//单选，所有消息，发起钉邀请

        public static final int MESSAGE_MENU_ACTION_MORE = 6;//更多
        public static final int MESSAGE_MENU_ACTION_SINGLE_SAVE_SPACE = 7;//单选，收藏阿里空间
        public static final int MESSAGE_MENU_ACTION_SINGLE_RECALL = 8;//撤回
        public static final int MESSAGE_MENU_ACTION_SINGLE_FAVORITE = 9;//单选，收藏
        public static final int MESSAGE_MENU_ACTION_SINGLE_FAVORITE_EMOTION = 10;//单选，收藏图片到表情

        //钉翻译（翻译） start
        public static final int MESSAGE_MENU_ACTION_SINGLE_TRANSLATE = 11;//翻译
        public static final int MESSAGE_MENU_ACTION_SINGLE_VOICE_TRANSLATE_SHOW = 12;//文本消息，显示语音原文
        public static final int MESSAGE_MENU_ACTION_SINGLE_VOICE_TRANSLATE_HIDE = 13;//文本消息，隐藏语音原文
        public static final int MESSAGE_MENU_ACTION_SINGLE_TRANSLATE_HIDE = 43; //取消翻译
        //钉翻译（翻译） end

        //文本消息PC端操作
        public static final int MESSAGE_MENU_ACTION_SINGLE_DING_PEG = 14;//文本消息，钉标注
        public static final int MESSAGE_MENU_ACTION_SINGLE_SPACE_LINK_SHARE = 15;//SPACE_LINK消息，分享到联系人
        public static final int MESSAGE_MENU_ACTION_SINGLE_SHIELD = 16;//文本消息，屏蔽该消息

        public static final int MESSAGE_MENU_ACTION_SINGLE_REPLY = 17;//文本消息，回复，群里操作
        public static final int MESSAGE_MENU_ACTION_SINGLE_CREATE_REMIND = 18;//文本消息，生成提醒
        public static final int MESSAGE_MENU_ACTION_SINGLE_UPDATE_REMIND = 19;//文本消息，修改提醒



        //文本消息 添加服务端操作
        public static final int MESSAGE_MENU_ACTION_SINGLE_PRINT = 20;//文本消息，打印
        public static final int MESSAGE_MENU_ACTION_SINGLE_COPY_LINK = 22;//文本消息，OpenApi的消息，复制链接，服务端调用

        //图片添加动作
        public static final int MESSAGE_MENU_ACTION_SINGLE_EDIT_PIC = 24;//图片消息，图片编辑
        public static final int MESSAGE_MENU_ACTION_SINGLE_SET_THEME = 25;//图片消息，设置主题

        /*消息多选*/
        //对组合消息操作
        public static final int MESSAGE_MENU_ACTION_COMBO_BATCH_FORWARD = 27;//合并转发
        public static final int MESSAGE_MENU_ACTION_COMBO_MERGE_FORWARD = 28;//逐条转发
        public static final int MESSAGE_MENU_ACTION_COMBO_TASK = 29;//生成任务
        public static final int MESSAGE_MENU_ACTION_COMBO_MAIL = 30;//发起邮件
        public static final int MESSAGE_MENU_ACTION_COMBO_DELETE = 42;//删除
        //多选
        public static final int MESSAGE_MENU_ACTION_COMBO_FAVORITE = 40;//群里，选择消息，收藏
        public static final int MESSAGE_MENU_ACTION_COMBO_DINGDRIVE = 41;//群里，选择消息，阿里D家分享
    }
    /**
     * Set by a first pull and cleared after the first non-empty delivery, so the first-screen mark
     * is recorded once per first pull.
     */
    private boolean needTrackPerformance;

    /**
     * Registered per conversation; only onMessageChanged acts, and it translates the service's
     * status codes into page events.
     */
    MessageChangeListener mMessageChangeListener = new MessageChangeListener() {
        @Override
        public void onMessageUpdate(List<ImMessage> messages) {
            if(TangoLog.isLogging) {
                TangoLog.d(TAG, "initMessages: ");
            }
        }

        @Override
        public void onMessageChanged(int status, ImMessage message, String conversationId) {
            if(TangoLog.isLogging) {
                TangoLog.d(TAG, "onMessageChanged: ");
            }
            // The listener may be called for other conversations; those changes are dropped so the
            // page only sees its own.
            if (!mConversationId.equals(conversationId)) {
                return;
            }
            switch (status) {
                // A message sent locally and one received from the other side are both reported to
                // the page as an added message.
                case DTMessageModule.MSG_STATUS_SEND: // 发送新消息
                case DTMessageModule.MSG_STATUS_RECEIVE: // 收对方消息
                    DTMessageEventPoster.postOnMessageAdd(TangoPageIdentifier.from(getLongUserId(), conversationId), mWXSDKInstance, message, getLongUserId());
                    break;
                // Success and failure of a send both become a send-status change; the page reads
                // the outcome from the message itself.
                case DTMessageModule.MSG_STATUS_SUCCESS: // 发送消息成功
                case DTMessageModule.MSG_STATUS_FAILED: // 发送消息失败
                    DTMessageEventPoster.postOnMessageSendStatusChange(mWXSDKInstance, message);
                    break;
                case DTMessageModule.MSG_STATUS_UPDATE: // 更新消息
                    DTMessageEventPoster.postOnMessageChange(mWXSDKInstance, message);
                    break;
                case DTMessageModule.MSG_STATUS_DEL: // 删除消息
                    DTMessageEventPoster.postOnMessageDelete(mWXSDKInstance, message);
                    break;
                // Uses mConversationId, which equals conversationId here because of the check
                // above.
                case DTMessageModule.MSG_STATUS_REMOVE_ALL:
                    DTMessageEventPoster.postOnMessageDeleteAll(mWXSDKInstance, mConversationId);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onInputStatusChanged(int i) {
            if(TangoLog.isLogging) {
                TangoLog.d(TAG, "onInputStatusChanged: ");
            }
        }
    };

    /**
     * Remember the user and conversation the listener was registered under, so
     * unregisterMessageChangeListener removes it from the same service and key even after the user
     * id or mConversationId has changed.
     */
    private String preConversationId;
    private String preLongUserId;

    /**
     * Subscribes to MsgBus so onEventMainThread receives TangoEvent posts; destroy unsubscribes.
     */
    public DTMessageModule() {
        MsgBus.register(this);
    }

    @JSMethod
    public void setAssociatedConversation(String cid) {
        // 设置关联会话
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "setAssociatedConversation cid: "+cid);
        }
        // Dropping the cache keeps listMessage from serving messages of the previous conversation.
        mMessageList = null;
        // Must be set before registerMessageChangeListener, which reads it for the key and for
        // preConversationId.
        mConversationId = cid;
        // preLongUserId is only set by a previous registration, so the old listener is removed
        // only when one exists.
        if (!TextUtils.isEmpty(preLongUserId)) {
            unregisterMessageChangeListener();
        }
        registerMessageChangeListener();
    }

    /**
     * Handles bus events by type number; each case acts only when the event concerns the current
     * conversation, except type 9. The event is recycled only when this module acted on it; other
     * events are left as they are.
     */
    public void onEventMainThread(TangoEvent event) {
        boolean consume = false;
        switch (event.eventType) {
            case 6: { // 消息点击
                MessageClickEvent clickEvent = (MessageClickEvent) event.params;
                // 当前会话的才打开放大图
                if (mConversationId.equals(clickEvent.conversationId)) {
                    // Assumes the instance context is an Activity, as the handler needs one to
                    // open the viewer.
                    MessageEventProcessor.handleMessageClick((Activity) mWXSDKInstance.getContext(), getLongUserId(),
                            clickEvent.conversationId, clickEvent.messageId);
                    consume = true;
                }
            }
                break;

            case 10: // 全屏文本
                FullScreenTextEvent textEvent = (FullScreenTextEvent) event.params;
                // 只处理当前会话
                if (mConversationId.equals(textEvent.conversationId)) {
                    MessageEventProcessor.handleMessageFullScreen((Activity) mWXSDKInstance.getContext(), getLongUserId(),
                            textEvent.conversationId, textEvent.messageId);
                    consume = true;
                }
                break;

            // Translation changes are posted only for messages of the current conversation.
            case 8: { // 单条消息翻译变化
                ImMessage message = (ImMessage) event.params;
                // The message counts as part of the current conversation only if the service can
                // find its id under mConversationId.
                if (message != null && WxImTools.getMessageServiceForLongUserId(getLongUserId())
                        .getMessage(message.getId(), mConversationId) != null) {
                    DTMessageEventPoster.postOnMessageTranslateChange(mWXSDKInstance, message);
                    consume = true;
                }
            }
                break;

            case 9: // 翻译已加载的消息
                // Re-checks translation for every message already loaded for the current
                // conversation; this case is always consumed.
                List<ImMessage> messages = WxImTools.getMessageServiceForLongUserId(getLongUserId()).getAllLoadMessages(mConversationId);
                TranslateUtil.checkAndTranslate(messages, TangoPageIdentifier.from(getLongUserId(), mConversationId), false);
                consume = true;
                break;

            // The event carries the cleared conversation id; the page is told to drop all messages
            // only when it is the current one.
            case 11: // 清空会话消息
                String clearedConvId = (String) event.params;
                if (mConversationId.equals(clearedConvId)) {
                    DTMessageEventPoster.postOnMessageDeleteAll(mWXSDKInstance, clearedConvId);
                    consume = true;
                }
                break;
            default:
                break;
        }
        if (consume) {
            event.recycle();
        }
    }

    /**
     * Returns up to count messages sent at or before time. If the cache already holds that many,
     * they are delivered at once; otherwise the service loads messages asynchronously and
     * onSuccess delivers from the refreshed cache. A null callback ends the call before any work.
     */
    @JSMethod
    public void listMessage(final String cid, long time, final int count, boolean isbackward, JSONObject option, final JSCallback callback) {
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "listMessage cid: " + cid + " time: "+time+" count: "+count+" forward: "+isbackward+ " option: "+option + " userId: "+getLongUserId());
        }
        if (callback  == null) {
            return;
        }


        boolean isFirstPull = false;
        String mid = null;
        if ( option != null ) {
            // A missing flag is read as false rather than unboxing a null Boolean.
            isFirstPull = option.getBoolean(KEY_IS_FIRST_PULL) != null ? option.getBoolean(KEY_IS_FIRST_PULL) : false;
            mid = option.getString(KEY_MID);

            // A mid of "0" is replaced with the largest long value, 9223372036854775807, so paging
            // starts after every real id.
            if ("0".equals(mid)) {
                mid = String.valueOf(Long.MAX_VALUE);
            }
        }
        // Without a mid there is no point to page back from, so the request is treated as a first
        // pull.
        if (TextUtils.isEmpty(mid)) {
            isFirstPull = true;
        }
        if (isFirstPull) {
            needTrackPerformance = true;
            // Marks the request time for launch tracking; any failure of the plugin call is
            // ignored so loading continues.
            try {
                WXContainerManager.callApiPlugin(mWXSDKInstance, "LaunchTracker", "firstRequestTimeStamp", "{}", "0", "0", "0");
            } catch (Exception e) {
            }
        }
        final boolean finalIsFirstPull = isFirstPull;
        // A first pull after an earlier delivery discards the cache so a fresh list is loaded
        // instead of reusing the old one.
        if (finalIsFirstPull && lastGiveMessageNum != 0) {
            mMessageList = null;
        }
        lastGiveMessageNum = 0;

        // Example: the cache holds 20 messages all sent before time and count is 10, so the last
        // 10 come back and are served at once; a null cache gives an empty list and forces a load.
        List<ImMessage> wantList = getNeedSubList(count, time);
        if ( wantList.size() == count ) {
            giveMessageBack(wantList,callback);
        }else {
            ImCallback<ArrayList<ImMessage>> imCallback = new ImCallback<ArrayList<ImMessage>>() {
                @Override
                public void onSuccess(ArrayList<ImMessage> imMessages) {
                    // The loaded list replaces the cache, for first pulls and for loadMoreMessages
                    // alike.
                    mMessageList = imMessages;
                    if (TangoLog.isLogging) {
                        TangoLog.d(TAG, "loadMessageSuccess, message list size: " + imMessages.size());
                    }
                    if (lastGiveMessageNum == 0) {
                        //首次拉取且消息不足一屏时按一屏数量取，否则按请求数量取
                        int finalCount = (finalIsFirstPull && imMessages.size() < ONE_PAGE_VISIABLE_MSG_COUNT) ? ONE_PAGE_VISIABLE_MSG_COUNT : count;
                        List<ImMessage> list = getNeedSubList(finalCount, time);
                        giveMessageBack(list, callback);
                    }

                }

                @Override
                public void onError(Throwable throwable, String s) {
                    // Reports the throwable's message, or null when there is none, along with the
                    // service's error text.
                    callback.invoke(JsCallbackUtils.buildCallbackError(throwable != null ? throwable.getMessage() : null, s));
                }
            };
            if (isFirstPull) {
                ImMessageService messageService = WxImTools.getMessageServiceForLongUserId(getLongUserId());
                // A first pull loads the conversation's latest list without a cursor.
                messageService.loadMessageList(null, cid, null, false, null, imCallback);
            }else if(isbackward){
                // 向后加载不处理
            }else {
                ImMessageService messageService = WxImTools.getMessageServiceForLongUserId(getLongUserId());
                // Loads older messages starting from mid.
                messageService.loadMoreMessages(null, cid, mid, imCallback);
            }
        }

    }

    private List<ImMessage> mMessageList;

    /**
     * Scans from the end for the last message sent at or before sendTime and returns up to count
     * messages ending there. Example: send times 100, 200, 300, 400 with sendTime 350 and count 2
     * give end 2 and start 1, so the messages at 200 and 300. If none qualify, end is -1 and the
     * result is empty.
     */
    private List<ImMessage> getNeedSubList(int count,long sendTime){
        if ( mMessageList == null ){
            return new ArrayList<>();
        }
        int end;
        for ( end = mMessageList.size() - 1; end >= 0; end --) {
            if ( mMessageList.get(end).getSendTimeInMillisecond() <= sendTime) {
                break;
            }
        }
        int start = Math.max(0, end - count + 1);
        // subList returns a view backed by mMessageList, not a copy.
        List<ImMessage> results = mMessageList.subList(start, end + 1);
        return results;
    }

    /**
     * A null or empty list delivers nothing: the callback is not invoked and lastGiveMessageNum
     * keeps its value. Otherwise the page gets the converted models first, and translation,
     * counting, tracking and content parsing follow.
     */
    private void giveMessageBack(List<ImMessage> messages,JSCallback callback) {
        if ( messages == null || messages.size() == 0 ) {
        }else {
            JSONArray array = new JSONArray();
            for (int i = 0; i < messages.size(); i++) {
                array.add(TangoMessageBuilder.buildMessageModel(messages.get(i)));
            }
            if (TangoLog.isLogging) {
                TangoLog.d(TAG, "listMessage onSuccess: " + array.size());
                if (array.size() > 0) {
                    TangoLog.d(TAG, "listMessage range. start:" + messages.get(0).getId() + "  end:" + messages.get(messages.size() - 1).getId());
                }
            }
            callback.invoke(JsCallbackUtils.buildCallbackData(array));
            TranslateUtil.checkAndTranslate(messages, TangoPageIdentifier.from(getLongUserId(), mConversationId), false);
            // A non-zero count here stops a still-pending onSuccess from delivering again.
            lastGiveMessageNum = array.size();
            if (lastGiveMessageNum > 0 && needTrackPerformance) {
                try{
                    // Records the first screen once, on the first non-empty delivery after a first
                    // pull; plugin failures are ignored.
                    WXContainerManager.callApiPlugin(mWXSDKInstance, "LaunchTracker", "recordFirstScreen", "{}", "0", "0", "0");
                }catch (Exception e){
                }
                needTrackPerformance = false;
            }

            // Each delivered message is passed to the loader, which decides whether it needs extra
            // parsing.
            for (ImMessage message : messages) {
                AsyncMessageLoader.parseOssMessageIfNeed(message, getLongUserId(), mWXSDKInstance);
            }
        }
    }

    @JSMethod(uiThread = false)
    public void loadMessageBeforeCursor(String cid, int count, String cursor, JSCallback callback) {
        // 获取cursor前指定数量的聊天记录
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "loadMessageBeforeCursor: ");
        }
    }

    @JSMethod
    public void updateToRead(String cid, String[] msgIds, final JSCallback callback) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "updateToRead: ");
        }
        // Requires a conversation, at least one id and an instance whose UI context is an
        // Activity; otherwise it returns without invoking the callback.
        if (TextUtils.isEmpty(cid)
                || msgIds == null || msgIds.length <= 0
                || mWXSDKInstance == null
                    || !(mWXSDKInstance.getUIContext() instanceof Activity)) {
            return;
        }
        WxImTools.getMessageServiceForLongUserId(getLongUserId())
                .markMessageRead(cid, Arrays.asList(msgIds), new ImCallback() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(Throwable throwable, String s) {
                        callback.invoke(JsCallbackUtils.buildCallbackError(throwable.getMessage(), s));
                    }
                });
    }


    @JSMethod(uiThread = false)
    public void resendMessage(String cid, String msgId, final JSCallback callback) {
        // 重发消息
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "resendMessage: ");
        }
    }



    @JSMethod(uiThread = false)
    public void recallMessage(String cid, String msgId, final JSCallback callback) {
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "recallMessage: ");
        }
    }

    @JSMethod(uiThread = false)
    public void deleteMessage(String cid, String msgId, final JSCallback callback) {
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "deleteMessage: ");
        }
    }

    @JSMethod(uiThread = false)
    public void deleteMessages(String cid, String[] msgIds, final JSCallback callback) {
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "deleteMessages: ");
        }
    }

    @JSMethod(uiThread = false)
    public void openImageViewerEx(String cid, String msgId) {
        // Both ids are required; if either is missing nothing is posted.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(msgId)) {
            return;
        }
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "openImageViewerEx", "cid", cid, "mid", msgId);
        }
        // Routes the request through MsgBus instead of opening a viewer here, so registered
        // subscribers handle it.
        MsgBus.postMsg(new MessageClickEvent(msgId, cid).buildMsgClickEvent());
    }

    @JSMethod(uiThread = false)
    public void openReadStatusViewer(String cid, String msgId) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(msgId)) {
            return;
        }
        // 已读未读查看器
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "openReadStatusViewer: ");
        }
    }

    /**
     * 消息对应的状态按钮点击
     * @param actionId {@link com.alibaba.icbu.tango.module.im.DTMessageModule.JsChatMenuAction}
     * @param cid -
     * @param msgIds -
     *
     * */
    @JSMethod
    public void msgAction(int actionId, String cid, String[] msgIds, Map<String, String> data, final JSCallback callback) {
        // Actions apply only to the current conversation and need at least one id; otherwise the
        // method returns without invoking the callback.
        if (!mConversationId.equals(cid) || msgIds == null || msgIds.length == 0) {
            return;
        }
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "msgAction: ", "action", actionId, "cid", cid, "mid", Arrays.toString(msgIds));
        }

        String userId = getLongUserId();
        // The first id is looked up for the single-message actions; the resend loop below
        // reassigns msg for each id.
        String msgId = msgIds[0];
        ImMessage msg = WxImTools.getMessageServiceForLongUserId(userId).getMessage(msgId, mConversationId);
        // The page-level service may be absent, in which case the actions that need it are
        // skipped.
        ITangoMessageService tangoService = TangoTool.getMessageServiceByIdentifier(TangoPageIdentifier.from(getLongUserId(), mConversationId));
        switch ( actionId ){
            case JsChatMenuAction.MESSAGE_MENU_ACTION_SINGLE_FORWARD://转发
                if (tangoService != null) {
                    tangoService.forwardMessage(msgIds, false);
                }
                break;
            case JsChatMenuAction.MESSAGE_MENU_ACTION_COMBO_MERGE_FORWARD://多选转发
                if (tangoService != null) {
                    tangoService.forwardMessage(msgIds, true);
                }
                break;
            case JsChatMenuAction.MESSAGE_MENU_ACTION_SINGLE_RESEND:{//重发
                ImMessageService messageService = WxImTools.getMessageServiceForLongUserId(userId);
                // Resends every selected message, each looked up under cid, which equals
                // mConversationId after the guard above.
                for (String tempMsgId : msgIds) {
                    if (tangoService != null) {
                        msg = messageService.getMessage(tempMsgId, cid);
                        tangoService.resendMessage(msg);
                    }
                }
            }

                break;
            case JsChatMenuAction.MESSAGE_MENU_ACTION_SINGLE_TRANSLATE://翻译
                if (tangoService != null) {
                    tangoService.translateMessage(TangoMessageImpl.obtain(msg), true);
                }
                break;
            case JsChatMenuAction.MESSAGE_MENU_ACTION_SINGLE_TRANSLATE_HIDE://取消翻译
                if (tangoService != null) {
                    tangoService.recallMessageTranslate(TangoMessageImpl.obtain(msg));
                }
                // Posted whether or not the service was found, so the page re-reads the message's
                // translation state.
                DTMessageEventPoster.postOnMessageTranslateChange(mWXSDKInstance, msg);
                break;
            case JsChatMenuAction.MESSAGE_MENU_ACTION_SINGLE_RECALL:
                //撤回
                WxImTools.getMessageServiceForLongUserId(userId).recallMessage(msgIds[0], mConversationId,null);
                break;
            case JsChatMenuAction.MESSAGE_MENU_ACTION_COMBO_DELETE:{
                ImMessageService messageService = WxImTools.getMessageServiceForLongUserId(userId);
                for (String tempMsgId : msgIds) {
                    // Deletes each selected message in turn.
                    messageService.deleteMessage(tempMsgId, mConversationId);
                }
            }

                break;
            case JsChatMenuAction.MESSAGE_MENU_ACTION_COMBO_BATCH_FORWARD://多选转发
                if (tangoService != null) {
                    tangoService.forwardMessage(msgIds, false);
                }
                break;
        }
        // Reached for every action id once the guard passes, including ids with no case above.
        callback.invoke(null);
    }

    @JSMethod(uiThread = false)
    public void getEncryptImageThumb(String cid, String msgId, JSCallback callback) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(msgId)) {
            return;
        }
        // 联系人管理的图片加密缩略图
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "getEncryptImageThumb: ");
        }
    }

    @JSMethod(uiThread = false)
    public void clickLuckMoney(String cid, String msgId) {
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(msgId)) {
            return;
        }
        // 红包点击事件
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "clickLuckMoney: ");
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if(TangoLog.isLogging) {
            TangoLog.d(TAG, "destroy: ");
        }
        // Listener removal uses the ids recorded at registration, and the bus unsubscribe stops
        // further onEventMainThread calls.
        unregisterMessageChangeListener();
        MsgBus.unregister(this);
        if ( mMessageList != null ){
            mMessageList.clear();
            mMessageList = null;
        }
    }

    /**
     * Records the user and conversation used here so unregisterMessageChangeListener can later
     * remove the same registration.
     */
    private void registerMessageChangeListener() {
        preLongUserId = getLongUserId();
        preConversationId = mConversationId;
        WxImTools.getMessageServiceForLongUserId(getLongUserId()).addMessageChangedListener(mConversationId, mMessageChangeListener);
    }

    private void unregisterMessageChangeListener() {
        // Null means no listener was ever registered, so there is nothing to remove.
        if (preLongUserId == null) {
            return;
        }
        WxImTools.getMessageServiceForLongUserId(preLongUserId).removeMessageChangedListener(preConversationId, mMessageChangeListener);
    }
}
