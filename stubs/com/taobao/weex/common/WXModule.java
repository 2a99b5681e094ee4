/*
 * Stand-in for the Weex script engine (com.taobao.weex.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.common;

import android.content.Intent;
import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int p0, int p1, Intent p2) {
    }
}
