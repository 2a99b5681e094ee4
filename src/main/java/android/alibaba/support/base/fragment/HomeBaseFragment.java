/*
 * Base class for home-tab fragments. It adds status-bar styling and a single resume() hook on top
 * of MaterialParentBaseFragment. The status bar is styled once the view exists and again each time
 * the fragment is unhidden. The tracking ids are cleared on view creation and on each onResume
 * while isShown holds. When isShown is true, both onStart and onResume trigger resume(), and
 * hasCallResumeFromStart makes a start-then-resume pair call it only once.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.track.base.BusinessTrackInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.bar.ImmersionBar;

public class HomeBaseFragment extends MaterialParentBaseFragment {

    private ImmersionBar mImmersionBar;

    /**
     * Only stored and read back through isRemoveFromTransaction; false unless a caller changes it.
     */
    private boolean enableRemoveFromTransaction = false;

    /**
     * onStart 中已调用 resume 时置为 true，避免紧接着的 onResume 重复调用
     */
    private boolean hasCallResumeFromStart = false;

    public boolean isNeedImmersive() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        setActivityId();
        return super.onCreateView(inflater, group, bundle);
    }

    @Override
    public void initHeadControl(View view) {
        super.initHeadControl(view);
    }

    public void enableRemoveFromTransaction(boolean enableRemoveFromTransaction) {
        this.enableRemoveFromTransaction = enableRemoveFromTransaction;
    }

    public void goTopAndRefresh() {
    }

    @Override
    public void onScreenRotate(int newConfig) {
        super.onScreenRotate(newConfig);
        // Skip the head redraw while hidden; the parent replays onScreenRotate from
        // onHiddenChanged once the fragment is shown again.
        if (!isHidden()) {
            initHeadControl(mFragmentView);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isShown) {
            renderImmersionState();
            resume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        renderImmersionState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShown) {
            setActivityId();
            // Example: onStart with isShown true calls resume() and sets the flag, so this
            // onResume skips the call and clears the flag. A later onResume with no onStart before
            // it calls resume() itself.
            if (!hasCallResumeFromStart) {
                resume();
            }
            hasCallResumeFromStart = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isShown) {
            resume();
            hasCallResumeFromStart = true;
        }
    }

    /**
     * 清除埋点 ActivityId，子类可覆盖以设置自己的 ActivityId
     */
    public void setActivityId() {
        BusinessTrackInterface.getInstance().cleanActivityIds();
    }

    public void renderImmersionState() {
        // The bar is created lazily and then reused, so later calls only reapply settings before
        // init().
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }
        // Subclasses that return true from isNeedImmersive skip the default white status bar with
        // dark icons and system-window fitting.
        if (!isNeedImmersive()) {
            mImmersionBar.fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true);
        }
        mImmersionBar.init();
    }

    public void setStatusBarDarkFont(boolean darkFont) {
        // Relies on mImmersionBar, which renderImmersionState creates during onViewCreated.
        mImmersionBar.statusBarDarkFont(darkFont);
        mImmersionBar.init();
    }

    @Override
    public boolean enableCheckFragmentVisibility() {
        return true;
    }

    @Deprecated
    @DrawableRes
    public int getActivityLogoRes() {
        return 0;
    }

    public void resume() {
    }

    public boolean isRemoveFromTransaction() {
        return enableRemoveFromTransaction;
    }
}
