package com.alibaba.icbu.app.seller.hint.bubble;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.ui.maintab.BubbleUtils;

public class CircleBubble extends IHint.TabHint {

    AccountManager accountManager =  AccountManager.getInstance();
    /**
     * Set by needUpdate and read by getUnreadNum, so needUpdate must run first for each event.
     */
    private int lastUnReadNum;
    @Override
    public boolean needUpdate(HintEvent intent) {
        // Events for accounts other than the foreground one are ignored.
        if (!StringUtils.equals(intent.accountId, accountManager.getForeAccountLongNick())) {
            return false;
        }
        // sub type 2 clears the bubble
        if (intent.getSubType() == 2) {
            BubbleUtils.setCircleBubbleClearTime(accountManager.getForeAccountLongNick());
            return true;
        }
        // Reset before the check so a stale count is not reported when the bubble is hidden.
        lastUnReadNum = 0;
        if (BubbleUtils.isShowCircleBubble(intent.accountId)) {
            lastUnReadNum = 1;
            return true;
        }
        return false;
    }

    @Override
    public int getUnreadNum(HintEvent intent) {
        // A clearing event always reports zero.
        return intent.getSubType() == 2 ? 0 : lastUnReadNum;
    }

    @Override
    public int getHintType() {
        return 3;
    }

    @Override
    public int getHintSubType() {
        return 3;
    }

    @Override
    public String getTabCode() {
        return ModuleCodeInfo.ROOT_HEADLINE.getCode();
    }
}
