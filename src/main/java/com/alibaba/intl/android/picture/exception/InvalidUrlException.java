package com.alibaba.intl.android.picture.exception;

import com.taobao.phenix.loader.network.NetworkResponseException;

/**
 * The image url could not be parsed.
 */
public class InvalidUrlException extends NetworkResponseException {

    public InvalidUrlException(int errCode) {
        super(errCode, "Invalid Url", errCode, null);
    }
}
