/*
 * Drives the offline-report system message. Its label comes from the first display action,
 * preferring the resolved MCMS string over the action name. A tap reports the message as offline
 * through the chat presenter, with a reason taken from that action's params, and then sends a
 * monitor event. Constructing the handler with hideIcon true hides the icon.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.model.im.IcbuExtData;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

public class OfflineReportBusiness extends BusinessHandler {
    /**
     * False by default, so the no-argument constructor keeps the icon.
     */
    private boolean mHideIcon = false;

    public OfflineReportBusiness() {
    }

    public OfflineReportBusiness(boolean hideIcon) {
        this.mHideIcon = hideIcon;
    }

    @Override
    public CharSequence getActionStr(Context context, ImMessage imMsg) {
        IcbuMessageExtraInfo info = HermesAtmUtils.getExtraInfo(imMsg);
        // Only the first action is read. Missing extra info, a null action list or an empty action
        // list falls back to the base label.
        if (info != null && info.getMessageDisplayInfo().getActions() != null && info.getMessageDisplayInfo().getActions().size() != 0) {
            IcbuExtData.Action action = info.getMessageDisplayInfo().getActions().get(0);

            if (action == null) {
                // A null first action throws a NullPointerException when ImDebug.debug() is true,
                // and falls back to the base label otherwise.
                if (ImDebug.debug()) {
                    throw new NullPointerException("Attempt to read from field 'IcbuExtData$Action.actionMcmsKey' on a null object reference");
                } else {
                    return super.getActionStr(context, imMsg);
                }
            } else {
                String mcmsStr = AbsIcbuChattingItem.getResString(context, action.actionMcmsKey);
                // The resolved string is used only when it is non-empty and differs from the key.
                // For example, a key that resolves to itself or to an empty string falls back to
                // actionName.
                return !TextUtils.isEmpty(mcmsStr) && !mcmsStr.equals(action.actionMcmsKey) ? mcmsStr : action.actionName;
            }
        } else {
            return super.getActionStr(context, imMsg);
        }
    }

    @Override
    public Drawable getFirstIcon(Context context) {
        return mHideIcon ? null : ContextCompat.getDrawable(context, R.drawable.ic_offline_report);
    }

    @Override
    public void onClick(Context ctx, PresenterChat chat, PageTrackInfo pageInfo, ImMessage msg, String url) {
        IcbuMessageExtraInfo info = HermesAtmUtils.getExtraInfo(msg);
        if (info != null) {
            // The reason defaults to an empty string, so reportOffline never receives null. A
            // non-null "reason" param of any type is converted with toString.
            String reason = "";
            if (info.getMessageDisplayInfo().getActions() != null && info.getMessageDisplayInfo().getActions().size() > 0) {
                IcbuExtData.Action action = info.getMessageDisplayInfo().getActions().get(0);
                if (action != null && action.actionParams != null && action.actionParams.size() > 0) {
                    Object temp = action.actionParams.get("reason");
                    if (temp != null) {
                        reason = temp.toString();
                    }
                }
            }
            // Reporting and tracking both require extra info; without it, a tap does nothing.
            chat.reportOffline(msg.getId(), reason);
            ImUtils.monitorUT("OfflineReportSysMsgActionClick", BusinessHandler.buildCommonChatIdArgs(chat, msg)
                    .addMap("reason", reason));
        }
    }

}
