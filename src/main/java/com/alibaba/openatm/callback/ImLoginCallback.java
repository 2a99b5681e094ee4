package com.alibaba.openatm.callback;

import android.alibaba.openatm.model.ImLoginInfo;

import com.alibaba.openatm.exception.ImException;

/**
 * Told how a login of the IM engine goes.
 */
public interface ImLoginCallback<Result> {

    default void onLoginStart(ImLoginInfo loginInfo) {
    }

    void onSuccess(Result codeValue, ImLoginInfo loginInfo);

    /**
     * @param exception the error code and message of the failure
     */
    void onError(ImException exception, ImLoginInfo loginInfo);
}
