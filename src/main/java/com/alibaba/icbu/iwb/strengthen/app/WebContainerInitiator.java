/*
 * Sets up the WindVane web container when the application starts, using the environment info from
 * IWBConfigExt. init returns early with nothing set up if that info or its env is missing.
 * Otherwise it turns on logging, makes sure the calling thread has a Looper and sets the env mode.
 * It then fills WVAppParams from the environment info and the UC SDK key and runs the WindVane
 * setup calls in a fixed sequence: SDK init first, then APIs, package apps, JS APIs, config, URL
 * interception, the JS bridge, debug and the upload service.
 */
package com.alibaba.icbu.iwb.strengthen.app;

import android.app.Application;
import android.os.Looper;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.debug.WVDebug;
import android.taobao.windvane.extra.config.TBConfigManager;
import android.taobao.windvane.extra.jsbridge.TBJsApiManager;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.api.WVAPI;
import android.taobao.windvane.jsbridge.api.WVCamera;
import android.taobao.windvane.packageapp.WVPackageAppConfig;
import android.taobao.windvane.packageapp.WVPackageAppManager;
import android.taobao.windvane.packageapp.WVPackageAppService;
import android.taobao.windvane.urlintercept.WVURLInterceptService;
import android.taobao.windvane.urlintercept.WVURLIntercepterDefault;

import com.alibaba.icbu.iwb.extension.IWBConfigExt;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

public class WebContainerInitiator implements QAPApplicationInitiator {
    /**
     * Source of both the environment info and ucsdkappkeySec; it is read only in init.
     */
    private IWBConfigExt qapConfig;

    public WebContainerInitiator(IWBConfigExt qapConfig) {
        this.qapConfig = qapConfig;
    }

    @Override
    public void init(Application application) {
        IWBConfigExt.EnvironmentInfo environmentInfo = qapConfig.getEnvironmentInfo();
        // The env is dereferenced for setEnvMode below, so a missing env skips all WindVane setup
        // instead of throwing.
        if (environmentInfo == null || environmentInfo.getEnv() == null) {
            return;
        }

        // 调用此方法设置Debug模式后，会打印出该库所有的日志
        WindVaneSDK.openLog(true);
        try {
            // Looper.prepare throws if the thread already has a Looper; the check avoids that, and
            // any other failure is only logged before setup continues.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
        } catch (Exception e) {
            IWBLogUtils.e("WebContainerInitiator", e.getMessage());
        }

        WindVaneSDK.setEnvMode(environmentInfo.getEnv().getEnvEnum());

        //调用WindVaneSDK.openLog后会将WindVane内部日志以及HttpURLConnection的日志打开，主要用于排查问题，发布包中不要开启***注意：***
        final WVAppParams params = new WVAppParams();
        // Values are copied as returned, nulls included; appTag takes the app name.
        params.imei = environmentInfo.getImei();
        params.imsi = environmentInfo.getImsi();
        params.appKey = environmentInfo.getAppKey();
        params.ttid = environmentInfo.getTtid();
        params.appTag = environmentInfo.getAppName();
        params.appVersion = environmentInfo.getAppVersion();
        // The UC SDK key comes from the config itself, not from its environment info.
        params.ucsdkappkeySec = qapConfig.getUcsdkappkeySec();
        /*
         调用WindVaneSDK的初始化函数，初始化WindVane框架。
         传入Application对象和参数对象，传入Application对象后WindVane框架才可获取Android
         系统中应用和界面的一些信息。参数对象用来记录SDK使用客户的账户信息。
        */
        WindVaneSDK.init(application, params);

        /*
         内置API注册，WVAPI.setup()中注册了账号、支付、分享等API的具体实现类。参考WVAPI中的
         createAPI()函数。
        */
        WVAPI.setup();

        /*
         注册离线包，客户可根据实际情况传入自己实现的自定义离线包配置，实例化的对象里包括了离线包的
         下载地址和暗码等信息。示例中使用的是框架提供的默认配置。
        */
        WVPackageAppService.registerWvPackageAppConfig(new WVPackageAppConfig());

        /*
         初始化离线包，可获取本地离线包列表信息，内部会通过sample.packageapp.config.json中的配置
         信息自动下载暗码列表中包含的离线包。
        */
        WVPackageAppManager.getInstance().init(application, true);

        /*
         内置封装JS API的注册，WVJsBridge.getInstance().init()中注册了WindVane封装的常用JS
         API的具体实现类。参考WVJsBridge中的initDefaultJsApis()函数。
        */
        TBJsApiManager.initJsApi();

        /*
         初始化配置，包含初始化域名处理实现类、网络下载实现类、日志打印类、线程实现类。
        */
        TBConfigManager.getInstance().init(application);

        /*
         注册自定义跳转拦截器，开发者可以实现WVURLBuildInterface和
         WVURLInterceptIntraface来指定URL的跳转过程处理。示例中注册了默认的实现类。
         默认实现类WVURLInterceptDefault的shouldDoCMLDuty函数直接返回为false，因此全部URL
         由WebView处理。
         参考：WVURLInterceptDefault中的shouldDoCMLDuty()函数。
        */
        WVURLInterceptService.registerWVURLIntercepter(new WVURLIntercepterDefault());

        /*
         初始化JSBridge通用组建，在webview中加载通用的JSBridge处理框架。
        */
        WVJsBridge.getInstance().init();

        /*
         打开调试开关,会开启Debug日志和Debug工具，WindVane通过该开关来打开Debug关键逻辑，其中
         WVDebug.init()函数包含Debug环境需要需要的相关初始化，如果Debug开关一直为true上线会导
         致系统中有大量Debug代码被执行而影响速度和内存。
        */
        WVDebug.init();

        /*
         开启文件上传服务，该服务主要用在WVCamera处理拍照以及文件上传后将图片上传到服务后的保存
        */
        WVCamera.registerUploadService(TBUploadService.class);
    }
}
