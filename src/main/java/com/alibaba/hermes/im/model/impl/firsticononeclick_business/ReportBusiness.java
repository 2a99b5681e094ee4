/*
 * Handles the security-warning report action on system messages. getActionStr takes the button
 * label from the first action carried in the message's extra info. onClick asks the user to
 * confirm first. Confirming records a security report event with the buyer, seller and message ids
 * and shows a success toast, while cancelling records a separate event.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;

/**
 * 举报
 */
public class ReportBusiness extends BusinessHandler {

    @Override
    public CharSequence getActionStr(Context context, ImMessage msg) {
        // Only the first action is used. With no extra info or an empty action list, the base
        // handler's label is returned.
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(msg);
        if (extraInfo != null && extraInfo.getMessageDisplayInfo().getActions() != null
                && extraInfo.getMessageDisplayInfo().getActions().size() != 0) {
            IcbuExtData.Action action = extraInfo.getMessageDisplayInfo().getActions().get(0);
            String contentTxt = AbsIcbuChattingItem.getResString(context, action.actionMcmsKey);
            // The resource lookup counts as failed when it returns empty or echoes the key back.
            // For example, an unresolved key k comes back as k, so the server-sent actionName is
            // shown instead.
            if (TextUtils.isEmpty(contentTxt) || contentTxt.equals(action.actionMcmsKey)) {
                return action.actionName;
            } else {
                return contentTxt;
            }
        } else {
            return super.getActionStr(context, msg);
        }
    }

    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String scene) {
        // The opening click is tracked before the dialog appears, so it is counted even when the
        // user cancels.
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "2020MC_SecurityWarn_Click");
        new ConfirmDialog(context)
                .setCancelLabel(context.getString(R.string.common_cancel))
                .setConfirmLabel(context.getString(R.string.common_confirm))
                .setTextContent(context.getString(R.string.onemessage_sys_security_warn_report_tips))
                .setOnDialogClickListener(code -> {
                    // A code of -1 is taken as the confirm button, and every other code falls
                    // through to the cancel branch.
                    if (code == -1) {
                        TrackMap trackMap = new TrackMap();
                        // The self id goes under buyerAliId and the target id under sellerAliId. A
                        // uuid is added only when the message has extra info.
                        trackMap.addMap("buyerAliId", presenterChat.getSelfAliId());
                        trackMap.addMap("sellerAliId", presenterChat.getTargetAliId());
                        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.getExtraInfo(message);
                        if (extraInfo != null) {
                            trackMap.addMap("uuid", extraInfo.getBasicMessageInfo().getBizId());
                        }
                        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "securityReport", trackMap);
                        ToastUtil.showToastMessage(context, context.getString(R.string.onemessage_sys_security_warn_report_success_tips));
                    } else {//cancel
                        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, "2020MC_SecurityWarn_Alert_Cancel_Click");
                    }
                })
                .show();
    }
}
