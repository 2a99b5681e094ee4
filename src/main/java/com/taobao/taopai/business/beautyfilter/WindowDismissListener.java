/*
 * A single-method callback interface, windowDismiss, with no arguments or result.
 */
package com.taobao.taopai.business.beautyfilter;

public interface WindowDismissListener {
    void windowDismiss();
}
