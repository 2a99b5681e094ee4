/*
 * Lets the seller pick a company card on a web page and then returns to the chat to send it. A
 * click opens the page with both parties' IDs and registers a local broadcast receiver on the
 * container event channel. When the page broadcasts an event named App.CompanyCard that carries a
 * card URL, the handler jumps back to the chat with that URL as autoCardUrl. The receiver field is
 * the only shared state: it is registered once while null, and both a handled event and onDestroy
 * unregister it and clear the field.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

public class CompanyChatCardImpl extends IChatCardInfo {

    /**
     * Non-null exactly while a receiver is registered with the local broadcast manager.
     * Registering and unregistering both key off this field.
     */
    private BroadcastReceiver mBroadcastReceiverLocal;
    private static final String SEND_COMPANY_ACTION = "App.CompanyCard";

    private static final String SEND_COMPANY_URL = "https://air.alibaba.com/app/icbu-im/im-app-inquiry/pages/company-card/index.html";
    private static final String FROM_PAGE = "input_send_company_h5";

    public CompanyChatCardImpl(Context context, InputPluginViewHost inputPluginView) {
        super(context, inputPluginView);
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_company_card_new;
    }

    @Override
    public int getNameId() {
        return R.string.chat_reply_minisite;
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "sellerCompany";
    }

    @Override
    public void onClick(String s) {
        // Hiding the input controls runs whether or not the page opened, for example when the
        // context is not an Activity.
        openSendCompanyH5Page();
        mAction.hideAllControl();
    }

    private void openSendCompanyH5Page() {
        TrackMap trackArgs = ImTrackUtils.buildCommonChatIdArgs(mAction).addMap("type", "h5");
        // These checks guard the route below, which casts the context to Activity and reads IDs
        // from the action. Failing either one only records the error.
        if (!(getContext() instanceof Activity) || mAction == null) {
            ImUtils.monitorUT("click_input_company_err", trackArgs);
            return;
        }
        // The receiver is registered before routing so an event the page sends back is not missed.
        // A second click while one is still registered reuses it.
        registerBroadcastReceiverIfNeeded();
        // The current time in milliseconds is appended as extraData, so each open produces a
        // different URL.
        Uri.Builder builder = Uri.parse(SEND_COMPANY_URL).buildUpon()
                .appendQueryParameter("targetLoginId", mAction.getTargetLoginId())
                .appendQueryParameter("fromLoginId", mAction.getSelfLoginId())
                .appendQueryParameter("selfAliId", mAction.getSelfAliId())
                .appendQueryParameter("targetAliId", mAction.getTargetAliId())
                .appendQueryParameter("extraData", String.valueOf(System.currentTimeMillis()));
        ContainerRouter.getsInstance().router((Activity) getContext(), builder.build().toString());
        ImUtils.monitorUT("click_input_company", trackArgs.addMap("url", builder.toString()));
    }

    private void handleBroadcastReceiver(Intent intent) {
        TrackMap trackArgs = ImTrackUtils.buildCommonChatIdArgs(mAction);
        String jsonStrData = intent.getStringExtra("data");
        try {
            JSONObject dataJsonObj = JSON.parseObject(jsonStrData);
            // Only a data JSON that holds a workspacerurl value triggers the jump. Any other
            // payload is recorded without cardUrl or jumpChat.
            if (dataJsonObj != null && dataJsonObj.getString("workspacerurl") != null) {
                String autoCardUrl = dataJsonObj.getString("workspacerurl");
                Uri.Builder builder = Uri.parse("enalibaba://atmTalking").buildUpon();
                // Empty ali IDs are left out of the chat link rather than sent as empty
                // parameters. The conversation ID is added only when ImUtils.isTribe accepts it.
                if (!TextUtils.isEmpty(mAction.getSelfAliId())) {
                    builder.appendQueryParameter("selfAliId", mAction.getSelfAliId());
                }
                if (!TextUtils.isEmpty(mAction.getTargetAliId())) {
                    builder.appendQueryParameter("targetAliId", mAction.getTargetAliId());
                }
                if (ImUtils.isTribe(mAction.getConversationId())) {
                    builder.appendQueryParameter("conversationId", mAction.getConversationId());
                }
                builder.appendQueryParameter("fromPage", FROM_PAGE); // 来源页标记
                builder.appendQueryParameter("fromBizType", "company_send");
                builder.appendQueryParameter("autoCardUrl", autoCardUrl);
                String jumpUrl = builder.build().toString();
                Router.getInstance().getRouteApi().jumpPage(getContext(), jumpUrl);
                trackArgs.addMap("cardUrl", autoCardUrl)
                        .addMap("jumpChat", true);
            }
            ImUtils.monitorUT("input_company_send_h5", trackArgs);
        } catch (Exception e) {
            ImUtils.monitorUT("input_company_send_h5_error", trackArgs.addMap("msg", e.getMessage()));
            if (ImLog.debug()) {
                throw e;
            }
        }
        // Unregistering after each handled event makes the receiver one-shot, and the next click
        // registers a fresh one. When a debug build rethrows, this step is skipped and the
        // receiver stays registered until onDestroy.
        unregisterBroadcastReceiver();
    }

    private void registerBroadcastReceiverIfNeeded() {
        if (mBroadcastReceiverLocal == null) {
            mBroadcastReceiverLocal = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Events that arrive while the action has no chat presenter are ignored, and
                    // the receiver stays registered.
                    if (mAction.getPresenterChat() == null) {
                        return;
                    }
                    if (intent != null && SEND_COMPANY_ACTION.equals(intent.getStringExtra("name"))) {
                        handleBroadcastReceiver(intent);
                    }
                }
            };
            // Registration goes to the application context's local broadcast manager. The receiver
            // stays registered there until it is explicitly unregistered, independent of this
            // view.
            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).
                    registerReceiver(mBroadcastReceiverLocal, new IntentFilter("ContainerEventCenter"));
        }
    }

    private void unregisterBroadcastReceiver() {
        if (mBroadcastReceiverLocal != null) {
            LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).
                    unregisterReceiver(mBroadcastReceiverLocal);
            mBroadcastReceiverLocal = null;
        }
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears a receiver still waiting on the page, such as when the user left without sending
        // a card.
        unregisterBroadcastReceiver();
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_COMPANY_ORDER_ID;
    }

}
