/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.api.proxy): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.triver.kit.api.Page;
import android.content.Context;

public interface IFeedbackProxy {
    void openFeedback(Context context, Page page);
}
