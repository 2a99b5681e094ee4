/*
 * Hosts the AI-mode chat screen: it fills the routed @Param fields, resolves the self and target
 * ids, and runs a ChattingActivityInitChain that can hold back setup until its callback fires.
 * initRuntimeEnv builds a ChattingFragment, replaceFragment installs it in R.id.content, and
 * setOrRequestUserProfile loads the target user so the toolbar shows their display name. onCreate
 * and onNewIntent run the same sequence: ChatAIModeActivityParamWorker.init, initCoreRuntimeEnv,
 * then a new init chain. The chain callback, mInitChainCallback, overwrites the target ids and
 * conversation and rebuilds the fragment through reInitActivityInternal.
 */
package com.alibaba.hermes.im.official;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.Param;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.hermes.HermesManager;
import com.alibaba.hermes.cor.ChattingActivityInitChain;
import com.alibaba.hermes.cor.ChattingInitModel;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.fragment.ChattingFragment;
import com.alibaba.hermes.im.notification.ImNotificationController;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.hermes.im.util.TouchEventUtils;
import com.alibaba.hermes.im.util.config.ChatUiThemeManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.common.view.ChatFreeBlockCardView;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;

/**
 * Chat page in AI mode.
 */
@RouteScheme(scheme_host = "chatAIMode", before = {MemberSignInBefore.class, ChatOfficialBefore.class })
public class ChatAIModeActivity extends ActivityAtmBase {
    private static final String TAG = "ChatAIModeActivity";
    /** The activity is closed in the child activity. */
    private static final int REQUEST_CODE_FINISH = 703;

    // Each field below is filled from the route by ChatAIModeActivityParamWorker.init, which takes
    // any of the listed parameter names as an alias; onNewIntent fills them again.
    @Param(name={"fromPage", "_from_page", "entrance"})
    String mFromPage;
    @Param(name={"bizType", "fromBizType"})
    String mFromBizType;
    @Param(name={"targetAliId", "aliId"})
    String mTargetAliId;
    @Param(name={"selfAliId"})
    String mSelfAliId;
    @Param(name={"targetLoginId"})
    String mTargetLoginId;
    @Param(name={"selfLoginId"})
    String mSelfLoginId;
    @Param(name={"chatToken"})
    String mChatToken;
    @Param(name={"conversationId"})
    String mConversationId;

    // Toolbar title until a target profile arrives; onLoadTargetProfile replaces it with the
    // user's display name.
    private String mTargetDisplayName = "Alibaba.com";

    // Rebuilt on every onCreate and onNewIntent; initRuntimeEnv reads isBlocking on it to decide
    // whether to skip building the fragment.
    private ChattingActivityInitChain mChatInterceptor;
    // Stays null until initRuntimeEnv passes its checks, so every use below first checks it for
    // null.
    private ChattingFragment mChattingFragment;

    // Start point of the current gesture, recorded on ACTION_DOWN and compared against on
    // ACTION_MOVE.
    private float mTouchInitX;
    private float mTouchInitY;

    // Set only from the init chain's result, so it stays null when the chain never runs its
    // callback.
    @Nullable
    private ImConversation mConversation;
    private ImUser mTarget;

    // True when the conversation id is empty or the target ali id fails ImUtils.isAliIdError; only
    // the init chain callback checks it, and then only shows a toast and logs.
    private boolean checkCoreArgsError() {
        return TextUtils.isEmpty(mConversationId) || ImUtils.isAliIdError(mTargetAliId);
    }

    /** Get params in onCreate/onNewIntent */
    private void initCoreRuntimeEnv() {
        // The route's URI is optional; without one, the schema is not recorded and the self id is
        // not replaced here.
        @Nullable
        Uri uri = getIntent().getData();
        if (uri != null) {
            ChattingPerformanceTrack.getInstance().setSchema(uri.toString());
            String finalFrom = HermesBizUtil.uniqueFrom(mFromPage, mFromBizType);
            // In the buyer app an invalid self ali id is replaced by the signed-in account's id;
            // the unique from-string is passed along to the validity check.
            if (ImUtils.buyerApp() && ImUtils.isAliIdError(mSelfAliId, finalFrom)) {
                mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
        }
        // Fills in whichever target id is missing from the one that is present. The value is
        // assigned inside the callback, so code that runs right after this method can still see
        // the empty id if the callback comes later. When both ids are given nothing is fetched;
        // when neither is given only an error is tracked.
        if (!TextUtils.isEmpty(mTargetAliId) && TextUtils.isEmpty(mTargetLoginId)) {
            ApiTokenParam param = new ApiTokenParam().chatToken(mChatToken).trackFrom(new TrackFrom("ChatAIMode"));
            ImIdHelper.getInstance().asyncFetchLoginIdByAliId(mTargetAliId, param, loginId -> {
                mTargetLoginId = loginId;
            });
        } else if (!TextUtils.isEmpty(mTargetLoginId) && TextUtils.isEmpty(mTargetAliId)) {
            ApiTokenParam param = new ApiTokenParam().chatToken(mChatToken).trackFrom(new TrackFrom("ChatAIMode"));
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(mTargetLoginId, param, aliId -> {
                mTargetAliId = aliId;
            });
        } else if (TextUtils.isEmpty(mTargetLoginId) && TextUtils.isEmpty(mTargetAliId)) {
            HermesBizUtil.trackChatIntentArgsError("ChatAIModeArgsTargetIdAllError", getIntent(), mFromPage, mFromBizType, null);
        }
        if (TextUtils.isEmpty(mFromPage)) {
            HermesBizUtil.trackChatIntentArgsError("ChatAIModeArgsFromPageEmpty", getIntent(), null, mFromBizType, null);
        }
    }

    // Debug-only touch bookkeeping for ChatFreeBlockCardView. Down clears the flag, up and cancel
    // set it, and a move sets it only once TouchEventUtils counts it as significant against the
    // down point. For example, a tap gives down (false) then up (true), while a drag sets it to
    // true partway through the move.
    private void notifyActivityDispatchTouchNotDown(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ChatFreeBlockCardView.notifyActivityDispatchTouchNotDown(true);
                break;
            case MotionEvent.ACTION_DOWN:
                mTouchInitX = e.getX();
                mTouchInitY = e.getY();
                ChatFreeBlockCardView.notifyActivityDispatchTouchNotDown(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (TouchEventUtils.isSignificantMove(this, e, mTouchInitX, mTouchInitY)) {
                    ChatFreeBlockCardView.notifyActivityDispatchTouchNotDown(true);
                }
                break;
            default:
                break;
        }
    }

    // Drops the result when the activity is finishing or the user is null, so a late profile
    // response cannot retitle a closing screen.
    private void onLoadTargetProfile(ImUser user) {
        if (isFinishing() || user == null) {
            return;
        }

        mTarget = user;
        mTargetDisplayName = mTarget.getDisplayName();
        setActivityNavTitle(mTargetDisplayName);
    }

    // Setup order is env, then header, then body: initRuntimeEnv creates the fragment that
    // replaceFragment then installs. If initRuntimeEnv finishes the activity or is blocked,
    // replaceFragment finds either no fragment or the old one.
    private void reInitActivityInternal(@Nullable TrackFrom trackFrom) {
        initRuntimeEnv();
        initHeadControl();
        replaceFragment();
        ImUtils.monitorUT("ChatAIModeReInitActivity", new TrackMap("finalTargetAliId", mTargetAliId).addMap(trackFrom));
    }

    // Does nothing while no fragment exists, so the profile is requested only once a fragment is
    // on screen.
    private void replaceFragment() {
        if (mChattingFragment != null) {
            // commitNowAllowingStateLoss runs the replace synchronously and does not throw when
            // state has already been saved; the fragment is tagged "chatAIMode".
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, mChattingFragment, "chatAIMode")
                    .commitNowAllowingStateLoss();
            setOrRequestUserProfile(new TrackFrom("replaceFragment"));
        }
    }

    // Uses the cached contact first. Only on a cache miss does it request the profile from the
    // network, tagged with the caller's TrackFrom.
    private void setOrRequestUserProfile(@Nullable TrackFrom trackFrom) {
        ImUser user = ImEngine.withAliId(getSelfAliId()).getImContactService().getUser(mTargetAliId);
        if (user != null) {
            onLoadTargetProfile(user);
        } else {
            ApiTokenParam param = new ApiTokenParam().chatToken(mChatToken).trackFrom(trackFrom);
            ImEngine.withAliId(getSelfAliId()).getImContactService().requestUserProfile(mTargetAliId, param, new ImCallback<List<ImUser>>() {

                @Override
                public void onError(Throwable exception, String s) {
                    ImUtils.monitorUT("ChatAIModeRequestUserProfileError", new TrackMap("targetAliId", mTargetAliId).addMap("error", s)
                            .addMap("cId", mConversationId).addMap("scheme", getIntent().getDataString()).addMap(trackFrom));
                }

                @Override
                public void onSuccess(@Nullable List<ImUser> data) {
                    // An empty or null list is treated as a failure and logged; otherwise the
                    // first user in the list is used.
                    if (data == null || data.size() <= 0) {
                        ImUtils.monitorUT("ChatAIModeRequestUserProfileResultError", new TrackMap("targetAliId", mTargetAliId)
                                .addMap("cId", mConversationId).addMap("scheme", getIntent().getDataString()).addMap(trackFrom));
                        return;
                    }
                    onLoadTargetProfile(data.get(0));
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment gets the first chance at key events; the default handling runs only when it
        // doesn't consume them.
        if(mChattingFragment != null && mChattingFragment.dispatchViewKeyEvent(event)){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Touch tracking runs only in debug builds, and the event is always passed on to the
        // default dispatch.
        if (ImDebug.debug()) {
            notifyActivityDispatchTouchNotDown(e);
        }
        return super.dispatchTouchEvent(e);
    }

    // Resolves the self ali id lazily, in order: the routed value, then a lookup by self login id,
    // then the current account's id. For example, a route with only selfLoginId gets the id from
    // the lookup, and the result is cached in mSelfAliId.
    public String getSelfAliId() {
        if (ImUtils.isAliIdError(mSelfAliId, "ChatAIModeGetSelfAliId")) {
            mSelfAliId = MemberInterface.getInstance().getAliIdByLoginId(mSelfLoginId);
            if (ImUtils.isAliIdError(mSelfAliId, "ChatAIModeGetSelfAliId1")) {
                mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
        }
        return mSelfAliId;
    }

    // Mirror of getSelfAliId: the routed login id, then a lookup by mSelfAliId, then the current
    // account's login id. The result is cached in the field.
    public String getSelfLoginId() {
        if (TextUtils.isEmpty(mSelfLoginId)) {
            mSelfLoginId = MemberInterface.getInstance().getLoginIdByAliId(mSelfAliId);
            if (TextUtils.isEmpty(mSelfLoginId)) {
                mSelfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
            }
        }
        return mSelfLoginId;
    }

    // After the base header setup, applies the chat toolbar style and the current title, which is
    // the default or the loaded name.
    @Override
    public void initHeadControl() {
        super.initHeadControl();
        changeToolbarStyle();
        if (!TextUtils.isEmpty(mTargetDisplayName)) {
            setActivityNavTitle(mTargetDisplayName);
        }
    }

    @Override
    public void initRuntimeEnv() {
        // While the init chain is still blocking, no fragment is built; the chain callback later
        // calls reInitActivityInternal to build it.
        if (mChatInterceptor != null && mChatInterceptor.isBlocking()) {
            mChatInterceptor.trackInitRuntimeEnvBlocking();
            return;
        }

        // Closes the screen when no self id can be resolved at all, or when self and target are
        // the same account, which gets a long toast first. Both cases are logged with the route's
        // URI.
        String selfAliId = getSelfAliId();
        if (TextUtils.isEmpty(selfAliId)) {
            finishActivity();
            ImUtils.monitorUT("ChatAIModeInitEnvSelfAliIdEmpty", new TrackMap("selfAliId", getSelfAliId())
                    .addMap("scheme", getIntent().getDataString()));
            return;
        }
        if (TextUtils.equals(selfAliId, mTargetAliId)) {
            showToastMessage(R.string.messenger_inquiry_cannotchatme, Toast.LENGTH_LONG);
            finishActivity();
            ImUtils.monitorUT("ChatAIModeInitEnvSelfAndTargetSame", new TrackMap("selfAliId", selfAliId)
                    .addMap("scheme", getIntent().getDataString()));
            return;
        }

        // Create the chat fragment.
        mChattingFragment = ChattingFragment.newInstance(getSelfLoginId(), selfAliId, getConversationId(), mFromPage,
                5, getTargetLoginId(), mTargetAliId, mChatToken);
    }

    // Results for the listed request codes go to the chat fragment. The finish code closes the
    // screen only when the result code is 7011, code 7012 reloads the target profile, and every
    // result is logged whatever its code.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // These codes are handled by the fragment, so forwarding is skipped when no fragment
            // was created.
            case 7004:
            case 7005:
            case 7006:
            case 7007:
            case 7009:
            case 7008:
            case 9803:
            case 9805:
            case 9804:
            case 7010:
            case 9925:
            case 9926:
            case 9933:
            case 9934:
            case 9935:
            case 9201:
            case 9202:
            case 1001: {
                if (mChattingFragment != null) {
                    mChattingFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
            }
            case REQUEST_CODE_FINISH:
                if (resultCode == 7011) {
                    finishActivity();
                }
                break;
            // Reload the target's profile.
            case 7012: {
                if (ImUtils.hasAliId(mTargetAliId)) {
                    setOrRequestUserProfile(new TrackFrom("REQUEST_CODE_USER_PROFILE"));
                }
                break;
            }
            default:
                break;
        }

        ImUtils.monitorUT("ChatAIModeOnActivityResult", new TrackMap("requestCode", requestCode).addMap("resultCode", resultCode));
    }

    @Override
    public void onBackTrackEvent() {
        // openHome is true in the buyer app when no home screen is in the activity trace, matching
        // the case where the back callback opens home.
        boolean openHome = ImUtils.buyerApp() && !ActivityTraceHelper.getInstance().isHomeExists();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Back",
                new TrackMap("fromPage", mFromPage).addMap("fromBizType", mFromBizType)
                        .addMap("openHome", openHome));
    }

    // super.onCreate is called on both branches; when the chain has blocking actions, it is
    // executed right after with mInitChainCallback, which finishes setup once the chain completes.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Params must be filled before initCoreRuntimeEnv and before the ImTarget below, since
        // both read the @Param fields.
        ChatAIModeActivityParamWorker.init(this);
        ChatUiThemeManager.getInstance().initColorConfig(this);
        initCoreRuntimeEnv();

        // The target carries the resolved self ids and whatever target ids are known at this
        // point; an id fetched asynchronously in initCoreRuntimeEnv may still be missing here.
        final ImTarget target = ImTarget.create(getSelfAliId(), mTargetAliId, getConversationId(), mChatToken);
        target.setSelfLoginId(getSelfLoginId()).setTargetLoginId(getTargetLoginId());
        mChatInterceptor = new ChattingActivityInitChain(this, target, null, null, false, null, null, mFromPage, mFromBizType);

        if (mChatInterceptor.hasBlockAction()) {
            super.onCreate(savedInstanceState);
            mChatInterceptor.execute(new TrackFrom(HermesBizUtil.uniqueFrom(mFromPage, mFromBizType)), mInitChainCallback);
        } else {
            super.onCreate(savedInstanceState);
        }

        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);

        // Buyer app only: back opens home when no home screen exists, then the callback disables
        // itself and re-dispatches the back press so the next handler runs. Without
        // setEnabled(false), the re-dispatch would reach this callback again.
        if (ImUtils.buyerApp()) {
            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (!ActivityTraceHelper.getInstance().isHomeExists()) {
                        Router.getInstance().getRouteApi().jumpPage(ChatAIModeActivity.this, "enalibaba://home?toATM=true");
                    }
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The performance record is sent before super.onDestroy. The free-block engine registered
        // for this activity is removed, and the shared ImTrackUtils state is cleared.
        ChattingPerformanceTrack.getInstance().track(hashCode(), getSelfAliId());
        super.onDestroy();
        PresenterBusinessCard.getInstance().removeFreeBlockEngine(this);
        ImTrackUtils.clear();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, used for URI tracking and in initCoreRuntimeEnv,
        // read the new route.
        setIntent(intent);
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onNewIntent. url=" + intent.getData());
        }

        // The existing fragment is prepared for reuse before the params and the chain are rebuilt
        // for the new route.
        if (mChattingFragment != null) {
            mChattingFragment.prepareForChatReopening();
        }
        ChatAIModeActivityParamWorker.init(this);
        initCoreRuntimeEnv();

        final ImTarget target = ImTarget.create(getSelfAliId(), mTargetAliId, getConversationId(), mChatToken);
        target.setSelfLoginId(getSelfLoginId()).setTargetLoginId(getTargetLoginId());
        mChatInterceptor = new ChattingActivityInitChain(this, target, null, null, false, null, null, mFromPage, mFromBizType);
        TrackFrom from = new TrackFrom("onNewIntent");
        // Unlike onCreate, an unblocked chain leads straight to a full re-init, because the base
        // setup has already run once.
        if (mChatInterceptor.hasBlockAction()) {
            mChatInterceptor.execute(from, mInitChainCallback);
        } else {
            reInitActivityInternal(from);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A static flag set true in onResume and false here, so it is true only while this screen
        // is in the foreground.
        ImNotificationController.stayInChattingPage = false;
    }

    // Permission results are forwarded to the fragment's input view, which is where the requests
    // are handled.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mChattingFragment != null) {
            mChattingFragment.getInputView().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Only logs the saved conversation id next to the current one; the field itself is not
    // restored from the bundle.
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String savedCId = savedInstanceState.getString("chatSaveStateCId");
        ImUtils.monitorUT("ChatAIModeSaveInstanceStateCall", new TrackMap("cId", mConversationId).addMap("savedCId", savedCId));
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatUiThemeManager.getInstance().initColorConfig(this);
        ImNotificationController.stayInChattingPage = true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("chatSaveStateCId", mConversationId);
    }

    // Created lazily once and reused; Behavix tracking is turned off for this page.
    @NonNull
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ChatAlibabaAccount");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return mTargetDisplayName;
    }

    @Nullable
    public ImConversation getConversation() {
        return mConversation;
    }

    public String getConversationId() {
        return mConversationId;
    }

    @Override
    public int getEntireLayout() {
        return R.layout.activity_chatting_entire_layout3;
    }

    // Returns 0, while the page structure comes from getEntireLayout and the toolbar layouts
    // below.
    @Override
    public int getLayoutContent() {
        return 0;
    }

    public String getTargetLoginId() {
        return mTargetLoginId;
    }

    @Nullable
    public ImUser getTargetUser() {
        return mTarget;
    }

    @Override
    public int getToolbarCustomViewLayout() {
        return R.layout.activity_hermes_im_chatting_header_md;
    }

    @Override
    public Toolbar.LayoutParams getToolbarCustomViewLayoutParams() {
        return new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.END);
    }

    @Override
    public int getToolbarLayout() {
        return R.layout.toolbar_only;
    }

    // Body setup is just installing the fragment built by initRuntimeEnv, if one exists.
    @Override
    public void initBodyControl() {
        replaceFragment();
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    // This page opts out of in-app IM notifications; the stayInChattingPage flag is managed
    // separately in onResume and onPause.
    @Override
    public boolean isShowImNotificationInThisPage() {
        return false;
    }

    @Override
    public boolean needTintMenuIcon() {
        return false;
    }

    // Runs when the init chain completes. It keeps the current ids wherever the chain returns an
    // empty one, but always replaces mConversation, even with null. It then rebuilds the screen
    // and fills a missing login id. Finally it checks the core args and the expected target id.
    private final AFunc1<ChattingInitModel> mInitChainCallback = new AFunc1<ChattingInitModel>() {
        @Override
        public void call(ChattingInitModel arg) {
            if (ImLog.debug()) {
                ImLog.eMsg("ChattingActivityInitCha", "InitChainCallback");
            }
            // Only non-empty values overwrite, so a chain that resolves only the conversation id
            // keeps the routed target ids.
            if (!TextUtils.isEmpty(arg.getTarget().loginId)) {
                mTargetLoginId = arg.getTarget().loginId;
            }
            if (!TextUtils.isEmpty(arg.getTarget().aliId)) {
                mTargetAliId = arg.getTarget().aliId;
            }
            if (!TextUtils.isEmpty(arg.getTarget().conversationId)) {
                mConversationId = arg.getTarget().conversationId;
            }
            mConversation = arg.getConversation();

            TrackFrom from = new TrackFrom("InitChainCallback");
            // Rebuilds the env, header and fragment with the updated ids before the checks below,
            // so the fragment is created even when those checks then fail.
            reInitActivityInternal(from);
            // When the ali id is valid but the login id is not, the login id is fetched after
            // re-init and stored only if it is non-empty; the fragment already built does not
            // receive it.
            if (ImUtils.hasAliId(mTargetAliId) && !ImUtils.hasLoginId(mTargetLoginId)) {
                ApiTokenParam param = new ApiTokenParam().chatToken(mChatToken).trackFrom(from);
                ImIdHelper.getInstance().asyncFetchLoginIdByAliId(mTargetAliId, param, new AFunc1<String>() {
                    @Override
                    public void call(String arg) {
                        if (!TextUtils.isEmpty(arg)) {
                            mTargetLoginId = arg;
                        }
                    }
                });
            }
            // A missing conversation id or an invalid target ali id only shows a retry toast and
            // logs which of the two was missing; the screen stays open.
            if (checkCoreArgsError()) {
                ToastUtil.showToastMessage(ChatAIModeActivity.this, R.string.common_failed_retry);
                ImUtils.monitorUT("ChatAIModeUpdateTargetAndReInitErr", new TrackMap("targetAliId", mTargetAliId)
                        .addMap("cId", mConversationId).addMap("scheme", getIntent().getDataString())
                        .addMap("chatReInitNoTargetAliId", TextUtils.isEmpty(mTargetAliId))
                        .addMap("chatReInitNoCId", TextUtils.isEmpty(mConversationId)));
            }
            // This screen expects one fixed target ali id. Any other value is logged, and in debug
            // builds it throws so the mismatch surfaces during development.
            if (!"2500000939591".equals(mTargetAliId)) {
                ImUtils.monitorUT("ChatAIModeAliIdNotMatchError", new TrackMap("targetAliId", mTargetAliId)
                        .addMap("cId", mConversationId).addMap("scheme", getIntent().getDataString()));
                if (ImLog.debug()) {
                    throw new IllegalArgumentException("ChatAIModeAliIdNotMatch targetAliId=" + mTargetAliId);
                }
            }
        }
    };
}
