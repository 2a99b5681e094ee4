package com.alibaba.icbu.app.seller;

import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.cache.AccountCacheImpl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.util.BaseHelper;

/**
 * The seller app's part in the chat (hermes) screens: its account, log-in and pages.
 */
class HermesSellerExtImpl extends HermesSellerExt {

    /**
     * Opens the page the message box message lands on.
     *
     * @return false when the message names no page
     */
    @Override
    public boolean jump2PluginDetail(MessageInfo messageInfo) throws Exception {
        if (messageInfo == null || TextUtils.isEmpty(messageInfo.landingPageUrl)) {
            return false;
        }
        AliSourcingSellerRouteImpl.getInstance().jumpNativeUrl(
                SourcingBase.getInstance().getApplicationContext(), messageInfo.landingPageUrl);
        return true;
    }

    /**
     * The seller's minisite is shown as its QR code page, as the business manage screen does.
     */
    @Override
    public void jumpSupplierMinisite(Context context) {
        AliSourcingSellerRouteImpl.getInstance().jump2MyQrCode(context);
    }

    @Override
    public void jumpMainMessager(Context context) {
        AliSourcingSellerRouteImpl.getInstance().jump2HermesInquiryMain(context);
    }

    /**
     * Logs out as the member module's log-out does: background work first, then back to log-in.
     */
    @Override
    public void jumpLogout(Activity context, PageTrackInfo trackInfo) {
        BaseHelper.logoutBackgroundAction(context.getApplicationContext(), false);
        AppContext application = AppContext.getApplication();
        if (application != null) {
            application.logoutToSwitchAccount();
        }
    }

    /**
     * Shows the logged-in account's name (first and last).
     */
    @Override
    public void displayEditMyprofileName(TextView editMyprofileNameTv) throws Exception {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        if (editMyprofileNameTv == null || accountInfo == null) {
            return;
        }
        StringBuilder name = new StringBuilder();
        if (!TextUtils.isEmpty(accountInfo.firstName)) {
            name.append(accountInfo.firstName);
        }
        if (!TextUtils.isEmpty(accountInfo.lastName)) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(accountInfo.lastName);
        }
        editMyprofileNameTv.setText(name.toString());
    }

    @Override
    public boolean isIcbuAccountLogin() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        return accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken);
    }

    @Override
    public void bindIcbuAccount(Activity activity) {
        FlowUtil.launchIcbuLogin(activity, "_name_account", null);
    }

    /**
     * Asks the server for the logged-in account (blocking) and tells whether its company is a
     * gold supplier; false when nobody is logged in.
     */
    @Override
    public boolean isSupplierCompanyEnableFromNetworkSync() {
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.loginId)) {
            return false;
        }
        try {
            AccountInfo remote = BizMember.getInstance().getAccountInfoByLoginId(accountInfo.loginId);
            return remote != null && remote.isGoldSupplier;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Keeps the account (e.g. its new portrait) in the member cache.
     */
    @Override
    public void saveAccountInfo(AccountInfo accountInfo) throws Exception {
        if (accountInfo == null) {
            return;
        }
        AccountCacheImpl cache = new AccountCacheImpl();
        cache.initCache();
        cache.saveAccountInfoToCache(accountInfo);
    }
}
