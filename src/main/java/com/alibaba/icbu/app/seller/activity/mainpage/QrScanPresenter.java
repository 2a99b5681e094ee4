/*
 * Routes the text of a scanned QR code to the matching screen. handleQrResult first checks the
 * content against white and black substring lists taken from ParamsHelper and silently drops
 * blacklisted codes; all other content goes to onScanResult. onScanResult recognises app-open
 * links that carry a goto target and login links that carry a codeKey. It passes any other content
 * to handleScanUrl, which opens whitelisted web pages in the app, asks before opening other web
 * pages outside it, and routes non-web codes natively. If handleScanUrl throws, the raw text is
 * shown on a result screen instead.
 */
package com.alibaba.icbu.app.seller.activity.mainpage;

import android.alibaba.member.internal.MemberSupportInjection;
import android.alibaba.member.activity.ActivityAutoMemberSignIn;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.hotpatch.sdk.biz.BizHotpatch;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.qrcode.QRCodeResultActivity;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.icbu.app.seller.route.bean.RouteInfo;
import com.alibaba.icbu.app.seller.util.ParamsHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class QrScanPresenter {
    private Activity mActivity;
    private QrScanPresenter sQrScanPresenter;

    public QrScanPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Drops the activity reference held by the presenter.
     */
    public void destroy() {
        this.sQrScanPresenter = null;
        this.mActivity = null;
    }

    public void handleQrResult(String content) {
        // Only a "black" verdict stops processing; "white" and "other" are handled the same way
        // here.
        if (!checkResult(content).equalsIgnoreCase("black")) {
            onScanResult(content);
        }
    }

    // Params 1 hold the white list, params 2 the black list.
    private String checkResult(String content) {
        // Both lists are JSON arrays of substrings. The white list is checked first, so content
        // that matches both lists counts as white. For example, with white ["shop"] and black
        // ["shop/bad"], the content "x/shop/bad" returns "white".
        String whiteListJson = ParamsHelper.getInstance().getParams(1);
        String blackListJson = ParamsHelper.getInstance().getParams(2);
        try {
            JSONArray whiteArray = new JSONArray(whiteListJson);
            JSONArray blackArray = new JSONArray(blackListJson);
            for (int i = 0; i < whiteArray.length(); i++) {
                String whiteEntry = whiteArray.optString(i);
                // Matching is a plain, case-sensitive substring test on the whole scanned text.
                if (content.contains(whiteEntry)) {
                    return "white";
                }
            }
            for (int i = 0; i < blackArray.length(); i++) {
                String blackEntry = blackArray.optString(i);
                if (content.contains(blackEntry)) {
                    return "black";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "other";
    }

    protected void onScanResult(String content) {
        // Null or empty content does nothing.
        if (!TextUtils.isEmpty(content)) {
            // Each known prefix is accepted in its http and https form, and also after
            // GlobalConfig's domain mapping, so codes that point at a mapped domain are recognised
            // as well.
            if (content.startsWith("http://activities.alibaba.com/alibaba/app-open-or-download.php?goto=") || content.startsWith(GlobalConfig.getInstance().processUrlByDomainMapping("http://activities.alibaba.com/alibaba/app-open-or-download.php?goto=")) || content.startsWith("https://activities.alibaba.com/alibaba/app-open-or-download.php?goto=") || content.startsWith(GlobalConfig.getInstance().processUrlByDomainMapping("https://activities.alibaba.com/alibaba/app-open-or-download.php?goto="))) {
                // The goto query value selects the native target. Only values starting with
                // autoSignIn or profile are acted on; any other value ends here with no action.
                String gotoTarget = Uri.parse(content).getQueryParameter("goto");
                if (gotoTarget.startsWith("autoSignIn")) {
                    // The native jump needs an installed member hook that reports the feature as
                    // available for the current user. Otherwise a toast is shown and a failure
                    // event is recorded.
                    if ((MemberSupportInjection.sInstance.mMemberHook != null && MemberSupportInjection.sInstance.mMemberHook.isAutoSignInAvailableForCurrentUser())) {
                        // The goto value is appended to the app's own scheme, so a goto value of
                        // profile followed by a path becomes a native route with that same path.
                        AliSourcingSellerRouteImpl.getInstance().jumpNativeUrl(this.mActivity, "enalibaba://" + gotoTarget);
                        BusinessTrackInterface.getInstance().onClickEvent("Scan", "scansuccess", new TrackMap("ut5", "scanKey=login"));
                        MonitorTrackInterface.getInstance().sendCustomEvent("ScanQRCode", new TrackMap("content", content).addMap("result", "success"));
                        return;
                    }
                    Toast.makeText(this.mActivity, "alike account do not support this feature", Toast.LENGTH_SHORT).show();
                    MonitorTrackInterface.getInstance().sendCustomEvent("ScanQRCode", new TrackMap("content", content).addMap("result", "failure"));
                } else if (gotoTarget.startsWith("profile")) {
                    if ((MemberSupportInjection.sInstance.mMemberHook != null && MemberSupportInjection.sInstance.mMemberHook.isMemberProfilePageAvailableForCurrentUser())) {
                        AliSourcingSellerRouteImpl.getInstance().jumpNativeUrl(this.mActivity, "enalibaba://" + gotoTarget);
                        BusinessTrackInterface.getInstance().onClickEvent("Scan", "scansuccess", new TrackMap("ut5", "scanKey=businesscard"));
                        MonitorTrackInterface.getInstance().sendCustomEvent("ScanQRCode", new TrackMap("content", content).addMap("result", "success"));
                        return;
                    }
                    Toast.makeText(this.mActivity, "alike account do not support this feature", Toast.LENGTH_SHORT).show();
                    MonitorTrackInterface.getInstance().sendCustomEvent("ScanQRCode", new TrackMap("content", content).addMap("result", "failure"));
                }
            } else if (content.startsWith("https://m.alibaba.com/qr?codeKey=") || content.startsWith("http://m.alibaba.com/qr?codeKey=") || content.startsWith(GlobalConfig.getInstance().processUrlByDomainMapping("https://m.alibaba.com/qr?codeKey=")) || content.startsWith(GlobalConfig.getInstance().processUrlByDomainMapping("http://m.alibaba.com/qr?codeKey="))) {
                String codeKey = Uri.parse(content).getQueryParameter("codeKey");
                if (!TextUtils.isEmpty(codeKey)) {
                    Intent intent = new Intent(this.mActivity, ActivityAutoMemberSignIn.class);
                    intent.putExtra("codeKey", codeKey);
                    this.mActivity.startActivity(intent);
                    BusinessTrackInterface.getInstance().onClickEvent("Scan", "scansuccess", new TrackMap("ut5", "scanKey=login"));
                    MonitorTrackInterface.getInstance().sendCustomEvent("ScanQRCode", new TrackMap("content", content).addMap("result", "success"));
                    return;
                }
                try {
                    handleScanUrl(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    showResult(content);
                    MonitorTrackInterface.getInstance().sendCustomEvent("ScanQRCode", new TrackMap("content", content).addMap("result", "success"));
                }
            } else {
                // Content that matches no known prefix, plain text included, goes through the same
                // URL handling and fallback.
                try {
                    handleScanUrl(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    showResult(content);
                    MonitorTrackInterface.getInstance().sendCustomEvent("ScanQRCode", new TrackMap("content", content).addMap("result", "success"));
                }
            }
        }
    }

    protected void handleScanUrl(String url) {
        // In debug builds, web links that contain either weex marker open in the common web view
        // and skip the white list check below.
        if (SourcingBase.getInstance().getRuntimeContext().isDebug() && (url.startsWith("http://") || url.startsWith("https://"))) {
            if (url.contains("wh_weex") || url.contains("_wx_devtool")) {
                HybridInterface.getInstance().navToCommonWebView(this.mActivity, new HybridRequest(url, ""));
                return;
            }
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Whitelisted web links open inside the app's hybrid container, tracked under the
            // workbench page; any other web link needs the user's confirmation first.
            if (GlobalConfig.getInstance().isUrlInWhiteList(url)) {
                HybridFacade.getInstance().jump2Url(this.mActivity, url, null, new PageTrackInfo("workbench"));
            } else {
                showAlertDialog(url);
            }
        } else {
            // Failures of non-web codes are passed on to the caller.
            if (SourcingBase.getInstance().getRuntimeContext().isDebug() && url.contains("dynamicdeploy") && url.contains("url")) {
                BizHotpatch.getInstance().loadTestPatchInfo(url);
            } else {
                AliSupplierRoute.jump(this.mActivity, new RouteInfo(url), null);
            }
        }
        // Reached after every branch that does not throw, so the URL scan event is logged even
        // when only the confirmation dialog was shown.
        BusinessTrackInterface.getInstance().onClickEvent("Scan", "scansuccess", new TrackMap("ut5", "scanKey=URL"));
    }

    protected void showAlertDialog(final String url) {
        // No dialog is built once the activity is null or finishing.
        if (this.mActivity != null && !this.mActivity.isFinishing()) {
            new DialogConfirm(this.mActivity).title(R.string.scan_jump_url_alert_title).setTextContent(this.mActivity.getString(R.string.scan_jump_url_alert_message) + "\n" + url).setConfirmLabel(this.mActivity.getString(R.string.scan_jump_url_alert_ok)).setCancelLabel(this.mActivity.getString(R.string.common_cancel)).setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int i) {
                    // Only click code -1 opens the URL; any other code just closes the dialog.
                    if (i == -1) {
                        Uri uri = Uri.parse(url);
                        // ACTION_VIEW hands the URL to whatever app can view it. If starting that
                        // activity fails, for instance because no app matches, the exception is
                        // caught and only logged.
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        try {
                            QrScanPresenter.this.mActivity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).show();
        }
    }

    private void showResult(String content) {
        // The raw content is passed to the result screen under the returnCode extra, and the scan
        // is logged as text.
        Intent intent = new Intent(this.mActivity, QRCodeResultActivity.class);
        intent.putExtra("returnCode", content);
        this.mActivity.startActivity(intent);
        BusinessTrackInterface.getInstance().onClickEvent("Scan", "scansuccess", new TrackMap("ut5", "scanKey=text"));
    }
}
