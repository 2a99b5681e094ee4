package com.alibaba.intl.android.network;

/**
 * Told when the certificate of an HTTPS server fails the app's check.
 */
public interface CertVerifyListener {

    void CertVerifyFailed(String msg);
}
