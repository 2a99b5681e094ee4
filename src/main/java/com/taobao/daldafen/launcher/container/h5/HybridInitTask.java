/*
 * Configures the app's hybrid web container at startup. run() first calls initHybridModule, which
 * registers the business auth check, a plugin, a URL interceptor, a default title-bar menu, an
 * MTop environment, a dark-mode color map and connection pre-building, plus a scan-result hook in
 * debug builds. It then calls freeLoginCustomizer, which installs login settings read lazily from
 * remote config, then initializes custom cookies. All of these registrations happen before
 * super.run() is called.
 */
package com.taobao.daldafen.launcher.container.h5;

import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.model.HybridTitleBarButtonInfo;
import android.alibaba.support.hybird.prebuildconnection.HybridPreBuildConnection;
import android.alibaba.support.hybird.prebuildconnection.MTopPreBuildConnector;
import android.alibaba.support.hybird.sdk.biz.BizHybrid;
import android.alibaba.support.hybird.service.FreeLoginService;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.taobao.windvane.extra.core.WVCore;
import android.text.TextUtils;

import com.ali.user.mobile.rpc.MigrateUtil;
import com.alibaba.android.intl.hybrid.BaseHybridTask;
import com.alibaba.android.intl.hybrid.darkmode.DarkModeManager;
import com.alibaba.android.intl.hybrid.darkmode.IDarkMode;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.hybrid.mtop.IMTopEnv;
import com.alibaba.android.intl.hybrid.mtop.MTopRunTimeEnv;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.feedback.Feedback;
import com.alibaba.feedback.bean.SceneParam;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.DarkModeController;
import com.alibaba.icbu.app.preconnect.PreBuildConnectUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.tools.StrictModeTools;
import com.alibaba.icbu.cloudmeeting.inner.utils.ConvertUtil;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.mtop.MtopRuntime;
import com.daldafen.workbench.LazyValue;
import com.daldafen.workbench.controller.HomeController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HybridInitTask extends BaseHybridTask {

    public final static String SCHEMA_ALIBABA = "enalibaba";

    public void freeLoginCustomizer() {
        FreeLoginService.setFreeLoginCustomizer(new FreeLoginService.IFreeLoginCustomizer() {

            // Each LazyValue computes its config value on the first get() and keeps it, so later
            // config changes are not seen by this customizer. Both the config default and the
            // conversion default here are 3000.
            private final LazyValue<Integer> delayTime = new LazyValue<>(() -> {
                String timeString = HybridCustomOrange.getConfigValue("loginDelayTime", "3000");
                return ConvertUtil.string2int(timeString, 3 * 1000);
            });

            // Any value other than exactly "false" keeps the check on. For example, "False" or
            // "no" still yields true.
            private final LazyValue<Boolean> checkUCSupport = new LazyValue<>(() -> {
                String checkString = HybridCustomOrange.getConfigValue("checkUCSupport", "true");
                // open check uc support, exclude false input value
                return !"false".equals(checkString);
            });

            // Comma-separated with no trimming, so "a, b" gives the entries "a" and " b" (with a
            // leading space). An unset list yields only an empty entry, which isLoginUrl skips.
            private final LazyValue<String[]> loginUrls = new LazyValue<>(() -> {
                String urlString = HybridCustomOrange.getConfigValue("loginUrlList", "");
                return urlString.split(",");
            });

            // This is the reverse of checkUCSupport: only exactly "true" enables it, so "TRUE"
            // disables it.
            private final LazyValue<Boolean> refreshCookieOnTokenChange = new LazyValue<>(() -> "true".equals(HybridCustomOrange.getConfigValue("refreshCookie", "true")));

            @Override
            public boolean isLoginUrl(String url) {   // 包含即可
                // Matching works in both directions. The URL may contain an entry, or an entry may
                // contain the URL, so a short URL "pass" matches an entry "passport". The first
                // matching entry is tracked and ends the loop. An empty url never matches.
                for (String loginUrl : loginUrls.get()) {
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(loginUrl)) {
                        if (loginUrl.contains(url) || url.contains(loginUrl)) {
                            // add track
                            TrackMap trackMap = new TrackMap();
                            trackMap.put("url", url);
                            trackMap.put("match", loginUrl);
                            BusinessTrackInterface.getInstance().onCustomEvent("custom_freelogin_login_url", trackMap);
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean needCheckUCSupport() {
                // Each call tracks both the web core's own UC support flag and the config flag,
                // but only the config flag is returned.
                boolean check = checkUCSupport.get();
                // add track
                TrackMap trackMap = new TrackMap();
                trackMap.put("isUCSupport", String.valueOf(WVCore.getInstance().isUCSupport()));
                trackMap.put("customCheckUC", String.valueOf(check));
                BusinessTrackInterface.getInstance().onCustomEvent("custom_freelogin_check_uc_support", trackMap);
                return check;
            }

            @Override
            public int loginDelayTime() {
                return delayTime.get();
            }

            @Override
            public boolean needRefreshCookieWhenRefreshToken() {
                return refreshCookieOnTokenChange.get();
            }
        });
    }

    /**
     * Only NullPointerException and NoSuchFieldError from the base initialization are caught. Any
     * other exception or error still propagates to the caller.
     */
    @Override
    public void initHybridComponent(Application context, RuntimeContext runtimeContext) {
        // failures in the base initialization are tolerated
        try {
            super.initHybridComponent(context, runtimeContext);
        } catch (NullPointerException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        } catch (NoSuchFieldError noSuchFieldError) {
            // ignore
        }
    }

    public void initHybridModule(Application application, BaseHybridTask baseHybridTask) {
        // Business auth decisions are delegated to MigrateUtil.useNewApi through a method
        // reference.
        BizHybrid.setBizAuthAppImpl(MigrateUtil::useNewApi);
        baseHybridTask.setAliPlugin(new AliPluginImpl(application));
        // add alibaba protocol jump
        baseHybridTask.registerUrlInterceptor(new HybridFacade.UrlInterceptor() {
            @Override
            public boolean intercept(Context context, String url) {
                //链接格式 'enalibaba://...'
                if (TextUtils.equals(SCHEMA_ALIBABA, Uri.parse(url).getScheme())) {
                    try {
                        Router.getInstance().getRouteApi().jumpPage(context, url);
                        // Only the startPIOrder link closes the hosting page after the jump. Other
                        // app links leave it open.
                        if (url.startsWith("enalibaba://startPIOrder")) {
                            // close the current page after starting the order
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // 遇到以下字段时，直接跳转至该页面后退出当前页面
                if (url.contains("wx_callup=true")) {
                    HybridInterface.getInstance().navToCommonWebView(context,
                            new HybridRequest(url.replace("wx_callup=true", "")));
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    return true;
                }
                return false;
            }
        });

        // 设置默认标题栏
        HybridTitleBar defaultTitleBar = new HybridTitleBar();
        // The menu holds two items in order, feedback then help. Neither one acts when the web
        // view's context is not an Activity.
        defaultTitleBar.menuButtonJsonArray = new ArrayList<>();

        // add feedback
        HybridTitleBarButtonInfo feedbackInfo = new HybridTitleBarButtonInfo();
        feedbackInfo.buttonText = application.getString(R.string.asc_feedback_setting_feedback);
        feedbackInfo.isInMenu = true;
        // Opens feedback with the current page URL in the extra map, so the report is tied to the
        // page the user was on.
        feedbackInfo.buttonClickListener = (HybridWebView view) -> {
            Context context = view.getContext();
            if (context instanceof Activity) {
                SceneParam sceneParam = new SceneParam((Activity) context, "");
                HashMap<String, String> extraMap = new HashMap<>();
                String url = view.getUrl();
                extraMap.put("url", url);
                sceneParam.setExtraMap(extraMap);
                Feedback.getInstance().open(sceneParam);
            }
        };

        // add help
        HybridTitleBarButtonInfo helpInfo = new HybridTitleBarButtonInfo();
        helpInfo.buttonText = application.getString(R.string.asc_feedback_setting_help);
        helpInfo.isInMenu = true;
        // Routes to a fixed help page through the container router.
        helpInfo.buttonClickListener = (HybridWebView v) -> {
            Context context = v.getContext();
            if (context instanceof Activity) {
                ContainerRouter.getsInstance().router((Activity) context, "https://ai.alimebot.alibaba.com/intl/index.htm?from=cvQAJtt4Qe");
            }
        };
        defaultTitleBar.menuButtonJsonArray.add(feedbackInfo);
        defaultTitleBar.menuButtonJsonArray.add(helpInfo);
        baseHybridTask.setDefaultHybridTitleBar(defaultTitleBar);

        // The same StrictModeTools value drives both methods. getEnv returns it raw, and getHost
        // maps it to a host.
        IMTopEnv mTopEnv = new IMTopEnv() {
            @Override
            public String getHost() {
                Context context = SourcingBase.getInstance().getApplicationContext();
                int env = StrictModeTools.getMtopEnvValue(context, false);
                String host;
                // The value 1 selects the preview host and 5 selects a fixed pre-release host.
                // Every other value, including 0, falls back to the online host.
                switch (env) {
                    case 1:
                        host = MtopRuntime.HOST_PREVIEW;
                        break;
                    case 5:
                        host = "use-pre-acs.m.alibaba.com";
                        break;
                    default:
                        host = MtopRuntime.HOST_ONLINE;
                        break;
                }
                return host;
            }

            @Override
            public int getEnv() {
                Context context = SourcingBase.getInstance().getApplicationContext();
                return StrictModeTools.getMtopEnvValue(context, false);
            }

        };
        MTopRunTimeEnv.register(mTopEnv);

        // config darkmode color
        DarkModeManager.register(new IDarkMode() {
            @Override
            public boolean isDarkMode() {
                return DarkModeController.isDarkMode(AppContext.getInstance().getContext());
            }

            @Override
            public boolean isEnableDarkMode() {
                return DarkModeController.isDarkModeEnable();
            }

            // Returns CSS variable names mapped to hex colors for the requested mode. Most keys
            // swap between a dark and a light value, while --s-text-t2, t3 and t4 are the same in
            // both modes.
            @Override
            public JSONObject getColorMap(boolean darkMode) {
                JSONObject object = new JSONObject();
                // brand color
                object.put("--s-brand-b1", darkMode ? "#007FFC" : "#1047F5");

                // background color
                object.put("--s-back-b1", darkMode ? "#191921" : "#ffffff");
                object.put("--s-back-b2", darkMode ? "#0E0E11" : "#f7f8f9");
                object.put("--s-back-b3", darkMode ? "#232330" : "#f6f8fa");
                object.put("--s-back-b4", darkMode ? "#3D3D4F" : "#F4F4F4");
                object.put("--s-back-b5", darkMode ? "#D6EBFF" : "#DEE1FF");

                // line color
                object.put("--s-line-l1", darkMode ? "#232330" : "#EEEEEE");


                // text color
                object.put("--s-text-333", darkMode ? "#D5D6DD" : "#333333");
                object.put("--s-text-666", darkMode ? "#979CA6" : "#666666");
                object.put("--s-text-999", darkMode ? "#6C717A" : "#999999");
                object.put("--s-text-t1", darkMode ? "#007FFC" : "#1047F5");
                object.put("--s-text-t2", "#43BFCA");
                object.put("--s-text-t3", "#FE718E");
                object.put("--s-text-t4", "#ff6a00");

                return object;
            }
        });

        // preBuildConnection
        HybridPreBuildConnection.setPreBuildConnectionImpl(new HybridPreBuildConnection.IPreBuildConnection() {
            @Override
            public List<String> getPreBuildConnectionListAfterUcInit() {
                List<String> result = new ArrayList<>();
                result.add("s.alicdn.com");
                result.add("air.alibaba.com");
                return result;
            }

            @Override
            public void preBuildConnection(List<String> urlList, String bizName) {
                PreBuildConnectUtils.preBuildForH5Host(urlList, bizName);
            }

            @Override
            public void preBuildConnectionForDefaultMTop(String bizName) {
                MTopPreBuildConnector.preBuildDefaultMTop(this, bizName);
            }

            @Override
            public void preBuildConnectionForTradeMTop(String bizName) {
                MTopPreBuildConnector.preBuildTradeMTop(this, bizName);
            }
        });

        //添加 扫码结果 拦截器
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            HomeController.addScanResultInterceptor(new HomeController.ScanResultInterceptor() {
                @Override
                public boolean onScanResult(Activity activity, String text) {
                    return UcRemoteDebugUtil.enable(text);
                }
            });
        }
    }

    @Override
    public void run() {
        // The order is module setup, then login customizer, then cookies, and the base task's run
        // goes last.
        initHybridModule(SourcingBase.getInstance().getApplicationContext(), this);
        freeLoginCustomizer();
        HybridCustomCookie.init();
        super.run();
    }
}
