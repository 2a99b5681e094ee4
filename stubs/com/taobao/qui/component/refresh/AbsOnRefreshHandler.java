// Stand-in for the outside library com.taobao.qui.component.refresh (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component.refresh;

import android.view.View;

public class AbsOnRefreshHandler {
    public Object getAccountId() {
        return null;
    }
    public Object getActivity() {
        return null;
    }
    protected View getRefreshContentView() {
        return null;
    }
    public void onPullDown() {}
    public void onPullUp() {}
}
