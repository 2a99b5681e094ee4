/*
 * Drives an abstract chat-detail screen. initView turns the launch Bundle into a YWConversation,
 * loadInfo loads that conversation's messages into chattingDetaiList and returns the list, and
 * setAdapter links the adapter that draws it. After loading, mModelListener keeps the adapter and
 * scroll position in step with new messages, and mSecurityListener posts a verification prompt
 * through the main-looper handler; tap and long-press handlers open viewers, calls and a menu
 * whose actions are keyed by their labels. Outgoing messages go through sendMsg or
 * resendMsgInternal, trying CommonImMessageSender before the conversation's own sender, and each
 * send is tracked by a SendMessageResult that refreshes the adapter, moves cached bitmaps to the
 * uploaded URL and posts local broadcasts and MsgBus events. The expected order is constructor,
 * initView returning true, loadInfo, setAdapter, then onResume/onPause while in use and onDestroy
 * to unregister listeners.
 */
package com.alibaba.mobileim.kit.chat.presenter;

import android.alibaba.im.common.DeletedMsgHolder;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.alibaba.icbu.cloudmeeting.core.event.AliYunMeetingTypeEnum;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AspectChattingFragment;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.itf.mimsc.FileTransferMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.cloud.YWCloudManager;
import com.alibaba.mobileim.common.CommonImMessageSender;
import com.alibaba.mobileim.config.ConfigManager;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.IYWSecurityListener;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWSecurityMessageSender;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.card.BusinessCardUtils;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.IChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.privetec.PriveTecMessageUtil;
import com.alibaba.mobileim.kit.chat.tango.event.MessageSendReusltEvent;
import com.alibaba.mobileim.kit.chat.tango.utils.MessageConverter;
import com.alibaba.mobileim.kit.chat.view.IChattingDetailView;
import com.alibaba.mobileim.kit.chat.view.IListView;
import com.alibaba.mobileim.kit.chat.widget.translate.RealTranslateManager;
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler;
import com.alibaba.mobileim.kit.imageviewer.OssMessageLoadHelper;
import com.alibaba.mobileim.kit.imageviewer.ShowImageActivity;
import com.alibaba.mobileim.kit.weex.FileUtil;
import com.alibaba.mobileim.lib.model.httpmodel.NetWorkState;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.P2PConversation;
import com.alibaba.mobileim.login.YWLoginState;
import com.alibaba.mobileim.monitor.IMSendMsgMonitorCallback;
import com.alibaba.mobileim.ui.chathistory.adapter.ChattingHistoryDetailAdapter;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.ImUtils;
import com.alibaba.mobileim.utility.OriginalImageRelatedProcesser;
import com.alibaba.mobileim.utility.ShortVideoKitProcesser;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.utility.custommsg.DeviceMsg;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgKProcesser;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.alibaba.mobileim.xplugin.expressionpkg.ExpressionPkgPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPkgPluginKitFactory;
import com.alibaba.mobileim.xplugin.filetransfer.FileTransferPluginCoreFactoryMgr;
import com.alibaba.mobileim.xplugin.filetransfer.FileTransferPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferKit;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginCoreFactory;
import com.alibaba.mobileim.xplugin.filetransfer.interfacex.IXFileTransferPluginKitFactory;
import com.alibaba.mobileim.xplugin.tribe.TribePluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeChattingDetailPresenter;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.FirstTimeUtil;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.RequestPermissionUtil;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 媒体对话框Presenter，包括文字、图片、表情
 *
 */
public abstract class ChattingDetailPresenter {
    private static final String TAG = "ChattingDetailPresenter";
    public static final int CODE_UPLOAD_FAIL = 33;

    public static final String INFO_UPLOAD_FAIL = "upload framePic or video failed";

    /**
     * Local broadcast posted by SendMessageResult. On success it is sent for every message with a
     * picture URL except subtype 67, carrying PRE_UPLOAD_URL, CURRENT_UPLOAD_URL, UPLOAD_RESULT
     * true and CURRENT_UPLOAD_MSGID; on failure it is sent only for non-video picture messages,
     * with UPLOAD_RESULT false and no PRE_UPLOAD_URL.
     */
    public static final String UPLOAD_PROGRESS_RESULT_ACTION = "com.alibaba.mobileim.upload.result";
    /**
     * Progress broadcast for non-video picture messages, sent from SendMessageResult.onProgress
     * with the preview URL, the current URL, the percentage under CURRENT_UPLOAD_PROGRESS and the
     * message id.
     */
    public static final String CURRENT_UPLOAD_PROGRESS_ACTION = "com.alibaba.mobileim.progress";
    /**
     * Broadcast used only for subtype 3 messages; UPLOAD_VIDEO_STATUS carries success, fail or
     * doing, and CURRENT_UPLOAD_URL holds preViewContent rather than getPicUrl().
     */
    public static final String UPLOAD_VIDEO_PROGRESS_RESULT_ACTION = "com.alibaba.mobileim.wx.uploadvideo.progress";
    /**
     * adviceLog 代理， 在application被System kill后请务必维护其他不为空
     */
    protected final BaseAdvice baseAdvice;
    protected final BaseAdvice baseAdviceUI;
    protected final BaseAdvice baseAdviceOperation;
    /**
     * Local broadcast sent once the expression plugin reports that saveCustomExpression succeeded,
     * so listeners can reload the custom expression set.
     */
    public static final String UPDATE_CUSTOM_EXPRESSION_ACTION = "updateCustomExpressionAction";

    public static final String UPDATE_OTHER_EXPRESSION_ACTION = "updateOtherExpressionAction";


    /**
     * Conversation id key in the launch Bundle; initView looks it up before the user id, and when
     * no stored conversation matches it builds a custom conversation typed P2P.
     */
    public static final String EXTRA_CVSID = "conversationId";//会话id
    public static final String EXTRA_RECEIVERID = "receiverId";//获取对方的用户id,for push


    /**
     * Int key compared against YWConversationType.getValue(); an absent key reads as 0 through
     * Bundle.getInt.
     */
    public static final String EXTRA_CVS_TYPE = "conversationType";//会话类型

    /**
     * Peer user id, used only when no conversation id is given; together with EXTRA_APPKEY or
     * EXTRA_ESERVICE_CONTACT it chooses how the conversation is found or created.
     */
    public static final String EXTRA_USERID = "extraUserId";//获取对方的用户id

    /**
     * Read with Bundle.getLong, so a missing value becomes 0; it selects tribe conversations and,
     * for HJTribe, forms the custom id "tribe" + tribeId.
     */
    public static final String EXTRA_TRIBEID = "extraTribeId";//获取群id
    public static final String EXTRA_GROUPID = "extraGroupId";//获取对方的群id

    /**
     * Serializable EServiceContact; when present and no app key is given, initView creates the
     * conversation from it, and it decides whether a redirect request is sent.
     */
    public static final String EXTRA_ESERVICE_CONTACT = "eservicecontact";
    /**
     * Peer app key; when non-empty it takes priority over the e-service contact for both lookup
     * and creation.
     */
    public static final String EXTRA_APPKEY = "extraAppKey";//获取对方的appKey,for third-party app

    /**
     * Boolean read in the constructor with default false; it is forwarded to the image viewer,
     * short video and file transfer handlers, and enables the device-message branch in
     * onItemClick.
     */
    public static final String EXTRA_MYCOMPUTER = "extraMyComputer";
    public static final String EXTRA_CHANGE_TO_MAINACCOUNT = "extra_change_to_mainaccount";
    /**
     * Key under which onImageMessageClick passes longUserId to ShowImageActivity.
     */
    public static final String EXTRA_LONG_USERID = "extraLongUserId";
    public static final String EXTRA_AT_MSG = "atMsgId";
    /**
     * Extra keys of the upload broadcasts from SendMessageResult: the message id as a long, the
     * preview URL, the final URL, an int percentage and a boolean result.
     */
    public static final String CURRENT_UPLOAD_MSGID = "upload_msg_id";
    public static final String PRE_UPLOAD_URL = "pre_upload_url";
    public static final String CURRENT_UPLOAD_URL = "upload_url";
    public static final String CURRENT_UPLOAD_PROGRESS = "upload_progress";

    public static final String UPLOAD_RESULT = "upload_result";

    public static final String ASYNC_REANDER_FRAGMENT = "async_render_fragment";

    /**
     * Extra key on UPLOAD_VIDEO_PROGRESS_RESULT_ACTION; its value is one of the three status
     * constants that follow.
     */
    public static final String UPLOAD_VIDEO_STATUS = "upload_video_status";//status for upload video progress 状态：success、fail、doing
    public static final String UPLOAD_VIDEO_STATUS_SUCCSESS = "success";
    public static final String UPLOAD_VIDEO_STATUS_FAIL = "fail";
    public static final String UPLOAD_VIDEO_STATUS_DOING = "doing";

    public static final String EXTRA_MSG_RECEIVE_TYPE = "msgRecType";


    public static final String EXTRA_OPEN_CHAT_FROM = "openChatFrom";
    public static final String CHAT_FROM_NOTIFICATION = "chatFromNotification";//从通知打开会话


    /**
     * When true, initView moves the resolved conversation in the conversation list through
     * updateConversationPositionInCvsList.
     */
    public static final String EXTRA_TEMP_INTO_CONVERSATIONLIST = "EXTRA_TEMP_INTO_CONVERSATIONLIST";

    /**
     * Keys for the voice/video chat intent built in onItemClick; of these six only NICK and
     * AVATAR_URL are filled there, NICK first with the user's own show name and then with the
     * peer's name or short id.
     */
    public static final String EXTRA_VIDEO_CHAT_NICK = "VideoChatNick";
    public static final String EXTRA_VIDEO_CHAT_AVATAR_URL = "VideoChatAvatarUrl";
    public static final String EXTRA_VIDEO_CHAT_UID = "VideoChatRoomUID";
    public static final String EXTRA_VIDEO_CHAT_TITLE = "VideoChatTitle";
    public static final String EXTRA_VIDEO_CHAT_INTRODUCTION = "VideoChatintroduction";
    public static final String EXTRA_VIDEO_CHAT_ROOM_ID = "VideoChatRoomId";

    /**
     * 一次性读取的消息条数
     */
    public static final int MAX_ONCE_READ_MSG_SIZE = 99;

    /**
     * Taken from the account in initView; markReaded and conversation creation use it, so those
     * paths assume initView ran.
     */
    protected YWConversationManager mConversationManager;
    /**
     * Hosting activity; used for resources, dialogs, startActivity and finish().
     */
    protected Activity context;
    protected Fragment mFragment;
    /**
     * Set through setAdapter. The incoming-message listener, MyPresenterResult.onSuccess and
     * several menu actions call it without a null check, so setAdapter must run before loads
     * complete or menu actions fire.
     */
    protected IChattingDetailAdapter adapter;
    /**
     * Resolved or created in initView; later methods either check for null or rely on initView
     * having returned true.
     */
    protected YWConversation mConversation;
    /**
     * Set in loadInfo; load callbacks use it to show, scroll and finish the list's loading state.
     */
    protected IListView mListView;
    protected Bundle bundle;
    private IContactManager mContactManager;
    /**
     * Set in initView; resendMsgInternal reads it first, so resends require initView to have run.
     */
    private NetWorkState mNetWork;
    /**
     * Main-looper handler; the security prompt, the loading indicator and the delayed post-load
     * work are posted here.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected View parentView;

    /**
     * 会话id
     */
    protected volatile String conversationId = "";

    /**
     * Set in initView and used only by setSyncCloudState.
     */
    protected YWCloudManager mCloudManager;
    /**
     * Peer user id from the Bundle, set in initView.
     */
    public String userId;

    /**
     * Set from the Bundle in initView; the redirect result handlers read it to decide whether to
     * retarget the conversation.
     */
    private EServiceContact mEserviceContact;
    /**
     * 是否是我的电脑会话
     */
    protected boolean mIsMyComputerConv;
    protected String conversationName;
    /**
     * Whether the bottom of the list is visible, true by default; it decides whether an incoming
     * message scrolls the list or is reported as an unseen arrival.
     */
    private boolean isLastVisible = true;

    /**
     * When true, createMsgLongClickDialogItems strips action entries, leaving only copy,
     * translation and the time toggle.
     */
    protected boolean isViewMergedForwardMsg;

    /**
     * The same object as mFragment, cast in the constructor; it supplies menu hooks, translation
     * and resend overrides, so the fragment passed in must be an AspectChattingFragment or
     * construction throws ClassCastException.
     */
    private final AspectChattingFragment mAspectChattingFragment;
    /**
     * Shared load callback for the normal first load and for loadMoreMsg; it keeps the list size
     * seen at progress time and the scroll flag between calls.
     */
    protected MyPresenterResult mPresenterResult = new MyPresenterResult();
    /**
     * True while a security prompt is pending, so onNeedAuthCheck posts at most one prompt until
     * resendCheckcodeMsgs or resetCheckcodeFlag clears it.
     */
    private boolean checkCodeFlag = false;
    /**
     * Ids of messages held back by the security check, in arrival order; an id reported twice is
     * kept twice.
     */
    protected List<Long> checkCodeList = new ArrayList<>();

    /**
     * Parcelable read from "user_context" in the constructor; never null after construction, since
     * a missing value throws.
     */
    protected UserContext mUserContext;
    /**
     * Item id and message type queued by setTradeFocusMsg; showTradeFocusMessage sends a focus
     * message for them after a load, and resetTradeFocusMsg sets them to "" and 0.
     */
    private String tradeFocusItemId;
    private int tradeFocusMsgType;
    /**
     * Focus message most recently built by showTradeFocusMessage.
     */
    private Message mTradeFocusMsg;
    /**
     * 在进入会话时未读的消息数
     */
    private int mUnreadMsgCountWhenInit;
    /**
     * Long form of the user's id; used for config lookups, system-message filtering and passed to
     * viewers and plugins.
     */
    private final String longUserId;
    /**
     * IM kit for the short user id and app key of mUserContext, fetched once in the constructor;
     * account, conversation and contact managers all come from it.
     */
    private final YWIMKit imkit;
    /**
     * Set true by initView when no existing conversation was found and creation was attempted.
     */
    private boolean mIsConversationFistCreated;
    /**
     * Optional tribe plugin presenter, null when no plugin factory is registered; every use is
     * null-checked.
     */
    private IXTribeChattingDetailPresenter mXTribeChattingDetailPresenterImpl;
    /**
     * Page size for the first load and loadMoreMsg(), read from the aliwx_once_read_msg_size
     * integer resource in initView.
     */
    private int onceReadSize;
    /**
     * 页面名称，用于埋点
     */
    protected String mPageName;
    /**
     * Preferred sender: when its sendMessage returns false the conversation's own sender is used
     * instead.
     */
    CommonImMessageSender mMessageSender;
    /**
     * Cleared by onLoadMsg and set by MyPresenterResult.onSuccess; the posted loading runnable
     * shows the indicator only if the load has not already succeeded.
     */
    private boolean msgLoad;
    /**
     * Zero means a normal load; a positive value makes initConversation load anchored at that
     * time.
     */
    protected long loadSpecificMsgTime;//指定加载消息的时间

    /**
     * View that receives the security prompt and is handed to the short video and file transfer
     * plugins.
     */
    private IChattingDetailView view;
    /**
     * Created on the first local-file resend and reused afterwards.
     */
    private FileSendPresenter mFileSendPresener;

    /**
     * Message list returned by the message loader and handed to the caller of loadInfo; this class
     * also removes entries from it in the incoming-message listener and in
     * MyPresenterResult.onSuccess.
     */
    protected List<YWMessage> chattingDetaiList;

    /**
     * Registered on the message loader in initConversation and removed in onDestroy.
     */
    private IYWMessageListener mModelListener = new IYWMessageListener() {

        @Override
        public void onItemUpdated() {
            // An existing item changed: the adapter redraws and loads images asynchronously.
            if (adapter != null) {
                adapter.notifyDataSetChangedWithAsyncLoad();
            }

        }

        // New messages arrived. Only the last list element is inspected: a tribe nick-update
        // message leaves the screen untouched, and a video control message is removed from the
        // list before it is drawn; anything else refreshes the adapter and then scrolls or signals
        // an unseen arrival.
        @Override
        public void onItemComing() {
            //一次来多条消息的时候，有可能列表还没有,这里要校验
            if (chattingDetaiList != null && chattingDetaiList.size() > 0) {
                // The cast requires list entries to implement IMsg, which supplies the id and
                // subtype used for logging and checks.
                IMsg msg = (IMsg) chattingDetaiList.get(chattingDetaiList.size() - 1);
                if (msg != null) {
                    WxLog.d(TAG, "@MESSAGE@RECEIVE",

                            "msgId = " + msg.getMsgId() + ", msgType = " + msg.getSubType());
                    if (msg.getSubType() == WXType.WXTribeMsgType.updateMemberNick.getValue()) {
                        return;
                    }

                    if (ImUtils.isVideoControlMsg((YWMessage) msg)) {
                        // Removing before any refresh keeps control messages out of the drawn
                        // list; the return skips the refresh.
                        chattingDetaiList.remove(msg);
                        return;
                    }

                }
            }
            adapter.notifyDataSetChangedWithAsyncLoad();
            // Scrolls to the position after the last index so the newest message shows; when the
            // user has scrolled up, the list view is notified instead of moving the list.
            if (isLastVisible) {
                mListView.scollListToPosition(chattingDetaiList.size());
            } else {
                mListView.onInvisibleItemComing();
            }
        }

        @Override
        public void onItemUpdated(int order, long msgId, String newText) {

        }

        @Override
        public void onInputStatus(byte inputStatus) {
        }
    };

    /**
     * Collects message ids blocked by a security check. Only the first id since the last reset
     * triggers view.onNeedAuthCheck, posted to the main thread; later ids are only queued until
     * resendCheckcodeMsgs resends them.
     */
    private IYWSecurityListener mSecurityListener = new IYWSecurityListener() {

        @Override
        public void onNeedAuthCheck(final long msgId, final String cvsId, final String sessionId) {
            checkCodeList.add(Long.valueOf(msgId));
            if (!checkCodeFlag) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        view.onNeedAuthCheck(msgId, cvsId, sessionId);
                    }
                });
                // Set after posting, so only one prompt is requested; the runnable still uses the
                // ids captured for this first message.
                checkCodeFlag = true;
            }
        }

    };

    /**
     * Stores the screen's collaborators and reads what is needed before initView: the
     * "user_context" parcelable (missing throws WXRuntimeException), the my-computer flag, the IM
     * kit and the common message sender tagged "Page_Chat". The conversation itself is not looked
     * up here.
     */
    public ChattingDetailPresenter(Activity activity, Fragment fragment, final Bundle bundle, View parentView, IChattingDetailView view, BaseAdvice baseAdvice, BaseAdvice baseAdviceUI, BaseAdvice baseAdviceOperation, String longUserId, String pageName) {

        this.context = activity;
        this.mFragment = fragment;
        this.mAspectChattingFragment = (AspectChattingFragment)fragment;
        this.parentView = parentView;
        this.bundle = bundle;
        // The tribe plugin is optional; without a factory, tribe setup in initView and cleanup in
        // onDestroy are skipped.
        if (TribePluginKitFactoryMgr.getInstance().getPluginFactory() != null) {
            mXTribeChattingDetailPresenterImpl = TribePluginKitFactoryMgr.getInstance().getPluginFactory().createTribeChattingDetailPresenter();
        } else {
            mXTribeChattingDetailPresenterImpl = null;
        }

        this.mUserContext = (UserContext) bundle.getParcelable("user_context");

        if (mUserContext == null) {
            throw new WXRuntimeException("mUserContext is null");
        }
        this.view = view;
        this.mPageName = pageName;
        this.mIsConversationFistCreated = false;
        this.mIsMyComputerConv = bundle.getBoolean(ChattingDetailPresenter.EXTRA_MYCOMPUTER, false);
        this.baseAdvice = baseAdvice;
        this.baseAdviceUI = baseAdviceUI;
        this.baseAdviceOperation = baseAdviceOperation;
        this.longUserId = longUserId;
        imkit = YWAPI.getIMKitInstance(mUserContext.getShortUserId(), mUserContext.getAppkey());

        mMessageSender = CommonImMessageSender.withUser(mUserContext.getShortUserId());
        mMessageSender.setState(activity, "Page_Chat");
    }

    /**
     * 设置一下, 跳转到聊天记录看自己感兴趣的消息时， 看到的是自己感兴趣的消息附件的聊天历史
     *
     * @param loadSpecificMsgTime
     */
    public void setLoadSpecificMsgTime(long loadSpecificMsgTime) {
        // Must be called before loadInfo, since initConversation reads it once when choosing how
        // to load.
        this.loadSpecificMsgTime = loadSpecificMsgTime;
    }

    public int getUnreadMsgCountWhenInit() {
        // Unread count captured by initConversation before the conversation is marked read; 0
        // until then.
        return mUnreadMsgCountWhenInit;
    }

    /**
     * 初始化前的数据和界面
     *
     * @return true初始化，false不初始化
     */
    public boolean initView() {
        // Resolution order: tribe types by tribe id; otherwise the conversation id, then the user
        // id with app key, e-service contact or alone. If nothing is found a conversation is
        // created by type. Example: type P2P, no conversation id, user id "u1", no app key or
        // contact gives getConversationByUserId("u1"), and if that is null
        // createConversationIfNotExist("u1"). Returns false when no conversation can be obtained.
        int conversationType = bundle.getInt(EXTRA_CVS_TYPE);
        conversationId = bundle.getString(EXTRA_CVSID);
        userId = bundle.getString(EXTRA_USERID);
        boolean isTempIntoConversationList = bundle.getBoolean(EXTRA_TEMP_INTO_CONVERSATIONLIST, false);
        mEserviceContact = (EServiceContact) bundle.getSerializable(EXTRA_ESERVICE_CONTACT);
        String appKey = bundle.getString(EXTRA_APPKEY);

        // P2P and shop chats need a target; with neither id the screen closes at once and the id
        // is reset to "".
        if ((conversationType == YWConversationType.P2P.getValue() || conversationType == YWConversationType.SHOP.getValue())
                && TextUtils.isEmpty(conversationId) && TextUtils.isEmpty(userId)) {
            conversationId = "";
            context.finish();
            return false;
        }

        //获取manager
        mNetWork = YWChannel.getInstance().getNetWorkState();
        mConversationManager = imkit.getAccount().getConversationManager();
        long tribeId = bundle.getLong(EXTRA_TRIBEID);
        // Lookup is skipped entirely when the account has no conversation manager.
        if (mConversationManager != null) {
            //群会话按群id获取
            if (conversationType == YWConversationType.Tribe.getValue() || conversationType == YWConversationType.AMPTribe.getValue()) {
                // AMPTribe conversations are also looked up by tribe id here, but are created from
                // conversationId below when missing.
                mConversation = mConversationManager.getConversation(tribeId);
            } else {
                //优先获取customconversation
                if (!TextUtils.isEmpty(conversationId)) {
                    mConversation = mConversationManager.getConversationById(conversationId);
                    //如果是通过会话id构建的会话是临时会话（比如客户端从通道上拉取的设备会话），这里兼容下，默认用p2p
                    if (mConversation == null) {
                        mConversation = mConversationManager.getConversationCreater().createCustomConversation(conversationId, YWConversationType.P2P);
                    }
                } else if (!TextUtils.isEmpty(userId)) {
                    // An app key marks a contact of another application and is checked before the
                    // e-service contact.
                    if (!TextUtils.isEmpty(appKey)) {
                        //优先自定义应用
                        mConversation = mConversationManager.getConversationByUserId(userId, appKey);

                    } else if (mEserviceContact != null) {
                        //如果是服务号
                        mConversation = mConversationManager.getConversationCreater()
                                .createConversation(mEserviceContact);
                    } else {
                        mConversation = mConversationManager.getConversationByUserId(userId);
                    }
                }
            }
        }

        // The contact manager taken here is needed later by the redirect path for its bypass and
        // shopping-guide checks.
        mCloudManager = imkit.getAccount().getCloudManager();

        mContactManager = imkit.getIMCore().getWxAccount().getContactManager();
        // Resource value used by initConversation and loadMoreMsg().
        onceReadSize = context.getResources().getInteger(R.integer.aliwx_once_read_msg_size);
        //会话不存在时，第一次创建会话
        if (mConversation == null) {
            // Creation fallback when lookup found nothing. HJTribe uses the custom id "tribe" +
            // tribeId, e.g. tribeId 42 gives "tribe42"; other non-tribe types need a user id and
            // stay null without one.
            if (conversationType == YWConversationType.Tribe.getValue()) {
                mConversation = mConversationManager.getConversationCreater().createTribeConversation(tribeId);
            } else if (conversationType == YWConversationType.AMPTribe.getValue()) {
                mConversation = mConversationManager.getConversationCreater().createAMPChildTribeConversation(conversationId);
            } else if (conversationType == YWConversationType.HJTribe.getValue()) {
                mConversation = mConversationManager.getConversationCreater()
                        .createCustomConversation("tribe" + tribeId, YWConversationType.HJTribe);
            } else {
                if (!TextUtils.isEmpty(userId)) {
                    if (!TextUtils.isEmpty(appKey)) {
                        //优先自定义应用
                        IYWContact iywContact = YWContactFactory.createAPPContact(userId, appKey);
                        mConversation = mConversationManager.getConversationCreater().createConversationIfNotExist(iywContact);
                    } else if (mEserviceContact != null) {
                        mConversation = mConversationManager.getConversationCreater().createConversation(mEserviceContact);
                    } else {
                        mConversation = mConversationManager.getConversationCreater().createConversationIfNotExist(userId);
                    }
                }
            }
            // Set whenever this block runs, even if creation also produced null; in that case the
            // method returns false just below.
            mIsConversationFistCreated = true;

        }
        // Unlike the empty-id case, this failure returns without finishing the activity.
        if (mConversation == null) {
            WxLog.e(TAG, "initView mConversation is null");
            return false;
        }
        //类似聊天详情的东西要把当前的会话放置到会话列表中间;
        if (isTempIntoConversationList) {
            // Only for callers that pass EXTRA_TEMP_INTO_CONVERSATIONLIST; it updates this
            // conversation's place in the conversation list.
            mConversationManager.updateConversationPositionInCvsList(mConversation);
        }

        if (mXTribeChattingDetailPresenterImpl != null) {
            // The plugin receives the same manager, kit and main-looper handler used here.
            mXTribeChattingDetailPresenterImpl.init(context, mConversation, mConversationManager, imkit, handler);
        }
        if (conversationType == YWConversationType.Tribe.getValue()
                || (conversationType == YWConversationType.HJTribe.getValue() && mConversation != null)) {
            if (mXTribeChattingDetailPresenterImpl != null) {
                // Tribe and HJTribe chats let the plugin handle the user's own member info for the
                // tribe id.
                mXTribeChattingDetailPresenterImpl.handleMySelfInfo(conversationType, tribeId);
            }
        }
        if (mConversation == null) {
            conversationId = "";
            context.finish();
            return false;
        }
        // From here on conversationId is the resolved conversation's own id, which may differ from
        // the Bundle value, for example when the conversation was found by user id.
        conversationId = mConversation.getConversationId();
        // The redirect runs for e-service contacts that need bypass according to the contact
        // manager, and for every debug build. The "im_common"/"enable_new_dispatch" value "1" in
        // any case selects asyncNewFengLiu; any other value, null included, selects asyncFengLiu.
        // Both return at once when the contact or its parameters are missing.
        if ((mEserviceContact != null && mEserviceContact.isNeedByPass(mContactManager) || IMChannel.DEBUG)) {
            if ("1".equalsIgnoreCase(ConfigManager.getConfig(longUserId, "im_common", "enable_new_dispatch"))) {
                //新api支持的
                asyncNewFengLiu(mEserviceContact);
            } else {
                //旧api
                asyncFengLiu(mEserviceContact);
            }
        }
        return true;
    }

    /**
     * Shows one reusable info dialog whose confirm button only closes it. The title is applied
     * only when the dialog is first built; later calls change the message but keep the first
     * title. Does nothing once the activity is finishing.
     */
    public void showInfoDialog(String title, String text) {
        if (context == null || context.isFinishing()) {
            return;
        }
        if (alertInfoDialog == null) {
            int ok = R.string.aliyw_common_confirm;
            alertInfoDialog = new WxAlertDialog.Builder(context, 1009, null, null).setTitle(title).setMessage(text).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create();
        } else {
            alertInfoDialog.setMessage(text);
        }

        alertInfoDialog.show();
    }

    /**
     * Built lazily by showInfoDialog and reused for the presenter's lifetime.
     */
    private AlertDialog alertInfoDialog;

    /**
     * Registers the listeners and performs the first message load, then marks the conversation as
     * the one on screen and clears unread state. Called from loadInfo after mListView is set,
     * because load callbacks use it.
     */
    protected void initConversation() {
        int unreadCount = 0;
        if (mConversation != null) {
            // The unread count is read before markReaded below, so getUnreadMsgCountWhenInit still
            // reports how many were unread on entry.
            unreadCount = mConversation.getUnreadCount();
            mUnreadMsgCountWhenInit = unreadCount;
            mConversation.getMessageLoader().addMessageListener(mModelListener);
            ((YWSecurityMessageSender) mConversation.getMessageSender()).addSecurityListener(mSecurityListener);

            //数据读取
            int count = onceReadSize;

            // Jump-to-history case: loads 100 messages anchored at loadSpecificMsgTime with its
            // own callback whose scroll flag is off, so setListToPosition is not called and
            // mPresenterResult's size tracking is not involved.
            if (loadSpecificMsgTime > 0) {
                MyPresenterResult result = new MyPresenterResult();
                result.setScroll(false);
                chattingDetaiList = mConversation.getMessageLoader().loadMessage(100, loadSpecificMsgTime, false, result);
            } else {
                // Normal case: loads onceReadSize messages, with progress and results going to the
                // shared mPresenterResult.
                chattingDetaiList = mConversation.getMessageLoader().loadMessage(count, mPresenterResult);
            }
        }

        // Marks this conversation as the one on screen; onPause clears it and onResume sets it
        // again.
        imkit.setTopConversationId(conversationId);
        // Marking read and cancelling the push notification only happen when something was unread;
        // with no conversation the count stays 0, so markReaded never receives null.
        if (unreadCount > 0) {
            mConversationManager.markReaded(mConversation);
            IMPushNotificationHandler.getInstance(mUserContext).cancelNotification();
        }
    }

    /**
     * Stores the list view first because the load callbacks started by initConversation report to
     * it, then schedules the loading indicator. Returns the loader's list, or null when there is
     * no conversation.
     */
    public List<YWMessage> loadInfo(IListView list) {
        mListView = list;
        initConversation();

        //加载消息
        onLoadMsg();

        return chattingDetaiList;
    }

    /**
     * 重发因需要安全验证而被拦截的消息
     */
    public void resendCheckcodeMsgs() {
        // Resends each held message found in the current list, matching by id; ids whose message
        // is not in the list are dropped. The queue and flag are then cleared so the next security
        // check can prompt again.
        for (long msgId : checkCodeList) {
            for (YWMessage msg : chattingDetaiList) {
                if (msg.getMsgId() == msgId) {
                    resendMsgInternal(msg);
                }
            }
        }
        checkCodeList.clear();
        checkCodeFlag = false;
    }

    /**
     * 重置安全验证状态
     */
    public void resetCheckcodeFlag() {
        // Drops the queued ids without resending and refreshes the adapter so those messages are
        // redrawn.
        checkCodeFlag = false;
        checkCodeList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Forwards the start flag to the cloud manager with no callback; mCloudManager is set in
     * initView, so that must run first.
     */
    public void setSyncCloudState(boolean start, boolean enablePushInSelfDevice) {
        mCloudManager.setCloudState(start, null);
    }


    /**
     * 开始读取消息时调用
     */
    protected void onLoadMsg() {
        // Resets msgLoad and posts the indicator request; if MyPresenterResult.onSuccess runs
        // before the post is handled, msgLoad is already true and no indicator appears.
        msgLoad = false;
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (!msgLoad) {
                    mListView.onLoadMsg();
                }
            }
        });
    }

    /**
     * 点击事件
     *
     * @param position
     * @param view
     */
    public void onItemClick(int position, View view) {
        // Dispatches a tap by message subtype; out-of-range positions and null entries are
        // ignored, as are subtypes without a case.
        if (position < 0 || position >= chattingDetaiList.size()) {
            return;
        }

        YWMessage data = chattingDetaiList.get(position);
        if (data == null) {
            return;
        }

        switch (data.getSubType()) {
            case 1: // 图片
            case 4: // 原图
                onImageMessageClick(view, data, false);
                break;
            case 0: // 文本，云会议消息
                // Plain text taps do nothing; only cloud-meeting messages start a call. The peer
                // is the short id from the conversation id, and its profile supplies nick and
                // avatar when available, otherwise the nick is the short id and the icon "". A biz
                // id equal to the VOICE code starts a voice call, any other a video call.
                if(PriveTecMessageUtil.isPriveTecMessage(data)){
                    long typeCode = PriveTecMessageUtil.getBizId(data);
                    IYWContact contact = null;
                    IYWContactService mContactService = imkit.getContactService();
                    if(mContactService != null) {
                        contact =  mContactService.getContactProfileInfo(AccountUtils.getShortUserID(data.getConversationId()), imkit.getIMCore().getAppKey());
                    }
                    String targetId = AccountUtils.getShortUserID(data.getConversationId());
                    String nick = targetId;
                    String icon = "";
                    if(contact != null){
                        nick = contact.getShowName();
                        icon = contact.getAvatarPath();
                    }
                    if(typeCode == AliYunMeetingTypeEnum.VOICE.getCode()){
                        PriveTecHelper.getInstance().startVoiceCall(mUserContext.getShortUserId(), targetId, nick, icon);
                    } else {
                        PriveTecHelper.getInstance().startVideoCall(mUserContext.getShortUserId(), targetId, nick, icon);
                    }
                }
                break;
            case 3: // 短视频

                // Static guard shared by every chat screen: further taps are ignored until onPause
                // resets it, so the video is not opened twice.
                if (!ShortVideoKitProcesser.mHasClickedIMVideo) {

                    ShortVideoKitProcesser.mHasClickedIMVideo = true;
                    ShortVideoKitProcesser.onClickShortVideoItem(data, this.view, mFragment, mIsMyComputerConv, longUserId, mUserContext, mConversation, conversationId);


                    // Only the main chat adapter tracks read state; other adapter types are left
                    // unchanged.
                    if (adapter != null && adapter instanceof ChattingDetailAdapter) {
                        ((ChattingDetailAdapter) adapter).setReadllyReaded(data);
                    }
                }

                break;
            case 113: // 文件传输
                // Without the plugin factory or its kit the tap does nothing.
                IXFileTransferPluginKitFactory factory = FileTransferPluginKitFactoryMgr.getInstance().getPluginFactory();
                if(factory != null) {
                    IXFileTransferKit kit = factory.createFileTransferKit();
                    if(kit != null){
                        kit.onClickFileTransferItem(data, this.view, mFragment, mIsMyComputerConv, longUserId, mUserContext, mConversation, false, conversationId);
                        if (adapter != null && adapter instanceof ChattingDetailAdapter) {
                            ((ChattingDetailAdapter) adapter).setReadllyReaded(data);
                        }
                    }
                }
                break;
            case 66: // 自定义消息
                YWMessageBody messageBody = data.getMessageBody();
                // Internal voice or video chat messages start a new call to the conversation's
                // peer through the video chat plugin; without the plugin the tap is ignored.
                if(messageBody instanceof YWCustomMessageBody
                        && (((YWCustomMessageBody) messageBody).isInternalVoiceChatMsg() || messageBody.isInternalVideoMsg())) {
                    boolean isVideo = messageBody.isInternalVideoMsg();
                    // Channel id is Math.abs of a random int, "_" and the current time in
                    // milliseconds, e.g. 12345 and 987654 give "12345_987654".
                    String channelid =new StringBuilder().append(Math.abs(new Random().nextInt())).append("_").append(System.currentTimeMillis()).toString();
                    IXVideoChatPluginKitFactory videoFactory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
                    if(videoFactory != null){
                        Intent videoChatIntent;
                        if (isVideo) {
                             videoChatIntent = videoFactory.createVideoChatKit().getVideoChatActivity(context);
                        } else {
                            videoChatIntent = videoFactory.createVideoChatKit().getVoiceChatActivityy(context);
                        }
                        // The tracking event name depends on video versus voice; the "type" field
                        // is fixed to "wx".
                        TrackMap trackMap = new TrackMap();
                        //子渠道
                        trackMap.put("type", "wx");
                        //自定义代码段
                        BusinessTrackInterface.getInstance().onCustomEvent(isVideo ? "2020MC_VideoCall_Click" : "2020MC_VoiceCall_Click", trackMap);

                        // Call parameters for the chat activity; the user's own show name is put
                        // first and then replaced by the peer's details below.
                        videoChatIntent.putExtra("EXTRA_CALLING_TYPE", 256);
                        videoChatIntent.putExtra("EXTRA_CHANNEL_ID", channelid);
                        videoChatIntent.putExtra("EXTRA_OPEN_TYPE", 2);
                        videoChatIntent.putExtra(EXTRA_VIDEO_CHAT_NICK,imkit.getIMCore().getShowName());
                        IYWContactService mContactService = imkit.getContactService();
                        IYWContact contact = null;
                        if(mContactService != null) {
                            contact =  mContactService.getContactProfileInfo(AccountUtils.getShortUserID(data.getConversationId()), imkit.getIMCore().getAppKey());
                        }
                        // Peer details come from the contact profile when it exists; otherwise the
                        // short peer id is shown with an empty avatar URL.
                        if(contact != null) {
                            videoChatIntent.putExtra(EXTRA_VIDEO_CHAT_NICK,contact.getShowName());
                            videoChatIntent.putExtra(EXTRA_VIDEO_CHAT_AVATAR_URL,contact.getAvatarPath());
                        } else {
                            videoChatIntent.putExtra(EXTRA_VIDEO_CHAT_NICK,AccountUtils.getShortUserID(data.getConversationId()));
                            videoChatIntent.putExtra(EXTRA_VIDEO_CHAT_AVATAR_URL,"");
                        }
                        videoChatIntent.putExtra("EXTRA_TARGET_ID", data.getConversationId());
                        videoChatIntent.putExtra("user_context",imkit.getUserContext());
                        context.startActivity(videoChatIntent);
                    }
                    // Ends the case here so call messages never reach the device-message branch.
                    break;
                } else if(mIsMyComputerConv && DeviceMsgPProcesser.isDaldafenDeviceMsg(data)){
                    try {
                        DeviceMsg deviceMsg = DeviceMsgPProcesser.unpackDeviceMessage(data);
                        if (SysUtil.isDebug()) {
                            WxLog.d("ChattingDetailPresenter@dv","is device custom msg");
                        }
                        if (deviceMsg.getType() == 2) {
                            DeviceMsgKProcesser.createDeviceImageMessage(deviceMsg,(Message)data);
                            onImageMessageClick(view, data, true);
                        }

                    } catch (JSONException e) {
                        //not device msg
                        if (SysUtil.isDebug()) {
                            WxLog.d("ChattingDetailPresenter@dv","not device custom msg");
                        }
                    }
                }
                break;
            default:
                break;
        }//end switch
    }

    /**
     * Opens ShowImageActivity in multi-image mode for the tapped message once storage read
     * permission is granted; on refusal nothing happens. The tapped row must contain a right or
     * left gif stub, otherwise the tap is dropped.
     */
    private void onImageMessageClick(View view, YWMessage data, boolean isDeviceImage) {
        final View v = view;
        final YWMessage msg = data;
        RequestPermissionUtil.requestReadSdCardPermission(mFragment, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                // The right-side stub is used unless it is missing or GONE, in which case the
                // left-side stub is tried.
                View parent = v.findViewById(R.id.right_gif_stub);
                if (parent == null || parent.getVisibility() == View.GONE) {
                    parent = v.findViewById(R.id.left_gif_stub);
                }
                if (parent == null) {
                    return;
                }


                Intent intent = new Intent(context, ShowImageActivity.class);
                intent.putExtra("fragmentType", "multiImageViewer");
                intent.putExtra(EXTRA_MYCOMPUTER, mIsMyComputerConv);
                intent.putExtra(EXTRA_LONG_USERID, longUserId);
                intent.putExtra("user_context", mUserContext);
                // The conversation id comes from the live conversation, then the stored id; with
                // neither, the viewer starts without it and an error is logged.
                if (mConversation != null && !TextUtils.isEmpty(mConversation.getConversationId())) {
                    intent.putExtra("conversation_id", mConversation.getConversationId());
                } else if (!TextUtils.isEmpty(conversationId)) {
                    intent.putExtra("conversation_id", conversationId);
                } else {
                    WxLog.e(TAG, "onItemClick: conversationId == null ");
                }

                // Tells the viewer whether the message came through the device-message path.
                if (isDeviceImage) {
                    intent.putExtra("need_device_img", true);
                } else {
                    intent.putExtra("need_device_img", false);
                }
                intent.putExtra("current_message", msg);
                // SINGLE_TOP reuses a viewer already at the top of the stack instead of stacking
                // another.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errCode, String description) {

            }
        });
    }

    /**
     * 加载更多消息
     */
    public void loadMoreMsg() {
        // Loads onceReadSize more messages. The list view is told first; results come back through
        // mPresenterResult, which records the size in onProgress and repositions in onSuccess.
        if (mListView != null) {
            mListView.onloadMoreMsg();
        }

        int count = onceReadSize;
        if (mConversation != null) {
            mConversation.getMessageLoader().loadMoreMessage(count, mPresenterResult);

        }
    }

    /**
     * Same as loadMoreMsg() but with a caller-chosen count.
     */
    public void loadMoreMsg(int count) {
        if (mListView != null) {
            mListView.onloadMoreMsg();
        }

        if (mConversation != null) {
            mConversation.getMessageLoader().loadMoreMessage(count, mPresenterResult);
        }
    }

    /**
     * Only Conversation instances track whether history is exhausted; other implementations report
     * false, so callers keep allowing load-more.
     */
    public boolean isNoMoreMessage() {
        if (mConversation instanceof Conversation) {
            return ((Conversation) mConversation).isNoMoreMessage();
        }
        return false;
    }

    /**
     * Saves an image message as a custom expression through the expression plugin. The body is
     * cast to YWImageMessageBody, so only image messages may be passed. Files over 2097152 bytes
     * are refused with a toast; success shows a toast and broadcasts
     * UPDATE_CUSTOM_EXPRESSION_ACTION, and a missing plugin shows the add-failed toast.
     */
    public void saveCustomExpression(YWMessage yw) {
        if (((YWImageMessageBody) yw.getMessageBody()).getFileSize() > 2097152) { //单个超2M的，不允许添加到自定义表情包
            IMNotificationUtils.getInstance().showToast(context.getString(R.string.aliwx_expression_size_info), context);
            return;
        }
        IXExpressionPkgPluginKitFactory factory = ExpressionPkgPluginKitFactoryMgr.getInstance().getPluginFactory();
        if (factory != null) {
            UTWrapper.controlClick("", "Expression_AddToExpression");
            factory.createExpressionPkgKit().saveCustomExpressions(context,
                    imkit.getIMCore().getWxAccount(), yw, new com.alibaba.mobileim.channel.event.IWxCallback(){

                        @Override
                        public void onSuccess(Object... result) {
                            IMNotificationUtils.getInstance().showToast(context, context.getString(R.string.aliwx_expressio_added));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(UPDATE_CUSTOM_EXPRESSION_ACTION));
                        }

                        @Override
                        public void onError(int code, String info) {

                            IMNotificationUtils.getInstance().showToast(context, info);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }

                    });
        } else {
            IMNotificationUtils.getInstance().showToast(context, context.getString(R.string.aliwx_add_failed));
        }
    }


    /**
     * Builds the long-press menu as display strings; showOnItemLongClickDialog matches the chosen
     * string against known labels, so each label doubles as its action key.
     */
    private List<String> createMsgLongClickDialogItems(int position, YWMessage data){
        List<String> items = new ArrayList<String>();
        //文件传输、云会议等以文本承载的消息，不需要增加"复制"按钮
        if (data.getSubType() == 0
                && !OssMessageLoadHelper.isOssImageMessage(data) && !OssMessageLoadHelper.isOssVideoMessage(data) && !OssMessageLoadHelper.isOssFileMessage(data) && !PriveTecMessageUtil.isPriveTecMessage(data)) {
            items.add(context.getResources().getString(R.string.aliyw_common_copy));
            //消息翻译功能 检测是否打开了翻译功能
            if (adapter instanceof ChattingHistoryDetailAdapter) {
                // In the history view the menu stops here, so a text message there offers only
                // Copy; every later entry, including the time toggle and the for_more entry, is
                // skipped.
                return items;
            }
            // Translation is offered only in P2P and shop chats with single-message translation
            // enabled. getSingleTranslateOption returning 1 adds translate, 0 adds undo, and any
            // other value adds nothing; it is called a second time when the first call does not
            // return 1.
            if (mConversation != null && (mConversation.getConversationType() == YWConversationType.P2P || mConversation.getConversationType() == YWConversationType.SHOP)) {
                if (mAspectChattingFragment.isSingleTranslateEnable()) {
                    if (RealTranslateManager.getInstance().getSingleTranslateOption(adapter, data, position) == 1) {
                        items.add(context.getResources().getString(R.string.aliwx_translate));
                    } else if (RealTranslateManager.getInstance().getSingleTranslateOption(adapter, data, position) == 0) {
                        items.add(context.getResources().getString(R.string.aliwx_back_translate));
                    }
                }
            }
        }
        // Convert-to-text appears for subtype 2 messages whose recognized text exists, when
        // recognition is enabled for this user, auto-recognition is off and the text is not yet
        // shown. The body is cast to YWAudioMessageBody.
        if (YWAPI.getYWSDKGlobalConfig().enableRecognizeAudio2Text(mUserContext)){
            if (data.getSubType() == 2
                    && !TextUtils.isEmpty(((YWAudioMessageBody) data.getMessageBody()).getAudioText())
                    && !YWAPI.getYWSDKGlobalConfig().enableAutoRecognizeAudio2Text()
                    && !((YWAudioMessageBody) data.getMessageBody()).getShowText()) {
                items.add(context.getResources().getString(R.string.aliwx_convert_text));
            }
        }
        // Images can be copied only after a successful download and when the cached file exists;
        // its name is the MD5 file name of the original-image content for subtype 4 or of the
        // original content for subtype 1, under the storage path.
        if (data.getSubType() == 1 || data.getSubType() == 4) {//图片
            YWImageMessageBody imageMessageBody = (YWImageMessageBody) data.getMessageBody();
            if (imageMessageBody.getDownloadState() != null
                    && imageMessageBody.getDownloadState() == YWMessageType.DownloadState.success) {
                String contentPath = "";
                if (data.getSubType() == 4) {
                    contentPath = imageMessageBody.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
                } else {
                    contentPath = imageMessageBody.getOriContent();
                }
                File localFileRealPic = new File(StorageConstant.getFilePath(), WXUtil.getMD5FileName(contentPath));
                if (localFileRealPic.exists()) {
                    items.add(context.getResources().getString(R.string.aliyw_common_copy));
                }
            }
        }

        // isSupportWithdrawMessage also rules out the history view and old messages.
        if(isSupportWithdrawMessage(data)){
            items.add(context.getResources().getString(R.string.aliwx_with_draw));
        }

        // Resend for the user's own message still in the init send state.
        if (data.getHasSend() == YWMessageType.SendState.init && TextUtils.equals(imkit.getIMCore().getLoginUserId(), data.getAuthorUserId())) {
            items.add(context.getResources().getString(R.string.loging_check_sms_code_resend));
        }

        // The toggle label reflects the current state: hide when times are visible, show
        // otherwise, including when there is no conversation.
        if (mConversation != null && mConversation.isMessageTimeVisible()) {
            items.add(context.getString(R.string.aliyw_chat_hide_msg_time));
        } else {
            items.add(context.getString(R.string.aliyw_chat_show_msg_time));
        }

        // Received subtype 1 or 2 messages whose download failed also get the resend label; in the
        // dialog this label runs resendMsgInternal, the same as for the user's own unsent
        // messages. The body is cast to YWFileMessageBody.
        if ((data.getSubType() == 1 || data.getSubType() == 2)
                &&((YWFileMessageBody) data.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail
                && !TextUtils.equals(imkit.getIMCore().getLoginUserId(), data.getAuthorUserId())){
            items.add(context.getResources().getString(R.string.loging_check_sms_code_resend));
        }

        items.add(context.getResources().getString(R.string.for_more));

        // In merged-forward view the action labels are removed; List.remove(Object) ignores labels
        // that are absent, so what remains is Copy, the translation entries and the time toggle.
        if (isViewMergedForwardMsg()) {
            items.remove(context.getResources().getString(R.string.aliwx_del_message));
            items.remove(context.getResources().getString(R.string.loging_check_sms_code_resend));
            items.remove(context.getResources().getString(R.string.for_more));
            items.remove(context.getResources().getString(R.string.aliwx_receiver_again));
            //重新同步
            items.remove(context.getResources().getString(R.string.common_reload));
            //添加自定义表情
            items.remove(context.getResources().getString(R.string.aliwx_add_custom_expression));
            //撤回功能
            items.remove(context.getResources().getString(R.string.aliwx_with_draw));
            //转文本
            items.remove(context.getResources().getString(R.string.aliwx_convert_text));
        }
        return items;
    }

    /**
     * Shows the long-press menu for one message. The fragment hook may edit the list before it is
     * copied into the array, and in the click handler it may claim any choice first. Other choices
     * are dispatched by comparing the chosen string with each known label. The title is blanked in
     * the history view.
     */
    protected void showOnItemLongClickDialog(final int position, String title, final View view) {
        if (position < 0 || position >= chattingDetaiList.size()
                ) {
            return;
        }

        final YWMessage msg = chattingDetaiList.get(position);
        if (msg == null) {
            return;
        }

        if (adapter instanceof ChattingHistoryDetailAdapter) {
            title = "";
        }
        final List<String> items = createMsgLongClickDialogItems(position, msg);
        mAspectChattingFragment.onMessageLongClickForShowMenu(mAspectChattingFragment, msg, items);
        // The array is a snapshot, so the dialog and the click handler index the same items.
        final String[] strs = new String[items.size()];
        items.toArray(strs);
        new WxAlertDialog.Builder(context, 1004, mConversation, msg).setTitle(title).setItems(strs, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < strs.length) {
                    // A true return means the fragment handled the choice and no default action
                    // runs.
                    if (mAspectChattingFragment.onMessageMenuClick(mAspectChattingFragment, msg, strs[which])) {
                        WxLog.d("ChattingDetailPresenter","onMessageMenuClick return true");
                        return;
                    }
                    if (context.getResources().getString(R.string.aliwx_del_message).equals(strs[which])) {
                        //删除消息
                        mConversation.getMessageLoader().deleteMessage(msg);
                    } else  if (context.getResources().getString(R.string.aliwx_with_draw).equals(strs[which])) {
                        //撤回消息
                        YWMessage  withdrawMessage = YWMessageChannel.createWithdrawMessage(msg);
                        // Withdraw works by sending a withdraw message built from the original
                        // through sendMsg.
                        sendMsg(withdrawMessage);
                    } else if (context.getResources().getString(R.string.loging_check_sms_code_resend).equals(strs[which])) {
                        //重新发送
                        resendMsgInternal(msg);
                        UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Message_Resend");
                    } else if (context.getResources().getString(R.string.aliyw_common_copy).equals(strs[which])) {
                        //复制文本
                        UTWrapper.controlClick(ChattingFragment.extraUtPageName, "Message_Copy");
                        // Text messages copy their content; images copy a local file path instead.
                        // Empty content copies nothing.
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        String content = msg.getMessageBody().getContent();
                        switch (msg.getSubType()) {
                            case 1: {
                                content = ((YWImageMessageBody) msg.getMessageBody()).getOriContent();
                                break;
                            }
                            case 4: {
                                content = ((YWImageMessageBody) msg.getMessageBody()).getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        if (msg.getSubType() == 1 || msg.getSubType() == 4) {
                            // A content path already inside the storage directory is copied as is;
                            // otherwise the storage path plus the MD5 file name of the content is
                            // copied, whether or not that file exists.
                            if (content.startsWith(StorageConstant.getFilePath())) {
                                clipboard.setText(content);
                            } else {
                                String fileName = WXUtil.getMD5FileName(content);
                                String realFile = StorageConstant.getFilePath() + File.separator + fileName;
                                if (new File(realFile).exists()) {
                                    clipboard.setText(realFile);
                                } else {
                                    // Both clipboard writes catch NullPointerException and
                                    // IllegalStateException and only print them, so a failed copy
                                    // shows nothing to the user.
                                    try {
                                        clipboard.setText(realFile);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch(IllegalStateException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            try {
                                clipboard.setText(content);
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch(IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (context.getResources().getString(R.string.aliwx_receiver_again).equals(strs[which]) || context.getResources().getString(R.string.common_reload).equals(strs[which])) {
                        //重新接收
                        if (msg.getSubType() == 1) {
                            ((YWImageMessageBody) msg.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
                        } else if (msg.getSubType() == 2) {
                            ((YWAudioMessageBody) msg.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
                        }
                        // The download state was reset to init above for subtypes 1 and 2, so this
                        // async refresh loads them again; other subtypes only redraw.
                        adapter.notifyDataSetChangedWithAsyncLoad();
                    } else if (context.getString(R.string.aliyw_chat_hide_msg_time).equals(strs[which])
                            || context.getString(R.string.aliyw_chat_show_msg_time).equals(strs[which])) {
                        // Flips the conversation's time visibility; only the show direction is
                        // tracked.
                        if (mConversation != null) {
                            mConversation.setMessageTimeVisible(!mConversation.isMessageTimeVisible());
                        }
                        if (context.getString(R.string.aliyw_chat_show_msg_time).equals(strs[which])) {
                            UTWrapper.controlClick(mPageName, "Message_ViewTime");
                        }
                    } else if (context.getResources().getString(R.string.for_more).equals(strs[which])) {//转发
                        // Forward enters multi-select with this message preselected, for the two
                        // adapter types that support selection. If message times are visible they
                        // are turned off; otherwise the adapter is refreshed directly.
                        if (adapter != null && (adapter instanceof ChattingDetailAdapter || adapter instanceof ChattingHistoryDetailAdapter)) {
                            UTWrapper.controlClick(mPageName, "SelectTribesTransfer");
                            if (adapter instanceof ChattingDetailAdapter) {
                                ((ChattingDetailAdapter) adapter).getSelectedList().add(msg);
                                ((ChattingDetailAdapter) adapter).setSelectMode(true);
                            } else {
                                ((ChattingHistoryDetailAdapter) adapter).getSelectedList().add(msg);
                                ((ChattingHistoryDetailAdapter) adapter).setSelectMode(true);
                            }

                            if (mConversation != null && mConversation.isMessageTimeVisible()) {
                                mConversation.setMessageTimeVisible(false);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            WxLog.e(TAG, "onClick: unsupported adapter ");
                        }
                    } else if (context.getResources().getString(R.string.aliwx_add_custom_expression).equals(strs[which])) {
                        saveCustomExpression(msg);
                    } else if (context.getResources().getString(R.string.aliwx_convert_text).equals(strs[which])) {
                        ((YWAudioMessageBody) msg.getMessageBody()).setShowText(true);
                        ((Conversation) mConversation).updateToDB((Message) msg);
                        // The show-text flag was set on the audio body and saved with updateToDB;
                        // this refresh displays the text. mConversation must be a Conversation and
                        // msg a Message for the casts.
                        adapter.notifyDataSetChanged();
                    } else if (context.getResources().getString(R.string.aliwx_translate).equals(strs[which])) {
                        List<YWMessage> list = new ArrayList<YWMessage>();
                        list.add(msg);
                        // Translation state is kept by RealTranslateManager for the adapter,
                        // message and position; the click is then tracked.
                        RealTranslateManager.getInstance().doSingleTranslate(adapter, msg, position);
                        QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "receive_translate_click",null);
                    } else if (context.getResources().getString(R.string.aliwx_back_translate).equals(strs[which])) {
                        List<YWMessage> list = new ArrayList<YWMessage>();
                        list.add(msg);
                        RealTranslateManager.getInstance().doRecallSingleTranslate(adapter, msg, position);
                        QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "receive_translate_cancel",null);
                    }
                }
            }
        }).setNegativeButton(context.getResources().getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();

    }

    /**
     * 判断消息是否支持撤回
     * @param data
     * @return
     */
    private boolean isSupportWithdrawMessage(YWMessage data) {
        // Withdraw is allowed only outside the history view, when enabled for this user, for a
        // sent message not of subtype 65 or 227, outside AMPTribe chats, and within 120 seconds.
        // Server time is divided by 1000 and compared with the message time: 5,000,130,000 ms
        // becomes 5,000,130, and a message at 5,000,000 is 130 old, over the 120 limit.
        if (adapter instanceof ChattingHistoryDetailAdapter) {
            return false;
        }
        int subType = data.getSubType();
        if(YWAPI.getYWSDKGlobalConfig().enableWithdrawMessage(mUserContext.getLongUserId())
                && data.getHasSend() == YWMessageType.SendState.sended
                && (subType != 65)
                && subType != 227
                && (imkit.getIMCore().getServerTime() / 1000L - data.getTime() <= 120L)
                && mConversation.getConversationType() != YWConversationType.AMPTribe){
            return true;
        }
        return false;
    }

    /**
     * Leaving the screen clears the top conversation, marks unread messages read and re-enables
     * the short-video tap guard.
     */
    public void onPause() {
        imkit.setTopConversationId("");
        int unreadCount = 0;
        if (mConversation != null) {
            unreadCount = mConversation.getUnreadCount();
        }
        if (unreadCount > 0) {
            mConversationManager.markReaded(mConversation);
        }
        ShortVideoKitProcesser.mHasClickedIMVideo = false;
    }

    /**
     * 清空消息
     */
    public void initClearMsgDialog() {
        // Asks before clearing; the dialog is not cancelable, and confirming deletes all messages
        // through the loader.
        String message = context.getString(R.string.aliwx_confirm_clear_msg);
        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(context, 1008, null, null);
        builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mConversation != null) {
                    mConversation.getMessageLoader().deleteAllMessage();
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Confirm dialog for re-downloading one message. Confirming resets the download state of
     * subtype 1, 2 or 3 bodies to init and asks the adapter for an async reload; other subtypes
     * only refresh. Shown only while the activity is not finishing.
     */
    public void regetMsg(final YWMessage msg) {
        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(context, 1006, null, null);
        builder.setTitle(R.string.aliwx_receiver_again).setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (msg.getSubType() == 1) {
                    ((YWImageMessageBody) msg.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
                } else if (msg.getSubType() == 2) {
                    ((YWAudioMessageBody) msg.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
                } else if (msg.getSubType() == 3) {
                    ((YWVideoMessageBody) msg.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
                }
                adapter.notifyDataSetChangedWithAsyncLoad();
            }
        });
        AlertDialog dialog = builder.create();
        if (!context.isFinishing()) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    /**
     * Title and confirm action depend on state: messages in init or failed send state are resent;
     * subtype 1, 2 or 3 messages with a failed download have their download reset; a message still
     * sending or already sent only gets an informational title, and confirming does nothing.
     */
    public void resendMsg(final YWMessage msg) {
        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(context, 1005, null, null);
        if (msg != null && (msg.getHasSend() == YWMessageType.SendState.init || msg.getHasSend() == YWMessageType.SendState.failed)) {
            builder.setTitle(R.string.aliyw_chat_resend_msg);
        } else if (msg.getSubType() == 1 && ((YWImageMessageBody) msg.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail) {
            builder.setTitle(R.string.aliwx_re_sync_msg);
        } else if (msg.getSubType() == 2 && ((YWAudioMessageBody) msg.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail) {
            builder.setTitle(R.string.aliwx_re_sync_msg);
        } else if (msg.getSubType() == 3 && ((YWVideoMessageBody) msg.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail) {
            builder.setTitle(R.string.aliwx_re_sync_msg);
        } else if (msg.getHasSend() == YWMessageType.SendState.sending) {
            builder.setTitle(R.string.aliwx_re_sync_msg_ing);
        } else if (msg.getHasSend() == YWMessageType.SendState.sended) {
            builder.setTitle(R.string.aliwx_re_sync_msg_finish);
        }
        builder.setCancelable(false).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (msg != null && (msg.getHasSend() == YWMessageType.SendState.failed || msg.getHasSend() == YWMessageType.SendState.init)) {
                    resendMsgInternal(msg);
                } else if (msg.getSubType() == 1 && ((YWImageMessageBody) msg.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail) {
                    ((YWImageMessageBody) msg.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
                    adapter.notifyDataSetChangedWithAsyncLoad();
                } else if (msg.getSubType() == 2 && ((YWAudioMessageBody) msg.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail) {
                    ((YWAudioMessageBody) msg.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
                    adapter.notifyDataSetChangedWithAsyncLoad();
                } else if (msg.getSubType() == 3 && ((YWVideoMessageBody) msg.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail) {
                    ((YWVideoMessageBody) msg.getMessageBody()).setHasDownload(YWMessageType.DownloadState.init);
                    adapter.notifyDataSetChangedWithAsyncLoad();
                }
            }
        });
        AlertDialog dialog = builder.create();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Sends a message. Local file messages bypass the senders and go through
     * resendLocalFileMessage. Others get a SendMessageResult from createMessageResultBody, wrapped
     * in an IMSendMsgMonitorCallback that forwards success, error and send progress after the
     * monitor's own handling.
     */
    public void sendMsg(YWMessage yw) {
        if (BusinessCardUtils.isLocalFileMessage(yw)) {
            //插入模拟文件消息
            resendLocalFileMessage(yw);
            return;
        }

        final SendMessageResult finalResult = createMessageResultBody(yw);

        IMSendMsgMonitorCallback imSendMsgMonitorCallback = new IMSendMsgMonitorCallback() {
            @Override
            public void onSuccess(Object... result) {
                super.onSuccess(result);
                if (finalResult != null) {
                    finalResult.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String description) {
                super.onError(errCode, description);
                if (finalResult != null) {
                    finalResult.onError(errCode, description);
                }
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
            }

            @Override
            public void onSendProgress(Object resultMessage, int percent) {
                super.onSendProgress(resultMessage, percent);
                if (finalResult != null) {
                    // The ImMessage from the newer sender is handed over first, so the id and
                    // preview URL are read from it before progress is reported.
                    finalResult.onPreMessage((ImMessage) resultMessage);
                    finalResult.onProgress(percent);
                }
            }
        };

        // CommonImMessageSender is tried with the own login id; only when it returns false does
        // the conversation's sender send with 120 and the same callback, so each message goes
        // through exactly one sender.
        if (!mMessageSender.sendMessage(yw, conversationId, getSelfLoginId(), imSendMsgMonitorCallback)) {
            mConversation.getMessageSender().sendMessage(yw, 120L, imSendMsgMonitorCallback);
        }

        // After a subtype 65360 send, a tip formatted with 2 is shown on the first such send after
        // installation.
        if(yw.getSubType() == 65360){
            if(FirstTimeUtil.isFirstTimeAfterInstallation(FirstTimeUtil.FirstTimeAction.WITHDRAW_MESSAGE)){
                showInfoDialog(context.getString(R.string.function_declaration), String.format(context.getString(R.string.aliyw_chat_withdraw_function_tip), 2));
            }
        }
    }

    /**
     * Short id from the user context, or derived from longUserId when there is none.
     */
    private String getSelfLoginId() {
        if (mUserContext != null) {
            return mUserContext.getShortUserId();
        } else {
            return android.alibaba.openatm.util.ImUtils.getLoginIdByLongId(longUserId);
        }
    }

    /**
     * Picks the preview content remembered for the upload: the content for subtypes 1, 4 and
     * 65360, the frame picture for subtype 3, none for others. Every branch creates an instance,
     * so callers always get a callback.
     */
    private SendMessageResult createMessageResultBody(YWMessage yw) {
        SendMessageResult result = null;
        int subType= yw.getSubType();
        if (subType == 1) {
            result = new SendMessageResult(yw.getMessageBody().getContent(), yw);
        } else if (subType == 3) {
            result = new SendMessageResult(((YWVideoMessageBody)yw.getMessageBody()).getFramePic(), yw);
        } else if (subType == 4) {
            result = new SendMessageResult(yw.getMessageBody().getContent(), yw);
        } else if (subType == 65360){
            result = new SendMessageResult(yw.getMessageBody().getContent(), yw);
        } else {
            result = new SendMessageResult(yw);
        }
        return result;
    }

    /**
     * Resends through the conversation with a fresh SendMessageResult; unlike
     * createMessageResultBody, subtype 65360 gets no preview content here.
     */
    public void reSendMessage(YWMessage yw) {
        SendMessageResult result = null;
        if (yw.getSubType() == 1) {
            result = new SendMessageResult(yw.getMessageBody().getContent(), yw);
        } else if (yw.getSubType() == 3) {
            result = new SendMessageResult(((YWVideoMessageBody)yw.getMessageBody()).getFramePic(), yw);
        } else if (yw.getSubType() == 4) {
            result = new SendMessageResult(yw.getMessageBody().getContent(), yw);
        } else {
            result = new SendMessageResult(yw);
        }
        mConversation.reSendMsg(yw, 120L, result);
    }

    /**
     * Sends an already uploaded message through Conversation.reallySendMessage; every callback
     * only refreshes the adapter. mConversation must be a Conversation.
     */
    public void reallySendMsg(YWMessage yw) {
        ((Conversation) mConversation).reallySendMessage(yw, new com.alibaba.mobileim.channel.event.IWxCallback() {
            @Override
            public void onError(int i, String s) {
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(int i) {
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(Object... objects) {
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sends the URL as a plain text message through sendMsg.
     */
    public void sendGoodsUrlMessage(String url) {
        YWMessage message = YWMessageChannel.createTextMessage(url);
        sendMsg(message);
    }

    /**
     * Resends one message. Network and login are checked first, with a toast on failure. Local
     * file, video and image messages are re-created; otherwise the fragment hook may take over,
     * and if it does not, "STVideo" short videos are re-uploaded or sent directly and all others
     * use reSendMessage.
     */
    public void resendMsgInternal(YWMessage yw) {
        if (mNetWork.isNetWorkNull()) {
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, context);
            return;
        }

        if (imkit.getAccount().getLoginState() != YWLoginState.success) {
            IMNotificationUtils.getInstance().showToast(R.string.aliwx_server_unconnected, context);
            return;
        }
        if (yw instanceof Message) {
            Message msg = (Message) yw;
            // A subtype 66 message with empty extra info gets its custom body's transparent flag
            // stored as "cstmMsgTrans", so the resent message carries it.
            if (msg.getSubType() == 66 && (msg.getMsgExInfo() == null || msg.getMsgExInfo().size() == 0)) {
                YWMessageBody msgBody = msg.getMessageBody();
                if (msgBody instanceof YWCustomMessageBody) {
                    msg.setMsgExInfo("cstmMsgTrans", String.valueOf(((YWCustomMessageBody) msgBody).getTransparentFlag()));
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        boolean isHongbao = false;
        // A subtype 65 TemplateMessage with a non-empty "hongbao_id" extra is excluded from the
        // generic resend below, so neither the fragment hook nor reSendMessage sees it.
        if(yw.getSubType() == 65 && yw instanceof TemplateMessage) {
            String hongbaoId = ((TemplateMessage)yw).getExtraValue("hongbao_id");
            if(!TextUtils.isEmpty(hongbaoId)) {
                isHongbao = true;
            }
        }
        if (BusinessCardUtils.isLocalFileMessage(yw)) {
            resendLocalFileMessage(yw);
            return;
        } else if (OssMessageLoadHelper.isLocalVideoMessage(yw)) {
            resendLocalVideoMessage(yw);
            return;
        } else if (OssMessageLoadHelper.isLocalImageMessage(yw)) {
            resendLocalImageMessage(yw);
            return;
        } else if (!isHongbao && !mAspectChattingFragment.onResendMessage(mFragment, yw, mConversation) ) {
            if (yw.getSubType() == 3) {
                if (((Message) yw).getLocalMessageFromType() != null
                        && ((Message) yw).getLocalMessageFromType().equals("STVideo")) {//先重新上传视频
                    // When both the picture and the resource are already "http" URLs, only the
                    // final send is repeated; otherwise ShortVideoKitProcesser uploads them again
                    // for this message id.
                    if (((Message) yw).getPic().startsWith("http") && ((Message) yw).getResource().startsWith("http")) {
                        reallySendMsg(yw);
                    } else {
                        ShortVideoKitProcesser.startReUploadVideo(yw.getMsgId(), ((Message) yw).getPic(), ((Message) yw).getResource());
                    }
                    return;
                }
            }
            reSendMessage(yw);
        }
    }

    /**
     * Replaces a local file message: the old one is recorded in DeletedMsgHolder as an ImMessage
     * and deleted, then the file at "local_file_path" is sent as a new message to this
     * conversation.
     */
    private void resendLocalFileMessage(YWMessage msg) {
        String filePath = msg.getMsgExInfo("local_file_path");
        if(mFileSendPresener == null) {
            mFileSendPresener = new FileSendPresenter();
        }

        DeletedMsgHolder.getInstance().pushMsg(MessageConverter.ywMessageToImMessage(msg));
        mConversation.getMessageLoader().deleteMessage(msg);
        mFileSendPresener.send(Collections.singletonList(filePath), mUserContext.getShortUserId(), conversationId);
    }

    /**
     * 本地视频消息重新发送，删除本地视频消息，重新发送新消息
     */
    private void resendLocalVideoMessage(YWMessage msg) {
        // Replaces a local video message with a new one built from the same path. The old message
        // is recorded and deleted first, so if the file is gone the message disappears and nothing
        // is sent.
        if(msg == null) {
            return;
        }
        String videoPath = msg.getContent();
        DeletedMsgHolder.getInstance().pushMsg(MessageConverter.ywMessageToImMessage(msg));
        mConversation.getMessageLoader().deleteMessage(msg);
        if(FileUtil.isFileExists(videoPath)) {
            YWMessage videoMessage = YWMessageChannel.createShortVideoMessage(videoPath, null, 0, 0, 0, 0, true);
            sendMsg(videoMessage);
        }
    }

    /**
     * 本地图片消息重新发送，删除本地图片消息，重新发送新消息
     */
    private void resendLocalImageMessage(YWMessage msg) {
        // Same flow for images: the path serves as both preview and original, with zero sizes and
        // "png" as the type.
        if(msg == null) {
            return;
        }
        String imagePath = msg.getContent();
        DeletedMsgHolder.getInstance().pushMsg(MessageConverter.ywMessageToImMessage(msg));
        mConversation.getMessageLoader().deleteMessage(msg);
        if(FileUtil.isFileExists(imagePath)) {
            YWMessage imageMessage = YWMessageChannel.createImageMessage(imagePath, imagePath, 0, 0,0, "png", null);
            sendMsg(imageMessage);
        }
    }

    /**
     * Tracks one outgoing message. preViewContent starts as the preview content and mMessage as
     * the original; onPreMessage adds the ImMessage from the newer sender, which then takes
     * precedence for id and picture URL. Its callbacks refresh the adapter, move cached bitmaps
     * from the preview key to the uploaded URL and announce progress by broadcast and MsgBus.
     */
    protected class SendMessageResult implements com.alibaba.mobileim.channel.event.IWxCallback {
        private String preViewContent;//用于跟新缓存用
        private YWMessage mMessage;
        private ImMessage message;
        private YWImageMessageBody mImageMessage = null;

        protected SendMessageResult(YWMessage yw) {
            mMessage = yw;

        }

        /**
         * Image bodies are kept so the original-image tag can be written after success; video
         * bodies leave it null.
         */
        protected SendMessageResult(String preViewContent, YWMessage message) {
            this.preViewContent = preViewContent;
            this.mMessage = message;
            if (message.getMessageBody() instanceof YWImageMessageBody) {
                mImageMessage = (YWImageMessageBody) message.getMessageBody();
            } else if (message.getMessageBody() instanceof YWVideoMessageBody) {
                mImageMessage = null;
            }
        }

        /**
         * Called before each progress report; preViewContent becomes the current picture URL,
         * which for video elements is the element's preview URL.
         */
        public void onPreMessage(ImMessage message) {
            this.message = message;
            preViewContent = getPicUrl();
        }

        /**
         * The ImMessage id is parsed with Long.parseLong, so it must be numeric; without an
         * ImMessage the original message's id is used.
         */
        private long getMessageId() {
            if (message != null) {
                return Long.parseLong(message.getId());
            } else {
                return mMessage.getMsgId();
            }
        }

        /**
         * A video element's preview URL wins when present; otherwise subtypes 1 and 4 use the
         * content and 3 the frame picture. Other subtypes return null, which turns off every
         * upload broadcast.
         */
        private String getPicUrl() {
            if (message != null) {
                ImMessageElement element = message.getMessageElement();
                if (element instanceof AtmVideoMessageElement) {
                    return ((AtmVideoMessageElement) element).getPreviewUrl();
                }
            }

            String picUrl = null;
            if (mMessage != null) {
                if(mMessage.getSubType() == 1){
                    picUrl = mMessage.getContent();
                }else if (mMessage.getSubType() == 3) {
                    picUrl = ((YWVideoMessageBody) mMessage.getMessageBody()).getFramePic();

                } else if (mMessage.getSubType() == 4) {
                    picUrl = mMessage.getContent();
                }
            }

            return picUrl;
        }

        /**
         * Copies cached bitmaps from preViewContent to the current picture URL.
         */
        public void updateBitmapCache() {
            ChattingDetailPresenter.updateBitmapCache(preViewContent, getPicUrl());
        }

        /**
         * 发送原图成功后，生成以缩略图url命名的原图文件；
         */
        private void generateHasOriginalImageTag() {
            // Tags the original-image content of the kept image body.
            if (mImageMessage != null) {
                OriginalImageRelatedProcesser.generateTagHasOriginalImageFile(mImageMessage.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE));
            }
        }

        /**
         * With the newer model the tag uses the image element's URL; other element types are
         * skipped.
         */
        private void generateHasOriginalImageTag(ImMessage message) {
            if(message != null) {
                if (message.getMessageElement()!= null && message.getMessageElement() instanceof AtmImageMessageElement) {
                    OriginalImageRelatedProcesser.generateTagHasOriginalImageFile(((AtmImageMessageElement) message.getMessageElement()
                    ).getImageUrl());
                }
            }
        }


        /**
         * On success: a recall of a file message also deletes the remote file, then the result is
         * broadcast, cache entries move, the original-image tag is written, the adapter refreshes
         * and a 100% success event is posted.
         */
        @Override
        public void onSuccess(Object... data) {
            boolean isFileRecall;
            if (this.message != null) {
                // With the newer model the element type must be a recall; otherwise the original's
                // subtype must be 65360. Both also require original message type 113, and mMessage
                // is cast to Message.
                isFileRecall = (ImMessageElement.MessageType._TYPE_RECALL == this.message.getMessageElement().getType()) && (((Message)mMessage).getOriginalMsgType() == 113);
            } else {
                isFileRecall = this.mMessage != null && (mMessage.getSubType() == 65360) && (((Message)mMessage).getOriginalMsgType() == 113);
            }

            if(isFileRecall) {
                // The received file message is kept as a packed string; unpackData returning 0
                // means it parsed, and only then is the file deleted through the file transfer
                // core plugin. The delete result is only logged.
                String receivedFileMsgStr = ((Message)mMessage).getMemTempString();
                if(!TextUtils.isEmpty(receivedFileMsgStr)) {
                    final FileTransferMsg msg = new FileTransferMsg();
                    int result = msg.unpackData(receivedFileMsgStr);
                    if (result == 0) {
                        IXFileTransferPluginCoreFactory factory = FileTransferPluginCoreFactoryMgr.getInstance().getPluginFactory();
                        if (factory != null) {
                            factory.createFileTransferCore().deleteFile(mUserContext.getIMCore().getWxAccount().getWXContext(), msg.getNodeId(), msg.getParentId(), msg.getNodeName(), msg.getNodeSize(),
                                    msg.getNodeType(), msg.getMd5(), new com.alibaba.mobileim.channel.event.IWxCallback() {
                                        @Override
                                        public void onSuccess(Object... args) {
                                            WxLog.d(TAG, "@MESSAGE@SEND", "delete file success, nodeName = " + msg.getNodeName());
                                        }

                                        @Override
                                        public void onError(int code, String info) {
                                            WxLog.d(TAG, "@MESSAGE@SEND", "delete file error, code = " + code + ", info = " + info);
                                        }

                                        @Override
                                        public void onProgress(int progress) {
                                        }
                                    });
                        } else if(SysUtil.isDebug()) {
                            // A missing plugin throws in debug builds; other builds skip the
                            // delete.
                            throw new RuntimeException(FileTransferPluginCoreFactoryMgr.getInstance().getPluginNotFoundHint());
                        }
                    }

                }
            }

            // Subtype 67 sends no upload-result broadcast even with a picture URL.
            if (getPicUrl() != null && mMessage.getSubType() != 67) {
                Intent intent = new Intent(UPLOAD_PROGRESS_RESULT_ACTION);
                intent.putExtra(PRE_UPLOAD_URL, preViewContent);
                intent.putExtra(CURRENT_UPLOAD_URL, getPicUrl());
                intent.putExtra(UPLOAD_RESULT, true);
                intent.putExtra(CURRENT_UPLOAD_MSGID, getMessageId());
                LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
            }

            // Runs on every success; updateBitmapCache does nothing for a null URL.
            updateBitmapCache();
            if (message != null) {
                generateHasOriginalImageTag(message);
            } else {
                generateHasOriginalImageTag();
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Video uploads also get a success status on the video progress action.
            if (getPicUrl() != null && mMessage.getSubType() == 3) {
                Intent intent = new Intent(UPLOAD_VIDEO_PROGRESS_RESULT_ACTION);
                intent.putExtra(CURRENT_UPLOAD_URL, preViewContent);
                intent.putExtra(UPLOAD_VIDEO_STATUS, UPLOAD_VIDEO_STATUS_SUCCSESS);
                intent.putExtra(CURRENT_UPLOAD_MSGID, getMessageId());
                LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
            }
            // Posted on every success with the ImMessage, which is null when the older sender was
            // used.
            MessageSendReusltEvent event = MessageSendReusltEvent.obtain();
            event.message = message;
            event.progress = 100;
            event.success = true;
            MsgBus.postMsg(event.buildProgressEvent());
        }

        /**
         * On failure: logs the code, shows the server text in a dialog for code 1003, broadcasts
         * failure for picture messages, inserts a local system message for code 206 and posts a
         * failed event at 100.
         */
        @Override
        public void onError(int code, String info) {
            if(code == -4){
                WxLog.i(TAG, "@MESSAGE@SEND","发送消息失败,未能连接到服务器，请确认网络是否正常, msgId = " + mMessage.getMsgId());
            }else{
                WxLog.i(TAG, "@MESSAGE@SEND","发送消息失败,错误码： " + code+", 错误信息："+info+", msgId = "+mMessage.getMsgId());
            }
            if (code == 1003 && !TextUtils.isEmpty(info)) {
                showInfoDialog(YWChannel.getApplication().getString(R.string.aliwx_prompt), info);
            }

            if (getPicUrl() != null) {
                if (mMessage.getSubType() == 3) {
                    Intent intent = new Intent(UPLOAD_VIDEO_PROGRESS_RESULT_ACTION);
                    intent.putExtra(CURRENT_UPLOAD_URL, preViewContent);
                    intent.putExtra(UPLOAD_VIDEO_STATUS, UPLOAD_VIDEO_STATUS_FAIL);
                    intent.putExtra(CURRENT_UPLOAD_MSGID, getMessageId());
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(UPLOAD_PROGRESS_RESULT_ACTION);
                    intent.putExtra(CURRENT_UPLOAD_URL, getPicUrl());
                    intent.putExtra(UPLOAD_RESULT, false);
                    intent.putExtra(CURRENT_UPLOAD_MSGID, getMessageId());
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
                }

                // Only for picture messages, code 206 with text adds a local system message
                // holding that text through sendMsg, which creates its own SendMessageResult.
                if (code == 206 && !TextUtils.isEmpty(info)) {
                    YWMessage msg = YWMessageChannel.createLocalSystemMessage(info);
                    if(msg != null) {
                        sendMsg(msg);
                    }
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            MessageSendReusltEvent event = MessageSendReusltEvent.obtain();
            event.message = message;
            event.progress = 100;
            event.success = false;
            MsgBus.postMsg(event.buildProgressEvent());
        }

        /**
         * When the picture URL differs from preViewContent, cached bitmaps are copied under the
         * new URL; then video or image progress is broadcast and a MsgBus event with the
         * percentage is posted. Messages without a picture URL report nothing.
         */
        @Override
        public void onProgress(int progress) {
            if (getPicUrl() != null && !getPicUrl().equals(preViewContent)) {
                if (!TextUtils.isEmpty(getPicUrl())) {
                    updateBitmapCache();
                }
            }
            if (getPicUrl() != null) {
                if (mMessage.getSubType() == 3) {
                    Intent intent = new Intent(UPLOAD_VIDEO_PROGRESS_RESULT_ACTION);
                    intent.putExtra(CURRENT_UPLOAD_URL, preViewContent);
                    intent.putExtra(UPLOAD_VIDEO_STATUS, UPLOAD_VIDEO_STATUS_DOING);
                    intent.putExtra(CURRENT_UPLOAD_PROGRESS, progress);
                    intent.putExtra(CURRENT_UPLOAD_MSGID, getMessageId());
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent(CURRENT_UPLOAD_PROGRESS_ACTION);
                    intent.putExtra(PRE_UPLOAD_URL, preViewContent);
                    intent.putExtra(CURRENT_UPLOAD_URL, getPicUrl());
                    intent.putExtra(CURRENT_UPLOAD_PROGRESS, progress);
                    intent.putExtra(CURRENT_UPLOAD_MSGID, getMessageId());
                    LocalBroadcastManager.getInstance(YWChannel.getApplication()).sendBroadcast(intent);
                }
                MessageSendReusltEvent event = MessageSendReusltEvent.obtain();
                event.message = message;
                event.progress = progress;
                event.success = true;
                MsgBus.postMsg(event.buildProgressEvent());
            }
        }

    }

    /**
     * Copies a cached thumbnail from the preview key to the final URL. The memory cache is checked
     * first; the disk cache only when the preview is not http and the final URL is. If the disk
     * entry is missing, the key with "r" appended is tried, e.g. preview P and URL U copy P+"r" to
     * U+"r". A null currentUrl does nothing.
     */
    public static void updateBitmapCache(String preViewUrl, String currentUrl) {
        if (currentUrl != null) {
            // Memory cache instance 2; a bitmap found under the preview key is saved again under
            // the new URL.
            IMBitmapCache imageCache = IMBitmapCache.getInstance(2);
            if (imageCache != null) {
                Bitmap bitmap = imageCache.get(preViewUrl);
                if (bitmap != null) {
                    imageCache.save(currentUrl, bitmap);
                    WxLog.d(TAG, "@MESSAGE@SEND", "get bitmapCache after" + currentUrl);
                }
            }

            //这边有点不同，新api没有pre。所以比较一下
            if (!TextUtils.isEmpty(preViewUrl)
                    && !TextUtils.isEmpty(currentUrl)
                    && !preViewUrl.equals(currentUrl)
                    && !preViewUrl.startsWith("http")
                    && currentUrl.startsWith("http")) {
                IMImageCache cache = IMImageCache.findOrCreateCache(YWChannel.getApplication(),
                        StorageConstant.getFilePath());
                if (cache != null) {
                    Bitmap bitmap = cache.getBitmap(preViewUrl);
                    if (bitmap != null) {
                        cache.putBitmap(currentUrl, bitmap);
                        if (IMChannel.DEBUG) {
                            WxLog.d(TAG + "@OriginalPic", " [leftRightTheSame] picSendThreadCached thumbnail pic update before! url = " + preViewUrl);
                        }
                        if (IMChannel.DEBUG) {
                            WxLog.d(TAG + "@OriginalPic", " [leftRightTheSame] picSendThreadCached thumbnail pic update after! url = " + currentUrl);
                        }
                    } else {
                        String rightPreviewUrl = preViewUrl + "r";
                        Bitmap rightPreviewMap = cache.getBitmap(rightPreviewUrl);
                        if (rightPreviewMap != null) {
                            String rightCurrentUrl = currentUrl + "r";
                            cache.putBitmap(rightCurrentUrl, rightPreviewMap);
                            if (IMChannel.DEBUG) {
                                WxLog.d(TAG + "@OriginalPic", " [right] picSendThreadCached thumbnail pic update before! url = " + rightPreviewUrl);
                            }
                            if (IMChannel.DEBUG) {
                                WxLog.d(TAG + "@OriginalPic", " [right] picSendThreadCached thumbnail pic update after! url = " + rightCurrentUrl);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the adapter and registers it as the conversation's time-visibility listener. For
     * ChattingDetailAdapter mConversation is cast without a null check, so initView must have
     * succeeded first.
     */
    public void setAdapter(IChattingDetailAdapter adapter) {
        this.adapter = adapter;
        if (adapter instanceof ChattingDetailAdapter) {
            ((Conversation) mConversation).setMessageTimeVisibilityChangeListener((ChattingDetailAdapter) this.adapter);
        } else if (adapter instanceof ChattingHistoryDetailAdapter) {
            if (mConversation != null) {
                ((Conversation) mConversation).setMessageTimeVisibilityChangeListener((ChattingHistoryDetailAdapter) this.adapter);
            }
        }
    }

    /**
     * Undoes the registrations made in initConversation and setAdapter and destroys the tribe
     * plugin presenter.
     */
    public void onDestroy() {
        if (mConversation != null) {
            if (mConversation.getMessageLoader() != null) {
                mConversation.getMessageLoader().removeMessageListener(mModelListener);
                if (mXTribeChattingDetailPresenterImpl != null) {
                    mXTribeChattingDetailPresenterImpl.onDestroy();
                }
            }
            if (mConversation.getMessageSender() != null) {
                ((YWSecurityMessageSender) mConversation.getMessageSender()).removeSecurityListener(mSecurityListener);
            }
            ((Conversation) mConversation).setMessageTimeVisibilityChangeListener(null);
        }

    }

    public void onResume() {
        // Restores the top conversation id cleared in onPause.
        imkit.setTopConversationId(conversationId);

    }

    public void setLastVisible(boolean isVisible) {
        this.isLastVisible = isVisible;
    }

    /**
     * Scrolls to the end only when the bottom was visible.
     */
    public void scollListToPosition() {
        if (isLastVisible) {
            mListView.scollListToPosition(chattingDetaiList.size());
        }
    }

    /**
     * Queues a focus message; nothing is sent until a load completes and showTradeFocusMessage
     * runs.
     */
    public void setTradeFocusMsg(String itemId, int msgType) {
        tradeFocusItemId = itemId;
        tradeFocusMsgType = msgType;
    }

    public void resetTradeFocusMsg() {
        tradeFocusItemId = "";
        tradeFocusMsgType = 0;
    }

    /**
     * Sends the queued focus message after a load. With no last message it is always sent and
     * cleared; if the last message has the same type and content and the fragment does not enable
     * custom focus advice, nothing is sent and the queue is kept; otherwise it is sent and
     * cleared. Success scrolls the ChattingFragment to the bottom.
     */
    private void showTradeFocusMessage() {
        if(!TextUtils.isEmpty(tradeFocusItemId)) {
            YWMessage lastmsg = mConversation.getLastestMessage();
            if(lastmsg == null){
                // The empty-chat case passes getLongLoginUserId, while the later case passes
                // getLoginUserId.
                mTradeFocusMsg = YWMessageChannel.createTradeFocusMessage(tradeFocusItemId, imkit.getIMCore().getLongLoginUserId(), conversationId, tradeFocusMsgType,
                        imkit.getAccount().getServerTime() / 1000);
                if (mConversation != null) {
                    IMSendMsgMonitorCallback imSendMsgMonitorCallback = new IMSendMsgMonitorCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            super.onSuccess(result);
                            ((ChattingFragment) mFragment).scrollToBottom(true);
                        }

                        @Override
                        public void onError(int code, String info) {
                            super.onError(code, info);
                        }

                        @Override
                        public void onProgress(int progress) {
                            super.onProgress(progress);
                        }
                    };
                    // Same fallback as sendMsg, but without the own login id.
                    if (!mMessageSender.sendMessage(mTradeFocusMsg, conversationId, imSendMsgMonitorCallback)) {
                        mConversation.getMessageSender().sendMessage(mTradeFocusMsg, 120L, imSendMsgMonitorCallback);
                    }
                }
                resetTradeFocusMsg();
                return;
            }
            // The fields are not reset on this path, so the check runs again after the next load.
            if (!mAspectChattingFragment.enableCustomFocusAdvice() &&
                    lastmsg.getSubType() == tradeFocusMsgType &&
                    lastmsg.getMessageBody().getContent().equals(tradeFocusItemId))
            {
                //如果需要展示的商品消息和当前会话最后一条相同，则本次不发送tradefocusmsg
                return;
            }

            // Reset before sending so a later load does not send it again.
            mTradeFocusMsg = YWMessageChannel.createTradeFocusMessage(tradeFocusItemId, imkit.getIMCore().getLoginUserId(), conversationId, tradeFocusMsgType, imkit.getAccount().getServerTime() / 1000);
            resetTradeFocusMsg();
            if (mConversation != null) {
                IMSendMsgMonitorCallback cb = new IMSendMsgMonitorCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        super.onSuccess(result);
                        ((ChattingFragment) mFragment).scrollToBottom(true);
                    }

                    @Override
                    public void onError(int code, String info) {
                        super.onError(code,info);
                    }

                    @Override
                    public void onProgress(int progress) {
                        super.onProgress(progress);
                    }
                };

                if (!mMessageSender.sendMessage( mTradeFocusMsg, conversationId, cb)) {
                    mConversation.getMessageSender().sendMessage(mTradeFocusMsg, 120L, cb);
                }
            }
        }
    }

    public boolean getIsConversationFirstCreated() {
        return mIsConversationFistCreated;
    }

    public boolean isLastVisible() {
        return isLastVisible;
    }

    public boolean isMyComputerConv() {
        return mIsMyComputerConv;
    }

    public AspectChattingFragment getmAspectChattingFragment() {
        return mAspectChattingFragment;
    }

    /**
     * Controls whether MyPresenterResult.onSuccess repositions the list after a load.
     */
    public void setScroll(boolean isScroll) {
        if (mPresenterResult != null) {
            mPresenterResult.setScroll(isScroll);
        }
    }


    /**
     * Callback for history loads. onProgress records the list size and shows the cloud view at 50;
     * onSuccess filters, sets auto-scroll, refreshes and repositions, then schedules async loading
     * and the focus message.
     */
    private class MyPresenterResult implements com.alibaba.mobileim.channel.event.IWxCallback {
        private boolean isShowCloudView = false;
        private int preSize = 0;

        public boolean bScroll = true;

        public void setScroll(boolean isScroll) {
            bScroll = isScroll;
        }

        @Override
        public void onError(int errCode, String description) {
            // Code 5 is not expected; in debug builds it throws while the activity is alive.
            if (!context.isFinishing() && errCode == 5) {//不太可能再被回调了。
                if(IMChannel.DEBUG) {
                    throw new WXRuntimeException("can't be call");
                }
            }
            if (mListView == null) {
                return;
            }

            // Hides the cloud view if onProgress showed it, then ends the loading state.
            if (isShowCloudView) {
                mListView.hideCloudView();
                isShowCloudView = false;
            }
            mListView.finishLoadMsg();
        }

        @Override
        public void onSuccess(Object... result) {
            if (mListView == null) {
                return;
            }
            //过滤不需要展示的消息
            Iterator<YWMessage> it = chattingDetaiList.iterator();
            // Filters the whole list after each load: tribe nick updates are removed, and system
            // messages matched by systemMessageCompat are removed unless they are video talk note
            // messages.
            while (it.hasNext()) {
                YWMessage message = it.next();
                if (message.getSubType() == WXType.WXTribeMsgType.updateMemberNick.getValue()) {
                    it.remove();
                }

                //过滤掉系统消息中的子类型薄荷问答上线或者下线的消息
                if (ImUtils.systemMessageCompat(message, longUserId)) {
                    //保留在线外呼跟随提示消息
                    if (ImUtils.isVideoTalkNoteMsg(message)) {
                        continue;
                    }
                    it.remove();
                }
            }

            // Equal sizes mean nothing was added, so auto-scroll is turned on; otherwise it is
            // off. With bScroll the list is positioned at the after-minus-before index, e.g. 20
            // before and 35 after gives setListToPosition(15).
            if (preSize == chattingDetaiList.size()) {
                //刷新完成，但是没有新增消息时，列表自动滚动
                mListView.setListAutoScroll(true);
            } else {
                mListView.setListAutoScroll(false);
            }
            // Marks the load done so a pending onLoadMsg runnable skips the indicator.
            msgLoad = true;
            if (isShowCloudView) {
                mListView.hideCloudView();
                isShowCloudView = false;
            }

            adapter.notifyDataSetChanged();
            if (bScroll) {
                mListView.setListToPosition(chattingDetaiList.size() - preSize);
            }
            // Adapter async loading and the focus message run 100 ms later on the main looper.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    adapter.loadAsyncTask();
                    showTradeFocusMessage();
                }
            }, 100);
            mListView.finishLoadMsg();
        }

        @Override
        public void onProgress(int oldProgress) {
            // preSize is the list size at the latest progress call, compared with the size in
            // onSuccess.
            if (chattingDetaiList != null) {
                preSize = chattingDetaiList.size();

            }
            // Progress 50 ends the local loading state and shows the cloud view until success or
            // error hides it.
            if (oldProgress == 50) {
                mListView.finishLoadMsg();
                mListView.showCloudView();
                isShowCloudView = true;
            }
        }

    }

    public boolean isViewMergedForwardMsg() {
        return isViewMergedForwardMsg;
    }

    public void setViewMergedForwardMsg(boolean viewMergedForwardMsg) {
        isViewMergedForwardMsg = viewMergedForwardMsg;
    }

    /**
     * 进入平台分流
     * @param contact
     */
    private void asyncFengLiu(EServiceContact contact){
        // Older redirect request. Needs a non-empty parameter map, which is copied so removing
        // "toId" leaves the contact unchanged. For ali-group accounts toId gets the app key
        // prefix, otherwise addCnTaobaoPrefix. Success passes result[0] to handleFenliuResult;
        // errors are only logged.
        if(contact == null || contact.getEserviceParam() == null){
            return;
        }
        if(contact.getEserviceParam().isEmpty()){
            WxLog.d(TAG,"getEserviceParam is empty");
            return;
        }
        Map<String,String> fengliuParam= new HashMap<String, String>(contact.getEserviceParam());
        String fancyUserId = mUserContext.getLongUserId();
        String toId;

        if (AccountUtils.isAliGroupAccount(fancyUserId)) {
            toId = AccountInfoTools.getPrefix(imkit.getUserContext().getAppkey()) + fengliuParam.remove("toId");
        } else {
            toId = fengliuParam.remove("toId");
            toId = AccountUtils.addCnTaobaoPrefix(toId);
        }
        HttpChannel.getInstance().asyncRedirectChildAccountForLongUserId(fancyUserId, toId, fengliuParam, new com.alibaba.mobileim.channel.event.IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    // result[0] must be a String. Any failure in handling is logged, and rethrown
                    // only in debug builds.
                    handleFenliuResult((String) result[0]);
                } catch (Exception e) {
                    WxLog.e(TAG,"handleFenliuResult e="+e.getMessage());
                    if (IMChannel.DEBUG) {
                        throw e;
                    }
                }
            }

            @Override
            public void onError(int errCode, String description) {
                WxLog.e(TAG,"asyncRedirectChildAccountForLongUserId code="+errCode+ " info="+description);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Retargets a P2P conversation to the returned account converted with tbIdToHupanId; an empty
     * result, a missing contact or another conversation type changes nothing.
     */
    private void handleFenliuResult(String result){
        WxLog.d(TAG,"handleFenliuResult account="+result+" mEserviceContact="+mEserviceContact);
        if(!TextUtils.isEmpty(result) && mEserviceContact != null){
            if (mConversation != null && mConversation instanceof P2PConversation) {
                if (!TextUtils.isEmpty(result)) {
                    ((P2PConversation) mConversation).setTargetId(AccountUtils.tbIdToHupanId(result));
                }
            }
        }
    }

    /**
     * Newer redirect request: fromId is converted with hupanIdToTbId, and toId is prefixed by the
     * contact's app key, or the user's own when empty. Ali-group shopping guides are skipped. The
     * reply goes to handleNewFenliuResult.
     */
    private void asyncNewFengLiu(EServiceContact contact){
        if(contact == null || contact.getEserviceParam() == null){
            return;
        }
        if(contact.getEserviceParam().isEmpty()){
            WxLog.d(TAG,"getEserviceParam is empty");
            return;
        }
        Map<String,String> fengliuParam= new HashMap<String, String>(contact.getEserviceParam());
        String fromId = AccountUtils.hupanIdToTbId(mUserContext.getLongUserId());
        String appkey = contact.getAppkey();
        if (TextUtils.isEmpty(appkey)) {
            appkey = imkit.getUserContext().getAppkey();
        }
        String toId = AccountInfoTools.getPrefix(appkey) + fengliuParam.remove("toId");
        // 如果是导购，不参与分流
        if (AccountUtils.isAliGroupAccount(toId) && mContactManager.isShoppingGuide(AccountUtils.getShortUserID(toId))) {
            WxLog.d(TAG, "导购，不参与分流：" + toId);
            return;
        }
        HttpChannel.getInstance().asyncNewRedirectChildAccount(fromId, toId, fengliuParam, new com.alibaba.mobileim.channel.event.IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                try {
                    handleNewFenliuResult((String) result[0]);
                } catch (Exception e) {
                    WxLog.e(TAG,"handleFenliuResult e="+e.getMessage());
                    if (IMChannel.DEBUG) {
                        throw e;
                    }
                }
            }

            @Override
            public void onError(int errCode, String description) {
                WxLog.e(TAG,"asyncRedirectChildAccountForLongUserId code="+errCode+ " info="+description);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Reads "dispatchedNick" from the JSON reply; optString gives "" when absent. In debug builds
     * it runs even for an empty reply, which fails to parse, is printed and changes nothing. A
     * non-empty nick retargets the P2P conversation and stores the raw reply with setFengliuData.
     */
    private void handleNewFenliuResult(String result){
        WxLog.i(TAG,"handleFenliuResult param="+result+" mEserviceContact="+mEserviceContact);
        if((!TextUtils.isEmpty(result) && mEserviceContact != null) || IMChannel.DEBUG){
            String dispatchedNick = null;
            try {
                JSONObject jsonObject = new JSONObject(result);
                dispatchedNick = jsonObject.optString("dispatchedNick");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mConversation != null && mConversation instanceof P2PConversation) {
                if (!TextUtils.isEmpty(dispatchedNick)) {
                    ((P2PConversation) mConversation).setTargetId(AccountUtils.tbIdToHupanId(dispatchedNick));
                    //存储返回结果的基础数据，build callinfo 使用
                    ((P2PConversation) mConversation).setFengliuData(result);
                }
            }
        }
    }
}
