/*
 * Builds and opens web content for protocol requests. When msg_id is present and an account
 * exists, openWebsite opens a message detail page whose url is a configured host plus session,
 * user id and all args. Otherwise it uses the decoded url argument. Plain urls go to a weex
 * processor when isWeexUrl finds wh_weex true and a visible activity can run it, and fall back to
 * the H5 plugin activity. The result counts as a success whenever a url was produced, whichever
 * page was started.
 */
package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.CustomH5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.debug.QAPURIProcessor;
import com.alibaba.icbu.iwb.extension.debug.QAPURIProcessorFactory;
import com.taobao.login4android.Login;

public class ProtocolUtils {
    /**
     * Opens a message detail page when msg_id is given, otherwise the decoded url
     * as a weex page or in the H5 container.
     */
    public static BizResult<Void> openWebsite(ProtocolParams extraParams, boolean checkSantao) {

        BizResult<Void> result = new BizResult<Void>();

        String urlStr = null;
        String hashStr = null;
        String msgId = extraParams.args.get("msg_id");
        String urlFromProtocol = extraParams.args.get("url");
        String pageName = extraParams.args.get("page_name");
        // landscape and pull_to_refresh are off unless set to exactly "1"; the title bar shows by
        // default and only "0" hides it.
        boolean isLandscape = StringUtils.equals(extraParams.args.get("landscape"), "1");
        boolean isTitleBarVisible = !StringUtils.equals(extraParams.args.get("title_bar_visible"), "0");
        boolean isPullToRefresh = StringUtils.equals(extraParams.args.get("pull_to_refresh"), "1");
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(extraParams.metaData.userId);

        boolean useMsgDetail = false;

        // msg_id without an account leaves urlStr null, so the call fails with the empty-url
        // message even if a url arg is present.
        if (StringUtils.isEmpty(msgId)) {
            if (!StringUtils.isEmpty(urlFromProtocol)) {
                urlStr = Uri.decode(urlFromProtocol);
            } else {
                urlStr = null;
            }
        } else {
            if (null != account) {
                // ICBU accounts use their own configured host; the host is used as it is and
                // parameters follow with &, so the configured value must already contain a query.
                String hostStr = AccountHelper.isIcbuAccount(account) ?
                        ConfigManager.getInstance().getString("URL_MSG_VIEW_DETAILS_ICBU") :
                        ConfigManager.getInstance().getString("URL_MSG_VIEW_DETAILS");

                StringBuilder bodyBuilder = new StringBuilder(hostStr);
                // Example: host H, sid S and user 42 give H&session=S&user_id=42 before the args.
                bodyBuilder.append("&session=").append(account.getMtopSid()).append("&user_id=").append(account.getUserId());

                String hashKeyValue = null;
                boolean isFirst = true;

                // the first parameter whose value contains '#' is appended last
                for (String paramKey: extraParams.args.keySet()) {
                    // Every arg, msg_id and url included, is appended without encoding; args b=x#y
                    // then a=1, iterated in that order, yield ...&a=1&b=x#y, which keeps the
                    // fragment last.
                    String paramValue = extraParams.args.get(paramKey);
                    if(isFirst && StringUtils.contains(paramValue, "#")) {
                        hashKeyValue = paramValue;
                        hashStr = paramKey;
                        isFirst = false;
                        continue;
                    }
                    bodyBuilder.append("&").append(paramKey).append("=").append(paramValue);
                }

                if (StringUtils.isNotBlank(hashStr) && StringUtils.isNotBlank(hashKeyValue)) {
                    bodyBuilder.append("&").append(hashStr).append("=").append(hashKeyValue);
                }

                urlStr = bodyBuilder.toString();
                useMsgDetail = true;
            }
        }

        if (urlStr != null) {

            // The message detail page receives the built url together with msg_id and the user id.
            if (useMsgDetail) {
                Bundle bundle = new Bundle();
                bundle.putLong("key_user_id", extraParams.metaData.userId);
                bundle.putString("msg_id", msgId);
                bundle.putString("url", urlStr);
                UIPageRouter.startActivity(AppContext.getInstance().getContext(), "circle_msg_detail", bundle);
            } else {
                boolean handled = false;

                // A weex url counts as handled only if a top visible activity exists, the factory
                // returns a processor and process does not throw; any miss falls back to the H5
                // container.
                if(isWeexUrl(urlStr)){
                    Activity activity = AppVisibleManager.getInstance().getTopVisibleActivity();
                    if(activity != null){
                        QAPURIProcessor processor = new QAPURIProcessorFactory().create(Login.getNick(), activity, urlStr);
                        if(processor != null){
                            try {
                                processor.process();
                                handled = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (!handled) {
                    // The santao flag is true only when the caller asked for the check and
                    // Utils.isSanTaoURL accepts the url.
                    CustomH5PluginActivity.start(AppContext.getInstance().getContext(),
                            account, pageName, checkSantao && Utils.isSanTaoURL(urlStr), urlStr, isTitleBarVisible, isLandscape, isPullToRefresh);
                }
            }
            // Success only means a url was built and a page start was attempted.
            result.setSuccess(true);
        } else {
            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.protocol_utils_openwebsite_url_is_empty_please_check));
        }

        return result;
    }


    /**
     * True only for a non-empty url whose wh_weex parameter reads as true;
     * getBooleanQueryParameter treats "false" and "0" as false and a missing parameter as the
     * default false.
     */
    private static boolean isWeexUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        return uri.getBooleanQueryParameter("wh_weex", false);
    }
}
