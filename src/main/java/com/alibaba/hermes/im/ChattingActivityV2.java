/*
 * Runs one chat screen. It resolves the self and target ids from routed parameters, runs an init
 * chain that can hold the page in a loading state, then builds the chat fragment and fills the
 * toolbar with the target's name and a local-time or typing subtitle. The target ali id, login id,
 * conversation id and chat token are shared mutable fields: the getters patch them lazily, and the
 * chain callback, onNewIntent and the inquiry-success refresh overwrite them before
 * reInitActivityInternal rebuilds the runtime env, header and fragment, in that order. Call,
 * email-verify, device-time and live-room features read the same fields.
 */
package com.alibaba.hermes.im;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.authlife.EmailVerifyListener;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.dialog.GgsGuideDialog;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.PageOpenClose;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.DefaultValue;
import android.nirvana.core.bus.route.annotation.Param;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.intl.product.base.pojo.ProductCommonInfo;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.HermesManager;
import com.alibaba.hermes.cor.ChattingActivityInitChain;
import com.alibaba.hermes.cor.ChattingInitModel;
import com.alibaba.hermes.im.ai.newopportunity.view.BaseAINewOppoDialog;
import com.alibaba.hermes.im.ai.view.BaseAIGenerateDialog;
import com.alibaba.hermes.im.businesssupport.ChatLifecycleEventManager;
import com.alibaba.hermes.im.businesssupport.ChatLifecycleObserver;
import com.alibaba.hermes.im.businesssupport.ChatLocalTimeBusiness;
import com.alibaba.hermes.im.businesssupport.SmartReceptionBusiness;
import com.alibaba.hermes.im.chat.OnLoadTargetCallback;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.control.translate.newtips.TranslateTipsManager;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.conversation.ConversationRelationManager;
import com.alibaba.hermes.im.fragment.ChattingFragmentV2;
import com.alibaba.hermes.im.model.LatestChatRelation;
import com.alibaba.hermes.im.notification.ImNotificationController;
import com.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.ContactUserDeviceInfo;
import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.hermes.im.util.ChattingActivityV2Before;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.util.ImSettingsUtils;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.hermes.im.util.TouchEventUtils;
import com.alibaba.hermes.im.util.config.ChatUiThemeManager;
import com.alibaba.hermes.im.view.KPSwitchListenRootLinearLayout;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.base.CloudMeetingInterface;
import com.alibaba.icbu.cloudmeeting.base.IVideoVoiceChooseDialog;
import com.alibaba.icbu.cloudmeeting.pojo.MemberInfo;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.BizChatUtil;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.message.utils.MessageOssUtils;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import com.alibaba.im.common.model.im.MsgSceneInfo;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.tribe.search.manager.ImSearchTribeManager;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.common.view.ChatFreeBlockCardView;
import com.alibaba.intl.android.kpswitch.widget.KPSwitchRootLinearLayout;
import com.alibaba.intl.android.material.bar.OnKeyboardListener;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import android.alibaba.hermes.im.ActivityAtmBase;

@RouteScheme(
        before = {MemberSignInBefore.class, ChattingActivityV2Before.class},
        scheme_host = {"im_chatting","atmTalking"}
)
public class ChattingActivityV2 extends ActivityAtmBase implements OnLoadTargetCallback,
        ChattingFragmentV2.TmPassCacheUpdateCallBack,
        BaseAIGenerateDialog.OnDataPaas,
        BaseAINewOppoDialog.OnDataPaas,
        BaseAINewOppoDialog.OnGenerateWindowDismiss {
    private static final String TAG = "ChattingActivity";
    // Asset loaded into the live-room icon by showLiveRoomView when the target has a live room
    // URL.
    private static final String CHAT_LIVE_ROOM_PATH = "asset://ic_chat_live_room.gif";

    // onActivityResult finishes this page only when this request returns result code 7011; any
    // other result code for it is ignored.
    private static final int REQUEST_CODE_FINISH = 703;

    // Either name fills this field. The chain callback overwrites it with a non-empty id,
    // initCoreRuntimeEnv can fill it later from an async login-id lookup, and changeChatTarget
    // replaces it when an inquiry moves the chat to a new target.
    @Param(name = {"targetAliId", "aliId"})
    String mTargetAliId;
    // Defaults to an empty string, so the first toolbar title is blank until onLoadTargetProfile
    // sets the loaded display name.
    @Param(name = "targetName", value = @DefaultValue(defaultString = ""))
    String mTargetDisplayName;

    @Param(name = "selfAliId")
    String mSelfAliId;
    @Param(name = "selfLoginId")
    String mSelfLoginId;
    @Param(name = "conversationId")
    String mConversationId;
    // Five aliases feed the target login id. When it is missing but an ali id is present,
    // initCoreRuntimeEnv and checkTargetLoginId fetch it asynchronously, and getTargetLoginId
    // falls back to a memory cache.
    @Param(name = {"_target_loginId", "_member_id", "userId", "memberId", "targetLoginId"})
    String mTargetLoginId;
    @Param(name = "chatToken")
    String mChatToken;
    @Param(name = "bucket")
    String mBucket;
    @Param(name = "showVideoChooseDialog")
    boolean mAutoShowVideoVoiceDialog;
    @Param(name = "tmPaasShopAliId")
    String mTmPaasShopAliId;
    @Param(name = {"_product_id", "productId"}, converter = ChattingConverter.ProductIdConverter.class)
    String mProductId;
    @Param(name = {"fromPage", "_from_page", "entrance"})
    String mFromPage;
    @Param(name = {"bizType", "fromBizType"})
    String mFromBizType;
    // Maps mFromPage to a tracking source. Every read uses get(mFromPage), so an entry page with
    // no mapping gives a null source in the call tracking.
    @Param(converter = ChattingConverter.FromPageMapConverter.class)
    Map<String, String> mFromPageMap;
    @Param(name = "companyId")
    String mCompanyId;
    // Passed into each init chain built from routed values. The inquiry-success target switch
    // forces it to false, while the missing-id refresh route sets needByPass=true in its synthetic
    // scheme.
    @Param(name = "needByPass")
    boolean mForceByPass;
    @Param(name = "tradeId")
    String mTradeId;

    // When mMsgId is set or mMsgTime is above zero, dispatchTouchEvent marks the search args as
    // located on every touch. Both values also reach the fragment as ChatSearchArgs.
    @Param(name = "msgId")
    String mMsgId;
    @Param(name = "msgTime")
    long mMsgTime;
    @Param(converter = ChattingConverter.ContentIdConverter.class)
    String mVideoVoiceContentId;

    // Null until initRuntimeEnv runs without a blocking chain. Each non-blocking initRuntimeEnv
    // creates a new instance, and replaceFragment swaps it into R.id.content, so callers must
    // null-check it.
    private ChattingFragmentV2 mChattingFragment;
    private MenuItem mVoiceTalkMenuItem;
    // Inflated from a view stub the first time the target is reported disabled; a later enable
    // report only hides it.
    private View mDisableView;
    private IVideoVoiceChooseDialog mVideoVoiceChooseDialog;
    private MsgSceneInfo mMsgExtraScene;
    private MemberInfo mSellerMemberInfo;
    // Rebuilt on onCreate, onNewIntent and the inquiry refresh. While it reports isBlocking, the
    // toolbar shows a progress layout, the title stays blank, the menu is not inflated and
    // initRuntimeEnv builds no fragment.
    private ChattingActivityInitChain mChatInterceptor;
    // Handed to every new fragment instance, so a rebuild keeps the closed state of the
    // opportunity guide card.
    private boolean mIsOpportunityGuideCardClosed = false;

    @Nullable
    private ImConversation mConversation;
    // Touch-down coordinates that the ACTION_MOVE branch compares against to decide whether a move
    // is significant.
    private float mTouchInitX, mTouchInitY;

    // Null means the status is unknown. Call buttons are blocked only when this is explicitly
    // false, and a failed status query sets it to true.
    private Boolean mEmailVerified = null;
    private ChatLocalTimeBusiness.ToolBarSubTitleContentType mToolBarSubTitleContentType = ChatLocalTimeBusiness.ToolBarSubTitleContentType.NO_CONTENT;
    private OnKeyboardListener mOnKeyboardListener;

    // Written only on the main thread by showTargetTimeByUserDeviceInfo. showInputStatus uses it
    // to restore the local-time subtitle after typing stops, and the call dialog receives it.
    private TimeZone mTargetTimeZone;
    // initRuntimeEnv reloads it when it is missing or its ali id differs from mTargetAliId, and
    // clears it for group chats with no target ali id.
    private ImUser mTarget; // 目标联系人

    // Runs when the init chain finishes. It copies only non-empty ids from the resolved target, so
    // a blank result never wipes a routed value, then either discards a group the user has left or
    // rebuilds the whole page.
    private final AFunc1<ChattingInitModel> mInitChainCallback = model -> {
        if (ImLog.debug()) {
            ImLog.eMsg("ChattingActivityInitCha", "InitChainCallback");
        }
        if (!TextUtils.isEmpty(model.getTarget().loginId)) {
            mTargetLoginId = model.getTarget().loginId;
        }
        if (!TextUtils.isEmpty(model.getTarget().aliId)) {
            mTargetAliId = model.getTarget().aliId;
        }
        if (!TextUtils.isEmpty(model.getTarget().conversationId)) {
            mConversationId = model.getTarget().conversationId;
        }
        if (!TextUtils.isEmpty(model.getTarget().chatToken)) {
            mChatToken = model.getTarget().chatToken;
        }
        // Assigned even when null, so getTribeTitle and getConversation always reflect the latest
        // chain result.
        mConversation = model.getConversation();
        if (mConversation != null && mConversation.getConversationType() == ImConversation.ImConversationType.Tribe
                && (mConversation.isTribeKicked() || mConversation.isTribeDismissed())) {
            // A group the user was kicked from or that was dismissed is removed locally, and the
            // page finishes without being rebuilt.
            handleUnusedTribe(mConversation.getId());
        } else {
            TrackFrom forceRefreshFrom = TrackFrom.createOrAddNode(model.getTrackFrom(), "chainCalled");
            reInitActivityInternal(forceRefreshFrom);
            // For groups, the member list is fetched after the rebuild, with the boolean argument
            // set to true.
            if (isTribe()) {
                ImEngine.withAliId(getSelfAliId()).getTribeService().listAllMembers(mConversationId, true, null);
            }
            // The page stays open even when the ids are still unusable after the rebuild; the user
            // only gets a retry toast, and the tracked map records which of the two ids was empty.
            if (checkCoreArgsError()) {
                ToastUtil.showToastMessage(this, R.string.common_failed_retry);
                ImUtils.monitorUT("updateChatTargetAndReInitErr", new TrackMap("targetAliId", mTargetAliId)
                        .addMap(forceRefreshFrom)
                        .addMap("cId", mConversationId)
                        .addMap("scheme", getIntent().getDataString())
                        .addMap("chatReInitNoTargetAliId", TextUtils.isEmpty(mTargetAliId))
                        .addMap("chatReInitNoCId", TextUtils.isEmpty(mConversationId)));
            }
        }
    };

    // Only a successful verification matters. It re-queries the status so that mEmailVerified and
    // the quick-action view match the new state, while cancel and failure leave everything
    // unchanged.
    private final EmailVerifyListener mEmailVerifyListener = new EmailVerifyListener() {
        @Override
        public void onVerifySuccess() {
            checkEmailVerifyForBuyerApp();
        }

        @Override
        public void onVerifyCanceled() {

        }

        @Override
        public void onVerifyFailed(String errorMsg) {

        }
    };

    @Override
    public int getEntireLayout() {
        // The translate input style decides between the two full-page layouts. getLayoutContent
        // returns 0, so the page body comes from this layout.
        if (TranslateUtil.useInputNewStyle()) {
            // 获取布局展示模式
            return R.layout.activity_chatting_entire_layout3;
        } else {
            return R.layout.activity_chatting_entire_layout2;
        }
    }

    @Override
    public int getLayoutContent() {
        return 0;
    }

    @Override
    public boolean isShowImNotificationInThisPage() {
        return false;
    }

    // Only stored here; the flag takes effect when the next initRuntimeEnv creates a fragment.
    public void notifyIsOpportunityGuideCardClosed(boolean isClosed) {
        mIsOpportunityGuideCardClosed = isClosed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first because every routed field read below, such as mFromPage and mTargetAliId,
        // must already hold the intent's values.
        ChattingActivityV2ParamWorker.init(this);
        ChatUiThemeManager.getInstance().initColorConfig(this);
        // Performance data is keyed by this instance's hashCode. onDestroy reports under the same
        // key, and onNewIntent resets it again.
        ChattingPerformanceTrack.getInstance().reset(hashCode());

        TrackFrom trackFrom = new TrackFrom(HermesBizUtil.uniqueFrom(mFromPage, mFromBizType));
        // This can replace mSelfAliId and start async id lookups, so the self id is read only
        // after it. The lookups finish later, which means the target built below may still carry
        // the old login id.
        initCoreRuntimeEnv(trackFrom);
        String selfAliId = getSelfAliId();
        ChattingPerformanceTrack.getInstance().setEnterTime(selfAliId, SystemClock.elapsedRealtime());

        // 聊天页内容白屏率埋点（1秒后和3秒后）

        if (ImAbUtils.getChatLoadWhiteV2()) {
            // V2版本
            trackContentWhiteV2(1000L);
            // Two delayed checks, at one and at three seconds, count the page as blank if the
            // fragment still does not exist by then.
            trackContentWhiteV2(3000L);
        }

        // This snapshot of the ids is what the init chain works with; id lookups that finish later
        // do not change it.
        final ImTarget target = ImTarget.create(selfAliId, mTargetAliId, getConversationId(), mChatToken);
        target.setSelfLoginId(getSelfLoginId()).setTargetLoginId(getTargetLoginId());

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                setEnabled(false);
                // by default, it will make a call to disable the current call back and then call
                // ` OnBackPressedDispatcher.onBackPressed ` and this would result in an infinite
                // recursion of this method if not disabled.
                getOnBackPressedDispatcher().onBackPressed();
                // Re-enabled right after the default handling, so the next back press runs this
                // callback again instead of skipping it.
                setEnabled(true);
                // Cleanup runs after the default back handling: the keyboard is hidden, observers
                // are notified, and the buyer app may open home when no home page is in the stack.
                if (mChattingFragment != null) {
                    mChattingFragment.hideKeyboard();
                }
                ChatLifecycleEventManager.onBackPressed();
                // 买家端首页不存在时：点击返回，跳转home
                boolean isOpenHome = tryNavigateHomeIfNeeded();
                // 聊天back埋点
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Back",
                        new TrackMap("fromPage", mFromPage).addMap("fromBizType", mFromBizType).addMap("openHome", isOpenHome));
            }
        });

        mChatInterceptor = new ChattingActivityInitChain(this, target, mProductId, mCompanyId, mForceByPass,
                mTradeId, mTmPaasShopAliId, mFromPage, mFromBizType);
        // With a blocking chain, the rebuild, device info, member query and email check all run
        // from mInitChainCallback through reInitActivityInternal rather than from the else branch
        // below. A switch keyed on the entry page decides whether the chain starts before or after
        // the base onCreate.
        if (mChatInterceptor.hasBlockAction()) {
            if (ImAbUtils.getChatChainExeBeforeOnCreate(mFromPage)) {
                // 非阻塞执行任务，且在onCreate之前执行chain
                mChatInterceptor.executeWithPostCallback(mInitChainCallback);
                super.onCreate(savedInstanceState);
            } else {
                // 先执行ActivityAtmBase的onCreate初始化，再执行chain
                super.onCreate(savedInstanceState);
                mChatInterceptor.execute(trackFrom, mInitChainCallback);
            }
        } else {
            // With no blocking step, the base onCreate builds the page directly, and the three
            // lookups start right after it using the routed target id.
            super.onCreate(savedInstanceState);
            getTargetUserDeviceInfo();
            checkEmailVerifyForBuyerApp();
            queryMembersInfoForPriveTec(mTargetAliId);
        }
        if (ImUtils.buyerApp()) {
            startExpoTrack();
        }
        // Registered on every create and unregistered in onDestroy, so verifications done
        // elsewhere update this page while it exists.
        MemberInterface.getInstance().registerEmailVerifyListener(mEmailVerifyListener);
        MessageOssUtils.getInstance().setContext(this);

        // The lambda reads mOnKeyboardListener on each event, so a listener set later through
        // setOnKeyboardListener still receives changes; with no listener set, events are dropped.
        if (mViewGroup instanceof KPSwitchListenRootLinearLayout) {
            ((KPSwitchListenRootLinearLayout) mViewGroup).setOnKeyboardListener((shown, height) -> {
                if (mOnKeyboardListener != null) {
                    mOnKeyboardListener.onKeyboardChange(shown, height);
                }
            });
        }

        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);
        TranslateUtil.initReceiveTranslateConfigIfNeeded(this, mSelfAliId);
    }

    // Posted on the shared main handler. onDestroy removes all callbacks, and the isDestroyed
    // guard covers a runnable that still fires. A missing fragment at the delay counts as blank,
    // with the delay used as the label; otherwise a switch picks which of the fragment's checks
    // runs.
    private void trackContentWhiteV2(long time) {
        getHandler().postDelayed(() -> {
            if (isDestroyed()) {
                return;
            }
            if (mChattingFragment == null) {
                ChattingPerformanceTrack.getInstance().setWhite(true, String.valueOf(time));
                ImUtils.monitorUT("ImChatContentWhiteFragmentNull",
                        new TrackMap("time", String.valueOf(time)));
                return;
            }

            if (ImBizAbUtils.fixTrackChatWhiteV2()) {
                mChattingFragment.trackContentWhiteAfterDelay(time);
            } else {
                mChattingFragment.trackContentWhite(time);
            }
        }, time);
    }

    // For an auto-shown dialog this returns the mapped entry source, which may be null; otherwise
    // it returns the fixed source "Chat".
    private String getVoiceVideoStartPage() {
        return mAutoShowVideoVoiceDialog ? mFromPageMap.get(mFromPage) : "Chat";
    }

    private boolean isTribe() {
        return ImUtils.isTribe(mConversationId);
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // The conversation id is always sent. Activity id and bucket are added only when
        // non-empty, and a present bucket is also monitored.
        TrackMap trackMap = new TrackMap("cid", mConversationId);
        if (!TextUtils.isEmpty(getActivityId())) {
            trackMap.put("activity_id", getActivityId());
        }
        if (!TextUtils.isEmpty(mBucket)) {
            trackMap.put("bucket", mBucket);
            ImUtils.monitorUT("ChatArgsHasBucketMonitor", trackMap);
        }
        return trackMap;
    }

    @Override
    @NonNull
    public PageTrackInfo getPageInfo() {
        // Built once and cached in the base field, with Behavix disabled, so all tracking on this
        // page shares one page info.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Chat");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    /**
     * 查询云会议成员信息，按结果决定是否隐藏语音视频菜单
     */
    private void queryMembersInfoForPriveTec(String targetAliId) {
        // Does nothing for an empty target. On success the member info is stored for
        // getSellerMemberInfo, and the voice menu is hidden only if the menu already exists and
        // the helper returns true. Errors and results that arrive after finish are ignored.
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        CloudMeetingInterface.getInstance().queryMembersInfo(mSelfAliId,
                targetAliId, false,
                getChatToken(), new CloudMeetingInterface.OnMtopResultListener<MemberInfo>() {
                    @Override
                    public void onSuccess(MemberInfo memberInfo) {

                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        mSellerMemberInfo = memberInfo;

                        if (mVoiceTalkMenuItem != null) {
                            HermesBizUtil.shouldHideVoiceTalkMenu(getSelfAliId(), targetAliId, memberInfo,
                                    (aBoolean, ex) -> {
                                        if (aBoolean != null && aBoolean) {
                                            mVoiceTalkMenuItem.setVisible(false);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
    }

    // Returns true only in the buyer app when no home page is in the stack and the jump did not
    // throw. Any exception is swallowed and reported as false, because the flag is set only after
    // jumpPage returns.
    private boolean tryNavigateHomeIfNeeded() {
        boolean openHome = false;
        try {
            if (ImUtils.buyerApp() && !ActivityTraceHelper.getInstance().isHomeExists()) {
                //seller 在这不允许打开首页
                Router.getInstance().getRouteApi().jumpPage(this, "enalibaba://home?toATM=true");
                openHome = true;
            }
        } catch (Exception ignore) {
        }
        return openHome;
    }

    /**
     * 获取目标账号信息，成功后更新公司ID并检查目标是否为IFM
     * @param targetAliId 目标aliId
     */
    private void getTargetAccountInfo(String targetAliId) {
        // Fetches the target's account info by relation off the main thread. The result is used
        // only when both the response and the fragment are non-null: it updates the company id and
        // then starts the IFM check.
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        Async.on(this,()-> {
                    ChatCoreParam param = new ChatCoreParam.Builder().selfAliId(getSelfAliId()).targetAliId(targetAliId).chatToken(getChatToken()).fromPage(mFromPage).build();
                    return BizChatUtil.getInstance().getAccountInfoByRelationNew(param);
        }).success(response -> {
                    if (response != null && mChattingFragment != null) {
                        mChattingFragment.updateCompanyId(response);
                        getTargetIsIfm(targetAliId);
                    }
                }).fireNetworkAsync();
    }

    // Only the buyer app checks, and only when the cache says the current user is an IFM seller;
    // otherwise notifyTargetUserInfo is never called from here.
    private void getTargetIsIfm(String targetAliId) {
        if(ImUtils.buyerApp()){
            if(MemberInterface.getInstance().isIfmSellerByCache()){
                Async.on(this,()-> BizChat.getInstance().isTargetIdIfm(targetAliId)).success(isIfm -> {
                    notifyTargetUserInfo(isIfm);
                }).fireNetworkAsync();
            }

        }
    }

    // For an IFM target, the root layout intercepts every touch and this listener consumes them.
    // Each ACTION_UP opens the guide dialog unless checkAndProcessClickBack handled the tap. A
    // non-IFM result removes the interception and the listener. Quick actions are shown only for a
    // non-IFM target.
    public void notifyTargetUserInfo(boolean isIfm) {
        if(mViewGroup!=null &&  mViewGroup instanceof KPSwitchRootLinearLayout){
            if(isIfm){
                ((KPSwitchRootLinearLayout) mViewGroup).setInterceptAllMotionEvents(true);
                mViewGroup.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                            if(!HermesBizUtil.checkAndProcessClickBack(ChattingActivityV2.this,motionEvent.getX(),motionEvent.getY())) {
                                GgsGuideDialog.showDialog(mChattingFragment.getFragmentManager(), true,"chat");
                                ImUtils.monitorUT("ChatShowGgsGuideDialog", new TrackMap("selfAliId", getSelfAliId()).addMap("targetAliId", mTargetAliId));

                            }
                        }
                        return true;
                    }
                });
            } else {
                ((KPSwitchRootLinearLayout) mViewGroup).setInterceptAllMotionEvents(false);
                mViewGroup.setOnTouchListener(null);
            }
        }
        mChattingFragment.setQuickActionShow(!isIfm);
    }

    @Override
    public void initHeadControl() {
        // initHeadControl runs from the base setup and again from reInitActivityInternal. While
        // the chain blocks, the title is a single space and the seller app shows a loading tip;
        // once it is unblocked, the real title is set and the account info fetch starts.
        super.initHeadControl();
        changeToolbarStyle();
        if (mChatInterceptor != null && mChatInterceptor.isBlocking()) {
            setActivityNavTitle(" ");

            if (!ImUtils.buyerApp()) {
                TextView tmbypassTip = findViewById(R.id.tm_bypass_tip);
                if (tmbypassTip != null) {
                    tmbypassTip.setText(R.string.str_loading);
                }
            }
        } else {
            // Group chats take the title from the conversation's tribe profile, which is empty
            // until the chain has supplied a conversation; single chats use the display name.
            setActivityNavTitle(isTribe() ? getTribeTitle() : mTargetDisplayName);
            getTargetAccountInfo(mTargetAliId);
        }
    }

    @Override
    public int getToolbarLayout() {
        // The progress-bar toolbar is chosen only while the chain blocks; otherwise the plain
        // toolbar is used.
        if (mChatInterceptor != null && mChatInterceptor.isBlocking()) {
            return R.layout.toolbar_with_progressbar;
        } else {
            return R.layout.toolbar_only;
        }

    }

    @Override
    public String getActivityNavTitle() {
        return mTargetDisplayName;
    }

    @Override
    public void initBodyControl() {
        replaceFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While blocking, no chat menu is inflated, so mVoiceTalkMenuItem stays null and later
        // code that hides it does nothing.
        if (mChatInterceptor != null && mChatInterceptor.isBlocking()) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(R.menu.menu_chatting, menu);
        mVoiceTalkMenuItem = menu.findItem(R.id.menu_voice_chat);
        MenuItem profileMenuItem = menu.findItem(R.id.menu_profile);
        if (mVoiceTalkMenuItem != null) {
            // Groups never show the voice/video entry. For single chats,
            // queryMembersInfoForPriveTec or onAccountDisabled may hide it later.
            mVoiceTalkMenuItem.setVisible(!isTribe());
        }
        if (profileMenuItem != null) {
            profileMenuItem.setIcon(R.drawable.ic_chat_member);
        }

        //语音视频功能露出埋点，兼容seller
        TrackMap trackMap = new TrackMap("from", mFromPageMap.get(mFromPage)).addMap("meetingType", "aliyun");
        BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "2020MC_Calls_CallsICON_Show", "1", trackMap);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean needTintMenuIcon() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // if activity is destroyed, do NOT process any more.
        if (isDestroyed()) {
            return true;
        }
        final boolean isActionProfile = item.getItemId() == R.id.menu_profile;

        if (isActionProfile) {
            jumpToChatSettings();
            return true;
        }

        final boolean isActionVoice = item.getItemId() == R.id.menu_voice_chat; //语音视频

        // The voice item opens the choose dialog and still falls through to the base handling,
        // unlike the profile item, which returns right away.
        if (isActionVoice) {
            showVideoVoiceDialog(false);

            TrackMap trackMap = new TrackMap("from", mFromPageMap.get(mFromPage));
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Calls_CallsICON_Click", trackMap);
        }

        return super.onOptionsItemSelected(item);
    }

    // The dialog and its listener are created only on the first call, so every later click uses
    // the autoShow value and track map captured then. Avatar, target id and time zone are
    // refreshed on each show.
    public void showVideoVoiceDialog(boolean autoShow) {
        final TrackMap trackMap = new TrackMap("meetingType", "aliyun").addMap("self", mSelfAliId).addMap("target", mTargetAliId).addMap("autoShow", autoShow);
        if (mVideoVoiceChooseDialog == null) {
            mVideoVoiceChooseDialog = CloudMeetingInterface.getInstance().createVideoVoiceDialog(this, getSelfAliId());
            mVideoVoiceChooseDialog.setOnDialogClickListener(new IVideoVoiceChooseDialog.OnDialogClickListener() {
                @Override
                public boolean onVideoClick() {
                    // A false return means the email-verify page was opened instead of starting
                    // the call.
                    if (!checkVideoVoiceClickStatus()) {
                        return false;
                    }
                    if (mChattingFragment != null && mChattingFragment.getPresenterChat() != null) {
                        mChattingFragment.getPresenterChat().startVideoTalk();
                    }
                    return true;
                }

                @Override
                public boolean onVoiceClick() {
                    if (!checkVideoVoiceClickStatus()) {
                        return false;
                    }
                    if (mChattingFragment != null && mChattingFragment.getPresenterChat() != null) {
                        mChattingFragment.getPresenterChat().startVoiceTalk();
                    }
                    return true;
                }

                @Override
                public void onVideoVoiceChooseClickCancel() {
                    String from = autoShow ? mFromPageMap.get(mFromPage) : "";
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_CancelCall_Click",
                            trackMap.addMap("from", from));

                    // Cancelling the dialog triggers smart reception on the first
                    // SmartReceptionBusiness observer only, then stops.
                    for (ChatLifecycleObserver smartReception: ChatLifecycleEventManager.getAllObservers()) {
                        if (smartReception instanceof SmartReceptionBusiness) {
                            ((SmartReceptionBusiness) smartReception).triggerSmartReception();
                            break;
                        }
                    }
                }

                @Override
                public boolean onScheduleClick() {
                    // Scheduling is tracked before the verify check, so the click is counted even
                    // when verification blocks it. On success the input is prefilled with the
                    // schedule note.
                    String from = autoShow ? mFromPageMap.get(mFromPage) : "";
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_ScheduleCall_Click",
                            trackMap.addMap("from", from));

                    if (!checkVideoVoiceClickStatus()) {
                        return false;
                    }

                    if (mChattingFragment != null) {
                        mChattingFragment.setInputContent(getString(R.string.chat_schedule_note));
                    }

                    return true;
                }
            });
        }

        // 自动激活时可能界面已经销毁，可以直接返回
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Without a loaded target, the dialog keeps whatever avatar and target id it had;
        // onLoadTargetProfile updates the avatar once the profile arrives.
        if (mTarget != null) {
            mVideoVoiceChooseDialog.setAvatar(mTarget.getUserProfile().getAvatar(), mTarget.getDisplayName());
            mVideoVoiceChooseDialog.setTargetAliId(mTargetAliId, getChatToken());
        }
        mVideoVoiceChooseDialog.setTargetTimeZone(mTargetTimeZone);
        mVideoVoiceChooseDialog.showDialog();

        BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "2020MC_CallMenu_Show",
                "1", trackMap.addMap("from", getVoiceVideoStartPage()));
    }

    // Blocks only when the status is known to be false and the feature requires verification.
    // Null, meaning not yet queried, lets the call through. Example: status false with the check
    // on tracks the click, opens verifyEmail and returns false.
    private boolean checkVideoVoiceClickStatus() {
        //语音视频功能，检查邮箱验证状态，兼容seller
        if (mEmailVerified != null && HermesBizUtil.isVideoVoiceNeedVerify() && !mEmailVerified) {
            TrackMap trackMap = new TrackMap("from", mFromPageMap.get(mFromPage));
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_CallMenu_ToVerify", trackMap);
            Router.getInstance().getRouteApi().jumpPage(this, "enalibaba://verifyEmail?from=videoVoice");
            return false;
        }
        return true;
    }

    // Ignores a null target and results that arrive while finishing. Otherwise it stores the
    // target, updates the title and dialog avatar, and tries to fill a missing target login id.
    private void onLoadTargetProfile(ImUser target) {
        if (isFinishing() || target == null) {
            return;
        }
        mTarget = target;
        mTargetDisplayName = target.getDisplayName();

        setActivityNavTitle(mTargetDisplayName);
        checkTargetLoginId(target, new TrackFrom("onLoadTargetProfile"));
        if (mVideoVoiceChooseDialog != null) {
            mVideoVoiceChooseDialog.setAvatar(target.getUserProfile().getAvatar(), mTargetDisplayName);
        }
    }

    // Keeps an existing login id. If there is none, it takes the user's login id, and only then
    // fetches by ali id asynchronously, applying a non-empty result whenever it arrives.
    private void checkTargetLoginId(@NonNull ImUser user, TrackFrom fromNode) {
        if (ImUtils.hasLoginId(mTargetLoginId)) {
            return;
        }
        if (ImUtils.hasLoginId(user.getLoginId())) {
            mTargetLoginId = user.getLoginId();
            return;
        }
        ApiTokenParam tokenParam = new ApiTokenParam().chatToken(getChatToken()).trackFrom(fromNode);
        ImIdHelper.getInstance().asyncFetchLoginIdByAliId(mTargetAliId, tokenParam, (loginId) -> {
            if (!TextUtils.isEmpty(loginId)) {
                mTargetLoginId = loginId;
            }
        });
    }

    // Returns silently when settings say messages to this target should be avoided; otherwise it
    // starts the requested call type.
    public void startVideoOrVoice(boolean isVideo) {
        if (ImSettingsUtils.checkAvoidSendImMessage(mTargetAliId)) {
            return;
        }
        if (isVideo) {
            startVideoChat();
        } else {
            startVoiceChat();
        }
    }

    // On Wi-Fi the call starts at once. Otherwise a confirm dialog warns about mobile traffic, and
    // only the positive button starts it.
    private void startVoiceChat() {
        if (NetworkUtil.isWifiConnected()) {
            doStartVideoChat(false);
        } else {
            new ConfirmDialog(ChattingActivityV2.this).setCustomTitle(getString(R.string.common_alert)).setTextContent(getString(R.string.aliyw_videochat_current_in_the_mobile_traffic_is_continue)).setConfirmLabel(getString(R.string.common_confirm)).setCancelLabel(getString(R.string.common_cancel)).setOnDialogClickListener(which -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    doStartVideoChat(false);
                }
            }).show();
        }
    }

    private void startVideoChat() {
        if (NetworkUtil.isWifiConnected()) {
            doStartVideoChat(true);
        } else {
            new ConfirmDialog(ChattingActivityV2.this).setCustomTitle(getString(R.string.common_alert)).setTextContent(getString(R.string.aliyw_videochat_current_in_the_mobile_traffic_is_continue)).setConfirmLabel(getString(R.string.common_confirm)).setCancelLabel(getString(R.string.common_cancel)).setOnDialogClickListener(which -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    doStartVideoChat(true);
                }
            }).show();
        }
    }

    /**
     * 发起视频/语音
     *
     * @param isVideo true 视频，false 语音
     */
    private void doStartVideoChat(boolean isVideo) {
        // Needs both a loaded target and a fragment, else nothing happens. Three routes: from
        // source "Chat" with a latest relation that has event content, a card URL is attached;
        // entry page "showroom" passes the data URI's modelId; everything else passes the content
        // id and the start page.
        if (mTarget != null && mChattingFragment != null) {
            String from = mFromPageMap.get(mFromPage);
            LatestChatRelation latestChatRelation = mChattingFragment.getLatestChatRelation();
            Pair<String, String> targetNameAndAvatar = getTargetInfo();
            if ("Chat".equals(from) && latestChatRelation != null && latestChatRelation.eventContent != null) { // 来自Chat卡片的视频/语音
                CloudMeetingInterface.getInstance().startVideoOrVoiceCallWithCardUrl(getSelfAliId(), mTargetAliId, targetNameAndAvatar.first,  targetNameAndAvatar.second,
                        getCardUrlFromStickCard(latestChatRelation, getSelfAliId()), isVideo, "chatTopScence", this);
            } else if ("showroom".equals(mFromPage)) {
                // A showroom entry with no data URI starts no call, but the monitor below still
                // records an attempt.
                Uri uri = getIntent().getData();
                if (uri != null) {
                    String modelId = uri.getQueryParameter("modelId");
                    CloudMeetingInterface.getInstance().startVideoOrVoiceForShowRoom(getSelfAliId(), mTargetAliId, targetNameAndAvatar.first, targetNameAndAvatar.second,
                            isVideo, mVideoVoiceContentId, mCompanyId, modelId, from, mFromPage, this);
                }
            } else {
                CloudMeetingInterface.getInstance().startVideoOrVoiceWithContentIdAndSource(getSelfAliId(), mTargetAliId, targetNameAndAvatar.first, targetNameAndAvatar.second,
                        isVideo, mVideoVoiceContentId, getVoiceVideoStartPage(), mFromPage, this);
            }

            ImUtils.monitorUT("VideoVoiceCallMonitor",
                    new TrackMap("case", "callStartVideoChatWithType")
                    .addMap("scene", from)
                    .addMap("fromPage", mFromPage)
                    .addMap("isVideo", isVideo)
            );
        }
    }

    @NonNull
    private Pair<String, String> getTargetInfo() {
        if (mTarget == null) {
            return new Pair<>("", "");
        }
        String name = mTarget.getDisplayName();
        String avatar = mTarget.getUserProfile().getAvatar();
        return new Pair<>(name, avatar);
    }

    // The card type comes from the relation's event content query parameter "type", the sender is
    // the id passed in (the self ali id at the only call site), and showType is fixed to meeting.
    private String getCardUrlFromStickCard(LatestChatRelation latestChatRelation, String myMemberId) {
        Uri uri = Uri.parse(latestChatRelation.eventContent);
        String cardType = uri.getQueryParameter("type");
        String showType = "meeting";
        return String.format("http://workspace.example/card?type=%s&from=%s&to=%s&id=%s&showType=%s", cardType, myMemberId, mTargetAliId, latestChatRelation.eventId, showType);
    }

    /**
     * 显示聊天Fragment
     */
    private void replaceFragment() {
        // Does nothing until initRuntimeEnv has created a fragment. The commit is synchronous and
        // tolerates state loss, so the fragment is attached before its profile is pushed and a
        // commit after state saving does not throw.
        if (mChattingFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, mChattingFragment, "chat").commitNowAllowingStateLoss();
            setOrRequestUserProfile(new TrackFrom("replaceFragment"));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment gets the first chance at key events, and only keys it does not consume
        // reach the default handling.
        if (mChattingFragment != null && mChattingFragment.dispatchViewKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Free-block card touch state is updated on every event before normal dispatch. With
        // message search args present, each touch also marks the search result as located.
        notifyActivityDispatchTouchNotDown(ev);
        if (mChattingFragment != null && (!TextUtils.isEmpty(mMsgId) || mMsgTime > 0L)) {
            mChattingFragment.setSearchArgsLocated();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 将Activity的触摸状态同步给自由发卡片
     * @see ChatFreeBlockCardView#notifyActivityDispatchTouchNotDown(boolean)
     *
     * @param ev event
     */
    private void notifyActivityDispatchTouchNotDown(MotionEvent ev) {
        // DOWN stores the origin and reports a touch in progress. UP and CANCEL report it ended.
        // MOVE reports ended only once the finger has moved significantly from the stored origin,
        // so small jitter keeps the card in the pressed state.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mTouchInitX = ev.getX();
                mTouchInitY = ev.getY();
                ChatFreeBlockCardView.notifyActivityDispatchTouchNotDown(false);
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                ChatFreeBlockCardView.notifyActivityDispatchTouchNotDown(true);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (TouchEventUtils.isSignificantMove(this, ev, mTouchInitX, mTouchInitY)) {
                    ChatFreeBlockCardView.notifyActivityDispatchTouchNotDown(true);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // 性能埋点上报
        ChattingPerformanceTrack.getInstance().track(hashCode(), getSelfAliId());

        // Clears pending blank-content checks and device-time posts so they cannot run after
        // destruction. A later getHandler call creates a new handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Exceptions from the base teardown are swallowed so the cleanup below always runs.
        try {
            super.onDestroy();
        } catch (Exception e) {
            // ignore
        }
        // Trigger auto delete conversation if needed.
        if (mChattingFragment != null) {
            mChattingFragment.checkAutoDeleteConversation();
        }

        MemberInterface.getInstance().unregisterEmailVerifyListener(mEmailVerifyListener);

        PresenterBusinessCard.getInstance().removeFreeBlockEngine(this);
        ImTrackUtils.clear();
        // The static current conversation id is cleared here and in onPause, and getConversationId
        // sets it again while a conversation id exists.
        ActivityAtmBase.CURRENT_CHATTING_CID = null;

        TranslateTipsManager.getInstance().onDestroy();

        // 上报退出的会话
        HermesBizUtil.reportCurrentChatForBuyerApp(mTargetAliId, mConversationId);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onNewIntent. url=" + intent.getData());
        }
        ChattingPerformanceTrack.getInstance().setFirstLeaveTime();
        if (mChattingFragment != null) {
            mChattingFragment.prepareForChatReopening();
        }
        ChattingActivityV2ParamWorker.init(this);
        final String selfAliId = getSelfAliId();
        ChattingPerformanceTrack.getInstance().reset(hashCode());
        ChattingPerformanceTrack.getInstance().setEnterTime(selfAliId, SystemClock.elapsedRealtime());

        TrackFrom trackFrom = new TrackFrom("onNewIntent");
        initCoreRuntimeEnv(trackFrom);

        final ImTarget target = ImTarget.create(selfAliId, mTargetAliId, getConversationId(), mChatToken);
        target.setSelfLoginId(getSelfLoginId()).setTargetLoginId(getTargetLoginId());
        mChatInterceptor = new ChattingActivityInitChain(this, target, mProductId, mCompanyId, mForceByPass,
                mTradeId, null, mFromPage, mFromBizType);
        if (mChatInterceptor.hasBlockAction()) {
            mChatInterceptor.execute(trackFrom, mInitChainCallback);
        } else {
            reInitActivityInternal(trackFrom);
        }
    }

    /**
     * 初始化环境，重新赋值了所有的初始化env/field等。
     */
    private void reInitActivityInternal(@Nullable TrackFrom forceRefreshFrom) {
        // Order matters: initRuntimeEnv creates the new fragment, initHeadControl sets the title
        // and starts the account fetch, and replaceFragment attaches the fragment and loads the
        // profile. The lookups then use the updated target id. mChatInterceptor must be non-null
        // because its track utils are used at the end.
        initRuntimeEnv();
        initHeadControl();
        replaceFragment();
        getTargetUserDeviceInfo();
        queryMembersInfoForPriveTec(mTargetAliId);
        checkEmailVerifyForBuyerApp();
        // 性能埋点数据采集
        mChatInterceptor.getTmByPassTrackUtils().end(mTargetAliId,
                ChattingPerformanceTrack.getInstance().getTmPassTrack().normalTrackMap("tmPassEnd").addMap(forceRefreshFrom));
    }

    @Override
    public void onResume() {
        // getConversationId is called for its side effect: it restores the static current
        // conversation id that onPause cleared. Theme colors are re-read and any suspended AI
        // stream for the self id is reactivated.
        super.onResume();
        ChatUiThemeManager.getInstance().initColorConfig(this);
        HermesBizUtil.checkChatActivityBackground(this);
        ImNotificationController.stayInChattingPage = true;
        getConversationId();
        final String selfAliId = getSelfAliId();
        AiInterface.getInstance().reactivateAIStream(selfAliId);
    }

    @Override
    public void onPause() {
        // Marks the user as no longer on the chat page for notifications and records a page event
        // with type 2.
        super.onPause();
        ImNotificationController.stayInChattingPage = false;
        PageOpenClose.getInstance().putPageEvent("chat", 2);
        ActivityAtmBase.CURRENT_CHATTING_CID = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The conversation id is saved, but restore only monitors it next to the current field and
        // does not write it back.
        outState.putString("chatSaveStateCId", mConversationId);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String cId = savedInstanceState.getString("chatSaveStateCId");
        ImUtils.monitorUT("ImChatSaveInstanceStateCall", new TrackMap("cId", mConversationId).addMap("savedCId", cId));
    }

    /**
     * 刷新target用户的Profile信息，会请求网络
     */
    @Override
    public void onRefreshTargetProfile(String targetId) {
        // Only refreshes when the id matches the current target, so a callback for another user
        // leaves the title alone.
        if (TextUtils.equals(mTargetAliId, targetId)) {
            refreshTargetUserProfile(new TrackFrom("onRefreshTargetProfile"));
        }
    }

    private void refreshTargetUserProfile(@Nullable TrackFrom trackFrom) {
        final ApiTokenParam tokenParam = new ApiTokenParam().chatToken(getChatToken()).trackFrom(trackFrom);
        // Always requests from the network with the current chat token. A null result is only
        // monitored with the error message, and the title keeps its previous value.
        ImEngine.withAliId(mSelfAliId).getImContactService().getTargetUser(mTargetAliId, tokenParam, (userResult, throwable) -> {
            if (userResult != null) {
                onLoadTargetProfile(userResult);
            } else {
                ImUtils.monitorUT("ChatRequestUserProfileError",
                        new TrackMap("targetAliId", mTargetAliId).addMap("cId", mConversationId)
                                .addMap("scheme", getIntent().getDataString())
                                .addMap(trackFrom)
                                .addMap("error", throwable != null ? throwable.getMessage() : null));
            }
        });
    }

    // Uses the activity's own target first, then the contact service's memory copy, and goes to
    // the network only when both are null.
    private void setOrRequestUserProfile(@Nullable TrackFrom trackFrom) {
        // 首先检查内部保存的targetUser
        ImUser contact = getTargetUser();
        // 其次检查ContactService中的user
        if (contact == null) {
            contact = ImEngine.withAliId(mSelfAliId).getImContactService().getUser(mTargetAliId);
        }
        if (contact != null) {
            onLoadTargetProfile(contact);
        } else {
            refreshTargetUserProfile(trackFrom);
        }
    }

    @Override
    public void onAccountDisabled(String targetId, boolean disabled, String reason) {
        // A disabled target gets the stub inflated with the given reason and the voice menu
        // hidden. If the stub is not found, the method returns before the menu and monitor steps.
        // Re-enabling only hides an already inflated view.
        if (disabled) {
            ViewStub stub = findViewById(R.id.id_input_view_hermes_disabled_view);
            if (stub == null) {
                return;
            }
            mDisableView = stub.inflate();
            TextView disableTextView = mDisableView.findViewById(R.id.id_input_view_hermes_disabled_text_view);
            disableTextView.setText(reason);

            //联系的账号disabled时，隐藏相关占位
            if (mVoiceTalkMenuItem != null) {
                mVoiceTalkMenuItem.setVisible(false);
            }

            ImUtils.monitorUT("IM_Account_Not_Available", new TrackMap("requestTarget", targetId).addMap("chatTarget", mTargetAliId).addMap("disableTips", reason));
        } else {
            if (mDisableView != null) {
                mDisableView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The meeting module sees every result first. After that, only the listed request codes
        // are forwarded to the fragment, and a missing fragment drops them.
        CloudMeetingInterface.getInstance().onActivityResult(requestCode, resultCode, data);
        // 以下请求码交由聊天Fragment处理
        if (requestCode == 7004
                || requestCode == 7005
                || requestCode == 7006
                || requestCode == 7007
                || requestCode == 7009
                || requestCode == 7008
                || requestCode == 9803
                || requestCode == 9805
                || requestCode == 9804
                || requestCode == 7010
                || requestCode == 9925
                || requestCode == 9926
                || requestCode == 9933
                || requestCode == 9934
                || requestCode == 9935
                || requestCode == 9201
                || requestCode == 9202
                || requestCode == 1001
                || requestCode == 2110) {
            if (mChattingFragment != null) {
                mChattingFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_CODE_FINISH) {
            // 收到结束结果码时，finish掉当前页面
            if (resultCode == 7011) {
                finishActivity();
            }
        } else if (requestCode == 7012) {
            // 客户信息页面返回，更新聊天对象的基本信息
            if (ImUtils.hasAliId(mTargetAliId)) {
                setOrRequestUserProfile(new TrackFrom("REQUEST_CODE_USER_PROFILE"));
            }
        }

        ImUtils.monitorUT("ChatOnActivityResult", new TrackMap("requestCode", requestCode).addMap("resultCode", resultCode));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the fragment's input view; with no fragment they are dropped.
        if (mChattingFragment != null) {
            mChattingFragment.getInputView().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 发起询盘成功后的回调，刷新当前聊天界面的相关联系人信息，比如新返回的targetAliId和chatToken
     */
    public void refreshConvAfterInquirySuccess(Map<?, ?> extraMap) {
        // Three cases. If either new id is missing, the page is rebuilt only when the remote
        // config key mtop_new equals "1", otherwise only monitored. If the new ali id equals the
        // current one, only monitored. Otherwise the chat switches to the new target.
        if (extraMap == null) return;
        String newTargetAliId = (String) extraMap.get("targetAliId");
        String newTargetLoginId = (String) extraMap.get("targetLoginId");

        String productId1 = null;
        String companyId1 = null;
        String fromMethod = "refreshChatFromInquirySuccess";
        TrackFrom trackFrom = new TrackFrom(fromMethod);
        if (TextUtils.isEmpty(newTargetAliId) || TextUtils.isEmpty(newTargetLoginId)) {
            boolean useNewMtopRepeatChat = false;
            Map<String, String> inquirySuccessPass = OrangeConfig.getInstance().getConfigs("inquiry_success_pass");

            if (inquirySuccessPass != null && inquirySuccessPass.containsKey("mtop_new")) {
                String mtopNew = inquirySuccessPass.get("mtop_new");

                if ("1".equals(mtopNew)) {
                    useNewMtopRepeatChat = true;
                }
            }

            if (useNewMtopRepeatChat) {
                productId1 = (String) extraMap.get("productId");
                companyId1 = (String) extraMap.get("companyId");

                String tradeId1 = (String) extraMap.get("tradeId");
                // Rebuilds a scheme for the current target with needByPass=true and the inquiry's
                // product, company and trade ids. Null values become empty strings, so every key
                // is present.
                Uri newScheme = Uri.parse("enalibaba://atmTalking").buildUpon().appendQueryParameter("targetAliId", mTargetAliId).appendQueryParameter("selfAliId", mSelfAliId).appendQueryParameter("chatToken", mChatToken == null ? "" : mChatToken).appendQueryParameter("fromPage", "inquiry_success").appendQueryParameter("fromBizType", "assignFail").appendQueryParameter("needByPass", "true").appendQueryParameter("tradeId", tradeId1 == null ? "" : tradeId1).appendQueryParameter("companyId", companyId1 == null ? "" : companyId1).appendQueryParameter("productId", productId1 == null ? "" : productId1).build();

                if (getIntent() != null) {
                    // Old extras are cleared so that initRuntimeEnv takes the URI path instead of
                    // the legacy extras path, and the parameter worker reads only the new scheme.
                    if (getIntent().getExtras() != null) {
                        getIntent().replaceExtras((Bundle) null);
                    }
                    getIntent().setData(newScheme);
                    ChattingActivityV2ParamWorker.init(this);

                    initCoreRuntimeEnv(trackFrom);
                    final ImTarget target = ImTarget.create(getSelfAliId(), mTargetAliId, getConversationId(), mChatToken);
                    target.setSelfLoginId(getSelfLoginId()).setTargetLoginId(getTargetLoginId());
                    mChatInterceptor = new ChattingActivityInitChain(this, target, mProductId, mCompanyId, mForceByPass,
                            mTradeId, null, mFromPage, mFromBizType);
                    if (mChatInterceptor.hasBlockAction()) {
                        mChatInterceptor.execute(trackFrom, mInitChainCallback);
                    } else {
                        reInitActivityInternal(trackFrom);
                    }
                }
            }

            ImUtils.monitorUT("ImChatFromInquiryRefreshMonitor",
                    new TrackMap("case", useNewMtopRepeatChat ? "RefreshWithNewMtop" : "NoRefreshWithNewMtop")
                    .addMap("targetAliId", mTargetAliId)
                    .addMap("selfAliId", mSelfAliId)
                    .addMap("chatToken", mChatToken)
                    .addMap("newTargetAliId", TextUtils.isEmpty(newTargetAliId) ? "EMPTY" : newTargetAliId)
                    .addMap("hasNewTargetAliId", !TextUtils.isEmpty(newTargetAliId))
                    .addMap("hasNewTargetLoginId", !TextUtils.isEmpty(newTargetLoginId))
            );
            return;
        } else if (TextUtils.equals(newTargetAliId, this.mTargetAliId)) {
            ImUtils.monitorUT("ImChatFromInquiryRefreshMonitor",
                    new TrackMap("case", "NoRefreshWithSameTargetId")
                    .addMap("targetAliId", newTargetAliId)
                    .addMap("selfAliId", mSelfAliId));
            return;
        }

        // The new target starts from fresh entry values. mTradeId and mFromBizType keep their
        // earlier values.
        mForceByPass = false;
        mFromPage = "inquiry_success";
        mProductId = (String) extraMap.get("productId");
        mCompanyId = (String) extraMap.get("companyId");
        String newTargetChatToken = (String) extraMap.get("chatToken");
        final ImTarget target = changeChatTarget(newTargetAliId, newTargetLoginId, newTargetChatToken);
        mChatInterceptor = new ChattingActivityInitChain(this, target, mProductId, mCompanyId, mForceByPass,
                mTradeId, null, mFromPage, mFromBizType);
        // The TmPass cache is updated on the new chain before the chain runs or the page rebuilds.
        onUpdateTmPassCache(trackFrom.from());

        if (mChatInterceptor.hasBlockAction()) {
            mChatInterceptor.execute(trackFrom, mInitChainCallback);
        } else {
            reInitActivityInternal(trackFrom);
        }

        ImUtils.monitorUT("ImChatFromInquiryDoRefresh",
                new TrackMap("case", "RefreshWithTargetId")
                .addMap("newTargetAliId", newTargetAliId)
                .addMap("selfAliId", mSelfAliId)
                .addMap("productId", mProductId)
                .addMap("companyId", mCompanyId)
                .addMap("newTargetChatToken", newTargetChatToken));
    }

    // The conversation id is passed as null, so the chain works out the conversation for the new
    // target; mConversationId itself is not changed here. mTarget comes from the memory cache and
    // may be null.
    private ImTarget changeChatTarget(String newTargetAliId, String newTargetLoginId, String newTargetChatToken) {
        mTargetAliId = newTargetAliId;
        mTargetLoginId = newTargetLoginId;
        mChatToken = newTargetChatToken;
        mTarget = ImEngine.withAliId(getSelfAliId()).getImContactService().getUser(newTargetAliId);
        final ImTarget target = ImTarget.create(getSelfAliId(), newTargetAliId, null, newTargetChatToken);
        target.setSelfLoginId(getSelfLoginId()).setTargetLoginId(newTargetLoginId);
        return target;
    }

    /**
     * 获取目标联系人
     * @return target.
     */
    @Nullable
    public ImUser getTargetUser() {
        return mTarget;
    }

    // Buyer app only, and only with a target id. A failed request still calls showLiveRoomView
    // with null so the store entry appears in its place.
    public void getLiveRoomStatusForBuyerApp() {
        if (ImUtils.buyerApp() && !TextUtils.isEmpty(mTargetAliId)) {
            Async.on(this, () -> BizChat.getInstance().getLiveRoomStatus(mTargetAliId)).success(jsonObj -> {
                showLiveRoomView(jsonObj);
            }).error(error -> {
                showLiveRoomView(null);
            }).fireNetworkAsync();
        }
    }

    private void showLiveRoomView(@Nullable JSONObject jsonObj) {
        // A room counts only when roomUrl is non-empty. Its topic query parameter becomes the
        // tracked live id, and the status is tracked as sent.
        boolean result = null != jsonObj && !TextUtils.isEmpty(jsonObj.optString("roomUrl"));

        // 只显示buyerApp
        if (result && ImUtils.buyerApp()) {
            TrackMap trackMap = new TrackMap("comp_id", mCompanyId == null ? "" : mCompanyId);
            String uuid = Uri.parse(jsonObj.optString("roomUrl")).getQueryParameter("topic");
            trackMap.put("live_uuid", uuid);
            String status = jsonObj.optString("status");
            trackMap.put("status", status);
            View liveroomView = findViewById(R.id.layout_live_room);
            LoadableImageView imageView = (LoadableImageView) findViewById(R.id.iv_chat_live_room);
            // Views missing from the current layout skip showing and the click handler, but the
            // exposure below is still tracked.
            if (liveroomView != null && imageView != null) {
                liveroomView.setVisibility(View.VISIBLE);
                imageView.setDefaultImage(0);
                imageView.load(CHAT_LIVE_ROOM_PATH);
                liveroomView.setOnClickListener(v -> {
                    Router.getInstance().getRouteApi().jumpPage(this, jsonObj.optString("roomUrl"));
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "LiveClick", trackMap);
                });
            }

            BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(), "LiveExpo", "1", trackMap);
        } else {
            // 只显示buyerApp
            if (ImUtils.buyerApp()) {
                // With no live room, the store entry is shown instead and opens the store page for
                // the current target.
                View liveStoreView = findViewById(R.id.layout_chat_live_store);
                ImageView imageView = (ImageView) findViewById(R.id.iv_chat_live_store);
                if (liveStoreView != null && imageView != null) {
                    imageView.setImageResource(R.drawable.ic_ab_chat_store);
                    liveStoreView.setVisibility(View.VISIBLE);
                    liveStoreView.setOnClickListener(v -> {
                        AliSourcingHermesRouteImpl.jumpToStorePage(this, getImTarget(), "ChatMenu");
                    });
                }
            }
        }
    }

    @Override
    public void initRuntimeEnv() {
        // While the chain blocks, nothing is built and the call is only tracked. The callback
        // later calls this again through reInitActivityInternal.
        if (mChatInterceptor != null && mChatInterceptor.isBlocking()) {
            mChatInterceptor.trackInitRuntimeEnvBlocking();
            return;
        }
        String defaultMsg = "";
        boolean jumpBusinessCard = false;
        boolean autoSendCard = false;
        String extMsg = null;

        final Bundle extras = getIntent().getExtras();
        // Legacy extras, marked by _member_id or _target_loginId, supply all four values.
        // Otherwise they come from URI query parameters, except extMsg, which prefers an extra.
        if (extras != null && (extras.containsKey("_member_id") || extras.containsKey("_target_loginId"))) { // 老参数
            jumpBusinessCard = extras.getBoolean("_name_business_card_send", false);
            defaultMsg = extras.getString("_default_msg");
            autoSendCard = extras.getBoolean("autoSendCard", false);
            extMsg = extras.getString("_ext_msg");

            ImUtils.monitorUT("ChatInitUseOldArgsV840",
                    new TrackMap("defaultMsg", defaultMsg)
                    .addMap("jumpBusinessCard", jumpBusinessCard)
                    .addMap("autoSendCard", autoSendCard)
                    .addMap("extMsg", extMsg)
                    .addMap("extras", extras.toString()));
        } else {
            final Uri uri = getIntent().getData();
            if (uri != null) {
                defaultMsg = uri.getQueryParameter("defaultMsg");
                String jumpBusinessCardArgs = uri.getQueryParameter("_name_business_card_send");
                if (!TextUtils.isEmpty(jumpBusinessCardArgs)) {
                    jumpBusinessCard = Boolean.parseBoolean(jumpBusinessCardArgs);
                }

                extMsg = extras != null ? extras.getString("_ext_msg") : null;
                if(TextUtils.isEmpty(extMsg)){
                    extMsg = uri.getQueryParameter("_ext_msg");
                }
                // A missing parameter parses to false, so autoSendCard stays off unless the URI
                // says true.
                autoSendCard = Boolean.parseBoolean(uri.getQueryParameter("autoSendCard"));
            }
        }

        ProductCommonInfo sourcingSkuOtherPage = null;
        if (extras != null){
            // A product handed over from another page takes priority over a serialized scene. A
            // JSON parse failure is printed and leaves the previous scene unchanged.
            sourcingSkuOtherPage = (ProductCommonInfo) extras.getSerializable("product_sourcing_sku_other_page");
            if(sourcingSkuOtherPage!=null) {
                mMsgExtraScene = HermesAtmUtils.buildMsgExtScene("product", sourcingSkuOtherPage.productId,
                        "product_detail");
            } else {
                try {
                    mMsgExtraScene = JsonMapper.json2pojo(extras.getString("key_chat_msg_scene"), MsgSceneInfo.class);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }

        final String selfAliId = getSelfAliId();
        // An empty self id, or chatting with oneself below, shows a toast, finishes and returns
        // before any fragment is created.
        if (TextUtils.isEmpty(selfAliId)) {
            showToastMessage(R.string.common_failed_retry, android.widget.Toast.LENGTH_LONG);
            finishActivity();
            ImUtils.monitorUT("ChatInitEnvSelfAliIdEmpty",
                    new TrackMap("selfAliId", ImUtils.toTrackArgs(selfAliId))
                    .addMap("schema", getIntent().getDataString()));
            return;
        }
        if (TextUtils.equals(selfAliId, mTargetAliId)) {
            showToastMessage(R.string.messenger_inquiry_cannotchatme, android.widget.Toast.LENGTH_LONG);
            finishActivity();
            ImUtils.monitorUT("ChatInitEnvSelfAndTargetSame",
                    new TrackMap("selfAliId", selfAliId)
                    .addMap("schema", getIntent().getDataString()));
            return;
        }
        // The target is reloaded when missing, or when a valid ali id is held that differs from
        // the loaded user's, because && binds tighter than ||.
        if (mTarget == null
                || ImUtils.hasAliId(mTargetAliId) && !TextUtils.equals(mTarget.getAliId(), mTargetAliId)) {
            mTarget = ImEngine.withAliId(selfAliId).getImContactService().getUser(mTargetAliId);
        }
        // 群聊且没有targetAliId时，不保留单聊目标用户
        if (mTarget != null && TextUtils.isEmpty(mTargetAliId) && ImUtils.isTribe(getConversationId())) {
            mTarget = null;
        }

        // A new fragment is made on every successful run, with the current ids; the getters used
        // here may also patch missing self and target login ids.
        mChattingFragment = ChattingFragmentV2.newInstance(new ChatCoreParam.Builder()
                .selfAliId(selfAliId)
                .targetAliId(mTargetAliId)
                .selfLoginId(getSelfLoginId())
                .targetLoginId(getTargetLoginId())
                .conversationId(getConversationId())
                .chatToken(mChatToken)
                .productId(mProductId)
                .companyId(mCompanyId)
                .fromPage(mFromPage)
                .fromBizType(mFromBizType)
                .build(), defaultMsg, extMsg, autoSendCard, jumpBusinessCard, new ChatSearchArgs(mMsgId, mMsgTime), sourcingSkuOtherPage, mIsOpportunityGuideCardClosed);

        mChattingFragment.setOnLoadTargetCallback(this);
        // Only the buyer app gets TmPass cache callbacks from the fragment.
        if(ImUtils.buyerApp()){
            mChattingFragment.setTmPassCacheUpdateCallBack(this);
        }

        buildMsgExtScenes();
        setPageCloseConsume();
    }

    // Keeps any scene set earlier. Only entry pages messenger and store build one, so other pages
    // leave it null until getMsgExtraScene falls back to the scheme.
    private void buildMsgExtScenes() {
        if (mMsgExtraScene != null) {
            return;
        }
        String atmScenario;
        if ("messenger".equals(mFromPage)) {
            String conversationId = getConversationId();
            atmScenario = "atm";
            mMsgExtraScene = HermesAtmUtils.buildMsgExtScene(atmScenario, conversationId, "chat_list");
        } else if ("store".equals(mFromPage)) {
            atmScenario = "company";
            mMsgExtraScene = HermesAtmUtils.buildMsgExtScene(atmScenario,
                    getIntent().getData() != null ? getIntent().getData().getQueryParameter("companyId") : "",
                    "store");
        }
    }

    // Built fresh on each call from the current getters, so it reflects later id changes. Those
    // getters may also patch missing ids as a side effect.
    @NonNull
    public ImTarget getImTarget() {
        final ImTarget target = ImTarget.create(getSelfAliId(), mTargetAliId, getConversationId(), getChatToken());
        target.setSelfLoginId(getSelfLoginId()).setTargetLoginId(getTargetLoginId());
        return target;
    }

    // When the shared page-open extras mark the target with isTarget "true", the close of the
    // product detail page is marked as consumed.
    private void setPageCloseConsume() {
        Map<String, String> data = PageOpenClose.getInstance().getExtra();
        if (data != null) {
            String fromDetail = data.get("isTarget");
            if ("true".equals(fromDetail)) {
                PageOpenClose.getInstance().setPageCloseConsume("product_detail");
            }
        }
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    @Override
    public int getToolbarCustomViewLayout() {
        return R.layout.activity_hermes_im_chatting_header_md;
    }

    @Override
    public Toolbar.LayoutParams getToolbarCustomViewLayoutParams() {
        return new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END);
    }

    // Three tiers feed the subtitle: the memory copy is shown at once, an unexpired local record
    // is shown from the background task, then the network result is saved and shown. The subtitle
    // can therefore change up to three times. Failures are only monitored.
    private void getTargetUserDeviceInfo() {
        if (TextUtils.isEmpty(mTargetAliId)) {
            return;
        }
        loadUserDeviceInfoFromMemory();
        Async.on(this,()-> {
                    loadUserDeviceInfoFromLocalIOBlock();
                    ContactUserDeviceInfo info = BizChat.getInstance().getContactUserDeviceInfo(mTargetAliId);
                    if (info != null) {
                        ConversationRelationManager.getInstance().saveUserDeviceInfo(mTargetAliId, info);
                    }
                    return info;
        }).success(info -> showTargetTimeByUserDeviceInfo(info)).error(error -> ImUtils.monitorUT("ChatGetTargetUserDeviceInfoMonitor",
                        new TrackMap("selfAliId", getSelfAliId()).addMap("targetAliId", mTargetAliId).addMap("error", error.getMessage())))
                .fireNetworkAsync();
    }

    /**
     * 内存缓存中加载
     */
    private void loadUserDeviceInfoFromMemory() {
        ContactUserDeviceInfo info = ConversationRelationManager.getInstance().getUserDeviceInfoFromMemory(mTargetAliId);
        showTargetTimeByUserDeviceInfo(info);
    }

    /**
     * 从本地数据库中读取的时候,注意IO阻塞操作
     */
    private boolean loadUserDeviceInfoFromLocalIOBlock() {
        ContactUserDeviceInfo info = ConversationRelationManager.getInstance().getUserDeviceInfo(mTargetAliId);
        if (info != null) {
            // Records whose expiredTime is not after the current time are deleted, and false is
            // returned, so only the network result updates the display.
            if (info.expiredTime > System.currentTimeMillis()) {
                showTargetTimeByUserDeviceInfo(info);
                return true;
            } else {
                ConversationRelationManager.getInstance().clearUserDeviceInfo(mTargetAliId);
                return false;
            }
        }
        return false;
    }

    private void showTargetTimeByUserDeviceInfo(ContactUserDeviceInfo info) {
        // Runs directly on the main thread and posts otherwise, since the toolbar can only be
        // changed there. Exceptions from the time-zone lookup are swallowed, leaving the previous
        // subtitle.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                mTargetTimeZone = HermesBizUtil.getTargetLocale(info);
                setUpTargetTime(mTargetTimeZone);
            } catch (Exception e) {
                // ignore.
            }
        } else {
            getHandler().post(() -> {
                try {
                    mTargetTimeZone = HermesBizUtil.getTargetLocale(info);
                    setUpTargetTime(mTargetTimeZone);
                } catch (Exception e) {
                    // ignore.
                }
            });
        }
    }

    public TimeZone getTargetTimeZone() {
        return mTargetTimeZone;
    }

    // Created lazily on the main looper and cleared in onDestroy; getHandler recreates it whenever
    // it is null.
    private Handler mHandler;

    @NonNull
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    // 0 means typing stopped: the local-time subtitle comes back if a time zone is known, else the
    // subtitle is cleared. 1 and 2 show the typing text. Other values change nothing.
    public void showInputStatus(int input) {
        if (isFinishing()) {
            return;
        }

        switch (input) {
            case 0: {
                try {
                    if (mTargetTimeZone != null) {
                        setUpTargetTime(mTargetTimeZone);
                    } else {
                        mToolBarSubTitleContentType = ChatLocalTimeBusiness.ToolBarSubTitleContentType.NO_CONTENT;
                        setSubtitle("");
                    }
                } catch (Exception e) {
                    // ignore.
                }
            }
            break;
            case 1:
            case 2: {
                mToolBarSubTitleContentType = ChatLocalTimeBusiness.ToolBarSubTitleContentType.INPUTTING;
                setSubtitle(getString(R.string.atm_chat_status_inputing));
            }
            break;
            default:
                break;
        }
    }

    private void setSubtitle(CharSequence subTitle) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            // The subtitle style is applied on every update, before the text is set.
            toolbar.setSubtitleTextAppearance(ChattingActivityV2.this, R.style.ChatTimeSubTitle);
            toolbar.setSubtitle(subTitle);
        }
    }

    private void setUpTargetTime(TimeZone targetLocale) {
        // A null time zone is only monitored; the subtitle and its content type keep their
        // previous values.
        if (targetLocale == null) {
            ImUtils.monitorUT("ImChatTargetTimeZoneNullMonitor",
                    new TrackMap("selfAliId", getSelfAliId())
                    .addMap("targetAliId", mTargetAliId));
            return;
        }
        ChatLocalTimeBusiness.ToolBarSubTitleContent content = ChatLocalTimeBusiness.getToolBarSubTitleContent(this, targetLocale);
        mToolBarSubTitleContentType = content.type;
        setSubtitle(content.content);
    }

    private String getTribeTitle() {
        if (mConversation != null && mConversation.getTribeProfile() != null) {
            return mConversation.getTribeProfile().getTitle();
        }

        return "";
    }

    public ChatLocalTimeBusiness.ToolBarSubTitleContentType getToolBarSubTitleContentType() {
        return mToolBarSubTitleContentType;
    }

    // Buyer app only. Success stores the result, which may be null, and caches only a true result
    // under the self id. A failed query counts as verified, so calls are never blocked by a
    // network error.
    private void checkEmailVerifyForBuyerApp() {
        if (!ImUtils.buyerApp()) {
            return;
        }

        final String aliId = getSelfAliId();
        BizChat.getInstance().getEmailVerifyStatus(this, aliId, new BizMtopMsgApi.HttpResultListener<Boolean>() {
            @Override
            public void success(Boolean result) {
                mEmailVerified = result;
                updateEmailVerifyStatus(result);

                String verifiedKey = aliId + "_email_verified";
                if (result != null && result) {
                    // 缓存验证结果
                    AppCacheSharedPreferences.putCacheBoolean(ChattingActivityV2.this, verifiedKey, true);
                }
            }

            @Override
            public void error(String errorCode, String errorMsg) {
                mEmailVerified = true;
                updateEmailVerifyStatus(mEmailVerified);
            }
        });
    }

    private void updateEmailVerifyStatus(Boolean isEmailVerified) {
        // Unknown status counts as verified for the quick actions, matching the error path. The
        // update is skipped when the fragment, its input view or the quick-action view is missing.
        if (isEmailVerified == null) {
            isEmailVerified = true;
        }

        if (mChattingFragment != null
                && mChattingFragment.getInputView() != null
                && mChattingFragment.getInputView().getQuickActionView() != null) {
            mChattingFragment.getInputView().getQuickActionView().updateEmailVerifyStatus(isEmailVerified);
        }
    }

    @Nullable
    public MemberInfo getSellerMemberInfo() {
        return mSellerMemberInfo;
    }

    public MsgSceneInfo getMsgExtraScene() {
        // Falls back to a scene built from the intent when neither initRuntimeEnv nor
        // buildMsgExtScenes produced one.
        if (mMsgExtraScene == null) {
            mMsgExtraScene = HermesBizUtil.getMsgExtraSceneByScheme(getIntent());
        }

        return mMsgExtraScene;
    }

    /**
     * 退出已失效的群会话并移除本地会话
     * @param tribeId 群ID
     */
    private void handleUnusedTribe(String tribeId) {
        // Tells the user they are no longer in the group, removes the local conversation, forces a
        // conversation-list refresh whether removal succeeds or fails, deletes the group's search
        // record, and finishes.
        ToastUtil.showToastLong(this, R.string.aliyw_tribe_not_in_tribe);

        ImEngine.withAliId(getSelfAliId()).getImConversationService().removeLocalConversation(tribeId, new ImCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean data) {
                ImChannelHelper.postFlutterEventConversationListRefreshForce("8");
            }

            @Override
            public void onError(Throwable error, String extMsg) {
                ImChannelHelper.postFlutterEventConversationListRefreshForce("8");
            }
        });

        ImSearchTribeManager.getInstance(getSelfAliId()).asyncDeleteTribeInfo(tribeId);
        finish();
    }

    private void jumpToChatSettings() {
        AliSourcingHermesRouteImpl.jumpToChatSettings(this, getImTarget(), getPageInfo());
    }

    @Nullable
    public ImConversation getConversation() {
        return mConversation;
    }

    // In the buyer app, a self ali id flagged as erroneous for this entry is replaced by the
    // current account's. If only one target id is known, the other is fetched asynchronously, so
    // code that runs right after still sees the old value. When both are missing outside a group,
    // or no entry page is given, the error is tracked.
    private void initCoreRuntimeEnv(@NonNull TrackFrom fromNodeOnCreate) {
        final Uri uri = getIntent().getData();
        if (uri != null) {
            // 记录Schema
            ChattingPerformanceTrack.getInstance().setSchema(uri.toString());

            String uniqueFrom = HermesBizUtil.uniqueFrom(mFromPage, mFromBizType);
            if (ImUtils.buyerApp() && ImUtils.isAliIdError(mSelfAliId, uniqueFrom)) {
                mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
        }

        if (ImUtils.hasAliId(mTargetAliId) && !ImUtils.hasLoginId(mTargetLoginId)) {
            ApiTokenParam tokenParam = new ApiTokenParam().chatToken(mChatToken).trackFrom(fromNodeOnCreate);
            ImIdHelper.getInstance().asyncFetchLoginIdByAliId(mTargetAliId, tokenParam, (loginId) -> {
                if (!TextUtils.isEmpty(loginId)) {
                    mTargetLoginId = loginId;
                }
            });
        } else if (ImUtils.hasLoginId(mTargetLoginId) && !ImUtils.hasAliId(mTargetAliId)) {
            ApiTokenParam tokenParam = new ApiTokenParam().chatToken(mChatToken).trackFrom(fromNodeOnCreate);
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(mTargetLoginId, tokenParam, (aliId) -> {
                if (!TextUtils.isEmpty(aliId)) {
                    mTargetAliId = aliId;
                }
            });

            ImUtils.monitorUT("ChatInitEnvTargetLoginIdEmptyV871",
                    new TrackMap("schema", getIntent().getDataString()).addMap(fromNodeOnCreate));
        } else if (TextUtils.isEmpty(mTargetLoginId) && TextUtils.isEmpty(mTargetAliId) && !isTribe()) {
            HermesBizUtil.trackChatIntentArgsError("ChatArgsTargetIdAllError", getIntent(), mFromPage, mFromBizType, fromNodeOnCreate);
        }
        if (TextUtils.isEmpty(mFromPage)) {
            HermesBizUtil.trackChatIntentArgsError("ChatArgsFromPageEmpty", getIntent(), null, mFromBizType, fromNodeOnCreate);
        }
        ChattingPerformanceTrack.getInstance().setFromPageAndBizType(mFromPage, mFromBizType);
        ChattingPerformanceTrack.getInstance().setCid(mConversationId);
    }

    @Override
    public void onUpdateTmPassCache(String from) {
        // Relies on mChatInterceptor, which every entry path sets before the fragment that calls
        // back here can exist.
        mChatInterceptor.updateTmPassCache(from);
    }

    @Override
    public void showInputResultField() {
        // These AI dialog hooks go straight to the fragment's input view and assume a fragment has
        // already been built.
        this.mChattingFragment.getInputView().showTranslateInputContainer();
    }

    @NonNull
    @Override
    public EditText getInputResultField(boolean translate) {
        return this.mChattingFragment.getInputView().getResultEditText(translate);
    }

    @NonNull
    @Override
    public EditText getNewOppoInputField() {
        return mChattingFragment.getInputView().getOriginalEditText();
    }

    @NonNull
    @Override
    public InputView getNewOppoInputView() {
        return mChattingFragment.getInputView();
    }

    // Repairs a bad self id in two steps: first from the self login id, then from the current
    // account. The repaired value is stored, so later calls return it directly.
    public String getSelfAliId() {
        if (ImUtils.isAliIdError(mSelfAliId, mFromPage)) {
            mSelfAliId = MemberInterface.getInstance().getAliIdByLoginId(mSelfLoginId);
            if (ImUtils.isAliIdError(mSelfAliId, mFromPage)) {
                mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
        }
        return mSelfAliId;
    }

    // Fills an empty self login id from the self ali id, then from the current account, and caches
    // the result in the field.
    public String getSelfLoginId() {
        if (TextUtils.isEmpty(mSelfLoginId)) {
            mSelfLoginId = MemberInterface.getInstance().getLoginIdByAliId(mSelfAliId);
            if (TextUtils.isEmpty(mSelfLoginId)) {
                mSelfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
            }
        }
        return mSelfLoginId;
    }

    // When no valid login id is held, the field is overwritten with the memory-cache lookup by ali
    // id, which may still be empty.
    public String getTargetLoginId() {
        if (ImUtils.hasLoginId(mTargetLoginId)) {
            return mTargetLoginId;
        }
        mTargetLoginId = AliIdToLoginIdUtil.getLoginIdByAliIdFromMemCache(mTargetAliId);
        return mTargetLoginId;
    }

    // Besides returning the id, a non-empty value is published as the static current conversation
    // id; an empty one leaves the static value unchanged.
    public String getConversationId() {
        if (!TextUtils.isEmpty(mConversationId)) {
            ActivityAtmBase.CURRENT_CHATTING_CID = mConversationId;
        }

        return mConversationId;
    }

    // Falls back to the fragment's token when the routed one is empty, and stores it so later
    // calls skip the lookup.
    private String getChatToken() {
        if (TextUtils.isEmpty(mChatToken) && mChattingFragment != null) {
            mChatToken = mChattingFragment.getChatToken();
        }
        return mChatToken;
    }

    // A missing conversation id is always an error. Otherwise a bad target ali id is an error only
    // for single chats. Example: a group id with no target ali id passes, and the same empty
    // target in a single chat fails.
    private boolean checkCoreArgsError() {
        if (TextUtils.isEmpty(mConversationId)) {
            return true;
        }
        return ImUtils.isAliIdError(mTargetAliId) && !isTribe();
    }

    // Read on every keyboard change through the root layout listener set in onCreate; null stops
    // forwarding.
    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        this.mOnKeyboardListener = onKeyboardListener;
    }

}
