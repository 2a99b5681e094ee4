/*
 * Maps each task business-type code to a localized label. Each constant pairs its code string with
 * a string resource id. toString returns the code, getName resolves the resource through the app
 * context, and getBizTypeStr finds the constant whose code equals a given string.
 */
package com.taobao.daldafen.domain;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;

public enum QTaskBizType {
    MEMO("memo", R.string.qtask_biz_task_notes),
    TRADE("trade", R.string.qtask_biz_order_management),
    CUSTOM("member", R.string.qtask_biz_customer_communication),
    SUB_ACCOUNT("subaccount", R.string.qtask_biz_permission_approval);

    String type;

    int name;

    QTaskBizType(String type, int name) {
        this.type = type;
        this.name = name;
    }

    @Override
    public String toString() {
        return type;
    }

    public String getName() {
        // Resolved on each call through AppContext, so the context must already be set, and the
        // text follows the app's current resources.
        return AppContext.getInstance().getContext().getString(name);
    }

    /**
     * Each check calls equals on the constant's own code, so a null input never matches and, like
     * an unknown code, returns null. For example, "member" returns CUSTOM's label.
     */
    public static String getBizTypeStr(String bizType) {
        if (MEMO.type.equals(bizType)) {
            return MEMO.getName();
        }
        if (TRADE.type.equals(bizType)) {
            return TRADE.getName();
        }
        if (CUSTOM.type.equals(bizType)) {
            return CUSTOM.getName();
        }
        if (SUB_ACCOUNT.type.equals(bizType)) {
            return SUB_ACCOUNT.getName();
        }
        return null;
    }
}
