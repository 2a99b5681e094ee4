/*
 * Opens a product-picker web page from chat and relays the chosen product to a listener.
 * goToProductSelectPage stores the account ids and listener in fields, stops if the account check
 * fails, then fetches compliance info asynchronously and calls doJumpPage whether the fetch
 * succeeds or fails. doJumpPage builds the URL, registers a local broadcast receiver and routes to
 * the page; the receiver hands the first select-success data to the listener and unregisters.
 */
package com.alibaba.mobileim.service;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.service.ProductService;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.mobileim.chat.api.SellerChatBiz;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.utils.CommonHelper;

import java.net.URLEncoder;

public class ProductServiceImpl implements ProductService {

    private static final String PRODUCT_SELECT_URL = "https://hz-productposting.alibaba.com/product/wireless_select_products_filter.htm";
    /**
     * Matched against the "name" extra of each broadcast; only this value ends a selection.
     */
    private static final String PRODUCT_SELECT_SUCCESS_ACTION = "App.AliSupplier.wirelessSelectProduct.selectSuccess";

    /**
     * Replaced on every goToProductSelectPage call, so a late result reaches the most recent
     * caller's listener.
     */
    private OnProductResultListener mListener;
    /**
     * Non-null exactly while the receiver is registered; the two helpers keep this in step.
     */
    private BroadcastReceiver mBroadcastReceiverLocal;
    private String mSelfAliId;
    private String mTargetAliId;

    private void doJumpPage(@NonNull Activity context, @Nullable String complianceInfo, PageTrackInfo pageTrackInfo) {
        String productSelectUrl = PRODUCT_SELECT_URL;
        try {
            if (!TextUtils.isEmpty(complianceInfo)) {
                // Example: complianceInfo abc yields ?extraParams= plus the UTF-8 encoding of
                // {"trafficId":"abc","ignoreMember":"no"}, then &appendExtraParams=true.
                productSelectUrl += "?extraParams=" + URLEncoder.encode("{\"trafficId\":\""+ complianceInfo +"\",\"ignoreMember\":\"no\"}", "UTF-8") + "&appendExtraParams=true";
            }
        } catch (Exception e) {
            // On an encoding failure the URL stays bare and the page still opens.
            trackClick("click_input_product_compliance_encode_err", e.getMessage());
        }
        // Registered before routing; a second jump while one is pending reuses the existing
        // receiver instead of adding another.
        registerBroadcastReceiverIfNeeded();
        ContainerRouter.getsInstance().router(context, productSelectUrl);
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "click_input_product");
        trackClick("click_input_product", new TrackMap("productSelectUrl", productSelectUrl));
    }

    private void handlerBroadcastReceiver(Intent intent) {
        // Other events on the same action are ignored and leave the receiver registered.
        if (PRODUCT_SELECT_SUCCESS_ACTION.equals(intent.getStringExtra("name"))) {
            if (mListener != null) {
                mListener.onProductSelected(intent.getStringExtra("data"));
            }
            // Only the first success per registration is delivered, and the receiver is released
            // even when no listener is set.
            unRegisterBroadcastReceiverIfNeeded();
        }
    }

    private void registerBroadcastReceiverIfNeeded() {
        if (mBroadcastReceiverLocal == null) {
            mBroadcastReceiverLocal = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        trackError("IntentNull", null);
                        return;
                    }
                    handlerBroadcastReceiver(intent);
                }
            };
            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).registerReceiver(mBroadcastReceiverLocal,
                    new IntentFilter("ContainerEventCenter"));
        }

    }

    /**
     * Chosen for a String second argument; when e.getMessage() is null, no error key is added.
     */
    private void trackClick(String event, String error) {
        TrackMap trackMap = new TrackMap("type", "h5")
                .addMap("selfAliId", mSelfAliId)
                .addMap("targetAliId", mTargetAliId);
        if (error != null) {
            trackMap.addMap("error", error);
        }
        ImUtils.monitorUT(event, trackMap);
    }

    private void trackError(String case_, @Nullable String error) {
        TrackMap trackMap = new TrackMap("errorCase", case_);
        trackMap.addMap("selfAliId", mSelfAliId)
                .addMap("targetAliId", mTargetAliId);
        if (error != null) {
            trackMap.addMap("error", error);
        }
        ImUtils.monitorUT("ChatSendProductReceiveError", trackMap);
    }

    private void unRegisterBroadcastReceiverIfNeeded() {
        if (mBroadcastReceiverLocal != null) {
            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).unregisterReceiver(mBroadcastReceiverLocal);
            mBroadcastReceiverLocal = null;
        }
    }

    @Override
    public void goToProductSelectPage(@NonNull Activity activity, @NonNull String selfAliId, @NonNull String targetAliId,
                                      @Nullable OnProductResultListener listener, @Nullable PageTrackInfo pageTrackInfo, ApiTokenParam tokenParam) {
        mSelfAliId = selfAliId;
        mTargetAliId = targetAliId;
        mListener = listener;

        // 0. 检查子父账号
        boolean shouldInterruptIfNotForeAccount = CommonHelper.checkShouldInterruptIfNotForeAccount(activity, selfAliId, "fore_sellerProduct");
        // Returning here skips the fetch, so onProductSelectOpened is not called and no page
        // opens.
        if (shouldInterruptIfNotForeAccount) {
            if (listener != null) {
                listener.onError("checkShouldInterruptIfNotForeAccount");
            }
            return;
        }
        // 1. 获取合规信息
        Async.on(activity, () -> SellerChatBiz.getInstance().getComplianceInfo(selfAliId, targetAliId, tokenParam)).success(complianceInfo -> {
            // Called before the jump in both branches, so the caller learns that the page is
            // opening whatever the fetch result.
            if (listener != null) {
                listener.onProductSelectOpened();
            }
            // 2. 跳转选品页，带上合规信息
            if (TextUtils.isEmpty(complianceInfo)) {
                // An empty result goes through as "", so doJumpPage leaves the URL without
                // extraParams.
                doJumpPage(activity, "", pageTrackInfo);
                trackClick("click_input_product_compliance_mtop_empty", "complianceInfoEmpty");
            } else {
                doJumpPage(activity, complianceInfo, pageTrackInfo);
            }
        }).error(e -> {
            if (listener != null) {
                listener.onProductSelectOpened();
            }
            // 2. 跳转选品页，无合规信息
            doJumpPage(activity, "", pageTrackInfo);
            // A failed fetch still opens the page, only without compliance info.
            trackClick("click_input_product_compliance_mtop_err", e.getMessage());
        }).fireNetworkAsync();
    }

    /**
     * Adds the stored ids to the given map, or to a new one when it is null, so the caller's map
     * is changed.
     */
    private void trackClick(String event, TrackMap trackMap) {
        TrackMap trackMap1 = trackMap == null ? new TrackMap() : trackMap;
        trackMap1.addMap("selfAliId", mSelfAliId)
                .addMap("targetAliId", mTargetAliId);
        ImUtils.monitorUT(event, trackMap1);
    }
}
