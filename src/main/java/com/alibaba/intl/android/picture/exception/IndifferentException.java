package com.alibaba.intl.android.picture.exception;

import com.taobao.phenix.loader.network.NetworkResponseException;

/**
 * A network failure of no particular kind, with the network library's code and description.
 */
public class IndifferentException extends NetworkResponseException {

    public IndifferentException(int errCode, String desc) {
        super(errCode, desc, errCode, null);
    }
}
