/*
 * Lets code switch off an AppBarLayout's response to nested scrolling at run time. While disabled,
 * onStartNestedScroll refuses every nested scroll, so scrolling content no longer collapses or
 * expands the bar.
 */
package android.alibaba.hermes.im.control;

import android.content.Context;
import com.google.android.material.appbar.AppBarLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior {

    /**
     * Starts enabled, so the behavior acts like the stock one until setEnabled(false) is called.
     */
    private boolean mEnabled = true;

    public DisableableAppBarLayoutBehavior() {
        super();
    }

    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // The short-circuit skips the parent check entirely when disabled; returning false means
        // this behavior receives none of the scroll's later callbacks.
        return mEnabled && super.onStartNestedScroll(parent, child, directTargetChild,
                target, nestedScrollAxes);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

}
