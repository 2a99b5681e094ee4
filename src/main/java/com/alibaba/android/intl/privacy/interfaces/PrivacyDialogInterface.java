package com.alibaba.android.intl.privacy.interfaces;

/**
 * A privacy dialog made by the app; it tells the listener the user's answer.
 */
public interface PrivacyDialogInterface {

    void show(PrivacyDialogActionListener actionListener);

    void hide();
}
