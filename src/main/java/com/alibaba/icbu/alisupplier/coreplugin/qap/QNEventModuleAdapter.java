/*
 * Opens a Weex URL on behalf of the event module. A URL with the alpha-background message prefix
 * and a non-empty "url" query parameter starts WeexAlphaBgActivity directly, with a page record
 * built for the foreground account. Every other URL, and that path when it throws, goes through
 * QNPageStartHelper with the whole original URL.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QNPageStartHelper;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.WeexAlphaBgActivity;
import com.alibaba.icbu.iwb.extension.adapter.IQAPEventModuleAdapter;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageStackManager;
import com.alibaba.icbu.iwb.extension.stack.QAPStackInstance;

public class QNEventModuleAdapter implements IQAPEventModuleAdapter {

    @Override
    public void openURL(Context context, String weexUrl) {
        if (!TextUtils.isEmpty(weexUrl) && weexUrl.startsWith("message://com.taobao.wangwang/showAlphaBgLayer")) {
            Intent aibaBg = new Intent(context, WeexAlphaBgActivity.class);

            // getQueryParameter returns the decoded value, or null when the parameter is absent.
            String url = Uri.parse(weexUrl).getQueryParameter("url");

            // Proceeds only when the url parameter is present and has a value.
            if (!TextUtils.isEmpty(url)) {
                try {
                    QAPAppPageIntent qapAppPageIntent = new QAPAppPageIntent(16);
                    qapAppPageIntent.setPageValue(url);
                    qapAppPageIntent.setSpaceId(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
                    qapAppPageIntent.setAppId("APP_ID_PLACEHOLDER");
                    // The stack manager builds the page record, which is then turned into the
                    // activity's argument bundle.
                    QAPAppPageRecord qapAppPageRecord = QAPAppPageStackManager.getInstance().getStartPageRecord(null, qapAppPageIntent);

                    Intent contribution = new Intent(context, WeexAlphaBgActivity.class);
                    contribution.putExtra("extraShowActionBar", false);
                    Bundle bundle = QAPStackInstance.newStartPageArguments(qapAppPageRecord);
                    // Stamped with elapsedRealtime, a clock that counts from boot and is not
                    // affected by wall-clock changes.
                    bundle.putLong("time", SystemClock.elapsedRealtime());
                    contribution.putExtras(bundle);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        //非Activity的context需要以新任务启动
                        contribution.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    Log.d("qap-app", "发起intent！com.alibaba.icbu.iwb.extension.stack.QAPStackInstance.start");
                    context.startActivity(contribution);
                    // Returning skips the generic start. Any throw above falls through to it
                    // instead.
                    return;
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }

        // Fallback path: the whole original URL becomes the page value, and no appId is set.
        QAPAppPageIntent qapAppPageIntent = new QAPAppPageIntent(16);
        qapAppPageIntent.setPageValue(weexUrl);
        qapAppPageIntent.setSpaceId(CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick());
        QNPageStartHelper.start(context,qapAppPageIntent);
    }
}
