package android.alibaba.support.hybird.model;

import android.alibaba.support.hybird.view.HybridWebView;

/**
 * A title bar button of a hybrid page: its text or icon, and what a click does (the page's JS
 * callback, a URL to open, or a native listener).
 */
public class HybridTitleBarButtonInfo {

    /**
     * Native handling of a click, set by the application for buttons it adds itself.
     */
    public interface OnButtonClickListener {
        void onClick(HybridWebView view);
    }

    public String buttonText;
    public String buttonIcon;
    /**
     * 1 opens jumpUrl outside the page, 2 loads it in the page.
     */
    public int buttonType;
    public String jsCallback;
    public String jumpUrl;
    /**
     * Shown in the overflow menu instead of on the bar.
     */
    public boolean isInMenu;
    public transient OnButtonClickListener buttonClickListener;
}
