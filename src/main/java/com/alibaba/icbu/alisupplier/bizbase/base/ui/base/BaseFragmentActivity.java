/*
 * Base activity that prepares each page's window, orientation, tracking, message-bus registration
 * and background-job scope, and handles its runtime-permission flow. onCreate configures the
 * window, reads the user id and creates a UIConsole stored under the page's unique id. onResume
 * registers the screenshot and close-system-dialogs receivers and the group module proxy; onPause
 * unregisters the receivers, and onDestroy tears the rest down. For permissions,
 * checkPermissionForWindow stores the listener and mode flags in fields and requests with code
 * 124. onRequestPermissionsResult and onActivityResult read those fields to call the listener
 * back. Every startActivity overload launches only when DynamicModuleProxy.canActivityModuleShow
 * allows the target class, and swallows exceptions.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.permission.IRequestPermissionContainer;
import android.alibaba.support.permission.RequestPermissionTip;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.support.util.AppVersionUtil;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ToastUtil;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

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
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.receiver.HomeKeyReceiver;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.RequestPermissionUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.AppCompatWindowCallbackWrapper;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses tune behaviour through overridable hooks that return off-by-default values:
 * getGroupModuleInfo, openConsole, isEnableEdgeToEdge, shouldCheckLanguage,
 * isGatheringPageResponseData and getAppModule. Permission state is held in instance fields, so
 * only the most recent request is tracked at a time.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements IRequestPermissionContainer {
    private static final String sTAG = "BaseFragmentActivity";
    public static final String FRAGMENTS_TAG = "android:support:fragments";
    public static final String UNIQUE_ID = "uniqueId";
    /**
     * Same bit values as the platform's Context receiver flags; the registerReceiver overrides
     * below test and combine them as a bitmask.
     */
    public static final int RECEIVER_EXPORTED = 2;
    public static final int RECEIVER_NOT_EXPORTED = 4;
    /**
     * Process-wide flag shared by every subclass. The first activity to attach to a window sets
     * it, so the init broadcast in onAttachedToWindow goes out once while it stays true.
     */
    public static boolean hasViewWindow;

    protected TrackHelper trackHelper;

    /**
     * On API 22 and later this calls the hidden Window.setNeedsMenuKey(1) by reflection. Earlier
     * versions look up FLAG_NEEDS_MENU_KEY by name and add it as a window flag. Returns at once
     * when there is no decor view.
     */
    public static void addLegacyOverflowButton(Window window) {
        if (window.getDecorView() == null) {
            return;
        }

        // A missing method or field, or an access error, is swallowed here, so the call is a no-op
        // on platforms that lack these members.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Method method = Window.class.getDeclaredMethod("setNeedsMenuKey", int.class);
                method.setAccessible(true);
                method.invoke(window, 1);
            } else {
                Field field = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
                window.addFlags(field.getInt(null));
            }
        } catch (Exception e) {

        }
    }

    private String mClassName;

    /**
     * Time from the start of onCreate until mGetCreateTimeRunnable first runs on the main looper.
     * It is read in onPause as enter_time.
     */
    private long mEnterTime;

    /**
     * Start of the current visible stay. It is set in onCreate, zeroed in onPause, and set again
     * in onResume only when it is zero.
     */
    private long mInPageStartTime;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread.
     */
    private Handler mHandler = new Handler();

    private boolean mDelayInit = false;

    /**
     * 页面唯一id
     */
    protected String uniqueId = "BaseFragmentActivity-" + UUidUtils.getUUID();

    /**
     * 页面所属用户id
     */
    protected long userId;

    /**
     * 页面加载耗时统计
     */
    private PageResponse mPageResponse = null;



    /**
     * Posted in onCreate before super.onCreate. It runs only after the current main-thread
     * message, including the rest of onCreate, has returned. Example: onCreate starts at 5,000 ms
     * elapsed and the runnable runs at 5,320 ms, so mEnterTime is 320.
     */
    private Runnable mGetCreateTimeRunnable = new Runnable() {
        @Override
        public void run() {

            mEnterTime = SystemClock.elapsedRealtime() - mStartTime;

            LogUtil.d(sTAG, "switch time:" + mEnterTime);
        }
    };
    private long mStartTime;

    /**
     * Holds at most one rationale dialog. showPermissionRationaleDialog replaces it, and
     * dismissDialog clears it in onDestroy.
     */
    ConfirmDialog mDialogPermission;

    private boolean mNeedShowIssuesReport = false;

    public boolean mDisableShake = false;

    /**
     * Configure activity in ios style
     */
    protected void pendingTransition() {
        // Called from onCreate after super.onCreate. Subclasses override it to change or drop the
        // slide-in animation; finish plays the reverse pair.
        overridePendingTransition(R.anim.activity_translate_right_in, R.anim.activity_translate_left_out);
    }

    private SensorManager mSensorManager;

    private HomeKeyReceiver homeKeyReceiver;

    private ProtocolResultSticker protocolResultSticker;

    /**
     * Takes effect only when initUIConsole created a sticker, which needs openConsole to have set
     * uiConsole.protocolResult. Otherwise the executor is left unbound.
     */
    public void bindProtocolExecutor(UniformUriExecutor executor) {
        if (executor != null && protocolResultSticker != null) {
            executor.bind(protocolResultSticker.observer);
        }
    }


    /**
     * Delivered only while this activity is registered on MsgBus, which initUIConsole does when
     * the console's switch is on.
     */
    public void onEventMainThread(CleanUIEvent clean) {
        finish();
    }

    /**
     * 切换账号时结束页面
     */
    public void onEventMainThread(SwitchAccountEvent event) {
        finish();
    }

    /**
     * 接收截屏的广播，并弹出分享界面
     */
    protected ScreenShotReceiver receiver;

    /**
     * On each broadcast it captures the page's content view as a bitmap on the receiving thread,
     * before any threading, because views must be read there. Saving, media scanning and dispatch
     * on the sc_from extra then run as a background task.
     */
    public static class ScreenShotReceiver extends BroadcastReceiver {

        /**
         * A separate executor is created for each receiver instance. onResume creates a new
         * receiver after every pause.
         */
        UniformUriExecutor uniformUriExecuteHelper = UniformUriExecutor.create();
        Activity activity;

        public ScreenShotReceiver(Activity a) {
            activity = a;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final Bitmap bitmap = ScreenShotHelper.generateByView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
            ThreadManager.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        String dirName = "/daldafen";
                        String filePostfix = ".png";
                        // Saves under a size limit of 1024 * 1024 * 4 = 4,194,304 bytes. A blank
                        // returned path means nothing was saved, and the else branch toasts an
                        // error instead of dispatching.
                        String path = CameraImageHelper.saveBitmapWithLimit(bitmap, dirName, filePostfix, 1024 * 1024 * 4);
                        ScreenShotHelper.notifyMediaScanner(AppContext.getInstance().getContext(), path);
                        if (!StringUtils.isBlank(path)) {

                            // A missing sc_from extra reads as 0 and matches no case, so the
                            // screenshot is only saved and scanned.
                            int fromType = intent.getIntExtra("sc_from", 0);
                            switch (fromType) {
                                // Builds an openShareComponent protocol URI from the saved file
                                // URI, the broadcast's text extra and the platform value, then
                                // runs it with the user id read from the intent as an int (default
                                // 0).
                                case 11: // 分享到微博
                                    String content = intent.getExtras().getString("text");
                                    if (StringUtils.isNotBlank(path)) {
                                        JSONObject params = new JSONObject();
                                        try {
                                            params.put("mediaContent",Uri.parse("file://" + path));
                                            params.put("textContent", content);
                                            params.put("sharePlatforms", "SINA");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Uri uri = UniformUri.buildProtocolUri("openShareComponent", params.toString(), "qn.share.0.0");
                                        uniformUriExecuteHelper.execute(uri, activity, UniformCallerOrigin.QN, intent.getIntExtra("key_user_id", 0), null);
                                    }
                                    break;

                                case 12: // 回传截图结果
                                    // -999 is the sentinel for a missing request id. Only a real
                                    // id gets a success result with errorCode 0 and the
                                    // URI-encoded local path, posted to ProtocolObserver under
                                    // that id.
                                    int id = intent.getExtras().getInt("sc_request_id", -999);
                                    if (id != -999) {
                                        JSONObject result = new JSONObject();
                                        try {
                                            result.put("errorCode", 0);
                                            result.put("res", "file://localpath=" + Uri.encode(path));
                                        } catch (Exception e) {
                                        }
                                        ProtocolObserver.postResult(true, result.toString(), id);
                                    }
                                    break;
                            }

                        } else {
                            toastError();
                        }
                    } catch (Exception e) {
                        LogUtil.e(sTAG, e.getMessage());
                    }
                }
            }, "screen", false);
        }

        /**
         * Shows the no-storage message when the saved path comes back blank.
         */
        private void toastError() {
            ToastUtils.showShort(activity, R.string.no_sdcard_forbid_op);
        }
    }

    /**
     * Listener of the latest permission request. Each checkPermissionForWindow call replaces it,
     * first with the raw listener and then with the RequestPermissionTip wrapper.
     * onRequestPermissionsResult, the rationale dialog and onActivityResult all call it.
     */
    private OnPermissionResultListener mPermissionListener;
    /**
     * Set only when the user leaves for the app settings screen from the rationale dialog.
     * onActivityResult re-checks these permissions and then clears the field.
     */
    private String[] mPermissionActivityResult;

    /**
     * Decides whether a permanent denial also opens the rationale dialog. The checkPermission
     * overloads set it to true unless the caller passes false.
     */
    private boolean mIsShowRationaleDialog = true;
    /**
     * When true, onRequestPermissionsResult counts one granted permission as success, instead of
     * requiring every one. checkPermissionForWindow resets it to false.
     */
    private boolean mIsRequestLocationPermission = false;
    /**
     * When true, the media-group rule in onRequestPermissionsResult is skipped and the normal
     * all-granted check decides the outcome.
     */
    private boolean mIsReadMorePhoto = false;
    /**
     * True when every permission requested is a media permission and the set includes the
     * visual-user-selected one. onRequestPermissionsResult then accepts any single grant in the
     * group.
     */
    private boolean mIsAllMediaPermissionWithVisualUserSelected = false;

    private RequestPermissionTip mRequestPermissionTip = null;

    /**
     * Shared by the runtime permission request and the app settings screen launched for result.
     * onRequestPermissionsResult and onActivityResult both branch on this value.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;

    /**
     * One-shot listeners keyed by request code. Adding a second listener for the same code
     * replaces the first.
     */
    protected Map<Integer, ProxyProtocolListener> mProxyProtocalList = new HashMap<Integer, ProxyProtocolListener>();

    public void addRequestProtocol(int requestCode, ProxyProtocolListener listener) {
        mProxyProtocalList.put(requestCode, listener);
    }

    /**
     * When a listener is registered for the code, it is invoked with the data and removed, so it
     * fires only once. Returning true tells the caller the result was consumed; unknown codes
     * return false and change nothing.
     */
    public boolean intercepProxy(int requestCode, Intent data) {
        boolean isIntercept = false;
        if (mProxyProtocalList.containsKey(requestCode)) {
            mProxyProtocalList.get(requestCode).onResult(requestCode, data);
            mProxyProtocalList.remove(requestCode);
            isIntercept = true;
        }
        return isIntercept;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Edge-to-edge is applied before super.onCreate, and only when the subclass opts in and either
     * the device or the app's target SDK is below API 35. On API 35 devices with a target of 35 or
     * later, the platform already draws edge-to-edge.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isEnableEdgeToEdge() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM || getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.VANILLA_ICE_CREAM)) {
            EdgeToEdgeUtils.applyEdgeToEdge(getWindow(), true, null, null);
        }

        //页面加载开始，start用于记录页面加载时长
        notifyPageResponseLoadStart();

        // 检查页面语言与系统语言
        if (shouldCheckLanguage()) {
            // The page context's default language is checked against the foreground account before
            // the system language is checked.
            CoreApiImpl.getInstance().getLanguageImpl().checkContextDefaultLanguage(this, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount());
            CoreApiImpl.getInstance().getLanguageImpl().checkSystemLanguage();
        }

        // Both timestamps come from the same moment. The runnable is posted before super.onCreate
        // so mEnterTime includes the framework's own creation work.
        mInPageStartTime = SystemClock.elapsedRealtime();
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.post(mGetCreateTimeRunnable);
        super.onCreate(savedInstanceState);

        // 除 8.0 外固定竖屏
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // API 26 is the only version that skips this call and keeps whatever orientation the
            // manifest declares.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //页面切换转场动画
        pendingTransition();

        if (DBManager.instance() != null) {
            DBManager.instance().registerAccessTrace(sTAG);
        }

        // 点击音量键，调整通知音量大小
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);

        initWindowFlag();

        // 包装 Window 的回调
        if (getWindow().getCallback() != null) {
            // The wrapper is installed only when a callback already exists, and it delegates to
            // that callback.
            getWindow().setCallback(new AppCompatWindowCallbackWrapper(getWindow().getCallback()));
        }

        //设置userId
        userId = getIntent().getLongExtra("key_user_id", -1);
        // -1 is the default for a missing extra. Any value of zero or less is logged as an error,
        // but the page still continues.
        if (userId <= 0) {
            LogUtil.e(getLocalClassName(), "userId not passed in !");
        }
        // After this call, trackHelper is non-null and a UIConsole exists under getIdentifier(),
        // which cleanUp in onDestroy depends on.
        init();

        //设置Activity的actionBar右侧菜单按钮
        addLegacyOverflowButton(getWindow());
        // Registered through this activity as the lifecycle owner, so the dispatcher removes the
        // callback when the activity is destroyed.
        registerBackPressedCallbacks();
    }

    /**
     * 根据设备是否支持硬件加速设置窗口标记
     */
    private void initWindowFlag() {
        // The hardware-acceleration flag is cleared or added to match
        // RunningEnv.supportHwAccelerated().
        if (!RunningEnv.supportHwAccelerated()) {
            LogUtil.e(sTAG, "no hardware accelerated on this device");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * 初始化当前的activity挂载的ui到统一的集合中
     */
    private void init() {
        initUIConsole();
    }

    /**
     * The trackHelper null check makes repeat calls no-ops, so the console is never registered
     * twice. The console is keyed by getIdentifier(), has its message bus opened, and is then
     * passed to openConsole so subclasses can adjust it before it is stored. MsgBus registration
     * and the protocol-result sticker follow whatever openConsole left. The method always returns
     * true.
     */
    protected boolean initUIConsole() {
        if (trackHelper == null) {
            trackHelper = new TrackHelper();
            UIConsole uiConsole = new UIConsole();
            uiConsole.setID(getIdentifier());
            uiConsole.openMsgBus();

            openConsole(uiConsole);

            UIInfo.INSTANCE.addUIConsole(getIdentifier(), uiConsole);

            if (uiConsole.getMsgBusSwitch()) {
                MsgBus.register(this);
            }

            if (uiConsole.protocolResult) {
                protocolResultSticker = new ProtocolResultSticker();
                protocolResultSticker.onCreate(this);
            }
        }

        return true;
    }

    /**
     * 取消 MsgBus 注册
     */
    private void cleanUp() {
        // Looks up the console by the same identifier used at creation, and unregisters only when
        // the switch is on, mirroring the registration in initUIConsole.
        UIConsole uiConsole = UIInfo.INSTANCE.getUIConsole(getIdentifier());
        if (uiConsole != null && uiConsole.getMsgBusSwitch()) {
            MsgBus.unregister(this);
        }
    }

    /**
     * Defaults to null. trackLogs drops calls with a null module, so logging stays off until a
     * subclass supplies one.
     */
    public AppModule getAppModule() {
        return null;
    }

    public boolean isEnableEdgeToEdge() {
        return false;
    }

    public void trackLogs(AppModule appModule, String logData) {
        if (appModule != null) {
            TrackHelper.trackLogs(appModule, logData);
        }
    }

    /**
     * Called after openMsgBus and before the console is stored or MsgBus is registered. A subclass
     * can turn the bus off here or set protocolResult to get a ProtocolResultSticker.
     */
    protected void openConsole(UIConsole uiConsole) {

    }

    /**
     * Overriding this changes the key used by both initUIConsole and cleanUp, so the two stay
     * consistent. Thread jobs and UIController still use getUniqueId.
     */
    public String getIdentifier() {
        return getUniqueId();
    }

    /**
     * Enables a transparent status-bar tint and leaves the content layout unpadded.
     */
    public void enableStstusBarTintWithPadded() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        //android:fitsSystemWindows 属性支持
        tintManager.setStatusBarTintResource(R.color.transparent);
    }

    /**
     * Tints the status bar and pads the content view by the system bar insets: top (excluding the
     * action bar), right and bottom, with the left side left at 0. It does nothing when the
     * content view is not yet available.
     */
    protected void setSystemBar() {
        if (findViewById(android.R.id.content) != null) {
            View contentView = findViewById(android.R.id.content);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.qn_444e4e4e);
            SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
            contentView.setPadding(0, config.getPixelInsetTop(false), config.getPixelInsetRight(),
                    config.getPixelInsetBottom());
        }
    }


    /**
     * The dialog is dismissed first, while the window still exists. UIController.onDestroy cancels
     * jobs submitted through submitJob with cancel-on-destroy set for this page id. The group
     * module proxy is removed only after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        dismissDialog();
        //解绑数据库Access监控
        if (DBManager.instance() != null) {
            DBManager.instance().unregisterPrintAccessTrace(this.getClass().getSimpleName());
        }
        if (protocolResultSticker != null) {
            protocolResultSticker.onDestroy();
        }
        // 清理该 Activity 提交的所有线程任务
        UIController.onDestroy(String.valueOf(getUniqueId()));
        // 取消eventBuss注册
        cleanUp();

        IpcTrackUtilWrapper.clearSkipActivityTracker(this);
        super.onDestroy();
        dispatchOnGroupModuleDestroy();
    }

    private void dispatchOnGroupModuleDestroy() {
        // Without module info there is no proxy to remove, which matches registerGroupModuleProxy
        // doing nothing in that case.
        if (getGroupModuleInfo() != null) {
            DynamicModuleProxy.getInstance().removeGroupModuleProxy(getGroupModuleInfo());
        }
    }

    /**
     * 关闭权限弹窗
     */
    private void dismissDialog() {
        // Any exception from dismissing is ignored. The finally block clears the field either way,
        // so a later dialog always starts fresh.
        try {
            if (mDialogPermission != null && mDialogPermission.isShowing()) {
                mDialogPermission.dismiss();
            }
        } catch (Exception ee) {
            //ignore
        } finally {
            mDialogPermission = null;
        }
    }

    @Override
    protected void onPause() {
        // Both receivers are set to null after unregistering, so the next onResume creates and
        // registers new instances.
        IpcTrackUtilWrapper.pageDisAppearForActivity(this);
        super.onPause();

        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
                receiver = null;
            }
            if (homeKeyReceiver != null) {
                unregisterReceiver(homeKeyReceiver);
                homeKeyReceiver = null;
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }

        // Example: resumed at 10,000 ms elapsed and paused at 25,000 ms gives a stay_time of
        // 15,000. Resetting the start to 0 lets onResume restart the timer.
        long stayTime = SystemClock.elapsedRealtime() - mInPageStartTime;


        Map<String, String> properties = new HashMap<String, String>();
        properties.put("page", this.getClass().getSimpleName());

        Map<String, Double> measurements = new HashMap<String, Double>();
        measurements.put("stay_time", (double) stayTime);
        measurements.put("enter_time", (double) mEnterTime);

        mInPageStartTime = 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The broadcast is sent through the application context, so it does not depend on this
        // activity's lifetime.
        if (!hasViewWindow) {
            LogUtil.d("AD-", "onAttachedToWindow " + this.getClass().getSimpleName());
            hasViewWindow = true;
            Intent intent = new Intent("com.taobao.daldafen.initactivity");
            Context context = AppContext.getInstance().getContext();
            context.sendBroadcast(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 124 here means a return from the app settings screen opened by the rationale
        // dialog. The stored permissions are re-checked; if they are null, nothing happens and the
        // sticker is not consulted.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (mPermissionActivityResult != null && mPermissionListener != null) {
                boolean isAllGot = true;
                for (String permission : mPermissionActivityResult) {
                    if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                        isAllGot = false;
                        break;
                    }
                }
                // Example: stored CAMERA and RECORD_AUDIO with only CAMERA granted in settings
                // gives isAllGot false, so onFailed receives both.
                if (isAllGot) {
                    mPermissionListener.onSucceed(mPermissionActivityResult);
                } else {
                    mPermissionListener.onFailed(mPermissionActivityResult);
                }
                mPermissionActivityResult = null;
            }
        } else if (protocolResultSticker != null) {
            // Every other request code goes to the protocol-result sticker, when one exists.
            protocolResultSticker.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The screenshot receiver is registered as not exported through ContextCompat. The
        // home-key receiver goes through this class's two-argument registerReceiver, which
        // registers it as exported on Android 13 and later with a matching target SDK. Any
        // registration exception is swallowed.
        IntentFilter screenShotFilter = new IntentFilter("com.taobao.daldafen.broadcast.screenshot");
        try {
            if (receiver == null) {
                receiver = new ScreenShotReceiver(this);
            }
            ContextCompat.registerReceiver(this, receiver, screenShotFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            if (homeKeyReceiver == null) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                homeKeyReceiver = new HomeKeyReceiver();
                registerReceiver(homeKeyReceiver, filter);
            }

        } catch (Exception e) {
        }

        // After a pause the start is 0 and is reset here. On the first resume it keeps the
        // onCreate timestamp, so the first stay includes creation time.
        if (mInPageStartTime == 0) {
            mInPageStartTime = SystemClock.elapsedRealtime();
        }

        registerGroupModuleProxy();
    }

    /**
     * Does nothing without module info. An already registered proxy receives a resume call;
     * otherwise a new one from getGroupModuleProxy is registered.
     */
    public void registerGroupModuleProxy() {
        if (getGroupModuleInfo() == null) {
            return;
        }
        if (DynamicModuleProxy.getInstance().hasGroupModuleProxy(getGroupModuleInfo())) {
            DynamicModuleProxy.getInstance().onGroupModuleResume(getGroupModuleInfo());
        } else {
            DynamicModuleProxy.getInstance().registerGroupModuleProxy(getGroupModuleProxy());
        }
    }

    /**
     * The null default turns off group-module handling in onResume and onDestroy.
     */
    protected ModuleCodeInfo getGroupModuleInfo() {
        return null;
    }

    /**
     * Returns a DefaultActivityGroupModuleProxy bound to this activity when module info exists, or
     * null otherwise.
     */
    protected AbsGroupModuleProxy getGroupModuleProxy() {
        ModuleCodeInfo info = getGroupModuleInfo();
        return info != null ? new DefaultActivityGroupModuleProxy(info, this) : null;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // UIController is resumed here and paused in onStop for this page id, so the page's
        // managed tasks follow start and stop rather than resume and pause.
        UIController.onResume(String.valueOf(getUniqueId()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        UIController.onPause(String.valueOf(getUniqueId()));
    }


    protected String mFeedbackPluginVersion;
    protected String mFeedbackPluginAppkey;

    protected String mFeedbackPluginName;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntent and getNodeUniqueId see the newest extras.
        // userId is read only in onCreate and is not updated here.
        setIntent(intent);
    }

    public void setFailResult(String content) {
        Intent returnIntent = new Intent();
        // The content is inserted raw, so it must already be valid JSON. Blank input becomes {}
        // and gives {"fail":{}}; the content "timeout" in quotes gives {"fail":"timeout"}.
        if (StringUtils.isBlank(content)) {
            content = "{}";
        }
        returnIntent.putExtra("RESPONSE", String.format("{\"fail\":%s}", content));
        setResult(RESULT_CANCELED, returnIntent);
    }

    public void setSuccessResult(String content) {
        Intent returnIntent = new Intent();
        // There is no blank default here. A null content formats as the text null, giving
        // {"success":null}.
        returnIntent.putExtra("RESPONSE", String.format("{\"success\":%s}", content));
        setResult(RESULT_OK, returnIntent);
    }

    @Override
    public boolean checkLocationPermission(OnPermissionResultListener listener) {
        return false;
    }

    @Override
    public boolean checkLocationPermission(Window window, OnPermissionResultListener listener) {
        return false;
    }

    @Override
    public boolean checkPermission(OnPermissionResultListener listener, String... permissions) {
        // The checkPermission and checkPermissionForWindow overloads fill in defaults (no window,
        // rationale dialog on, normal photo mode) and end in the five-argument
        // checkPermissionForWindow.
        return checkPermissionForWindow(null, listener, true, permissions);
    }

    @Override
    public boolean checkPermission(OnPermissionResultListener listener, boolean isShowRationaleDialog, String... permissions) {
        return checkPermissionForWindow(null, listener, isShowRationaleDialog, permissions);
    }

    @Override
    public boolean checkPermissionForWindow(Window window, OnPermissionResultListener listener, String... permissions) {
        return checkPermissionForWindow(window, listener, true, permissions);
    }

    @Override
    public boolean checkPermissionForWindow(Window window, OnPermissionResultListener listener, boolean isShowRationaleDialog, String... permissions) {
        return checkPermissionForWindow(window, listener, isShowRationaleDialog, false, permissions);
    }

    @Override
    public boolean checkPermissionForWindow(Window window, OnPermissionResultListener listener, boolean isShowRationaleDialog, boolean isReadMorePhoto, String... permissions) {
        // The flags and listener are stored before any early return, so a call that returns at
        // once still replaces the previous request's state.
        mIsReadMorePhoto = isReadMorePhoto;
        mIsShowRationaleDialog = isShowRationaleDialog;
        mIsRequestLocationPermission = false;
        mPermissionListener = listener;
        // An empty permission list reports onFailed with the empty array and returns false. It is
        // the only path that returns false.
        if (permissions.length == 0) {
            listener.onFailed(permissions);
            return false;
        }
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        // When everything is already granted, onSucceed gets the full original array and true is
        // returned without any prompt or tip.
        if (permissions.length != 0 && mPermissionList.isEmpty()) {
            // 如果所有权限均已授权，则直接执行
            listener.onSucceed(permissions);
            return true;
        }

        // The page is reported as loaded to APM before the system prompt appears.
        notifyDataPageLoadingFinished();

        // Only the missing permissions are requested. Example: CAMERA and READ_MEDIA_IMAGES with
        // CAMERA already granted requests only READ_MEDIA_IMAGES.
        String[] applyPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);

        mIsAllMediaPermissionWithVisualUserSelected = PermissionUtil.checkPermissionsAllMedias(applyPermissions) &&
                PermissionUtil.hasMediaVisualUserSelectedPermission(applyPermissions);

        // 隐藏上一次权限提示信息
        if (mRequestPermissionTip != null) {
            mRequestPermissionTip.hide();
        }
        mRequestPermissionTip = new RequestPermissionTip(getBaseContext());
        // The listener is wrapped so the tip can react to the result. From here on,
        // mPermissionListener is the wrapper.
        mPermissionListener = mRequestPermissionTip.wrapPermissionResultListener(listener);
        if (window == null) {
            mRequestPermissionTip.build(this, applyPermissions);
        } else {
            mRequestPermissionTip.build(this, window, applyPermissions);
        }
        mRequestPermissionTip.start();

        // Returning true here means only that a request was sent. The outcome arrives later in
        // onRequestPermissionsResult under code 124.
        ActivityCompat.requestPermissions(this, applyPermissions, REQUEST_CODE_ASK_PERMISSIONS);

        return true;
    }

    public void showPermissionRationaleDialog(final String ... permissions) {
        if (isDestroyed()) {
            return;
        }
        // Builds a comma-separated list of display names for the permissions still denied. Names
        // are joined with ", " only after the first one.
        StringBuilder permissionNames = new StringBuilder();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(permissionNames)) {
                    permissionNames.append(", ");
                }
                permissionNames.append(PermissionHelper.getPermissionDisplayName(this, permission));
            }
        }
        // permission rationale
        String permissionRationaleContent = PermissionHelper.getPermissionRationaleContent();
        // The names replace {{permission}} in the rationale template and {1} in the deny tip, and
        // the two texts are then joined with ". ".
        permissionRationaleContent = permissionRationaleContent.replace("{{permission}}", permissionNames);

        String permissionDenyTips = getString(R.string.permission_allow_content);
        permissionDenyTips = permissionDenyTips.replace("{1}", permissionNames);

        StringBuilder sb = new StringBuilder(permissionRationaleContent);
        sb.append(". ").append(permissionDenyTips);

        // Any dialog already showing is dismissed and replaced, so at most one rationale dialog is
        // visible.
        if (mDialogPermission != null && mDialogPermission.isShowing()) {
            mDialogPermission.dismiss();
        }
        mDialogPermission = new ConfirmDialog(this);

        mDialogPermission.setCustomTitle(getString(R.string.permissions_dialog_title));
        mDialogPermission.setTextContent(sb);
        mDialogPermission.setConfirmLabel(getString(R.string.ma_home_setting));  // 设置
        mDialogPermission.setCancelLabel(getString(R.string.common_ok));    // 确定
        // The negative button reports onFailed. The positive button stores the permissions and
        // opens this app's details settings under code 124, which onActivityResult then re-checks.
        // A launch failure shows a toast.
        mDialogPermission.setOnDialogClickListener(which -> {
            if (DialogInterface.BUTTON_NEGATIVE == which) { //cancel
                if(mPermissionListener != null) {
                    mPermissionListener.onFailed(permissions);
                }
            } else if (DialogInterface.BUTTON_POSITIVE == which) { //setting
                mPermissionActivityResult = permissions;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                try {
                    startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
                } catch (Exception e) {
                    ToastUtil.showToastMessage(BaseFragmentActivity.this, R.string.severerror, Toast.LENGTH_SHORT);
                }
            }
        });
        // Dismissing the dialog with back or by tapping outside also reports onFailed, the same as
        // the cancel button.
        mDialogPermission.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mPermissionListener != null) {
                    mPermissionListener.onFailed(permissions);
                }
            }
        });
        // The destroyed state is checked again because the activity may have been destroyed while
        // the dialog was being built.
        if (!isDestroyed()) {
            mDialogPermission.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (isDestroyed()) {
                    return;
                }

                // Default all-required mode. isAllGranted and isAllNotAskAgain start true only
                // when results are non-empty, so an interrupted request with no results reports
                // onFailed.
                if (false == mIsRequestLocationPermission) {
                    if (mPermissionListener != null) {
                        boolean isAllGranted = grantResults.length > 0;
                        boolean isAllNotAskAgain = grantResults.length > 0;
                        for (int i = 0; i < permissions.length; i++) {
                            // A denial clears isAllGranted. If that permission can still show a
                            // rationale, the user has not chosen never-ask-again, so
                            // isAllNotAskAgain is cleared and the loop stops. Example: CAMERA
                            // permanently denied and RECORD_AUDIO denied with a rationale still
                            // available gives both flags false, so onFailed is called.
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                isAllGranted = false;
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                        permissions[i])) {
                                    isAllNotAskAgain = false;
                                    break;
                                }
                            }
                        }

                        // 媒体权限分组授权时，只要存在一个授权即视为成功
                        if (!mIsReadMorePhoto && mIsAllMediaPermissionWithVisualUserSelected) {
                            // This overrides the computed result: PermissionUtil decides whether
                            // at least one permission in the media group counts as granted.
                            isAllGranted = PermissionUtil.checkMediaPermissionGroupForAtLeastOneMatch(this, permissions);
                        }

                        if (isDestroyed()) {
                            return;
                        }

                        if (isAllGranted) {
                            mPermissionListener.onSucceed(permissions);
                        } else if (isAllNotAskAgain) {
                            if (mIsShowRationaleDialog) {
                                showPermissionRationaleDialog(permissions);
                            }
                            mPermissionListener.onNotAskAgain(permissions);
                        } else {
                            mPermissionListener.onFailed(permissions);
                        }
                    }
                } else {
                    if (mPermissionListener != null) {
                        // Location mode: any single grant counts as success, and otherwise any
                        // denial that can no longer show a rationale triggers the never-ask-again
                        // path.
                        boolean isOneSuccess = false;
                        boolean hasNotAskAgain = false;
                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                isOneSuccess = true;
                                break;
                            }
                        }
                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                hasNotAskAgain = true;
                                break;
                            }
                        }

                        if (isDestroyed()) {
                            return;
                        }

                        if (isOneSuccess) {
                            mPermissionListener.onSucceed(permissions);
                        } else if (hasNotAskAgain) {
                            if (mIsShowRationaleDialog) {
                                showPermissionRationaleDialog(permissions);
                            }
                            mPermissionListener.onNotAskAgain(permissions);
                        } else {
                            mPermissionListener.onFailed(permissions);
                        }
                    }
                }
                break;
            default:
                // requestCode 为 1 时，将权限请求结果回调出去
                LogUtil.d(sTAG, "onRequestPermissionsResult, requestCode = " + requestCode);
                if (grantResults.length > 0) {
                    LogUtil.d(sTAG, "grantResult = " + grantResults[0]);
                }
                // The stored callback is taken and cleared for every request code other than 124.
                // It is only invoked for REQUEST_PERMISSIONS, so any other code discards it. An empty
                // grantResults, as when a request is interrupted, reports false.
                AFunc1<Boolean> callback = RequestPermissionUtil.getAndClearCallback();
                if (requestCode == RequestPermissionUtil.REQUEST_PERMISSIONS) {
                    if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (callback != null) {
                            callback.call(true);
                        }
                    } else {
                        if (callback != null) {
                            callback.call(false);
                        }
                    }
                }
                break;
        }
    }

    public void setWindowBackground(Drawable res) {
        getWindow().setBackgroundDrawable(res);
    }

    public void setWindowBackground(int resid) {
        // The drawable is loaded from the application context's resources without this activity's
        // theme.
        final Drawable d = AppContext.getInstance().getContext().getResources().getDrawable(resid);
        setWindowBackground(d);
    }

    public void setWindowBackgroundColor(int resid) {
        // The int is passed straight to ColorDrawable, which treats it as an ARGB color value.
        setWindowBackground(new ColorDrawable(resid));
    }

    /**
     * 是否有可见的 Fragment 处理了返回键
     */
    public boolean hasFragmentProcOnBackPressed() {
        // Only top-level fragments of the support manager are checked, in the manager's order. The
        // first visible FragmentOnBackPressListener that returns true stops the loop, and later
        // fragments are not asked.
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean hasProcessed = false;
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof FragmentOnBackPressListener) {
                    if (((FragmentOnBackPressListener) fragment).onBackPressed()) {
                        hasProcessed = true;
                        break;
                    }
                }
            }
        }
        return hasProcessed;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the opening slide, so pages slide back out the way they came in.
        overridePendingTransition(R.anim.activity_translate_left_in, R.anim.activity_translate_right_out);
    }

    public void finishWithOutAnim() {
        super.finish();
        // Calls super.finish directly, so finish's slide animation is skipped and the no-op
        // animation pair is applied instead.
        overridePendingTransition(R.anim.activity_trnslate_none, R.anim.activity_trnslate_none);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A NullPointerException or IndexOutOfBoundsException from the framework is passed to
        // ignoreRuntimeException, and the event then counts as not handled.
        boolean result = false;
        try {
            result = super.onTouchEvent(event);
        } catch (NullPointerException npe) {
            ApplicationUtil.ignoreRuntimeException(npe);
        } catch (IndexOutOfBoundsException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ClassCastException and IllegalStateException are passed to ignoreRuntimeException, and
        // the key event is reported as not handled.
        try {
            return super.dispatchKeyEvent(event);
        } catch (ClassCastException e) {
            ApplicationUtil.ignoreRuntimeException((RuntimeException) e);
        } catch (IllegalStateException e) {
            ApplicationUtil.ignoreRuntimeException((RuntimeException) e);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every exception is caught here, but only RuntimeExceptions are passed to
        // ignoreRuntimeException. The touch is then reported as not consumed.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception nullPointerException) {
            if (nullPointerException instanceof RuntimeException) {
                ApplicationUtil.ignoreRuntimeException((RuntimeException) nullPointerException);
            }
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        // Implicit intents pass a null class name to the gate. When the gate refuses, nothing
        // starts and the caller gets no signal; launch exceptions are only logged at debug level.
        try {
            if (DynamicModuleProxy.canActivityModuleShow(intent.getComponent() != null
                    ? intent.getComponent().getClassName() : null)) {
                super.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.d(sTAG, e.getMessage(), e);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        try {
            if (DynamicModuleProxy.canActivityModuleShow(intent.getComponent() != null
                    ? intent.getComponent().getClassName() : null)) {
                super.startActivity(intent, options);
            }
        } catch (Exception e) {
            LogUtil.d(sTAG, e.getMessage(), e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // When the gate refuses or the launch throws, no onActivityResult arrives for this request
        // code, so callers waiting on a result are never called back.
        try {
            if (DynamicModuleProxy.canActivityModuleShow(intent.getComponent() != null
                    ? intent.getComponent().getClassName() : null)) {
                super.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            LogUtil.d(sTAG, e.getMessage(), e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        try {
            if (DynamicModuleProxy.canActivityModuleShow(intent.getComponent() != null
                    ? intent.getComponent().getClassName() : null)) {
                super.startActivityForResult(intent, requestCode, options);
            }
        } catch (Exception e) {
            LogUtil.d(sTAG, e.getMessage(), e);
        }
    }

    /**
     * 从启动 Intent 中读取页面唯一id
     * @return
     */
    public String getNodeUniqueId() {
        // Returns the uniqueId extra from the launch intent, which differs from getUniqueId's
        // generated id. It returns null when there is no intent, no extras (the exception is
        // caught) or no such key.
        String nodeUniqueId = null;
        try {
            Intent intent = getIntent();

            if (intent == null) {
                return null;
            }
            nodeUniqueId = getIntent().getExtras().getString(UNIQUE_ID);
        } catch (Exception e) {
            // ignore exception
        }
        return nodeUniqueId;
    }

    public void notifyDataPageLoadingFinished() {
        // Does nothing when the content view is not yet attached.
        View contentView = findViewById(android.R.id.content);
        if(contentView!=null) {
            ApmViewUtil.notifyPageFinishesLoading(contentView);
        }
    }

    public final void notifyPageResponseLoadFinished() {
        // Only acts when isGatheringPageResponseData returned true during onCreate, because only
        // then does a PageResponse exist.
        if (mPageResponse != null) {
            mPageResponse.onPageLoadFinished();
        }
    }

    /**
     * @return  是否要检测语言
     */
    public boolean shouldCheckLanguage() {
        return true;
    }

    /**
       是否开启页面PageReseponse 监听
     */
    protected boolean isGatheringPageResponseData() {
        // Queried at the very start of onCreate, before super.onCreate, so an override must not
        // rely on state set during creation.
        return false;
    }

    /**
     * 启动 PageResponse 数据收集
     */
    final void notifyPageResponseLoadStart() {
        String className;
        if (!isGatheringPageResponseData()) {
            return;
        }
        // Created only once per instance, with the class's simple name used for both name
        // arguments.
        if (mPageResponse == null) {
            className = this.getClass().getSimpleName();
            mPageResponse = PageResponse.buildPagResponse(className, className, "");
            mPageResponse.onPageLoadStart();
        }
    }

    public interface ProxyProtocolListener {
        public void onResult(int requestCode, Intent data);
    }

    @SuppressLint("WrongConstant")
    @Override
    public Intent registerReceiver(@Nullable  BroadcastReceiver receiver, IntentFilter filter) {
        // Android 13 及以上默认以导出方式注册
        if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(getApplication())) {
            // Receivers registered without flags, including the home-key receiver from onResume,
            // become exported here. On older devices or targets, a plain registration is used.
            return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public Intent registerReceiver(@Nullable  BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(getApplication())) {
            // A flag is added only when neither export bit is set. Example: flags 0 becomes 2,
            // while flags 4 stays 4 and flags 2 stays 2.
            if(((flags & RECEIVER_EXPORTED) == 0) && ((flags & RECEIVER_NOT_EXPORTED) == 0)) {//未导出，需导出
                flags = flags | RECEIVER_EXPORTED;
            }
            return super.registerReceiver(receiver, filter, flags);
        } else {
            return super.registerReceiver(receiver, filter, flags);
        }
    }

    @SuppressLint("WrongConstant")
    public Intent registerReceiver(@Nullable  BroadcastReceiver receiver, IntentFilter filter, boolean isExported) {
        if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(getApplication())) {
            // isExported maps to the exported or not-exported bit. Below Android 13, or with an
            // older target SDK, the boolean is ignored.
            return super.registerReceiver(receiver, filter, isExported? RECEIVER_EXPORTED: RECEIVER_NOT_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    public void enableDelayInit() {
        mDelayInit = true;
    }

    public void submitJob(String module, Runnable runnable) {
        // 提交IO 后台任务，页面销毁时会自动停止
        ThreadManager.getInstance().submit(runnable, module, getUniqueId(), true);
    }

    public void submitJobNoCancel(String module, Runnable runnable) {
        // 提交IO 后台任务，页面销毁时不会自动停止
        ThreadManager.getInstance().submit(runnable, module, getUniqueId(), false);
    }

    public void submitJob(Runnable runnable) {
        // 提交IO 后台任务，页面销毁时会自动停止
        ThreadManager.getInstance().submit(runnable, getUniqueId(), true);
    }

    public void submitJobNoCancel(Runnable runnable) {
        // 提交IO 后台任务，页面销毁时不会自动停止
        ThreadManager.getInstance().submit(runnable, getUniqueId(), false);
    }

    public boolean cancel(String module) {
        // Cancels this page's jobs for the given module and always returns true, whatever
        // ThreadManager finds.
        ThreadManager.getInstance().cancel(module, getUniqueId());
        return true;
    }

    public String getUniqueId() {
        return uniqueId;
    }


    /**
     * When no fragment handles back, the callback disables itself and re-dispatches so the next
     * callback or the default finish runs. It then re-enables itself; without the disable, the
     * dispatcher would call this callback again in a loop.
     */
    private OnBackPressedCallback fragmentBackCallback = new OnBackPressedCallback(true /* enabled by default */) {
        @Override
        public void handleOnBackPressed() {
            try {
                if (hasFragmentProcOnBackPressed()) {
                    return;
                }
                fragmentBackCallback.setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
                fragmentBackCallback.setEnabled(true);
            } catch (Exception e) {
                LogUtil.e(sTAG, e.getMessage(), e);
            }
        }
    };

    public void registerBackPressedCallbacks() {
        getOnBackPressedDispatcher().addCallback(this, fragmentBackCallback);
    }
}
