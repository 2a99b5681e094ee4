/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use. What the app does when a page opens a url.
 */
package com.alibaba.aliweex.adapter;

import android.content.Context;

public interface IEventModuleAdapter {
    void openURL(Context context, String url);
}
