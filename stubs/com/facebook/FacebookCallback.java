// Stand-in for the Facebook Android SDK (sign-in): the result callback of a Facebook log-in.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
