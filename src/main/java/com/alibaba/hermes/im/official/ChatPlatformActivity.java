/*
 * Hosts a chat screen with one target account, opened through the "chatPlatform" route after a
 * sign-in hook and a second pre-check. onCreate and onNewIntent load the route fields, fill in
 * missing self and target ids (some asynchronously), and build a ChattingActivityInitChain. When
 * that chain blocks, initRuntimeEnv, initHeadControl and getToolbarLayout skip or change their
 * work, and mInitChainCallback later reruns setup with the ids the chain resolved. initRuntimeEnv
 * builds a ChatPlatformFragment from a ChatCoreParam, and replaceFragment installs it and starts
 * loading the target profile, whose display name becomes the toolbar title. Self and target ids
 * come from getters that fall back to member or cache lookups and store what they find back into
 * the fields.
 */
package com.alibaba.hermes.im.official;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.annotation.Param;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.cor.ChattingActivityInitChain;
import com.alibaba.hermes.cor.ChattingInitModel;
import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.chat.OnLoadTargetCallback;
import com.alibaba.hermes.im.notification.ImNotificationController;
import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.hermes.im.util.TouchEventUtils;
import com.alibaba.hermes.im.util.UiUtils;
import com.alibaba.hermes.im.util.config.ChatUiThemeManager;
import com.alibaba.hermes.im.view.KPSwitchListenRootLinearLayout;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.BizChatUtil;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.common.view.ChatFreeBlockCardView;
import com.alibaba.intl.android.material.bar.OnKeyboardListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

@RouteScheme(
    scheme_host = "chatPlatform",
    before = {MemberSignInBefore.class, ChatOfficialBefore.class}
)
public class ChatPlatformActivity extends ActivityAtmBase implements OnLoadTargetCallback {

    private static final String TAG = "ChatPlatformActivity";
    // In onActivityResult, this request code paired with result code 7011 makes the activity
    // finish itself.
    private static final int REQUEST_CODE_FINISH = 0x000002bf; // 703

    @Param(name = "selfLoginId")
    String mSelfLoginId;
    @Param(name = "selfAliId")
    String mSelfAliId;

    @Param(name = "targetAliId")
    String mTargetAliId;

    @Param(name = "productId")
    String mProductId;
    @Param(name = "companyId")
    String mCompanyId;

    @Param(name = "conversationId")
    String mConversationId;

    @Param(name = "msgId")
    String mMsgId;

    // mMsgId and mMsgTime are passed together to the fragment as ChatSearchArgs; a non-empty id or
    // a time above zero also makes dispatchTouchEvent call setSearchArgsLocated.
    @Param(name = "msgTime")
    long mMsgTime;

    @Param(name = "fromPage")
    String mFromPage;

    // Either of the two names fills this field.
    @Param(name = {"bizType", "fromBizType"})
    String mFromBizType;

    // This may be empty at launch; getChatToken can backfill it from the fragment, and the init
    // chain callback overwrites it with any non-empty token it resolves.
    @Param(name = "chatToken")
    String mChatToken;

    // This is not a route param: it is filled from the memory cache, the loaded profile, async
    // fetches or the init chain, and onNewIntent resets it to null.
    private String mTargetLoginId;
    // This is the title until onLoadTargetProfile replaces it with the profile's display name.
    private String mTargetDisplayName = "Smart Assistant";

    // Set from the contact cache in initRuntimeEnv or by onLoadTargetProfile; it stays null until
    // one of them finds a user.
    @Nullable
    private ImUser mTarget;
    // Only mInitChainCallback sets this, so it stays null when the init chain has no blocking
    // action.
    @Nullable
    private ImConversation mConversation;
    // Receives keyboard show and hide changes forwarded from the root layout in onCreate.
    private OnKeyboardListener mOnKeyboardListener;
    private Handler mHandler;

    private ChatPlatformFragment mChattingFragment;
    // Rebuilt on every onCreate and onNewIntent; its isBlocking state decides whether
    // initRuntimeEnv, initHeadControl and getToolbarLayout do their normal work.
    private ChattingActivityInitChain mChatInterceptor;

    @Override
    @NonNull
    public PageTrackInfo getPageInfo() {
        // Created once on first use, with Behavix tracking turned off for this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Chat");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean allowAppBarFitsSystemWindows() {
        // The app bar does not fit system windows here because changeToolbarStyle pads the toolbar
        // by the status bar height itself, and initImmersionStatusBar lets content draw under the
        // status bar.
        return false;
    }

    @Override
    public void onBackTrackEvent() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Back");
    }

    @Override
    public int getEntireLayout() {
        return R.layout.activity_chatting_entire_layout_platform;
    }

    @Override
    public int getLayoutContent() {
        // Returns 0; the fragment is placed into R.id.content by replaceFragment instead.
        return 0;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    @Override
    public int getToolbarLayout() {
        // While the init chain blocks, a toolbar layout with a progress bar is used.
        if (mChatInterceptor != null && mChatInterceptor.isBlocking()) {
            return R.layout.toolbar_with_progressbar;
        }
        return R.layout.toolbar_only;
    }

    @Override
    public boolean isShowImNotificationInThisPage() {
        return false;
    }

    @Override
    public void initHeadControl() {
        super.initHeadControl();
        changeToolbarStyle();
        setActivityNavTitle(mTargetDisplayName);
        setSubtitle(getString(R.string.im_chat_sa_subtitle));
        // While blocking, the bypass tip is hidden and the account info fetch is skipped.
        // mInitChainCallback calls initHeadControl again through reInitActivityInternal, and that
        // second call does the fetch.
        if (mChatInterceptor != null && mChatInterceptor.isBlocking()) {
            View bypassTip = findViewById(R.id.tm_bypass_tip);
            if (bypassTip != null) {
                bypassTip.setVisibility(View.GONE);
            }
        } else {
            getTargetAccountInfo(mTargetAliId);
        }
    }

    @Override
    public void initBodyControl() {
        // Installs the fragment that initRuntimeEnv built; nothing happens if initRuntimeEnv
        // returned before building one.
        replaceFragment();
    }

    public String getSelfAliId() {
        // Three sources are tried in order: the route value, a lookup by self login id, then the
        // current account. The result is stored in mSelfAliId, so a valid value skips the lookups
        // on later calls. The last fallback is returned without being checked again.
        boolean isSelfError = ImUtils.isAliIdError(mSelfAliId, "ChatGetSelfAliId");
        if (isSelfError) {
            mSelfAliId = MemberInterface.getInstance().getAliIdByLoginId(mSelfLoginId);
            isSelfError = ImUtils.isAliIdError(mSelfAliId, "ChatGetSelfAliId1");
            if (isSelfError) {
                mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
        }
        return mSelfAliId;
    }

    public String getSelfLoginId() {
        // Same pattern as getSelfAliId: route value, then a lookup by aliId, then the current
        // account, with the result stored in the field.
        if (TextUtils.isEmpty(mSelfLoginId)) {
            mSelfLoginId = MemberInterface.getInstance().getLoginIdByAliId(mSelfAliId);
            if (TextUtils.isEmpty(mSelfLoginId)) {
                mSelfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
            }
        }
        return mSelfLoginId;
    }

    public String getTargetLoginId() {
        // Only a valid stored login id is returned directly. Otherwise the memory cache is asked,
        // and its answer is stored even when empty, so the next call asks the cache again.
        if (ImUtils.hasLoginId(mTargetLoginId)) {
            return mTargetLoginId;
        }

        mTargetLoginId = AliIdToLoginIdUtil.getLoginIdByAliIdFromMemCache(mTargetAliId);
        return mTargetLoginId;
    }

    public String getConversationId() {
        // Side effect: a non-empty conversation id is published to the shared
        // CURRENT_CHATTING_CID, which onPause clears.
        if (!TextUtils.isEmpty(mConversationId)) {
            CURRENT_CHATTING_CID = mConversationId;
        }
        return mConversationId;
    }

    @Nullable
    public ImConversation getConversation() {
        return mConversation;
    }

    @NonNull
    public ImTarget getImTarget() {
        // A new target is built on each call from the resolving getters, so it includes any ids
        // that async fetches filled in since the previous call.
        ImTarget target = ImTarget.create(getSelfAliId(), mTargetAliId, getConversationId(), getChatToken());
        target.setSelfLoginId(getSelfLoginId());
        target.setTargetLoginId(getTargetLoginId());
        return target;
    }

    @Nullable
    public ImUser getTargetUser() {
        return mTarget;
    }

    // The login id is taken from the first of these that has one: the existing field, the loaded
    // profile, then an async fetch by aliId. The fetched value arrives later, so getTargetLoginId
    // calls made before then still return the old value.
    private void checkTargetLoginId(@NonNull ImUser target, TrackFrom trackFrom) {
        if (ImUtils.hasLoginId(mTargetLoginId)) {
            return;
        }

        String loginId = target.getLoginId();
        if (ImUtils.hasLoginId(loginId)) {
            mTargetLoginId = loginId;
            return;
        }

        ApiTokenParam tokenParam = new ApiTokenParam().chatToken(getChatToken()).trackFrom(trackFrom);
        ImIdHelper.getInstance().asyncFetchLoginIdByAliId(mTargetAliId, tokenParam, fetchedLoginId -> {
            if (!TextUtils.isEmpty(fetchedLoginId)) {
                mTargetLoginId = fetchedLoginId;
            }
        });
    }

    private String getChatToken() {
        // Falls back to the fragment's token only when the field is empty and a fragment exists;
        // before initRuntimeEnv has run, this returns the route value, which may be null.
        if (TextUtils.isEmpty(mChatToken) && mChattingFragment != null) {
            mChatToken = mChattingFragment.getChatToken();
        }
        return mChatToken;
    }

    // Loads relation-based account info on a network thread and hands a non-null result to the
    // fragment's updateCompanyId. An empty aliId skips the request.
    private void getTargetAccountInfo(String targetAliId) {
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        Async.on(this, () -> {
            ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                .selfAliId(getSelfAliId())
                .targetAliId(targetAliId)
                .chatToken(getChatToken())
                .fromPage(mFromPage)
                .build();
            return BizChatUtil.getInstance().getAccountInfoByRelationNew(chatCoreParam);
        }).success(info -> {
            // The fragment can be null if initRuntimeEnv returned early, and a null info result is
            // ignored.
            if (info != null && mChattingFragment != null) {
                mChattingFragment.updateCompanyId(info);
            }
        }).fireNetworkAsync();
    }

    // The profile is taken from the first source that has it: the user already held, the
    // contact-service cache for the target, then a network refresh. Whichever answers first goes
    // to onLoadTargetProfile.
    private void setOrRequestUserProfile(@Nullable TrackFrom trackFrom) {
        ImUser target = getTargetUser();
        if (target != null) {
            onLoadTargetProfile(target);
            return;
        }

        target = ImEngine.withAliId(mSelfAliId).getImContactService().getUser(mTargetAliId);
        if (target != null) {
            onLoadTargetProfile(target);
            return;
        }

        refreshTargetUserProfile(trackFrom);
    }

    private void refreshTargetUserProfile(@Nullable TrackFrom trackFrom) {
        ApiTokenParam tokenParam = new ApiTokenParam().chatToken(getChatToken()).trackFrom(trackFrom);
        // On failure only a monitor event is sent, and the title keeps its current text.
        ImEngine.withAliId(mSelfAliId).getImContactService().getTargetUser(mTargetAliId, tokenParam, (target, throwable) -> {
            if (target != null) {
                onLoadTargetProfile(target);
            } else {
                ImUtils.monitorUT(
                    "ChatRequestUserProfileError",
                    new TrackMap("targetAliId", mTargetAliId)
                        .addMap("cId", mConversationId)
                        .addMap("scheme", getIntent().getDataString())
                        .addMap(trackFrom)
                        .addMap("error", throwable != null ? throwable.getMessage() : null)
                );
            }
        });
    }

    private void onLoadTargetProfile(ImUser target) {
        // Results that arrive after the activity starts finishing, or a null user, are ignored.
        if (isFinishing() || target == null) {
            return;
        }
        mTarget = target;
        mTargetDisplayName = target.getDisplayName();
        setActivityNavTitle(mTargetDisplayName);
        // The loaded profile is also used to fill in the target login id if it is missing.
        checkTargetLoginId(target, new TrackFrom("onLoadTargetProfile"));
    }

    @Override
    public void initRuntimeEnv() {
        // While blocking, no fragment is built here; mInitChainCallback reruns this method once
        // the chain resolves.
        if (mChatInterceptor != null && mChatInterceptor.isBlocking()) {
            mChatInterceptor.trackInitRuntimeEnvBlocking();
            return;
        }
        // defaultMsg is read from the URI query; Uri.getQueryParameter returns null when the key
        // is absent, so the value may be null even when a URI exists.
        String defaultMsg = "";
        Uri uri = getIntent().getData();
        if (uri != null) {
            defaultMsg = uri.getQueryParameter("defaultMsg");
        }
        String selfAliId = getSelfAliId();
        // An empty self id after every fallback shows a retry toast, finishes the activity and
        // reports the event; no new fragment is built.
        if (TextUtils.isEmpty(selfAliId)) {
            showToastMessage(R.string.common_failed_retry, 1);
            finishActivity();
            ImUtils.monitorUT(
                "ChatPlatformInitEnvSelfAliIdEmpty",
                new TrackMap("selfAliId", ImUtils.toTrackArgs(selfAliId))
                    .addMap("schema", getIntent().getDataString())
            );
            return;
        }
        // A target equal to the user's own aliId is rejected the same way.
        if (TextUtils.equals(selfAliId, mTargetAliId)) {
            showToastMessage(R.string.messenger_inquiry_cannotchatme, 1);
            finishActivity();
            ImUtils.monitorUT(
                "ChatPlatformInitEnvSelfAndTargetSame",
                new TrackMap("selfAliId", selfAliId)
                    .addMap("schema", getIntent().getDataString())
            );
            return;
        }
        // && binds tighter than ||, so the cached user is reloaded when none is held, or when the
        // target aliId is valid and differs from the held user's aliId (for example after
        // onNewIntent switches target). The lookup may return null.
        if (mTarget == null || ImUtils.hasAliId(mTargetAliId) && !TextUtils.equals(mTarget.getAliId(), mTargetAliId)) {
            mTarget = ImEngine.withAliId(selfAliId).getImContactService().getUser(mTargetAliId);
        }
        ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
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
            .build();
        // The message id and time let the fragment locate a searched message.
        mChattingFragment = ChatPlatformFragment.newInstance(chatCoreParam, defaultMsg, new ChatSearchArgs(mMsgId, mMsgTime));
    }

    private void replaceFragment() {
        // mChattingFragment is null if initRuntimeEnv has not run or returned before building it.
        if (mChattingFragment == null) {
            return;
        }
        // commitNowAllowingStateLoss runs the transaction synchronously and is allowed even after
        // state has been saved, so the fragment is attached before the profile load below.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content, mChattingFragment, "chatPlatform")
            .commitNowAllowingStateLoss();
        // Profile loading starts from here, so every install or reinstall refreshes the title.
        setOrRequestUserProfile(new TrackFrom("replaceFragment"));
    }

    private void initImmersionStatusBar() {
        Window window = getWindow();
        // Clearing translucency and enabling system bar background drawing is needed for the
        // transparent status bar color to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        int vis = window.getDecorView().getSystemUiVisibility();
        // These flags are added only on API 23 or later. Layout fullscreen and stable let content
        // draw under the status bar, and light status bar switches the status bar icons to dark.
        if (Build.VERSION.SDK_INT >= 23) {
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(vis);
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        @NonNull  String[] permissions,
        @NonNull  int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the fragment's input view.
        if (mChattingFragment != null) {
            mChattingFragment.getInputView().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listed request codes are delegated to the fragment; any other code is handled in the
        // else branch.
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
        ) {
            if (mChattingFragment != null) {
                mChattingFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            // Request code 7012 reloads the profile, but only when the target aliId is valid.
            if ((requestCode == REQUEST_CODE_FINISH) && (resultCode == 7011)) {
                finishActivity();
            } else if (requestCode == 7012) {
                if (ImUtils.hasAliId(mTargetAliId)) {
                    setOrRequestUserProfile(new TrackFrom("REQUEST_CODE_USER_PROFILE"));
                }
            }
        }
        // Every result is reported, whichever branch ran.
        ImUtils.monitorUT(
            "ChatPlatformOnActivityResult",
            new TrackMap("requestCode", requestCode)
                .addMap("resultCode", resultCode)
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Route fields must be loaded before the theme, performance and id steps below read them.
        // The chain is created before super.onCreate, so getToolbarLayout, initHeadControl or
        // initRuntimeEnv see it rather than null if they run from there.
        ChatPlatformActivityParamWorker.init(this);
        ChatUiThemeManager.getInstance().initColorConfig(this, 4);
        // Performance tracking is keyed by this instance's hashCode; onDestroy reports under the
        // same key.
        ChattingPerformanceTrack.getInstance().reset(this.hashCode());
        initImmersionStatusBar();
        // The TrackFrom tag combines fromPage and bizType through HermesBizUtil.uniqueFrom.
        initCoreRuntimeEnv(new TrackFrom(HermesBizUtil.uniqueFrom(mFromPage, mFromBizType)));
        String selfAliId = getSelfAliId();
        ChattingPerformanceTrack.getInstance().setEnterTime(selfAliId, SystemClock.elapsedRealtime());
        // At this point the raw route token is used, because no fragment exists yet to supply one.
        ImTarget target = ImTarget.create(selfAliId, mTargetAliId, getConversationId(), mChatToken);
        target.setSelfLoginId(getSelfLoginId());
        target.setTargetLoginId(getTargetLoginId());
        mChatInterceptor = new ChattingActivityInitChain(
            this, target, mProductId, mCompanyId,
            false, null, null,
            mFromPage, mFromBizType
        );
        // The chain runs only when it has a blocking action; mInitChainCallback then reinitializes
        // the activity with the ids it resolved.
        if (mChatInterceptor.hasBlockAction()) {
            mChatInterceptor.executeWithPostCallback(mInitChainCallback);
        }

        super.onCreate(savedInstanceState);

        ViewGroup vg = mViewGroup;
        // Keyboard changes are forwarded only when the root is this layout type.
        // mOnKeyboardListener is checked on each event, so a listener set later still receives
        // them.
        if (vg instanceof KPSwitchListenRootLinearLayout) {
            KPSwitchListenRootLinearLayout l = (KPSwitchListenRootLinearLayout) vg;
            l.setOnKeyboardListener((show, height) -> {
                if (mOnKeyboardListener != null) {
                    mOnKeyboardListener.onKeyboardChange(show, height);
                }
            });
        }
        // Runs after super.onCreate so the content view already exists.
        setupApplyWindowInsets();
    }

    private void setupApplyWindowInsets() {
        View appRoot = findViewById(android.R.id.content);
        if (appRoot != null) {
            appRoot.setBackgroundColor(Color.WHITE);
            ViewCompat.setOnApplyWindowInsetsListener(appRoot, (view, insets) -> {
                // The bottom padding is the larger of the navigation bar and IME insets. For
                // example, a 48px nav bar with the keyboard closed gives 48, and an 800px keyboard
                // gives 800. The insets are returned unconsumed, so children still receive them.
                int bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
                int bottom2 = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                int bottom3 = bottom > bottom2 ? bottom : bottom2;
                view.setPadding(
                    view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    bottom3
                );
                return insets;
            });
        }
    }

    // Records the scheme for performance tracking, corrects the self aliId in the buyer app, and
    // starts an async lookup for whichever target id is missing. Fetched ids land in the fields
    // later, so targets built right after this call still see the old values.
    private void initCoreRuntimeEnv(TrackFrom trackFrom) {
        Uri scheme = getIntent().getData();
        if (scheme != null) {
            ChattingPerformanceTrack.getInstance().setSchema(scheme.toString());
            String from = HermesBizUtil.uniqueFrom(mFromPage, mFromBizType);
            // The self aliId is replaced only in the buyer app, only when intent data exists, and
            // only when the current value is invalid.
            if (ImUtils.buyerApp() && ImUtils.isAliIdError(mSelfAliId, from)) {
                mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
        }
        // If only an aliId is present, the login id is fetched. If only a login id is present, the
        // aliId is fetched and the event is reported. If both are empty, an argument error is
        // reported. If both are present, nothing is fetched.
        if (ImUtils.hasAliId(mTargetAliId) && !ImUtils.hasLoginId(mTargetLoginId)) {
            ApiTokenParam tokenParam = new ApiTokenParam().chatToken(mChatToken).trackFrom(trackFrom);
            ImIdHelper.getInstance().asyncFetchLoginIdByAliId(mTargetAliId, tokenParam, loginId -> {
                if(!TextUtils.isEmpty(loginId)) {
                    mTargetLoginId = loginId;
                }
            });
        } else if (ImUtils.hasLoginId(mTargetLoginId) && !ImUtils.hasAliId(mTargetAliId)){
            ApiTokenParam tokenParam = new ApiTokenParam().chatToken(mChatToken).trackFrom(trackFrom);
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(mTargetLoginId, tokenParam, targetAliId -> {
                if(!TextUtils.isEmpty(targetAliId)) {
                    mTargetAliId = targetAliId;
                }
            });
            ImUtils.monitorUT(
                "ChatPlatformInitEnvTargetLoginIdEmpty",
                new TrackMap("schema", getIntent().getDataString())
                    .addMap(trackFrom)
            );
        } else if (TextUtils.isEmpty(mTargetLoginId) && TextUtils.isEmpty(mTargetAliId)) {
            HermesBizUtil.trackChatIntentArgsError("ChatArgsTargetIdAllError", getIntent(), mFromPage, mFromBizType, trackFrom);
        }
        // A missing fromPage is reported separately from the target id checks.
        if (TextUtils.isEmpty(mFromPage)) {
            HermesBizUtil.trackChatIntentArgsError("ChatArgsFromPageEmpty", getIntent(), null, mFromBizType, trackFrom);
        }
        ChattingPerformanceTrack.getInstance().setFromPageAndBizType(mFromPage, mFromBizType);
        ChattingPerformanceTrack.getInstance().setCid(mConversationId);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that later getIntent calls in initCoreRuntimeEnv and the monitor
        // events read the new intent.
        setIntent(intent);

        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onNewIntent. url=" + intent.getData());
        }
        // The previous chat's leave time is recorded before tracking is reset for the new one.
        ChattingPerformanceTrack.getInstance().setFirstLeaveTime();
        if (mChattingFragment != null) {
            mChattingFragment.prepareForChatReopening();
        }
        ChatPlatformActivityParamWorker.init(this);
        // The previous target's login id is cleared so it is not paired with a new target; the
        // steps below derive it again.
        mTargetLoginId = null;
        String selfAliId = getSelfAliId();
        ChattingPerformanceTrack.getInstance().reset(this.hashCode());
        ChattingPerformanceTrack.getInstance().setEnterTime(selfAliId, SystemClock.elapsedRealtime());
        TrackFrom trackFrom = new TrackFrom("onNewIntent");
        initCoreRuntimeEnv(trackFrom);
        ImTarget target = ImTarget.create(selfAliId, mTargetAliId, getConversationId(), mChatToken);
        target.setSelfLoginId(getSelfLoginId());
        target.setTargetLoginId(getTargetLoginId());
        mChatInterceptor = new ChattingActivityInitChain(
            this, target, mProductId, mCompanyId,
            false, null, null,
            mFromPage, mFromBizType
        );
        // A blocking chain defers reinitialization to mInitChainCallback; otherwise the activity
        // reinitializes right away.
        if (mChatInterceptor.hasBlockAction()) {
            mChatInterceptor.execute(trackFrom, mInitChainCallback);
        } else {
            reInitActivityInternal(trackFrom);
        }
    }

    // Rebuilds the fragment, refreshes the header and account info, then installs the fragment, in
    // that order, because replaceFragment needs the fragment that initRuntimeEnv builds.
    private void reInitActivityInternal(@Nullable TrackFrom trackFrom) {
        initRuntimeEnv();
        initHeadControl();
        replaceFragment();
    }

    @Override
    public void onDestroy() {

        // Performance data is reported before the base teardown runs.
        ChattingPerformanceTrack.getInstance().track(this.hashCode(), getSelfAliId());
        if (mHandler != null) {
            mHandler.removeCallbacks(null);
            mHandler = null;
        }
        // Exceptions from super.onDestroy are swallowed so the cleanup after it still runs.
        try{
            super.onDestroy();
        } catch (Exception e){
            // exceptions while destroying are ignored
        }
        PresenterBusinessCard.getInstance().removeFreeBlockEngine(this);
        /**
         * 清空ImTrackUtils中的缓存数据
         */
        ImTrackUtils.clear();
        // The final target and conversation ids are reported on exit.
        HermesBizUtil.reportCurrentChatForBuyerApp(mTargetAliId, mConversationId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page clears the in-chat flag and the published conversation id; onResume
        // sets the flag again.
        ImNotificationController.stayInChattingPage = false;
        CURRENT_CHATTING_CID = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme color config is reapplied on each resume with the same mode value used in
        // onCreate.
        ChatUiThemeManager.getInstance().initColorConfig(this, 4);
        HermesBizUtil.checkChatActivityBackground(this);
        ImNotificationController.stayInChattingPage = true;
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // cid is always sent; activity_id is added only when it is non-empty.
        TrackMap pm = new TrackMap("cid", mConversationId);
        if (!TextUtils.isEmpty(getActivityId())) {
            pm.put("activity_id", getActivityId());
        }
        return pm;
    }

    @Override
    public boolean needTintMenuIcon() {
        return false;
    }

    @Override
    public void onAccountDisabled(String s, boolean b, String s1) {

    }

    @Override
    public void onRefreshTargetProfile(String targetAliId) {
        // The profile is refreshed only when the request is for the current target.
        if (TextUtils.equals(mTargetAliId, targetAliId)) {
            refreshTargetUserProfile(new TrackFrom("onRefreshTargetProfile"));
        }
    }

    public void showInputStatus(int status) {
        if (isFinishing()) {
            return;
        }
        // Status 0 restores the default subtitle, 1 or 2 shows the typing text, and any other
        // value leaves the subtitle unchanged.
        if (status == 0) {
            try {
                setSubtitle(getString(R.string.im_chat_sa_subtitle));
            } catch (Exception e) {
                // subtitle update failures are ignored
            }
        } else if (status == 1
            || status == 2) {
            setSubtitle(getString(R.string.atm_chat_status_inputing));
        }
    }

    @Override
    public String getActivityNavTitle() {
        return mTargetDisplayName;
    }

    @Override
    public Toolbar.LayoutParams getToolbarCustomViewLayoutParams() {
        // The custom view wraps its width, fills the toolbar height and is aligned to the end.
        return new Toolbar.LayoutParams(
            Toolbar.LayoutParams.WRAP_CONTENT,
            Toolbar.LayoutParams.MATCH_PARENT,
            Gravity.END
        );
    }

    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        mOnKeyboardListener = onKeyboardListener;
    }

    // The text appearance is set again on every call; nothing happens without a toolbar.
    private void setSubtitle(CharSequence subtitle) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setSubtitleTextAppearance(this, R.style.ChatTimeSubTitle);
            toolbar.setSubtitle(subtitle);
        }
    }

    @Override
    public void changeToolbarStyle() {
        super.changeToolbarStyle();
        if (mToolbar != null) {
            mToolbar.setBackgroundResource(R.drawable.ic_bg_sa_platform_top_gradient);
            // The toolbar grows by the status bar height and gets that height as top padding, so
            // its gradient extends under the status bar while its content sits below it. For
            // example, a 147px action bar with a 63px status bar gives a height of 210 and a top
            // padding of 63.
            int sh = ScreenSizeUtil.getStatusBarHeight(this);
            ViewGroup.LayoutParams lp = mToolbar.getLayoutParams();
            lp.height = UiUtils.getActionBarHeight(this) + sh;
            mToolbar.setLayoutParams(lp);
            mToolbar.setPadding(
                mToolbar.getPaddingLeft(),
                sh,
                mToolbar.getPaddingRight(),
                mToolbar.getPaddingBottom()
            );
        }
    }

    // Non-empty ids from the chain's model replace the fields, and empty ones keep their old
    // values. The callback then stores the conversation, publishes the cid and reinitializes. If
    // the cid is then empty or the target aliId is invalid, it shows a retry toast and reports the
    // failure, but does not close the screen.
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
        mConversation = model.getConversation();
        CURRENT_CHATTING_CID = mConversationId;
        TrackFrom trackFrom = TrackFrom.createOrAddNode(model.getTrackFrom(), "chainCalled");
        reInitActivityInternal(trackFrom);
        if (checkCoreArgsError()) {
            ToastUtil.showToastMessage(this, R.string.common_failed_retry);
            ImUtils.monitorUT(
                "UpdateChatPlatformTargetAndReInitErr",
                new TrackMap("targetAliId", mTargetAliId)
                    .addMap(trackFrom)
                    .addMap("cId", mConversationId)
                    .addMap("scheme", getIntent().getDataString())
                    .addMap("chatReInitNoTargetAliId", TextUtils.isEmpty(mTargetAliId))
                    .addMap("chatReInitNoCId", TextUtils.isEmpty(mConversationId))
            );
        }
    };

    // Returns true when the conversation id is empty or the target aliId is invalid.
    private boolean checkCoreArgsError() {
        if (TextUtils.isEmpty(mConversationId)) {
            return true;
        }
        return ImUtils.isAliIdError(mTargetAliId);
    }

    // These store the ACTION_DOWN position so later MOVE events can be judged significant or not.
    private float mTouchInitX;
    private float mTouchInitY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        notifyActivityDispatchTouchNotDown(event);
        // Any touch while search args exist calls setSearchArgsLocated on the fragment.
        if (mChattingFragment != null && (!TextUtils.isEmpty(mMsgId) || mMsgTime > 0L)) {
            mChattingFragment.setSearchArgsLocated();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment gets the first chance at key events; an event it consumes is not passed on.
        if (mChattingFragment != null
            && mChattingFragment.dispatchViewKeyEvent(event)){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // ChatFreeBlockCardView is told false on down, and true on up, cancel or a significant move;
    // small moves send nothing.
    private void notifyActivityDispatchTouchNotDown(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchInitX = event.getX();
            mTouchInitY = event.getY();
            ChatFreeBlockCardView.notifyActivityDispatchTouchNotDown(false);
        } else if (action == MotionEvent.ACTION_UP
            || action == MotionEvent.ACTION_CANCEL
            || (action == MotionEvent.ACTION_MOVE && TouchEventUtils.isSignificantMove(this, event, mTouchInitX, mTouchInitY))
        ) {
            ChatFreeBlockCardView.notifyActivityDispatchTouchNotDown(true);
        }
    }
}
