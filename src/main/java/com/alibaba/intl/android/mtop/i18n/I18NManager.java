package com.alibaba.intl.android.mtop.i18n;

import android.text.TextUtils;

/**
 * Gives the message of a gateway result code in the language of the app. The gateway answers in
 * the language the request names, so the server's message is the one shown; a blank message falls
 * back to the code itself.
 */
public class I18NManager {

    private static final I18NManager sInstance = new I18NManager();

    public static I18NManager getInstance() {
        return sInstance;
    }

    public String getRetMsgAccordingLanguage(String retCode, String retMsg) {
        if (TextUtils.isEmpty(retMsg)) {
            return retCode;
        }
        return retMsg;
    }
}
