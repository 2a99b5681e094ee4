/*
 * Base tab fragment that adds page-load timing, a loading dialog, toast and snackbar helpers,
 * placeholder views for no network and for empty data, runtime permission requests and a one-time
 * image guide. Timing starts in onAttach, which builds a PageResponse only when
 * isGatheringPageResponseData is true, continues through the public notify methods and ends in
 * onDestroy, which reports destruction and drops the record. Permission handling shares
 * mPermissionListener, mPermissionActivityResult and mDialogPermission across checkPermission,
 * onRequestPermissionsResult, the rationale dialog and onActivityResult, all keyed on one request
 * code. Most UI helpers first call isActivityAvaiable, so they do nothing once the host activity
 * is detached, finishing or destroyed.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.SupportManager;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.crash.LeakHelper;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.performance.pageload.PageResponse;
import android.alibaba.support.permission.RequestPermissionTip;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.support.util.ViewUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.nirvana.core.bus.route.ObservableBefore;
import android.nirvana.core.bus.route.ObservableBeforeResponse;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.cache.MemoryCache;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as an AppBarLayout offset listener only between onResume and onPause, so that
 * pull-to-refresh follows the app bar's collapse state while the fragment is in front.
 */
public class ParentBaseTabUTFragment extends BaseTabUTFragment implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Loading dialog, built lazily by showLoadingControl and reused; dismissDialog nulls it, so
     * the next show builds a fresh one.
     */
    protected Dialog mDialog;
    /** 是否显示了无网络状态 */
    protected boolean isNetworkDisplayed = false;
    /**
     * Set by subclasses through setAppBarLayout; while it is null, onResume and onPause skip
     * listener registration entirely.
     */
    protected AppBarLayout mAppBarLayout = null;

    /**
     * Returns an empty map, so no extra parameters are sent on page enter unless a subclass
     * overrides this.
     */
    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        return new TrackMap();
    }

    /**
     * Page-load timing record, non-null only from notifyPageResponseLoadStart until
     * notifyPageResponseDestroyed; every public notify method does nothing while it is null.
     */
    private PageResponse mPageResponse = null;
    // 是否计入宿主的加载就绪时间
    private boolean includeHostLoadReadyTime = true;

    /**
     * Builds the timing record at most once per attach cycle, because the null check makes a
     * second call, for example from the other onAttach overload, a no-op. When host time is
     * included, the enclosing ParentBaseActivity's or ParentBaseFragment's own host-ready time is
     * attached, and any other host type leaves the record without a host. Errors while reading the
     * host are swallowed, so timing setup cannot break attaching.
     */
    private void notifyPageResponseLoadStart() {
        if(!isGatheringPageResponseData()) {
            return;
        }
        if(mPageResponse == null) {
            String pageName = getPageResponseLoadName();
            String pageDisplayLabel = getPageResponseLoadDisplayLabel();
            // getPageResponseLoadName already falls back to the class name, but a subclass
            // override may still return an empty name.
            if(TextUtils.isEmpty(pageName)) {
                pageName = getClass().getSimpleName();
            }

            // 创建内容填充信息对象
            mPageResponse = PageResponse.buildPagResponse(pageName, getClass().getSimpleName(), pageDisplayLabel);
            mPageResponse.onPageLoadStart();
            // 设置内容填充宿主
            try {
                // Read here at attach time, so setIncludeHostLoadReadyTimeFlag must be called
                // before the fragment attaches for the flag to take effect.
                if(includeHostLoadReadyTime()) {
                    Object host = getHost();
                    if(host instanceof ParentBaseActivity) {
                        ParentBaseActivity hostActivity = (ParentBaseActivity) host;
                        mPageResponse.setPageHost(hostActivity.getClass().getSimpleName(),
                                hostActivity.getPageLoadTimeAsContentHost());
                    } else if(host instanceof ParentBaseFragment) {
                        ParentBaseFragment hostFragment = (ParentBaseFragment) host;
                        mPageResponse.setPageHost(hostFragment.getClass().getSimpleName(),
                                hostFragment.getPageLoadTimeAsContentHost());
                    }
                }
            } catch (Throwable error) {
                // do nothing
            }
        }
    }

    /**
     * Forwards the nested-content notification to the record; it does nothing before attach or
     * when gathering is off.
     */
    public final void notifyPageLoadNestContentAndStopSelfStat() {
        if(mPageResponse != null) {
            mPageResponse.onPageLoadNestContentAndStopSelfStat();
        }
    }

    /**
     * Exposes this record's host-ready time in the same form that notifyPageResponseLoadStart
     * reads from parent pages; returns 0 when no record exists.
     */
    public final long getPageLoadTimeAsContentHost() {
        return mPageResponse != null ? mPageResponse.getHostReadyTime() : 0;
    }

    /**
     * Called from onDestroy; clearing the field lets a later attach build a new record. The early
     * return when gathering is off skips both the destroy notification and the reset.
     */
    private void notifyPageResponseDestroyed() {
        if(!isGatheringPageResponseData()) {
            return;
        }
        if(mPageResponse != null) {
            // 通知销毁
            mPageResponse.onPageDestroyed();
        }
        mPageResponse = null;
    }

    /**
     * Marks the start of network loading on the record; pair it with
     * notifyPageResponseNetworkDataLoadFinished.
     */
    public final void notifyPageResponseNetworkDataLoadStart() {
        if(mPageResponse != null) {
            mPageResponse.onPageNetworkDataLoadStart();
        }
    }

    /**
     * isSuccessCode is forwarded unchanged as the outcome of the network load.
     */
    public final void notifyPageResponseNetworkDataLoadFinished(boolean isSuccessCode) {
        if(mPageResponse != null) {
            mPageResponse.onPageNetworkDataLoadFinished(isSuccessCode);
        }
    }

    @Deprecated
    public void reportFullyDisplayed() {}

    /**
     * Extra key-value pairs are dropped when gathering is off or before the record exists.
     */
    public final void addPageResponseExtraData(String key, String value) {
        if(!isGatheringPageResponseData()) {
            return;
        }
        if(mPageResponse != null) {
            mPageResponse.addExtraPageData(key, value);
        }
    }

    public boolean includeHostLoadReadyTime() {
        return includeHostLoadReadyTime;
    }

    /**
     * 设置是否使用宿主的启动时间
     * @param includeHostLoadReadyTime
     */
    public void setIncludeHostLoadReadyTimeFlag(boolean includeHostLoadReadyTime) {
        this.includeHostLoadReadyTime = includeHostLoadReadyTime;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        notifyPageResponseLoadStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        notifyPageResponseLoadStart();
    }

    /**
     * Returns false, so no timing record is ever created and all notify methods stay no-ops unless
     * a subclass overrides this to return true.
     */
    public boolean isGatheringPageResponseData() {
        return false;
    }

    /**
     * Prefers the page name from getPageInfo; a null or whitespace-only name falls back to the
     * runtime class's simple name, so a subclass named OrderFragment whose page info has the name
     * "  " yields "OrderFragment".
     */
    public String getPageResponseLoadName() {
        String pageName = null;
        PageTrackInfo pageTrackInfo = getPageInfo();
        if(pageTrackInfo != null) {
            pageName = pageTrackInfo.getPageName();
        }
        if(pageName == null || pageName.trim().length() == 0) {
            pageName = ParentBaseTabUTFragment.this.getClass().getSimpleName();
        }
        return pageName;
    }

    /**
     * Null by default; passed unchanged to PageResponse.buildPagResponse as the display label.
     */
    public String getPageResponseLoadDisplayLabel() {
        return null;
    }

    public final void notifyPageResponseLoadFinished() {
    }

    /**
     * 点击刷新按钮时触发的操作
     */
    public void onCallRefreshAction() {
        // The refresh button is disabled by its own click handler and is enabled again only in
        // dismissNetworkUnavailable, so an override that skips super leaves the button disabled.
        dismissNetworkUnavailable();
        isNetworkDisplayed = false;
    }

    public void onDialogLoadingCancel() {}

    /**
     * Only a ParentSecondaryActivity host supplies a toolbar; any other host, or a detached
     * fragment, gives null.
     */
    public Toolbar getSupportToolbar() {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof ParentSecondaryActivity) {
            ParentSecondaryActivity activity = (ParentSecondaryActivity) fragmentActivity;
            return activity.getToolbar();
        }
        return null;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
    }

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    /**
     * 提供SwipeRefreshLayout
     *
     * @return
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Null by default, which makes onOffsetChanged do nothing.
        return null;
    }

    /**
     * Destory方法
     * 此函数内仅添加必须的回收函数，避免内存泄露
     */
    @Override
    public void onDestroy() {
        // dismissDialog runs first, so both the loading and permission dialogs are closed and
        // their references dropped before the fragment is destroyed. Afterwards the leak helper,
        // when the support layer provides one for this activity, is asked to watch this fragment.
        dismissDialog();
        super.onDestroy();
        LeakHelper helper = SupportManager.getLeakHelper(getActivity());
        if(helper != null) {
            helper.watch(this);
        }

        // 释放响应为实现
        notifyPageResponseDestroyed();
    }

    /**
     * Skips the toast when the activity is detached, finishing or destroyed.
     */
    public void showToastMessage(String message, int duration) {
        if (!isActivityAvaiable()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null && TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtil.showToastMessage(activity, message, duration);
    }

    /**
     * Unlike the String overload, this one does not check the activity state before showing the
     * toast.
     */
    public void showToastMessage(int resId, int duration) {
        ToastUtil.showToastMessage(getContext(), resId, duration);
    }

    /**
     * Closes both the loading dialog and the permission dialog; the finally block nulls both even
     * when isShowing or dismiss throws, so later calls always start from fresh dialogs.
     */
    private void dismissDialog() {
        try {
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
            if (mDialogPermission != null) {
                if (mDialogPermission.isShowing()) {
                    mDialogPermission.dismiss();
                }
            }
        } catch (Exception e) {
            // nothing
        } finally {
            mDialog = null;
            mDialogPermission = null;
        }
    }

    /**
     * True only for an attached activity that is neither finishing nor destroyed; if isDestroyed
     * throws, the result rests on isFinishing alone.
     */
    public boolean isActivityAvaiable() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        try {
            return !activity.isFinishing() && !activity.isDestroyed();
        } catch (Exception e) {
            return !activity.isFinishing();
        }
    }

    /**
     * 当前页面是否需要显示网络不可用提示
     * @return
     */
    public boolean isNeedDisplayNetworkUnavailable() {
        // False by default, so displayNetworkUnavailable shows nothing unless a subclass opts in.
        return false;
    }

    /**
     * Reports disconnected while the activity is unavailable, so in that state the refresh
     * button's click handler shows the error toast instead of refreshing.
     */
    public boolean isNetworkConnected() {
        if (!isActivityAvaiable()) {
            return false;
        }
        return NetworkUtil.isNetworkConnected();
    }

    public void showLoadingControl() {
        // Shows the default loading dialog with no message, cancelable by touching outside.
        showLoadingControl(null, true);
    }

    /**
     * The dialog is built once and then reused, and a call while it is already showing returns
     * early. cancelable only sets cancel-on-outside-touch, and any cancel runs
     * onDialogLoadingCancel. Because the cancel flag is set only when the dialog is built, a later
     * call with a different value keeps the first one until dismissDialog clears the dialog.
     */
    public void showLoadingControl(String message, boolean cancelable) {
        if (!isActivityAvaiable()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new Dialog(getActivity(), R.style.LoadingCustomDialog);
            mDialog.setContentView(R.layout.layout_dialog_loading);

            // 新增如下语句，设置旋转图片的颜色
            ProgressBar progress = (ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading);
            progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

            mDialog.setCanceledOnTouchOutside(cancelable);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogLoadingCancel();
                }
            });
        } else if (mDialog.isShowing()) {
            return;
        }
        // The activity is checked again right before show, and any error from show is ignored.
        if (!isActivityAvaiable()) {
            return;
        }
        try {
            mDialog.show();
        } catch (Throwable e) {
            // nothing
        }
    }

    /**
     * Goes through dismissDialog, so the permission dialog is closed as well and both references
     * are cleared; nothing happens when the activity is unavailable.
     */
    public void dismisLoadingControl() {
        if (!isActivityAvaiable()) {
            return;
        }
        dismissDialog();
    }

    /**
     * Needs a live activity, an attached view and a non-empty message, otherwise it returns
     * without showing anything.
     */
    public void showSnackBar(@NonNull String message, int duration) {
        if (!isActivityAvaiable() || getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Snackbar snackbar = Snackbar.make(getView(), message, duration);
        TextView snackBarText = null;
        ViewGroup viewSnackBar = (ViewGroup) (snackbar.getView());
        // Takes the last child that is a TextView but not a Button, which skips the action button
        // because Button extends TextView, and lets that message span up to three lines.
        for (int index = 0; index < viewSnackBar.getChildCount(); index++) {
            View tempView = viewSnackBar.getChildAt(index);
            if (tempView instanceof TextView && !(tempView instanceof Button)) {
                snackBarText = (TextView) tempView;
            }
        }
        if (snackBarText != null) {
            snackBarText.setMaxLines(3);
        }
        snackbar.show();
    }

    /**
     * Finds an ObservableBefore registered with the Router under this activity's intent data
     * string and the given name, and observes it with the view lifecycle, so updates stop when the
     * view is destroyed. Returns false when there is no scheme or no match. getViewLifecycleOwner
     * throws when no view exists, so call this only between onCreateView and onDestroyView.
     */
    public final <T> boolean observeParallelData(String name, Observer<ObservableBeforeResponse<T>> observer) {
        String scheme = getRouterScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        ObservableBefore observableBefore = Router.getInstance().findBeforeInstance(scheme, name);
        if (observableBefore != null) {
            observableBefore.observer(getViewLifecycleOwner(), observer);
            return true;
        }
        return false;
    }

    /**
     * Uses the host intent's data string as the scheme; null when the fragment is detached, the
     * intent is missing or the intent carries no data.
     */
    @Nullable
    public final String getRouterScheme() {
        String routerScheme = null;
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null && fragmentActivity.getIntent() != null) {
            routerScheme = fragmentActivity.getIntent().getDataString();
        }
        return routerScheme;
    }

    /**
     * Does nothing when the fragment is detached or the activity is already finishing.
     */
    public void finishActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Returns false, leaving the back press unhandled unless a subclass overrides this.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Allows pull-to-refresh only when the app bar is fully expanded: an offset of 0 enables it,
     * while any non-zero offset, such as -40 during a collapse, disables it.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setEnabled(verticalOffset == 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so the bar stops calling this fragment while it is
        // paused; setAppBarLayout must run before onResume for registration to happen.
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

    /***
     ********************************************* 默认Load态 实现 ********************************
     */

    protected View mViewNetworkUnavailable;
    /**
     * The placeholder view is inflated from a ViewStub on the first qualifying
     * displayNetworkUnavailable and kept for reuse, together with its refresh button.
     */
    protected View mButtonNetworkRefresh;

    /**
     * Uses a height factor of 1 and LinearLayout parameters.
     */
    public boolean displayNetworkUnavailable(View root) {
        return displayNetworkUnavailable(root, 1);
    }

    public boolean displayNetworkUnavailable(View root, int heightMultiplyingFactor) {
        return displayNetworkUnavailable(root, heightMultiplyingFactor, LinearLayout.class);
    }

    /***
     *
     * @param view      view 根视图
     * @param heightMultiplyingFactor 减少的高度系数，内容高度 = 屏幕高度 - 标题栏高度 * 系数
     * @param layoutClass
     * @return
     */
    public boolean displayNetworkUnavailable(View view, int heightMultiplyingFactor, Class layoutClass) {
        // Resets the flag first, so any call that shows nothing leaves isNetworkDisplayed false.
        // The view is shown only when the subclass opts in, the network is down, the activity is
        // live and a root is given; otherwise the method returns false.
        isNetworkDisplayed = false;
        if (isNeedDisplayNetworkUnavailable() && !isNetworkConnected() && isActivityAvaiable() && view != null) {
            if (mViewNetworkUnavailable == null) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The height is the screen height minus the title bar height times the factor; for
                // example, a 1920px screen with a 144px title and a factor of 2 gives 1920 - 288 =
                // 1632.
                int height = dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.dimen_title_height) * heightMultiplyingFactor;
                ViewStub vs_networkUnavailable = view.findViewById(R.id.id_view_stub_network_unavailable_display);
                // Without the stub in the given root, nothing is inflated and false is returned,
                // so a later call can try again with another root.
                if (vs_networkUnavailable == null) {
                    return false;
                }

                // A ViewStub can be inflated only once, after which it leaves the hierarchy, so
                // the inflated view is cached in the field and later calls only make it visible
                // again.
                mViewNetworkUnavailable = vs_networkUnavailable.inflate();
                mButtonNetworkRefresh = mViewNetworkUnavailable.findViewById(R.id.id_refresh_network_unavailable_tips);
                mButtonNetworkRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While still offline, the click only shows an error toast. Otherwise the
                        // button is disabled to block repeated taps until
                        // dismissNetworkUnavailable enables it again.
                        if (!isNetworkConnected()) {
                            showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
                            return;
                        }
                        mButtonNetworkRefresh.setEnabled(false);
                        onCallRefreshAction();
                    }
                });

                ImageView iv_network_unavailable = mViewNetworkUnavailable.findViewById(R.id.id_img_network_unavailable_tips);
                if (iv_network_unavailable != null) {
                    // Low-level devices get no illustration; on other devices a failure loading
                    // the drawable hides the image instead of failing the placeholder.
                    if (NirvanaDevice.isLowLevelDevice()) {
                        iv_network_unavailable.setVisibility(View.GONE);
                        iv_network_unavailable.setImageDrawable(null);
                    } else {
                        iv_network_unavailable.setVisibility(View.VISIBLE);
                        try {
                            iv_network_unavailable.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_network_unavailable));
                        } catch (Throwable e) {
                            iv_network_unavailable.setVisibility(View.GONE);
                        }
                    }
                }

                // The parameter type follows layoutClass, and null or an unlisted class gets
                // LinearLayout parameters. Each check asks whether the listed layout is
                // layoutClass or a subclass of it, so passing a supertype such as ViewGroup.class
                // matches the RelativeLayout branch first.
                if (layoutClass == null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    mViewNetworkUnavailable.setLayoutParams(lp);
                } else if (layoutClass.isAssignableFrom(RelativeLayout.class)) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    mViewNetworkUnavailable.setLayoutParams(lp);
                } else if (layoutClass.isAssignableFrom(LinearLayout.class)) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    mViewNetworkUnavailable.setLayoutParams(lp);
                } else if (layoutClass.isAssignableFrom(CoordinatorLayout.class)) {
                    CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, height);
                    mViewNetworkUnavailable.setLayoutParams(lp);
                } else {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    mViewNetworkUnavailable.setLayoutParams(lp);
                }

            }
            // Runs on every qualifying call, including when the view already existed, and each
            // time notifies the APM helper that the page finished loading with this view.
            if (mViewNetworkUnavailable != null) {
                mViewNetworkUnavailable.setVisibility(View.VISIBLE);
                ApmViewUtil.notifyPageFinishesLoading(mViewNetworkUnavailable);
            }
            isNetworkDisplayed = true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Acts only while the view is visible: it enables the refresh button again and hides the view
     * without removing it, so it can be reused.
     */
    public void dismissNetworkUnavailable() {
        if (mViewNetworkUnavailable != null && mViewNetworkUnavailable.getVisibility() == View.VISIBLE) {
            mButtonNetworkRefresh.setEnabled(true);
            mViewNetworkUnavailable.setVisibility(View.GONE);
        }
    }

    /**
     * Empty-state view, inflated into the first parent passed to displayDataEmpty and reused
     * afterwards.
     */
    private View mViewDataEmpty;

    /**
     * Uses the default no-item drawable as the icon.
     */
    public boolean displayDataEmpty(@NonNull ViewGroup viewParent, String Text, String subLabel) {
        return displayDataEmpty(viewParent, R.drawable.ic_no_item, Text, subLabel);
    }

    /**
     * The icon and both labels are set only when the view is first created, so later calls with
     * different text or another parent just make the existing view visible again. On creation the
     * view is added to the parent at match-parent size, and the method returns false only for a
     * null parent.
     */
    public boolean displayDataEmpty(@NonNull ViewGroup viewParent, @DrawableRes int drawableStatus, String mainLabel, String subLabel) {
        if (viewParent == null) {
            return false;
        }
        if (mViewDataEmpty == null) {
            mViewDataEmpty = LayoutInflater.from(getActivity()).inflate(R.layout.view_response_empty, null);
            TextView textView = mViewDataEmpty.findViewById(R.id.id_image_data_empty);
            TextView tv_subLabel = mViewDataEmpty.findViewById(R.id.id_label_data_empty);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableStatus, 0, 0);
            textView.setText(mainLabel);
            tv_subLabel.setText(subLabel);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            viewParent.addView(mViewDataEmpty, lp);
        }
        if (mViewDataEmpty != null) {
            mViewDataEmpty.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Hides the view without removing it, so a later displayDataEmpty reuses it as it is.
     */
    public void dismissDataEmpty() {
        if (mViewDataEmpty != null && mViewDataEmpty.getVisibility() != View.GONE) {
            mViewDataEmpty.setVisibility(View.GONE);
        }
    }

    /***
     ********************************************* 权限请求实现 ********************************
     */


    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;
    /**
     * Receives the outcome of the current request; checkPermission replaces it with a wrapper from
     * RequestPermissionTip whenever anything has to be requested.
     */
    private OnPermissionResultListener mPermissionListener;
    /**
     * Permissions for which the user was sent to system settings; set by the rationale dialog's
     * positive button and consumed once in onActivityResult.
     */
    private String[] mPermissionActivityResult;
    /**
     * Rationale dialog, replaced on each showPermissionRationaleDialog call and cleared by
     * dismissDialog.
     */
    ConfirmDialog mDialogPermission;
    /**
     * Tip shown while a request is pending; each new checkPermission hides the previous tip before
     * building its own.
     */
    private RequestPermissionTip mRequestPermissionTip = null;

    /**
     * When every permission is already granted, the listener succeeds at once; otherwise only the
     * denied ones are requested, for example CAMERA granted and RECORD_AUDIO denied requests
     * RECORD_AUDIO alone, and the result arrives in onRequestPermissionsResult. Returns false only
     * when the activity is unavailable, so true means handled, not granted.
     */
    public boolean checkPermission(OnPermissionResultListener listener, String... permissions) {
        if (!isActivityAvaiable()) {
            return false;
        }

        mPermissionListener = listener;
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionResult = ContextCompat.checkSelfPermission(getActivity(), permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(permission);
            }
        }
        // An empty permission list does not count as success and takes the request branch with an
        // empty array.
        if (permissions.length != 0 && permissionDeniedList.isEmpty()) {
            mPermissionListener.onSucceed(permissions);
            return true;
        } else {
            String[] deniedPermissions = new String[permissionDeniedList.size()];
            permissionDeniedList.toArray(deniedPermissions);
            if(mRequestPermissionTip != null) {
                mRequestPermissionTip.hide();
            }
            // The caller's listener is wrapped by the new tip, so result callbacks pass through
            // the tip first.
            mRequestPermissionTip = new RequestPermissionTip(getContext());
            mPermissionListener = mRequestPermissionTip.wrapPermissionResultListener(listener);
            mRequestPermissionTip.build(getActivity(), deniedPermissions);
            mRequestPermissionTip.start();

            requestPermissions(deniedPermissions, REQUEST_CODE_ASK_PERMISSIONS);
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs after returning from the app settings screen opened by the rationale dialog; grants
        // are read again from the system, and any permission still missing means onFailed. The
        // stored list is then cleared, so the outcome is reported only once.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (mPermissionListener != null && mPermissionActivityResult != null) {
                boolean succeed = true;
                for (String permission : mPermissionActivityResult) {
                    int permissionResult = ContextCompat.checkSelfPermission(getActivity(), permission);
                    if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                        succeed = false;
                        break;
                    }
                }
                if (succeed) {
                    mPermissionListener.onSucceed(mPermissionActivityResult);
                } else {
                    mPermissionListener.onFailed(mPermissionActivityResult);
                }
                mPermissionActivityResult = null;
            }
        }
    }

    /**
     * succeed holds only if every result is granted; with empty arrays the loop does not run and
     * onSucceed is called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
    String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!isActivityAvaiable()) {
            return;
        }

        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (mPermissionListener != null) {
                boolean succeed = true;
                boolean canShow = true;
                // canShow turns false at the first denied permission for which the system would
                // still show a rationale, and the loop stops there.
                for (int index = 0; index < permissions.length; index++) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        succeed = false;
                        if (shouldShowRequestPermissionRationale(permissions[index])) {
                            canShow = false;
                            break;
                        }
                    }
                }

                // All granted means success; a denial that can still be explained means onFailed;
                // when no denied permission has a rationale left, the settings dialog is shown and
                // onNotAskAgain fires.
                if (succeed) {
                    mPermissionListener.onSucceed(permissions);
                } else if (canShow) {
                    // 第二次弹框
                    showPermissionRationaleDialog(permissions);
                    mPermissionListener.onNotAskAgain(permissions);
                } else {
                    mPermissionListener.onFailed(permissions);
                }
            }
        }
    }

    /**
     * Lists only the permissions still not granted, joined by display name with ", ", so two
     * denied permissions give "A, B", and puts that list into both the rationale text and the
     * allow text. Any previous dialog is dismissed first. The positive button opens this app's
     * settings page with the shared request code, and the negative button or a cancel reports
     * onFailed.
     */
    public void showPermissionRationaleDialog(final String... permissions) {

        if (!isActivityAvaiable()) {
            return;
        }

        StringBuilder permissionsTip = new StringBuilder();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(permissionsTip)) {
                    permissionsTip.append(", ");
                }
                permissionsTip.append(PermissionHelper.getPermissionDisplayName(getContext(), permission));
            }
        }

        // "{{permission}}" and "{1}" are placeholders in the rationale and allow strings and are
        // replaced by the joined list.
        String rationale = PermissionHelper.getPermissionRationaleContent().replace("{{permission}}", permissionsTip);
        String finalContent = getString(R.string.permission_allow_content).replace("{1}", permissionsTip);
        StringBuilder content = new StringBuilder(rationale).append(". ").append(finalContent);

        if (mDialogPermission != null) {
            if (mDialogPermission.isShowing()) {
                mDialogPermission.dismiss();
            }
        }

        mDialogPermission = new ConfirmDialog(getContext());
        mDialogPermission.setCustomTitle(getString(R.string.permissions_dialog_title));
        mDialogPermission.setTextContent(content);
        mDialogPermission.setConfirmLabel(getString(R.string.ma_home_setting));
        mDialogPermission.setCancelLabel(getString(R.string.common_ok));


        mDialogPermission.setOnDialogClickListener(which -> {
            switch (which) {

                case DialogInterface.BUTTON_POSITIVE:
                    mPermissionActivityResult = permissions;
                    // 开启设置界面
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    try {
                        // If no activity handles the settings intent, a toast with the severerror
                        // string is shown and mPermissionActivityResult stays set.
                        startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
                    } catch (Exception e) {
                        ToastUtil.showToastMessage(getContext(), R.string.severerror, Toast.LENGTH_SHORT);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    if (mPermissionListener != null) {
                        mPermissionListener.onFailed(permissions);
                    }
                    break;
                default:
                    break;
            }
        });
        // Cancelling the dialog counts as failure, just like the negative button.
        mDialogPermission.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mPermissionListener != null) {
                    mPermissionListener.onFailed(permissions);
                }
            }
        });
        if (isActivityAvaiable()) {
            mDialogPermission.show();
        }
    }

    /***
     * 加载建议引导页
     *
     * @param guideImages     建议图片
     */
    public void displayGuide(final String... guideImages) {
        // Shows the given images one per tap, at most once per fragment class. The screen is
        // locked to portrait while the guide runs and restored after the last image; nothing
        // happens for a null or empty array or an unavailable activity.
        if (guideImages == null || guideImages.length == 0 || !isActivityAvaiable()
                || getActivity() == null) {
            return;
        }

        // The flag key is "user_guide_" plus the runtime simple class name, so each subclass has
        // its own once-only guide.
        if (AppCacheSharedPreferences.getCacheBoolean(getActivity(), "user_guide_" + this.getClass().getSimpleName(), false)) {
            return;
        }

        // A one-element array lets the anonymous click listener advance the position.
        final Integer[] index = {0};
        final int oldScreenOrientation = getActivity().getRequestedOrientation();
        try {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable throwable) {
            // ignore
        }

        // The flag is stored before any image loads, so the guide does not appear again even if it
        // is left before the last image.
        AppCacheSharedPreferences.putCacheBoolean(getActivity(), "user_guide_" + this.getClass().getSimpleName(), true);
        final ImageView imageGuide = new ImageView(getActivity());
        imageGuide.setId(R.id.id_image_guide);

        final LinearLayout layout = (LinearLayout) ViewUtil.createAnimLayout(getActivity());
        layout.addView(imageGuide);
        imageGuide.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        final GuideAssetImageLoader loader = new GuideAssetImageLoader(imageGuide);
        ScrawlerManager.loadBitmap(guideImages[index[0]],
                loader);
        imageGuide.setScaleType(ImageView.ScaleType.FIT_XY);

        imageGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActivityAvaiable() || getActivity() == null) {
                    return;
                }

                // Taps before the last image load the next one: with three images, taps one and
                // two load images two and three, and the third tap closes the guide.
                if (index[0] < guideImages.length - 1) {
                    index[0] += 1;
                    ScrawlerManager.loadBitmap(guideImages[index[0]],
                            loader);
                } else {
                    // On the last tap the orientation is restored, the image view is hidden, each
                    // cached bitmap is recycled and removed from the shared MemoryCache under its
                    // URL, and the view is taken out of the layout.
                    try {
                        getActivity().setRequestedOrientation(oldScreenOrientation);
                    } catch (Throwable throwable) {
                        // ignore
                    }
                    imageGuide.setVisibility(View.GONE);
                    if (loader == null) {
                        return;
                    }
                    if (loader.mHashMap != null) {
                        for (Map.Entry<String, Bitmap> cache : loader.mHashMap.entrySet()) {
                            Bitmap bitmap = cache.getValue();
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            // 移除图片内存缓存
                            if (!TextUtils.isEmpty(cache.getKey())) {
                                MemoryCache.getInstance().remove(cache.getKey());
                            }
                        }
                        loader.mHashMap.clear();
                    }
                    layout.removeView(imageGuide);
                }
            }
        });
    }

    /**
     * Image callback for the guide: it stores each loaded bitmap by URL so displayGuide can
     * recycle them at the end, and shows the bitmap in the guide view.
     */
    public class GuideAssetImageLoader implements IImageLoader.FetchedListener {
        private ImageView mImageView;
        private HashMap<String, Bitmap> mHashMap;

        public GuideAssetImageLoader(ImageView imageView) {
            mImageView = imageView;
            mHashMap = new HashMap<>();
        }

        @Override
        public void onFailed(BasicImageLoaderParams params, String errorTip, Throwable error) {
            // Callbacks that arrive after the activity is gone or finishing are ignored; a failed
            // load hides the guide image.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (mImageView != null) {
                mImageView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onSuccess(BasicImageLoaderParams params, Bitmap bitmap) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if(mHashMap == null) {
                mHashMap = new HashMap<>();
            }

            // Keyed by URL, so reloading the same image replaces its entry instead of adding a
            // second one.
            mHashMap.put(params.getUrl(), bitmap);
            if (mImageView != null) {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }

}
