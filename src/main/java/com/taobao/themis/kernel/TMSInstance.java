/*
 * Runs one mini-app instance inside a host Activity. It owns a page stack whose head is the active
 * page, two per-instance key-value stores, and resource, package and JS API helpers created in the
 * constructor. A caller binds a container with bindContext and a solution with setSolution before
 * startLaunch. When the solution's launcher reports success, the first page is created on the UI
 * thread, pushed and attached. Navigation and back presses push or remove pages. Removing the last
 * page tears the whole instance down through destroy, which commits launch monitoring and releases
 * the container, engine, solution and stores.
 */
package com.taobao.themis.kernel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.monitor.procedure.ProcedureManagerProxy;
import com.taobao.themis.kernel.ability.TMSAbilityManager;
import com.taobao.themis.kernel.ability.TMSJSAPIHandler;
import com.taobao.themis.kernel.adapter.IPageFactory;
import com.taobao.themis.kernel.adapter.IUserTrackerAdapter;
import com.taobao.themis.kernel.basic.TMSLogger;
import com.taobao.themis.kernel.container.context.TMSContainerContext;
import com.taobao.themis.kernel.engine.TMSEngineProtocol;
import com.taobao.themis.kernel.entity.InstanceStartParams;
import com.taobao.themis.kernel.launcher.ITMSLaunchListener;
import com.taobao.themis.kernel.manager.TMSAdapterManager;
import com.taobao.themis.kernel.monitor.LaunchMonitorData;
import com.taobao.themis.kernel.preload.TopAppPreloadJob;
import com.taobao.themis.kernel.resource.ResourceManager;
import com.taobao.themis.kernel.resource.TMSBasePkgDNLDInfoParser;
import com.taobao.themis.kernel.resource.packages.PackageManager;
import com.taobao.themis.kernel.runtime.TMSRenderListener;
import com.taobao.themis.kernel.solution.TMSBaseSolution;
import com.taobao.themis.utils.TMSCommonUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manage the runtime instance
 */
public class TMSInstance implements Node {
    private static final String TAG = "TMSInstance";
    /**
     * Process-wide counter shared by all instances, so ids run instance_1, instance_2 and so on
     * and do not repeat within a process.
     */
    private static final AtomicInteger sId = new AtomicInteger(0);
    public final String mTraceId;

    private final Activity mActivity;
    private final String mAppId;
    public final String mInstanceId;
    private final String mUrl;
    private final LaunchMonitorData mLaunchMonitorData = new LaunchMonitorData();
    private final List<String> mRegisteredEvents = new ArrayList<>();
    private final List<OnCloseWindowListener> mOnCloseWindowListeners = new ArrayList<>();
    /**
     * Typed store keyed by class: setData ignores null, so an entry once set stays until destroy
     * clears the map.
     */
    private final Map<Class<?>, Object> mDataStore = new ConcurrentHashMap<>();
    /**
     * Untyped store behind the put/get value methods; ConcurrentHashMap rejects null values, which
     * is why putStringValue removes the key on null.
     */
    private final Map<String, Object> mValueStoreMap = new ConcurrentHashMap<>();

    private final InstanceStartParams mStartParams;

    private TMSBaseSolution mSolution;
    private TMSContainerContext mContainerContext; // 容器
    private TMSEngineProtocol mEngine; // 引擎
    private String mFrameworkId = "";
    @Nullable
    private AppModel mAppInfo;
    @Nullable
    private AppModel mFrameworkInfo;
    @Nullable
    private AppConfigModel mAppConfigModel;

    /**
     * Volatile so that a write in destroy is seen by launcher callbacks running on other threads.
     */
    public volatile boolean mIsDestroy = false;

    /**
     * The head of the deque is the active page: push and peek both work at the head, and iteration
     * runs from newest to oldest.
     */
    private final Deque<TMSPage> mPageStack = new ArrayDeque<>();

    public TMSInstance(@NonNull Activity activity, String appId, String url) {
        mInstanceId = "instance_" + sId.incrementAndGet();
        mAppId = appId;
        mUrl = url;
        mActivity = activity;
        mTraceId = makeTraceId();

        mResourceManager = new ResourceManager(this);
        mPackageManager = new PackageManager(this);
        mJSAPIHandler = new TMSJSAPIHandler(this);
        // This constructor builds start params from the url alone with empty bundles; the other
        // constructor takes them from the caller.
        mStartParams = new InstanceStartParams(url, new Bundle(), new Bundle());
        mLaunchMonitorData.addPoint("instanceCreate");
    }

    public TMSInstance(@NonNull Activity activity, @NonNull InstanceStartParams startParams) {
        mStartParams = startParams;
        mInstanceId = "instance_" + sId.incrementAndGet();
        mAppId = startParams.getAppId();
        mUrl = startParams.getStartUrl();
        mActivity = activity;
        mTraceId = makeTraceId();

        mResourceManager = new ResourceManager(this);
        mPackageManager = new PackageManager(this);
        mJSAPIHandler = new TMSJSAPIHandler(this);
        mLaunchMonitorData.addPoint("instanceCreate");
    }

    /**
     * Destroys pages without taking them off the stack, so removePage is not involved and destroy
     * is not triggered again.
     */
    private void exitAllPage() {
        for (TMSPage page : mPageStack) {
            if (!page.isDestroyed()) {
                page.destroy();
            }
        }
    }

    private String makeTraceId() {
        String utdid = TMSAdapterManager.getNotNull(IUserTrackerAdapter.class).getUtdid(mActivity);
        // Falls back to a random number below 100000 when no device id is available; appending the
        // app id and the current time makes ids differ between launches.
        String md5Target = TextUtils.isEmpty(utdid) ? "" + (Math.random() * 100000) : utdid;
        md5Target += mAppId + System.currentTimeMillis();
        return TMSCommonUtils.stringToMD5(md5Target);
    }

    public ResourceManager mResourceManager; // 应用资源管理
    public PackageManager mPackageManager;
    public TMSJSAPIHandler mJSAPIHandler;

    /**
     * The press is offered in this order: splash view, close-window listeners in registration
     * order, a registered closeWindow event when exactly one page is alive, then removal of the
     * active page. Returns false only when the stack is empty.
     */
    public boolean backPressed() {
        if (mContainerContext != null && mContainerContext.getSplashView() != null && mContainerContext.getSplashView().backPressed()) {
            return true;
        }

        for (OnCloseWindowListener listener : mOnCloseWindowListeners) {
            if (listener != null) {
                if (listener.onCloseWindow()) {
                    return true;
                }
            }
        }
        if (mRegisteredEvents.contains("closeWindow")) {
            if (getAlivePageCount() == 1) {
                // 只是发送了事件，交给页面处理
                getActivePage().sendEventToRender("closeWindow", null);
                return true;
            }
        }
        TMSPage page = getActivePage();
        // Removing the last page destroys the whole instance through removePage.
        if (page != null) {
            removePage(page);
            return true;
        }
        return false;
    }

    public void destroy() {
        // Monitoring is committed before the flag is set and pages are torn down; the flag then
        // makes pending launch callbacks skip their work.
        mLaunchMonitorData.commit(this);
        mIsDestroy = true;
        TopAppPreloadJob.doPreload();
        exitAllPage();

        // 去除引用
        mResourceManager = null;
        mPackageManager = null;

        if (mContainerContext != null) {
            mContainerContext.destroy();
            mContainerContext = null;
        }
        if (mEngine != null) {
            mEngine.destroy();
        }
        if (mSolution != null) {
            mSolution.destroy();
        }
        if (mJSAPIHandler != null) {
            mJSAPIHandler.terminal();
        }

        mDataStore.clear(); // 彻底清除
        mValueStoreMap.clear();
        mRegisteredEvents.clear();
        mOnCloseWindowListeners.clear();
    }

    public String getAppLogo() {
        return mAppInfo != null && mAppInfo.getAppInfoModel() != null ? mAppInfo.getAppInfoModel().getLogo() : null;
    }

    public String getAppName() {
        return mAppInfo != null && mAppInfo.getAppInfoModel() != null ? mAppInfo.getAppInfoModel().getName() : null;
    }

    /**
     * A missing key gives false; a value of another type fails the cast, and the error is logged
     * and false returned.
     */
    public boolean getBooleanValue(String key) {
        Object obj = mValueStoreMap.get(key);
        if (obj == null)
            return false;
        boolean result = false;
        try {
            result = (Boolean) obj;
        } catch (Throwable ex) {
            TMSLogger.e(TAG, "getStringValue error!", ex);
        }
        return result;
    }

    public int getIntValue(String key) {
        Object obj = mValueStoreMap.get(key);
        if (obj == null)
            return 0;
        int result = 0;
        try {
            result = (Integer) obj;
        } catch (Throwable ex) {
            TMSLogger.e(TAG, "getStringValue error!", ex);
        }
        return result;
    }

    public JSONArray getJsonArrayValue(String key) {
        Object obj = mValueStoreMap.get(key);
        if (obj == null)
            return null;
        JSONArray result = null;
        try {
            result = (JSONArray) obj;
        } catch (Throwable ex) {
            TMSLogger.e(TAG, "getStringValue error!", ex);
        }
        return result;
    }

    public JSONObject getJsonValue(String key) {
        Object obj = mValueStoreMap.get(key);
        if (obj == null)
            return null;
        JSONObject result = null;
        try {
            result = (JSONObject) obj;
        } catch (Throwable ex) {
            TMSLogger.e(TAG, "getStringValue error!", ex);
        }
        return result;
    }

    public long getLongValue(String key) {
        Object obj = mValueStoreMap.get(key);
        if (obj == null)
            return 0;
        long result = 0;
        try {
            // Values are boxed by their put method, so putIntValue followed by getLongValue on the
            // same key fails the Long cast on an Integer and returns 0.
            result = (Long) obj;
        } catch (Throwable ex) {
            TMSLogger.e(TAG, "getStringValue error!", ex);
        }
        return result;
    }

    public String getStringValue(String key) {
        Object obj = mValueStoreMap.get(key);
        if (obj == null)
            return null;
        String result = null;
        try {
            result = (String) obj;
        } catch (Throwable ex) {
            TMSLogger.e(TAG, "getStringValue error!", ex);
        }
        return result;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getActivePage() != null) {
            getActivePage().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onLaunchError(String errorCode, String errorMessage) {
        if (mContainerContext != null && mContainerContext.getSplashView() != null) {
            mContainerContext.getSplashView().onLaunchError("", "", null);
        }
        // Stores errorCode and errorMessage in the monitor data before committing it.
        mLaunchMonitorData.setErrorCode(errorCode);
        mLaunchMonitorData.setErrorMessage(errorMessage);
        mLaunchMonitorData.commit(this);
    }

    public void popPage(final JSONObject param) {
        TMSPage page = getActivePage();
        if (page != null) {
            removePage(page);
        }
    }

    /**
     * Keeps the oldest index + 1 pages by polling size - 1 - index pages off the head, then
     * removing each. E.g. with A, B, C pushed in that order and index 0, i runs 2 and 1, polling C
     * then B and leaving A. Pages leave the stack before removePage runs, so for index 0 or more
     * the stack is not empty during those calls and the instance is not destroyed.
     */
    public void popTo(int index, JSONObject param) {
        List<TMSPage> needDestroyList = new ArrayList<>();
        for (int i = mPageStack.size() - 1; i > index; i--) {
            needDestroyList.add(mPageStack.poll());
        }
        for (TMSPage needDestroyPage : needDestroyList) {
            removePage(needDestroyPage);
        }
    }

    public void pause() {
    }

    public void putBooleanValue(String key, boolean value) {
        mValueStoreMap.put(key, value);
    }

    public void putIntValue(String key, int value) {
        mValueStoreMap.put(key, value);
    }

    public void putJsonArrayValue(String key, JSONArray value) {
        mValueStoreMap.put(key, value);
    }

    public void putJsonValue(String key, JSONObject value) {
        mValueStoreMap.put(key, value);
    }

    public void putLongValue(String key, long value) {
        mValueStoreMap.put(key, value);
    }

    public void pushNewPage(String url, Bundle extraData) {
        // Mutates the caller's bundle to mark the page as not the home page.
        extraData.putBoolean("isHomePage", false);
        TMSPage tmsPage = TMSAdapterManager.getNotNull(IPageFactory.class).createPage(this, url, extraData);
        // The page joins the stack even with no container bound, but is only attached and rendered
        // when one is.
        mPageStack.push(tmsPage);
        if(mContainerContext != null) {
            mContainerContext.pushPage(tmsPage);
            tmsPage.render(new TMSRenderListener() {
                @Override
                public void onRenderSuccess() {

                }

                @Override
                public void onRenderError(String code, String message) {

                }
            });
        }
    }

    public void putStringValue(String key, String value) {
        // A null value deletes the key, so containsKey then returns false.
        if (value == null) {
            mValueStoreMap.remove(key);
        } else {
            mValueStoreMap.put(key, value);
        }
    }

    public void registerFireEvent(String eventName) {
        mRegisteredEvents.add(eventName);
    }

    public void removePage(TMSPage page) {
        // 可能多次调用
        if (page.isDestroyed()) {
            TMSLogger.w(TAG, "exitPage but already destroyed! " + page);
            return;
        }

        // Remove from stack.
        mPageStack.remove(page);

        // Remove from Android View
        if (mContainerContext != null) {
            mContainerContext.removePage(page);
        }

        page.destroy();
        // Closing the last page ends the instance.
        if (getActivePage() == null) {
            destroy(); // finish
        }
    }

    public void resume() {
    }

    public void setAppInfo(AppModel appInfo) {
        mAppInfo = appInfo;
        if (mAppInfo != null) {
            JSONObject extendInfo = mAppInfo.getExtendInfos();
            if (extendInfo != null) {
                JSONObject extConfigs = extendInfo.getJSONObject("extConfigs");
                if (extConfigs != null) {
                    // appConfig is read from extendInfos.extConfigs; if extendInfos or extConfigs
                    // is missing, the existing config model is kept.
                    AppConfigModel appConfigModel = AppConfigModel.parseFromJSONObject(extConfigs.getJSONObject("appConfig"));
                    setAppConfigModel(appConfigModel);
                }
            }
        }
    }

    /**
     * setSolution must be called first, and a container must be bound through bindContext, or a
     * successful launch is ignored.
     */
    public void startLaunch(final ILaunchListener launchListener) {
        mSolution.getLauncher().start(new ITMSLaunchListener() {
            @Override
            public void onLaunchSuccess(TMSEngineProtocol engineProtocol) {
                // Launch success is dropped when no container is bound or the instance was already
                // destroyed.
                if (mContainerContext != null && !isDestroy()) {
                    mEngine = engineProtocol;
                    if (launchListener != null) {
                        launchListener.onLaunchSuccess();
                    }
                    // 首页在UI线程创建
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the instance may be destroyed or unbound
                            // between the launcher callback and this UI-thread run.
                            if (mContainerContext != null && !isDestroy()) {
                                TMSPage rFirstPage = TMSAdapterManager.getNotNull(IPageFactory.class).createPage(TMSInstance.this, mUrl, new Bundle());
                                mLaunchMonitorData.addPoint("firstPageCreated");
                                // The first page becomes the bottom of the stack, and later pages
                                // are pushed above it.
                                mPageStack.push(rFirstPage);
                                mContainerContext.attachContentView(rFirstPage);

                                // 容器创建完成之后，开始启动页面
                                mLaunchMonitorData.addPoint("firstPageRenderStart");
                                // Marks the render-start stage with SystemClock.uptimeMillis as
                                // its timestamp.
                                ProcedureManagerProxy.PROXY.getLauncherProcedure().stage("TINYAPP_startRender", SystemClock.uptimeMillis());
                                rFirstPage.render(new TMSRenderListener() {
                                    @Override
                                    public void onRenderSuccess() {
                                        mLaunchMonitorData.addPoint("firstPageRenderFinish");
                                    }

                                    @Override
                                    public void onRenderError(String code, String message) {

                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void onResourceSuccess() {

            }

            @Override
            public void onAppInfoSuccess() {
                if (launchListener != null) {
                    launchListener.onAppInfoSuccess();
                }
            }

            @Override
            public void onEngineReady() {
                if (launchListener != null) {
                    launchListener.onEngineReady();
                }
            }
        });
    }

    private int getAlivePageCount() {
        // Counts every page still in the stack, since removed pages leave it.
        return mPageStack.size();
    }

    public void addOnCloseWindowListener(OnCloseWindowListener listener) {
        mOnCloseWindowListeners.add(listener);
    }

    /**
     * Bind Android View
     */
    public void bindContext(TMSContainerContext containerContext) {
        mContainerContext = containerContext;
    }

    public boolean containsKey(String key) {
        return mValueStoreMap.containsKey(key);
    }

    public TMSPage getActivePage() {
        return mPageStack.peek();
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Nullable
    public AppConfigModel getAppConfigModel() {
        return mAppConfigModel;
    }

    public String getAppId() {
        return mAppId;
    }

    @Nullable
    public AppModel getAppInfo() {
        return mAppInfo;
    }

    @Nullable
    public TMSBasePkgDNLDInfoParser getDNLDInfoParser() {
        // Requires setSolution to have been called.
        return mSolution.getDNLDInfoParser();
    }


    @Nullable
    public <T> T getData(Class<T> clazz) {
        // The unchecked cast holds as long as entries only arrive through setData, whose signature
        // ties the key class to the value type.
        return (T) mDataStore.get(clazz);
    }

    @Nullable
    public TMSEngineProtocol getEngine() {
        return mEngine;
    }

    public String getFrameworkId() {
        return mFrameworkId;
    }

    @Nullable
    public AppModel getFrameworkInfo() {
        return mFrameworkInfo;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    @NonNull
    public LaunchMonitorData getLaunchMonitorData() {
        return mLaunchMonitorData;
    }

    /**
     * Counts from the head, so the active page is 0 and the first page is size - 1; a page not in
     * the stack gets the stack size.
     */
    public int getPageIndex(TMSPage page) {
        int index = 0;
        for (TMSPage tmsPage : mPageStack) {
            if (tmsPage == page) {
                break;
            }
            index++;
        }
        return index;
    }

    @NonNull
    public InstanceStartParams getStartParams() {
        return mStartParams;
    }

    @Override
    public String getToken() {
        // The instance id doubles as the node token.
        return mInstanceId;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isDestroy() {
        return mIsDestroy;
    }

    @Override
    public void onNodeExit() {
        // Forwards this node's exit to the shared ability manager.
        TMSAbilityManager.getInstance().onNodeExit(this);
    }

    public void setAppConfigModel(AppConfigModel appConfigModel) {
        mAppConfigModel = appConfigModel;
    }

    public <T> void setData(Class<T> clazz, @Nullable T value) {
        if (value != null) {
            mDataStore.put(clazz, value);
        }
    }

    public void setFrameworkInfo(AppModel frameworkInfo) {
        mFrameworkInfo = frameworkInfo;
    }

    public void setSolution(@NonNull TMSBaseSolution solution) {
        mSolution = solution;
    }

    /**
     * Launch milestones passed from startLaunch; startLaunch never calls onResourceSuccess.
     */
    public interface ILaunchListener {
        void onLaunchSuccess();

        void onResourceSuccess();

        void onAppInfoSuccess();

        void onEngineReady();
    }

    /**
     * Returning true consumes the back press and stops later listeners and the default handling.
     */
    public interface OnCloseWindowListener {
        boolean onCloseWindow();
    }
}
