/*
 * Wraps one NoCaptchaView, which every constructor creates and adds at full width and wrapped
 * height, so inflating from XML and building in code give the same child. initVerify and
 * setOnVerifyListener only forward to that child.
 */
package com.ali.user.mobile.icbu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Frame around the slider captcha. It holds one {@link NoCaptchaView}, hands the verify listener to
 * it and restarts it on {@link #initVerify()}.
 */
public class NoCaptchaViewGroup extends FrameLayout {

    /**
     * Every constructor sets this through init, so it is never null once the group is built.
     */
    private NoCaptchaView mNoCaptchaView;

    public NoCaptchaViewGroup(Context context) {
        super(context);
        init(context);
    }

    public NoCaptchaViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoCaptchaViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mNoCaptchaView = new NoCaptchaView(context);
        addView(mNoCaptchaView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void initVerify() {
        mNoCaptchaView.initNoCaptcha();
    }

    public void setOnVerifyListener(NoCaptchaView.OnVerifyListener listener) {
        mNoCaptchaView.setOnVerifyListener(listener);
    }
}
