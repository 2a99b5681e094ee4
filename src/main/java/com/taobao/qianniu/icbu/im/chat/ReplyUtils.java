/*
 * Static helpers for the chat reply bar. Three of them open an in-app plugin by building a JSON
 * description, wrapping it in an "openPlugin" protocol URI with source "im_plugin", and executing
 * it under the account that getAccount resolves from the IM kit. Each description has the same
 * shape: appkey, a page with url and default true, and extraData carrying the self and target
 * login ids. The remaining two show notices for unsupported orders and business cards.
 */
package com.taobao.qianniu.icbu.im.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.utility.IMNotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyUtils {

    /**
     * Opens the productGroup.js page with extraData type 1. The result listener is empty, so
     * success or failure is ignored.
     */
    public static void sendProductCard(YWIMKit kit, String targetLoginId) {
        Account account = getAccount(kit);

        try {
            JSONObject urlJso = new JSONObject();
            urlJso.put("appkey", "YOUR_APP_KEY");
            JSONObject pageJso = new JSONObject();
            pageJso.put("url", "qap:///productGroup.js");
            pageJso.put("default", Boolean.TRUE);
            urlJso.put("page", pageJso);

            JSONObject extraDataJso = new JSONObject();
            extraDataJso.put("selfLoginId", account.getNick());
            extraDataJso.put("targetLoginId", targetLoginId);
            extraDataJso.put("type", 1);
            urlJso.put("extraData", extraDataJso);

            Uri uri = UniformUri.buildProtocolUri("openPlugin", urlJso.toString(), "im_plugin");
            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, account.getUserId(), new OnProtocolResultListener() {
                @Override
                public void onProtocolResult(boolean success, int errorCode, String errorMessage, Intent response) {

                }
            });
        } catch (Exception e) {
            // Any failure while building or launching, including one from the account lookup, is
            // only printed.
            e.printStackTrace();
        }

    }

    /**
     * Looks up the account matching the kit's long user id, falling back to the current account
     * when none is found.
     */
    private static Account getAccount(YWIMKit kit) {
        String userId = kit.getUserContext().getLongUserId();
        Account temp = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        if (temp != null) {
            return temp;
        }
        return (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
    }

    /**
     * Same flow as sendProductCard, but opens companyCard.js.
     */
    public static void sendCompanyCard(YWIMKit kit, String targetLoginId) {
        Account account = getAccount(kit);

        try {
            JSONObject urlJso = new JSONObject();
            urlJso.put("appkey", "YOUR_APP_KEY");
            JSONObject pageJso = new JSONObject();
            pageJso.put("url", "qap:///companyCard.js");
            pageJso.put("default", Boolean.TRUE);
            urlJso.put("page", pageJso);

            JSONObject extraDataJso = new JSONObject();
            extraDataJso.put("selfLoginId", account.getNick());
            extraDataJso.put("targetLoginId", targetLoginId);
            extraDataJso.put("type", 1);
            urlJso.put("extraData", extraDataJso);

            Uri uri = UniformUri.buildProtocolUri("openPlugin", urlJso.toString(), "im_plugin");
            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, account.getUserId(), new OnProtocolResultListener() {
                @Override
                public void onProtocolResult(boolean success, int errorCode, String errorMessage, Intent response) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows a dialog with a single confirm button whose click handler does nothing else.
     */
    public static void showUnsupportedOrder(Context context) {
        new WxAlertDialog.Builder(context)
                .setMessage(context.getString(R.string.unsupported_tips_order))
                .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Shows the unsupported-business-card text as a toast through IMNotificationUtils.
     */
    public static void showUnsupportedCard(Context context) {
        IMNotificationUtils.getInstance().showToast(context, context.getString(R.string.unsupported_tips_business_card));
    }

    /**
     * 启动插件
     */
    public static void startPlugin(YWIMKit kit, String appKey, String targetLoginId, String pageUrl) {

        // A null kit or a blank appKey makes this a no-op, and nothing is launched.
        if(kit == null || StringUtils.isBlank(appKey)) {
            return;
        }
        Account account = getAccount(kit);

        try {
            JSONObject urlJso = new JSONObject();
            urlJso.put("appkey", appKey);
            JSONObject pageJso = new JSONObject();
            // pageUrl is passed unchanged and is not checked for blank.
            pageJso.put("url", pageUrl);
            pageJso.put("default", Boolean.TRUE);
            urlJso.put("page", pageJso);

            JSONObject extraDataJso = new JSONObject();
            extraDataJso.put("selfLoginId", account.getNick());
            extraDataJso.put("targetLoginId", targetLoginId);
            // Unlike the card helpers, extraData carries a fixed source page and spm instead of
            // "type".
            extraDataJso.put("fromPage", "Page_onesession");
            extraDataJso.put("fromPageSpm", "a21ah.8227808");
            urlJso.put("extraData", extraDataJso);

            Uri uri = UniformUri.buildProtocolUri("openPlugin", urlJso.toString(), "im_plugin");
            // No result listener is given, so the outcome is not observed here.
            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, account.getUserId(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
