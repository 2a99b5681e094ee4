/*
 * Base fragment that adds shared page behavior on top of UTBaseFragment: optional page-load timing
 * through a PageResponse built on attach and released on destroy, a reusable loading dialog, an
 * inflate-once no-network view and empty-data view, toasts and snackbars, and a runtime-permission
 * flow. The permission flow runs from checkPermissionForWindow through requestPermissions to
 * onRequestPermissionsResult. When the user is sent to the app's system settings from the
 * rationale dialog or the snackbar, the flow continues in onActivityResult. mPermissionListener,
 * mPermissionActivityResult and the two media flags carry state between those steps. The
 * AppBarLayout offset listener is added in onResume and removed in onPause, so pull-to-refresh can
 * follow the bar's offset only while the page is resumed.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.SupportManager;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.performance.pageload.PageResponse;
import android.alibaba.support.permission.RequestPermissionTip;
import android.alibaba.support.permission.targetsdk.PermissionUtil;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nirvana.core.bus.route.ObservableBefore;
import android.nirvana.core.bus.route.ObservableBeforeResponse;
import android.nirvana.core.bus.route.Router;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment 基类，主要扩展：
 * <ul>
 *     <li>
 *         网络状态检测
 *     </li>
 *     <li>
 *         数据未加载转圈
 *     </li>
 *     <li>
 *         列表数据为空显示
 *     </li>
 * </ul>
 */
public class ParentBaseFragment extends UTBaseFragment implements AppBarLayout.OnOffsetChangedListener{
    /**
     * Set true only when the no-network view has just been shown. Each displayNetworkUnavailable
     * call resets it first, and onCallRefreshAction clears it, so it reflects the latest attempt.
     */
    protected boolean isNetworkDisplayed = false;
    /**
     * 权限申请弹窗
     */
    ConfirmDialog mDialogPermission;
    /**
     * 权限申请码
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;
    /**
     * 授权页面需在onActivityResult中释放结果
     */
    private String[] mPermissionActivityResult;
    /**
     * 权限申请回调
     */
    private OnPermissionResultListener mPermissionListener;
    /**
     * 加载进度对话框
     */
    protected Dialog mDialog;
    /**
     * 无网络水印
     */
    protected View mViewNetworkUnavailable, mButtonNetworkRefresh;
    /**
     * Empty-data view, inflated and added to a container once by displayDataEmpty; later calls
     * only toggle its visibility.
     */
    private View mViewDataEmpty;
    /**
     * 偏移变化时用于控制下拉刷新是否可用
     */
    protected AppBarLayout mAppBarLayout = null;
    // 页面加载时间的具体获取类
    private PageResponse mPageResponse = null;
    // 是否包含HOST(Activity或Fragment)创建时间
    private boolean includeHostLoadReadyTime = true;
    /**
     * 申请权限的前置提醒逻辑
     */
    private RequestPermissionTip mRequestPermissionTip = null;
    /**
     * 期望获取读取相册的权限
     */
    private boolean mIsReadMorePhoto = false;
    /**
     * 申请的权限全部为媒体权限，且包含用户选择的部分访问权限
     */
    private boolean mIsAllMediaPermissionWithVisualUserSelected = false;

    /**
     * 页面是否采集PageLoad
     *
     * @return 默认是false  子类可重写改变值
     */
    public boolean isGatheringPageResponseData() {
        // Off by default. A subclass must return true for notifyPageResponseLoadStart to build
        // mPageResponse; otherwise the other PageResponse helpers do nothing because mPageResponse
        // stays null, and getPageLoadTimeAsContentHost returns 0.
        return false;
    }
    /**
     * 页面加载开始，PageResponse 只会被初始化一次
     */
    private final void notifyPageResponseLoadStart() {
        if (!isGatheringPageResponseData()) {
            return;
        }
        // In AndroidX, onAttach(Context) also invokes onAttach(Activity) when there is a host
        // activity, so this can run twice per attach; the null check keeps a single PageResponse
        // until notifyPageResponseDestroyed clears it.
        if (mPageResponse == null) {
            String pageName = getPageResponseLoadName();
            String displayLabel = getPageResponseLoadDisplayLabel();// 扩展名可为空
            String defaultPageName = getClass().getSimpleName();// 默认名
            // getPageResponseLoadName already falls back to the class name, but an override may
            // return an empty string, so the simple class name is applied here as well; it is also
            // always passed as the default name.
            mPageResponse = PageResponse.buildPagResponse(TextUtils.isEmpty(pageName) ? defaultPageName : pageName,
                    defaultPageName, displayLabel);
            mPageResponse.onPageLoadStart();
            
            // When host timing is on and the host is one of the base Activity or Fragment types,
            // its class name and its own host-ready time are attached to this page's timing. Any
            // failure in this block is swallowed, so it does not interrupt onAttach.
            try {
                if (includeHostLoadReadyTime()) {
                    Object loadPage = getHost();
                    if (loadPage instanceof ParentBaseActivity) {
                        ParentBaseActivity baseActivity = (ParentBaseActivity) loadPage;
                        mPageResponse.setPageHost(baseActivity.getClass().getSimpleName(), baseActivity.getPageLoadTimeAsContentHost());
                    } else if (loadPage instanceof ParentBaseFragment) {
                        ParentBaseFragment baseFragment = (ParentBaseFragment) loadPage;
                        mPageResponse.setPageHost(baseFragment.getClass().getSimpleName(), baseFragment.getPageLoadTimeAsContentHost());
                    }
                }
            } catch (Throwable e) {
                // 忽略宿主加载时间获取异常
            }
        }
    }

    public final void notifyPageResponseLoadFinished() {
    }

    public final long getPageLoadTimeAsContentHost() {
        // Lets fragments nested in this one read its host-ready time; returns 0 when no
        // PageResponse exists, as when gathering is off or after destroy.
        return mPageResponse != null ? mPageResponse.getHostReadyTime() : 0;
    }

    private final void notifyPageResponseDestroyed() {
        if (!isGatheringPageResponseData()) {
            return;
        }
        // The field is cleared after onPageDestroyed, so a later attach of the same instance
        // starts a new PageResponse.
        if (mPageResponse != null) {
            mPageResponse.onPageDestroyed();
        }
        mPageResponse = null;
    }

    @Deprecated
    public void reportFullyDisplayed() {
    }

    public final void notifyPageResponseNetworkDataLoadStart() {
        // No gathering check is needed here: mPageResponse is only built when gathering was on at
        // attach time.
        if (mPageResponse != null) {
            mPageResponse.onPageNetworkDataLoadStart();
        }
    }

    public final void notifyPageResponseNetworkDataLoadFinished(boolean success) {
        if (mPageResponse != null) {
            mPageResponse.onPageNetworkDataLoadFinished(success);
        }
    }

    public final void addPageResponseExtraData(String name, String data) {
        if (!isGatheringPageResponseData()) {
            return;
        }
        if (mPageResponse != null) {
            mPageResponse.addExtraPageData(name, data);
        }
    }

    public final void notifyPageLoadNestContentAndStopSelfStat() {
        if (mPageResponse != null) {
            mPageResponse.onPageLoadNestContentAndStopSelfStat();
        }
    }

    public String getPageResponseLoadDisplayLabel() {
        return null;
    }

    /**
     * 页面加载名称，默认取页面埋点名，为空时取类名
     * @return 页面加载名称
     */
    public String getPageResponseLoadName() {
        PageTrackInfo info = getPageInfo();
        String name = null;
        if (info != null) {
            name = info.getPageName();
        }
        // A name made only of spaces counts as empty; for example, a track page name of "  "
        // yields the simple class name.
        return name == null || name.trim().length() == 0 ? getClass().getSimpleName() : name;
    }

    /** 页面是否采集HOST(Activity或Fragment)创建时间 默认采集 */
    public boolean includeHostLoadReadyTime() {
        return includeHostLoadReadyTime;
    }

    /** 页面是否采集HOST(Activity或Fragment)创建时间 默认采集 (注意:需要在数据收集前调用)*/
    public void setIncludeHostLoadReadyTimeFlag(boolean includeHostLoadReadyTime) {
        // Read only in notifyPageResponseLoadStart, which runs from onAttach and only while no
        // PageResponse exists, so set it before the fragment is attached.
        this.includeHostLoadReadyTime = includeHostLoadReadyTime;
    }

    /**
     * 页面是否需要显示网络异常提示，默认为false
     *
     * @return boolean
     */
    public boolean isNeedDisplayNetworkUnavailable() {
        return false;
    }

    /**
     * 网络是否正常
     *
     * @return 是否检测到网络异常
     */
    public boolean isNetworkConnected() {
        if(!isActivityAvaiable()) {
            return false;
        }
        return NetworkUtil.isNetworkConnected();
    }

    /**
     * 显示加载进度对话框
     *
     * @param message 消息
     * @param cancelable 点击空白处能否消失
     */
    public void showLoadingControl(String message, boolean cancelable) {
        if(!isActivityAvaiable()) {
            return;
        }
        // The dialog is built once and reused. The cancelable flag and cancel listener are applied
        // only at creation, so later calls keep the first cancelable value until dismissDialog
        // nulls mDialog and the next call rebuilds it.
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.LoadingCustomDialog);
            mDialog.setContentView(R.layout.layout_dialog_loading);
            ProgressBar progressForever = (ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading);
            Drawable drawable = progressForever.getIndeterminateDrawable();
            // Tints the indeterminate spinner with the primary color; SRC_IN keeps the drawable's
            // shape and replaces its color.
            drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            mDialog.setCanceledOnTouchOutside(cancelable);
            mDialog.setOnCancelListener(dialog -> onDialogLoadingCancel());
        } else if (mDialog.isShowing()) {// 已经是显示状态了不需要立即显示
            return;
        }
        // Availability is checked again just before show. Any exception from show is swallowed,
        // which leaves mDialog built but not showing.
        if(!isActivityAvaiable()) {
            return;
        }
        try {
            mDialog.show();
        } catch (Throwable e) {
        }
    }

    /**
     * Loading 取消（点击空白处会回调）
     */
    public void onDialogLoadingCancel() {

    }

    /**
     * Loading框显示；点击空白处能否消失由 {@link #isCancelable()} 决定
     */
    public void showLoadingControl() {
        showLoadingControl(null, isCancelable());
    }

    /**
     * Whether the loading dialog of {@link #showLoadingControl()} closes on a tap outside it;
     * true unless a page says otherwise.
     */
    protected boolean isCancelable() {
        return true;
    }

    /** 隐藏加载提示对话框 */
    public void dismisLoadingControl() {
        if(!isActivityAvaiable()){
            return ;
        }
        // dismissDialog closes the permission rationale dialog as well as the loading dialog.
        dismissDialog();
    }

    /**
     * dismiss dialogLoading
     */
    private void dismissDialog() {
        // Both fields are nulled in finally even if dismiss throws, so the next showLoadingControl
        // or showPermissionRationaleDialog builds a fresh dialog.
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (mDialogPermission != null && mDialogPermission.isShowing()) {
                mDialogPermission.dismiss();
            }
        } catch (Exception e) {
            // 防止dialog销毁异常
        } finally {
            mDialog = null;
            mDialogPermission = null;
        }
    }

    /**
     * 返回按钮点击的事件处理
     *
     * @return true 己处理， fasle, 未处理
     */
    @Deprecated
    public boolean onBackPressed() {
        return false;
    }

    /**
     * 结束Activity
     */
    public void finishActivity() {
        // Skips an activity that is already finishing, so repeated calls do not finish it again.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Intent Scheme
     *
     * @return Intent Scheme
     */
    @Nullable
    public final String getRouterScheme() {
        // Returns the data URI string of the hosting activity's intent, or null when there is no
        // activity or intent; observeParallelData uses it as the router lookup key.
        return getActivity() != null && getActivity().getIntent() != null ? getActivity().getIntent().getDataString() : null;
    }

    /**
     * 关联 SD 仓储内的 Observable
     *
     * @param obName    Observable 名称
     * @param observer  Observer
     * @param <T>       对象
     * @return Observable 是否找到，并注册成功
     */
    public final <T> boolean observeParallelData(String obName, Observer<ObservableBeforeResponse<T>> observer) {
        String routerScheme = getRouterScheme();
        // Without a scheme there is nothing to look up, so false is returned and the observer is
        // not registered.
        if (TextUtils.isEmpty(routerScheme)) return false;
        ObservableBefore observable = Router.getInstance().findBeforeInstance(routerScheme, obName);
        if (null != observable) {
            // Bound to the view lifecycle, so delivery stops when the view is destroyed.
            // getViewLifecycleOwner throws while the fragment has no view, so call this only after
            // onCreateView has returned a view.
            observable.observer(getViewLifecycleOwner(), observer);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取 ToolBar
     * 请在 {@link ParentSecondaryActivity} 类型的 Activity 中调用
     *
     * @return ToolBar
     */
    public Toolbar getSupportToolbar() {
        Activity act = getActivity();
        // Only a ParentSecondaryActivity host exposes a toolbar here; any other host, or no host,
        // yields null.
        if (act instanceof ParentSecondaryActivity) {
            return ((ParentSecondaryActivity) act).getToolbar();
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 页面加载开始
        notifyPageResponseLoadStart();
    }

    @Override
    public void onAttach(Activity activity) {
        // The same load-start call as the Context overload; the null check inside keeps it from
        // starting a second timer.
        super.onAttach(activity);
        // 页面加载开始
        notifyPageResponseLoadStart();
    }

    /**
     * 显示无网络水印，父布局按 LinearLayout 处理
     *
     * @param view
     * @return 是否需要显示无网络
     */
    public boolean displayNetworkUnavailable(View view) {
        // Assumes one title bar and a LinearLayout parent.
        return displayNetworkUnavailable(view, 1);
    }

    /**
     * 显示无网络水印
     *
     * @param view
     * @param titleBarCount 标题栏数目
     * @return 是否需要显示无网络
     */
    public boolean displayNetworkUnavailable(View view, int titleBarCount) {
        return displayNetworkUnavailable(view, titleBarCount, LinearLayout.class);
    }

    /**
     * 显示无网络水印
     *
     * @param view 包含无网络 ViewStub 的布局
     * @param titleBarCount 标题栏数目
     * @param parentClass 父布局类型，用于生成对应的 LayoutParams
     * @return 是否需要显示无网络
     */
    public boolean displayNetworkUnavailable(View view, int titleBarCount, Class parentClass) {
        // Reset first, so a call that ends up not showing the view leaves the flag false.
        isNetworkDisplayed = false;
        // The view is shown only when the page opts in, the network is down, the activity is
        // available and a root view is given. Otherwise false is returned and nothing changes, so
        // a view shown earlier stays visible.
        if (isNeedDisplayNetworkUnavailable() && !isNetworkConnected() && isActivityAvaiable() && view != null) {
            // A ViewStub can be inflated only once, so the inflated view is cached and later calls
            // only make it visible. The metrics, titleBarCount and parentClass therefore matter
            // only on this first call.
            if (mViewNetworkUnavailable == null) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // 屏幕高度减去标题栏高度
                int height = metrics.heightPixels - getResources().getDimensionPixelSize(R.dimen.dimen_title_height) * titleBarCount;
                ViewStub viewStub = (ViewStub) view.findViewById(R.id.id_view_stub_network_unavailable_display);
                if (viewStub == null) {
                    // A layout without the stub cannot show the view, so false is returned and the
                    // flag stays false.
                    return false;
                }
                mViewNetworkUnavailable = viewStub.inflate();
                mButtonNetworkRefresh = mViewNetworkUnavailable.findViewById(R.id.id_refresh_network_unavailable_tips);
                // While still offline, the click only shows a toast and the view stays. Once
                // online, the button is disabled to block repeated taps until
                // dismissNetworkUnavailable re-enables it, so an onCallRefreshAction override that
                // skips super leaves the button disabled.
                mButtonNetworkRefresh.setOnClickListener(v -> {
                    if (!isNetworkConnected()) {
                        showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
                        return;
                    }
                    mButtonNetworkRefresh.setEnabled(false);
                    onCallRefreshAction();
                });
                ImageView imageTips = (ImageView) mViewNetworkUnavailable.findViewById(R.id.id_img_network_unavailable_tips);
                if (imageTips != null) {
                    // Low-level devices skip the illustration and release its drawable; a failure
                    // loading the drawable also just hides the image.
                    if (NirvanaDevice.isLowLevelDevice()) {
                        imageTips.setVisibility(View.GONE);
                        imageTips.setImageDrawable(null);
                    } else {
                        imageTips.setVisibility(View.VISIBLE);
                        try {
                            imageTips.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_network_unavailable));
                        } catch (Throwable e) {
                            imageTips.setVisibility(View.GONE);
                        }
                    }
                }
                // isAssignableFrom asks whether the given class is that layout or one of its
                // superclasses, so ViewGroup.class matches the RelativeLayout branch first. Null
                // and unrelated classes fall back to LinearLayout params.
                if (parentClass == null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    mViewNetworkUnavailable.setLayoutParams(params);
                } else if (parentClass.isAssignableFrom(RelativeLayout.class)) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    mViewNetworkUnavailable.setLayoutParams(params);
                } else if (parentClass.isAssignableFrom(LinearLayout.class)) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    mViewNetworkUnavailable.setLayoutParams(params);
                } else if (parentClass.isAssignableFrom(CoordinatorLayout.class)) {
                    CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    mViewNetworkUnavailable.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    mViewNetworkUnavailable.setLayoutParams(params);
                }
            }
            if (mViewNetworkUnavailable != null) {
                mViewNetworkUnavailable.setVisibility(View.VISIBLE);
                // Marks the page as finished loading for APM, with the no-network view as the
                // content that was shown.
                ApmViewUtil.notifyPageFinishesLoading(mViewNetworkUnavailable);
            }
            isNetworkDisplayed = true;
            return true;
        }
        return false;
    }

    /**
     * call refresh action
     */
    public void onCallRefreshAction() {
        // Runs from the refresh button once the network is back; it hides the view, re-enables the
        // button and clears the flag.
        dismissNetworkUnavailable();
        isNetworkDisplayed = false;
    }

    /**
     * 隐藏无网络
     */
    public void dismissNetworkUnavailable() {
        // Acts only while the view is visible; the button is re-enabled here because the refresh
        // click disabled it.
        if (mViewNetworkUnavailable != null && mViewNetworkUnavailable.getVisibility() == View.VISIBLE) {
            mButtonNetworkRefresh.setEnabled(true);
            mViewNetworkUnavailable.setVisibility(View.GONE);
        }
    }

    /**
     * 返回 SwipeRefreshLayout
     *
     * @return SwipeRefreshLayout
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    /**
     * For not flash when offset changed scrolling
     *
     * @param appBarLayout
     * @param verticalOffset
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (getSwipeRefreshLayout() != null) {
            // Pull-to-refresh is allowed only while the app bar is fully expanded. For example, an
            // offset of -120 during collapse disables it, and a return to 0 enables it again.
            // getSwipeRefreshLayout returns null unless overridden, and then nothing happens.
            getSwipeRefreshLayout().setEnabled(verticalOffset == 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and removed in onPause, so the bar must be set through
        // setAppBarLayout before onResume to be registered on this resume.
        if (getAppBarLayout() != null) {
            getAppBarLayout().addOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getAppBarLayout() != null) {
            getAppBarLayout().removeOnOffsetChangedListener(this);
        }
    }

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
    }

    /**
     * 检查并申请权限
     * @param permissions
     * @return
     */
    public boolean checkPermission(OnPermissionResultListener listener, String... permissions) {
       // Delegates with no window and with isReadMediaPhoto false.
       return checkPermissionForWindow(null, listener, permissions);
    }

    /**
     * checkPermissionForWindow
     * @param window 动态添加弹窗的window
     * @param listener
     * @param permissions
     * @return
     */
    public boolean checkPermissionForWindow(Window window, OnPermissionResultListener listener, String... permissions) {
        return checkPermissionForWindow(window, listener, false, permissions);
    }

    /**
     * 支持申请前置提醒
     * @param window
     * @param listener
     * @param isReadMediaPhoto 是否为读取相册权限要求
     * @param permissions
     * @return
     */
    public boolean checkPermissionForWindow(Window window, OnPermissionResultListener listener, boolean isReadMediaPhoto, String... permissions) {
        // Returns false without calling the listener when the activity is unavailable. Past this
        // point the listener is called directly, so it must not be null.
        if (!isActivityAvaiable()) {
            return false;
        }
        mPermissionListener = listener;
        mIsReadMorePhoto = isReadMediaPhoto;
        // An empty request counts as a failure: onFailed receives the empty array and false is
        // returned.
        if (permissions.length == 0) {
            listener.onFailed(permissions);
            return false;
        }
        // Collects only permissions not yet granted. For example, a request for camera, microphone
        // and storage with camera already granted asks only for the other two.
        List<String> deniedPermission = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermission.add(permission);
            }
        }
        /**
         * deniedPermission为空，则直接回调成功
         */
        if (permissions.length != 0 && deniedPermission.isEmpty()) {
            listener.onSucceed(permissions);
            return true;
        } else {
            String[] unGranted = new String[deniedPermission.size()];
            unGranted = deniedPermission.toArray(unGranted);

            // Computed on the denied subset only; onRequestPermissionsResult uses it to decide
            // media requests differently.
            mIsAllMediaPermissionWithVisualUserSelected = PermissionUtil.checkPermissionsAllMedias(unGranted)
                    && PermissionUtil.hasMediaVisualUserSelectedPermission(unGranted);

            // Any previous tip from this fragment is hidden before a new one is built.
            if(mRequestPermissionTip != null) {
                mRequestPermissionTip.hide();
            }
            mRequestPermissionTip = new RequestPermissionTip(getContext());
            // The stored listener is the tip's wrapper, not the caller's listener, so results
            // delivered in onRequestPermissionsResult or onActivityResult go through the tip.
            mPermissionListener = mRequestPermissionTip.wrapPermissionResultListener(listener);
            if (window == null) {
                mRequestPermissionTip.build(getActivity(), unGranted);
            } else {
                mRequestPermissionTip.build(getActivity(), window, unGranted);
            }
            mRequestPermissionTip.start();

            // Requests only the denied permissions under the shared request code; the result
            // arrives later in onRequestPermissionsResult.
            requestPermissions(unGranted, REQUEST_CODE_ASK_PERMISSIONS);
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(!isActivityAvaiable()){
            return ;
        }
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (mPermissionListener != null) {
                    // Both flags start true only when results exist. An empty grant array, as with
                    // an interrupted request, leaves both false and ends in onFailed.
                    boolean isAllSuccess = grantResults.length > 0;
                    boolean isNotAskAgain = grantResults.length > 0;
                    int permSize = permissions.length;
                    // Example: grants [GRANTED, DENIED], where the second permission can no longer
                    // show a rationale, keep isNotAskAgain true, so the rationale dialog opens and
                    // onNotAskAgain fires. If it could still show a rationale, the loop breaks
                    // with isNotAskAgain false and onFailed fires.
                    for (int i = 0; i < permSize; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isAllSuccess = false;// 标志未成功

                            if (shouldShowRequestPermissionRationale(permissions[i])) {// 不是不再提示
                                isNotAskAgain = false;
                                break;
                            }
                        }
                    }
                    // When every denied permission was a media permission and the user-selected
                    // partial-access one was among them, and the caller did not ask for broader
                    // photo reading, the result of
                    // PermissionUtil.checkMediaPermissionGroupForAtLeastOneMatch replaces the
                    // loop's result in either direction.
                    if (!mIsReadMorePhoto && mIsAllMediaPermissionWithVisualUserSelected) {
                        isAllSuccess = PermissionUtil.checkMediaPermissionGroupForAtLeastOneMatch(getContext(), permissions);
                    }
                    if (isAllSuccess) {
                        mPermissionListener.onSucceed(permissions);
                    } else if (isNotAskAgain) {
                        // The dialog is shown before the listener hears onNotAskAgain; it shows
                        // nothing when none of the permissions qualify.
                        showPermissionRationaleDialog(permissions);
                        mPermissionListener.onNotAskAgain(permissions);
                    } else {
                        mPermissionListener.onFailed(permissions);
                    }
                }
                return;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only a return from the settings screen opened by the snackbar or the rationale
                // dialog sets mPermissionActivityResult. The settings result code is ignored, and
                // each permission is checked again.
                if (mPermissionListener != null && mPermissionActivityResult != null) {
                    boolean isAllSuccess = true;
                    for (String per : mPermissionActivityResult) {
                        if (ContextCompat.checkSelfPermission(getActivity(), per) != PackageManager.PERMISSION_GRANTED) {
                            isAllSuccess = false;
                            break;
                        }
                    }
                    if (isAllSuccess) {
                        mPermissionListener.onSucceed(mPermissionActivityResult);
                    } else {
                        mPermissionListener.onFailed(mPermissionActivityResult);
                    }
                    // Cleared so a later result with the same code does not repeat the callback.
                    mPermissionActivityResult = null;
                }
                return;
            default:
                break;
        }
    }

    /**
     * 由 Permission 相关操作调用，弹出引导框，告知用户跳转权限
     *
     * @param permissions 需要跳转设置权限的组
     */
    public void showPermissionDeniedSnackBar(final String... permissions) {
        // Nothing is shown without an available activity and a view to anchor the snackbar.
        if(!isActivityAvaiable() || getView() == null || getActivity() == null) {
            return;
        }
        // The list of still-denied permissions only decides whether to show; the snackbar text
        // itself is a fixed string.
        StringBuilder snackBarTextContent = new StringBuilder();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                snackBarTextContent.append(permission).append("\n");
            }
        }
        if (TextUtils.isEmpty(snackBarTextContent.toString())) {
            return;
        }
        String permissionSetting = getString(R.string.permission_enable_now);// 权限设置
        final Snackbar snackbar = Snackbar.make(getView(), getString(R.string.permission_denied_content), Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(getResources().getColor(R.color.orange));
        snackbar.show();
        // Tapping the action stores the permissions for onActivityResult and opens this app's
        // system settings page.
        snackbar.setAction(permissionSetting, (View view) -> {
            mPermissionActivityResult = permissions;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
            snackbar.dismiss();
        });
    }

    /**
     * 由 Permission 相关操作调用，弹出引导框，告知用户跳转权限
     *
     * @param permissions 需要跳转设置权限的组
     */
    public boolean showPermissionRationaleDialog(final String... permissions) {
        if(!isActivityAvaiable()){
            return false;
        }
        StringBuilder permissionForDisplay = new StringBuilder();
        for (String permission : permissions) {
            // Only permissions that are still denied and can no longer show a rationale (the user
            // chose not to be asked again) are listed, joined as "A, B". If none qualify, no
            // dialog is shown and the method returns false.
            if (!shouldShowRequestPermissionRationale(permission)) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    if (!TextUtils.isEmpty(permissionForDisplay)) {
                        permissionForDisplay.append(", ");
                    }
                    permissionForDisplay.append(PermissionHelper.getPermissionDisplayName(getActivity(), permission));
                }
            }
        }
        if (TextUtils.isEmpty(permissionForDisplay)) {
            return false;
        }
        // The placeholders are filled with the joined names, for example "Camera, Microphone", and
        // the two sentences are joined with ". ".
        String permissionContent = PermissionHelper.getPermissionRationaleContent().replace("{{permission}}", permissionForDisplay);
        String permissionContent2 = getString(R.string.permission_allow_content).replace("{1}", permissionForDisplay);
        StringBuilder content = new StringBuilder(permissionContent);
        content.append(". ").append(permissionContent2);
        // A rationale dialog that is still showing is dismissed and replaced, so only the newest
        // one stays on screen.
        if (mDialogPermission != null && mDialogPermission.isShowing()) {
            mDialogPermission.dismiss();
        }
        mDialogPermission = new ConfirmDialog(getContext());
        mDialogPermission.setCustomTitle(getString(R.string.permissions_dialog_title));
        mDialogPermission.setTextContent(content);
        mDialogPermission.setConfirmLabel(getString(R.string.ma_home_setting));
        mDialogPermission.setCancelLabel(getString(R.string.common_ok));
        // The negative button and cancel both report onFailed through whichever listener is stored
        // when the user acts, not the one stored when the dialog was built.
        mDialogPermission.setOnDialogClickListener((which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:// 取消
                    OnPermissionResultListener listener = mPermissionListener;
                    if (listener != null) {
                        listener.onFailed(permissions);
                    }
                    break;
                case DialogInterface.BUTTON_POSITIVE:// 跳转权限设置
                    // The positive button stores the permissions for onActivityResult. If settings
                    // cannot be opened, a toast is shown and no listener callback follows.
                    mPermissionActivityResult = permissions;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    try {
                        startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
                    } catch (Exception e) {
                        ToastUtil.showToastMessage(getContext(), R.string.severerror, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        });
        mDialogPermission.setOnCancelListener(dialog -> {
            OnPermissionResultListener listener = mPermissionListener;
            if (listener != null) {
                listener.onFailed(permissions);
            }
        });
        // true is returned once the dialog is built, even when this last check skips showing it.
        if (isActivityAvaiable()) {
            mDialogPermission.show();
        }
        return true;
    }

    /**
     * 页面数据空显示， 场景有限，若不适用请自行设计
     * @param container
     * @param contentLabel 图标下的显示标签
     * @param emptyLabelText 空数据说明
     */
    public boolean displayDataEmpty(@NonNull ViewGroup container, String contentLabel, String emptyLabelText) {
        return displayDataEmpty(container, R.drawable.ic_no_item, contentLabel, emptyLabelText);
    }

    /**
     * 页面数据空显示， 场景有限，若不适用请自行设计
     * @param container
     * @param imageContentRes 空显示图标
     * @param contentLabel 图标下的显示标签
     * @param emptyLabelText 空数据说明
     */
    public boolean displayDataEmpty(@NonNull ViewGroup container, @DrawableRes int imageContentRes, String contentLabel, String emptyLabelText) {
        // Despite @NonNull, a null container is checked and returns false.
        if (container == null) {
            return false;
        }
        // Built and added only on the first call. Later calls ignore the image, labels and
        // container they are given and only make the existing view visible.
        if (mViewDataEmpty == null) {
            mViewDataEmpty = LayoutInflater.from(getActivity()).inflate(R.layout.view_response_empty, null);
            TextView imageContentText = (TextView) mViewDataEmpty.findViewById(R.id.id_image_data_empty);
            TextView emptyLabelTextView = (TextView) mViewDataEmpty.findViewById(R.id.id_label_data_empty);
            imageContentText.setCompoundDrawablesWithIntrinsicBounds(0, imageContentRes, 0, 0);
            imageContentText.setText(contentLabel);
            emptyLabelTextView.setText(emptyLabelText);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(mViewDataEmpty, params);
        }
        if (mViewDataEmpty != null) {
            mViewDataEmpty.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * 隐藏数据空视图
     */
    public void dismissDataEmpty() {
        // Only hides the view; it stays attached to its container for the next displayDataEmpty
        // call.
        if (mViewDataEmpty != null) {
            if (mViewDataEmpty.getVisibility() != View.GONE) {
                mViewDataEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示一个短暂的提示
     * @param message
     * @param duration Toast.LENGTH_SHORT OR Toast.LENGTH_LONG
     */
    public void showToastMessage(String message, int duration) {
        if(!isActivityAvaiable()){
            return;
        }
        Activity activity = getActivity();
        if(activity == null && TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtil.showToastMessage(activity, message, duration);
    }

    public void showToastMessage(int messageRes, int duration) {
        // Unlike the String overload, this one does no availability check and passes getContext()
        // as it is.
        ToastUtil.showToastMessage(getContext(), messageRes, duration);
    }

    /**
     * show short content message
     * @param content  content.
     * @param duration  Snackbar.LENGTH_SHORT or Snackbar.LENGTH_LONG
     */
    public void showSnackBar(@NonNull String content, int duration) {
        // Empty content, or a missing view or activity, shows nothing.
        if(!isActivityAvaiable() || getView() == null) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }
        final Snackbar snackbar = Snackbar.make(getView(), content, duration);
        //for multi-lines show hack.
        ViewGroup snackbarLayout = (ViewGroup) snackbar.getView();
        int i = 0;
        TextView textView = null;
        View temp;
        // Scans only the snackbar's direct children and keeps the last TextView that is not a
        // Button, because Button extends TextView and the action would otherwise be picked. That
        // view is allowed up to three lines; text views nested deeper are not reached.
        while (i < snackbarLayout.getChildCount()) {
            temp = snackbarLayout.getChildAt(i);
            if (temp instanceof TextView && !(temp instanceof Button)) {
                textView = (TextView) temp;
            }
            i++;
        }
        if (textView != null) {
            textView.setMaxLines(3);
        }
        snackbar.show();
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // A new empty map on each call, so pages send no enter parameters unless they override
        // this.
        return new TrackMap();
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy. The leak helper then watches this
        // fragment, and page timing is released last.
        dismissDialog();
        super.onDestroy();
        LeakHelper leakHelper = SupportManager.getLeakHelper(getActivity());
        // The watch runs only when SupportManager returns a helper.
        if (leakHelper != null) leakHelper.watch(this);
        notifyPageResponseDestroyed();
    }
}
