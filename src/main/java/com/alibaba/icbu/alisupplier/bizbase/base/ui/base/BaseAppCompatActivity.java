package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.permission.RequestPermissionTip;
import android.alibaba.support.util.AppVersionUtil;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ToastUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsGroupModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.DefaultActivityGroupModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.CleanUIEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.screenshot.ScreenShotHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.system.RunningEnv;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppMonitorActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.AppCompatWindowCallbackWrapper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.ScreenShotDetector;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.CameraImageHelper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.android.qthread.uicontroll.UIController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Used as the log tag and as the key for the database access trace registered in onCreate.
     */
    private static final String sTAG = "BaseFragmentActivity";
    /**
     * Activity 显示在最上面首次被调用初始化
     */
    public static boolean hasViewWindow = false;

    public static final String FRAGMENTS_TAG = "android:support:fragments";

    /**
     * Intent extra key read by getNodeUniqueId.
     */
    public static final String UNIQUE_ID = "uniqueId";

    /**
     * One-shot callback stored per request code by addRequestProtocol and fired and removed by
     * intercepProxy.
     */
    public interface ProxyProtocolListener {
        void onResult(int requestCode, Intent data);
    }

    /**
     * Random per instance. It groups this activity's ThreadManager jobs and UIController state,
     * and it is the key for its UIConsole, so work started here can be cancelled or paused
     * together.
     */
    protected String uniqueId = "BaseFragmentActivity-" + UUidUtils.getUUID();

    /**
     * Read once from the "key_user_id" extra in onCreate; -1 when the extra is missing, and
     * onNewIntent does not refresh it.
     */
    protected long userId;

    private String mClassName;

    private SensorManager mSensorManager;

    private Handler mHandler = new Handler();

    private boolean mDelayInit = false;

    /**
     * Reset on every checkPermissionForWindow call; decides whether a permanent denial also opens
     * the settings dialog.
     */
    private boolean mIsShowRationaleDialog = true;

    /**
     * Selects the "any single grant passes" rule in onRequestPermissionsResult instead of the "all
     * must be granted" rule.
     */
    private boolean mIsRequestLocationPermission = false;

    /**
     * 【全局】运行时权限请求
     */
    private RequestPermissionTip mRequestPermissionTip = null;

    /**
     * The one listener for the current permission request, shared by onRequestPermissionsResult,
     * the rationale dialog and onActivityResult; a new checkPermission call replaces it, so only
     * the latest request gets callbacks.
     */
    private OnPermissionResultListener mPermissionListener;

    /**
     * Permissions the user was sent to the settings screen for; set by the dialog's settings
     * button, then re-checked and cleared in onActivityResult.
     */
    private String[] mPermissionActivityResult;

    /**
     * Used both for requestPermissions and for launching the app settings screen, so
     * onActivityResult treats any result with this code as a return from settings.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;

    /**
     * Set in onCreate before super.onCreate; the base for mEnterTime.
     */
    private long mStartTime;

    /**
     * Elapsed time from the start of onCreate until the posted runnable runs; sent as enter_time
     * on every onPause.
     */
    private long mEnterTime;

    protected TrackHelper trackHelper;

    /**
     * Posted to the main looper in onCreate, so it runs only after onCreate returns; mEnterTime
     * therefore covers at least the whole creation pass.
     */
    private Runnable mGetCreateTimeRunnable = new Runnable() {

        @Override
        public void run() {
            mEnterTime = SystemClock.elapsedRealtime() - mStartTime;
            LogUtil.d(sTAG, "switch time:" + mEnterTime);
        }
    };

    protected String mFeedbackPluginName;
    protected String mFeedbackPluginVersion;
    protected String mFeedbackPluginAppkey;

    /**
     * Handles the screenshot broadcast. It captures the activity's content view, saves it off the
     * main thread, then, based on the "sc_from" extra, opens the share component (11) or posts the
     * file path back to a waiting protocol callback (12).
     */
    public static class ScreenShotReceiver extends BroadcastReceiver {

        /**
         * The activity whose content view is captured; the receiver is created once in onResume
         * and reused on later resumes.
         */
        Activity activity;

        UniformUriExecutor uniformUriExecuteHelper = UniformUriExecutor.create();

        public ScreenShotReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            // The view is captured here on the receiving thread; only the file save and what
            // follows move to the background job.
            final View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            final Bitmap bitmap = ScreenShotHelper.generateByView(view);
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The size argument is 4 * 1024 * 1024 = 4,194,304; a blank returned path
                        // counts as a failed save and leads to the error toast.
                        String path = CameraImageHelper.saveBitmapWithLimit(bitmap, "/daldafen", ".png",
                                4*1024*1024);
                        ScreenShotHelper.notifyMediaScanner(AppContext.getInstance().getContext(), path);

                        if (StringUtils.isBlank(path)) {
                            toastError();
                        } else {
                            // A missing extra gives 0, which falls into the default case and does
                            // nothing after the save.
                            int from = intent.getIntExtra("sc_from", 0);
                            switch (from) {
                                // 分享截图
                                case 11:
                                    // Optional caption from the broadcast, stored as textContent
                                    // of the share request.
                                    String text = intent.getExtras().getString("text");
                                    if (StringUtils.isNotBlank(path)) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("mediaContent", Uri.parse("file://" + path));
                                            jsonObject.put("textContent", text);
                                            jsonObject.put("sharePlatforms", "SINA");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The share parameters travel as a JSON string inside the
                                        // protocol URI; the executor runs it for the user id from
                                        // the broadcast, or 0 when that extra is absent.
                                        Uri uri = UniformUri.buildProtocolUri("openShareComponent", jsonObject.toString(), "qn.share.0.0");
                                        uniformUriExecuteHelper.execute(
                                                uri,
                                                activity, UniformCallerOrigin.QN,
                                                intent.getIntExtra("key_user_id", 0), null);
                                    }
                                    break;
                                // 将截图路径回传给协议调用方
                                case 12:
                                    // -999 is the "no caller" sentinel; without a real id, nothing
                                    // is posted.
                                    int callbackId = intent.getExtras().getInt("sc_request_id", -999);
                                    if (callbackId != -999) {
                                        JSONObject result = new JSONObject();
                                        try {
                                            result.put("errorCode", 0);
                                            result.put("res", "file://localpath=" + Uri.encode(path));
                                        } catch (Exception e) {
                                            // ignore
                                        }

                                        // Delivers the success JSON to whichever protocol call is
                                        // waiting on callbackId.
                                        ProtocolObserver.postResult(true, result.toString(), callbackId);
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }
                    } catch (Exception e) {
                        // Any failure in saving or dispatching is only logged; neither the toast
                        // nor a protocol result is produced.
                        LogUtil.e(sTAG, e.getMessage());
                    }
                }
            }, "screen", false);
        }

        private void toastError() {
            ToastUtils.showShort(activity, R.string.no_sdcard_forbid_op);
        }
    }

    protected ScreenShotReceiver receiver;

    /**
     * Alias of getUniqueId; used as the UIConsole key in initUIConsole and cleanUp.
     */
    public String getIdentifier() {
        return getUniqueId();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Started in onStart and stopped in onStop, and only when it has been set.
     */
    private ScreenShotDetector mScreenShotDetector;

    public static void addLegacyOverflowButton(Window window) {
        // Without a decor view there is no window content to add the menu key to, so it returns
        // early.
        if (window.getDecorView() == null) {
            return;
        }

        try {
            // Uses reflection: API 22+ calls the hidden Window.setNeedsMenuKey(1), and older
            // versions read the non-public FLAG_NEEDS_MENU_KEY value. Any missing member or
            // failure leaves the window unchanged.
            if (Build.VERSION.SDK_INT >= 22) {
                Method m = Window.class.getDeclaredMethod("setNeedsMenuKey", int.class);
                m.setAccessible(true);
                m.invoke(window, 1);
            } else {
                window.addFlags(WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null));
            }
        } catch (Exception e) {
            // 不处理
        }
    }

    public boolean initUIConsole() {
        // trackHelper doubles as the "already initialised" guard, so repeated calls don't create a
        // second console or register twice on MsgBus; the result is true either way.
        if (trackHelper == null) {
            trackHelper = new TrackHelper();
            UIConsole trace = new UIConsole();
            trace.setID(getIdentifier());
            trace.openMsgBus();
            // openConsole runs before the switches are read, so a subclass can turn on the message
            // bus or protocol results for this console here.
            openConsole(trace);
            // Stored under the identifier so cleanUp can find the same console and undo the MsgBus
            // registration.
            UIInfo.INSTANCE.addUIConsole(getIdentifier(), trace);
            if (trace.getMsgBusSwitch()) {
                MsgBus.register(this);
            }
            if(trace.protocolResult) {
                // Only consoles with protocolResult enabled get a sticker; without one,
                // bindProtocolExecutor does nothing and onActivityResult skips forwarding.
                protocolResultSticker = new ProtocolResultSticker();
                protocolResultSticker.onCreate(this);
            }
            return true;
        }
        return true;
    }

    /**
     * Empty hook for subclasses to configure the freshly created console.
     */
    public void openConsole(UIConsole console) {

    }

    /**
     * Receives activity results other than request code 124 and supplies the observer bound by
     * bindProtocolExecutor.
     */
    private ProtocolResultSticker protocolResultSticker;

    /**
     * 获取GroupModule的信息
     */
    public ModuleCodeInfo getGroupModuleInfo() {
        // Returning null means there is no group module, which makes registerGroupModuleProxy,
        // getGroupModuleProxy and dispatchOnGroupModuleDestroy no-ops.
        return null;
    }

    /**
     * 注册groupModule的proxy
     */
    public void registerGroupModuleProxy() {
        // Called from every onResume; the first call registers a new proxy and later ones only
        // resume the existing one. Overrides of getGroupModuleInfo should return the same info
        // each time, since it is queried several times.
        if (getGroupModuleInfo() == null) {
            return;
        }
        if (DynamicModuleProxy.getInstance().hasGroupModuleProxy(getGroupModuleInfo())) {
            DynamicModuleProxy.getInstance().onGroupModuleResume(getGroupModuleInfo());
        } else {
            DynamicModuleProxy.getInstance().registerGroupModuleProxy(getGroupModuleProxy());
        }
    }

    public AbsGroupModuleProxy getGroupModuleProxy() {
        ModuleCodeInfo info = getGroupModuleInfo();
        // Builds a new proxy on each call; registerGroupModuleProxy asks for one only when none is
        // registered yet.
        return info != null ? new DefaultActivityGroupModuleProxy(info, this) : null;
    }

    public AppModule getAppModule() {
        return null;
    }

    /**
     * Runs after super.onDestroy and removes the proxy registered during onResume.
     */
    private void dispatchOnGroupModuleDestroy() {
        if (getGroupModuleInfo() != null) {
            DynamicModuleProxy.getInstance().removeGroupModuleProxy(getGroupModuleInfo());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both clocks start before super.onCreate so framework setup time is counted. Because
        // onResume keeps a non-zero mInPageStartTime, the first stay_time includes creation.
        mInPageStartTime = SystemClock.elapsedRealtime();
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.post(mGetCreateTimeRunnable);
        super.onCreate(savedInstanceState);

        // Applies the enter animation; subclasses can override pendingTransition to change it.
        pendingTransition();
        if (DBManager.instance() != null) {
            //数据库访问监控注册
            DBManager.instance().registerAccessTrace(sTAG);
        }
        // Volume keys on this screen control the notification stream.
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

        //设置UI默认加速
        initWindowFlag();

        // The window callback is wrapped only when one exists, so a null callback is left alone.
        if (getWindow().getCallback() != null) {
            getWindow().setCallback(
                    new AppCompatWindowCallbackWrapper(getWindow().getCallback()));
        }

        userId = getIntent().getLongExtra("key_user_id", -1);
        if (userId <= 0) {
            LogUtil.e(getLocalClassName(), "userId not passed in !");
        }

        // Sets up the UIConsole, MsgBus registration and protocol sticker before the rest of the
        // screen starts.
        init();
        addLegacyOverflowButton(getWindow());

        // Must run in onCreate so fragment back handling is in place before the user can press
        // back.
        registerBackPressedCallbacks();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first activity attached in the process sends this broadcast; setPackage limits
        // delivery to this app's own package.
        if(BaseAppCompatActivity.hasViewWindow == false) {
            LogUtil.d("AD-","onAttachedToWindow " + this.getClass().getSimpleName());
            BaseAppCompatActivity.hasViewWindow = true;
            Intent initIntent = new Intent("com.taobao.daldafen.initactivity");
            initIntent.setPackage(AppContext.getInstance().getContext().getPackageName());
            AppContext.getInstance().getContext().sendBroadcast(initIntent);
        }
    }

    private void init() {
        initUIConsole();
    }

    public void enableDelayInit() {
        mDelayInit = true;
    }

    @Override
    public void onPause() {
        // Page-disappear tracking is sent before super.onPause.
        IpcTrackUtilWrapper.pageDisAppearForActivity(this);
        super.onPause();
        try {
            // Throws when the receiver was never registered, for example if registration failed in
            // onResume; the exception is logged and pausing continues.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }

        // Example: resumed at 10,000 ms and paused at 13,500 ms gives stay_time 3500. The reset to
        // 0 then lets the next onResume restart the clock.
        long stayTime = SystemClock.elapsedRealtime() - mInPageStartTime;
        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("page", getClass().getSimpleName());
        Map<String, Double> measures = new HashMap<String, Double>();
        measures.put("stay_time", (double) stayTime);
        measures.put("enter_time", (double) mEnterTime);
        AppMonitorActivity.commit(dimensions, measures);
        mInPageStartTime = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.taobao.daldafen.broadcast.screenshot");
        try {
            if (receiver == null) {
                receiver = new ScreenShotReceiver(this);
            }
            // The boolean overload below turns false into RECEIVER_NOT_EXPORTED on Android 13+.
            registerReceiver(receiver, filter, false);
        } catch (Exception e) {

        }
        if (mInPageStartTime == 0) {
            mInPageStartTime = SystemClock.elapsedRealtime();
        }
        // Registers or resumes the group module proxy each time the screen comes back.
        registerGroupModuleProxy();

    }

    /**
     * 进入时屏幕过渡动画
     */
    public void pendingTransition() {
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_translate_left_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for this class's own request code are handled; other codes are left to
        // super and subclasses.
        if (requestCode != REQUEST_CODE_ASK_PERMISSIONS) {
            return;
        }
        if (isDestroyed()) {
            return;
        }

        // 定位权限处理
        if (mIsRequestLocationPermission) {
            // 定位：其中有一个权限通过则回调通过
            if (mPermissionListener == null) {
                return;
            }
            boolean isPass = false;
            boolean isNotAskAgain = false;
            // Any single grant passes. isNotAskAgain is set if a denied permission seen before the
            // first grant can no longer show a rationale. Example: coarse denied with rationale,
            // fine granted → onSucceed.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    isPass = true;
                    break;
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    isNotAskAgain = true;
                }
            }

            // Checked again because the loop calls into the framework and the listener must not
            // run on a destroyed activity.
            if (isDestroyed()) {
                return;
            }

            if (isPass) {
                mPermissionListener.onSucceed(permissions);
            } else {
                // On permanent denial, the listener gets onNotAskAgain right away, and the
                // dialog's buttons can later send onFailed or a settings re-check result, so one
                // request can produce several callbacks.
                if (isNotAskAgain) {
                    if (mIsShowRationaleDialog) {
                        showPermissionRationaleDialog(permissions);
                    }
                    mPermissionListener.onNotAskAgain(permissions);
                } else {
                    mPermissionListener.onFailed(permissions);
                }
            }
            return;
        }

        if (mPermissionListener != null) {
            // Both flags start false on an empty result. pass stays true only if every permission
            // is granted. isNotAskAgain turns false at the first denied permission the system
            // would still explain. Example: [camera granted, mic denied with rationale] →
            // onFailed; [mic denied, no rationale] → onNotAskAgain.
            boolean pass = grantResults.length > 0;
            boolean isNotAskAgain = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    pass = false;
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        isNotAskAgain = false;
                        break;
                    }
                }
            }

            if (isDestroyed()) {
                return;
            }

            if (pass) {
                mPermissionListener.onSucceed(permissions);
            } else {
                if (isNotAskAgain) {
                    if (mIsShowRationaleDialog) {
                        showPermissionRationaleDialog(permissions);
                    }
                    mPermissionListener.onNotAskAgain(permissions);
                } else {
                    mPermissionListener.onFailed(permissions);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the rationale dialog first so it does not outlive the window.
        dismissDialog();
        if (DBManager.instance() != null) {
            //取消数据库监听的bug数据量
            DBManager.instance().unregisterPrintAccessTrace(this.getClass().getSimpleName());
        }
        if(protocolResultSticker != null) {
            protocolResultSticker.onDestroy();
        }
        // Ends the UIController state tracked under this activity's unique id, which onStart and
        // onStop toggle.
        UIController.onDestroy(String.valueOf(getUniqueId()));
        // Undoes the MsgBus registration made in initUIConsole before the framework tears the
        // activity down.
        cleanUp();
        IpcTrackUtilWrapper.clearSkipActivityTracker(this);
        super.onDestroy();
        dispatchOnGroupModuleDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only getIntent is updated; userId stays as read in onCreate, but getNodeUniqueId sees
        // the new extras.
        setIntent(intent);
    }

    /**
     * 关闭界面
     */
    public void onEventMainThread(CleanUIEvent event) {
        // Delivered through MsgBus only when the console enabled the bus; finish plays the exit
        // animation.
        finish();
    }

    /**
     * 设置返回成功结果
     */
    public void setSuccessResult(String result) {
        Intent intent = new Intent();
        String RESPONSE_CONTENT = "{\"success\":%s}";

        // The result is inserted as raw JSON, not quoted: "true" gives {"success":true},
        // "{\"a\":1}" gives {"success":{"a":1}}, and null gives {"success":null}.
        intent.putExtra("RESPONSE", String.format(RESPONSE_CONTENT,result));
        setResult(Activity.RESULT_OK, intent);
    }

    public void setFailResult(String result) {
        Intent intent = new Intent();
        String RESPONSE_CONTENT = "{\"fail\":%s}";
        // A blank result becomes an empty object, so the extra reads {"fail":{}} and the result
        // code is RESULT_CANCELED.
        if (StringUtils.isBlank(result)) {
            result = "{}";
        }

        intent.putExtra("RESPONSE", String.format(RESPONSE_CONTENT, result));
        setResult(Activity.RESULT_CANCELED, intent);
    }

    /**
     * 取消任务
     */
    public boolean cancel(String jobName) {
        // Cancels the named job only within this activity's group; the return value is always
        // true.
        ThreadManager.getInstance().cancel(jobName, getUniqueId());
        return true;
    }

    /**
     * 添加非阻塞调用任务
     */
    public void submitJob(final String jobName, final Runnable r) {
        // All submitJob variants file jobs under this activity's unique id; the last argument
        // marks them cancellable (true) or not (false), as the doc comments state.
        ThreadManager.getInstance().submit(r, jobName, getUniqueId(), true);
    }

    /**
     * 添加可取消的任务
     */
    public void submitJob(Runnable r) {
        ThreadManager.getInstance().submit(r, getUniqueId(), true);
    }

    /**
     * 添加非阻塞调用任务 线程执行完成后不能取消
     */
    public void submitJobNoCancel(final String jobName, final Runnable r) {
        ThreadManager.getInstance().submit(r, jobName, getUniqueId(), false);
    }

    /**
     * 添加不可取消的任务
     */
    public void submitJobNoCancel(Runnable r) {
        ThreadManager.getInstance().submit(r, getUniqueId(), false);
    }

    /**
     * 申请运行时权限
     *
     * @param listener 权限回调接口
     * @param permissions 权限列表
     * @return 权限列表为空时为false，否则是true
     */
    public boolean checkPermission(OnPermissionResultListener listener, String... permissions) {
        // Shows the settings dialog on permanent denial and uses the default tip placement.
        return checkPermissionForWindow(null, listener, true, permissions);
    }

    /**
     * 申请运行时权限
     *
     * @param listener 权限回调接口
     * @param isShowRationaleDialog 拒绝时是否显示禁用权限框
     * @param permissions 权限列表
     * @return 权限列表为空时为false，否则是true
     */
    public boolean checkPermission(OnPermissionResultListener listener, boolean isShowRationaleDialog, String... permissions) {
        return checkPermissionForWindow(null, listener, isShowRationaleDialog, permissions);
    }

    /**
     * 申请运行时权限
     *
     * @param parentWindow 父亲窗口，用于展示权限框
     * @param listener 权限回调接口
     * @param isShowRationaleDialog 拒绝时是否显示禁用权限框
     * @param permissions 权限列表
     * @return 权限列表为空时为false，否则是true
     */
    public boolean checkPermissionForWindow(Window parentWindow, OnPermissionResultListener listener, boolean isShowRationaleDialog, String... permissions) {
        // Per-request state is reset before anything else, so results from an earlier request are
        // judged by the new settings and listener.
        mIsShowRationaleDialog = isShowRationaleDialog;
        mIsRequestLocationPermission = false;
        mPermissionListener = listener;
        if (permissions.length == 0) {
            // An empty list fails at once with a false return; listener must be non-null here or
            // this call throws NullPointerException.
            listener.onFailed(permissions);
            return false;
        }
        List<String> requestList = new ArrayList<>();
        // Only permissions not yet granted are requested. Example: camera granted, mic not → only
        // [mic] is asked for, and later callbacks receive that shorter array.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                requestList.add(permission);
            }
        }
        if (permissions.length == 0 || !requestList.isEmpty()) {
            // Marks the page as loaded for APM before the system permission prompt appears.
            notifyDataPageLoadingFinished();

            String[] requestArray = requestList.toArray(new String[requestList.size()]);

            // 关闭之前的Tip对话框
            if (mRequestPermissionTip != null) {
                // Only one tip is shown at a time; the previous one is hidden before a new one is
                // built.
                mRequestPermissionTip.hide();
            }

            mRequestPermissionTip = new RequestPermissionTip(getBaseContext());
            // Results are now delivered to the wrapper returned by the tip rather than straight to
            // the caller's listener.
            mPermissionListener = mRequestPermissionTip.wrapPermissionResultListener(listener);

            // With a parent window, the tip is built against that window instead of the activity's
            // own.
            if (parentWindow == null) {
                mRequestPermissionTip.build(this, requestArray);
            } else {
                mRequestPermissionTip.build(this, parentWindow, requestArray);
            }
            mRequestPermissionTip.start();

            ActivityCompat.requestPermissions(this, requestArray, REQUEST_CODE_ASK_PERMISSIONS);
            return true;
        } else {
            // Everything already granted: onSucceed is called synchronously with the full original
            // array, and no tip or prompt appears.
            listener.onSucceed(permissions);
            return true;
        }
    }

    /**
     * 关闭缺少权限对话框
     */
    private void dismissDialog() {
        // Any dismiss failure is ignored, and the field is cleared in finally so a later call
        // starts fresh.
        try {
            if (mDialogPermission != null && mDialogPermission.isShowing()) {
                mDialogPermission.dismiss();
            }
        } catch (Exception e) {
        } finally {
            mDialogPermission = null;
        }
    }

    ConfirmDialog mDialogPermission;

    /**
     * 根据keys， 组装请求权限对话框内容
     *
     * @param keys 权限列表
     */
    public void showPermissionRationaleDialog(final String... keys) {
        if (isDestroyed()) {
            return;
        }

        // Lists only permissions that are still denied, joined by ", "; two denied keys give
        // "NameA, NameB" using the display names from PermissionHelper.
        StringBuilder pns = new StringBuilder();
        for (String key : keys) {
            if (ContextCompat.checkSelfPermission(this, key) != PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(pns)) {
                    pns.append(", ");
                }
                pns.append(PermissionHelper.getPermissionDisplayName(this, key));
            }
        }

        String rationaleCont = PermissionHelper.getPermissionRationaleContent();
        // Fills the {{permission}} placeholder of the shared rationale text and the {1}
        // placeholder of the allow text with the same list, then joins them with ". ".
        rationaleCont = rationaleCont.replace("{{permission}}", pns);

        String allowCont =getString(R.string.permission_allow_content);
        allowCont = allowCont.replace("{1}", pns);

        StringBuilder stringBuilder=new StringBuilder(rationaleCont).append(". ").append(allowCont);

        // Replaces any dialog still showing so only one rationale dialog is on screen.
        if (mDialogPermission != null && mDialogPermission.isShowing()) {
            mDialogPermission.dismiss();
        }
        mDialogPermission = new ConfirmDialog(this);

        mDialogPermission.setCustomTitle(getString(R.string.permissions_dialog_title));

        mDialogPermission.setTextContent(stringBuilder);
        // The confirm button opens app settings, and the cancel button simply closes with a
        // failure result.
        mDialogPermission.setConfirmLabel(getString(R.string.ma_home_setting));
        mDialogPermission.setCancelLabel(getString(R.string.common_ok));
        mDialogPermission.setOnDialogClickListener(which -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    if (mPermissionListener != null) {
                        // Closing with the cancel button reports failure for the original keys,
                        // including any that were granted.
                        mPermissionListener.onFailed(keys);
                    }
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // Saved so onActivityResult can re-check exactly these keys when the user
                    // returns from settings.
                    mPermissionActivityResult = keys;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    try {
                        // Goes through this class's startActivityForResult, so the launch is still
                        // subject to the DynamicModuleProxy check, with a null class name because
                        // the intent has no component.
                        startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
                    } catch (Exception e) {
                        ToastUtil.showToastMessage(this, R.string.severerror, 0);
                    }
                    break;
                default:
                    break;
            }
        });
        mDialogPermission.setOnCancelListener(dialog -> {
            // Dismissing the dialog without a button also counts as failure.
            if (mPermissionListener != null) {
                mPermissionListener.onFailed(keys);
            }
        });

        // Checked again right before showing, since a dialog on a destroyed activity cannot be
        // attached to a window.
        if (!isDestroyed()) {
            mDialogPermission.show();
        }
    }

    public void onEventMainThread(SwitchAccountEvent event) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 124 result is treated as the return from app settings. The saved permissions pass only
        // if all are now granted, and they are cleared so a later 124 result does not fire again.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (null != mPermissionActivityResult && null != mPermissionListener) {
                boolean pass = true;
                for (String permission : mPermissionActivityResult) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        pass = false;
                        break;
                    }
                }

                // 权限对了，回调通过，授权失败回调失败
                // (这里没有判断永久拒绝，只是合并业务用处)
                if (pass) {
                    mPermissionListener.onSucceed(mPermissionActivityResult);
                } else {
                    mPermissionListener.onFailed(mPermissionActivityResult);
                }

                mPermissionActivityResult = null;
            }
        }
        else if(protocolResultSticker != null){
            // Only non-124 results reach the protocol sticker; super.onActivityResult is always
            // called afterwards.
            protocolResultSticker.onActivityResult(requestCode,resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setSystemBar() {
        if (findViewById(android.R.id.content) == null) {
            return;
        }
        // Pads the content view by the status and navigation bar insets from SystemBarTintManager
        // so content sits beside the tinted bars.
        View view = findViewById(android.R.id.content);
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintResource(R.color.qn_444e4e4e);

        SystemBarTintManager.SystemBarConfig systemBarConfig = systemBarTintManager.getConfig();
        int paddingRight = systemBarConfig.getPixelInsetRight();
        int paddingBottom = systemBarConfig.getPixelInsetBottom();
        int paddingTop = systemBarConfig.getPixelInsetTop(false);
        view.setPadding(0, paddingTop, paddingRight, paddingBottom);

    }

    public void enableStstusBarTintWithPadded() {
        // Turns on a transparent status-bar tint; unlike setSystemBar it changes no padding.
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setStatusBarTintResource(R.color.transparent);
    }

    public void setWindowBackgroundColor(int color) {
        setWindowBackground(new ColorDrawable(color));
    }

    public void setWindowBackground(int id) {
        // The drawable is loaded from the application context's resources, not this activity's
        // themed resources.
        setWindowBackground(AppContext.getInstance().getContext().getResources().getDrawable(id));
    }

    public void setWindowBackground(Drawable drawable) {
        getWindow().setBackgroundDrawable(drawable);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish on this class, including those from CleanUIEvent and SwitchAccountEvent,
        // plays the left-in/right-out exit animation.
        overridePendingTransition(R.anim.activity_translate_left_in, R.anim.activity_translate_right_out);
    }

    public void finishWithOutAnim() {
        super.finish();
        // Bypasses the animated finish override and uses the "none" animation on both sides.
        overridePendingTransition(R.anim.activity_trnslate_none, R.anim.activity_trnslate_none);
    }

    private void initWindowFlag() {
        // Hardware acceleration is forced on or off according to RunningEnv, and the choice is
        // logged when it is off.
        if (!RunningEnv.supportHwAccelerated()) {
            LogUtil.e(sTAG, "no hardware accelerated on this device");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(outState);
    }

    private void cleanUp() {
        // Looks up the console registered in initUIConsole and unregisters from MsgBus only when
        // its switch was on, matching the registration.
        UIConsole trace = UIInfo.INSTANCE.getUIConsole(getIdentifier());
        if (trace != null && trace.getMsgBusSwitch()) {
            MsgBus.unregister(this);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // On Android 13+ with a target SDK of 13+, the two-argument form registers the receiver as
        // exported; below that, the platform call is unchanged.
        if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(getApplication())) {
            return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    /**
     * Same values as the platform's Context.RECEIVER_EXPORTED (0x2) and RECEIVER_NOT_EXPORTED
     * (0x4).
     */
    public static final int RECEIVER_EXPORTED = 2;

    public static final int RECEIVER_NOT_EXPORTED = 4;

    @SuppressLint("WrongConstant")
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(getApplication())) {
            // The boolean picks the flag on Android 13+; on older versions the flag is dropped
            // because the platform call takes none.
            return super.registerReceiver(receiver, filter, exported ? RECEIVER_EXPORTED : RECEIVER_NOT_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(getApplication())) {
            // Flags with neither export bit get RECEIVER_EXPORTED: flags 0 becomes 2, while 4 or 2
            // pass through unchanged.
            if ((flags & RECEIVER_EXPORTED) == 0 && ((flags & RECEIVER_NOT_EXPORTED) == 0)) {
                flags |= RECEIVER_EXPORTED;
            }
            return super.registerReceiver(receiver, filter, flags);
        } else {
            return super.registerReceiver(receiver, filter, flags);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // Implicit intents pass a null class name to canActivityModuleShow. When the check
            // says no, the launch is skipped without notice, and launch exceptions are only
            // logged, so callers cannot tell whether anything started.
            String extraName = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (DynamicModuleProxy.canActivityModuleShow(extraName)) {
                super.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.d(sTAG, e.getMessage(), e);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        try {
            // Same gate and exception handling as the single-argument form, but the options bundle
            // is passed on.
            String extraName = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (DynamicModuleProxy.canActivityModuleShow(extraName)) {
                super.startActivity(intent, options);
            }
        } catch (Exception e) {
            LogUtil.d(sTAG, e.getMessage(), e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // Same gate; a skipped launch also means no onActivityResult for this requestCode.
            String extraName = intent.getComponent() != null ?
                intent.getComponent().getClassName() : null;
            if (DynamicModuleProxy.canActivityModuleShow(extraName)) {
                super.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            LogUtil.d(sTAG, e.getMessage(), e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            // Same gate and logging as the other overrides, with options passed on.
            String extraName = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (DynamicModuleProxy.canActivityModuleShow(extraName)) {
                super.startActivityForResult(intent, requestCode, options);
            }
        } catch (Exception e) {
            LogUtil.d(sTAG, e.getMessage(), e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // UIController is resumed and paused on start and stop, not on resume and pause, keyed by
        // this activity's unique id.
        UIController.onResume(String.valueOf(getUniqueId()));

        if (mScreenShotDetector != null) {
            LogUtil.d(sTAG, "screenshot detector start..." + getClass().getSimpleName());
            // The detector runs only while the activity is started.
            mScreenShotDetector.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        UIController.onPause(String.valueOf(getUniqueId()));

        if (mScreenShotDetector != null) {
            LogUtil.d(sTAG, "screenshot detector stop..." + getClass().getSimpleName());
            mScreenShotDetector.stop();
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        LogUtil.d(sTAG, "onUserLeaveHint");
    }

    private long mInPageStartTime;

    public String getNodeUniqueId() {
        try {
            // A missing intent or missing extras both lead to null; a null getExtras throws, and
            // the catch below turns that into null.
            if (getIntent() == null) {
                return null;
            }
            return getIntent().getExtras().getString(UNIQUE_ID);
        } catch (Exception ignore) {
        }
        return null;
    }

    public void addRequestProtocol(int code, ProxyProtocolListener listener) {
        // One listener per request code; adding the same code again replaces the earlier listener.
        mProxyProtocalList.put(code, listener);
    }

    public boolean intercepProxy(int requestCode, Intent data) {
        // One-shot: a matching listener gets the result and is removed, and the return value tells
        // the caller whether the code was handled here.
        boolean flag = mProxyProtocalList.containsKey(requestCode);
        if (flag) {
            ProxyProtocolListener listener = mProxyProtocalList.get(requestCode);
            listener.onResult(requestCode, data);
            mProxyProtocalList.remove(requestCode);
        }
        return flag;
    }

    private boolean mNeedShowIssuesReport = false;

    public boolean mDisableShake = false;

    /**
     * Request-code-to-listener map used by addRequestProtocol and intercepProxy.
     */
    protected Map<Integer, ProxyProtocolListener> mProxyProtocalList = new HashMap<>();

    public void notifyDataPageLoadingFinished() {
        View view = findViewById(android.R.id.content);
        // No-op when the content view is not yet available.
        if (view != null) {
            ApmViewUtil.notifyPageFinishesLoading(view);
        }
    }

    private OnBackPressedCallback fragmentBackCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            try {
                // Visible fragments get the first chance to handle back press.
                if (hasFragmentProcOnBackPressed()) {
                    return;
                }
                // The callback is turned off while dispatching again so the dispatcher skips it
                // and runs the next callback or the default finish; without this it would call
                // itself again. It is turned back on afterwards.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
                setEnabled(true);
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }
    };

    public boolean hasFragmentProcOnBackPressed() {
        // Only the fragment manager's direct fragments are checked, in list order. Null or hidden
        // ones are skipped, and the first FragmentOnBackPressListener that returns true handles
        // the press.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!(fragments == null || fragments.isEmpty())) {
            for (Fragment fragment : fragments) {
                if (fragment == null || !fragment.isVisible()) {
                    continue;
                }
                if (fragment instanceof FragmentOnBackPressListener
                    && ((FragmentOnBackPressListener) fragment).onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void registerBackPressedCallbacks() {
        // Tied to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, fragmentBackCallback);
    }

    public void bindProtocolExecutor(UniformUriExecutor executor) {
        // Does nothing unless the console enabled protocol results, because only then does a
        // sticker with an observer exist.
        if (executor != null && protocolResultSticker != null) {
            executor.bind(protocolResultSticker.observer);
        }
    }
}
