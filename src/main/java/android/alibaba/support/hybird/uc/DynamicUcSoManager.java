/*
 * Installs the UC kernel library as a Play dynamic feature and starts the UC core once the install
 * completes. registerDynamicUc adds the module description. asyncInstallUcSo asks for an
 * asynchronous install when the app is a bundle of a type other than 1 and the module is missing,
 * and a volatile flag stops a second request while one is running. When the session reports
 * INSTALLED, initDynamicUCCore refreshes the app's split info and then, on a background queue,
 * sets the library path, starts the UC core and pre-builds connections.
 */
package android.alibaba.support.hybird.uc;

import android.alibaba.support.dynamicfeature.DynamicFeatureListener;
import android.alibaba.support.dynamicfeature.DynamicFeatureManager;
import android.alibaba.support.dynamicfeature.DynamicFeatureRequest;
import android.alibaba.support.hybird.prebuildconnection.HybridPreBuildConnection;
import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import dalvik.system.PathClassLoader;

import java.io.File;

public class DynamicUcSoManager {

    private static final String TAG = "DynamicUcSoManager";

    /**
     * The same name is used for registration, install requests and the installed check.
     */
    public static final String DYNAMIC_SO_MODULE= "UcSoModule";
    //动态feature安装中
    private static volatile boolean isUcSoInstalling = false;
    /**
     * Given without the lib prefix and .so suffix, because findLibrary adds them.
     */
    private static final String UC_SO_LIBRARY_NAME = "kernelu4_7z_uc";

    /**
     * 注册动态 Uc So 模块
     */
    public static void registerDynamicUc(){
        DynamicFeatureManager.getInstance().registerDynamicFeature(DYNAMIC_SO_MODULE, new DynamicUcSoInfo());
    }

    /**
     * 异步安装Uc Kernel So
     *
     * 如果还没有安装，异步触发安装,等待so安装完成后，初始化UC Core
     */
    public static void asyncInstallUcSo(){
        // A request is already running, so this call does nothing.
        if(isUcSoInstalling){
            return;
        }
        if(SourcingBase.getInstance().getRuntimeContext().getAppType() != 1
                && SourcingBase.getInstance().getRuntimeContext().isAAB()){
            if(!DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(DYNAMIC_SO_MODULE)) {
                // Set before the request is sent; it is cleared again on failure, on a canceled or
                // failed status, or on install.
                isUcSoInstalling = true;
                DynamicFeatureRequest dynamicFeatureRequest = DynamicFeatureRequest.newBuilder()
                        .addRequestModuleName(DYNAMIC_SO_MODULE)
                        .setRequestMode(DynamicFeatureRequest.DynamicRequestMode.ASYNC_REQUEST)
                        .ignoreUserConfirmation(true)
                        .autoInitWhenSuccess(false)
                        .setListener(new DynamicFeatureListener() {
                            @Override
                            public void onSuccess(DynamicFeatureRequest dynamicFeatureRequest, SplitInstallSessionState state) {
                            }

                            @Override
                            public void onFailure(Exception e) {
                                //动态安装失败
                                isUcSoInstalling = false;
                            }

                            @Override
                            public void onStateUpdate(DynamicFeatureRequest dynamicFeatureRequest, SplitInstallSessionState state) {
                                String names = state.moduleNames().toString();
                                int status = state.status();
                                switch (status) {
                                    case SplitInstallSessionStatus.CANCELED:
                                    case SplitInstallSessionStatus.FAILED:
                                        isUcSoInstalling = false;
                                        //动态安装失败或取消

                                        break;
                                }
                                //已经安装成功，模块可以开始使用
                                if (status == SplitInstallSessionStatus.INSTALLED) {
                                    isUcSoInstalling = false;
                                    initDynamicUCCore();
                                }
                            }

                        })
                        .build();

                DynamicFeatureManager.getInstance().request(dynamicFeatureRequest);
            }
        }
    }

    /**
     * 获取当前Uc So的存储路径
     */
    public static String getDynamicUcSoPath(){
        String path = "";
        ClassLoader classLoader = SourcingBase.getInstance().getApplicationContext().getClassLoader();
        if(classLoader instanceof PathClassLoader){
            path = ((PathClassLoader) classLoader).findLibrary(UC_SO_LIBRARY_NAME);
        }
        if(!TextUtils.isEmpty(path)){
            return path;
        }
        return "";
    }

    /**
     * Builds the path inside the app's native library directory without checking that the file
     * exists.
     */
    public static String getInnerUcSoPath(){
        Context context = SourcingBase.getInstance().getApplicationContext();
        String innerPath = "libkernelu4_7z_uc.so";
        return new File(context.getApplicationInfo().nativeLibraryDir, innerPath).getAbsolutePath();
    }

    private static void initDynamicUCCore(){
        Context context = SourcingBase.getInstance().getApplicationContext();
        try {
            // A fresh package context is handed to SplitInstallHelper.updateAppInfo so that native
            // libraries from the newly installed split can be found by later lookups.
            Context tempContext = context.createPackageContext(context.getPackageName(), 0);
            if(tempContext != null) {
                SplitInstallHelper.updateAppInfo(tempContext);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }

        // The path lookup and core init run only when UC core loading is enabled.
        if (UCWebViewControl.getInstance().isLoadUCCore()) {

            // The work is posted to the default queue, so this method returns before the core is
            // initialised.
            Async.on(() -> {
                String dynamicUcSoPath = DynamicUcSoManager.getDynamicUcSoPath();
                if (!TextUtils.isEmpty(dynamicUcSoPath)) {
                    GlobalConfig.getInstance().setUc7ZPath(dynamicUcSoPath);
                    LogUtil.i(TAG, "dynamic uc so path is:" + dynamicUcSoPath);
                    LogUtil.i(TAG, "init dynamic uc so");
                    WVUCWebView.setUseSystemWebView(false);
                    WVUCWebView.initUCCore(SourcingBase.getInstance().getApplicationContext());
                    // Connections are pre-built only after the UC core has been initialised.
                    HybridPreBuildConnection.preBuildConnectionAfterUcCoreInit();
                } else {
                    LogUtil.i(TAG, "dynamic uc so path is empty");
                }

                return null;
            }).fire(Queues.obtainDefaultQueue());
        }
    }


    /**
     * 是否已经安装Uc Kernel So了
     */
    public static boolean isDynamicUcSoInstalled(){
        // Reports the install state from DynamicFeatureManager and does not look at the library
        // file.
        return DynamicFeatureManager.getInstance().isDynamicFeatureInstalled(DYNAMIC_SO_MODULE);
    }
}
