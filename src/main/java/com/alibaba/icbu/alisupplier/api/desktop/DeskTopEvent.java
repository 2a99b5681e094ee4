/*
 * Event passed to desktop listeners: what holds one of the codes below, and arg1, arg2 and args
 * carry optional payload.
 */
package com.alibaba.icbu.alisupplier.api.desktop;

import android.os.Bundle;

public class DeskTopEvent {

    // 首次创建
    public static final int CREATE = 99;
    // OnResume
    public static final int RESUME = 100;
    // Tab外部被点击
    public static final int TAB_SHOW = 101;
    // 未显示过 或 被重置后 tab内容区域可见时
    public static final int TAB_READY_OR_RESET = 102;

    /**
     * No constructor sets args, so it stays null unless assigned directly.
     */
    public Bundle args;

    public String arg2;

    public int what, arg1;

    public DeskTopEvent(int what) {
        this.what = what;
    }

    public DeskTopEvent(int what, int arg1, String arg2) {
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

}
