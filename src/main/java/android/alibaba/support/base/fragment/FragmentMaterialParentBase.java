/*
 * Base fragment that inflates the layout a subclass supplies and then runs the head, body and
 * bottom setup hooks in that order. The head step puts a toolbar layout at the front of the appbar
 * view, in place of any Toolbar already there. When the host is an ActivityParentSecondary, the
 * bottom step inflates a bar into the activity's own bottom container, and the inherited isShown
 * flag decides whether it is visible. A configuration change records the orientation; if the
 * fragment is hidden, a flag makes onScreenRotate run again once it is shown.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.R;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentMaterialParentBase extends FragmentParentBase {

    /**
     * Lives in the activity's bottom container, not in the fragment view, so hiding the fragment
     * does not hide it; refreshBottomLayout must toggle it.
     */
    public ViewGroup mBottomBar;
    public View mFragmentView;
    public Toolbar mToolbar;
    public boolean isParentSecondary = false;

    // 是否配置改变且当前界面隐藏
    protected boolean isConfigureChanged = false;
    // 当前屏幕方向，用于配置变化时确认布局
    protected int mCurrentScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

    public void setParentSecondary(boolean parentSecondary) {
        isParentSecondary = parentSecondary;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container. Subclasses must override getLayoutContent, because the default -1 is not a
        // resource id.
        View view = inflater.inflate(getLayoutContent(), null);

        mFragmentView = view;

        // Equal left and right padding, with zero top and bottom, applies only on a pad when the
        // subclass returns true from isMarginSidesInPadLand (the default is false).
        if(ScreenSizeUtil.isPad() & isMarginSidesInPadLand()){
            mFragmentView.setPadding((int) getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land),
                    0, (int) getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land), 0);
        }

        //头部控件
        initHeadControl(view);
        //主体控件
        initBodyControl(view);

        //底部自定义控件处理
        if (getActivity() instanceof ActivityParentSecondary) {
            ViewGroup bottomContainer = ((ActivityParentSecondary) getActivity()).getBottomContainer();
            // With the default getBottomBarLayout of -1, or no bottom container, no bottom bar is
            // built.
            if (getBottomBarLayout() > 0 && bottomContainer != null) {
                initBottomControl((ViewGroup) view);
            }
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A change recorded while hidden is delivered once, with the latest orientation, when the
        // fragment becomes visible. The flag is then cleared so the next show does not repeat it.
        if(isConfigureChanged && !hidden){
            onScreenRotate(mCurrentScreenOrientation);
            isConfigureChanged = false;
        }

        refreshBottomLayout();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshBottomLayout();
    }

    /**
     * 根据当前是否可见显示或隐藏底部栏
     * */
    public void refreshBottomLayout(){
        if(mBottomBar != null){
            // GONE rather than INVISIBLE, so a hidden fragment's bar takes no space in the shared
            // container.
            if(isShown){
                mBottomBar.setVisibility(View.VISIBLE);
            }else{
                mBottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 屏幕配置变化时更新方向和边距
     * @param newConfig 屏幕配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

            // onScreenRotate runs at once even when hidden. The flag adds a second call with the
            // same orientation when the fragment is shown again.
            mCurrentScreenOrientation = newConfig.orientation;
            if (isHidden()) {
                isConfigureChanged = true;
            }
            onScreenRotate(newConfig.orientation);


        // Guarded because onCreateView may not have run yet; this applies the same padding as
        // onCreateView.
        if(mFragmentView != null && ScreenSizeUtil.isPad() & isMarginSidesInPadLand()){
            mFragmentView.setPadding((int) getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land),
                    0, (int) getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land), 0);
        }
    }

    public int getToolbarLayout() {
        return 0;
    }

    public String getActivityNavTitle() {
        return null;
    }

    public int getLayoutContent() {
        return -1;
    }

    public int getBottomBarLayout() {
        return -1;
    }

    //头部控件
    public void initHeadControl(View contentView) {

        // When hidden, no toolbar is inflated. Setting the flag makes the next
        // onHiddenChanged(false) call onScreenRotate with the stored orientation.
        if (isHidden()) {
            isConfigureChanged = true;
        } else {
            if (getToolbarLayout() > 0) {
                // Inflated with the content view as parent so its layout params resolve, but not
                // attached; it is inserted into the appbar below.
                View toolBar = getLayoutInflater(null).inflate(getToolbarLayout(), (ViewGroup) contentView, false);
                View appBar = contentView.findViewById(R.id.appbar);
                if (toolBar != null && appBar != null) {
                    // Only a Toolbar at index 0 is removed before the new one is added there, so
                    // repeated setup keeps a single toolbar first.
                    if(((ViewGroup)appBar).getChildAt(0) instanceof Toolbar){
                        ((ViewGroup)appBar).removeViewAt(0);
                    }
                    ((ViewGroup) appBar).addView(toolBar, 0);
                }

                // Found anywhere in the content view by id, so this stays null if no view carries
                // R.id.toolbar.
                mToolbar = (Toolbar) contentView.findViewById(R.id.toolbar);
            }
        }

    }
    //主体控件
    public void initBodyControl(View contentView) {

    }
    //底部自定义控件
    public void initBottomControl( ViewGroup fragmentView) {
        if (getActivity() instanceof ActivityParentSecondary) {
            ViewGroup bottomBar = ((ActivityParentSecondary) getActivity()).getBottomContainer();
            // The previous bar is removed from its parent first, so calling this again replaces
            // the bar instead of stacking a second one.
            if (mBottomBar != null && mBottomBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) mBottomBar.getParent()).removeView(mBottomBar);
            }
            // Inflated against the container for layout params and attached explicitly on the next
            // lines.
            mBottomBar = (ViewGroup) getActivity().getLayoutInflater().inflate(getBottomBarLayout(), bottomBar, false);
            if (mBottomBar != null) {
                bottomBar.addView(mBottomBar);
            }
        }
    }

    public void onScreenRotate(int orientation) {

    }

    protected ActionBar getSupportActionBar() {
        // Returns null when the activity is unavailable or the call finds no activity.
        return isActivityAvaiable() && getAppCompatActivity() != null ? getAppCompatActivity()
                .getSupportActionBar() : null;
    }

    protected AppCompatActivity getAppCompatActivity() {
        // This cast throws ClassCastException if the host is not an AppCompatActivity.
        return (AppCompatActivity) getActivity();
    }

    public boolean isMarginSidesInPadLand() {
        return false;
    }

}
