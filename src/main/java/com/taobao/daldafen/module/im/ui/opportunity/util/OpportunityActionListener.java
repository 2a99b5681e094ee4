/*
 * Callback that receives an OpportunityCallbackResult when an opportunity action succeeds.
 */
package com.taobao.daldafen.module.im.ui.opportunity.util;

public interface OpportunityActionListener {

    /**
     * 行动事件监听
     */
    void onActionSuccess(OpportunityCallbackResult result);
}
