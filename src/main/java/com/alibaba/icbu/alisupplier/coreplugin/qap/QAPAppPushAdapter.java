/*
 * Recovers from a failed attempt to open a QAP plugin page. When the app or its package is not
 * found, it refreshes that plugin once and restarts the page, showing a delayed progress dialog
 * while it works. A second failure for the same app key, a refresh that throws, or any other error
 * code makes it downgrade through PluginBizManager and report a troubleshooting record. A static
 * LRU cache remembers which app keys have already had their one retry, and all instances share it.
 * It also passes downgrade info through and picks the main-process container activity for apps
 * that must run in the main thread.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.LruCache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginBizManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.QAPDowngradeConfigListener;
import com.alibaba.icbu.alisupplier.coreplugin.controller.QAPController;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPMainProcessActivity;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QNPageStartHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.adapter.IQAPAppPushAdapter;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.taobao.qui.component.CoProgressDialog;

public class QAPAppPushAdapter implements IQAPAppPushAdapter {

    private String mTAG = "QAPAppPushAdapter";
    /**
     * Created lazily on the main thread by the progress runnable and reused on later errors. It
     * keeps the context from its first creation even when a later call passes a different context.
     */
    private CoProgressDialog dialog;

    private IAccountBehalf accountManager;
    private QAPController qapController;
    /**
     * App keys that have already been retried, limited to 5 entries. This adapter only ever stores
     * true here. Once a key is present, the next not-found error for it downgrades without another
     * retry. If more than five apps fail, the least recently used key is evicted, and that app
     * becomes eligible for a retry again.
     */
    private static LruCache<String, Boolean> retryRefreshPlugins = new LruCache<>(5);

    public QAPAppPushAdapter() {
        accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
        qapController = new QAPController();
    }

    @Override
    public void onErrorWhenAppPush(Context context, QAPAppPageIntent qapAppPageIntent,
                                   String errorCode, String errorMsg) {
        // The handler uses the main looper, so the dialog is created and shown on the UI thread no
        // matter which thread reports the error.
        Handler handler = new Handler(Looper.getMainLooper());
        String appKey = qapAppPageIntent.getAppId();

        // Null means this app key has never been retried, or its entry has been evicted.
        Boolean retryRefresh = retryRefreshPlugins.get(appKey);

        // The runnable is posted with a 100 ms delay. If the refresh finishes and removeCallbacks
        // runs before it fires, no dialog ever appears. If it has already fired, the dialog is
        // dismissed afterwards.
        Runnable showProgressRunnable = new Runnable() {
            @Override
            public void run() {
                if (null == dialog) {
                    dialog = new CoProgressDialog(context);
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        };

        // Switching on a String throws NullPointerException when errorCode is null, so callers
        // must always supply a code.
        switch (errorCode) {
            case "ERROR_APP_NOT_FOUND":
                LogUtil.e(mTAG, "--->找不到相关的插件！是否已经尝试重新注册：" + retryRefresh);
                // A retry has already happened for this app key, so the app is downgraded now
                // instead of refreshing again in a loop.
                if (retryRefresh != null && retryRefresh == true) {
                    onException(qapAppPageIntent, "onAppNotFoundWhenStartPage", "appNotFound");
                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                    bridgeResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.qapcallback_activity_plugin_not_found));
                    QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                            qapAppPageIntent.getUuid(),
                            AppContext.getInstance().getContext().getString(R.string.circles_video_downgrade_judgment),
                            false,
                            bridgeResult.getResult()
                    );
                    break;
                }
                // The progress dialog is only scheduled when the caller passed an Activity,
                // because a dialog needs an activity window.
                if (context instanceof Activity) {
                    handler.postDelayed(showProgressRunnable, 100);
                }
                // The first failure is reported as QAP_APP_FAIL before the retry starts. Only the
                // downgrade paths use QAP_DOWNGRADE_EXCEPTION.
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode("QAP_APP_FAIL");
                bridgeResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.qapcallback_activity_plugin_not_found));
                QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                        qapAppPageIntent.getUuid(),
                        AppContext.getInstance().getContext().getString(R.string.home_controller_page_open),
                        false,
                        bridgeResult.getResult()
                );
                // The retry is marked before the refresh. If the refresh throws, or the restarted
                // page hits the same error again, the next call takes the downgrade branch instead
                // of retrying without end.
                retryRefreshPlugins.put(appKey, true);

                // The account is looked up by the page's space id. Its getUserId call sits inside
                // the try, so a null account raises an exception that is caught and leads to a
                // downgrade.
                IAccount account = accountManager.getAccount(qapAppPageIntent.getSpaceId());

                try {
                    // After the plugin is refreshed, the page is started again with the
                    // application context. That new start may call back into this method, where
                    // the cached flag decides the outcome.
                    qapController.refreshPlugin(account.getUserId(), appKey);
                    handler.removeCallbacks(showProgressRunnable);

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    QNPageStartHelper.start(AppContext.getInstance().getContext(), qapAppPageIntent);
                } catch (Exception e) {
                    handler.removeCallbacks(showProgressRunnable);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    LogUtil.e(mTAG, "Retry refresh QAP failed : " + qapAppPageIntent + e.getMessage());
                    onException(qapAppPageIntent, "onAppNotFoundWhenStartPage", "appNotFound");
                    BridgeResult bridgeResult1 = new BridgeResult();
                    bridgeResult1.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                    bridgeResult1.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.qapcallback_activity_plugin_not_found));
                    QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                            qapAppPageIntent.getUuid(),
                            AppContext.getInstance().getContext().getString(R.string.circles_video_downgrade_judgment),
                            false,
                            bridgeResult1.getResult()
                    );
                }
                break;
            // This case follows the same flow as a missing app but calls refreshQAPPlugin and
            // reports a package-parse message. It shares the retry cache, so a retry made for
            // either error on an app key counts for both.
            case "ERROR_PACKAGE_NOT_FOUND":
                LogUtil.e(mTAG, "--->找不到相关的插件！是否已经尝试重新注册：" + retryRefresh);
                if (retryRefresh != null && retryRefresh == true) {
                    onException(qapAppPageIntent, "onPackageNotFoundWhenStartPage", "packageNotFound");
                    BridgeResult bridgeResult2 = new BridgeResult();
                    bridgeResult2.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                    bridgeResult2.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.circles_video_failed_to_parse_offline_packet));
                    QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                            qapAppPageIntent.getUuid(),
                            AppContext.getInstance().getContext().getString(R.string.circles_video_downgrade_judgment),
                            false,
                            bridgeResult2.getResult()
                    );
                    break;
                }

                if (context instanceof Activity) {
                    handler.postDelayed(showProgressRunnable, 100);
                }
                BridgeResult bridgeResult2 = new BridgeResult();
                bridgeResult2.setErrorCode("QAP_PACKAGE_FAIL");
                bridgeResult2.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.circles_video_failed_to_parse_offline_packet));
                QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                        qapAppPageIntent.getUuid(),
                        AppContext.getInstance().getContext().getString(R.string.home_controller_page_open),
                        false,
                        bridgeResult2.getResult()
                );
                retryRefreshPlugins.put(appKey, true);

                IAccount account1 = accountManager.getAccount(qapAppPageIntent.getSpaceId());

                try {
                    qapController.refreshQAPPlugin(account1.getUserId(), appKey);
                    handler.removeCallbacks(showProgressRunnable);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    QNPageStartHelper.start(AppContext.getInstance().getContext(), qapAppPageIntent);
                } catch (Exception e) {
                    handler.removeCallbacks(showProgressRunnable);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    LogUtil.e(mTAG, "Retry refresh QAPPackage failed : " + qapAppPageIntent + e.getMessage());
                    onException(qapAppPageIntent, "onPackageNotFoundWhenStartPage", "packageNotFound");
                    BridgeResult bridgeResult3 = new BridgeResult();
                    bridgeResult3.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                    bridgeResult3.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.circles_video_failed_to_parse_offline_packet));
                    QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                            qapAppPageIntent.getUuid(),
                            AppContext.getInstance().getContext().getString(R.string.circles_video_downgrade_judgment),
                            false,
                            bridgeResult3.getResult()
                    );
                }
                break;
            // Every other error code downgrades at once, with no retry. The error info joins the
            // code and message with no separator, so code "X" with message "y" gives
            // "onErrorWhenStartPage Xy".
            default:
                onException(qapAppPageIntent, "onErrorWhenStartPage " + errorCode + errorMsg, "unknow: code" + errorCode + ", msg:" + errorMsg);
                BridgeResult bridgeResult3 = new BridgeResult();
                bridgeResult3.setErrorCode("QAP_DOWNGRADE_EXCEPTION");
                bridgeResult3.setErrorMsg(errorMsg);
                QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(
                        qapAppPageIntent.getUuid(),
                        AppContext.getInstance().getContext().getString(R.string.circles_video_downgrade_judgment),
                        false,
                        bridgeResult3.getResult()
                );
                break;
        }
    }

    /**
     * Delegates to the downgrade configuration for this app's space and app key. A null qapApp
     * throws here.
     */
    @Override
    public JSONArray getDowngradeInfo(QAPApp qapApp) {
        return QAPDowngradeConfigListener.getInstance().getDowngradeInfo(qapApp.getSpaceId(), qapApp.getAppKey());
    }

    @Override
    public Class<? extends Activity> getContainerClass(QAPApp qapApp) {
        if (qapApp == null) {
            return null;
        }
        if (PluginManager.getInstance().runInMainThread(qapApp.getAppKey())) {
            return QAPMainProcessActivity.class;
        } else {
            return null;
        }
    }

    /**
     * Every downgrade path funnels through here, and it always passes the application context
     * rather than the context of the caller.
     */
    private void onException(QAPAppPageIntent qapAppPageIntent, String errorInfo,
                             String extendInfo) {
        PluginBizManager.downgrade(AppContext.getInstance().getContext(), qapAppPageIntent, errorInfo, extendInfo);
    }

}
