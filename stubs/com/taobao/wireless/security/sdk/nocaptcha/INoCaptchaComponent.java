// Stand-in for the security guard SDK: no secure store or signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.nocaptcha;

import android.os.Handler;
import android.view.MotionEvent;

public class INoCaptchaComponent {
    public void initNoCaptcha(Object arg0, String arg1, int arg2, int arg3, int arg4, Handler arg5) {}
    public void noCaptchaVerification(Object arg0) {}
    public void putNoCaptchaTraceRecord(MotionEvent arg0) {}
}
