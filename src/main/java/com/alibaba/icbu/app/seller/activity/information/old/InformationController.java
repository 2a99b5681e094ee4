/*
 * Opens the screens of the public account feature: the account list, an account profile, an
 * account's message list, and a web page for one message. Each native screen is started with
 * FLAG_ACTIVITY_CLEAR_TOP, and its arguments travel as intent extras.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.webview.ParamsParcelable;

import com.alibaba.icbu.app.seller.util.StringUtil;

public class InformationController {

    /**
     * 启动公众账号管理
     */
    public static void enterAccountListActivity(Activity c) {
        Intent intent = new Intent(c, PublicAccountListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        c.startActivity(intent);
    }

    public static void enterAccountProfileActivity(Activity c, String accountId) {
        enterAccountProfileActivity(c, accountId, false);
    }

    /**
     * exit is passed as the _exit_unsubscribed extra; the two-argument overload always sends
     * false.
     */
    public static void enterAccountProfileActivity(Activity c, String accountId, boolean exit) {
        Intent intent = new Intent(c, PublicAccountProfileActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("_account_id", accountId);
        intent.putExtra("_exit_unsubscribed", exit);
        c.startActivity(intent);
    }

    public static void enterMessageListActivity(Activity c, String accountId) {
        Intent intent = new Intent(c, MessageDigestListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Here the account id travels under _id, not under _account_id as it does for the profile
        // screen.
        intent.putExtra("_id", accountId);
        c.startActivity(intent);
    }

    /**
     * A blank url does nothing. Otherwise the page opens through the hybrid H5 router with the JS
     * bridge on and the native nav bar off. The title and URL also ride along as extras on the
     * intent passed to the router.
     */
    public static void launchInformationPage(Activity c, String url, String title) {
        if (!StringUtil.isBlank(url)) {
            Intent intent = new Intent();
            ParamsParcelable paramsParcelable = new ParamsParcelable();
            paramsParcelable.setJsbridgeEnabled(true);
            paramsParcelable.setNavBarEnabled(false);
            intent.putExtra("PARAMS", paramsParcelable);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("title", title);
            intent.putExtra("URL", url);
            AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(c, null,
                    url, true, intent);
        }
    }

}
