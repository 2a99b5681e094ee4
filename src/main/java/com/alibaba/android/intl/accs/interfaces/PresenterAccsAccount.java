/*
 * Marked deprecated; declares one method that supplies an access token string.
 */
package com.alibaba.android.intl.accs.interfaces;

@Deprecated
public interface PresenterAccsAccount {
    String getAccessToken();
}
