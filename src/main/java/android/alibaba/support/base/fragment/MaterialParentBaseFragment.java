/*
 * Base fragment that builds its content view, pads it at the sides on tablets and manages a bottom
 * bar placed in the host ParentSecondaryActivity's bottom container. onCreateView takes a view
 * from generateLayoutContentView or inflates getLayoutContent, then runs the head, body and bottom
 * setup hooks in that order. Orientation changes that arrive while hidden are held back through
 * isConfigureChanged and mCurrentScreenOrientation, then replayed through onScreenRotate when
 * onHiddenChanged reports the fragment visible. The bottom bar's visibility follows isShown
 * whenever the hidden state or user-visible hint changes.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.icbu.app.seller.R;

public class MaterialParentBaseFragment extends ParentBaseFragment {

    protected ViewGroup mBottomBar;
    @Nullable
    protected View mFragmentView;

    protected Toolbar mToolbar;

    protected boolean isParentSecondary = false;

    /**
     * Set when a configuration change or head setup happens while hidden; cleared once
     * onHiddenChanged replays the rotation.
     */
    protected boolean isConfigureChanged = false;
    /** 最近一次配置变化时的屏幕方向 */
    protected int mCurrentScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 横竖屏切换后刷新布局
     */
    public void onScreenRotate(int newConfig) {

    }

    public void setParentSecondary(boolean parentSecondary) {
        isParentSecondary = parentSecondary;
    }

    public View generateLayoutContentView() {
        return null;
    }

    /**
     * By default, head setup only records that a hidden fragment needs a rotation replay;
     * subclasses extend it.
     */
    public void initHeadControl(View view) {
        if (isHidden()) {
            isConfigureChanged = true;
        }
    }

    public void initBottomControl(ViewGroup viewGroup) {
        Activity activity = getActivity();
        if (activity instanceof ParentSecondaryActivity) {
            ParentSecondaryActivity pa = (ParentSecondaryActivity) activity;
            ViewGroup layout = pa.getBottomContainer();
            // Inflated with attachToRoot false so layout params come from the container, then
            // added by hand; mBottomBar keeps it for refreshBottomLayout.
            ViewGroup inflate = (ViewGroup) activity.getLayoutInflater().inflate(getBottomBarLayout(), layout, false);
            mBottomBar = inflate;
            if (inflate != null && layout != null) {
                layout.addView(inflate);
            }
        }
    }

    public void initBodyControl(View view) {

    }

    /**
     * Returns -1 by default; subclasses return a layout id unless generateLayoutContentView
     * supplies a view.
     */
    public int getLayoutContent() {
        return -1;
    }

    public boolean isMarginSidesInPadLand() {
        return false;
    }

    /**
     * The default of -1 means no bottom bar, because onCreateView calls initBottomControl only
     * when this value is positive.
     */
    public int getBottomBarLayout() {
        return -1;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mCurrentScreenOrientation = newConfig.orientation;
        if (isHidden()) {
            isConfigureChanged = true;
        } else {
            onScreenRotate(newConfig.orientation);
        }

        // Reapplies the same side padding that onCreateView sets, for tablets whose subclass opts
        // in through isMarginSidesInPadLand.
        if (mFragmentView != null && ScreenSizeUtil.isPad() & isMarginSidesInPadLand()) {
            mFragmentView.setPadding(
                (int)getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land), 0,
                (int)getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land), 0);
        }
    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = generateLayoutContentView();
        if (view == null) {
            // Inflated with no parent, so the layout file's root layout params are not generated
            // here.
            view = layoutInflater.inflate(getLayoutContent(), null);
        }
        mFragmentView = view;
        if (ScreenSizeUtil.isPad() & isMarginSidesInPadLand()) {
            if (mFragmentView != null) {
                mFragmentView.setPadding(
                    (int)getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land), 0,
                    (int)getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land), 0);
            }
        }

        // Head, then body, then bottom setup; each hook receives the same content view.
        initHeadControl(view);
        initBodyControl(view);
        if (getActivity() instanceof ParentSecondaryActivity) {
            ParentSecondaryActivity bottomBarActivity = (ParentSecondaryActivity)getActivity();
            ViewGroup layout = bottomBarActivity.getBottomContainer();
            // Both checks must pass: a layout id above zero and a non-null container from the
            // activity.
            if (getBottomBarLayout() > 0 && layout != null) {
                initBottomControl((ViewGroup) view);
            }
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Replays a rotation held back while hidden, using the orientation stored in
        // onConfigurationChanged.
        if (isConfigureChanged && !hidden) {
            onScreenRotate(mCurrentScreenOrientation);
            isConfigureChanged = false;
        }
        refreshBottomLayout();
    }

    public void refreshBottomLayout() {
        if (mBottomBar != null) {
            // GONE rather than INVISIBLE, so the bar takes no space in the container when isShown
            // is false.
            if (isShown) {
                mBottomBar.setVisibility(View.VISIBLE);
            } else {
                mBottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshBottomLayout();
    }

    public AppCompatActivity getAppCompatActivity() {
        // Returns null when getActivity does; the cast assumes the host is an AppCompatActivity.
        return (AppCompatActivity)getActivity();
    }

    public ActionBar getSupportActionBar() {
        if (isActivityAvaiable() && getAppCompatActivity() != null) {
            return getAppCompatActivity().getSupportActionBar();
        } else {
            return null;
        }
    }

    /**
     * 通知apm页面数据已经结束加载
     */
    public void notifyDataPageLoadingFinished() {
        ApmViewUtil.notifyPageFinishesLoading(mFragmentView);
    }
}
