/*
 * Hosts a chat screen with one fixed contact, built around a ChattingFragment placed in
 * R.id.content. Both onCreate and onNewIntent fill the routing fields through
 * ChatEvaActivityParamWorker, fill in missing target ids with initCoreRuntimeEnv, and build a
 * ChattingActivityInitChain from those ids. When the chain has a blocking action, it runs, and its
 * callback updates the target ids and conversation before calling reInitActivityInternal.
 * reInitActivityInternal creates the fragment (initRuntimeEnv), sets up the toolbar, swaps the
 * fragment in, and loads the target profile that sets the title. Several id fields are filled
 * later by asynchronous lookups, so code that reads them early may still see null.
 */
package com.alibaba.hermes.im;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.Param;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.hermes.HermesManager;
import com.alibaba.hermes.cor.ChattingActivityInitChain;
import com.alibaba.hermes.cor.ChattingInitModel;
import com.alibaba.hermes.im.fragment.BaseChatFragment;
import com.alibaba.hermes.im.fragment.ChattingFragment;
import com.alibaba.hermes.im.notification.ImNotificationController;
import com.alibaba.hermes.im.official.ChatOfficialBefore;
import com.alibaba.hermes.im.util.ChattingPerformanceTrack;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.hermes.im.util.config.ChatUiThemeManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.List;
import android.alibaba.hermes.im.ActivityAtmBase;

/**
 * 与助手 Eva 的会话界面
 */
@RouteScheme(before = {
    MemberSignInBefore.class,
    ChatOfficialBefore.class
}, scheme_host = "atmChatEva")
public class ChatEvaActivity extends ActivityAtmBase {
    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////         PRIVATE CONSTANTS        /////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = "ChatEvaActivity";
    // A result on this request code finishes the activity only when the result code is 7011. Any
    // other result on this code is only tracked.
    private static final int REQUEST_CODE_FINISH = 703;

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////              FIELDS              /////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Param(name = {"conversationId", "_conversationId"})
    String mConversationId;
    // Package-private so ChatEvaActivityParamWorker can assign it. When both targetAliId and aliId
    // are present, aliId wins because the worker reads it second.
    @Param(name = {"targetAliId", "aliId"})
    String mTargetAliId;
    @Param(name = "selfLoginId")
    String mSelfLoginId;
    @Param(name = "selfAliId")
    String mSelfAliId;
    @Param(name = "targetLoginId")
    String mTargetLoginId;
    // Later names override earlier ones in the worker: entrance beats _from_page, which beats
    // fromPage.
    @Param(name = {"fromPage", "_from_page", "entrance"})
    String mFromPage;
    @Param(name = {"bizType", "fromBizType"})
    String mFromBizType;
    // Passed into every ApiTokenParam this class builds, for id lookups and profile requests
    // alike.
    @Param(name = "chatToken")
    String mChatToken;

    // Stays null until initRuntimeEnv passes its checks, so each use in this class checks it for
    // null first.
    private ChattingFragment mChattingFragment;
    // Rebuilt on every onCreate and onNewIntent. While isBlocking() is true, initRuntimeEnv only
    // records tracking and creates no fragment.
    private ChattingActivityInitChain mChatInterceptor;

    @Nullable
    private ImConversation mConversation;
    @Nullable
    private ImUser mTarget;
    // Shown as the toolbar title until a profile loads, and returned by getActivityNavTitle.
    private String mTargetDisplayName = "Assistant Eva";

    // Runs when the init chain finishes. Ids from the chain's target overwrite the fields only
    // when non-empty, so blank values keep the intent's ids. The conversation is replaced every
    // time, even with null. After the fields are updated, the screen is rebuilt, a missing login
    // id is fetched, and the core arguments are validated.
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
        mConversation = model.getConversation();

        TrackFrom trackFrom = new TrackFrom("InitChainCallback");
        reInitActivityInternal(trackFrom);

        // The fetch runs after reInitActivityInternal, so the fragment created there already got
        // the older login id. Only the field is updated, and only with a non-empty result.
        if (ImUtils.hasAliId(mTargetAliId) && !ImUtils.hasLoginId(mTargetLoginId)) {
            ApiTokenParam param = new ApiTokenParam().chatToken(mChatToken).trackFrom(trackFrom);
            ImIdHelper.getInstance().asyncFetchLoginIdByAliId(mTargetAliId, param,
                new AFunc1<String>() {
                    @Override
                    public void call(final String targetLoginId) {
                        if (!TextUtils.isEmpty(targetLoginId)) {
                            mTargetLoginId = targetLoginId;
                        }
                    }
                });
        }

        // A failure here shows a retry toast and reports the ids, but the activity is not
        // finished.
        if (checkCoreArgsError()) {
            ToastUtil.showToastMessage(this, R.string.common_failed_retry);
            ImUtils.monitorUT("ChatEvaUpdateTargetAndReInitErr",
                    new TrackMap("targetAliId", mTargetAliId)
                            .addMap("cId", mConversationId)
                            .addMap("scheme", getIntent().getDataString())
                            .addMap("chatReInitNoTargetAliId", TextUtils.isEmpty(mTargetAliId))
                            .addMap("chatReInitNoCId", TextUtils.isEmpty(mConversationId)));
        }

        // Any target aliId other than this fixed value is reported. In debug builds the callback
        // also throws.
        if(!("2217942420940".equals(mTargetAliId))){
            ImUtils.monitorUT("ChatEvaAliIdNotMatchError",
                    new TrackMap("targetAliId", mTargetAliId)
                            .addMap("cId", mConversationId)
                            .addMap("scheme", getIntent().getDataString()));
            if(ImDebug.debug()){
                throw new IllegalArgumentException("ChatEvaAliIdNotMatch targetAliId="+mTargetAliId);
            }
        }
    };

    // Returns true when the conversation id is empty or when ImUtils.isAliIdError rejects the
    // target aliId. Only the init-chain callback calls it.
    private boolean checkCoreArgsError() {
        if (TextUtils.isEmpty(mConversationId)) {
            return true;
        }

        if (ImUtils.isAliIdError(mTargetAliId)) {
            return true;
        }

        return false;
    }

    // Only when the intent has a data URI does this record the scheme and, in the buyer app,
    // replace a rejected self aliId with the current account's. It then fetches whichever target
    // id is missing from the other one, asynchronously. The ImTarget built right after it in
    // onCreate can therefore still lack that id.
    private void initCoreRuntimeEnv() {
        Uri data = getIntent().getData();

        if (null != data) {
            ChattingPerformanceTrack.getInstance().setSchema(data.toString());
            String uniqueFrom = HermesBizUtil.uniqueFrom(mFromPage, mFromBizType);
            if (ImUtils.buyerApp() && ImUtils.isAliIdError(mSelfAliId, uniqueFrom)
                ) {
                //如果传进来的mSelfAliId错误，则使用当前登录账号的Id
                mSelfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
        }

        if (!TextUtils.isEmpty(mTargetAliId) &&
            TextUtils.isEmpty(mTargetLoginId)) {
            ApiTokenParam param = new ApiTokenParam().chatToken(mChatToken).trackFrom(new TrackFrom("ChatEva"));
            ImIdHelper.getInstance().asyncFetchLoginIdByAliId(mTargetAliId, param, new AFunc1<String>() {
                @Override
                public void call(String targetLoginId) {
                    // Stores whatever the lookup returns, empty included, unlike the init-chain
                    // callback, which keeps non-empty values only.
                    mTargetLoginId = targetLoginId;
                }
            });
        } else if (!TextUtils.isEmpty(mTargetLoginId)
            && TextUtils.isEmpty(mTargetAliId)) {
            ApiTokenParam param = new ApiTokenParam().chatToken(mChatToken).trackFrom(new TrackFrom("ChatEva"));
            ImIdHelper.getInstance().asyncFetchAliIdByLoginId(mTargetLoginId, param, new AFunc1<String>() {
                @Override
                public void call(String targetAliId) {
                    mTargetAliId = targetAliId;
                }
            });
        } else if (TextUtils.isEmpty(mTargetLoginId) && TextUtils.isEmpty(mTargetAliId)) {
            // With neither target id known, nothing can be fetched; the bad arguments are only
            // tracked.
            HermesBizUtil.trackChatIntentArgsError("ChatEvaArgsTargetIdAllError", getIntent(), mFromPage, mFromBizType, null);
        }

        if (TextUtils.isEmpty(mFromPage)) {
            HermesBizUtil.trackChatIntentArgsError("ChatEvaArgsFromPageEmpty", getIntent(), null, mFromBizType, null);
        }
    }

    // Ignores a null user and any profile that arrives while the activity is finishing, so a late
    // callback cannot retitle a closing screen.
    private void onLoadTargetProfile(ImUser target){
        if (isFinishing() || target == null) {
            return;
        }
        mTarget = target;
        mTargetDisplayName = target.getDisplayName();
        setActivityNavTitle(mTargetDisplayName);
    }

    // The order matters: initRuntimeEnv must create the fragment before replaceFragment can attach
    // it. If initRuntimeEnv returns early, replaceFragment works with whatever fragment already
    // exists, or does nothing when there is none.
    private void reInitActivityInternal(@Nullable TrackFrom trackFrom) {
        initRuntimeEnv();
        initHeadControl();
        replaceFragment();
        ImUtils.monitorUT("ChatEvaReInitActivity", new TrackMap("finalTargetAliId", mTargetAliId).addMap(trackFrom));
    }

    private void replaceFragment() {
        if (mChattingFragment != null) {
            // commitNowAllowingStateLoss runs the transaction synchronously, even after state was
            // saved. The fragment is therefore attached before the profile lookup starts.
            getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, mChattingFragment, "chatEva")
                .commitNowAllowingStateLoss();
            setOrRequestUserProfile(new TrackFrom("replaceFragment"));
        }
    }

    // The contact service's cached user is tried first. Only on a miss is a network request made,
    // and of a successful result only the first user is used.
    private void setOrRequestUserProfile(@Nullable TrackFrom trackFrom) {
        ImUser targetUser = ImEngine.withAliId(getSelfAliId()).getImContactService().getUser(mTargetAliId);
        if (targetUser != null) {
            onLoadTargetProfile(targetUser);
            return;
        }

        ApiTokenParam param = new ApiTokenParam().chatToken(mChatToken).trackFrom(trackFrom);
        ImEngine.withAliId(getSelfAliId()).getImContactService().requestUserProfile(mTargetAliId, param, new ImCallback<List<ImUser>>() {
            @Override
            public void onError(Throwable e, String errorMsg) {
                ImUtils.monitorUT("ChatEvaRequestUserProfileError",
                        new TrackMap("targetAliId", mTargetAliId)
                                .addMap("error", errorMsg)
                                .addMap("cId", mConversationId)
                                .addMap("scheme", getIntent().getDataString())
                                .addMap(trackFrom));
            }

            @Override
            public void onSuccess(@Nullable List<ImUser> data) {
                if (data != null && data.size() > 0) {
                    onLoadTargetProfile(data.get(0));
                } else {
                    ImUtils.monitorUT("ChatEvaRequestUserProfileResultError",
                            new TrackMap("targetAliId", mTargetAliId)
                                    .addMap("cId", mConversationId)
                                    .addMap("scheme", getIntent().getDataString())
                                    .addMap(trackFrom));
                }
            }
        });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////          PUBLIC METHODS          /////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // The fragment gets the first chance at each key event. The activity handles the event
        // only when the fragment does not consume it.
        if (mChattingFragment != null && mChattingFragment.dispatchViewKeyEvent(ev)) {
            return true;
        }

        return super.dispatchKeyEvent(ev);
    }

    // Falls back in order: the intent's aliId, then the aliId mapped from the self login id, then
    // the current account's aliId. The result is stored in mSelfAliId, so later calls skip the
    // lookups while it stays valid.
    public String getSelfAliId() {
        if (ImUtils.isAliIdError(mSelfAliId, "ChatEvaGetSelfAliId")) {
            String selfAliId = MemberInterface.getInstance().getAliIdByLoginId(mSelfLoginId);
            mSelfAliId = selfAliId;
            if (ImUtils.isAliIdError(mSelfAliId, "ChatEvaGetSelfAliId1")) {
                String currentAlid = MemberInterface.getInstance().getCurrentAccountAlid();
                mSelfAliId = currentAlid;
            }
        }

        return mSelfAliId;
    }

    // Same fallback chain for the login id (intent value, then mapped from mSelfAliId, then
    // current account), but only emptiness is checked, not validity.
    public String getSelfLoginId() {
        if (TextUtils.isEmpty(mSelfLoginId)) {
            String selfLoginId = MemberInterface.getInstance().getLoginIdByAliId(mSelfAliId);
            mSelfLoginId = selfLoginId;
            if (TextUtils.isEmpty(mSelfLoginId)) {
                String currentLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
                mSelfLoginId = currentLoginId;
            }
        }

        return mSelfLoginId;
    }

    @Override
    public void initHeadControl() {
        super.initHeadControl();
        // changeToolbarStyle runs after the base toolbar setup, so its styling applies on top.
        changeToolbarStyle();

        if (!TextUtils.isEmpty(mTargetDisplayName)) {
            setActivityNavTitle(mTargetDisplayName);
        }
    }

    // Checks run in order: blocking chain, empty self id, self equals target. Each failed check
    // leaves mChattingFragment unchanged.
    @Override
    public void initRuntimeEnv() {
        if (mChatInterceptor != null && mChatInterceptor.isBlocking()) {
            mChatInterceptor.trackInitRuntimeEnvBlocking();
            return;
        }

        String selfAliId = getSelfAliId();
        if (TextUtils.isEmpty(selfAliId)) {
            //当前登陆id为空，退出会话页面
            finishActivity();
            ImUtils.monitorUT("ChatEvaInitEnvSelfAliIdEmpty",
                    new TrackMap("selfAliId", getSelfAliId())
                            .addMap("scheme", getIntent().getDataString()));
            return;
        }

        // A null or empty target aliId never equals a non-empty self id, so that case passes on to
        // fragment creation.
        if (TextUtils.equals(selfAliId, mTargetAliId)) {//当前用户不能与自己聊天
            showToastMessage(R.string.messenger_inquiry_cannotchatme, Toast.LENGTH_LONG);
            finishActivity();
            ImUtils.monitorUT("ChatEvaInitEnvSelfAndTargetSame",
                    new TrackMap("selfAliId", selfAliId)
                            .addMap("scheme", getIntent().getDataString()));
            return;
        }

        // The fragment receives the ids as they are at this moment. Asynchronous updates to the
        // fields made afterwards are not passed to this fragment.
        mChattingFragment = ChattingFragment.newInstance(
            getSelfLoginId(),
            selfAliId,
            getConversationId(),
            mFromPage,
            3,
            getTargetLoginId(),
            mTargetAliId,
            mChatToken);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The listed request codes belong to the chat fragment and are forwarded to it. 7012
        // reloads the target profile when the target aliId is valid. Codes not listed are ignored
        // apart from the tracking below.
        switch (requestCode) {
            // 由会话 Fragment 处理的请求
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
            case 1001:
            {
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

            case 7012:
                if (ImUtils.hasAliId(mTargetAliId)) {
                    setOrRequestUserProfile(new TrackFrom("REQUEST_CODE_USER_PROFILE"));
                }
                break;
        }

        // Every result is tracked, handled or not.
        ImUtils.monitorUT("ChatEvaOnActivityResult",
                new TrackMap("requestCode", requestCode).addMap("resultCode", resultCode));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Parameters must be parsed before initCoreRuntimeEnv and ImTarget.create, because both
        // read the fields this fills.
        ChatEvaActivityParamWorker.init(this);
        ChatUiThemeManager.getInstance().initColorConfig(this);

        initCoreRuntimeEnv();

        ImTarget target = ImTarget.create(getSelfAliId(), mTargetAliId, getConversationId(), mChatToken);
        target.setSelfLoginId(getSelfLoginId())
            .setTargetLoginId(getTargetLoginId());

        mChatInterceptor = new ChattingActivityInitChain(this, target, null, null, false, null, null, mFromPage, mFromBizType);
        // super.onCreate runs in both branches. With a block action, the chain then executes, and
        // its callback rebuilds the screen once the ids are settled.
        if(mChatInterceptor.hasBlockAction()){
            super.onCreate(savedInstanceState);

            TrackFrom trackFrom = new TrackFrom(HermesBizUtil.uniqueFrom(mFromPage, mFromBizType));
            mChatInterceptor.execute(trackFrom, mInitChainCallback);
        } else {
            super.onCreate(savedInstanceState);
        }

        // 适配边到边和暗黑模式
        HermesManager.compatEdgeToEdgeAndDarkModeForChat(this);
    }

    @Override
    public void onDestroy() {
        // Tracking runs before super.onDestroy. After it, this activity is removed from
        // PresenterBusinessCard and the static track state in ImTrackUtils is cleared.
        ChattingPerformanceTrack.getInstance().track(hashCode(), getSelfAliId());

        super.onDestroy();

        PresenterBusinessCard.getInstance().removeFreeBlockEngine(this);

        ImTrackUtils.clear();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before ChatEvaActivityParamWorker.init, which reads getIntent();
        // otherwise the old intent's parameters would be parsed again.
        setIntent(intent);
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onNewIntent. url=" + intent.getData());
        }
        // The existing fragment is told to prepare before the new ids are parsed and a replacement
        // fragment may be created.
        if (mChattingFragment != null) {
            mChattingFragment.prepareForChatReopening();
        }
        ChatEvaActivityParamWorker.init(this);

        initCoreRuntimeEnv();

        ImTarget target = ImTarget.create(getSelfAliId(), mTargetAliId, getConversationId(), mChatToken);
        target.setSelfLoginId(getSelfLoginId())
            .setTargetLoginId(getTargetLoginId());

        mChatInterceptor = new ChattingActivityInitChain(this, target, null, null, false, null, null, mFromPage, mFromBizType);
        TrackFrom trackFrom = new TrackFrom("onNewIntent");
        if(mChatInterceptor.hasBlockAction()){
            mChatInterceptor.execute(trackFrom, mInitChainCallback);
        } else {
            // Without a block action, the screen is rebuilt immediately from the new intent's ids.
            reInitActivityInternal(trackFrom);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A static flag shared with ImNotificationController: true between onResume and onPause,
        // false otherwise.
        ImNotificationController.stayInChattingPage = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseChatFragment chattingFragment = mChattingFragment;
        if (chattingFragment != null) {
            // Permission results go to the fragment's input view, which presumably made the
            // request.
            chattingFragment.getInputView()
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The saved conversation id is only compared in tracking; mConversationId is not restored
        // from the bundle.
        String cId = savedInstanceState.getString("chatSaveStateCId");
        ImUtils.monitorUT("ChatEvaSaveInstanceStateCall",
                new TrackMap("cId", mConversationId)
                        .addMap("savedCId", cId));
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
        // Saved here only so onRestoreInstanceState can report it.
        outState.putString("chatSaveStateCId", mConversationId);
    }

    @Override
    @NonNull
    public PageTrackInfo getPageInfo() {
        // Created lazily on first call and reused afterwards, with behavix disabled.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("ChatEva");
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

    @Override
    public int getLayoutContent() {
        return 0;
    }

    public String getTargetLoginId() {
        return mTargetLoginId;
    }

    @Nullable
    public ImUser getTargetUser(){
        return mTarget;
    }

    @Override
    public int getToolbarCustomViewLayout() {
        return R.layout.activity_hermes_im_chatting_header_md;
    }

    @Override
    public Toolbar.LayoutParams getToolbarCustomViewLayoutParams() {
        return new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
            Toolbar.LayoutParams.MATCH_PARENT, Gravity.END);
    }

    @Override
    public int getToolbarLayout() {
        return R.layout.toolbar_only;
    }

    @Override
    public void initBodyControl() {
        // The body is the chat fragment alone, so this only attaches the fragment if one exists.
        replaceFragment();
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return true;
    }

    @Override
    public boolean isShowImNotificationInThisPage() {
        return false;
    }

    @Override
    public boolean needTintMenuIcon() {
        return false;
    }

    @Override
    public void onBackTrackEvent() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Back");
    }
}
