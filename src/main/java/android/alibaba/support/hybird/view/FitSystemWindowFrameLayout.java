/*
 * A FrameLayout that chooses how system window insets become padding, controlled by two flags that
 * both start true. When fitting, it returns the insets unchanged without calling the superclass,
 * and on API 35 and above it pads only the bottom. When not fitting, it clears padding on API 35
 * and above and passes the superclass a copy of the insets that keeps only the bottom, or nothing
 * if bottom fitting is off. The flags are read only when insets are applied, so a change shows at
 * the next dispatch.
 */
package android.alibaba.support.hybird.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FitSystemWindowFrameLayout extends FrameLayout {
    private boolean isFitSystemWindow = true;

    private boolean isFitSystemWindowBottom = true;


    public FitSystemWindowFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FitSystemWindowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemWindowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FitSystemWindowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Declared final, so subclasses cannot change this inset policy.
     */
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (!isFitSystemWindow) {
            if (Build.VERSION.SDK_INT >= 35) {
                setPadding(0, 0, 0, 0);
            }
            int bottomInset = insets.getSystemWindowInsetBottom();
            // Example: a 48 px bottom inset with bottom fitting on gives the superclass insets of
            // 0, 0, 0, 48; with bottom fitting off, all four are zero.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, isFitSystemWindowBottom ? bottomInset : 0));
        }
        // On API 35 and above, the bottom inset becomes bottom padding if fitted, and the other
        // padding sides are reset to 0. Below 35 nothing is applied.
        if (Build.VERSION.SDK_INT >= 35) {
            setPadding(0, 0, 0, isFitSystemWindowBottom ? insets.getSystemWindowInsetBottom() : 0);
        }

        return insets;
    }

    public boolean isFitSystemWindow() {
        return isFitSystemWindow;
    }

    public boolean isFitSystemWindowBottom() {
        return isFitSystemWindowBottom;
    }

    public void setFitSystemWindow(boolean fitSystemWindow) {
        isFitSystemWindow = fitSystemWindow;
    }

    public void setFitSystemWindowBottom(boolean fitSystemWindowBottom) {
        isFitSystemWindowBottom = fitSystemWindowBottom;
    }
}
