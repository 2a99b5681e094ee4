/*
 * Initializes the Weex container at application start. It builds an InitConfig with the image and
 * tracking adapters from IWBConfigExt, falling back to defaults when they are null, plus fixed
 * HTTP, URI, APM and JS-exception adapters. It derives user-agent strings from the environment
 * info, initializes AliWeex and its SDK engine, and loads plugins. Then it registers modules and
 * components by name and reloads JS services. The Weex user agent is also written into WXHttpUtil
 * by reflection, and crash-reporter support is switched on only if its class can be loaded. A
 * registration failure aborts init with a RuntimeException, while a JS-service reload failure is
 * ignored.
 */
package com.alibaba.icbu.iwb.strengthen.app;

import android.app.Application;
import android.os.Build;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.adapter.WXAPMGeneratorAdapter;
import com.alibaba.aliweex.adapter.adapter.WXExceptionAdapter;
import com.alibaba.aliweex.adapter.adapter.WXImgLoaderAdapter;
import com.alibaba.aliweex.adapter.adapter.WXUserTrackAdapter;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.IWBConfigExt;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.we.QAPWXNavigatorModule;
import com.alibaba.icbu.iwb.extension.js.IWBJSServiceManager;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.strengthen.app.weex.QAPHttpAdapter;
import com.alibaba.icbu.iwb.strengthen.app.weex.QAPUriAdapter;
import com.alibaba.icbu.iwb.strengthen.app.weex.QAPWebView;
import com.alibaba.icbu.iwb.strengthen.app.weex.WXQAPInput;
import com.alibaba.icbu.iwb.strengthen.app.weex.WXQAPSwitch;
import com.alibaba.icbu.iwb.strengthen.bridge.we.ConfigModuleAdapter;
import com.alibaba.icbu.iwb.strengthen.bridge.we.NavigatorBarModuleAdapter;
import com.alibaba.icbu.iwb.strengthen.bridge.we.QAPCaller;
import com.alibaba.icbu.iwb.strengthen.bridge.we.QAPDialogModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.QAPLocationModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.QAPWXModalUIModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.QAPWXStreamModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.WXActionSheetModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.WXDatePickerModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.WXEventModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.WXOpenIntentModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.WXPickerModule;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.PortableSlider;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.WXCustomScroller;
import com.alibaba.icbu.iwb.strengthen.ui.chart.WXQAPBarChart;
import com.alibaba.icbu.iwb.strengthen.ui.chart.WXQAPHorizontalBarChart;
import com.alibaba.icbu.iwb.strengthen.ui.chart.WXQAPLineChart;
import com.alibaba.icbu.iwb.strengthen.ui.chart.WXQAPPieChart;
import com.alibaba.icbu.iwb.strengthen.ui.chart.WXQAPRadarChart;
import com.alibaba.weex.plugin.loader.WeexPluginContainer;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.http.WXHttpUtil;
import com.taobao.weex.ui.component.WXComponent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WeexContainerInitiator implements QAPApplicationInitiator {
    /**
     * Supplies adapters and environment info; it is read only during init.
     */
    private IWBConfigExt iwbConfig;

    public WeexContainerInitiator(IWBConfigExt iwbConfig) {
        this.iwbConfig = iwbConfig;
    }

    @Override
    public void init(Application application) {
        InitConfig.Builder iwbewbuilder = new InitConfig.Builder();
        IWXImgLoaderAdapter imgLoaderAdapter = iwbConfig.getImageLoaderAdapter();
        IWXUserTrackAdapter userTrackAdapter = iwbConfig.getUserTrackAdapter();
        // A null adapter from the config falls back to the default implementation for image
        // loading and user tracking.
        iwbewbuilder.setImgAdapter(imgLoaderAdapter == null ? new WXImgLoaderAdapter() : imgLoaderAdapter);
        iwbewbuilder.setUtAdapter(userTrackAdapter == null ? new WXUserTrackAdapter() : userTrackAdapter);
        iwbewbuilder.setHttpAdapter(new QAPHttpAdapter());
        iwbewbuilder.setURIAdapter(new QAPUriAdapter());
        iwbewbuilder.setApmGenerater(new WXAPMGeneratorAdapter());
        iwbewbuilder.setJSExceptionAdapter(new WXExceptionAdapter());

        // Stays null without environment info and is then appended as the text "null" to the Weex
        // user agent built below.
        String userAgent = null;
        IWBConfigExt.EnvironmentInfo environmentInfo = iwbConfig.getEnvironmentInfo();
        if (environmentInfo != null) {
            // E.g. group "G", name "App", version "1.0" and ttid "t" give "G(App/1.0)
            // AppANDROID/t".
            userAgent = environmentInfo.getAppGroup() + "(" + environmentInfo.getAppName() + "/" + environmentInfo.getAppVersion()
                    + ") "
                    + environmentInfo.getAppName() + "ANDROID/" + environmentInfo.getTtid();

            //设置appGroup，用户后续JS判断
            WXSDKEngine.addCustomOptions("appName", environmentInfo.getAppName());
            WXSDKEngine.addCustomOptions("appGroup", environmentInfo.getAppGroup());
            WXSDKEngine.addCustomOptions("userAgent", userAgent);
        }
        AliWeex.Config config = new AliWeex.Config.Builder()
                .setInitConfig(iwbewbuilder.build())
                .setEventModuleAdapter(iwbConfig.getEventModuleAdapter())
                .setNavigationBarModuleAdapter(new NavigatorBarModuleAdapter())
                .setConfigAdapter(new ConfigModuleAdapter())
                .build();
        // Runs after the InitConfig has been built and before the engine init, plugin loading and
        // registrations below.
        AliWeex.getInstance().initWithConfig(application, config);

        AliWXSDKEngine.initSDKEngine();

        WeexPluginContainer.loadAll(application);

        //register module
        Map<String, Class<? extends WXModule>> moduleTable = new HashMap<>();

        // Keys are the names used from JS; a repeated key would replace the earlier class, and
        // HashMap iteration does not keep this insertion order at registration time.
        moduleTable.put("navigator", QAPWXNavigatorModule.class);
        moduleTable.put("stream", QAPWXStreamModule.class);
        moduleTable.put("qapcaller", QAPCaller.class);
        moduleTable.put("event", WXEventModule.class);
        moduleTable.put("qappicker", WXPickerModule.class);
        moduleTable.put("qapactionsheet", WXActionSheetModule.class);
        moduleTable.put("qapdatepicker", WXDatePickerModule.class);
        moduleTable.put("location", QAPLocationModule.class);
        moduleTable.put("qapschema", WXOpenIntentModule.class);
        moduleTable.put("modal", QAPWXModalUIModule.class);
        moduleTable.put("qapfullscreendialog", QAPDialogModule.class);

        //register component
        Map<String, Class<? extends WXComponent>> componentTable = new HashMap<>();
        componentTable.put("switch", WXQAPSwitch.class);
        componentTable.put("input", WXQAPInput.class);
        componentTable.put("line-chart", WXQAPLineChart.class);
        componentTable.put("radar-chart", WXQAPRadarChart.class);
        componentTable.put("bar-chart", WXQAPBarChart.class);
        componentTable.put("horizontal-bar-chart", WXQAPHorizontalBarChart.class);
        componentTable.put("pie-chart", WXQAPPieChart.class);
        componentTable.put("qapslider", PortableSlider.class);
        componentTable.put("associated-scroller", WXCustomScroller.class);

        //web component, registered with appendTree
        Map<String, Class<? extends WXComponent>> moreComponentTable = new HashMap<>();
        moreComponentTable.put("web", QAPWebView.class);

        // E.g. release "10", model "M" and the example user agent above give "(Linux; Android 10;
        // M) Weex/<sdk version> G(App/1.0) AppANDROID/t".
        StringBuilder userAgentSb = new StringBuilder();
        userAgentSb.append("(Linux; Android ")
                .append(Build.VERSION.RELEASE).append("; ")
                .append(Build.MODEL).append(") ")
                .append("Weex/").append(WXEnvironment.WXSDK_VERSION).append(" ")
                .append(userAgent);
        QAPSDKManager.getInstance().addCustomOptions("userAgent", userAgentSb.toString());
        try {
            // Overwrites WXHttpUtil's private static sDefautUA (name as declared) so that its
            // default user agent becomes this string; if the field is missing or cannot be set,
            // the trace is printed and the old value stays.
            Field adefautUA = WXHttpUtil.class.getDeclaredField("sDefautUA");
            adefautUA.setAccessible(true);
            adefautUA.set(null, userAgentSb.toString());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            // Class.forName succeeds only if the class is on the classpath; any exception,
            // including ClassNotFoundException, turns crash-reporter support off.
            Class.forName("com.alibaba.motu.crashreporter.MotuCrashReporter");
            QAPSDKManager.getInstance().setMotuCrashEnable(true);
        } catch (Exception e) {
            QAPSDKManager.getInstance().setMotuCrashEnable(false);
        }
        if (environmentInfo != null) {
            // A shorter UA without the group or version prefix, set only when environment info
            // exists.
            QAPSDKManager.getInstance().setUA(environmentInfo.getAppName() + "ANDROID/" + environmentInfo.getTtid());
        }
        try {
            // The first WXException stops all remaining registrations; it is logged and rethrown
            // unchecked, so init fails.
            Iterator<Map.Entry<String, Class<? extends WXModule>>> iterator = moduleTable.entrySet().iterator();
            Map.Entry<String, Class<? extends WXModule>> item;
            while (iterator.hasNext()) {
                item = iterator.next();
                WXSDKEngine.registerModule(item.getKey(), item.getValue());
            }

            Iterator<Map.Entry<String, Class<? extends WXComponent>>> j = componentTable.entrySet().iterator();
            Map.Entry<String, Class<? extends WXComponent>> iterator2;
            while (j.hasNext()) {
                iterator2 = j.next();
                WXSDKEngine.registerComponent(iterator2.getKey(), iterator2.getValue());
            }

            Iterator<Map.Entry<String, Class<? extends WXComponent>>> ii = moreComponentTable.entrySet().iterator();
            Map.Entry<String, Class<? extends WXComponent>> iterator3;
            while (ii.hasNext()) {
                iterator3 = ii.next();
                // The third argument true is passed only for this table; modules and the other
                // components use the two-argument calls.
                WXSDKEngine.registerComponent(iterator3.getKey(), iterator3.getValue(), true);
            }
        } catch (WXException e) {
            IWBLogUtils.e("WeexContainerInitiator", "初始化weex失败!", e);
            throw new RuntimeException(e);
        }

        // reload js services.
        try {
            // Uses IWB.getApplication() rather than the application passed in; any exception is
            // swallowed so init still completes.
            IWBJSServiceManager.reload(IWB.getApplication(), false);
        } catch (Exception e) {
            // ignore.
        }
    }
}
