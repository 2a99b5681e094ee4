/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use. What the app does when a page sets its
 * title or icon.
 */
package com.alibaba.aliweex.adapter;

import android.content.Context;

public interface IPageInfoModuleAdapter {
    void setTitle(Context context, String title);

    void setIcon(Context context, String icon);
}
