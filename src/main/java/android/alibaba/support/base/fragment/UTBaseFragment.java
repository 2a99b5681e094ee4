/*
 * Turns fragment lifecycle and visibility events into page enter and leave analytics reports.
 * onVisibilityChanged, onResume/onPause and the public onTrackPageEnter/onTrackPageLeave all go
 * through onPageAppear and onPageDisAppear, which share the isPageAppear flag so an enter is not
 * reported twice before a leave. Enter reports are posted 200 ms later on the fragment's view and
 * rechecked when they run, while leave reports go out at once. Pages whose page info is null or
 * version 1 skip that path and are driven instead through a PageTrackViewModel built in onCreate
 * and fed by setUserVisibleHint and onHiddenChanged.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.lifecycle.PageTrackViewModel;
import android.alibaba.support.lifecycle.PageTrackViewModelObserver;
import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.UTBaseContext;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.ut.mini.UTPageHitHelper;

public class UTBaseFragment extends BaseVisibilityFragment {
    private static final String TAG = "UTFragment";
    /**
     * Set when an enter is accepted and cleared when a leave is handled; a pending delayed enter
     * checks it again, so a leave inside the 200 ms drops that enter.
     */
    private boolean isPageAppear;
    /**
     * Only written by resume and pause and read in log output.
     */
    private boolean isResume;
    @Deprecated
    protected boolean isShown = true;
    @Deprecated
    protected PageTrackViewModel mPageTrackViewModel;

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            onPageAppear("onVisibilityChanged", true);
        } else {
            onPageDisAppear("onVisibilityChanged", true);
        }
        LogUtil.d(TAG, "fragment onVisibilityChanged visible:" + visible + " isResume:" + isResume);
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // An enter on resume needs both the user-visible hint and the parent fragment check;
        // enableCheckFragmentVisibility can also require the fragment itself to be visible.
        boolean canPass = getUserVisibleHint() && isParentFragmentVisibleToUser();
        if (enableCheckFragmentVisibility()) {
            canPass = canPass && isFragmentVisible();
        }
        if (canPass) {
            onPageAppear("onResume", false);
        }
        LogUtil.d(TAG, "fragment onResume visible:" + mVisible);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        // Unlike onResume, the parent check is skipped here; the leave still does nothing unless
        // an enter was accepted first.
        boolean canPass = getUserVisibleHint();
        if (enableCheckFragmentVisibility()) {
            canPass = canPass && isFragmentVisible();
        }
        if (canPass) {
            onPageDisAppear("onPause", false);
        }
        LogUtil.d(TAG, "fragment onPause visible:" + mVisible);
    }

    /**
     * Reports the page as shown, for pages whose showing the fragment decides itself (e.g. a tab
     * it selects); the same report as on resume.
     */
    public void onTrackPageEnter() {
        onPageAppear("onTrackPageEnter", false);
    }

    /**
     * Reports the page as left; the counterpart of {@link #onTrackPageEnter()}.
     */
    public void onTrackPageLeave() {
        onPageDisAppear("onTrackPageLeave", false);
    }

    private void onPageAppear(final String fromMethod, final boolean invokeByVisibilityChanged) {
        String utCurrentPageName = UTPageHitHelper.getInstance().getCurrentPageName();
        // A repeated enter is skipped only while the tracker also has a current page name; if that
        // name is null, the enter runs again even though isPageAppear is set.
        if (isPageAppear && utCurrentPageName != null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        if (isAnalyticsPage()
                && getActivity() != null) {
            // The flag is set before page info is checked, so a page with no name still counts as
            // appeared and a later leave only clears the flag.
            isPageAppear = true;
            final TrackPageInfo version = getPageInfo();
            if (version == null || TextUtils.isEmpty(version.getPageName())) {
                return;
            }

            if (isTrackVersion1(version)) {
                //旧模型（version=1）跳过相关 ut 处理代码。
                return;
            }

            if (LogUtil.isDebug()) {
                LogUtil.d(TAG, getClass().getSimpleName() + "-->onPageAppear: fromMethod[" + fromMethod
                        + "], invokeByVisibilityChanged[" + invokeByVisibilityChanged
                        + "], isFragmentVisible[" + isFragmentVisible()
                        + "], isPageAppear[" + isPageAppear
                        + "], getActivity[" + getActivity() + "]"
                        + ", utCurrentPageName[" + utCurrentPageName + "]");
            }
            // With no view, nothing is posted, yet isPageAppear stays true until a leave.
            View view = getView();
            if (view != null) {
                //延迟 200ms 上报页面进入
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LogUtil.isDebug()) {
                            LogUtil.d(TAG, UTBaseFragment.this.getClass().getSimpleName() + "-->onPageAppear#postDelayed#run: fromMethod[" + fromMethod
                                    + "], invokeByVisibilityChanged[" + invokeByVisibilityChanged
                                    + "], isFragmentVisible[" + isFragmentVisible() + "]"
                                            + ", utCurrentPageName[" + UTPageHitHelper.getInstance().getCurrentPageName() + "]"
                                            + ", isActivityAvaiable[" + isActivityAvaiable() + "]"
                                            + ", newPageName[" + (getPageInfo() == null ? "unknown" : getPageInfo().getPageName()) + "]"
                            );
                        }

                        // An enter that came from a visibility change is dropped if the fragment
                        // stopped being visible during the delay.
                        if (invokeByVisibilityChanged && !isFragmentVisible()) {
                            return;
                        }
                        // A leave or detach during the delay drops this enter.
                        if (!isPageAppear || getActivity() == null) {
                            return;
                        }
                        // The hook builds the map on each run. A null map gets no screen type and
                        // is passed on as null.
                        TrackMap pageEnterParams = getAnalyticsTrackPageEnterParams();
                        if (pageEnterParams != null) {
                            pageEnterParams.put("screenTypeName", ScreenSizeUtil.getScreenTypeName());//屏幕尺寸
                        }
                        //newVersion
                        onPageAppearForTrack(UTBaseFragment.this.getPageInfo(), pageEnterParams);

                        //旧的ut
                        BusinessTrackInterface.getInstance().pageAppearDonotSkip(getActivity());
                        BusinessTrackInterface.getInstance().onPageAppear(getActivity(), (UTBaseContext) UTBaseFragment.this, pageEnterParams);

                        if (LogUtil.isDebug()) {
                            LogUtil.d(TAG, UTBaseFragment.this.getClass().getSimpleName() + "-->onPageAppear#postDelayed#run#after#onPageAppear#executed: fromMethod[" + fromMethod
                                    + "], invokeByVisibilityChanged[" + invokeByVisibilityChanged
                                    + "], isFragmentVisible[" + isFragmentVisible() + "]"
                                    + ", isActivityAvaiable[" + isActivityAvaiable() + "]"
                                    + ", utCurrentPageName[" + UTPageHitHelper.getInstance().getCurrentPageName() + "]"
                                    + ", newPageName[" + (getPageInfo() == null ? "unknown" : getPageInfo().getPageName()) + "]"
                            );
                        }
                    }
                }, 200);
            }
        }

    }

    /**
     * Leaves are reported at once, with no delay, and only when an enter was accepted and the page
     * counts for analytics.
     */
    private void onPageDisAppear(String fromMethod, boolean invokeByVisibilityChanged) {

        if (getActivity() == null) {
            return;
        }

        if (isPageAppear && isAnalyticsPage()
                && getActivity() != null) {
            // Clearing the flag here also makes any enter still waiting in postDelayed return
            // without reporting.
            isPageAppear = false;
            TrackPageInfo version = getPageInfo();
            if (version == null || TextUtils.isEmpty(version.getPageName())) {
                return;
            }

            if (isTrackVersion1(version)) {
                //旧模型（version=1）跳过相关 ut 处理代码。
                return;
            }

            if (LogUtil.isDebug()) {
                LogUtil.d(TAG, getClass().getSimpleName() + "-->onPageDisAppear: fromMethod[" + fromMethod
                        + "], invokeByVisibilityChanged[" + invokeByVisibilityChanged + "]");

            }
            //newVersion
            onPageDisAppearForTrack(version);

            //旧的ut
            BusinessTrackInterface.getInstance().pageDisAppear(getActivity());
        }

    }

    /**
     * Used only in debug logging here. It falls back to isFinishing alone if the isDestroyed check
     * throws.
     */
    public boolean isActivityAvaiable() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        boolean available = !activity.isFinishing();
        try {
            available = !activity.isFinishing() && !activity.isDestroyed();
        } catch (Exception e) {
        }
        return available;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages whose page info is null or version 1 skip this step. For all other pages, skipPage
        // and exposure tracking are started, unless the host activity's simple class name is
        // FlutterMainActivity.
        if (!isAnalyticsPage()) {
            return;
        }
        //new ut 的需要跳过
        if (!isTrackVersion1(getPageInfo())) {
            if (getActivity() != null && "FlutterMainActivity".equals(getActivity().getClass().getSimpleName())) {
                return;
            }

            BusinessTrackInterface.getInstance().skipPage(getActivity());

            //开启曝光检测
            BusinessTrackInterface.getInstance().startExpoTrack(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isAnalyticsPage()) {
            return;
        }

        // Only the old model (version 1 or null page info) uses the ViewModel path. The observer
        // forwards its callbacks to this fragment's two track hooks.
        if (isTrackVersion1(getPageInfo())) {
            PageTrackViewModelObserver observer = new PageTrackViewModelObserver() {
                @Override
                public void onPageAppearForTrack(TrackPageInfo pageInfo, TrackMap pageEnterParams) {
                    UTBaseFragment.this.onPageAppearForTrack(pageInfo, pageEnterParams);
                }

                @Override
                public void onPageDisAppearForTrack(TrackPageInfo pageInfo) {
                    UTBaseFragment.this.onPageDisAppearForTrack(pageInfo);
                }
            };
            // ViewModelProviders returns any existing instance scoped to this fragment, so the
            // factory's arguments apply only when the model is first created.
            mPageTrackViewModel = ViewModelProviders
                    .of(this,
                            new PageTrackViewModel.PageTrackViewModelFactory(
                                    this
                                    , getActivity(), getPageInfo()
                                    , getAnalyticsTrackPageEnterParams(), isDefaultShown()
                                    , observer))
                    .get(PageTrackViewModel.class);
            // attachOwner runs on every onCreate, so a reused model gets the current activity and
            // observer.
            mPageTrackViewModel.attachOwner(this, getActivity(), observer);
        }
    }

    /**
     * 返回 true 时，onResume/onPause 还需 Fragment 可见才处理页面进入、离开。
     * 默认 false
     */
    @SuppressWarnings("WeakerAccess")
    public boolean enableCheckFragmentVisibility() {
        return false;
    }

    /**
     * Empty by default. New-model pages call it from the delayed enter, and old-model pages call
     * it through the ViewModel observer.
     */
    @SuppressWarnings("WeakerAccess")
    public void onPageAppearForTrack(TrackPageInfo pageInfo, TrackMap pageEnterParams) {
    }

    @SuppressWarnings("WeakerAccess")
    public void onPageDisAppearForTrack(TrackPageInfo pageInfo) {
    }

    @Override
    @SuppressWarnings("WeakerAccess")
    public boolean isAnalyticsPage() {
        // The deprecated isParentPageAnalyticsWork decides this, so overriding either one turns
        // every tracking path here off.
        return isParentPageAnalyticsWork();
    }

    /**
     * 判断页面是否需要埋点
     * <p>根据版本号判断是否跳过</p>
     *
     * @return 1 返回 true 旧模型
     * 2 返回 false 新模型
     */
    public boolean isTrackVersion1(@Nullable TrackPageInfo trackPageInfo) {
        // A null page info counts as the old model.
        return trackPageInfo == null || trackPageInfo.getVersion() == 1;
    }

    @SuppressWarnings("WeakerAccess")
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // A fresh map on each call, so the screenTypeName added in the delayed enter never carries
        // over to the next report.
        return new TrackMap();
    }

    @Deprecated
    public boolean isDefaultShown() {
        return true;
    }

    /**
     * 返回 true 表明 Fragment 隐藏或展示的visible 变化和页面打点的 appear，disappear 同步
     *
     * @return true fragment 隐藏或展示的visible 变化和页面打点的 appear，disappear 同步
     */
    @Deprecated
    public boolean useHidenChangePageTrack() {
        return true;
    }

    /**
     * 返回 false 时页面不做埋点
     */
    @Deprecated
    public boolean isParentPageAnalyticsWork() {
        return true;
    }

    /**
     * Only setUserVisibleHint, onHiddenChanged (both for old-model pages) and setIsShown update
     * this.
     */
    public boolean isShown() {
        return isShown;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // New-model pages get their visibility from onVisibilityChanged, so only old-model pages
        // go on.
        if (!isTrackVersion1(getPageInfo())) {
            return;
        }

        // The field is stored before the null check, so the state is kept even before the
        // ViewModel exists.
        isShown = isVisibleToUser;

        if (mPageTrackViewModel == null) {
            //mPageTrackViewModel 在 onCreate 初始化
            return;
        }
        // The model is driven only while the fragment is added. The shown flag is set before
        // onResume and cleared only after onPause, so both calls see it as true.
        if (useHidenChangePageTrack() && isAdded()) {
            if (isShown) {
                mPageTrackViewModel.setIsShown(true);
                mPageTrackViewModel.onResume(UTBaseFragment.this);
            } else {
                mPageTrackViewModel.onPause(UTBaseFragment.this);
                mPageTrackViewModel.setIsShown(false);
            }

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Same as setUserVisibleHint, except that it does not require isAdded.
        if (!isTrackVersion1(getPageInfo())) {
            return;
        }

        isShown = !hidden;
        if (mPageTrackViewModel == null) {
            //mPageTrackViewModel 在 onCreate 初始化
            return;
        }
        if (useHidenChangePageTrack()) {
            if (isShown) {
                mPageTrackViewModel.setIsShown(true);
                mPageTrackViewModel.onResume(UTBaseFragment.this);
            } else {
                mPageTrackViewModel.onPause(UTBaseFragment.this);
                mPageTrackViewModel.setIsShown(false);
            }
        }
    }

    /**
     * Changes only the field and does not notify the ViewModel.
     */
    public void setIsShown(boolean isShown) {
        this.isShown = isShown;
    }
}
