/*
 * Decides whether an AI-related chat message or card should show a legal-info icon and, when
 * tapped, shows a black bubble popup with the matching disclaimer text. shouldShowLegalInfo and
 * shouldShowLegalInfoOfCardMsg read the message's extra info; checkAndShowLegalIconOfCardMsg uses
 * the latter to set up a card holder's icon and click handler. The public showLegalInfoTipsPop
 * picks a text key from the message, hides the keyboard and posts the private overload 500 ms
 * later; that overload builds the bubble, reports which text was shown and dismisses itself after
 * 3 s.
 */
package com.alibaba.hermes.im.util;

import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.hermes.im.model.impl.dynamic.DynamicCardViewHolder;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import com.xujiaji.happybubble.Util;

public class LegalInfoUtil {

    /**
     * Quotation type value that marks an automatic quote; it gates both the icon and the choice of
     * text key.
     */
    public static final String QUOTE_TYPE = "autoQuote";
    private static final String SHOW_TYPE = "show_type";

    //检查消息结构判断能否显示图标
    public static boolean shouldShowLegalInfo(ImMessage messageInfo) {
        // The seller app never shows the icon, whatever the message.
        if (ImUtils.sellerApp()) {
            return false;
        }

        if (messageInfo != null
                && messageInfo.getMessageElement() != null) {
            IcbuMessageExtraInfo messageObj = HermesAtmUtils.getExtraInfo(messageInfo);
            if (messageObj == null) {
                return false;
            }
            // The auto-reception check comes first: such a message shows the icon only when its
            // auto-reception display key is present. Only when that check fails is the quotation
            // type checked for AI RFQ messages.
            if (HermesUtils.isAIAutoReception(messageInfo)) {
                IcbuMessageExtraInfo.BasicInfo.ExtParamsGetter extParams = messageObj
                        .getBasicMessageInfo()
                        .getExtParams();
                return extParams.getAutoRcptBuyerDisplayIcon() != null;
            } else if (HermesUtils.isAIRfqMsg(messageInfo)) {
                IcbuMessageExtraInfo.BasicInfo.ExtParamsGetter extParams = messageObj
                        .getBasicMessageInfo()
                        .getExtParams();
                return QUOTE_TYPE.equals(extParams.getQuotationType());
            }
        }
        return false;
    }

    //检查消息结构判断能否显示图标
    public static boolean shouldShowLegalInfoOfCardMsg(ImMessage messageInfo) {
        if (ImUtils.sellerApp()) {
            return false;
        }
        // Unlike shouldShowLegalInfo, this dereferences messageInfo without a null check, so
        // callers must pass a non-null message.
        if (messageInfo.getMessageElement() != null
                && HermesAtmUtils.getExtraInfo(messageInfo) != null) {
            IcbuMessageExtraInfo.BasicInfo.ExtParamsGetter extParams = HermesAtmUtils.getExtraInfo(messageInfo)
                    .getBasicMessageInfo()
                    .getExtParams();
            return QUOTE_TYPE.equals(extParams.getQuotationType());
        }
        return false;
    }

    public static void checkAndShowLegalIconOfCardMsg(DynamicCardViewHolder holder, ImMessage imMessage, FbCardWrapper fbCardWrapper) {
        // Returns early without changing the icon when the holder's icon view, the message or the
        // card wrapper is missing.
        if (holder.mIvLegal == null || imMessage == null || fbCardWrapper == null) {
            return;
        }
        // Both branches set visibility and image, so a reused holder does not keep the icon from a
        // previous message; setImageResource(0) clears the drawable.
        if (shouldShowLegalInfoOfCardMsg(imMessage)) {
            holder.mIvLegal.setVisibility(View.VISIBLE);
            holder.mIvLegal.setImageResource(R.drawable.business_smart_assistant);
            holder.mIvLegal.setOnClickListener(v -> showLegalInfoTipsPop(holder.mIvLegal.getContext(), holder.mIvLegal, imMessage));
        } else {
            holder.mIvLegal.setVisibility(View.GONE);
            holder.mIvLegal.setImageResource(0);
        }
    }


    //气泡显示法务信息
    public static void showLegalInfoTipsPop(Context context, View anchorView,ImMessage imMessage) {
        // Does nothing unless the context is an Activity and the message has extra info with
        // extension params, because the delayed overload casts the context and reads those params.
        if (context instanceof Activity && imMessage != null &&
                (imMessage.getMessageElement() != null
                && HermesAtmUtils.getExtraInfo(imMessage) != null
                && HermesAtmUtils.getExtraInfo(imMessage).getBasicMessageInfo().getExtParams()!=null)) {
            IcbuMessageExtraInfo.BasicInfo.ExtParamsGetter extParams = HermesAtmUtils.getExtraInfo(imMessage).getBasicMessageInfo().getExtParams();

            // AI RFQ messages and auto-quote messages use the RFQ display key; all others use the
            // auto-reception key.
            String mcmsKey = HermesUtils.isAIRfqMsg(imMessage) || QUOTE_TYPE.equals(extParams.getQuotationType())
                    ? extParams.getRfqBuyerDisplayIcon() : extParams.getAutoRcptBuyerDisplayIcon();
            // Negotiation messages override that key with the resource name of a string, chosen by
            // which app is running. The resource name is used because the key is looked up later
            // by name.
            if (HermesUtils.isSANegotiationMsg(imMessage)) {
                mcmsKey = ImUtils.sellerApp() ? context.getResources().getResourceName(R.string.asc_sa_chat_msg_ai_mark_for_seller) : context.getResources().getResourceName(R.string.asc_sa_chat_msg_ai_mark_for_buyer);
            }
            KeyboardUtil.hideKeyboard(anchorView);
            final String finalMcmsKey = mcmsKey;
            // The popup is posted 500 ms after the keyboard is asked to hide, rather than shown at
            // once.
            anchorView.postDelayed(() -> showLegalInfoTipsPop((Activity) context, anchorView, finalMcmsKey, imMessage), 500);
        }
    }

    private static void showLegalInfoTipsPop(Activity activity, View anchorView, String mcmsKey, ImMessage imMessage) {
        TrackMap trackMap = new TrackMap("msgId",imMessage.getId()).addMap("mcmsKey",mcmsKey);
        try {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_ai_auto_reception_legal, null, false);
            TextView tvContent = contentView.findViewById(R.id.tv_content);
            // A null key, or a lookup that returns the key itself, counts as text not found. In
            // that case a fixed default string is shown and "ShowLegalInfoTipsPopKeyEmpty" is
            // reported; otherwise the resolved text is reported with the event.
            String text = MessageUtils.getResString(activity, mcmsKey);
            if (mcmsKey == null || TextUtils.equals(mcmsKey, text)) {
                tvContent.setText(R.string.mcms_show_display_tag);
                ImUtils.monitorUT("ShowLegalInfoTipsPopKeyEmpty",trackMap);
            } else {
                tvContent.setText(text);
                ImUtils.monitorUT("LegalInfoTipsPopShowContent",trackMap.addMap("content",text));
            }
            // Vertical offset for the bubble. When the library cannot read the status bar height
            // (it returns -1), the bar height from ScreenSizeUtil, converted to dp, is subtracted.
            // Example: a 48 px bar at density 2 gives -10 - 24 + 8 = -26; otherwise the result is
            // -2.
            int offset = -10;
            int statusHeight = Util.getStatusHeight(activity);
            if (statusHeight == -1) {
                statusHeight = ScreenSizeUtil.getStatusBarHeight(activity);
                statusHeight = DensityUtil.px2dip(activity, statusHeight); //dp
                offset -= statusHeight;
            }
            offset += 8;
            BubbleLayout bubbleBottomRight = new BubbleLayout(activity);
            // All four arrow corner radii are set to 0 before the content is added; the bubble is
            // black and shown below the anchor.
            bubbleBottomRight.setArrowTopLeftRadius(0);
            bubbleBottomRight.setArrowTopRightRadius(0);
            bubbleBottomRight.setArrowDownLeftRadius(0);
            bubbleBottomRight.setArrowDownRightRadius(0);
            bubbleBottomRight.addView(contentView);
            bubbleBottomRight.setBubbleColor(Color.BLACK);
            BubbleDialog dialog = new BubbleDialog(activity)
                    .setBubbleLayout(bubbleBottomRight)
                    .setPosition(BubbleDialog.Position.BOTTOM)
                    .setRelativeOffset(offset)
                    .setTransParentBackground()
                    .setClickedView(anchorView);
            // Tapping the text closes the bubble; the delayed task below also closes it after 3 s,
            // but only if it is still showing.
            contentView.setOnClickListener(v -> UiUtils.dismissDialogSafety(dialog));
            dialog.show();
            contentView.postDelayed(() -> {
                if (dialog.isShowing()) {
                    UiUtils.dismissDialogSafety(dialog);
                }
            }, 3000);
        } catch (Exception e) {
            // Any failure while inflating or showing the popup is caught and reported with the key
            // and message id, and no popup appears.
            ImUtils.monitorUT("ShowLegalInfoTipsPopKeyError",trackMap.addMap("error",e.getMessage()));
        }

    }
}
