package com.alibaba.intl.android.picture.exception;

import com.taobao.phenix.loader.network.NetworkResponseException;

/**
 * The connection to the image host timed out.
 */
public class ConnectTimeoutException extends NetworkResponseException {

    public ConnectTimeoutException(int errCode) {
        super(errCode, "Connect Timeout", errCode, null);
    }
}
