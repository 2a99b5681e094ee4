/*
 * Hosts a Flutter page in a FlutterBoost-based activity and adds app services around it. In
 * onCreate, the page URL and query parameters are read from the intent data and written back as
 * extras before super.onCreate, and the background mode is forced to transparent. Runtime
 * permission requests go through checkPermissionForWindow or checkLocationPermission, which store
 * the listener and mode flags in fields that onRequestPermissionsResult and the rationale dialog
 * read later, so only one request is tracked at a time. Window events pass through
 * WindowCallbackWrapper, installed at onStart and onPostResume, which swallows exceptions raised
 * during event dispatch. Enter and exit transitions, real-time lifecycle logging, parallel route
 * prefetch results, Google Pay result forwarding and back-press hooking are small hooks, and
 * subclasses can tune them by overriding the scheme-list getters.
 */
package com.alibaba.android.intl.darnassus.activity;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.permission.IRequestPermissionContainer;
import android.alibaba.support.permission.RequestPermissionTip;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.support.realtimelog.IActivityRealTime;
import android.alibaba.support.routemonitor.RouteMonitorManager;
import android.alibaba.support.util.AppVersionUtil;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.LocaleUtil;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.support.util.WindowUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.nirvana.core.bus.route.ObservableBefore;
import android.nirvana.core.bus.route.ObservableBeforeResponse;
import android.nirvana.core.bus.route.Router;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import realtime.ActivityRealTimeDefaults;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.darkportal.router.DpRouterPlugin;
import com.alibaba.android.intl.darnassus.FlutterInitTask;
import com.alibaba.android.intl.darnassus.before.FlutterParallelsBefore;
import com.alibaba.android.intl.darnassus.utils.FlutterUtils;
import com.alibaba.android.intl.hybrid.interfaces.IGooglePayContainer;
import com.alibaba.android.intl.hybrid.interfaces.IGooglePaymentCallback;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.base.IContainerNavigatorBase;
import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.AliBoostFlutterActivity;
import com.taobao.highavailable.HighAvailablePlugin;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;
import io.flutter.embedding.android.FlutterAppCompatActivity;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 基于 AliBoostFlutterActivity 的 Flutter 容器页;
 * 强制指定bgMode = transparent;
 */
public class DarnassusActivity extends AliBoostFlutterActivity implements DpRouterPlugin.IRouterHost,
        IRequestPermissionContainer, IGooglePayContainer, IContainerNavigatorBase, IActivityRealTime {

    /**
     * 包装 Window.Callback，拦截事件分发过程中的异常
     */
    public static class WindowCallbackWrapper implements Window.Callback {
        /**
         * Set by dealWindowCallback to the callback the window had before wrapping. Every override
         * forwards to it, and the constructor does not check it for null.
         */
        Window.Callback callback;

        public WindowCallbackWrapper(Window.Callback callback) {
            this.callback = callback;
        }

        /**
         * Non-dispatch callbacks forward unchanged, so exceptions thrown by them still propagate
         * to the caller.
         */
        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            callback.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            callback.onContentChanged();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            callback.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            callback.onAttachedToWindow();
        }

        /**
         * When the wrapped call throws, dispatch methods return false, which reports the event as
         * not consumed instead of letting the exception escape. This method and the accessibility,
         * shortcut and trackball variants catch only RuntimeException and hand it to
         * ApplicationUtil.ignoreRuntimeException.
         */
        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            try {
                return callback.dispatchGenericMotionEvent(event);
            } catch (RuntimeException e) {
                ApplicationUtil.ignoreRuntimeException(e);
            }
            return false;
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            try {
                return callback.dispatchPopulateAccessibilityEvent(event);
            } catch (RuntimeException e) {
                ApplicationUtil.ignoreRuntimeException(e);
            }
            return false;
        }

        @Override
        public void onDetachedFromWindow() {
            callback.onDetachedFromWindow();
        }

        @Nullable
        @Override
        public android.view.View onCreatePanelView(int featureId) {
            return callback.onCreatePanelView(featureId);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
            return callback.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, @Nullable android.view.View view, @NonNull Menu menu) {
            return callback.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
            return callback.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
            return callback.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onPanelClosed(int featureId, @NonNull Menu menu) {
            callback.onPanelClosed(featureId, menu);
        }

        /**
         * Key and touch dispatch catch every Exception, not only runtime ones. They print the
         * stack trace instead of calling ignoreRuntimeException, and the event is then reported as
         * not consumed.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            try {
                return callback.dispatchKeyEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            try {
                return callback.dispatchKeyShortcutEvent(event);
            } catch (RuntimeException e) {
                ApplicationUtil.ignoreRuntimeException(e);
            }
            return false;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            try {
                return callback.dispatchTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            try {
                return callback.dispatchTrackballEvent(event);
            } catch (RuntimeException e) {
                ApplicationUtil.ignoreRuntimeException(e);
            }
            return false;
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            callback.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            callback.onActionModeFinished(mode);
        }

        @Override
        public boolean onSearchRequested() {
            return callback.onSearchRequested();
        }

        @Nullable
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            // The parameter shadows the field, so the wrapped callback has to be reached through
            // this.callback.
            return this.callback.onWindowStartingActionMode(callback);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return callback.onSearchRequested(searchEvent);
        }

        @Nullable
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return this.callback.onWindowStartingActionMode(callback, type);
        }

    }

    protected static String[] SIGN_IN_SCHEME_LISTS = new String[0];

    /**
     * Set to true by beforeFinish.
     */
    boolean hasPluginFinish = false;

    /**
     * Holds the exact reference pushed onto FlutterActivityStackManager in onCreate, so onDestroy
     * can remove that same object. It stays null if super.onCreate threw.
     */
    private WeakReference<DarnassusActivity> mActivityWeakReference;
    /**
     * Created lazily in onPostResume, on the thread running that callback, and used only for the
     * delayed status bar update. Its pending posts are cleared in onDestroy.
     */
    private Handler mHandler;

    /**
     * Wall-clock milliseconds taken in onCreate just before super.onCreate. configureFlutterEngine
     * hands this value to the DarkPortal plugin.
     */
    private long startTime;

    /**
     * Cache for getUrl. It is reset to null in onCreate and onNewIntent so the URL of a new intent
     * is read again.
     */
    private String mExtraUrl = null;

    /**
     * Generated lazily by getRealTimeActivityId and then kept for the life of this instance.
     */
    private String mRealTimeActivityId = null;

    /**
     * Returns an intent builder whose target is this class rather than FlutterAppCompatActivity,
     * with a new Flutter engine.
     */
    @NonNull
    public static FlutterAppCompatActivity.NewEngineIntentBuilder withNewEngine() {
        return new FlutterAppCompatActivity.NewEngineIntentBuilder(DarnassusActivity.class);
    }

    public boolean shouldControlMaxStack() {
        return true;
    }


    /**
     * Locale wrapping runs only when the runtime app type is 0; for app type 1, onCreate sets the
     * app language instead. SplitCompat runs after super.attachBaseContext, so the activity
     * already has its base context when the split is installed.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // 按语言国际化（应用外切换国家）,Activity中需要设置，FragmentActivity，其他Activity会自动设置
        Context newActivityContext = newBase;
        if (SourcingBase.getInstance().getRuntimeContext().getAppType() == 0) {
            newActivityContext = LocaleUtil.wrapResourceWhenActivityAttach(this, newActivityContext);
        }
        super.attachBaseContext(newActivityContext);

        // AAB 包需要为当前 Activity 安装 split
        if (SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            SplitCompat.installActivity(this);
        }
    }

    /**
     * These convenience overloads all default to showing the rationale dialog. The non-location
     * variants also default isReadMorePhoto to false and end in the five-argument
     * checkPermissionForWindow.
     */
    @Override
    public boolean checkLocationPermission(OnPermissionResultListener listener) {
        return checkLocationPermission(null, listener);
    }

    @Override
    public boolean checkPermission(OnPermissionResultListener listener,
                                   String... permissions) {
        return checkPermissionForWindow(null, listener, true, permissions);
    }

    @Override
    public boolean checkPermissionForWindow(Window window,
                                            OnPermissionResultListener listener,
                                            String... permissions) {
        return checkPermissionForWindow(window, listener, true, permissions);
    }

    /**
     * Besides the start time, sends the locales of the current resource configuration to Flutter;
     * attachBaseContext may have wrapped that configuration with the app locale. If the plugin is
     * missing, only the start-time step is skipped.
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // 将启动时间传给插件
        DarkPortalPlugin darkPortalPlugin = getDarkPortalPlugins();
        if (darkPortalPlugin != null) {
            darkPortalPlugin.setStartTime(startTime);
        }
        flutterEngine.getLocalizationPlugin().sendLocalesToFlutter(getResources().getConfiguration());
    }

    /**
     * At most one permission rationale dialog is referenced at a time.
     * showPermissionRationaleDialog dismisses and replaces it, and dismissDialog clears it.
     */
    ConfirmDialog mDialogPermission;

    /**
     * Set by the rationale dialog's settings button to the permissions the user is sent to grant.
     */
    private String[] mPermissionActivityResult;

    /**
     * 动画是否是底部往上的形式
     */
    private boolean isBottomAnim() {
        // The URL comes from FlutterUtils.getFlutterUrl on the intent data and must match a list
        // entry exactly. An empty URL, or the default empty list, gives false.
        String url = FlutterUtils.getFlutterUrl(getIntent().getData());
        // 开启动画，设定动画效果
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            String[] list = getBottomAnimSchemeList();
            return Arrays.asList(list).contains(url);
        }
    }

    /**
     * Empty by default, so no page uses the bottom animation unless a subclass overrides this.
     */
    public String[] getBottomAnimSchemeList() {
        return new String[]{};
    }

    /**
     * Combines both lists. With the default null set, it returns true only when the URL is in the
     * no-animation list. With a non-null set S, a URL outside S gives true at once, and a URL
     * inside S gives true only if it is also in the no-animation list. Example: with S = {a} and
     * no-anim = {a}, url a gives true and url b gives true; with no-anim empty, url a gives false.
     * An empty URL gives false.
     */
    private boolean isNoNeedAnim() {
        Set<String> list = getOldTransparentTypeSchemeList();
        String url = FlutterUtils.getFlutterUrl(getIntent().getData());
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            String[] noAnimList = getNoAnimSchemeList();
            for (String s : noAnimList) {
                if (url.equals(s)) {
                    if (list == null || list.contains(url)) {
                        return true;
                    }
                }
            }
            if (list != null && !list.contains(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty by default. Overriding this, or getOldTransparentTypeSchemeList, changes both the
     * entry and the exit transitions.
     */
    public String[] getNoAnimSchemeList() {
        return new String[]{};
    }

    /**
     * 老的 transparent 类型的 scheme list
     */
    public Set<String> getOldTransparentTypeSchemeList() {
        // Null means no set is configured, and isNoNeedAnim treats that differently from an empty
        // set: with an empty set, every non-empty URL skips animation.
        return null;
    }


    /**
     * overridePendingTransition is called right after super.finish, which is where Android takes
     * the exit animation of a finishing activity from.
     */
    @Override
    public void finish() {
        super.finish();
        startAnimationWindowOut();
    }

    @Override
    public String getRealTimeActivityId() {
        // The id is built from the class simple name, the current time and a random double, then
        // reduced to its String.hashCode. It is therefore a decimal int string that may be
        // negative; a hash of -12345 gives "-12345". It is generated once and reused.
        if (TextUtils.isEmpty(mRealTimeActivityId)) {
            String activityId = getClass().getSimpleName() + System.currentTimeMillis() + Math.random();
            mRealTimeActivityId = String.valueOf(activityId.hashCode());
        }
        return mRealTimeActivityId;
    }

    @Override
    public String getRealTimeActivityName() {
        return ActivityRealTimeDefaults.getRealTimeActivityName(this);
    }

    @Override
    public String getRealTimeActivityRoute() {
        String router = getRouterScheme();
        // The route is the full intent data string. "emptyRoute" is returned when the intent or
        // its data is missing.
        return TextUtils.isEmpty(router) ? "emptyRoute" : router;
    }

    @Override
    public String getRealTimeActivityType() {
        return "_Flutter";
    }

    /**
     * Caches super.getUrl in mExtraUrl. A null result is not cached, so the super call repeats on
     * each call until it returns a value.
     */
    @Override
    public String getUrl() {
        if (mExtraUrl != null) {
            return mExtraUrl;
        }
        mExtraUrl = super.getUrl();
        return mExtraUrl;
    }

    /**
     * Flutter 通道更新系统 UI 后，通知外部观察者
     */
    @Override
    public void onFlutterChannelUpdateSystemUI() {
        // Observers are notified only after the super call returns, and they receive the cached
        // getUrl value as the engine URL.
        super.onFlutterChannelUpdateSystemUI();
        notifyFlutterChannelUpdateSystemUI(this, getUrl());
    }


    /**
     * Gate for notifyFlutterChannelUpdateSystemUI. It returns false here, so no observer is
     * notified unless a subclass overrides it to return true for the given activity and URL.
     */
    public boolean isNotifyFlutterChannelUpdateSystemUI(Activity activity, String engineUrl) {
        return false;
    }

    /**
     * 通知DarnassusActivity的系统主题发生了变化
     */
    public void notifyFlutterChannelUpdateSystemUI(Activity activity, String engineUrl) {
        if (!isNotifyFlutterChannelUpdateSystemUI(activity, engineUrl)) {
            return;
        }

        // Observer failures are rethrown when the runtime context is debug and only printed
        // otherwise, so a failing observer does not crash non-debug runs.
        try {
            if (this.mFlutterSystemUIEventObserver != null) {
                this.mFlutterSystemUIEventObserver.onSystemUIUpdated(activity, engineUrl);
            }
        } catch (Throwable t) {
            if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                throw t;
            } else {
                t.printStackTrace();
            }
        }
    }

    /**
     * A single observer slot: setting a new one replaces the old one, and onDestroy sets it back
     * to null.
     */
    private FlutterSystemUIEventObserver mFlutterSystemUIEventObserver = null;

    public void setFlutterSystemUIEventObserver(FlutterSystemUIEventObserver systemUIEventObserver) {
        mFlutterSystemUIEventObserver = systemUIEventObserver;
    }

    /**
     * Handles only request code 124, which both request paths share. mIsRequestLocationPermission
     * picks the branch, and it is set by whichever check method ran last. isDestroyed is checked
     * again right before any listener call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (isDestroyed()) {
                    return;
                }
                if (!mIsRequestLocationPermission) {
                    if (mPermissionListener != null) {
                        // An empty grantResults array, which Android delivers for an interrupted
                        // request, leaves both flags false, so the result ends in onFailed.
                        boolean allGranted = grantResults.length > 0;
                        boolean allSecondTimeRefused = grantResults.length > 0;
                        // The loop stops at the first denied permission that would still show a
                        // rationale. allSecondTimeRefused stays true only if every denied
                        // permission returns false from shouldShowRequestPermissionRationale.
                        // Example: CAMERA granted and RECORD_AUDIO denied without a rationale give
                        // allGranted false and allSecondTimeRefused true, so notifyNotAskAgain
                        // runs.
                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                allGranted = false;
                                // 第二次被拒绝
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                    allSecondTimeRefused = false;
                                    break;
                                }
                            }
                        }

                        if (isDestroyed()) {
                            return;
                        }

                        // mIsReadMorePhoto and the media flag come from the latest
                        // checkPermissionForWindow call. The relaxed at-least-one check applies
                        // only outside the multi-photo case.
                        boolean isAllMediaForm = !mIsReadMorePhoto && this.mIsAllMediaPermissionWithVisualUserSelected;
                        // 申请全部媒体权限且包含 READ_MEDIA_VISUAL_USER_SELECTED 时，至少授予一个媒体权限即可
                        if (isAllMediaForm) {
                            allGranted = PermissionUtil.checkMediaPermissionGroupForAtLeastOneMatch(this, permissions);
                        }

                        // The order is success, then not-ask-again, then plain failure.
                        // allSecondTimeRefused is still true when everything was granted, so
                        // success has to be tested first.
                        if (allGranted) {
                            mPermissionListener.onSucceed(permissions);
                        } else if (allSecondTimeRefused) {
                            notifyNotAskAgain(permissions);
                        } else {
                            mPermissionListener.onFailed(permissions);
                        }
                    }
                } else {
                    // A location request succeeds if any one permission is granted. For example,
                    // coarse granted and fine denied calls onSucceed with both names.
                    if (mPermissionListener != null) {
                        boolean onlyOneGranted = false;
                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                onlyOneGranted = true;
                                break;
                            }
                        }
                        // When nothing was granted, one denied permission without a rationale is
                        // enough to report not-ask-again, unlike the other branch, which needs all
                        // of them.
                        boolean canNotAskAgain = false;
                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                    canNotAskAgain = true;
                                    break;
                                }
                            }
                        }
                        if (isDestroyed()) {
                            return;
                        }
                        if (onlyOneGranted) {
                            mPermissionListener.onSucceed(permissions);
                        } else if (canNotAskAgain) {
                            notifyNotAskAgain(permissions);
                        } else {
                            mPermissionListener.onFailed(permissions);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Answers onNotAskAgain. With the rationale dialog on, the listener is let go before the
     * dialog shows, so the dialog's buttons don't answer the same request again.
     */
    private void notifyNotAskAgain(String[] permissions) {
        // The listener is captured before the field may be cleared, so onNotAskAgain still reaches
        // the original listener.
        OnPermissionResultListener notAskAgainListener = mPermissionListener;
        if (mIsShowRationaleDialog) {
            mPermissionListener = null;
            showPermissionRationaleDialog(permissions);
        }
        notAskAgainListener.onNotAskAgain(permissions);
    }

    /**
     * Names only the permissions still not granted, joined by ", " in order: missing permissions
     * shown as A and B give "A, B". If all were granted in the meantime, the name text is empty.
     * The text replaces {{permission}} in the rationale content and {1} in the allow string, and
     * the two parts are joined with ". ".
     */
    public void showPermissionRationaleDialog(String... permissions) {
        if (isDestroyed()) {
            return;
        }
        StringBuilder permissionName = new StringBuilder();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                String permissionDisplayName = PermissionHelper.getPermissionDisplayName(this, permission);
                if (!TextUtils.isEmpty(permissionName)) {
                    permissionName.append(", ");
                }
                permissionName.append(permissionDisplayName);
            }
        }
        String rationaleContent = PermissionHelper.getPermissionRationaleContent().replace("{{permission}}", permissionName);
        String allowContent = getString(R.string.permission_allow_content).replace("{1}", permissionName);
        StringBuilder content = new StringBuilder(rationaleContent);
        content.append(". ");
        content.append(allowContent);

        // Any dialog already showing is dismissed before the field is replaced by a new one.
        if (mDialogPermission != null && mDialogPermission.isShowing()) {
            mDialogPermission.dismiss();
        }
        mDialogPermission = new ConfirmDialog(this);
        mDialogPermission.setCustomTitle(getString(R.string.permissions_dialog_title));
        mDialogPermission.setTextContent(content);
        mDialogPermission.setConfirmLabel(getString(R.string.ma_home_setting));
        mDialogPermission.setCancelLabel(getString(R.string.common_ok));
        // The negative button and a cancel both report onFailed to whatever listener is current.
        // The positive button opens this app's system details settings for a result with the same
        // code 124, so that result arrives in onActivityResult, not onRequestPermissionsResult.
        mDialogPermission.setOnDialogClickListener(which -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    if (mPermissionListener != null) {
                        mPermissionListener.onFailed(permissions);
                    }
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    mPermissionActivityResult = permissions;
                    // 跳转到系统设置权限页面
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    try {
                        startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
                    } catch (Exception e) {
                        // 设置页面找不到的时候，有可能会出现这个问题
                        ToastUtil.showToastMessage(this, R.string.severerror, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        });
        mDialogPermission.setOnCancelListener(dialog -> {
            if (mPermissionListener != null) {
                mPermissionListener.onFailed(permissions);
            }
        });
        // Showing a dialog on the window of a destroyed activity fails, so the check is repeated
        // right before show.
        if (!isDestroyed()) {
            mDialogPermission.show();
        }

    }

    @Override
    public void onResume() {
        // On resume, start and pause, the real-time log hook runs after the super lifecycle call.
        super.onResume();
        onResumeRealTimeLog();
    }

    /**
     * Each real-time log hook delegates to ActivityRealTimeDefaults with this activity.
     */
    @Override
    public void onPauseRealTimeLog() {
        ActivityRealTimeDefaults.onPauseRealTimeLog(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseRealTimeLog();
    }


    @Override
    public void onCreateStartRealTimeLog() {
        ActivityRealTimeDefaults.onCreateStartRealTimeLog(this);
    }

    @Override
    public void onCreateEndRealTimeLog() {
        ActivityRealTimeDefaults.onCreateEndRealTimeLog(this);
    }

    @Override
    public void onStartRealTimeLog() {
        ActivityRealTimeDefaults.onStartRealTimeLog(this);
    }

    @Override
    public void onResumeRealTimeLog() {
        ActivityRealTimeDefaults.onResumeRealTimeLog(this);
    }

    @Override
    public void onDestroyRealTimeLog() {
        ActivityRealTimeDefaults.onDestroyRealTimeLog(this);
    }

    @Override
    public boolean isRealTimeLogEnable() {
        return ActivityRealTimeDefaults.isRealTimeLogEnable(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logging starts before any setup. onCreateEndRealTimeLog is skipped if super.onCreate
        // fails.
        onCreateStartRealTimeLog();
        // 重置缓存的url
        mExtraUrl = null;

        FlutterInitTask.init();

        // FlutterInitTask.init and the page start timestamp both run before super.onCreate.
        HighAvailablePlugin.setPageStartTime(System.currentTimeMillis());

        // 把页面url与参数写入intent，供Flutter容器使用
        getIntent().putExtra("url", FlutterUtils.getFlutterUrl(getIntent().getData()));
        // The parameters are wrapped in SerializableMap because putExtra accepts a Serializable
        // but not a plain Map. background_mode is set to transparent for every page.
        AliBoostFlutterActivity.SerializableMap serializableMap = new AliBoostFlutterActivity.SerializableMap();
        serializableMap.setMap(FlutterUtils.getParams(getIntent().getData()));
        getIntent().putExtra("url_param", serializableMap);
        getIntent().putExtra("background_mode", FlutterActivityLaunchConfigs.BackgroundMode.transparent.name());

        // Recorded before super.onCreate. configureFlutterEngine forwards this value to the
        // plugin.
        startTime = System.currentTimeMillis();

        // For app type 1, the stored app language is applied to both the activity and the
        // application context when the server supports its locale. App type 0 is handled in
        // attachBaseContext.
        if (SourcingBase.getInstance().getRuntimeContext().getAppType() == 1) {
            LanguageInterface languageInterface = LanguageInterface.getInstance();
            if (languageInterface != null) {
                LanguageSetModel languageSetModel = languageInterface.getAppLanguageSetting();
                if (languageInterface.ifLanguageCanBeServerSupport(languageSetModel.getLocale(), this)) {
                    languageInterface.setAppLanguage(this, languageSetModel);
                    languageInterface.setAppLanguage(getApplicationContext(), languageSetModel);
                }
            }
        }

        // super.onCreate 抛出空指针时忽略异常并关闭页面
        try {
            // On a NullPointerException the page closes at once and the rest of onCreate is
            // skipped, including the stack push and the parallel-data observer; onDestroy then
            // finds mActivityWeakReference null.
            super.onCreate(savedInstanceState);
        } catch (NullPointerException exception) {
            ApplicationUtil.ignoreRuntimeException(exception);
            finish();
            return;
        }

        // The same WeakReference instance is kept so that onDestroy removes exactly this entry.
        mActivityWeakReference = new WeakReference<>(this);
        FlutterActivityStackManager.push(mActivityWeakReference);

        WindowUtil.disableAutofill(this.getWindow());

        // The enter transition is chosen from the intent URL through isNoNeedAnim and
        // isBottomAnim.
        startAnimationWindowIn();
        // Subscribes to the "flutterParallels" before registered for this route. The boolean
        // result is ignored, so a route without one simply gets no prefetched data.
        observeParallelData("flutterParallels", mSimpleObserver);

        // 统一上报行业公共json的更新
        BusinessTrackInterface.getInstance().autoUpdateIndustryJson();

        onCreateEndRealTimeLog();
    }

    /**
     * Turns a prefetch response into the plugin call without failing on nulls. No response gives
     * mtopApi "" and null params, and data is passed only when the response has data and isSuccess
     * is true. Example: a response with data but isSuccess false sends false, its mtopApi and
     * params, and null data. Without a plugin the response is dropped.
     */
    private final Observer<ObservableBeforeResponse<FlutterParallelsBefore.Response>> mSimpleObserver = response -> {
        boolean isSuccess = null != response && null != response.data && response.isSuccess;
        String mtopApi = (null == response) ? "" : (null != response.data ?
                response.data.mtopApi : "");
        Map<String, String> params = (null == response) ? null : (null != response.data ?
                response.data.params : null);
        Object data = isSuccess ? response.data.data : null;
        DarkPortalPlugin darkPortalPlugin = DarnassusActivity.this.getDarkPortalPlugins();
        if (darkPortalPlugin != null) {
            darkPortalPlugin.postParallelsResponse(isSuccess, getRouterScheme(),
                    mtopApi, params, data);
        }
    };

    /**
     * 监听当前路由上并行请求的结果，找不到对应的 before 时返回false
     */
    private <T> boolean observeParallelData(String beforeKey, Observer<ObservableBeforeResponse<T>> observer) {
        // Befores are looked up by the full intent data string, not by the Flutter URL from
        // FlutterUtils.
        String routerScheme = getRouterScheme();
        if (TextUtils.isEmpty(routerScheme)) {
            return false;
        }
        ObservableBefore before = Router.getInstance().findBeforeInstance(routerScheme, beforeKey);
        if (before != null) {
            // A FlutterParallelsBefore is also handed to the plugin before it is observed; other
            // before types are only observed.
            if (before instanceof FlutterParallelsBefore) {
                DarkPortalPlugin darkPortalPlugin = getDarkPortalPlugins();
                if (darkPortalPlugin != null) {
                    darkPortalPlugin.setParallelsExistCallback((FlutterParallelsBefore) before);
                }
            }
            before.observer(this, observer);
            return true;
        }
        return false;
    }

    @Nullable
    private String getRouterScheme() {
        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getDataString();
        }
        return url;
    }

    @Nullable
    private DarkPortalPlugin getDarkPortalPlugins() {
        FlutterEngine flutterEngine = FlutterBoost.instance().getEngine();
        return flutterEngine == null ? null : (DarkPortalPlugin) flutterEngine.getPlugins().get(DarkPortalPlugin.class);
    }

    @Override
    public void onStart() {
        // The wrapper is installed after super.onStart and again in onPostResume, in case the
        // window callback was replaced in between.
        super.onStart();
        dealWindowCallback();
        onStartRealTimeLog();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Pending posts are cleared before scheduling, so several resumes within 300 ms run the
        // style update only once, 300 ms after the last resume.
        if (mHandler == null) {
            mHandler = new Handler();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
        // 延迟300毫秒设置系统UI样式
        mHandler.postDelayed(this::setSystemChromeSystemUIOverlayStyle, 300);
        dealWindowCallback();
    }

    /**
     * Adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on API 23 and above and keeps the other current flags,
     * so flags 0x400 become 0x2400. Below API 23 the flags are written back unchanged.
     */
    public void setSystemChromeSystemUIOverlayStyle() {
        // 延迟执行时 Activity 可能已经被销毁
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        Window window = getWindow();
        if (null == window) {
            return;
        }
        View rootView = window.getDecorView();
        if (rootView == null) {
            return;
        }

        int flags = rootView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        rootView.setSystemUiVisibility(flags);
    }


    @Override
    public void onNewIntent(@NonNull Intent intent) {
        // 重置缓存的url
        mExtraUrl = null;
        // The cache is cleared before super.onNewIntent, so the next getUrl call computes the URL
        // again.
        super.onNewIntent(intent);
    }

    /**
     * The instanceof check stops the callback from being wrapped twice. A callback installed later
     * by other code is wrapped on the next call.
     */
    private void dealWindowCallback() {
        Window.Callback mCallback = getWindow().getCallback();
        if (!(mCallback instanceof WindowCallbackWrapper)) {
            WindowCallbackWrapper windowCallbackWrapper = new WindowCallbackWrapper(mCallback);
            getWindow().setCallback(windowCallbackWrapper);
        }
    }

    /**
     * No-animation takes precedence over the bottom animation, which takes precedence over the
     * default slide. The same URL checks drive startAnimationWindowOut.
     */
    public void startAnimationWindowIn() {
        if (isNoNeedAnim()) {
            overridePendingTransition(0, 0);
        } else if (isBottomAnim()) {
            overridePendingTransition(R.anim.anim_window_bottombar_in, R.anim.anim_window_bottombar_out);
        } else {
            overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        }
    }

    /**
     * The exit choice follows the entry choice: the bottom case sets only the enter animation for
     * the activity shown next, and the default case sets only the exit animation for this one.
     */
    public void startAnimationWindowOut() {
        if (isNoNeedAnim()) {
            overridePendingTransition(0, 0);
        } else if (isBottomAnim()) {
            overridePendingTransition(R.anim.anim_window_slide_up_in, 0);
        } else {
            overridePendingTransition(0, R.anim.anim_window_close_out);
        }
    }

    @Override
    public void onDestroy() {
        // The observer and the dialog are released before super.onDestroy. Runtime exceptions from
        // super are swallowed, so the stack entry, the handler posts and the destroy log are still
        // cleaned up.
        this.setFlutterSystemUIEventObserver(null);
        dismissDialog();
        try {
            super.onDestroy();
        } catch (RuntimeException exception) {
            ApplicationUtil.ignoreRuntimeException(exception);
        }

        if (mActivityWeakReference != null) {
            FlutterActivityStackManager.remove(mActivityWeakReference);
            mActivityWeakReference = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        onDestroyRealTimeLog();
    }

    /**
     * The finally block clears the field even when dismiss throws.
     */
    private void dismissDialog() {
        try {
            if (mDialogPermission != null && mDialogPermission.isShowing()) {
                mDialogPermission.dismiss();
            }
        } catch (Exception e) {
            // 忽略关闭弹窗时的异常
        } finally {
            mDialogPermission = null;
        }
    }

    /**
     * 请求代码
     */
    @SuppressLint("ConstantResourceId")
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;

    /**
     * Google Pay state is only held here: the client and the callback are set and cleared through
     * the container methods, and onActivityResult forwards results to the callback.
     */
    private IGooglePaymentCallback mGooglePaymentCallback = null;
    private PaymentsClient mGooglePaymentsClient = null;

    @Override
    public void setGooglePayClient(PaymentsClient client) {
        this.mGooglePaymentsClient = client;
    }

    @Override
    public PaymentsClient getGooglePayClient() {
        return this.mGooglePaymentsClient;
    }

    @Override
    public void removeGooglePayClient() {
        this.mGooglePaymentsClient = null;
    }

    @Override
    public void setGooglePaymentCallback(IGooglePaymentCallback googlePaymentCallback) {
        this.mGooglePaymentCallback = googlePaymentCallback;
    }

    @Override
    public IGooglePaymentCallback getGooglePaymentCallback() {
        return this.mGooglePaymentCallback;
    }

    /**
     * Stored only, and returned by isMockData.
     */
    private boolean mIsMockData = false;

    @Override
    public void setIsMockData(boolean isMockData) {
        mIsMockData = isMockData;
    }

    @Override
    public boolean isMockData() {
        return mIsMockData;
    }

    /**
     * Every activity result goes to the payment callback whatever its request code, including the
     * return from the settings page opened with code 124, so the callback has to filter by
     * requestCode. Exceptions it throws are printed, not propagated.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // google支付有结果了
            IGooglePaymentCallback googlePaymentCallback = getGooglePaymentCallback();
            if (googlePaymentCallback != null) {
                googlePaymentCallback.callback(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Off by default. When it is set through setEnableHookNativeBack, back presses go to
     * IContainerNavigatorBase.interceptBackPressed instead of the default handling. Neither
     * accessor uses its context argument.
     */
    private boolean mEnableHookNativeBack = false;

    @Override
    public boolean getEnableHookNativeBack(Context context) {
        return mEnableHookNativeBack;
    }

    @Override
    public void onBackPressed() {
        // An exception from either path falls back to finishing the activity.
        try {
            if (getEnableHookNativeBack(this)) {
                doInterceptBackPressed(this);
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void beforeFinish() {
        hasPluginFinish = true;
    }

    @Override
    public void doHostReallyBackPressed() {
        // Calls the superclass handler directly and bypasses the hook, so intercept logic has a
        // way to really go back.
        super.onBackPressed();
    }

    @Override
    public void doInterceptBackPressed(Context context) {
        IContainerNavigatorBase.interceptBackPressed(this, context);
    }

    @Override
    public void setEnableHookNativeBack(Context context, boolean isEnable) {
        mEnableHookNativeBack = isEnable;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the stored app language after every configuration change for any app type,
        // while onCreate does this only for app type 1.
        super.onConfigurationChanged(newConfig);
        LanguageInterface languageInterface = LanguageInterface.getInstance();
        if (languageInterface != null) {
            LanguageSetModel languageSetModel = languageInterface.getAppLanguageSetting();
            if (languageInterface.ifLanguageCanBeServerSupport(languageSetModel.getLocale(), this)) {
                languageInterface.setAppLanguage(this, languageSetModel);
                languageInterface.setAppLanguage(getApplicationContext(), languageSetModel);
            }
        }
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        // Any Throwable from the superclass gives null, which the Flutter embedding treats as no
        // splash screen.
        try {
            return super.provideSplashScreen();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            // On Android 13 and above, with target SDK 13 or above, the two-argument form
            // registers with RECEIVER_EXPORTED; otherwise the plain call is used. A
            // RuntimeException is swallowed and null is returned, the same value as a registration
            // with no matching sticky broadcast.
            if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(getApplication())) {
                return super.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            }
            return super.registerReceiver(receiver, filter);
        } catch (RuntimeException exception) {
            ApplicationUtil.ignoreRuntimeException(exception);
        }
        return null;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flag) {
        try {
            if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT()) {
                // Adds RECEIVER_EXPORTED only when the caller set neither export flag: flag 0
                // becomes RECEIVER_EXPORTED, while a flag containing RECEIVER_NOT_EXPORTED passes
                // through unchanged. This overload checks the target SDK without the application
                // argument.
                boolean isReceiverExported = ((flag & Context.RECEIVER_NOT_EXPORTED) != 0) ||
                    ((flag & Context.RECEIVER_EXPORTED) != 0);
                int normalizedFlags = isReceiverExported ? flag : flag | Context.RECEIVER_EXPORTED;
                return super.registerReceiver(receiver, filter, normalizedFlags);
            }
            return super.registerReceiver(receiver, filter, flag);
        } catch (RuntimeException exception) {
            ApplicationUtil.ignoreRuntimeException(exception);
        }
        return null;
    }

    @Override
    public boolean checkLocationPermission(Window window, OnPermissionResultListener listener) {
        // Always marks the request as a location request with the rationale dialog on, whatever
        // the caller passes. If fine and coarse are both granted, onSucceed goes to the raw
        // listener and no tip is shown. Otherwise both permissions are requested, even if one of
        // them was already granted.
        final String[] LOCATION_PERMISSIONS = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };
        this.mIsShowRationaleDialog = true;
        mPermissionListener = listener;
        mIsRequestLocationPermission = true;
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mPermissionListener.onSucceed(LOCATION_PERMISSIONS);
            return true;
        }
        // Page-load completion is reported before the system prompt appears.
        notifyDataPageLoadingFinished();
        // A previous tip is hidden before a new one is built from the base context. The listener
        // stored for the result is the tip's wrapper around the caller's listener.
        if (this.mRequestPermissionTip != null) {
            this.mRequestPermissionTip.hide();
        }
        mRequestPermissionTip = new RequestPermissionTip(getBaseContext());
        mPermissionListener = mRequestPermissionTip.wrapPermissionResultListener(listener);
        if (window == null) {
            this.mRequestPermissionTip.build(this, LOCATION_PERMISSIONS);
        } else {
            this.mRequestPermissionTip.build(this, window, LOCATION_PERMISSIONS);
        }
        this.mRequestPermissionTip.start();
        ActivityCompat.requestPermissions(
                this,
                LOCATION_PERMISSIONS,
                REQUEST_CODE_ASK_PERMISSIONS);
        // Returns true both when the permissions were already granted and when a request was
        // started.
        return true;
    }

    @Override
    public boolean checkPermission(OnPermissionResultListener listener, boolean showRationaleDialog, String... permissions) {
        return this.checkPermissionForWindow(null, listener, showRationaleDialog, permissions);
    }

    @Override
    public boolean checkPermissionForWindow(Window window, OnPermissionResultListener listener, boolean showRationaleDialog, String... permissions) {
        return this.checkPermissionForWindow(window, listener, showRationaleDialog, false, permissions);
    }

    /**
     * 是否是上传图片（多选挑图），非选择图片不需要管
     */
    private boolean mIsReadMorePhoto = false;

    /**
     * 是否申请了全部媒体权限且包含 android.permission.READ_MEDIA_VISUAL_USER_SELECTED
     */
    private boolean mIsAllMediaPermissionWithVisualUserSelected = false;

    @Override
    public boolean checkPermissionForWindow(Window window,
                                            OnPermissionResultListener listener,
                                            boolean showRationaleDialog,
                                            boolean isReadMorePhoto,
                                            String... permissions) {
        // The mode fields are overwritten first, so a new call replaces the state of any request
        // still pending.
        this.mIsReadMorePhoto = isReadMorePhoto;
        this.mIsShowRationaleDialog = showRationaleDialog;
        mIsRequestLocationPermission = false;
        mPermissionListener = listener;
        // An empty request fails at once through onFailed, with no prompt, and returns false; no
        // other path in this method returns false.
        if (permissions.length == 0) {
            // 不提示，直接返回失败
            listener.onFailed(permissions);
            return false;
        }
        // Only permissions not yet granted are requested, so onRequestPermissionsResult, its
        // listener calls and the rationale dialog see only this subset. For example, asking for
        // CAMERA and RECORD_AUDIO with CAMERA already granted requests only RECORD_AUDIO.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (permissions.length != 0 && deniedPermissions.isEmpty()) {
            // 所有的权限都已赋予
            listener.onSucceed(permissions);
            return true;
        }

        notifyDataPageLoadingFinished();

        String[] permissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
        // Computed on the denied subset. onRequestPermissionsResult reads it to relax the
        // all-granted test for media permissions.
        this.mIsAllMediaPermissionWithVisualUserSelected = PermissionUtil.checkPermissionsAllMedias(permissionArray)
                && PermissionUtil.hasMediaVisualUserSelectedPermission(permissionArray);

        // Tip handling matches the location path: the old tip is hidden, the new tip wraps the
        // listener, and it is built for the given window or, when that is null, for the activity's
        // own.
        if (this.mRequestPermissionTip != null) {
            this.mRequestPermissionTip.hide();
        }
        mRequestPermissionTip = new RequestPermissionTip(getBaseContext());
        mPermissionListener = mRequestPermissionTip.wrapPermissionResultListener(listener);
        if (window == null) {
            this.mRequestPermissionTip.build(this, permissionArray);
        } else {
            this.mRequestPermissionTip.build(this, window, permissionArray);
        }
        this.mRequestPermissionTip.start();
        ActivityCompat.requestPermissions(this, permissionArray, REQUEST_CODE_ASK_PERMISSIONS);
        return true;
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Every launch through this overload is reported to RouteMonitorManager before it starts,
        // including the settings page opened from the rationale dialog.
        RouteMonitorManager.getInstance().monitor(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void setContentView(View view) {
        // Nests the given view inside layout_transparent, inflated without a parent so that it
        // becomes the content root. Only this single-argument overload does the wrapping.
        ViewGroup parent = (ViewGroup) this.getLayoutInflater().inflate(R.layout.layout_transparent, null);
        parent.addView(view);
        super.setContentView(parent);
    }

    /**
     * Tells ApmViewUtil the page finished loading, using the android.R.id.content view. Does
     * nothing if that view is not found.
     */
    public void notifyDataPageLoadingFinished() {
        ViewGroup rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            ApmViewUtil.notifyPageFinishesLoading(rootView);
        }
    }

    /**
     * 权限被拒绝时是否显示 Rationale Dialog 进行提示，默认值为true
     */
    private boolean mIsShowRationaleDialog = true;

    private RequestPermissionTip mRequestPermissionTip = null;
    /**
     * The listener that receives permission results. It may be the tip's wrapper, and
     * notifyNotAskAgain clears it when the rationale dialog is shown.
     */
    private OnPermissionResultListener mPermissionListener;
    /**
     * Selects the branch in onRequestPermissionsResult. checkLocationPermission sets it to true
     * and checkPermissionForWindow sets it to false.
     */
    private boolean mIsRequestLocationPermission = false;
}
