package com.alibaba.icbu.app.seller.hint.bubble;

import com.alibaba.icbu.alisupplier.api.hint.HintConstants;
import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

/**
 * Marks the questions tab when it has news. A refresh event of the foreground account (or of no account) marks the
 * tab with one unread item.
 */
public class FaqsBubble extends IHint.TabHint {

    @Override
    public boolean needUpdate(HintEvent event) {
        if (event.accountId == null) {
            return true;
        }
        return StringUtils.equals(event.accountId,
                CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
    }

    @Override
    public int getUnreadNum(HintEvent event) {
        return 1;
    }

    @Override
    public int getHintType() {
        return HintConstants.TYPE_FAQS;
    }

    @Override
    public int getHintSubType() {
        return HintConstants.SUB_TYPE_FAQS_REFRESH;
    }

    @Override
    public String getTabCode() {
        return ModuleCodeInfo.ROOT_QNFAQS.getCode();
    }
}
