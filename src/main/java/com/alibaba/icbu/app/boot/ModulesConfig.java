/*
 * Wires app modules into SourcingBase at startup. attachBaseContext sets the application and
 * registers the map of interface names to implementation class names from getModulePathConfigMap.
 * It then fills a RuntimeContext with app type, version, process and package names, and primes
 * SysUtil and ApplicationBuildInfo from those same values. registerApplicationBundles installs
 * default implementations for three interfaces that have no instance yet.
 */
package com.alibaba.icbu.app.boot;

import android.alibaba.ab.interfaceimpl.ABTestInterfaceImpl;
import android.alibaba.ab.interfaces.ABTestInterface;
import com.alibaba.hermes.DbCacheInterfaceImpl;
import android.alibaba.im.common.cloud.ImCloudFileInterfaceImpl;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackPageInfo;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;
import android.alibaba.track.impl.MonitorTrackInterfaceImpl;
import android.alibaba.track.impl.PerformanceTrackInterfaceImpl;
import android.app.Application;

import com.alibaba.android.intl.teldrassil.impl.FlutterInterfaceImpl;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.member.MemberInterfaceImpl;
import com.alibaba.icbu.app.impl.LanguageInterfaceImpl;
import com.alibaba.icbu.app.impl.RateInterfaceImpl;
import com.alibaba.mobileim.ui.multi.lightservice.ImageRouteImpl;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.SysUtil;

import java.util.HashMap;

/**
 * 各个模块的配置入口
 */
public class ModulesConfig {
    /**
     * init SourcingBase
     */
    public static void attachBaseContext(Application application, boolean isDebug, String curProcessName) {
        //创建SourcingBase单例对象
        SourcingBase sourcingBase = SourcingBase.getInstance();
        //设置Application
        sourcingBase.setApplicationContext(application);
        //设置类路径映射
        sourcingBase.configClassPathMap(application, getModulePathConfigMap());

        //设置运行时上下文环境
        RuntimeContext runtimeContext = new RuntimeContext();
        //APP类型
        runtimeContext.setAppType(1);
        //配置版本名
        runtimeContext.setVersionName("10.7.0");
        //配置版本code
        runtimeContext.setVersionCode(566);
        //设置运行时上下文
        sourcingBase.setRuntimeContext(runtimeContext);

        // Debug stays off here regardless of the isDebug argument, which matches
        // SysUtil.setDebug(0) below.
        runtimeContext.setDebug(false);
        //设置当前进程名
        runtimeContext.setCurrentProcessName(curProcessName);
        //设置mtop appkey
        runtimeContext.setMtopAppkey("YOUR_MTOP_APPKEY");
        //设置包名
        runtimeContext.setPackageName("com.alibaba.icbu.app.seller");
        //设置主进程的名字
        runtimeContext.setMainProcessName("com.alibaba.icbu.app.seller");

        //初始化SysUtil
        try {
            // The main process name and the version info are read back from runtimeContext, so
            // they must be set on it before this block. Any Throwable here is swallowed so that
            // startup goes on, but every step after the failing call is skipped, including the
            // global behavior-track switch at the end.
            SysUtil.setApplication(application);
            SysUtil.currentProcessName = curProcessName;
            //设置主进程的名字
            SysUtil.mainProcessName = runtimeContext.getMainProcessName();
            //设置开发模式
            SysUtil.setDebug(0);
            //设置版本信息
            ApplicationBuildInfo.setAppVersionInfos(runtimeContext.getVersionName(), runtimeContext.getVersionCode());
            //设置全局唯一app标识
            ApplicationBuildInfo.setAppLabelName("Alibaba_Supplier");
            TrackPageInfo.GLOBAL_BEHAVIOX_CONTROL = false;
        } catch (Throwable throwable) {
            //ignore
        }
    }

    /**
     * Installs fallback implementations through registerCommonInterface.
     */
    public static void registerApplicationBundles(Application application, boolean isDebug) {
        registerCommonInterface();
    }




    private static void registerCommonInterface() {

        SourcingBase sourceBase = SourcingBase.getInstance();

        // Each default is set only when getInstance returns null, so an implementation that is
        // already present is left in place.
        if (MemberInterface.getInstance() == null) {
            sourceBase.setDefaultImpl(MemberInterface.class, new MemberInterfaceImpl());
        }

        if (BusinessTrackInterface.getInstance() == null) {
            sourceBase.setDefaultImpl(BusinessTrackInterface.class, new BusinessTrackInterfaceImpl());
        }

        if (ABTestInterface.getInstance() == null) {
            sourceBase.setDefaultImpl(ABTestInterface.class, new ABTestInterfaceImpl());
        }

    }






    /**
     * Keys are interface class names written as plain string literals, while values come from
     * Impl.class.getName(). A renamed or moved interface is therefore not caught by the compiler,
     * because its key is only text. A new map is built on every call.
     */
    public static HashMap<String, String> getModulePathConfigMap() {
        HashMap<String, String> modulePathConfigMap = new HashMap<>();
        modulePathConfigMap.put("com.alibaba.intl.android.rate.base.RateInterface", RateInterfaceImpl.class.getName());
        // ---------hermes------------
        modulePathConfigMap.put("android.alibaba.im.common.cache.DbCacheInterface", DbCacheInterfaceImpl.class.getName());
        modulePathConfigMap.put("android.alibaba.im.common.cloud.ImCloudFileInterface", ImCloudFileInterfaceImpl.class.getName());

        // ------track------------
        modulePathConfigMap.put("android.alibaba.track.base.BusinessTrackInterface", BusinessTrackInterfaceImpl.class.getName());
        // Monitor and performance tracking are only mapped here, and registerCommonInterface
        // installs a default for BusinessTrackInterface alone.
        modulePathConfigMap.put("android.alibaba.track.base.MonitorTrackInterface", MonitorTrackInterfaceImpl.class.getName());
        modulePathConfigMap.put("android.alibaba.track.base.PerformanceTrackInterface", PerformanceTrackInterfaceImpl.class.getName());

        // ------Image------------
        modulePathConfigMap.put("android.alibaba.image.base.ImageRouteInterface", ImageRouteImpl.class.getName());

        // ------Member------------
        modulePathConfigMap.put("android.alibaba.member.base.MemberInterface", MemberInterfaceImpl.class.getName());

        // ------Language------------
        modulePathConfigMap.put("com.alibaba.intl.android.i18n.base.LanguageInterface", LanguageInterfaceImpl.class.getName());

        // ------Flutter------------
        modulePathConfigMap.put("com.alibaba.android.intl.teldrassil.base.FlutterInterface", FlutterInterfaceImpl.class.getName());


        return modulePathConfigMap;
    }



}
