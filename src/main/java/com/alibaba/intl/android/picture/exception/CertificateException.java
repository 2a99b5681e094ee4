/*
 * Reports a rejected host certificate as a Phenix network response error, passing the given code
 * twice with the fixed message "Certificate Error".
 */
package com.alibaba.intl.android.picture.exception;

import com.taobao.phenix.loader.network.NetworkResponseException;

/**
 * The image host's certificate was rejected.
 */
public class CertificateException extends NetworkResponseException {

    public CertificateException(int errCode) {
        super(errCode, "Certificate Error", errCode, null);
    }
}
