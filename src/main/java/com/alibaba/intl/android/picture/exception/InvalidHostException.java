package com.alibaba.intl.android.picture.exception;

import com.taobao.phenix.loader.network.NetworkResponseException;

/**
 * The network library could not resolve or reach the image host.
 */
public class InvalidHostException extends NetworkResponseException {

    public InvalidHostException(int errCode) {
        super(errCode, "Invalid Host", errCode, null);
    }
}
