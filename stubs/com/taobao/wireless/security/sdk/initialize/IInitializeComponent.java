// Stand-in for the security guard SDK: no secure store or signing is available; it answers empty results. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk.initialize;

import android.content.Context;

public class IInitializeComponent {
    public void initialize(Context arg0) {}
    public void initializeAsync(Context arg0) {}
    public void registerInitFinishListener(IInitializeComponent.IInitFinishListener arg0) {}

    public interface IInitFinishListener {
        void onError();
        void onSuccess();
    }
}
