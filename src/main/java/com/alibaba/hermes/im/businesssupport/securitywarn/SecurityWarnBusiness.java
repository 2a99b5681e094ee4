/*
 * Shows a security warning banner above a one-to-one chat when the server reports an alarm about
 * the chat partner. When the page is created, it resets its state and checks the presenter, the
 * user id and the activity. It then reads a cached "don't show again" flag, kept per user and
 * partner, as a database task, and only after that runs a network fetch whose result shows or
 * hides the fragment's top float view. Choosing "don't show again" saves the flag and hides the
 * view, and destroying the page clears every reference.
 */
package com.alibaba.hermes.im.businesssupport.securitywarn;

import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.businesssupport.ChatLifecycleObserver;
import com.alibaba.hermes.im.businesssupport.securitywarn.model.SecurityWarnTopResultEntity;
import com.alibaba.hermes.im.businesssupport.securitywarn.service.SecurityWarnAPI;
import com.alibaba.hermes.im.businesssupport.securitywarn.service.SecurityWarnAPI_ApiWorker;
import com.alibaba.hermes.im.businesssupport.securitywarn.view.SecurityWarnTopView;
import com.alibaba.hermes.im.fragment.ChattingFragmentV2;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.openatm.util.ImUtils;

/**
 * 账户安全帮助业务
 */
public class SecurityWarnBusiness extends ChatLifecycleObserver {

    /**
     * getFatiguedCacheKey adds the user and partner ids to this prefix to build the preference
     * key.
     */
    private final static String SP_FATIGUE_CACHE_KEY_PREFIX = "security_warn_showed_";


    // data
    @Nullable
    private PresenterChat mPresenter;
    /** 登录用户 */
    private String mSelfAliId;
    /** 账户安全判断数据 */
    private SecurityWarnTopResultEntity mResult;

    // view
    private SecurityWarnTopView mTopView;
    @Nullable
    private Activity mActivity;
    /** 是否隐藏顶部提醒View */
    private boolean mHideTopAttachView = false;

    // api
    private SecurityWarnAPI mApi = new SecurityWarnAPI_ApiWorker();


    @Override
    public void onChatPageCreate(PresenterChat presenterChat, ChatAdapter chatAdapter) {
        super.onChatPageCreate(presenterChat, chatAdapter);

        //数据初始化
        cleanData();

        //参数判断
        this.mPresenter = presenterChat;
        if (isUnSupportConvType(mPresenter)) {
            return;
        }
        this.mSelfAliId = mPresenter.getSelfAliId();
        if (ImUtils.isUnSupportAliId(mSelfAliId)) {
            return;
        }
        // The activity is used to scope both Async tasks and to build the banner view.
        mActivity = mPresenter.getFragment() != null ? mPresenter.getFragment().getActivity() : null;
        if (mActivity == null) {
            return;
        }

        // 初始化顶部提醒View是否隐藏(有缓存)
        Async.on(mActivity, () -> AppCacheSharedPreferences.getCacheBoolean(
                SourcingBase.getInstance().getApplicationContext(),
                getFatiguedCacheKey(),
                false
        )).success(value -> {
            // The fetch is chained here so that it runs only after the saved flag is known.
            // Started earlier, it could show a banner the user had turned off.
            mHideTopAttachView = value;
            // 获取账户安全判断数据
            fetchSecurityWarnData();
        }).fireDbAsync();
    }

    @Override
    public void onChatPageDestroy(PresenterChat presenterChat) {
        cleanData();
    }

    /**
     * 是否为不支持的会话类型
     * 单聊（非群聊）：支持
     */
    private boolean isUnSupportConvType(PresenterChat presenterChat) {
        // Only scene type 0 in a chat that is not a tribe is supported. A null presenter counts as
        // unsupported.
        return presenterChat == null ? true :
                presenterChat.getChatSceneType() != 0
                        || presenterChat.tribe();
    }

    /**
     * 清理数据
     */
    private void cleanData() {
        mPresenter = null;
        mSelfAliId = null;
        mTopView =null;
        mResult = null;
        mActivity =null;
        mHideTopAttachView = false;
    }

    /**
     * 获取“账户安全判断”数据
     */
    private void fetchSecurityWarnData() {
        // While the banner is turned off, no network request is made at all.
        if (mHideTopAttachView) {
            return;
        }
        // 聊天用户id
        String targetAliId = getTargetAliId();
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        Async.on(mActivity, () -> {
            MtopResponseWrapper mspData =
                    mApi.getSecurityWarnData(targetAliId);
            // Null is returned both for a failed call and for empty data. The success callback
            // then stores null, and updateAttachView hides any view already created.
            if (mspData == null || !mspData.isApiSuccess()) {
                // 接口失败
                return null;
            }
            // The entity arrives as a JSON string under "data" inside the response's data object,
            // so it is parsed a second time.
            String dataStr = mspData.getDataJsonObject().getString("data");
            if (!TextUtils.isEmpty(dataStr)) {
                // 转换
                return JSON.parseObject(dataStr, SecurityWarnTopResultEntity.class);
            }
            return null;
        }).success(value -> {
            // Each result replaces the previous one, and the view is redrawn from it.
            mResult =value;
            // 更新View
            updateAttachView();
        }).fireNetworkAsync();
    }

    /**
     * 更新View
     */
    private void updateAttachView() {
        // chatFragment
        ChattingFragmentV2 chattingFragment = getChattingFragment();
        if (chattingFragment == null) {
            return;
        }
        if (isTopViewVisible(mResult)) {
            // 显示
            if (mTopView == null) {
                // 初始化
                mTopView = new SecurityWarnTopView(mActivity);
                mTopView.setOnDontShowAgainListener(() -> handleDontShowAgain());
            }
            mTopView.setVisibility(View.VISIBLE);
            // mResult is not null here, because isTopViewVisible has already checked it.
            mTopView.setTTAccountNumber(mResult.getTtAccountId());
            // 显示顶部浮层
            chattingFragment.showCustomTopFloatView(mTopView);
        } else {
            // 不显示
            if (mTopView != null) {
                // 隐藏
                chattingFragment.hideCustomTopFloatView();
            }
        }
    }

    /**
     * TopView是否显示
     */
    private boolean isTopViewVisible(SecurityWarnTopResultEntity result) {
        // The "don't show again" flag overrides any alarm in the result.
        if (mHideTopAttachView) {
            return false;
        }
        return result != null && result.getHasAlarm();
    }


    /**
     * 关闭然后不再提醒
     */
    private void handleDontShowAgain() {
        // hide
        AppCacheSharedPreferences.putCacheBoolean(
                SourcingBase.getInstance().getApplicationContext(),
                getFatiguedCacheKey(),
                true
        );
        mHideTopAttachView = true;
        ChattingFragmentV2 chattingFragment = getChattingFragment();
        if (mTopView != null && chattingFragment != null) {
            // 隐藏
            chattingFragment.hideCustomTopFloatView();
        }
    }

    /**
     * 获得聊天对象Id
     */
    private String getTargetAliId(){
        // An empty string is returned instead of null, so callers can test it with
        // TextUtils.isEmpty and add it to cache keys.
        if (mPresenter == null) {
            return "";
        }
        String targetAliId = mPresenter.getTargetAliId();
        return !TextUtils.isEmpty(targetAliId) ? targetAliId : "";
    }

    @Nullable
    private ChattingFragmentV2 getChattingFragment() {
        if (mPresenter == null) {
            return null;
        }
        // The float-view calls exist on ChattingFragmentV2, so any other fragment type gives null,
        // and the view is then neither shown nor hidden.
        if (!(mPresenter.getFragment() instanceof ChattingFragmentV2)) {
            return null;
        }
        return (ChattingFragmentV2) mPresenter.getFragment();
    }

    /**
     * 获得疲劳度cache key
     */
    private String getFatiguedCacheKey() {
        // 1、不同用户
        // 2、不同会话
        if (TextUtils.isEmpty(mSelfAliId)) {
            // Without a user id, every chat shares the key "security_warn_showed_default". With
            // user "u1" and partner "t2", the key is "security_warn_showed_u1_t2".
            return SP_FATIGUE_CACHE_KEY_PREFIX + "default";
        } else {
            return SP_FATIGUE_CACHE_KEY_PREFIX + mSelfAliId + "_" + getTargetAliId();
        }
    }




}
