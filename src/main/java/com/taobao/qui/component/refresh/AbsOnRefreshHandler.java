// Written from the program's own callers: the members they use.
package com.taobao.qui.component.refresh;

import android.content.Context;
import android.view.View;

public class AbsOnRefreshHandler {
    public String getAccountId() {
        return null;
    }
    public Context getActivity() {
        return null;
    }
    protected View getRefreshContentView() {
        return null;
    }
    public void onPullDown() {}
    public void onPullUp() {}
}
