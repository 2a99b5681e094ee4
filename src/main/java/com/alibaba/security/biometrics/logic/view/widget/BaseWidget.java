// Written from the program's own callers: the members they use.
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A page of the verification flow: a frame whose views a subclass looks up in initViews and styles in
 * applySkin. No skin is configured in this build, so each skin lookup gives none and the views keep
 * their layout's look.
 */
public class BaseWidget extends FrameLayout {
    /** Told when the user moves on from the page. */
    public interface Callback {
        void onPrivacyAgreed();
    }

    protected Callback callback;

    public BaseWidget(Context context) {
        super(context);
    }

    public BaseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applySkin() {}
    public String getSkinParentKey() {
        return null;
    }
    public void initViews() {}
    public void release() {}

    /** The skin of the named button, or null when none is configured. */
    protected Object getButtonSkin(String key) {
        return null;
    }

    /** The skin of the named image, or null when none is configured. */
    protected Object getImageSkin(String key) {
        return null;
    }
}
