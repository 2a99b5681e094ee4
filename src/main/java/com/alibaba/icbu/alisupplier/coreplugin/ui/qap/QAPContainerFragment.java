/*
 * Hosts one QAP plugin page inside a fragment by driving a QAPRenderContainer, a QNContainerProxy
 * built from the inflated view, the hybrid QNResourceAdapter when the container type is 0, and an
 * optional lifecycle listener from every fragment callback. onCreate builds the container and
 * resolves the account from its space id. onCreateView inflates the layout and wires the status
 * layout. onActivityCreated sets cookies and then loads the page, either directly or after an SSO
 * token is fetched and merged into the page params. The inner QnLoadPageListener gets render
 * callbacks, commits timings measured from onCreate and from optional launch timestamps, and
 * switches the status layout. When marked for reuse, the create callbacks return early with the
 * cached view and most teardown is skipped.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.analytics.core.ClientVariables;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.controller.H5PluginController;
import com.alibaba.icbu.alisupplier.coreplugin.controller.QAPController;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.qap.IWBJSExceptionAdapter;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.proxy.ContainerProxyFactory;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.proxy.QNContainerProxy;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.api.QAPWeexTrackApi;
import com.alibaba.icbu.iwb.extension.container.IQAPFragment;
import com.alibaba.icbu.iwb.extension.container.QAPRenderContainer;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.monitor.AppMonitorH5;
import com.alibaba.icbu.iwb.extension.stack.DefaultCallbackConext;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.WeexAnalyticsPresenter;
import com.alibaba.icbu.iwb.strengthen.app.weex.QAPHttpAdapter;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.top.android.TOPUtils;
import com.taobao.top.android.auth.AccessToken;
import com.taobao.weex.WXEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements ILogCallback so QAPController can route log start/stop commands through notify.
 * Implements IQAPFragment so a host can forward back, key, touch and new-intent events into this
 * fragment.
 */
public class QAPContainerFragment extends QAPBaseFragment implements QAPController.ILogCallback, IQAPFragment{

    private static final String sTAG = "QAPContainerFragment";
    /**
     * Prefix that separates a remote page URL from an offline-package URL in onViewCreated;
     * because startsWith checks only the prefix, "https" URLs match as well.
     */
    private final String        STR_HTTP = "http";

    /**
     * Left empty, so no console is opened from this fragment.
     */
    @Override
    protected void openConsole(UIConsole console) {

    }

    /**
     * Render callbacks for the container created in onCreate. It reads the outer fragment's fields
     * directly, so it relies on onCreate having set mQAPRenderContainer, and on onCreateView
     * having set statusLayout and containerView before onViewCreated fires.
     */
    private class QnLoadPageListener implements IQAPRenderListener {
        @Override
        public void onViewCreated(View view, String url) {
            //记录View创建成功
            mPresenter.recordViewCreated();
            //记录是否命中离线包缓存
            if (!TextUtils.isEmpty(url) && url.startsWith(STR_HTTP)) {
                mPresenter.recordPerformanceValue("isUseCache", String.valueOf(false));
                mPresenter.recordPerformanceValue("cacheType", "null");
                mPresenter.recordPerformanceValue("pageUrl", url);
            } else {
                mPresenter.recordPerformanceValue("cacheVersion", String.valueOf(getQAPRenderAppVersion()));
                mPresenter.recordPerformanceValue("pageUrl", url);
                mPresenter.recordPerformanceValue("plugin_key", String.valueOf(getQAPRenderContainerAppKey()));
                mPresenter.recordPerformanceValue("pageNakedUrl", String.valueOf(getQAPRenderContainerNakeValue()));
            }

            Map<String, String> dimension = new HashMap<>();
            dimension.put("period", "periodShow");
            dimension.put("appKey", getQAPRenderContainerAppKey());
            dimension.put("url", getQAPRenderContainerNakeValue());
            Map<String,Double> measureMap = new HashMap<>();
            // mOnCreateTime is stamped in performTrack and zeroed below, so the "periodShow"
            // timing is committed at most once per onCreate. For example, a create at elapsed
            // 10000 ms and a view created at 10450 ms commit a time of 450.
            if (mOnCreateTime > 0) {
                measureMap.put("time", Double.valueOf(SystemClock.elapsedRealtime() - mOnCreateTime));
                IpcTrackUtilWrapper.perfermanceTrackCommit("Page_Plugin", "Perf", dimension, measureMap);
            }

            //更新页面url属性
            Map<String, String> delayMap = new HashMap<>(16);
            delayMap.put("url", url);
            IpcTrackUtilWrapper.updatePageProperties(QAPContainerFragment.this, delayMap);

            // Zeroing keeps a later onViewCreated, such as one after a reload, from committing a
            // second show timing measured from the original create.
            mOnCreateTime = 0;

            // Expects a non-null argument bundle. "userTime" is an elapsed-realtime stamp supplied
            // by the opener; the default 0 means none was given, and the whole-open "periodAll"
            // timing is skipped.
            long userTime = getArguments().getLong("userTime", 0);
            if(userTime > 0) {
                Map<String, String> openDimension = new HashMap<>();
                openDimension.put("period", "periodAll");
                openDimension.put("appKey", getQAPRenderContainerAppKey());
                openDimension.put("url", getQAPRenderContainerNakeValue());
                openDimension.put("type", getArguments().getString("type"));
                Map<String,Double> measureMapOpen = new HashMap<>();
                measureMapOpen.put("time", Double.valueOf(SystemClock.elapsedRealtime() - userTime));
                IpcTrackUtilWrapper.perfermanceTrackCommit("Page_Plugin", "Perf", openDimension, measureMapOpen);
            }

            BridgeResult bridgeResult = new BridgeResult();
            // Type 0 is reported as the H5 container and every other type as the weex container.
            // The BridgeResult only carries this message into the troubleshooting record keyed by
            // the container uuid.
            if (mQAPRenderContainer.getType() == 0) {
                bridgeResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.qapcontainer_page_h_container_rendered));
            } else {
                bridgeResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.qapcontainer_page_rendered_with_weex_container_));
            }
            QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(mQAPRenderContainer.getUuid(), AppContext.getInstance().getContext().getString(R.string.qapcontainer_page_page_rendering), true, bridgeResult.getResult());
            IWBLogUtils.d(mQAPRenderContainer.getAppId(), "QAP页面创建成功");
            //HYBRID模式下启动
            if (null != mQNContainerProxy) {
                mQNContainerProxy.onViewCreated(view, url);
            }
            // The status layout is hidden once a view exists. For type 0 with no network it is
            // shown again with status 1 and the container hidden; the status 1 reload action set
            // in onCreateView restores both.
            statusLayout.setVisibility(View.GONE);
            if (mQAPRenderContainer.getType() == 0) {
                if(WXEnvironment.isApkDebugable()) {
                    mQAPRenderContainer.startDebug();
                }
                if(!NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())){
                    statusLayout.setStatus(1);
                    statusLayout.setVisibility(View.VISIBLE);
                    containerView.setVisibility(View.GONE);
                }
                /** Hybrid QNManager 初始化加载完成 */
                getQNResourceAdapter().onFinish();
            }
            //生命周期回调
            if (null != mFragmentLifecycleListener) {
                mFragmentLifecycleListener.onViewCreate(view, url);
            }
        }

        @Override
        public void onRenderSuccess() {
            //记录页面渲染成功
            mPresenter.recordRenderSuccess();
        }

        @Override
        public void onError(String errCode, String errMsg) {
            // Failures are logged against the container's app id together with its canGoBack
            // result before any other handling.
            IWBLogUtils.e(mQAPRenderContainer.getAppId(), "页面渲染失败，errCode:" + errCode + ",msg:" + errMsg + " 页面栈数目：" + mQAPRenderContainer.canGoBack());

            mQAPRenderContainer.getUuid();
            mPresenter.recordPerformanceValue("bundleFailMessage", errMsg);

            // Type 2, the one reported as isNative in updatePageProperty, resets the proxy only
            // while the fragment is still added. Other types report a failed load with the
            // account's user id, or 0 when no account was resolved.
            if (mQAPRenderContainer.getType() == 2) {
                if (isAdded() && null != mQNContainerProxy) {
                    mQNContainerProxy.reset();
                }

            } else {
                long accountId = account != null ? account.getUserId() : 0L;
                qapController.trackForFailedLoad(getPlugin(), getQAPRenderContainerNakeValue(), accountId);
            }
            // The external listener is told only after internal tracking, so it sees the failure
            // last.
            if (mQAPRenderListener != null) {
                mQAPRenderListener.onError(errCode, errMsg);
            }
        }

        @Override
        public void onProgress(int progress) {
            // Progress arriving before onCreateView has built the proxy, or after onDestroy
            // cleared it, is dropped.
            if (mQNContainerProxy == null) {
                return;
            }
            mQNContainerProxy.onProgress(progress);
            // A progress of -1 is treated as the open-finished signal and writes a success
            // troubleshooting record naming which container opened the page.
            if (progress == -1) {
                BridgeResult bridgeResult = new BridgeResult();
                bridgeResult.setErrorCode("QAP_SUCCESS");
                if (mQAPRenderContainer.getType() == 2) {
                    bridgeResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.qapcontainer_page_open_with_weex_container));
                } else {
                    bridgeResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.qapcontainer_page_open_with_h_container));
                }
                QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(mQAPRenderContainer.getUuid(), AppContext.getInstance().getContext().getString(R.string.home_controller_page_open), true, bridgeResult.getResult());
            }
        }

        @Override
        public void onViewRefreshed(String url) {
            // On refresh the page properties get the naked form of the new URL, so the re-exposure
            // below is attributed to the refreshed page.
            Map<String, String> dimension = new HashMap<>();
            dimension.put("url", AppMonitorH5.toNakeUrl(url));
            IpcTrackUtilWrapper.updatePageProperties(QAPContainerFragment.this, dimension);
            if(null != mQNContainerProxy) {
                mQNContainerProxy.onViewRefreshed();
            }
            // 重新触发页面曝光
            IpcTrackUtilWrapper.pageDisAppear(QAPContainerFragment.this);
            IpcTrackUtilWrapper.pageAppearDonotSkip(QAPContainerFragment.this);

            if (null != mFragmentLifecycleListener) {
                mFragmentLifecycleListener.onViewRefresh(url);
            }
        }
    }

    /**
     * Tag value that getGroupModuleInfo maps to ROOT_QNFAQS.
     */
    public static final String FRAGMENT_TAG = "qap_container";
    //模块对应插件信息
    private Plugin mPlugin;
    //提供基础H5/H5能力
    H5PluginController h5PluginController = new H5PluginController();
    /**
     * Resolved once at construction; used in onCreate to look up the account for the container's
     * space.
     */
    IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    /**
     * Created in onCreate, or lazily in onActivityResult. Most lifecycle methods dereference it
     * without a null check, so they depend on onCreate having run first.
     */
    private QAPRenderContainer mQAPRenderContainer;
    /**
     * Receives only onError forwarded from QnLoadPageListener.
     */
    private IQAPRenderListener mQAPRenderListener;
    //HYBRID方式渲染H5，用于H5容器与QAPRenderContainer协同
    private QNContainerProxy mQNContainerProxy;
    /**
     * Filled lazily by getQNResourceAdapter.
     */
    private QNResourceAdapter mQNResourceAdapter = null;
    //QAP相关
    QAPController qapController = new QAPController();
    /**
     * Looked up in onCreate from the container's space id. It stays null if the lookup throws, and
     * activity-result, error-tracking and plugin lookup paths then skip their account-dependent
     * work.
     */
    private IAccount account;
    /**
     * Static, so the "periodStart" timing in performTrack is committed only by the first instance
     * in the process that receives a non-zero "time" argument.
     */
    private static boolean sIsInit = false;

    /**
     * Assigned in onCreateView; showSSOFailed and the render listener use it, so they need the
     * view to exist.
     */
    CoStatusLayout statusLayout;
    ViewGroup containerView;
    /**
     * Inflated view kept so a reused fragment returns the same view from onCreateView.
     */
    private View mContainerView;
    /**
     * Bound to protocolObserver in onCreateView, and used by the cookie event handler to reopen
     * the plugin.
     */
    UniformUriExecutor uniformUriExecuteHelper = UniformUriExecutor.create();
    /**
     * Registered against the current activity in onCreateView and released in onDestroyView, so a
     * reused view registers it again.
     */
    ProtocolObserver protocolObserver = new ProtocolObserver();

    /**
     * Main-looper handler used to move the post-SSO page load and log-command events onto the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Static guard that keeps the Page_Plugin/Perf metric from being registered more than once per
     * process.
     */
    private static boolean isMonitorInit = false;

    /**
     * 性能数据收集
     */
    private long mOnCreateTime;

    /**
     * weex 性能相关打点
     */
    private WeexAnalyticsPresenter mPresenter = new WeexAnalyticsPresenter();

    /**
     * 标记是否第一次点击
     */
    boolean isFirstTouch = false;

    /**
     * 生命周期回调监听器
     */
    private IFragmentLifecycleListener mFragmentLifecycleListener;

    /**
     * Empty public constructor, which the framework needs in order to re-create the fragment.
     */
    public QAPContainerFragment() {
    }

    //WEEX页面创建
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("qap-app", "Acivity-onCreate！com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPContainerFragment.onCreate");

        // These are static fields on the adapter and track API, so whichever fragment ran onCreate
        // most recently receives their HTTP and track records.
        QAPHttpAdapter.presenter = mPresenter;
        QAPWeexTrackApi.presenter = mPresenter;

        //weex 性能 打点
        if (mHaveCreated && mNeedReuse) {
            // A reused fragment only restarts its timing here. Container creation and everything
            // below are skipped so the existing container and page stay alive.
            mPresenter.setWeexAnalyticsPresenterRecordingState(0);
            mPresenter.recordPerformanceTime("enterTimeStamp");
            return;
        }

        /**设置appKey*/
        if (TextUtils.isEmpty(ClientVariables.getInstance().getAppKey())) {
            // If the analytics client has no app key yet, a fixed key is set before any tracking
            // below runs; onStop repeats this check.
            ClientVariables.getInstance().setAppKey("APP_KEY_PLACEHOLDER");
        }

        //weex 性能 打点
        mPresenter.setWeexAnalyticsPresenterRecordingState(0);
        mPresenter.recordPerformanceTime("enterTimeStamp");

        // Registers the Perf metric before performTrack and onViewCreated commit values to it.
        initMonitor();

        if (AppContext.getInstance().isMainProcess()) {
            // Relies on an argument bundle having been set; in the main process it is marked so
            // lifecycle changes are always notified.
            getArguments().putBoolean("alwaysNotifyLifecycle", true);
        }

        if (null != getArguments() && getArguments().getBoolean("qap_plugin_debugable")) {
            // Registers the space and app ids taken from the arguments as debuggable before the
            // container is created.
            QAPDebugger.getInstance().addDebuggableApp(getArguments().getString("qap_plugin_debug_spaceid"),getArguments().getString("qap_plugin_debug_appid"));
        }

        // The container reports rendering back through a fresh QnLoadPageListener bound to this
        // instance.
        mQAPRenderContainer = new QAPRenderContainer(this, new QnLoadPageListener());
        //Native端生命周期通知，初始化工作
        try {
            // A failure here is sent to the monitor track rather than rethrown, so onCreate
            // carries on and the container getters may then throw, which the wrapper getters
            // absorb.
            mQAPRenderContainer.onFragmentCreate(savedInstanceState);
        } catch (Exception e) {
            IcbuTrack.icbuMonitorTrack("Library_Exception", new TrackMap("Exception", e.toString()));
        }

        //debug信息
        initDebugInfo();

        // Runs after the container exists because the page properties are read from it.
        updatePageProperty();

        try {
            // Must follow container creation because the space id comes from the container; on
            // failure account stays null.
            account = mAccountManager.getAccount(mQAPRenderContainer.getSpaceId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        qapController.onActivityCreate();
        qapController.setLogCallback(this);

        // Registers the plugin's identity for JS exception reporting; onDestroy removes it again.
        IWBJSExceptionAdapter.recordIWBInfo(getQAPRenderContainerNakeValue(), getQAPRenderContainerValue(), getQAPRenderAppVersion(), getQAPRenderContainerAppKey());

        //性能数据收集
        performTrack();
        
        //生命周期回调
        if (null != mFragmentLifecycleListener) {
            mFragmentLifecycleListener.onFragmentCreate(savedInstanceState);
        }
    }

    /**
     * Names the page and attaches plugin properties for tracking. The try covers direct container
     * calls such as getCallerAppKey; entries put before an exception stay in the map and are still
     * sent.
     */
    private void updatePageProperty() {
        IpcTrackUtilWrapper.updatePageName(this, "Page_QAPContainer", "a21ah.8285257");
        Map<String, String> delayMap = new HashMap<>(16);
        try {
            delayMap.put("Appkey", getQAPRenderContainerAppKey());
            delayMap.put("url", getQAPRenderContainerNakeValue());
            delayMap.put("qapAppVersion", getQAPRenderAppVersion());
            delayMap.put("fromAppKey", mQAPRenderContainer.getCallerAppKey());
            // Recorded as true only when the container type is 2.
            delayMap.put("isNative", String.valueOf(mQAPRenderContainer.getType() == 2));
        } catch (Exception e) {
            // maybe npe
            e.printStackTrace();
        }
        IpcTrackUtilWrapper.updatePageProperties(this, delayMap);
    }

    private void finishOtherUserPlugin() {
    }

    /**
     * 启动性能打点
     */
    private void performTrack() {
        // Stamps the create time later read by onViewCreated. "time" is the opener's
        // elapsed-realtime stamp, so an open at 5000 ms with this code running at 5300 ms commits
        // a "periodStart" time of 300.
        mOnCreateTime = SystemClock.elapsedRealtime();
        long viewTime = getArguments().getLong("time", 0);
        if (false == sIsInit && viewTime != 0) {
            LogUtil.v(sTAG, " start Time" + (SystemClock.elapsedRealtime() - viewTime));

            Map<String, String> dimension = new HashMap<>();
            dimension.put("period", "periodStart");
            dimension.put("appKey", getQAPRenderContainerAppKey());
            dimension.put("url", getQAPRenderContainerNakeValue());
            Map<String,Double> measureMap = new HashMap<>();
            measureMap.put("time", Double.valueOf(SystemClock.elapsedRealtime() - viewTime));
            IpcTrackUtilWrapper.perfermanceTrackCommit("Page_Plugin", "Perf", dimension, measureMap);
            sIsInit = true;
        }

        // A fragment added under the ROOT_QNFAQS module code also logs an openPlugin action with a
        // fixed app key.
        if (ModuleCodeInfo.ROOT_QNFAQS.getCode().equals(getTag())) {
            qapController.trackLog(account, "plugin.23887495.0", "module_plugin.plugin", "module", "openPlugin", "{\"appkey\":\"23887495\"}", "23887495");
        }

    }

    /**
     * 初始化Debug信息
     */
    protected void initDebugInfo() {
        // Acts only when the debug flag is set and the debug URL is non-blank. It registers the
        // container's own space and app ids, unlike the argument ids used in onCreate, and then
        // starts debugging with that URL.
        if (null != getArguments() && getArguments().getBoolean("qap_plugin_debugable")) {
            String debugUrl = getArguments().getString("qap_plugin_debug_info");
            if (StringUtils.isNotBlank(debugUrl)) {
                //初始化，进行页面debug
                QAPDebugger.getInstance().addDebuggableApp(mQAPRenderContainer.getSpaceId(), mQAPRenderContainer.getAppId());
                qapController.startDebug(debugUrl);
            }
        }
    }

    //WEEX页面回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean handled = false; //标记该回调是否已经被处理
        if (account != null) {
            // With an account present, request code 9 goes to the lock-pattern handler; any other
            // code is offered to the proxy first, then to h5PluginController, which returns early
            // when it consumes the result.
            if (requestCode == 9) {
                h5PluginController.onLockPatternFinished(data, resultCode == Activity.RESULT_OK, account);
            } else {
                // The proxy's answer is passed on as the inverse flag, so h5PluginController knows
                // whether the result is still unclaimed.
                handled = this.mQNContainerProxy.onActivityReuslt(requestCode, resultCode, data);
                if(h5PluginController.handResult(requestCode, resultCode, data, account.getUserId(), !handled)){
                    return;
                }
            }
        }
        // A result can arrive before onCreate has created the container, so one is created here to
        // receive it.
        if(mQAPRenderContainer == null){
            //容器尚未创建时先创建
            mQAPRenderContainer = new QAPRenderContainer(this, new QnLoadPageListener());
        }
        //通知QAP页面
        mQAPRenderContainer.onActivityResult(requestCode, resultCode, data);

        if (account != null) {
            // The flag tells QAPController whether the caller is another app. A returned JSON
            // holding "authString" is merged into the page params and the page is reloaded; a null
            // result pops the current page unless the proxy already handled it.
            JSONObject jsonObject = qapController.onActivityResult(requestCode, resultCode, data, getQAPRenderContainerAppKey(),!TextUtils.equals(mQAPRenderContainer.getCallerAppKey(),getQAPRenderContainerAppKey()), getQAPRenderAppVersion(), account.getUserId(), mQAPRenderContainer.getUuid());
            if (jsonObject != null) {
                if(jsonObject.containsKey("authString")) {
                    mQAPRenderContainer.addPageParams(jsonObject);
                    loadPage();
                    getView().invalidate();
                }
            } else {
                if (!handled) {
                    mQAPRenderContainer.pop();
                }
            }
        }
    }

    //Fragment 可见状态改变
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Container and proxy hear the change first; the hybrid adapter follows only for type 0,
        // and the external listener last.
        mQAPRenderContainer.onFragmentHiddenChanged(hidden);
        mQNContainerProxy.onHiddenChanged(hidden);
        if(mQAPRenderContainer.getType() == 0) {
            /** Hybrid QNManager hidden状态变化 */
            getQNResourceAdapter().onHiddenChange(getPlugin(),hidden,(ViewGroup) getView());
        }

        //生命周期回调
        if (null != mFragmentLifecycleListener) {
            mFragmentLifecycleListener.onFragmentHiddenChanged(hidden);
        }
    }

    //Fragment View创建
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused fragment hands back its cached view. The protocol observer is registered again
        // because onDestroyView released it.
        if (mNeedReuse && mHaveCreated && mContainerView != null) {
            protocolObserver.register(getActivity());
            uniformUriExecuteHelper.bind(protocolObserver);
            return mContainerView;
        }
        super.onCreateView(inflater, container, savedInstanceState);
        //生成Fragment View
        View frag = inflater.inflate(R.layout.qap_frag_page_container, container, false);
        //插件内嵌入WEEX代理
        mQNContainerProxy = ContainerProxyFactory.createProxy(this, frag, mQAPRenderContainer, account);
        statusLayout = (CoStatusLayout) frag.findViewById(R.id.status_layout);
        containerView = (ViewGroup) frag.findViewById(R.id.lyt_ge_view_container);
        // Status 1 is the offline state set in onViewCreated. Its reload works only with a network
        // connection, restoring the container and reloading; otherwise a toast is shown.
        statusLayout.setStatusAction(1,getResources().getString(R.string.common_reload), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
                    statusLayout.setVisibility(View.GONE);
                    containerView.setVisibility(View.VISIBLE);
                    mQAPRenderContainer.reload();
                } else {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.download_error_net_work_disconnected));
                }
            }
        });

        // Status 3 reloads through loadPage; showSSOFailed later replaces this action with an SSO
        // retry.
        statusLayout.setStatusAction(3,getResources().getString(R.string.common_reload), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage();
            }
        });
        // Configures status 3 with an error icon and text before the layout is handed to the
        // container.
        mQAPRenderContainer.setStatus(3, R.drawable.ic_page_problem, R.string.status_layout_error);
        mQAPRenderContainer.setStatusLayout(statusLayout);
        mQAPRenderContainer.setContainerView(containerView);

        finishOtherUserPlugin();
        // Proxy init runs before the container receives its view, so the proxy is ready for the
        // first render callbacks.
        mQNContainerProxy.init();
        //将View及参数回传
        mQAPRenderContainer.onFragmentCreateView(containerView, savedInstanceState);
        protocolObserver.register(getActivity());
        uniformUriExecuteHelper.bind(protocolObserver);
        //注册皮肤模块代理
        mQNContainerProxy.registerSkinModuleProxy();

        if(mQAPRenderContainer.getType() == 0) {
            /** Hybrid QNManager初始化 */
            getQNResourceAdapter().init(getPlugin(), account);
        }

        //生命周期回调
        if (null != mFragmentLifecycleListener) {
            mFragmentLifecycleListener.onFragmentCreateView((ViewGroup) frag, savedInstanceState);
        }

        // The hybrid adapter is told the initial hidden state false right after the view is built.
        if(mQAPRenderContainer.getType() == 0) {
            /** HYBRID模式容器首次进入时通知可见状态 */
            getQNResourceAdapter().onHiddenChange(getPlugin(), false, (ViewGroup) frag);
        }

        // Cached so a later reuse can return the same view.
        mContainerView = frag;
        return frag;
    }

    /**
     * Cookie注入后重新打开插件
     */
    public void onEventMainThread(QAPController.InjectCookieEvent injectCookieEvent) {
        // Ignored while detached, and when the event does not ask for a refresh.
        if (getActivity() == null) {
            return;
        }
        if (!injectCookieEvent.refresh) {
            return;
        }
        // Only the user whose cookies were injected, matched against the proxy's user id, gets the
        // plugin reopened.
        if (injectCookieEvent.userId == mQNContainerProxy.getUserId()) {
            //重新打开
            JSONObject params = new JSONObject();
            params.put("appkey", getQAPRenderContainerAppKey());
            JSONObject startParams = new JSONObject();
            startParams.put("clearAll", true);
            startParams.put("anim", false);
            params.put("qapStartConfigs", startParams.toJSONString());
            params.put("key_plugin_select_shop", mQAPRenderContainer.getPageParams().getString("key_plugin_select_shop"));

            // The identifier is "plugin." plus the app key plus ".0"; for app key "123" it becomes
            // "plugin.123.0". The open config clears the existing pages, turns off animation and
            // carries over the selected-shop page parameter.
            Uri uri = UniformUri.buildProtocolUri("openPlugin", params.toString(), "plugin." + getQAPRenderContainerAppKey() + ".0");
            uniformUriExecuteHelper.execute(uri, UniformCallerOrigin.QN, injectCookieEvent.userId, null);
        }
    }


    //Fragment Activity Created
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A reused fragment has already loaded its page, so the cookie and load steps are skipped.
        if (mHaveCreated && mNeedReuse) {
            return;
        }

        Log.d("qap-app", "onActivityCreated！com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPContainerFragment.onActivityCreated");
        Bundle arguments = getArguments();
        // need_sso defaults to false when there are no arguments.
        boolean needSso = arguments != null ? arguments.getBoolean("need_sso") : false;
        try {
            // A cookie failure is only logged; the page load below still runs.
            qapController.setCookie(account);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e, new Object[] {});
        }
        //需要免登且不是代理页面时先获取授权
        if (needSso && !TextUtils.isEmpty(getPlugin().getAppSec()) && !StringUtils.startsWith(getQAPRenderContainerValue(),"http://static.example/apps/top/c/ui/proxy/proxy.html")) {
            // SSO is needed only when need_sso is set, the plugin has an app secret, and the page
            // is not the fixed proxy page; in every other case the page loads directly.
            reLoadWithSSO();
        } else {
            loadPage();
        }

        if(account != null) {
            // Only logs whether the session id has expired; loading is not affected.
            if (account.isMTopSidExpired()) {
                IWBLogUtils.d("sid失效");
            } else {
                IWBLogUtils.d("sid有效");
            }
        }

        // Set last, so on a reuse the early returns in onCreate, onCreateView and here take
        // effect.
        mHaveCreated = true;
    }

    /**
     * 免登
     */
    private void reLoadWithSSO() {
        /**
         * 如果SSO成功，则自动刷新页面内容
         */
        final JSONObject jsonObject = mQAPRenderContainer.getPageParams();

        // Fetches the token asynchronously. jsonObject is the container's page params captured
        // before the call; the callback adds authString to it, signs it, merges it back and then
        // posts loadPage to the main thread.
        h5PluginController.getSSOAsync(getActivity(), getPlugin(), getQAPRenderContainerValue(), account, false, false, new H5PluginController.ResultHandler() {
            @Override
            protected void onReceivedSSO(AccessToken token) {
                //调用方与当前插件不同时上报授权
                if (!TextUtils.equals(mQAPRenderContainer.getCallerAppKey(),getQAPRenderContainerAppKey())) {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("appKey", getQAPRenderContainerAppKey());
                    jsonData.put("qapAppVersion", getQAPRenderAppVersion());
                    jsonData.put("type", "store");
                    // The auth alarm is committed when the caller differs from this plugin, before
                    // the token is checked, so it is also sent when the token is null.
                    AppMonitor.Alarm.commitSuccess("qn-qap", "auth", jsonData.toJSONString());
                }

                // Without a token the page is not loaded; the error state offers a retry instead.
                if (null == token) {
                    showSSOFailed();
                    return;
                }
                String accessTokenValue = TOPUtils.convertAccessTokenToJSONForPlugin(token).toJSONString();
                //获取到登录态后，拼到参数里去
                jsonObject.put("authString", accessTokenValue);
                qapController.signParams(account, getQAPRenderContainerAppKey(), jsonObject);
                mQAPRenderContainer.addPageParams(jsonObject);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //读取页面
                        loadPage();
                    }
                });
            }

            @Override
            protected void onCanceled() {
                //点击授权页面的返回，关闭插件
                mQAPRenderContainer.close();
            }
        });
    }

    private void showSSOFailed() {
        // Replaces the status 3 reload action from onCreateView with an SSO retry, so it needs
        // statusLayout from onCreateView.
        statusLayout.setStatusAction(3, getResources().getString(R.string.auth_failed), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.hide();
                //重试
                reLoadWithSSO();
            }
        });

        statusLayout.setStatus(3);
        statusLayout.show();
    }

    //Fragment resume
    @Override
    public void onResume() {
        super.onResume();
        mQAPRenderContainer.onFragmentResume();
        if(mQAPRenderContainer.getType() == 0) {
            // The hybrid adapter is resumed only for type 0, matching where it was initialised.
            getQNResourceAdapter().onResume();
        }

        //生命周期回调
        if (null != mFragmentLifecycleListener) {
            mFragmentLifecycleListener.onFragmentResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mQAPRenderContainer.onFragmentStart();

        //生命周期回调
        if (null != mFragmentLifecycleListener) {
            mFragmentLifecycleListener.onFragmentStart();
        }
    }

    //Fragment pause
    @Override
    public void onPause() {
        super.onPause();

        Map<String, String> delayMap = new HashMap<>(16);
        // Page properties get this plugin's app key as "fromAppKey" before the container is
        // paused.
        delayMap.put("fromAppKey", getQAPRenderContainerAppKey());
        IpcTrackUtilWrapper.updatePageProperties(this, delayMap);

        mQAPRenderContainer.onFragmentPause();
        if (null != mFragmentLifecycleListener) {
            mFragmentLifecycleListener.onFragmentPause();
        }
        // The proxy pauses last; this call assumes onCreateView has built it.
        mQNContainerProxy.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mQAPRenderContainer.onFragmentStop();

        //生命周期回调
        if (null != mFragmentLifecycleListener) {
            mFragmentLifecycleListener.onFragmentStop();
        }
        // Re-applies the fixed analytics app key if it was cleared while this page was visible.
        if (TextUtils.isEmpty(ClientVariables.getInstance().getAppKey())) {
            ClientVariables.getInstance().setAppKey("APP_KEY_PLACEHOLDER");
        }

        // Reused fragments keep their analytics session open; onDestroy records the leave and
        // uploads instead.
        if(mNeedReuse) {
            return;
        }
        /** weex页面离开埋点 */
        mPresenter.recordPageLeave();
        mPresenter.upload();
    }

    //Fragment 销毁View
    @Override
    public void onDestroyView() {
        // Released on both paths; a reused fragment registers it again in onCreateView.
        protocolObserver.release();
        // On reuse the hybrid adapter keeps its view state because the same view is returned
        // later.
        if (mNeedReuse) {
            super.onDestroyView();
            return;
        }

        if (mQAPRenderContainer.getType() == 0) {
            /** Hybrid QNManager 页面销毁*/
            getQNResourceAdapter().onDestroyView(getPlugin());
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The container writes its state into the bundle before the superclass saves its own.
        mQAPRenderContainer.onFragmentSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On reuse only analytics are finished here; the container and proxy are left undestroyed.
        if (mNeedReuse) {
            mPresenter.recordPageLeave();
            mPresenter.upload();
            return;
        }

        //Native端生命周期通知
        mQAPRenderContainer.onFragmentDestroy();
        if (mQNContainerProxy != null) {
            mQNContainerProxy.onDestroy();
            // Cleared so the null checks in later callbacks such as onProgress and onBackPressed
            // skip the proxy.
            mQNContainerProxy = null;
        }
        if (null != mFragmentLifecycleListener) {
            mFragmentLifecycleListener.onFragmentDestroy();
        }
        qapController.onActivityDestroy();

        // Removes the identity registered by recordIWBInfo in onCreate.
        IWBJSExceptionAdapter.removeIWBInfo();
    }

    @Override
    public void onNewIntent() {
        mQAPRenderContainer.onNewIntent();
    }

    //Fragment 返回按钮(Activity)
    @Override
    public boolean onBackPressed() {
        // A reused fragment never consumes back; otherwise the proxy decides, and false lets the
        // host handle it.
        if (mNeedReuse) {
            return false;
        }
        if (null != mQNContainerProxy) {
            return mQNContainerProxy.onBack();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first ACTION_DOWN per instance stamps userOperationTimeStamp; the method
        // returns false so the event is never consumed here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isFirstTouch) {
            isFirstTouch = true;
            if(mPresenter != null) {
                //记录用户第一次点击时间戳
                mPresenter.recordPerformanceValue("userOperationTimeStamp", String.valueOf(SystemClock.elapsedRealtime()));
            }
        }
        if(null != mQNContainerProxy) {
            mQNContainerProxy.dispatchTouchEvent(ev);
        }
        return false;
    }

    //监听到返回键
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mQAPRenderContainer.onKeyUp(keyCode, event);
    }

    /**
     * Sets the inherited flag checked by the create, stop, destroy and back callbacks, so it takes
     * effect for callbacks after this call. The presenter is put into the same reuse mode.
     */
    public void markForReuse(boolean needReuse) {
        this.mNeedReuse = needReuse;
        if(mPresenter != null) {
            mPresenter.setReuseMode(mNeedReuse);
        }
    }

    public void fireGlobalEvent(String eventName, Map<String, Object> options) {
        // Unlike executeScript, this is a no-op when the container has not been created yet.
        if(mQAPRenderContainer != null) {
            mQAPRenderContainer.fireGlobalEvent(eventName, options);
        }
    }

    public void executeScript(String scipt) {
        mQAPRenderContainer.executeScript(scipt);
    }

    /** 根据AppKey获取plugin对象*/
    public Plugin getPlugin() {
        // Looks up in order: the cached plugin, the "plugin" argument, the repository by user id
        // and app key when an account exists, and finally a minimal Plugin. An app id of "42"
        // gives plugin id 42, while an empty or non-digit one gives -1. The result is cached, so
        // later container changes do not affect it.
        if(mPlugin != null) {
            return mPlugin;
        }
        Plugin plugin = (Plugin) getArguments().getSerializable("plugin");
        if(plugin == null) {
            plugin = account != null ? PluginRepository.getInstance().queryPluginByAppkey(account.getUserId(),getQAPRenderContainerAppKey()) : null;
            if(plugin == null) {
                plugin = new Plugin();
                plugin.setAppKey(getQAPRenderContainerAppKey());
                if (! TextUtils.isEmpty(mQAPRenderContainer.getAppId())&&TextUtils.isDigitsOnly(mQAPRenderContainer.getAppId())) {
                    plugin.setPluginId(Integer.parseInt(mQAPRenderContainer.getAppId()));
                } else  {
                    plugin.setPluginId(-1);
                }
                plugin.setCallbackUrl(getQAPRenderContainerValue());
            }
        }
        mPlugin = plugin;
        return mPlugin;
    }

    /**
     * Each of these wrappers returns "" on any exception, including a null container, so tracking
     * and logging callers get an empty string instead of a crash.
     */
    private String getQAPRenderContainerAppKey() {
        try {
            return mQAPRenderContainer.getAppKey();
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
            return "";
        }
    }

    private String getQAPRenderContainerNakeValue() {
        try {
            return mQAPRenderContainer.getNakeValue();
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
            return "";
        }
    }

    private String getQAPRenderContainerValue() {
        try {
            return mQAPRenderContainer.getValue();
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
            return "";
        }
    }

    private String getQAPRenderAppVersion() {
        try {
            return mQAPRenderContainer.getAppVersion();
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
            return "";
        }
    }

    public void loadPage() {
        mQAPRenderContainer.loadPage();
    }

    public QAPRenderContainer getQAPRenderContainer() {
        return mQAPRenderContainer;
    }

    @Override
    public void notify(final QAPController.LogCommandEvent event) {
        if (getActivity() == null) {
            return;
        }
        if(event != null && TextUtils.equals(getQAPRenderContainerAppKey(),event.appKey)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // "startLog" fires UserTrackStart to the event center; any other command fires
                    // UserTrackStop.
                    mQAPRenderContainer.fireEvent("QAPAppEventCenter", TextUtils.equals(event.command, "startLog") ? "UserTrackStart" : "UserTrackStop", null, true, new DefaultCallbackConext());
                    if(TextUtils.equals(event.command, "startLog")) {
                        //初始化日志字段
                        JSONObject logDetail = new JSONObject();
                        //traceId
                        logDetail.put("trackId", event.trackId);
                        // event.timeout is an elapsed-realtime deadline, so the page gets the
                        // remaining time: a deadline of 70000 ms at now 10000 ms sends 60000.
                        logDetail.put("timeout", Long.valueOf(event.timeout - SystemClock.elapsedRealtime()));
                        //send event
                        mQAPRenderContainer.fireEvent("QAPUserTrack", "initLog", "initLog", logDetail, false, new DefaultCallbackConext());
                        qapController.notifyLog(event);
                    }
                }
            });
        }
    }

    @Override
    public ModuleCodeInfo getGroupModuleInfo() {
        // Maps the fragment tag to a module group: FRAGMENT_TAG gives ROOT_QNFAQS, the ROOT_FW
        // code gives ROOT_FW, and any other tag gives null.
        if (FRAGMENT_TAG.equals(getTag())) {
            return ModuleCodeInfo.ROOT_QNFAQS;
        }

        if(ModuleCodeInfo.ROOT_FW.getCode().equals(getTag())) {
            return ModuleCodeInfo.ROOT_FW;
        }
        return null;
    }

    /**
     * 切换用户关闭其他用户的插件
     */
    public static class CloseH5pluginActivityEvent extends MsgRoot {
        public long userId;
        CloseH5pluginActivityEvent(long id) {
            userId = id;
        }
    }

    /**
     * Logs the switch from the proxy's user to the event's user.
     */
    public void onEventMainThread(CloseH5pluginActivityEvent event) {
        if (mQNContainerProxy != null) {
            long id = mQNContainerProxy.getUserId();
            LogUtil.d(sTAG, "切换用户时关闭其他用户的插件：从用户userId:" + id + " 切换到用户userId:" + event.userId);
            if (id > 0 && event.userId > 0) {
                long targetUserId = event.userId;
            }
        }
    }

    /**
     * Registers the Page_Plugin/Perf metric with a "time" measure and the period, appKey and url
     * dimensions, the same keys used by the dimension maps committed in performTrack and
     * onViewCreated.
     */
    private void initMonitor(){
        if(isMonitorInit) {
            return;
        }
        isMonitorInit = true;
        QNTrackDimensionSet dimensionSet = new QNTrackDimensionSet();
        dimensionSet.addDimension("period");
        dimensionSet.addDimension("appKey");
        dimensionSet.addDimension("url");
        IpcTrackUtilWrapper.register("Page_Plugin", "Perf", new QNTrackMeasure("time"), dimensionSet);
    }

    /**
     * 获取QNResourceAdapter
     */
    public QNResourceAdapter getQNResourceAdapter() {
        // Prefers the SDK's global web resource adapter, falls back to a new one bound to the
        // current activity, and caches whichever is found.
        if(mQNResourceAdapter == null) {
            mQNResourceAdapter = (QNResourceAdapter) QAPSDKManager.getInstance().getWebResourceAdapter();
        }

        if(mQNResourceAdapter == null) {
            mQNResourceAdapter = new QNResourceAdapter(getActivity());
        }

        return mQNResourceAdapter;
    }

    /**
     * 设置Fragment的生命周期回调
     */
    public void setFragmentLifecycleListener(IFragmentLifecycleListener listener){
        // Every lifecycle and render callback null-checks the listener, so it can be set or
        // replaced at any time.
        this.mFragmentLifecycleListener = listener;
    }

    /**
     * 设置QAPRender监听器，实现页面加载各阶段回调
     */
    public void setQAPRenderListener(IQAPRenderListener listener){
        // Only render errors reach this listener, after the fragment's own error tracking.
        this.mQAPRenderListener = listener;
    }
}
