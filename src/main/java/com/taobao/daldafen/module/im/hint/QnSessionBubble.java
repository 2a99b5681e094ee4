/*
 * Hint for the session tab: it decides which hint events concern it and, when one is handled,
 * tells the session screen to refresh. needUpdate accepts the account-change, online-status-change
 * and bubble-refresh subtypes, or any event for the foreground account. postDoHint then posts a
 * session update for that account on the default EventBus.
 */
package com.taobao.daldafen.module.im.hint;

import com.alibaba.icbu.alisupplier.api.event.EventSessionUpdate;
import com.alibaba.icbu.alisupplier.api.hint.HintConstants;
import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.openatm.util.ImLog;

import de.greenrobot.event.EventBus;

/**
 * DaldaFen 消息气泡
 */
public class QnSessionBubble extends IHint.TabHint {

    @Override
    public String getTabCode() {
        return ModuleCodeInfo.ROOT_QN_SESSION.getCode();
    }

    @Override
    public boolean needUpdate(HintEvent info) {
        int subType = info.getSubType();
        if (subType == HintConstants.SUB_TYPE_WW_ACCOUNT_CHG || subType == HintConstants.SUB_TYPE_WW_ONLINE_STATUS_CHG
                || subType == HintConstants.SUB_TYPE_QNSESSION_BUBBLE_REFRESH) {
            return true;
        }

        // Any other subtype counts only when the event's accountId matches the foreground
        // account's long nick.
        String current = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        return StringUtils.equals(info.accountId, current);

    }

    @Override
    public int getUnreadNum(HintEvent info) {
        if (ImLog.debug()) {
            // Unread counts are not served by this hint: debug builds throw, and other builds
            // report 0.
            throw new RuntimeException("getUnreadNum not supported");
        }

        return 0;
    }

    @Override
    public void postDoHint(HintEvent info) {
        String current = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        // 通知会话界面刷新
        EventSessionUpdate event = new EventSessionUpdate(current);
        // Asks the session screen to refresh without reloading its list.
        event.needReloadList = false;

        EventBus.getDefault().post(event);
    }

    /**
     * Shares TYPE_QNSESSION with WWChattingHint; the subtype tells them apart.
     */
    @Override
    public int getHintType() {
        return HintConstants.TYPE_QNSESSION;
    }

    @Override
    public int getHintSubType() {
        return 5919;
    }
}
