/*
 * Base activity that the app's pages extend. It prepares the context (locale wrapping, split
 * install), lets a page run only after an installation check, and sets up page tracking through a
 * PageTrackViewModel or a plain visit event. It runs a shared permission flow: the checkPermission
 * and checkLocationPermission methods store a listener and flags and send request code 124,
 * onRequestPermissionsResult decides between success, failure and never-ask, and the rationale
 * dialog with onActivityResult re-checks after the settings screen. It also owns reusable loading,
 * empty-data and offline views, back-press hooks, page-load timing and real-time log calls at each
 * lifecycle step. Many framework calls (broadcasts, services, activity starts, input dispatch) are
 * wrapped in try/catch, and subclasses change behavior by overriding the boolean and getter hooks
 * whose defaults are set here.
 */
package android.alibaba.support.base.activity;

import android.Manifest;
import android.alibaba.support.SupportManager;
import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.appupdate.AppUpdateDialogManager;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.lifecycle.PageTrackViewModel;
import android.alibaba.support.lifecycle.PageTrackViewModelObserver;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.performance.pageload.PageResponse;
import android.alibaba.support.permission.IRequestPermissionContainer;
import android.alibaba.support.permission.RequestPermissionTip;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.support.playback.StartupPointHost;
import android.alibaba.support.realtimelog.IActivityRealTime;
import android.alibaba.support.routemonitor.RouteMonitorManager;
import android.alibaba.support.util.AppVersionUtil;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.support.util.EdgeToEdgeUtils;
import android.alibaba.support.util.LocaleUtil;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.support.util.WindowUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.PerformanceTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.nirvana.core.bus.route.ObservableBefore;
import android.nirvana.core.bus.route.ObservableBeforeResponse;
import android.nirvana.core.bus.route.Router;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedCallback;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.startup.StartupContext;
import com.alibaba.android.sourcingbase.framework.startup.StartupRecord;
import com.alibaba.android.sourcingbase.framework.startup.StartupResolver;
import com.alibaba.android.sourcingbase.framework.util.FrameworkLog;
import com.alibaba.android.sourcingbase.install.InstallCheckContext;
import com.alibaba.android.sourcingbase.install.InstallChecker;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.base.IContainerNavigatorBase;
import android.alibaba.support.language.LanguageSetModel;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.network.util.NetworkUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.ut.mini.exposure.ExposureUtils;
import com.ut.mini.exposure.TrackerFrameLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import realtime.ActivityRealTimeDefaults;

/**
 * baseactivity
 */
public class ParentBaseActivity extends AppCompatActivity implements UTBaseContext,
        IRequestPermissionContainer, IContainerNavigatorBase, IActivityRealTime {

    /**
     * Posts work to the main thread for the page and its subclasses.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 跟踪参数键
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static final String EXTRA_TRACK_PARAMS = "_page_extra_track_params";
    /**
     * Separator that addExtras writes between key and value, e.g. key "from" and value "home"
     * become the entry "from:home".
     */
    public static final String EXTRA_TRACK_PARAMS_SPLIT = ":";

    /**
     * ====================
     * PAGE GLOBAL VARS
     */
    private static final String TAG = "ParentBaseActivity";

    /**
     * 页面销毁状态
     */
    private boolean mDestroyed = false;
    /**
     * Set in onAttachedToWindow and cleared in onDetachedFromWindow; the delayed focus task in
     * postDelayTrackFrame reads it to skip work once the window is gone.
     */
    private boolean mIsWindowAttached = false;

    /**
     * Static, so one value is shared by every instance of this class and its subclasses in the
     * process; once it holds TRUE, checkAndHandleInstallationInvalid returns true at once for
     * every later page without running the checker.
     */
    private static Boolean InstallationGlobalCache;

    /**
     * Optional page container set by subclasses. When present, the empty-data and offline views
     * are added into it and showSnackBar anchors to it; otherwise those views go through
     * addContentView and no snackbar is shown.
     */
    @Nullable
    protected ViewGroup mContentView;
    /**
     * Loading dialog built lazily by showDialogWorking and nulled by dismissDialog, so the next
     * show builds a fresh one with the cancelable flag of that call.
     */
    private Dialog mDialog;
    /**
     * Empty-data view inflated once by displayDataEmpty and reused; later calls only make it
     * visible again.
     */
    private View mViewDataEmpty;
    /**
     * Permission tip for the request in flight; a new request hides the previous tip before
     * replacing it.
     */
    private RequestPermissionTip mRequestPermissionTip;

    /**
     * Set by each permission check call; when false, onRequestPermissionsResult skips the
     * rationale dialog but still calls onNotAskAgain.
     */
    private boolean mIsShowRationaleDialog = true;
    /**
     * When true, the partial-media rule in onRequestPermissionsResult is skipped and every
     * requested permission must be granted.
     */
    private boolean mIsReadMorePhoto = false;
    /**
     * Computed from the denied permissions in checkPermissionForWindow: true only when all of them
     * are media permissions and one of them is the user-selected visual media permission.
     */
    private boolean mIsAllMediaPermissionWithVisualUserSelected = false;
    /**
     * Chooses the branch of onRequestPermissionsResult that judges the result: location requests
     * succeed when any permission is granted, other requests need all of them.
     */
    private boolean mIsRequestLocationPermission = false;
    /**
     * Rationale dialog; replaced on each showPermissionRationaleDialog call and cleared together
     * with the loading dialog in dismissDialog.
     */
    ConfirmDialog mDialogPermission;
    /**
     * Listener that result callbacks go to; for requests that reach the system dialog it is the
     * wrapper returned by RequestPermissionTip, not the caller's listener itself.
     */
    private OnPermissionResultListener mPermissionListener;
    /**
     * Permissions stored when the user picks the settings button in the rationale dialog;
     * onActivityResult re-checks them on return and then resets this to null, so the result is
     * reported once.
     */
    private String[] mPermissionActivityResult;
    /**
     * Shared by the runtime permission request and the settings screen launch, so
     * onRequestPermissionsResult and onActivityResult both key on this one value.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;
    /**
     * Load timing record, created only while isGatheringPageResponseData returns true; the notify
     * methods do nothing while it is null.
     */
    private PageResponse mPageResponse = null;
    /**
     * Action mode currently shown, kept so onPause can finish it; cleared by onActionModeFinished.
     */
    private ActionMode mActionMode;
    /**
     * System back observer, registered only on API 36 and later and unregistered in onDestroy.
     */
    private OnBackInvokedCallback mBackTrackObserver;
    /**
     * Callback that routes back presses to doInterceptBackPressed; its enabled state follows
     * mEnableHookNativeBack.
     */
    private OnBackPressedCallback mHookBackCallback;
    /**
     * Whether back presses are intercepted; read when the callback is created in onCreate, so a
     * value set before that still takes effect.
     */
    private boolean mEnableHookNativeBack = false;

    /**
     * 是否是成功获取安装检测数据, 一旦成功,后面不需要再做计算了
     */
    private Boolean mInstallationCheckCacheResult = null;

    /**
     * 安装参数检测工具
     */
    private InstallChecker mInstallChecker;

    /**
     * Page Track info 如果没有提前设置,则使用默认构造
     */
    protected PageTrackInfo mPageTrackInfo;

    /**
     * add params to bundle arguments
     * @param args Bundle for move args
     * @param extras add extras map
     */
    public static void addExtras(Bundle args, HashMap<String, String> extras) {
        // Does nothing when either argument is null. Entries with a null pair or an empty key or
        // value are skipped, and each other entry is written as key, separator, value; the list is
        // stored under EXTRA_TRACK_PARAMS, replacing any earlier list. Example: {from=home, id=""}
        // stores ["from:home"], and an empty map stores an empty list. A key or value that itself
        // contains the separator is written unchanged.
        if (args == null || extras == null)
            return;

        StringBuilder keyValueBuilder = new StringBuilder();
        ArrayList<String> exportExtras = new ArrayList<String>();
        for (Map.Entry<String, String> pairItem : extras.entrySet()) {
            if (pairItem == null || TextUtils.isEmpty(pairItem.getKey()) || TextUtils.isEmpty(pairItem.getValue()))
                continue;
            // The builder is reused across entries, so it is cleared before each pair is appended.
            keyValueBuilder.setLength(0);
            keyValueBuilder.append(pairItem.getKey());
            keyValueBuilder.append(EXTRA_TRACK_PARAMS_SPLIT);
            keyValueBuilder.append(pairItem.getValue());

            exportExtras.add(keyValueBuilder.toString());
        }
        args.putSerializable(EXTRA_TRACK_PARAMS, exportExtras);
    }

    /**
     * With app type 0 the incoming context is wrapped by LocaleUtil before it is attached.
     * SplitCompat is installed and the app type 1 language check runs only after
     * super.attachBaseContext, since both work on the attached context and the check reads
     * getResources.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        Context context = newBase;
        if (SourcingBase.getInstance().getRuntimeContext().getAppType() == 0) {
            context = LocaleUtil.wrapResourceWhenActivityAttach(this, newBase);
        }
        super.attachBaseContext(context);
        if (SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            SplitCompat.installActivity(this);
        }
        if (SourcingBase.getInstance().getRuntimeContext().getAppType() == 1) {
            checkAndSetActivityLanguageCorrectly("attachBaseContext", true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logged before super.onCreate so the real-time record covers the framework's own creation
        // work.
        onCreateStartRealTimeLog();
        super.onCreate(savedInstanceState);
        // Only the first StartupPointHost page created records the launcher type; later ones see a
        // non-null value and leave it.
        if (this instanceof StartupPointHost) {
            if (StartupRecord.getLauncherSysType() == null) {
                StartupRecord.setLauncherSysType(((StartupPointHost)this).getLauncherSysType());
            }
        }

        // Installation invalid
        if (!checkAndHandleInstallationInvalid()) {
            // The install check runs after super.onCreate, so finish here ends an already created
            // activity; the early return also skips tracking, the update dialog and the back
            // callbacks, leaving mHookBackCallback null.
            finish();
            return;
        }

        // An activity without an intent is finished before any page setup.
        if (getIntent() == null) {
            finish();
            return;
        }
        if(SourcingBase.getInstance().getRuntimeContext().getAppType() == 1) {
            checkAndSetActivityLanguageCorrectly("onCreate", false);
        }
        // Registers the application context with SourcingBase on each page creation, so it is set
        // even when this page is the first component started.
        Application application = getApplication();
        if (application != null) {
            SourcingBase.getInstance().setApplicationContext(application);
        }

        // Analytics pages hand their page info, enter params and an observer to a
        // PageTrackViewModel, which calls back on appear and disappear; other pages ask the
        // tracker to skip them and, by default, log one visit event instead.
        if (isAnalyticsPage()) {
            // ViewModel for PageTrackViewModel
            PageTrackViewModelObserver pageTrackViewModelObserver = new PageTrackViewModelObserver() {
                @Override
                public void onPageAppearForTrack(TrackPageInfo pageInfo, TrackMap trackMap) {
                    // When the tracker layout is managed here, exposure tracking is resumed before
                    // the subclass hook runs.
                    if (autoChangeTrackLayoutStatus()) {
                        resumeExposureTrackLayout();
                    }
                     ParentBaseActivity.this.onPageAppearForTrack(pageInfo, trackMap);
                }

                @Override
                public void onPageDisAppearForTrack(TrackPageInfo pageInfo) {
                    if (autoChangeTrackLayoutStatus()) {
                        // Looks up the tracker layout first, since the disappear callback can
                        // arrive before onPause has cached it.
                        initExposureTrackLayout();
                        if (mExposureTrackLayout != null) {
                            mExposureTrackLayout.onPageDisAppear();
                        }
                    }
                    ParentBaseActivity.this.onPageDisAppearForTrack(pageInfo);
                }
            };

            // The ViewModel is created through a factory carrying this page's data and is attached
            // with this activity as owner and track context.
            ViewModelProviders.of(this,
                    new PageTrackViewModel.PageTrackViewModelFactory(this, getPageInfo(),
                        getAnalyticsTrackPageEnterParams(), pageTrackViewModelObserver)).get(PageTrackViewModel.class)
                    .attachOwner(this, this, pageTrackViewModelObserver);
        } else {
            // not page track page
            skipCurrentPageTrack();
            if (enableTrackVisitUse19999()) {
                trackVisitUse19999();
            }
        }

        mDestroyed = false;
        startAnimationWindowIn();
        // Requesting an orientation can throw on some devices; the error is ignored and the page
        // keeps its current orientation.
        try {
            setRequestedOrientation(getScreenOrientation());
        }catch(Throwable e){
        }

        // Keeps the soft keyboard hidden on entry unless a subclass returns false.
        if (isNeedChangeWindowSoftInputMode()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        //try to get latest industry Data
        BusinessTrackInterface.getInstance().autoUpdateIndustryJson();
        // The update dialog is shown on every page whose isCheckUpdate returns true, and closed in
        // onDestroy under the same condition.
        if (AppUpdateDialogManager.getInstance().getAppUpdateDialogImpl() != null && isCheckUpdate()) {
            AppUpdateDialogManager.getInstance().getAppUpdateDialogImpl().show(this);
        }
        onCreateEndRealTimeLog();
        // Both calls run last in onCreate, so pages finished by the earlier checks get neither the
        // navigation bar fix nor the back callbacks.
        compatLightNavigationBarFor34(this);
        registerBackPressedCallbacks();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check repeats on every start; the static and per-page caches answer after the first
        // run.
        if (!checkAndHandleInstallationInvalid()) {
            finish();
            return;
        }
        onStartRealTimeLog();
    }

    /**
     * Pages with track version 1, or with no page info, are left to the tracker; only newer pages
     * are explicitly skipped.
     */
    private void skipCurrentPageTrack() {
        if (isTrackVersion1(getPageInfo())) {
            return;
        }
        BusinessTrackInterface.getInstance().skipPage(this);
    }

    /**
     * If super.onResume throws IllegalArgumentException on API 28 or lower, Activity's private
     * mCalled flag is set by reflection and the exception is swallowed; on newer releases, or if
     * reflection fails, the original exception is rethrown. In both cases the delayed tracker
     * focus and the resume log do not run.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            postDelayTrackFrame();
            onResumeRealTimeLog();
        } catch (IllegalArgumentException e) {
            if (Build.VERSION.SDK_INT <= 28) {
                try {
                    callSuperActivity();
                } catch (Throwable ee) {
                    // 此处仅重试，兜底失败是不再特殊处理
                    throw e;
                }
            } else {
                throw e;
            }

        }
    }

    /**
     * Sets Activity's private mCalled field to true on this instance; any reflection error
     * propagates to onResume.
     */
    private void callSuperActivity() throws Throwable {
        Field mCalledField = Activity.class.getDeclaredField("mCalled");
        mCalledField.setAccessible(true);
        mCalledField.setBoolean(this, true);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // finish again if the activity is still finishing when resumed
        if (isFinishing()) {
            finish();
        }
    }

    /**
     * track onPause
     */
    @Override
    public void onPause() {
        super.onPause();
        // Tags the tracker layout to be ignored by exposure tracking while the page is hidden,
        // only when autoChangeTrackLayoutStatus is true.
        if (autoChangeTrackLayoutStatus()) {
            pauseExposureTrackLayout();
        }
        // Finishing an open action mode here keeps it from staying open while the page is in the
        // background.
        endActionMode();
        onPauseRealTimeLog();
    }

    @Override
    public void onDestroy() {
        // Below API 36 the back event is reported whenever the page is finishing, whatever caused
        // the finish; from API 36 the system back observer reports it instead and is unregistered
        // here.
        if (isFinishing() && Build.VERSION.SDK_INT < 36) {
            onBackTrackEvent();
        }
        if (Build.VERSION.SDK_INT >= 36 && mBackTrackObserver != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(mBackTrackObserver);
            mBackTrackObserver = null;
        }
        // Dialogs are dismissed first; mDestroyed then makes isDestroyed true even before
        // super.onDestroy runs.
        dismissDialog();
        mDestroyed = true;
        dismissNetworkUnavailable();
        if (AppUpdateDialogManager.getInstance().getAppUpdateDialogImpl() != null && isCheckUpdate()) {
            AppUpdateDialogManager.getInstance().getAppUpdateDialogImpl().close(this);
        }
        super.onDestroy();
        onDestroyRealTimeLog();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsWindowAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        mIsWindowAttached = false;
        super.onDetachedFromWindow();
    }

    /**
     * Reports the flag kept by the two window callbacks above.
     */
    public boolean isAttachedToWindow() {
        return mIsWindowAttached;
    }

    /**
     * onDialogLoadingCancel
     */
    public void onDialogLoadingCancel() {
    }

    /**
     * 页面可见时埋点行为,具体实现在每个Activity中实现
     * @param pageInfo 当前页面信息
     * @param trackMap 埋点额外参数
     */
    public void onPageAppearForTrack(TrackPageInfo pageInfo, TrackMap trackMap) {
        //do nothing
    }

    /**
     * 页面消失时执行埋点行为,具体实现在每个Activity中实现
     */
    public void onPageDisAppearForTrack(TrackPageInfo pageInfo) {
        //do nothing
    }

    /**
     * Stores the mode so endActionMode can finish it on pause.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        mActionMode = mode;
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        mActionMode = null;
    }

    /**
     * Runs when the user comes back from the app settings screen opened by the rationale dialog;
     * success needs every stored permission granted, e.g. CAMERA granted and RECORD_AUDIO still
     * denied gives onFailed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the app settings page opened by the rationale dialog
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS && mPermissionActivityResult != null
                && mPermissionListener != null) {
            boolean allGranted = true;
            for (String permission : mPermissionActivityResult) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                mPermissionListener.onSucceed(mPermissionActivityResult);
            } else {
                mPermissionListener.onFailed(mPermissionActivityResult);
            }
            mPermissionActivityResult = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // isDestroyed also counts a finishing page, so no callback is made once finish has
                // been called.
                if (isDestroyed()) {
                    return;
                }
                if (!mIsRequestLocationPermission) {
                    if (mPermissionListener != null) {
                        boolean isSuccessed = grantResults.length > 0;
                        boolean dontShowDialog = grantResults.length > 0;
                        // All permissions must be granted for success, and an interrupted request
                        // with no results fails. dontShowDialog starts true when results arrived
                        // and becomes false at the first denied permission for which the system
                        // still reports a rationale. Example: CAMERA granted and RECORD_AUDIO
                        // denied with no rationale gives isSuccessed false and dontShowDialog
                        // true, so the rationale dialog shows and then onNotAskAgain fires. If
                        // RECORD_AUDIO still reported a rationale, onFailed fires instead.
                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                isSuccessed = false;
                                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                    dontShowDialog = false;
                                    break;
                                }
                            }
                        }

                        // 部分媒体访问(用户选择的照片或视频)时, 至少一个媒体权限授予即视为成功
                        if (!mIsReadMorePhoto && mIsAllMediaPermissionWithVisualUserSelected) {
                            // Replaces the all-granted result: with partial media access, success
                            // needs only one permission of the media group to match, so a user who
                            // allowed a selection of photos is not reported as failed.
                            isSuccessed = PermissionUtil.checkMediaPermissionGroupForAtLeastOneMatch(this, permissions);
                        }
                        if (isDestroyed()) {
                            return;
                        }
                        if (isSuccessed) {
                            mPermissionListener.onSucceed(permissions);
                        } else if (dontShowDialog) {
                            // onNotAskAgain is called right after the dialog is shown, without
                            // waiting for the user; a dialog button or cancel can then call
                            // onFailed, and a return from settings can call onSucceed or onFailed,
                            // so one request can produce two callbacks.
                            if (mIsShowRationaleDialog) {
                                showPermissionRationaleDialog(permissions);
                            }
                            mPermissionListener.onNotAskAgain(permissions);
                        } else {
                            mPermissionListener.onFailed(permissions);
                        }
                    }
                } else {
                    // Location results are judged differently: success when any permission was
                    // granted, e.g. coarse granted and fine denied succeeds.
                    if (mPermissionListener != null) {
                        boolean isSuccessed = false;
                        boolean dontShowDialog = false;
                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                isSuccessed = true;
                            }
                        }
                        // Only matters when nothing was granted: then a denied permission for
                        // which no rationale is reported leads to the rationale dialog and
                        // onNotAskAgain, while denials that still have a rationale lead to
                        // onFailed.
                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED &&
                                    !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                                dontShowDialog = true;
                                break;
                            }
                        }
                        if (isDestroyed()) {
                            return;
                        }
                        if (isSuccessed) {
                            mPermissionListener.onSucceed(permissions);
                        } else if (dontShowDialog) {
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
                break;
        }
    }

    /**
     * Returns true when the page may continue and false when it should finish. The static cache
     * answers first, then this page's cache, then a checker built from getInstallCheckContext,
     * which is null by default, so the result is true without any check. An invalid install that
     * handleInvalidInstallation handles returns false for this page but sets the static cache, so
     * later pages return true; if handling fails, this page keeps returning true.
     */
    public boolean checkAndHandleInstallationInvalid() {
        try {
            if (InstallationGlobalCache != null && InstallationGlobalCache) {
                return true;
            }

            if (mInstallationCheckCacheResult != null) {
                return mInstallationCheckCacheResult.booleanValue();
            }

            // Cached as true before checking, so later calls on this page, including after a
            // failed handling, do not run the checker again.
            mInstallationCheckCacheResult = Boolean.TRUE;
            InstallCheckContext mInstallContext = getInstallCheckContext();
            if (mInstallContext == null) {
                return mInstallationCheckCacheResult.booleanValue();
            }

            // The checker is built once per page and reused.
            if (mInstallChecker == null) {
                mInstallChecker = SourcingBase.getInstance().buildInstallChecker(mInstallContext);
            }

            if (mInstallChecker == null || mInstallChecker.isValidInstallation()) {
                InstallationGlobalCache = Boolean.TRUE;
            } else if (mInstallChecker.handleInvalidInstallation()) {
                mInstallationCheckCacheResult = Boolean.FALSE;
                InstallationGlobalCache = Boolean.TRUE;
            } else {
                LogUtil.e(TAG, "handleInvalidInstallation return false，failed on handling an invalid installation !!");
            }
        } catch (Throwable ex) {
            // In debug, HTTPS-hook or monkey runs the error is rethrown; otherwise the page is
            // allowed to continue.
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            if (runtimeContext.isHttpsHook()
                || runtimeContext.isDebug()
                || runtimeContext.isMonkeyEnable())
                throw ex;
            return true;
        }

        return mInstallationCheckCacheResult.booleanValue();
    }

    /**
     * Default returns no context, which turns the installation check off; subclasses return one to
     * enable it.
     */
    public InstallCheckContext getInstallCheckContext() {
        return null;
    }

    /**
     * Same as the window variant with no window, so the tip is built against the activity.
     */
    @Override
    public boolean checkLocationPermission(OnPermissionResultListener onPermissionResultListener) {
        return checkLocationPermission(null, onPermissionResultListener);
    }

    /**
     * Re-enables the refresh button that a click disabled, so a later offline display can be
     * refreshed again.
     */
    public void dismissNetworkUnavailable() {
        if (mViewNetworkUnavailable != null && mViewNetworkUnavailable.getVisibility() == View.VISIBLE) {
            mButtonNetworkRefresh.setEnabled(true);
            mViewNetworkUnavailable.setVisibility(View.GONE);
        }
    }

    /**
     * A ClassCastException or IllegalStateException raised while dispatching a key is passed to
     * ApplicationUtil.ignoreRuntimeException, and the event is then reported as not handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = false;
        try {
            res = super.dispatchKeyEvent(event);
        } catch (ClassCastException | IllegalStateException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
        return res;
    }

    /**
     * A RuntimeException from touch dispatch is passed to the same helper, and false is returned
     * afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean res = false;
        try {
            res = super.dispatchTouchEvent(event);
        } catch (Exception ex) {
            if (ex instanceof RuntimeException) {
                ApplicationUtil.ignoreRuntimeException((RuntimeException)ex);
            }
        }
        return res;
    }

    /**
     * Both fine and coarse must already be granted for an immediate onSucceed with the caller's
     * own listener; otherwise both are requested again, even if one is held, through a new tip and
     * request code 124. Both paths return true.
     */
    @Override
    public boolean checkLocationPermission(Window window, OnPermissionResultListener onPermissionResultListener) {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // These fields are the state onRequestPermissionsResult reads, so they are set before the
        // request is sent.
        mIsShowRationaleDialog = true;
        mPermissionListener = onPermissionResultListener;
        mIsRequestLocationPermission = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            onPermissionResultListener.onSucceed(permissions);
            return true;
        }
        // Reports the page as finished loading through ApmViewUtil before the system permission
        // dialog appears.
        notifyDataPageLoadingFinished();
        if (mRequestPermissionTip != null) {
            mRequestPermissionTip.hide();
        }

        mRequestPermissionTip = new RequestPermissionTip(getBaseContext());
        // From here on results go through the tip's wrapper around the caller's listener.
        mPermissionListener = mRequestPermissionTip.wrapPermissionResultListener(onPermissionResultListener);
        if (window == null) {
            mRequestPermissionTip.build(this, permissions);
        } else {
            mRequestPermissionTip.build(this, window, permissions);
        }
        mRequestPermissionTip.start();
        ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);

        return true;
    }

    @Override
    public boolean checkPermission(OnPermissionResultListener onPermissionResultListener, String... permissions) {
        return checkPermissionForWindow(null, onPermissionResultListener, true, permissions);
    }

    @Override
    public boolean checkPermissionForWindow(Window window, OnPermissionResultListener onPermissionResultListener, String... permissions) {
        return checkPermissionForWindow(window, onPermissionResultListener, true, permissions);
    }

    @Override
    public boolean checkPermission(OnPermissionResultListener onPermissionResultListener, boolean isShowRationaleDialog, String... permissions) {
        return checkPermissionForWindow(null, onPermissionResultListener, isShowRationaleDialog, permissions);
    }

    @Override
    public boolean checkPermissionForWindow(Window window, OnPermissionResultListener onPermissionResultListener,
                                            boolean isShowRationaleDialog, String... permissions) {
        return checkPermissionForWindow(window, onPermissionResultListener, isShowRationaleDialog, false, permissions);
    }

    @Override
    public boolean checkPermissionForWindow(Window window, OnPermissionResultListener onPermissionResultListener,
                                            boolean isShowRationaleDialog, boolean isReadMorePhoto, String... permissions) {
        // Flags and listener are stored first because every path below reports through them. An
        // empty array fails at once and returns false.
        mIsReadMorePhoto = isReadMorePhoto;
        mIsShowRationaleDialog = isShowRationaleDialog;
        mIsRequestLocationPermission = false;
        mPermissionListener = onPermissionResultListener;
        if (permissions.length == 0) {
            onPermissionResultListener.onFailed(permissions);
            return false;
        }
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Null or blank entries are neither checked nor requested; if every entry is blank,
            // nothing counts as denied and onSucceed receives the original array.
            if (permission == null || permission.trim().length() == 0) {
                continue;
            }
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        // Example: CAMERA granted and RECORD_AUDIO denied leads to a request for RECORD_AUDIO
        // alone, while an immediate onSucceed receives the full array passed in.
        if (permissions.length != 0 && deniedPermissions.isEmpty()) {
            onPermissionResultListener.onSucceed(permissions);
            return true;
        }

        notifyDataPageLoadingFinished();
        String[] permissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
        // Computed on the denied subset only, since that subset is what the system dialog asks
        // for.
        mIsAllMediaPermissionWithVisualUserSelected = PermissionUtil.checkPermissionsAllMedias(permissionArray)
                && PermissionUtil.hasMediaVisualUserSelectedPermission(permissionArray);
        if (mRequestPermissionTip != null) {
            mRequestPermissionTip.hide();
        }

        mRequestPermissionTip = new RequestPermissionTip(getBaseContext());
        mPermissionListener = mRequestPermissionTip.wrapPermissionResultListener(onPermissionResultListener);
        if (window == null) {
            mRequestPermissionTip.build(this, permissionArray);
        } else {
            mRequestPermissionTip.build(this, window, permissionArray);
        }
        mRequestPermissionTip.start();
        // Only the denied subset is requested, so onRequestPermissionsResult sees that subset in
        // its permissions array.
        ActivityCompat.requestPermissions(this, permissionArray, REQUEST_CODE_ASK_PERMISSIONS);
        return true;
    }

    /**
     * Blocks the calling thread, polling every 10 ms until the runtime reports boot finished or
     * 15000 ms of sleep have passed; an interrupted sleep adds nothing to the counter. When boot
     * is already finished on entry nothing is tracked; otherwise the waited time is reported with
     * stage "waitBoot".
     */
    public void waitForBootFinished() {
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        int maxWaitTime = 15 * 1000;
        if (!runtimeContext.isBootFinish()) {
            int waitTime = 0;
            while (!runtimeContext.isBootFinish() && waitTime < maxWaitTime) {
                if (FrameworkLog.isDebug()) {
                    FrameworkLog.e(FrameworkLog.TAG_LOADER, "AliSourcingStartup waitForBoot waitTime: " + waitTime);
                }
                try {
                    Thread.sleep(10);
                    waitTime += 10;
                } catch (Exception e) {
                    // ignore
                }
            }

            trackAppStart(runtimeContext, waitTime, "waitBoot");
        }
    }

    /**
     * Sends one performance stat whose result is "success" or "fail" from isBootFinish at send
     * time, so a wait that hit the 15000 ms limit reports "fail". Referrer and source activity are
     * added only when a startup context resolves, and runtime errors while sending go to
     * ApplicationUtil.ignoreRuntimeException.
     */
    public void trackAppStart(RuntimeContext runtimeContext, long waitTime, String stage) {
        try {
            StartupContext startupContext = StartupResolver.resolveStartupContext();
            PerformanceTrackInterface trackInterface = PerformanceTrackInterface.getInstance();
            if (trackInterface != null) {
                Map<String, String> dimensionValues = new HashMap<>();
                Map<String, String> measureValues = new HashMap<>();
                dimensionValues.put("result", runtimeContext.isBootFinish() ? "success" : "fail");
                if (startupContext != null) {
                    dimensionValues.put("referrer", startupContext.referrer);
                    dimensionValues.put("fromActivity", String.valueOf(startupContext.fromActivity));
                }
                dimensionValues.put("stage", stage);
                dimensionValues.put("actName", getClass().getSimpleName());
                measureValues.put("waitTime", "" + waitTime);
                trackInterface.commitStat("ASCApp", "appsplashwait", dimensionValues, measureValues);
            }
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    /**
     * A failure to finish the mode is printed and ignored, so onPause continues.
     */
    private void endActionMode() {
        if (mActionMode != null) {
            try {
                mActionMode.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing once the page is finishing; onDestroy then dismisses the dialogs itself.
     */
    public void dismissDialogLoading() {
        if (isFinishing()) {
            return;
        }
        dismissDialog();
    }

    public boolean isDialogLoadingShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismissDataEmpty() {
        if(null != mViewDataEmpty && mViewDataEmpty.getVisibility() == View.VISIBLE){
            mViewDataEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * When the check throws, the page is treated as connected, so offline views are not shown on
     * error.
     */
    public boolean isNetworkConnected(){
        try {
            return NetworkUtil.isNetworkConnected(SourcingBase.getInstance().getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reports mContentView when set, else the window's content root, as the view that finished
     * loading.
     */
    public void notifyDataPageLoadingFinished() {
        View curparent = mContentView == null ? findViewById(android.R.id.content) : mContentView;
        ApmViewUtil.notifyPageFinishesLoading(curparent);
    }

    /**
     * 设置加载弹窗的按键回调
     * @param listener 按键回调
     */
    public void setOnKeyListener(OnKeyListener listener){
        // The listener is read on each key the loading dialog receives, so it can be set before or
        // after the dialog is built.
        mOnKeyListener =listener;
    }

    //加载弹窗按键接口
    private OnKeyListener mOnKeyListener;
    /**
     * Receives key events from the loading dialog; it cannot consume them, since the dialog's
     * handler always returns false.
     */
    public interface OnKeyListener{
        public void onKey(int keyCode, KeyEvent event);
    }

    /**
     * Uses the default empty icon, which low-level devices do not show.
     */
    public boolean displayDataEmpty(ViewGroup parent, String promptText, String buttonLabel) {
        return displayDataEmpty(parent, R.drawable.ic_no_item, promptText, buttonLabel);
    }

    /**
     * Returns false only for a destroyed or finishing page. The view is built on the first call
     * only, so the parent, icon and texts of later calls are ignored and the existing view is just
     * shown; with the default icon on a low-level device no drawable is set.
     */
    public boolean displayDataEmpty(ViewGroup parent, int iconId, String promptText, String buttonLabel) {
        if (isDestroyed()) {
            return false;
        }
        if (mViewDataEmpty == null) {
            mViewDataEmpty = LayoutInflater.from(this).inflate(R.layout.view_response_empty, null);
            TextView mImageTextTips = (TextView) mViewDataEmpty.findViewById(R.id.id_image_data_empty);
            mImageTextTips.setCompoundDrawablesWithIntrinsicBounds(0,
                iconId == R.drawable.ic_no_item && NirvanaDevice.isLowLevelDevice() ?
                0 : iconId, 0, 0);
            mImageTextTips.setText(promptText);
            TextView mButtonTipsLabel = (TextView) mViewDataEmpty.findViewById(R.id.id_label_data_empty);
            mButtonTipsLabel.setText(buttonLabel);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Without a parent the view goes into mContentView when set, else onto the window at
            // match-parent size; with a parent it is added there.
            if (parent == null) {
                if (mContentView != null) {
                    addOurContentView(mViewDataEmpty);
                } else {
                    addContentView(mViewDataEmpty, layoutParams);
                }
            } else {
                parent.addView(mViewDataEmpty, layoutParams);
            }
        }

        if (mViewDataEmpty != null) {
            mViewDataEmpty.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Default false means displayNetworkUnavailable never shows the offline view; subclasses
     * return true to enable it.
     */
    public boolean isNeedDisplayNetworkUnavailable() {
        return false;
    }

    /**
     * The hook callback is turned off while the dispatcher runs, so the press reaches the next
     * callback or the default back handling instead of being intercepted again; afterwards it is
     * set back to the current hook flag.
     */
    @Override
    public void doHostReallyBackPressed() {
        if (mHookBackCallback != null) {
            mHookBackCallback.setEnabled(false);
        }
        getOnBackPressedDispatcher().onBackPressed();
        if (mHookBackCallback != null) {
            mHookBackCallback.setEnabled(mEnableHookNativeBack);
        }
    }

    /**
     * Shows the offline view only when the page opts in and the network check reports no
     * connection.
     */
    public boolean displayNetworkUnavailable(View viewToReturn) {
        if (isNeedDisplayNetworkUnavailable() && !isNetworkConnected()) {
            displayNetworkUnavailableRefreshView(viewToReturn);
            return true;
        }
        return false;
    }

    public boolean displayNetworkUnavailableRefreshView(View viewToRefresh) {
        return displayNetworkUnavailableRefreshView(viewToRefresh, null);
    }

    private View mViewNetworkUnavailable;
    private View mButtonNetworkRefresh;
    /**
     * Like displayDataEmpty, the view is built once; textHint applies only on that first call, and
     * an empty hint falls back to the common error text. A page that is not destroyed always gets
     * true.
     */
    public boolean displayNetworkUnavailableRefreshView(View viewToRefresh, String textHint) {
        if (isDestroyed()) {
            return false;
        }
        if (mViewNetworkUnavailable == null) {
            mViewNetworkUnavailable = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_network_unavailable_display, null);
            mButtonNetworkRefresh = mViewNetworkUnavailable.findViewById(R.id.id_refresh_network_unavailable_tips);
            TextView mTextNetworkHint = (TextView)mViewNetworkUnavailable.findViewById(R.id.id_text_network_unavailable_tips);
            if (TextUtils.isEmpty(textHint)) {
                mTextNetworkHint.setText(R.string.common_error);
            } else {
                mTextNetworkHint.setText(textHint);
            }
            ImageView mImageNetworkHint = (ImageView)mViewNetworkUnavailable.findViewById(R.id.id_img_network_unavailable_tips);
            if (mImageNetworkHint != null) {
                // Low-level devices get no image, and an image that fails to load is hidden
                // instead of failing the display.
                if (NirvanaDevice.isLowLevelDevice()) {
                    mImageNetworkHint.setVisibility(View.GONE);
                    mImageNetworkHint.setImageDrawable(null);
                } else {
                    mImageNetworkHint.setVisibility(View.VISIBLE);
                    try {
                        mImageNetworkHint.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_network_unavailable));
                    } catch (Throwable e) {
                        mImageNetworkHint.setVisibility(View.GONE);
                    }
                }
            }
            mButtonNetworkRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While offline a toast is shown and the button stays enabled. When connected
                    // the button is disabled to block repeat taps until dismissNetworkUnavailable
                    // re-enables it, which the default onCallRefreshAction does at once.
                    if (!isNetworkConnected()) {
                        ToastUtil.showToastMessage(ParentBaseActivity.this, R.string.common_error, Toast.LENGTH_SHORT);
                    } else {
                        mButtonNetworkRefresh.setEnabled(false);
                        onCallRefreshAction();
                    }
                }
            });

            if (mContentView != null) {
                addOurContentView(mViewNetworkUnavailable);
            } else {
                // Without a page container the view is given the full display height in pixels.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int toprefreshViewY = metrics.heightPixels;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, toprefreshViewY);
                addContentView(mViewNetworkUnavailable, layoutParams);
            }

        }

        // The offline view is reported to ApmViewUtil as the loaded page when it is shown.
        if (mViewNetworkUnavailable != null) {
            mViewNetworkUnavailable.setVisibility(View.VISIBLE);
            ApmViewUtil.notifyPageFinishesLoading(mViewNetworkUnavailable);
        }
        return true;
    }

    /**
     * Subclasses override this to reload; calling super still hides the offline view and
     * re-enables its button.
     */
    public void onCallRefreshAction() {
        dismissNetworkUnavailable();
    }

    public void showDialogLoading() {
        showDialogWorking(null);
    }

    public void showDialogLoading(boolean cancelable) {
        showDialogWorking(null, cancelable);
    }

    public void showDialogWorking(String workingTextLabel) {
        showDialogWorking(workingTextLabel, false);
    }

    /**
     * Skipped when finishing, when the existing dialog is already showing, or when the page is
     * destroyed. cancelable applies only when the dialog is built; a reused dialog keeps its first
     * setting until dismissDialog clears it. Errors from show go to
     * ApplicationUtil.ignoreRuntimeException.
     */
    public void showDialogWorking(String workingTextLabel, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.LoadingCustomDialog);
            mDialog.setContentView(R.layout.layout_dialog_loading);
            ProgressBar progressBar = (ProgressBar)mDialog.findViewById(R.id.id_progress_dialog_loading);
            // The spinner is tinted with getThemeColor, colorPrimary unless a subclass overrides
            // it.
            progressBar.getIndeterminateDrawable().setColorFilter(getThemeColor(), PorterDuff.Mode.SRC_IN);
            mDialog.setCanceledOnTouchOutside(cancelable);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogLoadingCancel();
                }
            });
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (mOnKeyListener!=null){
                        mOnKeyListener.onKey(keyCode, event);
                    }
                    // Returning false leaves the key to the dialog's own handling after the page
                    // listener has seen it.
                    return false;
                }
            });
        } else if (mDialog.isShowing()) {
            return;
        }
        // Checked after building, so a dialog built on a page destroyed meanwhile is kept but not
        // shown.
        if (isDestroyed()) {
            return;
        }
        try {
            mDialog.show();
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    /**
     * Uses the module's configured orientation, falling back to Configuration.ORIENTATION_PORTRAIT
     * when no options are registered; onCreate applies it.
     */
    public int getScreenOrientation() {
        SupportModuleOptions supportModuleOptions = SupportManager.getSupportModuleOptions();
        if (supportModuleOptions != null) {
            return supportModuleOptions.getActivityOrientation();
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * True after onDestroy begins, while finishing, or when the framework reports destroyed; if
     * the framework query throws, the result stays false. Many methods here use this to skip UI
     * work once finish has been called.
     */
    @Override
    public boolean isDestroyed() {
        boolean destroyed = mDestroyed || isFinishing();
        if (!destroyed) {
            try {
                destroyed = super.isDestroyed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return destroyed;
    }

    /**
     * In debug, HTTPS-hook or monkey runs the error is rethrown. Otherwise null is returned when
     * the cause is DeadObjectException or the message names DeadSystemException, and any other
     * error is rethrown, so callers must handle null.
     */
    @Override
    public File getExternalFilesDir(String type) {
        try {
            return super.getExternalFilesDir(type);
        } catch (RuntimeException e) {
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            if (runtimeContext.isDebug() || runtimeContext.isHttpsHook() || runtimeContext.isMonkeyEnable()) {
                throw e;
            }
            if (e.getCause() instanceof DeadObjectException) {
                return null;
            }
            String message = e.getMessage();
            if (message == null || !message.contains("android.os.DeadSystemException")) {
                throw e;
            }
            return null;
        }
    }

    /**
     * Lists only permissions still denied when the dialog is built, joined with ", " by their
     * display names, and places the list in the rationale text at {{permission}} and in the allow
     * text at {1}. A dialog already showing is dismissed first.
     */
    public void showPermissionRationaleDialog(String... permissions) {
        if (isDestroyed()) {
            return;
        }
        StringBuilder permissionBuilder = new StringBuilder();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(permissionBuilder)) {
                    permissionBuilder.append(", ");
                }
                permissionBuilder.append(PermissionHelper.getPermissionDisplayName(this, permission));
            }
        }

        String messageContent = PermissionHelper.getPermissionRationaleContent()
                .replace("{{permission}}", permissionBuilder);

        String messageAllow = getString(R.string.permission_allow_content).replace("{1}", permissionBuilder);
        StringBuilder messageBuilder = new StringBuilder(messageContent)
                .append(". ").append(messageAllow);

        if (mDialogPermission != null && mDialogPermission.isShowing()) {
            mDialogPermission.dismiss();
        }
        mDialogPermission = new ConfirmDialog(this);
        mDialogPermission.setCustomTitle(getString(R.string.permissions_dialog_title));
        mDialogPermission.setTextContent(messageBuilder);
        mDialogPermission.setConfirmLabel(getString(R.string.ma_home_setting));
        mDialogPermission.setCancelLabel(getString(R.string.common_ok));
        mDialogPermission.setOnDialogClickListener(which -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Stored before the settings screen opens, so onActivityResult re-checks
                    // exactly these permissions when the user returns.
                    mPermissionActivityResult = permissions;
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    try {
                        // If the settings screen cannot be opened, a toast is shown and the stored
                        // permissions stay set until a later result with code 124.
                        startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
                    } catch (Exception e) {
                        ToastUtil.showToastMessage(ParentBaseActivity.this, R.string.severerror, Toast.LENGTH_SHORT);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Both the negative button and cancelling the dialog report onFailed for the
                    // same permissions.
                    if (mPermissionListener != null) {
                        mPermissionListener.onFailed(permissions);
                    }
                    break;
                default:
                    break;
            }
        });
        mDialogPermission.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mPermissionListener != null) {
                    mPermissionListener.onFailed(permissions);
                }
            }
        });
        if (!isDestroyed()) {
            mDialogPermission.show();
        }
    }

    /**
     * Errors while dismissing are ignored, and both references are cleared in finally so later
     * shows build new dialogs.
     */
    private void dismissDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (mDialogPermission != null && mDialogPermission.isShowing()) {
                mDialogPermission.dismiss();
            }
        } catch (Exception e) {
        } finally {
            mDialog = null;
            mDialogPermission = null;
        }
    }

    /**
     * 启用Activity Layout与页面相关的状态切换,主要为TrackLayout
     */
    public boolean autoChangeTrackLayoutStatus() {
        // Default false turns off all tracker layout handling in onPause and in the appear and
        // disappear callbacks.
        return false;
    }

    /**
     * Cached first child of the content root when it is a TrackerFrameLayout; stays null while the
     * child is of another type.
     */
    private TrackerFrameLayout mExposureTrackLayout;
    /**
     * Searches only until a layout is found, then returns the cached one; returns null when the
     * content root is not a ViewGroup.
     */
    private TrackerFrameLayout initExposureTrackLayout() {
        if (mExposureTrackLayout == null && autoChangeTrackLayoutStatus()) {
            View contentParent = null;
            contentParent = findViewById(android.R.id.content);
            if (!(contentParent instanceof ViewGroup)) {
                return null;
            }
            ViewGroup contentViewGroup = (ViewGroup)contentParent;
            // Only the first child is checked, so the TrackerFrameLayout is found only when it is
            // the root of the page's own layout.
            View contentChild = contentViewGroup.getChildAt(0);
            if (contentChild instanceof TrackerFrameLayout) {
                mExposureTrackLayout = (TrackerFrameLayout)contentChild;
            }
        }
        return mExposureTrackLayout;
    }

    /**
     * Tags the layout so exposure tracking ignores it while the page is paused.
     */
    public void pauseExposureTrackLayout() {
        initExposureTrackLayout();
        if (mExposureTrackLayout != null) {
            ExposureUtils.setIgnoreTagForExposureView(mExposureTrackLayout);
        }
    }

    /**
     * Clears that tag; does nothing before pause or disappear has located the layout.
     */
    public void resumeExposureTrackLayout() {
        if (mExposureTrackLayout != null) {
            ExposureUtils.clearIgnoreTagForExposureView(mExposureTrackLayout);
        }
    }

    /**
     * facebook lifecycle callback
     */
    public boolean enableFacebookLifecycleCallback() {
        return true;
    }

    /**
     * Apm Lifecycle Callback
     */
    public boolean enableApmLifecycleCallback() {
        return true;
    }

    /**
     * Ignores calls once the page is finishing or destroyed, so repeated finish calls do not apply
     * the exit animation twice. Errors from super.finish are ignored and the exit animation is
     * still applied.
     */
    @Override
    public void finish() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        try {
            super.finish();
        } catch (Throwable e) {
            // ignore
        }
        startAnimationWindowOut();
    }

    public void finishActivity() {
        finish();
    }

    /**
     * Left-back pages use the window in and out pair, others the bottom bar pair; nothing is
     * applied when isNeedFlipAnimation is false.
     */
    public void startAnimationWindowIn() {
        if (isNeedFlipAnimation()) {
            if (isNavIconLeftBack()) {
                overridePendingTransition(R.anim.anim_window_in,
                        R.anim.anim_window_out);
            } else {
                overridePendingTransition(R.anim.anim_window_bottombar_in,
                        R.anim.anim_window_bottombar_out);
            }
        }
    }

    /**
     * Mirrors startAnimationWindowIn: the close pair for left-back pages, the slide up and down
     * pair otherwise.
     */
    public void startAnimationWindowOut() {
        if (isNeedFlipAnimation()) {
            if (isNavIconLeftBack()) {
                overridePendingTransition(R.anim.anim_window_close_in,
                        R.anim.anim_window_close_out);
            } else {
                overridePendingTransition(R.anim.anim_window_slide_up_in,
                        R.anim.anim_window_slide_down_out);
            }
        }
    }

    public boolean isNavIconLeftBack() {
        return true;
    }

    /**
     * Whether the toolbar shows a text action on the right; its text is getActivityNavTextRight
     * and a tap calls onNavIconRightClickAction.
     */
    public boolean isNeedNavTextRight() {
        return false;
    }

    /**
     * Generated once when the class loads, so all pages share these two menu ids.
     */
    private static final int MENU_NAV_TEXT_RIGHT = android.view.View.generateViewId();

    public String getActivityNavTextRight() {
        return null;
    }

    public void onNavIconRightClickAction() {
    }

    /**
     * Whether the toolbar shows an icon action on the right; its icon is getActivityNavIconRight
     * and a tap calls onNavIconRightClickAction.
     */
    public boolean isNeedNavIconRight() {
        return false;
    }

    private static final int MENU_NAV_ICON_RIGHT = android.view.View.generateViewId();

    public int getActivityNavIconRight() {
        return 0;
    }

    /**
     * Text shown at the left of the toolbar in place of the back arrow; null keeps the arrow.
     */
    public String getActivityNavTextLeft() {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        boolean shown = super.onCreateOptionsMenu(menu);
        // The icon item is added only with a non-zero icon, and menu.findItem keeps either item
        // from being added twice when the menu is rebuilt; adding the text item returns true at
        // once.
        if (isNeedNavIconRight() && getActivityNavIconRight() != 0 && menu.findItem(MENU_NAV_ICON_RIGHT) == null) {
            menu.add(android.view.Menu.NONE, MENU_NAV_ICON_RIGHT, android.view.Menu.NONE, "")
                    .setIcon(getActivityNavIconRight())
                    .setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
            shown = true;
        }
        if (isNeedNavTextRight() && menu.findItem(MENU_NAV_TEXT_RIGHT) == null) {
            menu.add(android.view.Menu.NONE, MENU_NAV_TEXT_RIGHT, android.view.Menu.NONE, getActivityNavTextRight())
                    .setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }
        return shown;
    }

    /**
     * Both right items call onNavIconRightClickAction, so a page showing both cannot tell them
     * apart here.
     */
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == MENU_NAV_TEXT_RIGHT || item.getItemId() == MENU_NAV_ICON_RIGHT) {
            onNavIconRightClickAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 是否有过渡动画
     */
    public boolean isNeedFlipAnimation() {
        return true;
    }

    /**
     * 设置屏幕Orientation, 8.0/8.1上跳过
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The requested orientation is dropped on API 26 and 27.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public String getRealTimeActivityId() {
        // Built lazily from the class name, current time and a random number, hashed to a decimal
        // string that can be negative; it stays fixed for the life of this instance.
        if (TextUtils.isEmpty(mRealTimeActivityId)) {
            String simpleNamePlusCurrentTime = getClass().getSimpleName() + String.valueOf(System.currentTimeMillis()) + String.valueOf(Math.random());
            mRealTimeActivityId = String.valueOf(simpleNamePlusCurrentTime.hashCode());
        }
        return mRealTimeActivityId;
    }

    private String mRealTimeActivityId = null;

    @Override
    public String getRealTimeActivityName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getRealTimeActivityType() {
        return ActivityRealTimeDefaults.getRealTimeActivityType(this);
    }

    /**
     * Each lifecycle log hook delegates to ActivityRealTimeDefaults with this page.
     */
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
    public void onPauseRealTimeLog() {
        ActivityRealTimeDefaults.onPauseRealTimeLog(this);
    }

    @Override
    public void onDestroyRealTimeLog() {
        ActivityRealTimeDefaults.onDestroyRealTimeLog(this);
    }

    @Override
    public boolean isRealTimeLogEnable() {
        return ActivityRealTimeDefaults.isRealTimeLogEnable(this);
    }

    /**
     * Uses the launching intent's data string, or "emptyRoute" when it is missing or empty.
     */
    @Override
    public String getRealTimeActivityRoute() {
        String routerScheme = getRouterScheme();
        return TextUtils.isEmpty(routerScheme) ? "emptyRoute" : routerScheme;
    }

    @Nullable
    public final String getRouterScheme() {
        Intent intent = getIntent();
        String routerScheme = null;
        if (intent != null) {
            routerScheme = intent.getDataString();
        }
        return routerScheme;
    }

    /**
     * Looks up the router by this page's route together with key; when a matching pre-launch
     * observable exists, the observer is attached with this page as lifecycle owner and true is
     * returned. No route or no match returns false.
     */
    public final <T> boolean observeParallelData(String key, Observer<ObservableBeforeResponse<T>> observer) {
        String routerScheme = getRouterScheme();
        if (TextUtils.isEmpty(routerScheme)) {
            return false;
        }
        ObservableBefore before = Router.getInstance().findBeforeInstance(routerScheme, key);
        if (before != null) {
            before.observer(this, observer);
            return true;
        }
        return false;
    }

    @SuppressWarnings("unused")
    @Deprecated
    public String getActivityId() {
        //do nothing
        return null;
    }

    @SuppressWarnings("unused")
    @Deprecated
    public void saveActivityId(String id) {
        //do nothing
    }

    @SuppressWarnings("unused")
    @Deprecated
    public void reportFullyDisplayed() {
    }

    public String getPageResponseLoadDisplayLabel() {
        return null;
    }

    /**
     * Package-private; acts only while isGatheringPageResponseData is true, false by default. The
     * record is created once, named by getPageResponseLoadName or the class name if that is empty,
     * and its timing starts at once.
     */
    final void notifyPageResponseLoadStart() {
        if (!isGatheringPageResponseData()) {
            return;
        }
        if (mPageResponse == null) {
            String pageName = getPageResponseLoadName();
            String pageLabel = getPageResponseLoadDisplayLabel();
            String className = getClass().getSimpleName();
            mPageResponse = PageResponse.buildPagResponse(TextUtils.isEmpty(pageName) ? className : pageName,
                    className, pageLabel);
            mPageResponse.onPageLoadStart();
        }
    }

    public final void notifyPageResponseLoadFinished() {
        //do nothing
    }

    /**
     * Ends and drops the record so a later start can create a new one.
     */
    private final void notifyPageResponseDestroyed() {
        if (!isGatheringPageResponseData()) {
            return;
        }
        if (mPageResponse != null) {
            mPageResponse.onPageDestroyed();
        }
        mPageResponse = null;
    }

    public final void notifyPageLoadNestContentAndStopSelfStat() {
        if (mPageResponse != null) {
            mPageResponse.onPageLoadNestContentAndStopSelfStat();
        }
    }

    public final void notifyPageResponseNetworkDataLoadStart() {
        if (mPageResponse != null) {
            mPageResponse.onPageNetworkDataLoadStart();
        }
    }

    public final void notifyPageResponseNetworkDataLoadFinished(boolean loadSuccess) {
        if (mPageResponse != null) {
            mPageResponse.onPageNetworkDataLoadFinished(loadSuccess);
        }
    }

    /**
     * Extra data is kept only while gathering is on and a record exists.
     */
    public final void addPageResponseExtraData(String key, String data) {
        if (!isGatheringPageResponseData()) {
            return;
        }
        if (mPageResponse != null) {
            mPageResponse.addExtraPageData(key, data);
        }
    }

    /**
     * getPageInfo never returns null, but its default page name is empty, so pages without a name
     * use their simple class name.
     */
    public String getPageResponseLoadName() {
        PageTrackInfo pageTrackInfo = getPageInfo();
        String loadName = pageTrackInfo != null ? pageTrackInfo.getPageName() : null;
        if (loadName == null || loadName.trim().length() == 0) {
            loadName = getClass().getSimpleName();
        }
        return loadName;
    }

    /**
     * 是否收集PageResponse数据
     */
    public boolean isGatheringPageResponseData() {
        return false;
    }

    /**
     * 获取网络加载耗时中宿主加载阶段耗时
     */
    public final long getPageLoadTimeAsContentHost() {
        // Zero when no record exists.
        return mPageResponse != null ? mPageResponse.getHostReadyTime() : 0;
    }

    /**
     * Needs mContentView as anchor; nothing is shown without it, on a destroyed page, or with
     * empty content.
     */
    public void showSnackBar(@NonNull String content, int displayMode) {
        if (isDestroyed() || mContentView == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Snackbar.make(mContentView, content, displayMode).show();
    }

    public void showToastMessage(@Nullable String content, int displayMode) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ToastUtil.showToastMessage(this, content, displayMode);

    }

    public void showToastMessage(int resource, int displayMode) {
        ToastUtil.showToastMessage(this, resource, displayMode);
    }

    /**
     * 判断是否Activity需要处理TransactionTooLargeException
     * @return 默认为false
     */
    public boolean isNeedHandleTransactionTooLargeException() {
        return false;
    }

    public boolean enableUTSkipPage() {
        return true;
    }

    /**
     * Runs only for pages with a track version other than 1. After 100 ms, if the page is still
     * attached and alive, a TrackerFrameLayout that is the first child of the content root
     * receives a window focus change carrying the focused view's focus state, or its own when
     * nothing has focus.
     */
    private void postDelayTrackFrame() {
        if (isTrackVersion1(getPageInfo())) {
            return;
        }

        View contentParent = null;
        try {
            contentParent = findViewById(android.R.id.content);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
        }

        if (!(contentParent instanceof ViewGroup)) {
            return;
        }

        final ViewGroup contentParentTemp = (ViewGroup)contentParent;
        contentParentTemp.postDelayed(new Runnable() {
            @Override
            public void run() {
                // pass the current focus state to the TrackerFrameLayout
                if (!isAttachedToWindow() || isDestroyed()) {
                    return;
                }
                View contentChild = contentParentTemp.getChildAt(0);
                if (contentChild instanceof TrackerFrameLayout) {
                    TrackerFrameLayout trackerFrameLayout = (TrackerFrameLayout)contentChild;
                    View focusedView = getCurrentFocus();
                    if (focusedView == null) {
                        focusedView = trackerFrameLayout;
                    }
                    trackerFrameLayout.dispatchWindowFocusChanged(focusedView.hasFocus());
                }
            }
        }, 100);
    }

    /**
     * Sends a PageVisitTracking custom event on "Page_" plus the page name, or the simple class
     * name when the name is blank, with the enter params.
     */
    public void trackVisitUse19999() {
        PageTrackInfo pageTrackInfo = getPageInfo();
        String pageVisitName = pageTrackInfo != null ? pageTrackInfo.getPageName() : null;
        if (pageVisitName == null || pageVisitName.trim().length() == 0) {
            pageVisitName = getClass().getSimpleName();
        }
        BusinessTrackInterface trackInterface = BusinessTrackInterface.getInstance();
        if (trackInterface != null) {
            trackInterface.onCustomEvent("Page_" + pageVisitName, "PageVisitTracking", getAnalyticsTrackPageEnterParams());
        }
    }

    /**
     * Default ties the visit event to non-analytics pages, so each page gets either
     * PageTrackViewModel tracking or this event.
     */
    public boolean enableTrackVisitUse19999() {
        return !isAnalyticsPage();
    }

    /**
     * 地址路由自动EnterPage
     * @return 默认为空,不传递额外参数
     */
    @NonNull
    public TrackMap getAnalyticsTrackPageEnterParams(){
        return new TrackMap();
    }

    /**
     * Skipped when there is no page container; the view fills it in both directions.
     */
    public void addOurContentView(View view) {
        if (view == null || mContentView == null) {
            return;
        }
        addOurContentView(view, new ViewGroup.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces the view's layout params and appends it as the last child of mContentView.
     */
    public void addOurContentView(View refreshView, ViewGroup.LayoutParams layoutParams) {
        if (refreshView == null || mContentView == null) {
            return;
        }
        refreshView.setLayoutParams(layoutParams);
        mContentView.addView(refreshView);
    }

    /**
     * The broadcast wrappers below catch RuntimeException and pass it to
     * ApplicationUtil.ignoreRuntimeException.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        try {
            super.sendBroadcast(intent);
        } catch (RuntimeException e) {
            //coverity[swallowed_exception]
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void sendBroadcast(Intent intent, String receiverPermission) {
        try {
            super.sendBroadcast(intent, receiverPermission);
        } catch (RuntimeException e) {
            //coverity[swallowed_exception]
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        try {
            super.sendBroadcastAsUser(intent, user);
        } catch (RuntimeException e) {
            //coverity[swallowed_exception]
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    @SuppressLint("MissingPermission")
    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission) {
        try {
            super.sendBroadcastAsUser(intent, user, receiverPermission);
        } catch (RuntimeException e) {
            //coverity[swallowed_exception]
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        try {
            super.sendOrderedBroadcast(intent, receiverPermission);
        } catch (RuntimeException e) {
            //coverity[swallowed_exception]
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        try {
            super.sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
        } catch (RuntimeException e) {
            //coverity[swallowed_exception]
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    /**
     * On API 33 and later with a target of 33 or more, a receiver registered without flags is
     * registered as not exported; errors yield a null result after the helper runs.
     */
    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        Intent res = null;
        try {
            if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(getApplication())) {
                res = super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                res = super.registerReceiver(receiver, filter);
            }
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
        return res;
    }

    @SuppressLint({"UnspecifiedRegisterReceiverFlag", "WrongConstant"})
    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, int flags) {
        Intent res = null;
        try {
            if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(getApplication())) {
                // 未指定导出标志时默认按不导出注册
                if ((flags & Context.RECEIVER_EXPORTED) != 0 || (flags & Context.RECEIVER_NOT_EXPORTED) != 0) {
                    res = super.registerReceiver(receiver, filter, flags);
                } else {
                    // Example: flags 0 registers with RECEIVER_NOT_EXPORTED, while flags already
                    // holding either export flag pass unchanged.
                    res = super.registerReceiver(receiver, filter, flags | Context.RECEIVER_NOT_EXPORTED);
                }
            } else {
                res = super.registerReceiver(receiver, filter, flags);
            }
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
        return res;
    }

    /**
     * The caller picks export on API 33 and later with a matching target; elsewhere the flag is
     * not used. Unlike the overrides above, errors from registration propagate.
     */
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, boolean export) {
        Intent res;
        if (AppVersionUtil.isAtLeastT() && AppVersionUtil.isTargetSdkAtLeastT(getApplication())) {
            res = super.registerReceiver(receiver, filter, export ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
        } else {
            res = super.registerReceiver(receiver, filter);
        }
        return res;
    }

    /**
     * A null receiver is ignored; other errors from unregistering go to
     * ApplicationUtil.ignoreRuntimeException.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            super.unregisterReceiver(receiver);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    /**
     * Returns false when binding throws.
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        boolean res = false;
        try {
            res = super.bindService(service, conn, flags);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
        return res;
    }

    /**
     * A null connection is ignored.
     */
    @Override
    public void unbindService(ServiceConnection conn) {
        if (conn == null) {
            return;
        }

        try {
            super.unbindService(conn);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    /**
     * Returns null when starting the service throws.
     */
    @Override
    public ComponentName startService(Intent service) {
        ComponentName componentName = null;
        try {
            componentName = super.startService(service);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
        return componentName;
    }

    /**
     * Errors from starting activities go to ApplicationUtil.ignoreRuntimeException here and in the
     * overloads below.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        try {
            super.startActivity(intent, options);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    /**
     * The route monitor sees each intent before it is started.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        try {
            RouteMonitorManager.getInstance().monitor(intent);
            super.startActivityForResult(intent, requestCode, options);
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }


    /**
     * The saved language is applied to both the activity and the application context only when the
     * server supports its locale; otherwise nothing changes.
     */
    public void onLanguageSwitchNotify() {
        LanguageInterface languageInterface = LanguageInterface.getInstance();
        LanguageSetModel setModel = languageInterface.getAppLanguageSetting();
        if (languageInterface.ifLanguageCanBeServerSupport(setModel.getLocale(), this)) {
            languageInterface.setAppLanguage(this, setModel, "baseActivity");
            languageInterface.setAppLanguage(getApplicationContext(), setModel, "baseApplication");
        }
    }

    /**
     * Screen size data is reset and the screen type re-read from resources before the language is
     * re-applied and the orientation hook is called.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ScreenSizeUtil.resetScreenSizeHolder();
        ScreenSizeUtil.setScreenTypeByStr(getString(R.string.screenType));
        onLanguageSwitchNotify();
        onConfigurationChangedAction(newConfig.orientation);
    }

    /**
     * Told after a configuration change, with the new orientation, e.g.
     * Configuration.ORIENTATION_LANDSCAPE; pages that lay out again on rotation override it.
     */
    protected void onConfigurationChangedAction(int newOrientation) {
    }

    public boolean enableCheckAndSetActivityLanguage() {
        return true;
    }

    /**
     * Runs only for app type 1 when enabled; fromAttachBaseContext tells LocaleUtil whether the
     * call came from attachBaseContext or onCreate.
     */
    private final void checkAndSetActivityLanguageCorrectly(final String reason, final boolean fromAttachBaseContext) {
        if (!enableCheckAndSetActivityLanguage()) {
            return;
        }
        if (SourcingBase.getInstance().getRuntimeContext().getAppType() == 1) {
            Resources resources = getResources();
            LocaleUtil.checkAndSetResourcesLanguage(this.getClass().getSimpleName(), resources, reason, fromAttachBaseContext);
        }
    }

    /**
     * Acts only on API 34 with app type 1; the light navigation bar is set 200 ms later on the
     * main thread, and skipped if the activity has started finishing or was destroyed meanwhile.
     */
    public static void compatLightNavigationBarFor34(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // 34
            return;
        }
        if (SourcingBase.getInstance().getRuntimeContext().getAppType() != 1) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (activity.getWindow() != null) {
                EdgeToEdgeUtils.setLightNavigationBar(activity.getWindow(), true);
            }
        }, 200);
    }

    /**
     * The context argument is not used; the hook state lives in this page.
     */
    @Override
    public boolean getEnableHookNativeBack(Context context) {
        return mEnableHookNativeBack;
    }

    /**
     * Stores the flag and updates the callback if it exists.
     */
    @Override
    public void setEnableHookNativeBack(Context context, boolean enable) {
        updateBackHookEnabled(enable);
    }

    @Override
    public void doInterceptBackPressed(Context context) {
        IContainerNavigatorBase.interceptBackPressed(this, context);
    }

    @TargetApi(Build.VERSION_CODES.O)
    public void disableAutofill() {
        WindowUtil.disableAutofill(getWindow());
    }

    /**
     * 页面埋点信息, 未设置时使用默认构造
     */
    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily with an empty name, so callers never receive null, even after
        // setPageInfo(null).
        if (this.mPageTrackInfo == null) {
            this.mPageTrackInfo = new PageTrackInfo("");
        }
        return this.mPageTrackInfo;
    }

    /**
     * The page info is read in onCreate for the tracking ViewModel, so setting it later does not
     * change what was passed there.
     */
    public void setPageInfo(PageTrackInfo pageTrackInfo) {
        this.mPageTrackInfo = pageTrackInfo;
    }

    @Override
    public boolean isAnalyticsPage() {
        return isParentPageAnalyticsWork();
    }

    @Deprecated
    public boolean isParentPageAnalyticsWork() {
        return true;
    }

    /**
     * Default does nothing; it is called on finish below API 36 and on system back from API 36.
     */
    public void onBackTrackEvent() {
        //do nothing
    }

    @RequiresApi(api = 36)
    private void registerBackTrackObserver() {
        // Kept in a field so onDestroy can unregister the same callback.
        mBackTrackObserver = this::onBackTrackEvent;
        // observe system back navigation only
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(-2, mBackTrackObserver);
    }

    private void registerBackPressedCallbacks() {
        if (Build.VERSION.SDK_INT >= 36) {
            registerBackTrackObserver();
        }
        // Created with the current hook flag. If interception throws, the callback turns itself
        // off, lets the dispatcher perform the normal back, then restores the flag.
        mHookBackCallback = new OnBackPressedCallback(mEnableHookNativeBack) {
            @Override
            public void handleOnBackPressed() {
                try {
                    doInterceptBackPressed(ParentBaseActivity.this);
                } catch (Exception e) {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(mEnableHookNativeBack);
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, mHookBackCallback);
    }

    /**
     * Can be called before onCreate; the stored flag is used when the callback is created.
     */
    public void updateBackHookEnabled(boolean enableHookNativeBack) {
        mEnableHookNativeBack = enableHookNativeBack;
        if (mHookBackCallback != null) {
            mHookBackCallback.setEnabled(mEnableHookNativeBack);
        }
    }

    /**
     * The dispatcher runs the most recently added enabled callback first, so a callback added here
     * takes precedence over the hook callback while both are enabled.
     */
    public void addBackPressedCallback(@NonNull OnBackPressedCallback onBackPressedCallback) {
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * A bundle whose class loader is unset or is Bundle's own loader gets this activity's loader,
     * so app Parcelables can be read; any error here is ignored. A BadParcelableException while
     * restoring finishes the page.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            SourcingBase.getInstance().getClass().getClassLoader();
            if (savedInstanceState != null) {
                ClassLoader bundleClassLoader = savedInstanceState.getClassLoader();
                if (bundleClassLoader == null || Bundle.class.getClassLoader() == bundleClassLoader) {
                    savedInstanceState.setClassLoader(getClassLoader());
                }
            }
        } catch (Throwable ex) {
            // ignore
        }

        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (BadParcelableException e) {
            finish();
        }
    }

    /**
     * Errors from saving are ignored. When isNeedHandleTransactionTooLargeException is true, the
     * bundle is written to a Parcel to measure its byte size.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            //coverity[swallowed_exception]
        }

        if (isNeedHandleTransactionTooLargeException() && outState != null) {
            int saveStateSize = -1;
            Parcel saveStateParcel = null;
            try {
                // The parcel is recycled and nulled right after marshalling, so finally recycles
                // it only when an error came earlier.
                saveStateParcel = Parcel.obtain();
                saveStateParcel.writeValue(outState);
                byte[] marshallData = saveStateParcel.marshall();
                saveStateParcel.recycle();
                saveStateParcel = null;
                if (marshallData != null) {
                    saveStateSize = marshallData.length;
                }
            }  catch (Throwable throwable) {
                //coverity[swallowed_exception]
            } finally {
                if (saveStateParcel != null) {
                    try {
                        saveStateParcel.recycle();
                    } catch (Throwable throwable) {
                    }
                }
            }
            // drop state that could not be measured or is too large to save
            if (saveStateSize == -1 || saveStateSize > 300 * 1024) {
                // Limit is 300 * 1024 = 307200 bytes: a 400 KB state is dropped, a 200 KB one
                // kept; a size of -1 means measuring failed.
                outState.clear();
            }
        }
    }

    /**
     * NullPointerException or IndexOutOfBoundsException from touch handling go to
     * ApplicationUtil.ignoreRuntimeException and the event is reported as not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = false;
        try {
            onTouchEvent = super.onTouchEvent(event);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
        return onTouchEvent;
    }

    /**
     * Takes the overlay theme from module options by default, and the non-overlay theme when
     * isNeedWindowActionModeOverlay returns false.
     */
    public int getActivityCurrentTheme() {
        SupportModuleOptions moduleOptions = SupportManager.getSupportModuleOptions();
        return isNeedWindowActionModeOverlay() ?
            moduleOptions.getCurrentTheme() : moduleOptions.getCurrentThemeOverlayFalse();
    }

    /**
     * @return 是否使用ActionMode overlay的主题
     */
    public boolean isNeedWindowActionModeOverlay() {
        return true;
    }

    /**
     * Null counts as version 1, so both the skip call and the delayed focus task treat a page with
     * no info as version 1.
     */
    public boolean isTrackVersion1(TrackPageInfo pageInfo) {
        return pageInfo == null || pageInfo.getVersion() == 1;
    }

    @Deprecated
    public boolean startExpoTrack() {
        return BusinessTrackInterface.getInstance().startExpoTrack(this);
    }

    public boolean stopExpoTrack() {
        return BusinessTrackInterface.getInstance().stopExpoTrack(this);
    }

    public boolean isCheckUpdate() {
        return true;
    }

    public boolean isNeedChangeWindowSoftInputMode() {
        return true;
    }

    /**
     * Default tint for the loading spinner.
     */
    public int getThemeColor() {
        return ContextCompat.getColor(this, R.color.colorPrimary);
    }

}
