/*
 * Adds a translation-settings entry to the chat input plugin panel and reports support for tribe
 * chats. A click hides the host's input controls and opens the buyer or the seller translation
 * settings fragment, depending on ImUtils.buyerApp, with the self, target and conversation ids. A
 * monitor event records every click, including those where the host or the activity is missing.
 */
package com.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.translate.newtips.TranslateTipsManager;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

/**
 * 翻译设置插件
 *
 */
public class TranslateCardChatCardInfoImpl extends IChatCardInfo {

    public static final String IDENTIFY = "buyerTranslateCard";

    public TranslateCardChatCardInfoImpl(Context mContext, InputPluginViewHost mAction) {
        super(mContext, mAction);
    }

    @NonNull
    @Override
    public String getIdentify() {
        return IDENTIFY;
    }

    @Override
    public boolean isSupportTribe() {
        return true;
    }

    @Override
    public int getOrderId() {
        // The same build check as in onClick picks the sort order, so buyer and seller apps can
        // place this entry differently.
        if (ImUtils.buyerApp()) {
            return CardInfoConstants.BUYER_TRANSLATE_SETTING_ORDER_ID;
        } else {
            return CardInfoConstants.SELLER_TRANSLATE_SETTING_ORDER_ID;
        }
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_translate;
    }

    @Override
    public int getNameId() {
        return R.string.im_translation_plugin_item_name;
    }

    @Override
    public void onClick(String pluginIdentify) {
        // getActivityContext may return null. Both the activity and the host are required before
        // anything is shown.
        Activity context = getActivityContext();
        if (context != null && mAction != null) {
            // Other input controls are hidden first, so the settings fragment opens over a clear
            // input area.
            mAction.hideAllControl();
            if (ImUtils.buyerApp()) {
                TranslateTipsManager.getInstance().showTranslateSettingsFragment3(context, mAction.getSelfAliId(),
                        mAction.getTargetAliId(), mAction.getConversationId(), true);
            } else {
                TranslateTipsManager.getInstance().showSellerSettingsFragment(
                        context, mAction.getSelfAliId(),
                        mAction.getTargetAliId(), mAction.getConversationId(), true);
            }
            BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), "TranslateSetting", ImTrackUtils.buildCommonChatIdArgs(mAction));
        } else if (ImDebug.debug()) {
            throw new IllegalStateException("context is not activity");
        }
        // Runs on every click, recording hasAction and hasActivity so failed clicks can be told
        // apart from successful ones.
        ImUtils.monitorUT("ImChatTranslateSettingsMonitor", ImTrackUtils.buildCommonChatIdArgs(mAction).addMap("hasAction", mAction != null).addMap("hasActivity", context != null));
    }
}
