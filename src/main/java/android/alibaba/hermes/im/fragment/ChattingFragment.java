/*
 * Runs one chat conversation screen. onCreate reads the launch arguments into fields and registers
 * the fragment as a listener with the connection service, the translation presenter and the
 * business-card presenter. It then builds the inner ChatMessageViewer and hands it to a
 * PresenterChatImpl, which loads messages and pushes item lists back through showChatItems.
 * Sending text, cards, media and voice goes through the same block-setting and login checks before
 * reaching the message service; most send paths also trigger knock replies, and text sends a
 * pending reply card first. A float area above the input shows an inquiry card, a dynamic card
 * built from the latest chat relation, or a running-meeting entrance; keyboard and card-panel
 * state decide whether it is visible. Lifecycle callbacks mark messages read, save and restore
 * drafts and remove listeners; destroyChatContext does its work only once.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.im.ChatAssistantActivity;
import android.alibaba.hermes.im.ChattingActivity;
import com.alibaba.hermes.im.ChattingRecordActivity;
import com.alibaba.hermes.im.ReportGuaranteeActivity;
import com.alibaba.hermes.im.adapter.ChatAdapter;
import android.alibaba.hermes.im.businesssupport.ChatSupportBusinessManager;
import android.alibaba.hermes.im.control.IInputPluginView;
import android.alibaba.hermes.im.control.InputView2;
import android.alibaba.hermes.im.control.reply.ReplyControl;
import android.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import android.alibaba.hermes.im.control.translate.dialog.TranslateOpenGuideDialog;
import android.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import android.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import android.alibaba.hermes.im.db.ChatFlagDbManager;
import android.alibaba.hermes.im.db.QueryCallback;
import android.alibaba.hermes.im.login.ImLoginFailedTipsView;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.HermesCustomMessage;
import com.alibaba.hermes.im.model.IMFeedbackFloatChatMsg;
import android.alibaba.hermes.im.model.IMProductCardChatMsg;
import android.alibaba.hermes.im.model.IMProductCardMessageInfo;
import com.alibaba.hermes.im.model.LatestChatRelation;
import android.alibaba.hermes.im.model.impl.BottomActionChattingItem;
import android.alibaba.hermes.im.model.impl.ContactsChattingItem;
import android.alibaba.hermes.im.model.impl.IcbuSystemMessageChattingItem;
import android.alibaba.hermes.im.model.impl.TextChattingItem;
import com.alibaba.hermes.im.model.impl.TextSendTranslateChatItem;
import android.alibaba.hermes.im.model.impl.TextWithTranslateChattingItem;
import android.alibaba.hermes.im.model.impl.TimeChattingItem;
import android.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import com.alibaba.hermes.im.presenter.AbsChatViewer;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.presenter.PresenterChatImpl;
import android.alibaba.hermes.im.presenter.PresenterTranslate;
import android.alibaba.hermes.im.presenter.PresenterTranslateImpl;
import android.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.ChatRecord;
import android.alibaba.hermes.im.util.AudioHelper;
import android.alibaba.hermes.im.util.FlutterSearchHelper;
import android.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import android.alibaba.hermes.im.util.ScreenShotUtil;
import android.alibaba.hermes.im.util.UrlCardUtil;
import android.alibaba.hermes.im.view.ChatFloatCardLayout;
import android.alibaba.hermes.im.view.EmojiTextView;
import android.alibaba.hermesbase.pojo.IMFeedbackChatMsg;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.conversation.ImConversationService;
import com.alibaba.im.common.message.ChatContext;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.im.common.message.ImMessageService;
import android.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.ImSendCallback;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;
import android.alibaba.im.common.model.AvailableAccount;
import android.alibaba.im.common.model.card.CardParam;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.im.common.model.media.FileChooserItem;
import android.alibaba.im.common.model.translate.TranslateInfo;
import android.alibaba.im.common.model.translate.TranslateResultWrapper;
import android.alibaba.im.common.pojo.RunningMeetingInfo;
import com.alibaba.im.common.presenter.Forward;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.im.common.utils.HermesUtils;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.inquirybase.base.InquiryInterface;
import android.alibaba.inquirybase.pojo.AlgorithmData;
import android.alibaba.inquirybase.pojo.FeedbackMessageFormForProduct;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.service.ImServiceWxImpl;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.LocalSystemAction;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.alibaba.support.base.model.IMTAOrderMessage;
import android.alibaba.support.base.model.IMTAOrderMessageInfo;
import android.alibaba.support.base.model.IMWholesaleMessage;
import android.alibaba.support.base.model.ImQuoteMessage;
import android.alibaba.support.base.model.ImWholesaleMessageInfo;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.NirvanaFileUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.TimeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.async.extension.Job2;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.intl.product.base.pojo.BulkProductInfo;
import com.alibaba.android.intl.product.base.pojo.ProductCommonInfo;
import com.alibaba.android.intl.product.base.pojo.SourcingPrice;
import com.alibaba.android.intl.product.base.pojo.SourcingSKUInfo;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.privetec.inner.mtop.bean.JoinMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.SellerMemberInfo;
import com.alibaba.icbu.cloudmeeting.inner.utils.MeetingOperationUtil;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchPanelFrameLayout;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话聊天窗口片段
 */
public class ChattingFragment extends MaterialParentBaseFragment implements InputView2.OnInputTranslateListener, InputView2.OnResizeChangeListener,
        PresenterTranslate.OnTranslateConfigChangeListener, PresenterTranslate.OnTranslateUpdateListener, ImSendCallback, Forward,
        PresenterBusinessCard.BusinessCardViewer, ImConnectionListener,
        SwipeRefreshLayout.OnRefreshListener, KPSwitchPanelFrameLayout.OnKeyboardChangeListener, OnItemClickListener {

    /**
     * The what-code of the delayed message that triggerSeriousInquiry posts to mReadCheckHandler;
     * mCallback acts on no other code.
     */
    private final static int READ_CHECK = 1;
    //接收翻译降级提示是否已展示
    private final static String SHARED_PREF_REC_TRANSLATE_TIPS = "chatting_translate_degrade_tips";

    //悬浮卡片类型 key
    private final static int FLOAT_CARD_TYPE_KEY = R.id.id_float_card_type;

    //聊天消息的控制器
    private AbsChatViewer mAbsChatViewer;

    /**
     * Created in onCreate with mAbsChatViewer as its view side: it loads, lists, sends and locally
     * inserts messages, and results come back through ChatMessageViewer.showChatItems.
     */
    private PresenterChat mPresenterChat;
    /**
     * Obtained from PresenterTranslateImpl.getInstance(); this fragment adds itself as config and
     * update listener in onCreate and removes itself in onDestroyView.
     */
    PresenterTranslate mPresenterTranslate;
    /**
     * Set only through setTargetContactInfo; until then getCompanyId returns null and
     * getTargetAliId has no fallback.
     */
    private ContactInfo mTargetContactInfo;
    private String mSelfLoginId;
    private String mSelfAliId;
    private String mTargetAliId;
    private String mTargetLoginId;
    /**
     * Filled in onCreate only when no target login id was passed and the conversation is not a
     * paas one; otherwise getTargetLongLoginId asks ChattingActivity for it.
     */
    private String mTargetLongLoginId;
    /**
     * For a tribe this id doubles as the target id returned by getTargetId.
     */
    private String mConversationId;
    private String mDefaultMsg;
    private String mProductId;
    /**
     * JSON describing a card to float or send. sendExtMessageByNewChannel sets it to null after
     * handling it, and result code 9925 can replace it.
     */
    private String mExtMsg;
    /**
     * When true, initFloatLayout sends the described card at once instead of previewing it in the
     * float area.
     */
    boolean mAutoSendCard = false;
    boolean mBusinessCard = false;
    /**
     * While true, updateFloatCard and updateFloatMainLayoutVisible return early so the meeting
     * entrance is not covered by a float card.
     */
    boolean mShowFloatMeetingEntrance = false;
    private String mFromPage;
    //发送特殊询盘需要的属性
    private boolean mSellerSeriousOpen;
    /**
     * Written by the network job in triggerSeriousInquiry from the first hit rule, and read later
     * in mCallback as one of four conditions for inserting the serious-inquiry message.
     */
    private boolean mSatisfySerious;
    private boolean mNonWholesale;
    /**
     * Cleared after replyKnockMessage succeeds, so the knock reply is sent at most once per
     * successful reply.
     */
    private String mKnockId;
    private String mKnockEncryId;
    private boolean mIsTribe;
    /**
     * Message to scroll to and highlight; while set in a paas conversation, scrolling toward the
     * end can load newer messages, and opening the keyboard clears it and reloads.
     */
    private String mSearchMsgId;
    /**
     * Read from the "timeStamp" argument, which newInstance does not put, so fragments built
     * through newInstance get -1.
     */
    private long mSearchMessageTimeStamp;
    /**
     * Set by the resize listener when the content shrinks by more than a status bar height; the
     * next list drag hides the input panels and clears it.
     */
    private boolean mContentCollapsed;
    private ProductCommonInfo mProductCommonInfo;
    private BulkProductInfo mProductContent;
    /**
     * Cleared in initFloatLayout, onPause and sendFloatCardKnock; sendFloatCardKnock sends the
     * float card only while this is true.
     */
    private boolean mIsFloatEffective = false;
    private TradeAssuranceListModel.TradeAssuranceListItem mKeyOrder = null;
    /**
     * Set once the empty-chat secure tip has been posted, so addSecureTipMessage returns early
     * afterwards.
     */
    private boolean mHasExecutorSecureTip;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; delayed UI work is
     * posted here and onDestroy clears all of it.
     */
    private final Handler handler = new Handler();
    /**
     * At most one guide dialog is kept: both guide methods dismiss the previous one before showing
     * a new one.
     */
    private TranslateOpenGuideDialog mOpenGuideDialog;
    private HermesModuleOptions mHermesModuleOptions;
    /**
     * 0 is the normal chat with an input bar and float card; other values hide the input and skip
     * the float card, and 2 also disables long-click actions.
     */
    private int mChatType = 0;

    /**
     * Inquiry float card; after the user's own newest message arrives it is hidden and the
     * reference dropped.
     */
    private ChatFloatCardLayout mChatFloatCardLayout;
    /**
     * Created lazily in triggerSeriousInquiry around mCallback, on the looper of the thread that
     * first sends English text.
     */
    private Handler mReadCheckHandler;
    /**
     * The read check is scheduled only once, on the first qualifying send.
     */
    private boolean mFirstSendContent = true;
    private boolean mDestroyCalled = false;
    private OnLoadCallback mOnLoadCallback;

    /**
     * 聊天卡片面板是否展开
     */
    public boolean mCardActive = false;
    /**
     * Product id of the current float product card, updated in initFloatLayout when
     * mProductContent has a different id.
     */
    private String mSendFloatCardKey;
    /**
     * Guard so sendHookMessageByNewChannel sends the hook product card at most once.
     */
    private boolean mSendHookMessageByNewChannel;
    /**
     * Set when the post-order dialog fills the draft, so the matching send is tracked once.
     */
    private boolean mIsAutoFillPostOrderDraft;

    private ViewStub mFloatCardViewStub;
    /**
     * Null until the float stub is inflated; inflateFloatCardViewStub uses a non-null value as its
     * "already inflated" flag.
     */
    private ViewGroup mFloatMainLayout;
    private ViewGroup mFloatRunningMeetingEntrance;
    /**
     * Latest running meeting; the entrance click listener reads this field at click time, so it
     * joins the newest meeting reported.
     */
    private RunningMeetingInfo mRunningMeetingInfo;
    private TextView tvTargetName;
    private FreeBlockCardView mFloatCardView;
    private ImLoginFailedTipsView mImLoginTipsView;
    private ImMessageService mImMessageService;
    /**
     * Built on the first getImTarget call and then reused, so later id changes do not reach it.
     */
    private ImTarget mImTarget = null;
    private View mFragmentView;
    /**
     * elapsedRealtime when the first page was shown; trackMsgLoadShowTime subtracts the activity's
     * start time from it.
     */
    private long mLoadMessagesEnd;
    /**
     * Lives in the activity layout, not in this fragment's view, and is looked up from the
     * activity in onCreateView.
     */
    InputView2 mInputView;
    //====================
    private RecyclerView mRecyclerView;
    private ChatAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    //====================

    public static ChattingFragment newInstance(String selfLoginId, String selfAliId, String targetId,
                                               String targetName, String msg, String productId, String extMsg,
                                               boolean autoExtMsg, String fromPage, String knockId, String knockEncryId,
                                               boolean businessCardSend, String messageId, ProductCommonInfo productCommonInfo,
                                               int chatType, boolean nonWholesale,String targetAliId, String targetLoginId) {
        // The argument keys below are the contract with onCreate; renaming a key on one side only
        // makes onCreate read null or a default.
        ChattingFragment fragment = new ChattingFragment();
        Bundle args = new Bundle();
        args.putString("_self_id", selfLoginId);
        args.putString("_self_aliId", selfAliId);
        args.putBoolean("_name_business_card_send", businessCardSend);
        args.putString("_conversationId", targetId);
        args.putString("_target_aliId", targetAliId);
        args.putString("_target_loginId", targetLoginId);
        args.putString("_target_name", targetName);
        args.putString("_default_msg", msg);
        args.putString("_product_id", productId);
        args.putString("_ext_msg", extMsg);
        args.putString("_name_message_id", messageId);

        // A business-card send without an ext message gets a synthetic one of type "8", which
        // sendExtMessageByNewChannel turns into a card with mType 1.
        if (businessCardSend && TextUtils.isEmpty(extMsg)) {
            HermesCustomMessage customMessage = new HermesCustomMessage();
            customMessage.customInfoType = "8";
            try {
                extMsg = JsonMapper.getJsonString(customMessage);
                args.putString("_ext_msg", extMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        args.putBoolean("_auto_ext", autoExtMsg);
        args.putString("_from_page", fromPage);
        args.putString("_name_knock_id", knockId);
        args.putString("knockEncryId", knockEncryId);
        args.putSerializable("_name_product_sku_info", productCommonInfo);
        args.putInt("_name_chat_type", chatType);
        args.putBoolean("name_non_wholesale", nonWholesale);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 1、支持参数传递
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads every argument into fields, resolves missing ids, wires presenters and services,
        // and starts the first loads; much of this runs before the view exists.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments there is no conversation to show, so the host activity is finished.
        if (args == null) {
            getActivity().finish();
            return;
        }
        mHermesModuleOptions = HermesManager.getHermesModuleOptions();
        // Enables reply on the options object that ChatMessageViewer later hands out through
        // getHermesModuleOptions.
        mHermesModuleOptions.setEnableReply(true);
        mSelfLoginId = args.getString("_self_id");
        mSelfAliId = args.getString("_self_aliId");
        mTargetAliId = args.getString("_target_aliId");
        mTargetLoginId = args.getString("_target_loginId");
        mConversationId = args.getString("_conversationId");
        mDefaultMsg = args.getString("_default_msg");
        mProductId = args.getString("_product_id");
        mExtMsg = args.getString("_ext_msg");
        mAutoSendCard = args.getBoolean("_auto_ext");
        mBusinessCard = args.getBoolean("_name_business_card_send", false);
        mFromPage = args.getString("_from_page");
        mKnockId = args.getString("_name_knock_id");
        mKnockEncryId =  args.getString("knockEncryId");
        mSearchMsgId = args.getString("_name_message_id");
        mSearchMessageTimeStamp = args.getLong("timeStamp", -1L);
        mProductCommonInfo = (ProductCommonInfo) args.getSerializable("_name_product_sku_info");
        mChatType = args.getInt("_name_chat_type", 0);
        mNonWholesale = args.getBoolean("name_non_wholesale", false);

        // Fall back to the current member account when the caller passed no own ids.
        if (TextUtils.isEmpty(mSelfLoginId)) {
            mSelfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        }

        if (TextUtils.isEmpty(mSelfAliId)) {
            mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }

        // Only non-paas conversation ids encode the peer, so only then is the login id derived
        // from the conversation id; paas chats rely on the argument or on ChattingActivity.
        if(TextUtils.isEmpty(mTargetLoginId)&&!ImUtils.paasConversation(mConversationId)){
            // 由会话 id 推导对方的 loginId
            mTargetLongLoginId = mConversationId;
            mTargetLoginId = ImUtils.getLoginIdByLongId(mTargetLongLoginId);
        }

        // Drives getTargetId, read marking, block tips, the secure tip and whether any float card
        // is shown.
        mIsTribe = ImUtils.isTribe(mConversationId);

        // Lets onReConnected reload messages after a reconnect; unregistered in
        // destroyChatContext.
        ImContextFactory.getInstance().with().registerConnectionListener(this);

        mPresenterTranslate = PresenterTranslateImpl.getInstance();
        mPresenterTranslate.addTranslateConfigChangeListener(this);
        mPresenterTranslate.addTranslateUpdateListener(this);

        // The business-card presenter is a shared instance, so it is reconfigured for this chat
        // here; the viewer registration is removed in onDestroyView.
        PresenterBusinessCard presenterBusinessCard = PresenterBusinessCard.getInstance();
        presenterBusinessCard.setScene("chat");
        presenterBusinessCard.setContactLoginId(getTargetId());
        presenterBusinessCard.setTargetAliId(getTargetAliId());
        presenterBusinessCard.setSelfLoginId(mSelfLoginId, mSelfAliId);
        presenterBusinessCard.addBusinessCardViewer(this);

        // The viewer must exist before PresenterChatImpl, which receives it to push item lists
        // back.
        mAbsChatViewer = new ChatMessageViewer(getActivity(), getPageInfo());
        mImMessageService = ImEngine.with().getImMessageService();
        mImMessageService.setContext(getActivity());
        mImMessageService.setPageInfo(getPageInfo());
        mPresenterChat
                = new PresenterChatImpl(
                getActivity(),
                mAbsChatViewer,
                this,
                mSelfLoginId,
                mConversationId,
                getTargetUser(),
                getTargetAliId(),
                getTargetLoginId(),
                mIsTribe);
        mPresenterChat.setChatType(mChatType);
        // Created here rather than in onCreateView because checkLoadChatMessageAgain below can
        // start loading before the view exists; onCreateView attaches it to the list.
        mAdapter = new ChatAdapter(getActivity());
        mAdapter.setOnItemClickListener(this);


        // Starts loading unless ChattingActivity already preloaded the messages.
        checkLoadChatMessageAgain();
        // Must run before any send so that getMsgExtraScene returns the quotation scene.
        buildMsgExtSceneIfFromRFQ();
        HermesBizUtil.setPPCTrackEvent(getActivity(), mProductId, mFromPage);
        checkSellerSeriousOpen();
        requestProductCard();
        checkAccountIsBlocked();
        registerLocalBroadcastReceiver();
        // Unread-count tracking only; any exception is swallowed so it cannot stop setup.
        try {
            ImConversationService conversationService = ImEngine.with().getImConversationService();
            int unreadCount = conversationService.getUnreadNum(mConversationId);
            TrackMap map = new TrackMap("convId", mConversationId).addMap("count", unreadCount);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "unreadMsgCount", map);
        } catch (Exception e) {
            /** 单独埋点 不影响流程 */
        }

        // A deep-link URI, when present, is handed to the business-support manager together with
        // the presenter.
        if(getActivity()!=null){
            Uri uri = getActivity().getIntent().getData();
            if(uri!=null)
                ChatSupportBusinessManager.onCreate(uri,getActivity(),mPresenterChat);
        }
    }


    /**
     * 1、布局文件引用
     * 2、会话列表
     * 3、基础控件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the list, refresh layout, input view and float stub, and connects scrolling to
        // paging, translation and read marking.
        View root = inflater.inflate(R.layout.fragment_hermes_im_chatting, container, false);
        mFragmentView = root;
        mSwipeRefreshLayout = root.findViewById(R.id.id_refresh_view_frag_hermes_chatting);
        ResizeLinearLayout resizeLinearLayout = root.findViewById(R.id.id_control_helper);
        mRecyclerView = root.findViewById(R.id.id_list_view_fragment_hermes_chatting);
        // Looked up in the activity, so the activity layout must contain this id before the view
        // is created.
        mInputView = getActivity().findViewById(R.id.id_input_view_fragment_hermes_chatting);
        mFloatCardViewStub = root.findViewById(R.id.id_float_card_viewstub);
        //禁止条目刷新动画
        mRecyclerView.setItemAnimator(null);
        resizeLinearLayout.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldW, int oldH) {
                // A width change is a rotation, not a keyboard, so it is ignored.
                if (w != oldW) {
                    return;
                }

                // Example: oldH 1800, h 1100 and a 72 px status bar give a 700 px shrink, so
                // mContentCollapsed becomes true and the next drag hides the input panels.
                if (oldH > h && (oldH - h) > ScreenSizeUtil.getStatusBarHeight(getActivity())) {
                    mContentCollapsed = true;
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.dpl_colorPrimary));
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        final int touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy of at least one touch slop means moving toward newer messages at the
                // end of the list.
                if (dy >= 0 && dy >= touchSlop) {//上滑
                    // Newer pages load only for paas conversations opened at a searched message,
                    // when no load is running and more exist; showChatItems clears both flags.
                    if (!isNewMsgLoading && hasMoreNewMsg && ImUtils.paasConversation(mConversationId) && !TextUtils.isEmpty(mSearchMsgId)) {
                        int last = mLinearLayoutManager.findLastVisibleItemPosition();
                        // Example: 50 items and last visible 48 gives 48 > 47, so loading starts
                        // within the last three rows.
                        if (last > mAdapter.getItemCount() - 3) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            isNewMsgLoading = true;
                            mPresenterChat.loadNewMessages();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // The first drag after the keyboard shrank the content hides all input panels.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mContentCollapsed) {

                    mInputView.hideAllControl();
                    mContentCollapsed = false;
                }

                // Translation and read marking wait for the list to stop so they only cover rows
                // that stay visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mPresenterTranslate.isReceiveAutoEnable()) {
                        translateVisibleMessages();
                    }

                    markAndCheckMessagesReadStatus();
                }
            }
        });

        // Chat type 0 keeps bottom padding for the input bar; other types remove padding and hide
        // the input.
        if (mChatType == 0) {
            mRecyclerView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen_standard_s12));
        } else {
            mRecyclerView.setPadding(0, 0, 0, 0);
            mInputView.setVisibility(View.GONE);
        }
        // All callbacks are set before initBaseInfo so the input view is fully wired when it
        // starts.
        mInputView.setOnSendCallback(this);
        mInputView.setPresenterChat(mPresenterChat);
        mInputView.setPresenterTranslate(mPresenterTranslate);
        mInputView.setOnKeyboardChangeListener(this);
        mInputView.setPageTrackInfo(getPageInfo());
        mInputView.setResizeChangeListener(this);
        mInputView.setOnInputTranslateListener(this);
        mInputView.initBaseInfo(mSelfLoginId, mConversationId, getCompanyId(), mDefaultMsg, mFromPage);
        // Needs mInputView set, because the float previews go through its reply control.
        initFloatLayout();

        mImLoginTipsView = root.findViewById(R.id.id_login_tips_in_chatting);
        mImLoginTipsView.setShowConnecting(false);
        mImLoginTipsView.setImTrackFrom("Chat");
        mImLoginTipsView.setOnShowHideListener(new ImLoginFailedTipsView.OnShowHideListener() {
            @Override
            public void onLoginTipsShow(boolean show) {
                // Posted so the tip has its measured height; scrolling by it keeps the newest
                // messages in view.
                if (show && mRecyclerView != null) {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.scrollBy(0, mImLoginTipsView.getHeight());
                        }
                    });
                }
            }
        });

        setInputContentIfHasDraft();

        /*是否自动弹出视频/语音选择框*/
        boolean showVideoChooseDialog = false;
        // The deep-link query supplies bizType and whether to open the video/voice chooser; "true"
        // and "1" both mean yes.
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            mBizType = uri.getQueryParameter("bizType");
            String tempParam = uri.getQueryParameter("showVideoChooseDialog");
            if ("true".equals(tempParam) || "1".equals(tempParam)) {
                showVideoChooseDialog = true;
            } else {
                showVideoChooseDialog = false;
            }
        }
        mInputView.setBizType(mBizType);
        if (showVideoChooseDialog && getActivity() instanceof ChattingActivity) {
            // The chooser opens after 2 s and only if the fragment is still attached to a
            // ChattingActivity.
            mInputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((ChattingActivity) getActivity()).showVideoVoiceDialog(true);
                    }
                }
            }, 2000);
        }

        return root;
    }


    /**
     * 1、拉取悬浮卡片
     * 2、展会场景检查名片
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fetches the float card now that the view exists; the exhibition biz type also checks for
        // a business card.
        super.onViewCreated(view, savedInstanceState);
        getLatestChatRelationEvent();
        if ("exhibition".equals(mBizType)) {
            mPresenterChat.checkShowBusinessCard();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the listener registrations made in onCreate, destroys the input view and reports
        // the load time.
        super.onDestroyView();
        PresenterBusinessCard.getInstance().removeBusinessCardViewer(this);
        mPresenterTranslate.removeTranslateConfigChangeListener(this);
        mPresenterTranslate.removeTranslateUpdateListener(this);
        mInputView.destroy();
        trackMsgLoadShowTime();
    }

    /**
     * ChattingActivity may have preloaded messages; record and assistant activities load here;
     * other hosts do not load from here.
     */
    private void checkLoadChatMessageAgain() {
        Activity activity = getActivity();
        if (activity instanceof ChattingActivity) {
            if (!((ChattingActivity) activity).isPreLoadChatMessage()) {
                loadChatMessage();
            }
        } else if (activity instanceof ChattingRecordActivity || activity instanceof ChatAssistantActivity) {
            loadChatMessage();
        }
    }

    /**
     * Scrolls to nothing; it only blinks the row of the given message if that row is currently
     * laid out.
     */
    private void highlightSpecialMessage(final String messageId) {
        final String msgId;
        // A search id may carry a suffix after the "wangxingTime:" marker; only the part before it
        // is the message id, e.g. "m1wangxingTime:99" gives "m1".
        String[] s = messageId.split("wangxingTime:");
        if (s != null && s.length == 2) {
            msgId = s[0];
        } else {
            msgId = messageId;
        }
        // Delayed 700 ms so the freshly set list has been laid out.
        handler.postDelayed(() -> {
            if (!isActivityAvaiable()) {
                return;
            }
            // position counts items until the first text item with the matching id; matching
            // non-text items do not stop the loop, and without a match position equals the item
            // count so findViewByPosition returns null.
            int position = 0;
            for (ChattingMultiItem<ImMessage> item : mAdapter.getArrayList()) {
                if (msgId.equals(item.getData().getId())) {
                    if (item instanceof TextChattingItem || item instanceof TextWithTranslateChattingItem) {
                        break;
                    }
                }
                position++;
            }
            View view = mLinearLayoutManager.findViewByPosition(position);
            if (view != null) {
                HermesUtils.blinkMsgView(view);
            }
        }, 700);
    }

    /**
     * Asks the backend whether the peer account can be messaged and shows or hides the input bar
     * to match.
     */
    private void checkAccountIsBlocked() {
        if (TextUtils.isEmpty(getTargetId())) {
            return;
        }

        // Bound to this fragment and run on the network queue; an available account shows the
        // input only for chat type 0, an unavailable one hides it and passes the alert text on.
        Async.on(this, new Job<AvailableAccount>() {
            @Override
            public AvailableAccount doJob() throws Exception {
                return BizBusinessCard.getInstance().checkAccountAvailable(getTargetId());
            }
        }).success(new Success<AvailableAccount>() {
            @Override
            public void result(AvailableAccount value) {
                if (!isActivityAvaiable() || value == null) {
                    return;
                }

                if (value.available) {
                    if (mChatType == 0) {
                        mInputView.setVisibility(View.VISIBLE);
                    }
                    if (mOnLoadCallback != null) {
                        mOnLoadCallback.onAccountEnabled();
                    }
                } else {
                    mInputView.setVisibility(View.GONE);
                    if (mOnLoadCallback != null) {
                        mOnLoadCallback.onAccountDisabled(value.alert);
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * mSearchMsgId decides whether the presenter loads around a searched message or the latest
     * page.
     */
    private void loadChatMessage() {
        if (mPresenterChat != null) {
            mPresenterChat.loadMessage(mSearchMsgId);
        }
    }

    @Override
    public void onScreenRotate(int orientation) {
        super.onScreenRotate(orientation);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetLatestPrice() {
        String activityId = (getActivity() instanceof ParentBaseActivity) ?
                ((ParentBaseActivity) getActivity()).getActivityId() : "";
        //判断产品来源
        if (mProductContent != null || mProductCommonInfo != null) {
            try {
                FeedbackMessageFormForProduct messageForm = new FeedbackMessageFormForProduct();
                messageForm.subject = getContext().getString(R.string.contact_supplier_inquiry_about_your_product);
                messageForm.companyId = getCompanyId();
                if (mProductCommonInfo == null) {
                    mProductCommonInfo = new ProductCommonInfo();
                    mProductCommonInfo.productId = mProductContent.productId;
                    mProductCommonInfo.subject = mProductContent.title;
                    mProductCommonInfo.summaryImgUrl = mProductContent.imageUrl;
                    mProductCommonInfo.sourcingTradeInfo = new SourcingSKUInfo();
                    mProductCommonInfo.sourcingTradeInfo.price = new SourcingPrice();
                    mProductCommonInfo.sourcingTradeInfo.price.formatPrice = mProductContent.fobPrice;
                    try {
                        // The BigDecimal constructor throws on non-numeric text such as "10
                        // pieces"; then both the quantity and its unit stay unset but the rest of
                        // the product is used.
                        mProductCommonInfo.sourcingTradeInfo.price.minOrderQuantity = new BigDecimal(mProductContent.minOrderQuantity);
                        mProductCommonInfo.sourcingTradeInfo.price.minOrderQuantityUnit = mProductContent.fobPriceUnit;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                messageForm.productId = mProductCommonInfo.productId;
                //默认的询盘内容
                messageForm.defaultContent = getString(R.string.contact_supplier_i_interested_in_your_product) + " "
                        + (mProductCommonInfo.subject == null ? "" : mProductCommonInfo.subject)
                        + getString(R.string.contact_supplier_glp_default_content);
                AliSourcingHermesRouteImpl.jumpToPageFeedbackMessageSendFromGLP(getActivity(), messageForm, mProductCommonInfo, getTargetId(), activityId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without either product source the user picks a product instead of sending an inquiry
            // form.
            HermesBizUtil.jumpToSelectProduct(getActivity(), activityId, getCompanyId(), getTargetId());
        }
        // Tracked on both branches.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "send_card_get_latest_price");
    }


    /**
     * Public and idempotent through mDestroyCalled, so the host can call it before onDestroy
     * without double cleanup.
     */
    public void destroyChatContext() {

        if (mDestroyCalled) {
            return;
        }
        mDestroyCalled = true;
        // 语音资源回收
        AudioHelper.getInstance().stopPlay();

        if (mPresenterChat != null) {
            mPresenterChat.onDestroy();
        }

        ImContextFactory.getInstance().with().unregisterConnectionListener(this);
    }

    /**
     * 1、释放会话资源并取消注册连接监听
     * 2、取消注册本地广播
     */
    @Override
    public void onDestroy() {
        // Releases the chat context, pending posts, cached card views and the local receiver.
        super.onDestroy();
        destroyChatContext();

        // Clears every pending post on this handler, such as highlight, secure tip, meeting query
        // and card refresh, so none runs after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        PresenterBusinessCard.getInstance().clearFbBizCardViewCache();

        if (mLocalBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalBroadcastReceiver);
        }

        ChatSupportBusinessManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result clears the pending business-card auto-send flag and is still forwarded
        // to the input view.
        if (resultCode != Activity.RESULT_OK) {
            AppCacheSharedPreferences.putCacheBoolean(getContext(), "need_auto_send_card", false);
            if (mInputView != null) {
                mInputView.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            // 9925 brings a new ext message that replaces the float card; it is not forwarded.
            if (requestCode == 9925) {
                String extMessage = data.getStringExtra("_ext_msg");
                if (!TextUtils.isEmpty(extMessage)) {
                    mExtMsg = extMessage;
                    initFloatLayout();
                }
                return;
            } else if (requestCode == 9930) {
                mSearchMsgId = data.getStringExtra("search_item_id");
                loadChatMessage();
                return;
            } else if (requestCode == 9933) {
                if (mPresenterChat != null) {
                    List<ImMessage> seriousList = mPresenterChat.listMessages(ImMessageElement.MessageType._TYPE_SYSTEM_ACTION);
                    seriousList = LocalSystemAction.filterMessages(seriousList, "[serious_message]");
                    if (seriousList != null && seriousList.size() > 0) {
                        for (ImMessage message : seriousList) {
                            ImContextFactory.getInstance().with().getMessageService().deleteMessage(message, null);
                        }
                    }
                    return;
                }
            } else if (requestCode == 9934) {
                   FlutterRouterResponse response = FlutterInterface.getInstance().getFlutterRouterResponse(data);
                   if(response!=null&&response.success&&response.result!=null){
                        boolean isChanged = Boolean.parseBoolean((String) response.result.get("isChanged"));
                        boolean show_company = Boolean.parseBoolean((String) response.result.get("showCompanyName"));
                        boolean show_certifications =  Boolean.parseBoolean((String) response.result.get("showCertifications"));
                        SharedPreferences.Editor editor = AppCacheSharedPreferences.getAppCacheEditor(getContext());
                        editor.putInt("show_company", show_company ? 1 : 2);
                        editor.putInt("show_certifications", show_certifications ? 1 : 2);
                        editor.apply();
                        if (isChanged && mInputView != null) {
                             mInputView.requestBusinessCard();
                        }
                        //首次设置后自动发送一张名片（根据设置）
                        boolean needAutoSendCard = AppCacheSharedPreferences.getCacheBoolean(getContext(), "need_auto_send_card", false);
                        // The first-setup auto send happens once: only while the flag is set and
                        // the badge value is still 0, and both are updated before sending.
                        if (needAutoSendCard && AppCacheSharedPreferences.getCacheInteger(getContext(), "show_new_badge", 0) == 0) {
                            SharedPreferences.Editor editor2 = AppCacheSharedPreferences.getAppCacheEditor(getContext());
                            editor2.putInt("show_new_badge", 1);
                            editor2.putBoolean("need_auto_send_card", false);
                            editor2.apply();
                            Async.on(()-> BizChat.getInstance().sendBusinessCardNew(getTargetId(), show_company, true,show_certifications)).
                                    success((result)->{}).fireNetworkAsync();
                        }
                    }
                   return;
            } else if (requestCode == 9935) {
                if (mPresenterChat != null) {
                    mPresenterChat.modifyMessage();
                }
            }

            if (mInputView != null) {
                mInputView.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Cached so every call returns the same local block tip object.
     */
    private ImMessage mGroupBlockMessage;

    private ImMessage createGroupBlockMessage(String conversationId) {
        if (mGroupBlockMessage != null) {
            return mGroupBlockMessage;
        }
        mGroupBlockMessage = HermesAtmUtils.createSystemActionMessage(conversationId, "[block_message]", "0");
        return mGroupBlockMessage;
    }

    /**
     * Cached so every call returns the same local serious-inquiry tip object.
     */
    private ImMessage mSeriousInquiryMessage;

    private ImMessage createSeriousInquiryMessage(String conversationId) {
        if (mSeriousInquiryMessage != null) {
            return mSeriousInquiryMessage;
        }
        mSeriousInquiryMessage = HermesAtmUtils.createSystemActionMessage(conversationId, "[serious_message]");
        return mSeriousInquiryMessage;
    }

    /**
     * Tribe conversations are marked read under the derived tribe conversation id.
     */
    private void markConversationMessagesReaded() {
        if (!TextUtils.isEmpty(mConversationId)) {
            if (mIsTribe) {
                String tribeId = ImUtils.getTribeConversationId(mConversationId);
                ImEngine.with().getImConversationService().markConversationRead(tribeId);
            } else {
                ImEngine.with().getImConversationService().markConversationRead(mConversationId);
            }
        }
    }

    /**
     * Reports the tribe's receive state to the host; no-op for single chats or an unknown tribe.
     */
    private void checkTribeReceiveState() {
        if (!mIsTribe) {
            return;
        }
        ImUser tribe = ImContextFactory.getInstance().with().getTribe(getTargetId());
        if (mOnLoadCallback != null && tribe != null) {
            mOnLoadCallback.onTribesMsgFlagChanged(tribe.getReceiveState());
        }
    }

    /**
     * 群消息屏蔽时插入本地提示，取消屏蔽时删除提示
     */
    private void toggleTribeBlockSystemTip() {
        // Inserts a local block tip when the tribe's receive state is 0 and none exists, and
        // deletes existing tips otherwise; an empty message list returns early, a null one does
        // not.
        if (mPresenterChat == null || !mIsTribe) {
            return;
        }
        List<ImMessage> allMessages = mPresenterChat.listAllMessages();
        if (allMessages != null && allMessages.size() == 0) {
            return;
        }
        ImUser tribe = ImContextFactory.getInstance().with().getTribe(getTargetId());
        List<ImMessage> blockMessages = LocalSystemAction.filterMessages(
                mPresenterChat.listMessages(ImMessageElement.MessageType._TYPE_SYSTEM_ACTION), "[block_message]");
        if (tribe != null && tribe.getType() == ImUser.UserType._TYPE_TRIBE && tribe.getReceiveState() == 0) {
            if (blockMessages == null || blockMessages.size() == 0) {
                mPresenterChat.sendMessage(createGroupBlockMessage(mConversationId), null);
            }
        } else if (blockMessages != null && blockMessages.size() > 0) {
            for (ImMessage message : blockMessages) {
                ImContextFactory.getInstance().with().getMessageService().deleteMessage(message, null);
            }
        }
    }

    /**
     * Listens for resend requests and the draft-order prompt on the local broadcast bus; onDestroy
     * unregisters it.
     */
    private void registerLocalBroadcastReceiver() {
        mLocalBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, final Intent intent) {

                if (intent == null || getActivity() == null) {
                    return;
                }

                String action = intent.getAction();

                // A resend carrying a file item is sent as a file; otherwise a non-null original
                // path is resent as image or video without deleting the file.
                if ("enalibaba.android.intent.action.MSGRESEND".equals(action)) {
                    String originPath = intent.getStringExtra("originPath");
                    FileChooserItem fileItem = intent.getParcelableExtra("local_file_item");
                    if (fileItem != null) {
                        sendLocalFile(fileItem);
                    } else {
                        if(originPath != null){
                            sendImageOrVideo(originPath, false);
                        }
                    }
                }

                // The dialog waits 500 ms and any exception from it is swallowed.
                if ("kASCIMShowDraftOrderAlartNotification".equals(action)) {
                    //发起订单提示
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showPostOrderAlertDialog(intent.getExtras());
                            } catch (Exception e) {
                                //防御性容错
                            }
                        }
                    }, 500);
                }
            }
        };

        IntentFilter resendFilter = new IntentFilter();
        resendFilter.addAction("enalibaba.android.intent.action.MSGRESEND");
        resendFilter.addAction("kASCIMShowDraftOrderAlartNotification");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalBroadcastReceiver, resendFilter);
    }

    /**
     * Only the side effect matters: the job stores the seller's serious-inquiry status in
     * mSellerSeriousOpen on the network thread and returns null.
     */
    private void checkSellerSeriousOpen() {
        Async.on(new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                mSellerSeriousOpen = BizChat.getInstance().checkStatusAvailable(getTargetId());
                return null;
            }
        }).fire(Queues.obtainNetworkQueue());
    }


    private BroadcastReceiver mLocalBroadcastReceiver;
    private String mMsgExtraScene;


    @Override
    public void onPause() {
        // Removes the float views only when a float card is active and a key order exists.
        super.onPause();

        if (mIsFloatEffective && mKeyOrder != null) {
            if (mFloatMainLayout != null) {
                mFloatMainLayout.removeAllViews();
                mIsFloatEffective = false;
            }
        }

        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }

        // The draft is saved only when the activity is finishing, so a pause for another screen
        // does not write it.
        if (getActivity() != null && getActivity().isFinishing()) {
            updateInputDraft();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marking the conversation read in onStop covers messages seen while the screen was
        // showing.
        markConversationMessagesReaded();
    }

    /**
     * 1、检查群消息接收状态
     * 2、检查群屏蔽提示
     * 3、检查消息已读状态
     * 4、查询进行中的会议
     */
    @Override
    public void onResume() {

        // Refreshes tribe state and tips, marks visible messages read, and schedules a
        // running-meeting query 1 s later.
        super.onResume();
        checkTribeReceiveState();
        toggleTribeBlockSystemTip();
        if (mAdapter != null && mAdapter.getArrayList() != null) {
            markAndCheckMessagesReadStatus();
        }

        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }

        /** 查询进行中的会议 */
        handler.postDelayed(() -> mPresenterChat.queryExistMeetings(), 1000);

        // FireBase global event tracking
        HermesBizUtil.firebaseTrack(getActivity(), mProductContent != null ? mProductContent.productId : "");
    }

    private void markAndCheckMessagesReadStatus() {
        // Tribe chats are skipped. The range runs from the first visible row to one past the last,
        // capped at the last index; e.g. first 10, last 18, 30 items gives 10..19.
        if (mLinearLayoutManager != null && !mIsTribe) {
            int begin = mLinearLayoutManager.findFirstVisibleItemPosition();
            int end = Math.min(mLinearLayoutManager.findLastVisibleItemPosition() + 1, mAdapter.getItemCount() - 1);
            // A negative first position means nothing is laid out yet.
            if (begin < 0) {
                return;
            }
            ArrayList<String> messages;
            ArrayList<ImMessage> messagesExtra;
            int capacity = end - begin + 1;
            // A capacity of zero or less happens when the adapter is empty and end becomes -1;
            // empty lists are used then.
            if (capacity <= 0) {
                messages = new ArrayList<>();
                messagesExtra = new ArrayList<>();
            } else {
                messages = new ArrayList<>(capacity);
                messagesExtra = new ArrayList<>(capacity);
            }
            for (int i = begin; i <= end; i++) {
                ChattingMultiItem<ImMessage> item = mAdapter.getItem(i);
                if (item instanceof ContactsChattingItem) {
                    ImMessage msg = ((ContactsChattingItem) item).getData();
                    if (ImUtils.messageSentByMySelf(msg, mSelfLoginId, mSelfAliId)) {
                        // Own messages still unread and sent before the latest connect time get a
                        // read-status query.
                        if (msg.getReadStatus() != ImMessage.ReadStatus._READ && msg.getSendTimeInMillisecond() < ImServiceWxImpl.getLatestConnectTime()) {
                            messagesExtra.add(msg);
                        }
                    } else {
                        // Messages from others are marked read only when their item allows
                        // auto-marking and their send status is not already read.
                        if (((ContactsChattingItem) item).autoMarkReaded()) {
                            if (msg.getSendStatus() != ImMessage.SendStatus._READED) {
                                messages.add(msg.getId());
                            }
                        }
                    }
                }
            }

            //标记已读
            if (messages.size() > 0) {
                // After a successful mark a local broadcast carries the target id so other screens
                // can update.
                ImEngine.with().getImMessageService().markMessageRead(mConversationId, messages, new ImCallback() {
                    @Override
                    public void onSuccess(Object data) {

                        if (getActivity() == null) {
                            return;
                        }

                        Intent intent = new Intent("com.alibaba.inquiry.readed");
                        intent.putExtra("target_user_id", getTargetId());
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Throwable throwable, String s) {
                        /*ignore*/
                    }
                });
            }
            //查询自己所发消息的已读状态
            if (messagesExtra.size() > 0) {
                // Passing no callback leaves the refreshed read states to the message service.
                ImContextFactory.getInstance().with().getMessageService().getMessageReadStatus(mConversationId, messagesExtra, null);
            }
        }
    }

    /**
     * Requests translation for visible incoming plain-text messages that have no result yet, over
     * the same row range as the read marking.
     */
    private void translateVisibleMessages() {
        if (mLinearLayoutManager == null) {
            return;
        }

        final int begin = mLinearLayoutManager.findFirstVisibleItemPosition();
        int end = Math.min(mLinearLayoutManager.findLastVisibleItemPosition() + 1, mAdapter.getItemCount() - 1);
        if (begin < 0) {
            return;
        }
        for (int i = begin; i <= end; i++) {
            ChattingMultiItem<ImMessage> item = mAdapter.getItem(i);
            if (item instanceof TextChattingItem) {
                ImMessage msg = ((TextChattingItem) item).getData();
                // Own messages and non-text elements are skipped.
                if (msg.getMessageElement().getType() != ImMessageElement.MessageType._TYPE_TEXT
                        || TextUtils.equals(mSelfLoginId, msg.getAuthor().getId())) {
                    continue;
                }
                String content = msg.getMessageElement().content();
                // Business cards and messages that are only a URL are skipped.
                if (BusinessCardUtil.isBusinessCard(msg) || UrlCardUtil.pureUrl(content)) {
                    continue;
                }
                TranslateInfo info = mPresenterTranslate.getTranslateState(msg);
                // No info or state 0 means translation never ran, so only those messages are
                // posted.
                if (info == null || info.getState() == 0) {
                    mPresenterTranslate.post(msg, getPageInfo());
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // When IM is logged out the load-more is held, the spinner stopped and a login started;
        // onReConnected resumes the held load.
        if (!ImContextFactory.getInstance().with().isLogin() && mImLoginTipsView != null) {
            mLoadMoreActionHold = true;
            mSwipeRefreshLayout.setRefreshing(false);
            mImLoginTipsView.loginIm(false, "_Refresh");
            return;
        }
        mLoadMoreActionHold = false;
        mPresenterChat.loadMoreMessage();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Loadhistory");
    }

    /**
     * Sets the tribe receive state to 2, then removes local block tips and reports the new state.
     */
    private void realUnblockTribe() {
        showLoadingControl();
        ImEngine.with().getImContactService().updateTribeReceiveState(mConversationId, 2, new ImCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!isActivityAvaiable()) {
                    return;
                }
                dismisLoadingControl();
                List<ImMessage> blockMessages = LocalSystemAction.filterMessages(
                        mPresenterChat.listMessages(ImMessageElement.MessageType._TYPE_SYSTEM_ACTION), "[block_message]");
                if (blockMessages != null && blockMessages.size() > 0) {
                    for (ImMessage message : blockMessages) {
                        ImContextFactory.getInstance().with().getMessageService().deleteMessage(message, null);
                    }
                }
                checkTribeReceiveState();
            }

            @Override
            public void onError(Throwable throwable, String s) {
                if (!isActivityAvaiable()) {
                    return;
                }
                dismisLoadingControl();
            }
        });
    }

    public void setQuickActionShow(boolean show) {
        if (mInputView != null) {
            mInputView.setQuickActionShow(show);
        }
    }


    @Override
    public void onSendCard(String card) {
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetLoginId())) {
            return;
        }

        if (checkPaasLoginBeforeSendMsg()) {
            return;
        }
        mImMessageService.sendCard(card, getImTarget(), null, new MessageSendCallback() {
            @Override
            public void onSendMsgSuccess(ImMessage message) {
                if (getActivity() != null) {
                    // The float area refreshes 2 s after the send; removing first merges quick
                    // sends into one refresh.
                    handler.removeCallbacks(mTopFloatCardUpdateRunnable);
                    handler.postDelayed(mTopFloatCardUpdateRunnable, 2000);
                }
            }

            @Override
            public void onSendMsgError(ImMessage message, Throwable error, String returnCode) {

            }

            @Override
            public void onProgress(ImMessage message, int percentage) {

            }
        });
    }

    @Override
    public boolean onSendProduct(String productId) {
        CardParam param = new CardParam();
        param.mType = 3;
        param.mProductId = productId;
        onSendCard(param);
        return true;
    }

    @Override
    public boolean onSendCard(final CardParam param) {
        asyncSendCard(param, null);
        return true;
    }

    /**
     * Turns the parameters into card content, sends it through onSendCard(String) and then calls
     * func; fetch errors are dropped.
     */
    private void asyncSendCard(final CardParam param, final AFunc func) {
        BusinessCardUtil.fetchSendContentByCard(param, mSelfLoginId, getTargetId(), card -> {
            onSendCard(card);
            if (func != null) {
                func.call();
            }
        }, error -> {
        });
    }

    @Override
    public boolean onSendText(String content, final ImMsgInfo msgInfo) {
        return doSendText(content, msgInfo, null);
    }

    /**
     * Runs the checks in order blank text, block setting, login; then sends any pending reply card
     * and knock before the text itself.
     */
    private boolean doSendText(String content, final ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        if (content == null || TextUtils.isEmpty(content.trim())) {
            showToastMessage(R.string.msg_cannot_empty, 0);
            return false;
        }
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetLoginId())) {
            return false;
        }
        if (checkPaasLoginBeforeSendMsg()) {
            return false;
        }
        checkSendReplyFloatCard();
        handleKnockMessage();
        // A caller's ImMsgInfo is modified in place with scene, source page and product id.
        ImMsgInfo finalMsgInfo = (msgInfo == null) ? new ImMsgInfo() : msgInfo;
        finalMsgInfo.setSceneMap(getMsgExtraScene());
        finalMsgInfo.setFromPage(mFromPage);
        finalMsgInfo.setFromBizId(mProductCommonInfo != null ? mProductCommonInfo.productId : null);
        mImMessageService.sendText(content, getImTarget(), finalMsgInfo, new MessageSendCallback() {
            @Override
            public void onSendMsgSuccess(ImMessage message) {
                if (sendCallback != null) {
                    sendCallback.onSendMsgSuccess(message);
                }

                //文案埋点
                mInputView.onSendMsgSuccess(message, finalMsgInfo);

                String language = getLanguage();

                // Only English input can start the serious-inquiry check.
                if ("en".equals(language)) {
                    triggerSeriousInquiry("text", language);
                }

                //Firebase global event tracking
                HermesBizUtil.trackGoogleFirebase(getActivity(), mProductContent != null ? mProductContent.productId : "");

                try {
                    FlutterSearchHelper.triggerSync(false);
                } catch (Exception e) {
                    //ignore
                }
            }

            @Override
            public void onSendMsgError(ImMessage message, Throwable error, String returnCode) {
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(message, error, returnCode);
                }

                //文案埋点
                mInputView.onSendMsgError(finalMsgInfo);
            }

            @Override
            public void onProgress(ImMessage message, int percentage) {
            }
        });

        // Tracks the send only when it is the exact auto-filled draft text, and only once.
        if (mIsAutoFillPostOrderDraft && "Please draft an order for this product.".equals(content)) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_InviteSellerStartOrder_Send");
            mIsAutoFillPostOrderDraft = false;
        }
        return true;
    }

    @Override
    public void sendImageOrVideo(final String file, final boolean deleteAfterSend) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        if (getActivity() == null || ImSettingsUtils.checkAvoidSendImMessage(getTargetLoginId())) {
            return;
        }

        if (checkPaasLoginBeforeSendMsg()) {
            return;
        }
        String ext = NirvanaFileUtil.getExtName(file);
        if (TextUtils.isEmpty(ext)) {
            ext = "jpg";
        }
        MediaAsset asset;
        if (AtmFileUtils.isVideoType(ext)) {
            asset = MediaAsset.createVideo(file);
        } else {
            asset = MediaAsset.createImage(file);
        }
        asset.setDeleteAfterSend(deleteAfterSend);
        asset.setMimeType(ext);
        sendImageOrVideo(asset);
    }

    /**
     * When the target ali id or login id is missing, the asset is forced onto the wx channel.
     */
    public void sendImageOrVideo(MediaAsset asset) {
        handleKnockMessage();
        final Map<String, String> map = HermesAtmUtils.addMsgSceneExtra(null, getMsgExtraScene());
        if (TextUtils.isEmpty(getTargetAliId()) || TextUtils.isEmpty(getTargetLoginId())) {
            asset.setForceUseWxChannel(true);
        }
        ImMsgInfo msgInfo = new ImMsgInfo();
        msgInfo.setExtra(map);
        mImMessageService.sendAssets(asset, true, getImTarget(), msgInfo, new MessageSendCallback() {
            @Override
            public void onSendMsgSuccess(ImMessage message) {
            }

            @Override
            public void onSendMsgError(ImMessage message, Throwable error, String returnCode) {
                if (getActivity() == null) {
                    return;
                }
                // "-1000" only refreshes the list; any other non-empty code is shown as a toast.
                if ("-1000".equals(returnCode)) {
                    /**
                     * 刷新当前已有数据
                     */
                    mAdapter.notifyDataSetChanged();
                } else if (!TextUtils.isEmpty(returnCode)) {
                    ToastUtil.showToastMessage(getActivity(), returnCode);
                }
            }

            @Override
            public void onProgress(ImMessage message, int percentage) {
            }
        });
    }

    @Override
    public void sendLocalFile(FileChooserItem item) {
        if (item == null || TextUtils.isEmpty(item.getPath()) || getActivity() == null || ImSettingsUtils.checkAvoidSendImMessage(getTargetLoginId())) {
            return;
        }

        if (checkPaasLoginBeforeSendMsg()) {
            return;
        }
        final Map<String, String> map = HermesAtmUtils.addMsgSceneExtra(null, getMsgExtraScene());
        MediaAsset asset = MediaAsset.createFile(item.getPath());
        asset.setFileName(item.getName());
        asset.setMimeType(item.getFileExt());
        asset.setFormatSize(item.getFileSize());
        asset.setIconRes(item.getIconRes());
        ImMsgInfo msgInfo = new ImMsgInfo();
        msgInfo.setExtra(map);
        mImMessageService.sendAssets(asset, false, getImTarget(), msgInfo, new MessageSendCallback() {

            @Override
            public void onSendMsgSuccess(ImMessage message) {
            }

            @Override
            public void onSendMsgError(ImMessage message, Throwable error, String returnCode) {
                // "-1000" refreshes the list; other errors are not shown.
                if ("-1000".equals(returnCode)) {
                    /**
                     * 刷新当前已有数据
                     */
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onProgress(ImMessage message, int percentage) {
            }
        });
    }

    @Override
    public void onSendVoice(String file, int duration, long lengthInByte, String streamId) {
        if (ImSettingsUtils.checkAvoidSendImMessage(getTargetLoginId())) {
            return;
        }
        if (checkPaasLoginBeforeSendMsg()) {
            return;
        }
        handleKnockMessage();
        final Map<String, String> map = HermesAtmUtils.addMsgSceneExtra(null, getMsgExtraScene());
        MediaAsset asset = MediaAsset.createAudio(file, duration, lengthInByte);
        ImMsgInfo msgInfo = new ImMsgInfo();
        msgInfo.setExtra(map);
        try {
            mImMessageService.sendAssets(asset, false, getImTarget(), msgInfo, null);
        } catch (Exception e) {
            // A failed voice send is reported to monitoring and rethrown only in debug builds.
            MonitorTrackInterface.getInstance().sendCustomEvent("ImMonitorSendMsg", new TrackMap("case", "onSendVoice").addMap("e", e.getMessage()).addMap("filePath", file));
            if(ImLog.debug()){
                throw e;
            }
        }

    }

    /**
     * Sends the knock float card if active, then replies to the knock.
     */
    private void handleKnockMessage() {
        sendFloatCardKnock();
        replyKnockMessage();
    }

    /**
     * 发送英文消息后，检查是否满足特殊询盘条件
     */
    private void triggerSeriousInquiry(final String msgType, final String language) {
        if (mPresenterChat == null) {
            return;
        }
        if (!ImContextFactory.buyerApp()) {
            return;
        }
        if (mReadCheckHandler == null) {
            mReadCheckHandler = new Handler(mCallback);
        }
        final List<ImMessage> messages = new ArrayList<>();
        messages.clear();
        List<ImMessage> imMessages = mPresenterChat.listMessages(ImMessageElement.MessageType._TYPE_TEXT);

        if (imMessages == null || imMessages.size() <= 0) {
            return;
        }

        final List<ChatRecord> records = new ArrayList<>();

        // Any message from the other side ends the check: the DB flag becomes 2 and a pending read
        // check is removed.
        for (ImMessage message : imMessages) {
            //出现对方发送的消息则结束检测
            if (!ImUtils.isMessageSentByMySelf(message, mSelfLoginId)) {
                ChatFlagDbManager.updateSeriousInquiry(getTargetLongLoginId(), 2);
                mReadCheckHandler.removeMessages(READ_CHECK);
                return;
            } else {
                //非本地消息
                if (!HermesAtmUtils.isLocalSystemMessage(message) && !HermesAtmUtils.isLocalCardMessage(message)) {
                    messages.add(message);

                    ChatRecord chatRecord = new ChatRecord();
                    // Card records carry the type but no text.
                    chatRecord.content = "card".equals(msgType) ? "" : message.getMessageElement().content();
                    chatRecord.msg_type = msgType;
                    records.add(chatRecord);
                }
            }
        }

        // Without product info the job returns before the backend call, leaving mSatisfySerious
        // unchanged.
        Async.on(new Job<Void>() {
            @Override
            public Void doJob() throws Exception {

                String recommendProductId = "";

                if (mProductCommonInfo != null) {
                    recommendProductId = mProductCommonInfo.productId;
                } else {
                    return null;
                }

                AlgorithmData algo = BizChat.getInstance().checkSerious(mSelfLoginId, getTargetId(), records, recommendProductId, language);
                if (algo == null || algo.rules_hitted == null || algo.rules_hitted.size() <= 0) {
                    return null;
                }
                // Only the first hit rule decides, through its "true" result string.
                mSatisfySerious = "true".equals(algo.rules_hitted.get(0).result) ? true : false;
                mAlgorithmUuid = algo.algo_uuid;
                return null;
            }
        }).fire(Queues.obtainNetworkQueue());

        // Only the first own message is watched; mCallback checks whether it is still unread after
        // 3 s.
        if (mFirstSendContent && messages.size() > 0) {
            Message msg = Message.obtain();
            msg.what = READ_CHECK;
            msg.obj = messages.get(0).getId();
            mReadCheckHandler.sendMessageDelayed(msg, 3000);
            mFirstSendContent = false;
        }
    }

    @Override
    public boolean onEditText(String content) {
        if (TextUtils.isEmpty(content)) {
            ImEngine.with().getImConversationService().deleteConversationDraft(mConversationId, getTargetLongLoginId(), new ImCallback<String>() {
                @Override
                public void onSuccess(String value) {
                    //刷新会话列表
                    HermesBizUtil.postFlutterEventConversationListRefresh(mConversationId);
                }

                @Override
                public void onError(Throwable error, String info) {
                    /*ignore*/
                }
            });
        }
        return false;
    }

    /**
     * Replies to the knock on the network queue; on success the reply is announced and mKnockId
     * cleared so it is not repeated.
     */
    private void replyKnockMessage() {
        if (TextUtils.isEmpty(mKnockId)) {
            return;
        }
        Async.on(this, new Job2<Boolean, String, String>(getTargetId(), mKnockId) {
            @Override
            public Boolean doJob(String targetId, String knockId) throws Exception {
                return MsgBoxInterface.getInstance().replyKnockMessage(getActivity(), targetId, knockId, mKnockEncryId);
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean data) {
                MsgBoxInterface.getInstance().postKnockMessageReply(mKnockId);
                mKnockId = null;
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * The negative offset moves the last row's top above the list edge, so even a tall last
     * message shows its bottom.
     */
    private void scrollToBottom() {
        mLinearLayoutManager.scrollToPositionWithOffset(mAdapter.getItemCount() - 1, -1000);
    }

    private String mBizType;

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            if (getActivity() instanceof ChattingActivity) {
                mPageTrackInfo = new PageTrackInfo("Chat", "Z06");
            } else if (getActivity() instanceof ChattingRecordActivity) {
                mPageTrackInfo = new PageTrackInfo("ChatEvidence");
            } else {
                mPageTrackInfo = new PageTrackInfo("ProcurementAssistant");
            }
        }
        return mPageTrackInfo;
    }

    @Override
    public void onReceiveAutoTranslateStateChanged(boolean enable) {
        if (enable) {
            translateVisibleMessages();
        }
    }

    @Override
    public void onTranslateUpdated(ImMessage fromMessage, TranslateResultWrapper resultWrapper) {
        if (!isActivityAvaiable()) {
            return;
        }
        ArrayList<ChattingMultiItem<ImMessage>> arrayList = mAdapter.getArrayList();
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        final int size = arrayList.size();
        int preHeight = 0;
        int index = 0;
        for (; index < size; index++) {
            ChattingMultiItem<ImMessage> item = arrayList.get(index);
            if (!(item instanceof TextChattingItem || item instanceof TextWithTranslateChattingItem)) {
                continue;
            }
            ImMessage msg = item.getData();
            // Matched by id among text items only; the new item copies the old avatar flag.
            if (TextUtils.equals(fromMessage.getId(), msg.getId())) {
                View preView = mRecyclerView.getLayoutManager().findViewByPosition(index);
                if (preView != null) {
                    preHeight = preView.getMeasuredHeight();
                }
                ChattingMultiItem<ImMessage> dataItem = mAbsChatViewer.convertMessageToItem(msg, true);
                if (dataItem != null) {
                    arrayList.set(index, dataItem);
                    //复制头像状态与原消息保持一致
                    boolean showAvatar = ((ContactsChattingItem) item).isNeedShowAvatar();
                    if (dataItem instanceof ContactsChattingItem) {
                        ((ContactsChattingItem) dataItem).setNeedShowAvatar(showAvatar);
                    }
                }
                // The degrade tip check runs only for the message that was found.
                addReceiveTranslateTipsMessage(resultWrapper);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
        // The first row and the no-match case (index equals size) skip the scroll. Example: 120 px
        // before and 200 px after scrolls by 80 px 10 ms later.
        if (preHeight != 0 && index != 0) {
            final int lastPreHeight = preHeight;
            final int lastFinalIndex = index;
            mRecyclerView.postDelayed(() -> {
                if (!isActivityAvaiable()) {
                    return;
                }
                View view = mRecyclerView.getLayoutManager().findViewByPosition(lastFinalIndex);
                if (view != null) {
                    int height = view.getMeasuredHeight();
                    if (height > lastPreHeight) {
                        mRecyclerView.scrollBy(0, height - lastPreHeight);
                    }
                }
            }, 10);
        }
    }

    @Override
    public void onTranslateSourceToggle(boolean show) {
        if (!isActivityAvaiable()) {
            return;
        }
        List<ChattingMultiItem<ImMessage>> arrayList = mAdapter.getArrayList();
        if (arrayList == null || arrayList.isEmpty()) {
            return;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            ChattingMultiItem<ImMessage> item = arrayList.get(i);
            //自发送的消息翻译内容
            if (item instanceof TextSendTranslateChatItem) {
                convertSendMessageToItem(arrayList, item, i);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTranslateSourceShow() {
        if (getActivity() != null) {
            addSendTranslateTipsMessage();
        }
    }

    /**
     * Delayed 200 ms, then set through the input view's own setter with true as its flag.
     */
    public void setInputContent(final String text) {
        if (mInputView != null) {
            mInputView.postDelayed(() -> mInputView.setInputContent(text, true), 200);
        }
    }

    /**
     * Only the user's own messages are rebuilt; the new item keeps the old avatar flag.
     */
    private void convertSendMessageToItem(List<ChattingMultiItem<ImMessage>> originArray, ChattingMultiItem<ImMessage> item, int position) {
        ImMessage imMessage = item.getData();
        if (ImUtils.isMessageSentByMySelf(imMessage, mSelfLoginId)) {
            ChattingMultiItem<ImMessage> dataItem = mAbsChatViewer.convertMessageToItem(imMessage, true);
            if (dataItem != null) {
                originArray.set(position, dataItem);
                //复制头像状态与原消息保持一致
                boolean showAvatar = ((ContactsChattingItem) item).isNeedShowAvatar();
                if (dataItem instanceof ContactsChattingItem) {
                    ((ContactsChattingItem) dataItem).setNeedShowAvatar(showAvatar);
                }
            }
        }
    }

    /**
     * 开启输入框翻译
     */
    @Override
    public void onOpenReceiveAutoTranslateTip(final String srcLang, final String receiveLang) {
        if (mInputView == null) {
            return;
        }
        mInputView.post(() -> {
            if (mOpenGuideDialog != null) {
                try {
                    mOpenGuideDialog.dismiss();
                } catch (Throwable ignore) {
                }
            }
            mOpenGuideDialog = new TranslateOpenGuideDialog(getActivity());
            mOpenGuideDialog.setPageTrackInfo(getPageInfo());
            mOpenGuideDialog.show(srcLang, receiveLang, true, new TranslateOpenGuideDialog.OnGuideDialogListener() {
                @Override
                public void onOkClick() {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    //更新已经弹窗过得语言配置
                    TranslateManagerFactory.defaultManager().getInputTranslateManager().onInputTranslateAutoOpen(srcLang, receiveLang);
                    if (mInputView != null) {
                        //更新输入框的配置
                        mInputView.setInputTranslationConfig(srcLang, receiveLang);
                        mInputView.displayOpenPanelTip(getString(R.string.im_translation_input_opened_prompt), activity.getWindow(), 5000);
                    }
                    TranslateUtil.setInputOpenGuideShow();
                }

                @Override
                public void onCancelClick() {
                    TranslateUtil.setInputOpenGuideShow();
                }
            });
        });
    }

    @Override
    public void onResizeChatCard(boolean isActive) {
        mCardActive = isActive;
    }

    @Override
    public void updateFloatMainLayoutVisible() {
        if(mShowFloatMeetingEntrance)
            return;
        if (mFloatMainLayout != null) {
            // 卡片和输入法头部同时只存在一个
            mFloatMainLayout.setVisibility((mImeActive || mCardActive) ? View.GONE : View.VISIBLE);
        }
    }

    public boolean dispatchViewKeyEvent(KeyEvent event) {
        return (mInputView != null && mInputView.dispatchViewKeyEvent(event));
    }

    @Override
    public void onReConnected() {
        if (isActivityAvaiable() && !isDetached() && mPresenterChat != null) {
            if (mLoadMoreActionHold) {
                mLoadMoreActionHold = false;
                mPresenterChat.loadMoreMessage();
            } else {
                mPresenterChat.loadMessage(null);
            }
        }
    }

    @Override
    public void onDisconnect(int code, String reason) {
    }

    @Override
    public void onReConnecting() {
    }

    @Override
    public void onKeyboardChange(boolean visible) {
        mImeActive = visible;
        updateFloatMainLayoutVisible();

        if (mSearchMsgId != null && visible && ImUtils.paasConversation(mConversationId)) {
            mSearchMsgId = null;
            loadChatMessage();
        }
    }

    @Override
    public void onCheckUser(ForwardMessage forwardMessage) {
        if (getActivity() == null) {
            return;
        }
        AliSourcingHermesRouteImpl.jumpToPageForward(getActivity(), forwardMessage);
    }

    public void setTargetContactInfo(ContactInfo targetContactInfo) {
        this.mTargetContactInfo = targetContactInfo;
        if (mInputView != null) {
            mInputView.setCompanyId(getCompanyId());
        }
    }

    public String getCompanyId() {
        // Company id as decimal text, or null before setTargetContactInfo.
        return mTargetContactInfo != null ? Long.toString(mTargetContactInfo.companyId) : null;
    }

    /**
     * The first non-empty value is cached; before that the contact info is the fallback.
     */
    public String getTargetAliId() {
        if (!TextUtils.isEmpty(mTargetAliId)) {
            return mTargetAliId;
        }
        mTargetAliId = (mTargetContactInfo != null ? mTargetContactInfo.aliId : null);
        return mTargetAliId;
    }

    /**
     * Cached once non-empty; otherwise read from ChattingActivity, and stays null on other hosts.
     */
    private String getTargetLoginId() {
        if (!TextUtils.isEmpty(mTargetLoginId)) {
            return mTargetLoginId;
        }
        if (getActivity() instanceof ChattingActivity) {
            mTargetLoginId = ((ChattingActivity) getActivity()).getTargetLoginId();
        }
        return mTargetLoginId;
    }

    private String getTargetLongLoginId() {
        if (!TextUtils.isEmpty(mTargetLongLoginId)) {
            return mTargetLongLoginId;
        }
        if (getActivity() instanceof ChattingActivity) {
            mTargetLongLoginId = ((ChattingActivity) getActivity()).getTargetLongLoginId();
        }
        return mTargetLongLoginId;
    }

    private String getTargetId() {
        // Tribes are addressed by conversation id, single chats by login id.
        return mIsTribe ? mConversationId : getTargetLoginId();
    }

    @Override
    public ImTarget getImTarget() {
        if (mImTarget == null) {
            mImTarget = new ImTarget(getTargetLoginId(), getTargetAliId(), getTargetLongLoginId(), mConversationId);
        }
        return mImTarget;
    }


    public boolean hasLoadDataComplete() {
        return mHasLoadDataComplete;
    }

    @Override
    public void showInputTranslateAutoOpenGuide(final String srcLang) {
        //规避空指针
        if (getActivity() == null) {
            return;
        }
        //源语言为英文时不弹出引导
        if (TextUtils.equals(srcLang, "en")) {
            return;
        }
        if (mOpenGuideDialog != null) {
            try {
                mOpenGuideDialog.dismiss();
            } catch (Throwable ignore) {
            }
        }
        mOpenGuideDialog = new TranslateOpenGuideDialog(getActivity());
        mOpenGuideDialog.setPageTrackInfo(getPageInfo());
        mOpenGuideDialog.show(srcLang, "en", false, new TranslateOpenGuideDialog.OnGuideDialogListener() {
            @Override
            public void onOkClick() {
                if (getActivity() == null) {
                    return;
                }
                TranslateManagerFactory.defaultManager().getInputTranslateManager().onInputTranslateAutoOpen(srcLang, "en");
                if (mInputView != null) {
                    mInputView.setInputTranslationConfig(srcLang, "en");
                    mInputView.displayOpenPanelTip(getString(R.string.im_translation_input_opened_prompt), getActivity().getWindow(), 5000);
                }
                TranslateUtil.setInputOpenGuideShow();
            }

            @Override
            public void onCancelClick() {
                TranslateUtil.setInputOpenGuideShow();
            }
        });
    }

    /**
     * View side of the presenter: renders item lists and maps presenter events to dialogs,
     * navigation and sends on this fragment.
     */
    class ChatMessageViewer extends AbsChatViewer {

        ChatMessageViewer(Context context, PageTrackInfo pageTrackInfo) {
            super(context, pageTrackInfo);
        }

        @Override
        public void updateTargetProfile(ImUser user) {
            // Ignored when the fragment is gone or no user came back.
            if (!isActivityAvaiable() || user == null) {
                return;
            }
            if (mOnLoadCallback != null) {
                mOnLoadCallback.onLoadTargetProfile(user);
            }
        }

        @Override
        public void onTribeDismiss(ImUser tribe) {
            finishActivity();
        }

        @Override
        public void onKickTribe(ImUser tribe) {
            // Only a removal of the current user shows the dialog, and dismissing it closes the
            // screen.
            if (TextUtils.equals(tribe.getId(), mPresenterChat.getSelfLoginId())) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity());
                dialog.setTextContent(getString(R.string.messenger_tribe_youbeenremoved));
                dialog.setCancelLabel("");
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishActivity();
                    }
                });
                dialog.show();
            }

        }

        @Override
        public void onBlocked(String loginId) {
            finishActivity();
        }

        @Override
        public void onUnblocked(String loginId) {
            loadChatMessage();
        }

        @Override
        public void onDeleted(String loginId) {
            finishActivity();
        }

        @Override
        public void startVideoTalk() {
            if (ChattingFragment.this.getContext() instanceof ChattingActivity) {
                ((ChattingActivity) ChattingFragment.this.getContext()).startVideoOrVoice(true);
            }
        }

        @Override
        public void startVoiceTalk() {
            if (ChattingFragment.this.getContext() instanceof ChattingActivity) {
                ((ChattingActivity) ChattingFragment.this.getContext()).startVideoOrVoice(false);
            }
        }

        @Override
        public void showInputStatus(int status) {
            if (ChattingFragment.this.getContext() instanceof ChattingActivity) {
                ((ChattingActivity) ChattingFragment.this.getContext()).showInputStatus(status);
            }
        }

        @Override
        public void reEditMessage(String text) {
            if (mInputView != null) {
                mInputView.appendTextToInputText(text);
            }
        }

        @Override
        public void unblockTribeOrPerson(String conversationId) {
            // The id "0" takes the tribe path; without wifi the user must first confirm a
            // data-usage dialog.
            if ("0".equals(conversationId)) {
                if (NetworkUtil.isWifiConnected()) {
                    realUnblockTribe();
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity());
                    dialog.setConfirmLabel(getString(R.string.messenger_group_bigdataflowok));
                    dialog.setCancelLabel(getString(R.string.messenger_group_bigdataflowcancel));
                    dialog.setCustomTitle(getString(R.string.messenger_group_bigdataflownote));
                    dialog.setTextContent(getString(R.string.messenger_group_bigdataflow));
                    dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                realUnblockTribe();
                            }
                        }
                    });
                    dialog.show();
                }
            } else {
                // Other ids unblock the target user and reload messages on success.
                ImEngine.with().getImContactService().unblockUser(getTargetId(), new ImCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (!isActivityAvaiable()) {
                            return;
                        }
                        loadChatMessage();
                        showToastMessage(R.string.messenger_chat_notice_unblocksucess, 0);
                    }

                    @Override
                    public void onError(Throwable throwable, String s) {
                        showToastMessage(R.string.messenger_chatlist_unblockfail, 0);
                    }
                });
            }
        }

        @Override
        public void blockImUser() {
            ImEngine.with().getImContactService().blockUser(getTargetId(), new ImCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (!isActivityAvaiable()) {
                        return;
                    }
                    showToastMessage(R.string.messenger_person_block_message, 0);
                }

                @Override
                public void onError(Throwable throwable, String s) {
                    showToastMessage(R.string.messenger_chatlist_blockfail, 0);
                }
            });
        }

        @Override
        public void fulfilSeriousInquiry() {
            if (mProductCommonInfo != null) {
                InquiryInterface.getInstance().jumpToSeriousInquiryForResult(getActivity(), mProductCommonInfo, 9933);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SeriousRequestClick", getSeriousTrackArgs());
            }
        }

        @Override
        public void refuseTA(long oid, String id) {
            // oid 1 reports the order with a screenshot; oid 2 shows a reused info dialog.
            if (oid == 1) {
                takeScreenshotForRefuse(id);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "OfflineOrderReportClick");
            } else if (oid == 2) {
                if (mConfirmDialog == null && getActivity() != null) {
                    mConfirmDialog = new ConfirmDialog(getActivity());
                }
                mConfirmDialog.setConfirmLabel(getResources().getString(R.string.common_ok));
                mConfirmDialog.setCancelLabel(null).setCancelable(false);
                mConfirmDialog.setCustomTitle(getResources().getString(R.string.messenger_chatlist_lastassurance));
                mConfirmDialog.setTextContent(getString(R.string.chat_guarantee_learnmore_content));
                mConfirmDialog.show();
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "OfflineOrderLearnClick");
            }
        }

        @Override
        public void replyMessage(ImMessage msg) {
            mInputView.setHint(true, null);
            mInputView.replyMessage(msg);
        }

        @Override
        public PresenterChat getPresenterChat() {
            return mPresenterChat;
        }

        @Override
        public PresenterTranslate getPresenterTranslate() {
            return mPresenterTranslate;
        }

        @Override
        public HermesModuleOptions getHermesModuleOptions() {
            return mHermesModuleOptions;
        }

        @Override
        public IInputPluginView.OnChildInputViewAction getInputViewAction() {
            return mInputView;
        }

        @Override
        public void updateMessage(ImMessage msg) {
            if (msg == null) {
                return;
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void showChatItems(final ArrayList<ChattingMultiItem<ImMessage>> items, boolean loadNewer) {
            if (!isActivityAvaiable()) {
                return;
            }
            mSwipeRefreshLayout.setRefreshing(false);
            isNewMsgLoading = false;

            if (items == null || items.isEmpty()) {
                trackMsgEmpty();
                // After 2 s the tip is added only if the adapter is still empty or holds only one
                // time row.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            if (mAdapter.getArrayList() == null || mAdapter.getArrayList().isEmpty()
                                    || mAdapter.getItemCount() == 1 && (mAdapter.getItem(0) instanceof TimeChattingItem)) {
                                addSecureTipMessage();
                                mHasExecutorSecureTip = true;
                            }
                        }
                    }
                }, 2000);
                hasMoreNewMsg = false;
                return;
            }

            // A list already exists, so this is an update and the scroll depends on what changed.
            if (mAdapter.getArrayList() != null) {
                int oldCount = mAdapter.getItemCount();
                int newSize = items.size();
                ImMessage oldLast = mAdapter.getArrayList().get(oldCount - 1).getData();
                ImMessage newLast = items.get(newSize - 1).getData();
                mAdapter.setArrayList(items);

                // Loading newer messages without growth means there are no newer ones.
                if (loadNewer && newSize == oldCount) {
                    hasMoreNewMsg = false;
                }

                if (loadNewer) {
                    int min = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    mRecyclerView.scrollToPosition(min);
                } else if (TextUtils.equals(oldLast.getId(), newLast.getId())) {
                    if (oldCount != newSize) {

                        if (mPresenterChat.firstPageLoad()) {
                            mRecyclerView.scrollToPosition(newSize - 1);
                        } else {
                            // Keeps the reader on the same message. Example: 20 old, 35 new, last
                            // fully visible 19 gives 19+15-1 = 33.
                            int delt = newSize - oldCount;
                            int lastCompletedVisibleItemPositionNew = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                            int toPosition = lastCompletedVisibleItemPositionNew + delt - 1;
                            if (toPosition > 0) {
                                mRecyclerView.scrollToPosition(toPosition);
                            }
                        }
                    }
                } else {
                    // A new last message from the user scrolls to the bottom and drops the inquiry
                    // float card.
                    if (ImUtils.isMessageSentByMySelf(newLast, mSelfLoginId)) {
                        scrollToBottom();

                        // 自己发消息之后移除悬浮区
                        if (mChatFloatCardLayout != null) {
                            mChatFloatCardLayout.setVisibility(View.GONE);
                            mChatFloatCardLayout = null;
                        }

                    } else {
                        int lastCompletedVisibleItemPositionNew = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (lastCompletedVisibleItemPositionNew == -1) {
                            lastCompletedVisibleItemPositionNew = mLinearLayoutManager.findLastVisibleItemPosition();
                        }

                        // An incoming message auto-scrolls only when the reader was at the bottom,
                        // e.g. 20 old items and last visible index 19.
                        if (oldCount == (1 + lastCompletedVisibleItemPositionNew)) {
                            scrollToBottom();
                            markAndCheckMessagesReadStatus();
                        }

                        if (mPresenterTranslate.isReceiveAutoEnable()) {
                            translateVisibleMessages();
                        }
                    }
                }
            } else {
                // First page: store it, note the load time and scroll to the end or highlight the
                // searched message.
                mHasLoadDataComplete = true;
                mAdapter.setArrayList(items);

                if (mLoadMessagesEnd == 0L) {
                    mLoadMessagesEnd = SystemClock.elapsedRealtime();
                }
                if (!TextUtils.isEmpty(mSearchMsgId)) {
                    // Channel 1 first scrolls to the end before highlighting.
                    if (ImChannelHelper.getInstance().getChannel() == 1) {
                        mRecyclerView.scrollToPosition(items.size() - 1);
                    }
                    highlightSpecialMessage(mSearchMsgId);
                } else {
                    mRecyclerView.scrollToPosition(items.size() - 1);
                }

                if (ImContextFactory.buyerApp()) {
                    mPresenterChat.checkCommunicateTime();
                }
            }
            // Refuse messages are adjusted in place before the post-update checks.
            checkAfterMessagesUpdate(modifyRefuseMessage(items));
            getAssistantRecommend(items);
        }

        @Override
        public void unsubscribeRecommendMsg() {
            if (getActivity() == null)
                return;
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setConfirmLabel(getString(R.string.messenger_group_bigdataflowok));
            dialog.setCancelLabel(getString(R.string.messenger_group_bigdataflowcancel));
            dialog.setCustomTitle(getString(R.string.chat_tips_logistics_recommend_confirm_title));
            dialog.setTextContent(getString(R.string.chat_tips_logistics_recommend_confirm));
            dialog.setOnDialogClickListener(which -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Freightos_Unsubscribe_Comfirm_Click");
                    showLoadingControl();
                    new BizMtopMsgApi().setLogisticsRecommendSubscribeStatus(false, getTargetAliId(), new ImCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            if (getActivity() == null) {
                                return;
                            }
                            dismisLoadingControl();
                        }

                        @Override
                        public void onError(Throwable error, String info) {
                            if (getActivity() == null) {
                                return;
                            }
                            dismisLoadingControl();
                        }
                    });
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Freightos_Unsubscribe_Cancel_Click");
                }
            });
            dialog.show();
        }

        @Override
        public void showBusinessCard() {
            mInputView.openBusinessCardLayout(true);
        }

        @Override
        public void showLoading(boolean show) {
            if (show) {
                showLoadingControl();
            } else {
                dismisLoadingControl();
            }
        }

        @Override
        public void scheduleVideoTalk() {
            // 展现输入草稿
            setInputContent(getString(R.string.chat_schedule_note));
        }

        @Override
        public void showVideoVoiceTalkMenu() {
            if (getActivity() instanceof ChattingActivity) {
                ((ChattingActivity) getActivity()).showVideoVoiceDialog(false);
            }
        }

        @Override
        public void showFloatMeetingEntrance(boolean visible, final RunningMeetingInfo info) {
            mRunningMeetingInfo = info;

            // visible 状态有变化时才修改
            if (visible == mShowFloatMeetingEntrance) {
                return;
            }

            mShowFloatMeetingEntrance = visible;
            if(mFloatRunningMeetingEntrance == null){
                View view = ((ViewStub)mFragmentView.findViewById(R.id.id_float_running_meeting_entrance)).inflate();
                mFloatRunningMeetingEntrance = view.findViewById(R.id.layout_float_running_meeting_entrance);
                tvTargetName = mFloatRunningMeetingEntrance.findViewById(R.id.tv_content);
                mFloatRunningMeetingEntrance.setOnClickListener(view1 -> {
                    final RunningMeetingInfo meetingInfo = mRunningMeetingInfo;
                    if(meetingInfo == null)
                        return;
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_JoinCallBar_Click");
                    JoinMeetingParam param = JoinMeetingParam.createJoinParam(
                            getTargetLoginId(),mSelfLoginId,
                            meetingInfo.meetingType,meetingInfo.meetingCode,meetingInfo.meetingUUID,
                            false, "", "", false);
                    MeetingOperationUtil.joinMeeting(false,
                            SourcingBase.getInstance().getApplicationContext().getApplicationContext(),
                            param,
                            false,
                            new MeetingOperationUtil.OnOperationListener() {
                                @Override
                                public void onSuccess(JoinMeetingParam param) {
                                    updateFloatMainLayoutVisible();
                                }

                                @Override
                                public void onFailure(String msg) {

                                }
                            }
                    );
                });
            }
            // Hiding the entrance with a known relation refetches the float card and returns.
            if (!visible && mLatestChatRelation != null) {//隐藏会议入口时重新拉取悬浮卡片
                getLatestChatRelationEvent();
                mFloatRunningMeetingEntrance.setVisibility(View.GONE);
                return;
            }else if (visible && mLatestChatRelation != null && mFloatMainLayout !=null) {//显示会议入口时隐藏悬浮卡片
                mFloatMainLayout.setVisibility(View.GONE);
            }
            if (getActivity() == null) {
                return;
            }
            // 显示进行中的会议入口
            if (info != null) {
                mFloatRunningMeetingEntrance.setVisibility(View.VISIBLE);
                BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "2020MC_JoinCallBar_Show", "600", null);
                // The "{{0}}" placeholder takes the single participant's nickname.
                tvTargetName.setText(getString(R.string.asc_meeting_single_person_in_call).replace("{{0}}",info.singleNickName));
            }
        }

        @Override
        public void refreshList() {
            mAdapter.notifyDataSetChanged();
        }

        /**
         * 是否被对方屏蔽了
         */
        @Override
        public boolean isBlockedByTarget() {
            if (mSellerMemberInfo != null && mSellerMemberInfo.getObject() != null &&
                    mSellerMemberInfo.getObject().videoSettingImInfo != null) {
                return !"true".equals(mSellerMemberInfo.getObject().videoSettingImInfo.black);
            }
            return false;
        }

        @Override
        public void sendImageOrVideo(MediaAsset asset, boolean deleteAfterSend) {
            ChattingFragment.this.sendImageOrVideo(asset);
        }

        @Override
        public Fragment getFragment() {
            return ChattingFragment.this;
        }

        @Override
        public ChatContext getChatContext() {
            return null;
        }

    }

    public interface OnLoadCallback {
        //加载时回调
        void onLoadTargetProfile(ImUser imUser);

        //通知用户屏蔽状态变更
        void onAccountEnabled();

        void onAccountDisabled(String message);

        void onTribesMsgFlagChanged(int state);
    }

    /**
     * 消息更新后检查已读状态、自动翻译与云同步状态
     */
    private void checkAfterMessagesUpdate(final ArrayList<ChattingMultiItem<ImMessage>> items) {
        if (mCheckAfterMessagesUpdate) {
            return;
        }

        if (items.size() > 0) {
            mCheckAfterMessagesUpdate = true;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAvaiable()) {
                    return;
                }
                markAndCheckMessagesReadStatus();
                if (mPresenterTranslate.isReceiveAutoEnable()) {
                    translateVisibleMessages();
                }
                // The cloud sync check runs once and only for lists of at most two items.
                if (!mHasCheckCloudSyncState && items.size() <= 2) {
                    checkCloudSyncState();
                }
            }
        }, 700);
    }


    /**
     * Message ids cached with -1 get their event bizId set to -1; the list is changed in place and
     * returned.
     */
    private ArrayList<ChattingMultiItem<ImMessage>> modifyRefuseMessage(ArrayList<ChattingMultiItem<ImMessage>> list) {

        for (ChattingMultiItem<ImMessage> item : list) {

            if (item instanceof IcbuSystemMessageChattingItem) {
                IcbuSystemMessageChattingItem sysItem = (IcbuSystemMessageChattingItem) item;
                if (sysItem.getData() != null && !TextUtils.isEmpty(sysItem.getData().getId())) {
                    String msgId = sysItem.getData().getId();
                    int isClicked = AppCacheSharedPreferences.getCacheInteger(getContext(), msgId, 0);
                    if (isClicked == -1) {
                        IcbuExtData icbuExtData = sysItem.getIcbuExtData();
                        if (icbuExtData != null && icbuExtData.chatEvent != null) {
                            icbuExtData.chatEvent.bizId = -1L;
                        }
                    }
                }

            }

        }

        return list;
    }

    /**
     * When the translation fell back to English while another language was requested, a one-time
     * tip per target is inserted.
     */
    private void addReceiveTranslateTipsMessage(TranslateResultWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        String dstRCHLanguage = wrapper.getTranslatedItem().targetLanguage;

        if ("en".equals(dstRCHLanguage) && !TextUtils.equals(wrapper.getToLangCode(), dstRCHLanguage)) {
            Application appContext = SourcingBase.getInstance().getApplicationContext();

            // The shown flag is stored per target under the prefix plus the long login id.
            boolean hasTipShowed = AppCacheSharedPreferences.getCacheBoolean(appContext, SHARED_PREF_REC_TRANSLATE_TIPS + getTargetLongLoginId(), false);

            if (hasTipShowed) {
                return;
            }

            String receiveTranslateSysTips = getString(R.string.im_translation_receive_degrade_systemtips);
            LanguageModelHelper modelHelper = LanguageModelHelper.newLanguageModel(appContext, wrapper.getToLangCode());
            // The "{{dstLang}}" placeholder takes the requested language's name.
            receiveTranslateSysTips = receiveTranslateSysTips.replace("{{dstLang}}", modelHelper.getLanguage());

            ImMessage message = HermesAtmUtils.createRecTranslateTipsMessage(getTargetUser(), mConversationId, receiveTranslateSysTips);
            mPresenterChat.sendMessage(message, null);
            AppCacheSharedPreferences.putCacheBoolean(appContext, SHARED_PREF_REC_TRANSLATE_TIPS + getTargetLongLoginId(), true);
        }
    }

    private void addSendTranslateTipsMessage() {
        String sendTranslateSysTips = getString(R.string.im_translation_input_original_systemtips);
        ImMessage message = HermesAtmUtils.createSendTranslateTipsMessage(getTargetUser(), mConversationId, sendTranslateSysTips);
        mPresenterChat.sendLocalMessage(message, null);
    }



    public void setOnLoadCallback(OnLoadCallback mOnLoadCallback) {
        this.mOnLoadCallback = mOnLoadCallback;
    }

    public ChatAdapter getAdapter() {
        return mAdapter;
    }

    public LinearLayoutManager getLayoutManager() {
        return mLinearLayoutManager;
    }

    /**
     * Returns null when the text cannot be parsed.
     */
    private IMFeedbackChatMsg parseChatExtInfo(String extMsg) {
        try {
            return JsonMapper.json2pojo(extMsg, IMFeedbackChatMsg.class);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a quotation scene JSON with bizType "quotation", the quotation id (empty if missing)
     * and the source page as entrance.
     */
    private void buildMsgExtSceneIfFromRFQ() {
        // RFQ详情或者报价详情进入的 chat，需要填充 msgExtScene 字段
        if ("RFQDetail".equals(mFromPage) || "RFQ_Quotation_Detail".equals(mFromPage)) {
            String quotationId = "";
            if (!TextUtils.isEmpty(mExtMsg)) {
                try {
                    final ImQuoteMessage quotationMessage = JsonMapper.json2pojo(mExtMsg, ImQuoteMessage.class);
                    quotationId = (quotationMessage != null && quotationMessage.customRfqInfo != null ? quotationMessage.customRfqInfo.quotationId : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Map<String, String> sceneMap = new HashMap<>();
            sceneMap.put("bizType", "quotation");
            sceneMap.put("bizId", quotationId);
            sceneMap.put("entrance", mFromPage);
            try {
                mMsgExtraScene = JsonMapper.getJsonString(sceneMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scene priority: quotation scene, then the ChattingActivity scene, then the default.
     */
    private String getMsgExtraScene() {
        if (!TextUtils.isEmpty(mMsgExtraScene)) {
            return mMsgExtraScene;
        }
        final String msgExtraSceneWholeSale = (getActivity() instanceof ChattingActivity
                ? ((ChattingActivity) getActivity()).getMsgExtraScene() : null);
        if (!TextUtils.isEmpty(msgExtraSceneWholeSale)) {
            return msgExtraSceneWholeSale;
        }
        return HermesAtmUtils.buildMsgExtSceneDefault();
    }

    private String getLanguage() {
        if (mInputView != null) {
            return mInputView.getLanguageCode();
        }
        return "";
    }

    private void trackMsgEmpty() {
        TrackMap map = new TrackMap("conversationId", mConversationId);
        BusinessTrackInterface.getInstance().onCustomEvent("ChatMsgLoadEmpty", map);
    }

    /**
     * Inserts the first-chat secure tip once per target, recorded in the chat flag DB so it
     * survives sessions.
     */
    private void addSecureTipMessage() {
        if (mHasExecutorSecureTip) {
            return;
        }
        if(!ImContextFactory.buyerApp()) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (mIsTribe) {
            return;
        }
        if (!isActivityAvaiable()) {
            return;
        }
        final String targetLongLoginId = getTargetLongLoginId();
        //查询是否已经存在
        ChatFlagDbManager.hasInsertSecureTip(targetLongLoginId, new QueryCallback() {
            @Override
            public void callback(int result) {
                if (result == 1) {
                    return;
                }
                //更新已经插入记录
                ChatFlagDbManager.updateSecureTip(targetLongLoginId, 1);
                //检测是否为特殊询盘
                ChatFlagDbManager.hasRecordSeriousInquiry(targetLongLoginId, new QueryCallback() {
                    @Override
                    public void callback(int seriousResult) {
                        // A first contact with no serious record stores 1, which mCallback later
                        // reads as hasSeriousInquiry.
                        if (seriousResult == 0) {
                            ChatFlagDbManager.updateSeriousInquiry(targetLongLoginId, 1);
                        }
                        mPresenterChat.sendLocalMessage(HermesAtmUtils.createSecureTipsMessage(getTargetUser(), mConversationId,
                                context.getString(R.string.im_chat_first_message_tips)), null);
                    }
                });
            }
        });

    }

    private ImUser getTargetUser() {
        if (getActivity() instanceof ChattingActivity) {
            return ((ChattingActivity) getActivity()).getTargetUser();
        }
        return null;
    }

    private boolean mHasCheckCloudSyncState = false;

    /**
     * Turns on cloud sync when the first returned flag is not "1".
     */
    private void checkCloudSyncState() {
        mHasCheckCloudSyncState = true;
        final ImConversationService conversationService = ImEngine.with().getImConversationService();
        conversationService.getCloudSyncState(new ImCallback<Object[]>() {
            @Override
            public void onSuccess(Object[] value) {
                if (value != null && value.length > 0) {
                    Object flag = value[0];
                    if (!"1".equals(flag)) {
                        conversationService.setCloudSyncState(true, null);
                    }
                }
            }

            @Override
            public void onError(Throwable error, String info) {
                /*ignore*/
            }
        });
    }

    private void trackMsgLoadShowTime() {
        Activity activity = getActivity();
        if (activity instanceof ChattingActivity) {
            long begin = ((ChattingActivity) activity).getLoadMessagesBegin();
            // Skipped when the activity recorded no start time.
            if (begin <= 0) {
                return;
            }
            long diff = mLoadMessagesEnd - begin;
            // Durations of zero or less or above 20000 ms are dropped. Example: start 1000 and end
            // 1850 report "850".
            if (diff <= 0 || diff > 20000) {
                return;
            }
            String time = String.valueOf(diff);
            TrackMap result = new TrackMap("page", getPageInfo().getPageName());
            result.addMap("requestReadyTime", 0);
            result.addMap("requestTime", time);
            result.addMap("loadTime", time);
            result.addMap("displayTime", time);
            result.addMap("activity", "ChattingActivity");
            BusinessTrackInterface.getInstance().onCustomEvent("PageResponse", result);
        }
    }

    private boolean mLoadMoreActionHold;

    private void takeScreenshotForRefuse(final String messageId) {
        // Captures the window area above the input bar, names it with a yyyyMMddHHmm stamp, then
        // opens the report screen.
        Async.on(this, new Job<File>() {

            @Override
            public File doJob() {
                //得到输入框在窗口中的位置，截取其上方的可见区域
                int[] location = new int[2];
                mInputView.getLocationInWindow(location);
                final File file = ScreenShotUtil.getVisibleRectView(getActivity(), location[1],
                        TimeUtil.convertLongFormat("yyyyMMddHHmm", System.currentTimeMillis()));
                return file;
            }

        }).success(new Success<File>() {
            @Override
            public void result(File value) {
                if (value != null) {
                    ReportGuaranteeActivity.startReportActivity(getActivity(), value.getPath(), getTargetLoginId(), messageId);
                }
            }
        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * Keyboard state used by updateFloatMainLayoutVisible.
     */
    public boolean mImeActive = false;
    private boolean mHasLoadDataComplete;

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        if (mInputView != null) {
            EditText defaultEditText = mInputView.getDefaultEditText();
            if (defaultEditText != null) {
                HermesUtils.hideSoftInputAlways(defaultEditText);
            }
        }
    }

    /**
     * On READ_CHECK, inserts the serious-inquiry message only if the watched message is still
     * unread and all four conditions hold; the DB flag then becomes 2 so the check ends.
     */
    private final Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case READ_CHECK:
                    if (mPresenterChat == null) {
                        return false;
                    }
                    mReadCheckMsgId = String.valueOf(msg.obj);
                    ChatFlagDbManager.hasRecordSeriousInquiry(getTargetLongLoginId(), new QueryCallback() {
                        @Override
                        public void callback(int result) {
                            boolean hasSeriousInquiry = result == 1;
                            List<ImMessage> textMessages = mPresenterChat.listMessages(ImMessageElement.MessageType._TYPE_TEXT);
                            if (textMessages != null && textMessages.size() > 0) {//特殊询盘判断
                                for (ImMessage message : textMessages) {
                                    if (HermesAtmUtils.isLocalSystemMessage(message) || HermesAtmUtils.isLocalCardMessage(message)) {
                                        continue;
                                    }
                                    if (mReadCheckMsgId.equals(message.getId()) && message.getReadStatus() == ImMessage.ReadStatus._UNREAD) {
                                        if (mSellerSeriousOpen && mNonWholesale && hasSeriousInquiry && mSatisfySerious) {
                                            mPresenterChat.sendMessage(createSeriousInquiryMessage(mConversationId), null);
                                            if(mProductCommonInfo != null){
                                                BusinessTrackInterface.getInstance().onCustomEvent("Page_Chat_SeriousRequestBirth", getSeriousTrackArgs());
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            ChatFlagDbManager.updateSeriousInquiry(getTargetLongLoginId(), 2);
                        }
                    });
                    return true;
            }
            return false;
        }
    };

    /**
     * Reads mProductCommonInfo without a null check; both callers check it first.
     */
    private TrackMap getSeriousTrackArgs() {
        TrackMap map = new TrackMap("product_id", mProductCommonInfo.productId);
        map.put("seller_id", getTargetId());
        map.put("comp_id", getCompanyId());
        map.put("algo_uuid", mAlgorithmUuid);
        return map;
    }

    private String mAlgorithmUuid;
    private String mReadCheckMsgId;

    public LatestChatRelation getLatestChatRelation() {
        return mLatestChatRelation;
    }

    private LatestChatRelation mLatestChatRelation;

    public InputView2 getInputView() {
        return mInputView;
    }

    private SellerMemberInfo mSellerMemberInfo;

    public void setSellerMemberInfo(SellerMemberInfo memberInfo) {
        this.mSellerMemberInfo = memberInfo;
    }

    private ConfirmDialog mConfirmDialog;
    private boolean mCheckAfterMessagesUpdate = false;
    private boolean isNewMsgLoading = false;
    private boolean hasMoreNewMsg = true;

    /**
     * Returns true when sending must stop and a login has started: paas chats need the paas login,
     * and every chat needs the wx login.
     */
    private boolean checkPaasLoginBeforeSendMsg() {
        if (ImUtils.paasConversation(mConversationId) && !ImContextFactory.getInstance().withPaas(mSelfLoginId).isLogin()) {
            mImLoginTipsView.loginIm(true, "_SendMsg");
            return true;
        }
        if (!ImContextFactory.getInstance().withWx(mSelfLoginId).isLogin()) {
            mImLoginTipsView.loginIm(true, "_SendMsg");
            return true;
        }
        return false;
    }

    /**
     * Sends the product text first, then the product card whether the text succeeds or fails.
     */
    private void sendAssistantProductText() {
        IMProductCardChatMsg msg;
        try {
            msg = JsonMapper.json2pojo(mExtMsg, IMProductCardChatMsg.class);
        } catch (Exception e) {
            msg = null;
        }
        if (msg != null) {
            final IMProductCardMessageInfo productCustomInfo = msg.customCardInfo;
            if (productCustomInfo != null && productCustomInfo.productIds != null && !TextUtils.isEmpty(productCustomInfo.productIds)) {
                final String scene = msg.scene;
                doSendText(productCustomInfo.textMsg, null, new MessageSendCallback() {
                    @Override
                    public void onSendMsgSuccess(ImMessage message) {
                        sendAssistantProductCard(productCustomInfo.productIds, scene);
                    }

                    @Override
                    public void onSendMsgError(ImMessage message, Throwable error, String r) {
                        sendAssistantProductCard(productCustomInfo.productIds, scene);
                    }
                });
            }
        }

    }

    /**
     * Sends card type 2000 with JSON holding the productIds string; errors are only printed.
     */
    private void sendAssistantProductCard(final String productIds, final String scene) {
        Async.on(this, () -> {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("productIds", productIds);
            BizChat.getInstance().sendCardMessage(getTargetLoginId(), 2000, JsonMapper.getJsonString(jsonObject), scene);
            return true;
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                e.printStackTrace();
            }
        }).fireNetworkAsync();
    }

    /**
     * In the assistant activity with pending recommendations, the first bottom-action item fetches
     * them after 1 s and the count is cleared.
     */
    private void getAssistantRecommend(ArrayList<ChattingMultiItem<ImMessage>> items) {
        if (items == null || items.isEmpty() || !(getActivity() instanceof ChatAssistantActivity)) {
            return;
        }
        final ChatAssistantActivity assistantActivity = (ChatAssistantActivity) getActivity();
        if (assistantActivity.getUnreadCountForRecommend() <= 0) {
            return;
        }
        for (ChattingMultiItem<ImMessage> item : items) {
            if (item instanceof BottomActionChattingItem) {
                final BottomActionChattingItem bottomActionItem = (BottomActionChattingItem) item;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            assistantActivity.clearUnreadCountForRecommend();
                            bottomActionItem.getRecommend();
                        }
                    }
                }, 1000);
                return;
            }
        }
    }

    public PresenterChat getPresenterChat() {
        return mPresenterChat;
    }

    /**
     * No draft and no default text clears the input; a draft is shown with emoji spans after 500
     * ms; only a default text leaves the input as is.
     */
    private void setInputContentIfHasDraft() {
        ImConversationService conversationService = ImEngine.with().getImConversationService();
        conversationService.getConversationDraft(mConversationId, new ImCallback<String>() {
            @Override
            public void onSuccess(String value) {
                if (getActivity() == null) {
                    return;
                }
                if (TextUtils.isEmpty(value) && TextUtils.isEmpty(mDefaultMsg)) {
                    if (mInputView != null && mInputView.getDefaultEditText().getText() != null && !TextUtils.isEmpty(mInputView.getDefaultEditText().getText())) {
                        mInputView.setTextToInputText("");
                    }
                } else {
                    if (!TextUtils.isEmpty(value)) {
                        final CharSequence charSequence = EmojiTextView.getSmilySpan(getActivity(), value);
                        handler.postDelayed(() -> mInputView.setDraftToInputText(charSequence), 500);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, String s) {
                /*ignore*/
            }
        });
    }

    /**
     * Empty content does not delete an old draft; only non-empty text is saved.
     */
    private void updateInputDraft() {
        String content = mInputView.getInputContent();
        if (!TextUtils.isEmpty(content)) {
            ImEngine.with().getImConversationService().createConversationDraft(mConversationId,
                    getTargetLongLoginId(),
                    content,
                    new ImCallback<String>() {
                        @Override
                        public void onSuccess(String value) { //刷新会话列表
                            HermesBizUtil.postFlutterEventConversationListRefresh(mConversationId);
                        }

                        @Override
                        public void onError(Throwable error, String info) {
                            /*ignore*/
                        }
                    });
        }
    }


    /**
     * Sends the card described by mExtMsg by its type: "1" order card and text, "2" feedback (6),
     * "9" wholesale (11), "8" business card (1), "0" quote (8), "2000" assistant product.
     */
    private void sendExtMessageByNewChannel() {
        if (TextUtils.isEmpty(mExtMsg)) {
            return;
        }
        try {
            HermesCustomMessage message = JsonMapper.json2pojo(mExtMsg, HermesCustomMessage.class);
            String orderId = "-1", overEncryId = "";
            String encryFeedbackId = "-1", encryTradeId = "-1";
            CardParam param = new CardParam();
            switch (message.customInfoType) {
                case "2000":
                    //发送原始文本和采购助理卡片
                    sendAssistantProductText();
                    break;
                case "1":
                    IMTAOrderMessageInfo taOrderMessage = sendOrderCard();
                    if (taOrderMessage != null && !TextUtils.isEmpty(taOrderMessage.content)) {
                        onSendText(taOrderMessage.content, null);
                    }
                    break;
                case "2":
                    IMFeedbackFloatChatMsg message2 = JsonMapper.json2pojo(mExtMsg, IMFeedbackFloatChatMsg.class);
                    if (message2.getCustomFeedbackInfo() != null) {
                        encryFeedbackId = message2.getCustomFeedbackInfo().encryFeedbackId;
                        encryTradeId = message2.getCustomFeedbackInfo().encryTradeId;
                    }
                    param.mEncryFeedbackId = encryFeedbackId;
                    param.mEncryTradeId = encryTradeId;
                    param.mType = 6;
                    onSendCard(param);
                    break;
                case "9":
                    // 批发单跳转到会话自动发单
                    IMWholesaleMessage taOrderWholesaleMessage = JsonMapper.json2pojo(mExtMsg, IMWholesaleMessage.class);
                    ImWholesaleMessageInfo infoWholesale = taOrderWholesaleMessage.getCustomOrderInfo();
                    orderId = infoWholesale.orderId;
                    overEncryId = infoWholesale.orderEncryId;
                    param.mOrderId = orderId;
                    param.mOrderEncryId = overEncryId;
                    param.mType = 11;
                    onSendCard(param);
                    break;
                case "8":
                    CardParam card = new CardParam();
                    card.mType = 1;
                    onSendCard(card);
                    break;
                case "0":
                    ImQuoteMessage quoteMessage = JsonMapper.json2pojo(mExtMsg, ImQuoteMessage.class);
                    param.mQuoteId = quoteMessage.getCustomRfqInfo() != null ? quoteMessage.getCustomRfqInfo().quotationId : "-1";
                    param.mType = 8;
                    onSendCard(param);
                    break;
            }

            // Cleared so the same ext message is not sent again; unknown types are cleared without
            // sending.
            mExtMsg = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the product card once, carrying the knock id.
     */
    private void sendHookMessageByNewChannel() {
        if (mSendHookMessageByNewChannel || TextUtils.isEmpty(mProductId)) {
            return;
        }
        mSendHookMessageByNewChannel = true;
        CardParam param = new CardParam();
        param.mType = 3;
        param.mProductId = mProductId;
        param.mKnockMsgId = mKnockId;
        asyncSendCard(param, new AFunc() {
            @Override
            public void call() {
            }
        });
    }

    /**
     * Order cards use type 9; a missing order info leaves id "-1" and an empty encrypted id.
     */
    private IMTAOrderMessageInfo sendOrderCard() {
        IMTAOrderMessageInfo info = null;
        try {
            IMTAOrderMessage taOrderMessage = JsonMapper.json2pojo(mExtMsg, IMTAOrderMessage.class);
            String orderId = "-1", overEncryId = "";
            boolean onCreation = false;
            info = taOrderMessage.getCustomOrderInfo();
            if (info != null) {
                orderId = info.orderId;
                overEncryId = info.orderEncryId;
                onCreation = info.onCreation;
            }
            CardParam param = new CardParam();
            param.mOrderId = orderId;
            param.mOrderEncryId = overEncryId;
            param.mType = 9;
            param.onCreation = onCreation;
            onSendCard(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Chooses the float content: none for tribes or blocked peers, the inquiry layout when
     * mcToImInquiry is true, an order preview, or an immediate send when auto-send is on.
     */
    private void initFloatLayout() {
        if (mIsTribe || isTargetInBlackList()) {
            mIsFloatEffective = false;
            return;
        }

        IMFeedbackChatMsg extInfo = parseChatExtInfo(mExtMsg);
        if (extInfo != null && extInfo.customFeedbackInfo != null
                && Boolean.parseBoolean(extInfo.customFeedbackInfo.mcToImInquiry)) {

            inflateFloatCardViewStub();
            mFloatCardView.setVisibility(View.GONE);

            mChatFloatCardLayout = new ChatFloatCardLayout(getContext());
            mFloatMainLayout.addView(mChatFloatCardLayout);
            mChatFloatCardLayout.initFloatLayout(extInfo.customFeedbackInfo);

            mFloatMainLayout.setTag(FLOAT_CARD_TYPE_KEY, "inquiry");
            return;
        } else if (TextUtils.isEmpty(mExtMsg) && mProductContent == null) {
            mIsFloatEffective = false;
            return;
        }

        if (!mAutoSendCard) {
            inflateFloatCardViewStub();
            // url传的mextMsg
            if (!TextUtils.isEmpty(mExtMsg)) {
                try {
                    HermesCustomMessage message = JsonMapper.json2pojo(mExtMsg, HermesCustomMessage.class);
                    if (message == null) {
                        return;
                    }
                    // Appending "float" keeps these cases apart from the send switch; both order
                    // and wholesale preview as card type 9.
                    String cardType = message.customInfoType + "float";
                    switch (cardType) {
                        // 订单
                        case "1float":
                            IMTAOrderMessage taOrderMessage = JsonMapper.json2pojo(mExtMsg, IMTAOrderMessage.class);

                            if (taOrderMessage != null && taOrderMessage.getCustomOrderInfo() != null
                                    && !TextUtils.isEmpty(taOrderMessage.getCustomOrderInfo().orderId)) {
                                asyncLoadReplyBizCard(9, taOrderMessage.getCustomOrderInfo().orderId, getTargetId());
                            }
                            break;

                        // 批发单
                        case "9float":
                            IMWholesaleMessage wholesaleMessage = JsonMapper.json2pojo(mExtMsg, IMWholesaleMessage.class);
                            if (wholesaleMessage != null && wholesaleMessage.getCustomOrderInfo() != null
                                    && !TextUtils.isEmpty(wholesaleMessage.getCustomOrderInfo().orderId)) {
                                asyncLoadReplyBizCard(9, wholesaleMessage.getCustomOrderInfo().orderId, getTargetId());
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if (mProductContent != null) {
                if (mSendFloatCardKey == null || !mSendFloatCardKey.equals(mProductContent.productId)) {
                    mSendFloatCardKey = mProductContent.productId;
                }
            }
        } else {
            sendFloatCard();
        }
    }

    /**
     * A reply with an attached card sends that card before the text.
     */
    private void checkSendReplyFloatCard() {
        final ReplyControl replyControl = (mInputView != null ? mInputView.getReplyControl() : null);
        if (replyControl != null && replyControl.hasFloatCard()) {
            String cardMessage = replyControl.getCardMessage();
            onSendCard(cardMessage);
        }
    }

    private void sendFloatCard() {
        sendExtMessageByNewChannel();
        sendHookMessageByNewChannel();
    }

    private void sendFloatCardKnock() {
        if (mIsFloatEffective && !TextUtils.isEmpty(mKnockId)) {
            sendFloatCard();
            mIsFloatEffective = false;
        }
    }

    /**
     * Previews go through the input view's reply control; without it nothing happens.
     */
    private void asyncLoadReplyBizCard(int cardType, String orderId, String targetId) {
        if (mInputView != null && mInputView.getReplyControl() != null) {
            mInputView.getReplyControl().asyncPreviewDynamicCard(cardType, orderId, targetId);
        }
    }

    /**
     * Checks the resolved target user's login id when available, otherwise getTargetId.
     */
    private boolean isTargetInBlackList() {
        if (getTargetUser() != null) {
            return ImEngine.with().getImContactService().isBlock(getTargetUser().getLoginId());
        } else {
            return ImEngine.with().getImContactService().isBlock(getTargetId());
        }
    }

    /**
     * Debounced by updateBusinessCard: bursts of card updates redraw the list once, 300 ms after
     * the last.
     */
    private final Runnable mCardUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private final Runnable mTopFloatCardUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null) {
                getLatestChatRelationEvent();// 更新消息后刷新悬浮区
            }
        }
    };

    @Override
    public void updateBusinessCard() {
        if (!isActivityAvaiable()) {
            return;
        }

        handler.removeCallbacks(mCardUpdateRunnable);
        handler.postDelayed(mCardUpdateRunnable, 300);
    }

    @Override
    public void onItemClick(View view, int position) {
        ChattingMultiItem item = mAdapter.getItem(position);
        if (item != null) {
            item.onItemClick(view, position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        if (mChatType == 2) {
            return true;
        }
        ChattingMultiItem item = mAdapter.getItem(position);
        if (item != null) {
            item.onItemLongClick(view, position);
            return true;
        }
        return false;
    }

    /**
     * Inflates the float stub once; later calls return early.
     */
    private void inflateFloatCardViewStub() {
        if (mFloatMainLayout != null) {
            return;
        }

        View mFloatRoot = mFloatCardViewStub.inflate();
        mFloatMainLayout = mFloatRoot.findViewById(R.id.id_float_main_layout_viewstub);
        mFloatCardView = mFloatRoot.findViewById(R.id.id_float_card_free_block_view);
        mFloatMainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Width is the exact device width; height is density times the card's layout height when
     * positive, e.g. density 3 and 80 gives 240 px, otherwise wrap content.
     */
    private void updateFloatCard(FbCardWrapper card) {
        if(mShowFloatMeetingEntrance)
            return;
        if (card == null) {
            return;
        }
        if (mFloatCardView == null) {
            inflateFloatCardViewStub();
        }
        mFloatCardView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = mFloatCardView.getLayoutParams();
        params.width = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(ScreenSizeUtil.getDeviceWidth(getActivity()), DXWidgetNode.DXMeasureSpec.EXACTLY);

        int height = (card.bizCard != null && card.bizCard.layout != null && card.bizCard.layout.height > 0 ?
                (int) (ScreenSizeUtil.getDeivceDensity(getActivity()) * card.bizCard.layout.height) : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(height, DXWidgetNode.DXMeasureSpec.EXACTLY);

        FreeBlockEngine engine = PresenterBusinessCard.getInstance().getFreeBlockEngine(getActivity());
        mFloatCardView.setTemplate(engine, card, new FreeBlockCardView.OnCardClickListener() {
            @Override
            public void onCardClick(FbEventData data, FreeBlockCardView cardView) {
                if (data == null) {
                    return;
                }

                JSONObject cardParams = null;
                String name = null;
                String actualType = null;
                // The first data element, when JSON, supplies actionName and actionParams.type to
                // choose the event handler.
                if (data.data != null && data.data.length > 0) {
                    Object obj = data.data[0];
                    if (obj instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) data.data[0];
                        name = jsonObject.getString("actionName");
                        cardParams = jsonObject.getJSONObject("actionParams");
                        actualType = cardParams.getString("type");
                    }
                }

                DxCardBusinessEventFactory.IDxCardBusinessEvent businessEvent = DxCardBusinessEventFactory.createInstance(name, actualType);
                businessEvent.setBaseContext(mPresenterChat);
                businessEvent.send(mInputView, cardView.getMessage(), data);
                HermesBizUtil.trackFloatCardClick(cardParams, actualType, getPageInfo());
            }
        });
        // Exposure tracking errors are swallowed so they cannot break the card.
        try {
            // track
            HermesBizUtil.trackFloatCardExposure(card.bizCard, getPageInfo());
        } catch (Exception e) {
            // swallow
        }
    }

    // 拉取最近的会话关系事件，并生成悬浮卡片
    private void getLatestChatRelationEvent() {
        // Buyer app, single chat of type 0 with both ids known only. The relation is stored even
        // when null, which showFloatMeetingEntrance checks.
        if (mIsTribe || mChatType != 0) {
            return;
        }

        if (TextUtils.isEmpty(mSelfLoginId) || TextUtils.isEmpty(getTargetLoginId())) {
            return;
        }
        if(!ImContextFactory.buyerApp()) {
            return;
        }
        Async.on(this, new Job<FbCardWrapper>() {
            @Override
            public FbCardWrapper doJob() throws Exception {
                LatestChatRelation card = BizChat.getInstance().getLatestChatRelationEvent(mSelfLoginId, getTargetLoginId());
                mLatestChatRelation = card;

                if (card == null || TextUtils.isEmpty(card.eventContent)) {
                    return null;
                }
                // 解析card内容 eventType
                Uri eventUri = Uri.parse(card.eventContent);
                String eventType = eventUri.getQueryParameter("type");
                if (TextUtils.isEmpty(eventType) || !TextUtils.isDigitsOnly(eventType)) {
                    return null;
                }
                // 预览接口入参
                String eventParam = eventUri.getQuery();
                return AtmFileUtils.convertDxCardWrapper(
                        BizBusinessCard.getInstance().previewDynamicCardMessages(Integer.parseInt(eventType), eventParam));
            }
        }).success(new Success<FbCardWrapper>() {
            @Override
            public void result(FbCardWrapper value) {
                if (!isActivityAvaiable()) {
                    return;
                }
                updateFloatCard(value);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Needs a params map with productId and contactId; the dialog opens over the top activity.
     */
    private void showPostOrderAlertDialog(Bundle bundle) {
        if (bundle == null || getActivity() == null) {
            return;
        }
        Object params = bundle.get("params");
        if (!(params instanceof Map)) {
            return;
        }
        Map paramMap = (Map) params;
        final String productId = (String) paramMap.get("productId");
        final String contactId = (String) paramMap.get("contactId");
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(contactId)) {
            return;
        }
        final Activity topActivity = (Activity) ActivityTraceHelper.getInstance().getTopActivity().get();
        final ConfirmDialog dialog = new ConfirmDialog(topActivity != null ? topActivity : getActivity());
        dialog.setCustomTitle(getString(R.string.im_trade_process_order_draft));
        dialog.setTextContent(getString(R.string.im_trade_process_order_alert_title));
        dialog.setConfirmLabel(getString(R.string.common_yes));
        dialog.setCancelLabel(getString(R.string.common_no));
        dialog.setCancelable(false);
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    // Yes closes a non-chat top activity, fills the order draft and previews
                    // product card type 3.
                    if (topActivity != null && !(topActivity instanceof ChattingActivity)) {
                        topActivity.finish();
                    }
                    mIsAutoFillPostOrderDraft = true;
                    mInputView.setDraftToInputText("Please draft an order for this product.");
                    asyncLoadReplyBizCard(3, productId, contactId);
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_InviteSellerStartOrder_Comfirm");
                } else {
                    dialog.dismiss();
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_InviteSellerStartOrder_Cancel");
                }
            }
        });
        dialog.show();
        BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "2020MC_InviteSellerStartOrder_Show", "600", null);
    }

    /**
     * Loads the product, stores it for onGetLatestPrice and previews its card.
     */
    private void requestProductCard() {
        if (TextUtils.isEmpty(mProductId)) {
            return;
        }
        PresenterBusinessCard.getInstance().requestProduct(mProductId, new ImCallback<BulkProductInfo>() {
            @Override
            public void onSuccess(BulkProductInfo info) {
                if (info != null && isActivityAvaiable()) {
                    mProductContent = info;
                    asyncLoadReplyBizCard(3, info.productId, getTargetId());
                }
            }

            @Override
            public void onError(Throwable error, String s) {
                /*ignore*/
            }
        });
    }
}
