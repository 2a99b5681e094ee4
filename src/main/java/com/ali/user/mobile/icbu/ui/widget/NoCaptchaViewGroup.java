// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.ui.widget;

import com.ali.user.mobile.icbu.ui.NoCaptchaFragment;

public class NoCaptchaViewGroup {
    private NoCaptchaFragment onVerifyListener;

    public void initVerify() {}
    public void setOnVerifyListener(NoCaptchaFragment arg0) { this.onVerifyListener = arg0; }
}
