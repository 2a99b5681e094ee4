package com.alibaba.android.intl.privacy.interfaces;

import android.content.Context;

/**
 * What the app decides about privacy consent: whether the dialog must be shown, how consent is
 * kept, and which activities show the dialog and open once it is given.
 */
public interface PrivacyControlInterface {

    void agreePrivacy(Context context);

    boolean isNeedShowPrivacyDialog(Context context);

    Class<?> getDefaultMainActivityClass();

    Class<?> getPrivacyDialogActivityClass();

    Class<?> getPrivacyStartupActivityClass();
}
