/*
 * Starts the security guard SDK's asynchronous initialization from the provider's init hook and
 * only logs whether it succeeded or failed. The listener is registered before initializeAsync is
 * called, so it is already in place when initialization finishes.
 */
package com.taobao.daldafen.component.db;

import android.util.Log;

import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPContentProvider;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

/**
 * Starts the asynchronous initialization of the security guard SDK when the provider is created.
 */
public class QNQAPContentProvider extends QAPContentProvider {
    @Override
    public void init() {

        IInitializeComponent initializer = SecurityGuardManager.getInitializer();
        initializer.registerInitFinishListener(new IInitializeComponent.IInitFinishListener() {
            @Override
            public void onSuccess() {
                Log.d("QNQAPContentProvider", "init security success");

            }

            @Override
            public void onError() {
                Log.d("QNQAPContentProvider", "init security fail");

            }
        });
        // getContext() is passed because the SDK needs a context, and the call returns without
        // waiting for initialization to finish.
        initializer.initializeAsync(getContext());
    }
}
