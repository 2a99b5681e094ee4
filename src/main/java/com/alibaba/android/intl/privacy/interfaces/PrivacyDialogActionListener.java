package com.alibaba.android.intl.privacy.interfaces;

/**
 * The user's answer in the privacy dialog.
 */
public interface PrivacyDialogActionListener {

    void onAgreeAction();

    void onDisAgreeAction();
}
