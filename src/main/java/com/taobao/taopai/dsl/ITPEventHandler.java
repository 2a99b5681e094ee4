package com.taobao.taopai.dsl;

import android.view.View;

/**
 * Wires a parsed view's events; answers whether it handled the view.
 */
public interface ITPEventHandler {
    boolean handleEvent(View view, ITPEventCallback cb, Object loadLib);
}
