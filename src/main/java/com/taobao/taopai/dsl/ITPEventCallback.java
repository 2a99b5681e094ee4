/*
 * One-method callback that receives an event object from a parsed view.
 */
package com.taobao.taopai.dsl;

public interface ITPEventCallback {
    void onEvent(Object p0);
}
