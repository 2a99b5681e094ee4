/*
 * Starts an activity for the given class. Any bundle is added as extras, and the intent carries a
 * long nick and the user id resolved from it. If no long nick is given, the foreground account's
 * nick is used. jumpActivityWithChoice is a gate that launches only when the login is not an
 * enterprise one.
 */
package com.daldafen.mc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

public class EShopUtils {

    //非企业账号登录时才跳转
    public static void jumpActivityWithChoice(final Context context, final Class clz, Bundle intentData, final boolean isFinishMain) {
        if (!Utils.isEnterpriseLogin()) {
            // A null long nick is passed on, so the launched screen always gets the foreground
            // account.
            startActivityWithAsset(context, clz, null, intentData);
        }
    }

    /**
     * @param context      上下文
     * @param longNick     长用户id
     * @param intentBundle 待传数据
     */
    public static void startActivityWithAsset(Context context, Class clz, String longNick, Bundle intentBundle) {
        Intent intent = new Intent(context, clz);

        if (intentBundle != null) {
            intent.putExtras(intentBundle);
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // A blank or null nick is replaced before it is used, so both extras always refer to the
        // same account.
        if (StringUtils.isBlank(longNick)) {
            longNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        }

        intent.putExtra("long_nick", longNick);
        intent.putExtra("key_user_id", CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(longNick));
        context.startActivity(intent);
    }


}
