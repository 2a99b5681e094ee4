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
import com.taobao.daldafen.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.controller.OpenIMController;
import com.taobao.daldafen.module.im.controller.QnTribeProfileController;
import com.taobao.daldafen.module.im.controller.WWSettingController;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.ui.MyDeviceInfoActivity;
import com.taobao.daldafen.module.im.ui.profile.ContactProfileUtils;
import com.taobao.daldafen.module.im.ui.quickphrase.WWQuickPhraseFragment;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import com.taobao.daldafen.module.im.ui.widget.WWAtAction;
import com.taobao.daldafen.module.im.ui.widget.WWChatCustomAction;
import com.taobao.daldafen.module.im.ui.widget.WWNewMsgReturnAction;
import com.taobao.daldafen.module.im.utils.IMAvatarDisplay;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Advice for the chatting UI that fills many chatting pointcuts at once. Title-bar state
 * (actionBar, messageListener, mConversation) belongs to the instance and is replaced each time
 * getCustomTitleView runs.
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
    private static final int REQ_CODE_LOCATION = 16;
    private static final int REQ_CODE_CHAT_TRANSFER = 17;
    private static final int REQ_CODE_TICKET_TRANSFER = 30;
    private static final String TAG = "ChatUIAdvice";

    private static final int TRIBE_AT_LIMITS = 20;
    private static final int TRIBE_AT_DAYS = 7;
    /**
     * 2 * 60 * 1000 = 120000 milliseconds.
     */
    private static final long WITH_DRAW_MESSAGE_INTERVAL = 2 * 60 * 1000; //两分钟限制
    /**
     * Built as KeyEvent(action 0, key code 67), which in Android is ACTION_DOWN of KEYCODE_DEL.
     * Being static, one event object is shared by every instance.
     */
    private static final KeyEvent DEL_KEY_EVENT_DOWN = new KeyEvent(0, 67);
    /**
     * Static, so this map is shared by all instances rather than kept per chat.
     */
    private static Map<String, Boolean> isDetect = new HashMap<>();

    private ActionBar actionBar;
    private Bundle arguments;
    private int bgRadius;
    private int defaultFillColor;
    protected IMAvatarDisplay mAvatarDisplay;
    protected DisplayImageOptions imageMsgOptionsLeft;
    protected DisplayImageOptions imageMsgOptionsRight;
    private View lytQTask;
    private String mAccountId;
    private View.OnClickListener mCardClickListener;
    private InsertCardData mCardInfo;
    private ChatFloatCardLayout mChatFloatCardLayout;
    private Drawable mDefaultDrawable;
    private boolean mIsMyComputerConv;
    private ImageView mIvCardIcon;
    private ImageView mIvDelBtn;
    private RelativeLayout mRlCardInfo;
    private View mTopTipsView;
    private TextView mTvCardProductDes;
    private TextView mTvSendBtn;
    private int mViewHeight;
    private boolean needShow;
    private ProtocolObserver protocolObserver;
    private PopupWindow qTaskPopupWindow;
    private TextView textTaskContent;
    private TextView textTips;
    private TextView textTribeBlockTips;


    private WWQuickPhraseFragment wwQuickPhraseFragment;

    /**
     * Starts empty, so get() returns null until a service is stored; every reader must check for
     * null, as the click listener below does.
     */
    private WeakReference<IMChattingBizService> mChattingFragmentReference = new WeakReference<IMChattingBizService>(null);

    private YWConversation mConversation;

    private YWMessageListenerImp messageListener;
    private PickImagePopupWindow pickImageWindow;

    private int triangleMarginLeft;
    private int triangleMarginTop;

    /**
     * Class simple name plus a UUID, so each instance gets a different id.
     */
    protected String uniqueId = getClass().getSimpleName() + "-" + Utils.getUUID();
    private int mDefaultImgViewWH = -1;
    H5CardManager mH5Cardmanaer = new H5CardManager();
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    OpenIMController openIMController = new OpenIMController();
    ECloudManager eCloudManager = ECloudManager.getInstance();
    ECloundFileDownloadController eCloundFileDownloadController = new ECloundFileDownloadController();

    /*缓存Plugin 方便复用*/
    private SparseArray<com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin> cachePlugin = new SparseArray<com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin>();

    WWSettingController wwSettingController = new WWSettingController();
    private boolean mEnableCreateQTask = true;
    private int argVer = 0;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private Handler mHanlder = new Handler(Looper.getMainLooper());
    private int onlineDrawableRes = R.drawable.chat_online_drawable;
    private int offlineDrawableRes = R.drawable.chat_offline_drawable;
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
    private String curLongUserId = "";
    private QnTribeProfileController mQnTribeProfileController;
    private UniformUriExecutor uniformUriExecutor;

    static {
        if (VideoChatCustomManager.getInstance().getVideoChatCustomOperation() == null) {
            VideoChatCustomManager.getInstance().registerVideoChatCustomOperation(new VideoChatCustomOperationImpl());
        }
    }

    /**
     * Registers this instance on MsgBus when it is built, so every instance receives bus events
     * from then on.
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
        // talkerId must not be null. It is compared with the account id after conversion through
        // AccountUtils.tbIdToHupanId, not with the raw account id.
        if (talkerId.equals(AccountUtils.tbIdToHupanId(accountId))) {
            return AppModule.WW_CHAT_MY_DEVICE;
        }
        return AppModule.WW_CHAT;
    }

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
        // Inflated against a temporary RelativeLayout with attachToRoot false, so layout params
        // resolve but the view is not attached to that parent.
        actionBar = (ActionBar) inflater.inflate(R.layout.actionbar_stub, new RelativeLayout(context), false);
        final String accountId = getAccountId(fragment);
        actionBar.setTitle(getTitle(conversation, accountId));

        // Back only finishes the activity when checkNeedJump2Main did not already route to the
        // main desktop.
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

        wwAtAction = new WWAtAction(fragment.getActivity());
        wwAtAction.setAtActionCallBack(new WWAtAction.AtActionClickCallBack() {
            @Override
            public void atActionClick() {
                QnTrackUtil.ctrlClick("Page_trisession", "a21ah.8227809", "button-aite");

                // Uses the no-argument getAccountId(), while the other handlers here use the
                // fragment-based accountId.
                Intent intent = openIMManager.getKit(getAccountId()).getAtMsgListActivityIntent(context, conversation);
                context.startActivity(intent);
            }
        });
        actionBar.addAction(wwAtAction);


        actionBar.setOnTextTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking fires before navigation. Custom conversations are not tracked but still
                // open the device page.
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
                    // Cast relies on Tribe conversations carrying a YWTribeConversationBody.
                    YWTribeConversationBody tribeConversationBody = (YWTribeConversationBody) conversation.getConversationBody();
                    Intent tribeInfo = YWExtraActivity.getTribeSettingActivity(openIMManager.getUserContext(accountId), tribeConversationBody.getTribe().getTribeId());
                    fragment.startActivityForResult(tribeInfo, REQ_CODE_TRIBE_PROFILE);

                }else if(conversation.getConversationType() == YWConversationType.Custom){
                    MyDeviceInfoActivity.start(fragment.getActivity(),accountId);
                }
            }
        });


        // Tribe and AMPTribe map to TRIBE_NORMAL. Any other type becomes MY_COMPUTER when the
        // talker is this account, and otherwise stays P2P.
        WWConversationType wwConversationType = WWConversationType.P2P;
        if (conversation.getConversationType() == YWConversationType.Tribe || conversation.getConversationType() == YWConversationType.AMPTribe) {
            wwConversationType = WWConversationType.TRIBE_NORMAL;
        } else {
            if (TextUtils.equals(getTalkerId(conversation), accountId)) {
                wwConversationType = WWConversationType.MY_COMPUTER;
            }
        }

        // True only for these two exact conversation ids. It is passed to WWChatCustomAction as
        // its third argument.
        boolean isNormalConversation = "cnnotify\u5de5\u4f5c\u901a\u77e5".equals(conversation.getConversationId())
                || "cnnotify\u56e2\u961f\u7ba1\u7406".equals(conversation.getConversationId());


        /**加入联系人标题栏中**/
        customAction = new WWChatCustomAction(
                fragment.getActivity(),
                wwConversationType,
                isNormalConversation
        );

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
                    Intent tribeInfo = YWExtraActivity.getTribeSettingActivity(openIMManager.getUserContext(accountId), body.getTribe().getTribeId());
                    fragment.startActivityForResult(tribeInfo, REQ_CODE_TRIBE_PROFILE);
                } else if (conversation.getConversationType() == YWConversationType.AMPTribe) {//官方群

                }

            }
        });
        actionBar.addAction(customAction);


        // The @ action is shown only for Tribe conversations whose user context appid is not
        // 164738. P2P, MY_COMPUTER and AMPTribe conversations always hide it.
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
            conversation.getMessageLoader().removeMessageListener(messageListener);
        }
        // The listener keeps its own copy of the title text, which it restores when the input
        // status returns to 0.
        messageListener = new YWMessageListenerImp(getTitle(conversation, accountId), actionBar);
        conversation.getMessageLoader().addMessageListener(messageListener);


        mConversation = conversation;

        // These three calls read the actionBar field through getTitleTextView, so they must run
        // after actionBar is inflated above.
        customActionBarStyle(fragment, context, wwConversationType, conversation);
        setTitleTextViewListener(fragment, conversation);
        resetTitleOnlineStatus(context, conversation);


        IMChattingBizService service = mChattingFragmentReference.get();


        // Clears only the top padding and keeps the left, right and bottom values.
        actionBar.setPadding(actionBar.getPaddingLeft(), 0 , actionBar.getPaddingRight() , actionBar.getPaddingBottom());



        // showCustomMenu is left empty, so custom menus requested through this title bar show
        // nothing.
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
        // Needs an attached fragment, because getActivity() is used without a null check. A
        // missing or blank key_tab_code returns false and leaves the back action to finish the
        // activity.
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
                // Opens the main desktop on the tab named by key_tab_code, with the slide menu
                // kept closed.
                UIPageRouter.startActivity(activity,"main_desktop",args);
                return true;
            }
        }
        return false ;
    }

    private ActionBar.TextAction cancelAction;
    private WWNewMsgReturnAction returnAction;
    private WWAtAction wwAtAction;
    private ClipboardManager clipboardManager;
    private WWChatCustomAction customAction;

    /**
     * Static nested class holding only a weak reference, so a registered listener keeps neither
     * the ActionBar nor this advice alive.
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
         * Status 0 restores the stored title; any other value shows the "inputting" string. Once
         * the ActionBar is collected, status changes are ignored.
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
        return actionBar.getTitleTextView();
    }
    /**
     * 设置状态
     *
     * @param context
     * @param conversation
     */
    private void resetTitleOnlineStatus(Context context, YWConversation conversation) {
        // Valid only after getCustomTitleView has set actionBar.
        TextView title = getTitleTextView();
        //设置初始compound drawable
        Drawable[] drawables = title.getCompoundDrawables();
        if (conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.SHOP) {
            //在线状态
            boolean isOnline = openIMController.isContactOnline(getAccountId(), conversation.getConversationId());
            int resource = offlineDrawableRes;
            if (isOnline) {
                resource = onlineDrawableRes;
            }
            Drawable onlineDrawable = context.getResources().getDrawable(resource);
            if (onlineDrawable != null) {
                // setCompoundDrawables does not size drawables itself, so bounds are set to the
                // intrinsic size here; without them the icon would not appear.
                onlineDrawable.setBounds(new Rect(0, 0, onlineDrawable.getIntrinsicWidth(), onlineDrawable.getIntrinsicHeight()));
            }
            title.setCompoundDrawables(drawables[0], drawables[1], onlineDrawable, drawables[3]);
        } else {
            // Other conversation types get the existing four drawables back unchanged.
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
        TextView title = getTitleTextView();
        // Long press copies the tribe id for tribes, or the raw user id for anything else.
        // Returning true consumes the press, so no normal click follows it.
        title.setLongClickable(true);
        title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (conversation.getConversationType() == YWConversationType.Tribe) {//群 copy群id
                    YWTribeConversationBody body = (YWTribeConversationBody) conversation.getConversationBody();
                    Utils.copyToClipboard(fragment.getActivity(), String.valueOf(body.getTribe().getTribeId()));
                   ToastUtils.showShort(fragment.getActivity(), R.string.ww_chat_copied_tribe);
                } else {
                    // Copies the result of UserNickHelper.getRawUserID on the conversation id, not
                    // the conversation id itself.
                    Utils.copyToClipboard(fragment.getActivity(), UserNickHelper.getRawUserID(conversation.getConversationId()));
                   ToastUtils.showShort(fragment.getActivity(), R.string.ww_chat_copied_nick);
                }
                return true;
            }
        });
    }

}
