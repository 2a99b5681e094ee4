/*
 * Turns a settings entry's path string into a click-tracking event and a routed page. onAction
 * reads the path and the foreground account's user id, then matches one of three known paths. Each
 * match logs its button name before opening its page.
 */
package com.taobao.daldafen.module.settings.bussiness.manager;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.api.mine.ISettingAction;
import com.alibaba.icbu.alisupplier.api.mine.SettingModule;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class SettingActions implements ISettingAction {

    @Override
    public void onAction(Context context, SettingModule item) {

        // A null path makes the string switch below throw NullPointerException. Any unmatched path
        // reaches default and does nothing.
        String path = item.getPath();

        IAccount foreAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();

        // With no foreground account the id becomes -1, and that value is still put in the bundle
        // for the account page.
        long userId = foreAccount != null ? foreAccount.getUserId().longValue() : -1;

        switch (path) {
            case "mine.about": {
                QnTrackUtil.ctrlClick("Page_My", "a312c.7883815", "button-about");
                UIPageRouter.startActivity(context, "about_qn", null);
                break;
            }
            case "mine.account": {
                QnTrackUtil.ctrlClick("Page_My", "a312c.7883815", "button-Myaccount");
                // Only the account page gets parameters; the other two routes pass null.
                Bundle params = new Bundle();
                params.putLong("key_user_id", userId);
                UIPageRouter.startActivity(context, "mine_security", params);
                break;
            }
            case "mine.assist": {
                QnTrackUtil.ctrlClick("Page_My", "a312c.7883815", "button-assist");
                UIPageRouter.startActivity(context, "mine_assist", null);
                break;

            }
            default:
                break;
        }
    }
}
