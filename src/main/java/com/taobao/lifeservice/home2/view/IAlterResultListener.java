/*
 * Callback that GetHomeDialog invokes when its confirm button is pressed.
 */
package com.taobao.lifeservice.home2.view;

public interface IAlterResultListener {
    void onResult(boolean isConfirm);
}
