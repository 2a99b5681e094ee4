/*
 * Wraps a window callback and adjusts key events before handing them on. On one device check a
 * repeated MENU down becomes a first press. On the other, a MENU press made while BACK is held is
 * tracked so that the BACK release ending it is swallowed. Two flags carry this across calls, so
 * events must arrive in their real order. Exceptions from the wrapped dispatch are logged and the
 * event counts as unhandled.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.widget;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;

/**
 * 这个类用来解决一些定制rom上遇到的问题
 */
@SuppressLint("RestrictedApi")
public class AppCompatWindowCallbackWrapper extends WindowCallbackWrapper {

    private static final String sTAG = "AppCompatWindowCallbackWrapper";

    /**
     * Set by a BACK down whose repeat count is above zero, meaning BACK is held; cleared on any
     * BACK up.
     */
    private boolean isSamsungBackLongPressed = false;
    /**
     * Set when MENU goes down while BACK is held; the next BACK up reads it, clears it and is
     * consumed.
     */
    private boolean isSamsungMockMenuKey = false;

    public AppCompatWindowCallbackWrapper(Window.Callback callback) {
        super(callback);
    }

    /**
     * Returns true only for the BACK up that ends a held BACK plus MENU sequence. Example: BACK
     * down repeat 0, then BACK down repeat 1 sets the held flag, then MENU down sets the mock
     * flag. MENU up follows, then BACK up returns true. The MENU events return false and still
     * reach the wrapped callback.
     */
    private boolean checkSamsungKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() > 0) {
                    isSamsungBackLongPressed = true;
                }
                if (isSamsungBackLongPressed && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                    // down KEYCODE_BACK -> repeat_cnt > 0 -> down/up keycode_menu
                    isSamsungMockMenuKey = true;
                }
                break;

            case KeyEvent.ACTION_UP:
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    isSamsungBackLongPressed = false;
                    if (isSamsungMockMenuKey) {
                        isSamsungMockMenuKey = false;
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (PhoneInfo.isXiaoMiMobile()) {
            // 小米设备上menu键按下且repeat大于0时，将repeat重置为0
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {
                // changeTimeRepeat keeps the event time and sets the repeat count to 0, so the
                // wrapped callback sees a first press.
                event = KeyEvent.changeTimeRepeat(event, event.getEventTime(), 0);
            }
        } else if (PhoneInfo.isSamsungMobile()) {
            // 三星设备上长按返回键后出现的menu键事件在此拦截，并且return true
            if (checkSamsungKeyEvent(event)) {
                return true;
            }
        }

        try {
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
        }
        return false;
    }
}
