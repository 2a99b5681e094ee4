/*
 * Starts QAP pages through IWB and turns a start failure into a push-adapter error report.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPAppPushAdapter;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.util.QAPPageStartHelper;

public class QNPageStartHelper extends QAPPageStartHelper {

    //启动失败时交给推送适配器处理
    public static void start(Context context, QAPAppPageIntent appPageIntent) {
        try{
            // Only StartAppException is caught here, and it is passed on together with its type
            // and message; other exceptions reach the caller.
            IWB.getInstance().startPage(context, appPageIntent);
        } catch (StartAppException e){
            new QAPAppPushAdapter().onErrorWhenAppPush(context, appPageIntent, e.getType(), e.getMessage());
            e.printStackTrace();
        }
    }

}
