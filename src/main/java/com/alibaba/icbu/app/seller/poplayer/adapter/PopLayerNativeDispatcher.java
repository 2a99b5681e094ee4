/*
 * Handles pop-layer requests whose URL points at native code instead of web content. It resolves
 * the URL from the config item, or from its JSON params, and accepts only scheme "poplayer" with
 * host "native". The first path segment then picks one of three native pops: the app rating
 * dialog, the leads dialog, or the business rating bottom sheet. The two rating actions check
 * their rules on a background task and report onPop, onPopDismiss or onPopError through the
 * callback once done. The boolean result only says whether the request was taken over. Manually
 * triggered requests skip most display rules.
 */
package com.alibaba.icbu.app.seller.poplayer.adapter;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.poplayer.view.handler.IPopLayerNativeCallback;
import com.alibaba.icbu.alisupplier.poplayer.view.handler.IPopLayerNativeDispatcher;
import com.alibaba.icbu.app.seller.helper.dialog.LeadsPopupWindowHelper;
import com.alibaba.icbu.app.seller.helper.dialog.RateBottomSheetDialog;
import com.alibaba.icbu.app.seller.helper.dialog.RateDialogHelper;
import com.alibaba.icbu.app.seller.helper.dialog.rating.BizRateCheckResult;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;

import java.net.URLDecoder;

public class PopLayerNativeDispatcher implements IPopLayerNativeDispatcher {
    /**
     * native 控制类型：拉起系统评分弹窗
     */
    public static final String ACTION_OPEN_RATE = "openAppRate";
    /**
     * Action name for the leads dialog.
     */
    public static final String ACTION_OPEN_LEADS = "openLeads";
    /**
     * Action name for the business rating bottom sheet, which only shows under the Chinese default
     * language.
     */
    public static final String ACTION_BIZ_RATE = "openBizRate";

    private static final String TAG = "PopLayerNativeDispatcher";

    /**
     * Returns true when this dispatcher has taken over the request, or for the rating actions has
     * started its checks. False tells the caller the request was not handled here.
     */
    @Override
    public boolean handleEvent(HuDongPopRequest hudongRequest, IPopLayerNativeCallback callback) {
        if (hudongRequest == null) {
            return false;
        }

        BaseConfigItem configItem = hudongRequest.getConfigItem();
        // event source 3 marks a manually triggered pop
        boolean manual = 3 == hudongRequest.getEvent().source;
        try {
            final String paramStr = hudongRequest.getConfigItem().params;
            JSONObject jsonParams = null;
            if (!TextUtils.isEmpty(paramStr)) {
                jsonParams = JSON.parseObject(paramStr);
            }
            if (configItem != null) {
                String url = configItem.url;
                // The config item's own url wins; the "url" field in the JSON params is used only
                // when that is empty.
                if (TextUtils.isEmpty(url) && jsonParams != null) {
                    url = jsonParams.getString("url");
                }

                if (!TextUtils.isEmpty(url)) {
                    // The url is URL-decoded before parsing, so an encoded form such as
                    // "poplayer%3A%2F%2Fnative%2FopenAppRate" still matches scheme and host.
                    final Uri uri = Uri.parse(URLDecoder.decode(url, "utf-8"));

                    if (uri == null || !"native".equals(uri.getHost()) || !"poplayer".equals(uri.getScheme())) {
                        return false;
                    }

                    String path = uri.getPath();
                    if (TextUtils.isEmpty(path)) {
                        return false;
                    }
                    String[] params = path.split("/");

                    if (params.length > 1) {
                        TrackMap trackMap = new TrackMap().addMap("type", "native").addMap("uuid", configItem.uuid)
                                .addMap("uri", configItem.uri);
                        if (jsonParams != null) {
                            trackMap.addMap("params", jsonParams.toJSONString());
                        }
                        // Every native request with an action segment is tracked before dispatch,
                        // including unknown actions that end up returning false.
                        BusinessTrackInterface.getInstance().onCustomEvent("Poplayer", "Poplayer_native", trackMap);
                        String action = params[1];
                        switch (action) {
                            case ACTION_OPEN_RATE:
                                final boolean finalManual = manual;
                                // The rule check runs as an async task bound to the attached
                                // activity. Showing the dialog and calling back happen in success.
                                Async.on(hudongRequest.getAttachActivity(), () -> {
                                    if (finalManual || RateDialogHelper.checkAppRate(hudongRequest.getAttachActivity())) {
                                        return true;
                                    }
                                    return false;
                                }).success(checkResult -> {
                                    // onPop is reported right after showAppRateDialog is called;
                                    // dismissal comes later through the dismiss listener.
                                    if (checkResult) {
                                        RateDialogHelper
                                            .showAppRateDialog(hudongRequest.getAttachActivity(), (di, which) -> {

                                                }, di -> {
                                                    callback.onPopDismiss("openAppRate manual dismiss");
                                                },
                                                hudongRequest.getConfigItem().uri);
                                        callback.onPop();
                                    } else {
                                        callback.onPopError("openAppRate rule check failed");
                                    }
                                }).fireAsync();

                                // True is returned at once. Whether the dialog actually appears is
                                // reported later through the callback.
                                return true;
                            case ACTION_OPEN_LEADS:
                                // The leads path runs synchronously. When it is neither manual nor
                                // due, it returns false without calling the callback.
                                if (manual || LeadsPopupWindowHelper.needShow()) {
                                    LeadsPopupWindowHelper.getInstance().showLeadsDialog(
                                        hudongRequest.getAttachActivity(),
                                        hudongRequest.getEvent().uri,
                                        () -> callback.onPopDismiss("openLeads manual dismiss"),
                                        manual);
                                    callback.onPop();
                                    return true;
                                }
                                return false;
                            case ACTION_BIZ_RATE:
                                final boolean finalManual2 = manual;
                                Async.on(hudongRequest.getAttachActivity(), () -> {
                                    // Any default language other than Chinese gives null, which is
                                    // reported as a failed rule check.
                                    if (!LanguageCode.ZH.equalLang(LanguageHelper.getInstance().getDefaultLang())) {
                                        //当前语言不支持
                                        return null;
                                    }

                                    // The check parameters are read from the decoded native URI.
                                    BizRateCheckResult result = BizRateCheckResult.parseBizRateCheckResult(uri);
                                    if (result == null) {
                                        return null;
                                    }

                                    // A "DAI" source must pass checkFreq even on a manual trigger.
                                    // A manual non-DAI request shows without checks. Otherwise the
                                    // normal interval decides.
                                    if ("DAI".equals(result.source) || finalManual2) {
                                        if ("DAI".equals(result.source) && !RateBottomSheetDialog.checkFreq(result)) {
                                            return null;
                                        }
                                        return result;
                                    } else {
                                        if (RateBottomSheetDialog.needShow(result.normalInterval)) {
                                            return result;
                                        }
                                    }

                                    return null;
                                }).success(checkResult -> {
                                    if (checkResult != null) {
                                        Dialog dialog = new RateBottomSheetDialog(
                                            hudongRequest.getAttachActivity(),
                                            hudongRequest.getEvent().curPage,
                                            checkResult,
                                            new RateBottomSheetDialog.IBizRateDialogCallback() {
                                                @Override
                                                public void dismiss() {
                                                    callback.onPopDismiss("openBizRate manual dismiss");
                                                }

                                                @Override
                                                public void onAction() {
                                                    callback.onPopAction("submit rate", null);
                                                }
                                            });
                                        // If show throws, the failure goes to onPopError and onPop
                                        // is skipped.
                                        try {
                                            dialog.show();
                                            callback.onPop();
                                        } catch (Exception e) {
                                            callback.onPopError("openBizRate show failed");
                                        }
                                    } else {
                                        callback.onPopError("openBizRate rule check failed");
                                    }
                                }).fireAsync();
                                // True is returned as soon as the check is scheduled, just as for
                                // the app rating action.
                                return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including a bad URL encoding or invalid JSON params, is reported to the
            // callback, and the method then falls through to return false.
            callback.onPopError(e.getMessage());
        }
        // Reached for unknown actions, a path with no segment after the slash, or no usable URL.
        return false;
    }
}
