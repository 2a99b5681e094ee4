/*
 * Hosts a QAP plugin page stack inside an activity. onCreate reads a QAPAppPageRecord from the
 * intent extras, builds a QAPStackInstance on the blank layout's container, and forwards
 * lifecycle, back, key, touch, trim-memory and result events to it. One IPC Client, created lazily
 * by getIpcClient, is shared with the IPC tracker, the MTOP wrapper and the login wrapper. It
 * connects to MainProcessService in onStart, disconnects in onStop, and routes incoming messages
 * by their "api" index. Enter, pause and JS service load times are collected and reported in
 * onDestroy, which also starts a background refresh of the plugin's packages, while
 * getWindowManager hands out a wrapper that logs window errors instead of throwing them.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.aliweex.adapter.module.ILocationModule;
import com.alibaba.com.fastipc.base.ReceiveInterface;
import com.alibaba.com.fastipc.client.Client;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginPackageManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.remote.ipc.MainProcessService;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop.QAPLoginWrapper;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop.QAPMtopWrapper;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.track.Constans;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtil;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.js.IWBJSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.icbu.iwb.extension.stack.QAPStackInstance;
import com.taobao.android.qthread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

public class QAPCustomActivity extends BaseFragmentActivity implements ILocationModule {
    private static final String sTAG = "QAPCustomActivity";
    /**
     * Plugin app taken from the launching intent's page record; it stays null when the extras
     * carry no record, so the feedback, destroy and tracking paths all check it.
     */
    public QAPApp mQAPApp;
    private UniformUriExecutor uniformUriExecutor;
    private QAPStackInstance mStackInstance;
    /**
     * Receivers keyed by API name; only the MTOP wrapper is registered, under
     * QAPMtopWrapper.API_NAME, in initIpcClient.
     */
    private Map<String, ReceiveInterface> ipcListener = new HashMap<String, ReceiveInterface>();
    /**
     * Built on the first getIpcClient call and reused after that, so every holder shares one
     * connection.
     */
    Client mClient = null;
    /**
     * Set at the end of onCreate, after the blocking init wait and the JS service reload, so stay
     * time does not include them.
     */
    private long mEnterTime = 0;
    /**
     * Total milliseconds spent paused; onResume adds to it and onDestroy subtracts it from the
     * stay time.
     */
    private long mPauseTime = 0;
    /**
     * Timestamp of the latest onPause; it stays 0 until the first pause, and onResume uses that to
     * skip the first resume.
     */
    private long mLastPauseTime = 0;
    /**
     * Stays 0 if the JS service reload throws, and that 0 is what gets reported on destroy.
     */
    private long mJSServiceLoadTime = 0;
    /**
     * Built lazily by getWindowManager around the framework's manager.
     */
    private WindowManagerWrapper windowManagerWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because it supplies the lyt_ge_container id that the stack
        // instance is built on.
        setContentView(R.layout.qap_frag_blank_page);
        // Wires the shared IPC client into its holders before any page can send MTOP or login
        // requests.
        initIpcClient();
        Log.e(sTAG, "onCreate");

        mStackInstance = new QAPStackInstance(this, R.id.lyt_ge_container);
        // Passes the saved state to the stack so it can restore its pages.
        mStackInstance.onActivityCreate(savedInstanceState);

        Intent mIntent = getIntent();
        Bundle bundle = mIntent.getExtras();
        QAPAppPageRecord pageRecord = null;
        // Extras may be absent, in which case pageRecord and mQAPApp stay null.
        if (bundle != null) {
             pageRecord = bundle.getParcelable("qapAppPageRecord");
        }

        if (pageRecord != null) {
            mQAPApp = pageRecord.getQAPApp();
        }
        //设置反馈插件信息
        if (mQAPApp != null) {
            // Feedback fields inherited from the base activity, filled from the plugin app so
            // feedback names this plugin.
            mFeedbackPluginName = mQAPApp.getName();
            mFeedbackPluginAppkey = mQAPApp.getAppKey();
            mFeedbackPluginVersion = mQAPApp.getVersionName();
        }
        IpcTrackUtilWrapper.skipActivityTracker(this);
        // Blocks until IWB initialisation completes, so the JS service reload below runs against
        // an initialised SDK; subclasses may override this wait.
        waitFroQAPInit();
        //加载JSService并记录耗时
        long startLoad = System.currentTimeMillis();
        try {
            // Any exception is swallowed, so a failed reload leaves mJSServiceLoadTime at 0.
            IWBJSServiceManager.reload(getApplication(), true);
            mJSServiceLoadTime = System.currentTimeMillis() - startLoad;
        } catch (Exception e) {
        }
        mEnterTime = System.currentTimeMillis();
    }

    void initIpcClient() {
        // The same client from getIpcClient goes to the tracker and to both wrappers, so they all
        // share one connection.
        IpcTrackUtil.setClient(getIpcClient());

        QAPMtopWrapper qapMtopWrapper = QAPMtopWrapper.getInstance();

        qapMtopWrapper.setClient(getIpcClient());
        QAPLoginWrapper.getInstance().setClient(getIpcClient());
        this.ipcListener.put(QAPMtopWrapper.API_NAME, qapMtopWrapper);
    }

    protected void waitFroQAPInit() {
        IWB.InitInstance.INSTANCE.waitForInitComplited();
    }

    @Override
    public WindowManager getWindowManager() {
        // Each call points the existing wrapper at the framework's current manager before
        // returning it.
        if (windowManagerWrapper != null) {
            windowManagerWrapper.setInner(super.getWindowManager());
            return windowManagerWrapper;
        }
        WindowManager inner = super.getWindowManager();
        // If the framework returns null before any wrapper exists, this returns null and a later
        // call tries again.
        if (inner != null) {
            windowManagerWrapper = new WindowManagerWrapper(inner);
        }
        return windowManagerWrapper;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        uiConsole.openProtocolObserver();
        super.openConsole(uiConsole);
    }

    @Override
    protected void setSystemBar() {

    }

    @Override
    protected boolean initUIConsole() {
        boolean result = super.initUIConsole();

        // The executor exists only after initUIConsole runs; getUniformUriExecutor returns null
        // before that.
        uniformUriExecutor = UniformUriExecutor.create();
        bindProtocolExecutor(uniformUriExecutor);

        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The stack handles the new intent first; the feedback fields are then taken from the new
        // page record.
        mStackInstance.onActivityNewIntent(intent);
        if (intent != null && intent != null && intent.getExtras() != null) {
            QAPAppPageRecord qapPageRecord = intent.getExtras().getParcelable("qapAppPageRecord");
            if (qapPageRecord != null) {
                QAPApp qapApp = qapPageRecord.getQAPApp();
                // Apps whose key equals this literal, the same value held in APPKEY_FEEDBACK,
                // leave the feedback fields unchanged.
                if (qapApp != null && !StringUtils.equals(qapApp.getAppKey(), "23866445")) {
                    mFeedbackPluginName = qapApp.getName();
                    mFeedbackPluginAppkey = qapApp.getAppKey();
                    mFeedbackPluginVersion = qapApp.getVersionName();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // An IllegalStateException from the base save is swallowed, so the size check below
            // still runs.
            super.onSaveInstanceState(outState);
        } catch (IllegalStateException e) {
        }
        if (outState != null) {

            Parcel p = null;
            int length = -1;
            try {
                // Measures the bundle by marshalling it into a Parcel; the Parcel is recycled on
                // both the normal path and the failure path.
                p = Parcel.obtain();
                p.writeValue(outState);
                byte[] data = p.marshall();
                p.recycle();
                if (data != null) {
                    length = data.length;
                }
            } catch (Throwable e) {
                if (p != null) {
                    try {
                        p.recycle();
                    } catch (Throwable ee) {
                    }
                }
            }
            // 大小无法计算或超过300k时清空，避免存入大量数据
            if (-1 == length || length > 307200) {
                outState.clear();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The stack gets the back press first; the system back runs only when it was not consumed,
        // and an exception from it is only logged.
        boolean consume = mStackInstance.onActivityBack();
        if (!consume) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                Log.w(sTAG, e);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mStackInstance.onActivityTrimMemory(level);
        ((QNResourceAdapter)(QAPSDKManager.getInstance().getWebResourceAdapter())).onTrimMemory(level);

    }

    @Override
    protected void onDestroy() {
        if (mStackInstance != null) {
            mStackInstance.onActivityDestroy();
        }
        // Background job named "updatePackage": it resolves the user id from the app's space id,
        // looks up the plugin, and refreshes both its package and the JS package.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (mQAPApp != null) {
                    long localId = CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(mQAPApp.getSpaceId());
                    Plugin queryPlugin = PluginRepository.getInstance().queryPlugin(CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(mQAPApp.getSpaceId()),
                        mQAPApp.getId());
                    PluginPackageManager.getInstance().refreshPackage(localId, queryPlugin);
                    PluginPackageManager.getInstance().refreshJSPackage(localId);
                }

            }
        }, "updatePackage", false);
        TrackMap usageLog = new TrackMap();
        // Stay time is now minus mEnterTime minus mPauseTime; for example, entering at 1000,
        // pausing for 3000 in total and destroying at 10000 reports 6000. Time after the last
        // onPause also counts, because only onResume adds to mPauseTime.
        usageLog.addMap("time", String.valueOf(System.currentTimeMillis() - mEnterTime - mPauseTime));
        usageLog.addMap("plugin_key", mQAPApp != null ? mQAPApp.getAppKey() : "");
        IcbuTrack.icbuMonitorTrack("appStayTime", usageLog);
        TrackMap loadTimeLog = new TrackMap();
        loadTimeLog.addMap("time", String.valueOf(mJSServiceLoadTime));
        IcbuTrack.icbuMonitorTrack("JSServiceLoadTime", loadTimeLog);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When intercepProxy claims the result, the stack never sees it; exceptions thrown by the
        // stack are reported as a monitor event.
        if (intercepProxy(requestCode, data)) {
            return;
        }
        try {
            mStackInstance.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            IcbuTrack.icbuMonitorTrack("Native_QAPCustomActivity", new TrackMap("Exception", e.toString()));
        }
    }

    @Override
    protected void onPause() {
        mStackInstance.onActivityPause();
        super.onPause();
        // The timestamp is taken after the stack and the base class have paused, and onResume
        // measures the pause from it.
        mLastPauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        mStackInstance.onActivityStop();
        // The client is connected only between onStart and onStop, and disconnect is skipped if
        // the connection never came up.
        if (getIpcClient().isConnected()) {
            getIpcClient().disconnect(this);
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getIpcClient().connect(this, MainProcessService.class);
        LogUtil.d(sTAG, "shake report...register receiver");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStackInstance.onActivityResume();
        // The first resume after onCreate adds nothing; for example, a pause at 5000 and a resume
        // at 7000 add 2000 to mPauseTime.
        if (mLastPauseTime != 0) {
            mPauseTime += System.currentTimeMillis() - mLastPauseTime;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go to the stack first; if the base dispatch throws, the event is reported as not
        // handled.
        boolean result = mStackInstance.dispatchTouchEvent(ev);
        if (result) {
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = mStackInstance.onKeyUp(keyCode, event);
        if (result) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void pendingTransition() {
        // The "pending_transition" extra defaults to true; false suppresses the enter animation by
        // passing 0, 0.
        if (getIntent().getBooleanExtra("pending_transition", true)) {
            super.pendingTransition();
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void replace(String title) {

    }

    @Override
    public void reload(boolean force) {
        mStackInstance.reload();
    }

    public UniformUriExecutor getUniformUriExecutor() {
        return uniformUriExecutor;
    }

    /**
     * Wraps the framework WindowManager so that every overridden call logs its exception instead
     * of propagating it; a failed addView also finishes the activity.
     */
    private class WindowManagerWrapper implements WindowManager {
        private WindowManager inner;

        public WindowManagerWrapper(WindowManager inner) {
            this.inner = inner;
        }

        public void setInner(WindowManager inner) {
            // Pointing the wrapper at the same manager again changes nothing.
            if (this.inner == inner) {
                return;
            }

            this.inner = inner;
        }

        @Override
        public void removeView(View view) {
            try {
                inner.removeView(view);
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }

        @Override
        public void removeViewImmediate(View view) {
            try {
                inner.removeViewImmediate(view);
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams layoutParams) {
            try {
                // Any Throwable from adding a view is logged and the activity is finished; a
                // failure in finish itself is also only logged.
                inner.addView(view, layoutParams);
            } catch (Throwable e) {
                LogUtil.e(sTAG, "zz" + e.getMessage(), e);
                try {
                    finish();
                } catch (Throwable t) {
                    LogUtil.e(sTAG, "zz" + e.getMessage(), t);
                }
            }
        }

        @Override
        public Display getDefaultDisplay() {
            try {
                return inner.getDefaultDisplay();
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
            // Callers get null when the inner manager throws.
            return null;
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams layoutParams) {
            try {
                inner.updateViewLayout(view, layoutParams);
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            // Does nothing when no inner manager is set.
            if (inner != null) {
                inner.requestAppKeyboardShortcuts(receiver, deviceId);
            }
        }

        @Override
        public android.graphics.Region getCurrentImeTouchRegion() {
            return inner != null ? inner.getCurrentImeTouchRegion() : null;
        }
    }

    public Client getIpcClient() {
        if (mClient == null) {
            // The anonymous client routes results back to the MTOP and login wrappers; connection
            // callbacks just defer to Client.
            mClient = new Client() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg != null && msg.getData() != null) {
                        Log.d("qap-app", "收到结果：{" + "data:" + msg.getData().toString() + "}");
                        // Only messages carrying an "api" int are routed: the MTOP index goes to
                        // QAPMtopWrapper and the LOGIN index to QAPLoginWrapper, and all other
                        // messages are logged and dropped.
                        if (msg.getData().containsKey("api")) {
                            int apiIndex = msg.getData().getInt("api");
                            if (apiIndex == Constans.API.MTOP.getIndex()) {
                                QAPMtopWrapper.getInstance().handleMessage(msg);
                            } else if (apiIndex == Constans.API.LOGIN.getIndex()) {
                                QAPLoginWrapper.getInstance().handleMessage(msg);
                            }

                        }
                    }

                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    super.onServiceConnected(name, service);

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    super.onServiceDisconnected(name);

                }

            };
        }
        return mClient;
    }

    /**
     * The same literal is compared in onNewIntent to decide whether the feedback fields change.
     */
    private static final String APPKEY_FEEDBACK = "23866445";
}
