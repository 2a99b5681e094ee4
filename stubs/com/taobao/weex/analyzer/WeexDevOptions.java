/*
 * Stand-in for the Weex script engine (com.taobao.weex.analyzer): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.analyzer;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.taobao.weex.WXSDKInstance;

public class WeexDevOptions {
    public WeexDevOptions(Context p0) {
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onReceiveTouchEvent(MotionEvent p0) {
    }

    public boolean onKeyUp(int p0, KeyEvent p1) {
        return false;
    }

    public void onWeexViewCreated(WXSDKInstance p0, View p1) {
    }

    public void onWeexRenderSuccess(WXSDKInstance p0) {
    }

    public void onException(WXSDKInstance p0, String p1, String p2) {
    }
}
