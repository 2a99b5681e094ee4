/*
 * Checks HTTPS host names for the Phenix loader using the Apache library's certificate name rules.
 */
package com.alibaba.intl.android.picture.connection.phenix;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

public class PhenixHostnameVerifier extends AbstractVerifier {

    @Override
    public void verify(String host, String[] cns,
                       String[] subjectAlts) throws SSLException {

        // Passing false selects the non-strict subdomain rule for wildcard names.
        verify(host, cns, subjectAlts, false);
    }


    @Override
    public String toString() {
        return "IMAGE_VERIFIER";
    }
}
