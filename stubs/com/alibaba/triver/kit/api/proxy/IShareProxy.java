/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.api.proxy): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.triver.kit.api.Page;

public interface IShareProxy {
    void share(Context context, Page page, ShareInfo shareInfo, IShareListener listener);

    /** What a page asks to share. */
    class ShareInfo {
    }

    /** Told how a share ended. */
    interface IShareListener {
    }
}
