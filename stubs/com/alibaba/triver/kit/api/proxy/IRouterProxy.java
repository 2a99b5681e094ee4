/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.api.proxy): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.triver.kit.api.Page;
import android.os.Bundle;
import android.content.Context;

public interface IRouterProxy {
    void openURL(Context context, Page page, String url, Bundle bundle);
}
