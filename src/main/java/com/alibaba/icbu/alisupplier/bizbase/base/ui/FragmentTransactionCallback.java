/*
 * Callbacks a fragment uses to go back, send a message or switch to another fragment.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.ui;

public interface FragmentTransactionCallback {
    void goBack();

    void sendMessage(int what, Object data);

    void switchFragment(String tag, Object data);
}
