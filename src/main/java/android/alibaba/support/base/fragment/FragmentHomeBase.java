/*
 * Home screen fragment base that drives the shared app bar. initHeadControl sets the logo and
 * title for top-level pages or a back arrow for secondary ones. initBodyControl sets shadow and
 * visibility. onHiddenChanged reapplies all of it when the fragment comes back into view. App bar
 * changes go through an optional head listener, and subclasses shape the result by overriding the
 * display hooks at the end of the class.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.R;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import android.view.Gravity;
import android.view.View;

public class FragmentHomeBase extends FragmentMaterialParentBase {
    protected DrawerLayout mDrawerLayout;
    /**
     * Optional; every use is null-checked, so without it the shadow, visibility and search
     * settings are skipped.
     */
    private OnHeadListener mHeadListener;

    @Override
    public void initHeadControl(View view) {
        super.initHeadControl(view);
        if (getSupportActionBar() != null) {
            // isParentSecondary comes from the parent class.
            if (!isParentSecondary) {
                //非子类页面
                getSupportActionBar().setLogo(getActivityLogoRes());
                getSupportActionBar().setTitle(getActivityNavTitle());
            } else if (getSupportToolbar() != null) {
                getSupportToolbar().setNavigationIcon(R.drawable.ic_md_arrow_back);
                getSupportToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The back arrow hands off to the activity's back handling.
                        getActivity().onBackPressed();
                    }
                });
            }
            // Only reached when the action bar exists, so search visibility is not set otherwise.
            if (mHeadListener != null) {
                mHeadListener.setAppBarSearchVisible(isNeedDisplaySearchView());
            }
        }
    }

    @Override
    public void initBodyControl(View view) {
        super.initBodyControl(view);
        if (mHeadListener != null) {
            // With the default isNeedDisplayTab of true, the shadow is hidden.
            mHeadListener.setAppBarShadowVisible(!isNeedDisplayTab());
            mHeadListener.setAppBarVisible(isNeedDisplayAppBar());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs only when the fragment becomes visible and restores its own app bar state; here the
        // logo and title are set regardless of isParentSecondary.
        if (!hidden) {
            if (mHeadListener != null) {
                mHeadListener.setAppBarShadowVisible(!isNeedDisplayTab());
                mHeadListener.setAppBarVisible(isNeedDisplayAppBar());
                mHeadListener.setAppBarSearchVisible(isNeedDisplaySearchView());
            }
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setLogo(getActivityLogoRes());
                actionBar.setTitle(getActivityNavTitle());
            }
        }
    }

    @Override
    public void onScreenRotate(int cfg) {
        super.onScreenRotate(cfg);
        // A hidden fragment skips this; its header is set in onHiddenChanged when it is shown
        // again.
        if (!isHidden()) {
            initHeadControl(mFragmentView);
        }
    }

    public void setHeadListener(OnHeadListener listener) {
        this.mHeadListener = listener;
    }

    @Nullable
    public OnHeadListener getHeadListener() {
        return mHeadListener;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    public void openDrawerLayout() {
        if (getDrawerLayout() != null) {
            getDrawerLayout().openDrawer(Gravity.START);
        }
    }

    /**
     * Same as openDrawerLayout; does nothing when no drawer was set.
     */
    protected void onNavIconLeftClickAction() {
        if (getDrawerLayout() != null) {
            getDrawerLayout().openDrawer(Gravity.START);
        }
    }

    @DrawableRes
    public int getActivityLogoRes() {
        // 0 unless a subclass overrides it.
        return 0;
    }

    /**
     * These hooks default to tabs shown, app bar shown and search hidden; subclasses override them
     * to change what the head listener is told.
     */
    public boolean isNeedDisplayTab() {
        return true;
    }

    public boolean isNeedDisplayAppBar() {
        return true;
    }

    public boolean isNeedDisplaySearchView() {
        return false;
    }

    public interface OnHeadListener {
        void setAppBarExpand(boolean expand, boolean animated);

        void setAppBarShadowVisible(boolean visible);

        void setAppBarSearchVisible(boolean visible);

        void setAppBarVisible(boolean visible);
    }

}
