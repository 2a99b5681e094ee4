/*
 * Reports how a render ended: with an error message, or with the rendered view.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.view.View;

public interface ITBLiveRenderListener {
    void renderError(String errorMsg);

    void renderSuccess(View view);
}
