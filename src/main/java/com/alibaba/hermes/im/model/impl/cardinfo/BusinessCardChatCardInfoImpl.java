/*
 * Describes the business-card entry in the chat input plugin panel. On click it logs an event and
 * shows InputBusinessCardView. The very first click, tracked by a cached integer, first opens the
 * business card edit page for a result and delays the view switch.
 */
package com.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.alibaba.hermes.im.control.InputBusinessCardView;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;

public class BusinessCardChatCardInfoImpl extends IChatCardInfo {

    public BusinessCardChatCardInfoImpl(Context context, InputPluginViewHost mAction) {
        super(context, mAction);
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "buyerBusinessCard";
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.BUYER_BUSINESS_CARD_ORDER_ID;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_name_card;
    }

    @Override
    public int getNameId() {
        return R.string.messenger_chatlist_lastbusiness;
    }

    @Override
    public Class<?> getRelatedView() {
        return InputBusinessCardView.class;
    }

    @Override
    public void onClick(String pluginIdentify) {
        BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), "2020MC_BusinessCard_ICONClick");
        // A cached value of 0, which is also the default when nothing is stored, marks the first
        // click. It is then set to 1, so every later click goes straight to the card view.
        boolean showBadge = AppCacheSharedPreferences.getCacheInteger(getContext(), "show_new_badge", 0) == 0;
        if (showBadge) {
            goEdit();
            AppCacheSharedPreferences.putCacheInteger(getContext(), "show_new_badge", 1);
            // The switch to the card input view is posted to the main looper and runs 300 ms after
            // the edit page is opened.
            new Handler(Looper.getMainLooper()).postDelayed(() -> mAction.setCurrentView(getRelatedView()), 300);
        } else {
            mAction.setCurrentView(getRelatedView());
        }
    }

    /**
     * Public for tests.
     */
    @VisibleForTesting
    public void goEdit() {
        // Reads the two cached display settings, turns each into 0 or 1, and passes them as
        // booleans when opening the business card page for a result.
        int showCompany = AppCacheSharedPreferences.getCacheInteger(getContext(), "show_company", 0);
        int showCertificate = AppCacheSharedPreferences.getCacheInteger(getContext(), "show_certifications", 0);
        showCompany = (showCompany == 1 || showCertificate == 0) ? 1 : 0;
        showCertificate = (showCertificate == 1 || showCertificate == 0) ? 1 : 0;
        HermesBizUtil.jumpBusinessCardPageForResult(getContext(), showCompany == 1, showCertificate == 1);
    }
}
