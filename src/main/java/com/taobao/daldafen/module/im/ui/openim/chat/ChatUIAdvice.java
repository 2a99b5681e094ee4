/*
 * Customizes the chat screen of an IM SDK: one advice object implements many SDK callback
 * interfaces and answers them for a single chat, covering the title bar, reply bar items, input
 * plugins, message menus, bubble and image drawables, template and link clicks, device file
 * messages for a conversation with oneself, and card and order sending. The SDK reaches the live
 * chat through a weak reference to the chatting service set in onInitStarted. Most other callbacks
 * read it, along with a cached account id. init inflates the top tips view and its card widgets,
 * which onInitFinished later shows and fills from the activity's intent extras, so init must run
 * first. getCustomTitleView builds the action bar that the title, select-mode and event handlers
 * later change. Activity results, protocol results and event-bus events come back through
 * onActivityResult and the two onEventMainThread overloads, and onDestroy undoes the registrations
 * made along the way.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.alibaba.icbu.alisupplier.bizbase.base.download.ECloundFileDownloadController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudManager;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.PickImagePopupWindow;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWExtraActivity;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomAudioModeAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingActivityResultAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingCommonTips;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingDefaultHeadAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingMessageItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingSystemTipsLayoutAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTextColorAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomFragmentLifeCycleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomImagePreviewTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageSendAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenMultiImageUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomTemplateMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomerReplyBarSenderMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEmailClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEventAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnNumberClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.kit.chat.tango.event.TangoEvent;
import com.alibaba.mobileim.kit.chat.tango.model.JsApiActionSheetModel;
import com.alibaba.mobileim.ui.chat.widget.ITitleBar;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.im.biz.H5CardManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.controller.OpenIMController;
import com.taobao.qianniu.module.im.controller.QnTribeProfileController;
import com.taobao.daldafen.module.im.controller.WWSettingController;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.ui.MyDeviceInfoActivity;
import com.taobao.qianniu.module.im.ui.profile.ContactProfileUtils;
import com.taobao.daldafen.module.im.ui.quickphrase.WWQuickPhraseFragment;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import com.taobao.daldafen.module.im.ui.widget.WWAtAction;
import com.taobao.daldafen.module.im.ui.widget.WWChatCustomAction;
import com.taobao.daldafen.module.im.ui.widget.WWNewMsgReturnAction;
import com.taobao.daldafen.module.im.utils.IMAvatarDisplay;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentManager;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.api.im.ImScene;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.taobao.qianniu.module.im.controller.QnConversationContorller;
import com.taobao.qianniu.module.im.ui.setting.WxChatSettingActivity;
import com.taobao.daldafen.module.im.ui.widget.ChatImageDrawable;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.taobao.windvane.config.WVServerConfig;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.common.CommonImMessageSender;
import com.alibaba.mobileim.config.ConfigManager;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.taobao.daldafen.module.im.ui.widget.ChatExtensionType;
import com.taobao.top.android.TrackConstants;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.entity.RemoteFile;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.utility.UserContext;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.daldafen.module.im.biz.WWMyComputerMsgHelper;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.daldafen.module.im.utils.WebviewUtils;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import android.content.ClipData;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.kit.card.BusinessCardUtils;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.custommsg.DeviceMsgPProcesser;
import com.taobao.daldafen.module.im.domain.WWMyComputerMessage;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoContextMenu;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import androidx.collection.ArrayMap;
import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.ecloud.ECloudResult;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.DaldaFenImageDownload;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.coreplugin.utils.PluginUtils;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.taobao.daldafen.module.im.ui.widget.ChatDefaultDrawable;
import com.alibaba.icbu.alisupplier.api.im.TribeProfileEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.BitmapUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.ThumbnailUtils;
import com.alibaba.mobileim.assisttool.AssistToolManager;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.utility.custommsg.DeviceMsg;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.qianniu.module.im.biz.WWSyncCallback;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.alibaba.icbu.alisupplier.api.im.YWConnectionChangeEvent;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.taobao.daldafen.module.im.ui.chat.MyDeviceFileView;
import android.graphics.Canvas;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.mobileim.fundamental.widget.RecordButton;

/**
 * Registered with MsgBus in the constructor, so both onEventMainThread overloads can receive
 * TribeProfileEvent and YWConnectionChangeEvent from construction until onDestroy unregisters it.
 * Implementing the quick phrase listener lets the phrase dialog call back into
 * onQuickPhraseSelected and onQuickPhraseSend on this same instance.
 */
public class ChatUIAdvice extends BaseAdvice implements
        CustomAudioModeAdvice,
        CustomChattingActivityResultAdvice,
        CustomChattingBackgroundAdvice,
        CustomChattingBubbleStyleAdvice,
        CustomChattingCommonTips,
        CustomChattingDefaultHeadAdvice,
        CustomChattingMessageItemAdvice,
        CustomChattingReplyBarAdvice,
        CustomChattingReplyBarItemAdvice,
        CustomChattingReplyBarItemAdvice2,
        CustomChattingSystemTipsLayoutAdvice,
        CustomChattingTextColorAdvice,
        CustomChattingTitleAdvice,
        CustomFragmentLifeCycleAdvice,
        CustomImagePreviewTitleAdvice,
        CustomMessageAdvice,
        CustomMessageClickAdvice,
        CustomMessageSendAdvice,
        CustomDaldafenChattingUIAdvice,
        CustomDaldafenMultiImageUIAdvice,
        CustomTemplateMessageClickAdvice,
        CustomerReplyBarSenderMessageAdvice,
        OnEmailClickAdvice,
        OnEventAdvice,
        OnNumberClickAdvice,
        OnUrlClickChattingAdvice,
        CoDialogFragment.OnQuickPhraseSelectedListener
{

    /**当天聊天记录条数**/
    private static final int MESSAGE_MAX_COUNT = 5;
    /**打开群设置页面Code**/
    private static final int REQ_CODE_TRIBE_PROFILE = 12;
    /** 选择云端文件ID **/
    private static final int REQ_CODE_SEL_FILE_ECLOUD = 15;
    /**
     * Request code matched in onActivityResult, where a RESULT_OK answer is turned into a geo
     * message from its LATITUDE, LONGITUDE and CONTENT extras.
     */
    private static final int REQ_CODE_LOCATION = 16;
    /**
     * When a result with this request code comes back as RESULT_OK, onActivityResult finishes the
     * chat activity instead of sending anything.
     */
    private static final int REQ_CODE_CHAT_TRANSFER = 17;
    private static final int REQ_CODE_TICKET_TRANSFER = 30;
    private static final String TAG = "ChatUIAdvice";

    private static final int TRIBE_AT_LIMITS = 20;
    private static final int TRIBE_AT_DAYS = 7;
    private static final long WITH_DRAW_MESSAGE_INTERVAL = 2 * 60 * 1000; //两分钟限制
    private static final KeyEvent DEL_KEY_EVENT_DOWN = new KeyEvent(0, 67);
    /**
     * Static, so it is shared by every advice instance in the process; keyed by long user id.
     * Access is guarded by synchronizing on the map itself, and once a key maps to true,
     * detectAccountInfo returns early for that user on later starts.
     */
    private static Map<String, Boolean> isDetect = new HashMap<>();

    /**
     * Built in getCustomTitleView. getTitleTextView, resetTitleView, showOrHideHomeAction and the
     * tribe rename event all dereference it, so they depend on the title view having been created
     * first.
     */
    private ActionBar actionBar;
    /**
     * Intent extras read by pickArguments. Set once in onInitFinished and replaced in checkParam
     * only when the intent carries a higher "ver" value.
     */
    private Bundle arguments;
    /**
     * Loaded lazily by initDrawableParamsLeft/Right; a value of zero or below makes the next call
     * reload all three dimensions.
     */
    private int bgRadius;//聊天气泡背景半径
    /**
     * Rewritten on every initDrawableParamsLeft/Right call, so it always holds the fill color of
     * whichever side was initialized last; the placeholder getters rely on calling init
     * immediately before using it.
     */
    private int defaultFillColor;
    /**
     * Created in onInitFinished; handleMyComputerChatUILeftHead uses it, so head drawing for
     * device conversations expects init to have finished.
     */
    protected IMAvatarDisplay mAvatarDisplay;
    /**
     * Built in onInitFinished and null before that. The displayer wraps each loaded bitmap in a
     * bubble-shaped drawable with the triangle on the left side; the right-hand field below does
     * the same for the right side.
     */
    protected DisplayImageOptions imageMsgOptionsLeft;
    protected DisplayImageOptions imageMsgOptionsRight;
    private View lytQTask;
    /**
     * Account id cache. getAccountId returns it unchanged once it is non-empty, so the first
     * account resolved by this instance is used for the rest of its life.
     */
    private String mAccountId;
    /**
     * One listener is shared by the card send and delete buttons and tells them apart by view id.
     */
    private View.OnClickListener mCardClickListener;
    /**
     * Filled from the "card_params" JSON extra by parseCardInfo. beforeSendMessage also reads its
     * tradeId to refresh the inquiry scene cache before every send.
     */
    private InsertCardData mCardInfo;// 已插入卡片的，卡片信息
    /**
     * Set only by the inquiry branch of showCardInfo; onMessageItemUpdated hides it and drops the
     * reference on the first item update.
     */
    private ChatFloatCardLayout mChatFloatCardLayout;
    /**
     * Placeholder drawable loaded once by getBaseDefaultDrawable and reused for every default
     * image.
     */
    private Drawable mDefaultDrawable;
    /**
     * Read from the "extraMyComputer" intent extra in onStart. It switches the reply bar to the
     * file item, makes onSendButtonClick wrap text as device messages, and enables device
     * left/right placement.
     */
    private boolean mIsMyComputerConv;
    private ImageView mIvCardIcon;// 卡片左边的图片
    private ImageView mIvDelBtn;// 卡片右边的删除已插入卡片的按钮
    /**
     * Container for the inserted card. hideCardInfo null-checks it, so calls that come before init
     * do nothing.
     */
    private RelativeLayout mRlCardInfo;

    private View mTopTipsView;//置顶View
    private TextView mTvCardProductDes;// 卡片中间的描述
    private TextView mTvSendBtn;// 卡片右边发送按钮
    private int mViewHeight;
    /**
     * Checked in onResume. When true, the task popup is posted under the action bar and the flag
     * is cleared only after the show succeeds, so a failed show is retried on the next resume.
     */
    private boolean needShow;
    /**
     * Created once in init and bound to uniformUriExecutor, so protocol calls report back through
     * it. It gets the first look at every activity result and is released in onDestroy.
     */
    private ProtocolObserver protocolObserver;
    /**
     * Only null-checked and shown or dismissed in the shown code; onQTaskLayoutClick and
     * dismissShowWindow do nothing while it is null.
     */
    private PopupWindow qTaskPopupWindow;
    private TextView textTaskContent;
    private TextView textTips;
    private TextView textTribeBlockTips;


    /**
     * Created on the first tap of the quick phrase button and reused for every later tap, with
     * this advice as its selection listener.
     */
    private WWQuickPhraseFragment wwQuickPhraseFragment;

    /**
     * Weak, so the advice never keeps a closed chat screen alive. It starts out wrapping null, so
     * get() returns null until onInitStarted stores the real service; most readers check for null
     * before use.
     */
    private WeakReference<IMChattingBizService> mChattingFragmentReference = new WeakReference<IMChattingBizService>(null);

    /**
     * Last conversation passed to getCustomTitleView. The listener removal there and in onDestroy
     * falls back to it when no conversation is supplied.
     */
    private YWConversation mConversation;

    /**
     * Single input-status listener. It is removed from the previous conversation before a new one
     * is added, so only one listener updates the title at a time.
     */
    private YWMessageListenerImp messageListener;
    private PickImagePopupWindow pickImageWindow;

    //三角形的marginTop，marginLeft
    private int triangleMarginLeft;
    private int triangleMarginTop;

    /**
     * Built per instance from the class's simple name plus a random UUID, so two advice objects of
     * the same class return different ids from getUniqueId.
     */
    protected String uniqueId = getClass().getSimpleName() + "-" + Utils.getUUID();
    /**
     * -1 means the default image size has not been read yet; getImageViewLps loads the dimension
     * once and caches it here.
     */
    private int mDefaultImgViewWH = -1;
    H5CardManager mH5Cardmanaer = new H5CardManager();
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    OpenIMController openIMController = new OpenIMController();
    ECloudManager eCloudManager = ECloudManager.getInstance();
    ECloundFileDownloadController eCloundFileDownloadController = new ECloundFileDownloadController();

    /*缓存Plugin 方便复用*/
    private SparseArray<com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin> cachePlugin = new SparseArray<com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin>();
    //语音会话设置
    WWSettingController wwSettingController = new WWSettingController();
    /**
     * Gate checked before the task-creation plugin is handled; when false, clicks on that plugin
     * do nothing.
     */
    private boolean mEnableCreateQTask = true;
    /**
     * Highest "ver" extra seen so far. checkParam re-reads the intent only when the incoming ver
     * is strictly greater.
     */
    private int argVer = 0;
    /**
     * Bound to the main looper, so work posted here from background threads, such as sending an
     * uploaded file message or the card message, runs on the UI thread.
     */
    private Handler mHanlder = new Handler(Looper.getMainLooper());
    private int onlineDrawableRes = R.drawable.chat_online_drawable;
    private int offlineDrawableRes = R.drawable.chat_offline_drawable;

    /**
     * True between onResume and onStop; the connection event handler ignores every event while it
     * is false.
     */
    private boolean isResume = false;
    private boolean isVoiceInput = false;

    /*打开我的设备信息页*/
    private View.OnClickListener mOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IMChattingBizService service = mChattingFragmentReference.get();
            if (service != null) {
                MyDeviceInfoActivity.start(service.getFragment().getActivity(), getAccountId(service.getFragment()));
            }
        }
    };
    /**
     * Read from the "currentLongUserId" intent extra in onStart; detectAccountInfo returns at once
     * when it is empty.
     */
    private String curLongUserId = "";
    private QnTribeProfileController mQnTribeProfileController;
    private UniformUriExecutor uniformUriExecutor;

    static {
        if (VideoChatCustomManager.getInstance().getVideoChatCustomOperation() == null) {
            VideoChatCustomManager.getInstance().registerVideoChatCustomOperation(new VideoChatCustomOperationImpl());
        }
    }

    /**
     * Registers for event-bus delivery right away, so events can arrive before init. onDestroy is
     * where the registration is dropped.
     */
    public ChatUIAdvice(Pointcut pointcut) {
        super(pointcut);
        MsgBus.register(this);
        mQnTribeProfileController = new QnTribeProfileController();
        uniformUriExecutor = UniformUriExecutor.create();
    }

    /**
     * 与自己会话时使用我的设备模块
     */
    protected AppModule getAppModule(String accountId, String talkerId) {
        // A null talkerId gives WW_CHAT. Otherwise it is compared with the account id after
        // conversion through AccountUtils.tbIdToHupanId, not with the raw account id.
        if (talkerId != null && talkerId.equals(AccountUtils.tbIdToHupanId(accountId))) {
            return AppModule.WW_CHAT_MY_DEVICE;
        }
        return AppModule.WW_CHAT;
    }

    /**
     * Protected wrapper around TrackHelper, so subclasses can redirect or suppress the appear
     * tracking done in onResume.
     */
    protected void trackLogs(AppModule module, String s) {
        TrackHelper.trackLogs(module, s);
    }

    /**
     * 点击标题，跳转到联系人信息
     *
     * @param fragment
     * @param context
     * @param conversation
     * @return
     */
    @Override
    public ITitleBar getCustomTitleView(final Fragment fragment, final Context context, LayoutInflater inflater, final YWConversation conversation) {
        // Inflated against a throwaway RelativeLayout only so its layout params resolve;
        // attachToRoot is false, so the bar stays detached until the SDK places the returned
        // ITitleBar view.
        actionBar = (ActionBar) inflater.inflate(R.layout.actionbar_stub, new RelativeLayout(context), false);
        final String accountId = getAccountId(fragment);
        // The account id is passed as getTitle's talker argument, so a conversation whose talker
        // equals the user's own id gets the "my device" title instead of a contact name.
        actionBar.setTitle(getTitle(conversation, accountId));

        // The return action replaces the home action. On click it first lets checkNeedJump2Main
        // route to the main desktop tab, and only finishes the activity when no jump happened.
        returnAction = new WWNewMsgReturnAction(fragment.getActivity());
        returnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkNeedJump2Main(fragment)){
                    fragment.getActivity().finish();
                }
            }
        });

        actionBar.setCustomHomeAction(returnAction);

        // The at-action opens the list of messages in this conversation that mention the user;
        // onResume drives its red dot.
        wwAtAction = new WWAtAction(fragment.getActivity());
        wwAtAction.setAtActionCallBack(new WWAtAction.AtActionClickCallBack() {
            @Override
            public void atActionClick() {
                QnTrackUtil.ctrlClick("Page_trisession", "a21ah.8227809", "button-aite");

                Intent intent = openIMManager.getKit(getAccountId()).getAtMsgListActivityIntent(context, conversation);
                context.startActivity(intent);
            }
        });
        actionBar.addAction(wwAtAction);


        // Title tap: for P2P and SHOP, a talker equal to the user's own id opens the device info
        // page, otherwise the contact profile. Tribes open the tribe settings for
        // REQ_CODE_TRIBE_PROFILE so onActivityResult can refresh the block tip, and Custom
        // conversations open device info.
        actionBar.setOnTextTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.SHOP){
                    QnTrackUtil.ctrlClick("Page_onesession","a21ah.8227808","button-title");
                }else if(conversation.getConversationType() == YWConversationType.Tribe){
                    QnTrackUtil.ctrlClick("Page_trisession","a21ah.8227809","button-title");
                }
                if (conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.SHOP) {
                    if (TextUtils.equals(getTalkerId(conversation), getAccountId(fragment))) {
                        //与自己会话
                        MyDeviceInfoActivity.start(fragment.getActivity(),accountId);
                    } else {
                        ContactProfileUtils.startContactProfile(fragment.getActivity(), accountId, getTalkerId(conversation),null);
                    }

                } else if (conversation.getConversationType() == YWConversationType.Tribe) {
                    YWTribeConversationBody tribeConversationBody = (YWTribeConversationBody) conversation.getConversationBody();
                    Intent tribeInfo = TbYWExtraActivity.getTribeSettingActivity(openIMManager.getUserContext(accountId), tribeConversationBody.getTribe().getTribeId());
                    fragment.startActivityForResult(tribeInfo, REQ_CODE_TRIBE_PROFILE);

                }else if(conversation.getConversationType() == YWConversationType.Custom){
                    MyDeviceInfoActivity.start(fragment.getActivity(),accountId);
                }
            }
        });


        // Tribe and AMPTribe map to TRIBE_NORMAL. Any other type maps to MY_COMPUTER when its
        // talker id equals the account id, otherwise P2P. A Custom conversation has a null talker
        // id, so it ends up as P2P unless the account id is null too.
        WWConversationType wwConversationType = WWConversationType.P2P;
        if (conversation.getConversationType() == YWConversationType.Tribe || conversation.getConversationType() == YWConversationType.AMPTribe) {
            wwConversationType = WWConversationType.TRIBE_NORMAL;
        } else {
            if (TextUtils.equals(getTalkerId(conversation), accountId)) {
                wwConversationType = WWConversationType.MY_COMPUTER;
            }
        }

        // True only for two fixed notification conversation ids; the flag is passed to the custom
        // action, which receives it as its third constructor argument.
        boolean isNormalConversation = "cnnotify\u5de5\u4f5c\u901a\u77e5".equals(conversation.getConversationId())
                || "cnnotify\u56e2\u961f\u7ba1\u7406".equals(conversation.getConversationId());


        /**加入联系人标题栏中**/
        customAction = new WWChatCustomAction(
                fragment.getActivity(),
                wwConversationType,
                isNormalConversation
        );

        // Profile action: P2P and SHOP open the contact settings page, Tribe opens the tribe
        // settings for a result after tracking the click, and every other type does nothing.
        customAction.setWWChatCustomActionListener(new WWChatCustomAction.ActionListener() {
            @Override
            public void onClickProfile() {
                if (conversation.getConversationType() == YWConversationType.P2P
                        || conversation.getConversationType() == YWConversationType.SHOP) {

                    Intent profileSetting = YWExtraActivity.getContactSettingActivity(openIMManager.getUserContext(accountId), conversation);
                    fragment.startActivity(profileSetting);
                } else if (conversation.getConversationType() == YWConversationType.Tribe) {//群
                    QnTrackUtil.ctrlClick("Page_trisession", "a21ah.8227809", "button-groupicon");

                    YWTribeConversationBody body = (YWTribeConversationBody) conversation.getConversationBody();
                    Intent tribeInfo = TbYWExtraActivity.getTribeSettingActivity(openIMManager.getUserContext(accountId), body.getTribe().getTribeId());
                    fragment.startActivityForResult(tribeInfo, REQ_CODE_TRIBE_PROFILE);
                } else if (conversation.getConversationType() == YWConversationType.AMPTribe) {//官方群

                }

            }
        });
        actionBar.addAction(customAction);


        // At-action visibility: hidden for P2P-classed conversations. For Tribe it is hidden when
        // the user context's app id equals 164738 and shown otherwise. Every remaining type,
        // including AMPTribe, hides it.
        if(wwConversationType == WWConversationType.P2P ){

            actionBar.hideAction(wwAtAction);

        }else if(conversation.getConversationType() == YWConversationType.Tribe){
            if(openIMManager.getUserContext(accountId).getAppid() == 164738) {
                actionBar.hideAction(wwAtAction);
            }else{
                actionBar.showAction(wwAtAction);
            }
        }else{
            actionBar.hideAction(wwAtAction);
        }


        //先移除已注册的监听
        if(messageListener != null){
            (mConversation != null ? mConversation : conversation).getMessageLoader().removeMessageListener(messageListener);
        }
        // The title is captured now; onInputStatus restores exactly this text when typing stops.
        messageListener = new YWMessageListenerImp(getTitle(conversation, accountId), actionBar);
        conversation.getMessageLoader().addMessageListener(messageListener);


        // Stored so onDestroy can remove the listener even when it is called without a
        // conversation.
        mConversation = conversation;

        customActionBarStyle(fragment, context, wwConversationType, conversation);
        // Both helpers read the title TextView, so they must run after actionBar has been assigned
        // above.
        setTitleTextViewListener(fragment, conversation);
        resetTitleOnlineStatus(context, conversation);


        IMChattingBizService service = mChattingFragmentReference.get();


        // Zeroes only the top padding and keeps the left, right and bottom padding.
        actionBar.setPadding(actionBar.getPaddingLeft(), 0 , actionBar.getPaddingRight() , actionBar.getPaddingBottom());



        return new ITitleBar() {
            @Override
            public View getView() {
                return actionBar;
            }

            @Override
            public void showCustomMenu(JsApiActionSheetModel.NavigationArgs navigationArgs, TangoEvent.Callback callback) {

            }
        };
    }

    /**
     * 跳转到主页
     * @param fragment
     * @return true表示已跳转到主页, false表示未跳转
     */
    private boolean checkNeedJump2Main(Fragment fragment){
        // Jumps only when the launching intent carries a non-blank "key_tab_code". The code is
        // forwarded as backPlatformWhichTab and the side menu is kept closed. Callers use a true
        // result to skip finish() or to consume the back press.
        Activity activity=fragment.getActivity();
        Intent intent=activity.getIntent();
        if(intent != null) {
            String whichTab = intent.getStringExtra("key_tab_code");
            if(StringUtils.isNotBlank(whichTab)){
                Bundle args=new Bundle();
                //通过backPlatformWhichTab来启动对应的tab页面
                args.putString("backPlatformWhichTab",whichTab);
                //设置一级页面下是否直接提出左侧菜单
                args.putBoolean("i_open_slide_menu",false);
                UIPageRouter.startActivity(activity,"main_desktop",args);
                return true;
            }
        }
        return false ;
    }

    /**
     * Created on the first "more" menu selection and reused later; its presence is what makes
     * onBackPressed reset the title.
     */
    private ActionBar.TextAction cancelAction;
    private WWNewMsgReturnAction returnAction;
    private WWAtAction wwAtAction;
    private ClipboardManager clipboardManager;
    private WWChatCustomAction customAction;

    /**
     * Static, holding the action bar only weakly, so the SDK's listener list does not keep the
     * chat UI alive after it is gone.
     */
    private static class YWMessageListenerImp implements IYWMessageListener {
        private WeakReference<ActionBar> actionBarWeakReference;
        private String title;
        private YWMessageListenerImp(String title, ActionBar actionBar) {
            this.title = title;
            actionBarWeakReference = new WeakReference<ActionBar>(actionBar);
        }

        public void setTitle(String title){
            this.title = title;
        }

        @Override
        public void onItemComing() {

        }

        @Override
        public void onItemUpdated() {
        }

        @Override
        public void onItemUpdated(int i, long l, String s) {

        }

        /**
         * Status 0 restores the stored title; any other status shows the "inputting" string. The
         * update is skipped once the action bar has been collected.
         */
        @Override
        public void onInputStatus(byte status) {
            //ActionBar已被回收则忽略
            ActionBar actionBar = actionBarWeakReference.get();
            if (actionBar == null) {
                return;
            }
            //设置title状态显示
            if (status == 0) {
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle(AppContext.getInstance().getContext().getString(R.string.inputting));
            }

        }
    }

    /**
     * 获取标题栏的标题控件
     */
    private TextView getTitleTextView() {
        // Requires actionBar to have been built by getCustomTitleView; the title helpers below
        // depend on that.
        return actionBar.getTitleTextView();
    }
    /**
     * 设置状态
     *
     * @param context
     * @param conversation
     */
    private void resetTitleOnlineStatus(Context context, YWConversation conversation) {
        TextView title = getTitleTextView();
        //设置初始compound drawable
        Drawable[] drawables = title.getCompoundDrawables();
        // Only P2P and SHOP conversations get an online or offline drawable in the right compound
        // slot; other types have their existing four drawables set back unchanged.
        if (conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.SHOP) {
            //在线状态
            boolean isOnline = openIMController.isContactOnline(getAccountId(), conversation.getConversationId());
            int resource = offlineDrawableRes;
            if (isOnline) {
                resource = onlineDrawableRes;
            }
            Drawable onlineDrawable = context.getResources().getDrawable(resource);
            if (onlineDrawable != null) {
                // setCompoundDrawables uses each drawable's own bounds, unlike
                // setCompoundDrawablesWithIntrinsicBounds, so without these bounds the status
                // drawable would draw at zero size.
                onlineDrawable.setBounds(new Rect(0, 0, onlineDrawable.getIntrinsicWidth(), onlineDrawable.getIntrinsicHeight()));
            }
            title.setCompoundDrawables(drawables[0], drawables[1], onlineDrawable, drawables[3]);
        } else {
            title.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * 设置监听
     *
     * @param fragment
     * @param conversation
     */
    private void setTitleTextViewListener(final Fragment fragment, final YWConversation conversation) {
        // Long-pressing the title copies the tribe id for tribes, or the raw user id taken from
        // the conversation id for everything else, then shows a toast and consumes the event.
        TextView title = getTitleTextView();
        title.setLongClickable(true);
        title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (conversation.getConversationType() == YWConversationType.Tribe) {//群 copy群id
                    YWTribeConversationBody body = (YWTribeConversationBody) conversation.getConversationBody();
                    Utils.copyToClipboard(fragment.getActivity(), String.valueOf(body.getTribe().getTribeId()));
                   ToastUtils.showShort(fragment.getActivity(), R.string.ww_chat_copied_tribe);
                } else {
                    Utils.copyToClipboard(fragment.getActivity(), UserNickHelper.getRawUserID(conversation.getConversationId()));
                   ToastUtils.showShort(fragment.getActivity(), R.string.ww_chat_copied_nick);
                }
                return true;
            }
        });
    }



    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> ywMessageList) {
        // For request codes 4, 3, 10 and 618 in a P2P conversation that is not with the user's own
        // id, sends inputStop so the peer's typing indicator clears. It always returns false, so
        // the SDK continues its own result handling.
        IMChattingBizService imChattingBizService = mChattingFragmentReference.get();
        if (imChattingBizService != null) {
            if (!TextUtils.equals(getTalkerId(imChattingBizService.getConversation()), getAccountId())) {
                if (requestCode == 4) {
                    if (imChattingBizService.getConversation().getConversationType() == YWConversationType.P2P) {
                    ((IConversation) imChattingBizService.getConversation()).sendInputStatus(WXType.WXInpuState.inputStop);
                    }
                } else if (requestCode == 3) {
                    if (imChattingBizService.getConversation().getConversationType() == YWConversationType.P2P) {
                    ((IConversation) imChattingBizService.getConversation()).sendInputStatus(WXType.WXInpuState.inputStop);
                    }
                } else if (requestCode == 10) {
                    if (imChattingBizService.getConversation().getConversationType() == YWConversationType.P2P) {
                    ((IConversation) imChattingBizService.getConversation()).sendInputStatus(WXType.WXInpuState.inputStop);
                 }
                } else if (requestCode == 618) {
                    if (imChattingBizService.getConversation().getConversationType() == YWConversationType.P2P) {
                        ((IConversation) imChattingBizService.getConversation()).sendInputStatus(WXType.WXInpuState.inputStop);
                    }
                }
            }

        }
        return false;
    }



    @Override
    public boolean useInCallMode(Fragment fragment, YWMessage ywMessage) {
        // Reads the stored audio play mode each time, so a change made in settings takes effect on
        // the next playback.
        return wwSettingController.readAudioPlayModeSet();
    }

    @Override
    public int getMsgBackgroundResId(YWConversation ywConversation, YWMessage ywMessage, boolean isSelf) {
        //针对千牛平台的Appid，单独配置气泡背景样式，其它平台保持SDK默认的气泡样式
        if (ywMessage instanceof TemplateMessage && ((TemplateMessage) ywMessage).getTmpid() == 20013) {
            return 0;
        }
        // Custom bubbles apply only when the user context's app id equals 164738. Other app ids,
        // and calls made before onInitStarted, get 0.
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {
            if (chattingBizService.getIMKit().getUserContext().getAppid() == 164738) {
                if (isSelf) {
                    return R.drawable.aliwx_comment_qn_r;
                } else {
                    return R.drawable.aliwx_comment_qn_l;
                }

            }
        }

        return 0;
    }


    @Override
    public int getLeftImageMsgBackgroundResId() {
        // Returns 0 before a chatting service exists. Afterwards it returns one of two image
        // backgrounds depending on whether the app id equals 164738; the right-hand getter below
        // follows the same rule.
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {

            if (chattingBizService.getIMKit().getUserContext().getAppid() == 164738) {
                return R.drawable.image_background_qn;
            } else {
                return R.drawable.image_background;
            }
        }
        return 0;
    }

    @Override
    public int getRightImageMsgBackgroundResId() {
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {

            if (chattingBizService.getIMKit().getUserContext().getAppid() == 164738) {
                return R.drawable.image_background_qn;
            } else {
                return R.drawable.image_background;
            }
        }
        return 0;
    }

    @Override
    public void configureChattingSystemTipsLayout(final Fragment fragment, BaseAdapter baseAdapter, final YWMessage msg, YWConversation conversation, View view) {
        // A system tip equal, ignoring case, to the audio-to-text-off text gets its last four
        // characters colored as a link that opens the chat settings page. For content of length
        // 20, both spans cover indexes 16 to 20.
        if (fragment.getResources().getString(R.string.aliwx_audio2text_off_des).equalsIgnoreCase(msg.getContent())) {
            //AOP，开启语音转文字开关，点击跳转到设置页面
            SpannableString spannableString = new SpannableString(msg.getContent());
            int len = msg.getContent().length();
            int color = fragment.getResources().getColor(R.color.qui_link_normal);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(foregroundColorSpan, len - 4, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(fragment.getActivity(), WxChatSettingActivity.class);
                    fragment.getActivity().startActivity(intent);
                }
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, len - 4, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView textView = (TextView) view.findViewById(R.id.sysmsg_text);
            // Transparent highlight so tapping the link does not flash a background.
            textView.setHighlightColor(fragment.getResources().getColor(R.color.transparent));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
        } else if ("DiagnoseResponse".equals(msg.getAuthorId())) {
            if (msg.getContent().contains(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_ui_display))) {
                SpannableString spannableString = new SpannableString(IMUtil.formatJsonString(msg.getContent()));
                spannableString.setSpan(new ForegroundColorSpan(fragment.getResources().getColor(R.color.dark_blue))
                , 0, msg.getContent().indexOf('{'), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        UserSettingInfoActivity.start(fragment.getContext(), msg.getContent());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, 0, msg.getContent().indexOf('{'), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                TextView textView = (TextView) view.findViewById(R.id.sysmsg_text);
                textView.setHighlightColor(fragment.getResources().getColor(R.color.qn_00000000));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(spannableString);
            } else {
                // Otherwise the content is parsed as JSON. Each "records" entry with a numeric
                // "logtime" has it rewritten as a formatted time relative to now, and the whole
                // object is shown as formatted JSON. A JSONException leaves the text view
                // unchanged.
                TextView textView = (TextView) view.findViewById(R.id.sysmsg_text);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(msg.getContent());
                    if (jsonObject.has("records")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("records");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            if (jsonObject1.has("logtime")) {
                                long time = jsonObject1.getLong("logtime");
                                jsonObject1.put("logtime", IMUtil.getFormatTimeWithSecs(time, System.currentTimeMillis()));
                            }
                        }
                    }
                    textView.setText(IMUtil.formatJsonString(jsonObject.toString()));
                } catch (JSONException e) {
                    //empty catch nothing to do
                }

            }
        }


    }

    @Override
    public int getCustomRightTextColorId() {
        // Returns a custom text color only for app id 164738; 0 for others and before
        // onInitStarted. The link color getter below follows the same rule.
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {
            if (chattingBizService.getIMKit().getUserContext().getAppid() == 164738) {
                //针对千牛平台的Appid，单独配置文字颜色，其他平台保持SDK默认的样式
                return R.color.ft_333333;
            }
        }
        return 0;
    }



    @Override
    public int getCustomRightLinkTextColorId() {
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {
            if (chattingBizService.getIMKit().getUserContext().getAppid() == 164738) {
                //针对千牛平台的Appid，单独配置链接文字颜色，其他平台保持SDK默认的样式
                return R.color.ft_3089DC;
            }
        }
        return 0;
    }

    @Override
    public int getCustomLeftLinkTextColorId() {
        // The left link color is fixed and does not depend on the app id or on whether a chatting
        // service exists.
        return R.color.qui_link_normal;
    }

    @Override
    public void beforeSendMessage(YWConversation conversation, YWMessage message) {
        // 此处注入自定义的额外参数
        IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
        if (icbuService != null && message != null) {
            Map<String, String> extra = icbuService.getSendMessageExtra();
            if (extra != null && !extra.isEmpty()) {
                for (String field : extra.keySet()) {
                    message.addMsgExInfo(field, extra.get(field));
                }
            }

            // Refreshes the "inquiry" scene cache with the inserted card's trade id before each
            // send while a card with a trade id is held.
            if (mCardInfo != null && !TextUtils.isEmpty(mCardInfo.tradeId)) {
                ImScene.putSceneCache("inquiry", mCardInfo.tradeId);
            }
        }
    }



    @Override
    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment, YWConversation conversation, List<YWInputViewPlugin> plugins) {
        // Only a non-empty list is changed: plugin id 0 is hidden, and a quick phrase plugin with
        // id 4 is appended at index 0.
        if (plugins != null && plugins.size() > 0) {
            for (YWInputViewPlugin ywInputViewPlugin : plugins) {
                // 默认的右侧+号
                if (ywInputViewPlugin.getId() == 0) {
                    ywInputViewPlugin.setNeedHide(true);
                }
            }

            View fl = LayoutInflater.from(fragment.getActivity()).inflate(
                    R.layout.ww_chat_fragment_check_short_words, null);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fl.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

            }
            layoutParams.setMargins(fragment.getResources().getDimensionPixelOffset(R.dimen.ww_chat_triangle_marging_left),0,0,0);
            fl.setLayoutParams(layoutParams);
            // Id 4 is what the robot branch below hides, so the quick phrase button is removed in
            // robot conversations too.
            YWInputViewPlugin wwQuickPhrasePlugin = new YWInputViewPlugin(getQuickPhraseInputAction(fragment.getActivity(), conversation), 4);
            wwQuickPhrasePlugin.setIndex(0);
            plugins.add(wwQuickPhrasePlugin);
        }


        // 机器人会话，隐藏部分插件
        if (conversation.getConversationId().startsWith("cnbotbot")) {
            for (YWInputViewPlugin ywInputViewPlugin : plugins) {
                if (ywInputViewPlugin.getId() == 2) {
                    ywInputViewPlugin.setNeedHide(true);
                } else if (ywInputViewPlugin.getId() == 3) {
                    ywInputViewPlugin.setNeedHide(true);
                } else if (ywInputViewPlugin.getId() == 0) {
                    ywInputViewPlugin.setNeedHide(true);//隐藏+号
                } else if (ywInputViewPlugin.getId() == 4) {
                    ywInputViewPlugin.setNeedHide(true);//隐藏短语回复
                }
            }
        }
        return plugins;
    }

    /**
     * Builds the quick phrase button. Its height is the expand button size, with bottom gravity
     * and the reply bar item bottom margin, so it lines up with the other reply bar buttons.
     */
    private View getQuickPhraseInputAction(final Activity activity, final YWConversation conversation) {

        FrameLayout flReplyImage = (FrameLayout) LayoutInflater.from(activity).inflate(
                R.layout.reply_bar_image, null);

        int buttonSize = activity.getResources().getDimensionPixelSize(
                R.dimen.aliwx_expand_button_con_size);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                buttonSize);
        layoutParams.bottomMargin = activity.getResources()
                .getDimensionPixelSize(R.dimen.reply_bar_item_bottom_margin);
        layoutParams.gravity = Gravity.BOTTOM;
        flReplyImage.setLayoutParams(layoutParams);

        ImageView replyImageBtn = (ImageView) flReplyImage.findViewById(R.id.reply_image_btn);

        replyImageBtn.setImageResource(R.drawable.ww_chat_words);

        replyImageBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // AMPTribe conversations log an extra click before the per-type tracking below.
                if (conversation != null && conversation.getConversationType() == YWConversationType.AMPTribe) {
                    UTWrapper.controlClick("", "page_dialog_quickmsg");
                }

                IMChattingBizService bizService = mChattingFragmentReference.get();

                YWConversationType type = conversation.getConversationType();
                if (type == YWConversationType.P2P || type == YWConversationType.SHOP) {
                    QnTrackUtil.ctrlClick("Page_onesession",
                            "a21ah.8227808", "button-shortcut");
                } else if (type == YWConversationType.Tribe) {
                    QnTrackUtil.ctrlClick("Page_trisession",
                            "a21ah.8227809", "button-shortcut");
                }

                // The keyboard is hidden first so the phrase dialog is not shown under it.
                hideKeyBoard(bizService.getFragment());
                // 展示短语列表
                if (wwQuickPhraseFragment == null) {
                    wwQuickPhraseFragment = WWQuickPhraseFragment.newInstance(getAccountId());
                    wwQuickPhraseFragment.setSelectedListener(ChatUIAdvice.this);
                }

                // Showing is skipped once the activity is finishing, since the fragment manager
                // cannot show a dialog for a finishing activity.
                if (wwQuickPhraseFragment != null && !activity.isFinishing()) {
                    FragmentManager fragmentManager = bizService.getFragment().getActivity().getSupportFragmentManager();
                    wwQuickPhraseFragment.show(fragmentManager, "wwQuickPhraseFragment");
                }
            }
        });
        return flReplyImage;
    }

    /**
     * 插入文字
     */
    private void insertInputText(CharSequence sequence, EditText inputView) {
        // Empty or null text is ignored. With a plain caret the text is inserted at the caret.
        // With a selection the range is replaced: "hello world" with 6 to 11 selected and "there"
        // inserted gives "hello there".
        if (TextUtils.isEmpty(sequence)) {
            return;
        }
        int selectionStart = inputView.getSelectionStart();
        int selectionEnd = inputView.getSelectionEnd();
        Editable editable = inputView.getText();
        if (selectionStart == selectionEnd) {
            editable.insert(selectionStart, sequence);
        } else {
            editable.replace(selectionStart, selectionEnd, sequence);
            // After a replace, the caret moves to the selection end, or to 0 when the view reports
            // no selection (-1).
            inputView.setSelection(inputView.getSelectionEnd() == -1 ? 0 : inputView.getSelectionEnd());
        }
    }

    /********
     * 生命周期等
     *********/

    @Override
    public void onInitFinished(IMChattingBizService bizService) {
        // The avatar display is created here, so device head drawing has to wait until init has
        // finished.
        mAvatarDisplay = new IMAvatarDisplay();
        // Uses textTribeBlockTips from init, so init must have run before this callback.
        initTribeBlockTips(getAccountId(bizService.getFragment()), bizService.getConversation());//初始化群聊的屏蔽提示

        // Extras are taken from the activity intent only if none are held yet. When the intent has
        // no extras, the activity is finished and the method returns before the image options are
        // built.
        if (arguments == null && (arguments = bizService.getFragment().getActivity().getIntent().getExtras()) == null) {

            LogUtil.e("ChatUIAdvice", "WWChatFragment arguments is null. try to finish.");
            bizService.getFragment().getActivity().finish();
            return;
        }
        // A missing "ver" extra reads as 0, so any positive ver in a later intent makes checkParam
        // re-pick.
        argVer = arguments.getInt("ver");//版本号

        // Shows the top tips view inflated by init above the message list; onDestroy removes it
        // again.
        bizService.getIMKit().showCustomView(mTopTipsView);
        // Must follow the arguments assignment above, since pickArguments reads from that Bundle.
        pickArguments(bizService);

        //更新最近会话
        QnConversationContorller.changeWhenConversationReadOrDelete(getAccountId(bizService.getFragment()), bizService.getConversation());

        //图片消息的显示选项，左右两侧分别使用带三角形的气泡图片
        imageMsgOptionsLeft = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        Drawable drawable = getImageDrawableLeft(AppContext.getInstance().getContext(), bitmap, imageAware.getWidth(), imageAware.getHeight());
                        imageAware.setImageDrawable(drawable);

                    }
                })
            .considerExifParams(true)
            .build();

        imageMsgOptionsRight = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new BitmapDisplayer() {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        Drawable drawable = getImageDrawableRight(AppContext.getInstance().getContext(), bitmap, imageAware.getWidth(), imageAware.getHeight());
                        imageAware.setImageDrawable(drawable);
                    }
                })
                .considerExifParams(true)
                .build();
    }

    @Override
    public void onInitStarted(IMChattingBizService bizService) {
        // Replaces the weak reference with the live service. Title, bubble, menu and send logic
        // all read it, so this must happen before those callbacks.
        mChattingFragmentReference = new WeakReference<>(bizService);
    }

    @Override
    public void onStop(Fragment fragment, YWConversation conversation) {
        // Cleared so connection events that arrive while stopped produce no toast.
        isResume = false;
    }

    @Override
    public void onNewIntent(Fragment fragment) {
        // Re-reads extras from the new intent, but only when its "ver" is higher than the last one
        // seen.
        checkParam(fragment);
    }


    /**
     * The side flag passed to ChatImageDrawable is 0 for the left bubble; the right variant below
     * passes 1. The parameters are initialized first so the margins and radius are never zero.
     */
    protected Drawable getImageDrawableLeft(Context context, Bitmap bitmap, int width, int height) {
        initDrawableParamsLeft(context);
        Drawable drawable = new ChatImageDrawable(context.getResources(), bitmap, triangleMarginTop, triangleMarginLeft, 0, bgRadius, width, height);
        return drawable;
    }

    protected Drawable getImageDrawableRight(Context context, Bitmap bitmap, int width, int height) {
        initDrawableParamsRight(context);
        Drawable drawable = new ChatImageDrawable(context.getResources(),bitmap, triangleMarginTop,triangleMarginLeft, 1, bgRadius, width, height);
        return drawable;
    }

    /**
     * The second parameter is compared with the conversation's talker id; callers pass the account
     * id. Tribe bodies use the tribe name, with the member count added for AMPTribe, such as
     * "Sales(12)". Otherwise a self talker gets the "my device" string, then the contact's show
     * name, then the short user id.
     */
    private String getTitle(YWConversation conversation, String talkerId) {
        String defaultTitle = null;
        if(conversation.getConversationBody() instanceof YWTribeConversationBody){
            YWTribe tribe = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe();
            defaultTitle  = tribe.getTribeName();
            if(conversation.getConversationType() == YWConversationType.AMPTribe) {
                defaultTitle += "(" + tribe.getMemberCount() + ")";
            }
        }
        else if(TextUtils.equals(getTalkerId(conversation),talkerId)) {
            defaultTitle  = AppContext.getInstance().getContext().getString(R.string.my_device);
        } else {
            IMChattingBizService  service  =  mChattingFragmentReference.get();
            if (service != null) {
                String id = conversation.getConversationId();
                // The contact is looked up by the short user id and the appkey derived from the
                // conversation id; an empty show name falls back to the short user id.
                String shortUserId = AccountUtils.getShortUserID(id);
                String appkey = AccountInfoTools.getAppkeyFromUserId(id);
                IYWContact contact = service.getIMKit().getContactService().getContactProfileInfo(shortUserId, appkey);
                if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
                    return contact.getShowName();
                }
            }
            defaultTitle = UserNickHelper.getShortUserId(conversation.getConversationId());
        }
        return defaultTitle;
    }

    /**
     * Delegates with a null fragment, so before onInitStarted it returns only a previously cached
     * id, otherwise null.
     */
    private String getAccountId() {
        return getAccountId(null);
    }

    /**
     * Returns 0 when no account matches the current account id; the fragment overload below
     * behaves the same way.
     */
    private long getUserId() {
        long userId = 0;
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId());
        if (account != null)
            userId = account.getUserId();
        return userId;
    }

    /**
     * Resolution order: cached id, then the chatting service's long user id, then the given
     * fragment, which must be a ChattingFragment. A null result is stored but does not stick,
     * since the emptiness check retries on the next call.
     */
    private String getAccountId(Fragment fragment) {
        if (!TextUtils.isEmpty(mAccountId))
            return mAccountId;
        String accountId = null;
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {
            accountId = chattingBizService.getIMKit().getUserContext().getLongUserId();
            this.mAccountId = accountId;
        } else {
            if (fragment != null) {
                accountId = ((ChattingFragment)fragment).getIMKit().getUserContext().getLongUserId();
                this.mAccountId = accountId;
            }
        }
        return accountId;
    }

    private long getUserId(Fragment fragment) {
        long userId = 0;
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId(fragment));
        if (account != null)
            userId = account.getUserId();
        return userId;
    }

    /**
     * Tribe and AMPTribe give the tribe id as a string, P2P and SHOP give the conversation id, and
     * every other type gives null.
     */
    private String getTalkerId(YWConversation conversation) {
        String talkerId = null;
        YWConversationType conversationType = conversation.getConversationType();
        if(conversationType == YWConversationType.Tribe || conversationType == YWConversationType.AMPTribe) {
            talkerId = String.valueOf(((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getTribeId());
        } else if(conversationType == YWConversationType.P2P || conversationType== YWConversationType.SHOP){
            talkerId = conversation.getConversationId();
        }
        return talkerId;
    }

    @Override
    public void onQuickPhraseSelected(String content) {
        // Inserts the phrase at the caret, closes the reply panel and reopens the keyboard;
        // nothing happens after the service is gone.
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {
            insertInputText(content, chattingBizService.getChattingReplyBar().getInputEditTextView());
            chattingBizService.getChattingReplyBar().hideReplyFragment();
            chattingBizService.getChattingReplyBar().showKeyboard();
        }
    }

    @Override
    public void onQuickPhraseSend(String content) {
        IMChattingBizService chattingBizService = mChattingFragmentReference.get();
        if (chattingBizService != null) {
            YWConversation conversation = chattingBizService.getConversation();
            YWMessage message = YWMessageChannel.createTextMessage(content);
            // Tries CommonImMessageSender first. Only when it reports false is the same message
            // sent through the conversation's own sender, with 3000L as the second argument.
            boolean isSend = CommonImMessageSender.withUser(chattingBizService.getIMKit().getUserContext()
                    .getShortUserId()).sendMessage(message, conversation.getConversationId(), null);
            if (!isSend)
                conversation.getMessageSender().sendMessage(message, 3000L, null);
        }
    }

    @Override
    public void onDestroy(Fragment fragment, YWConversation conversation) {
        // Accepts null arguments because onDestory calls it with nulls; the conversation then
        // falls back to mConversation for listener removal.
        if(pickImageWindow != null){
            if (pickImageWindow.isShowing()) {
                pickImageWindow.dismiss();
            }
            MsgBus.unregister(pickImageWindow);
            pickImageWindow =null;
        }

        if(protocolObserver != null) {
            protocolObserver.release();
            protocolObserver = null;
        }
        // Dismisses the popup and picture window before event-bus unregistration and listener
        // removal.
        dismissShowWindow();
        MsgBus.unregister(this);
        if(null!=messageListener){
            if(conversation==null){
                conversation = mConversation;
            }
            if(conversation!=null) {
                conversation.getMessageLoader().removeMessageListener(messageListener);
            }
            messageListener = null;
        }
        IMChattingBizService  service  =  mChattingFragmentReference.get();
        if (service != null) {
            // Removes the top tips view that onInitFinished showed through the IM kit.
            service.getIMKit().removeCustomView();
        }
    }

    @Override
    public boolean onUrlClick(Fragment fragment, YWMessage ywMessage, String url, YWConversation conversation) {
        String urlTemp = url;
        if (urlTemp != null && !urlTemp.startsWith("http://") && !urlTemp.startsWith("https://")) {
            urlTemp = "http://" + urlTemp;
        }
        urlTemp = Utils.checkUrlScene(urlTemp, "chat");
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId(fragment));

        // The account is passed only for URLs that WVServerConfig.isTrustedUrl accepts; others
        // open without it. In both cases "needCookie=1" is removed from the URL first. Returns
        // true to consume the click.
        if (WVServerConfig.isTrustedUrl(urlTemp)) {
            H5PluginActivity.startActivity(urlTemp.replace("needCookie=1", ""), null, account);
        }
        else {
            H5PluginActivity.startActivity(urlTemp.replace("needCookie=1", ""), null, null);
        }
        return true;
    }

    @Override
    public List<ReplyBarItem> getCustomReplyBarItemList(final Fragment fragment, final YWConversation conversation, List<ReplyBarItem> list) {
        ReplyBarItem locationItem;
        final YWConversationType conversationType = conversation.getConversationType();
        // Default items: 6002 (album) is shown, 6003 (video) keeps its visibility, 6009 (voice
        // chat) is kept only for P2P and SHOP, and every other id is hidden. The map keys are
        // matched as substrings of plugin callback URLs in setPluginReplayItem.
        Map<String,ReplyBarItem> defaultBarItem = new HashMap<>();
        for(ReplyBarItem item: list) {
            switch (item.getItemId()) {
                case 6002:
                    item.setNeedHide(false);
                    item.setItemImageRes(R.drawable.ic_mxdc_im_image);
                    defaultBarItem.put("ww_album",item);
                    break;
                case 6003:
                    item.setItemImageRes(R.drawable.ic_mxdc_im_video);
                    defaultBarItem.put("ww_short_video", item);
                    break;
                case 6009:
                    if (conversationType == YWConversationType.P2P|| conversationType== YWConversationType.SHOP) {
                        item.setNeedHide(false);
                        item.setItemImageRes(R.drawable.ic_mxdc_im_voice_chat);
                        // Any failure in the config lookup is logged and leaves the voice chat
                        // item visible; only a config value of exactly "0" hides it.
                        try {
                            IMChattingBizService chattingBizService = mChattingFragmentReference.get();
                            if(chattingBizService!=null) {
                              String enable_vchat = ConfigManager.getConfig(chattingBizService.getIMKit().getIMCore().getWxAccount().getWXContext().getAccount(), "qn_android", "enable_vchat");
                                if (!TextUtils.isEmpty(enable_vchat) && "0".equals(enable_vchat)) {
                                    item.setNeedHide(true);
                                }
                            }
                        } catch (Throwable e) {
                            WxLog.e("ChatUIAdvice", e.getMessage(), e);
                        }
                        defaultBarItem.put("ww_voice_chat", item);
                    }
                    break;
                default:
                    item.setNeedHide(true);
                    break;
            }
        }

        IMChattingBizService  service  =  mChattingFragmentReference.get();
        String accountId  = getAccountId(fragment);
        // Cached plugins are used first; a null or empty cache falls back to the repository for
        // the current account.
        List<Plugin> plugins  = (List<Plugin>) CacheProvider.getInstance().getMixedValue(accountId, CacheKey.WW_PLUGIN);
        if (plugins == null || plugins.size() == 0) {
            plugins  = PluginRepository.getInstance().getIMPlugins((Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId));
        }

        if (plugins != null) {
            WxLog.e("ChatUIAdvice", " getCustomReplyBarItemList Plugin  " +plugins.size());
        }

        // The location item exists only outside device conversations; in device conversations it
        // stays null and is never added.
        locationItem  = null;
        if (!mIsMyComputerConv) {
            locationItem = new ReplyBarItem();
            locationItem.setItemId(11);
            locationItem.setItemImageRes(R.drawable.ic_mxdc_im_location);
            locationItem.setItemLabel(fragment.getString(R.string.ww_chat_panel_ext_location));
        }

        // Device conversations get a file item that opens the cloud file picker for
        // REQ_CODE_SEL_FILE_ECLOUD with the user id and k_s set to 5, and the short video default
        // item is removed.
        if (mIsMyComputerConv) {
            final ReplyBarItem fileItem = new ReplyBarItem();
            fileItem.setItemId(1);
            fileItem.setItemImageRes(R.drawable.ic_mxdc_im_file);
            fileItem.setItemLabel(fragment.getString(R.string.ww_chat_panel_ext_file));
            fileItem.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wwChatTrackLogs("send_file", getAccountId(fragment), getTalkerId(conversation));
                    trackCodeLogs(conversation.getConversationType(), "code", ChatExtensionType.SEND_FILE.name());
                    Bundle bundle = new Bundle();
                    bundle.putLong("key_user_id", getUserId());
                    bundle.putInt("k_s", 5);
                    UIPageRouter.startActivityForResult(fragment, "ecloud_main", REQ_CODE_SEL_FILE_ECLOUD, bundle);
                }
            });
            list.add(fileItem);
            list.remove(defaultBarItem.get("ww_short_video"));
        } else if(conversation.getConversationType() == YWConversationType.Tribe) {
            // The audio item opens the record window. It is put under "ww_send_audio" so a plugin
            // whose callback URL contains that key reuses its click listener.
            final ReplyBarItem audioItem = new ReplyBarItem();
            audioItem.setItemId(12);
            audioItem.setItemImageRes(R.drawable.ic_mxdc_im_audio);
            audioItem.setItemLabel(fragment.getString(R.string.ww_chat_panel_ext_audio));
            audioItem.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wwChatTrackLogs("send_audio", getAccountId(fragment), getTalkerId(conversation));
                    trackCodeLogs(conversation.getConversationType(), "code", ChatExtensionType.SEND_AUDIO.name());
                    if (service != null) {
                        service.getChattingReplyBar().hideReplyFragment();
                        service.getChattingReplyBar().showRecordWindow();
                    }
                }
            });
            defaultBarItem.put("ww_send_audio",audioItem);
            
             if (plugins != null && plugins.size() > 0) {
                // A plugin whose callback contains "ww_album" marks the server list as complete.
                // Then the SDK list is cleared and rebuilt from plugins alone. Otherwise plugins
                // are appended after the defaults, followed by the audio and location items.
                boolean checkWWPluginGetSuccess = checkWWPluginGetSuccess(plugins);

                if(checkWWPluginGetSuccess){
                    list.clear();
                }
                for (Plugin plugin : plugins) {
                    // Only plugins with group support equal to 1 are used in tribes. Items labeled
                    // with the video call text are not shown but are still cached.
                    if (plugin.getSupportWWGroup().intValue() == 1) {
                        ReplyBarItem barItem = new ReplyBarItem();
                        barItem.setItemId(plugin.getId());
                        barItem.setItemImageUrl(plugin.getIconUrl());
                        barItem.setItemLabel(plugin.getName());

                        if(!barItem.getItemLabel().equals(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_video_call))){
                            setPluginReplayItem(defaultBarItem,plugin,barItem);
                            list.add(barItem);
                        }
                        cachePlugin.put(plugin.getId(), plugin);
                    }
                }
                if (!checkWWPluginGetSuccess) {
                    list.add(audioItem);
                    list.add(locationItem);
                }
            } else {
                list.add(audioItem);
                list.add(locationItem);
            }
        } else if (conversation.getConversationType() == YWConversationType.P2P|| conversationType== YWConversationType.SHOP) {
            final ReplyBarItem audioItem = new ReplyBarItem();
            audioItem.setItemId(12);
            audioItem.setItemImageRes(R.drawable.ic_mxdc_im_audio);
            audioItem.setItemLabel(fragment.getString(R.string.ww_chat_panel_ext_audio));
            audioItem.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    wwChatTrackLogs("send_audio", getAccountId(fragment), getTalkerId(conversation));
                    trackCodeLogs(conversation.getConversationType(), "code", ChatExtensionType.SEND_AUDIO.name());
                    if (service != null) {
                        service.getChattingReplyBar().hideReplyFragment();
                        service.getChattingReplyBar().showRecordWindow();
                    }
                }
            });
            defaultBarItem.put("ww_send_audio",audioItem);

            if (plugins != null && plugins.size() > 0) {
                boolean checkWWPluginGetSuccess = checkWWPluginGetSuccess(plugins);
                if(checkWWPluginGetSuccess){
                    list.clear();
                }
                for (Plugin plugin : plugins) {
                    // P2P and SHOP use plugins with normal support equal to 1. Caching happens
                    // before the video call label check, so a skipped plugin can still be resolved
                    // by id.
                    if (plugin.getSupportWWNormal() == 1) {
                        ReplyBarItem barItem = new ReplyBarItem();
                        barItem.setItemId(plugin.getId());
                        barItem.setItemImageUrl(plugin.getIconUrl());
                        barItem.setItemLabel(plugin.getName());
                        cachePlugin.put(plugin.getId(), plugin);
                        plugin.getCallbackUrl().contains("ww_send_voice");
                        if(barItem.getItemLabel().equals(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_video_call))){
                            continue;
                        }
                        setPluginReplayItem(defaultBarItem,plugin,barItem);
                        list.add(barItem);
                    }
                }
                if (!checkWWPluginGetSuccess) {
                    list.add(audioItem);
                    list.add(locationItem);
                }
            } else {
                list.add(audioItem);
                list.add(locationItem);
            }
        }
        return list;
    }

    /**
     * Each default-item key found in the plugin's callback URL copies that item's click behavior
     * onto the plugin item. If several keys match, the last one in HashMap iteration order wins.
     */
    private void setPluginReplayItem(Map<String,ReplyBarItem> map,Plugin plugin,ReplyBarItem barItem){
        if (plugin != null && !TextUtils.isEmpty(plugin.getCallbackUrl())) {
            for(String key:map.keySet()){
                if(plugin.getCallbackUrl().contains(key)){
                    setPluginReplayItemClick(barItem,map.get(key));
                }
            }
        }
    }

    /**
     * Reuses the default item's listener when it has one. Otherwise it installs a listener that
     * runs the default item's handler if present. A null default item leaves the plugin item
     * unchanged.
     */
    private void setPluginReplayItemClick(ReplyBarItem barItem,ReplyBarItem defaultBarItem){
        if(defaultBarItem==null){
            return;
        }
        if(defaultBarItem.getOnClicklistener()!=null){
            barItem.setOnClicklistener(defaultBarItem.getOnClicklistener());
        }
        else {
            barItem.setOnClicklistener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (defaultBarItem.getHandler() != null) {
                        defaultBarItem.getHandler().execute();
                    }
                }
            });
        }
    }

    public void hidePicSelectedView() {
        if(pickImageWindow != null){
            if (pickImageWindow.isShowing()) {
                pickImageWindow.dismiss();
            }
        }
    }

    private void wwChatTrackLogs(String action, String accountId, String talkerId) {
        AppModule module = AppModule.WW_CHAT;
        // talkerId must not be null. A talker equal to the converted account id adds "_device" and
        // uses the device module, so "send_file" becomes "send_file_device" followed by the click
        // postfix.
        if(talkerId.equals(AccountUtils.tbIdToHupanId(accountId))) {
            action += "_device";
            module = AppModule.WW_CHAT_MY_DEVICE;
        }
        action += TrackConstants.ACTION_CLICK_POSTFIX;
        TrackHelper.trackLogs(module, action);
    }

    /**
     * A null type is ignored. P2P and SHOP track on the one-to-one page, Tribe on the tribe page,
     * and other types track nothing.
     */
    private void trackCodeLogs(YWConversationType type,String hashcodeKey,String hashcode){
        if(type==null)return;
        HashMap<String,String> param = new HashMap<>(1);
        param.put(hashcodeKey,hashcode);
        if(type==YWConversationType.P2P||type==YWConversationType.SHOP){
            QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "button-code", param);
        }else if(type==YWConversationType.Tribe){
            QnTrackUtil.ctrlClick("Page_trisession", "a21ah.8227809", "button-code", param);
        }
    }


    @Override
    public void onActivityResult(Fragment fragment, YWConversation conversation, int requestCode, int resultCode, Intent data) {
        // The protocol observer gets the first look at every result. If it reports the result as
        // consumed, nothing below runs, not even the tribe refresh for REQ_CODE_TRIBE_PROFILE.
        if (protocolObserver !=null && protocolObserver.onActivityResult(requestCode,resultCode,data)){
            return;
        }
        // REQ_CODE_TRIBE_PROFILE is handled before the RESULT_OK check, so the tribe block tip is
        // refreshed even for a cancelled result. A message receive type of 0 is passed to the
        // refresh as true.
        if(requestCode == REQ_CODE_TRIBE_PROFILE && conversation != null && conversation.getConversationType() == YWConversationType.Tribe
                && conversation.getConversationBody() instanceof YWTribeConversationBody){
            refreshTribeBlockTips(((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getMsgRecType() == 0,conversation.getConversationType());
            return;
        }
        // Everything past here runs only for RESULT_OK; cancelled pickers leave the reply bar as
        // it is.
        if (resultCode != Activity.RESULT_OK) { return; }

        // The picture window and reply panel are closed before any result is acted on.
        hidePicSelectedView();
        IMChattingBizService service = mChattingFragmentReference.get();
        if (service != null) {
            service.getChattingReplyBar().hideReplyFragment();
        }

        switch (requestCode) {
            case REQ_CODE_LOCATION:
                if (service != null) {
                    service.getChattingReplyBar().hideReplyFragment();
                    // Missing coordinates default to 0 and a missing CONTENT extra gives null; the
                    // fragment is cast to ChattingFragment to send.
                    YWMessage msg = YWMessageChannel.createGeoMessage(data.getDoubleExtra("LATITUDE", 0), data.getDoubleExtra("LONGITUDE", 0), data.getStringExtra("CONTENT"));
                    ((ChattingFragment) fragment).sendMessage(msg);
                }
                break;
            case REQ_CODE_CHAT_TRANSFER:
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                break;
            // The picker returns its files under "j_r". A null list or a missing service ends
            // handling; otherwise each non-null file is sent as a custom message of subtype 1
            // carrying the file description.
            case REQ_CODE_SEL_FILE_ECLOUD:
                ArrayList<RemoteFile> filelist = data.getParcelableArrayListExtra("j_r");
                if (filelist == null || service == null) {
                    return;
                }
                for (RemoteFile remoteFile : filelist) {
                    if (remoteFile == null) continue;
                    YWMessage ywMessage = YWMessageChannel.createCustomMessage(new YWCustomMessageBody());
                    ywMessage.setCustomMsgSubType(1);
                    ywMessage.setContent(WWMyComputerMsgHelper.getInstance().genFileMessageContent(remoteFile,false));
                    ((ChattingFragment) fragment).sendMessage(ywMessage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean needHideChattingReplyBar(YWConversation conversation) {
        // Hides the reply bar only for the one conversation whose id equals the helper string
        // resource; all others keep it.
        if(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_cnbotbot_daldafen_helper).equals(conversation.getConversationId())){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void init(final Fragment fragment2, final YWConversation ywConversation) {
        // The observer is created and bound at most once per advice, so repeated init calls do not
        // register it twice.
        if(protocolObserver==null) {
            protocolObserver = new ProtocolObserver();
            protocolObserver.register(fragment2.getActivity());
            uniformUriExecutor.bind(protocolObserver);
        }

        // Inflated again on every call, and each call rewires every view field below to the new
        // instance.
        mTopTipsView = View.inflate(fragment2.getActivity(), R.layout.ww_chat_fragment_top_tips, null);

        lytQTask =  mTopTipsView.findViewById(R.id.layout_task);

        lytQTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQTaskLayoutClick();
            }
        });

        textTips = (TextView) mTopTipsView.findViewById(R.id.text_tips);
        textTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is resolved at tap time, not when the listener is created.
                onClickTips(fragment2.getActivity(), getUserId(fragment2));
            }
        });
        textTribeBlockTips =(TextView) mTopTipsView.findViewById(R.id.text_block_tribe_tip);
        textTaskContent =(TextView) mTopTipsView.findViewById(R.id.text_task_content);

        mCardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.card_info_send) {
                    // The send is posted to the main handler. It sends the card content as a P2P
                    // message using the cached mAccountId and the conversation captured by init,
                    // then hides the card whatever the result.
                    mHanlder.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCardInfo != null) {
                                YWMessage ywMessage = YWMessageChannel.createTextMessage(mCardInfo.getCardContent());

                                OpenIMManager openIMManager = OpenIMManager.getInstance();
                                IAccountBehalf mAccountBehalfImp = CoreApiImpl.getInstance().getAccountBehalfImpl();
                                if(openIMManager != null && mAccountBehalfImp != null) {
                                    boolean result = openIMManager.sendP2PYWMessage(mAccountId, ywConversation.getConversationId(), ywMessage, true);
                                    hideCardInfo();
                                    WxLog.d("ChatUIAdvice", "Send insert card msg: " + (result?"Success":"Fail"));
                                }
                                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "button-send2chat");
                            }
                        }
                    });
                } else if (view.getId() == R.id.card_info_del) {
                    // Delete only hides the container; mCardInfo is kept.
                    mRlCardInfo.setVisibility(View.GONE);
                }
            }
        };

        mRlCardInfo = (RelativeLayout) mTopTipsView.findViewById(R.id.insert_card_info);
        mIvCardIcon = (ImageView) mTopTipsView.findViewById(R.id.card_info_icon);
        mTvCardProductDes = (TextView) mTopTipsView.findViewById(R.id.card_info_des);
        mTvSendBtn = (TextView) mTopTipsView.findViewById(R.id.card_info_send);
        mTvSendBtn.setOnClickListener(mCardClickListener);
        mIvDelBtn = (ImageView) mTopTipsView.findViewById(R.id.card_info_del);
        mIvDelBtn.setOnClickListener(mCardClickListener);
    }

    private void pickArguments(IMChattingBizService service) {
        // 输入框填充内容
        String inputText = arguments.getString("message_text");

        // Order: "message_text" is inserted, the card is parsed and shown or hidden, "text" is
        // inserted after it, a "trade_id" sends an order card, and the preview dialog opens last.
        if (StringUtils.isNotEmpty(inputText)
                && service.getChattingReplyBar().getInputEditTextView() != null) {
            insertInputText(inputText, service.getChattingReplyBar().getInputEditTextView());
        }

        // 插入卡卡片数据
        String cardParams = arguments.getString("card_params");
        // An empty "card_params" skips parsing, so a card parsed in an earlier pick stays in
        // mCardInfo.
        if(!TextUtils.isEmpty(cardParams)) {
            parseCardInfo(cardParams);
        }

        String tradeId = mCardInfo!=null?mCardInfo.tradeId:null;

        // Written even when no card is held, so the scene cache is set to null rather than keeping
        // an older trade id.
        ImScene.putSceneCache("inquiry", tradeId);

        if(mCardInfo != null) {
            showCardInfo(service);
        } else {
            hideCardInfo();
        }

        //自动插入文字
        String text = arguments.getString("text");
        if(StringUtils.isNotBlank(text)
                && service.getChattingReplyBar().getInputEditTextView() != null) {
            insertInputText(text, service.getChattingReplyBar().getInputEditTextView());
        }

        //自动插入tradeId信息
        String tradeId2 = arguments.getString("trade_id");
        // Order cards are sent only for P2P and SHOP conversations with a non-blank trade id.
        if(StringUtils.isNotBlank(tradeId2)
                && (service.getConversation().getConversationType() == YWConversationType.P2P
                || service.getConversation().getConversationType() == YWConversationType.SHOP)) {
            sendH5OrderCard(tradeId2);
        }
        if (arguments.getBoolean("key_show_h5_card")) {
            getWebViewDialog(service,com.alibaba.icbu.alisupplier.config.ConfigManager.getInstance().getString("URL_JDY_SERVR2")
                    +"/card/preview",arguments);
            // The flag is removed from the Bundle so a later pick of the same Bundle does not open
            // the preview again.
            arguments.remove("key_show_h5_card");
        }
    }

    /**
     * Returns null without an activity. The dialog is built regardless but shown only while the
     * activity is not finishing. Confirm sends the card from the arguments field, not from
     * cardParam, and both buttons dismiss the dialog.
     */
    public BottomSheetDialog getWebViewDialog(IMChattingBizService service, String url,Bundle cardParam) {
        final Activity activity = service.getFragment().getActivity();
        if (activity == null) {
            return null;
        }
        final BottomSheetDialog resultDialog = new BottomSheetDialog(activity, R.style.DaldafenFullScreenDialog);
        View contentView = activity.getLayoutInflater().inflate(R.layout.dialog_widget_webview, null);

        setUrl(activity,(WebView) contentView.findViewById(R.id.dialog_webview),url,cardParam);
        if (!activity.isFinishing()) {
            setDialogParams(resultDialog);
            resultDialog.setCanceledOnTouchOutside(false);
            resultDialog.setContentView(contentView);
            resultDialog.show();
            View.OnClickListener listener = new View.OnClickListener() {
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.bnt_cancle) {
                        resultDialog.dismiss();
                    } else if (id == R.id.bnt_confirm) {
                        sendH5Card(arguments);
                    }
                    resultDialog.dismiss();
                }
            };
            contentView.findViewById(R.id.bnt_cancle).setOnClickListener(listener);
            contentView.findViewById(R.id.bnt_confirm).setOnClickListener(listener);
        }
        return resultDialog;
    }

    /**
     * Anchors the dialog window to the bottom at full width and content height with no margins.
     */
    private void setDialogParams(BottomSheetDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.verticalMargin = 0;
        params.horizontalMargin = 0;
        window.setAttributes(params);
    }

    private void setUrl(Activity activity,WebView webView,String url, Bundle param) {
        IAccountBehalf accountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
        IAccount account1 = accountBehalf.getAccount(getAccountId());
        com.alibaba.icbu.alisupplier.config.ConfigManager configManager = com.alibaba.icbu.alisupplier.config.ConfigManager.getInstance();
        // If UTF-8 encoding fails, the body stays an empty array and the page is still posted.
        byte[] params = new byte[0];
        Map<String,String> keyMap = new HashMap<>();
        // Pairs the names cardCode, cardParams, bizIds, bizType, appkey and sender with the keys
        // card_code, card_params, biz_ids, biz_type, appkey and sender_nick; the pairs go to
        // WebviewUtils.getPostHeadParams together with the Bundle.
        keyMap.put("cardCode","card_code");
        keyMap.put("cardParams","card_params");
        keyMap.put("bizIds","biz_ids");
        keyMap.put("bizType","biz_type");
        keyMap.put("appkey","appkey");
        keyMap.put("sender","sender_nick");
        try {
            params = WebviewUtils.getPostData(WebviewUtils.getPostDataMap(activity,"/card/preview", configManager, account1, WebviewUtils.getPostHeadParams(param, keyMap))).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("ChatUIAdvice", e.getMessage(), e);
        }
        webView.postUrl(url, params);
        // Returning true from shouldOverrideUrlLoading tells the WebView the host handled the
        // navigation, so links inside the preview are not followed.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    /**
     * Order cards use the order_detail template with bizType 1 and the TOP app key of the current
     * account; sending happens on a worker thread in sendH5Card.
     */
    public void sendH5OrderCard(String tradeId2) {
        // 卡片入参
        Bundle bundle = new Bundle();
        bundle.putString("cardCode", "order_detail"); // 传订单详情H5模板
        bundle.putString("bizIds", tradeId2);
        bundle.putInt("bizType", 1);
        bundle.putString("appkey", TopClient.getInstance().getTopAppKey(getAccountId()));

        sendH5Card(bundle);
    }

    /**
     * A parse failure only prints the stack trace, so mCardInfo keeps whatever value it had
     * before.
     */
    private void parseCardInfo(String info) {
        try {
            mCardInfo = JSON.parseObject(info, InsertCardData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inquiry cards that pass isMcToImInquiry render as a float card inside the container. Other
     * cards need non-empty content and show an icon plus description. The inquiry notice dialog is
     * raised once per target id.
     */
    private void showCardInfo(IMChattingBizService service) {
        boolean isMcImInquiry = isMcToImInquiry(mCardInfo);
        if(isMcImInquiry) {// 卡片在聊天界面上方
            mRlCardInfo.setVisibility(View.VISIBLE);
            mRlCardInfo.removeAllViews();
            mChatFloatCardLayout = new ChatFloatCardLayout(mRlCardInfo.getContext());
            mChatFloatCardLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mChatFloatCardLayout.initFloatLayout(mCardInfo, service);
            mRlCardInfo.addView(mChatFloatCardLayout);
            // Show inquiry notification dialog
            showInquiryNotifyDialog(mRlCardInfo.getContext(), mCardInfo.targetId);

        } else {
            if(mCardInfo == null || StringUtils.isEmpty(mCardInfo.getCardContent())) {
                return;
            }

            mRlCardInfo.setVisibility(View.VISIBLE);
            int resourceId = R.drawable.aliwx_default_image;
            // Special icons for rfq(询价单), inquiry(询价聊天) and trade
            String icon = mCardInfo.getIconUrl();
            // iconUrl acts as a keyword, not a URL: "rfq", "inquiry" and "trade" pick built-in
            // icons, and anything else, including null, keeps the default image.
            switch (icon == null ? "" : icon) {
                case "rfq":
                    resourceId = R.drawable.msg_insert_card_icon_rfq;
                    break;
                case "inquiry":
                    resourceId = R.drawable.msg_insert_card_icon_inquiry;
                    break;
                case "trade":
                    resourceId = R.drawable.msg_insert_card_icon_ta;
                    break;
                default:
                    break;

            }
            mIvCardIcon.setImageResource(resourceId);
            mTvCardProductDes.setText(mCardInfo.getDescription());

            boolean isInquiry = isImInquiry(mCardInfo);

            if (isInquiry) {
                // Show inquiry notification dialog
                showInquiryNotifyDialog(mRlCardInfo.getContext(), mCardInfo.targetId);
            }
        }
    }

    private void hideCardInfo() {
        // Does nothing when the container has not been built or is already hidden.
        if (mRlCardInfo != null && mRlCardInfo.getVisibility() == View.VISIBLE) {
            mRlCardInfo.setVisibility(View.GONE);
        }
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean onMessageClick(Fragment fragment, YWMessage message) {

        // Looks up the user context of the foreground account, not of the chat's own account.
        UserContext userContext = openIMManager.getUserContext(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());

        if(userContext != null && userContext.getAppid() == 164738){
            CommonHelper.getPicMsgUrl(message);
            // sub type 4: gif, sub type 1: picture
            boolean isGif = message.getSubType() == 4 ?  true : false;
            if (!isGif && message.getSubType() == 1)
                isGif = isGif(((Message) message).getMimeType(), ((Message) message).getContent());
        }

        // Always returns false, so the SDK's own click handling runs after this.
        return false;
    }

    /**
     * A mime type containing "gif" is enough. Otherwise the image loader's disk cache is searched
     * by path, and a missing file counts as not a gif.
     */
    private boolean isGif(String mimeType, String filePath) {

        if (mimeType != null && mimeType.contains("gif")) {
            return true;
        }

        File file = ImageLoader.getInstance().getDiskCache().get(filePath);
        if (file == null || !file.exists() || !FileTools.isGif(file.getAbsolutePath())) {
            return false;
        }
        return true;
    }

    /**
     * All three must hold: imInquiry is "false" or "0", mcToImInquiry is "true" or "1", and the
     * card content's business type is 6. Values such as imInquiry "0", mcToImInquiry "1" qualify;
     * a null imInquiry never does.
     */
    private boolean isMcToImInquiry(InsertCardData pushModel) {
        if (pushModel == null) {

            return false;
        }
        boolean isForceToWW = "false".equals(pushModel.imInquiry) || "0".equals(pushModel.imInquiry);
        boolean isMcToIMInquiry = "true".equals(pushModel.mcToImInquiry) || "1".equals(pushModel.mcToImInquiry);

        return isForceToWW && isMcToIMInquiry && BusinessCardUtils.getBusinessCardType(pushModel.cardContent) == 6;
    }

    /**
     * 判断是否采用IM的咨询主动询盘卡片
     */
    private boolean isImInquiry(InsertCardData pushModel) {
        // A null card is false; only the literal strings "true" and "1" count.
        if (pushModel == null) {
            return false;
        }
        return ("true".equals(pushModel.imInquiry) || "1".equals(pushModel.imInquiry));
    }


    /**
     * Null gives "". Tribes give the tribe name. Every other type is cast to a P2P body. The
     * cross-app callback, when set, is asked with the appkey; otherwise the plain callback is
     * asked. Then the SDK contact is tried, and the raw user id is the last fallback.
     */
    public String getShowName(YWConversation conversation) {
        if (conversation == null) {
            return "";
        }
        String userId;
        String showName = "";
        if (conversation.getConversationType() == YWConversationType.Tribe) {

            showName = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
        } else {
            userId = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getUserId();
            String appKey = ((YWP2PConversationBody) conversation.getConversationBody()).getContact().getAppKey();
            String accountId = getAccountId();
            IYWCrossContactProfileCallback crossContactProfileCallback = openIMManager.getKit(accountId).getContactService().getCrossContactProfileCallback();
            // When the cross-app callback exists but returns no name, lookup goes straight to the
            // SDK contact and the plain callback is never consulted.
            if (crossContactProfileCallback != null) {
                IYWContact iywContact = crossContactProfileCallback.onFetchContactInfo(userId, appKey);
                if (iywContact != null && !TextUtils.isEmpty(iywContact.getShowName())) {
                    showName = iywContact.getShowName();
                    return showName;
                }
            } else {
                IYWContactProfileCallback contactProfileCallback = openIMManager.getKit(accountId).getContactService().getContactProfileCallback();
                openIMManager.getKit(getAccountId()).getContactService().getContactProfileCallback();
                if (contactProfileCallback != null) {
                    IYWContact iywContact = contactProfileCallback.onFetchContactInfo(userId);
                    if (iywContact != null && !TextUtils.isEmpty(iywContact.getShowName())) {
                        showName = iywContact.getShowName();
                        return showName;
                    }
                }
            }
            IYWContact iywContact = openIMManager.getKit(accountId).getContactService().getWXIMContact(userId);
            if (iywContact != null && !TextUtils.isEmpty(iywContact.getShowName())) {
                showName = iywContact.getShowName();
                return showName;
            }
            showName = userId;
        }

        return showName;
    }

    /**
     * 聊天窗口长按消息
     */
    @Override
    public boolean onMessageLongClick(final Fragment fragment, final YWMessage message) {
        final Activity context = fragment.getActivity();
        final IMChattingBizService imChattingBizService = mChattingFragmentReference.get();
        // Without a chatting service no menu is shown; the return value only tells the SDK whether
        // the long press is consumed: true for subtypes 8, 0, 1, 2, 3 and 4 and for device
        // messages, false otherwise.
        if (message == null || imChattingBizService == null) {
            if (message.getSubType() == 8) {
                return true;
            }
            if (message.getSubType() != 0 && message.getSubType() != 4 && message.getSubType() != 1
                    && message.getSubType() != 3 && message.getSubType() != 2) {
                if (DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
                    return true;
                }
                return false;
            }
            return true;
        }
        final List<String> menuItems = new ArrayList<String>();
        //长按拷贝
        boolean canCopy = message.getSubType() == 0;
        if (!canCopy && DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
            try {
                WWMyComputerMessage msg = WWMyComputerMsgHelper.getInstance().parseMyComputerMessage(message);
                canCopy = msg.getType() == 1;
            } catch (JSONException e) {
                LogUtil.e("ChatUIAdvice", "Can not parse my device message!", e);
            }
        }
        if (canCopy) {
            menuItems.add(context.getString(R.string.aliyw_common_copy));
        }
        UserContext userContext = openIMManager.getUserContext(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
        // Convert to text is offered only when recognition is enabled for the user, the message is
        // audio (subtype 2), text exists, automatic recognition is off, and the text is not
        // already shown.
        if (YWAPI.getYWSDKGlobalConfig().enableRecognizeAudio2Text(userContext)) {
            if (message.getSubType() == 2) {
                String text = ((YWAudioMessageBody) message.getMessageBody()).getAudioText();
                if (!TextUtils.isEmpty(text) && !YWAPI.getYWSDKGlobalConfig().enableAutoRecognizeAudio2Text() && !((YWAudioMessageBody) message.getMessageBody()).getShowText()) {
                    menuItems.add(context.getString(R.string.aliwx_convert_text));
                }
            }
        }
        //转发
        if (message.getSubType() == 0 || message.getSubType() == 1 || message.getSubType() == 4 || message.getSubType() == 8) {
            if (message.getHasSend() != YWMessageType.SendState.sending && imChattingBizService != null && imChattingBizService.getConversation() != null && imChattingBizService.getConversation().getConversationType() != YWConversationType.AMPTribe) {
                menuItems.add(context.getString(R.string.ww_chat_context_menu_transfer));
            }
        } else if (message.getSubType() == 113) {
            if (userContext != null && userContext.getAppid() == 164738) {
                menuItems.add(context.getString(R.string.ww_chat_context_menu_transfer));
            }
        }
        //删除
        menuItems.add(context.getString(R.string.aliwx_del_message));
        if (isSupportWithdrawMessage(message, imChattingBizService.getConversation())) {
            menuItems.add(context.getResources().getString(R.string.aliwx_with_draw));
        }

        YWConversation conversation = imChattingBizService.getConversation();

        // The time toggle shows whichever action flips the conversation's current message time
        // visibility.
        if (conversation != null) {
            if (conversation.isMessageTimeVisible()) {
                menuItems.add(context.getString(R.string.aliyw_chat_hide_msg_time));
            } else {
                menuItems.add(context.getString(R.string.aliyw_chat_show_msg_time));
            }
        }
        menuItems.add(context.getString(R.string.for_more));
        //===========重新操作菜单
        if (fragment instanceof ChattingFragment && ((ChattingFragment) fragment).isViewMergedForwardMsg()) {
            menuItems.clear();
            if (canCopy) {
                menuItems.add(context.getString(R.string.aliyw_common_copy));
            }
            if (message.getSubType() != 65) {
                if (conversation.isMessageTimeVisible()) {
                    menuItems.add(context.getString(R.string.aliyw_chat_hide_msg_time));
                } else {
                    menuItems.add(context.getString(R.string.aliyw_chat_show_msg_time));
                }
            }
        }

        final String[] strs = new String[menuItems.size()];
        menuItems.toArray(strs);
        CoContextMenu.Builder mAlertDialog = CoContextMenu.builder();
        CoContextMenu dialog = mAlertDialog.items(strs)
                .listener(new CoContextMenu.SelectMenuListener() {
                    @Override
                    public void onSelectMenu(int position) {
                        // Selection is matched by comparing label text with the resource strings,
                        // so the order of these checks decides which branch handles a label.
                        if (position < strs.length) {
                            if (context.getString(R.string.aliwx_del_message).equals(strs[position])) {
                                deleteMessage(context, message, imChattingBizService);
                            } else if (context.getString(R.string.aliwx_with_draw).equals(strs[position])) {
                                ((ChattingFragment) fragment).sendMessage(YWMessageChannel.createWithdrawMessage(message));
                            } else if (context.getResources().getString(R.string.aliyw_common_copy).equals(strs[position])) {
                                // The clipboard manager is fetched on the first copy and reused
                                // for the life of the advice.
                                if (clipboardManager == null) {
                                    clipboardManager = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                                }
                                // Device messages copy their parsed inner content. All others copy
                                // the raw message content, and a parse failure copies nothing.
                                if (DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
                                    try {
                                        WWMyComputerMessage msg = WWMyComputerMsgHelper.getInstance().parseMyComputerMessage(message);
                                        clipboardManager.setPrimaryClip(ClipData.newPlainText("daldafen", msg.getContent()));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    clipboardManager.setPrimaryClip(ClipData.newPlainText("daldafen", message.getContent()));
                                }
                            } else if (context.getString(R.string.aliwx_convert_text).equals(strs[position])) {
                                ((YWAudioMessageBody) message.getMessageBody()).setShowText(true);
                                ((Conversation) conversation).updateToDB((Message) message);
                                ((ChattingFragment) fragment).notifyDataSetChanged();

                            } else if (context.getResources().getString(R.string.ww_chat_context_menu_transfer).equals(strs[position])) {
                                // Forwarding goes through the service's current fragment, which
                                // may differ from the fragment passed to this call.
                                Fragment chattingFragment = imChattingBizService.getFragment();
                                if (chattingFragment != null) {
                                    ((ChattingFragment) chattingFragment).selectTargetAndForwardMsg(message);
                                }
                            } else if (context.getString(R.string.aliyw_chat_hide_msg_time).equals(strs[position])) {
                                if (conversation != null) {
                                    conversation.setMessageTimeVisible(false);
                                }

                            } else if (context.getString(R.string.aliyw_chat_show_msg_time).equals(strs[position])) {
                                if (conversation != null) {
                                    conversation.setMessageTimeVisible(true);
                                }

                            } else if (context.getString(R.string.for_more).equals(strs[position])) {
                                // "More" enters select mode with this message preselected, hides
                                // the keyboard, and swaps the home action for a cancel action
                                // while the at and custom actions are hidden.
                                YWConversationType conversationType = conversation.getConversationType();
                                if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
                                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "button-LongPressMore");
                                } else if (conversationType == YWConversationType.Tribe) {
                                    QnTrackUtil.ctrlClick("Page_trisession", "a21ah.8227809", "button-LongPressMore");
                                }
                                ((ChattingFragment) fragment).setSelectMode(true);
                                ((ChattingFragment) fragment).getSelectedList().add(message);
                                hideKeyBoard(fragment);
                                if (returnAction != null) {
                                    showOrHideHomeAction(returnAction, false);
                                    actionBar.hideAction(wwAtAction);
                                    actionBar.hideAction(wwAtAction);
                                    actionBar.hideAction(customAction);

                                    // The cancel action is created once and set as the home
                                    // action; later uses just make it visible again. Its action
                                    // leaves select mode, clears the selection, refreshes and
                                    // restores the title bar.
                                    if (cancelAction == null) {
                                        cancelAction = new ActionBar.TextAction(context, AppContext.getInstance().getContext().getString(R.string.cancel)) {

                                            @Override
                                            public void performAction(View view) {
                                                ((ChattingFragment) fragment).setSelectMode(false);
                                                ((ChattingFragment) fragment).getSelectedList().clear();
                                                ((ChattingFragment) fragment).notifyDataSetChanged();
                                                resetTitleView(fragment, conversation);
                                            }
                                        };
                                        actionBar.setCustomHomeAction(cancelAction);
                                    } else {
                                        showOrHideHomeAction(cancelAction, true);
                                    }
                                }
                                // If message times are visible they are hidden; otherwise the list
                                // is refreshed directly.
                                if (conversation.isMessageTimeVisible()) {
                                    conversation.setMessageTimeVisible(false);
                                } else {
                                    ((ChattingFragment) fragment).notifyDataSetChanged();
                                }

                            } else if (context.getResources().getString(R.string.aliwx_with_draw).equals(strs[position])) {
                                YWMessage msg = YWMessageChannel.createWithdrawMessage(message);
                                ((ChattingFragment) fragment).sendMessage(msg);
                            }
                        }
                    }
                })
                .build(context);
        if (dialog != null) {
            dialog.show();
        }

        return true;


    }

    private boolean isSupportWithdrawMessage(YWMessage message, YWConversation conversation) {
        int subType = message.getSubType();
        // Uses the IM core's server time when available, else the local clock.
        long cur = openIMManager.getUserContext(getAccountId()) == null || openIMManager.getUserContext(getAccountId()).getIMCore() == null
                ? System.currentTimeMillis() :
                openIMManager.getUserContext(getAccountId()).getIMCore().getServerTime();
        long msgTime = message.getTime();

        // All must hold: withdraw is enabled for the user, the message state is sended, the
        // subtype is neither 65 nor 52, the conversation is not AMPTribe, and cur/1000 minus
        // msgTime is at most 120. For cur 1,700,000,100,000, msgTime 1,700,000,000 gives 100 and
        // passes, while 1,699,999,900 gives 200 and fails.
        return YWAPI.getYWSDKGlobalConfig().enableWithdrawMessage(AccountUtils.tbIdToHupanId(getAccountId())) && message.getHasSend() == YWMessageType.SendState.sended &&
                subType != 65 && subType != 52 &&
                cur / 1000 - msgTime <= 120L && conversation.getConversationType() != YWConversationType.AMPTribe;
    }

    private void resetTitleView(Fragment fragment, YWConversation conversation) {
        // Shows the return action, hides cancel and shows the custom action. The type is derived
        // as in getCustomTitleView except that only Tribe counts as a tribe, and here the at
        // action is shown for every Tribe.
        showOrHideHomeAction(returnAction, true);
        showOrHideHomeAction(cancelAction, false);
        WWConversationType type = WWConversationType.P2P;
        String loginUserId = getAccountId(fragment);
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            type = WWConversationType.TRIBE_NORMAL;
        } else if (TextUtils.equals(getTalkerId(conversation), loginUserId)) {
            type = WWConversationType.MY_COMPUTER;
        }

        actionBar.showAction(customAction);
        if (type == WWConversationType.P2P) {
            actionBar.hideAction(wwAtAction);
        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            actionBar.showAction(wwAtAction);
        } else {
            actionBar.hideAction(wwAtAction);
        }
    }

    protected void hideKeyBoard(Fragment fragment) {
        // Without a focused view there is no window token to use, so the keyboard is left as is.
        View view = fragment.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);// 隐藏软键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Finds home-area children tagged with the very same action object and toggles them between
     * VISIBLE and GONE; only a RelativeLayout home area is searched.
     */
    private void showOrHideHomeAction(ActionBar.AbstractCustomAction action, boolean status) {
        if (actionBar.getHomeArea() != null && actionBar.getHomeArea() instanceof RelativeLayout) {
            for (int i = 0; i < ((RelativeLayout) actionBar.getHomeArea()).getChildCount(); i++) {
                View child = ((RelativeLayout) actionBar.getHomeArea()).getChildAt(i);
                if (child.getTag() == action) {
                    child.setVisibility(status ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * Deletion happens only after the user confirms, through the conversation's message loader;
     * cancel only dismisses.
     */
    private void deleteMessage(final Context context, final YWMessage message, final IMChattingBizService imChattingBizService) {
        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(context);
        CoAlertDialog dialog = builder.setTitle(R.string.ww_chat_context_menu_delete).setMessage(R.string.delete_msg_alert_tips).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                imChattingBizService.getConversation().getMessageLoader().deleteMessage(message);

            }
        }).create();
        dialog.show();
    }

    @Override
    public boolean onSendMessageOffline(Fragment fragment, YWConversation conversation, YWMessage message) {
        // A null fragment returns false, so the SDK handles the offline send itself.
        if (fragment == null) {
            return false;
        }
        // When the account is not online, only a toast is shown. Otherwise a dialog offers to
        // switch the status to ONLINE, and that dialog is shown only while the activity is alive.
        // Both paths return true.
        if (!CoreApiImpl.getInstance().getAccountBehalfImpl().isOnline(getAccountId())) {
            ToastUtils.showShort(fragment.getContext(), AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_please_login_first_));
        } else {
            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        openIMController.changeOnlineStatus(getAccountId(), WWOnlineStatus.ONLINE, false);
                    }
                    dialog.dismiss();
                }
            };
            CoAlertDialog coAlertDialog = new CoAlertDialog.Builder(fragment.getContext())
                .setTitle(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_offline_alert))
                .setMessage(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_currently_offline_unable_to_send_messages))
                .setPositiveButton(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_log_in), clickListener)
                .setNegativeButton(AppContext.getInstance().getContext().getString(R.string.cancel), clickListener).create();
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                coAlertDialog.show();
            }
        }
        return true;
    }

    @Override
    public boolean clickTemplateContent(Fragment fragment, String content, boolean b, View view, IWxCallback iWxCallback) {
        Uri uri = Uri.parse(content);
        // Module, plugin and protocol URIs run directly through the executor under the current
        // user id and are consumed.
        if (UniformUri.isModuleUri(uri) || UniformUri.isPluginUri(uri) || UniformUri.isProtocolUri(uri)) {
            uniformUriExecutor.execute(uri, UniformCallerOrigin.EXTERNAL, getUserId(), null);
            return true;
        }

        String scheme = uri.getScheme();
        // For the "wangx" scheme, a "domain" JSON array that contains the literal checked below,
        // or no domain at all, means the link is handled here. Only the "qnplugin/protocol"
        // authority plus path is acted on; other paths return false.
        if (StringUtils.equals(scheme, "wangx")) {
            boolean dnameInDaldafen = false;
            String dName = uri.getQueryParameter("domain");
            if (!StringUtils.isBlank(dName)) {
                List<String> dNamelist = com.alibaba.fastjson.JSONArray.parseArray(dName, String.class);
                if (dNamelist != null && dNamelist.contains("daldafen")) {
                    dnameInDaldafen = true;
                }
            } else {
                // no domain restriction
                dnameInDaldafen = true;
            }
            if (dnameInDaldafen) {
                String authority = uri.getAuthority() + uri.getPath();

                switch (authority) {
                    case "qnplugin/protocol":
                        actionProtocol(uri, getUserId(fragment));
                        break;
                    default:
                        return false;
                }
                return true;
            }
            // Otherwise the "dname" list builds a toast: for ["A","B"] it reads the check prefix,
            // "A, B", then the view suffix. A blank dname returns false, and a list that fails to
            // parse falls through to false.
            dName = uri.getQueryParameter("dname");
            if (StringUtils.isBlank(dName)) {
                return false;
            }
            List<String> dnameList = com.alibaba.fastjson.JSONArray.parseArray(dName, String.class);
            if (dnameList != null) {
                StringBuilder tips = new StringBuilder(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_please_check));

                for (int i = 0; i < dnameList.size(); i++) {
                    tips.append(dnameList.get(i));
                    if (i == dnameList.size() - 1) {
                        tips.append(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_to_view_this_message));
                    } else {
                        tips.append(", ");
                    }
                }

                ToastUtils.showShort(AppContext.getInstance().getContext(), tips.toString());
                return true;
            }
        } else if (StringUtils.equals(scheme, "wangxs")) {
            return false;
        } else {
            // Any other scheme is treated as a web page with needCookie=1 added. If building the
            // URL throws, the raw content opens in a webview for the fragment's account.
            try {
                Map<String, String> urlParams = new ArrayMap<>();
                urlParams.put("needCookie", "1");
                String urlWithCookie = WebUtils.buildGetUrl(content, urlParams, "UTF-8").toString();
                onUrlClick(fragment, null, urlWithCookie, null);
            } catch (Exception e) {
                LogUtil.e("AvatarLeftTempMsgItem", e.getMessage());
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId(fragment));
                PluginUtils.openWithWebview(content, UniformCallerOrigin.QN, account.getUserId());
            }
            return true;
        }
        return false;
    }

    private void actionProtocol(Uri uri, long userId) {
        String cmd = uri.getQueryParameter("qnprotocolcmd");
        String param = uri.getQueryParameter("param");
        String from = uri.getQueryParameter("from");
        // All three query parameters are required; if any is missing, nothing runs.
        if (cmd != null && param != null && from != null) {
            Uri protocolUri = UniformUri.buildProtocolUri(cmd, param, from);
            uniformUriExecutor.execute(protocolUri, UniformCallerOrigin.EXTERNAL, userId, null);
        }
    }

    @Override
    public void handleViewHolderForDeviceImageView(ChattingDetailAdapter.SimpleViewHolder holder, YWMessage ywMessage, boolean self, int position) {
        final Message message = (Message)ywMessage;
        ImageView imageView = (ImageView)(self ? holder.rightImageView : holder.leftImageView);
        String url = "";
        // The url starts empty, so device messages always take their image from the parsed
        // message, with the thumbnail preferred over the full URL; a parse failure leaves it
        // empty.
        if (StringUtils.isBlank(url) && DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
            try {
                WWMyComputerMessage tmpMessage = WWMyComputerMsgHelper.getInstance().parseMyComputerMessage(message);
                url = tmpMessage.getContentThumb();
                if (StringUtils.isBlank(url)) {
                    url = tmpMessage.getContentUrl();
                }
            } catch (Exception e) {
                LogUtil.e("ChatUIAdvice", "AvatarLeftMyDeviceImageItem, displayMsgContent failed.");
            }
        }
        ImageSize imageSize = getImageViewLps(message);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = imageSize.getWidth();
        lp.height = imageSize.getHeight();
        String uri = DaldaFenImageDownload.checkURLSchema(url);
        IMChattingBizService bizService = mChattingFragmentReference.get();
        if (StringUtils.contains(uri, "://") && !StringUtils.startsWith(uri, "file://") && bizService != null) {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId(bizService.getFragment()));
            if (account != null) {
                uri = DaldaFenImageDownload.conventToCdnCookieImgUrl(account.getUserId(), uri, imageSize.getWidth(), imageSize.getHeight());
            }
        } else {
            uri = "file://" + uri;
        }
        
        // A placeholder bubble of the target size is set first, so the cell has the right shape
        // while the image loads.
        if (self) {
            imageView.setImageDrawable(getDefaultDrawableRight(imageSize.getWidth(), imageSize.getHeight()));
        } else {
            imageView.setImageDrawable(getDefaultDrawableLeft(imageSize.getWidth(), imageSize.getHeight()));
        }
        // With a known size the shared bubble options are used. Otherwise a one-off displayer
        // measures the bitmap and stores its size on the message, so later binds take the shared
        // path.
        if (message.getHeight() != 0 && message.getWidth() != 0) {
            ImageLoader.getInstance().displayImage(uri, imageView, self ? imageMsgOptionsRight : imageMsgOptionsLeft);
        } else {
            final ImageView imageView1 = imageView;
            ImageLoader.getInstance().displayImage(uri, imageView,
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new BitmapDisplayer() {
                    @Override public void display(Bitmap imageBitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        ViewGroup.LayoutParams lp = imageView1.getLayoutParams();
                        Resources resource = AppContext.getInstance().getContext().getResources();
                        // Small images are scaled up so their height reaches 10dp and are never
                        // scaled down. At density 3, leastSize is 30.5, so a 40x20 bitmap becomes
                        // 61x30 while a 100-pixel-high one stays as is. A null bitmap gives 0x0.
                        float scale = resource.getDisplayMetrics().density;
                        float leastSize = scale * 10 + 0.5f;
                        int hight;
                        int width;
                        if (imageBitmap == null) {
                            hight = 0;
                        } else {
                            hight = imageBitmap.getHeight();
                        }
                        if (imageBitmap == null) {
                            width = 0;
                        } else {
                            width = imageBitmap.getWidth();
                        }
                        // scale small images up to the least size, never down
                        float scaleSize = hight > 0 ? leastSize / hight : 1;
                        if (scaleSize < 1) {
                            scaleSize = 1;
                        }

                        lp.height = (int)(hight * scaleSize);
                        lp.width = (int)(width * scaleSize);

                        imageView1.setLayoutParams(lp);
                        imageView1.setImageBitmap(imageBitmap);
                        message.setHeight(hight);
                        message.setWidth(width);


                        imageAware.setImageDrawable(self
                            ? getImageDrawableRight(AppContext.getInstance().getContext(), imageBitmap, imageAware.getWidth(), imageAware.getHeight())
                            : getImageDrawableLeft(AppContext.getInstance().getContext(), imageBitmap, imageAware.getWidth(), imageAware.getHeight()));
                    }
                }).build());
        }
    }

    /**
     * Uploads the local file and returns once the upload call returns. Success posts a custom
     * message of subtype 1 with the uploaded file description. Failure posts a locally added
     * failed message built from a placeholder file whose ids are -1. It always returns true.
     */
    @Override
    public boolean uploadAndSendDeviceImageMessage(final String url, String thumbnailPrefix, final int width, final int height, int length, String extension,
                                                   YWEnum.SendImageResolutionType type) {
        RemoteFile file = new RemoteFile();
        file.setThumbnailPrefix(thumbnailPrefix);
        file.setDownloadUrl(url);
        file.setExtension(extension);
        file.setFileId(-1L);
        file.setSpaceId(-1L);
        file.setDescribe(url);
        file.setFileName(url);
        file.setThumbnailUrl(url);
        file.setLength((long) length);

        final IMChattingBizService bizService = mChattingFragmentReference.get();
        List<String> paths = new ArrayList<>();
        paths.add(url);
        ECloudResult<List<RemoteFile>> result = eCloudManager.uploadLocalFileToJanGoAndMyCloud(getAccountId(bizService.getFragment()), paths, File.separator + AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_my_device),
            "." + extension);
        if (result != null && result.isSuccess() && result.getData() != null && !result.getData().isEmpty() && result.getData().get(0) != null) {
            final Message message = (Message)YWMessageChannel.createCustomMessage(new YWCustomMessageBody());
            message.setWidth(width);
            message.setHeight(height);
            message.setContent(WWMyComputerMsgHelper.getInstance().genFileMessageContent(result.getData().get(0), false));
            message.setCustomMsgSubType(1);
            mHanlder.post(new Runnable() {
                @Override
                public void run() {
                    ((ChattingFragment) bizService.getFragment()).sendMessage(message);
                }
            });
        } else {
            final Message message = (Message)YWMessageChannel.createCustomMessage(new YWCustomMessageBody());
            message.setHeight(height);
            message.setWidth(width);
            message.setContent(WWMyComputerMsgHelper.getInstance().genFileMessageContent(file, false));
            message.setCustomMsgSubType(1);
            mHanlder.post(new Runnable() {
                @Override
                public void run() {
                    bizService.getConversation().addFailedInternalMessageLocally(bizService.getConversation(), message);
                }
            });
        }
        return true;
    }

    @Override
    public boolean handleMyComputerChatUILeftHead(WXNetworkImageView iv, YWMessage message, String team, YWConversation conversation, Fragment fragment) {
        IMChattingBizService bizService = mChattingFragmentReference.get();
        if (bizService != null) {
            // The left head shows the PC-online state of the IM account; a missing account counts
            // as offline.
            com.alibaba.mobileim.lib.presenter.account.Account account = bizService.getIMKit().getIMCore().getWxAccount();
            mAvatarDisplay.showAvatar(iv, WWConversationType.MY_COMPUTER, "", account == null ? false : account.isPCOnline());
        }
        return true;
    }

    @Override
    public boolean handleMyComputerChatUIRightHead(WXNetworkImageView iv, YWMessage message, String team, YWConversation conversation, Fragment fragment) {
        // The user's own side in a device conversation always shows the phone icon.
        iv.setImageResource(R.drawable.icon_phone);
        return true;
    }

    @Override
    public View.OnClickListener getMyComputerChatUILeftHeadClickListener(YWMessage message, String accountId, YWConversation session, Fragment fragment) {
        // Both device heads share one listener that opens the device info page for the current
        // account.
        return mOnclickListener;
    }

    @Override
    public View.OnClickListener getMyComputerChatUIRightHeadClickListener(YWMessage message, String accountId, YWConversation session, Fragment fragment) {
        return mOnclickListener;
    }

    /**
     * Initializing the left parameters right before construction sets the shared fill color to the
     * left value; the right variant does the same with its own color.
     */
    protected Drawable getDefaultDrawableLeft(int width, int height) {
        initDrawableParamsLeft(AppContext.getInstance().getContext());
        return new ChatDefaultDrawable(getBaseDefaultDrawable(), triangleMarginTop, triangleMarginLeft, 0, bgRadius, defaultFillColor, width, height);
    }

    private void initDrawableParamsLeft(Context context) {
        // Dimensions reload whenever any of them is non-positive or the color is 0. The color
        // itself is reset on every call, which is why it always matches the side just initialized.
        if (triangleMarginTop <= 0 || triangleMarginLeft <= 0 || bgRadius <= 0 || defaultFillColor ==  0) {
            Resources resources = context.getResources();
            triangleMarginTop = resources.getDimensionPixelSize(R.dimen.ww_chat_triangle_marging_top);
            triangleMarginLeft = resources.getDimensionPixelSize(R.dimen.ww_chat_triangle_marging_left);
            bgRadius = resources.getDimensionPixelSize(R.dimen.ww_chat_bg_radius);
        }
        defaultFillColor = Color.parseColor("#EFEFF4");
    }
    
    protected Drawable getDefaultDrawableRight(int width, int height) {
        initDrawableParamsRight(AppContext.getInstance().getContext());
        return new ChatDefaultDrawable(getBaseDefaultDrawable(), triangleMarginTop, triangleMarginLeft, 1, bgRadius, defaultFillColor, width, height);
    }

    private void initDrawableParamsRight(Context context) {
        if (triangleMarginTop <= 0 || triangleMarginLeft <= 0 || bgRadius <= 0 || defaultFillColor == 0) {
            Resources resources = context.getResources();
            triangleMarginTop = resources.getDimensionPixelSize(R.dimen.ww_chat_triangle_marging_top);
            triangleMarginLeft = resources.getDimensionPixelSize(R.dimen.ww_chat_triangle_marging_left);
            bgRadius = resources.getDimensionPixelSize(R.dimen.ww_chat_bg_radius);
        }
        defaultFillColor = Color.parseColor("#0894EC");
    }

    /**
     * Tag object read from textTips by onClickTips; TYPE_ITEM opens item details and any other
     * type opens trade details.
     */
    private class TopTip {
        String text;
        String id;
        static final int TYPE_ITEM = 0;
        static final int TYPE_TRADE = 1;
        int type;
    }

    /**
     * Sizes device image cells. When both stored sides fit within the default size, a zero side
     * gives a 960x960 square scaled to fit the screen, and otherwise a default square. A 100x80
     * image with a default of 120 gets 120x120. Larger images are scaled to fit inside the screen.
     */
    protected ImageSize getImageViewLps(Message message) {
        ThumbnailUtils.initPixes(AppContext.getInstance().getContext());
        int width = message.getWidth();
        int height = message.getHeight();
        if (-1 == mDefaultImgViewWH) {
            mDefaultImgViewWH = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.ww_chat_default_img_w_h);
        }
        int defaultImgWH = mDefaultImgViewWH;
        if (defaultImgWH >= width && defaultImgWH >= height) {
            if (width == 0 || height == 0) {
                float scale = BitmapUtils.computeImageScale(960, 960, ThumbnailUtils.widthPixes, ThumbnailUtils.heightPixes,
                        ViewScaleType.FIT_INSIDE, false);
                return new ImageSize((int)(960 * scale), (int)(960 * scale));
            } else
                return new ImageSize(defaultImgWH, defaultImgWH);
        } else {
            float scale = BitmapUtils.computeImageScale(width, height, ThumbnailUtils.widthPixes, ThumbnailUtils.heightPixes, ViewScaleType.FIT_INSIDE, false);
            return new ImageSize((int)(width * scale), (int)(height * scale));
        }
    }

    /**
     * Loaded once and cached; every placeholder drawable wraps this same instance.
     */
    private Drawable getBaseDefaultDrawable() {
        if (mDefaultDrawable == null) {
            mDefaultDrawable = AppContext.getInstance().getContext().getResources().getDrawable(R.drawable.ic_ww_default_pic_left);
        }
        return mDefaultDrawable;
    }

    /**
     * Does nothing without a TopTip tag. The view is disabled while the protocol call is issued
     * and re-enabled after it returns, so rapid taps fire only once.
     */
    void onClickTips(Activity activity, long longUserId) {
        TopTip tag = (TopTip) textTips.getTag();
        if (tag != null) {
            textTips.setEnabled(false);
            if (tag.type == TopTip.TYPE_ITEM) {
                JSONObject object = new JSONObject();
                try {
                    object.put("iid", tag.id);
                    Uri itemUri = UniformUri.buildProtocolUri("itemDetail", object.toString(), "ww.chat.0.0");
                    uniformUriExecutor.execute(itemUri, activity, UniformCallerOrigin.QN, longUserId, null);
                } catch (JSONException e) {
                    LogUtil.e("ChatUIAdvice", e.getMessage(), e);
                }

            } else {
                JSONObject object = new JSONObject();
                try {
                    object.put("tid", tag.id);
                    Uri tradeUri = UniformUri.buildProtocolUri("tradeDetail", object.toString(), "ww.chat.0.0");
                    uniformUriExecutor.execute(tradeUri, activity, UniformCallerOrigin.QN, longUserId, null);
                } catch (JSONException e) {
                    LogUtil.e("ChatUIAdvice", e.getMessage(), e);
                }
            }
            textTips.setEnabled(true);
        }
    }

    /**
     * For tribes, the block tip is visible when the tribe's message receive type is 0. Tapping it
     * asks for confirmation, then calls the tribe controller with the values 2 and 1. Other
     * conversation types hide the tip.
     */
    private void  initTribeBlockTips(final String accountId,YWConversation conversation) {
        if (conversation.getConversationType() == YWConversationType.Tribe) {
            final YWTribeConversationBody tribeBody = (YWTribeConversationBody)conversation.getConversationBody();
            refreshTribeBlockTips(tribeBody.getTribe().getMsgRecType() == 0, conversation.getConversationType());

            try{
                final YWTribe tribe = tribeBody.getTribe();
                textTribeBlockTips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CoAlertDialog.Builder builder = new CoAlertDialog.Builder(v.getContext());
                        builder.setTitle(AppContext.getInstance().getContext().getString(R.string.aliwx_prompt))
                                .setMessage( AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_receiving_group_messages_may_result_in))
                                .setNegativeButton(AppContext.getInstance().getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton(AppContext.getInstance().getContext().getString(R.string.aliyw_common_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mQnTribeProfileController.changeTribeMsgRecevidStatus(accountId, tribe, 2, 1);
                                dialog.dismiss();
                            }
                        }).create()
                                .show();                    }
                });
            }catch(NumberFormatException e){
                LogUtil.e("ChatUIAdvice", "initTribeBlockTips .", e);
            }

        }else {
            Utils.setVisibilitySafe(textTribeBlockTips, false);
        }
    }

    /**
     * Acts only on events for the currently open tribe. Type 1 with success shows the block tip
     * when recFlag is 0; type 33 replaces the action bar title with the event's new name.
     */
    public void onEventMainThread(TribeProfileEvent event) {
        IMChattingBizService chattingFragment = mChattingFragmentReference.get();
        if (chattingFragment == null) {
            return;
        }
        if(chattingFragment.getConversation().getConversationType() == YWConversationType.Tribe){
            YWTribeConversationBody tribeBody = (YWTribeConversationBody)chattingFragment.getConversation().getConversationBody();
            YWTribe tribe = tribeBody.getTribe();

            if(tribe == null){
                return;
            }
            //群id判断
            if(event.tribeId != tribe.getTribeId()){
                return;
            }

            switch(event.getEventType()) {
                case 1:
                    if(event.isSuccess){
                        //刷新群接收消息状态提示
                        refreshTribeBlockTips(event.recFlag != 0 ?false:true , chattingFragment.getConversation().getConversationType());
                    }
                    break;
                case 33:
                    if(tribe.getTribeId() == event.tribeId){
                        String newName = (String) event.getObj();
                        actionBar.setTitle(newName);
                    }
                    break;
            }
        }
    }

    /**
     * No-op when the tip view is missing or the conversation is not a Tribe.
     */
    private void refreshTribeBlockTips(boolean needChangeToblock,YWConversationType conversationType) {
        if (textTribeBlockTips == null || conversationType != YWConversationType.Tribe) {
            return;
        }else{
            Utils.setVisibilitySafe(textTribeBlockTips, needChangeToblock);
        }
    }

    @Override
    public boolean sendMsgOnReturnKeyPressed() {
        // Reads the global enter-mode preference, defaulting to false when unset.
        return PriviVel.global().getBoolean("ww_enter_mode_key", false);
    }

    @Override
    public void onMessageItemUpdated() {
        // Any message item update hides and drops the float card, so it disappears after the first
        // list change.
        if (mChatFloatCardLayout != null) {
            mChatFloatCardLayout.setVisibility(View.GONE);
            mChatFloatCardLayout = null;
        }
    }

    @Override
    public boolean downloadAndSaveDeviceImageMsgImage(String srcUrl,
                                                      String destLocalPath, int reqType, IWxCallback callback, String longUserId) {
        File destFile = new File(destLocalPath); // 目标文件
        // An existing destination file counts as success and skips the download entirely.
        if (destFile.exists()) {
            return true;
        }
        int deviceWidthInPixes = AppContext.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;
        int deviceHeightInPixes = AppContext.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
        srcUrl = DaldaFenImageDownload.checkURLSchema(srcUrl);
        if (StringUtils.contains(srcUrl, "://") && !StringUtils.startsWith(srcUrl, "file://")) {
            IAccount wxAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(longUserId);

            if (wxAccount != null) {
                final long accountId = wxAccount.getUserId();
                srcUrl = DaldaFenImageDownload.conventToCdnCookieImgUrl(accountId, srcUrl, deviceWidthInPixes, deviceHeightInPixes);
            } else {
                LogUtil.e("ChatUIAdvice", "onPictureClick::account not exit.");
            }
        } else {
            srcUrl = "file://" + srcUrl;
        }
        DaldaFenImageDownload downloader = new DaldaFenImageDownload(getUserId());
        InputStream finalInput = null;
        FileOutputStream out = null;
        try {
            finalInput = downloader.getStreamFromOtherSource(srcUrl, null);
            out = new FileOutputStream(destLocalPath);
            // A smaller buffer is used when a callback wants progress, giving finer-grained
            // updates.
            byte[] buffer = null;
            if (null != callback) {
                buffer = new byte[256];
            } else {
                buffer = new byte[1024];
            }
            int count = 0;
            int nowPercent = 0;
            int readCount = 0;
            int totalCount = finalInput.available();
            // Progress fires after each step of about 5 percent. With 10,000 bytes available, step
            // is 500, so 256-byte reads report at 512 bytes, sending 5. No progress is reported
            // when available() gives 0.
            int step = (int) (totalCount / 20.0); // 100%，每5%刷新一次
            while ((count = finalInput.read(buffer)) != -1) {
                nowPercent += count;
                out.write(buffer, 0, count);
                readCount += count;

                if (null != callback && totalCount > 0) {
                    if (nowPercent >= step || readCount >= totalCount) {
                        float percent = ((float) readCount / (float) totalCount) * 100;
                        int curpercent = (int) percent;
                        nowPercent = 0;
                        callback.onProgress(curpercent);
                    }

                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (finalInput != null) {
                try {
                    finalInput.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }

        }

        // Reached only after an exception: the partial file is deleted and false is returned.
        destFile.delete();
        return false;
    }

    @Override
    public boolean onBackPressed(Fragment fragment) {
        // An open picture window is closed and the back press consumed. Select mode restores the
        // title bar. Finally, a pending tab jump decides whether back is consumed.
        if (pickImageWindow != null && pickImageWindow.isShowing()) {
            hidePicSelectedView();
            return true;
        }
        if (returnAction != null && cancelAction != null && fragment instanceof ChattingFragment) {
            resetTitleView(fragment, ((ChattingFragment) fragment).getConversation());
        }
        return checkNeedJump2Main(fragment);
    }

    @Override
    public void onDestory() {
        // Delegates with nulls, so onDestroy falls back to mConversation for listener removal.
        onDestroy(null, null);
    }

    @Override
    public void onStart(final Fragment fragment, Intent intent, ChattingDetailPresenter chattingDetailPresenter) {
        // Both extras are read on every start; a missing currentLongUserId leaves curLongUserId
        // null.
        mIsMyComputerConv = intent.getBooleanExtra("extraMyComputer", false);
        curLongUserId = intent.getStringExtra("currentLongUserId");
        detectAccountInfo();
    }

    private void detectAccountInfo() {
        final String longUserId = curLongUserId;
        if (TextUtils.isEmpty(longUserId)) {
            return;
        }
        synchronized (isDetect) {
            if (isDetect.get(longUserId) != null && isDetect.get(longUserId)) {
                return;
            }
        }
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                synchronized (isDetect) {
                    isDetect.put(longUserId, true);
                }
                if (TextUtils.isEmpty(longUserId)) {
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, final Fragment fragment, YWConversation conversation) {
        // Only concrete Conversation objects expose the account; the assist tool is re-initialized
        // only for a non-empty long id.
        if (conversation instanceof Conversation) {
            String longUserId = ((Conversation) conversation).mWxAccount.getLid();
            if (!TextUtils.isEmpty(longUserId)) {
                //为当前会话重新初始化辅助工具
                AssistToolManager.getInstance(longUserId).reInit(conversation);
            }
        }
    }

    public boolean isMyComputerConv() {
        return mIsMyComputerConv;
    }

    @Override
    public void onResume(final Fragment fragment, YWConversation ywConversation) {
        isResume = true;
        //@我相关处理
        if(ywConversation.getConversationType() != YWConversationType.SHOP &&
                ywConversation.getConversationType() != YWConversationType.P2P){
            if (ywConversation.getConversationType() == YWConversationType.Tribe && wwAtAction != null) {
                String longuid = getAccountId(fragment);
                if (!TextUtils.isEmpty(longuid)) {
                    List<YWMessage> ywMsg = ywConversation.getUnreadAtMsgInConversation(longuid);
                    wwAtAction.setRedIconVisible(ywMsg != null && ywMsg.size() > 0);
                }
            }
        }

        trackLogs(getAppModule(getAccountId(fragment), getTalkerId(ywConversation)), TrackConstants.ACTION_APPEAR);
        // Stores the current account as the "sender" extra on the activity intent before
        // checkParam reads the same intent.
        fragment.getActivity().getIntent().putExtra("sender", getAccountId(fragment));
        checkParam(fragment);
        if (actionBar != null) {
            actionBar.setTitle(getTitle(ywConversation, getAccountId()));
            resetTitleOnlineStatus(fragment.getActivity(), ywConversation);
            // The popup is posted so it shows after layout, and only while the fragment is added,
            // visible and its activity alive. A failed show leaves needShow true for the next
            // resume.
            if (needShow) {
                actionBar.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fragment.isAdded() && !fragment.isDetached() && fragment.isVisible() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                            try {
                                qTaskPopupWindow.showAsDropDown(actionBar, 0, 0);
                                qTaskPopupWindow.update();
                                needShow = false;
                            } catch (Exception e) {

                            }
                        }
                    }
                });
            }
        }

    }

    private void checkParam(Fragment fragment) {
        // A missing "ver" extra defaults to argVer itself, so it never triggers a re-pick. With
        // argVer 2, an intent ver of 3 re-picks and 2 does nothing.
        int ver = fragment.getActivity().getIntent().getIntExtra("ver", argVer);

        if (ver > argVer) {
            argVer = ver;
            arguments = fragment.getActivity().getIntent().getExtras();
            IMChattingBizService chattingFragment = mChattingFragmentReference.get();
            if (chattingFragment != null) {
                pickArguments(chattingFragment);
            }
        }
    }



    @Override
    public void onReplyBarItemClick(Fragment fragment, ReplyBarItem replyBarItem, YWConversation ywConversation) {
        int itemId = replyBarItem.getItemId();
        // Plugins not cached by this instance's reply bar build are ignored.
        Plugin plugin = cachePlugin.get(itemId);
        if (plugin != null) {
            String callbackUrl = plugin.getCallbackUrl();
            // Callback URLs with the platform prefix are matched by keyword in order, so the first
            // keyword contained wins. Unmatched ones go through the uniform URI executor with the
            // plugin's user id and are tracked.
            if (callbackUrl.startsWith("tbsellerplatform")) {
                if (callbackUrl.contains("ww_tuijianshangpin")) {
                    // 本地，直接响应
                    handleOnClick(fragment.getString(R.string.ww_chat_panel_ext_send_item), fragment, ywConversation);
                } else if (callbackUrl.contains("ww_chuangjianrenwu")) {
                    if (mEnableCreateQTask) {
                        // 本地，直接响应
                        handleOnClick(fragment.getString(R.string.ww_chat_panel_ext_qtask), fragment, ywConversation);
                    }
                } else if (callbackUrl.contains("ww_heduidingdan")) {
                    handleOnClick(fragment.getString(R.string.trade_btn_check_order), fragment, ywConversation);
                } else if (callbackUrl.contains("ww_youhuiquan")) {
                    handleOnClick(fragment.getString(R.string.ww_chat_panel_ext_coupon), fragment, ywConversation);
                } else if (callbackUrl.contains("ww_zhuanjie")) {
                    handleOnClick(fragment.getString(R.string.ww_chat_panel_ext_transfer), fragment, ywConversation);
                } else if (callbackUrl.contains("openVideoChat")) {
                    handleOnClick(fragment.getString(R.string.ww_chat_panel_video_chat), fragment, ywConversation);
                } else if (callbackUrl.contains("inviteTribe")) {
                    handleOnClick(fragment.getString(R.string.ww_chat_panel_invite_tribe), fragment, ywConversation);
                } else {
                    // 走路由
                    uniformUriExecutor.execute(Uri.parse(callbackUrl),
                            UniformCallerOrigin.QN, plugin.getUserId().longValue(), null);
                    wwChatTrackLogs(plugin.getName(), getAccountId(fragment), getTalkerId(ywConversation));
                }
            } else if (callbackUrl.startsWith("http")) {
                Map<String, String> params = new ArrayMap<>();
                params.put("talker", getTalkerId(ywConversation));
                // 增加会话类型
                if (ywConversation.getConversationType() == YWConversationType.P2P
                        || ywConversation.getConversationType() == YWConversationType.SHOP) {
                    params.put("convType", String.valueOf(WWConversationType.P2P.getType()));
                } else if (ywConversation.getConversationType() == YWConversationType.Tribe) {
                    params.put("convType", String.valueOf(WWConversationType.TRIBE_NORMAL.getType()));
                } else {
                    params.put("convType", String.valueOf(WWConversationType.MY_COMPUTER.getType()));
                }
                try {
                    callbackUrl = WebUtils.buildGetUrlForString(callbackUrl, params, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.e("ChatUIAdvice", e.getMessage());
                }
                H5PluginActivity.startActivity(callbackUrl, plugin,
                        CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId(fragment)), false);
            } else {
                uniformUriExecutor.execute(Uri.parse(callbackUrl),
                        UniformCallerOrigin.QN, plugin.getUserId().longValue(), null);
                wwChatTrackLogs(plugin.getName(), getAccountId(fragment), getTalkerId(ywConversation));
            }

        }
    }

    /**
     * Maps a panel label to an extension type and track id; labels with no match give a null type,
     * which onExtensionSelected ignores. Transfer also registers the converted account id joined
     * with the conversation id as a transfer conversation.
     */
    private void handleOnClick(String viewText, Fragment fragment, YWConversation conversation) {
        ChatExtensionType type = null;
        String trackId = null;
        if (fragment.getString(R.string.ww_chat_panel_ext_pic).equals(viewText)) {
            type = ChatExtensionType.SEND_PIC;
            trackId = "photo_choose";
        } else if (fragment.getString(R.string.ww_chat_panel_ext_audio).equals(viewText)) {
            type = ChatExtensionType.SEND_AUDIO;
            trackId = "send_audio";
        } else if (fragment.getString(R.string.ww_chat_panel_ext_file).equals(viewText)) {
            type = ChatExtensionType.SEND_FILE;
            trackId = "send_file";
        } else if (fragment.getString(R.string.ww_chat_panel_ext_location).equals(viewText)) {
            type = ChatExtensionType.SEND_LOCATION;
            trackId = "map_item";
        } else if (fragment.getString(R.string.ww_chat_panel_ext_transfer).equals(viewText)) {
            type = ChatExtensionType.CHAT_TRANSFER;
            trackId = "transfer_item";
            YWAPI.addTransferConversation(AccountUtils.tbIdToHupanId(getAccountId()) + conversation.getConversationId());
            if (conversation.getConversationType() == YWConversationType.P2P
                    || conversation.getConversationType() == YWConversationType.SHOP) {
                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "button-zhuanjie");
            } else if (conversation.getConversationType() == YWConversationType.Tribe) {
                QnTrackUtil.ctrlClick("Page_trisession", "a21ah.8227809", "button-zhuanjie");
            }
        } else if (fragment.getString(R.string.ww_chat_panel_video_chat).equals(viewText)) {
            type = ChatExtensionType.OPEN_VIDEO_CHAT;
            trackId = "open_video_chat";
        } else if (fragment.getString(R.string.ww_chat_panel_invite_tribe).equals(viewText)) {
            type = ChatExtensionType.INVITE_TRIBE;
            trackId = "invite_tribe";
        }
        wwChatTrackLogs(trackId, getAccountId(fragment), getTalkerId(conversation));
        onExtensionSelected(type, fragment, conversation);
        if (type != null) trackCodeLogs(conversation.getConversationType(), "code", type.name());
    }

    public void onExtensionSelected(ChatExtensionType type, final Fragment fragment, final YWConversation conversation) {
        // 未识别的扩展项不做处理
        if (type == null) {
            return;
        }
        // Only SEND_ITEM and OPEN_VIDEO_CHAT are handled; every other type falls through to the
        // default case and does nothing.
        switch (type) {
            case SEND_ITEM:
                JSONObject params = new JSONObject();
                Uri uri;
                try {
                    params.put("usernick", getTalkerId(conversation));
                    params.put("key_account_id", getAccountId(fragment));
                    // The item picker is asked for recommendations with at most 5 items.
                    params.put("needRecommend", 1);
                    params.put("maxLimit", 5);
                } catch (JSONException e) {
                    LogUtil.e("ChatUIAdvice", e.getMessage(), e);
                }
                uri = UniformUri.buildProtocolUri("openItemSelectModule", params.toString(), "ww.chat.0.0");
                uniformUriExecutor.execute(uri, fragment, UniformCallerOrigin.QN, getUserId(fragment), new OnProtocolResultListener() {
                    @Override
                    public void onProtocolResult(boolean success, int callerUserId, String result, Intent data) {
                        com.alibaba.fastjson.JSONObject resultObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                        if (resultObject != null) {
                            com.alibaba.fastjson.JSONObject successData = resultObject.getJSONObject("success");
                            if (successData != null) {

                                String accountId = successData.getString("key_account_id");
                                // Items picked under a different account are refused with a toast,
                                // so a card is never sent for another account's picks.
                                if (!StringUtils.equals(accountId, getAccountId(fragment))) {
                                    LogUtil.e("ChatUIAdvice", "recommend item failed, account not equal. data account is " + accountId);
                                    ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.ww_chat_send_item_failed);
                                    return;
                                }


                                com.alibaba.fastjson.JSONArray items = successData.getJSONArray("items");
                                if (items != null && items.size() > 0) {
                                    // Item ids are joined with commas and the trailing comma
                                    // removed: items "1" and "2" give "1,2".
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < items.size(); i++) {
                                        sb.append(items.getJSONObject(i).getString("itemId"));
                                        sb.append(',');
                                    }
                                    sendH5ItemDetail(sb.deleteCharAt(sb.length() - 1).toString());
                                }
                            }
                        }
                    }
                });
                break;
            case OPEN_VIDEO_CHAT:
                JSONObject param = new JSONObject();
                try {
                    // The conversation id serves as the nick. User id, name and avatar are added
                    // only when the contact is known locally, and the appkey comes from the app
                    // config.
                    String nick = conversation.getConversationId();
                    String accountId = getAccountId(fragment);
                    IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
                    param.put("nick", nick);
                    IContact contact = openIMManager.getIMContactManager(getAccountId(fragment)).getContact(nick);
                    if (contact != null) {
                        param.put("userId", String.valueOf(account.getUserId()));
                        param.put("name", contact.getShowName());
                        param.put("avatar", contact.getAvatarPath());
                    }
                    param.put("key_account_id", getAccountId(fragment));
                    param.put("appkey", com.alibaba.icbu.alisupplier.config.ConfigManager.getInstance().getString("APP_KEY"));
                } catch (JSONException e) {
                    LogUtil.e("ChatUIAdvice", e.getMessage(), e);
                }

                Uri videoChat = UniformUri.buildProtocolUri("openVideoChat", param.toString(), "ww.videochat.0.0", null);
                uniformUriExecutor.execute(videoChat, fragment, UniformCallerOrigin.QN, getUserId(fragment), null);
                break;
            default:
                break;
        }
    }

    /**
     * Item cards use the item_detail template with bizType 0; several item ids can be joined with
     * commas.
     */
    public void sendH5ItemDetail(String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString("cardCode", "item_detail");// 商品详情固定值
        bundle.putString("bizIds", itemId); //itemId多个以逗号隔开
        bundle.putInt("bizType", 0);
        bundle.putString("appkey", TopClient.getInstance().getTopAppKey(getAccountId()));
        sendH5Card(bundle);
    }

    protected void sendH5Card(final Bundle bundle) {
        // Runs on a worker thread and re-reads the chatting service when it runs, so nothing is
        // sent if the chat closed meanwhile.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                IMChattingBizService chattingFragment = mChattingFragmentReference.get();
                if (chattingFragment != null) {
                    String accountId = getAccountId(chattingFragment.getFragment());
                    EgoAccount account = openIMManager.getEgoAccount(accountId);
                    WWSyncCallback result = mH5Cardmanaer.sendH5Card(accountId, account, getTalkerId(chattingFragment.getConversation()), bundle,
                            chattingFragment.getConversation().getConversationType() == YWConversationType.Tribe);
                    // Failures are reported as an alarm, and the toast is chosen by cardCode:
                    // coupon and order cards get their own messages, and item and unknown cards
                    // get the general one.
                    if (!result.getCallResult().isSuccess()) {
                        QnTrackUtil.alermFail("Page_WxSdk", "socket", "template",
                                String.valueOf(result.getCallResult().getErrCode()), result.getCallResult().getErrorInfo());
                        String toast = AppContext.getInstance().getContext().getString(R.string.ww_send_general_failed);
                        String cardCode = bundle.getString("cardCode");
                        if (StringUtils.equals(cardCode, "item_detail")) {
                            // 商品卡片使用通用失败提示
                        } else if (StringUtils.equals(cardCode, "item_coupon") ||
                                StringUtils.equals(cardCode, "shop_coupon")) {
                            toast = AppContext.getInstance().getContext().getString(R.string.ww_send_coupon_failed);
                        } else if (StringUtils.equals(cardCode, "order_detail")) {
                            toast = AppContext.getInstance().getContext().getString(R.string.ww_send_item_trade_failed);
                        }
                        ToastUtils.showShort(AppContext.getInstance().getContext(), toast);
                    }
                }
            }
        }, "ChatUIAdvi", "send_h5_card", false);

    }

    public void onQTaskLayoutClick() {
        // Does nothing when there is no popup or it is already showing. The show is posted to the
        // action bar so it runs after layout, and errors from the show are swallowed.
        if (qTaskPopupWindow == null || qTaskPopupWindow.isShowing()) {
            return;
        }
        try {
            actionBar.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        qTaskPopupWindow.update();
                        qTaskPopupWindow.showAsDropDown(actionBar, 0, 0);
                    } catch (Exception e) {
                        // FIXME 可以考虑做延迟重试的机制
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("ChatUIAdvice", "lytQTask.setOnClickListener() encountered exception !", e);
        }
    }

    private void dismissShowWindow() {
        // Dismiss errors are logged and not rethrown, so onDestroy continues.
        if (qTaskPopupWindow != null && qTaskPopupWindow.isShowing()) {
            try {
                qTaskPopupWindow.dismiss();
            } catch (Exception e) {
                LogUtil.e("ChatUIAdvice", "qTaskPopupWindow.dismiss() :" + e.getMessage());
            }
        }
        hidePicSelectedView();
    }


    /**
     * 处理"我的电脑"的消息发送，当用户输入文本发送给"我的电脑"会话时，需自不定制会话的呈现形式和协议消息结构。
     */
    @Override
    public boolean onSendButtonClick(Fragment fragment, YWConversation ywConversation, String s) {
        // In device conversations the typed text is wrapped as a custom device message of subtype
        // 1 and true is returned so the SDK does not also send plain text. With no service, or
        // outside device conversations, it returns false.
        if (isMyComputerConv()) {
            IMChattingBizService service = mChattingFragmentReference.get();
            if (service != null) {
                service.getChattingReplyBar().hideReplyFragment();
            }
            if (service != null) {
                YWMessage ywMessage = YWMessageChannel.createCustomMessage(new YWCustomMessageBody());//自定义消息内容
                ywMessage.setCustomMsgSubType(1);//自定义业务类型
                ywMessage.setContent(WWMyComputerMsgHelper.getInstance().genTextMessageContent(s));
                ((ChattingFragment)service.getFragment()).sendMessage(ywMessage);
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCustomViewType(YWMessage ywMessage) {
        // Only subtype 66 device messages of type 3 get custom view types: from 1 gives 0, from 2
        // gives 1. Everything else, including parse failures, gives -1. This matches the count of
        // 2 returned by getCustomViewTypeCount.
        if (ywMessage.getSubType() == 66) {
            DeviceMsg deviceMsg = null;
            try {
                deviceMsg = DeviceMsgPProcesser.unpackDeviceMessage(ywMessage);
                if (deviceMsg == null) {
                    return -1;
                }
                if (deviceMsg.getType() == 3) {
                    if (deviceMsg.getFrom() == 1) {
                        return 0;
                    } else if (deviceMsg.getFrom() == 2) {
                        return 1;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 其它端文件传输
     */
    @Override
    public View getCustomView(Fragment fragment, final YWMessage message, View convertView, int position, YWContactHeadLoadHelper helper) {
        // Builds device file rows. Only device messages of type 3 are drawn here; others return
        // convertView unchanged.
        final ChattingFragment chattingFramgent = (ChattingFragment) fragment;
        if (DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
            try {
                final WWMyComputerMessage wwMyComputerMessage = WWMyComputerMsgHelper.getInstance().parseMyComputerMessage(message);
                if (wwMyComputerMessage.getType() == 3) {
                    ViewHolder holder = null;
                    if (wwMyComputerMessage.getFrom() == 1) {
                        // A convertView is reused only when its tag is a ViewHolder; otherwise the
                        // left (from 1) or right (from 2) row layout is inflated.
                        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                            convertView = View.inflate(fragment.getContext(), R.layout.item_ww_msg_file_left, null);
                            holder = new ViewHolder(convertView);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                    } else if (wwMyComputerMessage.getFrom() == 2) {
                        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                            convertView = View.inflate(fragment.getContext(), R.layout.item_ww_msg_file_right, null);
                            holder = new ViewHolder(convertView);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                    }

                    holder.fileTitle.setText(wwMyComputerMessage.getContentTitle()); // 文件名
                    holder.fileSize.setText(FileTools.getReadableFilesize(wwMyComputerMessage.getContentLength())); // 文件大小
                    String imageFilePath = "";
                    if (StringUtils.isBlank(imageFilePath)) {
                        imageFilePath = wwMyComputerMessage.getContentThumb();
                        if (StringUtils.isBlank(imageFilePath)) {
                            imageFilePath = wwMyComputerMessage.getContentUrl();
                        }
                    }
                    if (!StringUtils.startsWithIgnoreCase(imageFilePath, "http://")) {
                        imageFilePath = "file://" + imageFilePath;
                    }
                    // The thumbnail is a square of the file thumb dimension with a side-matched
                    // placeholder, then loaded with the bubble options for that side.
                    int widthHeight = AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.ww_file_thumb_width);
                    ImageSize targetSize = new ImageSize(widthHeight, widthHeight);
                    ViewGroup.LayoutParams layoutParams = holder.fileThumb.getLayoutParams();
                    layoutParams.width = targetSize.getWidth();
                    layoutParams.height = targetSize.getHeight();

                    if (wwMyComputerMessage.getFrom() == 2) {
                        holder.fileThumb.setImageDrawable(getDefaultDrawableRight(layoutParams.width, layoutParams.height));
                    } else {
                        holder.fileThumb.setImageDrawable(getDefaultDrawableLeft(layoutParams.width, layoutParams.height));
                    }
                    ImageLoader.getInstance().displayImage(
                            imageFilePath,
                            holder.fileThumb,
                            wwMyComputerMessage.getFrom() == 2 ? imageMsgOptionsRight : imageMsgOptionsLeft);
                    if (wwMyComputerMessage.getFrom() == 1) {
                        // 其它端发送的文件

                        if (holder.devieFileView == null) {
                            holder.devieFileView = new MyDeviceFileView(eCloundFileDownloadController, new MyDeviceFileView.Callback() {
                                @Override
                                public void notifyDataSetChanged() {
                                    chattingFramgent.refresh();
                                }
                            }, false);
                        }


                    } else if (wwMyComputerMessage.getFrom() == 2) {
                        // 通过千牛发送到其它端的文件
                        if (message.getHasSend() == YWMessageType.SendState.sending) {
                            holder.fileStatus.setText(R.string.device_file_sending);
                        } else {
                            holder.fileStatus.setText(R.string.device_file_sended);
                        }

                        if (holder.devieFileView == null) {
                            holder.devieFileView = new MyDeviceFileView(eCloundFileDownloadController, new MyDeviceFileView.Callback() {
                                @Override
                                public void notifyDataSetChanged() {
                                    chattingFramgent.refresh();
                                }
                            }, true);
                        }
                    }


                    // The bubble's long press is routed to onMessageLongClick so device file rows
                    // get the same menu as other messages.
                    holder.messageBody.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            ChatUIAdvice.this.onMessageLongClick(fragment, message);
                            return true;
                        }
                    });

                    holder.devieFileView.onBindView(holder.messageBody,
                            holder.fileStatus,
                            holder.fileDownStatus,
                            wwMyComputerMessage,
                            getUserId());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * Holds the views of a device file row; the file view is set later by getCustomView and reused
     * across binds.
     */
    public static class ViewHolder {
        ImageView fileThumb;
        TextView fileTitle;
        TextView fileStatus;
        TextView fileDownStatus;
        TextView fileSize;
        View messageBody;
        MyDeviceFileView devieFileView;

        public ViewHolder(View view) {
            fileThumb = (ImageView) view.findViewById(R.id.file_image_thumb);
            fileTitle = (TextView) view.findViewById(R.id.file_title);
            fileStatus = (TextView) view.findViewById(R.id.file_status);
            fileDownStatus = (TextView) view.findViewById(R.id.file_download_status);
            fileSize = (TextView) view.findViewById(R.id.file_size);
            messageBody = view.findViewById(R.id.layout_message_body);
        }
    }




    /***
     * 文件消息显示方式
     */
    @Override
    public int getMessageShowAtLeftOrRight(Fragment fragment, YWMessage ywMessage, YWConversation conversation, String currentUserId) {
        // In device conversations, device messages return 1 when from is 1, 2 when from is 2, and
        // 0 for any other value. Everything else, including parse failures, returns 0.
        if (mIsMyComputerConv && DeviceMsgPProcesser.isDaldafenDeviceMsg(ywMessage)) {
            try {
                DeviceMsg deviceMsg = DeviceMsgPProcesser.unpackDeviceMessage(ywMessage);
                if (deviceMsg != null) {
                    if (deviceMsg.getFrom() == 1) {
                        return 1;
                    } else if (deviceMsg.getFrom() == 2) {
                        return 2;
                    } else {
                        return 0;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    @Override
    public boolean onResendMessage(Fragment fragment, YWMessage message, YWConversation conversation) {
        if (DeviceMsgPProcesser.isDaldafenDeviceMsg(message)) {
            try {
                WWMyComputerMessage wwMyComputerMessage = WWMyComputerMsgHelper.getInstance().parseMyComputerMessage(message);
                if (wwMyComputerMessage != null) {
                    // Only file messages (type 2) with a content id of 0 or less are re-uploaded
                    // before a resend. A failed upload leaves the content unchanged, and false
                    // lets the SDK resend as usual.
                    if (wwMyComputerMessage.getType() == 2 && wwMyComputerMessage.getContentId() <= 0) {
                        List<String> files = new ArrayList<>();
                        files.add(wwMyComputerMessage.getContentUrl());
                        ECloudResult<List<RemoteFile>> ecloudResult = eCloudManager.uploadLocalFileToJanGoAndMyCloud(getAccountId(fragment), files, File.separator + AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_my_device), "." + wwMyComputerMessage.getExtension());
                        if (ecloudResult != null && ecloudResult.isSuccess() && ecloudResult.getData() != null && !ecloudResult.getData().isEmpty()) {
                            RemoteFile fileInfoDetail = ecloudResult.getData().get(0);
                            if (fileInfoDetail != null) {
                                WWMyComputerMessage fileSendMessage = wwMyComputerMessage;
                                // The message content is regenerated from the uploaded file with
                                // the true flag before the SDK resends it.
                                message.setContent(WWMyComputerMsgHelper.getInstance().genFileMessageContent(fileInfoDetail, true));
                                message.setCustomMsgSubType(1);
                                fileSendMessage.setContentId(fileInfoDetail.getFileId());
                                fileSendMessage.setSpaceId(fileInfoDetail.getSpaceId());
                                fileSendMessage.setContentThumb(fileInfoDetail.getThumbnailPrefix());
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtil.e("ChatUIAdvice", "Can not parse my device message!", e);
            }
        }
        return false;
    }


    public void onEventMainThread(YWConnectionChangeEvent event) {
        // Ignored unless the chat is resumed and the event is for this chat's account; only state
        // 1 with reason 2 shows the login success toast.
        if (!isResume) {
            return;
        }

        if (!StringUtils.equals(event.accountId, getAccountId())) {
            return;
        }


        if (event.state == 1 && event.why == 2) {
            if (isResume) {
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.login_success);
            }
        }

    }

    @Override
    public void onAudioStartPlay(Fragment chattingFragment, YWMessage message) {
        // Warns on playback start only when in-call playback is set in settings.
        if (wwSettingController.readAudioPlayModeSet()) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.tips_audio_in_call);
        }
    }

    @Override
    public boolean onNumberClick(final Activity activity, final String clickString, final View widget, boolean isEmail) {
        List<String> arrayList = new ArrayList<>();
        // The SMS entry is added first and only when isEmail is true; dial, save to contacts and
        // copy (label plus the clicked text) always follow.
        if (isEmail) {
            final String sendSMS = AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_send_sms);
            arrayList.add(sendSMS);
        }

        final String dialDirect = AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_direct_call);
        final String addNewContact = AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_save_to_contacts);
        final String copyClipBoard = AppContext.getInstance().getContext().getString(R.string.aliyw_common_copy) + clickString;
        arrayList.add(dialDirect);
        arrayList.add(addNewContact);
        arrayList.add(copyClipBoard);

        final String[] items = new String[arrayList.size()];
        arrayList.toArray(items);
        Dialog dialog = new WxAlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Selection is matched by label text, so each branch recomputes the same
                        // resource strings used to build the items.
                        if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_send_sms))) {
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + clickString));
                            activity.startActivity(smsIntent);
                        } else if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_direct_call))) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + clickString));
                            activity.startActivity(intent);
                        } else if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_save_to_contacts))) {
                            // Errors starting the contact editor are swallowed, so a device
                            // without a matching app leaves the dialog closed with no action.
                            try {
                                Intent addNewContactIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                                addNewContactIntent.setType("vnd.android.cursor.item/person");
                                addNewContactIntent.setType("vnd.android.cursor.item/contact");
                                addNewContactIntent.setType("vnd.android.cursor.item/raw_contact");
                                addNewContactIntent.putExtra("phone", clickString);
                                activity.startActivity(addNewContactIntent);

                            } catch (Throwable ignore) {
                            }
                        } else if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.aliyw_common_copy) + clickString)) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("daldafen", clickString);
                            clipboard.setPrimaryClip(clipData);
                        }
                    }
                }).create();

        // The dismiss listener invalidates the clicked TextView so its pressed link state is
        // redrawn; widget must be a TextView.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                ((TextView) widget).invalidate();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
        return true;
    }

    @Override
    public boolean onEmailClick(final Activity activity, final String clickString, final View widget) {
        List<String> arrayList = new ArrayList<>();
        // Offers sending an email through a chooser for a mailto URI, and copying the address;
        // both are matched by label text like onNumberClick.
        final String addToContacts = AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_send_emails);
        final String copyClipBoard = AppContext.getInstance().getContext().getString(R.string.aliyw_common_copy) + clickString;
        arrayList.add(addToContacts);
        arrayList.add(copyClipBoard);

        final String[] items = new String[arrayList.size()];
        arrayList.toArray(items);
        Dialog dialog = new WxAlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_send_emails))) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO,
                                    Uri.parse("mailto:" + clickString));
                            activity.startActivity(Intent.createChooser(intent, activity.getResources()
                                    .getString(R.string.aliwx_email_client_chooser)));
                        } else if (TextUtils.equals(items[which],
                                AppContext.getInstance().getContext().getString(R.string.aliyw_common_copy) + clickString)) {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("daldafen", clickString);
                            clipboard.setPrimaryClip(clipData);
                        }
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                ((TextView) widget).invalidate();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
        return true;
    }

    /**
     * True as soon as any plugin callback URL contains "ww_album"; a null or empty list gives
     * false. The result is logged at error level either way.
     */
    private boolean checkWWPluginGetSuccess(final List<Plugin> pluginList) {
        boolean isPluginGetSuccess = false;
        if (pluginList == null || pluginList.size() == 0) {
            return isPluginGetSuccess;
        } else {
            for (int i = 0; i < pluginList.size(); i++) {
                String urlFragment = pluginList.get(i).getCallbackUrl();
                if (!TextUtils.isEmpty(urlFragment) && urlFragment.contains("ww_album")) {
                    isPluginGetSuccess = true;
                    break;
                }
            }
        }

        WxLog.e("ChatUIAdvice", "checkWWPluginGetSuccess " + " flag " + isPluginGetSuccess);

        return isPluginGetSuccess;
    }

    /**
     * 询盘提示弹窗，每个会话只弹一次
     */
    private void showInquiryNotifyDialog(Context context, String conversationId) {
        // The flag is keyed per conversation id and written before the dialog is shown, so it
        // appears at most once per id even if dismissed early. A null id produces a key ending in
        // "null".
        String spKey = "sp_im_inquiry_notify_dialog" + conversationId;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPreferences.getBoolean(spKey, false)) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(spKey, true);
        editor.apply();
        new CoAlertDialog.Builder(context)
                .setTitle(R.string.im_chat_inquiry_alart_title)
                .setMessage(R.string.im_chat_inquiry_alart_content)
                .setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }


    private void customActionBarStyle(final Fragment fragment, Context context, final WWConversationType type, final YWConversation conversation) {
    }


    @Override
    public void afterSendMessage(YWConversation conversation, YWMessage message) {

    }

    @Override
    public int getCustomLeftTextColorId() {
        return 0;
    }

    @Override
    public int getCustomTextColor(YWConversation conversation, boolean isSend, int defaultColor) {
        return 0;
    }

    @Override
    public boolean enableDoubleClickEnlargeMessageText(Fragment fragment) {
        return true;
    }

    @Override
    public ReplyBarItem getCustomPhotoReplyBarItem() {
        return null;
    }

    @Override
    public ReplyBarItem getCustomAlbumReplyBarItem() {
        return null;
    }

    @Override
    public View getCustomGeoMessageView(Fragment fragment, YWMessage message) {
        return null;
    }

    @Override
    public String getCustomTimeString(Fragment fragment, YWConversation conversation, long timestamp, String defaultTimeString) {
        return "";
    }

    @Override
    public int getDefaultHeadImageResId() {
        return 0;
    }

    @Override
    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    @Override
    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    @Override
    public int getFaceViewBgResId() {
        return 0;
    }

    @Override
    public int getGoneViewWhenSendBtnVisible() {
        // Returns 3 as the view to hide while the send button is visible.
        return 3;
    }

    @Override
    public int getDefaultRoomHeadImageResId() {
        return 0;
    }

    @Override
    public int getDefaultTribeHeadImageResId() {
        return 0;
    }

    @Override
    public int getChattingBackgroundColorId() {
        return 0;
    }

    @Override
    public int getChattingBackgroundResId() {
        return 0;
    }

    @Override
    public int getCustomViewTypeCount() {
        // Two custom view types, matching the 0 and 1 that getCustomViewType returns for device
        // file rows.
        return 2;
    }

    @Override
    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    @Override
    public int getCustomChattingInputEditTextHeight() {
        return 0;
    }

    @Override
    public int getFastReplyResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public View getCustomMessageView(Fragment fragment, YWMessage message) {
        return null;
    }

    /**
     * 气泡圆角弧度大小
     */
    @Override
    public int getBubbleRoundRadius() {
        // Bubble corner radius fixed at 10.
        return 10;
    }

    @Override
    public View getCustomReplyBarView(Fragment fragment, YWConversation conversation) {
        return null;
    }




    @Override
    public boolean onUpgradeClick(Fragment fragment, YWMessage msg, String upgradeUrl, YWConversation conversation) {
        return false;
    }

    @Override
    public String getSystemMessageContent(Fragment fragment, YWConversation conversation, YWMessage msg) {
        String content = "";
        return content;
    }

    @Override
    public boolean needHideHead(int messageType) {
        return false;
    }

    @Override
    public boolean needHideName(int messageType) {
        return false;
    }

    @Override
    public int getSendButtonBgId() {
        return 0;
    }

    @Override
    public int getVoiceViewBgResId() {
        return 0;
    }

    @Override
    public int getKeyboardViewBgResId() {
        return 0;
    }

    @Override
    public boolean needCustomBubbleImageView() {
        // Returning true makes the SDK call back for custom bubble image views, which the image
        // drawables above provide.
        return true;
    }

    @Override
    public int getLeftTextMsgBackgroundResId() {
        return 0;
    }

    @Override
    public int getRightTextMsgBackgroundResId() {
        return 0;
    }

    @Override
    public List<ReplyBarItem> getReplybarItems(Fragment fragment,
                                               YWConversation conversation) {
        return null;
    }

    @Override
    public List<String> getMenuList(List<String> list, IYWContact contact, YWMessage msg) {
        // The SDK's menu list is returned unchanged.
        return list;
    }

    @Override
    public boolean onItemClick(IYWContact contact, YWMessage msg, String text,
                               String extra) {
        return false;
    }

    @Override
    public int getLeftGeoMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public int getRightGeoMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap) {
        return null;
    }

    @Override
    public Bitmap processBitmapOfRightImageMsg(Bitmap bitmap) {
        return null;
    }

    @Override
    public float getRoundRadiusDps() {
        return 0.0f;
    }

    @Override
    public boolean needRoundChattingImage() {
        return false;
    }

    @Override
    public boolean isNeedRoundRectHead() {
        return true;
    }

    @Override
    public int getRoundRectRadius() {
        // Head corner radius of 6, used because isNeedRoundRectHead returns true.
        return 6;
    }

    @Override
    public void onCustomMessageClick(Fragment fragment, YWMessage msg) {
    }

    @Override
    public void onCustomMessageLongClick(Fragment fragment, YWMessage msg) {

    }

    @Override
    public boolean onMessageMenuClick(Fragment fragment, YWMessage msg, String menu) {
        return false;
    }

    @Override
    public void onMessageLongClickForShowMenu(Fragment fragment, YWMessage msg, List<String> menu) {

    }

    @Override
    public void onGeoMessageLongClick(Fragment fragment, YWMessage msg) {

    }

    @Override
    public void onGeoMessageClick(Fragment fragment, YWMessage msg) {

    }

    @Override
    public String getImageSavePath(Fragment fragment, YWMessage msg) {
        return null;
    }

    @Override
    public int getRecordResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public int getLeftCustomMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public int getRightCustomMsgBackgroundResId(YWConversation conversation) {
        return 0;
    }

    @Override
    public int getTBGoodsItemMsgBackgroundResId(YWConversation conversation,
                                                YWMessage msg, boolean isSend) {
        return 0;
    }

    static class EventQTask extends MsgRoot {
        static int EVENT_ON_CLICK_VIEW = 1;
    }


    @Override
    public void onCustomDrawRecordButton(Canvas canvas, RecordButton button) {
    }


    @Override
    public boolean showDefaultBarItems(YWConversation conversation) {
        // Returning true keeps the SDK default bar items, which getCustomReplyBarItemList then
        // hides or keeps by id.
        return true;
    }

    @Override
    public void onSetAudioContentImage(ImageView v, int state, int volume) {

    }

    @Override
    public boolean needShowName(YWConversation conversation, boolean isContact) {
        return true;
    }

    @Override
    public boolean needAlignReplyBar() {
        return true;
    }

    @Override
    public boolean onlySupportAudio() {
        return false;
    }

    @Override
    public boolean onFastReplyClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    @Override
    public boolean onImagePreviewTitleButtonClick(Fragment fragment,
                                                  Drawable originalImage, YWMessage msg) {
        return false;
    }

    @Override
    public boolean onTimeMsgLongClick(Fragment fragment, IYWContact sender) {
        return false;
    }

    @Override
    public boolean onRecordItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    @Override
    public boolean needHideSelfHelpMenu(Fragment fragment,
                                        YWConversation conversation) {
        return false;
    }

    @Override
    public boolean needHideTitleView(Fragment fragment,
                                     YWConversation conversation) {
        return false;
    }

    @Override
    public boolean needHideFaceView() {
        return false;
    }

    @Override
    public boolean needHideChattingReplyBar() {
        return false;
    }

    @Override
    public boolean needHideVoiceView() {
        return false;
    }

    @Override
    public boolean needHideExpandView(Fragment fragment,
                                      YWConversation conversation) {
        return false;
    }

    @Override
    public String getTipsForSendingMsgToBlackContact(Fragment fragment,
            YWConversation conversation) {
        return "";
    }

    @Override
    public void modifyLeftItemParentViewAfterSetValue(YWMessage msg, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {

    }

    @Override
    public void modifyRightItemParentViewAfterSetValue(YWMessage msg, RelativeLayout parentView, Fragment fragment, YWConversation conversation) {

    }

    // Throws any throwable without declaring it as a checked exception.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
