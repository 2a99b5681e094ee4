/*
 * Decides whether a chat Intent carries a card to offer and, if so, shows it at the top of the
 * chat with send and dismiss buttons. Card data arrives either as a card_params JSON extra (old
 * protocol) or as cardContent and related query parameters on the Intent's data Uri (new
 * protocol). showTopFloatView parses it into mCardInfo, which the send click reads later.
 * showCardInfo picks between the ChatFloatCardLayout inquiry style and the plain tip layout, and
 * may show an inquiry dialog once per target id, recorded in the default SharedPreferences. Each
 * shown card, send and send error is reported through ImUtils.monitorUT.
 */
package com.taobao.daldafen.module.im.ui.openim.chat;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.fragment.ChattingFragmentV2;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.service.FloatCardService;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.qui.component.CoAlertDialog;

/**
 * 处理订单卡片与询盘卡片
 *  新协议格式是 cardContent 等字段穿在 query 中，card_params 字段是旧版本协议
 */
public class FloatCardServiceImpl implements FloatCardService {

    /**
     * Prefix of the per-target preference key; the target id is appended to it.
     */
    private static final String SP_IM_INQUIRY_NOTIFY_DIALOG = "sp_im_inquiry_notify_dialog";

    /**
     * Set by showTopFloatView and read by the send button; stays null if no card was parsed.
     */
    @Nullable
    private InsertCardData mCardInfo;

    @Override
    public boolean shouldHandle(Intent intent) {
        // The extra only has to be present here. showTopFloatView later skips an empty one and
        // tries the query parameters instead.
        if (intent.hasExtra("card_params")) {
            return true;
        }
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        // Without the extra, only a non-empty cardContent query parameter qualifies.
        String cardContent = data.getQueryParameter("cardContent");
        return !TextUtils.isEmpty(cardContent);
    }

    @Override
    public boolean showTopFloatView(ViewGroup cardContainer, Intent intent, PresenterChat presenterChat) {
        // The tip layout is inflated up front so the click listener can capture its views. It is
        // attached to the container only if a card is shown.
        View topTips = View.inflate(cardContainer.getContext(), R.layout.ww_chat_fragment_top_tips, null);
        RelativeLayout cardInfo = topTips.findViewById(R.id.insert_card_info);
        ImageView iconView = topTips.findViewById(R.id.card_info_icon);
        TextView desView = topTips.findViewById(R.id.card_info_des);
        // One listener serves both buttons, told apart by view id.
        View.OnClickListener onClickListener = v -> {
            if (v.getId() == R.id.card_info_send) {
                String cId = presenterChat.getConversationId();
                if (mCardInfo != null) {
                    // In PaaS conversations the card is sent as a card through ChattingFragmentV2
                    // and the tip is removed. If the fragment is any other type, the code falls
                    // through and sends the content as plain text.
                    if (ImUtils.paasConversation(cId)) {
                        // 通过聊天页发送卡片
                        Fragment fragment = presenterChat.getFragment();
                        if (fragment instanceof ChattingFragmentV2) {
                            ((ChattingFragmentV2) fragment).onSendCard(mCardInfo.getCardContent(), null);
                            hideCardInfo(topTips);
                            ImUtils.monitorUT("SellerChatFloatCardClickSendV89",
                                    new TrackMap("cId", cId).addMap("cardContent", mCardInfo.getCardContent()));
                            return;
                        }
                    }

                    // The text path builds its target from the presenter's self and target aliIds,
                    // conversation id and chat token, then sends through the engine for the self
                    // aliId.
                    ImTarget imTarget = ImTarget.create(presenterChat.getSelfAliId(), presenterChat.getTargetAliId(),
                            cId, presenterChat.getChatToken());
                    ImEngine.withAliId(presenterChat.getSelfAliId()).getImMessageService()
                            .sendText(mCardInfo.getCardContent(), imTarget, null, null);
                    hideCardInfo(topTips);
                    ImUtils.monitorUT("SellerChatFloatCardClickSendTextV89",
                            new TrackMap("cId", cId).addMap("cardContent", mCardInfo.getCardContent()));
                } else {
                    ImUtils.monitorUT("SellerChatFloatCardClickSendErrorV89",
                            new TrackMap("cId", cId));
                }

            } else if (v.getId() == R.id.card_info_del) {
                // Dismiss only hides the card row; unlike after a send, the tip view stays in the
                // container.
                cardInfo.setVisibility(View.GONE);
            }
        };
        TextView tvSend = topTips.findViewById(R.id.card_info_send);
        tvSend.setOnClickListener(onClickListener);
        ImageView tvDel = topTips.findViewById(R.id.card_info_del);
        tvDel.setOnClickListener(onClickListener);

        // The old protocol is checked first, so an Intent carrying both forms uses card_params.
        String cardParams = intent.getStringExtra("card_params");
        if (!TextUtils.isEmpty(cardParams)) {
            // 走旧协议，即 card_params
            try {
                mCardInfo = JSON.parseObject(cardParams, InsertCardData.class);
                showCardInfo(cardContainer, cardInfo, topTips, iconView, desView, mCardInfo, presenterChat.getSelfAliId());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        Uri data = intent.getData();
        if (data == null) {
            return false;
        }
        String cardContent = data.getQueryParameter("cardContent");
        if (!TextUtils.isEmpty(cardContent)) {
            // 走新协议，即 cardContent 等字段在 query 中
            InsertCardData cardData = new InsertCardData();
            cardData.setCardContent(cardContent);
            cardData.setDescription(data.getQueryParameter("description"));
            cardData.setIconUrl(data.getQueryParameter("iconUrl"));
            cardData.imInquiry = data.getQueryParameter("imInquiry");
            cardData.mcToImInquiry = data.getQueryParameter("mcToImInquiry");
            cardData.tradeId = data.getQueryParameter("tradeId");
            // The query carries no target, so the presenter's target aliId is used; it also keys
            // the inquiry dialog preference.
            cardData.targetId = presenterChat.getTargetAliId();

            mCardInfo = cardData;

            showCardInfo(cardContainer, cardInfo, topTips, iconView, desView, cardData, presenterChat.getSelfAliId());
            return true;
        }
        return false;
    }

    /**
     * Clears every child of the container holding the tip, not just the tip itself.
     */
    private void hideCardInfo(View topTips) {
        ViewGroup parent = (ViewGroup) topTips.getParent();
        parent.removeAllViews();
    }

    private boolean isImInquiry(InsertCardData cardData) {
        return cardData != null && ("true".equals(cardData.imInquiry) || "1".equals(cardData.imInquiry));
    }

    /**
     * True only when imInquiry is "false" or "0", mcToImInquiry is "true" or "1", and the card
     * content's business card type is 6. E.g. imInquiry "0" and mcToImInquiry "1" with type 6
     * selects the ChatFloatCardLayout style, while a null or other value for either flag does not.
     */
    private boolean isMcToImInquiry(InsertCardData cardData) {
        if(cardData == null) {
            return false;
        }
        boolean hasImInquiry = "false".equals(cardData.imInquiry) || "0".equals(cardData.imInquiry);
        boolean hasMcToImInquiry = "true".equals(cardData.mcToImInquiry) || "1".equals(cardData.mcToImInquiry);
        if(hasImInquiry && hasMcToImInquiry) {
            // 询盘
            if(BusinessCardUtil.getBusinessCardType(cardData.getCardContent()) == 6) {
                return true;
            }
        }
        return false;
    }

    private void showCardInfo(ViewGroup tipsContainer, View cardInfo, View topTips, ImageView iconView,
                              TextView desView, InsertCardData cardData, final String selfAliId) {
        // Any earlier card or tip is cleared before a new one is added.
        tipsContainer.removeAllViews();

        // Unlike the plain tip below, this branch does not require non-empty card content.
        if(isMcToImInquiry(cardData)) {
            //使用新UI样式
            tipsContainer.setVisibility(View.VISIBLE);
            tipsContainer.removeAllViews();
            ChatFloatCardLayout cardTop = new ChatFloatCardLayout(tipsContainer.getContext());
            ViewGroup.LayoutParams cardTopLp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardTop.setLayoutParams(cardTopLp);
            cardTop.initFloatLayout(cardData, selfAliId);
            tipsContainer.addView(cardTop);
            showInquiryNotifyDialog(tipsContainer.getContext(), cardData.targetId);
            ImUtils.monitorUT("SellerShowMcImInquiryNotifyDialogV89",
                    new TrackMap("targetId", cardData.targetId).addMap("selfAliId", selfAliId));
        } else {
            if(cardData == null || TextUtils.isEmpty(cardData.getCardContent())) {
                return;
            }
            tipsContainer.setVisibility(View.VISIBLE);
            cardInfo.setVisibility(View.VISIBLE);

            // Detaches the tip from any current parent by clearing that parent, since a view can
            // be added to only one parent.
            if (topTips.getParent() != null) {
                ViewGroup parent = (ViewGroup) topTips.getParent();
                parent.removeAllViews();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            tipsContainer.addView(topTips, lp);
            // 加载卡片icon
            int resId = R.drawable.aliwx_default_image;
            String iconUrl = cardData.getIconUrl();
            // Null maps to an empty string so the switch does not throw. Any value other than rfq,
            // trade or inquiry keeps the default image; e.g. "trade" picks the trade icon.
            switch (iconUrl == null ? "" : iconUrl) {
                case "rfq":
                    resId = R.drawable.msg_insert_card_icon_rfq;
                    break;
                case "trade":
                    resId = R.drawable.msg_insert_card_icon_ta;
                    break;
                case "inquiry":
                    resId = R.drawable.msg_insert_card_icon_inquiry;
                    break;
            }
            iconView.setImageResource(resId);
            desView.setText(cardData.getDescription());

            // The dialog here needs imInquiry to be "true" or "1", the opposite of the flag value
            // the inquiry style requires.
            if(isImInquiry(cardData)) {
                showInquiryNotifyDialog(cardInfo.getContext(), cardData.targetId);
                ImUtils.monitorUT("SellerShowImInquiryNotifyDialogV89",
                        new TrackMap("targetId", cardData.targetId).addMap("selfAliId", selfAliId));
            }
            ImUtils.monitorUT("SellerShowCardInfoV89",
                    new TrackMap("cardContent", cardData.getCardContent()).addMap("selfAliId", selfAliId));
        }
    }

    /**
     * 端内快通信工作台卖家询盘，弹框提示。
     * @param targetId 买家Id
     */
    private void showInquiryNotifyDialog(Context context, String targetId) {
        //标记是否是首次弹框提示，弹框样式首次询盘提示
        String spKey = SP_IM_INQUIRY_NOTIFY_DIALOG + targetId;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is the prefix plus the target id, so the dialog appears at most once per target
        // id in the default SharedPreferences.
        if (sp.getBoolean(spKey, false)) {
            //已提示
            return;
        }
        // The flag is saved before the dialog is shown, so the prompt does not come back even if
        // the dialog is closed without tapping the button.
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(spKey, true);
        ed.apply();

        CoAlertDialog dialog = new CoAlertDialog.Builder(context)
                .setTitle(R.string.im_chat_inquiry_alart_title)
                .setMessage(R.string.im_chat_inquiry_alart_content)
                .setPositiveButton(R.string.aliwx_i_know, new DialogInterface.OnClickListener() {
                    // The positive button only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
}
