// Stand-in for the APM SDK's web view probe: tells whether a view is a web view and how far it has
// loaded.
package com.taobao.monitor.impl.data;

import android.view.View;

public abstract class AbsWebView {

    public abstract boolean isWebView(View view);

    public abstract int getProgress(View view);
}
