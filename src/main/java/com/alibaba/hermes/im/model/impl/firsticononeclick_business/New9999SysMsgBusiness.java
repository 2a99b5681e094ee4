/*
 * Dispatches taps on generic system messages by the scheme of the message's action. The
 * five-argument onClick gets the scheme action from the base class, and handleClick then routes
 * it. Plugin schemes can trigger an input-card plugin, open translation settings or the
 * auto-translate guide, ask the server to move the chat from automatic reception to manual, or
 * open a seller offline feedback dialog. Any other scheme is opened by the router. Each path
 * through handleClick ends in trackClick, which sends a business click event and a monitor event
 * with the message and action details.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.InputView;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.hermes.im.control.translate.dialog.TranslateOpenAuto2AutoGuideDialog;
import com.alibaba.hermes.im.control.translate.newtips.SellerTranslateSettingsFragment;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.hermes.im.fragment.ChattingFragmentV2;
import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.sdk.api.ImApi;
import com.alibaba.hermes.im.sdk.api.ImApi_ApiWorker;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.toastcompat.dpltoast.DPLToast;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

public class New9999SysMsgBusiness extends BusinessHandler {

    /**
     * API worker for the auto-reception transfer request. It is called inside an Async task fired
     * with fireNetworkAsync.
     */
    private final ImApi mImApi = new ImApi_ApiWorker();

    @Nullable
    @Override
    public Map<String, String> getMessageTrackOtherArgs(@Nullable IcbuMessageExtraInfo extraInfo) {
        // Returns null without extra info; otherwise returns a map holding only the message scene
        // under extMessageScene.
        Map<String, String> result = null;
        if (extraInfo != null) {
            result = new HashMap<>();
            result.put("extMessageScene", extraInfo.getBasicMessageInfo().getMessageScene());
        }

        return result;
    }

    /**
     * Input translation is switched to auto source and auto target in the account's translate
     * manager before any fragment check. That setting therefore changes even when the chat is not
     * in a ChattingFragmentV2 or has no input view. Only the input view config, the toast and the
     * track event depend on those checks.
     */
    private void applySendTranslateAutoModel(String accountId, PresenterChat chat) {
        TranslateManagerFactory.defaultManager(accountId).getInputTranslateManager().onInputTranslateAutoOpen("auto", "auto");

        Fragment fragment = chat.getFragment();
        if (!(fragment instanceof ChattingFragmentV2)) {
            return;
        }

        InputView inputView = ((ChattingFragmentV2) fragment).getInputView();
        if (inputView == null || fragment.getActivity() == null) {
            return;
        }
        Context context = fragment.getActivity();
        // The input view gets a concrete target language picked for this conversation, while the
        // manager call above used "auto" for both sides.
        String to = TranslateUtil.getDefaultToLangCodeWhenFromIsAuto(context, chat.getConversationId());
        inputView.setInputTranslationConfig("auto", to);
        DPLToast.showToastSuccessIconAndMessage(
            context,
            context.getString(R.string.im_translation_message_toast_enabled)
        );

        ImUtils.trackClick2101(
            "Chat",
            "ChatTranslateUseAutoModelBySysAction",
            new TrackMap("selfAliId", accountId)
                .addMap("targetId", chat.getTargetAliId())
                .addMap("cId", chat.getConversationId())
        );
    }

    /**
     * Runs synchronously, so callers run it off the main thread through Async. Throws
     * IllegalArgumentException for an empty target id. Returns true only when the API call
     * succeeds and its data field is the string "true"; an API failure or any other value yields
     * false.
     */
    private boolean autoReceptionTransferManual(String accountId, String targetAID) throws Exception {
        if (TextUtils.isEmpty(targetAID)) {
            throw new IllegalArgumentException("sellerId cannot be empty");
        }
        MtopResponseWrapper responseWrapper = mImApi.autoReceptionTransferManual(accountId, targetAID);
        boolean result = false;
        if (responseWrapper.isApiSuccess()) {
            result = "true".equals(responseWrapper.getDataJsonObject().getString("data"));
        }

        return result;
    }

    /**
     * Returns silently unless the chat is shown in a ChattingFragmentV2 that is attached to an
     * activity and the chat has a target id. Otherwise it shows a loading control and runs the
     * request tied to the fragment. A true result toasts success, while false or an exception
     * toasts the retry message. The loading control is dismissed on completion in every case.
     */
    private void handleAutoReceptionTransferManual(PresenterChat chat, ImMessage msg) {
        Fragment fragment = chat.getFragment();
        if (!(fragment instanceof ChattingFragmentV2)) {
            return;
        }

        if (fragment.getActivity() == null) {
            return;
        }

        String accountId = chat.getSelfAliId();
        String targetAliId = chat.getTargetAliId();
        if (TextUtils.isEmpty(targetAliId)) {
            return;
        }
        ChattingFragmentV2 chatFragment = (ChattingFragmentV2) fragment;
        chatFragment.showLoadingControl();
        Async.on(chatFragment, () -> {
            return autoReceptionTransferManual(accountId, targetAliId);
        }).success(data -> {
            if (data) {
                chatFragment.showToastMessage(R.string.im_auto_auto_reception_transfer_maunal_toast_success, Toast.LENGTH_LONG);
            } else {
                chatFragment.showToastMessage(R.string.common_failed_retry, Toast.LENGTH_LONG);
            }
        }).error(exception -> {
            chatFragment.showToastMessage(R.string.common_failed_retry, Toast.LENGTH_LONG);
        }).complete(chatFragment::dismisLoadingControl)
        .fireNetworkAsync();
    }

    /**
     * A null action or an empty scheme is tracked with canOpenPage false and nothing else happens.
     * Every other scheme is tracked with canOpenPage true after dispatch, even when its branch did
     * nothing, for example when the feedback dialog is skipped because no action service exists.
     */
    private void handleClick(Context context, PresenterChat chat, PageTrackInfo pageTrackInfo, ImMessage msg, IcbuExtData.Action action) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(msg);

        if (action == null || TextUtils.isEmpty(action.scheme)) {
            trackClick(chat, pageTrackInfo, msg.getId(), false, extraInfo, action);
            return;
        }

        if ("plugin://openAddressChoose".equals(action.scheme)) {
            triggerClickEventWithIdentity(chat, "ShippingAddressPlugin");
        } else if ("plugin://openTranslateSettings".equals(action.scheme)
            || "plugin://openAutoSendTranslation".equals(action.scheme)) {
            // Both translation schemes share this branch: the buyer app opens its translate card,
            // and the seller app shows the auto-translate guide.
            if (ImUtils.buyerApp()) {
                triggerClickEventWithIdentity(chat, getTranslateSettingsIdentify());
            } else {
                showInputTranslateAutoOpenGuide(context, chat);
            }
        } else if ("plugin://autoReceptionTransferManual".equals(action.scheme)) {
            handleAutoReceptionTransferManual(chat, msg);
        } else if (action.scheme.startsWith("plugin://openSellerOfflineFeedbackDialog")) {
            // The dialog opens only when an action service is registered and the chat scene type
            // is 0. Any text after the scheme prefix is not read here.
            if (ImBizProvider.getInstance().getChatActionService() != null && chat.getChatSceneType() == 0) {
                ImBizProvider.getInstance().getChatActionService().openFeedbackDialog(context, chat, pageTrackInfo);
            }
        } else {
            Router.getInstance().getRouteApi().jumpPage(context, action.scheme);
        }

        trackClick(chat, pageTrackInfo, msg.getId(), true, extraInfo, action);
    }

    /**
     * Forwards the identity to the input card view with the source "clickSysMsg". Does nothing
     * outside a ChattingFragmentV2.
     */
    private void triggerClickEventWithIdentity(PresenterChat chat, String identity) {
        Fragment fragment = chat.getFragment();
        if (fragment instanceof ChattingFragmentV2) {
            ((ChattingFragmentV2) fragment).getInputView().getInputCardInfoView().triggerClickEventWithIdentity(identity, "clickSysMsg");
        }
    }

    @Override
    public void onClick(Context context, PresenterChat chat, PageTrackInfo pageTrackInfo, ImMessage msg, String url) {
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(msg);
        // The base class picks the scheme action from the extra info, which may be null, and this
        // call funnels into the six-argument overload. handleClick never receives url.
        onClick(context, chat, pageTrackInfo, msg, url, BusinessHandler.getSchemeAction(extraInfo));
    }

    /**
     * Requires an Activity context and otherwise does nothing. Auto mode is applied at once when
     * receive translation is enabled, when input translation is already open, or when the account
     * has saved its translation settings. Only when none of these holds is the guide dialog shown.
     */
    public void showInputTranslateAutoOpenGuide(Context context, PresenterChat chat) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity hostActivity = (Activity) context;
        String accountId = chat.getSelfAliId();
        boolean istrue = TranslateManagerFactory.defaultManager(accountId).getReceiveTranslateManager().isReceiveTranslationEnable();

        if (istrue) {
            applySendTranslateAutoModel(accountId, chat);
            return;
        }

        // 输入翻译是否已打开
        if (TranslateUtil.isInputTranslateOpen(accountId)) {
            applySendTranslateAutoModel(accountId, chat);
            return;
        }

        // 是否曾经保存了个性化设置
        boolean hasSaved = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), SellerTranslateSettingsFragment.getSpKeySavedBtn(accountId), false);
        if (hasSaved) {
            applySendTranslateAutoModel(accountId, chat);
        } else {
            TranslateOpenAuto2AutoGuideDialog dialog = new TranslateOpenAuto2AutoGuideDialog(context);
            // The callback applies auto mode only on success and only if the host activity is not
            // finishing, since the result may arrive after the activity has started closing.
            dialog.show(accountId, success -> {
                if (hostActivity.isFinishing()) { return; }
                if (success) { applySendTranslateAutoModel(accountId, chat); }
            });
        }
    }

    @VisibleForTesting
    public void trackClick(PresenterChat chat, PageTrackInfo pageTrackInfo, String msgId,
        boolean canOpenPage, @Nullable IcbuMessageExtraInfo extraInfo, @Nullable IcbuExtData.Action action) {
        // Without extra info, bizType defaults to 0 and the scene to null; without an action, the
        // action name and scheme are null. The same params map goes to both the business click
        // event and the monitor event.
        TrackMap params = new TrackMap("canOpenPage", canOpenPage)
            .addMap("messageId", msgId)
            .addMap("cId", chat.getConversationId())
            .addMap("extBizType", extraInfo != null ? extraInfo.getBasicMessageInfo().getBizType() : 0L)
            .addMap("extMessageScene", extraInfo != null ? extraInfo.getBasicMessageInfo().getMessageScene() : null)
            .addMap("actionName", action != null ? action.actionName : null)
            .addMap("scheme", action != null ? action.scheme : null)
            .addMap("selfId", chat.getSelfAliId())
            .addMap("targetId", chat.getTargetAliId());
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "2020MC_System_Message_Click", params);

        ImUtils.monitorUT("ImNew9999SysMsgBusinessClickV817", params);
    }

    @Override
    public void onClick(Context context, PresenterChat chat, PageTrackInfo pageTrackInfo, ImMessage msg, String url, IcbuExtData.Action action) {
        handleClick(context, chat, pageTrackInfo, msg, action);
    }

    private String getTranslateSettingsIdentify() {
        return ImUtils.buyerApp() ? "buyerTranslateCard" : "sellerTranslateCard";
    }
}
