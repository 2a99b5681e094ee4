package com.alibaba.intl.android.i18n.base;

/**
 * Receives a date and time pattern worked out for the app's language.
 */
public interface IWXNetwork {

    void onCallback(String pattern);
}
