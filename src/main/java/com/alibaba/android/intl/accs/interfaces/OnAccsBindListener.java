package com.alibaba.android.intl.accs.interfaces;

/**
 * Results of binding the app and users to the push channel (Accs) and the notification channel
 * (Agoo).
 */
public interface OnAccsBindListener {

    void onBindApp(boolean bindSuccess);

    void onUnbindApp(boolean unbindSuccess);

    void onAccsBindUser(boolean bindSuccess, String userId);

    void onAccsUnbindUser(boolean unbindSuccess);

    void onAgooBindUser(boolean bindSuccess, String userId);

    void onAgooUnbindUser(boolean unbindSuccess, String userId);
}
