/*
 * Routes issue-report and feedback requests either to the report dialog or to a feedback plugin
 * page, using one instance created in the static block. startIssuesReportActivity opens the dialog
 * only when the foreground account's shake-report setting is on and the last open was at least 500
 * ms earlier, and it stores each successful open time in global preferences. The open*Plugin
 * methods build JSON parameters and either dispatch an openPlugin protocol URI or start a QAP page
 * on a background job. saveScreenshotAndOpenFeedBack saves a screenshot first and then calls
 * openFeedbackPlugin, and the nested MyService forwards the IssuesReportService interface to the
 * singleton.
 */
package com.taobao.daldafen.controller.mine;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.issue.IssuesReportService;
import com.alibaba.icbu.alisupplier.bizbase.base.settings.SettingManager;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginPackageManager;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QNPageStartHelper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.plugin.packages.QAPPackageManager;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.common.notification.DiagnoseHelperMN;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.ui.mine.IssuesReportDialogActivity;
import com.taobao.top.android.TrackConstants;

public class IssuesReportController {
    
    /**
     * Holds the per-account shake-report flag, keyed by long nick; getShakeReport reads it and
     * setShakeReport writes it.
     */
    SettingManager settingManager = new SettingManager();
    private static final String TAG = "IssuesReportController";
    private static IssuesReportController instance;
    private AccountManager mAccountManager = AccountManager.getInstance();
    UniformUriExecutor mUniformUriExecuteHelperLazy = UniformUriExecutor.create();
    protected PluginPackageManager mPluginPackageManager = PluginPackageManager.getInstance();

    static {
        ReportUtil.by(1058099392);
        // The instance is created eagerly when the class loads, so getInstance returns the same
        // object on every call. The private constructor prevents any other instance.
        instance = new IssuesReportController();
    }

    private IssuesReportController() {
    }

    public static IssuesReportController getInstance() {
        return instance;
    }

    public void startIssuesReportActivity(String activityName, String pageName,String pluginName, String appKey ) {
        // The stored time defaults to 0, so the first call ever made passes the 500 ms check
        // because the current time minus 0 is far larger.
        long preTime = PriviVel.global().getLong("cache_time_open_report", 0);
        long curTime = System.currentTimeMillis();
        // ignore a second open within 500 ms
        if (curTime - preTime < 500L) {
            return;
        }
        if(getShakeReport()){
            LogUtil.d(TAG, "start report..."+activityName+", "+pageName);
            IssuesReportDialogActivity.start(AppContext.getInstance().getContext(),mAccountManager.getForeAccountLongNick(),activityName,pageName,pluginName, appKey);
            // The timestamp is written only after the dialog is started. A call rejected because
            // shake-report is off therefore does not restart the debounce window.
            PriviVel.global().putLong("cache_time_open_report", System.currentTimeMillis());
        }
    }

    /**
     * Returns the last diagnose result size only when auto-diagnose is on and the login is not an
     * enterprise login; otherwise it returns 0.
     */
    public int getDiagnoseResultSize() {
        if (DiagnoseHelperMN.getInstance().isAutoDiagnose() && !Utils.isEnterpriseLogin()) {
            return DiagnoseHelperMN.getInstance().getLastDiagnoseResultSize(false);
        }
        return 0;
    }

    public boolean getShakeReport() {
        try {
            return settingManager.getShakeReport(mAccountManager.getForeAccountLongNick());
        }
        catch (Exception e) {
            LogUtil.e(TAG,"getShakeReport failed:",e);
            return false;
        }
    }

    public void setShakeReport(String longNick, boolean enable) {
        settingManager.setShakeReport(longNick, enable);
    }

    public void openIssuesReport(String pluginName){
        Account account = mAccountManager.getForeAccount();
        // With no foreground account, nothing opens at all, and not even the shake feedback
        // fallback is tried.
        if (account == null) {
            return;
        }
        // The long-nick check selects between two plugin appkeys. Users that fail it go through
        // openShakeFeedbackPlugin, which also adds a feedback_source entry.
        if(UserNickHelper.isCnAliChnUserId(account.getLongNick())){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appkey", "23352413");
            if (StringUtils.isNotBlank(pluginName)){
                JSONObject extraObject = new JSONObject();
                extraObject.put("feedback_plugin", pluginName);
                // extraData is stored as a JSON string, not as a nested object. For example,
                // pluginName "foo" gives extraData "{\"feedback_plugin\":\"foo\"}". A null or
                // blank pluginName leaves extraData out entirely.
                jsonObject.put("extraData", extraObject.toString());
            }
            // The URI carries the action openPlugin, the serialized JSON and the source
            // "qn.issuesReport". It is executed with the foreground user id and a null final
            // argument.
            Uri uri = UniformUri.buildProtocolUri("openPlugin", jsonObject.toJSONString(), "qn.issuesReport");
            mUniformUriExecuteHelperLazy.execute(uri, UniformCallerOrigin.QN,  mAccountManager.getForeAccountUserId(), null);
        }else {
            openShakeFeedbackPlugin(pluginName);
        }
    }

    public void openShakeFeedbackPlugin(String pluginName) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appkey", "21661765");
        if (StringUtils.isNotBlank(pluginName)){
            JSONObject extraObject = new JSONObject();
            extraObject.put("feedback_plugin", pluginName);
            // feedback_source is taken from the shake string resource, so every caller of this
            // method is reported as a shake entry.
            extraObject.put("feedback_source", AppContext.getInstance().getContext().getString(R.string.issues_report_shake));
            jsonObject.put("extraData", extraObject.toString());
        }
        Uri uri = UniformUri.buildProtocolUri("openPlugin", jsonObject.toJSONString(), "qn.issuesReport");
        mUniformUriExecuteHelperLazy.execute(uri, UniformCallerOrigin.QN,  mAccountManager.getForeAccountUserId(), null);
    }

    public void openFeedbackPlugin(final String activityName, final String imagePath,
                                   final String feedbackSource, final String pluginName, final String appKey,
                                   final String commentAppKey) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                Account account = mAccountManager.getCurrentAccount();
                QAPApp qapApp;
                Long appId;
                if(AccountHelper.isIcbuAccount(account)){
                    // The account type decides which app id is both queried here and set on the
                    // page intent: 11726 or 11146.
                    qapApp = QAPAppManager.getInstance().queryApp(account.getLongNick(), "11726");
                    appId = 11726L;
                }else {
                    qapApp = QAPAppManager.getInstance().queryApp(account.getLongNick(), "11146");
                    appId = 11146L;
                }
                // The assets package is deployed only when the app is found, but the page is
                // started either way.
                if (qapApp != null) {
                    QAPPackageManager.getInstance().deployAssetsPackage(qapApp);
                }
                QAPAppPageIntent qapAppPageIntent = new QAPAppPageIntent(4);
                qapAppPageIntent.setSpaceId(account.getLongNick());
                qapAppPageIntent.setAppId(String.valueOf(appId));
                qapAppPageIntent.setAppKey(appKey);
                // activityName becomes the page capability, and appKey is used both as the
                // intent's app key and as the cfs_101733 parameter.
                qapAppPageIntent.setCapability(activityName);
                JSONObject jsonObject = new JSONObject();
                // Arguments map to fixed parameter keys by position. feedbackSource, pluginName,
                // appKey and commentAppKey fill cfs_101516, cfs_101517, cfs_101733 and cfs_102460
                // in that order, whatever names the callers give them.
                jsonObject.put("cfs_101516", feedbackSource);
                jsonObject.put("cfs_101517", pluginName);
                jsonObject.put("cfs_101733", appKey);
                jsonObject.put("cfs_102460", commentAppKey);
                jsonObject.put("img_path", imagePath);
                jsonObject.put(TrackConstants.ISV_TRACK_FROM_KEY, TrackConstants.ISV_TRACK_FROM_VALUE);
                // The version and ttid values are read from ConfigManager at the moment the job
                // runs, not when the method is called.
                jsonObject.put(TrackConstants.ISV_TRACK_VERSION_KEY,
                        ConfigManager.getInstance().getString("VERSION_NAME"));
                jsonObject.put("ttid",ConfigManager.getInstance().getString("APP_TTID"));
                Bundle bundle = new Bundle();
                bundle.putBoolean("need_sso", false);//插件不使用sso
                qapAppPageIntent.setArgumentsBundle(bundle);
                qapAppPageIntent.setPageParams(jsonObject);
                QNPageStartHelper.start(AppContext.getInstance().getContext(), qapAppPageIntent);
            }
        }, "IssuesReport", false);
    }

    /**
     * Saving runs on a background thread, and openFeedbackPlugin then posts a second job. The
     * bitmap is written under /daldafen/issues/ with a limit of 1048576 (1024 × 1024). The returned
     * path is passed on unchecked.
     */
    public void saveScreenshotAndOpenFeedBack(final String activityName,final Bitmap screenshotBitmap, final String pluginName, final String categoryName, final String appKey) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String feedbackScreenShotDir = "/daldafen/issues/";
                // The saved path is logged and then forwarded as img_path. The feedback source is
                // fixed to the shake string resource.
                String imagePath = CameraImageHelper.saveBitmapWithLimit(screenshotBitmap, feedbackScreenShotDir, ".jpg", 1048576);
                LogUtil.d(TAG, "shake report...save img: " + imagePath);
                // The arguments shift by position: categoryName fills openFeedbackPlugin's appKey
                // slot, and appKey fills its commentAppKey slot.
                openFeedbackPlugin(activityName, imagePath, AppContext.getInstance().getContext().getString(R.string.issues_report_shake), pluginName, categoryName, appKey);
            }
        }, "saveScreenshotAndOpenFeedBack", false);
    }

    /**
     * Deletes the screenshot directory on a background job, but only when more than 5000 ms have
     * passed since the last successful deletion. Because the default time is 0, the first call
     * always attempts the delete.
     */
    public void cleanupIssuesScreenshots() {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                long preTime = PriviVel.global().getLong("time_issues_screenshot", 0);
                long curTime = System.currentTimeMillis();
                if (curTime - preTime > 5000L) {
                    String feedbackScreenShotDir = "/daldafen/issues/";
                    boolean succeed = CameraImageHelper.deleteDir(feedbackScreenShotDir);
                    LogUtil.d(TAG, "shake report...delete img: " + succeed);
                    // The time is recorded only on success, so after a failed delete the next call
                    // tries again instead of waiting 5 seconds.
                    if(succeed){
                        PriviVel.global().putLong("time_issues_screenshot", System.currentTimeMillis());
                    }
                }
            }
        }, "deleteIssuesScreenshot", false);
    }

    /**
     * Adapts IssuesReportService to the singleton, and each implemented method delegates to the
     * matching controller method.
     */
    public static class MyService implements IssuesReportService {

        static {
            ReportUtil.by(1728528485);
            ReportUtil.by(1434327318);
        }

        @Override
        public void startIssuesReportActivity(final String activityName, final String pageName,final String pluginName, final String appKey) {
            IssuesReportController.getInstance().startIssuesReportActivity(activityName, pageName, pluginName, appKey);
        }

        @Override
        public boolean getShakeReport() {
            return IssuesReportController.getInstance().getShakeReport();
        }


        @Override
        public void saveScreenshotAndOpenFeedBack(String activityName, Bitmap bitmap, String pluginName, String appKey, String commentAppKey) {
            // The parameters pass through positionally, so MyService's appKey lands in the
            // controller's categoryName slot and commentAppKey lands in its appKey slot.
            IssuesReportController.getInstance().saveScreenshotAndOpenFeedBack(activityName, bitmap, pluginName, appKey, commentAppKey);
        }

        @Override
        public void uploadFeedbackAttachment(long packageId) {

        }
        /*
         * @param shakeImagePath 反馈页面显示的文件路径
         * @param feedbackSource 是摇一摇入口还是即刻反馈反馈入口
         * */
        @Override
        public void openFeedbackPlugin(final String activityName, String shakeImagePath,String feedbackSource, final String pluginName,final String category, final String appKey) {
            // category and appKey arrive in openFeedbackPlugin's appKey and commentAppKey
            // positions, so they become cfs_101733 and cfs_102460.
            IssuesReportController.getInstance().openFeedbackPlugin(activityName, shakeImagePath, feedbackSource, pluginName, category, appKey);
        }
    }
}
