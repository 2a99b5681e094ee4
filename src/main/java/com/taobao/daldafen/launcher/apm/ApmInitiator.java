/*
 * Sets up the APM performance monitor at launch. executeApmInit first initializes SendService and
 * builds the init parameter map. It then registers the view, page and launch process extensions
 * and sets the DynamicConstants and TBAPMConstants switches before calling the inherited init.
 * After init it installs a WebView progress adapter and page-visible percentages. The overridden
 * initExpendLauncher and initPage hooks add a data logger that discards messages and load the page
 * list configs. DEBUG_APM drives both Logger debug output and frame-data collection.
 */
package com.taobao.daldafen.launcher.apm;

import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LogUtil;
import android.app.Application;
import android.view.View;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.motu.tbrest.SendService;
import com.taobao.qianniu.launcher.apm.PageConfigList;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.adapter.common.TBAPMConstants;
import com.taobao.monitor.impl.common.DynamicConstants;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.data.AbsWebView;
import com.taobao.monitor.impl.data.WebViewProxy;
import com.taobao.monitor.impl.extension.ProcessExtensionManager;
import com.taobao.monitor.logger.DataLoggerUtils;
import com.taobao.monitor.logger.IDataLogger;
import com.taobao.monitor.logger.Logger;

import java.util.HashMap;

public class ApmInitiator extends OtherAppApmInitiator {

    /**
     * This one switch controls APM debugging: it goes to Logger.setDebug and to
     * DynamicConstants.needFrameData.
     */
    private static boolean DEBUG_APM = false;

    /**
     * Writes static flags read by the monitor. executeApmInit calls this before the inherited
     * init, so the flags are already set when init starts.
     */
    private void doDynamicConfigs() {

        DynamicConstants.needPageLoad = true;

        DynamicConstants.needWeex = false;
        DynamicConstants.needLauncher = true;
        DynamicConstants.needStartActivityTrace = false;

        DynamicConstants.needNewApm = true;

        DynamicConstants.needNetwork = true;

        DynamicConstants.needImage = false;

        // Frame data is collected only when DEBUG_APM is true.
        DynamicConstants.needFrameData = DEBUG_APM;

        TBAPMConstants.needTBExecutor = false;

        TBAPMConstants.needOrange = false;

        // SHADOW is used as the default page-visible algorithm, which agrees with
        // needShadowAlgorithm being enabled below.
        TBAPMConstants.defaultPageVisibleAlgorithm =
                PageVisibleAlgorithm.SHADOW;

        TBAPMConstants.needWindVane = true;

        DynamicConstants.needSpecificViewAreaAlgorithm = true;

        DynamicConstants.needShadowAlgorithm = true;

        DynamicConstants.needFragment = true;

        DynamicConstants.calculateFragmentOpt = true;

        DynamicConstants.needSaveMode = false;

        DynamicConstants.needPeriodicMemoryNotify = false;

        DynamicConstants.initPerformanceOpt = false;
    }

    /**
     * Builds the map passed to init. Identity values come from the AppContext singleton and fixed
     * strings, and the optional features listed here are all switched off.
     */
    private HashMap<String, Object> getApmInitParams(
            Application application,
            RuntimeContext runtimeContext, long launchStartTime) {

        HashMap<String, Object> apmInitParams = new HashMap<>();

        apmInitParams.put("deviceId", ApplicationUtil.getDeviceId
                (AppContext.getInstance().getContext()));
        apmInitParams.put("onlineAppKey", "YOUR_APP_KEY");
        apmInitParams.put("appVersion", AppContext.getInstance().getAppVersionName());
        apmInitParams.put("process", AppContext.getInstance().getProcessSimpleName());
        apmInitParams.put("appBuild", "103819194");
        apmInitParams.put("channel", "700159");

        apmInitParams.put("ttid", "");
        apmInitParams.put("appPatch", "");
        apmInitParams.put("needUCWebView", false);
        apmInitParams.put("needWrite2TLog", false);
        apmInitParams.put("needPeriodicMemoryNotify", false);
        apmInitParams.put("needApmSpeed", false);
        apmInitParams.put("needDatahub", false);

        // A launchStartTime of 0 is treated as absent, so the key is left out instead of passing
        // 0.
        if (launchStartTime != 0) {
            apmInitParams.put("launchStartTime", launchStartTime);
        }

        return apmInitParams;
    }

    private void initProcessExtension() {
        ProcessExtensionManager processExtensionManager =
                ProcessExtensionManager.getInstance();
        processExtensionManager.setViewProcessExtension(
                new ICBUViewProcessExtension());
        processExtensionManager.setPageProcessExtension(
                new ICBUPageProcessExtension());
        processExtensionManager.setLaunchProcessExtension(
                new ICBULaunchProcessExtension());

    }

    private void initTBReset(Application application,
                             RuntimeContext runtimeContext) {

        SendService sendService = SendService.getInstance();

        sendService.init(application, runtimeContext.getMtopAppkey() + "@android",
                runtimeContext.getMtopAppkey(), runtimeContext.getVersionName(),
                "700159",
                null);

        sendService.initBackgroundSend(application);

    }

    /**
     * Declared final so subclasses cannot change the order of these steps.
     */
    public final void executeApmInit(Application application,
                                     RuntimeContext runtimeContext, long launchStartTime) {

        initTBReset(application, runtimeContext);

        // The runtime context used here comes from SourcingBase, not from the caller's argument;
        // the caller's context is used only by initTBReset.
        HashMap<String, Object> apmInitParams = getApmInitParams(application,
                SourcingBase.getInstance().getRuntimeContext(), launchStartTime);

        Logger.setDebug(DEBUG_APM);

        // Extensions are registered on the ProcessExtensionManager singleton before init.
        initProcessExtension();

        doDynamicConfigs();

        init(application, apmInitParams);


        // Runs after init and replaces the WebViewProxy implementation with one that handles both
        // the UC and the platform WebView.
        fixCallGetProgress(apmInitParams);

        PageConfigList.configPageVisiblePercent();
    }

    @Override
    public void initExpendLauncher(Application application) {
        super.initExpendLauncher(application);
        // Installs a logger whose log method drops every message, so monitor data logging produces
        // no output.
        DataLoggerUtils.setDataLogger(new IDataLogger() {
            @Override
            public void log(String tag, String msg, Object... args) {
            }
        });
    }

    @Override
    public void initPage(Application application) {
        super.initPage(application);
        // Config loading failures are logged and swallowed, after super.initPage has already run,
        // so page monitoring setup still completes.
        try {
            PageConfigList.loadBlackPagesConfig();
            PageConfigList.loadWhitePageConfig();
            PageConfigList.loadCanvasPagesConfig();
        } catch (Throwable e) {
            LogUtil.e("AppStartup", "AppLauncher------>initPage error", e);
        }
    }

    private void fixCallGetProgress(HashMap<String, Object> apmInitParams) {
        WebViewProxy.INSTANCE.setReal(new AbsWebView() {
            @Override
            public int getProgress(View view) {
                // A destroyed UC WebView reports progress 0 and is not queried. A view of neither
                // type also gives 0.
                if (view instanceof com.uc.webview.export.WebView) {
                    com.uc.webview.export.WebView ucWebView =
                            ((com.uc.webview.export.WebView) view);
                    if (ucWebView.isDestroied()) {
                        return 0;
                    }
                    return ucWebView.getProgress();
                }
                if (view instanceof android.webkit.WebView) {
                    return ((android.webkit.WebView) view).getProgress();
                }
                return 0;
            }

            @Override
            public boolean isWebView(View view) {
                // Accepts the same two WebView classes that getProgress handles.
                return view instanceof android.webkit.WebView
                        || view instanceof com.uc.webview.export.WebView;
            }
        });
    }
}
