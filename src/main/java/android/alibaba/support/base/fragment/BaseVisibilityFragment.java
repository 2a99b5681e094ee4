/*
 * Tracks whether a fragment is really in front of the user and calls onVisibilityChanged only when
 * that changes. Each lifecycle hook passes its own expected value to checkVisibility: resume,
 * pause, the hidden flag and the user visible hint. checkVisibility combines that value with the
 * resumed, hidden and hint state and with every ancestor fragment. It also hands out page tracking
 * info, which it creates on first request.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.UTBaseContext;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 跟踪 Fragment 对用户是否可见的基类。可见性由 resume/pause、hidden 状态、
 * user visible hint 以及父 Fragment 的可见性共同决定，变化时回调 {@link #onVisibilityChanged(boolean)}。
 */
public class BaseVisibilityFragment extends Fragment implements UTBaseContext {

    /**
     * 当前是否对用户可见
     */
    protected boolean mVisible = false;

    /**
     * 页面埋点信息；子类在创建时设置，没有设置时使用页面名为空的默认值
     */
    protected PageTrackInfo mPageTrackInfo;

    /**
     * 可见性变化时回调
     */
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Fragment 已添加、未隐藏、视图已附着在窗口上并且可见
     */
    public boolean isFragmentVisible() {
        // checkVisibility does not use this check; it looks at whether the view is attached to a
        // window and is shown.
        View view = getView();
        return isAdded() && !isHidden() && view != null && view.getWindowToken() != null
                && view.getVisibility() == View.VISIBLE;
    }

    /**
     * 所有父 Fragment 都对用户可见（没有父 Fragment 时为 true）
     */
    public boolean isParentFragmentVisibleToUser() {
        Fragment parent = getParentFragment();
        while (parent != null) {
            // A parent that is hidden or has a false hint makes the child invisible, whatever the
            // child's own state.
            if (!parent.getUserVisibleHint() || parent.isHidden()) {
                return false;
            }
            parent = parent.getParentFragment();
        }
        return true;
    }

    private void checkVisibility(boolean expected) {
        // Example: onResume passes true, but if the hint was set false earlier the result stays
        // false and nothing is reported; onPause passes false, which always yields false.
        boolean visible = expected && isResumed() && !isHidden() && getUserVisibleHint()
                && isParentFragmentVisibleToUser();
        // Comparing with mVisible stops repeated hooks that give the same result from firing the
        // callback twice.
        if (visible != mVisible) {
            mVisible = visible;
            onVisibilityChanged(visible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisibility(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisibility(isVisibleToUser);
    }

    /**
     * 页面埋点信息
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            // The info is created on first request, so callers never receive null.
            mPageTrackInfo = new PageTrackInfo("");
        }
        return mPageTrackInfo;
    }

    public void setPageInfo(PageTrackInfo pageTrackInfo) {
        mPageTrackInfo = pageTrackInfo;
    }

    @Override
    public boolean isAnalyticsPage() {
        return false;
    }
}
