/*
 * Wraps a ProtocolObserver for an Activity host. onCreate creates and registers the observer, and
 * the other two methods forward to it, so onCreate must run before onActivityResult or onDestroy.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;

/**
 * Intent协议回调，实现onActivityResult的Activity,fragment都可以用
 */
public class ProtocolResultSticker {

    ProtocolObserver observer;

    public void onCreate(Activity activity) {
        observer = new ProtocolObserver();
        observer.register(activity);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return observer.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        observer.release();
    }

}
